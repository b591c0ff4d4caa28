/*
 * Describes one meeting in a list result: its id and sub-meeting id, subject, scheduler name,
 * start time as a string, access number, account id, time zone, length, size, media type, state
 * and a multistream flag. The twelve-argument constructor fills every field except
 * multistreamFlag, which keeps its default of 0 until setMultistreamFlag is called. That setter is
 * public, unlike the other setters, so code outside the package can change the flag after
 * construction.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListMeetingResultInfo implements Serializable {
	private String startTime;
	private String meetingId;
	private int subMeetingId;
	private String subject;
	private String schedulerName;
	private int timeZone;
	private long length;
	private String accessNumber;
	private int size;
	private int mediaType;
	private int state;
	private String accountId;
	private int multistreamFlag;
	
	/**
	 * This constructor is public and empty, so every field starts as null or 0. Only the protected
	 * setters, plus the public setMultistreamFlag, can fill it.
	 */
	@SuppressWarnings("unused")
	public ListMeetingResultInfo() {}

	/**
	 * Arguments follow this signature's order, not the order the fields are declared in. The id
	 * comes first and startTime fifth, so a caller who copied the field order would store the
	 * start time as meetingId.
	 */
	protected ListMeetingResultInfo(String meetingIdTemp, int subMeetingIdTemp,
			String subjectTemp, String schedulerNameTemp,
			String startTimeTemp, String accessNumberTemp,
			String accountIdTemp, int timeZoneTemp, long lengthTemp,
			int sizeTemp, int mediaTypeTemp, int stateTemp) {
		meetingId = meetingIdTemp;
		subMeetingId = subMeetingIdTemp;
		subject = subjectTemp;
		schedulerName = schedulerNameTemp;
		startTime = startTimeTemp;
		accessNumber = accessNumberTemp;
		timeZone = timeZoneTemp;
		length = lengthTemp;
		size = sizeTemp;
		mediaType = mediaTypeTemp;
		state = stateTemp;
		accountId = accountIdTemp;
	}

	public int getTimeZone() {
		return timeZone;
	}

	@SuppressWarnings("unused")
	protected void setTimeZone(int timeZoneTemp) {
		timeZone = timeZoneTemp;
	}

	public int getSize() {
		return size;
	}

	@SuppressWarnings("unused")
	protected void setSize(int sizeTemp) {
		size = sizeTemp;
	}

	public int getMediaType() {
		return mediaType;
	}

	@SuppressWarnings("unused")
	protected void setMediaType(int mediaTypeTemp) {
		mediaType = mediaTypeTemp;
	}

	public int getState() {
		return state;
	}

	@SuppressWarnings("unused")
	protected void setState(int stateTemp) {
		state = stateTemp;
	}

	public long getLength() {
		return length;
	}

	@SuppressWarnings("unused")
	protected void setLength(long lengthTemp) {
		length = lengthTemp;
	}

	public String getSubject() {
		return subject;
	}

	@SuppressWarnings("unused")
	protected void setSubject(String subjectTemp) {
		subject = subjectTemp;
	}

	public String getSchedulerName() {
		return schedulerName;
	}

	@SuppressWarnings("unused")
	protected void setSchedulerName(String schedulerNameTemp) {
		schedulerName = schedulerNameTemp;
	}

	public String getStartTime() {
		return startTime;
	}

	@SuppressWarnings("unused")
	protected void setStartTime(String startTimeTemp) {
		startTime = startTimeTemp;
	}

	public String getMeetingId() {
		return meetingId;
	}

	@SuppressWarnings("unused")
	protected void setMeetingId(String meetingIdTemp) {
		meetingId = meetingIdTemp;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	@SuppressWarnings("unused")
	protected void setAccessNumber(String accessNumberTemp) {
		accessNumber = accessNumberTemp;
	}

	public String getAccountId() {
		return accountId;
	}

	@SuppressWarnings("unused")
	protected void setAccountId(String accountIdTemp) {
		accountId = accountIdTemp;
	}

	public int getSubMeetingId() {
		return subMeetingId;
	}

	@SuppressWarnings("unused")
	protected void setSubMeetingId(int subMeetingIdTemp) {
		subMeetingId = subMeetingIdTemp;
	}

	/**
	 * Returns 0 unless setMultistreamFlag has been called, because neither constructor sets this
	 * field.
	 */
	public int getMultistreamFlag() {
		return multistreamFlag;
	}

	public void setMultistreamFlag(int multistreamFlagTemp) {
		multistreamFlag = multistreamFlagTemp;
	}
	
}
