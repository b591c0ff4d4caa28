/*
 * Holds one saved login as a serializable bean: user name, password, remember-password and
 * auto-login flags, and a meeting nickname, with plain getters and setters and no checks.
 */
package com.huawei.cocomobile.config;

import java.io.Serializable;

public class Account implements Serializable {

    /**
     * Keep this value fixed so instances serialized earlier still deserialize after the class
     * changes.
     */
    private static final long serialVersionUID = -4183257841698341150L;

    /**
     * 用户名
     */
    private String mName = "";

    /**
     * 密码
     */
    private String mPassword = "";

    /**
     * 是否记住密码
     */
    private boolean mRemember;
    
    /**
     * 是否自动登录
     */
    private boolean mAutoLogin;
    
    /**
     * 会议昵称
     */
    private String nickName;

    public void setName(String name) {
        mName = name;
    }

    /**
     * Returns an empty string, not null, unless setName was given null; getNickName instead
     * returns null until its setter runs.
     */
    public String getName() {
        return mName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setRemember(boolean remember) {
        mRemember = remember;
    }

    public boolean isRemember() {
        return mRemember;
    }

    public boolean isAutoLogin() {
        return mAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.mAutoLogin = autoLogin;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
