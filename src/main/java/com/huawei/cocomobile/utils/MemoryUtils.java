/*
 * Reports device memory in megabytes. getAvailableMemory asks ActivityManager for free memory, and
 * getTotalMemory reads the total once from /proc/meminfo and caches it. printMemoryUsed combines
 * the two into an error-level log line showing the percentage used and the change since its
 * previous call. The static fields carry those readings between calls, so they are shared across
 * the process.
 */
package com.huawei.cocomobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {
    private static final String TAG = MemoryUtils.class.getSimpleName();
    public static final boolean IS_LOG = true;
    /**
     * Cached total in MB; zero means not yet read, so a failed read is simply retried on the next
     * call.
     */
    private static double totalMemory = 0;
    /**
     * Used MB at the previous printMemoryUsed call; it starts at zero, so the first log shows the
     * full amount in use as the change.
     */
    private static double used = 0;

    public static long getAvailableMemory(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Bytes to MB by integer division, which truncates; for example 1,610,612,736 bytes gives
        // 1536.
        long availMemroy = mi.availMem / 1024 / 1024;
        return availMemroy;
    }

    public static void printMemoryUsed(Context c, String tag) {
        // For example, a total of 4000 MB with 1000 MB available gives (3000 / 4000) * 100 = 75%.
        double memory = ((getTotalMemory() - getAvailableMemory(c)) / getTotalMemory()) * 100;
        double currentUsed = getTotalMemory() - getAvailableMemory(c);

        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String string;
        // Frame 4 of the current stack labels the log line; with five or fewer frames the label is
        // left empty.
        if (elements.length <= 5) {
            string = "";
        } else {
            StackTraceElement e = elements[4];
            string = e.getClassName() + "." + e.getMethodName();
        }
        Log.e(TAG, String.format("%s : [MemoryUsed : %.2f%% used: %.2fMB]", string, memory, currentUsed - used));
        used = currentUsed;
    }

    private static double getTotalMemory() {
        if (totalMemory > 0) {
            return totalMemory;
        }

        String path = "/proc/meminfo";
        String firstLine = "";
        FileReader reader = null;
        BufferedReader bufferedRead = null;
        try {
            reader = new FileReader(path);
            bufferedRead = new BufferedReader(reader, 8 * 1024);
            firstLine = bufferedRead.readLine();
            if (firstLine != null) {
                // The first line of /proc/meminfo is MemTotal in kB, so dividing by 1024.0 yields
                // MB.
                totalMemory = CommonUtils.getNumbers(firstLine.trim()) / 1024.0;
            }
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        } finally {
            if (bufferedRead != null) {
                try {
                    bufferedRead.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return totalMemory;
    }
}
