package com.huawei.rcs.call;

import com.huawei.rcs.log.LogApi;

/**
 * Joins a conference by calling its access URI. The engine's call takes the URI alone, so the
 * conference id and password are not sent. The session reports like any call
 * (com.huawei.rcs.call.STATUS_CHANGED).
 */
public class MeetingApi {
    private static final String TAG = "MeetingApi";

    public static CallSession quickJoinAudioConf(String uri, String confId, String password) {
        LogApi.i(TAG, "quickJoinAudioConf " + uri + " conf " + confId);
        return CallApi.placeCall(uri, CallSession.TYPE_AUDIO);
    }

    public static CallSession quickJoinVideoConf(String uri, String confId, String password) {
        LogApi.i(TAG, "quickJoinVideoConf " + uri + " conf " + confId);
        return CallApi.placeCall(uri, CallSession.TYPE_VIDEO);
    }
}
