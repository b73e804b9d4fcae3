/*
 * Holds one shop's details for display: name, description, address, phone, icon, the small and big
 * picture lists and a voice flag. Every field is read-only once filled, and userId is the only
 * identifier it carries.
 */
package com.bravanor.homeplus.sq.user.model;

import java.util.List;

/**
 * 商家. shopIc and the picture paths are relative to ROOT_URL; userId is the id to chat with.
 */
public class Shop {

	private String shopName;
	private String shopDesc;
	private String shopAddress;
	private String shopIc;
	private String shopPhone;
	private String userId;
	private List<String> smallImageList;
	private List<String> bigImageList;
	private boolean voiceEnable;

	public String getShopName() {
		return shopName;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopIc() {
		return shopIc;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public String getUserId() {
		return userId;
	}

	public List<String> getSmallImageList() {
		return smallImageList;
	}

	public List<String> getBigImageList() {
		return bigImageList;
	}

	public boolean isVoiceEnable() {
		return voiceEnable;
	}

}
