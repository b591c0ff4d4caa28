/*
 * Wraps the native SCI messaging calls (SciIm, SciShare, SciPartp) behind one lazily created
 * singleton. The messaging layer uses it to send one-to-one, mass and group text, locations,
 * composing and read notices, to manage group chats, and to start, accept, reject, cancel and
 * download file transfers. Creating the instance registers five callback objects with SciImCb and
 * SciShareCb. The two feature listeners, set later, are forwarded into those callback objects and
 * are also used here to report group creation errors, rejections, cancellations and new share ids.
 * Most methods build their arguments, make one native call and map a return code of 0 to true.
 */
package com.huawei.rcs.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so listeners set through the instance are shared by every
 * caller. Participant lists are native handles built with SciPartp and passed to the native call
 * by id.
 */
public class NodeSciAdapter {
    public static final int NO_DURATION = 0;
    public static final String NO_PREVIEW_IMAGE = "";
    /**
     * List type passed to SciPartp.lstCreateWithType for mass recipients. sendMassTextMessage and
     * transferMassFile use it, while the group methods use plain lstCreate.
     */
    public static final int PARTP_LST_MASS_MEMLIST = 4;
    /**
     * Native result codes. The methods below compare against the literal 0 and treat every other
     * value as failure.
     */
    public static final int ZFAILED = 1;
    public static final int ZOK = 0;

    private static final String TAG = "IM_" + NodeSciAdapter.class.getSimpleName();
    private static Logger logger = Logger.getLogger(TAG);
    /**
     * Created on the first getInstance call, under the class lock of that synchronized method.
     */
    private static NodeSciAdapter sInstance = null;

    /**
     * Both listeners start null, and each direct call on them in this class is guarded by a null
     * check. Events reached before the setters run are therefore not reported from here.
     */
    private static ChatFeatureEventListener mChatFeatureListener = null;
    private static FileTransferFeatureEventListener mFileTransferFeatureListener = null;

    /**
     * These callback singletons are fetched when the class loads, so they already exist when the
     * constructor registers them and when the listener setters forward into them.
     */
    private static SciImCbImpl mSciImCbImpl = SciImCbImpl.getInstance();
    private static SciImGroupCbImpl mSciImGroupCbImpl = SciImGroupCbImpl.getInstance();
    private static SciImNoticeCbImpl mSciImNoticeCbImpl = SciImNoticeCbImpl.getInstance();
    private static SciImShareCbImpl mSciImShareCbImpl = SciImShareCbImpl.getInstance();
    private static SciImGroupShareCbImpl mSciImGroupShareCbImpl = SciImGroupShareCbImpl.getInstance();

