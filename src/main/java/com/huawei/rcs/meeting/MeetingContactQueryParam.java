/*
 * Carries a contact query for a meeting: id and cookie, keyword, query and sort fields, sort
 * order, start index and return count. All values are fixed in the constructor except phoneMode,
 * which has its own setter. The getters are protected, so only package code or subclasses read the
 * values back.
 */
package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

public class MeetingContactQueryParam implements Serializable
{
    /**
     * Sort order codes; sortOrder is stored without checking that it is one of these.
     */
    public static final int MEETING_CONTACT_SORTODER_ASC = 0;
    public static final int MEETING_CONTACT_SORTODER_DESC = 1;    

    //query param data
    private String meetingId;
    private long cookie;
    private String keyword;
    private String queryField;
    private String sortField;
    private int sortOrder;
    private int startIndex;
    private int returnCount;
    /**
     * Starts at Integer.MAX_VALUE rather than 0, so getPhoneMode returns that value until
     * setPhoneMode is called.
     */
    private int phoneMode = Integer.MAX_VALUE;

    public MeetingContactQueryParam(String meetingId, long cookie, String keyword, String queryField, String sortField, int sortOrder, int startIndex, int returnCount)
    {
        this.meetingId = meetingId;
        this.cookie = cookie;
        this.keyword = keyword;
        this.queryField = queryField;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.startIndex = startIndex;
        this.returnCount = returnCount;
    }

    protected String getMeetingId()
    {
        return meetingId;
    }

    protected long getCookie()
    {
        return cookie;
    }

    protected String getKeyword()
    {
        return keyword;
    }

    protected String getQueryField()
    {
        return queryField;
    }

    protected String getSortField()
    {
        return sortField;
    }

    protected int getSortOrder()
    {
        return sortOrder;
    }

    protected int getStartIndex()
    {
        return startIndex;
    }

    protected int getReturnCount()
    {
        return returnCount;
    }
    
    /**
     * Logs the new value at debug level before storing it; no range check is made.
     */
    public void setPhoneMode(int phoneMode) {
    	LogApi.d("MeetingContactQueryParam", "setPhoneMode = " + phoneMode);    	
		this.phoneMode = phoneMode;
	}
	protected int getPhoneMode() {
		return phoneMode;
	}
}
