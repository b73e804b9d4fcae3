/*
 * Sends a message, optionally with a file, on a shared pool of threads and reports the outcome on
 * the main thread. execute submits the Runnable built by wapperTask. That Runnable builds a form
 * map from the application's token, the current user id and the message text. It then calls
 * UploadService.uploadFile, which blocks until the upload finishes, and posts 1 or 0 to a
 * main-looper Handler that only logs the outcome. Callers must pass three strings in order: upload
 * address, file path and message text.
 */
package com.bravanor.homeplus.sq.message.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.home.App;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: HttpFileUploadTask 带文件的异步Http请求任务
 * 发送消息用,不和stringRequestQueue 混用,和文件上传才用到
 * UploadService 的类
 */
public class HttpFileUploadTask {
    private Context context;
    private UploadService uploadService;
    private static String tag = HttpFileUploadTask.class.getSimpleName();
    /**
     * Static, so every instance shares these five threads and at most five uploads run at once
     * across the app.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    public HttpFileUploadTask(Context context) {
        this.context = context;
        this.uploadService = new UploadService(context);
    }

    public void execute(String... params) {
        // submit: 在线程池中执行指定的Runnable对象
        executorService.submit(wapperTask(params));
    }

    /**
     * params needs at least three entries. With fewer, the index access throws inside the outer
     * try, which is caught and reported as failure (what 0).
     */
    public Runnable wapperTask(final String... params) {
        return new Runnable() {
            public void run() {
                boolean status = true;
                LogUtil.error(tag, Thread.currentThread().getName() + "正在执行。。。");
                try {
                    // params: 上传地址、文件路径、文本消息
                    Log.d(tag, "ImageRequest: " + params[1]);
                    Map<String, String> mapParams = new HashMap<String, String>();
                    App app = (App) context.getApplicationContext();
                    mapParams.put("token", app.getToken());
                    mapParams.put("userId", app.getCurrentUserId());
                    // 文本消息
                    mapParams.put("message", params[2]);

                    // This inner catch turns any failure of uploadFile, including an interrupted
                    // or failed wait on the AsyncTask, into status false, so the handler always
                    // gets a result.
                    try {
                        // 发送消息  params: 上传地址、文件路径、参数集合。该方法等待异步任务并返回上传结果
                        status = uploadService.uploadFile(params[0], params[1], mapParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = false;
                    }
                    LogUtil.error(tag, "上传》》》" + status);
                    if (status) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    // 在主线程输出上传任务的结果
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 means success; 0, or any other code, is logged as a failure.
            if (msg.what == 1) {
                LogUtil.debug(tag, "上传成功");

            } else {
                LogUtil.debug(tag, "上传失败");
            }

        }

    };

}
