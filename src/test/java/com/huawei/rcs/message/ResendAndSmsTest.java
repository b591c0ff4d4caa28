/*
 * Robolectric tests for resending and for SMS over IMS through MessagingApi. The first test makes
 * SciIm refuse sends and waits for ResendManager to give the message up. It then resends by hand,
 * and checks that a message sent while logged out stays in ResendManager's map until login. The
 * second test sends an IpMessage and checks the status broadcast, then raises an incoming SMS and
 * reads it back from the incoming broadcast. Both tests poll stored state through status(), which
 * reads the message by key id.
 */
package com.huawei.rcs.message;

import android.app.Application;
import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciIm;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: failed messages resent (by the resend manager and by the user); SMS over IMS. */
@RunWith(RobolectricTestRunner.class)
public class ResendAndSmsTest {
    /**
     * The Application returned by ImHost.start(), passed to reSend in the first test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ImHost.start();
    }

    @Test
    public void failedTextRetriedThenResentAndQueuedWhileOfflineSentOnLogin() throws Exception {
        SciIm.setAccepting(false);
        final long id = MessagingApi.sendText("1002", "are you there").getKeyId();
        // the resend manager retries a refused send, then gives it up as failed
        assertTrue(Host.idleUntil(() -> status(id) == 64, 10000));
        // Once a message is given up as failed, it must leave ResendManager's map, so the map
        // holds only messages still pending.
        assertTrue(ResendManager.getSendMessageMap().isEmpty());

        SciIm.setAccepting(true);
        // The user's resend keeps the same key id, so status(id) keeps tracking the same stored
        // message.
        MessagingApi.getMessageByMsgId(id, 1, 1).reSend(app);
        assertTrue(Host.idleUntil(() -> status(id) == 8, 10000)); // delivered

        LoginApi.logout();
        Host.idle();
        // A message sent while logged out must sit in ResendManager's map as its only entry until
        // login.
        final long away = MessagingApi.sendText("1002", "while away").getKeyId();
        Host.idle();
        assertEquals(1, ResendManager.getSendMessageMap().size());
        SdkStart.login(ImHost.ME);
        // After login, the queued message must be sent and delivered within 10000 ms, and the map
        // must then be empty.
        assertTrue(Host.idleUntil(() -> status(away) == 8, 10000));
        assertTrue(ResendManager.getSendMessageMap().isEmpty());
    }

    @Test
    public void smsOverImsSentAndReceived() throws Exception {
        List<Intent> got = SdkStart.listen(IpMessage.EVENT_IPMESSAGE_STATUS_CHANGED,
                IpMessage.EVENT_IPMESSAGE_INCOMING);
        assertEquals(140, MessagingApi.getMaxMsgLen());
        // The message is built with global id sms-1, which the status broadcast must echo back.
        // sendIPMessage returns 0 when it accepts the send.
        IpMessage sms = new IpMessage(new PeerInfo("1002"), "sms-1", null, 5,
                IpMessage.DATA_CODING_UTF_8);
        sms.setSmsMsg("hello");
        sms.setByteArray("hello".getBytes("UTF-8"));
        assertEquals(0, MessagingApi.sendIPMessage("sms-1", "tel:1002", sms));
        Host.idle();
        Intent status = SdkStart.last(got, IpMessage.EVENT_IPMESSAGE_STATUS_CHANGED);
        assertEquals("sms-1", status.getStringExtra(IpMessage.MESSAGE_KEY_GLOBAL_MSG_ID));
        // The status code is read with -1 as the default, so a missing extra fails the check
        // instead of passing as 0.
        assertEquals(0, status.getIntExtra(IpMessage.MESSAGE_KEY_MSG_STATUS_CODE, -1));

        // An incoming SMS from 1003 must arrive as an IpMessage in the PARAM_MESSAGE extra,
        // carrying its text and the peer number.
        SciIm.raiseIncomingSmsCt("1003", "Carol", "call me");
        Host.idle();
        IpMessage in = (IpMessage) SdkStart.last(got, IpMessage.EVENT_IPMESSAGE_INCOMING)
                .getSerializableExtra(MessagingApi.PARAM_MESSAGE);
        assertEquals("call me", in.getSmsMsg());
        assertEquals("1003", in.getPeer().getNumber());
    }

    /**
     * Looks up the message by key id with arguments 1 and 1 and returns its status. It is called
     * inside idleUntil, so each poll reads the current stored state.
     */
    private static int status(long id) {
        return MessagingApi.getMessageByMsgId(id, 1, 1).getStatus();
    }
}
