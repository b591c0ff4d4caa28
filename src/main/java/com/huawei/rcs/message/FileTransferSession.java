/*
 * Acts as the Binder-exposed object for one file transfer session: remote clients read its state
 * and ask to accept, reject or cancel it. Those three requests are passed on with the session id
 * to the FileTransferSessionListener given at construction. The notify methods are called when the
 * transfer moves forward. Each one first records the new sessionState and then broadcasts a
 * matching event to every IFileTransferEventListener registered through addSessionListener. The
 * events are keyed by messageId, not by sessionId, so setMessageID needs to run before any
 * notification. Otherwise listeners receive 0.
 */
package com.huawei.rcs.message;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

public class FileTransferSession extends IFileTransferSession.Stub{
    /**
     * Session states 0 to 7, with the same values as FileTransferEntry's status codes.
     * sessionState starts at STATUS_READY and changes only through setSessionState or a notify
     * method.
     */
    public static final int STATUS_READY         = 0;
    public static final int STATUS_ACCEPTED      = 1;
    public static final int STATUS_TRANSFERRING  = 2;
    public static final int STATUS_COMPLETED     = 3;
    public static final int STATUS_CANCELED      = 4;
    public static final int STATUS_REJECTED      = 5;
    public static final int STATUS_TERMINATED    = 6;
    public static final int STATUS_FAILED        = 7;

    //A session established for a direct chat
    public static final int CHAT_TYPE_SINGLE = 1;
    //A session established for a group chat
    public static final int CHAT_TYPE_GROUP = 2;
    //Mass chat
    public static final int CHAT_TYPE_MASS = 3;

    private long recordId;
    private long sessionId;
    private long messageId;
    /**
     * Defaults to a one-to-one session. setChatType stores any int without checking it against the
     * three codes.
     */
    private int chattype = CHAT_TYPE_SINGLE;
    private String remoteContact;
    private int sessionState = STATUS_READY;
    private boolean isReceivedSession = false;
    private String filename;
    private String compressImage;// 图片压缩地址
    private int filetype;
    private long filesize;
    /**
     * Error codes. notifyFileTransferFailed always sends ERROR_UNKNOWN_REASON, that is 9, whatever
     * caused the failure.
     */
    public static final int ERROR_NETWORK_ERROR = 1;
    public static final int ERROR_UNKNOWN_REASON = 9;
    private boolean isWaiting = false;
    private String contributionId;
    private String conversationId;
    private String replyToContId;
    private String replyTo;

    /**
     * May be null. In that case acceptSession, rejectSession and cancelSession return without
     * doing anything and without an error.
     */
    private FileTransferSessionListener mSessionListener;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * {@value 会话事件的回调}
     */
    private final RemoteCallbackList<IFileTransferEventListener> mCallbacks =
            new RemoteCallbackList<IFileTransferEventListener>();

    /**
     * Leaves sessionId and messageId at 0 until setSessionId and setMessageID are called.
     */
    FileTransferSession(FileTransferSessionListener listener) {
        super();
        mSessionListener = listener;
    }

