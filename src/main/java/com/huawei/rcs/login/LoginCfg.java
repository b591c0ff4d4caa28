package com.huawei.rcs.login;

/** How a login behaves: log in again by itself after a drop, keep the password. */
public class LoginCfg {
    /**
     * Both flags start false.
     */
    public boolean isAutoLogin;
    public boolean isRememberPassword;

    public LoginCfg() {
    }
}
