/*
 * Request body naming, by session id alone, the scheduled meeting to delete.
 */
package com.zallevan.vcall.modules.meeting.dto.send;

/**
 * 删除预约会议
 */
public class RemoveMeeting {
    // 会议id
    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
