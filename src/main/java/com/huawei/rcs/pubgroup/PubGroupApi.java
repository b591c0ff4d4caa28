/*
 * Connects the app to a native group service through SciGroup, SciGroupCb and SciXBuffer for
 * public groups. The static request methods check their arguments, forward each request to
 * SciGroup and return its immediate status code. Results arrive later through the single
 * GroupCallBack, which reads fields from an event buffer by numeric field id, updates the local
 * PubGroupTable and PubGroupMappingTable, and re-sends each event as a LocalBroadcastManager
 * intent built from the EVENT_ and PARAM_ constants. init must run first: it stores the Context
 * that the callbacks broadcast with, registers the callback, opens the per-user database and
 * listens for login changes so the tables can be rebound. A static flag shared by the login
 * receiver and getGroupList makes the next group-list read after a login also send the local list
 * to the server.
 */
package com.huawei.rcs.pubgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciGroup;
import com.huawei.sci.SciGroupCb;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class works as one process-wide facade; its shared state is
 * mContext, the list flag and the table singletons it binds.
 */
public class PubGroupApi {
    /**
     * Tag passed to every LogApi call in this class, so filtering on it shows the whole request
     * and callback flow of this module.
     */
    private static final String PUBGROUP_LOG = "SA_PUBGROUP";
    
    /**
     * Values of the state field in a query-group response. sciGroupCbQueryGrpRsp upserts the group
     * and its members for both ADD and UPDATE, deletes the group and its member rows for DELETE,
     * and forwards the raw value under PARAM_PUBGROUP_GROUP_STATE.
     */
    public static final int PUBGROUP_GROUP_STATE_ADD = 0;//添加
    public static final int PUBGROUP_GROUP_STATE_UPDATE = 1;//更新
    public static final int PUBGROUP_GROUP_STATE_DELETE = 2;//删除
    
    /**
     * Member status stored in MemberInfo. An accepted invitation is saved as ACTIVE, and so is the
     * owner entry built for each search result.
     */
    public static final int PUBGROUP_MEMBER_STATUS_ACTIVE = 0;//已加入
    public static final int PUBGROUP_MEMBER_STATUS_PENDING = 1;//待确认
    
    /**
     * Permit types for joining a group. sciGroupCbModifyGroupInfoRsp stores a permit only when it
     * lies in 0..2, which is exactly the range of these three values.
     */
    public static final int PUBGROUP_PERMIT_TYPE_ADMIN_PERMIT = 0;//需要管理员同意
    public static final int PUBGROUP_PERMIT_TYPE_APPROVE = 1;//自由加入
    public static final int PUBGROUP_PERMIT_TYPE_FORBIDDEN = 2;//禁止加入
    
    /**
     * Opinion values carried by join and invite results. sciGroupCbInviteMemberRsp treats only
     * AGREE as a join; any other value, NOT_FOUND included, removes the stored member row if there
     * is one.
     */
    public static final int PUBGROUP_OPINION_NOT_FOUND = 0;//不存在
    public static final int PUBGROUP_OPINION_AGREE = 1;//同意
    public static final int PUBGROUP_OPINION_NO_AGREE = 2;//不同意
    
    /**
     * Result codes travel as a long extra under PARAM_PUBGROUP_RESULT_CODE. The handlers write to
     * the local tables only when the code equals 0 (ERR_NO) and pass every other value through
     * unchanged.
     */
    public static final int PUBGROUP_RESULT_CODE_ERR_NO = 0;//成功
    public static final int PUBGROUP_RESULT_ERR_CONN_FAIL = 1;//连接失败
    public static final int PUBGROUP_RESULT_ERR_CONN_TIMEOUT = 2;//连接超时
    public static final int PUBGROUP_RESULT_ERR_SERV_DISCED = 3;//服务器断开连接
    public static final int PUBGROUP_RESULT_ERR_SEND_FAIL = 4;//发送失败
    public static final int PUBGROUP_RESULT_ERR_WAIT_RSP_TIMEOUT = 5;//等待响应超时
    public static final int PUBGROUP_RESULT_ERR_IN_REQING = 6;//正在请求(发现已经有相同的请求在进行，直接返回失败)
    public static final int PUBGROUP_RESULT_ERR_AUTH_FAILED = 7;//认证失败
    public static final int PUBGROUP_RESULT_ERR_SERV_ERR = 8;//服务器错误
    public static final int PUBGROUP_RESULT_ERR_CREATE_GRP_EXCEED_MAX_NUM = 9;//用户名下群组已达上限
    public static final int PUBGROUP_RESULT_ERR_ADD_GRP_MEMBER_EXCEED_MAX_NUM = 10;//群组成员已达上限
    public static final int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_MODIFY_GRP_ATTR = 11;//无权限修改群组属性
    public static final int PUBGROUP_RESULT_ERR_MODIFY_NOT_EXIST_GRP_ATTR = 12;//修改不存在的群组属性
    public static final int PUBGROUP_RESULT_ERR_INVITED_USER_IS_NOT_SAME_CORP = 13;//邀请不同域的用户
    public static final int PUBGROUP_RESULT_ERR_JOIN_GRP_MEMBER_EXCEED_MAX = 14;//群组已满员
    public static final int PUBGROUP_RESULT_ERR_NOT_GRP_MEMBER_TO_QUIT_GRP = 15;//不是群组成员却退群
    public static final int PUBGROUP_RESULT_ERR_DELETE_NOT_EXIST_GRP_MEMBER = 16;//删除不存在的群组成员
    public static final int PUBGROUP_RESULT_ERR_DELETE_NOT_EXIST_GRP = 17;//删除不存在的群组ID
    public static final int PUBGROUP_RESULT_ERR_INVITE_USER_EXCEED_MAX_NUM = 18;//邀请成员已达最大限制
    public static final int PUBGROUP_RESULT_ERR_MEMBER_APPLIED_OR_INVITED_NOT_EXIST = 19;//接受或拒绝邀请时已申请或被邀请的成员不存在
    public static final int PUBGROUP_RESULT_ERR_FORBIDDEN_TO_TANSFER_OWNER_TO_SELF = 20;//不可将群组所有权转移给自己
    public static final int PUBGROUP_RESULT_ERR_USER_NOT_EXIST = 21;//用户不存在
    public static final int PUBGROUP_RESULT_ERR_INVALID_PARAMETER = 22;//无效的参数，如groupId等
    public static final int PUBGROUP_RESULT_ERR_CREATOR_NOT_EXIST = 23;//群主不存在
    public static final int PUBGROUP_RESULT_ERR_GRP_ATTR_NOT_ALLOWED_TO_MODIFY = 24;//修改不允许的群属性
    public static final int PUBGROUP_RESULT_ERR_MODIFY_NOT_EXIST_GRP = 25;//修改不存在的群组
    public static final int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_DELETE_GRP = 26;//不是群组所有者，却解散
    public static final int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_QUERY_GRP = 27;//无权查看群组
    public static final int PUBGROUP_RESULT_ERR_FORBIDDEN_TO_TANSFER_OWNER_TO_INACTIVE_MEMBER = 28;//不可将群组所有权转移给are invited inactivated and not joined group members.
    public static final int PUBGROUP_RESULT_ERR_GRP_MEMBER_ALREADY_EXIST = 29;//用户已加入
    public static final int PUBGROUP_RESULT_ERR_GRP_OWNER_NOT_ALLOWED_QUIT_GRP = 30;//群组所有者不允许退群
    public static final int PUBGROUP_RESULT_ERR_INVITER_IS_NOT_OWNER = 31;//邀请者不是群主
    public static final int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_APPLY_JOIN_GRP = 32;//申请加入群组没有权限
    public static final int PUBGROUP_RESULT_ERR_USR_IS_ACTIVE_MEMBER = 33;//用户已经是组成员，COMMON_ERR_GRP_MEMBER_EXIST 与该code区别在于，若用户已在组内，改为用PUBGROUP_ERROR_USR_IS_ACTIVE_MEMBER返回错误
    public static final int PUBGROUP_RESULT_ERR_USR_IS_NOT_EXIST_WHEN_ACCEPT_APPLICATION = 34;//接受用户入群申请时，用户没有申请入群
    public static final int PUBGROUP_RESULT_ERR_OWNER_NOT_ALLOWED_TO_DELETE_SELF = 35;//群主不允许删除自己
    public static final int PUBGROUP_RESULT_ERR_QUERY_NOT_EXIST_GRP = 36;//查询不存在的群
    public static final int PUBGROUP_RESULT_ERR_JOIN_GRP_SUCCESS = 37;//成功加入群聊
    public static final int PUBGROUP_RESULT_ERR_JOIN_GRP_WAIT_ADMIN_AGREE = 38;//成功提交加入群聊申请，等待群组管理员同意
    public static final int PUBGROUP_RESULT_ERR_OTHERS = 39;//其他错误

