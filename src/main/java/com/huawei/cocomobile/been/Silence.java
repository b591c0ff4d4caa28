/*
 * Groups a conference key, a call Id and a boolean operation flag, with no logic beyond getters
 * and setters.
 */
package com.huawei.cocomobile.been;

public class Silence
{
    private ConferenceKey conferenceKey;

    private String callId;

    /**
     * Defaults to false; the class only stores the flag and gives no meaning to true.
     */
    private boolean operation;

    public ConferenceKey getConferenceKey()
    {
        return conferenceKey;
    }

    public void setConferenceKey(ConferenceKey conferenceKey)
    {
        this.conferenceKey = conferenceKey;
    }

    public String getCallId()
    {
        return callId;
    }

    public void setCallId(String callId)
    {
        this.callId = callId;
    }

    public boolean isOperation()
    {
        return operation;
    }

    public void setOperation(boolean operation)
    {
        this.operation = operation;
    }
}
