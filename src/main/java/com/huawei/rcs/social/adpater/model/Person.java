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

    @Key
    private Image image;

    @Key
    private String url;

    public String getId() {
        return id;
    }

    public Person setId(String id) {
        this.id = id;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Person setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public Image getImage() {
        return image;
    }

    public Person setImage(Image image) {
        this.image = image;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Person setUrl(String url) {
        this.url = url;
        return this;
    }
}
