/*
 * Property office details (name, description and phone number), each readable and settable.
 * Serializable, so an instance can be put in an Intent extra or a Bundle.
 */
package com.bravanor.homeplus.sq.home.model;

import java.io.Serializable;

/**
 * 物业信息
 */
public class PropertyInfo implements Serializable {

	private String propertyName;
	private String propertyDesc;
	private String propertyPhone;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyDesc() {
		return propertyDesc;
	}

	public void setPropertyDesc(String propertyDesc) {
		this.propertyDesc = propertyDesc;
	}

	public String getPropertyPhone() {
		return propertyPhone;
	}

	public void setPropertyPhone(String propertyPhone) {
		this.propertyPhone = propertyPhone;
	}

}
