/*
 * Data class for a full-size image, mapped from the JSON keys height, type, url and width through
 * the google-api-client @Key annotation, with setters that return this so calls chain. Height and
 * width are Long objects and stay null until set.
 */
package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

public class FullImage {
    @Key
    private Long height;

    @Key
    private String type;

    @Key
    private String url;

    @Key
    private Long width;

    public Long getHeight() {
        return height;
    }

    public FullImage setHeight(Long height) {
        this.height = height;
        return this;
    }

    public String getType() {
        return type;
    }

    public FullImage setType(String type) {
        this.type = type;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public FullImage setUrl(String url) {
        this.url = url;
        return this;
    }

    public Long getWidth() {
        return width;
    }

    public FullImage setWidth(Long width) {
        this.width = width;
        return this;
    }

}
