package com.huawei.rcs.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.huawei.rcs.log.LogApi;

/**
 * Follows the screen going on and off (the SDK keeps its connection less busy while the screen
 * is off).
 */
public class ScreenActionUtil {
    private static final String TAG = "ScreenActionUtil";
    private static Context mContext;
    private static boolean screenOn = true;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            LogApi.d(TAG, "screen on: " + screenOn);
        }
    };

    public static synchronized void startChkScreenStatus(Context context) {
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
        if (mContext != null) {
            mContext.unregisterReceiver(receiver);
            mContext = null;
        }
    }

    public static boolean isScreenOn() {
        return screenOn;
    }
}
