/*
 * Receives group share notifications from the SCI stack through SciShareCb.GrpShareCallback and
 * forwards each one to one FileTransferFeatureEventListener. Code in this package gets the single
 * instance through getInstance, and setFileTransferFeatureEventListener must be called before
 * callbacks arrive; otherwise every callback logs an error and returns ZFAILED. The generic file
 * callback chooses a listener method from the share type, while the image, PTT and video callbacks
 * each go to one fixed listener method. The image, video and generic file callbacks look up a
 * preview image path first, and after forwarding, each callback that gets past the listener check
 * passes its participant list id to SciPartp.lstDelete.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShareCb;

/**
 * The constructor is private, so getInstance is the only way to get an object.
 */
public final class SciImGroupShareCbImpl implements SciShareCb.GrpShareCallback {

    /**
     * Return codes handed back to the SCI stack: ZOK once a callback has been forwarded, ZFAILED
     * when no listener is set.
     */
    public static final int ZOK = 0;

    public static final int ZFAILED = 1;

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static SciImGroupShareCbImpl sInstance = null;

    // call back
    private FileTransferFeatureEventListener mFileTransferFeatureListener;

    private Logger logger = Logger.getLogger(getClass().getName());

    private SciImGroupShareCbImpl() {
    }

    /**
     * Synchronized on the class, so two threads calling at the same moment cannot each create an
     * instance. Package-private, so only classes in com.huawei.rcs.message can call it.
     */
    static synchronized SciImGroupShareCbImpl getInstance() {
        if (null == sInstance) {
            sInstance = new SciImGroupShareCbImpl();
        }
        return sInstance;
    }

    /**
     * Replaces any earlier listener; passing null makes every later callback return ZFAILED.
     */
    public void setFileTransferFeatureEventListener(
            FileTransferFeatureEventListener listener) {

        mFileTransferFeatureListener = listener;
    }

