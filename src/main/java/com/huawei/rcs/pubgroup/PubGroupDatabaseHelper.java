package com.huawei.rcs.pubgroup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;

/**
 * Opens the per-user public group database (PubGroupTable and PubGroupMappingTable). One helper
 * per process, obtained through getInstance; cleanInstance drops it so that the next getInstance
 * opens the database of another user.
 */
public class PubGroupDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "SA_PUBGROUP_DB";

    /**
     * Raising this runs onUpgrade, which drops both tables and loses every stored group and
     * membership.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Set by PubGroupApi.setConfig when private groups are supported: members then keep the name
     * they show in the group (the MyDisplayName column of the mapping table).
     */
    public static boolean isSupportHaige = false;

    private static PubGroupDatabaseHelper instance = null;

    /**
     * Only the first call creates the helper; later calls return it whatever name they pass.
     */
    public static synchronized PubGroupDatabaseHelper getInstance(Context context, String databaseName) {
        // Synchronized, so two first calls on different threads still create only one helper.
        if (instance == null) {
            instance = new PubGroupDatabaseHelper(context, databaseName);
        }
        return instance;
    }

    /**
     * The dropped helper is not closed here; its database stays open unless it was closed
     * beforehand.
     */
    public static synchronized void cleanInstance() {
        instance = null;
    }

    /**
     * Private, so getInstance is the only way to make a helper.
     */
    private PubGroupDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PubGroupTable.SQL_CREATE_PUB_GROUP_TABLE);
        // the mapping table always has the MyDisplayName column: a member's own display name is
        // read from it (getMemberInfoByGroupUriAndContactUri) whether or not the flag is on
        db.execSQL(PubGroupMappingTable.SQL_CREATE_PUB_GROUP_MAPPING_TABLE_FOR_HAIGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");
        // Both tables are dropped and rebuilt empty whatever oldVersion is; nothing is migrated.
        db.execSQL(PubGroupTable.SQL_DROP_PUB_GROUP_TABLE);
        db.execSQL(PubGroupMappingTable.SQL_DROP_PUB_GROUP_MAPPING_TABLE);
        onCreate(db);
    }
}
