/*
 * Reply listing the user's maintenance bookings under "data"; BaseResponse's count gives the total
 * of a paged list.
 */
package com.bravanor.homeplus.sq.car.response;

import com.bravanor.homeplus.sq.car.model.UserOrder;
import com.bravanor.homeplus.sq.home.response.BaseResponse;

import java.util.List;

/**
 * 我的养护预约响应
 */
public class UserOrdersResponse extends BaseResponse {

	private List<UserOrder> data;

	public List<UserOrder> getData() {
		return data;
	}

}
