/*
 * Writes outgoing single, mass, location, file and group requests to the message tables, queues
 * them with the resend manager, and passes them to mMessagingProcesser only while the network and
 * IMS are both up. Callbacks from the processor come back through the same object to update rows,
 * rebuild group state and notify listeners and local broadcasts. Changes to a group with no live
 * session are parked in per-thread maps. retrieveGroupChatByEntry then asks the server to recreate
 * the group, and onGroupChatCreated replays what was parked. mCallback lets the resend manager
 * drive resends and final failures, and attachResendManager must follow setContext.
 */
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
import android.database.Cursor;
import java.io.UnsupportedEncodingException;
import com.huawei.sci.SciCfg;
import android.support.v4.content.LocalBroadcastManager;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import java.util.concurrent.ConcurrentHashMap;
import com.huawei.sci.SciPartp;
import java.util.Map;
import android.text.Html;
import com.huawei.rcs.login.LoginApi;

/**
 * Turns chat and file requests into database records and calls to mMessagingProcesser. Methods
 * with an int result return 0 on success and 1 on any rejected input.
 *
 * Bridges the message table and the messaging processor for one-to-one, mass and group chats.
 * mGroupSessionMap is keyed by a group's SC group id and marks which groups have a live session;
 * several methods treat a group as active only when the stored entry also has the same thread id.
 *
 * Dispatches chat SDK group events into the message tables and to the registered listeners.
 * mGroupSessionMap is keyed by SDK group id and mGroupMessageList by thread id. The listener list
 * is static, so every instance notifies the same listeners.
 *
 * Receives chat events and keeps the state for pending invites and retries. Single invites are
 * keyed by the address from getOnlyUri, group invites by the group id, and retry work by thread id
 * or SC group id.
 */
// Handles chat group events: creation, invitation, deletion, cancellation, member and subject updates.
public class ChatManager implements ChatFeatureEventListener {
    private static final int MAX_USER_DATA_BYTES_WITH_HEADER = 130;
    private static final String TAG = "IM_ChatManager";
    // Events
    /**
     * The listener list is static, so it is shared by every ChatManager instance and outlives any
     * one of them.
     * ChatManager listeners
     */
    private static final List<ChatManagerEventListener> mChatManagerListeners = new ArrayList<ChatManagerEventListener>();
    /**
     * Static, and null until attachResendManager runs. Most sends check it for null, but
     * initiateGroupChat, retrieveGroupChatByEntry, the queued-send path of
     * sendGroupTextMessageByEntry, onGroupChatCreated and onGroupChatDeleted call it directly, so
     * it must be attached before any group work.
     */
    private static ResendManager mResendManager = null;

    //indicate whether to add member enter info in the message list
    private static boolean bMemberEnterInfoEnable = false;
    //indicate whether to insert member enter group record or not
    private static boolean bInsertMemberEnterMsgForManualAccept = false;
    //indicate whether IM support OFFLINE message or not
    private static boolean bImIsSupportUndelivered = false;
    /**
     * Maps a bare number to the full URI last seen for it. setContactUri fills it on each incoming
     * message and initContactUriMap rebuilds it. It is a plain static HashMap shared by every
     * instance.
     */
    protected static final HashMap<String,String> contactUriMap = new HashMap<String,String>(); // number <-> contact URI
    /**
     * The location send and receive paths write the same prefix as a literal in front of the
     * stored body.
     */
    public static final String SMS_TEXT_LOCATION = "[Location]";
    // Internal vars
    private Context mContext;
    private Logger logger = Logger.getLogger(TAG);
    /**
     * Sentinel that the group send helpers return when a group has no usable session.
     * onReceiveIncomingMessage compares queryMsgId results against it to decide whether a global
     * id is already stored.
     */
    private long MSGID_NULL = -1L;
    // Group chat sessions
    /** Group sessions waiting to be used */
    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>(); // <scGroupId, active group entry>
    /** Map Thread Id, GroupMessage List waiting group session*/
    HashMap<Long, GroupMessageList> mGroupMessageList = new HashMap<Long, GroupMessageList>(); // <Thread_id, Message body>
    /** Map Thread Id, GroupRemoveMemberList List waiting group session*/
    HashMap<Long, GroupRemoveMemberList> mGroupRemoveMemberList = new HashMap<Long, GroupRemoveMemberList>(); // <Thread_id, removeMemberList>

    /**
     * Set once in the constructor to the shared adapter. Every network-facing call goes through
     * it, and most of them are guarded by getNetAndImsStatus.
     */
    private NodeSciAdapter mMessagingProcesser = null;
    /**
     * Name of the one group the user has open. isActiveGroup compares against it so that incoming
     * group messages and system notes for that group are stored as read. removeActiveGroup clears
     * it whatever name is passed.
     */
    private String mActiveGroupName = null;
    /** To indicate the new version is used */
    private boolean bIsNewVersion = true;
    /** To indicate the new group scheme is used */
    private boolean bNewGroup = true;
    /** Whether a BYE is sent when an idle group chat is released */
    private boolean bIdleExitGrpSendBye = true;

    /**
     * Only stored and returned by its own setter and getter. The resend callback reads the flag
     * from Messaging.getInstance() instead.
     */
    private boolean bSuptPrvImExt = false;
    /**
     * Only stored and returned by its setter and getter; htmlToText does not read it.
     */
    private boolean bSuptHtmlFilter = false;
    /**
     * When true, a rejoin uses reCreateGroup instead of reCreateGroupX. retrieveGroupChatByEntry
     * also picks reCreateGroup when the chat URI is empty or equals the configured factory URI.
     */
    private boolean bWithRecipientList = true;//default support

    /**
     * Session-scoped maps keyed by the group id in string form. They are cleared together by
     * onGroupChatRemoveSession.
     *
     * Holds pending invites from their arrival until accept, decline or reject. An entry is read
     * only once: the accept and reject paths remove it before they use it.
     */
    private HashMap<String, Long> mChatSCSessId = new HashMap<String, Long>();//globalgrpId : SessionId
    /**
     * Inviter display name for single invites. onGroupChatRemoveSession does not touch this map,
     * so only singleInviteAccept and singleInviteDecline remove its entries.
     */
    private HashMap<String, String> mChatSCName = new HashMap<String, String>();
    /**
     * Holds the peer URI for single invites, keyed by the getOnlyUri address, and the inviter URI
     * for group invites, keyed by the global group id.
     */
    private HashMap<String, String> mChatUri = new HashMap<String, String>();//globalgrpId : inviter URI
    /**
     * Participant list id from onReceiveGroupInvite. groupInviteAccept and groupInviteReject send
     * nothing unless the value they take out is above 0.
     */
    private HashMap<String, Long> mChatSCPartListId = new HashMap<String, Long>();//globalgrpId : PartpLstId
    /**
     * Conversation id of a pending group invite. Accept or reject removes it;
     * onGroupChatRemoveSession does not.
     */
    private HashMap<String, String> mChatConversationId = new HashMap<String, String>();//globalgrpId : conversationId
    /**
     * Pending topic, display name and rights-transfer operations, keyed by thread id, that are
     * replayed once a group session is created.
     *
     * The three maps below hold group changes to retry, keyed by thread id. Each re* method
     * removes its entry only once the local group entry is found.
     */
    private HashMap<Long, String> mReUpdateServerTopic = new HashMap<Long,String>();
    /**
     * A later call for the same thread overwrites the earlier name, so only the last value is
     * replayed.
     */
    private HashMap<Long, String> mReModifyDispName = new HashMap<Long,String>();
    /**
     * reTransferGrpRight ignores an empty value and leaves it in the map.
     */
    private HashMap<Long, String> mReTransferRight = new HashMap<Long,String>();

    //Used to identify the message of this type whether to store in the database
    //the first value indicates the type of message, if you want to save to the database of true, otherwise it is false
    //default is false, can be dynamically configured
    /** Map messageType, whether need treat as SMS
     value: true: honor it as SMS to user
            false: treat it as common IM */
    private HashMap<Integer,Boolean> mMsgTypeFilter = new HashMap<Integer,Boolean>(){{
            // Only type 23 has a default. getMsgTypeFilter unboxes the stored Boolean, so any
            // other type must be set through setMsgTypeFilter before it is read. The type-23 value
            // decides whether a transfer-right note is written to the group history.
            put(23, false);//not saved to database
        }};

    /** User ref number of the sms payload */
    private int mIpSmsRefNumber = 0;

    /** Executor for operation group message */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * onGroupChatDeleted tests the same codes as literals. 25 and 26 end the group with reasons 2
     * and 3, 23 puts the group on the auto re-create map, and 24 and 10 fail the re-create.
     */
    private final int IM_ERR_TIMEOUT = 10;
    private final int IM_ERR_MSRP_DISCONNECTED = 23;
    private final int IM_ERR_REJECTED = 24;
    private final int IM_ERR_MSRP_BYE_CALL_COMPLETED = 25;
    private final int IM_ERR_MSRP_BYE_BOOTED = 26;
    /**
     * Device-management key for the group conference factory URI. isDefaultGroupChatUri compares
     * chat URIs against its value, and onGroupReCreate installs it as the chat URI when the server
     * reports a group as not found.
     */
    private String DM_IM_CONFFACTORYURI = "./IM/RCS/CONF-FCTY-URI";
    /**
     * Key for the mass-message server URI. sendMassTextMsg and resendMassTextMsg fall back to a
     * fixed URI when the value is unset or empty.
     */
    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";
    //group base infomation
    private String[] groupMembersArray = null;

    private final int IM_CHAT_SINGLE = 0;
    private final int IM_CHAT_GROUP = 1;
    private final int IM_CHAT_PUB_GROUP = 2;

