/*
 * Plain call-log entry: business id, record type, duration, the other party's name, number and id,
 * a timestamp and a number type. It also defines constants for the call-type filters and the
 * number kinds. The setters do no validation, so type and phoneType can hold any int.
 */
package com.zallevan.vcall.modules.caas.dto;

public class CallRecord {
	/**
	 * 通话类型 0:全部，1.呼出，2.呼入，3.未接听；
	 */
	public static final int CALL_TYPE_ALL = 0;
	/**
	 * CALL_TYPE_ALL shares the value 0 with an unset int type field, so a record whose type was
	 * never set reads as CALL_TYPE_ALL rather than as outgoing, incoming or missed.
	 */
	public static final int CALL_TYPE_OUT = 1;
	public static final int CALL_TYPE_IN = 2;
	public static final int CALL_TYPE_MISS = 3;

	public static final int PHONE_TYPE_COMMEN = 0; // 普通联系人
	/**
	 * phoneType defaults to 0, so a record whose number type was never set counts as
	 * PHONE_TYPE_COMMEN.
	 */
	public static final int PHONE_TYPE_IPPHONE = 1; // IP短号

	private String id; // 业务ID
	private int type; // 记录类型
	private int timeLength; // 通话时长。
	private String callerName; // 通话对方姓名
	private String phoneNum; // 通话对方电话
	private String callerId; // 通话对方电话业务id
	private long timeStamp; // 业务发生时间戳
	private int phoneType; // 号码类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public String getCallerName() {
		return callerName;
	}

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getCallerId() {
		return callerId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
