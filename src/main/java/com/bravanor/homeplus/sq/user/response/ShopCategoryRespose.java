/*
 * Reply body for the shop-category request: BaseResponse's status and message, plus a data list of
 * MerchantTypeModel entries that is null when absent.
 */
package com.bravanor.homeplus.sq.user.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.user.model.MerchantTypeModel;

import java.util.List;

public class ShopCategoryRespose extends BaseResponse {

	private List<MerchantTypeModel> data;

	public List<MerchantTypeModel> getData() {
		return data;
	}

	public void setData(List<MerchantTypeModel> data) {
		this.data = data;
	}
	
}