    /** Handles resend and send-failure commands from the resend manager */
    ICommonCallback mCallback = new ICommonCallback() {
        // Receives commands from the resend manager. what selects the action and threadId names
        // the group thread. imMode is forwarded to single-message resends. object carries a global
        // id string or a message entry, depending on the case. Any code not listed falls to
        // default and does nothing.
        @Override
        public void handleMessage(int what, long threadId, long imMode, Object object) {
            switch (what) {
                // A single message has run out of retries. A message in status 32 is marked as a
                // failure, one in status 16 as undelivered, and any other status is left as it is;
                // the status broadcast and analysis run in every case.
                case 1: {
                    String strMsgGlobalId = (String) object;
                    // An id of 0 or below means no row has this global id, and nothing is updated.
                    long msgId = MessageTable.queryMsgId(strMsgGlobalId);
                    if (msgId > 0L) {
                        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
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
                // A group or mass message has been given up on. It is marked status 4 and
                // broadcast with its own chat type. Mass messages (chat type 3) and group messages
                // share this path and differ only in the log line.
                case 3:
                case 14: {
                    logger.debug("STATUS_MESSAGE_SEND_FAIL globalMsgId = " + (String) object);
                    GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext,
                            (String) object);
                    if (groupMessage != null) {
                        MessageTable.getInstance().markGroupMessageStatus(groupMessage.getId(), 4);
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
                // Resends a single text. The extension path is chosen by the flag from Messaging,
                // not by this class's bSuptPrvImExt. imMode is forwarded, so a value of 8 forces
                // send mode 8.
                case 5: {
                    MessageEntry msgEntry = (MessageEntry) object;
                    if (msgEntry != null) {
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
                // Resends a single location. Only the body from its first "http:" onward is sent,
                // dropping any prefix stored before it. Nothing is sent while offline, and the
                // entry is not queued again here.
                case 6: {
                    MessageEntry msgEntry = (MessageEntry) object;
                    if (msgEntry != null) {
                        int index = msgEntry.body.indexOf("http:");
                        String body = msgEntry.body.substring(index);
                        if (getNetAndImsStatus()) {
                            mMessagingProcesser.sendLocation(msgEntry.mId, msgEntry.address,
                                    body, msgEntry.getGlobalMsgId(), msgEntry.getServiceKind());
                        }
                        logger.debug("CMD_SINGLE_RESEND_LOCATION address = " + msgEntry.address
                                + ",body = " + msgEntry.body + ",mId = " + msgEntry.mId);
                    }
                    break;
                }
                // Resends a group text, looked up by the message's thread. A thread with no group
                // row is skipped silently.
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
                // Re-creates the group with the not-found flag false. The stored chat URI is kept
                // and the thread leaves the auto re-create map.
                case 10:
                    onGroupReCreate(threadId, false);
                    break;
                // Group location resend. As in case 6, only the part from "http:" onward is sent,
                // here always with service kind 0 and through the non-extension group path.
                case 11: {
                    GroupMessageEntry groupMessage = (GroupMessageEntry) object;
                    if (groupMessage != null) {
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
                // All group retries have failed. Queued resends for the thread are dropped, the
                // session is destroyed if online, outbox messages still sending are marked failed,
                // and listeners are told the group was deleted with state false and reason 1.
                case 12: {
                    ChatGroupEntry groupentry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
                    if (groupentry != null) {
                        ResendManager.removeGroupMsgFromList(threadId);
                        if (getNetAndImsStatus()) {
                            mMessagingProcesser.destroyGroup(threadId,
                                    groupentry.getScGroupId(), groupentry.getConversationId());
                        }
                        MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(threadId);
                        // The mapping is removed whether or not destroyGroup was sent, so from
                        // here on the group has no live session.
                        mGroupSessionMap.remove(Long.valueOf(groupentry.getScGroupId()));
                        Iterator<ChatManagerEventListener> it = mChatManagerListeners.iterator();
                        while (it.hasNext()) {
                            ChatManagerEventListener listener = it.next();
                            listener.onChatGroupDeleted(groupentry.getName(), groupentry.getGlobalGroupId(),
                                    false, 1);
                        }
                        logger.debug("CMD_GROUP_MESSAGE_ALL_FAIL threadId = " + threadId);
                    }
                    break;
                }
                // Rejoins the group using its stored members and server subject.
                case 13:
                    onGroupReJoin(threadId);
                    break;
                // Resends a mass message to the member numbers stored for its thread.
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
     * Registers itself as the feature listener at once, so processor callbacks can arrive before
     * setContext. Callbacks that broadcast use mContext, which stays null until setContext is
     * called.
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

    /**
     * Switches between the two group schemes. When true, creation goes through reCreateGroup with
     * a global id set up front and members stored at once. When false, createGroup is used and an
     * invite note is written; several group events and replays also branch on this flag.
     */
    public void setbIsNewGroupScheme(boolean isNewGroupScheme) {
        bNewGroup = isNewGroupScheme;
    }

    /**
     * Wires the shared resend manager to this instance's context and mCallback. setContext must
     * run first. Calling it again replaces the callback on the shared manager.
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
        // Duplicates are not filtered, so a listener added twice receives each event twice.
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
        // remove drops one occurrence only, so a listener that was added twice stays registered
        // once.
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
        // The isIpMessage extra selects segmented SMS mode. Without an intent, the text goes out
        // as a single IM.
        boolean isSmsMode = false;

        if (intent != null) {
            isSmsMode = intent.getBooleanExtra("isIpMessage", false);
        }
        long msg_id = -1L;
        // In SMS mode each segment becomes its own stored message, numbered 1 to N, and the id
        // returned is the last segment's. Empty text yields no segments, so nothing is stored or
        // sent and -1 is returned.
        if (isSmsMode) {
            List<String> texts = divideMessage(text);
            int size = texts.size();
            for (int i = 0; i < size; i++) {
                String msg = texts.get(i);
                msg_id = sendSingleTextMsg(recipient, intent, isSmsMode, msg, size, i + 1);
            }
        } else {
            // Segment numbers 0 of 0 mark a whole message, which is also the case that lets
            // sendSingleTextMsg refresh mIpSmsRefNumber.
            msg_id = sendSingleTextMsg(recipient, intent, isSmsMode, text, 0, 0);
        }
        return msg_id;
    }

    /**
     * Extension-path counterpart of sendTextMessage. The SMS flag is never read from the intent,
     * so the text is stored and sent whole through sendSingleTextMsgExt, and the id from that call
     * is returned.
     */
    protected long sendTextMessageExt(String recipient, String text,
            Intent intent) {
        boolean isSmsMode = false;
        long msg_id = -1L;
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
        // Defaults when intent is null: save to the database, session mode rather than page mode,
        // service kind 0 and no preset message id.
        boolean isSaveDB = true;
        boolean isPageMode = false;
        String convId = null;
        String contId = null;
        String replyTo = null;
        String replyToContId = null;
        int serviceKind = 0;
        long msgId = -1;

        if (intent != null) {
            isSaveDB = intent.getBooleanExtra("isSaveDB", true);
            isPageMode = intent.getBooleanExtra("isPageMode", false);
            replyTo = intent.getStringExtra("replyTo");
            replyToContId = intent.getStringExtra("replyToContributionId");
            serviceKind = intent.getIntExtra("serviceKind", 0);
            msgId = intent.getLongExtra("messageId", -1);
        }

        LogApi.d(TAG, "sendSingleTextMsg recipient:" + recipient + ",text:" + msg + ",isSaveDB:" + isSaveDB + ",isPageMode:" + isPageMode + ",isSmsMode:" + isSmsMode + ",serviceKind:" + serviceKind + ",msgId:" + msgId);
        // The global id is generated before any database work, so the same id keys the stored row,
        // the resend entry and the network send.
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        // Element 0 is the integer send mode for the processor. Element 1 is the service type
        // string stored on the row and mapped to the resend message type.
        Object[] sendModeAndSmsType = getTextSendModeAndSmsType(isPageMode, isSmsMode, intent);
        long msg_id = -1L;
        // With isSaveDB false nothing is stored or queued. msg_id stays -1 and the processor is
        // still called with it, with no conversation or contribution id.
        if (isSaveDB) {
            // With the database off, storage is skipped but the global id is still queued for
            // resend.
            if (Messaging.getSupDb()) {
                long thread_id = MessageTable.getInstance().getOrCreateThreadId(recipient);
                boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(thread_id, false);
                logger.debug("sendSingleTextMsg from db thread_id:" + thread_id + " existConv = " + existConv);
                // Reuses the thread's conversation id, and creates one when the thread has no
                // conversation or has an empty id. Every message to the same recipient therefore
                // carries the same conversation id.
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

                // A fresh contribution id for each message, unlike the conversation id.
                contId = SciIm.imGenerateGlobalGrpId();
                msg_id = MessageTable.getInstance().addOutgoingTextMessage(thread_id, recipient, msg, strGlobalMsgId,
                        (String) sendModeAndSmsType[1], contId, replyToContId, replyTo, msgId, serviceKind);
                // Only an unsegmented send (segment index 0) refreshes the shared reference
                // number; segments 1 to N reuse the current value. The cast binds before %, so a
                // row id of 70000 gives 70000 % 65535 = 4465.
                if (currentNumber == 0) {
                    mIpSmsRefNumber = (int)msg_id % 65535;
                }

                // Segment position, total and reference number go to the SMS extension table,
                // where resendTextMessage reads them back.
                if(true == isSmsMode) {
                    SmsExtTable.updateIndexInfo(msg_id, currentNumber, totalNumber, mIpSmsRefNumber);
                }
            }
            // Queued under chat type 1, with the message type mapped from the stored service
            // string.
            if (mResendManager != null) {
                mResendManager.addToResendList(strGlobalMsgId, MessageTable.mapServiceToMessageType((String) sendModeAndSmsType[1]), 1);
            }
        }
        // When offline, the message is only stored and queued, and no network call is made.
        if (getNetAndImsStatus()) {
            mMessagingProcesser.sendTextMessage(msg_id, recipient, msg, strGlobalMsgId, (Integer) sendModeAndSmsType[0],
                    currentNumber, totalNumber, mIpSmsRefNumber, convId, contId, replyToContId, replyTo, serviceKind);
        }
        return msg_id;
    }

    /**
     * Offers a file to one recipient. It stores an outgoing file-request row and asks the
     * processor to request the transfer. Two separate ids are generated: one is the global message
     * id and the other is the source of the file id. It returns the row id, or -1 when the
     * database is off.
     */
    protected long sendFileMsgExt(
            String recipient,
            String filePath,
            long fileSize,
            Intent intent) {
        String globalMsgId = SciIm.imGenerateGlobalMsgIdExt();
        String scFileId = SciIm.imGenerateGlobalMsgIdExt();

        String fileId = null;
        // The file id is the generated id with its first two characters removed. A null id, or one
        // of two characters or fewer, leaves fileId null.
        if (scFileId != null && scFileId.length() > 2)
        {
            fileId = scFileId.substring(2);
        }

        long msg_id = -1L;
        if (Messaging.getSupDb()) {
            long thread_id = MessageTable.getInstance().getOrCreateThreadId(recipient);
            String number = recipient;
            // A recipient that contains @ is reduced to its user part for the stored number, while
            // the full address stays the recipient.
            int index = recipient.indexOf("@");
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
            // Called even when the database is off and no row exists.
            mMessagingProcesser.requestFileExt(null, recipient, 0L, filePath, fileId, globalMsgId, fileSize);
        }
        return msg_id;
    }


	//接受请求
	protected int acceptFileExt(String recipient, String filePath, String fileId,
			Intent intent) {
		// Accepts an incoming file request. A missing file id, an unknown row, a request not in
		// status 0 or an unreadable stored body returns 1 with nothing changed.
		if (TextUtils.isEmpty(fileId)) {
			LogApi.e("IM_ChatManager", "acceptFileExt fileId is empty");
			return 1;
		}

		String strGlobalMsgId = null;
		String strFileName = null;
		long fileSize = 0;

		if (Messaging.getSupDb()) {
			long msg_id = MessageTable.queryMsgIdByFileId(fileId);
			if (msg_id < 0) {
				LogApi.e("IM_ChatManager", "acceptFileExt msg_id is error");
				return 1;
			}

			//check status: only a pending request (0) can be accepted
			int fileStatus = MessageTable.getInstance().queryFileStatusByFileId(fileId);
			if (fileStatus != 0) {
				LogApi.e("IM_ChatManager", "acceptFileExt the fileSatus is not FILE_TYPE_REQUEST, should not accept, fileStatus : " + fileStatus);
				return 1;
			}

			// The stored instance id holds the file path and size in the form "<path>
			// size:<bytes>".
			String strInstanceId = MessageTable.queryInstaneId(msg_id);
			if (TextUtils.isEmpty(strInstanceId)) {
				LogApi.e("IM_ChatManager", "acceptFileExt body is empty");
				return 1;
			}

			// Example: for "/sdcard/a.jpg size:2048" the marker is at index 13. The path is the 13
			// characters before it, and the size text starts 6 characters later, after " size:",
			// giving "2048".
			int indexSize = strInstanceId.indexOf(" size:");
			if (-1 == indexSize) {
				LogApi.e("IM_ChatManager", "acceptFileExt body is error");
				return 1;
			}
			String oldFilePath = strInstanceId.substring(0, indexSize);
			if (TextUtils.isEmpty(oldFilePath)) {
				LogApi.e("IM_ChatManager", "acceptFileExt oldFilePath is empty");
				return 1;
			}
			strFileName = FileMessageExt.getFileNameFromFilePath(oldFilePath);
			final String strFileSize = strInstanceId.substring(indexSize + 6);
			if (TextUtils.isEmpty(strFileSize)) {
				LogApi.e("IM_ChatManager", "acceptFileExt strFileSize is empty");
				return 1;
			}
			// A size that is not a number, such as "2kb", returns 1 before any status is written.
			try {
				fileSize = Long.parseLong(strFileSize);
			} catch (NumberFormatException e) {
				LogApi.e("IM_ChatManager", "acceptFileExt parseLong");
				return 1;
			}

			// Status 1 is written only after every check has passed, so a failed parse leaves the
			// request in status 0, where it can still be accepted.
			MessageTable.getInstance().saveFileStatusByMsgId(msg_id, 1);

			// A new global id is made for the accept itself rather than reusing the request's id.
			strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();
		}

		// With the database off, none of the checks run. The processor then receives a null file
		// name, a null global id and size 0, and the method still returns 0.
		if (getNetAndImsStatus()) {
			mMessagingProcesser.acceptFileExt(null, recipient, 0, strFileName, fileId, strGlobalMsgId, fileSize);
		}

		return 0;
	}
	
	//拒绝请求
	protected int rejectFileExt(String recipient, String fileId, Intent intent) {
		// Runs the same checks and body parsing as acceptFileExt but moves the request to status
		// 2. A request in any status other than 0 returns 1.
		if (TextUtils.isEmpty(fileId)) {
			LogApi.e("IM_ChatManager", "rejectFileExt fileId is empty");
			return 1;
		}

		String strGlobalMsgId = null;
		String strFileName = null;
		long fileSize = 0;

		if (Messaging.getSupDb()) {
			long msg_id = MessageTable.queryMsgIdByFileId(fileId);
			if (msg_id < 0) {
				LogApi.e("IM_ChatManager", "rejectFileExt msg_id is error");
				return 1;
			}
			
			int fileStatus = MessageTable.getInstance().queryFileStatusByFileId(fileId);
			if (fileStatus != 0) {
				LogApi.e("IM_ChatManager", "rejectFileExt the fileSatus is not FILE_TYPE_REQUEST, should not reject, fileStatus : " + fileStatus);
				return 1;
			}
			
			String strInstanceId = MessageTable.queryInstaneId(msg_id);
			if (TextUtils.isEmpty(strInstanceId)) {
				LogApi.e("IM_ChatManager", "rejectFileExt body is empty");
				return 1;
			}
			int indexSize = strInstanceId.indexOf(" size:");
			if (-1 == indexSize) {
				LogApi.e("IM_ChatManager", "rejectFileExt body is error");
				return 1;
			}
			String oldFilePath = strInstanceId.substring(0, indexSize);
			if (TextUtils.isEmpty(oldFilePath)) {
				LogApi.e("IM_ChatManager", "rejectFileExt oldFilePath is empty");
				return 1;
			}
			
			strFileName = FileMessageExt.getFileNameFromFilePath(oldFilePath);
			final String strFileSize = strInstanceId.substring(indexSize + 6);
			if (TextUtils.isEmpty(strFileSize)) {
				LogApi.e("IM_ChatManager", "rejectFileExt strFileSize is empty");
				return 1;
			}
			try {
				fileSize = Long.parseLong(strFileSize);
			} catch (NumberFormatException e) {
				LogApi.e("IM_ChatManager", "rejectFileExt parseLong");
				return 1;
			}
			
			// Written before the network call, so the row reads as rejected even when offline and
			// nothing is sent.
			MessageTable.getInstance().saveFileStatusByMsgId(msg_id, 2);
			strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();
		}
		if (getNetAndImsStatus()) {
			mMessagingProcesser.rejectFileExt(null, recipient, 0, strFileName, fileId, strGlobalMsgId, fileSize);
		}
		return 0;
	}
	
	//取消请求
	protected int cancelFileExt(String recipient, String fileId, Intent intent) {
		// Cancels a file offer. Unlike accept and reject, it allows any status except 2 and 3, so
		// an accepted request (1) can still be cancelled. It reads the path and size through
		// FileMessageExt helpers instead of splitting the body inline.
		if (TextUtils.isEmpty(fileId)) {
			LogApi.e("IM_ChatManager", "cancelFileExt fileId is empty");
			return 1;
		}

		String strGlobalMsgId = null;
		String strFileName = null;
		long fileSize = 0;

		if (Messaging.getSupDb()) {
			long msg_id = MessageTable.queryMsgIdByFileId(fileId);
			if (msg_id < 0) {
				LogApi.e("IM_ChatManager", "cancelFileExt msg_id is error");
				return 1;
			}
		
			int fileStatus = MessageTable.getInstance().queryFileStatusByFileId(fileId);
			if (fileStatus == 2 || fileStatus == 3) {
				LogApi.e("IM_ChatManager", "cancelFileExt the file is already deal with, should not cancel, fileStatus : " + fileStatus);
				return 1;
			}

			String strInstanceId = MessageTable.queryInstaneId(msg_id);
			if (TextUtils.isEmpty(strInstanceId)) {
				LogApi.e("IM_ChatManager", "cancelFileExt body is empty");
				return 1;
			}

			String strFilePath = FileMessageExt.getFilePathFromBody(strInstanceId);
			strFileName = FileMessageExt.getFileNameFromFilePath(strFilePath);
			fileSize = FileMessageExt.getFileSizeFromBody(strInstanceId);

			// Status 3 then blocks any further cancel of this file.
			MessageTable.getInstance().saveFileStatusByMsgId(msg_id, 3);
			strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();
		}

		if (getNetAndImsStatus()) {
			mMessagingProcesser.cancelFileExt(null, recipient, 0, strFileName, fileId, strGlobalMsgId, fileSize);
		}
		return 0;
	}
	
	
	/**
	 *  发送单条text消息
	 * @param destAddresses
	 * @param intent
	 * @param isSmsMode 是否短信模式
	 * @param text
	 */
	private long sendSingleTextMsgExt(String destAddresses, Intent intent,boolean isSmsMode, final String text, final int totalSegments, int segmentIndex) {
		// Extension-path version of sendSingleTextMsg. It uses a global id from the extension
		// generator. Service kind defaults to 1 when an intent is present and stays 0 without one.
		boolean bSaveDB = true;
		boolean isPageMode = true;
		int serviceKind = 0;
		String originContribId = null;
		String originAddr = null;

		if (intent != null) {
			bSaveDB = intent.getBooleanExtra("isSaveDB", true);
			// Page mode is forced whatever the intent holds, so getTextSendModeAndSmsType returns
			// send mode 1 with type "rcs.im" on this path.
			isPageMode = true;
			originAddr = intent.getStringExtra("replyTo");
			originContribId = intent.getStringExtra("replyToContributionId");
			serviceKind = intent.getIntExtra("serviceKind", 1);
		}

		LogApi.d("IM_ChatManager", "sendSingleTextMsgExt recipient:" + destAddresses + ",text:" + text
				+ ",isSaveDB:" + bSaveDB + ",isPageMode:" + isPageMode + ",isSmsMode:"
				+ isSmsMode );

		String strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();

		final Object[] sendModeAndSmsType = getTextSendModeAndSmsType(isPageMode,isSmsMode, intent);

        long msg_id = -1;
        String contributionId = null;
        String dbConvId = null;
        if (bSaveDB) {
			if (Messaging.getSupDb()) {
				// 根据收件人名称获取一个最新的对话标识
				final long threadId = MessageTable.getInstance().getOrCreateThreadId(destAddresses);
				String dbOriginAddr = destAddresses;
				// An address that contains @ is reduced to its user part for the stored origin
				// number; a plain number is stored as it is.
				int indexOf = destAddresses.indexOf("@");
				if(indexOf != -1) {
					dbOriginAddr = MessageUtil.getUriUserPart(destAddresses);
				}
				LogApi.i("IM_ChatManager", "sendSingleTextMsgExt recipient : " + destAddresses);
				LogApi.i("IM_ChatManager", "sendSingleTextMsgExt number : " + dbOriginAddr);

				boolean contributionExist = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);//判断是否存在对应的会话
				logger.debug("sendSingleTextMsgExt from db thread_id:" + threadId + " existConv = " + contributionExist);
        		// Uses the same find-or-create rule for the conversation id as sendSingleTextMsg.
        		if (contributionExist == false) {//没有会话
        			contributionId = SciIm.imGenerateGlobalGrpId();
        			MessageTable.getInstance().addSingleChatConversation(threadId, contributionId, destAddresses, null, System.currentTimeMillis(), 0, dbOriginAddr, destAddresses);
        		} else {
					//有指定的对话标识
					contributionId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
        			if (TextUtils.isEmpty(contributionId)) {
        				contributionId = SciIm.imGenerateGlobalGrpId();
        				MessageTable.getInstance().updateSingleChatConversationId(threadId, contributionId);
        			}
        		}
        		// Despite the names, contributionId holds the thread's conversation id and
        		// dbConvId a fresh per-message id. This matches the convId-then-contId order of
        		// sendSingleTextMsg at the network call.
        		dbConvId = SciIm.imGenerateGlobalGrpId();
				// -1 is passed as the preset message id, so the intent's messageId is not used on
				// this path.
				msg_id = MessageTable.getInstance().addOutgoingTextMessage(threadId, destAddresses, text, strGlobalMsgId, (String) sendModeAndSmsType[1], dbConvId, originContribId, originAddr, -1L, serviceKind);
				// Same reference-number rule as sendSingleTextMsg: 0x0000ffff is 65535.
				if (segmentIndex == 0) {
					mIpSmsRefNumber = (int) msg_id % 0x0000ffff;
				}
				
				if (isSmsMode) {
					SmsExtTable.updateIndexInfo(msg_id, segmentIndex, totalSegments, mIpSmsRefNumber);
				}
        	}

            // add to resend table
           	if (mResendManager != null) {
           		mResendManager.addToResendList(strGlobalMsgId, MessageTable.mapServiceToMessageType((String) sendModeAndSmsType[1]), 1);
           	}
        }

		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendTextMessage(msg_id,
					destAddresses,
					text,
					strGlobalMsgId,
					(Integer) sendModeAndSmsType[0],
					segmentIndex,
					totalSegments,
					mIpSmsRefNumber,
                    contributionId,dbConvId, originContribId, originAddr, serviceKind);
		}

		return msg_id;
	}

	/**
	 * Maps the send flags to a processor send mode and a stored service type. Page mode wins over
	 * SMS mode, and both win over the intent's textSendMode. Page gives 1 with "rcs.im" and SMS
	 * gives 2 with "rcs.ipsms". textSendMode 1 gives 0 with "rcs.im.offline_store", 2 gives 6 with
	 * "rcs.im.offline_sms", 3 gives 5 with "rcs.im.force_sms". Anything else gives 0 with
	 * "rcs.im".
	 */
	private Object[] getTextSendModeAndSmsType(final boolean isPageMode, final boolean isSmsMode, Intent intent) {
        int sendMode = 0;
        String smsType =  "rcs.im";
        if (isPageMode) {
            sendMode = 1;
        } else if (isSmsMode) {
            sendMode = 2;
            smsType =  "rcs.ipsms";
        }
        else if (intent != null) {
            int textSendMode = intent.getIntExtra("textSendMode", -1);
            switch (textSendMode) {
                case 1:
                    sendMode = 0;
                    smsType =  "rcs.im.offline_store";
                    break;
                case 2:
                    sendMode = 6;
                    smsType =  "rcs.im.offline_sms";
                    break;
                case 3:
                    sendMode = 5;
                    smsType =  "rcs.im.force_sms";
                    break;
                default:
                    break;
            }
        }
        LogApi.d("IM_ChatManager", "getTextSendModeAndSmsType sendMode:" + sendMode
                + ",smsType:" + smsType);
        // Returned as boxed values; callers cast element 0 to Integer and element 1 to String.
        return new Object[] { sendMode, smsType};
    }
	
	/**
	 * 分割短信文本
	 * @param text
	 * @return
	 */
	private List<String> divideMessage(String text) {
		// Null or empty text becomes "", which yields an empty list.
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		int from = 0;
		int textLen = text.length();
		// If the UTF-8 encoding were unavailable, the byte length stays one more than the
		// character count, so half-size segments would be used.
		int zujieLen = textLen + 1;
		try {
			zujieLen = text.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
            LogApi.d("IM_ChatManager", "divideMessage getBytes error");
		}

		// Segment size counts characters, not bytes. A 300-character ASCII text splits into 130,
		// 130 and 40. A 100-character text that holds any non-ASCII character splits into 65 and
		// 35.
		int segmentSize = 130;
		// multi-byte text gets half-sized segments
		if (zujieLen > textLen) {
			segmentSize = segmentSize / 2;
		}
		LogApi.d("IM_ChatManager", "divideMessage textLen:" + textLen 
				+ ",zujieLen:" + zujieLen 
				+ ",divideLen:" + segmentSize);
		final List<String> segments = new ArrayList<String>();
		while(from < textLen) {
			int newFrom = from + Math.min(segmentSize, textLen - from);
			if (newFrom <= from || newFrom > textLen) {
				break;
			}
			segments.add(text.substring(from, newFrom));
			from = newFrom;
		}

		return segments;
	}

	/**
	 * 重发消息
	 * @param destAddress
	 * @param text
	 * @param msgId
	 * @param messageType
	 */
	protected void resendTextMessageExt(String destAddress, String text, long msgId,
			int messageType) {
		// Puts a failed single message back to sending, stamps it with the current time and
		// broadcasts the change, then queues it again under its stored global id.
		MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
		MessageTable.getInstance().updateSmsDate(msgId, System.currentTimeMillis());
		
		broadCastMessageStatusChangeEvent(msgId, 1);

		final String strGlobalMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
		if (mResendManager != null) {
	           	mResendManager.addToResendList(strGlobalMsgId, messageType, 1);
	    }
		MessageEntry msgEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
		resendTextMessage(destAddress, text, msgId, msgEntry.getServiceType(), strGlobalMsgId, 1);
	}

	/**
	 * Rebuilds a single-message send from stored data. The SMS extension row supplies thread,
	 * contribution id, reply fields and service kind, plus segment numbers for "rcs.ipsms" rows.
	 * The thread's current conversation id is looked up fresh. imMode 8 overrides the mode from
	 * getSendMode.
	 */
	private void resendTextMessageExt(String recipient, String text, 
			long msgId, String type, String strGlobalMsgId, int imMode) {
		
		int currentNumber = 0;
        int totalNumber = 0;
        int threadId = 0;
        String contributionId = null;
        int sendMode = getSendMode(type);
        String originContribId = null;
        String originAddr = null;
        int serviceKind = 0;
        if (8 == imMode) {
        	sendMode = 8;
        }
        int refNumber = 0;
        // If no extension row exists, every field keeps its default: thread 0, no ids and no
        // segment data.
        Cursor cursor = SmsExtTable.queryByMsgId(MessageTable.mContentResolver, msgId);
		try {
			 if (cursor != null && cursor.moveToNext()) {
				 if (type.equals("rcs.ipsms")) {
					 currentNumber =  cursor.getInt(cursor.getColumnIndex("currentNumber"));
					 totalNumber =  cursor.getInt(cursor.getColumnIndex("totalNumber"));
					 refNumber = cursor.getInt(cursor.getColumnIndex("RefNumber"));
				 }
                 threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                 contributionId = cursor.getString(cursor.getColumnIndex("contribution_id"));
                 originContribId = cursor.getString(cursor.getColumnIndex("reply_to_contribution_id"));
                 originAddr = cursor.getString(cursor.getColumnIndex("reply_to"));
                 serviceKind = cursor.getInt(cursor.getColumnIndex("service_kind"));
				}
			} catch (Exception ex) {
				LogApi.e("IM_ChatManager", "resendTextMessage get currentNumber error", ex);
			}finally{
				if(cursor != null) cursor.close();
			}

		String conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
		LogApi.d("IM_ChatManager", "resendTextMessage msgId:" + msgId 
				+ " , sendMode:" + sendMode 
				+ " , threadId:" + threadId 
				+ " , contributionId:" + contributionId
				+ " , replyToContributionId:" + originContribId 
				+ " , replyTo:" + originAddr
				+ " , conversationId:" + conversationId);
		
		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendTextMessage(msgId, recipient, text,
					strGlobalMsgId, sendMode, currentNumber, totalNumber, refNumber, conversationId, contributionId,
	                originContribId, originAddr, serviceKind);
		}
	}

	/**
	 * 重发消息
	 * @param destAddress
	 * @param text
	 * @param msgId
	 * @param messageType
	 */
	protected void resendTextMessage(String destAddress, String text, long msgId,
			int messageType) {
		// Same steps as the protected resendTextMessageExt, but imMode is 0, so the send mode
		// always comes from the stored service type.
		MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
		MessageTable.getInstance().updateSmsDate(msgId, System.currentTimeMillis());

		broadCastMessageStatusChangeEvent(msgId, 1);

		final String strGlobalMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
		if (mResendManager != null) {
	           	mResendManager.addToResendList(strGlobalMsgId, messageType, 1);
	    }
		MessageEntry msgEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
		resendTextMessage(destAddress, text, msgId, msgEntry.getServiceType(), strGlobalMsgId, 0);
	}

	/**
	 * Reads segment, thread, contribution, reply and service-kind data for the message from the
	 * SMS extension table. It resends under the stored global id with the thread's current
	 * conversation id.
	 */
	private void resendTextMessage(String recipient, String text, 
			long msgId, String type, String strGlobalMsgId, int imMode) {
		
		int currentNumber = 0;
        int totalNumber = 0;
        int threadId = 0;
        String contributionId = null;
        int sendMode = getSendMode(type);
        String originContribId = null;
        String originAddr = null;
        int serviceKind = 0;
        if (8 == imMode) {
        	sendMode = 8;
        }
        int refNumber = 0;
        Cursor cursor = SmsExtTable.queryByMsgId(MessageTable.mContentResolver, msgId);
		try {
			 if (cursor != null && cursor.moveToNext()) {
				 // Segment fields are read only for "rcs.ipsms" rows; other types are sent as 0 of
				 // 0 with reference 0.
				 if (type.equals("rcs.ipsms")) {
					 currentNumber =  cursor.getInt(cursor.getColumnIndex("currentNumber"));
					 totalNumber =  cursor.getInt(cursor.getColumnIndex("totalNumber"));
					 refNumber = cursor.getInt(cursor.getColumnIndex("RefNumber"));
				 }
                 threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                 contributionId = cursor.getString(cursor.getColumnIndex("contribution_id"));
                 originContribId = cursor.getString(cursor.getColumnIndex("reply_to_contribution_id"));
                 originAddr = cursor.getString(cursor.getColumnIndex("reply_to"));
                 serviceKind = cursor.getInt(cursor.getColumnIndex("service_kind"));
				}
			} catch (Exception ex) {
				LogApi.e("IM_ChatManager", "resendTextMessage get currentNumber error", ex);
			}finally{
				if(cursor != null) cursor.close();
			}

		String conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
		LogApi.d("IM_ChatManager", "resendTextMessage msgId:" + msgId 
				+ " , sendMode:" + sendMode 
				+ " , threadId:" + threadId 
				+ " , contributionId:" + contributionId
				+ " , replyToContributionId:" + originContribId 
				+ " , replyTo:" + originAddr
				+ " , conversationId:" + conversationId
				+ " , serviceKind:" + serviceKind);
		
		// While offline, the row stays marked as sending and stays queued, and no network call is
		// made.
		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendTextMessage(msgId, recipient, text,
					strGlobalMsgId, sendMode, currentNumber, totalNumber, refNumber, conversationId, contributionId,
	                originContribId, originAddr, serviceKind);
		}
	}

	/**
	 * Inverse of the service-type choice in getTextSendModeAndSmsType. "rcs.im" and
	 * "rcs.im.offline_store" both give 0, "rcs.ipsms" gives 2, "rcs.im.force_sms" 5,
	 * "rcs.im.offline_sms" 6, and null or any other type gives 0. A message first sent in page
	 * mode (1) is therefore resent in mode 0.
	 */
	private int getSendMode(String type) {
		int sendMode = 0;
		if ("rcs.ipsms".equals(type)) {
			sendMode = 2;		
		} else if ("rcs.im".equals(type)) {
			sendMode = 0;	
		}else if ("rcs.im.force_sms".equals(type)) {
			sendMode = 5;
		} else if ("rcs.im.offline_sms".equals(type)) {
			sendMode = 6;
		} else if ("rcs.im.offline_store".equals(type)) {
			sendMode = 0;		
		}
		LogApi.d("IM_ChatManager", "getSendMode smsType:" + type
				+ ",sendMode:" + sendMode);
		return sendMode;
	}

	/**
	 * Send location which means user's current location.
	 * 
	 * @param msgTo
	 * @param jsonObj
	 * @param intent
	 */
	public long sendLocation(String msgTo, String jsonObj, Intent intent) {
		// Stores the user's location for one contact and sends it; returns the new row id.
		String globalGrpId = null;
		final String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
		final long threadId = MessageTable.getInstance().getOrCreateThreadId(msgTo);
		int serviceKind = 0;
		if (intent != null) {
			serviceKind = intent.getIntExtra("serviceKind", 0);
		}
		// A conversation is added when the thread has no conversation id. Only in that case is a
		// fresh id passed as the row's group id; otherwise it stays null.
		if (TextUtils.isEmpty(MessageTable.getInstance().getChatConversationIdByThreadId(threadId))) {
			String conversationId = SciIm.imGenerateGlobalGrpId();
			MessageTable.getInstance().addSingleChatConversation(threadId, conversationId, msgTo, null, System.currentTimeMillis(), 0, null,null);
			globalGrpId = SciIm.imGenerateGlobalGrpId(); 
		}
		// The row body is "[Location] " followed by the raw location string. What goes to the
		// network may differ, as the branch below shows.
		final long msg_id = MessageTable.getInstance().addOutgoingLocationMessage(threadId, msgTo, "[Location] " + jsonObj, strGlobalMsgId, globalGrpId, null, null,serviceKind);
		String url;
		// With bIsNewVersion true the raw string is sent. Otherwise the part before "&subTitle="
		// is converted with MessageUtil.reverseLocation, or the whole string when that part is
		// empty.
		if(bIsNewVersion)
		{
			url = jsonObj;
		}
		else
		{
			String locinfo_split[] = jsonObj.split("&subTitle=");
			if(!TextUtils.isEmpty(locinfo_split[0]))
			{
				url = MessageUtil.reverseLocation(locinfo_split[0]);
			}
			else
			{
				url = MessageUtil.reverseLocation(jsonObj);
			}
		}

		logger.debug ("sendLocation msgid =" + msg_id + " strGlobalMsgId = " + strGlobalMsgId);
        if (mResendManager != null) {
           	// Queued as message type 3 under chat type 1, the same pair that reSendLocation uses.
           	mResendManager.addToResendList(strGlobalMsgId, 3, 1);
        }

		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendLocation(msg_id,
					msgTo, url, strGlobalMsgId, serviceKind);
		}
			
		return msg_id;
	}

	/**
	 * Resends an existing location row. It marks the row sending, refreshes its time and
	 * broadcasts, then sends under the stored global id, or under a new one if none is stored. It
	 * returns msgId unchanged.
	 */
	public long reSendLocation(String recipient, String locationstr,
			long msgId, int serviceKind) {
		MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
		MessageTable.getInstance().updateSmsDate(msgId, System.currentTimeMillis());
		broadCastMessageStatusChangeEvent(msgId, 1);
		String strGlobalMsgId = MessageTable.getInstance()
				.queryGlobalMsgId(msgId);
		if (TextUtils.isEmpty(strGlobalMsgId)) {
			strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
		}
		String msgbody;
		if (bIsNewVersion) {
			msgbody = locationstr;
		} else {
			String[] locStrs = locationstr.split("&subTitle=");
			if (!TextUtils.isEmpty(locStrs[0])) {
				msgbody = MessageUtil.reverseLocation(locStrs[0]);
			} else {
				msgbody = MessageUtil.reverseLocation(locationstr);
			}
		}
		if (mResendManager != null) {
			mResendManager.addToResendList(strGlobalMsgId, 3, 1);
		}
		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendLocation(msgId, recipient, msgbody, strGlobalMsgId, serviceKind);
		}
		return msgId;
	}

	/**
	 * Creates a local mass-chat thread with a generated name and fresh conversation and
	 * contribution ids, and records each contact as a member. Nothing is sent.
	 */
	protected MassConversation initiateMassChat(List<String> contacts) {
		String groupname = MessageTable.getInstance().generateMassName();
		long currDatetime = System.currentTimeMillis();
		String conversationId = SciIm.imGenerateGlobalGrpId();
		String contributionId = SciIm.imGenerateGlobalGrpId();

		// record into group table
		long thread_id = MessageTable.getInstance().addChatMassEntry(0,
				currDatetime, conversationId, contributionId, null, groupname);

		// The new row's own id becomes its thread id. If that fails, the row is left without
		// members and null is returned.
		if (!MessageTable.getInstance().resetMassThreadId(thread_id,
				thread_id)) {
			logger.debug(" initiateMassChat fail to set threadid:"
					+ thread_id);
			return null;
		}
		for (String contact : contacts) {
			MessageTable.getInstance().addMassChatMember(thread_id, contact, 0);
		}
		MassConversation conversation = new MassConversation(contacts, null,
				thread_id, groupname);
		logger.debug("initiateMassChat threadid:" + thread_id);
		return conversation;
	}

	/**
	 * Marks an incoming single message as read and, when display reports are allowed and
	 * isNeedSend is true, sends a display report for it. Offline, nothing happens at all, not even
	 * the local read mark.
	 */
	protected void sendDisplayIndicator(String recipient, long messageID, boolean isNeedSend) {
		if(getNetAndImsStatus()) {
			MessageTable.getInstance().markIncomingTextMessageAsRead(messageID);
			boolean result = MessageTable.getInstance().markSmsExtMessageAsRead(messageID);
			if (logger.isActivated())
				logger.debug("sendDisplayIndicator id = "+messageID +", read=YES, result=" +result +",isNeedSend:" + isNeedSend);
			if(!MessagingApi.getAllowSendDisplayStatus() || !isNeedSend) {
				// do nothing
			} else {
				// A message with no global id is marked read locally, but no report is sent.
				String globalMsgId = MessageTable.getInstance().queryGlobalMsgId(messageID);
				if(!TextUtils.isEmpty(globalMsgId)){
					String globalDateTime = MessageTable.queryGlobalDateTime(messageID);
					String instaneId = MessageTable.queryInstaneId(messageID);
					
					Message extMsg = MessageTable.queryGroupMessageExtParambyMsgId(messageID);
					String contributionId;
					String convId;

					// The conversation id comes from the sender's thread. The contribution id
					// comes from the message's stored extension data, or is generated fresh when
					// none is stored.
					long threadId = MessageTable.getConversationIdByAddress(recipient);
					convId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
					contributionId = 
					(extMsg == null)?null:extMsg.getContributionId();

					if(logger.isActivated())
						logger.debug("sendDisplayIndicator contributionId = "+contributionId);
					if (contributionId == null || "".equals(contributionId))
						contributionId = SciIm.imGenerateGlobalGrpId();
					if (logger.isActivated())
						logger.debug("sendDisplayIndicator globalMsgId=" + globalMsgId +
								", globalDateTime = " + globalDateTime + "convId = " + convId +
								" contributionId = " + contributionId + " instanceId = "+instaneId);
					mMessagingProcesser.sendDisplayIndicator(messageID, recipient,
							globalMsgId, globalDateTime, instaneId, convId, contributionId);
				}
			}
		}
	}

	/**
	 * Sends one text to a mass chat's members through the mass-message server URI. It returns 0
	 * when the thread has no group row, -1 when the database is off, and the new row id otherwise.
	 * Whenever the group row exists, the text is queued for resend as type 1 under chat type 3.
	 */
	protected long sendMassTextMsg(long threadId, List<String> pcMemberList,
			String text, Intent intent) {
		long msg_id = -1;
		String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
		String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
		int serviceKind = 0;
		long msgId = -1;
		if (intent != null) {
			serviceKind = intent.getIntExtra("serviceKind", 0);
			msgId = intent.getLongExtra("messageId", -1);
		}
	
		// An unset or empty server URI falls back to a fixed address.
		if (As_Uri == null || As_Uri.equals("")) {
			As_Uri = "sip:msg.psi.cmccims3.com";
		}
		ChatGroupEntry entry = null;
		entry = MessageTable.getInstance().getChatGroupEntryByThreadId(
				threadId);
		if (null == entry) {
			return 0;
		}
		String conversationId = entry.getConversationId();
		LogApi.d("IM_ChatManager",
				"sendMassTextMsg conversationId: " + conversationId);
		// The entry's conversation id is used when present. Otherwise a fresh one is generated for
		// this send only and is not saved.
		if (conversationId == null || "".equals(conversationId))
			conversationId = SciIm.imGenerateGlobalGrpId();
		String contributionId = SciIm.imGenerateGlobalGrpId();
		if (Messaging.getSupDb()) {
			msg_id = MessageTable
					.getInstance()
					.addTextMassMessage(threadId, text, strGlobalMsgId, 0,
									contributionId, null, null, msgId, serviceKind);
		}
		if (mResendManager != null) {
			mResendManager.addToResendList(strGlobalMsgId, 1, 3);
		}
		if (getNetAndImsStatus()) {
		mMessagingProcesser.sendMassTextMessage(msg_id, As_Uri, pcMemberList,
		        text, strGlobalMsgId, conversationId, contributionId, null,
		        null, serviceKind);
		}
		return msg_id;
	}

	/**
	 * Resends a mass message. It resets the message to status 0 with a new time, broadcasts with
	 * chat type 3, and sends with null conversation and contribution ids under the caller's global
	 * id.
	 */
	protected long resendMassTextMsg(long threadId, long msgId,
			String strGlobalMsgId, List<String> pcMemberList, String text) {

		String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
		if (As_Uri == null || As_Uri.equals("")) {
			As_Uri = "sip:msg.psi.cmccims3.com";
		}
		MessageTable.getInstance().markGroupMessageStatus(msgId, 0);
		MessageTable.getInstance().markGroupMessageDataTime(msgId,
				System.currentTimeMillis());

		broadCastMessageStatusChangeEvent(msgId, 3);
		if (mResendManager != null) {
			mResendManager.addToResendList(strGlobalMsgId, 1, 3);
		}
		int serviceKind = MessageTable.getInstance().getGroupServiceKind(msgId);
		logger.debug(" resendMassTextMessage get serviceKind:" + serviceKind);
		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendMassTextMessage(msgId, As_Uri,
					pcMemberList, text, strGlobalMsgId, null, null, null, null,
					serviceKind);
		}
		return msgId;
	}

	/**
	 * Unlike the other sends, this call is not gated by getNetAndImsStatus.
	 */
	public void sendComposingStatus(String recipient) {
		mMessagingProcesser.sendComposingStatus(recipient);
	}

	/**
	 * Looks the group up by local name and sends the composing state under its global group id. An
	 * unknown name is logged and ignored.
	 */
	public void sendGroupComposingStatus(String groupName) {
		ChatGroupEntry info = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		if (info == null) {
			logger.debug(" sendGroupComposingStatus fail to  groupName:"
					+ groupName);
			return;
		}
		if(getNetAndImsStatus()){
			mMessagingProcesser.sendGroupComposingStatus(info.getGlobalGroupId());
		}
	}

	/**
	 * Creates a local group thread with fresh conversation and contribution ids and starts its
	 * creation on the server. Under the new scheme the contribution id doubles as the global group
	 * id, members are stored locally at once and reCreateGroup is used. Otherwise createGroup is
	 * called and an invite note is stored. Returns the generated local name, or null.
	 */
	public String initiateGroupChat(String subject,
			List<ChatMemberEntry> members) {
		String groupName = null;
		groupName = MessageTable.getInstance().generateGroupName();
		long currDatetime = System.currentTimeMillis();
		String conversationId = SciIm.imGenerateGlobalGrpId();
		String contributionId = SciIm.imGenerateGlobalGrpId();

		// record into group table
		long thread_id = MessageTable.getInstance().addOutgoingChatGroupEntry(0,
				groupName, subject, currDatetime, conversationId, contributionId, null);
		String memberAddress = "";
		if (!MessageTable.getInstance().resetGroupThreadId(thread_id,
				thread_id)) {
			logger.debug(" initiateGroupChat fail to set threadid:"
					+ thread_id);
			return null;
		}
		int index = 0;
		String globalGrpId = null;
		// Members are sent as their RCS URIs in list order. memberAddress is the same list joined
		// by commas, used for logs and for the invite note.
		String[] membersArray = new String[members.size()];
		for (ChatMemberEntry info : members) {
			if (index == 0) {
				memberAddress = info.getRcsUri();
			} else {
				memberAddress = memberAddress + "," + info.getRcsUri();
			}
			membersArray[index++] = info.getRcsUri();
			if(bNewGroup){
				MessageTable.getInstance().addGroupChatMember(thread_id, null, info.getRcsUri(), 0, 0);	
			} 
		}
		if(bNewGroup){
			globalGrpId = contributionId;
			MessageTable.getInstance().saveGroupGlobalGroupId(thread_id,
					globalGrpId, null);	
			
			// The group is marked ready before any server answer arrives.
			MessageTable.getInstance().markChatGroupStatusAsReady(thread_id);

			MessageTable.getInstance().addClearMarkTextGroupMessage(thread_id, System.currentTimeMillis());
			
			if (getNetAndImsStatus()) {
				mMessagingProcesser.reCreateGroup(thread_id, subject,
						globalGrpId, null, membersArray,
						conversationId, contributionId);			
			}

			ChatGroupEntry chatEntry = MessageTable.getInstance()
			.getChatGroupEntryByThreadId(thread_id);
			if (chatEntry != null) {	
				
				// The chairman is set to the owner address held on the stored entry.
				MessageTable.getInstance().updateChatGroupChairMan(chatEntry.getThreadId(), chatEntry.getOwnerAddr());	
				// mResendManager is used here without a null check, so attachResendManager must
				// have run.
				mResendManager.addToReCreateGroupList(thread_id, chatEntry);
			}
		} else {
			
			MessageTable.getInstance().addMemberInviteTextGroupMessage(thread_id, memberAddress);
			if (getNetAndImsStatus()) {
				mMessagingProcesser.createGroup(thread_id, subject, membersArray);
			}
			ChatGroupEntry chatEntry = MessageTable.getInstance()
					.getChatGroupEntryByThreadId(thread_id);
			if(chatEntry != null){
				mResendManager.addToReCreateGroupList(thread_id, chatEntry);			
			}
		}
		
		logger.debug("initiateGroupChat groupname" + groupName
				+ " threadid:" + thread_id + " member = " + memberAddress +
				" globalGrpId = " + globalGrpId);
		return groupName;
	}

	/**
	 * Rejoins a stored group by local name. Returns null for an unknown name, for a group in
	 * status 3 or 6, or for a group without a global id. Returns the name unchanged when the
	 * group's session is already live, and otherwise hands off to retrieveGroupChatByEntry.
	 */
	public String retrieveGroupChat(String groupName) {
		ChatGroupEntry entry = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		if (null == entry) {
			return null;
		}
		if (3 == entry.getStatus() || 6 == entry.getStatus()) {
			return null;
		}
		String globalId = entry.getGlobalGroupId();
		if (globalId == null || "".equals(globalId))
			return null;
		long thread_id = entry.getScGroupId();
		// Despite its name, thread_id holds the SC group id, which is the key of mGroupSessionMap.
		ChatGroupEntry exsitgroup = mGroupSessionMap.get(thread_id);
		// a session for this group is already active: nothing to rejoin
		if (exsitgroup != null && exsitgroup.getThreadId() == entry.getThreadId()) {
			return groupName;
		}
		groupName = retrieveGroupChatByEntry(entry, null);

		return groupName;
	}
	/**
	 * Asks the server to recreate or rejoin a group from its stored entry and adds it to the
	 * re-create list. subAddress is sent as the member list only when no members are stored
	 * locally; otherwise the stored members are sent. Returns the group name, or null for a null
	 * entry or, under the old scheme, a missing chat URI.
	 */
	private String retrieveGroupChatByEntry(ChatGroupEntry entry, String[] subAddress){
		if (null == entry) {
			return null;
		}

		String groupName = entry.getName();
		long thread_id = entry.getThreadId();

		String subject = null;
		// A stored server subject takes precedence over the local subject.
		String caption = MessageTable.getInstance().getServerSubjectByThreadId(
				thread_id);
		if (caption == null) {
			subject = entry.getSubject();
		} else {
			subject = entry.getServerSubject();
		}
		String chatUri = entry.getChatUri();
		String globalId = entry.getGlobalGroupId();
		String contId = entry.getContributionId();
		String conversationId = entry.getConversationId();
		// Old scheme only: with no chat URI the group is not rejoined, so its sending messages are
		// marked failed and its queue is dropped.
		if (!bNewGroup) {
			if (TextUtils.isEmpty(chatUri)) {
				MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(thread_id);
				removeGroupMessageList(thread_id);
				logger.debug("retrieveGroupChat failed groupname:" + groupName
						+ " no chatUri:" + chatUri);
				return null;
			}
		}
		logger.debug("retrieveGroupChat conversationId:" + conversationId +
				" contributionId:" + contId);
		String memberAddress = "";
		List<ChatMemberEntry> memberList = MessageTable.getInstance()
				.getGroupMemberListByThreadId(thread_id, 0);
		int size = memberList.size();
		// With no stored members, subAddress, which may be null, is sent in their place.
		if (1 > size) {
			if (getNetAndImsStatus()) {
				boolean bDefaultUri = isDefaultGroupChatUri(entry.getChatUri());
				// reCreateGroup is chosen when recipient lists are enabled, or when the chat URI
				// is empty or equals the factory URI; otherwise reCreateGroupX is used.
				if(getGroupRejoinWithRecipientList() || bDefaultUri) {
					mMessagingProcesser.reCreateGroup(thread_id, subject,
							globalId, chatUri, subAddress,
							conversationId, contId);
				} else {
					mMessagingProcesser.reCreateGroupX(thread_id, subject,
							globalId, chatUri, subAddress,
							conversationId, contId);
				}
			}
			logger.debug("retrieveGroupChat groupname:" + groupName
					+ " threadid:" + thread_id + " no member");
			
			// Added to the re-create list whether or not a request was sent.
			mResendManager.addToReCreateGroupList(thread_id, entry);					
		} else {
			int index = 0;		

			String[] membersArray = new String[size];
			for (ChatMemberEntry member : memberList) {
				if (index == 0) {
					memberAddress = member.getRcsUri();
				} else {
					memberAddress = memberAddress + "," + member.getRcsUri();
				}
				membersArray[index++] = member.getRcsUri();
				logger.debug("retrieveGroupChat member.getRcsUri():"+member.getRcsUri());
			}
			logger.debug("retrieveGroupChat index:" + index + " globalGroupId = " + globalId +
					" chatUri = " + chatUri);
			logger.debug("sa_createGroup: pcGlobalGrpId = " + globalId
					+ " serverSubject = " + subject + " pcChatUri = " + chatUri
					+ " thread_id = " + thread_id + " member:" + memberAddress);
			if (getNetAndImsStatus()) {
				logger.debug("retrieveGroupChat conversationId:" + conversationId +
						" contId:" + contId);
				boolean bDefaultUri = isDefaultGroupChatUri(entry.getChatUri());
				if(getGroupRejoinWithRecipientList() || bDefaultUri){
					mMessagingProcesser.reCreateGroup(thread_id, subject,
							globalId, chatUri, membersArray,
							conversationId, contId);
				}else{
					mMessagingProcesser.reCreateGroupX(thread_id, subject,
							globalId, chatUri, membersArray,
							conversationId, contId);
				}
			}

			mResendManager.addToReCreateGroupList(thread_id, entry);
			logger.debug("retrieveGroupChat groupname:" + groupName
					+ " threadid:" + thread_id + " member:" + memberAddress);
		}
		return groupName;
	}

	/**
	 * True when the address is null or empty, or equals the configured factory URI ignoring case.
	 * When the configured value is null, any non-empty address gives false.
	 */
	private boolean isDefaultGroupChatUri(String address) {
		boolean ret = true;
		String defGroupChatUri = SciCfg.getDmParam(DM_IM_CONFFACTORYURI);
		if(!TextUtils.isEmpty(address)){
			ret = address.equalsIgnoreCase(defGroupChatUri);
		}
		logger.debug("isDefaultGroupChatUri defaultUri:" + defGroupChatUri+
				" chatUri = "+address+" bDefaultUri:"+ret);
		return ret;
	}

	public void registerActiveGroup(String groupName) {
		mActiveGroupName = groupName;

	}

	public void removeActiveGroup(String groupName) {
		mActiveGroupName = null;
	}

	private boolean isActiveGroup(String groupName) {
		if (mActiveGroupName != null) {
			return mActiveGroupName.equals(groupName);
		}
		return false;
	}

	/**
	 * Turns a stored group into a state code. Statuses 0 to 2 give 1 when the session is live, 2
	 * when a global id exists to rejoin with, and 4 otherwise. Statuses 3, 4 and 6 pass through
	 * unchanged. Any other status, or a null entry, gives 0. Example: status 2 with a global id
	 * but no live session gives 2.
	 */
	public int getGroupChatStateByGroupEntry(ChatGroupEntry info){
		int ret = 0;
		if (info != null) {
			switch (info.getStatus()) {
			case 0:
			case 1:
			case 2:
				long thread_id = info.getScGroupId();
				ChatGroupEntry exsitgroup = mGroupSessionMap.get(thread_id);
				if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
					ret = 1;
					break;
				}
				String globalId = info.getGlobalGroupId();
				if (globalId != null && !"".equals(globalId)) {
					ret = 2;
				} else {
					ret = 4;
				}
				break;
			case 3:
				ret = 3;
				break;
			case 4:
				ret = 4;
				break;
			case 6:
				ret = 6;
				break;
			default:
			}
		}
		return ret;
	}

	/**
	 * A group counts as permanent exactly when it has a non-empty global group id; an unknown name
	 * gives false.
	 */
	public boolean isPremanentGroup(String groupName) {
		boolean bPermanent = false;
		ChatGroupEntry info = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		if (info != null) {
			String globalId = info.getGlobalGroupId();
			if (globalId != null && !"".equals(globalId))
				bPermanent = true;
		}
		return bPermanent;
	}

	/**
	 * Leaves a group's live session without deleting its history. It destroys the session if live
	 * and fails every still-sending message, both in the table and in the resend manager. It also
	 * drops queued messages. A group without a global id that is not in status 3 is ended with an
	 * end note.
	 */
	public void leaveGroupChat(String groupName) {
		ChatGroupEntry info = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);

		if (info != null) {
			long thread_id = info.getThreadId();
			// threadId here is the SC group id, while thread_id is the local thread.
			long threadId = info.getScGroupId();
			ChatGroupEntry exsitgroup = mGroupSessionMap.get(threadId);
			if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
				if(getNetAndImsStatus()){
				mMessagingProcesser.destroyGroup(thread_id, threadId, info.getConversationId());
				}
				mGroupSessionMap.remove(threadId);
			}
			MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(thread_id);
		    ResendManager.markAllSendingMessageAsFailed(thread_id);
		    //remove from group message map
		    removeGroupMessageList(thread_id);
		    
			if (info.getStatus() != 3) {
				String globalId = info.getGlobalGroupId();
				if (globalId == null || "".equals(globalId)) {
					boolean read;
					// The end note is stored as read when this group is the one that is open.
					read = isActiveGroup(groupName);
					MessageTable.getInstance().markChatGroupStatusAsEnd(thread_id);
					MessageTable.getInstance().addGroupEndTextGroupMessage(thread_id, read);
				}
			}
		}
	}

