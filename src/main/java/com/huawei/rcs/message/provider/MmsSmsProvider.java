package com.huawei.rcs.message.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The threads of the SDK's own SMS store: one thread per recipient address (canonical_addresses),
 * made on first use; each keeps the date, count and snippet of its latest message. SmsProvider
 * uses it; it works on the database of the helper set last (setHelper, MessageProvider.changeDB).
 */
public class MmsSmsProvider {

    /**
     * This is null until setHelper or SmsProvider.onCreate runs, and calls made before then fail.
     */
    private static SQLiteOpenHelper openHelper;

    public static void setHelper(SQLiteOpenHelper helper) {
        openHelper = helper;
    }

    /** The thread of recipient, made (with its address row) when there is none yet. */
    static long getOrCreateThreadId(String recipient) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // A null recipient maps to the empty address, so all messages without an address share one
        // thread.
        String address = recipient == null ? "" : recipient;
        long addressId = -1;
        Cursor c = db.query("canonical_addresses", new String[] {
            "_id"
        }, "address=?", new String[] {
            address
        }, null, null, null);
        try {
            if (c.moveToFirst()) {
                addressId = c.getLong(0);
            }
        } finally {
            c.close();
        }
        if (addressId < 0) {
            ContentValues values = new ContentValues(1);
            values.put("address", address);
            addressId = db.insert("canonical_addresses", null, values);
        }
        // The id is matched as its decimal text: address row 5 finds recipient_ids "5" only.
        c = db.query("threads", new String[] {
            "_id"
        }, "recipient_ids=?", new String[] {
            String.valueOf(addressId)
        }, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues(3);
        values.put("recipient_ids", String.valueOf(addressId));
        // A new thread carries the current time until updateThreads sets it from its messages.
        values.put("date", System.currentTimeMillis());
        values.put("type", 0);
        return db.insert("threads", null, values);
    }

    /** Brings every thread's date, message count, snippet and read flag up to its messages. */
    static void updateThreads(SQLiteDatabase db) {
        // This recomputes every thread on each call, not just the changed one. A thread left with
        // no messages keeps its date and gets count 0, snippet null and read 1. A thread with
        // three messages, one unread, gets count 3 and read 0.
        db.execSQL("UPDATE threads SET "
                + "message_count=(SELECT COUNT(*) FROM sms WHERE sms.thread_id=threads._id), "
                + "date=COALESCE((SELECT MAX(date) FROM sms WHERE sms.thread_id=threads._id), "
                + "date), "
                + "snippet=(SELECT body FROM sms WHERE sms.thread_id=threads._id "
                + "ORDER BY date DESC LIMIT 1), "
                + "read=(SELECT COUNT(*)=0 FROM sms WHERE sms.thread_id=threads._id AND read=0)");
    }
}
