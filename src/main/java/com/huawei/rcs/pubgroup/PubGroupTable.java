/*
 * Keeps one row of information per group, looked up by the GroupUri column, and announces inserts
 * and updates to listeners in the same process through local broadcasts. A single instance is
 * created by createInstance, and its operations share a static helper and a writable database.
 * Reads turn cursor rows into PubGroup objects. getPubGroupInfo and updateGroupInfo also call
 * PubGroupMappingTable to load or update members, so both singletons must exist before those
 * calls. Broadcasts are sent through the context from PubGroupApi.getContext() with group ID and
 * name extras that may be null, and write methods return 0 regardless of outcome.
 */
package com.huawei.rcs.pubgroup;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class PubGroupTable {
    /**
     * Actions of the local broadcasts sent after an insert and after an update; receivers read
     * PARAM_PUBGROUP_GROUP_ID and PARAM_PUBGROUP_GROUP_NAME from them.
     */
    public static final String EVENT_DB_CHANGED_GROUP_INFO_INSERT = "EVENT_DB_CHANGED_GROUP_INFO_INSERT";
    public static final String EVENT_DB_CHANGED_GROUP_INFO_UPDATE = "EVENT_DB_CHANGED_GROUP_INFO_UPDATE";
    protected static final String TAG = "PubGroupTable";
    protected static final String PUB_GROUP_TABLE = "PubGroupTable";
    /**
     * The schema puts no unique constraint on GroupUri, so the single-value lookups below read
     * only the first matching row.
     */
    protected static final String SQL_CREATE_PUB_GROUP_TABLE = "CREATE TABLE "
        + PUB_GROUP_TABLE
        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "GroupUri TEXT, "
        + "GroupUrl TEXT, "
        + "GroupName TEXT,  "
        + "GroupNumber TEXT,  "
        + "Description TEXT,  "
        + "Bulletin TEXT,  "
        + "Administrator TEXT,  "
        + "EstablishDate TEXT,  "
        + "PermitType INTEGER,  "
        + "Etag TEXT); ";
    protected static final String SQL_DROP_PUB_GROUP_TABLE = "DROP TABLE IF EXISTS "+PUB_GROUP_TABLE;
    

    private static PubGroupTable instance = null;
    /**
     * Shared static helper, overwritten by the constructor and setHelper; every operation uses the
     * most recently set one.
     */
    private static PubGroupDatabaseHelper helper = null;
    /**
     * Synchronized so only one instance is built; later calls leave the existing instance and its
     * helper in place.
     */
    protected static synchronized void createInstance(PubGroupDatabaseHelper dbHelper){
        if(instance == null)
            instance = new PubGroupTable(dbHelper);
    }
    /**
     * Public, and returns null until createInstance has run.
     */
    public static PubGroupTable getInstance(){
        return instance;
    }
    private PubGroupTable(PubGroupDatabaseHelper dbHelper){
        helper = dbHelper;
    }
    protected void setHelper(PubGroupDatabaseHelper dbHelper){
        helper = dbHelper;
    }
    protected void insert(ContentValues content){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(PubGroupTable.PUB_GROUP_TABLE, null, content);
    }
    protected void delete(String selection, String[] selectionArgs){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(PubGroupTable.PUB_GROUP_TABLE, selection, selectionArgs);
    }
    /**
     * Every update, whatever columns it changes, is followed by an
     * EVENT_DB_CHANGED_GROUP_INFO_UPDATE broadcast, sent even when no row matched.
     */
    protected void update(ContentValues content, String selection, String[] selectionArgs){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(PubGroupTable.PUB_GROUP_TABLE, content, selection, selectionArgs);
        String groupName = null;
        String groupUri = null;
        // ContentValues.get gives null for keys that were not put, so each extra is filled only
        // when the update set GroupUri or GroupName; updateDescription, for example, broadcasts
        // with both extras null.
        Object obj_group_name = content.get("GroupName");
        Object obj_group_uri = content.get("GroupUri");
        if(obj_group_name != null)
            groupName = (String)obj_group_name;
        if(obj_group_uri != null)
            groupUri = (String)obj_group_uri;
        
        Intent intent = new Intent(EVENT_DB_CHANGED_GROUP_INFO_UPDATE);
        intent.putExtra("PARAM_PUBGROUP_GROUP_ID", groupUri);
        intent.putExtra("PARAM_PUBGROUP_GROUP_NAME", groupName);
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(intent );
        
    }
    /**
     * Reads also use the writable database; the returned cursor stays open for the caller to
     * close.
     */
    protected Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        cursor = db.query(PubGroupTable.PUB_GROUP_TABLE, columns, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }
    protected Cursor rawQuery(String sql){
        Cursor cursor = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        cursor = db.rawQuery(sql, null);
        return cursor;
    }
// Group info table opeation
    protected List<PubGroup> getPubGroupList(){
        Cursor c =  null;
        List<PubGroup> group_list = null;
        // With no ORDER BY the row order is whatever SQLite returns; the SELECT order fixes the
        // cursor indexes read below, 0 for GroupUri through 9 for Etag, so changing one means
        // changing the other.
        String sql = "SELECT "+
                     "GroupUri,"+
                     "GroupUrl,"+
                     "GroupName,"+
                     "GroupNumber,"+
                     "Description,"+
                     "Bulletin,"+
                     "Administrator,"+
                     "EstablishDate,"+
                     "PermitType,"+
                     "Etag"+
                     " FROM " +PUB_GROUP_TABLE;
        // The cursor is opened before the try block, but the finally block still closes it.
        c = rawQuery(sql);
        try{
            // An empty table yields an empty list; null is returned only when the cursor itself is
            // null.
            if(c != null){
                group_list = new ArrayList<PubGroup>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    PubGroup group = new PubGroup();
                    String group_id = c.getString(0);  
                    String group_url = c.getString(1); 
                    String group_name = c.getString(2); 
                    String group_number = c.getString(3); 
                    String description = c.getString(4);
                    String bulletin = c.getString(5);
                    String admin = c.getString(6);
                    String establishDate = c.getString(7); 
                    int permitType = c.getInt(8);
                    String eTag = c.getString(9);
                    group.setGroupId(group_id);
                    group.setGroupUrl(group_url);
                    group.setName(group_name);
                    group.setNumber(group_number);
                    group.setDescription(description);
                    group.setBulletin(bulletin);
                    group.setCreator(admin);
                    group.setCreateTime(establishDate);
                    group.setPermitType(permitType);
                    group.seteTag(eTag);
                    group_list.add(group);
                    c.moveToNext();
                }
            }
        }finally{
            if(c != null){
                c.close();
            }
        }

        return group_list;
    }
    /**
     * Returns GroupUrl from the first matching row, or null when no row matches.
     */
    protected String getGroupUrlByGroupUri(String groupId){
        String group_url = null;
        String[] columns =  new String[]{"GroupUrl"};
        String selection = "GroupUri=?";
        String[] selectionArgs = new String[]{groupId};
        Cursor c =  null;
        try{
            c = query(columns, selection, selectionArgs, null);
            if(c != null){
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    group_url = (String)c.getString(0);  
                }
            }
        }finally{
            if(c != null){
                c.close();
            }
        }
        return group_url;
    }
    /**
     * Adds a new row without checking for an existing one and writes no member rows, then
     * broadcasts EVENT_DB_CHANGED_GROUP_INFO_INSERT with the group's ID and name.
     */
    protected int insertPubGroupInfo(PubGroup group_info, String groupUrl){
        ContentValues content = new ContentValues();
        content.put("GroupUri", group_info.getGroupId());
        content.put("GroupUrl", groupUrl);
        content.put("GroupName", group_info.getName());
        content.put("GroupNumber", group_info.getNumber());
        content.put("Description", group_info.getDescription());
        content.put("Bulletin", group_info.getBulletin());
        content.put("Administrator", group_info.getCreator());
        content.put("EstablishDate", group_info.getCreateTime());
        content.put("PermitType", group_info.getPermitType());
        content.put("Etag", group_info.geteTag());
        insert(content);
        group_info.getMemberList();

        Intent intent = new Intent(EVENT_DB_CHANGED_GROUP_INFO_INSERT);
        intent.putExtra("PARAM_PUBGROUP_GROUP_ID", group_info.getGroupId());
        intent.putExtra("PARAM_PUBGROUP_GROUP_NAME", group_info.getName());
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(intent );

        return 0;
    }
    /**
     * The update call already broadcasts EVENT_DB_CHANGED_GROUP_INFO_UPDATE with only the name
     * extra, since GroupUri is not in the values; this second broadcast carries both ID and name,
     * so receivers see two events per rename.
     */
    protected int updateGroupName(String groupId, String groupName){
        ContentValues content = new ContentValues();
        content.put("GroupName", groupName);
        String selection = "GroupUri=?";
        String [] selectionArgs = new String[]{groupId};
        update(content, selection, selectionArgs);
        
        Intent intent = new Intent(EVENT_DB_CHANGED_GROUP_INFO_UPDATE);
        intent.putExtra("PARAM_PUBGROUP_GROUP_ID", groupId);
        intent.putExtra("PARAM_PUBGROUP_GROUP_NAME", groupName);
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(intent );
        
        return 0;
    }
    /**
     * This and the next three setters each change one column of the rows matching the group; the
     * broadcast sent by update then has null ID and name extras.
     */
    protected int updateDescription(String groupId, String description){
        ContentValues content = new ContentValues();
        content.put("Description", description);
        String selection = "GroupUri=?";
        String [] selectionArgs = new String[]{groupId};
        update(content, selection, selectionArgs);
        return 0;
    }
    protected int updateBulletin(String groupId, String bulletin){
        ContentValues content = new ContentValues();
        content.put("Bulletin", bulletin);
        String selection = "GroupUri=?";
        String [] selectionArgs = new String[]{groupId};
        update(content, selection, selectionArgs);
        return 0;
    }
    protected int updatePermitType(String groupId, int permitType){
        ContentValues content = new ContentValues();
        content.put("PermitType", permitType);
        String selection = "GroupUri=?";
        String [] selectionArgs = new String[]{groupId};
        update(content, selection, selectionArgs);
        return 0;
    }
    
    protected int updateAdministrator(String groupId, String contactUri){
        ContentValues content = new ContentValues();
        content.put("Administrator", contactUri);
        String selection = "GroupUri=?";
        String [] selectionArgs = new String[]{groupId};
        update(content, selection, selectionArgs);
        return 0;
    }
    /**
     * Rewrites every column of rows matching the group's current ID, GroupUrl included, then
     * updates each listed member through the mapping table. A member with no existing mapping row
     * is not added, because updateMmember only updates matching rows, and a null member list skips
     * that step.
     */
    protected int updateGroupInfo(PubGroup group_info, String groupUrl){
        String group_uri = group_info.getGroupId();
        ContentValues content = new ContentValues();
        content.put("GroupUri", group_info.getGroupId());
        content.put("GroupUrl", groupUrl);
        content.put("GroupName", group_info.getName());
        content.put("GroupNumber", group_info.getNumber());
        content.put("Description", group_info.getDescription());
        content.put("Bulletin", group_info.getBulletin());
        content.put("Administrator", group_info.getCreator());
        content.put("EstablishDate", group_info.getCreateTime());
        content.put("PermitType", group_info.getPermitType());
        content.put("Etag", group_info.geteTag());
        String selection = "GroupUri=?";
        String [] selectionArgs = new String[]{group_uri};
        update(content, selection, selectionArgs);
        List<MemberInfo> member_list = group_info.getMemberList();
        if(member_list != null){
            for(MemberInfo member_info: member_list){
                PubGroupMappingTable.getInstance().updateMmember(group_uri, member_info);
            }
        }
        return 0;
    }
    /**
     * A null ID is logged and returns null before any query runs.
     */
    protected PubGroup getPubGroupInfo(String groupId){
        if(groupId == null){
            LogApi.e("SA_GROUP_DB", "getPubGroupInfo groupId is null!");
            return null;
        }
            
        PubGroup group_info = null;
        // GroupUrl and Etag are not selected, so the returned object leaves them unset.
        String[] columns = new String[]{"GroupUri", 
                "GroupName", 
                "GroupNumber",
                "Description",
                "Bulletin",
                "Administrator",
                "EstablishDate",
                "PermitType"};
        String selection = "GroupUri=?";
        String[] selectionArgs = new String[]{groupId};
        Cursor c =  null;
        try{
            c = query(columns, selection, selectionArgs, null);
            // The PubGroup is created whenever the cursor is non-null, so an unknown ID still
            // returns an object with unset fields plus any mapping rows stored under that ID.
            if(c != null){
                group_info = new PubGroup();
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    String group_uri = (String)c.getString(0);  
                    String group_name = (String)c.getString(1); 
                    String group_number = (String)c.getString(2); 
                    String description = (String)c.getString(3);
                    String bulletin = (String)c.getString(4);
                    String administrator = (String)c.getString(5);
                    String establish_date = (String)c.getString(6);
                    int permit_type = (int)c.getInt(7);
                    group_info.setGroupId(group_uri);
                    group_info.setName(group_name);
                    group_info.setNumber(group_number);
                    group_info.setDescription(description);
                    group_info.setBulletin(bulletin);
                    group_info.setCreator(administrator);
                    group_info.setCreateTime(establish_date);
                    group_info.setPermitType(permit_type);
                }
                // Members are loaded from PubGroupMappingTable after the group fields, and that
                // singleton must already be created or getInstance returns null here.
                List<MemberInfo> member_list = PubGroupMappingTable.getInstance().getGroupMemberList(groupId);
                group_info.setMemberList(member_list );
            }
        }finally{
            if(c != null){
                c.close();
            }
        }
        return group_info;
    }
    /**
     * Removes only the group row; member rows in PubGroupMappingTable are not touched. A null ID
     * is logged and nothing is deleted.
     */
    protected int deleteGroup(String groupId){
        if(groupId == null){
            LogApi.e("SA_GROUP_DB", "deleteGroup groupId is null!");
            return 0;
        }
        String selection  = "GroupUri=?";
        String[] selectionArgs = new String[]{groupId};
        delete(selection, selectionArgs);
        return 0;
    }
    /**
     * Returns the name from the first matching row, or null when the ID is null or no row matches.
     */
    protected String getGroupNameByGroupUri(String groupId){
        if(groupId == null){
            LogApi.e("SA_GROUP_DB", "deleteGroup groupId is null!");
            return null;
        }
        String name = null;
        String[] columns ={"GroupName"};
        String selection = "GroupUri=?";
        String[] selectionArgs = new String[]{groupId};
        Cursor c =  query(columns, selection, selectionArgs, null);
        try{
            if(c != null){
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    name = (String)c.getString(0);  
                }
            }
        }finally{
            if(c != null){
                c.close();
            }
        }
        
        return name;
    }
    /**
     * Returns true when at least one row has this GroupUri; a null ID gives false without
     * querying.
     */
    public boolean isGroupExist(String groupId){
        if(groupId == null){
            LogApi.e("SA_GROUP_DB", "isGroupExist groupId is null!");
            return false;
        }
        boolean isExist = false;
        String[] columns = new String[]{"GroupName"};
        String selection = "GroupUri=?";
        String[] selectionArgs = new String[]{groupId};
        Cursor c =  null;
        // Any exception thrown while querying is caught and ignored, so a failed query reports
        // false.
        try{
            c = query(columns, selection, selectionArgs, null);
            if(c != null){
                if(c.getCount()>0){
                    isExist = true;
                }
            }
        }catch (Exception e){

        }finally{
            if(c != null){
                c.close();
            }
        }
        return isExist;
    }
    
    /**
     * Reverse lookup: returns the GroupUri of the first row whose GroupUrl equals the argument, or
     * null when none matches.
     */
    protected String getGroupUriByGroupUrl(String groupUrl){
        String groupUri = null;
        String[] columns = new String[]{"GroupUri"};
        String selection = "GroupUrl=?";
        String[] selectionArgs = new String[]{groupUrl};
        Cursor c =  null;
        try{
            c = query(columns, selection, selectionArgs, null);
            if(c != null){
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    groupUri = (String)c.getString(0);  
                }
            }
        }finally{
            if(c != null){
                c.close();
            }
        }
        return groupUri;

    }
}
