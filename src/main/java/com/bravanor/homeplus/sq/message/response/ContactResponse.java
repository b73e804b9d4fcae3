/*
 * Carries a server reply whose data field holds the list of Contact rows for the message list.
 */
package com.bravanor.homeplus.sq.message.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.message.model.Contact;

import java.util.List;

/**
 * 会话列表响应
 */
public class ContactResponse extends BaseResponse {

	private List<Contact> data;

	public List<Contact> getData() {
		return data;
	}

}
