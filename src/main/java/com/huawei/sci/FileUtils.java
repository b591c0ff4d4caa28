package com.huawei.sci;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the SDK: the app's own data folder, folder creation, file size and deletion.
 */
public class FileUtils {
    /** The app's data folder (the parent of its files folder), without a trailing separator. */
    public static String getAppPath(Context context) {
        // A files folder ".../pkg/files" gives ".../pkg".
        return context.getFilesDir().getParent();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the folder already exists, so repeated calls succeed; mkdirs also creates any
        // missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The size of the file in bytes, 0 when there is none. */
    public static long getFileSize(String path) {
        File file = new File(path);
        // A folder or a missing path gives 0 instead of calling length() on it.
        return file.isFile() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False when nothing exists at the path; a folder that still holds files is not deleted
        // and also gives false.
        return file.exists() && file.delete();
    }
}
