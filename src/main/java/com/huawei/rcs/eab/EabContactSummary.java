package com.huawei.rcs.eab;

/**
 * EAB contact summary.
 */
public class EabContactSummary {
    /**
     * Holds CONTACT_TYPE_ENTERPRISE or CONTACT_TYPE_CUSTOM, which delete calls use to choose the
     * native request.
     */
    private int contactType;
    private String name;
    private String uri;
    private String account;
    private String sortkey;

    /**
     * Setters are protected, so only this package fills in summaries and outside callers see them
     * read-only.
     */
    protected void setContactType(int contactType) {
        this.contactType = contactType;
    }

    /**
     * get contact type
     *
     * @return contact type
     */
    public int getContactType() {
        return contactType;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /**
     * get name
     *
     * @return contact name
     */
    public String getName() {
        return name;
    }

    protected void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * get contact uri
     *
     * @return contact uri
     */
    public String getUri() {
        return uri;
    }

    protected void setAccount(String account) {
        this.account = account;
    }

    /**
     * get contact account
     *
     * @return contact account
     */
    public String getAccount() {
        return account;
    }

    protected void setSortKey(String sortkey) {
        this.sortkey = sortkey;
    }

    /**
     * get sort key
     *
     * @return sort key
     */
    public String getSortKey() {
        return sortkey;
    }
}
