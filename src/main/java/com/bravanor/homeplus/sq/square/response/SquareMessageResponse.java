/*
 * Response type that adds a list of SquareMessageItem to the BaseResponse fields; the setter
 * stores the given list reference and the getter returns that same reference.
 */
package com.bravanor.homeplus.sq.square.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.model.SquareMessageItem;

import java.util.List;

public class SquareMessageResponse extends BaseResponse {

	private List<SquareMessageItem> squareMessageItem;

	public List<SquareMessageItem> getSquareMessageItem() {
		return squareMessageItem;
	}

	public void setSquareMessageItem(List<SquareMessageItem> squareMessageItem) {
		this.squareMessageItem = squareMessageItem;
	}

}
