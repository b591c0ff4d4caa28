package com.huawei.rcs.message;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferManager implements FileTransferFeatureEventListener {
    private static final String DEFAULT_FILE_STORED_LOCATION = SysApi.DEFAULT_FILE_STORED_LOCATION;

    public static final String RECEIVE_IMAGE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedImage/";
    public static final String RECEIVE_PTT_STORE_PATH   = DEFAULT_FILE_STORED_LOCATION + "/receivedPtt/";
    public static final String RECEIVE_FILE_STORE_PATH  = DEFAULT_FILE_STORED_LOCATION + "/receivedFile/";
    public static final String RECEIVE_VCARD_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVcard/";
    public static final String RECEIVE_VIDEO_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVideo/";

    private static ResendManager mResendManager = null;
    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";

    /**
     * Logger
     */
    private Logger logger = Logger.getLogger("IM_" + FileTransferManager.class.getSimpleName());
    private NodeSciAdapter mMessagingProcesser = null;

    /**
     * Writes a mass-send file message. A non-null msgBody is used verbatim; otherwise the body is
     * the label plus " file:/" and the path, e.g. "[Image] file:/x.jpg".
     */
    private long addTransferMassFileToDb(long thread_id, String msgBody, String file, int file_tp, int duration,
            long[] messageId, String compress_image, String fileGlobalTransId, String cpim_messageId, String replyToContributionId) {
        String filetype = null;
        String wording = null;
        String content = null;
        int dbMsgType = 0;

        LogApi.d("IM_FileTransferManager", "addTransferMassFileToDb thread_id:" + thread_id + ",file:"
                + file + ", compress_image:" + compress_image);
        switch (file_tp) {
        case 0:
            wording = "[Image]";
            filetype = "rcs.image";
            dbMsgType = 102;
            break;
        case 1:
            wording = "[Voice message]";
            filetype = "rcs.ptt";
            dbMsgType = 104;
            break;
        case 2:
            wording = "[vCard]";
            filetype = "rcs.vcard";
            dbMsgType = 106;
            // For a vCard the parsed card text goes into the entry content; when parsing fails the
            // content stays null but the entry is still written.
            VCardEntry vCardEntry = MessageUtil.readVCard(file);
            logger.debug("addTransferMassFileToDb type is vcard, vCardEntry = " + vCardEntry + ",file:" + file);
            if(vCardEntry != null) {
                content = vCardEntry.toString();
            } else {
                logger.error("addTransferMassFileToDb type is vcard, vCardEntry is null ");
            }
            break;
        case 5:
            wording = "[Location]";
            filetype = "rcs.im";
            dbMsgType = 4;
            break;
        case 4:
            wording = "[Video]";
            filetype = "rcs.video";
            dbMsgType = 110;
            break;
        default:
            wording = "[File]";
            filetype = "rcs.file";
            dbMsgType = 100;
            break;
        }

        // Broadcasting is switched off across the message and file inserts so listeners get one
        // change event after both rows exist.
        MessagingApi.isNeedBroadCastDBChanged = false;
        String body = null;
        if (msgBody != null) {
            body = msgBody;
        } else {
            body = wording + " file:/" + file;
        }
        long message_id = MessageTable.getInstance().addAttachMassMessage(thread_id, dbMsgType, body,
                cpim_messageId, replyToContributionId, null);
        // messageId is an out-parameter and must have at least one element; the new message row id
        // is written to index 0.
        messageId[0] = message_id;

        File phoneFile = new File(file);
        long file_size = 0;
        if (phoneFile != null) {
            file_size = phoneFile.length();
        } else {
            file_size = 1;
        }
        
        long recordId = MessageTable.getInstance().addFileTransferEntry(thread_id, message_id, "", null,
                2, file, compress_image, filetype, file_size, content, duration, (long)0,
                null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), fileGlobalTransId,
                3, null, 0L, 0, cpim_messageId, replyToContributionId,
                null, null, false, 0);
        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();
        return recordId;
    }


    /**
     * A missing or non-positive record returns 0 and leaves messageId alone. Otherwise the message
     * and its file row go back to status 0, the transfer is queued for resend, and the same
     * recordId is returned.
     */
    public long resetTransferGroupFileToDb(String groupName, long recordId, long[] messageId) {
        LogApi.d("IM_FileTransferManager", "resetTransferGroupFileToDb groupName:" + groupName
                + ",fileDbId:" + recordId);
        if (recordId <= 0) {
            recordId = 0;
        } else {
            FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
            if (fileEntry == null) {
                logger.debug("transferGroupFile Error fileDbId = " + recordId
                        + " groupName = " + groupName);
                recordId = 0;
            } else {
                long msgId = fileEntry.getMessageID();
                MessageTable.getInstance().markGroupMessageStatus(msgId, 0);
                // The file row is looked up again from the message id, and that id, not recordId,
                // is the one whose status is reset.
                long fileRecordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
                MessageTable.getInstance().updateFileTransferStatus(fileRecordId, 0);
                if(mResendManager != null){
                    mResendManager.addToResendList(fileEntry.getGlobalTransId(), 4, 2);
                }
                messageId[0] = msgId;
            }
        }

        return recordId;
    }

    public long addTransferGroupLocationFileViaFtToDb(String groupName, String file, int file_tp,
            int duration, long[] messageId, String compress_image, String cpim_messageId, String replyToContributionId, String replyTo, String latitude_longitude) {
        long recordId = 0;
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry == null) {
            recordId = 0;
        } else {
            String longitude  = null;
            String locationName  = null;
            String latitude  = null;
            String accuracy = null;
            String fileGlobalTransId = SciShare.genGlobalTransferId();
            try {
                // On a JSON error the location fields stay null and are still passed to
                // saveRcsLocFile.
                JSONObject jo = new JSONObject(latitude_longitude);
                longitude = jo.getString("longitude");
                if(TextUtils.isEmpty(longitude)){
                    LogApi.e("transferGroupLocationFile", "longitude is null");
                }
                locationName = jo.optString("body", "");
                latitude = jo.optString("latitude", "");
                accuracy = jo.optString("accuracy", "0");
                LogApi.d("IM_FileTransferManager", "transferGroupLocationFile longitude:" + longitude
                        + ",latitude:" + latitude + ",accuracy:" + accuracy);
            } catch (JSONException e) {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }

            SciShare.saveRcsLocFile(locationName, longitude, latitude,
                accuracy, file, fileGlobalTransId);
            if(mResendManager != null){
                mResendManager.addToResendList(fileGlobalTransId, 4, 2);
            }
            // The raw JSON goes in the compress_image slot; for type 5 the inner method uses it as
            // message text and content and clears the preview.
            recordId = addTransferGroupFileToDb(entry.getThreadId(), file, file_tp, duration, messageId, latitude_longitude, fileGlobalTransId,
                cpim_messageId, replyToContributionId, replyTo);
        }
        return recordId;
    }

    public long addTransferGroupFileToDb(String groupName, String file, int file_tp,
            int duration, long[] messageId, String compress_image, String cpim_messageId, String replyToContributionId, String replyTo) {
        long recordId = 0;
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry == null) {
            recordId = 0;
        } else {
            // A fresh global transfer id is made for each call and queued for resend before the
            // rows are written.
            String fileGlobalTransId = SciShare.genGlobalTransferId();
            if(mResendManager != null){
                mResendManager.addToResendList(fileGlobalTransId, 4, 2);
            }
            recordId = addTransferGroupFileToDb(entry.getThreadId(), file, file_tp, duration, messageId, compress_image, fileGlobalTransId,
                cpim_messageId, replyToContributionId, replyTo);
        }
        return recordId;
    }

    private long addTransferGroupFileToDb(long thread_id, String file, int file_tp,
            int duration, long[] messageId, String compress_image, String fileGlobalTransId, String cpim_messageId, String replyToContributionId, String replyTo) {
        String filetype = null;
        String wording = null;
        String realFilePath = null;
        long file_size = 0;
        int dbMsgType = 0;

        LogApi.d("IM_FileTransferManager", "addTransferGroupFileToDb thread_id:" + thread_id
                + ",file:" + file + ", compress_image:" + compress_image);
        switch (file_tp) {
        case 0:
            wording = "[Image]";
            filetype = "rcs.image";
            dbMsgType = 102;
            break;
        case 1:
            wording = "[Voice message]";
            filetype = "rcs.ptt";
            dbMsgType = 104;
            break;
        case 2:
            wording = "[vCard]";
            filetype = "rcs.vcard";
            dbMsgType = 106;
            VCardEntry vCardEntry = MessageUtil.readVCard(file);
            logger.debug("addTransferGroupFileToDb type is vcard, vCardEntry = " + vCardEntry
                    + ",file:" + file);
            if(vCardEntry != null) {
                realFilePath = vCardEntry.toString();
            } else {
                logger.error("addTransferGroupFileToDb type is vcard, vCardEntry is null ");
            }
            break;
        case 4:
            wording = "[Video]";
            filetype = "rcs.video";
            dbMsgType = 110;
            break;
        case 5:
            // location: the location text is stored as content instead of a preview image
            wording = compress_image;
            realFilePath = compress_image;
            compress_image = null;
            filetype = "rcs.im";
            dbMsgType = 4;
            break;
        default:
            wording = "[File]";
            filetype = "rcs.file";
            dbMsgType = 100;
            break;
        }
        MessagingApi.isNeedBroadCastDBChanged = false;

        long message_id = MessageTable.getInstance().addOutgoingAttachGroupMessage(thread_id,
                dbMsgType, wording);
        messageId[0] = message_id;

        File phoneFile = new File(file);
        if (phoneFile != null) {
            file_size = phoneFile.length();
        } else {
            file_size = 1;
        }
        
        int serviceType = 0;
        // Only location messages (db type 4) get service type 6; all others use 0.
        if(dbMsgType == 4){
        serviceType = 6;
        }
        long recordId = MessageTable.getInstance().addFileTransferEntry(thread_id, message_id, "", null,
                2, file, compress_image, filetype, file_size, realFilePath,
                duration, (long)0, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), fileGlobalTransId,
                2, null, 0L, 0, cpim_messageId, replyToContributionId, replyTo,
                null, false, serviceType);

        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();
        return recordId;
    }

    public long addTransferGroupFileToDbAsFail(String groupName, String file, int file_tp,
            int duration, long[] messageId, String compress_image) {
        long recordId = 0;

        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry == null) {
            recordId = 0;
        } else {
            String fileGlobalTransId = SciShare.genGlobalTransferId();
            String cpim_messageId = SciIm.imGenerateGlobalGrpId();
            recordId = addTransferGroupFileToDb(entry.getThreadId(), file, file_tp, duration, messageId, compress_image, fileGlobalTransId, cpim_messageId, null, null);
            // The failed statuses (message 4, file 7) are set only when a row was actually
            // created.
            if (0 >= recordId) {
                recordId = 0;
            } else {
                MessageTable.getInstance().markGroupMessageStatus(messageId[0], 4);
                MessageTable.getInstance().updateFileTransferStatus(recordId, 7);
            }
        }
        return recordId;
    }

    public void exitGroupFileTransfer(String groupName, long recordId, int fileType, long msgId, boolean bCancleSession) {
        // The message is marked failed whether or not the session is cancelled.
        MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
        if(bCancleSession){
            cancelFileTransferSession(recordId);
        }
    }

    private long transferGroupFileByEntry(ChatGroupEntry entry, long recordId, String file, int file_tp,
            int duration, String fileGlobalTransId, String respImage, String cpim_messageId, String replyToContributionId) {
        long thread_id;
        String groupName;
        String subject;
        String[] members = null;
        String conversationId;
        thread_id = entry.getThreadId();
        groupName = entry.getGlobalGroupId();
        String chatUri = entry.getChatUri();
        subject = MessageTable.getInstance().getServerSubjectByThreadId(thread_id);
        // A server subject found for the thread makes the entry's server subject win over its
        // local subject.
        if(subject == null) {
            subject = entry.getSubject();
        } else {
            subject = entry.getServerSubject();
        }
        conversationId = entry.getConversationId();

        LogApi.d("IM_FileTransferManager", "transferGroupFileByEntry recordId:" + recordId
                + ",serverSubject:" + subject + ",file:" + file
                + ", duration:" + duration + ",preview:" + respImage);
        // Without a chat URI nothing is sent: every sending message in the thread is marked failed
        // and 0 is returned.
        if (chatUri != null && !"".equals(chatUri)) {
            List<ChatMemberEntry> memberList = MessageTable.getInstance().getGroupMemberListByThreadId(
                thread_id, 0);
            // An empty member list leaves members null rather than an empty array.
            if (memberList.size() > 0) {
                members = new String[memberList.size()];
                Iterator<ChatMemberEntry> itor = memberList.iterator();
                int i = 0;
                while (itor.hasNext()) {
                    ChatMemberEntry member = itor.next();
                    members[i++] = member.getRcsUri();
                }
            }

            int sciTp = getSciShareTypeBySaShareType(file_tp);

            // Status 0 is written before the network check, so an offline call still leaves the
            // record at 0 with no transfer started.
            MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
            if(getNetAndImsStatus()){
                mMessagingProcesser.transferGroupFile(recordId, groupName, chatUri, subject, members, file, duration,
                    fileGlobalTransId, respImage, sciTp, conversationId, cpim_messageId, replyToContributionId);
            }
        } else {
            MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(thread_id);
            logger.debug("transferGroupFile thread_id:" + thread_id + " no chatUri:" + chatUri);
            recordId = 0;
        }

        return recordId;
    }

    private long transferMassFileByEntry(ChatGroupEntry entry, long recordId, String file, int file_tp,
            int duration, String fileGlobalTransId, String respImage, String cpim_messageId, String replyToContributionId) {
        String conversationId;
        long thread_id = entry.getThreadId();
        conversationId = entry.getConversationId();

        String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
        // An unset or empty DM parameter falls back to a fixed AS URI.
        if (As_Uri == null || As_Uri.equals("")) {
            As_Uri = "sip:as.carrier.example";
        }
        List<String> members = GroupMessageTable.getGroupMemberNumbers(thread_id);

        LogApi.d("IM_FileTransferManager", "transferMassFileByEntry recordId:" + recordId
                + ",file:" + file + ", duration:" + duration + ",preview:" + respImage);
        int sciTp = getSciShareTypeBySaShareType(file_tp);
        MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
        mMessagingProcesser.transferMassFile(recordId, As_Uri, members, file, duration,
                fileGlobalTransId, respImage, sciTp, conversationId, cpim_messageId, replyToContributionId);

        return recordId;
    }

    /**
     * Maps the stored type string to the numbers used for receive folders and accept calls;
     * unknown strings get 3, the same as "rcs.file".
     */
    private int getSciFileTypeByFileServiceCenterType(String type) {
        int sciTp = 3;
        if ("rcs.image".equals(type)) {
            sciTp = 0;
        } else if ("rcs.file".equals(type)) {
            sciTp = 3;
        } else if ("rcs.ptt".equals(type)) {
            sciTp = 1;
        } else if ("rcs.video".equals(type)){
            sciTp = 4;
        } else if ("rcs.vcard".equals(type)){
            sciTp = 2;
        } else if("rcs.im".equals(type)){
            sciTp = 5;
        }
        return sciTp;
    }

    /**
     * Maps the UI file type to the SCI share type, e.g. 4 gives 6 and 5 gives 7; vCard (2), files
     * and unknown values all fall to 1.
     */
    public int getSciShareTypeBySaShareType(int fileType) {
        int sciTp = 1;
        switch (fileType) {
        case 0:
            sciTp = 0;
            break;
        case 1:
            sciTp = 2;
            break;
        case 4:
            sciTp = 6;
            break;
        case 5:
            sciTp = 7;
            break;
        default:
            break;
        }
        return sciTp;
    }

    /**
     * String form of the same mapping: vCard, file and unknown strings all give 1, so both methods
     * must be changed together.
     */
    public int getSciShareTypeBySaShareTypeString(String fileType) {
        int sciTp = 1;
        if ("rcs.video".equals(fileType)) {
            sciTp = 6;
        } else if ("rcs.image".equals(fileType)) {
            sciTp = 0;
        } else if ("rcs.ptt".equals(fileType)) {
            sciTp = 2;
        } else if ("rcs.vcard".equals(fileType)) {
            sciTp = 1;
        } else if ("rcs.file".equals(fileType)) {
            sciTp = 1;
        } else if ("rcs.im".equals(fileType)){
            sciTp = 7;
        }

        return sciTp;
    }

    private String getAcceptFilePath(String fileTransferFullFileName, int nSciType) {
        String newName = null;

        // A name already resolving under the storage root is kept as is; any other name is reduced
        // to its last path element and placed under the folder for its type.
        if (fileTransferFullFileName != null && isInsideStoredLocation(fileTransferFullFileName)) {
            newName = fileTransferFullFileName;
        } else {
            String fileName = "-";
            if (fileTransferFullFileName != null && (!"".equals(fileTransferFullFileName))) {
                // Backslashes become slashes first so getName strips directories written either
                // way, e.g. "a\\b\\c.jpg" gives "c.jpg".
                fileName = new File(fileTransferFullFileName.replace('\\', '/')).getName();
                String[] forbidChar = { "?", ":", "*", "|", "<", ">" };
                for (int i = 0; i < forbidChar.length; i++) {
                    fileName = fileName.replace(forbidChar[i], "-");
                }
                // An empty, "." or ".." name would make the path point at the type folder itself
                // or its parent, so it is replaced by "-".
                if ("".equals(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                    fileName = "-";
                }
            }
            // nSciType follows getSciFileTypeByFileServiceCenterType: 0 image, 1 voice, 2 vCard, 4
            // video; 3, 5 and anything else go to the general file folder.
            String file_uri = "";
            switch (nSciType) {
                case 0:
                    file_uri = RECEIVE_IMAGE_STORE_PATH + fileName;
                    break;
                case 1:
                    file_uri = RECEIVE_PTT_STORE_PATH + fileName;
                    break;
                case 2:
                    file_uri = RECEIVE_VCARD_STORE_PATH + fileName;
                    break;
                case 4:
                    file_uri = RECEIVE_VIDEO_STORE_PATH + fileName;
                    break;
                default:
                    file_uri = RECEIVE_FILE_STORE_PATH + fileName;
                    break;
            }
            LogApi.d("IM_FileTransferManager", "getAcceptFilePath() file_uri = " + file_uri);
            // The name returned here, not file_uri, is what gets created and returned, so any
            // renaming done by SysApi carries through.
            newName = SysApi.FileUtils.existThenRenameFile(file_uri);

            File newfile = new File(newName);
            if (!newfile.exists()) {
                if (!newfile.getParentFile().mkdirs()) {
                    LogApi.i("IM_FileTransferManager", "getAcceptFilePath() mkdirs.");
                }
            }
        }
        return newName;
    }

    private static boolean isInsideStoredLocation(String path) {
        try {
            String base = new File(DEFAULT_FILE_STORED_LOCATION).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so a sibling such as "<base>Other" does not pass as
            // inside; the base folder itself also returns false.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // When a canonical path cannot be resolved the path counts as outside, so callers move
            // the file under the type folder.
            return false;
        }
    }

    public void acceptFileTransfer(long messageId, int kind) {
        FileTransferEntry fileTransferEntry = null;
        fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(messageId, kind);
        acceptFileTransferSession(fileTransferEntry, false);
    }

    public void rejectFileTransfer(long messageId, int kind) {
        FileTransferEntry fileTransferEntry = null;
        fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(messageId, kind);

        rejectFileTransferSession(fileTransferEntry, false);
    }

    /**
     * Looks the entry up by record id and accepts it as auto-accepted, which selects the session
     * accept over download for non-type-1 transfers.
     */
    public void acceptFileTransferSession(long sessionId) {
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(sessionId);
        acceptFileTransferSession(fileTransferEntry, true);
    }

    public void acceptFileTransferSession(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
        if (fileTransferEntry == null) {
            if (logger.isActivated()) {
                logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
            }
            return;
        } else {
            if (logger.isActivated()) {
                logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = "
                        + fileTransferEntry.getRecordId() + " transferId = "
                        + fileTransferEntry.getTransferId() + " acceptName = "
                        + fileTransferEntry.getFileName() + ",msgId:" + fileTransferEntry.getMessageID());
            }
        }

        // A transfer id of -1 leaves the entry untouched: no status change and no broadcast.
        if (fileTransferEntry.getTransferId() == -1) {
            return;
        }

        // With no network or IMS the record is marked failed and no path or status update happens.
        if (!getNetAndImsStatus()) {
            markFileAsFailedAndBroadCast(fileTransferEntry.getRecordId());
            return;
        }

        int nSciType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
        String newName = fileTransferEntry.getFileName();
        // A null file name skips the re-pathing and is then stopped by the empty check below.
        if (newName != null && !isInsideStoredLocation(newName)) {
            newName = getAcceptFilePath(fileTransferEntry.getFileName(), nSciType);
        }
        LogApi.d("IM_FileTransferManager", "acceptFileTransferSession() newName = " + newName);
        if (TextUtils.isEmpty(newName)) {
            LogApi.e("IM_FileTransferManager", "acceptFileTransferSession() newName is empty");
            return;
        }
        File newfile = new File(newName);
        if (!newfile.exists()) {
            if (!newfile.getParentFile().mkdirs()) {
                LogApi.i("IM_FileTransferManager", "acceptFileTransferSession() mkdirs.");
            }
        }
        // The path is stored before the status is set to 1, so the row already points at the final
        // location when listeners see the change.
        boolean result = MessageTable.getInstance().updateFileTransferFullFileName(
                fileTransferEntry.getRecordId(), newName);
        MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 1);

        // The status broadcast needs a message row (id > 0) and is skipped for location entries
        // (type 5).
        if (fileTransferEntry.getMessageID() > 0 && nSciType != 5) {
            FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
        }

        boolean noIconMode = (TextUtils.isEmpty(fileTransferEntry.getCompressPath()));
        if (logger.isActivated()) {
            logger.debug("acceptFileTransferSession() Update full file name: _id="
                    + fileTransferEntry.getRecordId() + ", isMainVersion"
                    + SciCfg.getSdkVersion() + ", transferId=" + fileTransferEntry.getTransferId()
                    + ", fullFileName=" + newName + ", result=" + result
                    + ", isAutoAccept = " + isAutoAccept + ", noIconMode:" + noIconMode
                    + ", transferType:" + fileTransferEntry.getTransferType());
        }
        if(nSciType == 0){
            SciLog.logQoePrint("ImageShare_downloadstart");
        }

        // Transfer type 1 always downloads. Other types go through the session accept only when
        // auto-accepted or when no preview exists; a user accept with a preview downloads instead.
        if (fileTransferEntry.getTransferType() == 1) {
            downloadFile(fileTransferEntry, nSciType, newName);
        } else {

            //judge if user call accept or the session is autoAccept.
            if (isAutoAccept || noIconMode) {
                // Offline here means the status already set to 1 stays, but no accept is sent.
                if(getNetAndImsStatus()){
                    mMessagingProcesser.acceptFileTransfer(fileTransferEntry.getRecordId(),
                            fileTransferEntry.getTransferId(), newName, nSciType);
                }
            } else {
                downloadFile(fileTransferEntry, nSciType, newName);
            }
        }
        return;
    }

}
