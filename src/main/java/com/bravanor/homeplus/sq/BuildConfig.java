package com.bravanor.homeplus.sq;

public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("false");
}
