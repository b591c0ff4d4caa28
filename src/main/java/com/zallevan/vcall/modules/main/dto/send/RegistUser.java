/*
 * Registration request that combines the token from code verification with the password, the
 * enterprise name and the user name. It implements Serializable with a fixed serialVersionUID of
 * 1. A serialized copy therefore stays readable only while the fields stay compatible.
 */
package com.zallevan.vcall.modules.main.dto.send;

import java.io.Serializable;

/**
 * 注册用户：验证通过后的令牌、密码、企业名称与用户名
 */
public class RegistUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    private String password;
    private String entName;
    private String userName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
