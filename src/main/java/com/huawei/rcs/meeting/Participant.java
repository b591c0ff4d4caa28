package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.List;

/**
 * Participant of the attendee.
 */
public class Participant implements Serializable {
    /**
     * Tag of the Participant class.
     */
    private static String TAG = "SA_MEETING";
    /**
     * Meeting ID value.
     */
    private String meetingId;
    /**
     * Participant ID value.
     */
    private long partId;
    /**
     * MagicBox ID value.
     */
    private long cookie;

    /**
     * Conference name of the attendee.
     */
    private String name;
    /**
     * Attendee's phone number.
     */
    private String number;

    /**
     * Role of the attendee(general attendee, administrator, dispatcher, chairman).
     */
    private int role;
    /**
     * MediaType of the attendee(voice, video).
     */
    private int mediaType;
    /**
     * Screen type of the attendee.
     */
    private int screenType;
    /**
     * Attendee's status(on-line, off-line).
     */
    private int state;
    /**
     * Invite failed code.
     */
    private int inviteFailedCode;

    /**
     * Instance of the attendee.
     */
    private long mainId;

    /**
     * Mute status of the attendee.
     */
    private boolean mute;
    /**
     * Hold status of the attendee.
     */
    private boolean hold;
    /**
     * Raise hand status of the attendee.
     */
    private boolean hand;
    /**
     * Roll call status of the attendee.
     */
    private boolean roleCall;
    /**
     * Share desktop status of the attendee.
     */
    private boolean shareToken;
    /**
     * Share desktop status on-off of the attendee.
     */
    private boolean sharing;
    /**
     * Broadcast status of the attendee.
     */
    private boolean broadcast;
    /**
     * Attendee flag.
     */
    private boolean attendee;

    /**
     * Call ID of the attendee.
     */
    private String callId;
    /**
     * Call ID of the attendee to be watched.
     */
    private String viewCallId;
    /**
     * Server of the attendee to be watched.
     */
    private String serverPartId;

    /**
     * Whether the attendee is applying for chairman.
     */
    private boolean applyChairRight;
    /**
     * If conference supports camera.
     */
    private int camera;

    /**
     * If conference supports MultiStrm.
     */
    private int multiStrmFlag;

    /**
     * Common contructor.
     */
    public Participant(String meetingId, long ptid, long magicBoxId) {
        // This builds a handle with only IDs set. The IDs are enough for the command methods, but
        // every status field stays at its default.
        this.meetingId = meetingId;
        partId = ptid;
        cookie = magicBoxId;
    }

    /**
     * Constructor the Participant instance.
     *
     * @param meetingId  Meeting id.
     * @param ptid       Attendee id.
     * @param magicBoxId MagicBox id.
     * @param name       Name of the conference
     * @param number     Attendee's phone number.
     * @param role       Role of the attendee(general attendee, administrator, dispatcher,chairman).
     * @param state      Attendee's status(on-line, off-line).
     * @param screenType Screen type of the attendee(e.g. left screen, middle screen, right screen).
     * @param mediaType  Attendee's media type(voice, video).
     * @param code       Invite failed code.
     * @param InstanceId Instance id of the attendee.
     * @param isMute     Mute status of the attendee.
     * @param isHold     Hold status of the attendee.
     * @param isHand     Raise hand status of the attendee.
     * @param isRoleCall Roll call status of the attendee.
     * @param HasToken   Share desktop status of the attendee.
     * @param isSharing  Share desktop status on-off of the attendee.
     * @param isBc       Broadcast status of the attendee.
     * @param isAttendee Attendee flag.
     * @param callId     CallId of the attendee.
     * @param watchCallId   CallId which attendee watch.
     * @param watchSource  server of the attendee to be watched.
     * @param applyChair  apply charirman.
     * @param camera  camera of the conference site .
     * @param multiStrmFlag  multistrm of the conference site .
     *
     */
    protected Participant(String meetingId, long ptid, long magicBoxId, String name, String number,
                          int role, int state, int screenType, int mediaType, int code, long InstanceId,
                          boolean isMute, boolean isHold, boolean isHand, boolean isRoleCall,
                          boolean HasToken, boolean isSharing, boolean isBc, boolean isAttendee,
                          String callId, String watchCallId, String watchSource,
                          boolean applyChair, int camera, int multiStrmFlag) {
        this.meetingId = meetingId;
        partId = ptid;
        cookie = magicBoxId;
        this.name = name;
        this.number = number;
        this.role = role;
        this.state = state;
        this.screenType = screenType;
        this.mediaType = mediaType;
        inviteFailedCode = code;
        mainId = InstanceId;
        mute = isMute;
        hold = isHold;
        hand = isHand;
        roleCall = isRoleCall;
        shareToken = HasToken;
        sharing = isSharing;
        broadcast = isBc;
        attendee = isAttendee;
        this.callId = callId;
        viewCallId = watchCallId;
        serverPartId = watchSource;
        applyChairRight = applyChair;
        this.camera = camera;
        this.multiStrmFlag = multiStrmFlag;
    }

