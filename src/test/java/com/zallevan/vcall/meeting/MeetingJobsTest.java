/*
 * Exercises the meeting features end to end under Robolectric. In each test Alice logs in against
 * the local test server, where she and Bob are accounts with mobile numbers, and the test drives
 * the meeting tab, the new-meeting forms and the detail, layout and invitation screens through
 * their views. Meetings are created through the app's CaasHelper or through the forms, and are
 * checked against the Meeting and Member records that MeetingHandler keeps on the server. The
 * private steps share the main field that login() sets. They start and answer screens opened for a
 * result, read list rows and dialog items as text, and pick times in the form's date-time dialog.
 */
package com.zallevan.vcall.meeting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.huawei.cocomobile.service.MeetingService;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.calls.CallsHost;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.send.SendTtsNotice;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.StopMultiCall;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.activity.MeetingCallRecordActivity;
import com.zallevan.vcall.modules.meeting.activity.MeetingDetailActivity;
import com.zallevan.vcall.modules.meeting.activity.MeetingPanelActivity;
import com.zallevan.vcall.modules.meeting.activity.NewVoiceMeetingActivity;
import com.zallevan.vcall.modules.meeting.activity.VideoControlActivity;
import com.zallevan.vcall.modules.meeting.external.ExternalMeetingActivity;
import com.zallevan.vcall.modules.meeting.fragment.OnlineMeetingFragment;
import com.zallevan.vcall.modules.sip.AttendPanelActivity;
import com.zallevan.vcall.modules.sip.AttendVideoPanelActivity;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.videoTemplate.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import standin.AppServer;
import standin.MeetingHandler;
import standin.conference.ConferenceServer;

