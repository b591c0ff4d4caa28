/*
 * Request body that names a meeting session, the new chair and that chair's number type, for a
 * chair change.
 */
package com.zallevan.vcall.modules.meeting.dto.send;

public class ChangeChair {
    // 会议id
    private String session;
    // 主席
    private String chair;
    // 主席对应的号码类型
    private String numType;

    /**
     * No no-argument constructor is declared, so every instance starts with all three values
     * supplied.
     */
    public ChangeChair(String session, String chair, String numType) {
        this.session = session;
        this.chair = chair;
        this.numType = numType;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getChair() {
        return chair;
    }

    public void setChair(String chair) {
        this.chair = chair;
    }

    public String getNumType() {
        return numType;
    }

    public void setNumType(String numType) {
        this.numType = numType;
    }
}
