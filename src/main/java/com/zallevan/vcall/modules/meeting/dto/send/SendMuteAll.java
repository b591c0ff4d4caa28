/*
 * Request body to mute or unmute every attendee of a session; an unset type is 0, which unmutes.
 */
package com.zallevan.vcall.modules.meeting.dto.send;

/**
 * 会议全体静音
 */
public class SendMuteAll {
    // 会议id
    private String session;
    // 静音类型 1：静音 0：取消静音
    private int type;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
