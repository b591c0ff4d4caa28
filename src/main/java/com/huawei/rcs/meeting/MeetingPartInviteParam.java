/*
 * Groups the invitees for one meeting together with the caller's cookie into a single request
 * object.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * Invitation of several people into a running meeting (MeetingBaseApi.inviteParticipants).
 */
public class MeetingPartInviteParam implements Serializable {

    private String meetingId;

    private long cookie;

    private MeetingPartInviteInfo[] partInviteArray;

    public MeetingPartInviteParam(String meetingId, long cookie, MeetingPartInviteInfo[] partInviteArray) {
        this.meetingId = meetingId;
        this.cookie = cookie;
        // The array is stored by reference, not copied, and the getter returns that same array, so
        // later changes by the caller show in this param.
        this.partInviteArray = partInviteArray;
    }

    protected String getMeetingId() {
        return meetingId;
    }

    protected long getCookie() {
        return cookie;
    }

    protected MeetingPartInviteInfo[] getPartInviteArray() {
        return partInviteArray;
    }
}
