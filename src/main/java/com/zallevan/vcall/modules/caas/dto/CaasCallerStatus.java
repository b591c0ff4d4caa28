/*
 * Serializable status of one party in a call, with caller and callee identity, call state, timing,
 * billing duration and an optional MyContacts entry for the callee. It has only fields with
 * getters and setters and no logic, so every value is whatever a setter or deserializer last
 * stored. CaasHistoryRecord keeps a list of these objects.
 */
package com.zallevan.vcall.modules.caas.dto;

import com.zallevan.vcall.modules.contact.dto.MyContacts;

import java.io.Serializable;

public class CaasCallerStatus implements Serializable {
	/**
	 * A fixed serialVersionUID lets copies serialized earlier still be read; changing it makes
	 * those copies fail to deserialize.
	 */
	private static final long serialVersionUID = -5481332883970899069L;

	private int id;
	private String callState;
	/**
	 * This flag is held as text, not as a boolean, so callers compare string values; nothing here
	 * parses it.
	 */
	private String isincomingcall;// 是否为呼入
	/**
	 * The state time is kept as a String, while startTime and enterTime are longs; this class does
	 * no conversion between them.
	 */
	private String stateTime; // 状态发生时间
	private String type;
	private String caller; // 主叫
	private String callee; // 被叫
	private String calleeNbr; // 被叫号码
	private String calleeNbrType; // 被叫号码类型
	private String calleeName; // 被叫名称
	private String calleeIcon; // 被叫头像
	private String sessionsId;
	private String callerNbr;
	private String personalId;
	private String serviceType;
	private String timeStamp;
	/**
	 * The raw duration is kept apart from billDuring. Both are set from outside and never computed
	 * here, and this class does not fix their units.
	 */
	private long during;
	private long billDuring; // 计费时长
	private long startTime;
	private long enterTime;
	private String reason;
	/**
	 * Read through isChair and written through setChair; it is false until set.
	 */
	private boolean chair;
	/**
	 * This field is not filled from calleeName or calleeIcon. The two sets of callee display data
	 * are set independently and can disagree. Because the class is Serializable, a non-null value
	 * must also be Serializable for serialization to succeed.
	 */
	private MyContacts myContacts; // 被叫联系人信息

	public boolean isChair() {
		return chair;
	}

	public void setChair(boolean chair) {
		this.chair = chair;
	}

	public String getCalleeName() {
		return calleeName;
	}

	public void setCalleeName(String calleeName) {
		this.calleeName = calleeName;
	}

	public String getCalleeIcon() {
		return calleeIcon;
	}

	public void setCalleeIcon(String calleeIcon) {
		this.calleeIcon = calleeIcon;
	}

	public long getBillDuring() {
		return billDuring;
	}

	public void setBillDuring(long billDuring) {
		this.billDuring = billDuring;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public MyContacts getMyContacts() {
		return myContacts;
	}

	public void setMyContacts(MyContacts myContacts) {
		this.myContacts = myContacts;
	}

	public String getCalleeNbrType() {
		return calleeNbrType;
	}

	public void setCalleeNbrType(String calleeNbrType) {
		this.calleeNbrType = calleeNbrType;
	}

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getCallee() {
		return callee;
	}

	public void setCallee(String callee) {
		this.callee = callee;
	}

	public long getDuring() {
		return during;
	}

	public void setDuring(long during) {
		this.during = during;
	}

	public String getPersonalId() {
		return personalId;
	}

	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getSessionsId() {
		return sessionsId;
	}

	public void setSessionsId(String sessionsId) {
		this.sessionsId = sessionsId;
	}

	public String getCallerNbr() {
		return callerNbr;
	}

	public void setCallerNbr(String callerNbr) {
		this.callerNbr = callerNbr;
	}

	public String getCalleeNbr() {
		return calleeNbr;
	}

	public void setCalleeNbr(String calleeNbr) {
		this.calleeNbr = calleeNbr;
	}

	public String getCallState() {
		return callState;
	}

	public void setCallState(String callState) {
		this.callState = callState;
	}

	public String getIsincomingcall() {
		return isincomingcall;
	}

	public void setIsincomingcall(String isincomingcall) {
		this.isincomingcall = isincomingcall;
	}

	public String getStateTime() {
		return stateTime;
	}

	public void setStateTime(String stateTime) {
		this.stateTime = stateTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
