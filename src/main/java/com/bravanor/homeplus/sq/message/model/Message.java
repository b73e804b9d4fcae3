package com.bravanor.homeplus.sq.message.model;

import com.bravanor.homeplus.sq.common.sqlite.annotation.AFieldName;
import com.bravanor.homeplus.sq.common.sqlite.annotation.ATable;
import com.bravanor.homeplus.sq.common.sqlite.annotation.Autoincreament;
import com.bravanor.homeplus.sq.common.sqlite.dao.Po;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 聊天消息, sent and received as JSON and stored in t_message. msgCategory "1" is text, "2" voice
 * (messageContent then holds the server path of the voice file, path the local one); comMeg true
 * means the message came from the other side. The table helper finds accessors by field name, so
 * the boolean field is isComMeg with isComMeg() / setComMeg().
 */
@ATable(tableName = "t_message")
public class Message implements Po {

	@Autoincreament
	@AFieldName(fieldName = "ID")
	private Integer id;
	private String messageId;
	private String messageContent;
	private String msgCategory;
	private String path;
	private String messageTime;
	private String messageIc;
	private boolean isComMeg;
	@AFieldName(fieldName = "TO_USER_ID")
	private String toUserId;
	private String fromUserId;
	private String messageType;
	private String messageName;

	@JsonIgnore
	@Override
	public String getPK() {
		return "id";
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMsgCategory() {
		return msgCategory;
	}

	public void setMsgCategory(String msgCategory) {
		this.msgCategory = msgCategory;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageIc() {
		return messageIc;
	}

	public void setMessageIc(String messageIc) {
		this.messageIc = messageIc;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public void setComMeg(boolean comMeg) {
		this.isComMeg = comMeg;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

}
