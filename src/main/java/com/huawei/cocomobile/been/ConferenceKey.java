/*
 * Holds a conference id and a sub-conference id whose getters never return null: a null id reads
 * as an empty string, and a null or empty sub id reads as "0". Each getter stores the default it
 * returns.
 */
package com.huawei.cocomobile.been;

public class ConferenceKey {
    private String conferenceId;

    private String subConferenceId;

    public String getConferenceId() {
        if (conferenceId == null) {
            conferenceId = "";
        }
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getSubConferenceId() {
        // 子会议ID为空时默认为 0
        if (subConferenceId == null || "".equals(subConferenceId)) {
            subConferenceId = "0";
        }
        return subConferenceId;
    }

    public void setSubConferenceId(String subConferenceId) {
        this.subConferenceId = subConferenceId;
    }
}
