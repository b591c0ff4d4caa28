package com.huawei.rcs.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciPartp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Dispatches chat SDK group events into the message tables and to the registered listeners.
 * mGroupSessionMap is keyed by SDK group id and mGroupMessageList by thread id. The listener list
 * is static, so every instance notifies the same listeners.
 */
public class ChatManager implements ChatFeatureEventListener {
    private Logger logger = Logger.getLogger("IM_ChatManager");
    private final static List<ChatManagerEventListener> mChatManagerListeners = new ArrayList<ChatManagerEventListener>();
    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>();
    HashMap<Long, GroupMessageList> mGroupMessageList = new HashMap<Long, GroupMessageList>();
    private Context mContext = null;


    private static ResendManager mResendManager = null;

    private static boolean bMemberEnterInfoEnable = false;

    private boolean bNewGroup = true;

    @Override
    public void onGroupChatPartpAddOk(long dwGroupId, long dwCookie, long dwPartpLstId) {
        logger.debug("onGroupChatPartpAddOk: dwGroupId = " + dwGroupId
                + " dwPartpLstId = " + dwPartpLstId);
        // An event for a group missing from mGroupSessionMap is logged and dropped.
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

    @Override
    public void onGroupChatPartpAddFailed(long dwGroupId, long dwCookie, String pcUri,
            long dwStatCode) {
        logger.debug("onGroupChatPartpAddFailed: dwGroupId = " + dwGroupId
                + " pcUri = " + pcUri
                + " dwStatCode = " + dwStatCode);
        // Failure events carry the URI, so listeners get the member with false as the success
        // flag.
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

    @Override
    public void onGroupChatPartpRemoveFailed(long dwGroupId, long dwCookie, String pcUri,
            long dwStatCode) {
        logger.debug("onGroupChatPartpRemoveFailed: dwGroupId = " + dwGroupId
                + " pcUri = " + pcUri
                + " dwStatCode = " + dwStatCode);
        // Failure events carry the URI, so listeners get the member with false as the success
        // flag.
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

    @Override
    public void onGroupChatSendMsgOk(long dwMsgId) {
        // Removal from the resend list needs the stored entry for its global message id, and
        // happens only when a resend manager has been set.
        GroupMessageEntry entry = GroupMessageTable.getGroupMessageByMsgId(mContext, dwMsgId);
        if ((entry != null) && (mResendManager != null)) {
            ResendManager.removeFromResendList(entry.getGlobalMsgId());
        }

        MessageTable.getInstance().markGroupMessageStatus(dwMsgId, 1);
        broadCastMessageStatusChangeEvent(dwMsgId, 2);
        Message msg = MessageTable.getInstance().getMessageByMessageId(dwMsgId, 2);
        MessagingApi.ananlysis(msg);
    }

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

        // A retry is attempted only when the thread has no pending GroupMessageList. If retrySend
        // reports a retry, the method returns before the message is marked failed, so the failure
        // is not shown while the resend is pending.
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
        // sendGroupTextMessageByEntry below always receives dwShareId, not the resolved dwMsgId.
        long dwMsgId = dwShareId;

        FileTransferEntry ftEntry = MessageTable.getInstance().getFileTransferEntryByTransferId(
                dwShareId);

        if (ftEntry != null) {
            dwMsgId = ftEntry.getMessageID();
            // The global id is saved only when the transfer record was found.
            saveGroupGlobalMsgId(dwMsgId, pcGlobalMsgId);
        }

        logger.debug("onGroupChatSendFtHttpMsg dwMsgId = " + dwMsgId);

        ChatGroupEntry chatEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(
                pcGlobalGrpId);
        if (chatEntry == null) {
            logger.error("onGroupChatSendFtHttpMsg getChatGroupEntryGlobalGroupId [id: "
                    + pcGlobalGrpId + "] failed.");
        } else {
            sendGroupTextMessageByEntry(chatEntry, dwShareId, pcMsg, pcGlobalMsgId, 0);
        }
    }

    @Override
    public long queryGroupChatThreadId(long dwGroupId) {
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        // Returns 0 for an unknown group id.
        return (entry != null) ? entry.getThreadId() : 0;
    }

    /**
     * Stores every listed participant except the owner, then posts one info message. On a new
     * group it is always an "entered" message. Otherwise bWithInvite chooses an invite message,
     * which is posted even with an empty member string. It returns false when the list is empty.
     */
    private boolean addGroupPartpLstMember(ChatGroupEntry entry, long partpLstId,
            int status, boolean bWithInvite) {
        long threadId = entry.getThreadId();

        String groupName = entry.getName();
        // Info messages are stored as read when the group is currently active.
        boolean read = isActiveGroup(groupName);

        // A null owner address is replaced with "" so compareUri gets a non-null argument.
        String myAddress = entry.getOwnerAddr();
        if (myAddress == null) {
            myAddress = "";
        }

        int lstSize = SciPartp.lstGetSize(partpLstId);
        if (lstSize <= 0) {
            return false;
        }

        String memberAddress = "";
        String[] sA = new String[4];

        for (int index = 0; index < lstSize; index++) {
            SciPartp.lstGetPartp(partpLstId, index, sA);
            String userNum = SciCfg.getUriUserPart(sA[1]);
            // sA[3] must hold a decimal integer here, since parseInt throws NumberFormatException
            // otherwise. Unlike the update path, there is no empty check.
            int partpRole = ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(sA[3]));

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
     * Reconciles the stored member table of a group with the participant list the SDK reports,
     * then posts info messages and listener events. It returns true when members were added,
     * changed status, left or were rejected. Role and display-name changes alone return false. It
     * returns false without touching anything when the list is empty.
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

        // status and partpRole are declared outside the loop. When sA[2] or sA[3] is empty, the
        // value from the previous participant is kept.
        int status = 0;
        int partpRole = 0;
        String[] sA = new String[4];

        // Each stored member that matches a list entry is removed from memberHash. After the loop,
        // memberHash holds only members missing from the list, and the full-state cleanup below
        // depends on that. The full-state block must therefore stay after the loop.
        HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance()
                .getGroupMemberHashByThreadId(threadId);
        // An empty member table means the group is being filled for the first time. In that case
        // the "member entered" message is posted only when bMemberEnterInfoEnable is set.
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
            // sA is filled as: 0 = display name, 1 = member URI, 2 = SDK status, 3 = SDK role. An
            // entry without a URI is skipped entirely.
            long dwPartpId = SciPartp.lstGetPartp(partpLstId, index, sA);
            if (!TextUtils.isEmpty(sA[0])) {
                partpDispName = SciCfg.getUriUserPart(sA[0]);
            } else {
                partpDispName = "";
                logger.debug("onGroupChatPartpInfoChange partpDispName == null");
            }
            if (!TextUtils.isEmpty(sA[1])) {
                userNum = SciCfg.getUriUserPart(sA[1]);
            } else {
                logger.debug("updateGroupPartpLstMember userNum == null");
                continue;
            }

            if (!TextUtils.isEmpty(sA[2])) {
                status = ChatMemberTable.convertMTCStatusToSAStatus(Integer.parseInt(sA[2]));
            }

            if (!TextUtils.isEmpty(sA[3])) {
                partpRole = ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(sA[3]));
            }

            // The change is reported only when a different, non-empty chairman was already known.
            // A first chairman is stored but raises no event. The chairman is stored only when a
            // conversation exists for the group name.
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

            // The own address never enters the member table. Its entry only updates the stored own
            // display name.
            if (SysApi.PhoneUtils.compareUri(myAddress, userNum)) {
                if (!TextUtils.isEmpty(partpDispName)) {
                    MessageTable.getInstance().udpateChatGroupMyDispName(
                            entry.getThreadId(), partpDispName);
                }
                continue;
            }

            // memberHash is keyed by the normalized URI, so the lookup uses getOnlyUri rather than
            // the raw number.
            String address = SysApi.PhoneUtils.getOnlyUri(userNum);
            logger.debug("updateGroupPartpLstMember userNum = " + userNum
                    + " getOnlyUri address = " + address);

            if (memberHash.containsKey(address)) {
                ChatMemberEntry member = memberHash.remove(address);
                if (member == null) {
                    logger.debug("updateGroupPartpLstMember member is null for memberHash");
                    continue;
                }
                // Per the log text, status 3 means deleted. Such a member is removed only if its
                // stored status is non-zero. Otherwise the record stays, but it is already out of
                // memberHash, so the full-state cleanup will not remove it either.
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
                            // Ids are only collected here. They are removed from the SDK list
                            // after the loop, because the loop walks that list by index up to a
                            // size fixed at the start.
                            rmvPartpIdList.add(dwPartpId);
                        }
                    }
                } else if (status == 6) {
                    // Per the log text, status 6 means rejected. The record is removed whatever
                    // its stored status, and the member is reported separately from members who
                    // left.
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
                    // Status, role and display name are compared separately, so one list entry can
                    // cause several table updates. Only status changes count toward the return
                    // value.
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
                // An unknown member already marked deleted or rejected is ignored and never
                // stored.
                if ((status == 3) || (status == 6)) {
                    continue;
                }
                logger.debug("addGroupChatMember status != deleted userNum = " + userNum);
                // This second check uses the raw number against the table, which catches members
                // not matched by the normalized key. Without it the same member could be inserted
                // twice.
                String lstMemberId = GroupMessageTable.getGroupMemberbyAddress(threadId, userNum);
                if (!TextUtils.isEmpty(lstMemberId))//in list already
                    continue;

                // Member lists are joined with commas, e.g. "a" then "a,b".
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
                // msgId[0] receives the id of the latest info message. When members both enter and
                // leave in one update, the leave message id overwrites the enter one.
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

        // Only a full state (0) proves that absent members are gone. A partial update (1) leaves
        // unlisted members in place.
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
            // Only the first new chairman goes into the transfer message, while listeners receive
            // the whole list. The message is added only when filter 23 allows it.
            String newChairman = partpRoleChgList.get(0).getNumber();
            if (true == getMsgTypeFilter(23)) {
                if (!TextUtils.isEmpty(newChairman)) {
                    MessageTable.getInstance().addGroupTransferRightGroupMessage(threadId,
                            newChairman);
                }
            }

            for (ChatManagerEventListener listener : mChatManagerListeners) {
                // Event type 1 carries role changes and type 2 carries display-name changes.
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
}
