/*
 * One maintenance booking as the server returns it: the order number, the booking user, the car
 * model, year and maintenance as plain text, and the chosen store.
 */
package com.bravanor.homeplus.sq.car.model;

import com.bravanor.homeplus.sq.user.model.User;

/**
 * 养护预约订单
 */
public class UserOrder {

	private String orderNum;
	private User user;
	private String carOrderModel;
	private String carOrderYear;
	private String carOrderMaintain;
	private Store store;

	public String getOrderNum() {
		return orderNum;
	}

	public User getUser() {
		return user;
	}

	public String getCarOrderModel() {
		return carOrderModel;
	}

	public String getCarOrderYear() {
		return carOrderYear;
	}

	public String getCarOrderMaintain() {
		return carOrderMaintain;
	}

	public Store getStore() {
		return store;
	}

}
