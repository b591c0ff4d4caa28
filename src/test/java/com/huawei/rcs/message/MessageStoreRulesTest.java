/*
 * Robolectric tests for two storage rules, checked through MessagingApi: each logged-in user sees
 * only their own conversations, and an incoming message delivered twice is broadcast and stored
 * once. Each test starts from ImHost.start() in setUp and calls Host.idle() between steps before
 * asserting.
 */
package com.huawei.rcs.message;

import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciImCb;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: one store per user; a message the engine brings twice kept once. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreRulesTest {
    @Before
    public void setUp() throws Exception {
        ImHost.start();
    }

    @Test
    public void eachUserHasOwnStore() throws Exception {
        MessagingApi.sendText("1002", "hello");
        Host.idle();
        // After logout, a login as 1009 must show an empty conversation list, so the 1002
        // conversation of the first user is not visible to another user.
        LoginApi.logout();
        Host.idle();
        SdkStart.login("1009");
        assertTrue(MessagingApi.getConversationList().isEmpty());
        LoginApi.logout();
        Host.idle();
        // Back as ImHost.ME, the conversation sent before logout must reappear, so logging out
        // does not discard the first user's store.
        SdkStart.login(ImHost.ME);
        assertEquals("1002", MessagingApi.getConversationList().get(0).getNumber());
    }

    @Test
    public void repeatedIncomingMessageIsKeptOnce() throws Exception {
        List<Intent> got = SdkStart.listen(MessagingApi.EVENT_MESSAGE_INCOMING);
        // The callback gets the same global id gid-1 twice. The incoming broadcast count and the
        // stored list for 1003 must both be 1.
        for (int i = 0; i < 2; i++) {
            SciImCb.sciImCbRecvMsg("gid-1", "2026-01-02T03:04:05Z", "Carol", "tel:1003",
                    "hi".getBytes("UTF-8"), null, null, null, null, true, 0);
        }
        Host.idle();
        assertEquals(1, got.size());
        assertEquals(1, MessagingApi.getMessageList("1003", 1).size());
    }
}
