/*
 * Adds the single comment of a post or delete reply to the common BaseResponse fields, read-only
 * once filled.
 */
package com.bravanor.homeplus.sq.square.response;

import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.model.CommentItem;

/**
 * 发表/删除评论响应
 */
public class CommentResponse extends BaseResponse {

	private CommentItem commentItem;

	public CommentItem getCommentItem() {
		return commentItem;
	}

}
