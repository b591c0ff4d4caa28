/*
 * Bridges Java code and a native capability-query and presence library. capqInital loads the
 * "pres" and "sci_capq" libraries, runs native init, turns off detailed buddy logging and creates
 * a single worker thread. The capqDb* and capqCb* methods forward each request to the callback
 * object held in SciCapqCb.mCallback and return that object's result, or a fixed fallback when
 * none is registered. The capqAsync* methods queue native buddy tasks on the worker thread, so
 * those tasks run one after another. capqInital has to run before any capqAsync* method, because
 * the executor only exists after that call.
 */
package com.huawei.sci;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every member is static, so the class has no instance state; the executor is the only mutable
 * field.
 */
public class SciCapq {
    /**对应空闲状态*/
    public static final int EN_CAPQ_CS_CALL_STATE_IDLE = 0;

    /**对应通信中状态*/
    public static final int EN_CAPQ_CS_CALL_STATE_OFFHOOK = 1;

    /**对应来电振铃状态*/
    public static final int EN_CAPQ_CS_CALL_STATE_INCOMING = 2;

    /**对应去电（拨号）状态*/
    public static final int EN_CAPQ_CS_CALL_STATE_OUTGOING = 3;

    /**
     * Presence upload item codes run from 0 to 7, but LOCALNICKNAME (7) is numbered after BUT (6),
     * so a range check of value < BUT excludes it.
     */
    public static final int EN_CAPQ_PRES_UPLOAD_NOTE = 0;

    public static final int EN_CAPQ_PRES_UPLOAD_NICKNAME = 1;

    public static final int EN_CAPQ_PRES_UPLOAD_HOMEPAGE = 2;

    public static final int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK = 3;

    public static final int EN_CAPQ_PRES_UPLOAD_STATUS = 4;

    public static final int EN_CAPQ_PRES_UPLOAD_ICON = 5;

    public static final int EN_CAPQ_PRES_UPLOAD_BUT = 6;

    public static final int EN_CAPQ_PRES_UPLOAD_LOCALNICKNAME = 7;

    /*发布公共信息*/
    public static final int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO = 0;

    /*展开显示在线好友列表*/
    public static final int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST = 1;

    /**
     * XCAP transport kind values, numbered 0 to 2.
     */
    public static final int EN_CPS_XCAP_TYPE_VALUE_HTTP = 0;

    public static final int EN_CPS_XCAP_TYPE_VALUE_HTTPS = 1;

    public static final int EN_CPS_XCAP_TYPE_VALUE_SVN = 2;

    /**
     * The discovery mode, user-set and discovery type groups reuse the same small numbers (0, 1,
     * 2), so such a value is only meaningful together with the keyword it is stored or read under.
     */
    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;

    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_CFG = 1;

    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;

    public static final int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;

    public static final int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;

    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;

    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;

    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;

    /**
     * Equals Integer.MAX_VALUE (2147483647), the largest int, so no other minor code can be
     * greater than it.
     */
    public static final int EN_CPS_CFG_MINOR_BUTT = 2147483647;

    /**
     * Main and backup address selectors, 0 and 1.
     */
    public static final int EN_CPS_CFG_MAIN_ADDR = 0;

    public static final int EN_CPS_CFG_BACKUP_ADDR = 1;

    /**
     * Major configuration keywords are numbered 0 through 24 with no gaps, in declaration order.
     */
    public static final int EN_CPS_CFG_MAJOR_SERVICES_NUMBER = 0;

    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MODE = 1;

    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_USER_SET = 2;

    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_TYPE = 3;

    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;

    public static final int EN_CPS_CFG_MAJOR_XCAP_TYPE = 5;

    public static final int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_IP = 6;

    public static final int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_PORT = 7;

    public static final int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_IP = 8;

    public static final int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_PORT = 9;

    public static final int EN_CPS_CFG_MAJOR_PRES_POLLING_PERIOD = 10;

    public static final int EN_CPS_CFG_MAJOR_FT_ON_2G = 11;

    public static final int EN_CPS_CFG_MAJOR_OPTION_QUERY_PERIOD = 12;

    public static final int EN_CPS_CFG_MAJOR_OPTION_POLLING_PERIOD = 13;

    public static final int EN_CPS_CFG_MAJOR_OPTION_EXPIRES = 14;

    public static final int EN_CPS_CFG_MAJOR_RVK_DURATION = 15;

    public static final int EN_CPS_CFG_MAJOR_XCAP_ROOT = 16;

    public static final int EN_CPS_CFG_MAJOR_QUERY_TIMES_PER_SECOND = 17;

    public static final int EN_CPS_CFG_MAJOR_SUPPORT_ACTIVE_STATUS = 18;

    public static final int EN_CPS_CFG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS = 19;

    public static final int EN_CPS_CFG_MAJOR_SUPPORT_BARCYCLE = 20;

    public static final int EN_CPS_CFG_MAJOR_SEND_OPTIONS_ONCALL = 21;

