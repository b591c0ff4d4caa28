/*
 * Keeps one row per group in an SQLite table holding its URI, name, member count and entity tag,
 * accessed through a singleton made by createInstance and backed by a static database helper that
 * setHelper can replace. Rows are found and changed by GroupName, so renames, deletes and count
 * updates hit every row sharing that name. Read methods turn cursors into lists or single values
 * and close them in finally blocks. getGroupList asks EabManager for each group's member count
 * rather than reading the stored MemberCount column that updateGroupMemberCount writes.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class EabGroupTable {
    protected static final String TAG = "EAB_EabGroupTable";

    protected static final String EAB_GROUP_TABLE = "EabGroupTable";
    /**
     * GroupName has no unique constraint, yet every method below selects by it.
     */
    protected static final String EAB_SQL_CREATE_GROUP_TABLE = "CREATE TABLE " + EAB_GROUP_TABLE + " "
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupUri TEXT, GroupName TEXT, MemberCount INTEGER, Etag TEXT); ";
    protected static final String EAB_SQL_DROP_GROUP_TABLE = "DROP TABLE IF EXISTS "
            + EAB_GROUP_TABLE;

    private static EabGroupTable instance = null;
    private static EabDatabaseHelper helper = null;

    /**
     * Synchronized so concurrent first calls build a single instance; later calls leave the first
     * helper in place.
     */
    protected synchronized static void createInstance(EabDatabaseHelper helper) {
        if (instance == null) {
            instance = new EabGroupTable(helper);
        }
    }

    protected static EabGroupTable getInstance() {
        return instance;
    }

    private EabGroupTable(EabDatabaseHelper helper) {
        EabGroupTable.helper = helper;
    }

    protected void setHelper(EabDatabaseHelper helper) {
        EabGroupTable.helper = helper;
    }

    protected void insert(ContentValues content) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(EAB_GROUP_TABLE, null, content);
    }

    protected void delete(String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_GROUP_TABLE, selection, selectionArgs);
    }

    protected void update(ContentValues content, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(EAB_GROUP_TABLE, content, selection, selectionArgs);
    }

    protected Cursor query(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(EAB_GROUP_TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    protected Cursor rawQuery(String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * Passing a null selection removes every group row; mapping rows in EabGroupMappingTable are
     * not touched.
     */
    protected void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_GROUP_TABLE, null, null);
    }

    /**
     * Returns null only when rawQuery yields no cursor; if a row throws partway, the groups read
     * before it are kept and returned.
     */
    protected List<EabGroup> getGroupList() {
        List<EabGroup> group_list = null;
        String sql = "SELECT _id,GroupUri,GroupName,Etag FROM " + EAB_GROUP_TABLE;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql);
            if (cursor == null) {
                return group_list;
            } else {
                group_list = new ArrayList<EabGroup>();
            }
            for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
                EabGroup group = new EabGroup();
                // Indexes follow the SELECT order: 1 is GroupUri, 2 GroupName, 3 Etag.
                String group_name = cursor.getString(2);
                group.setGroupUri(cursor.getString(1));
                group.setGroupName(group_name);
                group.setEtag(cursor.getString(3));
                group.setMemberCount(EabManager.getInstance().getGroupMemberCount(
                                group_name));
                group_list.add(group);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group_list;
    }

    protected String getGroupUri(String groupName) {
        String group_uri = null;
        String[] projection = new String[] { "_id", "GroupUri" };
        String selection = "GroupName=?";
        String[] selectionArgs = new String[] { groupName };
        Cursor cursor = null;
        try {
            cursor = query(projection, selection, selectionArgs, null);
            if (cursor != null) {
                // On an empty cursor isAfterLast reports true, so no column is read and null is
                // returned; with several rows for the name, only the first one's URI is used.
                cursor.moveToFirst();
                if (!(cursor.isAfterLast())) {
                    group_uri = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupUri get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group_uri;
    }

    /**
     * Reverse of getGroupUri: first row's name for the URI, null when none matches or the query
     * throws.
     */
    protected String getGroupName(String groupUri) {
        String group_name = null;
        String[] projection = new String[] { "_id", "GroupName" };
        String selection = "GroupUri=?";
        String[] selectionArgs = new String[] { groupUri };
        Cursor cursor = null;
        try {
            cursor = query(projection, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!(cursor.isAfterLast())) {
                    group_name = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupName get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group_name;
    }

    /**
     * Changes the name and etag in this table only; mapping rows keep the old name unless
     * EabGroupMappingTable.updateGroupName is also called.
     */
    protected int updateGroupNameAndEtag(String oldGroupName, String newGroupName,
            String etag) {
        ContentValues content = new ContentValues();
        content.put("GroupName", newGroupName);
        content.put("Etag", etag);
        String selection = "GroupName=?";
        String[] selectionArgs = { oldGroupName };
        update(content, selection, selectionArgs);
        return 0;
    }

    /**
     * New groups start with a stored MemberCount of 0; nothing checks for an existing name, so
     * isGroupExist is the way to see whether one is already stored.
     */
    protected int addNewGroup(String groupName, String groupUri, String etag) {
        ContentValues content = new ContentValues();
        content.put("GroupName", groupName);
        content.put("GroupUri", groupUri);
        content.put("Etag", etag);
        content.put("MemberCount", Integer.valueOf(0));
        insert(content);
        return 0;
    }

    protected int deleteGroup(String groupName) {
        String selection = "GroupName=?";
        String[] selectionArgs = { groupName };
        delete(selection, selectionArgs);
        return 0;
    }

    /**
     * Null only when rawQuery gives no cursor, otherwise a list with one name per row, duplicates
     * included; isContactInAnyGroup iterates this result.
     */
    protected List<String> getGroupNameList() {
        List<String> list = null;
        String sql = "SELECT _id,GroupName FROM " + EAB_GROUP_TABLE;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql);
            if (cursor == null) {
                return list;
            } else {
                list = new ArrayList<String>();
            }
            for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
                String group_name = cursor.getString(1);
                list.add(group_name);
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
     * Writes the count into every row with this name; getGroupList does not read this column back.
     */
    protected int updateGroupMemberCount(String groupName, int memberCount) {
        ContentValues content = new ContentValues();
        content.put("MemberCount", Integer.valueOf(memberCount));
        String selection = "GroupName=?";
        String[] selectionArgs = { groupName };
        update(content, selection, selectionArgs);
        return 0;
    }

    /**
     * True when at least one row carries the name; a thrown query is logged and reported as false.
     */
    protected boolean isGroupExist(String groupName) {
        String[] projection = new String[] { "_id", "GroupUri" };
        String selection = "GroupName=?";
        String[] selectionArgs = new String[] { groupName };
        Cursor cursor = null;
        int group_count = 0;
        boolean isExist = false;
        try {
            cursor = query(projection, selection, selectionArgs, null);
            if (cursor != null) {
                group_count = cursor.getCount();
                if (group_count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "isGroupExist get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

}
