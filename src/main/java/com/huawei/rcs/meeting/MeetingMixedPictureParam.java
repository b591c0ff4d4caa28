/*
 * Input to Meeting.setMixedPicture: image type, switch mode, switch time and an array of
 * MeetingSubscriberInPicInfo, plus a cookie and meeting id. setMixedPicture reads only the first
 * four and uses the Meeting object's own meetingId and cookie. The array is kept by reference and
 * must be non-null to be sent.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingMixedPictureParam implements Serializable 
{

    private long cookie;
    private String meetingId;
    private int imageType;
    private int switchMode;
    private int switchTime;
    private MeetingSubscriberInPicInfo[] subInPicInfoArray;

    public MeetingMixedPictureParam(long cookie, String meetingId, int imageType, int switchMode, int switchTime, MeetingSubscriberInPicInfo[] subInPicInfoArray)
    {
        this.cookie = cookie;
        this.meetingId = meetingId;
        this.imageType = imageType;
        this.switchMode = switchMode;
        this.switchTime = switchTime;
        this.subInPicInfoArray = subInPicInfoArray;
    }

    protected long getCookie()
    {
        return cookie;
    }

    protected String getMeetingId()
    {
        return meetingId;
    }

    protected int getImageType()
    {
        return imageType;
    }

    protected int getSwitchMode()
    {
        return switchMode;
    }

    protected int getSwitchTime()
    {
        return switchTime;
    }

    protected MeetingSubscriberInPicInfo[] getSubInPicInfoArray()
    {
        return subInPicInfoArray;
    }
}
