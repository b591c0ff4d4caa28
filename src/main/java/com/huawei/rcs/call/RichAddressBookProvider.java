/*
 * Serves three SQLite tables, eab_contacts, aggregation and eab_calllog, through a content
 * provider. A static UriMatcher maps each table path to one code and the path plus "/#" to
 * another, and every CRUD method switches on that code to pick the table and, for the row form,
 * add an _id condition. Writes notify observers and queries register their cursor on the request
 * URI, so listeners refresh after changes. DatabaseHelper opens eab.db lazily and rebuilds all
 * tables on upgrade, and applyBatch runs a whole batch inside one transaction.
 */
package com.huawei.rcs.call;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class RichAddressBookProvider extends ContentProvider {
    
    /**
     * authority and baseUri change together, only in setAuthority; the static block below
     * registers the default authority's patterns.
     */
    private static String authority = "com.huawei.rcs.eab";

    private static Uri baseUri = Uri.parse("content://" + authority);

    private static UriMatcher uriMatcher;
    
    private DatabaseHelper dbHelper;
    
    private Logger logger = Logger.getLogger(getClass().getName());
    
    /*
     * Initialize static variables
     */
    static {
        // Codes 1 and 2 are eab_contacts, 3 and 4 aggregation, 5 and 6 eab_calllog; the even code
        // is the "/#" row form, whose numeric id is path segment 1.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "eab", 1);
        uriMatcher.addURI(authority, "eab/#", 2);
        uriMatcher.addURI(authority, "aggregation", 3);
        uriMatcher.addURI(authority, "aggregation/#", 4);
        uriMatcher.addURI(authority, "calllog", 5);
        uriMatcher.addURI(authority, "calllog/#", 6);
    }
    
    /**
     * Utility method providing base URI for sending content changes
     * 
     * @return base URI of content provider
     */
    protected static Uri getBaseUri() {
        // EabUri, AggregationUri and CallLogUri each copy this once in a static initializer, so
        // later changes don't reach them.
        return baseUri;
    }
    
    /**
     * Allows configuration of authority at runtime
     * 
     * @param authorityParam new authority
     */
    public static void setAuthority(String authorityParam) {
        // Replaces the matcher and base URI for authorityParam; it must run before any request and
        // before EabUri, AggregationUri or CallLogUri load, since they keep the base URI they
        // first saw.
        authority = authorityParam;
        baseUri = Uri.parse("content://" + authority);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "eab", 1);
        uriMatcher.addURI(authority, "eab/#", 2);
        uriMatcher.addURI(authority, "aggregation", 3);
        uriMatcher.addURI(authority, "aggregation/#", 4);
        uriMatcher.addURI(authority, "calllog", 5);
        uriMatcher.addURI(authority, "calllog/#", 6);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        // An unknown code throws IllegalArgumentException before anything is deleted or any
        // observer is notified.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete(DatabaseHelper.TABLE_EAB_NAME,
                        selection,
                        selectionArgs); 
                break;

            case 2:
                // For ".../eab/5" the path segments are ["eab", "5"], so id is "5"; with selection
                // "timestamp<100" the clause becomes "_id=5 AND (timestamp<100)", and with no
                // selection just "_id=5".
                String id = uri.getPathSegments().get(1);
                count = db.delete(
                        DatabaseHelper.TABLE_EAB_NAME,
                        DatabaseHelper.EAB_COLUMN_ID
                                + "="
                                + id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                        + selection + ')' : ""),
                        selectionArgs);
                break;
            case 3: 
                count = db.delete(DatabaseHelper.TABLE_AGGREGATION_NAME,
                        selection,
                        selectionArgs);
                break;
            case 4:
                String id4 = uri.getPathSegments().get(1);
                count = db.delete(DatabaseHelper.TABLE_AGGREGATION_NAME, DatabaseHelper.AGGREGATION_COLUMN_ID + "="
                        + id4 + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;
            case 5:
                count = db.delete(DatabaseHelper.TABLE_EAB_CALLOG,
                        selection,
                        selectionArgs); 
                
                break;

            case 6:
                String id6 = uri.getPathSegments().get(1);
                count = db.delete(
                        DatabaseHelper.TABLE_EAB_CALLOG,
                        DatabaseHelper.CALL_LOG_COLUMN_ID
                                + "="
                                + id6
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                        + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        /*
         * Sends notifications to registered observers
         */
        getContext().getContentResolver().notifyChange(uri, null);
        // count is the number of rows removed; observers were notified on the request URI even
        // when it is 0.
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Collection codes give vnd.android.cursor.dir types and row codes vnd.android.cursor.item
        // types, one pair per table.
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/com.huawei.rcs.eab";
                break;
            case 2:
                type = "vnd.android.cursor.item/com.huawei.rcs.eab";
                break;
            case 3:
                type = "vnd.android.cursor.dir/com.huawei.rcs.aggregation";
                break;
            case 4:
                type = "vnd.android.cursor.item/com.huawei.rcs.aggregation";
                break;
            case 5:
                type = "vnd.android.cursor.dir/com.huawei.rcs.calllog";
                break;
            case 6:
                type = "vnd.android.cursor.item/com.huawei.rcs.calllog";
                break;
            default: {
                throw new IllegalArgumentException("Unsupported URI " + uri);
            }
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri insertUri;
        // Both codes of a pair insert into the same table, so any id in the request URI is ignored
        // and the database picks a new _id.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                id = db.insert(DatabaseHelper.TABLE_EAB_NAME, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as
                // success.
                if (id > 0) {
                    // Observers are notified on the new row's URI built from EabUri.uri, e.g.
                    // base/eab/12 for id 12, not on the request URI.
                    insertUri = ContentUris.withAppendedId(EabUri.uri, id);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                break;
            case 3:
            case 4:
                id = db.insert(DatabaseHelper.TABLE_AGGREGATION_NAME, null, values);
                if (id > 0) {
                    insertUri = ContentUris.withAppendedId(AggregationUri.uri, id);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                break;
            case 5:
            case 6:
                id = db.insert(DatabaseHelper.TABLE_EAB_CALLOG, null, values);
                if (id > 0) {
                    insertUri = ContentUris.withAppendedId(CallLogUri.uri, id);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                break;
        }
        // Reached by a failed insert and by an unmatched URI alike, both reported as SQLException
        // rather than IllegalArgumentException.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy;
        Cursor c;

        // A default order applies only when sortOrder is empty: contact_number for eab_contacts
        // and eab_calllog, rcs_number for aggregation.
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables(DatabaseHelper.TABLE_EAB_NAME);
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "contact_number";
                } else {
                    orderBy = sortOrder;
                }
                break;

            case 2:
                qb.setTables(DatabaseHelper.TABLE_EAB_NAME);
                // SQLiteQueryBuilder joins this _id condition with the caller's selection by AND,
                // so ".../eab/5" with selection "timestamp>0" returns at most row 5.
                qb.appendWhere(DatabaseHelper.EAB_COLUMN_ID + "=" + uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "contact_number";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case 3:
                qb.setTables(DatabaseHelper.TABLE_AGGREGATION_NAME);
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "rcs_number";
                } else {
                    orderBy = sortOrder;
                }

                break;

            case 4:
                qb.setTables(DatabaseHelper.TABLE_AGGREGATION_NAME);
                qb.appendWhere(DatabaseHelper.AGGREGATION_COLUMN_ID + "=" + uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "rcs_number";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case 5:
                qb.setTables(DatabaseHelper.TABLE_EAB_CALLOG);
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "contact_number";
                } else {
                    orderBy = sortOrder;
                }
                break;

            case 6:
                qb.setTables(DatabaseHelper.TABLE_EAB_CALLOG);
                qb.appendWhere(DatabaseHelper.CALL_LOG_COLUMN_ID + "=" + uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "contact_number";
                } else {
                    orderBy = sortOrder;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A writable handle serves reads too; SQLiteOpenHelper keeps it open, so every method
        // works on the same database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        c = qb.query(
                db,            // The database to query
                projection,    // The columns to return from the query
                selection,     // The columns for the where clause
                selectionArgs, // The values for the where clause
                null,          // don't group the rows
                null,          // don't filter by row groups
                orderBy        // The sort order
                );

        /*
         * Tells the Cursor what URI to watch, so it knows when its source data changes
         */
        if (c != null) {
            // Registering the request URI lets the change notifications sent by the write methods
            // reach this cursor.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        // Same dispatch as delete: collection codes pass selection through unchanged, row codes
        // prefix "_id=<id>" and wrap any selection in parentheses after AND.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update(
                        DatabaseHelper.TABLE_EAB_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;

            case 2:
                // Update only the row with the id from the URI
                String id = uri.getPathSegments().get(1);

                count = db.update(
                        DatabaseHelper.TABLE_EAB_NAME,
                        values,
                        DatabaseHelper.EAB_COLUMN_ID
                                + "="
                                + id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                        + selection + ')' : ""),
                        selectionArgs);
                break;
           case 3: {
                count = db.update(
                        DatabaseHelper.TABLE_AGGREGATION_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 4:
                
                // Update only the row with the id from the URI
                String id4 = uri.getPathSegments().get(1);
                count = db.update(
                        DatabaseHelper.TABLE_AGGREGATION_NAME, values, DatabaseHelper.AGGREGATION_COLUMN_ID 
                                + "=" + id4 + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
           case 5:
                count = db.update(
                        DatabaseHelper.TABLE_EAB_CALLOG,
                        values,
                        selection,
                        selectionArgs);
                break;

            case 6:
                // Update only the row with the id from the URI
                String id6 = uri.getPathSegments().get(1);

                count = db.update(
                        DatabaseHelper.TABLE_EAB_CALLOG,
                        values,
                        DatabaseHelper.CALL_LOG_COLUMN_ID
                                + "="
                                + id6
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                        + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the request URI are notified even when no row was updated.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
        
    }
    
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the single-row eab_contacts form (code 2) may open a file; any other URI, matching
        // or not, throws IllegalArgumentException.
        if (uriMatcher.match(uri) != 2) {
            throw new IllegalArgumentException("URI not supported for directories");
        }
        try {
            // openFileHelper queries this URI for its _data column and opens the file named there
            // in the given mode.
            return openFileHelper(uri, mode);
        } catch (FileNotFoundException ex) {
            logger.error("File not found exception", ex);
            // The original exception is logged here; the rethrown one carries no message or cause.
            throw new FileNotFoundException();
        }
        
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insert, update and delete called by super.applyBatch get this same database from the
        // helper, so every operation joins this transaction.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            // Marked successful only after all operations return; if one throws, endTransaction in
            // finally rolls back the whole batch.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Owns eab.db: onCreate builds the three tables, and an upgrade drops them and builds them
     * anew.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "eab.db";
        /**
         * Raising this value runs onUpgrade on existing installs, which discards all stored rows.
         */
        private static final int DATABASE_VERSION = 11;
               
        private static final String TABLE_EAB_NAME = "eab_contacts";
        
        private static final String EAB_COLUMN_ID = "_id";
        
        private static final String TABLE_AGGREGATION_NAME = "aggregation";
       
        private static final String AGGREGATION_COLUMN_ID = "_id";
        
        private static final String TABLE_EAB_CALLOG = "eab_calllog";
        
        private static final String CALL_LOG_COLUMN_ID = "_id";
        
        /**
         * The constructor neither opens nor creates eab.db; that waits for the first database
         * request.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // Runs only when eab.db does not exist yet.
            createTables(db);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
            // The old and new version arguments are ignored: every upgrade drops all matching
            // tables whatever the versions.
            Cursor c = null;
            try {
                // Lists every table by name so those belonging to the provider can be dropped one
                // at a time.
                c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
                while (c.moveToNext()) {
                    String tableName = c.getString(0);
                    // A prefix test, so a table named e.g. eab_contacts_old is dropped as well;
                    // the same holds for the two checks below.
                    if (tableName.startsWith(TABLE_EAB_NAME)) {
                        Cursor cu = null;
                        
                        try {
                            db.execSQL("DROP TABLE " + tableName);
                        } finally {
                            if (cu != null) {
                                cu.close();
                            }
                        }
                    }
                    
                    if (tableName.startsWith(TABLE_AGGREGATION_NAME)) {
                        Cursor cu = null;
                        
                        try {
                            db.execSQL("DROP TABLE " + tableName);
                        } finally {
                            if (cu != null) {
                                cu.close();
                            }
                        }
                    } 
                    
                    if (tableName.startsWith(TABLE_EAB_CALLOG)) {
                        Cursor cu = null;
                        
                        try {
                            db.execSQL("DROP TABLE " + tableName);
                        } finally {
                            if (cu != null) {
                                cu.close();
                            }
                        }
                    } 
                }
                
            } catch (Exception ex) {
                // Any failure ends the scan and is only logged; createTables still runs below.
                Logger.getLogger(getClass().getName()).error("File not found exception", ex);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // IF NOT EXISTS in createTables keeps this from failing on tables that survived an
            // interrupted drop.
            createTables(db);
        }
        
        /**
         * eab_contacts gets contact_number, presence_sharing_status and timestamp; aggregation
         * gets rcs_number, raw_contact_id and rcs_raw_contact_id; eab_calllog gets contact_number,
         * calls_id and type; each also has an autoincrement _id.
         */
        private static void createTables(SQLiteDatabase db) {
            StringBuilder table1Builder = new StringBuilder();
            table1Builder.append("CREATE TABLE IF NOT EXISTS ");
            table1Builder.append(TABLE_EAB_NAME);
            table1Builder.append(" (");
            // This _id is what the row-form URIs and ContentUris.withAppendedId refer to.
            table1Builder.append(EAB_COLUMN_ID + " integer primary key autoincrement, ");
            table1Builder.append("contact_number" + " TEXT, ");
            table1Builder.append("presence_sharing_status" + " TEXT, ");
            // SQLite gives the declared type long NUMERIC affinity, so numeric values are stored
            // as numbers.
            table1Builder.append("timestamp" + " long)");
            
            db.execSQL(table1Builder.toString());
            
            StringBuilder table3Builder = new StringBuilder();
            table3Builder.append("CREATE TABLE IF NOT EXISTS ");
            table3Builder.append(TABLE_AGGREGATION_NAME);
            table3Builder.append(" (");
            table3Builder.append(AGGREGATION_COLUMN_ID + " integer primary key autoincrement, ");
            table3Builder.append("rcs_number" + " TEXT, ");
            table3Builder.append("raw_contact_id" + " long, ");
            table3Builder.append("rcs_raw_contact_id" + " long)");
            
            db.execSQL(table3Builder.toString());
            
            StringBuilder table4Builder = new StringBuilder();
            table4Builder.append("CREATE TABLE IF NOT EXISTS ");
            table4Builder.append(TABLE_EAB_CALLOG);
            table4Builder.append(" (");
            table4Builder.append(CALL_LOG_COLUMN_ID + " integer primary key autoincrement, ");
            table4Builder.append("contact_number" + " TEXT, ");
            table4Builder.append("calls_id" + " TEXT, ");
            // The type column is TEXT, so values written there come back as strings.
            table4Builder.append("type" + " TEXT)");
            
            db.execSQL(table4Builder.toString());
            
        }
    }
    
    
}
