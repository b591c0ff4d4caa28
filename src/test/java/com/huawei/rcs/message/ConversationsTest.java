/*
 * Builds a mix of message, custom and mass conversations after ImHost.start has reset the
 * messaging stack and logged in as "1001", then checks how MessagingApi lists, searches, marks
 * read and deletes them. A mass text, a custom message for "2000", a text to "1002" and an
 * incoming text from "1003" are set up and settled with one Host.idle(). Favourites are added and
 * removed through MessageTable and FavoriteMessage, and the kinds helper turns a conversation list
 * into class names and numbers so kinds and order are checked with one equality.
 */
package com.huawei.rcs.message;

import android.app.Application;
import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciIm;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: mass and custom conversations, favourites, search, mark read, delete. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Kept because insertCustomMsg needs the context.
        app = ImHost.start();
    }

    @Test
    public void massCustomFavouritesSearchReadAndDelete() throws Exception {
        // Only custom inserts are listened for; every other outcome is read from stored state.
        List<Intent> got = SdkStart.listen(MessagingApi.EVENT_INSERT_CUSTOM_MESSAGE);
        MassConversation mass = MassConversation.createMass(Arrays.asList("1002", "1003"));
        assertEquals(Arrays.asList("1002", "1003"), mass.getMembers());
        assertEquals(32, mass.sendText("to all").getStatus());
        assertTrue(MessagingApi.insertCustomConversation("2000", "Service desk"));
        MessagingApi.insertCustomMsg(app, "2000", "custom.svc", "welcome", false,
                System.currentTimeMillis());
        TextMessage lunch = MessagingApi.sendText("1002", "lunch at noon");
        SciIm.raiseIncomingMessage("1003", "Carol", "see you");
        Host.idle();
        assertEquals("welcome", ((Message) SdkStart.last(got, MessagingApi.EVENT_INSERT_CUSTOM_MESSAGE)
                .getSerializableExtra(MessagingApi.PARAM_MESSAGE)).getBody());
        Message massLast = MassConversation.getMassConversationByMassId(mass.getMassId()).getLastMsg();
        assertEquals("to all", massLast.getBody());
        assertEquals(16, massLast.getStatus()); // sent
        // The custom message for "2000" is expected to yield both a MessageConversation and a
        // CustomConversation for that number, and the mass conversation has a null number.
        assertEquals(Arrays.asList("MessageConversation 1003", "MessageConversation 1002",
                "MessageConversation 2000", "CustomConversation 2000", "MassConversation null"),
                kinds(MessagingApi.getAllConversations()));

        // The 1 here is the same value later passed to deleteMessageByMsgId and getMessageList for
        // this text message.
        MessageTable.addFavoriteMessage(lunch.getKeyId(), 1, System.currentTimeMillis());
        List<FavoriteMessage> favourites = MessagingApi.getAllFavoriteMessageList();
        assertEquals(1, favourites.size());
        assertEquals("lunch at noon", favourites.get(0).getBody());
        favourites.get(0).removefavorite();
        assertTrue(MessagingApi.getAllFavoriteMessageList().isEmpty());

        HashMap<String, String> names = new HashMap<String, String>();
        names.put("1003", "Carol");
        assertEquals(Collections.singletonList("MessageConversation 1002"), kinds(
                MessagingApi.searchConversations("noon", MessagingApi.getAllConversations(), names)));
        // Lowercase "carol" is expected to find only "1003", whose name in the map is "Carol".
        assertEquals(Collections.singletonList("MessageConversation 1003"), kinds(
                MessagingApi.searchConversations("carol", MessagingApi.getAllConversations(), names)));

        MessageConversation carol = MessagingApi.getConversation("1003");
        assertEquals(1, carol.getUnReadMsgCount());
        carol.read();
        // Fetched again, so the count checked is the stored one after read().
        assertEquals(0, MessagingApi.getConversation("1003").getUnReadMsgCount());

        MessagingApi.deleteMessageByMsgId(lunch.getKeyId(), 1);
        assertTrue(MessagingApi.getMessageList("1002", 1).isEmpty());
        carol.remove();
        // Removes the custom and mass conversations; with "1003" removed and "1002" left without
        // messages, only the MessageConversation for "2000" is expected to stay.
        for (Conversation c : MessagingApi.getAllConversations()) {
            if (!(c instanceof MessageConversation)) {
                c.remove();
            }
        }
        assertEquals(Collections.singletonList("MessageConversation 2000"),
                kinds(MessagingApi.getAllConversations()));
    }

    private static List<String> kinds(List<Conversation> list) {
        List<String> kinds = new ArrayList<String>();
        for (Conversation c : list) {
            kinds.add(c.getClass().getSimpleName() + " " + c.getNumber());
        }
        return kinds;
    }
}
