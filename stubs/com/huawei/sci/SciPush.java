/*
 * STAND-IN: the push-notification part of the native call engine (com.huawei.sci), a device
 * library that is not rebuilt. It keeps the push settings in memory (major 0: minor 0 support
 * flag "1"/"0", 1 server URL, 2 expiry, 3 backup URL) and the registration it was given. An
 * enable with a registration id, while push is supported, is reported as done; a disable always
 * is. Results come through SciPushCb on the main looper.
 */
package com.huawei.sci;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SciPush {

    public static final int STATE_OK = 0;
    public static final int STATE_FAILED = 1;

    private static final Map<String, String> cfg = new ConcurrentHashMap<String, String>();
    private static String registrationId;

    public static int initial() {
        if (!cfg.containsKey("0/0")) {
            cfg.put("0/0", "1");
        }
        return 0;
    }

    public static boolean getIsSupportPush() {
        return "1".equals(cfg.get("0/0"));
    }

    public static int enablePush(int lang, String regId) {
        final boolean ok = getIsSupportPush() && regId != null && regId.length() > 0
                && !"NULL".equals(regId);
        if (ok) {
            registrationId = regId;
        }
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciPushCb.setPushResult(ok ? STATE_OK : STATE_FAILED);
            }
        }, 0);
        return 0;
    }

    public static int disablePush(int lang, String regId) {
        registrationId = null;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciPushCb.setUnPushResult(STATE_OK);
            }
        }, 0);
        return 0;
    }

    /** The registration push is enabled for, or null. */
    public static String getRegistrationId() {
        return registrationId;
    }

    public static int setCfgValue(int major, int minor, String value) {
        if (value == null) {
            cfg.remove(major + "/" + minor);
        } else {
            cfg.put(major + "/" + minor, value);
        }
        return 0;
    }

    public static String getCfgValue(int major, int minor) {
        String v = cfg.get(major + "/" + minor);
        return v == null ? "" : v;
    }
}
