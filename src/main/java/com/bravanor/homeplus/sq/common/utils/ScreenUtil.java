package com.bravanor.homeplus.sq.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in px and dp conversion; init(Activity) takes the metrics of the screen shown.
 */
public class ScreenUtil {
	private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

	public static void init(Activity activity) {
		metrics = activity.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics.widthPixels;
	}

	public static int getScreenHeight() {
		return metrics.heightPixels;
	}

	public static int dip2px(int dp) {
		return (int) (dp * metrics.density + 0.5f);
	}
}
