/*
 * Serializable record of one call or notice session: conference settings, caller and called
 * parties, timing, reminder and recording state, and a list of per-party CaasCallerStatus entries.
 * Nearly everything is plain getters and setters. The only logic splits comma-separated strings:
 * called, calledName and calledNumTypes are each stored as one string and unpacked into lists when
 * asked for. Entries in those lists match by position only if the strings were written in the same
 * order and with the same number of pieces.
 */
package com.zallevan.vcall.modules.caas.dto;

import com.zallevan.vcall.modules.caas.MeetingStatusEnum;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CaasHistoryRecord implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored copies readable; changing it makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5837049546209490564L;
	/**
	 * These are the values for callType: 0 for a call and 1 for a notice. setCallType accepts any
	 * int without checking, and an unset record reads as TYPE_CALL because int defaults to 0.
	 */
	public static final int TYPE_CALL = 0;
	public static final int TYPE_NOTICE = 1;
	/**
	 * These are the values for haveCallrecord, which is an int rather than a boolean. A record
	 * whose field was never set reads as HAVE_RECORD_NO.
	 */
	public static final int HAVE_RECORD_YES = 1;
	public static final int HAVE_RECORD_NO = 0;

	private String currentChair;
	private String currentChairNumType;
	/**
	 * The state is held as a MeetingStatusEnum and stays null until set, so callers must check for
	 * null before switching on it.
	 */
	private MeetingStatusEnum conferenceState;
	private boolean locked;
	private String callerName;
	private String callerIcon;
	private String calledName;
	private String calledIcon;
	private String joinMeetingUrl;
	private long startTime;
	private long allDuring;
	/**
	 * The count is set from outside; it is not derived from callerStatus.
	 */
	private int receivedNumber; // 已接通人数
	private long conferenceTime;
	private long connectTime;
	private long disconnectTime;
	private String callrecordId;
	private String session2;
	private String domain;
	private String chairPassword;
	private String accessNumber;
	private String accessPassword;
	/**
	 * Compared against HAVE_RECORD_YES and HAVE_RECORD_NO. Nothing here ties it to whether
	 * recordUrl is set.
	 */
	private int haveCallrecord;
	private int callType;
	private String caller;
	private String callName;
	private String recordUrl;
	/**
	 * This string is separate from called; getCalledArray splits called, not this field.
	 */
	private String calledNumbers;
	/**
	 * Holds comma-separated integers, such as "0,1", which getCalledNumTypeArray unpacks.
	 */
	private String calledNumTypes;
	private String conferenceType;
	private String callerSipPass;
	private int displayNbrMode;
	private String callerNumber;
	private String callerNumType;

	private int remindFlag;
	private boolean remindOver; // 是否提醒完毕
	private long remindTimes;

	private String workId;
	private String userId;
	private String sessionId;
	private String called;
	private long time;
	/**
	 * Null until set. The getter returns this same list object, so changes a caller makes to it
	 * show up in this record.
	 */
	private List<CaasCallerStatus> callerStatus;
	private String content;

	private String voiceName;
	private String voiceUrl;

	private int alertBeforeStart;
	/**
	 * Because the class is Serializable, a non-null SipCallInfo must also be Serializable for the
	 * record to serialize.
	 */
	private SipCallInfo sipCallInfo;
	private boolean recording;

	public String getCurrentChairNumType() {
		return currentChairNumType;
	}

	public void setCurrentChairNumType(String currentChairNumType) {
		this.currentChairNumType = currentChairNumType;
	}

	public MeetingStatusEnum getConferenceState() {
		return conferenceState;
	}

	public void setConferenceState(MeetingStatusEnum conferenceState) {
		this.conferenceState = conferenceState;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getCallerName() {
		return callerName;
	}

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}

	public String getCallerIcon() {
		return callerIcon;
	}

	public void setCallerIcon(String callerIcon) {
		this.callerIcon = callerIcon;
	}

	public String getCalledName() {
		return calledName;
	}

	public void setCalledName(String calledName) {
		this.calledName = calledName;
	}

	public String getCalledIcon() {
		return calledIcon;
	}

	public void setCalledIcon(String calledIcon) {
		this.calledIcon = calledIcon;
	}

	public String getJoinMeetingUrl() {
		return joinMeetingUrl;
	}

	public void setJoinMeetingUrl(String joinMeetingUrl) {
		this.joinMeetingUrl = joinMeetingUrl;
	}

	public int getAlertBeforeStart() {
		return alertBeforeStart;
	}

	public void setAlertBeforeStart(int alertBeforeStart) {
		this.alertBeforeStart = alertBeforeStart;
	}

	public int getRemindFlag() {
		return remindFlag;
	}

	public void setRemindFlag(int remindFlag) {
		this.remindFlag = remindFlag;
	}

	public SipCallInfo getSipCallInfo() {
		return sipCallInfo;
	}

	public void setSipCallInfo(SipCallInfo sipCallInfo) {
		this.sipCallInfo = sipCallInfo;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getAllDuring() {
		return allDuring;
	}

	public void setAllDuring(long allDuring) {
		this.allDuring = allDuring;
	}

	public int getReceivedNumber() {
		return receivedNumber;
	}

	public void setReceivedNumber(int receivedNumber) {
		this.receivedNumber = receivedNumber;
	}

	public long getConferenceTime() {
		return conferenceTime;
	}

	public void setConferenceTime(long conferenceTime) {
		this.conferenceTime = conferenceTime;
	}

	public long getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(long connectTime) {
		this.connectTime = connectTime;
	}

	public String getCallrecordId() {
		return callrecordId;
	}

	public void setCallrecordId(String callrecordId) {
		this.callrecordId = callrecordId;
	}

	public String getSession2() {
		return session2;
	}

	public void setSession2(String session2) {
		this.session2 = session2;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getCurrentChair() {
		return currentChair;
	}

	public void setCurrentChair(String currentChair) {
		this.currentChair = currentChair;
	}

	public String getChairPassword() {
		return chairPassword;
	}

	public void setChairPassword(String chairPassword) {
		this.chairPassword = chairPassword;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	public void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}

	public String getAccessPassword() {
		return accessPassword;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	public int getHaveCallrecord() {
		return haveCallrecord;
	}

	public void setHaveCallrecord(int haveCallrecord) {
		this.haveCallrecord = haveCallrecord;
	}

	public String getRecordUrl() {
		return recordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}

	public String getConferenceType() {
		return conferenceType;
	}

	public void setConferenceType(String conferenceType) {
		this.conferenceType = conferenceType;
	}

	public boolean isRemindOver() {
		return remindOver;
	}

	public void setRemindOver(boolean remindOver) {
		this.remindOver = remindOver;
	}

	public long getRemindTimes() {
		return remindTimes;
	}

	public void setRemindTimes(long remindTimes) {
		this.remindTimes = remindTimes;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public long getDisconnectTime() {
		return disconnectTime;
	}

	public void setDisconnectTime(long disconnectTime) {
		this.disconnectTime = disconnectTime;
	}

	public int getDisplayNbrMode() {
		return displayNbrMode;
	}

	public void setDisplayNbrMode(int displayNbrMode) {
		this.displayNbrMode = displayNbrMode;
	}

	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public String getCallerNumType() {
		return callerNumType;
	}

	public void setCallerNumType(String callerNumType) {
		this.callerNumType = callerNumType;
	}

	public String getCalledNumbers() {
		return calledNumbers;
	}

	public void setCalledNumbers(String calledNumbers) {
		this.calledNumbers = calledNumbers;
	}

	public String getCalledNumTypes() {
		return calledNumTypes;
	}

	/**
	 * Splits calledNumTypes on commas and parses each piece as an int; for example, "0,1,0" gives
	 * [0, 1, 0]. A blank value gives an empty list. The result is a fresh ArrayList on each call,
	 * so callers may modify it.
	 */
	public List<Integer> getCalledNumTypeArray() {
		List<Integer> types = new ArrayList<Integer>();
		if (!StringUtil.isBlank(calledNumTypes)) {
			String[] typeStrs = calledNumTypes.split(",");
			// The try block wraps the whole loop, so the first bad piece ends parsing but keeps
			// what was already parsed. For example, "0,x,1" logs once and returns [0]. A piece
			// with spaces, such as " 1", also fails, because parseInt does not trim.
			try {
				for (String type : typeStrs) {
					types.add(Integer.parseInt(type));
				}
			} catch (NumberFormatException e) {
				LogUtil.print("转换号码类型出现异常");
			}
		}
		return types;
	}

	/**
	 * Splits called on commas. A blank value gives a new, modifiable ArrayList. Otherwise the
	 * result is a fixed-size Arrays.asList view, on which add or remove throws
	 * UnsupportedOperationException. String.split drops trailing empty pieces, so "a,b," gives [a,
	 * b], while "a,,b" gives [a, "", b].
	 */
	public List<String> getCalledArray() {
		List<String> list;
		if (StringUtil.isBlank(called)) {
			list = new ArrayList<String>();
		} else {
			String[] calledStrs = called.split(",");
			list = Arrays.asList(calledStrs);
		}
		return list;
	}

	/**
	 * Uses the same splitting as getCalledArray, but over calledName, with the same fixed-size
	 * result. A name that itself contains a comma becomes two entries and shifts every later
	 * position relative to getCalledArray.
	 */
	public List<String> getCalledNameArray() {
		List<String> list;
		if (StringUtil.isBlank(calledName)) {
			list = new ArrayList<String>();
		} else {
			String[] calledStrs = calledName.split(",");
			list = Arrays.asList(calledStrs);
		}
		return list;
	}

	public void setCalledNumTypes(String calledNumTypes) {
		this.calledNumTypes = calledNumTypes;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getVoiceName() {
		return voiceName;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public String getCallName() {
		return callName;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getCalled() {
		return called;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public List<CaasCallerStatus> getCallerStatus() {
		return callerStatus;
	}

	public void setCallerStatus(List<CaasCallerStatus> callerStatus) {
		this.callerStatus = callerStatus;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCallerSipPass() {
		return callerSipPass;
	}

	public void setCallerSipPass(String callerSipPass) {
		this.callerSipPass = callerSipPass;
	}
}
