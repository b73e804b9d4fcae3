/*
 * Describes one message about activity on a post: who acted and when, the comment text, and the
 * post itself through postId and the relation fields (its text, author nickname and small
 * picture). It has no setters, so every field is read-only once filled.
 */
package com.bravanor.homeplus.sq.square.model;

/**
 * 邻里圈消息. type "1" is a comment, anything else a praise.
 */
public class SquareMessageItem {

	private int postId;
	private String nickName;
	private String createTime;
	private String commentContent;
	private String relationContent;
	private String relationNickName;
	private String type;
	private String avatar;
	private String relationSmallPic;

	public int getPostId() {
		return postId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getRelationContent() {
		return relationContent;
	}

	public String getRelationNickName() {
		return relationNickName;
	}

	public String getType() {
		return type;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRelationSmallPic() {
		return relationSmallPic;
	}

}
