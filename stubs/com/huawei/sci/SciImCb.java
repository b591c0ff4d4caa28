/*
 * STAND-IN: the callback bridge of the native IM engine (com.huawei.sci), a device library that is
 * not rebuilt. The rcs message stack registers its listeners here; the engine stand-in (SciIm)
 * reports through the static dispatch methods below, as the engine would. Each dispatch returns
 * the listener's result, 1 when no listener is registered.
 */
package com.huawei.sci;

public class SciImCb {

    /** IP SMS fields that come with an incoming IP SMS. */
    public static class IPSMS {
        public String pcMsgType;
        public String pcTimeToDeliver;
        public long dwRefNum;
        public long dwTotalNum;
        public long dwCurrentSeqNum;
    }

    /** An incoming SMS over IMS. */
    public static class SmsCtRecvMsg {
        public String pcSmsMsg;
        public byte[] array;
        public int iMsgLen;
        public int iMsgClass;
        public int iPriority;
        public String pcDataCoding;
        public int iLongMsgId;
        public int iLongMsgSeq;
        public int iLongMsgSum;
        public String pcScheduleDeliverTime;
    }

    /** A delivery receipt for an SMS over IMS. */
    public static class SmsCtReceipt {
        public String pcMsgId;
        public String pcSmsMsg;
        public byte[] array;
        public int iMsgStatus;
    }

    public interface Callback {
        int sciImCbMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId, String pcConvId,
                String pcContId);