    /**
     * Extra keys for the broadcast intents. Result code and cookie are put as long values; group
     * state, member state and opinion are put as int values; the two lists are put as
     * Serializable.
     */
    public static final String PARAM_PUBGROUP_GROUP_ID = "PARAM_PUBGROUP_GROUP_ID";
    public static final String PARAM_PUBGROUP_GROUP_URL = "PARAM_PUBGROUP_GROUP_URL";
    public static final String PARAM_PUBGROUP_GROUP_STATE = "PARAM_PUBGROUP_GROUP_STATE";
    public static final String PARAM_PUBGROUP_MEMBER_STATE = "PARAM_PUBGROUP_MEMBER_STATE";
    public static final String PARAM_PUBGROUP_GROUP_NAME = "PARAM_PUBGROUP_GROUP_NAME";
    public static final String PARAM_PUBGROUP_MEMBER_URI = "PARAM_PUBGROUP_MEMBER_URI";
    public static final String PARAM_PUBGROUP_DETAIL_INFO = "PARAM_PUBGROUP_DETAIL_INFO";
    public static final String PARAM_PUBGROUP_OPINION = "PARAM_PUBGROUP_OPINION";
    public static final String PARAM_PUBGROUP_OWNER_URI = "PARAM_PUBGROUP_OWNER_URI";
    public static final String PARAM_PUBGROUP_RESULT_CODE = "PARAM_PUBGROUP_RESULT_CODE";
    public static final String PARAM_PUBGROUP_COOKIE = "PARAM_PUBGROUP_COOKIE";
    public static final String PARAM_PUBGROUP_GROUP_INFO_LIST = "PARAM_PUBGROUP_GROUP_INFO_LIST";
    public static final String PARAM_PUBGROUP_MEMBER_DISPLAY_NAME = "PARAM_PUBGROUP_MEMBER_DISPLAY_NAME";
    public static final String PARAM_PUBGROUP_ADD_MEMBER_FAIL_ARRAY = "PARAM_PUBGROUP_ADD_MEMBER_FAIL_ARRAY";
    
    
    /**
     * Broadcast actions for replies to this client's own requests. For the common-operation
     * replies, getEventName picks the action from the command type of the event.
     */
    public static final String EVENT_PUBGROUP_CREATE_GROUP_RSP = "EVENT_PUBGROUP_CREATE_GROUP_RSP";
    public static final String EVENT_PUBGROUP_SEARCH_GROUP_RSP = "EVENT_PUBGROUP_SEARCH_GROUP_RSP";
    public static final String EVENT_PUBGROUP_GROUP_INFO_CHANGED = "EVENT_PUBGROUP_GROUP_INFO_CHANGED";
    public static final String EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP";
    public static final String EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP";
    public static final String EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP";
    public static final String EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP";
    public static final String EVENT_PUBGROUP_MODIFY_GROUP_INFO_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_INFO_RSP";
    public static final String EVENT_PUBGROUP_TRANSFER_OWNER_RSP = "EVENT_PUBGROUP_TRANSFER_OWNER_RSP";
    public static final String EVENT_PUBGROUP_INVITE_MEMBER_RSP = "EVENT_PUBGROUP_INVITE_MEMBER_RSP";
    public static final String EVENT_PUBGROUP_ACCEPT_INVITATION_RSP = "EVENT_PUBGROUP_ACCEPT_INVITATION_RSP";
    public static final String EVENT_PUBGROUP_REJECT_INVITATION_RSP = "EVENT_PUBGROUP_REJECT_INVITATION_RSP";
    public static final String EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP = "EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP";
    public static final String EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP = "EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP";

    /**
     * Broadcast actions for notifications the server pushes on its own, such as joins, leaves,
     * invitations and dismissals.
     */
    public static final String EVENT_PUBGROUP_JOIN_INCOMING = "EVENT_PUBGROUP_JOIN_INCOMING";
    /**
     * The action string is EVENT_PUBGROUP_MEMBER_DELETED, not the constant's own name, so
     * receivers must filter on this constant rather than on a typed copy of its name.
     */
    public static final String EVENT_PUBGROUP_SELF_DELETED = "EVENT_PUBGROUP_MEMBER_DELETED";
    public static final String EVENT_PUBGROUP_DISPLAY_NAME_CHANGE = "EVENT_PUBGROUP_DISPLAY_NAME_CHANGE";
    public static final String EVENT_PUBGROUP_MEMBER_ENTER = "EVENT_PUBGROUP_MEMBER_ENTER";
    public static final String EVENT_PUBGROUP_MEMBER_LEAVE = "EVENT_PUBGROUP_MEMBER_LEAVE";
    public static final String EVENT_PUBGROUP_MEMBER_STATE_CHANGED = "EVENT_PUBGROUP_MEMBER_STATE_CHANGED";
    public static final String EVENT_PUBGROUP_JOIN_RESULT = "EVENT_PUBGROUP_JOIN_RESULT";
    public static final String EVENT_PUBGROUP_INVITE_INCOMING = "EVENT_PUBGROUP_INVITE_INCOMING";
    public static final String EVENT_PUBGROUP_INVITE_RESULT = "EVENT_PUBGROUP_INVITE_RESULT";
    public static final String EVENT_PUBGROUP_GROUP_DISMISSED = "EVENT_PUBGROUP_GROUP_DISMISSED";
    public static final String EVENT_PUBGROUP_OWNER_TRANSFERED = "EVENT_PUBGROUP_OWNER_TRANSFERED";
    public static final String EVENT_PUBGROUP_JOIN_GROUP_RSP = "EVENT_PUBGROUP_JOIN_GROUP_RSP";
    public static final String EVENT_PUBGROUP_EXIT_GROUP_RSP = "EVENT_PUBGROUP_EXIT_GROUP_RSP";
    public static final String EVENT_PUBGROUP_DISMISS_GROUP_RSP = "EVENT_PUBGROUP_DISMISS_GROUP_RSP";
    
    /**
     * Action for the display-name reply. procCommonOperateEvent adds the new name and the user URI
     * to it when they are present.
     */
    public static final String EVENT_PUBGROUP_MODIFY_MY_DISPLAY_NAME_RSP = "EVENT_PUBGROUP_MODIFY_MY_DISPLAY_NAME_RSP";
    
    public static final String EVENT_PUBGROUP_DELETE_MEMBER_RSP = "EVENT_PUBGROUP_DELETE_MEMBER_RSP";
    public static final String EVENT_PUBGROUP_CREATE_GROUP_WITH_MEMBER_RSP = "EVENT_PUBGROUP_CREATE_GROUP_WITH_MEMBER_RSP";
    
    /**
     * Search key types accepted by searchGroup. Any other value makes searchGroup return 1 without
     * sending a request.
     */
    public static final int PUBGROUP_SEARCH_KEY_BY_NAME = 0;
    public static final int PUBGROUP_SEARCH_KEY_BY_ID = 1;
    public static final int PUBGROUP_SEARCH_KEY_BY_ALL = 2;
    
    /**
     * Presence values carried as an int under PARAM_PUBGROUP_MEMBER_STATE by
     * sciGroupCbMemberStateChanged. The value is forwarded without being checked against this
     * list.
     */
    public static final int PUBGROUP_MEMBER_STATE_ONLINE = 0;
    public static final int PUBGROUP_MEMBER_STATE_BUSY = 1;
    public static final int PUBGROUP_MEMBER_STATE_AWAY = 2;
    public static final int PUBGROUP_MEMBER_STATE_CALLING = 3;
    public static final int PUBGROUP_MEMBER_STATE_OFFLINE = 4;
    
    //模块内部使用，外部不可使用
    public static final int PUBGROUP_CFG_MAJOR_SERVER_IP = 0;
    /**
     * Major config types for setConfig and getConfig. Besides passing it to SciGroup, setConfig
     * uses SUPPORT_PRIVATE_GROUP to switch on PubGroupDatabaseHelper.isSupportHaige.
     */
    public static final int PUBGROUP_CFG_MAJOR_SERVER_PORT = 1;
    public static final int PUBGROUP_CFG_MAJOR_URI = 2;
    public static final int PUBGROUP_CFG_MAJOR_HTTP_TYPE = 3;
    public static final int PUBGROUP_CFG_MAJOR_ALL = 4;
    public static final int PUBGROUP_CFG_MAJOR_SUPPORT_PRIVATE_GROUP = 5;//是否支持私有群
    /**
     * Both BUTT values equal 0x7FFFFFFF, which is Integer.MAX_VALUE, the largest int.
     */
    public static final int PUBGROUP_CFG_MAJOR_BUTT = 0x7FFFFFFF;
    
    //模块内部使用，外部不可使用
    private static final int EN_SCI_CGS_PARAM_GROUP_URI = 1;
    public static final int PUBGROUP_CFG_MINOR_BUTT = 0x7FFFFFFF;

    /**
     * Set by init and used by every callback to get the LocalBroadcastManager, so init has to run
     * before SciGroup can deliver any event.
     */
    private static Context mContext = null;
    
    //判断群消息数据库是否从服务器获取过群列表数据
    private static boolean isGetGroupListFromServer = true;

