package com.huawei.rcs.eab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.util.List;

/**
 * EAB service api class
 */
public class EabApi {
    //return code
    /**
     * the ok of result code.
     */
    public static final int RESULT_CODE_OK = 0;
    /**
     * the server error of result code.
     */
    public static final int RESULT_CODE_SERVER_ERROR = 1;
    /**
     * the search contact over the max number of result code.
     */
    public static final int RESULT_CODE_CONTACT_SEARCH_OVER_MAX_NUM = 2;
    /**
     * the IM info not modified of result code.
     */
    public static final int RESULT_CODE_INFO_NOT_MODIFIED = 3;
    /**
     * the IM info for terminal is not authorized of result code.
     */
    public static final int RESULT_CODE_INFO_UNAUTHORIZED = 4;
    /**
     * the IM info for terminal is not found of result code.
     */
    public static final int RESULT_CODE_INFO_NOT_FOUND = 5;
    /**
     * the IM info for terminal is not latest of result code.
     */
    public static final int RESULT_CODE_INFO_NOT_LATEST = 6;

    /**
     * Prefix shared by the log tags of this package; TAG below is this prefix plus the class name.
     */
    protected static final String EAB_TAG = "EAB_";
    protected static final String TAG = "EAB_EabApi";

    //event
    /**
     * the modify my information result event.
     */
    public static final String EVENT_EAB_MODIFY_MY_INFO_RESULT =
            "EVENT_EAB_MODIFY_MY_INFO_RESULT";
    /**
     * the search server contact result event.
     */
    public static final String EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT =
            "EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT";
    /**
     * the search enterprise structure result event.
     */
    public static final String EVENT_EAB_SEARCH_STRUCTURE_RESULT =
            "EVENT_EAB_SEARCH_STRUCTURE_RESULT";
    /**
     * the EAB contact information change event.
     */
    public static final String EVENT_EAB_CONTACT_INFO_CHANGED =
            "EVENT_EAB_CONTACT_INFO_CHANGED";
    /**
     * the group contact summary changed event
     */
    public static final String EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED =
            "EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED";
    /**
     * the group list change event
     */
    public static final String EVENT_EAB_GROUP_LIST_CHANGED =
            "EVENT_EAB_GROUP_LIST_CHANGED";
    /**
     * the be added contact event
     */
    public static final String EVENT_EAB_BE_ADDED_CONTACT =
            "EVENT_EAB_BE_ADDED_CONTACT";
    /**
     * the create group result event
     */
    public static final String EVENT_EAB_CREATE_GROUP_RESULT =
            "EVENT_EAB_CREATE_GROUP_RESULT";
    /**
     * the delete group result event
     */
    public static final String EVENT_EAB_DELETE_GROUP_RESULT =
            "EVENT_EAB_DELETE_GROUP_RESULT";
    /**
     * the move contact result event
     */
    public static final String EVENT_EAB_MOVE_CONTACT_RESULT =
            "EVENT_EAB_MOVE_CONTACT_RESULT";
    /**
     * the delete contact result event
     */
    public static final String EVENT_EAB_DELETE_CONTACT_RESULT =
            "EVENT_EAB_DELETE_CONTACT_RESULT";
    /**
     * the modify group name result event
     */
    public static final String EVENT_EAB_MOD_GROUP_NAME_RESULT =
            "EVENT_EAB_MOD_GROUP_NAME_RESULT";
    /**
     * the add custom contact result event
     */
    public static final String EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT =
            "EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT";
    /**
     * the delete contact in all groups result event
     */
    public static final String EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT =
            "EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT";
    /**
     * the update custom contact result event
     */
    public static final String EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT =
            "EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT";
    /**
     * the add contact result event
     */
    public static final String EVENT_EAB_ADD_CONTACT_RESULT =
            "EVENT_EAB_ADD_CONTACT_RESULT";

