package com.huawei.rcs.message;

import java.io.Serializable;

/**
 * A participant of a group chat: display name and number or URI.
 */
public class Participant implements Serializable {

    private static final long serialVersionUID = 6209387781934624318L;

    private String name;

    private String uri;

    /**
     * No equals is defined: collections match participants by identity, not by uri.
     */
    public Participant(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
