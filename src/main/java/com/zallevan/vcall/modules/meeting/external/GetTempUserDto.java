/*
 * Request body for getting a temporary joining account. It holds the session, the joining number
 * and the joiner's display name, each set separately by the caller and null until then.
 */
package com.zallevan.vcall.modules.meeting.external;

/**
 * 外部人员通过邀请函入会时，获取临时帐号的请求
 */
public class GetTempUserDto {
    // 会议id
    private String session;
    // 入会号码，终端（sip）入会时为空
    private String tel;
    // 入会人名称
    private String userName;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
