/*
 * Sends a property repair request for the signed-in user. When the device is online, it builds
 * form fields from the session held by App and hands them to the shared request queue. Otherwise
 * it calls the base service's netIsBad(). The caller's listener receives the server's reply.
 */
package com.bravanor.homeplus.sq.maintain.service;

import android.content.Context;

import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.service.BaseService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业服务
 */
public class MaintainService extends BaseService {

    private Context context;

    public MaintainService(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 物业报修
     */
    public void sendMaintainRequest(String reqUrl,
                                    StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<String, String>();

            // The application object holds the session, so the token and user id come from it on
            // every call and are sent as separate form fields.
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());

            // The phone number and real name are packed into one JSON string, sent as the order
            // field next to orderType 1. If a put throws, the error is only printed and the object
            // is still sent as far as it was filled.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("carPhone", app.getUserMobile());
                jsonObject.put("realName", app.getRealName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postData.put("orderType", "1");
            postData.put("order", jsonObject.toString());
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(
                    reqUrl, postData, requestListener);
        } else {
            netIsBad();
        }
    }

}
