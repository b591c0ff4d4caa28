/*
 * Runs two Robolectric tests of one-to-one calls that go through the SIP engine and the in-process
 * server. The first test picks the caller's terminal and BOB's terminal from the call tab's
 * dialogs, waits for the panel, then checks the connection, the heartbeat, mute, a recording
 * upload, the hang-up and the recording list. The second test builds the call record and logs in
 * through SipManager directly, then starts the panel with ACTION_START_CALL. It checks that a
 * number containing 'a' is dialled up to that letter and the rest is sent as tones.
 */
package com.zallevan.vcall.calls;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCall;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.modules.caas.activity.RecordFileListActivity;
import com.zallevan.vcall.modules.caas.activity.SimpleSipCallPanelActivity;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import standin.AppServer;
import standin.MeetingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: a one-to-one call from the call tab with Alice's terminal as the caller: SIP login, the
 * call through the engine, state reports, heartbeat, a local recording that is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {
    /**
     * Each test starts its own server and stores it here, so the cleanup method can stop it even
     * after a failure.
     */
    private AppServer server;

    @After
    public void stop() throws Exception {
        CallsHost.stop(server);
    }

    @Test
    public void callBobsTerminalRecordAndHangUp() throws Exception {
        server = CallsHost.start();
        Activity main = CallsHost.login(server);
        main.findViewById(R.id.caller_value_tv).performClick();
        Host.idle();
        // The first two dialogItem calls both choose index 1: first the caller's terminal, then
        // the callee's terminal.
        Steps.dialogItem(1); // the caller calls from her terminal
        CallsHost.callFound(main, "13800000002");
        Host.idle();
        Steps.dialogItem(1); // Bob's terminal
        Activity panel = Host.next(20000);
        assertEquals(SimpleSipCallPanelActivity.class, panel.getClass());
        MeetingHandler.Meeting m = CallsHost.last(server);
        assertEquals(8, m.callType);
        AppServer.Account alice = server.accounts.get(CallsHost.ALICE);
        // The SIP login uses the caller account's meeting.sip value, so the call comes from the
        // caller's terminal.
        assertEquals(alice.extra.get("meeting.sip"), LoginApi.getCurUserName());

        // the engine connects the call to Bob's terminal; the server hears of it
        assertTrue(Host.idleUntil(() -> "ANSWERED".equals(CallsHost.member(m, CallsHost.BOB).callState), 10000));
        CallSession call = CallApi.getForegroudCallSession();
        assertEquals(CallSession.STATUS_CONNECTED, call.getStatus());
        assertEquals(server.accounts.get(CallsHost.BOB).extra.get("meeting.sip"), call.getPeer());

        // heartbeat every 10 s while connected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Server state is shared by name, and the heartbeat map is keyed by the meeting's session
        // id.
        Map<String, Long> beats = server.state("calls.heartbeats", java.util.HashMap::new);
        assertTrue(Host.idleUntil(() -> beats.containsKey(m.sessionId), 10000));

        // mute, then record and upload
        panel.findViewById(R.id.mute_cb).performClick();
        assertTrue(SciCall.isMuted(call.getSessionId()));
        CheckBox record = (CheckBox) panel.findViewById(R.id.record_cb);
        // The first click starts the recording and the second stops it; stopping leads to the
        // upload that sets recordUrl.
        record.performClick();
        record.performClick();
        assertTrue(Host.idleUntil(() -> m.recordUrl != null, 10000));

        // hang up: the call ends, the terminal logs out, the server closes the record
        panel.findViewById(R.id.stop_btn).performClick();
        // Both must hold: the server has recorded the disconnect and the terminal's IMS login has
        // ended.
        assertTrue(Host.idleUntil(() -> m.disconnectTime != 0 && !LoginApi.isImsConnected(), 10000));
        assertEquals(0, SciCall.getCallCount());
        assertTrue(panel.isFinishing());

        // the recording is listed in the call's detail
        Activity detail = CallsHost.latestCallDetail(main, 2);
        detail.findViewById(R.id.record_value_tv).performClick();
        Activity files = Host.next(10000);
        assertEquals(RecordFileListActivity.class, files.getClass());
        // Exactly one recording file is listed, the one uploaded above.
        assertEquals(1, ((ListView) files.findViewById(R.id.record_lv)).getAdapter().getCount());
    }

    @Test
    public void aPbxNumberIsDialledThenItsExtensionGoesAsTones() throws Exception {
        server = CallsHost.start();
        Activity main = CallsHost.login(server);
        // the direct call's record and the caller's terminal, as the call tab gets them
        CaasHistoryRecord made = CallsHost.startCall(server, CallsHost.ALICE, "caller", CallsHost.ALICE,
                "callerNumType", "3", "numCalled", "0101234567a89", "callType", "8");
        // Stores the caller's SIP credentials so that startLogin logs in with them.
        SipManager.getInstance().saveLastSipInfo(made.getCallerNumber(), made.getCallerSipPass(), null, "0");
        // A one-slot array so the anonymous callback can record success and the lambda below can
        // read it.
        boolean[] in = new boolean[1];
        SipManager.getInstance().startLogin(new SipManager.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                in[0] = true;
            }

            @Override
            public void onLoginFailed() {
            }
        });
        assertTrue(Host.idleUntil(() -> in[0], 10000));
        // Cleared before the panel is started directly with ACTION_START_CALL.
        SipManager.setStartPanelAfterConnect(false);

        SimpleSipCallPanelActivity.start(main, made, null, SimpleSipCallPanelActivity.ACTION_START_CALL);
        Host.next(10000);
        CallSession call = CallApi.getForegroudCallSession();
        assertEquals("0101234567", call.getPeer());
        // The tones are sent after the call connects, hence the longer wait.
        assertTrue(Host.idleUntil(() -> "89".equals(SciCall.getSentDtmf(call.getSessionId())), 15000));
    }
}
