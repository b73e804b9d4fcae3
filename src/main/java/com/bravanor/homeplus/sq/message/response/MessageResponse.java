/*
 * Carries a server reply whose data field holds a list of Message records, the chat history.
 */
package com.bravanor.homeplus.sq.message.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.message.model.Message;

import java.util.List;

/**
 * 聊天记录响应
 */
public class MessageResponse extends BaseResponse {

	private List<Message> data;

	public List<Message> getData() {
		return data;
	}

}
