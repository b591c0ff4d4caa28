/*
 * Sends RCS file transfers (single, group and mass) and keeps the message database in step with
 * engine callbacks. Send methods write thread, message and file-transfer rows through
 * MessageTable, register the global transfer id with the ResendManager, and pass the record to the
 * NodeSciAdapter only when network and IMS are both up. Engine callbacks for receive, accept,
 * progress, complete, reject, fail, cancel and terminate update those same rows. They find a row
 * by record id, falling back to the engine transfer id, then notify the static listener list and
 * send LocalBroadcastManager intents. Completion work runs on short worker threads that post
 * handler message 2 and then message 1, so the status broadcast comes before the incoming
 * announcement. Call setContext before anything that broadcasts or checks the network.
 */
package com.huawei.rcs.message;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciShare;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import com.huawei.rcs.utils.MessageUtil;
import org.json.JSONException;
import org.json.JSONObject;
import com.huawei.sci.SciLog;
import java.io.IOException;
import java.util.Iterator;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciPartp;
import com.huawei.rcs.login.LoginApi;

/**
 * Sends RCS file transfers (single, group resend, mass resend, and the "Ext" variants) and turns
 * engine status callbacks into broadcasts. Its constructor registers the instance with the shared
 * NodeSciAdapter, so a second instance would replace the first as the feature listener.
 *
 * Builds and sends outgoing RCS file transfers (generic files, vCards, video, images, voice
 * messages and locations) to single contacts, groups and mass recipients. Each send path creates
 * or reuses database records and hands the transfer to the messaging processor.
 *
 * Define File Transfer Manager
 */
public class FileTransferManager implements FileTransferFeatureEventListener {

    static final String TAG = "IM_FileTransferManager";

    /**
     * Root folder for received files; isInsideStoredLocation compares canonical paths against it,
     * and every per-type receive folder below is a child of it.
     */
    private static final String DEFAULT_FILE_STORED_LOCATION = SysApi.DEFAULT_FILE_STORED_LOCATION;

    /**
     * Per-type receive folders chosen by getAcceptFilePath from the SCI file type: 0 goes to the
     * image folder, 1 to voice, 2 to vCard, 4 to video, and any other value to the generic file
     * folder.
     */
    public static final String RECEIVE_IMAGE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION
            + "/receivedImage/";

    public static final String RECEIVE_PTT_STORE_PATH = DEFAULT_FILE_STORED_LOCATION
            + "/receivedPtt/";

    public static final String RECEIVE_FILE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION
            + "/receivedFile/";

    public static final String RECEIVE_VCARD_STORE_PATH = DEFAULT_FILE_STORED_LOCATION
            + "/receivedVcard/";

    public static final String RECEIVE_VIDEO_STORE_PATH = DEFAULT_FILE_STORED_LOCATION
            + "/receivedVideo/";

    /**
     * Device-management key read through SciCfg.getDmParam for the server URI used by mass sends;
     * when the parameter comes back null or empty, the mass paths substitute a fixed URI of their
     * own.
     */
    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";

    /**
     * Key inside the private setting_config SharedPreferences file that getFileAutoAccept reads;
     * the preference defaults to false when absent.
     */
    private static final String PARAM_AUTO_ACCEPT = "autoaccept";

    public static final String PARAM_RECORD_ID = "recordid";

    public static final String PARAM_MESSAGE_TYPE = "messagetype";

    /**
     * Action and extra names of the broadcast that broadCastMessageStatusAsFail sends; that method
     * spells the same strings as literals, so a rename has to change both places.
     */
    private static final String MESSAGE_FAILED_OPTION = "com.huawei.rcs.MESSAGE_FAILED_OPTION";

    private static final String MESSAGE_FAILED_PEERURI = "com.huawei.rcs.MESSAGE_FAILED_PEERURI";

    /**
     * Logger
     */
    private Logger logger = Logger.getLogger(TAG);

    private Context mContext;

    /**
     * The listener list is static, so every instance shares it. It is a plain ArrayList, so add,
     * remove and iteration must stay on one thread or the handler loop can throw
     * ConcurrentModificationException.
     * The listener list is static, so every instance notifies the same listeners.
     * Static, so every instance of this manager notifies the same listeners.
     */
    private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();

    /**
     * Static, so it is shared by all instances and set only by attachResendManager. Until then
     * every addToResendList call is skipped by its null check, and the static removeFromResendList
     * calls that are guarded by this field are skipped too.
     */
    private static ResendManager mResendManager = null;

    /**
     * Engine adapter that carries out the real send, accept, reject, cancel and download
     * operations; taken from NodeSciAdapter in the constructor, which also registers this object
     * as its feature listener.
     */
    private NodeSciAdapter mMessagingProcesser = null;

    /**
     * When true, incoming names ending in .vcf stay generic files instead of being routed as
     * vCards, in both onReceiveFileTransfer and onReceiveGroupFileTransfer; the flag is per
     * instance, set through setVcardIsNotToAnalysis.
     */
    private boolean bIsVcardNotToAnalysis = false;

    /**
     * When true, non-icon incoming files are announced and added to the thread only after
     * completion.
     *
     * Static and shared by all instances. It decides whether preview-less videos are added to SMS.
     */
    private static boolean bIsaddAfterCompleted = true; // whether a completed transfer is added into the SMS DB

    /** Whether incoming files are accepted automatically **/
    private boolean mFileAutoAccept = false;

    /**
     * Image, video and group auto-accept switches, each true by default and changed only through
     * the public setters; each is read when the matching kind of incoming transfer arrives.
     */
    private boolean mImageShareAutoAccept = true;

    private boolean mVideoShareAutoAccept = true;

    private boolean mGroupFileAutoAccept = true;

    /**
     * Stored and returned through the get/set pair near the end of the class; nothing else in this
     * class reads it.
     */
    private boolean mSupGroupLocationViaFt = false;

    /**
     * Maps a global message id to the SIP instance id of the incoming transfer.
     * addIncomingFileToDB fills it and drops the entry once a message row exists;
     * dealSingleFileTransferCompleted drops it when the row is created only after completion.
     * Entries for transfers that never complete stay in the map.
     */
    private HashMap<String, String> mFileInstancIdeMap = new HashMap<String, String>();

    /**
     * Static flag from setFtIsSupportUndelivered. When false, a completed transfer is removed from
     * the resend list; when true, completion leaves it there and a failure removes it only if
     * automatic resend is off.
     */
    private static boolean bFtIsSupportUndelivered = false;

    /**
     * Group name last passed to registerActiveGroup; isActiveGroup compares against it to decide
     * whether member or invite system messages are stored as already read.
     */
    private String mActiveGroupName = null;

    public static final String SMS_TEXT_FILE = "[File]";

    public static final String SMS_TEXT_FILE_PRE = " file:/";

    public static final String SMS_TEXT_IMAGE = "[Image]";

    public static final String SMS_TEXT_PTT = "[Voice message]";

    public static final String SMS_TEXT_VCARD = "[vCard]";

    public static final String VCARD_SUFFIX_NAME = ".vcf";

    public static final String SMS_TEXT_VIDEO = "[Video]";

    public static final String SMS_TEXT_LOCATION = "[Location]";

    /**
     * Fallback preview used when no video frame can be captured. It is set only by
     * setDefaultVideoImage and only to a file that exists, so it stays null until that call
     * succeeds.
     */
    private static String DEFAULT_VIDEO_IMAGE_PATH;

    /**
     * Service kind value 4; transferImageFile checks the same literal to skip building a
     * compressed preview.
     */
    protected static final int SERVICE_KIND_SHARE_MSG = 4;

    /**
     * API level 9; getVideoImageAndDuration uses the same literal as its threshold and captures a
     * frame only on newer platforms.
     */
    static final int Android_2_3_2 = 9;

    /**
     * Handler code for a finished transfer. arg1 carries the record's type (1 for received
     * records, 2 for sent ones) and arg2 carries 5 only for location records.
     */
    static final int WHAT_MSG_STATUS_CHANGE = 2;

    /**
     * Built during construction, so the no-argument Handler constructor binds it to the
     * constructing thread's Looper, and that thread must have one. Worker threads in the
     * completion methods post here so that listener calls and broadcasts run on that Looper
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 1 is the incoming announcement posted after completion; arg1 1 means a
                // preview existed. Passing haveComplete=true makes broadCastMessageIncomingEvent
                // fire only for records whose announcement was held back until completion.
                case 1: {
                    long recordId = (Long) msg.obj;
                    boolean isIconMode = (msg.arg1 == 1);
                    broadCastMessageIncomingEvent(recordId, true, isIconMode);
                    break;
                }
                case WHAT_MSG_STATUS_CHANGE: {
                    long recordId = (Long) msg.obj;
                    int status = msg.arg1;
                    int fileType = msg.arg2;
                    // Listeners hear the completion before any status broadcast, and they hear it
                    // for every file type, location included.
                    for (FileTransferManagerEventListener mftlistener : mFtmListeners) {
                        mftlistener.onFileTransferCompleted(recordId);
                    }
                    // Location records (arg2 5, set only by onLocationTransferCompleted) are
                    // reported as text messages by brocastLocationFileTrf and skip the
                    // file-message broadcast below.
                    if (5 == fileType) {
                        brocastLocationFileTrf(recordId, status);
                        break;
                    }
                    FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(
                            recordId);
                    // arg1 is the record's type: a received record (1) broadcasts message status
                    // 4, and anything else broadcasts 16. The same numbers feed
                    // getFileMsgExtStatus for records that carry a file id.
                    if (1 == status) {
                        broadCastMessageStatusChangeEvent(fileMessage, 4);
                    } else {
                        broadCastMessageStatusChangeEvent(fileMessage, 16);
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the autoaccept flag from the private setting_config preferences, with false as the
     * default. With a null context it returns false and logs nothing.
     */
    private boolean getFileAutoAccept(final Context context) {
        boolean autoAccept = false;
        if (context != null) {
            autoAccept = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
                    .getBoolean(PARAM_AUTO_ACCEPT, false);
            logger.info("getFileAutoAccept autoAccept = " + autoAccept);
        }
        return autoAccept;
    }

    /**
     * Package-private, so instances are created inside this package. Registering with the shared
     * adapter means that the most recently built instance receives engine callbacks. The file
     * auto-accept flag starts from the engine setting.
     */
    FileTransferManager() {
        if (logger.isActivated()) {
            logger.info("FileTransfer Manager is loaded.");
        }
        mMessagingProcesser = NodeSciAdapter.getInstance();
        mMessagingProcesser.setFileTransferFeatureListener(this);
        mFileAutoAccept = SciIm.imShareIsAutoAccept();
        logger.info("FileTransfer Manager mIsAutoAccept = " + mFileAutoAccept);
    }

    /**
     * Static, so it changes the policy of every instance. When true, incoming records without a
     * preview get their message row and incoming announcement only when the transfer completes;
     * when false, they get them at arrival.
     */
    public static void setbIsaddAfterCompleted(boolean isaddAfterCompleted) {
        bIsaddAfterCompleted = isaddAfterCompleted;
    }

    /**
     * When set to true, the .vcf name check is skipped, so such files are received and stored as
     * ordinary files.
     */
    public void setVcardIsNotToAnalysis(boolean isVcardNotToAnalysis) {
        bIsVcardNotToAnalysis = isVcardNotToAnalysis;
    }

    /**
     * Callback given to the ResendManager by attachResendManager. Codes 7, 9 and 17 resend single,
     * group and mass records from a FileTransferEntry. Codes 2, 4 and 15 carry a global transfer
     * id and mark that send as failed, as the log texts of each case show.
     */
    ICommonCallback mCallback = new ICommonCallback() {
        @Override
        public void handleMessage(int what, long arg1, long arg2, Object object) {
            switch (what) {
                case 7: {
                    FileTransferEntry fileTransferEntry = (FileTransferEntry) object;
                    if (fileTransferEntry == null) {
                        logger.debug("CMD_SINGLE_RESEND_FILE null == fileTransferEntry");
                        return;
                    }
                    // When the private IM extension is supported, the single resend is not sent
                    // from here; the code only writes the log line below.
                    if (!Messaging.getInstance().getIsSuptPrvImExt()) {
                        transferFile(fileTransferEntry.getRecordId(), fileTransferEntry.getPeerUri(),
                                fileTransferEntry.getFileName(), fileTransferEntry.getCompressPath(),
                                fileTransferEntry.getDuration(), fileTransferEntry.getFiletype(),
                                fileTransferEntry.getServiceKind());
                    }
                    logger.debug("CMD_SINGLE_RESEND_FILE reSendFileMsg PeerUri="
                            + fileTransferEntry.getPeerUri()
                            + ",Filename=" + fileTransferEntry.getFileName()
                            + ",RecordId=" + fileTransferEntry.getRecordId()
                            + ",Filetype=" + fileTransferEntry.getFiletype()
                            + ",Duration=" + fileTransferEntry.getDuration()
                            + ",CompressPath=" + fileTransferEntry.getCompressPath()
                            + ",ServiceKind=" + fileTransferEntry.getServiceKind());
                    break;
                }

                case 9: {
                    FileTransferEntry fileTransferEntry = (FileTransferEntry) object;

                    if (fileTransferEntry == null) {
                        logger.debug("CMD_GROUP_RESEND_FILE null == fileTransferEntry");
                        return;
                    }

                    ChatGroupEntry entry = MessageTable.getInstance()
                            .getChatGroupEntryByThreadId(
                                    fileTransferEntry.getThreadId());
                    // The stored type string is turned into the SCI file type before the group
                    // send; for example rcs.video becomes 4, which transferGroupFileByEntry then
                    // maps to share type 6 for the engine.
                    int SciFileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry
                            .getFiletype());
                    // Without a group row there is no chat URI, subject or member list to send
                    // with, so the resend stops here.
                    if (entry == null) {
                        logger.debug("CMD_GROUP_RESEND_FILE null == entry");
                        return;
                    }
                    // The existing record id, global transfer id and contribution id are reused,
                    // so the engine resends the same transfer instead of a new row being created.
                    transferGroupFileByEntry(entry, fileTransferEntry.getRecordId(),
                            fileTransferEntry.getFileName(), SciFileType,
                            fileTransferEntry.getDuration(), fileTransferEntry.getGlobalTransId(),
                            fileTransferEntry.getCompressPath(),
                            fileTransferEntry.getContributionId(),
                            fileTransferEntry.getReplyToContId());
                    logger.debug("reSendGroupFile groupthreadid="
                            + fileTransferEntry.getThreadId()
                            + ",Filename=" + fileTransferEntry.getFileName()
                            + ",globaltransferid=" + fileTransferEntry.getGlobalTransId()
                            + ",RecordId=" + fileTransferEntry.getRecordId()
                            + ",SciFileType=" + SciFileType
                            + ",Duration=" + fileTransferEntry.getDuration()
                            + ",CompressPath=" + fileTransferEntry.getCompressPath());
                    break;
                }

                case 17: {
                    FileTransferEntry fileTransferEntry = (FileTransferEntry) object;

                    if (fileTransferEntry == null) {
                        logger.debug("CMD_MASS_RESEND_FILE null == fileTransferEntry");
                        return;
                    }

                    ChatGroupEntry entry = MessageTable.getInstance()
                            .getChatGroupEntryByThreadId(
                                    fileTransferEntry.getThreadId());
                    int SciFileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry
                            .getFiletype());
                    if (entry == null) {
                        logger.debug("CMD_MASS_RESEND_FILE null == entry");
                        return;
                    }
                    // For mass resends the recipient numbers are read from the group member table
                    // inside transferMassFileByEntry, not taken from the entry.
                    transferMassFileByEntry(entry, fileTransferEntry.getRecordId(),
                            fileTransferEntry.getFileName(), SciFileType,
                            fileTransferEntry.getDuration(), fileTransferEntry.getGlobalTransId(),
                            fileTransferEntry.getCompressPath(),
                            fileTransferEntry.getContributionId(),
                            fileTransferEntry.getReplyToContId());
                    logger.debug("reSendGroupFile groupthreadid="
                            + fileTransferEntry.getThreadId()
                            + ",Filename=" + fileTransferEntry.getFileName()
                            + ",globaltransferid=" + fileTransferEntry.getGlobalTransId()
                            + ",RecordId=" + fileTransferEntry.getRecordId()
                            + ",SciFileType=" + SciFileType
                            + ",Duration=" + fileTransferEntry.getDuration()
                            + ",CompressPath=" + fileTransferEntry.getCompressPath());
                    break;
                }

                case 4:
                case 15: {
                    // Codes 4 and 15 carry the global transfer id as the object. A record still at
                    // status 1 or 2 is first cancelled in the engine, but only while online. Then
                    // both the message and the record are set to 7.
                    logger.debug("STATUS_FILE_SEND_FAIL globalTransId =" + (String) object);
                    FileTransferEntry fileTransferEntry = MessageTable.getInstance()
                            .getFileTransferEntryByGlobalTransId((String) object);
                    if (fileTransferEntry != null) {
                        int status = fileTransferEntry.getStatus();
                        // Cancel a transfer that is still running while the network is up
                        if (getNetAndImsStatus() && (2 == status || 1 == status)) {
                            SciShare.cancel(fileTransferEntry.getTransferId());
                        }
                        updateMessageStatus(fileTransferEntry, 7);
                        MessageTable.getInstance().updateFileTransferStatus(
                                fileTransferEntry.getRecordId(), 7);
                        // Records of type rcs.im are location messages stored as text, so they are
                        // broadcast as a TextMessage; every other type is broadcast as a
                        // FileMessage, in both cases with status 64.
                        if (TextUtils.equals(fileTransferEntry.getFiletype(), "rcs.im")) {
                            logger.debug("STATUS_FILE_SEND_FAIL broadCastTextMessageStatusChangeEvent");
                            TextMessage textMessage = (TextMessage) MessageTable.getInstance()
                                    .getMessageByMessageId(fileTransferEntry.getMessageID(),
                                            fileTransferEntry.getChatType());
                            broadCastTextMessageStatusChangeEvent(textMessage, 64);
                        } else {
                            FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
                            broadCastMessageStatusChangeEvent(message, 64);
                        }
                        logger.debug("STATUS_FILE_SEND_FAIL recordId = "
                                + fileTransferEntry.getRecordId()
                                + ", transferId =" + fileTransferEntry.getTransferId()
                                + ", chatType =" + fileTransferEntry.getChatType());
                    }
                    break;
                }

                case 2: {
                    logger.debug("STATUS_SINGLE_FILE_SEND_FAIL globalTransId =" + (String) object);
                    FileTransferEntry fileTransferEntry = MessageTable.getInstance()
                            .getFileTransferEntryByGlobalTransId((String) object);
                    if (fileTransferEntry != null) {
                        int transferStatus = 7;
                        int msgStatus = 64;
                        // A record already at status 3 becomes 11 with message status 2, which
                        // updateMessageStatus turns into the undelivered mark for a sent single
                        // message. Otherwise the record becomes 7 and the message gets status 64.
                        if (3 == fileTransferEntry.getStatus()) {
                            transferStatus = 11;
                            msgStatus = 2;
                        }
                        updateMessageStatus(fileTransferEntry, transferStatus);
                        MessageTable.getInstance().updateFileTransferStatus(
                                fileTransferEntry.getRecordId(), transferStatus);
                        if (TextUtils.equals(fileTransferEntry.getFiletype(), "rcs.im")) {
                            logger.debug("STATUS_FILE_SEND_FAIL broadCastTextMessageStatusChangeEvent");
                            TextMessage textMessage = (TextMessage) MessageTable.getInstance()
                                    .getMessageByMessageId(fileTransferEntry.getMessageID(),
                                            fileTransferEntry.getChatType());
                            broadCastTextMessageStatusChangeEvent(textMessage, msgStatus);
                        } else {
                            FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
                            broadCastMessageStatusChangeEvent(message, msgStatus);
                        }
                        logger.debug("STATUS_SINGLE_FILE_SEND_FAIL recordId = "
                                + fileTransferEntry.getRecordId()
                                + ", transferId =" + fileTransferEntry.getTransferId());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Call this before attachResendManager and before any broadcast or network check, because all
     * of them read mContext.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Stores the shared resend manager in the static field and hands it this instance's current
     * context and callback, so call it after setContext.
     */
    public void attachResendManager() {
        mResendManager = ManagerFactory.getResendManagerInstance();
        mResendManager.setContext(mContext);
        mResendManager.setFtCallback(mCallback);
    }

    /**
     * The list is static, and ArrayList.add does not reject duplicates, so a listener added twice
     * is called twice for each event.
     */
    public void addListener(FileTransferManagerEventListener listener) {
        if (mFtmListeners != null) {
            mFtmListeners.add(listener);
        }
    }

    /**
     * List.remove drops only the first occurrence, so a listener that was added twice needs two
     * calls to be removed fully.
     */
    public void removeListener(FileTransferManagerEventListener listener) {
        if (mFtmListeners.contains(listener)) {
            mFtmListeners.remove(listener);
        }
    }

    /**
     * Low-level single send. The record goes back to status 0, and the type string is mapped to an
     * SCI share type, for example rcs.video to 6 and unknown strings to 1. When offline the record
     * stays at 0 and the engine is not called.
     */
    public void transferFile(long file_transfer_record_id, String contact, String file,
            String preViewImage, int duration, String filetype, int serviceKind) {
        int scifileType = getSciShareTypeBySaShareTypeString(filetype);
        MessageTable.getInstance().updateFileTransferStatus(file_transfer_record_id, 0);
        if (getNetAndImsStatus()) {
            mMessagingProcesser.transferFile(file_transfer_record_id, contact, file, preViewImage,
                    duration, scifileType, serviceKind);
        }
    }

    /**
     * Ext form of the low-level send: the same status reset and online check, but it passes the
     * file id and IMDN message id in place of type, preview and duration.
     */
    public void transferFileExt(long file_transfer_record_id, String peerUri,
            String filePath, String fileId, String globalMsgId) {
        MessageTable.getInstance().updateFileTransferStatus(file_transfer_record_id, 0);
        if (getNetAndImsStatus()) {
            mMessagingProcesser.transferFileExt(file_transfer_record_id, peerUri, filePath,
                    fileId, globalMsgId);
        }
    }

    /**
     * Main single-chat send. With msgId > 0 it resends the record attached to that message.
     * Otherwise it creates or reuses the thread and conversation, adds the message and
     * file-transfer rows, puts the new message id in messageId[0] and starts the send. It returns
     * the record id, or -1 when a resend finds no record.
     */
    public long transferFile(String contact, String file, long[] messageId, long msgId,
            String filetype, String smsTxt, int duration, String fileContent,
            String previewImage, String fileGlobalTransId, int serviceKind) {
        File fileObj = new File(file);
        String smsBody;
        if (filetype.equals("rcs.im")) {
            smsBody = fileContent;
        } else {
            smsBody = smsTxt + FileTransferManager.SMS_TEXT_FILE_PRE + file;
        }
        long file_transfer_record_id;

        LogApi.d("IM_FileTransferManager", "transferFile file:" + file + ", contact:" + contact
                + ", msgId:" + msgId);
        String tmpFiletype = filetype;

        // Resend branch. messageId[0] is left untouched, and the resend list gets the record's
        // stored global transfer id instead of the fileGlobalTransId passed in.
        if (msgId > 0) {
            FileTransferEntry fileTransferEntry = MessageTable.getInstance()
                    .getFileTransferEntryByAttachedMessageId(msgId, 1);
            if (null == fileTransferEntry) {
                LogApi.d("IM_FileTransferManager", "transferFile fileTransferEntry is null");
                return -1;
            }
            MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
            MessageTable.getInstance().updateSmsDate(msgId, System.currentTimeMillis());
            FileMessage message = getFileMessageByFileEntry(fileTransferEntry);

            // The record id is looked up again through the message id with chat type 1 before its
            // status is reset to 0.
            long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 1);
            MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
            // Non-location records announce status 32 as a FileMessage; location records are read
            // back as a plain Message and broadcast with whatever status they have.
            if (!"rcs.im".equals(filetype)) {
                broadCastMessageStatusChangeEvent(message, 32);
            } else {
                Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
                Intent intent = new Intent(
                        "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                intent.putExtra("message", msg);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            if (mResendManager != null) {
                mResendManager.addToResendList(fileTransferEntry.getGlobalTransId(), 4, 1);
            }

            // Sends with the stored preview and duration; the previewImage and duration passed in
            // by the caller are not used on this branch.
            transferFile(fileTransferEntry.getRecordId(), contact, file,
                    fileTransferEntry.getCompressPath(), fileTransferEntry.getDuration(),
                    tmpFiletype, serviceKind);

            return fileTransferEntry.getRecordId();
        }

        // DB-changed broadcasts are held off while several rows are inserted, then sent once after
        // the record is added.
        MessagingApi.isNeedBroadCastDBChanged = false;
        // On SDK versions other than 0, a name detected as an image is stored as rcs.image. The
        // original filetype is still the one transferFile maps for the engine.
        if (SciCfg.getSdkVersion() != 0) {
            String recvfileType = FileTransUtils.getFileType(file);
            if ("image/*".equals(recvfileType)) {
                tmpFiletype = "rcs.image";
            }
        }
        long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);

        String convId;
        boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(
                thread_id, false);
        logger.debug("transferFile from db thread_id:" + thread_id + " existConv = " + existConv);
        // A new thread gets a fresh conversation id and a conversation row. An existing
        // conversation without a stored id gets a generated id, which is saved.
        if (!existConv) {
            convId = SciIm.imGenerateGlobalGrpId();
            MessageTable.getInstance().addSingleChatConversation(
                    thread_id, convId, contact, null, System.currentTimeMillis(), 0, null, null);
        } else {
            convId = MessageTable.getInstance().getChatConversationIdByThreadId(thread_id);
            if (TextUtils.isEmpty(convId)) {
                convId = SciIm.imGenerateGlobalGrpId();
                MessageTable.getInstance()
                        .updateSingleChatConversationId(thread_id, convId);
            }
        }
        // Each new send gets its own contribution id, and it is stored on both the message row and
        // the file-transfer record.
        String contId = SciIm.imGenerateGlobalGrpId();
        LogApi.d("IM_FileTransferManager", "transferFile convId = " + convId + " contId = " + contId);
        long message_id = MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(
                thread_id, contact, smsBody, tmpFiletype, contId, null, null, serviceKind);
        messageId[0] = message_id;

        // File.length returns 0 for a missing or unreadable path, so such a send is stored with
        // size 0.
        long filesize = fileObj.length();
        // The fifth argument 2 marks an outgoing record (incoming rows use 1), the argument after
        // the global transfer id is chat type 1, and the time is stored in GMT.
        file_transfer_record_id = MessageTable.getInstance().addFileTransferEntry(
                thread_id, message_id, contact, null,
                2, file, previewImage, tmpFiletype,
                filesize, fileContent, duration,
                0L, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()),
                fileGlobalTransId, 1, null, 0L,
                2, contId, null, null, null, false, serviceKind);
        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();

        // The global transfer id is registered before the send, so that a later failure callback
        // can look it up through ResendManager.retrySend.
        if (mResendManager != null) {
            mResendManager.addToResendList(fileGlobalTransId, 4, 1);
        }
        transferFile(file_transfer_record_id, contact, file, previewImage, duration, filetype,
                serviceKind);

        return file_transfer_record_id;
    }

    /**
     * Ext send. It adds only a file-transfer row against the caller's existing message msgId, with
     * no conversation or message row, then sends with the file id and IMDN id. It returns the new
     * record id whether or not the network was up.
     */
    public long transferFileExt(String contact, String filePath, long msgId, String filetype,
            String fileGlobalTransId, String fileId, String globalMsgId) {
        long file_transfer_record_id;
        File fileObj = new File(filePath);
        LogApi.d("IM_FileTransferManager", "transferFileExt filePath:" + filePath + ", contact:" + contact
                + ", msgId:" + msgId);
        String tmpFiletype = filetype;

        MessagingApi.isNeedBroadCastDBChanged = false;
        long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);

        long filesize = fileObj.length();
        file_transfer_record_id = MessageTable.getInstance().addFileTransferEntryExt(
                thread_id, msgId, contact, null,
                2, filePath, null, tmpFiletype,
                filesize, null, 0, 0L, null,
                SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), fileGlobalTransId,
                1, null, 0L,
                2, null, null, null, null, false, fileId);
        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();

