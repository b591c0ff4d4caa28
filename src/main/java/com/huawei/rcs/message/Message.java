package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One stored message of a chat (chat type 1 single, 2 group, 3 mass). keyId is the row id in the
 * chat's message table (the SMS table for type 1, the group message table otherwise). Messages
 * travel inside Intents (extra "message"), so they are Serializable.
 */
public class Message implements Serializable {

    /**
     * Changing this makes instances serialized earlier, such as ones carried in Intents, fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6004394736125016383L;

    protected static final String TAG = "IM_" + Message.class.getSimpleName();

    protected long keyId;

    protected boolean isSender;

    protected PeerInfo peer;

    /** Message type: 1 text, 3 location, 4 file, 5 image, 6 voice, 7 video, 8 vCard, ... */
    protected int type;

    protected int chatType;

    protected String body;

    /** UI status: 64 failed, 32 sending/transferring, 16 sent, 8 delivered, 0 displayed, ... */
    protected int status;

    protected long dateTime;

    protected int serviceKind;

    protected String contributionId;

    private String globalMsgId;

    /** Time of the message as the network carries it (CPIM, GMT). */
    private String globalMsgTime;

    private long localDateTime;

    /** The thread (conversation) the message belongs to. */
    private long conversationId;

    /** Service type of the stored row ("rcs.im", "rcs.file", ...; null for plain SMS). */
    private String customType;

    private String replyTo;

    private String replyToContributionId;

    private String refferedByUri;

    /** An empty message, used to carry a row's extension fields. */
    public Message() {
    }

    /**
     * peer may be null; read() checks it before use.
     */
    public Message(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        this.keyId = keyId;
        this.isSender = isSender;
        this.peer = peer;
        this.globalMsgId = globalMsgId;
        this.globalMsgTime = globalMsgTime;
        this.type = type;
        this.chatType = chatType;
    }

    public long getKeyId() {
        return keyId;
    }

    protected void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    /** The id the message tables use for this message. */
    protected long getMsgId() {
        return keyId;
    }

    public boolean isSender() {
        return isSender;
    }

    protected void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    protected void setPeer(PeerInfo peer) {
        this.peer = peer;
    }

    public int getType() {
        return type;
    }

    protected void setType(int type) {
        this.type = type;
    }

    public int getChatType() {
        return chatType;
    }

    protected void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public long getDateTime() {
        return dateTime;
    }

    protected void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    protected void setLocalDateTime(long localDateTime) {
        this.localDateTime = localDateTime;
    }

    /** A single-chat row keeps its global id in the extension table: read on first use. */
    public String getGlobalMsgId() {
        // Cached only once found: a null result is queried again on the next call. Rows of other
        // chat types are never looked up.
        if (globalMsgId == null && chatType == 1 && keyId > 0) {
            globalMsgId = MessageTable.getInstance().queryGlobalMsgId(keyId);
        }
        return globalMsgId;
    }

    public String getGlobalMsgTime() {
        return globalMsgTime;
    }

    protected void setGlobalMsgTime(String globalMsgTime) {
        this.globalMsgTime = globalMsgTime;
    }

    /** The time (ms since 1970) as the network's time text. */
    protected void setGlobalMsgTime(long time) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII. Example: 0 gives "1970-01-01T00:00:00Z".
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.globalMsgTime = f.format(new Date(time));
    }

    /**
     * Takes the times from a message row: the row's "date" becomes the message time, and the
     * global time is its "global_date" when the row has one, else that date.
     */
    protected void setGlobalMsgTime(Cursor cursor) {
        // A missing column leaves the matching field as it was.
        int iDate = cursor.getColumnIndex("date");
        if (iDate >= 0) {
            this.dateTime = cursor.getLong(iDate);
        }
        int iGlobalDate = cursor.getColumnIndex("global_date");
        // An empty global_date counts as missing and falls back to the date. With neither column,
        // globalMsgTime is left unchanged.
        if (iGlobalDate >= 0 && !TextUtils.isEmpty(cursor.getString(iGlobalDate))) {
            this.globalMsgTime = cursor.getString(iGlobalDate);
        } else if (iDate >= 0) {
            // Uses the dateTime just read, so this must stay after the date read above.
            setGlobalMsgTime(this.dateTime);
        }
    }

    public int getServiceKind() {
        return serviceKind;
    }

    protected void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }

    public String getContributionId() {
        return contributionId;
    }

    protected void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    protected void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    protected void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    protected void setrefferedByUri(String refferedByUri) {
        this.refferedByUri = refferedByUri;
    }

    protected void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    protected void setCustomType(String customType) {
        this.customType = customType;
    }

    /**
     * Marks a received single-chat message read and sends the display report to its peer.
     */
    public void read() {
        // Own messages, group messages and messages without a peer send nothing.
        if (!isSender && chatType == 1 && peer != null) {
            MessagingApi.sendDisplayNotification(peer.getNumber(), keyId);
        }
    }

    /** Reloads the status from the store. */
    public void update() {
        // Only the status is copied; when the row is gone the old status stays.
        Message stored = MessageTable.getInstance().getMessageByMessageId(keyId, chatType);
        if (stored != null) {
            this.status = stored.status;
        }
    }

    /** Sends the message again; plain messages have nothing to resend. */
    public void reSend(Context context) {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof: a Message never equals a subclass instance with the
        // same ids.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Message other = (Message) obj;
        // keyId alone is not unique, since single and group rows live in different tables.
        return keyId == other.keyId && chatType == other.chatType;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int, then mixes in chatType. Example: keyId 5 and chatType 2 give
        // 5 * 31 + 2 = 157.
        return (int) (keyId ^ (keyId >>> 32)) * 31 + chatType;
    }
}
