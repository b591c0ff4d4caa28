/*
 * STAND-IN: the portal-login callback bridge of the native call engine (com.huawei.sci). The
 * engine stand-in (SciUportal) reports connection changes and provisioning results here; the rcs
 * UportalApi listens.
 */
package com.huawei.sci;

public class SciUportalCb {

    public interface Callback {
        int sciServerConnected();

        int sciServerDisconnected(long statCode);

        int sciServerTempUnavailable(long statCode);

        int sciServerConnecting(long statCode);

        int sciNotifyProvisionResult(int opType, long statCode);
    }

    private static Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    static Callback get() {
        return callback;
    }
}
