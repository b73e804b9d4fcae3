/*
 * Version check reply whose data holds the Update result.
 */
package com.bravanor.homeplus.sq.home.response;

import com.bravanor.homeplus.sq.home.model.Update;

/**
 * 版本更新响应
 */
public class UpdateResp extends BaseResponse {

	private Update data;

	public Update getData() {
		return data;
	}

}
