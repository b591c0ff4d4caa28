/*
 * STAND-IN: the SIP/IMS login of the native call engine (com.huawei.sci), a device library that
 * is not rebuilt. No network: a login with a user name and password reports connecting, then
 * connected; a logout reports disconnecting, then disconnected. A test can make logins fail
 * (setAccepting(false)): the engine then reports connecting with reason 255. The engine starts
 * afresh (logged out, test controls at their defaults) when SciSys.initial runs.
 */
package com.huawei.sci;

public class SciLogin {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTING = 4;

    public static final int REASON_NONE = 0;
    public static final int REASON_LOGOUT = 1;
    public static final int REASON_FAILED = 0xff;

    private static int status = STATUS_IDLE;
    private static SciLoginUserInfo lastUser;
    private static SciLoginUserInfo curUser;
    private static boolean accepting = true;

    /** Logged out, no user, logins accepted at once. */
    static void reset() {
        status = STATUS_IDLE;
        lastUser = null;
        curUser = null;
        accepting = true;
    }

    public static int login(String userName, String password, String countryCode) {
        final SciLoginUserInfo u = new SciLoginUserInfo();
        u.userName = userName;
        u.password = password;
        u.countryCode = countryCode;
        change(STATUS_CONNECTING, REASON_NONE);
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                if (accepting && u.userName != null && u.userName.length() > 0
                        && u.password != null && u.password.length() > 0) {
                    lastUser = u;
                    curUser = u;
                    change(STATUS_CONNECTED, REASON_NONE);
                } else {
                    change(STATUS_CONNECTING, REASON_FAILED);
                }
            }
        }, 0);
        return 0;
    }

    public static int logout() {
        if (status == STATUS_IDLE || status == STATUS_DISCONNECTED || status == STATUS_DISCONNECTING) {
            return 0;
        }
        SciCall.endAll();
        change(STATUS_DISCONNECTING, REASON_LOGOUT);
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                curUser = null;
                change(STATUS_DISCONNECTED, REASON_LOGOUT);
            }
        }, 0);
        return 0;
    }

    public static int getStatus() {
        return status;
    }

    public static SciLoginUserInfo getLastUserInfo() {
        return lastUser;
    }

    /** The user logged in now, or null. */
    public static SciLoginUserInfo getCurUserInfo() {
        return status == STATUS_CONNECTED ? curUser : null;
    }

    /** Test control: whether logins succeed. */
    public static void setAccepting(boolean accept) {
        accepting = accept;
    }

    private static void change(int newStatus, int reason) {
        int old = status;
        status = newStatus;
        SciLoginCb.loginCbStatusChanged(old, newStatus, reason);
    }
}
