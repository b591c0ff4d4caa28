package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * Meeting video window parameter.
 *
 */
public class MeetingVideoWinParams implements Serializable {

    /**
     * The attendee name is sent as-is to the native buffer by Participant.selectParticipantVideo.
     */
    private String attendName;

    /**
     * selectParticipantVideo rejects values outside 96..127 inclusive.
     */
    private long streamId;

    /**
     * selectParticipantVideo rejects values above 32767.
     */
    private long area;

    /**
     * This holds a MEETING_RESOLUTION_TYPE_* value from Participant, not a pixel count.
     */
    private int maxResolution;

    /**
     * This must not be greater than maxResolution, or selectParticipantVideo fails.
     */
    private int minResolution;

    /**
     * selectParticipantVideo accepts only 1..254. Both 0 and 255 are rejected.
     */
    private long priority;

    /**
     * get the attend name.
     *
     * @return the attendName
     */
    public String getAttendName() {
        return attendName;
    }

    /**
     * set the attend name.
     *
     * @param attendName the attendName to set
     */
    public void setAttendName(String attendName) {
        this.attendName = attendName;
    }

    /**
     * get the stream ID in Picture-In-Picture window.
     *
     * @return the streamId
     */
    public long getStreamId() {
        return streamId;
    }

    /**
     * set the stream ID in Picture-In-Picture window.
     *
     * @param streamId the streamId to set
     */
    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    /**
     * get the video window area value.
     *
     * @return the area
     */
    public long getArea() {
        return area;
    }

    /**
     * set the video window area value.
     *
     * @param area the area to set
     */
    public void setArea(long area) {
        this.area = area;
    }

    /**
     * get the video max resolution restrictions.
     *
     * @return the maxResolution
     */
    public int getMaxResolution() {
        return maxResolution;
    }

    /**
     * set the video max resolution restrictions.
     *
     * @param maxResolution the maxResolution to set
     */
    public void setMaxResolution(int maxResolution) {
        this.maxResolution = maxResolution;
    }

    /**
     * get the video min resolution restrictions.
     *
     * @return the minResolution
     */
    public int getMinResolution() {
        return minResolution;
    }

    /**
     * set the video min resolution restrictions.
     *
     * @param minResolution the minResolution to set
     */
    public void setMinResolution(int minResolution) {
        this.minResolution = minResolution;
    }

    /**
     * get the video window size priority value.
     *
     * @return the priority
     */
    public long getPriority() {
        return priority;
    }

    /**
     * set the video window size priority value.
     *
     * @param priority the priority to set
     */
    public void setPriority(long priority) {
        this.priority = priority;
    }

    /**
     * MeetingVideoWinParams constructor.
     *
     * @param attendName    attend name.
     * @param streamId      stream ID in Picture-In-Picture window.
     * @param area          video window area value.
     * @param maxResolution video max resolution restrictions.
     * @param minResolution video min resolution restrictions.
     * @param priority      video window size priority value.
     */
    public MeetingVideoWinParams(String attendName, long streamId, long area, int maxResolution,
                                 int minResolution, long priority) {
        this.attendName = attendName;
        this.streamId = streamId;
        this.area = area;
        this.maxResolution = maxResolution;
        this.minResolution = minResolution;
        this.priority = priority;
    }

    /**
     * Default constructor.
     */
    public MeetingVideoWinParams() {
        // These zero defaults do not pass selectParticipantVideo: a streamId of 0 and a priority
        // of 0 are both out of range.
        this.attendName = null;
        this.streamId = 0;
        this.area = 0;
        this.maxResolution = 0;
        this.minResolution = 0;
        this.priority = 0;
    }

}
