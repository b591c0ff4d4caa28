package com.huawei.rcs.message;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

/**
 * A single chat: the conversation with one number. Its messages are rows of the SMS store
 * (MESSAGE_CONTENT_URI); sending goes through Messaging to that number.
 */
public class MessageConversation extends Conversation {

    private static final long serialVersionUID = -4120695315617390611L;

    private static final String TAG = "IM_MessageConversation";

    /** The store of single-chat messages; follows SmsTable (system or own SMS store). */
    public static Uri MESSAGE_CONTENT_URI = SmsTable.Sms.CONTENT_URI;

    private String peerName;

    protected MessageConversation() {
        super();
        chatType = 1;
    }

    protected MessageConversation(String number, Message lastMessage, int count, int unread,
            long threadid) {
        super();
        chatType = 1;
        numbers = number;
        lastMsg = lastMessage;
        msgCount = count;
        unReadMsgCount = unread;
        threadId = threadid;
        if (lastMessage != null) {
            time = lastMessage.getDateTime();
        }
    }

    protected void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getPeerName() {
        return peerName;
    }

    protected void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    /**
     * The file offer stored as message msgId, built from its row: the body ("<path> size:<n>"),
     * file id and file status.
     */
    protected static FileMessageExt getFileMsgExt(long msgId, boolean isSender, PeerInfo peer,
            String globalMsgId, String globalMsgTime, int type, int chatType) {
        String body = null;
        Cursor cursor = null;
        try {
            cursor = MessageTable.mContentResolver.query(
                    Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId)),
                    new String[] {
                        "body"
                    }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(0);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getFileMsgExt query failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String filePath = FileMessageExt.getFilePathFromBody(body);
        long fileSize = FileMessageExt.getFileSizeFromBody(body);
        String fileId = MessageTable.getInstance().queryFileId(msgId);
        int fileStatus = MessageTable.getInstance().queryFileStatus(msgId);
        return new FileMessageExt(msgId, isSender, peer, globalMsgId, globalMsgTime, type,
                chatType, filePath, fileSize, fileId, fileStatus);
    }

    /** The file offer stored as single-chat message msgId, or null. */
    protected static FileMessageExt getFileMsgExtFromMsgId(long msgId) {
        Message message = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
        return message instanceof FileMessageExt ? (FileMessageExt) message : null;
    }

    @Override
    public void read() {
        MessageTable.markAllSysMessageStatusAsRead(MessagingApi.getContext(), threadId);
    }

    @Override
    public void remove() {
        removeAllMessage();
        TopConversation.removeTopConversation(getExtType(), threadId);
    }

    @Override
    public int removeAllMessage() {
        if (threadId <= 0) {
            return 0;
        }
        return ConversationTable.deleteConversation(MessagingApi.getContext(), threadId);
    }

    @Override
    public boolean saveDraft(String draft) {
        if (TextUtils.isEmpty(numbers)) {
            return false;
        }
        removeDraft();
        return MessageTable.addDraftMessage(MessagingApi.getContext(), draft, numbers);
    }

    @Override
    public String getDraft() {
        TextMessage draft = MessageTable.getDraftByNumber(numbers);
        if (draft == null) {
            return null;
        }
        msgKeyId = draft.getKeyId();
        return draft.getBody();
    }

    @Override
    public boolean removeDraft() {
        TextMessage draft = MessageTable.getDraftByNumber(numbers);
        return draft != null && MessageTable.delDraftByAddressById(draft.getKeyId());
    }

    @Override
    public TextMessage sendText(String text) {
        return sendText(text, null);
    }

