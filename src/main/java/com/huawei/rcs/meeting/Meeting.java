/*
 * Wraps one conference, identified by a meeting id and a long cookie, and turns each control
 * request into a call on the static SciMeeting layer. Every command first checks meetingId for
 * null and returns 1 without calling SciMeeting; otherwise it logs through SciLog and returns the
 * SciMeeting result. Most commands pass the id, and all but logout the cookie, as arguments.
 * setMixedPicture, selectVideo, startDataConference and changeMediaType instead fill a SciXBuffer
 * with keyed entries and hand over its id. The descriptive fields are set only by the constructors
 * and have no setters.
 */
package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;


public class Meeting implements Serializable {

    /**
     * Video mode codes 0 to 4; Meeting stores videoMode as given and never compares it against
     * these values.
     */
    public static final int MEETING_VIDEO_MODE_FREE = 0;// 视频模式-自由讨论
    public static final int MEETING_VIDEO_MODE_FIXED = 1;// 视频模式-固定模式
    public static final int MEETING_VIDEO_MODE_AUTOBROWSER = 2;// 视频模式-AUTOBROWSER
    public static final int MEETING_VIDEO_MODE_VAS = 3;// 视频模式-语音激励

    public static final int MEETING_VIDEO_MODE_ROLLCALL = 4;//点名

    /**
     * Permission flags: each value is a distinct single bit from 0x0001 up to 0x10000, so rights
     * combine with bitwise OR and are tested with AND. For example, MUTE 0x0080 | LOCK_CONF 0x0008
     * gives 0x0088, and (0x0088 & 0x0080) != 0 confirms the mute right. They are declared out of
     * bit order, so check for a free bit before adding one.
     */
    public static final int MEETING_CONFOPT_RIGHT_CHANGE_MODE = 0x0020;// 视频模式切换权限
    public static final int MEETING_CONFOPT_RIGHT_RECORD = 0x0040;// 录制权限
    public static final int MEETING_CONFOPT_RIGHT_MUTE = 0x0080;// 静音权限
    public static final int MEETING_CONFOPT_RIGHT_LOCK_CONF = 0x0008;// 锁定会议权限
    public static final int MEETING_CONFOPT_RIGHT_ROLL_CALL = 0x0100;// 点名权限
    public static final int MEETING_CONFOPT_RIGHT_RUN_AGENDA = 0x0200;// 推动会议进程权限
    public static final int MEETING_CONFOPT_RIGHT_DATA_CHAIR = 0x0001;// 主持人权限
    public static final int MEETING_CONFOPT_RIGHT_DATA_GUEST = 0x0002;// 嘉宾权限
    public static final int MEETING_CONFOPT_RIGHT_PROLONG_CONF = 0x0010;// 延长会议权限
    public static final int MEETING_CONFOPT_RIGHT_SET_CHAIRMAN = 0x2000;// 设置主持人权限
    public static final int MEETING_CONFOPT_RIGHT_CLOSE_CONF = 0x0004;// 关闭会议权限
    public static final int MEETING_CONFOPT_RIGHT_VIDEO_CONTROL = 0x0400;// 视频控制权限
    public static final int MEETING_CONFOPT_RIGHT_SPEAKER_CONTROL = 0x0800;// 发言控制权限
    public static final int MEETING_CONFOPT_RIGHT_NET_CONTROL = 0x1000;// 网络控制权限
    public static final int MEETING_CONFOPT_RIGHT_QRY_ENADDRBOOK = 0x4000;// 查询企业通讯录权限
    public static final int MEETING_CONFOPT_RIGHT_CREATE_SUBCONF = 0x8000;// 创建子会议权限
    public static final int MEETING_CONFOPT_RIGHT_CLOS_SUBCONF = 0x10000;// 关闭子会议权限

    /**
     * Login stage codes 0 to 4 as consecutive ints; nothing in this class reads them.
     */
    public static final int MEETING_LOGIN_STAGE_LOGIN = 0;
    public static final int MEETING_LOGIN_STAGE_JOIN = 1;
    public static final int MEETING_LOGIN_STAGE_GETCONFIG = 2;
    public static final int MEETING_LOGIN_STAGE_DISPLAY = 3;
    public static final int MEETING_LOGIN_STAGE_GUESTWAITING = 4;


    /**
     * Tag passed to LogApi and SciLog for every message from this class; it is static but not
     * final.
     */
    private static String logTag = "Meeting";