    /**
     * Get meeting id.
     *
     * @return The meeting ID value.
     */
    public String getMeetingId() {
        return meetingId;
    }

    /**
     * Get attendee id.
     *
     * @return The attendee ID value.
     */
    public long getPartId() {
        return partId;
    }

    /**
     * Get MagicBox id.
     *
     * @return The MagicBox ID value.
     */
    public long getCookie() {
        return cookie;
    }

    /**
     * Get name of the conference.
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get attendee's phone number.
     *
     * @return The phone number.
     */
    public String getNumber() {
        return number;
    }

    /**
     * Get role of the attendee.
     *
     * @return The role of the attendee.
     */
    public int getRole() {
        return role;
    }

    /**
     * Get attendee's status.
     *
     * @return The status.
     */
    public int getState() {
        return state;
    }

    /**
     * Get Screen type of the attendee.
     *
     * @return The screen type.
     */
    public int getScreenType() {
        return screenType;
    }

    /**
     * Get media type of the attendee.
     *
     * @return The media type of the attendee.
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * Get invite failed code.
     *
     * @return The invite failed code.
     */
    public int getInviteFailedCode() {
        return inviteFailedCode;
    }

    /**
     * Get instance id of the attendee.
     *
     * @return The instance id of the attendee.
     */
    public long getMainId() {
        return mainId;
    }

    /**
     * Get mute status of the attendee.
     *
     * @return Is mute.
     */
    public boolean isMute() {
        return mute;
    }

    /**
     * Get hold status of the attendee.
     *
     * @return If is hold.
     */
    public boolean isHold() {
        return hold;
    }

    /**
     * Get raise hand status of the attendee.
     *
     * @return If is hand.
     */
    public boolean isHand() {
        return hand;
    }

    /**
     * Get role call status of the attendee.
     *
     * @return If is role call.
     */
    public boolean isRoleCall() {
        return roleCall;
    }

    /**
     * Get share desktop information of the attendee.
     *
     * @return Does have share token.
     */
    public boolean hasShareToken() {
        return shareToken;
    }

    /**
     * Get share desktop status on-off of the attendee.
     *
     * @return Is sharing or not.
     */
    public boolean isSharing() {
        return sharing;
    }

    /**
     * Get broadcast status of the attendee.
     *
     * @return Is broadcast or not.
     */
    public boolean isBroadcast() {
        return broadcast;
    }

    /**
     * Get attendee flag.
     *
     * @return Is attendee or not.
     */
    public boolean isAttendee() {
        return attendee;
    }

    /**
     * Get call id of the attendee.
     *
     * @return Call id of the attendee.
     */
    public String getCallId() {
        return callId;
    }

    /**
     * Get call id of the attendee to be watched.
     *
     * @return call id of the attendee needs to watched.
     */
    public String getViewCallId() {
        return viewCallId;
    }

