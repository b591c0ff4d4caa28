/*
 * Checks the call rules the call screens depend on. It covers how CallStatusEnum groups state
 * strings, and how CallStatusUpdater applies pushed CAS status broadcasts to one CaasHistoryRecord
 * and reports them to its listener. It covers how SipManager.startLogin reacts to a new account,
 * the same account, an ongoing call and refused logins. It also covers how pushed st messages are
 * acted on, and how a record's caller is turned into a contact. The later tests start the app
 * server through CallsHost, and stop() hands the server to CallsHost.stop after every test. The
 * first test never starts one, so stop receives null there.
 */
package com.zallevan.vcall.calls;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciLogin;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.CallStatusEnum;
import com.zallevan.vcall.modules.caas.CallStatusUpdater;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.sip.CallEnterActivity;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AppServer;
import standin.MeetingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the call jobs rest on: call states, the pushed status messages of a call, SIP login, a record's people. */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {
    private AppServer server;

    @After
    public void stop() throws Exception {
        CallsHost.stop(server);
    }

    @Test
    public void callStatesGroupIntoFinishedAndInCall() {
        // These five states count as finished and not as in a call. ANSWERED, IN, MUTE and
        // SPEAKING are the opposite, and START and RINGING are neither.
        for (String s : new String[]{"CANCEL", "DISCONNECTED", "FAILED", "OUT", "REMOVED"}) {
            assertTrue(s, CallStatusEnum.getFromStatus(s).isFinish());
            assertFalse(s, CallStatusEnum.getFromStatus(s).isInCalling());
        }
        for (String s : new String[]{"ANSWERED", "IN", "MUTE", "SPEAKING"}) {
            assertTrue(s, CallStatusEnum.getFromStatus(s).isInCalling());
            assertFalse(s, CallStatusEnum.getFromStatus(s).isFinish());
        }
        for (String s : new String[]{"START", "RINGING"}) {
            assertFalse(s, CallStatusEnum.getFromStatus(s).isFinish());
            assertFalse(s, CallStatusEnum.getFromStatus(s).isInCalling());
        }
        // Any unknown string, and null, maps to NULL. NULL counts as finished, so an unrecognised
        // state reads as an ended call.
        assertEquals(CallStatusEnum.NULL, CallStatusEnum.getFromStatus("calledHasLogin"));
        assertEquals(CallStatusEnum.NULL, CallStatusEnum.getFromStatus(null));
        assertTrue(CallStatusEnum.NULL.isFinish());
    }

    @Test
    public void pushedStatusMessagesUpdateTheirOwnCallOnly() throws Exception {
        server = CallsHost.start();
        // Makes Carol the current user, so the later REMOVED push for Carol reaches
        // onRemovedCurrentUser.
        Parmater.saveCurrUserId(CallsHost.CAROL);
        CaasHistoryRecord record = new CaasHistoryRecord();
        record.setSessionId("S1");
        record.setCaller(CallsHost.ALICE);
        List<CaasCallerStatus> members = new ArrayList<>();
        // Bob is listed twice, with number types 1 and 3. A push must therefore match on both
        // callee and type to change only one of the two entries.
        members.add(status("13912345678", "1", "IN"));
        members.add(status(CallsHost.BOB, "1", "RINGING"));
        members.add(status(CallsHost.BOB, "3", "RINGING"));
        members.add(status(CallsHost.CAROL, "1", "IN"));
        members.add(status(CallsHost.ALICE, "1", "START"));
        record.setCallerStatus(members);
        // The host is the record's caller (Alice), listed last. After the move the list reads
        // Alice, 13912345678, Bob type 1, Bob type 3, Carol, and every index below assumes this
        // order.
        CallStatusUpdater.moveHostToFirst(record);
        assertEquals(CallsHost.ALICE, members.get(0).getCallee());
        assertFalse(CallStatusUpdater.isHostFinish(record));

        List<String> heard = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // onUpdate adds nothing to heard. Only control, finish, removal and host-connect callbacks
        // show up in the final check.
        CallStatusUpdater updater = new CallStatusUpdater(app, record, new CallStatusUpdater.OnUpdateListener() {
            @Override
            public void onReceiveContralStatus(CallControlStatus status) {
                heard.add("control " + status);
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }

            @Override
            public void onUpdate() {
            }

            @Override
            public void onRemovedCurrentUser() {
                heard.add("removed me");
            }

            @Override
            public void onHosterConnectTimeChange() {
                heard.add("host connected");
            }
        });
        updater.startUpdate();

        // This session id differs from the record's (S9 against S1), so the push must leave the
        // record untouched.
        push(app, "S9", "ANSWERED", CallsHost.BOB, 3, null);          // another call
        push(app, "S1", "ANSWERED", CallsHost.BOB, 3, null);          // Bob's terminal, not his phone
        // The push with type 3 changed index 3 (Bob type 3) only. Index 2, Bob type 1, stays
        // RINGING.
        assertEquals("RINGING", members.get(2).getCallState());
        assertEquals("ANSWERED", members.get(3).getCallState());
        // Connect time is still 0 because only a member other than the host has answered. It is
        // set when the host reports IN.
        assertEquals(0, record.getConnectTime());
        push(app, "S1", "IN", CallsHost.ALICE, 1, null);              // the host is in
        assertTrue(record.getConnectTime() > 0);
        push(app, "S1", "REMOVED", "13912345678", 1, null);
        // Removing 13912345678 takes the list from 5 members to 4: Alice, Bob type 1, Bob type 3,
        // Carol.
        assertEquals(4, members.size());
        // An ALLSILENCE push with an empty callee changes no member. It reaches the listener as a
        // control status, heard as "control ALLSILENCE".
        push(app, "S1", "ALLSILENCE", "", 1, null);
        push(app, "S1", "isChair", CallsHost.BOB, 1, CallsHost.BOB);
        // Only the type 1 Bob entry at index 1 gets the chair flag, matched by callee and type.
        // The type 3 entry and the host do not.
        assertEquals(CallsHost.BOB, record.getCurrentChair());
        assertTrue(members.get(1).isChair() && !members.get(2).isChair() && !members.get(0).isChair());
        push(app, "S1", "REMOVED", CallsHost.CAROL, 1, null);         // the current user
        // Removing the current user drops the list from 4 to 3 and also fires
        // onRemovedCurrentUser.
        assertEquals(3, members.size());
        push(app, "S1", "Destroyed", "", 1, null);
        updater.stopUpdate();
        assertEquals("[host connected, control ALLSILENCE, removed me, finish]", heard.toString());

        // Once the host's entry is CANCEL the host counts as finished. A record whose member list
        // is null counts as finished too.
        members.get(0).setCallState("CANCEL");
        assertTrue(CallStatusUpdater.isHostFinish(record));
        record.setCallerStatus(null);
        assertTrue(CallStatusUpdater.isHostFinish(record));
    }

    @Test
    public void sipLoginLogsInOnceKeepsACallAndRetriesFailures() throws Exception {
        server = CallsHost.start();
        CallsHost.login(server); // for the report of a failing account
        Application app = RuntimeEnvironment.getApplication();
        int[] attempts = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Counts each status broadcast with new_status 3 and reason 0 as one login
                // attempt. The assertions below compare attempt counts taken this way.
                if (intent.getIntExtra("new_status", -1) == 3 && intent.getIntExtra("reason", -1) == 0) {
                    attempts[0]++;
                }
            }
        }, new IntentFilter(LoginApi.EVENT_LOGIN_STATUS_CHANGED));
        SipManager sip = SipManager.getInstance();
        int[] ok = new int[1];
        SipManager.OnLoginCallback callback = new SipManager.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                ok[0]++;
            }

            @Override
            public void onLoginFailed() {
            }
        };

        // not logged in: logs in
        sip.saveLastSipInfo("80000009", "pw9", null, "0");
        sip.startLogin(callback);
        assertTrue(Host.idleUntil(() -> ok[0] == 1, 5000));
        assertEquals("80000009", LoginApi.getCurUserName());

        // the same account again: no second login
        sip.startLogin(callback);
        // Starting again with the logged-in account still calls onLoginSuccess, raising ok to 2.
        // No new attempt is broadcast, so attempts stays at 1.
        assertTrue(Host.idleUntil(() -> ok[0] == 2, 5000));
        assertEquals(1, attempts[0]);

        // another account: logs out, then in
        sip.saveLastSipInfo("80000010", "pw10", null, "0");
        sip.startLogin(callback);
        // The wait needs both the third success and the new user name, because the switch logs out
        // first and then logs in.
        assertTrue(Host.idleUntil(() -> ok[0] >= 3 && "80000010".equals(LoginApi.getCurUserName()), 5000));
        Host.idle();
        assertEquals(2, attempts[0]); // one login after the logout, no extra one
        // Keeps the success count here so the next two cases can show that no further
        // onLoginSuccess arrives.
        int logins = ok[0];

        // in a call (placed as the call tab places one): the call is kept, nobody logs in
        SipManager.setStartPanelAfterConnect(false);
        CallSession call = CallApi.initiateAudioCall("13912345678");
        assertTrue(Host.idleUntil(() -> CallApi.getCallSessionById(call.getSessionId()).getStatus()
                == CallSession.STATUS_CONNECTED, 5000));
        sip.saveLastSipInfo("80000011", "pw11", null, "0");
        sip.startLogin(callback);
        Host.idle();
        // With a call connected, starting a login for 80000011 changes nothing. There is no new
        // success, the user is still 80000010 and the call is still connected.
        assertEquals(logins, ok[0]);
        assertEquals("80000010", LoginApi.getCurUserName());
        assertEquals(CallSession.STATUS_CONNECTED, CallApi.getForegroudCallSession().getStatus());

        // a login that fails is tried four times in all, then the account is reported to the server
        SipManager.logoutSip();
        assertTrue(Host.idleUntil(() -> !LoginApi.isImsConnected(), 5000));
        // Makes the engine shadow refuse logins, so every attempt for 80000012 fails.
        SciLogin.setAccepting(false);
        int before = attempts[0];
        sip.saveLastSipInfo("80000012", "pw12", null, "0");
        sip.startLogin(callback);
        List<Map<String, Object>> errorSips = server.state("calls.errorSips", ArrayList::new);
        // The server keeps reported accounts under calls.errorSips, and one entry appears after
        // the retries end. 4 attempts means the first try plus three retries.
        assertTrue(Host.idleUntil(() -> errorSips.size() == 1, 5000));
        assertEquals("80000012", errorSips.get(0).get("sip"));
        assertEquals(4, attempts[0] - before);
        assertEquals(logins, ok[0]);
        assertFalse(LoginApi.isImsConnected());
    }

    @Test
    public void stMessagesSkipTheHostAndConfirmATerminalIntoItsMeeting() throws Exception {
        server = CallsHost.start();
        CallsHost.login(server);
        SipManager sip = SipManager.getInstance();
        // a direct call's message about its own host is not acted on
        sip.gotStMsg("{\"sip\":\"80000020\",\"sipPass\":\"pw\",\"sessionId\":\"S0\",\"needAddCall\":\"3\","
                + "\"aboutUser\":\"" + CallsHost.BOB + "\",\"hostId\":\"" + CallsHost.BOB + "\"}");
        Host.idle();
        assertFalse("80000020".equals(LoginApi.getLastUserName()));

        // a terminal that confirms its login (needAddCall 2) learns its meeting and is rung into it
        CaasHistoryRecord made = CallsHost.startCall(server, CallsHost.BOB, "caller", CallsHost.BOB,
                "callerNumType", "1", "called", "80000021", "numTypes", "3", "callType", "2", "callName", "Desk");
        sip.gotStMsg("{\"sip\":\"80000021\",\"sipPass\":\"pw\",\"needAddCall\":\"2\",\"hostId\":\""
                + CallsHost.BOB + "\",\"title\":\"Desk\"}");
        // The last meeting session becomes the session of the call started above. A
        // CallEnterActivity is then opened, and the server shows 80000021 as RINGING in that
        // meeting.
        assertTrue(Host.idleUntil(() -> made.getSessionId().equals(SipManager.getLastMeetingSession()), 10000));
        assertEquals(CallEnterActivity.class, Host.next(10000).getClass());
        assertEquals("RINGING", CallsHost.member(MeetingHandler.records(server).get(made.getSessionId()),
                "80000021").callState);
    }

    @Test
    public void aRecordsCallerIsTakenAsACopyOfTheCachedContact() throws Exception {
        server = CallsHost.start();
        CallsHost.login(server);
        MyContacts bob = ContactDataUpdate.ContactsListCache.findContacts(CallsHost.BOB);
        // The cached Bob has select type 1. The record's caller number type of "3" appears only on
        // the contact the helper returns, and the cached Bob stays at 1.
        assertEquals(1, bob.getSelectType());
        CaasHistoryRecord record = new CaasHistoryRecord();
        record.setCaller(CallsHost.BOB);
        record.setCallerNumType("3");
        record.setCalled("13912345678");
        List<MyContacts> people = CaasHelper.getContactsListByHistoryRecord(record);
        assertEquals(CallsHost.BOB, people.get(0).getId());
        assertEquals(3, people.get(0).getSelectType());
        assertEquals(1, bob.getSelectType());
    }

    /**
     * Uses the callee string as both callee and callee number, so tests can name a member by
     * either.
     */
    private static CaasCallerStatus status(String callee, String numType, String state) {
        CaasCallerStatus s = new CaasCallerStatus();
        s.setCallee(callee);
        s.setCalleeNbr(callee);
        s.setCalleeNbrType(numType);
        s.setCallState(state);
        return s;
    }

    /** A CAS status message as the push connection hands it to the app. */
    private static void push(Context app, String session, String state, String callee, int numType, String target) {
        // Example: push(app, "S1", "isChair", BOB, 1, BOB) builds
        // {"ss":"S1","st":"isChair","cl":BOB,"nt":1,"tg":BOB,"dr":0}. The tg key is left out when
        // target is null.
        String ob = "{\"ss\":\"" + session + "\",\"st\":\"" + state + "\",\"cl\":\"" + callee + "\",\"nt\":" + numType
                + (target == null ? "" : ",\"tg\":\"" + target + "\"") + ",\"dr\":0}";
        app.sendBroadcast(new Intent("action.receive.contral.msg").putExtra("ext.contral.msg",
                "{\"md\":\"CAS\",\"ob\":" + ob + "}"));
        // Runs the receiver and its updates before the caller's next assertion. Every check after
        // a push depends on this.
        Host.idle();
    }
}
