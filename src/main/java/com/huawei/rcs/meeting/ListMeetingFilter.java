/*
 * Bundles the parameters of a meeting list request. It holds a bitmask of result fields to return,
 * a sort direction, a list of ListMeetingCondition clauses, a page index and size, and whether
 * meetings the user was invited to are included. The constructor stores all six values as given,
 * and the protected getters hand them back unchanged.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class ListMeetingFilter implements Serializable {
	/**
	 * The field constants are distinct powers of two from 0x1 to 0x800, so any subset can be OR-ed
	 * into resultField; START_TIME 0x1 | SUBJECT 0x2 | STATE 0x10 gives 0x13.
	 */
	public static final int MEETING_LIST_RESULT_FIELD_START_TIME = 0x1;
	public static final int MEETING_LIST_RESULT_FIELD_SUBJECT = 0x2;
	public static final int MEETING_LIST_RESULT_FIELD_MEETINGID = 0x4;
	public static final int MEETING_LIST_RESULT_FIELD_SUB_MEETINGID = 0x8;
	public static final int MEETING_LIST_RESULT_FIELD_STATE = 0x10;
	public static final int MEETING_LIST_RESULT_FIELD_LENGTH = 0x20;
	public static final int MEETING_LIST_RESULT_FIELD_TIMEZONE = 0x40;
	public static final int MEETING_LIST_RESULT_FIELD_SCHEDULER_NAME = 0x80;
	public static final int MEETING_LIST_RESULT_FIELD_MEDIA_TYPE = 0x100;
	public static final int MEETING_LIST_RESULT_FIELD_TOTAL_SIZE = 0x200;
	public static final int MEETING_LIST_RESULT_FIELD_ACCOUNT_ID = 0x400;
	public static final int MEETING_LIST_RESULT_FIELD_ACCESS_NUMBER = 0x800;
	private int resultField;
	private boolean ascend;
	private int pageIndex;
	private int pageSize;
	private boolean includeInvitedMeeting;
	/**
	 * The list is held by reference, so later changes the caller makes to it show through
	 * getConditionList.
	 */
	private List<ListMeetingCondition> conditionList;

	public ListMeetingFilter(int resultFieldTemp, boolean ascendTemp,
			List<ListMeetingCondition> conditionListTemp, int pageIndexTemp,
			int pageSizeTemp, boolean includeInvitedMeetingTemp) {
		resultField = resultFieldTemp;
		ascend = ascendTemp;
		conditionList = conditionListTemp;
		pageIndex = pageIndexTemp;
		pageSize = pageSizeTemp;
		includeInvitedMeeting = includeInvitedMeetingTemp;
	}

	protected int getResultField() {
		return resultField;
	}

	protected boolean isAscend() {
		return ascend;
	}

	protected int getPageIndex() {
		return pageIndex;
	}

	protected int getPageSize() {
		return pageSize;
	}

	protected boolean isIncludeInvitedMeeting() {
		return includeInvitedMeeting;
	}

	protected List<ListMeetingCondition> getConditionList() {
		return conditionList;
	}

}
