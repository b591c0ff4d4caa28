/*
 * A single chat with one number: reading, clearing and drafts go to the message and conversation
 * tables, while each send goes through Messaging to that number and then reads the stored row back
 * to return a typed message. Sending is a chain: messaging() gives the Messaging (null when there
 * is none or no number), the send returns a row id or a transfer session, stored() or sentFile()
 * load the row, and as() narrows it to the expected subclass, giving null on any mismatch. The "as
 * failed" variants store a row already marked failed without sending. MESSAGE_CONTENT_URI is a
 * shared static that SmsTable repoints when the store setting changes.
 */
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

    /**
     * Chat type 1 marks a single chat, in the same numbering Message uses.
     */
    protected MessageConversation() {
        super();
        chatType = 1;
    }

    /**
     * time is taken from the last message's date; with no last message it keeps whatever
     * Conversation set.
     */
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

    protected void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    /**
     * The file offer stored as message msgId, built from its row: the body ("<path> size:<n>"),
     * file id and file status.
     */
    protected static FileMessageExt getFileMsgExt(long msgId, boolean isSender, PeerInfo peer,
            String globalMsgId, String globalMsgTime, int type, int chatType) {
        // body stays null when the row is missing or the query fails, and the path and size are
        // then read from that null body.
        String body = null;
        Cursor cursor = null;
        try {
            // The row is addressed as the message URI plus the id, for example .../sms/42 for
            // msgId 42.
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
        // File id and status come from separate lookups keyed by the same msgId, not from this
        // row.
        String fileId = MessageTable.getInstance().queryFileId(msgId);
        int fileStatus = MessageTable.getInstance().queryFileStatus(msgId);
        return new FileMessageExt(msgId, isSender, peer, globalMsgId, globalMsgTime, type,
                chatType, filePath, fileSize, fileId, fileStatus);
    }

    /** The file offer stored as single-chat message msgId, or null. */
    protected static FileMessageExt getFileMsgExtFromMsgId(long msgId) {
        // Null both when no row exists and when the row is not a file offer.
        return as(FileMessageExt.class, stored(msgId));
    }

    @Override
    public void read() {
        // Every message of the thread is marked read, not just the last one.
        MessageTable.markAllSysMessageStatusAsRead(MessagingApi.getContext(), threadId);
    }

    @Override
    public void remove() {
        // Messages are deleted first, then the thread is dropped from the top conversations.
        removeAllMessage();
        TopConversation.removeTopConversation(getExtType(), threadId);
    }

    @Override
    public int removeAllMessage() {
        // A conversation not yet stored (thread 0 or below) has nothing to delete and reports 0
        // rows.
        if (threadId <= 0) {
            return 0;
        }
        return ConversationTable.deleteConversation(MessagingApi.getContext(), threadId);
    }

    @Override
    public boolean saveDraft(String draft) {
        // Drafts are keyed by number, so without one nothing is saved; an earlier draft is removed
        // first, so saving replaces it rather than adding another.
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
        // Side effect: the draft's row id is remembered in msgKeyId.
        msgKeyId = draft.getKeyId();
        return draft.getBody();
    }

    @Override
    public boolean removeDraft() {
        TextMessage draft = MessageTable.getDraftByNumber(numbers);
        // False when there is no draft or the delete fails.
        return draft != null && MessageTable.delDraftByAddressById(draft.getKeyId());
    }

    @Override
    public TextMessage sendText(String text) {
        return sendText(text, null);
    }

    @Override
    public TextMessage sendText(String text, Intent intent) {
        // Sends, then reads the row back by the returned id; null when Messaging or the number is
        // missing, the row is not found, or it is not a TextMessage.
        Messaging m = messaging();
        return m == null ? null : as(TextMessage.class, stored(m.sendTextMessageNew(numbers, text,
                intent)));
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String label,
            String address) {
        return sendLocation(latitude, longitude, label, address, null);
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String label,
            String address, Intent intent) {
        Messaging m = messaging();
        return m == null ? null : as(LocationMessage.class, stored(m.sendLocationMessage(numbers,
                locationBody(latitude, longitude, label, address), intent)));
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
        Messaging m = messaging();
        // The send is refused before anything is stored when there is no Messaging or number, the
        // path is empty, or checkShareFileError flags the file.
        if (m == null || TextUtils.isEmpty(filePath)
                || MessagingApi.checkShareFileError(filePath, false)) {
            return null;
        }
        // The service kind comes from the Intent's extra, 0 without one.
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
        // Images also have the preview's size checked before sending.
        Messaging m = messaging();
        if (m == null || TextUtils.isEmpty(filePath)
                || MessagingApi.checkShareImageError(filePath, false)
                || MessagingApi.checkPreviewFileSizeError(previewImage)) {
            return null;
        }
        // If the started transfer's row is not an ImageMessage, null is returned even though the
        // transfer was started.
        return as(ImageMessage.class, sentFile(m.transferImageFile(numbers, filePath, -1L,
                previewImage, serviceKind(intent))));
    }

    @Override
    public ImageMessage shareImage(String filePath) {
        // Sharing an image is the same as sending it with no preview and no Intent.
        return sendImage(filePath);
    }

    @Override
    public VoiceMessage sendVoice(String filePath, int duration) {
        return sendVoice(filePath, duration, null);
    }

    @Override
    public VoiceMessage sendVoice(String filePath, int duration, Intent intent) {
        Messaging m = messaging();
        if (m == null || TextUtils.isEmpty(filePath)
                || MessagingApi.checkShareFileError(filePath, false)) {
            return null;
        }
        return as(VoiceMessage.class, sentFile(m.transferPttFile(numbers, filePath, duration, -1L,
                serviceKind(intent))));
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
        Messaging m = messaging();
        if (m == null || TextUtils.isEmpty(filePath)
                || MessagingApi.checkShareFileError(filePath, false)
                || MessagingApi.checkShareTimeError(filePath)) {
            return null;
        }
        return as(VideoMessage.class, sentFile(m.transferVideoFile(numbers, filePath, -1L,
                previewImage, serviceKind(intent))));
    }

    @Override
    public VcardMessage sendVcard(String filePath) {
        Messaging m = messaging();
        // vCards skip the share checks the other sends make and take no service kind.
        if (m == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        return as(VcardMessage.class, sentFile(m.transferVcardFile(numbers, filePath, -1L, null)));
    }

    @Override
    public TextMessage sendTextAsFailed(String text) {
        Messaging m = messaging();
        return m == null ? null : as(TextMessage.class,
                stored(m.addOutgoingAndMarkStatusAsFailure(numbers, text)));
    }

    /**
     * Parameters come longitude first, but they are passed to locationBody by name, so the link
     * still reads latitude,longitude.
     */
    @Override
    public LocationMessage sendLocationAsFailed(double longitude, double latitude, String label,
            String address) {
        Messaging m = messaging();
        return m == null ? null : as(LocationMessage.class, stored(
                m.addLocationAndMarkStatusAsFailure(numbers, locationBody(latitude, longitude,
                        label, address))));
    }

    @Override
    public ImageMessage sendImageAsFailed(String filePath) {
        // Type codes follow Message.type: 4 file, 5 image, 6 voice, 7 video, 8 vCard.
        return as(ImageMessage.class, fileAsFailed(filePath, 0, 5, null));
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String filePath, long duration) {
        return as(VoiceMessage.class, fileAsFailed(filePath, duration, 6, null));
    }

    @Override
    public VideoMessage sendVideoAsFailed(String filePath) {
        return as(VideoMessage.class, fileAsFailed(filePath, 0, 7, null));
    }

    @Override
    public VcardMessage sendVcardAsFailed(String filePath) {
        return as(VcardMessage.class, fileAsFailed(filePath, 0, 8, null));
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
        Messaging m = messaging();
        if (m == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        // The file row is stored as failed and its record id is then read back as a FileMessage.
        long recordId = m.transferShareFileAsFailed(numbers, filePath, duration, messageType,
                previewImage);
        FileMessage msg = MessageTable.getInstance().getFileMessageByRecordId(recordId);
        if (msg != null) {
            // The local time is set to now on the returned object only; nothing is written back to
            // the store.
            msg.setLocalDateTime(System.currentTimeMillis());
        }
        return msg;
    }

    /** The Messaging to send to this chat's number with; null when there is none or no number. */
    private Messaging messaging() {
        Messaging m = Messaging.getInstance();
        return m == null || TextUtils.isEmpty(numbers) ? null : m;
    }

    /** The single-chat message stored as msgId, or null. */
    private static Message stored(long msgId) {
        // Chat type 1 selects the single-chat table.
        return MessageTable.getInstance().getMessageByMessageId(msgId, 1);
    }

    /** The message as the given type, or null when it is another type (or null). */
    private static <T extends Message> T as(Class<T> type, Message msg) {
        // isInstance is false for null, so a missing row also gives null without a cast error.
        return type.isInstance(msg) ? type.cast(msg) : null;
    }

    /** The file message of a transfer just started, or null. */
    private static FileMessage sentFile(IFileTransferSession session) {
        // A null session means the transfer did not start.
        if (session == null) {
            return null;
        }
        FileMessage msg = null;
        try {
            // The session id is used as the record id of the stored file row.
            msg = MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (msg != null) {
                msg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
            // A binder failure is logged and yields null, the same as a missing row.
            LogApi.e(TAG, "sentFile: " + e.getMessage());
        }
        return msg;
    }

    private static int serviceKind(Intent intent) {
        // Reads the "serviceKind" extra; 0 when there is no Intent or no such extra.
        return intent == null ? 0 : intent.getIntExtra("serviceKind", 0);
    }

    /** The location link as GroupConversation builds it. */
    private static String locationBody(double latitude, double longitude, String label,
            String address) {
        StringBuilder body = new StringBuilder();
        body.append("http://maps.google.com/?q=").append(latitude).append(",").append(longitude)
                .append("&version=1.0");
        // Label and address are appended exactly as given, each only when it is non-empty.
        if (!TextUtils.isEmpty(label)) {
            body.append("&title=").append(label);
        }
        if (!TextUtils.isEmpty(address)) {
            body.append("&subTitle=").append(address);
        }
        return body.toString();
    }
}
