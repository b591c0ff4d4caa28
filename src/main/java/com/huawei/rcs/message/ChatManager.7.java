package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

// Handles chat group events: creation, invitation, deletion, cancellation, member and subject updates.
public class ChatManager implements ChatFeatureEventListener {
    private Logger logger = Logger.getLogger("IM_ChatManager");

    /**
     * ChatManager listeners
     */
    private final static List<ChatManagerEventListener> mChatManagerListeners = new ArrayList<ChatManagerEventListener>();

    /**
     * Group chat sessions
     */
    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>();

    HashMap<Long, GroupMessageList> mGroupMessageList = new HashMap<Long, GroupMessageList>();

    private NodeSciAdapter mMessagingProcesser = null;

    private static ResendManager mResendManager = null;

    private Context mContext;

    /**
     * Selects which group-creation and invite flow is used: the new-group handling when true, the
     * older replay rules when false.
     */
    private boolean bNewGroup = true;

    /**
     * Session-scoped maps keyed by the group id in string form. They are cleared together by
     * onGroupChatRemoveSession.
     */
    private HashMap<String, Long> mChatSCSessId = new HashMap<String, Long>();

    private HashMap<String, String> mChatUri = new HashMap<String, String>();

    private HashMap<String, Long> mChatSCPartListId = new HashMap<String, Long>();

    /**
     * Pending topic, display name and rights-transfer operations, keyed by thread id, that are
     * replayed once a group session is created.
     */
    private HashMap<Long, String> mReUpdateServerTopic = new HashMap<Long, String>();

    private HashMap<Long, String> mReModifyDispName = new HashMap<Long, String>();

    private HashMap<Long, String> mReTransferRight = new HashMap<Long, String>();

    /**
     * Members waiting to be added after the next matching invite. They are consumed once.
     */
    private String[] groupMembersArray;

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

            // The message is stored as read only when this group's conversation is currently open.
            boolean read = isActiveGroup(groupName);
            long dateTime = System.currentTimeMillis();
            long msg_id = MessageTable.getInstance().addIncomingLocationGroupMessage(thread_id, senderNum, text, pcGlobalMsgId, dateTime, read, pcMsgDateTime);

            for (ChatManagerEventListener listener : mChatManagerListeners) {
                listener.onReceiveIncomingGroupLocationMessage(msg_id, info.getThreadId(), groupName, subject, senderNum, senderName, text, dateTime);
            }

