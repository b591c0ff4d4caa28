package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Receives chat events and keeps the state for pending invites and retries. Single invites are
 * keyed by the address from getOnlyUri, group invites by the group id, and retry work by thread id
 * or SC group id.
 */
public class ChatManager implements ChatFeatureEventListener {
    // Events
    private static final List<ChatManagerEventListener> mChatManagerListeners = new ArrayList<ChatManagerEventListener>();

    // Internal vars
    private Logger logger = Logger.getLogger("IM_ChatManager");
    private Context mContext = null;
    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>();
    HashMap<Long, GroupMessageList> mGroupMessageList = new HashMap<Long, GroupMessageList>();
    HashMap<Long, GroupRemoveMemberList> mGroupRemoveMemberList = new HashMap<Long, GroupRemoveMemberList>();
    private NodeSciAdapter mMessagingProcesser = null;

    private boolean bIsNewVersion = true;
    /**
     * Holds pending invites from their arrival until accept, decline or reject. An entry is read
     * only once: the accept and reject paths remove it before they use it.
     */
    private HashMap<String, Long> mChatSCSessId = new HashMap<String, Long>();
    private HashMap<String, String> mChatSCName = new HashMap<String, String>();
    private HashMap<String, String> mChatUri = new HashMap<String, String>();
    private HashMap<String, Long> mChatSCPartListId = new HashMap<String, Long>();
    private HashMap<String, String> mChatConversationId = new HashMap<String, String>();
    /**
     * The three maps below hold group changes to retry, keyed by thread id. Each re* method
     * removes its entry only once the local group entry is found.
     */
    private HashMap<Long, String> mReUpdateServerTopic = new HashMap<Long, String>();
    private HashMap<Long, String> mReModifyDispName = new HashMap<Long, String>();
    private HashMap<Long, String> mReTransferRight = new HashMap<Long, String>();