        if (mResendManager != null) {
            mResendManager.addToResendList(fileGlobalTransId, 4, 1);
        }

        transferFileExt(file_transfer_record_id, contact, filePath, fileId, globalMsgId);

        return file_transfer_record_id;
    }

    /**
     * Generic file send with a freshly generated global transfer id, the [File] placeholder and no
     * file content.
     */
    public long transferGenericFile(String contact, String file, long[] messageId, long msgId,
            String previewImage, int serviceKind, int duration) {
        String fileGlobalTransId = SciShare.genGlobalTransferId();
        return transferFile(contact, file, messageId, msgId, "rcs.file",
                FileTransferManager.SMS_TEXT_FILE, duration, null, previewImage,
                fileGlobalTransId, serviceKind);
    }

    /**
     * Uses type rcs.im with a null fileContent, so when msgId <= 0 the new message body is null;
     * when msgId > 0 the existing rows and their body are reused.
     */
    public long retransferLocationFile(String contact, String file,
            long[] messageId, long msgId, String previewImage, int serviceKind, int duration) {
        String fileGlobalTransId = SciShare.genGlobalTransferId();
        return transferFile(contact, file, messageId, msgId, "rcs.im",
                FileTransferManager.SMS_TEXT_LOCATION, duration, null, previewImage,
                fileGlobalTransId, serviceKind);
    }


