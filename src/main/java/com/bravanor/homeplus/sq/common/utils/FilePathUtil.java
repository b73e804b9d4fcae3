/*
 * Resolves app folders under the external files root, or under internal storage when that root is
 * unavailable.
 */
package com.bravanor.homeplus.sq.common.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders on the device; each is created when asked for.
 */
public class FilePathUtil {

	public static String getDefaultVoicePath(Context context) {
		return dir(context, "voice");
	}

	public static String getDefaultImagePath(Context context) {
		return dir(context, "image");
	}

	public static String getDBPath(Context context) {
		return "homeplus.db";
	}

	private static String dir(Context context, String name) {
		// getExternalFilesDir returns null when shared storage isn't available, hence the fallback
		// to the internal files folder.
		File root = context.getExternalFilesDir(null);
		File dir = new File(root != null ? root : context.getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
