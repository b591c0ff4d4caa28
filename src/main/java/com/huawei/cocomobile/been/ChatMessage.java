/*
 * A chat message that extends MessageBean with a recipient name and a millisecond timestamp. The
 * copy constructor takes the shared fields from a MessageBean, sets the recipient name to empty
 * and stamps the current time. The date accessors are kept only for compatibility; time replaces
 * them.
 */
package com.huawei.cocomobile.been;

import com.draritec.conference.domain.MessageBean;

public class ChatMessage extends MessageBean {
	private static final long serialVersionUID = 8498722084997479191L;
	
	/**
	 * The recipient id overrides below read and write this field instead of using MessageBean's
	 * own accessors.
	 */
	private int toUserId;
	private String toUserName;
	private long time;
	
	public ChatMessage() {}
	
	/**
	 * If msg is null nothing is copied, leaving toUserId 0, toUserName null and time 0.
	 */
	public ChatMessage(MessageBean msg) {
		if (msg != null) {
			this.setDate(msg.getDate());
			this.setMessage(msg.getMessage());
			this.setPublic(msg.getPublic());
			this.setSenderId(msg.getSenderId());
			this.setSenderName(msg.getSenderName());
			this.setToUserId(msg.getToUserId());
			this.setToUserName("");
			// The time is when this copy is made, not a value taken from msg.
			this.setTime(System.currentTimeMillis());
		}
	}

	@Override
	public int getToUserId() {
		return toUserId;
	}

	@Override
	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * ChatMessage不使用这个方法，使用getTime方法吧
	 */
	@Deprecated
	@Override
	public String getDate() {
		return super.getDate();
	}
	
	/**
	 * ChatMessage不使用这个方法，使用setTime
	 */
	@Deprecated
	@Override
	public void setDate(String date) {
		super.setDate(date);
	}
}