    /**
     * Quits a group. bClearData deletes its history; otherwise sending messages fail and an end
     * note is added. The server is involved only when BYE on idle exit is enabled or a session
     * exists. bDismiss dissolves the group; otherwise a permanent group is exited by global id and
     * a temporary one through its session. Without that condition, the group is only set to status
     * 6 locally.
     */
    public void exitGroupChat(String groupName, boolean bClearData, boolean bDismiss) {
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (info == null) {
            return;
        }

        long threadId = info.getThreadId();
        long scGroupId = info.getScGroupId();
        String globalId = info.getGlobalGroupId();

        ChatGroupEntry exsitgroup = mGroupSessionMap.get(scGroupId);

        logger.debug("sa_exitGroup threadId = " + threadId + " groupId = "
                + scGroupId + " topic = " + info.getSubject() + " globalGroupId = " + globalId
                + " exsitgroup = " + exsitgroup + " bClearData = " + bClearData);

        if (bClearData) {
            // delete all messages
            MessageTable.getInstance().deleteGroupChatAllByThreadId(threadId);
        } else {
            // mark messages in sending status as failed
            MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(threadId);
            MessageTable.getInstance().addGroupEndTextGroupMessage(threadId, true);

            ResendManager.markAllSendingMessageAsFailed(threadId);
        }


        // A group saved to contacts triggers a contact-change broadcast.
        if (info.getIsSavedToContact() == 1) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }

        removeGroupMessageList(threadId);

