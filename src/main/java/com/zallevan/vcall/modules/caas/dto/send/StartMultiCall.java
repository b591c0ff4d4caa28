/*
 * Serializable request describing a multi-party call, voice notice or meeting to start. It says
 * who calls whom (caller/numCaller, called/numCalled, numTypes and callerNumType), the call kind,
 * whether the meeting starts now or is scheduled, and the reminder and display settings. The int
 * fields pair with the public constant groups at the top: alert flags, notify codes, call types,
 * conference types, display modes and called-number visibility.
 */
package com.zallevan.vcall.modules.caas.dto.send;

import com.zallevan.vcall.utils.StringUtil;

import java.io.Serializable;

public class StartMultiCall implements Serializable {

    /**
     * Values for alertBeforeStart.
     */
    public static final int MEETING_ALERT_BEFORE_START_YES = 1;// 会议开始前提醒
    public static final int MEETING_ALERT_BEFORE_START_NO = 0;// 会议开始前不提醒
    private static final long serialVersionUID = 4536071642820480279L;
    /**
     * Notify codes are plain enumerated values, not bit flags. MAIL (1) | SMS (2) gives 3, which
     * is NOTICE, so combined modes use their own codes 4 to 7. DEFAULT and MAIL both equal 1, so a
     * stored 1 matches either name.
     */
    public static final int MEETING_NOTIFY_TYPE_NONE = 0; // 开始前不提醒
    public static final int MEETING_NOTIFY_TYPE_DEFAULT = 1; // 默认提醒
    public static final int MEETING_NOTIFY_TYPE_MAIL = 1;// 邮件
    public static final int MEETING_NOTIFY_TYPE_SMS = 2;// 短信
    public static final int MEETING_NOTIFY_TYPE_NOTICE = 3;// 语音通知
    public static final int MEETING_NOTIFY_TYPE_MAIL_NOTICE = 4;// 邮件+语音
    public static final int MEETING_NOTIFY_TYPE_MAIL_SMS = 5;// 邮件+短信
    public static final int MEETING_NOTIFY_TYPE_SMS_NOTICE = 6;// 短信+语音通知
    public static final int MEETING_NOTIFY_TYPE_ALL = 7;// 全部方式（邮箱、短信、语音）

    /**
     * Values for callType. The history fragment opens the call detail screen for 0 and 8 and the
     * notice detail screen for any other type. It queries history with 10 to cover all types.
     */
    public static final int CALL_TYPE_MULTI_CALL = 0;
    public static final int CALL_TYPE_VOICE_NOTICE = 1;
    public static final int CALL_TYPE_VOICE_MEETING = 2;
    public static final int CALL_TYPE_VIDEO_MEETING = 3;
    public static final int CALL_TYPE_DIRECTOR_CALL = 8; // 指挥呼叫

    /**
     * Values for conferenceType; the field comment names only 1 and 2, while CYCLE adds 3.
     */
    public static final int CONFERENCE_TYPE_NOW = 1;
    public static final int CONFERENCE_TYPE_SCHEDULE = 2;
    public static final int CONFERENCE_TYPE_CYCLE = 3;

    /**
     * Values for displayNbrMode.
     */
    public static final int DISPLAY_NUM_ENTERPRISE = 0;// 以企业号码显示（包括私有企业号码）
    public static final int DISPLAY_NUM_PERSONAL = 1;// 以个人号码显示（包括单位电话，手机号码）

    public static final int SHOW_CALLED_NO = 0;
    public static final int SHOW_CALLED_YES = 1;

    // 会议名
    private String callName;

    // 通话号码
    private String called;

    private String caller;

    // sip号码类型
    private String numTypes = "-1";

    // 通话类型
    private int callType;

    private String numCalled;

    // 呼叫号码
    private String numCaller;

    // 1普通会议，会议立即开始 2预约会议
    private int conferenceType;

    private long conferenceTime;

    private long remindTimes;

    // 参加人显示模式 0：以企业号码显示（包括私有企业号码）1：以个人号码显示（包括：单位电话，手机号码）
    private int displayNbrMode;

    // 是否主动提醒会议开始 0:不主动提醒 1：主动提醒
    private int alertBeforeStart;

    private long startTime;

    // 会议id
    private String session;

    // 是否开启提醒 0：无提醒 1：提醒
    private int remindFlag;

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

    public int getConferenceType() {
        return conferenceType;
    }

    public void setConferenceType(int conferenceType) {
        this.conferenceType = conferenceType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getConferenceTime() {
        return conferenceTime;
    }

    public void setConferenceTime(long conferenceTime) {
        this.conferenceTime = conferenceTime;
    }

    public long getRemindTimes() {
        return remindTimes;
    }

    public void setRemindTimes(long remindTimes) {
        this.remindTimes = remindTimes;
    }

    /**
     * Caller-side sip number type; unlike numTypes, it starts as null.
     */
    private String callerNumType;

    public String getCallerNumType() {
        return callerNumType;
    }

    public void setCallerNumType(String callerNumType) {
        this.callerNumType = callerNumType;
    }

    public String getNumTypes() {
        return numTypes;
    }

    public void setNumTypes(String numTypes) {
        this.numTypes = numTypes;
    }


    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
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

    public String getNumCalled() {
        return numCalled;
    }

    /**
     * Whitespace is stripped after null2blank, as in setNumCaller, so "1 2 3" becomes "123".
     * caller and called are kept as given.
     */
    public void setNumCalled(String numCalled) {
        this.numCalled = StringUtil.null2blank(numCalled).replaceAll("\\s", "");
    }

    public String getNumCaller() {
        return numCaller;
    }

    public void setNumCaller(String numCaller) {
        this.numCaller = StringUtil.null2blank(numCaller).replaceAll("\\s", "");
    }

    public int getDisplayNbrMode() {
        return displayNbrMode;
    }

    public void setDisplayNbrMode(int displayNbrMode) {
        this.displayNbrMode = displayNbrMode;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
