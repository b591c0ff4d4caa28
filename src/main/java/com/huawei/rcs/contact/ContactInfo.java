/*
 * Holds one number of a contact as a plain value. The constructor fixes the number and its phone
 * type. The database ids, RCS type, status, friend relation and note are filled in afterwards
 * through protected setters, so only this package or a subclass can change them.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * One number of a contact with its phone type (ContactsContract Phone.TYPE_*) and, when known, the
 * RCS user type, status, friend relation and note of its owner.
 */
public class ContactInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long contactId;
    private long rawContactId;
    private String contact;
    private int contactType;
    /**
     * Until setRCSType is called, the number counts as not an RCS user. Its status starts at
     * CapabilityApi.STAT_BUFF rather than 0.
     */
    private int rcsType = CapabilityApi.USER_TYPE_NOT_RCS;
    private int rcsStatus = CapabilityApi.STAT_BUFF;
    private int friendRelation;
    private String note;

    public ContactInfo(String contact, int contactType) {
        this.contact = contact;
        this.contactType = contactType;
    }

    public long getId() {
        return id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public long getContactId() {
        return contactId;
    }

    protected void setContactId(long contactId) {
        this.contactId = contactId;
    }

    protected void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    /**
     * @return the number
     */
    public String getContact() {
        return contact;
    }

    public int getContactType() {
        return contactType;
    }

    protected void setRCSType(int rcsType) {
        this.rcsType = rcsType;
    }

    protected void setRcsStatus(int rcsStatus) {
        this.rcsStatus = rcsStatus;
    }

    protected void setFriendRelation(int friendRelation) {
        this.friendRelation = friendRelation;
    }

    protected void setNote(String note) {
        this.note = note;
    }
}
