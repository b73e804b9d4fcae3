/*
 * Sends the notice-list request. When the device is online it posts the page number, plus the
 * community ID, token and user ID from the App instance, to UrlCst.NOTICE through the shared
 * request queue. When offline it calls the base class's netIsBad, and this method never invokes
 * the listener.
 */
package com.bravanor.homeplus.sq.notice.service;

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
 * 小区通告
 */
public class NoticeService extends BaseService{

	private Context context;
	
	public NoticeService(Context context) {
		super(context);
		this.context = context;
	}
	
	/**通告的接口*/
	public void notice(String pageNo, StringResponseListener requestListener) {
		if(NetUtil.isNetworkConnected(context)){
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("pageNo", pageNo);//当前页数
			// The application context must be the App class, or this cast throws
			// ClassCastException.
			App app = (App)context.getApplicationContext();
			postData.put("communityId", app.getCommunityId());//小区ID
			postData.put("token", app.getToken());//令牌
			postData.put("userId", app.getCurrentUserId());//用户ID
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.NOTICE, postData, requestListener);
		} else{
			netIsBad();
		}
	}
	
}
