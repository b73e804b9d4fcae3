/*
 * Holds permission name strings; GetuiService guards BaseActivity's message broadcasts.
 */
package com.bravanor.homeplus.sq;

public final class Manifest {
	public static final class permission {
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
		public static final String GetuiService = "homeplus.permission.GetuiService";
	}

}
