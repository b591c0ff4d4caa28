/*
 * Request body to start or stop recording a session; a new instance has type 0, which means stop.
 */
package com.zallevan.vcall.modules.meeting.dto.send;

/**
 * 会议录音
 */
public class SendVoiceRecord {
    // 会议id
    private String session;
    // 录音类型 1：开始 0：停止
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
