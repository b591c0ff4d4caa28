/*
 * Copies groups into the backup group table at chatgroup_temp and reads them back. The insert
 * reuses GroupChatTable's value builder, lookups go by global group id, and a row's thread id can
 * be set afterwards by its row id.
 */
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.ChatGroupEntry;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The message backup copy of the group table (rcs_groups_temp).
 */
public class ImbGroupChatTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "chatgroup_temp");

    public static Uri addExtChatGroupEntry(ContentResolver resolver, ChatGroupEntry entry) {
        return resolver.insert(CONTENT_URI, GroupChatTable.addExtChatGroupEntryValues(entry));
    }

    public static Cursor queryGroupChatByGlobalGroupId(ContentResolver resolver,
            String globalGroupId) {
        // Returns all columns of rows whose global group id equals the argument; the caller closes
        // the cursor.
        return resolver.query(CONTENT_URI, null, GroupChatTable.GLOBAL_GROUP_ID + "=?",
                new String[] {
                    globalGroupId
                }, null);
    }

    /** Sets the thread id of the backup group row with this row id. */
    public static int udpateImbThreadId(ContentResolver resolver, long id, long threadId) {
        ContentValues values = new ContentValues(1);
        values.put(GroupChatTable.THREAD_ID, threadId);
        // The row is chosen by appending its id to the table URI, e.g. id 7 gives
        // .../chatgroup_temp/7, so no selection is needed; the result is the count of rows the
        // provider reports as updated.
        return resolver.update(ContentUris.withAppendedId(CONTENT_URI, id), values, null, null);
    }
}
