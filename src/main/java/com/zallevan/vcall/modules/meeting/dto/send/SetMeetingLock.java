/*
 * Request body to lock or unlock a meeting. Both values are required by the constructor, and the
 * setters let the same object be changed before sending.
 */
package com.zallevan.vcall.modules.meeting.dto.send;

/**
 * 设置会议是否锁定
 */
public class SetMeetingLock {
    // 会议id
    private String session;
    // 是否锁定
    private boolean lock;

    public SetMeetingLock(String session, boolean lock) {
        this.session = session;
        this.lock = lock;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
