/*
 * Supplies the app's cache locations and saves bitmaps as image files. getCacheFilePath chooses
 * the external or the internal cache directory, and it is the base for the temp photo file, the
 * record directory and LogUtil's log file. saveBitmap writes JPEG or PNG and creates the parent
 * directories first.
 */
package com.zallevan.vcall.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件与缓存目录
 */
public class FileUtil {

    /**
     * 缓存目录，以"/"结尾：有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public static String getCacheFilePath() {
        File dir = BaseApp.getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available.
        if (dir == null) {
            dir = BaseApp.getContext().getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getPath() + File.separator;
    }

    /**
     * 拍照或裁剪头像用的临时文件
     */
    public static File getTempPhotoFile() {
        // The name is fixed: every call returns the same file, so a new photo overwrites the
        // previous one.
        return new File(getCacheFilePath(), "photo_temp.jpg");
    }

    /**
     * 录音文件目录
     */
    public static File getRecordFileDirectory() {
        File dir = new File(getCacheFilePath(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 由Uri得到文件：file类型直接取路径，content类型查询媒体库的文件路径
     */
    public static File uriToFile(Uri uri) {
        String path = ImageUriUtil.getPath(BaseApp.getContext(), uri);
        // null when the Uri's path could not be found.
        return path == null ? null : new File(path);
    }

    /**
     * 保存为JPEG文件
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, Config.IMAGE_COMPRESS_RATE);
    }

    /**
     * 保存为PNG文件
     */
    public static void saveBitmapToPng(Bitmap bitmap, File file) {
        saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * For JPEG the quality comes from Config.IMAGE_COMPRESS_RATE; PNG is lossless and ignores the
     * quality value.
     */
    private static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
