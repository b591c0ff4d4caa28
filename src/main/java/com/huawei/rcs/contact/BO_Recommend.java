package com.huawei.rcs.contact;

/**
 * An RCS user outside the phone book that the user may want to add: someone who added the user,
 * or found by address book discovery. Its id is negative, like the ids of strangers.
 */
public class BO_Recommend {
    private long id;
    private String onlyNumber;
    private String sipNumber;
    private String displayName;
    private boolean readFlag;
    private BO_Capability capability;
    private BO_Pres pres;

    /**
     * @param sipNumber the user part of the uri, the number shown
     */
    public BO_Recommend(long id, String onlyNumber, String sipNumber, String displayName, boolean readFlag) {
        // Capability and presence stay null until set. A phone entry made from such a
        // recommendation then shows the unknown status.
        this.id = id;
        this.onlyNumber = onlyNumber;
        this.sipNumber = sipNumber;
        this.displayName = displayName;
        this.readFlag = readFlag;
    }

    /**
     * The recommendation as a stranger's phone entry: its id serves as phone, contact and raw
     * contact id.
     */
    public static BO_Phone transferToPhone(BO_Recommend recommend) {
        // A null display name becomes "" in the phone entry, while getDisplayName here still
        // returns null.
        BO_Phone phone = new BO_Phone(recommend.getId(), recommend.getId(), recommend.getId(),
                recommend.getSipNumber(), recommend.getDisplayName(), 0, "", 1);
        // The capability and presence objects are shared, not copied. Later changes made through
        // setters on those objects show in both.
        phone.setCapability(recommend.getCapability());
        phone.setPres(recommend.getPres());
        return phone;
    }

    public long getId() {
        return id;
    }

    public String getOnlyNumber() {
        return onlyNumber;
    }

    public String getSipNumber() {
        return sipNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean getReadFlag() {
        return readFlag;
    }

    protected void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public BO_Capability getCapability() {
        return capability;
    }

    protected void setCapability(BO_Capability capability) {
        this.capability = capability;
    }

    public BO_Pres getPres() {
        return pres;
    }

    protected void setPres(BO_Pres pres) {
        this.pres = pres;
    }
}
