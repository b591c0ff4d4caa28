/*
 * Asks the server to text a verification code to mobile. The request carries a temporary token and
 * the picture code the user typed, so a temporary token must already be held.
 */
package com.zallevan.vcall.modules.main.dto.send;

/**
 * 请求发送短信验证码：临时令牌、手机号与图片验证码
 */
public class SendVerifyCode {
    private String tempToken;
    private String mobile;
    private String imgCode;

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
