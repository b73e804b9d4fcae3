/*
 * Serializable request value pairing a brand name with one chosen sub-brand, which carries a
 * category, so a brand, sub-brand and category selection travels as one object.
 */
package com.bravanor.homeplus.sq.car.request;

import java.io.Serializable;

/**
 * 品牌请求类
 * 
 */
public class BrandReq implements Serializable{

	private String brandName;
	private SubBrandReq subBrand;
	
	public BrandReq(){
		
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public SubBrandReq getSubBrand() {
		return subBrand;
	}

	public void setSubBrand(SubBrandReq subBrand) {
		this.subBrand = subBrand;
	}

	
}
