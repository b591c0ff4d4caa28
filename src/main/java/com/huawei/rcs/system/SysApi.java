package com.huawei.rcs.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.huawei.rcs.stg.StgHelper;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * System settings of the SDK (TLS and tunnel helpers, custom parameters, keep-alive) and the file,
 * phone-number, bitmap, network and time helpers the other SDK classes share.
 */
public class SysApi {
    private static final String TAG = "SysApi";

    /** Root folder of the files the SDK stores (no trailing separator). */
    public static final String DEFAULT_FILE_STORED_LOCATION =
            Environment.getExternalStorageDirectory().getPath() + "/RCS";

    /** The engine stand-in has no TLS or tunnel of its own: the helpers are only logged. */
    public static void loadTls(DefaultTlsHelper helper) {
        SciLog.logApi(TAG, "loadTls " + (helper != null));
    }

    public static void loadStg(StgHelper helper) {
        // A null helper logs "loadStg null" instead of throwing.
        SciLog.logApi(TAG, "loadStg " + (helper == null ? null : helper.getName()));
    }

    /** The engine stand-in reads no custom parameters. */
    public static void setCustomPara(long id, String value) {
    }

    /** The engine stand-in keeps no connection alive. */
    public static void setKeepAliveEnable(boolean enable) {
    }

    /** A device-management parameter by its path, or "" when none was provisioned. */
    public static String getDMConfig(String name) {
        return SciCfg.getDmParam(name);
    }

    /** Whether accounts are made from the SIM's number by device management: they are not. */
    public static boolean isAutoCreateAccount() {
        return false;
    }

    /** Whether all users share one message database: each user has their own. */
    public static boolean isDbShare() {
        return false;
    }

    public static class FileUtils {

        public static boolean isExistSDCard() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /** The SD card folder, ending with a separator. */
        public static String getSDCardRoot() {
            return Environment.getExternalStorageDirectory().getPath() + File.separator;
        }

        /** The folder the SDK saves its files in, ending with a separator. */
        public static String getSaveFilePath() {
            return DEFAULT_FILE_STORED_LOCATION + File.separator;
        }

        /** Creates the file and its folders; returns it, or null when it cannot be made. */
        public static File createFile(String path) throws IOException {
            if (path == null) {
                return null;
            }
            File file = new File(path);
            File dir = file.getParentFile();
            // A path with no parent folder skips this step. A folder that cannot be made gives
            // null.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // An existing file is returned as it is, not emptied.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        }

        public static boolean deleteFile(String path) {
            if (path == null) {
                return false;
            }
            File file = new File(path);
            // false both when nothing is there and when deleting fails, e.g. for a folder that is
            // not empty.
            return file.exists() && file.delete();
        }

        /** The path itself when no file stands there, else the same name with "(n)" added. */
        public static String existThenRenameFile(String path) {
            File file = new File(path);
            if (!file.exists()) {
                return path;
            }
            String name = file.getName();
            // Only the last dot splits off the extension, so "a.tar.gz" gives "a.tar(1).gz" and
            // "notes" gives "notes(1)".
            int dot = name.lastIndexOf('.');
            String base = dot < 0 ? name : name.substring(0, dot);
            String ext = dot < 0 ? "" : name.substring(dot);
            // Counts up from 1 until a name is free. For photo.jpg with photo(1).jpg taken, this
            // returns photo(2).jpg. The name is only checked, not reserved.
            for (int i = 1; ; i++) {
                File renamed = new File(file.getParentFile(), base + "(" + i + ")" + ext);
                if (!renamed.exists()) {
                    return renamed.getPath();
                }
            }
        }

        /** Free bytes on the external storage, 0 when there is none. */
        public static long getAvailableSizeOfSDCard() {
            if (!isExistSDCard()) {
                return 0;
            }
            return Environment.getExternalStorageDirectory().getUsableSpace();
        }

        public static boolean isFileExist(String path) {
            return path != null && new File(path).exists();
        }

        /** Copies from into to; an existing target is replaced only when rewrite is true. */
        public static boolean copyfile(File from, File to, boolean rewrite) {
            // Only a readable regular file is copied; a folder or a missing source returns false.
            if (from == null || to == null || !from.isFile() || !from.canRead()) {
                return false;
            }
            if (to.exists()) {
                if (!rewrite) {
                    return false;
                }
                to.delete();
            }
            File dir = to.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(from);
                out = new FileOutputStream(to);
                byte[] buf = new byte[8192];
                int n;
                // read(byte[]) returns 0 only for an empty buffer, so > 0 stops only at end of
                // file (-1).
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return true;
            } catch (IOException e) {
                SciLog.e(TAG, "copyfile failed: " + e.getMessage());
                return false;
            } finally {
                close(in);
                close(out);
            }
        }

