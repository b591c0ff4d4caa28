/*
 * Turns connectivity broadcasts and an app-defined kill action into calls on optional listeners.
 * The network flag is static. It is seeded from NetworkUtils when the receiver is built and
 * overwritten by each connectivity broadcast, so isNetworkUnavailable reports the last known state
 * for the whole process. Each listener has a single slot: setting one replaces the earlier one,
 * and null turns that callback off.
 */
package com.huawei.cocomobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.huawei.cocomobile.utils.LogUtils;
import com.huawei.cocomobile.utils.NetworkUtils;

/** receives app events and notifies listener */
public class EventReceiver extends BroadcastReceiver {
    private static final String TAG = "EventReceiver";
    public static final String ACTION_KILL = "com.huawei.cocomobile.ACTION_KILL";
    public static final String ACTION_HOME = "com.huawei.cocomobile.ACTION_HOME";

    private static boolean isNetworkUnavailable = false;
    private OnNetworkEventListener mNetworkListener = null;
    private OnAppEventListener mAppListener = null;

    public interface OnNetworkEventListener {
        void onNetworkUnconnected();
    }

    public interface OnAppEventListener {
        void onRequestKillApp(Context context);
    }

    public EventReceiver(Context context) {
        // The context is used only for this first check and is not kept.
        isNetworkUnavailable = !NetworkUtils.isNetworkConnected(context);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // A missing extra reads as false, that is, connected; the listener fires only when the
            // connection is lost, never when it comes back.
            isNetworkUnavailable = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                    false);
            if (isNetworkUnavailable && mNetworkListener != null) {
                mNetworkListener.onNetworkUnconnected();
            }
        } else if (ACTION_KILL.equals(intent.getAction())) {
            LogUtils.d(TAG, "ACTION_KILL");
            if (mAppListener != null) {
                mAppListener.onRequestKillApp(context);
            }
        }
    }

    public void setOnNetworkEventListener(OnNetworkEventListener listener) {
        mNetworkListener = listener;
    }

    public void setOnAppEventListener(OnAppEventListener listener) {
        mAppListener = listener;
    }

    public static boolean isNetworkUnavailable() {
        return isNetworkUnavailable;
    }

}
