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

/**
 * Sends RCS file transfers (single, group resend, mass resend, and the "Ext" variants) and turns
 * engine status callbacks into broadcasts. Its constructor registers the instance with the shared
 * NodeSciAdapter, so a second instance would replace the first as the feature listener.
 */
public class FileTransferManager implements FileTransferFeatureEventListener {

    static final String TAG = "IM_FileTransferManager";

    private static final String DEFAULT_FILE_STORED_LOCATION = SysApi.DEFAULT_FILE_STORED_LOCATION;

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

    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";

    private static final String PARAM_AUTO_ACCEPT = "autoaccept";

    public static final String PARAM_RECORD_ID = "recordid";

    public static final String PARAM_MESSAGE_TYPE = "messagetype";

    private static final String MESSAGE_FAILED_OPTION = "com.huawei.rcs.MESSAGE_FAILED_OPTION";

    private static final String MESSAGE_FAILED_PEERURI = "com.huawei.rcs.MESSAGE_FAILED_PEERURI";

    private Logger logger = Logger.getLogger(TAG);

    private Context mContext;

    /**
     * The listener list is static, so every instance shares it. It is a plain ArrayList, so add,
     * remove and iteration must stay on one thread or the handler loop can throw
     * ConcurrentModificationException.
     */
    private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();

    private static ResendManager mResendManager = null;

    private NodeSciAdapter mMessagingProcesser = null;

    private boolean bIsVcardNotToAnalysis = false;

    private static boolean bIsaddAfterCompleted = true;

    private boolean mFileAutoAccept = false;

    private boolean mImageShareAutoAccept = true;

    private boolean mVideoShareAutoAccept = true;

    private boolean mGroupFileAutoAccept = true;

    private boolean mSupGroupLocationViaFt = false;

    private HashMap<String, String> mFileInstancIdeMap = new HashMap<String, String>();

    private static boolean bFtIsSupportUndelivered = false;

    private String mActiveGroupName = null;

    public static final String SMS_TEXT_FILE = "[File]";

    public static final String SMS_TEXT_FILE_PRE = " file:/";

    public static final String SMS_TEXT_IMAGE = "[Image]";

    public static final String SMS_TEXT_PTT = "[Voice message]";

    public static final String SMS_TEXT_VCARD = "[vCard]";

    public static final String VCARD_SUFFIX_NAME = ".vcf";

    public static final String SMS_TEXT_VIDEO = "[Video]";

    public static final String SMS_TEXT_LOCATION = "[Location]";

    private static String DEFAULT_VIDEO_IMAGE_PATH;

    protected static final int SERVICE_KIND_SHARE_MSG = 4;

    static final int Android_2_3_2 = 9;

    static final int WHAT_MSG_STATUS_CHANGE = 2;

    /**
     * Handler created with the no-argument constructor, so it binds to the looper of the thread
     * that builds this manager. That thread must have a looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // The sender must put a boxed Long in obj. Any other type makes this unboxing
                    // cast throw.
                    long recordId = (Long) msg.obj;
                    boolean isIconMode = (msg.arg1 == 1);
                    broadCastMessageIncomingEvent(recordId, true, isIconMode);
                    break;
                }
                case WHAT_MSG_STATUS_CHANGE: {
                    long recordId = (Long) msg.obj;
                    int status = msg.arg1;
                    int fileType = msg.arg2;
                    // Listeners hear about completion before the type-specific broadcast below,
                    // and they hear about it for every file type, including type 5.
                    for (FileTransferManagerEventListener mftlistener : mFtmListeners) {
                        mftlistener.onFileTransferCompleted(recordId);
                    }
                    // File type 5 takes its own broadcast path and skips the FileMessage lookup
                    // and status broadcast below.
                    if (5 == fileType) {
                        brocastLocationFileTrf(recordId, status);
                        break;
                    }
                    FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(
                            recordId);
                    // Status 1 maps to message status 4. Every other status, failures included,
                    // maps to 16.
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
     * Reads the "autoaccept" flag from the "setting_config" preferences. It returns false when the
     * context is null or the key is missing.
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

    FileTransferManager() {
        if (logger.isActivated()) {
            logger.info("FileTransfer Manager is loaded.");
        }
        mMessagingProcesser = NodeSciAdapter.getInstance();
        mMessagingProcesser.setFileTransferFeatureListener(this);
        // The accept setting comes from the engine at construction, not from preferences. A later
        // change to the engine setting is not picked up until a new instance is made.
        mFileAutoAccept = SciIm.imShareIsAutoAccept();
        logger.info("FileTransfer Manager mIsAutoAccept = " + mFileAutoAccept);
    }

    /**
     * This sets a static field, so the value applies to all instances.
     */
    public static void setbIsaddAfterCompleted(boolean isaddAfterCompleted) {
        bIsaddAfterCompleted = isaddAfterCompleted;
    }

    public void setVcardIsNotToAnalysis(boolean isVcardNotToAnalysis) {
        bIsVcardNotToAnalysis = isVcardNotToAnalysis;
    }