    /**
     * Get server of the attendee to be watched.
     *
     * @return server of the attendee needs to watched.
     */
    public String getServerPartId() {
        return serverPartId;
    }

    /**
     * Is attendee applying charirman.
     * @return is attendee applying charirman.
     */
    public boolean isApplyChairRight() {
        return applyChairRight;
    }

    /**
     * Has the conference support camera.
     * @return has the conference support camera.
     */
    public int hasCamera() {
        return camera;
    }

    /**
     * Get multi-stream flag.
     * @return the multi-stream flag.
     */
    public int getMultiStrmFlag() {
        return multiStrmFlag;
    }

    /**
     * hang up attendee.
     *
     * @return Result code.
     */
    public int hangup() {
        // Every command method needs meetingId. A null value logs the problem and returns 1
        // without calling the native layer.
        if (meetingId == null) {
            LogApi.d(TAG, "Participant hangup: meetingId is null.");

            return 1;
        }

        // meetingId, cookie and partId together identify the target participant for the native
        // call.
        return SciMeeting.hungupPart(meetingId, cookie, partId);
    }

    /**
     * Mute attendee.
     *
     * @return Result code.
     */
    public int mute() {
        if (meetingId == null) {
            LogApi.d(TAG, "Participant mute: meetingId is null.");

            return 1;
        }

        return SciMeeting.mutePart(meetingId, cookie, partId);
    }

    /**
     * UnMute attendee.
     *
     * @return Result code.
     */
    public int unMute() {
        if (meetingId == null) {
            LogApi.d(TAG, "Participant unMute: meetingId is null.");

            return 1;
        }

        return SciMeeting.unMutePart(meetingId, cookie, partId);
    }

    /**
     * Delete off-line attendee.
     *
     * @return Result code.
     */
    public int deleteOfflineParticipant() {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting lock: meetingId is null.");

            return 1;
        }

