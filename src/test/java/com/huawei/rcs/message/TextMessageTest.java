/*
 * A Robolectric test that walks a text message through MessagingApi. It sends to 1002, lets the
 * status move from sending to delivered, then has SciIm raise an incoming message from 1003.
 * Results are checked three ways: the returned object, the per-number message list, and the
 * intents captured by SdkStart.listen. The final part checks conversation order and unread counts,
 * which depend on both messages having been stored.
 */
package com.huawei.rcs.message;

import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciIm;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: a text IM to a number, read back from the lists; an incoming IM stored and broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TextMessageTest {
    @Before
    public void setUp() throws Exception {
        ImHost.start();
    }

    @Test
    public void sentTextIsListedAndDeliveredIncomingIsStoredAndBroadcast() throws Exception {
        // Listening starts before the send so that the status-changed broadcast for it is
        // captured.
        List<Intent> got = SdkStart.listen(MessagingApi.EVENT_MESSAGE_INCOMING,
                MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
        TextMessage sent = MessagingApi.sendText("1002", "hello");
        assertEquals("hello", sent.getContent());
        assertEquals(32, sent.getStatus()); // sending
        // The send completes only after idling; until then the returned message still has the
        // sending status checked above.
        Host.idle();

        List<Message> list = MessagingApi.getMessageList("1002", 1);
        assertEquals(1, list.size());
        assertEquals("hello", ((TextMessage) list.get(0)).getContent());
        assertTrue(list.get(0).isSender());
        assertEquals(8, list.get(0).getStatus()); // delivered
        assertEquals(8, ((Message) SdkStart.last(got, MessagingApi.EVENT_MESSAGE_STATUS_CHANGED)
                .getSerializableExtra(MessagingApi.PARAM_MESSAGE)).getStatus());

        // raiseIncomingMessage returns the global id it used, compared below with the one in the
        // broadcast message.
        String gid = SciIm.raiseIncomingMessage("1003", "Carol", "hi there");
        Host.idle();
        TextMessage in = (TextMessage) SdkStart.last(got, MessagingApi.EVENT_MESSAGE_INCOMING)
                .getSerializableExtra(MessagingApi.PARAM_MESSAGE);
        assertEquals("hi there", in.getContent());
        assertEquals("Carol", in.getPeer().getName());
        assertEquals(gid, in.getGlobalMsgId());
        list = MessagingApi.getMessageList("1003", 1);
        assertEquals(1, list.size());
        assertFalse(list.get(0).isSender());
        assertEquals("hi there", ((TextMessage) list.get(0)).getContent());

        // There must be two conversations: 1003 with one unread incoming message, and 1002, which
        // holds only the user's own sent message, with none unread.
        List<MessageConversation> convs = MessagingApi.getConversationList();
        assertEquals(2, convs.size());
        assertEquals("1003", convs.get(0).getNumber()); // the latest first
        assertEquals(1, convs.get(0).getUnReadMsgCount());
        assertEquals(0, MessagingApi.getConversation("1002").getUnReadMsgCount());
    }
}
