/*
 * Represents one group chat and turns each user action on it into a call on the Messaging
 * singleton. Most send methods follow the same path: reject an empty groupName, fetch Messaging,
 * run the MessagingApi file checks, start the send or transfer, then read the stored record back
 * from MessageTable by message id or by the session id of the returned IFileTransferSession. The
 * "AsFailed" variants create the record through the matching failed-send call and read it back by
 * the returned id. Member, subject, draft and lifecycle methods pass groupName or threadId down,
 * and several then update local fields such as subject, chairMan, displayName or isSavedToContact
 * so this object matches the request. Static lookups resolve a threadId from a group name, chat
 * URI or message and build the object through ConversationTable.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.pubgroup.PubGroupTable;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciLog;

import java.util.ArrayList;
import java.util.List;

public class GroupConversation extends Conversation {
    /**
     * Fixed serialization version id; changing it stops instances serialized under the current
     * value from being read back.
     */
    private static final long serialVersionUID = 3686619113249236683L;
    
    private static final String TAG = "IMGroupConversation";

    /**
     * Content URI of the group message table, exposed on the class so callers can query group
     * messages without going through GroupMessageTable directly.
     */
    public static Uri MESSAGE_CONTENT_URI = GroupMessageTable.CONTENT_URI;

    // The GroupID
    private String groupName;

    /**
     * A non-empty value makes isPermanent return true; it is set through setGlobalGroupId,
     * including from the full constructor.
     */
    private String globalGroupId;

    private String subject;

    /**
     * Last subject this object sent through modifyGroupSubject or received through
     * setServerSubject; updateServerTopic compares against it to skip sending an unchanged
     * subject.
     */
    private String serverSubject;

    private int memberCount;

    private String ownerAddr;

    /**
     * Filled lazily from MessageTable.getMyAddress by isOwner, isMember and isChairMan whenever it
     * is empty, so the first of these calls pays for the lookup.
     */
    private String myAddr;

    /**
     * Changed by setChairMan and by transferChairmanRight right after the transfer request;
     * isChairMan compares it to myAddr with exact string equality.
     */
    private String chairMan;

    /**
     * isInvalid reads this value: 0, 3, 6 and 4 count as invalid, and 4 also causes the group
     * session to be left.
     */
    private int status;

    private int isSavedToContact; // 1 when the group is saved to contact

    private int isDispInChatList; // whether show the group at the convers list

    /**
     * Last nickname sent through modifyDispName; it starts null, so the first non-empty name
     * passed there is always sent.
     */
    private String displayName;

    /**
     * Used by sendTextExt, by getMessagesExt to load messages, and by getPubGroupConversationUri
     * for the public group lookup.
     */
    private String chatUri;

    /**
     * The default object is a group with chatType 2, not saved to contact and shown in the
     * conversation list; every name, subject and count field stays unset until a setter runs.
     */
    protected GroupConversation() {
        super();
        chatType = 2;
        isSavedToContact = 0;
        isDispInChatList = 1;
    }

    /**
     * Subject and global id go through their setters, and the other fields are assigned directly;
     * serverSubject, memberCount, ownerAddr and chairMan remain unset until their own setters are
     * called.
     */
    protected GroupConversation(String groupname, String subject, String globalid, String chaturi, Message lastmsg, int count, int unread, long threadid, int status, int isSavedToContact, int isDispInChatList) {
        super();
        chatType = 2;
        this.groupName = groupname;
        lastMsg = lastmsg;
        msgCount = count;
        unReadMsgCount = unread;
        threadId = threadid;
        this.status = status;
        this.isSavedToContact = isSavedToContact;
        this.isDispInChatList = isDispInChatList;
        setSubject(subject);
        setGlobalGroupId(globalid);
        this.chatUri = chaturi;
    }

    /**
     * Send group text message to all group members
     * 
     * @param text
     * @return TextMessage object
     */
    public TextMessage sendText(String text) {
        // Delegates with a null intent, so serviceKind stays 0 and only the location check on the
        // text decides the path taken.
        SciLog.logApi(TAG, "sendText groupName:" + groupName);
        return sendText(text, null);
    }
    
    /**
     * Creates an empty outgoing text record without sending it. It returns null unless the group's
     * entry exists, the intent is present, type equals 1 and the intent's serviceKind extra equals
     * 2. sendMessage later compares its intent's messageId extra with the id it gets back from
     * sendGroupTextMessage, so a caller can carry this message's id in that extra.
     */
    public TextMessage creatMessage(int type, Intent in) {
        TextMessage msg = null;
        ChatGroupEntry e = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (e == null) {
            return null;
        }

        if (in == null) {
            SciLog.logApi(TAG, "creatMessage intent null");
            return null;
        }
        
        if ( 1 != type ){
            SciLog.logApi(TAG, "creatMessage type is not 1");
            return null;
        }
        
        long thread_id = e.getThreadId();
        SciLog.logApi(TAG, "getMessage thread_id:" + thread_id);
        // A missing extra defaults to 0, which fails the check below, so the caller must set
        // serviceKind explicitly.
        int serviceKind = in.getIntExtra("serviceKind", 0);
        if ( 2 != serviceKind ) {
            SciLog.logApi(TAG, "creatMessage serviceKind is not 2");
            return null;
        }
        
        Messaging messageInstance = Messaging.getInstance();
        if (messageInstance == null) {
            return null;
        }else {
            SciLog.logApi(TAG, "addOutgoingTextGroupMessage groupName:" + groupName);
            // Inserts an outgoing group text row on the entry's thread with no body; the returned
            // row id is used to read the record back as a TextMessage.
            long msgid = MessageTable.getInstance().addOutgoingTextGroupMessage(thread_id, null, null,
                    -1, -1L, serviceKind);

            SciLog.logApi(TAG, "addGroupCloudTextMessage msgid:" + msgid);
            // Passes 2, the same value the constructors store in chatType, as every other text
            // lookup in this class does.
            msg = (TextMessage) MessageTable.getInstance().getMessageByMessageId(msgid, 2);
            if (msg != null) {
                // The id and serviceKind are written onto the returned object so the caller sees
                // both values without another query.
                msg.setMessageId(msgid);
                msg.setServiceKind(serviceKind);
                SciLog.logApi(TAG, "CreatMessage messageId:"+ msg.getMessageId()+ " serviceKind:"+ msg.getServiceKind());
            }
        }
        return msg;
    }
    
    /**
     * Returns true only when the id returned by sendGroupTextMessage equals the intent's messageId
     * extra. For example, extra 57 and a returned id of 57 give true; a returned id of 58 gives
     * false. An empty groupName, a null intent or a serviceKind other than 2 return false before
     * anything is sent.
     */
    public boolean sendMessage(String text, Intent in) {
        boolean msg = false;
        
        if (TextUtils.isEmpty(groupName)) {
            return false;
        }
        
        if (in == null) {
            SciLog.logApi(TAG, "sendMessage intent is null ");
            return false;
        }
        
        int serviceKind = in.getIntExtra("serviceKind", 0);
        if ( 2 != serviceKind ) {
            SciLog.logApi(TAG, "sendMessage serviceKind is not 2");
            return false;
        }
        
        Messaging m = Messaging.getInstance();
        
        // A missing messageId extra defaults to -1, so the method can return true only if the send
        // also returns -1.
        long msgId = in.getLongExtra("messageId", -1L);
        SciLog.logApi(TAG, "creatMessage msgId:" + msgId);
        if (m == null) {
            SciLog.logApi(TAG, "instance is null ");
            return false;
        } else {
            // The whole intent is passed down with the text, so any extras it carries reach the
            // send.
            long msg_id = m.sendGroupTextMessage(groupName, text, in);
            SciLog.logApi(TAG, "send Group Cloud Message msg_id:" + msg_id);
            if (msgId == msg_id) {
                msg = true;
            }
        }
        return msg;
    }
    
    /**
     * Text that Conversation.getTextLocationJson recognizes as a location is first sent as a
     * location file transfer. If no session is created, the original text goes out as a plain
     * group text instead. Other text goes straight to sendGroupTextMessage. Returns null for an
     * empty groupName or a missing Messaging instance.
     */
    public TextMessage sendText(String text, Intent in) {
        TextMessage msg = null;
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        Messaging m = Messaging.getInstance();
        if (m == null) {
            return null;
        }

        String locationMsg = Conversation.getTextLocationJson(text, in);
        SciLog.logApi(TAG, "locatiinMsg : " + locationMsg);

        // With a null intent the transfer uses serviceKind 0, the same default getIntExtra gives
        // when the extra is absent.
        int serviceKind = 0;
        if (in != null) {
            serviceKind = in.getIntExtra("serviceKind", 0);
        }

        if (locationMsg != null) {
            SciLog.logApi(TAG, "sendGrpTextMsg locationMsg:" + locationMsg);
            IFileTransferSession session = m.transferGroupLocationFile(groupName, locationMsg, -1L, serviceKind);
            if (session == null) {
                SciLog.logApi(TAG, "sendGrpTextMsg session is null, means need to send location via MSRP");
                
                // Fallback path: the unmodified text and intent are sent, so the receiver gets the
                // same text and not the JSON form.
                long msgId = m.sendGroupTextMessage(groupName, text, in);
                msg = (TextMessage) MessageTable.getInstance().getMessageByMessageId(msgId, 2);
            }
            else {
                try {
                    // The transfer is stored as a file record, so it is fetched by session id and
                    // converted to a TextMessage; a RemoteException from getSessionId leaves msg
                    // null.
                    msg = (TextMessage) MessageTable.getInstance().getFileMessageToTextMessageByRecordId(session.getSessionId());
                } catch (RemoteException e) {
                }
            }
        } else {
            long msgId = m.sendGroupTextMessage(groupName, text, in);
            msg = (TextMessage) MessageTable.getInstance().getMessageByMessageId(msgId, 2);
        }
        return msg;
    }

    /**
     * Variant that passes chatUri along with groupName and skips the location detection done by
     * sendText. It returns null when groupName is empty or Messaging is missing.
     */
    public TextMessage sendTextExt(String text, Intent in) {
        TextMessage msg = null;
        if (!TextUtils.isEmpty(groupName)) {
            Messaging m = Messaging.getInstance();
            if (m != null) {
                long msgId = m.sendGroupTextMessageExt(groupName, chatUri, text, in);
                msg = (TextMessage) MessageTable.getInstance().getMessageByMessageId(msgId, 2);
            }
        }
        return msg;
    }

    /**
     * Send group location message to group
     * 
     * @param latitude Latitude in degree
     * @param longitude Longitude in degree
     * @param label Place name
     * @param address Address of the place
     * @return LocationMessage object created
     */
    public LocationMessage sendLocation(double latitude, double longitude, String label, String address) {
        SciLog.logApi(TAG, "sendLocation groupName:" + groupName);
        LocationMessage msg = null;
        if (!TextUtils.isEmpty(groupName)) {
            // Builds the body as a map query: q=latitude,longitude, then version=1.0, then title
            // and subTitle only when given. For example 1.5, 2.5 with label "Cafe" and no address
            // gives "...?q=1.5,2.5&version=1.0&title=Cafe".
            StringBuilder msgBody = new StringBuilder();
            msgBody.append("http://maps.google.com/?q=")
                    .append(latitude)
                    .append(",")
                    .append(longitude)
                    .append("&version=1.0");
            if (!TextUtils.isEmpty(label))
                msgBody.append("&title=" + label);
            if (!TextUtils.isEmpty(address))
                msgBody.append("&subTitle=" + address);

            Messaging m = Messaging.getInstance();
            // Starts at -1 and is passed as the third argument; it is then replaced by the id the
            // send returns, which is used to read the record back.
            long msgId = -1L;
            if (m != null) {
                msgId = m.sendGroupLocationMessage(groupName, msgBody.toString(), msgId);
                msg = (LocationMessage) MessageTable.getInstance().getMessageByMessageId(msgId, 2);
            }
        }
        return msg;
    }

    public LocationMessage sendLocation(double latitude, double longitude, String label, String address, Intent in) {
        return null;
    }

    /**
     * Send group image message to group without preview
     * 
     * @param filename
     * @return ImageMessage object created
     */
    public ImageMessage sendImage(String filename) {
        SciLog.logApi(TAG, "sendImage groupName:" + groupName + " imageFile:" + filename);
        return sendImage(filename, null);
    }

    /**
     * Send group image message to group with a preview image
     * 
     * @param filename
     * @param thumbnail
     * @return ImageMessage object created
     */
    public ImageMessage sendImage(String filename, String thumbnail) {
        // Only logs here when a thumbnail is given, since sendImage(filename) already logged the
        // call before delegating.
        if (thumbnail != null) {
            SciLog.logApi(TAG, "sendImage groupName:" + groupName + " imageFile:" + filename + " previewImage:"
                    + thumbnail);
        }
        ImageMessage msg = null;
        // An empty group name or file name returns null before any check or transfer.
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(filename)) {
            return msg;
        }
        Messaging m = Messaging.getInstance();
        if (m == null) {
            return msg;
        }
        // The group file check gets true here, while the voice, vcard, file and video paths pass
        // false; a failed file check or thumbnail size check returns null without starting a
        // transfer.
        if (MessagingApi.checGroupkShareFileError(filename, true) || MessagingApi.checkPreviewFileSizeError(thumbnail)) {
            return msg;
        }
        // QoE marker logged just before the transfer starts.
        SciLog.logQoePrint("ImageShare_sendstart");
        IFileTransferSession session = m.transferGroupImageFile(groupName, filename, -1L, thumbnail);
        // A null session means no transfer was started, so there is no record to return.
        if (session == null) {
            return null;
        }
        try {
            // The file record is keyed by the session id. The local time is set to now only on the
            // returned object, not in the table. A RemoteException leaves msg null.
            msg = (ImageMessage) MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (msg != null) {
                msg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }
        return msg;
    }

    public ImageMessage shareImage(String filename) {
        return null;
    }

    public ImageMessage sendImage(String imageFile, String thumbnail, Intent in) {
        return null;
    }

    /**
     * Send group voice message to group
     * 
     * @param filename audio file to send
     * @param durationMileSecond audio duration
     * @return VoiceMessage object created
     */
    public VoiceMessage sendVoice(String filename, int durationMileSecond) {
        // Logs first, before validation, so even rejected calls appear in the log.
        SciLog.logApi(TAG, "sendVoice groupName:" + groupName + " voiceFile:" + filename + " duration:"
                + durationMileSecond);
        VoiceMessage msg = null;
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(filename)) {
            return msg;
        }
        Messaging m = Messaging.getInstance();
        if (m == null) {
            return msg;
        }
        // Voice goes through only the file check; there is no preview to size-check.
        if (MessagingApi.checGroupkShareFileError(filename, false)) {
            return msg;
        }

        // The duration in milliseconds is passed unchanged to the transfer.
        IFileTransferSession session = m.transferGroupPttFile(groupName, filename, durationMileSecond, -1L);
        if (session == null) {
            return null;
        }
        try {
            msg = (VoiceMessage) MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (msg != null) {
                msg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }
        return msg;
    }

    public VoiceMessage sendVoice(String filename, int durationMileSecond, Intent in) {
        return null;
    }

    /**
     * Send group vcard message
     * 
     * @param filename vcard file to send
     * @return VcardMessage object created
     */
    public VcardMessage sendVcard(String filename) {
        SciLog.logApi(TAG, "sendVcard groupName:" + groupName + " vcardFile:" + filename);
        VcardMessage msg = null;
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(filename)) {
            return msg;
        }
        Messaging m = Messaging.getInstance();
        if (m == null) {
            return msg;
        }
        if (MessagingApi.checGroupkShareFileError(filename, false)) {
            return msg;
        }

        // Vcards are sent without a preview image.
        IFileTransferSession session = m.transferGroupVcardFile(groupName, filename, -1L, null);
        if (session == null) {
            return null;
        }
        try {
            msg = (VcardMessage) MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (msg != null) {
                msg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }
        return msg;
    }

    /**
     * Send generic file with no preview
     * 
     * @param filename
     * @return FileMessage object created
     */
    public FileMessage sendFile(String filename) {
        SciLog.logApi(TAG, "sendFile groupName:" + groupName + " file:" + filename);
        // Passes a null thumbnail and a null intent, so the three-argument method sends with
        // duration 0.
        return sendFile(filename, null, null);
    }

    /**
     * Send generic file with a preview image
     * 
     * @param filename file to send
     * @param preview preview file
     * @return FileMessage object created
     */
    public FileMessage sendFile(String filename, String preview) {
        if (preview != null) {
            SciLog.logApi(TAG, "sendFile groupName:" + groupName + " file:" + filename + " previewImage:" + preview);
        }
        // Delegates with a null intent, so the file duration becomes 0.
        return sendFile(filename, preview, null);
    }

    /**
     * Send generic file with a preview image
     * 
     * @param file file to send
     * @param thumbnail preview file
     * @param in optional intent carrying the file duration
     * @return FileMessage object created
     */
    public FileMessage sendFile(String file, String thumbnail, Intent in) {

        FileMessage msg = null;
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(file)) {
            return msg;
        }
        Messaging m = Messaging.getInstance();
        if (m == null) {
            return msg;
        }

        // The duration comes from the fileDuration extra, and a missing or negative value becomes
        // 0. For example, an extra of -5 or no extra gives 0, and 12 stays 12.
        int duration = -1;
        if (in != null) {
            duration = in.getIntExtra("fileDuration", -1);
        }
        if (duration <= -1) {
            duration = 0;
        }

        if (MessagingApi.checGroupkShareFileError(file, false)
                || MessagingApi.checkPreviewFileSizeError(thumbnail)) {
            return msg;
        }
        // QoE marker logged just before the transfer starts.
        SciLog.logQoePrint("FileTransfer_sendStart");
        IFileTransferSession session = m.transferGroupFile(groupName, file, -1L, thumbnail, duration);
        if (session == null) {
            return null;
        }
        try {
            // No cast is needed here because the lookup's result is assigned straight to
            // FileMessage.
            msg = MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (msg != null) {
                msg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }
        return msg;
    }

    /**
     * Send group video file without preview
     * 
     * @param filename
     * @return VideoMessage object created
     */
    public VideoMessage sendVideo(String filename) {
        SciLog.logApi(TAG, "sendVideo groupName:" + groupName + " videoFile:" + filename);
        // Delegates with a null thumbnail, so only the file and time checks apply.
        return sendVideo(filename, null);
    }

    /**
     * Send group video file with a preview image
     * 
     * @param filename
     * @param thumbnail
     * @return VideoMessage object created
     */
    public VideoMessage sendVideo(String filename, String thumbnail) {
        if (thumbnail != null) {
            SciLog.logApi(TAG, "sendVideo groupName:" + groupName + " videoFile:" + filename + " previewImage:"
                    + thumbnail);
        }
        VideoMessage msg = null;
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(filename)) {
            return msg;
        }
        Messaging m = Messaging.getInstance();
        if (m == null) {
            return msg;
        }

        // Video adds checkShareTimeError on the file to the file and thumbnail checks; any failure
        // returns null without starting a transfer.
        if (MessagingApi.checGroupkShareFileError(filename, false) ||
        		 MessagingApi.checkShareTimeError(filename)
                || MessagingApi.checkPreviewFileSizeError(thumbnail)) {
            return msg;
        }

        IFileTransferSession session = m.transferGroupVideoFile(groupName, filename, -1L, thumbnail);
        if (session == null) {
            return null;
        }
        try {
            msg = (VideoMessage) MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (msg != null) {
                msg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }
        return msg;
    }

    public VideoMessage sendVideo(String videoFile, String previewImage, Intent in) {
        return null;
    }

    /**
     * Get group id
     * 
     * @return Group id
     */
    public String getGroupID() {
        // The group id is the groupName field, the same value every Messaging call in this class
        // uses to address the group.
        return groupName;
    }

    protected void setGroupID(String groupID) {
        this.groupName = groupID;
    }

    /**
     * Indicate whether the group has a global group id
     * 
     * @return true if a global group id is set
     */
    public boolean isPermanent() {
        // True for any non-empty globalGroupId; both null and "" give false.
        if (!TextUtils.isEmpty(globalGroupId)) {
            return true;
        }
        return false;
    }

    /**
     * Status 0, 3 or 6 returns true. Status 4 also returns true but first leaves the group
     * session, and it does so again on every call while the status stays 4. Any other status
     * returns false.
     */
    public boolean isInvalid() {
        switch (status) {
            case 0:
            case 3:
            case 6:
                SciLog.logApi(TAG, "isInvalid groupName:" + groupName + " invalid");
                return true;
            case 4:
                // Uses the context-taking getInstance, unlike the rest of the class, which calls
                // getInstance() with no arguments.
                Messaging.getInstance(MessagingApi.getContext()).leaveGroup(groupName);
                SciLog.logApi(TAG, "isInvalid groupName:" + groupName + " will invalid");
                return true;
            default:
                return false;
        }
    }

    protected void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    /**
     * Get the topic for group conversation
     * 
     * @return Group topic
     */
    public String getTopic() {
        return subject;
    }

    protected void setSubject(String suject) {
        this.subject = suject;
    }

    protected void setServerSubject(String serverSubject) {
        this.serverSubject = serverSubject;
    }

    /**
     * Get the global group id
     * 
     * @return Global group id
     */
    public String getGlobalGroupId() {
        return globalGroupId;
    }

    protected String getOwnerAddr() {
        return ownerAddr;
    }

    protected void setOwnerAddr(String ownerAddr) {
        this.ownerAddr = ownerAddr;
    }

    /**
     * Whether the current user is the owner of the group
     * 
     * @return true for owner, false otherwise
     */
    public boolean isOwner() {
        // If the own address is still null after the lazy lookup, the method returns true.
        // Otherwise the result comes from SysApi.PhoneUtils.compareUri against ownerAddr.
        if (TextUtils.isEmpty(myAddr)) {
            myAddr = MessageTable.getInstance().getMyAddress();
        }
        return myAddr == null || SysApi.PhoneUtils.compareUri(myAddr, ownerAddr);
    }

    /**
     * Whether this is a member of the group
     * 
     * @return true for yes, false for no
     */
    public boolean isMember() {
        if (TextUtils.isEmpty(myAddr)) {
            myAddr = MessageTable.getInstance().getMyAddress();
        }
        // Looks up a member row for the thread and the own address; a non-empty result means the
        // user is a member.
        String addr = GroupMessageTable.getGroupMemberbyAddress(threadId, myAddr);
        boolean bIsMember = !TextUtils.isEmpty(addr) ? true : false;
        SciLog.logApi(TAG, "isMember() bIsMember = " + bIsMember);
        return bIsMember;
    }

    protected boolean isChairMan() {
        if (TextUtils.isEmpty(myAddr)) {
            myAddr = MessageTable.getInstance().getMyAddress();
        }
        // Exact equals against chairMan: a null own address gives true, and a null chairMan with a
        // known address gives false.
        return (myAddr == null || myAddr.equals(chairMan)) ? true : false;
    }

    /**
     * Whether this is saved to contact
     * 
     * @return true for save, false for not save
     */
    public boolean isSavedToContact() {
        // Only the value 1 counts as saved; any other value reads as not saved.
        return isSavedToContact == 1 ? true : false;
    }

    /**
     * Save this conversation to contact
     * 
     * @return true for success, false for failure
     */
    public boolean saveToContact() {
        // The local flag changes before the table update, and the method returns the update's
        // result.
        isSavedToContact = 1;
        SciLog.logApi(TAG, "saveToContact groupName:" + groupName);
        // The table row is addressed by threadId, not by groupName.
        return MessageTable.getInstance().updateChatGroupIsSavedToContact(threadId, 1);
    }

    /**
     * Remove this conversation from contact
     * 
     * @return true for success, false for failure
     */
    public boolean deleteFromContact() {
        // Same order as saveToContact: the flag becomes 0 first, then the table update's result is
        // returned.
        isSavedToContact = 0;
        SciLog.logApi(TAG, "deleteFromContact groupName:" + groupName);
        return MessageTable.getInstance().updateChatGroupIsSavedToContact(threadId, 0);
    }

    /**
     * Hide this group from the conversation list
     * 
     * @return true for success, false for failure
     */
    public boolean hideFromConversationList() {
        SciLog.logApi(TAG, "hideFromConversationList groupName:" + groupName);
        // Clears the local flag and then returns whether the table row was updated.
        isDispInChatList = 0;
        return MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 0);
    }

    /**
     * Get group member count
     * 
     * @return Group member count
     */
    public int getMemberCount() {
        return memberCount;
    }

    protected void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Remove the group conversation
     * 
     */
    public void remove() {
        SciLog.logApi(TAG, "remove groupName:" + groupName);
        // Exits with the history-clearing flag set and removes the conversation from the top list,
        // the same as exit(true).
        Messaging.getInstance().exitGroup(groupName, true, threadId);
        TopConversation.removeTopConversation(getExtType(), threadId);
        
    }

    /**
     * Dismiss the group
     * 
     * @param bClearRecord
     * @return
     */
    public boolean dismiss(boolean bClearRecord) {
        SciLog.logApi(TAG, "dismiss groupName:" + groupName + " bClearRecord = " + bClearRecord);
        // Clearing the records also removes the top-list entry; either way the method returns true
        // whatever the dismiss call does.
        if (bClearRecord) {
            Messaging.getInstance().dismissGroup(groupName, true);
            TopConversation.removeTopConversation(getExtType(), threadId);
        } else {
            Messaging.getInstance().dismissGroup(groupName, false);
        }
        return true;
    }
    /**
     * Exit group
     */
    public void exit() {
        SciLog.logApi(TAG, "exit groupName:" + groupName);
        // Passes true like exit(true) but leaves the top-list entry in place.
        Messaging.getInstance().exitGroup(groupName, true, threadId);
    }

    /**
     * Exit group, removing history when bClearRecord is set
     * 
     * @param bClearRecord
     */
    public void exit(boolean bClearRecord) {
        SciLog.logApi(TAG, "exit groupName:" + groupName + " bClearRecord = " + bClearRecord);
        // Only the clearing path removes the top-list entry; both paths exit by groupName and
        // threadId.
        if (bClearRecord) {
            Messaging.getInstance().exitGroup(groupName, true, threadId);
            TopConversation.removeTopConversation(getExtType(), threadId);
        } else {
            Messaging.getInstance().exitGroup(groupName, false, threadId);
        }
    }
    /**
     * Remove all messages
     * 
     * @return
     */
    public int removeAllMessage() {
        SciLog.logApi(TAG, "removeAllMessage groupName:" + groupName);
        // Clears history by name and thread, and always returns 0 instead of a removed-message
        // count.
        Messaging.getInstance().clearGroupChatHistory(groupName, threadId);
        return 0;
    }

    public void addMembers(List<PeerInfo> members) {
        // Members are filtered by getParticipants; a null or empty result is logged and nothing is
        // sent.
        List<Participant> list = getParticipants(members);
        if (list == null || list.isEmpty()) {
            SciLog.logApi(TAG, "addMembers groupName:" + groupName + " no member");
            return;
        }
        SciLog.logApi(TAG, "addMembers groupName:" + groupName);
        Messaging.getInstance().addParticipants(groupName, list);
    }    

    /**
     * Add group members by list of member numbers
     * 
     * @param numberList A list of member numbers to add
     */
    public void addMembersByNumList(List<String> numberList) {
        // Raw numbers are filtered by getParticipantsNum, which drops duplicates and the user's
        // own number; an empty result sends nothing.
        List<Participant> list = getParticipantsNum(numberList);
        if (list == null || list.isEmpty()) {
            SciLog.logApi(TAG, "addMembersByNumList groupName:" + groupName + " no member");
            return;
        }
        SciLog.logApi(TAG, "addMembersByNumList groupName:" + groupName);
        Messaging.getInstance().addParticipants(groupName, list);
    }

    /**
     * Transfer chairman right to specified member
     * 
     * @param newChairman number of new chairman
     * @return
     */
    public boolean transferChairmanRight(String newChairman) {
        Participant chairParticipant = new Participant(null, newChairman);
        if (chairParticipant != null) {
            SciLog.logApi(TAG, "transferChairmanRight groupName:" + groupName);
            // Sends the transfer request and then records the new chairman locally, so getChairMan
            // and isChairMan see it right away.
            Messaging.getInstance().transferChairRight(groupName, chairParticipant);
            chairMan = newChairman;   
            return true;
        }
        SciLog.logApi(TAG, "transferChairmanRight groupName:" + groupName + " no member");
        return false;
    }

    /**
     * Remove the member from the group
     * 
     * @param numberList A list of number to remove from member list
     */
    public void removeMembersByNumList(List<String> numberList) {
        // Uses the same filtering as addMembersByNumList, so the user's own number is never in the
        // removal request.
        List<Participant> list = getParticipantsNum(numberList);
        if (list == null || list.isEmpty()) {
            SciLog.logApi(TAG, "removeMembersByNumList groupName:" + groupName + " no member");
            return;
        }
        SciLog.logApi(TAG, "removeMembersByNumList groupName:" + groupName);
        Messaging.getInstance().removeParticipants(groupName, list);
    }

    /**
     * Update group topic
     * 
     * @param subject Topic of the group
     */
    public void updateTopic(String subject) {
        SciLog.logApi(TAG, "updateTopic groupName:" + groupName + " topic:" + subject);
        // Empty subjects are ignored; on success only subject changes, while serverSubject keeps
        // its previous value.
        if (!TextUtils.isEmpty(subject)) {
            Messaging.getInstance().updateGroupSubject(groupName, subject);
            this.subject = subject;
        }
    }

    /**
     * Modify Group Subject
     *
     * @param subject Topic of the group
     */
    public boolean updateServerTopic(String subject) {
        // Logs the chairman, own and owner addresses only for diagnosis; none of them affects the
        // decision below.
        SciLog.logApi(TAG, "chairman uri" + getChairMan() + ","
                + "my addr" + MessageTable.getInstance().getMyAddress() + ","
                + "owner addr" + ownerAddr );
        // Sends only a non-empty subject that differs from serverSubject, then sets both subject
        // fields. With serverSubject "A", calling with "A" returns false and "B" returns true.
        if (!TextUtils.isEmpty(subject) && !subject.equals(serverSubject)) {
            SciLog.logApi(TAG, "updateServerTopic for groupName:" + groupName + " with Servertopic:" + subject);
            Messaging.getInstance().modifyGroupSubject(groupName, subject);
            this.serverSubject = subject;
            this.subject = subject;
            return true;
        }
        SciLog.logApi(TAG, "you are not chair, you can not modify subject!");
        return false;
    }
    /**
     * Modify my group nick
     *
     * @param newName myDispName of the group
     */
    public boolean modifyDispName(String newName) {
        SciLog.logApi(TAG, "modifyDispName for groupName:" + groupName + " with newDispName:" + newName);
        // TextUtils.equals treats a null displayName as different from any non-empty name, so the
        // first call always sends.
        if (!TextUtils.isEmpty(newName) && !TextUtils.equals(displayName, newName)) {
            Messaging.getInstance().modifyGroupMyDispName(groupName, newName);
            displayName = newName;
            return true;
        }
        return false;
    }
      
    /**
     * Create group by contact profile list
     * 
     * @param subject
     * @param list
     * @return Group id
     */
    public static String createGroup(String subject, List<PeerInfo> list) {
        // Returns the group id from initiateGroupChat, or null when filtering leaves no
        // participant, for example when the list holds only the user's own number.
        List<Participant> ps = getParticipants(list);
        if (ps == null || ps.isEmpty()) {
            SciLog.logApi(TAG, "createGroup no member");
            return null;
        }
        SciLog.logApi(TAG, "createGroup topic:" + subject);
        return Messaging.getInstance().initiateGroupChat(subject, ps);
    }

    /**
     * Create group by number list
     * 
     * @param subject Topic of group
     * @param numberList A list of member numbers
     * @return Group id
     */
    public static String createGroupByNumList(String subject, List<String> numberList) {
        // Members are built with getParticipantsNum, which drops duplicates and the user's own
        // number.
        List<Participant> ps = getParticipantsNum(numberList);
        if (numberList == null || numberList.isEmpty()) {
            SciLog.logApi(TAG, "createGroupByNumList no member");
            return null;
        }
        SciLog.logApi(TAG, "createGroupByNumList topic:" + subject);
        // Returns the group id assigned by initiateGroupChat.
        return Messaging.getInstance().initiateGroupChat(subject, ps);
    }

    /**
     * Returns null for null or empty input. Each peer whose number is not already in addrList and
     * does not match the user's own address under compareUri is added with its name and a
     * country-code-prefixed number. addrList holds the prefixed forms, so it stores what is
     * actually sent.
     */
    private static List<Participant> getParticipants(List<PeerInfo> peerInfo) {
        List<Participant> list = null;
        if (peerInfo == null || peerInfo.isEmpty()) {
            return list;
        }
        list = new ArrayList<Participant>(peerInfo.size());
        List<String> addrList = new ArrayList<String>(peerInfo.size());
        String curUser = MessageTable.getInstance().getMyAddress();
        for (PeerInfo p : peerInfo) {
            if (!addrList.contains(p.getNumber()) && !SysApi.PhoneUtils.compareUri(curUser, p.getNumber())) {
                String num = CountryCodeUtil.addCountryCodeToNumber(p.getNumber());
                addrList.add(num);
                list.add(new Participant(p.getName(), num));
            }
        }
        return list;
    }

    /**
     * Returns null for null or empty input. Numbers are kept as given and without names, exact
     * duplicates are dropped, and the user's own number is skipped through compareUri. For
     * example, ["100", "100", "300"], with neither being the user's number, gives two
     * participants, 100 and 300.
     */
    private static List<Participant> getParticipantsNum(List<String> numberList) {
        List<Participant> list = null;
        if (numberList == null || numberList.isEmpty()) {
            return list;
        }
        list = new ArrayList<Participant>(numberList.size());
        List<String> addrList = new ArrayList<String>(numberList.size());
        String curUser = MessageTable.getInstance().getMyAddress();
        for (String p : numberList) {
            if (!addrList.contains(p) && !SysApi.PhoneUtils.compareUri(curUser, p)) {
                addrList.add(p);
                list.add(new Participant(null, p));
            }
        }
        return list;
    }

    /**
     * Creates a failed voice record without running the file check and returns it read back by the
     * returned id; unlike the other AsFailed variants, it does not set the local time.
     */
    public VoiceMessage sendVoiceAsFailed(String voiceFile, long duration) {
        SciLog.logApi(TAG, "sendVoiceAsFailed groupName:" + groupName + " voiceFile:" + voiceFile + " duration"
                + duration);
        VoiceMessage msg = null;
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(voiceFile)) {
            Messaging m = Messaging.getInstance();
            if (m != null) {
                // The long duration is narrowed to int for the call.
                long msgId = m.transferGroupPttFileAsFail(groupName, voiceFile, (int) duration);
                msg = (VoiceMessage) MessageTable.getInstance().getFileMessageByRecordId(msgId);
            }
        }
        return msg;
    }

    public VideoMessage sendVideoAsFailed(String videoFile) {
        SciLog.logApi(TAG, "sendVideoAsFailed groupName:" + groupName + " voiceFile:" + videoFile);
        VideoMessage msg = null;
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(videoFile)) {
            Messaging m = Messaging.getInstance();
            if (m != null) {
                // Creates a failed video record with no file, time or preview checks and sets the
                // local time on the returned object.
                long msgId = m.transferGroupVideoFileAsFail(groupName, videoFile);
                msg = (VideoMessage) MessageTable.getInstance().getFileMessageByRecordId(msgId);
                if (msg != null) {
                    msg.setLocalDateTime(System.currentTimeMillis());
                }
            }
        }
        return msg;
    }

    public FileMessage sendFileAsFailed(String filename) {
        SciLog.logApi(TAG, "sendFileAsFailed groupName:" + groupName + " file:" + filename);
        // Delegates with a null thumbnail, so only the file check runs.
        return sendFileAsFailed(filename, null);
    }

    public FileMessage sendFileAsFailed(String filename, String thumbnailPath) {
        if (thumbnailPath != null) {
            SciLog.logApi(TAG, "sendFileAsFailed groupName:" + groupName + " file:" + filename + " previewImage:"
                    + thumbnailPath);
        }
        FileMessage msg = null;
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(filename)) {
            // Unlike the image, voice and video AsFailed variants, this runs the same file and
            // preview checks as sendFile before creating the record.
            if (MessagingApi.checGroupkShareFileError(filename, false)
                    || MessagingApi.checkPreviewFileSizeError(thumbnailPath)) {
                return msg;
            }
            Messaging m = Messaging.getInstance();
            if (m != null) {
                long msgId = m.transferGroupFileAsFail(groupName, filename, thumbnailPath);
                msg = MessageTable.getInstance().getFileMessageByRecordId(msgId);
                if (msg != null) {
                    msg.setLocalDateTime(System.currentTimeMillis());
                }
            }
        }
        return msg;
    }

    public VcardMessage sendVcardAsFailed(String filename) {
        SciLog.logApi(TAG, "sendVcardAsFailed groupName:" + groupName + " vcardFile:" + filename);
        VcardMessage msg = null;
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(filename)) {
            // Runs the file check before creating the failed record, as sendVcard does.
            if (MessagingApi.checGroupkShareFileError(filename, false)) {
                return msg;
            }
            Messaging m = Messaging.getInstance();
            if (m != null) {
                long msgId = m.transferGroupVcardFileAsFail(groupName, filename, null);
                msg = (VcardMessage) MessageTable.getInstance().getFileMessageByRecordId(msgId);
                if (msg != null) {
                    msg.setLocalDateTime(System.currentTimeMillis());
                }
            }
        }
        return msg;
    }

    public ImageMessage sendImageAsFailed(String filename) {
        SciLog.logApi(TAG, "sendImageAsFailed groupName:" + groupName + " imageFile:" + filename);
        ImageMessage msg = null;
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(filename)) {
            Messaging m = Messaging.getInstance();
            if (m != null) {
                // No file checks run here, unlike sendImage; the failed record is created and read
                // back by its id.
                long msgId = m.transferGroupImageFileAsFail(groupName, filename);
                msg = (ImageMessage) MessageTable.getInstance().getFileMessageByRecordId(msgId);
                if (msg != null) {
                    msg.setLocalDateTime(System.currentTimeMillis());
                }
            }
        }
        return msg;
    }

    public TextMessage sendTextAsFailed(String text) {
        SciLog.logApi(TAG, "sendTextAsFailed groupName:" + groupName);
        TextMessage msg = null;
        if (!TextUtils.isEmpty(groupName)) {
            Messaging m = Messaging.getInstance();
            if (m != null) {
                // Creates a failed text record with no location detection, unlike sendText.
                long msgId = m.sendGroupTextMessageAsFail(groupName, text);
                msg = (TextMessage) MessageTable.getInstance().getMessageByMessageId(msgId, 2);
            }
        }
        return msg;
    }

    public LocationMessage sendLocationAsFailed(double longitude, double latitude, String label, String address) {
        SciLog.logApi(TAG, "sendLocationAsFailed groupName:" + groupName);
        LocationMessage msg = null;
        if (!TextUtils.isEmpty(groupName)) {
            Messaging m = Messaging.getInstance();
            if (m != null) {
                StringBuilder msgBody = new StringBuilder();
                // Builds the same map-query body as sendLocation, taking latitude and longitude by
                // name from this method's parameters.
                msgBody.append("http://maps.google.com/?q=").append(latitude).append(",").append(longitude)
                        .append("&version=1.0");
                if (!TextUtils.isEmpty(label))
                    msgBody.append("&title=" + label);
                if (!TextUtils.isEmpty(address))
                    msgBody.append("&subTitle=" + address);

                long msgId = m.sendGroupLocationMessageAsFail(groupName, msgBody.toString());
                msg = (LocationMessage) MessageTable.getInstance().getMessageByMessageId(msgId, 2);
            }
        }
        return msg;
    }

    public void read() {
        // Marks every message on this thread as read; the first argument is passed as null.
        GroupMessageTable.markAllMessageStatusAsRead(null, getThreadId());
    }

    /**
     * save ims group draft msg
     * 
     * @param draftText content
     * 
     * @return
     */
    public boolean saveDraft(String draftText) {
        SciLog.logApi(TAG, "saveDraft groupName:" + groupName);
        // Returns true whatever the table call does.
        GroupMessageTable.addGroupDraftMessage(threadId, draftText);
        return true;
    }

    /**
     * get ims group draft msg
     */
    public String getDraft() {
        // Reading the draft also stores its key id in the inherited msgKeyId, so getDraft changes
        // this object's state as well as returning the body.
        TextMessage draft = GroupMessageTable.getGroupDraftMessageByThreadId(null, getThreadId());
        if (draft != null) {
            msgKeyId = draft.getKeyId();
            return draft.getBody();
        }
        return null;
    }

    /**
     * delete ims group draft msg
     */
    public boolean removeDraft() {
        // Always returns true after the delete call.
        GroupMessageTable.delGroupDraftMessageByThreadId(null, getThreadId());
        return true;
    }

    /**
     * get ims group members
     */
    public List<String> getMembers() {
        // Member numbers are read from the table by threadId on every call; memberCount is not
        // updated here.
        return GroupMessageTable.getGroupMemberNumbers(threadId);
    }

    /**
     * Mark the group as active or inactive
     * 
     * @param isActive
     */
    public void setIsActive(boolean isActive) {
        // Registers or removes the group as active by name; it keeps no local flag.
        if (isActive) {
            Messaging.getInstance().registerActiveGroup(groupName);
        } else {
            Messaging.getInstance().removeActiveGroup(groupName);
        }
    }

    /**
     * release resource by leaving the group session
     */
    public void releaseResource() {
        SciLog.logApi(TAG, "releaseResource groupName:" + groupName);
        // Leaves the group session by name without changing any local state.
        Messaging.getInstance().leaveGroup(groupName);
    }

    /**
     * get group conversation by message
     * 
     * @param message
     */
    public static GroupConversation getConversationByMessage(Message message) {
        // Looks up the conversation by the message's key id; a null message throws
        // NullPointerException.
        return ConversationTable.getGroupConversation(message.getKeyId());
    }

    /**
     * get group conversation by groupId
     * 
     * @param groupId
     */
    public static GroupConversation getConversationByGroupId(String groupId) {
        SciLog.logApi(TAG, "getConversationByGroupId groupId:" + groupId);
        // Resolves the thread by group name, then fetches a single-message list; its first element
        // becomes the conversation's last message, and an empty or null list builds the
        // conversation with a null last message.
        long threadId = GroupMessageTable.getGroupThreadIdByName(null, groupId);
        List<Message> result = MessageTable.getMessageList(threadId, 2, -1L, 1, false);
        if (result != null && result.size() >= 1) {
            SciLog.d(TAG, "getConversationByGroupId result.size():" + result.size());
            return ConversationTable.getGroupConversation(threadId, result.get(0));
        }

        return ConversationTable.getGroupConversation(threadId, null);
    }

    /**
     * get group conversation by uri
     * 
     * @param uri
     */
    public static GroupConversation getConversationByUri(String uri) {
        SciLog.logApi(TAG, "getConversationByUri uri:" + uri);
        // Resolves the thread from the chat URI and builds the conversation with no last message.
        long threadId = GroupMessageTable.getGroupThreadIdByChatUri(null, uri);
        return ConversationTable.getGroupConversation(threadId, null);
    }

    public String getPubGroupConversationUri() {
        // Strips everything from the first ';' in chatUri before the public group lookup, but
        // returns the unstripped chatUri when the group exists and null otherwise. For example,
        // "abc;tag=1" is looked up as "abc" and, if found, "abc;tag=1" is returned.
        String formatUri = getFormatUri(chatUri);
        SciLog.logApi(TAG, "getPubGroupConversationUri chatUri :" + chatUri);
        SciLog.logApi(TAG, "getPubGroupConversationUri formatUri :" + formatUri);
        boolean isExist = PubGroupTable.getInstance().isGroupExist(formatUri);
        SciLog.logApi(TAG, "getPubGroupConversationUri isExist :" + isExist);
        return isExist ? chatUri : null;
    }

    /**
     * send group composing status
     */
    public void sendComposing() {
        if (!TextUtils.isEmpty(groupName)) {
            Messaging m = Messaging.getInstance();
            if (m != null) {
                // Sent only when groupName is non-empty and Messaging is available; otherwise
                // nothing happens.
                m.sendGroupComposingStatus(groupName);
            }
        }
    }

    /**
     * @param searchText
     * @param searchedUser
     * @param baseMsg
     * @param limit
     * @return message list which is of contain searchtext parameter
     */
    public List<Message> searchMessage(String searchText, ArrayList<String> searchedUser, Message baseMsg, int limit) {
        // Searches this thread through MessageTable, passing the text, user filter, base message
        // and limit unchanged.
        return MessageTable.searchGroupMessages(threadId, searchText, searchedUser, baseMsg, limit);
    }

    /**
     * Get chairman URI
     * 
     * @return Chairman URI
     */
    public String getChairMan() {
        return chairMan;
    }

    protected void setChairMan(String chairMan) {
        this.chairMan = chairMan;
    }

    private List<Message> getMessagesExt(long base, int limit, boolean withBase) {
        // Overwrites threadId with the conversation id for the inherited numbers before loading,
        // so later calls that use threadId, such as saveDraft or read, address that id. The
        // messages themselves are loaded by chatUri.
        threadId = MessageTable.getConversationIdByAddress(numbers);
        return MessageTable.getGroupMessageListExt(chatUri, base, limit, withBase);
    }

    public List<Message> getAllMessageListExt() {
        // Passes -1L as base and -1 as limit, and leaves out the base message.
        return getMessagesExt(-1L, -1, false);
    }

    public List<Message> getMessageListExt(int limit) {
        return getMessagesExt(-1L, limit, false);
    }

    public List<Message> getMessageListExt(Message base) {
        // Takes the base message's key id, so a null base throws NullPointerException.
        return getMessagesExt(base.getKeyId(), -1, false);
    }

    public List<Message> getMoreMessageListExt(Message base, int limit) {
        return getMessagesExt(base.getKeyId(), limit, false);
    }

    public List<Message> getLatestMessagesExt(Message base, int limit) {
        // Returns null when limit is not positive or base is null; this is the only caller that
        // passes withBase as true.
        return (limit > 0 && base != null) ? getMessagesExt(base.getKeyId(), limit, true) : null;
    }
    
    /**
     * Returns the part before the first ';', or the input unchanged when there is none; null and
     * "" are returned as given.
     */
    private String getFormatUri(String uri) {
        String formatUri = uri;
        if (!TextUtils.isEmpty(uri)) {
            int size = uri.indexOf(";");
            if (size != -1) {
                formatUri = uri.substring(0, size);
            }
        }
        return formatUri;
    }
}
