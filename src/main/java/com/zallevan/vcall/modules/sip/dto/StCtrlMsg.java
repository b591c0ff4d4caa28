package com.zallevan.vcall.modules.sip.dto;

/**
 * The "ob" of a pushed ST message: the SIP account to log in with, the meeting session and what to
 * do after the login (needAddCall: "0" nothing, "1" join the last meeting, "2" confirm the SIP
 * login, "3" report that the called side of a direct call has logged in); aboutUser is the user
 * the message is for, hostId the meeting's host and title the meeting's name.
 */
public class StCtrlMsg {
    /**
     * sip and sipPass are the account to log in with before needAddCall is acted on.
     */
    private String sip;
    private String sipPass;
    private String sessionId;
    /**
     * A string code, so compare it with "1".equals(...) and similar, not as an int.
     */
    private String needAddCall;
    private String aboutUser;
    private String hostId;
    private String title;

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getSipPass() {
        return sipPass;
    }

    public void setSipPass(String sipPass) {
        this.sipPass = sipPass;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNeedAddCall() {
        return needAddCall;
    }

    public void setNeedAddCall(String needAddCall) {
        this.needAddCall = needAddCall;
    }

    /**
     * The last three fields have getters only and are filled from the pushed message.
     */
    public String getAboutUser() {
        return aboutUser;
    }

    public String getHostId() {
        return hostId;
    }

    public String getTitle() {
        return title;
    }
}
