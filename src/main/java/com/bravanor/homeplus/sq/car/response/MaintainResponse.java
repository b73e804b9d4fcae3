/*
 * Response holding a list of maintenance items next to the BaseResponse fields; item stays null
 * until a parser or caller sets it.
 */
package com.bravanor.homeplus.sq.car.response;

import com.bravanor.homeplus.sq.car.model.Maintain;
import com.bravanor.homeplus.sq.home.response.BaseResponse;

import java.util.List;

/**
 * 保养项目响应类
 *
 */
public class MaintainResponse extends BaseResponse {

	private List<Maintain> item; 
	
	public MaintainResponse(){
		
	}

	public List<Maintain> getItem() {
		return item;
	}

	public void setItem(List<Maintain> item) {
		this.item = item;
	}
	
	

}
