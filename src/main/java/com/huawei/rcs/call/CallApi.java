/*
 * Keeps a map of the calls in progress, fed from two sides: placeCall adds outgoing sessions, and
 * the engine's callback adds incoming ones, updates their status and type, and drops a session
 * once it goes idle. Each callback turns an engine event into a local broadcast carrying the
 * session. Because of that, init must run first: it stores the context that send needs, empties
 * the map and registers the callback. Camera queries and switches pass straight to the engine, and
 * the session getters read the same map under its lock.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of the SDK: placing audio calls, the sessions in progress, camera and video views, call
 * settings. Call events are sent as local broadcasts (com.huawei.rcs.call.*) with the session as
 * the extra call_session.
 */
public class CallApi {
    private static final String TAG = "CallApi";

    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";
    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";
    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";
    public static final String EVENT_CALL_TYPE_CHANGE_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";
    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";
    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";
    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";
    public static final String EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED";
    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";
    public static final String EVENT_CALL_ADD_ASSISTANT = "com.huawei.rcs.call.EVENT_CALL_ADDASSITANT";
    public static final String EVENT_CALL_REMOVE_ASSISTANT = "com.huawei.rcs.call.EVENT_CALL_RMVASSITANT";

    public static final String PARAM_CALL_SESSION = "call_session";
    public static final String PARAM_NEW_STATUS = "new_status";
    public static final String PARAM_NEW_TYPE = "new_type";
    public static final String PARAM_CALL_QOS = "call_qos";
    public static final String PARAM_CAMERA = "camera";

    public static final int CAMERA_FRONT = 0;
    public static final int CAMERA_BACK = 1;

    public static final int SPEAKER_ON = 1;
    public static final int SPEAKER_OFF = 3;

    /**
     * Set only by init; while it is null, send drops every event without notice and
     * switchSpeakerTo does nothing.
     */
    private static Context mContext;
    /** Calls in progress by session id, oldest first. */
    private static final Map<Long, CallSession> sessions = new LinkedHashMap<Long, CallSession>();
    /**
     * Decides whether createAssistantVideoView returns a view or null; it stays false until
     * setAssistVideoEnable(true).
     */
    private static boolean assistVideoEnable;

    /**
     * Each callback touches the map only under the sessions lock, the same lock placeCall and the
     * getters take, and it broadcasts only after leaving that lock.
     */
    private static final SciCallCb.Callback callCallback = new SciCallCb.Callback() {
        @Override
        public void sciCallCbIncoming(long sessionId, String peer, int type) {
            // An incoming call enters the map before the INVITATION broadcast goes out, so a
            // receiver can already look it up by id.
            CallSession s = new CallSession(sessionId, peer, type, CallSession.STATUS_INCOMING);
            synchronized (sessions) {
                sessions.put(sessionId, s);
            }
            LogApi.i(TAG, "incoming " + s);
            send(new Intent(EVENT_CALL_INVITATION).putExtra(PARAM_CALL_SESSION, s));
        }

        @Override
        public void sciCallCbStatusChanged(long sessionId, int status, int errCode) {
            CallSession s;
            synchronized (sessions) {
                // Idle ends the call: the session is removed in the same step that fetches it, so
                // it leaves the map but still goes out once more with status 0. An unknown id,
                // such as a second idle report for a call already removed, gives null and is
                // dropped.
                s = status == CallSession.STATUS_IDLE ? sessions.remove(sessionId) : sessions.get(sessionId);
            }
            if (s == null) {
                return;
            }
            // Status and error code are written on the shared object, so anyone already holding
            // this session sees the new values too.
            s.setStatus(status);
            s.setErrCode(errCode);
            LogApi.i(TAG, "status " + s);
            send(new Intent(EVENT_CALL_STATUS_CHANGED).putExtra(PARAM_CALL_SESSION, s)
                    .putExtra(PARAM_NEW_STATUS, status));
        }

        @Override
        public void sciCallCbTypeChanged(long sessionId, int newType) {
            // Unknown sessions are ignored here. The camera-started, video and QoS events below
            // still broadcast when the lookup gives null.
            CallSession s = getCallSessionById(sessionId);
            if (s == null) {
                return;
            }
            s.setType(newType);
            send(new Intent(EVENT_CALL_TYPE_CHANGED).putExtra(PARAM_CALL_SESSION, s)
                    .putExtra(PARAM_NEW_TYPE, newType));
        }

        @Override
        public void sciCallCbTypeChangeRejected(long sessionId) {
            CallSession s = getCallSessionById(sessionId);
            if (s != null) {
                send(new Intent(EVENT_CALL_TYPE_CHANGE_REJECTED).putExtra(PARAM_CALL_SESSION, s));
            }
        }

        @Override
        public void sciCallCbCameraSwitched(int camera) {
            // The engine names no session for a camera switch, so the foreground call is attached;
            // it is null when no call is in progress.
            send(new Intent(EVENT_CALL_CAMERA_SWITCHED).putExtra(PARAM_CAMERA, camera)
                    .putExtra(PARAM_CALL_SESSION, getForegroudCallSession()));
        }

        @Override
        public void sciCallCbCameraStarted(long sessionId) {
            send(new Intent(EVENT_CALL_CAMERA_STARTED).putExtra(PARAM_CALL_SESSION, getCallSessionById(sessionId)));
        }

        @Override
        public void sciCallCbVideoStreamArrived(long sessionId) {
            send(new Intent(EVENT_CALL_VIDEO_STREAM_ARRIVED).putExtra(PARAM_CALL_SESSION,
                    getCallSessionById(sessionId)));
        }

        @Override
        public void sciCallCbVideoFirstFrameArrived(long sessionId) {
            send(new Intent(EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED).putExtra(PARAM_CALL_SESSION,
                    getCallSessionById(sessionId)));
        }

        @Override
        public void sciCallCbQosReport(long sessionId, int quality) {
            // quality is passed on unchanged under call_qos; the detailed figures come from
            // CallSession.getAudioQos or getVideoQos.
            send(new Intent(EVENT_CALL_QOS_REPORT).putExtra(PARAM_CALL_SESSION, getCallSessionById(sessionId))
                    .putExtra(PARAM_CALL_QOS, quality));
        }

        @Override
        public void sciCallCbAssistant(long sessionId, boolean added) {
            // One callback serves both directions: added picks the ADD or the REMOVE action.
            send(new Intent(added ? EVENT_CALL_ADD_ASSISTANT : EVENT_CALL_REMOVE_ASSISTANT)
                    .putExtra(PARAM_CALL_SESSION, getCallSessionById(sessionId)));
        }
    };

