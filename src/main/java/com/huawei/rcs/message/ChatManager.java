package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatManager implements ChatFeatureEventListener {
    private static final int MAX_USER_DATA_BYTES_WITH_HEADER = 130;
    private static final String TAG = "IM_ChatManager";
    /**
     * The listener list is static, so it is shared by every ChatManager instance and outlives any
     * one of them.
     */
    private static final List<ChatManagerEventListener> mChatManagerListeners = new ArrayList<ChatManagerEventListener>();
    /**
     * The resend manager is static and is set only by attachResendManager. Until then, sends skip
     * resend registration.
     */
    private static ResendManager mResendManager = null;

    private static boolean bMemberEnterInfoEnable = false;
    private static boolean bInsertMemberEnterMsgForManualAccept = false;
    private static boolean bImIsSupportUndelivered = false;
    protected static final HashMap<String,String> contactUriMap = new HashMap<String,String>();
    public static final String SMS_TEXT_LOCATION = "[Location]";
    private Context mContext;
    private Logger logger = Logger.getLogger(TAG);
    private long MSGID_NULL = -1L;
    /** Group sessions waiting to be used */
    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>();
    /** Map Thread Id, GroupMessage List waiting group session*/
    HashMap<Long, GroupMessageList> mGroupMessageList = new HashMap<Long, GroupMessageList>();
    /** Map Thread Id, GroupRemoveMemberList List waiting group session*/
    HashMap<Long, GroupRemoveMemberList> mGroupRemoveMemberList = new HashMap<Long, GroupRemoveMemberList>();

    private NodeSciAdapter mMessagingProcesser = null;
    private String mActiveGroupName = null;
    /** To indicate the new version is used */
    private boolean bIsNewVersion = true;
    /** To indicate the new group scheme is used */
    private boolean bNewGroup = true;
    /** Whether a BYE is sent when an idle group chat is released */
    private boolean bIdleExitGrpSendBye = true;

    private boolean bSuptPrvImExt = false;
    private boolean bSuptHtmlFilter = false;
    private boolean bWithRecipientList = true;

    private HashMap<String, Long> mChatSCSessId = new HashMap<String, Long>();
    private HashMap<String, String> mChatSCName = new HashMap<String, String>();
    private HashMap<String, String> mChatUri = new HashMap<String, String>();
    private HashMap<String, Long> mChatSCPartListId = new HashMap<String, Long>();
    private HashMap<String, String> mChatConversationId = new HashMap<String, String>();
    private HashMap<Long, String> mReUpdateServerTopic = new HashMap<Long,String>();
    private HashMap<Long, String> mReModifyDispName = new HashMap<Long,String>();
    private HashMap<Long, String> mReTransferRight = new HashMap<Long,String>();

    /** Map messageType, whether need treat as SMS
     value: true: honor it as SMS to user
            false: treat it as common IM */
    private HashMap<Integer,Boolean> mMsgTypeFilter = new HashMap<Integer,Boolean>(){{
            // Message type 23 is mapped to false, so it is handled as a normal IM rather than
            // shown as SMS.
            put(23, false);
        }};

    /** User ref number of the sms payload */
    private int mIpSmsRefNumber = 0;

    /** Executor for operation group message */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private final int IM_ERR_TIMEOUT = 10;
    private final int IM_ERR_MSRP_DISCONNECTED = 23;
    private final int IM_ERR_REJECTED = 24;
    private final int IM_ERR_MSRP_BYE_CALL_COMPLETED = 25;
    private final int IM_ERR_MSRP_BYE_BOOTED = 26;
    private String DM_IM_CONFFACTORYURI = "./IM/RCS/CONF-FCTY-URI";
    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";
    private String[] groupMembersArray = null;

    private final int IM_CHAT_SINGLE = 0;
    private final int IM_CHAT_GROUP = 1;
    private final int IM_CHAT_PUB_GROUP = 2;

    /** Handles resend and send-failure commands from the resend manager */
    ICommonCallback mCallback = new ICommonCallback() {
        @Override
        public void handleMessage(int what, long threadId, long imMode, Object object) {
            switch (what) {
                case 1: {
                    String strMsgGlobalId = (String) object;
                    long msgId = MessageTable.queryMsgId(strMsgGlobalId);
                    // A global id with no matching stored message yields no id above zero, and
                    // then only the log line runs.
                    if (msgId > 0L) {
                        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
                        // Only these two statuses are changed, each to its own failed state. Any
                        // other status is left as is, but the change event and analysis below
                        // still run.
                        if (32 == msg.getStatus()) {
                            MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msgId);
                        } else if (16 == msg.getStatus()) {
                            MessageTable.markOutgoingTextMessageStatusAsUndelivered(msgId);
                        }
                        broadCastMessageStatusChangeEvent(msgId, 1);
                        MessagingApi.ananlysis(msgId, 1);
                    }
                    logger.debug("STATUS_SINGLE_MESSAGE_SEND_FAIL strMsgGlobalId = " + strMsgGlobalId);
                    break;
                }
                // Both commands take the same path. The object is the group message's global id.
                case 3:
                case 14: {
                    logger.debug("STATUS_MESSAGE_SEND_FAIL globalMsgId = " + (String) object);
                    GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext,
                            (String) object);
                    if (groupMessage != null) {
                        MessageTable.getInstance().markGroupMessageStatus(groupMessage.getId(), 4);
                        // Chat type 3 changes only the log text. Status marking and broadcast are
                        // the same for every type.
                        if (3 == groupMessage.getChatType()) {
                            logger.debug("STATUS_MASS_MESSAGE_SEND_FAIL msgId = "
                                    + groupMessage.getId() + "chatType = " + groupMessage.getChatType());
                        } else {
                            logger.debug("STATUS_GROUP_MESSAGE_SEND_FAIL msgId = "
                                    + groupMessage.getId() + "chatType = " + groupMessage.getChatType());
                        }
                        broadCastMessageStatusChangeEvent(groupMessage.getId(), groupMessage.getChatType());
                        MessagingApi.ananlysis(groupMessage.getId(), groupMessage.getType());
                    }
                    break;
                }
                case 5: {
                    MessageEntry msgEntry = (MessageEntry) object;
                    if (msgEntry != null) {
                        // The extended resend path is chosen from the global Messaging setting,
                        // not from this instance's own flag.
                        if (Messaging.getInstance().getIsSuptPrvImExt()) {
                            resendTextMessageExt(msgEntry.address, msgEntry.body, msgEntry.mId,
                                    msgEntry.getServiceType(), msgEntry.getGlobalMsgId(), (int) imMode);
                        } else {
                            resendTextMessage(msgEntry.address, msgEntry.body, msgEntry.mId,
                                    msgEntry.getServiceType(), msgEntry.getGlobalMsgId(), (int) imMode);
                        }
                        logger.debug("CMD_SINGLE_RESEND_MESSAGE address=" + msgEntry.address
                                + ",body=" + msgEntry.body + ",mId=" + msgEntry.mId + ",GlobalMsgId:"
                                + msgEntry.getGlobalMsgId() + ",imMode = " + imMode);
                    }
                    break;
                }
                case 6: {
                    MessageEntry msgEntry = (MessageEntry) object;
                    if (msgEntry != null) {
                        // The location is resent from the first "http:" in the stored body onward.
                        // Any text before it is dropped.
                        int index = msgEntry.body.indexOf("http:");
                        String body = msgEntry.body.substring(index);
                        // The resend is attempted only when the network and IMS are up. Otherwise
                        // the command is only logged.
                        if (getNetAndImsStatus()) {
                            mMessagingProcesser.sendLocation(msgEntry.mId, msgEntry.address,
                                    body, msgEntry.getGlobalMsgId(), msgEntry.getServiceKind());
                        }
                        logger.debug("CMD_SINGLE_RESEND_LOCATION address = " + msgEntry.address
                                + ",body = " + msgEntry.body + ",mId = " + msgEntry.mId);
                    }
                    break;
                }
                case 8: {
                    GroupMessageEntry groupMessage = (GroupMessageEntry) object;
                    if (groupMessage != null) {
                        ChatGroupEntry groupentry = MessageTable.getInstance()
                                .getChatGroupEntryByThreadId(groupMessage.getThreadId());
                        if (groupentry != null) {
                            if (Messaging.getInstance().getIsSuptPrvImExt()) {
                                sendGroupTextMessageByEntryExt(groupentry, groupMessage.getId(),
                                        groupMessage.getBody(), groupMessage.getGlobalMsgId());
                            } else {
                                sendGroupTextMessageByEntry(groupentry, groupMessage.getId(),
                                        groupMessage.getBody(), groupMessage.getGlobalMsgId(),
                                        groupMessage.getServiceKind());
                            }
                            logger.debug("CMD_GROUP_RESEND_MESSAGE msgId = "
                                    + groupMessage.getId() + ",globalmsgid = " + groupMessage.getGlobalMsgId());
                        }
                    }
                    break;
                }
                case 10:
                    onGroupReCreate(threadId, false);
                    break;
                case 11: {
                    GroupMessageEntry groupMessage = (GroupMessageEntry) object;
                    if (groupMessage != null) {
                        // Group location resend sends only the part of the body from "http:"
                        // onward, and always with service kind 0.
                        int index = groupMessage.getBody().indexOf("http:");
                        String body = groupMessage.getBody().substring(index);
                        ChatGroupEntry groupentry = MessageTable.getInstance()
                                .getChatGroupEntryByThreadId(groupMessage.getThreadId());
                        if (groupentry != null) {
                            sendGroupTextMessageByEntry(groupentry, groupMessage.getId(), body,
                                    groupMessage.getGlobalMsgId(), 0);
                            logger.debug("CMD_GROUP_RESEND_MESSAGE msgId = "
                                    + groupMessage.getId() + ",globalmsgid = " + groupMessage.getGlobalMsgId()
                                    + " body = " + body);
                        }
                    }
                    break;
                }
                case 12: {
                    ChatGroupEntry groupentry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
                    if (groupentry != null) {
                        // The group's pending messages are dropped from the resend list before
                        // teardown, so none is retried for a group being deleted.
                        ResendManager.removeGroupMsgFromList(threadId);
                        if (getNetAndImsStatus()) {
                            mMessagingProcesser.destroyGroup(threadId,
                                    groupentry.getScGroupId(), groupentry.getConversationId());
                        }
                        // Outbox group messages are marked failed whether or not the destroy
                        // request could be sent.
                        MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(threadId);
                        // Cached group sessions are keyed by the SC group id, not by the thread
                        // id.
                        mGroupSessionMap.remove(Long.valueOf(groupentry.getScGroupId()));
                        Iterator<ChatManagerEventListener> it = mChatManagerListeners.iterator();
                        while (it.hasNext()) {
                            ChatManagerEventListener listener = it.next();
                            // Listeners are told the group was deleted, with false and 1 as the
                            // flags for this failure path.
                            listener.onChatGroupDeleted(groupentry.getName(), groupentry.getGlobalGroupId(),
                                    false, 1);
                        }
                        logger.debug("CMD_GROUP_MESSAGE_ALL_FAIL threadId = " + threadId);
                    }
                    break;
                }
                case 13:
                    onGroupReJoin(threadId);
                    break;
                case 16: {
                    GroupMessageEntry groupMessage = (GroupMessageEntry) object;
                    if (groupMessage != null) {
                        ChatGroupEntry groupentry = MessageTable.getInstance()
                                .getChatGroupEntryByThreadId(groupMessage.getThreadId());
                        if (groupentry != null) {
                            sendMassTextMessageByEntry(groupentry, groupMessage.getId(),
                                    groupMessage.getBody(), groupMessage.getGlobalMsgId(),
                                    groupMessage.getServiceKind());
                            logger.debug("CMD_GROUP_RESEND_MESSAGE msgId = "
                                    + groupMessage.getId() + ",globalmsgid = " + groupMessage.getGlobalMsgId());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The constructor registers this instance as the chat feature listener of the shared
     * NodeSciAdapter. A later instance would take that registration over.
     */
    ChatManager() {
        if (logger.isActivated()) {
            logger.info("Chat Manager is loaded.");
        }
        mMessagingProcesser = NodeSciAdapter.getInstance();
        mMessagingProcesser.setChatFeatureListener(this);
    }

    public void setContext (Context context) {
        mContext = context;
    }

    public void setbIsNewGroupScheme(boolean isNewGroupScheme) {
        bNewGroup = isNewGroupScheme;
    }

    /**
     * setContext should be called before this, because the current context is handed to the resend
     * manager here.
     */
    public void attachResendManager() {
        mResendManager = ManagerFactory.getResendManagerInstance();
        mResendManager.setContext(mContext);
        mResendManager.setImCallback(mCallback);
    }

    /**
     * Add listener for ChatManager
     *
     * @param listener instance of ChatManagerEventListener
     */
    public void addListener(ChatManagerEventListener listener) {
        if (logger.isActivated()) {
            logger.debug("Add ChatManagerListener: " + listener);
        }
        if (mChatManagerListeners != null) {
            mChatManagerListeners.add(listener);
        }
    }

    /**
     * Remove listener for ChatManager
     *
     * @param listener instance of ChatManagerEventListener
     */
    public void removeListener(ChatManagerEventListener listener) {
        if (logger.isActivated()) {
            logger.debug("Remove ChatManagerListener: " + listener);
        }
        // Removing a listener that was never added does nothing.
        if (mChatManagerListeners.contains(listener)) {
            mChatManagerListeners.remove(listener);
        }
    }

    /**
     * Send one text message to a contact.
     *
     * @param recipient Single user address
     * @param text message content
     * @param intent additional parameters
     * @return the long id of text messages
     */
    protected long sendTextMessage(String recipient, String text,
            Intent intent) {
        boolean isSmsMode = false;

        if (intent != null) {
            // Only an intent with isIpMessage set turns on segmented SMS mode. A null intent
            // always sends a single unsegmented message.
            isSmsMode = intent.getBooleanExtra("isIpMessage", false);
        }
        long msg_id = -1L;
        if (isSmsMode) {
            // In SMS mode the text is split into segments, each saved and sent as its own message
            // numbered from 1 of size. The returned id is the id of the last segment.
            List<String> texts = divideMessage(text);
            int size = texts.size();
            for (int i = 0; i < size; i++) {
                String msg = texts.get(i);
                msg_id = sendSingleTextMsg(recipient, intent, isSmsMode, msg, size, i + 1);
            }
        } else {
            // Passing 0 as both total and index marks an unsegmented send. That 0 is what lets
            // sendSingleTextMsg reset the reference number.
            msg_id = sendSingleTextMsg(recipient, intent, isSmsMode, text, 0, 0);
        }
        return msg_id;
    }

    protected long sendTextMessageExt(String recipient, String text,
            Intent intent) {
        boolean isSmsMode = false;
        long msg_id = -1L;
        // isSmsMode is fixed to false here, so only the unsegmented branch below runs and no
        // intent flag can select segmentation.
        if (isSmsMode) {
            List<String> texts = divideMessage(text);
            int size = texts.size();
            for (int i = 0; i < size; i++) {
                String msg = texts.get(i);
                msg_id = sendSingleTextMsgExt(recipient, intent, isSmsMode, msg, size, i + 1);
            }
        } else {
            msg_id = sendSingleTextMsgExt(recipient, intent, isSmsMode, text, 0, 0);
        }

        return msg_id;
    }

    /**
     * Send a single chat message to a contact.
     *
     * @param recipient Single user address
     * @param intent additional parameters
     * @param isSmsMode whether the message is sent as segmented SMS
     * @param msg message content
     * @param totalNumber total number of segments
     * @param currentNumber index of this segment
     * @return the long id of text message
     */
    private long sendSingleTextMsg(String recipient, Intent intent, boolean isSmsMode, String msg, int totalNumber, int currentNumber) {
        boolean isSaveDB = true;
        boolean isPageMode = false;
        String convId = null;
        String contId = null;
        String replyTo = null;
        String replyToContId = null;
        int serviceKind = 0;
        long msgId = -1;

        if (intent != null) {
            // These intent extras fall back to the defaults above when they are absent. A null
            // intent keeps every default, with saving on.
            isSaveDB = intent.getBooleanExtra("isSaveDB", true);
            isPageMode = intent.getBooleanExtra("isPageMode", false);
            replyTo = intent.getStringExtra("replyTo");
            replyToContId = intent.getStringExtra("replyToContributionId");
            serviceKind = intent.getIntExtra("serviceKind", 0);
            msgId = intent.getLongExtra("messageId", -1);
        }

        LogApi.d(TAG, "sendSingleTextMsg recipient:" + recipient + ",text:" + msg + ",isSaveDB:" + isSaveDB + ",isPageMode:" + isPageMode + ",isSmsMode:" + isSmsMode + ",serviceKind:" + serviceKind + ",msgId:" + msgId);
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        Object[] sendModeAndSmsType = getTextSendModeAndSmsType(isPageMode, isSmsMode, intent);
        long msg_id = -1L;
        // When the caller disables saving, nothing is stored, no resend entry is added and the
        // method returns -1. The send below still goes out, with null conversation and
        // contribution ids.
        if (isSaveDB) {
            if (Messaging.getSupDb()) {
                long thread_id = MessageTable.getInstance().getOrCreateThreadId(recipient);
                boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(thread_id, false);
                logger.debug("sendSingleTextMsg from db thread_id:" + thread_id + " existConv = " + existConv);
                // A thread can lack a conversation row, or have one with an empty id. Either way a
                // new id is generated, so the send always carries a conversation id when the
                // database is supported.
                if (!existConv) {
                    convId = SciIm.imGenerateGlobalGrpId();
                    MessageTable.getInstance().addSingleChatConversation(thread_id, convId, recipient, null, System.currentTimeMillis(), 0, null, null);
                } else {
                    convId = MessageTable.getInstance().getChatConversationIdByThreadId(thread_id);
                    if (TextUtils.isEmpty(convId)) {
                        convId = SciIm.imGenerateGlobalGrpId();
                        MessageTable.getInstance().updateSingleChatConversationId(thread_id, convId);
                    }
                }

                // Each message, and each SMS segment, gets a fresh contribution id. Only the
                // conversation id is shared across the thread.
                contId = SciIm.imGenerateGlobalGrpId();
                msg_id = MessageTable.getInstance().addOutgoingTextMessage(thread_id, recipient, msg, strGlobalMsgId,
                        (String) sendModeAndSmsType[1], contId, replyToContId, replyTo, msgId, serviceKind);
                if (currentNumber == 0) {
                    // Only an unsegmented send (currentNumber 0) resets the SMS reference number.
                    // Segmented sends number their parts from 1, so they reuse whatever value the
                    // last unsegmented send left. The cast to int happens before the modulo, so an
                    // id of 70000 gives 70000 % 65535 = 4465.
                    mIpSmsRefNumber = (int)msg_id % 65535;
                }

                // Segment index, total and reference number are recorded only for segmented sends.
                // They share the reference set above, so this runs after it.
                if(true == isSmsMode) {
                    SmsExtTable.updateIndexInfo(msg_id, currentNumber, totalNumber, mIpSmsRefNumber);
                }
            }
            // The message is registered for resend before the network check. If the network or IMS
            // is down, the stored record and this entry are all that remain of the message.
            if (mResendManager != null) {
                mResendManager.addToResendList(strGlobalMsgId, MessageTable.mapServiceToMessageType((String) sendModeAndSmsType[1]), 1);
            }
        }
        // The network send happens only when both network and IMS are available. The stored id is
        // returned either way.
        if (getNetAndImsStatus()) {
            mMessagingProcesser.sendTextMessage(msg_id, recipient, msg, strGlobalMsgId, (Integer) sendModeAndSmsType[0],
                    currentNumber, totalNumber, mIpSmsRefNumber, convId, contId, replyToContId, replyTo, serviceKind);
        }
        return msg_id;
    }

    protected long sendFileMsgExt(
            String recipient,
            String filePath,
            long fileSize,
            Intent intent) {
        String globalMsgId = SciIm.imGenerateGlobalMsgIdExt();
        String scFileId = SciIm.imGenerateGlobalMsgIdExt();

        String fileId = null;
        // The file id is the generated id minus its first two characters. A null id, or one of two
        // characters or fewer, leaves fileId null. For example, a 10-character id yields an
        // 8-character fileId.
        if (scFileId != null && scFileId.length() > 2)
        {
            fileId = scFileId.substring(2);
        }

        long msg_id = -1L;
        if (Messaging.getSupDb()) {
            long thread_id = MessageTable.getInstance().getOrCreateThreadId(recipient);
            String number = recipient;
            int index = recipient.indexOf("@");
            // Only recipients containing '@' are treated as URIs and reduced to their user part.
            // Any other recipient is stored as it was given.
            if(index!=-1)
                number = MessageUtil.getUriUserPart(recipient);
            LogApi.i("IM_ChatManager", "sendFileMsgExt recipient : " + recipient);
            LogApi.i("IM_ChatManager", "sendFileMsgExt number : " + number);
            boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(thread_id, false);
            logger.debug("sendFileMsgExt from db thread_id:" + thread_id + " existConv = " + existConv);
            String convId;
            if (!existConv) {
                convId = SciIm.imGenerateGlobalGrpId();
                MessageTable.getInstance().addSingleChatConversation(thread_id, convId, recipient, null, System.currentTimeMillis(), 0, number, recipient);
            } else {
                convId = MessageTable.getInstance().getChatConversationIdByThreadId(thread_id);
                if (TextUtils.isEmpty(convId)) {
                    convId = SciIm.imGenerateGlobalGrpId();
                    MessageTable.getInstance().updateSingleChatConversationId(thread_id, convId);
                }
            }
            msg_id = MessageTable.getInstance().addOutgoingFileMsgExt(thread_id, recipient, "rcs.file_ext", globalMsgId, true, false, filePath, fileSize, fileId);
        }

        if (getNetAndImsStatus()) {
            // The file request is sent only when the network and IMS are up. The stored record is
            // created regardless, and its id is returned.
            mMessagingProcesser.requestFileExt(null, recipient, 0L, filePath, fileId, globalMsgId, fileSize);
        }
        return msg_id;
    }
}
