/*
 * STAND-IN: the data-conference engine itself (the native library behind
 * com.draritec.conference.jni, which cannot be had). It keeps the joined data conference in this
 * process: the callback thread (RtThreadJni.onStartRtThread runs its loop), the member list, the
 * shared documents and the desktop share. A run raises what other members would do (share a
 * document, turn a page, share the desktop and send frames, join, leave, chat) through the static
 * methods below; the events reach the app on the callback thread, as the engine's would.
 */
package com.draritec.conference.jni;

import com.draritec.conference.callback.impl.CallbackImpl;
import com.draritec.conference.domain.DocBean;
import com.draritec.conference.domain.MessageBean;
import com.draritec.conference.domain.PageBean;
import com.draritec.conference.domain.UserBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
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

    private static final Map<Integer, DocBean> DOCS = new LinkedHashMap<Integer, DocBean>();

    private static final List<MessageBean> SENT = new ArrayList<MessageBean>();

    private static int shareWidth;

    private static int shareHeight;

    private static boolean desktopSharing;

    static String logPath;

    static boolean sec;

    static String key;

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

    private static synchronized CallbackImpl callback() {
        return callback;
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
        final List<DocBean> docs = new ArrayList<DocBean>(DOCS.values());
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
                for (DocBean d : docs) {
                    cb.onShareDoc(d);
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

    public static synchronized void requestPage(final int docId, final int pageId) {
        DocBean doc = DOCS.get(docId);
        if (!joined || doc == null || pageId < 1 || pageId > doc.getPageCount()) {
            return;
        }
        final CallbackImpl cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onPageData(new PageBean(docId, pageId));
            }
        });
    }

    public static synchronized void chatSent(MessageBean message) {
        SENT.add(message);
    }

    // ---- what other members do, raised by a run ----

    /**
     * Test control: the engine as a freshly loaded library has it (no conference, members,
     * documents or sent messages); a conference still joined is left without callbacks, so that
     * its callback loop ends.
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
        DOCS.clear();
        SENT.clear();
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

    public static synchronized int getSelfId() {
        return selfId();
    }

    /** A member joins; returns the member's id. */
    public static synchronized int memberJoins(String name) {
        final UserBean user = new UserBean(nextUid++, name);
        MEMBERS.put(user.getUid(), user);
        if (joined) {
            final CallbackImpl cb = callback;
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onRosterUpdate(0, user);
                }
            });
        }
        return user.getUid();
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

    /** A member sends a chat message to everyone. */
    public static synchronized void memberSays(int uid, final String text) {
        UserBean user = MEMBERS.get(uid);
        if (!joined || user == null) {
            return;
        }
        final MessageBean m = new MessageBean();
        m.setSenderId(uid);
        m.setSenderName(user.getUsername());
        m.setMessage(text);
        m.setPublic(true);
        m.setToUserId(0);
        m.setDate(String.valueOf(System.currentTimeMillis()));
        final CallbackImpl cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onReceiveChat(m);
            }
        });
    }

    /** The chat messages this process sent. */
    public static synchronized List<MessageBean> getSentMessages() {
        return new ArrayList<MessageBean>(SENT);
    }

    /** A member shares a document of pageCount pages (pages 1..pageCount); page 1 is shown. */
    public static synchronized void shareDocument(final int docId, String title, final int pageCount) {
        final DocBean doc = new DocBean(docId, title, pageCount);
        DOCS.put(docId, doc);
        if (!joined) {
            return;
        }
        final CallbackImpl cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onShareDoc(doc);
                for (int i = 1; i <= pageCount; i++) {
                    cb.onNewPage(new PageBean(docId, i));
                }
                cb.onSwitchPage(docId, 1);
                cb.onPageData(new PageBean(docId, 1));
            }
        });
    }

    /** The sharing member turns to a page. */
    public static synchronized void showPage(final int docId, final int pageId) {
        if (!joined || !DOCS.containsKey(docId)) {
            return;
        }
        final CallbackImpl cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSwitchPage(docId, pageId);
                cb.onPageData(new PageBean(docId, pageId));
            }
        });
    }

    public static synchronized void closeDocument(final int docId) {
        if (DOCS.remove(docId) == null || !joined) {
            return;
        }
        final CallbackImpl cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onCloseDoc(docId);
            }
        });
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
        byte[] frame = new byte[shareWidth * shareHeight * 4];
        for (int i = 0; i < frame.length; i += 4) {
            frame[i] = (byte) (argb >> 16);
            frame[i + 1] = (byte) (argb >> 8);
            frame[i + 2] = (byte) argb;
            frame[i + 3] = (byte) (argb >> 24);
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
