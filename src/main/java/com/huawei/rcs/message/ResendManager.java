/*
 * Tracks outgoing chat messages and pending group creations that the server has not yet
 * acknowledged, and retries or fails them. addToResendList records a message and posts a send
 * timeout on one shared Handler. That Handler later fails the message through the IM or
 * file-transfer callback, or re-dispatches it to retrySend. retrySend routes the message by
 * message type and chat type to a resend helper that hands the stored entry back to the callbacks.
 * When a login status broadcast reports status 1, the receiver retries group creation, group
 * auto-recreation and every queued message. All state is static, so every instance shares the same
 * lists, maps and timers.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callers must call setContext, setImCallback and setFtCallback before any retry, timeout or
 * network check runs, because those paths use mContext and both callbacks without a null check.
 */
public class ResendManager {

    private static Logger logger = Logger.getLogger(ResendManager.class.getName());

    /**
     * Each resend is posted with a delay of index times this value, so with 0 every entry is
     * posted with no delay.
     */
    private static final int WHAT_MESSAGE_SINGLE_DELAY_TIME = 0;
    private static final int WHAT_MESSAGE_GROUP_DELAY_TIME = 0;
    private static final int WHAT_MESSAGE_MASS_DELAY_TIME = 0;
    /**
     * mMaxRetryTimes takes this value when getSupAutoResend returns false, and 3 otherwise; the
     * value is recomputed before each Handler message, retrySend and reCreateGroup.
     */
    private static final int MAX_RETRY_TIMES_FOR_GSMA = 0;
    private static final int MAX_RETRY_TIMES = 3;
    /**
     * Message "what" codes for mHandler; removeFromResendList and removeReCreateGroupList cancel
     * pending ones by code together with the exact payload object.
     */
    private static final int WHAT_MESSAGE_SEND_TIMEOUT = 1;
    private static final int WHAT_GROUP_CREATE_TIMEOUT = 2;
    private static final int WHAT_MESSAGE_SINGLE_DELAY_SEND = 3;
    private static final int WHAT_MESSAGE_GROUP_DELAY_SEND = 4;
    private static final int WHAT_MESSAGE_ALL_SEND_TIMEOUT = 5;
    private static final int WHAT_MESSAGE_MASS_DELAY_SEND = 6;
    private static LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Wait flags stored in MessageRetryEntity.iWait; retrySend switches between them on each
     * network check.
     */
    private static final int ENTITY_SERVER_CONNECTED = 1;
    private static final int ENTITY_WAIT_SERVER_CONNECTED = 2;
    /**
     * Set true by setContext and by a retrySend that finds the network up, and set false whenever
     * a network or IMS check fails; new entries copy it as their wait flag.
     */
    private static boolean bServerConnected = false;
    /**
     * Receives failure notices and resends for text and location messages; it is assumed non-null
     * from setImCallback on.
     */
    private static ICommonCallback mImCallback;

    /**
     * Receives failure notices and resends for file messages, keyed by the global transfer id.
     */
    private static ICommonCallback mFtCallback;
    /**
     * Despite the name, this is an ArrayList of retry entries searched linearly by global id;
     * addToResendList keeps at most one entry per id.
     */
    private static List<MessageRetryEntity> mSendMessageMap = new ArrayList<MessageRetryEntity>();
    /**
     * Threads whose group creation is pending. Each key carries a WHAT_GROUP_CREATE_TIMEOUT timer
     * that removeReCreateGroupList cancels.
     */
    private static ConcurrentHashMap<Long, ChatGroupEntry> mGroupWaitCreateMap =
            new ConcurrentHashMap<Long, ChatGroupEntry>();
    /**
     * Global ids whose retries are exhausted; retrySend queues them here and the bulk resend
     * methods drain the list afterwards.
     */
    private static List<String> removeGlobalIdLst = new ArrayList<String>();
    /**
     * Scratch list used only inside markAllSendingMessageAsFailed and emptied at its end.
     */
    private static List<String> failedGlobalIdMap = new ArrayList<String>();
    //Save the ChatGroupEntry that has been recreated
    protected static ConcurrentHashMap<Long, ChatGroupEntry> mGroupAutoReCreate =
            new ConcurrentHashMap<Long, ChatGroupEntry>();

    //save group recreated times
    private static HashMap<Long, Integer> mGroupCreatedTimesMap = new HashMap<Long, Integer>();

    /**
     * Only its size is read here: any content lets reCreateGroup retry creation while the count
     * allows it.
     */
    private static HashMap<Long, GroupMessageList> mGroupAddMemberList =
            new HashMap<Long, GroupMessageList>();

    /**
     * Set once by the first setContext call; database lookups and network checks read it.
     */
    private static Context mContext = null;
    /**
     * Last login status seen by the receiver; it is only logged.
     */
    private int ims_old_status = 0;
    private static int mMaxRetryTimes = MAX_RETRY_TIMES;
    /**
     * Delay in milliseconds for send and group-create timeouts, 180000 by default. It is
     * overwritten only when the config check passes, so a value read once stays in force for later
     * calls.
     */
    private static int mMaxSendTimeOut = 180000;
    private static boolean bSupAutoResend = true;
    private static String dmSupOffline = null;
    private static String dmDeliTimeout = null;

    /**
     * Returns the live shared map, not a copy; changes made by callers affect reCreateGroup.
     */
    public static HashMap<Long, GroupMessageList> getGroupAddMemberList() {
        return mGroupAddMemberList;
    }

    public static List<MessageRetryEntity> getSendMessageMap() {
        return mSendMessageMap;
    }

    protected static ConcurrentHashMap<Long, ChatGroupEntry> getGroupWaitCreateMap() {
        return mGroupWaitCreateMap;
    }

