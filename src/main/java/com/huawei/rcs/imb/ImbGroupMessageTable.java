/*
 * Copies a group message into the backup table at chatgroupmessage_temp, using GroupMessageTable's
 * value builder so the columns match the live table, and returns the new row's URI from the
 * provider.
 */
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.rcs.message.GroupMessageEntry;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The message backup copy of the group message table (rcs_group_message_temp).
 */
public class ImbGroupMessageTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "chatgroupmessage_temp");

    public static Uri addGroupMessageEntry(ContentResolver resolver, GroupMessageEntry entry) {
        return resolver.insert(CONTENT_URI, GroupMessageTable.addGroupMessageEntryValues(entry));
    }
}
