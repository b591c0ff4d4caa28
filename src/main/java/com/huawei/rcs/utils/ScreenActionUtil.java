/*
 * Logs screen-on and screen-off broadcasts through one shared receiver registered on the
 * application context. mContext doubles as the registration flag: start registers the receiver and
 * sets it, and stop unregisters it and clears it, so repeated starts or a stop without a start do
 * nothing.
 */
package com.huawei.rcs.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.huawei.rcs.log.LogApi;

/**
 * Follows the screen going on and off, into the SDK's log.
 */
public class ScreenActionUtil {
    private static final String TAG = "ScreenActionUtil";
    private static Context mContext;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the two screen actions, so this logs true for screen on and
            // false for screen off.
            LogApi.d(TAG, "screen on: " + Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        }
    };

    public static synchronized void startChkScreenStatus(Context context) {
        // A repeat start returns here, so the receiver is never registered twice.
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // System broadcasts still arrive at a receiver that is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    public static synchronized void stopChkScreenStatus() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // check keeps an early or repeated stop harmless.
        if (mContext != null) {
            mContext.unregisterReceiver(receiver);
            mContext = null;
        }
    }
}