    /**
     * Sets messageId to 0 explicitly. Every event sent before setMessageID therefore names message
     * 0.
     */
    public FileTransferSession(long sessionId, FileTransferSessionListener listener){
        super();
        this.sessionId = sessionId;
        this.messageId = 0;
        this.mSessionListener = listener;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Notifications identify the session to listeners by this value.
     */
    public void setMessageID(long messageId) {
        this.messageId = messageId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setChatType(int chattype) {
      this.chattype = chattype;
    }

    public void setRemoteContact(String remoteContact) {
        this.remoteContact = remoteContact;
    }

    /**
     * Sets the state without notifying anyone, unlike the notify methods, which set it and
     * broadcast.
     */
    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }

    public void setReceivedSession(boolean isReceivedSession) {
        this.isReceivedSession = isReceivedSession;
    }

    public void setFileName(String filename) {
        this.filename = filename;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setWaiting(boolean isWaiting) {
        this.isWaiting = isWaiting;
    }

    @Override
    public long getSessionId() throws RemoteException {
        return sessionId;
    }

    @Override
    public long getMessageID() throws RemoteException {
        return messageId;
    }

    public int getChatType() {
        return this.chattype;
    }

    public boolean getWaiting() {
        return this.isWaiting;
    }

    @Override
    public String getRemoteContact() throws RemoteException {
        return remoteContact;
    }

    @Override
    public int getSessionState() throws RemoteException {
        return sessionState;
    }

    @Override
    public boolean isReceivedSession() throws RemoteException {
        return isReceivedSession;
    }

    public String getFileName() throws RemoteException {
        return this.filename;
    }

    public int getFiletype() throws RemoteException {
        return this.filetype;
    }

    public long getFilesize() throws RemoteException {
        return this.filesize;
    }

    @Override
    public void acceptSession() throws RemoteException {
        // Delegates to the listener using sessionId. sessionState is not changed here; it moves to
        // STATUS_ACCEPTED only when notifyFileTransferAccepted runs.
        if (mSessionListener != null) {
            try {
                mSessionListener.acceptFileTransferSession(sessionId);
            } catch(Exception e) {
                LogApi.e("accept file transfer exception:", e.getMessage());
                // Any exception from the listener is logged and turned into a bare
                // RemoteException, so the remote caller sees no cause or message.
                throw new RemoteException();
            }
        }
    }

    @Override
    public void rejectSession() throws RemoteException {
        if (mSessionListener != null) {
            try {
                // Passes filetype along with sessionId. It is the only delegated request that
                // does.
                mSessionListener.rejectFileTransferSession(sessionId,filetype);
            } catch(Exception e) {
                LogApi.e("reject file transfer exception:", e.getMessage());
                throw new RemoteException();
            }
        }
    }

    @Override
    public void cancelSession() throws RemoteException {
        // Request session cancellation
        if (mSessionListener != null) {
            try {
                mSessionListener.cancelFileTransferSession(sessionId);
            } catch(Exception e) {
                LogApi.e("cancel file transfer exception:", e.getMessage());
                throw new RemoteException();
            }
        }
    }

    public void addSessionListener(IFileTransferEventListener listener) throws RemoteException {
        // Register listener
        if (listener != null) {
            // A null listener is ignored. The registered list drops a listener whose hosting
            // process dies, so no explicit removal is needed in that case.
            mCallbacks.register(listener);
        }
    }

    public void removeSessionListener(IFileTransferEventListener listener) throws RemoteException {
        // Unregister listener
        if (listener != null) {
            mCallbacks.unregister(listener);
        }
    }

    public void notifyFileTransferAccepted() {
        // The state is set before the broadcast, so it is already updated when any listener is
        // reached.
        sessionState = STATUS_ACCEPTED;

        // Notify event listeners
        final int N = mCallbacks.beginBroadcast();
        logger.debug("notifyFileTransferAccepted n = "+N);
        for (int i=0; i < N; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionStarted(messageId);
            }
            catch (RemoteException e) {
                // A failing listener is only logged, and the loop goes on to the rest, so one dead
                // client does not block the others.
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        // Ends the broadcast opened by beginBroadcast. A RemoteCallbackList allows only one
        // broadcast at a time, so this call must be reached before the next notify method starts a
        // new one.
        mCallbacks.finishBroadcast();
    }

    public void notifyFileTransferProgress(int currentSize, int totalSize) {
        // Set to STATUS_TRANSFERRING on every progress report, even if the state was already set.
        sessionState = STATUS_TRANSFERRING;

        // Notify event listeners
        final int N = mCallbacks.beginBroadcast();
        for (int i=0; i < N; i++) {
            try {

                // Passes the int sizes through unchanged. Listeners compute any percentage
                // themselves.
                mCallbacks.getBroadcastItem(i)
                        .handleTransferProgress(messageId, currentSize, totalSize);
            }
            catch (RemoteException e) {
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyFileTransferCompleted() {
        sessionState = STATUS_COMPLETED;

        // Notify event listeners
        final int N = mCallbacks.beginBroadcast();
        logger.debug("notifyFileTransferCompleted n = " + N);
        for (int i = 0; i < N; i++) {
            try {
                // Sends the filename stored through setFileName, which is null if it was never
                // set.
                mCallbacks.getBroadcastItem(i).handleFileTransfered(messageId, filename);
            } catch (RemoteException e) {
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyFileTransferRejected() {
        sessionState = STATUS_REJECTED;

        // Notify event listeners
        final int N = mCallbacks.beginBroadcast();
        for (int i=0; i < N; i++) {
            try {
                // Rejection sends the same handleSessionTerminated event as cancel and
                // termination. Only getSessionState lets a client tell the three apart.
                mCallbacks.getBroadcastItem(i).handleSessionTerminated(messageId);
            }
            catch (RemoteException e) {
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyFileTransferCanceled() {
        sessionState = STATUS_CANCELED;

        // Notify event listeners
        final int N = mCallbacks.beginBroadcast();
        for (int i=0; i < N; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionTerminated(messageId);
            }
            catch (RemoteException e) {
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyFileTransferFailed() {
        sessionState = STATUS_FAILED;

        // Notify event listeners
        final int N = mCallbacks.beginBroadcast();
        logger.debug("notifyFileTransferFailed n = " + N);
        for (int i = 0; i < N; i++) {
            try {
                // Always reports code 9, so clients cannot tell network failures, code 1, from
                // other failures through this event.
                mCallbacks.getBroadcastItem(i).handleTransferError(messageId, ERROR_UNKNOWN_REASON);
            } catch (RemoteException e) {
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyFileTransferTerminated() {
        sessionState = STATUS_TERMINATED;

        // Notify event listeners
        final int N = mCallbacks.beginBroadcast();
        logger.debug("notifyFileTransferTerminated n = " + N);
        for (int i = 0; i < N; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionTerminated(messageId);
            } catch (RemoteException e) {
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public String getCompressImage() {
        return this.compressImage;
    }

    public void setCompressImage(String compressImage) {
        this.compressImage = compressImage;
    }

    public String getContributionId() {
        return this.contributionId;
    }

    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyToContId() {
        return this.replyToContId;
    }

    public void setReplyToContId(String replyToContId) {
        this.replyToContId = replyToContId;
    }

    /**
     * Returns the value stored by setReplyTo.
     */
    public String getReply() {
        return this.replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

}
