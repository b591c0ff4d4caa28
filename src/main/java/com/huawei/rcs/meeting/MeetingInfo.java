/*
 * Holds a scheduled meeting's details: subject, language, timing, size, media and encryption
 * settings, passwords, access number and attendees. Subject, language, start time, length, time
 * zone, size, media type, encryption mode, auto invite, allow record, attendee list, template id
 * and schedule name have public setters. Meeting id, sub meeting id, passwords, remaining time,
 * state, cycle type, account id and access number have protected setters or come from the
 * protected full constructor. The class only holds data and makes no calls.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingInfo implements Serializable {
	
	private String subject;        
	private String language;
	private String meetingId;
	private int subMeetingId;
	private String chairPassword;
	private String guestPassword;
	private String startTime;
	private String remainTime;
	private long length;
	private int timeZone;
	private int size;
	private int mediaType;
	private int encryptMode;
	private int state;    
	private boolean cycleType;
	private int templateId;
	private String scheduleName;
	private String accountId;
	private boolean autoInvite;
	private boolean allowRecord;
	private String accessNumber;
	
	/**
	 * Held by reference: the constructors, setter and getter pass the same List object, so edits
	 * through any of them are shared.
	 */
	private List<Attendee> attendeeList;

	/**
	 * Default constructor
	 */
	public MeetingInfo() {
		// These assignments equal Java's defaults, so the object starts as if they were absent;
		// meetingId, passwords, state and the other unlisted fields rely on the implicit defaults.
		subject = null;            
		startTime = null;
		timeZone = 0;
		length = 0;
		size = 0;
		mediaType = 0;
		encryptMode = 0;
		templateId = 0;
		language = null;
		attendeeList = null;
		autoInvite = false;
		allowRecord = false;
		accountId = null;
	}

	/**
	 * Sets the ten values given and forces autoInvite and allowRecord to false. meetingId,
	 * passwords, state, scheduleName, accessNumber and accountId stay null or 0 until package code
	 * sets them.
	 */
	public MeetingInfo(String subject, String startTime, int timeZone,
			long length, int size, int mediaType, int encryptMode,
			int templateId, String language, List<Attendee> attendeeList) {
		this.subject = subject;
		this.startTime = startTime;
		this.timeZone = timeZone;
		this.length = length;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.templateId = templateId;
		this.language = language;
		this.attendeeList = attendeeList;
		this.autoInvite = false;
		this.allowRecord = false;
	}

	 public String getSubject() {
		    return subject;
	    }

	 public void setSubject(String subject) {
		    this.subject = subject;
	 }

	 public String getLanguage() {
		   return language;
	 }

	 public void setLanguage(String language) {
		    this.language = language;
	 }

	 public String getStartTime() {
		   return startTime;
	 }

	 public void setStartTime(String startTime) {
		   this.startTime = startTime;
	 }

	 public long getLength() {
		   return length;
	 }

	 public void setLength(long length) {
		   this.length = length;
	 }

	 public int getTimeZone() {
		   return timeZone;
	 }

	 public void setTimeZone(int timeZone) {
		   this.timeZone = timeZone;
	 }

	 public int getSize() {
		   return size;
	 }

	 public void setSize(int size) {
		   this.size = size;
	 }

	 public int getMediaType() {
		   return mediaType;
	 }

	 public void setMediaType(int mediaType) {
		    this.mediaType = mediaType;
	 }

	 public int getEncryptMode() {
	    return encryptMode;
	 }

	 public void setEncryptMode(int encryptMode) {
		   this.encryptMode = encryptMode;
	 }

	 public boolean isAutoInvite() {
		   return autoInvite;
	 }

	 public void setAutoInvite(boolean autoInvite) {
		    this.autoInvite = autoInvite;
	 }

	 public boolean isAllowRecord() {
		   return allowRecord;
	 }

	 public void setAllowRecord(boolean allowRecord) {
		    this.allowRecord = allowRecord;
	 }

	 public List<Attendee> getAttendeeList() {
		   return attendeeList;
     }

	 public void setAttendeeList(List<Attendee> attendeeList) {
		    this.attendeeList = attendeeList;
	 }
	
	 public int getSubMeetingId() {
		 return subMeetingId;
	 }
	 
	 protected void setSubMeetingId(int subMeetingId) {
		 this.subMeetingId = subMeetingId;
	 }
	 
	 public String getChairPassword() {
		   return chairPassword;
	 }
	 
	 protected void setChairPassword(String chairPassword) {
		 this.chairPassword = chairPassword;
	 }
		 
	 public String getGuestPassword() {
		 return guestPassword;
	 }
	 
	 protected void setGuestPassword(String guestPassword) {
		 this.guestPassword = guestPassword;
	 }
	
	 public String getRemainTime() {
		 return remainTime;
	 }
		
	 protected void setRemainTime(String remainTime) {
		 this.remainTime = remainTime;
	 }

	 public int getState() {
		 return state;
	 }
		
	 protected void setState(int state) {
		 this.state = state;
	 }
	 
	public boolean isCycleType() {
		return cycleType;
	}

	protected void setCycleType(boolean cycleType) {
		this.cycleType = cycleType;
	}

	/**
	 * getTemplateId is protected while setTemplateId is public, so callers outside the package can
	 * set the template but not read it back.
	 */
	protected int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public String getAccountId() {
		return accountId;
	}

	protected void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	public String getMeetingId() {
		return this.meetingId;
	}
	
	protected void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	
	
	/**
	 * Sets every field except templateId, which stays 0; the explicit super() only runs Object's
	 * constructor.
	 */
	protected MeetingInfo(long length, int timeZone, int size, int mediaType,
			int encryptMode, int state, boolean cycleType, boolean autoInvite,
			boolean allowRecord, String subject, String language,
			String meetingId, int subMeetingId, String chairPassword,
			String guestPassword, String startTime, String remainTime,
			String scheduleName, String accessNumber, String accountId,
			List<Attendee> attendeeList) {
		super();
		this.length = length;
		this.timeZone = timeZone;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.state = state;
		this.cycleType = cycleType;
		this.autoInvite = autoInvite;
		this.allowRecord = allowRecord;
		this.subject = subject;
		this.language = language;
		this.meetingId = meetingId;
		this.subMeetingId = subMeetingId;
		this.chairPassword = chairPassword;
		this.guestPassword = guestPassword;
		this.startTime = startTime;
		this.remainTime = remainTime;
		this.scheduleName = scheduleName;
		this.accessNumber = accessNumber;
		this.accountId = accountId;
		this.attendeeList = attendeeList;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	protected void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}
}