    /**
     * Synchronized so that two threads racing on first use cannot each build an instance and run
     * the callback registration in the constructor twice.
     */
    public static synchronized NodeSciAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NodeSciAdapter();
        }

        return sInstance;
    }

    private NodeSciAdapter() {
        super();
        // Registration runs in the constructor, so it happens once, on the first getInstance call,
        // before any send method can be reached through the instance.
        init();

        if (logger.isActivated()) {
            logger.info("Sci SmsExtTable Processer is loaded.");
        }
    }

    /**
     * Registers the SCI callback implementations.
     */
    private void init() {
        // Chat events go to the three SciImCb slots and share events to the two SciShareCb slots.
        // The setters below fill the same objects later, so registration does not wait for
        // listeners.
        SciImCb.setCallback(mSciImCbImpl);

        SciImCb.setGrpChatCallback(mSciImGroupCbImpl);

        SciImCb.setNoticeCallback(mSciImNoticeCbImpl);

        SciShareCb.setCallback(mSciImShareCbImpl);

        SciShareCb.setGrpShareCallback(mSciImGroupShareCbImpl);

    }
    
    /**
     * Queried by transferFile, transferGroupFile and transferMassFile on each send. A preview path
     * reaches the native send only when this returns true.
     */
    protected static boolean isSupIconByDM() {
        return SciShare.isSupIcon();
    }

    /**
     * This method is used to set chat feature listener.
     *
     * @param eventListener The chat feature listener
     */
    public void setChatFeatureListener(ChatFeatureEventListener eventListener) {
        // The chat listener goes to the one-to-one, group and notice callbacks. The share
        // callbacks get only the file transfer listener, set in the next method.
        mChatFeatureListener = eventListener;
        mSciImCbImpl.setChatFeatureEventListener(mChatFeatureListener);
        mSciImGroupCbImpl.setChatFeatureEventListener(mChatFeatureListener);
        mSciImNoticeCbImpl.setChatFeatureEventListener(mChatFeatureListener);
    }

    /**
     * This method is used to set file transfer feature listener.
     *
     * @param eventListener The file transfer feature listener
     */
    public void setFileTransferFeatureListener(FileTransferFeatureEventListener eventListener) {
        // The one-to-one IM callback receives both listeners, while the two share callbacks
        // receive only this one. Passing null clears it in all three and stops the direct
        // notifications from the transfer methods here.
        mFileTransferFeatureListener = eventListener;
        mSciImCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
        mSciImShareCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
        mSciImGroupShareCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
    }

    public boolean sendTextMessage(long msgId, String recipient, String text, String strGlobalMsgId,
            int sendMode, int currentNumber, int totalNumber, int refNumber,final String conversationId,final String contributionId,
            final String replyToContributionId,final String replyTo,final int serviceKind) {
        // Spaces and hyphens are stripped, so "12 34-56" becomes "123456". recipient must be
        // non-null, or replace throws NullPointerException.
        String number = recipient.replace(" ", "").replace("-", "");
        int rc;
        LogApi.d(TAG, "sendTextMessage msgId:" + msgId + ", recipient:" + recipient + ", strGlobalMsgId:"
                + strGlobalMsgId + ", sendMode:" + sendMode + ", currentNumber:" + currentNumber
                + ", totalNumber:" + totalNumber + ", refNumber:" + refNumber+
                ", conversationId:"+conversationId+", contributionId:"+contributionId+", replyToContributionId:"+replyToContributionId
                +", replyTo:"+replyTo+", serviceKind:"+serviceKind);
        // A JSON location is tried first, with the unstripped recipient. If the text is taken as a
        // location, the method returns true and neither plain send runs.
        boolean isTextLocaton = sendTextLocationMsg(msgId, recipient, text, 0, strGlobalMsgId, false, conversationId,contributionId,replyToContributionId,replyTo);
        boolean isSucc=isTextLocaton;
        if (!isTextLocaton) {
            // Mode 2 uses the SMS variant, which also carries the reference, total and current
            // segment numbers. Any other mode is passed unchanged to the general send along with
            // the service kind.
            if (sendMode == 2) {
                rc = SciIm.imSendMsgSMS(msgId, number, text, strGlobalMsgId, 2, refNumber,
                        totalNumber, currentNumber,conversationId,contributionId,replyToContributionId,replyTo);
                isSucc = (rc == 0);
            } else {
                rc = SciIm.imSendMsgG(msgId, number, text, strGlobalMsgId, sendMode,conversationId,contributionId,replyToContributionId,replyTo,serviceKind);
                isSucc = (rc == 0);
            }
        }
        return isSucc;
    }

    /**
     * Treats text as a location only if it parses as a JSON object with a nonempty longitude.
     * getString throws when the key is absent, and the empty catch then leaves the result false.
     * The return value says whether the text was taken as a location, not whether the native send
     * returned 0; that outcome is only logged. Example: {"longitude":"1.5"} returns true and sends
     * with an empty body, an empty latitude and accuracy "0", while plain "hello" fails to parse
     * and returns false.
     */
    public boolean sendTextLocationMsg(long msgId, String recipient, String text, long scGroupId,
            String strGlobalMsgId, boolean isGroup,final String conversationId,final String contributionId,
            final String replyToContributionId,final String replyTo) {
        boolean isJsonText = false;
        try {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            JSONObject json = new JSONObject(text);
            String longitude = json.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                return false;
            }
            isJsonText = true;
            String body = json.optString("body", "");
            String latitude = json.optString("latitude", "");

            String accuracy = json.optString("accuracy", "0");

            LogApi.d(TAG, "sendTextLocationMsg msgId:" + msgId + ",longitude:" + longitude
                    + ",latitude:" + latitude + ",accuracy:" + accuracy);
            boolean isSucc = false;
            // One-to-one sends carry the recipient and the conversation and reply ids. Group sends
            // address scGroupId and carry none of those ids.
            if (!isGroup) {
                int rc = SciIm.imSendRcsLoc(msgId, recipient, body, strGlobalMsgId, longitude,
                        latitude, accuracy,conversationId,contributionId,
                 replyToContributionId, replyTo);
                isSucc = (rc == 0);
            } else {
                int rc = SciIm.imSendGrpRcsLoc(msgId, scGroupId, strGlobalMsgId, body, longitude,
                        latitude, accuracy);
                isSucc = (rc == 0);
            }
            LogApi.d(TAG, "sendTextLocationMsg msgId:" + msgId + ",result:" + isSucc);
        } catch (JSONException e) {

        }
        return isJsonText;

    }

    /**
     * Sends a read notice for the message named by globalMsgId to the stripped number.
     * receivedMsgId only appears in the log.
     */
    public boolean sendDisplayIndicator(long receivedMsgId, String recipient, String globalMsgId,
            String datetime, String instanceId,String convId,String contId) {
        String number = recipient.replace(" ", "").replace("-", "");
        if (logger.isActivated()) {
            printFirstIndentLog("handleSendDisplayIndicator: receivedMsgId = " + receivedMsgId
                    + "; " + "recipient = " + recipient + "; " + "globalMsgId = " + globalMsgId
                    + " number = " + number);
        }

        int rc = SciIm.imReadMsg(number, globalMsgId, datetime, instanceId,convId,contId);
        return rc == 0;
    }

    /**
     * Builds a mass-type participant list from every member followed by As_Uri, then sends once
     * with that list handle. The raw native code is returned rather than a boolean, with 0 meaning
     * success. pcMemberList must be non-null for the loop.
     */
    public int sendMassTextMessage(long msgId, String As_Uri, List<String> pcMemberList,
            String text, String strGlobalMsgId,final String conversationId,final String contributionId,
            final String replyToContributionId,final String replyTo,final int serviceKind) {
        long dwPartpLstId = SciPartp.lstCreateWithType(PARTP_LST_MASS_MEMLIST);
        StringBuffer pList = new StringBuffer();
        for (String pcMember : pcMemberList) {
            SciPartp.lstAddPartp(dwPartpLstId, null, pcMember);
            pList.append(pcMember).append(", ");
        }
        // As_Uri is appended after the members, so two members yield a three-entry list with
        // As_Uri last.
        SciPartp.lstAddPartp(dwPartpLstId, null, As_Uri);
        LogApi.d(TAG, "sendMassTextMessage msgId:" + msgId + ", recipient:" + pList.toString()
                + ", strGlobalMsgId:" + strGlobalMsgId + ", AS_URI:" + As_Uri);
        final int rc = SciIm.imSendMassMsg(msgId, As_Uri, text, strGlobalMsgId,
                9, dwPartpLstId,conversationId,contributionId, replyToContributionId,replyTo,serviceKind);
        return rc;
    }

    /**
     * Strips spaces and hyphens as sendTextMessage does, then reports true only when
     * imSendCompStatus returns 0.
     */
    public boolean sendComposingStatus(String recipient) {
        String number = recipient.replace(" ", "").replace("-", "");
        if (logger.isActivated()) {
            printFirstIndentLog("sendComposingStatus  number = " + number);
        }

        int rc = SciIm.imSendCompStatus(number);
        return rc == 0;
    }

    /**
     * A null subject is sent as an empty string, and participants must be non-null. The list
     * handle lives only for the native call and is deleted right after it, whatever the result. On
     * failure the chat listener, if set, gets onGroupChatCreatedError with the thread id.
     */
    public boolean createGroup(long threadId, String subject, String[] participants) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handleCreateGroup: " + "threadId = " + threadId + ","
                    + "subject = " + subject + ", " + "participants = "
                    + Arrays.toString(participants));
        }

        long[] groupId = { 0 };
                    long dwPartpLstId = SciPartp.lstCreate();
                    for (String uri : participants) {
                        SciPartp.lstAddPartp(dwPartpLstId, null, uri);
                    }

                    rc = (SciIm.imCreateGroup(threadId, subject == null ? "" : subject, dwPartpLstId, groupId) == 0);
                    SciPartp.lstDelete(dwPartpLstId);

                    if (!rc && mChatFeatureListener != null) {
                        mChatFeatureListener.onGroupChatCreatedError(threadId);
                    }
        return rc;

    }
    
    /**
     * A null or empty participants array selects imReCreatePubGroup, which takes no list.
     * Otherwise imCreateGroupX gets the filled list with the known global group id, chat URI and
     * conversation ids. In the first case an empty list handle is still created and then deleted.
     */
    public boolean reCreateGroup(long threadId, String subject, String globalGrpId,String chatUri,
            String[] participants,final String pcConvId, final String contributionId) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handleReCreateGroup: " + "threadId = " + threadId + ","
                    + "globalGrpId = " + globalGrpId + ", " + "participants = "
                    + Arrays.toString(participants));
        }

        long[] groupId = { 0 };
                    long dwPartpLstId = SciPartp.lstCreate();
                    if (participants != null && participants.length > 0) {
                        for (String uri : participants) {
                            SciPartp.lstAddPartp(dwPartpLstId, null, uri);
                        }
                    }

                    if (subject == null) {
                        subject = "";
                    }
                    // Example: null or {} takes the public-group path, while {"a"} goes to
                    // imCreateGroupX with a one-entry list.
                    if (participants == null || participants.length == 0) {
                        rc = (SciIm.imReCreatePubGroup(threadId, subject, globalGrpId, chatUri,
                                groupId) == 0);
                    } else {
                        rc = (SciIm.imCreateGroupX(threadId, subject, dwPartpLstId, globalGrpId,
                                chatUri,pcConvId,contributionId, null, groupId) == 0);
                    }
                    SciPartp.lstDelete(dwPartpLstId);

                    if (!rc && mChatFeatureListener != null) {
                        mChatFeatureListener.onGroupChatCreatedError(threadId);
                    }
        return rc;

    }

    /**
     * The change is addressed by scGroupId; threadId only appears in the log.
     */
    public boolean modifySubject(long threadId, long scGroupId, String newSubject) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("modifySubject: " + "threadId = " + threadId + "; "
                    + "scGroupId = " + scGroupId + "; " + "new subject = " + newSubject + ";");
        }

                    rc = (SciIm.imModifySubject(scGroupId, newSubject) == 0);
        return rc;
    }

    /**
     * Like modifySubject, only scGroupId reaches the native call, and the new display name is
     * passed as given.
     */
    public boolean modifyMyDispName(long threadId, long scGroupId, String newMyDispName) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("modifyMyDispName: " + "threadId = " + threadId + "; "
                    + "scGroupId = " + scGroupId + "; " + "newMyDispName = " + newMyDispName);
        }

                    rc = (SciIm.imModifyDispName(scGroupId, newMyDispName) == 0);
        return rc;
    }

    /**
     * Takes the same inputs as reCreateGroup but always uses imCreateGroupX, even with no
     * participants. The list is marked with setWithPartpLst false before the call, and a failure
     * is reported through onGroupChatCreatedError.
     */
    public boolean reCreateGroupX(long threadId, String subject, String globalGrpId,String chatUri,
            String[] participants,final String pcConvId, final String contributionId) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("reCreateGroupX: " + "threadId = " + threadId + ","
                    + "globalGrpId = " + globalGrpId + ", " + "participants = "
                    + Arrays.toString(participants));
        }

        long[] groupId = { 0 };
        long dwPartpLstId = SciPartp.lstCreate();
        if (participants != null && participants.length > 0) {
            for (String uri : participants) {
                SciPartp.lstAddPartp(dwPartpLstId, null, uri);
            }
        }

        if (subject == null) {
            subject = "";
        }
        printFirstIndentLog("reCreateGroupX: set invite is not with partpList false");
        // Must stay before imCreateGroupX, the only call that receives this handle before
        // lstDelete frees it.
        SciPartp.setWithPartpLst(dwPartpLstId, false);

        rc = (SciIm.imCreateGroupX(threadId, subject, dwPartpLstId, globalGrpId,chatUri,pcConvId,contributionId, null, groupId) == 0);
        SciPartp.lstDelete(dwPartpLstId);

        if (!rc && mChatFeatureListener != null) {
            mChatFeatureListener.onGroupChatCreatedError(threadId);
        }
        return rc;
    }
    
    /**
     * Deletes the group by native id through imDeleteGroup. dismissGroup takes the same arguments
     * but calls imDismissGroup.
     */
    public boolean destroyGroup(long threadId, long scGroupId,final String convId) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handleDestroyGroup: " + "threadId = " + threadId + ", "
                    + "scGroupId" + scGroupId);
        }

        rc = (SciIm.imDeleteGroup(scGroupId,convId) == 0);
        return rc;
    }
    
    /**
     * This method and dismissGroupByGlobalId build their log line even when logger.isActivated()
     * is false.
     */
    public boolean dismissGroup(long threadId, long scGroupId,final String convId) {
        boolean rc = false;
        printFirstIndentLog("handleDismissGroup: " + "threadId = " + threadId + ", "
                + "scGroupId" + scGroupId);

        rc = (SciIm.imDismissGroup(scGroupId,convId) == 0);
        return rc;
    }
    
    /**
     * Addresses the group by subject, global id and chat URI instead of scGroupId. threadId only
     * appears in the log.
     */
    public boolean dismissGroupByGlobalId(long threadId, String subject,String globalGrpId,
            String chatUri,final String convId) {
        boolean rc = false;
        printFirstIndentLog("handleDismissGroupByGlobalId: " + "threadId = " + threadId + ", "
                + "globalGrpId" + globalGrpId);

        rc = (SciIm.imDismissGroupByGlobalId(subject,globalGrpId,chatUri,convId) == 0);
        return rc;
    }

    /**
     * Leaves the group known by its native id; the conversation id is passed along for the native
     * call.
     */
    public boolean exitGroup(long threadId, long scGroupId,final String convId) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handleExitGroup: " + "threadId = " + threadId + ", " + "scGroupId"
                    + scGroupId);
        }

        rc = (SciIm.imExitGroup(scGroupId,convId) == 0);

        return rc;
    }
    
    /**
     * Leaves a group identified by global id and chat URI through imExitGroupX, for when no native
     * group id is at hand.
     */
    public boolean exitPremanentGroup(long threadId, String subject, String globalGrpId,
            String chatUri,final String convId) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handleExitPremanentGroup: " + "threadId = " + threadId
                    + ", globalGrpId=" + globalGrpId + ", chatUri=" + chatUri
                    +", convId" + convId);
        }

        rc = (SciIm.imExitGroupX(subject,globalGrpId,chatUri,convId) == 0);

        return rc;
    }

    /**
     * Null text becomes empty, which the location check rejects at once, so it goes out as a
     * normal group message. A location JSON is sent through the group branch of
     * sendTextLocationMsg, and the method returns true whatever that native call returned.
     */
    public boolean sendGroupTextMessage(long msgId, long scGroupId, String text,
            String strGlobalMsgId, int serviceKind) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handleSendGroupTextMessage: " + "msgId = " + msgId + "; "
                    + "scGroupId = " + scGroupId + "; " + "context = " + text + "; "
                    + "strGlobalMsgId = " + strGlobalMsgId + " serviceKind = " + serviceKind);
        }
        if (text == null) {
            text = "";
        }
        boolean isTextLocation = sendTextLocationMsg(msgId, null, text, scGroupId,
                strGlobalMsgId, true,null, null, null, null);
        rc = isTextLocation;
        if (!isTextLocation) {
            rc = (SciIm.imSendGrpMsgG(msgId, scGroupId, strGlobalMsgId, text, serviceKind) == 0);
        }
        return rc;
    }

    /**
     * Sends with both the native group id and the group URI, and skips the location check that
     * sendGroupTextMessage performs. Null text is sent as an empty string.
     */
    public boolean sendGroupTextMessageExt(long msgId, long scGroupId, String scGroupUri, String text, 
            String strGlobalMsgId) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("sendGroupTextMessageExt: " + "msgId = " + msgId + "; "
                    + "scGroupId = " + scGroupId + "; " + "scGroupUri = " + scGroupUri + "; "
                    + "text = " + text + "; " + "strGlobalMsgId = " + strGlobalMsgId);
        }
        if (text == null) {
            text = "";
        }

        rc = (SciIm.imSendGrpMsgExt(msgId, scGroupId, scGroupUri, strGlobalMsgId, text, 1) == 0);
        return rc;
    }

    /**
     * participants must be non-null: it is always iterated, and its length is read for the log
     * when logging is active. The list handle is deleted after imAddMemberX returns.
     */
    public boolean addGroupChatMember(long threadId, long scGroupId, String[] participants) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handleAddChatGroupMember: " + "threadId = " + threadId + "; "
                    + "scGroupId = " + scGroupId + "; " + "participants.size = "
                    + participants.length + ";");
        }

        long dwPartpLstId = SciPartp.lstCreate();
        for (String uri : participants) {
            SciPartp.lstAddPartp(dwPartpLstId, null, uri);
        }

        rc = (SciIm.imAddMemberX(scGroupId, dwPartpLstId) == 0);

        SciPartp.lstDelete(dwPartpLstId);
        return rc;
    }

    /**
     * Mirrors addGroupChatMember, with the same handle lifetime, but calls imRemoveMemberX.
     */
    public boolean removeGroupChatMember(long threadId, long scGroupId, String[] participants) {
        boolean rc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handleRemoveChatGroupMember: " + "threadId = " + threadId + "; "
                    + "scGroupId = " + scGroupId + "; " + "participants.size = "
                    + participants.length + ";");
        }

        long dwPartpLstId = SciPartp.lstCreate();
        for (String uri : participants) {
            SciPartp.lstAddPartp(dwPartpLstId, null, uri);
        }

        rc = (SciIm.imRemoveMemberX(scGroupId, dwPartpLstId) == 0);

        SciPartp.lstDelete(dwPartpLstId);
        return rc;
    }
    
    /**
     * Passes memberNum unchanged, without the space and hyphen stripping applied to one-to-one
     * recipients.
     */
    public boolean transferChairmanRight(long threadId, long scGroupId, String memberNum) {
        boolean rc = false;
        printFirstIndentLog("handleRemoveChatGroupMember: " + "threadId = " + threadId + "; "
                + "scGroupId = " + scGroupId + "; " + "memberNum = " + memberNum + ";");

        rc = (SciIm.imTransferChairmanRight(scGroupId, memberNum) == 0);
        return rc;
    }
    
    /**
     * Looks up the stored transfer entry by recordId to get the global transfer and message ids
     * and the contribution ids, and, through the thread id, the conversation id. With no entry it
     * logs and returns false before any native call. A nonempty stored globalMsgId marks the send
     * as a resend. The preview path reaches SciShare.sendFile only when isSupIconByDM() is true
     * and previewFile is nonempty; otherwise null is passed.
     */
    public boolean transferFile(
            long recordId,
            String contact,
            String file, String previewFile,
            int duration, int shareType,int serviceKind) {
        String number = contact.replace(" ", "").replace("-", "");
        long[] shareIds = { 0 };
        FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
                recordId);
        if (entry == null) {
            logger.error("transferFile get the null entry by recordId[" + recordId + "].");
            return false;
        }
        String globalTransferId = entry.getGlobalTransId();
        String globalMsgId = entry.getGlobalMsgId();
        final String contId = entry.getContributionId();
        final String replyToContId = entry.getReplyToContId();
        final String convId = MessageTable.getInstance().getChatConversationIdByThreadId(entry.getThreadId());
        printFirstIndentLog("transferFile: convId = "+convId +" contId = "+contId + " threadId = "+entry.getThreadId());
        // Example: a stored globalMsgId of null or "" gives false, and any other value gives true.
        boolean isResend = !TextUtils.isEmpty(globalMsgId);
        
        boolean isSupIconByDm=isSupIconByDM();
        boolean isIconExist=!TextUtils.isEmpty(previewFile);
        
        if (logger.isActivated()) {
            printFirstIndentLog("transferFile: SciShareType:"+shareType 
                    + " recordId = " + recordId + "; " + "contact = " + contact + "; "
                    + "file = " + file + "; " + "globalTransferId = " + globalTransferId
                    + ", previewFile:" + previewFile + ", duration" + duration
                    + ", isIconExist:" + isIconExist + ", isSupIconByDm:" + isSupIconByDm
                    + ", isResend:" + isResend + " ,globalMsgId:" + globalMsgId+" ,serviceKind:"+serviceKind+".");
        }
        printFirstIndentLog("transferFile: 11 convId = "+convId +" contId = "+contId);
        // Service kind 7 is sent as service kind 1
        if(serviceKind == 7){
            serviceKind = 1;
        }
        boolean isSend=false;
        if(isSupIconByDm&&isIconExist){
            int rc = SciShare.sendFile(number, recordId, file, duration, globalTransferId, shareIds,
                    previewFile,isResend,shareType,convId,contId,replyToContId,serviceKind);
            
            isSend = (rc == 0);
        }else{
            int rc = SciShare.sendFile(number, recordId, file, duration, globalTransferId, shareIds,null,
                    isResend,shareType,convId,contId,replyToContId,serviceKind);
            isSend = (rc == 0);
        }
        // shareIds starts at 0, so 0 afterwards means no share id was written and nothing is
        // saved. A written id is saved even when rc was not 0.
        if (mFileTransferFeatureListener != null && shareIds[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(recordId, shareIds[0]);
        }
        return isSend;
    }

    /**
     * Calls sendFileMXExt with the peer URI, record id, message id, path and fileId, passing null
     * for every other argument. No share id is collected or reported to the listener.
     */
    public boolean transferFileExt(
            long recordId,
            String peerUri,
            String filePath,
            String fileId,
            String globalMsgId) {
        int rc = SciShare.sendFileMXExt(null, peerUri, recordId, globalMsgId, filePath, null, null, null, null, null, fileId);
        boolean isSend = (rc == 0);
        return isSend;
    }

    /**
     * Accepts the incoming transfer transferId into fullFilename, with msgId passed to the native
     * accept. filetype only appears in the log.
     */
    public boolean acceptFileTransfer(long msgId, long transferId, String fullFilename, int filetype) {
        if (logger.isActivated()) {
            printFirstIndentLog("handleAcceptFileTransfer: " + "transferId = " + transferId + "; "
                    + "fullFilename = " + fullFilename + "; " + "msgId = " + msgId + ";");
        }

        int result = SciShare.accept(transferId, msgId, fullFilename);
        return result == 0;
    }

    /**
     * The listener is told only when the native reject returns 0 and msgId is not -1, so a
     * rejection with msgId -1 goes unreported.
     */
    public boolean rejectFileTransfer(long msgId, long transferId, int filetype) {
        if (logger.isActivated()) {
            printFirstIndentLog("rejectFileTransfer: " + "transferId = " + transferId + "; "
                    + "filetype = " + filetype + ";");
        }

        boolean rc = (SciShare.reject(transferId) == 0);
        if (rc && mFileTransferFeatureListener != null && -1 != msgId) {
            mFileTransferFeatureListener.onFileTransferRejected(msgId, transferId);
        }
        return rc;
    }

    /**
     * Reports to the listener only when SciShare.cancel returns 0. Unlike reject, there is no -1
     * check on msgId.
     */
    public boolean cancelFileTransfer(long msgId,long transferId) {
        if (logger.isActivated()) {
            printFirstIndentLog("cancelFileTransfer() " + "transferId = " + transferId + ";" + "msgId:"+msgId);
        }

        boolean rc = (SciShare.cancel(transferId) == 0);
        if (rc && mFileTransferFeatureListener != null) {
            mFileTransferFeatureListener
                    .onFileTransferCanceled(msgId,transferId);
        }
        return rc;
    }
    
    /**
     * The four ...FileExt methods make the same imSendFileMsgExt call and differ only in the
     * integer before dwTotalSize: 0 here, 1 for accept, 2 for reject and 3 for cancel. Each
     * returns the raw native code.
     */
    public int requestFileExt(
            String pcMyUserName,
            String pcUri,
            long dwCookie,
            String filePath,
            String pcFileId,
            String pcGlobalMsgId,
            long dwTotalSize) {
        return SciIm.imSendFileMsgExt(pcMyUserName, pcUri, dwCookie, filePath, pcFileId,
                pcGlobalMsgId, 0, dwTotalSize);
    }
    
    public int acceptFileExt(
            String pcMyUserName,
            String pcUri,
            long dwCookie,
            String filePath,
            String pcFileId,
            String pcGlobalMsgId,
            long dwTotalSize) {
        return SciIm.imSendFileMsgExt(pcMyUserName, pcUri, dwCookie, filePath, pcFileId,
                pcGlobalMsgId, 1, dwTotalSize);
    }
    
    public int rejectFileExt(
            String pcMyUserName,
            String pcUri,
            long dwCookie,
            String fileName,
            String pcFileId,
            String pcGlobalMsgId,
            long dwTotalSize) {
        return SciIm.imSendFileMsgExt(pcMyUserName, pcUri, dwCookie, fileName, pcFileId,
                pcGlobalMsgId, 2, dwTotalSize);
    }
    
    public int cancelFileExt(
            String pcMyUserName,
            String pcUri,
            long dwCookie,
            String fileName,
            String pcFileId,
            String pcGlobalMsgId,
            long dwTotalSize) {
        return SciIm.imSendFileMsgExt(pcMyUserName, pcUri, dwCookie, fileName, pcFileId,
                pcGlobalMsgId, 3, dwTotalSize);
    }
    
    public List<ChatMemberEntry> getScGroupMemberList(long scGroupId) {
        if (logger.isActivated()) {
            logger.debug("getScGroupMemberList: scGroupId = " + scGroupId);
        }

        List<ChatMemberEntry> memberList = new ArrayList<ChatMemberEntry>();
        // TODO: get the member list
        return memberList;
    }

    /**
     * Adds a " -- " prefix and logs at debug level. Most callers wrap it in logger.isActivated()
     * so the message string is not built when logging is off.
     */
    private void printFirstIndentLog(String trace) {
        logger.debug(" -- " + trace);
    }

    /**
     * Unlike sendTextLocationMsg, locationInfo is passed as one string with no JSON parsing,
     * together with the stripped number and the service kind.
     */
    public boolean sendLocation(long msgId, String recipient, String locationInfo,
            String strGlobalMsgId, int serviceKind) {
        String number = recipient.replace(" ", "").replace("-", "");
        boolean isSucc = false;
        if (logger.isActivated()) {
            printFirstIndentLog("handle sendLocation: " + "msgId = " + msgId + "; " + "recipient = "
                    + recipient + "; " + "strGlobalMsgId=" + strGlobalMsgId + "; " + "location = "
                    + locationInfo + " number = " + number + " serviceKind = " + serviceKind);
        }

        int rc = SciIm.imSendLocPosG(msgId, number, locationInfo, strGlobalMsgId, serviceKind);
        isSucc = (rc == 0);
        return isSucc;
    }
    
    /**
     * Null chatUri, subject, fileName, globalTransId and previewImage become empty strings;
     * grobalGrpID is passed as given. Members, if any, go into a list handle that is deleted after
     * the send. Resend and preview are decided as in transferFile, but the global message id comes
     * from MessageTable.queryFileGlobalMsgId. A null previewImage was turned into "", so it counts
     * as no icon and null is sent.
     */
    public boolean transferGroupFile(long fileRecordId, String grobalGrpID, String chatUri,
            String subject, String[] members, String fileName,int timeLen, 
            String globalTransId,String previewImage,
            int shareType,String conversationId, String contributionId,String replyToContId) {
        long[] file = { 0 };
        int rc;
        boolean isResend=false;
        
        if (chatUri == null) {
            chatUri = "";
        }
        if (subject == null) {
            subject = "";
        }

        if (fileName == null) {
            fileName = "";
        }

        if (globalTransId == null) {
            globalTransId = "";
        }

        if (previewImage == null) {
            previewImage = "";
        }

        if (logger.isActivated()) {
            printFirstIndentLog("NodeSciAdapter.transferGroupFile: fileRecordId = " + fileRecordId
                    + " grobalGrpID = " + grobalGrpID + " chatUri = " + chatUri + " subject = "
                    + subject + " fileName = " + fileName + " globalTransId = " + globalTransId
                    + " timeLen = " + timeLen 
                    + " globalTransId:" + globalTransId 
                    +" previewImage:" + previewImage + ", isResend:" + isResend
                    + ", shareType:"+shareType+" conversationId:"+conversationId+" contributionId:"+contributionId);
        }

        long dwPartpLstId = SciPartp.lstCreate();
        if (members != null && members.length > 0) {
            for (String uri : members) {
                SciPartp.lstAddPartp(dwPartpLstId, null, uri);
            }
        }

        String globalMsgId = MessageTable.queryFileGlobalMsgId(fileRecordId);
        
        isResend = !TextUtils.isEmpty(globalMsgId);
        boolean isSupIconByDm=isSupIconByDM();
        boolean isIconExist=!TextUtils.isEmpty(previewImage);
        if (logger.isActivated()) {
            printFirstIndentLog("NodeSciAdapter.transferGroupFile: isIconExist:"
                    + isIconExist + ", isSupIconByDm:" + isSupIconByDm
                    + ", globalMsgId:" + globalMsgId + ", isResend:" + isResend+".");
        }
        if(isSupIconByDm&&isIconExist){
            rc = SciShare.sendGrpFile(fileRecordId, grobalGrpID, chatUri,
                    subject, dwPartpLstId, fileName,
                    timeLen, globalTransId, file, previewImage,
                    isResend,shareType,conversationId,contributionId,replyToContId);
        }else{
            rc = SciShare.sendGrpFile(fileRecordId, grobalGrpID, chatUri,
                    subject, dwPartpLstId, fileName,
                    timeLen, globalTransId, file, null,
                    isResend,shareType,conversationId,contributionId,replyToContId);
        }

        SciPartp.lstDelete(dwPartpLstId);

        // file[0] holds the share id written by the native send. It is saved against fileRecordId
        // whenever it is nonzero, even if rc signals failure.
        if (mFileTransferFeatureListener != null && file[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, file[0]);
        }
        return rc == 0;
    }
    
    /**
     * Builds a mass-type list of the members followed by As_Uri, as sendMassTextMessage does;
     * members must be non-null. Resend and preview follow the same rules as transferGroupFile, and
     * a nonzero share id is saved through the listener.
     */
    public boolean transferMassFile(long fileRecordId, String As_Uri,
            List<String> members, String fileName,int timeLen, 
            String globalTransId,String previewImage,
            int shareType,String conversationId, String contributionId,
            String replyToContId) {
        long[] file = { 0 };
        int rc;
        boolean isResend=false;
        
        if (fileName == null) {
            fileName = "";
        }

        if (globalTransId == null) {
            globalTransId = "";
        }

        if (previewImage == null) {
            previewImage = "";
        }

        long dwPartpLstId = SciPartp.lstCreateWithType(PARTP_LST_MASS_MEMLIST);
        StringBuffer pList = new StringBuffer();
        for (String pcMember : members) {
            SciPartp.lstAddPartp(dwPartpLstId, null, pcMember);
            pList.append(pcMember).append(", ");
        }
        if (logger.isActivated()) {
            printFirstIndentLog("NodeSciAdapter.transferMassFile: fileRecordId = " + fileRecordId
                    + " recipient:" + pList.toString() + " fileName = "
                    + fileName + " globalTransId = " + globalTransId + " timeLen = " + timeLen
                    + " globalTransId" + globalTransId + " previewImage:" + previewImage
                    + ", isResend" + isResend+ ", shareType" + shareType);
        }

        // As_Uri is appended after the first log has run, so the logged recipient string lists
        // only the members.
        SciPartp.lstAddPartp(dwPartpLstId, null, As_Uri);
        
        String globalMsgId = MessageTable.queryFileGlobalMsgId(fileRecordId);
        
        isResend = !TextUtils.isEmpty(globalMsgId);
        boolean isSupIconByDm=isSupIconByDM();
        boolean isIconExist=!TextUtils.isEmpty(previewImage);
        if (logger.isActivated()) {
            printFirstIndentLog("NodeSciAdapter.transferMassFile: isIconExist:"
                    + isIconExist + ", isSupIconByDm:" + isSupIconByDm
                    + ", globalMsgId:" + globalMsgId + ", isResend:" + isResend+".");
        }
        if(isSupIconByDm&&isIconExist){
            rc = SciShare.sendFileForMass(As_Uri, fileRecordId, dwPartpLstId,
                    fileName, timeLen, globalTransId, file, previewImage,
                    isResend,shareType,conversationId,contributionId,replyToContId);
        }else{
            rc = SciShare.sendFileForMass(As_Uri, fileRecordId, dwPartpLstId,
                    fileName, timeLen, globalTransId, file, null,
                    isResend,shareType,conversationId,contributionId,replyToContId);
        }
        if (mFileTransferFeatureListener != null && file[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, file[0]);
        }
        return rc == 0;
    }


    /**
     * Hands all identifiers to SciShare.downloadFile in one call. The share id it writes into
     * shareIds is saved against recordId when nonzero, using the same pattern as the send paths.
     */
    public boolean downloadFile(String contact,long recordId, String grobalGroupID,
            String file,String globalTransId,
            long fileSize,long timeLen,
            long sciShareType,int transferType,String convId,String contId,String fileHash) {
        if (logger.isActivated()) {
            printFirstIndentLog("downloadFile recordId:" + recordId + ", contact:"
                    + contact + ", file:" + file + ", fileSize:" + fileSize + ", timeLen:"
                    + timeLen + ", globalTransferId:" + globalTransId
                    + ", sciShareType:" + sciShareType + ", transferType:" + transferType+", convId:"+convId+", contId:"+contId);
        }

        long[] shareIds = new long[1];
        shareIds[0] = 0;
        
        int rc = SciShare.downloadFile(contact, recordId, grobalGroupID,
                file, fileSize, timeLen, globalTransId, sciShareType,
                transferType, shareIds,convId,contId,fileHash);
        if (mFileTransferFeatureListener != null && shareIds[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(recordId, shareIds[0]);
        }

        return rc == 0;

    }
    
    /**
     * Addresses the group by its string id and always passes true as the status flag.
     */
    public boolean sendGroupComposingStatus(String groupId) {
        if (logger.isActivated()) {
            printFirstIndentLog("Sci sendGroupComposingStatus: groupId = " + groupId);
        }

        return SciIm.imSendGroupCompStatus(groupId,true) == 0;
    }


    /**
     * 3 * 1024 = 3072 bytes. Previews at or below this size are left unchanged.
     */
    static final long ICON_MAX_SIZE = 3 * 1024;
    /**
     * Decodes an oversized preview, then overwrites the same path with a JPEG at quality 15.
     * Example: a 5000-byte file is rewritten, while a 3072-byte file returns early. A missing file
     * skips straight to the final log. The stream is closed in finally, so the file is released
     * even when the write fails.
     */
    private void reSetPreviewImageSize(String path){
        File file = new File(path);
        if (file.exists()) {
            long size = file.length();
            LogApi.d(TAG, "reSetPreviewImageSize() path:" + path + ", size:" + size);
            
            if(size <= ICON_MAX_SIZE){
                return;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap src = BitmapFactory.decodeFile(path, opts);

            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                src.compress(Bitmap.CompressFormat.JPEG, 15, os);
                os.flush();
            } catch (IOException ex){
                LogApi.e(TAG, "os open output file stream exception:" + ex);
            } finally{
                if(os != null){
                    try {
                        os.close();
                    } catch (IOException e) {
                        LogApi.e(TAG, "os close output file stream exception:" + e);
                    }
                }
            }

        }
        LogApi.d(TAG, "reSetPreviewImageSize() end path:" + path + ", size:" + file.length());
    }
    
    /**
     * Thin pass-throughs to the native invite calls. No native result is returned, so callers get
     * no failure signal.
     */
    public void singleInviteAccept(final long dwSessId,final String pcUri,final String pcName) {
        SciIm.imInviteAccept(dwSessId, pcUri, pcName);
    }
    
    public void singleInviteDecline(final long dwSessId,final String pcUri,final String pcName) {
        LogApi.d(TAG, "singleInviteDecline() pcUri:" + pcUri + ", dwSessId:" + dwSessId + " pcName = " + pcName);
        SciIm.imInviteDecline(dwSessId, pcUri, pcName);
    }
    
    /**
     * partListId is a native list handle supplied by the caller, and this method neither creates
     * nor deletes it.
     */
    public void groupInviteAccept(final long dwSessId,final long partListId,final String pcGlobalGrpId,final String convId) {
        SciIm.groupInviteAccept(dwSessId, partListId, pcGlobalGrpId, convId);
    }
    
    /**
     * Forwards the caller's reject reason unchanged, together with the session, list handle,
     * global group id and conversation id.
     */
    public void groupInviteReject(final long dwSessId,final long partListId,final String pcGlobalGrpId,long reason,final String convId) {
        SciIm.groupInviteReject(dwSessId, partListId, pcGlobalGrpId, reason, convId);
    }
    

}
