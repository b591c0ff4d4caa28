package com.huawei.rcs.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciShare;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends outgoing RCS file transfers (generic files, vCards, video, images, voice
 * messages and locations) to single contacts, groups and mass recipients. Each send path creates
 * or reuses database records and hands the transfer to the messaging processor.
 */
public class FileTransferManager  implements FileTransferFeatureEventListener{
    private NodeSciAdapter mMessagingProcesser = null;
    private Context mContext;
    private Logger logger = Logger.getLogger("IM_FileTransferManager");
    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";
    
    private static ResendManager mResendManager = null;

//=================================================================================
    public long transferGenericFileExt(String contact, String file_path, long msgId, String fileId){
        long record_id = -1;
        // Fresh global transfer and IMDN ids are generated on every call, so each call is a
        // distinct transfer.
        String fileGlobalTransId = SciShare.genGlobalTransferId();
        String imdnId  = SciIm.imGenerateGlobalMsgIdExt();
        record_id = transferFileExt(contact, file_path, msgId, "rcs.file", fileGlobalTransId, fileId, imdnId);
        return record_id;
    }

    public long transferVcardFile(String contact, String file, long[] rcsmsg_id, long file_transfer_record_id, String preview_image){
        long record_id = -1;
        VCardEntry vcardEntry = MessageUtil.readVCard(file);
        logger.debug("transferVcardFile() vCardEntry = "+ vcardEntry +",file:"+file + ",previewImage:"+preview_image);        
        // An unreadable vCard returns -1 without creating any record.
        if(vcardEntry == null)
        {
            return record_id;
        }
        String fileid = SciShare.genGlobalTransferId(); 
        String vcardstr = vcardEntry.toString();
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.vcard", "[vCard]", 0, vcardstr, preview_image, fileid, 0);
        return record_id;
    }


    public long transferVideoFile(String contact, String file, long[] rcsmsg_id, long file_transfer_record_id, String preview_image, int serviceKind){
        long record_id = -1;
        logger.debug("transferVideoFile() msgId = "+file_transfer_record_id+",file:"+file);
        if(TextUtils.isEmpty(file))
        {
            return record_id;
        }
        int duration = 0;
        // The preview and duration are computed only for a new send with no caller-supplied
        // preview. A resend, or a call that already has a preview, sends duration 0.
        if(file_transfer_record_id <=0 && TextUtils.isEmpty(preview_image))
        {
            Object[] ret = getVideoImageAndDuration(mContext, file);
            duration  = ((Integer)ret[1]).intValue();
            preview_image  = (String) ret[0];			
        }
        logger.debug("transferVideoFile() duration = "+duration+",file:"+file + ",previewImage:"+preview_image);
        String file_id = SciShare.genGlobalTransferId();	    
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.video", "[Video]", duration, null, preview_image,file_id, serviceKind);		
        return record_id;
    }