import static com.zallevan.vcall.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting jobs, from the meeting tab of the main screen (or the screen a job names), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    private static final String ALICE = "alice@ent1";
    private static final String BOB = "bob@ent1";
    private AppServer server;
    /**
     * Set by login(). tab, newMeeting, openRow, fragment and rows all read it, so each test calls
     * login() before them.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        // The mobile numbers show in host labels such as "Bob (13800000002)" and in the number
        // choices for a picked host.
        server.addAccount(ALICE, "secret", "Alice").mobile = "13800000001";
        server.addAccount(BOB, "secret", "Bob").mobile = "13800000002";
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Job 1: the tab lists meetings and notices, 12 a page, by filter, and refreshes by itself. */
    @Test
    public void meetingTabListsFiltersPagesAndRefreshes() throws Exception {
        login();
        // Twelve meetings with Bob. Only M12 is created with call type 3, and the video filter
        // later keeps it alone.
        for (int i = 1; i <= 12; i++) {
            create(call("M" + i, i == 12 ? 3 : 2, 2));
        }
        // the notice is answered at once; that news (a push) refreshes the list: the newest 12
        SendTtsNotice notice = new SendTtsNotice();
        notice.setCallName("Fire drill");
        notice.setCalled(BOB);
        notice.setNumTypes("1");
        notice.setCallType(1);
        notice.setContent("At three");
        new CaasHelper().sendTtsNotice(notice, null);
        assertTrue(Host.idleUntil(() -> rows().size() == 12 && "Fire drill".equals(rows().get(0)), 15000));
        // With 13 records and 12 on a page, M1 falls to the next page, so M2 is the last row.
        assertEquals("M2 Bob", rows().get(11));
        // away from the tab nothing is fetched; back on it the list refreshes by itself
        tab(R.id.main_contact);
        create(call("M13", 2, 2));
        tab(R.id.main_recent);
        assertTrue(Host.idleUntil(() -> "M13 Bob".equals(rows().get(0)), 10000));
        // The records are now M1 to M13 plus the notice, 14 in all. The first page holds the 12
        // newest, so loading more adds M2 and M1, giving 14 rows.
        fragment().loadMoreRecords();
        assertTrue(Host.idleUntil(() -> rows().size() == 14, 10000));
        assertEquals(Arrays.asList("M2 Bob", "M1 Bob"), rows().subList(12, 14));
        // A further load finds nothing more and answers with the no_more_record toast.
        fragment().loadMoreRecords();
        assertTrue(Host.idleUntil(() -> main.getString(R.string.no_more_record).equals(
                String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        main.findViewById(R.id.filter_video).performClick();
        assertTrue(Host.idleUntil(() -> rows().equals(Arrays.asList("M12 Bob")), 10000));
        main.findViewById(R.id.filter_notice).performClick();
        assertTrue(Host.idleUntil(() -> rows().equals(Arrays.asList("Fire drill")), 10000));
        main.findViewById(R.id.filter_voice).performClick();
        // The voice filter shows a full page without M12.
        assertTrue(Host.idleUntil(() -> rows().size() == 12 && !rows().contains("M12 Bob"), 10000));
    }

    /** Job 2: a voice meeting now, with a typed and a picked attendee, opens the meeting panel. */
    @Test
    public void newVoiceMeetingNowOpensThePanel() throws Exception {
        login();
        // The number is typed and added before Bob is picked, yet the server's called field lists
        // Bob first, then the number, separated by a comma.
        Activity form = newMeeting(R.id.new_voice_meeting_tv);
        typeNumber(form, "13900000009");
        pickAttendees(form, BOB);
        submit(form);
        Activity panel = Host.next(10000);
        assertEquals(MeetingPanelActivity.class, panel.getClass());
        // The panel's callInfo extra carries the session id used to find the server's meeting.
        MeetingHandler.Meeting m = MeetingHandler.find(server, session(panel.getIntent(), "callInfo"));
        assertEquals(2, m.callType);
        assertEquals("1", m.conferenceType);
        assertEquals(ALICE, m.caller);
        assertEquals(BOB + ",13900000009", m.called);
        // The form closes once the panel opens.
        assertTrue(form.isFinishing());
        // back on the main screen the list shows it
        resume(main);
        assertTrue(Host.idleUntil(() -> rows().equals(Arrays.asList(m.callName + " Bob, 13900000009")), 10000));
    }

    /** Job 2: a scheduled video meeting with subject, host, reminder and notify type; a video one now. */
    @Test
    public void newVideoMeetingScheduledAndNow() throws Exception {
        login();
        Activity form = newMeeting(R.id.new_video_meeting_tv);
        // The subject screen is started for result 800; its toolbar's right button returns the
        // typed title to the form.
        form.findViewById(R.id.name_action_iv).performClick();
        Activity title = screen(form, 800);
        ((EditText) title.findViewById(R.id.meeting_title_et)).setText("Board review");
        ((Toolbar) title.findViewById(R.id.meeting_title_toolbar)).rightBt.performClick();
        Steps.deliver(form, title);
        // Bob hosts on his mobile (picked, then his number chosen); Alice attends
        form.findViewById(R.id.host_action_iv).performClick();
        Intent host = forResult(form, 104);
        Host.result(form, host, Activity.RESULT_OK, new Intent().putExtra("selectContact", contact(BOB)));
        assertEquals(Arrays.asList("13800000002", form.getString(R.string.enter_meeting_by_terminal_number_for_video)),
                dialogItems());
        Steps.dialogItem(0);
        assertEquals("Bob (13800000002)", text(form, R.id.host_value_tv));
        pickAttendees(form, ALICE);
        // Turning the schedule switch on enables the start and end times: tomorrow 9:00 to 10:30.
        form.findViewById(R.id.schedule_sw).performClick();
        Calendar start = day(1, 9, 0);
        setTime(form, R.id.start_value_tv, start);
        setTime(form, R.id.end_value_tv, day(1, 10, 30));
        form.findViewById(R.id.remind_sw).performClick();
        // The notify-type list is started for result 1110, and its second row is the SMS type.
        form.findViewById(R.id.notify_type_value_tv).performClick();
        Activity notify = screen(form, 1110);
        ((ListView) notify.findViewById(R.id.meeting_select_type_lv)).performItemClick(null, 1, 0);
        Steps.deliver(form, notify);
        assertEquals(form.getString(R.string.meeting_notify_type_sms), text(form, R.id.notify_type_value_tv));
        submit(form);
        // A scheduled meeting closes the form without opening a panel.
        assertTrue(Host.idleUntil(form::isFinishing, 10000));
        // Bob hosts with number type "1" from his picked mobile and Alice is called. The start is
        // within a minute of the picked time, and 9:00 to 10:30 gives 90 × 60000 = 5,400,000 ms,
        // also within a minute.
        MeetingHandler.Meeting m = CallsHost.last(server);
        assertEquals("Board review", m.callName);
        assertEquals(3, m.callType);
        assertEquals("2", m.conferenceType);
        assertEquals(BOB, m.caller);
        assertEquals("1", m.callerNumType);
        assertEquals(ALICE, m.called);
        assertEquals(start.getTimeInMillis(), m.time, 60000);
        assertEquals(90 * 60000L, m.conferenceTime, 60000);
        // alertBeforeStart 1 follows the remind switch; remindFlag 2 follows the second notify
        // row.
        assertEquals(1, m.alertBeforeStart);
        assertEquals(2, m.remindFlag);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        resume(main);
        assertTrue(Host.idleUntil(() -> rows().equals(Arrays.asList("Board review Alice")), 10000));

        // a video meeting now: the host's terminal logs in, the video panel opens and joins the
        // data conference, and its layout; leaving herself, Alice leaves the data conference
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 × 1024 × 1024 = 536,870,912 bytes, set on the shadow ActivityManager before the
        // video meeting starts.
        memory.availMem = 512L * 1024 * 1024; // enough free memory for a conference
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Stopped in the finally block, so a failed assertion does not leave the conference server
        // running for the next test.
        ConferenceServer conferences = ConferenceServer.start();
        try {
            form = newMeeting(R.id.new_video_meeting_tv);
            pickAttendees(form, BOB);
            submit(form);
            Activity panel = Host.next(15000);
            assertEquals(AttendVideoPanelActivity.class, panel.getClass());
            MeetingHandler.Meeting video = MeetingHandler.find(server, session(panel.getIntent(), "callInfo"));
            assertEquals(3, video.callType);
            // Alice's member entry with number type "3" is IN as soon as the panel opens.
            assertEquals("IN", member(video, ALICE, "3").callState);
            panel.findViewById(R.id.to_control_cb).performClick();
            assertEquals(VideoControlActivity.class, Host.next(10000).getClass());
            // This is the conference's own participant list, so the waits see joins and leaves as
            // they happen. Up to 20 seconds are allowed for the service to start with the join and
            // stop after the end confirmation.
            List<ConferenceServer.Participant> joined = conferences.getConference(video.sessionId).participants;
            assertTrue(Host.idleUntil(() -> !joined.isEmpty() && meetingServiceRuns(), 20000));
            panel.findViewById(R.id.end_cb).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            assertTrue(Host.idleUntil(() -> joined.isEmpty() && !meetingServiceRuns(), 20000));
        } finally {
            conferences.stop();
        }
    }

    /** Whether the meeting service is created and not destroyed: its network receiver is registered. */
    private static boolean meetingServiceRuns() {
        // Robolectric keeps a wrapper for each registered receiver. A receiver whose class is
        // nested in MeetingService counts as the service running.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver.getClass().getEnclosingClass() == MeetingService.class) {
                return true;
            }
        }
        return false;
    }

    /** The form's rules: a subject, attendees, and a schedule ahead, within a year, 5 min to 13 h, one day. */
    @Test
    public void scheduleRulesRefuseWithTheAppsMessage() throws Exception {
        login();
        Activity form = newMeeting(R.id.new_voice_meeting_tv);
        ((EditText) form.findViewById(R.id.name_value_et)).setText("");
        assertRefused(form, R.string.call_name_null_error);
        ((EditText) form.findViewById(R.id.name_value_et)).setText("Plan");
        assertRefused(form, R.string.called_null_error);
        pickAttendees(form, BOB);
        form.findViewById(R.id.schedule_sw).performClick();
        // Each case gives a start, an end and the expected message. The times are relative to now:
        // yesterday; 5 minutes ahead; 400 days ahead; an end before the start; 9:00 to 9:03, which
        // is 3 minutes; 8:00 to 21:30, which is 13.5 hours; and 20:00 to 2:00 the next day.
        Object[][] cases = {
                {day(-1, 9, 0), day(-1, 10, 0), R.string.meeting_schedule_must_after_now},
                {minutesAhead(5), minutesAhead(65), R.string.meeting_schedule_must_more_than_10_minute},
                {day(400, 9, 0), day(400, 10, 0), R.string.meeting_start_must_in_this_year},
                {day(1, 10, 0), day(1, 9, 0), R.string.meeting_start_must_before_end},
                {day(1, 9, 0), day(1, 9, 3), R.string.meeting_during_must_more_than_5min},
                {day(1, 8, 0), day(1, 21, 30), R.string.meeting_during_must_less_than_13hour},
                {day(1, 20, 0), day(2, 2, 0), R.string.meeting_start_and_must_in_one_day},
        };
        // Both times are set for every case, because each case overwrites the previous one's
        // values.
        for (Object[] c : cases) {
            setTime(form, R.id.start_value_tv, (Calendar) c[0]);
            setTime(form, R.id.end_value_tv, (Calendar) c[1]);
            assertRefused(form, (Integer) c[2]);
        }
        // Tomorrow from 9:00 for 30 minutes passes every rule and is saved under the subject
        // "Plan".
        setTime(form, R.id.start_value_tv, day(1, 9, 0));
        setTime(form, R.id.end_value_tv, day(1, 9, 30));
        submit(form);
        assertTrue(Host.idleUntil(form::isFinishing, 10000));
        assertEquals("Plan", CallsHost.last(server).callName);
    }

    /** Job 3: a scheduled meeting is edited from its detail, then cancelled; an ended one is held again. */
    @Test
    public void editCancelAndRestart() throws Exception {
        login();
        StartMultiCall weekly = call("Weekly", 3, 2);
        // Host number type "3", which the edit form shows as a video meeting.
        weekly.setCallerNumType("3");
        MeetingHandler.Meeting m = create(weekly);
        Activity detail = openRow(0);
        Toolbar bar = (Toolbar) detail.findViewById(R.id.meeting_detail_toolbar);
        // The detail's edit button shows for a scheduled meeting. It opens the form for result
        // 1000.
        assertEquals(View.VISIBLE, bar.rightBt.getVisibility());
        bar.rightBt.performClick();
        Activity form = screen(detail, 1000);
        // a video meeting hosted on a terminal shows as video; switched to voice, its host keeps the terminal
        assertEquals("Weekly", text(form, R.id.name_value_et));
        assertEquals(form.getString(R.string.meeting_type_video), text(form, R.id.meeting_type_value_tv));
        assertTrue(((CompoundButton) form.findViewById(R.id.schedule_sw)).isChecked());
        ((EditText) form.findViewById(R.id.name_value_et)).setText("Weekly sync");
        typeNumber(form, "13900000009");
        // With the start unchanged at 9:00, an end of 11:00 gives 120 × 60000 = 7,200,000 ms.
        setTime(form, R.id.end_value_tv, day(1, 11, 0));
        form.findViewById(R.id.meeting_type_value_tv).performClick();
        // The type list is started for result 1100; row 0 is voice.
        Activity types = screen(form, 1100);
        ((ListView) types.findViewById(R.id.meeting_select_type_lv)).performItemClick(null, 0, 0);
        Steps.deliver(form, types);
        assertEquals(form.getString(R.string.meeting_type_voice), text(form, R.id.meeting_type_value_tv));
        submit(form);
        assertTrue(Host.idleUntil(form::isFinishing, 10000));
        // The server updates m in place, so its fields read after the submit show the edit: call
        // type 2 now, while the host keeps number type "3".
        assertEquals("Weekly sync", m.callName);
        assertEquals(2, m.callType);
        assertEquals("3", m.callerNumType);
        assertEquals(BOB + ",13900000009", m.called);
        assertEquals(120 * 60000L, m.conferenceTime, 60000);
        // the detail closes with OK and the tab reloads
        Steps.deliver(detail, form);
        assertTrue(detail.isFinishing());
        Steps.deliver(main, detail);
        assertTrue(Host.idleUntil(() -> rows().equals(Arrays.asList("Weekly sync Bob, 13900000009")), 10000));

        detail = openRow(0);
        detail.findViewById(R.id.remove_bt).performClick();
        // The confirm dialog's button with the id cancel is the one that cancels the meeting;
        // afterwards the server keeps no records.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(Host.idleUntil(detail::isFinishing, 10000));
        assertTrue(MeetingHandler.records(server).isEmpty());
        Steps.deliver(main, detail);
        assertTrue(Host.idleUntil(() -> rows().isEmpty(), 10000));

        // a meeting that has ended is held again with the same people
        MeetingHandler.Meeting ended = create(call("Standup", 2, 1));
        new CaasHelper().stop(new StopMultiCall(ended.sessionId), null);
        assertTrue(Host.idleUntil(() -> ended.disconnectTime != 0, 10000));
        detail = openRow(0);
        // The restart button is enabled for the ended meeting. It closes the detail and opens the
        // voice form filled from the ended session.
        assertTrue(detail.findViewById(R.id.re_start_btn).isEnabled());
        detail.findViewById(R.id.re_start_btn).performClick();
        assertTrue(detail.isFinishing());
        form = Host.next(5000);
        assertEquals(NewVoiceMeetingActivity.class, form.getClass());
        assertEquals(ended.sessionId, session(form.getIntent(), "ext_meeting_detail"));
        submit(form);
        // The submit starts a new meeting to Bob, a record other than ended, and opens its panel.
        assertEquals(MeetingPanelActivity.class.getName(), Steps.nextStarted(10000).getComponent().getClassName());
        assertEquals(BOB, CallsHost.last(server).called);
        assertTrue(CallsHost.last(server) != ended);
    }

    /** Job 4: a running meeting's detail: information, attendees, call records, tasks, share, ways in, control. */
    @Test
    public void meetingDetail() throws Exception {
        login();
        StartMultiCall now = call("Review", 2, 1);
        // The typed number adds a third attendee beside Alice and Bob, so the count shows 3.
        now.setNumCalled("13900000009");
        MeetingHandler.Meeting m = create(now);
        Activity detail = openRow(0);
        assertEquals("Review", text(detail, R.id.name_value_tv));
        assertEquals("Alice (13800000001)", text(detail, R.id.host_value_tv));
        assertEquals(detail.getString(R.string.meeting_type_voice), text(detail, R.id.type_value_tv));
        assertEquals("3" + detail.getString(R.string.ren), text(detail, R.id.attend_count_tv));
        assertTrue(detail.findViewById(R.id.control_btn).isEnabled());
        // Task counting answers asynchronously, so the wait covers the string "no" arriving.
        assertTrue(Host.idleUntil(() -> detail.getString(R.string.no).equals(text(detail, R.id.task_count_value_tv)), 10000));
        // a task of the meeting is made: back from the new-task screen the count shows it
        detail.findViewById(R.id.create_task_ly).performClick();
        // The new-task screen must be started for result 7003 with the meeting's session. The task
        // is added on the server directly, and the OK result makes the detail count again: "1"
        // plus the ge string.
        Intent task = forResult(detail, 7003);
        assertEquals(m.sessionId, session(task, "ext.selelct.task.meeting"));
        post("/helper/task/addTask", "tN", "Minutes", "tRcps", BOB, "meetingId", m.sessionId);
        Host.result(detail, task, Activity.RESULT_OK, null);
        assertTrue(Host.idleUntil(() -> ("1" + detail.getString(R.string.ge)).equals(text(detail, R.id.task_count_value_tv)), 10000));
        detail.findViewById(R.id.task_ly).performClick();
        assertEquals(m.sessionId, Steps.nextStarted(1000).getStringExtra("session"));
        detail.findViewById(R.id.attend_ly).performClick();
        assertEquals(3, ((GridView) Host.next(5000).findViewById(R.id.attend_gv)).getAdapter().getCount());
        detail.findViewById(R.id.total_time_ly).performClick();
        Activity calls = Host.next(5000);
        assertEquals(MeetingCallRecordActivity.class, calls.getClass());
        assertEquals(3, ((ListView) calls.findViewById(R.id.called_lv)).getAdapter().getCount());
        detail.findViewById(R.id.share_tv).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, and its text carries the
        // meeting's join link.
        Intent share = Steps.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(m.joinMeetingUrl));
        // the ways in: terminal, dial-in, call back to my number, a typed number, control
        detail.findViewById(R.id.enter_meeting_btn).performClick();
        // Five ways in are offered.
        assertEquals(5, dialogItems().size());
        Steps.dialogItem(1);
        Intent dial = Steps.nextStarted(1000);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The access number, then ",," as a pause, then each password digit separated by commas,
        // then %23, the URL encoding of #. A password of 123 gives ",,1,2,3,%23".
        assertEquals("tel:" + m.accessNumber + ",," + String.join(",", m.accessPassword.split("")) + ",%23",
                dial.getDataString());
        detail.findViewById(R.id.enter_meeting_btn).performClick();
        // Item 2 calls Alice back, adding her as a member of number type "1" and opening the
        // meeting panel.
        Steps.dialogItem(2);
        assertEquals(MeetingPanelActivity.class.getName(), Steps.nextStarted(10000).getComponent().getClassName());
        assertEquals("IN", member(m, ALICE, "1").callState);
        detail.findViewById(R.id.enter_meeting_btn).performClick();
        // Item 3 asks for a number in a dialog, and the server then has that number as a member of
        // type "1".
        Steps.dialogItem(3);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_et)).setText("13900000010");
        input.findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(() -> member(m, "13900000010", "1") != null, 10000));
        assertNotNull(Steps.nextStarted(1000));
        detail.findViewById(R.id.enter_meeting_btn).performClick();
        // Item 0 joins by terminal. The panel opens for the same session, and Alice's type "3"
        // entry is IN.
        Steps.dialogItem(0);
        Intent panel = Steps.nextStarted(15000);
        assertEquals(AttendPanelActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals(m.sessionId, session(panel, "callInfo"));
        assertEquals("IN", member(m, ALICE, "3").callState);
        // control: the meeting as the detail has it has no terminal, so the phone meeting panel opens
        detail.findViewById(R.id.control_btn).performClick();
        Intent control = Steps.nextStarted(1000);
        assertEquals(MeetingPanelActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(m.sessionId, session(control, "callInfo"));
        assertTrue(detail.isFinishing());
    }

    /** Job 5: the video layout: the shown template is loaded, attendees are put in cells, it is saved. */
    @Test
    public void videoLayout() throws Exception {
        login();
        StartMultiCall now = call("Video", 3, 1);
        // Host and attendee both use number type "3".
        now.setCallerNumType("3");
        now.setNumTypes("3");
        MeetingHandler.Meeting m = create(now);
        Activity detail = openRow(0);
        // The layout screen takes the history record that the detail received.
        CaasHistoryRecord record = (CaasHistoryRecord) detail.getIntent().getSerializableExtra("callRecordInfo");
        VideoControlActivity.start(detail, record, null);
        Activity layout = Host.next(5000);
        String[] names = layout.getResources().getStringArray(R.array.meeting_video_template_names);
        // Waits until the loaded template shows; with the two attendees it is names[1], with Alice
        // and Bob in its two cells.
        assertTrue(Host.idleUntil(() -> names[1].equals(text(layout, R.id.video_control_template_tv)), 10000));
        assertEquals(Arrays.asList("Alice", "Bob"), cells(layout));
        // four cells: Bob in the third, nobody in the second
        layout.findViewById(R.id.video_control_template_tv).performClick();
        Steps.dialogItem(3);
        assertEquals(Arrays.asList("Alice", "Bob", "", ""), cells(layout));
        // Row 0 in the picker is nobody, row 1 Alice and row 2 Bob, so Bob goes to cell 2 and cell
        // 1 is cleared.
        chooseForCell(layout, 2, 2);
        chooseForCell(layout, 1, 0);
        assertEquals(Arrays.asList("Alice", "", "Bob", ""), cells(layout));
        ((Toolbar) layout.findViewById(R.id.video_control_toolbar)).rightBt.performClick();
        assertTrue(Host.idleUntil(layout::isFinishing, 10000));
        // One entry per cell joined by commas, empty for an empty cell: Alice,,Bob, for the users
        // and 3,,3, for their number types.
        assertEquals("Four", m.imageType);
        assertEquals(ALICE + ",," + BOB + ",", m.shownUserIds);
        assertEquals("3,,3,", m.shownNumTypes);
        // opened again, the saved layout shows
        VideoControlActivity.start(detail, record, null);
        Activity again = Host.next(5000);
        assertTrue(Host.idleUntil(() -> names[3].equals(text(again, R.id.video_control_template_tv)), 10000));
        assertEquals(Arrays.asList("Alice", "", "Bob", ""), cells(again));
    }

    /** Job 6: an invitation link opened with nobody logged in: visitors join on a typed number, by terminal. */
    @Test
    public void joinByInvitationLink() throws Exception {
        // Created by Alice's direct request, so that no login is needed on the device.
        post("/caashelper/caasAbility/startCall", "callName", "Open day", "caller", ALICE, "callerNumType", "1",
                "called", BOB, "numTypes", "1", "callType", "2", "conferenceType", "1");
        MeetingHandler.Meeting m = CallsHost.last(server);
        Activity join = openLink(m.joinMeetingUrl);
        // With no typed number, the number field shows the terminal choice.
        assertEquals(join.getString(R.string.enter_meeting_by_terminal_number), text(join, R.id.number_value_tv));
        ((EditText) join.findViewById(R.id.name_value_et)).setText("Visitor");
        join.findViewById(R.id.number_ly).performClick();
        Activity numbers = screen(join, 5000);
        // With nobody logged in, the number screen hides the first mobile option.
        assertEquals(View.GONE, numbers.findViewById(R.id.radiao_mobile_1).getVisibility());
        numbers.findViewById(R.id.input_number_et).performClick();
        ((EditText) numbers.findViewById(R.id.input_number_et)).setText("13911112222");
        ((Toolbar) numbers.findViewById(R.id.external_meeting_number_toolbar)).leftBt.performClick();
        // The number type in the result defaults to 3 when absent, so -1 shows that the type for a
        // typed number was set.
        assertEquals(-1, shadowOf(numbers).getResultIntent().getIntExtra("ext_select_number_type", 3));
        Steps.deliver(join, numbers);
        assertEquals("13911112222", text(join, R.id.number_value_tv));
        join.findViewById(R.id.enter_meeting_bt).performClick();
        assertTrue(Host.idleUntil(join::isFinishing, 15000));
        // The server appends a member for each join, so the last one is this visitor's.
        MeetingHandler.Member visitor = m.callerStatus.get(m.callerStatus.size() - 1);
        assertEquals("Visitor", visitor.calleeName);
        assertEquals("13911112222", visitor.calleeNbr);
        assertEquals("IN", visitor.callState);
        // the visitor's token is gone again
        assertTrue(StringUtil.isBlank(Parmater.getToken()));

        // a second visitor keeps the terminal: it logs in and the temporary user's meeting panel opens
        Activity guest = openLink(m.joinMeetingUrl);
        ((EditText) guest.findViewById(R.id.name_value_et)).setText("Guest");
        // Without a typed number the guest joins by terminal. The panel opens with the
        // temporary-user action, and the last member is a type "3" entry named after the guest.
        guest.findViewById(R.id.enter_meeting_bt).performClick();
        Intent panel = Steps.nextStarted(20000);
        assertEquals(AttendPanelActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("action_using_temp_user", panel.getAction());
        assertEquals(m.sessionId, session(panel, "callInfo"));
        MeetingHandler.Member terminal = m.callerStatus.get(m.callerStatus.size() - 1);
        assertEquals("Guest", terminal.calleeName);
        assertEquals("3", terminal.calleeNbrType);
        assertEquals("IN", terminal.callState);
    }

    // ---- steps ----

    /** Alice logs in and turns to the meeting tab. */
    private void login() throws Exception {
        main = Host.login(ALICE, "secret");
        // The contact pickers look users up in ContactsCache, so the test waits until Bob is
        // loaded.
        assertTrue(Host.idleUntil(() -> contact(BOB) != null, 15000));
        tab(R.id.main_recent);
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        // Runs pending work so the tab's views exist before the caller reads them.
        Host.idle();
    }

    private Activity newMeeting(int button) throws Exception {
        main.findViewById(button).performClick();
        return Host.next(5000);
    }

    /** Sends a call through the app's own helper; the meeting the server keeps for it. */
    private MeetingHandler.Meeting create(StartMultiCall s) throws Exception {
        // The count taken before the call tells the wait when the server has stored one more
        // record. CallsHost.last then returns that new record.
        int count = MeetingHandler.records(server).size();
        new CaasHelper().startCall(s, null);
        assertTrue(Host.idleUntil(() -> MeetingHandler.records(server).size() > count, 10000));
        return CallsHost.last(server);
    }

    private static StartMultiCall call(String name, int type, int conferenceType) {
        StartMultiCall s = new StartMultiCall();
        s.setCallName(name);
        s.setCaller(ALICE);
        s.setCallerNumType("1");
        s.setCalled(BOB);
        s.setNumTypes("1");
        s.setCallType(type);
        s.setConferenceType(conferenceType);
        // Starts tomorrow at 9:00 and lasts 3,600,000 ms = 60 minutes.
        s.setStartTime(day(1, 9, 0).getTimeInMillis());
        s.setConferenceTime(3600000L);
        return s;
    }

    /**
     * A refusal shows the given toast, stores no meeting on the server and leaves the submit
     * button enabled for another try.
     */
    private void assertRefused(Activity form, int message) {
        ShadowToast.reset();
        submit(form);
        Host.idle();
        assertEquals(form.getString(message), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(MeetingHandler.records(server).isEmpty());
        assertTrue(((Toolbar) form.findViewById(R.id.new_meeting_toolbar)).rightBt.isEnabled());
    }

    /**
     * Add with a number typed adds that number as an attendee.
     */
    private static void typeNumber(Activity form, String number) {
        ((EditText) form.findViewById(R.id.input_num_et)).setText(number);
        form.findViewById(R.id.add_attend_iv).performClick();
        Host.idle();
    }

    /** Add with nothing typed opens the contact picker (105); it answers with the chosen users. */
    private static void pickAttendees(Activity form, String... userIds) {
        form.findViewById(R.id.add_attend_iv).performClick();
        // The contact picker must be started for result 105. It answers with the chosen contacts
        // packed by BaseContactsActivity.Selected.saveSelected.
        Intent pick = forResult(form, 105);
        List<MyContacts> chosen = new ArrayList<>();
        for (String id : userIds) {
            chosen.add(contact(id));
        }
        Host.result(form, pick, Activity.RESULT_OK, new Intent().putExtra(
                "ext.meeting.select.contacts.key", BaseContactsActivity.Selected.saveSelected(chosen)));
    }

    private static void submit(Activity form) {
        ((Toolbar) form.findViewById(R.id.new_meeting_toolbar)).rightBt.performClick();
    }

    /** Picks a date and time in the form's date-time dialog and confirms it. */
    private static void setTime(Activity form, int field, Calendar c) {
        form.findViewById(field).performClick();
        // The picker dialog is the latest one shown. Its date and time pickers are found by type
        // under the window's decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        Steps.views(root, DatePicker.class).get(0).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = Steps.views(root, TimePicker.class).get(0);
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
    }

    /** Reloads the list (as the detail's OK would) and taps a row; the detail screen it opens. */
    private Activity openRow(int index) throws Exception {
        // the tab's own timed reload may answer after this one: reload again until the rows show
        int tries = 0;
        do {
            fragment().refreshList();
        } while (!Host.idleUntil(() -> rows().size() > index, 3000) && ++tries < 5);
        assertTrue(rows().size() > index);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.refresh_lv)).getRefreshableView();
        // Header rows come before the data rows, so their count is added to the index.
        list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
        Activity detail = Host.next(10000);
        assertEquals(MeetingDetailActivity.class, detail.getClass());
        return detail;
    }

    /** Taps a cell of the layout; the attendee picker it opens chooses a row (0 = nobody). */
    private static void chooseForCell(Activity layout, int cell, int row) throws Exception {
        // Cell views have ids named template_item_0, template_item_1 and so on.
        layout.findViewById(id(layout, "template_item_" + cell)).performClick();
        // The attendee picker is started for result 3000.
        Activity picker = screen(layout, 3000);
        ((ListView) picker.findViewById(R.id.attends_lv)).performItemClick(null, row, 0);
        Steps.deliver(layout, picker);
    }

    /** The names in the cells of a layout ("" for an empty cell). */
    private static List<String> cells(Activity layout) {
        List<String> names = new ArrayList<>();
        // Counts up from 0 and stops at the first index whose id finds no view; an unnamed cell
        // holds no contact and gives "".
        for (View cell; (cell = layout.findViewById(id(layout, "template_item_" + names.size()))) != null; ) {
            MyContacts c = ((Item) cell).getMyContacts();
            names.add(c == null ? "" : c.getName());
        }
        return names;
    }

    /** The items of the latest item dialog. */
    private static List<String> dialogItems() {
        // Texts of the item list in the latest dialog, read with String.valueOf for each adapter
        // item.
        ListAdapter items = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            texts.add(String.valueOf(items.getItem(i)));
        }
        return texts;
    }

    /** The link's screen, as the system finds it from the manifest. */
    private static Activity openLink(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Resolving through the package manager checks that the manifest's filters send the link
        // to ExternalMeetingActivity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ExternalMeetingActivity.class.getName(), info.activityInfo.name);
        link.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Host.start(link);
    }

    /** A request of Alice's to the server's own path (form fields name, value, ...). */
    private void post(String path, String... kv) throws Exception {
        // Sends the key-value fields as Alice, using her account on the server.
        Steps.post(server, server.accounts.get(ALICE), path, kv);
    }

    // ---- screens, results and what is shown ----

    /** The screen an activity started for a result, with that request code, taken off the host's lists. */
    private static Intent forResult(Activity a, int requestCode) {
        // Takes the start off the application's queue as well as the activity's, so a later
        // Steps.nextStarted does not return this same start.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // A different request code fails the test here.
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Creates and resumes the screen an activity started for a result. */
    private static Activity screen(Activity a, int requestCode) throws Exception {
        return Host.start(forResult(a, requestCode));
    }

    /** The main screen goes to the background and comes back, as when another screen closes. */
    private static void resume(Activity a) {
        // Pause then resume, so the main screen's resume handling runs as when another screen
        // closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    private OnlineMeetingFragment fragment() {
        // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position;
        // position 1 is the meeting tab.
        return (OnlineMeetingFragment) ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":1");
    }

    /** The rows of the meeting list: a meeting's subject and attendees; a notice's subject. */
    private List<String> rows() {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.refresh_lv)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String attendsTitle = main.getString(R.string.meeting_record_list_attend_title);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.name_tv)).getText().toString();
            String attends = ((TextView) row.findViewById(R.id.attend_tv)).getText().toString();
            // A visible status view marks a meeting row. The attendee text loses the
            // meeting_record_list_attend_title prefix and follows the subject after a space, as in
            // "M1 Bob". Notices show only their subject.
            rows.add(row.findViewById(R.id.status_tv).getVisibility() == View.VISIBLE
                    ? name + " " + attends.substring(attendsTitle.length()) : name);
        }
        return rows;
    }

    /**
     * The member whose callee and number type both match, or null if none does.
     */
    private static MeetingHandler.Member member(MeetingHandler.Meeting m, String callee, String type) {
        for (MeetingHandler.Member st : m.callerStatus) {
            if (callee.equals(st.callee) && type.equals(st.calleeNbrType)) {
                return st;
            }
        }
        return null;
    }

    private static MyContacts contact(String userId) {
        return ContactsCache.getInstance().getContactsByUserId(userId);
    }

    private static String session(Intent intent, String extra) {
        // The extra must hold a CaasHistoryRecord; its session id identifies the server's meeting.
        return ((CaasHistoryRecord) intent.getSerializableExtra(extra)).getSessionId();
    }

    private static int id(Activity a, String name) {
        // getIdentifier returns 0 when the name has no id in the package.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * Only the hour and minute are set, so the seconds and milliseconds of now remain. That is why
     * the time assertions allow 60000 ms either way.
     */
    private static Calendar day(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    private static Calendar minutesAhead(int minutes) {
        Calendar c = Calendar.getInstance();
        // Relative to the current time, used for starts that must be too soon.
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

}
