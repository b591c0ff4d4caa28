/*
 * STAND-IN: the push callback bridge of the native call engine (com.huawei.sci). The engine
 * stand-in (SciPush) reports push enable/disable results here; the rcs PushApi listens.
 */
package com.huawei.sci;

public class SciPushCb {

    public interface Callback {
        /** state: 0 ok, 1 failed. */
        int sciPushCbSetPush(long state);

        int sciPushCbSetUnPush(long state);
    }

    private static Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    static void setPushResult(long state) {
        Callback cb = callback;
        if (cb != null) {
            cb.sciPushCbSetPush(state);
        }
    }

    static void setUnPushResult(long state) {
        Callback cb = callback;
        if (cb != null) {
            cb.sciPushCbSetUnPush(state);
        }
    }
}
