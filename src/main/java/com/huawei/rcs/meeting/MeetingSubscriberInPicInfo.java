/*
 * One sub-picture entry for Meeting.setMixedPicture and selectVideo, which write type,
 * currentDispSubCallId, the subCallIdArray length, index and then every sub call id, in that
 * order. subCallIdArray is stored by reference and must be non-null there, since its length is
 * read without a check.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingSubscriberInPicInfo implements Serializable
{

    private int index;
    private int type;
    private String subCallIdArray[];  
    private String currentDispSubCallId;

    public MeetingSubscriberInPicInfo(int index, int type, String subCallIdArray[], String currentDispSubCallId)
    {
        this.index = index;
        this.type = type;
        this.subCallIdArray = subCallIdArray;
        this.currentDispSubCallId = currentDispSubCallId;        
    }

    protected int getIndex()
    {
        return index;
    }

    protected int getType()
    {
        return type;
    }

    protected String[] getSubCallIdArray()
    {
        return subCallIdArray;
    }
    
    protected String getCurrentDispSubCallId()
    {
        return currentDispSubCallId;
    }
}
