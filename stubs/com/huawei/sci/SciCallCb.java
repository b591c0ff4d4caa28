/*
 * STAND-IN: the call callback bridge of the native call engine (com.huawei.sci). The engine
 * stand-in (SciCall) reports call events here; the rcs CallApi listens.
 */
package com.huawei.sci;

public class SciCallCb {

    public interface Callback {
        /** A call from peer arrived (type 0 audio, 1 video). */
        void sciCallCbIncoming(long sessionId, String peer, int type);

        /** status: 0 ended, 1 outgoing, 2 alerting, 3 incoming, 4 connected, 5 hold, 6 held. */
        void sciCallCbStatusChanged(long sessionId, int status, int errCode);

        void sciCallCbTypeChanged(long sessionId, int newType);

        void sciCallCbTypeChangeRejected(long sessionId);

        void sciCallCbCameraSwitched(int camera);

        void sciCallCbCameraStarted(long sessionId);

        void sciCallCbVideoStreamArrived(long sessionId);

        void sciCallCbVideoFirstFrameArrived(long sessionId);

        /** quality: 0 good, 1 normal, 2 bad. */
        void sciCallCbQosReport(long sessionId, int quality);

        void sciCallCbAssistant(long sessionId, boolean added);
    }

    private static Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    static Callback get() {
        return callback;
    }
}
