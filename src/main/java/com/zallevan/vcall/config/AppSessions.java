/*
 * Holds the relative server paths of the app's HTTP interfaces as string constants, grouped by
 * prefix: CaaS call and conference control under /caashelper, tasks, contacts, login and sharing
 * under /helper, trial registration under /out/trial, and billing under the account controllers.
 * The class has no state and does no work; it only supplies path strings. Some constants share one
 * path, so editing a path string can change more than one feature.
 */
package com.zallevan.vcall.config;

// 全局通用的接口路径

public class AppSessions {

    //声音通知来电
    public static final String VOICE_NOTICE_SEND = "/caashelper/caasAbility/sendNotice";

    //TTS语音通知
    public static final String TTS_VOICE_NOTICE_SEND = "/caashelper/caasAbility/sendTtsNotice";

    // 变更会议主持人
    public static final String CHANGE_CHAIR = "/caashelper/caasAbility/changeChair";

    // 发送直拨时的心跳
    public static final String SEND_DIRECT_CALL_HEARTBEAT = "/caashelper/caasAbility/directCallHeartbeat";

    // 获取通话状态
    public static final String GET_CAAS_CALL_STATUS = "/caashelper/caasAbility/callstate";

    // 上报呼出直拨的请求和结果状态
    public static final String SEND_DIRECT_CALL_STATE = "/caashelper/caasAbility/directCallState";

    /**
     * Fetches the conference currently in progress; the paths below record, mute, edit and cancel
     * conferences.
     */
    public static final String CAAS_MEETING_GET_ACTIVE = "/caashelper/caasAbility/currentConference";

    public static final String CAAS_MEETING_VOICE_RECORD = "/caashelper/caasAbility/recordConference";

    /**
     * Mutes a single call in a conference, while CAAS_MEETING_MUTE_ALL sets the silence state for
     * the whole conference room.
     */
    public static final String CAAS_MEETING_MUTE_ONE = "/caashelper/caasAbility/silenceCall";

    public static final String CAAS_MEETING_MUTE_ALL = "/caashelper/caasAbility/setBoardroomSilenceState";

    /**
     * Edit and cancel both act on scheduled conferences rather than on the running one.
     */
    public static final String CAAS_MEETING_EDIT = "/caashelper/caasAbility/modifyScheduleConference";

    public static final String CAAS_MEETING_CANCEL = "/caashelper/caasAbility/removeScheduleConference";

    public static final String CHANGE_PHOTO = "/helper/client/changePhoto";

    public static final String UPDATE_TASK = "/helper/task/updateTask";

    /**
     * Pairs with VERIFY_CODE: this path generates the remote code and that one validates it, both
     * under /out/trial.
     */
    public static final String SEND_VERIFY_CODE = "/out/trial/generateRemoteCode";

    /**
     * Adds a SIP call to a multi-party call, unlike MULTI_CALL_ADD, which uses the addCall path.
     */
    public static final String MULTI_CALL_ENTER = "/caashelper/caasAbility/addSipCall";

    public static final String SUBMIT_SIP_IS_ERROR = "/caashelper/caasAbility/sipIsError";

    public static final String VERIFY_CODE = "/out/trial/validateRemoteCode";

    public static final String SEND_FEEDBACK = "/helper/feedback/saveFeedback";

    /**
     * Switches the conference display mode; GET_SHOWN_TEMPLATE reads the current mode back.
     */
    public static final String CHANGE_VIDEO_TEMPLATE = "/caashelper/caasAbility/switchConferenceMode";

    /**
     * Balance and order records sit under the account data controller, outside the /helper and
     * /caashelper trees.
     */
    public static final String GET_BALANCE = "/AccountDataController/getAccountBalanceById";

    public static final String GET_ORDER_RECORD_LIST = "/AccountDataController/getOrderRecordList";

    public static final String GET_SHOWN_TEMPLATE = "/caashelper/caasAbility/getConferenceMode";

    /**
     * ATTEMP_RESET_PD points to the verification endpoint of the same password controller.
     */
    public static final String RESET_PD = "/helper/password/passwordReset";

