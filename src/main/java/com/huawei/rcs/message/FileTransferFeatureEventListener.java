/*
 * Declares the callbacks through which the file transfer feature reports incoming files, both
 * one-to-one and group, with one method per media kind. It also reports progress and the outcome
 * of a transfer, each keyed by a record id and a session id. Alongside these are save and query
 * methods that link the ids in use: thread id to transfer id, transfer id to global transaction
 * id, record id to global message id, and global transaction id back to message id, record id or
 * status. The receive methods share a long leading parameter list but differ in which size,
 * validity and duration values they carry, so arguments must follow each method's own order.
 */
package com.huawei.rcs.message;

public interface FileTransferFeatureEventListener {
    /**
     * Media kind codes for these callbacks. They do not line up with FileTransferEntry's
     * FILE_TYPE_ table, where 2 is generic rather than vcard.
     */
    public static final int FILE_TYPE_IMAGE    = 0;
    public static final int FILE_TYPE_PTT      = 1;
    public static final int FILE_TYPE_VCARD    = 2;
    public static final int FILE_TYPE_GENERIC  = 3;
    public static final int FILE_TYPE_VIDEO    = 4;
    public static final int FILE_TYPE_LOCATION = 5;

    /**
     * Generic one-to-one file. It carries both filesize and fileValidity, with fileValidity as the
     * last parameter, and adds filehash next to fileid.
     */
    public void onReceiveFileTransfer(long messageid, String peernum,String peerName, String globalTransId, int chattype
            , String filename,String filetype, String fileid, String filecontent,String downloadUrl,long filesize, int duration
            ,String contributionId, String replyToContId,boolean extern_flag, String filehash, int serviceKind,long fileValidity);

    /**
     * Links a thread id to a transfer session id. The boolean result reports whether the
     * implementation accepted the link.
     */
    public boolean saveFileTransferId(long threadId, long transferId);

    /**
     * Links a transfer session id to the peer-visible global transaction id. queryFileMsgId and
     * queryFileStatus later look records up by that global id.
     */
    public boolean saveFileGlobalTransferId(long transferId, String globalTransId);

    /**
     * @Description:ftp模式，通知收到miacs发来的文件信息
     */
    public void onReceiveImageFileTransfer(long messageid, String peernum,String peerName, String globalTransId, int chattype
            , String filename,String filetype, String fileid, String filecontent,String downloadUrl,long filevalidity, int duration
            ,String contributionId, String replyToContId,boolean extern_flag, int serviceKind);

    /**
     * {@value 收到vcard消息}
     */
    public void onReceiveVcardTransfer(long messageid, String peernum,String peerName, String globalTransId, int chattype
            , String filename,String filetype, String fileid, String filecontent,String downloadUrl,long filevalidity, int duration
            ,String contributionId, String replyToContId,boolean extern_flag, int serviceKind);

    /**
     * Location uses the same parameter order as the image and vcard callbacks. In that order,
     * filevalidity sits where the generic callback has filesize, and there is no size or hash
     * parameter.
     */
    public void onReceiveLocationTransfer(long messageid, String peernum,String peerName, String globalTransId, int chattype
            , String filename,String filetype, String fileid, String filecontent,String downloadUrl,long filevalidity, int duration
            ,String contributionId, String replyToContId,boolean extern_flag, int serviceKind);

    /**
     * {@value 收到PTT消息通知}
     */
    public void onReceivePttFileTransfer(long messageid, String peerNum, String peerName, String globalTransId, int chattype
            , long duration, String filename,String filetype, String filehash, String filecontent, long filesize
            ,int transcode, String contributionId, String replyToContId, boolean needDisplay, int serviceKind);

