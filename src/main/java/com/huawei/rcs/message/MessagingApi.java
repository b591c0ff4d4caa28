/*
 * Provides one static entry point to the messaging module: init wires up shared state once, and
 * the other methods hand work to the Messaging singleton, MessageTable, ConversationTable,
 * ImSmsCtApi and SciIm. The static fields set by init (mContext, messagingInstance,
 * mLocalBroadcastManager, hasInit) are read by most other methods, so init must succeed before
 * they are used. Results and changes go out as LocalBroadcastManager intents whose actions and
 * extras are the EVENT_ and PARAM_ constants. Outgoing message outcomes are logged as KPI events
 * through the ananlysis overloads. The checkShare* methods check network type, file size and video
 * length before a share and broadcast an error when a limit is hit.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.huawei.rcs.im_sms_ct.ImSmsCtApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.provider.JoynMessageProvider;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciUplog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessagingApi {
    private static final String CFG_VALUE_NO = "0";
    private static final String CFG_VALUE_YES = "1";

    /**
     * Preference key under which setConfig stores the system-SMS choice as a boolean before
     * SmsTable.setIsSystemSms is called again.
     */
    protected static final String TYPE_USE_SYS_SMS = "TYPE_USE_SYS_SMS";
    /**
     * For each outgoing message, ananlysis picks one event name and its AutoTest twin, the group
     * pair when chatType is 2 and the single pair otherwise.
     */
    protected static final String KPI_EVENT_SINGLE = "SA_Single_SendSuccessRate";
    protected static final String KPI_EVENT_SINGLE_AUTOTEST = "SA_Single_SendSuccessRate_AutoTest";

    protected static final String KPI_EVENT_GROUP = "SA_Group_SendSuccessRate";
    protected static final String KPI_EVENT_GROUP_AUTOTEST = "SA_Group_SendSuccessRate_AutoTest";

    /**
     * Outcome values passed to SciUplog.logStatic by ananlysis: cancel when the caller flags it,
     * failed or no-network for status 64, success for any other status.
     */
    protected static final String KPI_VALUE_CANCEL = "Send_Cancel";
    protected static final String KPI_VALUE_FAIL = "Send_Failed";
    protected static final String KPI_VALUE_NO_NET = "Send_NoNet";
    protected static final String KPI_VALUE_SUCCESS = "Send_Success";

    /**
     * Per-type KPI parameter chosen by the type switch in ananlysis; KPI_PARAM_GEO marks a type-1
     * text message that carries a latitude parameter.
     */
    protected static final String KPI_PARAM_IM = "Ca_ITe"; // 文本消息
    protected static final String KPI_PARAM_IMAGE = "Ca_IPi"; // 图片消息
    protected static final String KPI_PARAM_VIDEO = "Ca_IVi";//视频消息
    protected static final String KPI_PARAM_FILE = "Ca_IFi";//文件消息
    protected static final String KPI_PARAM_LOCATION = "Ca_ILo";//位置消息
    protected static final String KPI_PARAM_VCARD = "Ca_IVC";//名片消息
    protected static final String KPI_PARAM_PTT = "Ca_IPT";//语音消息
    protected static final String KPI_PARAM_GEO = "Ca_IMGeoLocation";
    protected static final String KPI_PARAM_IPMSG = "Ca_IMIPMessage";//IP消息

    /**
     * Values put under PARAM_MESSAGE_ERROR_TYPE in EVENT_MESSAGE_ERROR_NOTIFY; in this class
     * checkShareFileError sends 1 or 6 and checkShareTimeError sends 6.
     */
    public static final int MESSAGE_ERROR_NOT_SUPPORT_2G = 1;//不支持2G分享
    public static final int MESSAGE_ERROR_NOT_SUPPORT_OFFLINE_MESSAGE = 3;
    public static final int MESSAGE_ERROR_NOT_SUPPORT_IN_TEMP_GROUP = 5;
    public static final  int MESSAGE_ERROR_MAXSIZE=6;
    public static final String PARAM_MESSAGE_ERROR_TYPE = "PARAM_MESSAGE_ERROR_TYPE";

    /**
     * These values match the keys accepted by setMessageContent, where each selects the
     * MessageTable content-type field to overwrite.
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_FILE = 1;
    public static final int PARAM_MESSAGE_CONTENT_TYPE_IMAGE = 2;
    public static final int PARAM_MESSAGE_CONTENT_TYPE_PTT = 3;
    public static final int PARAM_MESSAGE_CONTENT_TYPE_VCARD = 4;
    public static final int PARAM_MESSAGE_CONTENT_TYPE_VIDEO = 5;

    /**
     * Extra key for the Message object in EVENT_MESSAGE_INCOMING (from receiveSms) and
     * EVENT_INSERT_CUSTOM_MESSAGE (from insertCustomMsg).
     */
    public static final String  PARAM_MESSAGE ="message";
    /********************************************************
     ***************** Event Name *********************
     ********************************************************/
    public static final String EVENT_MESSAGE_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED";
    public static final String EVENT_MESSAGE_PROGRESS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED";
    public static final String EVENT_MESSAGE_INCOMING = "com.huawei.rcs.message.EVENT_MESSAGE_INCOMING";
    public static final String EVENT_INSERT_CUSTOM_MESSAGE = "com.huawei.rcs.message.EVENT_INSERT_CUSTOM_MESSAGE";
    public static final String EVENT_COMPOSING = "com.huawei.rcs.message.COMPOSING";
    /**
     * Sent by broadcastDbChanged whenever the content observer sees a change under either
     * conversation URI.
     */
    public static final String EVENT_DATABASE_CHANGE = "com.huawei.rcs.message.EVENT_DATABASE_CHANGE";

    /**
     * Unlike the other actions this one has no package prefix, so receivers must register for
     * exactly this string.
     */
    public static final String EVENT_MESSAGE_ERROR_NOTIFY = "EVENT_MESSAGE_ERROR_NOTIFY";
    public static final String EVENT_VOICE_MESSAGE_PLAY_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_VOICE_PLAY";

    public static final String EVENT_GROUP_INVITE = "com.huawei.rcs.message.EVENT_GROUP_INVITE";
    public static final String EVENT_GROUP_CREATE = "com.huawei.rcs.message.EVENT_GROUP_CREATE";
    public static final String EVENT_GROUP_CANCELED = "com.huawei.rcs.message.EVENT_GROUP_CANCELED";
    public static final String EVENT_GROUP_MEMBER_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE";
    public static final String EVENT_GROUP_SUBJECT_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE";
    public static final String EVENT_GROUP_PARTP_INFO_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE";
    public static final String EVENT_GROUP_DELETED = "com.huawei.rcs.message.EVENT_GROUP_DELETED";
    public static final String EVENT_GROUP_MEMBER_ADD_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT";
    public static final String EVENT_GROUP_MEMBER_REMOVE_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT";
    public static final String EVENT_MESSAGE_GROUP_CONVERSATION_CONTACT_CHANGED_NOTIFY = "com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY";
    public static final String EVENT_SESSION_RELEASED = "com.huawei.rcs.message.EVENT_SESSION_RELEASED";

    /********************************************************
     ***************** Event参数 **********************
     ********************************************************/
    public static final String PARAM_COMPOSING_STATUS = "composing_status";
    public static final String PARAM_CONVERSION = "conversion";
    public static final String PARAM_GROUP_ID = "group_id";
    public static final String PARAM_NUMBER = "number";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_PCURI = "pc_uri";
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_REASON = "reason";
    public static final String PARAM_SUBJECT = "subject";
    public static final String PARAM_PEER_INFO = "peer_info";
    public static final String PARAM_MESSAGE_KEYID = "message_id";
    public static final String PARAM_TYPE_PARTP_INFO = "param_type_partp_info";
    /**
     * 1:与会者角色<br/>
     * 2:与会者显示名
     */
    public static final int PARAM_PARTP_INFO_TYPE_ROLE = 1;
    public static final int PARAM_PARTP_INFO_TYPE_DISPNAME = 2;

    /**
     * Group end reasons carried by group events; the values are 1, 2 and 3.
     */
    public static final int PARAM_GROUP_END_REASON_DEFAULT = 1;
    public static final int PARAM_GROUP_END_REASON_DISMISSED = 2;
    public static final int PARAM_GROUP_END_REASON_KICKED = 3;

    /**
     * setConfig and getConfig pass minorType to SciIm unchanged; this is the value offered to
     * callers for it.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
    /**
     * Major config IDs dispatched by setConfig and getConfig; those without a case of their own in
     * those switches are forwarded to SciIm.setCfgValue or SciIm.getCfgValue.
     */
    public static final int CONFIG_MAJOR_SMS_PREFERRED_DOVER_IP = 0;
    public static final int CONFIG_MAJOR_SMS_MODE = 1;
    public static final int CONFIG_MAJOR_SMS_CT_MAX_MSG_SIZE = 2;
    public static final int CONFIG_MAJOR_IM_MODE = 3;
    public static final int CONFIG_MAJOR_IM_IS_SUP_QUICK_MODE = 4;
    public static final int CONFIG_MAJOR_IM_MAX_PAGE_MSG_SIZE = 5;
    public static final int CONFIG_MAJOR_IM_GROUP_FACTORY = 7;
    public static final int CONFIG_MAJOR_IM_GROUP_IS_SUP_PERM = 8;
    public static final int CONFIG_MAJOR_NEED_DELIVER_NTY = 9;
    public static final int CONFIG_MAJOR_NEED_DISPLAY_NTY = 10;
    public static final int CONFIG_MAJOR_REFUSE_DISPLAY_NTY = 11;

    public static final int CONFIG_MAJOR_SHARE_MAX_IMAGE_SIZE = 15;
    public static final int CONFIG_MAJOR_SHARE_MAX_FILE_SIZE = 16;
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_OFFLINE = 17;
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_AT_2G = 18;
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_ICON =19;

    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 20;

    public static final int CONFIG_MAJOR_CPIM_ANONYMOUS = 23;
    public static final int CONFIG_MAJOR_GROUP_AUTO_ACCEPT = 24;

    public static final int CONFIG_MAJOR_IS_SUP_FILE_RESUME = 34;
    /**
     * IDs from 200 up are handled in Java by setConfig, through preferences, the Messaging
     * instance or FileTransferManager, rather than being forwarded straight to SciIm.
     */
    public static final int CONFIG_MAJOR_USE_SYS_SMS = 200;
    public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT = 201;
    public static final int CONFIG_MAJOR_VS_AUTO_ACCEPT = 202;
    public static final int CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT = 203;
    public static final int CONFIG_MAJOR_AUTO_RESEND_POLICY =204;
    public static final int CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE =205;
    public static final int CONFIG_MAJOR_VCARD_FILE_ANALYSIS =207;
    public static final int CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST = 208;
    public static final int CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE = 209;
    public static final int CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER = 210;
    public static final int CONFIG_MAJOR_SUPPORT_IM_DATA_BASE = 211;
    public static final int CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT = 212;
    public static final int CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED = 213;
    public static final int CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER = 214;

    public static final int CONFIG_MAJOR_IS_SUP_IM_EXT = 29;
    public static final int CONFIG_MAJOR_IM_PAGE_TO_LARGE_RULE=32;
    public static final int CONFIG_MAJOR_IM_USE_BASE64 = 31;
    public static final int CONFIG_MAJOR_GROUP_REPORT = 26;
    public static final int CONFIG_MAJOR_FT_AUTO_ACCEPT = 25;
    public static final int CONFIG_MAJOR_GROUP_DEPARTED = 30;

    public static final int ERROR_SYSTEM_SMS = -1;
    public static final int ERROR_COPING_SMS = -2;
    public static final int ERROR_COPY_FAIL = -3;

    private static final String TAG = "IM_MessagingApi";

    /**
     * Set only at the end of a successful init, so a call that returned -1 leaves it false and the
     * next init runs every step again; sendText also checks it before sending.
     */
    private static boolean hasInit = false;

    /**
     * Set by init and null before it; broadcastDbChanged, receiveSms, insertCustomMsg and the
     * check methods read it.
     */
    static Context mContext = null;

    /**
     * Cached by init from Messaging.getInstance(context); many public methods dereference it
     * without a null check, so they need a prior successful init.
     */
    private static Messaging messagingInstance = null;
    private static LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Registered in init only when the database is not shared; on a login status change it
     * switches MessageProvider to the current user's database.
     */
    private static BroadcastReceiver connectStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strCurUser = getCurUserName();
            // A missing extra yields -1, which matches none of the accepted statuses, so the
            // broadcast is ignored.
            int resultCode = intent.getIntExtra("new_status", -1);
            if ((resultCode == 1
                    || resultCode == 3
                    || resultCode == 2) && (strCurUser != null && !strCurUser
                    .trim().equals(""))) {
                MessageProvider.changeDB(context, strCurUser);
            }
        }
    };

    /**
     * On the local EVENT_DB_CHANGED_GROUP_INFO_INSERT broadcast, creates a group chat entry for
     * the given chat URI and hides it from the conversation list.
     */
    private static BroadcastReceiver mPubGroupInfoInsertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long currentDatetime = System.currentTimeMillis();

            String chat_uri = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
            String subject = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");
            String group_name = MessageTable.getInstance().generateGroupName();
            GroupConversation group = GroupConversation.getConversationByUri(chat_uri);

            // A group already known for this URI is left untouched, so a repeated insert broadcast
            // does not create a second entry.
            if (group == null) {
                // The entry is written with thread id 0 and then given its own row id as thread
                // id; for example row 57 becomes thread 57.
                long entryId = MessageTable.getInstance()
                        .addOutgoingChatGroupEntry(0, group_name, subject,
                                currentDatetime, null, null, null);
                long thread_id = entryId;

                // The global id, ready status and clear-mark message are written only when the
                // thread id reset succeeds; otherwise the entry keeps thread 0.
                if (MessageTable.getInstance().resetGroupThreadId(entryId, thread_id)) {
                    String globalGrpId = SciIm.imGenerateGlobalGrpId();
                    MessageTable.getInstance().saveGroupGlobalGroupId(thread_id, globalGrpId,
                            chat_uri);
                    MessageTable.getInstance().markChatGroupStatusAsReady(thread_id);
                    MessageTable.getInstance().addClearMarkTextGroupMessage(thread_id,
                            System.currentTimeMillis());
                    // The lookup above returned null, so the new row is fetched again to get a
                    // conversation object that can be hidden.
                    group = GroupConversation.getConversationByUri(chat_uri);

                    if (group != null) {
                        group.hideFromConversationList();
                    }
                }
            }

        }
    };

    /**
     * Updates the subject of a group that already exists for the chat URI; a URI with no group is
     * ignored and nothing is inserted.
     */
    private static BroadcastReceiver mPubGroupInfoUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String chat_uri = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
            String subject = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");
            GroupConversation group = GroupConversation.getConversationByUri(chat_uri);

            if (group != null) {
                long thread_id = GroupMessageTable.getGroupThreadIdByChatUri(null, chat_uri);
                MessageTable.getInstance().updateGroupSubject(thread_id, subject);
            }
        }
    };
    /**
     * Starts true; while it is false, observer callbacks send no EVENT_DATABASE_CHANGE broadcast.
     */
    static boolean isNeedBroadCastDBChanged = true;

    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class, so the
     * class must first be loaded on a thread with a Looper, such as the main thread, or
     * construction fails.
     */
    private static ContentObserver contentObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            broadcastDbChanged();
        }
    };

    /**
     * Unregistering first keeps one registration when this runs again from setConfig, so a single
     * change does not fire the observer twice; both URIs include their descendants.
     */
    private static void observerDBChanged(Context context) {
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            context.getContentResolver().registerContentObserver(
                    MessageConversation.MESSAGE_CONTENT_URI, true, contentObserver);
            context.getContentResolver().registerContentObserver(
                    GroupConversation.MESSAGE_CONTENT_URI, true, contentObserver);
        }
    }

    /**
     * Before init mContext is null and nothing is sent.
     */
    protected static void broadcastDbChanged() {
        if (isNeedBroadCastDBChanged && mContext != null) {
            Intent intent = new Intent(EVENT_DATABASE_CHANGE);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }


    /**
     * Created only when system SMS mode is on at the time init runs.
     */
    private static BroadcastReceiver smsBroadcastReceiver = null;
    private static final int WHAT_RECEIVE_SMS = 1;

    /**
     * Runs on the Looper of the thread that loaded the class; receiveSms therefore runs there and
     * not inside the broadcast.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_RECEIVE_SMS:
                    receiveSms(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Listens for incoming SMS at the highest priority while system SMS mode is on, and hands the
     * sender number to mHandler.
     */
    private static void setSmsBroadcastReceive(Context context) {
        if (SmsTable.IS_SYSTEM_SMS) {
            IntentFilter smsIntentFilter = new IntentFilter(
                    "android.provider.Telephony.SMS_RECEIVED");
            smsIntentFilter.setPriority(Integer.MAX_VALUE);
            smsBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // If system SMS mode was turned off after registration, the first SMS
                    // broadcast unregisters this receiver instead of handling the message.
                    if (!SmsTable.IS_SYSTEM_SMS) {
                        MessagingApi.mContext.unregisterReceiver(smsBroadcastReceiver);
                    } else {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            Object[] pdus = (Object[]) bundle.get("pdus");
                            if (pdus != null) {
                                LogApi.d(TAG, "smsBroadcastReceiver onReceive");
                                if (pdus.length > 0) {
                                    // Only the first PDU is read because just the sender address
                                    // is needed; the body is read back later from stored SMS.
                                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[0]);
                                    LogApi.d(TAG, "smsBroadcastReceiver onReceive have sms and number:" + msg.getOriginatingAddress());
                                    // The lookup runs one second after the broadcast and reads the
                                    // stored message back through TextMessage.getLastestSms rather
                                    // than decoding the PDU body.
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_RECEIVE_SMS, msg.getOriginatingAddress()), 1000);
                                }
                            }
                        }
                    }
                }
            };
            context.registerReceiver(smsBroadcastReceiver, smsIntentFilter);
        }
    }

    /**
     * msg.obj holds the sender number; nothing is broadcast when it is null or when no SMS is
     * found for that number.
     */
    private static void receiveSms(android.os.Message msg) {
        LogApi.d(TAG, "receiveSms number:" + msg.obj);
        if (msg.obj != null) {
            Message message = TextMessage.getLastestSms((String) msg.obj);
            if (message != null) {
                Intent intent = new Intent(EVENT_MESSAGE_INCOMING);
                intent.putExtra(PARAM_MESSAGE, message);
                LogApi.d(TAG, "broadcastIncomingMessage msgId:" + message.getKeyId());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    /**
     * Reads the providers declared by the host app's manifest, matches class names
     * case-insensitively and gives each of the two provider classes its declared authority, so
     * their URIs follow the host app's manifest.
     */
    private static void setProviderAuth() {
        try {
            ProviderInfo[] providerArr = mContext.getPackageManager().getPackageInfo(
                    mContext.getApplicationContext().getPackageName(),
                    PackageManager.GET_PROVIDERS).providers;

            if (providerArr != null) {
                for (ProviderInfo info : providerArr) {
                    if (MessageProvider.class.getName().equalsIgnoreCase(info.name)) {
                        MessageProvider.setAuth(info.authority);
                    } else if (JoynMessageProvider.class.getName().equalsIgnoreCase(info.name)) {
                        JoynMessageProvider.setAuth(info.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogApi.e(TAG, "getPackageInfo name not found exception:" + e.getMessage());
        }
    }

    /**
     * Null until init has run.
     */
    protected static Context getContext() {
        return mContext;
    }

    /**
     * Every ananlysis overload ends in ananlysis(Message, boolean); a message that cannot be found
     * is logged and nothing is recorded.
     */
    protected static void ananlysis(Message msg) {
        ananlysis(msg, false);
    }

    protected static void ananlysis(long msgId, int chatType) {
        ananlysis(MessageTable.getInstance().getMessageByMessageId(msgId, chatType), false);
    }

    /**
     * Only outgoing messages are recorded; incoming ones are logged to the debug log and then
     * skipped.
     */
    protected static void ananlysis(Message msg, boolean isCancel) {
        if (msg == null) {
            LogApi.d(TAG, "ananlysis msg is null");
        } else {
            LogApi.d(TAG, "ananlysis isSend:" + msg.isSender() + ",type:" + msg.getType()
                    + ", status:" + msg.getStatus() + ", isGroup:"
                    + (msg.getChatType() == 2));
            String event;
            String eventAutoTest;
            String param;

            if (msg.isSender()) {
                // 2 表示群聊
                if (msg.getChatType() == 2) {
                    event = KPI_EVENT_GROUP;
                    eventAutoTest = KPI_EVENT_GROUP_AUTOTEST;

                } else {
                    event = KPI_EVENT_SINGLE;
                    eventAutoTest = KPI_EVENT_SINGLE_AUTOTEST;
                }

                param = null;
                // Types without a case, such as 2 or 25, leave param null, and the SciUplog calls
                // below still run with that null parameter.
                switch (msg.getType()) {
                    case 1:
                        // The cast assumes every type-1 message is a TextMessage; a non-empty
                        // latitude parameter moves it from the text counter to the geolocation
                        // counter.
                        if (TextUtils.isEmpty(((TextMessage) msg)
                                .getTextParam("latitude"))) {
                            param = KPI_PARAM_IM;
                        } else {
                            param = KPI_PARAM_GEO;
                        }
                        break;
                    case 3:
                        param = KPI_PARAM_LOCATION;
                        break;
                    case 4:
                        param = KPI_PARAM_FILE;
                        break;
                    case 5:
                        param = KPI_PARAM_IMAGE;
                        break;
                    case 6:
                        param = KPI_PARAM_PTT;
                        break;
                    case 7:
                        param = KPI_PARAM_VIDEO;
                        break;
                    case 8:
                        param = KPI_PARAM_VCARD;
                        break;
                    case 17:
                        param = KPI_PARAM_IPMSG;
                        break;
                    default:
                        break;
                }

                String value;
                // A cancel flag wins over the stored status, so a cancelled message is never
                // counted as failed.
                if (isCancel) {
                    value = KPI_VALUE_CANCEL;
                } else {
                    // 64 表示发送失败
                    if (msg.getStatus() == 64) {
                        value = KPI_VALUE_FAIL;
                        // A failure is relabelled as no-network only when an active network exists
                        // and reports unavailable; with no active network at all (null info) it
                        // stays Send_Failed.
                        ConnectivityManager connect = (ConnectivityManager) mContext
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connect != null) {
                            NetworkInfo networkInfo = connect.getActiveNetworkInfo();
                            if (networkInfo != null && !networkInfo.isAvailable()) {
                                value = KPI_VALUE_NO_NET;
                            }
                        }
                    } else {
                        value = KPI_VALUE_SUCCESS;
                    }
                }

                //添加kpi打印
                SciUplog.logStatic(param, value, event, false);
                // Each outcome is logged twice, under the normal event with flag false and under
                // the AutoTest event with flag true.
                SciUplog.logStatic(param, value, eventAutoTest, true);
            }
        }
    }

    /**
     * Looks the message up by file transfer record id rather than message id, so it is meant for
     * file, image and other transfer messages.
     */
    protected static void ananlysis(long recordId, boolean isCancel) {
        FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
        ananlysis(fileMessage, isCancel);

    }

    /**
     * 初始化消息模块
     * 在其他接口之前调用
     *
     * @param context
     * @return
     */
    public static int init(Context context) {
        // Steps run once and in order: LoginApi must already be initialised and SciIm.imInital
        // must return 0, otherwise -1 is returned before any state is set. Later calls, after
        // success, return 0 at once.
        if (!hasInit) {
            if (!LoginApi.isInit()) {
                LogApi.e(TAG, "init LoginApi is not init!");
                return -1;
            }

            int result = SciIm.imInital();
            if (result != 0) {
                LogApi.e(TAG, "SciIm.imInital failed!");
                return -1;
            }

            // mContext must be set here because setProviderAuth, BasePreference and initMessage's
            // later callers read it.
            mContext = context;
            BasePreference.initPreference(mContext, "MessageApi");

            setProviderAuth();
            // The system-SMS flag is computed before setSmsBroadcastReceive, which only registers
            // the SMS receiver when that flag is true.
            SmsTable.setIsSystemSms();
            observerDBChanged(context);
            setSmsBroadcastReceive(context);
            messagingInstance = Messaging.getInstance(context);
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

            ImSmsCtApi.init(context);
            // Starts the background status reset before the Messaging instance is checked, so it
            // runs even when this call returns -1.
            initMessage();
            // Returns -1 without setting hasInit, so the next init call repeats every step above.
            if (messagingInstance == null) {
                LogApi.e(TAG, "init get messagingInstance failed!");
                return -1;
            }

            mLocalBroadcastManager.registerReceiver(mPubGroupInfoInsertReceiver,
                    new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_INSERT"));
            mLocalBroadcastManager.registerReceiver(mPubGroupInfoUpdateReceiver,
                    new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_UPDATE"));

            // The login-status receiver, which switches databases per user, is only registered
            // when the database is not shared.
            if (!SysApi.isDbShare()) {

                mLocalBroadcastManager.registerReceiver(connectStatusChangeReceiver,
                        new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            }

            // The contact URI map is built after hasInit is set, as the final step.
            hasInit = true;

            ChatManager.initContactUriMap(context);
        }

        return 0;
    }

    /**
     * 删除指定的消息
     *
     * @param msgId:消息Id
     * @param chatType
     * @return
     */
    public static int deleteMessageByMsgId(long msgId, int chatType) {
        LogApi.d(TAG, "deleteMessageByMsgId() messageId:" + msgId + " chatType:" + chatType);
        // Returns MessageTable's result unchanged.
        int result = MessageTable.deleteMessage(msgId, chatType);
        return result;
    }

    /**
     * 根据ID获得消息
     *
     * @param messageId
     * @param chatType
     * @param msgType
     * @return
     */
    public static Message getMessageByMsgId(long messageId, int chatType, int msgType) {
        LogApi.d(TAG, "getMessageByMsgId() messageId:" + messageId + " chatType:" + chatType
                + " msgType:" + msgType);
        // Ids of zero or less return null without a query. Types 0–3 are read as plain messages,
        // types 4–8 and 25 as file messages, and any other type returns null; for example msgType
        // 5 goes through getFileMessageByMessageId.
        if (messageId <= 0) {
            return null;
        }
        Message result = null;
        switch (msgType) {
            case 0:
            case 1:
            case 2:
            case 3:
                result = MessageTable.getInstance().getMessageByMessageId(messageId, chatType);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 25:
                result = MessageTable.getInstance().getFileMessageByMessageId(messageId, chatType);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * 获取当前的用户名
     *
     * @return
     */
    private static String getCurUserName() {
        // Returns null when there is no user info or the name is blank; otherwise the name is
        // turned into URI form and only its user part is kept.
        String strName = null;
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if ((scUserInfo == null) || (scUserInfo.userName == null)
                || (scUserInfo.userName.trim().equals(""))) {
            LogApi.d(TAG, "getCurUserName scUserInfo is null");
        } else {
            strName = SciCfg.adjustNumberToUriX(scUserInfo.userName);
            strName = SciCfg.getUriUserPart(strName);
        }

        return strName;
    }

    /**
     * 导入短信至RCS数据库
     *
     * @return
     */
    public static int copySMSToRCS() {
        // Returns whatever MessageTable.copySmsToRcs returns.
        return MessageTable.copySmsToRcs();
    }

    /**
     * 给指定的号码发送文本消息
     *
     * @param number:目的地号码
     * @param text:文本
     * @return 生成的消息对象（只生成了Message，Converation并没有更新）
     */
    public static TextMessage sendText(String number, String text) {

        // Before init this returns null without sending; afterwards the new message id is read
        // back with chatType 1.
        TextMessage msg = null;
        if (hasInit) {
            long msgId = messagingInstance.sendTextMessageNew(number, text, null);
            msg = (TextMessage) MessageTable.getInstance().getMessageByMessageId(msgId,
                    1);
        }
        return msg;
    }

    /**
     * 设置某个秘书号码的最后一条欢迎消息
     *
     * @param servicesNumber：秘书号码
     * @param message：秘书的欢迎消息
     */
    public static void setWelcomeMessage(String servicesNumber, String message) {

        // An empty service number is ignored; the instance comes from
        // Messaging.getInstance(mContext) rather than the cached messagingInstance.
        if (!TextUtils.isEmpty(servicesNumber)) {

            Messaging.getInstance(mContext).addSecretaryMessageToInbox(servicesNumber, message);
        }
    }

    public static int sendIPMessage(String pcMsgId, String pcUri, IpMessage ipMessage) {
        // Each IpMessage field is copied into the SciIm send structure; the global message time
        // goes into the scheduled delivery time and the receipt-done time into the valid end time.
        // The result of ImSmsCtApi.sendMsg is returned unchanged.
        SciIm.SmsCtSendMsg sendMsg = new SciIm.SmsCtSendMsg();
        sendMsg.setarray(ipMessage.getByteArray());
        sendMsg.setDataCoding(ipMessage.getMsgDataCoding());
        sendMsg.setLongMsgId(ipMessage.getLongMsgId());
        sendMsg.setLongMsgSeq(ipMessage.getLongMsgSeq());
        sendMsg.setLongMsgSum(ipMessage.getLongMsgSum());
        sendMsg.setMsgClass(ipMessage.getMsgClass());
        sendMsg.setMsgLen(ipMessage.getMsgLen());
        sendMsg.setPriority(ipMessage.getPriotity());
        sendMsg.setRequestDeliverReport(ipMessage.getbRequestDeliverReport());
        sendMsg.setScheduleDeliverTime(ipMessage.getGlobalMsgTime());
        sendMsg.setSmsMsg(ipMessage.getSmsMsg());
        sendMsg.setValidEndTime(ipMessage.getReceiptDoneTime());

        return ImSmsCtApi.sendMsg(pcMsgId, pcUri, sendMsg);
    }

    /**
     * 获取最大的短信长度
     *
     * @return
     */
    public static int getMaxMsgLen() {

        return ImSmsCtApi.getMaxMsgLen();
    }

    /**
     * 发送正在输入状态
     *
     * @param number:目的地号码
     */
    public static void sendComposing(String number) {

        // Needs a prior successful init because messagingInstance is used directly.
        messagingInstance.sendComposingStatus(number);
    }

    /**
     * 给指定的号码发送地理位置消息
     *
     * @param number:目的地号码
     * @param longitude：经度
     * @param latitude：纬度
     * @return 生成的消息对象（只生成了Message，Converation并没有更新）
     */
    public static LocationMessage sendLocation(String number, double longitude, double latitude) {

        LocationMessage msg = null;
        // An empty number returns null. Coordinates are sent as a maps query URL with latitude
        // first; for example longitude 116.4 and latitude 39.9 give "?q=39.9,116.4".
        if (!TextUtils.isEmpty(number)) {
            long msgId = messagingInstance.sendLocationMessage(number,
                    "http://maps.google.com/?q=" + latitude + "," + longitude,
                    null);
            msg = (LocationMessage) MessageTable.getInstance().getMessageByMessageId(msgId,
                    1);
        }
        return msg;
    }

    /**
     * 给指定的号码发送图片消息
     *
     * @param number ：目的地号码
     * @param path   ：图片
     * @return 生成的消息对象（只生成了Message，Converation并没有更新）
     */
    public static ImageMessage sendImage(String number, String path) {
        ImageMessage msg = null;
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(path)) {
            long msgId = -1;

            // The message is found through the transfer session id, used as the record id, and not
            // through msgId.
            IFileTransferSession session = messagingInstance.transferImageFile(number, path, msgId,
                    null, 0);

            if (session != null) {

                // If getSessionId throws, the exception is swallowed and null is returned.
                try {
                    long recId = session.getSessionId();
                    msg = (ImageMessage) MessageTable.getInstance().getFileMessageByRecordId(recId);
                    if (msg != null) {
                        // The local time is set to now on the returned object only; this method
                        // writes nothing back to the table.
                        msg.setLocalDateTime(System.currentTimeMillis());
                    }
                } catch (RemoteException e) {

                }
            }
        }
        return msg;
    }

    /**
     * 给指定的号码发送文件消息
     *
     * @param number: 目的地号码
     * @param path:文件
     * @return 生成的消息对象（只生成了Message，Converation并没有更新）
     * @throws RemoteException
     */
    public static FileMessage sendFile(String number, String path) throws RemoteException {
        FileMessage msg = null;
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(path)) {
            // Uses Messaging.getInstance() with no context and checks it for null, unlike
            // sendImage, which uses the cached instance.
            Messaging messaging = Messaging.getInstance();

            long msgId = -1;
            if (messaging != null) {
                IFileTransferSession session = messaging.transferFile(number, path, msgId, null,
                        0, -1);
                if (session != null) {

                    // Null is returned for an empty argument, a missing Messaging instance, a null
                    // session or a RemoteException from getSessionId, which is caught here even
                    // though the method declares it.
                    try {
                        long recId = session.getSessionId();
                        msg = MessageTable.getInstance().getFileMessageByRecordId(recId);
                        if (msg != null) {
                            msg.setLocalDateTime(System.currentTimeMillis());
                        }

                    } catch (RemoteException e) {

                    }
                }
            }
        }
        return msg;
    }

    /**
     * 插入自定义会话
     *
     * @param number
     * @param displayName
     */
    public static boolean insertCustomConversation(String number, String displayName) {

        long currentDatetime = System.currentTimeMillis();
        // queryCustomEntry returns -1 when no custom entry exists for the number; otherwise the
        // existing thread is updated in place.
        long thread = MessageTable.getInstance().queryCustomEntry(number);

        boolean ret;
        if (thread != -1) {
            ret = MessageTable.getInstance().updateCustomEntry(thread, number, displayName,
                    currentDatetime);
        } else {

            // A new entry is written with thread 0 and then given its own row id as thread id, as
            // in the public-group insert receiver.
            long entryId = MessageTable.getInstance().addChatCustomEntry(0, number, displayName,
                    currentDatetime);

            long thread_id = entryId;
            ret = MessageTable.getInstance().resetMassThreadId(entryId, thread_id);

        }
        // The result is that of the update or of the thread-id reset, whichever ran.
        return ret;
    }

    /**
     * 获取某一个会话信息
     *
     * @param number 会话号码,可以是联系人号码，也可以是群聊的URI
     * @return
     */
    public static MessageConversation getConversation(String number) {
        // The number may be a contact number or a group chat URI, as the Javadoc states.
        return ConversationTable.getConversation(mContext, number);
    }

    /**
     * 设置是否自动请求送达提示
     *
     * @param request
     * @return
     */
    public static int setRequestDeliveryStatus(boolean request) {
        // Always returns 0; the setting lives in the Messaging instance, so init must have run.
        messagingInstance.setSendRequestDeli(request);
        return 0;
    }

    /**
     * 设置是否自动请求已读提示
     *
     * @param request
     * @return
     */
    public static int setRequestDisplayStatus(boolean request) {
        messagingInstance.setSendRequestDisp(request);
        return 0;
    }

    /**
     * 设置是否允许主动发送已读提示
     *
     * @param allow
     * @return
     */
    public static int setAllowSendDisplayStatus(boolean allow) {
        // Stored in HwRCSPreference rather than in Messaging; getAllowSendDisplayStatus reads the
        // same key.
        HwRCSPreference.commitBoolean("key_send_request_display_notify", allow);
        return 0;
    }

    /**
     * 获取是否自动请求送达提示设置
     *
     * @return
     */
    public static boolean getRequestDeliveryStatus() {
        return messagingInstance.getSendRequestDeli();
    }

    /**
     * 获取是否自动请求已读提示设置
     *
     * @return
     */
    public static boolean getRequestDisplayStatus() {
        return messagingInstance.getSendRequestDisp();
    }

    /**
     * 获取是否允许发送已读提示设置
     *
     * @return
     */
    public static boolean getAllowSendDisplayStatus() {
        // Defaults to true when the key has never been written.
        return HwRCSPreference.getBoolean("key_send_request_display_notify",
                        true);
    }

    /**
     * 获取某一个联系人的聊天消息列表
     *
     * @param number:联系人号码，可以是PC的URI，也可以是群聊的URI
     * @param chatType:消息类型
     * @return
     */
    public static List<Message> getMessageList(String number, int chatType) {
        // A limit of 0 is passed, which the Javadoc of the three-argument overload describes as
        // fetching all messages.
        return getMessageList(number, chatType, 0);

    }

    /**
     * 获取某一个联系人的聊天消息列表
     *
     * @param number:联系人号码，可以是PC的URI，也可以是群聊的URI
     * @param chatType:消息类型
     * @param limit:获取前N条消息,默认取所有
     * @return
     */
    public static List<Message> getMessageList(String number, int chatType, int limit) {
        return MessageTable.getAllMessage(mContext, number, chatType, limit);
    }

    /**
     * 获取会话列表
     *
     * @return
     */
    public static List<MessageConversation> getConversationList() {
        return getConversationList(0);
    }

    /**
     * 获取会话列表
     *
     * @param limit:只获取最近N条数据
     * @return
     */
    public static List<MessageConversation> getConversationList(int limit) {
        LogApi.d(TAG, "getConversationList() limit:" + limit);
        // A negative limit is clamped to 0, the same value the no-argument overload passes; for
        // example -5 becomes 0.
        if (limit <= 0) {
            limit = 0;
        }
        return ConversationTable.getConversationList(mContext, limit);
    }

    /**
     * 获取所有会话列表
     *
     * @return
     */
    public static List<Conversation> getAllConversations() {
        return getConversations(0);
    }

    /**
     * 获取限制个数的会话列表
     *
     * @param limit
     * @return
     */
    public static List<Conversation> getConversations(int limit) {
        // Same clamping as getConversationList, but this uses the ConversationTable overload that
        // takes no context and returns Conversation objects.
        if (limit <= 0) {
            limit = 0;
        }
        return ConversationTable.getConversationList(limit);
    }

    /**
     * 获取所有群会话列表
     *
     * @return
     */
    public static List<Conversation> getGroupListInContact() {
        // Passes 0 as the limit, like the no-limit overloads above.
        return ConversationTable.getGroupConversationListSaveInContact(0);
    }

    /**
     * 用于获取联系人列表搜索消息
     *
     * @param number
     * @return
     */
    public static List<Conversation> searchConversations(String keyword,
                                                         List<Conversation> number, HashMap<String, String> name) {
        // The keyword moves from the first parameter to the last position in the MessageTable
        // call.
        return MessageTable.searchTextMessagesByCondition(number, name, keyword);
    }


    public static void openTolistUncompletedMessage() {
        // Clears the FileTransferManager flag whose setter name refers to adding messages after
        // completion.
        FileTransferManager.setbIsaddAfterCompleted(false);
    }

    /**
     * 获取是否支持2G, 分享请检查此设置
     *
     * @return
     */
    public static boolean isSupShareAt2G() {
        // Goes through Messaging.getInstance() rather than the instance cached by init.
        return Messaging.getInstance().isSupShareAt2G();
    }

    /**
     * 判断是否支持离线即时共享
     *
     * @return boolean true表示支持，false表示不支持
     */
    public static boolean isSupOfflineShare() {
        return messagingInstance.isSupOfflineShare();
    }

    /**
     * 判断是否支持离线即时消息
     *
     * @return boolean true表示支持，false表示不支持
     */
    public static boolean isSupOfflineSend() {
        return messagingInstance.isSupOfflineSend();
    }


    /**
     * IM使用的CPIM协议的时间为GMT，需要转换为当前时区再显示
     *
     * @param gmtStr
     * @return
     */
    protected static Date getGlobalTime(String gmtStr) {
        Date date = null;
        // An empty string returns null without calling SciIm.
        if (TextUtils.isEmpty(gmtStr)) {
            return date;
        }

        // SciIm works in seconds: the GMT string is converted to UTC seconds, shifted to local
        // seconds, then multiplied by 1000 for Date's milliseconds; for example 1000 seconds gives
        // new Date(1000000).
        long utc = SciIm.convertGMTToUTC(gmtStr);
        utc = SciIm.UTCToLocalTimeSec(utc);
        date = new Date(utc * 1000);

        return date;
    }

    /**
     * 调用IM接口发送消息已读提示
     *
     * @param number
     * @param cpimId
     */
    protected static void sendDisplayNotification(String number, long cpimId) {
        // Always passes true as the third argument to sendDisplayIndicator.
        messagingInstance.sendDisplayIndicator(number, cpimId, true);
    }

    /**
     * 根据后台配置,判断文件分享时是否报错
     *
     * @param file:文件路径
     * @param isImage  ：是否图片
     * @param isFailed ：为true时不检查2G网络限制
     * @return true则提示报错
     */
    protected static boolean checkShareFileError(String file, boolean isImage, boolean isFailed) {
        // filesize stays 0 for an empty path, a missing or unreadable file, or a directory, and 0
        // then fails the size test and is reported as an oversize error.
        long filesize = 0;
        if (!TextUtils.isEmpty(file)) {
            File fileObj = new File(file);
            if (fileObj.isFile() && fileObj.canRead()) {
                filesize = fileObj.length();
            }
        }
        long dmSize;
        // The network type is read even when isFailed skips the 2G test.
        int netType = SysApi.NetUtils.getNetworkType(mContext);
        if (isImage) {
            dmSize = messagingInstance.getMaxImageShareSize();
        } else {
            dmSize = messagingInstance.getMaxFileShareSize();
        }
        LogApi.d(TAG, "checkShareFileError() file:" + file + ",dmSize:" + dmSize + ",filesize:"
                + filesize);
        boolean result;
        // Built once, but only broadcast from the two error branches, each with its own error
        // type.
        Intent intent = new Intent(EVENT_MESSAGE_ERROR_NOTIFY);
        // 网络类型3 表示2G网络
        if (!isFailed && 3 == netType
                && !messagingInstance.isSupShareAt2G()) {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_NOT_SUPPORT_2G);
            mLocalBroadcastManager.sendBroadcast(intent);
            result = true;
        } else if (filesize > 0 && (dmSize <= 0 || filesize / 1024 < dmSize)) {
            result = false;
        } else {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);
            mLocalBroadcastManager.sendBroadcast(intent);
            result = true;
        }
        return result;
    }

    /**
     * 文件预览时检查文件大小是否为空或超过10K
     *
     * @param file
     * @return
     */
    protected static boolean checkPreviewFileSizeError(String file) {
        // An empty path is not an error, a path that is not a readable file is, and a readable
        // file is an error when it is empty or 10240 bytes or more; 10239 bytes passes.
        boolean result = false;
        if (!TextUtils.isEmpty(file)) {
            File fileObj = new File(file);
            if (fileObj.isFile() && fileObj.canRead()) {
                long filesize = fileObj.length();
                LogApi.d(TAG, "checkPreviewFileSize() file:" + file + ",filesize:" + filesize);
                if (filesize == 0 || filesize >= 10 * 1024) {
                    result = true;
                }
            } else {
                result = true;
            }

        }
        return result;
    }

    /**
     * 根据后台配置,判断文件分享时是否报错
     *
     * @param file:文件路径
     * @param isFailed    ：为true时不检查2G网络限制
     * @return true则提示报错
     */
    protected static boolean checkShareFileError(String file, boolean isFailed) {
        // Treats the file as a non-image, so the file-size limit applies.
        return checkShareFileError(file, false, isFailed);
    }

    /**
     * 功能同checkShareFileError,针对图片
     *
     * @param file
     * @return
     */
    protected static boolean checkShareImageError(String file, boolean isFailed) {
        return checkShareFileError(file, true, isFailed);
    }

    /**
     * 针对视频的分享时长进行判断
     *
     * @param file：文件地址
     * @return
     */
    protected static boolean checkShareTimeError(String file) {
        // Both values are whole seconds, and a limit of 0 means no limit. With a limit of 90, a
        // 90.9 s video truncates to 90 and passes, while 91 s triggers a MESSAGE_ERROR_MAXSIZE
        // broadcast; an unreadable video measures 0 and passes.
        int duration = getVideoDuration(file);
        int dmDuration = (int) SciIm.imShareGetMaxTimeVideoShare();
        LogApi.d(TAG, "checkShareTimeError dmDuration:" + dmDuration
                + ", duration:" + duration);
        boolean result;
        Intent intent = new Intent(EVENT_MESSAGE_ERROR_NOTIFY);
        if (dmDuration == 0 || duration <= dmDuration) {
            result = false;
        } else {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);

            mLocalBroadcastManager.sendBroadcast(intent);

            result = true;
        }
        return result;
    }

    /**
     * 判断群组的文件共享是否报错
     *
     * @param isImage : 是否为图片
     * @param file    ：图片文件路径或者视频路径
     * @return
     */
    protected static boolean checGroupkShareFileError(String file, boolean isImage) {
        return checkShareFileError(file, isImage);
    }

    /**
     * Runs on a new thread so the database work does not block init. The rcs_uninstalled flag
     * defaults to true, so the first start writes false and retags media messages as IM; each
     * later start marks group and then single-chat messages still in sending state as failed.
     */
    private static void initMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bUninstalled = HwRCSPreference
                        .getBoolean("rcs_uninstalled", true);
                if (!bUninstalled) {
                    // 重置状态无效的消息
                    MessageTable.markAllSendingGroupMessageStatusAsFailed();
                    try {
                        MessageTable.markAllSendingMessageStatusAsFailed();
                    } catch (Exception e) {
                        LogApi.d(TAG, "initMessage markAllSendingMessageStatusAsFailed error:",
                                e);
                    }
                } else {
                    HwRCSPreference.commitBoolean(
                            "rcs_uninstalled", false);
                }
                // Reads the value captured before the commit, so the media retagging happens on
                // the same first start that cleared the flag.
                if (bUninstalled) {
                    try {
                        MessageTable.markAllMediaMessageTypeAsIm();
                    } catch (Exception e) {
                        LogApi.d(TAG, "initMessage markAllMediaMessageTypeAsIm error:", e);
                    }
                }
            }
        }).start();
    }

    /**
     * 设置配置项
     *
     * @param majorType
     * @param minorType
     * @param value
     * @return
     */
    public static int setConfig(int majorType, int minorType, String value) {
        int ret = 0;
        // A null value returns 1 without logging or changing anything.
        if (value == null) {
            ret = 1;
        } else {
            SciLog.logApi(TAG, "setConfig majorType:" + majorType + " minorType:" + minorType
                    + " value:" + value);
            Messaging messaging;
            // Boolean settings treat only "1" as true, so "true" or "yes" turn a setting off.
            // Locally handled cases return 0 even when no Messaging instance exists; only the
            // user-agent and default branches return a result from the native layer.
            switch (majorType) {
                case CONFIG_MAJOR_TYPE_USER_AGENT:
                    ret = SciCfg.setUserAgent(value);
                    break;
                case CONFIG_MAJOR_IS_SUP_IM_EXT:
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setIsSuptPrvImExt("1".equals(value));
                        // This setting is also forwarded to SciIm, but only when a Messaging
                        // instance exists.
                        SciIm.setCfgValue(majorType, minorType, value);
                    }
                    break;
                case CONFIG_MAJOR_USE_SYS_SMS://0表示使用RCS接口发送和接收短信，1表示使用系统的接口发送和接收短信
                    // Only "1" or "0" is accepted; any other value is ignored and 0 is still
                    // returned.
                    if (!TextUtils.isEmpty(value) && (value.equals("1") || value.equals("0"))) {
                        boolean isTrue = value.equals("1");
                        // The preference is written first so that SmsTable.setIsSystemSms can
                        // recompute the mode, then the database observer is registered again, with
                        // the earlier registration removed first.
                        BasePreference.commitBoolean(TYPE_USE_SYS_SMS, isTrue);
                        SmsTable.setIsSystemSms();
                        observerDBChanged(mContext);
                    }
                    break;
                case CONFIG_MAJOR_IS_AUTO_ACCEPT:// 图片文件自动接收(0不自动接收   1 自动接收)
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setImageShareAutoAccept("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_VS_AUTO_ACCEPT:// 视频文件自动接收(0不自动接收   1 自动接收)
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setVideoShareAutoAccept("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:// 群文件/图片自动接收(0不自动接收   1 自动接收)
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setGroupFileAutoAccept("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_AUTO_RESEND_POLICY:// 自动重发(0否   1 是)
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setSupAutoResend("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:// 待机时退成功发送BYE(1是   0 否)
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setIdleExitGrpSendBye("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_VCARD_FILE_ANALYSIS:// 名片文件不解析(1是   0 否)
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setVcardIsNotToAnalysis("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST:
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setGroupRejoinWithRecipientList("1".equals(value));
                        // Also forwards the value to SciIm under major type 33 rather than under
                        // this setting's own major type.
                        SciIm.setCfgValue(33, minorType, value);
                    }
                    break;
                case CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE:
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setMemberEnterInfoEnable("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
                    messaging = Messaging.getInstance();
                    if (messaging != null) {
                        messaging.setIsSupGroupLocationViaFt("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_SUPPORT_IM_DATA_BASE:
                    // A static setter, so it takes effect even when no Messaging instance exists.
                    Messaging.setSupDb("1".equals(value));
                    break;
                case CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT:
                    messaging = Messaging.getInstance();

                    if (messaging != null) {
                        messaging.setInsertMemberEnterMsgForManualAccept("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED:
                    messaging = Messaging.getInstance();

                    if (messaging != null) {
                        messaging.setImIsSupportUndelivered("1".equals(value));
                        // The same flag is also applied to file transfers through
                        // FileTransferManager.
                        FileTransferManager.setFtIsSupportUndelivered("1".equals(value));
                    }
                    break;
                case CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER:
                    messaging = Messaging.getInstance();

                    if (messaging != null) {
                        messaging.setIsSuptHtmlFilter("1".equals(value));
                    }
                    break;
                default:
                    ret = SciIm.setCfgValue(majorType, minorType, value);
                    break;
            }
        }
        return ret;
    }

    public static String getConfig(int majorType, int minorType) {
        // Locally handled booleans come back as "true" or "false" from String.valueOf, not the "1"
        // or "0" that setConfig accepts. Null is returned when no Messaging instance exists, and
        // every other type, including some that setConfig handles locally, is read from SciIm.
        String result = null;
        Messaging messaging;
        switch (majorType) {
            case CONFIG_MAJOR_USE_SYS_SMS:
                // Reports the current SmsTable mode, not the preference string that setConfig
                // stored.
                result = String.valueOf(SmsTable.isSystemSms());
                break;
            case CONFIG_MAJOR_IS_AUTO_ACCEPT:
                messaging = Messaging.getInstance();
                if (messaging != null) result = String.valueOf(messaging.getImageShareAutoAccept());
                break;
            case CONFIG_MAJOR_VS_AUTO_ACCEPT:
                messaging = Messaging.getInstance();
                if (messaging != null) result = String.valueOf(messaging.getVideoShareAutoAccept());
                break;
            case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
                messaging = Messaging.getInstance();
                if (messaging != null) result = String.valueOf(messaging.getGroupFileAutoAccept());
                break;
            case CONFIG_MAJOR_AUTO_RESEND_POLICY:
                messaging = Messaging.getInstance();
                if (messaging != null) result = String.valueOf(messaging.getSupAutoResend());
                break;
            case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
                messaging = Messaging.getInstance();
                if (messaging != null) result = String.valueOf(messaging.getIdleExitGrpSendBye());
                break;
            case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
                messaging = Messaging.getInstance();
                if (messaging != null) result = String.valueOf(messaging.getIsSupGroupLocationViaFt());
                break;
            default:
                result = SciIm.getCfgValue(majorType, minorType);
                break;
        }
        return result;
    }

    /**
     * 设置消息类型过滤
     *
     * @param msgTypeFilter
     * @return
     */
    public static int setMsgTypeFilter(int msgTypeFilter) {
        Messaging messaging = Messaging.getInstance();
        // Returns 1 when no Messaging instance exists, 0 after applying the filter with the second
        // argument set to true.
        if (messaging != null) {
            messaging.setMsgTypeFilter(msgTypeFilter, true);
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 接受群组邀请
     *
     * @param gid:群组ID
     */
    public static void groupInviteAccept(String gid) {
        // Needs a prior successful init because messagingInstance is used directly.
        messagingInstance.groupInviteAccept(gid);
    }

    /**
     * 拒绝群组邀请
     *
     * @param gid:群组ID
     */
    public static void groupInviteReject(String gid) {
        messagingInstance.groupInviteReject(gid);
    }

    /**
     * 获得警示图片分享的大小
     *
     * @return
     */
    public static long getWarnImageShareSize() {
        // Read straight from SciIm; these do not depend on init or the Messaging instance.
        return SciIm.imShareGetWarnImageSize();
    }

    /**
     * 获得警示文件分享的大小
     *
     * @return
     */
    public static long getWarnFileShareSize() {
        return SciIm.imShareGetWarnFileSize();
    }

    /**
     * 获取视频时长
     */
    protected static int getVideoDuration(String path) {
        // Returns whole seconds from the millisecond duration metadata; for example "90500" gives
        // 90. A bad path, missing metadata or a non-numeric value is logged and yields 0.
        int duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String tempMatedata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                duration = Integer.parseInt(tempMatedata) / 1000;
            } catch (Exception e) {
                LogApi.e(TAG, "getVideoDuration parseInt exception");
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getVideoDuration file:" + path + ", error:" + e.getMessage());
        }

        LogApi.d(TAG, "getVideoDuration file:" + path + ", duration:" + duration);
        return duration;

    }

    public static void insertCustomMsg(Context context, String address, String customId, String body,
                                       boolean isRead, long date) {
        // Writes into the SMS inbox table, storing customId in the service_center column and
        // status 0.
        Uri messagesUri = SmsTable.Sms.Inbox.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("read", isRead);
        values.put("address", address);
        values.put("date", date);
        values.put("service_center", customId);
        values.put("body", body);
        values.put("status", 0);

        Uri msgEntry = context.getContentResolver().insert(messagesUri, values);

        // When the insert returns no URI nothing else happens: no extension row is written and no
        // broadcast is sent.
        if (msgEntry != null) {
            long convId = MessageTable.getConversationIdByAddress(address);
            // The new row id is taken from the last path segment of the returned URI, which must
            // be numeric or parseLong throws.
            long msgId = Long.parseLong(msgEntry.getLastPathSegment());

            LogApi.d(TAG, "insertCustomMsg msgId:" + msgId + ", threadId:" + convId);

            SmsExtTable.addExtMessage(context.getContentResolver(), msgId, convId,
                    true, 0, null, null, customId, address, null, null, null, false, 0, null);

            LogApi.d(TAG, "insertCustomMsg broadcast ");

            // Read back with chatType 1; if the lookup returns null the broadcast carries a null
            // message extra.
            Message message = getCustomMessage(msgId);
            Intent intent = new Intent(EVENT_INSERT_CUSTOM_MESSAGE);
            intent.putExtra(PARAM_MESSAGE, message);
            // Broadcasts through mContext rather than the context argument, so init must have run.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Reads with chatType 1, the same chat type sendText uses.
     */
    private static Message getCustomMessage(long messageId) {
        return MessageTable.getInstance().getMessageByMessageId(messageId, 1);
    }

    public static List<FavoriteMessage> getAllFavoriteMessageList() {
        LogApi.d(TAG, "getAllFavoriteMessageList enter");
        // Passes -1 to MessageTable, as the shown call does for fetching every favourite.
        return MessageTable.getFavoritMessageList(-1);
    }

    public static int deleteFavoriteMessage(long collectionId) {
        return MessageTable.deleteFavoriteMessage(collectionId);
    }

    /**
     * 设置各类消息内容类型的值
     *
     * @param key
     * @param value
     */

    public static void setMessageContent(int key, String value) {

        // Keys 1–5 match the PARAM_MESSAGE_CONTENT_TYPE_ constants and overwrite static
        // MessageTable fields seen by all later callers; any other key is ignored.
        if (key == 1) {
            MessageTable.MESSAGE_CONTENT_TYPE_FILE = value;
        } else if (key == 2) {
            MessageTable.MESSAGE_CONTENT_TYPE_IMAGE = value;
        } else if (key == 3) {
            MessageTable.MESSAGE_CONTENT_TYPE_PTT = value;
        } else if (key == 4) {
            MessageTable.MESSAGE_CONTENT_TYPE_VCARD = value;
        } else if (key == 5) {
            MessageTable.MESSAGE_CONTENT_TYPE_VIDEO = value;
        }
    }
}
