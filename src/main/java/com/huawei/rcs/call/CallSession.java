/*
 * Describes one call: its engine session id, peer, type, status and error code, plus a time taken
 * when the object is built. CallApi creates sessions and, as engine callbacks arrive, updates
 * status, type and error code through package-private setters. The public actions pass sessionId
 * to the engine and return its result code. Identity rests on sessionId alone, so a copy carried
 * through a broadcast equals the one in CallApi's map.
 */
package com.huawei.rcs.call;

import com.huawei.sci.SciCall;

import java.io.Serializable;

/**
 * One call. Sent with the call broadcasts as the extra call_session; two sessions are equal when
 * they are the same call. The status and type are those of the last broadcast.
 */
public class CallSession implements Serializable {
    private static final long serialVersionUID = 3311508446436218702L;

    /** Session id of no call. */
    public static final long INVALID_SESSION_ID = 255;

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VIDEO_SHARE = 2;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_OUTGOING = 1;
    public static final int STATUS_ALERTING = 2;
    public static final int STATUS_INCOMING = 3;
    public static final int STATUS_CONNECTED = 4;
    public static final int STATUS_HOLD = 5;
    public static final int STATUS_HELD = 6;

    /**
     * The constructor always overwrites this default, with 255 for a call that could not be
     * placed.
     */
    private long sessionId = INVALID_SESSION_ID;
    private String peer;
    private int type;
    private int status;
    private int errCode;
    private long occurDate;
    private boolean muted;

    CallSession(long sessionId, String peer, int type, int status) {
        this.sessionId = sessionId;
        this.peer = peer;
        this.type = type;
        this.status = status;
        // Time the object was built: for an outgoing call that is just after the engine returned
        // from placing it, not when the call connects.
        this.occurDate = System.currentTimeMillis();
    }

    /** A session of a call that could not be placed. */
    static CallSession failed(String peer, int type, int errCode) {
        // Idle with id 255; it is never stored in CallApi's map, and any action on it passes id
        // 255 to the engine.
        CallSession s = new CallSession(INVALID_SESSION_ID, peer, type, STATUS_IDLE);
        s.errCode = errCode;
        return s;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getPeer() {
        return peer;
    }

    public int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public int getErrCode() {
        return errCode;
    }

    void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /** When the call began (ms). */
    public long getOccurDate() {
        return occurDate;
    }

    public boolean isMuted() {
        return muted;
    }

    public int accept(int type) {
        return SciCall.accept(sessionId, type);
    }

    public int terminate() {
        return SciCall.terminate(sessionId);
    }

    public int mute() {
        // muted changes only when the engine returns 0, so after a failed call the flag still
        // shows the last change that succeeded.
        int r = SciCall.mute(sessionId, true);
        if (r == 0) {
            muted = true;
        }
        return r;
    }

    public int unMute() {
        int r = SciCall.mute(sessionId, false);
        if (r == 0) {
            muted = false;
        }
        return r;
    }

    public int sendDtmf(String digits) {
        return SciCall.sendDtmf(sessionId, digits);
    }

    /** Asks to change the call to video; the answer comes as TYPE_CHANGED or TYPE_CHANGE_REJECTED. */
    public int addVideo() {
        return SciCall.changeType(sessionId, TYPE_VIDEO);
    }

    /** Changes the call back to audio only; the answer comes as TYPE_CHANGED. */
    public int removeVideo() {
        return SciCall.changeType(sessionId, TYPE_AUDIO);
    }

    public int openLocalVideo() {
        return SciCall.openLocalVideo(sessionId);
    }

    public int closeLocalVideo() {
        return SciCall.closeLocalVideo(sessionId);
    }

    public int showVideoWindow() {
        return SciCall.showVideo(sessionId, true);
    }

    public int hideVideoWindow() {
        return SciCall.showVideo(sessionId, false);
    }

    public AudioQosInfo getAudioQos() {
        AudioQosInfo info = new AudioQosInfo();
        fillQos(info);
        return info;
    }

    public VideoQosInfo getVideoQos() {
        VideoQosInfo info = new VideoQosInfo();
        fillQos(info);
        return info;
    }

    private void fillQos(AudioQosInfo info) {
        // The engine fills six slots in a fixed order; on a non-zero result no setter runs and
        // every figure stays 0.
        int[] q = new int[6];
        if (SciCall.getQos(sessionId, q) == 0) {
            info.setDelay(q[0]);
            info.setJitter(q[1]);
            info.setLostRatio(q[2]);
            info.setRecvBitRate(q[3]);
            info.setSendBitRate(q[4]);
            info.setSendLostRatio(q[5]);
        }
    }

    /** Whether the call can carry an assistant (data) video stream: 1 yes, 0 no. */
    public int callSupportAssistant(char ask) {
        // The ask argument is not passed to the engine; only the session id is.
        return SciCall.supportAssistant(sessionId);
    }

    public int agreeAddAssistantVideo() {
        return 0;
    }

    public int disagreeAddAssistantVideo() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts: two failed sessions, both with id 255, are equal even when they were
        // for different numbers.
        return o instanceof CallSession && ((CallSession) o).sessionId == sessionId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so equal ids give equal
        // hashes, as equals requires.
        return (int) (sessionId ^ (sessionId >>> 32));
    }

    @Override
    public String toString() {
        return "CallSession{" + sessionId + ", peer=" + peer + ", type=" + type + ", status=" + status + "}";
    }
}
