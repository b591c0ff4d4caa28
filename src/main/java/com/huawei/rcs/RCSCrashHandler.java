/*
 * Builds a plain-text crash report and writes it to a file in the current upload-log directory.
 * The report is a key=value list of app version, crash time and every declared field of Build,
 * followed by the stack trace of the throwable and of each cause in its chain. The device-info map
 * is an instance field kept across calls, so entries from an earlier crash stay unless a later one
 * overwrites them. One shared instance is created when the class loads and is returned by
 * getInstance.
 */
package com.huawei.rcs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RCSCrashHandler {
    private static final String tag = RCSCrashHandler.class.getSimpleName();

    /**
     * Created when the class loads; getInstance also creates one if this is null.
     */
    private static RCSCrashHandler instance = new RCSCrashHandler();

    private String fileName = "crashreport.txt";
    /**
     * Filled by saveCrashInfo2File and collectDeviceInfo; because it is a HashMap, report lines
     * come out in no fixed order.
     */
    private Map<String, String> deviceInfo;

    public RCSCrashHandler() {
        deviceInfo = new HashMap<String, String>();
    }

    public synchronized static RCSCrashHandler getInstance() {
        if (instance == null)
            instance = new RCSCrashHandler();
        return instance;
    }

    public void saveCrashInfo2File(Context context, Throwable ex) {
        try {
            PackageManager pm = context.getPackageManager();
            // If package lookup fails, the exception is logged and the report is still written
            // without the version and time entries.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                // A missing version name is written as the text null; the version code is turned
                // into its decimal string.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";

                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);

                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy年MM月dd日    HH:mm:ss     ");
                String date = sDateFormat.format(new Date(System
                        .currentTimeMillis()));
                deviceInfo.put("CrashTime", date);
            }
        } catch (Exception e) {
            Log.e(tag, "an error occured when collect package info", e);
        }

        collectDeviceInfo();

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Log.e(tag, "new PrintWriter: ", ex);
        ex.printStackTrace(printWriter);

        // Walks the cause chain, printing each cause's trace after the top-level one into the same
        // writer.
        Throwable cause = ex.getCause();
        while (cause != null) {
            Log.e(tag, "ex.getCause().", cause);
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        String result = writer.toString();
        sb.append(result);

        try {

            // Any earlier report at this path is deleted first, so each crash replaces it; parent
            // directories are created if needed, and failures there are only logged.
            String filePath = UpLogApi.getCurrentLogPath() + fileName;
            FileUtils.deleteFile(filePath);
            File file = new File(filePath);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        SciLog.e(tag, "saveCrashInfo2File mkdirs failed");
                    }
                }

                try {
                    if (!file.createNewFile()) {
                        SciLog.e(tag, "saveCrashInfo2File createNewFile failed");
                    }
                } catch (IOException e) {
                    Log.e(tag, "an error occured while createNewFile ", e);
                }
            }
            FileOutputStream fos = null;
            try {
                try {
                    // FileOutputStream creates or truncates the file itself, so a failed
                    // createNewFile above does not stop the write.
                    fos = new FileOutputStream(filePath);
                    fos.write(sb.toString().getBytes());
                    fos.close();
                } catch (IOException e) {
                    Log.e(tag, "readfile ioexception", e);
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Log.e(tag, "readfile exception", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(tag, "an error occured while writing file...", e);
        }
    }

    /**
     * Reads every declared field of Build by reflection, passing null as the receiver, and stores
     * its toString under the field name. A field whose value is null or cannot be read throws, is
     * logged, and is left out.
     */
    private void collectDeviceInfo() {
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e(tag, "an error occured when collect device info", e);
            }
        }
    }
}
