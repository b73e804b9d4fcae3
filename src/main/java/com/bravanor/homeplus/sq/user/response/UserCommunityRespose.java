/*
 * Adds the list of communities, under data, to the BaseResponse fields; district heading rows may
 * appear in it.
 */
package com.bravanor.homeplus.sq.user.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.user.model.Community;

import java.util.List;

public class UserCommunityRespose extends BaseResponse {

	private List<Community> data;

	public List<Community> getData() {
		return data;
	}

}
