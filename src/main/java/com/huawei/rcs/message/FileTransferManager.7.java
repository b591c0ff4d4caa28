package com.huawei.rcs.message;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FileTransferManager implements FileTransferFeatureEventListener{
    private Logger logger = Logger.getLogger("IM_FileTransferManager");

    private NodeSciAdapter mMessagingProcesser = null;

    private final static List<FileTransferManagerEventListener>  mFtmListeners = new ArrayList<FileTransferManagerEventListener>();
    private boolean bIsVcardNotToAnalysis = false;
    private static boolean bIsaddAfterCompleted = true;
    private HashMap<String, String> mFileInstancIdeMap = new  HashMap<String, String>();

    // Group File Trans
    private boolean addGroupPartpLstMember(ChatGroupEntry groupEntry, long dwPartpLstId, boolean bWithInvite )
    {
        boolean ret = false;
        //check if can get partplst
        int nPartcipantNumber = SciPartp.lstGetSize(dwPartpLstId);
        if( nPartcipantNumber <= 0 )
        {
            return ret;
        }

        long threadId = groupEntry.getThreadId();
        String groupName = groupEntry.getName();
        boolean bIsRead = isActiveGroup(groupName);
        String ownAddress = groupEntry.getOwnerAddr();

        // A null owner address becomes empty so the compare below matches no participant and
        // nobody is skipped.
        if (ownAddress == null) ownAddress = "";
        String enterContact = "";

        String[] partp = new String[4];
        for (int i = 0; i < nPartcipantNumber; i ++)
        {
            // partp is reused for each participant: index 1 holds the URI and index 3 the numeric
            // role, which is parsed as an int.
            SciPartp.lstGetPartp( dwPartpLstId, i, partp );

            String targetContact = SciCfg.getUriUserPart(partp[1]);
            int partpRole = ChatMemberTable.convertMTCPartpRoleToSAPartpRole( Integer.parseInt(partp[3]));

            // The owner is never added as a member of their own group.
            if (SysApi.PhoneUtils.compareUri(ownAddress, targetContact))
                continue;

            if ("".equals(enterContact)) {
                enterContact = targetContact;
            }
            else {
                enterContact += "," + targetContact;
            }

            MessageTable.getInstance().addGroupChatMember(threadId, null, targetContact, 1, partpRole);
        }

        // When only the owner was listed, an invite notice with an empty name is still added if
        // bWithInvite is set; the method still returns true.
        if ("".equals(enterContact))
        { // No Contact
            if (bWithInvite) {
                MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, enterContact, bIsRead);
            }

            logger.debug("addGroupPartpLstMember groupname" + groupName + " no member");
        }
        else
        { // Add Enter
            if (bWithInvite) {
                MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, enterContact, bIsRead);
            }
            else {
                MessageTable.getInstance().addMemberEnterTextGroupMessage(threadId, enterContact, bIsRead);
            }
            logger.debug("addGroupPartpLstMember groupname" + groupName + " enter member:" + enterContact);
        }
        ret = true;
        return ret;
    }

    /**
     * Looks up the group by global group id, then by conversation id, and creates a new group
     * entry when neither matches. Returns null when the global id is null or empty, or when the
     * new entry cannot be stored and read back.
     */
    private ChatGroupEntry getGlobalGroupEntry(String pcGlobalGrpId, String pcChatUri, String pcSubject, long dwPartpLstId, String pcConversationId)
    {
        ChatGroupEntry groupEntry = null;

        if( pcGlobalGrpId == null || "".equals(pcGlobalGrpId) )
        {
            logger.debug("getGlobalGroupEntry:Error pcGlobalGrpId = " + pcGlobalGrpId);
            return groupEntry;
        }

        groupEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);

        if (groupEntry == null) {
            groupEntry = MessageTable.getInstance().getChatGroupEntryConversationId(pcConversationId);
        }

        if( groupEntry != null  )
        {
            logger.debug("getGlobalGroupEntry:pcGlobalGrpId = "+pcGlobalGrpId+" ThreadId()=" + groupEntry.getThreadId() +
                         " groupName=" + groupEntry.getName()+" chatUri=" + groupEntry.getChatUri() );
            String groupSubject = MessageTable.getInstance().getServerSubjectByThreadId(groupEntry.getThreadId());
            // The server subject is stored only when none exists yet, so a known group keeps its
            // earlier subject.
            if( groupSubject == null )
            {
                MessageTable.getInstance().updateServerGroupSubject( groupEntry.getThreadId(), pcSubject );
            }
        }
        else
        {//create a new entry
            logger.debug("getGlobalGroupEntry new entry:pcGlobalGrpId = "+pcGlobalGrpId+" pcChatUri="+pcChatUri+" dwPartpLstId=" + dwPartpLstId);
            String groupName = MessageTable.getInstance().generateGroupName();
            String contributionID = SciIm.imGenerateGlobalGrpId();
            // A missing conversation id is replaced by a newly generated one, so the new group
            // entry always has one.
            if (TextUtils.isEmpty(pcConversationId)){
                pcConversationId = SciIm.imGenerateGlobalGrpId();
            }

            long groupID = MessageTable.getInstance().addIncomingChatGroupEntry(0L, 0L, groupName, pcGlobalGrpId, pcChatUri, pcSubject,
                                                                            System.currentTimeMillis(), pcConversationId, contributionID, null);

            // The new row's own id is used as its thread id, and the entry is then read back by
            // that thread id.
            long threadID = groupID;
            boolean bret = MessageTable.getInstance().resetGroupThreadId( groupID, threadID );
            if( !bret )
            {
                logger.debug("getGlobalGroupEntry fail to set threadid:"+threadID);
                return groupEntry;
            }


            groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId( threadID );
            if( groupEntry == null )
            {
                logger.debug("getGlobalGroupEntry: canot get entry");
                return groupEntry;
            }

            // Without a participant list, or when the list gives no members, a plain invite notice
            // is added so the new group is never left without a first message.
            if( 0 < dwPartpLstId )
            {
                bret = addGroupPartpLstMember( groupEntry, dwPartpLstId, true );
                if( !bret )
                {
                    //add default message
                    MessageTable.getInstance().addGroupInviteTextGroupMessage(threadID, "", false);
                }
            }
            else
            {
                //add default message
                MessageTable.getInstance().addGroupInviteTextGroupMessage(threadID, "", false);
            }
        }

        return groupEntry;
    }

    @Override
    public void onReceiveGroupFileTransfer(long transferId, String pcGlobalGrpId, String pcChatUri,
            String pcSubject, String pcPeerDispName, String pcPeerNum, String pcFileName, long dwFileSize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId, long dwPartpLstId, String iconDownloadUrl, String ulFileDownloadUrl,
            long dwFileValidity, int transferType, String conversationId, String contributionId, String replyToContId, String replyTo, long duration)
    {
        logger.debug("onReceiveGroupFileTransfer:transferId = "+transferId+" pcGlobalGrpId=" + pcGlobalGrpId
                +",fileName:"+pcFileName+",convId = "+conversationId+",contId = "+contributionId);
        // The size is narrowed to int only for the free-space check; the full long size is still
        // stored with the record.
        int transfersize = (int)dwFileSize;
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(pcGlobalTransId)) {
            entry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }
        boolean isFileOK = checkFileState(entry, transferId, transfersize, pcGlobalTransId, iconDownloadUrl);
        if (!isFileOK) {
            return;
        }

        ChatGroupEntry groupEntry = getGlobalGroupEntry(  pcGlobalGrpId,   pcChatUri,   pcSubject, dwPartpLstId, conversationId);
        if( groupEntry == null )
        {
          return;
        }
        String filetype = "rcs.file";
        int msgType = 101;
        String smsText = "[File]";
        int fileShareType = 3;


        boolean isVcard =  checkIsVcard(pcFileName);

        // When vCard parsing is turned off, a vCard is stored and shown as an ordinary file.
        if (bIsVcardNotToAnalysis){
            isVcard = false;
            LogApi.i("IM_FileTransferManager", "onReceiveGroupFileTransfer Vcard is not to analyze:"+isVcard );
        }

        LogApi.d("IM_FileTransferManager", "onReceiveGroupFileTransfer isVcard:"+isVcard );
        if(isVcard) {
            filetype = "rcs.vcard";
            smsText = "[vCard]";
            msgType = 107;
            fileShareType = 2;
        }


        boolean isIconMode = true;
        // An empty preview URL is stored as an empty string, never as null.
        if(TextUtils.isEmpty(iconDownloadUrl) == true) {
            isIconMode = false;
            iconDownloadUrl = "";
        }

        long recordId = -1L;

        recordId = addIncomingGroupFileToDB( entry,  transferId,  pcPeerNum,  pcFileName,  dwFileSize,  pcGlobalMsgId,
                pcGlobalMsgTime,  pcGlobalTransId,  iconDownloadUrl,  groupEntry,
                isIconMode, filetype,  msgType, fileShareType,  smsText, (int)duration,
                ulFileDownloadUrl,  dwFileValidity,transferType, contributionId, replyToContId, null);


        long threadId = groupEntry.getThreadId();

        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);

        // The sender nickname is updated only when both the name and the number are present, and
        // listeners are told only if that changed the member list.
        if (!TextUtils.isEmpty(pcPeerDispName) && !TextUtils.isEmpty(pcPeerNum)) {
            // Update the sender's nickname in the group member list.
            List<PeerInfo> partpDispChgList = MessageTable.getInstance().updateSingleGroupMemberNickName(threadId, pcPeerNum, pcPeerDispName);
            if (partpDispChgList != null) {
                // Notify listeners of the nickname change
                Iterator<FileTransferManagerEventListener> itor = mFtmListeners.iterator();
                while (itor.hasNext()) {
                    itor.next().onFileChatGroupPartpInfoChange(groupEntry.getName(), 2, partpDispChgList);
                }
            }
        }
        // A vCard passes the real icon mode to the broadcast; any other file is always broadcast
        // in icon mode.
        if(isVcard) {
             broadCastMessageIncomingEvent(recordId, false, isIconMode);
        } else {
           broadCastMessageIncomingEvent(recordId, false, true);
        }
    }

    @Override
    public void onReceiveGroupLocationTransfer(long transferId, String pcGlobalGrpId, String pcChatUri,
        String pcSubject, String pcPeerDispName, String pcPeerNum, String pcLocationFileName, long dwFileSize, String pcGlobalMsgId,
        String pcGlobalMsgTime, String pcGlobalTransId, long dwPartpLstId, String ulFileDownloadUrl,
        long dwFileValidity, int transferType, String conversationId, String contributionId, String replyToContId, String replyTo)
    {
        logger.debug("onReceiveGroupLocationTransfer() transferId:" + transferId+",pcGlobalGrpId:"
              + pcGlobalGrpId + ",filename:" + pcLocationFileName + ",pcSubject:" + pcSubject + ",globalTransId:" + pcGlobalTransId
              +",convId = "+conversationId+",contId = "+contributionId);
        FileTransferEntry entry = null;
        int transfersize = (int)dwFileSize;
        String content = null;
        if (!TextUtils.isEmpty(pcGlobalTransId)) {
            entry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }
        boolean isFileOK = checkFileState(entry, transferId, transfersize, pcGlobalTransId, content);
        if (!isFileOK) {
            return;
        }

        ChatGroupEntry groupEntry = getGlobalGroupEntry(  pcGlobalGrpId,   pcChatUri,   pcSubject, dwPartpLstId, conversationId);

        if( groupEntry == null )
        {
            return;
        }

        String filetype = "rcs.im";

        addIncomingGroupFileToDB(entry, transferId, pcPeerNum, pcLocationFileName, dwFileSize, pcGlobalMsgId,
                pcGlobalMsgTime, pcGlobalTransId, null, groupEntry,
                false, filetype, 1, 5, "[Location]", 0,
                ulFileDownloadUrl, dwFileValidity,transferType, contributionId, replyToContId, null);


        long threadId = groupEntry.getThreadId();

        // The group is marked to show in the chat list, but no incoming event is broadcast for a
        // location.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);


    }

    @Override
    public void onReceiveGroupPttTransfer(long transferId, String pcGlobalGrpId, String pcChatUri,
            String pcSubject, String pcPeerDispName, String pcPeerNum, String pcPttFileName, long dwPttFileSize, long dwTimeLen,
            String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId, long dwPartpLstId,
            String ulFileDownloadUrl, long dwFileValidity, int transferType, String conversationId, String contributionId, String replyToContId, String replyTo)
    {
        logger.debug("onReceiveGroupPttTransfer:transferId = "+transferId+" pcGlobalGrpId = " + pcGlobalGrpId
                +",convId = "+conversationId+",contId = "+contributionId);

        int transfersize = (int)dwPttFileSize;
        String content = null;
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(pcGlobalTransId)) {
            entry = MessageTable.getInstance().getFileMessageByGlobalTransId(pcGlobalTransId);
        }
        boolean isFileOK = checkFileState(entry, transferId, transfersize, pcGlobalTransId, content);
        if (!isFileOK) {
            return;
        }

        ChatGroupEntry groupEntry = getGlobalGroupEntry(  pcGlobalGrpId,   pcChatUri,   pcSubject, dwPartpLstId, conversationId);
        if( groupEntry == null )
            return;

        String filetype = "rcs.ptt";
        String smsText = "[Voice message]";

        long recordId = -1L;

        recordId = addIncomingGroupFileToDB( entry,  transferId,  pcPeerNum,  pcPttFileName,  dwPttFileSize,  pcGlobalMsgId,
                pcGlobalMsgTime,  pcGlobalTransId, null,  groupEntry,
                false, filetype,  105, 1,  smsText, (int)dwTimeLen,
                ulFileDownloadUrl,  dwFileValidity,transferType, contributionId, replyToContId, null);


        long threadId = groupEntry.getThreadId();

        // The group is marked to show in the chat list before the voice message is announced.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);

        broadCastMessageIncomingEvent(recordId, false, false);
    }

    @Override
    public void handleFileStarted(long recordId) {
        logger.debug("handleFileStarted= "+recordId);
        Iterator<FileTransferManagerEventListener> itor = mFtmListeners.iterator();
        while (itor.hasNext())
            itor.next().handleFileStarted(recordId);
    }
    /**
     * Check whether an incoming transfer should be processed; rejects or ignores it otherwise.
     * @return true if the transfer should be processed else false
     */
    private boolean checkFileState(FileTransferEntry entry, long transferId, int filesize,
            String globalTransId, String previewImage) {
        // A stored entry in status 3 or 5 means this transfer is refused again; the reject is sent
        // only while network and IMS are up, and the offer is dropped either way.
        if (entry != null && (3 == entry.getStatus() || 5 == entry.getStatus())) {
            LogApi.d("IM_FileTransferManager", "checkFileState reject filename= "+entry.getFileName()+
                    " globalTransId = "+globalTransId+" status =" + entry.getStatus());
            if(getNetAndImsStatus()) {
                mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
            }
            return false;
        }
        // Status 0, 1 or 2 means the same global transfer is already known locally, so the new
        // transferId is saved on the old record and no second row is created.
        if (entry != null && (entry.getStatus() == 0
                || 1 == entry.getStatus() || 2 == entry.getStatus())) {
            LogApi.d("IM_FileTransferManager", "checkFileState ignore filename= "+entry.getFileName()+
                    " globalTransId = "+globalTransId+" status =" + entry.getStatus());
            MessageTable.getInstance().saveFileTransferId(entry.getRecordId(), transferId);
            return false;
        }
        // A known record plus a non-empty preview means the offer repeats a preview share, so it
        // is skipped; the group location and voice paths pass a null preview and never stop here.
        if (entry != null && entry.getRecordId() > 0L && !TextUtils.isEmpty(previewImage)) {
            LogApi.d("IM_FileTransferManager", "checkFileState repeat preview share" );
            return false;
        }
        // The size check runs only after the duplicate checks, so a repeat offer is never rejected
        // for lack of space.
        long availableSize = SysApi.FileUtils.getAvailableSizeOfSDCard();
        // Callers narrow the size from long to int first, so a size above Integer.MAX_VALUE can
        // wrap negative and pass this check.
        if (filesize > availableSize) {
            logger.debug("checkFileState() has no sdcard or no space transferId:" + transferId + ",globalTransId:" + globalTransId+ ",fileSize:" + filesize+ ",available:" + availableSize);
            if (getNetAndImsStatus()) {
                mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onReceiveImageFileTransfer(long transferId, String senderUri, String senderName, String fileName, int fileSize,
            String gLobalMsgId, String dateTime, String globalTransId, String thumbNailFileName,
            String ulFileDownloadUrl, long dwFileValidity, int transferType,
            String contributionId,String replyToContId, boolean bNeedDispNotif, int serviceKind) {
        logger.debug("onReceiveImageFileTransfer() transferId:" + transferId+",senderUri:"
                + senderUri + ",filename:" + fileName +",previewImage:"+thumbNailFileName+ ",pcGlobalMsgId:" + gLobalMsgId +",globalTransId:"+globalTransId+",serviceKind:"+serviceKind);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        boolean isFileOK = checkFileState(entry, transferId, fileSize, globalTransId, thumbNailFileName);
        if (!isFileOK) {
            return;
        }

        String contact = MessageUtil.getUriUserPart(senderUri);
        ChatManager.setContactUri(contact, senderUri);

        String filetype = "rcs.image";
        boolean isIconMode = true;
        boolean isNeedAddToSms = true;//need show up in conversation
        if(TextUtils.isEmpty(thumbNailFileName) == true) {
            isIconMode = false;
            thumbNailFileName = "";
        } else {
            SciLog.logQoePrint("Image_thumbnail_notify");
        }
        // With add-after-completed set and no thumbnail, the conversation text row is held back;
        // with a thumbnail it is written now so the preview can show.
        if((true == bIsaddAfterCompleted) && (true != isIconMode)) {
            isNeedAddToSms = false;
        }

        // Without auto-accept the text row is always written, since the user has to see the offer
        // to accept it.
        if(true != getImageShareAutoAccept()) {
            isNeedAddToSms = true;
        }
        logger.debug("onReceiveImageFileTransfer() bIsaddAfterCompleted:" + bIsaddAfterCompleted +" isIconMode = "+isIconMode);
        long recordId = addIncomingFileToDB( transferId, fileName, fileSize,  gLobalMsgId, dateTime,
                globalTransId,  thumbNailFileName,  entry, contact, senderName, filetype, "[Image]", 0,
                isNeedAddToSms, ulFileDownloadUrl, dwFileValidity, transferType, contributionId, replyToContId, null, bNeedDispNotif, serviceKind);

        if(true != getImageShareAutoAccept()) {
            broadCastMessageIncomingEvent(recordId, false);
        } else {
            // Auto-accept starts the download at once only when there is no thumbnail; with a
            // thumbnail the incoming event below still fires.
            if(true != isIconMode){
               try{
                    FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
                    acceptFileTransferSession(fileTransferEntry,true);
               } catch(Exception e){
                   LogApi.e("IM_FileTransferManager", "accept file transfer Exception:" + e.getMessage());
                   // A failed accept returns before the incoming event is broadcast, so listeners
                   // never hear of this record.
                   return;
               }
            }
            broadCastMessageIncomingEvent(recordId, false,isIconMode);
        }
    }

    private long addIncomingFileToDB(long transferId, String fileName, int fileSize, String gLobalMsgId, String dateTime,
            String globalTransId, String thumbNailFileName, FileTransferEntry entry, String contact,
            String senderDevName, String filetype, String smsText, int duration, boolean isNeedAddToSms ,
            String ulFileDownloadUrl, long dwFileValidity, int transferType, String contributionId, String replyContId, String replyTo, boolean bNeedDispNotif, int serviceKind)
    {
        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        String instacenId = SciShare.getSipInstance(transferId);
        // The SIP instance id is kept by global message id until a message row exists to hold it;
        // when no text row is written, the entry stays in the map.
        mFileInstancIdeMap.put(gLobalMsgId, instacenId);
        long messageId = -1L;
        long recordId = -1L;
        LogApi.d("IM_FileTransferManager", "addIncomingFileToDB isNeedAddToSms:"+isNeedAddToSms+",file:" + fileName);

        if(isNeedAddToSms) {
            // Database-change broadcasts are held off while the text row and the file row are both
            // written, then one broadcast is sent after the file row.
            MessagingApi.isNeedBroadCastDBChanged = false;
            messageId = MessageTable.getInstance().addIncomingFileTransferAttachedTextMessage(threadId, contact, smsText,
                    filetype, gLobalMsgId, dateTime, contributionId, replyContId, replyTo, bNeedDispNotif, serviceKind);
            if (!TextUtils.isEmpty(instacenId)) {
                MessageTable.getInstance().saveInstanceIdByMsgId(messageId, instacenId);
                mFileInstancIdeMap.remove(gLobalMsgId);
            }
        }
        // On a resumed transfer the old record and its message are deleted and the old file name
        // is kept, so the new row replaces the old one.
        if (entry != null) {
            recordId = entry.getRecordId();
            long id = entry.getMessageID();
            fileName = entry.getFileName();
            MessageTable.deleteMessageForResume(recordId, id, 1);
            logger.debug("addIncomingFileToDB filename exist then delete recordId = " + recordId + " filename = " + fileName+",oldMsgId:"+id);
        }
        String fileHashValue = null;

        // The file hash is read only when a thumbnail exists; otherwise the file row stores a null
        // hash.
        if (!TextUtils.isEmpty(thumbNailFileName)) {
            fileHashValue = SciShare.getFileHash(transferId);
        }
        LogApi.d("IM_FileTransferManager", "addIncomingFileToDB fileHash:" + fileHashValue);

        recordId = MessageTable.getInstance().addFileTransferEntry( threadId, messageId, contact, senderDevName,
                1, fileName, thumbNailFileName, filetype, fileSize, null, duration, transferId,
                gLobalMsgId, dateTime, globalTransId, 1, ulFileDownloadUrl, dwFileValidity,transferType, contributionId, replyContId, replyTo, fileHashValue, bNeedDispNotif, serviceKind);
        if(isNeedAddToSms) {
            MessagingApi.isNeedBroadCastDBChanged = true;
            MessagingApi.broadcastDbChanged();
        }

        // With the IM backup flag set, the same message, chat and file share are also written to
        // the temporary backup tables, stamped with the current time rather than the server date.
        if (true == SciIm.getIMBackUpFlag()) {
            long dateTimeLong = System.currentTimeMillis();
            long tmp_threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
            MessageEntry msgEntry = MessageTable.fillMessageEntry(0L, tmp_threadId, contact,
                    dateTimeLong, 4, Integer.valueOf(1), smsText, gLobalMsgId, contributionId, false, filetype, replyContId, replyTo, bNeedDispNotif, serviceKind);
            msgEntry.setGlobalDate( dateTime );
            long tmp_messageId = MessageTable.addTempSingleIM(msgEntry);
            SciLog.d("IM_FileTransferManager", "insert backup db:" +tmp_messageId+" threadId:"+tmp_threadId);
            msgEntry.setId(tmp_messageId);
            MessageTable.addTempSingleMsgExt(msgEntry);
            SingleChatEntry scEntry = MessageTable.fillSingleChatEntryValues(tmp_threadId, MessageTable.getInstance().getChatConversationIdByThreadId(tmp_threadId),
                    contact, dateTimeLong, null, 0);
            MessageTable.addTempSingleChat(scEntry);

            FileTransferEntry tmp_fileEntry = MessageTable.fillFileTransferEntryValues(tmp_messageId,
                    tmp_threadId, Integer.valueOf(1), fileName, thumbNailFileName, FileTransUtils.getFileType(fileName), fileSize, null, 0, 0L, 2, senderDevName, contact, gLobalMsgId, dateTime, globalTransId, 1, ulFileDownloadUrl, dwFileValidity, transferType, contributionId, replyContId, replyTo, null, bNeedDispNotif, null, serviceKind);

            MessageTable.addTempFileShare(tmp_fileEntry);
        }

        return recordId;
    }

}
