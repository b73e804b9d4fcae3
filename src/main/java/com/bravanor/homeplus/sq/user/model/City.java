/*
 * Holds a city's id and name, which can be set but have no getters.
 */
package com.bravanor.homeplus.sq.user.model;

/**
 * 城市
 */
public class City {

	private long cityId;
	private String cityName;

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
