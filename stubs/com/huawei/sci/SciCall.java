/*
 * STAND-IN: the call part of the native call engine (com.huawei.sci), a device library that is
 * not rebuilt. No audio, no video, no network: it keeps the calls as records and reports their
 * state changes through SciCallCb on the main looper. An outgoing call (while logged in) rings,
 * then connects after the answer delay; a terminate ends it. An incoming call is raised by
 * raiseIncomingCall (a test) or by callFromNetwork (the stand-in server ringing a logged-in SIP
 * number). Recording writes a silent WAV file of the recorded length. A video sharing is a call
 * of type 2: as the engine's own hooks do, its events go straight to the rcs VideoSharingApi
 * (invitation, alerted, accepted, terminated), not through SciCallCb. The engine starts afresh
 * (no calls) when SciSys.initial runs.
 */
package com.huawei.sci;

import com.huawei.rcs.videoshare.VideoSharingApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SciCall {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_OUTGOING = 1;
    public static final int STATUS_ALERTING = 2;
    public static final int STATUS_INCOMING = 3;
    public static final int STATUS_CONNECTED = 4;
    public static final int STATUS_HOLD = 5;
    public static final int STATUS_HELD = 6;

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VIDEO_SHARE = 2;

    public static final int ERR_NONE = 0;
    public static final int ERR_NOT_LOGGED_IN = 1;
    public static final int ERR_NO_CALL = 2;
    public static final int ERR_BAD_NUMBER = 3;
    public static final int ERR_BUSY = 4;

    public static class RECT {
        public long dwX;
        public long dwY;
        public long dwWidth;
        public long dwHeight;
    }

    public static class VIDEO_WIN {
        public RECT stRect;
    }

    /**
     * The network side of the stand-in (the stand-in server that rang a call in with
     * callFromNetwork): told of every state change of every call.
     */
    public interface NetworkListener {
        void onCallStatus(long callId, int status);
    }

    static class Call {
        long id;
        String peer;
        int type;
        int status;
        boolean muted;
        boolean localVideo;
        boolean videoShown;
        String recordFile;
        long recordStart;
        final StringBuilder dtmf = new StringBuilder();
    }

    private static final Map<Long, Call> calls = new LinkedHashMap<Long, Call>();
    private static long nextId = 1;
    /** How long an outgoing call rings before it is answered, in ms. */
    private static final long ANSWER_DELAY_MS = 500;
    private static int camera = 0;
    private static int cameraRotate = 0;
    private static boolean csBusy;
    private static NetworkListener network;

    /** The engine starts afresh: no calls, front camera, phone free. */
    static synchronized void reset() {
        calls.clear();
        camera = 0;
        cameraRotate = 0;
        csBusy = false;
    }

    // ---- calls ----

    /** Places a call; returns its id, or -ERR_* when it cannot be placed. */
    public static synchronized long call(String peer, int type) {
        if (SciLogin.getStatus() != SciLogin.STATUS_CONNECTED) {
            return -ERR_NOT_LOGGED_IN;
        }
        if (peer == null || peer.trim().length() == 0) {
            return -ERR_BAD_NUMBER;
        }
        if (csBusy) {
            return -ERR_BUSY;
        }
        final Call c = newCall(peer, type, STATUS_OUTGOING);
        post(new Runnable() {
            @Override
            public void run() {
                if (c.status == STATUS_OUTGOING) {
                    setStatus(c, STATUS_ALERTING, ERR_NONE);
                }
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                if (c.status == STATUS_ALERTING || c.status == STATUS_OUTGOING) {
                    setStatus(c, STATUS_CONNECTED, ERR_NONE);
                }
            }
        }, ANSWER_DELAY_MS);
        return c.id;
    }

    public static synchronized int accept(long id, int type) {
        final Call c = calls.get(id);
        if (c == null || c.status != STATUS_INCOMING) {
            return ERR_NO_CALL;
        }
        c.type = type;
        post(new Runnable() {
            @Override
            public void run() {
                setStatus(c, STATUS_CONNECTED, ERR_NONE);
            }
        }, 0);
        return 0;
    }

    public static synchronized int terminate(long id) {
        final Call c = calls.get(id);
        if (c == null) {
            return ERR_NO_CALL;
        }
        endRecording(c);
        calls.remove(id);
        post(new Runnable() {
            @Override
            public void run() {
                setStatus(c, STATUS_IDLE, ERR_NONE);
            }
        }, 0);
        return 0;
    }

    /** Ends every call (logout). */
    static synchronized void endAll() {
        for (Long id : new ArrayList<Long>(calls.keySet())) {
            terminate(id);
        }
    }

    public static synchronized int mute(long id, boolean mute) {
        Call c = calls.get(id);
        if (c == null) {
            return ERR_NO_CALL;
        }
        c.muted = mute;
        return 0;
    }

    public static synchronized int sendDtmf(long id, String digits) {
        Call c = calls.get(id);
        if (c == null || c.status != STATUS_CONNECTED) {
            return ERR_NO_CALL;
        }
        c.dtmf.append(digits);
        return 0;
    }

    /** Digits sent on a call (for tests). */
    public static synchronized String getSentDtmf(long id) {
        Call c = calls.get(id);
        return c == null ? null : c.dtmf.toString();
    }

    public static synchronized int getStatus(long id) {
        Call c = calls.get(id);
        return c == null ? STATUS_IDLE : c.status;
    }

    /** Whether the call's video window is shown (showVideo / videoWinShow / videoWinHide). */
    public static synchronized boolean isVideoShown(long id) {
        Call c = calls.get(id);
        return c != null && c.videoShown;
    }

    public static synchronized boolean isMuted(long id) {
        Call c = calls.get(id);
        return c != null && c.muted;
    }

    /** Changes audio to video (1) or back (0); the peer always agrees. */
    public static synchronized int changeType(long id, final int type) {
        final Call c = calls.get(id);
        if (c == null || c.status != STATUS_CONNECTED) {
            return ERR_NO_CALL;
        }
        post(new Runnable() {
            @Override
            public void run() {
                c.type = type;
                SciCallCb.Callback cb = SciCallCb.get();
                if (cb != null) {
                    cb.sciCallCbTypeChanged(c.id, type);
                    if (type == TYPE_VIDEO) {
                        cb.sciCallCbVideoStreamArrived(c.id);
                        cb.sciCallCbVideoFirstFrameArrived(c.id);
                    }
                }
            }
        }, 0);
        return 0;
    }

    public static synchronized int openLocalVideo(long id) {
        final Call c = calls.get(id);
        if (c == null) {
            return ERR_NO_CALL;
        }
        c.localVideo = true;
        post(new Runnable() {
            @Override
            public void run() {
                SciCallCb.Callback cb = SciCallCb.get();
                if (cb != null) {
                    cb.sciCallCbCameraStarted(c.id);
                }
            }
        }, 0);
        return 0;
    }

    public static synchronized int closeLocalVideo(long id) {
        Call c = calls.get(id);
        if (c == null) {
            return ERR_NO_CALL;
        }
        c.localVideo = false;
        return 0;
    }

    public static synchronized int showVideo(long id, boolean show) {
        Call c = calls.get(id);
        if (c == null) {
            return ERR_NO_CALL;
        }
        c.videoShown = show;
        return 0;
    }

    /** Quality figures of a call: delay, jitter, lost ratio, recv bit rate, send bit rate, send lost ratio. */
    public static synchronized int getQos(long id, int[] out) {
        Call c = calls.get(id);
        if (c == null || out == null) {
            return ERR_NO_CALL;
        }
        for (int i = 0; i < out.length; i++) {
            out[i] = 0;
        }
        return 0;
    }

    /** Whether the peer side can take an assistant (data) stream: 0 no. */
    public static int supportAssistant(long id) {
        return 0;
    }

    // ---- camera ----

    public static int getCameraCount() {
        return 2;
    }

    public static int getCamera() {
        return camera;
    }

    public static int switchCamera() {
        camera = camera == 0 ? 1 : 0;
        final int now = camera;
        post(new Runnable() {
            @Override
            public void run() {
                SciCallCb.Callback cb = SciCallCb.get();
                if (cb != null) {
                    cb.sciCallCbCameraSwitched(now);
                }
            }
        }, 0);
        return 0;
    }

    public static int getCameraRotate() {
        return cameraRotate;
    }

    public static int setCameraRotate(int rotate) {
        cameraRotate = rotate;
        return 0;
    }

    // ---- recording ----

    public static synchronized int startRecord(long id, String file, int audioSource) {
        Call c = calls.get(id);
        if (c == null || c.status != STATUS_CONNECTED || file == null || c.recordFile != null) {
            return ERR_NO_CALL;
        }
        File f = new File(file);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try {
            writeSilentWav(f, 0);
        } catch (IOException e) {
            return ERR_BAD_NUMBER;
        }
        c.recordFile = file;
        c.recordStart = System.currentTimeMillis();
        return 0;
    }

    public static synchronized int stopRecord(long id) {
        Call c = calls.get(id);
        if (c == null || c.recordFile == null) {
            return ERR_NO_CALL;
        }
        return endRecording(c) ? 0 : ERR_BAD_NUMBER;
    }

    private static boolean endRecording(Call c) {
        if (c.recordFile == null) {
            return true;
        }
        try {
            writeSilentWav(new File(c.recordFile), System.currentTimeMillis() - c.recordStart);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            c.recordFile = null;
        }
    }

    /** 8 kHz, 8-bit mono PCM silence of the given length (a minute at most), as the bytes of a WAV file. */
    public static byte[] silentWav(long ms) {
        int samples = (int) Math.min(8000L * Math.max(ms, 0) / 1000, 8000L * 60);
        byte[] b = new byte[44 + samples];
        put(b, 0, "RIFF");
        le(b, 4, 36 + samples);
        put(b, 8, "WAVE");
        put(b, 12, "fmt ");
        le(b, 16, 16);
        b[20] = 1;
        b[22] = 1;
        le(b, 24, 8000);
        le(b, 28, 8000);
        b[32] = 1;
        b[34] = 8;
        put(b, 36, "data");
        le(b, 40, samples);
        java.util.Arrays.fill(b, 44, b.length, (byte) 0x80);
        return b;
    }

    private static void writeSilentWav(File f, long ms) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(silentWav(ms));
        } finally {
            out.close();
        }
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    // ---- incoming calls ----

    /** A call to this device from peer (a test, or the stand-in network). Returns the call id. */
    public static synchronized long raiseIncomingCall(String peer, int type) {
        final Call c = newCall(peer, type, STATUS_INCOMING);
        post(new Runnable() {
            @Override
            public void run() {
                if (!calls.containsKey(c.id)) {
                    return;
                }
                if (c.type == TYPE_VIDEO_SHARE) {
                    // the stand-in knows no display name: the peer's number stands for it
                    VideoSharingApi.receiveVideoSharingInvitation(c.id, c.peer, c.peer);
                    return;
                }
                SciCallCb.Callback cb = SciCallCb.get();
                if (cb != null) {
                    cb.sciCallCbIncoming(c.id, c.peer, c.type);
                }
            }
        }, 0);
        return c.id;
    }

    /**
     * The network rings SIP user toUser from peer: raised only when this device is logged in as
     * toUser. Returns the call id, or -1.
     */
    public static long callFromNetwork(String toUser, String peer, int type) {
        SciLoginUserInfo u = SciLogin.getCurUserInfo();
        if (u == null || toUser == null || !toUser.equals(u.userName)) {
            return -1;
        }
        return raiseIncomingCall(peer, type);
    }

    /** The far end hangs up call id. */
    public static synchronized void remoteHangup(long id) {
        terminate(id);
    }

    public static void setNetworkListener(NetworkListener listener) {
        network = listener;
    }

    // ---- listing ----

    public static synchronized long getCallCount() {
        return calls.size();
    }

    public static synchronized long getCallId(long index) {
        List<Long> ids = new ArrayList<Long>(calls.keySet());
        return index >= 0 && index < ids.size() ? ids.get((int) index) : 0;
    }

    public static synchronized int getCallType(long id) {
        Call c = calls.get(id);
        return c == null ? -1 : c.type;
    }

    // ---- video sharing (a call of type 2: placed and answered like an audio call) ----

    /** Whether a video sharing can be started: while logged in and the phone is free. */
    public static synchronized boolean canVideoShare() {
        return SciLogin.getStatus() == SciLogin.STATUS_CONNECTED && !csBusy;
    }

    /** The video sharing in progress: the newest connected one, else the newest one, else 0. */
    public static synchronized long getFgVideoShare() {
        long last = 0;
        long connected = 0;
        for (Call c : calls.values()) {
            if (c.type == TYPE_VIDEO_SHARE) {
                last = c.id;
                if (c.status == STATUS_CONNECTED) {
                    connected = c.id;
                }
            }
        }
        return connected != 0 ? connected : last;
    }

    /** Starts a video sharing with peer; its call id goes into callId[0]. Returns 0 or ERR_*. */
    public static int videoShare(String peer, int option, VIDEO_WIN win, long[] callId) {
        long id = call(peer, TYPE_VIDEO_SHARE);
        if (id < 0) {
            return (int) -id;
        }
        if (callId != null && callId.length > 0) {
            callId[0] = id;
        }
        return 0;
    }

    /** Answers an incoming video sharing (raised with raiseIncomingCall(peer, TYPE_VIDEO_SHARE)). */
    public static synchronized int videoShareAnswer(long id, int option, VIDEO_WIN win) {
        Call c = calls.get(id);
        if (c == null || c.type != TYPE_VIDEO_SHARE) {
            return ERR_NO_CALL;
        }
        return accept(id, TYPE_VIDEO_SHARE);
    }

    public static int videoMoveLocal(long id, RECT rect) {
        return 0;
    }

    public static int videoMoveRemote(long id, RECT rect) {
        return 0;
    }

    public static int videoShowLocal(long id, boolean show) {
        return 0;
    }

    public static int videoShowRemote(long id, boolean show) {
        return 0;
    }

    public static int videoWinShow(long id) {
        return showVideo(id, true);
    }

    public static int videoWinHide(long id) {
        return showVideo(id, false);
    }

    // ---- circuit-switched phone state (the engine refuses calls while the phone is busy) ----

    public static int notifyCSIdle() {
        csBusy = false;
        return 0;
    }

    public static int notifyCSOffHook() {
        csBusy = true;
        return 0;
    }

    public static int notifyCSIncoming(String number) {
        csBusy = true;
        return 0;
    }

    public static int notifyCSOutgoing(String number) {
        csBusy = true;
        return 0;
    }

    // ---- inside ----

    private static Call newCall(String peer, int type, int status) {
        Call c = new Call();
        c.id = nextId++;
        c.peer = peer;
        c.type = type;
        c.status = status;
        calls.put(c.id, c);
        return c;
    }

    private static void setStatus(Call c, int status, int err) {
        synchronized (SciCall.class) {
            c.status = status;
            if (status == STATUS_IDLE) {
                calls.remove(c.id);
            }
        }
        if (c.type == TYPE_VIDEO_SHARE) {
            videoShareStatus(c, status, err);
        } else {
            SciCallCb.Callback cb = SciCallCb.get();
            if (cb != null) {
                cb.sciCallCbStatusChanged(c.id, status, err);
            }
        }
        NetworkListener n = network;
        if (n != null) {
            n.onCallStatus(c.id, status);
        }
    }

    /** A video sharing's state change, told to VideoSharingApi as the engine's hooks tell it. */
    private static void videoShareStatus(Call c, int status, int err) {
        if (status == STATUS_ALERTING) {
            VideoSharingApi.receiveVideoSharingAlerted(c.id, true);
        } else if (status == STATUS_CONNECTED) {
            VideoSharingApi.receiveVideoSharingAccepted(c.id);
        } else if (status == STATUS_IDLE) {
            VideoSharingApi.receiveVideoSharingTerminated(c.id,
                    VideoSharingApi.SESSION_TERMINATED_NORMAL, err);
        }
    }

    private static void post(Runnable r, long delayMs) {
        SciSys.post(r, delayMs);
    }
}
