/*
 * Holds one subscriber's conference membership, call, media and state data, and converts itself to
 * a Participant. setConferenceKey keeps subConferenceId in step with the key at the moment it is
 * set, and addMediaAbility grows a comma-separated media list. toParticipant copies most fields
 * into a new Participant. Fields Participant lacks (leftTime, indexId, type, conferenceKey,
 * subConferenceId) are not carried over.
 */
package com.huawei.cocomobile.been;

import android.text.TextUtils;

public class Subscriber
{
    private ConferenceKey conferenceKey;
    
    /**
     * <subscriber conference id>
     */
    private String subConferenceId;

    /**
     * <ccc subscriber Id>
     */
    private String subscriberId;

    /**
     * <call Id>
     */
    private String callId;

    /**
     * <is mute>
     */
    private boolean isMute;

    /**
     * <is speaking or not>
     */
    private boolean isSpeaking;

    /**
     * <is allow other paticipant to send video>
     */
    private boolean allowVideo;

    /**
     * <attend time>
     */
    private long attendTime;

    /**
     * <left time>
     */
    private long leftTime;

    /**
     * <participant role>
     */
    private String conferenceRole;

    /**
     * <participant state>
     */
    private int state;

    /**
     * <is rollcall>
     */
    private boolean isRollcalled;

    /**
     * <has token ring>
     */
    private boolean hasTokenRing;

    /**
     * <is can listen>
     */
    private boolean canListen;

    /**
     * <subscriber index Id>
     */
    private String indexId;

    /**
     * <type of PSTN or VOIP>
     */
    private String type;

    /**
     * <susbcriber name>
     */
    private String subscribeName;

    /**
     * <susbcriber mediaAbility>
     */
    private String mediaAbility;

    /**
     * <callId of view the subscriber stream>
     */
    private String viewedCallId;

    public ConferenceKey getConferenceKey()
    {
        return conferenceKey;
    }

    /**
     * Also copies the key's sub-conference Id into subConferenceId, so a null key throws
     * NullPointerException after the key field is already assigned. The copy is taken once, so a
     * later setSubConferenceId can make the two disagree.
     */
    public void setConferenceKey(ConferenceKey conferenceKey)
    {
        this.conferenceKey = conferenceKey;
        this.subConferenceId = conferenceKey.getSubConferenceId();
    }

    public String getSubConferenceId()
    {
        return subConferenceId;
    }

    /**
     * Overwrites the value derived in setConferenceKey without touching conferenceKey.
     */
    public void setSubConferenceId(String subConferenceId)
    {
        this.subConferenceId = subConferenceId;
    }

	public String getSubscriberId()
    {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId)
    {
        this.subscriberId = subscriberId;
    }

    public String getCallId()
    {
        return callId;
    }

    public void setCallId(String callId)
    {
        this.callId = callId;
    }

    public boolean isMute()
    {
        return isMute;
    }

    public void setMute(boolean isMute)
    {
        this.isMute = isMute;
    }

    public boolean isSpeaking()
    {
        return isSpeaking;
    }

    public void setSpeaking(boolean isSpeaking)
    {
        this.isSpeaking = isSpeaking;
    }

    public boolean isAllowVideo()
    {
        return allowVideo;
    }

    public void setAllowVideo(boolean allowVideo)
    {
        this.allowVideo = allowVideo;
    }

    public long getAttendTime()
    {
        return attendTime;
    }

    public void setAttendTime(long attendTime)
    {
        this.attendTime = attendTime;
    }

    public long getLeftTime()
    {
        return leftTime;
    }

    public void setLeftTime(long leftTime)
    {
        this.leftTime = leftTime;
    }

    public String getConferenceRole()
    {
        return conferenceRole;
    }

    public void setConferenceRole(String conferenceRole)
    {
        this.conferenceRole = conferenceRole;
    }

    /**
     * No range check; an unset state is 0, and toParticipant copies it unchanged.
     */
    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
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

    public boolean isCanListen()
    {
        return canListen;
    }

    public void setCanListen(boolean canListen)
    {
        this.canListen = canListen;
    }

    public String getIndexId()
    {
        return indexId;
    }

    public void setIndexId(String indexId)
    {
        this.indexId = indexId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getSubscribeName()
    {
        return subscribeName;
    }

    public void setSubscribeName(String subscribeName)
    {
        this.subscribeName = subscribeName;
    }

    public String getMediaAbility()
    {
        return mediaAbility;
    }

    /**
     * Replaces the whole list; addMediaAbility appends to whatever is set here.
     */
    public void setMediaAbility(String mediaAbility)
    {
        this.mediaAbility = mediaAbility;
    }
    
    /**
     * Appends mediaType to a comma-separated list. Null or empty input is ignored, and a null or
     * empty list becomes just the new type. For example, starting from null, adding "audio" then
     * "video" gives "audio,video". No duplicate check is made, so adding "audio" again yields
     * "audio,video,audio".
     */
    public void addMediaAbility(String mediaType)
    {
        if (!TextUtils.isEmpty(mediaType))
        {
            if (TextUtils.isEmpty(mediaAbility))
            {
                mediaAbility = mediaType;
            }
            else
            {
                mediaAbility = mediaAbility + "," + mediaType;
            }
        }
    }

    public String getViewedCallId()
    {
        return viewedCallId;
    }

    public void setViewedCallId(String viewedCallId)
    {
        this.viewedCallId = viewedCallId;
    }
    
    /**
     * Builds a new Participant on each call, so later changes to this subscriber do not affect it.
     * subscriberId fills both participantID and subscriberId, subscribeName becomes the name,
     * conferenceRole the role, and mediaAbility the media types.
     */
    public Participant toParticipant()
    {
        Participant participant = new Participant();
        participant.setAllowVideo(this.allowVideo);
        participant.setAttendTime(this.attendTime);
        participant.setCanListen(this.canListen);
        participant.setHasTokenRing(this.hasTokenRing);
        participant.setMediaTypes(this.mediaAbility);
        participant.setMute(this.isMute);
        participant.setName(this.subscribeName);
        participant.setParticipantID(this.subscriberId);
        participant.setRole(this.conferenceRole);
        participant.setRollcalled(this.isRollcalled);
        // Share is always set to false, because Subscriber has no share field to copy.
        participant.setShare(false);
        participant.setSpeaking(this.isSpeaking);
        // type is not mapped to participantType, and leftTime, indexId and the conference key are
        // dropped; Participant fields not set here keep their defaults.
        participant.setState(this.state);
        participant.setSubscriberId(this.subscriberId);
        participant.setCallId(this.callId);
        participant.setViewedCallId(this.viewedCallId);

        return participant;
    }
}