    public static final String ATTEMP_RESET_PD = "/helper/password/verificationPasswordReset";

    public static final String CAAS_FEEDBACK = "/caashelper/caasAbility/scoreCall";

    /**
     * Shares the /caashelper/caas prefix with ESTABLISH_CAAS_SEND_VERIFY and
     * ESTABLISH_CAAS_SUBMIT, unlike the caasAbility paths around it.
     */
    public static final String IS_ESTABLISH_CAAS = "/caashelper/caas/isEstablish";

    /**
     * 发送验证短信
     */
    public static final String ESTABLISH_CAAS_SEND_VERIFY = "/caashelper/caas/verify";

    /**
     * 提交开通申请
     */
    public static final String ESTABLISH_CAAS_SUBMIT = "/caashelper/caas/enableCaas";

    // 获取会议任务数量
    public static final String GET_MEETING_TASK_COUNT = "/helper/task/getMeetingTaskNo";

    /**
     * The multi-call paths for start, add, remove and stop are all under caasAbility.
     */
    public static final String MULTI_CALL_REMOVE = "/caashelper/caasAbility/removeCall";

    public static final String SEND_DEVICE_INFO = "/helper/login/recordDeviceInfo";

    public static final String MULTI_CALL_STOP = "/caashelper/caasAbility/stopCall";

    public static final String SEND_CALLED_LOGIN_SUCCESS = "/caashelper/caasAbility/calledSipLoginSuccess";

    public static final String MULTI_CALL_START = "/caashelper/caasAbility/startCall";

    /**
     * Log uploads go straight under /applog, outside both helper trees.
     */
    public static final String SAVE_CAAS_LOG = "/applog/android";

    public static final String MULTI_CALL_ADD = "/caashelper/caasAbility/addCall";

    public static final String GET_NEW_VERSION = "/init/lastVersion";

    public static final String GET_ORDER = "/AccountOperation/addChargeOrder";

    public static final String GET_BILLING_ORDER = "/InvoiceController/addStayInvoice";

    public static final String GET_MONTH_BILLING = "/MonthBill/admin/findOtherMonthBill";

    /**
     * GET_INVITE_TEXT and INVITED both hold /helper/share/Invited, so either constant reaches the
     * same endpoint.
     */
    public static final String GET_INVITE_TEXT = "/helper/share/Invited";

    /**
     * Recommendation text and its copyable link use separate paths; INVITED_LINK_COPY does the
     * same for invitations.
     */
    public static final String GET_SHARE_TEXT = "/helper/share/recommend";

    public static final String GET_SHARE_COPY_TEXT = "/helper/share/recommendLink";

    public static final String INVITED = "/helper/share/Invited";

    public static final String INVITED_LINK_COPY = "/helper/share/InvitedLink";

    /**
     * Temporary token from /init; GET_TEMP_TOKEN gets one from /out/trial instead.
     */
    public static final String GET_TEMP_USER = "/init/getTokenForTemp";

    public static final String GET_REGISTED_ENT_NAMES = "/out/trial/getEntNames";// 获取已注册的企业

    public static final String REGIST_USER = "/out/trial/register";// 注册用户

    public static final String GET_TEMP_TOKEN = "/out/trial/getTempToken";// 获取临时token

    public static final String REGIST_URL = "/portalManager/initReg";// 获取注册网页URL

    /**
     * Starts a SIP call; GET_SIP_NUMBER fetches the SIP number by user id.
     */
    public static final String CONFIRM_SIP_LOGIN = "/caashelper/caasAbility/startSipCall";

    public static final String GET_SIP_NUMBER = "/caashelper/caasAbility/getSipByUserId";

    /**
     * The list and single-task queries differ only by the trailing s in the path.
     */
    public static final String GET_TASK_LIST = "/helper/task/getTasks";

    public static final String GET_TASK_DETAIL = "/helper/task/getTask";

    /**
     * CaaS history detail and history list.
     */
    public static final String GET_CAAS_HISTORY_INFO = "/caashelper/caasAbility/historyInfo";

