/*
 * Creates and upgrades the SQLite store for the address book, with four tables for contacts,
 * strangers, groups and the links between groups and contacts. getInstance hands out one shared
 * helper and cleanInstance drops it, so callers share a single open helper. SQLiteOpenHelper calls
 * onCreate for a new file, which builds the version 4 layout in one go. For an older file it calls
 * onUpgrade, which starts at the stored version and runs each later step in turn, and every step
 * only adds columns with ALTER TABLE.
 */
package com.huawei.rcs.eab;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;

public class EabDatabaseHelper extends SQLiteOpenHelper {

    /** SQLITE version */
    protected static final int EAB_DATABASE_VERSION = 4;

    protected static final String TAG = "EAB_EabDatabaseHelper"; // SUPPRESS
                                                                 // CHECKSTYLE

    private static EabDatabaseHelper instance = null;

    /**
     * databaseName only matters on the call that builds the instance. Later calls return the
     * existing helper whatever name they pass, so a second call with another name still gets the
     * first file. synchronized keeps two first callers from building two helpers.
     */
    protected synchronized static EabDatabaseHelper getInstance(final Context context, final String databaseName) {

        if (instance == null) {
            instance = new EabDatabaseHelper(context, databaseName);
        }
        return instance;
    }

    /**
     * constructor
     * 
     * @param context
     *            the context
     * @param name
     *            the name of database
     */
    private EabDatabaseHelper(final Context context, final String name) {
        super(context, name, null, EAB_DATABASE_VERSION);
    }

    /**
     * Only drops the reference, so the next getInstance call builds a new helper with the name it
     * is given.
     */
    public static void cleanInstance() {
        instance = null;
    }

