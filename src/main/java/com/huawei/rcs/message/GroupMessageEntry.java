/*
 * Holds one group chat message record: the full constructor fills the shared fields of
 * BaseMessageEntry (id, thread, address, body, read flag, type, date, status, global id and date)
 * and keeps the operation and error codes, metadata, service kind and chat type here, while the
 * Context-only constructor leaves every field to the setters.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class GroupMessageEntry extends BaseMessageEntry {

	private int operatecode;
	private int errorcode;
	private String metadata;
	private String refferedByUri;
	private int fileMode;
	private int serviceKind;
	private int chatType;
	

	/**
	 * The erroecode argument is stored as errorcode; fileMode and refferedByUri are not set here
	 * and stay 0 and null until their setters run.
	 */
	public GroupMessageEntry(Context context, long id, long thread_id,
			String address, String body, int read, int type, long date,
			int status, int operatecode, int erroecode, String metadata,
			String gmsgid,String globaldate, int serviceKind, int chatType) {
		super(context);
		super.mId = id;
		super.thread_id = thread_id;
		super.address = address;
		super.body = body;
		super.read = read;
		super.type = type;
		super.date = date;
		super.status = status;
		this.operatecode = operatecode;
		this.errorcode = erroecode;
		this.metadata = metadata;
		super.globalDate = globaldate;
		super.globalmsgid = gmsgid;
		this.serviceKind = serviceKind;
		this.chatType = chatType;
	}

	public GroupMessageEntry(Context context) {
		super(context);
	}

	public int getOperateCode() {
		return operatecode;
	}

	public int getErrorCode() {
		return errorcode;
	}

	public String getMetaData() {
		return metadata;
	}

	public int getFileMode() {
		return fileMode;
	}

	public void setFileMode(int mode) {
		this.fileMode = mode;
	}

	public void setOperateCode(int operatecode) {
		this.operatecode = operatecode;
	}

	public void setErrorCode(int errorcode) {
		this.errorcode = errorcode;
	}

	public void setMetaData(String metadata) {
		this.metadata = metadata;
	}

	public String getRefferedByUri() {
		return refferedByUri;
	}

	public void setRefferedByUri(String refferedByUri) {
		this.refferedByUri = refferedByUri;
	}

	public int getServiceKind() {
		return serviceKind;
	}

	public void setServiceKind(int serviceKind) {
		this.serviceKind = serviceKind;
	}

	/**
	 * Overrides the base accessor so the chat type comes from this class's own field.
	 */
	@Override
	public int getChatType() {
		return chatType;
	}

	@Override
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
}
