/*
 * STAND-IN: the system part of the native call engine (com.huawei.sci), a device library that
 * is not rebuilt. It keeps the engine's work folder (log areas under it) and runs the engine's
 * events on the main looper, one after the other, as the real engine's callbacks arrive.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.security.MessageDigest;

public class SciSys {

    private static String workPath = System.getProperty("java.io.tmpdir") + "/sci";
    private static Handler handler;

    /**
     * Starts the engine afresh (logged out, no calls, no settings) and sets its work folder (the
     * rcs LoginApi passes the app's files folder).
     */
    public static int initial(String path) {
        SciLogin.reset();
        SciCall.reset();
        SciCfg.reset();
        if (path != null && path.length() > 0) {
            workPath = path;
        }
        new File(getLogPathInWorkPath()).mkdirs();
        new File(getLogQoePathInWorkPath()).mkdirs();
        new File(getCurLogPath()).mkdirs();
        new File(getCurLogQoePath()).mkdirs();
        return 0;
    }

    public static int loadLib(String name) {
        return 0;
    }

    /** One-way name for per-user files (hex of the MD5 of the text). */
    public static String encryptData(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return data;
        }
    }

    public static int getServerLoginStatus() {
        return SciLogin.getStatus();
    }

    /** Folders end with a separator: callers append file names directly. */
    public static String getCurLogPath() {
        return workPath + "/hrslog/";
    }

    public static String getCurLogQoePath() {
        return workPath + "/hrslog/qoe/";
    }

    public static String getLogPathInWorkPath() {
        return workPath + "/xlog/";
    }

    public static String getLogQoePathInWorkPath() {
        return workPath + "/xlog/qoe/";
    }

    public static String getLogPathInSDCard() {
        return getCurLogPath();
    }

    /** Runs an engine event on the main looper after delayMs. */
    static void post(Runnable r, long delayMs) {
        synchronized (SciSys.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.postDelayed(r, delayMs);
    }
}
