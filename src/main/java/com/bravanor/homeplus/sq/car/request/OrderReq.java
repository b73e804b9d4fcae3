/*
 * Collects everything about one car service order: model, year, chosen maintenance, contact phone,
 * real name, plate number, order number and the chosen store. CarService.commit turns the whole
 * object into JSON with JacksonUtil.toJson and posts it as the order field, so every property
 * here, including the nested Store, is part of the submitted order. Being Serializable, it can
 * also be placed in an Intent or Bundle as an extra.
 */
package com.bravanor.homeplus.sq.car.request;

import com.bravanor.homeplus.sq.car.model.Store;

import java.io.Serializable;

/**
 * 提交订单请求类
 * 
 */
public class OrderReq implements Serializable {
	
	private String carOrderModel;
	private String carOrderYear;
	private String carOrderMaintain;
	private String carPhone;
	private String realName;
	private String carNumber;
	private String orderNum;
	/**
	 * Nested store object; it is serialized together with the order rather than sent as a separate
	 * identifier.
	 */
	private Store store;
	
	public OrderReq() {
		
	}

	public String getCarOrderModel() {
		return carOrderModel;
	}

	public void setCarOrderModel(String carOrderModel) {
		this.carOrderModel = carOrderModel;
	}

	public String getCarOrderYear() {
		return carOrderYear;
	}

	public void setCarOrderYear(String carOrderYear) {
		this.carOrderYear = carOrderYear;
	}

	public String getCarOrderMaintain() {
		return carOrderMaintain;
	}

	public void setCarOrderMaintain(String carOrderMaintain) {
		this.carOrderMaintain = carOrderMaintain;
	}

	public String getCarPhone() {
		return carPhone;
	}

	public void setCarPhone(String carPhone) {
		this.carPhone = carPhone;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}
	
}
