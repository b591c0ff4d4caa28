package com.huawei.cocomobile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log file helpers: size check, zip of one file, a folder or several files, and a copy of the
 * tail of a file.
 */
public class FileSplitterUtils {

    private static final String TAG = "FileSplitterUtils";

    private FileSplitterUtils() {
    }

    /**
     * @return true when the file is still under maxBytes (or does not exist)
     */
    public static boolean compareCapacity(int maxBytes, String file) {
        File f = new File(file);
        // A missing file counts as under the limit. A file of exactly maxBytes does not.
        return !f.exists() || f.length() < maxBytes;
    }

    /** Zips one file into zip. */
    public static boolean compress(String src, String zip) {
        return compressSeveral(new String[]{src}, zip);
    }

    /** Zips the files directly inside dir into zip. */
    public static boolean compressDirectory(String dir, String zip) {
        // listFiles gives null when dir is not a readable directory. Subfolders are listed but
        // skipped by compressSeveral, since isFile is false for them.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return false;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return compressSeveral(paths, zip);
    }

    /** Zips the given files (those that exist and are files) into zip. */
    public static boolean compressSeveral(String[] files, String zip) {
        ZipOutputStream out = null;
        try {
            // The archive is created or truncated before any source is checked. With no existing
            // files the result is an empty zip and true.
            out = new ZipOutputStream(new FileOutputStream(zip));
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File f = new File(path);
                if (!f.isFile()) {
                    continue;
                }
                // Entries keep only the file name, so two paths ending in the same name raise a
                // ZipException. That is an IOException, so the result is false.
                out.putNextEntry(new ZipEntry(f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Each input is closed before the next is opened, so only one source file is
                    // held open at a time.
                    in.close();
                }
                out.closeEntry();
            }
            // This is also true when every path was skipped.
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "zip " + zip + " failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /** Copies the last bytes of src (all of it when shorter) to dst. */
    public static void splitFromEndToCopy(int bytes, String src, String dst) {
        RandomAccessFile in = null;
        FileOutputStream out = null;
        try {
            in = new RandomAccessFile(src, "r");
            // Example: a 10,000-byte file with bytes = 4096 is copied from offset 5904. A file
            // shorter than bytes is copied whole.
            long start = Math.max(0, in.length() - bytes);
            in.seek(start);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Failures are only logged, so dst may be missing or hold part of the tail.
            LogUtils.e(TAG, "copy " + src + " failed: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
