/*
 * Request body asking which layout template a session currently shows; the constructor takes the
 * session id.
 */
package com.zallevan.vcall.modules.meeting.dto.send;

/**
 * 会议占位界面模板查询
 */
public class GetShownTemplate {
    // 会议id
    private String session;

    public GetShownTemplate(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
