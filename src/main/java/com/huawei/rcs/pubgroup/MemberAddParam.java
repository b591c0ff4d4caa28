package com.huawei.rcs.pubgroup;

/**
 * A member to invite while creating a group: its uri and the invitation text sent with it.
 */
public class MemberAddParam {
    private String uri;
    private String info;

    /**
     * Neither value is checked; a null uri or info is stored as given.
     */
    public MemberAddParam(String uri, String info) {
        this.uri = uri;
        this.info = info;
    }

    public String getUri() {
        return uri;
    }

    public String getInfo() {
        return info;
    }
}
