/*
 * Receives group-chat callbacks from the SCI stack, forwards each one to a single
 * ChatFeatureEventListener, and returns ZOK or ZFAILED as the callback result. One lazily created
 * instance holds the listener, which is set through setChatFeatureEventListener. Until a listener
 * is set, every callback logs an error and returns ZFAILED; the location callback can also fail
 * earlier, while decoding. Incoming group messages are turned into text, checked against stored
 * messages by global id so repeats are dropped, and then delivered as location or plain messages,
 * with optional HTML stripping. The update, participant-added and participant-removed callbacks
 * delete the SciPartp list named by their id after the listener returns.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciPartp;

/**
 * The class is final and its constructor is private, so getInstance is the only way to obtain an
 * instance.
 */
final public class SciImGroupCbImpl implements SciImCb.GrpChatCallback {
    
    /**
     * Each instance gets its own logger, named after the runtime class.
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    /**
     * Used only by the LogApi calls in sciImCbRecvGrpRcsLoc; the other callbacks log through
     * logger.
     */
    private static final String TAG = "IM_SciImGroupCbImpl";
    
    /**
     * Result codes handed back to the SCI stack from every callback.
     */
    public static final int ZOK = 0;
    
    public static final int ZFAILED = 1;
    
    /**
     * Sentinel meaning that no stored message matches a global id; sciImCbRecvGrpMsg tests for the
     * same value with the literal -1L.
     */
    public static final long MSGID_NULL = -1L;
    
    private static SciImGroupCbImpl sInstance = null;
    
    private ChatFeatureEventListener mChatFeatureListener;
    
    private SciImGroupCbImpl() {
    }
    
