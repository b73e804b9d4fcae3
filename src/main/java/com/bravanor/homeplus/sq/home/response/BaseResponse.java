package com.bravanor.homeplus.sq.home.response;

/**
 * Base of every reply: status is compared with the Status constants, a non-empty message is
 * shown to the user, count is the total number of items of a paged list.
 */
public class BaseResponse {

	private String status;
	private String message;
	private int count;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public int getCount() {
		return count;
	}

}
