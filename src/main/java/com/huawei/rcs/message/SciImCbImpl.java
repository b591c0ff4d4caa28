/*
 * Receives callbacks from the native IM engine and turns them into calls on a chat listener,
 * returning ZOK or ZFAILED to the engine. One shared instance from getInstance holds the
 * listeners. setChatFeatureEventListener must run before callbacks arrive, because most handlers
 * return ZFAILED while the chat listener is null. Message bodies arrive as UTF-8 bytes and are
 * decoded, and most text paths then go through the long sciImCbRecvMsg overload. When database
 * support is on, global message ids from the engine are mapped to local record ids through the
 * listener's queryMsgId; that mapping is used both to report delivery status and to skip messages
 * that are already stored.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciPartp;

/**
 * IM engine to feature service callback class
 * 
 */
public final class SciImCbImpl implements SciImCb.Callback {
    /**
     * Log tag shared by the Logger instance and the LogApi calls, so entries from both sources can
     * be filtered together.
     */
    private static final String TAG = "IM_SciImCbImpl";
    /**
     * Result codes handed back to the engine by every callback in this class.
     */
    public static final int ZOK = 0;
    public static final int ZFAILED = 1; // operation is failed - general error
                                         // code
    private Logger logger = Logger.getLogger(TAG);

    /**
     * Marks "no local record". sciImCbQueryMsgId returns it when no listener is set, and every
     * lookup result is checked against it.
     */
    public static final long MSGID_NULL = -1;
    /**
     * In the status callbacks, a message id equal to this value is treated like MSGID_NULL, so the
     * local id is looked up from the global id instead.
     */
    public static final long MSGID_MAX = 4294967295L;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SciImCbImpl sInstance = null;

    /**
     * Target of nearly every callback here; while it is null, those callbacks log an error and
     * return ZFAILED.
     */
    private ChatFeatureEventListener mChatFeatureListener;
    private FileTransferFeatureEventListener mFileTransferFeatureListener;

    /**
     * Message type that marks an incoming message as IP SMS. It is compared in sciImCbRecvMsg to
     * set isIpMessage.
     */
    private static final String MESSAGE_TYPE_IPSMS = "SM";

