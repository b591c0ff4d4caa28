/*
 * Stores one row per number, with a name, in a SQLite table of its own database, and exposes it
 * through the content resolver. onCreate only builds the open helper; the database file and table
 * are made on first use by query, insert, update or delete. Every call ignores the uri's path and
 * works on the one table. Each write notifies observers of the uri passed in, and the cursors from
 * query are registered on that uri.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;

/**
 * Serves the contacts last uploaded for buddy discovery (the converged address book, CAB) by the
 * push buddy discovery sync (rcs.nab.NABApi): path "cabcontact", one row per number with the
 * contact's name.
 */
public class CABContactProvider extends ContentProvider {

    private static final String TAG = "Contact_CABContactProvider";

    private static final String DATABASE_NAME = "cab_contact.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CAB_CONTACT = "CABContact";

    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_DISPLAY_NAME = "display_name";

    /** Replaced by setAuth with the authority the manifest declares. */
    public static String AUTHORITY = "com.huawei.rcs.cabcontact";
    public static Uri CONTENT_URI;

    private DatabaseHelper dbHelper;

    static {
        // Runs setAuth once at class load, so CONTENT_URI is never null before any call with the
        // real authority.
        setAuth(AUTHORITY);
    }

    /**
     * Synchronized on the class, so two setAuth calls cannot interleave their writes of AUTHORITY
     * and CONTENT_URI.
     */
    public static synchronized void setAuth(String auth) {
        LogApi.d(TAG, "setAuth auth = " + auth);
        AUTHORITY = auth;
        CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cabcontact");
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the same type for every uri, since there is only one table; AUTHORITY is read at
        // call time.
        return "vnd.android.cursor.dir/" + AUTHORITY + ".cabcontact";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_CAB_CONTACT, projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE_CAB_CONTACT, null, values);
        // insert returns -1 when the row could not be written; the caller then gets null, and no
        // change is notified.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE_CAB_CONTACT, values, selection, selectionArgs);
        // Observers are notified even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(TABLE_CAB_CONTACT, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // With AUTOINCREMENT, SQLite does not reuse the _id of a deleted row.
            db.execSQL("CREATE TABLE " + TABLE_CAB_CONTACT + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NUMBER + " TEXT, "
                    + COLUMN_DISPLAY_NAME + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table and every stored row instead of migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAB_CONTACT);
            onCreate(db);
        }
    }
}
