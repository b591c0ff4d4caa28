/*
 * Two tests of a terminal's meeting panels. In the first, Bob starts a voice meeting with Alice,
 * who answers, receives the chair and uses her own and the meeting-wide controls. She then unmutes
 * Bob and invites Carol through grid cells and their dialogs, moves to video and its list and
 * control screens and back to audio, hands the chair back and leaves while the meeting goes on. In
 * the second, Alice starts her own meeting and uses the control-only panel to mute everyone and
 * stop it. Assertions read the server's Meeting objects, which the app's requests change, polling
 * wherever a change arrives asynchronously.
 */
package com.zallevan.vcall.calls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.GridView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.sci.SciCall;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.meeting.activity.VideoControlActivity;
import com.zallevan.vcall.modules.sip.AttendListPanelActivity;
import com.zallevan.vcall.modules.sip.AttendPanelActivity;
import com.zallevan.vcall.modules.sip.AttendPanelFromVideoActivity;
import com.zallevan.vcall.modules.sip.AttendVideoPanelActivity;
import com.zallevan.vcall.modules.sip.CallEnterActivity;
import com.zallevan.vcall.modules.sip.MeetingContralPanelActivity;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;
import standin.MeetingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a terminal's voice meeting panels, to video (and its layout) and back; the control-only panel. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPanelsTest {
    /**
     * Path prefix shared by the meeting requests Bob's side sends.
     */
    private static final String CA = "/caashelper/caasAbility";
    private AppServer server;

    @After
    public void stop() throws Exception {
        CallsHost.stop(server);
    }

    @Test
    public void joinBobsMeetingTakeTheChairControlItAndGoToVideoAndBack() throws Exception {
        server = CallsHost.start();
        CallsHost.login(server);
        CaasHistoryRecord record = CallsHost.startCall(server, CallsHost.BOB, "caller", CallsHost.BOB,
                "callerNumType", "1", "called", CallsHost.ALICE, "numTypes", "3", "callType", "2", "callName", "Weekly");
        // Looked up by the session id in the startCall reply, so m is exactly this meeting.
        MeetingHandler.Meeting m = MeetingHandler.records(server).get(record.getSessionId());
        Activity ring = Host.next(20000);
        assertEquals(CallEnterActivity.class, ring.getClass());
        ring.findViewById(R.id.incoming_answer_btn).performClick();
        AttendPanelActivity panel = (AttendPanelActivity) Host.next(10000);
        assertEquals(AttendPanelActivity.class, panel.getClass());
        assertEquals("IN", CallsHost.member(m, CallsHost.ALICE).callState);
        GridView grid = (GridView) panel.findViewById(R.id.caller_gv);
        // Before Alice holds the chair, the grid has one cell per member: Bob and Alice.
        assertEquals(2, grid.getAdapter().getCount());
        View muteAll = panel.findViewById(R.id.mute_all_cb);
        // The chair-only controls stay hidden while Bob is chair.
        assertEquals(View.GONE, muteAll.getVisibility());

        // Bob hands Alice the chair: the controls appear, with the invite cell
        CallsHost.post(server, CallsHost.BOB, CA + "/changeChair", "session", m.sessionId, "chair", CallsHost.ALICE,
                "numType", "3");
        assertTrue(Host.idleUntil(() -> muteAll.getVisibility() == View.VISIBLE, 10000));
        // With the chair, an invite cell is added after the members, taking the count from 2 to 3.
        assertEquals(3, grid.getAdapter().getCount());

        // own microphone and speaker
        CallSession call = CallApi.getForegroudCallSession();
        // Own mute is checked in the call layer by the foreground session's id, and the speaker
        // through the system AudioManager.
        panel.findViewById(R.id.mute_cb).performClick();
        assertTrue(SciCall.isMuted(call.getSessionId()));
        panel.findViewById(R.id.speaker_cb).performClick();
        assertTrue(((AudioManager) panel.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // mute all, record, lock
        muteAll.performClick();
        panel.findViewById(R.id.record_cb).performClick();
        panel.findViewById(R.id.lock_cb).performClick();
        // One poll covers all three requests; muting all shows on the server as Bob's state MUTE.
        assertTrue(Host.idleUntil(() -> m.recording && m.locked
                && "MUTE".equals(CallsHost.member(m, CallsHost.BOB).callState), 10000));

        // Bob's cell: unmute him
        int bob = CallsHost.BOB.equals(m.callerStatus.get(0).callee) ? 0 : 1;
        // Cells follow callerStatus order, so bob is 0 if Bob comes first there and 1 otherwise;
        // e.g. [Alice, Bob] gives 1. The cell's dialog opens on this tap.
        grid.performItemClick(null, bob, 0);
        Host.idle();
        // With Bob muted, the dialog's first item unmutes him.
        Steps.dialogItem(0);
        assertTrue(Host.idleUntil(() -> "IN".equals(CallsHost.member(m, CallsHost.BOB).callState), 10000));

        // invite Carol from the last cell
        grid.performItemClick(null, 2, 0);
        Host.idle();
        Intent pick = shadowOf(panel).getNextStartedActivityForResult().intent;
        // Drops the same start from the shadow's plain started list as well, so later checks for
        // started screens do not find the picker.
        shadowOf(panel).getNextStartedActivity();
        // The picker never runs: its result, Carol's cached contact, is handed straight back to
        // the panel.
        Host.result(panel, pick, Activity.RESULT_OK,
                new Intent().putExtra("selectContact", ContactsCache.getInstance().getContactsByUserId(CallsHost.CAROL)));
        // The null check comes first because Carol is absent from callerStatus until the invite
        // reaches the server.
        assertTrue(Host.idleUntil(() -> CallsHost.member(m, CallsHost.CAROL) != null
                && "IN".equals(CallsHost.member(m, CallsHost.CAROL).callState), 10000));

        // to video: camera switch, the list view and back, then audio again
        panel.findViewById(R.id.to_video_cb).performClick();
        Activity video = Host.next(10000);
        assertEquals(AttendVideoPanelActivity.class, video.getClass());
        // Switching to video changes the foreground session's type, which returns to audio later.
        assertEquals(CallSession.TYPE_VIDEO, CallApi.getForegroudCallSession().getType());
        video.findViewById(R.id.to_switch_camera_cb).performClick();
        // One tap on the switch selects the back camera.
        assertEquals(CallApi.CAMERA_BACK, CallApi.getCamera());
        video.findViewById(R.id.to_control_cb).performClick();
        // The control screen only has to open; the test goes on from the video panel.
        assertEquals(VideoControlActivity.class, Host.next(10000).getClass());
        video.findViewById(R.id.to_list_cb).performClick();
        Activity list = Host.next(10000);
        assertEquals(AttendListPanelActivity.class, list.getClass());
        list.findViewById(R.id.return_btn).performClick();
        // Leaving the list starts another video panel, so the new instance is the one used from
        // here.
        Activity video2 = Host.next(10000);
        assertEquals(AttendVideoPanelActivity.class, video2.getClass());
        video2.findViewById(R.id.to_add_video_cb).performClick();
        Activity audio = Host.next(10000);
        assertEquals(AttendPanelFromVideoActivity.class, audio.getClass());
        // Back on audio, the foreground session's type is audio again.
        assertEquals(CallSession.TYPE_AUDIO, CallApi.getForegroudCallSession().getType());

        // hand the chair back to Bob and leave
        GridView grid2 = (GridView) audio.findViewById(R.id.caller_gv);
        // The same bob index is used on the new panel's grid; the dialog's third item hands Bob
        // the chair.
        grid2.performItemClick(null, bob, 0);
        Host.idle();
        Steps.dialogItem(2);
        // Passes only when the server records Bob as chair and the chair-only control is hidden
        // again.
        assertTrue(Host.idleUntil(() -> CallsHost.BOB.equals(m.currentChair)
                && audio.findViewById(R.id.mute_all_cb).getVisibility() == View.GONE, 10000));
        audio.findViewById(R.id.stop_tv).performClick();
        assertTrue(Host.idleUntil(() -> "CANCEL".equals(CallsHost.member(m, CallsHost.ALICE).callState)
                && SciCall.getCallCount() == 0, 10000));
        // Alice leaving ends only her part: the meeting's disconnectTime stays 0.
        assertEquals(0, m.disconnectTime);
    }

    @Test
    public void theControlPanelMutesAllAndStopsAliceOwnMeeting() throws Exception {
        server = CallsHost.start();
        Activity main = CallsHost.login(server);
        CaasHistoryRecord made = CallsHost.startCall(server, CallsHost.ALICE, "caller", CallsHost.ALICE,
                "callerNumType", "1", "called", CallsHost.BOB, "numTypes", "1", "callType", "2", "callName", "Standup");
        MeetingHandler.Meeting m = MeetingHandler.records(server).get(made.getSessionId());

        // The panel is opened directly with the record from startCall, not by joining a call.
        MeetingContralPanelActivity.start(main, made);
        Activity panel = Host.next(10000);
        assertEquals(MeetingContralPanelActivity.class, panel.getClass());
        // This panel hides the record control.
        assertEquals(View.GONE, panel.findViewById(R.id.record_cb).getVisibility());
        panel.findViewById(R.id.mute_all_cb).performClick();
        assertTrue(Host.idleUntil(() -> "MUTE".equals(CallsHost.member(m, CallsHost.BOB).callState), 10000));

        panel.findViewById(R.id.stop_tv).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // stop the meeting
        // Stopping sets the meeting's disconnectTime and finishes the panel.
        assertTrue(Host.idleUntil(() -> m.disconnectTime != 0 && panel.isFinishing(), 10000));
    }
}
