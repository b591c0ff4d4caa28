/*
 * STAND-IN: the log upload of the native call engine (com.huawei.sci), a device library that is
 * not rebuilt. No network: an upload of an existing archive to a given address is reported as a
 * failure (900 success is never claimed, since nothing was sent); a log fix-up copies the file.
 */
package com.huawei.sci;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SciUplog {

    public static final int RESULT_FAILED = 952;

    private static int logFileCount = 40;
    private static boolean logNtyErrCode;

    /** Starts an upload; the result arrives through SciUplogCb. Returns 1 when there is nothing to send. */
    public static int upload(String url, String file) {
        if (url == null || url.length() == 0 || file == null || !new File(file).exists()) {
            return 1;
        }
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciUplogCb.uplogResult(RESULT_FAILED);
            }
        }, 0);
        return 0;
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
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return 1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    public static int getFlushLog() {
        return 0;
    }

    public static int setLogFileCount(int count) {
        logFileCount = count;
        return 0;
    }

    public static int getLogFileCount() {
        return logFileCount;
    }

    public static int setLogNtyErrCode(boolean notify) {
        logNtyErrCode = notify;
        return 0;
    }

    public static boolean isLogNtyErrCode() {
        return logNtyErrCode;
    }

    public static int logStatic(String key, String time, String value, boolean flush) {
        SciUplogCb.printStatic("static", key, time, value, flush);
        return 0;
    }
}