    /**
     * Resends queued group messages of the thread, except those with type 1. Returns false when
     * nothing is queued for the thread. Entries whose send is skipped because the network or IMS
     * is down are still dropped.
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
                           // The extra parameters are looked up by message id to obtain
                           // serviceKind. The result is used without a null check.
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
           // The list is cleared and unregistered even when some sends were skipped, so each
           // queued message is attempted at most once.
           msgList.removeAllMessage();
           removeGroupMessageList(threadId);
           return true;
    }

     /**
      * Walks and clears the queue the same way as reSendGroupMessageInList but sends nothing, so
      * the queued messages are only discarded.
      */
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
     * Entries of type 1 in the add-member list hold a comma-separated member address string. For
     * example, "a,b" becomes {"a","b"} and is passed to addGroupChatMember. Other types are
     * ignored.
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
                                mMessagingProcesser.addGroupChatMember(threadId, dwGroupId, memberAddress.split(","));
                            }
                        }
                        logger.debug("reAddGroupMemberInList: readd member=" + memberAddress);
                    }
                }
            }

            memberList.removeAllMessage();
            // Long.valueOf makes the call match remove(Object), so the entry is removed by its
            // key.
            ResendManager.getGroupAddMemberList().remove(Long.valueOf(threadId));
            return true;
        }

        return false;
    }

    /**
     * Applies a subject change queued for threadId, looked up by scGroupId. Returns false and
     * keeps the queued subject when no group entry exists yet, so a later call can retry it.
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

            // Both server and local subject are set, so they match after the retry.
            exsitgroup.setServerSubject(serverSubject);
            exsitgroup.setSubject(serverSubject);
            // The contact change is broadcast only for groups saved to contacts.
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
            // Listeners are notified and the history note is added even when the send to the
            // server is skipped.
            MessageTable.getInstance().addSubjectChangeTextGroupMessage(threadId, exsitgroup.getChairMan(),
                    serverSubject);
            // Long.valueOf selects remove(Object) and not an index-based remove.
            mReUpdateServerTopic.remove(Long.valueOf(threadId));
            return true;
        }

        return false;
    }

    /**
     * Same pattern for a queued display name. An empty name counts as nothing queued, so it is
     * never applied and stays in the map.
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
     * Same pattern for a queued chairman transfer. The local chairman is set before the server
     * call and whether or not that call is made.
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
     * Unlike the other retries, the group is found by thread id through MessageTable. When that
     * lookup fails, the queued removals stay in place.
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
                    // Collects the RCS URIs in list order. index only counts up to
                    // memberList.size().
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
     * Stores an incoming location under the sender thread, notifies listeners and broadcasts it as
     * chatType 1.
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
        // The "&version=1.0" marker or bIsNewVersion means the location is used as sent. Otherwise
        // the part before "&subTitle=" is reversed, or the whole string when that part is empty.
        // bIsNewVersion is always true here, so this branch never runs.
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
        thread_id = MessageTable.getInstance().getOrCreateThreadId(senderUri);
        // The stored text carries the "[Location]" prefix. Listeners get the bare content.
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

        for (ChatManagerEventListener listener : mChatManagerListeners) {
            listener.onReceiveMissCall(iReason, pcOrig, pcDest, pcCaller, pcCallee, ulTimeSec);
        }
    }

    // call event listener method end

    // broadcast intent method begin
    private void broadCastMessageStatusChangeEvent(long msgId, int chatType) {
        LogApi.d("IM_ChatManager", "broadCastMessageStatusChangeEvent() msg_id:" + msgId + ", chatType:" + chatType);

        // The message is reloaded from the table, so the broadcast carries the stored state.
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, chatType);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void broadcastIncomingMessage(String senderName, long msgId, int chatType) {
        LogApi.d("IM_ChatManager", "broadcastIncomingMessage() msgId:" + msgId + ", chatType:" + chatType);

        // The name is set on the loaded message's peer only when one is given. A null result from
        // the lookup is not handled.
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, chatType);
        if (!TextUtils.isEmpty(senderName)) {
            msg.getPeer().setName(senderName);
        }
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /**
     * Takes a message that is already built. A null msg is still broadcast as a null extra.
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

    private void broadcastIncomingFileMsgExt(String senderName,  long msgId)
    {
        LogApi.d("IM_ChatManager", "broadcastIncomingFileMsgExt() msgId:" + msgId);

        // Returns without broadcasting when no file extension exists for msgId. The file timer
        // starts before the broadcast.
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
     * Stores the invite until the user answers. A second invite from the same address replaces the
     * first.
     */
    @Override
    public void onReceiveSingleInvite(long dwSessId, String pcUri, String pcName) {

        String address = SysApi.PhoneUtils.getOnlyUri(pcUri);

        mChatSCSessId.put(address, dwSessId);
        mChatSCName.put(address, pcName);
        mChatUri.put(address, pcUri);
    }

    /**
     * Pending state is removed even when the accept is not sent. Without a session id above 0 and
     * a URI, the invite is dropped quietly.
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
     * Same consumption rules as singleInviteAccept, but declines the session.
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
     * Accepts only if all three are set: a session, a participant list id above 0 and a group id.
     * Otherwise the pending data is removed and nothing is sent.
     */
    public void groupInviteAccept(String groupId) {
        Long dwSessId = (long) 0;
        Long partListId = (long) 0;
        String scInvitor = null;
        String convId = null;

        // A missing session for the group makes the invite count as canceled.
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

                // The existing group is looked up by global group id, then by conversation id,
                // then by inviter URI. A new group is created only if all three miss.
                ChatGroupEntry globalEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(groupId);
                logger.debug("groupInviteAccept pcGlobalGrpId:" + groupId);

                if (globalEntry == null) {
                    globalEntry = MessageTable.getInstance().getChatGroupEntryConversationId(convId);
                }
                if (globalEntry == null) {
                    globalEntry = MessageTable.getInstance().getChatGroupEntryChatUri(scInvitor);
                }
                if (globalEntry == null) {
                    long thread_id = createGroup(dwSessId, partListId, groupId);
                    MessageTable.getInstance().addClearMarkTextGroupMessage(thread_id, System.currentTimeMillis());
                }
                // The entry is fetched again by global id. A match found by conversation id or URI
                // only is rejected here, and the method returns without accepting.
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
                    initorTmp = SysApi.PhoneUtils.getOnlyUri(initor);
                    String owner = MessageTable.getInstance().getMyAddress();
                    // The inviter is added as a member unless already present or equal to the own
                    // address.
                    if (!memberHash.containsKey(initorTmp) && !SciCfg.compareUri(owner, initor)) {
                        logger.debug("groupInviteAccept scInvitor = " + scInvitor + ",after adjust number = " + initor);
                        MessageTable.getInstance()
                                .addGroupChatMember(globalEntry.getThreadId(), null, initor, 0, 0);
                    }
                }

                logger.debug("groupInviteAccept getOnlyUri initorTmp = " + initorTmp);
                // Must run after the inviter is added, so the comparison sees the full member set.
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
     * Consumes the pending invite data. The reject is sent only with a valid session, a
     * participant list id and a group id.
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
}
