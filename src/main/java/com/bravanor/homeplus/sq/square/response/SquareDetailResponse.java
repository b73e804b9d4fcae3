/*
 * Response type that adds one SquareItem to whatever BaseResponse carries; the item stays null
 * until setSquareItem stores one.
 */
package com.bravanor.homeplus.sq.square.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.model.SquareItem;

public class SquareDetailResponse extends BaseResponse {

	private SquareItem squareItem;

	public SquareItem getSquareItem() {
		return squareItem;
	}

	public void setSquareItem(SquareItem squareItem) {
		this.squareItem = squareItem;
	}


}
