package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A text message. A text that carries a location is a JSON object ("body", "longitude",
 * "latitude", "accuracy"), read with getTextParam.
 */
public class TextMessage extends Message {

    private static final long serialVersionUID = 4376021547826301183L;

    private String content;

    /** Id of the row reserved for a message prepared before it is sent (GroupConversation). */
    private long messageId = -1;

    public TextMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
    }

    /** A text (type 1) with its body, as drafts are read back. */
    public TextMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, String body, int chatType) {
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, 1, chatType);
        setBody(body);
        this.content = body;
    }

    /** The text as shown; the body when no separate content was set. */
    public String getContent() {
        // Content set through setContent wins. Otherwise the body is shown, so a text built with
        // the type constructor still displays its body.
        return content == null ? getBody() : content;
    }

    protected void setContent(String content) {
        this.content = content;
    }

    public long getMessageId() {
        return messageId;
    }

    protected void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * A field of a location text ("body", "longitude", "latitude", "accuracy"); null when the
     * text is not such a JSON object or lacks the field.
     */
    public String getTextParam(String key) {
        // This reads getContent, so a separately set content is parsed instead of the body.
        String text = getContent();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A text that is not a JSON object, such as plain words, ends in the catch and gives
            // null. getString turns a number into its text, e.g. a latitude of 39.9 comes back as
            // "39.9".
            return json.has(key) ? json.getString(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The newest message received from number in the SMS store, or null.
     */
    public static Message getLastestSms(String number) {
        // Without a resolver the store can't be read yet, so this returns null, as for an unknown
        // number.
        if (TextUtils.isEmpty(number) || MessageTable.mContentResolver == null) {
            return null;
        }
        List<Message> result = new ArrayList<Message>(1);
        Cursor cursor = null;
        try {
            // query has no limit argument, so "LIMIT 1" is carried in the sort order. At most the
            // newest inbox row is read.
            cursor = MessageTable.mContentResolver.query(SmsTable.Sms.Inbox.CONTENT_URI, null,
                    "address=?", new String[] {
                        number
                    }, "date DESC LIMIT 1");
            MessageTable.fillMessageList(result, cursor, true);
        } catch (Exception e) {
            LogApi.e(TAG, "getLastestSms failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Sends the text again on its chat: to the peer (chat type 1), to its group (2) or to the
     * members of its mass chat (3).
     */
    @Override
    public void reSend(Context context) {
        Messaging messaging = Messaging.getInstance();
        // With no instance, or no stored row (keyId 0 or -1), there is nothing to resend. Other
        // chat types reach default and are ignored.
        if (messaging == null || getKeyId() <= 0) {
            return;
        }
        switch (getChatType()) {
            case 1:
                messaging.resendTextMessage(getPeer().getNumber(), getBody(), getKeyId(), 0);
                break;
            case 2: {
                long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, getKeyId());
                String groupName = GroupChatTable.getChatGroupNameByThreadId(context, threadId);
                // A thread with no group name sends nothing and reports nothing.
                if (groupName != null) {
                    messaging.resendGroupTextMessage(groupName, getKeyId(), getBody());
                }
                break;
            }
            case 3: {
                // A mass chat resends to the member list of the same thread, with the global
                // message id.
                long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, getKeyId());
                List<String> members = GroupMessageTable.getGroupMemberNumbers(threadId);
                messaging.resendMassTextMessage(threadId, getKeyId(), getGlobalMsgId(), members,
                        getBody());
                break;
            }
            default:
                break;
        }
    }
}
