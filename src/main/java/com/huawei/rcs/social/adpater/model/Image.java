package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

/**
 * Image details. Each field stays null when the JSON omits it.
 */
public class Image {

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

    public Image setHeight(Long height) {
        this.height = height;
        return this;
    }

    public String getType() {
        return type;
    }

    public Image setType(String type) {
        this.type = type;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Image setUrl(String url) {
        this.url = url;
        return this;
    }

    public Long getWidth() {
        return width;
    }

    public Image setWidth(Long width) {
        this.width = width;
        return this;
    }
}
