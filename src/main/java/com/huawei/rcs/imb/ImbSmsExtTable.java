package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.rcs.message.MessageEntry;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The message backup copy of the message extension table (msg_ext_temp).
 */
public class ImbSmsExtTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "msgext_temp");

    /** Copies a message's extension row (the backup table has no peer name column). */
    public static Uri addExtMessage(ContentResolver resolver, MessageEntry entry) {
        // Starts from the live mapping. The literal "peer_name" must match the key SmsExtTable
        // puts, or the column stays in the values.
        ContentValues values = SmsExtTable.addExtMessageEntryValues(entry);
        values.remove("peer_name");
        return resolver.insert(CONTENT_URI, values);
    }
}
