/*
 * Adds one field, the list of comments, to the common BaseResponse fields; there is no setter, so
 * the list is read-only once filled.
 */
package com.bravanor.homeplus.sq.square.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.model.CommentItem;

import java.util.List;

/**
 * 评论列表响应
 */
public class CommentListResponse extends BaseResponse {

	private List<CommentItem> commentItems;

	public List<CommentItem> getCommentItems() {
		return commentItems;
	}

}