    // Peer type
    /**
     * Custom
     */
    public static final int PEER_TYPE_COSTUM = 0;
    /**
     * Enterprise bulletin
     */
    public static final int PEER_TYPE_ENTERPRISE_BULLETIN = 7;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SciImCbImpl() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and create
     * two instances.
     */
    static synchronized SciImCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImCbImpl();
        }

        return sInstance;
    }

    /**
     * Replaces any earlier listener. Passing null puts the chat callbacks back into their ZFAILED
     * state.
     */
    public void setChatFeatureEventListener(ChatFeatureEventListener ChatFeatureListener) {
        mChatFeatureListener = ChatFeatureListener;
    }

    /**
     * Stored for file transfer events; it can be replaced at any time, like the chat listener.
     */
    public void setFileTransferFeatureEventListener(
            FileTransferFeatureEventListener fileTransferFeatureListener) {
        mFileTransferFeatureListener = fileTransferFeatureListener;
    }

    /**
     * Reports the delivery result of a one-to-one message. With database support, a usable dwMsgId
     * is kept as is. If it is MSGID_NULL or MSGID_MAX, it is resolved from dwGlobalMsgId, and the
     * method fails if that id is empty or the lookup finds nothing. Without database support,
     * dwMsgId is passed through unchanged, even when it is -1.
     */
    @Override
    public int sciImCbMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId, String pcConvId,
            String pcContId) {
        logger.debug("sciImCbMsgStatus iStateCode = " + iStateCode);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            logger.debug(" sciImCbMsgStatus dwMsgId = " + dwMsgId + " dwGlobalMsgId = "
                    + dwGlobalMsgId + " pcConvId = " + pcConvId + " pcContId = " + pcContId);
            if (Messaging.getSupDb() == true) {
                /* Query record id */
                if ((dwMsgId != MSGID_NULL) && (dwMsgId != MSGID_MAX)) {
                    // Empty statement: a valid local id needs no lookup.
                    ;
                } else if ((dwGlobalMsgId == null) || (dwGlobalMsgId.equals(""))) {
                    return ZFAILED;
                } else {
                    dwMsgId = sciImCbQueryMsgId(dwGlobalMsgId);
                }
                /* Check result */
                if (dwMsgId == MSGID_NULL) {
                    return ZFAILED;
                }
                logger.debug(" sciImCbMsgStatus iStateCode = " + iStateCode + " msgId = "
                        + dwMsgId);
            }

            // State code 0 becomes delivery status 1 and code 1 becomes -1. Any other code sends
            // no update but still returns ZOK. Example: dwMsgId -1, global id "g1" resolving to
            // 42, code 1: "g1" is saved against record 42 and the listener gets (42, -1).
            switch (iStateCode) {
                case 0:
                    // Saving the global id links the local record to the engine's id, so later
                    // callbacks that carry only the global id can be resolved by
                    // sciImCbQueryMsgId.
                    if ((Messaging.getSupDb() == true) && (dwMsgId != MSGID_NULL)
                            && (dwGlobalMsgId != null) && (!dwGlobalMsgId.equals(""))) {
                        sciImCbSaveGlobalMsgId(dwMsgId, dwGlobalMsgId);
                    }

                    mChatFeatureListener.onMessageDeliveryStatusUpdate(dwMsgId, 1);
                    break;
                case 1:
                    if ((Messaging.getSupDb() == true) && (dwMsgId != MSGID_NULL)
                            && (dwGlobalMsgId != null) && (!dwGlobalMsgId.equals(""))) {
                        sciImCbSaveGlobalMsgId(dwMsgId, dwGlobalMsgId);
                    }

                    mChatFeatureListener.onMessageDeliveryStatusUpdate(dwMsgId, -1);
                    break;
            }
            return ZOK;
        }
    }

    /**
     * Same id resolution and code mapping as sciImCbMsgStatus, but for mass messages. The global
     * id is saved through saveGroupGlobalMsgId, and the listener is called with null as its second
     * argument.
     */
    @Override
    public int sciImCbMassMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId) {
        logger.debug("sci_ImCbSetSendMassMsgStatus iStateCode = " + iStateCode); // NOPMD
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            logger.debug(" sciImCbMassMsgStatus dwMsgId = " + dwMsgId + " dwGlobalMsgId = "
                    + dwGlobalMsgId);
            if (Messaging.getSupDb() == true) {
                /* Query record id */
                if ((dwMsgId != MSGID_NULL) && (dwMsgId != MSGID_MAX)) {
                    ;
                } else if ((dwGlobalMsgId == null) || (dwGlobalMsgId.equals(""))) {
                    return ZFAILED;
                } else {
                    dwMsgId = sciImCbQueryMsgId(dwGlobalMsgId);
                }

                /* Check result */
                if (dwMsgId == MSGID_NULL) {
                    return ZFAILED;
                }

                logger.debug(" sciImCbMassMsgStatus iStateCode = " + iStateCode + " msgId = "
                        + dwMsgId);
            }

            // Code 0 maps to 1 and code 1 maps to -1; other codes fall through to ZOK with no
            // update.
            switch (iStateCode) {
                case 0:
                    if ((Messaging.getSupDb() == true) && (dwMsgId != MSGID_NULL)
                            && (dwGlobalMsgId != null) && (!dwGlobalMsgId.equals(""))) {
                        sciImCbSaveMassGlobalMsgId(dwMsgId, dwGlobalMsgId);
                    }

                    mChatFeatureListener.onMassMessageDeliveryStatusUpdate(dwMsgId, null, 1);
                    break;
                case 1:
                    if ((Messaging.getSupDb() == true) && (dwMsgId != MSGID_NULL)
                            && (dwGlobalMsgId != null) && (!dwGlobalMsgId.equals(""))) {
                        sciImCbSaveMassGlobalMsgId(dwMsgId, dwGlobalMsgId);
                    }

                    mChatFeatureListener.onMassMessageDeliveryStatusUpdate(dwMsgId, null, -1);
                    break;
            }
            return ZOK;
        }
    }

    /**
     * Converts the listener's boolean result to ZOK or ZFAILED. The status callbacks ignore this
     * result, so a failed save does not stop the delivery update that follows.
     */
    private int sciImCbSaveGlobalMsgId(long dwMsgId, String GlobalId) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        return mChatFeatureListener.saveGlobalMsgId(dwMsgId, GlobalId) ? ZOK : ZFAILED;
    }

    private int sciImCbSaveMassGlobalMsgId(long dwMsgId, String GlobalId) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        return mChatFeatureListener.saveGroupGlobalMsgId(dwMsgId, GlobalId) ? ZOK : ZFAILED;
    }

    /**
     * Returns whatever the listener reports. Callers treat MSGID_NULL as "not stored yet".
     */
    private long sciImCbQueryMsgId(String GlobalId) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return MSGID_NULL;
        }
        return mChatFeatureListener.queryMsgId(GlobalId);
    }

    /**
     * Decodes the body and forwards it to the full overload with null type and zero segment
     * numbers, so the message is never flagged as IP SMS.
     */
    @Override
    public int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcName,
            String pcUri, byte[] byMsgContent, String pcConvId, String pcContId,
            String pcReplyToContId, String pcReplyTo, boolean bNeedDisp, int iServiceKind) {
        String pcMsg = null; // NOPMD
        // A null byte array makes the String constructor throw NullPointerException; it is caught
        // here and turned into ZFAILED.
        try {
            pcMsg = new String(byMsgContent, "utf-8"); // NOPMD
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvMsg: get pcMsg failed.");
            return ZFAILED;
        }

        return sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcName, pcUri, pcMsg, null, 0, 0, 0,
                null, pcConvId, pcContId, pcReplyToContId, pcReplyTo, bNeedDisp, iServiceKind);
    }

    /**
     * sciImCbRecvFileMsg : For recv file of the IM
     */
    @Override
    public int sciImCbRecvFileMsg(String pcPeerName, String pcPeerUri, String pcPeerNumber,
            boolean bNeedDisp, String pcGlobalMsgId, String pcGlobalMsgTime, String pcInstanceId,
            String pcFileName, String pcFileId, long dwFileSize, int iFileStatus) {
        // The incoming file message is looked up by global id. It is dropped only when a record
        // already exists and no file id came with it.
        LogApi.d(TAG, "sciImCbRecvFileMsg pcPeerUri : " + pcPeerUri + " pcFileName : " + pcFileName
                + " pcFileId : " + pcFileId + " dwFileSize : " + dwFileSize + " iFileStatus : "
                + iFileStatus + " pcGlobalMsgId : " + pcGlobalMsgId + " pcGlobalMsgTime : "
                + pcGlobalMsgTime + " pcInstanceId : " + pcInstanceId);
        if (mChatFeatureListener == null) {
            LogApi.e(TAG, "sciImCbRecvFileMsg Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        // Without a global id no lookup is possible, so the message is treated as new.
        long dwMsgId = MSGID_NULL;
        if (!TextUtils.isEmpty(pcGlobalMsgId)) {
            dwMsgId = sciImCbQueryMsgId(pcGlobalMsgId);
        }
        // Example: an existing record with an empty pcFileId is logged and skipped. The same
        // record with a non-empty pcFileId is still forwarded to the listener.
        if (dwMsgId != MSGID_NULL && TextUtils.isEmpty(pcFileId)) {
            LogApi.e(TAG, "sciImCbRecvFileMsg msg is exist pcGlobalMsgId : " + pcGlobalMsgId);
        } else {
            mChatFeatureListener.onReceiveIncomingFileMsgExt(pcPeerName, pcPeerUri, pcPeerNumber,
                    bNeedDisp, pcGlobalMsgId, pcGlobalMsgTime, pcInstanceId, pcFileName, dwFileSize,
                    pcFileId, iFileStatus);
        }

        return ZOK;

    }

    /**
     * IP SMS variant: segment reference, total, sequence number, type and delivery time come from
     * mIPSMS. Conversation fields are null, and bNeedDisp is forced to true.
     */
    @Override
    public int sciImCbRecvIPSMSMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcName,
            String pcUri, byte[] byMsgContent, SciImCb.IPSMS mIPSMS) { // NOPMD
        String pcMsg = null; // NOPMD
        try {
            pcMsg = new String(byMsgContent, "utf-8"); // NOPMD
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvIPSMSMsg: get pcMsg failed.");
            return ZFAILED;
        }

        return sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcName, pcUri, pcMsg, mIPSMS.pcMsgType,
                mIPSMS.dwRefNum, mIPSMS.dwTotalNum, mIPSMS.dwCurrentSeqNum,
                mIPSMS.pcTimeToDeliver, null, null, null, null, true, 0);
    }

    /**
     * Common path for text-like messages. It does no duplicate check; it only filters HTML when
     * enabled and forwards everything to onReceiveIncomingMessage.
     */
    public int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcName,
            String pcUri, String pcMsg, String pcMsgType, long dwRefNum, long dwTotalNum,
            long dwCurrentSeqNum, String pcTimeToDeliver, String pcConvId, String pcContId,
            String pcReplyToContId, String pcReplyTo, boolean bNeedDisp, int iServiceKind) {
        logger.debug("sciImCbRecvMsg 1-1 pcGlobalMsgId = " + pcGlobalMsgId + ",pcMsgDateTime = "
                + pcMsgDateTime + ",pcMsgType:" + pcMsgType + ",dwRefNum:" + dwRefNum
                + ",dwTotalNum:" + dwTotalNum + ",dwCurrentSeqNum:" + dwCurrentSeqNum
                + ",pcConvId:" + pcConvId + ",pcContId:" + pcContId + ",pcReplyToContId:"
                + pcReplyToContId + ",pcReplyTo:" + pcReplyTo + ",bNeedDisp:" + bNeedDisp
                + ",iServiceKind:" + iServiceKind);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }

        // Calling equals on the constant makes a null pcMsgType give false instead of throwing.
        boolean isIpMessage = MESSAGE_TYPE_IPSMS.equals(pcMsgType);
        // Narrowing casts keep only the low 32 bits. Values within int range pass unchanged, while
        // larger ones wrap.
        int currentNumber = (int) dwCurrentSeqNum;
        int totalNumber = (int) dwTotalNum;
        int refNumber = (int) dwRefNum;

        // When HTML filtering is on, markup is converted to plain text before the listener sees
        // the body.
        if (Messaging.getInstance().getIsSuptHtmlFilter()) {
            pcMsg = ChatManager.htmlToText(pcMsg); // NOPMD
        }
        // The final 0 is the peer type, equal to PEER_TYPE_COSTUM. The bulletin path passes
        // PEER_TYPE_ENTERPRISE_BULLETIN in this position instead.
        mChatFeatureListener.onReceiveIncomingMessage(pcGlobalMsgId, pcName, pcUri, pcMsg, pcMsgDateTime,
                isIpMessage, currentNumber, totalNumber, refNumber, pcConvId, pcContId,
                pcReplyToContId, pcReplyTo, bNeedDisp, iServiceKind, 0);
        return ZOK;
    }

    @Override
    public int sciImCbRecvSysMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcName,
            String pcUri, byte[] byMsgContent) { // NOPMD
        // Single-element array used as an out parameter, filled by getServicesNumber.
        String[] phonenumber = new String[1];

        logger.debug("sciImCbRecvSysMsg pcGlobalMsgId = " + pcGlobalMsgId + ",pcMsgDateTime = "
                + pcMsgDateTime); // NOPMD
        // The service number lookup runs before the listener check, so a failure there returns
        // ZFAILED even when a listener is set.
        try {
            SciCapq.getServicesNumber(phonenumber);
        } catch (Exception e) {
            logger.error("sciImCbRecvSysMsg() SciCapq.getServicesNumber error pcUri = " + pcUri
                    + "\n" + e.getMessage()); // NOPMD
            return ZFAILED;
        }

        if (mChatFeatureListener == null) {
            logger.error("sciImCbRecvSysMsg Chat feature event listener is NOT ready. Please check."); // NOPMD
            return ZFAILED; // NOPMD
        }

        // The sender uri is replaced by the service number. After this line the engine's own pcUri
        // is not used.
        pcUri = phonenumber[0];
        String pcMsg = null;
        try {
            pcMsg = new String(byMsgContent, "utf-8"); // NOPMD
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvSysMsg: get pcMsg failed.");
            return ZFAILED;
        }

        logger.debug("sciImCbRecvSysMsg content = " + pcMsg);
        long dwMsgId = MSGID_NULL;
        // An empty branch leaves dwMsgId at MSGID_NULL, so a message without a global id is always
        // delivered.
        if ((pcGlobalMsgId == null) || (pcGlobalMsgId.equals(""))) {
            /* GlobalMsgId is null,don't get information the database is stored */
        } else {
            dwMsgId = sciImCbQueryMsgId(pcGlobalMsgId);
        }

        // A message already stored is only logged and not delivered again; the engine still gets
        // ZOK.
        if (dwMsgId != MSGID_NULL) {
            logger.debug("sciImCbRecvSysMsg 1-1 msg is exist pcGlobalMsgId = " + pcGlobalMsgId
                    + ",pcMsgDateTime = " + pcMsgDateTime);
        } else {
            // Without database support, the sender name is passed as an empty string instead of
            // pcName.
            if (Messaging.getSupDb() == false) {
                mChatFeatureListener.onReceiveIncomingMessage(pcGlobalMsgId, "", pcUri, pcMsg,
                        pcMsgDateTime, false, 0, 0, 0, null, null, null, null, false, 0, 0);
            } else {
                mChatFeatureListener.onReceiveIncomingMessage(pcGlobalMsgId, pcName, pcUri, pcMsg,
                        pcMsgDateTime, false, 0, 0, 0, null, null, null, null, false, 0, 0);
            }
        }
        return ZOK;
    }

    /**
     * Forwards the missed-call fields to the listener unchanged.
     */
    @Override
    public int sciImCbRecvMissCall(int iReason, String pcOrig, String pcDest,
            String pcCaller, String pcCallee, long ulTimeSec) {
        if (mChatFeatureListener == null) {
            logger.error("sciImCbRecvSmsMsg Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }

        mChatFeatureListener.onReceiveMissCall(iReason, pcOrig, pcDest, pcCaller, pcCallee,
                ulTimeSec);
        return ZOK;
    }

    /**
     * Group messages get no global id lookup, so every call reaches the listener. Conversation
     * fields are passed as null and service kind as 0.
     */
    @Override
    public int sciImCbRecvGrpMsg(long dwGroupId, String pcName, String pcUri, byte[] byMsgContent) { // NOPMD
        String pcMsg = null;

        logger.debug("sciImCbRecvGrpMsg 1-N dwGroupId = " + dwGroupId);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }

        try {
            pcMsg = new String(byMsgContent, "utf-8"); // NOPMD
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvGrpMsg: get pcMsg failed.");
            return ZFAILED;
        }

        logger.debug("sciImCbRecvGrpMsg content = " + pcMsg);
        mChatFeatureListener.onReceiveIncomingGroupMessage(dwGroupId, pcName, pcUri, pcMsg, null,
                null, null, 0);
        return ZOK;
    }

    /**
     * Only logs the update; the listener is checked only so its absence gets logged.
     */
    @Override
    public int sciImCbGroupUpdate(long dwGroupId, int iMemberCount, long dwCookie,
            int grpConfState) {
        logger.debug("Error nouse now sci_ImCbSetGroupChatUpdate dwGroupId = " + dwGroupId
                + ",iMemberCount = " + iMemberCount);

        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
        }

        /* Not used; always reports failure */
        return ZFAILED;
    }

    @Override
    public int sciImCbGroupCanceled(long dwGroupId, long dwCookie, String pcGlobalGrpId) {
        logger.debug("Error nouse now sciImCbGroupCanceled, dwGroupId = " + dwGroupId
                + ",pcGlobalGrpId = " + pcGlobalGrpId);

        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
        }

        /* Not used; always reports failure */
        return ZFAILED;
    }

    /**
     * Forwards the typing indicator along with the session type and group id.
     */
    @Override
    public int sciImCbRecvComposingState(String pcUri, boolean bComposingStat, int sessType,
            long scGroupId) {
        logger.debug("sci_ImCbSetRecvComposingState pcUri = " + pcUri + ",bComposingStat = "
                + bComposingStat);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }

        mChatFeatureListener.onReceiveComposingStatus(pcUri, bComposingStat, sessType, scGroupId);
        return ZOK;
    }

    /**
     * The location body already arrives as a String, so no decoding is needed. Duplicates are
     * skipped by global id, as in sciImCbRecvSysMsg. The listener receives pcUri before pcName.
     */
    @Override
    public int sciImCbRecvLocMsg(String pcGlobalMsgId, String pcDateTime, String pcName,
            String pcUri, String pcMsg, String pcConvId, String pcContId, String pcReplyToContId,
            String pcReplyTo, boolean bNeedDisp, int iServiceKind) {
        logger.debug("sciImCbRecvLocMsg location pcGlobalMsgId = " + pcGlobalMsgId
                + ",pcDateTime=" + pcDateTime + ",pcMsg= " + pcMsg + " bNeedDisp = " + bNeedDisp);

        if (mChatFeatureListener == null) {
            logger.error("IM Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        long dwMsgId = MSGID_NULL;
        if ((pcGlobalMsgId == null) || (pcGlobalMsgId.equals(""))) {
            /* GlobalMsgId is null,don't get information the database is stored */
        } else {
            dwMsgId = sciImCbQueryMsgId(pcGlobalMsgId);
        }

        if (dwMsgId != MSGID_NULL) {
            logger.debug("sciImCbRecvLocMsg location msg is exist pcGlobalMsgId = "
                    + pcGlobalMsgId + ",pcDateTime = " + pcDateTime);
        } else {
            mChatFeatureListener.onReceiveLocationMessage(pcGlobalMsgId, pcUri, pcName, pcMsg,
                    pcDateTime, bNeedDisp);
        }

        return ZOK;
    }

    /**
     * Acknowledged with ZOK and no other action.
     */
    @Override
    public int sciImCbRecvNetForbiddenNtf() {
        return ZOK;
    }

    /**
     * Forwards the single-session invitation to the chat listener.
     */
    @Override
    public int sciImCbSingleInvite(long dwSessId, String pcUrl, String pcName) {
        logger.debug("sciImCbSingleInvite dwSessId = " + dwSessId + ",pcUrl=" + pcUrl + ",pcName= "
                + pcName);
        mChatFeatureListener.onReceiveSingleInvite(dwSessId, pcUrl, pcName);

        return ZOK;

    }

    /**
     * Acknowledged without acting on the state code.
     */
    @Override
    public int sciImSessChangeStatus(int iStateCode) {
        return ZOK;
    }

    /**
     * Stores the instance id against the global message id, but only when both are non-empty. The
     * reserved arguments are only accepted, not used.
     */
    @Override
    public int sciImCbInstanceId(String GlobalMsgId, String instanceId, String reserved1,
            String reserved2) {
        logger.debug("sciImCbInstanceId globalMsgId = " + GlobalMsgId + ",instanceId = "
                + instanceId);
        if (!TextUtils.isEmpty(GlobalMsgId) && !TextUtils.isEmpty(instanceId)) {
            MessageTable.getInstance().saveInstanceIdByGlobalMsgId(GlobalMsgId, instanceId);
        }
        return ZOK;
    }

    /**
     * Decodes the text and merges it with longitude, latitude and accuracy into a JSON string. It
     * is then delivered as an ordinary text message through the full overload, so the location
     * travels as the message body.
     */
    @Override
    public int sciImCbRecvRcsLoc(String pcGlobalMsgId, String pcDateTime, String pcName,
            String pcUri, byte[] byMsgContent, String pcLongitude, String pcLatitude,
            String pcAccuracy) {
        String pcMsg = null;
        try {
            pcMsg = new String(byMsgContent, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvRcsLoc: get msg failed.");
            return ZFAILED;
        }
        String locationMsg = Conversation.getTextLocationJson(pcMsg, pcLongitude, pcLatitude,
                pcAccuracy);
        LogApi.d(TAG, "sciImCbRecvRcsLoc");
        return sciImCbRecvMsg(pcGlobalMsgId, pcDateTime, pcName, pcUri, locationMsg, null, 0, 0, 0,
                null, null, null, null, null, true, 0);
    }

    /**
     * Forwards the state code and peer uri to the chat listener.
     */
    @Override
    public int sciImSessChangeStatus(int iStateCode, String pcPeerUri) {
        LogApi.d(TAG, "sciImSessChangeStatus statusCode = " + iStateCode + " peerUri = "
                + pcPeerUri);
        mChatFeatureListener.onImSessChangeStatus(iStateCode, pcPeerUri);
        return ZOK;
    }

    /**
     * Walks the participant list; each entry with a non-empty info[1] is taken as a group chat
     * uri, and that group's owner is set to the own address. Example: size 2 where only the second
     * entry has a uri gives one owner update and one error log.
     */
    @Override
    public int sciImCbRecvSubGroupLIst(long dwPartpLstId) {
        int subGroupCount = SciPartp.lstGetSize(dwPartpLstId);
        LogApi.d(TAG, "sciImCbRecvSubGroupLIst:" + subGroupCount);
        if (subGroupCount > 0) {
            // One buffer reused for every entry, refilled by lstGetPartp on each iteration.
            String[] info = new String[4];
            String chaturi = " ";
            for (int i = 0; i < subGroupCount; i++) {
                SciPartp.lstGetPartp(dwPartpLstId, i, info);
                if (!TextUtils.isEmpty(info[1])) {
                    chaturi = info[1];
                    SciLog.d(TAG, "Receive backup message report group chaturi:" + chaturi);
                    MessageTable.getInstance().updateChatGroupOwnerByChatUri(chaturi,
                            MessageTable.getInstance().getMyAddress());
                } else {
                    SciLog.e(TAG, "Receive backup message report, group chat uri == null");
                }
            }
            // The native list is deleted only when it had entries; an empty list returns ZOK
            // without this call.
            SciPartp.lstDelete(dwPartpLstId);
        }
        return ZOK;
    }

    /**
     * Enterprise bulletins carry no global id, so they are never checked for duplicates. They are
     * tagged with PEER_TYPE_ENTERPRISE_BULLETIN in the listener's last argument.
     */
    @Override
    public int sciImCbRecvEnterpriseBulletinMsg(long ulServiceType, String msgContent,
            String displayName, String peerUri, String createTime) {
        logger.debug("sciImCbRecvEnterpriseBulletinMsg ulServiceType = " + ulServiceType + ",pcmsg = "
                + msgContent + ",displayName:" + displayName + ",peerUri:" + peerUri
                + ", createTime = " + createTime);

        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        mChatFeatureListener.onReceiveIncomingMessage(null, displayName, peerUri, msgContent,
                createTime, false, 0, 0, 0, null, null, null, null, false, 0,
                PEER_TYPE_ENTERPRISE_BULLETIN);
        return ZOK;
    }
}
