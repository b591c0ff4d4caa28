package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * Video selections for the screens of a terminal, passed to Meeting.selectVideo.
 */
public class MeetingVideoSelectParam implements Serializable {

    private MeetingVideoSelectInfo[] videoSelectInfoArray;

    /**
     * The array is kept by reference, so caller changes remain visible.
     */
    public MeetingVideoSelectParam(MeetingVideoSelectInfo[] videoSelectInfoArray) {
        this.videoSelectInfoArray = videoSelectInfoArray;
    }

    protected MeetingVideoSelectInfo[] getVideoSelectInfoArray() {
        return videoSelectInfoArray;
    }
}