    //parameter
    /**
     * the EAB cookie param
     */
    public static final String PARAM_EAB_COOKIE = "PARAM_EAB_COOKIE";
    /**
     * the EAB result code param
     */
    public static final String PARAM_EAB_RESULT_CODE = "PARAM_EAB_RESULT_CODE";
    /**
     * the EAB start page param
     */
    public static final String PARAM_EAB_START_PAGE = "PARAM_EAB_START_PAGE";
    /**
     * the EAB page size param
     */
    public static final String PARAM_EAB_PAGE_SIZE = "PARAM_EAB_PAGE_SIZE";
    /**
     * the EAB total page param
     */
    public static final String PARAM_EAB_TOTAL_PAGE = "PARAM_EAB_TOTAL_PAGE";
    /**
     * the EAB total count param
     */
    public static final String PARAM_EAB_TOTAL_COUNT = "PARAM_EAB_TOTAL_COUNT";
    /**
     * the EAB contact list param
     */
    public static final String PARAM_EAB_CONTACT_LIST = "PARAM_EAB_CONTACT_LIST";
    /**
     * the EAB contact uri param
     */
    public static final String PARAM_EAB_CONTACT_URI = "PARAM_EAB_CONTACT_URI";
    /**
     * the EAB department list param
     */
    public static final String PARAM_EAB_DEPT_LIST = "PARAM_EAB_DEPT_LIST";
    /**
     * the EAB group name param
     */
    public static final String PARAM_EAB_GROUP_NAME = "PARAM_EAB_GROUP_NAME";
    /**
     * the EAB group name list param
     */
    public static final String PARAM_EAB_GROUP_NAME_LIST = "PARAM_EAB_GROUP_NAME_LIST";
    /**
     * the EAB group change list param
     */
    public static final String PARAM_EAB_GROUP_CHANGE_LIST = "PARAM_EAB_GROUP_CHANGE_LIST";
    /**
     * the EAB old group name param
     */
    public static final String PARAM_EAB_OLD_GROUP_NAME = "PARAM_EAB_OLD_GROUP_NAME";
    /**
     * the EAB new group name param
     */
    public static final String PARAM_EAB_NEW_GROUP_NAME = "PARAM_EAB_NEW_GROUP_NAME";
    /**
     * the EAB move to group name param
     */
    public static final String PARAM_EAB_MOVE_TO_GROUP_NAME = "PARAM_EAB_MOVE_TO_GROUP_NAME";

    //contact type
    /**
     * the enterprise contact type
     */
    public static final int CONTACT_TYPE_ENTERPRISE = 0;
    /**
     * the custom contact type
     */
    public static final int CONTACT_TYPE_CUSTOM = 1;
    /**
     * the contact type boundary
     */
    public static final int CONTACT_TYPE_BUTT = 0xFF;

    //group change type
    /**
     * the group contact add type
     */
    public static final int CONTACT_GROUP_ADD = 0;
    /**
     * the group contact update type
     */
    public static final int CONTACT_GROUP_UPDATE = 1;
    /**
     * the group contact delete type
     */
    public static final int CONTACT_GROUP_DELETE = 2;
    /**
     * the group change type boundary
     */
    public static final int CONTACT_GROUP_CHANGE_BUTT = 3;

    //enum CONFIG TYPE
    public static final int EAB_CFG_MAJOR_EAB_IP = 0;
    /**
     * Major config types are passed unchanged to EabManager and SciEab by setConfig and getConfig.
     */
    public static final int EAB_CFG_MAJOR_PGM_IP = 1;
    public static final int EAB_CFG_MAJOR_SUPPORT_PRIVATE_EAB = 2;

    /**
     * the contact minor config type boundary.
     */
    public static final int EAB_CFG_MINOR_BUTT = 0x7FFFFFFF;

    /**
     * Set by init and read by destroy to unregister the login receiver; stays null until init has
     * run.
     */
    private static Context mContext = null;

