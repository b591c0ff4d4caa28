/*
 * STAND-IN: the log upload of the native call engine (com.huawei.sci), a device library that is
 * not rebuilt. An upload POSTs the archive to the given address on a background thread and
 * reports 900 (a 2xx answer) or 952 (anything else) through SciUplogCb on the main looper; a log
 * fix-up copies the file; a KPI line goes to the analysis callback.
 */
package com.huawei.sci;

import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SciUplog {

    public static final int RESULT_SUCCESS = 900;
    public static final int RESULT_FAILED = 952;

    /** Starts an upload; the result arrives through SciUplogCb. Returns 1 when there is nothing to send. */
    public static int upload(final String url, final String file) {
        if (url == null || url.length() == 0 || file == null || !new File(file).exists()) {
            return 1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = post(url, file) ? RESULT_SUCCESS : RESULT_FAILED;
                SciSys.post(new Runnable() {
                    @Override
                    public void run() {
                        SciUplogCb.uplogResult(result);
                    }
                }, 0);
            }
        }, "SciUplog").start();
        return 0;
    }

    /** POSTs the file as the request body; true on a 2xx answer. */
    private static boolean post(String url, String file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/zip");
            conn.setFixedLengthStreamingMode(new File(file).length());
            in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // nothing more to do
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The configured upload address: none in the stand-in. */
    public static int getUrl(String[] url) {
        return 1;
    }

    public static int result(int result) {
        return 0;
    }

    /** Turns a raw engine log into a readable one: the stand-in's logs are plain text already. */
    public static int fixupXLogFile(String src, String dest) {
        return SysApi.FileUtils.copyfile(new File(src), new File(dest), true) ? 0 : 1;
    }

    public static int getFlushLog() {
        return 0;
    }

    public static int setLogFileCount(int count) {
        return 0;
    }

    public static int setLogNtyErrCode(boolean notify) {
        return 0;
    }

    /**
     * A KPI line (MessagingApi: message kind, result, event): reported to the analysis callback
     * as the event with the result as its first and the kind as its second parameter.
     */
    public static int logStatic(String param, String value, String event, boolean autoTest) {
        SciUplogCb.printStatic(event, value, param, null, autoTest);
        return 0;
    }
}