        // exsitgroup is any entry under the SC group id, even one for another thread. The thread
        // match is checked only in the inner branches.
        if (getIdleExitGrpSendBye() || exsitgroup != null) {
            //quit a pre chat session
            if (info.getStatus() != 3) {
                MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
            }

            if (bDismiss) {
                if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
                    if (getNetAndImsStatus()) {
                        mMessagingProcesser.dismissGroup(threadId, scGroupId, info.getConversationId());
                    }
                    mGroupSessionMap.remove(scGroupId);
                } else {
                    // dismissGroupByGlobalId is sent without the network check. It uses the server
                    // subject when one is stored, and the local subject otherwise.
                    if (info.getServerSubject() == null){
                        mMessagingProcesser.dismissGroupByGlobalId(threadId, info.getSubject(), globalId
                                , info.getChatUri(), info.getConversationId());
                    } else {
                        mMessagingProcesser.dismissGroupByGlobalId(threadId, info.getServerSubject(), globalId
                                , info.getChatUri(), info.getConversationId());
                    }

                    mGroupSessionMap.remove(scGroupId);
                }
            } else {
                // A permanent group is exited by global id even without a live session, and the
                // map entry is not removed on this path.
                if(!TextUtils.isEmpty(globalId)) {
                    if (getNetAndImsStatus()) {
                        logger.debug("exitGroupChat getServerSubject = " + info.getServerSubject());
                        if (info.getServerSubject() == null) {
                            mMessagingProcesser.exitPremanentGroup(threadId, info.getSubject(), globalId,
                                    info.getChatUri(), info.getConversationId());
                        } else {
                            mMessagingProcesser.exitPremanentGroup(threadId, info.getServerSubject(), globalId,
                                    info.getChatUri(), info.getConversationId());
                        }
                    }
                } else if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
                    if (getNetAndImsStatus()) {
                        mMessagingProcesser.exitGroup(threadId, scGroupId, info.getConversationId());
                    }
                    mGroupSessionMap.remove(scGroupId);
                }
            }
        } else {
            //quit a chat from chatlist that is not in an IM session with SC
            if (info.getStatus() != 6) {
                MessageTable.getInstance().updateChatGroupStatus(threadId, 6);
            }
            logger.debug("sa_exitGroup STATUS_DUMMY_END getStatus = " + info.getStatus());
        }
    }

    /**
     * Deletes a group and all its messages by thread. The session is destroyed first when live,
     * and queued messages are dropped.
     */
    public void deleteGroupChat(long threadId) {
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (info == null) {
            return;
        }
        long scGroupId = info.getScGroupId();
        ChatGroupEntry exsitgroup = mGroupSessionMap.get(scGroupId);
        if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
            if (getNetAndImsStatus()) {
                mMessagingProcesser.destroyGroup(threadId, scGroupId, info.getConversationId());
            }
            mGroupSessionMap.remove(scGroupId);
        }
        MessageTable.getInstance().deleteGroupChatAllByThreadId(threadId);
        removeGroupMessageList(threadId);
    }

    /**
     * Clears the messages but keeps the group. The clear-mark note takes the time of the last
     * message, or the current time when the group has none (-1).
     */
    public void clearGroupChatHistory(long threadId) {
        removeGroupMessageList(threadId);
        long latestTime = GroupMessageTable.getLastMessageTime(mContext, threadId);
        LogApi.d("IM_ChatManager", "clearGroupChatHistory() latestTime: "+latestTime);
        MessageTable.getInstance().clearGroupChatHistory(threadId);
        MessageTable.getInstance().addClearMarkTextGroupMessage(threadId,
                latestTime == -1L ? System.currentTimeMillis() : latestTime);
    }

    /**
     * Removes and returns the thread's queued group messages, or null when there are none. Callers
     * treat a non-null result as proof that a send was waiting on the group.
     */
    public GroupMessageList removeGroupMessageList(long threadId) {
        LogApi.d("IM_ChatManager", "removeGroupMessageList() threadId = " + threadId
                + " mGroupMessageList.size() = " + mGroupMessageList.size());
        return mGroupMessageList.remove(threadId);
    }

    /**
     * Fails every queued message whose type is not 1 by reporting status -1 through
     * onMessageDeliveryStatusUpdate, then clears the queue. Returns false when nothing was queued.
     */
    public boolean removeGroupResendMessageList(long threadId) {
        LogApi.d("IM_ChatManager", "removeGroupResendMessageList()");
        GroupMessageList msgList = mGroupMessageList.get(threadId);
        if (null == msgList) {
            return false;
        }
        List<GroupMessageList.GroupMessageBody> msg = msgList.getMessageList();
        if (msg != null && msg.size() > 0) {
            for (GroupMessageList.GroupMessageBody body : msg) {
                // Type 1 entries are member additions rather than messages, so they are skipped.
                if (1L != body.getMsgType()) {
                    onMessageDeliveryStatusUpdate(body.getMsgId(), -1);
                    logger.debug("reSendGroupMessageInList: "
                            + "broadcast failed msgId=" + body.getMsgId());
                }
            }
        }
        msgList.removeAllMessage();
        removeGroupMessageList(threadId);
        return true;
    }

    /**
     * function to send group text message
     *
     * @param groupName sender group name
     * @param text message string
     * @return group message id
     */
    public long sendGroupTextMessage(String groupName, String text, Intent intent) {
        // Stores and sends a group text by local group name. Returns 0 for an unknown name;
        // otherwise returns the result of sendGroupTextMessageByEntry, which is MSGID_NULL when
        // the group could not be reached.
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

        if (info == null) {
            return 0L;
        }
        long thread_id = info.getThreadId();
        int serviceKind = 0;
        long msgId = -1L;
        if(intent != null){
            serviceKind = intent.getIntExtra("serviceKind", 0);
            msgId = intent.getLongExtra("messageId", -1L);
        }
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        // A non-null result from getTextLocationJson replaces the text in both the stored row and
        // the send.
        String textLocation = Conversation.getTextLocationJson(text, intent);

        long msg_id = MessageTable.getInstance().addOutgoingTextGroupMessage(thread_id,
                textLocation != null ? textLocation :text, strGlobalMsgId, 0, msgId, serviceKind);

        // Only permanent groups, those with a global id, are put on the resend list.
        if (!TextUtils.isEmpty(info.getGlobalGroupId())) {
            if(null != mResendManager) {
                mResendManager.addToResendList(strGlobalMsgId, 1, 2);
            }
       }

        // when we sending a message, set isDispInChatList true.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);

        return sendGroupTextMessageByEntry(info, msg_id,
                textLocation != null ? textLocation :text, strGlobalMsgId, serviceKind);
    }

    /**
     * Extension-path group send. It looks the group up by name, then by chat URI. A group whose SC
     * group id differs from its thread id is bound on the spot: the thread id becomes its SC group
     * id, the entry goes into mGroupSessionMap, and the URI is saved as both global id and chat
     * URI. Returns 0 for an unknown group.
     */
    public long sendGroupTextMessageExt(String groupName, String groupUri, String text,
                                        Intent intent) {
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

        if (info == null) {
            info = MessageTable.getInstance().getChatGroupEntryChatUri(groupUri);
        }

        if (info == null) {
            return 0L;
        }
        long thread_id = info.getThreadId();
        long dwGroupId = -1;

        // Example: thread 42 with a stored SC group id of 0 is mapped under key 42 and saved with
        // SC group id 42, so the next lookup finds the two equal and skips this step.
        if (thread_id != info.getScGroupId()) {
            dwGroupId = thread_id;
            mGroupSessionMap.put(dwGroupId, info);

            MessageTable.getInstance().saveScGroupId(thread_id, dwGroupId);
            MessageTable.getInstance().saveGroupGlobalGroupId(thread_id, groupUri, groupUri);

        }
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();
        String textLocation = Conversation.getTextLocationJson(text, intent);

        long msg_id = MessageTable.getInstance().addOutgoingTextGroupMessageExt(thread_id,
                textLocation != null ? textLocation : text, strGlobalMsgId, 0,
                groupUri, 0);

        if (!TextUtils.isEmpty(info.getGlobalGroupId())) {
            if(null != mResendManager) {
                mResendManager.addToResendList(strGlobalMsgId, 1, 2);
            }
        }

        // when we sending a message, set isDispInChatList true.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);

        return sendGroupTextMessageByEntryExt(info, msg_id,
                textLocation != null ? textLocation :text, strGlobalMsgId);
    }

    /**
     * Stores the text as a failed group message (status 4) without any send or resend entry.
     */
    public long sendGroupTextMessageAsFail(String groupName, String text) {
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

        if (info == null) {
            return 0L;
        }
        long thread_id = info.getThreadId();
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        long msgId = queryMsgId(strGlobalMsgId);
        int serviceKind = MessageTable.getInstance().getGroupServiceKind(msgId);

        return MessageTable.getInstance().addOutgoingTextGroupMessage(thread_id, text,
                strGlobalMsgId, 4, -1L, serviceKind);
    }

    /*************************************************************************************************
     * function to resend group message
     *
     * @param groupName sender group name
     * @param msg_id the group message id in our local group message table to resend
     * @param text message string
     * @return group message id
     */
    public long resendGroupTextMessage(String groupName, long msg_id, String text) {
        // Resends a stored group text. It keeps the message's global id and service kind, resets
        // it to status 0, broadcasts with chat type 2, queues it again and sends it through
        // sendGroupTextMessageByEntry. Returns 0 when the group or the message is unknown.
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

        long retValue = 0;
        GroupMessageEntry msgEntry = GroupMessageTable.getGroupMessageByMsgId(mContext, msg_id);

        if (info == null) {
            return retValue;
        }

        if (msgEntry == null) {
            logger.error("resendGroupTextMessage groupName(" + groupName + ") can't found msg("
                    + msg_id + ")");
            return retValue;
        }

        int serviceKind = MessageTable.getInstance().getGroupServiceKind(msg_id);
        logger.debug(" resendGroupTextMessage get serviceKind:" + serviceKind);
        MessageTable.getInstance().markGroupMessageStatus(msg_id, 0);
        broadCastMessageStatusChangeEvent(msg_id, 2);

        if(null != mResendManager) {
            mResendManager.addToResendList(msgEntry.getGlobalMsgId(), 1, 2);
        }

        retValue = sendGroupTextMessageByEntry(info, msg_id, text, msgEntry.getGlobalMsgId(), serviceKind);
        return retValue;
    }

    /**
     * Extension-path counterpart of resendGroupTextMessage. No service kind is read, and the send
     * goes through sendGroupTextMessageByEntryExt.
     */
    public long resendGroupTextMessageExt(String groupName, long msg_id, String text) {
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

        long retValue = 0;
        GroupMessageEntry msgEntry = GroupMessageTable.getGroupMessageByMsgId(mContext, msg_id);

        if (info == null) {
            return retValue;
        }

        if (msgEntry == null) {
            logger.error("resendGroupTextMessage groupName(" + groupName + ") can't found msg("
                    + msg_id + ")");
            return retValue;
        }
        MessageTable.getInstance().markGroupMessageStatus(msg_id, 0);
        broadCastMessageStatusChangeEvent(msg_id, 2);

        if(null != mResendManager) {
            mResendManager.addToResendList(msgEntry.getGlobalMsgId(), 1, 2);
        }

        retValue = sendGroupTextMessageByEntryExt(info, msg_id, text, msgEntry.getGlobalMsgId());
        return retValue;
    }

    /*************************************************************************************************
     * function to send group location message
     *
     * @param groupName sender group name
     * @param locationInfo
     * @param msgId id of an existing message to send again, or 0 or less for a new message
     * @return group message id
     */
    public long sendGroupLocationMessage(String groupName, String locationInfo, long msgId) {
        // A msgId above 0 resends that stored row with its own thread and global id; otherwise a
        // new "[Location]" row is stored. In both cases the raw location without the prefix is
        // what is sent, with service kind 0.
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (info == null) {
            return 0L;
        }
        long msg_id;
        long thread_id;
        String strGlobalMsgId;

        if(msgId > 0)
        {
            msg_id = msgId;
            GroupMessageEntry msgEntry = GroupMessageTable.getGroupMessageByMsgId(mContext, msg_id);
            if (msgEntry == null)
            {
                logger.error("sendGroupLocationMessage groupName(" + groupName + ") can't found msg("
                        + msg_id + ")");
                return 0L;
            }

            thread_id = msgEntry.getThreadId();
            strGlobalMsgId = msgEntry.getGlobalMsgId();

            MessageTable.getInstance().markGroupMessageStatus(msg_id, 0);
            broadCastMessageStatusChangeEvent(msgId, 2);
        }
        else
        {
            thread_id = info.getThreadId();
            strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
            msg_id = MessageTable.getInstance().addOutgoingLocationGroupMessage(thread_id,
                    "[Location]" + locationInfo, 0,
                    strGlobalMsgId);
        }

        if (!TextUtils.isEmpty(info.getGlobalGroupId())) {
            if(null != mResendManager) {
                mResendManager.addToResendList(strGlobalMsgId, 3, 2);
            }
        }

        // when we sending a message, set isDispInChatList true.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
        logger.error("sa_SendGroupLocation: globalmsgId = " + info.getGlobalGroupId()
                + "msgId = " + msg_id + "thread_id = " + info.getThreadId());
        return sendGroupTextMessageByEntry(info, msg_id, locationInfo, strGlobalMsgId, 0);
    }

    /**
     * Stores a group location as already failed; nothing is sent or queued.
     */
    public long sendGroupLocationMessageAsFail(String groupName, String locationInfo) {
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();

        if (info == null) {
            return 0L;
        }
        long thread_id = info.getThreadId();

        return MessageTable.getInstance().addOutgoingLocationGroupMessage(thread_id,
                "[Location]" + locationInfo, 4,
                strGlobalMsgId);
    }
    /*************************************************************************************************
     * internal function to send group text message
     *
     * @param entry group chat to send to
     * @param msg_id local group message id
     * @param text message string
     * @param strGlobalMsgId global message id
     * @param iServiceKind service kind of the message
     * @return group message id, or MSGID_NULL on failure
     */
    private long sendGroupTextMessageByEntry(ChatGroupEntry entry, long msg_id, String text, String strGlobalMsgId, int iServiceKind) {
        // Routes a stored group message. A temporary group, one without a global id, is sent only
        // over a live session. A permanent group either joins a pending queue, is sent over a live
        // session, or starts a queue and triggers retrieveGroupChatByEntry.
        long thread_id = entry.getThreadId();
        long scGroupId = entry.getScGroupId();
        String globalId = entry.getGlobalGroupId();

        logger.debug("sendGroupTextMessageByEntry msg_id=" + msg_id + ", strGlobalMsgId="
                + strGlobalMsgId + " GlobalGroupId = " + globalId + " iServiceKind = " + iServiceKind);
        // A temporary group with no live session returns MSGID_NULL, and nothing is queued for it.
        if(TextUtils.isEmpty(globalId))
        {
            logger.debug("sendGroupTextMessageByEntry send temporary group chat message");
            msg_id = sendGroupTextMsgByScGroupId(entry, scGroupId, msg_id, text, strGlobalMsgId, iServiceKind);
        }
        else
        {
            // An existing queue means a recreate is already pending. The message joins it as type
            // 0, and reSendGroupMessageInList sends it once onGroupChatCreated fires.
            GroupMessageList msgList = mGroupMessageList.get(thread_id);
            if (msgList != null) {
                logger.debug("sa_sendGroupMsg and location is not active and create it : "
                        + "msg_id=" + msg_id + ", GlobalMsgId=" + strGlobalMsgId + " GlobalGroupId = "
                        + globalId+" threadId = "+thread_id);
                msgList.addMessageBody(0, msg_id, text, strGlobalMsgId);
                logger.debug("sendGroupTextMessageByEntry wait msg_id=" + msg_id);
                mResendManager.addToReCreateGroupList(thread_id, entry);
            }
            else
            {
                logger.debug("sendGroupTextMessageByEntry permanent GlobalGroupId = "
                        + globalId);

                // When the live send fails, the queue is created before the group is retrieved, so
                // the created callback finds the message waiting. If retrieve returns null, the
                // caller receives MSGID_NULL.
                if (MSGID_NULL == sendGroupTextMsgByScGroupId(entry,
                        scGroupId, msg_id, text, strGlobalMsgId, iServiceKind)) {
                    GroupMessageList newMsgList = new GroupMessageList(thread_id);
                    newMsgList.addMessageBody(0, msg_id, text, strGlobalMsgId);
                    mGroupMessageList.put(thread_id, newMsgList);
                    logger.debug("sendGroupTextMessageByEntry retrieve Group Chat msg_id=" + msg_id);
                    if (retrieveGroupChatByEntry(entry, null) == null) {
                        msg_id = MSGID_NULL;
                    }
                }
            }
        }
        return msg_id;
    }

    /**
     * Resend path for mass messages. It sends to the member numbers stored for the thread, without
     * the network check used elsewhere.
     */
    private long sendMassTextMessageByEntry(ChatGroupEntry entry, long msg_id, String text, String strGlobalMsgId, int iServiceKind) {
        long thread_id = entry.getThreadId();
        String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
        List<String> members = GroupMessageTable.getGroupMemberNumbers(thread_id);
        mMessagingProcesser.sendMassTextMessage(msg_id, As_Uri, members, text, strGlobalMsgId, null, null, null, null, iServiceKind);
        return msg_id;
    }

    /**
     * Both branches send directly by SC group id and chat URI through
     * sendGroupTextMsgByScGroupIdExt, which returns msg_id unchanged. Nothing is queued and no
     * rejoin is started.
     */
    private long sendGroupTextMessageByEntryExt(ChatGroupEntry entry, long msg_id, String text,
            String strGlobalMsgId) {
        entry.getThreadId();
        long scGroupId = entry.getScGroupId();
        String globalId = entry.getGlobalGroupId();
        String groupUri = entry.getChatUri();

        logger.debug("sendGroupTextMessageByEntryExt msg_id=" + msg_id + ", strGlobalMsgId="
                + strGlobalMsgId + " GlobalGroupId = " + globalId + "groupUri" + groupUri);
        if (TextUtils.isEmpty(globalId)) {
            logger.debug("sendGroupTextMessageByEntry send temporary group chat message");
            msg_id = sendGroupTextMsgByScGroupIdExt(entry, scGroupId, groupUri, msg_id, text,
                    strGlobalMsgId);
        } else {
            logger.debug("sendGroupTextMessageByEntryExt permanent GlobalGroupId = "
                    + globalId);

            if (MSGID_NULL == sendGroupTextMsgByScGroupIdExt(entry,
                    scGroupId, groupUri, msg_id, text, strGlobalMsgId)) {
                logger.debug("sendGroupTextMessageByEntryExt retrieve Group Chat msg_id=" + msg_id);
            }
        }
        return msg_id;
    }

    /**
     * Sends over a live session. This succeeds only when mGroupSessionMap holds an entry under
     * scGroupId with the same thread id; otherwise it returns MSGID_NULL. Offline with a live
     * session, nothing is sent but msg_id is still returned, so the caller does not queue the
     * message.
     */
    private long sendGroupTextMsgByScGroupId(ChatGroupEntry entry, long scGroupId, long msg_id,
            String text, String strGlobalMsgId, int iServiceKind) {
        ChatGroupEntry exsitgroup = mGroupSessionMap.get(scGroupId);
        logger.debug("sendGroupTextMsgByScGroupId scGroupId = " + scGroupId
                + " existGroup = " + exsitgroup + " msg_id = " + msg_id + " iServiceKind = " + iServiceKind);

        if (exsitgroup != null) {
            logger.debug("sa_sendGroupMsg and location is active : " + "msg_id=" + msg_id
                    + ", GlobalMsgId=" + strGlobalMsgId + " GlobalGroupId = "
                    + entry.getGlobalGroupId() + "threadId = " + entry.getThreadId() + " iServiceKind = " + iServiceKind);
            if (exsitgroup.getThreadId() == entry.getThreadId()) {
                if (getNetAndImsStatus()) {
                    mMessagingProcesser.sendGroupTextMessage(msg_id, scGroupId, text, strGlobalMsgId, iServiceKind);
                }
            } else {
                msg_id = MSGID_NULL;
            }

        } else {
            msg_id = MSGID_NULL;
        }
        return msg_id;
    }

    /**
     * Sends straight to the group URI without checking mGroupSessionMap, and always returns
     * msg_id.
     */
    private long sendGroupTextMsgByScGroupIdExt(ChatGroupEntry entry, long scGroupId, String scGroupUri, long msg_id,
                                                String text, String strGlobalMsgId) {

        logger.debug("sendGroupTextMsgByScGroupIdExt scGroupId = " + scGroupId
                + " msg_id = " + msg_id + " scGroupUri" + scGroupUri);

        logger.debug("sa_sendGroupMsgExt and location is active : " + "msg_id=" + msg_id
                + ", GlobalMsgId=" + strGlobalMsgId + " GlobalGroupId = "
                + entry.getGlobalGroupId() + "threadId = " + entry.getThreadId());
        if (getNetAndImsStatus()) {
            mMessagingProcesser.sendGroupTextMessageExt(msg_id, scGroupId, scGroupUri, text, strGlobalMsgId);
        }

        return msg_id;
    }

	/**
	 * Tells a file sender whether to wait for the group session. True when a recreate is already
	 * pending, or when this call started one. False for an unknown group, a live session, or a
	 * retrieve that returned null.
	 */
	public boolean setWaitGroupFileMessage(String topic, String file) {
		boolean bWaitReceive = false;

		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(topic);
		if (info == null)
		{
			return bWaitReceive;
		}
            
		long thread_id = info.getThreadId();
		long groupId = info.getScGroupId();

        GroupMessageList msgList = (GroupMessageList)mGroupMessageList.get(Long.valueOf(thread_id));
        if(msgList != null)
        {
              logger.debug("sa_seng goupfile group is not active and create it globalGroupId = " + info.getGlobalGroupId() + " file = " + file + " topic = "
                    + info.getSubject());
              logger.debug("setWaitGroupFileMessage wait file=" + file);
              bWaitReceive = true;
        }
        else
        {
              ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
              if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId()))
              {
                    logger.debug("sa_seng goupfile group is active globalGroupId = " + info.getGlobalGroupId() + " file = " + file + " topic = "
                         + info.getSubject());
                    bWaitReceive = false;
              }
              else
              {
                    // The empty queue makes later sends for this thread queue behind the recreate
                    // until onGroupChatCreated clears it.
                    GroupMessageList newMsgList = new GroupMessageList(thread_id);
                    mGroupMessageList.put(Long.valueOf(thread_id), newMsgList);                            
                    logger.debug("setWaitGroupFileMessage retrieve Group Chat file=" + file);
                    bWaitReceive = retrieveGroupChatByEntry(info, null) != null;
              }
        }

		return bWaitReceive;
	}


	/**
	 * Saves the new subject locally as both server subject and local subject. With a live session
	 * it pushes the subject to the server, notifies listeners and writes a note. Otherwise it
	 * parks the subject in mReUpdateServerTopic and rejoins the group, so that reUpdateServerTopic
	 * can finish the change.
	 */
	public void modifyGroupSubject(String groupName, String subject)
	{
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

		if (info == null) {
			return;
		}

		long thread_id = info.getThreadId();
		MessageTable.getInstance().updateServerGroupSubject(thread_id, subject);
		MessageTable.getInstance().updateGroupSubject(thread_id, subject);

		long groupId = info.getScGroupId();

		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));

		logger.debug("modifyGroupSubject groupName = " + groupName + " thread_id = " + thread_id + " scGroupId = "
				+ groupId + " newSubject = " + subject);
		if (exsitgroup == null) {
			logger.debug("modifyGroupSubject exsitgroup == null");
		} else {
			logger.debug("modifyGroupSubject exsitgroup.getThreadId() = " + exsitgroup.getThreadId()
					+ ", info.getThreadId() = " + info.getThreadId());
		}

		if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId()))
		{
			// The cached session entry is updated as well, because incoming group callbacks read
			// the subject from it rather than from the table.
			exsitgroup.setServerSubject(subject);
			exsitgroup.setSubject(subject);

			if (info.getIsSavedToContact() == 1) {
				Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
			}
			if (getNetAndImsStatus()) {
				this.mMessagingProcesser.modifySubject(thread_id, groupId, subject);
			}
			for (ChatManagerEventListener listener : mChatManagerListeners) {
				listener.onChatGroupSubjectChange(groupName, subject);
			}
			MessageTable.getInstance().addSubjectChangeTextGroupMessage(thread_id, info.getChairMan(), subject);
		}
		else
		{
			this.mReUpdateServerTopic.put(Long.valueOf(thread_id), subject);
			logger.debug("modifyGroupSubject resend server subject : " + subject);
			retrieveGroupChatByEntry(info, null);
		}
	}

	/**
	 * Same live-or-park pattern as modifyGroupSubject for the user's own display name in the
	 * group, using mReModifyDispName. No listener is told.
	 */
	public void modifyGroupMyDispName(String groupName, String newMyDispName)
	{
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

		if (info == null) {
			return;
		}

		long thread_id = info.getThreadId();
		MessageTable.getInstance().udpateChatGroupMyDispName(thread_id, newMyDispName);

		long groupId = info.getScGroupId();

		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
		if (exsitgroup == null) {
			logger.debug("exsitgroup == null");
		}

		if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId()))
		{
			exsitgroup.setMyDispName(newMyDispName);
			if (getNetAndImsStatus()) {
				this.mMessagingProcesser.modifyMyDispName(thread_id, groupId, newMyDispName);
			}
		}
		else {
			this.mReModifyDispName.put(Long.valueOf(thread_id), newMyDispName);
			logger.debug("modifyGroupMyDispName resend server newMyDispName : " + newMyDispName);
			retrieveGroupChatByEntry(info, null);
		}
	}

	/**
	 * Local-only rename. It updates the stored subject and the live session entry, but never the
	 * server subject and never the server.
	 */
	public void updateGroupSubject(String groupName, String subject)
	{
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

		if (info == null) {
			return;
		}

		long thread_id = info.getThreadId();
		MessageTable.getInstance().updateGroupSubject(thread_id, subject);

		long groupId = info.getScGroupId();
		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
		if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId())) {
			exsitgroup.setSubject(subject);

			if (info.getIsSavedToContact() == 1)
				Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
		}
	}

	/**
	 * Adds members. Under the new scheme they are stored locally at once and listeners are told
	 * with message id -1; under the old scheme an invite note is written. Temporary groups are
	 * invited only over a live session. Permanent groups, under the old scheme or when they have a
	 * chat URI, join a pending add-list, are invited over a live session, or start an add-list and
	 * trigger a rejoin.
	 */
	public void addGroupChatMember(String groupName, List<ChatMemberEntry> newmembers) {
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
		if (info == null) {
			return;
		}

		long thread_id = info.getThreadId();
		long groupId = info.getScGroupId();

		String[] memberAryay = new String[newmembers.size()];

		String invitedMembers = "";
		int index = 0;
		for (ChatMemberEntry member : newmembers) {
			if (index == 0)
				invitedMembers = member.getRcsUri();
			else {
				invitedMembers = invitedMembers + "," + member.getRcsUri();
			}
			memberAryay[(index++)] = member.getRcsUri();
			if (bNewGroup)
			{
				MessageTable.getInstance().addGroupChatMember(thread_id, null, member.getRcsUri(), 0, 0);

				// The contact-change broadcast fires once for each added member.
				if (info.getIsSavedToContact() == 1) {
					Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
				}
			}
		}

		if (bNewGroup) {
			for (ChatManagerEventListener listener : mChatManagerListeners) {
				long msgId = -1L;

				listener.onChatGroupMemberUpdate(groupName, msgId);
			}
		}
		else {
			MessageTable.getInstance().addMemberInviteTextGroupMessage(thread_id, invitedMembers);
		}

		String globalId = info.getGlobalGroupId();
		if (TextUtils.isEmpty(globalId))
		{
			ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
			if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId())) {
				if (getNetAndImsStatus()) {
					this.mMessagingProcesser.addGroupChatMember(thread_id, groupId, memberAryay);
				}
			} else {
				logger.debug("addGroupChatMember error groupName=" + groupName);
			}
		}
		else if ((!bNewGroup) || (!TextUtils.isEmpty(info.getChatUri()))) {
			// The pending add-list lives in ResendManager, keyed by thread. Members are stored as
			// one comma-joined string of type 1, which reAddGroupMemberInList splits again.
			GroupMessageList memberList = (GroupMessageList)ResendManager.getGroupAddMemberList().get(Long.valueOf(thread_id));
            if(memberList != null)
            {
                  memberList.addMessageBody(1, 0L, invitedMembers,"");
                  logger.debug("sa_AddMember group is not active and create it :globalGropId = " + info.getGlobalGroupId()
                         + "topic = " + info.getSubject() + "membercount = " + memberAryay.length
                         + "thread_id = " + thread_id);
            }else
            {
                 ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
                 if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId()))
                 {
                    if (getNetAndImsStatus()) {
                        this.mMessagingProcesser.addGroupChatMember(thread_id, groupId, memberAryay);
                    }
                    logger.debug("sa_AddMember group is active :globalGropId = " + info.getGlobalGroupId()
                         + "topic = " + info.getSubject() + "membercount = " + memberAryay.length
                         + "thread_id = " + thread_id);
                 }
                 else
                  {
                        GroupMessageList newmemberList = new GroupMessageList(thread_id);
                        newmemberList.addMessageBody(1, 0L, invitedMembers,"");
                        ResendManager.getGroupAddMemberList().put(Long.valueOf(thread_id), newmemberList);
                        logger.debug("addGroupChatMember retrieve Group Chat groupName=" + groupName);
                        // The new members are also passed to retrieve, which uses them only when
                        // no members are stored locally.
                        retrieveGroupChatByEntry(info, memberAryay);
                  }
            }
		}
	}

	/**
	 * Removes members over a live session. Otherwise it collects them in mGroupRemoveMemberList by
	 * thread, skipping record ids already listed, and rejoins the group so that
	 * reRemoveGroupMemberInList can send them later. An entry under the SC group id that belongs
	 * to another thread leads to no action at all.
	 */
	public void removeGroupChatMember(String groupName, List<ChatMemberEntry> members) {
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
		if (info == null)
			return;
		long thread_id = info.getThreadId();
		long groupId = info.getScGroupId();

		String[] memberAryay = new String[members.size()];

		int index = 0;
		for (ChatMemberEntry member : members) {
			memberAryay[(index++)] = member.getRcsUri();
		}
		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
		if (exsitgroup != null)
		{
			if (exsitgroup.getThreadId() == info.getThreadId()) {
				if (getNetAndImsStatus()) {
					this.mMessagingProcesser.removeGroupChatMember(thread_id, groupId, memberAryay);
				}
				logger.debug("removeGroupChatMember group is active :globalGropId = " + info.getGlobalGroupId()
						+ "topic = " + info.getSubject() + "membercount = " + memberAryay.length
						+ "thread_id = " + thread_id);
			}
		}
        // if group is not active, save the members, then retrieve the group session
        else
        {
            GroupRemoveMemberList removeMemberList = (GroupRemoveMemberList)this.mGroupRemoveMemberList.get(Long.valueOf(thread_id));
            if (removeMemberList == null)
            {
                removeMemberList = new GroupRemoveMemberList(thread_id);
                for (ChatMemberEntry chatMemberEntry : members) {
                    removeMemberList.addMember(chatMemberEntry);
                }
                logger.debug("removeGroupChatMemberList group is not active :" + "removeMemberList is null.");
                this.mGroupRemoveMemberList.put(Long.valueOf(thread_id), removeMemberList);
            } else {
                List<ChatMemberEntry> memberList = removeMemberList.getMemberList();

                for (ChatMemberEntry memberAdd : members) {
                    boolean isExist = false;
                    for (ChatMemberEntry memberExist : memberList) {
                        // Duplicates are matched by local record id, not by URI.
                        if (memberAdd.getRecordId() == memberExist.getRecordId())
                            isExist = true;
                    }
                    if (!isExist) {
                        removeMemberList.addMember(memberAdd);
                    }
                }

                logger.debug("removeGroupChatMemberList group is not active :" + "removeMemberList is not null.");
                this.mGroupRemoveMemberList.put(Long.valueOf(thread_id), removeMemberList);
            }

            retrieveGroupChatByEntry(info, null);
        }
    }


	/**
	 * Makes another member chairman. The table's chairman and that member's role (2) change first.
	 * The change is then pushed over a live session, or parked in mReTransferRight with a rejoin.
	 * The transfer note is written only when online and filter 23 is true.
	 */
	public void transferGroupRight(String topic, ChatMemberEntry chatMember) {
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(topic);
		if (info == null) {
			logger.debug("transferGroupRight info == null !");
			return;
		}
		long threadId = info.getThreadId();
		long groupId = info.getScGroupId();
		String globalId = info.getGlobalGroupId();
		String newMemberUri = chatMember.getRcsUri();
		logger.debug("sa_transferGroupRight globalId = " + globalId + " groupId = " + groupId);

		MessageTable.getInstance().updateChatGroupChairMan(threadId, newMemberUri);

		HashMap<String,ChatMemberEntry> memberHash = MessageTable.getInstance().getGroupMemberHashByThreadId(threadId);

		// Member-table keys are in getOnlyUri form, so the URI is normalised before the lookup.
		String EnterUri = SysApi.PhoneUtils.getOnlyUri(newMemberUri);
		if (memberHash.containsKey(EnterUri)) {
			ChatMemberEntry member = (ChatMemberEntry)memberHash.remove(EnterUri);
			logger.debug("transferGroupRight memberUri is exist! memberUri = " + newMemberUri + " address =" + EnterUri + " recordId = " + member.getRecordId());

			MessageTable.getInstance().updateGroupChatMemberRole(member.getRecordId(), 2);
		}

		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));

		logger.debug("sa_transferGroupRight threadId = " + threadId + " groupId = " + groupId + " topic = " + info.getSubject() + " globalGroupId = " + globalId + " exsitgroup = " + exsitgroup);

		// An entry under the SC group id that belongs to a different thread matches neither
		// branch, so nothing is pushed or parked.
		if (exsitgroup != null) {
			if (exsitgroup.getThreadId() == info.getThreadId()) {
				exsitgroup.setChairMan(newMemberUri);
				if (getNetAndImsStatus()) {
					this.mMessagingProcesser.transferChairmanRight(threadId, groupId, newMemberUri);

					if ((getMsgTypeFilter(23)) && (!TextUtils.isEmpty(newMemberUri)))
					{
						MessageTable.getInstance().addGroupTransferRightGroupMessage(threadId, newMemberUri);
					}
				}
				return;
			}
		} else {
			this.mReTransferRight.put(Long.valueOf(threadId), newMemberUri);
            logger.debug("sa_transferGroupRight resend server right transfer to: " + newMemberUri);
            retrieveGroupChatByEntry(info, null);
		}
		logger.debug("transferGroupRight resend groupName=" + topic);
	}


    /**
     * Applies a single-message delivery report: -1 failed, 1 sent, 2 delivered, 3 displayed. A
     * failure may be retried by the resend manager instead. Otherwise the resend entry is dropped
     * and the row status updated. A status broadcast goes out only if that update took effect.
     */
    @Override
    public void onMessageDeliveryStatusUpdate(long id, int status)
    {
        boolean bUpdate = false;
        int msgstatus = 2;

        Message msg = MessageTable.getInstance().getMessageByMessageId(id, 1);
        if (msg == null) {
            logger.debug("Update message Message msg == null error");
            return;
        }

        // Device-management flag. The value "0", together with bImIsSupportUndelivered, keeps a
        // sent message on the resend list.
        String dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
        
        logger.debug("onMessageDeliveryStatusUpdate msg type:" + msg.getType() + " msgid = " + id + ",globalmsgid = " + msg.getGlobalMsgId() + ",status = " + status + " dmSupOffline = " + dmSupOffline);

        // A row already in status 0 is not changed by any report.
        if (msg.status == 0) {
            logger.debug("onMessageDeliveryStatusUpdate msg type:" + msg.getType() + " msgid = " + id + ",globalmsgid = " + msg.getGlobalMsgId() + ",status = " + status + ",msg.status = " + msg.status);
            return;
        }
        
        if (mResendManager != null) {
            // When the resend manager accepts the failure for a retry, the method returns here and
            // leaves the row and the resend entry as they are.
            if (-1 == status) {
            	bUpdate = ResendManager.retrySend(msg.getGlobalMsgId(), msg.getType(), 1);
            	if(bUpdate) 		
            	{
            		return;
            	}
            }
            
            // Only a sent report (1) with the flag "0" and offline support on keeps the entry;
            // every other report removes it.
            boolean bNotRemove = ("0".equals(dmSupOffline)) && (status == 1)&& (bImIsSupportUndelivered);
            
            logger.debug("onMessageDeliveryStatusUpdate: bNotRemove = " + bNotRemove);
            if (!bNotRemove) {
                ResendManager.removeFromResendList(msg.getGlobalMsgId());
            }
         }


        // A file row linked to the message follows delivered and displayed reports as transfer
        // states 8 and 9.
        long ftId = MessageTable.queryFileRecordIdByMsgId(Long.toString(id), 1);
        if (Messaging.getSupDb())
        {
            // Any other status value changes nothing, and bUpdate stays false.
            switch (status)
            {
            case -1:
                bUpdate = MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(id);
                msgstatus = 64;

                break;
            case 3:
                bUpdate = MessageTable.getInstance().markOutgoingTextMessageStatusAsDisplayed(id);

                msgstatus = 0;

                MessageTable.getInstance().updateFileTransferStatus(ftId, 9);
                break;
            case 2:
                bUpdate = MessageTable.markOutgoingTextMessageStatusAsDelivered(id);

                msgstatus = 8;

                MessageTable.getInstance().updateFileTransferStatus(ftId, 8);
                break;
            case 1:
                bUpdate = MessageTable.markOutgoingTextMessageStatusAsSent(id);
                msgstatus = 16;
            }

        }

        if (logger.isActivated()) {
            logger.debug("Update message status: _id=" + id + ", status=" + status + ", result=" + bUpdate);
        }

        // The broadcast copy carries the mapped status: -1 gives 64, 1 gives 16, 2 gives 8, 3
        // gives 0, and anything else stays 2.
        msg.setStatus(msgstatus);
        if (status == 1) {
            MessagingApi.ananlysis(msg);
        }
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");

    
        intent.putExtra("message", msg);              
        // Nothing is broadcast when the table update failed or the database is off.
        if (bUpdate) {        		
        	logger.debug("broadCastMessageStatusChangeEvent msgId = " + id);
    		LocalBroadcastManager.getInstance(mContext). sendBroadcast(intent);
        }
    }
    
        
    /**
     * Per-recipient report for a mass message. It follows the same retry and resend-list rules as
     * single messages, except that offline support is not consulted. Reports -1, 1, 2 and 3 set
     * group statuses 4, 1, 2 and 3. Unlike the single path, it broadcasts even when the update
     * failed, naming the reporting peer.
     */
    @Override
    public void onMassMessageDeliveryStatusUpdate(long msgId, String pcPeerUri,  int status) 
    {
    	boolean updated = false;
        int msgstatus = 2;
        String dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");

    	Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 3);
    	// An unknown message id does nothing beyond a log line.
    	if(msg == null) {
    		logger.debug("Update mass Message msg == null error");
    	}
    	else {
    		logger.debug("onMassMessageDeliveryStatusUpdate msg type:"+msg.getType()+
    				   				" msgid = "+msgId+",globalmsgid = "+msg.getGlobalMsgId()+",status = "+status);    
    		
    		if(mResendManager!=null) {
    			if(-1 == status) {
    				updated = ResendManager.retrySend(msg.getGlobalMsgId(), msg.getType(), 3);
    				if(updated) 
    				{
    					return;
    				}
    			}
    

    			boolean bNotRemove = ("0".equals(dmSupOffline)) && (status == 1);

    			logger.debug("onMassMessageDeliveryStatusUpdate: bNotRemove = " + bNotRemove);
    			if (!bNotRemove) {
    			       ResendManager.removeFromResendList(msg.getGlobalMsgId());
                                        }
                   }

                   if (Messaging.getSupDb()) {
	                    switch (status) {
		                     case -1:
				                updated = MessageTable.getInstance().markGroupMessageStatus(msgId, 4);
				                msgstatus = 64;
				                break;
		                     case 1:
                                                      updated = MessageTable.getInstance().markGroupMessageStatus(msgId, 1);
                                                      msgstatus = 16;
		                	break;
		                     case 2:
					              updated = MessageTable.getInstance().markGroupMessageStatus(msgId, 2);
					              msgstatus = 8;
		                	break;
		                     case 3:
		                            updated = MessageTable.getInstance().markGroupMessageStatus(msgId, 3);
				            msgstatus = 0;
		                	break;
		                     default:
		                	break;
	                         }
                   }
	
                   if (logger.isActivated()) {
                         logger.debug("Update mass message status: _id=" + msgId + ", status=" + status + ", result=" + updated);
                   }
	
		// Update message status in UI
	            if(pcPeerUri!= null){
                  logger.debug("Update mass message pcPeerUri: "+ pcPeerUri);
	                 // The peer is shown by its URI's user part, which is used as both number and
	                 // name.
	                 String strTel = MessageUtil.getUriUserPart(pcPeerUri);
	                 PeerInfo mPeerInfo = new PeerInfo("", strTel, strTel);
                  msg.setPeer(mPeerInfo);
            }

                   msg.setStatus(msgstatus);


                   Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                   intent.putExtra("message", msg);
                   SciLog.logNty("IM_ChatManager", "send broadcast EVENT_MESSAGE_STATUS_CHANGED pcPeerUri: " + pcPeerUri + " new_status = " + msgstatus);
	    
             	   LocalBroadcastManager.getInstance(mContext). sendBroadcast(intent);
          }

    }

    /**
     * Stores and announces an incoming single message. A global id that is already stored marks a
     * duplicate, which is dropped; if the stored copy is read, the display report is sent again.
     * With the database off, no row is made and an unsaved message object is broadcast instead.
     */
    @Override
    public void onReceiveIncomingMessage(String globalMsgId, String senderName, String inSsenderUri, String content,
            String msgDatetime, boolean isIpMessage, int currentNumber, int totalNumber, int refNumber, String pcConvId,
            String contId, String replyToContId, String replyTo, boolean bNeedDisp, int serviceKind, int peerType) {
        String text = content;
        long thread_id = -1;
        long msg_id = this.MSGID_NULL;
        LogApi.d("IM_ChatManager", "onReceiveIncomingMessage: " + "globalMsgId=" + globalMsgId + ", senderUri=" + inSsenderUri + ", " + "text=" + text + ", msgDatetime=" + msgDatetime + ", isIpMessage:" + isIpMessage + ",currentNumber:" + currentNumber + ",totalNumber:" + totalNumber + ",refNumber:" + refNumber + ",bNeedDisp:" + bNeedDisp + ",serviceKind:" + serviceKind + ",peerType:" + peerType);
        // A message with no sender URI is dropped.
        if (TextUtils.isEmpty(inSsenderUri)) {
            LogApi.e("IM_ChatManager", "onReceiveIncomingMessage is Failed: inSsenderUri== null");
            return;
        }
        String contact = inSsenderUri;
        Message messageCpy = null;
        // Service kind 1 keeps the full URI as the contact; other kinds use the URI's user part.
        if (1 != serviceKind) {
            contact = MessageUtil.getUriUserPart(inSsenderUri);
        }
        // Records the full URI under the contact number so that later lookups by number find it.
        setContactUri(contact, inSsenderUri);
        // The unsaved copy is built when the database is off or the global id is empty, but it is
        // broadcast only when the database is off.
        if (Messaging.getSupDb() && !TextUtils.isEmpty(globalMsgId)) {
            msg_id = queryMsgId(globalMsgId);
            if (this.MSGID_NULL != msg_id) {
                this.logger.debug("onReceiveIncomingMessage 1-1 msg is exist pcGlobalMsgId = " + globalMsgId + ",pcMsgDateTime = " + msgDatetime);
                int iRead = MessageTable.getReadStatusByMsgId(msg_id);
                // A stored read status of 1 triggers a fresh display report, sent without the
                // network check.
                if (1 == iRead) {
                    String instanceId = MessageTable.queryInstaneId(msg_id);
                    this.mMessagingProcesser.sendDisplayIndicator(msg_id, contact, globalMsgId, msgDatetime, instanceId, pcConvId, contId);
                    return;
                }
                return;
            }
        } else {
            // An IP message becomes "rcs.ipsms", peer type 7 becomes "rcs.enterprise_bulletin",
            // and anything else "rcs.im". The same rule sets the stored service type below.
            int msgType = MessageTable.mapServiceToMessageType(isIpMessage ? "rcs.ipsms" : peerType == 7 ? "rcs.enterprise_bulletin" : "rcs.im");
            messageCpy = MessageTable.createMessage(1, -1L, false, new PeerInfo(contact), msgType, null, -1L);
            messageCpy.setBody(content);
        }
        if (Messaging.getSupDb()) {
            thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
            if (thread_id <= 0) {
                this.logger.debug("onReceiveIncomingMessage exception thread_id:" + thread_id);
                return;
            }
            // A conversation id from the sender either starts the thread's conversation or
            // replaces its stored id.
            if (!TextUtils.isEmpty(pcConvId)) {
                boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(thread_id, false);
                this.logger.debug("onReceiveIncomingMessage from db thread_id:" + thread_id + " existConv = " + existConv);
                if (!existConv) {
                    LogApi.i("IM_ChatManager", "onReceiveIncomingMessage contact : " + contact);
                    LogApi.i("IM_ChatManager", "onReceiveIncomingMessage inSsenderUri : " + inSsenderUri);
                    MessageTable.getInstance().addSingleChatConversation(thread_id, pcConvId, contact, null, System.currentTimeMillis(), 0, contact, inSsenderUri);
                } else {
                    MessageTable.getInstance().updateSingleChatConversationId(thread_id, pcConvId);
                }
            }
            // Segments of a multi-part IP message are stored with a position prefix. Example:
            // segment 2 of 3 with text "hi" is stored as "2/3 hi".
            if (isIpMessage && totalNumber > 1) {
                text = currentNumber + "/" + totalNumber + " " + text;
            }
            msg_id = MessageTable.getInstance().addIncomingTextMessage(thread_id, contact, text, globalMsgId, msgDatetime, isIpMessage ? "rcs.ipsms" : peerType == 7 ? "rcs.enterprise_bulletin" : "rcs.im", contId, replyToContId, replyTo, bNeedDisp, serviceKind, senderName);
            if (isIpMessage) {
                SmsExtTable.updateIndexInfo(msg_id, currentNumber, totalNumber, refNumber);
            }
            this.logger.debug("onReceiveIncomingMessage thread_id:" + thread_id + " msg_id:" + msg_id);
        }
        // Listeners receive the message even when the database is off, in which case msg_id and
        // thread_id are both -1.
        for (ChatManagerEventListener eventListener : mChatManagerListeners) {
            eventListener.onReceiveIncomingMessage(msg_id, thread_id, contact, senderName, text, globalMsgId, msgDatetime);
        }
        if (this.logger.isActivated()) {
            this.logger.info("broascast Receive text message from " + contact + " senderName = " + senderName);
        }
        if (Messaging.getSupDb()) {
            broadcastIncomingMessage(senderName, msg_id, 1);
        } else {
            broadcastIncomingMessageExt(senderName, messageCpy, 1);
        }
    }

    /**
     * Handles a file offer, or a later state of one, from a peer. Status 0 stores a new request
     * unless the file id is already known. Status 3 needs a known id. Other statuses need a known
     * id whose stored status is still 0, and status 1 also starts sending the local file. The new
     * status is then saved and the file message broadcast.
     */
    @Override
    public void onReceiveIncomingFileMsgExt(String pcPeerName, String pcPeerUri, String pcPeerNumber, boolean bNeedDisp, String pcGlobalMsgId, String pcGlobalMsgTime, String pcInstanceId, String pcFileName, long dwFileSize, String pcFileId, int iFileStatus) {
        boolean isExistFileId = false;
        if (TextUtils.isEmpty(pcPeerUri)) {
            LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt pcPeerUri is empty");
        } else if (TextUtils.isEmpty(pcFileId)) {
            LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt pcFileId is empty");
        } else {
            // A negative row id means the file id is not stored.
            long msg_id = MessageTable.queryMsgIdByFileId(pcFileId);
            if (msg_id >= 0) {
                LogApi.i("IM_ChatManager", "onReceiveIncomingFileMsgExt pcFileId is exist");
                isExistFileId = true;
            }
            String contact = MessageUtil.getUriUserPart(pcPeerUri);
            setContactUri(contact, pcPeerUri);
            if (Messaging.getSupDb()) {
                long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
                if (thread_id <= 0) {
                    LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt exception thread_id:" + thread_id);
                    return;
                }
                if (iFileStatus == 0) {
                    if (isExistFileId) {
                        LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt FILE_TYPE_REQUEST fileId is already exist");
                        return;
                    }
                    msg_id = MessageTable.getInstance().addIncomingFileMsgExt(thread_id, contact, pcGlobalMsgId, pcGlobalMsgTime, "rcs.file_ext", bNeedDisp, pcFileName, dwFileSize, pcFileId, iFileStatus);
                } else if (3 == iFileStatus) {
                    if (!isExistFileId) {
                        LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt fileId not found");
                        return;
                    }
                } else if (!isExistFileId) {
                    LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt fileId not found");
                    return;
                } else {
                    int iOldFileStatus = MessageTable.getInstance().queryFileStatusByFileId(pcFileId);
                    if (iOldFileStatus != 0) {
                        LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt iOldFileStatus is not request");
                        return;
                    } else if (1 == iFileStatus) {
                        String body = MessageTable.queryInstaneIdByFileId(pcFileId);
                        String filePath = FileMessageExt.getFilePathFromBody(body);
                        FileMessageExt.sendFileExt(pcPeerUri, filePath, pcFileId);
                    }
                }
                LogApi.d("IM_ChatManager", "onReceiveIncomingFileMsgExt thread_id : " + thread_id + " msg_id : " + msg_id);
                // Status 3 reaches here for a known id whatever its current status is.
                MessageTable.getInstance().saveFileStatusByFileId(pcFileId, iFileStatus);
            }
            // The broadcast runs even with the database off. msg_id is then the id found by file
            // id, or -1.
            broadcastIncomingFileMsgExt(pcPeerUri, msg_id);
        }
    }

    /**
     * Forwards the composing state to listeners and as a local broadcast. For group sessions (type
     * 1), the broadcast names the group only while its session is in mGroupSessionMap.
     */
    @Override
    public void onReceiveComposingStatus(String senderUri, boolean isComposing, int sessType, long scGroupId) {
        if (this.logger.isActivated()) {
            this.logger.debug("onReceiveComposingStatus: senderUri=" + senderUri + ", isComposing = " + isComposing + ", sessType = " + sessType + " scGroupId = " + scGroupId);
        }
        String groupName = null;
        for (ChatManagerEventListener eventListener : mChatManagerListeners) {
            eventListener.onReceiveComposingStatus(senderUri, isComposing);
        }
        // Falls back to the raw URI when it has no user part.
        String number = SciCfg.getUriUserPart(senderUri);
        if (TextUtils.isEmpty(number)) {
            number = senderUri;
        }
        Intent intent = new Intent("com.huawei.rcs.message.COMPOSING");
        intent.putExtra("peer_info", new PeerInfo(number));
        intent.putExtra("composing_status", isComposing);
        if (1 == sessType) {
            ChatGroupEntry info = this.mGroupSessionMap.get(scGroupId);
            if (info != null) {
                groupName = info.getName();
                intent.putExtra("group_id", groupName);
            }
        }
        this.logger.debug("onReceiveComposingStatus: number = " + number + " groupName = " + groupName);
        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(intent);
    }

    /**
     * This and the wrappers that follow return the table's result unchanged and only add logging.
     */
    @Override
    public long queryMsgId(String globalMsgId) {
        long result = MessageTable.queryMsgId(globalMsgId);
        if (this.logger.isActivated()) {
            this.logger.debug("queryMsgId: globalMsgId=" + globalMsgId + ", result message id = " + result);
        }
        return result;
    }

    @Override
    public boolean saveGlobalMsgId(long msgId, String globalMsgId) {
        boolean result = MessageTable.getInstance().saveGlobalMsgId(msgId, globalMsgId);
        if (this.logger.isActivated()) {
            this.logger.debug("saveGlobalMsgId: msgId=" + msgId + ", globalMsgId=" + globalMsgId + ", result=" + result);
        }
        return result;
    }

    @Override
    public long queryGroupMsgId(String globalMsgId) {
        long result = MessageTable.queryGroupMsgId(globalMsgId);
        if (this.logger.isActivated()) {
            this.logger.debug("queryGroupMsgId: globalMsgId=" + globalMsgId + ", result message id=" + result);
        }
        return result;
    }

    @Override
    public boolean updateSingleMsgContributionId(long msgId, String contributionId) {
        boolean result = MessageTable.getInstance().updateSingleChatMsgContributionId(msgId, contributionId);
        if (this.logger.isActivated()) {
            this.logger.debug("saveSingleMsgContributionId: msgId=" + msgId + ", contributionId=" + contributionId + ", result=" + result);
        }
        return result;
    }

    @Override
    public boolean updateSingleChatConversationId(long threadId, String contributionId) {
        boolean result = MessageTable.getInstance().updateSingleChatConversationId(threadId, contributionId);
        if (this.logger.isActivated()) {
            this.logger.debug("saveSingleMsgContributionId: threadId=" + threadId + ", contributionId=" + contributionId + ", result=" + result);
        }
        return result;
    }

    /**
     * Finds the thread of a stored single message and rewrites that thread's conversation id. A
     * thread of -1 means the message is unknown, and false is returned.
     */
    @Override
    public boolean updateSingleChatConversationIdByMsgId(long msgId, String conversationId) {
        boolean result;
        long threadId = MessageTable.getInstance().querySingleChatMsgThreadId(msgId);
        if (threadId == -1) {
            this.logger.debug("updateSingleChatConversationIdByMsgId threadId is null");
            return false;
        }
        boolean result2 = MessageTable.getInstance().updateSingleChatConversationId(threadId, conversationId);
        if (this.logger.isActivated()) {
            this.logger.debug("updateSingleChatConversationIdByMsgId: threadId=" + threadId + ", conversationId=" + conversationId + ", result=" + result2);
            result = result2;
        } else {
            result = result2;
        }
        return result;
    }

    @Override
    public boolean saveGroupGlobalMsgId(long msgId, String globalMsgId) {
        boolean result = MessageTable.getInstance().saveGroupGlobalMsgId(msgId, globalMsgId);
        if (this.logger.isActivated()) {
            this.logger.debug("saveGroupGlobalMsgId: msgId=" + msgId + ", globalMsgId=" + globalMsgId + ", result=" + result);
        }
        return result;
    }

    /**
     * Finds or creates the group for an extension-path chat URI and binds it as live under its own
     * thread id. Lookup order is global id, then chat URI, then conversation id. A new group gets
     * a generated name as subject and the URI as both global id and chat URI, and is marked ready.
     * Returns null for a null URI or when setup fails.
     */
    public ChatGroupEntry RecreateGroupChatExt(String pcChatUri, String pcConversationId, String pcContId, String pcReplyToContId) {
        ChatGroupEntry info;
        this.logger.debug("RecreateGroupChatExt:  pcChatUri = " + pcChatUri + " pcContId = " + pcContId + " pcReplyToContId = " + pcReplyToContId);
        if (pcChatUri == null) {
            return null;
        }
        ChatGroupEntry info2 = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcChatUri);
        this.logger.debug("RecreateGroupChatExt:  getChatGroupEntryGlobalGroupId info =" + info2);
        if (info2 == null) {
            info = MessageTable.getInstance().getChatGroupEntryChatUri(pcChatUri);
            this.logger.debug("RecreateGroupChatExt:  getChatGroupEntryChatUri info =" + info);
        } else {
            info = info2;
        }
        if (info == null) {
            info = MessageTable.getInstance().getChatGroupEntryConversationId(pcConversationId);
        }
        if (info != null) {
            long threadId = info.getThreadId();
            // When the SC group id already equals the thread id, the entry is returned without
            // putting it in mGroupSessionMap.
            if (threadId != info.getScGroupId()) {
                long dwGroupId = threadId;
                this.mGroupSessionMap.put(dwGroupId, info);
                MessageTable.getInstance().saveScGroupId(threadId, dwGroupId);
                MessageTable.getInstance().saveGroupGlobalGroupId(threadId, pcChatUri, pcChatUri);
            }
            return info;
        }
        String groupName = MessageTable.getInstance().generateGroupName();
        String pcSubject = groupName;
        long threadId2 = MessageTable.getInstance().addIncomingChatGroupEntry(0L, 0L, groupName, pcChatUri, pcChatUri, pcSubject, System.currentTimeMillis(), pcConversationId, pcContId, pcReplyToContId);
        if (!MessageTable.getInstance().resetGroupThreadId(threadId2, threadId2)) {
            this.logger.debug(" RecreateGroupChatExt fail to set threadid:" + threadId2);
            return null;
        }
        long dwGroupId2 = threadId2;
        MessageTable.getInstance().saveScGroupId(threadId2, dwGroupId2);
        MessageTable.getInstance().saveGroupGlobalGroupId(threadId2, pcChatUri, pcChatUri);
        ChatGroupEntry info3 = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId2);
        if (info3 == null) {
            this.logger.debug("RecreateGroupChatExt: canot get entry");
            return null;
        }
        this.mGroupSessionMap.put(dwGroupId2, info3);
        if (info3.getStatus() == 1) {
            return info3;
        }
        MessageTable.getInstance().markChatGroupStatusAsReady(threadId2);
        info3.setStatus(1);
        return info3;
    }

    /**
     * Runs on the single worker thread, so incoming group messages are stored in arrival order. A
     * message with a referred-by URI goes to the extension handler when Messaging reports
     * extension support. Otherwise the group must be in mGroupSessionMap, or the message is
     * dropped.
     */
    @Override
    public void onReceiveIncomingGroupMessage(final long scGroupId, final String senderName, final String senderNum, final String text, final String pcGlobalMsgId, final String pcMsgDateTime, final String refferedByUri, final int serviceKind) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (Messaging.getInstance().getIsSuptPrvImExt() && refferedByUri != null) {
                    ChatManager.this.onReceiveIncomingGroupMessageExt(scGroupId, senderName, senderNum, text, pcGlobalMsgId, pcMsgDateTime, refferedByUri);
                    return;
                }
                if (ChatManager.this.logger.isActivated()) {
                    ChatManager.this.logger.debug("onReceiveIncomingGroupMessage : scGroupId = " + scGroupId + ", senderName = " + senderName + ", senderNum = " + senderNum);
                }
                ChatGroupEntry info = ChatManager.this.mGroupSessionMap.get(scGroupId);
                if (info == null) {
                    ChatManager.this.logger.debug("onReceiveIncomingGroupMessage: dwGroupId=" + scGroupId + " Entry is null");
                    return;
                }
                ChatManager.this.logger.debug("sa_ImReceiveGrouopMsgOk: globalMsgId= " + pcGlobalMsgId + " groupId = " + scGroupId + " topic = " + info.getSubject());
                String groupName = info.getName();
                String subject = info.getSubject();
                long thread_id = info.getThreadId();
                boolean read = ChatManager.this.isActiveGroup(groupName);
                // A non-null list from the nickname update is passed to listeners as change type
                // 2.
                if (!TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(senderNum)) {
                    List<PeerInfo> partpDispChgList = MessageTable.getInstance().updateSingleGroupMemberNickName(thread_id, senderNum, senderName);
                    if (partpDispChgList != null) {
                        for (ChatManagerEventListener eventListener : ChatManager.mChatManagerListeners) {
                            eventListener.onChatGroupPartpInfoChange(groupName, 2, partpDispChgList);
                        }
                    }
                }
                // The stored time is the local receipt time; the sender's time is stored
                // separately.
                long dateTime = System.currentTimeMillis();
                long msg_id = MessageTable.getInstance().addIncomingTextGroupMessage(thread_id, senderNum, text, pcGlobalMsgId, dateTime, read, pcMsgDateTime, refferedByUri, serviceKind);
                for (ChatManagerEventListener eventListener2 : ChatManager.mChatManagerListeners) {
                    eventListener2.onReceiveIncomingGroupMessage(msg_id, info.getThreadId(), groupName, subject, senderNum, senderName, text, dateTime);
                }
                MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
                ChatManager.this.broadcastIncomingMessage(null, msg_id, 2);
            }
        };
        this.mExecutorService.execute(command);
    }

    /**
     * Extension-path group receive. It binds or creates the group from the referred-by URI through
     * RecreateGroupChatExt, then stores the message with service kind 0. The listener receives
     * peerUri in the sender-name slot.
     */
    public void onReceiveIncomingGroupMessageExt(final long scGroupId, final String peerUri, final String senderNum, final String text, final String pcGlobalMsgId, final String pcMsgDateTime, final String refferedByUri) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (ChatManager.this.logger.isActivated()) {
                    ChatManager.this.logger.debug("onReceiveIncomingGroupMessageExt : scGroupId = " + scGroupId + ", peerUri = " + peerUri + ", senderNum = " + senderNum + ", text = " + text + ", pcGlobalMsgId = " + pcGlobalMsgId + ", pcMsgDateTime = " + pcMsgDateTime + ", refferedByUri = " + refferedByUri);
                }
                ChatGroupEntry info = ChatManager.this.RecreateGroupChatExt(refferedByUri, null, null, null);
                if (info == null) {
                    ChatManager.this.logger.error("onReceiveIncomingGroupMessageExt: info is null");
                    return;
                }
                String groupName = info.getName();
                String subject = info.getSubject();
                long thread_id = info.getThreadId();
                boolean read = ChatManager.this.isActiveGroup(groupName);
                long dateTime = System.currentTimeMillis();
                long msg_id = MessageTable.getInstance().addIncomingTextGroupMessage(thread_id, peerUri, text, pcGlobalMsgId, dateTime, read, pcMsgDateTime, refferedByUri, 0);
                for (ChatManagerEventListener eventListener : ChatManager.mChatManagerListeners) {
                    eventListener.onReceiveIncomingGroupMessage(msg_id, thread_id, groupName, subject, senderNum, peerUri, text, dateTime);
                }
                MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
                ChatManager.this.broadcastIncomingMessage(null, msg_id, 2);
            }
        };
        this.mExecutorService.execute(command);
    }

    /**
     * Same flow as onReceiveIncomingGroupMessage for locations, but it runs on the caller's thread
     * rather than the worker, and it leaves nicknames alone.
     */
    @Override
    public void onReceiveIncomingGroupLocationMessage(long scGroupId, String senderName, String senderNum, String text, String pcGlobalMsgId, String pcMsgDateTime) {
        if (logger.isActivated()) {
            logger.debug("onReceiveIncomingGroupLocationMessage : scGroupId = " + scGroupId + ", senderName = " + senderName + ", senderNum = " + senderNum + ", " +
                "text = " + text + "pcMsgDateTime = " + pcMsgDateTime);
        }

        ChatGroupEntry info = mGroupSessionMap.get(scGroupId);
        if (info == null) {
            logger.debug("onReceiveIncomingGroupLocationMessage: dwGroupId=" + scGroupId + " Entry is null");
        } else {
            logger.debug("sa_ImReceiveGrouopLocationOk: globalMsgId= " + pcGlobalMsgId + " groupId = " + scGroupId + " topic = " + info.getSubject());
            String groupName = info.getName();
            String subject = info.getSubject();
            long thread_id = info.getThreadId();

            boolean read = isActiveGroup(groupName);
            long dateTime = System.currentTimeMillis();
            long msg_id = MessageTable.getInstance().addIncomingLocationGroupMessage(thread_id, senderNum, text, pcGlobalMsgId, dateTime, read, pcMsgDateTime);

            for (ChatManagerEventListener listener : mChatManagerListeners) {
                listener.onReceiveIncomingGroupLocationMessage(msg_id, info.getThreadId(), groupName, subject, senderNum, senderName, text, dateTime);
            }

            MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
            broadcastIncomingMessage(null, msg_id, 2);
        }
    }

    /**
     * The server has confirmed a group session. This binds dwGroupId to the stored entry, saves
     * the server's ids on it, and clears its re-create entry. It then replays everything parked
     * while the group was not live, marks the group ready and tells listeners.
     */
    @Override
    public void onGroupChatCreated(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcChatUri, String pcConversationId, String pcContId, String pcReplyToContId) {
        logger.debug("onGroupChatCreated: dwGroupId = " + dwGroupId + " pcGlobalGrpId = " + pcGlobalGrpId + " pcChatUri = " + pcChatUri + " pcContId = " + pcContId + " pcReplyToContId = " + pcReplyToContId);
        ChatGroupEntry info = null;
        // With an empty global id no lookup is made: dwGroupId is mapped to null and nothing else
        // happens.
        if (!TextUtils.isEmpty(pcGlobalGrpId)) {
            // Lookup order is global id, then conversation id, then chat URI.
            info = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
            if (info == null) {
                info = MessageTable.getInstance().getChatGroupEntryConversationId(pcConversationId);
            }
            if (info == null) {
                info = MessageTable.getInstance().getChatGroupEntryChatUri(pcChatUri);
            }
            if (info == null) {
                logger.error("onGroupChatCreated: dwGroupId=" + dwGroupId + " info is null error");
                return;
            }
        }

        mGroupSessionMap.put(dwGroupId, info);
        if (info != null) {
            long threadId = info.getThreadId();
            MessageTable.getInstance().saveScGroupId(threadId, dwGroupId);
            logger.debug("onGroupChatCreated: dwGroupId=" + dwGroupId + " get ChatGroupEntry OK");

            if (!TextUtils.isEmpty(pcGlobalGrpId)) {
                MessageTable.getInstance().saveGroupGlobalGroupId(threadId, pcGlobalGrpId, pcChatUri);
                MessageTable.getInstance().saveGroupContributionId(threadId, pcContId);
                MessageTable.getInstance().saveGroupReplyToContributionId(threadId, pcReplyToContId);
                info.setContributionId(pcContId);
                info.setReplyToContributionId(pcReplyToContId);
                info.setGlobalGroupId(pcGlobalGrpId);
                info.setChatUri(pcChatUri);

                // Old scheme only: the members of the created session are stored from its
                // participant list, unless the group was already ready.
                if (!bNewGroup && info.getStatus() != 1) {
                    long partpLstId = SciIm.imGetPartpLstIdC(dwGroupId);
                    if (0 < partpLstId) {
                        addGroupPartpLstMember(info, partpLstId, 0, false);
                    }
                }
            }

            ResendManager.removeReCreateGroupList(threadId);

            if (bNewGroup) {
                // New scheme: when no thread has a queue, the resend manager resends its own
                // pending group messages; otherwise only this thread's queue is sent.
                if (0 == mGroupMessageList.size()) {// no queued group messages
                    mResendManager.reSendGroupMsgForCreated();
                } else {
                    reSendGroupMessageInList(threadId, dwGroupId);
                }

                if (ResendManager.getGroupAddMemberList().size() != 0) {
                    reAddGroupMemberInList(threadId, dwGroupId);
                }

                // Each parked change is replayed only when its map holds anything, and each re*
                // method acts only on this thread's entry.
                if (mReUpdateServerTopic.size() != 0) {
                    reUpdateServerTopic(threadId, dwGroupId);
                }

                if (mReModifyDispName.size() != 0) {
                    reModifyDispName(threadId, dwGroupId);
                }

                if (mReTransferRight.size() != 0) {
                    reTransferGrpRight(threadId, dwGroupId);
                }

                // Removal lists are checked on every call, under both schemes.
                reRemoveGroupMemberInList(threadId);
            } else {
                reSendGroupMessageInList(threadId, dwGroupId);
                reAddGroupMemberInList(threadId, dwGroupId);
                reRemoveGroupMemberInList(threadId);
            }

            if (info.getStatus() != 1) {
                MessageTable.getInstance().markChatGroupStatusAsReady(threadId);
                info.setStatus(1);
            }

            for (ChatManagerEventListener listener : mChatManagerListeners) {
                listener.onChatGroupCreated(info.getName(), info.getGlobalGroupId());
            }
            logger.debug("onGroupChatCreated: dwGroupId=" + dwGroupId + " function end ok");
        }
    }

    /**
     * Group creation failed for a thread. Pending resends, queued messages and the add-list are
     * dropped, sending outbox messages fail, and deletion is reported. Listeners also hear of a
     * re-create error when anything was queued for the group.
     */
    @Override
    public void onGroupChatCreatedError(long threadId) {
        logger.debug("onGroupChatCreatedError: threadId = " + threadId);
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (entry == null) {
            logger.debug("onGroupChatCreatedError: threadId = " + threadId + " Entry is null");
            return;
        }
        ResendManager.removeGroupMsgFromList(threadId);
        boolean bReCreatedError = false;

        GroupMessageList msgList = removeGroupMessageList(threadId);
        if (msgList != null) {
            bReCreatedError = true;
        }

        GroupMessageList memberList = (GroupMessageList) ResendManager.getGroupAddMemberList().remove(threadId);
        if (memberList != null) {
            bReCreatedError = true;
        }

        MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(threadId);

        for (ChatManagerEventListener listener : mChatManagerListeners) {
            if (bReCreatedError) {
                listener.onChatGroupReCreatedError(entry.getName(), entry.getGlobalGroupId());
            }
            listener.onChatGroupDeleted(entry.getName(), entry.getGlobalGroupId(), false, 1);
        }
    }

    /**
     * Like onGroupChatCreatedError, but it starts from an entry and reports only the re-create
     * error, not a deletion.
     */
    public void onGroupChatCreatedFailed(ChatGroupEntry entry) {
        if (entry == null) {
            logger.error("onGroupChatCreatedFailed: entry == null error.");
            return;
        }
        logger.debug("onGroupChatCreatedFailed: threadId = " + entry.getThreadId());
        ResendManager.removeGroupMsgFromList(entry.getThreadId());
        removeGroupMessageList(entry.getThreadId());
        ResendManager.getGroupAddMemberList().remove(entry.getThreadId());
        MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(entry.getThreadId());

        for (ChatManagerEventListener listener : mChatManagerListeners) {
            listener.onChatGroupReCreatedError(entry.getName(), entry.getGlobalGroupId());
        }
    }

    /**
     * The server has ended a session. The entry is found by session, then global id, then
     * conversation id. Codes 25 and 26 end the group as removed, with reasons 2 and 3. Otherwise
     * the resend manager may re-create the group without telling anyone; 24 and 10 fail the
     * re-create; any other non-zero code reports deletion with state false.
     */
    @Override
    public void onGroupChatDeleted(long dwGroupId, long dwCookie, long errCode, String pcGlobalGrpId, String pcConversationId) {
        logger.debug("onGroupChatDeleted: dwGroupId = " + dwGroupId + " errCode = " + errCode);
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        if (entry == null && !TextUtils.isEmpty(pcGlobalGrpId)) {
            entry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
        }
        if (entry == null && !TextUtils.isEmpty(pcConversationId)) {
            entry = MessageTable.getInstance().getChatGroupEntryConversationId(pcConversationId);
        }
        if (entry == null) {
            logger.debug("onGroupChatDeleted: dwGroupId=" + dwGroupId + " Entry is null");
        } else {
            long threadId = entry.getThreadId();
            boolean bReCreatedError = false;

            GroupMessageList msgList = removeGroupMessageList(threadId);
            if (msgList != null) {
                bReCreatedError = true;
            }

            if (entry.getStatus() != 3) {
                String globalId = entry.getGlobalGroupId();
                if ((globalId == null) || ("".equals(globalId))) {
                    boolean read = isActiveGroup(entry.getName());
                    MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
                    MessageTable.getInstance().addGroupEndTextGroupMessage(threadId, read);
                }
            }

            // Removed before any re-create is tried, so the group has no live session from here
            // on.
            mGroupSessionMap.remove(dwGroupId);
            onGroupChatRemoveSession(String.valueOf(dwGroupId));

            boolean state = true;
            int reason = 1;

            // Removal codes never report a re-create error, even when messages were queued.
            if ((25 == errCode) || (26 == errCode)) {
                boolean read = isActiveGroup(entry.getName());
                MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
                MessageTable.getInstance().addGroupRemovedTextGroupMessage(threadId, read);
                bReCreatedError = false;
                if (25 == errCode) {
                    reason = 2;
                } else if (26 == errCode){
                    reason = 3;
                }
            } else if (mResendManager.reCreateGroup(threadId)) {
                // When the resend manager takes on the re-create, the entry waits in its map, no
                // listener is told, and the outbox is left as it is.
                ResendManager.getGroupWaitCreateMap().put(threadId, entry);
                logger.debug("onGroupChatDeleted: resend reCreate group = " + dwGroupId + ", threadId = " + threadId);
                return;
            } else {
                // The auto re-create map is created here if missing, and code 23 adds the entry to
                // it.
                if (ResendManager.mGroupAutoReCreate == null) {
                    ResendManager.mGroupAutoReCreate = new ConcurrentHashMap<Long, ChatGroupEntry>();
                }
                if (23 == errCode) {
                    if (ResendManager.mGroupAutoReCreate != null) {
                        ResendManager.mGroupAutoReCreate.put(entry.getThreadId(), entry);
                    }
                }

                // Codes 24 and 10 hand off to onGroupChatCreatedFailed, which reports a re-create
                // error but no deletion, and skip the cleanup below.
                if ((24 == errCode) || (10 == errCode)) {
                    onGroupChatCreatedFailed(entry);
                    return;
                }

                // Code 0 reports deletion with state true.
                if (0 != errCode) {
                    state = false;
                }
            }

            MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(threadId);

            for (ChatManagerEventListener listener : mChatManagerListeners) {
                if (bReCreatedError) {
                    listener.onChatGroupReCreatedError(entry.getName(), entry.getGlobalGroupId());
                }
                listener.onChatGroupDeleted(entry.getName(), entry.getGlobalGroupId(), state, reason);
            }

            logger.debug("sa_GroupCreate Failed or Deleted: dwGroupId = " + dwGroupId + " globalGroupId = " + entry.getGlobalGroupId());
            // The thread's pending add-list is dropped last.
            ResendManager.getGroupAddMemberList().remove(threadId);
        }
    }

    /**
     * Drops the pending session id, participant list id and URI stored under the given group id
     * string. Name and conversation id entries are left in place.
     */
    public void onGroupChatRemoveSession(String dwGroupId) {
        if (null != mChatSCSessId && mChatSCSessId.containsKey(dwGroupId)) {
            mChatSCSessId.remove(dwGroupId);
        }

        if (null != mChatSCPartListId && mChatSCPartListId.containsKey(dwGroupId)) {
            mChatSCPartListId.remove(dwGroupId);
        }

        if (null != mChatUri && mChatUri.containsKey(dwGroupId)) {
            mChatUri.remove(dwGroupId);
        }
    }

    /**
     * Removes invite data stored under the session id's decimal string, then broadcasts the cancel
     * by global id.
     */
    @Override
    public void onGroupChatCanceled(long dwGroupId, String pcGlobalGrpId) {
        onGroupChatRemoveSession(String.valueOf(dwGroupId));
        onGroupChatCanceled(pcGlobalGrpId);
    }

    /**
     * Broadcasts a group-cancel event carrying a conversation object with only the global id and
     * the current time set.
     */
    public void onGroupChatCanceled(String pcGlobalGrpId) {
        logger.debug("onGroupChatCanceled  sendBroadcast pcGlobalGrpId:" + pcGlobalGrpId);
        GroupConversation groupConv = new GroupConversation();
        groupConv.setGlobalGroupId(pcGlobalGrpId);
        groupConv.setTime(System.currentTimeMillis());

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CANCELED");
        intent.putExtra("conversion", groupConv);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * A session for a group was set up through an invite. A known group, found by global id,
     * conversation id or chat URI, gets the new SC group id and server ids, becomes live, merges
     * the participant list and invites members held back by groupInviteAccept. An unknown group
     * becomes a new local group with a generated name, stores its participants, becomes live and
     * is marked ready.
     */
    @Override
    public void onGroupChatInvited(long dwGroupId, String pcSubject, String pcGlobalGrpId, String pcChatUri, String conversationId, String pcContId, String pcReplyToContId) {
        logger.debug("onGroupChatInvited: groupId = " + dwGroupId + " topic = " + pcSubject + " globalGroupId = " + pcGlobalGrpId + " chatUri = " + pcChatUri + " conversationId = " + conversationId);

        // A one-element array lets updateGroupPartpLstMember hand back a note id through it.
        long[] messageId = new long[1];
        messageId[0] = 0;
        if (!TextUtils.isEmpty(pcGlobalGrpId)) {
            // this is group invite
            ChatGroupEntry globalEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
            if (globalEntry == null) {
                globalEntry = MessageTable.getInstance().getChatGroupEntryConversationId(conversationId);
            }
            if (globalEntry == null) {
                globalEntry = MessageTable.getInstance().getChatGroupEntryChatUri(pcChatUri);
            }
            if (globalEntry != null) {
                long threadId = globalEntry.getThreadId();
                String groupName = globalEntry.getName();
                MessageTable.getInstance().saveScGroupId(threadId, dwGroupId);
                // update server subject
                if (TextUtils.isEmpty(globalEntry.getServerSubject())) {
                    MessageTable.getInstance().updateServerGroupSubject(threadId, pcSubject);
                }
                // update subject
                if (TextUtils.isEmpty(globalEntry.getSubject())) {
                    MessageTable.getInstance().updateGroupSubject(threadId, pcSubject);
                }
                //save chat uri
                MessageTable.getInstance().saveGroupChatUri(threadId, pcChatUri);
                MessageTable.getInstance().saveGroupContributionId(threadId, pcContId);
                if (!TextUtils.isEmpty(conversationId)) {
                    MessageTable.getInstance().saveGroupConversationId(threadId, conversationId);
                }
                MessageTable.getInstance().saveGroupReplyToContributionId(threadId, pcReplyToContId);

                mGroupSessionMap.put(dwGroupId, globalEntry);

                long partpLstId = SciIm.imGetPartpLstIdS(dwGroupId);
                if (0 < partpLstId) {
                    // State -1 matches none of the full, partial or deleted states, so stored
                    // members missing from the list are kept.
                    updateGroupPartpLstMember(globalEntry, partpLstId, -1, messageId);
                }

                // Old scheme only: queued messages and parked removals are sent on the new
                // session.
                if (!bNewGroup) {
                    reSendGroupMessageInList(threadId, dwGroupId);
                    reRemoveGroupMemberInList(threadId);
                }
                logger.debug("null != globalEntry onGroupChatInvited:dwGroupId = " + dwGroupId + " groupName=" + groupName);
                for (ChatManagerEventListener listener : mChatManagerListeners) {
                    listener.onChatGroupInvited(groupName, pcGlobalGrpId);
                }
                // Add group participants
                if (groupMembersArray != null && groupMembersArray.length > 0) {
                    // Members held back by compareGroupPartpLstMember are invited once, and the
                    // array is cleared afterwards even when offline.
                    logger.debug("onGroupChatInvited:groupMembersArray.length=" + groupMembersArray.length);
                    if (getNetAndImsStatus()) {
                        mMessagingProcesser.addGroupChatMember(threadId, globalEntry.getScGroupId(), groupMembersArray);
                    }
                    groupMembersArray = null;
                }
                if (globalEntry.getStatus() != 1) {
                    MessageTable.getInstance().markChatGroupStatusAsReady(threadId);
                    globalEntry.setStatus(1);
                }
                return;
            } else {
                logger.debug("onGroupChatInvited:dwGroupId = " + dwGroupId + " pcGlobalGrpId=" + pcGlobalGrpId);
            }
        }

        // not found - here is a ad-hoc group invitation.
        String groupName = MessageTable.getInstance().generateGroupName();

        // The new row's own id becomes the thread id.
        long entryId = MessageTable.getInstance().addIncomingChatGroupEntry(0, dwGroupId, groupName, pcGlobalGrpId, pcChatUri, pcSubject, System.currentTimeMillis(), conversationId, pcContId, pcReplyToContId);
        long thread_id = entryId;

        if (!MessageTable.getInstance().resetGroupThreadId(entryId, thread_id)) {
            logger.debug(" onGroupChatInvited fail to set threadid:" + thread_id);
            return;
        }

        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByThreadId(thread_id);

        if (entry == null) {
            logger.debug("onGroupChatInvited: canot get entry");
            return;
        }

        long partpLstId = SciIm.imGetPartpLstIdS(dwGroupId);
        // Under the new scheme, participants are stored with status 1 and an enter note. Under the
        // old scheme an invite note is written, and an empty invite note when the list is empty or
        // absent.
        if (bNewGroup) {
            addGroupPartpLstMember(entry, partpLstId, 1, true);
        } else if (0 < partpLstId) {
            if (!addGroupPartpLstMember(entry, partpLstId, 1, true)) {
                MessageTable.getInstance().addGroupInviteTextGroupMessage(thread_id, "", false);
            }
        } else {
            MessageTable.getInstance().addGroupInviteTextGroupMessage(thread_id, "", false);
        }

        mGroupSessionMap.put(dwGroupId, entry);

        if (entry.getStatus() != 1) {
            MessageTable.getInstance().markChatGroupStatusAsReady(thread_id);
            entry.setStatus(1);
        }

        for (ChatManagerEventListener listener : mChatManagerListeners) {
            listener.onChatGroupInvited(groupName, pcGlobalGrpId);
        }
        LogApi.d("IM_ChatManager","onGroupChatInvited:end");
    }

    /**
     * The participant list of a live session has changed. When updateGroupPartpLstMember reports a
     * change, groups saved to contacts broadcast a contact change, and listeners receive the id of
     * the last note written, or 0.
     */
    @Override
    public void onGroupChatUpdate(long dwGroupId, long dwCookie, long dwPartpLstIdS, int grpConfState) {
        logger.debug("onGroupChatUpdate: dwGroupId = " + dwGroupId + " dwPartpLstIdS = " + dwPartpLstIdS);

        ChatGroupEntry info = mGroupSessionMap.get(dwGroupId);
        if (info == null) {
            logger.debug("onGroupChatUpdate: dwGroupId=" + dwGroupId + " Entry is null");
            return;
        }

        long[] messageId = new long[1];
        messageId[0] = 0;
        if (0 < dwPartpLstIdS) {
            String groupName = info.getName();
            if (updateGroupPartpLstMember(info, dwPartpLstIdS, grpConfState, messageId)) {
                logger.debug("onGroupChatUpdate: groupName = " + groupName);
                if (info.getIsSavedToContact() == 1) {
                    Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
                }
                for (ChatManagerEventListener listener : mChatManagerListeners) {
                    listener.onChatGroupMemberUpdate(groupName, messageId[0]);
                }
            }
        }
    }

    /**
     * Applies a server subject change to the table and the live entry, writes a note and tells
     * listeners. The same subject arriving again does nothing, and the local subject is left
     * alone.
     */
    @Override
    public void onGroupChatSubjectChange(long dwGroupId, String pcSubject) {
        ChatGroupEntry info = mGroupSessionMap.get(dwGroupId);
        if (info == null) {
            logger.debug("onGroupChatUpdate: dwGroupId=" + dwGroupId + " Entry is null");
            return;
        }
        logger.debug("onGroupChatSubjectChange: dwGroupId = " + dwGroupId + ", groupName = " + info.getName() + ", new pcSubject = " + pcSubject + ", old Subject in db = " + info.getServerSubject());

        String groupName = info.getName();
        // only act when the server subject differs from the new one
        if (!TextUtils.equals(info.getServerSubject(), pcSubject)) {
            logger.debug("onGroupChatUpdate the old subject not null and not equals new subject");
            MessageTable.getInstance().updateServerGroupSubject(info.getThreadId(), pcSubject);
            info.setServerSubject(pcSubject);
            if (info.getIsSavedToContact() == 1) {
                Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
            }

            for (ChatManagerEventListener listener : mChatManagerListeners) {
                listener.onChatGroupSubjectChange(groupName, pcSubject);
            }

            MessageTable.getInstance().addSubjectChangeTextGroupMessage(info.getThreadId(), info.getChairMan(), pcSubject);
        }
        logger.debug("onGroupChatUpdate the old subject is null or equals new subject");
    }

    @Override
    public void onGroupChatPartpAddOk(long dwGroupId, long dwCookie, long dwPartpLstId) {
        logger.debug("onGroupChatPartpAddOk: dwGroupId = " + dwGroupId
                + " dwPartpLstId = " + dwPartpLstId);
        ChatGroupEntry info = mGroupSessionMap.get(dwGroupId);
        if (null == info) {
            logger.debug("onGroupChatPartpAddOk: dwGroupId=" + dwGroupId + " Entry is null");
            return;
        }

        String groupName = info.getName();
        logger.debug("onGroupChatPartpAddOk: groupName = " + groupName);

        for (ChatManagerEventListener listener : mChatManagerListeners) {
        }
    }

    /**
     * Tells listeners that adding pcUri failed.
     */
    @Override
    public void onGroupChatPartpAddFailed(long dwGroupId, long dwCookie, String pcUri,
            long dwStatCode) {
        logger.debug("onGroupChatPartpAddFailed: dwGroupId = " + dwGroupId
                + " pcUri = " + pcUri
                + " dwStatCode = " + dwStatCode);
        ChatGroupEntry info = mGroupSessionMap.get(dwGroupId);
        if (null == info) {
            logger.debug("onGroupChatPartpAddFailed: dwGroupId=" + dwGroupId + " Entry is null");
            return;
        }

        String groupName = info.getName();
        logger.debug("onGroupChatPartpAddOk: groupName = " + groupName);

        for (ChatManagerEventListener listener : mChatManagerListeners) {
            listener.onChatGroupMemberAdded(groupName, pcUri, false);
        }
    }

    @Override
    public void onGroupChatPartpRemoveOk(long dwGroupId, long dwCookie, long dwPartpLstId) {
        logger.debug("onGroupChatPartpRemoveOk: dwGroupId = " + dwGroupId
                + " dwPartpLstId = " + dwPartpLstId);
        ChatGroupEntry info = mGroupSessionMap.get(dwGroupId);
        if (null == info) {
            logger.debug("onGroupChatPartpRemoveOk: dwGroupId=" + dwGroupId + " Entry is null");
            return;
        }
        String groupName = info.getName();
        logger.debug("onGroupChatPartpRemoveOk: groupName = " + groupName);

        for (ChatManagerEventListener listener : mChatManagerListeners) {
        }
    }

    /**
     * Tells listeners that removing pcUri failed.
     */
    @Override
    public void onGroupChatPartpRemoveFailed(long dwGroupId, long dwCookie, String pcUri,
            long dwStatCode) {
        logger.debug("onGroupChatPartpRemoveFailed: dwGroupId = " + dwGroupId
                + " pcUri = " + pcUri
                + " dwStatCode = " + dwStatCode);
        ChatGroupEntry info = mGroupSessionMap.get(dwGroupId);
        if (null == info) {
            logger.debug("onGroupChatPartpRemoveFailed: dwGroupId=" + dwGroupId + " Entry is null");
            return;
        }
        String groupName = info.getName();
        logger.debug("onGroupChatPartpRemoveFailed: groupName = " + groupName);

        for (ChatManagerEventListener listener : mChatManagerListeners) {
            listener.onChatGroupMemberDeleted(groupName, pcUri, false);
        }
    }

    @Override
    public void onGroupChatPartpEnter(long dwGroupId, long dwCookie, String pcName, String pcNum) {
        logger.debug("onGroupChatPartpEnter: dwGroupId = " + dwGroupId);
    }

    @Override
    public void onGroupChatPartpLeave(long dwGroupId, long dwCookie, String pcName, String pcNum) {
        logger.debug("onGroupChatPartpLeave: dwGroupId = " + dwGroupId);
    }

    /**
     * The server accepted a group message. Its resend entry is dropped, it is marked status 1, and
     * it is broadcast and passed to analysis.
     */
    @Override
    public void onGroupChatSendMsgOk(long dwMsgId) {
        GroupMessageEntry entry = GroupMessageTable.getGroupMessageByMsgId(mContext, dwMsgId);
        if ((entry != null) && (mResendManager != null)) {
            ResendManager.removeFromResendList(entry.getGlobalMsgId());
        }

        MessageTable.getInstance().markGroupMessageStatus(dwMsgId, 1);
        broadCastMessageStatusChangeEvent(dwMsgId, 2);
        Message msg = MessageTable.getInstance().getMessageByMessageId(dwMsgId, 2);
        MessagingApi.ananlysis(msg);
    }

    /**
     * When the thread has no queue, the resend manager may retry the message, and a retry ends
     * handling here. When the thread has a queue, no retry is attempted. Without a retry, the
     * message is marked status 4 and broadcast.
     */
    @Override
    public void onGroupChatSendMsgFailed(long dwMsgId) {
        logger.debug("onGroupChatSendMsgFailed: dwMsgId = " + dwMsgId);
        logger.debug("sa_ImSendGroupMsgFailed: msgId = " + dwMsgId);
        GroupMessageEntry entry = GroupMessageTable.getGroupMessageByMsgId(mContext, dwMsgId);
        if (null == entry) {
            logger.error("onGroupChatSendMsgFailed: groupMessage is null");
            return;
        }

        long threadId = entry.getThreadId();
        logger.debug("onGroupChatSendMsgFailed: threadId = " + threadId);

        GroupMessageList curGroupMessageList = mGroupMessageList.get(threadId);
        boolean reSend = true;
        if (curGroupMessageList == null) {
            if (mResendManager != null) {
                reSend = ResendManager.retrySend(entry.getGlobalMsgId(), 1, 2);
                if (reSend) {
                    return;
                }
            }
        } else {
            logger.debug("mGroupMessageList not null,no try reSend " + "text or location");
        }

        MessageTable.getInstance().markGroupMessageStatus(dwMsgId, 4);
        broadCastMessageStatusChangeEvent(dwMsgId, 2);
        Message msg = MessageTable.getInstance().getMessageByMessageId(dwMsgId, 2);
        MessagingApi.ananlysis(msg);
    }

    @Override
    public void onGroupChatSendFtHttpMsg(long dwShareId,
            String pcGlobalGrpId, String pcGlobalMsgId, String pcMsg) {
        logger.debug("onGroupChatSendFtHttpMsg pcGlobalGrpId = " + pcGlobalGrpId
                + " pcGlobalMsgId = " + pcGlobalMsgId
                + " dwShareId = " + dwShareId);

        // With no file-transfer entry, the share id also serves as the message id. Note that
        // sendGroupTextMessageByEntry below receives the resolved dwMsgId.
        long dwMsgId = dwShareId;

        FileTransferEntry ftEntry = MessageTable.getInstance().getFileTransferEntryByTransferId(
                dwShareId);

        if (ftEntry != null) {
            dwMsgId = ftEntry.getMessageID();
            saveGroupGlobalMsgId(dwMsgId, pcGlobalMsgId);
        }

        logger.debug("onGroupChatSendFtHttpMsg dwMsgId = " + dwMsgId);

        // The file link text is sent as an ordinary group text with service kind 0.
        ChatGroupEntry chatEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(
                pcGlobalGrpId);
        if (chatEntry == null) {
            logger.error("onGroupChatSendFtHttpMsg getChatGroupEntryGlobalGroupId [id: "
                    + pcGlobalGrpId + "] failed.");
        } else {
            sendGroupTextMessageByEntry(chatEntry, dwMsgId, pcMsg, pcGlobalMsgId, 0);
        }
    }

    /**
     * Maps a live session id to its thread, or to 0 when the session is unknown.
     */
    @Override
    public long queryGroupChatThreadId(long dwGroupId) {
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        return (entry != null) ? entry.getThreadId() : 0;
    }

    /**
     * Stores every participant in an SDK participant list, except the owner, as a group member
     * with the given status. It then writes one note naming them: an enter note under the new
     * scheme, and an invite or enter note under the old one. Returns false only when the list is
     * empty.
     */
    private boolean addGroupPartpLstMember(ChatGroupEntry entry, long partpLstId,
            int status, boolean bWithInvite) {
        long threadId = entry.getThreadId();

        String groupName = entry.getName();
        boolean read = isActiveGroup(groupName);

        String myAddress = entry.getOwnerAddr();
        if (myAddress == null) {
            myAddress = "";
        }

        int lstSize = SciPartp.lstGetSize(partpLstId);
        if (lstSize <= 0) {
            return false;
        }

        String memberAddress = "";
        // Each participant fills four slots. Slot 1 is the member URI and slot 3 its role;
        // updateGroupPartpLstMember also reads slot 0 as the display name and slot 2 as the
        // status.
        String[] sA = new String[4];

        for (int index = 0; index < lstSize; index++) {
            SciPartp.lstGetPartp(partpLstId, index, sA);
            String userNum = SciCfg.getUriUserPart(sA[1]);
            int partpRole = ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(sA[3]));

            // The owner is skipped by URI comparison, so the user is never stored as a member of
            // their own group.
            if (SysApi.PhoneUtils.compareUri(myAddress, userNum)) {
                continue;

            }

            if ("".equals(memberAddress)) {
                memberAddress = userNum;
            } else {
                memberAddress = memberAddress + "," + userNum;
            }

            MessageTable.getInstance().addGroupChatMember(threadId, null, userNum, status, partpRole);

        }

        if (bNewGroup) {
            if (!"".equals(memberAddress)) {
                MessageTable.getInstance().addMemberEnterTextGroupMessage(threadId,
                        memberAddress, read);
            }
        } else {
            if (!"".equals(memberAddress)) {
                if (bWithInvite) {
                    MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId,
                            memberAddress, read);
                } else {
                    MessageTable.getInstance().addMemberEnterTextGroupMessage(threadId,
                            memberAddress, read);
                }
                logger.debug("addGroupPartpLstMember groupname"
                        + groupName + " enter member:" + memberAddress);
            } else {
                if (bWithInvite) {
                    MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, "", read);
                }
                logger.debug("addGroupPartpLstMember groupname"
                        + groupName + " no member");
            }
        }

        return true;
    }

    /**
     * Reconciles a participant list with the stored members. Known members are updated, or removed
     * when the list marks them deleted (3) or rejected (6). Unknown members are added. With a full
     * list (state 0), stored members not in it are removed. msgId[0] receives the last note id.
     * Returns true when members were added, changed status, left or were rejected.
     */
    private boolean updateGroupPartpLstMember(ChatGroupEntry entry, long partpLstId,
            int grpConfState, long[] msgId) {
        logger.debug("sa_ImGroupUpdate: globalGroupId = " + entry.getGlobalGroupId()
                + "chatUri = " + entry.getChatUri()
                + "membetcount = " + entry.getMemberCount()
                + "topic = " + entry.getSubject()
                + "ownerAddr = " + entry.getOwnerAddr());

        if (grpConfState == 1) {
            logger.debug("conference state is partial");
        } else if (grpConfState == 0) {
            logger.debug("conference state is full");
        } else if (grpConfState == 2) {
            logger.debug("conference state is deleled");
        }

        boolean bChange = false;

        String groupName = entry.getName();
        boolean read = isActiveGroup(groupName);
        long threadId = entry.getThreadId();

        String myAddress = entry.getOwnerAddr();
        if (myAddress == null) {
            myAddress = "";
        }

        int lstSize = SciPartp.lstGetSize(partpLstId);
        if (lstSize <= 0) {
            return false;
        }

        String userNum = null;
        String partpDispName = null;
        String addMember = "";
        String statusChangedMember = "";
        String delMember = "";
        String rejectedMember = "";

        int status = 0;
        int partpRole = 0;
        String[] sA = new String[4];

        HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance()
                .getGroupMemberHashByThreadId(threadId);
        // An empty member table means the group is being filled for the first time. Enter notes
        // are then skipped unless bMemberEnterInfoEnable is set.
        boolean bNotFirstCeated = true;
        if (memberHash.size() == 0) {
            bNotFirstCeated = false;
        }

        boolean bPartpRoleChanged = false;
        boolean bPartpDispNameChanged = false;
        List<PeerInfo> partpRoleChgList = new ArrayList<PeerInfo>();
        List<PeerInfo> partpDispChgList = new ArrayList<PeerInfo>();
        List<Long> rmvPartpIdList = new ArrayList<Long>();

        logger.debug("updateGroupPartpLstMember (include me) lstSize = " + lstSize);
        for (int index = 0; index < lstSize; index++) {
            long dwPartpId = SciPartp.lstGetPartp(partpLstId, index, sA);
            if (!TextUtils.isEmpty(sA[0])) {
                partpDispName = SciCfg.getUriUserPart(sA[0]);
            } else {
                partpDispName = "";
                logger.debug("onGroupChatPartpInfoChange partpDispName == null");
            }
            if (!TextUtils.isEmpty(sA[1])) {
                // A participant without a URI is skipped.
                userNum = SciCfg.getUriUserPart(sA[1]);
            } else {
                logger.debug("updateGroupPartpLstMember userNum == null");
                continue;
            }

            // status and partpRole are declared outside the loop, so a participant whose slot is
            // empty inherits the previous participant's value.
            if (!TextUtils.isEmpty(sA[2])) {
                status = ChatMemberTable.convertMTCStatusToSAStatus(Integer.parseInt(sA[2]));
            }

            if (!TextUtils.isEmpty(sA[3])) {
                partpRole = ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(sA[3]));
            }

            // A chairman whose URI differs from the conversation's current chairman records a role
            // change. The table's chairman is updated either way.
            if (partpRole == 2) {//chairman
                GroupConversation grpConv = GroupConversation.getConversationByGroupId(groupName);
                if (grpConv != null) {
                    String oldChairman = grpConv.getChairMan();
                    if (!TextUtils.isEmpty(oldChairman) && !SysApi.PhoneUtils.compareUri(oldChairman, userNum)) {
                        logger.debug("onGroupChatPartpInfoChange oldChairman = " + oldChairman + " newChairman = " + userNum);
                        bPartpRoleChanged = true;
                        PeerInfo partpInfo = new PeerInfo(null, userNum);
                        partpRoleChgList.add(partpInfo);
                    }
                    MessageTable.getInstance().updateChatGroupChairMan(entry.getThreadId(), userNum);
                }
            }

            logger.debug("updateGroupPartpLstMember number = " + userNum
                    + ",SDK status:" + sA[2] + ",SA status:" + status
                    + " role:" + partpRole + " displayname:" + partpDispName);

            // The owner's own entry only updates the user's display name in the group.
            if (SysApi.PhoneUtils.compareUri(myAddress, userNum)) {
                if (!TextUtils.isEmpty(partpDispName)) {
                    MessageTable.getInstance().udpateChatGroupMyDispName(
                            entry.getThreadId(), partpDispName);
                }
                continue;
            }

            // Members are keyed in getOnlyUri form. Each match is removed from memberHash, so what
            // remains afterwards are the stored members that this list lacks.
            String address = SysApi.PhoneUtils.getOnlyUri(userNum);
            logger.debug("updateGroupPartpLstMember userNum = " + userNum
                    + " getOnlyUri address = " + address);

            if (memberHash.containsKey(address)) {
                ChatMemberEntry member = memberHash.remove(address);
                if (member == null) {
                    logger.debug("updateGroupPartpLstMember member is null for memberHash");
                    continue;
                }
                if (status == 3) {
                    logger.debug("updateGroupChatMemberStatus status == deleted containsKey userNum = "
                            + userNum + " dbStauts = " + member.getStatus());
                    if (member.getStatus() != 0) {
                        if (MessageTable.getInstance().removeGroupChatMember(threadId,
                                member.getRecordId())) {
                            if ("".equals(delMember)) {
                                delMember = member.getRcsUri();
                            } else {
                                delMember = delMember + "," + member.getRcsUri();
                            }
                            // The SDK ids of removed members are collected and taken out of the
                            // SDK list after the loop.
                            rmvPartpIdList.add(dwPartpId);
                        }
                    }
                } else if (status == 6) {
                    logger.debug("updateGroupChatMemberStatus status == rejected containsKey userNum = "
                            + userNum + " dbStauts = " + member.getStatus());
                    if (MessageTable.getInstance().removeGroupChatMember(threadId,
                            member.getRecordId())) {
                        if ("".equals(rejectedMember)) {
                            rejectedMember = member.getRcsUri();
                        } else {
                            rejectedMember = rejectedMember + "," + member.getRcsUri();
                        }
                        rmvPartpIdList.add(dwPartpId);
                    }
                } else {
                    if (status != member.getStatus()) {
                        logger.debug("updateGroupChatMemberStatus userNum = " + userNum);
                        MessageTable.getInstance().updateGroupChatMemberStatus(
                                member.getRecordId(), status);
                        if ("".equals(statusChangedMember)) {
                            statusChangedMember = userNum;
                        } else {
                            statusChangedMember = statusChangedMember + "," + userNum;
                        }
                    }
                    if (partpRole != member.getRole()) {
                        logger.debug("userNum = " + userNum + " partpRole = " + partpRole);
                        MessageTable.getInstance().updateGroupChatMemberRole(
                                member.getRecordId(), partpRole);
                    }
                    if (!TextUtils.isEmpty(partpDispName)
                            && !TextUtils.equals(partpDispName, member.getNickName())) {
                        logger.debug("onGroupChatPartpInfoChange partpDispName = "
                                + partpDispName + " oldDispName = " + member.getNickName()
                                + " userNum = " + userNum);
                        bPartpDispNameChanged = true;
                        PeerInfo partpInfo = new PeerInfo(partpDispName, userNum);
                        partpDispChgList.add(partpInfo);

                        logger.debug("userNum = " + userNum + " partpDispName = " + partpDispName);
                        MessageTable.getInstance().udpateChatMemberDisplayName(
                                member.getRecordId(), partpDispName);
                    }
                }
            } else {
                // An unknown member that is marked deleted or rejected is not added.
                if ((status == 3) || (status == 6)) {
                    continue;
                }
                logger.debug("addGroupChatMember status != deleted userNum = " + userNum);
                // A second lookup by the raw address skips members already stored under that form.
                String lstMemberId = GroupMessageTable.getGroupMemberbyAddress(threadId, userNum);
                if (!TextUtils.isEmpty(lstMemberId))//in list already
                    continue;

                if ("".equals(addMember)) {
                    addMember = userNum;
                } else {
                    addMember = addMember + "," + userNum;
                }

                MessageTable.getInstance().addGroupChatMember(threadId, null, userNum, status, partpRole);
            }
        }

        int rmvListSize = rmvPartpIdList.size();
        for (int i = 0; i < rmvListSize; i++) {
            SciPartp.lstRmvPartp(partpLstId, rmvPartpIdList.get(i));
        }

        if (!"".equals(addMember)) {
            logger.debug("updateGroupPartpLstMember bNotFirstCeated = " + bNotFirstCeated
                    + " bMemberEnterInfoEnable = " + bMemberEnterInfoEnable);
            if (bNotFirstCeated || bMemberEnterInfoEnable) {
                msgId[0] = MessageTable.getInstance().addMemberEnterTextGroupMessage(threadId,
                        addMember, read);
                logger.debug("updateGroupPartpLstMember groupname"
                        + groupName + " enter member:" + addMember);
            }
            bChange = true;
        }

        if (!"".equals(statusChangedMember)) {
            logger.debug("updateGroupPartpLstMember groupname"
                    + groupName + " member status changed:" + statusChangedMember);
            bChange = true;
        }

        // Full state: every stored member not seen in the list is removed and included in the
        // leave note.
        if (grpConfState == 0) {
            logger.debug("conference state is full, size = " + memberHash.entrySet().size());
            Map.Entry<String, ChatMemberEntry> tempMember = null;
            Iterator<Map.Entry<String, ChatMemberEntry>> memberIterator = memberHash.entrySet()
                    .iterator();
            while (memberIterator.hasNext()) {
                tempMember = memberIterator.next();
                ChatMemberEntry member = tempMember.getValue();
                if (member == null) {
                    logger.debug("updateGroupPartpLstMember member is null");
                    continue;
                }

                logger.debug("conference state is full,delete DB address = " + member.getRcsUri());
                if (MessageTable.getInstance().removeGroupChatMember(
                        threadId, member.getRecordId())) {
                    if ("".equals(delMember)) {
                        delMember = member.getRcsUri();
                    } else {
                        delMember = delMember + "," + member.getRcsUri();
                    }
                }
            }
        }

        if (!"".equals(delMember)) {
            // A leave note overwrites msgId[0], so when both enter and leave notes are written,
            // the leave note's id is returned.
            msgId[0] = MessageTable.getInstance().addMemberLeaveTextGroupMessage(threadId,
                    delMember, read);
            logger.debug("updateGroupPartpLstMember groupname "
                    + groupName + " leave member:" + delMember);
            bChange = true;
        }

        if (!"".equals(rejectedMember)) {
            MessageTable.getInstance().addMemberRejectTextGroupMessage(threadId,
                    rejectedMember, read);
            logger.debug("updateGroupPartpLstMember groupname "
                    + groupName + " rejected member:" + rejectedMember);
            bChange = true;
        }

        if (bPartpRoleChanged == true) {
            // Only the first role change is used for the transfer note, and the note also needs
            // filter 23.
            String newChairman = partpRoleChgList.get(0).getNumber();
            if (true == getMsgTypeFilter(23)) {
                if (!TextUtils.isEmpty(newChairman)) {
                    MessageTable.getInstance().addGroupTransferRightGroupMessage(threadId,
                            newChairman);
                }
            }

            for (ChatManagerEventListener listener : mChatManagerListeners) {
                listener.onChatGroupPartpInfoChange(groupName, 1, partpRoleChgList);
            }
        }

        if (bPartpDispNameChanged == true) {
            for (ChatManagerEventListener listener : mChatManagerListeners) {
                listener.onChatGroupPartpInfoChange(groupName, 2, partpDispChgList);
            }
        }
        return bChange;
    }

    /**
     * Sends every queued text for the thread over the new session dwGroupId with its stored
     * service kind, then drops the queue. Returns false when nothing was queued. Offline, the
     * queue is dropped without anything being sent.
     */
    private boolean reSendGroupMessageInList(long threadId, long dwGroupId) {
           GroupMessageList msgList = mGroupMessageList.get(threadId);
          if (msgList == null) {
               return false;
           }
               List<GroupMessageList.GroupMessageBody> msg = msgList.getMessageList();
               if (msg != null && msg.size() > 0) {
                   for (GroupMessageList.GroupMessageBody body : msg) {
                       if (1L != body.getMsgType()) {
                           Message groupmsg = MessageTable.queryGroupMessageExtParambyMsgId(body.getMsgId());
                           logger.debug("reSendGroupMessageInList: resend msgId=" + body.getMsgId() + " serviceKind="
                                   + groupmsg.serviceKind);
                           if (getNetAndImsStatus()) {
                               mMessagingProcesser.sendGroupTextMessage(body.getMsgId(), dwGroupId, body.getText(),
                                       body.getGlobalMsgId(), groupmsg.serviceKind);
                           }
                       }
                   }
               }
           msgList.removeAllMessage();
           removeGroupMessageList(threadId);
           return true;
    }

     private boolean reSendGroupMessageInListExt(long threadId, long dwGroupId) {
           GroupMessageList msgList = mGroupMessageList.get(threadId);

           if (msgList != null) {
               List<GroupMessageList.GroupMessageBody> msg = msgList.getMessageList();
               if (msg != null && msg.size() > 0) {
                   for (GroupMessageList.GroupMessageBody body : msg) {
                       if (1L != body.getMsgType()) {
                           logger.debug("reSendGroupMessageInList: resend msgId=" + body.getMsgId());
                           if (getNetAndImsStatus()) {
                           }
                       }
                   }
               }
               msgList.removeAllMessage();
               removeGroupMessageList(threadId);
               return true;
           }
           return false;
    }

    /**
     * Sends each queued comma-joined member string from the ResendManager add-list as one add
     * request, then drops the list. Offline, the list is dropped without being sent.
     */
    private boolean reAddGroupMemberInList(long threadId, long dwGroupId) {
        GroupMessageList memberList = (GroupMessageList) ResendManager.getGroupAddMemberList().get(threadId);
        if (memberList != null) {
            List<GroupMessageList.GroupMessageBody> msg = memberList.getMessageList();
            if (msg != null && msg.size() > 0) {
                for (GroupMessageList.GroupMessageBody body : msg) {
                    if (1L == body
                            .getMsgType()) {
                        String memberAddress = body.getText();
                        if (memberAddress != null) {
                            if (getNetAndImsStatus()) {
                                // Example: a queued "111,222" becomes the array {"111", "222"}.
                                mMessagingProcesser.addGroupChatMember(threadId, dwGroupId, memberAddress.split(","));
                            }
                        }
                        logger.debug("reAddGroupMemberInList: readd member=" + memberAddress);
                    }
                }
            }

            memberList.removeAllMessage();
            ResendManager.getGroupAddMemberList().remove(Long.valueOf(threadId));
            return true;
        }

        return false;
    }

    /**
     * Replays a parked subject change on the new session. It updates the live entry, sends the
     * change when online, notifies listeners and writes a note, then clears the parked value. With
     * no live entry, the value stays parked.
     */
    private boolean reUpdateServerTopic(long threadId, long scGroupId) {
        String serverSubject = mReUpdateServerTopic.get(threadId);
        logger.debug("reUpdateServerTopic: threadId=" + threadId + ",serverSubject=" + serverSubject);
        if (serverSubject != null) {
            ChatGroupEntry exsitgroup = mGroupSessionMap.get(scGroupId);
            if (null == exsitgroup) {
                logger.debug("reUpdateServerTopic exsitgroup == null");
                return false;
            }
            logger.debug("reUpdateServerTopic exsitgroup.getName()" + exsitgroup.getName() + "exsitgroup.getChairMan()"
                    + exsitgroup.getChairMan());

            exsitgroup.setServerSubject(serverSubject);
            exsitgroup.setSubject(serverSubject);
            if (1 == exsitgroup.getIsSavedToContact()) {
                Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
            }

            if (getNetAndImsStatus()) {
                mMessagingProcesser.modifySubject(threadId, scGroupId, serverSubject);
            }

            // Notify chat manager listeners
            for (ChatManagerEventListener listener : mChatManagerListeners) {
                listener.onChatGroupSubjectChange(exsitgroup.getName(), serverSubject);
            }
            MessageTable.getInstance().addSubjectChangeTextGroupMessage(threadId, exsitgroup.getChairMan(),
                    serverSubject);
            mReUpdateServerTopic.remove(Long.valueOf(threadId));
            return true;
        }

        return false;
    }

    /**
     * Same replay for the parked display name. An empty name is ignored and left in the map.
     */
    private boolean reModifyDispName(long threadId, long scGroupId) {
        String displayName = mReModifyDispName.get(threadId);
        logger.debug("reModifyDispName: threadId=" + threadId + ",displayName=" + displayName);

        if (!TextUtils.isEmpty(displayName)) {
            ChatGroupEntry exsitgroup = mGroupSessionMap.get(scGroupId);
            if (null == exsitgroup) {
                logger.debug("reModifyDispName exsitgroup == null");

                return false;
            }

            exsitgroup.setMyDispName(displayName);
            if (getNetAndImsStatus()) {
                mMessagingProcesser.modifyMyDispName(threadId, scGroupId, displayName);
            }
            mReModifyDispName.remove(Long.valueOf(threadId));

            return true;
        }

        return false;
    }

    /**
     * Replays a parked chairman transfer. Unlike transferGroupRight, it writes no transfer note.
     */
    private boolean reTransferGrpRight(long threadId, long scGroupId) {
        String nextChairman = mReTransferRight.get(threadId);
        logger.debug("reTransferGrpRight: threadId=" + threadId + ",nextChairman=" + nextChairman);

        if (!TextUtils.isEmpty(nextChairman)) {
            ChatGroupEntry exsitgroup = mGroupSessionMap.get(scGroupId);
            if (null == exsitgroup) {
                logger.debug("reTransferGrpRight exsitgroup == null");
                return false;
            }
            logger.debug("reTransferGrpRight exsitgroup != null");

            exsitgroup.setChairMan(nextChairman);
            if (getNetAndImsStatus()) {
                mMessagingProcesser.transferChairmanRight(threadId, scGroupId, nextChairman);
            }
            mReTransferRight.remove(Long.valueOf(threadId));

            return true;
        }

        return false;
    }

    /**
     * Sends the parked removals for the thread, using the SC group id now stored in the table,
     * then drops them. Returns false when nothing was parked or the thread is unknown; in the
     * second case the removals stay parked.
     */
    private boolean reRemoveGroupMemberInList(long threadId) {
        // reSend all group removed messages
        boolean retDel = false;
        GroupRemoveMemberList removeMemberList = mGroupRemoveMemberList.get(threadId);
        if (removeMemberList != null) {
            ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);

            if (info != null) {
                long scGroupId = info.getScGroupId();

                List<ChatMemberEntry> memberList = removeMemberList.getMemberList();

                if (memberList != null) {
                    logger.debug("reRemoveGroupMemberInList: memberList.size() = " + memberList.size());
                }

                // notify groupchat manager
                if ((memberList != null) && memberList.size() > 0) {
                    String[] membersArray = new String[memberList.size()];
                    int index = 0;
                    for (ChatMemberEntry member : memberList) {
                        logger.debug("reRemoveGroupMemberInList: member.getRcsUri() = " + member.getRcsUri());
                        membersArray[index++] = member.getRcsUri();
                    }

                    if (getNetAndImsStatus()) {
                        mMessagingProcesser.removeGroupChatMember(threadId, scGroupId, membersArray);
                    }
                }
                removeMemberList.removeAllMember();
                mGroupRemoveMemberList.remove(Long.valueOf(threadId));
                retDel = true;
            }
        }
        return retDel;
    }

    /**
     * Stores and announces an incoming single-chat location. The stored body is "[Location]"
     * followed by the location. The location is converted by reverseLocation only when
     * bIsNewVersion is false and the text lacks "&version=1.0".
     */
    @Override
    public void onReceiveLocationMessage(String pcGlobalMsgId, String pcUri, String pcName, String pcLocation,
            String datetime, boolean bNeedDisp) {
        long msg_id = 0;
        long thread_id = 0;
        String senderUri = MessageUtil.getUriUserPart(pcUri);
        String text = "[Location]";
        String content = pcLocation;
        if (this.logger.isActivated()) {
            this.logger.debug("Receive Location MessageEntry: globalMsgId=" + pcGlobalMsgId + ", InSenderUri=" + pcUri
                    + ", pcLocation =" + content + ",senderUri =" + senderUri);
        }
        int end = content.indexOf("&version=1.0");
        if (!(bIsNewVersion || end >= 0)) {
            String[] loc = content.split("&subTitle=");
            if (!TextUtils.isEmpty(loc[0])) {
                content = MessageUtil.reverseLocation(loc[0]);
            } else {
                content = MessageUtil.reverseLocation(pcLocation);
            }
        }
        if (this.logger.isActivated()) {
            this.logger.debug("Receive Location: content=" + content + ", end=" + end + ", bIsNewVersion =" + bIsNewVersion);
        }
        // Unlike incoming text, this path records no conversation, no contact URI mapping and no
        // database-flag check.
        thread_id = MessageTable.getInstance().getOrCreateThreadId(senderUri);
        msg_id = MessageTable.getInstance().addIncomingLocationMessage(thread_id, senderUri, text + content, pcGlobalMsgId, datetime, bNeedDisp);
        for (ChatManagerEventListener listener : mChatManagerListeners) {
            listener.onReceiveLocationMessage(msg_id, thread_id, senderUri, pcName, content, datetime);
        }
        broadcastIncomingMessage(pcName, msg_id, 1);
    }

    // call event listener method begin

    @Override
    public void onReceiveMissCall(int iReason, String pcOrig, String pcDest, String pcCaller, String pcCallee,
            long ulTimeSec) {

        // Missed-call reports are only passed on to the listeners.
        for (ChatManagerEventListener listener : mChatManagerListeners) {
            listener.onReceiveMissCall(iReason, pcOrig, pcDest, pcCaller, pcCallee, ulTimeSec);
        }
    }

    // call event listener method end

    // broadcast intent method begin
    private void broadCastMessageStatusChangeEvent(long msgId, int chatType) {
        // Reloads the message under the given chat type and broadcasts it locally. Callers pass 1
        // for single, 2 for group and 3 for mass messages.
        LogApi.d("IM_ChatManager", "broadCastMessageStatusChangeEvent() msg_id:" + msgId + ", chatType:" + chatType);

        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, chatType);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Reloads the stored message and broadcasts it as incoming. A non-empty sender name overrides
     * the peer's name on that copy.
     */
    private void broadcastIncomingMessage(String senderName, long msgId, int chatType) {
        LogApi.d("IM_ChatManager", "broadcastIncomingMessage() msgId:" + msgId + ", chatType:" + chatType);

        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, chatType);
        if (!TextUtils.isEmpty(senderName)) {
            msg.getPeer().setName(senderName);
        }
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /**
     * Broadcasts an unsaved message object; the database-off path of onReceiveIncomingMessage
     * calls it.
     */
    private void broadcastIncomingMessageExt(String senderName, com.huawei.rcs.message.Message msg, int chatType) {
        LogApi.d("IM_ChatManager", "broadcastIncomingMessage() senderName:" + senderName + ", chatType:" + chatType);

        if (!TextUtils.isEmpty(senderName) && msg != null) {
            msg.getPeer().setName(senderName);
        }
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Builds the file message from its row, starts its timer task and broadcasts it. A row that
     * cannot be read produces no broadcast.
     */
    private void broadcastIncomingFileMsgExt(String senderName,  long msgId)
    {
        LogApi.d("IM_ChatManager", "broadcastIncomingFileMsgExt() msgId:" + msgId);

        FileMessageExt fielMsgExt = MessageConversation.getFileMsgExtFromMsgId(msgId);
        if (null == fielMsgExt) {
        	LogApi.e("IM_ChatManager", "broadcastIncomingFileMsgExt fielMsgExt is null");
        	return;
        }
        fielMsgExt.setFileTimerTask();

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", fielMsgExt);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Parks a one-to-one session invite under the peer's getOnlyUri form until singleInviteAccept
     * or singleInviteDecline runs. A second invite from the same peer replaces the first.
     */
    @Override
    public void onReceiveSingleInvite(long dwSessId, String pcUri, String pcName) {

        String address = SysApi.PhoneUtils.getOnlyUri(pcUri);

        mChatSCSessId.put(address, dwSessId);
        mChatSCName.put(address, pcName);
        mChatUri.put(address, pcUri);
    }

    /**
     * Takes the parked invite for the recipient and accepts it. Nothing is sent without a positive
     * session id and a URI, or while offline, and the parked invite is gone in every case.
     */
    public void singleInviteAccept(String recipient) {
        String address = SysApi.PhoneUtils.getOnlyUri(recipient);
        Long dwSessId = (long) 0;
        String pcName = null;
        String pcUri = null;
        if (mChatSCSessId != null && mChatSCSessId.containsKey(address)) {
            dwSessId = mChatSCSessId.remove(address);
        }
        if (mChatSCName != null && mChatSCName.containsKey(address)) {
            pcName = mChatSCName.remove(address);
        }
        if (mChatUri != null && mChatUri.containsKey(address)) {
            pcUri = mChatUri.remove(address);
        }
        logger.debug("singleInviteAccept pcUri:" + pcUri + " dwSessId = " + dwSessId);
        if (dwSessId > 0 && !TextUtils.isEmpty(pcUri)) {
            if (getNetAndImsStatus()) {
                mMessagingProcesser.singleInviteAccept(dwSessId, pcUri, pcName);
            }
        }
    }

    /**
     * Same as singleInviteAccept, but declines the invite.
     */
    public void singleInviteDecline(String recipient) {
        String address = SysApi.PhoneUtils.getOnlyUri(recipient);
        Long dwSessId = (long) 0;
        String pcName = null;
        String pcUri = null;
        if (mChatSCSessId != null && mChatSCSessId.containsKey(address)) {
            dwSessId = mChatSCSessId.remove(address);
        }
        if (mChatSCName != null && mChatSCName.containsKey(address)) {
            pcName = mChatSCName.remove(address);
        }
        if (mChatUri != null && mChatUri.containsKey(address)) {
            pcUri = mChatUri.remove(address);
        }
        logger.debug("singleInviteDecline pcUri:" + pcUri + " dwSessId = " + dwSessId);
        if (dwSessId > 0 && !TextUtils.isEmpty(pcUri)) {
            logger.debug("singleInviteDecline 00 mChatUri:" + mChatUri + " dwSessId = " + dwSessId);
            if (getNetAndImsStatus()) {
                mMessagingProcesser.singleInviteDecline(dwSessId, pcUri, pcName);
            }
        }      
    }

    /**
     * Accepts a parked group invite. It finds or creates the local group and adds the inviter as a
     * member unless already stored or the owner. It then compares the invite's participant list
     * with the local members and accepts over the network. An unknown group id broadcasts a cancel
     * instead.
     */
    public void groupInviteAccept(String groupId) {
        Long dwSessId = (long) 0;
        Long partListId = (long) 0;
        String scInvitor = null;
        String convId = null;

        if (mChatSCSessId != null && mChatSCSessId.containsKey(groupId)) {
            dwSessId = mChatSCSessId.remove(groupId);
            if (mChatSCPartListId != null && mChatSCPartListId.containsKey(groupId)) {
                partListId = mChatSCPartListId.remove(groupId);
            }
            if (mChatUri != null && mChatUri.containsKey(groupId)) {
                scInvitor = mChatUri.remove(groupId);
            }
            if (mChatConversationId != null && mChatConversationId.containsKey(groupId)) {
                convId = mChatConversationId.remove(groupId);
            }
            logger.info("groupInviteAccept groupId:" + groupId + " dwSessId = " + dwSessId + " convId = " + convId
                    + "chatUri = " + scInvitor);
            if (dwSessId > 0 && partListId > 0 && !TextUtils.isEmpty(groupId)) {

                ChatGroupEntry globalEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(groupId);
                logger.debug("groupInviteAccept pcGlobalGrpId:" + groupId);

                if (globalEntry == null) {
                    globalEntry = MessageTable.getInstance().getChatGroupEntryConversationId(convId);
                }
                if (globalEntry == null) {
                    globalEntry = MessageTable.getInstance().getChatGroupEntryChatUri(scInvitor);
                }
                if (globalEntry == null) {
                    // The re-read below looks only by global id, which createGroup stores on the
                    // new row.
                    long thread_id = createGroup(dwSessId, partListId, groupId);
                    MessageTable.getInstance().addClearMarkTextGroupMessage(thread_id, System.currentTimeMillis());
                }
                globalEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(groupId);
                if (null == globalEntry) {
                    logger.debug("groupInviteAccept null == globalEntry error");
                    return;
                }

                String initor = "";
                String initorTmp = "";
                if (TextUtils.isEmpty(scInvitor)) {
                    initor = "";
                } else {
                    initor = SciCfg.getUriUserPart(scInvitor);
                }
                if (globalEntry != null) {
                    HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance()
                            .getGroupMemberHashByThreadId(globalEntry.getThreadId());
                    // The inviter is compared with the member keys in getOnlyUri form, and with
                    // the owner in raw form.
                    initorTmp = SysApi.PhoneUtils.getOnlyUri(initor);
                    String owner = MessageTable.getInstance().getMyAddress();
                    if (!memberHash.containsKey(initorTmp) && !SciCfg.compareUri(owner, initor)) {
                        logger.debug("groupInviteAccept scInvitor = " + scInvitor + ",after adjust number = " + initor);
                        MessageTable.getInstance()
                                .addGroupChatMember(globalEntry.getThreadId(), null, initor, 0, 0);
                    }
                }

                logger.debug("groupInviteAccept getOnlyUri initorTmp = " + initorTmp);
                // Stored members missing from the invite's list are left in groupMembersArray, and
                // onGroupChatInvited invites them once the session is up.
                compareGroupPartpLstMember(globalEntry, partListId, initorTmp);

                if (getNetAndImsStatus()) {
                    mMessagingProcesser.groupInviteAccept(dwSessId, partListId, groupId, convId);
                }
            } else {
                logger.info("groupInviteAccept return,abort accept");
            }

        } else {
            logger.debug("groupInviteAccept not containsKey groupId:" + groupId);
            if (!TextUtils.isEmpty(groupId)) {
                onGroupChatCanceled(groupId);
            }
        }
    }

    /**
     * Rejects a parked group invite and removes its session, list and conversation entries. The
     * inviter URI in mChatUri is left in place.
     */
    public void groupInviteReject(String groupId, long reason) {
        Long dwSessId = (long) 0;
        Long partListId = (long) 0;
        String convId = null;
        if (mChatSCSessId != null && mChatSCSessId.containsKey(groupId)) {
            dwSessId = mChatSCSessId.remove(groupId);
        }
        if (mChatSCPartListId != null && mChatSCPartListId.containsKey(groupId)) {
            partListId = mChatSCPartListId.remove(groupId);
        }
        if (mChatConversationId != null && mChatConversationId.containsKey(groupId)) {
            convId = mChatConversationId.remove(groupId);
        }
        logger.debug("groupInviteReject groupId:" + groupId + " dwSessId = " + dwSessId + "reason =" + reason
                + " convId = " + convId);
        if (dwSessId > 0 && partListId > 0 && !TextUtils.isEmpty(groupId)) {
            if (getNetAndImsStatus()) {
                mMessagingProcesser.groupInviteReject(dwSessId, partListId, groupId, reason, convId);
            }
        }
    }

    /**
     * Parks a group invite under its global id and broadcasts it so the user can accept or reject
     * it.
     */
    @Override
    public void onReceiveGroupInvite(long dwSessId, long dwPartpLstId, String pcGlobalGrpId, String pcSubject,
            String pcUri, String convId) {
        logger.debug("onReceiveGroupInvite sendBroadcast pcGlobalGrpId:" + pcGlobalGrpId + ", pcUri" + pcUri);

        mChatSCSessId.put(pcGlobalGrpId, dwSessId);
        mChatSCPartListId.put(pcGlobalGrpId, dwPartpLstId);
        mChatConversationId.put(pcGlobalGrpId, convId);

        /*
         * If bIdleExitGrpSendBye is false, the client does not send bye to the server when leaving an idle
         * group chat, so a group chat still in state 6 rejects the new group invite.
         */
        if (getIdleExitGrpSendBye() == false) {
            ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
            // getGroupChatStateByGroupEntry returns 6 only for a stored group in status 6, since a
            // null entry gives 0, so info is non-null inside this branch.
            if (getGroupChatStateByGroupEntry(info) == 6) {
                groupInviteReject(pcGlobalGrpId, 1L);
                // The group is set back to ready after the automatic reject.
                MessageTable.getInstance().markChatGroupStatusAsReady(info.getThreadId());
                return;
            }
        }

        // Stored only for invites that are not rejected automatically.
        mChatUri.put(pcGlobalGrpId, pcUri);
        String contact = MessageUtil.getUriUserPart(pcUri);
        GroupConversation group = new GroupConversation();
        group.setGlobalGroupId(pcGlobalGrpId);
        group.setServerSubject(pcSubject);
        group.setSubject(pcSubject);
        // The inviter's user part is shown as chairman on the broadcast copy.
        group.setChairMan(contact);
        group.setTime(System.currentTimeMillis());
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_INVITE");
        intent.putExtra("conversion", group);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The server reports a group as missing. The group is found by session, then global id, then
     * conversation id, and is re-created through the factory URI.
     */
    @Override
    public void onGroupChatNotFound(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcConversationId) {
        LogApi.d("IM_ChatManager", "onGroupChatNotFound: dwGroupId = " + dwGroupId + " pcGlobalGrpId = " + pcGlobalGrpId);

        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);

        if ((entry == null) && !TextUtils.isEmpty(pcGlobalGrpId)) {
            entry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
        }

        if ((entry == null) && !TextUtils.isEmpty(pcConversationId)) {
            entry = MessageTable.getInstance().getChatGroupEntryConversationId(pcConversationId);
        }

        if (entry == null) {
            LogApi.d("IM_ChatManager", "onGroupChatNotFound: dwGroupId=" + dwGroupId + " Entry is null");
            //failed to find the group chat by group chat id, pcGlobalGrpId or pcConversationId, do nothing.
        } else {
            final long threadId = entry.getThreadId();
            LogApi.d("IM_ChatManager", "onGroupChatNotFound threadId = " + threadId);
            onGroupReCreate(threadId, true);
        }
    }

    /**
     * 创建群聊PMERGE会话
     * @param dwSessId
     * @param dwPartpLstId
     * @param pcGlobalGrpId
     * @return threadId
     */
    private long createGroup(long dwSessId, long dwPartpLstId, String pcGlobalGrpId) {
        // Creates the local row for an accepted invite. The generated name is the topic, chat URI
        // and subject are empty, conversation and contribution ids are fresh, and the invite's
        // session id is stored as the SC group id.
        String topic = MessageTable.getInstance().generateGroupName();
        String contributionId = SciIm.imGenerateGlobalGrpId();
        String conversationId = SciIm.imGenerateGlobalGrpId();
        long thread_id = MessageTable.getInstance().addIncomingChatGroupEntry(0L, dwSessId,
                topic, pcGlobalGrpId, "", "", System.currentTimeMillis(), conversationId, contributionId, null);
        // The thread id is returned even when setting it failed.
        if (!MessageTable.getInstance().resetGroupThreadId(thread_id, thread_id)) {
            LogApi.d("IM_ChatManager", " createGroupInvite fail hreadid:" + thread_id);
        } else {
            // Participants are stored at accept time only when
            // bInsertMemberEnterMsgForManualAccept is on.
            if (bInsertMemberEnterMsgForManualAccept) {
                ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
                if (entry != null) {
                    addGroupPartpLstMember(entry, dwPartpLstId, 0, false);
                }
            }

            LogApi.d("IM_ChatManager", "createGroup thread_id:" + thread_id);
        }

        return thread_id;
    }

    /**
     * 检测重建群
     * @param threadId
     * @param bIsNotFound
     */
    private void onGroupReCreate(long threadId, boolean bIsNotFound) {
        // Only the group's owner re-creates it: the live mapping is dropped and
        // retrieveGroupChatByEntry is called. For a not-found group, the factory URI is set first,
        // on the in-memory entry only; otherwise the thread leaves the auto re-create map.
        ChatGroupEntry groupentry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (groupentry != null) {
            String curUser = MessageTable.getInstance().getMyAddress();
            LogApi.d("IM_ChatManager", "onGroupReCreate curUser = " + curUser + " OwnerAddr = "
                    + groupentry.getOwnerAddr() + " bIsNotFound = " + bIsNotFound);
            if (SciCfg.compareUri(curUser, groupentry.getOwnerAddr())) {
                long lClicentId = groupentry.getScGroupId();
                mGroupSessionMap.remove(lClicentId);
                /*
                 * If the group chat was not found, set the chatUri to the conference factory URI,
                 * then call retrieveGroupChatByEntry to create the chat again.
                 */
                if (bIsNotFound) {
                    groupentry.setChatUri(SciCfg.getDmParam(DM_IM_CONFFACTORYURI));
                } else {
                    ResendManager.mGroupAutoReCreate.remove(threadId);
                }

                retrieveGroupChatByEntry(groupentry, null);
                LogApi.d("IM_ChatManager", "onGroupReCreate scGroupId = " + lClicentId);
            }
        }
    }

    /**
     * Owner-only rejoin from the stored entry. It drops the live mapping and the auto re-create
     * entry, then sends the stored members with the server subject. The choice between
     * reCreateGroup and reCreateGroupX follows the recipient-list setting alone, with no
     * factory-URI check, and nothing is added to the re-create list.
     */
    private void onGroupReJoin(long threadId) {
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (entry != null) {
            String curUser = MessageTable.getInstance().getMyAddress();
            logger.debug("onGroupReJoin curUser = " + curUser + " OwnerAddr = " + entry.getOwnerAddr());
            if (SciCfg.compareUri(curUser, entry.getOwnerAddr())) {
                long lClicentId = entry.getScGroupId();

                mGroupSessionMap.remove(lClicentId);
                ResendManager.mGroupAutoReCreate.remove(threadId);

                long tmpThreadId = entry.getThreadId();

                String topic = entry.getServerSubject();
                String pcUri = entry.getChatUri();
                String globalGrpId = entry.getGlobalGroupId();
                String conversationId = entry.getConversationId();
                String contributionId = entry.getContributionId();
                String[] senders = null;
                List<ChatMemberEntry> members = MessageTable.getInstance().getGroupMemberListByThreadId(threadId, 0);
                if (members.size() > 0) {
                    senders = new String[members.size()];
                    int i = 0;
                    for (ChatMemberEntry member : members) {
                        senders[i++] = member.getRcsUri();
                    }
                }
                logger.debug("onGroupReJoin scGroupId = " + lClicentId + " threadId = " + threadId);
                if (getNetAndImsStatus()) {
                    logger.debug("onGroupReJoin conversationId:" + conversationId + " contributionId:" + contributionId
                            + " membersArray:" + senders);
                    if (getGroupRejoinWithRecipientList()) {
                        mMessagingProcesser.reCreateGroup(tmpThreadId, topic, globalGrpId, pcUri, senders,
                                conversationId, contributionId);
                    } else {
                        mMessagingProcesser.reCreateGroupX(tmpThreadId, topic, globalGrpId, pcUri, senders,
                                conversationId, contributionId);
                    }
                }
            }
        }
    }

    /**
     * Merges an invite's participant list into the stored members. New members are added and roles
     * updated. Stored members that the list lacks, minus the inviter, are left in
     * groupMembersArray. An empty list leaves groupMembersArray unchanged.
     */
    private void compareGroupPartpLstMember(ChatGroupEntry entry, long partpLstId, String chairMan) {
        if (entry == null) {
            LogApi.d("IM_ChatManager", "compareGroupPartpLstMember: null == entry");
            return;
        }

        LogApi.d("IM_ChatManager", "compareGroupPartpLstMember: globalGroupId = " + entry.getGlobalGroupId() + "chatUri = "
                + entry.getChatUri() + "membetcount = " + entry.getMemberCount() + "topic = " + entry.getSubject());
        int memberCount = SciPartp.lstGetSize(partpLstId);
        if (memberCount > 0) {
            long threadId = entry.getThreadId();
            String curUser = entry.getOwnerAddr();
            if (curUser == null) {
                curUser = "";
            }
            int i;
            String[] sA = new String[4];//数组中的四个属性分别是URI，电话号码，当前状态和群角色
            HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance().getGroupMemberHashByThreadId(
                    threadId);
            for (i = 0; i < memberCount; i++) {/*记录入本地数据库*/
                SciPartp.lstGetPartp(partpLstId, i, sA);
                String rcsUri = SciCfg.getUriUserPart(sA[1]);
                int role = ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(sA[3]));
                // sipUri keeps the user part for storage, while rcsUri becomes the getOnlyUri form
                // used as the member key.
                String sipUri = rcsUri;
                rcsUri = SysApi.PhoneUtils.getOnlyUri(rcsUri);
                LogApi.d("IM_ChatManager", "compareGroupPartpLstMember number = " + sipUri + ", SDK status:" + sA[2]);
                {
                    if (SciCfg.compareUri(curUser, rcsUri)) {//群聊中包括自己
                        continue;
                    }

                    if (memberHash.containsKey(rcsUri)) {
                        ChatMemberEntry entryt = memberHash.remove(rcsUri);
                        if (role != entryt.getRole()) {
                            logger.debug("userNum = " + sipUri + " partpRole = " + role);
                            MessageTable.getInstance().updateGroupChatMemberRole(entryt.getRecordId(), role);
                        }
                        continue;
                    }

                    LogApi.d("IM_ChatManager", "compareGroupPartpLstMember addGroupChatMember userNum = " + sipUri);
                    String groupMem = GroupMessageTable.getGroupMemberbyAddress(threadId, sipUri);
                    if (TextUtils.isEmpty(groupMem)) {
                        MessageTable.getInstance().addGroupChatMember(threadId, null, sipUri,
                                0, role);
                    }
                }
            } //end of adding new members to local group data base (aka table)
            if (memberHash.containsKey(chairMan)) {
                ChatMemberEntry entryt = memberHash.remove(chairMan);
                LogApi.d("IM_ChatManager", "compareGroupPartpLstMember include chairMan = " + chairMan);
            }

            i = 0;
            groupMembersArray = new String[memberHash.size()];
            for (java.util.Map.Entry<String, ChatMemberEntry> tmpEntry : memberHash.entrySet()) {
                ChatMemberEntry member = tmpEntry.getValue();
                if (member == null) {
                    LogApi.d("IM_ChatManager", "compareGroupPartpLstMember member is null");
                    continue;
                }
                groupMembersArray[i++] = member.getRcsUri();
                LogApi.d("IM_ChatManager", "compareGroupPartpLstMember member number = " + member.getRcsUri() + " index = " + i);
            }
            LogApi.d("IM_ChatManager", "compareGroupPartpLstMember groupMembersArray length = " + groupMembersArray.length);
        }
    }

    /**
     * 获取网络信令状态
     *
     * @return 网络信令状态
     */
    private boolean getNetAndImsStatus() {
        // True only when the network is available and IMS is connected. When it is false, callers
        // skip the network call but keep their local changes.
        boolean imsStatus = false;
        imsStatus = SysApi.NetUtils.isNetworkAvailable(mContext) && LoginApi.isImsConnected();
        logger.debug("getNetAndImsStatus imsStatus = " + imsStatus);
        return imsStatus;
    }

    /**
     * 设置号码与联系人URI的映射关系
     *
     * @param contactNumber 号码
     * @param contactUri 联系人URI
     */
    protected static void setContactUri(String contactNumber, String contactUri) {
        // A null number is ignored, and a later URI for the same number replaces the earlier one.
        if (contactNumber != null) {
            contactUriMap.put(contactNumber, contactUri);
        }
    }

    /**
     * 查询号码对应的联系人URI
     *
     * @param contactNumber 号码
     */
    protected static String getContactUri(String contactNumber) {
        return contactNumber == null ? null : contactUriMap.get(contactNumber);
    }

    /**
     * 初始化号码与联系人URI的映射表
     */
    protected static void initContactUriMap(Context ctx) {
        // Rebuilds the map from the single-chat URI list, skipping empty URIs. A number seen twice
        // keeps the last URI.
        contactUriMap.clear();
        List<String> contactURIs = SingleChatTable.getUriList(ctx);
        for (String contactUri : contactURIs) {
            if (!TextUtils.isEmpty(contactUri)) {
                String contactNumber = MessageUtil.getUriUserPart(contactUri);
                LogApi.i("IM_ChatManager", "initContactUriMap uri : " + contactUri);
                LogApi.i("IM_ChatManager", "initContactUriMap number : " + contactNumber);
                contactUriMap.put(contactNumber, contactUri);
            }
        }
    }

    public boolean getIdleExitGrpSendBye() {
        LogApi.d("IM_ChatManager", "getIdleExitGrpSendBye bIdleExitGrpSendBye = " + bIdleExitGrpSendBye);
        return bIdleExitGrpSendBye;
    }

    /**
     * When false, exitGroupChat only sets an idle group to status 6 instead of ending its session,
     * and onReceiveGroupInvite automatically rejects invites for groups in that state.
     */
    public void setIdleExitGrpSendBye(boolean bSupIdleExitGrp) {
        bIdleExitGrpSendBye = bSupIdleExitGrp;
    }

    public boolean getIsSuptPrvImExt() {
        LogApi.d("IM_ChatManager", "getIsSuptPrvImExt bSuptPrvImExt = " + bSuptPrvImExt);
        return bSuptPrvImExt;
    }

    /**
     * 设置是否支持prv前缀公开帐号服务器消息扩展方式
     * @param bSuptPrvImExt
     */
    public void setIsSuptPrvImExt(boolean bSuptPrvImExt) {
        this.bSuptPrvImExt = bSuptPrvImExt;
    }

    /**
     * 设置是否需要过滤HTML标签
     *
     * @param bValue true 过滤，否则不过滤
     */
    public void setIsSuptHtmlFilter(boolean bValue) {
        this.bSuptHtmlFilter = bValue;
    }

    /**
     * 获取是否过滤HTML标签
     *
     * @return bValue true 过滤，否则不过滤
     */
    public boolean getIsSuptHtmlFilter() {
        return bSuptHtmlFilter;
    }

    /**
     * 获取是否支持自动重加群携带recipientList方式
     * @return true 支持携带recipientList，false不支持
     */
    public boolean getGroupRejoinWithRecipientList() {
        LogApi.d("IM_ChatManager", "getGroupAutoRejoinWithRecipientList bWithRecipientList = " + bWithRecipientList);
        return bWithRecipientList;
    }

    /**
     * 设置是否支持自动重加群携带recipientList方式
     * @param bWithList 是否支持携带recipientList
     */
    public void setGroupRejoinWithRecipientList(boolean bWithList) {
        bWithRecipientList = bWithList;
    }

    /**
     * 会话释放指示回调接口
     * @param statusCode 会话状态码
     * @param peerUri
     */
    @Override
    public void onImSessChangeStatus(int statusCode, String peerUri) {
        // Broadcasts a session release with its status code and peer URI unchanged.
        LogApi.d("IM_ChatManager", "onImSessChangeStatus() statusCode:" + statusCode + ", peerUri:" + peerUri);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_SESSION_RELEASED");
        intent.putExtra("status", statusCode);
        intent.putExtra("number", peerUri);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 获取消息类型过滤器
     */
    public boolean getMsgTypeFilter(int imsgType) {
        return mMsgTypeFilter.get(imsgType);
    }

    /**
     * 设置消息类型过滤器
     * @param bSaveDB
     */
    public void setMsgTypeFilter(int imsgType, boolean bSaveDB) {
        mMsgTypeFilter.put(imsgType, bSaveDB);
    }

    /**
     * Indicate whether add enter info in the message list when a member enter a group chat.
     * 
     * @param bEnable set this to true if you want this.
     */
    public void setMemberEnterInfoEnable(boolean bEnable) {
        // Static, so the setting applies to every instance. When on, enter notes are written even
        // on the first fill of a group.
        bMemberEnterInfoEnable = bEnable;
    }

    /**
     * 设置是否在用户点击接受邀请后才插入成员进入群聊消息
     *
     * @param bEnable true：是；false：否
     */
    public void setInsertMemberEnterMsgForManualAccept(boolean bEnable) {
        // Static like the other two flags; only createGroup reads it.
        bInsertMemberEnterMsgForManualAccept = bEnable;
    }

    /**
     * Set IM support OFFLINE message
     * 
     * @param bValue
     */
    public void setImIsSupportUndelivered(boolean bValue) {
        bImIsSupportUndelivered = bValue;
    }

    /**
     * 获取纯文本内容，主要用于存库和显示到消息列表上
     * 
     * @param html
     * @return String
     */
    protected static String htmlToText(String html) {
        // Null or empty input is returned unchanged.
        String text = null;
        if (TextUtils.isEmpty(html)) {
            LogApi.e("IM_ChatManager", "htmlToText html is empty");
            text = html;
        } else {
            text = Html.fromHtml(html).toString();
            // Removes a trailing line break, such as the one that Html.fromHtml can add. For
            // example, "a\nb\n" becomes "a\nb".
            int i = text.lastIndexOf("\n");
            if (i != -1 && i == text.length() - 1) {
                text = text.substring(0, i);
            }
            LogApi.i("IM_ChatManager", "htmlToText text len : " + text.length());
        }

        return text;
    }
}
