package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.SingleChatEntry;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The message backup copy of the single chat table (single_chat_conversation_temp).
 */
public class ImbSingleChatTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "single_chat_temp");

    /** Copies a single chat (the backup table has no number or uri columns). */
    public static Uri addExtSingleChat(ContentResolver resolver, SingleChatEntry entry) {
        // Starts from the live mapping and removes the number and uri keys, so the values only
        // name columns the backup table has.
        ContentValues values = SingleChatTable.addExtSingleChatEntryValues(entry);
        values.remove(SingleChatTable.NUMBER);
        values.remove(SingleChatTable.URI);
        return resolver.insert(CONTENT_URI, values);
    }

    /**
     * The conversation id is bound as an argument. The caller must close the cursor.
     */
    public static Cursor querySingleChatByConvId(ContentResolver resolver, String conversationId) {
        return resolver.query(CONTENT_URI, null, SingleChatTable.CONVERSATION_ID + "=?",
                new String[] {
                    conversationId
                }, null);
    }
}
