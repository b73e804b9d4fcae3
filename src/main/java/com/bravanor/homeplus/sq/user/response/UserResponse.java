package com.bravanor.homeplus.sq.user.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.user.model.User;

/**
 * Login / user info reply. Its raw text is kept in SharedUtil "user"; communityId is a decimal
 * number in a string.
 */
public class UserResponse extends BaseResponse {

	private String token;
	private String communityId;
	private String communityName;
	private User data;

	public String getToken() {
		return token;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public User getData() {
		return data;
	}

}