        return SciMeeting.deleteOfflineParticipant(meetingId, cookie, partId);
    }

    /**
     * Transfer charirman authority to attendee.
     *
     * @return Result code.
     */
    public int transferChairRight() {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting transferChairRightToParticipant: meetingId is null.");

            return 1;
        }

        return SciMeeting.transferChairRightToParticipant(meetingId, cookie, partId);
    }

    /**
     * apply charirman authority to participant.
     *
     * @return Result code.
     */
    public int applyChairRight(boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting applyChairRight: meetingId is null.");

            return 1;
        }
        // A return of 0 from XBufCreate means no buffer was created, so the method returns early
        // with 1.
        long parmInBuf = SciXBuffer.XBufCreate("applyChairRight");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "applyChairRight create xbuf failed");

            return 1;
        }
        // The same fields go into every chair-right and hand command: meetingId, partId, cookie
        // and the video flag.
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.applyChairRight(parmInBuf);
    }

    /**
     * Apply charirman authority with password to attendee.
     *
     * @param password apply with password.
     * @return Result code.
     */
    public int applyChairRightWithPassword(String password, boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting applyChairRightWithPassword: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("applyChairRightWithPassword");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "applyChairRightWithPassword create xbuf failed");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        // This is the only command that adds the password field, next to the usual identifiers.
        SciXBuffer.XBufAddStr(parmInBuf, 0x90A, password);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.applyChairRightWithPassword(parmInBuf);
    }

    /**
     * Cancel apply chairman.
     *
     * @return Result code.
     */
    public int cancelApplyChairRight(boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting cancelApplyChairRight: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("cancelApplyChairRight");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "cancelApplyChairRight create xbuf failed");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.cancelApplyChairRight(parmInBuf);
    }

    /**
     * Approve the chairman authority application of the attendee.
     *
     * @return Result code.
     */
    public int approveChairRightApplication(boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting approveChairRightApplication: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("approveChairRightApplication");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "approveChairRightApplication create xbuf failed");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.approveChairRightApplication(parmInBuf);
    }

    /**
     * Refuse Chairman authority to attendee.
     *
     * @return Result code.
     */
    public int refuseChairRightApplication(boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting refuseChairRightApplication: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("refuseChairRightApplication");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "refuseChairRightApplication create xbuf failed");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.refuseChairRightApplication(parmInBuf);
    }

    /**
     * Refuse all application of chairman authority.
     *
     * @return Result code.
     */
    public int refuseAllChairRightApplication(boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting refuseAllChairRightApplication: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("refuseAllChairRightApplication");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "refuseAllChairRightApplication create xbuf failed");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.refuseAllChairRightApplication(parmInBuf);
    }

    /**
     * Attendee raise hand.
     *
     * @return Result code.
     */
    public int handsUp(boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting handsUp: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("handsUp");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "handsUp create xbuf failed");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.handsUp(parmInBuf);
    }

    /**
     * Attendee lower hand.
     */
    public int handsDown(boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting handsDown: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("handsDown");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "handsDown create xbuf failed");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.handsDown(parmInBuf);
    }

    /**
     * Stop all attendees' hands.
     *
     * @return Result code.
     */
    public int allParticipantsHandsDown(boolean isVideo) {
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting allParticipantsHandsDown: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("allParticipantsHandsDown");
        if (parmInBuf == 0) {
            LogApi.e(TAG, "allParticipantsHandsDown create xbuf failed");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x906, cookie);
        SciXBuffer.XBufAddBool(parmInBuf, 0x9ba, isVideo);

        return SciMeeting.allParticipantsHandsDown(parmInBuf);
    }

    /**
     * getResolution string.
     *
     * @return resolution string.
     */
    private static String getResolution(int type) {
        // This maps a MEETING_RESOLUTION_TYPE_* value to the text sent to the native layer. For
        // example, 3 becomes "720P".
        String resStr = "";
        switch (type) {
            case MEETING_RESOLUTION_TYPE_90P:
                resStr = "90P";
                break;
            case MEETING_RESOLUTION_TYPE_180P:
                resStr = "180P";
                break;
            case MEETING_RESOLUTION_TYPE_360P:
                resStr = "360P";
                break;
            case MEETING_RESOLUTION_TYPE_720P:
                resStr = "720P";
                break;
            case MEETING_RESOLUTION_TYPE_1080P:
                resStr = "1080P";
                break;
            // An unknown type logs an error and returns "". The caller still adds that empty
            // string to the buffer.
            default:
                LogApi.e(TAG, "getResolution unknown resolution type " + type);
                resStr = "";
                break;
        }
        return resStr;
    }

    /**
     * select Participant Video .
     */
    public int selectParticipantVideo(List<MeetingVideoWinParams> meetingVideoWinParamsList, boolean isVideo) {
        LogApi.e(TAG, "selectParticipantVideo enter");
        if (meetingId == null) {
            LogApi.e(TAG, "Meeting selectParticipantVideo: meetingId is null.");

            return 1;
        }
        long parmInBuf = SciXBuffer.XBufCreate("selectParticipantVideo");
        // The buffer is created before the list is checked. If the list is empty or null, the
        // method returns 1.
        if (0L == parmInBuf) {
            LogApi.e(TAG, "selectParticipantVideo create xbuf failed");

            return 1;
        }

        // A null list and an empty list are both rejected with result 1.
        if (meetingVideoWinParamsList == null || meetingVideoWinParamsList.size() <= 0) {
            LogApi.e(TAG, "selectParticipantVideo meetingVideoWinParamsList is null");

            return 1;
        }
        SciXBuffer.XBufAddStr(parmInBuf, 0x900, meetingId);
        SciXBuffer.XBufAddLong(parmInBuf, 0x904, partId);
        // Unlike the other commands, the video flag is sent here as a long, 1 or 0, under its own
        // tag.
        SciXBuffer.XBufAddLong(parmInBuf, 0x9cf, isVideo ? 1 : 0);
        // The entry count is written before validation. If validation fails, the buffer is never
        // sent.
        SciXBuffer.XBufAddInt(parmInBuf, 0x9c8, meetingVideoWinParamsList.size());
        boolean isGetParamsFailed = false;
        // The loop stops at the first invalid entry. Entries already added stay in the unsent
        // buffer.
        for (int i = 0; i < meetingVideoWinParamsList.size(); i++) {
            MeetingVideoWinParams meetingVideoWinParams = meetingVideoWinParamsList.get(i);
            // The accepted stream range is 96 to 127 inclusive. For example, 96 passes and 128
            // fails.
            if (meetingVideoWinParams.getStreamId() > 127
                    || meetingVideoWinParams.getStreamId() < 96) {
                LogApi.e(TAG, "getVideoWinParams streamId is out range");
                isGetParamsFailed = true;
                break;
            }
            // There is no lower bound on area, so negative values pass this check.
            if (meetingVideoWinParams.getArea() > 32767) {
                LogApi.e(TAG, "getVideoWinParams area is out range");
                isGetParamsFailed = true;
                break;
            }
            // This compares the raw type codes, so it depends on the MEETING_RESOLUTION_TYPE_*
            // constants rising with resolution, from 0 for 90P to 4 for 1080P.
            if (meetingVideoWinParams.getMinResolution() > meetingVideoWinParams.getMaxResolution()) {
                LogApi.e(TAG, "getVideoWinParams minResolution is bigger than maxResolution");
                isGetParamsFailed = true;
                break;
            }
            // Priority must be strictly between 0 and 255, so 1 and 254 are the accepted limits.
            if (meetingVideoWinParams.getPriority() <= 0 || meetingVideoWinParams
                    .getPriority() >= 255) {
                LogApi.e(TAG, "getVideoWinParams priority is out range");
                isGetParamsFailed = true;
                break;
            }
            // Each window adds six fields in a fixed order: name, stream, area, min resolution,
            // max resolution and priority.
            SciXBuffer.XBufAddStr(parmInBuf, 0x9c9, meetingVideoWinParams.getAttendName());
            SciXBuffer.XBufAddLong(parmInBuf, 0x9ca, meetingVideoWinParams.getStreamId());
            SciXBuffer.XBufAddLong(parmInBuf, 0x9cb, meetingVideoWinParams.getArea());
            SciXBuffer.XBufAddStr(parmInBuf, 0x9cc, getResolution(meetingVideoWinParams.getMinResolution()));
            SciXBuffer.XBufAddStr(parmInBuf, 0x9cd, getResolution(meetingVideoWinParams.getMaxResolution()));
            SciXBuffer.XBufAddLong(parmInBuf, 0x9ce, meetingVideoWinParams.getPriority());
        }
        // If any entry failed, the method returns 1 and sends nothing.
        if (isGetParamsFailed) {
            LogApi.e(TAG, "selectParticipantVideo get params failed");
            return 1;
        }
        return SciMeeting.selectParticipantVideo(parmInBuf);
    }

    /**
     * MEETING_PART_STATE_OFFLINE.
     */
    public static final int MEETING_PART_STATE_OFFLINE = 0;

    /**
     * MEETING_PART_STATE_ONLINE.
     */
    public static final int MEETING_PART_STATE_ONLINE = 1;

    /**
     * MEETING_PART_STATE_JOINING.
     */
    public static final int MEETING_PART_STATE_JOINING = 2;

    /**
     * MEETING_PART_MEDIA_VOICE.
     */
    public static final int MEETING_PART_MEDIA_VOICE = 0;

    /**
     * MEETING_PART_MEDIA_VIDEO.
     */
    public static final int MEETING_PART_MEDIA_VIDEO = 1;

    /**
     * MEETING_PART_MEDIA_HDVIDEO.
     */
    public static final int MEETING_PART_MEDIA_HDVIDEO = 2;

    /**
     * MEETING_PART_MEDIA_TELEVIDEO.
     */
    public static final int MEETING_PART_MEDIA_TELEVIDEO = 3;

    /**
     * MEETING_PART_MEDIA_DATA.
     */
    public static final int MEETING_PART_MEDIA_DATA = 4;

    /**
     * MEETING_PART_MEDIA_VOICE_WITHDATA.
     */
    public static final int MEETING_PART_MEDIA_VOICE_WITHDATA = 5;

    /**
     * MEETING_PART_MEDIA_VIDEO_WITHDATA.
     */
    public static final int MEETING_PART_MEDIA_VIDEO_WITHDATA = 6;

    /**
     * MEETING_PART_MEDIA_HDVIDEO_WITHDATA.
     */
    public static final int MEETING_PART_MEDIA_HDVIDEO_WITHDATA = 7;

    /**
     * MEETING_PART_MEDIA_TELEVIDEO_WITHDATA.
     */
    public static final int MEETING_PART_MEDIA_TELEVIDEO_WITHDATA = 8;

    /**
     * MEETING_PART_SCREENTYPE_NO.
     */
    public static final int MEETING_PART_SCREENTYPE_NO = 0;

    /**
     * MEETING_PART_SCREENTYPE_LEFT.
     */
    public static final int MEETING_PART_SCREENTYPE_LEFT = 1;

    /**
     * MEETING_PART_SCREENTYPE_MAIN.
     */
    public static final int MEETING_PART_SCREENTYPE_MAIN = 2;

    /**
     * MEETING_PART_SCREENTYPE_RIGHT.
     */
    public static final int MEETING_PART_SCREENTYPE_RIGHT = 3;

    /**
     * MEETING_PARTOPT_INVITE_PART.
     */
    public static final int MEETING_PARTOPT_INVITE_PART = 0x1 << 0;

    /**
     * MEETING_PARTOPT_HANGUP_PART.
     */
    public static final int MEETING_PARTOPT_HANGUP_PART = 0x1 << 1;

    /**
     * MEETING_PARTOPT_MUTE_PART.
     */
    public static final int MEETING_PARTOPT_MUTE_PART = 0x1 << 2;

    /**
     * MEETING_PARTOPT_HOLD_PART.
     */
    public static final int MEETING_PARTOPT_HOLD_PART = 0x1 << 3;

    /**
     * MEETING_PARTOPT_CONTROL_PART.
     */
    public static final int MEETING_PARTOPT_CONTROL_PART = 0x1 << 4;

    /**
     * MEETING_PARTOPT_DEPRIVE_TOKEN.
     */
    public static final int MEETING_PARTOPT_DEPRIVE_TOKEN = 0x1 << 5;

    /**
     * MEETING_PARTOPT_INVITE_PART_INSUB.
     */
    public static final int MEETING_PARTOPT_INVITE_PART_INSUB = 0x1 << 6;

    /**
     * MEETING_PARTOPT_HANGUP_PART_INSUB.
     */
    public static final int MEETING_PARTOPT_HANGUP_PART_INSUB = 0x1 << 7;

    /**
     * MEETING_PARTOPT_MUTE_PART_INSUB.
     */
    public static final int MEETING_PARTOPT_MUTE_PART_INSUB = 0x1 << 8;

    /**
     * MEETING_PARTOPT_MOVE_PART.
     */
    public static final int MEETING_PARTOPT_MOVE_PART = 0x1 << 9;

    /**
     * MEETING_PARTOPT_HANGUP_SELF.
     */
    public static final int MEETING_PARTOPT_HANGUP_SELF = 0x1 << 10;

    /**
     * MEETING_PARTOPT_MUTE_SELF.
     */
    public static final int MEETING_PARTOPT_MUTE_SELF = 0x1 << 11;

    /**
     * MEETING_PARTOPT_HOLD_SELF.
     */
    public static final int MEETING_PARTOPT_HOLD_SELF = 0x1 << 12;

    /**
     * MEETING_PARTOPT_CONTROLVIDEO_SELF.
     */
    public static final int MEETING_PARTOPT_CONTROLVIDEO_SELF = 0x1 << 13;

    /**
     * MEETING_PARTOPT_SELECTVIDEO_SELF.
     */
    public static final int MEETING_PARTOPT_SELECTVIDEO_SELF = 0x1 << 15;

    /**
     * MEETING_PARTOPT_DEPRIVETOKEN_SELF.
     */
    public static final int MEETING_PARTOPT_DEPRIVETOKEN_SELF = 0x1 << 14;

    /**
     * MEETING_PARTOPT_SELFMUTE_INSUB.
     */
    public static final int MEETING_PARTOPT_SELFMUTE_INSUB = 0x1 << 16;
    /**
     * MEETING_INVITE_FAILED_CODE_NORMAL.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NORMAL = 0x0;

    /**
     * MEETING_INVITE_FAILED_CODE_NO_RIGHT.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NO_RIGHT = 0x1;

    /**
     * MEETING_INVITE_FAILED_CODE_NUMBER_NOTEXIST.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NUMBER_NOTEXIST = 0x2;

    /**
     * MEETING_INVITE_FAILED_CODE_CHAIRMAN_NOTEXIST.
     */
    public static final int MEETING_INVITE_FAILED_CODE_CHAIRMAN_NOTEXIST = 0x03;

    /**
     * MEETING_INVITE_FAILED_CODE_NO_ANSWER.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NO_ANSWER = 0x04;

    /**
     * MEETING_INVITE_FAILED_CODE_NO_RESOURCE.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NO_RESOURCE = 0x05;

    /**
     * MEETING_INVITE_FAILED_CODE_CANNOT_REACH.
     */
    public static final int MEETING_INVITE_FAILED_CODE_CANNOT_REACH = 0x06;

    /**
     * MEETING_INVITE_FAILED_CODE_BUSY.
     */
    public static final int MEETING_INVITE_FAILED_CODE_BUSY = 0x07;

    /**
     * MEETING_INVITE_FAILED_CODE_REJECT.
     */
    public static final int MEETING_INVITE_FAILED_CODE_REJECT = 0x08;

    /**
     * MEETING_INVITE_FAILED_CODE_UNSUPPORT_ENCRYPT.
     */
    public static final int MEETING_INVITE_FAILED_CODE_UNSUPPORT_ENCRYPT = 0x09;

    /**
     * MEETING_INVITE_FAILED_CODE_NO_ENCRYPT_RESOURCE.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NO_ENCRYPT_RESOURCE = 0x0A;

    /**
     * MEETING_INVITE_FAILED_CODE_INVITING.
     */
    public static final int MEETING_INVITE_FAILED_CODE_INVITING = 0x0B;

    /**
     * MEETING_INVITE_FAILED_CODE_JOINED.
     */
    public static final int MEETING_INVITE_FAILED_CODE_JOINED = 0x0C;

    /**
     * MEETING_INVITE_FAILED_CODE_UNKOWN.
     */
    public static final int MEETING_INVITE_FAILED_CODE_UNKOWN = 0x0D;

    /**
     * MEETING_RESOLUTION_TYPE_90P.
     */
    public static final int MEETING_RESOLUTION_TYPE_90P = 0x0;

    /**
     * MEETING_RESOLUTION_TYPE_180P.
     */
    public static final int MEETING_RESOLUTION_TYPE_180P = 0x1;

    /**
     * MEETING_RESOLUTION_TYPE_360P.
     */
    public static final int MEETING_RESOLUTION_TYPE_360P = 0x2;

    /**
     * MEETING_RESOLUTION_TYPE_720P.
     */
    public static final int MEETING_RESOLUTION_TYPE_720P = 0x3;

    /**
     * MEETING_RESOLUTION_TYPE_1080P.
     */
    public static final int MEETING_RESOLUTION_TYPE_1080P = 0x4;

}
