package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

/**
 * Embeddable media of an attachment (e.g. a video player).
 */
public class Embed {

    /**
     * Each field stays null when the JSON omits it.
     */
    @Key
    private String type;

    @Key
    private String url;
}
