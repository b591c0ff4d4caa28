package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * What an activity is about: its text and attachments. objectType "photo" marks an entry with
 * an image.
 */
public class ActivityObject {

    @Key
    private String content;

    @Key
    private String objectType;

    /**
     * null when the JSON has no attachments; there is no empty default.
     */
    @Key
    private List<Attachments> attachments;

    public String getObjectType() {
        return objectType;
    }
}