    /**
     * new Handler() with no argument binds to the Looper of the thread that first initializes this
     * class. All timeouts and delayed resends therefore run on that thread.
     */
    static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            String strGlobalMsgId;
            // The limit is recomputed for each message so that a setSupAutoResend change applies
            // to the next timeout or resend.
            if (getSupAutoResend()) {
                mMaxRetryTimes = MAX_RETRY_TIMES;
            } else {
                mMaxRetryTimes = MAX_RETRY_TIMES_FOR_GSMA;
            }
            // Payloads differ by code: timeouts carry the global id String, group timeouts a Long
            // thread id, and delayed sends the MessageRetryEntity itself.
            switch (what) {
                case WHAT_MESSAGE_SEND_TIMEOUT:
                case WHAT_MESSAGE_ALL_SEND_TIMEOUT:
                    strGlobalMsgId = (String)msg.obj;
                    if (mSendMessageMap.size() != 0) {
                        MessageRetryEntity msgReEntry = getMessageRetryEntity(strGlobalMsgId);
                        if (msgReEntry == null) {
                            logger.debug("WHAT_MESSAGE_SEND_TIMEOUT entry is null,globalmsgid = " + strGlobalMsgId);
                            break;
                        }
                        // Marking the entry as exhausted makes any later retrySend for it queue it
                        // for removal instead of sending, even if the status update below is
                        // skipped.
                        msgReEntry.retryTime = mMaxRetryTimes;
                        logger.debug(" : " + msgReEntry.toString() + " msg.what = " + what +" msg.msgtype = " +
                                msgReEntry.msgtype + " chatType = " + msgReEntry.chatType);

                        // The bulk timeout always fails and drops the entry. The single timeout
                        // does so only when isNeedUpdateMessageStatus agrees, so a file with
                        // status 1 or 2 and a working network stays listed.
                        if (WHAT_MESSAGE_ALL_SEND_TIMEOUT == what) {
                            updateMessageStatus(msgReEntry);
                            removeFromResendList(msgReEntry.strGlobalId);
                        } else if (isNeedUpdateMessageStatus(msgReEntry)) {
                            updateMessageStatus(msgReEntry);
                            removeFromResendList(msgReEntry.strGlobalId);
                        }
                    }
                    break;
                // Creation gave no answer within mMaxSendTimeOut: the thread leaves the wait lists
                // and its group message list in the chat manager is dropped.
                case WHAT_GROUP_CREATE_TIMEOUT:
                    long threadId = (Long)msg.obj;
                    logger.debug("create group timeout(WHAT_GROUP_CREATE_TIMEOUT)");
                    removeReCreateGroupList(threadId);
                    ManagerFactory.createChatManager().removeGroupMessageList(threadId);
                    break;
                // The entry reached here may already have been removed from mSendMessageMap;
                // retrySend then finds no entry and does nothing.
                case WHAT_MESSAGE_SINGLE_DELAY_SEND:
                case WHAT_MESSAGE_GROUP_DELAY_SEND:
                case WHAT_MESSAGE_MASS_DELAY_SEND:
                    MessageRetryEntity val = (MessageRetryEntity) msg.obj;
                    logger.debug("send message delay send");
                    if (val != null) {
                        // The lookup passes false for the group flag for every chat type, unlike
                        // isNeedUpdateMessageStatus, which passes true for chat type 2.
                        int fileStatus = MessageTable.getFileTransferStatusByGlobalTransId(val.strGlobalId, false);
                        boolean bFile = isFileMessage(val.msgtype);
                        logger.debug("reSendChatMessage fileStatus = " + fileStatus + " bIsFile = " + bFile +
                                " chatType = " + val.chatType);
                        // A file message whose status is 1 or 2 is not resent; the entry stays
                        // listed until its timeout handles it.
                        if (bFile && (1 == fileStatus || 2 == fileStatus)) {
                            // file is still being transferred, do not resend
                        } else {
                            retrySend(val.strGlobalId, val.msgtype, val.chatType);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts only to new_status 1. It retries pending group creations first, then auto-recreated
     * groups, then every queued message.
     */
    private BroadcastReceiver mLoginStatusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int new_status = intent.getIntExtra("new_status", -1);
            logger.debug("mLoginStatusChangedReceiver ims_old_status = " + ims_old_status + ",newstats = " +
                    new_status);
            // The intent extra defaults to -1, so a broadcast without it changes nothing except
            // the stored old status.
            if (1 == new_status) {
                logger.debug("mGroupWaitCreateMap.size = " + mGroupWaitCreateMap.size() +
                        ",mSendMessageMap.size = " + mSendMessageMap.size());
                reLoopCreateGroup();
                reLoopAutoCreateGroup();
                if (mSendMessageMap.size() > 0) {
                    reSendChatMessage();
                }
            }
            // Stored after handling so the next broadcast can log the transition.
            ims_old_status = new_status;
        }
    };

    /**
     * Only the first call has an effect. It registers this instance's receiver on the local
     * broadcast manager and reads the two getDMConfig values. Later calls, from any instance, are
     * ignored.
     */
    public void setContext(Context context) {
        if (mContext == null) {
            mContext = context;
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mLocalBroadcastManager.registerReceiver(mLoginStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            // Starts in the connected state, so entries added before any failed network check get
            // ENTITY_SERVER_CONNECTED.
            bServerConnected = true;
            dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
            dmDeliTimeout = SysApi.getDMConfig("./APPLICATION/joyn/deliveryTimeout");
            logger.debug("setContext param default dmSupOffline = " + dmSupOffline
                    + " dmDeliTimeout = " + dmDeliTimeout);
        }
    }

    public void setImCallback(ICommonCallback ImCallback) {
        mImCallback = ImCallback;
    }

    public void setFtCallback(ICommonCallback FtCallback) {
        mFtCallback = FtCallback;
    }

    /**
     * Text-like types 1, 3 and 17 to 20 fail through the IM callback, and file types 4 to 8
     * through the file-transfer callback. Any other type is silently left as it is.
     */
    private static void updateMessageStatus(MessageRetryEntity msgReEntry) {
        switch (msgReEntry.msgtype) {
            case 1:
            case 3:
            case 17:
            case 18:
            case 19:
            case 20:
                handleTextMessageByChatType(msgReEntry);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                handleFileMessageByChatType(msgReEntry);
                break;
            default:
                break;
        }
    }

    /**
     * Chat types 1, 2 and 3 each map to their own callback code with -1L in both long slots; any
     * other chat type sends nothing.
     */
    public static void handleFileMessageByChatType(MessageRetryEntity msgReEntry) {
        switch (msgReEntry.chatType) {
            case 1:
                mFtCallback.handleMessage(2, -1L, -1L, msgReEntry.strGlobalId);
                break;
            case 2:
                mFtCallback.handleMessage(4, -1L, -1L, msgReEntry.strGlobalId);
                break;
            case 3:
                mFtCallback.handleMessage(15, -1L, -1L, msgReEntry.strGlobalId);
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as handleFileMessageByChatType but on mImCallback with its own codes, so a chat
     * type outside 1 to 3 gets no notice.
     */
    public static void handleTextMessageByChatType(MessageRetryEntity msgReEntry) {
        switch (msgReEntry.chatType) {
            case 1:
                mImCallback.handleMessage(1, -1L,
                        -1L, msgReEntry.strGlobalId);
                break;
            case 2:
                mImCallback.handleMessage(3, -1L,
                        -1L, msgReEntry.strGlobalId);
                break;
            case 3:
                mImCallback.handleMessage(14, -1L,
                        -1L, msgReEntry.strGlobalId);
                break;
            default:
                break;
        }
    }

    /*
     * Get messageEntity by globalId
     */
    public static MessageRetryEntity getMessageRetryEntity(String strGlobalMsgId) {
        // Linear scan of mSendMessageMap that returns the first entry whose global id is equal, or
        // null for a null id or no match.
        MessageRetryEntity msgReEntry = null;

        if (strGlobalMsgId == null) {
            return null;
        }

        for (int i = 0; i < mSendMessageMap.size(); i++) {
            if (strGlobalMsgId.equals(mSendMessageMap.get(i).strGlobalId)) {
                msgReEntry = mSendMessageMap.get(i);
                break;
            }
        }
        return msgReEntry;
    }

    /* fill list and send callback to app when stacks no reply */
    public static void markAllSendingMessageAsFailed(long threadId) {
        // Ids are copied out first, so the list can be walked while the Handler later removes
        // entries from mSendMessageMap.
        for (int i = 0; i < mSendMessageMap.size(); i++) {
            String strGlobalId = mSendMessageMap.get(i).strGlobalId;
            failedGlobalIdMap.add(strGlobalId);
        }

        // Each id gets its own bulk-timeout message 100 ms later, which fails and removes it
        // unconditionally; nothing is removed synchronously here.
        for (String globalId : failedGlobalIdMap) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_ALL_SEND_TIMEOUT, globalId), 100);
            logger.debug("markAllSendingMessageAsFailed MESSAGE_ALL send timeout,globalId = " + globalId);
        }

        // Cleared so the next call starts from an empty snapshot.
        failedGlobalIdMap.clear();
    }

    /* Determine the type of message is file */
    private static boolean isFileMessage(int msgtype) {
        // Anything outside 1, 3 and 17 to 20 counts as a file, including codes that
        // updateMessageStatus ignores, such as 0 or 9.
        boolean bType = false; // is text
        if ((msgtype != 1)
                && (msgtype != 20)
                && (msgtype != 19)
                && (msgtype != 18)
                && (msgtype != 3)
                && (msgtype != 17)) {
            bType = true;
        }

        return bType;
    }

    /**
     * True when IMS is not connected or the device has no network; mContext must already be set.
     */
    private static boolean getNotNetOrImsStatus() {
        return (!LoginApi.isImsConnected() || !SysApi.NetUtils.isNetworkAvailable(mContext));
    }

    /* old data file send time out or file is transfer or pending then don't update to failed status*/
    public static boolean isNeedUpdateMessageStatus(MessageRetryEntity msgReEntry) {
        // Decides whether a timed-out entry is failed now. Example: a text message gives true; a
        // file with status 3 gives true; a file with status 1 while online gives false; the same
        // file while offline gives true.
        boolean isUpdate = false;

        if (msgReEntry == null) {
            return isUpdate;
        }

        // Only chat type 2 looks the status up as a group transfer.
        boolean isGroup = (2 == msgReEntry.chatType);
        int status = MessageTable.getFileTransferStatusByGlobalTransId(msgReEntry.strGlobalId, isGroup);
        boolean bIsFile =  isFileMessage(msgReEntry.msgtype);
        logger.debug("isNeedUpdateMessageStatus() status = " + status +
                " bIsFile = " + bIsFile);
        // Covers every text message and every file whose status is neither 1 nor 2.
        if ((!bIsFile || (1 != status && 2 != status))) {
                isUpdate |= true;
                logger.debug("isNeedUpdateMessageStatus() isUpdate = " + isUpdate);
        }

        // The remaining case, a file with status 1 or 2, is failed only when the network or IMS is
        // down.
        if (bIsFile && (1 == status || 2 == status)) {
            if (getNotNetOrImsStatus()) {
                isUpdate |= true;
                logger.debug("isNeedUpdateMessageStatus() No Network isUpdate = " + isUpdate);
            }
        }

        logger.debug("isNeedUpdateMessageStatus() isUpdate = " + isUpdate);

        return isUpdate;
    }

    /**
     * add group into "recreated group map"
     */
    public void addToReCreateGroupList(Long threadId, ChatGroupEntry chatGroupEntry) {
        // A repeated call for the same thread replaces the stored entry and adds another timer
        // without cancelling the earlier one.
        mGroupWaitCreateMap.put(threadId, chatGroupEntry);

        // The config is reread on each call. When imCapAlwaysON is "0" and the delivery timeout is
        // set, the timeout in seconds becomes milliseconds: "30" gives 30000 ms. A non-numeric
        // value makes Integer.parseInt throw.
        dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
        dmDeliTimeout = SysApi.getDMConfig("./APPLICATION/joyn/deliveryTimeout");

        logger.debug("addToReCreateGroupList threadId " + threadId +" dmSupOffline = " + dmSupOffline + " dmDeliTimeout = " + dmDeliTimeout);
        if ("0".equals(dmSupOffline) && !TextUtils.isEmpty(dmDeliTimeout)) {
            mMaxSendTimeOut = Integer.parseInt(dmDeliTimeout) * 1000;
        }
        // A new creation timer is posted for each call. removeReCreateGroupList cancels it when
        // the thread leaves the wait map. Handler.removeMessages matches the payload by identity,
        // so every timer of a thread carries the Long kept as the wait map's key.
        Long timerKey = threadId;
        // If the thread was already present, ConcurrentHashMap.put keeps the earlier key object.
        // The loop therefore fetches that object rather than using threadId.
        for (Long key : mGroupWaitCreateMap.keySet()) {
            if (key.longValue() == threadId.longValue()) {
                timerKey = key;
                break;
            }
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_GROUP_CREATE_TIMEOUT, timerKey), mMaxSendTimeOut);
    }

