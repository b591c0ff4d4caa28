/*
 * Request holding the session and workId of one history record; the list fragment fills both from
 * the tapped record before asking for its details.
 */
package com.zallevan.vcall.modules.caas.dto.send;

public class GetCaasHistoryInfo {

    private String workId;

    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
