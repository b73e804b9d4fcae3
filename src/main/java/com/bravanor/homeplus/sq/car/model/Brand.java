/*
 * Holds one brand for a list: its name, its sub-brand list and a flag telling whether that
 * sub-list is expanded, which callers flip through setShow to open or close it.
 */
package com.bravanor.homeplus.sq.car.model;

import java.util.List;

/**
 * 品牌类
 * 
 */
public class Brand {

	private String brandName;
	// 该品牌下的子品牌列表
	private List<SubBrand> subBrandList;
	// 子品牌列表的展开闭合状态 true 展开， false 闭合
	private boolean isShow;

	public Brand() {
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public List<SubBrand> getSubBrandList() {
		return subBrandList;
	}

	public void setSubBrandList(List<SubBrand> subBrandList) {
		this.subBrandList = subBrandList;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}
