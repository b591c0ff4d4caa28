package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.huawei.rcs.message.FavoriteMessage;
import com.huawei.rcs.message.FavoriteMessageTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The message backup copy of the favourite messages (Favorite_message_temp).
 */
public class ImbFavoriteMessageTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "Favorite_message_temp");

    /** Fills values from the message (as FavoriteMessageTable does) and inserts them. */
    public static Uri addFavoriteMessage(ContentResolver resolver, Context context,
            ContentValues values, FavoriteMessage message) {
        // The caller's ContentValues is filled by the live table's mapping and inserted as is, so
        // the backup row gets the live table's columns.
        FavoriteMessageTable.addFavoriteMessageEntry(values, message);
        return resolver.insert(CONTENT_URI, values);
    }
}
