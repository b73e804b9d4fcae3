/*
 * Builds the POST parameters for each square request and hands them off. Most methods send a
 * string request through the shared HttpRequestQueueManager, while sendSquare passes its image
 * paths to UploadSquareService, which uploads them from a background task. Every method first
 * checks connectivity; when offline it calls netIsBad() from BaseService and sends nothing. The
 * constructor must receive an Activity, because it casts the context for ScreenUtil.init, and the
 * application context must be the App class that supplies the token, user id and community id.
 */
package com.bravanor.homeplus.sq.square.service;

import android.app.Activity;
import android.content.Context;

import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.service.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareService extends BaseService {

	/**
	 * Kept for the connectivity check and to reach the App through getApplicationContext() in each
	 * request.
	 */
	private Context context;
	private UploadSquareService uploadSquareService;

	public SquareService(Context context) {
		super(context);
		this.context = context;
		// Throws ClassCastException if context is not an Activity, for example an application or
		// service context.
		ScreenUtil.init((Activity) context);
		// Created once per SquareService and reused by every sendSquare call.
		uploadSquareService = new UploadSquareService(context);
	}

	/**
	 * 
	 * @Description: 广场列表
	 * @param pageNo
	 * @param requestListener
	 */
	public void squareList(String pageNo, StringResponseListener requestListener) {
		// Checked before any parameter is built, so an offline call does nothing beyond
		// netIsBad().
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			// The application context must be the App class. Every request in this class sends its
			// token and the id from getCurrentUserId().
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			// pageNo is sent as given under the key page; no range or format check happens here.
			postData.put("page", pageNo);
			// Only the list request adds communityId; the other requests send token and userId
			// plus their own keys.
			postData.put("communityId", app.getCommunityId());
			// The response is delivered to requestListener by the request queue, not returned from
			// this method.
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SQUARE_LIST, postData, requestListener);
		} else {
			// When offline, netIsBad() is the only feedback; requestListener gets neither
			// onResponse nor onError.
			netIsBad();
		}
	}

	/**
	 * 
	 * @Description: 发送广场
	 * @param imagePaths
	 * @param postContent
	 * @param requestListener
	 */
	public void sendSquare(List<String> imagePaths, String postContent, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("postContent", postContent);
			// Unlike the other methods, this one bypasses the request queue. UploadSquareService
			// turns each path in imagePaths into a File, and token, userId and postContent go
			// along as text parameters.
			uploadSquareService.uploadFile(UrlCst.SEND_SQUARE, imagePaths, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * 
	 * @Description: 广场详情列表
	 * @param pageNo
	 * @param postId
	 * @param requestListener
	 */
	public void detailsSquare(String pageNo, String postId, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("page", pageNo);
			// Pairs page with postId, whereas squareDetail sends postId alone to a different URL.
			postData.put("postId", postId);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.DETAILS_SQUARE, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * 
	 * @Description: 添加评论
	 * @param postId
	 * @param commnetContent
	 * @param requestListener
	 */
	public void savecomment(String postId, String commnetContent, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("postId", postId);
			// The key is sent spelled exactly as commnetContent; changing its spelling changes the
			// field name in the request.
			postData.put("commnetContent", commnetContent);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SAVECOMMENT, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * The argument goes out under the key commentId to UrlCst.DELETE_COMMENT.
	 */
	public void deleteComment(String commentId, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("commentId", commentId);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.DELETE_COMMENT, postData, requestListener);
		} else {
			netIsBad();
		}

	}

	/**
	 * Sends postId to UrlCst.DELETE_POST along with the user's token and id.
	 */
	public void deletePost(String postId, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("postId", postId);
			// Same shape as deleteComment, differing only in the key postId and the target URL.
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.DELETE_POST, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * 
	 * @Description: 点赞
	 * @param postId
	 * @param requestListener
	 */
	public void praise(String postId, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("postId", postId);
			// Sends only postId, and nothing here stops repeated calls for the same post from each
			// sending a request.
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.PRAISE_SQUARE, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * 
	 * @Description: 广场消息列表
	 * @param squareNoticeId
	 * @param page
	 * @param requestListener
	 */
	public void squareMessage(String squareNoticeId, String page, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			// squareNoticeId and page pass through unchanged; either may be null, because HashMap
			// accepts null values.
			postData.put("squareNoticeId", squareNoticeId);
			postData.put("page", page);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SQUARE_MESSAGE, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * 
	 * @Description: 广场详情
	 * @param postId
	 * @param requestListener
	 */
	public void squareDetail(String postId, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("postId", postId);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SQUARE_DETAIL, postData, requestListener);
		} else {
			netIsBad();
		}
	}

}
