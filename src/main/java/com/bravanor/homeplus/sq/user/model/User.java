/*
 * Holds one user's profile; being Serializable, it can travel in an Intent, which is how
 * registration carries a User onward from the gender step with only gender set. Only id, realName,
 * communityId, houseNumber, carNumber and gender have setters; the other fields come read-only
 * from replies.
 */
package com.bravanor.homeplus.sq.user.model;

import java.io.Serializable;

/**
 * 用户信息. houseNumber reads "building,unit,door". MODIFY_USER_INFO posts the whole bean as
 * JSON, so fields that were not set go as null. gender is MAN or WOMAN.
 */
public class User implements Serializable {

	/**
	 * These are strings, so compare them with equals, as RegisterGenderActivity.choose does.
	 */
	public static final String MAN = "1";
	public static final String WOMAN = "2";

	/**
	 * Integer rather than int, so an id that was never set stays null and goes out as null rather
	 * than 0.
	 */
	private Integer id;
	private String userName;
	private String nickName;
	private String realName;
	private String mobile;
	private String status;
	private String userType;
	private String avatar;
	private String cityName;
	private String communityId;
	/**
	 * E.g. building 3, unit 2, door 501 is written "3,2,501".
	 */
	private String houseNumber;
	private String carNumber;
	private String gender;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStatus() {
		return status;
	}

	public String getUserType() {
		return userType;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

}
