/*
 * STAND-IN: the system part of the native system platform library (com.huawei.usp), a device
 * library that is not rebuilt. It keeps the message callbacks of the modules (by module id) and
 * hands them the messages sent to them on the main looper, one after the other.
 */
package com.huawei.usp;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UspSys {

    private static final Map<Integer, UspSysCb> callbacks = new ConcurrentHashMap<Integer, UspSysCb>();

    /** The one platform instance the stand-in runs. */
    public static int getInitialInstanceId() {
        return 1;
    }

    /** Registers the callback of module pid (null removes it). */
    public static int registerCallBack(int pid, UspSysCb callback) {
        if (callback == null) {
            callbacks.remove(pid);
        } else {
            callbacks.put(pid, callback);
        }
        return 0;
    }

    /** Hands msg to the callback of module pid later on the main looper; 1 when nobody listens. */
    static int deliver(int pid, final UspMessage msg) {
        final UspSysCb cb = callbacks.get(pid);
        if (cb == null) {
            return 1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onRecvMsg(msg);
            }
        });
        return 0;
    }
}
