package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatManager implements ChatFeatureEventListener {
    private static final List<ChatManagerEventListener> mChatManagerListeners = new ArrayList<>();
    private Context mContext;
    private Logger logger = Logger.getLogger("IM_ChatManager");
    private long MSGID_NULL = -1L;
    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<>();
    private NodeSciAdapter mMessagingProcesser = null;
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    @Override
    public void onReceiveIncomingMessage(String globalMsgId, String senderName, String inSsenderUri, String content,
            String msgDatetime, boolean isIpMessage, int currentNumber, int totalNumber, int refNumber, String pcConvId,
            String contId, String replyToContId, String replyTo, boolean bNeedDisp, int serviceKind, int peerType) {
        String text = content;
        long thread_id = -1;
        long msg_id = this.MSGID_NULL;
        LogApi.d("IM_ChatManager", "onReceiveIncomingMessage: " + "globalMsgId=" + globalMsgId + ", senderUri=" + inSsenderUri + ", " + "text=" + text + ", msgDatetime=" + msgDatetime + ", isIpMessage:" + isIpMessage + ",currentNumber:" + currentNumber + ",totalNumber:" + totalNumber + ",refNumber:" + refNumber + ",bNeedDisp:" + bNeedDisp + ",serviceKind:" + serviceKind + ",peerType:" + peerType);
        // Nothing is stored or broadcast without a sender URI.
        if (TextUtils.isEmpty(inSsenderUri)) {
            LogApi.e("IM_ChatManager", "onReceiveIncomingMessage is Failed: inSsenderUri== null");
            return;
        }
        String contact = inSsenderUri;
        Message messageCpy = null;
        // For every service kind except 1, only the user part of the URI is kept as the contact;
        // for kind 1 the full URI is kept.
        if (1 != serviceKind) {
            contact = MessageUtil.getUriUserPart(inSsenderUri);
        }
        setContactUri(contact, inSsenderUri);
        // With database support and a global ID, a message already stored is treated as a
        // duplicate. If it was already read, the display indicator is sent again; either way
        // processing stops. Without database support, an in-memory Message is built so the
        // broadcast still has content.
        if (Messaging.getSupDb() && !TextUtils.isEmpty(globalMsgId)) {
            msg_id = queryMsgId(globalMsgId);
            if (this.MSGID_NULL != msg_id) {
                this.logger.debug("onReceiveIncomingMessage 1-1 msg is exist pcGlobalMsgId = " + globalMsgId + ",pcMsgDateTime = " + msgDatetime);
                int iRead = MessageTable.getReadStatusByMsgId(msg_id);
                if (1 == iRead) {
                    String instanceId = MessageTable.queryInstaneId(msg_id);
                    this.mMessagingProcesser.sendDisplayIndicator(msg_id, contact, globalMsgId, msgDatetime, instanceId, pcConvId, contId);
                    return;
                }
                return;
            }
        } else {
            // Peer type 7 maps to enterprise bulletin unless the message is an IP SMS, which takes
            // priority.
            int msgType = MessageTable.mapServiceToMessageType(isIpMessage ? "rcs.ipsms" : peerType == 7 ? "rcs.enterprise_bulletin" : "rcs.im");
            messageCpy = MessageTable.createMessage(1, -1L, false, new PeerInfo(contact), msgType, null, -1L);
            messageCpy.setBody(content);
        }
        if (Messaging.getSupDb()) {
            thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
            // A thread ID of zero or less means no thread could be got, so the message is dropped
            // before any conversation or message row is written.
            if (thread_id <= 0) {
                this.logger.debug("onReceiveIncomingMessage exception thread_id:" + thread_id);
                return;
            }
            // A conversation ID from the peer creates the single-chat conversation row or updates
            // its ID. Without one, conversation rows are left untouched.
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
            // A segment of a multi-part IP SMS gets a prefix; for example, segment 2 of 3 with
            // body "hi" is stored as "2/3 hi".
            if (isIpMessage && totalNumber > 1) {
                text = currentNumber + "/" + totalNumber + " " + text;
            }
            msg_id = MessageTable.getInstance().addIncomingTextMessage(thread_id, contact, text, globalMsgId, msgDatetime, isIpMessage ? "rcs.ipsms" : peerType == 7 ? "rcs.enterprise_bulletin" : "rcs.im", contId, replyToContId, replyTo, bNeedDisp, serviceKind, senderName);
            if (isIpMessage) {
                SmsExtTable.updateIndexInfo(msg_id, currentNumber, totalNumber, refNumber);
            }
            this.logger.debug("onReceiveIncomingMessage thread_id:" + thread_id + " msg_id:" + msg_id);
        }
        // Listeners are notified even without database support, in which case msg_id is -1 and
        // thread_id is -1.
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

    @Override
    public void onReceiveIncomingFileMsgExt(String pcPeerName, String pcPeerUri, String pcPeerNumber, boolean bNeedDisp, String pcGlobalMsgId, String pcGlobalMsgTime, String pcInstanceId, String pcFileName, long dwFileSize, String pcFileId, int iFileStatus) {
        // isExistFileId tells a new file request apart from a status update to a file message
        // already stored.
        boolean isExistFileId = false;
        if (TextUtils.isEmpty(pcPeerUri)) {
            LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt pcPeerUri is empty");
        } else if (TextUtils.isEmpty(pcFileId)) {
            LogApi.e("IM_ChatManager", "onReceiveIncomingFileMsgExt pcFileId is empty");
        } else {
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
                // Status 0 is a new request and is refused for a file ID that already exists.
                // Status 3 and the other statuses need the file ID to exist already.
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
                    // Any other status is accepted only when the stored status is still 0. With
                    // status 1 the file at the path in the stored body is sent to the peer.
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
                // The new status is saved for every accepted case, including status 3, which only
                // needs the file ID to exist.
                MessageTable.getInstance().saveFileStatusByFileId(pcFileId, iFileStatus);
            }
            // The broadcast goes out even without database support; msg_id is then the value from
            // the file ID lookup, which may be negative.
            broadcastIncomingFileMsgExt(pcPeerUri, msg_id);
        }
    }

    @Override
    public void onReceiveComposingStatus(String senderUri, boolean isComposing, int sessType, long scGroupId) {
        if (this.logger.isActivated()) {
            this.logger.debug("onReceiveComposingStatus: senderUri=" + senderUri + ", isComposing = " + isComposing + ", sessType = " + sessType + " scGroupId = " + scGroupId);
        }
        String groupName = null;
        for (ChatManagerEventListener eventListener : mChatManagerListeners) {
            eventListener.onReceiveComposingStatus(senderUri, isComposing);
        }
        // When the URI has no user part, the raw sender URI is used as the peer number.
        String number = SciCfg.getUriUserPart(senderUri);
        if (TextUtils.isEmpty(number)) {
            number = senderUri;
        }
        Intent intent = new Intent("com.huawei.rcs.message.COMPOSING");
        intent.putExtra("peer_info", new PeerInfo(number));
        intent.putExtra("composing_status", isComposing);
        // Only a group session (type 1) with a registered group adds group_id; its value is the
        // group name, not the SC group ID.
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

    @Override
    public boolean updateSingleChatConversationIdByMsgId(long msgId, String conversationId) {
        boolean result;
        long threadId = MessageTable.getInstance().querySingleChatMsgThreadId(msgId);
        // -1 means no thread holds this message, so nothing is updated.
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
     * Finds a group by global group ID, then chat URI, then conversation ID. If none matches, it
     * creates one. A new group's SC group ID is made equal to its thread ID and registered in
     * mGroupSessionMap. Returns null if pcChatUri is null or if creating the group fails.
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
            // An entry whose SC group ID already equals its thread ID is returned as is. Otherwise
            // the SC group ID is reset to the thread ID. For example, thread 42 with SC group ID 7
            // becomes key 42 in the map and in the table.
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
        // Zero IDs are placeholders. resetGroupThreadId then sets both IDs to the new thread ID,
        // and the method gives up if that fails.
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
        // A new group is marked ready (status 1) in both the table and the cached entry, so
        // callers get an entry that can be used.
        if (info3.getStatus() == 1) {
            return info3;
        }
        MessageTable.getInstance().markChatGroupStatusAsReady(threadId2);
        info3.setStatus(1);
        return info3;
    }

    @Override
    public void onReceiveIncomingGroupMessage(final long scGroupId, final String senderName, final String senderNum, final String text, final String pcGlobalMsgId, final String pcMsgDateTime, final String refferedByUri, final int serviceKind) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // With the private-IM extension on, a non-null referrer URI sends the message down
                // the Ext path, which looks up or creates the group from that URI instead of
                // requiring an entry already in mGroupSessionMap.
                if (Messaging.getInstance().getIsSuptPrvImExt() && refferedByUri != null) {
                    ChatManager.this.onReceiveIncomingGroupMessageExt(scGroupId, senderName, senderNum, text, pcGlobalMsgId, pcMsgDateTime, refferedByUri);
                    return;
                }
                if (ChatManager.this.logger.isActivated()) {
                    ChatManager.this.logger.debug("onReceiveIncomingGroupMessage : scGroupId = " + scGroupId + ", senderName = " + senderName + ", senderNum = " + senderNum);
                }
                // Only groups registered in mGroupSessionMap are handled here; a message for an
                // unknown scGroupId is logged and dropped, with nothing stored and no broadcast.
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
                // Nickname updates need both name and number; if either is empty the member record
                // is left alone.
                if (!TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(senderNum)) {
                    List<PeerInfo> partpDispChgList = MessageTable.getInstance().updateSingleGroupMemberNickName(thread_id, senderNum, senderName);
                    if (partpDispChgList != null) {
                        for (ChatManagerEventListener eventListener : ChatManager.mChatManagerListeners) {
                            eventListener.onChatGroupPartpInfoChange(groupName, 2, partpDispChgList);
                        }
                    }
                }
                // The stored date is local receipt time in milliseconds; the sender's
                // pcMsgDateTime is passed separately and not used for it.
                long dateTime = System.currentTimeMillis();
                long msg_id = MessageTable.getInstance().addIncomingTextGroupMessage(thread_id, senderNum, text, pcGlobalMsgId, dateTime, read, pcMsgDateTime, refferedByUri, serviceKind);
                for (ChatManagerEventListener eventListener2 : ChatManager.mChatManagerListeners) {
                    eventListener2.onReceiveIncomingGroupMessage(msg_id, info.getThreadId(), groupName, subject, senderNum, senderName, text, dateTime);
                }
                // The group is marked for display in the chat list before the broadcast, so a
                // receiver of the broadcast sees it listed.
                MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
                ChatManager.this.broadcastIncomingMessage(null, msg_id, 2);
            }
        };
        this.mExecutorService.execute(command);
    }

    /**
     * Like the plain group path, this runs on the same single-thread executor, so it is ordered
     * with the other group messages.
     */
    public void onReceiveIncomingGroupMessageExt(final long scGroupId, final String peerUri, final String senderNum, final String text, final String pcGlobalMsgId, final String pcMsgDateTime, final String refferedByUri) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (ChatManager.this.logger.isActivated()) {
                    ChatManager.this.logger.debug("onReceiveIncomingGroupMessageExt : scGroupId = " + scGroupId + ", peerUri = " + peerUri + ", senderNum = " + senderNum + ", text = " + text + ", pcGlobalMsgId = " + pcGlobalMsgId + ", pcMsgDateTime = " + pcMsgDateTime + ", refferedByUri = " + refferedByUri);
                }
                // The conversation ID, contribution ID and reply-to ID are all null, so if lookup
                // by URI fails and a new group must be created, it is keyed only by refferedByUri.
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
                // Service kind is always 0 here, and peerUri is stored as the sender, not
                // senderNum.
                long msg_id = MessageTable.getInstance().addIncomingTextGroupMessage(thread_id, peerUri, text, pcGlobalMsgId, dateTime, read, pcMsgDateTime, refferedByUri, 0);
                for (ChatManagerEventListener eventListener : ChatManager.mChatManagerListeners) {
                    // Listeners get senderNum and peerUri in the sender-number and sender-name
                    // positions.
                    eventListener.onReceiveIncomingGroupMessage(msg_id, thread_id, groupName, subject, senderNum, peerUri, text, dateTime);
                }
                MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
                ChatManager.this.broadcastIncomingMessage(null, msg_id, 2);
            }
        };
        this.mExecutorService.execute(command);
    }
}
