/*
 * Holds one contact's list-level data: ids, display name, sort key, RCS flag, status, note,
 * optional search-match info and a domain map. Setters are protected, so only this package or
 * subclasses fill the values. Callers read them through public getters. The photo is not stored
 * but fetched on each call from the ContactsManager singleton. The search-match getters fall back
 * to neutral values when no match info was set.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class ContactSummary {
	private long contactId;

	private String displayName;

	private long photoId;

	private String sortkey;

	private boolean isRcsUser;

	private int status;

	private String note;
	private SearchMatchInfo mSearchInfo;
	private HashMap<String, String> domains;
	
	public ContactSummary(){
	}

	public ContactSummary(long contactId, String displayName, long photoId, String sortkey, boolean isRcsUser, int status, String note) {
		super();
		this.contactId = contactId;
		this.displayName = displayName;
		this.photoId = photoId;
		this.sortkey = sortkey;
		this.isRcsUser = isRcsUser;
		this.status = status;
		this.note = note;
	}

	public long getContactId() {
		return contactId;
	}

	protected void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getPhotoId() {
		return photoId;
	}

	protected void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public String getSortkey() {
		return sortkey;
	}

	protected void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}

	public boolean isRcsUser() {
		return isRcsUser;
	}

	protected void setRcsUser(boolean isRcsUser) {
		this.isRcsUser = isRcsUser;
	}

	public int getStatus() {
		return status;
	}

	protected void setStatus(int status) {
		this.status = status;
	}

	public String getNote() {
		return note;
	}

	protected void setNote(String note) {
		this.note = note;
	}

	/**
	 * Each call asks ContactsManager for the bitmap by both contactId and photoId.
	 */
	public Bitmap getPhoto(Context context) {

		return ContactsManager.getInstance().getContactPhoto(contactId, photoId);
	}

	protected void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
		this.mSearchInfo = searchMatchInfo;
	}

	/**
	 * Begin and end are both 0 when no match info was set. That reads as an empty range at the
	 * start of the text.
	 */
	public int getSearchMatchBegin() {
		
		return mSearchInfo == null ? 0 : mSearchInfo.getBegin();
	}

	public int getSearchMatchEnd() {
		
		return mSearchInfo == null ? 0 : mSearchInfo.getEnd();
	}

	/**
	 * Returns an empty string rather than null when no match info is set.
	 */
	public String getSearchMatchContent() {
		
		return mSearchInfo == null ? "" : mSearchInfo.getContent();
	}
	/**
	 * Null unless setDomains was called. The stored map itself is returned, so a caller's changes
	 * show up here.
	 */
	public HashMap<String, String> getDomains() {
		return domains;
	}

	protected void setDomains(HashMap<String, String> domains) {
		this.domains = domains;
	}
}
