package com.bravanor.homeplus.sq.home.model;

import java.io.Serializable;

/**
 * Home page banner. imgUrl is relative to ROOT_URL; desUrl goes to forwardToActivity.
 */
public class Banner implements Serializable {

	private String name;
	private String imgUrl;
	private String desUrl;

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getDesUrl() {
		return desUrl;
	}

}
