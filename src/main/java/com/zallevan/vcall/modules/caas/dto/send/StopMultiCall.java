package com.zallevan.vcall.modules.caas.dto.send;

/**
 * Request to end a multi-party call or meeting for everyone.
 */
public class StopMultiCall {

    private String session;

    /**
     * Leaves session null until setSession is called.
     */
    public StopMultiCall() {
    }

    public StopMultiCall(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
