package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * A number as the SDK reports it: its contact, name, phone type, sort key and photo, the owner's
 * capabilities and presence, RCS user type (ContactApi.USER_TYPE_*), the status shown, the real
 * (reachability) and service status, and the match of the last search. Serializable, since it is
 * sent with EVENT_PHONEINFO_CHANGED.
 */
public class Phone implements Serializable {

    /**
     * Keep unchanged: a Phone sent with EVENT_PHONEINFO_CHANGED is read back with this value. The
     * Capability, Presence and SearchMatchInfo fields are serialized with it, so their classes
     * must be serializable too.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long contactId;
    private String number;
    private String displayname;
    private int type;
    private String sortkey;
    private long photoid;
    private Capability capability;
    private Presence pres;
    /**
     * Until set: not an RCS user, and all three statuses CapabilityApi.STAT_BUFF.
     */
    private int RCSType = CapabilityApi.USER_TYPE_NOT_RCS;
    private int status = CapabilityApi.STAT_BUFF;
    private int realStatus = CapabilityApi.STAT_BUFF;
    private int serviceStatus = CapabilityApi.STAT_BUFF;
    private SearchMatchInfo searchMatchInfo;

    /**
     * Only the number is given; id, contact id and photo id stay 0 and the other fields null or at
     * their defaults until the protected setters fill them in.
     */
    public Phone(String number) {
        this.number = number;
    }

    protected void setId(long id) {
        this.id = id;
    }

    protected void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getNumber() {
        return number;
    }

    public String getDisplayname() {
        return displayname;
    }

    protected void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public int getType() {
        return type;
    }

    protected void setType(int type) {
        this.type = type;
    }

    protected void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    protected void setPhotoid(long photoid) {
        this.photoid = photoid;
    }

    protected void setCapability(Capability capability) {
        this.capability = capability;
    }

    public Presence getPres() {
        return pres;
    }

    protected void setPres(Presence pres) {
        this.pres = pres;
    }

    public int getRCSType() {
        return RCSType;
    }

    protected void setRCSType(int RCSType) {
        this.RCSType = RCSType;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    protected void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    protected void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    protected void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }
}
