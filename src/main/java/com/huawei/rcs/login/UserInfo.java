package com.huawei.rcs.login;

/** The account a login uses. */
public class UserInfo {
    /**
     * login passes username, password and countryCode to the engine.
     */
    public String username;
    public String password;
    public String countryCode;
    public String authname;

    public UserInfo() {
    }
}
