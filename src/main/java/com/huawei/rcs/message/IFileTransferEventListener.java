/*
 * Callbacks a file transfer session makes to a remote client, each naming the transfer's message
 * id; any of them may fail with RemoteException across the binder.
 */
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote listener of a file transfer session (FileTransferSession.addSessionListener), by message
 * id.
 */
public interface IFileTransferEventListener extends IInterface {
    void handleSessionStarted(long messageId) throws RemoteException;

    /**
     * Progress is currentSize out of totalSize, both int.
     */
    void handleTransferProgress(long messageId, int currentSize,
            int totalSize) throws RemoteException;

    void handleFileTransfered(long messageId, String fileName) throws RemoteException;

    void handleSessionTerminated(long messageId) throws RemoteException;

    void handleTransferError(long messageId, int error) throws RemoteException;
}
