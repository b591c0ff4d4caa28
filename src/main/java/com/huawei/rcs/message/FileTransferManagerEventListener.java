/*
 * Declares the events FileTransferManager passes to its listeners. Incoming-file callbacks give
 * both the file record id and the message id. The later accept, progress and end-state callbacks
 * give only the record id, so a listener must map that id back to its message. handleFileStarted
 * takes a message id instead.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

import java.util.List;

/**
 * What FileTransferManager reports to its listeners (Messaging): incoming files and the
 * progress and end of transfers, by file record id.
 */
public interface FileTransferManagerEventListener {
    void onReceiveIncomingImageFileTransfer(long recordId, long msgId, long threadId,
            String senderNum, String filename, int fileSize, String strGlobalMsgId);

    void onReceiveIncomingPttFileTransfer(long recordId, long msgId, long threadId,
            String senderNum, String filename, int fileSize, int duration, String datetime);

    void onReceiveIncomingFileTransfer(long recordId, long msgId, long threadId, int filetype,
            String senderNum, String filename, int fileSize, String datetime);

    void onReceiveIncomingVideoFileTransfer(long recordId, long msgId, long threadId,
            String senderNum, String imgName, int fileSize, String fileGlobalMsgId);

    void onFileChatGroupPartpInfoChange(String groupName, int partpInfoType,
            List<PeerInfo> partpList);

    /**
     * Unlike the other incoming callbacks, this one carries neither a thread id nor a file size.
     */
    void onReceiveIncomingGroupTransfer(long recordId, long msgId, String senderNum,
            String filename, int filetype, String compress_image);

    void onFileTransferAccepted(long recordId);

    /**
     * Both sizes are ints in the same unit, so progress is transferredSize / totalSize. For
     * example, 512 of 2048 is 25 percent.
     */
    void onUpdateFileTransferProgress(long recordId, int transferredSize, int totalSize);

    void onFileTransferCompleted(long recordId);

    void onFileTransferRejected(long recordId);

    void onFileTransferFailed(long recordId);

    void onFileTransferCanceled(long recordId);

    void onFileTransferTerminated(long recordId);

    void handleFileStarted(long messageId);
}
