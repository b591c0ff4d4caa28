package com.zallevan.vcall.modules.caas.dto.send;

/**
 * Tells the server that the called side of a one-to-one SIP call has logged in its SIP account.
 */
public class SendCalledLoginSuccess {

    /**
     * Names the call whose called side has logged in.
     */
    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
