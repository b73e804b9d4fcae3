package com.bravanor.homeplus.sq.user.model;

import com.bravanor.homeplus.sq.home.model.Banner;
import com.bravanor.homeplus.sq.home.model.Function;
import com.bravanor.homeplus.sq.home.model.PropertyInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 小区. In a list, a row with district true is a district heading that only has districtName;
 * selected is kept on the client. The community info reply also fills functionCodes (codes
 * separated by commas), bannerList, propertyInfo and functions.
 */
public class Community implements Serializable {

	private long communityId;
	private String communityName;
	private boolean district;
	private String districtName;
	private boolean selected;
	private String functionCodes;
	private List<Banner> bannerList;
	private PropertyInfo propertyInfo;
	private List<Function> functions;

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public boolean isDistrict() {
		return district;
	}

	public String getDistrictName() {
		return districtName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getFunctionCodes() {
		return functionCodes;
	}

	public List<Banner> getBannerList() {
		return bannerList;
	}

	public PropertyInfo getPropertyInfo() {
		return propertyInfo;
	}

	public List<Function> getFunctions() {
		return functions;
	}

}
