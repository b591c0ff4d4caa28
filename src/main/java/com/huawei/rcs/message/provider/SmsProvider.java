/*
 * Serves SMS rows from the sms table through a small set of path codes. setAuth builds the URI
 * matcher, and onCreate or setHelper supplies the database. Until setAuth runs, match answers
 * NO_MATCH for every URI. Each call first maps the URI to a code. boxWhere and boxArgs then turn
 * that code into a row filter that goes ahead of the caller's own selection, so the path's values
 * lead the argument array. An insert, or an update or delete that changes rows, recounts the
 * threads through MmsSmsProvider and notifies observers.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.SmsTable;

/**
 * The SDK's own SMS store (used when the platform store is not), served under the message
 * provider's authority: MessageProvider hands every URI here first. Paths: sms, sms/#, sms/inbox,
 * sms/outbox, sms/sent, sms/draft, sms/conversations/# (the messages of a thread) and
 * threadID?recipient=... (the thread of a recipient, made on first use). For any other URI
 * getType, query and insert give null, update throws UnsupportedOperationException and delete
 * throws IllegalArgumentException, which MessageProvider takes as "not an SMS URI".
 */
public class SmsProvider {

    private static final String TAG = "SmsProvider";

    /**
     * Every path reads and writes only this table; thread rows are kept by MmsSmsProvider.
     */
    private static final String TABLE = "sms";

    /**
     * Path codes returned by the matcher; each must differ from the others and from
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int SMS_ALL = 1;
    private static final int SMS_ID = 2;
    private static final int SMS_INBOX = 3;
    private static final int SMS_OUTBOX = 4;
    private static final int SMS_SENT = 5;
    private static final int SMS_DRAFT = 6;
    private static final int SMS_CONVERSATION_ID = 7;
    private static final int THREAD_ID = 8;

    /**
     * Null until setAuth runs; match treats that as no match.
     */
    private static UriMatcher uriMatcher;

    /**
     * Static, so the database named by the last setHelper or onCreate serves every instance.
     */
    private static SQLiteOpenHelper openHelper;

    /**
     * Stays null when only setHelper was called; then query sets no notification URI and
     * notifyChange does nothing.
     */
    private Context mContext;

    /** Registers the paths under the message provider's authority. */
    public static void setAuth(String authority) {
        // The matcher is built in a local and stored in the field only once every path is added.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "sms", SMS_ALL);
        matcher.addURI(authority, "sms/#", SMS_ID);
        matcher.addURI(authority, "sms/inbox", SMS_INBOX);
        matcher.addURI(authority, "sms/outbox", SMS_OUTBOX);
        matcher.addURI(authority, "sms/sent", SMS_SENT);
        matcher.addURI(authority, "sms/draft", SMS_DRAFT);
        matcher.addURI(authority, "sms/conversations/#", SMS_CONVERSATION_ID);
        matcher.addURI(authority, "threadID", THREAD_ID);
        uriMatcher = matcher;
        SmsTable.updateUris();
    }

    public static void setHelper(SQLiteOpenHelper helper) {
        openHelper = helper;
    }

    public void onCreate(SQLiteOpenHelper helper, Context context) {
        // The thread helper gets the same database, so new messages and their threads land in one
        // store.
        openHelper = helper;
        MmsSmsProvider.setHelper(helper);
        mContext = context;
    }

    private static int match(Uri uri) {
        return uriMatcher == null ? UriMatcher.NO_MATCH : uriMatcher.match(uri);
    }

