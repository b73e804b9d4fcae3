package com.bravanor.homeplus.sq.cst;

/**
 * Intent extra keys, preference keys and user texts shared by the screens.
 */
public class Cst {
	public static final String FROM = "from";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String USER = "user";
	public static final String ORDER_REQ = "order_req";
	public static final String FUNCTION_CODE = "function_code";
	public static final String LOGIN_TIPS = "请先登录";
	public static final String COMMUNITY_TIPS = "请先选择小区";
	public static final String SMALL_PIC = "1";
}