    /**
     * Cancels every creation timer of the thread, then forgets both the pending entry and its
     * creation count, so a later creation starts counting from 0.
     */
    public static void removeReCreateGroupList(long threadId) {
        logger.debug("removeReCreateGroupList threadId " + threadId);
        // The scan finds the exact Long used as the timer payload; a separately boxed threadId
        // would not match by identity.
        for (Long key : mGroupWaitCreateMap.keySet()) {
            if (key.longValue() == threadId) {
                mHandler.removeMessages(WHAT_GROUP_CREATE_TIMEOUT, key);
            }
        }
        // remove uses equals on the boxed value, so it works with any Long of the same value.
        mGroupWaitCreateMap.remove(threadId);
        mGroupCreatedTimesMap.remove(threadId);
    }

    /**
     * An id that is already listed is ignored, so a duplicate call neither resets its retries nor
     * adds a second timeout.
     */
    public void addToResendList(String strGlobalId, int msgtype, int chatType) {

        // A null id is never found by getMessageRetryEntity, so it is always added as a new entry.
        if (getMessageRetryEntity(strGlobalId) != null) {
            logger.debug("AddToResendList mSendMessageMap have " + strGlobalId);
            return;
        } else {
            logger.debug("AddToResendList bServerConnected = " + bServerConnected);
            // The new entry inherits the connection state seen by the last network check.
            int iwaittype = bServerConnected ? ENTITY_SERVER_CONNECTED :
                ENTITY_WAIT_SERVER_CONNECTED;
            MessageRetryEntity msgEntry = new MessageRetryEntity(strGlobalId, 0, msgtype,
                chatType, iwaittype);
            dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
            dmDeliTimeout = SysApi.getDMConfig("./APPLICATION/joyn/deliveryTimeout");
            // Same config rule as in addToReCreateGroupList; the result is shared with group
            // timers.
            if ("0".equals(dmSupOffline) && !TextUtils.isEmpty(dmDeliTimeout)) {
                mMaxSendTimeOut = Integer.parseInt(dmDeliTimeout) * 1000;
            }
            // The timeout payload is the same String object stored in the entry, which lets
            // removeFromResendList cancel it by identity.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SEND_TIMEOUT, strGlobalId), mMaxSendTimeOut);
            // Appended to the end, so an entry's list index, and thus its resend order, follows
            // insertion order.
            mSendMessageMap.add(msgEntry);
            logger.debug("addToResendList strGlobalId =" + strGlobalId + " msgtype=" + msgtype + " chatType = " +
                    chatType + " dmSupOffline = " + dmSupOffline + " dmDeliTimeout = " + dmDeliTimeout +  " sendMap count = " + mSendMessageMap.size());
        }
    }


