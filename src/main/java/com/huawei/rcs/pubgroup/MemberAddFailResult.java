package com.huawei.rcs.pubgroup;

import java.io.Serializable;

/**
 * A member that could not be invited when a group was created, with the server's reason.
 */
public class MemberAddFailResult implements Serializable {
    /**
     * Kept fixed so that serialized results stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String uri;
    private String failInfo;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setFailInfo(String failInfo) {
        this.failInfo = failInfo;
    }
}
