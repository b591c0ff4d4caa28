/*
 * Describes one invitee sent inside MeetingPartInviteParam's array. The constructor sets every
 * field and there are no setters, so an instance does not change after construction; the protected
 * getters limit reading to the same package and subclasses.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One person to invite into a running meeting.
 */
public class MeetingPartInviteInfo implements Serializable {

    private String name;

    private String number;

    private String email;

    private String smsNumber;

    private String account;

    private String position;

    private int role;

    /** Join muted. */
    private boolean mute;

    /**
     * Arguments are stored as passed; no field is checked here, so null strings or any role value
     * are accepted.
     */
    public MeetingPartInviteInfo(String name, String number, String email, String smsNumber,
            String account, String position, int role, boolean mute) {
        this.name = name;
        this.number = number;
        this.email = email;
        this.smsNumber = smsNumber;
        this.account = account;
        this.position = position;
        this.role = role;
        this.mute = mute;
    }

    protected String getName() {
        return name;
    }

    protected String getNumber() {
        return number;
    }

    protected String getEmail() {
        return email;
    }

    protected String getSmsNumber() {
        return smsNumber;
    }

    protected String getAccount() {
        return account;
    }

    protected String getPosition() {
        return position;
    }

    protected int getRole() {
        return role;
    }

    protected boolean isMute() {
        return mute;
    }
}
