package com.huawei.rcs.message.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the SDK's own SMS store inside the message database (RcsProviderHelper runs it): the
 * message rows (sms, the same columns as sms_temp), the threads and the addresses the threads
 * point to, laid out like the platform SMS store.
 */
public class MmsSmsDatabaseHelper {

    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade rerun this on a live database. A table that already exists
        // keeps its old columns, so a column added here reaches only new databases.
        db.execSQL("CREATE TABLE IF NOT EXISTS sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "address TEXT, person INTEGER, date INTEGER, protocol TEXT, "
                + "type INTEGER DEFAULT 1, read INTEGER DEFAULT 0,status INTEGER DEFAULT -1,"
                + "reply_path_present TEXT, subject TEXT, body TEXT,service_center TEXT,"
                + "locked INTEGER DEFAULT 0,error_code INTEGER DEFAULT 0,seen INTEGER DEFAULT 0);");
        // recipient_ids holds a single canonical_addresses _id as text, and MmsSmsProvider matches
        // it as a string.
        db.execSQL("CREATE TABLE IF NOT EXISTS threads (_id INTEGER PRIMARY KEY, "
                + "date INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0, recipient_ids TEXT, "
                + "snippet TEXT, read INTEGER DEFAULT 1, type INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS canonical_addresses (_id INTEGER PRIMARY KEY, "
                + "address TEXT);");
    }

    /** The store has one layout so far; an older database only needs the tables it lacks. */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
