package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.rcs.message.MessageEntry;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The message backup copy of the SMS store (sms_temp), filled while messages are backed up and
 * swapped in by MessageProvider.resumeDB.
 */
public class ImbSmsTable {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "sms_temp");

    /** Copies a message row; returns its URI, null when the insert fails. */
    public static Uri addSingleSms(ContentResolver resolver, MessageEntry entry) {
        // Eight columns are put, so the capacity of 9 only sizes the map.
        ContentValues values = new ContentValues(9);
        values.put("thread_id", entry.getThreadId());
        values.put("address", entry.getAddress());
        values.put("date", entry.getDate());
        values.put("type", entry.getType());
        values.put("read", entry.getRead());
        values.put("status", entry.getStatus());
        values.put("body", entry.getBody());
        // The service_center column holds the entry's service type, so readers of sms_temp must
        // take the type from this column.
        values.put("service_center", entry.getServiceType());
        return resolver.insert(CONTENT_URI, values);
    }
}