        int sciImCbMassMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId);

        int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcName, String pcUri,
                byte[] byMsgContent, String pcConvId, String pcContId, String pcReplyToContId,
                String pcReplyTo, boolean bNeedDisp, int iServiceKind);

        int sciImCbRecvFileMsg(String pcPeerName, String pcPeerUri, String pcPeerNumber,
                boolean bNeedDisp, String pcGlobalMsgId, String pcGlobalMsgTime,
                String pcInstanceId, String pcFileName, String pcFileId, long dwFileSize,
                int iFileStatus);

        int sciImCbRecvIPSMSMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcName,
                String pcUri, byte[] byMsgContent, IPSMS mIPSMS);

        int sciImCbRecvSysMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcName,
                String pcUri, byte[] byMsgContent);

        int sciImCbRecvMissCall(int iReason, String pcOrig, String pcDest, String pcCaller,
                String pcCallee, long ulTimeSec);

        int sciImCbRecvGrpMsg(long dwGroupId, String pcName, String pcUri, byte[] byMsgContent);

        int sciImCbGroupUpdate(long dwGroupId, int iMemberCount, long dwCookie, int grpConfState);

        int sciImCbGroupCanceled(long dwGroupId, long dwCookie, String pcGlobalGrpId);

        int sciImCbRecvComposingState(String pcUri, boolean bComposingStat, int sessType,
                long scGroupId);

        int sciImCbRecvLocMsg(String pcGlobalMsgId, String pcDateTime, String pcName, String pcUri,
                String pcMsg, String pcConvId, String pcContId, String pcReplyToContId,
                String pcReplyTo, boolean bNeedDisp, int iServiceKind);

        int sciImCbRecvNetForbiddenNtf();

        int sciImCbSingleInvite(long dwSessId, String pcUrl, String pcName);

        int sciImSessChangeStatus(int iStateCode);

        int sciImCbInstanceId(String GlobalMsgId, String instanceId, String reserved1,
                String reserved2);

        int sciImCbRecvRcsLoc(String pcGlobalMsgId, String pcDateTime, String pcName, String pcUri,
                byte[] byMsgContent, String pcLongitude, String pcLatitude, String pcAccuracy);

        int sciImSessChangeStatus(int iStateCode, String pcPeerUri);

        int sciImCbRecvSubGroupLIst(long dwPartpLstId);

        int sciImCbRecvEnterpriseBulletinMsg(long ulServiceType, String msgContent,
                String displayName, String peerUri, String createTime);
    }

    public interface GrpChatCallback {
        int sciImCbRecvGrpMsg(String globalMsgId, String dateTime, long grpId, String name,
                String uri, String portNum, byte[] msg, String tp, int txnType);

        int sciImCbGroupCreated(long grpId, long cookie, String globalGrpId, String subject,
                String convUri, String inviPortUri, String reInviPortUri);

        int sciImCbGroupInvited(long grpId, String subject, String globalGrpId, String chatUri,
                String convId, String contId, String replyToContId);

        int sciImCbGroupUpdate(long grpId, long cookie, long eventId, int eventType);

        int sciImCbGroupSubjectChange(long grpId, String subject);

        int sciImCbGroupPartpAddOk(long grpId, long cookie, long partpId);

        int sciImCbGroupPartpAddFailed(long grpId, long cookie, long eventId, String uri);

        int sciImCbGroupPartpRemoveOk(long grpId, long cookie, long partpId);

        int sciImCbGroupPartpRemoveFailed(long grpId, long cookie, long eventId, String uri);

        int sciImCbGroupPartpEnter(long grpId, long cookie, String name, String uri, String num);

        int sciImCbGroupPartpLeave(long grpId, long cookie, String name, String uri, String num);

        int sciImCbGroupDeleted(long grpId, long cookie, long statusCode, String globalGrpId,
                String subject);

        int sciImCbGroupCanceled(long grpId, long cookie, String subject);

        int sciImCbGroupSendMsgOk(long eventId);

        int sciImCbGroupSendMsgFailed(long eventId);

        int sciImCbGroupSendFtHttpMsg(long cookie, String groupId, String msgId, String content);

        int sciImCbGroupInvite(long grpId, long paidId, String grpUri, String part, String uri,
                String reference);

        int sciImCbRecvGrpRcsLoc(String globalMsgId, String dateTime, long grpId, String name,
                String uri, String portNum, byte[] msg, String longitude, String latitude,
                String accuracy);

        int sciImCbGroupNotFound(long errorId, long setId, String convUri, String subject);
    }

    public interface NoticeCallback {
        int sciImCbDeliverFailed(String pcGlobalMsgId);

        int sciImCbDeliverOk(String pcPeerUri, String pcGlobalMsgId);

        int sciImCbDisplayOk(String pcPeerUri, String pcGlobalMsgId);

        int sciImCbSendDisplayFailed(String pcGlobalMsgId);

        int sciImCbSendDisplayOk(String pcGlobalMsgId);
    }

    public interface SmsCtCallback {
        int sciImSmsCtCbMsgStatus(String pcMsgId, int iStateCode);

        int sciImSmsCtCbRecvMsg(String pcMsgId, String pcName, String pcUri, String pcNum,
                SmsCtRecvMsg msg);

        int sciImSmsCtCbRecvReceipt(SmsCtReceipt receipt);
    }

    private static Callback callback;
    private static GrpChatCallback grpChatCallback;
    private static NoticeCallback noticeCallback;
    private static SmsCtCallback smsCtCallback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static void setGrpChatCallback(GrpChatCallback cb) {
        grpChatCallback = cb;
    }

    public static void setNoticeCallback(NoticeCallback cb) {
        noticeCallback = cb;
    }

    public static void setSmsCtCallback(SmsCtCallback cb) {
        smsCtCallback = cb;
    }

    // ---- dispatch: the engine reports here (group chat reports carry the "grp" prefix) ----

    public static int sciImCbMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId,
            String pcConvId, String pcContId) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciImCbMsgStatus(dwMsgId, iStateCode, dwGlobalMsgId, pcConvId,
                pcContId);
    }

    public static int sciImCbMassMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciImCbMassMsgStatus(dwMsgId, iStateCode, dwGlobalMsgId);
    }

    public static int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcName,
            String pcUri, byte[] byMsgContent, String pcConvId, String pcContId,
            String pcReplyToContId, String pcReplyTo, boolean bNeedDisp, int iServiceKind) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcName, pcUri,
                byMsgContent, pcConvId, pcContId, pcReplyToContId, pcReplyTo, bNeedDisp,
                iServiceKind);
    }

    public static int sciImCbRecvFileMsg(String pcPeerName, String pcPeerUri, String pcPeerNumber,
            boolean bNeedDisp, String pcGlobalMsgId, String pcGlobalMsgTime, String pcInstanceId,
            String pcFileName, String pcFileId, long dwFileSize, int iFileStatus) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciImCbRecvFileMsg(pcPeerName, pcPeerUri, pcPeerNumber, bNeedDisp,
                pcGlobalMsgId, pcGlobalMsgTime, pcInstanceId, pcFileName, pcFileId, dwFileSize,
                iFileStatus);
    }

    public static int grpSciImCbRecvGrpMsg(String globalMsgId, String dateTime, long grpId,
            String name, String uri, String portNum, byte[] msg, String tp, int txnType) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbRecvGrpMsg(globalMsgId, dateTime, grpId, name, uri,
                portNum, msg, tp, txnType);
    }

    public static int grpSciImCbGroupCreated(long grpId, long cookie, String globalGrpId,
            String subject, String convUri, String inviPortUri, String reInviPortUri) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupCreated(grpId, cookie, globalGrpId, subject, convUri,
                inviPortUri, reInviPortUri);
    }

    public static int grpSciImCbGroupInvited(long grpId, String subject, String globalGrpId,
            String chatUri, String convId, String contId, String replyToContId) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupInvited(grpId, subject, globalGrpId, chatUri, convId,
                contId, replyToContId);
    }

    public static int grpSciImCbGroupUpdate(long grpId, long cookie, long eventId, int eventType) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupUpdate(grpId, cookie, eventId, eventType);
    }

    public static int grpSciImCbGroupSubjectChange(long grpId, String subject) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupSubjectChange(grpId, subject);
    }

    public static int grpSciImCbGroupPartpAddOk(long grpId, long cookie, long partpId) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupPartpAddOk(grpId, cookie, partpId);
    }

    public static int grpSciImCbGroupPartpRemoveOk(long grpId, long cookie, long partpId) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupPartpRemoveOk(grpId, cookie, partpId);
    }

    public static int grpSciImCbGroupDeleted(long grpId, long cookie, long statusCode,
            String globalGrpId, String subject) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupDeleted(grpId, cookie, statusCode, globalGrpId,
                subject);
    }

    public static int grpSciImCbGroupSendMsgOk(long eventId) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupSendMsgOk(eventId);
    }

    public static int grpSciImCbGroupSendMsgFailed(long eventId) {
        GrpChatCallback cb = grpChatCallback;
        return cb == null ? 1 : cb.sciImCbGroupSendMsgFailed(eventId);
    }

    public static int sciImCbDeliverOk(String pcPeerUri, String pcGlobalMsgId) {
        NoticeCallback cb = noticeCallback;
        return cb == null ? 1 : cb.sciImCbDeliverOk(pcPeerUri, pcGlobalMsgId);
    }

    public static int sciImCbSendDisplayOk(String pcGlobalMsgId) {
        NoticeCallback cb = noticeCallback;
        return cb == null ? 1 : cb.sciImCbSendDisplayOk(pcGlobalMsgId);
    }

    public static int sciImSmsCtCbMsgStatus(String pcMsgId, int iStateCode) {
        SmsCtCallback cb = smsCtCallback;
        return cb == null ? 1 : cb.sciImSmsCtCbMsgStatus(pcMsgId, iStateCode);
    }

    public static int sciImSmsCtCbRecvMsg(String pcMsgId, String pcName, String pcUri, String pcNum,
            SmsCtRecvMsg msg) {
        SmsCtCallback cb = smsCtCallback;
        return cb == null ? 1 : cb.sciImSmsCtCbRecvMsg(pcMsgId, pcName, pcUri, pcNum, msg);
    }
}