    public String getType(Uri uri) {
        switch (match(uri)) {
            case SMS_ID:
                return "vnd.android.cursor.item/sms";
            case SMS_ALL:
            case SMS_INBOX:
            case SMS_OUTBOX:
            case SMS_SENT:
            case SMS_DRAFT:
            case SMS_CONVERSATION_ID:
                return "vnd.android-dir/sms";
            case THREAD_ID:
                return "vnd.android-dir/mms-sms";
            default:
                return null;
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sort) {
        int match = match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        // The thread lookup answers with a one-row cursor holding just the thread id. It may
        // insert an address row and a thread row, so this query can write. A missing recipient
        // parameter is looked up as the empty address.
        if (match == THREAD_ID) {
            MatrixCursor thread = new MatrixCursor(new String[] {
                "_id"
            }, 1);
            thread.addRow(new Object[] {
                MmsSmsProvider.getOrCreateThreadId(uri.getQueryParameter("recipient"))
            });
            return thread;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        // appendWhere puts the path's clause first, and the caller's selection is ANDed after it.
        // That is why boxArgs must lead the argument array.
        String where = boxWhere(match);
        if (where != null) {
            qb.appendWhere(where);
        }
        Cursor c = qb.query(openHelper.getReadableDatabase(), projection, selection,
                appendArgs(boxArgs(uri, match), selectionArgs), null, null,
                sort);
        // Lets observers of the queried URI hear the changes that notifyChange announces.
        if (c != null && mContext != null) {
            c.setNotificationUri(mContext.getContentResolver(), uri);
        }
        return c;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = match(uri);
        // Single rows, conversations and the thread lookup cannot be inserted into; they return
        // null just like an unknown URI.
        if (match == UriMatcher.NO_MATCH || match == SMS_ID || match == SMS_CONVERSATION_ID
                || match == THREAD_ID) {
            return null;
        }
        // The caller's values are copied, so the defaults added below never change the caller's
        // object.
        ContentValues values = initialValues == null ? new ContentValues()
                : new ContentValues(initialValues);
        // A box path forces its type, even over a type the caller gave. Plain sms keeps the
        // caller's type and falls back to inbox.
        int type = boxType(match);
        if (type > 0) {
            values.put(SmsTable.Sms.TYPE, type);
        } else if (!values.containsKey(SmsTable.Sms.TYPE)) {
            values.put(SmsTable.Sms.TYPE, SmsTable.Sms.MESSAGE_TYPE_INBOX);
        }
        if (!values.containsKey(SmsTable.Sms.DATE)) {
            values.put(SmsTable.Sms.DATE, System.currentTimeMillis());
        }
        // Without a thread id, the row is filed under its address's thread, which is made on first
        // use; a null address maps to the empty address.
        if (!values.containsKey(SmsTable.Sms.THREAD_ID)) {
            values.put(SmsTable.Sms.THREAD_ID,
                    MmsSmsProvider.getOrCreateThreadId(values.getAsString(SmsTable.Sms.ADDRESS)));
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        long rowId = db.insert(TABLE, null, values);
        if (rowId < 0) {
            LogApi.e(TAG, "insert failed, uri = " + uri);
            return null;
        }
        // Runs after the row exists, so the thread's count, date, snippet and read flag include
        // it.
        MmsSmsProvider.updateThreads(db);
        // The returned URI is the sms base URI with the new row id, whichever box path the insert
        // came through.
        Uri result = ContentUris.withAppendedId(SmsTable.Sms.CONTENT_URI, rowId);
        notifyChange(result);
        return result;
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int match = match(uri);
        if (match == UriMatcher.NO_MATCH || match == THREAD_ID) {
            throw new UnsupportedOperationException("Not an SMS URI " + uri);
        }
        // Path clause first and caller's second, matching the argument order. For example, sms/5
        // with where read=? and args {"0"} becomes (_id=?) AND (read=?) with {"5", "0"}. With no
        // path clause, the caller's where is used alone.
        String selection = DatabaseUtils.concatenateWhere(boxWhere(match), where);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.update(TABLE, values, selection,
                appendArgs(boxArgs(uri, match), whereArgs));
        // Threads are recounted and observers told only when a row actually changed.
        if (count > 0) {
            MmsSmsProvider.updateThreads(db);
            notifyChange(uri);
        }
        return count;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        int match = match(uri);
        if (match == UriMatcher.NO_MATCH || match == THREAD_ID) {
            throw new IllegalArgumentException("Not an SMS URI " + uri);
        }
        // Plain sms with no where clause matches, and so deletes, every row.
        String selection = DatabaseUtils.concatenateWhere(boxWhere(match), where);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.delete(TABLE, selection,
                appendArgs(boxArgs(uri, match), whereArgs));
        if (count > 0) {
            MmsSmsProvider.updateThreads(db);
            notifyChange(uri);
        }
        return count;
    }

    /** The box type a path stands for, 0 for none. */
    private static int boxType(int match) {
        switch (match) {
            case SMS_INBOX:
                return SmsTable.Sms.MESSAGE_TYPE_INBOX;
            case SMS_SENT:
                return SmsTable.Sms.MESSAGE_TYPE_SENT;
            case SMS_DRAFT:
                return SmsTable.Sms.MESSAGE_TYPE_DRAFT;
            case SMS_OUTBOX:
                return SmsTable.Sms.MESSAGE_TYPE_OUTBOX;
            default:
                return 0;
        }
    }

    /** The rows a path names, as a where clause with "?" for boxArgs; null for all rows. */
    private static String boxWhere(int match) {
        switch (match) {
            case SMS_ID:
                return SmsTable.Sms.ID + "=?";
            case SMS_CONVERSATION_ID:
                return SmsTable.Sms.THREAD_ID + "=?";
            default:
                // Box paths filter on type; plain sms gets null, which leaves the table
                // unfiltered.
                return boxType(match) > 0 ? SmsTable.Sms.TYPE + "=?" : null;
        }
    }

    /** The values for boxWhere: the id from the path, or the box type. */
    private static String[] boxArgs(Uri uri, int match) {
        switch (match) {
            case SMS_ID:
                // For sms/5 the segments are sms and 5, so index 1 is the row id.
                return new String[] {
                    uri.getPathSegments().get(1)
                };
            case SMS_CONVERSATION_ID:
                // For sms/conversations/7 the segments are sms, conversations and 7, so index 2 is
                // the thread id.
                return new String[] {
                    uri.getPathSegments().get(2)
                };
            default:
                int type = boxType(match);
                return type > 0 ? new String[] {
                    String.valueOf(type)
                } : null;
        }
    }

    /** The path's values followed by the caller's; either may be null. */
    private static String[] appendArgs(String[] pathArgs, String[] args) {
        return args == null ? pathArgs : DatabaseUtils.appendSelectionArgs(pathArgs, args);
    }

    private void notifyChange(Uri uri) {
        if (mContext == null) {
            return;
        }
        ContentResolver cr = mContext.getContentResolver();
        cr.notifyChange(uri, null);
        // The base sms URI is notified too, unless it already was the changed URI, so an observer
        // on it hears each change once.
        if (!TextUtils.equals(uri.toString(), SmsTable.Sms.CONTENT_URI.toString())) {
            cr.notifyChange(SmsTable.Sms.CONTENT_URI, null);
        }
        // Also tells observers registered on MessageProvider's URI.
        cr.notifyChange(MessageProvider.CONTENT_URI, null);
    }
}
