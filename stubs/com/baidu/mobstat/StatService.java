/*
 * STAND-IN: the Baidu mobile analytics SDK (analytics; not served by any registry). Takes the
 * settings and page resumes/pauses it is given and does nothing with them; nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAppKey(String key) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setOn(Context context, int exceptionLog) {
    }

    public static void setLogSenderDelayed(int delaySeconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int intervalHours) {
    }

    public static void setDebugOn(boolean on) {
    }
}
