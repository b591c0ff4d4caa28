/*
 * Application subclass that, at process start, may dump recent logcat output to a crash report
 * file on a background thread, wipes the app's data once when a stored flag asks for it, installs
 * a process-wide uncaught-exception handler, and then initialises the login layer. The uncaught
 * handler cancels notifications, records a crash flag in the same "setting_config" preferences,
 * writes the crash through RCSCrashHandler, and then hands off to the handler that was in place
 * when this object was constructed. A static context reference set in onCreate lets other code
 * reach the application; it is null until onCreate runs. onTerminate closes the login layer and
 * stops the screen-status check.
 */
package com.huawei.rcs;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.SciLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class RCSApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static Context appContext;
    private static final String tag = RCSApplication.class.getSimpleName();

    /**
     * Captured in the constructor, before onCreate installs the new handler, so the custom handler
     * chains to the previous one instead of to itself.
     */
    Thread.UncaughtExceptionHandler defaultHandler;
    RCSCrashHandler crashHandler;

    public RCSApplication() {
        super();
        crashHandler = RCSCrashHandler.getInstance();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static Context getInstance() {
        return appContext;
    }

    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate");
        appContext = this;
        // Called only for its side effect of creating the shared local broadcast manager bound to
        // this context; the return value is discarded.
        LocalBroadcastManager.getInstance(this);
        // Captured so the anonymous Runnable can ask the application for its package name.
        final RCSApplication app = this;
        SharedPreferences cfg = getSharedPreferences("setting_config", 0);
        // The logcat dump runs only when "key_create_short_cut" is stored as true; it defaults to
        // false when unset.
        if (null != cfg && cfg.getBoolean("key_create_short_cut", false)) {
            // Dump recent logcat output to a crash log file in the background
            Runnable t = new Runnable() {
                public void run() {
                    InputStream is = null;
                    try {
                        // The -d option makes logcat dump its buffer and exit, so the read loop
                        // ends. The tag filters keep DEBUG at Info and above and MyApp at Debug
                        // and above, and *:S silences every other tag.
                        List<String> programAndArgs = new ArrayList<String>();
                        programAndArgs.add("/system/bin/logcat");
                        programAndArgs.add("-d");
                        programAndArgs.add("-t 1000");
                        programAndArgs.add("DEBUG:I");
                        programAndArgs.add("MyApp:D");
                        programAndArgs.add("*:S");
                        Process Output_Log = Runtime.getRuntime().exec(
                                programAndArgs
                                        .toArray(new String[programAndArgs
                                                .size()]));
                        is = Output_Log.getInputStream();
                        BufferedReader inputBuffer = null;
                        try {
                            String logFileDir = "";
                            inputBuffer = new BufferedReader(
                                    new InputStreamReader(is));
                            // The log directory sits under the SD card root when a card exists,
                            // and otherwise under the app's private data path; both end in hrslog.
                            if (SysApi.FileUtils.isExistSDCard()) {
                                logFileDir = SysApi.FileUtils.getSDCardRoot()
                                        + "hrslog";
                            } else {
                                logFileDir = "/data/data/" + app.getPackageName() + "/hrslog";
                            }
                            // Output goes first to a temp file; writeLogFile decides whether it is
                            // kept.
                            File tmpFile = SysApi.FileUtils.createFile(logFileDir + File.separator + "temp");
                            // If the temp file cannot be created nothing is read, but the finally
                            // blocks still close the reader and the process stream.
                            if (tmpFile == null) {
                                return;
                            }
                            writeLogFile(tmpFile, inputBuffer, logFileDir);
                        } catch (IOException e) {
                            Log.e(tag, "saveSDKCrashLog():catch exception"
                                    + e.getMessage());
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(tag, "saveSDKCrashLog():catch exception"
                                    + e.getMessage());
                        } finally {
                            if (inputBuffer != null) {
                                try {
                                    inputBuffer.close();
                                } catch (IOException e) {
                                    Log.e(tag,"saveSDKCrashLog():catch IOException"+ e.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Failures in starting logcat are logged here; the outer finally closes
                        // the process stream in every case.
                        SciLog.e(tag, "getSDKCrashLog error");
                    } finally {
                        if (null != is) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                SciLog.e(tag, "getSDKCrashLog catch IOException");
                            }
                        }
                    }
                }
            };
            // A fresh single-thread executor runs the dump on each launch, so onCreate does not
            // wait on logcat.
            Executors.newSingleThreadExecutor().submit(t);
        }

        // Clearing defaults to on, so when no flag is stored yet the data is wiped; after a wipe
        // the flag is stored as false so later launches skip it.
        boolean clearData = true;
        if(cfg != null)
            clearData = cfg.getBoolean("key_clear_data", true);
        // The wipe happens only when preferences are available, the flag is set, and the package
        // name equals the fixed string.
        if(cfg != null && clearData == true && "com.huawei.rcs".equals(getPackageName())){
            File cacheFile = getCacheDir();
            if(cacheFile == null){
                Log.d(tag , "clearApplicationData(), enter, getCacheDir return null.");
            } else {
                // The parent of the cache directory is the app's data directory; every entry in it
                // except lib is deleted recursively.
                File dataFile = new File(cacheFile.getParent());
                if(dataFile.exists() == true){
                    String[] fileNames = dataFile.list();
                    for(String fileName: fileNames){
                        if(!fileName.equals("lib"))
                            deleteRecursively(new File(dataFile, fileName));
                    }

                }
            }
            // The external save directory is also removed when an SD card is present.
            if(SysApi.FileUtils.isExistSDCard())
                deleteRecursively(new File(SysApi.FileUtils.getSaveFilePath()));
            // commit writes synchronously, so the cleared flag is stored before onCreate
            // continues.
            cfg.edit().putBoolean("key_clear_data", false).commit();
        }

        // Replaces the process-wide handler; defaultHandler was captured earlier, in the
        // constructor, so it still refers to the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(
            new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread thread, Throwable ex) {
                    NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels every notification this app posted so none outlive the crashing
                    // process.
                    notificationManager.cancelAll();

                    SharedPreferences preference =
                        getApplicationContext().getSharedPreferences("setting_config", 0);
                    // commit is synchronous, so the crash flag reaches storage before the process
                    // goes down.
                    preference.edit().putBoolean("crash_tag", true).commit();

                    crashHandler.saveCrashInfo2File(getApplicationContext(), ex);
                    // Passing the throwable to the previous handler lets the platform's normal
                    // crash handling run after the report is saved.
                    defaultHandler.uncaughtException(thread, ex);
                }
            });

        // The login layer is initialised last, after the crash handler is in place, with a fixed
        // version string.
        LoginApi.init(this, "V1.2.88.21-02230000");
    }

    public void onTerminate() {
        Log.d(tag, "onTerminate");
        // Releases the login layer and stops screen-status checking before the base class
        // teardown.
        LoginApi.close();
        ScreenActionUtil.stopChkScreenStatus();
        super.onTerminate();
    }

    public void onLowMemory() {
        Log.d(tag, "onLowMemory");
        super.onLowMemory();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(tag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Deletes depth-first, because a directory can be deleted only once it is empty. For
     * a/b/c.txt, c.txt goes first, then b, then a. The first child that fails stops the walk and
     * returns false, leaving any remaining siblings in place. It returns false for null, and
     * otherwise returns the result of deleting dir itself.
     */
    private static boolean deleteRecursively(File dir) {
        boolean flag = true;
        if ((dir != null) && (dir.isDirectory())) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                flag = deleteRecursively(new File(dir, children[i]));
                if(!flag){
                    return false;
                }
            }
        }
        return dir != null ? dir.delete() : false;
    }

    /**
     * Copies every line from reader into logFile and counts the lines. With 50 or more lines the
     * temp file is renamed to SDKCrashreport.txt in logDir; with fewer, for example 49, it is
     * deleted, so short dumps leave no report. IO errors and running out of memory are logged, and
     * the stream is closed in finally.
     */
    private static void writeLogFile(File logFile,BufferedReader reader, String logDir){
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(logFile);
            String str;
            int lineNum = 0;
            while ((str = reader.readLine()) != null) {
                // readLine strips line endings, so a newline is added back to keep one log entry
                // per line.
                str = str + "\n";
                outputStream.write(str.getBytes(), 0, str.getBytes().length);
                lineNum ++;
            }
            if(lineNum >= 50){
                File newFile = SysApi.FileUtils.createFile(logDir + File.separator + "SDKCrashreport.txt");
                if (newFile == null) {
                    return;
                }
                if(!logFile.renameTo(newFile)){
                    SciLog.e(tag,"delete file failed");
                }
            }else{
                if(!logFile.delete()){
                    SciLog.e(tag,"delete file failed");
                }
            }
            outputStream.flush();
        }catch (OutOfMemoryError e){
            SciLog.e("readfile out of memory",e.getMessage());
        }catch (IOException e){
            SciLog.e("readfile", e.getMessage());
        }finally{
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    SciLog.e("outputstream close catch exception", e.getMessage());
                }
            }
        }
    }
}
