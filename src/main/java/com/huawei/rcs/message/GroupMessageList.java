/*
 * Collects the message bodies of one thread in insertion order: addMessageBody wraps its arguments
 * in a GroupMessageBody and appends it, getMessageList returns the live list, and the remove
 * methods delete one body by local message id or clear them all.
 */
package com.huawei.rcs.message;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageList {
	private List<GroupMessageBody> mGroupMessageList = new ArrayList<GroupMessageBody>();

	private long threadId;
	public static final int MESSAGE_TYPE_TEXT = 0;
	public static final int MESSAGE_TYPE_ADDMEMBER = 1;

	public GroupMessageList(long thread_id) {
		this.threadId = thread_id;

	}

	public void addMessageBody(int msgType, long msgId, String text,
			String globalmsgId) {
		GroupMessageBody msg = new GroupMessageBody(msgType, msgId, text,
				globalmsgId);
		mGroupMessageList.add(msg);
	}

	public List<GroupMessageBody> getMessageList() {
		return mGroupMessageList;
	}

	public void removeAllMessage() {

		mGroupMessageList.clear();
	}
	
	/**
	 * Removes only the first body whose id equals msgid and breaks at once, so the index is never
	 * used after the list shifts; with no match nothing changes.
	 */
	public void removeMessage(long msgid){
		if (mGroupMessageList == null || mGroupMessageList.size() <=0) {
			return;
		}
		for (int i=0; i < mGroupMessageList.size(); i++) {
			GroupMessageBody mGroupMessageBody = mGroupMessageList.get(i);
			long sub_msgid = mGroupMessageBody.getMsgId();
			if (msgid == sub_msgid) {
				mGroupMessageList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * An inner, non-static class, so each body needs a GroupMessageList instance to be created.
	 */
	public class GroupMessageBody {
		int msgType;
		long msgId;
		String text;
		String globalmsgid;

		public GroupMessageBody(int msgType, long msgId, String text,
				String gmsgid) {
			this.msgType = msgType;
			this.msgId = msgId;
			this.text = text;
			this.globalmsgid = gmsgid;

		}

		/**
		 * The int type is widened to long on return.
		 */
		public long getMsgType() {
			return msgType;
		}

		public long getMsgId() {
			return msgId;
		}

		public String getText() {
			return text;
		}

		public String getGlobalMsgId() {
			return globalmsgid;
		}

		public void setMsgType(int msgType) {
			this.msgType = msgType;
		}

		public void setMsgId(long msgId) {
			this.msgId = msgId;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setGlobalMsgId(String gmsgid) {
			this.globalmsgid = gmsgid;

		}

	}

}
