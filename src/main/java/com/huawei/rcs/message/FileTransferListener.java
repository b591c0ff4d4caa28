package com.huawei.rcs.message;

/**
 * Told when a file transfer has started (Messaging.registerFileTransferListener).
 */
public interface FileTransferListener {
    /**
     * This takes the message id, not the file record id that most file transfer callbacks use.
     */
    void handleFileStarted(long messageId);
}
