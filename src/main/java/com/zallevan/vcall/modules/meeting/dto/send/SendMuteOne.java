/*
 * Request body for muting or unmuting one participant of a meeting: session id, user id, number
 * types, the operated participant's number and an int mute type.
 */
package com.zallevan.vcall.modules.meeting.dto.send;

public class SendMuteOne {
    // 解除静音
    public static final int MUTE_TYPE_RESUME = 0;
    // 静音
    public static final int MUTE_TYPE_MUTE = 2;
    // 会议id
    private String session;
    // 用户id
    private String outOff;
    // 用户号码类型
    private String numTypes;
    // 静音类型
    private int type;
    // 被操作人号码
    private String numOutOff;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getOutOff() {
        return outOff;
    }

    public void setOutOff(String outOff) {
        this.outOff = outOff;
    }

    public String getNumTypes() {
        return numTypes;
    }

    public void setNumTypes(String numTypes) {
        this.numTypes = numTypes;
    }

    public String getNumOutOff() {
        return numOutOff;
    }

    public void setNumOutOff(String numOutOff) {
        this.numOutOff = numOutOff;
    }

    /**
     * The two constants give 0 for resume and 2 for mute; setType accepts any int without checking
     * it, and a new instance's type is 0, equal to MUTE_TYPE_RESUME.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
