/*
 * A location message that can resend itself, sending its stored body again either to the peer's
 * number or to the group reached through its stored row.
 */
package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;

/**
 * A location message; its body is the location link ("[Location] http://maps.google.com/?q=...").
 */
public class LocationMessage extends Message {

    private static final long serialVersionUID = -2693357316377003566L;

    public LocationMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
    }

    /**
     * Sends the location again: to the peer (chat type 1) or to the group (2).
     */
    @Override
    public void reSend(Context context) {
        Messaging messaging = Messaging.getInstance();
        // With no Messaging or no stored row (key id 0 or below) there is nothing to resend, so it
        // returns without doing anything.
        if (messaging == null || getKeyId() <= 0) {
            return;
        }
        if (getChatType() == 1) {
            messaging.reSendLocationMessage(getPeer().getNumber(), getBody(), getKeyId(),
                    getServiceKind());
        } else if (getChatType() == 2) {
            // A group message finds its target by going from the message row to its thread and
            // from the thread to the group name; a null name skips the send. Other chat types,
            // such as 3, are not resent.
            long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, getKeyId());
            String groupName = GroupChatTable.getChatGroupNameByThreadId(context, threadId);
            if (groupName != null) {
                messaging.sendGroupLocationMessage(groupName, getBody(), getKeyId());
            }
        }
    }
}
