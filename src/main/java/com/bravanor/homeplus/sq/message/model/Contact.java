package com.bravanor.homeplus.sq.message.model;

import com.bravanor.homeplus.sq.common.sqlite.annotation.AFieldName;
import com.bravanor.homeplus.sq.common.sqlite.annotation.ATable;
import com.bravanor.homeplus.sq.common.sqlite.dao.Po;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 会话 (one row of the message list), received as JSON and stored in t_contact, one row per
 * fromUserId. newMessageNum "0" means nothing unread; messageType "6" is a neighbour-circle
 * notice whose messageId is the notice id. id is the local row key: left null on insert, SQLite
 * gives it; update finds the row by it.
 */
@ATable(tableName = "t_contact")
public class Contact implements Po {

	@AFieldName(fieldName = "ID")
	private Integer id;
	private String messageId;
	private String messageName;
	private String messageTime;
	private String messageContent;
	private String newMessageNum;
	private String messageIc;
	private String msgCategory;
	private String messageType;
	@AFieldName(fieldName = "FROM_USER_ID")
	private String fromUserId;

	@JsonIgnore
	@Override
	public String getPK() {
		return "id";
	}

	@JsonIgnore
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getNewMessageNum() {
		return newMessageNum;
	}

	public void setNewMessageNum(String newMessageNum) {
		this.newMessageNum = newMessageNum;
	}

	public String getMessageIc() {
		return messageIc;
	}

	public void setMessageIc(String messageIc) {
		this.messageIc = messageIc;
	}

	public String getMsgCategory() {
		return msgCategory;
	}

	public void setMsgCategory(String msgCategory) {
		this.msgCategory = msgCategory;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

}
