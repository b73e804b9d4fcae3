/*
 * Car series item with an id, name and image path from the server, plus two positions set on the
 * client for its brand and sub-brand. Serializable, so it can be passed in an Intent extra.
 */
package com.bravanor.homeplus.sq.car.model;

import java.io.Serializable;

/**
 * 车系. brandPosition and subBrandPosition are kept on the client, set by CategoryAdapter.
 */
public class Category implements Serializable {

	private long categoryId;
	private String categoryName;
	private String categoryImage;
	private int brandPosition;
	private int subBrandPosition;

	public long getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	public int getBrandPosition() {
		return brandPosition;
	}

	/**
	 * Filled in on the client after parsing, together with subBrandPosition.
	 */
	public void setBrandPosition(int brandPosition) {
		this.brandPosition = brandPosition;
	}

	public int getSubBrandPosition() {
		return subBrandPosition;
	}

	public void setSubBrandPosition(int subBrandPosition) {
		this.subBrandPosition = subBrandPosition;
	}

}
