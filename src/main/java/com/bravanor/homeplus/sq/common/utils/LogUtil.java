/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.bravanor.homeplus.sq.common.utils;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Uses the class's simple name as the tag.
	 */
	public static void error(Class<?> clazz, String msg) {
		error(clazz.getSimpleName(), msg);
	}
}
