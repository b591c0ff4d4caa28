/*
 * Maps three uris to three tables in one static PrivateHelper. Every instance shares that helper,
 * and so do ContactProvider and FavoriteDbManager, so a switch by changeDB moves all of them at
 * once. onCreate opens a default database only when no helper exists yet. Provider queries,
 * updates and deletes go to the matched table and throw on an unknown uri. Inserts into myinfo
 * first empty the table; inserts into the other tables replace on conflict. The static clearTable
 * and refreshAllToOffline use the same database but notify no observers.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.provider.PrivateHelper;
import com.huawei.sci.SciSys;

import java.util.ArrayList;

/**
 * Serves the capability tables of the current user's private database (PrivateHelper): myinfo
 * (one row, the user's own presence), capability and presence (one row per number in its "only"
 * form; inserting a number that is there replaces its row). changeDB switches to another user's
 * database, for this provider, ContactProvider and FavoriteDbManager alike.
 */
public class CapabilityProvider extends ContentProvider {

    private static final String TAG = "Contact_CapabilityProvider";

    private static final String DEFAULT_DATABASE = "capability.db";

    private static final int TABLE_MYINFO_ID = 1;
    private static final int TABLE_CAPABILITY_ID = 2;
    private static final int TABLE_PRESENCE_ID = 3;

    /** Replaced by setAuth with the authority the manifest declares. */
    public static String AUTHORITY = "com.huawei.rcs.capability";
    /**
     * setAuth rebuilds all three uris, together with the matcher, from the current AUTHORITY.
     */
    public static Uri CONTENT_MYINFO_URI;
    public static Uri CONTENT_CAPABILITY_URI;
    public static Uri CONTENT_PRESENCE_URI;

    /**
     * setAuth builds a new matcher and assigns it only after all three paths are added, so until
     * then getTable keeps using the old matcher.
     */
    private static UriMatcher uriMatcher;

    /**
     * Stays null until onCreate or changeDB sets it. clearTable and refreshAllToOffline check it,
     * but getDatabase needs it to be set already.
     */
    private static PrivateHelper helper = null;

    static {
        setAuth(AUTHORITY);
    }

    public static synchronized void setAuth(String auth) {
        LogApi.d(TAG, "setAuth auth = " + auth);
        AUTHORITY = auth;
        CONTENT_MYINFO_URI = Uri.parse("content://" + AUTHORITY + "/myinfo");
        CONTENT_CAPABILITY_URI = Uri.parse("content://" + AUTHORITY + "/capability");
        CONTENT_PRESENCE_URI = Uri.parse("content://" + AUTHORITY + "/presence");
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "myinfo", TABLE_MYINFO_ID);
        matcher.addURI(AUTHORITY, "capability", TABLE_CAPABILITY_ID);
        matcher.addURI(AUTHORITY, "presence", TABLE_PRESENCE_ID);
        uriMatcher = matcher;
    }

    /**
     * Opens the private database of the user (a number) and hands it to ContactProvider and
     * FavoriteDbManager too.
     */
    public static synchronized void changeDB(Context context, String userName) {
        // The file name is SciSys.encryptData applied to the user name plus a fixed suffix,
        // followed by .db. Each user name maps to its own file as long as encryptData gives
        // distinct results.
        String name = SciSys.encryptData(userName + "_CapabilityDatabase") + ".db";
        LogApi.d(TAG, "changeDB " + name);
        // Runs under the class lock, the same lock onCreate takes, so onCreate cannot put the
        // default database in place of this one.
        setHelper(new PrivateHelper(context, name));
    }

    private static void setHelper(PrivateHelper newHelper) {
        helper = newHelper;
        // Passing the same helper on keeps all three stores on one database file.
        ContactProvider.setHelper(newHelper);
        FavoriteDbManager.setHelper(newHelper);
    }

    /**
     * Synchronized on the class, so it does not read helper while changeDB is replacing it.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Empties the table of the uri.
     */
    public static void clearTable(Uri uri) {
        String table = getTable(uri);
        // Returns quietly for an unknown uri or before any database is open, whereas the provider
        // methods throw on an unknown uri.
        if (table == null || helper == null) {
            return;
        }
        // Deletes without notifying observers, so open cursors on the uri are not told of the
        // change.
        getDatabase().delete(table, null, null);
    }

    /**
     * Marks every RCS number of the capability table offline.
     */
    public static void refreshAllToOffline(Uri uri) {
        String table = getTable(uri);
        // Any uri other than the capability one does nothing.
        if (!PrivateHelper.TABLE_CAPABILITY.equals(table) || helper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("iActiveStatus", CapabilityApi.STAT_OFFLINE);
        // Rows whose iRCSType equals USER_TYPE_NOT_RCS keep their status, and every other row gets
        // STAT_OFFLINE; no observers are notified.
        getDatabase().update(table, values, "iRCSType<>?",
                new String[] {String.valueOf(CapabilityApi.USER_TYPE_NOT_RCS)});
    }

    private static String getTable(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case TABLE_MYINFO_ID:
                return PrivateHelper.TABLE_MYINFO;
            case TABLE_CAPABILITY_ID:
                return PrivateHelper.TABLE_CAPABILITY;
            case TABLE_PRESENCE_ID:
                return PrivateHelper.TABLE_PRESENCE;
            default:
                return null;
        }
    }

    /**
     * The provider methods use this, so an unknown uri fails with IllegalArgumentException before
     * any table name reaches SQLite.
     */
    private static String getTableOrThrow(Uri uri) {
        String table = getTable(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public boolean onCreate() {
        synchronized (CapabilityProvider.class) {
            if (helper == null) {
                // Runs only when changeDB has not run first; the default capability.db file is
                // also handed to ContactProvider and FavoriteDbManager.
                setHelper(new PrivateHelper(getContext(), DEFAULT_DATABASE));
            }
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // For example, the capability uri gives vnd.android.cursor.dir/ followed by the authority,
        // a dot and the capability table's name from PrivateHelper.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + getTableOrThrow(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = getTableOrThrow(uri);
        Cursor cursor = getDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableOrThrow(uri);
        SQLiteDatabase db = getDatabase();
        long id;
        if (PrivateHelper.TABLE_MYINFO.equals(table)) {
            // myinfo holds at most one row, so the old row is deleted before the insert; if the
            // insert then fails, the table is left empty.
            db.delete(table, null, null);
            id = db.insert(table, null, values);
        } else {
            // CONFLICT_REPLACE removes any row that clashes on a unique constraint and inserts the
            // new row, so the returned id can differ from the old row's id.
            id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // -1 means the row was not written; null is returned and nothing is notified.
        if (id < 0) {
            LogApi.e(TAG, "insert failed " + uri);
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase().update(getTableOrThrow(uri), values, selection, selectionArgs);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getDatabase().delete(getTableOrThrow(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The operations run in one transaction.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = getDatabase();
        // The transaction begins before super.applyBatch, so each insert, update and delete that
        // applyBatch calls joins it. If an operation throws, setTransactionSuccessful is skipped
        // and endTransaction rolls every operation back.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
