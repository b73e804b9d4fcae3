/*
 * Builds the message-related server requests. Each network method first checks connectivity and
 * calls BaseService.netIsBad when it is offline. Methods that take a listener post a form map with
 * the token and the current user id through the shared HttpRequestQueueManager, and the response
 * goes only to that listener. The sendMessage without a listener goes through HttpFileUploadTask
 * instead, so a file can be attached; its outcome is only logged. userInfo delegates to a fresh
 * UserService.
 */
package com.bravanor.homeplus.sq.message.service;

import android.content.Context;

import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.service.BaseService;
import com.bravanor.homeplus.sq.message.model.Message;
import com.bravanor.homeplus.sq.user.service.UserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MessageService extends BaseService {
    private Context context;
    private HttpFileUploadTask uploadTask;

    public MessageService(Context context) {
        super(context);
        this.context = context;
        this.uploadTask = new HttpFileUploadTask(context);
    }

    //发送消息
    public void sendMessage(Message message, StringResponseListener requestListener) throws UnsupportedEncodingException {
        // Without a connection nothing is sent and the listener is never called.
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<String, String>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());

            // 编码
            postData.put("message", URLEncoder.encode(JacksonUtil.toJson(message), "UTF-8"));
            // The map keeps only the last value for a key, so the plain JSON replaces the encoded
            // one and is what gets posted. The encode call still runs and is what can throw
            // UnsupportedEncodingException.
            postData.put("message", JacksonUtil.toJson(message));
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SEND_MESSAGE, postData, requestListener);
        } else {
            this.netIsBad();
        }
    }

    //发送消息-包括语音信息
    public void sendMessage(Message message) throws UnsupportedEncodingException {
        if (NetUtil.isNetworkConnected(context)) {
            // Only messages with category "2" attach their path. Every other category passes an
            // empty path, which UploadService treats as no file, so only the form fields are
            // posted. The upload runs on the task's thread pool and this method returns at once.
            String paths = "";
            if ("2".equals(message.getMsgCategory())) {
                paths = message.getPath();
            }

            //params: 上传地址、文件路径、消息JSON。该方法在线程池中执行
            uploadTask.execute(UrlCst.SEND_MESSAGE, paths, JacksonUtil.toJson(message));
        } else {
            this.netIsBad();
        }
    }

    /**
     * Posts the sender, recipient, message type and message id together with the caller's
     * credentials to MESSAGE_RECORD.
     */
    public void messageRecord(String fromUserId, String toUserId, String messageType, String messageId, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<String, String>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            postData.put("fromUserId", fromUserId);
            postData.put("toUserId", toUserId);
            postData.put("messageType", messageType);
            postData.put("messageId", messageId);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.MESSAGE_RECORD, postData, requestListener);
        } else {
            this.netIsBad();
        }
    }

    //获取新消息记录
    public void messageList(String messageType, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<String, String>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            // messageType narrows the list the server returns to one type of message.
            postData.put("messageType", messageType);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.MESSAGE_LIST, postData, requestListener);
        } else {
            this.netIsBad();
        }
    }

    // 获取用户信息
    public void userInfo(String otherUserId, StringResponseListener requestListener) {
        // A new UserService is created on each call; it does its own network check.
        UserService userService = new UserService(context);
        userService.userInfo(otherUserId, requestListener);
    }
}