    /*批量查询时的批次间隔*/
    public static final int EN_CPS_CFG_MAJOR_BATCH_QUERY_SECOND = 22;

    /*上次查询出来了，而这次没出来的，是否按实际情况更新为离线*/
    public static final int EN_CPS_CFG_MAJOR_REFRESH_OFFLINE_IF_DISCED = 23;

    /*返回的号码是否添加国家码*/
    public static final int EN_CPS_CFG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE = 24;

    /**
     * Assigned only by startNewThread, which runs inside capqInital; until then it is null and
     * each capqAsync* method would throw NullPointerException on execute.
     */
    private static ExecutorService mExecutorService;

    /**
     * Both native libraries are loaded before init() so that its native symbol can be resolved;
     * the result of init() is returned, but the logging switch and the executor start happen
     * whatever that result is.
     */
    public static int capqInital() {
        int ret = 0;
        SciSys.loadLib("pres");
        SciSys.loadLib("sci_capq"); /* 加载动态库 */

        ret = init(); /* 调用初始化接口 */

        setPrintBuddyDetailLog(false);

        startNewThread(); /* 启动buddy的异步处理线程 */
        return (ret);
    }

    /**
     * Each capqDb* forwarder reads SciCapqCb.mCallback once per call and returns the callback's
     * own status; with no callback it does nothing and returns 1, for example capqDbClear() gives
     * 1 when mCallback is null.
     */
    public static int capqDbClear() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbClear()
                : 1;
    }

    /**
     * stCapInfo is an array so the callee can place its result in an element that the caller still
     * holds after the call, the same out-parameter form used by the other array arguments here.
     */
    public static int capqDbReadCapInfo(long dwCookie, String pcUri,
            SciCapqCb.CAP_INFO[] stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbReadCapInfo(dwCookie, pcUri, stCapInfo) : 1;
    }

    public static int capqDbWriteCapInfo(long dwCookie, String pcUri,
            SciCapqCb.CAP_INFO stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbWriteCapInfo(dwCookie, pcUri, stCapInfo) : 1;
    }

    public static int capqDbWriteUserInfo(long dwCookie, String pcUri,
            SciCapqCb.USER_INFO stUserInfo, SciCapqCb.CAP_INFO stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbWriteUserInfo(dwCookie, pcUri, stUserInfo, stCapInfo) : 1;
    }

    public static int capqDbReadAllContactInfo() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbReadAllContactInfo() : 1;
    }

    public static int capqDbReadAllBuddyInfo() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbReadAllBuddyInfo() : 1;
    }

    /**
     * The whole buddy array is handed to the callback in one call rather than element by element.
     */
    public static int capqDbReadBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbReadBuddyInfo(arrBuddyInfo) : 1;
    }

    public static int capqDbWriteBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbWriteBuddyInfo(arrBuddyInfo) : 1;
    }

    public static int capqDbWriteMyInfo(String pcMyUri,
            SciCapqCb.MY_PRES_DB_INFO stMyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbWriteMyInfo(pcMyUri, stMyInfo) : 1;
    }

    /**
     * The same array out-parameter form as capqDbReadCapInfo, here keyed by the caller's own URI.
     */
    public static int capqDbReadMyInfo(String pcMyUri,
            SciCapqCb.MY_PRES_DB_INFO[] stMyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbReadMyInfo(pcMyUri, stMyInfo) : 1;
    }

    public static int capqDbRefreshOffline() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqDbRefreshOffline() : 1;
    }

    /**
     * The capqCb* notification forwarders follow the same rule as the capqDb* ones: they return
     * the callback's status, or 1 when no callback is registered.
     */
    public static int capqCbNtyClear() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbNtyClear() : 1;
    }

    public static int capqCbNtyPeerCapInfo(long dwCookie, String pcUri,
            SciCapqCb.CAP_INFO stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbNtyPeerCapInfo(dwCookie, pcUri, stCapInfo) : 1;
    }

    public static int capqCbNtyPeerUserInfo(long dwCookie, String pcUri,
            SciCapqCb.USER_INFO stUserInfo, SciCapqCb.CAP_INFO stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbNtyPeerUserInfo(dwCookie, pcUri, stUserInfo, stCapInfo) : 1;
    }

    public static int capqCbBatFinishNty() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbBatFinishNty() : 1;
    }

    public static int capqCbNtyBuddyInfo(SciCapqCb.BUDDY_PRES_NTY_INFO[] arrPresInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbNtyBuddyInfo(arrPresInfo) : 1;
    }

    public static int capqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO stNtyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbNtyMyInfo(stNtyInfo) : 1;
    }

    /**
     * Unlike the int forwarders, this one returns false rather than 1 when no callback is
     * registered; pcContactUri is passed through unchanged for the callback to use.
     */
    public static boolean capqCbFindIfInContact(String pcUri,
            String[] pcContactUri) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.
                sciCapqCbFindIfInContact(pcUri, pcContactUri):false;
    }


    public static int capqCbPresOperRst(long dwCookie, long dwType,String pcUri ,
            String pcGrpName,long dwStatCode) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbPresOperRst(dwCookie, dwType, pcUri, pcGrpName,dwStatCode) : 1;
    }
    public static int capqCbRcvAddBuddyReq(String pcBuddyNumber,String pcNickName) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbRcvAddBuddyReq(pcBuddyNumber, pcNickName) : 1;
    }

    /**
     * This name starts with an upper-case C, unlike its neighbours, so callers have to use this
     * exact spelling.
     */
    public static int CapqCbPresenceRulesOperRst(long dwCookie, int iNtyType,
            long dwStatCode, long aBufId) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbPresenceRulesOperRst(dwCookie, iNtyType, dwStatCode,
                        aBufId) : 1;
    }

    public static int capqCbNtyRefreshOffline() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback
                .sciCapqCbNtyRefreshOffline() : 1;
    }

    /***********************************************************
     * 向上提供的异步处理函数
     ***********************************************************/
    private static void startNewThread() {
        // A single-thread executor runs submitted tasks one at a time in submission order, so the
        // three native buddy tasks queued below never overlap one another.
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Queues buddyTaskWriteDb and returns 0 at once; the 0 only reflects that the task was
     * submitted, and the native task's own return value is discarded.
     */
    public static int capqAsyncDbWrite(final boolean bTimeOut) {
        Runnable r = new Runnable() {
            public void run() {
                // bTimeOut is final so the anonymous Runnable can capture it; it is passed to the
                // native call as its bWryDb argument.
                buddyTaskWriteDb(bTimeOut);
            }
        };

        mExecutorService.execute(r);

        return 0;
    }

    /**
     * The same queue-and-return-0 pattern as capqAsyncDbWrite, for presence processing.
     */
    public static int capqAsyncDbDealPres() {
        Runnable r = new Runnable() {
            public void run() {
                buddyTaskDealPres();
            }
        };

        mExecutorService.execute(r);

        return 0;
    }

    /**
     * The same queue-and-return-0 pattern as capqAsyncDbWrite, for buddy loading, so it is ordered
     * after any presence or write tasks already queued.
     */
    public static int capqAsyncDbDealBuddyLoad() {
        Runnable r = new Runnable() {
            public void run() {
                buddyTaskDealBuddyLoad();
            }
        };

        mExecutorService.execute(r);

        return (0);
    }

    /***********************************************************
     * 向下提供的JNI接口
     ***********************************************************/
    public native static int init();

    /**
     * Only native state is released here; the executor created by capqInital is not touched.
     */
    public native static int destroy();

    public native static int batchSetContactInfo(
            SciCapqCb.CAP_READ_NUMBERS_INFO[] arrContactInfo, boolean bIsLast);

    public native static int batchSetBuddyInfo(
            SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyInfo, boolean bIsLast);

    public native static int startBatRcsUserDiscovery();

    public native static boolean supportCabDiscovery();

    public native static int setPrintBuddyDetailLog(boolean bIfPrint);

    public native static int addGrp(long dwCookie, String acGrpName,
            String acOpType);

    public native static int rmvGrp(long dwCookie, String acGrpName);

    public native static int addBuddy(long dwCookie, String acGrpName,
            String acBuddyName, String acOpType);

    public native static int rmvBuddy(long dwCookie, String acGrpName,
            String acBuddyName);

    public native static int addBlkBuddy(long dwCookie, String acGrpName,
            String acBuddyName);

    public native static int rmvBlkBuddy(long dwCookie, String acOper);

    public native static int buddyTaskWriteDb(boolean bWryDb);

    public native static int buddyTaskDealPres();

    public native static int rmvOneBuddyForLLT(String pcBuddyName);

    public native static int rmvOneRevokeForLL(String pcBuddyName);

    public native static int uploadMyInfo(long dwCookie, String pcMyUri);

    public native static int buddyTaskDealBuddyLoad();

    public native static int getServicesNumber(String[] aucServicesNumber);

    public native static int query(long dwCookie, String pcUri, boolean bOnCall);

    // 提供给上层的接口
    public native static int optionQuery(long dwCookie, String pacBuddyName);

    public native static int refuseBuddy(long dwCookie, String pcUri);

    public native static int notifyCsCallState(String pcNumber, int ucCallState);

    public native static int putPresenceRules(long dwCookie,
            String pacPresenceRules, int ucPresenceRulesLen);

    public native static int getPresenceRules(long dwCookie,
            String pacPresenceRules);

    public native static int setCfgValue(int iSecondLevelKeyword,
            int iMinorKeyword, String pcValue);

    /**
     * Unlike most native calls here, which return an int status, this one returns the stored value
     * itself as a String.
     */
    public native static String getCfgValue(int iSecondLevelKeyword,
            int iMinorKeyword);

    public native static int setBuddyNickName(long dwCookie, String pcUri,
            String pacNickName, String pacStorageUri);

    public native static boolean getDispControl(long lCookie);

    public native static int delPresenceRules(long lCookie, String pcUri);
}
