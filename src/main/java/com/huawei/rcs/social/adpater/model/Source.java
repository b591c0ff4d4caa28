package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

/**
 * The site an activity comes from.
 */
public class Source {

    /**
     * 站点域名
     */
    @Key
    private String domain;

    /**
     * null when the activity JSON names no site.
     */
    public String getDomain() {
        return domain;
    }
}