    public static final String GET_CAAS_HISTORY = "/caashelper/caasAbility/history";

    public static final String LOGIN_SYSTEM = "/helper/login/vcall";

    public static final String CREATE_TASK = "/helper/task/addTask";

    public static final String GET_FUNCTION_AUTH = "/caashelper/caasAbility/getCaasfuntion";

    /**
     * Progress, cancellation and receipt of tasks all go through /helper/task.
     */
    public static final String SET_TASK_PROGRESS = "/helper/task/updateSchedule";

    public static final String CANCEL_TASK = "/helper/task/cancelTask";

    public static final String SET_TASK_RESP = "/helper/task/receiptTask";

    // 收件箱的任务的关注
    public static final String SET_REC_TASK_FOCUS = "/helper/task/focusReceiverTask";

    // 发件箱的任务的关注
    public static final String SET_SENT_TASK_FOCUS = "/helper/task/focusMineTask";

    /**
     * Lists all service addresses and, like the trial paths, sits under /out.
     */
    public static final String GET_SERVER_CONFIGS = "/out/interface/getAllServiceAddressList";

    // 修改密码
    public static final String CHANGE_PASSWORD = "/helper/client/updatePwd";

    /** 获取会议任务列表 **/
    public static final String GET_MEETING_TASK_LIST = "/helper/task/getMeetingTaskList";

    // 登出
    public static final String LOG_OFF = "/helper/devToken/logout";

    //清除设备token
    public static final String CLEAR_DEVICE_TOKEN = "/init/initAppleDevice";

    // 开启/解除会议锁定
    public static final String SET_MEETING_LOCK = "/caashelper/caasAbility/lockConference";

    /**
     * Get, delete and save of frequent contacts use the contactsCommonly names.
     */
    public static final String GET_FAVORITE_USER = "/helper/contacts/getContactsCommonly";

    public static final String REMOVE_FAVORITE_USER = "/helper/contacts/deleteContactsCommonly";

    public static final String ADD_FAVORITE_USER = "/helper/contacts/saveContactsCommonly";

    /**
     * User, group and department maintenance paths all live under /helper/contacts.
     */
    public static final String ADD_NEW_USER = "/helper/contacts/saveUser";

    public static final String EDIT_NEW_USER = "/helper/contacts/updateUser";

    public static final String DELETE_USER = "/helper/contacts/deleteUser";

    public static final String CREATE_GROUP = "/helper/contacts/saveVcallGroup";

    public static final String UPDATE_GROUP = "/helper/contacts/updateVcallGroup";

    public static final String QUERY_GROUP = "/helper/contacts/getVcallGroupInfo";

    public static final String DELETE_GROUP = "/helper/contacts/deleteVcallGroup";

    /**
     * 获取部门列表
     */
    public static final String GET_DEPT_LIST = "/helper/contacts/getDeptList";

    /**
     * 创建部门
     */
    public static final String CREATE_NEW_DEPT = "/helper/contacts/saveDept";

    /**
     * 修改部门
     */
    public static final String MODIFY_DEPT = "/helper/contacts/updateDept";

    /**
     * 删除部门
     */
    public static final String DELETE_DEPT = "/helper/contacts/deleteDept";

    // 设置部门排序
    public static final String SET_DEPT_ORDER = "/helper/contacts/updateDeptOrder";

    // 修改通讯录管理员
    public static final String CHANGE_ADMIN = "/helper/contacts/udpateEntAdmin";

    /**
     * Downloads the cached contacts file; CHECK_CONTACTS_UPDATE returns the latest contacts
     * version.
     */
    public static final String GET_CONTACT_ZIP_FILE = "/helper/contacts/getCacheFile";

    /// 通讯录版本检查
    public static final String CHECK_CONTACTS_UPDATE = "/helper/contacts/getLatestContactsVersion";

    /**
     * Under caasAbility with the other direct-call paths for heartbeat and state.
     */
    public static final String UPLOAD_RECORD_FILE = "/caashelper/caasAbility/uploadDirecrtCallRecordFile";// 上传直拨录音文件


}
