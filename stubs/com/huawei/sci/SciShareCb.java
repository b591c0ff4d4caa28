/*
 * STAND-IN: the file-share callback bridge of the native IM engine (com.huawei.sci), a device
 * library that is not rebuilt. The rcs message stack registers its listeners here; the share
 * stand-in (SciShare) reports transfer progress, completion and incoming files through the static
 * dispatch methods below. Each returns the listener's result, 1 when no listener is registered.
 */
package com.huawei.sci;

public class SciShareCb {

    public interface Callback {
        int sciShareCbSetAccepted(long dwShareId, long dwCookie, String pcGlobalMsgId,
                String pcGlobalTransId);

        int sciShareCbSetRejected(long dwShareId, long dwCookie);

        int sciShareCbSetSending(long dwShareId, long dwCookie, long dwSentSize, long dwTotalSize);

        int sciShareCbSetSendOk(long dwShareId, long dwCookie);

        int sciShareCbSetSendFailed(long dwShareId, long dwCookie, long dwStateCode);

        int sciShareCbSetRecvCanceled(long dwShareId, long dwCookie, String pcGlobalMsgId);

        int sciShareCbSetRecvFile(String pcMyUserName, long dwShareId, String pcPeerDispName,
                String pcPeerUri, String pcPeerNum, String pcFileName, long dwFileSize,
                String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId,
                long dwTimeLen, long dwShareType, String pcFileDownloadUrl, long dwFileValidity,
                int iTransferType, String convId, String contId, String replyToContId,
                boolean bNeedDisp, String pcFileId, int iServiceKind);

        int sciShareCbSetRecvImage(long dwShareId, String pcPeerDispName, String pcPeerUri,
                String pcPeerNum, String pcImageName, long dwImageSize, String pcGlobalMsgId,
                String pcGlobalMsgTime, String pcGlobalTransId, String convId, String contId,
                String replyToContId, boolean bNeedDisp, int iServiceKind);

        int sciShareCbSetRecvPtt(long dwShareId, String pcPeerDispName, String pcPeerUri,
                String pcPeerNum, String pcPttFileName, long dwPttFileSize, long dwTimeLen,
                String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId, String convId,
                String contId, String replyToContId, boolean bNeedDisp, int iServiceKind);

        int sciShareCbSetRecving(long dwShareId, long dwCookie, long iRecvSize, long iTotalSize);

        int sciShareCbSetRecvOk(long dwShareId, long dwCookie);

        int sciShareCbSetRecvFailed(long dwShareId, long dwCookie, long dwStateCode);

        int sciShareCbSetSendCanceled(long dwShareId, long dwCookie, String pcGrobalGrpId);

        int sciShareCbSetRecvVideo(long dwShareId, String pcPeerDispName, String pcPeerUri,
                String pcPeerNum, String fileName, long dwImageSize, long duration,
                String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId, String convId,
                String contId, String replyToContId, boolean bNeedDisp, int iServiceKind);
    }

    public interface GrpShareCallback {
        int sciShareCbSetRecvGrpFile(long dwShareId, String pcPeerDispName, String pcPeerUri,
                String pcPeerNum, String pcFileName, long dwFileSize, String pcGlobalMsgId,
                String pcGlobalMsgTime, String pcGlobalTransId, String pcGlobalGrpId,
                String pcChatUri, String pcSubject, long dwPartpLstId, long dwTimeLen,
                long dwShareType, String pcFileDownloadUrl, long dwFileValidity, int iTransferType,
                String convId, String contId, String replyToContId, String replyTo);

        int sciShareCbSetRecvGrpImage(long dwShareId, String pcPeerDispName, String pcPeerUri,
                String pcPeerNum, String pcImageName, long dwImageSize, String pcGlobalMsgId,
                String pcGlobalMsgTime, String pcGlobalTransId, String pcGlobalGrpId,
                String pcChatUri, String pcSubject, long dwPartpLstId, String convId, String contId,
                String replyToContId, String replyTo);

        int sciShareCbSetRecvGrpPtt(long dwShareId, String pcPeerDispName, String pcPeerUri,
                String pcPeerNum, String pcPttFileName, long dwPttFileSize, long dwTimeLen,
                String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId,
                String pcGlobalGrpId, String pcChatUri, String pcSubject, long dwPartpLstId,
                String convId, String contId, String replyToContId, String replyTo);

        int sciShareCbSetRecvGrpVideo(long dwShareId, String pcPeerDispName, String pcPeerUri,
                String pcPeerNum, String pcFileName, long dwFileSize, long dwTimeLen,
                String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId,
                String pcGrobalGrpId, String pcChatUri, String pcSubject, long dwPartpLstId,
                String convId, String contId, String replyToContId, String replyTo);
    }

    private static Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /** No group file reaches the app on this engine: the listener is not kept. */
    public static void setGrpShareCallback(GrpShareCallback cb) {
    }

    // ---- dispatch: the engine reports here ----

    public static int sciShareCbSetAccepted(long dwShareId, long dwCookie, String pcGlobalMsgId,
            String pcGlobalTransId) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciShareCbSetAccepted(dwShareId, dwCookie, pcGlobalMsgId,
                pcGlobalTransId);
    }

    public static int sciShareCbSetSending(long dwShareId, long dwCookie, long dwSentSize,
            long dwTotalSize) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciShareCbSetSending(dwShareId, dwCookie, dwSentSize,
                dwTotalSize);
    }

    public static int sciShareCbSetSendOk(long dwShareId, long dwCookie) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciShareCbSetSendOk(dwShareId, dwCookie);
    }

    public static int sciShareCbSetSendFailed(long dwShareId, long dwCookie, long dwStateCode) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciShareCbSetSendFailed(dwShareId, dwCookie, dwStateCode);
    }

    public static int sciShareCbSetRecvFile(String pcMyUserName, long dwShareId,
            String pcPeerDispName, String pcPeerUri, String pcPeerNum, String pcFileName,
            long dwFileSize, String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId,
            long dwTimeLen, long dwShareType, String pcFileDownloadUrl, long dwFileValidity,
            int iTransferType, String convId, String contId, String replyToContId,
            boolean bNeedDisp, String pcFileId, int iServiceKind) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciShareCbSetRecvFile(pcMyUserName, dwShareId, pcPeerDispName,
                pcPeerUri, pcPeerNum, pcFileName, dwFileSize, pcGlobalMsgId, pcGlobalMsgTime,
                pcGlobalTransId, dwTimeLen, dwShareType, pcFileDownloadUrl, dwFileValidity,
                iTransferType, convId, contId, replyToContId, bNeedDisp, pcFileId, iServiceKind);
    }

    public static int sciShareCbSetRecving(long dwShareId, long dwCookie, long iRecvSize,
            long iTotalSize) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciShareCbSetRecving(dwShareId, dwCookie, iRecvSize, iTotalSize);
    }

    public static int sciShareCbSetRecvOk(long dwShareId, long dwCookie) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciShareCbSetRecvOk(dwShareId, dwCookie);
    }

    public static int sciShareCbSetRecvFailed(long dwShareId, long dwCookie, long dwStateCode) {
        Callback cb = callback;
        return cb == null ? 1 : cb.sciShareCbSetRecvFailed(dwShareId, dwCookie, dwStateCode);
    }
}