    /**
     * Synchronized so that two threads making the first call together still share one instance.
     * The method is package-private, so only code in this package can reach the singleton.
     */
    static synchronized SciImGroupCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImGroupCbImpl();
        }
        return sInstance;
    }
    
    /**
     * Each call replaces the previous listener. Passing null makes every later callback return
     * ZFAILED.
     */
    public void setChatFeatureEventListener(ChatFeatureEventListener chatFeatureListener) {
        this.mChatFeatureListener = chatFeatureListener;
    }
    
    /**
     * Returns the listener's stored id for the global message id, or MSGID_NULL when there is no
     * listener. The only caller has already checked the listener, so in practice the result comes
     * from queryGroupMsgId.
     */
    private long sciImCbQueryMsgId(String globalMsgId) {
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return MSGID_NULL;
        }
        return this.mChatFeatureListener.queryGroupMsgId(globalMsgId);
    }
    
    @Override
    public int sciImCbRecvGrpMsg(String globalMsgId, String dateTime, long grpId, String name,
            String uri, String portNum, byte[] msg, String tp, int txnType) {
        
        // Decodes with the platform default charset, unlike sciImCbRecvGrpRcsLoc, which decodes as
        // UTF-8.
        String msgStr = new String(msg);
        return sciImCbRecvGrpMsg(globalMsgId, dateTime, grpId, name, uri, portNum, msgStr, tp,
                txnType);
    }
    
    /**
     * Text-based overload shared by the byte-array callback and the location callback.
     */
    public int sciImCbRecvGrpMsg(String globalMsgId, String dateTime, long grpId, String name,
            String uri, String portNum, String msgStr, String tp, int txnType) {
        
        logger.debug("sciImCbRecvGrpMsg 1-N dwGroupId = " + grpId + ",pcGlobalMsgId = "
                + globalMsgId + ",pcMsgDateTime = " + dateTime + ",iServiceKind = " + txnType);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // Stays -1 when the global id is null or empty, so such messages skip the duplicate lookup
        // and are delivered whenever their text is non-empty.
        long msgId = -1L;
        if (!TextUtils.isEmpty(globalMsgId)) {
            msgId = sciImCbQueryMsgId(globalMsgId);
        }
        logger.debug("sciImCbRecvGrpMsg content = " + msgStr + " msgId = " + msgId);
        
        // Delivery needs both an unknown id and non-empty text. For example, global id "abc" with
        // a stored id of 42 goes to the else branch, as does empty text with any id. Both cases
        // return ZOK without calling the listener.
        if ((msgId == -1L) && (!TextUtils.isEmpty(msgStr))) {
            // Text beginning with this maps URL prefix goes to the location handler with the
            // display name and is never HTML-filtered.
            if (msgStr.startsWith("http://maps.google.com")) {
                
                mChatFeatureListener.onReceiveIncomingGroupLocationMessage(grpId, name, portNum,
                        msgStr, globalMsgId, dateTime);
                
            } else {
                
                // Converts HTML to plain text only when Messaging reports support for it, and does
                // so before either plain-message delivery below.
                if (Messaging.getInstance().getIsSuptHtmlFilter()) {
                    msgStr = ChatManager.htmlToText(msgStr);
                }
                
                // With the private IM extension enabled, the sender URI is passed where the
                // display name would otherwise go.
                if (Messaging.getInstance().getIsSuptPrvImExt()) {
                    mChatFeatureListener.onReceiveIncomingGroupMessage(grpId, uri, portNum, msgStr,
                            globalMsgId, dateTime, tp, txnType);
                } else {
                    mChatFeatureListener.onReceiveIncomingGroupMessage(grpId, name, portNum,
                            msgStr, globalMsgId, dateTime, tp, txnType);
                }
            }
        } else {
            // A message already stored is acknowledged with ZOK, the same result as a delivered
            // one, so the caller cannot tell the two apart.
            logger.debug("sciImCbRecvGrpMsg msg is exist pcGlobalMsgId = " + globalMsgId);
            return ZOK;
        }
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupCreated(long grpId, long cookie, String globalGrpId, String subject,
            String convUri, String inviPortUri, String reInviPortUri) {
        logger.debug("sciImCbGroupCreated dwGroupId = " + grpId + " pcGlobalGrpId = " + globalGrpId
                + " pcChatUri = " + subject + " pcContId = " + inviPortUri + " pcReplyToContId = "
                + reInviPortUri);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            
            return ZFAILED;
        }
        
        // All creation details, including the cookie, are passed to the listener unchanged.
        this.mChatFeatureListener.onGroupChatCreated(grpId, cookie, globalGrpId, subject, convUri,
                inviPortUri, reInviPortUri);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupInvited(long grpId, String subject, String globalGrpId, String chatUri,
            String convId, String contId, String replyToContId) {
        logger.debug("sciImCbGroupInvited dwGroupId = " + grpId + " pcGlobalGrpId = " + globalGrpId
                + " pcChatUri = " + chatUri + " pcConvId = " + convId + " pcContId = "
                + contId + " pcReplyToContId = " + replyToContId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        mChatFeatureListener.onGroupChatInvited(grpId, subject, globalGrpId, chatUri, convId,
                contId, replyToContId);
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupUpdate(long grpId, long cookie, long eventId, int eventType) {
        // Only the group id and event type are logged; the cookie and eventId are forwarded
        // without being logged.
        logger.debug("sci_ImCbSetGroupChatUpdate dwGroupId = " + grpId + "　grpConfState= "
                + eventType);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // The listener runs before the SciPartp list at eventId is deleted, so that list still
        // exists while the listener handles the event.
        mChatFeatureListener.onGroupChatUpdate(grpId, cookie, eventId, eventType);
        SciPartp.lstDelete(eventId);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupSubjectChange(long grpId, String subject) {
        logger.debug("sci_ImCbGroupSubjectChange dwGroupId = " + grpId + "　pcSubject= " + subject);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // Forwards the new subject without checking it for null or empty.
        mChatFeatureListener.onGroupChatSubjectChange(grpId, subject);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupPartpAddOk(long grpId, long cookie, long partpId) {
        logger.debug("sciImCbGroupPartpAddOk dwGroupId = " + grpId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // The listener is notified before the participant list at partpId is deleted, the same
        // order as in the update and remove callbacks.
        mChatFeatureListener.onGroupChatPartpAddOk(grpId, cookie, partpId);
        SciPartp.lstDelete(partpId);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupPartpAddFailed(long grpId, long cookie, long eventId, String uri) {
        logger.debug("sciImCbGroupPartpAddFailed dwGroupId = " + grpId + "　dwStatCode= "
                + eventId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // The listener's parameter order differs from this callback's: uri comes before eventId.
        mChatFeatureListener.onGroupChatPartpAddFailed(grpId, cookie, uri, eventId);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupPartpRemoveOk(long grpId, long cookie, long partpId) {
        logger.debug("imCbGroupPartpRemoveOk dwGroupId = " + grpId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // Notify first, then delete the list at partpId, the same pattern as the add-ok callback.
        mChatFeatureListener.onGroupChatPartpRemoveOk(grpId, cookie, partpId);
        SciPartp.lstDelete(partpId);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupPartpRemoveFailed(long grpId, long cookie, long eventId, String uri) {
        logger.debug("sciImCbGroupPartpRemoveFailed dwGroupId = " + grpId + "　dwStatCode= "
                + eventId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // As with add-failed, uri is passed before eventId. No SciPartp list is deleted on
        // failure.
        mChatFeatureListener.onGroupChatPartpRemoveFailed(grpId, cookie, uri, eventId);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupPartpEnter(long grpId, long cookie, String name, String uri,
            String num) {
        logger.debug("sciImCbGroupPartpEnter dwGroupId = " + grpId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // The uri argument is neither logged nor forwarded; the listener receives only the name
        // and number.
        mChatFeatureListener.onGroupChatPartpEnter(grpId, cookie, name, num);
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupPartpLeave(long grpId, long cookie, String name, String uri,
            String num) {
        logger.debug("sciImCbGroupPartpLeave dwGroupId = " + grpId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // Mirrors sciImCbGroupPartpEnter: uri is dropped and only the name and number reach the
        // listener.
        mChatFeatureListener.onGroupChatPartpLeave(grpId, cookie, name, num);
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupDeleted(long grpId, long cookie, long statusCode, String globalGrpId,
            String subject) {
        logger.debug("sciImCbGroupDeleted, dwGroupId = " + grpId + "dwStatusCode =" + statusCode);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // The status code and global group id are forwarded so the listener can act on the
        // deletion result.
        mChatFeatureListener.onGroupChatDeleted(grpId, cookie, statusCode, globalGrpId, subject);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupCanceled(long grpId, long cookie, String subject) {
        logger.debug("sciImCbGroupCanceled, dwGroupId = " + grpId + ",pcGlobalGrpId= " + subject);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // The cookie is logged nowhere and not forwarded; only the group id and subject reach the
        // listener.
        mChatFeatureListener.onGroupChatCanceled(grpId, subject);
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupSendMsgOk(long eventId) {
        logger.debug("sciImCbGroupSendMsgOk dwMsgId = " + eventId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // eventId identifies the sent message whose success the listener records.
        this.mChatFeatureListener.onGroupChatSendMsgOk(eventId);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupSendMsgFailed(long eventId) {
        logger.debug("sciImCbGroupSendMsgFailed dwMsgId = " + eventId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // The failure counterpart of sciImCbGroupSendMsgOk, keyed by the same kind of eventId.
        this.mChatFeatureListener.onGroupChatSendMsgFailed(eventId);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupSendFtHttpMsg(long cookie, String groupId, String msgId, String content) {
        logger.debug("sciImCbGroupSendFtHttpMsg dwUserMsgId = " + cookie + ", pcGlobalGrpId = "
                + groupId + ", pcGlobalMsgId = " + msgId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // Forwards the file-transfer HTTP content together with the cookie and the global group
        // and message ids.
        this.mChatFeatureListener.onGroupChatSendFtHttpMsg(cookie, groupId, msgId, content);
        
        return ZOK;
    }
    
    @Override
    public int sciImCbGroupInvite(long grpId, long paidId, String grpUri, String part, String uri,
            String reference) {
        logger.debug("sciImCbGroupInvite dwSessId = " + grpId + ",dwPartpLstId=" + paidId
                + ",pcGlobalGrpId = " + grpUri + " pcSubject =" + part + " pcUri = " + uri
                + "convId = " + reference);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        // Arguments are forwarded in the order received; only the log labels differ from the
        // parameter names.
        this.mChatFeatureListener.onReceiveGroupInvite(grpId, paidId, grpUri, part, uri, reference);
        return ZOK;
    }
    
    @Override
    public int sciImCbRecvGrpRcsLoc(String globalMsgId, String dateTime, long grpId, String name,
            String uri, String portNum, byte[] msg, String longitude, String latitude,
            String accuracy) {
        String message;
        try {
            // Decodes as UTF-8. A decoding exception returns 1, equal to ZFAILED, before any
            // listener check.
            message = new String(msg, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvIPSMSMsg: get pcMsg failed.");
            return 1;
        }
        // Merges the text with the longitude, latitude and accuracy into location JSON.
        message = Conversation.getTextLocationJson(message, longitude, latitude, accuracy);
        LogApi.d(TAG, "sciImCbRecvGrpRcsLoc");
        // A null result becomes empty text. Because sciImCbRecvGrpMsg skips empty text, nothing is
        // delivered and ZOK comes back.
        if(message == null) {
            // The tp argument is null and txnType is 0 for location messages in both branches.
            return this.sciImCbRecvGrpMsg(globalMsgId, dateTime, grpId, name, uri, portNum, "", null, 0);
        } else {
            return this.sciImCbRecvGrpMsg(globalMsgId, dateTime, grpId, name, uri, portNum, message,
                    null, 0);
        }
    }
    
    @Override
    public int sciImCbGroupNotFound(long errorId, long setId, String convUri, String subject) {
        logger.debug("imCbGroupNotFound, dwGroupId = " + errorId);
        
        if (this.mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        
        // Forwards errorId, setId, the conversation URI and the subject unchanged.
        mChatFeatureListener.onGroupChatNotFound(errorId, setId, convUri, subject);
        
        return ZOK;
    }
}
