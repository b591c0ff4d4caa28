package com.huawei.rcs.hme;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.rcs.log.LogApi;

/**
 * Sets up the audio side of the media engine: the engine plays and records through the voice
 * call stream.
 */
public class HmeAudio {
    private static final String TAG = "HmeAudio";

    /**
     * Only logs which stream the engine uses; no platform audio setting is changed here.
     */
    public static void setup(Context ctx) {
        LogApi.i(TAG, "setup, stream " + AudioManager.STREAM_VOICE_CALL);
    }
}
