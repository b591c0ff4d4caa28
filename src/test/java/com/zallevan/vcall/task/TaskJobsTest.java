/*
 * Robolectric tests of the task features. They cover creating a task from a meeting, the meeting's
 * task list, the sent and received pages with paging and focus, creator and receiver actions on
 * the detail screens, and push-driven refreshes and notifications. Setup registers three accounts.
 * The tests seed meetings and tasks by posting to the server's own HTTP paths through Steps.post
 * (meeting and addTask) and read them back with tasks and task, so the assertions check what the
 * server stored as well as what the screens show. Screens are followed with Steps.next, and
 * Steps.deliver is called with the opening screen and the finished one. hostTaskFragment hosts
 * TaskFragment in a bare FragmentActivity.
 */
package com.zallevan.vcall.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.activity.SelectContactsActivity;
import com.zallevan.vcall.modules.meeting.activity.MeetingDetailActivity;
import com.zallevan.vcall.modules.task.TaskNotifyManager;
import com.zallevan.vcall.modules.task.activity.MeetingTaskListActivity;
import com.zallevan.vcall.modules.task.activity.ReceiveTaskDetailActivity;
import com.zallevan.vcall.modules.task.activity.SentTaskDetailActivity;
import com.zallevan.vcall.modules.task.activity.TaskDetailActivity;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.fragment.TaskFragment;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.start.Screens;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.view.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AppServer;
import standin.PushServer;

