/*
 * Reads this app's package info and asset text, returning null instead of throwing on any failure.
 */
package com.bravanor.homeplus.sq.common.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AppUtil {

	public static String getAppVersionName(Context context, String packageName) {
		try {
			// An unknown package name ends up in the catch and gives null.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of an asset file, or null when it can't be read. */
	public static String getAssetsFileContent(Resources resources, String assetName) {
		try (InputStream in = resources.getAssets().open(assetName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// Decoding once after all chunks are read keeps multi-byte UTF-8 characters whole,
			// even when they are split across the 4 KB reads.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
