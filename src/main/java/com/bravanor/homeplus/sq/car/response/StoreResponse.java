/*
 * Reply holding the store list under "store", as one list of Store rows with the district headings
 * included.
 */
package com.bravanor.homeplus.sq.car.response;

import com.bravanor.homeplus.sq.car.model.Store;
import com.bravanor.homeplus.sq.home.response.BaseResponse;

import java.util.List;

/**
 * 门店列表响应
 */
public class StoreResponse extends BaseResponse {

	private List<Store> store;

	public List<Store> getStore() {
		return store;
	}

}
