/*
 * STAND-IN: the logging entry points of the native call engine (com.huawei.sci), which is a
 * device library and is not rebuilt. Lines go to the Android log.
 */
package com.huawei.sci;

import android.util.Log;

public class SciLog {

    public static int d(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }

    public static int logApi(String tag, String msg) {
        return Log.i(tag, "[api] " + msg);
    }

    public static int logNty(String tag, String msg) {
        return Log.i(tag, "[nty] " + msg);
    }

    public static int logQoePrint(String msg) {
        return Log.i("QoE", String.valueOf(msg));
    }
}
