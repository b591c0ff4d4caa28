package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * Common part of a meeting result broadcast: which meeting and request it is for and how it
 * ended (cmdResult 0 = done; cmdResultCode carries the server's code, e.g.
 * MeetingBaseApi.MEETING_ERROR_LOGIN_AUTHEN_FAIL).
 */
public class MeetingEventBaseInfo implements Serializable {

    private String meetingId;

    /** The cookie the request was made with. */
    private long cookie;

    private int cmdResult;

    private int cmdResultCode;

    public MeetingEventBaseInfo(String meetingId, long cookie, int cmdResult, int cmdResultCode) {
        this.meetingId = meetingId;
        this.cookie = cookie;
        this.cmdResult = cmdResult;
        this.cmdResultCode = cmdResultCode;
    }

    /**
     * 0 means done; for other values getCmdResultCode gives the server's code.
     */
    public int getCmdResult() {
        return cmdResult;
    }

    public int getCmdResultCode() {
        return cmdResultCode;
    }
}
