package com.zallevan.vcall.config.model;

/**
 * One service address of the server's list: its id, whether it is on (0 = off) and its address.
 */
public class ServerConfig {
    private String sid;
    /**
     * 0 means off, and an unset state is also 0.
     */
    private int state;
    /**
     * The address itself; sid says which service it belongs to.
     */
    private String value;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