    /**
     * Runs only for a database file that does not exist yet and writes the full version 4 layout
     * directly, so no upgrade step runs for it. From PocNum on, the contact table lists its
     * columns in the same order that upgradeDbToVersion2, 3 and 4 append them.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // One builder serves all four statements, and setLength(0) empties it before each new one
        // so that a CREATE is not appended to the previous text.
        final StringBuilder qs = new StringBuilder();
        // Create the table of contact

        qs.append("CREATE TABLE EabContactTable (").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("Name TEXT, ")
                .append("NativeName TEXT, ")
                .append("Account TEXT, ")
                .append("ServiceNumber TEXT, ")
                .append("Uri TEXT, ")
                .append("WorkId TEXT, ")
                .append("Gender TEXT, ")
                .append("Title TEXT, ")
                .append("Company TEXT, ")
                .append("Department TEXT, ")
                .append("MobilePhone TEXT, ")
                .append("FixedPhone TEXT, ")
                .append("OtherPhone TEXT, ")
                .append("Fax TEXT, ")
                .append("Extension TEXT, ")
                .append("Email TEXT, ")
                .append("ZipCode TEXT, ")
                .append("Address TEXT, ")
                .append("Signature TEXT, ")
                .append("PinYin TEXT, ")
                .append("SortKey TEXT, ")
                .append("IsStranger INTEGER, ")
                .append("Etag TEXT, ")
                .append("TimeStamp TEXT, ")
                .append("PocNum TEXT, ")
                .append("MsgNum TEXT, ")
                .append("AutoTel TEXT, ")
                .append("OfficeTel TEXT, ")
                .append("HomeTel TEXT, ")
                .append("SecondHomeTel TEXT, ")
                .append("SecondOfficeTel TEXT, ")
                .append("SecondMobileTel TEXT, ")
                .append("HomeAddress TEXT, ")
                .append("OfficeAddress TEXT, ")
                .append("OtherAddress TEXT, ")
                .append("Age INTEGER, ")
                .append("Birthday TEXT, ")
                .append("Interest TEXT, ")
                .append("Country TEXT, ")
                .append("Zone TEXT, ")
                .append("City TEXT, ")
                .append("ContactType INTEGER NOT NULL DEFAULT 0, ")
                .append("DisplayName TEXT, ")
                .append("Description TEXT, ")
                .append("HomePhone TEXT); ");
        // execSQL runs a single statement, so each table gets its own call.
        db.execSQL(qs.toString());

        // Create the table of stranger
        qs.setLength(0);
        // Same columns as the contact table except ContactType, DisplayName and Description, which
        // matches upgradeDbToVersion3 adding those to the contact table only.
        qs.append("CREATE TABLE EabStrangerTable (").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("Name TEXT, ")
                .append("NativeName TEXT, ")
                .append("Account TEXT, ")
                .append("ServiceNumber TEXT, ")
                .append("Uri TEXT, ")
                .append("WorkId TEXT, ")
                .append("Gender TEXT, ")
                .append("Title TEXT, ")
                .append("Company TEXT, ")
                .append("Department TEXT, ")
                .append("MobilePhone TEXT, ")
                .append("FixedPhone TEXT, ")
                .append("OtherPhone TEXT, ")
                .append("Fax TEXT, ")
                .append("Extension TEXT, ")
                .append("Email TEXT, ")
                .append("ZipCode TEXT, ")
                .append("Address TEXT, ")
                .append("Signature TEXT, ")
                .append("PinYin TEXT, ")
                .append("SortKey TEXT, ")
                .append("IsStranger INTEGER, ")
                .append("Etag TEXT, ")
                .append("TimeStamp TEXT, ")
                .append("PocNum TEXT, ")
                .append("MsgNum TEXT, ")
                .append("AutoTel TEXT, ")
                .append("OfficeTel TEXT, ")
                .append("HomeTel TEXT, ")
                .append("SecondHomeTel TEXT, ")
                .append("SecondOfficeTel TEXT, ")
                .append("SecondMobileTel TEXT, ")
                .append("HomeAddress TEXT, ")
                .append("OfficeAddress TEXT, ")
                .append("OtherAddress TEXT, ")
                .append("Age INTEGER, ")
                .append("Birthday TEXT, ")
                .append("Interest TEXT, ")
                .append("Country TEXT, ")
                .append("Zone TEXT, ")
                .append("City TEXT, ")
                .append("HomePhone TEXT); ");
        db.execSQL(qs.toString());
        // Create the table of group
        qs.setLength(0);
        // Etag is last here because it is the column upgradeDbToVersion3 appends to this table.
        qs.append("CREATE TABLE EabGroupTable (").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("GroupUri TEXT, ")
                .append("GroupName TEXT, ")
                .append("MemberCount INTEGER, ")
                .append("Etag TEXT); ");
        db.execSQL(qs.toString());
        // Create the relative table of group and contact
        qs.setLength(0);
        // Rows link a group by its name, not its uri, to one contact uri. There is no unique
        // constraint, so a contact in two groups has two rows.
        qs.append("CREATE TABLE EabGroupMappingTable (").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("GroupName TEXT, ")
                .append("ContactUri TEXT); ");
        db.execSQL(qs.toString());
    }

    /**
     * drop all tables
     */
    protected void dropAll(final SQLiteDatabase db) {
        // IF EXISTS lets this run when some of the four tables are already gone, and nothing here
        // recreates them afterward.
        db.execSQL("DROP TABLE IF EXISTS EabContactTable");
        db.execSQL("DROP TABLE IF EXISTS EabStrangerTable");
        db.execSQL("DROP TABLE IF EXISTS EabGroupTable");
        db.execSQL("DROP TABLE IF EXISTS EabGroupMappingTable");
    }

