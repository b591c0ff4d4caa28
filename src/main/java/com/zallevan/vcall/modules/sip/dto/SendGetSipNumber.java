/*
 * Request body with the meeting session id, the user id and an integer call type. callType is 0
 * unless setCallType is called.
 */
package com.zallevan.vcall.modules.sip.dto;

/**
 * Request for the SIP account a user joins a meeting's session with.
 */
public class SendGetSipNumber {
    private String sessionId;
    private String userId;
    private int callType;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}
