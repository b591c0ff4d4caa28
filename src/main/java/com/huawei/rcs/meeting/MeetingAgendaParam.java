package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One item of a meeting agenda.
 */
public class MeetingAgendaParam implements Serializable {

    /**
     * startTime is kept as text and is not parsed here.
     */
    private String startTime;

    private String content;

    /** Duration in minutes. */
    private long length;

    /** Position in the agenda. */
    private int index;

    /** Progress of the item as the server reports it. */
    private int status;

    /**
     * Stored as given; length is in minutes, and index and status are not range-checked.
     */
    public MeetingAgendaParam(String startTime, String content, long length, int index, int status) {
        this.startTime = startTime;
        this.content = content;
        this.length = length;
        this.index = index;
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getContent() {
        return content;
    }

    public long getLength() {
        return length;
    }

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return status;
    }
}