    /**
     * Cases fall through on purpose: the switch enters at the stored version, and each case runs
     * its step and then drops into the next. From 1 to 4 the steps to versions 2, 3 and 4 run in
     * that order. From 2 to 3 only the step to 3 runs, and then case 3 returns. Any oldVersion
     * other than 1, 2 or 3 goes straight to default and changes nothing.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        LogApi.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");
        // A failed step stops the upgrade chain
        switch (oldVersion) {
        case 1:
            // Stops once the requested version is reached, so with newVersion 2 only the step to
            // version 2 runs.
            if (newVersion <= 1) {
                return;
            }
            // Each step gets its own transaction. setTransactionSuccessful is reached only if
            // every ALTER succeeded, and endTransaction in finally then keeps the step, or rolls
            // it back when an exception skipped that call.
            db.beginTransaction();
            try {
                upgradeDbToVersion2(db);
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                LogApi.e(TAG, e.getMessage());
                // Throwing here skips the later steps, because running them on a half-upgraded
                // schema would fail or misalign columns.
                throw new IllegalStateException(e);
            } finally {
                db.endTransaction();
            }
        case 2:
            if (newVersion <= 2) {
                return;
            }
            db.beginTransaction();
            try {
                upgradeDbToVersion3(db);
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                LogApi.e(TAG, e.getMessage());
                throw new IllegalStateException(e);
            } finally {
                db.endTransaction();
            }
        case 3:
        	if (newVersion <= 3) {
                return;
            }
            db.beginTransaction();
            try {
                upgradeDbToVersion4(db);
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                // A failure in the last step is logged and then thrown, so the open fails.
                LogApi.e(TAG, e.getMessage());
                throw new IllegalStateException(e);
            } finally {
                db.endTransaction();
            }
        // Reached after the step to version 4, or directly for an unknown oldVersion.
        default:
            break;
        }
    }

    /**
     * update the database to version 2
     * 
     * @param db
     *            the database
     */
    private void upgradeDbToVersion2(final SQLiteDatabase db) {
        // Adds the same 17 columns to the contact and stranger tables. SQLite appends added
        // columns at the end and rejects a column name that already exists, so running this step
        // on an upgraded table fails and is rolled back.
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN PocNum TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN MsgNum TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN AutoTel TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN OfficeTel TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN HomeTel TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN SecondHomeTel TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN SecondOfficeTel TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN SecondMobileTel TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN HomeAddress TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN OfficeAddress TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN OtherAddress TEXT;");
        // Only Age gets a default, so existing rows read 0 for it while the other new columns read
        // null.
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN Age INTEGER default 0;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN Birthday TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN Interest TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN Country TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN Zone TEXT;");
        db.execSQL("ALTER TABLE EabContactTable ADD COLUMN City TEXT;");

        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN PocNum TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN MsgNum TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN AutoTel TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN OfficeTel TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN HomeTel TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN SecondHomeTel TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN SecondOfficeTel TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN SecondMobileTel TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN HomeAddress TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN OfficeAddress TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN OtherAddress TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Age INTEGER default 0;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Birthday TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Interest TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Country TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Zone TEXT;");
        db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN City TEXT;");
    }
    
    /**
     * SQLite refuses to add a NOT NULL column without a non-null default, so DEFAULT 0 is what
     * lets the ContactType column be added to a table that already has rows, and those rows become
     * type 0. The stranger table never gets these three columns, and the group table gets Etag.
     */
    private void upgradeDbToVersion3(final SQLiteDatabase db) {
        // add column for contact table
    	db.execSQL("ALTER TABLE EabContactTable ADD COLUMN ContactType INTEGER NOT NULL DEFAULT 0;");
    	db.execSQL("ALTER TABLE EabContactTable ADD COLUMN DisplayName TEXT;");
    	db.execSQL("ALTER TABLE EabContactTable ADD COLUMN Description TEXT;");
    	
    	// add column for group table
    	db.execSQL("ALTER TABLE EabGroupTable ADD COLUMN Etag TEXT;");
    }
    
    /**
     * Adds HomePhone to both tables, matching the last column onCreate gives each of them.
     */
    private void upgradeDbToVersion4(final SQLiteDatabase db) {
        // add column for contact table
    	db.execSQL("ALTER TABLE EabContactTable ADD COLUMN HomePhone TEXT;");
    	
    	// add column for stranger table
    	db.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN HomePhone TEXT;");
    }
}
