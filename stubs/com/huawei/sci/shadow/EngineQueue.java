/*
 * STAND-IN: the event queue of the native engine (com.huawei.sci), a device library that is not
 * rebuilt. The engine stand-ins in this package answer requests through it: an answer runs on the
 * main looper after the request has returned, never inside it, as the engine's callbacks arrive.
 * Also the current user the per-user stores belong to.
 */
package com.huawei.sci.shadow;

import android.os.Handler;
import android.os.Looper;

import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLoginUserInfo;

final class EngineQueue {

    private EngineQueue() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** An engine entry point (a static SciXxxCb method) that takes an answer buffer. */
    interface Callback {
        int answer(long buf);
    }

    /** Hands the buffer to the entry point, on the main looper after the request returned. */
    static void answer(final long buf, final Callback cb) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.answer(buf);
            }
        });
    }

    /** Hands the buffer to the entry point for a success or to the one for a failure. */
    static void answer(boolean ok, long buf, Callback okCb, Callback errCb) {
        answer(buf, ok ? okCb : errCb);
    }

    /** @return the user name of the current login, or "" when nobody is logged in */
    static String currentUser() {
        SciLoginUserInfo user = SciCfg.getCurUserInfo();
        return user == null || user.userName == null ? "" : user.userName;
    }

    /** @return the current user's uri, or null when nobody is logged in */
    static String currentUserUri() {
        String user = currentUser();
        return user.length() == 0 ? null : SciCfg.adjustNumberToUriX(user);
    }

    /** Whether two uris or numbers name the same user. */
    static boolean sameUser(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        if (a.equals(b)) {
            return true;
        }
        String ua = SciCfg.getOnlyUri(a);
        return ua != null && ua.length() > 0 && ua.equals(SciCfg.getOnlyUri(b));
    }
}
