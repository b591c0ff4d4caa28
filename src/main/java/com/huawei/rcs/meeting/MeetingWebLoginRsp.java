/*
 * Carries the answer a meeting management server gives to a login as one serializable object, and
 * each field is set once from the matching constructor argument.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * What the meeting management server answers to a login.
 */
public class MeetingWebLoginRsp implements Serializable {

    private String meetingBridgeDns;

    private String imServerAddr;

    private String sipUri;

    private String sipServerAddr;

    private String sipServerPort;

    private String imUsername;

    /**
     * The server port is an int, while sipServerPort is kept as a String, so the two ports reach
     * this object in different forms.
     */
    private int serverPort;

    private String[] downloadUrls;

    private String phoneConnectXCfData;

    private String pcConnectXCfData;

    /**
     * Stores each argument as given. The downloadUrls array is kept by reference, so later changes
     * the caller makes to that array also show through this object.
     */
    public MeetingWebLoginRsp(String meetingBridgeDns, String imServerAddr, String sipUri,
            String sipServerAddr, String sipServerPort, String imUsername, int serverPort,
            String[] downloadUrls, String phoneConnectXCfData, String pcConnectXCfData) {
        this.meetingBridgeDns = meetingBridgeDns;
        this.imServerAddr = imServerAddr;
        this.sipUri = sipUri;
        this.sipServerAddr = sipServerAddr;
        this.sipServerPort = sipServerPort;
        this.imUsername = imUsername;
        this.serverPort = serverPort;
        this.downloadUrls = downloadUrls;
        this.phoneConnectXCfData = phoneConnectXCfData;
        this.pcConnectXCfData = pcConnectXCfData;
    }
}
