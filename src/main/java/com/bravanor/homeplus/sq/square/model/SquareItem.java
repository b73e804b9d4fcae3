/*
 * Holds one neighbourhood post and, being Serializable, can be written out as a whole. Only the
 * praise count, comment count and praise flag have setters, so they are the only fields that can
 * change after the object is filled; the author, text, time and pictures stay read-only.
 */
package com.bravanor.homeplus.sq.square.model;

import java.io.Serializable;

/**
 * 新鲜事. praiseCount and commentCount are numbers in strings, hasPraise is "0" or "1";
 * smallPic and bigPic are relative paths separated by commas, in the same order.
 */
public class SquareItem implements Serializable {

	private int postId;
	private String userId;
	private String nickName;
	private String createTime;
	private String content;
	private String avatar;
	private String praiseCount;
	private String commentCount;
	private String hasPraise;
	/**
	 * Entries pair up by position after splitting on commas, e.g. smallPic "a.jpg,b.jpg" with
	 * bigPic "A.jpg,B.jpg" pairs a with A and b with B.
	 */
	private String smallPic;
	private String bigPic;

	public int getPostId() {
		return postId;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	/**
	 * The count is a string, so a caller that adds one must parse it and format it again, e.g. "4"
	 * becomes "5".
	 */
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(String hasPraise) {
		this.hasPraise = hasPraise;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public String getBigPic() {
		return bigPic;
	}

}