            // An incoming message makes the group visible in the chat list again.
            MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
            broadcastIncomingMessage(null, msg_id, 2);
        }
    }

    @Override
    public void onGroupChatCreated(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcChatUri, String pcConversationId, String pcContId, String pcReplyToContId) {
        logger.debug("onGroupChatCreated: dwGroupId = " + dwGroupId + " pcGlobalGrpId = " + pcGlobalGrpId + " pcChatUri = " + pcChatUri + " pcContId = " + pcContId + " pcReplyToContId = " + pcReplyToContId);
        ChatGroupEntry info = null;
        // With a global group id the entry is looked up by global id, then conversation id, then
        // chat URI, and the first match wins. With no global id the entry stays null: it is still
        // stored under dwGroupId, but everything after that is skipped.
        if (!TextUtils.isEmpty(pcGlobalGrpId)) {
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

                // Members are only pulled from the participant list when bNewGroup is false and
                // the group was not already ready (status 1). Otherwise an existing, ready group
                // would get its members added twice.
                if (!bNewGroup && info.getStatus() != 1) {
                    long partpLstId = SciIm.imGetPartpLstIdC(dwGroupId);
                    if (0 < partpLstId) {
                        addGroupPartpLstMember(info, partpLstId, 0, false);
                    }
                }
            }

            // The thread is no longer waiting for a recreate, so it is dropped from the recreate
            // list before queued work is replayed.
            ResendManager.removeReCreateGroupList(threadId);

            // Once the session exists, pending work queued while the group was being created is
            // replayed against the new dwGroupId: messages, added members, topic, display name,
            // rights transfer, and removed members. Each step is skipped when its queue is empty.
            // In the new-group mode, an empty local message list hands the resend over to the
            // resend manager.
            if (bNewGroup) {
                if (0 == mGroupMessageList.size()) {// no queued group messages
                    mResendManager.reSendGroupMsgForCreated();
                } else {
                    reSendGroupMessageInList(threadId, dwGroupId);
                }

                if (ResendManager.getGroupAddMemberList().size() != 0) {
                    reAddGroupMemberInList(threadId, dwGroupId);
                }

                if (mReUpdateServerTopic.size() != 0) {
                    reUpdateServerTopic(threadId, dwGroupId);
                }

                if (mReModifyDispName.size() != 0) {
                    reModifyDispName(threadId, dwGroupId);
                }

                if (mReTransferRight.size() != 0) {
                    reTransferGrpRight(threadId, dwGroupId);
                }

                reRemoveGroupMemberInList(threadId);
            } else {
                reSendGroupMessageInList(threadId, dwGroupId);
                reAddGroupMemberInList(threadId, dwGroupId);
                reRemoveGroupMemberInList(threadId);
            }

            // Marking the group ready is idempotent: the database and the in-memory entry are only
            // updated when the status is not already 1.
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

        // Any queued message list or queued member additions mean work was waiting on this group.
        // That is reported to listeners as a recreate error before the delete event with state
        // false and reason 1.
        GroupMessageList msgList = removeGroupMessageList(threadId);
        if (msgList != null) {
            bReCreatedError = true;
        }

        GroupMessageList memberList = (GroupMessageList) ResendManager.getGroupAddMemberList().remove(threadId);
        if (memberList != null) {
            bReCreatedError = true;
        }

        // Messages still in the outbox as sending can no longer go out on this thread, so they are
        // marked failed before listeners refresh.
        MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(threadId);

        for (ChatManagerEventListener listener : mChatManagerListeners) {
            if (bReCreatedError) {
                listener.onChatGroupReCreatedError(entry.getName(), entry.getGlobalGroupId());
            }
            listener.onChatGroupDeleted(entry.getName(), entry.getGlobalGroupId(), false, 1);
        }
    }

    /**
     * Used when a create or recreate gives up. It clears every queue for the thread and marks
     * pending outgoing messages failed, but only fires the recreate error and leaves the group
     * itself in place.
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

    @Override
    public void onGroupChatDeleted(long dwGroupId, long dwCookie, long errCode, String pcGlobalGrpId, String pcConversationId) {
        logger.debug("onGroupChatDeleted: dwGroupId = " + dwGroupId + " errCode = " + errCode);
        // A deleted session may no longer be cached under dwGroupId, so the entry falls back to a
        // database lookup by global group id and then by conversation id. Empty ids are skipped.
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

            // Status 3 is skipped here. A group without a global id has no server identity to
            // return to, so it is closed locally with an end notice.
            if (entry.getStatus() != 3) {
                String globalId = entry.getGlobalGroupId();
                if ((globalId == null) || ("".equals(globalId))) {
                    boolean read = isActiveGroup(entry.getName());
                    MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
                    MessageTable.getInstance().addGroupEndTextGroupMessage(threadId, read);
                }
            }

            // The session is dropped before the error code is examined. A recreate gets a new
            // dwGroupId through onGroupChatCreated.
            mGroupSessionMap.remove(dwGroupId);
            onGroupChatRemoveSession(String.valueOf(dwGroupId));

            boolean state = true;
            int reason = 1;

            // Error codes 25 and 26 close the group for good: the thread is marked ended, a
            // removed notice is added, no recreate is attempted, and the listener reason becomes 2
            // for 25 and 3 for 26 instead of the default 1. bReCreatedError is cleared so
            // listeners get only the delete event.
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
                ResendManager.getGroupWaitCreateMap().put(threadId, entry);
                logger.debug("onGroupChatDeleted: resend reCreate group = " + dwGroupId + ", threadId = " + threadId);
                return;
            } else {
                if (ResendManager.mGroupAutoReCreate == null) {
                    ResendManager.mGroupAutoReCreate = new ConcurrentHashMap<Long, ChatGroupEntry>();
                }
                // Code 23 remembers the entry for automatic recreation. It still falls through to
                // the normal delete notification below.
                if (23 == errCode) {
                    if (ResendManager.mGroupAutoReCreate != null) {
                        ResendManager.mGroupAutoReCreate.put(entry.getThreadId(), entry);
                    }
                }

                // Codes 24 and 10 are treated as a failed create. They go through
                // onGroupChatCreatedFailed, which clears queues and fires only the recreate error,
                // not the delete event. The member-add list is cleared there too, so the removal
                // at the end of this method is not needed on this path.
                if ((24 == errCode) || (10 == errCode)) {
                    onGroupChatCreatedFailed(entry);
                    return;
                }

                // Only errCode 0 reports a clean delete (state true). Every other code that
                // reaches here reports state false.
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
            ResendManager.getGroupAddMemberList().remove(threadId);
        }
    }

    /**
     * The per-session maps are keyed by the group id as a string, so callers pass String.valueOf
     * of the numeric id.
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

    @Override
    public void onGroupChatCanceled(long dwGroupId, String pcGlobalGrpId) {
        onGroupChatRemoveSession(String.valueOf(dwGroupId));
        onGroupChatCanceled(pcGlobalGrpId);
    }

    public void onGroupChatCanceled(String pcGlobalGrpId) {
        logger.debug("onGroupChatCanceled  sendBroadcast pcGlobalGrpId:" + pcGlobalGrpId);
        GroupConversation groupConv = new GroupConversation();
        groupConv.setGlobalGroupId(pcGlobalGrpId);
        groupConv.setTime(System.currentTimeMillis());

        // The canceled event is local to this process. The extra key "conversion" must match what
        // the receivers read.
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CANCELED");
        intent.putExtra("conversion", groupConv);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onGroupChatInvited(long dwGroupId, String pcSubject, String pcGlobalGrpId, String pcChatUri, String conversationId, String pcContId, String pcReplyToContId) {
        logger.debug("onGroupChatInvited: groupId = " + dwGroupId + " topic = " + pcSubject + " globalGroupId = " + pcGlobalGrpId + " chatUri = " + pcChatUri + " conversationId = " + conversationId);

        // messageId is a one-element out-parameter. updateGroupPartpLstMember may write the id of
        // the notice it stores into it.
        long[] messageId = new long[1];
        messageId[0] = 0;
        // An invite carrying a global group id that matches a known thread rejoins that thread.
        // Otherwise the invite is handled below as a new ad-hoc group.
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
                    updateGroupPartpLstMember(globalEntry, partpLstId, -1, messageId);
                }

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

        // The new entry's row id is used as its thread id. If the thread id cannot be written, the
        // group is not registered or announced.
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
        // In the new-group mode the participant list is applied without checking the id.
        // Otherwise, when there is no list or nothing was added, a plain invite notice with no
        // inviter is written so the thread is not empty.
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
        // Only a positive participant-list id is processed. Listeners and the contact-changed
        // broadcast fire only when updateGroupPartpLstMember reports a change, and they carry the
        // notice id it returned.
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

            // The notice is attributed to the current chairman as stored in the entry.
            MessageTable.getInstance().addSubjectChangeTextGroupMessage(info.getThreadId(), info.getChairMan(), pcSubject);
        }
        logger.debug("onGroupChatUpdate the old subject is null or equals new subject");
    }
}
