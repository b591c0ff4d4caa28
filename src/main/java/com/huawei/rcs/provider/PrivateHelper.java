/*
 * Creates the tables of a SQLite database whose file is chosen by the name given to the
 * constructor, so each name has its own set of tables. SQLiteOpenHelper calls onCreate once, when
 * the file is first opened and has no tables. It calls onUpgrade when the file's stored version is
 * older than DATABASE_VERSION. The upgrade drops all four tables and rebuilds them empty, so every
 * row is lost rather than migrated.
 */
package com.huawei.rcs.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;

/**
 * Opens a user's private contact database: the user's own presence (MyInfo), the capabilities
 * (Capability) and presence (Presence) of the numbers the user deals with, one row per number in
 * its "only" form, and the favourite contacts (FavouriteContact).
 */
public class PrivateHelper extends SQLiteOpenHelper {

    private static final String TAG = "PrivateHelper";

    /**
     * Raising this number makes every existing database go through onUpgrade on its next open,
     * which wipes all of its tables.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_MYINFO = "MyInfo";
    public static final String TABLE_CAPABILITY = "Capability";
    public static final String TABLE_PRESENCE = "Presence";
    public static final String TABLE_FAVOURITE_CONTACT = "FavouriteContact";

    /**
     * The database is only created or opened when getReadableDatabase or getWritableDatabase is
     * first called, not here.
     */
    public PrivateHelper(Context context, String name) {
        // The null cursor factory makes queries return the default cursor type.
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_MYINFO + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "sip_number TEXT, "
                + "iconPath TEXT, "
                + "iconEtag TEXT, "
                + "HDIconPath TEXT, "
                + "HDIconEtag TEXT, "
                + "nickName TEXT, "
                + "homePage TEXT, "
                + "socialNetwork TEXT, "
                + "note TEXT, "
                + "status INTEGER);");
        // only_number is UNIQUE, so inserting a number that already has a row breaks the
        // constraint; callers must update that row or use a replacing insert to keep one row per
        // number.
        db.execSQL("CREATE TABLE " + TABLE_CAPABILITY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "only_number TEXT UNIQUE, "
                + "sip_number TEXT, "
                + "iActiveStatus INTEGER, "
                + "iRCSType INTEGER, "
                + "iLastCheckTime INTEGER, "
                + "bIsSuptIm INTEGER, "
                + "bIsSuptFt INTEGER, "
                + "bIsSuptFTvHTTP INTEGER, "
                + "bIsSuptIs INTEGER, "
                + "bIsSuptVs INTEGER, "
                + "bIsSuptSp INTEGER, "
                + "bIsSuptDp INTEGER, "
                + "bIsSuptMt INTEGER, "
                + "bIsSuptCs INTEGER, "
                + "bIsSuptAc INTEGER, "
                + "bIsSuptVc INTEGER, "
                + "bIsSuptSms INTEGER, "
                + "bIsSuptLs INTEGER, "
                + "bIsSuptNab INTEGER, "
                + "bIsSuptPs INTEGER, "
                + "bIsSuptBarCycle INTEGER);");
        // This has the same UNIQUE rule on only_number as Capability, so the number's existing row
        // must be updated instead of inserted again.
        db.execSQL("CREATE TABLE " + TABLE_PRESENCE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "only_number TEXT UNIQUE, "
                + "sip_number TEXT, "
                + "relation INTEGER, "
                + "sGroup TEXT, "
                + "ideviceType INTEGER, "
                + "autoDiscoveryFlag INTEGER, "
                + "iconPath TEXT, "
                + "iconEtag TEXT, "
                + "iconMD5 TEXT, "
                + "HDIconPath TEXT, "
                + "HDIconEtag TEXT, "
                + "nickName TEXT, "
                + "noteName TEXT, "
                + "homePage TEXT, "
                + "socialNetwork TEXT, "
                + "note TEXT, "
                + "bRead INTEGER);");
        // Only a contact id is stored, with no UNIQUE constraint, so the same contact can be saved
        // as a favourite more than once.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITE_CONTACT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ContactId INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");
        // IF EXISTS keeps the drop from failing when a table is missing, such as after an earlier
        // failed create.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYINFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAPABILITY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESENCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_CONTACT);
        // This runs after all four drops, so the tables are rebuilt empty with the current schema.
        onCreate(db);
    }
}
