/*
 * Holds one address-book entry from a meeting query. Every value is set once by the constructor,
 * and the class is Serializable so the object can be put into an Intent or Bundle.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One entry of the enterprise address book, as a meeting query returns it.
 */
public class MeetingContact implements Serializable {

    private String displayName;

    private String firstName;

    private String lastName;

    /** Office number. */
    private String openNumber;

    private String mobileNumber;

    private String email;

    private String uri;

    private int type;

    /**
     * Each argument is stored as given, without checks or copies; any string may be null.
     */
    public MeetingContact(String displayName, String firstName, String lastName, String openNumber,
            String mobileNumber, String email, String uri, int type) {
        this.displayName = displayName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.openNumber = openNumber;
        this.mobileNumber = mobileNumber;
        this.email = email;
        this.uri = uri;
        this.type = type;
    }
}
