/*
 * Response type holding a list of SquareItem next to the BaseResponse fields; the list is null
 * until setSquareItems is called.
 */
package com.bravanor.homeplus.sq.square.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.model.SquareItem;

import java.util.List;

public class SquareResponse extends BaseResponse {

	private List<SquareItem> squareItems;

	public List<SquareItem> getSquareItems() {
		return squareItems;
	}

	public void setSquareItems(List<SquareItem> squareItems) {
		this.squareItems = squareItems;
	}

}
