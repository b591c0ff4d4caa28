package com.zallevan.vcall.modules.caas.dto.send;

/**
 * Reports a SIP account that could not log in, with what went wrong.
 */
public class SubmitErrorSip {

    private String sip;

    /**
     * What went wrong, as text.
     */
    private String des;

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
