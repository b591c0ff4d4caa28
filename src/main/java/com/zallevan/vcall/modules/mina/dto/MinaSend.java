/*
 * Plain holder for the user id and domain that go into the login message; both stay null until
 * set.
 */
package com.zallevan.vcall.modules.mina.dto;

/**
 * 连接Mina后发送的登录信息: PhoneConn{"userId":..,"domain":..}
 */
public class MinaSend {

    private String userId;
    private String domain;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
