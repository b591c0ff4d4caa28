package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * Parameters of a conference login (MeetingBaseApi.login / loginConference).
 */
public class MeetingLoginParam implements Serializable {

    private String meetingId;

    /** Chair or guest password of the meeting. */
    private String password;

    private String pinCode;

    /** Address of the conference control server. */
    private String serverIP;

    /** Name shown to the other participants. */
    private String userName;

    private boolean attendAudio;

    private boolean attendData;

    private String language;

    /** Caller's tag, given back in every result of this meeting. */
    private long cookie;

    /**
     * Stored as given. The cookie comes back unchanged in every result of this meeting, so the
     * caller can match results to this login.
     */
    public MeetingLoginParam(String meetingId, String password, String pinCode, String serverIP,
            String userName, boolean attendAudio, boolean attendData, String language, long cookie) {
        this.meetingId = meetingId;
        this.password = password;
        this.pinCode = pinCode;
        this.serverIP = serverIP;
        this.userName = userName;
        this.attendAudio = attendAudio;
        this.attendData = attendData;
        this.language = language;
        this.cookie = cookie;
    }

    /**
     * Getters are protected, so only this package and subclasses read these values.
     */
    protected String getMeetingId() {
        return meetingId;
    }

    protected String getPassword() {
        return password;
    }

    protected String getPinCode() {
        return pinCode;
    }

    protected String getServerIP() {
        return serverIP;
    }

    protected String getUserName() {
        return userName;
    }

    protected boolean isAttendAudio() {
        return attendAudio;
    }

    protected boolean isAttendData() {
        return attendData;
    }

    protected String getLanguage() {
        return language;
    }

    protected long getCookie() {
        return cookie;
    }
}
