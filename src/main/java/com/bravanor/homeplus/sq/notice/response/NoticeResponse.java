/*
 * Carries a server reply whose notices field holds the Notice list, exposed only through a getter.
 */
package com.bravanor.homeplus.sq.notice.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.notice.model.Notice;

import java.util.List;

public class NoticeResponse extends BaseResponse {

	private List<Notice> notices;

	public List<Notice> getNotices() {
		return notices;
	}

}
