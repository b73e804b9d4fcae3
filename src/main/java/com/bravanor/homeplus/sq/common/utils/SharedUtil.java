/*
 * Reads and writes strings in the private preferences file named by NAME.
 */
package com.bravanor.homeplus.sq.common.utils;

import android.content.Context;

/**
 * The app's key-value store (one SharedPreferences file).
 */
public class SharedUtil {
	private static final String NAME = "homeplus";

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clear(Context context) {
		// Removes every key in the file, including the stored "user" and "token".
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