    /**
     * Video is the only one-to-one callback that carries filesize, filecontent, downloadUrl and
     * filevalidity together. filesize comes right after fileid.
     */
    public void onReceiveVideoFileTransfer(long messageid, String peernum, String peerName, String globalTransId, int chattype
            , String filename, String filetype, String fileid, long filesize, String filecontent, String downloadUrl
            , long filevalidity, int duration, String contributionId, String replyToContId, boolean extern_flag, int serviceKind);

    /**
     * Progress is reported as two int values, percent and size, unlike the long file sizes used
     * elsewhere in this interface.
     */
    public void onUpdateFileTransferProgress(long recordId, long sessionId, int percent, int size);

    public void onFileTransferAccepted(long recordId, long sessionId);

    public void onFileTransferRejected(long recordId, long sessionId);

    public void onFileTransferCompleted(long recordId, long sessionId);

    /**
     * The only outcome callback that carries a cause, as a long errorCode.
     */
    public void onFileTransferFailed(long recordId, long sessionId, long errorCode);

    public void onFileTransferCanceled(long recordId, long sessionId);

    /**
     * Looks up a message id by the global transaction id saved through saveFileGlobalTransferId.
     */
    public long queryFileMsgId(String globalTransId);

    /**
     * Maps a transfer session id back to its record id, the key the outcome callbacks use.
     */
    public long queryFileTransferRecordId(long transferId);

    /**
     * Returns a status as a long for the given global transaction id.
     */
    public long queryFileStatus(String globalTransId);

    /**
     * @Description:异常断开通知
     */
    public void onFileTransferTerminated(long recordId, long sessionId);

    /**
     * Keyed by record id only, unlike the other outcome callbacks, which also take a session id.
     */
    public void handleFileStarted(long recordId);

    /**
     * Links a record id to a global message id.
     */
    public long saveGlobalMsgId(long recordId, String globalMsgId);

    /**
     * @Description: 群图片，文件，视频，位置消息
     */
    public void onReceiveGroupFileTransfer(long messageid, String groupId, String convId, String peerName, String globalTransId
            , String globalMsgId, String globalDate, long duration, String filename, String filetype, String filehash
            , long filesize, String filecontent, String downloadUrl, long thumbsize, int chattype, String contributionId
            , String subject, String replyToContId, String replyTo, long fileValidity);

    /**
     * Same parameters as onReceiveGroupFileTransfer, except that fileValidity is absent.
     */
    public void onReceiveGroupImageTransfer(long messageid, String groupId, String convId, String peerName, String globalTransId
            , String globalMsgId, String globalDate, long duration, String filename, String filetype, String filehash
            , long filesize, String filecontent, String downloadUrl, long thumbsize, int chattype, String contributionId
            , String subject, String replyToContId, String replyTo);

    /**
     * @Description: 群ptt消息
     */
    public void onReceiveGroupPttTransfer(long messageid, String groupId, String convId, String peerName, String globalTransId
            , String globalMsgId, String globalDate, long duration, long localDuration, String filename, String filetype
            , String filehash, long filesize, String filecontent, long transcodingFlag, int chattype, String contributionId
            , String subject, String replyToContId, String replyTo);

    /**
     * Group location has no download URL and no validity parameter, but it does carry thumbsize.
     */
    public void onReceiveGroupLocationTransfer(long messageid, String groupId, String convId, String peerName, String globalTransId
            , String globalMsgId, String globalDate, long duration, String filename, String filetype, String filehash
            , long filesize, String filecontent, long thumbsize, int chattype, String contributionId, String subject
            , String replyToContId, String replyTo);

    /**
     * Carries two durations, duration and duration2, followed by filedownloadUrl and thumbsize. It
     * has no validity parameter.
     */
    public void onReceiveGroupVideoTransfer(long messageid, String groupId, String convId, String peerName, String globalTransId
            , String globalMsgId, String globalDate, long duration, long duration2, String filename, String filetype
            , String filehash, long filesize, String filecontent, String filedownloadUrl, long thumbsize
            , int chattype, String contributionId, String subject, String replyToContId, String replyTo);

}
