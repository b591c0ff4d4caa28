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

    /**
     * Starts as an empty list; isEntriesEmpty treats a null list as empty too.
     */
    @Key
    private List<ActivityEntry> entries = new ArrayList<ActivityEntry>(0);

    public String getDomain() {
        return domain;
    }

    public String getUid() {
        return uid;
    }

    public List<ActivityEntry> getEntries() {
        return entries;
    }

    /**
     * Use this rather than getEntries().isEmpty(), which throws when entries is null.
     */
    public boolean isEntriesEmpty() {
        return entries == null || entries.isEmpty();
    }
}
