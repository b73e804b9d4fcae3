package com.bravanor.homeplus.sq.cst;

/**
 * Values of the "status" field of the server's replies.
 */
public class Status {
	public static final String OK = "200";
	public static final String TO_LOGIN = "403";
	public static final String STATUS_401 = "401";
	public static final String STATUS_504 = "504";
}
