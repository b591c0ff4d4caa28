package com.huawei.cocomobile.utils;

import java.util.Calendar;

/**
 * Day bounds for the conference list conditions, in milliseconds since the epoch (local time).
 */
public class ConferenceDate {

    private ConferenceDate() {
    }

    /** Start (00:00:00.000) of yesterday. */
    public static long getYesterdayStartTime() {
        return dayStart(-1);
    }

    /** Start (00:00:00.000) of tomorrow. */
    public static long getTomorrowStartTime() {
        return dayStart(1);
    }

    private static long dayStart(int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        return c.getTimeInMillis();
    }
}
