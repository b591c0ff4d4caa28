/*
 * Pairs a mobile number with a remote code for a verification request, with plain getters and
 * setters and no checks.
 */
package com.zallevan.vcall.modules.main.dto.send;

public class VerifyCode{
    private String mobile;
    private String remoteCode;

    public String getRemoteCode() {
        return remoteCode;
    }

    public void setRemoteCode(String remoteCode) {
        this.remoteCode = remoteCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