    /**
     * Callback from ResendManager. "what" selects a resend command (7, 9, 17) or a failure report
     * (2, 4, 15), and "object" is either a FileTransferEntry or a global transfer id string,
     * depending on the case.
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
                    // When private IM extensions are supported, nothing is resent here. The log
                    // line below still runs either way.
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
                    // The type is converted before the null check on entry. An entry missing for
                    // the thread only logs and returns, so the resend is dropped.
                    int SciFileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry
                            .getFiletype());
                    if (entry == null) {
                        logger.debug("CMD_GROUP_RESEND_FILE null == entry");
                        return;
                    }
                    // Group resend reuses the original global transfer id and contribution ids, so
                    // the peer can match it to the first attempt.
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
                    // Same flow as the group resend, but for a mass (one-to-many) send.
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

                // Cases 4 and 15 mark the transfer failed (transfer status 7, message status 64),
                // whatever its prior state was.
                case 4:
                case 15: {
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
                        // A location sent as "rcs.im" is stored as a text message, so its status
                        // goes out as a TextMessage broadcast rather than a FileMessage one.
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
                        // For the single-chat failure, an entry already in status 3 becomes
                        // transfer status 11 with message status 2, not failed. All other states
                        // fall back to 7 and 64.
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

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Call setContext first. The resend manager gets whatever context is held at this moment, and
     * null is passed on as-is. The resend manager is static, so the last caller wins.
     */
    public void attachResendManager() {
        mResendManager = ManagerFactory.getResendManagerInstance();
        mResendManager.setContext(mContext);
        mResendManager.setFtCallback(mCallback);
    }

    public void addListener(FileTransferManagerEventListener listener) {
        // mFtmListeners is a final, initialised field, so this check never fails. Duplicates are
        // not filtered, so the same listener added twice gets every event twice.
        if (mFtmListeners != null) {
            mFtmListeners.add(listener);
        }
    }

    public void removeListener(FileTransferManagerEventListener listener) {
        if (mFtmListeners.contains(listener)) {
            mFtmListeners.remove(listener);
        }
    }

    /**
     * Resets the record to transfer status 0 before sending. If the network or IMS is down, the
     * record stays at 0 and nothing is sent. Sending is then left to the resend path.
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
     * Same as transferFile, but passes the file id and global message id through the "Ext" engine
     * call.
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
     * Entry point for a new send or a retry. A positive msgId means a retry of an existing
     * outgoing message, and the method returns early. Otherwise it creates the thread,
     * conversation, message and transfer records, then sends. It returns the transfer record id,
     * or -1 when no entry is found for the retry.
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

        // Retry path. The existing entry's record id, preview and duration are reused, and the row
        // is only reset to sending. No new database rows are created.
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

            // This record id comes from a separate lookup, while the send below uses
            // fileTransferEntry.getRecordId(). Both are keyed by the same msgId and type 1.
            long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 1);
            MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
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

            transferFile(fileTransferEntry.getRecordId(), contact, file,
                    fileTransferEntry.getCompressPath(), fileTransferEntry.getDuration(),
                    tmpFiletype, serviceKind);

            return fileTransferEntry.getRecordId();
        }

        // Database-change broadcasts are held off while several rows are inserted. They are turned
        // back on and sent once after the transfer entry exists. An exception in between would
        // leave them off.
        MessagingApi.isNeedBroadCastDBChanged = false;
        if (SciCfg.getSdkVersion() != 0) {
            String recvfileType = FileTransUtils.getFileType(file);
            // Image files are stored as "rcs.image" in the database, but the send below still
            // passes the caller's original filetype to the engine.
            if ("image/*".equals(recvfileType)) {
                tmpFiletype = "rcs.image";
            }
        }
        long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);

        String convId;
        boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(
                thread_id, false);
        logger.debug("transferFile from db thread_id:" + thread_id + " existConv = " + existConv);
        // A single chat needs a conversation id. A new one is generated when the conversation row
        // is missing or its id is empty.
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
        String contId = SciIm.imGenerateGlobalGrpId();
        LogApi.d("IM_FileTransferManager", "transferFile convId = " + convId + " contId = " + contId);
        long message_id = MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(
                thread_id, contact, smsBody, tmpFiletype, contId, null, null, serviceKind);
        // The caller must pass an array of length at least 1. The new message id is returned
        // through messageId[0].
        messageId[0] = message_id;

        // File.length() returns 0 for a missing file, so a bad path is recorded with size 0 rather
        // than failing here.
        long filesize = fileObj.length();
        file_transfer_record_id = MessageTable.getInstance().addFileTransferEntry(
                thread_id, message_id, contact, null,
                2, file, previewImage, tmpFiletype,
                filesize, fileContent, duration,
                0L, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()),
                fileGlobalTransId, 1, null, 0L,
                2, contId, null, null, null, false, serviceKind);
        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();

        // The transfer is queued for resend before the first attempt, so it can be retried if this
        // attempt fails or is skipped while offline.
        if (mResendManager != null) {
            mResendManager.addToResendList(fileGlobalTransId, 4, 1);
        }
        transferFile(file_transfer_record_id, contact, file, previewImage, duration, filetype,
                serviceKind);

        return file_transfer_record_id;
    }

    /**
     * Like transferFile, but without thread/conversation or message creation. msgId is stored as
     * given and is not checked. This call resets the database broadcast flag without it ever being
     * set to false first.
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

    public long transferGenericFile(String contact, String file, long[] messageId, long msgId,
            String previewImage, int serviceKind, int duration) {
        // Each generic or location send gets a fresh global transfer id, so a retry through these
        // wrappers still carries a new id. On the retry path, though, the resend list uses the
        // entry's stored id.
        String fileGlobalTransId = SciShare.genGlobalTransferId();
        return transferFile(contact, file, messageId, msgId, "rcs.file",
                FileTransferManager.SMS_TEXT_FILE, duration, null, previewImage,
                fileGlobalTransId, serviceKind);
    }

    public long retransferLocationFile(String contact, String file,
            long[] messageId, long msgId, String previewImage, int serviceKind, int duration) {
        String fileGlobalTransId = SciShare.genGlobalTransferId();
        // Location content is sent as "rcs.im" with the "[Location]" tag, and fileContent is null.
        // That makes the stored text body null.
        return transferFile(contact, file, messageId, msgId, "rcs.im",
                FileTransferManager.SMS_TEXT_LOCATION, duration, null, previewImage,
                fileGlobalTransId, serviceKind);
    }
}
