/*
 * Copies chat members into the backup member table at the provider's chatmember_temp path and
 * reads them back through a ContentResolver. Inserts map a ChatMemberEntry onto the column names
 * ChatMemberTable defines, so backup rows use the same column names as the member table. Queries
 * filter by thread id, or by thread id plus a member's RCS id, with bound arguments.
 */
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.ChatMemberEntry;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The message backup copy of the member table (rcs_group_members_temp).
 */
public class ImbChatMemberTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "chatmember_temp");

    public static Uri addChatMember(ContentResolver resolver, ChatMemberEntry entry) {
        // Five columns are set: thread id, nickname, RCS id (taken from the entry's RCS URI), role
        // and status; the provider's insert result, the new row's URI, is returned unchanged.
        ContentValues values = new ContentValues(5);
        values.put(ChatMemberTable.THREAD_ID, entry.getThreadId());
        values.put(ChatMemberTable.NICKNAME, entry.getNickName());
        values.put(ChatMemberTable.RCS_ID, entry.getRcsUri());
        values.put(ChatMemberTable.ROLE, entry.getRole());
        values.put(ChatMemberTable.STATUS, entry.getStatus());
        return resolver.insert(CONTENT_URI, values);
    }

    public static Cursor queryByThreadId(ContentResolver resolver, long threadId) {
        // Selects every column (null projection) of the thread's member rows; the id is bound as
        // text, e.g. 12 becomes "12". The caller owns and must close the cursor.
        return resolver.query(CONTENT_URI, null, ChatMemberTable.THREAD_ID + "=?", new String[] {
            String.valueOf(threadId)
        }, null);
    }

    public static Cursor queryByAddress(ContentResolver resolver, long threadId, String address) {
        // A row matches only when both the thread id and the exact RCS id are equal.
        return resolver.query(CONTENT_URI, null,
                ChatMemberTable.THREAD_ID + "=? AND " + ChatMemberTable.RCS_ID + "=?",
                new String[] {
                        String.valueOf(threadId), address
                }, null);
    }
}
