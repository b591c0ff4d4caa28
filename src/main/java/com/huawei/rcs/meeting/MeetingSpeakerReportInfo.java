/*
 * Holds a meeting's speaker report: a count and two arrays of participant ids and speaking flags.
 * The protected constructor stores the arrays by reference, while the getters return clones, so
 * changes made to a returned array do not reach the stored one.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingSpeakerReportInfo implements Serializable
{
    private String meetingId;
    private int count;
    private long partIdArray[];
    private boolean isSpeakingArray[];

    protected MeetingSpeakerReportInfo(String meetingId, int count, long partIdArray[], boolean isSpeakingArray[])
    {
        this.meetingId = meetingId;
        // count is stored as given; nothing checks it against either array's length, or the two
        // arrays against each other.
        this.count = count;

        this.partIdArray = partIdArray;
        this.isSpeakingArray = isSpeakingArray;
    }

    public String getMeetingId()
    {
        return meetingId;
    }

    public int getCount()
    {
        return count;
    }

    // get copy of the array instead of reference of the variable
    public long[] getPartIdArray()
    {
        return partIdArray == null? null:partIdArray.clone();       
    }

    public boolean[] getIsSpeakingArray()
    {
        return isSpeakingArray == null? null:isSpeakingArray.clone();
    }
}
