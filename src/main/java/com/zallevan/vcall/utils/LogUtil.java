/*
 * Sends messages to logcat, under a default tag or a given one, at debug or verbose level.
 * saveLogToSd also appends each message with a millisecond timestamp to a text file in FileUtil's
 * cache directory.
 */
package com.zallevan.vcall.utils;

import android.util.Log;

import com.zallevan.vcall.base.BaseApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出；saveLogToSd另把日志追加到缓存目录下的日志文件
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "vcall";
    private static final String LOG_FILE_NAME = "vcall_log.txt";

    public static void print(String msg) {
        print(DEFAULT_TAG, msg);
    }

    /**
     * 输出字符串资源的内容
     */
    public static void print(int resId) {
        print(BaseApp.getContext().getString(resId));
    }

    public static void print(String tag, String msg) {
        // String.valueOf makes a null message appear as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void printVerbose(String msg) {
        printVerbose(DEFAULT_TAG, msg);
    }

    public static void printVerbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * 保存日志到文件
     */
    public static synchronized void saveLogToSd(String msg) {
        // The method is synchronized, so concurrent calls append their lines one after another;
        // the message goes to logcat first in every case.
        print(msg);
        // Without an application context the cache path can't be found, so the message goes to
        // logcat only.
        if (BaseApp.getContext() == null) {
            return;
        }
        FileWriter writer = null;
        try {
            File file = new File(FileUtil.getCacheFilePath(), LOG_FILE_NAME);
            // true opens the file in append mode, so it grows with every call.
            writer = new FileWriter(file, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
