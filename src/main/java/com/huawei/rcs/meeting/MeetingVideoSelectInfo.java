/*
 * Holds one video selection request: a switch time, a flag for selecting by screen, a target
 * screen call ID and an array of per-subscriber picture entries. All values are set once in the
 * constructor and read back through getters, with no setters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingVideoSelectInfo implements Serializable {
    private int switchTime;

    private boolean selectByScreen;

    private String dstScreenCallId;

    private MeetingSubscriberInPicInfo[] subInPicInfoArray;

    public MeetingVideoSelectInfo(int switchTime, boolean selectByScreen, String dstScreenCallId,
                                  MeetingSubscriberInPicInfo[] subInPicInfoArray) {
        this.switchTime = switchTime;
        this.selectByScreen = selectByScreen;
        this.dstScreenCallId = dstScreenCallId;
        this.subInPicInfoArray = subInPicInfoArray;
    }

    public int getSwitchTime() {
        return switchTime;
    }

    public boolean getSelectByScreen() {
        return selectByScreen;
    }

    public String getDstScreenCallId() {
        return dstScreenCallId;
    }

    public MeetingSubscriberInPicInfo[] getSubInPicInfoArray() {
        // A null array stays null. Otherwise a shallow clone is returned, so callers can replace
        // slots without changing this object's array, but the element objects are shared.
        if (subInPicInfoArray == null) {
            return null;
        } else {
            return subInPicInfoArray.clone();
        }
    }
}
