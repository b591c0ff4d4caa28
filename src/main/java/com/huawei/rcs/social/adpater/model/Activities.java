package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of activity entries of one user on one site, newest first.
 */
public class Activities {

    /**
     * 站点域名
     */
    @Key
    private String domain;

    /**
     * 用户ID
     */
    @Key
    private String uid;

    @Key
    private List<ActivityEntry> entries = new ArrayList<ActivityEntry>(0);

    public String getDomain() {
        return domain;
    }

    public Activities setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public Activities setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public List<ActivityEntry> getEntries() {
        return entries;
    }

    public Activities setEntries(List<ActivityEntry> entries) {
        this.entries = entries;
        return this;
    }

    public boolean isEntriesEmpty() {
        return entries == null || entries.isEmpty();
    }
}
