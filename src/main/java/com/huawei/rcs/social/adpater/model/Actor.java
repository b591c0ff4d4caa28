package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

/**
 * The user who made an activity.
 */
public class Actor {

    @Key
    private String id;

    @Key
    private String displayName;

    @Key
    private Image image;

    @Key
    private String url;

    public String getId() {
        return id;
    }

    public Actor setId(String id) {
        this.id = id;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Actor setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public Image getImage() {
        return image;
    }

    public Actor setImage(Image image) {
        this.image = image;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Actor setUrl(String url) {
        this.url = url;
        return this;
    }
}