    private String meetingId;
    private String title;
    private String startTime;
    private String remainingTime;
    private int size;
    private int timeLength;
    private int state;
    private int videoMode;
    private boolean mute;
    private boolean locked;
    private boolean recording;
    private boolean permitGuest;
    /**
     * Passed to SciMeeting with every command except logout; this class only stores it and never
     * changes it.
     */
    private long cookie;
    
    private int multiStrmFlag;
    private int imageType;

    /**
     * Minimal constructor for issuing commands: only meetingId and cookie are set. Title, times
     * and the int and boolean fields keep Java defaults (null, 0, false), and their getters return
     * those.
     */
    public Meeting(String meetingId, long cookie) {
        this.meetingId = meetingId;
        this.cookie = cookie;
    }

    /**
     * Every value is stored as given with no checks, and since no setters exist, these values stay
     * fixed for the object's life.
     */
    protected Meeting(String meetingId, String title, String startTime, String remainingTime, int size, int timeLength, int state, int videoMode, boolean mute,
            boolean locked, boolean recording, boolean permitGuest, long cookie, int multiStrmFlag, int imageType) {
        this.meetingId = meetingId;
        this.title = title;
        this.startTime = startTime;
        this.remainingTime = remainingTime;
        this.size = size;
        this.timeLength = timeLength;
        this.state = state;
        this.videoMode = videoMode;
        this.mute = mute;
        this.locked = locked;
        this.recording = recording;
        this.permitGuest = permitGuest;
        this.cookie = cookie;
        this.multiStrmFlag = multiStrmFlag;
        this.imageType = imageType;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getRemainnigTime() {
        return remainingTime;
    }

    public int getSize() {
        return size;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public int getState() {
        return state;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPermitGuest() {
        return permitGuest;
    }

    public long getCookie() {
        return cookie;
    }

    public int getMultiStrmFlag() {
		return multiStrmFlag;
	}

	public int getImageType() {
		return imageType;
	}
    
	/**
	 * Calls SciMeeting.logout with the id only, not the cookie. A null meetingId gives 1;
	 * otherwise the native result is returned unchanged.
	 */
	public int logout(){
        
        // result codes: 0 = success, 1 = failure
        int result = 1;
        
        if (null == meetingId) {
            LogApi.d(logTag, "Meeting logout: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting logout " + meetingId);
            result = SciMeeting.logout(meetingId);
    
            return result;
        }
    }

    /**
     * Calls SciMeeting.muteAll; unMute is the counterpart through unMuteAll. Like logout, unMute
     * and close, its null check logs at debug level, while lock and the later commands log at
     * error level.
     */
    public int mute() {

        int result = 1;

        if (null == meetingId) {
            LogApi.d(logTag, "Meeting mute: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting mute " + meetingId);
            result = SciMeeting.muteAll(meetingId, cookie);
    
            return result;
        }
    }

    public int unMute() {

        int result = 1;

        if (null == meetingId) {
            LogApi.d(logTag, "Meeting unMute: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting unMute " + meetingId);
            result = SciMeeting.unMuteAll(meetingId, cookie);
    
            return result;
        }
    }

    public int close() {

        int result = 1;

        if (null == meetingId) {
            LogApi.d(logTag, "Meeting close: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting close " + meetingId);
            result = SciMeeting.close(meetingId, cookie);
    
            return result;
        }
    }

    public int lock() {

        int result = 1;

        if (null == meetingId) {
            LogApi.e(logTag, "Meeting lock: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting lock " + meetingId);
            result = SciMeeting.lock(meetingId, cookie);
    
            return result;
        }
    }

    public int unLock() {

        int result = 1;

        if (null == meetingId) {
            LogApi.e(logTag, "Meeting unLock: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting unLock " + meetingId);
            result = SciMeeting.unLock(meetingId, cookie);
    
            return result;
        }
    }

    /**
     * minutes goes to SciMeeting.proLong unchecked, so zero or negative values are forwarded as
     * they are; only meetingId is logged, not the amount.
     */
    public int proLong(long minutes) {
        
        int result = 1;

        if (null == meetingId) {
            LogApi.e(logTag, "Meeting proLong: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting proLong " + meetingId);
            result = SciMeeting.proLong(meetingId, cookie, minutes);
    
            return result;
        }
    }

    /**
     * setVASMode, setFreeMode and setFixedMode each make their own SciMeeting call rather than
     * passing a mode code. None of them updates videoMode, so getVideoMode keeps the constructor
     * value.
     */
    public int setVASMode() {
        
        int result = 1;

        if (null == meetingId) {
            LogApi.e(logTag, "Meeting setVASMode: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting setVASMode " + meetingId);
            result = SciMeeting.setVASMode(meetingId, cookie);
    
            return result;
        }

    }

    public int setFreeMode() {

        int result = 1;

        if (null == meetingId) {
            LogApi.e(logTag, "Meeting setFreeMode: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting setFreeMode " + meetingId);
            result = SciMeeting.setFreeMode(meetingId, cookie);
    
            return result;
        }
    }

    /**
     * Needs both meetingId and callId; either being null returns 1 before anything is sent, and
     * the two cases log different messages.
     */
    public int setFixedMode(String callId) {

        int result = 1;

        if (null == meetingId) {
            LogApi.e(logTag, "Meeting setFixedMode: meetingId is null.");
            return result;
        }
        else if (null == callId)
        {
            LogApi.e(logTag, "Meeting setFixedMode: callId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting setFixedMode " + meetingId + " callId " + callId);
            result = SciMeeting.setFixedMode(meetingId, cookie, callId);
    
            return result;
        }
    }

	/**
	 * Builds a keyed SciXBuffer describing a mixed-picture layout and sends it in one
	 * SciMeeting.setMixedPicture call. Only the parameter and its sub-picture array are
	 * null-checked; each element and its subCallIdArray are dereferenced directly and must be
	 * non-null. The buffer is deleted on both the success and failure paths, and any nonzero
	 * native result becomes 1.
	 */
	public int setMixedPicture(MeetingMixedPictureParam meetingMixedPictureParam) {

		int result = 0;

		if (null == meetingId) {
			LogApi.e(logTag, "Meeting setMixedPicture: meetingId is null.");
			result = 1;
			return result;
		} else {
			if ((null == meetingMixedPictureParam)
					|| (null == meetingMixedPictureParam
							.getSubInPicInfoArray())) {
				result = 1;
				return result;
			} else {
				// get parabuf
				long parasBufId = SciXBuffer.XBufCreate("mExtParasBufID");
				// A zero id means creation failed; nothing has been allocated yet, so returning
				// needs no cleanup.
				if (0 == parasBufId) {
					LogApi.e(logTag,
							"Meeting setMixedPicture: SciXBuffer.XBufCreate failed.");
					result = 1;
					return result;
				}

				SciLog.logApi(logTag, "Meeting setMixedPicture " + meetingId);

				// Header entries: key 0 image type, key 16 sub-picture count, key 1 switch mode,
				// key 2 switch time. The count is written ahead of the repeated blocks below.
				SciXBuffer.XBufAddInt(parasBufId,
						0,
						meetingMixedPictureParam.getImageType());
				SciXBuffer.XBufAddUInt(parasBufId,
						16,
						meetingMixedPictureParam.getSubInPicInfoArray().length);
				SciXBuffer.XBufAddInt(parasBufId,
						1,
						meetingMixedPictureParam.getSwitchMode());
				SciXBuffer.XBufAddInt(parasBufId,
						2,
						meetingMixedPictureParam.getSwitchTime());

				// Each sub-picture adds key 18 type, key 21 current display id, key 19 number of
				// sub call ids and key 17 index, then one key 20 string per sub call id. Two
				// sub-pictures holding 3 and 1 call ids add (4 + 3) + (4 + 1) = 12 entries after
				// the 4 header entries.
				for (int i = 0; i < meetingMixedPictureParam
						.getSubInPicInfoArray().length; i++) {
					SciXBuffer.XBufAddInt(
							parasBufId,
							18,
							meetingMixedPictureParam.getSubInPicInfoArray()[i]
									.getType());

					SciXBuffer
							.XBufAddStr(
									parasBufId,
									21,
									meetingMixedPictureParam
											.getSubInPicInfoArray()[i]
											.getCurrentDispSubCallId());

					SciXBuffer.XBufAddUInt(
							parasBufId,
							19,
							meetingMixedPictureParam.getSubInPicInfoArray()[i]
									.getSubCallIdArray().length);

					SciXBuffer.XBufAddInt(
							parasBufId,
							17,
							meetingMixedPictureParam.getSubInPicInfoArray()[i]
									.getIndex());

					for (int j = 0; j < meetingMixedPictureParam
							.getSubInPicInfoArray()[i].getSubCallIdArray().length; j++) {
						SciXBuffer
								.XBufAddStr(
										parasBufId,
										20,
										meetingMixedPictureParam
												.getSubInPicInfoArray()[i]
												.getSubCallIdArray()[j]);
					}
				}

				// The native result is compared only with 0, and the buffer is freed in both
				// branches, so its id must not be used after this call.
				result = SciMeeting.setMixedPicture(meetingId, cookie,
						parasBufId);

				if (0 == result) {
					SciXBuffer.XBufDelete(parasBufId);
					return result;
				} else {
					LogApi.e(logTag,
							"Meeting setMixedPicture: setMixedPicture failed.");
					SciXBuffer.XBufDelete(parasBufId);
					result = 1;
					return result;
				}
			}
		}
	}

	/**
	 * Works like setMixedPicture but for a screen: screenId goes straight to
	 * SciMeeting.selectVideo, and the buffer carries a list of video selections, each with its own
	 * nested sub-picture list. Only the parameter and its top-level array are null-checked; every
	 * nested array and element must be non-null.
	 */
	public int selectVideo(long screenId, MeetingVideoSelectParam meetingVideoSelectParam){


		int result = 0;

		if (null == meetingId) {
			LogApi.e(logTag, "Meeting selectVideo: meetingId is null.");
			result = 1;
			return result;
		} else {
			if ((meetingVideoSelectParam == null)
					|| (meetingVideoSelectParam.getVideoSelectInfoArray() == null)) {
				result = 1;
				return result;
			} else {
				// get parabuf
				long parasBufId = SciXBuffer.XBufCreate("mExtParasBufID");
				if (0 == parasBufId) {
					LogApi.e(logTag,
							"Meeting selectVideo: SciXBuffer.XBufCreate failed.");
					result = 1;
					return result;
				}

				SciLog.logApi(logTag, "Meeting selectVideo " + meetingId);

				// 起始字段
				SciXBuffer
						.XBufAddUInt(
								parasBufId,
								0,
								meetingVideoSelectParam
										.getVideoSelectInfoArray().length);

				// Each selection writes key 2 selectByScreen as a bool, key 1 switch time, key 3
				// destination screen call id and key 16 its sub-picture count. Each sub-picture
				// then writes the same 18, 21, 19, 17 block plus key 20 call ids as
				// setMixedPicture. One selection with two sub-pictures of 2 call ids each gives 1
				// + 4 + 2 × (4 + 2) = 17 entries.
				for (int i = 0; i < meetingVideoSelectParam
						.getVideoSelectInfoArray().length; i++) {

					SciXBuffer
							.XBufAddBool(
									parasBufId,
									2,
									meetingVideoSelectParam
											.getVideoSelectInfoArray()[i]
											.getSelectByScreen());
					SciXBuffer
							.XBufAddInt(
									parasBufId,
									1,
									meetingVideoSelectParam
											.getVideoSelectInfoArray()[i]
											.getSwitchTime());
					SciXBuffer
							.XBufAddStr(
									parasBufId,
									3,
									meetingVideoSelectParam
											.getVideoSelectInfoArray()[i]
											.getDstScreenCallId());

					SciXBuffer
							.XBufAddUInt(
									parasBufId,
									16,
									meetingVideoSelectParam
											.getVideoSelectInfoArray()[i]
											.getSubInPicInfoArray().length);

					for (int j = 0; j < meetingVideoSelectParam
							.getVideoSelectInfoArray()[i]
							.getSubInPicInfoArray().length; j++) {
						SciXBuffer
								.XBufAddInt(
										parasBufId,
										18,
										meetingVideoSelectParam
												.getVideoSelectInfoArray()[i]
												.getSubInPicInfoArray()[j]
												.getType());

						SciXBuffer
								.XBufAddStr(
										parasBufId,
										21,
										meetingVideoSelectParam
												.getVideoSelectInfoArray()[i]
												.getSubInPicInfoArray()[j]
												.getCurrentDispSubCallId());

						SciXBuffer
								.XBufAddUInt(
										parasBufId,
										19,
										meetingVideoSelectParam
												.getVideoSelectInfoArray()[i]
												.getSubInPicInfoArray()[j]
												.getSubCallIdArray().length);

						SciXBuffer
								.XBufAddInt(
										parasBufId,
										17,
										meetingVideoSelectParam
												.getVideoSelectInfoArray()[i]
												.getSubInPicInfoArray()[j]
												.getIndex());

						for (int k = 0; k < meetingVideoSelectParam
								.getVideoSelectInfoArray()[i]
								.getSubInPicInfoArray()[j].getSubCallIdArray().length; k++) {
							SciXBuffer
									.XBufAddStr(
											parasBufId,
											20,
											meetingVideoSelectParam
													.getVideoSelectInfoArray()[i]
													.getSubInPicInfoArray()[j]
													.getSubCallIdArray()[k]);
						}
					}
				}

				result = SciMeeting.selectVideo(meetingId, cookie, screenId,
						parasBufId);

				if (0 == result) {
					SciXBuffer.XBufDelete(parasBufId);
					return result;
				} else {
					LogApi.e(logTag,
							"Meeting selectVideo: selectVideo failed.");
					SciXBuffer.XBufDelete(parasBufId);
					result = 1;
					return result;
				}
			}
		}
	}
	
    /**
     * A null meetingId gives 1; otherwise the SciMeeting.freeShareToken result is returned as is.
     */
    public int freeShareToken() {

        int result = 1;

        if (null == meetingId) {
            LogApi.e(logTag, "Meeting freeShareToken: meetingId is null.");
            return result;
        }
        else
        {
            SciLog.logApi(logTag, "Meeting freeShareToken " + meetingId);
            result = SciMeeting.freeShareToken(meetingId, cookie);

            return result;
        }
    }

	/**
	 * Passes meetingId under key 2304 and cookie under key 2310 inside a buffer, then calls
	 * SciMeeting.startDataConference with the buffer id alone. The native result is returned
	 * without normalising it to 1.
	 */
	public int startDataConference() {

		int result = 1;

		if (null == meetingId) {
			LogApi.e(logTag, "Meeting startDataConference: meetingId is null.");
			return result;
		} else {
			long bufID = SciXBuffer.XBufCreate("bufID");
			if (0 == bufID) {
				LogApi.e(logTag,
						"Meeting startDataConference: SciXBuffer.XBufCreate failed.");
				return result;
			}

			SciLog.logApi(logTag, "Meeting startDataConference " + meetingId);
			
			SciXBuffer.XBufAddStr(bufID, 2304, meetingId);
			SciXBuffer.XBufAddLong(bufID, 2310, cookie);
			
			result = SciMeeting.startDataConference(bufID);
			
			return result;
		}
	}
	
	/**
	 * startRecording and stopRecording each make one SciMeeting call and leave the recording field
	 * untouched, so isRecording keeps the constructor value.
	 */
	public int startRecording(){
		int result = 1;

		if (null == meetingId) {
			LogApi.e(logTag, "Meeting startRecording: meetingId is null.");
			return result;
		}
		else
		{
			SciLog.logApi(logTag, "Meeting startRecording " + meetingId);
			result = SciMeeting.startRecording(meetingId, cookie);
			return result;
		}
	}
	
	public int stopRecording(){
		int result = 1;

		if (null == meetingId) {
			LogApi.e(logTag, "Meeting stopRecording: meetingId is null.");
			return result;
		}
		else
		{
			SciLog.logApi(logTag, "Meeting stopRecording " + meetingId);
			result = SciMeeting.stopRecording(meetingId, cookie);
			return result;
		}
	}
	
    /**
     * Uses the same 2304 and 2310 keys as startDataConference, plus key 2431 for mediaType, which
     * XBufAddLong widens from int to long without a value check. The call is logged before the
     * buffer is created, so the log line appears even when creation fails.
     */
    public int changeMediaType(int mediaType){
    	int result = 1;
    	if (null == meetingId) {
			LogApi.e(logTag,
					"Meeting changeMediaType: meetingId is null.");
			return result;
		}
    	SciLog.logApi(logTag, "Meeting changeMediaType " + meetingId);
		long parabufid = SciXBuffer.XBufCreate("changeMediaType");
		
		if(parabufid == 0)
		{
			LogApi.e(logTag,
					"changeMediaType create xbuf failed");
		    return result;
		}
		else
		{
		    SciXBuffer.XBufAddStr(parabufid, 2304, meetingId);		
		    SciXBuffer.XBufAddLong(parabufid, 2431, mediaType);
	        SciXBuffer.XBufAddLong(parabufid, 2310, cookie);		

			result = SciMeeting.changeMediaType(parabufid);
			
			return result;
		}
    }
}
