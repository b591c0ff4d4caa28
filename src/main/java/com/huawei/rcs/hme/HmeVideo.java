package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.rcs.log.LogApi;

/**
 * Sets up the video side of the media engine (the engine stand-in has no camera or renderer to set).
 */
public class HmeVideo {
    private static final String TAG = "HmeVideo";

    /**
     * Only writes a log line; nothing else is set up.
     */
    public static void setup(Context ctx) {
        LogApi.i(TAG, "setup");
    }
}
