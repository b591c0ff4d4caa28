/*
 * Keeps in-memory maps of peer capabilities, presence records, recommendations and stranger
 * entries, all keyed by the normalized only-URI of a number, and mirrors them in
 * CapabilityProvider tables. The SciCapq client reads and writes this state through the sciCapqCb
 * callback object, and changes reach the UI as local broadcasts. One instance is built per
 * logged-in user. It is built by createInstance, by getInstance or on a login status broadcast,
 * and its constructor loads the user's tables before it registers the callback. Most presence and
 * capability rows are written through updateDB, which batches them on a 30-second timer. Bulk
 * reads and buddy batches run off the caller's thread. The public methods check the network and
 * login state, then pass buddy, group, presence-rule and my-info requests to SciCapq.
 */
package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only one instance is published at a time, in the static instance field. loadData replaces it
 * whenever the logged-in user changes, so callers should fetch it through getInstance rather than
 * keep an old reference.
 */
public class CapabilityApi {

    /**
     * Display control types that getDispControl passes straight to SciCapq.getDispControl.
     */
    public static final int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO = 0;
    public static final int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST = 1;

    /**
     * Outcome codes for capability operations. None of the shown methods return them; the public
     * methods return ZOK, ZFAILED and the network codes below.
     */
    public static final int EN_CAPQ_OPERATE_SUCCESS = 0;
    public static final int EN_CAPQ_OPERATE_TIMEOUT = 1;
    public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = 2;
    public static final int EN_CAPQ_OPERATE_UNKNOWN = 0xff;
    /* OPERATION TYPE */
    public static final int EN_CAPQ_ADD_GRP = 1;
    public static final int EN_CAPQ_MOD_GRP_DISPNAME = 2;
    public static final int EN_CAPQ_RMV_GRP = 3;
    public static final int EN_CAPQ_ADD_BUDDY_TO_GRP = 4;
    public static final int EN_CAPQ_MOD_BUDDY_GRP_DISPNAME = 5;
    public static final int EN_CAPQ_RMV_BUDDY_FROM_GRP = 6;
    public static final int EN_CAPQ_ADD_BUDDY_TO_BLKGRP = 7;
    public static final int EN_CAPQ_MOD_BUDDY_BLKGRP_DISPNAME = 8;
    public static final int EN_CAPQ_RMV_BUDDY_FROM_BLKGRP = 9;
    public static final int EN_CAPQ_SET_NICKNAME = 10;
    public static final int EN_CAPQ_SET_HOMEPAGE = 11;
    public static final int EN_CAPQ_SET_SOCIALNETWORK = 12;
    public static final int EN_CAPQ_SET_NOTE = 13;
    public static final int EN_CAPQ_SET_ACTIVESTATUS = 14;
    public static final int EN_CAPQ_SET_ICON = 15;
    public static final int EN_CAPQ_SET_NOTENAME = 16;
    public static final int EN_CAPQ_GET_PRESENCE_RULES = 17;
    public static final int EN_CAPQ_PUT_PRESENCE_RULES = 18;
    public static final int EN_CAPQ_DEL_PRESENCE_RULES = 19;
    public static final int EN_CAPQ_BUT = 0xff;

    /**
     * Upload field types. uploadMyInfo uses them to pick a length limit, updateMyInfoBuf uses them
     * to pick the cached field, and sciCapqCbPresOperRst maps client operation types onto them.
     * That mapping decides which result broadcast is sent.
     */
    public static final int EN_CAPQ_PRES_UPLOAD_NOTE = 0;
    public static final int EN_CAPQ_PRES_UPLOAD_NICKNAME = 1;
    public static final int EN_CAPQ_PRES_UPLOAD_HOMEPAGE = 2;
    public static final int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK = 3;
    public static final int EN_CAPQ_PRES_UPLOAD_STATUS = 4;
    public static final int EN_CAPQ_PRES_UPLOAD_ICON = 5;
    public static final int EN_CAPQ_PRES_UPLOAD_NOTENAME = 7;
    public static final int EN_CAPQ_PRES_UPLOAD_BUT = 6;
    /* OPERATION RESULT TYPE */
    public static final int EN_CAPQ_OPER_BUT = 0xff;
    /* CONTACT FRIENDRELATION */
    public static final int EN_CAPQ_PRES_NORMAL = 0;
    /**
     * Friend relations stored in PresAllInfo.iFriendRelation. PENDING, ACTIVE and WAITING make a
     * non-contact RCS peer a recommendation in addRecommend and sentToStranger. BLOCK drops a
     * contact from getWhoCanSeeMeList, and only ACTIVE peers get contact photo updates.
     */
    public static final int EN_CAPQ_PRES_PENDING = 1;
    public static final int EN_CAPQ_PRES_ACTIVE = 2;
    public static final int EN_CAPQ_PRES_WAITING = 3;
    public static final int EN_CAPQ_PRES_DELING = 4;
    public static final int EN_CAPQ_PRES_BLOCK = 5;
    public static final int EN_CAPQ_PRES_BUFF = 0xff;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 1;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = 255;
    /* CONTACT USER TYPE */
    public static final int USER_TYPE_RCS = 0;
    /**
     * USER_TYPE_RCS (0) and USER_TYPE_RCS_RCSE (2) are the only types counted as RCS when building
     * recommendations and the who-can-see-me list. USER_TYPE_NOT_RCS (255) is the default whenever
     * a peer has no capability record.
     */
    public static final int USER_TYPE_RCS_E = 1;
    public static final int USER_TYPE_RCS_RCSE = 2;
    public static final int USER_TYPE_VOBB = 3;
    public static final int USER_TYPE_NOT_RCS = 255;
    /* CONTACT ACTIVE STATUS */
    public static final int STAT_ONLINE = 0;
    /**
     * STAT_OFFLINE is written to every RCS capability when the client reports a refresh-offline.
     * It is also the default active status for peers with no capability record in
     * sciCapqDbReadBuddyInfo.
     */
    public static final int STAT_BUSY = 1;
    public static final int STAT_AWAY = 2;
    public static final int STAT_CALLING = 3;
    public static final int STAT_OFFLINE = 4;
    public static final int STAT_MEETING = 5;
    public static final int STAT_NO_DISTURBING = 6;
    public static final int STAT_REPAST = 7;
    public static final int STAT_BUFF = 0xff;
    /* result codes */
    public static final int ZOK = 0;
    /**
     * Return codes of the public methods. NO_NET_ACCESS and CONNECT_SERVER_FAILED come from
     * checkNetStaus and are passed through unchanged by most operations.
     */
    public static final int ZFAILED = 1;
    public static final int NO_NET_ACCESS = 2;
    public static final int CONNECT_SERVER_FAILED = 3;
    /* Contact my info */
    public static final String EXTRA_KEY_UP_ICON_FLAG = "myUpIconFlag";
    public static final String EXTRA_KEY_UP_HDICON_FLAG = "myUpHDIconFlag";
    public static final String EXTRA_KEY_MYINFO = "myInfo";
    /* Contact OPERATE RESULT */
    public static final String EXTRA_KEY_OPER_RST_TYPE = "OperRstType";
    public static final String EXTRA_KEY_OPER_RST_GRP_NAME = "OperRstGrpName";
    public static final String EXTRA_KEY_OPER_RST_URI = "OperRstUri";
    public static final String EXTRA_KEY_OPER_RST_STATCODE = "OperRstStatCode";
    /* Contact buddy status*/
    public static final String EXTRA_KEY_BUDDY_NICKNAME = "BuddyNickName";
    public static final String EXTRA_KEY_BUDDY_NUMBER = "BuddyNumber";

    /* Broadcast types */
    public static final String Broadcast_Pres_Oper_Rst =
            "com.huawei.rcs.capability.PRES_OPER_RST";
    public static final String Broadcast_Recommend_Change =
            "com.huawei.rcs.capability.RECOMMEND_CAPABILITIES";
    public static final String Broadcast_UpLoad_ADD_BUDDY_REQ =
            "com.huawei.rcs.capability.UPLOAD_MYINFO_RST";
    public static final String Broadcast_Stranger_Change =
            "com.huawei.rcs.capability.STRANGER_CAPABILITIES";
    public static final String Broadcast_Phone_Change =
            "com.huawei.rcs.capability.CONTACT_CAPABILITIES";
    public static final String Broadcast_MyInfo =
            "com.huawei.rcs.capability.CONTACT_MYINFO";
    public static final String Broadcast_Data_Clear = "com.huawei.rcs.capability.DATA_CLEAR";
    public static final String RCS_GRP = "rcs";
    /**
     * Compared with PresAllInfo.iUserType. An existing record whose type is UNKNWON (0) is left
     * untouched by both user-info callbacks. refuseBuddy deletes a record with any other type
     * locally instead of asking SciCapq. ACTIVE and DOUBLE peers are reported as phone changes,
     * not as recommendations.
     */
    public static final long PEER_USER_TYPE_UNKNWON = 0x00000000;
    public static final long PEER_USER_TYPE_ACTIVE = 0x00000001;
    public static final long PEER_USER_TYPE_PASSIVE = 0x00000002;
    public static final long PEER_USER_TYPE_INDIRECT = 0x00000003;
    public static final long PEER_USER_TYPE_DOUBLE = 0x00000004;

    /**
     * Device type values carried in the presence records' iDeviceType field.
     */
    public static final int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN = 0;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_IOS = 1;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_ANDROID = 2;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_WIN = 3;

    protected static final String TAG = "Contact_CapabilityApi";
    /**
     * The current singleton. It is null after close and until createInstance or loadData builds
     * one.
     */
    private static CapabilityApi instance = null;
    /**
     * The user whose provider database is loaded. loadData compares it with the current user so
     * that repeated status broadcasts for the same user do not rebuild the instance.
     */
    private static String strLastUser = null;
    /**
     * Set by setSAConfig from configuration values, and shared by every instance because it is
     * static.
     */
    private static boolean isSuptPrvStatus = false;
    /**
     * When true, requestCapabilities and optionQuery add a country code to the number before
     * querying.
     */
    private static boolean isSuptTelNumberWithCountryCode = false;

    /**
     * A single worker thread, so buddy batches from sciCapqDbWriteBuddyInfo and
     * sciCapqCbNtyBuddyInfo are applied one at a time in the order they arrive. It is static and
     * is never shut down, so it outlives any one instance.
     */
    private static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private Context mcontext;
    /**
     * Presence records keyed by only-URI. Most recommendation and stranger logic starts from this
     * map.
     */
    private ConcurrentHashMap<String, PresAllInfo> pres = null;
    /**
     * Capability records keyed by only-URI. The map answers the client's capability reads without
     * touching the provider.
     */
    private ConcurrentHashMap<String, BO_Capability> capabilities = null;
    /**
     * Recommended non-contact peers keyed by only-URI. Each entry has a synthetic negative id that
     * is also recorded in strangerId.
     */
    private ConcurrentHashMap<String, BO_Recommend> recommends = null;
    /**
     * Stranger phone entries made by addStranger, keyed by only-URI.
     */
    private ConcurrentHashMap<String, BO_Phone> strangerPhones = null;
    /**
     * Reverse lookup from a synthetic id to the only-URI of its recommendation or stranger entry.
     */
    private ConcurrentHashMap<Long, String> strangerId = null;
    /**
     * Next synthetic id. It starts at -11 and is post-decremented, so the first ids are -11, -12,
     * -13. That keeps them negative and apart from contacts-provider row ids.
     */
    private long recommendCount = -11;

    /**
     * Insert operations that updateDB has queued but not yet applied. The list is also the lock
     * that guards itself and isIdle2Write.
     */
    private ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();
    /**
     * True when no flush timer is pending, so the next updateDB call must arm one.
     */
    private Boolean isIdle2Write = true;

