/*
 * Requests one page of the study list through the shared HTTP request queue. fetchStudyList builds
 * form fields from the page number and from the community id, token and user id held by App, plus
 * a fixed noticeType of "1". It posts them to UrlCst.STUDY, and the reply goes to the caller's
 * listener. When offline it sends nothing and calls BaseService's netIsBad instead, so the
 * listener is not invoked.
 */
package com.bravanor.homeplus.sq.study.service;

import android.content.Context;

import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.service.BaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * 政务学习服务类
 */
public class StudyService extends BaseService {

    private Context context;

    public StudyService(Context context) {
        super(context);
        this.context = context;
    }

    public void fetchStudyList(String pageNo, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<String, String>();
            postData.put("pageNo", pageNo);//分页
            // The application context must be an App instance for this cast to succeed.
            App app = (App) context.getApplicationContext();
            postData.put("communityId", app.getCommunityId());
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            postData.put("noticeType", "1");
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.STUDY, postData, requestListener);
        } else {
            netIsBad();
        }
    }
}
