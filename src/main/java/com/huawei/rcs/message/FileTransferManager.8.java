package com.huawei.rcs.message;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FileTransferManager implements FileTransferFeatureEventListener {

    private Logger logger = Logger.getLogger("IM_FileTransferManager");

    private NodeSciAdapter mMessagingProcesser = null;

    private Context mContext;

    /**
     * Static, so every instance of this manager notifies the same listeners.
     */
    private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();
    /**
     * Static and shared by all instances. It decides whether preview-less videos are added to SMS.
     */
    private static boolean bIsaddAfterCompleted = true;

    private boolean mFileAutoAccept = false;

    private boolean mImageShareAutoAccept = true;
    private boolean mVideoShareAutoAccept = true;
    private boolean mGroupFileAutoAccept = true;

    private boolean mSupGroupLocationViaFt = false;
    /**
     * Keyed by global message id. A second file with the same id replaces the earlier instance id.
     */
    private HashMap<String,String> mFileInstancIdeMap = new HashMap<String, String>();

    /**
     * Looks up or creates the thread for the contact, records the SIP instance of the transfer,
     * then stores the file entry. Returns the value from addFileTransferEntryExt.
     */
    private long addIncomingFileToDBExt(long transferId, String filename, int filesize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String globalTransId, String previewImage, FileTransferEntry fileEntry,
            String contact, String displayName, String filetype, String smsText, int duration, boolean isNeedAddToSms,
            String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId,
            String replyTo, boolean bNeedDisp, String fileId, long msgId) {

        long thread_id = MessageTable.getInstance().getOrCreateThreadId(contact);
        // remember the SIP instance the file came from, keyed by its global message id
        String instanceId = SciShare.getSipInstance(transferId);
        mFileInstancIdeMap.put(pcGlobalMsgId, instanceId);
        return MessageTable.getInstance().addFileTransferEntryExt(thread_id, msgId, contact, displayName, 1,
                filename, previewImage, filetype, filesize, null, duration, transferId, pcGlobalMsgId,
                pcGlobalMsgTime, globalTransId, 1, fileDownloadUrl, fileValidity, transferType, contributionId,
                replyToContId, replyTo, null, bNeedDisp, fileId);
    }

    @Override
    public void onReceiveVideoFileTransfer(long transferId, String senderUri,
            String displayname, String filename, int filesize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String globalTransId, long duration,
            String previewImage, String fileDownloadUrl, long fileValidity,
            int transferType, String contributionId, String replyToContId,
            boolean bNeedDisp, int serviceKind) {

        logger.debug("onReceiveVideoFileTransfer() transferId:"+transferId+",senderUri:"+senderUri
                +",filename:"+filename+",previewImage:"+previewImage+",pcGlobalMsgId:"+pcGlobalMsgId
                +",globalTransId:"+globalTransId+",duration:"+duration+",serviceKind:"+serviceKind);

        FileTransferEntry fileEntry = null;
        // The stored entry is looked up only when a global transfer id is given. A null entry
        // means this is a new transfer rather than a resume.
        if( !TextUtils.isEmpty(globalTransId)) {
            fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }

        // Nothing is recorded or broadcast unless checkFileState accepts the transfer.
        boolean isOK = checkFileState(fileEntry,transferId,filesize,globalTransId,previewImage);

        if(true == isOK) {
            // on API level 8 and below the video transfer is rejected while online
            if(Build.VERSION.SDK_INT <= 8){
                if(getNetAndImsStatus()){
                    mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
                }
            } else {
                String contact = MessageUtil.getUriUserPart(senderUri);
                ChatManager.setContactUri(contact, senderUri);
                String filetype = "rcs.video";
                boolean isIconMode = true;
                if(TextUtils.isEmpty(previewImage)){
                    isIconMode = false;
                    previewImage = "";
                }

                boolean isNeedAddToSms;
                // The video is not added to SMS only when it arrives without a preview image and
                // bIsaddAfterCompleted is set. A video with a preview is always added.
                if(bIsaddAfterCompleted && !isIconMode){
                    isNeedAddToSms = false;
                } else {
                    isNeedAddToSms = true;
                }

                // Called with an empty previewImage when none was given, so later steps never see
                // null.
                long recordId = addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,
                        pcGlobalMsgTime, globalTransId, previewImage, fileEntry, contact, displayname,
                        filetype, "[Video]", (int) duration, isNeedAddToSms, fileDownloadUrl, fileValidity,
                        transferType, contributionId, replyToContId, null, bNeedDisp, serviceKind);

                // Only a video without a preview is auto-accepted, and only if video share
                // auto-accept is on. If accepting throws, the method returns before the incoming
                // event is broadcast.
                if(!isIconMode && getVideoShareAutoAccept()){
                    try {
                        acceptFileTransferSession(
                                MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
                    } catch (Exception e) {
                        LogApi.e("IM_FileTransferManager", "accept file transfer Exception:" + e.getMessage());
                        return;
                    }
                }
                broadCastMessageIncomingEvent(recordId,false,isIconMode);
            }
        }
    }

    /**************************** for group file Transfer **********************************/

    @Override
    public void onReceiveGroupVideoTransfer(long transferId,
            String pcGlobalGrpId, String pcChatUri, String pcSubject,
            String pcPeerDispName, String pcPeerNum, String pcFileName,
            long dwFileSize, long duration, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            long dwPartpLstId, String previewImage, String pcFileDownloadUrl,
            long dwFileValidity, int iTransferType, String convId,
            String contId, String replyToContId, String replyTo) {

        long recordId = 0;
        logger.debug("onReceiveGroupVideoTransfer() transferId:"+transferId+",pcGlobalGrpId:"
                +pcGlobalGrpId+",filename:"+pcFileName+",previewImage:"+previewImage
                +",pcSubject:"+pcSubject+",globalTransId:"+pcGlobalTransId 
                + ",convId = " + convId + ",contId = " + contId);

        FileTransferEntry fileEntry = null;
        if( !TextUtils.isEmpty(pcGlobalTransId)) {
            fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }

        boolean isOK = checkFileState(fileEntry,transferId,(int)dwFileSize,pcGlobalTransId,previewImage);

        if(true == isOK) {
            // A group transfer is dropped silently if no group entry can be found or made for it.
            ChatGroupEntry globalEntry = getGlobalGroupEntry(pcGlobalGrpId, pcChatUri,
                    pcSubject, dwPartpLstId, convId);

            if(globalEntry != null){
                boolean isIconMode = true;
                if(TextUtils.isEmpty(previewImage)){
                    previewImage = "";
                    isIconMode = false;
                }

                String smsType = "rcs.video";

                // The record id returned here is what the incoming event below carries.
                recordId = addIncomingGroupFileToDB(fileEntry, transferId, pcPeerNum, pcFileName,
                        dwFileSize, pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                        previewImage, globalEntry, isIconMode, smsType,
                        111,
                        4, "[Video]", (int) duration,
                        pcFileDownloadUrl, dwFileValidity, iTransferType, contId, 
                        replyToContId, null);
                long thread_id = globalEntry.getThreadId();
                // Marks the group thread as shown in the chat list, so a group that only received
                // a file still appears there.
                MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
                broadCastMessageIncomingEvent(recordId,false,isIconMode);
            }
        }

    }

    @Override
    public void onReceiveGroupImageTransfer(long transferId,
            String pcGlobalGrpId, String pcChatUri, String pcSubject,
            String pcPeerDispName, String pcPeerNum, String pcImageName,
            long dwImageSize, String pcGlobalMsgId, String pcGlobalMsgTime,
            String pcGlobalTransId, long dwPartpLstId,
            String previewImage, String pcFileDownloadUrl, long dwFileValidity,
            int iTransferType, String convId, String contId,
            String replyToContId, String replyTo) {

        long recordId = 0;
        logger.debug("onReceiveGroupImageTransfer() transferId:"+transferId+",pcGlobalGrpId:"
                +pcGlobalGrpId+",filename:"+pcImageName+",previewImage:"+previewImage
                +",pcSubject:"+pcSubject+",globalTransId:"+pcGlobalTransId
                + ",convId = " + convId + ",contId = " + contId);

        FileTransferEntry fileEntry = null;
        if( !TextUtils.isEmpty(pcGlobalTransId)) {
            fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }

        boolean isOK = checkFileState(fileEntry,transferId,(int)dwImageSize,pcGlobalTransId,previewImage);

        if(true == isOK) {
            ChatGroupEntry globalEntry = getGlobalGroupEntry(pcGlobalGrpId, pcChatUri,
                    pcSubject, dwPartpLstId,convId);

            if(globalEntry != null){
                boolean isIconMode = true;
                if(TextUtils.isEmpty(previewImage)){
                    isIconMode = false;
                    previewImage = "";
                }

                String smsType = "rcs.image";

                recordId = addIncomingGroupFileToDB(fileEntry, transferId, pcPeerNum, pcImageName,
                        dwImageSize, pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                        previewImage, globalEntry, isIconMode, smsType,
                        103,
                        0, "[Image]", 0, pcFileDownloadUrl,
                        dwFileValidity, iTransferType, contId,replyToContId, null);

                long thread_id = globalEntry.getThreadId();
                MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);
                broadCastMessageIncomingEvent(recordId,false,isIconMode);
            }
        }
    }

    /**
     * Stores an incoming group file. It first adds the attach message, then replaces any resumed
     * entry, then adds the file row and notifies listeners. The backup copy comes last. Returns
     * the new record id on the normal path.
     */
    private long addIncomingGroupFileToDB(FileTransferEntry fileEntry, long transferId, String pcPeerNum, String fileName, long fileSize,
            String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId, String previewImage, ChatGroupEntry globalEntry,
            boolean isIconMode, String smsType, int msgType, int fileType, String msgText, int duration, String pcFileDownloadUrl,
            long dwFileValidity, int iTransferType, String contributionId, String replyToContId, String replyTo) {

        // One timestamp is used for both the live message and its backup copy, so the two sort
        // identically.
        long dateTime = System.currentTimeMillis();
        long recordId = 0;

        long thread_id = globalEntry.getThreadId();
        LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + thread_id + ",recordId:" + recordId
                + ", fileName:" + fileName + ",pcGlobalTransId:" + pcGlobalTransId);

        long oldMsgId = 0;
        long msgId = 0;

        boolean read = false;
        // Suppresses the database-changed broadcast while the message row and the file row are
        // both inserted, so that listeners see one change instead of two. The flag is restored
        // further down, followed by a single broadcast.
        MessagingApi.isNeedBroadCastDBChanged = false;
        long message_id = MessageTable.getInstance().addIncomingAttachGroupMessage(thread_id,
                msgType, pcPeerNum, msgText, pcGlobalMsgId, dateTime, read, isIconMode,
                pcGlobalMsgTime, contributionId, replyToContId, replyTo);

        LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + thread_id + " fileEntry = " + fileEntry);

            // An existing entry with the same global transfer id is a resumed transfer. Its record
            // and message are deleted before the new file row is added, so the conversation never
            // holds two rows for one transfer.
            if (fileEntry != null) {
                recordId = fileEntry.getRecordId();
                oldMsgId = fileEntry.getMessageID();
                String filename = fileEntry.getFileName();
                MessageTable.deleteMessageForResume(recordId, oldMsgId, 2);
                logger.debug("addIncomingGroupFileToDB filename exist then delete recordId = "+ recordId + " filename = "+filename+",oldMsgId:"+oldMsgId);
             }

            String fileHash = null;
            // The file hash is requested only when a preview image exists. Otherwise it stays null
            // in the stored entry.
            if (!TextUtils.isEmpty(previewImage)) {
                fileHash = SciShare.getFileHash(transferId);
            }
            int serviceKind = 0;
            // message type 1 is a location sent via file transfer
            if (msgType == 1) {
                serviceKind = 6;
                logger.info("addIncomingGroupFileToDB this message is a location message via ft, serviceKind = "
                        + serviceKind);
            }
            LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB fileHash:" + fileHash);
            recordId = MessageTable.getInstance().addFileTransferEntry(thread_id, message_id, pcPeerNum,  null,
                    1, fileName, previewImage, smsType, fileSize, null, duration, transferId,
                    pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, 2,
                    pcFileDownloadUrl, dwFileValidity,iTransferType, contributionId, replyToContId, replyTo,
                    fileHash, false, serviceKind);
            MessagingApi.isNeedBroadCastDBChanged = true;
            MessagingApi.broadcastDbChanged();
            // Locations sent via file transfer always reach the listeners, whatever the
            // auto-accept settings are.
            if (msgType == 1) {
                logger.info("addIncomingGroupFileToDB this message is a location message via ft, so auto accept");
                for (FileTransferManagerEventListener listener : mFtmListeners) {
                    listener.onReceiveIncomingGroupTransfer(recordId, message_id, pcPeerNum, fileName, fileType, previewImage);
                }
            } else {
                // Re-reads the IM auto-accept setting on every incoming file, overwriting the
                // cached field. The transfer is auto-accepted if either this setting or the group
                // setting is on.
                mFileAutoAccept = SciIm.imShareIsAutoAccept();
                logger.info("addIncomingGroupFileToDB mIsAutoAccept = " + mFileAutoAccept);
                boolean isAutoAccept = getGroupFileAutoAccept() || mFileAutoAccept;
                if (isAutoAccept) {
                    for (FileTransferManagerEventListener listener : mFtmListeners) {
                        listener.onReceiveIncomingGroupTransfer(recordId, message_id, pcPeerNum, fileName, fileType, previewImage);
                    }
                }
            }

            // When backup is on, the message is also copied into the temporary group tables. That
            // means a temporary thread, a message, its members and, if there is a file name, a
            // file share row.
            if(true == SciIm.getIMBackUpFlag()){
            ChatGroupEntry groupchat = MessageTable.getInstance().getGroupChatEntryByThreadId(thread_id);
            if(groupchat == null) return 1;
            ChatGroupEntry groupEntry = MessageTable.fillChatGroupEntry(
                    MessageTable.getInstance().getMyAddress(), 0, 0,
                    contributionId, groupchat.getChatUri(), dateTime,groupchat.getName(),
                    groupchat.getServerSubject(), groupchat.getType(), groupchat.getStatus(),
                    groupchat.getIsSavedToContact(), groupchat.getIsDispInChatList(), groupchat.getConversationId(),
                    contributionId, replyToContId);
            long tmpthreadId = MessageTable.addTempGroupChat(groupEntry);
            SciLog.d("IM_FileTransferManager", "backup message group threadId:"+tmpthreadId);
            if(0 >= tmpthreadId) return 1;
            // The temporary thread id is passed as both arguments.
            MessageTable.resetImbGroupThreadId(tmpthreadId, tmpthreadId);
            int fileMode = 2;
            GroupMessageEntry groupMsgEntry = MessageTable.fillGroupMessageEntry(2,
                    tmpthreadId, msgType, pcPeerNum, dateTime, false, 4,
                    TextUtils.isEmpty(fileName)?msgText:fileName, pcGlobalMsgId, 0, null,
                    pcGlobalMsgTime, fileMode, contributionId, replyToContId, replyTo, null, serviceKind);
            msgId = MessageTable.addTmpGroupChatMessage(groupMsgEntry);
            SciLog.d("IM_FileTransferManager", "backup message group msgId:"+msgId);
            List<ChatMemberEntry> membersList = MessageTable.getInstance().getGroupMemberListByThreadId(thread_id, -1);
            if (null == membersList) {
                SciLog.d("IM_FileTransferManager", "addIncomingGroupFileToDB:failed to get members");
                return 0;
            }else {
                Iterator<ChatMemberEntry> memberListItem = membersList.iterator();
                if(memberListItem == null) return 0;
                // Members are copied only the first time for a given temporary thread, so repeated
                // files in the same group do not duplicate member rows.
                if(!MessageTable.chatMemberIsExistInTmpTable(tmpthreadId)){
                    while (memberListItem.hasNext()) {
                        ChatMemberEntry info = memberListItem.next();
                        if(info == null) return 0;
                        ChatMemberEntry chatMemberEntry = MessageTable.fillChatMemberEntry(
                                tmpthreadId, 0, null, info.getRcsUri(),
                                0, 0);
                        MessageTable.addTmpChatMember(chatMemberEntry);
                    }
                }
                // With no file name, no file share row is written, and the backup message text
                // above falls back to msgText.
                if(!TextUtils.isEmpty(fileName)) {
                    SciLog.d("IM_FileTransferManager", "backup message group fileName:"+fileName+" prevImage:"+previewImage);
                    FileTransferEntry tmpfileEntry = MessageTable.fillFileTransferEntryValues(msgId, tmpthreadId,
                            Integer.valueOf(1), fileName, previewImage,
                            FileTransUtils.getFileType(fileName), fileSize, msgText, duration, transferId,
                            3, null, pcPeerNum, pcGlobalMsgId, pcGlobalMsgTime,
                            pcGlobalTransId, 2,
                            pcFileDownloadUrl, dwFileValidity, iTransferType,
                            contributionId, replyToContId, replyTo, null, false, null, serviceKind);
                    MessageTable.addTempFileShare(tmpfileEntry);
                }
            }
            }

        return recordId;
    }

    /**
     * Whether group locations may be sent via file transfer. Defaults to false.
     */
    public boolean getIsSupGroupLocationViaFt(){
        logger.debug("get getIsSupGroupLocationViaFt mSupGroupLocationViaFt = "+mSupGroupLocationViaFt);
        return mSupGroupLocationViaFt;
    }

    public void setIsSupGroupLocationViaFt(boolean isSupGroupLocationViaFt){
        mSupGroupLocationViaFt = isSupGroupLocationViaFt;
    }

    /**
     * Image share auto-accept defaults to true.
     */
    public boolean getImageShareAutoAccept(){
        logger.debug("get ImageShareAutoAccept mImageShareAutoAccept = "+mImageShareAutoAccept);
        return mImageShareAutoAccept;
    }

    public boolean getVideoShareAutoAccept(){
        logger.debug("get VideoShareAutoAccept mVideoShareAutoAccept = "+mVideoShareAutoAccept);
        return mVideoShareAutoAccept;
    }

    public void setImageShareAutoAccept(boolean isAutoAccept){
        mImageShareAutoAccept = isAutoAccept;
    }

    public void setVideoShareAutoAccept(boolean isAutoAccept){
        mVideoShareAutoAccept = isAutoAccept;
    }

    /**
     * Group file auto-accept defaults to true. In addIncomingGroupFileToDB it is combined by OR
     * with the IM setting.
     */
    public boolean getGroupFileAutoAccept(){
        logger.debug("get GroupFileAutoAccept GroupFileAutoAccept = "+mGroupFileAutoAccept);
        return mGroupFileAutoAccept;
    }

    public void setGroupFileAutoAccept(boolean isAutoAccept){
        mGroupFileAutoAccept = isAutoAccept;
    }

    /**
     * True only when the network is available and IMS is connected as well.
     */
    private boolean getNetAndImsStatus(){
        boolean imsStatus = SysApi.NetUtils.isNetworkAvailable(mContext)
                && LoginApi.isImsConnected();
        logger.debug("getNetAndImsStatus imsStatus = "+imsStatus);
        return imsStatus;
    }

    /**
     * Marks a transfer as failed in three places: the file row, the in-memory entry and the
     * message status. Then it broadcasts the failure. An unknown record id only logs and does
     * nothing else.
     */
    private void markFileAsFailedAndBroadCast(long recordId) {
        FileTransferEntry fileEntry = MessageTable.getInstance()
                .getFileTransferEntryByRecordId(recordId);
        if(fileEntry == null){
            logger.debug("markFileAsFailedAndBroadCast fileEntry == null ");
            return;
        }
        logger.debug("markFileAsFailedAndBroadCast messageID = "+fileEntry.getMessageID());
        MessageTable.getInstance().updateFileTransferStatus(fileEntry.getRecordId(), 7);
        //update message status
        fileEntry.setStatus(7);
        updateMessageStatus(fileEntry, 7);
        broadCastMessageStatusAsFail(fileEntry);
    }

    /**
     * Static, so the setting applies to every instance.
     */
    private static boolean bFtIsSupportUndelivered = false;

    public static void setFtIsSupportUndelivered(boolean value) {
        bFtIsSupportUndelivered = value;
    }

}
