package com.bravanor.homeplus.sq.car.model;

import java.io.Serializable;

/**
 * 养护门店. A row with district true is a district heading that only has districtName.
 */
public class Store implements Serializable {

	private boolean district;
	private String districtName;
	private String storeName;
	private String storeAddress;
	private String storePhone;

	public boolean isDistrict() {
		return district;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public String getStorePhone() {
		return storePhone;
	}

}
