package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A file transfer as handed to clients (binder style); FileTransferSession is the local one.
 */
public interface IFileTransferSession extends IInterface {
    long getSessionId() throws RemoteException;

    /**
     * A separate id from getSessionId; transfer event listeners are keyed by this one.
     */
    long getMessageID() throws RemoteException;

    String getRemoteContact() throws RemoteException;

    int getSessionState() throws RemoteException;

    boolean isReceivedSession() throws RemoteException;

    void acceptSession() throws RemoteException;

    void rejectSession() throws RemoteException;

    void cancelSession() throws RemoteException;

    /** Local binder side of the session. */
    abstract class Stub extends Binder implements IFileTransferSession {

        /**
         * Binder interface token; both ends must use this exact string.
         */
        private static final String DESCRIPTOR = "com.huawei.rcs.message.IFileTransferSession";

        /**
         * Registers this object so local callers get it back directly, without IPC.
         */
        public Stub() { attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() { return this;
        }
    }
}
