/*
 * Turns share-layer callbacks from SciShareCb into calls on one FileTransferFeatureEventListener,
 * and answers each callback with ZOK or ZFAILED. A single instance comes from getInstance.
 * setFileTransferFeatureEventListener must run before any callback can succeed, because every
 * callback first checks that listener and returns ZFAILED while it is null. Outgoing progress,
 * completion, failure, rejection and cancel events are keyed by a cookie, which is the local
 * message id. sciShareCbSetAccepted can instead recover that id from a global message id. Incoming
 * file, image, PTT and video callbacks may first create or update a single-chat conversation in
 * MessageTable, optionally save a preview icon, and then hand the details to the listener.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

/**
 * Apart from the listener field, the instance keeps no per-transfer state, so each callback
 * depends only on its arguments and on whichever listener is set when it arrives.
 */
public final class SciImShareCbImpl implements SciShareCb.Callback {

    /**
     * Shared by the instance logger and by the static getPreviewImage, which has no logger field
     * and logs through LogApi instead.
     */
    static final String TAG = "IM_SciImShareCbImpl";
    /**
     * Created lazily on the first getInstance call and never cleared; the constructor is private,
     * so no other instance can be made.
     */
    private static SciImShareCbImpl sInstance = null;
    private Logger logger = Logger.getLogger(TAG);
    /**
     * Null until setFileTransferFeatureEventListener runs. Every callback reads it without
     * synchronization, and each one logs an error and returns ZFAILED while it is null.
     */
    private FileTransferFeatureEventListener mFileTransferFeatureListener;

    /**
     * Result codes returned to the share layer: ZOK once the listener has been notified, ZFAILED
     * for every early exit.
     */
    static public final int ZOK = 0;
    static public final int ZFAILED = 1;

    /**
     * Marks a missing local message id and is returned by sciImCbQueryMsgId when there is no
     * listener. A cookie equal to it makes the accept, reject, sending, send-ok, send-failed and
     * receive-cancel callbacks return ZFAILED.
     */
    static public final long MSGID_NULL = -1;
    /**
     * Equals 4294967295, with every bit of a 32-bit value set. sciShareCbSetAccepted treats a
     * cookie with this value like MSGID_NULL and falls back to looking the id up by the global
     * message id.
     */
    static public final long MSGID_MAX = 0xFFFFFFFFL;

