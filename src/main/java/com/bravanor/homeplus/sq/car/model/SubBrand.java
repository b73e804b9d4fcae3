/*
 * Sub-brand name with the car series listed under it, as read from the reply.
 */
package com.bravanor.homeplus.sq.car.model;

import java.util.List;

/**
 * 子品牌
 */
public class SubBrand {

	private String subBrandName;
	private List<Category> categoryList;

	public String getSubBrandName() {
		return subBrandName;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

}
