/*
 * Covers both answers to an incoming call. Bob's startCall naming Alice makes her app open the
 * ringing screen, and answering moves to the SIP call panel and marks her ANSWERED on the server.
 * Bob's stopCall then closes the panel, empties the call layer and drops the IMS login. A second
 * call is rejected, which sets her state to CANCEL and gives the meeting a disconnect time. Server
 * records come from MeetingHandler and call counts from SciCall, so both sides are checked without
 * Bob's app.
 */
package com.zallevan.vcall.calls;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCall;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.activity.SimpleSipCallPanelActivity;
import com.zallevan.vcall.modules.sip.CallEnterActivity;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;
import standin.MeetingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: Bob calls Alice's terminal; the invitation rings on her phone: answer, then reject the next one. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    /**
     * The path both of Bob's calls are posted to.
     */
    private static final String START = "/caashelper/caasAbility/startCall";
    private AppServer server;

    @After
    public void stop() throws Exception {
        CallsHost.stop(server);
    }

    @Test
    public void answerBobsCallThenRejectTheNext() throws Exception {
        server = CallsHost.start();
        Activity main = CallsHost.login(server);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);

        // Sent with Bob's token; CallsHost.post fails the test if the reply's success is false,
        // and its resObj is not used here.
        CallsHost.post(server, CallsHost.BOB, START, "caller", CallsHost.BOB, "callerNumType", "3",
                "called", CallsHost.ALICE, "numTypes", "3", "callType", "8", "callName", "Bob");
        // The ringing screen starts only once the invitation reaches the app, so this waits longer
        // than the later screen changes.
        Activity ring = Host.next(20000);
        assertEquals(CallEnterActivity.class, ring.getClass());
        assertTrue(Screens.texts(ring).contains("Bob"));
        assertEquals(AudioManager.MODE_RINGTONE, audio.getMode());
        // Read after the ring appears, so the new record exists; last picks the highest
        // callrecordId.
        MeetingHandler.Meeting first = CallsHost.last(server);

        ring.findViewById(R.id.incoming_answer_btn).performClick();
        Activity panel = Host.next(10000);
        assertEquals(SimpleSipCallPanelActivity.class, panel.getClass());
        // Answering finishes the ringing screen instead of leaving it under the panel.
        assertTrue(ring.isFinishing());
        assertEquals("ANSWERED", CallsHost.member(first, CallsHost.ALICE).callState);
        assertEquals(1, SciCall.getCallCount());

        // Bob hangs up: the call and the panel end, the terminal logs out
        CallsHost.post(server, CallsHost.BOB, "/caashelper/caasAbility/stopCall", "session", first.sessionId);
        // Both must hold in one check: the panel finishing and the terminal no longer
        // IMS-connected.
        assertTrue(Host.idleUntil(() -> panel.isFinishing() && !LoginApi.isImsConnected(), 10000));
        assertEquals(0, SciCall.getCallCount());

        // the next call is rejected
        CallsHost.post(server, CallsHost.BOB, START, "caller", CallsHost.BOB, "callerNumType", "3",
                "called", CallsHost.ALICE, "numTypes", "3", "callType", "8", "callName", "Bob again");
        Activity ring2 = Host.next(20000);
        assertEquals(CallEnterActivity.class, ring2.getClass());
        MeetingHandler.Meeting second = CallsHost.last(server);
        ring2.findViewById(R.id.incoming_reject_btn).performClick();
        // disconnectTime stays 0 until the server ends the meeting, so a non-zero value shows the
        // reject reached it.
        assertTrue(Host.idleUntil(() -> ring2.isFinishing() && second.disconnectTime != 0, 10000));
        assertEquals("CANCEL", CallsHost.member(second, CallsHost.ALICE).callState);
        // Checked on its own, as the login may drop after the ringing screen has finished.
        assertTrue(Host.idleUntil(() -> !LoginApi.isImsConnected(), 10000));
    }
}
