/*
 * Represents one filter clause for a meeting list request. It holds a key that chooses which
 * meeting attribute to test, a string value to compare against, and a match type that says how to
 * compare. All three are fixed at construction and read back through protected getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListMeetingCondition implements Serializable {
	/**
	 * Keys and match types are consecutive codes, not bit flags, so each condition holds one of
	 * each; for example key 1 with match 4 pairs SUBJECT with LIKE.
	 */
	public static final int MEETING_LIST_CONDITION_KEY_TYPE_MEETINGID = 0;
	public static final int MEETING_LIST_CONDITION_KEY_TYPE_SUBJECT = 1;
	public static final int MEETING_LIST_CONDITION_KEY_TYPE_STATE = 2;
	public static final int MEETING_LIST_CONDITION_KEY_TYPE_START_TIME = 3;
	public static final int MEETING_LIST_CONDITION_KEY_TYPE_SCHEDULER_NAME = 4;
	public static final int MEETING_MATCH_TYPE_EQUAL = 0;
	public static final int MEETING_MATCH_TYPE_UNEQUAL = 1;
	public static final int MEETING_MATCH_TYPE_MORE = 2;
	public static final int MEETING_MATCH_TYPE_LESS = 3;
	public static final int MEETING_MATCH_TYPE_LIKE = 4;

	private int key;
	private String value;
	private int matchType;

	public ListMeetingCondition(int keyTemp, String valueTemp, int matchTypeTemp) {
		key = keyTemp;
		value = valueTemp;
		matchType = matchTypeTemp;
	}

	protected int getMatchType() {
		return matchType;
	}

	protected int getKey() {
		return key;
	}

	protected String getValue() {
		return value;
	}
}
