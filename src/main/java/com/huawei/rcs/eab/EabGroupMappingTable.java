/*
 * Stores a many-to-many mapping between group names and contact URIs in one SQLite table, reached
 * through a lazily created singleton whose database helper is held in a static field.
 * createInstance must run before getInstance returns anything but null, and setHelper swaps the
 * helper for every later call. Writes go through insert, update and delete wrappers, which the
 * group and contact methods fill with "GroupName=?" style selections. Lookups walk cursors into
 * lists and close them in finally blocks, and isContactInAnyGroup combines this table with the
 * group names listed by EabGroupTable.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class EabGroupMappingTable {
    protected static final String TAG = "EAB_EabGroupMappingTable";

    protected static final String EAB_GROUP_MAPPING_TABLE = "EabGroupMappingTable";
    /**
     * Each row pairs one GroupName with one ContactUri, so a contact in three groups takes three
     * rows; neither column is unique, so the same pair can be stored more than once.
     */
    protected static final String EAB_SQL_CREATE_GROUP_MAPPING_TABLE = "CREATE TABLE " + EAB_GROUP_MAPPING_TABLE + " "
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupName TEXT, ContactUri TEXT); ";
    protected static final String EAB_SQL_DROP_GROUP_MAPPING_TABLE = "DROP TABLE IF EXISTS "
            + EAB_GROUP_MAPPING_TABLE;

    private static EabGroupMappingTable instance = null;
    /**
     * Static, so the constructor and setHelper both write the one helper that every instance
     * method uses to open the database.
     */
    private static EabDatabaseHelper helper = null;

    /**
     * Synchronized so concurrent first calls build a single instance; once it exists, later calls
     * ignore their helper argument and the first helper stays.
     */
    protected synchronized static void createInstance(EabDatabaseHelper helper) {
        if (instance == null) {
            instance = new EabGroupMappingTable(helper);
        }
    }

    /**
     * Returns null until createInstance has run.
     */
    protected static EabGroupMappingTable getInstance() {
        return instance;
    }

    private EabGroupMappingTable(EabDatabaseHelper helper) {
        EabGroupMappingTable.helper = helper;
    }

    protected void setHelper(EabDatabaseHelper helper) {
        EabGroupMappingTable.helper = helper;
    }

    /**
     * Binds each mapping into one precompiled INSERT inside a transaction, binding null explicitly
     * because SQLiteStatement.bindString rejects a null value; returns true on both the batch and
     * the fallback path.
     */
    protected boolean commitEabGroupMapping(List<EabGroupMapping> groupMapping) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sbSql = new StringBuilder(70);
        sbSql.append("INSERT INTO ").append(EAB_GROUP_MAPPING_TABLE)
            .append(" (GroupName, ContactUri) values (?, ?)");
        SQLiteStatement statement = db.compileStatement(sbSql.toString());

        try {
            db.beginTransaction();

            for (EabGroupMapping group : groupMapping) {
                if (group.getGroupName() != null) {
                    statement.bindString(1, group.getGroupName());
                } else {
                    statement.bindNull(1);
                }

                if (group.getContactUri() != null) {
                    statement.bindString(2, group.getContactUri());
                } else {
                    statement.bindNull(2);
                }

                statement.executeInsert();
                // Resets both parameters so the next mapping starts from empty bindings.
                statement.clearBindings();
            }
            // Marking success lets the endTransaction in finally commit; without it every row
            // inserted above would be rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Batch insert failed: insert the mappings one by one instead, in a new transaction
            // once the failed one has rolled back
            db.endTransaction();
            db.beginTransaction();
            for (EabGroupMapping mapping : groupMapping) {
                ContentValues content_mapping = EabGroupMapping
                    .getContentValues(mapping);
                // Goes through SQLiteDatabase.insert, which returns -1 instead of throwing on a
                // failed row, so one bad mapping does not stop the remaining ones.
                getInstance().insert(content_mapping);
            }
            db.setTransactionSuccessful();
            // The finally block still runs after this return and ends the second transaction,
            // committing it because it was marked successful.
            return true;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    protected void insert(ContentValues content) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(EAB_GROUP_MAPPING_TABLE, null, content);
    }

    /**
     * A null selection removes every row, which is how deleteAll works.
     */
    protected void delete(String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_GROUP_MAPPING_TABLE, selection, selectionArgs);
    }

    protected void update(ContentValues content, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(EAB_GROUP_MAPPING_TABLE, content, selection, selectionArgs);
    }

    protected Cursor query(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(EAB_GROUP_MAPPING_TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    /**
     * The SQL runs exactly as given, with no bound arguments.
     */
    protected Cursor rawQuery(String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.rawQuery(sql, null);
    }

    protected void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_GROUP_MAPPING_TABLE, null, null);
    }

    /**
     * Applies the values to every row whose GroupName matches; always returns 0 whatever the
     * number of rows changed.
     */
    protected int updateMappingInfo(String groupName, ContentValues content) {
        String selection = "GroupName=?";
        String[] selectionArgs = { groupName };
        update(content, selection, selectionArgs);
        return 0;
    }

    /**
     * Renames the group in all of its mapping rows, so its contacts follow the new name; returns
     * 0.
     */
    protected int updateGroupName(String groupName, String newGroupName) {
        ContentValues content = new ContentValues();
        content.put("GroupName", newGroupName);
        String selection = "GroupName=?";
        String[] selectionArgs = { groupName };
        update(content, selection, selectionArgs);
        return 0;
    }

    /**
     * Removes only this group's rows; the same contacts' rows under other group names remain.
     */
    protected int deleteGroup(String groupName) {
        String selection = "GroupName=?";
        String[] selectionArgs = { groupName };
        delete(selection, selectionArgs);
        return 0;
    }

    /**
     * Inserts without checking for an existing pair, so calling it twice with ("Friends", "uriA")
     * leaves two rows and getContactUriList("Friends") then lists "uriA" twice.
     */
    protected int addContact(String groupName, String contactUri) {
        ContentValues content = new ContentValues();
        content.put("GroupName", groupName);
        content.put("ContactUri", contactUri);
        insert(content);
        return 0;
    }

    /**
     * Matches on both columns, so every duplicate of the pair is removed, but the contact's rows
     * in other groups stay.
     */
    protected int deleteContact(String groupName, String contactUri) {
        String selection = "GroupName=? AND ContactUri=?";
        String[] selectionArgs = new String[] { groupName, contactUri };
        delete(selection, selectionArgs);
        return 0;
    }

    /**
     * ContactUri is column 2 of this projection, which the loop reads; the result is empty, never
     * null, when no row matches or the query throws.
     */
    protected List<String> getContactUriList(String groupName) {
        List<String> list = new ArrayList<String>();
        String[] projection = new String[] { "_id", "GroupName", "ContactUri" };
        String selection = "GroupName=?";
        String[] selectionArgs = new String[] { groupName };
        Cursor cursor = null;
        try {
            cursor = query(projection, selection, selectionArgs, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor
                        .moveToNext()) {
                    String contact_uri = cursor.getString(2);
                    list.add(contact_uri);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getContactUriList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    protected List<String> getGroupNameList(String contactUri) {
        List<String> list = new ArrayList<String>();
        String[] projection = new String[] { "_id", "GroupName" };
        String selection = "ContactUri=?";
        String[] selectionArgs = new String[] { contactUri };
        Cursor cursor = null;
        try {
            cursor = query(projection, selection, selectionArgs, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor
                        .moveToNext()) {
                    // GroupName is column 1 of this projection.
                    String group_name = cursor.getString(1);
                    list.add(group_name);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupNameList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * True when the URI has no mapping row under any group name, e.g. false right after
     * addContact("Friends", "uriA") and true again after deleteContact("Friends", "uriA").
     */
    protected boolean isStranger(String uri) {
        List<String> list = getGroupNameByContactUri(uri);
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    private List<String> getGroupNameByContactUri(String contactUri) {
        List<String> list = new ArrayList<String>();
        String[] projection = new String[] { "_id", "GroupName" };
        String selection = "ContactUri=?";
        String[] selectionArgs = new String[] { contactUri };
        Cursor cursor = null;
        try {
            cursor = query(projection, selection, selectionArgs, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor
                        .moveToNext()) {
                    String group_name = cursor.getString(1);
                    list.add(group_name);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupNameByContactUri get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Only the row count is checked, so any number of matching rows, duplicates included, gives
     * true.
     */
    protected boolean isContactInGroup(String groupName, String contactUri) {
        String[] projection = new String[] { "_id", "GroupName", "ContactUri" };
        String selection = "GroupName=? AND ContactUri=?";
        String[] selectionArgs = new String[] { groupName, contactUri };
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = query(projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            LogApi.e(TAG, "isContactInGroup get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Runs one query per group name listed by EabGroupTable and stops at the first hit, so a
     * mapping row whose group name has no row in EabGroupTable does not count here, unlike in
     * isStranger.
     */
    protected boolean isContactInAnyGroup(String contactUri) {
        boolean isExist = false;
        List<String> group_name_list = EabGroupTable.getInstance().getGroupNameList();
        for (String group_name : group_name_list) {
            if (isContactInGroup(group_name, contactUri)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }
}