//=================================================================================
    public long transferGenericFileExt(String contact, String file_path, long msgId, String fileId){
        // Generates both a global transfer id and an extended IMDN message id, sends through
        // transferFileExt and returns its record id.
        long record_id = -1;
        String fileGlobalTransId = SciShare.genGlobalTransferId();
        String imdnId  = SciIm.imGenerateGlobalMsgIdExt();
        record_id = transferFileExt(contact, file_path, msgId, "rcs.file", fileGlobalTransId, fileId, imdnId);
        return record_id;
    }

    /**
     * Parses the vCard first, and an unreadable file returns -1 before anything is written. The
     * parsed text is passed as fileContent, so it is stored in the record's content field.
     */
    public long transferVcardFile(String contact, String file, long[] rcsmsg_id, long file_transfer_record_id, String preview_image){
        long record_id = -1;
        VCardEntry vcardEntry = MessageUtil.readVCard(file);
        logger.debug("transferVcardFile() vCardEntry = "+ vcardEntry +",file:"+file + ",previewImage:"+preview_image);        
        if(vcardEntry == null)
        {
            return record_id;
        }
        String fileid = SciShare.genGlobalTransferId(); 
        String vcardstr = vcardEntry.toString();
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.vcard", "[vCard]", 0, vcardstr, preview_image, fileid, 0);
        return record_id;
    }


    /**
     * An empty path returns -1. For a new send without a preview, the preview frame and the
     * duration in seconds come from the video itself. For a resend, or when a preview is given,
     * duration stays 0 here and transferFile's resend branch uses the stored values.
     */
    public long transferVideoFile(String contact, String file, long[] rcsmsg_id, long file_transfer_record_id, String preview_image, int serviceKind){
        long record_id = -1;
        logger.debug("transferVideoFile() msgId = "+file_transfer_record_id+",file:"+file);
        if(TextUtils.isEmpty(file))
        {
            return record_id;
        }
        int duration = 0;
        if(file_transfer_record_id <=0 && TextUtils.isEmpty(preview_image))
        {
            Object[] ret = getVideoImageAndDuration(mContext, file);
            duration  = ((Integer)ret[1]).intValue();
            preview_image  = (String) ret[0];			
        }
        logger.debug("transferVideoFile() duration = "+duration+",file:"+file + ",previewImage:"+preview_image);
        String file_id = SciShare.genGlobalTransferId();	    
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.video", "[Video]", duration, null, preview_image,file_id, serviceKind);		
        return record_id;
    }

    /**
     * Parses location_info as JSON: longitude through getString, and body, latitude and accuracy
     * as optional with defaults "", "" and "0". It writes the location file with saveRcsLocFile,
     * then sends it as rcs.im with the raw JSON as the body. On a JSON error the fields stay null
     * and the file is still written and sent.
     */
    public long transferLocationFile(String contact, String location_info, String file, long[] rcsmsg_id, long file_transfer_record_id,
            int serviceKind){
        long record_id = -1;
        JSONObject jsonobject;
        String longitude = null;
        String body = null;
        String latitude = null;
        String accuracy = null;
        logger.debug("transferLocationFile() msgId = "+file_transfer_record_id+",file:"+file);

        try {
            jsonobject = new JSONObject(location_info);
            longitude = jsonobject.getString("longitude");
            if(TextUtils.isEmpty(longitude))
            {
                LogApi.e("transferMassFile", "longitude is null");
            }
            body = jsonobject.optString("body", "");
            latitude = jsonobject.optString("latitude", "");
            accuracy = jsonobject.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferLocationFile longitude:"+longitude+",latitude:"+latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferLocationFile", "longitude is null");
        }       
        String file_id = SciShare.genGlobalTransferId();
        SciShare.saveRcsLocFile(body, longitude, latitude, accuracy, file, file_id);
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.im", "[Location]", 0, location_info, null,file_id, serviceKind);
        return record_id;
    }
    /**
     * Keeps the previous value when the path does not name an existing file.
     */
    public static void setDefaultVideoImage(String DefaultVideoImage)
    {
        if(SysApi.FileUtils.isFileExist(DefaultVideoImage))
        {
            DEFAULT_VIDEO_IMAGE_PATH = DefaultVideoImage;
        }

    }

    /**
     * Returns {previewPath, durationSeconds}. The duration is the metadata value in milliseconds
     * divided by 1000, so "65432" gives 65. A frame is captured only above API level 9, and
     * without a frame the default video image is used. A null or empty preview, a preview equal to
     * the source, or any exception gives "".
     */
    @SuppressLint("NewApi")
    protected static  Object[] getVideoImageAndDuration(Context context, String path) {
         Bitmap previewImage =null;
         int duration =0;
         String compress_image = "";
         LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration file:"+path);
         try 
         {
             MediaMetadataRetriever retriever = new MediaMetadataRetriever();
             retriever.setDataSource(path);
             LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() setDataSource");
             String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
             LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() durationStr:"+time);
             // Integer.parseInt throws NumberFormatException on a null or non-numeric string; that
             // exception lands in the catch below and duration stays 0.
             duration = Integer.parseInt(time) / 1000;
             if(Build.VERSION.SDK_INT > 9)
             {
                 // The time is in microseconds; OPTION_CLOSEST_SYNC returns the sync frame nearest
                 // to it, so the preview is taken from the start of the video.
                 previewImage = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                 LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() getFrameAtTime:"+previewImage);
             }
             if(previewImage==null)
             {
                     compress_image = DEFAULT_VIDEO_IMAGE_PATH;
             }
             else
             {
                 compress_image = SysApi.BitmapUtils.createBitMapCompressFile(context, previewImage,path);
             }
             retriever.release();
             // A preview equal to the source path is cleared, so the video file itself is never
             // stored as its own thumbnail.
             if(compress_image == null || TextUtils.isEmpty(compress_image) || compress_image.equals(path))
             {
                 compress_image = "";

             }
         } 
         catch (Exception ex) 
         {
             LogApi.e("IM_FileTransferManager", "getVideoImageAndDuration() SDK_INT:"+Build.VERSION.SDK_INT+", file:"+path+", error:"+ex.getMessage());
         }
         LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() previewImage:"+previewImage+",duration:"+duration + ",compress_image:"+compress_image);
         return new Object[]{compress_image, duration};
    }

    /**
     * Builds a compressed preview only for a new send that has no preview and a service kind other
     * than 4; a resend takes its preview from the stored record.
     */
    public long transferImageFile(String contact, String file, long[] rcsmsg_id, long file_transfer_record_id, String preview_image, int serviceKind){
        long record_id = -1;
        if(file_transfer_record_id <=0 && TextUtils.isEmpty(preview_image) && serviceKind != 4)
        {
            preview_image = SysApi.BitmapUtils.createBitMapCompressFile(mContext, file);
        }  
        logger.debug("transferImageFile() previewImage = "+preview_image+",file:"+file+",msgId:"+file_transfer_record_id);
        String file_id = SciShare.genGlobalTransferId();
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.image", "[Image]", 0,null, preview_image,file_id, serviceKind);
        return record_id;
    }

    /**
     * Voice messages are sent with the given duration and no preview or content; the id for the
     * new record comes from genGlobalTransferId.
     */
    public long transferPttFile(String contact, String file, long[] rcsmsg_id, int duration, long file_transfer_record_id,
            int serviceKind)  {
        long record_id = -1;
        logger.debug("transferPttFile() duration = "+duration+",file:"+file);
        String file_id = SciShare.genGlobalTransferId();
        // Start sharing
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.ptt", "[Voice message]", duration,null, null, file_id, serviceKind);
        return record_id;
    }


    /**
     * Records a share that was never sent. It adds thread, conversation, message and record rows
     * like a new single send, then marks the message failed and the record 7. shareType 4 to 8
     * selects the placeholder; any other value leaves it empty, so the body starts with " file:/".
     */
    public long transferShareFileAsFailed(String number, String filepath, int duration, int shareType, String thumbnail)
    {
        long file_record_id = -1;
        File file = new File(filepath);
        String sti_name = "";
        if (logger.isActivated()) {
            // sti_name is still empty at this point, because the placeholder switch runs after
            // this log line.
            logger.debug("transferShareFileAsFailed file = " + filepath 
                    + " shareType = " + shareType + " description = " 
                    + sti_name + " contact = " + number);
        }
        switch (shareType) {
        case 4:
            sti_name = "[File]";
            break;
        case 5:
            sti_name = "[Image]";
            break;
        case 6:
            sti_name = "[Voice message]";
            break;
        case 7:
            sti_name = "[Video]";
            break;
        case 8:
            sti_name = "[vCard]";
            break;

        }

        sti_name = sti_name +" file:/"+filepath;

        MessagingApi.isNeedBroadCastDBChanged = false;
        long thread_id = MessageTable.getInstance().getOrCreateThreadId(number);

        boolean result = MessageTable.getInstance().checkChatConversationByThreadId(thread_id, false);
        logger.debug("transferShareFileAsFailed from db thread_id:"+thread_id + " existConv = "+result);
        if(!result)
        {
            String conversationId = SciIm.imGenerateGlobalGrpId();
            MessageTable.getInstance().addSingleChatConversation(thread_id, conversationId, number, null,  System.currentTimeMillis(), 0, null, null);
        }
        else
        {
            String conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(thread_id);
            if(TextUtils.isEmpty(conversationId))
            {
                conversationId = SciIm.imGenerateGlobalGrpId();
                MessageTable.getInstance().updateSingleChatConversationId(thread_id, conversationId);
            }

        }
        
        String contId = SciIm.imGenerateGlobalGrpId();
        // MessageTable.mapMessageTypeToService turns the share type into the stored type string,
        // and the same value is used for both the message row and the record.
        long message_id = MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(thread_id, number, sti_name, MessageTable.mapMessageTypeToService(shareType), contId, null, null, 0);

        long m_file_size = file.length();
        String m_mime_type = null;
        switch (shareType) {
        // Only vCards get content: the parsed vCard text goes into the content argument of
        // addFileTransferEntry, as in the other vCard send paths.
        case 8:
            VCardEntry vcardEntry = MessageUtil.readVCard(filepath);
            if(vcardEntry != null)
            {
                m_mime_type = vcardEntry.toString(); 
            }
            break;
        }
        // No time or global transfer id is stored, and nothing is added to the resend list,
        // because this record never reaches the engine.
        file_record_id = MessageTable.getInstance().addFileTransferEntry(thread_id, message_id, number,
                null, 2, filepath,
                thumbnail, MessageTable.mapMessageTypeToService(shareType), m_file_size,
                m_mime_type, duration, 0L, null,
                null, null,
                1, null, 0L,
                2, contId, null, null, null,
                    false, 0);
        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();
        if (logger.isActivated()) {
            logger.debug("transferShareFileAsFailed record_id = " + file_record_id + " message_id = "+message_id+" thread_id = "+thread_id);
        }
        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(message_id);
        MessageTable.getInstance().updateFileTransferStatus(file_record_id, 7);
        return file_record_id;
    }

    /**
     * Group location send. It finds the group by name, adds a message and a record with the
     * location JSON as content through the file type 5 branch of addTransferGroupFileToDb, writes
     * the location file, registers the id for group resend, shows the group in the chat list and
     * sends. It returns 0 when no group matches.
     */
    public long transferGroupLocationFile(String subject, String file, int filetype, int duration, long file_transfer_record_id,
            long[] rcsmsg_id, String previewImage, String contribuitonId, String replyToContId, String locationText, int serviceKind)  {
        long file_record_id = 0;
        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:"+subject+", file:"+file +", fileDbId:"+file_transfer_record_id+",");
        // Load the chat group entry according to group name
        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByGroupName(subject);
        if (chatGroupEntry == null) {
            return file_record_id;
        }
        long thread_id = chatGroupEntry.getThreadId();

        String longitude = null;
        String body = null;
        String latitude = null;
        String accuracy = null;

        String file_id = SciShare.genGlobalTransferId();

        // The returned value is the file-transfer record id, not a message id; the message id goes
        // to the caller through rcsmsg_id[0].
        long mMessageId = addTransferGroupFileToDb(thread_id, file,
                filetype, duration, rcsmsg_id, locationText,
                file_id, contribuitonId, replyToContId, null);
        try {
            JSONObject jsonobject = new JSONObject(locationText);
            longitude = jsonobject.getString("longitude");
            if(TextUtils.isEmpty(longitude))
            {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }
            body = jsonobject.optString("body", "");
            latitude = jsonobject.optString("latitude", "");
            accuracy = jsonobject.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferGroupLocationFile longitude:"+longitude+",latitude:"+latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferGroupLocationFile", "longitude is null");
        }
        SciShare.saveRcsLocFile(body, longitude, latitude, accuracy , file, file_id);

        if (mResendManager != null) {
            mResendManager.addToResendList(file_id, 4, 2);
        }

        // Show the group in the chat list
        MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);

        // Send SCI IM action transferFile
        return  transferGroupFileByEntry(chatGroupEntry, mMessageId, file, filetype,
                duration, file_id, previewImage, contribuitonId, replyToContId);
    }


    /**
     * Transfers a file to a group chat. A positive file_transfer_record_id resends
     * the existing record instead of adding a new one.
     */
    public long transferGroupFile(String subject, String file, int filetype, int duration, long file_transfer_record_id,
            long[] rcsmsg_id, String previewImage, String contribuitonId, String replyToContId)  {
        // A missing group, or a resend whose record is gone, returns 0. On a resend the stored
        // duration and global transfer id replace the caller's, rcsmsg_id[0] receives the existing
        // message id, and the value passed on as the record id is file_transfer_record_id itself.
        long file_record_id = 0;
        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:"+subject+", file:"+file +", fileDbId:"+file_transfer_record_id+",filetype:"+filetype);
        // Load the chat group entry according to group name
        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByGroupName(subject);
        if (chatGroupEntry == null) {
            return file_record_id;
        }
        long thread_id = chatGroupEntry.getThreadId();
        long mMessageId;
        String file_id = null;
        if(file_transfer_record_id > 0)
        {
            FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(file_transfer_record_id);
            if(fileTransferEntry == null)
            {
                logger.debug("transferGroupFile Error fileDbId = "+file_transfer_record_id + " groupName = "+subject);
                return file_record_id;
            }
            LogApi.d("IM_FileTransferManager", "transferGroupFile fileEntry.file:"+fileTransferEntry.getFileName());
            MessageTable.getInstance().markGroupMessageStatus(fileTransferEntry.getMessageID(), 0);
            FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
            // The record is found again through its message id with chat type 2 before its status
            // goes back to 0.
            long record_id = MessageTable.queryFileRecordIdByMsgId(Long.toString(fileTransferEntry.getMessageID()), 2);
            MessageTable.getInstance().updateFileTransferStatus(record_id, 0);
            if(5 != filetype)
            {
                broadCastMessageStatusChangeEvent(fileMessage, 32);
            }
            else		    
            {
                Message msg = MessageTable.getInstance().getMessageByMessageId(fileTransferEntry.getMessageID(), 2);
                Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                intent.putExtra("message", msg);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            duration = fileTransferEntry.getDuration();
            file_id = fileTransferEntry.getGlobalTransId();
            rcsmsg_id[0] = fileTransferEntry.getMessageID();
            mMessageId = file_transfer_record_id;
        }
        else
        {
            file_id = SciShare.genGlobalTransferId();

            mMessageId = addTransferGroupFileToDb(thread_id, file,
                    filetype, duration, rcsmsg_id, previewImage, 
                    file_id, contribuitonId, replyToContId,null);
        }
        // Group sends are registered in the resend list with chat type 2; mass sends use 3 and
        // single sends use 1.
        if (mResendManager != null) {
            mResendManager.addToResendList(file_id, 4, 2);
        }
        // Show the group in the chat list
        MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);

        // Send SCI IM action transferFile
        return  transferGroupFileByEntry(chatGroupEntry, mMessageId, file, filetype,
                duration, file_id, previewImage, contribuitonId, replyToContId);
    }
    
    /**
     * Transfers a file as a mass sharing. A positive file_transfer_record_id resends
     * the existing record instead of adding a new one.
     */
    public long transferMassFile(long threadId, List<String> destination, String file,
            int file_tp, int duration, long file_transfer_record_id, long[] rcsmsg_id, String preview_image, String contributionId, String replyToContId) {
        // Returns 0 when the thread has no group row or a resend record is missing. Otherwise it
        // returns the record id, even when offline and nothing was sent.
        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:"+threadId+", file:"+file +", fileDbId:"+file_transfer_record_id+",");
        String file_id = "";
        long fileDbId =0;

        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (chatGroupEntry == null) {
            return 0;
        }
        String conversationId = chatGroupEntry.getConversationId();
        LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:"+conversationId);
        // An empty conversation id is replaced by a generated one for this send only; the new id
        // is not saved on the group row.
        if(TextUtils.isEmpty(conversationId))
        {
            conversationId = SciIm.imGenerateGlobalGrpId();
        }
        // The server URI comes from the device-management parameter, with a fixed fallback when it
        // is null or empty.
        String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
        if(As_Uri==null||As_Uri.equals("")){
            As_Uri = "sip:msg.psi.cmccims3.com";
        }
        if(file_transfer_record_id > 0)
        {
            FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(file_transfer_record_id);
            if(fileTransferEntry == null)
            {
                logger.debug("transferMassFile Error fileDbId = "+file_transfer_record_id);
                return 0;
            }
            LogApi.d("IM_FileTransferManager", "transferMassFile fileEntry.file:"+fileTransferEntry.getFileName());
            MessageTable.getInstance().markGroupMessageStatus(fileTransferEntry.getMessageID(), 0);
            long record_id = MessageTable.queryFileRecordIdByMsgId(Long.toString(fileTransferEntry.getMessageID()), 3);
            MessageTable.getInstance().updateFileTransferStatus(record_id, 0);
            FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
            duration = fileTransferEntry.getDuration();		        
            file_id = fileTransferEntry.getGlobalTransId();
            rcsmsg_id[0] = fileTransferEntry.getMessageID();
            fileDbId = file_transfer_record_id;
        }
        else
        {
            file_id = SciShare.genGlobalTransferId(); 
            fileDbId = addTransferMassFileToDb(threadId, null,file, file_tp, duration, rcsmsg_id, preview_image, file_id, contributionId, replyToContId);
        }
        if(mResendManager != null){
            mResendManager.addToResendList(file_id, 4, 3);
        }

        // file_tp uses the numbering of addTransferMassFileToDb: 0 image, 1 voice, 2 vCard, 4
        // video and 5 location. Mapped to share types this gives, for example, 4 to 6 and 5 to 7,
        // while 2 and any unlisted value become 1.
        int scifileType = getSciShareTypeBySaShareType(file_tp);
        if(getNetAndImsStatus())
        {
            mMessagingProcesser.transferMassFile(fileDbId, As_Uri, destination, file, duration, file_id, preview_image,scifileType, conversationId, contributionId, replyToContId);
        }
        return fileDbId;		
    }

    /**
     * Mass location send. It always creates new rows, and the incoming record id is only logged.
     * It stores the JSON as the message body, writes the location file and sends when online.
     * Unlike transferMassFile, it adds no resend-list entry.
     */
    public long transferMassLocationFile(long threadId, List<String> destination, String location_info, String file,
            int file_tp, int duration, long file_transfer_record_id, long[] rcsmsg_id, String preview_image, String contributionId,
            String replyToContId) {
        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:"+threadId+", file:"+location_info +", fileDbId:"+file_transfer_record_id+",");
        JSONObject jsonobject;
        String longitude = null;
        String body = null;
        String latitude = null;
        String accuracy = null;
        String file_id = "";
        long fileDbId =0;

        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (chatGroupEntry == null) {
            return 0;
        }
        String conversationId = chatGroupEntry.getConversationId();
        LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:"+conversationId);
        if(TextUtils.isEmpty(conversationId))
        {
            conversationId = SciIm.imGenerateGlobalGrpId();
        }
        String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
        if(As_Uri==null||As_Uri.equals("")){
            As_Uri = "sip:msg.psi.cmccims3.com";
        }
        file_id = SciShare.genGlobalTransferId(); 
        fileDbId = addTransferMassFileToDb(threadId, location_info,file, file_tp, duration, rcsmsg_id, preview_image, file_id, contributionId, replyToContId);
        
        try {
            jsonobject = new JSONObject(location_info);
            longitude = jsonobject.getString("longitude");
            if(TextUtils.isEmpty(longitude))
            {
                LogApi.e("transferMassFile", "longitude is null");
            }
            body = jsonobject.optString("body", "");
            latitude = jsonobject.optString("latitude", "");
            accuracy = jsonobject.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferMassFile longitude:"+longitude+",latitude:"+latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferMassFile", "longitude is null");
        }

        SciShare.saveRcsLocFile(body, longitude, latitude, accuracy, file, file_id);
        int scifileType = getSciShareTypeBySaShareType(file_tp);
        if(getNetAndImsStatus())
        {
            mMessagingProcesser.transferMassFile(fileDbId, As_Uri, destination, file, duration, file_id, preview_image,scifileType, conversationId, contributionId, replyToContId);
        }
        return fileDbId;		
    }

    /**
     * Maps file_tp to placeholder, stored type and message type: 0 image 102, 1 voice 104, 2 vCard
     * 106, 4 video 110, 5 location 4, anything else file 100. It then adds the mass message and a
     * record with chat type 3, puts the message id in messageId[0] and returns the record id.
     */
    private long addTransferMassFileToDb(long thread_id, String msgBody, String file, int file_tp, int duration,
            long[] messageId, String compress_image, String fileGlobalTransId, String cpim_messageId, String replyToContributionId) {
        String filetype = null;
        String wording = null;
        String content = null;
        int dbMsgType = 0;

        LogApi.d("IM_FileTransferManager", "addTransferMassFileToDb thread_id:" + thread_id + ",file:"
                + file + ", compress_image:" + compress_image);
        switch (file_tp) {
        case 0:
            wording = "[Image]";
            filetype = "rcs.image";
            dbMsgType = 102;
            break;
        case 1:
            wording = "[Voice message]";
            filetype = "rcs.ptt";
            dbMsgType = 104;
            break;
        case 2:
            wording = "[vCard]";
            filetype = "rcs.vcard";
            dbMsgType = 106;
            VCardEntry vCardEntry = MessageUtil.readVCard(file);
            logger.debug("addTransferMassFileToDb type is vcard, vCardEntry = " + vCardEntry + ",file:" + file);
            if(vCardEntry != null) {
                content = vCardEntry.toString();
            } else {
                logger.error("addTransferMassFileToDb type is vcard, vCardEntry is null ");
            }
            break;
        case 5:
            wording = "[Location]";
            filetype = "rcs.im";
            dbMsgType = 4;
            break;
        case 4:
            wording = "[Video]";
            filetype = "rcs.video";
            dbMsgType = 110;
            break;
        default:
            wording = "[File]";
            filetype = "rcs.file";
            dbMsgType = 100;
            break;
        }

        MessagingApi.isNeedBroadCastDBChanged = false;
        String body = null;
        // A non-null msgBody (the location JSON from transferMassLocationFile) is stored as is;
        // otherwise the body is the placeholder, " file:/" and the path.
        if (msgBody != null) {
            body = msgBody;
        } else {
            body = wording + " file:/" + file;
        }
        long message_id = MessageTable.getInstance().addAttachMassMessage(thread_id, dbMsgType, body,
                cpim_messageId, replyToContributionId, null);
        messageId[0] = message_id;

        File phoneFile = new File(file);
        long file_size = 0;
        // new never returns null, so this always takes the length branch; File.length gives 0 for
        // a missing path.
        if (phoneFile != null) {
            file_size = phoneFile.length();
        } else {
            file_size = 1;
        }
        
        // Stored with direction 2, an empty contact, chat type 3 and the caller's cpim id as
        // contribution id; the vCard text, when parsed, goes into the content field.
        long recordId = MessageTable.getInstance().addFileTransferEntry(thread_id, message_id, "", null,
                2, file, compress_image, filetype, file_size, content, duration, (long)0,
                null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), fileGlobalTransId,
                3, null, 0L, 0, cpim_messageId, replyToContributionId,
                null, null, false, 0);
        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();
        return recordId;
    }


    /**
     * Prepares a group record for resend without sending it. It resets the message and record to
     * 0, registers the stored global transfer id for group resend and writes the message id to
     * messageId[0]. It returns recordId unchanged, or 0 when recordId is not positive or no record
     * exists.
     */
    public long resetTransferGroupFileToDb(String groupName, long recordId, long[] messageId) {
        LogApi.d("IM_FileTransferManager", "resetTransferGroupFileToDb groupName:" + groupName
                + ",fileDbId:" + recordId);
        if (recordId <= 0) {
            recordId = 0;
        } else {
            FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
            if (fileEntry == null) {
                logger.debug("transferGroupFile Error fileDbId = " + recordId
                        + " groupName = " + groupName);
                recordId = 0;
            } else {
                long msgId = fileEntry.getMessageID();
                MessageTable.getInstance().markGroupMessageStatus(msgId, 0);
                long fileRecordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
                MessageTable.getInstance().updateFileTransferStatus(fileRecordId, 0);
                if(mResendManager != null){
                    mResendManager.addToResendList(fileEntry.getGlobalTransId(), 4, 2);
                }
                messageId[0] = msgId;
            }
        }

        return recordId;
    }

    /**
     * Adds a group location record without sending it. It parses the JSON as
     * transferGroupLocationFile does, writes the location file, registers a new global transfer id
     * and passes the JSON as compress_image. The JSON becomes content only when file_tp is 5;
     * otherwise it is stored as the preview. Returns 0 when no group has that name.
     */
    public long addTransferGroupLocationFileViaFtToDb(String groupName, String file, int file_tp,
            int duration, long[] messageId, String compress_image, String cpim_messageId, String replyToContributionId, String replyTo, String latitude_longitude) {
        long recordId = 0;
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry == null) {
            recordId = 0;
        } else {
            String longitude  = null;
            String locationName  = null;
            String latitude  = null;
            String accuracy = null;
            String fileGlobalTransId = SciShare.genGlobalTransferId();
            try {
                JSONObject jo = new JSONObject(latitude_longitude);
                longitude = jo.getString("longitude");
                if(TextUtils.isEmpty(longitude)){
                    LogApi.e("transferGroupLocationFile", "longitude is null");
                }
                locationName = jo.optString("body", "");
                latitude = jo.optString("latitude", "");
                accuracy = jo.optString("accuracy", "0");
                LogApi.d("IM_FileTransferManager", "transferGroupLocationFile longitude:" + longitude
                        + ",latitude:" + latitude + ",accuracy:" + accuracy);
            } catch (JSONException e) {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }

            SciShare.saveRcsLocFile(locationName, longitude, latitude,
                accuracy, file, fileGlobalTransId);
            if(mResendManager != null){
                mResendManager.addToResendList(fileGlobalTransId, 4, 2);
            }
            recordId = addTransferGroupFileToDb(entry.getThreadId(), file, file_tp, duration, messageId, latitude_longitude, fileGlobalTransId,
                cpim_messageId, replyToContributionId, replyTo);
        }
        return recordId;
    }

    /**
     * Adds a new group record without sending it, after registering a fresh global transfer id for
     * group resend; returns 0 when no group has that name.
     */
    public long addTransferGroupFileToDb(String groupName, String file, int file_tp,
            int duration, long[] messageId, String compress_image, String cpim_messageId, String replyToContributionId, String replyTo) {
        long recordId = 0;
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry == null) {
            recordId = 0;
        } else {
            String fileGlobalTransId = SciShare.genGlobalTransferId();
            if(mResendManager != null){
                mResendManager.addToResendList(fileGlobalTransId, 4, 2);
            }
            recordId = addTransferGroupFileToDb(entry.getThreadId(), file, file_tp, duration, messageId, compress_image, fileGlobalTransId,
                cpim_messageId, replyToContributionId, replyTo);
        }
        return recordId;
    }

    /**
     * Creates the outgoing group rows, choosing placeholder, type and message type from file_tp as
     * the mass version does. Location (5) differs: the JSON passed in compress_image becomes both
     * the message text and the content, and no preview is kept. It puts the message id in
     * messageId[0] and returns the record id.
     */
    private long addTransferGroupFileToDb(long thread_id, String file, int file_tp,
            int duration, long[] messageId, String compress_image, String fileGlobalTransId, String cpim_messageId, String replyToContributionId, String replyTo) {
        String filetype = null;
        String wording = null;
        String realFilePath = null;
        long file_size = 0;
        int dbMsgType = 0;

        LogApi.d("IM_FileTransferManager", "addTransferGroupFileToDb thread_id:" + thread_id
                + ",file:" + file + ", compress_image:" + compress_image);
        switch (file_tp) {
        case 0:
            wording = "[Image]";
            filetype = "rcs.image";
            dbMsgType = 102;
            break;
        case 1:
            wording = "[Voice message]";
            filetype = "rcs.ptt";
            dbMsgType = 104;
            break;
        case 2:
            wording = "[vCard]";
            filetype = "rcs.vcard";
            dbMsgType = 106;
            VCardEntry vCardEntry = MessageUtil.readVCard(file);
            logger.debug("addTransferGroupFileToDb type is vcard, vCardEntry = " + vCardEntry
                    + ",file:" + file);
            if(vCardEntry != null) {
                realFilePath = vCardEntry.toString();
            } else {
                logger.error("addTransferGroupFileToDb type is vcard, vCardEntry is null ");
            }
            break;
        case 4:
            wording = "[Video]";
            filetype = "rcs.video";
            dbMsgType = 110;
            break;
        case 5:
            // location: the location text is stored as content instead of a preview image
            wording = compress_image;
            // The JSON is stored in the record's content field, the same field vCards use for
            // their parsed text.
            realFilePath = compress_image;
            compress_image = null;
            filetype = "rcs.im";
            dbMsgType = 4;
            break;
        default:
            wording = "[File]";
            filetype = "rcs.file";
            dbMsgType = 100;
            break;
        }
        MessagingApi.isNeedBroadCastDBChanged = false;

        long message_id = MessageTable.getInstance().addOutgoingAttachGroupMessage(thread_id,
                dbMsgType, wording);
        messageId[0] = message_id;

        File phoneFile = new File(file);
        if (phoneFile != null) {
            file_size = phoneFile.length();
        } else {
            file_size = 1;
        }
        
        // Location records are stored with service kind 6, the same value addIncomingGroupFileToDB
        // gives to incoming group locations.
        int serviceType = 0;
        if(dbMsgType == 4){
        serviceType = 6;
        }
        long recordId = MessageTable.getInstance().addFileTransferEntry(thread_id, message_id, "", null,
                2, file, compress_image, filetype, file_size, realFilePath,
                duration, (long)0, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), fileGlobalTransId,
                2, null, 0L, 0, cpim_messageId, replyToContributionId, replyTo,
                null, false, serviceType);

        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();
        return recordId;
    }

    /**
     * Stores a group file that could not be sent. It creates rows with a new global transfer id
     * and a new contribution id, then marks the message 4 and the record 7. It makes no
     * resend-list entry and returns 0 when the group is missing or no record was created.
     */
    public long addTransferGroupFileToDbAsFail(String groupName, String file, int file_tp,
            int duration, long[] messageId, String compress_image) {
        long recordId = 0;

        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry == null) {
            recordId = 0;
        } else {
            String fileGlobalTransId = SciShare.genGlobalTransferId();
            String cpim_messageId = SciIm.imGenerateGlobalGrpId();
            recordId = addTransferGroupFileToDb(entry.getThreadId(), file, file_tp, duration, messageId, compress_image, fileGlobalTransId, cpim_messageId, null, null);
            if (0 >= recordId) {
                recordId = 0;
            } else {
                MessageTable.getInstance().markGroupMessageStatus(messageId[0], 4);
                MessageTable.getInstance().updateFileTransferStatus(recordId, 7);
            }
        }
        return recordId;
    }

    /**
     * Marks the group message failed first, then cancels the engine session for the record only
     * when bCancleSession is true.
     */
    public void exitGroupFileTransfer(String groupName, long recordId, int fileType, long msgId, boolean bCancleSession) {
        MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
        if(bCancleSession){
            cancelFileTransferSession(recordId);
        }
    }

    /**
     * Gathers everything the engine needs for a group send: group id, chat URI, subject, members
     * and conversation id. The subject is the entry's server subject when the thread has one
     * stored, and the local subject otherwise. Without a chat URI, every sending message in the
     * thread is failed and 0 is returned; otherwise it returns recordId, sent or not.
     */
    private long transferGroupFileByEntry(ChatGroupEntry entry, long recordId, String file, int file_tp,
            int duration, String fileGlobalTransId, String respImage, String cpim_messageId, String replyToContributionId) {
        long thread_id;
        String groupName;
        String subject;
        String[] members = null;
        String conversationId;
        thread_id = entry.getThreadId();
        groupName = entry.getGlobalGroupId();
        String chatUri = entry.getChatUri();
        subject = MessageTable.getInstance().getServerSubjectByThreadId(thread_id);
        if(subject == null) {
            subject = entry.getSubject();
        } else {
            subject = entry.getServerSubject();
        }
        conversationId = entry.getConversationId();

        LogApi.d("IM_FileTransferManager", "transferGroupFileByEntry recordId:" + recordId
                + ",serverSubject:" + subject + ",file:" + file
                + ", duration:" + duration + ",preview:" + respImage);
        // Members come from the member list queried with flag 0. With an empty list, members stays
        // null and is passed to the engine as null.
        if (chatUri != null && !"".equals(chatUri)) {
            List<ChatMemberEntry> memberList = MessageTable.getInstance().getGroupMemberListByThreadId(
                thread_id, 0);
            if (memberList.size() > 0) {
                members = new String[memberList.size()];
                Iterator<ChatMemberEntry> itor = memberList.iterator();
                int i = 0;
                while (itor.hasNext()) {
                    ChatMemberEntry member = itor.next();
                    members[i++] = member.getRcsUri();
                }
            }

            int sciTp = getSciShareTypeBySaShareType(file_tp);

            MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
            if(getNetAndImsStatus()){
                mMessagingProcesser.transferGroupFile(recordId, groupName, chatUri, subject, members, file, duration,
                    fileGlobalTransId, respImage, sciTp, conversationId, cpim_messageId, replyToContributionId);
            }
        } else {
            MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(thread_id);
            logger.debug("transferGroupFile thread_id:" + thread_id + " no chatUri:" + chatUri);
            recordId = 0;
        }

        return recordId;
    }

    /**
     * Mass send through the group row. The engine call here is not gated by getNetAndImsStatus,
     * unlike transferGroupFileByEntry, and the recipient numbers are read from GroupMessageTable
     * for the thread.
     */
    private long transferMassFileByEntry(ChatGroupEntry entry, long recordId, String file, int file_tp,
            int duration, String fileGlobalTransId, String respImage, String cpim_messageId, String replyToContributionId) {
        String conversationId;
        long thread_id = entry.getThreadId();
        conversationId = entry.getConversationId();

        String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
        if (As_Uri == null || As_Uri.equals("")) {
            As_Uri = "sip:as.carrier.example";
        }
        List<String> members = GroupMessageTable.getGroupMemberNumbers(thread_id);

        LogApi.d("IM_FileTransferManager", "transferMassFileByEntry recordId:" + recordId
                + ",file:" + file + ", duration:" + duration + ",preview:" + respImage);
        int sciTp = getSciShareTypeBySaShareType(file_tp);
        MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
        mMessagingProcesser.transferMassFile(recordId, As_Uri, members, file, duration,
                fileGlobalTransId, respImage, sciTp, conversationId, cpim_messageId, replyToContributionId);

        return recordId;
    }

    /**
     * Maps a stored type string to the SCI file type used when receiving and by getAcceptFilePath:
     * image 0, voice 1, vCard 2, file 3, video 4 and rcs.im 5. Null or unknown strings give 3.
     */
    private int getSciFileTypeByFileServiceCenterType(String type) {
        int sciTp = 3;
        if ("rcs.image".equals(type)) {
            sciTp = 0;
        } else if ("rcs.file".equals(type)) {
            sciTp = 3;
        } else if ("rcs.ptt".equals(type)) {
            sciTp = 1;
        } else if ("rcs.video".equals(type)){
            sciTp = 4;
        } else if ("rcs.vcard".equals(type)){
            sciTp = 2;
        } else if("rcs.im".equals(type)){
            sciTp = 5;
        }
        return sciTp;
    }

    /**
     * Maps the file-type numbering used by the group and mass paths to the engine share type: 0 to
     * 0, 1 to 2, 4 to 6 and 5 to 7. Any other value, including 2 for vCard and 3 for file, gives
     * 1.
     */
    public int getSciShareTypeBySaShareType(int fileType) {
        int sciTp = 1;
        switch (fileType) {
        case 0:
            sciTp = 0;
            break;
        case 1:
            sciTp = 2;
            break;
        case 4:
            sciTp = 6;
            break;
        case 5:
            sciTp = 7;
            break;
        default:
            break;
        }
        return sciTp;
    }

    /**
     * String form of the same mapping, used for single sends: video 6, image 0, voice 2, rcs.im 7.
     * vCard, file, null and unknown strings all give 1.
     */
    public int getSciShareTypeBySaShareTypeString(String fileType) {
        int sciTp = 1;
        if ("rcs.video".equals(fileType)) {
            sciTp = 6;
        } else if ("rcs.image".equals(fileType)) {
            sciTp = 0;
        } else if ("rcs.ptt".equals(fileType)) {
            sciTp = 2;
        } else if ("rcs.vcard".equals(fileType)) {
            sciTp = 1;
        } else if ("rcs.file".equals(fileType)) {
            sciTp = 1;
        } else if ("rcs.im".equals(fileType)){
            sciTp = 7;
        }

        return sciTp;
    }

    /**
     * Keeps a name that already lies canonically under the storage root. Otherwise it keeps only
     * the last path segment, with backslashes treated as slashes, replaces ? : * | < > with '-',
     * and turns empty, . or .. into '-'. Example: ../x/a:b.jpg with type 0 gives
     * receivedImage/a-b.jpg, and existThenRenameFile then picks a free name.
     */
    private String getAcceptFilePath(String fileTransferFullFileName, int nSciType) {
        String newName = null;

        if (fileTransferFullFileName != null && isInsideStoredLocation(fileTransferFullFileName)) {
            newName = fileTransferFullFileName;
        } else {
            String fileName = "-";
            if (fileTransferFullFileName != null && (!"".equals(fileTransferFullFileName))) {
                fileName = new File(fileTransferFullFileName.replace('\\', '/')).getName();
                String[] forbidChar = { "?", ":", "*", "|", "<", ">" };
                for (int i = 0; i < forbidChar.length; i++) {
                    fileName = fileName.replace(forbidChar[i], "-");
                }
                if ("".equals(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                    fileName = "-";
                }
            }
            String file_uri = "";
            switch (nSciType) {
                case 0:
                    file_uri = RECEIVE_IMAGE_STORE_PATH + fileName;
                    break;
                case 1:
                    file_uri = RECEIVE_PTT_STORE_PATH + fileName;
                    break;
                case 2:
                    file_uri = RECEIVE_VCARD_STORE_PATH + fileName;
                    break;
                case 4:
                    file_uri = RECEIVE_VIDEO_STORE_PATH + fileName;
                    break;
                default:
                    file_uri = RECEIVE_FILE_STORE_PATH + fileName;
                    break;
            }
            LogApi.d("IM_FileTransferManager", "getAcceptFilePath() file_uri = " + file_uri);
            newName = SysApi.FileUtils.existThenRenameFile(file_uri);

            // Missing parent folders are created; mkdirs returns false when they already exist,
            // and that case is only logged.
            File newfile = new File(newName);
            if (!newfile.exists()) {
                if (!newfile.getParentFile().mkdirs()) {
                    LogApi.i("IM_FileTransferManager", "getAcceptFilePath() mkdirs.");
                }
            }
        }
        return newName;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test. Appending the separator stops a sibling such as "<root>Other" from matching. Any
     * IOException counts as outside.
     */
    private static boolean isInsideStoredLocation(String path) {
        try {
            String base = new File(DEFAULT_FILE_STORED_LOCATION).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks up the record by message id and chat type and accepts it as a user action
     * (isAutoAccept false); a missing record is logged and ignored.
     */
    public void acceptFileTransfer(long messageId, int kind) {
        FileTransferEntry fileTransferEntry = null;
        fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(messageId, kind);
        acceptFileTransferSession(fileTransferEntry, false);
    }

    /**
     * Looks up the record by message id and chat type and rejects it; a missing record is logged
     * and ignored.
     */
    public void rejectFileTransfer(long messageId, int kind) {
        FileTransferEntry fileTransferEntry = null;
        fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(messageId, kind);

        rejectFileTransferSession(fileTransferEntry, false);
    }

    /**
     * Accepts by record id, treating the call as an automatic accept, so a previewed engine
     * transfer is accepted through the engine instead of downloaded.
     */
    public void acceptFileTransferSession(long sessionId) {
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(sessionId);
        acceptFileTransferSession(fileTransferEntry, true);
    }

    /**
     * Returns for a null record or a transfer id of -1, and fails the record (7) when offline.
     * Otherwise it moves the target under the storage root, saves the path and status 1, and
     * announces 32 for non-location records. Transfer type 1 is downloaded; other types are
     * accepted through the engine when automatic or preview-less, else the full file is
     * downloaded.
     */
    public void acceptFileTransferSession(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
        if (fileTransferEntry == null) {
            if (logger.isActivated()) {
                logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
            }
            return;
        } else {
            if (logger.isActivated()) {
                logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = "
                        + fileTransferEntry.getRecordId() + " transferId = "
                        + fileTransferEntry.getTransferId() + " acceptName = "
                        + fileTransferEntry.getFileName() + ",msgId:" + fileTransferEntry.getMessageID());
            }
        }

        if (fileTransferEntry.getTransferId() == -1) {
            return;
        }

        if (!getNetAndImsStatus()) {
            markFileAsFailedAndBroadCast(fileTransferEntry.getRecordId());
            return;
        }

        int nSciType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
        String newName = fileTransferEntry.getFileName();
        // A null stored name skips the rename and then fails the empty check below, so nothing is
        // accepted.
        if (newName != null && !isInsideStoredLocation(newName)) {
            newName = getAcceptFilePath(fileTransferEntry.getFileName(), nSciType);
        }
        LogApi.d("IM_FileTransferManager", "acceptFileTransferSession() newName = " + newName);
        if (TextUtils.isEmpty(newName)) {
            LogApi.e("IM_FileTransferManager", "acceptFileTransferSession() newName is empty");
            return;
        }
        File newfile = new File(newName);
        if (!newfile.exists()) {
            if (!newfile.getParentFile().mkdirs()) {
                LogApi.i("IM_FileTransferManager", "acceptFileTransferSession() mkdirs.");
            }
        }
        boolean result = MessageTable.getInstance().updateFileTransferFullFileName(
                fileTransferEntry.getRecordId(), newName);
        MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 1);

        if (fileTransferEntry.getMessageID() > 0 && nSciType != 5) {
            FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
        }

        boolean noIconMode = (TextUtils.isEmpty(fileTransferEntry.getCompressPath()));
        if (logger.isActivated()) {
            logger.debug("acceptFileTransferSession() Update full file name: _id="
                    + fileTransferEntry.getRecordId() + ", isMainVersion"
                    + SciCfg.getSdkVersion() + ", transferId=" + fileTransferEntry.getTransferId()
                    + ", fullFileName=" + newName + ", result=" + result
                    + ", isAutoAccept = " + isAutoAccept + ", noIconMode:" + noIconMode
                    + ", transferType:" + fileTransferEntry.getTransferType());
        }
        if(nSciType == 0){
            SciLog.logQoePrint("ImageShare_downloadstart");
        }

        // Transfer type 1 is the HTTP case (see the reject path), and it is always downloaded
        // whatever isAutoAccept says.
        if (fileTransferEntry.getTransferType() == 1) {
            downloadFile(fileTransferEntry, nSciType, newName);
        } else {

            //judge if user call accept or the session is autoAccept.
            if (isAutoAccept || noIconMode) {
                if(getNetAndImsStatus()){
                    mMessagingProcesser.acceptFileTransfer(fileTransferEntry.getRecordId(),
                            fileTransferEntry.getTransferId(), newName, nSciType);
                }
            } else {
                downloadFile(fileTransferEntry, nSciType, newName);
            }
        }
        return;
    }
	
	/**
	 * Accept file transfer session
	 * 
	 * @param fileTransferEntry
	 *            file transfer entry to accept
	 * @param isAutoAccept
	 *            whether the transfer is accepted automatically
	 * @return newName
	 */
	public String acceptFileTransferSessionExt(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
		if (fileTransferEntry == null) {
			if (logger.isActivated()) {
				logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
			}
			return null;
		}
		// Check if session exists
		if (logger.isActivated()) {
			logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = "
					+ fileTransferEntry.getRecordId() + " transferId = " + fileTransferEntry.getTransferId() + " acceptName = "
					+ fileTransferEntry.getFileName() + ",msgId:" + fileTransferEntry.getMessageID());
		}
		if (fileTransferEntry.getTransferId() == -1) {
			return null;
		}
		if (!getNetAndImsStatus()) {
			markFileAsFailedAndBroadCast(fileTransferEntry.getRecordId());
			return null;
		}

		// Rename file saved location
		int scifileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
		String newName = fileTransferEntry.getFileName();
		if (newName != null) {
			// Unlike the non-Ext version, a name is also rebuilt when the root string does not
			// appear in it, as well as when the canonical check fails.
			if ( !newName.contains(DEFAULT_FILE_STORED_LOCATION) || !isInsideStoredLocation(newName) ){
				newName = getAcceptFilePath(fileTransferEntry.getFileName(), scifileType);
			}	
		}
		   

		LogApi.d("IM_FileTransferManager", "acceptFileTransferSession() newName = " + newName);
		if (TextUtils.isEmpty(newName)) {
			LogApi.e("IM_FileTransferManager", "acceptFileTransferSession() newName is empty");
			return null;
		}
		
		File file = new File(newName);

		if (!file.exists()) {
			if (!file.getParentFile().mkdirs()) {
				LogApi.i("IM_FileTransferManager", "acceptFileTransferSession() mkdirs.");
			}
		}

		// Update full file name
		boolean  updateResult= MessageTable.getInstance().updateFileTransferFullFileName(fileTransferEntry.getRecordId(),
				newName);
		// Update file state
		MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 1);
		if (fileTransferEntry.getMessageID() > 0 && scifileType != 5) {
			FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
			broadCastMessageStatusChangeEvent(message, 32);
		}

		boolean noIconMode = TextUtils.isEmpty(fileTransferEntry.getCompressPath());
		if (logger.isActivated()) {
			logger.debug("acceptFileTransferSession() Update full file name: _id=" + fileTransferEntry.getRecordId() + ", isMainVersion" + SciCfg.getSdkVersion()
					+ ", transferId=" + fileTransferEntry.getTransferId() + ", fullFileName=" + newName + ", result=" + updateResult + ", isAutoAccept = "+isAutoAccept+", noIconMode:"+noIconMode + ", transferType:" + fileTransferEntry.getTransferType());
		}
		if (scifileType == 0) {
			SciLog.logQoePrint("ImageShare_downloadstart");
		}
		//accept session
		if (fileTransferEntry.getTransferType() == 1) {
			downloadFile(fileTransferEntry, scifileType, newName);
		} else {
			if ( isAutoAccept || noIconMode ) {
				if(getNetAndImsStatus())
		    		mMessagingProcesser.acceptFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId(), newName, scifileType);
			} else {
				downloadFile(fileTransferEntry, scifileType, newName);
			}
		}
		// Returns the final path; fileExtIncoming stores it with the size as text on the Ext
		// message.
		return newName;
	
	}

	/**
	 * Reject file transfer session
	 * 
	 * @param fileTransferEntry
	 *            file transfer entry to reject
	 * @param isAutoAccept
	 *            whether the transfer was accepted automatically
	 */
	public void rejectFileTransferSession(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
		// Sets the record to 5 and broadcasts 64 before telling the engine. HTTP records (transfer
		// type 1) are only marked, because there is no engine session to reject.
		if( fileTransferEntry == null ){
			if (logger.isActivated()) {
				logger.debug("rejectFileTransferSession() fileTransferEntry is null ");
			}
			return;
		}
		if (fileTransferEntry.getTransferId() == -1l) {
			logger.debug("rejectFileTransferSession() getTransferId() is null ");
			return;
		}

		int scifileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
		if (logger.isActivated()) {
			logger.debug("rejectFileTransferSession() Get transfer Id from database: recordId = "
					+ fileTransferEntry.getRecordId() + ", result:transferId = " + fileTransferEntry.getTransferId() + " scifileType = "
					+ scifileType + ",msgId:" + fileTransferEntry.getMessageID());
		}
		// Update file state
		MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 5);
		if (fileTransferEntry.getMessageID() > 0) {
			FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
			broadCastMessageStatusChangeEvent(message, 64);
		}

		// Reject the file transfer unless it goes via http
		if (fileTransferEntry.getTransferType() != 1) {
			if( getNetAndImsStatus()){
				mMessagingProcesser.rejectFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId(), scifileType);
			}
		} else {
			logger.debug("rejectFileTransferSession() reject file transfer via http, do nothing.");
		}
	}

	/**
	 * Gathers the addressing for the engine download. Group records (chat type 2) use the group's
	 * id, chat URI and conversation id, and a missing group row leaves all three null. Other
	 * records use the peer URI and the thread's conversation id. fileType arrives as an SCI file
	 * type and is converted to a share type here.
	 */
	private void downloadFile(FileTransferEntry fileTransferEntry, int fileType, String newName) {
		String groupId = null;
		String number = null;
		String conversationId = null;
		long shareType = getSciShareTypeBySaShareType(fileType);
		if ( fileTransferEntry.getChatType() == 2){
			ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(fileTransferEntry.getThreadId());
			if( chatGroupEntry != null ){
				groupId = chatGroupEntry.getGlobalGroupId();
				number = chatGroupEntry.getChatUri();
				conversationId = chatGroupEntry.getConversationId();
			}
			
		}else{
			number = fileTransferEntry.getPeerUri();
			conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(fileTransferEntry.getThreadId());
		}
		
		String contId = fileTransferEntry.getContributionId();
		String fileHash = fileTransferEntry.getFilehash();	
		logger.debug("downloadFile() fileHash = " + fileHash);

		if (getNetAndImsStatus()) {
			// The contact sent to the engine is the number after MessageTable.adjustNumber; the
			// call only happens while online.
			String contact = MessageTable.adjustNumber(number);
			mMessagingProcesser.downloadFile(contact,fileTransferEntry.getRecordId(), groupId, newName, fileTransferEntry.getGlobalTransId(),
					fileTransferEntry.getFilesize(), fileTransferEntry.getDuration(),
					shareType, fileTransferEntry.getTransferType(), conversationId, contId, fileHash);
		}
	}

	/**
	 * Reject file transfer session
	 * 
	 * @param recordId
	 *            record id in our database
	 * @param filetype
	 *            SCI file type
	 */
	public void rejectFileTransferSession(long recordId, int filetype) {
		// Check if session exists
		long transferId = MessageTable.getInstance().queryFileTransferId(recordId);
		if (logger.isActivated()) {
			logger.debug("rejectFileTransferSession recordId = " + recordId + ", result:transferId = " + transferId);
		}
		if (transferId == -1) {
			return;
		}
		
		// For engine sessions only the engine is told here, and the record status is written when
		// onFileTransferRejected arrives. HTTP records are marked 5 and broadcast with 64 here.
		// This lookup result is used without a null check.
		FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		if (fileTransferEntry.getTransferType() != 1) {
			if( getNetAndImsStatus()){
				mMessagingProcesser.rejectFileTransfer(recordId, transferId, filetype);
			}
		} else {
			MessageTable.getInstance().updateFileTransferStatus(recordId, 5);
			if (fileTransferEntry.getMessageID() > 0) {
				FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
				broadCastMessageStatusChangeEvent(message, 64);
			}
			logger.debug("rejectFileTransferSession: for File transfer via HTTP, don't need to reject request. recondId:"
							+ recordId + ", transferId = " + transferId);
		}
	}

	/**
	 * Cancel file transfer session
	 * 
	 * @param recordId
	 *            record id in our database
	 */
	public void cancelFileTransferSession(long recordId) {
		// Check if session exists
		long transferId = MessageTable.getInstance().queryFileTransferId(recordId);
		if (logger.isActivated()) {
			logger.debug("cancelFileTransferSession() Get transfer Id from database: recordId = " + recordId
					+ ", result:transferId = " + transferId);
		}
		// A transfer id of -1 returns without any change or engine call.
		if (transferId == -1) {
			return;
		}

		if(getNetAndImsStatus())
			mMessagingProcesser.cancelFileTransfer(recordId, transferId);
	}

	/**
	 * Cancel file transfer session
	 * 
	 * @param msgId
	 *            message id in DB
	 * @param chatType
	 *            chat type of the message
	 */
	public void cancelFileTransferSession(long msgId, int chatType) {
		// Check if session exists
		FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(msgId, chatType);
		// Marks the record 4 and broadcasts 64 before the engine cancel. This cancel is not gated
		// by the network check, and a transfer id of -1 returns before any change.
		if (fileTransferEntry == null) {
			logger.error("cancelFileTransferSession fileTransferEntry is null");
			return;
		}
		if (logger.isActivated()) {
			logger.debug("cancelFileTransferSession() msgId:" + msgId + ", chatType = " + chatType + ",transferId:"
					+ fileTransferEntry.getTransferId());
		}
		if (fileTransferEntry.getTransferId() == -1l) {
			return;
		}
		// Update file state
		MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 4);
		if (fileTransferEntry.getMessageID() > 0) {
			FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
			int eventType = 64;
			broadCastMessageStatusChangeEvent(message, eventType);
		}

		mMessagingProcesser.cancelFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId());
	}


	/**
	 * Incoming voice message. checkFileState stops repeats, finished records and files too large
	 * for the free space. The message row is created now unless late adding is on. The record is
	 * set to 0 and accepted automatically, and the incoming event is broadcast now only when late
	 * adding is off; otherwise it follows on completion.
	 */
	@Override
	public void onReceivePttFileTransfer(long transferId, String senderUri, String displayname, String filename,
			int filesize, long dwPttTimeLen, String pcGlobalMsgId, String pcGlobalMsgTime,
			String globalTransId, String fileDownloadUrl, long fileValidity,int transferType, String contributionId, String replyToContId, boolean bNeedDisp, int serviceKind){
		boolean isOK = false;
		String contact = null;
		String filetype;
		FileTransferEntry fileEntry = null;
		logger.debug("onReceivePttFileTransfer  globalTransId= " + globalTransId + " filename = " + filename + " pcGlobalMsgId = " + pcGlobalMsgId);
		if ( !TextUtils.isEmpty(globalTransId) ){
			fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}
		isOK = checkFileState(fileEntry ,transferId, filesize, globalTransId,null);
		if (isOK) {
			contact = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(contact, senderUri);
			filetype = "rcs.ptt";
			String messageText = "[Voice message]";
			long recordId;

			logger.debug("onReceivePttFileTransfer() bIsaddAfterCompleted:"+bIsaddAfterCompleted);	
			recordId = addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,pcGlobalMsgTime, globalTransId, null, fileEntry, contact, displayname,
					filetype, messageText, (int) dwPttTimeLen, !bIsaddAfterCompleted, fileDownloadUrl, fileValidity, transferType, contributionId, replyToContId, null, bNeedDisp, serviceKind);

			MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
			
			// Voice messages are always accepted automatically
			try{
				// An exception during accept is only logged, so the incoming broadcast below still
				// runs.
				acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId),true);
			}catch(Exception e) {
				LogApi.e("IM_FileTransferManager", "accept file transfer exception:"+e.getMessage());
			}

			broadCastMessageIncomingEvent(recordId, false,false);
		}
	}
	
	/**
	 * Case-insensitive check of the text from the last dot onward: card.VCF is true, while card,
	 * card.vcf.txt, null and "" are false.
	 */
	static boolean checkIsVcard(String filename){
		String  vCardPostfix = null ;
		if (TextUtils.isEmpty(filename)) {
			vCardPostfix = null;
		}
		else {
			vCardPostfix = filename.lastIndexOf(".") == -1 ? null: filename.substring(filename.lastIndexOf("."));
		}
		if(".vcf".equalsIgnoreCase(vCardPostfix))
			return true;
		else 
			return false;
		
	}

	public  boolean isVcardNotToAnaylyze (){
		return bIsVcardNotToAnalysis;
	}
	
	/**
	 * receive vcard file
	 */
	@Override
	public void onReceiveVcardTransfer(long transferId, String senderUri, String displayname, String filename,
			int filesize, String pcGlobalMsgId, String pcGlobalMsgTime, String globalTransId, String previewImage,
			String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId, boolean bNeedDisp, int serviceKind) {
		boolean isOK = false;
		String contact = null;
		String filetype;
		FileTransferEntry fileEntry = null;
		logger.debug("onReceiveVcardTransfer  globalTransId= " + globalTransId + " filename = " + filename + " pcGlobalMsgId = " + pcGlobalMsgId + " serviceKind = " + serviceKind);
		
		if ( !TextUtils.isEmpty(globalTransId) ){
			fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}		
		isOK = checkFileState(fileEntry ,transferId, filesize, globalTransId,previewImage);
		if (isOK) {
			contact = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(contact, senderUri);

			filetype = "rcs.vcard";
			String messageText = "[vCard]";

			boolean isPrviewMode = true;
			if (TextUtils.isEmpty(previewImage))
			{
				isPrviewMode = false;
				previewImage = "";
			}		
			// Precedence gives (late adding && no preview) ? false : true. Late adding on with no
			// preview defers the row; with a preview, or with late adding off, the row is added
			// now.
			boolean isNeedAddToSMS = bIsaddAfterCompleted && !isPrviewMode? false:true;
			long recordId =  addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,pcGlobalMsgTime, globalTransId, previewImage, fileEntry, contact, displayname,
					filetype, messageText, 0, isNeedAddToSMS , fileDownloadUrl, fileValidity, transferType, contributionId, replyToContId, null,bNeedDisp, serviceKind);

			logger.debug("onReceiveVcardTransfer recordId = " + recordId + " transferId = " + transferId+",bIsaddAfterCompleted = "+bIsaddAfterCompleted+",isNeedAddToSMS:"+isNeedAddToSMS );	
			
			// Without a preview the vCard is fetched at once as an automatic accept; with one, the
			// transfer waits for the user to accept.
			if ( !isPrviewMode ) {
				try{
					acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
				}catch(Exception e) {
					LogApi.e("IM_FileTransferManager","accept file transfer exception:"+e.getMessage());
				}
			}

			broadCastMessageIncomingEvent(recordId, false, isPrviewMode);			
		}
	}

	/**
	 * Stored as rcs.im with service kind 6, whatever serviceKind is passed, and accepted
	 * automatically when there is no preview. No incoming event is sent here; it comes on
	 * completion, when the handler broadcasts the location as an incoming text message.
	 */
	@Override
	public void onReceiveLocationTransfer(long transferId, String senderUri, String displayname, String filename,
			int filesize, String pcGlobalMsgId, String pcGlobalMsgTime, String globalTransId, String previewImage,
			String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId, boolean bNeedDisp, int serviceKind) {
		boolean isOK = false;
		String contact = null;
		String filetype;
		FileTransferEntry fileEntry = null;
		logger.debug("onReceiveLocationTransfer  globalTransId= " + globalTransId + " filename = " + filename + " pcGlobalMsgId = " + pcGlobalMsgId);

		if ( !TextUtils.isEmpty(globalTransId) ){
			fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}		
		isOK = checkFileState(fileEntry ,transferId, filesize, globalTransId,previewImage);
		if (isOK) {
			contact = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(contact, senderUri);

			filetype = "rcs.im";
			String messageText = "[Location]";

			boolean isPrviewMode = true;			
			if (TextUtils.isEmpty(previewImage))
			{
				isPrviewMode = false;
				previewImage = "";
			}		

			// The row condition !late || preview is the same rule as for vCards: only a
			// preview-less location with late adding on is deferred.
			long recordId = addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,pcGlobalMsgTime, globalTransId, previewImage, fileEntry,
					contact, displayname, filetype, messageText, 0, !bIsaddAfterCompleted || isPrviewMode, fileDownloadUrl, fileValidity, transferType,contributionId, replyToContId, null, bNeedDisp, 6);

			logger.debug("onReceiveLocationTransfer recordId = " + recordId + " transferId = " + transferId+",bIsaddAfterCompleted = "+bIsaddAfterCompleted+",isIconMode = "+isPrviewMode );	
			if ( !isPrviewMode ) {
				try{
					acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
				}catch(Exception e) {
					LogApi.e("IM_FileTransferManager","accept file transfer exception:"+e.getMessage());
				}				
			}
		}
	}
	/**
	 * receive file
	 * 
	 * @param transferId
	 *            transfer id
	 * @param senderUri
	 *            sender uri
	 * @param filename
	 *            file name
	 * @param filesize
	 *            file size
	 * @param previewImage
	 *            preview image, empty if none
	 */
	@Override
	public void onReceiveFileTransfer(long transferId, String senderUri, String displayname, String filename,
			int filesize, String pcGlobalMsgId, String pcGlobalMsgTime, String globalTransId, String previewImage,
			String fileDownloadUrl, long fileValidity, int transferType, String contId, String replyToContId, boolean bNeedDisp, String pcFileId, int serviceKind, long dwPttTimeLen) {
		boolean isOK = false;
		boolean isNeedAddToSMS = false;
		String contact = null;
		String filetype = "rcs.file";

		logger.debug("onReceiveFileTransfer  globalTransId= " + globalTransId + " filename = " + filename
				+ " pcGlobalMsgId = " + pcGlobalMsgId + " fileDownloadUrl =" + fileDownloadUrl + " transferType ="
				+ transferType + " pcFileId : " + pcFileId + " serviceKind = " + serviceKind);
		// A non-empty file id sends the transfer through the Ext flow, and nothing else in this
		// method runs.
		if (!TextUtils.isEmpty(pcFileId)) {
			fileExtIncoming(transferId, senderUri, displayname, filename, filesize, pcGlobalMsgId, pcGlobalMsgTime,
					globalTransId, previewImage, fileDownloadUrl, fileValidity, transferType, contId, replyToContId,
					bNeedDisp, pcFileId);
			return;
		}
		boolean isVcardNotToAnalysis = isVcardNotToAnaylyze();
		boolean isVcard = false;
		// .vcf names are handed to the vCard path unless analysis is switched off; that path does
		// not receive dwPttTimeLen or the file id.
		if (isVcardNotToAnalysis) {
			isVcard = false;
		} else {
			isVcard = checkIsVcard(filename);
		}

		FileTransferEntry fileEntry = null;
		if (isVcard) {
			onReceiveVcardTransfer(transferId, senderUri, displayname, filename, filesize, pcGlobalMsgId,
					pcGlobalMsgTime, globalTransId, previewImage, fileDownloadUrl, fileValidity, transferType, contId,
					replyToContId, bNeedDisp, serviceKind);
			return;
		} else {			
			if ( !TextUtils.isEmpty(globalTransId) ){
				fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
			}
			isOK = checkFileState(fileEntry ,transferId, filesize, globalTransId,previewImage);
		}

		if (isOK) {

			contact = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(contact, senderUri);
			String recvfileType = null;
			String displayMsg = "[File]";
			
			// On SDK versions other than 0, the preference auto-accept value is read and image
			// names switch the type to rcs.image. The preference value is replaced by the engine
			// setting a few lines below, before it is used.
			if(SciCfg.getSdkVersion() != 0){
				mFileAutoAccept = getFileAutoAccept(mContext);
				recvfileType = FileTransUtils.getFileType(filename);
				if ("image/*".equals(recvfileType)) {
					filetype = "rcs.image";
				} 
			}
			
			boolean isPrviewMode = true;
			if (TextUtils.isEmpty(previewImage) ) 
			{
				isPrviewMode = false;
				previewImage = "";
			}
			
			mFileAutoAccept = SciIm.imShareIsAutoAccept();
			// The row is deferred only when late adding and auto-accept are both on and there is
			// no preview; HTTP transfers (type 1) always get a row now. Example: late adding on
			// with auto-accept off gives true, so the user is asked.
			isNeedAddToSMS = bIsaddAfterCompleted && mFileAutoAccept && !isPrviewMode? false:true;
			logger.debug("onReceiveFileTransfer  mIsAutoAccept:"+mFileAutoAccept+", bIsaddAfterCompleted:"+bIsaddAfterCompleted +", isIconMode:"+isPrviewMode);
			// http transfers are always shown to the user instead of being accepted automatically
			if(transferType == 1)
				isNeedAddToSMS = true;	
			
			long recordId = addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,pcGlobalMsgTime, globalTransId, previewImage, fileEntry, contact,
					displayname, filetype, displayMsg, (int)dwPttTimeLen, isNeedAddToSMS , fileDownloadUrl, fileValidity, transferType, contId, replyToContId, null, bNeedDisp, serviceKind);
			logger.debug("onReceiveFileTransfer recordId = " + recordId + " transferId = " + transferId+",isNeedAddToSMS = "+isNeedAddToSMS+" fileDownloadUrl = "+fileDownloadUrl
					+",fileValidity = "+fileValidity + " transferType = " + transferType);
			
			// Either announce now and wait for the user, or accept automatically with no event
			// yet; the deferred row and announcement then come from completion.
			if (isNeedAddToSMS) {
				broadCastMessageIncomingEvent(recordId, false);
			} else {
				try{
					acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
				}catch(Exception e) {
					LogApi.e("IM_FileTransferManager","accept file transfer exception:"+e.getMessage());
				}
			}
			
		}
	}

	/**
	 * Handles a transfer tied to the file id of an Ext send. It goes on only when the id maps to a
	 * message and the stored file status is 1. It then adds a record against that message, accepts
	 * automatically, and saves "<path> size:<n>", for example "/x/a.txt size:1200". Every other
	 * case rejects the session while online.
	 */
	private void fileExtIncoming(long transferId, String senderUri, String displayname, String filename, int filesize,
			String pcGlobalMsgId, String pcGlobalMsgTime, String globalTransId, String previewImage,
			String fileDownloadUrl, long fileValidity, int transferType, String contId, String replyToContId,
			boolean bNeedDisp, String pcFileId)
	{
		FileTransferEntry fileEntry = null;
		if (!TextUtils.isEmpty(globalTransId))
		{
			fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}

		boolean isOK = checkFileState(fileEntry, transferId, filesize, globalTransId, previewImage);
		if (!isOK)
		{
			return;
		}

		String dbFiletype = "rcs.file";
		String contact = MessageUtil.getUriUserPart(senderUri);
		ChatManager.setContactUri(contact, senderUri);

		boolean isExistFileId = true;
		long msgId = MessageTable.queryMsgIdByFileId(pcFileId);
		if (msgId < 0L)
		{
			LogApi.e("IM_FileTransferManager", "fileExtIncoming pcFileId is not exist, just reject it");
			isExistFileId = false;
		}

		int iOldFileStatus = MessageTable.getInstance().queryFileStatusByFileId(pcFileId);
		boolean isFileStatusValid = true;
		if (1 != iOldFileStatus)
		{
			LogApi.e("IM_FileTransferManager", "fileExtIncoming iOldFileStatus is not accept, just reject it");
			isFileStatusValid = false;
		}

		if (isExistFileId && isFileStatusValid)
		{
			long recordId = addIncomingFileToDBExt(transferId, filename, filesize, pcGlobalMsgId, pcGlobalMsgTime,
					globalTransId, previewImage, null, contact, displayname, dbFiletype, "[File]", 0, false,
					fileDownloadUrl, fileValidity, transferType, contId, replyToContId, null, bNeedDisp, pcFileId,
					msgId);
			LogApi.i("IM_FileTransferManager", "fileExtIncoming recordId = " + recordId + " transferId = " + transferId
					+ " fileDownloadUrl = " + fileDownloadUrl + ",fileValidity = " + fileValidity
					+ " transferType = " + transferType);

			String newFilePath = null;
			try
			{
				newFilePath = acceptFileTransferSessionExt(
						MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
			}
			catch (Exception e)
			{
				LogApi.e("IM_FileTransferManager", "fileExtIncoming get Exception" + e.getMessage());
			}

			// A failed or thrown accept leaves the path empty, so no text is saved on the message.
			if (!TextUtils.isEmpty(newFilePath))
			{
				String body = newFilePath + " size:" + filesize;
				MessageTable.getInstance().saveInstanceIdByMsgId(msgId, body);
			}
		}
		else if (getNetAndImsStatus())
		{
			mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
		}
	}

	/**
	 * Looks up by record id, then by transfer id, but the status update and the listener call
	 * still use the recordId passed in. The message status follows through updateMessageStatus,
	 * and non-location records broadcast 32.
	 */
	@Override
	public void onFileTransferAccepted(long recordId, long lTransferId) 
	{ 
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		
		if (entry == null) {
			logger.debug("onFileTransferAccepted Error recordId = " + recordId + " transferId = " + lTransferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(lTransferId);
			if(entry == null)
			{
				logger.debug("onFileTransferAccepted getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		
		boolean bResult = MessageTable.getInstance().updateFileTransferStatus(recordId, 1);
		
		for (FileTransferManagerEventListener listener : mFtmListeners) 
		{
			listener.onFileTransferAccepted(recordId);
		}
		if (logger.isActivated()) 
		{
			logger.debug("Update file transfer status to ACCEPTED: _id=" + recordId
					+ ", transferId=" + lTransferId + ", result=" + bResult);
		}
		
		updateMessageStatus(entry, 1);
		
		if(!entry.getFiletype().equals("rcs.im"))
		{
            FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
		}
	}
	
	/**
	 * Sets the status on the message object. When the message has a file id, it also writes the
	 * mapped value to the file-id status table, unless the mapping gives 8. Then it sends a local
	 * EVENT_MESSAGE_STATUS_CHANGED intent. A null message is logged and dropped, so callers may
	 * pass lookup results straight in.
	 */
	private void broadCastMessageStatusChangeEvent(FileMessage fileMessage, int status)
	{
		if(fileMessage == null)
		{
            SciLog.logNty("IM_FileTransferManager", "broadCastMessageStatusChangeEvent() failed fileMessage == null");
			return;
		}
		
		SciLog.logNty("IM_FileTransferManager", "broadCastMessageStatusChangeEvent msgId:" +
				fileMessage.getKeyId() + ",msgType:" + fileMessage.getType() +
						",status:" + status +
						",stateCode:" +  fileMessage.getStateCode() +
                        ",chatType:" +  fileMessage.getChatType());

        fileMessage.setStatus(status);

        //文件ID不为空时，更新文件状态
        String fileId = fileMessage.getFileId();
		if(!TextUtils.isEmpty(fileId)) {
            LogApi.i("IM_FileTransferManager",  " broadCastMessageStatusChangeEvent fileId : " + fileId);
            int fileStatus = getFileMsgExtStatus(status, fileMessage.isSender());
            if (fileStatus != 8) {
                MessageTable.getInstance().saveFileStatusByFileId(fileId, fileStatus);
            }
        }

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message", fileMessage);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

    /**
     * Maps message status to file-id status: 4 to 6, 16 to 4, and 64 to 5 for a sender or 7 for a
     * receiver. Any other value gives 8, which the caller treats as nothing to save.
     */
    private int getFileMsgExtStatus(int status, boolean isSend) {
        int fileStatus = 8;
        switch (status) {
            case 4 :
                fileStatus = 6;
                break;
            case 16 :
                fileStatus = 4;
                break;
            case 64 :
                if (isSend) {
                    fileStatus = 5;
                } else {
                    fileStatus = 7;
                }
            break;

            default:
                fileStatus = 8;
        }
        LogApi.i("IM_FileTransferManager", "getFileMsgExtStatus status : " + status + " isSend : " + isSend + " fileStatus : " + fileStatus );
        return fileStatus;
    }

	/**
	 * Text-message form used for location records; a null message is logged and dropped, the same
	 * as for file messages.
	 */
	private void broadCastTextMessageStatusChangeEvent(Message textMessage, int status)
	{
		if(textMessage == null)
		{
            SciLog.logNty("IM_FileTransferManager", "broadCastTextMessageStatusChangeEvent() failed fileMessage == null");
			return;
		}

        SciLog.logNty("IM_FileTransferManager", "broadCastTextMessageStatusChangeEvent msgId:" +
				textMessage.getKeyId() + ",msgType:" + textMessage.getType() +
                ",status:" + status);

        textMessage.setStatus(status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message", textMessage);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	/**
	 * Sends EVENT_MESSAGE_INCOMING with the status set on the message. Unlike the status-change
	 * form it has no null guard, so callers must pass a message that exists.
	 */
	private void broadcastTextMessageIncoming(Message textMessage, int status) {
        SciLog.logNty("IM_FileTransferManager", "broadcastTextMessageIncoming() status:" + status);

        textMessage.setStatus(status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", textMessage);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

    /**
     * Announces right away, with the autoaccept extra taken from the argument. Missing messages
     * and outgoing messages are skipped.
     */
    private void broadCastMessageIncomingEvent(long recordId, boolean isAutoAccept)
    {
		FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
		if(fileMessage == null)
		{
			logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + recordId);
			return;
		}
		
		if(fileMessage.isSender)
		{
			return;
		}
        
        SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING isAutoAccept:" + isAutoAccept + " recordId = " + recordId +
        		", messgeid:" + fileMessage.getKeyId() + ",msgType:" + fileMessage.getType() 
				+ ",msgDuration:" + fileMessage.getDuration());
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", fileMessage);
        intent.putExtra("autoaccept", isAutoAccept);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * haveComplete false means the call is made at arrival, true means at completion. Preview
     * records announce only at arrival. Others announce at arrival when late adding is off, and
     * only at completion when it is on. Example: no preview, late adding on, haveComplete false
     * gives no broadcast.
     */
    private void broadCastMessageIncomingEvent(long recordId, boolean haveComplete, boolean isIconMode)
	{
        logger.debug("broadCastMessageIncomingEvent  haveComplete:" + haveComplete + ", isIconMode:" + isIconMode + ",bIsaddAfterCompleted:"+bIsaddAfterCompleted );
		boolean goBroadcast = false;

		if(isIconMode)
		{
			if(!haveComplete)
			{
				goBroadcast = true;
			}
		}
		else
		{
			if(!bIsaddAfterCompleted)
			{
				if(!haveComplete)
				{
					goBroadcast = true;
				}
			}
			else
			{
				goBroadcast = haveComplete;
			}
		}

		if(!goBroadcast)
		{
			return;
		}
		
		FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
		if(fileMessage == null)
		{
			logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + recordId);
			return;
		}
		
		if(fileMessage.isSender)
		{
			return;
		}

        SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING go messgeid:" + fileMessage.getKeyId() + ",msgType:" + fileMessage.getType()
        + ",msgDuration:" + fileMessage.getDuration());
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", fileMessage);
        intent.putExtra("autoaccept", false);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Progress broadcast for file messages. Location records (rcs.im) are skipped. The message
	 * gets the current size, total size and status before EVENT_MESSAGE_PROGRESS_CHANGED is sent.
	 */
	private void broaCastMessageProcessEvent(long recordId, int totalSize, int transferredSize, int status)
	{
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		
		if (entry == null) 
		{
			logger.debug("onFileTransferAccepted Error recordId = " + recordId);
			return;
		}
		
		if(entry.getFiletype().equals("rcs.im"))
		{
			return;
		}
		
		FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
		
		if(fileMessage == null)
		{
            SciLog.logNty("IM_FileTransferManager", "broaCastMessageProcessEvent() failed to getFileMessageByRecordId = " + recordId);

			return;
		}

        SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_PROGRESS_CHANGED recordId = " + recordId + ",msgId:" +
                fileMessage.getKeyId() + ",totalSize:" + totalSize + ",transferredSize:" + transferredSize);

        fileMessage.setFileCurSize(transferredSize);
        fileMessage.setFileTotalSize(totalSize);
        fileMessage.setStatus(status);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");
        intent.putExtra("message", fileMessage);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	/**
	 * Normal progress step: it stores status 2 with the sizes, tells listeners, then broadcasts
	 * status 32.
	 */
	private void onUpdateFileTransferProgress_r(long recordId, long lTransferId, int transferredSize, int totalSize)
	{
		MessageTable.getInstance().updateFileTransferProgress(recordId, 2, transferredSize, totalSize);
		
		for (FileTransferManagerEventListener listener : mFtmListeners) 
		{
			listener.onUpdateFileTransferProgress(recordId, transferredSize, totalSize);
		}
		broaCastMessageProcessEvent(recordId, totalSize, transferredSize, 32);
	}
	
	/**
	 * Ignores progress for records already at 3, 4, 6 or 7. When the transferred size is one below
	 * the total, for example 999 of 1000, the record is stored with 10 and 128 is broadcast, with
	 * no listener call. Any other value goes through the normal step.
	 */
	@Override
	public void onUpdateFileTransferProgress(long recordId, long lTransferId, int transferredSize, int totalSize) 
	{
		logger.info("onUpdateFileTransferProgress broascast transferredSize = " + transferredSize + " totalSize = " + totalSize);
		
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		
		if (entry == null) 
		{
			logger.debug("onUpdateFileTransferProgress Error recordId = " + recordId + " transferId = " + lTransferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(lTransferId);
			if(entry == null)
			{
				logger.debug("onUpdateFileTransferProgress() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		
		logger.info("onUpdateFileTransferProgress entry.getStatus = " + entry.getStatus());
		if(4 == entry.getStatus() ||
				7 == entry.getStatus() ||
				3 == entry.getStatus() ||
				6 == entry.getStatus())
		{
			logger.debug("onUpdateFileTransferProgress() entry.getStatus == canceled or failed or completed no refresh db");
			return;
		}
		
		if (((transferredSize+1) == totalSize))
		{
			logger.info("onUpdateFileTransferProgress broascast STATUS_SEND_LAST recordId = " + recordId);
			MessageTable.getInstance().updateFileTransferProgress(recordId, 10, 
					transferredSize, totalSize);
			broaCastMessageProcessEvent(recordId, totalSize, transferredSize, 128);
		}
		else
		{
			onUpdateFileTransferProgress_r(recordId, lTransferId, transferredSize, totalSize);
		}
	}
	
	/**
	 * Runs on a new thread. For received images (type 1) without a usable preview, it builds one
	 * from the full image, stores it, and writes or updates the single-chat message row. It then
	 * posts message 2, then message 1, with arg1 1 only when a preview already existed.
	 */
	private void onImageTransferCompleted(final FileTransferEntry entry) 
	{
		new Thread() 
		{
			@Override
			public void run() 
			{
				boolean isSupIconMode = true;
				if (1 == entry.getType())
				{
					if (TextUtils.isEmpty(entry.getCompressPath()) || !SysApi.FileUtils.isFileExist(entry.getCompressPath())) 
					{
						isSupIconMode = false;
						String compress_image = SysApi.BitmapUtils.createBitMapCompressFile(mContext, entry.getFileName());
						MessageTable.getInstance().updateTransferCompressedFilename(
								entry.getRecordId(), compress_image);
					}
	
					logger.debug("onImageTransferCompleted() isSupIconMode:" + isSupIconMode +
							",entry.getCompressPath():" + entry.getCompressPath() + ",file:" + entry.getFileName());
	
					SciLog.logQoePrint("ImageShare_downloadOK");
					// True when late adding is on and no preview existed;
					// dealSingleFileTransferCompleted then adds a new message row, and otherwise
					// it updates the body of the existing row.
					dealSingleFileTransferCompleted(entry, bIsaddAfterCompleted && !isSupIconMode, "[Image]", null);
                } else {
                    SciLog.logQoePrint("ImageShare_sendOK");
                }
				mHandler.obtainMessage(2,
				        entry.getType(), 0, Long.valueOf(entry.getRecordId())).sendToTarget();
				mHandler.obtainMessage(1, isSupIconMode ? 1:0, 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
			}
		}.start();
	}
	
	/**
	 * Same flow as for images, with the preview taken from a video frame; the message-row work
	 * runs only for chat type 1.
	 */
	private void onVideoTransferCompleted(final FileTransferEntry entry) 
	{
		new Thread() 
		{
			@Override
			public void run() 
			{
				boolean isSupIconMode = true;
				if (1 == entry.getType())
				{
					if (TextUtils.isEmpty(entry.getCompressPath()) || !SysApi.FileUtils.isFileExist(entry.getCompressPath())) 
					{
						isSupIconMode = false;
						// Only element 0, the preview path, is used here; the duration the helper
						// returns is not stored.
						Object[] objectTemp = getVideoImageAndDuration(mContext, entry.getFileName());
						
						String compress_image = "";
						if(objectTemp[0] != null)
						{
							compress_image = (String) objectTemp[0];
						};
		
						MessageTable.getInstance().updateTransferCompressedFilename(entry.getRecordId(), compress_image);
					}
					if (1 == entry.getChatType()) 
					{
						dealSingleFileTransferCompleted(entry, bIsaddAfterCompleted && !isSupIconMode, "[Video]", null);
					}
				}
				mHandler.obtainMessage(2, entry.getType(), 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
				mHandler.obtainMessage(1, isSupIconMode ? 1:0, 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
			}
		}.start();
	}
	
	/**
	 * Preview mode is worked out for every record. For received ones the vCard is parsed and its
	 * text stored as content: group records update the record directly, single records go through
	 * dealSingleFileTransferCompleted. An unreadable vCard returns before any handler message, so
	 * no status or incoming event is posted.
	 */
	private void onVCardTransferCompleted(final FileTransferEntry entry) 
	{
		new Thread() 
		{
			@Override
			public void run() 
			{
				boolean isSupIconMode = false;

				isSupIconMode = !(TextUtils.isEmpty(entry.getCompressPath()) ||
						!SysApi.FileUtils.isFileExist(entry.getCompressPath()));

				if (1 == entry.getType()) 
				{
	                //对于vcard 的只处理接收的类型
					VCardEntry vCardEntry = MessageUtil.readVCard(entry.getFileName());
					LogApi.d("IM_FileTransferManager", "onVCardTransferCompleted vCardEntry:" + vCardEntry + ", chatType:" + entry.getChatType());
					if(vCardEntry == null)
					{
						return;
					}
					if (2 == entry.getChatType()) 
					{
						//层群处理
						MessageTable.getInstance().updateFileMsgIdAndFileContent(
								entry.getRecordId(), entry.getMessageID(), vCardEntry.toString(), entry.getChatType());
					}
					else
					{
						dealSingleFileTransferCompleted(entry,
								bIsaddAfterCompleted && !isSupIconMode, "[vCard]", vCardEntry.toString());
					}
				}
				
				mHandler.obtainMessage(2,
					        entry.getType(), 0, Long.valueOf(entry.getRecordId())).sendToTarget();
				mHandler.obtainMessage(1, isSupIconMode ? 1:0, 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
			}
		}.start();
	}

	//地理位置消息
	private void onLocationTransferCompleted(final FileTransferEntry entry)
	{
		// For received locations the file is read back into message, longitude, latitude and
		// accuracy, turned into JSON and stored. Group records update both the record and the
		// group message body; single records always get a message row now. arg2 5 routes the
		// broadcast to the text-message path, and arg1 1 keeps the completion announcement silent.
		new Thread()
		{
			@Override
			public void run()
			{
				if (1 == entry.getType())
				{
					String[] stringMsg = new String[1];
					String[] stringLongitude = new String[1];
					String[] stringLatitude = new String[1];
					String[] stringAccuracy = new String[1];
					LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted FileName:" + entry.getFileName());
					SciShare.readRcsLocFile(stringMsg, stringLongitude, stringLatitude, stringAccuracy, entry.getFileName());
					LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted longitude:" + stringLongitude[0]);
					String jsbody = Conversation.getTextLocationJson(stringMsg[0], stringLongitude[0], stringLatitude[0], stringAccuracy[0]);
					LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + jsbody);
					// Without JSON, the method returns before posting anything, so no status or
					// incoming event reaches the handler.
					if(jsbody == null)
					{
						return;
					}
					if (2 == entry.getChatType())
					{
						//层群处理
						MessageTable.getInstance().updateFileMsgIdAndFileContent(
								entry.getRecordId(), entry.getMessageID(), jsbody, entry.getChatType());

						boolean bResult = MessageTable.getInstance().updateGroupMessageBodyWithLocationInfo(entry.getMessageID(), jsbody);
						LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + jsbody + ", result:" + bResult);

					}
					else
					{
						dealSingleFileTransferCompleted(entry, true, "[Location]", jsbody);
					}
				}

				mHandler.obtainMessage(2, entry.getType(), 5,
						Long.valueOf(entry.getRecordId())).sendToTarget();
				mHandler.obtainMessage(1, 1, 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
			}
		}.start();
	}

	/**
	 * Only single-chat records (chat type 1) are touched. With isNeedAddToSms a new incoming
	 * message row is built from the record's stored fields, linked with fileContent, and given the
	 * SIP instance id saved at arrival. Otherwise the existing body is overwritten and content is
	 * saved only when it is non-empty.
	 */
	private void dealSingleFileTransferCompleted( FileTransferEntry entry, boolean isNeedAddToSms, String smsMsg, String fileContent)
	{
        String body = null;
        if (entry.getFiletype().equals("rcs.im")) {
            body = fileContent;
        } else {
            body = smsMsg + " file:/" + entry.getFileName();
        }

        if (1 == entry.getChatType())
		{
			LogApi.d("IM_FileTransferManager", "dealSingleFileTransferCompleted isNeedAddToSms:" + isNeedAddToSms + ", file:" + entry.getFileName());
			if(isNeedAddToSms)
			{
				MessagingApi.isNeedBroadCastDBChanged = false;
				long message_id = MessageTable.getInstance().addIncomingFileTransferAttachedTextMessage(
						entry.getThreadId(), entry.getPeerUri(), body,
						entry.getFiletype(),
						entry.getGlobalMsgId(),
						entry.getGlobalDate(),
						entry.getContributionId(),
						entry.getReplyToContId(),
						entry.getReplyTo(),
						entry.getNeedDisplay(),
						entry.getServiceKind());
				
				MessageTable.getInstance().updateFileMsgIdAndFileContent(entry.getRecordId(), message_id,
						fileContent, 1);
                // remove both reads and clears the instance id, so it is applied at most once for
                // each global message id.
                String instanceId = mFileInstancIdeMap.remove(entry.getGlobalMsgId());
                if (!TextUtils.isEmpty(instanceId)) {
                    MessageTable.getInstance().saveInstanceIdByMsgId(message_id, instanceId);
                }
				MessagingApi.isNeedBroadCastDBChanged = true;
				MessagingApi.broadcastDbChanged();
			}
			else
			{
				MessageTable.getInstance().updateSmsBody(entry.getMessageID(), body);
				long message_id = entry.getMessageID();
				
				if(!TextUtils.isEmpty(fileContent))
				{
					MessageTable.getInstance().updateFileMsgIdAndFileContent(
							entry.getRecordId(), message_id, fileContent, 1);
				}
			}
		}
	}

    /**
     * Broadcasts a completed location transfer as a text message event.
     */
	private void brocastLocationFileTrf(long recordId, int type) {
		FileTransferEntry entry = MessageTable.getInstance().
				getFileTransferEntryByRecordId(recordId);
		// The record is read without a null check, so it has to exist when the handler message
		// arrives.
		int chattype = entry.getChatType();
		Message messageText = MessageTable.getInstance().
				getFileMessageToTextMessageByRecordId(recordId);
		logger.debug("onFileTransferCompleted() type:" + (messageText instanceof TextMessage) + ", chattype = " + chattype
				 + ", type = " + type);
		// type is the record's type from arg1. Received single and group locations are announced
		// as incoming text with status 4, sent ones get status 16, and mass records (chat type 3)
		// always get 16.
		if (chattype == 1) {
			if (1 == type) {
				broadcastTextMessageIncoming((TextMessage) messageText, 4);
			}  else {
				broadCastTextMessageStatusChangeEvent(messageText, 16);
			}
		}
		if ( chattype == 3) {
			broadCastTextMessageStatusChangeEvent(messageText, 16);
		}
		if ( chattype == 2) {
			if (1 == type) {
				broadcastTextMessageIncoming((TextMessage) messageText, 4);
			} else {
				broadCastTextMessageStatusChangeEvent(messageText, 16);
			}
		}
	}
    /**
     * Handles a completed file transfer:
     * updates the file message status and broadcasts the change.
     */
	private void onFileTransferCompleted_r(long recordId, long transferId) {

		// Status 3 is written before the lookup, so the update is tried even when the record
		// cannot then be found.
		boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 3);

		final FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
				recordId);
		if (entry == null) {
			logger.debug("onFileTransferCompleted Error recordId = " + recordId + " transferId = "
					+ transferId);
			return;
		}
		/* Remove the completed file transfer from the resend list */
		if (mResendManager != null && !bFtIsSupportUndelivered) {
			ResendManager.removeFromResendList(entry.getGlobalTransId());
		}
		final String fullFilename = entry.getFileName();
		final String filetype = entry.getFiletype();
		if (logger.isActivated()) {
			logger.debug("onFileTransferCompleted fullFilename = " + fullFilename + " filetype = " + filetype);
		}
		updateMessageStatus(entry, 3);
		// Analysis runs for every type except location records.
		if (!filetype.equals("rcs.im")) {
			/** update file transfer record for analysis **/
			MessagingApi.ananlysis(recordId, false);
		}
		// Each type-specific handler does its work on its own thread and posts message 2, then
		// message 1, to the handler.
		if ("rcs.image".equals(filetype)) {
			onImageTransferCompleted(entry);
		} else if ("rcs.video".equals(filetype)) {
			onVideoTransferCompleted(entry);
		} else if ("rcs.vcard".equals(filetype)) {
			onVCardTransferCompleted(entry);
		} else if ("rcs.im".equals(filetype)) {
			onLocationTransferCompleted(entry);

		} else if ("rcs.ptt".equals(filetype)) {
			// Voice: a received single message gets its row now when late adding is on. Message 1
			// is then posted with arg1 0, so the announcement at completion follows the
			// late-adding rule.
			new Thread() {
				@Override
				public void run() {
					if (1 == entry.getChatType()) {
						if (1 == entry.getType()) {
							//add into the SMS DB
							dealSingleFileTransferCompleted(entry, bIsaddAfterCompleted, "[Voice message]", null);

						}
					}
					mHandler.obtainMessage(2, entry.getType(),
							0, Long.valueOf(recordId)).sendToTarget();
					mHandler.obtainMessage(1, 0, 0,
							Long.valueOf(recordId)).sendToTarget();
				}
			}.start();

		} else {
			// Generic files: a new row is added only when late adding and auto-accept are both on
			// and no preview exists; otherwise the existing row's body is updated.
			new Thread() {
				@Override
				public void run() {
					boolean isSupIconMode = false;
					if (!TextUtils.isEmpty(entry.getCompressPath())
						&& SysApi.FileUtils.isFileExist(entry.getCompressPath())) {
							isSupIconMode = true;
					}

					boolean isNeedAddSmsDB = false;
					if (bIsaddAfterCompleted && mFileAutoAccept && !isSupIconMode) {
						isNeedAddSmsDB = true;
					}
					//add into the SMS DB
					if (1 == entry.getChatType()) {
						if (1 == entry.getType()) {
							dealSingleFileTransferCompleted(entry, isNeedAddSmsDB, "[File]", null);

						}
					}
					logger.debug("onFileTransferCompleted() isNeedAddSmsDB = " + isNeedAddSmsDB);

					mHandler.obtainMessage(2, entry.getType(),
							0, Long.valueOf(recordId)).sendToTarget();
					// Message 1 is posted only when a row was added here; otherwise no incoming
					// announcement is sent at completion.
					if (isNeedAddSmsDB) {
						mHandler.obtainMessage(1, 0, 0,
								Long.valueOf(recordId)).sendToTarget();
					}
				}
			}.start();
		}

		if (logger.isActivated()) {
			logger.debug("onFileTransferCompleted() type:" + entry.getType() + ",recordId:" + recordId
					+ ",transferId:" + transferId + ", result:" + result);
		}
	}

	@Override
	public void onFileTransferCompleted(long recordId, long transferId) {
		onFileTransferCompleted_r(recordId, transferId);
	}

	/**
	 * Falls back to a lookup by transfer id, then uses the found record's id for everything below.
	 * It removes the transfer from the resend list, stores 5, updates the message, tells
	 * listeners, and broadcasts 64 as a text or file message.
	 */
	@Override
	public void onFileTransferRejected(long recordId, long transferId) {

		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		if (entry == null) {
			logger.debug("onFileTransferRejected Error recordId = " + recordId + " transferId = "
					+ transferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
			if (entry == null) {
				logger.debug("onFileTransferRejected() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		if (mResendManager != null) {
			ResendManager.removeFromResendList(entry.getGlobalTransId());
		}

		long dbRecordId = entry.getRecordId();

		boolean result = MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 5);

		updateMessageStatus(entry, 5);

		entry.setStatus(5);
		for (FileTransferManagerEventListener listener: mFtmListeners) {
			listener.onFileTransferRejected(dbRecordId);
		}

		if (logger.isActivated()) {
			logger.debug("onFileTransferRejected Update file transfer status to REJECTED: _id="
					+ dbRecordId + ", transferId=" + transferId + ", result=" + result);
		}

        if (entry.getFiletype().equals("rcs.im")) {
				Message messageText = MessageTable.getInstance().
						getFileMessageToTextMessageByRecordId(dbRecordId);
				broadCastTextMessageStatusChangeEvent(messageText, 64);

			} else {
			FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(dbRecordId);

            broadCastMessageStatusChangeEvent(message, 64);
		}
	}

	/**
	 * Failure with retry. A record already at 3 is ignored. A sent record (type 2) whose group
	 * still waits for creation, or whose retry ResendManager.retrySend accepts, goes back to 0
	 * with no broadcast. Otherwise it becomes 7, listeners are told, the state code is kept on the
	 * broadcast message, and the failed-option intent is sent.
	 */
	@Override
	public void onFileTransferFailed(long recordId, long transferId, long stateCode) {
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		if (entry == null) {
			logger.debug("onFileTransferFailed() getFileTransferEntryByRecordId Error recordId = " + recordId + " transferId = "
					+ transferId + " stateCode = " + stateCode);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
			if (entry == null) {
				logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		// Remove from the resend list only when undelivered is supported and auto resend is off
		if (bFtIsSupportUndelivered && !ResendManager.getSupAutoResend() && mResendManager != null) {
			ResendManager.removeFromResendList(entry.getGlobalTransId());
		}
		logger.debug("sa_ShareSendFailed:globalmsgId = " +
				entry.getGlobalMsgId() + " globalTranfId = " +
				entry.getGlobalTransId() + " filename = " +
				entry.getFileName());
		if (entry.getStatus() == 3) {
			logger.debug("onFileTransferFailed() already completed recordId = " + recordId + " transferId = "
					+ transferId);
			return;
		}
		logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId ok");
		long dbRecordId = entry.getRecordId();
		boolean bNeedCreate = false;
		boolean bNeedSend = false;
		if(2 == entry.getChatType() || 3 == entry.getChatType() ) {
			ChatGroupEntry groupEntry = ResendManager.getGroupWaitCreateMap().get(entry.getThreadId());
			if (groupEntry != null) {
				bNeedCreate = true;
			}
			bNeedSend = ResendManager.retrySend(entry.getGlobalTransId(), entry.getType(),entry.getChatType());
		}
		if(1 == entry.getChatType()) {
			bNeedSend = ResendManager.retrySend(entry.getGlobalTransId(), entry.getType(),entry.getChatType());
		}
		logger.debug("onFileTransferFailed: threadId  " + entry.getThreadId()
					+ " bNeedCreate = " + bNeedCreate + " bNeedSend = "
					+ bNeedSend);
		if ((entry.getType() == 2) && (bNeedCreate || bNeedSend)) {
			MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 0);
		} else {
			boolean result = MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 7);
			final String fullFilename = entry.getFileName();
			final String filetype = entry.getFiletype();
			if (logger.isActivated()) {
				logger.debug(" onFileTransferFailed fullFilename = " + fullFilename + " filetype = " + filetype);
			}
			entry.setStatus(7);
			updateMessageStatus(entry, 7);

			for (FileTransferManagerEventListener listener : mFtmListeners) {
				listener.onFileTransferFailed(dbRecordId);
			}
			// Keep the state code as the cause of the failure
			entry.setStateCode(stateCode);
			int broadCastStatus = broadCastMessageStatusAsFail(entry);
			if (!filetype.equals("rcs.im")) {
				MessagingApi.ananlysis(dbRecordId, false);
			}

			if (logger.isActivated()) {
				logger.debug("onFileTransferFailed() Update file transfer status to FAILED: _id="
						+ dbRecordId + ", transferId=" + transferId + ", result=" + result+",broadCastStatus:"+broadCastStatus);
			}
		}
	}

	/**
	 * Sets 4, always removes the transfer from the resend list when a manager is attached, updates
	 * the message, tells listeners and broadcasts it as failed. Analysis gets true here, where
	 * completion and failure pass false.
	 */
	@Override
	public void onFileTransferCanceled(long recordId, long transferId) {

		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		if (entry == null) {
			logger.debug("onFileTransferCanceled Error recordId = " + recordId + " transferId = "
					+ transferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
			if (entry == null) {
				logger.debug("onFileTransferCanceled() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		long dbRecordId = entry.getRecordId();
		boolean result = MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 4);

		String fileType = entry.getFiletype();

		/* Remove the canceled file transfer from the resend list */
		if (mResendManager != null) {
			ResendManager.removeFromResendList(entry.getGlobalTransId());
		}

		updateMessageStatus(entry, 4);
		entry.setStatus(4);
		for (FileTransferManagerEventListener listener: mFtmListeners) {
			listener.onFileTransferCanceled(dbRecordId);
		}
		//broadcast the failure status
		int broadCastStatus = broadCastMessageStatusAsFail(entry);
		if (!fileType.equals("rcs.im")) {
			/**update file transfer record for analysis**/
			MessagingApi.ananlysis(dbRecordId, true);
		}
		if (logger.isActivated()) {
			logger.debug("onFileTransferCanceled() Update file transfer status to CANCELED: _id="
					+ dbRecordId + ", transferId=" + transferId + ", result=" + result+",broadCastStatus:"+broadCastStatus);
		}
	}
	/**
	 * Broadcasts status 64 as a text or file message, then always sends the failed-option intent
	 * carrying the peer URI. The returned 64 is used only for logging.
	 */
	private int broadCastMessageStatusAsFail(final FileTransferEntry entry){
		int broadCastStatus = 64;
		long recordId = entry.getRecordId();
		String fileType = entry.getFiletype();
		long stateCode = entry.getStateCode();
		if (fileType.equals("rcs.im")) {
			Message messageText = MessageTable.getInstance().
					getFileMessageToTextMessageByRecordId(recordId);
			broadCastTextMessageStatusChangeEvent(messageText, broadCastStatus);
		} else {
			// getFileMessageByFileEntry may return null when neither the record id nor the
			// transfer id finds a message, so the state code is set only on a found message.
			FileMessage message = getFileMessageByFileEntry(entry);
			if (message != null) {
				message.setStateCode(stateCode);
			}
			broadCastMessageStatusChangeEvent(message, broadCastStatus);

		}
		LogApi.d("IM_FileTransferManager", "broadCastMessageStatusAsFail peerUri = " + entry.getPeerUri());
		final Intent intent = new Intent("com.huawei.rcs.MESSAGE_FAILED_OPTION");
		intent.putExtra("com.huawei.rcs.MESSAGE_FAILED_PEERURI",
			entry.getPeerUri());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		return broadCastStatus;
	}

	/**
	 * Looks up the message by record id, then by transfer id; returns null when the entry is null
	 * or neither lookup finds a message.
	 */
	private FileMessage getFileMessageByFileEntry(final FileTransferEntry entry){
		FileMessage message = null;

		if (null == entry) {
			logger.error("getFileMessageByFileEntry() null == entry Error ");
			return null;
		}

		message =MessageTable.getInstance().
				getFileMessageByRecordId(entry.getRecordId());
		if (null == message) {
			logger.error("getFileMessageByFileEntry null == message recordId = " + entry.getRecordId()
					+ " transferId = " + entry.getTransferId());
			message = MessageTable.getInstance().
					getFileMessageByTransferId(entry.getTransferId());
			if (message == null) {
				logger.error("getFileMessageByFileEntry() getFileMessageByTransferId Error ");
				return null;
			}
		} else {
			logger.info("getFileMessageByFileEntry()  ok message keyId = " + message.getKeyId()
					+ " status = " + message.getStatus() );
		}
		return message;
	}

	/**
	 * Like the failure path, but only single and group chats try a retry, not mass. When a retry
	 * for a sent record is pending, the record status is left as it is. Otherwise it is set to 6,
	 * listeners are told, and failure is broadcast.
	 */
	@Override
	public void onFileTransferTerminated(long recordId, long transferId) {
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		if (entry == null) {
			logger.debug("onFileTransferTerminated Error recordId = " + recordId + " transferId = "
					+ transferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
			if (entry == null) {
				logger.debug("onFileTransferTerminated() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		long dbRecordId = entry.getRecordId();
		boolean bNeedCreate = false;
		boolean bNeedSend = false;
		if(2 == entry.getChatType()) {
			ChatGroupEntry groupEntry = ResendManager.getGroupWaitCreateMap().get(entry.getThreadId());
			if (groupEntry != null) {
				bNeedCreate = true;
			}
			bNeedSend = ResendManager.retrySend(entry.getGlobalTransId(), entry.getType(),entry.getChatType());
		}
		if(1 == entry.getChatType()) {
		    bNeedSend = ResendManager.retrySend(entry.getGlobalTransId(), entry.getType(),entry.getChatType());
        }
		logger.debug("onFileTransferFailed: threadId  " + entry.getThreadId()
				+ " bNeedCreate = " + bNeedCreate + " bNeedSend = "
				+ bNeedSend);
		if ((entry.getType() == 2) && (bNeedCreate || bNeedSend)) {
			// A resend is pending: the status is left unchanged
		} else {
		boolean result = MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 6);

		updateMessageStatus(entry, 6);

		entry.setStatus(6);
		for (FileTransferManagerEventListener listener : mFtmListeners) {
			listener.onFileTransferTerminated(dbRecordId);
		}
		int broadCastStatus = broadCastMessageStatusAsFail(entry);
		if (logger.isActivated()) {
			logger.debug("onFileTransferTerminated() Update file transfer status to CANCELED: recordId="
					+ dbRecordId + ", transferId=" + transferId + ", result=" + result+",broadCastStatus:"+broadCastStatus);
		}
		}
	}

	/**
	 * Stores the engine transfer id on the record; the cancel and reject methods read it back
	 * through queryFileTransferId.
	 */
	@Override
	public boolean saveFileTransferId(long recordId, long transferId) {
		boolean result = MessageTable.getInstance().saveFileTransferId(recordId, transferId);
		if (logger.isActivated()) {
			logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + transferId
					+ ", result=" + result);
		}
		return result;
	}

	/**
	 * Writes only the global_trans_id column through the context's content resolver, so setContext
	 * must have run; returns true when at least one row changed.
	 */
	@Override
	public boolean saveFileGlobalTransferId(long recordId, String globaltransferId) {
		FileTransferEntry fileTransferEntry = new FileTransferEntry();
		fileTransferEntry.setRecordId(recordId);
		fileTransferEntry.setGlobalTransId(globaltransferId);

		int result = FileTransferTable.updateFileTransfer(mContext.getContentResolver(), fileTransferEntry,
				new String[]{"global_trans_id"});
		if (logger.isActivated()) {
			logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + globaltransferId
					+ ", result=" + result);
		}
		return result > 0;
	}

	/**
	 * Queries the file transfer record ID from the database.
	 */
	@Override
	public long queryFileTransferRecordId(long transferId) {
		long result = MessageTable.getInstance().queryFileTransferRecordId(transferId);
		if (logger.isActivated()) {
			logger.debug("queryFileTransferRecordId: transferId=" + transferId + ", return:recordId="
					+ result);
		}
		return result;
	}

	/**
	 * Queries the file transfer status from the database.
	 */
	@Override
	public long queryFileStatus(String pcGlobalTransId) {
		long result = MessageTable.getInstance().queryFileTransferStatus(pcGlobalTransId);
		if (logger.isActivated()) {
			logger.debug("queryFileStatus: transferId=" + pcGlobalTransId + ", return:status="
					+ result);
		}
		return result;
	}

	/**
	 * Queries the message ID by the global transfer ID.
	 */
	@Override
	public long queryFileMsgId(String pcGlobalTransId) {
		// Returns whatever MessageTable.queryFileTransferRecordId gives for this global transfer
		// id.
		long msgId = MessageTable
				.getInstance().queryFileTransferRecordId(pcGlobalTransId);
		if (logger.isActivated()) {
			logger.debug("queryFileMsgId: pcGlobalTransId=" + pcGlobalTransId + ", return:" +
					" msgId = " + msgId);
		}
		return msgId;
	}

/**
 * Saves the global message ID, which differs from the global transfer ID.
 **/
	@Override
	public long saveGlobalMsgId(long recordId, String pcGlobalMsgId) {
		// Returns 0 without writing when the record is missing; otherwise it returns
		// MessageTable's count, passing along the record's chat type and message id.
		long conut = 0;
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
				recordId);
		if (entry == null) {
			logger.debug("saveGlobalMsgId Error recordId = " + recordId + " pcGlobalMsgId = "
					+ pcGlobalMsgId);
			return conut;
		}

		conut = MessageTable.getInstance().
			saveFileGlobalMsgId(recordId, pcGlobalMsgId,
					entry.getChatType(), entry.getMessageID());
		if (logger.isActivated()) {
			logger.debug("saveGlobalMsgId: pcGlobalMsgId = " + pcGlobalMsgId + " recordId = "
					+ recordId + " conut = " + conut);
		}
		return conut;
	}



	/**
	 * Turns a record status into the owning message's status by chat type and direction. In group
	 * and mass chats, 0 to 2 keep sent messages sending, 3 marks sent 1 or received 6, and 4 to 7
	 * fail sent messages or mark received 4. Single chats act the same way, plus 11 for
	 * undelivered sent messages. Returns false only for a null entry or message id -1.
	 */
	private boolean updateMessageStatus(FileTransferEntry entry, int status) {

		boolean bUpdated = false;
		if (entry == null) {
			return bUpdated;
		}
		long msgId = entry.getMessageID();
		if (-1 == msgId) {
			return bUpdated;
		}
		logger.debug("markFileTransferStatus msgId = " + msgId + " status = " + status
				+ " chatType = " + entry.getChatType() + " type = " + entry.getType());
		if (2 == entry.getChatType() || 3 == entry.getChatType()) {

			switch (status) {
			case 0:
			case 1:
			case 2:
				if (2 == entry.getType()) {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 0);
				}
				break;
			case 3:
				if (2 == entry.getType()) {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 1);
				} else {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 6);
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				if (2 == entry.getType()) {
					MessageTable.getInstance()
							.markSendingGroupMessageStatusAsFailed(msgId);
				} else {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 4);
				}
				break;
			default:
				break;
			}
		} else if (1 == entry.getChatType()) {
			switch (status) {
			case 0:
			case 1:
			case 2:
				if (2 == entry.getType()) {
					MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
				}
				break;
			case 3:
				if (2 == entry.getType()) {
					MessageTable.markOutgoingTextMessageStatusAsSent(msgId);
				} else {
					MessageTable.markTextMessageStatus(msgId, 6);
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				if (2 == entry.getType()) {
					MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msgId);
				} else {
					MessageTable.markTextMessageStatus(msgId, 64);
				}
				break;
			case 11:
				if (2 == entry.getType()) {
					MessageTable.markOutgoingTextMessageStatusAsUndelivered(msgId);
				}
				break;
			default:
				break;
			}
		}
		bUpdated = true;
		return bUpdated;
	}

	public void registerActiveGroup(final String groupName) {
		mActiveGroupName = groupName;
	}

	/**
	 * Clears the active group whatever name is passed in.
	 */
	public void removeActiveGroup(String groupName) {
		mActiveGroupName = null;
	}

	private boolean isActiveGroup(final String groupName) {
		boolean bActive = false;
		if (mActiveGroupName != null) {
			bActive = mActiveGroupName.equals(groupName);
		}
		return bActive;
	}

    // Group File Trans
    private boolean addGroupPartpLstMember(ChatGroupEntry groupEntry, long dwPartpLstId, boolean bWithInvite )
    {
        // Reads the engine participant list, adds every member except the owner to the thread, and
        // writes one system message listing them comma-separated, for example "1001,1002".
        // bWithInvite chooses an invite message; otherwise a member-enter message is written.
        // Returns false only when the list size is 0 or less.
        boolean ret = false;
        //check if can get partplst
        int nPartcipantNumber = SciPartp.lstGetSize(dwPartpLstId);
        if( nPartcipantNumber <= 0 )
        {
            return ret;
        }

        long threadId = groupEntry.getThreadId();
        String groupName = groupEntry.getName();
        boolean bIsRead = isActiveGroup(groupName);
        String ownAddress = groupEntry.getOwnerAddr();

        if (ownAddress == null) ownAddress = "";
        String enterContact = "";

        String[] partp = new String[4];
        for (int i = 0; i < nPartcipantNumber; i ++)
        {
            // Each entry fills a 4-element array: element 1 is the URI and element 3 the role
            // number. Integer.parseInt throws on a role that is not numeric.
            SciPartp.lstGetPartp( dwPartpLstId, i, partp );

            String targetContact = SciCfg.getUriUserPart(partp[1]);
            int partpRole = ChatMemberTable.convertMTCPartpRoleToSAPartpRole( Integer.parseInt(partp[3]));

            if (SysApi.PhoneUtils.compareUri(ownAddress, targetContact))
                continue;

            if ("".equals(enterContact)) {
                enterContact = targetContact;
            }
            else {
                enterContact += "," + targetContact;
            }

            MessageTable.getInstance().addGroupChatMember(threadId, null, targetContact, 1, partpRole);
        }

        // With no member left after skipping the owner, an invite message with empty text is still
        // added when inviting; without an invite nothing is written.
        if ("".equals(enterContact))
        { // No Contact
            if (bWithInvite) {
                MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, enterContact, bIsRead);
            }

            logger.debug("addGroupPartpLstMember groupname" + groupName + " no member");
        }
        else
        { // Add Enter
            if (bWithInvite) {
                MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, enterContact, bIsRead);
            }
            else {
                MessageTable.getInstance().addMemberEnterTextGroupMessage(threadId, enterContact, bIsRead);
            }
            logger.debug("addGroupPartpLstMember groupname" + groupName + " enter member:" + enterContact);
        }
        ret = true;
        return ret;
    }

    private ChatGroupEntry getGlobalGroupEntry(String pcGlobalGrpId, String pcChatUri, String pcSubject, long dwPartpLstId, String pcConversationId)
    {
        // Finds the group by global id, then by conversation id; an empty global id returns null.
        // An existing group takes the incoming subject only when it has no server subject yet.
        // Otherwise a new incoming group is created with a generated name and contribution id, and
        // a conversation id if none was given. Its members come from the participant list.
        ChatGroupEntry groupEntry = null;

        if( pcGlobalGrpId == null || "".equals(pcGlobalGrpId) )
        {
            logger.debug("getGlobalGroupEntry:Error pcGlobalGrpId = " + pcGlobalGrpId);
            return groupEntry;
        }

        groupEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);

        if (groupEntry == null) {
            groupEntry = MessageTable.getInstance().getChatGroupEntryConversationId(pcConversationId);
        }

        if( groupEntry != null  )
        {
            logger.debug("getGlobalGroupEntry:pcGlobalGrpId = "+pcGlobalGrpId+" ThreadId()=" + groupEntry.getThreadId() +
                         " groupName=" + groupEntry.getName()+" chatUri=" + groupEntry.getChatUri() );
            String groupSubject = MessageTable.getInstance().getServerSubjectByThreadId(groupEntry.getThreadId());
            if( groupSubject == null )
            {
                MessageTable.getInstance().updateServerGroupSubject( groupEntry.getThreadId(), pcSubject );
            }
        }
        else
        {//create a new entry
            logger.debug("getGlobalGroupEntry new entry:pcGlobalGrpId = "+pcGlobalGrpId+" pcChatUri="+pcChatUri+" dwPartpLstId=" + dwPartpLstId);
            String groupName = MessageTable.getInstance().generateGroupName();
            String contributionID = SciIm.imGenerateGlobalGrpId();
            if (TextUtils.isEmpty(pcConversationId)){
                pcConversationId = SciIm.imGenerateGlobalGrpId();
            }

            long groupID = MessageTable.getInstance().addIncomingChatGroupEntry(0L, 0L, groupName, pcGlobalGrpId, pcChatUri, pcSubject,
                                                                            System.currentTimeMillis(), pcConversationId, contributionID, null);

            long threadID = groupID;
            // The thread id is set equal to the new row id so that lookups by thread find the
            // group; if that update fails, null is returned.
            boolean bret = MessageTable.getInstance().resetGroupThreadId( groupID, threadID );
            if( !bret )
            {
                logger.debug("getGlobalGroupEntry fail to set threadid:"+threadID);
                return groupEntry;
            }


            groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId( threadID );
            if( groupEntry == null )
            {
                logger.debug("getGlobalGroupEntry: canot get entry");
                return groupEntry;
            }

            if( 0 < dwPartpLstId )
            {
                bret = addGroupPartpLstMember( groupEntry, dwPartpLstId, true );
                if( !bret )
                {
                    //add default message
                    MessageTable.getInstance().addGroupInviteTextGroupMessage(threadID, "", false);
                }
            }
            else
            {
                //add default message
                MessageTable.getInstance().addGroupInviteTextGroupMessage(threadID, "", false);
            }
        }

        return groupEntry;
    }

    @Override
    public void onReceiveGroupFileTransfer(long transferId, String pcGlobalGrpId, String pcChatUri,
            String pcSubject, String pcPeerDispName, String pcPeerNum, String pcFileName, long dwFileSize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId, long dwPartpLstId, String iconDownloadUrl, String ulFileDownloadUrl,
            long dwFileValidity, int transferType, String conversationId, String contributionId, String replyToContId, String replyTo, long duration)
    {
        // Group file arrival. After checkFileState and group lookup, .vcf names become vCards with
        // message type 107 and SCI type 2, unless analysis is off; other files use 101 and 3.
        // After storing, a change in the sender's nickname is passed to listeners. vCards follow
        // the preview rule for the incoming broadcast.
        logger.debug("onReceiveGroupFileTransfer:transferId = "+transferId+" pcGlobalGrpId=" + pcGlobalGrpId
                +",fileName:"+pcFileName+",convId = "+conversationId+",contId = "+contributionId);
        // The size is narrowed to int for checkFileState; values above Integer.MAX_VALUE wrap to
        // negative numbers.
        int transfersize = (int)dwFileSize;
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(pcGlobalTransId)) {
            entry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }
        boolean isFileOK = checkFileState(entry, transferId, transfersize, pcGlobalTransId, iconDownloadUrl);
        if (!isFileOK) {
            return;
        }

        ChatGroupEntry groupEntry = getGlobalGroupEntry(  pcGlobalGrpId,   pcChatUri,   pcSubject, dwPartpLstId, conversationId);
        if( groupEntry == null )
        {
          return;
        }
        String filetype = "rcs.file";
        int msgType = 101;
        String smsText = "[File]";
        int fileShareType = 3;


        boolean isVcard =  checkIsVcard(pcFileName);

        if (bIsVcardNotToAnalysis){
            isVcard = false;
            LogApi.i("IM_FileTransferManager", "onReceiveGroupFileTransfer Vcard is not to analyze:"+isVcard );
        }

        LogApi.d("IM_FileTransferManager", "onReceiveGroupFileTransfer isVcard:"+isVcard );
        if(isVcard) {
            filetype = "rcs.vcard";
            smsText = "[vCard]";
            msgType = 107;
            fileShareType = 2;
        }


        boolean isIconMode = true;
        if(TextUtils.isEmpty(iconDownloadUrl) == true) {
            isIconMode = false;
            iconDownloadUrl = "";
        }

        long recordId = -1L;

        recordId = addIncomingGroupFileToDB( entry,  transferId,  pcPeerNum,  pcFileName,  dwFileSize,  pcGlobalMsgId,
                pcGlobalMsgTime,  pcGlobalTransId,  iconDownloadUrl,  groupEntry,
                isIconMode, filetype,  msgType, fileShareType,  smsText, (int)duration,
                ulFileDownloadUrl,  dwFileValidity,transferType, contributionId, replyToContId, null);


        long threadId = groupEntry.getThreadId();

        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);

        if (!TextUtils.isEmpty(pcPeerDispName) && !TextUtils.isEmpty(pcPeerNum)) {
            // Update the sender's nickname in the group member list.
            List<PeerInfo> partpDispChgList = MessageTable.getInstance().updateSingleGroupMemberNickName(threadId, pcPeerNum, pcPeerDispName);
            if (partpDispChgList != null) {
                // Notify listeners of the nickname change
                Iterator<FileTransferManagerEventListener> itor = mFtmListeners.iterator();
                while (itor.hasNext()) {
                    itor.next().onFileChatGroupPartpInfoChange(groupEntry.getName(), 2, partpDispChgList);
                }
            }
        }
        // Plain files are announced as if previewed, so their incoming event goes out now whatever
        // the late-adding setting.
        if(isVcard) {
             broadCastMessageIncomingEvent(recordId, false, isIconMode);
        } else {
           broadCastMessageIncomingEvent(recordId, false, true);
        }
    }

    @Override
    public void onReceiveGroupLocationTransfer(long transferId, String pcGlobalGrpId, String pcChatUri,
        String pcSubject, String pcPeerDispName, String pcPeerNum, String pcLocationFileName, long dwFileSize, String pcGlobalMsgId,
        String pcGlobalMsgTime, String pcGlobalTransId, long dwPartpLstId, String ulFileDownloadUrl,
        long dwFileValidity, int transferType, String conversationId, String contributionId, String replyToContId, String replyTo)
    {
        // Stores a group location with message type 1, which addIncomingGroupFileToDB treats as
        // location (service kind 6) and always offers to listeners. No incoming event is broadcast
        // here, and no preview is checked.
        logger.debug("onReceiveGroupLocationTransfer() transferId:" + transferId+",pcGlobalGrpId:"
              + pcGlobalGrpId + ",filename:" + pcLocationFileName + ",pcSubject:" + pcSubject + ",globalTransId:" + pcGlobalTransId
              +",convId = "+conversationId+",contId = "+contributionId);
        FileTransferEntry entry = null;
        int transfersize = (int)dwFileSize;
        String content = null;
        if (!TextUtils.isEmpty(pcGlobalTransId)) {
            entry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }
        boolean isFileOK = checkFileState(entry, transferId, transfersize, pcGlobalTransId, content);
        if (!isFileOK) {
            return;
        }

        ChatGroupEntry groupEntry = getGlobalGroupEntry(  pcGlobalGrpId,   pcChatUri,   pcSubject, dwPartpLstId, conversationId);

        if( groupEntry == null )
        {
            return;
        }

        String filetype = "rcs.im";

        addIncomingGroupFileToDB(entry, transferId, pcPeerNum, pcLocationFileName, dwFileSize, pcGlobalMsgId,
                pcGlobalMsgTime, pcGlobalTransId, null, groupEntry,
                false, filetype, 1, 5, "[Location]", 0,
                ulFileDownloadUrl, dwFileValidity,transferType, contributionId, replyToContId, null);


        long threadId = groupEntry.getThreadId();

        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);


    }

    @Override
    public void onReceiveGroupPttTransfer(long transferId, String pcGlobalGrpId, String pcChatUri,
            String pcSubject, String pcPeerDispName, String pcPeerNum, String pcPttFileName, long dwPttFileSize, long dwTimeLen,
            String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId, long dwPartpLstId,
            String ulFileDownloadUrl, long dwFileValidity, int transferType, String conversationId, String contributionId, String replyToContId, String replyTo)
    {
        // Group voice message: message type 105, file type 1, no preview. It is announced at
        // arrival only when late adding is off.
        logger.debug("onReceiveGroupPttTransfer:transferId = "+transferId+" pcGlobalGrpId = " + pcGlobalGrpId
                +",convId = "+conversationId+",contId = "+contributionId);

        int transfersize = (int)dwPttFileSize;
        String content = null;
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(pcGlobalTransId)) {
            entry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }
        boolean isFileOK = checkFileState(entry, transferId, transfersize, pcGlobalTransId, content);
        if (!isFileOK) {
            return;
        }

        ChatGroupEntry groupEntry = getGlobalGroupEntry(  pcGlobalGrpId,   pcChatUri,   pcSubject, dwPartpLstId, conversationId);
        if( groupEntry == null )
            return;

        String filetype = "rcs.ptt";
        String smsText = "[Voice message]";

        long recordId = -1L;

        recordId = addIncomingGroupFileToDB( entry,  transferId,  pcPeerNum,  pcPttFileName,  dwPttFileSize,  pcGlobalMsgId,
                pcGlobalMsgTime,  pcGlobalTransId, null,  groupEntry,
                false, filetype,  105, 1,  smsText, (int)dwTimeLen,
                ulFileDownloadUrl,  dwFileValidity,transferType, contributionId, replyToContId, null);


        long threadId = groupEntry.getThreadId();

        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);

        broadCastMessageIncomingEvent(recordId, false, false);
    }

    @Override
    public void handleFileStarted(long recordId) {
        logger.debug("handleFileStarted= "+recordId);
        // Passes the start signal to every registered listener, on the calling thread.
        Iterator<FileTransferManagerEventListener> itor = mFtmListeners.iterator();
        while (itor.hasNext())
            itor.next().handleFileStarted(recordId);
    }
    /**
     * Check whether an incoming transfer should be processed; rejects or ignores it otherwise.
     * @return true if the transfer should be processed else false
     */
    private boolean checkFileState(FileTransferEntry entry, long transferId, int filesize,
            String globalTransId, String previewImage) {
        // Order matters. Records already at 3 or 5 are rejected in the engine while online.
        // Records at 0, 1 or 2 are repeats, so only the new transfer id is saved. A known record
        // with a preview is a repeated preview share and is dropped. Then a size above the free SD
        // card space is rejected. A new record, or an old one at another status, passes and is
        // replaced on storing.
        if (entry != null && (3 == entry.getStatus() || 5 == entry.getStatus())) {
            LogApi.d("IM_FileTransferManager", "checkFileState reject filename= "+entry.getFileName()+
                    " globalTransId = "+globalTransId+" status =" + entry.getStatus());
            if(getNetAndImsStatus()) {
                mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
            }
            return false;
        }
        if (entry != null && (entry.getStatus() == 0
                || 1 == entry.getStatus() || 2 == entry.getStatus())) {
            LogApi.d("IM_FileTransferManager", "checkFileState ignore filename= "+entry.getFileName()+
                    " globalTransId = "+globalTransId+" status =" + entry.getStatus());
            MessageTable.getInstance().saveFileTransferId(entry.getRecordId(), transferId);
            return false;
        }
        if (entry != null && entry.getRecordId() > 0L && !TextUtils.isEmpty(previewImage)) {
            LogApi.d("IM_FileTransferManager", "checkFileState repeat preview share" );
            return false;
        }
        long availableSize = SysApi.FileUtils.getAvailableSizeOfSDCard();
        if (filesize > availableSize) {
            logger.debug("checkFileState() has no sdcard or no space transferId:" + transferId + ",globalTransId:" + globalTransId+ ",fileSize:" + filesize+ ",available:" + availableSize);
            if (getNetAndImsStatus()) {
                mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onReceiveImageFileTransfer(long transferId, String senderUri, String senderName, String fileName, int fileSize,
            String gLobalMsgId, String dateTime, String globalTransId, String thumbNailFileName,
            String ulFileDownloadUrl, long dwFileValidity, int transferType,
            String contributionId,String replyToContId, boolean bNeedDispNotif, int serviceKind) {
        // Single image arrival. The row is deferred when late adding is on and there is no
        // thumbnail, but never when image auto-accept is off. With auto-accept off, the user is
        // asked through the immediate announcement. With it on, thumbnail-less images are accepted
        // at once and the preview rule decides when the announcement goes out.
        logger.debug("onReceiveImageFileTransfer() transferId:" + transferId+",senderUri:"
                + senderUri + ",filename:" + fileName +",previewImage:"+thumbNailFileName+ ",pcGlobalMsgId:" + gLobalMsgId +",globalTransId:"+globalTransId+",serviceKind:"+serviceKind);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        boolean isFileOK = checkFileState(entry, transferId, fileSize, globalTransId, thumbNailFileName);
        if (!isFileOK) {
            return;
        }

        String contact = MessageUtil.getUriUserPart(senderUri);
        ChatManager.setContactUri(contact, senderUri);

        String filetype = "rcs.image";
        boolean isIconMode = true;
        boolean isNeedAddToSms = true;//need show up in conversation
        if(TextUtils.isEmpty(thumbNailFileName) == true) {
            isIconMode = false;
            thumbNailFileName = "";
        } else {
            SciLog.logQoePrint("Image_thumbnail_notify");
        }
        if((true == bIsaddAfterCompleted) && (true != isIconMode)) {
            isNeedAddToSms = false;
        }

        if(true != getImageShareAutoAccept()) {
            isNeedAddToSms = true;
        }
        logger.debug("onReceiveImageFileTransfer() bIsaddAfterCompleted:" + bIsaddAfterCompleted +" isIconMode = "+isIconMode);
        long recordId = addIncomingFileToDB( transferId, fileName, fileSize,  gLobalMsgId, dateTime,
                globalTransId,  thumbNailFileName,  entry, contact, senderName, filetype, "[Image]", 0,
                isNeedAddToSms, ulFileDownloadUrl, dwFileValidity, transferType, contributionId, replyToContId, null, bNeedDispNotif, serviceKind);

        if(true != getImageShareAutoAccept()) {
            broadCastMessageIncomingEvent(recordId, false);
        } else {
            if(true != isIconMode){
               try{
                    FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
                    acceptFileTransferSession(fileTransferEntry,true);
               } catch(Exception e){
                   LogApi.e("IM_FileTransferManager", "accept file transfer Exception:" + e.getMessage());
                   // An exception while accepting returns before any announcement is sent.
                   return;
               }
            }
            broadCastMessageIncomingEvent(recordId, false,isIconMode);
        }
    }

    private long addIncomingFileToDB(long transferId, String fileName, int fileSize, String gLobalMsgId, String dateTime,
            String globalTransId, String thumbNailFileName, FileTransferEntry entry, String contact,
            String senderDevName, String filetype, String smsText, int duration, boolean isNeedAddToSms ,
            String ulFileDownloadUrl, long dwFileValidity, int transferType, String contributionId, String replyContId, String replyTo, boolean bNeedDispNotif, int serviceKind)
    {
        // Creates the single-chat rows for an incoming transfer. The SIP instance id is remembered
        // by global message id and moved onto the message row if that row is created now. An older
        // record with the same global transfer id is deleted for resume and its file name reused.
        // The file hash is fetched only with a thumbnail, and messageId stays -1 when the row is
        // deferred.
        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        String instacenId = SciShare.getSipInstance(transferId);
        mFileInstancIdeMap.put(gLobalMsgId, instacenId);
        long messageId = -1L;
        long recordId = -1L;
        LogApi.d("IM_FileTransferManager", "addIncomingFileToDB isNeedAddToSms:"+isNeedAddToSms+",file:" + fileName);

        if(isNeedAddToSms) {
            MessagingApi.isNeedBroadCastDBChanged = false;
            messageId = MessageTable.getInstance().addIncomingFileTransferAttachedTextMessage(threadId, contact, smsText,
                    filetype, gLobalMsgId, dateTime, contributionId, replyContId, replyTo, bNeedDispNotif, serviceKind);
            if (!TextUtils.isEmpty(instacenId)) {
                MessageTable.getInstance().saveInstanceIdByMsgId(messageId, instacenId);
                mFileInstancIdeMap.remove(gLobalMsgId);
            }
        }
        if (entry != null) {
            recordId = entry.getRecordId();
            long id = entry.getMessageID();
            fileName = entry.getFileName();
            MessageTable.deleteMessageForResume(recordId, id, 1);
            logger.debug("addIncomingFileToDB filename exist then delete recordId = " + recordId + " filename = " + fileName+",oldMsgId:"+id);
        }
        String fileHashValue = null;

        if (!TextUtils.isEmpty(thumbNailFileName)) {
            fileHashValue = SciShare.getFileHash(transferId);
        }
        LogApi.d("IM_FileTransferManager", "addIncomingFileToDB fileHash:" + fileHashValue);

        recordId = MessageTable.getInstance().addFileTransferEntry( threadId, messageId, contact, senderDevName,
                1, fileName, thumbNailFileName, filetype, fileSize, null, duration, transferId,
                gLobalMsgId, dateTime, globalTransId, 1, ulFileDownloadUrl, dwFileValidity,transferType, contributionId, replyContId, replyTo, fileHashValue, bNeedDispNotif, serviceKind);
        if(isNeedAddToSms) {
            MessagingApi.isNeedBroadCastDBChanged = true;
            MessagingApi.broadcastDbChanged();
        }

        // When the IM backup flag is on, the message, chat and file rows are also copied into the
        // temporary backup tables, stamped with the current time.
        if (true == SciIm.getIMBackUpFlag()) {
            long dateTimeLong = System.currentTimeMillis();
            long tmp_threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
            MessageEntry msgEntry = MessageTable.fillMessageEntry(0L, tmp_threadId, contact,
                    dateTimeLong, 4, Integer.valueOf(1), smsText, gLobalMsgId, contributionId, false, filetype, replyContId, replyTo, bNeedDispNotif, serviceKind);
            msgEntry.setGlobalDate( dateTime );
            long tmp_messageId = MessageTable.addTempSingleIM(msgEntry);
            SciLog.d("IM_FileTransferManager", "insert backup db:" +tmp_messageId+" threadId:"+tmp_threadId);
            msgEntry.setId(tmp_messageId);
            MessageTable.addTempSingleMsgExt(msgEntry);
            SingleChatEntry scEntry = MessageTable.fillSingleChatEntryValues(tmp_threadId, MessageTable.getInstance().getChatConversationIdByThreadId(tmp_threadId),
                    contact, dateTimeLong, null, 0);
            MessageTable.addTempSingleChat(scEntry);

            FileTransferEntry tmp_fileEntry = MessageTable.fillFileTransferEntryValues(tmp_messageId,
                    tmp_threadId, Integer.valueOf(1), fileName, thumbNailFileName, FileTransUtils.getFileType(fileName), fileSize, null, 0, 0L, 2, senderDevName, contact, gLobalMsgId, dateTime, globalTransId, 1, ulFileDownloadUrl, dwFileValidity, transferType, contributionId, replyContId, replyTo, null, bNeedDispNotif, null, serviceKind);

            MessageTable.addTempFileShare(tmp_fileEntry);
        }

        return recordId;
    }

    private long addIncomingFileToDBExt(long transferId, String filename, int filesize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String globalTransId, String previewImage, FileTransferEntry fileEntry,
            String contact, String displayName, String filetype, String smsText, int duration, boolean isNeedAddToSms,
            String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId,
            String replyTo, boolean bNeedDisp, String fileId, long msgId) {

        // Adds a record tied to the existing Ext message msgId and remembers the SIP instance id;
        // there is no message row, no resume handling and no backup copy.
        long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
        // remember the SIP instance the file came from, keyed by its global message id
        String instanceId = SciShare.getSipInstance(transferId);
        mFileInstancIdeMap.put(pcGlobalMsgId, instanceId);
        return MessageTable.getInstance().addFileTransferEntryExt(thread_id, msgId, contact, displayName, 1,
                filename, previewImage, filetype, filesize, null, duration, transferId, pcGlobalMsgId,
                pcGlobalMsgTime, globalTransId, 1, fileDownloadUrl, fileValidity, transferType, contributionId,
                replyToContId, replyTo, null, bNeedDisp, fileId);
    }

    @Override
    public void onReceiveVideoFileTransfer(long transferId, String senderUri,
            String displayname, String filename, int filesize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String globalTransId, long duration,
            String previewImage, String fileDownloadUrl, long fileValidity,
            int transferType, String contributionId, String replyToContId,
            boolean bNeedDisp, int serviceKind) {

        // On API level 8 or lower the transfer is only rejected, and only while online. Otherwise
        // the row is deferred when late adding is on and there is no preview. Preview-less videos
        // are accepted automatically only when video auto-accept is on.
        logger.debug("onReceiveVideoFileTransfer() transferId:"+transferId+",senderUri:"+senderUri
                +",filename:"+filename+",previewImage:"+previewImage+",pcGlobalMsgId:"+pcGlobalMsgId
                +",globalTransId:"+globalTransId+",duration:"+duration+",serviceKind:"+serviceKind);

        FileTransferEntry fileEntry = null;
        if( !TextUtils.isEmpty(globalTransId)) {
            fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }

        boolean isOK = checkFileState(fileEntry,transferId,filesize,globalTransId,previewImage);

        if(true == isOK) {
            // on API level 8 and below the video transfer is rejected while online
            if(Build.VERSION.SDK_INT <= 8){
                if(getNetAndImsStatus()){
                    mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
                }
            } else {
                String contact = MessageUtil.getUriUserPart(senderUri);
                ChatManager.setContactUri(contact, senderUri);
                String filetype = "rcs.video";
                boolean isIconMode = true;
                if(TextUtils.isEmpty(previewImage)){
                    isIconMode = false;
                    previewImage = "";
                }

                boolean isNeedAddToSms;
                if(bIsaddAfterCompleted && !isIconMode){
                    isNeedAddToSms = false;
                } else {
                    isNeedAddToSms = true;
                }

                long recordId = addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,
                        pcGlobalMsgTime, globalTransId, previewImage, fileEntry, contact, displayname,
                        filetype, "[Video]", (int) duration, isNeedAddToSms, fileDownloadUrl, fileValidity,
                        transferType, contributionId, replyToContId, null, bNeedDisp, serviceKind);

                if(!isIconMode && getVideoShareAutoAccept()){
                    try {
                        acceptFileTransferSession(
                                MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
                    } catch (Exception e) {
                        LogApi.e("IM_FileTransferManager", "accept file transfer Exception:" + e.getMessage());
                        return;
                    }
                }
                broadCastMessageIncomingEvent(recordId,false,isIconMode);
            }
        }
    }

    /**************************** for group file Transfer **********************************/

    @Override
    public void onReceiveGroupVideoTransfer(long transferId,
            String pcGlobalGrpId, String pcChatUri, String pcSubject,
            String pcPeerDispName, String pcPeerNum, String pcFileName,
            long dwFileSize, long duration, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            long dwPartpLstId, String previewImage, String pcFileDownloadUrl,
            long dwFileValidity, int iTransferType, String convId,
            String contId, String replyToContId, String replyTo) {

        // Group video arrival: message type 111, file type 4. The group is shown in the chat list
        // and the incoming event follows the preview rule.
        long recordId = 0;
        logger.debug("onReceiveGroupVideoTransfer() transferId:"+transferId+",pcGlobalGrpId:"
                +pcGlobalGrpId+",filename:"+pcFileName+",previewImage:"+previewImage
                +",pcSubject:"+pcSubject+",globalTransId:"+pcGlobalTransId 
                + ",convId = " + convId + ",contId = " + contId);

        FileTransferEntry fileEntry = null;
        if( !TextUtils.isEmpty(pcGlobalTransId)) {
            fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }

        boolean isOK = checkFileState(fileEntry,transferId,(int)dwFileSize,pcGlobalTransId,previewImage);

        if(true == isOK) {
            ChatGroupEntry globalEntry = getGlobalGroupEntry(pcGlobalGrpId, pcChatUri,
                    pcSubject, dwPartpLstId, convId);

            if(globalEntry != null){
                boolean isIconMode = true;
                if(TextUtils.isEmpty(previewImage)){
                    previewImage = "";
                    isIconMode = false;
                }

                String smsType = "rcs.video";

                recordId = addIncomingGroupFileToDB(fileEntry, transferId, pcPeerNum, pcFileName,
                        dwFileSize, pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                        previewImage, globalEntry, isIconMode, smsType,
                        111,
                        4, "[Video]", (int) duration,
                        pcFileDownloadUrl, dwFileValidity, iTransferType, contId, 
                        replyToContId, null);
                long thread_id = globalEntry.getThreadId();
                MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
                broadCastMessageIncomingEvent(recordId,false,isIconMode);
            }
        }

    }

    @Override
    public void onReceiveGroupImageTransfer(long transferId,
            String pcGlobalGrpId, String pcChatUri, String pcSubject,
            String pcPeerDispName, String pcPeerNum, String pcImageName,
            long dwImageSize, String pcGlobalMsgId, String pcGlobalMsgTime,
            String pcGlobalTransId, long dwPartpLstId,
            String previewImage, String pcFileDownloadUrl, long dwFileValidity,
            int iTransferType, String convId, String contId,
            String replyToContId, String replyTo) {

        long recordId = 0;
        // Group image arrival: message type 103, file type 0. The group is shown in the chat list
        // and the incoming event follows the preview rule.
        logger.debug("onReceiveGroupImageTransfer() transferId:"+transferId+",pcGlobalGrpId:"
                +pcGlobalGrpId+",filename:"+pcImageName+",previewImage:"+previewImage
                +",pcSubject:"+pcSubject+",globalTransId:"+pcGlobalTransId
                + ",convId = " + convId + ",contId = " + contId);

        FileTransferEntry fileEntry = null;
        if( !TextUtils.isEmpty(pcGlobalTransId)) {
            fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }

        boolean isOK = checkFileState(fileEntry,transferId,(int)dwImageSize,pcGlobalTransId,previewImage);

        if(true == isOK) {
            ChatGroupEntry globalEntry = getGlobalGroupEntry(pcGlobalGrpId, pcChatUri,
                    pcSubject, dwPartpLstId,convId);

            if(globalEntry != null){
                boolean isIconMode = true;
                if(TextUtils.isEmpty(previewImage)){
                    isIconMode = false;
                    previewImage = "";
                }

                String smsType = "rcs.image";

                recordId = addIncomingGroupFileToDB(fileEntry, transferId, pcPeerNum, pcImageName,
                        dwImageSize, pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                        previewImage, globalEntry, isIconMode, smsType,
                        103,
                        0, "[Image]", 0, pcFileDownloadUrl,
                        dwFileValidity, iTransferType, contId,replyToContId, null);

                long thread_id = globalEntry.getThreadId();
                MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
                broadCastMessageIncomingEvent(recordId,false,isIconMode);
            }
        }
    }

    private long addIncomingGroupFileToDB(FileTransferEntry fileEntry, long transferId, String pcPeerNum, String fileName, long fileSize,
            String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId, String previewImage, ChatGroupEntry globalEntry,
            boolean isIconMode, String smsType, int msgType, int fileType, String msgText, int duration, String pcFileDownloadUrl,
            long dwFileValidity, int iTransferType, String contributionId, String replyToContId, String replyTo) {

        // Always adds the group message row first; group rows are never deferred. It then replaces
        // any older record with the same global transfer id and adds the record with chat type 2.
        // Message type 1 (location, service kind 6) is always offered to listeners; other types
        // only when group or engine auto-accept is on. With the backup flag set, group, message,
        // members and file rows are also copied.
        long dateTime = System.currentTimeMillis();
        long recordId = 0;

        long thread_id = globalEntry.getThreadId();
        LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + thread_id + ",recordId:" + recordId
                + ", fileName:" + fileName + ",pcGlobalTransId:" + pcGlobalTransId);

        long oldMsgId = 0;
        long msgId = 0;

        boolean read = false;
        MessagingApi.isNeedBroadCastDBChanged = false;
        long message_id = MessageTable.getInstance().addIncomingAttachGroupMessage(thread_id,
                msgType, pcPeerNum, msgText, pcGlobalMsgId, dateTime, read, isIconMode,
                pcGlobalMsgTime, contributionId, replyToContId, replyTo);

        LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + thread_id + " fileEntry = " + fileEntry);

            if (fileEntry != null) {
                recordId = fileEntry.getRecordId();
                oldMsgId = fileEntry.getMessageID();
                String filename = fileEntry.getFileName();
                MessageTable.deleteMessageForResume(recordId, oldMsgId, 2);
                logger.debug("addIncomingGroupFileToDB filename exist then delete recordId = "+ recordId + " filename = "+filename+",oldMsgId:"+oldMsgId);
             }

            String fileHash = null;
            if (!TextUtils.isEmpty(previewImage)) {
                fileHash = SciShare.getFileHash(transferId);
            }
            int serviceKind = 0;
            // message type 1 is a location sent via file transfer
            if (msgType == 1) {
                serviceKind = 6;
                logger.info("addIncomingGroupFileToDB this message is a location message via ft, serviceKind = "
                        + serviceKind);
            }
            LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB fileHash:" + fileHash);
            recordId = MessageTable.getInstance().addFileTransferEntry(thread_id, message_id, pcPeerNum,  null,
                    1, fileName, previewImage, smsType, fileSize, null, duration, transferId,
                    pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, 2,
                    pcFileDownloadUrl, dwFileValidity,iTransferType, contributionId, replyToContId, replyTo,
                    fileHash, false, serviceKind);
            MessagingApi.isNeedBroadCastDBChanged = true;
            MessagingApi.broadcastDbChanged();
            if (msgType == 1) {
                logger.info("addIncomingGroupFileToDB this message is a location message via ft, so auto accept");
                for (FileTransferManagerEventListener listener : mFtmListeners) {
                    listener.onReceiveIncomingGroupTransfer(recordId, message_id, pcPeerNum, fileName, fileType, previewImage);
                }
            } else {
                // The engine auto-accept setting is read again at each arrival and kept in the
                // field, where the generic completion thread also reads it.
                mFileAutoAccept = SciIm.imShareIsAutoAccept();
                logger.info("addIncomingGroupFileToDB mIsAutoAccept = " + mFileAutoAccept);
                boolean isAutoAccept = getGroupFileAutoAccept() || mFileAutoAccept;
                if (isAutoAccept) {
                    for (FileTransferManagerEventListener listener : mFtmListeners) {
                        listener.onReceiveIncomingGroupTransfer(recordId, message_id, pcPeerNum, fileName, fileType, previewImage);
                    }
                }
            }

            if(true == SciIm.getIMBackUpFlag()){
            ChatGroupEntry groupchat = MessageTable.getInstance().getGroupChatEntryByThreadId(thread_id);
            // Each backup step that finds nothing returns the already stored recordId early; the
            // main rows are written by then.
            if(groupchat == null) return recordId;
            ChatGroupEntry groupEntry = MessageTable.fillChatGroupEntry(
                    MessageTable.getInstance().getMyAddress(), 0, 0,
                    contributionId, groupchat.getChatUri(), dateTime,groupchat.getName(),
                    groupchat.getServerSubject(), groupchat.getType(), groupchat.getStatus(),
                    groupchat.getIsSavedToContact(), groupchat.getIsDispInChatList(), groupchat.getConversationId(),
                    contributionId, replyToContId);
            long tmpthreadId = MessageTable.addTempGroupChat(groupEntry);
            SciLog.d("IM_FileTransferManager", "backup message group threadId:"+tmpthreadId);
            if(0 >= tmpthreadId) return recordId;
            MessageTable.resetImbGroupThreadId(tmpthreadId, tmpthreadId);
            int fileMode = 2;
            GroupMessageEntry groupMsgEntry = MessageTable.fillGroupMessageEntry(2,
                    tmpthreadId, msgType, pcPeerNum, dateTime, false, 4,
                    TextUtils.isEmpty(fileName)?msgText:fileName, pcGlobalMsgId, 0, null,
                    pcGlobalMsgTime, fileMode, contributionId, replyToContId, replyTo, null, serviceKind);
            msgId = MessageTable.addTmpGroupChatMessage(groupMsgEntry);
            SciLog.d("IM_FileTransferManager", "backup message group msgId:"+msgId);
            List<ChatMemberEntry> membersList = MessageTable.getInstance().getGroupMemberListByThreadId(thread_id, -1);
            if (null == membersList) {
                SciLog.d("IM_FileTransferManager", "addIncomingGroupFileToDB:failed to get members");
                return recordId;
            }else {
                Iterator<ChatMemberEntry> memberListItem = membersList.iterator();
                if(memberListItem == null) return recordId;
                if(!MessageTable.chatMemberIsExistInTmpTable(tmpthreadId)){
                    while (memberListItem.hasNext()) {
                        ChatMemberEntry info = memberListItem.next();
                        if(info == null) return recordId;
                        ChatMemberEntry chatMemberEntry = MessageTable.fillChatMemberEntry(
                                tmpthreadId, 0, null, info.getRcsUri(),
                                0, 0);
                        MessageTable.addTmpChatMember(chatMemberEntry);
                    }
                }
                if(!TextUtils.isEmpty(fileName)) {
                    SciLog.d("IM_FileTransferManager", "backup message group fileName:"+fileName+" prevImage:"+previewImage);
                    FileTransferEntry tmpfileEntry = MessageTable.fillFileTransferEntryValues(msgId, tmpthreadId,
                            Integer.valueOf(1), fileName, previewImage,
                            FileTransUtils.getFileType(fileName), fileSize, msgText, duration, transferId,
                            3, null, pcPeerNum, pcGlobalMsgId, pcGlobalMsgTime,
                            pcGlobalTransId, 2,
                            pcFileDownloadUrl, dwFileValidity, iTransferType,
                            contributionId, replyToContId, replyTo, null, false, null, serviceKind);
                    MessageTable.addTempFileShare(tmpfileEntry);
                }
            }
            }

        return recordId;
    }

    /**
     * The class only stores this flag; the getter logs it and returns it.
     */
    public boolean getIsSupGroupLocationViaFt(){
        logger.debug("get getIsSupGroupLocationViaFt mSupGroupLocationViaFt = "+mSupGroupLocationViaFt);
        return mSupGroupLocationViaFt;
    }

    public void setIsSupGroupLocationViaFt(boolean isSupGroupLocationViaFt){
        mSupGroupLocationViaFt = isSupGroupLocationViaFt;
    }

    /**
     * Read by onReceiveImageFileTransfer; the flag is true by default.
     */
    public boolean getImageShareAutoAccept(){
        logger.debug("get ImageShareAutoAccept mImageShareAutoAccept = "+mImageShareAutoAccept);
        return mImageShareAutoAccept;
    }

    /**
     * Read by onReceiveVideoFileTransfer to decide whether a video without a preview is accepted
     * at once.
     */
    public boolean getVideoShareAutoAccept(){
        logger.debug("get VideoShareAutoAccept mVideoShareAutoAccept = "+mVideoShareAutoAccept);
        return mVideoShareAutoAccept;
    }

    public void setImageShareAutoAccept(boolean isAutoAccept){
        mImageShareAutoAccept = isAutoAccept;
    }

    public void setVideoShareAutoAccept(boolean isAutoAccept){
        mVideoShareAutoAccept = isAutoAccept;
    }

    /**
     * Combined with the engine auto-accept setting in addIncomingGroupFileToDB; either one being
     * true offers the record to listeners.
     */
    public boolean getGroupFileAutoAccept(){
        logger.debug("get GroupFileAutoAccept GroupFileAutoAccept = "+mGroupFileAutoAccept);
        return mGroupFileAutoAccept;
    }

    public void setGroupFileAutoAccept(boolean isAutoAccept){
        mGroupFileAutoAccept = isAutoAccept;
    }

    /**
     * True only when the platform reports a network and LoginApi reports IMS connected. It gates
     * every engine send, accept, reject and download here, except the cancel by message id and
     * transferMassFileByEntry.
     */
    private boolean getNetAndImsStatus(){
        boolean imsStatus = SysApi.NetUtils.isNetworkAvailable(mContext)
                && LoginApi.isImsConnected();
        logger.debug("getNetAndImsStatus imsStatus = "+imsStatus);
        return imsStatus;
    }

    /**
     * Used when an accept is tried offline: it sets the record and the message to 7 and broadcasts
     * the failure, including the failed-option intent.
     */
    private void markFileAsFailedAndBroadCast(long recordId) {
        FileTransferEntry fileEntry = MessageTable.getInstance()
                .getFileTransferEntryByRecordId(recordId);
        if(fileEntry == null){
            logger.debug("markFileAsFailedAndBroadCast fileEntry == null ");
            return;
        }
        logger.debug("markFileAsFailedAndBroadCast messageID = "+fileEntry.getMessageID());
        MessageTable.getInstance().updateFileTransferStatus(fileEntry.getRecordId(), 7);
        //update message status
        fileEntry.setStatus(7);
        updateMessageStatus(fileEntry, 7);
        broadCastMessageStatusAsFail(fileEntry);
    }

    /**
     * Static, so it changes resend-list handling on completion and failure for every instance.
     */
    public static void setFtIsSupportUndelivered(boolean value) {
        bFtIsSupportUndelivered = value;
    }
}