    /*
     * Remove the resend entries of group and mass messages belonging to the given thread
     */
    public static void removeGroupMsgFromList(long threadid) {
        // Ids are collected first and removed after the scan, because removing inside the indexed
        // loop would shift later entries and skip one.
        List<String> globalIdList = new ArrayList<String>();
        GroupMessageEntry groupMessage;
        FileTransferEntry fileTransferEntry;
        logger.debug("RemoveGroupMsgFromList threadid =" + threadid);
        try {
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity val = mSendMessageMap.get(i);

                // Only group (2) and mass (3) entries are examined.
                if ((2 != val.chatType) && (3 != val.chatType)) {
                    continue;
                }

                // Types 1 and 3 are looked up as group messages; every other type is looked up as
                // a file transfer, and a failed lookup leaves the entry listed.
                if ( (1 == val.msgtype) ||
                        (3 == val.msgtype)) {
                    groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, val.strGlobalId);
                    if ((groupMessage != null) && (groupMessage.getThreadId() == threadid)) {
                        globalIdList.add(groupMessage.getGlobalMsgId());
                    }
                } else {
                    fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(val.strGlobalId);
                    if ((fileTransferEntry != null) && (fileTransferEntry.getThreadId() == threadid)) {
                        globalIdList.add(fileTransferEntry.getGlobalTransId());
                    }
                }
            }
        }
        catch (ConcurrentModificationException e) {
            logger.debug("RemoveGroupMsgFromList ConcurrentModificationException");
        }

        // removeFromResendList also cancels each entry's pending timers.
        for (String globalId : globalIdList) {
            ResendManager.removeFromResendList(globalId);
        }
        globalIdList.clear();
    }

    /*
     * Delete resend box by globalId
     */
    public static void removeFromResendList(String strGlobalId) {
        // Returns quietly when the list is empty or the id is not listed, so a repeated removal is
        // harmless.
        if (mSendMessageMap.size() == 0) {
            logger.debug("RemoveFromResendList mSendMessageMap is empty");
            return;
        } else {
            MessageRetryEntity msgEntry = getMessageRetryEntity(strGlobalId);
            if (msgEntry == null) {
                logger.debug("RemoveFromResendList msgEntry is empty strGlobalMsgId = " + strGlobalId);
                return;
            }
            // Removes the object that was found, so an equal id elsewhere in the list cannot be
            // removed by mistake.
            mSendMessageMap.remove(msgEntry);
            if (!TextUtils.isEmpty(msgEntry.strGlobalId)) {
                // Each pending message is matched by identity: the timeout by the stored id
                // String, and the three delayed sends by the entry object posted in the bulk
                // resend methods.
                mHandler.removeMessages(WHAT_MESSAGE_SEND_TIMEOUT, msgEntry.strGlobalId);
                mHandler.removeMessages(WHAT_MESSAGE_SINGLE_DELAY_SEND, msgEntry);
                mHandler.removeMessages(WHAT_MESSAGE_GROUP_DELAY_SEND, msgEntry);
                mHandler.removeMessages(WHAT_MESSAGE_MASS_DELAY_SEND, msgEntry);
            }
            logger.debug("RemoveFromResendList strGlobalId =" + msgEntry.strGlobalId + ",msgtype=" + msgEntry.msgtype +
                ",chatType = " + msgEntry.chatType + "; sendmap count = " + mSendMessageMap.size());

        }
    }

    /*
     * Resend 1-to-1 message
     */
    private static boolean reSendTextMsg(MessageRetryEntity msgReEntry) {
        // Resends a one-to-one text message and returns false when the message row cannot be
        // found, so retrySend does not count the attempt.
        boolean bReSent = false;

        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty");
            return false;
        }

        // A result of -1 means no stored message matches the global id.
        long msgId = MessageTable.queryMsgId(msgReEntry.strGlobalId);
        if (-1 == msgId) {
            logger.debug("reSendTextMsg msgId is -1");
            return false;
        }

        MessageEntry msgEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
        if (msgEntry == null) {
            logger.debug("reSendTextMsg msgEntry is empty");
            return false;
        } else {
            // The loaded entry gets the queued global id, so the callback resends under the same
            // id.
            msgEntry.setGlobalMsgId(msgReEntry.strGlobalId);
        }

        logger.debug("reSendTextMsg address = " + msgEntry.address + ",mId = " + msgEntry.mId +
                ",strGlobalId:" + msgReEntry.strGlobalId + ",getGlobalMsgId" + msgEntry.getGlobalMsgId());
        // The IM mode is 8 when the entry came through reSendChatMessage; otherwise it keeps the
        // int field default of 0.
        mImCallback.handleMessage(5,
                -1L, msgReEntry.getImMode(), msgEntry);
        bReSent = true;

        return bReSent;
    }

    /*
     * Resend 1-to-1 location message
     */
    private static boolean reSendLocationMsg(MessageRetryEntity msgReEntry) {
        boolean bReSent = false;

        if (msgReEntry == null) {
            logger.debug("reSendLocationMsg msgReEntry is empty");
            return false;
        }

        long msgId = MessageTable.queryMsgId(msgReEntry.strGlobalId);
        if (-1 == msgId) {
            logger.debug("reSendLocationMsg msgId is -1");
            return false;
        }

        MessageEntry msgEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
        if (msgEntry == null) {
            logger.debug("reSendLocationMsg msgEntry is empty");
            return false;
        }
        // The service kind of the stored message is copied onto the entry before it is handed
        // over.
        Message msg = MessageTable.querySingleMessageExtParambyMsgId(msgId);
        msgEntry.setServiceKind(msg.getServiceKind());
        mImCallback.handleMessage(6, -1L,
                -1L, msgEntry);
        bReSent = true;

        return bReSent;
    }

    /**
     * Resends a one-to-one file transfer, copying the service kind from the stored message onto
     * the transfer entry.
     */
    private static boolean reSendFile(MessageRetryEntity msgReEntry) {
        boolean bReSent = false;

        if (msgReEntry == null) {
            logger.debug("reSendFile msgReEntry is empty!");
            return false;
        }
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(msgReEntry.strGlobalId);
        if (fileTransferEntry == null) {
            logger.debug("reSendFile groupMessage is null!");
            return false;
        }
        // The message id is looked up by the transfer's global id and is used directly.
        long msgId = MessageTable.queryMsgId(msgReEntry.strGlobalId);
        Message msg = MessageTable.querySingleMessageExtParambyMsgId(msgId);
        fileTransferEntry.setServiceKind(msg.getServiceKind());
        mFtCallback.handleMessage(7, -1L, -1L,
                fileTransferEntry);
        bReSent = true;

        return bReSent;
    }
    /*
     * Resend group message
     */
    private static boolean reSendGroupMsg(MessageRetryEntity msgReEntry) {
        boolean bReSent = false;
        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty!");
            return false;
        }

        // Group and mass resends load the stored group message by global id and hand it to
        // mImCallback; a missing row returns false.
        GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, msgReEntry.strGlobalId);
        if (groupMessage == null) {
            logger.debug("reSendTextMsg groupMessage is null!");
            return false;
        }

        // Group text and group location resends use different callback codes on the same group
        // entry.
        mImCallback.handleMessage(8, -1L, -1L,
                groupMessage);
        bReSent = true;

        return bReSent;
    }

    /*
     * Resend mass message
     */
    private static boolean reSendMassMsg(MessageRetryEntity msgReEntry) {
        boolean bReSent = false;
        if (msgReEntry == null) {
            logger.debug("reSendMassMsg msgReEntry is empty!");
            return false;
        }

        // Mass messages use the same group message table as group chats.
        GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, msgReEntry.strGlobalId);
        if (groupMessage == null) {
            logger.debug("reSendMassTextMsg MassMessage is null!");
            return false;
        }

        mImCallback.handleMessage(16, -1L, -1L,
                groupMessage);
        bReSent = true;

        return bReSent;
    }

    /*
     * Resend group location message
     */
    private static boolean reSendGroupLocationMsg(MessageRetryEntity msgReEntry) {
        boolean bReSent = false;
        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty!");
            return false;
        }

        GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, msgReEntry.strGlobalId);
        if (groupMessage == null) {
            logger.debug("reSendTextMsg groupMessage is null!");
            return false;
        }

        mImCallback.handleMessage(11, -1L,
                -1L, groupMessage);
        bReSent = true;

        return bReSent;
    }

    /**
     * Group and mass file resends pass the transfer entry as loaded, without copying a service
     * kind.
     */
    private static boolean reSendGroupFile(MessageRetryEntity msgReEntry) {
        boolean bReSent = false;
        if (msgReEntry == null) {
            logger.debug("reSendFile msgReEntry is empty!");
            return false;
        }
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(msgReEntry.strGlobalId);
        if (fileTransferEntry == null) {
            logger.debug("reSendFile groupMessage is null!");
            return false;
        }
        // The group and mass file resends differ only in the callback code.
        mFtCallback.handleMessage(9, -1L, -1L,
                fileTransferEntry);
        bReSent = true;

        return bReSent;
    }

    private static boolean reSendMassFile(MessageRetryEntity msgReEntry) {
        boolean bReSent = false;
        if (msgReEntry == null) {
            logger.debug("reSendMassFile msgReEntry is empty!");
            return false;
        }
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(msgReEntry.strGlobalId);
        if (fileTransferEntry == null) {
            logger.debug("reSendMassFile MassMessage is null!");
            return false;
        }
        mFtCallback.handleMessage(17, -1L, -1L,
                fileTransferEntry);
        bReSent = true;

        return bReSent;
    }

    /*
     * Resend 1-to-1 and mass chat messages
     */
    public boolean reSendChatMessage() {
        // Posts a delayed send for each one-to-one (1) and mass (3) entry; group entries (2) are
        // left for reSendGroupMsgForCreated. It returns false only when the network or IMS is
        // down.
        boolean bRet = false;

        //Check network is ok or not
        if (getNotNetOrImsStatus()) {
            // Offline: nothing is posted, and the connection flag is cleared so that new entries
            // are marked as waiting.
            logger.debug("reSendChatMessage server disconnect");
            bServerConnected = false;
            return bRet;
        } else {
            logger.debug("reSendChatMessage mSendMessageMap.size =" + mSendMessageMap.size());
            try {
                // Entries with chat type 1 or 3 get an IM mode of 8 and a post with delay i times
                // 0 = 0 ms. Entry 4, for example, is posted at 0 ms.
                for (int i = 0; i < mSendMessageMap.size(); i++) {
                    MessageRetryEntity val = mSendMessageMap.get(i);
                    if (val != null) {
                        val.setImMode(8);
                        logger.debug("reSendChatMessage chatType = " + val.chatType);
                        if (1 == val.chatType) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SINGLE_DELAY_SEND, val),
                                i * WHAT_MESSAGE_SINGLE_DELAY_TIME);
                        }

                        if (3 == val.chatType) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_MASS_DELAY_SEND, val),
                                i * WHAT_MESSAGE_MASS_DELAY_TIME);
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                logger.debug("reSendSingleChatMessage ConcurrentModificationException");
            }
            // When this runs on the handler's own thread, the sends posted above have not run yet.
            // The ids drained here are then those queued by earlier retrySend calls.
            for (String globalId : removeGlobalIdLst) {
                ResendManager.removeFromResendList(globalId);
            }
            removeGlobalIdLst.clear();
            bRet = true;
            return bRet;
        }
    }

    /*
     * Resend group message
     */
    public boolean reSendGroupMsgForCreated() {
        // Counterpart of reSendChatMessage for chat type 2 only; each post carries the entry as
        // payload so removeFromResendList can cancel it.
        boolean bRet = false;

        //Check network is ok or not
        if (getNotNetOrImsStatus()) {
            logger.debug("reSendGroupMsgForCreated server disconnect");
            bServerConnected = false;
            return bRet;
        } else {
            logger.debug("reSendGroupMsgForCreated mSendMessageMap.size =" + mSendMessageMap.size());
            try {
                for (int i = 0; i < mSendMessageMap.size(); i++) {
                    MessageRetryEntity val = mSendMessageMap.get(i);
                    // Only group entries are posted. Each resend passes the
                    // handler's file-status check first.
                    if (val != null && 2 == val.chatType) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_GROUP_DELAY_SEND, val),
                            i * WHAT_MESSAGE_GROUP_DELAY_TIME);
                    }
                }
            } catch (ConcurrentModificationException e) {
                logger.debug("reSendGroupMsgForCreated ConcurrentModificationException");
            }

            // Drains ids that earlier retrySend calls queued, the same way as the other bulk
            // resends.
            for (String globalId : removeGlobalIdLst) {
                ResendManager.removeFromResendList(globalId);
            }
            removeGlobalIdLst.clear();
            bRet = true;
            return bRet;
        }
    }


    /*
     * Resend group message when group is ok
     */
    public boolean reSendGroupTextMsgWhenOk() {
        // Resends group text and location entries synchronously through retrySend, without the
        // file-status check the Handler applies.
        boolean bRet = false;

        //Check network is ok or not
        if (getNotNetOrImsStatus()) {
            logger.debug("reSendGroupTextMsgWhenOk server disconnect");
            bServerConnected = false;
            return bRet;
        } else {
            logger.debug("reSendGroupTextMsgWhenOk mSendMessageMap.size =" + mSendMessageMap.size());
            try {
                for (int i = 0; i < mSendMessageMap.size(); i++) {
                    MessageRetryEntity val = mSendMessageMap.get(i);
                    if (val == null) {
                        continue;
                    }

                    // Only chat type 2 with message type 1 or 3 qualifies; group files wait for
                    // another path.
                    if ( (2 == val.chatType) &&
                            ( (1 == val.msgtype) ||
                            (3 == val.msgtype)) ) {
                        // Runs synchronously, so ids whose retries are exhausted are queued now
                        // and dropped by the loop below.
                        retrySend(val.strGlobalId, val.msgtype, val.chatType);
                    }
                }
            } catch (ConcurrentModificationException e) {
                logger.debug("reSendGroupTextMsgWhenOk ConcurrentModificationException");
            }

            for (String globalId : removeGlobalIdLst) {
                ResendManager.removeFromResendList(globalId);
            }
            removeGlobalIdLst.clear();
            bRet = true;
            return bRet;
        }
    }

    /* Resend create group request after log in successfully */
    public boolean reLoopCreateGroup() {

        // The key set of a ConcurrentHashMap iterates without ConcurrentModificationException, so
        // reCreateGroup may remove keys during the loop.
        for (Long val : mGroupWaitCreateMap.keySet()) {
            logger.debug("reLoopCreateGroup lThreadId = " + val);
            reCreateGroup(val);
        }

        return true;
    }

    /*Recreate autoCreate group after log in successfully*/
    public void reLoopAutoCreateGroup() {
        // Entries here are only read, never removed. Every login retries each one, and the network
        // is checked again for each thread.
        for (Long val : mGroupAutoReCreate.keySet()) {
            logger.debug("reLoopAutoCreateGroup lThreadId = " + val);
            //Check network is ok or not
            if (getNotNetOrImsStatus()) {
                logger.debug("reLoopAutoCreateGroup server disconnected, wait server connected.");
            } else {
                /*process auto reCreate group method not the same as normal create*/
                mImCallback.handleMessage(13,
                        val, -1L, null);
            }
        }
    }

    /* Server has no response, create group,  try again */
    public boolean reCreateGroup(long lThreadId) {
        // Decides whether creation for a thread is tried again. It returns true when an attempt
        // was made or is still wanted but blocked by the network, and false once the thread has
        // been dropped from the wait lists.
        boolean bNeedCreate = false;
        Integer createdTimes = Integer.valueOf(0);

        logger.debug("reCreateGroup threadId = " + lThreadId);

        // The same retry limit governs both message retries and creation attempts.
        if (getSupAutoResend()) {
            mMaxRetryTimes = MAX_RETRY_TIMES;
        } else {
            mMaxRetryTimes = MAX_RETRY_TIMES_FOR_GSMA;
        }

        /*Also remove groups which have no send message between */
        try {
            // Scans group entries for one still in this thread with retries left. Entries already
            // out of retries get a send timeout posted 100 ms later, whatever their thread, so
            // they are failed on the way.
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity val = mSendMessageMap.get(i);
                logger.debug("mSendMessageMap mSendMessageMap.size = " + mSendMessageMap.size());

                // Only chat type 2 entries are examined.
                if (2 != val.chatType) {
                    continue;
                }

                // Text and location entries are matched through the group message table, and other
                // types through FileTransferTable with 2 as the chat type.
                if (1 == val.msgtype ||
                        (3 == val.msgtype)) {
                    GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, val.strGlobalId);
                    if ((groupMessage != null)
                            && (groupMessage.getThreadId() == lThreadId)
                            && (val.retryTime < mMaxRetryTimes)) {
                        bNeedCreate = true;
                        break;
                    }
                    // An exhausted entry may be posted again on each call, since it stays listed
                    // until the timeout runs.
                    if (val.retryTime >= mMaxRetryTimes) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SEND_TIMEOUT,
                                val.strGlobalId), 100);
                    }
                } else {
                    FileTransferEntry fileEntry = FileTransferTable.getFileTransferInfoByGlobalTransferid(mContext, val.strGlobalId,
                                    2);

                    if ((fileEntry != null) && (fileEntry.getThreadId() == lThreadId) && (val.retryTime < mMaxRetryTimes)) {
                        bNeedCreate = true;
                        break;
                    }

                    if (val.retryTime >= mMaxRetryTimes) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SEND_TIMEOUT,
                                val.strGlobalId), 100);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            logger.debug("reCreateGroup ConcurrentModificationException");
        }

        // Missing counts start at 0.
        createdTimes = mGroupCreatedTimesMap.get(lThreadId);
        createdTimes = (createdTimes == null) ?  Integer.valueOf(0) :  createdTimes;

        // With a limit of 3, the counts 0 to 3 still allow an attempt. Once the count reaches 4, a
        // thread in the wait map is no longer recreated on the strength of its messages.
        if (mGroupWaitCreateMap.containsKey(lThreadId) && createdTimes > mMaxRetryTimes) {
            bNeedCreate = false;
        }

        /* if network connected but group add no response group not in removeGroupWaitMap*/
        if ((mGroupAddMemberList.size() > 0) && createdTimes <= mMaxRetryTimes) {
            // This check comes last and overrides the one above: any pending add-member list keeps
            // creation going while the count is 3 or less, even with no matching message.
            bNeedCreate = true;
        }

        logger.debug("reCreateGroup bNeedCreate = " + bNeedCreate);

        // Offline, the count is not raised, so a blocked attempt does not use up a retry.
        if (bNeedCreate) {
            //Check network is ok or not
            if (getNotNetOrImsStatus()) {
                // The thread stays in the wait map, so the next successful login tries it again.
                logger.debug("reCreateGroup server disconnected, wait server connected.");
                bServerConnected = false;
            } else {
                // The count is raised before the request is handed to the callback. With the GSMA
                // limit of 0, one attempt makes the count 1, and the next call stops because 1 >
                // 0.
                createdTimes++;
                mGroupCreatedTimesMap.put(lThreadId, createdTimes);
                logger.debug("reCreateGroup createdTimes = " + createdTimes);
                mImCallback.handleMessage(10,
                        lThreadId, -1L, null);
            }
        } else {
            // Gives up: this cancels the timer and drops the count, the pending entry and the chat
            // manager's message list for the thread.
            removeReCreateGroupList(lThreadId);
            ManagerFactory.createChatManager().removeGroupMessageList(lThreadId);
        }
        return bNeedCreate;
    }

    /* re-send message */
    public static boolean retrySend(String strGlobalId, int msgType, int chatType) {
        // Returns false only for an empty id, an unlisted id or exhausted retries. Otherwise it
        // returns true, even when offline or when no resend helper matched.
        boolean ret = false;
        logger.debug("retrySend strGlobalMsgId = " + strGlobalId +
                ",msgType = " + msgType + ",chatType = " + chatType);

        // An empty or null id is rejected before the list lookup.
        if (TextUtils.isEmpty(strGlobalId)) {
            logger.debug("retrySend strGlobalMsgId is null!");
            return ret;
        }

        // The stored entry decides the routing below; the msgType and chatType arguments are only
        // logged.
        MessageRetryEntity msgReEntry = getMessageRetryEntity(strGlobalId);
        if (msgReEntry == null) {
            logger.debug("retrySend mSendMessageMap is empty with strGlobalMsgId:" + strGlobalId);
            return ret;
        }

        // Recomputed on each call so that a setSupAutoResend change applies at once.
        if (getSupAutoResend()) {
            mMaxRetryTimes = MAX_RETRY_TIMES;
        } else {
            mMaxRetryTimes = MAX_RETRY_TIMES_FOR_GSMA;
        }

        logger.debug("retrySend retry times = " + msgReEntry.retryTime + ", mMaxRetryTimes = " + mMaxRetryTimes);
        // With a limit of 3, the fourth call after three counted attempts lands here. The entry is
        // only queued, and the bulk resend methods remove it afterwards.
        if (msgReEntry.retryTime >= mMaxRetryTimes)  {
            //retries exhausted, queue the message for removal from the resend list
            removeGlobalIdLst.add(strGlobalId);
            return ret;
        }

        //Check network is ok or not
        if (getNotNetOrImsStatus()) {
            // Offline, the entry is marked as waiting and left for the next login broadcast; the
            // retry count is not raised.
            logger.debug("retrySend server disconnected, wait server connected!");
            bServerConnected = false;
            //This message entity should be set ENTITY_WAIT_SERVER_CONNECTED flag
            msgReEntry.setWaittype(ENTITY_WAIT_SERVER_CONNECTED);
            return true;
        } else {
            // A working network marks both the manager and the entry as connected before
            // resending.
            bServerConnected = true;
            msgReEntry.setWaittype(ENTITY_SERVER_CONNECTED);
        }

        // Types 1 and 17 to 20 route as text, 4 to 8 as file, and 3 as location. Any other type
        // sends nothing and is not counted.
        switch (msgReEntry.msgtype) {
            case 1:
            case 17:
            case 18:
            case 19:
            case 20:
                ret = reSendTextMessageByChatType(msgReEntry);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                ret = reSendFileMessageByChatType(msgReEntry);
                break;
            case 3:
                ret = reSendLocationMessageByChatType(msgReEntry);
                break;
            default:
                break;
        }

        // Only a resend handed to a callback counts toward the limit, so a missing database row
        // leaves the count unchanged.
        if (ret) {
            msgReEntry.incRetryTime(); //no matter which type we should inc time.
        }
        logger.debug("retrySend " + msgReEntry.toString());
        // Returns true here even when ret is false, so callers cannot tell whether anything was
        // sent.
        return true;
    }

    /**
     * Chat types 1, 2 and 3 route to the one-to-one, group and mass text resends; any other chat
     * type returns false.
     */
    public static boolean reSendTextMessageByChatType(MessageRetryEntity msgReEntry) {
        boolean ret = false;
        switch (msgReEntry.chatType) {
            case 1:
                ret = reSendTextMsg(msgReEntry);
                break;
            case 2:
                ret = reSendGroupMsg(msgReEntry);
                break;
            case 3:
                ret = reSendMassMsg(msgReEntry);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * File routing follows the same chat type mapping as text.
     */
    public static boolean reSendFileMessageByChatType(MessageRetryEntity msgReEntry) {
        boolean ret = false;
        switch (msgReEntry.chatType) {
            case 1:
                ret = reSendFile(msgReEntry);
                break;
            case 2:
                ret = reSendGroupFile(msgReEntry);
                break;
            case 3:
                ret = reSendMassFile(msgReEntry);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Only chat types 1 and 2 are handled; a mass location entry returns false and is never
     * counted.
     */
    public static boolean reSendLocationMessageByChatType(MessageRetryEntity msgReEntry) {
        boolean ret = false;
        switch (msgReEntry.chatType) {
            case 1:
                ret = reSendLocationMsg(msgReEntry);
                break;
            case 2:
                ret = reSendGroupLocationMsg(msgReEntry);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Takes effect on the next Handler message, retrySend or reCreateGroup, which each reread the
     * flag.
     */
    public static void setSupAutoResend(boolean autoResend) {
        bSupAutoResend = autoResend;
    }

    /**
     * Logs on every call, including each Handler message.
     */
    public static boolean getSupAutoResend() {
        logger.debug("getSupAutoResend bSupAutoResend " + bSupAutoResend);
        return bSupAutoResend;
    }

    /* 
     * resend message Entity
     */
    public class MessageRetryEntity {
        /**
         * Raised by incRetryTime after each counted resend, and set straight to the limit by a
         * send timeout.
         */
        public int retryTime; //retry times
        public String strGlobalId; //global ID
        public int msgtype; //message type
        public int chatType;
        /**
         * Holds ENTITY_SERVER_CONNECTED or ENTITY_WAIT_SERVER_CONNECTED.
         */
        public int iWait; //flag connected or not
        /**
         * Passed to the one-to-one text resend; stays 0 unless reSendChatMessage sets it.
         */
        public int iImMode; //IM mode used when resending

        /**
         * An inner class, so constructing one needs an enclosing ResendManager instance, as
         * addToResendList has.
         */
        public MessageRetryEntity(String sGlobalId, int iRetryTime, int imsgtype,
                                  int ichatType, int Waittype) {
            // A new entry always starts with zero retries.
            retryTime = 0;
            strGlobalId = sGlobalId;
            msgtype = imsgtype;
            chatType = ichatType;
            iWait = Waittype;
        }

        @Override
        public String toString() {
            return "MessageRetryEntityInfo: retryTime=" + retryTime + "; strGlobalId="
                    + strGlobalId + "; msgtype=" + msgtype + "; chatType="
                    + chatType + "; waittype=" + iWait;
        }

        /**
         * Called by retrySend only after a resend was handed to a callback.
         */
        public void incRetryTime() {
            logger.debug("addToReCreateGroupList before retryTime " + retryTime);
            retryTime++;
        }

        public void setWaittype(int waittype) {
            iWait = waittype;
        }

        /**
         * Read by reSendTextMsg as the third callback argument.
         */
        public int getImMode() {
            return iImMode;
        }

        public void setImMode(int iImMode) {
            this.iImMode = iImMode;
        }
    }
}