    public long transferLocationFile(String contact, String location_info, String file, long[] rcsmsg_id, long file_transfer_record_id,
            int serviceKind){
        long record_id = -1;
        JSONObject jsonobject;
        String longitude = null;
        String body = null;
        String latitude = null;
        String accuracy = null;
        logger.debug("transferLocationFile() msgId = "+file_transfer_record_id+",file:"+file);

        try {
            // A missing "longitude" key or invalid JSON jumps to the catch block. Fields not yet
            // read keep null, while the optional ones default to "" or "0", and the transfer still
            // goes ahead with those values.
            jsonobject = new JSONObject(location_info);
            longitude = jsonobject.getString("longitude");
            if(TextUtils.isEmpty(longitude))
            {
                LogApi.e("transferMassFile", "longitude is null");
            }
            body = jsonobject.optString("body", "");
            latitude = jsonobject.optString("latitude", "");
            // Accuracy defaults to "0" when the key is absent.
            accuracy = jsonobject.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferLocationFile longitude:"+longitude+",latitude:"+latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferLocationFile", "longitude is null");
        }       
        String file_id = SciShare.genGlobalTransferId();
        SciShare.saveRcsLocFile(body, longitude, latitude, accuracy, file, file_id);
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.im", "[Location]", 0, location_info, null,file_id, serviceKind);
        return record_id;
    }

    private static String DEFAULT_VIDEO_IMAGE_PATH;
    public static void setDefaultVideoImage(String DefaultVideoImage)
    {
        // Only an existing file replaces the default. A missing path leaves the previous value,
        // which may be null, in place.
        if(SysApi.FileUtils.isFileExist(DefaultVideoImage))
        {
            DEFAULT_VIDEO_IMAGE_PATH = DefaultVideoImage;
        }

    }

    @SuppressLint("NewApi")
    protected static  Object[] getVideoImageAndDuration(Context context, String path) {
         Bitmap previewImage =null;
         int duration =0;
         String compress_image = "";
         LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration file:"+path);
         try 
         {
             MediaMetadataRetriever retriever = new MediaMetadataRetriever();
             retriever.setDataSource(path);
             LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() setDataSource");
             String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
             LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() durationStr:"+time);
             // The metadata duration is in milliseconds and is truncated to whole seconds, so
             // "12500" gives 12 and "999" gives 0. A null or non-numeric value throws here and is
             // caught below, leaving the duration at 0 and the preview at "".
             duration = Integer.parseInt(time) / 1000;
             if(Build.VERSION.SDK_INT > 9)
             {
                 // Takes the sync frame closest to 1 microsecond, which is effectively the first
                 // key frame. This is used only on API levels above 9.
                 previewImage = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                 LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() getFrameAtTime:"+previewImage);
             }
             if(previewImage==null)
             {
                     // This may still be null if setDefaultVideoImage never accepted a path. The
                     // check after release() turns null into "".
                     compress_image = DEFAULT_VIDEO_IMAGE_PATH;
             }
             else
             {
                 compress_image = SysApi.BitmapUtils.createBitMapCompressFile(context, previewImage,path);
             }
             retriever.release();
             // The preview is cleared when no image was produced, or when the result is the video
             // path itself, so the video file is never sent as its own thumbnail.
             if(compress_image == null || TextUtils.isEmpty(compress_image) || compress_image.equals(path))
             {
                 compress_image = "";

             }
         } 
         catch (Exception ex) 
         {
             LogApi.e("IM_FileTransferManager", "getVideoImageAndDuration() SDK_INT:"+Build.VERSION.SDK_INT+", file:"+path+", error:"+ex.getMessage());
         }
         LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() previewImage:"+previewImage+",duration:"+duration + ",compress_image:"+compress_image);
         return new Object[]{compress_image, duration};
    }

    public long transferImageFile(String contact, String file, long[] rcsmsg_id, long file_transfer_record_id, String preview_image, int serviceKind){
        long record_id = -1;
        // A thumbnail is generated only for a first send without a preview, and never when
        // serviceKind is 4.
        if(file_transfer_record_id <=0 && TextUtils.isEmpty(preview_image) && serviceKind != 4)
        {
            preview_image = SysApi.BitmapUtils.createBitMapCompressFile(mContext, file);
        }  
        logger.debug("transferImageFile() previewImage = "+preview_image+",file:"+file+",msgId:"+file_transfer_record_id);
        String file_id = SciShare.genGlobalTransferId();
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.image", "[Image]", 0,null, preview_image,file_id, serviceKind);
        return record_id;
    }

    public long transferPttFile(String contact, String file, long[] rcsmsg_id, int duration, long file_transfer_record_id,
            int serviceKind)  {
        long record_id = -1;
        logger.debug("transferPttFile() duration = "+duration+",file:"+file);
        String file_id = SciShare.genGlobalTransferId();
        // Start sharing
        record_id = transferFile(contact, file, rcsmsg_id, file_transfer_record_id, "rcs.ptt", "[Voice message]", duration,null, null, file_id, serviceKind);
        return record_id;
    }


    public long transferShareFileAsFailed(String number, String filepath, int duration, int shareType, String thumbnail)
    {
        long file_record_id = -1;
        File file = new File(filepath);
        String sti_name = "";
        if (logger.isActivated()) {
            logger.debug("transferShareFileAsFailed file = " + filepath 
                    + " shareType = " + shareType + " description = " 
                    + sti_name + " contact = " + number);
        }
        switch (shareType) {
        case 4:
            sti_name = "[File]";
            break;
        case 5:
            sti_name = "[Image]";
            break;
        case 6:
            sti_name = "[Voice message]";
            break;
        case 7:
            sti_name = "[Video]";
            break;
        case 8:
            sti_name = "[vCard]";
            break;

        }

        sti_name = sti_name +" file:/"+filepath;

        // Database-change broadcasts are suppressed while the thread, conversation, message and
        // file rows are written. The flag must be restored before the single broadcastDbChanged()
        // call below, or that call would be suppressed as well.
        MessagingApi.isNeedBroadCastDBChanged = false;
        long thread_id = MessageTable.getInstance().getOrCreateThreadId(number);

        // The thread must end up with a conversation id. A new conversation row is created when
        // none exists, and an existing row with an empty id is given a fresh one.
        boolean result = MessageTable.getInstance().checkChatConversationByThreadId(thread_id, false);
        logger.debug("transferShareFileAsFailed from db thread_id:"+thread_id + " existConv = "+result);
        if(!result)
        {
            String conversationId = SciIm.imGenerateGlobalGrpId();
            MessageTable.getInstance().addSingleChatConversation(thread_id, conversationId, number, null,  System.currentTimeMillis(), 0, null, null);
        }
        else
        {
            String conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(thread_id);
            if(TextUtils.isEmpty(conversationId))
            {
                conversationId = SciIm.imGenerateGlobalGrpId();
                MessageTable.getInstance().updateSingleChatConversationId(thread_id, conversationId);
            }

        }
        
        String contId = SciIm.imGenerateGlobalGrpId();
        long message_id = MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(thread_id, number, sti_name, MessageTable.mapMessageTypeToService(shareType), contId, null, null, 0);

        // File.length() returns 0 for a missing file, so the entry is still recorded with size 0.
        long m_file_size = file.length();
        String m_mime_type = null;
        switch (shareType) {
        // Only vCards keep the parsed card text, and it is stored in the mime-type column. The
        // column stays null if the card cannot be read.
        case 8:
            VCardEntry vcardEntry = MessageUtil.readVCard(filepath);
            if(vcardEntry != null)
            {
                m_mime_type = vcardEntry.toString(); 
            }
            break;
        }
        file_record_id = MessageTable.getInstance().addFileTransferEntry(thread_id, message_id, number,
                null, 2, filepath,
                thumbnail, MessageTable.mapMessageTypeToService(shareType), m_file_size,
                m_mime_type, duration, 0L, null,
                null, null,
                1, null, 0L,
                2, contId, null, null, null,
                    false, 0);
        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();
        if (logger.isActivated()) {
            logger.debug("transferShareFileAsFailed record_id = " + file_record_id + " message_id = "+message_id+" thread_id = "+thread_id);
        }
        // The rows are created first and then marked failed: the text message through its message
        // id, and the file entry with status 7. This way the entry appears as a failed send rather
        // than a pending one.
        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(message_id);
        MessageTable.getInstance().updateFileTransferStatus(file_record_id, 7);
        return file_record_id;
    }

    public long transferGroupLocationFile(String subject, String file, int filetype, int duration, long file_transfer_record_id,
            long[] rcsmsg_id, String previewImage, String contribuitonId, String replyToContId, String locationText, int serviceKind)  {
        long file_record_id = 0;
        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:"+subject+", file:"+file +", fileDbId:"+file_transfer_record_id+",");
        // Load the chat group entry according to group name
        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByGroupName(subject);
        if (chatGroupEntry == null) {
            return file_record_id;
        }
        long thread_id = chatGroupEntry.getThreadId();

        String longitude = null;
        String body = null;
        String latitude = null;
        String accuracy = null;

        String file_id = SciShare.genGlobalTransferId();

        // The database row is written before the location JSON is parsed. A parse failure
        // therefore still leaves a stored message, and saveRcsLocFile receives whatever fields
        // were read.
        long mMessageId = addTransferGroupFileToDb(thread_id, file,
                filetype, duration, rcsmsg_id, locationText,
                file_id, contribuitonId, replyToContId, null);
        try {
            JSONObject jsonobject = new JSONObject(locationText);
            longitude = jsonobject.getString("longitude");
            if(TextUtils.isEmpty(longitude))
            {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }
            body = jsonobject.optString("body", "");
            latitude = jsonobject.optString("latitude", "");
            accuracy = jsonobject.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferGroupLocationFile longitude:"+longitude+",latitude:"+latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferGroupLocationFile", "longitude is null");
        }
        SciShare.saveRcsLocFile(body, longitude, latitude, accuracy , file, file_id);

        // The transfer is registered under its global transfer id so it can be retried. The
        // arguments 4 and 2 match the ones used by transferGroupFile.
        if (mResendManager != null) {
            mResendManager.addToResendList(file_id, 4, 2);
        }

        // Show the group in the chat list
        MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);

        // Send SCI IM action transferFile
        return  transferGroupFileByEntry(chatGroupEntry, mMessageId, file, filetype,
                duration, file_id, previewImage, contribuitonId, replyToContId);
    }


    /**
     * Transfers a file to a group chat. A positive file_transfer_record_id resends
     * the existing record instead of adding a new one.
     */
    public long transferGroupFile(String subject, String file, int filetype, int duration, long file_transfer_record_id,
            long[] rcsmsg_id, String previewImage, String contribuitonId, String replyToContId)  {
        long file_record_id = 0;
        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:"+subject+", file:"+file +", fileDbId:"+file_transfer_record_id+",filetype:"+filetype);
        // Load the chat group entry according to group name
        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByGroupName(subject);
        if (chatGroupEntry == null) {
            return file_record_id;
        }
        long thread_id = chatGroupEntry.getThreadId();
        long mMessageId;
        String file_id = null;
        // Resend path. The existing record's global transfer id, duration and message id are
        // reused instead of the caller's, so the resend-list key and the stored row stay the same.
        if(file_transfer_record_id > 0)
        {
            FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(file_transfer_record_id);
            if(fileTransferEntry == null)
            {
                logger.debug("transferGroupFile Error fileDbId = "+file_transfer_record_id + " groupName = "+subject);
                return file_record_id;
            }
            LogApi.d("IM_FileTransferManager", "transferGroupFile fileEntry.file:"+fileTransferEntry.getFileName());
            MessageTable.getInstance().markGroupMessageStatus(fileTransferEntry.getMessageID(), 0);
            FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
            long record_id = MessageTable.queryFileRecordIdByMsgId(Long.toString(fileTransferEntry.getMessageID()), 2);
            MessageTable.getInstance().updateFileTransferStatus(record_id, 0);
            // For filetype 5 the full Message is broadcast instead of a FileMessage status event.
            if(5 != filetype)
            {
                broadCastMessageStatusChangeEvent(fileMessage, 32);
            }
            else		    
            {
                Message msg = MessageTable.getInstance().getMessageByMessageId(fileTransferEntry.getMessageID(), 2);
                Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                intent.putExtra("message", msg);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            duration = fileTransferEntry.getDuration();
            file_id = fileTransferEntry.getGlobalTransId();
            // This writes into the caller's array, so rcsmsg_id must be non-null with at least one
            // slot on the resend path.
            rcsmsg_id[0] = fileTransferEntry.getMessageID();
            // On resend the value passed on is the file record id, not the message id.
            mMessageId = file_transfer_record_id;
        }
        else
        {
            file_id = SciShare.genGlobalTransferId();

            mMessageId = addTransferGroupFileToDb(thread_id, file,
                    filetype, duration, rcsmsg_id, previewImage, 
                    file_id, contribuitonId, replyToContId,null);
        }
        if (mResendManager != null) {
            mResendManager.addToResendList(file_id, 4, 2);
        }
        // Show the group in the chat list
        MessageTable.getInstance().updateChatGroupIsDispInChatList(thread_id, 1);

        // Send SCI IM action transferFile
        return  transferGroupFileByEntry(chatGroupEntry, mMessageId, file, filetype,
                duration, file_id, previewImage, contribuitonId, replyToContId);
    }
    
    /**
     * Transfers a file as a mass sharing. A positive file_transfer_record_id resends
     * the existing record instead of adding a new one.
     */
    public long transferMassFile(long threadId, List<String> destination, String file,
            int file_tp, int duration, long file_transfer_record_id, long[] rcsmsg_id, String preview_image, String contributionId, String replyToContId) {
        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:"+threadId+", file:"+file +", fileDbId:"+file_transfer_record_id+",");
        String file_id = "";
        long fileDbId =0;

        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (chatGroupEntry == null) {
            return 0;
        }
        String conversationId = chatGroupEntry.getConversationId();
        LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:"+conversationId);
        // A generated conversation id is used only for this send and is not stored on the group
        // entry.
        if(TextUtils.isEmpty(conversationId))
        {
            conversationId = SciIm.imGenerateGlobalGrpId();
        }
        // When the device-management parameter is missing or empty, a built-in AS URI is used.
        String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
        if(As_Uri==null||As_Uri.equals("")){
            As_Uri = "sip:msg.psi.cmccims3.com";
        }
        // The resend path mirrors transferGroupFile, but it looks up the record with type 3
        // instead of 2 and always broadcasts a FileMessage.
        if(file_transfer_record_id > 0)
        {
            FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(file_transfer_record_id);
            if(fileTransferEntry == null)
            {
                logger.debug("transferMassFile Error fileDbId = "+file_transfer_record_id);
                return 0;
            }
            LogApi.d("IM_FileTransferManager", "transferMassFile fileEntry.file:"+fileTransferEntry.getFileName());
            MessageTable.getInstance().markGroupMessageStatus(fileTransferEntry.getMessageID(), 0);
            long record_id = MessageTable.queryFileRecordIdByMsgId(Long.toString(fileTransferEntry.getMessageID()), 3);
            MessageTable.getInstance().updateFileTransferStatus(record_id, 0);
            FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
            duration = fileTransferEntry.getDuration();		        
            file_id = fileTransferEntry.getGlobalTransId();
            rcsmsg_id[0] = fileTransferEntry.getMessageID();
            fileDbId = file_transfer_record_id;
        }
        else
        {
            file_id = SciShare.genGlobalTransferId(); 
            fileDbId = addTransferMassFileToDb(threadId, null,file, file_tp, duration, rcsmsg_id, preview_image, file_id, contributionId, replyToContId);
        }
        // Registration happens before the network check, so a send skipped while offline still
        // stays eligible for retry.
        if(mResendManager != null){
            mResendManager.addToResendList(file_id, 4, 3);
        }

        int scifileType = getSciShareTypeBySaShareType(file_tp);
        // The transfer is handed to the processor only while the network and IMS are available.
        // The database id is returned either way, so callers always get the stored record.
        if(getNetAndImsStatus())
        {
            mMessagingProcesser.transferMassFile(fileDbId, As_Uri, destination, file, duration, file_id, preview_image,scifileType, conversationId, contributionId, replyToContId);
        }
        return fileDbId;		
    }

    public long transferMassLocationFile(long threadId, List<String> destination, String location_info, String file,
            int file_tp, int duration, long file_transfer_record_id, long[] rcsmsg_id, String preview_image, String contributionId,
            String replyToContId) {
        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:"+threadId+", file:"+location_info +", fileDbId:"+file_transfer_record_id+",");
        JSONObject jsonobject;
        String longitude = null;
        String body = null;
        String latitude = null;
        String accuracy = null;
        String file_id = "";
        long fileDbId =0;

        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (chatGroupEntry == null) {
            return 0;
        }
        String conversationId = chatGroupEntry.getConversationId();
        LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:"+conversationId);
        if(TextUtils.isEmpty(conversationId))
        {
            conversationId = SciIm.imGenerateGlobalGrpId();
        }
        String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
        if(As_Uri==null||As_Uri.equals("")){
            As_Uri = "sip:msg.psi.cmccims3.com";
        }
        // Location mass sends always create a new record. A positive file_transfer_record_id is
        // not used here.
        file_id = SciShare.genGlobalTransferId(); 
        fileDbId = addTransferMassFileToDb(threadId, location_info,file, file_tp, duration, rcsmsg_id, preview_image, file_id, contributionId, replyToContId);
        
        try {
            jsonobject = new JSONObject(location_info);
            longitude = jsonobject.getString("longitude");
            if(TextUtils.isEmpty(longitude))
            {
                LogApi.e("transferMassFile", "longitude is null");
            }
            body = jsonobject.optString("body", "");
            latitude = jsonobject.optString("latitude", "");
            accuracy = jsonobject.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferMassFile longitude:"+longitude+",latitude:"+latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferMassFile", "longitude is null");
        }

        // This is called even after a JSON failure, with any unread fields left null.
        SciShare.saveRcsLocFile(body, longitude, latitude, accuracy, file, file_id);
        int scifileType = getSciShareTypeBySaShareType(file_tp);
        if(getNetAndImsStatus())
        {
            mMessagingProcesser.transferMassFile(fileDbId, As_Uri, destination, file, duration, file_id, preview_image,scifileType, conversationId, contributionId, replyToContId);
        }
        return fileDbId;		
    }
    
}
