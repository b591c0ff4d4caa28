/*
 * Immutable holder pairing a conference id and cookie with a list of MeetingAgendaParam entries
 * and a count. agendaCount is stored as passed, not derived from agendaList, so the two can
 * differ. getAgendaList returns the stored list itself, so a caller's changes show up here.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingAgendaInfo implements Serializable
{
    private String conferenceId;
    private long cookie;
    private List<MeetingAgendaParam> agendaList;
    private int agendaCount;

    public MeetingAgendaInfo(String conferenceId, long cookie, List<MeetingAgendaParam> agendaList, int agendaCount)
    {
        this.conferenceId = conferenceId;
        this.cookie = cookie;
        this.agendaList = agendaList;
        this.agendaCount = agendaCount;
    }

    public String getConferenceId()
    {
        return conferenceId;
    }

    public long getCookie()
    {
        return cookie;
    }

    public List<MeetingAgendaParam> getAgendaList()
    {
        return agendaList;
    }

    public int getAgendaCount()
    {
        return agendaCount;
    }
}
