/*
 * STAND-IN: the login callback bridge of the native call engine (com.huawei.sci). The engine
 * stand-in (SciLogin) reports each change of the login state here; the rcs LoginApi listens.
 */
package com.huawei.sci;

public class SciLoginCb {

    public interface Callback {
        void sciLoginCbStatusChanged(int oldStatus, int newStatus, int reason);
    }

    private static Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /** Called by the engine. */
    static void loginCbStatusChanged(int oldStatus, int newStatus, int reason) {
        Callback cb = callback;
        if (cb != null) {
            cb.sciLoginCbStatusChanged(oldStatus, newStatus, reason);
        }
    }
}