    // switches the database to the account of the new login state
    private static BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver() {
        // Registered in init on the local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager in this process reach it.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches neither branch and leaves the current
            // database in place.
            int new_status = intent.getIntExtra("new_status", -1);
            if (new_status == 1) {
                // Status 1 opens the database of the last user name, as init does; status 3 below
                // uses the current user name instead.
                String user_name = LoginApi.getLastUserName();
                // The file name is the user name plus a fixed suffix, passed through
                // SciSys.encryptData, then given ".db", so each account gets its own file.
                String encrypt_user_name = user_name + "_EabDatabase";
                encrypt_user_name = SciSys.encryptData(encrypt_user_name);
                encrypt_user_name += ".db";

                // The old helper singleton is cleared first so getInstance builds a new one for
                // the new file name rather than returning the previous account's.
                EabDatabaseHelper.cleanInstance();
                EabDatabaseHelper helper = EabDatabaseHelper.getInstance(
                        context, encrypt_user_name);

                // Every table must receive the same new helper; a table left out would keep
                // reading the previous account's database.
                EabContactTable.getInstance().setHelper(helper);
                EabStrangerTable.getInstance().setHelper(helper);
                EabGroupTable.getInstance().setHelper(helper);
                EabGroupMappingTable.getInstance().setHelper(helper);
            } else if (new_status == 3) {
                // Builds the same file name as the branch above, but from the current user name.
                String user_name = LoginApi.getCurUserName();
                String encrypt_user_name = user_name + "_EabDatabase";
                encrypt_user_name = SciSys.encryptData(encrypt_user_name);
                encrypt_user_name += ".db";

                EabDatabaseHelper.cleanInstance();
                EabDatabaseHelper helper = EabDatabaseHelper.getInstance(
                        context, encrypt_user_name);

                EabContactTable.getInstance().setHelper(helper);
                EabStrangerTable.getInstance().setHelper(helper);
                EabGroupTable.getInstance().setHelper(helper);
                EabGroupMappingTable.getInstance().setHelper(helper);
            }
        }
    };
    /**
     * initialize eab
     *
     * @param context application context, for database access
     */
    public static void init(Context context) {
        //init eab and eab callback
        mContext = context;

        // The database is chosen from the last logged-in user before any login event, so the
        // tables can be used straight after init.
        String user_name = LoginApi.getLastUserName();
        String encrypt_user_name = user_name + "_EabDatabase";
        encrypt_user_name = SciSys.encryptData(encrypt_user_name);
        encrypt_user_name += ".db";

        // Clears any earlier helper so a repeated init does not reuse a database opened for
        // another user.
        EabDatabaseHelper.cleanInstance();
        EabDatabaseHelper helper = EabDatabaseHelper.getInstance(context, encrypt_user_name);
        //为表设置获取句柄
        EabContactTable.createInstance(helper);
        // Tables are created here with createInstance; the login receiver later only swaps their
        // helper through setHelper, so init must run first.
        EabStrangerTable.createInstance(helper);
        EabGroupTable.createInstance(helper);
        EabGroupMappingTable.createInstance(helper);

        // Must exist before any createGroup call, which asks it for a random group id.
        SciAdapter.createInstance();

        // A nonzero result is only logged; init still goes on to set up callbacks, the manager and
        // the receiver.
        int result = SciEab.eabInital();
        if (result != 0)
            LogApi.e(TAG, "init failed");

        // Callbacks are set up after the native layer starts so that results of later requests can
        // be delivered.
        SciEabCbImpl.init(context);

        EabManager.createInstance(context);

        // Registered last, after the tables exist, because the receiver calls setHelper on the
        // table instances.
        LocalBroadcastManager.getInstance(context).registerReceiver(LoginStatusChangedReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
    }
    /**
     * destroy eab
     */
    public static void destroy() {
        // Without a context from init there is no registration to undo, but the native layer is
        // destroyed in any case.
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LoginStatusChangedReceiver);
        }
        SciEab.eabDestroy();
    }

    /**
     * Returns null before init.
     */
    protected static Context getContext() {
        return mContext;
    }
    /**
     * get all groups
     *
     * @return the list of all group
     */
    public static List<EabGroup> getGroupList() {
        // Read from the local group table, not from the server.
        return EabGroupTable.getInstance().getGroupList();
    }
    /**
     * get contact information
     *
     * @param contactUri contact uri
     * @return contact information, null if failed
     */
    public static EabContact getContactInfo(String contactUri) {
        // Null and empty URIs both return null without reaching EabManager.
        if ((null == contactUri) || (contactUri.length() == 0)) {
            LogApi.e(TAG, "getContactInfo contactUri is null");
            return null;
        }
        return EabManager.getInstance().getContactInfo(contactUri);
    }
    /**
     * get contact summary list
     *
     * @param listFilter list filter
     * @return the list of all basic contact information
     */
    public static List<EabContactSummary> getContactSummaryList(
            int listFilter) {
        // listFilter is not used; every contact summary in the table is returned.
        return EabContactTable.getInstance().getContactSummaryList();
    }
    /**
     * get the summary list of all contacts in specifled group.
     *
     * @param groupName  group name
     * @param listFilter list filter
     * @return the list of all basic contact information into the group
     */
    public static List<EabContactSummary> getGroupContactSummaryList(
            String groupName, int listFilter) {
        // Returns null rather than an empty list on a null or empty name; listFilter is not used.
        if ((null == groupName) || (groupName.length() == 0)) {
            LogApi.e(TAG, "getGroupContactSummaryList groupName is null");
            return null;
        }
        return EabContactTable.getInstance().getGroupContactSummaryList(
                groupName);
    }
    /**
     * search contact by key word.
     *
     * @param lookupKey key word for searching
     * @return the list of all contact summary infomation with the key word.
     */
    public static List<EabContactSummary> searchContact(String lookupKey) {
        // An empty or null key returns the full local summary list instead of an empty result.
        if ((null == lookupKey) || (lookupKey.length() == 0)) {
            return getContactSummaryList(0);
        } else {
            return EabContactTable.getInstance().searchContact(lookupKey);
        }
    }
    /**
     * search contact from server by key word.<br>
     * async operation,the search result refer to EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT.
     *
     * @param cookie     cookie for identify the search operation
     * @param lookupKey  key word for searching
     * @param startPage  the start page
     * @param pageSize   the page size
     * @return the result of the search request
     */
    public static int searchServerContact(int cookie, String lookupKey,
                                          int startPage, int pageSize) {
        // Search type 0 is passed for every request; the lookup key is passed on unchecked.
        int iSearchType = 0;

        LogApi.i(TAG, "searchServerContact enter");

        return SciEab.searchEab(cookie, startPage, pageSize, iSearchType,
                lookupKey);
    }

    /**
     * search enterprise structure from server by key word.<br>
     * async operation,the search result refer to EVENT_EAB_SEARCH_STRUCTURE_RESULT.
     *
     * @param cookie     cookie for identify the search result
     * @param lookupKey  key word for searching
     * @param startPage  the start page
     * @param pageSize   the page size
     * @return the result of the search request
     */
    public static int searchEnterpriseStructure(int cookie, String lookupKey,
                                                int startPage, int pageSize) {
        // Search type 0 is passed here as well.
        int iSearchType = 0;

        LogApi.i(TAG, "searchEnterpriseStructure enter");

        return SciEab.searchEnterpriseStructure(cookie, startPage, pageSize,
                iSearchType, lookupKey);
    }
    /**
     * create group
     *
     * @param groupName group name
     * @return = 1 if the group name is empty or already exists,
     *         otherwise the result of the create request<br>
     */
    public static int createGroup(String groupName) {
        // Both checks return 1 before any request is sent, so no result event follows for these
        // cases.
        if ((groupName == null) || (groupName.length() == 0)) {
            LogApi.e(TAG, "createGroup groupName is null");
            return 1;
        }

        if (EabGroupTable.getInstance().isGroupExist(groupName)) {
            LogApi.e(TAG, "createGroup groupName is already exist");
            return 1;
        }

        // The cookie comes from EabManager, not from the caller.
        long cookie = EabManager.getCookie();

        // The group id is made locally at random; the server request carries both this id and the
        // name.
        String group_id = SciAdapter.getInstance().getRandomGroupId();

        return SciEab.addContactGroup(cookie, group_id, groupName);
    }
    /**
     * delete group
     *
     * @param groupName group name
     * @return = 1 if the group name is empty or does not exist,
     *         otherwise the result of the delete request<br>
     */
    public static int deleteGroup(String groupName) {
        if ((groupName == null) || (groupName.length() == 0)) {
            LogApi.e(TAG, "deleteGroup groupName is null");
            return 1;
        }

        if (!EabGroupTable.getInstance().isGroupExist(groupName)) {
            LogApi.e(TAG, "deleteGroup groupName does not exist");
            return 1;
        }

        // The URI is read before the mapping lookup; both come from local tables, so the request
        // shows local state only.
        String groupUri = EabGroupTable.getInstance().getGroupUri(groupName);

        List<String> contact_uri_list = EabGroupMappingTable.getInstance().getContactUriList(groupName);

        int iMemberCount = 0;

        // One buffer carries the group URI, then a URI and type pair for each removed member, then
        // the member count.
        long zBufId = SciXBuffer.XBufCreate("deleteGroup");
        SciXBuffer.XBufAddStr(zBufId, 28, groupUri);

        // contacts that belong only to this group are deleted along with it
        for (String contact_uri : contact_uri_list) {
            List<String> group_name_list = EabGroupMappingTable.getInstance().getGroupNameList(contact_uri);
            if (group_name_list.size() == 1) {
                EabContactSummary ctSummary = EabContactTable.getInstance().getContactSummary(contact_uri);
                if (ctSummary != null) {
                    SciXBuffer.XBufAddStr(zBufId, 38, contact_uri);
                    SciXBuffer.XBufAddLong(zBufId, 25, ctSummary.getContactType());
                    ++iMemberCount;
                }
            }
        }
        // The count is written after the loop so it matches the number of pairs added, e.g. 3
        // pairs gives 3.
        SciXBuffer.XBufAddInt(zBufId, 35, iMemberCount);

        long cookie = EabManager.getCookie();

        return SciEab.delContactGroup(cookie, zBufId);
    }
    /**
     * delete contact in all groups
     *
     * @param contactUri contact uri
     * @return = 1 if the contact is unknown or has an unknown type,
     *         otherwise the result of the delete request<br>
     */
    public static int deleteContactInAllGroups(String contactUri) {
        // The URI is logged before it is checked, so a null value is logged as "null".
        LogApi.i(TAG, "deleteContactInAllGroups enter" + ". contactUri is "
                + contactUri);

        if ((contactUri == null) || (contactUri.length() == 0)) {
            LogApi.e(TAG, "deleteContactInAllGroups contactUri is null");
            return 1;
        }

        EabContactSummary contact = EabContactTable.getInstance()
                .getContactSummary(contactUri);

        // Only contacts found in the local table can be deleted; an unknown URI returns 1 with no
        // request sent.
        if (null == contact) {
            LogApi.e(TAG, "deleteContactInAllGroups contact is null");
            return 1;
        }

        // Only the enterprise and custom types are sent to the native call; any other type returns
        // 1.
        if (contact.getContactType() == CONTACT_TYPE_ENTERPRISE) {
            return SciEab.contactGroupDelMemberAndRelation(0,
                    contactUri, null, CONTACT_TYPE_ENTERPRISE, 1);
        } else if (contact.getContactType() == CONTACT_TYPE_CUSTOM) {
            return SciEab.contactGroupDelMemberAndRelation(0,
                    contactUri, null, CONTACT_TYPE_CUSTOM, 1);
        } else {
            LogApi.e(TAG, "deleteContactInAllGroups contact.getContactType() is "
                    + contact.getContactType());
            return 1;
        }
    }
    /**
     * set EAB configuration value <br>
     *
     * @param majorType config major type
     * @param minorType config minor type
     * @param value     config value
     * @return the result of setting the value
     */
    public static int setConfig(int majorType, int minorType, String value) {
    	// EabManager gets the value before SciEab, and is updated even if SciEab then rejects it.
    	EabManager.setEabManagerPara(majorType,minorType,value);

        return SciEab.setConfigValue(majorType, minorType, value);
    }
    /**
     * get eab configuration value <br>
     *
     * @param majorType config major type
     * @param minorType config minor type
     * @return config value
     */
    public static String getConfig(int majorType, int minorType) {
        // Read from the native layer, not from EabManager.
        return SciEab.getConfigValue(majorType, minorType);
    }
    /**
     * get contact summary information
     *
     * @param contactUri contact uri
     * @return contact summary information
     */
    public static EabContactSummary getContactSummary(String contactUri) {
        if ((null == contactUri) || (contactUri.length() == 0)) {
            LogApi.e(TAG, "getContactSummary contactUri is null");
            return null;
        }
        // Unlike getContactInfo, this goes through EabManager and not straight to the table.
        return EabManager.getInstance().getContactSummaryInfo(contactUri);
    }
    /**
     * modify contact personal information.<br>
     * async operation,the modify result refer to EVENT_EAB_MODIFY_MY_INFO_RESULT.
     *
     * @param myInfo personal information to be modified
     * @return = 1 if myInfo is null, otherwise the result of the modify request<br>
     */
    public static int modifyMyInfo(EabMyInfo myInfo) {
        if (myInfo == null) {
            LogApi.e(TAG, "modifyMyInfo myInfo is null");
            return 1;
        }

        return EabManager.getInstance().modifyMyInfo(myInfo);
    }
    /**
     * get personal information
     *
     * @return personal information, null if failed
     */
    public static EabMyInfo getMyInfo() {
        LogApi.i(TAG, "getMyInfo");

        // The current user name is turned into a URI first, so a user who is not logged in leads
        // to a null or empty URI and a null result.
        String uri = LoginApi.getCurUserName();

        String myUri = SysApi.PhoneUtils.adjustNumberToUri(uri);

        LogApi.i(TAG, "getMyInfo myUri : " + myUri);

        if ((null == myUri) || (myUri.length() == 0)) {
            LogApi.e(TAG, "getMyInfo myUri is null");
            return null;
        }

        // Personal information is stored as a normal contact under the user's own URI and
        // converted after it is read.
        EabContact contact = EabManager.getInstance().getContactInfo(myUri);

        if (null == contact) {
            LogApi.e(TAG, "getMyInfo contact is null");
            return null;
        }

        return EabManager.getInstance().transferContatcToMyInfo(contact);
    }
}
