/*
 * Declares the interface between the engine callbacks and the chat side. It covers incoming single
 * and group messages, files, locations, missed calls, invitations and group lifecycle events. It
 * also has lookups and updates that the engine side calls to tie network ids to local records.
 * Several methods return a value, so an implementation must answer at the moment it is called, not
 * later. Outgoing delivery results are keyed by local message id, while incoming items carry
 * global ids and peer URIs.
 */
package com.huawei.rcs.message;

/**
 * What the engine callbacks (SciIm*CbImpl, NodeSciAdapter) report to the chat side; ChatManager
 * implements it.
 */
public interface ChatFeatureEventListener {
    /**
     * id is the local message id, and status is the new delivery status for that message.
     */
    void onMessageDeliveryStatusUpdate(long id, int status);

    /**
     * For a mass message the status is reported per recipient, keyed by the message id together
     * with the peer URI.
     */
    void onMassMessageDeliveryStatusUpdate(long msgId, String pcPeerUri, int status);

    void onReceiveIncomingMessage(String globalMsgId, String senderName, String inSsenderUri,
            String content, String msgDatetime, boolean isIpMessage, int currentNumber,
            int totalNumber, int refNumber, String pcConvId, String contId, String replyToContId,
            String replyTo, boolean bNeedDisp, int serviceKind, int peerType);

    void onReceiveIncomingFileMsgExt(String pcPeerName, String pcPeerUri, String pcPeerNumber,
            boolean bNeedDisp, String pcGlobalMsgId, String pcGlobalMsgTime, String pcInstanceId,
            String pcFileName, long dwFileSize, String pcFileId, int iFileStatus);

    void onReceiveComposingStatus(String senderUri, boolean isComposing, int sessType,
            long scGroupId);

    /**
     * Maps a global message id back to the local single-chat message id; queryGroupMsgId does the
     * same for group messages.
     */
    long queryMsgId(String globalMsgId);

    /**
     * Stores a global id against a local message, and the boolean reports whether the update took
     * effect.
     */
    boolean saveGlobalMsgId(long msgId, String globalMsgId);

    long queryGroupMsgId(String globalMsgId);

    /**
     * Each of these updates ties a contribution or conversation id to a message or a thread, and
     * each returns whether the update took effect.
     */
    boolean updateSingleMsgContributionId(long msgId, String contributionId);

    boolean updateSingleChatConversationId(long threadId, String contributionId);

    boolean updateSingleChatConversationIdByMsgId(long msgId, String conversationId);

    boolean saveGroupGlobalMsgId(long msgId, String globalMsgId);

    void onReceiveIncomingGroupMessage(long scGroupId, String senderName, String senderNum,
            String text, String pcGlobalMsgId, String pcMsgDateTime, String refferedByUri,
            int serviceKind);

    void onReceiveIncomingGroupLocationMessage(long scGroupId, String senderName, String senderNum,
            String text, String pcGlobalMsgId, String pcMsgDateTime);

    void onGroupChatCreated(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcChatUri,
            String pcConversationId, String pcContId, String pcReplyToContId);

    /**
     * Unlike the other group callbacks, this one names the local thread id rather than the engine
     * group id.
     */
    void onGroupChatCreatedError(long threadId);

    void onGroupChatDeleted(long dwGroupId, long dwCookie, long errCode, String pcGlobalGrpId,
            String pcConversationId);

    void onGroupChatCanceled(long dwGroupId, String pcGlobalGrpId);

    void onGroupChatInvited(long dwGroupId, String pcSubject, String pcGlobalGrpId,
            String pcChatUri, String conversationId, String pcContId, String pcReplyToContId);

    void onGroupChatUpdate(long dwGroupId, long dwCookie, long dwPartpLstIdS, int grpConfState);

    void onGroupChatSubjectChange(long dwGroupId, String pcSubject);

    /**
     * Adding and removing participants are reported in Ok/Failed pairs. A failure gives the
     * participant URI and a status code, while a success gives a participant list id.
     */
    void onGroupChatPartpAddOk(long dwGroupId, long dwCookie, long dwPartpLstId);

    void onGroupChatPartpAddFailed(long dwGroupId, long dwCookie, String pcUri, long dwStatCode);

    void onGroupChatPartpRemoveOk(long dwGroupId, long dwCookie, long dwPartpLstId);

    void onGroupChatPartpRemoveFailed(long dwGroupId, long dwCookie, String pcUri, long dwStatCode);

    void onGroupChatPartpEnter(long dwGroupId, long dwCookie, String pcName, String pcNum);

    void onGroupChatPartpLeave(long dwGroupId, long dwCookie, String pcName, String pcNum);

    /**
     * Group send results carry only the message id.
     */
    void onGroupChatSendMsgOk(long dwMsgId);

    void onGroupChatSendMsgFailed(long dwMsgId);

    void onGroupChatSendFtHttpMsg(long dwShareId, String pcGlobalGrpId, String pcGlobalMsgId,
            String pcMsg);

    /**
     * Maps an engine group session id to the local thread id, which is the key the member table is
     * queried by.
     */
    long queryGroupChatThreadId(long dwGroupId);

    void onReceiveLocationMessage(String pcGlobalMsgId, String pcUri, String pcName,
            String pcLocation, String datetime, boolean bNeedDisp);

    void onReceiveMissCall(int iReason, String pcOrig, String pcDest, String pcCaller,
            String pcCallee, long ulTimeSec);

    void onReceiveSingleInvite(long dwSessId, String pcUri, String pcName);

    void onReceiveGroupInvite(long dwSessId, long dwPartpLstId, String pcGlobalGrpId,
            String pcSubject, String pcUri, String convId);

    void onGroupChatNotFound(long dwGroupId, long dwCookie, String pcGlobalGrpId,
            String pcConversationId);

    void onImSessChangeStatus(int statusCode, String peerUri);
}
