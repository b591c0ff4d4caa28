package com.zallevan.vcall.modules.caas.dto.send;

/**
 * State report of a one-to-one SIP call: 1 connected, -1 failed, 0 finished (also the heartbeat).
 */
public class DirectCalledStatus {

    private String session;

    /**
     * 0 is sent both when the call ends and as the heartbeat, so 0 alone does not show the call is
     * over.
     */
    private int state;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
