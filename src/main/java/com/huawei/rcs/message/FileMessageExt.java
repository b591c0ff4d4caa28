/*
 * Holds a text message that carries an extended file transfer: file path, size, id and a status
 * code from the FILE_TYPE_* constants. accept, reject and cancel forward to Messaging using the
 * peer URI and file id, and return ZOK or ZFAILED. Static helpers split a message body of the form
 * "<path> size:<bytes>" and start outgoing transfers. setFileTimerTask starts a one-shot timer
 * that marks a still-pending request as invalid and announces it with a local broadcast. The
 * broadcast needs the shared context that setContext stores.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.util.Timer;
import java.util.TimerTask;

public class FileMessageExt extends TextMessage {
    
    private static final long serialVersionUID = 1L;
    
    protected static final String TAG = "IM_" + FileMessageExt.class.getSimpleName();
    
    public static final String EVENT_FILE_DISABLED = "EVENT_FILE_DISABLED";
    
    public static final String PARAM_FILE_ID = "PARAM_FILE_ID";
    
    public static final String PARAM_IS_SENDER = "PARAM_IS_SENDER";    
    
    /**
     * The timer delay is in milliseconds, so a pending request is checked after 20 seconds.
     */
    private static final long DELAY = 20000;
    
    protected static final int ZOK = 0;
 
    protected static final int ZFAILED = 1;

    public static final int FILE_TYPE_REQUEST = 0;

    public static final int FILE_TYPE_ACCEPT = 1;  

    public static final int FILE_TYPE_REJECT = 2;     

    public static final int FILE_TYPE_CANCEL = 3;    

    public static final int FILE_TYPE_SEND_OK = 4; 
    
    public static final int FILE_TYPE_SEND_FAILED = 5;

    public static final int FILE_TYPE_RECV_OK = 6; 

    public static final int FILE_TYPE_RECV_FAILED = 7;
    
    public static final int FILE_TYPE_INVALID = 8;
      
    private String fileId;
    private String filePath;
    private String fileName;
    private long fileSize;
    private int fileStatus;
    private Timer timer;
    /**
     * Shared by all instances. It must be set through setContext before a timer fires, because
     * broadcastFileDisabled passes it to LocalBroadcastManager.
     */
    private static Context mContext;
    
    protected static void setContext(Context context) {
        mContext = context;
    }
    
    protected FileMessageExt(long keyId, boolean isSender,
            PeerInfo peer, String globalMsgId, String globalMsgTime,
            int type, int chatType, String filePath, long fileSize, String fileId, int fileStatus) {
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.fileStatus = fileStatus;
        // The display name is derived from the path, so a path without a "/" makes the name equal
        // to the whole path.
        this.fileName = getFileNameFromFilePath(filePath);
    }
    
    protected FileMessageExt(long keyId, boolean isSender,
            PeerInfo peer, String globalMsgId, String globalMsgTime,
            int type, int chatType) {
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
    }
    
    protected FileMessageExt(Message msg, String filePath, long fileSize, String fileId, int fileStatus) {
        // Copies the key id, direction and peer from the given message, with null global id and
        // time, type 25 and chat type 1.
        super(msg.getKeyId(), msg.isSender(), msg.getPeer(), null, null, 25, 1);
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.fileStatus = fileStatus;
        this.fileName = getFileNameFromFilePath(filePath);
    }
    
    public int accept() {
        int result = ZFAILED;
        // Only the receiving side may accept. A sender gets ZFAILED without any call to Messaging,
        // and reject follows the same rule.
        if (isSender()) {
            LogApi.e(TAG, "sender is not permit to accept");
            return result;
        }
        
        Messaging instance = Messaging.getInstance();
        if (instance != null) {
            // Accepting is keyed by the peer URI and the file id, not by the message key id.
            instance.acceptFileExt(peer.getUri(), null, fileId, null);
            result = ZOK;
        }
        
        return result;
    }
    
    public int reject() {
        int result = ZFAILED;
        if (isSender()) {
            LogApi.e(TAG, "sender is not permit to reject");
            return result;
        }
        
        Messaging instance = Messaging.getInstance();
        if (instance != null) {
            instance.rejectFileExt(peer.getUri(), fileId, null);
            result = ZOK;
        }
        
        return result;
    }
    
    /**
     * Unlike accept and reject, either side may cancel. The only failure returned is a missing
     * Messaging instance.
     */
    public int cancel() {
        int result = ZFAILED;
        
        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return result;
        }
        
        instance.cancelFileExt(peer.getUri(), fileId, null);
        // The transfer session is cancelled by the message id found for this file id. Any
        // exception there is logged and ignored, so the method still returns ZOK once the extended
        // cancel has been sent.
        long msgId = MessageTable.queryMsgIdByFileId(fileId);
        LogApi.i(TAG, "cancel msgId : " + msgId + " fileId : " + fileId);
        try {
            instance.cancelFileTransferSession(msgId);
        } catch (Exception e) {
            LogApi.i(TAG, "cancel cancelFileTransferSession exception msgId : " + msgId);
        }
        result = ZOK;
        
        return result;
    }
    
    public String getFileId() {
        return fileId;
    }

    protected void setFileId(String fileId) {
        this.fileId = fileId;
    }
    
    public String getFilePath() {
        return filePath;
    }

    protected void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public String getFileName() {
        return fileName;
    }

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    protected void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    protected void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }
    
    protected static String getFileNameFromFilePath(String filePath) {
        String fileName = filePath;
        if (!TextUtils.isEmpty(filePath)) {
            // Keeps the text after the last "/". For example, "/sdcard/a.txt" becomes "a.txt". A
            // null or empty path is returned unchanged.
            int index = filePath.lastIndexOf("/");
            if (index != -1) {
                fileName = filePath.substring(index + 1);
            } else {
                LogApi.e(TAG, "getFileNameFromFilePath fileName not found");
            }
        }
        return fileName;
    }
    
    protected static int sendFileExt(String peerUri, String filePath, String fileId) {
        int result = ZFAILED;
        
        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            LogApi.e(TAG, "sendFileExt instance is empty");
            return result;
        }

        // A true result from checkShareFileError counts as an error, and no transfer is started.
        if (MessagingApi.checkShareFileError(filePath, false)) {
            LogApi.e(TAG, "sendFileExt filePath is error");
            return result;
        }
        
        long msgId = MessageTable.queryMsgIdByFileId(fileId);
        // A negative message id means no stored message matches the file id, so there is nothing
        // to attach the transfer to.
        if (msgId < 0) {
            LogApi.e(TAG, "sendFileExt msgId is error");
            return result;
        }
        instance.transferFileExt(peerUri, filePath, msgId, fileId);
        result = ZOK;
        
        return result;
    }
    
    protected static String getFilePathFromBody(String body) {
        String result = null;
        
        if (TextUtils.isEmpty(body)) {
            LogApi.e(TAG, "getFilePathFromBody body is empty");
            return result;
        }
            
        // Splits at the first " size:". For example, "/x/a.jpg size:1024" gives "/x/a.jpg". A path
        // that itself contains " size:" would be cut at that point.
        int index = body.indexOf(" size:");
        if (-1 == index) {
            LogApi.e(TAG, "getFilePathFromBody body is error");
            return result;
        }  
        
        String filePath = body.substring(0, index);
        if (TextUtils.isEmpty(filePath)) {
            LogApi.e(TAG, "getFilePathFromBody filePath is empty");
            return result;
        }
        
        result = filePath;
        return result;
    }
    
    protected static long getFileSizeFromBody(String body) {
        // Returns -1 for every failure case: an empty body, no marker, an empty path part, an
        // empty size part or a size that is not a number.
        long fileSize = -1;
        
        if (TextUtils.isEmpty(body)) {
            LogApi.e(TAG, "getFileSizeFromBody body is empty");
            return fileSize;
        }
        
        int index = body.indexOf(" size:");
        if (-1 == index) {
            LogApi.e(TAG, "getFileSizeFromBody body is error");
            return fileSize;
        }  
        
        String fileName = body.substring(0, index);
        if (TextUtils.isEmpty(fileName)) {
            LogApi.e(TAG, "getFileSizeFromBody fileName is empty");
            return fileSize;
        }
        
        // skip the six characters of " size:"
        String strFileSize = body.substring(index + 6);   
        if (TextUtils.isEmpty(strFileSize)) {
            LogApi.e(TAG, "getFileSizeFromBody strFileSize is empty");
            return fileSize;
        }   
        
        try {
            // Everything after the marker must be a plain long. For example, "1024" gives 1024,
            // while "1024 " or "1 KB" fails and leaves -1.
            fileSize = Long.parseLong(strFileSize);
        } catch (NumberFormatException e) {
            LogApi.e(TAG, "getFileSizeFromBody parseLong");
        }
        
        return fileSize;
    }
    
    private void broadcastFileDisabled(String fileId, boolean isSender) {
        LogApi.d(TAG, "broadcastFileDisabled fileId : " + fileId + " isSender : " + isSender);
        
        Intent intent = new Intent(EVENT_FILE_DISABLED);
        intent.putExtra(PARAM_FILE_ID, fileId);
        intent.putExtra(PARAM_IS_SENDER, isSender);
        
        // The intent goes only to receivers registered in this process through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
    // Marks a still-pending request as invalid once the delay has passed.
    protected void setFileTimerTask() {
        // Only messages still at FILE_TYPE_REQUEST get a timer. Any other status returns at once.
        if (fileStatus != FILE_TYPE_REQUEST) {
            LogApi.i(TAG, "setFileTimerTask fileId : " + fileId + " fileStatus : " + fileStatus);
            return;
        }
        
        LogApi.i(TAG, "setFileTimerTask fileId : " + fileId + " isSender : " + isSender);
        
        // Each call creates a new Timer and overwrites the field, so an earlier timer from this
        // instance is no longer reachable through it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The status is read again from the table, because the request may have been
                // accepted, rejected or cancelled during the delay.
                int fileStatusDB = MessageTable.getInstance()
                        .queryFileStatusByFileId(fileId);
                if (fileStatusDB == FILE_TYPE_REQUEST) {
                    LogApi.i(TAG, "setFileTimerTask broadcastFileDisabled fileId : " + fileId
                            + " fileStatusDB : " + fileStatusDB 
                            + " isSender : " + isSender);
                    // The invalid status is saved before the broadcast, so receivers that query
                    // the table see FILE_TYPE_INVALID.
                    MessageTable.getInstance().saveFileStatusByFileId(fileId, FILE_TYPE_INVALID);
                    broadcastFileDisabled(fileId, isSender);
                    // The task runs only once. Cancelling in both branches ends the timer's
                    // background thread.
                    timer.cancel();
                } else {
                    LogApi.i(TAG, "setFileTimerTask fileId : " + fileId 
                            + " fileStatusDB : " + fileStatusDB);
                    timer.cancel();
                }
            }
        }, DELAY);
    }
}
