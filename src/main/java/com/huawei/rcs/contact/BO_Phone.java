package com.huawei.rcs.contact;

/**
 * One phone number of the phone book (or of a stranger, with negative ids) with what the contact
 * lists and searches need: names, sort key and its letter forms, company and email, capability,
 * presence and the match of the last search.
 */
public class BO_Phone {
    /**
     * Negative for strangers and recommendations, as the class comment says.
     * BO_Recommend.transferToPhone puts the same id in all three id fields.
     */
    private long id;
    private long contact_id;
    private long raw_contact_id;
    private String number;
    private String displayname;
    private int type;
    private String sortkey;
    private long photoId;
    private String company;
    private String email;
    /**
     * The constructor never sets this, so every new entry starts as having a number until
     * setHasPhoneNum(false).
     */
    private boolean hasPhoneNum = true;
    private BO_Capability capability;
    private BO_Pres pres;
    private SearchMatchInfo searchMatchInfo;
    /**
     * Caches derived from sortkey and displayname, where null means not computed yet. Only the
     * name can change after construction, so only setDisplayname resets them.
     */
    private String fullLetter;
    private String shortLetter;

    /**
     * A null display name or sort key is kept as "".
     */
    public BO_Phone(long id, long contactId, long rawContactId, String number, String displayname, int type,
            String sortkey, long photoId) {
        this.id = id;
        this.contact_id = contactId;
        this.raw_contact_id = rawContactId;
        this.number = number;
        // Kept non-null here and in setDisplayname, so the letter forms and comparisons never get
        // null.
        this.displayname = displayname == null ? "" : displayname;
        this.type = type;
        this.sortkey = sortkey == null ? "" : sortkey;
        this.photoId = photoId;
    }

    public long getId() {
        return id;
    }

    public long getContact_id() {
        return contact_id;
    }

    public String getNumber() {
        return number;
    }

    public String getDisplayname() {
        return displayname;
    }

    protected void setDisplayname(String displayname) {
        this.displayname = displayname == null ? "" : displayname;
        // The letter forms come from the name, so clearing them makes the getters recompute with
        // the new name on next use.
        fullLetter = null;
        shortLetter = null;
    }

    public int getType() {
        return type;
    }

    public String getSortkey() {
        return sortkey;
    }

    public long getPhotoId() {
        return photoId;
    }

    public String getCompany() {
        return company;
    }

    protected void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    protected void setEmail(String email) {
        this.email = email;
    }

    public boolean getHasPhoneNum() {
        return hasPhoneNum;
    }

    protected void setHasPhoneNum(boolean hasPhoneNum) {
        this.hasPhoneNum = hasPhoneNum;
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

    public SearchMatchInfo getSearchMatchInfo() {
        return searchMatchInfo;
    }

    protected void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }

    protected void clearSearchMatchInfo() {
        searchMatchInfo = null;
    }

    /**
     * @return the name spelled out syllable by syllable, separated by "`" (see SortkeyUtils)
     */
    public String getFullLetter() {
        // Computed on first use and kept until setDisplayname clears it.
        if (fullLetter == null) {
            fullLetter = SortkeyUtils.parseFullLetter(sortkey, displayname);
        }
        return fullLetter;
    }

    /**
     * @return the first letter of each syllable of the name (see SortkeyUtils)
     */
    public String getShortLetter() {
        if (shortLetter == null) {
            shortLetter = SortkeyUtils.parseShortLetter(sortkey, displayname);
        }
        return shortLetter;
    }

    /**
     * @return whether the number belongs to an RCS user (VoBB users excluded)
     */
    public boolean isRcsUser() {
        // A number with no capability data counts as non-RCS.
        return capability != null && capability.getRCSType() != CapabilityApi.USER_TYPE_NOT_RCS
                && capability.getRCSType() != CapabilityApi.USER_TYPE_VOBB;
    }

    /**
     * @return the status shown for the number (CapabilityApi.STAT_*), 255 when unknown
     */
    public int getStatus() {
        // With no capability known, the number is shown as unknown, not offline. Otherwise
        // CapqUtil must have been created, since getInstance() is used directly.
        if (capability == null) {
            return CapabilityApi.STAT_BUFF;
        }
        return CapqUtil.getInstance().getStatus(capability, pres);
    }
}
