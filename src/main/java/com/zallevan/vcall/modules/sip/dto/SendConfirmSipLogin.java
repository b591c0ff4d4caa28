/*
 * Request body for confirming a SIP login, carrying only the sip string.
 */
package com.zallevan.vcall.modules.sip.dto;

public class SendConfirmSipLogin {
    private String sip;

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }
}
