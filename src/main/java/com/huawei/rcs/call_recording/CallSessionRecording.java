package com.huawei.rcs.call_recording;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;

/**
 * Records the audio of a call into a WAV file.
 */
public class CallSessionRecording {
    private static final String TAG = "CallSessionRecording";

    /** audioSource as in MediaRecorder.AudioSource (2 = uplink). Returns 0 when recording began. */
    public static int startAudioRecording(long sessionId, String file, int audioSource) {
        // The engine's result is logged and returned unchanged.
        int r = SciCall.startRecord(sessionId, file, audioSource);
        LogApi.i(TAG, "startAudioRecording " + sessionId + " -> " + r);
        return r;
    }

    /** Returns 0 when the file is complete. */
    public static int stopAudioRecording(long sessionId) {
        // Both calls log the session id, so a start and its stop can be matched in the log.
        int r = SciCall.stopRecord(sessionId);
        LogApi.i(TAG, "stopAudioRecording " + sessionId + " -> " + r);
        return r;
    }
}
