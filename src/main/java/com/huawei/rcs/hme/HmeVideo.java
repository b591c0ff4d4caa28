package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.rcs.log.LogApi;

/**
 * Sets up the video side of the media engine (camera and renderers use this context).
 */
public class HmeVideo {
    private static final String TAG = "HmeVideo";
    private static Context context;

    public static void setup(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        LogApi.i(TAG, "setup");
    }
}
