/*
 * Declares the events ChatManager passes to its listeners once engine reports have been turned
 * into local records. Message callbacks carry local ids (message id and thread or conversation id)
 * alongside the sender and text. Group events name the group by its name or global id rather than
 * by the engine session id.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

import java.util.List;

/**
 * What ChatManager reports to its listeners (Messaging): messages received, group changes.
 */
public interface ChatManagerEventListener {
    void onReceiveIncomingMessage(long msg_id, long thread_id, String senderUri, String senderName,
            String text, String strGlobalMsgId, String dateTime);

    void onReceiveComposingStatus(String senderUri, boolean isComposing);

    /**
     * Group message times arrive here as a long, while onReceiveIncomingMessage gives a
     * single-chat time as a String.
     */
    void onReceiveIncomingGroupMessage(long msgId, long conversationId, String groupName,
            String subject, String senderNum, String senderName, String text, long DateTime);

    void onChatGroupCreated(String groupName, String strGlobalGroupId);

    void onChatGroupInvited(String groupName, String strGlobalGroupId);

    void onChatGroupDeleted(String groupName, String globalGrpId, boolean bSendSuccess, int reason);

    void onChatGroupMemberUpdate(String groupName, long ulSystemMsgId);

    void onChatGroupPartpInfoChange(String groupName, int partpInfoType, List<PeerInfo> partpList);

    void onChatGroupSubjectChange(String groupId, String subject);

    /**
     * bStatus reports whether the add succeeded, matching the Ok/Failed pairs in
     * ChatFeatureEventListener; onChatGroupMemberDeleted works the same way for removals.
     */
    void onChatGroupMemberAdded(String groupName, String pcUri, boolean bStatus);

    void onChatGroupMemberDeleted(String groupName, String pcUri, boolean bStatus);

    void onChatGroupReCreatedError(String groupName, String strGlobalGroupId);

    void onReceiveIncomingGroupLocationMessage(long msg_id, long conversationId, String groupName,
            String subject, String senderNum, String senderName, String text, long dateTime);

    void onReceiveLocationMessage(long msgId, long sThreadId, String pcUri, String pcName,
            String pcText, String timestamp);

    void onReceiveMissCall(int iReason, String pcOrig, String pcDest, String pcCaller,
            String pcCallee, long ulTimeSec);
}