    /**
     * The widest callback: it carries the download URL, validity and transfer type, which the
     * narrower callbacks below replace with null and zeros, and dwShareType decides which listener
     * method receives the data.
     */
    @Override
    public int sciShareCbSetRecvGrpFile(long dwShareId, String pcPeerDispName,
            String pcPeerUri, String pcPeerNum, String pcFileName,
            long dwFileSize, String pcGlobalMsgId, String pcGlobalMsgTime,
            String pcGlobalTransId, String pcGlobalGrpId, String pcChatUri,
            String pcSubject, long dwPartpLstId, long dwTimeLen,
            long dwShareType, String pcFileDownloadUrl, long dwFileValidity,
            int iTransferType, String convId, String contId,
            String replyToContId, String replyTo) {

        // Returning here skips both the preview lookup and the SciPartp.lstDelete call, so the
        // list id is not passed on in this case.
        if (mFileTransferFeatureListener == null) {
            logger
                    .error("File Transfer Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        // Get local image url
        String aImageLocalUrl = SciImShareCbImpl.getPreviewImage(pcFileName,
                dwShareId);
        logger.debug("sciShareCbSetRecvGrpFile pcPeerDispName = "
                + pcPeerDispName + ",dwShareId = " + dwShareId + ",pcUri = "
                + pcPeerUri + ",pcFileName = " + pcFileName
                + " pcGlobalGrpId = " + pcGlobalGrpId + " pcGlobalTransId= "
                + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId
                + ",previewImage:" + aImageLocalUrl + " contId = " + contId);
        // An empty preview result is turned into null, so the listener sees a single value for no
        // preview: "" becomes null, while a real path passes through unchanged.
        if (TextUtils.isEmpty(aImageLocalUrl)) {
            // default . mFileTransferFeatureListener send null image path
            aImageLocalUrl = null;
        }

        // check logic
        if (dwShareType == 0) {
            // Share type 0 goes to the image handler with the preview path but without dwTimeLen.
            mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId,
                    pcGlobalGrpId, pcChatUri, pcSubject, pcPeerDispName,
                    pcPeerNum, pcFileName, dwFileSize, pcGlobalMsgId,
                    pcGlobalMsgTime, pcGlobalTransId, dwPartpLstId,
                    aImageLocalUrl, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, convId, contId, replyToContId, replyTo);
        } else if (dwShareType == 6) {
            // Type 6 goes to the video handler with both dwTimeLen and the preview path.
            mFileTransferFeatureListener.onReceiveGroupVideoTransfer(dwShareId,
                    pcGlobalGrpId, pcChatUri, pcSubject, pcPeerDispName,
                    pcPeerNum, pcFileName, dwFileSize, dwTimeLen,
                    pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                    dwPartpLstId, aImageLocalUrl, pcFileDownloadUrl,
                    dwFileValidity, iTransferType, convId, contId,
                    replyToContId, replyTo);
        } else if (dwShareType == 2) { // PTT
            // Type 2 passes dwTimeLen but no preview path.
            mFileTransferFeatureListener.onReceiveGroupPttTransfer(dwShareId,
                    pcGlobalGrpId, pcChatUri, pcSubject, pcPeerDispName,
                    pcPeerNum, pcFileName, dwFileSize, dwTimeLen,
                    pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                    dwPartpLstId, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, convId, contId, replyToContId, replyTo);
        } else if (dwShareType == 7) {
            // Type 7 passes neither the duration nor the preview path.
            mFileTransferFeatureListener.onReceiveGroupLocationTransfer(
                    dwShareId, pcGlobalGrpId, pcChatUri, pcSubject,
                    pcPeerDispName, pcPeerNum, pcFileName, dwFileSize,
                    pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                    dwPartpLstId, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, convId, contId, replyToContId, replyTo);
        } else { // file
            // Every other value, for example 1, 3 or 8, ends here. This handler takes both the
            // preview path and dwTimeLen, with the duration as the last argument.
            mFileTransferFeatureListener.onReceiveGroupFileTransfer(dwShareId,
                    pcGlobalGrpId, pcChatUri, pcSubject, pcPeerDispName,
                    pcPeerNum, pcFileName, dwFileSize, pcGlobalMsgId,
                    pcGlobalMsgTime, pcGlobalTransId, dwPartpLstId,
                    aImageLocalUrl, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, convId, contId, replyToContId, replyTo,
                    dwTimeLen);
        }

        // Make sure the lst id will be deleted
        SciPartp.lstDelete(dwPartpLstId);

        // The result does not depend on the listener call; any value that reaches this point
        // returns ZOK.
        return ZOK;
    }

    /**
     * Always sends the data to onReceiveGroupImageTransfer. It passes a null download URL and zero
     * validity and transfer type because this callback receives none of those values.
     */
    @Override
    public int sciShareCbSetRecvGrpImage(long dwShareId, String pcPeerDispName,
            String pcPeerUri, String pcPeerNum, String pcImageName,
            long dwImageSize, String pcGlobalMsgId, String pcGlobalMsgTime,
            String pcGlobalTransId, String pcGlobalGrpId, String pcChatUri,
            String pcSubject, long dwPartpLstId, String convId,
            String contId, String replyToContId, String replyTo) {

        if (mFileTransferFeatureListener == null) {
            logger
                    .error("File Transfer Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        // Get local image url
        String aImageLocalUrl = SciImShareCbImpl.getPreviewImage(pcImageName,
                dwShareId);
        logger.debug("sciShareCbSetRecvGrpImage pcPeerDispName = "
                + pcPeerDispName + ",dwShareId = " + dwShareId + ",pcUri = "
                + pcPeerUri + ",pcImageName = " + pcImageName
                + " pcGlobalGrpId = " + pcGlobalGrpId + " pcGlobalTransId= "
                + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId
                + ",previewImage:" + aImageLocalUrl);

        // As in the generic callback, an empty preview result is changed to null before the
        // listener is called.
        if (TextUtils.isEmpty(aImageLocalUrl)) {
            // default . mFileTransferFeatureListener send null image path
            aImageLocalUrl = null;
            mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId,
                    pcGlobalGrpId, pcChatUri, pcSubject, pcPeerDispName,
                    pcPeerNum, pcImageName, dwImageSize, pcGlobalMsgId,
                    pcGlobalMsgTime, pcGlobalTransId, dwPartpLstId,
                    aImageLocalUrl, null, 0l, 0, convId,
                    contId, replyToContId, replyTo);
        } else {
            mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId,
                    pcGlobalGrpId, pcChatUri, pcSubject, pcPeerDispName,
                    pcPeerNum, pcImageName, dwImageSize, pcGlobalMsgId,
                    pcGlobalMsgTime, pcGlobalTransId, dwPartpLstId,
                    aImageLocalUrl, null, 0l, 0, convId,
                    contId, replyToContId, replyTo);
        }

        // Make sure the lst id will be deleted
        SciPartp.lstDelete(dwPartpLstId);

        return ZOK;
    }

    /**
     * Unlike the image and video callbacks, this one does not look up a preview. It passes
     * dwTimeLen unchanged, with a null download URL and zero validity and transfer type.
     */
    @Override
    public int sciShareCbSetRecvGrpPtt(long dwShareId, String pcPeerDispName,
            String pcPeerUri, String pcPeerNum, String pcPttFileName,
            long dwPttFileSize, long dwTimeLen, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            String pcGlobalGrpId, String pcChatUri, String pcSubject,
            long dwPartpLstId, String convId, String contId,
            String replyToContId, String replyTo) {

        if (mFileTransferFeatureListener == null) {
            logger
                    .error("File Transfer Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        logger.debug("sciShareCbSetRecvGrpPtt pcPeerDispName = "
                + pcPeerDispName + ",dwShareId = " + dwShareId + ",pcUri = "
                + pcPeerUri + ",pcPttFileName = " + pcPttFileName
                + " dwTimeLen = " + dwTimeLen + " pcGlobalGrpId = "
                + pcGlobalGrpId + " pcGlobalTransId= " + pcGlobalTransId
                + " dwPartpLstId = " + dwPartpLstId);

        mFileTransferFeatureListener.onReceiveGroupPttTransfer(dwShareId,
                pcGlobalGrpId, pcChatUri, pcSubject, pcPeerDispName,
                pcPeerNum, pcPttFileName, dwPttFileSize, dwTimeLen,
                pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, dwPartpLstId,
                null, 0, 0, convId, contId, replyToContId, replyTo);

        // Make sure the lst id will be deleted
        SciPartp.lstDelete(dwPartpLstId);

        return ZOK;
    }

    /**
     * The group id arrives as pcGrobalGrpId and is passed where the other callbacks pass
     * pcGlobalGrpId.
     */
    @Override
    public int sciShareCbSetRecvGrpVideo(long dwShareId, String pcPeerDispName,
            String pcPeerUri, String pcPeerNum, String pcFileName,
            long dwFileSize, long dwTimeLen, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            String pcGrobalGrpId, String pcChatUri, String pcSubject,
            long dwPartpLstId, String convId, String contId,
            String replyToContId, String replyTo) {
        if (mFileTransferFeatureListener == null) {
            logger
                    .error("sciShareCbSetRecvGrpVideo File Transfer Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        // Get local image url
        String aImageLocalUrl = SciImShareCbImpl.getPreviewImage(pcFileName,
                dwShareId);
        logger.debug("sciShareCbSetRecvGrpVideo pcPeerDispName = "
                + pcPeerDispName + ",dwShareId = " + dwShareId + ",pcUri = "
                + pcPeerUri + ",pcFileName = " + pcFileName
                + " pcGlobalGrpId = " + pcGrobalGrpId + " pcGlobalTransId= "
                + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId
                + ",previewImage:" + aImageLocalUrl + ",dwTimeLen:"
                + dwTimeLen);

        // The preview path is passed exactly as the lookup returned it; unlike the image and file
        // callbacks, an empty result is not changed to null here.
        mFileTransferFeatureListener.onReceiveGroupVideoTransfer(dwShareId,
                pcGrobalGrpId, pcChatUri, pcSubject, pcPeerDispName,
                pcPeerNum, pcFileName, dwFileSize, dwTimeLen, pcGlobalMsgId,
                pcGlobalMsgTime, pcGlobalTransId, dwPartpLstId,
                aImageLocalUrl, null, 0, 0, convId, contId, replyToContId,
                replyTo);

        // Make sure the lst id will be deleted
        SciPartp.lstDelete(dwPartpLstId);

        return ZOK;
    }

}
