/*
 * Sets up the image loader once, tracks open activities so they can be closed together, and
 * exposes the signed-in user's details. Every session getter goes through getSession, which reads
 * the "user" preference on each call and reparses it only when the text differs from the cached
 * copy, so a newly stored reply is picked up without a restart. Public static fields carry values
 * between screens.
 */
package com.bravanor.homeplus.sq.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.user.model.User;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens and reads the stored session (prefs "user", the raw
 * login reply, and "token").
 */
public class App extends Application {

	public static boolean isRefreshFunctionCode;
	public static boolean isRefreshSquare;
	public static boolean isRefresh;
	public static boolean isShowNotification = true;
	public static String toUserId;
	/**
	 * Fallback used by getCommunityId when the session has no community.
	 */
	public static String communityId;

	private static UserResponse session;
	private static String sessionJson;

	/**
	 * Open screens in the order they were added; addActivity skips duplicates.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The isInited check keeps the loader from being initialised a second time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.defaultDisplayImageOptions(getDefaultImageLoaderOption()).build());
		}
	}

	public static void reset() {
		// Drops the parsed session so the next getter parses the stored text again.
		session = null;
	}

	public static void toLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-activity context, such as the application, start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static DisplayImageOptions getDefaultImageLoaderOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getDefaultImageLoaderOption(int drawable) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable)
				.showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getDefaultRoundedImageLoaderOption(int cornerRadius) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void deleteActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void closeActivity() {
		// Iterates over a copy so the list can change while the screens are being finished without
		// breaking the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/** The stored "user" reply, parsed again whenever a screen has stored another one. */
	private UserResponse getSession() {
		String json = SharedUtil.getString(this, "user");
		// Reparses when nothing is cached (for example after reset() or a failed parse) or when
		// the stored text has changed; TextUtils.equals treats two nulls as equal.
		if (session == null || !TextUtils.equals(json, sessionJson)) {
			session = JacksonUtil.toObject(json, UserResponse.class);
			sessionJson = json;
		}
		return session;
	}

	private User getSessionUser() {
		UserResponse response = getSession();
		return response == null ? null : response.getData();
	}

	public boolean isLogin() {
		// Needs both a parsed user and a non-empty token; a stored user with no token counts as
		// logged out.
		return getSessionUser() != null && !StringUtil.isNullOrEmpty(getToken());
	}

	/** Status "1": the property office has checked the resident. */
	public boolean isUserHasAudited() {
		return "1".equals(SharedUtil.getString(this, "user_status"));
	}

	public String getToken() {
		return SharedUtil.getString(this, "token");
	}

	public String getCurrentUserId() {
		User user = getSessionUser();
		// Null when there is no user or no id; otherwise the id as text.
		return user == null || user.getId() == null ? null : String.valueOf(user.getId());
	}

	public String getCommunityId() {
		UserResponse response = getSession();
		// Order of choice: the session's community id if non-empty, then the static communityId,
		// then "-1". With no session and communityId "", the result is "-1".
		if (response != null && !StringUtil.isNullOrEmpty(response.getCommunityId())) {
			return response.getCommunityId();
		}
		return StringUtil.isNullOrEmpty(communityId) ? "-1" : communityId;
	}

	public String getAvatar() {
		User user = getSessionUser();
		return user == null ? null : user.getAvatar();
	}

	public String getUserType() {
		User user = getSessionUser();
		return user == null ? null : user.getUserType();
	}

	public String getNickName() {
		User user = getSessionUser();
		return user == null ? null : user.getNickName();
	}

	public String getRealName() {
		User user = getSessionUser();
		return user == null ? null : user.getRealName();
	}

	public String getUserMobile() {
		User user = getSessionUser();
		return user == null ? null : user.getMobile();
	}
}
