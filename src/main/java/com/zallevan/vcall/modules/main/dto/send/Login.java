/*
 * Login request body. The caller must encode password before setting it, because this class only
 * stores it. clientType and version describe the terminal making the request.
 */
package com.zallevan.vcall.modules.main.dto.send;

/**
 * 登录请求：用户ID、编码后的密码、终端信息与版本
 */
public class Login {
    private String userId;
    private String password;
    private String clientType;
    private String version;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