    /**
     * Lets other classes in the package reach the Context stored by init; it returns null until
     * init has run.
     */
    protected static Context getContext() {
        return mContext;
    }
    /**
     * Rebinds the tables to the database of the user who just logged in. The file name is
     * SciSys.encryptData(userName + "_PubGroupDatabase") + ".db", so for user "u1" the input to
     * encryptData is "u1_PubGroupDatabase" and each account gets its own file. The receiver also
     * sets isGetGroupListFromServer to false, so the next getGroupList call also sends the list to
     * the server.
     */
    private static BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 means an intent without the extra is ignored; only status 1
            // triggers the rebind.
            int new_status = intent.getIntExtra("new_status", -1);
            // 1: logged in
            if (new_status == 1) {
                String user_name = LoginApi.getLastUserName();
                String encrypt_user_name = user_name + "_PubGroupDatabase";
                String database_name = SciSys.encryptData(encrypt_user_name) + ".db";
                // The old helper instance is cleared before getInstance is called with the new
                // name, so the tables are not left bound to the previous user's database.
                PubGroupDatabaseHelper.cleanInstance();
                PubGroupDatabaseHelper pubGroupDatabaseHelper = PubGroupDatabaseHelper.getInstance(context, database_name);

                // Both tables get the same helper. setHelper is called on instances that init
                // created with createInstance, so the receiver depends on init having run first.
                PubGroupTable.getInstance().setHelper(pubGroupDatabaseHelper);
                PubGroupMappingTable.getInstance().setHelper(pubGroupDatabaseHelper);
                //登录成功需要去获取群列表去对比数据库更新群消息内容
                isGetGroupListFromServer = false;
            }
        }
    };
    /**
     * The one callback object registered with SciGroupCb in init. Each method gets an event buffer
     * handle, returns 1 at once when the handle is 0, and otherwise reads fields with
     * XBufGetFiled*X(handle, fieldId, index, default): index 0 for single values, the loop index
     * for repeated entries.
     */
    private static SciGroupCb.GroupCallBack sciGroupCallBack = new SciGroupCb.GroupCallBack() {

        // The current user was removed from a group. The group row and all of its member rows are
        // deleted before the broadcast, so receivers that read the tables no longer find the
        // group.
        @Override
        public int sciGroupCbSelfDeleted(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbSelfDeleted evntId is null");
                return 1;
            }
            // The group URI is read from the same field that the other handlers store as groupId;
            // the local tables key groups by this value.
            final String groupUri = SciXBuffer.XBufGetFiledStrX(EvntId,205,0,null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId,206,0,null);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbSelfDeleted groupUri" + groupUri + " groupName:" + groupName);
            PubGroupTable.getInstance().deleteGroup(groupUri);
            PubGroupMappingTable.getInstance().deleteAllMmemberByGroupUri(groupUri);
            final Intent intent = new Intent(EVENT_PUBGROUP_SELF_DELETED);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID,groupUri);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME,groupName);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbSelfDeleted");
            return 0;
        }

        // Another member's display name changed. The stored row is fetched by group URI and member
        // URI, only its display name is replaced, and the row is written back, so the other stored
        // fields stay as they were.
        @Override
        public int sciGroupCbMbNameChangeRsp(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbMbNameChangeRsp evntId is null");
                return 1;
            }
            final String groupUri = SciXBuffer.XBufGetFiledStrX(EvntId,205,0,null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId,206,0,null);
            final String groupUrl = SciXBuffer.XBufGetFiledStrX(EvntId,202,0,null);
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId,204,0,null);
            final String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId,221,0,null);
            final String memberName = SciXBuffer.XBufGetFiledStrX(EvntId,220,0,null);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMbNameChangeRsp groupUri"
                    + groupUri + " groupName:" + groupName +" groupUrl:"+groupUrl
                    + " groupId:" + groupId  + " memberUri:" + memberUri
                    + " memberName:" + memberName);
            MemberInfo memberInfo = new MemberInfo();
            memberInfo = PubGroupMappingTable.getInstance().getMemberInfoByGroupUriAndContactUri(groupUri, memberUri);
            
            memberInfo.setMyDisplayName(memberName);
            PubGroupMappingTable.getInstance().updateMmember(groupUri, memberInfo);
            final Intent intent = new Intent(EVENT_PUBGROUP_DISPLAY_NAME_CHANGE);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID,groupUri);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI,memberUri);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_DISPLAY_NAME,memberName);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbMbNameChangeRsp");
            return 0;
        }

        // Reply to searchGroup. Results are not stored locally; they go only to listeners as a
        // list of PubGroup under PARAM_PUBGROUP_GROUP_INFO_LIST. The cookie from the request is
        // sent back so the caller can match the reply to its request.
        @Override
        public int sciGroupCbSearchGrpRsp(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbSearchGrpRsp evntId is null");
                return 1;
            }
            final long resultCode = SciXBuffer.XBufGetFiledLongX(EvntId, 103, 0, 0);
            // groupCount bounds the loop over the repeated fields; a count of 0 with result 0
            // still attaches an empty list.
            final int groupCount = SciXBuffer.XBufGetFiledIntX(EvntId, 201, 0, 0);
            final long cookie = SciXBuffer.XBufGetFiledLongX(EvntId, 100, 0, 0);
            final List<PubGroup> pubGroupList;
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbSearchGrpRsp resultCode:" + resultCode + " groupCount:" + groupCount);
            if (0 == resultCode) {
                pubGroupList = new ArrayList<PubGroup>();
                for (int index = 0; index < groupCount; index++) {
                    final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId, 206, index, null);
                    final String groupNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 204, index, null);
                    final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId, 205, index, null);
                    final String groupUrl = SciXBuffer.XBufGetFiledStrX(EvntId, 202, index, null);
                    final String creator = SciXBuffer.XBufGetFiledStrX(EvntId, 212, index, null);
                    final String ownerUri = SciXBuffer.XBufGetFiledStrX(EvntId, 211, index, null);
                    final String description = SciXBuffer.XBufGetFiledStrX(EvntId, 209, index, null);
                    final int needPermit = SciXBuffer.XBufGetFiledIntX(EvntId, 213, index, 0);
                    LogApi.i(PUBGROUP_LOG, "pubGroup index:" + index + " groupName:"
                            + groupName + " groupId:" + groupId + " groupNumber:"
                            + groupNumber + " creator:" + creator
                            + " groupUrl:" + groupUrl
                            + " description:" + description
                            + " needPermit:" + needPermit);
                    PubGroup pubGroup = new PubGroup();
                    pubGroup.setName(groupName);
                    // The id given to listeners joins the group id and URL with "&": id "g1" and
                    // URL "u1" give "g1&u1". This differs from the plain id used by the local
                    // tables and by sciGroupCbQueryGrpRsp.
                    pubGroup.setGroupId(groupId+"&"+groupUrl);
                    pubGroup.setGroupUrl(groupUrl);
                    pubGroup.setNumber(groupNumber);
                    pubGroup.setCreator(creator);
                    pubGroup.setDescription(description);
                    pubGroup.setPermitType(needPermit);

                    // Each search result carries exactly one member, the owner, marked as owner
                    // and ACTIVE; other members are not part of this reply.
                    MemberInfo memberInfo = new MemberInfo();
                    memberInfo.setUri(ownerUri);
                    memberInfo.setIsOwner(true);
                    memberInfo.setStatus(PUBGROUP_MEMBER_STATUS_ACTIVE);

                    // Creates the member list if the new PubGroup has none, so the add below has a
                    // list to add to.
                    if(pubGroup.getMemberList() == null){
                        List<MemberInfo> memberList = new ArrayList<MemberInfo>();
                        pubGroup.setMemberList(memberList);
                    }

                    pubGroup.getMemberList().add(memberInfo);

                    pubGroupList.add(pubGroup);
                }
            } else {
                // On a non-zero result no list is attached, so receivers must check
                // PARAM_PUBGROUP_RESULT_CODE before reading the list extra.
                pubGroupList = null;
            }
            final Intent intent = new Intent(EVENT_PUBGROUP_SEARCH_GROUP_RSP);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE, resultCode);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_COOKIE, cookie);
            if (null != pubGroupList) {
                intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_INFO_LIST, (Serializable)pubGroupList);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbSearchGrpRsp");
            return 0;
        }

        // Full group details from the server. On success the group row and each listed member are
        // upserted, or removed when the state is DELETE, and then
        // EVENT_PUBGROUP_GROUP_INFO_CHANGED is broadcast. A state outside 0..2 matches no case, so
        // nothing is written but the broadcast is still sent.
        @Override
        public int sciGroupCbQueryGrpRsp(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbQueryGrpRsp evntId is null");
                return 1;
            }
            final long resultCode = SciXBuffer.XBufGetFiledLongX(EvntId,103,0,0);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbQueryGrpRsp resultCode:" + resultCode);
            // A failed query returns 1 before any table write or broadcast, so listeners get no
            // event for it.
            if(0 != resultCode) {
            	LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbQueryGrpRsp query group failed, failed code is: " + resultCode);
            	return 1;
            }
            
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId,206,0,null);
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId,205,0,null);
            final String groupUrl = SciXBuffer.XBufGetFiledStrX(EvntId, 202, 0, null);
            final String groupNumber = SciXBuffer.XBufGetFiledStrX(EvntId,204,0,null);
            final String creator = SciXBuffer.XBufGetFiledStrX(EvntId,212,0,null);
            final String description = SciXBuffer.XBufGetFiledStrX(EvntId,209,0,null);
            final String creatTime = SciXBuffer.XBufGetFiledStrX(EvntId,207,0,null);
            final String bulletin = SciXBuffer.XBufGetFiledStrX(EvntId,210,0,null);
            final String eTag = SciXBuffer.XBufGetFiledStrX(EvntId,203,0,null);
            final int permit = SciXBuffer.XBufGetFiledIntX(EvntId,213,0,0);
            final int state = SciXBuffer.XBufGetFiledIntX(EvntId,105,0,0);
            // 显示群成员昵称
            final String myDisplayName = SciXBuffer.XBufGetFiledStrX(EvntId, 220, 0, null);

            LogApi.i(PUBGROUP_LOG, "--------------------sciGroupCbQueryGrpRsp group info----------------------------------------");
            LogApi.i(PUBGROUP_LOG, "groupName:" + groupName);
            LogApi.i(PUBGROUP_LOG, "groupNumber:" + groupNumber);
            LogApi.i(PUBGROUP_LOG, "groupUrl:" + groupUrl);
            LogApi.i(PUBGROUP_LOG, "groupId:" + groupId);
            LogApi.i(PUBGROUP_LOG, "description:" + description);
            LogApi.i(PUBGROUP_LOG, "creator:" + creator);
            LogApi.i(PUBGROUP_LOG, "creatTime:" + creatTime);
            LogApi.i(PUBGROUP_LOG, "bulletin:" + bulletin);
            LogApi.i(PUBGROUP_LOG, "eTag:" + eTag);
            LogApi.i(PUBGROUP_LOG, "permit:" + permit);
            LogApi.i(PUBGROUP_LOG, "state:" + state);
            LogApi.i(PUBGROUP_LOG, "--------------------sciGroupCbQueryGrpRsp group info end----------------------------------------");
            // myDisplayName, read above at index 0, is the only display name in this reply; the
            // member loop applies it only to the logged-in user's row.
            switch (state){
                case PUBGROUP_GROUP_STATE_ADD:
                case PUBGROUP_GROUP_STATE_UPDATE:
                    PubGroup pubGroup = new PubGroup();
                    pubGroup.setName(groupName);
                    pubGroup.setNumber(groupNumber);
                    pubGroup.setGroupId(groupId);
                    pubGroup.setCreator(creator);
                    pubGroup.setDescription(description);
                    pubGroup.setCreateTime(creatTime);
                    pubGroup.setBulletin(bulletin);
                    pubGroup.setPermitType(permit);
                    pubGroup.seteTag(eTag);
                    pubGroup.setGroupUrl(groupUrl);

                    // Upsert of the group row: isGroupExist chooses between update and insert, and
                    // in both cases the URL is passed alongside the PubGroup.
                    if (PubGroupTable.getInstance().isGroupExist(groupId)) {
                        LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp update pubGroup");
                        PubGroupTable.getInstance().updateGroupInfo(pubGroup,groupUrl);
                    } else {
                        LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp insert pubGroup");
                        PubGroupTable.getInstance().insertPubGroupInfo(pubGroup,groupUrl);
                    }
                    
                    // Members listed in this reply are upserted one by one. Rows for members that
                    // are not listed are left untouched here.
                    int memberCount = SciXBuffer.XBufGetFiledIntX(EvntId, 219, 0, 0);
                    LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp memberCount" + memberCount);
                    for(int index=0;index<memberCount;index++) {
                        String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId, 221, index, null);
                        boolean isOwner = SciXBuffer.XBufGetFiledBoolX(EvntId, 231, index, false);
                        int status = SciXBuffer.XBufGetFiledIntX(EvntId, 230, index, 0);

                        LogApi.i(PUBGROUP_LOG, "memberUri:" + memberUri +
                                " isOwner:" + isOwner +
                                " status:" + status);

                        MemberInfo memberInfo = new MemberInfo();
                        memberInfo.setUri(memberUri);
                        memberInfo.setIsOwner(isOwner);
                        memberInfo.setStatus(status);
                        
                        // 显示群成员昵称
                        if (PubGroupDatabaseHelper.isSupportHaige) {
                            // compareUri decides whether the member is the logged-in user, so URI
                            // equality follows the library's rules rather than plain
                            // String.equals.
                            if (SciCfg.compareUri(memberUri, LoginApi.getCurUserName())) {
                                memberInfo.setMyDisplayName(myDisplayName);
                            } else if (PubGroupMappingTable.getInstance().isMemberExist(groupId, memberUri)) {
                                memberInfo.setMyDisplayName(PubGroupMappingTable.getInstance()
                                        .getMemberInfoByGroupUriAndContactUri(groupId, memberUri).getMyDisplayName());
                            }
                        }
                        // Member upsert: an existing row is updated with the new status and owner
                        // flag, and an unknown member is inserted.
                        if (PubGroupMappingTable.getInstance().isMemberExist(groupId, memberUri)) {
                            LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp update memberInfo");
                            PubGroupMappingTable.getInstance().updateMmember(groupId, memberInfo);
                        } else {
                            LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp insert memberInfo");
                            PubGroupMappingTable.getInstance().insertMmember(groupId, memberInfo);
                        }
                    }
                    break;
                // Removes the group row and every member row for that id, the same cleanup as the
                // self-deleted, dismiss-ack and exit-ack paths.
                case PUBGROUP_GROUP_STATE_DELETE:
                	LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp EN_GROUP_STATE_DELETE");
                    PubGroupTable.getInstance().deleteGroup(groupId);
                    PubGroupMappingTable.getInstance().deleteAllMmemberByGroupUri(groupId);
                    break;
            }

            // Sent for both upserts and deletes; receivers use PARAM_PUBGROUP_GROUP_STATE to tell
            // which one happened.
            final Intent intent = new Intent(EVENT_PUBGROUP_GROUP_INFO_CHANGED);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_STATE,state);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID,groupId);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_URL,groupUrl);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbQueryGrpFinish");
            return 0;
        }

        // Presence change of a member. Nothing is stored; the group id, member URI and state are
        // only forwarded.
        @Override
        public int sciGroupCbMemberStateChanged(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberStateChanged evntId is null");
                return 1;
            }
            final String groupId  = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId, 221, 0, null);
            final int state = SciXBuffer.XBufGetFiledIntX(EvntId, 232, 0, 0);

            LogApi.i(PUBGROUP_LOG, "memberUri:" + memberUri + " groupId:" + groupId + " state:" + state);
            final Intent intent = new Intent(EVENT_PUBGROUP_MEMBER_STATE_CHANGED);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID,groupId);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_STATE, state);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbMemberStateChanged");
            return 0;

        }

        // A member left. Only that member's row is deleted; the group row and the other member
        // rows stay.
        @Override
        public int sciGroupCbMemberLeft(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberLeft evntId is null");
                return 1;
            }
            final String groupId  = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId, 206, 0, null);
            final String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId, 221, 0, null);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberLeft groupUri:" + groupId
                    + " memberUri:" + memberUri + " groupName:" + groupName);
            // The row is keyed by group id and member URI, the same pair used to insert it in
            // sciGroupCbMemberEntered.
            PubGroupMappingTable.getInstance().deleteMmember(groupId, memberUri);
            final Intent intent = new Intent(EVENT_PUBGROUP_MEMBER_LEAVE);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME,groupName);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbMemberLeft");
            return 0;
        }

        // Someone asked to join a group this user manages. The group URL and id are forwarded
        // because acceptJoinReq and rejectJoinReq take them, together with the member URI, to
        // answer the request.
        @Override
        public int sciGroupCbJoinGrpRequestIncoming(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbJoinGrpRequestIncoming evntId is null");
                return 1;
            }
            final String groupUrl = SciXBuffer.XBufGetFiledStrX(EvntId, 202, 0, null);
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId, 206, 0, null);
            final String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId, 221, 0, null);
            final String detailInfo = SciXBuffer.XBufGetFiledStrX(EvntId, 214, 0, null);

            LogApi.i(PUBGROUP_LOG, "groupUrl:" + groupUrl + " groupId:" + groupId + " memberUri:" + memberUri
                    + " groupName:" + groupName +" detailInfo" + detailInfo);
            final Intent intent = new Intent(EVENT_PUBGROUP_JOIN_INCOMING);
            intent.putExtra(PARAM_PUBGROUP_GROUP_URL, groupUrl);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberUri);
            intent.putExtra(PARAM_PUBGROUP_DETAIL_INFO, detailInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbJoinGrpRequestIncoming");
            return 0;
        }

        // A member entered a group. The row is upserted with the status and owner flag from the
        // event before the broadcast.
        @Override
        public int sciGroupCbMemberEntered(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberEntered evntId is null");
                return 1;
            }
            final String groupId  = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId, 206, 0, null);
            final String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId, 221, 0, null);
            final int status = SciXBuffer.XBufGetFiledIntX(EvntId, 230, 0, 0);
            final boolean isOwner = SciXBuffer.XBufGetFiledBoolX(EvntId, 231, 0, false);
            
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberEntered groupId:" + groupId
                    + " memberUri:" + memberUri + " groupName:" + groupName);
            MemberInfo memberInfo = new MemberInfo();
            memberInfo.setUri(memberUri);
            memberInfo.setStatus(status);
            memberInfo.setIsOwner(isOwner);
            // Without this existence check, a repeated enter event would insert a second row for
            // the same member.
            boolean isExist = PubGroupMappingTable.getInstance().isMemberExist(groupId, memberUri);
            if(true == isExist){
                LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberEntered update member");
                PubGroupMappingTable.getInstance().updateMmember(groupId, memberInfo);
            }else{
                LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberEntered insert member");
                PubGroupMappingTable.getInstance().insertMmember(groupId, memberInfo);
            }

            final Intent intent = new Intent(EVENT_PUBGROUP_MEMBER_ENTER);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbMemberEntered");
            return 0;
        }

        // Outcome of this user's request to join a group. Only the opinion is forwarded; the
        // request acknowledgement itself arrives separately as command 13 through
        // sciGroupCbCommonOptRsp.
        @Override
        public int sciGroupCbJoinGrpRsp(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbJoinGrpRsp evntId is null");
                return 1;
            }
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId, 206, 0, null);
            final int opinion = SciXBuffer.XBufGetFiledIntX(EvntId, 217, 0, 0);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbJoinGrpRsp groupName:" + groupName
                    + " groupId:" + groupId + " opinion:" + opinion);
            
            final Intent intent = new Intent(EVENT_PUBGROUP_JOIN_RESULT);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_OPINION, opinion);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbJoinGrpRsp");
            return 0;
        }

        // Answer of an invited user. The stored member list is updated before listeners hear of
        // it, so receivers that read the table already see the change.
        @Override
        public int sciGroupCbInviteMemberRsp(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbInviteMemberRsp evntId is null");
                return 1;
            }
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId, 206, 0, null);
            final String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId, 221, 0, null);
            final int opinion = SciXBuffer.XBufGetFiledIntX(EvntId, 217, 0, 0);

            // On AGREE the member is saved as an ACTIVE non-owner, updated if a row exists and
            // inserted otherwise.
            if(PUBGROUP_OPINION_AGREE == opinion){
                MemberInfo memberInfo = new MemberInfo();
                memberInfo.setUri(memberUri);
                memberInfo.setStatus(PUBGROUP_MEMBER_STATUS_ACTIVE);
                memberInfo.setIsOwner(false);

                boolean isExist = PubGroupMappingTable.getInstance().isMemberExist(groupId, memberUri);
                if(true == isExist){
                    LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbInviteMemberRsp Agree exist update member");
                    PubGroupMappingTable.getInstance().updateMmember(groupId, memberInfo);
                }else{
                    LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbInviteMemberRsp Agree no exist insert member");
                    PubGroupMappingTable.getInstance().insertMmember(groupId,memberInfo);
                }
            }else{
                //删除该user
                boolean isExist = PubGroupMappingTable.getInstance().isMemberExist(groupId, memberUri);
                if(true == isExist){
                    LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbInviteMemberRsp reject update member");
                    PubGroupMappingTable.getInstance().deleteMmember(groupId, memberUri);
                }
            }
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbInviteMemberRsp groupId:" + groupId + " groupName:" + groupName
                    + " memberUri:" + memberUri + " opinion:" + opinion);
            final Intent intent = new Intent(EVENT_PUBGROUP_INVITE_RESULT);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberUri);
            intent.putExtra(PARAM_PUBGROUP_OPINION, opinion);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbInviteMemberRsp");
            return 0;
        }

        // An invitation to join a group arrived. The URL and id are what acceptInvitation(groupId,
        // groupUrl) and rejectInvitation(groupId, groupUrl) need to answer it; the owner URI is
        // forwarded for display.
        @Override
        public int sciGroupCbGrpInvitationIncoming(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbGrpInvitationIncoming evntId is null");
                return 1;
            }
            final String groupUrl = SciXBuffer.XBufGetFiledStrX(EvntId, 202, 0, null);
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId, 206, 0, null);
            final String detailInfo = SciXBuffer.XBufGetFiledStrX(EvntId, 214, 0, null);
            final String groupOwner = SciXBuffer.XBufGetFiledStrX(EvntId, 211, 0, null);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbGrpInvitationIncoming groupUrl:" + groupUrl + " groupId:" + groupId
                    + " groupName:" + groupName + " detailInfo:" + detailInfo + " groupOwner:" + groupOwner);
            final Intent intent = new Intent(EVENT_PUBGROUP_INVITE_INCOMING);
            intent.putExtra(PARAM_PUBGROUP_GROUP_URL,groupUrl);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID,groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME,groupName);
            intent.putExtra(PARAM_PUBGROUP_DETAIL_INFO,detailInfo);
            intent.putExtra(PARAM_PUBGROUP_OWNER_URI,groupOwner);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbGrpInvitationIncoming");
            return 0;
        }

        // A group this user belongs to was dismissed. The group row is deleted before the
        // broadcast is sent.
        @Override
        public int sciGroupCbGrpDismissed(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbGrpDismissed evntId is null");
                return 1;
            }
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String groupName = SciXBuffer.XBufGetFiledStrX(EvntId, 206, 0, null);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbGrpDismissed groupId:" + groupId
                    + " groupName" + groupName);
            final Intent intent = new Intent(EVENT_PUBGROUP_GROUP_DISMISSED);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID,groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME,groupName);
            PubGroupTable.getInstance().deleteGroup(groupId);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbGrpDismissed");
            return 0;
        }

        // Ownership of a group moved to another user. This push is only forwarded, while the
        // acknowledgement of this user's own transfer (command 9) updates the administrator in
        // PubGroupTable.
        @Override
        public int sciGroupCbOwnerTransfered(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbOwnerTransfered evntId is null");
                return 1;
            }
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String ownerUri = SciXBuffer.XBufGetFiledStrX(EvntId, 211, 0, null);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbOwnerTransfered groupId:" + groupId
                    + " ownerUri:" + ownerUri);
            final Intent intent = new Intent(EVENT_PUBGROUP_OWNER_TRANSFERED);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID,groupId);
            intent.putExtra(PARAM_PUBGROUP_OWNER_URI,ownerUri);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbOwnerTransfered");
            return 0;
        }

        // Acknowledgement for most single requests. The command type picks the handler: command 1
        // gets its own create reply, and the listed commands go to procCommonOperateEvent. An
        // unknown type returns 1 and sends no broadcast.
        @Override
        public int sciGroupCbCommonOptRsp(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbCommonOptRsp evntId is null");
                return 1;
            }
            final String groupId = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
            final String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId, 221, 0, null);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbCommonOptRsp groupId:" + groupId
                    + " memberUri:" + memberUri);
            // The command field decides the path; procCommonOperateEvent reads it again to choose
            // the table update and the broadcast action.
            final int cmdType = SciXBuffer.XBufGetFiledIntX(EvntId, 101, 0, 0);
            // Starts at 1 so the default branch reports failure; both handlers return 0.
            int rst = 1;
            switch (cmdType) {
                case 1: // create group
                    rst = procCreatGroupEvent(EvntId);
                    break;
                case 2: // modify group name
                case 3: // modify group description
                case 4: // modify group bulletin
                case 5: // modify group permit
                case 7: // dismiss group
                case 9: // transfer owner
                case 11: // accept admin invite
                case 12: // reject admin invite
                case 13: // join group
                case 17: // exit group
                    // For these commands the member URI is not added to the intent; the
                    // display-name and user-URI extras are still added when they are present.
                    rst = procCommonOperateEvent(EvntId, false);
                    break;
                case 10: // invite member
                case 14: // accept join request
                case 15: // reject join request
                case 16: // delete member
                case 18: // modify my display name
                    // For these commands PARAM_PUBGROUP_MEMBER_URI is added to the reply intent,
                    // since each one concerns a specific member.
                    rst = procCommonOperateEvent(EvntId, true);
                    break;
                default:
                    LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbCommonOptRsp unknow event type!");
                    break;
            }
            return rst;
        }

        // Reply to a combined group-info change. The group is identified by URL and mapped back to
        // the local id through PubGroupTable, and that id is what listeners receive.
        @Override
        public int sciGroupCbModifyGroupInfoRsp(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG,"PubGroupApi sciGroupCbModifyGroupInfoRsp EvntId is null");
                return 1;
            }
            long resultCode = SciXBuffer.XBufGetFiledLongX(EvntId, 103, 0, 0);
            String groupUrl = SciXBuffer.XBufGetFiledStrX(EvntId,202,0,null);
            String groupId = PubGroupTable.getInstance().getGroupUriByGroupUrl(groupUrl);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbSearchGrpRsp resultCode:" + resultCode);
            if(resultCode == PUBGROUP_RESULT_CODE_ERR_NO){
                String groupName = SciXBuffer.XBufGetFiledStrX(EvntId,206,0,null);
                String description = SciXBuffer.XBufGetFiledStrX(EvntId,209,0,null);
                String bulletin = SciXBuffer.XBufGetFiledStrX(EvntId,210,0,null);
                int permit  = SciXBuffer.XBufGetFiledIntX(EvntId,213,0,0);
                // Only fields present in the reply are written: a null name, description or
                // bulletin leaves the stored value unchanged.
                if(groupName != null){
                    PubGroupTable.getInstance().updateGroupName(groupId, groupName);
                }

                if(description != null){
                    PubGroupTable.getInstance().updateDescription(groupId,description);
                }

                if(bulletin != null){
                    PubGroupTable.getInstance().updateBulletin(groupId,bulletin);
                }

                // Values outside 0..2 skip the permit update; for example 3 leaves the stored
                // permit as it was.
                if(permit >=0 && permit<=2){
                    PubGroupTable.getInstance().updatePermitType(groupId,permit);
                }
            }

            final Intent intent = new Intent(EVENT_PUBGROUP_MODIFY_GROUP_INFO_RSP);
            intent.putExtra(PARAM_PUBGROUP_RESULT_CODE,resultCode);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID,groupId);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbModifyGroupInfoRsp");
            return 0;
        }

        // Reply to create with members. On success each listed member becomes a
        // MemberAddFailResult of URI and fail text, and the list is attached as Serializable; on
        // failure no list is attached. Result, URL and cookie are always sent.
        @Override
        public int sciGroupCbCreateGrpWithMemberRsp(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(PUBGROUP_LOG,"PubGroupApi sciGroupCbCreateGrpWithMemberRsp EvntId is null");
                return 1;
            }
            long resultCode = SciXBuffer.XBufGetFiledLongX(EvntId, 103, 0, 0);
            String groupUrl = SciXBuffer.XBufGetFiledStrX(EvntId, 202, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId, 100, 0, 0);
            // Stays null on failure, which is what leaves the list extra off the intent below.
            List<MemberAddFailResult> memberAddFailArray = null;

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbCreateGrpWithMemberRsp resultCode:" + resultCode);
            if(resultCode == PUBGROUP_RESULT_CODE_ERR_NO){
                memberAddFailArray = new ArrayList<MemberAddFailResult>();
                int memberCount = SciXBuffer.XBufGetFiledIntX(EvntId, 219, 0, 0);
                LogApi.i(PUBGROUP_LOG, "sciGroupCbCreateGrpWithMemberRsp memberCount" + memberCount);
                for (int index = 0; index < memberCount; index++) {
                    String memberUri = SciXBuffer.XBufGetFiledStrX(EvntId, 221, index, null);
                    String failInfo = SciXBuffer.XBufGetFiledStrX(EvntId, 214, index, null);

                    LogApi.i(PUBGROUP_LOG, "memberUri:" + memberUri + " failInfo:" + failInfo);
                    MemberAddFailResult memberAddFailInfo = new MemberAddFailResult();
                    memberAddFailInfo.setUri(memberUri);
                    memberAddFailInfo.setFailInfo(failInfo);
                    memberAddFailArray.add(memberAddFailInfo);
                }
            }
            final Intent intent = new Intent(EVENT_PUBGROUP_CREATE_GROUP_WITH_MEMBER_RSP);
            intent.putExtra(PARAM_PUBGROUP_RESULT_CODE, resultCode);
            intent.putExtra(PARAM_PUBGROUP_GROUP_URL, groupUrl);
            intent.putExtra(PARAM_PUBGROUP_COOKIE, cookie);
            if(memberAddFailArray != null)
                intent.putExtra(PARAM_PUBGROUP_ADD_MEMBER_FAIL_ARRAY, (Serializable)memberAddFailArray);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbCreateGrpWithMemberRsp");
            return 0;
        }

    };
    /**
     * Must run once before anything else in this class. Order: store the Context, register the
     * callback, open the per-user database, create both table singletons, listen for login
     * changes, then call SciGroup.initial.
     */
    public static void init(Context context) {
        mContext = context;
        // The callback is registered before SciGroup.initial, so it is in place when
        // initialization runs.
        SciGroupCb.setGroupCallBack(sciGroupCallBack);
        // The database name is derived exactly as in LoginStatusChangedReceiver, so init and later
        // logins reach the same file for the same user.
        String user_name = LoginApi.getLastUserName();
        String encrypt_user_name = user_name + "_PubGroupDatabase";
        String database_name = SciSys.encryptData(encrypt_user_name) + ".db";
        PubGroupDatabaseHelper pubGroupDatabaseHelper = PubGroupDatabaseHelper.getInstance(context, database_name);

        // The tables are created here with createInstance; later logins only swap their helper
        // with setHelper.
        PubGroupTable.createInstance(pubGroupDatabaseHelper);
        PubGroupMappingTable.createInstance(pubGroupDatabaseHelper);

        // Listens on the local broadcast action used by the login module; the receiver reads its
        // new_status extra.
        LocalBroadcastManager.getInstance(context).registerReceiver(LoginStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        // A failed SciGroup.initial is only logged. init returns nothing, so callers cannot see
        // the failure.
        int ret = SciGroup.initial();
        if (ret != 0) {
            LogApi.e(PUBGROUP_LOG, "SciGroup.initial failed");
        }
    }

    /**
     * Releases the native group service through SciGroup.destroy; the login receiver and table
     * bindings set up in init are not touched here.
     */
    public static void destroy(){
    	SciGroup.destroy();
    }

    /**
     * Passes the value to SciGroup and returns 0 whatever that call does. For
     * SUPPORT_PRIVATE_GROUP, any non-null value other than "0" (for example "1") turns on
     * PubGroupDatabaseHelper.isSupportHaige; "0" or null leaves the flag as it was, since this
     * method never sets it back to false.
     */
    public static int setConfig(int majorType, int minorType, String configValue){
        LogApi.i(PUBGROUP_LOG, "setConfig majorType:" + majorType + " minorType:" + minorType
                + " configValue" + configValue);
        if (PUBGROUP_CFG_MAJOR_SUPPORT_PRIVATE_GROUP == majorType && null != configValue && !"0".equals(configValue)) {
            PubGroupDatabaseHelper.isSupportHaige = true;
        }
        SciGroup.setCfgValue(majorType, minorType, configValue);
        return 0;
    }

    /**
     * Read straight from SciGroup; no local cache is involved.
     */
    public static String getConfig(int majorType, int minorType){
        LogApi.i(PUBGROUP_LOG, "getConfig majorType:" + majorType + " minorType:" + minorType);
        return SciGroup.getCfgValue(majorType, minorType);
    }

    /**
     * Creates a group without initial members. A null name returns 1 without a request; otherwise
     * SciGroup's status is returned, and the outcome arrives through the case labelled create
     * group in sciGroupCbCommonOptRsp as EVENT_PUBGROUP_CREATE_GROUP_RSP.
     */
    public static int create(final String name, final String description, final String bulletin,
            final int permitType, final long cookie){
        LogApi.i(PUBGROUP_LOG, "create name:" + name + " description:" + description + " bulletin" + bulletin
                + " permitType:" + permitType);
        if(name == null){
            LogApi.e(PUBGROUP_LOG,"create name is null.");
            return 1;
        }
        return SciGroup.createGroup(name, description, bulletin, permitType, 0, 0);
    }
    
    /**
     * Reads the group from the local table only; no server request is sent. Whatever the table
     * returns, null included, is handed back, and the logging happens only when a group was found.
     */
    public static PubGroup queryGroupInfo(final String groupId) {
        LogApi.i(PUBGROUP_LOG, "queryGroupInfo : groupId:" + groupId);
        PubGroup pubGroup = PubGroupTable.getInstance().getPubGroupInfo(groupId);
        if (null != pubGroup) {
            LogApi.i(PUBGROUP_LOG, "---------group begin----------------------");
            LogApi.i(PUBGROUP_LOG, "groupId:" + pubGroup.getGroupId());
            LogApi.i(PUBGROUP_LOG, "number:" + pubGroup.getNumber());
            LogApi.i(PUBGROUP_LOG, "name:" + pubGroup.getName());
            LogApi.i(PUBGROUP_LOG, "eTag:" + pubGroup.geteTag());
            LogApi.i(PUBGROUP_LOG, "Description:" + pubGroup.getDescription());
            LogApi.i(PUBGROUP_LOG, "Bulletin:" + pubGroup.getBulletin());
            LogApi.i(PUBGROUP_LOG, "---------group end-------------------");
        }
        return pubGroup;
    }
    
    /**
     * <br>功能简述: 获取群组列表
     * <br>功能详细描述:从本地数据库获取群组列表，登录后首次调用时向服务器请求群列表进行比对更新
     * <br>注意:
     */
    public static List<PubGroupSummary> getGroupList() {
        // Builds summaries from the local table and, when isGetGroupListFromServer is false, also
        // sends each group's id, URL, name, eTag and number to SciGroup.getGroupList. It returns
        // null if the buffer cannot be created or no local groups exist.
        long zBufId = SciXBuffer.XBufCreate("getGroupList");
        if (0 == zBufId) {
            LogApi.e(PUBGROUP_LOG, "getGroupList : zBufId is null!");
            return null;
        }
        List<PubGroupSummary> pubGroupSummaryList = null;
        // The table's list is used for both the returned summaries and the server buffer, so both
        // reflect the same local snapshot.
        List<PubGroup> pubGroupList = PubGroupTable.getInstance().getPubGroupList();
        LogApi.i(PUBGROUP_LOG, "getGroupList : group count:" + pubGroupList.size());
        // With no local groups the method returns null rather than an empty list, but the server
        // request below is still sent, with a count of 0.
        if (pubGroupList.size() > 0) {
            pubGroupSummaryList = new ArrayList<PubGroupSummary>();
            for (int index = 0; index < pubGroupList.size(); index++) {
                // Five fields are appended per group in a fixed order, so entry i of each field
                // belongs to group i; two groups give two entries for each field.
                SciXBuffer.XBufAddStr(zBufId, 205, pubGroupList.get(index).getGroupId());
                SciXBuffer.XBufAddStr(zBufId, 202, pubGroupList.get(index).getGroupUrl());
                SciXBuffer.XBufAddStr(zBufId, 206, pubGroupList.get(index).getName());
                SciXBuffer.XBufAddStr(zBufId, 203, pubGroupList.get(index).geteTag());
                SciXBuffer.XBufAddStr(zBufId, 204, pubGroupList.get(index).getNumber());
                LogApi.i(PUBGROUP_LOG, "---------getGroupList group index:" + index + "----------------------");
                LogApi.i(PUBGROUP_LOG, "groupId:" + pubGroupList.get(index).getGroupId());
                LogApi.i(PUBGROUP_LOG, "number:" + pubGroupList.get(index).getNumber());
                LogApi.i(PUBGROUP_LOG, "name:" + pubGroupList.get(index).getName());
                LogApi.i(PUBGROUP_LOG, "eTag:" + pubGroupList.get(index).geteTag());
                LogApi.i(PUBGROUP_LOG, "Description:" + pubGroupList.get(index).getDescription());
                LogApi.i(PUBGROUP_LOG, "Bulletin:" + pubGroupList.get(index).getBulletin());
                LogApi.i(PUBGROUP_LOG, "groupUrl:" + pubGroupList.get(index).getGroupUrl());
                LogApi.i(PUBGROUP_LOG, "---------getGroupList group index:" + index + " end-------------------");
                // Summaries copy only id, name, number, description and bulletin; URL and eTag are
                // used only in the server buffer.
                PubGroupSummary pubGroup = new PubGroupSummary();
                pubGroup.setGroupId(pubGroupList.get(index).getGroupId());
                pubGroup.setName(pubGroupList.get(index).getName());
                pubGroup.setNumber(pubGroupList.get(index).getNumber());
                pubGroup.setDescription(pubGroupList.get(index).getDescription());
                pubGroup.setBulletin(pubGroupList.get(index).getBulletin());
                pubGroupSummaryList.add(pubGroup);
            }
        }
        // 查询的时候，如果群消息数据库中现有的是从本地客户端查询的就需要去服务器查询群列表比对更新一次
        if (!isGetGroupListFromServer) {
            // The count is appended after all the group entries, and the buffer is deleted after
            // SciGroup.getGroupList returns.
            SciXBuffer.XBufAddInt(zBufId, 201, pubGroupList.size());
            SciGroup.getGroupList(0, zBufId);
            SciXBuffer.XBufDelete(zBufId);
            // Set back to true, so later calls read locally only until the next login clears the
            // flag.
            isGetGroupListFromServer = true;
        }
        return pubGroupSummaryList;
    }

    /**
     * <br>功能简述: 搜索群组
     * <br>功能详细描述:向服务器发起按照给定条件搜索群组
     * <br>注意:
     * @param startPage 分页搜索时的起始位置
     * @param pageSize 分页搜索时每页的条数
     * @param searchType 搜索的类型,参考PUBGROUP_SEARCH_KEY_BY_NAME，PUBGROUP_SEARCH_KEY_BY_ID 和 PUBGROUP_SEARCH_KEY_BY_ALL
     * @param value 搜索的内容
     * @return 0表示成功，其他失败。
     */
    public static int searchGroup (final int startPage,final int pageSize,final int searchType,
            final String value,final long cookie) {
        // Starts at 1 so an unknown searchType returns failure without a request. By name sends
        // (0, value, 0), by id sends EN_SCI_CGS_PARAM_GROUP_URI in both key positions, and by all
        // sends (0, value, 2); the reply comes back through sciGroupCbSearchGrpRsp with the same
        // cookie.
        int rst = 1;
        LogApi.i(PUBGROUP_LOG, "searchGroup startPage:" + startPage + "pageSize" + pageSize
                + " searchType:" + searchType + " value:" + value);
        switch(searchType){
            case PUBGROUP_SEARCH_KEY_BY_NAME:
                rst = SciGroup.searchGrp(startPage, pageSize, 0, value, 0, cookie);
                break;
            case PUBGROUP_SEARCH_KEY_BY_ID:
                rst = SciGroup.searchGrp(startPage, pageSize, EN_SCI_CGS_PARAM_GROUP_URI, value, EN_SCI_CGS_PARAM_GROUP_URI,cookie);
                break;
            case PUBGROUP_SEARCH_KEY_BY_ALL:
                rst = SciGroup.searchGrp(startPage,pageSize,0,value,2,cookie);
                break;
            default:
                LogApi.e(PUBGROUP_LOG,"searchGroup invalid searchType:" + searchType);
                break;
        }
        return rst;
    }

    /**
     * <br>功能简述: 接受管理员邀请,并加入群组
     * <br>功能详细描述: 同意管理员的加入群组邀请
     * <br>注意: 调用后在通知中获取结果
     * @param groupId 群组的id
     * @return 0表示成功，其他失败。
     */
    public static int acceptInvitation(final String groupId) {
        // Accepts an invitation by id alone, passing null for the URL; the two-argument overload
        // passes the URL. The outcome arrives as command 11, EVENT_PUBGROUP_ACCEPT_INVITATION_RSP.
        LogApi.i(PUBGROUP_LOG, "acceptInvitation groupId:" + groupId);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"acceptInvitation groupId is null.");
            return 1;
        }
        return SciGroup.acceptAdminInvite(null, groupId, 0);
    }

    /**
     * <br>功能简述: 拒绝管理员的邀请
     * <br>功能详细描述: 拒绝管理员的加入群组邀请
     * <br>注意: 调用后在通知中获取结果
     * @param groupId 群组的id
     * @return 0表示成功，其他失败。
     */
    public static int rejectInvitation(final String groupId) {
        // Rejects an invitation by id alone, with a null URL; the outcome arrives as command 12,
        // EVENT_PUBGROUP_REJECT_INVITATION_RSP.
        LogApi.i(PUBGROUP_LOG, "rejectInvitation groupId:" + groupId);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"rejectInvitation groupId is null.");
            return 1;
        }
        return SciGroup.rejectAdminInvite(null, groupId, 0);
    }

    /**
     * <br>功能简述: 申请加入群组被同意
     * <br>功能详细描述: 将想要加入群组的用户申请同意
     * <br>注意: 调用后在通知中获取结果
     * @param uri 想要加入群组的用户
     * @param groupId 群组id
     * @return 0表示成功，其他失败。
     */
    public static int acceptJoinReq(final String uri, final String groupId) {
        // Both the group id and the requesting user's URI must be non-null, or 1 is returned
        // without a request. The reply is command 14 and carries the member URI.
        LogApi.i(PUBGROUP_LOG, "acceptJoinReq groupId:" + groupId + " uri" + uri);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"acceptJoinReq groupId is null.");
            return 1;
        }
        if(uri == null){
            LogApi.e(PUBGROUP_LOG,"acceptJoinReq uri is null.");
            return 1;
        }
        return SciGroup.acceptJoinRequest(null, groupId, uri, 0);
    }

    /**
     * <br>功能简述: 申请加入群组被拒绝
     * <br>功能详细描述: 将想要加入群组的用户申请拒绝
     * <br>注意: 调用后在通知中获取结果
     * @param uri 想要加入群组的用户
     * @param groupId 群组id
     * @return 0表示成功，其他失败。
     */
    public static int rejectJoinReq(final String uri, final String groupId) {
        // Same checks as acceptJoinReq; the reply is command 15,
        // EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP, with the member URI.
        LogApi.i(PUBGROUP_LOG, "rejectJoinReq groupId:" + groupId + " uri" + uri);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"rejectJoinReq groupId is null.");
            return 1;
        }
        if(uri == null){
            LogApi.e(PUBGROUP_LOG,"rejectJoinReq uri is null.");
            return 1;
        }
        return SciGroup.rejectJoinRequest(null, groupId, uri, 0);
    }

    /**
     * <br>功能简述: 接受管理员邀请,并加入群组
     * <br>功能详细描述: 同意管理员的加入群组邀请
     * <br>注意: 调用后在通知中获取结果
     * @param groupId 群组id
     * @param groupUrl 群组的url
     * @return 0表示成功，其他失败。
     */
    public static int acceptInvitation(final String groupId, final String groupUrl) {
        // Like the one-argument accept, but the URL from the invitation broadcast must also be
        // non-null and is sent along with the id.
        LogApi.i(PUBGROUP_LOG, "acceptInvitation groupId:" + groupId + " groupUrl:" + groupUrl);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"acceptInvitation groupId is null.");
            return 1;
        }
        if(groupUrl == null){
            LogApi.e(PUBGROUP_LOG,"acceptInvitation groupUrl is null.");
            return 1;
        }
        return SciGroup.acceptAdminInvite(groupUrl, groupId, 0);
    }

    /**
     * <br>功能简述: 拒绝管理员的邀请
     * <br>功能详细描述: 拒绝管理员的加入群组邀请
     * <br>注意: 调用后在通知中获取结果
     * @param groupId 群组id
     * @param groupUrl 群组的url
     * @return 0表示成功，其他失败。
     */
    public static int rejectInvitation(final String groupId, final String groupUrl) {
        // The URL-carrying variant of rejectInvitation; a null id or URL returns 1 without a
        // request.
        LogApi.i(PUBGROUP_LOG, "rejectInvitation groupId:" + groupId + " groupUrl:" + groupUrl);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"rejectInvitation groupId is null.");
            return 1;
        }
        if(groupUrl == null){
            LogApi.e(PUBGROUP_LOG,"rejectInvitation groupUrl is null.");
            return 1;
        }
        return SciGroup.rejectAdminInvite(groupUrl, groupId, 0);
    }

    /**
     * <br>功能简述: 申请加入群组被同意
     * <br>功能详细描述: 将想要加入群组的用户申请同意
     * <br>注意: 调用后在通知中获取结果
     * @param uri 想要加入群组的用户
     * @param groupId 群组id
     * @param groupUrl 群组的url
     * @return 0表示成功，其他失败。
     */
    public static int acceptJoinReq(final String uri, final String groupId, final String groupUrl) {
        // Three checks in order: id, URI, then URL; the first null one returns 1.
        LogApi.i(PUBGROUP_LOG, "acceptJoinReq groupId:" + groupId + " uri" + uri + " groupUrl:" + groupUrl);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"acceptJoinReq groupId is null.");
            return 1;
        }
        if(uri == null){
            LogApi.e(PUBGROUP_LOG,"acceptJoinReq uri is null.");
            return 1;
        }
        if(groupUrl == null){
            LogApi.e(PUBGROUP_LOG,"acceptJoinReq groupUrl is null.");
            return 1;
        }
        return SciGroup.acceptJoinRequest(groupUrl, groupId, uri, 0);
    }

    /**
     * <br>功能简述: 申请加入群组被拒绝
     * <br>功能详细描述: 将想要加入群组的用户申请拒绝
     * <br>注意: 调用后在通知中获取结果
     * @param uri 想要加入群组的用户
     * @param groupId 群组id
     * @param groupUrl 群组的url
     * @return 0表示成功，其他失败。
     */
    public static int rejectJoinReq(final String uri, final String groupId, final String groupUrl) {
        // The URL-carrying variant of rejectJoinReq, with the same three checks in the same order
        // as acceptJoinReq.
        LogApi.i(PUBGROUP_LOG, "rejectJoinReq groupId:" + groupId + " uri" + uri + " groupUrl:" + groupUrl);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"rejectJoinReq groupId is null.");
            return 1;
        }
        if(uri == null){
            LogApi.e(PUBGROUP_LOG,"rejectJoinReq uri is null.");
            return 1;
        }
        if(groupUrl == null){
            LogApi.e(PUBGROUP_LOG,"rejectJoinReq groupUrl is null.");
            return 1;
        }
        return SciGroup.rejectJoinRequest(groupUrl, groupId, uri, 0);
    }

    /**
     * <br>功能简述: 解散群组
     * <br>功能详细描述: 只有管理员有权限执行解散群组
     * <br>注意: 调用后在通知中获取结果
     * @param groupId 群组id
     * @return 0表示成功，其他失败。
     */
    public static int dismiss(final String groupId) {
        // The URL is looked up in the local table, so a group that is not stored locally returns 1
        // without a request. On success the acknowledgement (command 7) deletes the group and its
        // member rows.
        LogApi.i(PUBGROUP_LOG, "dismiss");
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"dismiss groupId is null.");
            return 1;
        }
        String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
        if(groupUrl == null){
            LogApi.e(PUBGROUP_LOG,"dismiss groupUrl is null.");
            return 1;
        }
        // The id goes in an extra buffer under EN_SCI_CGS_PARAM_GROUP_URI; if the buffer cannot be
        // created, the 0 handle is passed on and no id is added.
        long extParam = SciXBuffer.XBufCreate("dismiss");
        if (0 != extParam) {
            SciXBuffer.XBufAddStr(extParam, EN_SCI_CGS_PARAM_GROUP_URI, groupId);
        }
        LogApi.i(PUBGROUP_LOG, "dismiss groupUrl:" + groupUrl);
        return SciGroup.dismissGrp(groupUrl, extParam, 0);
    }

    /**
     * Handles the create acknowledgement (command 1). It forwards URL, result and cookie under
     * EVENT_PUBGROUP_CREATE_GROUP_RSP and writes nothing to the tables.
     */
    private static int procCreatGroupEvent(long evnId) {
        /* 获取RESULT */
        final long resultCode = SciXBuffer.XBufGetFiledLongX(evnId,103,0,0);
        final long cookie = SciXBuffer.XBufGetFiledLongX(evnId,100,0,0);
        final String groupUrl = SciXBuffer.XBufGetFiledStrX(evnId, 202, 0, null);

        LogApi.i(PUBGROUP_LOG, "procCreatGroupEvent resultCode:" + resultCode + " groupUrl:" + groupUrl);
        final Intent intent = new Intent(EVENT_PUBGROUP_CREATE_GROUP_RSP);
        intent.putExtra(PARAM_PUBGROUP_GROUP_URL,groupUrl);
        intent.putExtra(PARAM_PUBGROUP_RESULT_CODE,resultCode);
        intent.putExtra(PARAM_PUBGROUP_COOKIE, cookie);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LogApi.i(PUBGROUP_LOG, "PubGroupApi sent creat group rsp");
        return 0;
    }

    /**
     * Applies the local table change for a successful command, then broadcasts the action from
     * getEventName with group id, result and cookie. Failed commands write nothing but are still
     * broadcast with their result code.
     */
    private static int procCommonOperateEvent(final long evnId, final boolean withMemberUri){
        final int cmdType = SciXBuffer.XBufGetFiledIntX(evnId, 101, 0, 0);
        final long resultCode = SciXBuffer.XBufGetFiledLongX(evnId,103,0,0);
        final String groupId = SciXBuffer.XBufGetFiledStrX(evnId, 205, 0, null);
        final String memberUri = SciXBuffer.XBufGetFiledStrX(evnId, 221, 0, null);

        // Empty unless command 18 succeeds, which keeps the user-URI extra below off the other
        // replies.
        String userUri = "";
        final String memberDisplayName = SciXBuffer.XBufGetFiledStrX(evnId, 216, 0, null);
        // Being a boxed Long, the cookie reaches the Intent through the putExtra(String,
        // Serializable) overload, because Java picks it before unboxing to long.
        final Long cookie = SciXBuffer.XBufGetFiledLongX(evnId, 100, 0, 0);
        LogApi.i(PUBGROUP_LOG, "procCommonOperateEvent resultCode:" + resultCode + " groupId:" + groupId);
        switch(cmdType){
            case 2:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_MODIFY_GROUP_NAME");
                    final String groupName = SciXBuffer.XBufGetFiledStrX(evnId, 206, 0, null);
                    PubGroupTable.getInstance().updateGroupName(groupId, groupName);
                }
                break;
            case 3:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_MODIFY_GROUP_DESCRIPTION");
                    final String description = SciXBuffer.XBufGetFiledStrX(evnId,209,0,null);
                    PubGroupTable.getInstance().updateDescription(groupId, description);
                }
                break;
            case 4:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_MODIFY_GROUP_BULLETIN");
                    final String bulletin = SciXBuffer.XBufGetFiledStrX(evnId,210,0,null);
                    PubGroupTable.getInstance().updateBulletin(groupId,bulletin);
                }
                break;
            case 5:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_CGS_CMD_MODIFY_GROUP_PERMIT");
                    final int permit = SciXBuffer.XBufGetFiledIntX(evnId,213,0,0);
                    PubGroupTable.getInstance().updatePermitType(groupId,permit);
                }
                break;
            case 7:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_DISMISS_GROUP");
                    PubGroupTable.getInstance().deleteGroup(groupId);
                    PubGroupMappingTable.getInstance().deleteAllMmemberByGroupUri(groupId);
                }
                break;
            // A successful transfer stores memberUri, the new owner, as the group's administrator.
            case 9:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_TRANSFER_OWNER");
                    PubGroupTable.getInstance().updateAdministrator(groupId,memberUri);
                }
                break;
            case 16:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_DELETE_MEMBER");
                    PubGroupMappingTable.getInstance().deleteMmember(groupId, memberUri);
                }
                break;
            case 17:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_EXIT_GROUP");
                    PubGroupTable.getInstance().deleteGroup(groupId);
                    PubGroupMappingTable.getInstance().deleteAllMmemberByGroupUri(groupId);
                }
                break;
            // The user whose name changed is read from a separate field; that member's stored row
            // is fetched, its display name replaced with memberDisplayName and written back.
            case 18:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_MODIFY_MY_DISPLAY_NAME");
                    userUri = SciXBuffer.XBufGetFiledStrX(evnId, 215, 0, null);
                    MemberInfo memberInfo = new MemberInfo();
                    memberInfo = PubGroupMappingTable.getInstance().getMemberInfoByGroupUriAndContactUri(groupId, userUri);
                    memberInfo.setMyDisplayName(memberDisplayName);
                    PubGroupMappingTable.getInstance().updateMmember(groupId, memberInfo);
                }
                break;
            default:
                break;
                
        }
        // Every command that sciGroupCbCommonOptRsp sends here has an entry in getEventName, so
        // the action is not null on this path.
        final String eventName = getEventName(cmdType);
        final Intent intent = new Intent(eventName);
        intent.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID,groupId);
        intent.putExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE,resultCode);
        intent.putExtra(PubGroupApi.PARAM_PUBGROUP_COOKIE, cookie);

        // Commands that concern a member add the URI read from the event.
        if(true == withMemberUri){
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberUri);
            LogApi.i(PUBGROUP_LOG, "procCommonOperateEvent memberUri:" + memberUri);
        }
            
        // A name that is null or exactly one space is left out; an empty string "" is still added.
        if (memberDisplayName != null && !" ".equals(memberDisplayName)) {
            intent.putExtra(PARAM_PUBGROUP_MEMBER_DISPLAY_NAME, memberDisplayName);
            LogApi.i(PUBGROUP_LOG, "procCommonOperateEvent memberDisplayName:" + memberDisplayName);
        }
        
        // Uses the same key as the member URI above, so for command 18 the user URI replaces any
        // member URI already put on the intent.
        if (!"".equals(userUri)) {
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, userUri);
            LogApi.i(PUBGROUP_LOG, "procCommonOperateEvent userUri:" + userUri);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LogApi.i(PUBGROUP_LOG, "PubGroupApi sent " + eventName + " broadcast");
        return 0;
    }

    /**
     * Maps a command type to its reply action and returns null for unknown types. Commands 6 and 8
     * have no entry here, and none of the callers shown sends them.
     */
    private static String getEventName(final int cmdType){
        String eventName = null;
        LogApi.i(PUBGROUP_LOG, "getEventName cmdType:" + cmdType);
        switch(cmdType){
            case 1:
                eventName = EVENT_PUBGROUP_CREATE_GROUP_RSP;
                break;
            case 2:
                eventName = EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP;
                break;
            case 3:
                eventName = EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP;
                break;
            case 4:
                eventName = EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP;
                break;
            case 5:
                eventName = EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP;
                break;
            case 9:
                eventName = EVENT_PUBGROUP_TRANSFER_OWNER_RSP;
                break;
            case 10:
                eventName = EVENT_PUBGROUP_INVITE_MEMBER_RSP;
                break;
            case 11:
                eventName = EVENT_PUBGROUP_ACCEPT_INVITATION_RSP;
                break;
            case 12:
                eventName = EVENT_PUBGROUP_REJECT_INVITATION_RSP;
                break;
            case 13:
                eventName = EVENT_PUBGROUP_JOIN_GROUP_RSP;
                break;
            case 14:
                eventName = EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP;
                break;
            case 15:
                eventName = EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP;
                break;
            case 16:
                eventName = EVENT_PUBGROUP_DELETE_MEMBER_RSP;
                break;
            case 18:
                eventName = EVENT_PUBGROUP_MODIFY_MY_DISPLAY_NAME_RSP;
                break;
            case 17:
                eventName = EVENT_PUBGROUP_EXIT_GROUP_RSP;
                break;
            case 7:
                eventName = EVENT_PUBGROUP_DISMISS_GROUP_RSP;
                break;
            default:
                LogApi.e(PUBGROUP_LOG, "getEventName unknow cmdType:" + cmdType);
                break;
        }
        return eventName;
    }

    /**
     * <br>功能简述: 修改我在群组中的显示名称
     * <br>功能详细描述:向服务器发起用于修改我在群组中的显示名称
     * <br>注意:
     * @param groupId 群组的id
     * @param pcDispName 需要修改的显示名字
     * @return 0表示成功，其他失败。
     */
    public static int modifyMyDisplayName(final String groupId, final String pcDispName, long dwCookie){
        // A null group id returns 1; a null display name is only logged and still sent. The URL
        // comes from the local table and is passed on as the lookup returns it; the outcome
        // arrives as command 18.
        LogApi.i(PUBGROUP_LOG, "modifyMyDisplayName groupId:" + groupId + " pcDispName:" + pcDispName);
        if(groupId == null){
            LogApi.e(PUBGROUP_LOG,"groupId is null");
            return 1;
        }
        if (pcDispName == null) {
            LogApi.i(PUBGROUP_LOG,"pcDispName is null");
        }
        // get group url from group id
        String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
        
        return SciGroup.modifyMyDisplayName(groupUrl, groupId, pcDispName, dwCookie);
    }

    /**
     * <br>功能简述: 创建群组
     * <br>功能详细描述:向服务器发创建群组，同时添加成员
     * <br>注意:
     * @param name groupName 群组的名字
     * @param memberAddArray 创建时需要添加的成员
     * @return 0表示成功，其他失败。
     */
    public static int create(final String name, final String description, final String bulletin,
            final int permitType, List<MemberAddParam> memberAddArray, long cookie){
        // Creates a group and adds members in one request. A null name returns 1 before any buffer
        // is made. The member buffer is passed as the last argument to SciGroup.createGroup, and
        // SciGroup's status is returned.
        LogApi.i(PUBGROUP_LOG, "create group with member name:" + name + " description:" + description + " bulletin:" + bulletin
                + " permitType:" + permitType);
        if(name == null){
            LogApi.e(PUBGROUP_LOG,"create group with member name is null.");
            return 1;
        }

        long zBufId = SciXBuffer.XBufCreate("Group");

        // For each member the info text and the URI are appended as a pair, then the count at the
        // end. Members (u1,"") and (u2,"hi") give " ", u1, "hi", u2 and then the count 2.
        if(memberAddArray != null && memberAddArray.size()>0){
            for(int index =0;index < memberAddArray.size();index++){
                String tempStr = memberAddArray.get(index).getInfo();
                // Empty or null info becomes a single space, so each member still gets an info
                // entry and entry i of both fields belongs to member i.
                if (TextUtils.isEmpty(tempStr)) {
                    tempStr = " ";
                }
                SciXBuffer.XBufAddStr(zBufId, 3348, tempStr);
                SciXBuffer.XBufAddStr(zBufId, 3340, memberAddArray.get(index).getUri());
            }
            SciXBuffer.XBufAddInt(zBufId, 3357, memberAddArray.size());
        }

        // With no members the buffer is still passed, just without member entries or a count.
        return SciGroup.createGroup(name, description, bulletin, permitType, 0, zBufId);
    }
    
}
