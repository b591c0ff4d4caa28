/*
 * Holds one conference participant's identity, role, media and state flags as a mutable bean with
 * no validation. Subscriber.toParticipant fills most of its fields from a Subscriber, always
 * setting the share flag to false and copying the subscriber Id into both participantID and
 * subscriberId. Fields it does not copy (updateTime, participantType, isBroadcast, regionId,
 * isReqModerator, handsState, screenType) keep their defaults of null, 0 or false unless set
 * elsewhere. toString prints only seven of the fields.
 */
package com.huawei.cocomobile.been;

public class Participant
{
    /**
     * <Participant Id>
     */
    private String participantID;

    /**
     * <used to identify newest data information version>
     */
    private String updateTime;

    /**
     * <participant name>
     */
    private String name;

    /**
     * <ccc subscriber Id>
     */
    private String subscriberId;

    /**
     * <participant role>
     */
    private String role;

    /**
     * <participant state>
     */
    private int state;

    /**
     * <PSTN or VOIP>
     */
    private String participantType;

    /**
     * <mediatype>
     */
    private String mediaTypes;

    /**
     * <attend time>
     */
    private long attendTime;

    /**
     * <is can listen>
     */
    private boolean canListen;

    /**
     * <is mute>
     */
    private boolean isMute;

    /**
     * <is allow other paticipant to send video>
     */
    private boolean allowVideo;

    /**
     * <is rollcall>
     */
    private boolean isRollcalled;

    /**
     * <has token ring>
     */
    private boolean hasTokenRing;

    /**
     * <is share>
     */
    private boolean isShare;

    /**
     * <if is in broadcast state>
     */
    private boolean isBroadcast;

    /**
     * <is speaking or not>
     */
    private boolean isSpeaking;

    /**
     * <region Id>
     */
    private int regionId;

    /**
     * <whether request moderator operate or not>
     */
    private boolean isReqModerator;

    /**
     * <The state of Raise Hands, value is Raised, or None>
     */
    private String handsState;

    /**
     * <callId of call participant>
     */
    private String callId;
    /**
     * <screen type>
     */
    private String screenType;

    /**
     * Subscriber.toParticipant copies this from the subscriber's viewedCallId; it is null until
     * set.
     */
    private String viewedCallId;
    
    public String getParticipantID()
    {
        return participantID;
    }

    /**
     * When built by Subscriber.toParticipant this receives the subscriber Id, the same value
     * setSubscriberId gets, so the two getters match unless one is set again later.
     */
    public void setParticipantID(String participantID)
    {
        this.participantID = participantID;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSubscriberId()
    {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId)
    {
        this.subscriberId = subscriberId;
    }

    public String getRole()
    {
        return role;
    }

    public void setRole(String role)
    {
        this.role = role;
    }

    /**
     * The int state has no range check here; a Participant that is never given a state reports 0.
     */
    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getParticipantType()
    {
        return participantType;
    }

    public void setParticipantType(String participantType)
    {
        this.participantType = participantType;
    }

    public String getMediaTypes()
    {
        return mediaTypes;
    }

    public void setMediaTypes(String mediaTypes)
    {
        this.mediaTypes = mediaTypes;
    }

    /**
     * No unit is enforced here; Subscriber.toParticipant copies the subscriber's attendTime
     * unchanged, and an unset value is 0.
     */
    public long getAttendTime()
    {
        return attendTime;
    }

    public void setAttendTime(long attendTime)
    {
        this.attendTime = attendTime;
    }

    public boolean isCanListen()
    {
        return canListen;
    }

    public void setCanListen(boolean canListen)
    {
        this.canListen = canListen;
    }

    public boolean isMute()
    {
        return isMute;
    }

    public void setMute(boolean isMute)
    {
        this.isMute = isMute;
    }

    public boolean isAllowVideo()
    {
        return allowVideo;
    }

    public void setAllowVideo(boolean allowVideo)
    {
        this.allowVideo = allowVideo;
    }

    public boolean isRollcalled()
    {
        return isRollcalled;
    }

    public void setRollcalled(boolean isRollcalled)
    {
        this.isRollcalled = isRollcalled;
    }

    public boolean isHasTokenRing()
    {
        return hasTokenRing;
    }

    public void setHasTokenRing(boolean hasTokenRing)
    {
        this.hasTokenRing = hasTokenRing;
    }

    /**
     * Subscriber.toParticipant always passes false here, so a converted participant is not marked
     * as sharing until a later setShare(true).
     */
    public boolean isShare()
    {
        return isShare;
    }

    public void setShare(boolean isShare)
    {
        this.isShare = isShare;
    }

    public boolean isBroadcast()
    {
        return isBroadcast;
    }

    public void setBroadcast(boolean isBroadcast)
    {
        this.isBroadcast = isBroadcast;
    }

    public boolean isSpeaking()
    {
        return isSpeaking;
    }

    public void setSpeaking(boolean isSpeaking)
    {
        this.isSpeaking = isSpeaking;
    }

    public int getRegionId()
    {
        return regionId;
    }

    public void setRegionId(int regionId)
    {
        this.regionId = regionId;
    }

    public boolean isReqModerator()
    {
        return isReqModerator;
    }

    public void setReqModerator(boolean isReqModerator)
    {
        this.isReqModerator = isReqModerator;
    }

    public String getHandsState()
    {
        return handsState;
    }

    /**
     * The value is stored as given; nothing restricts it to the values named in the field comment,
     * and null is accepted.
     */
    public void setHandsState(String handsState)
    {
        this.handsState = handsState;
    }

    public String getCallId()
    {
        return callId;
    }

    public void setCallId(String callId)
    {
        this.callId = callId;
    }
    
    public String getScreenType()
    {
        return screenType;
    }

    public void setScreenType(String screenType)
    {
        this.screenType = screenType;
    }


   public String getViewedCallId()
    {
        return viewedCallId;
    }

    public void setViewedCallId(String viewedCallId)
    {
        this.viewedCallId = viewedCallId;
    }

    @Override
    public String toString()
    {
        // Builds the text by repeated concatenation, one "label:value" line per field, each ending
        // in a newline.
        String des = "";

        // Null fields print as the word null, so a participant with Id "p1" and no call Id yields
        // "participantID:p1\ncallId:null\n" for the first two lines.
        des += "participantID:" + getParticipantID() + "\n";
        des += "callId:" + getCallId() + "\n";
        des += "role:" + getRole() + "\n";
        // isShare, isMute, name and subscriberId are read from the fields directly rather than
        // through getters, which gives the same values here. Only these seven fields appear;
        // state, media and the remaining flags are left out.
        des += "isShare:" + isShare + "\n";
        des += "isMute:" + isMute + "\n";
        des += "name:" + name + "\n";
        des += "subscriberId:" + subscriberId + "\n";

        return des;
    }
}
