package com.huawei.rcs.contact;

import java.util.HashMap;

/**
 * Value holder for one contact row in a list or search result; it has no synchronisation, so
 * callers share instances only on one thread or guard them themselves.
 */
public class _ContactSummary {
	private long contactId;
	private String displayName;
	private long photoId;
	private String sortkey;
	private boolean isRcsUser;
	private int status;
	private String note;
	private SearchMatchInfo mSearchInfo;
    private HashMap<String, String> domains;

	/**
	 * Defaults: photoId -1 and status 0xff stand apart from the zero values a real row could hold,
	 * and domains starts as an empty map rather than null.
	 */
	public _ContactSummary() {
		contactId = 0;
		displayName = null;
		photoId = -1;
		sortkey = null;
		isRcsUser = false;
		status = 0xff;
		note = null;
        domains = new HashMap<String, String>();
	}

	/**
	 * Only the identity, name, photo and sort fields come from the caller; the RCS flag, status,
	 * note and domains get the same defaults as the no-argument constructor.
	 */
	public _ContactSummary(long Id, String name, long photoId, String sortkey) {
		contactId = Id;
		displayName = name;
		this.photoId = photoId;
		this.sortkey = sortkey;
		isRcsUser = false;
		status = 0xff;
		note = null;
        domains = new HashMap<String, String>();
	}

	/**
	 * @return the contactId
	 */
	public long getContactId() {
		return contactId;
	}

	/**
	 * @param contactId
	 *            the contactId to set
	 */
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the photoId
	 */
	public long getPhotoId() {
		return photoId;
	}

	/**
	 * @param photoId
	 *            the photoId to set
	 */
	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	/**
	 * @return the sortkey
	 */
	public String getSortkey() {
		return sortkey;
	}

	/**
	 * @param sortkey
	 *            the sortkey to set
	 */
	public void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}

	/**
	 * @return the isRcsUser
	 */
	public boolean isRcsUser() {
		return isRcsUser;
	}

	/**
	 * @param isRcsUser
	 *            the isRcsUser to set
	 */
	public void setRcsUser(boolean isRcsUser) {
		this.isRcsUser = isRcsUser;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

    protected SearchMatchInfo getSearchMatchInfo() {
        return mSearchInfo;
    }

	public void clearSearchMatchInfo() {
		mSearchInfo = null;
	}

	public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
		mSearchInfo = searchMatchInfo;
	}

	/**
	 * With no match info set, begin and end are both 0, so an empty range is returned instead of a
	 * null dereference.
	 */
	public int getSearchMatchBegin() {
		return (mSearchInfo == null) ? 0 : mSearchInfo.getBegin();
	}

	public int getSearchMatchEnd() {
		return (mSearchInfo == null) ? 0 : mSearchInfo.getEnd();
	}

	public String getSearchMatchContent() {
		// Returns an empty string, not null, when no match info is set.
		return (mSearchInfo == null) ? "" : mSearchInfo.getContent();
	}
    
    /**
     * Returns the live map, so changes by the caller show up in this object.
     */
    public HashMap<String, String> getDomains() {
        return domains;
    }
    
    /**
     * Stores the given map as is; passing null makes later getDomains calls return null.
     */
    public void setDomains(HashMap<String, String> domains) {
        this.domains = domains;
    }
}
