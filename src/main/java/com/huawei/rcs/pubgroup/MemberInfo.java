package com.huawei.rcs.pubgroup;

import java.io.Serializable;

/**
 * One member of a public group: its uri, whether it owns the group, its membership status
 * (PUBGROUP_MEMBER_STATUS_ACTIVE or _PENDING) and the name it shows in the group.
 */
public class MemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uri;
    /**
     * false until setIsOwner(true) is called.
     */
    private boolean isOwner;
    /**
     * PUBGROUP_MEMBER_STATUS_ACTIVE or _PENDING once set; 0 before setStatus is called.
     */
    private int status;
    /**
     * The member's name inside this group only; null until set.
     */
    private String myDisplayName;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMyDisplayName() {
        return myDisplayName;
    }

    public void setMyDisplayName(String myDisplayName) {
        this.myDisplayName = myDisplayName;
    }
}
