/*
 * Carries one comment's author, text and creation time; every field except panduan has only a
 * getter, so panduan is the single value that can change once the object has been filled.
 */
package com.bravanor.homeplus.sq.square.model;

/**
 * 评论. panduan is kept on the client.
 */
public class CommentItem {

	private String commentId;
	private String userId;
	private String nickName;
	private String avatar;
	private String content;
	private String createTime;
	private boolean panduan;

	public String getCommentId() {
		return commentId;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public boolean isPanduan() {
		return panduan;
	}

	public void setPanduan(boolean panduan) {
		this.panduan = panduan;
	}

}
