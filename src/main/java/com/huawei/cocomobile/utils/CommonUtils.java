package com.huawei.cocomobile.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers: text to number conversions that take null (absent settings), Base64, host and
 * port of an address, file copies and the time as text.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    private CommonUtils() {
    }

    /**
     * @return the UTF-8 text of the Base64 input; null for null input
     */
    public static String decodeBase64(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "decodeBase64 failed: " + e.getMessage());
            // Text that is not valid Base64 is returned unchanged, so plain text passes through.
            return str;
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /** 0 when the text is null or not a number. */
    public static long toLong(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Trimmed first, so " 42 " gives 42. Values beyond the long range give 0.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 when the text is null or not a number. */
    public static int toInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True only for the text "true" (any case). */
    public static boolean toBoolean(String str) {
        return str != null && Boolean.parseBoolean(str.trim());
    }

    /**
     * The first run of digits in the text: "1920K" gives 1920, ":5061" gives 5061,
     * "MemTotal:  1024 kB" gives 1024. 0 when there is none.
     */
    public static long getNumbers(String str) {
        if (str == null) {
            return 0;
        }
        int start = 0;
        // Skips to the first digit. A leading minus sign is not kept, so "-5" gives 5.
        while (start < str.length() && !Character.isDigit(str.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < str.length() && Character.isDigit(str.charAt(end))) {
            end++;
        }
        if (start == end) {
            return 0;
        }
        // A run too long for a long (more than 19 digits) gives 0.
        try {
            return Long.parseLong(str.substring(start, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption; the sleep
            // just ends early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Keeps a leading "+" and the digits of a phone number: "+86 (755) 1234-5678" gives
     * "+8675512345678". Null stays null.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String str = phone.trim();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A "+" is kept only as the first kept character: "1+2" gives "12".
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The host of an address ("host", "host:port" or "scheme://host:port/path"); null when the
     * address is empty.
     */
    public static String getDomain(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return null;
        }
        String str = addr.trim();
        if (str.contains("://")) {
            try {
                return URI.create(str).getHost();
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        // Cuts at the last colon: "host:5061" gives "host", and ":5061" gives null.
        int index = str.lastIndexOf(':');
        String host = index >= 0 ? str.substring(0, index) : str;
        return host.length() == 0 ? null : host;
    }

    /** The port of an address ("host:port" or "scheme://host:port/path"), else the default. */
    public static int getPort(String addr, int defaultPort) {
        if (TextUtils.isEmpty(addr)) {
            return defaultPort;
        }
        String str = addr.trim();
        if (str.contains("://")) {
            try {
                int port = URI.create(str).getPort();
                // URI reports -1 when no port is written, which falls back to the default.
                return port > 0 ? port : defaultPort;
            } catch (IllegalArgumentException e) {
                return defaultPort;
            }
        }
        int index = str.lastIndexOf(':');
        if (index < 0) {
            return defaultPort;
        }
        // A non-numeric, empty or zero port ("host:abc", "host:") gives the default.
        int port = toInt(str.substring(index + 1));
        return port > 0 ? port : defaultPort;
    }

    /** Writes the stream to the file at path (replacing it); the stream is left open. */
    public static void copyStreamToDest(InputStream in, String path) throws IOException {
        // FileOutputStream truncates an existing file at path.
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Copy errors are logged and swallowed, so the caller cannot tell success from failure.
     */
    public static void copyFileToDest(String src, String dst) {
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            copyStreamToDest(in, dst);
        } catch (IOException e) {
            LogUtils.e(TAG, "copy " + src + " failed: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static String getCurrentTimeByFormat(String pattern) {
        // A new SimpleDateFormat on every call, since the class is not thread-safe. An invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** The versionName of the app's package; "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (NameNotFoundException e) {
            return "";
        }
    }
}
