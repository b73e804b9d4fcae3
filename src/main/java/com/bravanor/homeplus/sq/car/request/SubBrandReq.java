/*
 * Serializable request value for one sub-brand, holding its name and the selected category, and
 * nested inside BrandReq to complete a brand selection.
 */
package com.bravanor.homeplus.sq.car.request;

import com.bravanor.homeplus.sq.car.model.Category;

import java.io.Serializable;

public class SubBrandReq implements Serializable{

	private String subBrandName;
	private Category category;
	
	public SubBrandReq(){
		
	}

	public String getSubBrandName() {
		return subBrandName;
	}

	public void setSubBrandName(String subBrandName) {
		this.subBrandName = subBrandName;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
	
	
}
