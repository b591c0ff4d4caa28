/*
 * Stores which contacts belong to which group, one row per group/contact pair with an owner flag,
 * a status and, in the isSupportHaige case, a display name. A single instance is built by
 * createInstance and fetched with getInstance, and every operation goes through the static helper
 * to a writable database. Generic insert, delete, update and query wrappers fix the table name.
 * The member methods build GroupUri and ContactUri selections on top of those wrappers. Reads copy
 * cursor rows into MemberInfo objects and close the cursor in finally blocks, and each member
 * write method returns 0 whatever the row count.
 */
package com.huawei.rcs.pubgroup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class PubGroupMappingTable {
    protected static final String TAG = "PubGroupMappingTable";
	protected static final String PUB_GROUP_MAPPING_TABLE = "PubGroupMappingTable";
    protected static final String MY_DISPLAY_NAME = "MyDisplayName";
    /**
     * Schema without a display name column; nothing in it makes a GroupUri/ContactUri pair unique.
     */
    protected static final String SQL_CREATE_PUB_GROUP_MAPPING_TABLE = "CREATE TABLE "
        + PUB_GROUP_MAPPING_TABLE
        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "GroupUri TEXT, "
        + "ContactUri TEXT, "
        + "IsOwner INTEGER,  "
        + "Status INTEGER); ";
    /**
     * Same schema plus a MyDisplayName TEXT column, which getGroupMemberList, insertMmember and
     * updateMmember touch only while PubGroupDatabaseHelper.isSupportHaige is true, while
     * getMemberInfoByGroupUriAndContactUri reads it unconditionally.
     */
    protected static final String SQL_CREATE_PUB_GROUP_MAPPING_TABLE_FOR_HAIGE = "CREATE TABLE "
        + PUB_GROUP_MAPPING_TABLE
        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "GroupUri TEXT, "
        + "ContactUri TEXT, "
        + "IsOwner INTEGER,  "
        + "Status INTEGER, "+
        MY_DISPLAY_NAME +" TEXT); ";
	protected static final String SQL_DROP_PUB_GROUP_MAPPING_TABLE = "DROP TABLE IF EXISTS "+PUB_GROUP_MAPPING_TABLE;
	

    private static PubGroupMappingTable instance = null;
    /**
     * Static, so it is shared by every caller; the constructor and setHelper both overwrite it,
     * and all later reads and writes use whichever helper was set last.
     */
    private static PubGroupDatabaseHelper helper = null;
    /**
     * Synchronized so two concurrent first calls cannot both build an instance; once an instance
     * exists, later calls ignore their dbHelper argument entirely.
     */
    protected static synchronized void createInstance(PubGroupDatabaseHelper dbHelper){
        if(instance == null)
            instance = new PubGroupMappingTable(dbHelper);
    }
    /**
     * Returns null until createInstance has run, so createInstance must be called first.
     */
    protected static PubGroupMappingTable getInstance(){
        return instance;
    }
    private PubGroupMappingTable(PubGroupDatabaseHelper dbHelper){
        helper = dbHelper;
    }
    protected void setHelper(PubGroupDatabaseHelper dbHelper){
        helper = dbHelper;
    }
    protected void insert(ContentValues content){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(PubGroupMappingTable.PUB_GROUP_MAPPING_TABLE, null, content);
    }
    protected void delete(String selection, String[] selectionArgs){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(PubGroupMappingTable.PUB_GROUP_MAPPING_TABLE, selection, selectionArgs);
    }
    protected void update(ContentValues content, String selection, String[] selectionArgs){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(PubGroupMappingTable.PUB_GROUP_MAPPING_TABLE, content, selection, selectionArgs);
    }
    /**
     * Reads also open the database through getWritableDatabase; the cursor is returned open and
     * the caller must close it.
     */
    protected Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        cursor = db.query(PubGroupMappingTable.PUB_GROUP_MAPPING_TABLE, columns, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }
    protected Cursor rawQuery(String sql){
        Cursor cursor = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        cursor = db.rawQuery(sql, null);
        return cursor;
    }
// Group mapping member table opeation
    protected List<MemberInfo> getGroupMemberList(String groupId){
        // Column order here fixes the indexes read below: 0 contact, 1 owner flag, 2 status, and 3
        // display name only in the isSupportHaige case.
        String[] columns = null;
        if(PubGroupDatabaseHelper.isSupportHaige){
             columns =  new String[]{
                "ContactUri", 
                "IsOwner",
                "Status",
                PubGroupMappingTable.MY_DISPLAY_NAME
                };
        }else{
            columns =  new String[]{
                "ContactUri",
                "IsOwner",
                "Status"
                };
        }
        String selection = "GroupUri=?";
        String[] selectionArgs = new String[]{groupId};
        Cursor c =  null;
        List<MemberInfo> member_list = null; 
        String myDisplayName = "";
        try{
            c = query(columns, selection, selectionArgs, null);
            // The list is created only when the cursor is non-null, so a group with no rows gives
            // an empty list and null comes back only from a null cursor.
            if(c != null){
                member_list = new ArrayList<MemberInfo>();
                // On an empty cursor isAfterLast is true right after moveToFirst, so the loop body
                // never runs.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    MemberInfo member_info = new MemberInfo();
                    String contact_uri = c.getString(0);  
                    int _isOwner = c.getInt(1);
                    int status = c.getInt(2);
                    if(PubGroupDatabaseHelper.isSupportHaige){
                        myDisplayName = (String)c.getString(3);
                    }
                    // Only the stored value 1 marks an owner; 0 or any other integer, such as 2,
                    // maps to false.
                    if(1 == _isOwner){
                        member_info.setIsOwner(true);
                    }else{
                        member_info.setIsOwner(false);
                    }
                    member_info.setUri(contact_uri);
                    member_info.setStatus(status);
                    if(PubGroupDatabaseHelper.isSupportHaige){
                        member_info.setMyDisplayName(myDisplayName);
                    }
                    member_list.add(member_info);
                    c.moveToNext();
                }
            }
        }finally{
            if(c != null){
                c.close();
            }
        }
        return member_list;
    }

    /**
     * Removes every member row of the group, with the same selection as
     * deleteAllMmemberByGroupUri.
     */
    protected int deleteGroup(String groupId){
        String selection  = "GroupUri=?";
        String[] selectionArgs = new String[]{groupId};
        delete(selection, selectionArgs);
        return 0;
    }
    /**
     * Writes a new row without looking for an existing one; with no unique constraint, inserting
     * the same group and contact twice leaves two rows, and isMemberExist can be checked first.
     */
    protected int insertMmember(String groupId, MemberInfo member_info){
        ContentValues content = new ContentValues();
        content.put("GroupUri", groupId);
        content.put("ContactUri", member_info.getUri());
        content.put("IsOwner", member_info.getIsOwner());
        content.put("Status", member_info.getStatus());
        if(PubGroupDatabaseHelper.isSupportHaige){
            content.put(PubGroupMappingTable.MY_DISPLAY_NAME, member_info.getMyDisplayName());
        }
        insert(content);
        return 0;
    }
    protected int deleteMmember(String groupId, String uri){
        String selection = "GroupUri=? AND ContactUri=?";
        String [] selectionArgs = new String[]{groupId, uri};
        delete(selection, selectionArgs);
        return 0;
    }
    /**
     * Overwrites every listed column of rows matching the group and the member's URI; if no row
     * matches, the SQL update changes nothing and no row is added.
     */
    protected int updateMmember(String groupId, MemberInfo member_info){
        ContentValues content = new ContentValues();
        content.put("GroupUri", groupId);
        content.put("ContactUri", member_info.getUri());
        content.put("IsOwner", member_info.getIsOwner());
        content.put("Status", member_info.getStatus());
        if(PubGroupDatabaseHelper.isSupportHaige){
            content.put(PubGroupMappingTable.MY_DISPLAY_NAME, member_info.getMyDisplayName());
            LogApi.i("updateMember : myDisplayName ",member_info.getMyDisplayName());
        }
        String selection = "GroupUri=? AND ContactUri=?";
        String [] selectionArgs = new String[]{groupId, member_info.getUri()};
        update(content, selection, selectionArgs);
        return 0;
    }
    protected int deleteAllMmemberByGroupUri(String groupId){
        String selection = "GroupUri=?";
        String [] selectionArgs = new String[]{groupId};
        delete(selection, selectionArgs);
        return 0;
    }
    /**
     * Only the row count matters here; the selected columns are never read.
     */
    protected boolean isMemberExist(String groupId, String memberUri){
        String[] columns =  new String[]{
                "GroupUri", 
                "ContactUri"
                };
        String selection = "GroupUri=? AND ContactUri=?";
        String [] selectionArgs = new String[]{groupId, memberUri};
        Cursor c =  null;
        boolean isExist = false;
        try{
            c = query(columns, selection, selectionArgs, null);
            if(c != null){
                if(c.getCount()>0){
                    isExist = true;
                }
            }
        }finally{
            if(c != null){
                c.close();
            }
        }
        return isExist;
    }
    /**
     * Always returns a MemberInfo: with no match it is a fresh, unset object, and if several rows
     * match each one overwrites the fields, so the last row read wins.
     */
    protected MemberInfo getMemberInfoByGroupUriAndContactUri(String GroupUri, String ContactUri){
        String[] columns = new String[]{
                "ContactUri", 
                "IsOwner",
                "Status",
                PubGroupMappingTable.MY_DISPLAY_NAME
                };
        String selection = "GroupUri=? AND ContactUri=?";
        String[] selectionArgs = new String[]{GroupUri,ContactUri};
        Cursor c =  null;
        MemberInfo member_info = new MemberInfo();
        try{
            c = query(columns, selection, selectionArgs, null);
            if(c != null){
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String contact_uri = c.getString(0);  
                    int _isOwner = c.getInt(1);
                    int status = c.getInt(2);
                    // Column 3 is selected regardless of isSupportHaige, so this method relies on
                    // the MyDisplayName column existing.
                    String myDisplayName = c.getString(3);
                    if(1 == _isOwner){
                        member_info.setIsOwner(true);
                    }else{
                        member_info.setIsOwner(false);
                    }
                    member_info.setUri(contact_uri);
                    member_info.setStatus(status);
                    member_info.setMyDisplayName(myDisplayName);
                    LogApi.i("getMemberInfoByGroupUriAndContactUri", "myDisplayName:" + member_info.getMyDisplayName());
                    c.moveToNext();
                }
            }
        }finally{
            if(c != null){
                c.close();
            }
        }
        return member_info;
    }
}
