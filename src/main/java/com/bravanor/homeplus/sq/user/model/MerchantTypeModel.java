/*
 * Holds one shop category: its id, display name and image, all strings, read-only once filled.
 */
package com.bravanor.homeplus.sq.user.model;

/**
 * 商家分类
 */
public class MerchantTypeModel {

	private String shopTypeId;
	private String shopTypeName;
	private String shopTypeImage;

	public String getShopTypeId() {
		return shopTypeId;
	}

	public String getShopTypeName() {
		return shopTypeName;
	}

	public String getShopTypeImage() {
		return shopTypeImage;
	}

}
