package com.huawei.rcs.common;

import java.io.Serializable;

/**
 * The other side of a message or a group member: display name, number and URI. It travels inside
 * messages put into Intents, so it is Serializable.
 */
public class PeerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String number;

    private String uri;

    public PeerInfo(String number) {
        // Name and uri stay null, so getUri() returns the number.
        this.number = number;
    }

    public PeerInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public PeerInfo(String name, String number, String uri) {
        this.name = name;
        this.number = number;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The URI set for the peer; a peer known only by its number is addressed by that number.
     */
    public String getUri() {
        // Example: new PeerInfo("1234") gives getUri() "1234", while toString prints uri=null
        // because it shows the field itself.
        return uri == null ? number : uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "PeerInfo[name=" + name + ", number=" + number + ", uri=" + uri + "]";
    }
}