        /**
         * The paths of the files in dir whose names end with suffix (null or "" for all), also in
         * sub-folders when recursive; null when dir is not a folder.
         */
        public static List<String> getListFiles(String dir, String suffix, boolean recursive) {
            // Returns null, not an empty list, for a null or non-folder dir. An empty folder gives
            // an empty list.
            if (dir == null) {
                return null;
            }
            File d = new File(dir);
            if (!d.isDirectory()) {
                return null;
            }
            List<String> result = new ArrayList<String>();
            listFiles(d, suffix, recursive, result);
            return result;
        }

        private static void listFiles(File dir, String suffix, boolean recursive, List<String> into) {
            File[] files = dir.listFiles();
            // listFiles gives null for an unreadable folder or an I/O error, and that folder is
            // then skipped.
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    if (recursive) {
                        listFiles(f, suffix, true, into);
                    }
                } else if (suffix == null || suffix.length() == 0 || f.getName().endsWith(suffix)) {
                    into.add(f.getPath());
                }
            }
        }

        /** Packs the files into zip (by their names). */
        public static boolean zipFiles(File[] files, File zip) {
            if (files == null || zip == null) {
                return false;
            }
            ZipOutputStream out = null;
            try {
                out = new ZipOutputStream(new FileOutputStream(zip));
                byte[] buf = new byte[8192];
                for (File f : files) {
                    if (f == null || !f.isFile()) {
                        continue;
                    }
                    // Entries are named by file name only. Two files with the same name make
                    // putNextEntry throw a ZipException, which ends the zip with false.
                    out.putNextEntry(new ZipEntry(f.getName()));
                    InputStream in = new FileInputStream(f);
                    try {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        close(in);
                    }
                    out.closeEntry();
                }
                return true;
            } catch (IOException e) {
                SciLog.e(TAG, "zipFiles failed: " + e.getMessage());
                return false;
            } finally {
                close(out);
            }
        }

        /**
         * Close errors are logged and swallowed, so a failing close never stops the next stream
         * from closing.
         */
        private static void close(java.io.Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    SciLog.e(TAG, "close failed: " + e.getMessage());
                }
            }
        }
    }

    public static class PhoneUtils {

        /** Numbers are compared on at most this many last digits. */
        private static final int MAX_URI_LEN_FOR_CMP = 11;

        /** The number of a URI or phone number in the one form used for comparing. */
        public static String getOnlyUri(String uri) {
            return SciCfg.getOnlyUri(uri);
        }

        /** A typed number without spaces, dashes and brackets. */
        public static String phoneNumFomat(String number) {
            if (number == null) {
                return null;
            }
            // Strips only whitespace, '-', '(' and ')'; "+" and letters stay. For example, "+86
            // (10) 1234-5678" gives "+861012345678".
            return number.replaceAll("[\\s\\-()]", "");
        }

        public static boolean compareUri(String uri1, String uri2) {
            String a = getOnlyUri(uri1);
            String b = getOnlyUri(uri2);
            // A null from getOnlyUri means no match, even when both sides are null.
            if (a == null || b == null) {
                return false;
            }
            // After getOnlyUri only the last 11 characters are compared, so "8613912345678"
            // matches "13912345678". Numbers that differ only before those 11 also match.
            int max = getMaxUriLenForCmp();
            if (a.length() > max) {
                a = a.substring(a.length() - max);
            }
            if (b.length() > max) {
                b = b.substring(b.length() - max);
            }
            return a.equals(b);
        }

        public static String adjustNumberToUri(String number) {
            return SciCfg.adjustNumberToUriX(number);
        }

        public static int getMaxUriLenForCmp() {
            return MAX_URI_LEN_FOR_CMP;
        }

        public static boolean isSimCardReady(Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_READY counts; locked, absent or unknown SIMs give false.
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }

    public static class BitmapUtils {

        /** Longest side of an image the SDK loads or sends. */
        private static final int MAX_SIDE = 1280;

        public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            // A zero or negative requested size keeps 1, i.e. full size.
            if (reqWidth > 0 && reqHeight > 0) {
                // Doubles while the image halved once more still covers the request on both sides.
                // The result is a power of two and never shrinks the image below the request. For
                // example, 4000x3000 for 1280x1280 gives 2 (2000x1500), because 4 would give
                // 1000x750.
                while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        public static Bitmap createBitMap(Context context, String path) {
            if (path == null || !new File(path).exists()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass only reads the size and returns no bitmap, so the sample size is chosen
            // before any pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, MAX_SIDE, MAX_SIDE);
            options.inJustDecodeBounds = false;
            // null when the decoder cannot read the file as an image.
            return BitmapFactory.decodeFile(path, options);
        }

        /** Writes a smaller JPEG copy of the image into the cache; returns its path, or null. */
        public static String createBitMapCompressFile(Context context, String path) {
            Bitmap bmp = createBitMap(context, path);
            if (bmp == null) {
                return null;
            }
            // The copy is named after the source's file name only, so a later image with the same
            // name replaces it.
            return writeJpeg(bmp, new File(context.getCacheDir(), "compress_" + new File(path).getName() + ".jpg"));
        }

        /** Writes a video's preview frame as a JPEG beside the previews; returns its path, or null. */
        public static String createBitMapCompressFile(Context context, Bitmap preview, String videoPath) {
            // Written to the app cache folder and named after the video's file name.
            return writeJpeg(preview, new File(context.getCacheDir(), "preview_" + new File(videoPath).getName() + ".jpg"));
        }

        private static String writeJpeg(Bitmap bmp, File out) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(out);
                // Quality is 80 on the 0-100 JPEG scale; the boolean compress returns is not
                // looked at.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                return out.getPath();
            } catch (IOException e) {
                SciLog.e(TAG, "createBitMapCompressFile failed: " + e.getMessage());
                return null;
            } finally {
                FileUtils.close(fos);
            }
        }

        /** Where the preview of a received image is kept. */
        public static String createPreviewImagePath(String fileName) {
            // Only the last part of fileName is kept, so "/a/b/pic.png" gives
            // ".../preview/pic.png.preview.jpg". A null fileName uses the current time in
            // milliseconds.
            String name = fileName == null ? String.valueOf(System.currentTimeMillis())
                    : new File(fileName).getName();
            return DEFAULT_FILE_STORED_LOCATION + "/preview/" + name + ".preview.jpg";
        }
    }

    public static class NetUtils {
        public static final int NETWORK_TYPE_WIFI = 1;
        public static final int NETWORK_TYPE_MOBILE = 2;
        public static final int NETWORK_TYPE_OTHER = 3;
        public static final int NETWORK_TYPE_NONE = 4;

        public static int getNetworkType(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No connectivity service, or no active connected network, counts as
            // NETWORK_TYPE_NONE.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_TYPE_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_TYPE_MOBILE;
            }
            return NETWORK_TYPE_OTHER;
        }

        public static boolean isNetworkAvailable(Context context) {
            return getNetworkType(context) != NETWORK_TYPE_NONE;
        }
    }

    public static class TimeUtils {
        /** The time as GMT text, e.g. 2024-01-31T08:00:00.000Z. */
        public static String getGreenWichTime(long millis) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps the digits ASCII.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The 'Z' in the pattern is literal text; only this GMT zone makes it true.
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            return f.format(new Date(millis));
        }
    }
}
