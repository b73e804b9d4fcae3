/*
 * Builds form-style parameter maps for account and shop endpoints and queues each one as a string
 * request on the shared HttpRequestQueueManager; the caller's listener receives the raw reply.
 * Every method checks connectivity first, and when offline it calls BaseService's netIsBad instead
 * of sending, so the listener gets no callback. Calls that need a session read the token, current
 * user id and, for shop calls, the community id from the App instance at call time, so they depend
 * on login state already being set. Each password is MD5-hashed and then DES3-encrypted with the
 * same key literal before it is sent.
 */
package com.bravanor.homeplus.sq.user.service;

import android.content.Context;

import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.secret.DES3D;
import com.bravanor.homeplus.sq.common.secret.MD5;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.service.BaseService;
import com.bravanor.homeplus.sq.user.model.User;

import java.util.HashMap;
import java.util.Map;

public class UserService extends BaseService {

	/**
	 * Kept alongside the superclass copy for the connectivity check and for reaching the App
	 * instance.
	 */
	private Context context;

	public UserService(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Sends no token, so it can be used before login.
	 */
	public void checkCode(String phoneNumber, String verificationCode, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("phoneNumber", phoneNumber);
			postData.put("verificationCode", verificationCode);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.CHECK_CODE, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * differ is forwarded exactly as given, next to the phone number.
	 */
	public void getVerificationCode(String differ, String phoneNumber, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("phoneNumber", phoneNumber);
			postData.put("differ", differ);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.GET_CODE, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * communityId is sent as a decimal string, so 1024 becomes "1024". regType is fixed at "1",
	 * the same as in login. Encryption errors propagate to the caller as Exception.
	 */
	public void register(long communityId, String phoneNumber, String nickName, String pwd, StringResponseListener requestListener)
			throws Exception {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("phoneNumber", phoneNumber);
			postData.put("nickName", nickName);
			postData.put("regType", "1");
			postData.put("communityId",communityId+"");
			postData.put("pswd", DES3D.encrypt(MD5.MD5Hashing(pwd), "DES3_KEY_PLACEHOLDER"));
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.REGISTER, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * The passed User is changed in place: its id is replaced by the current user id before the
	 * whole object is serialized into the single "user" field. A current user id that is not
	 * numeric makes Integer.valueOf throw before any request is queued.
	 */
	public void modifyUserInfo(User user, StringResponseListener requestListener) throws Exception {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			user.setId(Integer.valueOf(app.getCurrentUserId()));
			postData.put("user", JacksonUtil.toJson(user));
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.MODIFY_USER_INFO, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * Login sends the user name and the hashed, encrypted password with no token, since no session
	 * exists yet.
	 */
	public void login(String userName, String pwd, boolean isShow, StringResponseListener requestListener)
			throws Exception {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("regType", "1");
			postData.put("userName", userName);
			postData.put("pswd", DES3D.encrypt(MD5.MD5Hashing(pwd), "DES3_KEY_PLACEHOLDER"));
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.LOGIN, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * The old and new passwords go through the same hash-then-encrypt step, together with the
	 * session token and user id.
	 */
	public void modifPwd(String oldPassword, String newPassword,
			StringResponseListener requestListener) throws Exception {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("oldPassword", DES3D.encrypt(MD5.MD5Hashing(oldPassword), "DES3_KEY_PLACEHOLDER"));
			postData.put("newPassword", DES3D.encrypt(MD5.MD5Hashing(newPassword), "DES3_KEY_PLACEHOLDER"));
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.MODIFY_PSWD, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * Identifies the account only by mobile number, with no token, so it works without a session.
	 */
	public void forgetPwd(String mobile,String newPassword,StringResponseListener requestListener) throws Exception{
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("mobile", mobile);
			postData.put("newPassword", DES3D.encrypt(MD5.MD5Hashing(newPassword), "DES3_KEY_PLACEHOLDER"));
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.FORGET_PWD, postData, requestListener);
		} else {
			netIsBad();
		}
	}
	
	/**
	 * Sends only the session fields. MeFragment relies on calling this before it clears local
	 * state.
	 */
	public void loginOut(StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.LOGIN_OUT, postData, requestListener);
		} else {
			netIsBad();
		}
	}

	public void shopList(String shopTypeId,StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			// Adds the community id and the chosen shopTypeId to the session fields.
			postData.put("communityId", app.getCommunityId());
			postData.put("shopTypeId", shopTypeId);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SHOP_LIST, postData,
					requestListener);
		} else {
			netIsBad();
		}
	}

	/**
	 * Same session and community fields as shopList, with no type filter.
	 */
	public void shopCategoryList(StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("communityId", app.getCommunityId());
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SHOP_CATEGORY_LIST, postData, requestListener);
		} else {
			netIsBad();
		}
	}
	/**
	 * Sends the caller's own userId with the session token, and the looked-up account separately
	 * as otherUserId.
	 */
	public void userInfo(String otherUserId,StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			postData.put("otherUserId", otherUserId);
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.USER_INFO, postData, requestListener);
		} else {
			netIsBad();
		}
	}
	/**
	 * 查询用户状态
	 */
	public void checkUserStatus(StringResponseListener listener){
		// Same fields as loginOut, posted to CHECK_USER_STATUS with the caller's listener.
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			App app = (App) context.getApplicationContext();
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.CHECK_USER_STATUS, postData, listener);
		} else {
			netIsBad();
		}
	
	}
}
