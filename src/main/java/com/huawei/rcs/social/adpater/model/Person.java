package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

/**
 * Profile of a user on a site.
 */
public class Person {

    @Key
    private String id;

    @Key
    private String displayName;

    /**
     * null when the profile JSON carries no image.
     */
    @Key
    private Image image;

    @Key
    private String url;

    public String getDisplayName() {
        return displayName;
    }
}