    /**
     * Clears sessions kept from an earlier init before registering the callback, so stale calls do
     * not show up in getForegroudCallSession.
     */
    public static void init(Context context) {
        mContext = context;
        synchronized (sessions) {
            sessions.clear();
        }
        SciCallCb.setCallback(callCallback);
        LogApi.i(TAG, "init");
    }

    private static void send(Intent intent) {
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /** Places an audio call; a session whose getErrCode() is not 0 when it could not be placed. */
    public static CallSession initiateAudioCall(String number) {
        return placeCall(number, CallSession.TYPE_AUDIO);
    }

    static CallSession placeCall(String number, int type) {
        // The engine returns a session id, or a negative error code. For example, -7 becomes a
        // failed session with error 7 and id 255 (INVALID_SESSION_ID), which never enters the map.
        // A call that was placed is stored as OUTGOING before it is returned.
        long id = SciCall.call(number, type);
        if (id < 0) {
            LogApi.e(TAG, "call to " + number + " failed: " + (-id));
            return CallSession.failed(number, type, (int) -id);
        }
        CallSession s = new CallSession(id, number, type, CallSession.STATUS_OUTGOING);
        synchronized (sessions) {
            sessions.put(id, s);
        }
        return s;
    }

    /** The call in progress: the newest connected one, else the newest one, else null. */
    public static CallSession getForegroudCallSession() {
        // The map keeps insertion order, so the last match seen is the newest. With calls A
        // connected, B connected and C outgoing, added in that order, the result is B; with only A
        // outgoing and C outgoing, it is C.
        synchronized (sessions) {
            CallSession last = null;
            CallSession connected = null;
            for (CallSession s : sessions.values()) {
                last = s;
                if (s.getStatus() == CallSession.STATUS_CONNECTED) {
                    connected = s;
                }
            }
            return connected != null ? connected : last;
        }
    }

    public static CallSession getCallSessionById(long sessionId) {
        synchronized (sessions) {
            return sessions.get(sessionId);
        }
    }

    // ---- settings (the engine stand-in has no media settings: they are taken, not kept) ----

    public static void setConfig(int major, int minor, String value) {
    }

    public static void setCustomCfg(String name, String value) {
    }

    public static void setAssistVideoEnable(boolean enable) {
        assistVideoEnable = enable;
    }

    public static void setVideoLevel(int level) {
    }

    public static void setVideoMaxSendBitRate(char stream, long value) {
    }

    public static void setVideoMaxRecvBitRate(char stream, long value) {
    }

    public static void setVideoMaxSendFrameRate(char stream, long value) {
    }

    public static void setVideoMaxRecvFrameRate(char stream, long value) {
    }

    public static void setVideoMaxSendSize(char stream, long value) {
    }

    public static void setVideoMaxRecvSize(char stream, long value) {
    }

    // ---- audio route ----

    /** SPEAKER_ON (1) loudspeaker, SPEAKER_OFF (3) earpiece. */
    public static void switchSpeakerTo(int route) {
        // Without init there is no context, so the route is left as it is. Any value other than
        // SPEAKER_ON, not only SPEAKER_OFF, turns the speakerphone off.
        if (mContext != null) {
            android.media.AudioManager am = (android.media.AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.setSpeakerphoneOn(route == SPEAKER_ON);
            }
        }
    }

    // ---- camera and video ----

    public static int getCameraCount() {
        // The camera methods pass straight to the engine and return its result unchanged.
        return SciCall.getCameraCount();
    }

    /** CAMERA_FRONT (0) or CAMERA_BACK (1). */
    public static int getCamera() {
        return SciCall.getCamera();
    }

    public static void switchCamera() {
        SciCall.switchCamera();
    }

    public static int getCameraRotate() {
        return SciCall.getCameraRotate();
    }

    public static int setCameraRotate(int rotate) {
        return SciCall.setCameraRotate(rotate);
    }

    public static void setVideoRenderRotate(int rotate) {
    }

    public static SurfaceView createLocalVideoView(Context context) {
        return new SurfaceView(context);
    }

    public static SurfaceView createRemoteVideoView(Context context) {
        return new SurfaceView(context);
    }

    public static SurfaceView createAssistantVideoView(Context context) {
        // Returns null while assistant video is disabled, so callers must check the result before
        // adding the view.
        return assistVideoEnable ? new SurfaceView(context) : null;
    }

    public static void deleteLocalVideoView(SurfaceView view) {
    }

    public static void deleteRemoteVideoView(SurfaceView view) {
    }
}
