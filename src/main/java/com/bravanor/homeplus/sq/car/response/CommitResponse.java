/*
 * Reply to an order commit, adding the new order's number to the status fields.
 */
package com.bravanor.homeplus.sq.car.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;

/**
 * 提交订单响应
 */
public class CommitResponse extends BaseResponse {

	private String orderNumber;

	public String getOrderNumber() {
		return orderNumber;
	}

}
