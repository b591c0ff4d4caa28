/*
 * STAND-IN: the Baidu mobile analytics SDK (analytics; not served by any registry). Keeps the
 * settings it is given and counts page resumes/pauses; nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static String appKey;
    private static String appChannel;
    private static int sessionTimeOut;
    private static boolean debugOn;
    private static int resumeCount;
    private static int pauseCount;

    private StatService() {
    }

    public static synchronized void onResume(Context context) {
        resumeCount++;
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
    }

    public static synchronized void setAppKey(String key) {
        appKey = key;
    }

    public static synchronized void setAppChannel(Context context, String channel, boolean saveChannel) {
        appChannel = channel;
    }

    public static synchronized void setSessionTimeOut(int seconds) {
        sessionTimeOut = seconds;
    }

    public static void setOn(Context context, int exceptionLog) {
    }

    public static void setLogSenderDelayed(int delaySeconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int intervalHours) {
    }

    public static synchronized void setDebugOn(boolean on) {
        debugOn = on;
    }
}
