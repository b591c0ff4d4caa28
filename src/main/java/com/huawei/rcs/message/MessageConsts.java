package com.huawei.rcs.message;

import android.net.Uri;

import com.huawei.rcs.message.provider.JoynMessageProvider;

/**
 * URIs of the rows the joyn message provider hands out (JoynMessageProvider's authority).
 */
public class MessageConsts {

    private static Uri joynUri(String path) {
        // Called while the nested classes initialize, so the authority is read once and these URIs
        // stay fixed afterwards.
        return Uri.parse("content://" + JoynMessageProvider.getAuth() + "/" + path);
    }

    /** Single-chat messages. */
    public static class ChatContentUri {
        public static final Uri ALL_MESSAGE = joynUri("chat");
    }

    /** Group chats, their members and their messages. */
    public static class GroupContentUri {
        public static final Uri CONVERSATION = joynUri("group_conversation");
        public static final Uri CONVERSATION_MEMBER = joynUri("group_all_member");
        public static final Uri ALL_MESSAGE = joynUri("group_all_message");
    }
}
