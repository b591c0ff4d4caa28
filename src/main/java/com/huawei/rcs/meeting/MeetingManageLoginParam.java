/*
 * Carries the user, password, server address and cookie of a management-server login. The values
 * are fixed by the constructor and read back through protected getters, so only classes in the
 * same package or subclasses can read them.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * Parameters of a login to the meeting management server (MeetingManageApi.login).
 */
public class MeetingManageLoginParam implements Serializable {

    private String userName;

    private String password;

    private String serverIP;

    private long cookie;

    public MeetingManageLoginParam(String userName, String password, String serverIP, long cookie) {
        this.userName = userName;
        this.password = password;
        this.serverIP = serverIP;
        this.cookie = cookie;
    }

    protected String getUserName() {
        return userName;
    }

    protected String getPassword() {
        return password;
    }

    protected String getServerIP() {
        return serverIP;
    }

    protected long getCookie() {
        return cookie;
    }
}
