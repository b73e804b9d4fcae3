/*
 * Sends the car feature's server requests. Each method builds a fresh form map, always adds the
 * token and userId from the App object, adds its own parameters and hands the map with the
 * caller's listener to the shared HttpRequestQueueManager. The methods return nothing, so results
 * reach the caller only through the listener. Order endpoints are fixed by UrlCst, except brand
 * and userOrders, which take the URL from the caller.
 */
package com.bravanor.homeplus.sq.car.service;

import android.content.Context;

import com.bravanor.homeplus.sq.car.request.OrderReq;
import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆 service
 * 
 */
public class CarService {

	/**
	 * Must be a Context whose getApplicationContext() is the App class, since every method casts
	 * it to reach the token, user and community ids.
	 */
	private Context context;

	public CarService(Context context) {
		this.context = context;
	}

	/**
	 * Posts only token and userId to the given URL, so any endpoint needing just those two values
	 * can reuse it.
	 */
	public void brand(String reqUrl, StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<String, String>();
		App app = (App) (context.getApplicationContext());

		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());

		HttpRequestQueueManager manager = HttpRequestQueueManager
				.getRequestQueueManager();
		manager.stringRequest(reqUrl, postData, requestListener);
	}

	/**
	 * Adds categoryId so the server can return the models for one category, posted to
	 * UrlCst.CAR_MODEL.
	 */
	public void carModel(String categoryId, StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<String, String>();
		App app = (App) (context.getApplicationContext());

		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());
		postData.put("categoryId", categoryId);

		HttpRequestQueueManager manager = HttpRequestQueueManager
				.getRequestQueueManager();
		manager.stringRequest(UrlCst.CAR_MODEL, postData, requestListener);
	}

	/**
	 * Adds typeId, posted to UrlCst.MAINTAIN, whose reply matches MaintainResponse.
	 */
	public void maintain(String typeId, StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<String, String>();
		App app = (App) (context.getApplicationContext());

		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());
		postData.put("typeId", typeId);
		HttpRequestQueueManager manager = HttpRequestQueueManager
				.getRequestQueueManager();
		manager.stringRequest(UrlCst.MAINTAIN, postData, requestListener);
	}

	/**
	 * Takes the community id from App rather than from the caller, so the stores listed follow the
	 * current community.
	 */
	public void store(StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<String, String>();
		App app = (App) (context.getApplicationContext());

		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());
		postData.put("communityId", app.getCommunityId());

		HttpRequestQueueManager manager = HttpRequestQueueManager
				.getRequestQueueManager();
		manager.stringRequest(UrlCst.STORE, postData, requestListener);
	}

	public void commit(OrderReq orderReq, StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<String, String>();
		App app = (App) (context.getApplicationContext());

		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());
		// The whole OrderReq is sent as one JSON string in the order field, not as separate form
		// fields.
		postData.put("order", JacksonUtil.toJson(orderReq));

		HttpRequestQueueManager manager = HttpRequestQueueManager
				.getRequestQueueManager();
		manager.stringRequest(UrlCst.COMMIT_ORDERS, postData, requestListener);
	}

	/**
	 * Same request as brand: only token and userId are posted, to the URL the caller gives.
	 */
	public void userOrders(String reqUrl, StringResponseListener requestListener) {
		brand(reqUrl, requestListener);
	}

}
