/*
 * Holds the root address and every endpoint URL as mutable statics built from it.
 */
package com.bravanor.homeplus.sq.cst;

/**
 * The server's address and its endpoints. ROOT_URL can be changed at run time
 * (WelcomeActivity's server setting); updateAPIUrl() then recomputes every endpoint.
 */
public class UrlCst {
	/**
	 * A trailing '/' here would give a double slash, since updateAPIUrl appends "/api/" directly.
	 */
	public static String ROOT_URL = "http://localhost:8086";

	/**
	 * These are not final: each is reassigned whenever updateAPIUrl runs.
	 */
	public static String LOGIN, REGISTER, CHECK_CODE, GET_CODE, MODIFY_USER_INFO, MODIFY_PSWD, FORGET_PWD,
			LOGIN_OUT, SHOP_LIST, SHOP_CATEGORY_LIST, USER_INFO, CHECK_USER_STATUS, COMMUNITY_INFO,
			COMMUNITY_FUNCTION_INFO, COMMUNITY_LIST, UPDATE, BINGDING_CID, CAR_MODEL, MAINTAIN, STORE,
			COMMIT_ORDERS, USER_ORDERS, SEND_MESSAGE, MESSAGE_RECORD, MESSAGE_LIST, NOTICE, STUDY, SQUARE_LIST,
			SEND_SQUARE, DETAILS_SQUARE, SAVECOMMENT, DELETE_COMMENT, DELETE_POST, PRAISE_SQUARE, SQUARE_MESSAGE,
			SQUARE_DETAIL;

	static {
		// Runs at class load, so every endpoint is set before any code can read one.
		updateAPIUrl();
	}

	/**
	 * Assigning ROOT_URL alone changes nothing else; the endpoints keep the old root until this
	 * runs. Each one is ROOT_URL + "/api/" + a fixed path, so with root R, LOGIN is
	 * R/api/user/login and STORE is R/api/car/stores.
	 */
	public static void updateAPIUrl() {
		String api = ROOT_URL + "/api/";
		LOGIN = api + "user/login";
		REGISTER = api + "user/register";
		CHECK_CODE = api + "user/checkCode";
		GET_CODE = api + "user/getCode";
		MODIFY_USER_INFO = api + "user/modifyInfo";
		MODIFY_PSWD = api + "user/modifyPwd";
		FORGET_PWD = api + "user/forgetPwd";
		LOGIN_OUT = api + "user/logout";
		USER_INFO = api + "user/info";
		CHECK_USER_STATUS = api + "user/status";
		SHOP_LIST = api + "shop/list";
		SHOP_CATEGORY_LIST = api + "shop/categories";
		COMMUNITY_INFO = api + "community/info";
		COMMUNITY_FUNCTION_INFO = api + "community/functions";
		COMMUNITY_LIST = api + "community/list";
		UPDATE = api + "app/update";
		BINGDING_CID = api + "push/bind";
		CAR_MODEL = api + "car/models";
		MAINTAIN = api + "car/maintain";
		STORE = api + "car/stores";
		COMMIT_ORDERS = api + "order/commit";
		USER_ORDERS = api + "order/list";
		SEND_MESSAGE = api + "message/send";
		MESSAGE_RECORD = api + "message/record";
		MESSAGE_LIST = api + "message/list";
		NOTICE = api + "notice/list";
		STUDY = api + "study/list";
		SQUARE_LIST = api + "square/list";
		SEND_SQUARE = api + "square/send";
		DETAILS_SQUARE = api + "square/comments";
		SAVECOMMENT = api + "square/saveComment";
		DELETE_COMMENT = api + "square/deleteComment";
		DELETE_POST = api + "square/deletePost";
		PRAISE_SQUARE = api + "square/praise";
		SQUARE_MESSAGE = api + "square/messages";
		SQUARE_DETAIL = api + "square/detail";
	}
}
