package com.huawei.sci;

/**
 * Java face of the native group module; apart from initial, the operations are native methods, and
 * results come back as int codes.
 */
public class SciGroup
{
    /*****************************************************************************
    Constant Define Start
    ******************************************************************************/
    public static final int EN_GROUP_CMD_LIST_GROUP = 0;
    public static final int EN_GROUP_CMD_CREATE_GROUP = 1;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_NAME = 2;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_DESCRIPTION = 3;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_BULLETIN = 4;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_PERMIT = 5;
    public static final int EN_GROUP_CMD_QUERY_GROUP = 6;
    public static final int EN_GROUP_CMD_DISMISS_GROUP = 7;
    public static final int EN_GROUP_CMD_SEARCH_GROUP = 8;
    public static final int EN_GROUP_CMD_TRANSFER_OWNER = 9;
    public static final int EN_GROUP_CMD_INVITE_MEMBER = 10;
    public static final int EN_GROUP_CMD_ACCEPT_INVITATION = 11;
    public static final int EN_GROUP_CMD_REJECT_INVITATION = 12;
    public static final int EN_GROUP_CMD_JOIN_GROUP = 13;
    public static final int EN_GROUP_CMD_ACCEPT_JOIN = 14;
    public static final int EN_GROUP_CMD_REJECT_JOIN = 15;
    public static final int EN_GROUP_CMD_DELETE_MEMBER = 16;
    public static final int EN_GROUP_CMD_EXIT_GROUP = 17;
    public static final int EN_GROUP_CMD_MODIFY_MY_DISPLAY_NAME = 18;
    
    /**
     * Information-element type ids are hexadecimal and grouped under 0x0d; they are unrelated to
     * the command numbers above, which start at 0.
     */
    public static final int EN_GROUP_IE_COOKIE = 0x0d00;  /**<  Cookie类型结构，用于记录组管理模块的请求响应 */
    public static final int EN_GROUP_IE_MB_URI = 0x0d0c;  /**<  组成员的URI信息 */
    public static final int EN_GROUP_IE_MB_INFO = 0x0d14;  /**<  组成员信息 */
    public static final int EN_GROUP_IE_MB_COUNT = 0x0d1d;  /**<  组成员个数信息 */
    
    /**
     * Per-group states found in list results; QUERY is used only for query notifications, and
     * NO_UPDATE means the group is listed but none of its attributes changed.
     */
    public static final int EN_GROUP_STATE_ADD = 0;/**<  新添加的组加入组列表时的状态 */
    public static final int EN_GROUP_STATE_UPDATE = 1;/**<  组有更改后组列表的状态 */
    public static final int EN_GROUP_STATE_DELETE = 2;/**<  组在组列表中被删除的状态 */
    public static final int EN_GROUP_STATE_QUERY = 3;/**<  专用于组查询通知的状态 */
    public static final int EN_GROUP_STATE_NO_UPDATE = 4;/**<  未更改任何属性的的组的状态 */
    
    /*****************************************************************************
    Constant Define End
    ******************************************************************************/
    /*****************************************************************************
                      子模块初始化
    ******************************************************************************/
    public static int initial()
    {
        // The native library has to be loaded before init or any other native method here is
        // called, or those calls fail with UnsatisfiedLinkError.
        SciSys.loadLib("sci_group");
        SciLog.i("Scigroup:", "scigroupinit");
        // Returns init's code directly; initial itself does not check it, so the caller decides
        // whether the module can be used.
        return init();
    }
    /**
    * 初始化组子模块
    */
    private static native int init();

    /**
    * 销毁组子模块
    */
    public static native int destroy();

    /**
    * 配置参数
    */
    public static native String getCfgValue(int cat, int id);
    /**
    * 配置参数
    */
    public static native int setCfgValue(int cat, int id, String value);
    
    /**
     * 请求组列表
     * @param reserved 相关的参数，在更新查询时需要
     * @param zCookie 函数级参数
     * @return 操作结果
     */
    public static native int getGroupList(long reserved, long zCookie);
    
    /**
     * 创建组
     * @param zGroupName 组名
     * @param zGroupDesc 组描述
     * @param zGroupBulletin 组公告
     * @param type 组类型
     * @param ie 参数集
     * @param zCookie 函数级参数
     * @return 操作结果
     */
    public static native int createGroup(String zGroupName, String zGroupDesc, String zGroupBulletin, int type, long ie, long zCookie);
    
    /**
     * 更新组的名称
     * @param zGroupId 组id
     * @param zName 修改成的名称
     * @param reserved 保留
     * @param zCookie 函数级参数
     * @return 操作结果 
     */
    public static native int modifyGrpName(String zGroupId, String zName, String reserved, long zCookie);
    
    /**
     * 修改组描述
     * @param zGroupId 组id
     * @param zDes 修改成的描述
     * @param reserved 保留
     * @param zCookie 函数级参数
     * @return 操作结果 
     */
    public static native int modifyGrpDescription(String zGroupId, String zDes, String reserved, long zCookie);
    
    /**
     * 修改组公告
     * @param zGroupId 组id
     * @param zBulletin 修改成的公告内容
     * @param reserved 保留
     * @param zCookie 函数级参数
     * @return 操作结果 
     */
    public static native int modifyGrpBulletin(String zGroupId, String zBulletin, String reserved, long zCookie);
    
    /**
     * 修改组更多信息
     * @param zGroupId 组id
     * @param zName 修改成的组名称
     * @param zDes 修改成的描述
     * @param zBulletin 修改成的公告内容
     * @param access 访问权限
     * @param zCookie 函数级参数
     * @return 操作结果 
     */
    public static native int modifyGrpInfo(String zGroupId, String zName, String zDes, String zBulletin, int access, long zCookie);
    
    /**
     * Unlike the other modify calls, this one takes a permit string together with an access value,
     * and no reserved argument.
     */
    public static native int modifyGrpPermit(String zGroupId, String zPermit, int access, long zCookie);
    
    public static native int queryGroupInfo(String zGroupId, long ie);
    
    /**
     * Paged search: page selects which page, count sets its size, and type and reserved are passed
     * to the native side unchanged.
     */
    public static native int searchGrp(int page, int type, int count, String zKeyWord, int reserved, long ie);
    
    /**
     * Needs both the current and the new owner URI; the owner is identified by these arguments
     * alone.
     */
    public static native int transferOwner(String zGroupId,  String zOldOwner,  String zNewOwner,  long ie);
    
    public static native int addMember(String zGroupId, String zUri, String zDisplayName, String zMsg, String zReserved, long ie);
    
     /**
      * Both this and addMember pass the member by URI plus a display name; ie carries extra
      * parameters.
      */
     public static native int deleteMember(String zGroupId, String zUri, String zDisplayName, long ie);
    
    public static native int dismissGrp(String zGroupId, long reserved, long ie);
    
    public static native int acceptAdminInvite(String zGroupId,  String zUri,  long ie);
    
    public static native int rejectAdminInvite(String zGroupId,  String zUri,  long ie);
    
    public static native int join(String zGroupId, String zDisplayName, String zContent, long ie);
    
    public static native int acceptJoinRequest(String zGroupId, String zUri, String zDisplayName, long ie);
    
    public static native int rejectJoinRequest(String zGroupId, String zUri, String zContent, long ie);
    
    public static native int exit(String zGroupId, String zDisplayName, long ie);
    
    public static native int modifyMyDisplayName(String zGroupId, String zDisplayName, String zContent, long ie);
}
