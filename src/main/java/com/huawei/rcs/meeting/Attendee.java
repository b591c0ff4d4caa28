package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * An invited attendee of a scheduled meeting or template.
 */
public class Attendee implements Serializable {

    /**
     * Serializable without a fixed version id, so renaming or retyping fields breaks reading
     * instances serialized before.
     */
    private String name;

    private String number;

    /** Number of the left screen of a three-screen terminal. */
    private String leftNumber;

    /** Number of the right screen of a three-screen terminal. */
    private String rightNumber;

    /** Number the meeting notice goes to by SMS. */
    private String smsNumber;

    private String email;

    private String accountId;

    private String accountName;

    /** MeetingBaseApi.MEETING_ROLE_TYPE_GUEST or MEETING_ROLE_TYPE_CHAIRMAN. */
    private int role;

    /**
     * Values are stored without checks, so any string may be null and role may hold any int.
     */
    public Attendee(String name, String number, String leftNumber, String rightNumber,
            String smsNumber, String email, String accountId, String accountName, int role) {
        this.name = name;
        this.number = number;
        this.leftNumber = leftNumber;
        this.rightNumber = rightNumber;
        this.smsNumber = smsNumber;
        this.email = email;
        this.accountId = accountId;
        this.accountName = accountName;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getLeftNumber() {
        return leftNumber;
    }

    public String getRightNumber() {
        return rightNumber;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getRole() {
        return role;
    }
}
