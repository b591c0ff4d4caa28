package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import java.util.HashMap;
import java.util.List;

public class ChatManager implements ChatFeatureEventListener {

    private static ResendManager mResendManager = null;

    private Context mContext;

    private Logger logger = Logger.getLogger("IM_ChatManager");

    private long MSGID_NULL = -1L;

    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>();

    HashMap<Long, GroupMessageList> mGroupMessageList = new HashMap<Long, GroupMessageList>();

    private NodeSciAdapter mMessagingProcesser = null;

    private String DM_IM_AS_URI;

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

        // With bClearData all messages are deleted. Otherwise the history is kept, pending sends
        // are marked failed in both the table and the resend manager, and an end-of-group marker
        // message is added.
        if (bClearData) {
            // delete all messages
            MessageTable.getInstance().deleteGroupChatAllByThreadId(threadId);
        } else {
            // mark messages in sending status as failed
            MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(threadId);
            MessageTable.getInstance().addGroupEndTextGroupMessage(threadId, true);

            ResendManager.markAllSendingMessageAsFailed(threadId);
        }


        if (info.getIsSavedToContact() == 1) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }

        // Any queued messages for this thread are dropped without being failed one by one, because
        // the pending ones were already marked failed above.
        removeGroupMessageList(threadId);

        // The exit goes to the server only when a session exists for this group or idle exit is
        // set to send a BYE; otherwise the chat is just marked status 6 locally.
        if (getIdleExitGrpSendBye() || exsitgroup != null) {
            //quit a pre chat session
            if (info.getStatus() != 3) {
                MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
            }

            if (bDismiss) {
                // A dismiss through the live session is used only when the session belongs to this
                // thread; otherwise the group is dismissed by its global id, using the server
                // subject when one is set and the local subject otherwise.
                if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
                    if (getNetAndImsStatus()) {
                        mMessagingProcesser.dismissGroup(threadId, scGroupId, info.getConversationId());
                    }
                    mGroupSessionMap.remove(scGroupId);
                } else {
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
                // A permanent group, one that has a global id, is left by global id and never
                // touches the session map; a temporary group is left through the live session and
                // then dropped from the map.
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

    public void deleteGroupChat(long threadId) {
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (info == null) {
            return;
        }
        long scGroupId = info.getScGroupId();
        ChatGroupEntry exsitgroup = mGroupSessionMap.get(scGroupId);
        // The server-side group is destroyed only when the live session belongs to this thread,
        // and only while online; the session entry is removed either way, and the local rows are
        // then deleted in full.
        if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
            if (getNetAndImsStatus()) {
                mMessagingProcesser.destroyGroup(threadId, scGroupId, info.getConversationId());
            }
            mGroupSessionMap.remove(scGroupId);
        }
        MessageTable.getInstance().deleteGroupChatAllByThreadId(threadId);
        removeGroupMessageList(threadId);
    }

    public void clearGroupChatHistory(long threadId) {
        removeGroupMessageList(threadId);
        // The last message time is read before the history is cleared, so the clear marker sorts
        // after every removed message. A result of -1 means there were no messages, and the
        // current time is used instead.
        long latestTime = GroupMessageTable.getLastMessageTime(mContext, threadId);
        LogApi.d("IM_ChatManager", "clearGroupChatHistory() latestTime: "+latestTime);
        MessageTable.getInstance().clearGroupChatHistory(threadId);
        MessageTable.getInstance().addClearMarkTextGroupMessage(threadId,
                latestTime == -1L ? System.currentTimeMillis() : latestTime);
    }

    /**
     * Returns the removed list, or null when the thread had none.
     */
    public GroupMessageList removeGroupMessageList(long threadId) {
        LogApi.d("IM_ChatManager", "removeGroupMessageList() threadId = " + threadId
                + " mGroupMessageList.size() = " + mGroupMessageList.size());
        return mGroupMessageList.remove(threadId);
    }

    /**
     * Every queued message except type 1 is reported as failed (-1) before the list is emptied and
     * removed. Returns false only when nothing is queued for the thread.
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
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

        if (info == null) {
            return 0L;
        }
        long thread_id = info.getThreadId();
        int serviceKind = 0;
        long msgId = -1L;
        // Without an intent the message is new: serviceKind is 0 and messageId is -1.
        if(intent != null){
            serviceKind = intent.getIntExtra("serviceKind", 0);
            msgId = intent.getLongExtra("messageId", -1L);
        }
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        // When the intent carries location data, the JSON form replaces the plain text both in the
        // stored row and in what is sent.
        String textLocation = Conversation.getTextLocationJson(text, intent);

        long msg_id = MessageTable.getInstance().addOutgoingTextGroupMessage(thread_id,
                textLocation != null ? textLocation :text, strGlobalMsgId, 0, msgId, serviceKind);

        // Only permanent groups, those with a global id, are tracked for resend; the type argument
        // is 1 here and 3 for location messages.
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

    public long sendGroupTextMessageExt(String groupName, String groupUri, String text,
                                        Intent intent) {
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

        // When no group matches the name, the chat URI is used as a second lookup.
        if (info == null) {
            info = MessageTable.getInstance().getChatGroupEntryChatUri(groupUri);
        }

        if (info == null) {
            return 0L;
        }
        long thread_id = info.getThreadId();
        long dwGroupId = -1;

        // When the stored scGroupId differs from the thread id, the thread id becomes the group
        // id: the entry is registered in the session map under it and scGroupId and global group
        // id are saved, with the group URI used for both, so later sends find an active session.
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
     * A row is stored with status 4 and nothing is sent. Its service kind is looked up through a
     * freshly generated global id.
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
        // The existing row is reset to status 0 and its original global message id is reused, so
        // the resend replaces the failed message instead of adding a new one.
        MessageTable.getInstance().markGroupMessageStatus(msg_id, 0);
        broadCastMessageStatusChangeEvent(msg_id, 2);

        if(null != mResendManager) {
            mResendManager.addToResendList(msgEntry.getGlobalMsgId(), 1, 2);
        }

        retValue = sendGroupTextMessageByEntry(info, msg_id, text, msgEntry.getGlobalMsgId(), serviceKind);
        return retValue;
    }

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
        ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (info == null) {
            return 0L;
        }
        long msg_id;
        long thread_id;
        String strGlobalMsgId;

        // A positive msgId resends an existing row and takes its thread and global id from that
        // row; zero or less creates a new row whose stored text has the "[Location]" prefix, while
        // only the bare location info is sent.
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
     * Like the text variant, this only stores a row with status 4 and sends nothing.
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
        long thread_id = entry.getThreadId();
        long scGroupId = entry.getScGroupId();
        String globalId = entry.getGlobalGroupId();

        logger.debug("sendGroupTextMessageByEntry msg_id=" + msg_id + ", strGlobalMsgId="
                + strGlobalMsgId + " GlobalGroupId = " + globalId + " iServiceKind = " + iServiceKind);
        // An empty global group id marks a temporary group, which can only be reached through a
        // live session, so no queue or retrieve is attempted and MSGID_NULL is returned when no
        // session matches.
        if(TextUtils.isEmpty(globalId))
        {
            logger.debug("sendGroupTextMessageByEntry send temporary group chat message");
            msg_id = sendGroupTextMsgByScGroupId(entry, scGroupId, msg_id, text, strGlobalMsgId, iServiceKind);
        }
        else
        {
            GroupMessageList msgList = mGroupMessageList.get(thread_id);
            // A cached list for this thread means an earlier send already failed and a group
            // re-create is pending, so the message is queued behind it instead of being sent now;
            // the queued messages go out once the session is rebuilt.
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

                // A permanent group whose session is not active falls back to queuing: the message
                // is parked in a new list for this thread and a retrieve of the group is started.
                // The caller only gets MSGID_NULL if that retrieve also returns null.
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

    private long sendMassTextMessageByEntry(ChatGroupEntry entry, long msg_id, String text, String strGlobalMsgId, int iServiceKind) {
        long thread_id = entry.getThreadId();
        // The mass message is addressed to the URI from the device parameter named by
        // DM_IM_AS_URI, with every member number of the thread as recipients, and msg_id is
        // returned unchanged.
        String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
        List<String> members = GroupMessageTable.getGroupMemberNumbers(thread_id);
        mMessagingProcesser.sendMassTextMessage(msg_id, As_Uri, members, text, strGlobalMsgId, null, null, null, null, iServiceKind);
        return msg_id;
    }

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

            // Unlike the non-Ext path, a failure here is only logged: nothing is queued and msg_id
            // is still returned.
            if (MSGID_NULL == sendGroupTextMsgByScGroupIdExt(entry,
                    scGroupId, groupUri, msg_id, text, strGlobalMsgId)) {
                logger.debug("sendGroupTextMessageByEntryExt retrieve Group Chat msg_id=" + msg_id);
            }
        }
        return msg_id;
    }

    private long sendGroupTextMsgByScGroupId(ChatGroupEntry entry, long scGroupId, long msg_id,
            String text, String strGlobalMsgId, int iServiceKind) {
        ChatGroupEntry exsitgroup = mGroupSessionMap.get(scGroupId);
        logger.debug("sendGroupTextMsgByScGroupId scGroupId = " + scGroupId
                + " existGroup = " + exsitgroup + " msg_id = " + msg_id + " iServiceKind = " + iServiceKind);

        if (exsitgroup != null) {
            logger.debug("sa_sendGroupMsg and location is active : " + "msg_id=" + msg_id
                    + ", GlobalMsgId=" + strGlobalMsgId + " GlobalGroupId = "
                    + entry.getGlobalGroupId() + "threadId = " + entry.getThreadId() + " iServiceKind = " + iServiceKind);
            // The session map is keyed by scGroupId, so a hit can belong to another thread; only a
            // session for the same thread is used, otherwise the send is reported as MSGID_NULL.
            if (exsitgroup.getThreadId() == entry.getThreadId()) {
                // When there is no network or IMS, the message is not sent yet msg_id is still
                // returned as if it had been, so the caller cannot tell it apart from a real send.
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

    private long sendGroupTextMsgByScGroupIdExt(ChatGroupEntry entry, long scGroupId, String scGroupUri, long msg_id,
                                                String text, String strGlobalMsgId) {

        logger.debug("sendGroupTextMsgByScGroupIdExt scGroupId = " + scGroupId
                + " msg_id = " + msg_id + " scGroupUri" + scGroupUri);

        logger.debug("sa_sendGroupMsgExt and location is active : " + "msg_id=" + msg_id
                + ", GlobalMsgId=" + strGlobalMsgId + " GlobalGroupId = "
                + entry.getGlobalGroupId() + "threadId = " + entry.getThreadId());
        // Ext sends skip the session map check and go out whenever network and IMS are up. msg_id
        // is returned even when nothing was sent.
        if (getNetAndImsStatus()) {
            mMessagingProcesser.sendGroupTextMessageExt(msg_id, scGroupId, scGroupUri, text, strGlobalMsgId);
        }

        return msg_id;
    }

}
