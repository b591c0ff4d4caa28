/*
 * STAND-IN: the JNI callback thread of the data-conference engine (com.draritec.conference.jni,
 * whose native library cannot be had): onStartRtThread runs the in-process engine's callback loop
 * on the calling thread until the conference is left.
 */
package com.draritec.conference.jni;

import com.draritec.conference.callback.impl.CallbackImpl;

public class RtThreadJni {

    private static final RtThreadJni INSTANCE = new RtThreadJni();

    private RtThreadJni() {
    }

    public static RtThreadJni getInstance() {
        return INSTANCE;
    }

    /** Blocks: delivers the engine's events to callback until the conference is left. */
    public boolean onStartRtThread(CallbackImpl callback) {
        return DataConferenceStandIn.runLoop(callback);
    }

    public static void SetLogPath(byte[] path, int length, int level) {
    }
}
