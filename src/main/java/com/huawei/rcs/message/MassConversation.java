/*
 * Implements a conversation that sends one message to many recipients at once, bound to a thread
 * id and a list of recipient entries. Static factories build that recipient list, resolving group
 * names to chat URIs, and hand it to Messaging, or rebuild a conversation from a stored mass id.
 * Each working send method gets the Messaging singleton, runs MessagingApi checks on files, starts
 * a mass transfer over threadId and pcMemberList, then reads the new record back from MessageTable
 * by session id or message id. Drafts, reading, bulk deletion, location sends, the failed-send
 * variants and several overloads return fixed values with no other effect.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MassConversation extends Conversation {
    private static final String TAG = "IMMassConversation";
    
    private static final long serialVersionUID = 3686619113249236683L;

    /**
     * Set only by the constructor; it is what getMassId and createMassByMemberList hand back to
     * callers.
     */
    private String massId;

    /**
     * Recipient entries passed unchanged to every mass transfer; when built through createMass,
     * group names have already been swapped for chat URIs. The constructor stores the caller's
     * list object itself, so later changes to that list show up here.
     */
    private List<String> pcMemberList;
    
    /**
     * Chat type 3 set here is the same value used when reloading messages by id in sendText and
     * creatMessage.
     */
    protected MassConversation(List<String> memberlist,
            Message lastmsg, long threadid, String mid) {
        super();
        this.pcMemberList = memberlist;
        super.lastMsg = lastmsg;
        super.threadId = threadid;
        super.chatType = 3;
        this.massId = mid;
    }

    public String getMassId() {
        SciLog.logApi(TAG, "getMassId massId:" + massId);
        return massId;
    }

    @Override
    public TextMessage sendText(String text) {
        SciLog.logApi(TAG, "sendText threadId:" + threadId);
        // Delegates with a null intent, so the location check in the overload still runs, just
        // without intent data.
        return sendText(text, null);
    }

    @Override
    public TextMessage sendText(String text, Intent intent) {
        if (null != intent) {
            SciLog.logApi(TAG, "sendText intent");
        }
        TextMessage textMessage = null;
        Messaging msgInst = Messaging.getInstance();
        
        if (msgInst == null) {
            return textMessage;
        }
        
        // When getTextLocationJson yields a non-null string, the text goes out as a mass location
        // file rather than a plain text message.
        String LocationMsg = getTextLocationJson(text, intent);
        if (LocationMsg != null) {
            LogApi.d(TAG, "sendMassTextMsg locationMsg:" + LocationMsg);
            IFileTransferSession session = msgInst.transferMassLocaionFile(threadId, pcMemberList,
                    LocationMsg);
            // No transfer session means nothing was recorded, so null is returned.
            if (null == session) {
                return textMessage;
            }
            try {
                // The record is keyed by the transfer session id and read back through the
                // file-to-text lookup; a RemoteException from getSessionId leaves the result null.
                textMessage = (TextMessage) (MessageTable.getInstance()
                                .getFileMessageToTextMessageByRecordId(session.getSessionId()));
            } catch (RemoteException e) {
            }
        } else {
            // The plain path gets a message id back directly and reloads the stored row with chat
            // type 3.
            long msgId = msgInst.sendMassTextMessage(threadId, pcMemberList, text, intent);
            textMessage = (TextMessage) MessageTable.getInstance()
                            .getMessageByMessageId(msgId, 3);
        }
        return textMessage;
    }

    @Override
    public boolean saveDraft(String draft) {
        return false;
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public boolean removeDraft() {
        return false;
    }

    @Override
    public void read() {
    }

    /**
     * Returns null for a null or empty list before touching MessageTable or Messaging. Example:
     * ["123", "Group A"] becomes ["123", uriOfGroupA] when "Group A" is found by name, and just
     * ["123"] when it is not, because unmatched group entries are dropped.
     */
    public static MassConversation createMass(List<String> memberList) {
        if (memberList == null || memberList.isEmpty()) {
            return null;
        }
        Iterator<String> iterator = memberList.iterator();
        List<String> pcMemberList = new ArrayList<String>();
        while (iterator.hasNext()) {
            String number = (String)iterator.next();
            // Group entries are replaced by their chat URI
            if (number.contains("Group")) {
                ChatGroupEntry chatGroup = MessageTable.getInstance()
                                .getChatGroupEntryByGroupName(number);
                if (chatGroup != null) {
                    String groupChatUri = chatGroup.getChatUri();
                    pcMemberList.add(groupChatUri);
                }
            } else {
                pcMemberList.add(number);
            }
        }
        // The filtered list may be empty, for instance ["Group X"] with no matching group, and is
        // still passed on.
        MassConversation conversation = Messaging.getInstance().initiateMassChat(pcMemberList);
        return conversation;
    }

    /**
     * Wraps createMass and keeps only the mass id, giving null whenever createMass returns null.
     */
    public static String createMassByMemberList(List<String> memberList) {
        SciLog.logApi(TAG, "createMassByMemberList");
        MassConversation  conversation = createMass(memberList);
        return conversation == null ? null : conversation.massId;
    }

    @Override
    public void remove() {
        // Conversations with a thread id of 0 or below are left untouched.
        if (threadId > 0) {
            ConversationTable.deleteMassConversation(threadId);
        }
    }

    public List<String> getMembers()
    {
        // Members come from the stored group table for this thread, not from pcMemberList, so the
        // two can differ.
        List<String> list = GroupMessageTable.getGroupMemberNumbers(threadId);
        return list;
    }

    @Override
    public int removeAllMessage() {
        return 0;
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String locLabel, String locUrl) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String locLabel, String locUrl, Intent intent) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String src) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String src, String previewImage) {
        if (previewImage != null) {
            SciLog.logApi(TAG, "sendImage imageFile:" + src + " previewImage:" + previewImage);
        }
        ImageMessage imageMessage = null;
        
        // An empty or null path returns null before the Messaging singleton is looked up.
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        
        Messaging msgInst = Messaging.getInstance();
        
        if (msgInst == null) {
            return imageMessage;
        }
        
        long msgId = -1L;
        // Images pass true to checGroupkShareFileError, while voice, vcard, file and video pass
        // false; the preview size is checked as well.
        if (MessagingApi.checGroupkShareFileError(src, true)
                || MessagingApi.checkPreviewFileSizeError(previewImage)) {
            return null;
        }
        // A message id of -1 is passed in; the real record is found afterwards through the session
        // id.
        IFileTransferSession session = msgInst.transferMassImageFile(threadId, pcMemberList, src, msgId, previewImage);

        if (null == session) {
            return imageMessage;
        }
        try {
            // The record is looked up by session id and stamped with the current local time; if
            // getSessionId throws RemoteException the method returns null.
            imageMessage = (ImageMessage) MessageTable.getInstance()
                            .getFileMessageByRecordId(session.getSessionId());
            if (imageMessage != null) {
                imageMessage.setLocalDateTime(System.currentTimeMillis());
            }
            
        } catch (RemoteException e) {
        }
        return imageMessage;
    }

    @Override
    public ImageMessage sendImage(String src, String previewImage, Intent intent) {
        return null;
    }
    
    @Override
    public ImageMessage shareImage(String imageFile) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String src, int duration) {
        SciLog.logApi(TAG, "sendVoice voiceFile:" + src + " duration:" + duration);
        VoiceMessage voiceMessage = null;

        if (TextUtils.isEmpty(src)) {
            return null;
        }
        
        Messaging msgInst = Messaging.getInstance();
        if (msgInst == null) {
            return voiceMessage;
        }
        // Unlike images, files and video, voice has no preview, so only the share-file check
        // applies.
        if (MessagingApi.checGroupkShareFileError(src, false)) {
            return null;
        }

        long msgId = -1L;
        // The duration given by the caller is forwarded as is, with no range check here.
        IFileTransferSession session = msgInst.transferMassPttFile(threadId, pcMemberList, src, duration, msgId);

        if (null == session) {
            return voiceMessage;
        }
        
        try {
            voiceMessage = (VoiceMessage) MessageTable.getInstance()
                            .getFileMessageByRecordId(session.getSessionId());
            if (voiceMessage != null) {
                voiceMessage.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }
        
        return voiceMessage;
    }

    @Override
    public VoiceMessage sendVoice(String src, int duration, Intent intent) {
        return null;
    }

    @Override
    public VcardMessage sendVcard(String src) {
        SciLog.logApi(TAG, "sendVcard vcardFile:" + src);
        VcardMessage vcardMessage = null;

        if (TextUtils.isEmpty(src)) {
            return null;
        }
        Messaging msgInst = Messaging.getInstance();
        
        if (msgInst == null) {
            return vcardMessage;
        }

        if (MessagingApi.checGroupkShareFileError(src, false)) {
            return null;
        }

        long msgId = -1L;
        // Vcards are sent with a null preview image.
        IFileTransferSession session = msgInst.transferMassVcardFile(threadId, pcMemberList, src, msgId, null);

        if (null == session) {
            return vcardMessage;
        }
        
        try {
            vcardMessage = (VcardMessage) MessageTable.getInstance()
                            .getFileMessageByRecordId(session.getSessionId());
            if (vcardMessage != null) {
                vcardMessage.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {

        }
        
        return vcardMessage;
    }

    @Override
    public FileMessage sendFile(String src) {
        SciLog.logApi(TAG, "sendFile file:" + src);
        // With both preview and intent null, the three-argument overload sends a duration of 0.
        return sendFile(src, null, null);
    }

    @Override
    public FileMessage sendFile(String src, String previewImage) {
        
        if (previewImage != null) {
            SciLog.logApi(TAG, "sendFile threadId:" + threadId + " file:" + src
                            + " previewImage:" + previewImage);
        }
        return sendFile(src, previewImage, null);
    }

    @Override
    public FileMessage sendFile(String src, String previewImage, Intent intent) {
        FileMessage fileMessage = null;

        if (TextUtils.isEmpty(src)) {
            return null;
        }
        
        Messaging msgInst = Messaging.getInstance();
        
        if (msgInst == null) {
            return fileMessage;
        }
        
        // A missing or negative duration is sent as 0
        int dur = -1;
        if (null != intent) {
            // Example: an intent with fileDuration 15 sends 15; no intent, or an extra of -5,
            // sends 0.
            dur = intent.getIntExtra("fileDuration", -1);
        }
        if (dur <= -1) {
            dur = 0;
        }

        // These checks run after the duration is read but before any transfer starts, so a
        // rejected file creates no record.
        if (MessagingApi.checGroupkShareFileError(src, false)
                || MessagingApi.checkPreviewFileSizeError(previewImage)) {
            return null;
        }
        long msgId = -1L;
        IFileTransferSession session = msgInst.transferMassFile(threadId, pcMemberList, src, msgId, previewImage, dur);
        
        if (null == session) {
            return fileMessage;
        }
        try {
            fileMessage = MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (fileMessage != null) {
                fileMessage.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
           
        }
        return fileMessage;
    }

    @Override
    public VideoMessage sendVideo(String src) {
        
        SciLog.logApi(TAG, "sendVideo videoFile:" + src);
        return sendVideo(src, null);
    }

    @Override
    public VideoMessage sendVideo(String src, String previewImage) {
        
        if (previewImage != null) {
            SciLog.logApi(TAG, "sendVideo videoFile:" + src + " previewImage:" + previewImage);
        }
        VideoMessage videoMessage = null;

        if (TextUtils.isEmpty(src)) {
            return null;
        }
        
        Messaging msgInst = Messaging.getInstance();
        
        if (msgInst == null) {
            return videoMessage;
        }

        // Video is the only type that also passes through checkShareTimeError on the source file.
        if (MessagingApi.checGroupkShareFileError(src, false) || MessagingApi.checkShareTimeError(src)
                    || MessagingApi.checkPreviewFileSizeError(previewImage)) {
            return null;
        }
        long msgId = -1L;
        IFileTransferSession session = msgInst.transferMassVideoFile(threadId, pcMemberList, src, msgId, previewImage);
        if (null == session) {
            return videoMessage;
        }
        try {
            videoMessage = (VideoMessage) MessageTable.getInstance()
                            .getFileMessageByRecordId(session.getSessionId());
            if (videoMessage != null) {
                videoMessage.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
           
        }
        return videoMessage;
    }

    @Override
    public VideoMessage sendVideo(String src, String previewImage, Intent intent) {
        return null;
    }

    @Override
    public TextMessage sendTextAsFailed(String text) {
        return null;
    }

    @Override
    public LocationMessage sendLocationAsFailed(double latitude, double longitude,
                    String locLabel, String locUrl) {
        return null;
    }

    @Override
    public ImageMessage sendImageAsFailed(String src) {
        return null;
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String src, long duration) {
        return null;
    }

    @Override
    public VcardMessage sendVcardAsFailed(String src) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String src) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String src, String previewImage) {
        return null;
    }

    @Override
    public VideoMessage sendVideoAsFailed(String src) {
        
        return null;
    }

    /**
     * Creates an empty mass text record without sending anything. It proceeds only when the intent
     * is non-null, messageType is 1 and the intent's serviceKind extra (default 0) is 2; otherwise
     * it returns null.
     */
    public TextMessage creatMessage(int messageType, Intent intent) {
        TextMessage textMessage = null;
        
        if (null == intent) {
            SciLog.logApi(TAG, "creatMessage intent null");
            return textMessage;
        }
        
        if (1 != messageType) {
            SciLog.logApi(TAG, "creatMessage type is not 1");
            return textMessage;
        }
        
        int serviceKind = intent.getIntExtra("serviceKind", 0);
        if (2 != serviceKind) {
            SciLog.logApi(TAG, "creatMessage serviceKind is not 2");
            return textMessage;
        }
        
        // The row is inserted with mostly null or -1 fields and the service kind, then reloaded
        // with chat type 3.
        long msg_id = MessageTable.getInstance().addTextMassMessage(threadId, null, null,
                    -1, null, null, null, -1L, serviceKind);
        SciLog.logApi(TAG, "CreatMessage msg_id:" + msg_id);
        textMessage = (TextMessage) MessageTable.getInstance().getMessageByMessageId(msg_id,
                    3);

        if (textMessage != null) {
            // The id and service kind are set on the loaded object again so the returned message
            // carries the values used for the insert.
            textMessage.setMessageId(msg_id);
            textMessage.setServiceKind(serviceKind);
            SciLog.logApi(TAG, "CreatMessage messageId:" + textMessage.getMessageId()
                            + " serviceKind:" + textMessage.getServiceKind());
        }
        
        return textMessage;
    }


    /**
     * Sends a mass text only when the intent is non-null and its serviceKind extra (default 0) is
     * 2, the same gate creatMessage uses.
     */
    public boolean sendMessage(String text, Intent intent) {
        if (null == intent) {
            SciLog.logApi(TAG, "sendText intent null");
            return false;
        }
        
        int serviceKind = intent.getIntExtra("serviceKind", 0);
        if (2 != serviceKind) {
            SciLog.logApi(TAG, "sendMessage serviceKind is not 2");
            return false;
        }
        
        Messaging msgInst = Messaging.getInstance();
        if (msgInst == null) {
            return false;
        }
        // The expected id comes from the messageId extra, defaulting to -1 when absent.
        long msgIdInt = intent.getLongExtra("messageId", -1);
        SciLog.logApi(TAG, "creatMassMessage messageId:" + msgIdInt);
        long mresult = msgInst.sendMassTextMessage(threadId, pcMemberList, text, intent);
        // Success is judged by the id returned from sendMassTextMessage matching that expected id;
        // for example, expected 42 and returned 42 gives true, returned 43 gives false.
        if (msgIdInt == mresult) {
            return true;
        } else {
            return false;
        }
    }

    public static MassConversation getMassConversationByMassId(String massId) {
        SciLog.logApi(TAG, "getMassConversationByMassId massId:" + massId);
        MassConversation massConversation = null;
        // The mass id is resolved to a group thread id by name; 0 or a negative result means no
        // such mass conversation and gives null.
        long groupId = GroupMessageTable.getGroupThreadIdByName(null, massId);
        if (groupId <= 0) {
            SciLog.logApi(TAG, "The massId is invalid!");
            return null;
        } else {
            // The first message in the returned list, if any, becomes the conversation's last
            // message; an empty or null list builds the conversation with no last message.
            List<Message> result = MessageTable.getMessageList(groupId, 3, 
                    -1, 1, false);
            if (result != null && result.size() >= 1) {
                SciLog.d(TAG, "getMassConversationByMassId result.size():" + result.size());
                massConversation = ConversationTable.getMassConversation(groupId, result.get(0), massId);
            } else {
                massConversation = ConversationTable.getMassConversation(groupId, null, massId);
            }
        }
        
        return massConversation;
    }
}