import static com.zallevan.vcall.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task jobs, from the screens that reach them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    /**
     * 3,600,000 ms. addTask starts each task one hour before now and ends it 24 hours after now;
     * the notification test shifts a start time by one hour either way.
     */
    private static final long HOUR = 3600000L;
    private AppServer server;
    private AppServer.Account alice;
    /**
     * Kept as fields because addTask picks the receiver by comparing the account with alice, and
     * the tests post as either account.
     */
    private AppServer.Account bob;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        alice = server.addAccount("alice@ent1", "secret", "Alice");
        bob = server.addAccount("bob@ent1", "secret", "Bob");
        // Never logs in; Carol is only picked as the CC receiver when a task is created.
        server.addAccount("carol@ent1", "secret", "Carol");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void createsTaskFromMeetingDetail() throws Exception {
        Activity main = Host.login("alice@ent1", "secret");
        // Two meetings are started; the task is created from Weekly, then moved to Retro to show
        // that the linked meeting can be changed.
        CaasHistoryRecord weekly = meeting("Weekly");
        meeting("Retro");
        MeetingDetailActivity.start(main, weekly);
        Activity detail = Steps.next();
        Steps.click(detail, R.id.create_task_ly);
        Activity create = Steps.next();
        // the meeting fills in the name and its attendees as receivers
        assertEquals("Weekly", text(create, R.id.name_et));
        // The meeting's called party, Bob, becomes the receiver; the caller Alice is not listed.
        assertEquals("Bob", text(create, R.id.receiver_ly));
        ((EditText) create.findViewById(R.id.content_et)).setText("Write the minutes");
        Steps.click(create, R.id.cc_ly);
        Activity picker = Steps.next();
        ((SelectContactsActivity) picker).selectContacts(ContactDataUpdate.ContactsListCache.findContacts("carol@ent1"));
        Steps.click(picker, R.id.contact_select_tab_select_bt);
        Steps.deliver(create, picker);
        assertEquals("Carol", text(create, R.id.cc_ly));

        // Turning on the receipt switch is what makes the stored tIsRcp equal 1 at the end.
        Steps.click(create, R.id.resp_sw); // a receipt is asked for
        // An end date a year before the start is refused with the time-error toast, and the form
        // stays open.
        pickEndYear(create, -1);
        send(create, R.id.new_task_toolbar);
        assertEquals(create.getString(R.string.task_time_error), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Moves the end year one year forward from the year the picker opens on, so the next send
        // passes the time check.
        pickEndYear(create, 1);

        Steps.click(create, R.id.meeting_ly);
        Activity select = Steps.next();
        ListView meetings = ((PullToRefreshListView) select.findViewById(R.id.meeting_lv)).getRefreshableView();
        // The result of the wait is not asserted; rowOf below then finds the Retro row by its
        // text.
        Host.idleUntil(() -> meetings.getAdapter().getCount() == 3, 5000);
        meetings.performItemClick(null, Steps.rowOf(meetings, "Retro"), 0);
        Steps.deliver(create, select);
        assertEquals("Retro", text(create, R.id.meeting_value_tv));
        send(create, R.id.new_task_toolbar);
        assertTrue(Host.idleUntil(create::isFinishing, 5000));

        // Only one task has been sent by Alice so far, so element 0 is the new one; five stored
        // fields are joined with bars and compared in one assertion.
        JsonObject task = tasks(alice).get(0).getAsJsonObject();
        assertEquals("Weekly|Write the minutes|bob@ent1|carol@ent1|Retro", task.get("tN").getAsString() + "|"
                + task.get("tCt").getAsString() + "|" + task.get("tRcps").getAsString() + "|"
                + task.get("tCcs").getAsString() + "|" + task.get("meetingname").getAsString());
        assertTrue(task.get("tEt").getAsLong() > task.get("tSt").getAsLong());
        assertEquals(1, task.get("tIsRcp").getAsInt());
    }

    @Test
    public void listsMeetingTasksAndSentReceivedPagesWithFocus() throws Exception {
        Activity main = Host.login("alice@ent1", "secret");
        CaasHistoryRecord weekly = meeting("Weekly");
        // Thirteen tasks from Bob to Alice in Weekly, plus one from Alice to Bob in another
        // meeting, give the received and sent counts checked below.
        for (int i = 1; i <= 13; i++) {
            addTask(bob, "Job " + i, weekly.getSessionId());
        }
        addTask(alice, "Mine", "S-2");
        // the meeting's detail counts its tasks and lists them
        MeetingDetailActivity.start(main, weekly);
        Activity detail = Steps.next();
        // The expected count text is the number followed by the unit string ge.
        String thirteen = "13" + detail.getString(R.string.ge);
        assertTrue(Host.idleUntil(() -> thirteen.equals(text(detail, R.id.task_count_value_tv)), 5000));
        Steps.click(detail, R.id.task_ly);
        ListView meetingTasks = (ListView) Steps.next().findViewById(R.id.meeting_task_lv);
        assertTrue(Host.idleUntil(() -> meetingTasks.getAdapter() != null && meetingTasks.getAdapter().getCount() == 13, 5000));

        TaskFragment fragment = hostTaskFragment();
        PullToRefreshListView sent = (PullToRefreshListView) fragment.getView().findViewById(R.id.my_sent);
        PullToRefreshListView received = (PullToRefreshListView) fragment.getView().findViewById(R.id.my_receive);
        // The first load is expected to hold 12 of the 13 received tasks and the single sent one;
        // the wait itself is not asserted, the next line is.
        Host.idleUntil(() -> count(received) == 12 && count(sent) == 1, 5000);
        assertEquals(12, count(received));
        assertTrue(Steps.text(Steps.row(sent.getRefreshableView(), 0)).contains("Mine"));
        fragment.getView().findViewById(R.id.view_switch_group_1).performClick();
        // A pull from the end loads the 13th task; a further pull finds nothing more and shows the
        // no-more toast.
        pull(received, false);
        Host.idleUntil(() -> count(received) == 13, 5000);
        assertEquals(13, count(received));
        pull(received, false);
        String noMore = fragment.getString(R.string.no_more_task_record);
        assertTrue(Host.idleUntil(() -> noMore.equals(ShadowToast.getTextOfLatestToast()), 5000));

        // focus the oldest received task: after a refresh it comes first, with its mark
        ListView list = received.getRefreshableView();
        // Long-presses position 12, the last row, and picks item 0 of its menu; the refresh
        // afterwards must put that task first with its focus mark visible.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 12, 0);
        Steps.dialogItem(0);
        // A condition that is never true makes this idle for the full 500 ms.
        Host.idleUntil(() -> false, 500);
        pull(received, true);
        // The comma keeps "Job 1" from matching "Job 10" to "Job 13".
        assertTrue(Host.idleUntil(() -> Steps.text(Steps.row(list, 0)).contains("Job 1,"), 5000));
        assertEquals(View.VISIBLE, Steps.row(list, 0).findViewById(R.id.focus_iv).getVisibility());
    }

    @Test
    public void creatorFinishesEditsCancelsAndSeesRepliesProgressMembers() throws Exception {
        Activity main = Host.login("alice@ent1", "secret");
        String report = addTask(alice, "Report", "S-1");
        String trip = addTask(alice, "Trip", "S-1");
        // Bob's receipt (stat 0 with a remark) and his progress of 0.4 are posted before Alice
        // opens the task, so the detail shows one reply and one progress entry.
        Steps.post(server, bob, "/helper/task/receiptTask", "tId", report, "stat", "0", "rem", "OK by me");
        Steps.post(server, bob, "/helper/task/updateSchedule", "taskId", report, "schedule", "0.4", "remark", "drafted");

        Activity detail = open(main, "Report");
        assertEquals(SentTaskDetailActivity.class, detail.getClass());
        Steps.click(detail, R.id.resp_btn);
        assertTrue(Screens.texts(Steps.next()).contains(detail.getString(R.string.task_resp_remark_title, "OK by me")));
        Steps.click(detail, R.id.progress_btn);
        Activity groups = Steps.next();
        // The group row shows one entry and the progress of 0.4 as 40.
        assertTrue(Screens.texts(groups).contains(groups.getString(R.string.task_progress_group_row_title, "Bob", 1, 40)));
        ((ListView) groups.findViewById(R.id.progress_group_lv)).performItemClick(null, 0, 0);
        assertTrue(Screens.texts(Steps.next()).contains("drafted"));
        Steps.click(detail, R.id.receiver);
        assertTrue(Screens.texts(Steps.next()).contains("Bob"));

        // edit: the new name is saved and the detail fetched again
        ((Toolbar) detail.findViewById(R.id.task_detail_toolbar)).rightBt.performClick();
        Activity edit = Steps.next();
        ((EditText) edit.findViewById(R.id.name_et)).setText("Report v2");
        send(edit, R.id.new_task_toolbar);
        Host.idleUntil(edit::isFinishing, 5000);
        Steps.deliver(detail, edit);
        // After the edit result is delivered, the detail fetches the task again, so the new name
        // is polled for.
        assertTrue(Host.idleUntil(() -> "Report v2".equals(text(detail, R.id.name_value_tv)), 5000));

        // finished, from the status row
        Steps.click(detail, R.id.status);
        // Item 0 of the status menu finishes the task; the server then stores tStat as -1.
        Steps.dialogItem(0);
        String finished = detail.getString(R.string.task_status_finish);
        assertTrue(Host.idleUntil(() -> finished.equals(text(detail, R.id.status_value_tv)), 5000));
        assertEquals(-1, task(report).get("tStat").getAsInt());

        // cancelled, from the edit screen of the other task
        Activity tripDetail = open(main, "Trip");
        ((Toolbar) tripDetail.findViewById(R.id.task_detail_toolbar)).rightBt.performClick();
        Activity editTrip = Steps.next();
        // Cancelling from the edit screen needs the dialog's confirm button; the server then
        // stores tStat as 2.
        Steps.click(editTrip, R.id.task_cancel_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(editTrip::isFinishing, 5000));
        assertEquals(2, task(trip).get("tStat").getAsInt());
    }

    @Test
    public void receiverAcceptsOrRejectsWithRemarkAndUpdatesProgress() throws Exception {
        // Both tasks are created by Alice before Bob logs in, so Bob sees them as received tasks.
        String report = addTask(alice, "Report", "S-1");
        addTask(alice, "Trip", "S-1");
        Activity main = Host.login("bob@ent1", "secret");
        Activity detail = open(main, "Report");
        assertEquals(ReceiveTaskDetailActivity.class, detail.getClass());
        ((EditText) detail.findViewById(R.id.resp_des_et)).setText("On it");
        Steps.click(detail, R.id.task_receive_pass_bt);
        assertTrue(Host.idleUntil(() -> detail.findViewById(R.id.resp_result_ly).getVisibility() == View.VISIBLE, 5000));
        assertEquals(detail.getString(R.string.task_resp_accept), text(detail, R.id.resp_result_tv));
        JsonObject resp = task(report).getAsJsonArray("respInfos").get(0).getAsJsonObject();
        // The accepted reply is stored with the typed remark and stat 0, compared here as one
        // "remark/stat" string.
        assertEquals("On it/0", resp.get("rem").getAsString() + "/" + resp.get("stat").getAsInt());

        // accepted: the update button leads to the progress form
        sendHalfWay(detail);
        JsonObject progress = task(report).getAsJsonArray("schedulInfos").get(0).getAsJsonObject();
        assertEquals(0.4, progress.get("schedule").getAsDouble(), 0.001);
        assertEquals("half way", progress.get("remark").getAsString());

        Activity trip = open(main, "Trip");
        Steps.click(trip, R.id.task_receive_deny_bt);
        assertTrue(Host.idleUntil(() -> trip.findViewById(R.id.resp_result_ly).getVisibility() == View.VISIBLE, 5000));
        assertEquals(trip.getString(R.string.task_resp_reject), text(trip, R.id.resp_result_tv));
        // A rejected task hides the toolbar's right button, so it has no way to update progress.
        assertEquals(View.GONE, ((Toolbar) trip.findViewById(R.id.task_detail_toolbar)).rightBt.getVisibility());
    }

    @Test
    public void progressAddedToATaskThatCameWithoutAListStaysOnIt() throws Exception {
        String report = addTask(alice, "Report", "S-1");
        // Bob accepts with an empty remark before he logs in.
        Steps.post(server, bob, "/helper/task/receiptTask", "tId", report, "stat", "0", "rem", "");
        Activity main = Host.login("bob@ent1", "secret");
        // the stand-in always sends a list; a server may leave it out while there is no progress
        JsonObject reply = task(report);
        // The server's reply always holds a progress list, so the field is removed by hand before
        // the detail is started directly with the parsed Task.
        reply.remove("schedulInfos");
        TaskDetailActivity.start(main, JSONUtils.fromJson(reply.toString(), Task.class), 0);
        Activity detail = Steps.next();
        sendHalfWay(detail);

        // the next progress form lists the entry and starts from it
        ((Toolbar) detail.findViewById(R.id.task_detail_toolbar)).rightBt.performClick();
        Activity again = Steps.next();
        assertTrue(Screens.texts(again).contains("half way"));
        // The next progress form must list the new entry and set its seek bar to the stored 40.
        assertEquals(40, ((SeekBar) again.findViewById(R.id.porgress_sb)).getProgress());
    }

    @Test
    public void taskPushRefreshesOpenDetailAndList() throws Exception {
        Activity main = Host.login("alice@ent1", "secret");
        PushServer push = (PushServer) server.store.get("push.server");
        // The push connection is waited for but not asserted; the counts checked later depend on
        // the pushes arriving.
        Host.idleUntil(() -> push.isConnected("alice@ent1"), 10000);
        String report = addTask(alice, "Report", "S-1");
        Activity detail = open(main, "Report");
        PullToRefreshListView received = (PullToRefreshListView) hostTaskFragment().getView().findViewById(R.id.my_receive);
        Host.idleUntil(() -> false, 500);
        // The only task so far was sent by Alice, so her received list starts empty.
        assertEquals(0, count(received));

        // Bob's reply to Alice's task and a new task from Bob reach the open detail and the hosted
        // list only through push; the detail's reply button must read 1 and the received list must
        // hold one task.
        Steps.post(server, bob, "/helper/task/receiptTask", "tId", report, "stat", "1", "rem", "busy");
        addTask(bob, "From Bob", "S-2");
        String oneReply = detail.getString(R.string.task_resp_button, 1);
        assertTrue(Host.idleUntil(() -> oneReply.equals(text(detail, R.id.resp_btn)), 10000));
        assertTrue(Host.idleUntil(() -> count(received) == 1, 10000));
    }

    @Test
    public void anotherUsersTaskShowsANotificationOwnTaskChangesNone() throws Exception {
        Activity main = Host.login("alice@ent1", "secret");
        PushServer push = (PushServer) server.store.get("push.server");
        assertTrue(Host.idleUntil(() -> push.isConnected("alice@ent1")
                && ContactDataUpdate.ContactsListCache.findContacts("bob@ent1") != null, 10000));
        // A thread-safe list, since the listener adds to it and the polling lambdas read it.
        List<String> refreshed = new CopyOnWriteArrayList<>();
        TaskNotifyManager.OnTaskUpdateListener listener = new TaskNotifyManager.OnTaskUpdateListener() {
            @Override
            public void onRefreshList() {
            }

            @Override
            public void onRefreshDetail(String taskId) {
                refreshed.add(taskId);
            }
        };
        // The listener is registered through a static method and removed in finally, so it does
        // not reach later tests even when an assertion fails.
        TaskNotifyManager.addListener(listener);
        ShadowNotificationManager notes =
                shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            // Bob's progress on Alice's own task reaches her (createUser is Alice): no notification
            String report = addTask(alice, "Report", "S-1");
            Steps.post(server, bob, "/helper/task/updateSchedule", "taskId", report, "schedule", "0.4", "remark", "");
            assertTrue(Host.idleUntil(() -> refreshed.contains(report), 10000));
            // Alice created the task, so Bob's progress only triggers the detail refresh and no
            // notification.
            assertEquals(0, notes.size());
            // a task Bob creates for her: one notification with its text
            String fromBob = addTask(bob, "From Bob", "S-2");
            String text = main.getString(R.string.task_msg_create, "Bob", "From Bob");
            assertTrue(Host.idleUntil(() -> notes.size() == 1, 10000));
            assertEquals(text, shadowOf(notes.getAllNotifications().get(0)).getContentText());
            // Bob moves it back to not started, then to doing: the notice names the state's text
            long now = System.currentTimeMillis();
            String doing = main.getString(R.string.task_msg_update_task_state, "From Bob",
                    main.getString(R.string.task_status_doing));
            // The start is first set an hour ahead, which makes the task not started, then an hour
            // back, which makes it doing; the notification must end up naming the doing state.
            for (long start : new long[]{now + HOUR, now - HOUR}) {
                Steps.post(server, bob, "/helper/task/updateTask", "tId", fromBob, "tSt", String.valueOf(start));
            }
            assertTrue(Host.idleUntil(() -> doing.equals(
                    shadowOf(notes.getAllNotifications().get(0)).getContentText()), 10000));
        } finally {
            TaskNotifyManager.removeListener(listener);
        }
    }

    // ---- steps ----

    private CaasHistoryRecord meeting(String name) throws Exception {
        // Starts a call named after the meeting, with Alice calling Bob, and parses the record
        // from data.resObj of the reply.
        JsonObject rec = Steps.post(server, alice, "/caashelper/caasAbility/startCall", "callName", name,
                "callType", "2", "caller", "alice@ent1", "callerNumType", "1", "called", "bob@ent1", "numTypes", "1");
        return JSONUtils.fromJson(rec.getAsJsonObject("data").get("resObj").toString(), CaasHistoryRecord.class);
    }

    /** A task the account sends to the other of alice and bob, through the server's own path; its id. */
    private String addTask(AppServer.Account as, String name, String meeting) throws Exception {
        long now = System.currentTimeMillis();
        Steps.post(server, as, "/helper/task/addTask", "tN", name, "tCt", name + " content",
                "tRcps", as == alice ? "bob@ent1" : "alice@ent1", "tIsRcp", "1", "tSt", String.valueOf(now - HOUR),
                "tEt", String.valueOf(now + 24 * HOUR), "meetingId", meeting);
        for (JsonElement t : tasks(as)) {
            if (name.equals(t.getAsJsonObject().get("tN").getAsString())) {
                return t.getAsJsonObject().get("tId").getAsString();
            }
        }
        // Fails the test, giving the task name, when the server lists no such task.
        throw new AssertionError(name);
    }

    /**
     * Posts the fixed list query as the given account and collects data.resObjs from the reply.
     */
    private List<JsonElement> tasks(AppServer.Account creator) throws Exception {
        List<JsonElement> list = new ArrayList<>();
        Steps.post(server, creator, "/helper/task/getTasks", "sType", "3", "stat", "2", "len", "50")
                .getAsJsonObject("data").getAsJsonArray("resObjs").forEach(list::add);
        return list;
    }

    /**
     * Always reads as Alice, whichever account created or received the task.
     */
    private JsonObject task(String id) throws Exception {
        return Steps.post(server, alice, "/helper/task/getTask", "tId", id).getAsJsonObject("data").getAsJsonObject("resObj");
    }

    /**
     * Always opens the list for meeting S-1, so open can only reach tasks that addTask placed in
     * S-1.
     */
    private ListView meetingTasks(Activity from) throws Exception {
        MeetingTaskListActivity.start(from, "S-1");
        ListView lv = (ListView) Steps.next().findViewById(R.id.meeting_task_lv);
        Host.idleUntil(() -> lv.getAdapter() != null, 5000);
        return lv;
    }

    /** The meeting's task list, then a tap on the named task: its detail screen. */
    private Activity open(Activity from, String name) throws Exception {
        ListView lv = meetingTasks(from);
        lv.performItemClick(null, Steps.rowOf(lv, name), 0);
        return Steps.next();
    }

    /** TaskFragment has no screen of its own: a plain FragmentActivity hosts it. */
    private TaskFragment hostTaskFragment() {
        // The bare FragmentActivity is set up first; the transaction is then run at once and the
        // looper idled, so getView is not null when the fragment is returned.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskFragment fragment = new TaskFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        Host.idle();
        return fragment;
    }

    /** Sends 40% "half way" through the detail's progress form and hands the result back to it. */
    private static void sendHalfWay(Activity detail) throws Exception {
        ((Toolbar) detail.findViewById(R.id.task_detail_toolbar)).rightBt.performClick();
        Activity update = Steps.next();
        ((SeekBar) update.findViewById(R.id.porgress_sb)).setProgress(40);
        ((EditText) update.findViewById(R.id.progress_des_et)).setText("half way");
        send(update, R.id.task_update_progress_toolbar);
        // The wait for the form to finish is not asserted; the result is delivered to the detail
        // afterwards either way.
        Host.idleUntil(update::isFinishing, 5000);
        Steps.deliver(detail, update);
    }

    /**
     * Taps the toolbar's right button and idles once, without waiting for the server's reply.
     */
    private static void send(Activity form, int toolbar) {
        ((Toolbar) form.findViewById(toolbar)).rightBt.performClick();
        Host.idle();
    }

    /** Sets the end date through its picker, years away from the shown one. */
    private static void pickEndYear(Activity create, int years) {
        Steps.click(create, R.id.end_ly);
        // The newest alert dialog is taken to be the date picker; its first DatePicker gets the
        // new year, keeping month and day, and the dialog is closed through its negative button.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker p = Steps.views(d.getWindow().getDecorView(), DatePicker.class).get(0);
        p.updateDate(p.getYear() + years, p.getMonth(), p.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
    }

    /** A pull from the start (down) or from the end (up) of a list, released past the threshold. */
    private static void pull(PullToRefreshListView ptr, boolean down) {
        ListView lv = ptr.getRefreshableView();
        // The list is first scrolled to the edge the pull starts from, so the drag counts as a
        // pull and not a scroll.
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        Host.idle();
        // The drag covers 500 pixels: from 100 to 600 when pulling down, from 600 to 100 when
        // pulling up, with events at 0, 10 and 20 ms.
        float from = down ? 100 : 600;
        float to = down ? 600 : 100;
        ptr.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        ptr.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        ptr.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
        Host.idle();
    }

    /**
     * Counts the inner list's adapter items, which is what the page and refresh checks compare.
     */
    private static int count(PullToRefreshListView ptr) {
        return ptr.getRefreshableView().getAdapter().getCount();
    }
}
