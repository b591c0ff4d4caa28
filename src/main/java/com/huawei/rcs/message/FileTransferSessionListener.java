package com.huawei.rcs.message;

/**
 * Carries out what a FileTransferSession is asked to do (Messaging implements it).
 */
public interface FileTransferSessionListener {
    /**
     * Keyed by session id; transfer event listeners get the message id instead.
     */
    void acceptFileTransferSession(long sessionId) throws Exception;

    void rejectFileTransferSession(long sessionId, int filetype) throws Exception;

    void cancelFileTransferSession(long sessionId) throws Exception;
}
