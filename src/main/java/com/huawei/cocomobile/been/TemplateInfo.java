/*
 * Holds a conference template's name, subject, media type, duration, cycle flag, attendee string
 * and maximum count as plain fields with no validation.
 */
package com.huawei.cocomobile.been;

public class TemplateInfo
{

	private String name;
	private String subject;
	private String mediaType;
	private long duration;
	private boolean cycleType;
	private String attendese;
	private int maxNum;
	/**
	 * Leaves the strings null, duration and maxNum at 0, and cycleType false.
	 */
	public TemplateInfo()
	{
		
	}
	public void setMediaType(String mediaType)
	{
		this.mediaType = mediaType;
	}
	public String getMediaType()
	{
		return mediaType;
	}
	public void setDuration(long duration)
	{
		this.duration = duration;
	}
	public long getDuration()
	{
		return duration;
	}
	public void setCycleType(boolean cycleType)
	{
		this.cycleType = cycleType;
	}
	public boolean isCycleType()
	{
		return cycleType;
	}
	/**
	 * The parameter is named name, but it sets the subject field; the name field is changed only
	 * by setName.
	 */
	public void setSubject(String name)
	{
		this.subject = name;
	}
	public String getSubject()
	{
		return subject;
	}
	public void setAttendese(String attendese)
	{
		this.attendese = attendese;
	}
	public String getAttendese()
	{
		return attendese;
	}
	public int getMaxNum()
	{
		return maxNum;
	}
	public void setMaxNum(int maxNum)
	{
		this.maxNum = maxNum;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	
}
