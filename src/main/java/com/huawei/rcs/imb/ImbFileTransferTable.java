/*
 * Copies a file transfer entry into the backup table at filetransfer_temp, building the values
 * with FileTransferTable's own builder so the backup row has the same columns as the live table,
 * and returns the provider's URI.
 */
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.rcs.message.FileTransferEntry;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The message backup copy of the file transfer table (file_share_temp).
 */
public class ImbFileTransferTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "filetransfer_temp");

    public static Uri addFileTransferEntry(ContentResolver resolver, FileTransferEntry entry) {
        return resolver.insert(CONTENT_URI, FileTransferTable.addFileTransferEntryValues(entry));
    }
}
