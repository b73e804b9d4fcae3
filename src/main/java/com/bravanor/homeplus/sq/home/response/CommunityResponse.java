/*
 * Reply carrying one Community under "community", beside the common status fields.
 */
package com.bravanor.homeplus.sq.home.response;

import com.bravanor.homeplus.sq.user.model.Community;

/**
 * 小区信息响应
 */
public class CommunityResponse extends BaseResponse {

	private Community community;

	public Community getCommunity() {
		return community;
	}

}
