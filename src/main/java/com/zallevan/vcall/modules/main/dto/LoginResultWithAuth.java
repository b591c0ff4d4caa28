/*
 * Carries the login reply: the session token and a nested UserInfo. UserInfo holds the user id,
 * the enterprise domain and a UserParam of settings. UserInfo is a static nested class, so a JSON
 * parser can create it without an outer instance. Each getter returns whatever was stored, so an
 * absent field reads as null.
 */
package com.zallevan.vcall.modules.main.dto;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * 登录返回：令牌与用户信息
 */
public class LoginResultWithAuth extends BaseResultWithAuth {
    private String token;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The logged-in user: id (user@domain), the enterprise's domain and its parameters.
     */
    public static class UserInfo {
        private String id;
        private String domain;
        private UserParam param;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public UserParam getParam() {
            return param;
        }

        public void setParam(UserParam param) {
            this.param = param;
        }
    }
}
