/*
 * Represents a file-transfer message whose file details (sizes, name, preview path, duration,
 * status, service kind) are loaded lazily from MessageTable. Each getter checks its field for a
 * sentinel (-1 for numbers, null or empty for strings) and calls init() to fill every field from
 * the stored row, or to reset them when no row exists. The setters clamp negative sizes and
 * durations to 0 and turn null strings into "", so one successful init normally stops further
 * reloads. accept, reject, cancel and reSend forward the transfer to Messaging or
 * FileTransferManager depending on the current status, chat type and service kind.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

import java.util.List;

public class FileMessage extends Message {
    public static final String FILE_MESSAGE_DURATION = "fileDuration";
    public static final int FILE_MESSAGE_DURATION_DEFAULT = -1;

    private static final long serialVersionUID = 416449232779527309L;

    /**
     * The -1 defaults act as "not loaded yet" markers for the lazy getters; a stored value can
     * never bring them back, because the setters clamp to 0.
     */
    private long fileTotalSize = -1;
    private long fileCurSize = -1;
    /**
     * Stays null only until the first setFileName call, which turns null into "".
     */
    protected String fileName = null;
    private String preViewfile = null;
    private int duration = -1;
    private int fileStatus = -1;
    private int isRead = -1;
    private String fileId = null;
    private long stateCode = 0;
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    
    protected FileMessage(long keyId, boolean isSender,
            PeerInfo peer, String globalMsgId, String globalMsgTime,
            int type, int chatType) {
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
    }
    
    protected FileMessage(long keyId, boolean isSender,
            PeerInfo peer, String globalMsgId, String globalMsgTime,
            int type, int chatType, String fileId) {
        super(keyId, isSender, peer, globalMsgId, globalMsgTime,
                type, chatType);
        
        this.fileId = fileId;
    }

    /**
     * Copies the stored row into this instance and returns that row, or null when none exists.
     * With no row, sizes become 0 and the name becomes "", and the preview and duration are reset
     * only for the types listed. Duration is copied only for types 6, 7 and 4. For any other type
     * it stays -1, so getDuration runs init again on every call.
     */
    protected FileMessage init() {
        FileMessage fileMessage = MessageTable.getInstance()
                .getFileMessageByMessageId(this.getKeyId(), getChatType());
        LogApi.d(TAG, "init() keyid:" + this.getKeyId() + ", fileMessage:" + fileMessage);
        if (null != fileMessage) {
            LogApi.d(TAG, "init() fileMessage.getStatus:" + fileMessage.getStatus());
            setFileCurSize(fileMessage.fileCurSize);
            setFileTotalSize(fileMessage.fileTotalSize);
            setFileName(fileMessage.fileName);
            setFileStatus(fileMessage.getStatus());
            setServiceKind(fileMessage.serviceKind);
            setPreViewfile(fileMessage.preViewfile);

            if (type == 6
                    || type == 7
                    || type == 4) {
                setDuration(fileMessage.duration);
            }
        } else {
            setFileCurSize(0);
            setFileTotalSize(0);
            setFileName(null);

            if (type == 5
                    || type == 7) {
                setPreViewfile(null);
            }

            if (type == 6
                    || type == 7
                    || type == 4) {
                setDuration(0);
            }
        }
        return fileMessage;
    }

    @Override
    public int getServiceKind() {
        // A service kind of 0 counts as not loaded. If the stored row also holds 0, every call
        // queries the table again.
        if (serviceKind == 0) {
            init();
        }
        return serviceKind;
    }

    @Override
    protected void setServiceKind(int serviceKind) {
        super.setServiceKind(serviceKind);
    }

    protected void setFileName(String fileName) {
        // A null name is stored as "", but getFileName treats "" as not loaded, so a message
        // without a stored name reloads on each call.
        this.fileName = (fileName == null) ? "" : fileName;
    }

    public String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            init();
        }
        return fileName;
    }

    public String getFileTransId() {
        return MessageTable.getFileTransferIddMessageId(this.keyId, this.chatType);
    }

    @Override
    public int getStatus() {
        // Senders report the base status. Only receivers use the lazily loaded fileStatus, and
        // they reload while it is still -1.
        if (isSender) {
            return super.getStatus();
        } else {
            if (fileStatus == -1)
                init();
        }
        return fileStatus;
    }

    protected void setFileStatus(int status) {
        // Keeps the base status and fileStatus in step, so both sender and receiver reads agree
        // after init.
        super.setStatus(status);
        this.fileStatus = status;
    }

    protected void setFileTotalSize(long fileSize) {
        // A size of 0 or less is stored as 0. For example, -5 becomes 0, which also clears the -1
        // sentinel.
        this.fileTotalSize = fileSize <= 0 ? 0 : fileSize;
    }

    public long getFileTotalSize() {
        if (fileTotalSize == -1) {
            init();
        }
        return fileTotalSize;
    }

    protected void setFileCurSize(long fileSize) {
        this.fileCurSize = fileSize <= 0 ? 0 : fileSize;
    }

    public long getFileCurSize() {
        if (fileCurSize == -1) {
            init();
        }
        return fileCurSize;
    }

    /**
     * The work runs later on the client handler's thread, so the status checks there happen after
     * update() has refreshed the row, not when accept() is called.
     */
    public void accept() {
        ClientApi.mSAHandler.post(new Runnable() {
            @Override
            public void run() {
                update();
                SciLog.logApi(TAG, "accept: messageId:" + getKeyId()
                        + ",chatType:" + chatType + ",getStatus():" + getStatus());
                SciLog.logQoePrint("FileTransfer_downloadAccept");
                // The transfer is accepted only when the refreshed status is neither 32 nor 4. For
                // either value the accept request is skipped.
                if (getStatus() != 32
                        && getStatus() != 4) {
                    Messaging.getInstance().acceptFileTransfer(
                            FileMessage.this.keyId, chatType);
                }
            }
        });
    }

    public void reject() {
        FileTransferManager ftMgt = ManagerFactory.createFileTransferManager();
        // A lookup result of -1 means no file record matches the global id. In that case the
        // rejection goes through Messaging by key id instead of the transfer manager.
        long recordId = MessageTable.queryFileRecordIdByGlobalMsgId(this.getGlobalMsgId(), 1);
        SciLog.logApi(TAG, "reject: messageId:" + getKeyId()
                + ",chatType:" + chatType + " recordId = " + recordId);
        if(-1 != recordId){
            ftMgt.rejectFileTransferSession(recordId, getType());
            // After the session is rejected, the stored transfer status for this global id is set
            // to 5.
            MessageTable.getInstance().updateFileTransferStatusBymsgId(getGlobalMsgId(), 5);
        }else{
            SciLog.logApi(TAG, "else reject() messageId:" + getKeyId()
                    + ",chatType:" + chatType);
            Messaging.getInstance().rejectFileTransfer(this.keyId, chatType);
        }
    }

    public void cancel() {
        // Refreshes the status from the table first, so the check against 32 below uses the stored
        // value rather than a stale cached one.
        update();
        SciLog.logApi(TAG, "cancel() messageId:" + getKeyId()
                + ",chatType:" + chatType + ",getStatus():" + getStatus());
        if (getStatus() == 32) {
            Messaging.getInstance().cancelFileTransferSession(
                    this.keyId, chatType);
        }
    }

    @Override
    public void reSend(Context context) {
        SciLog.logApi(TAG, "reSend getChatType() = " + getChatType());
        // Resending is skipped while the status is 32.
        if (getStatus() == 32) {
            SciLog.logApi(TAG, "reSend now is progressing, so return.");
            return;
        }
        long msgId = getMsgId();
        getGlobalMsgId();
        Messaging instance = Messaging.getInstance();
        // Only messages with a positive id are resent, and only when Messaging is available.
        // Otherwise the call returns without doing anything.
        if ((msgId > 0) && (instance != null)) {
            switch (getChatType()) {
                case 1:
                    // For one-to-one chats, service kinds 6 and 7 use the location retransfer
                    // call; every other kind uses transferFile with the same arguments.
                    if ((getServiceKind() == 6)
                            || (getServiceKind() == 7)) {
                        instance.retransferLocationFile(getPeer().getNumber(), getFileName(),
                                msgId, getPreviewfile(), getServiceKind(),
                                getDuration());
                    } else {
                        instance.transferFile(getPeer().getNumber(), getFileName(),
                                msgId, getPreviewfile(), getServiceKind(),
                                getDuration());
                    }
                    break;
                case 2:
                    // Group resend resolves the thread and group name from the message id. The
                    // file record is looked up with chat type 2, and nothing is sent when the
                    // group name is null.
                    long threadId = GroupMessageTable.getGroupThreadIdByMsgId(
                            context, msgId);
                    String groupName = 
                        GroupChatTable.getChatGroupNameByThreadId(context, threadId);
                    long recordId = 
                        MessageTable.queryFileRecordIdByMsgId(String.valueOf(msgId), 2);
                    if (groupName != null) {
                        if (getServiceKind() == 6) {
                            instance.retransferGroupLocationFile(groupName,
                                    getFileName(), recordId, getPreviewfile(),
                                    getDuration());
                        } else {
                            instance.transferGroupFile(groupName,
                                    getFileName(), recordId, getPreviewfile(),
                                    getDuration());
                        }
                    }
                    break;
                case 3:
                    // Mass-send uses the thread's member numbers as recipients and the file record
                    // looked up with chat type 3.
                    long threadid = GroupMessageTable.getGroupThreadIdByMsgId(
                            context, msgId);
                    long recordid = 
                         MessageTable.queryFileRecordIdByMsgId(String.valueOf(msgId), 3);
                    List<String> members = GroupMessageTable
                            .getGroupMemberNumbers(threadid);
                    instance.transferMassFile(threadid, members, getFileName(),
                            recordid, getPreviewfile(), getDuration());
                default:
                    break;
            }
        }
    }

    public boolean isRead() {
        // Sent messages always count as read. For received messages, the stored read flag is
        // fetched once, and only for chat type 1. A received message of another chat type stays
        // unread until setIsRead is called.
        boolean result = true;
        if (!isSender) {
            if (isRead == -1 && (this.getChatType() == 1)) {
                // A stored read status of 0 maps to unread (0); any other value maps to read (1).
                isRead = MessageTable.getReadStatusByMsgId(getKeyId()) == 0 ? 0 : 1;
            }
            result = (isRead == 1);
        }
        return result;
    }

    @Override
    public void read() {
        SciLog.logQoePrint("FileTransfer_displayed");
        super.read();
        this.setIsRead(true);
    }

    protected void setIsRead(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
    }

    public int getDuration() {
        if (duration == -1) {
            init();
        }
        return duration;
    }

    protected void setDuration(int duration) {
        this.duration = (duration <= 0) ? 0 : duration;
    }

    protected void setStateCode(long stateCode) {
        this.stateCode = stateCode;
    }

    public long getStateCode() {
        return stateCode;
    }

    public String getPreviewfile() {
        // The preview path is loaded only while it is null. After init it holds at least "", so
        // the table is queried at most once for it.
        if (preViewfile == null) {
            init();
        }
        return preViewfile;
    }

    public String getFileId() {
        return fileId;
    }
    
    public Bitmap getPreviewImage() {
        Bitmap result = null;
        boolean bExist = false;
        String imageFilePath = null;    
        imageFilePath = getPreviewfile();
        bExist = SysApi.FileUtils.isFileExist(imageFilePath);        
        // When no preview file exists and the type is 5, the file itself is checked as the image
        // source.
        if((!bExist) && (getType() == 5)){
            imageFilePath = getFileName();
            bExist = SysApi.FileUtils.isFileExist(imageFilePath);     
        }
        if(true == bExist){
            result = SysApi.BitmapUtils.createBitMap(MessagingApi.mContext, imageFilePath);  
        }
        return result;        
    }    

    protected void setPreViewfile(String preViewfile) {
        this.preViewfile = (preViewfile == null) ? "" : preViewfile;
    }

    @Override
    public void update() {
        super.update();
        // Reloads the file fields after the base refresh, so the cached sizes, name and status
        // match the table again.
        init();
    }
}
