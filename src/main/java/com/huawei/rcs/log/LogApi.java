package com.huawei.rcs.log;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;

import java.io.File;
import java.util.IllegalFormatException;

/**
 * The SDK's log: lines go to the engine's log; the log folder can be moved and the engine's
 * last log copied into it.
 */
public class LogApi {

    public static void d(String tag, String msg) {
        SciLog.d(tag, msg);
    }

    /**
     * A line with arguments: printf-style (e.g. "%d") when the message has them, and a Throwable
     * argument is added with its text.
     */
    public static void d(String tag, String msg, Object... args) {
        // Formats only when arguments are given. Example: ("x %d", 3, ex) logs "x 3" followed by a
        // space and ex's text.
        SciLog.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg) {
        SciLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        SciLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        SciLog.e(tag, msg + " " + tr);
    }

    /** Copies the engine's last log files into the current log folder. */
    public static void copyLastLog() {
        UpLogApi.copyLastLog();
    }

    /** Moves the log folder. */
    public static void setLogFilePath(String path) {
        // Adds a trailing separator, e.g. "/sdcard/log" becomes "/sdcard/log/". Null and "" are
        // passed on unchanged.
        if (path != null && path.length() > 0 && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        UpLogApi.setCurrentLogPath(path);
    }

    /**
     * Null or empty args return msg untouched, so a literal % in a plain message is never parsed.
     */
    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // String.valueOf turns a null msg into "null" instead of an exception. A malformed
            // pattern falls back to the raw text.
            sb.append(String.format(String.valueOf(msg), args));
        } catch (IllegalFormatException e) {
            sb.append(msg);
        }
        for (Object a : args) {
            if (a instanceof Throwable) {
                sb.append(' ').append(a);
            }
        }
        return sb.toString();
    }
}
