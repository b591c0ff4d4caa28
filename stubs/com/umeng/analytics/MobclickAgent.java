/*
 * STAND-IN: a third-party usage-analytics client (com.umeng.analytics). No analytics service is
 * rebuilt: nothing leaves the device. Events are written to the Android log and kept in memory
 * (the latest 200) so they can be looked at.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final int KEEP = 200;

    private static final List<String> events = new ArrayList<String>();
    private static boolean autoLocation;

    public static void setAutoLocation(boolean enable) {
        // Only stored here; in the library this switch turns automatic location gathering for its
        // reports on or off.
        autoLocation = enable;
    }

    public static void updateOnlineConfig(Context context) {
        // Only logs here; the library's client downloads its online parameters from its server at
        // this call.
        Log.i(TAG, "online config: none (stand-in)");
    }

    public static void onResume(Context context) {
        record("resume " + name(context));
    }

    public static void onPause(Context context) {
        record("pause " + name(context));
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + " " + map);
    }

    public static void onEventDuration(Context context, String eventId, long duration) {
        record(eventId + " " + duration + "ms");
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration) {
        record(eventId + " " + label + " " + duration + "ms");
    }

    public static void onEventDuration(Context context, String eventId, Map<String, String> map,
            long duration) {
        record(eventId + " " + map + " " + duration + "ms");
    }

    /** The recorded events, oldest first ("id", "id label", "id {k=v}", "... 12ms"). */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public static boolean isAutoLocation() {
        return autoLocation;
    }

    private static synchronized void record(String line) {
        Log.i(TAG, line);
        events.add(line);
        if (events.size() > KEEP) {
            events.remove(0);
        }
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