    @Override
    public TextMessage sendText(String text, Intent intent) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers)) {
            return null;
        }
        long msgId = m.sendTextMessageNew(numbers, text, intent);
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
        return msg instanceof TextMessage ? (TextMessage) msg : null;
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String label,
            String address) {
        return sendLocation(latitude, longitude, label, address, null);
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String label,
            String address, Intent intent) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers)) {
            return null;
        }
        long msgId = m.sendLocationMessage(numbers, locationBody(latitude, longitude, label,
                address), intent);
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
        return msg instanceof LocationMessage ? (LocationMessage) msg : null;
    }

    @Override
    public FileMessage sendFile(String filePath) {
        return sendFile(filePath, null, null);
    }

    @Override
    public FileMessage sendFile(String filePath, String previewImage) {
        return sendFile(filePath, previewImage, null);
    }

    @Override
    public FileMessage sendFile(String filePath, String previewImage, Intent intent) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers) || TextUtils.isEmpty(filePath)
                || MessagingApi.checkShareFileError(filePath, false)) {
            return null;
        }
        return sentFile(m.transferFile(numbers, filePath, -1L, previewImage,
                serviceKind(intent), -1));
    }

    @Override
    public ImageMessage sendImage(String filePath) {
        return sendImage(filePath, null, null);
    }

    @Override
    public ImageMessage sendImage(String filePath, String previewImage) {
        return sendImage(filePath, previewImage, null);
    }

    @Override
    public ImageMessage sendImage(String filePath, String previewImage, Intent intent) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers) || TextUtils.isEmpty(filePath)
                || MessagingApi.checkShareImageError(filePath, false)
                || MessagingApi.checkPreviewFileSizeError(previewImage)) {
            return null;
        }
        FileMessage msg = sentFile(m.transferImageFile(numbers, filePath, -1L, previewImage,
                serviceKind(intent)));
        return msg instanceof ImageMessage ? (ImageMessage) msg : null;
    }

    @Override
    public ImageMessage shareImage(String filePath) {
        return sendImage(filePath);
    }

    @Override
    public VoiceMessage sendVoice(String filePath, int duration) {
        return sendVoice(filePath, duration, null);
    }

    @Override
    public VoiceMessage sendVoice(String filePath, int duration, Intent intent) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers) || TextUtils.isEmpty(filePath)
                || MessagingApi.checkShareFileError(filePath, false)) {
            return null;
        }
        FileMessage msg = sentFile(m.transferPttFile(numbers, filePath, duration, -1L,
                serviceKind(intent)));
        return msg instanceof VoiceMessage ? (VoiceMessage) msg : null;
    }

    @Override
    public VideoMessage sendVideo(String filePath) {
        return sendVideo(filePath, null, null);
    }

    @Override
    public VideoMessage sendVideo(String filePath, String previewImage) {
        return sendVideo(filePath, previewImage, null);
    }

    @Override
    public VideoMessage sendVideo(String filePath, String previewImage, Intent intent) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers) || TextUtils.isEmpty(filePath)
                || MessagingApi.checkShareFileError(filePath, false)
                || MessagingApi.checkShareTimeError(filePath)) {
            return null;
        }
        FileMessage msg = sentFile(m.transferVideoFile(numbers, filePath, -1L, previewImage,
                serviceKind(intent)));
        return msg instanceof VideoMessage ? (VideoMessage) msg : null;
    }

    @Override
    public VcardMessage sendVcard(String filePath) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers) || TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileMessage msg = sentFile(m.transferVcardFile(numbers, filePath, -1L, null));
        return msg instanceof VcardMessage ? (VcardMessage) msg : null;
    }

    @Override
    public TextMessage sendTextAsFailed(String text) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers)) {
            return null;
        }
        long msgId = m.addOutgoingAndMarkStatusAsFailure(numbers, text);
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
        return msg instanceof TextMessage ? (TextMessage) msg : null;
    }

    @Override
    public LocationMessage sendLocationAsFailed(double longitude, double latitude, String label,
            String address) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers)) {
            return null;
        }
        long msgId = m.addLocationAndMarkStatusAsFailure(numbers,
                locationBody(latitude, longitude, label, address));
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
        return msg instanceof LocationMessage ? (LocationMessage) msg : null;
    }

    @Override
    public ImageMessage sendImageAsFailed(String filePath) {
        FileMessage msg = fileAsFailed(filePath, 0, 5, null);
        return msg instanceof ImageMessage ? (ImageMessage) msg : null;
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String filePath, long duration) {
        FileMessage msg = fileAsFailed(filePath, duration, 6, null);
        return msg instanceof VoiceMessage ? (VoiceMessage) msg : null;
    }

    @Override
    public VideoMessage sendVideoAsFailed(String filePath) {
        FileMessage msg = fileAsFailed(filePath, 0, 7, null);
        return msg instanceof VideoMessage ? (VideoMessage) msg : null;
    }

    @Override
    public VcardMessage sendVcardAsFailed(String filePath) {
        FileMessage msg = fileAsFailed(filePath, 0, 8, null);
        return msg instanceof VcardMessage ? (VcardMessage) msg : null;
    }

    @Override
    public FileMessage sendFileAsFailed(String filePath) {
        return fileAsFailed(filePath, 0, 4, null);
    }

    @Override
    public FileMessage sendFileAsFailed(String filePath, String previewImage) {
        return fileAsFailed(filePath, 0, 4, previewImage);
    }

    /** Stores a file message of the given type (4 file ... 8 vCard) as failed, without sending. */
    private FileMessage fileAsFailed(String filePath, long duration, int messageType,
            String previewImage) {
        Messaging m = Messaging.getInstance();
        if (m == null || TextUtils.isEmpty(numbers) || TextUtils.isEmpty(filePath)) {
            return null;
        }
        long recordId = m.transferShareFileAsFailed(numbers, filePath, duration, messageType,
                previewImage);
        FileMessage msg = MessageTable.getInstance().getFileMessageByRecordId(recordId);
        if (msg != null) {
            msg.setLocalDateTime(System.currentTimeMillis());
        }
        return msg;
    }

    /** The file message of a transfer just started, or null. */
    private static FileMessage sentFile(IFileTransferSession session) {
        if (session == null) {
            return null;
        }
        FileMessage msg = null;
        try {
            msg = MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (msg != null) {
                msg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
            LogApi.e(TAG, "sentFile: " + e.getMessage());
        }
        return msg;
    }

    private static int serviceKind(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra("serviceKind", 0);
    }

    /** The location link as GroupConversation builds it. */
    private static String locationBody(double latitude, double longitude, String label,
            String address) {
        StringBuilder body = new StringBuilder();
        body.append("http://maps.google.com/?q=").append(latitude).append(",").append(longitude)
                .append("&version=1.0");
        if (!TextUtils.isEmpty(label)) {
            body.append("&title=").append(label);
        }
        if (!TextUtils.isEmpty(address)) {
            body.append("&subTitle=").append(address);
        }
        return body.toString();
    }
}
