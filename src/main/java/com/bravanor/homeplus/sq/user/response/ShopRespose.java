/*
 * Adds the list of shops, under the name data, to the common BaseResponse fields; it is read-only.
 */
package com.bravanor.homeplus.sq.user.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.user.model.Shop;

import java.util.List;

public class ShopRespose extends BaseResponse {

	private List<Shop> data;

	public List<Shop> getData() {
		return data;
	}

}