    private SciImShareCbImpl() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance;
     * package-private, so only this package obtains the callback object.
     */
    static synchronized SciImShareCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImShareCbImpl();
        }
        return sInstance;
    }

    /**
     * Replaces any earlier listener. A null argument is stored as given and sends every callback
     * back down its ZFAILED path.
     */
    public void setFileTransferFeatureEventListener(
            FileTransferFeatureEventListener l) {
        mFileTransferFeatureListener = l;

    }

    /**
     * Maps a global id to the local message id through the listener; sciShareCbSetAccepted passes
     * the global message id here. Yields MSGID_NULL when there is no listener, and otherwise
     * whatever value the listener returns.
     */
    private long sciImCbQueryMsgId(
            String pcGlobalTransId) {
        long ulMsgId = MSGID_NULL;
        if (mFileTransferFeatureListener == null) {
            logger.error("share feature event listener is NOT ready. Please check.");
        } else {
            ulMsgId = mFileTransferFeatureListener.queryFileMsgId(pcGlobalTransId);
        }

        return ulMsgId;
    }

    /**
     * Stores the global message id against a local message id and narrows the listener's result to
     * int; yields ZFAILED when there is no listener.
     */
    private int sciImCbSaveGlobalMsgId(
            long ulMsgId,
            String pcGlobalMsgId) {
        int ret = ZFAILED;
        if (mFileTransferFeatureListener == null) {
            logger.error("share feature event listener is NOT ready. Please check.");
        } else {
            ret = (int)mFileTransferFeatureListener.saveGlobalMsgId(ulMsgId, pcGlobalMsgId);
        }

        return ret;
    }

    /**
     * Resolves the local message id, stores the global ids against it and reports acceptance. For
     * example, cookie -1 with a non-empty global message id leads to sciImCbQueryMsgId; if that
     * yields 42, both ids are saved for 42 and onFileTransferAccepted(42, dwShareId) runs. A
     * cookie of 7 with a null global id skips the lookup and the saves, and still reports
     * acceptance for 7.
     */
    @Override
    public int sciShareCbSetAccepted(
            long dwShareId,
            long dwCookie,
            String pcGlobalMsgId,
            String pcGlobalTransId) {
        int ret = ZFAILED;

        logger.debug("sciShareCbSetAccepted dwCookie = " + dwCookie
                + ", dwShareId=" + dwShareId + ",pcGlobalTransId=" + pcGlobalTransId
                + ",pcGlobalMsgId:" + pcGlobalMsgId);

        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        long realMsgId;

        // No usable cookie: look the record up by its global message id
        if (dwCookie == MSGID_NULL || dwCookie == MSGID_MAX) {
            // Without a cookie the global message id is the only key, so an empty or null one ends
            // the call with ZFAILED and no listener event.
            if (pcGlobalMsgId == null || pcGlobalMsgId.equals("")) {
                return ret;
            }
            realMsgId = sciImCbQueryMsgId(pcGlobalMsgId);
        } else {
            realMsgId = dwCookie;
        }

        // If the lookup returns MSGID_NULL, nothing is saved or reported.
        if (realMsgId == MSGID_NULL) {
            return ret;
        } else if (realMsgId != MSGID_NULL && pcGlobalMsgId != null
                && !pcGlobalMsgId.equals("")) {
            // Both saves happen only inside this branch, so the transfer id is stored only when a
            // non-empty global message id came with it.
            if (!TextUtils.isEmpty(pcGlobalMsgId)) {
                sciImCbSaveGlobalMsgId(realMsgId, pcGlobalMsgId);
            }

            if (!TextUtils.isEmpty(pcGlobalTransId)) {
                mFileTransferFeatureListener.saveFileGlobalTransferId(realMsgId, pcGlobalTransId);
            }
        }

        // Reached for every resolved id, whether or not the ids above were saved.
        mFileTransferFeatureListener.onFileTransferAccepted(realMsgId, dwShareId);
        ret = ZOK;
        return ret;
    }

    /**
     * Takes the cookie as the local message id directly. Unlike sciShareCbSetAccepted there is no
     * fallback, so a cookie of -1 returns ZFAILED without an event.
     */
    @Override
    public int sciShareCbSetRejected(
            long dwShareId,
            long dwCookie) {
        int ret = ZFAILED;

        logger.debug("sciShareCbSetRejected dwCookie = " + dwCookie
                + ", dwShareId=" + dwShareId);
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie == MSGID_NULL) {
            return ret;
        }

        mFileTransferFeatureListener.onFileTransferRejected(dwCookie, dwShareId);
        ret = ZOK;
        return ret;
    }

    /**
     * Reports outgoing progress for the cookie's message; both sizes are passed on as int, and a
     * cookie of -1 returns ZFAILED.
     */
    @Override
    public int sciShareCbSetSending(
            long dwShareId,
            long dwCookie,
            long dwSentSize,
            long dwTotalSize) {
        int ret = ZFAILED;

        logger.debug("sciShareCbSetSending dwCookie = " + dwCookie
                + ", dwShareId=" + dwShareId);
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie == MSGID_NULL) {
            return ret;
        }

        mFileTransferFeatureListener.onUpdateFileTransferProgress(dwCookie, dwShareId,
                (int) dwSentSize, (int) dwTotalSize);
        ret = ZOK;

        return ret;
    }

    /**
     * Ends an outgoing transfer through the same onFileTransferCompleted event that
     * sciShareCbSetRecvOk uses for incoming ones.
     */
    @Override
    public int sciShareCbSetSendOk(long dwShareId, long dwCookie) {
        int ret = ZFAILED;

        logger.debug("sciShareCbSetSendOk dwCookie = " + dwCookie
                + ", dwShareId=" + dwShareId);
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie == MSGID_NULL) {
            return ret;
        }

        logger.debug("sa_shareSendOK::shareId = " + dwShareId + " msgId = " + dwCookie);
        mFileTransferFeatureListener.onFileTransferCompleted(dwCookie, dwShareId);
        ret = ZOK;
        return ret;
    }

    /**
     * Passes dwStateCode through unchanged to onFileTransferFailed; a cookie of -1 returns ZFAILED
     * first.
     */
    @Override
    public int sciShareCbSetSendFailed(long dwShareId, long dwCookie,
            long dwStateCode) {
        int ret = ZFAILED;

        logger.debug("sciShareCbSetSendFailed dwCookie = " + dwCookie + ", dwShareId = " + dwShareId
                + ", dwStateCode = " + dwStateCode);

        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie == MSGID_NULL) {
            return ret;
        }

        mFileTransferFeatureListener.onFileTransferFailed(dwCookie,
                dwShareId, dwStateCode);
        ret = ZOK;
        return ret;
    }

    /**
     * Reports a cancelled incoming transfer by cookie alone, through onFileTransferCanceled, the
     * same event that sciShareCbSetSendCanceled uses.
     */
    @Override
    public int sciShareCbSetRecvCanceled(long dwShareId, long dwCookie, String pcGlobalMsgId) {
        int ret = ZFAILED;

        logger.debug("sciShareCbSetSendCanceled dwCookie = " + dwCookie
                + ", dwShareId=" + dwShareId);
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie == MSGID_NULL) {
            return ret;
        }

        mFileTransferFeatureListener.onFileTransferCanceled(dwCookie, dwShareId);
        ret = ZOK;
        return ret;
    }

    /**
     * Handles an incoming file notification of any share type. It saves a preview icon when
     * supported, makes sure a single-chat conversation carries convId, and then picks the listener
     * event by dwShareType.
     */
    @Override
    public int sciShareCbSetRecvFile(String pcMyUserName,
            long dwShareId,
            String pcPeerDispName,
            String pcPeerUri,
            String pcPeerNum,
            String pcFileName,
            long dwFileSize,
            String pcGlobalMsgId,
            String pcGlobalMsgTime,
            String pcGlobalTransId,
            long dwTimeLen,
            long dwShareType,
            String pcFileDownloadUrl,
            long dwFileValidity,
            int iTransferType,
            String convId,
            String contId,
            String replyToContId,
            boolean bNeedDisp,
            String pcFileId,
            int iServiceKind) {
        int ret = ZFAILED;

        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        // Computed before the log, so the logged path already shows whether the icon file was
        // saved; it is null when previews are off or saving failed.
        String previewImage = getPreviewImage(pcFileName, dwShareId);

        logger.debug("sciShareCbSetRecvFile pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcPeerUri
                + ",pcFileName = " + pcFileName + " pcGlobalMsgId = " + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = " + pcGlobalMsgTime
                + ", previewImage:" + previewImage + ", dwShareType" + dwShareType
                + ", pcFileDownloadUrl = " + pcFileDownloadUrl + " dwFileValidity = "
                + dwFileValidity + ", iTransferType = " + iTransferType + ", convId = " + convId
                + ", contId = " + contId + ", replyToContId = " + replyToContId
                + " bNeedDisp = " + bNeedDisp + " pcFileId = " + pcFileId + " iServiceKind = "
                + iServiceKind + " dwTimeLen = " + dwTimeLen);

        // Runs only when a conversation id arrives. The peer's user part gets a thread, and a
        // thread id of 0 or below aborts with ZFAILED before the listener hears of the file. An
        // existing conversation on that thread gets its id updated; otherwise a new one is created
        // with the current time. The image, PTT and video handlers repeat this step.
        if (!TextUtils.isEmpty(convId)) {
            String contact = MessageUtil.getUriUserPart(pcPeerUri);
            long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
            if (thread_id <= 0) {
                logger.debug("sciShareCbSetRecvFile exception thread_id:" + thread_id);
                return ZFAILED;
            }

            boolean exist = MessageTable.getInstance().checkChatConversationByThreadId(thread_id,
                    false);
            logger.debug("sciShareCbSetRecvFile from db thread_id:" + thread_id + " existConv = "
                    + exist);
            if (!exist) {
                MessageTable.getInstance().addSingleChatConversation(thread_id, convId, contact,
                        null, System.currentTimeMillis(), 0, null, null);
            } else {
                MessageTable.getInstance().updateSingleChatConversationId(thread_id, convId);
            }
        }

        // Type 0 goes to the image event, 6 to video, 2 to PTT and 7 to location. Every other
        // value goes to the generic file event, which is the only one that also receives pcFileId.
        // The PTT event is the only one given no preview path, and every event receives the size
        // as int.
        if (dwShareType == 0) {
            mFileTransferFeatureListener.onReceiveImageFileTransfer(dwShareId, pcPeerUri,
                    pcPeerDispName, pcFileName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime,
                    pcGlobalTransId, previewImage, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, contId, replyToContId, bNeedDisp, iServiceKind);
        } else if (dwShareType == 6) {
            mFileTransferFeatureListener.onReceiveVideoFileTransfer(dwShareId, pcPeerUri,
                    pcPeerDispName, pcFileName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime,
                    pcGlobalTransId, dwTimeLen, previewImage, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, contId, replyToContId, bNeedDisp, iServiceKind);
        } else if (dwShareType == 2) {
            mFileTransferFeatureListener.onReceivePttFileTransfer(dwShareId, pcPeerUri,
                    pcPeerDispName, pcFileName, (int) dwFileSize, dwTimeLen, pcGlobalMsgId,
                    pcGlobalMsgTime, pcGlobalTransId, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, contId, replyToContId, bNeedDisp, iServiceKind);
        } else if (dwShareType == 7) {
            mFileTransferFeatureListener.onReceiveLocationTransfer(dwShareId, pcPeerUri,
                    pcPeerDispName, pcFileName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime,
                    pcGlobalTransId, previewImage, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, contId, replyToContId, bNeedDisp, iServiceKind);
        } else {
            mFileTransferFeatureListener.onReceiveFileTransfer(dwShareId, pcPeerUri, pcPeerDispName,
                    pcFileName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                    previewImage, pcFileDownloadUrl, dwFileValidity, iTransferType, contId,
                    replyToContId, bNeedDisp, pcFileId, iServiceKind, dwTimeLen);
        }
        ret = ZOK;
        return ret;
    }

    /**
     * Works like the image branch of sciShareCbSetRecvFile, except that the listener gets no
     * download URL, a validity of 0 and a transfer type of 0.
     */
    @Override
    public int sciShareCbSetRecvImage(long dwShareId,
            String pcPeerDispName,
            String pcPeerUri,
            String pcPeerNum,
            String pcImageName,
            long dwImageSize,
            String pcGlobalMsgId,
            String pcGlobalMsgTime,
            String pcGlobalTransId,
            String convId,
            String contId,
            String replyToContId,
            boolean bNeedDisp,
            int iServiceKind) {
        int ret = ZFAILED;

        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        // Runs before the conversation step, so the icon file may already be written when a bad
        // thread id makes the call return ZFAILED.
        String previewImage = getPreviewImage(pcImageName, dwShareId);

        if (!TextUtils.isEmpty(convId)) {
            String contact = MessageUtil.getUriUserPart(pcPeerUri);
            long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
            if (thread_id <= 0) {
                logger.debug("sciShareCbSetRecvImage exception thread_id:" + thread_id);
                return ZFAILED;
            }

            boolean exist = MessageTable.getInstance().checkChatConversationByThreadId(thread_id,
                    false);
            logger.debug("sciShareCbSetRecvImage from db thread_id:" + thread_id + " existConv = "
                    + exist);
            if (!exist) {
                MessageTable.getInstance().addSingleChatConversation(thread_id, convId, contact,
                        null, System.currentTimeMillis(), 0, null, null);
            } else {
                MessageTable.getInstance().updateSingleChatConversationId(thread_id, convId);
            }
        }
        logger.debug("sciShareCbSetRecvImage() pcPeerDispName:"
                + pcPeerDispName + ",dwShareId:"
                + dwShareId + ",pcUri: "
                + pcPeerUri + ",pcImageName:"
                + pcImageName + " pcGlobalMsgId:" + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = " + pcGlobalMsgTime
                + ",previewImage:" + previewImage + " pcConvId = " + convId
                + " pcContId = " + contId + " iServiceKind = " + iServiceKind);

        mFileTransferFeatureListener.onReceiveImageFileTransfer(dwShareId, pcPeerUri,
                pcPeerDispName, pcImageName, (int) dwImageSize, pcGlobalMsgId, pcGlobalMsgTime,
                pcGlobalTransId, previewImage, null, 0, 0, contId, replyToContId, bNeedDisp,
                iServiceKind);
        ret = ZOK;
        return ret;
    }

    /**
     * Produces a preview path only when NodeSciAdapter.isSupIconByDM is true. In that case a path
     * is derived from the file name, and SciShare.saveIconFile writes the share's icon there. A
     * result of 0 counts as saved; any other result discards the path, so callers get either the
     * path of a written file or null.
     */
    protected static String getPreviewImage(String pcFileName, long dwShareId) {
        String previewImage = null;
        if(NodeSciAdapter.isSupIconByDM()) {
            previewImage = SysApi.BitmapUtils.createPreviewImagePath(pcFileName);
            final boolean havePreviewImage = SciShare.saveIconFile(dwShareId, previewImage) == 0;
            LogApi.d(TAG, "getPreviewImage havePreviewImage:" + havePreviewImage);
            if (!havePreviewImage) {
                previewImage = null;
            }
        }
        return previewImage;
    }

    /**
     * Follows the same conversation step as the other receive handlers but saves no preview. The
     * listener gets no download URL, zero validity and zero transfer type, and receives both the
     * size and dwTimeLen as int.
     */
    @Override
    public int sciShareCbSetRecvPtt(long dwShareId,
            String pcPeerDispName,
            String pcPeerUri,
            String pcPeerNum,
            String pcPttFileName,
            long dwPttFileSize,
            long dwTimeLen,
            String pcGlobalMsgId,
            String pcGlobalMsgTime,
            String pcGlobalTransId,
            String convId,
            String contId,
            String replyToContId,
            boolean bNeedDisp,
            int iServiceKind) {
        int ret = ZFAILED;

        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        logger.debug("sciShareCbSetRecvPtt pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcPttFileName
                + ",pcImageName = " + pcPttFileName + " pcGlobalMsgId = " + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = " + pcGlobalMsgTime
                + " pcConvId = " + convId + " pcContId = " + contId + " iServiceKind = "
                + iServiceKind);

        if (!TextUtils.isEmpty(convId)) {
            String contact = MessageUtil.getUriUserPart(pcPeerUri);
            long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
            if (thread_id <= 0) {
                logger.debug("sciShareCbSetRecvPtt exception thread_id:" + thread_id);
                return ZFAILED;
            }

            boolean exist = MessageTable.getInstance().checkChatConversationByThreadId(thread_id,
                    false);
            logger.debug("sciShareCbSetRecvPtt from db thread_id:" + thread_id + " existConv = "
                    + exist);
            if (!exist) {
                MessageTable.getInstance().addSingleChatConversation(thread_id, convId, contact,
                        null, System.currentTimeMillis(), 0, null, null);
            } else {
                MessageTable.getInstance().updateSingleChatConversationId(thread_id, convId);
            }
        }

        mFileTransferFeatureListener.onReceivePttFileTransfer(dwShareId, pcPeerUri, pcPeerDispName,
                pcPttFileName, (int) dwPttFileSize, (int) dwTimeLen, pcGlobalMsgId, pcGlobalMsgTime,
                pcGlobalTransId, null, 0, 0, contId, replyToContId, bNeedDisp, iServiceKind);
        ret = ZOK;

        return ret;
    }

    /**
     * Reports incoming progress. Unlike the send-side callbacks it does not test the cookie for
     * -1, so the listener receives whatever cookie arrives, with both sizes as int.
     */
    @Override
    public int sciShareCbSetRecving(long dwShareId, long dwCookie,
            long iRecvSize, long iTotalSize) {
        int ret = ZFAILED;

        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        logger.debug("sciShareCbSetRecving dwCookie = " + dwCookie);
        mFileTransferFeatureListener.onUpdateFileTransferProgress(dwCookie, dwShareId,
                (int) iRecvSize, (int) iTotalSize);
        ret = ZOK;
        return ret;

    }

    /**
     * Logs both ids and reports completion; the cookie is passed on without a -1 test.
     */
    @Override
    public int sciShareCbSetRecvOk(long dwShareId, long dwCookie) {
        int ret = ZFAILED;
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }
        logger.debug("sciShareCbSetRecvOk dwCookie = " + dwCookie
                + ", dwShareId=" + dwShareId);
        logger.debug("sa_shareReceiveShareOK::shareId = " + dwShareId + " msgId = " + dwCookie);
        mFileTransferFeatureListener.onFileTransferCompleted(dwCookie, dwShareId);
        ret = ZOK;
        return ret;
    }

    /**
     * Passes dwStateCode to onFileTransferFailed, the same event used for outgoing failures,
     * without testing the cookie.
     */
    @Override
    public int sciShareCbSetRecvFailed(long dwShareId, long dwCookie,
            long dwStateCode) {
        int ret = ZFAILED;

        logger.debug("sciShareCbSetRecvFailed dwCookie = " + dwCookie
                + ", dwShareId=" + dwShareId + ", dwStateCode=" + dwStateCode);
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        mFileTransferFeatureListener.onFileTransferFailed(dwCookie, dwShareId, dwStateCode);
        ret = ZOK;
        return ret;
    }

    /**
     * Reports an outgoing cancel by cookie through onFileTransferCanceled, without a -1 test.
     */
    @Override
    public int sciShareCbSetSendCanceled(long dwShareId, long dwCookie, String pcGrobalGrpId) {
        int ret = ZFAILED;

        logger.debug("sciShareCbSetSendCanceled dwCookie = " + dwCookie
                + ", dwShareId=" + dwShareId);
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        mFileTransferFeatureListener.onFileTransferCanceled(dwCookie, dwShareId);
        ret = ZOK;
        return ret;
    }

    /**
     * Works like the video branch of sciShareCbSetRecvFile but without a download URL, validity or
     * transfer type; duration stays a long while the size is passed as int.
     */
    @Override
    public int sciShareCbSetRecvVideo(long dwShareId,
            String pcPeerDispName,
            String pcPeerUri,
            String pcPeerNum,
            String fileName,
            long dwImageSize,
            long duration,
            String pcGlobalMsgId,
            String pcGlobalMsgTime,
            String pcGlobalTransId,
            String convId,
            String contId,
            String replyToContId,
            boolean bNeedDisp,
            int iServiceKind) {
        int ret = ZFAILED;

        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        // Saved before the conversation step, as in sciShareCbSetRecvImage.
        String previewImage = getPreviewImage(fileName, dwShareId);

        if (!TextUtils.isEmpty(convId)) {
            String contact = MessageUtil.getUriUserPart(pcPeerUri);
            long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
            if (thread_id <= 0) {
                logger.debug("sciShareCbSetRecvVideo exception thread_id:" + thread_id);
                return ZFAILED;
            }

            boolean exist = MessageTable.getInstance().checkChatConversationByThreadId(thread_id,
                    false);
            logger.debug("sciShareCbSetRecvVideo from db thread_id:" + thread_id + " existConv = "
                    + exist);
            if (!exist) {
                MessageTable.getInstance().addSingleChatConversation(thread_id, convId, contact,
                        null, System.currentTimeMillis(), 0, null, null);
            } else {
                MessageTable.getInstance().updateSingleChatConversationId(thread_id, convId);
            }
        }

        logger.debug("sciShareCbSetRecvVideo pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcPeerUri
                + ",pcImageName = " + fileName + " pcGlobalMsgId = " + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = " + pcGlobalMsgTime
                + ",previewImage:" + previewImage + ",iServiceKind:" + iServiceKind);

        mFileTransferFeatureListener.onReceiveVideoFileTransfer(dwShareId, pcPeerUri,
                pcPeerDispName, fileName, (int) dwImageSize, pcGlobalMsgId, pcGlobalMsgTime,
                pcGlobalTransId, duration, previewImage, null, 0, 0, contId, replyToContId,
                bNeedDisp, iServiceKind);
        ret = ZOK;
        return ret;
    }
}
