package com.huawei.rcs.pubgroup;

/**
 * A member to invite while creating a group: its uri and the invitation text sent with it.
 */
public class MemberAddParam {
    private String uri;
    private String info;

    public MemberAddParam() {
    }

    public MemberAddParam(String uri, String info) {
        this.uri = uri;
        this.info = info;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
