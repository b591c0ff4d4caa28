/*
 * Holds a reminder type and three long reminder times, which can be filled with preset defaults at
 * construction.
 */
package com.huawei.cocomobile.been;

public class Reminder
{
    /**
     * These fields have package access, so other classes in this package can read and write them
     * without the accessors.
     */
    long reminderTimeFrist;
    
    long reminderTimeSecond;
    
    long reminderTimerThird;
    
    String reminderType = null;
    
    /**
     * Leaves all three times at 0 and the type null.
     */
    public Reminder()
    {
    	
    }
    
    public Reminder(String reminderType,boolean addDeaultTime)
    {
    	this.reminderType=reminderType;
    	// With true, the three times become 10, 30 and 60 minutes in milliseconds: 10*60*1000 =
    	// 600000, then 1800000 and 3600000. With false they stay 0.
    	if(addDeaultTime)
    	{
    		this.reminderTimeFrist=10 * 60 * 1000;
            this.reminderTimeSecond=30 * 60 * 1000;
            this.reminderTimerThird=60 * 60 * 1000;
    	}
    	
    	
    }

	public long getReminderTimeFrist() 
	{
		return reminderTimeFrist;
	}

	public void setReminderTimeFrist(long reminderTimeFrist) 
	{
		this.reminderTimeFrist = reminderTimeFrist;
	}

	public long getReminderTimeSecond() 
	{
		return reminderTimeSecond;
	}

	public void setReminderTimeSecond(long reminderTimeSecond) 
	{
		this.reminderTimeSecond = reminderTimeSecond;
	}

	public long getReminderTimerThird() 
	{
		return reminderTimerThird;
	}

	public void setReminderTimerThird(long reminderTimerThird) 
	{
		this.reminderTimerThird = reminderTimerThird;
	}

	public String getReminderType() 
	{
		return reminderType;
	}

	public void setReminderType(String reminderType) 
	{
		this.reminderType = reminderType;
	}
    
    

    
}
