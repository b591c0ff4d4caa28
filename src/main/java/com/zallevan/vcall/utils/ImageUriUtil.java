/*
 * Turns an image Uri into a file path: file Uris give their own path, and any other Uri is looked
 * up through the DATA column of a content-resolver query.
 */
package com.zallevan.vcall.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图库返回的Uri得到图片文件路径
 */
public class ImageUriUtil {

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // null when the query returns no cursor or no row.
        return path;
    }
}
