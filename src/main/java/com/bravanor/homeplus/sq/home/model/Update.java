package com.bravanor.homeplus.sq.home.model;

/**
 * Version check result. appUrl (the package to download) is relative to ROOT_URL.
 */
public class Update {

	private boolean update;
	private boolean forceUpdate;
	private String updateComment;
	private String appUrl;

	public boolean isUpdate() {
		return update;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getUpdateComment() {
		return updateComment;
	}

	public String getAppUrl() {
		return appUrl;
	}

}