    /**
     * Cached copy of the user's own profile. It is rebuilt by initMyInfo and updated by the
     * my-info callbacks and by a successful uploadMyInfo.
     */
    private BO_MyInfo m_BO_MyInfos = null;
    /**
     * SIP URI of the logged-in user. It is used to leave the user's own number out of
     * recommendations and stranger handling.
     */
    private String m_MySipUri = null;
    /**
     * Decoded own avatar. It may be null when no icon file has been loaded.
     */
    private Bitmap m_MyIcon = null;
    private static final String ICON_PATH = "IconPath";
    /**
     * Limits on value length. uploadMyInfo rejects a longer nickname, homepage, social network or
     * self note, while setNoteName truncates a longer note name instead.
     */
    private static final int MAX_NICKNAME_LEN = 256;
    private static final int MAX_HOMEPAGE_LEN = 256;
    private static final int MAX_SOCIALNETWORK_LEN = 512;
    private static final int MAX_NOTE_NAME_LEN = 128;
    private static final int MAX_SELFNOTE_LEN = 512;
    /**
     * Holds only the most recently started contact-read thread, because each callback starts a new
     * one.
     */
    private Thread threadReadContact = null;
    private Thread threadReadCapq = null;
    /**
     * Extra and action names for the failed-message broadcast that triggers a fresh OPTIONS query.
     */
    private static final String MESSAGE_FAILED_PEERURI = "com.huawei.rcs.MESSAGE_FAILED_PEERURI";
    private static final String MESSAGE_FAILED_OPTION = "com.huawei.rcs.MESSAGE_FAILED_OPTION";
    /**
     * Static, so the same receiver object is registered in createInstance and unregistered in
     * close, whichever instance is current.
     */
    private static BroadcastReceiver mFileFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String peerUri = intent.getStringExtra(MESSAGE_FAILED_PEERURI);
            LogApi.d(TAG, "mFileFailedReceiver peerUri = " + peerUri);
            // An absent or empty peer URI is ignored, so no query is sent with a blank target.
            if (!TextUtils.isEmpty(peerUri)) {
                // Cookie 0 with the raw peer URI. Any capability that comes back arrives later
                // through sciCapqCbNtyPeerCapInfo.
                SciCapq.optionQuery(0, peerUri);
            }
        }
    };

    /***
     * Reloads the capability data when the login status reports status 1 or 3.
     */
    private static BroadcastReceiver imsConnectStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.d(TAG,
                    "imsConnectStatusChangeReceiver receive broadcast.");
            // The default of -1 means an intent without the new_status extra never triggers a
            // reload.
            int resultCode = intent.getIntExtra("new_status", -1);
            if (resultCode == 1 || resultCode == 3) {
                // loadData returns early when the logged-in user has not changed, so repeated
                // status broadcasts for one user keep the existing instance.
                loadData(context);
            }
        }
    };

    /**
     * The constructor registers this object with SciCapqCb.setCallback. The Db methods let the
     * client read and persist state, and the Cb/Nty methods deliver notifications. Each instance
     * has its own object bound to its own maps, so the newest constructed instance receives the
     * callbacks.
     */
    SciCapqCb.Callback sciCapqCb = new SciCapqCb.Callback() {

        @Override
        public int sciCapqDbClear() {
            LogApi.d(TAG, "sciCapqDbClear enter.");

            // Empties every in-memory map and restarts synthetic ids at -11, so ids given out
            // after a clear begin again from the top.
            pres.clear();
            capabilities.clear();
            recommends.clear();
            strangerPhones.clear();
            strangerId.clear();
            recommendCount = -11;
            // Done under the queue lock, so unflushed writes are dropped. Resetting isIdle2Write
            // lets the next updateDB arm a new timer even while an earlier timer is still due, and
            // that earlier timer flushes whatever is queued when it fires.
            synchronized (pendingOperations) {
                pendingOperations.clear();
                isIdle2Write = true;
            }

            // Resets the cached profile to defaults, online status and no icon, for the current or
            // last user.
            initMyInfo();

            // Provider tables are emptied only after the memory state, so a read that arrives in
            // between sees empty maps rather than stale rows.
            CapabilityProvider.clearTable(CapabilityProvider.CONTENT_MYINFO_URI);
            CapabilityProvider.clearTable(CapabilityProvider.CONTENT_CAPABILITY_URI);
            CapabilityProvider.clearTable(CapabilityProvider.CONTENT_PRESENCE_URI);

            return ZOK;
        }

        // Answers from the capabilities map only, without a provider query. The caller passes a
        // one-element array whose first element must already exist; this method fills that
        // element. It returns ZFAILED when the URI does not normalize or no record exists.
        @Override
        public int sciCapqDbReadCapInfo(long dwCookie, String pcUri, SciCapqCb.CAP_INFO[] stCapInfo) {
            // The same getOnlyUri normalization is applied on every write, so reads and writes for
            // different spellings of one number meet at one key.
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }

            BO_Capability boCapability = capabilities.get(pcOnlyUri);
            if (boCapability == null) {
                LogApi.d(TAG,
                        "sciCapqDbReadCapInfo no capability, return failed pcUri = " + pcUri
                                + ", pcOnlyUri = " + pcOnlyUri);
                return ZFAILED;
            }

            // The capability flags go out as a newly built CAP from setCAP, not as a shared
            // object, so the client cannot change the cached record through it.
            stCapInfo[0].iRCSType = boCapability.getRCSType();
            stCapInfo[0].iActiveStatus = boCapability.getActiveStatus();
            stCapInfo[0].stCap = setCAP(boCapability);
            stCapInfo[0].iLastCheckTime = boCapability.getLastCheckTime();

            LogApi.d(TAG, "sciCapqDbReadCapInfo : pcUri [" + pcUri + "] iRCSType ["
                    + stCapInfo[0].iRCSType + "] iActiveStatus [" + stCapInfo[0].iActiveStatus
                    + "] iLastCheckTime [" + stCapInfo[0].iLastCheckTime + "] bIsSuptIm ["
                    + stCapInfo[0].stCap.bIsSuptIm + "] bIsSuptFt [" + stCapInfo[0].stCap.bIsSuptFt
                    + "] bIsSuptIs [" + stCapInfo[0].stCap.bIsSuptIs + "] bIsSuptVs ["
                    + stCapInfo[0].stCap.bIsSuptVs + "] bIsSuptFTvHTTP ["
                    + stCapInfo[0].stCap.bIsSuptFTvHTTP + "] bIsSuptBarCycle ["
                    + stCapInfo[0].stCap.bIsSuptBarCycle + "]");
            return ZOK;
        }

        // Updates or creates the cached record at once, then queues the provider row through
        // updateDB. The in-memory value is current at once, but the table catches up only when the
        // 30-second timer flushes.
        @Override
        public int sciCapqDbWriteCapInfo(long cookie, String pcUri, SciCapqCb.CAP_INFO capability) {
            LogApi.d(TAG, "sciCapqDbWriteCapInfo : pcUri [" + pcUri + "] iRCSType ["
                    + capability.iRCSType + "] iActiveStatus [" + capability.iActiveStatus
                    + "] iLastCheckTime [" + capability.iLastCheckTime + "] bIsSuptIm ["
                    + capability.stCap.bIsSuptIm + "] bIsSuptFt [" + capability.stCap.bIsSuptFt
                    + "] bIsSuptFTvHTTP [" + capability.stCap.bIsSuptFTvHTTP + "] bIsSuptIs ["
                    + capability.stCap.bIsSuptIs + "] bIsSuptVs [" + capability.stCap.bIsSuptVs
                    + "]] bIsSuptBarCycle [" + capability.stCap.bIsSuptBarCycle + "]");

            // An empty or null only-URI stops the write before any map or table is touched.
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
            if (TextUtils.isEmpty(pcOnlyUri)) {
                LogApi.e(TAG, "sciCapqDbWriteCapInfo : pcOnlyUri == null, error");
                return ZFAILED;
            }

            BO_Capability boCapability = capabilities.get(pcOnlyUri);
            if (boCapability == null) {
                boCapability = new BO_Capability();
            }

            // The existing record is updated in place and put back, so any holder of the same
            // BO_Capability object, such as a recommendation, sees the new flags.
            boCapability.updataCapabilityByCapInfo(pcOnlyUri, pcUri, capability);
            capabilities.put(pcOnlyUri, boCapability);

            ContentValues values = getCapabilityValuesByCapInfo(pcOnlyUri, pcUri, capability);
            if (values == null) {
                LogApi.e(TAG, "sciCapqDbWriteCapInfo : values == null, error");
                return ZFAILED;
            }
            // Queued, not written at once. A crash before the timer fires loses this row from the
            // table while memory already has it.
            updateDB(CapabilityProvider.CONTENT_CAPABILITY_URI, values);

            return ZOK;
        }

        // Returns ZOK at once. The new thread later pushes the whole address book to SciCapq
        // through batchSetContactInfo. A second call before the first finishes starts another
        // thread and replaces the reference.
        @Override
        public int sciCapqDbReadAllContactInfo() {
            threadReadContact = new ReadAllContactInfoThread();
            threadReadContact.start();

            return ZOK;
        }

        // Returns ZOK at once. The thread sends every presence record back through
        // batchSetBuddyInfo.
        @Override
        public int sciCapqDbReadAllBuddyInfo() {
            threadReadCapq = new ReadAllBuddyInfoThread();
            threadReadCapq.start();

            return ZOK;
        }

        // Needs a presence record for the peer; the capability record is optional. Without one,
        // the peer is reported as non-RCS and offline, with all capabilities false and a check
        // time of 0. Element 0 is both input, for pcBuddyURI, and output.
        @Override
        public int sciCapqDbReadBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyInfo) {
            String pcUri = arrBuddyInfo[0].pcBuddyURI;
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }

            PresAllInfo presInfo = pres.get(pcOnlyUri);
            if (presInfo == null) {
                LogApi.d(TAG, "sciCapqDbReadBuddyInfo pcUri = " + pcUri
                        + " not find in db, pcOnlyUri = " + pcOnlyUri);
                return ZFAILED;
            }

            // A missing capability is not an error here, unlike in sciCapqDbReadCapInfo, because
            // the defaults below stand in for it.
            BO_Capability boCapability = capabilities.get(pcOnlyUri);
            arrBuddyInfo[0].iRCSType = (null == boCapability) ? USER_TYPE_NOT_RCS : boCapability
                    .getRCSType();
            arrBuddyInfo[0].iFriendRelation = presInfo.iFriendRelation;
            arrBuddyInfo[0].iAutoDiscoveryFlag = presInfo.iAutoDiscoveryFlag;
            arrBuddyInfo[0].iActiveStatus = (null == boCapability) ? STAT_OFFLINE : boCapability
                    .getActiveStatus();
            arrBuddyInfo[0].iDeviceType = presInfo.iDeviceType;
            arrBuddyInfo[0].pcGrpName = presInfo.strGrpName;
            arrBuddyInfo[0].pcNickName = presInfo.strNickName;
            arrBuddyInfo[0].pcLocalNickName = presInfo.strNoteName;
            arrBuddyInfo[0].pcHomePage = presInfo.strHomepage;
            arrBuddyInfo[0].pcSocialNetwork = presInfo.strSocialNetwork;
            arrBuddyInfo[0].pcSelfNote = presInfo.strSelfNote;
            arrBuddyInfo[0].pcIconPath = presInfo.strIconPath;
            arrBuddyInfo[0].pcEtag = presInfo.strIconEtag;
            arrBuddyInfo[0].pcMD5 = presInfo.strIconMD5;
            arrBuddyInfo[0].pcHDIconPath = presInfo.strHDIconPath;
            arrBuddyInfo[0].pcHDEtag = presInfo.strHDIconEtag;
            arrBuddyInfo[0].stCap = setCAP(boCapability);
            arrBuddyInfo[0].iLastCheckTime = (null == boCapability) ? 0 : boCapability
                    .getLastCheckTime();

            return ZOK;
        }

        // Returns ZOK before anything is stored; the batch is handled in order on
        // mExecutorService. The runnable keeps a reference to the array, so it reads the elements
        // as they are when it runs, not when the callback was made.
        @Override
        public int sciCapqDbWriteBuddyInfo(final SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyInfo) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    LogApi.d(TAG, "sciCapqDbWriteBuddyInfo enter.");

                    // An entry whose URI does not normalize is skipped alone; the rest of the
                    // batch is still written.
                    int iCount = arrBuddyInfo.length;
                    for (int i = 0; i < iCount; i++) {

                        sciPrintBuddyDbInfo("sciCapqDbWriteBuddyInfo", arrBuddyInfo[i]);

                        String pcUri = arrBuddyInfo[i].pcBuddyURI;
                        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
                        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                            continue;
                        }

                        /* update capability db */
                        ContentValues values = getCapabilityValuesByPres(
                                pcOnlyUri, arrBuddyInfo[i]);
                        // Only the provider capability row is queued here; the in-memory
                        // capabilities map is left as it was for this peer.
                        if (values != null) {
                            updateDB(CapabilityProvider.CONTENT_CAPABILITY_URI, values);
                        }

                        /* update presence db */
                        PresAllInfo presInfo = pres.get(pcOnlyUri);
                        // First sight of this peer: a blank record is created and then filled from
                        // the DB-format entry.
                        if (presInfo == null) {
                            presInfo = new PresAllInfo();
                        }
                        // Merges the client's DB-format fields into the cached record; the
                        // only-URI becomes its key value.
                        presInfo.updataPresByDb(pcOnlyUri, arrBuddyInfo[i]);
                        pres.put(pcOnlyUri, presInfo);

                        values = getPresenceValues(pcOnlyUri, presInfo);
                        if (values == null) {
                            continue;
                        }
                        // The presence row is queued through updateDB, so the table reflects this
                        // batch only after the next flush.
                        updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, values);
                    }
                }
            };

            // A single-thread executor keeps successive batches in order, so a later batch for the
            // same peer is never overtaken by an earlier one.
            mExecutorService.execute(runnable);
            return ZOK;
        }

        // Unlike the buddy writes, the profile row is inserted at once through the content
        // resolver, not through updateDB. The in-memory m_BO_MyInfos is not changed here.
        @Override
        public int sciCapqDbWriteMyInfo(String pcMyUri, SciCapqCb.MY_PRES_DB_INFO stMyInfo) {
            LogApi.d(TAG, "sciCapqDbWriteMyInfo enter.");

            sciPrintMyPresDbInfo("sciCapqDbWriteMyInfo", stMyInfo);

            ContentValues values = getMyInfoValues(stMyInfo);
            if (values == null) {
                return ZFAILED;
            }
            mcontext.getContentResolver().insert(CapabilityProvider.CONTENT_MYINFO_URI, values);

            // An icon path is recorded only when non-empty. A null or empty path leaves the stored
            // preference as it was.
            if (stMyInfo.pcIconPath != null && stMyInfo.pcIconPath.length() != 0) {
                String sys_path = FileUtils.getAppPath(mcontext);
                String file_path = "files";
                // The full path is appPath/files/<pcIconPath>. For example, a pcIconPath of
                // icon.png becomes <appPath>/files/icon.png.
                String icon_path = sys_path + File.separator + file_path + File.separator
                        + stMyInfo.pcIconPath;
                String user_name = LoginApi.getCurUserName();
                String only_uri = SciCfg.getOnlyUri(user_name);
                SharedPreferences share = mcontext.getSharedPreferences(ICON_PATH,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = share.edit();
                // Keyed by the current user's only-URI, so each account that logs in on the device
                // keeps its own icon path.
                edit.putString(only_uri, icon_path);
                edit.commit();
            }

            return ZOK;
        }

        // Fills element 0 from the first row of the my-info table. The URI always comes from
        // memory. Every string starts as null and the active status starts from the cached
        // profile, so a missing row yields the cached status and null strings.
        @Override
        public int sciCapqDbReadMyInfo(String pcMyUri, SciCapqCb.MY_PRES_DB_INFO[] stMyInfo) {
            LogApi.d(TAG, "sciCapqDbReadMyInfo begin.");

            // The caller must supply the output element; this method only fills it in.
            if (stMyInfo[0] == null) {
                LogApi.d(TAG, "sciCapqDbReadMyInfo stMyInfo is null.");
                return ZFAILED;
            }

            // The profile is built on first use, so m_MySipUri is set before it is copied out.
            if (m_BO_MyInfos == null) {
                initMyInfo();
            }
            stMyInfo[0].pcMyURI = m_MySipUri;

            stMyInfo[0].pcIconPath = null;
            stMyInfo[0].pcEtag = null;
            stMyInfo[0].pcHDIconPath = null;
            stMyInfo[0].pcHDEtag = null;
            stMyInfo[0].pcNickName = null;
            stMyInfo[0].pcHomePage = null;
            stMyInfo[0].pcSocialNetwork = null;
            stMyInfo[0].pcSelfNote = null;
            stMyInfo[0].iActiveStatus = m_BO_MyInfos.getActiveStatus();

            Cursor cursor = mcontext.getContentResolver().query(
                    CapabilityProvider.CONTENT_MYINFO_URI, null, null, null, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int iconPath = cursor.getColumnIndex("iconPath");
                        int iconEtag = cursor.getColumnIndex("iconEtag");
                        int iHDIconPath = cursor
                                .getColumnIndex("HDIconPath");
                        int iHDIconEtag = cursor
                                .getColumnIndex("HDIconEtag");
                        int iNickName = cursor.getColumnIndex("nickName");
                        int iHomePage = cursor.getColumnIndex("homePage");
                        int iSocialNetwork = cursor
                                .getColumnIndex("socialNetwork");
                        int iNote = cursor.getColumnIndex("note");
                        int iStatus = cursor.getColumnIndex("status");

                        stMyInfo[0].pcIconPath = cursor.getString(iconPath);

                        stMyInfo[0].pcEtag = cursor.getString(iconEtag);

                        stMyInfo[0].pcHDIconPath = cursor.getString(iHDIconPath);

                        stMyInfo[0].pcHDEtag = cursor.getString(iHDIconEtag);

                        stMyInfo[0].pcNickName = cursor.getString(iNickName);

                        stMyInfo[0].pcHomePage = cursor.getString(iHomePage);

                        stMyInfo[0].pcSocialNetwork = cursor.getString(iSocialNetwork);

                        stMyInfo[0].pcSelfNote = cursor.getString(iNote);

                        // When a row exists, the stored status replaces the cached one set
                        // earlier.
                        stMyInfo[0].iActiveStatus = cursor.getInt(iStatus);

                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            sciPrintMyPresDbInfo("sciCapqDbReadMyInfo end", stMyInfo[0]);

            return ZOK;
        }

        // Marks peers offline in the provider table only. The in-memory counterpart is
        // sciCapqCbNtyRefreshOffline.
        @Override
        public int sciCapqDbRefreshOffline() {
            LogApi.d(TAG, "sciCapqDbRefreshOffline enter.");

            CapabilityProvider.refreshAllToOffline(CapabilityProvider.CONTENT_CAPABILITY_URI);

            return 0;
        }

        // Passes the notification on to sendBroadcastDataClear.
        @Override
        public int sciCapqCbNtyClear() {
            LogApi.d(TAG, "sciCapqCbNtyClear enter.");
            sendBroadcastDataClear();
            return ZOK;
        }

        // Updates the cached capability only; no provider row is queued. The broadcast depends on
        // whether the number is in the address book: a contact gets a phone-change broadcast,
        // anyone else a stranger-change broadcast.
        @Override
        public int sciCapqCbNtyPeerCapInfo(long cookie, String pcUri, SciCapqCb.CAP_INFO capability) {
            LogApi.d(TAG, "sciCapqCbNtyPeerCapInfo cookie = " + cookie + " pcUri = " + pcUri);

            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }

            BO_Capability boCapability = capabilities.get(pcOnlyUri);
            if (boCapability == null) {
                boCapability = new BO_Capability();
            }
            boCapability.updataCapabilityByCapInfo(pcOnlyUri, pcUri, capability);
            capabilities.put(pcOnlyUri, boCapability);

            // A non-null list means ContactsManager has at least one phone row for this only-URI.
            ArrayList<Long> phoneIdsOfContact = getPhoneIds(pcOnlyUri);
            if (phoneIdsOfContact != null) {
                sendBroadcastPhoneChange(pcUri);
            } else {
                sendBroadcastStrangerChange(pcUri);
            }

            return ZOK;
        }

        // Bulk query completion needs no action here beyond acknowledging it.
        @Override
        public int sciCapqCbBatFinishNty() {
            LogApi.d(TAG, "sciCapqCbBatFinishNty enter.");
            return ZOK;
        }

        // Runs on mExecutorService and returns ZOK at once. For each peer it merges the capability
        // and presence from the notification, then calls sendBuddyInfo to choose which broadcasts
        // and photo updates follow. No provider rows are written on this path.
        @Override
        public int sciCapqCbNtyBuddyInfo(final SciCapqCb.BUDDY_PRES_NTY_INFO[] arrPresInfo) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    int iCount = arrPresInfo.length;
                    for (int i = 0; i < iCount; i++) {
                        String pcUri = arrPresInfo[i].pcBuddyURI;
                        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
                        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                            continue;
                        }

                        // The capability is merged before the presence, so sendBuddyInfo receives
                        // the updated RCS type.
                        BO_Capability boCapability = capabilities.get(pcOnlyUri);
                        if (boCapability == null) {
                            boCapability = new BO_Capability();
                        }
                        boCapability.updataCapabilityByPresInfo(pcOnlyUri, arrPresInfo[i]);
                        capabilities.put(pcOnlyUri, boCapability);

                        PresAllInfo presInfo = pres.get(pcOnlyUri);

                        if (presInfo == null) {
                            presInfo = new PresAllInfo();
                        }
                        // The MD5 is captured before the merge. sendBuddyInfo compares it with the
                        // new value to decide whether the contact photo must be refreshed.
                        String strOldIconMD5 = presInfo.strIconMD5;
                        presInfo.updataPresByNty(pcOnlyUri, arrPresInfo[i]);
                        pres.put(pcOnlyUri, presInfo);

                        sendBuddyInfo(pcOnlyUri, strOldIconMD5, boCapability.getRCSType(),
                                presInfo);
                    }
                }
            };

            mExecutorService.execute(runnable);
            return ZOK;
        }

        // Runs on the caller's thread. Every profile field is overwritten, including with null
        // values from the notification, and the icon is reloaded from the new path.
        @Override
        public int sciCapqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO stNtyInfo) {
            boolean bUpMyIcon = false;

            if (m_BO_MyInfos == null) {
                initMyInfo();
            }

            m_BO_MyInfos.setNickName(stNtyInfo.pcNickName);
            m_BO_MyInfos.setHomepage(stNtyInfo.pcHomePage);
            m_BO_MyInfos.setSocialNetwork(stNtyInfo.pcSocialNetwork);
            m_BO_MyInfos.setSelfNote(stNtyInfo.pcSelfNote);
            m_BO_MyInfos.setActiveStatus(stNtyInfo.iActiveStatus);
            // updateMyIcon returns false for an empty path or a missing file, and m_MyIcon then
            // keeps its previous bitmap.
            bUpMyIcon = updateMyIcon(stNtyInfo.pcIconPath);

            // The HD-icon flag is always false here; sendBroadcastMyInfo only logs the flags.
            sendBroadcastMyInfo(bUpMyIcon, false);

            return ZOK;
        }

        // Scans every phone row in the contacts provider, formatting each number before comparing
        // it. The first match is written to pcContactUri[0] and ends the scan. Cost grows with the
        // size of the address book on every call.
        @Override
        public boolean sciCapqCbFindIfInContact(String pcUri, String pcContactUri[]) {
            LogApi.d(TAG, "sciCapqCbFindIfInContact begin pcUri = " + pcUri);
            if (pcUri == null || pcUri.trim().equals("")) {
                return false;
            }

            boolean bContact = false;
            Cursor cursor = null;
            String strNumber = null;
            try {
                cursor = mcontext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, null, null, null);
                // An empty address book or a null cursor leaves bContact false.
                if (cursor != null && cursor.moveToFirst()) {
                    int iNumber = cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    do {
                        strNumber = cursor.getString(iNumber);
                        strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                        // compareUri rather than string equality, so the same number in different
                        // formats still matches.
                        if (SysApi.PhoneUtils.compareUri(pcUri, strNumber)) {
                            bContact = true;
                            // The formatted number is returned, not the raw value stored in the
                            // contacts provider.
                            pcContactUri[0] = strNumber;
                            LogApi.d(TAG,
                                    "sciCapqCbFindIfInContact:pcUri[" + pcUri + "] is in contact, "
                                            + "strNumber is " + strNumber);
                            // Returning inside try still runs the finally block, so the cursor is
                            // closed on this path too.
                            return bContact;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            return bContact;
        }

        // Maps the client's operation type and broadcasts the result. Types 11 to 16 map to upload
        // types 1, 2, 3, 0, 4 and 5 and produce a my-info result. Types 4, 6 and 7 map to 10, 7
        // and 11 and produce a contact result. Any other type returns ZFAILED and sends nothing.
        @Override
        public int sciCapqCbPresOperRst(long dwCookie, long dwType, String pcUri, String pcGrpName,
                long dwStatCode) {
            long dwNewType;

            LogApi.d(TAG, "sciCapqCbPresOperRst:" + "dwCookie:" + dwCookie + " dwType:" + dwType
                    + " pcUri:" + pcUri
                    + " pcGrpName:" + saEncryptData(pcGrpName)
                    + " dwStatCode: " + dwStatCode);

            switch ((int) dwType) {
            case 4:
                dwNewType = 10;
                break;
            case 6:
                dwNewType = 7;
                break;
            case 7:
                dwNewType = 11;
                break;
            case 11:
                dwNewType = EN_CAPQ_PRES_UPLOAD_NICKNAME;
                break;
            case 12:
                dwNewType = EN_CAPQ_PRES_UPLOAD_HOMEPAGE;
                break;
            case 13:
                dwNewType = EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK;
                break;
            case 14:
                dwNewType = EN_CAPQ_PRES_UPLOAD_NOTE;
                break;
            case 15:
                dwNewType = EN_CAPQ_PRES_UPLOAD_STATUS;
                break;
            case 16:
                dwNewType = EN_CAPQ_PRES_UPLOAD_ICON;
                break;
            default:
                LogApi.d(TAG, "sciCapqCbPresOperRst: unknown type");
                return ZFAILED;
            }
            LogApi.d(TAG, "sciCapqCbPresOperRst: dwNewType = " + dwNewType);
            // The range 0 to 5 is exactly the set produced by cases 11 to 16. For example, dwType
            // 14 maps to 0, which falls in range, while dwType 4 maps to 10, which takes the
            // contact branch.
            if (dwNewType >= EN_CAPQ_PRES_UPLOAD_NOTE && dwNewType <= EN_CAPQ_PRES_UPLOAD_ICON) {
                Intent intent = new Intent("com.huawei.rcs.contact.UPDATE_MYINFO_RESULT");
                intent.putExtra("PARAM_MYINFO_TYPE", dwNewType);
                intent.putExtra("operate_statcode", dwStatCode);
                LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
            } else {
                // Receivers get the user part of the URI, or the whole URI when it has none.
                String tmpNumber = getUriUserPart(pcUri);
                Intent intent = new Intent("com.huawei.rcs.contact.CONTACT_OPERATE_RESULT");
                intent.putExtra("CONTACT_OPERATE_TYPE", dwNewType);
                intent.putExtra("PARAM_BUDDY_URI", tmpNumber);
                intent.putExtra("operate_statcode", dwStatCode);
                LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
            }
            return ZOK;
        }

        // Logs the request with both strings masked by saEncryptData and returns ZOK. No cache
        // entry or broadcast is made for it.
        @Override
        public int sciCapqCbRcvAddBuddyReq(String pcUri, String pcNickName) {
            LogApi.d(TAG, "sciCapqCbRcvAddBuddyReq pcUri = " + saEncryptData(pcUri)
                    + " pcNickName = " + saEncryptData(pcNickName));

            getUriUserPart(pcUri);
            return ZOK;
        }

        // Accepts types 18, 19 and 20 and forwards them unchanged. Any other type returns ZFAILED
        // with no broadcast. The cookie is echoed as PARA_COOKIE, so a receiver can match the
        // result to the cookie given to putPresenceRules or delPresenceRules.
        @Override
        public int sciCapqCbPresenceRulesOperRst(long dwCookie, int iNtyType, long dwStatCode,
                long aBufId) {
            long dwNewType;

            LogApi.d(TAG, "sciCapqCbPresenceRulesOperRst:" + "dwCookie:" + dwCookie
                    + " iNtyType:"
                    + iNtyType
                    + " dwStatCode:" + dwStatCode
                    + " aBufId:" + aBufId);

            // The switch only validates the type; each accepted value maps to itself.
            switch (iNtyType) {
            case 18:
                dwNewType = 18;
                break;
            case 19:
                dwNewType = 19;
                break;
            case 20:
                dwNewType = 20;
                break;
            default:
                LogApi.d(TAG, "sciCapqCbPresenceRulesOperRst: unknown type");
                return ZFAILED;
            }
            LogApi.d(TAG, "sciCapqCbPresenceRulesOperRst: dwNewType = " + dwNewType);

            Intent intent = new Intent("com.huawei.rcs.contact.RECV_PRESENCE_RULES_RESULT");
            intent.putExtra("PRESENCE_RULES_OPER_TYPE", dwNewType);
            intent.putExtra("PRESENCE_RULES_STAT_CODE", dwStatCode);
            intent.putExtra("PARA_COOKIE", dwCookie);
            intent.putExtra("PRESENCE_RULES_BUFFID", aBufId);
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);

            return ZOK;
        }

        // The capability row is inserted synchronously, not through updateDB, and an insert error
        // is only logged. The presence side follows the same rules as sciCapqCbNtyPeerUserInfo but
        // also inserts the presence row at once.
        @Override
        public int sciCapqDbWriteUserInfo(long cookie, String pcUri, SciCapqCb.USER_INFO userInfo,
                SciCapqCb.CAP_INFO capInfo) {
            LogApi.d(TAG, "sciCapqDbWriteUserInfo begin iUserType [ " + userInfo.iUserType
                    + " ] pcNickName [ " + saEncryptData(userInfo.pcNickName)
                    + " ] pcRelNumber1 [ " + userInfo.pcRelNumber1
                    + " ] pcRelNumber2 [ " + userInfo.pcRelNumber2 + " ]");

            LogApi.d(TAG, "sciCapqDbWriteUserInfo pcUri [" + pcUri + "] iRCSType ["
                    + capInfo.iRCSType + "] iActiveStatus [" + capInfo.iActiveStatus
                    + "] iLastCheckTime [" + capInfo.iLastCheckTime + "] bIsSuptIm ["
                    + capInfo.stCap.bIsSuptIm + "] bIsSuptFt [" + capInfo.stCap.bIsSuptFt
                    + "] bIsSuptFTvHTTP [" + capInfo.stCap.bIsSuptFTvHTTP + "] bIsSuptIs ["
                    + capInfo.stCap.bIsSuptIs + "] bIsSuptVs [" + capInfo.stCap.bIsSuptVs
                    + "] bIsSuptBarCycle [" + capInfo.stCap.bIsSuptBarCycle + "]");

            // A URI that does not normalize fails before either table is touched.
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }

            /* write capability */
            BO_Capability boCapability = capabilities.get(pcOnlyUri);
            if (boCapability == null) {
                boCapability = new BO_Capability();
            }
            boCapability.updataCapabilityByCapInfo(pcOnlyUri, pcUri, capInfo);
            capabilities.put(pcOnlyUri, boCapability);

            // Unlike sciCapqDbWriteCapInfo, this path inserts at once, so the capability row
            // exists before this method returns.
            ContentValues values = getCapabilityValuesByCapInfo(pcOnlyUri, pcUri, capInfo);
            if (values == null) {
                return ZFAILED;
            }
            try {
                mcontext.getContentResolver().insert(
                        CapabilityProvider.CONTENT_CAPABILITY_URI, values);
            } catch (Exception e) {
                LogApi.e(TAG, "sciCapqDbWriteUserInfo  CONTENT_CAPABILITY_URI Exception " + e);
            }
            /* write presence for contact ui */
            PresAllInfo presInfo = pres.get(pcOnlyUri);
            // An existing record with an unknown user type is kept as it is and ZOK is returned,
            // even though the capability was already written above.
            if (presInfo != null) {
                if (presInfo.iUserType == PEER_USER_TYPE_UNKNWON) {
                    return ZOK;
                }
            } else {
                // New records start unread, so a newly found peer counts in getNotReadNum once it
                // is recommended.
                presInfo = new PresAllInfo();
                presInfo.bReadFlag = false;
            }
            // User type and nickname come from the client, and the friend relation is reset to
            // normal on every call.
            presInfo.iUserType = userInfo.iUserType;
            presInfo.strNickName = userInfo.pcNickName;
            /* iFriendRelation : EN_CAPQ_PRES_NORMAL = 0 */
            presInfo.iFriendRelation = EN_CAPQ_PRES_NORMAL;
            // Both address forms are stored so later code can use either the key or the full URI.
            presInfo.only_number = pcOnlyUri;
            presInfo.sip_number = pcUri;
            pres.put(pcOnlyUri, presInfo);

            values = getPresenceValues(pcOnlyUri, presInfo);
            if (values != null) {
                try {
                    mcontext.getContentResolver().insert(
                            CapabilityProvider.CONTENT_PRESENCE_URI, values);
                } catch (Exception e) {
                    LogApi.e(TAG, "sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception " + e);
                }
            }
            return ZOK;
        }

        // Merges the capability and the user info into memory only, then chooses a broadcast.
        // ACTIVE and DOUBLE peers get a phone change, and the user's own URI gets a stranger
        // change. Anyone else becomes or updates a recommendation and gets both recommendation and
        // stranger broadcasts.
        @Override
        public int sciCapqCbNtyPeerUserInfo(long cookie, String pcUri, SciCapqCb.USER_INFO userInfo,
                SciCapqCb.CAP_INFO capInfo) {
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
            LogApi.d(TAG, "sciCapqCbNtyPeerUserInfo pcOnlyUri:" + pcOnlyUri);
            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }
            BO_Capability boCapability = capabilities.get(pcOnlyUri);
            if (boCapability == null) {
                boCapability = new BO_Capability();
            }
            boCapability.updataCapabilityByCapInfo(pcOnlyUri, pcUri, capInfo);
            capabilities.put(pcOnlyUri, boCapability);

            // The same unknown-type guard as in sciCapqDbWriteUserInfo. Such a peer keeps its
            // presence, gets no broadcast, and its capability stays updated.
            PresAllInfo presInfo = pres.get(pcOnlyUri);
            if (presInfo != null) {
                if (presInfo.iUserType == PEER_USER_TYPE_UNKNWON) {
                    return ZOK;
                }
            } else {
                presInfo = new PresAllInfo();
                presInfo.bReadFlag = false;
            }
            presInfo.iUserType = userInfo.iUserType;
            presInfo.strNickName = userInfo.pcNickName;
            /* iFriendRelation : EN_CAPQ_PRES_NORMAL = 0 */
            presInfo.iFriendRelation = EN_CAPQ_PRES_NORMAL;
            presInfo.only_number = pcOnlyUri;
            presInfo.sip_number = pcUri;
            pres.put(pcOnlyUri, presInfo);

            // These two user types stop here and never become recommendations.
            if (PEER_USER_TYPE_ACTIVE == userInfo.iUserType
                    || PEER_USER_TYPE_DOUBLE == userInfo.iUserType) {
                sendBroadcastPhoneChange(pcUri);
                return 0;
            }

            // Exact string comparison with m_MySipUri, so only the identical URI form counts as
            // the user's own.
            if (pcUri != null && pcUri.equals(m_MySipUri)) {
                sendBroadcastStrangerChange(pcUri);
                return 0;
            }
            // A blank nickname falls back to the user part of the URI, so a recommendation always
            // has something to display.
            String tmpUri = getUriUserPart(pcUri);
            String displayname = presInfo.strNickName;
            if (displayname == null || displayname.trim().equals("")) {
                displayname = tmpUri;
            }

            long id;
            BO_Recommend recommend = null;
            // An existing recommendation keeps its id and only gets a new display name, so its
            // strangerId entry stays valid.
            recommend = recommends.get(pcOnlyUri);
            if (recommend == null) {
                // Post-decrement: with the counter at -11, this recommendation gets -11 and the
                // counter moves to -12.
                id = recommendCount--;
                recommend = new BO_Recommend(id, pcOnlyUri, tmpUri, displayname,
                        presInfo.bReadFlag
                        );
                strangerId.put(id, pcOnlyUri);
            } else {
                recommend.setDisplayName(displayname);
            }

            recommends.put(pcOnlyUri, recommend);

            sendBroadcastRecommendChange(pcUri);
            sendBroadcastStrangerChange(pcUri);
            return 0;
        }

        // The in-memory counterpart of sciCapqDbRefreshOffline. Every record whose RCS type is not
        // 255 has its active and real status set offline, and the UI is told to refresh.
        @Override
        public int sciCapqCbNtyRefreshOffline() {
            LogApi.d(TAG, "sciCapqCbNtyRefreshOffline enter.");

            int refreshCount = 0;
            // The ConcurrentHashMap iterator tolerates concurrent puts from other callbacks, so
            // this loop does not throw while the map changes.
            Iterator<String> iter = capabilities.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                BO_Capability boCapability = capabilities.get(key);
                // 255 is USER_TYPE_NOT_RCS; such peers carry no presence status and are left
                // untouched.
                if (boCapability.getRCSType() != 255) {
                    boCapability.setActiveStatus(STAT_OFFLINE);
                    boCapability.setRealStatus(STAT_OFFLINE);
                    refreshCount++;
                }
            }

            LogApi.d(TAG, "sciCapqCbNtyRefreshOffline refreshCount is " + refreshCount);

            sendBroadcastRefreshOffline();
            return 0;
        }

    };

    /**
     * Order matters here. The profile, capabilities and presence are loaded first, because
     * initRecommend reads both maps through addRecommend. The client callback is registered only
     * after the maps are filled.
     */
    private CapabilityApi(Context context) {
        mcontext = context;

        pres = new ConcurrentHashMap<String, PresAllInfo>();
        capabilities = new ConcurrentHashMap<String, BO_Capability>();
        recommends = new ConcurrentHashMap<String, BO_Recommend>();
        strangerPhones = new ConcurrentHashMap<String, BO_Phone>();
        strangerId = new ConcurrentHashMap<Long, String>();
        recommendCount = -11;
        recommends.clear();
        strangerPhones.clear();
        strangerId.clear();
        pres.clear();
        capabilities.clear();
        pendingOperations.clear();
        isIdle2Write = true;

        m_BO_MyInfos = null;
        m_MyIcon = null;

        // Reads the my-info table, which must already point at the current user's database through
        // CapabilityProvider.changeDB.
        initMyInfos();
        initCapabilities();
        initPresAll();
        initRecommend();

        // Replaces whatever callback was registered before, so a previous instance stops receiving
        // client events from here on.
        SciCapqCb.setCallback(sciCapqCb);
    }

    /**
     * Major type 19 sets private-status support and 24 sets country-code support. A value of "1"
     * gives true, any other non-null value gives false, and null leaves the flag unchanged. Other
     * major types are ignored, and minorType is only logged.
     */
    protected static void setSAConfig(int majorType, int minorType, String value) {
        SciLog.logApi(TAG, "setSAConfig majorType:"
                + majorType + " minorType:" + minorType + " value:" + value);
        switch (majorType) {
            case 19:
                if (value != null) {
                    isSuptPrvStatus = value.equals("1") ? true : false;
                }
                break;
            case 24:
                if (value != null) {
                    isSuptTelNumberWithCountryCode = value.equals("1") ? true : false;
                }
                break;
            default:
                break;
        }
    }

    protected static boolean getIsSuptTelNumberWithCountryCode() {
        return isSuptTelNumberWithCountryCode;
    }

    protected static boolean getIsSuptPrvStatus() {
        return isSuptPrvStatus;
    }

    /**
     * When a current user exists and differs from strLastUser, this switches the provider to that
     * user's database and builds a new instance. The same user returns at once. With no current
     * user, an instance is built on the database already selected.
     */
    private static void loadData(Context context) {
        String strCurUser = getCurUserName();
        if (strCurUser != null && !strCurUser.trim().equals("")) {
            // Same user as before: the current instance and its maps are kept as they are.
            if (strCurUser.equals(strLastUser)) {
                return;
            } else {
                strLastUser = strCurUser;
            }
            // The switch must precede the constructor, because the constructor loads every map
            // from the provider.
            CapabilityProvider.changeDB(context, strCurUser);
        }

        instance = new CapabilityApi(context);
    }

    /**
     * Synchronized on the class together with getInstance, so two threads cannot build instances
     * at the same time. A failed client start is only logged, and setup continues.
     */
    public static synchronized void createInstance(Context context) {
        /* initial capq client */
        int result = SciCapq.capqInital();
        // A non-zero result is logged but not returned. Callers cannot tell from this method
        // whether the client started.
        if (result != 0) {
            LogApi.d(TAG, "createInstance capqInital failed.");
        }
        CapqUtil.createInstance(context);
        // Registered only here and removed in close, so after close, createInstance must run again
        // before status changes reload data.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                imsConnectStatusChangeReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        /* register broadcast receiver to re-send an option query when a message fails */
        LocalBroadcastManager.getInstance(context).registerReceiver(
                mFileFailedReceiver,
                new IntentFilter(MESSAGE_FAILED_OPTION));

        // Uses the last logged-in user, so cached data is available before the current login
        // completes. With no such user, instance stays null until getInstance or a status
        // broadcast.
        strLastUser = getLastUserName();
        if (strLastUser != null && !strLastUser.trim().equals("")) {
            CapabilityProvider.changeDB(context, strLastUser);
            instance = new CapabilityApi(context);
        }
    }

    /**
     * Builds the instance lazily through loadData. It can still return null when loadData returns
     * early for an unchanged user.
     */
    public static synchronized CapabilityApi getInstance(Context context) {
        if (instance == null) {
            loadData(context);
        }
        return instance;
    }

    /**
     * Clears the singleton and the remembered user, so the next getInstance rebuilds from the
     * provider. The receivers are removed, while the SciCapq callback registered by the
     * constructor stays in place.
     */
    public void close() {
        instance = null;
        strLastUser = null;

        LocalBroadcastManager.getInstance(mcontext).unregisterReceiver(
                imsConnectStatusChangeReceiver);

        LocalBroadcastManager.getInstance(mcontext).unregisterReceiver(
                mFileFailedReceiver);
    }

    /**
     * Resets the cached profile to online status with empty fields and no icon. The number is the
     * last user when known, otherwise the current one.
     */
    private void initMyInfo() {
        m_BO_MyInfos = null;
        m_MyIcon = null;

        m_BO_MyInfos = new BO_MyInfo();
        String strNumber = null;
        // The last user wins over the current one. During a user switch, loadData updates
        // strLastUser before the constructor reaches this point.
        if (strLastUser != null && !strLastUser.trim().equals("")) {
            strNumber = strLastUser;
            m_BO_MyInfos.setNumber(strNumber);
        } else {
            strNumber = getCurUserName();
            m_BO_MyInfos.setNumber(strNumber);
        }

        m_BO_MyInfos.setActiveStatus(STAT_ONLINE);
        m_BO_MyInfos.setHomepage(null);
        m_BO_MyInfos.setSocialNetwork(null);
        m_BO_MyInfos.setNickName(null);
        m_BO_MyInfos.setSelfNote(null);

        m_MyIcon = null;
        // m_MySipUri is recomputed only for a non-empty number, so an empty number leaves the
        // previous URI in place.
        if (!TextUtils.isEmpty(m_BO_MyInfos.getNumber())) {
            m_MySipUri = SciCfg.adjustNumberToUriX(m_BO_MyInfos.getNumber());
        }
    }

    /**
     * Starts from the defaults, then overlays the first row of the my-info table when one exists.
     * A missing table row keeps the defaults.
     */
    private void initMyInfos() {
        initMyInfo();
        // A null cursor or an empty table leaves the defaults from initMyInfo unchanged.
        Cursor myinfoCursor = mcontext.getContentResolver().query(
                CapabilityProvider.CONTENT_MYINFO_URI, null, null, null, null);

        try {
            if (myinfoCursor != null) {
                if (myinfoCursor.moveToFirst()) {
                    int iconPath = myinfoCursor
                            .getColumnIndex("iconPath");
                    int iHDIconPath = myinfoCursor
                            .getColumnIndex("HDIconPath");
                    int iNickName = myinfoCursor
                            .getColumnIndex("nickName");
                    int iHomePage = myinfoCursor
                            .getColumnIndex("homePage");
                    int iSocialNetwork = myinfoCursor
                            .getColumnIndex("socialNetwork");
                    int iNote = myinfoCursor
                            .getColumnIndex("note");
                    int iStatus = myinfoCursor
                            .getColumnIndex("status");

                    String strIconPath = myinfoCursor.getString(iconPath);
                    myinfoCursor.getString(iHDIconPath);

                    String p = myinfoCursor.getString(iNickName);
                    m_BO_MyInfos.setNickName(p);

                    m_BO_MyInfos.setHomepage(myinfoCursor.getString(iHomePage));

                    m_BO_MyInfos.setSocialNetwork(myinfoCursor.getString(iSocialNetwork));

                    m_BO_MyInfos.setSelfNote(myinfoCursor.getString(iNote));

                    m_BO_MyInfos.setActiveStatus(myinfoCursor.getInt(iStatus));

                    // Decodes the stored icon file. When it is missing, m_MyIcon stays null from
                    // initMyInfo.
                    updateMyIcon(strIconPath);
                }
            }
        } finally {
            if (myinfoCursor != null) {
                myinfoCursor.close();
                myinfoCursor = null;
            }
        }
    }

    /**
     * Rebuilds the presence map from the provider. A row with an empty only_number gets its key
     * from sip_number through getOnlyUri, and a row that still has no key is skipped.
     */
    private void initPresAll() {
        pres.clear();
        Cursor cur = mcontext.getContentResolver().query(
                CapabilityProvider.CONTENT_PRESENCE_URI, null, null, null, null);

        try {
            if (cur != null) {
                if (cur.moveToFirst()) {
                    int iOnly_number = cur
                            .getColumnIndex("only_number");
                    int iSip_number = cur
                            .getColumnIndex("sip_number");
                    int iRelation = cur
                            .getColumnIndex("relation");
                    int iGroup = cur.getColumnIndex("sGroup");
                    int iDeviceType = cur
                            .getColumnIndex("ideviceType");
                    int iAutoDiscoveryFlag = cur
                            .getColumnIndex("autoDiscoveryFlag");
                    int iconPath = cur
                            .getColumnIndex("iconPath");
                    int iconEtag = cur
                            .getColumnIndex("iconEtag");
                    int iconMD5 = cur
                            .getColumnIndex("iconMD5");
                    int iHDIconPath = cur
                            .getColumnIndex("HDIconPath");
                    int iHDIconEtag = cur
                            .getColumnIndex("HDIconEtag");
                    int iNickName = cur
                            .getColumnIndex("nickName");
                    int iNoteName = cur
                            .getColumnIndex("noteName");
                    int iHomePage = cur
                            .getColumnIndex("homePage");
                    int iSocialNetwork = cur
                            .getColumnIndex("socialNetwork");
                    int inote = cur
                            .getColumnIndex("note");
                    int ibRead = cur
                            .getColumnIndex("bRead");

                    do {
                        String onlyNumber = cur.getString(iOnly_number);
                        String sipNumber = cur.getString(iSip_number);
                        // Older rows without an only_number are recovered this way rather than
                        // dropped.
                        if (onlyNumber.equals("")) {
                            onlyNumber = SysApi.PhoneUtils.getOnlyUri(sipNumber);
                            if (onlyNumber.equals("")) {
                                LogApi.e("HRCS", "initPresAll onlyNumber is empty, sipNumber = "
                                        + sipNumber);
                                // continue inside do-while goes on to the moveToNext() condition,
                                // so the cursor still advances and the loop cannot spin on one
                                // row.
                                continue;
                            }
                        }

                        PresAllInfo boPres = new PresAllInfo();
                        boPres.only_number = onlyNumber;
                        boPres.sip_number = sipNumber;
                        boPres.iFriendRelation = cur.getInt(iRelation);
                        boPres.strGrpName = cur.getString(iGroup);
                        boPres.iDeviceType = cur.getInt(iDeviceType);
                        boPres.iAutoDiscoveryFlag = cur.getInt(iAutoDiscoveryFlag);
                        boPres.strIconPath = cur.getString(iconPath);
                        boPres.strIconEtag = cur.getString(iconEtag);
                        boPres.strIconMD5 = cur.getString(iconMD5);
                        boPres.strHDIconPath = cur.getString(iHDIconPath);
                        boPres.strHDIconEtag = cur.getString(iHDIconEtag);
                        boPres.strNickName = cur.getString(iNickName);
                        boPres.strNoteName = cur.getString(iNoteName);
                        boPres.strHomepage = cur.getString(iHomePage);
                        boPres.strSocialNetwork = cur.getString(iSocialNetwork);
                        boPres.strSelfNote = cur.getString(inote);
                        // The provider stores the flag as an integer; any non-zero value reads as
                        // true.
                        boPres.bReadFlag = (cur.getInt(ibRead) == 0 ? false : true);

                        pres.put(onlyNumber, boPres);
                    } while (cur.moveToNext());
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
    }



    /**
     * Rebuilds the capability map from the provider using the same empty-key recovery as
     * initPresAll. Stored flags are integers, and non-zero means supported.
     */
    private void initCapabilities() {
        capabilities.clear();
        Cursor cur = mcontext.getContentResolver().query(
                CapabilityProvider.CONTENT_CAPABILITY_URI, null, null, null, null);

        try {
            if (cur != null) {
                if (cur.moveToFirst()) {
                    int iOnly_number = cur
                            .getColumnIndex("only_number");
                    int iSip_number = cur
                            .getColumnIndex("sip_number");
                    int iActiveStatus = cur
                            .getColumnIndex("iActiveStatus");
                    int iRCSType = cur
                            .getColumnIndex("iRCSType");
                    int iLastCheckTime = cur
                            .getColumnIndex("iLastCheckTime");
                    int ibIsSuptIm = cur
                            .getColumnIndex("bIsSuptIm");
                    int ibIsSuptFt = cur
                            .getColumnIndex("bIsSuptFt");
                    int ibIsSuptIs = cur
                            .getColumnIndex("bIsSuptIs");
                    int ibIsSuptVs = cur
                            .getColumnIndex("bIsSuptVs");
                    int ibIsSuptSp = cur
                            .getColumnIndex("bIsSuptSp");
                    int ibIsSuptDp = cur
                            .getColumnIndex("bIsSuptDp");
                    int ibIsSuptMt = cur
                            .getColumnIndex("bIsSuptMt");
                    int ibIsSuptCs = cur
                            .getColumnIndex("bIsSuptCs");
                    int ibIsSuptAc = cur
                            .getColumnIndex("bIsSuptAc");
                    int ibIsSuptVc = cur
                            .getColumnIndex("bIsSuptVc");
                    int ibIsSuptSms = cur
                            .getColumnIndex("bIsSuptSms");
                    int ibIsSuptLs = cur
                            .getColumnIndex("bIsSuptLs");
                    int ibIsSuptNab = cur
                            .getColumnIndex("bIsSuptNab");
                    int ibIsSuptPs = cur
                            .getColumnIndex("bIsSuptPs");
                    int ibIsSuptFTvHTTP = cur
                            .getColumnIndex("bIsSuptFTvHTTP");
                    int ibIsSuptBarCycle = cur.getColumnIndex("bIsSuptBarCycle");

                    do {
                        String onlyNumber = cur.getString(iOnly_number);
                        String sipNumber = cur.getString(iSip_number);
                        if (onlyNumber.equals("")) {
                            onlyNumber = SysApi.PhoneUtils.getOnlyUri(sipNumber);
                            if (onlyNumber.equals("")) {
                                LogApi.e("HRCS", "initCapabilities onlyNumber is empty, sipNumber = "
                                        + sipNumber);
                                continue;
                            }
                        }
                        BO_Capability boCapability = new BO_Capability();
                        // The real status always starts offline after a reload, whatever active
                        // status was stored.
                        boCapability.setRealStatus(STAT_OFFLINE);
                        boCapability.setOnlyNumber(onlyNumber);
                        boCapability.setSipNumber(sipNumber);
                        boCapability.setActiveStatus(cur.getInt(iActiveStatus));
                        boCapability.setCapRCSType(cur.getInt(iRCSType));
                        boCapability.setLastCheckTime(cur.getLong(iLastCheckTime));
                        boCapability.setIsSuptIm((cur.getInt(ibIsSuptIm) == 0) ? false : true);
                        boCapability.setIsSuptFt((cur.getInt(ibIsSuptFt) == 0) ? false : true);
                        boCapability.setIsSuptIs((cur.getInt(ibIsSuptIs) == 0) ? false : true);
                        boCapability.setVsSuptVs((cur.getInt(ibIsSuptVs) == 0) ? false : true);
                        boCapability.setIsSuptSp((cur.getInt(ibIsSuptSp) == 0) ? false : true);
                        boCapability.setIsSuptDp((cur.getInt(ibIsSuptDp) == 0) ? false : true);
                        boCapability.setIsSuptMt((cur.getInt(ibIsSuptMt) == 0) ? false : true);
                        boCapability.setIsSuptCs((cur.getInt(ibIsSuptCs) == 0) ? false : true);
                        boCapability.setIsSuptAc((cur.getInt(ibIsSuptAc) == 0) ? false : true);
                        boCapability.setIsSuptVc((cur.getInt(ibIsSuptVc) == 0) ? false : true);
                        boCapability.setIsSuptSms((cur.getInt(ibIsSuptSms) == 0) ? false : true);
                        boCapability.setIsSuptLs((cur.getInt(ibIsSuptLs) == 0) ? false : true);
                        boCapability.setIsSuptNab((cur.getInt(ibIsSuptNab) == 0) ? false : true);
                        boCapability.setIsSuptPs((cur.getInt(ibIsSuptPs) == 0) ? false : true);
                        boCapability.setIsSuptFtViaHttp((cur.getInt(ibIsSuptFTvHTTP) == 0) ? false
                                : true);
                        boCapability.setIsSuptBarCycle((cur.getInt(ibIsSuptBarCycle) == 0) ? false
                                : true);

                        capabilities.put(onlyNumber, boCapability);

                    } while (cur.moveToNext());
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
    }

    /**
     * Recommends an RCS peer that is not in the address book and is not the user. It needs a
     * capability with a SIP number, RCS type 0 or 2, and a presence record whose relation is
     * pending, active or waiting, or whose user type is known. Each successful call allocates a
     * new synthetic id.
     */
    public void addRecommend(String only_number) {
        if (only_number == null || only_number.trim().equals("")) {
            return;
        }

        String sip_number = null;
        String tmpUri = null;
        String displayname = null;

        ConcurrentHashMap<String, ArrayList<Long>> uriList = ContactsManager
                .getInstance().getUriHash();
        ArrayList<Long> strArray = uriList.get(only_number);

        // A number found in ContactsManager's URI hash is a contact, so nothing is recommended.
        if (strArray == null) {
            BO_Capability boCapability = capabilities.get(only_number);
            if (boCapability == null) {
                LogApi.d(TAG, "addRecommend boCapability is null, only_number = "
                        + only_number);
                return;
            }
            sip_number = boCapability.getSipNumber();
            if (sip_number == null) {
                LogApi.d(TAG, "addRecommend sip_number is null, only_number = "
                        + only_number);
                return;
            }

            // The user's own number is never recommended.
            if (SysApi.PhoneUtils.compareUri(sip_number, m_MySipUri)) {
                return;
            }

            // Only types 0 and 2 count as RCS here; type 1 and every other type are not
            // recommended.
            if (boCapability.getRCSType() == USER_TYPE_RCS
                    || boCapability.getRCSType() == USER_TYPE_RCS_RCSE) {
                PresAllInfo presInfo = pres.get(only_number);
                if (presInfo == null) {
                    LogApi.d(TAG, "addRecommend presInfo is null, only_number = "
                            + only_number + " uri = " + sip_number);
                    return;
                }
                int iFriendRelation = presInfo.iFriendRelation;
                long usertype = presInfo.iUserType;
                if (EN_CAPQ_PRES_PENDING == iFriendRelation
                        || EN_CAPQ_PRES_ACTIVE == iFriendRelation
                        || EN_CAPQ_PRES_WAITING == iFriendRelation || PEER_USER_TYPE_UNKNWON != usertype) {
                    tmpUri = getUriUserPart(sip_number);
                    displayname = presInfo.strNickName;
                    if (displayname == null || displayname.trim().equals("")) {
                        displayname = tmpUri;
                    }
                    // The id is negative and counts down. The counter lives on the instance, so a
                    // new instance starts again at -11.
                    long id = recommendCount--;
                    BO_Recommend recommend = new BO_Recommend(id,
                            only_number, tmpUri, displayname, presInfo.bReadFlag
                            );
                    recommends.put(only_number, recommend);
                    strangerId.put(id, only_number);
                    LogApi.d(TAG, "addRecommend uri = " + sip_number + ", only_number = "
                            + only_number);
                }
            }
        }
    }

    /**
     * Removes the number from both the stranger and recommendation maps, their strangerId entries
     * and their cached images. Missing entries are skipped, so calling this for an unknown number
     * only logs.
     */
    public void rmvRecommend(String only_number) {
        if (only_number == null || only_number.trim().equals("")) {
            return;
        }

        // addStranger builds BO_Phone with the synthetic id as its contact id, so getContact_id
        // here returns the id that strangerId was keyed with.
        BO_Phone boPhone = strangerPhones.get(only_number);
        if (boPhone != null) {
            ContactsManager.getInstance().releaseSpecialImageCache(boPhone.getContact_id());
            strangerId.remove(boPhone.getContact_id());
            strangerPhones.remove(only_number);
        }
        BO_Recommend boRecommend = recommends.get(only_number);
        if (boRecommend != null) {
            ContactsManager.getInstance().releaseSpecialImageCache(boRecommend.getId());
            strangerId.remove(boRecommend.getId());
            recommends.remove(only_number);
        }
        LogApi.d(TAG, "rmvRecommend only_number = " + only_number);
    }

    /**
     * Passes the question straight to SciCapq.
     */
    public static boolean supportCabDiscovery() {
        return SciCapq.supportCabDiscovery();
    }

    /**
     * Clears the stranger photo cache and all recommendation state, resets the id counter, then
     * runs addRecommend for every presence key. It relies on capabilities and pres already being
     * loaded.
     */
    private void initRecommend() {
        ContactsManager.getInstance().clearStrangerPhotoCache();
        recommendCount = -11;
        recommends.clear();
        strangerPhones.clear();
        strangerId.clear();
        String pcOnlyUri = null;
        // Iterating a ConcurrentHashMap entry set tolerates callbacks that change pres during the
        // rebuild.
        Iterator<Map.Entry<String, PresAllInfo>> iter = pres.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, PresAllInfo> entry = iter.next();
            pcOnlyUri = entry.getKey();
            addRecommend(pcOnlyUri);
        }
    }

    /**
     * These getters return the live maps themselves, so callers see later updates and any change
     * they make alters this instance's state.
     */
    public ConcurrentHashMap<String, BO_Capability> getCapabilities() {
        return capabilities;
    }

    public ConcurrentHashMap<String, PresAllInfo> getPres() {
        return pres;
    }

    public ConcurrentHashMap<String, BO_Recommend> getRecommends() {
        return recommends;
    }

    public ConcurrentHashMap<String, BO_Phone> getStranger() {
        return strangerPhones;
    }

    /**
     * Adds a placeholder phone entry for a non-contact number, keyed by its only-URI. A number
     * already recommended or already a stranger is left alone.
     */
    public void addStranger(String sipNumber) {
        String onlyNumber = SysApi.PhoneUtils.getOnlyUri(sipNumber);
        BO_Recommend boRecommend = recommends.get(onlyNumber);
        if (boRecommend != null) {
            return;
        }
        BO_Phone boPhone = strangerPhones.get(onlyNumber);
        if (boPhone != null) {
            return;
        }

        // Shares the id sequence with recommendations, so strangerId keys never clash between the
        // two kinds of entry.
        long id = recommendCount--;

        // The synthetic id is used as the phone id, contact id and raw contact id alike, and
        // sipNumber is stored as given.
        boPhone = new BO_Phone(id, id, id, sipNumber, "", 0, "", 1);

        strangerId.put(id, onlyNumber);
        strangerPhones.put(onlyNumber, boPhone);
    }

    public ConcurrentHashMap<Long, String> getStrangerId() {
        return strangerId;
    }

    /**
     * May be null when no icon has been loaded or decoded.
     */
    public Bitmap getMyIcon() {
        return m_MyIcon;
    }

    /**
     * Returns the cached profile object itself, which the callbacks keep updating.
     */
    public BO_MyInfo getMyInfo() {
        return m_BO_MyInfos;
    }

    /**
     * Formats the number, then, when country-code support is on, replaces it with a country-code
     * form of the unformatted input. A number matching ContactsManager's secretary number is
     * skipped. Otherwise a capability query goes out with cookie 0.
     */
    public void requestCapabilities(String phoneNumber) {
        LogApi.d(TAG, "requestCapabilities:" + phoneNumber);
        String Number = null;
        Number = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
        LogApi.d(TAG, "requestCapabilities: getIsSuptTelNumberWithCountryCode()"
                + getIsSuptTelNumberWithCountryCode());
        // The country code is applied to the original phoneNumber, not to the formatted value just
        // computed.
        if (getIsSuptTelNumberWithCountryCode()) {
            Number = CountryCodeUtil.addCountryCodeToNumber(phoneNumber);
        }
        LogApi.d("addCountryCodeToNumber", "phoneNumber= " + phoneNumber
                + "Number= " + Number);
        // No query is sent for the secretary number; that is the only early exit.
        String phonenumber = ContactsManager.getInstance().getSecretaryPhonenumber();
        if (phonenumber != null && SysApi.PhoneUtils.compareUri(phonenumber, Number)) {
            LogApi.d(TAG, "requestCapabilities secretary number, no need to "
                    + "send capability query.");
            return;
        }
        // The result arrives asynchronously through the capability callbacks, not through a return
        // value.
        SciCapq.query(0, Number, true);
    }

    /**
     * Same secretary check as requestCapabilities, but here the query goes to the user part of the
     * formatted number, with the country code applied to that user part when enabled.
     */
    public void optionQuery(String phoneNumber) {
        LogApi.d(TAG, "optionQuery input phoneNumber:" + phoneNumber);
        String pcTmpUri =  SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
        String phonenumber = ContactsManager.getInstance().getSecretaryPhonenumber();
        if (phonenumber != null && SysApi.PhoneUtils.compareUri(phonenumber, pcTmpUri)) {
            LogApi.d(TAG, "optionQuery secretary number, no need to "
                    + "send capability query.");
            return;
        }
        // The user part is taken first, so the country code is added to a bare number rather than
        // to a full URI.
        String Number = SciCfg.getUriUserPart(pcTmpUri);

        if (getIsSuptTelNumberWithCountryCode()) {
            Number = CountryCodeUtil.addCountryCodeToNumber(Number);
        }

        SciCapq.optionQuery(0, Number);
    }

    /**
     * The network is checked first: network type 4 gives NO_NET_ACCESS. Then any server login
     * status other than 1 gives CONNECT_SERVER_FAILED. ZOK means both checks passed.
     */
    public int checkNetStaus() {
        if (4 == SysApi.NetUtils.getNetworkType(mcontext)) {
            return NO_NET_ACCESS;
        }

        int ret = SciSys.getServerLoginStatus();
        if (ret != 1) {
            return CONNECT_SERVER_FAILED;
        }

        return ZOK;
    }

    /**
     * Checks the network, then forwards the request to SciCapq. Any non-zero client return becomes
     * ZFAILED, and checkNetStaus codes are passed through unchanged.
     */
    public int addGrp(String pcGrpName, String pcGrpDispName) {
        int ret = checkNetStaus();
        if (ret != ZOK) {
            return ret;
        }
        if (SciCapq.addGrp(0, pcGrpName, pcGrpDispName) != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * Same pattern as addGrp: network check, then the client call with cookie 0.
     */
    public int rmvGrp(String pcGrpName) {
        int ret = checkNetStaus();
        if (ret != ZOK) {
            return ret;
        }
        if (SciCapq.rmvGrp(0, pcGrpName) != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * The formatted number is used both as the buddy URI and as its display name in the RCS_GRP
     * group.
     */
    public int addBuddy(String pcContactNumber) {
        String adjustNumber = SysApi.PhoneUtils.phoneNumFomat(pcContactNumber);
        int ret = checkNetStaus();
        if (ret != ZOK) {
            return ret;
        }
        if (SciCapq.addBuddy(0, RCS_GRP, adjustNumber, adjustNumber) != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * Truncates the note name to MAX_NOTE_NAME_LEN characters before anything else. A
     * 200-character name becomes its first 128 characters, and a 128-character name is kept whole.
     * A null name is passed on as null.
     */
    public int setNoteName(String pcContactNumber, String pcNoteName) {
        String name = pcNoteName;
        if (name != null) {
            int name_len = pcNoteName.length();
            if (name_len >= MAX_NOTE_NAME_LEN) {
                name = pcNoteName.substring(0, MAX_NOTE_NAME_LEN);
            }
        }
        // Formatting and truncation happen before the network check, so a failed check returns
        // without calling the client.
        String adjustNumber = SysApi.PhoneUtils.phoneNumFomat(pcContactNumber);
        int ret = checkNetStaus();
        if (ret != ZOK) {
            return ret;
        }
        if (SciCapq.setBuddyNickName(0, RCS_GRP, adjustNumber, name) != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * Removes the buddy from the RCS_GRP group through the client after the network check.
     */
    public int rmvBuddy(String pcContactNumber) {
        String adjustNumber = SysApi.PhoneUtils.phoneNumFomat(pcContactNumber);
        int ret = checkNetStaus();
        if (ret != ZOK) {
            return ret;
        }
        if (SciCapq.rmvBuddy(0, RCS_GRP, adjustNumber) != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * Refuses a buddy without a network check. A peer with a known user type is deleted locally;
     * any other presence record is refused through SciCapq. The recommendation is removed either
     * way.
     */
    public int refuseBuddy(String pcContactNumber) {
        // Starts as failure, so a number without a presence record returns ZFAILED even though its
        // recommendation is still removed below.
        int ret = 1;
        String s = SysApi.PhoneUtils.phoneNumFomat(pcContactNumber);
        String pcOnlyNumber = SysApi.PhoneUtils.getOnlyUri(s);
        if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
            return ZFAILED;
        }

        PresAllInfo presInfo = pres.get(pcOnlyNumber);
        if (presInfo != null) {
            // For a peer with a known user type, no client request is made; only the local
            // presence row and map entry go.
            if (PEER_USER_TYPE_UNKNWON != presInfo.iUserType) {
                ret = refuseBuddyforCAB(pcOnlyNumber);
            } else {
                ret = SciCapq.refuseBuddy(0, s);
            }
        }

        // Removes only the recommendation and its id mapping; any stranger entry for the number
        // stays.
        BO_Recommend boRecommend = recommends.get(pcOnlyNumber);
        if (boRecommend != null) {
            strangerId.remove(boRecommend.getId());
            recommends.remove(pcOnlyNumber);
        }

        if (ret != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * Deletes the presence row at once, outside the updateDB queue, and drops the map entry. It
     * returns 0 even when the delete fails, since deleteFromDB only logs errors.
     */
    private int refuseBuddyforCAB(String pcOnlyNumber) {
        deleteFromDB(CapabilityProvider.CONTENT_PRESENCE_URI,
                "only_number =? ", new String[] {pcOnlyNumber});
        pres.remove(pcOnlyNumber);
        return 0;
    }

    /**
     * Formats the number and adds it to the block list through the client after the network check.
     */
    public int addBlkBuddy(String pcContactNumber, String pcBuddyDispName) {
        String adjustNumber = SysApi.PhoneUtils.phoneNumFomat(pcContactNumber);
        int ret = checkNetStaus();
        if (ret != ZOK) {
            return ret;
        }
        if (SciCapq.addBlkBuddy(0, adjustNumber, pcBuddyDispName) != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * Formats the number and removes it from the block list through the client after the network
     * check.
     */
    public int rmvBlkBuddy(String pcContactNumber) {
        String adjustNumber = SysApi.PhoneUtils.phoneNumFomat(pcContactNumber);
        int ret = checkNetStaus();
        if (ret != ZOK) {
            return ret;
        }
        if (SciCapq.rmvBlkBuddy(0, adjustNumber) != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * No network check, unlike the buddy operations. The request uses cookie 0, and the result
     * comes back through sciCapqCbPresenceRulesOperRst.
     */
    public int getPresenceRules(String phoneNumber) {
        String adjustNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);

        int ret = SciCapq.getPresenceRules(0, adjustNumber);
        if (ret != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * The caller's cookie is passed to SciCapq, and sciCapqCbPresenceRulesOperRst copies the
     * cookie it receives into the PARA_COOKIE extra.
     */
    public int putPresenceRules(long dwCookie, String phoneNumber, int iActionPrivilege) {
        int ret;
        String adjustNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);

        ret = SciCapq.putPresenceRules(dwCookie, adjustNumber, iActionPrivilege);
        if (ret != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * Same cookie handling as putPresenceRules, with no network check.
     */
    public int delPresenceRules(long dwCookie, String phoneNumber) {
        int ret;

        String adjustNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);

        ret = SciCapq.delPresenceRules(dwCookie, adjustNumber);
        if (ret != 0) {
            return ZFAILED;
        }
        return ZOK;
    }

    /**
     * Asks SciCapq whether the given display control is enabled.
     */
    public boolean getDispControl(long dwType) {
        return SciCapq.getDispControl(dwType);
    }

    /**
     * Values longer than the limit for their type are refused before any network check. Status,
     * icon and note-name uploads have no length limit. On a successful client call the cached
     * profile is updated at once, before the server confirms through sciCapqCbPresOperRst.
     */
    public int uploadMyInfo(long dwType, String pcValue) {
        int iValueLen = pcValue.length();
        switch ((int) dwType) {
        case EN_CAPQ_PRES_UPLOAD_NICKNAME:
            if (iValueLen > MAX_NICKNAME_LEN) {
                return NO_NET_ACCESS;
            }
            break;
        case EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
            if (iValueLen > MAX_HOMEPAGE_LEN) {
                return NO_NET_ACCESS;
            }
            break;
        case EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
            if (iValueLen > MAX_SOCIALNETWORK_LEN) {
                return NO_NET_ACCESS;
            }
            break;
        case EN_CAPQ_PRES_UPLOAD_NOTE:
            if (iValueLen > MAX_SELFNOTE_LEN) {
                return NO_NET_ACCESS;
            }
            break;
        default:
            break;
        }

        // A failed network check is reported as ZFAILED here, not as the specific checkNetStaus
        // code.
        int ret = checkNetStaus();
        if (ret == ZOK) {
            int ret1 = SciCapq.uploadMyInfo(dwType, pcValue);
            // updateMyInfoBuf parses a status value as an integer, so a STATUS upload must carry
            // decimal digits, such as "1" for STAT_BUSY.
            if (ret1 == 0) {
                updateMyInfoBuf((int) dwType, pcValue);
            }
            if (ret1 != 0) {
                return ZFAILED;
            }
            return ZOK;
        }
        return ZFAILED;
    }

    /**
     * Sets the new icon in m_MyIcon at once and restores the previous bitmap if the file is too
     * large or the upload call fails. The icon goes to sa_my_icon.png, and that file's path is
     * what the client uploads.
     */
    public int uploadMyIcon(Bitmap myIcon) {
        int ret =  checkNetStaus();
        if (ret == ZOK) {
            String bufDir = FileUtils.getAppPath(mcontext);
            // The previous bitmap is kept so that every failure path can roll back.
            Bitmap tmpIcon = m_MyIcon;
            m_MyIcon = myIcon;
            bufDir = bufDir + "/files";
            FileUtils.createDir(bufDir);
            bufDir = bufDir + "/sa_my_icon.png";
            // openFileOutput writes into the app's private files directory, while the size check
            // and upload below use the path built from FileUtils.getAppPath plus /files.
            ret = writeMyIcon(myIcon, "sa_my_icon.png");

            long fileSize = FileUtils.getFileSize(bufDir);
            LogApi.d(TAG, "uploadMyIcon fileSize = " + fileSize);

            // Files over 48000 bytes are refused: the old icon comes back and 3 is returned
            // without an upload.
            if (fileSize > 48000) {
                m_MyIcon = tmpIcon;
                return 3;
            }

            // The client receives the file path, not the bitmap.
            ret = SciCapq.uploadMyInfo(EN_CAPQ_PRES_UPLOAD_ICON, bufDir);
            if (ret != 0) {
                m_MyIcon = tmpIcon;
            }
            if (ret != 0) {
                return ZFAILED;
            }

            return ZOK;
        }
        return ZFAILED;
    }

    /**
     * Sets the read flag on the presence record and on any matching recommendation, then queues
     * the presence row through updateDB. Setting the same value again returns ZOK without writing.
     * A number without a presence record returns ZFAILED.
     */
    public int setReadFlag(String phoneNumber, boolean bReadFlag) {
        LogApi.d(TAG, "phoneNumber = " + phoneNumber + ", bReadFlag = " + bReadFlag);
        String pcOnlyNumber = null;
        String s = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);

        pcOnlyNumber = SysApi.PhoneUtils.getOnlyUri(s);
        if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
            return ZFAILED;
        }

        PresAllInfo presInfo = pres.get(pcOnlyNumber);
        if (presInfo == null) {
            LogApi.d(TAG, "setReadFlag presInfo is null, phoneNumber = "
                    + s + ", pcOnlyNumber = " + pcOnlyNumber);
            return ZFAILED;
        }
        // The early return avoids queuing a provider write when nothing changed.
        if (presInfo.bReadFlag == bReadFlag) {
            return ZOK;
        }

        presInfo.bReadFlag =  bReadFlag;
        pres.put(pcOnlyNumber, presInfo);

        // The recommendation holds its own copy of the flag, so it must be updated separately for
        // getNotReadNum to count correctly.
        BO_Recommend boRecommend = recommends.get(pcOnlyNumber);
        if (boRecommend != null) {
            boRecommend.setReadFlag(bReadFlag);
            recommends.put(pcOnlyNumber, boRecommend);
        }

        ContentValues values = getPresenceValues(pcOnlyNumber, presInfo);
        if (null == values) {
            return ZFAILED;
        }
        updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, values);

        return ZOK;
    }

    /**
     * Walks the address book in sort_key order and keeps the first row for each only-URI. A
     * contact is kept only if it has a capability of RCS type 0 or 2 and is not blocked. Each kept
     * phone gets its current capability and presence attached, and the list comes back in the same
     * sort order.
     */
    public List<BO_Phone> getWhoCanSeeMeList() {
        List<BO_Phone> RCSList = new ArrayList<BO_Phone>();
        HashMap<String, String> tmpHash = new HashMap<String, String>();
        Cursor cursor = mcontext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null,
                "sort_key asc");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int iID = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone._ID);
                int iContactID = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int iRawContactID = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
                int iNumber = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER);
                int iDispalyName = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int iType = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.TYPE);
                int iSortkey = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
                int iPhotoID = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
                do {
                    String desStrNumber = cursor.getString(iNumber);
                    String strTmpNumber = SysApi.PhoneUtils.phoneNumFomat(desStrNumber);
                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strTmpNumber);
                    if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                        continue;
                    }
                    // tmpHash is used only as a set of only-URIs already added, so a contact
                    // stored with several formats of one number appears once.
                    boolean bIsExist = tmpHash.get(pcOnlyUri) != null;
                    if (bIsExist) {
                        continue;
                    }

                    // No capability record means the number was never queried, so it cannot be
                    // shown as an RCS user.
                    BO_Capability boCapability = capabilities.get(pcOnlyUri);
                    if (boCapability == null) {
                        /* no capability means no capability query */
                        LogApi.d(TAG,
                                "getWhoCanSeeMeList boCapability is null , strNumber = "
                                        + strTmpNumber + ", pcOnlyUri = " + pcOnlyUri);
                        continue;
                    }

                    if (boCapability.getRCSType() != USER_TYPE_RCS
                            && boCapability.getRCSType() != USER_TYPE_RCS_RCSE) {
                        LogApi.d(TAG,
                                "getWhoCanSeeMeList type != USER_TYPE_RCS , strNumber = "
                                        + strTmpNumber + ", pcOnlyUri = " + pcOnlyUri);
                        continue;
                    }

                    PresAllInfo presInfo = null;
                    presInfo = pres.get(pcOnlyUri);

                    // A missing presence record does not exclude the contact; only a blocked
                    // relation does.
                    if (presInfo != null) {
                        if (EN_CAPQ_PRES_BLOCK == presInfo.iFriendRelation) {
                            LogApi.d(TAG,
                                    "getWhoCanSeeMeList iFriendRelation =  EN_CAPQ_PRES_BLOCK, "
                                            + "strNumber = " + strTmpNumber + ", pcOnlyUri = "
                                            + pcOnlyUri);
                            continue;
                        }
                    }
                    long id = cursor.getLong(iID);

                    long contactId = cursor.getLong(iContactID);

                    long rawContactId = cursor.getLong(iRawContactID);

                    String number = strTmpNumber;

                    String displayname = cursor.getString(iDispalyName);

                    int type = cursor.getInt(iType);

                    String sortkey = cursor.getString(iSortkey);

                    long photoid = cursor.getLong(iPhotoID);

                    BO_Phone boPhone = new BO_Phone(id, contactId, rawContactId, number,
                            displayname, type, sortkey, photoid);
                    boPhone.setCapability(boCapability);
                    // presInfo may be null at this point and is passed to transferToPres as it is.
                    BO_Pres boPres = PresAllInfo.transferToPres(presInfo);
                    boPhone.setPres(boPres);
                    RCSList.add(boPhone); // add RCS_CAPABILITY buddys
                    tmpHash.put(pcOnlyUri, pcOnlyUri);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        tmpHash.clear();
        return RCSList;
    }

    /**
     * Counts recommendations whose read flag is false. The count covers the whole recommends map,
     * including entries that getRecommendList would filter out.
     */
    public int getNotReadNum() {
        int notReadNum = 0;
        BO_Recommend boRecommend = null;
        Iterator<Map.Entry<String, BO_Recommend>> iter = recommends.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, BO_Recommend> entry = iter.next();
            boRecommend = entry.getValue();
            if (boRecommend == null) {
                continue;
            }
            if (!boRecommend.getReadFlag()) {
                notReadNum++;
            }
        }

        LogApi.d(TAG, "getNotReadNum notReadNum is " + notReadNum);

        return notReadNum;
    }

    /**
     * The raw map size, which can exceed the length of getRecommendList after filtering.
     */
    public int getRecommendNum() {

        return recommends.size();
    }

    /**
     * Returns recommendations that still have both a capability and a presence record and that are
     * not in the address book now. Each one has its current capability and presence attached, and
     * the list is sorted by last check time, oldest first. The address book is read again on every
     * call.
     */
    public List<BO_Recommend> getRecommendList() {
        HashMap<String, String> phonesInPhoneBook = getPhonesInPhoneBook();
        List<BO_Recommend> recommendList = new ArrayList<BO_Recommend>();
        BO_Recommend boRecommend = null;
        Iterator<Map.Entry<String, BO_Recommend>> iter = recommends.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, BO_Recommend> entry = iter.next();
            boRecommend = entry.getValue();
            if (boRecommend == null) {
                LogApi.d(TAG, "getRecommendList boRecommend is null.");
                continue;
            }

            String pcOnlyUri = boRecommend.getOnlyNumber();

            BO_Capability boCapability = capabilities.get(pcOnlyUri);
            if (boCapability == null) {
                LogApi.d(TAG, "getRecommendList boCapability is null, pcOnlyUri = " + pcOnlyUri);
                continue;
            }

            PresAllInfo presInfo = pres.get(pcOnlyUri);

            if (presInfo == null) {
                LogApi.d(TAG, "getRecommendList presInfo is null, pcOnlyUri = " + pcOnlyUri);
                continue;
            }
            // A recommended peer later saved as a contact is hidden here but stays in the
            // recommends map.
            if (phonesInPhoneBook.containsKey(pcOnlyUri)) {
                LogApi.d(TAG, "getRecommendList strNumber in contact, pcOnlyUri = " + pcOnlyUri);
                continue;
            }

            BO_Pres boPres = PresAllInfo.transferToPres(presInfo);
            // The recommendation objects are the map's own values, so attaching the capability and
            // presence changes the shared entries too.
            boRecommend.setCapability(boCapability);
            boRecommend.setPres(boPres);

            recommendList.add(boRecommend);
        }
        // ComparatorValues reads getCapability, which is set just above for every item in the
        // list.
        Collections.sort(recommendList, new ComparatorValues());
        phonesInPhoneBook.clear();
        return recommendList;
    }

    /* clears the icon and the high definition icon */
    public void clearBuddyIcon(String pcOnlyUri) {
        // Does nothing for an unknown peer. Otherwise it deletes both icon files, sets the icon
        // fields to empty strings rather than null, and queues the presence row.
        LogApi.d(TAG, "clearIcon enter, pcOnlyUri = " + pcOnlyUri);

        PresAllInfo presInfo = pres.get(pcOnlyUri);
        if (presInfo == null) {
            LogApi.d(TAG, "clearIcon presInfo = null, pcOnlyUri = " + pcOnlyUri);
            return;
        }

        // The files are removed before the fields are cleared, while their paths are still known.
        FileUtils.deleteFile(presInfo.strIconPath);

        FileUtils.deleteFile(presInfo.strHDIconPath);

        presInfo.strIconPath = "";
        presInfo.strIconEtag = "";
        presInfo.strIconMD5 = "";
        presInfo.strHDIconPath = "";
        presInfo.strHDIconEtag = "";
        pres.put(pcOnlyUri, presInfo);

        ContentValues values = getPresenceValues(pcOnlyUri, presInfo);
        if (values == null) {
            return;
        }
        updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, values);
    }

    /**
     * Only the note, nickname, homepage, social network and status have cached fields; other types
     * change nothing. The status value must parse as an integer, or parseInt throws.
     */
    private void updateMyInfoBuf(int dwType, String pcValue) {
        switch (dwType) {
        case EN_CAPQ_PRES_UPLOAD_NOTE:
            m_BO_MyInfos.setSelfNote(pcValue);
            break;
        case EN_CAPQ_PRES_UPLOAD_NICKNAME:
            m_BO_MyInfos.setNickName(pcValue);
            break;
        case EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
            m_BO_MyInfos.setHomepage(pcValue);
            break;
        case EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
            m_BO_MyInfos.setSocialNetwork(pcValue);
            break;
        case EN_CAPQ_PRES_UPLOAD_STATUS:
            m_BO_MyInfos.setActiveStatus(Integer.parseInt(pcValue));
            break;
        default:
            break;
        }
    }

    /**
     * Errors are logged, not returned, so the caller relies on the file-size check to notice a
     * missing or failed file.
     */
    private int writeMyIcon(Bitmap myIcon, String pngfilename) {
        try {
            FileOutputStream outStream = mcontext.openFileOutput(pngfilename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality argument of 90 has no effect on the output.
            myIcon.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            outStream.close();
        } catch (Exception e) {
            LogApi.e(TAG, "writeMyIcon Exception " + e);
        }
        return ZOK;
    }

    /**
     * A null capability gives all flags false, which lets callers fill client structures for peers
     * that were never queried.
     */
    private SciCapqCb.CAP setCAP(BO_Capability boCapability) {
        SciCapqCb.CAP strCap = new SciCapqCb.CAP();
        if (null == boCapability) {
            strCap.bIsSuptIm = false;
            strCap.bIsSuptFt = false;
            strCap.bIsSuptIs = false;
            strCap.bIsSuptVs = false;
            strCap.bIsSuptSp = false;
            strCap.bIsSuptDp = false;
            strCap.bIsSuptMt = false;
            strCap.bIsSuptCs = false;
            strCap.bIsSuptAc = false;
            strCap.bIsSuptVc = false;
            strCap.bIsSuptSms = false;
            strCap.bIsSuptLs = false;
            strCap.bIsSuptNab = false;
            strCap.bIsSuptPs = false;
            strCap.bIsSuptFTvHTTP = false;
            strCap.bIsSuptBarCycle = false;
        } else {
            strCap.bIsSuptIm = boCapability.getIsSuptIm();
            strCap.bIsSuptFt = boCapability.getIsSuptFt();
            strCap.bIsSuptIs = boCapability.getIsSuptIs();
            strCap.bIsSuptVs = boCapability.getIsSuptVs();
            strCap.bIsSuptSp = boCapability.getIsSuptSp();
            strCap.bIsSuptDp = boCapability.getIsSuptDp();
            strCap.bIsSuptMt = boCapability.getIsSuptMt();
            strCap.bIsSuptCs = boCapability.getIsSuptCs();
            strCap.bIsSuptAc = boCapability.getIsSuptAc();
            strCap.bIsSuptVc = boCapability.getIsSuptVc();
            strCap.bIsSuptSms = boCapability.getIsSuptSms();
            strCap.bIsSuptLs = boCapability.getIsSuptLs();
            strCap.bIsSuptNab = boCapability.getIsSuptNab();
            strCap.bIsSuptPs = boCapability.getIsSuptPs();
            strCap.bIsSuptFTvHTTP = boCapability.getIsSuptFtViaHttp();
            strCap.bIsSuptBarCycle = boCapability.getIsSuptBarCycle();
        }
        return strCap;
    }

    /**
     * Applies a single delete at once on the caller's thread, outside the updateDB queue. Errors
     * are logged and not returned.
     */
    private void deleteFromDB(Uri uri, String selection, String[] values) {
        ArrayList<ContentProviderOperation> list =
                new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(uri);
        builder.withSelection(selection, values);
        list.add(builder.build());
        try {
            // Uses the same authority as updateDB, so both paths write to the provider that
            // CapabilityProvider defines.
            ContentProviderResult[] result = mcontext.getContentResolver()
                    .applyBatch(CapabilityProvider.AUTHORITY, list);
            LogApi.d(TAG,
                    "deleteFromDB end applyBatch refuseBuddyforCAB, "
                            + "there are ops delete success!---CAB " + result.length
                            + "/" + list.size());
        } catch (RemoteException e) {
            LogApi.e(TAG, "deleteFromDB Exception " + e);
        } catch (OperationApplicationException e) {
            LogApi.e(TAG, "deleteFromDB Exception2 " + e);
        }
    }

    /**
     * Writes are batched. Every call queues an insert, and only the first call in an idle period
     * arms a 30 second Timer that applies the whole queue in one applyBatch. Calls made while the
     * timer is pending just add to the queue. The add and the isIdle2Write check hold the same
     * lock as the flush, so callers on different threads do not race with it.
     */
    private void updateDB(Uri uri, ContentValues values) {
        // Every caller blocks here while a timer flush holds the same lock, because applyBatch
        // runs inside it.
        synchronized (pendingOperations) {
        pendingOperations.add(ContentProviderOperation.newInsert(uri).withValues(values)
                .build());
        if (isIdle2Write) {
            isIdle2Write = false;
            // Each flush period uses a new Timer, whose single task runs once after 30 seconds.
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    synchronized (pendingOperations) {
                        try {
                            ArrayList<ContentProviderOperation> list =
                                    (ArrayList<ContentProviderOperation>) pendingOperations
                                            .clone();
                            pendingOperations.clear();
                            // All queued inserts go in one applyBatch call rather than one
                            // provider call per row.
                            mcontext.getContentResolver().applyBatch(
                                    CapabilityProvider.AUTHORITY,
                                    list);
                            list.clear();

                            LogApi.d(TAG, "updateDB pendingOperations OK count:"
                                    + list.size());
                        } catch (Exception e) {
                            LogApi.e(TAG, "updatgeDB applyBatch caught exception " + e);
                        }

                        // isIdle2Write is reset inside the lock, so the next updateDB arms a new
                        // timer.
                        isIdle2Write = true;
                    }
                }
            }, 30 * 1000);
        }
        }
    }

    /**
     * Column names match those read back by initCapabilities. Boolean flags are stored through
     * ContentValues and read back there as integers, where non-zero means true. A null capability
     * gives null.
     */
    private ContentValues getCapabilityValuesByCapInfo(String pcOnlyUri, String pcUri,
            SciCapqCb.CAP_INFO capability) {
        ContentValues values = null;
        if (capability == null) {
            LogApi.d(TAG, "getCapabilityValuesByCapInfo capability is null.");
            return values;
        }
        values = new ContentValues();
        values.put("only_number", pcOnlyUri);
        values.put("sip_number", pcUri);
        values.put("iActiveStatus", capability.iActiveStatus);
        values.put("iRCSType", capability.iRCSType);
        values.put("iLastCheckTime", capability.iLastCheckTime);
        values.put("bIsSuptIm", capability.stCap.bIsSuptIm);
        values.put("bIsSuptFt", capability.stCap.bIsSuptFt);
        values.put("bIsSuptFTvHTTP", capability.stCap.bIsSuptFTvHTTP);
        values.put("bIsSuptIs", capability.stCap.bIsSuptIs);
        values.put("bIsSuptVs", capability.stCap.bIsSuptVs);
        values.put("bIsSuptSp", capability.stCap.bIsSuptSp);
        values.put("bIsSuptDp", capability.stCap.bIsSuptDp);
        values.put("bIsSuptMt", capability.stCap.bIsSuptMt);
        values.put("bIsSuptCs", capability.stCap.bIsSuptCs);
        values.put("bIsSuptAc", capability.stCap.bIsSuptAc);
        values.put("bIsSuptVc", capability.stCap.bIsSuptVc);
        values.put("bIsSuptSms", capability.stCap.bIsSuptSms);
        values.put("bIsSuptLs", capability.stCap.bIsSuptLs);
        values.put("bIsSuptNab", capability.stCap.bIsSuptNab);
        values.put("bIsSuptPs", capability.stCap.bIsSuptPs);
        values.put("bIsSuptBarCycle", capability.stCap.bIsSuptBarCycle);

        return values;
    }

    /**
     * The same columns as getCapabilityValuesByCapInfo, taken from a buddy presence record. The
     * full URI comes from pcBuddyURI.
     */
    private ContentValues getCapabilityValuesByPres(String pcOnlyUri,
            SciCapqCb.BUDDY_PRES_DB_INFO buddyInfo) {
        ContentValues values = null;
        if (buddyInfo == null) {
            LogApi.d(TAG, "getCapabilityValuesByPres buddyInfo is null.");
            return values;
        }

        values = new ContentValues();
        values.put("only_number", pcOnlyUri);
        values.put("sip_number", buddyInfo.pcBuddyURI);
        values.put("iActiveStatus", buddyInfo.iActiveStatus);
        values.put("iRCSType", buddyInfo.iRCSType);
        values.put("iLastCheckTime", buddyInfo.iLastCheckTime);
        values.put("bIsSuptIm", buddyInfo.stCap.bIsSuptIm);
        values.put("bIsSuptFt", buddyInfo.stCap.bIsSuptFt);
        values.put("bIsSuptFTvHTTP", buddyInfo.stCap.bIsSuptFTvHTTP);
        values.put("bIsSuptIs", buddyInfo.stCap.bIsSuptIs);
        values.put("bIsSuptVs", buddyInfo.stCap.bIsSuptVs);
        values.put("bIsSuptSp", buddyInfo.stCap.bIsSuptSp);
        values.put("bIsSuptDp", buddyInfo.stCap.bIsSuptDp);
        values.put("bIsSuptMt", buddyInfo.stCap.bIsSuptMt);
        values.put("bIsSuptCs", buddyInfo.stCap.bIsSuptCs);
        values.put("bIsSuptAc", buddyInfo.stCap.bIsSuptAc);
        values.put("bIsSuptVc", buddyInfo.stCap.bIsSuptVc);
        values.put("bIsSuptSms", buddyInfo.stCap.bIsSuptSms);
        values.put("bIsSuptLs", buddyInfo.stCap.bIsSuptLs);
        values.put("bIsSuptNab", buddyInfo.stCap.bIsSuptNab);
        values.put("bIsSuptPs", buddyInfo.stCap.bIsSuptPs);
        values.put("bIsSuptBarCycle", buddyInfo.stCap.bIsSuptBarCycle);

        return values;
    }

    /**
     * Builds the presence row keyed by the given only-URI rather than presInfo.only_number. The
     * read flag is stored as a boolean, which initPresAll reads back as an integer.
     */
    private ContentValues getPresenceValues(String pcOnlyUri, PresAllInfo presInfo) {
        ContentValues values = null;
        if (presInfo == null) {
            LogApi.d(TAG, "getPresenceValues presInfo is null.");
            return values;
        }

        values = new ContentValues();
        values.put("only_number", pcOnlyUri);
        values.put("sip_number", presInfo.sip_number);
        values.put("relation", presInfo.iFriendRelation);
        values.put("sGroup", presInfo.strGrpName);
        values.put("ideviceType", presInfo.iDeviceType);
        values.put("autoDiscoveryFlag", presInfo.iAutoDiscoveryFlag);
        values.put("iconPath", presInfo.strIconPath);
        values.put("iconEtag", presInfo.strIconEtag);
        values.put("iconMD5", presInfo.strIconMD5);
        values.put("HDIconPath", presInfo.strHDIconPath);
        values.put("HDIconEtag", presInfo.strHDIconEtag);
        values.put("nickName", presInfo.strNickName);
        values.put("noteName", presInfo.strNoteName);
        values.put("homePage", presInfo.strHomepage);
        values.put("SocialNetwork", presInfo.strSocialNetwork);
        values.put("note", presInfo.strSelfNote);
        values.put("bRead", presInfo.bReadFlag);
        return values;
    }

    /**
     * The my-info row has no only_number column. It is stored by sip_number, and its status is
     * written as an integer.
     */
    private ContentValues getMyInfoValues(SciCapqCb.MY_PRES_DB_INFO stMyInfo) {
        ContentValues values = null;
        if (stMyInfo == null) {
            LogApi.d(TAG, "getMyInfoValues stMyInfo is null.");
            return values;
        }

        values = new ContentValues();
        values.put("sip_number", stMyInfo.pcMyURI);
        values.put("iconPath", stMyInfo.pcIconPath);
        values.put("iconEtag", stMyInfo.pcEtag);
        values.put("HDIconPath", stMyInfo.pcHDIconPath);
        values.put("HDIconEtag", stMyInfo.pcHDEtag);
        values.put("nickName", stMyInfo.pcNickName);
        values.put("homePage", stMyInfo.pcHomePage);
        values.put("SocialNetwork", stMyInfo.pcSocialNetwork);
        values.put("note", stMyInfo.pcSelfNote);
        values.put("status", stMyInfo.iActiveStatus);
        return values;
    }

    /**
     * Loads the avatar from the app's private files directory using only the file name part of the
     * given path. It returns false for an empty path, a missing file or a close error.
     */
    private boolean updateMyIcon(String newMyIconDir) {
        LogApi.d(TAG, "updateMyIcon:newMyIconDir = " + newMyIconDir);
        if (newMyIconDir == null || newMyIconDir.trim().equals("")) {
            LogApi.d(TAG, "newMyIconDir is null.");
            return false;
        }
        String filename = newMyIconDir;
        // The name is cut after the last slash only when the slash is not the first character. So
        // dir/icon.png gives icon.png, while /icon.png is used whole.
        int dotId = newMyIconDir.lastIndexOf("/");
        if (dotId > 0) {
            filename = newMyIconDir.substring(newMyIconDir.lastIndexOf("/") + 1);
        }
        LogApi.d(TAG, "filename:" + filename);
        FileInputStream input = null;
        try {
            // openFileInput accepts only a bare file name, which is why the directory part is
            // removed above.
            input = mcontext.openFileInput(filename);
        } catch (FileNotFoundException e) {
            LogApi.e(TAG, "updateMyIcon Exception " + e);
            return false;
        }
        if (input == null) {
            LogApi.d(TAG, "open input is null.");
            return false;
        }

        // The bitmap is replaced before the stream is closed, so a close error returns false with
        // the new icon already set.
        m_MyIcon = BitmapFactory.decodeStream(input);
        try {
            input.close();
            input = null;
        } catch (IOException e) {
            LogApi.e(TAG, "updateMyIcon close file failed, Exception " + e);
            return false;
        }

        LogApi.d(TAG, "updateMyIcon success.");
        return true;
    }

    /**
     * Returns the user part of the current login's normalized URI, or null with no usable login.
     * strLastUser and this value share one form, so the comparison in loadData is meaningful.
     */
    private static String getCurUserName() {
        String strCurUser = null;
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (scUserInfo == null || scUserInfo.userName == null
                || scUserInfo.userName.trim().equals("")) {
            LogApi.d(TAG, "getCurUserName scUserInfo is null");
            return null;
        }

        // Converting to a URI first and then taking its user part gives one form of the number
        // whatever the configured user name looked like.
        strCurUser = SciCfg.adjustNumberToUriX(scUserInfo.userName);
        strCurUser = SciCfg.getUriUserPart(strCurUser);
        return strCurUser;
    }

    /**
     * Same normalization as getCurUserName, applied to the last user the client remembers.
     */
    private static String getLastUserName() {
        String strCurUser = null;
        SciLoginUserInfo scUserInfo = SciLogin.getLastUserInfo();
        if (scUserInfo == null || scUserInfo.userName == null
                || scUserInfo.userName.trim().equals("")) {
            LogApi.d(TAG, "getLastUserName scUserInfo is null");
            return null;
        }

        strCurUser = SciCfg.adjustNumberToUriX(scUserInfo.userName);
        strCurUser = SciCfg.getUriUserPart(strCurUser);

        return strCurUser;
    }

    private void sendBroadcastDataClear() {

    }

    /**
     * All three change helpers send the same PHONEINFO_CHANGED broadcast through
     * sendNewInterfaceBroadcast; they differ only in their log text.
     */
    private void sendBroadcastPhoneChange(String number) {
        LogApi.d(TAG, "sendBroadcastPhoneChange " + number);
        sendNewInterfaceBroadcast(number);

    }

    private void sendBroadcastRecommendChange(String number) {
        LogApi.d(TAG, "sendBroadcastRecommendChange " + number);
        sendNewInterfaceBroadcast(number);
    }

    private void sendBroadcastStrangerChange(String number) {
        LogApi.d(TAG, "sendBroadcastStrangerChange " + number);
        sendNewInterfaceBroadcast(number);
    }

    /**
     * The flags are only logged; the broadcast itself carries no extras, so receivers must read
     * the profile through getMyInfo and getMyIcon.
     */
    private void sendBroadcastMyInfo(boolean bUpIconFlag, boolean bUpHDIconFlag) {
        LogApi.d("HRCS", "sendBroadcastMyInfo bUpIconFlag:"
                + bUpIconFlag + " bUpHDIconFlag:" + bUpHDIconFlag);
        Intent intent = new Intent("com.huawei.rcs.capability.MYINFO_CHANGED");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /**
     * Tells the UI to redraw every buddy as offline after sciCapqCbNtyRefreshOffline updated the
     * map.
     */
    private void sendBroadcastRefreshOffline() {
        SciLog.logNty(TAG, "EVENT_REFRESH_OFFLINE notify UI to refresh all buddys' status to offline");
        Intent intent = new Intent("com.huawei.rcs.contact.REFRESH_OFFLINE");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /**
     * Sends the whole address book to SciCapq. It sends one entry per distinct only-URI, with the
     * cached RCS type and last check time when known. A country code is always added here,
     * whatever setSAConfig set.
     */
    class ReadAllContactInfoThread extends Thread {

        @Override
        public void run() {
            LogApi.d(TAG, "ReadAllContactInfoThread enter.");
            HashMap<String, String> phonesInPhoneBook = getPhonesInPhoneBook();

            int size = phonesInPhoneBook.size();
            // The array is sized to the map, and the loop fills every slot, so the client receives
            // no null entries.
            SciCapqCb.CAP_READ_NUMBERS_INFO[] scReadInfoArray = new SciCapqCb.CAP_READ_NUMBERS_INFO[size];
            String pcOnlyUri;
            String orgNumber;
            String Number;
            BO_Capability boCapability = null;
            Iterator<Map.Entry<String, String>> iter = phonesInPhoneBook.entrySet().iterator();
            int index = 0;
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                pcOnlyUri = entry.getKey();
                orgNumber = entry.getValue();
                Number = orgNumber;
                // Unlike requestCapabilities, this call does not check
                // getIsSuptTelNumberWithCountryCode.
                Number = CountryCodeUtil.addCountryCodeToNumber(Number);
                boCapability = capabilities.get(pcOnlyUri);
                scReadInfoArray[index] = new SciCapqCb.CAP_READ_NUMBERS_INFO();
                scReadInfoArray[index].dwCookie = 0;
                scReadInfoArray[index].acNumbers = Number;
                scReadInfoArray[index].iRCSType = (null == boCapability) ?
                        USER_TYPE_NOT_RCS : boCapability.getRCSType();
                scReadInfoArray[index].iLastCheckTime = (null == boCapability) ?
                        0 : boCapability.getLastCheckTime();
                index++;
            }

            // Cookie 0 is set on every entry; the client's answers come back through the
            // capability write callbacks.
            SciCapq.batchSetContactInfo(scReadInfoArray, true);
            phonesInPhoneBook.clear();
        }

    }

    /**
     * Looks up the Phone for the number through ContactApi. When none exists, nothing is
     * broadcast, so unknown numbers produce only an error log.
     */
    private void sendNewInterfaceBroadcast(String number) {
        Intent intent = new Intent("com.huawei.rcs.contact.PHONEINFO_CHANGED");
        Phone phone = ContactApi.getPhone(number);
        // Without a Phone the receiver would have no payload, so the broadcast is skipped
        // entirely.
        if (phone == null) {
            LogApi.e("HRCS", "sendNewInterfaceBroadcast phone is null, number = "
                    + number);
            return;
        }
        intent.putExtra("phone", phone);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /**
     * Returns null when the address book has no phone with this only-URI; callers use that to tell
     * strangers from contacts.
     */
    private ArrayList<Long> getPhoneIds(String pcOnlyUri) {
        ConcurrentHashMap<String, ArrayList<Long>> uriHash = ContactsManager
                .getInstance().getUriHash();
        return uriHash.get(pcOnlyUri);
    }

    /**
     * Handles a peer not in the address book. For the user's own URI it only sends a stranger
     * broadcast. For an RCS peer with a pending, active or waiting relation it creates or renames
     * a recommendation and refreshes the photo on an active peer's icon change. It always returns
     * 0.
     */
    private int sentToStranger(String pcOnlyUri, String strOldIconMD5, int iRCSType,
            PresAllInfo presInfo) {
        long id = 0;
        String pcUri = presInfo.sip_number;
        // compareUri is used here, so any format of the user's own number is caught.
        if (SysApi.PhoneUtils.compareUri(pcUri, m_MySipUri)) {
            sendBroadcastStrangerChange(pcUri);
            return 0;
        }

        // Types 0 and 2 only, matching addRecommend.
        if (iRCSType == USER_TYPE_RCS ||
                USER_TYPE_RCS_RCSE == iRCSType) {
            int iFriendRelation = presInfo.iFriendRelation;
            if (EN_CAPQ_PRES_PENDING == iFriendRelation
                    || EN_CAPQ_PRES_ACTIVE == iFriendRelation
                    || EN_CAPQ_PRES_WAITING == iFriendRelation) {
                String tmpUri = getUriUserPart(pcUri);
                String displayname = presInfo.strNickName;
                if (displayname == null || displayname.trim().equals("")) {
                    displayname = tmpUri;
                }

                BO_Recommend recommend = null;
                recommend = recommends.get(pcOnlyUri);
                // A new recommendation takes the next synthetic id; an existing one keeps its id
                // so the photo update targets the same entry.
                if (recommend == null) {
                    id = recommendCount--;
                    recommend = new BO_Recommend(id, pcOnlyUri, tmpUri, displayname,
                            presInfo.bReadFlag
                            );
                    strangerId.put(id, pcOnlyUri);
                } else {
                    id = recommend.getId();
                    recommend.setDisplayName(displayname);
                }

                recommends.put(pcOnlyUri, recommend);

                /* stranger update for contact ui */
                if (EN_CAPQ_PRES_ACTIVE == iFriendRelation) {
                    String strNewIconMD5 = presInfo.strIconMD5;
                    // Update when at least one MD5 is non-empty and they differ. Old "a", new "a"
                    // gives no update. Old "", new "b" updates. Old "x", new null updates. Both
                    // empty or null gives no update.
                    if ((!TextUtils.isEmpty(strNewIconMD5) || !TextUtils.isEmpty(strOldIconMD5))
                            && (strNewIconMD5 == null || !strNewIconMD5.equals(strOldIconMD5))) {

                        /* update photo */
                        int result = ContactsManager.getInstance().updateContactPhoto(
                                id, presInfo.strIconPath);
                        // A failed photo update clears the cached icon fields and files, so the
                        // next notification sees an empty old MD5 and can try again.
                        if (result != 0) {
                            clearBuddyIcon(pcOnlyUri);
                            LogApi.d(TAG,
                                    "sentToStranger update photo failed, id = " + id
                                            + ", pcUri = " + pcUri + ", pcOnlyUri = " + pcOnlyUri);
                        }
                    }
                }
                sendBroadcastRecommendChange(pcUri);
            }
        }

        // Sent for every stranger, whether or not a recommendation was made.
        sendBroadcastStrangerChange(pcUri);
        return 0;
    }

    /**
     * Walks the phone ids of one contact. It stops at the first phone that has a presence record
     * with an active relation, updating that contact's photo only if this phone matches pcUri.
     * Phones after that one are not examined, and phones without presence are skipped.
     */
    private void multiPhoneOnContact(String pcUri, ArrayList<Long> phoneIdsOfContact) {
        ConcurrentHashMap<Long, BO_Phone> phonesHash = ContactsManager.getInstance().getPhonesHash();
        int idSize = phoneIdsOfContact.size();

        for (int i = 0; i < idSize; i++) {
            long phoneIdOfContact = phoneIdsOfContact.get(i);
            BO_Phone boPhone = phonesHash.get(phoneIdOfContact); /* get phone by its id */
            if (boPhone == null) {
                LogApi.d(TAG, "multiPhoneOnContact boPhone is null.");
                continue;
            }

            String strNumber = boPhone.getNumber();
            String pcOnlyNumber = SysApi.PhoneUtils.getOnlyUri(strNumber);
            if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
                continue;
            }

            PresAllInfo presInfo = pres.get(pcOnlyNumber);
            if (presInfo == null) {
                continue;
            }

            /* update photo */
            if (EN_CAPQ_PRES_ACTIVE == presInfo.iFriendRelation) {
                // The match check uses compareUri on the stored number, so a differently formatted
                // copy of the same number still counts.
                if (SysApi.PhoneUtils.compareUri(pcUri, strNumber)) {
                    long contactId = boPhone.getContact_id();
                    int result = ContactsManager.getInstance().updateContactPhoto(contactId,
                            presInfo.strIconPath);
                    if (result != 0) {
                        clearBuddyIcon(pcOnlyNumber);
                        LogApi.d(TAG, "multiPhoneOnContact update photo failed, contactId = "
                                + contactId + ", strNumber = " + strNumber
                                + ", pcOnlyNumber = " + pcOnlyNumber);
                    }
                }
                // Returns after the first active phone, whether or not it matched pcUri.
                return;
            }
        }
    }

    /**
     * Routes a buddy notification. A number not in the address book goes to sentToStranger. An
     * inactive contact gets a phone broadcast. An active contact whose icon MD5 changed has every
     * contact holding the number checked through multiPhoneOnContact before the broadcast.
     */
    private int sendBuddyInfo(String pcOnlyUri, String strOldIconMD5, int iRCSType,
            PresAllInfo presInfo) {
        if (presInfo == null) {
            LogApi.d(TAG, "sendBuddyInfo presInfo is null.");
            return ZFAILED;
        }

        String pcUri = presInfo.sip_number;
        LogApi.d(TAG, "sendBuddyInfo pcUri:" + pcUri);
        ArrayList<Long> phoneIds = getPhoneIds(pcOnlyUri);

        // A null phone id list is how a stranger is told apart from a contact here.
        if (phoneIds == null) {
            return sentToStranger(pcOnlyUri, strOldIconMD5, iRCSType, presInfo);
        }

        // only active buddies get their contact photo refreshed
        if (EN_CAPQ_PRES_ACTIVE != presInfo.iFriendRelation) {
            // Non-active contacts skip the photo work but still get a phone-change broadcast.
            sendBroadcastPhoneChange(pcUri);
            return ZOK;
        }

        String strNewIconMD5 = presInfo.strIconMD5;
        // The same MD5-change rule as sentToStranger. An unchanged icon skips the contact walk and
        // goes straight to the broadcast.
        if ((!TextUtils.isEmpty(strNewIconMD5) || !TextUtils.isEmpty(strOldIconMD5))
                && (strNewIconMD5 == null || !strNewIconMD5.equals(strOldIconMD5))) {
            ConcurrentHashMap<Long, BO_Phone> phonesHash = ContactsManager.getInstance().getPhonesHash();
            ConcurrentHashMap<Long, ArrayList<Long>> contactIdHash =
                    ContactsManager.getInstance().getContactIdHash();
            int size = phoneIds.size();

            for (int j = 0; j < size; j++) {
                long phoneId = phoneIds.get(j); /* get phone id first */
                BO_Phone phone = phonesHash.get(phoneId);
                if (phone == null) {
                    LogApi.d(TAG, "sendBuddyInfo phone is null.");
                    continue;
                }

                // Each phone id leads to its contact, and the contact's full list of phone ids
                // lets multiPhoneOnContact find the phone that carries presence.
                ArrayList<Long> phoneIdsOfContact = contactIdHash.get(phone.getContact_id());
                if (phoneIdsOfContact == null) {
                    LogApi.d(TAG, "sendBuddyInfo phoneIdsOfContact is null.");
                    continue;
                }

                /* check every phone number of the contact */
                multiPhoneOnContact(pcUri, phoneIdsOfContact);
            }
        }
        // Sent whether or not a photo was updated, so the UI always redraws the contact.
        sendBroadcastPhoneChange(pcUri);
        return ZOK;
    }

    /**
     * Masks a value for logging. Null and empty strings are returned as they are, and anything
     * else goes through SciSys.encryptData.
     */
    private String saEncryptData(String originString) {
        String strRet = originString;
        if (null != originString && originString.length() > 0) {
            strRet = SciSys.encryptData(originString);
        }
        return strRet;
    }

    /**
     * Falls back to the full input when SciCfg gives an empty user part, so callers always get
     * something to display.
     */
    private String getUriUserPart(String originString) {
        String uri = SciCfg.getUriUserPart(originString);
        if (TextUtils.isEmpty(uri)) {
            uri = originString;
        }

        return uri;
    }

    /**
     * Logs one buddy record. Names, group, homepage, social network and note are masked; paths,
     * tags and capability flags are logged as they are.
     */
    private void sciPrintBuddyDbInfo(String prefix, SciCapqCb.BUDDY_PRES_DB_INFO stDbInfo) {
        LogApi.d(TAG, "BuddyDbInfo:"
                + prefix
                + " pcBuddyURI:" + stDbInfo.pcBuddyURI
                + " iRCSType:" + stDbInfo.iRCSType
                + " iFriendRelation:" + stDbInfo.iFriendRelation
                + " iAutoDiscoveryFlag:" + stDbInfo.iAutoDiscoveryFlag
                + " iActiveStatus:" + stDbInfo.iActiveStatus
                + " iDeviceType:" + stDbInfo.iDeviceType
                + " pcGrpName:" + saEncryptData(stDbInfo.pcGrpName)
                + " pcNickName:" + saEncryptData(stDbInfo.pcNickName)
                + " pcNoteName:" + saEncryptData(stDbInfo.pcLocalNickName)
                + " pcHomePage:" + saEncryptData(stDbInfo.pcHomePage)
                + " pcSocialNetwork:" + saEncryptData(stDbInfo.pcSocialNetwork)
                + " pcSelfNote:" + saEncryptData(stDbInfo.pcSelfNote)
                + " pcIconPath:" + stDbInfo.pcIconPath
                + " pcEtag:" + stDbInfo.pcEtag
                + " pcMD5:" + stDbInfo.pcMD5
                + " pcHDIconPath:" + stDbInfo.pcHDIconPath
                + " pcHDEtag:" + stDbInfo.pcHDEtag
                + " IM:" + stDbInfo.stCap.bIsSuptIm + "FTvHTTP:" + stDbInfo.stCap.bIsSuptFTvHTTP
                + " FT:" + stDbInfo.stCap.bIsSuptFt + " IS:" + stDbInfo.stCap.bIsSuptIs + "  VS:"
                + stDbInfo.stCap.bIsSuptVs + " Time:" + stDbInfo.iLastCheckTime + " BarCycle:"
                + stDbInfo.stCap.bIsSuptBarCycle);
    }

    /**
     * Logs the user's own profile record with the same masking rules as sciPrintBuddyDbInfo.
     */
    private void sciPrintMyPresDbInfo(String prefix, SciCapqCb.MY_PRES_DB_INFO stDbInfo) {
        LogApi.d(TAG, "MyPresDbInfo:"
                + prefix + ":1"
                + " pcMyURI[" + stDbInfo.pcMyURI + "]"
                + "pcNickName[" + saEncryptData(stDbInfo.pcNickName) + "]"
                + "pcHomePage[" + saEncryptData(stDbInfo.pcHomePage) + "]"
                + "pcSocialNetwork[" + saEncryptData(stDbInfo.pcSocialNetwork) + "]"
                + "pcSelfNote[" + saEncryptData(stDbInfo.pcSelfNote) + "]"
                + "pcIconPath[" + stDbInfo.pcIconPath + "]"
                + "pcEtag[" + stDbInfo.pcEtag + "]"
                + " pcHDIconPath[" + stDbInfo.pcHDIconPath + "]"
                + " pcHDEtag[" + stDbInfo.pcHDEtag + "]"
                + " iActiveStatus[" + stDbInfo.iActiveStatus + "]");
    }

    /**
     * Sends every presence record to SciCapq together with the cached capability. A peer without a
     * capability is sent as non-RCS with status STAT_BUFF and a check time of 0.
     */
    class ReadAllBuddyInfoThread extends Thread {

        @Override
        public void run() {
            int index = 0;
            // The size is captured once and bounds the loop below, so entries added to pres during
            // the walk cannot overrun the array.
            int size = pres.size();
            SciCapqCb.BUDDY_PRES_DB_INFO[] scReadInfoArray = new SciCapqCb.BUDDY_PRES_DB_INFO[size];
            String pcOnlyUri;
            PresAllInfo presInfo = null;
            BO_Capability boCapability = null;

            Iterator<Map.Entry<String, PresAllInfo>> iter = pres.entrySet().iterator();
            // Null values are skipped without using a slot, so index counts only the filled
            // entries.
            while (iter.hasNext() && index < size) {
                Map.Entry<String, PresAllInfo> entry = iter.next();
                presInfo = entry.getValue();
                if (presInfo == null) {
                    LogApi.d(TAG, "sciCapqDbReadAllBuddyInfo presInfo is null.");
                    continue;
                }
                pcOnlyUri = presInfo.only_number;
                boCapability = capabilities.get(pcOnlyUri);
                scReadInfoArray[index] = new SciCapqCb.BUDDY_PRES_DB_INFO();
                scReadInfoArray[index].iRCSType = (null == boCapability) ?
                        USER_TYPE_NOT_RCS : boCapability.getRCSType();
                scReadInfoArray[index].iFriendRelation = presInfo.iFriendRelation;
                scReadInfoArray[index].iAutoDiscoveryFlag = presInfo.iAutoDiscoveryFlag;
                // The missing-status default here is STAT_BUFF, while sciCapqDbReadBuddyInfo
                // reports STAT_OFFLINE for the same case.
                scReadInfoArray[index].iActiveStatus = (null == boCapability) ?
                        STAT_BUFF : boCapability.getActiveStatus();
                scReadInfoArray[index].iDeviceType = presInfo.iDeviceType;
                scReadInfoArray[index].pcBuddyURI = presInfo.sip_number;
                scReadInfoArray[index].pcGrpName = presInfo.strGrpName;
                scReadInfoArray[index].pcNickName = presInfo.strNickName;
                scReadInfoArray[index].pcLocalNickName = presInfo.strNoteName;
                scReadInfoArray[index].pcHomePage = presInfo.strHomepage;
                scReadInfoArray[index].pcSocialNetwork = presInfo.strSocialNetwork;
                scReadInfoArray[index].pcSelfNote = presInfo.strSelfNote;
                scReadInfoArray[index].pcIconPath = presInfo.strIconPath;
                scReadInfoArray[index].pcEtag = presInfo.strIconEtag;
                scReadInfoArray[index].pcMD5 = presInfo.strIconMD5;
                scReadInfoArray[index].pcHDIconPath = presInfo.strHDIconPath;
                scReadInfoArray[index].pcHDEtag = presInfo.strHDIconEtag;
                scReadInfoArray[index].stCap = setCAP(boCapability);
                scReadInfoArray[index].iLastCheckTime = (null == boCapability) ?
                        0 : boCapability.getLastCheckTime();

                sciPrintBuddyDbInfo("sciCapqDbReadAllBuddyInfo", scReadInfoArray[index]);
                index++;
            }

            // Cookie handling is left to the client; this thread does not wait for or check a
            // result.
            SciCapq.batchSetBuddyInfo(scReadInfoArray, true);
        }
    }

    /**
     * Reads only the NUMBER column of every phone row. The result maps only-URI to formatted
     * number, numbers that do not normalize are skipped, and when several rows share an only-URI
     * the last one read wins.
     */
    private HashMap<String, String> getPhonesInPhoneBook() {
        HashMap<String, String> result = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = mcontext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int iNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String number;
                String pcOnlyUri;
                do {
                    number = cursor.getString(iNumber);
                    number = SysApi.PhoneUtils.phoneNumFomat(number);
                    pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
                    if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                        continue;
                    }
                    // A later row with the same only-URI replaces the earlier number.
                    result.put(pcOnlyUri, number);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return result;
    }

    /**
     * Orders recommendations by capability last check time, ascending, so 100 sorts before 200 and
     * equal times stay in their current order. Both items must have a capability attached, as
     * getRecommendList ensures before sorting.
     */
    private static final class ComparatorValues implements Comparator<BO_Recommend>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(BO_Recommend object1, BO_Recommend object2) {
            // Plain comparisons, not subtraction, so large long values cannot overflow the result.
            long iLastCheckTime1 = object1.getCapability().getLastCheckTime();
            long iLastCheckTime2 = object2.getCapability().getLastCheckTime();

            if (iLastCheckTime1 > iLastCheckTime2)
                return 1;
            else if (iLastCheckTime1 < iLastCheckTime2)
                return -1;
            else
                return 0;
        }
    }
}
