/*
 * STAND-IN: the data-conference engine itself (the native library behind
 * com.draritec.conference.jni, which cannot be had). It keeps the joined data conference in this
 * process: the callback thread (RtThreadJni.onStartRtThread runs its loop), the member list and
 * the desktop share. A run raises what another member would do (share the desktop and send
 * frames) through the static methods below; the events reach the app on the callback thread, as
 * the engine's would.
 */
package com.draritec.conference.jni;

import android.graphics.Bitmap;

import com.draritec.conference.callback.impl.CallbackImpl;
import com.draritec.conference.domain.UserBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

public final class DataConferenceStandIn {

    /** Component bits (as ConferenceService.RT_SESS_TYPE_*). */
    static final int COMPONENT_CHAT = 4;
    static final int COMPONENT_DS = 256;
    static final int COMPONENT_AS = 2048;

    private static final Runnable STOP = new Runnable() {
        @Override
        public void run() {
        }
    };

    private static final LinkedBlockingQueue<Runnable> EVENTS = new LinkedBlockingQueue<Runnable>();

    private static CallbackImpl callback;

    private static Properties joinConfig;

    private static boolean joined;

    private static int nextUid = 1;

    private static int selfId;

    private static final Map<Integer, UserBean> MEMBERS = new LinkedHashMap<Integer, UserBean>();

    private static int shareWidth;

    private static int shareHeight;

    private static boolean desktopSharing;

    private DataConferenceStandIn() {
    }

    // ---- engine side (called by the jni stand-ins) ----

    /** The callback loop: runs the events in order until the conference is left. */
    static boolean runLoop(CallbackImpl impl) {
        synchronized (DataConferenceStandIn.class) {
            callback = impl;
        }
        while (true) {
            Runnable r;
            try {
                r = EVENTS.take();
            } catch (InterruptedException e) {
                return false;
            }
            if (r == STOP) {
                return true;
            }
            try {
                r.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static void post(Runnable r) {
        EVENTS.add(r);
    }

    /** Joins with the configuration the conference server handed out (key=value lines). */
    static synchronized void join(CallbackImpl impl, byte[] config) {
        callback = impl;
        Properties p = new Properties();
        try {
            p.load(new ByteArrayInputStream(config));
        } catch (IOException e) {
            // an unreadable configuration joins nothing
        }
        final int result;
        if (p.getProperty("conferenceID", "").length() == 0) {
            result = 1;
        } else {
            result = 0;
            joinConfig = p;
            joined = true;
            selfId = nextUid++;
            MEMBERS.put(selfId, new UserBean(selfId, p.getProperty("userName", "")));
        }
        final CallbackImpl cb = impl;
        final List<UserBean> members = new ArrayList<UserBean>(MEMBERS.values());
        final int components = impl.getComponetSet();
        post(new Runnable() {
            @Override
            public void run() {
                cb.onJoinConf(result);
                if (result != 0) {
                    return;
                }
                if ((components & COMPONENT_CHAT) != 0) {
                    cb.onChatAttach(0);
                }
                if ((components & COMPONENT_DS) != 0) {
                    cb.onDsAttach(0);
                }
                if ((components & COMPONENT_AS) != 0) {
                    cb.onAsAttach(0);
                }
                for (UserBean u : members) {
                    cb.onRosterUpdate(0, u);
                }
            }
        });
    }

    static synchronized void leave() {
        if (!joined) {
            return;
        }
        joined = false;
        MEMBERS.remove(selfId);
        final CallbackImpl cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onLeaveConference(0);
                    cb.onLeaveConferenceConfirm();
                }
            }
        });
        post(STOP);
    }

    static synchronized int selfId() {
        return joined ? selfId : 0;
    }

    // ---- what other members do, raised by a run ----

    /**
     * Test control: the engine as a freshly loaded library has it (no conference or members); a
     * conference still joined is left without callbacks, so that its callback loop ends.
     */
    public static synchronized void reset() {
        if (joined) {
            joined = false;
            post(STOP);
        }
        callback = null;
        joinConfig = null;
        nextUid = 1;
        selfId = 0;
        MEMBERS.clear();
        shareWidth = 0;
        shareHeight = 0;
        desktopSharing = false;
    }

    /** True while this process is in a data conference. */
    public static synchronized boolean isJoined() {
        return joined;
    }

    /** The join configuration (conferenceID, userName, participantID, ...), or null. */
    public static synchronized Properties getJoinConfig() {
        return joinConfig;
    }

    public static synchronized void memberLeaves(int uid) {
        final UserBean user = MEMBERS.remove(uid);
        if (joined && user != null) {
            final CallbackImpl cb = callback;
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onRosterUpdate(1, user);
                }
            });
        }
    }

    /**
     * A member starts sharing a desktop of width x height; a desktop larger than the joined
     * maximum resolution is refused with onResolutionIsOverflower.
     */
    public static synchronized void startDesktopShare(final int width, final int height) {
        if (!joined) {
            return;
        }
        final CallbackImpl cb = callback;
        final int maxWidth = cb.getnMaxResolutionWidth();
        final int maxHeight = cb.getnMaxResolutionHeight();
        final boolean overflow = maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight);
        desktopSharing = !overflow;
        shareWidth = width;
        shareHeight = height;
        post(new Runnable() {
            @Override
            public void run() {
                if (overflow) {
                    cb.onResolutionIsOverflower(maxWidth, maxHeight);
                } else {
                    cb.onInitBrowser(width, height);
                    cb.onNotifyBrowseDtShareStart();
                }
            }
        });
    }

    /** One frame of the shared desktop: width x height x 4 bytes (ARGB_8888 byte order). */
    public static synchronized void sendDesktopFrame(final byte[] frame) {
        if (!joined || !desktopSharing) {
            return;
        }
        final CallbackImpl cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onReceiveShareData(0, frame, frame.length);
            }
        });
    }

    /** A frame of one colour (0xAARRGGBB) at the shared desktop's size. */
    public static synchronized byte[] solidFrame(int argb) {
        // the bytes of one pixel as an ARGB_8888 bitmap holds them on this platform
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        one.eraseColor(argb);
        ByteBuffer pixel = ByteBuffer.allocate(4);
        one.copyPixelsToBuffer(pixel);
        byte[] frame = new byte[shareWidth * shareHeight * 4];
        for (int i = 0; i < frame.length; i += 4) {
            System.arraycopy(pixel.array(), 0, frame, i, 4);
        }
        return frame;
    }

    public static synchronized void stopDesktopShare() {
        if (!joined || !desktopSharing) {
            return;
        }
        desktopSharing = false;
        final CallbackImpl cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onNotifyBrowseDtShareStop();
            }
        });
    }
}
