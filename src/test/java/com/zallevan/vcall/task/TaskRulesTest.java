/*
 * Checks task rules on single screens and helpers without a server: which role a user has in a
 * task, what a status number means, the order of the form's checks, and how overdue tasks are
 * labelled. task() builds tasks from JSON, and the @Before method saves the current user id, so
 * the role checks compare the task's creator, receiver and cc fields with that id. Screens are
 * built with Robolectric.buildActivity and read through their views and toasts.
 */
package com.zallevan.vcall.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.task.TaskStatus;
import com.zallevan.vcall.modules.task.activity.CreateTaskActivity;
import com.zallevan.vcall.modules.task.activity.ReceiveTaskDetailActivity;
import com.zallevan.vcall.modules.task.activity.SentTaskDetailActivity;
import com.zallevan.vcall.modules.task.activity.TaskDetailActivity;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.fragment.TaskFragment;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.view.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the task screens rest on: roles, states, the form's checks, the delay count. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {
    private static final long HOUR = 3600000L;

    @Before
    public void me() throws Exception {
        Host.freshProcess();
        // The role checks compare task fields with this saved user id.
        Parmater.saveCurrUserId("alice@ent1");
        Parmater.saveToken("t");
    }

    private static Task task(String creator, String receivers, String ccs, int stat, int needResp, String respJson) {
        // The end time is one hour ahead, so the task is not overdue. Receivers and ccs are ids
        // joined by semicolons, and respJson is the respInfos array as text.
        return JSONUtils.fromJson("{\"tId\":\"1\",\"tN\":\"T\",\"tC\":\"" + creator + "\",\"tRcps\":\"" + receivers
                + "\",\"tCcs\":\"" + ccs + "\",\"tStat\":" + stat + ",\"tIsRcp\":" + needResp
                + ",\"tSt\":1,\"tEt\":" + (System.currentTimeMillis() + HOUR) + ",\"respInfos\":" + respJson + "}", Task.class);
    }

    @Test
    public void rolesPickTheDetailScreen() {
        // The current user is the creator of mine, appears only in the cc list of copied, and is a
        // receiver of received.
        Task mine = task("alice@ent1", "bob@ent1", "", 1, 0, "[]");
        Task copied = task("bob@ent1", "carol@ent1", "dave@ent1;alice@ent1", 1, 0, "[]");
        Task received = task("bob@ent1", "carol@ent1;alice@ent1", "dave@ent1", 1, 0, "[]");
        assertTrue(TaskDetailActivity.isCreator(mine));
        assertTrue(TaskDetailActivity.isCc(copied));
        assertFalse(TaskDetailActivity.isReceiver(copied));
        assertTrue(TaskDetailActivity.isReceiver(received));
        assertFalse(TaskDetailActivity.isCreator(received) || TaskDetailActivity.isCc(received));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Class<?>[] expected = {SentTaskDetailActivity.class, SentTaskDetailActivity.class, ReceiveTaskDetailActivity.class};
        Task[] tasks = {mine, copied, received};
        for (int i = 0; i < tasks.length; i++) {
            // start picks the screen by role: creator and cc open SentTaskDetailActivity, and
            // receiver opens ReceiveTaskDetailActivity. getNextStartedActivity consumes each
            // intent, so every round reads its own.
            TaskDetailActivity.start(from, tasks[i], 1);
            assertEquals(expected[i].getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void statesDecideWhatAReceiverMayDo() {
        // Numbers outside the named states still map to a state: -1 gives FINISH and 7 gives
        // NOT_START.
        assertEquals(TaskStatus.FINISH, TaskStatus.getByNumber(-1));
        assertEquals(TaskStatus.NOT_START, TaskStatus.getByNumber(7));
        assertTrue(TaskStatus.CANCEL.isFinish() && TaskStatus.FINISH.isFinish() && !TaskStatus.DELAY.isFinish());
        assertTrue(TaskStatus.DELAY.isStart() && !TaskStatus.NOT_START.isStart());

        String accepted = "[{\"userId\":\"alice@ent1\",\"stat\":0}]";
        String rejected = "[{\"userId\":\"alice@ent1\",\"stat\":1}]";
        // state, receipt wanted, replies -> reply form shown, update button shown
        assertReceiverScreen(task("bob@ent1", "alice@ent1", "", 0, 1, "[]"), false, false);
        assertReceiverScreen(task("bob@ent1", "alice@ent1", "", 1, 1, "[]"), true, false);
        assertReceiverScreen(task("bob@ent1", "alice@ent1", "", 3, 1, accepted), false, true);
        assertReceiverScreen(task("bob@ent1", "alice@ent1", "", 1, 1, rejected), false, false);
        assertReceiverScreen(task("bob@ent1", "alice@ent1", "", 1, 0, "[]"), false, true);
        assertReceiverScreen(task("bob@ent1", "alice@ent1", "", 2, 1, "[]"), false, false);
    }

    private static void assertReceiverScreen(Task task, boolean replyForm, boolean update) {
        // "ext.task.detial" is the extra key the screen reads its task from.
        Intent intent = new Intent().putExtra("ext.task.detial", task);
        ActivityController<ReceiveTaskDetailActivity> screen = Robolectric.buildActivity(ReceiveTaskDetailActivity.class, intent).setup();
        Activity a = screen.get();
        // This text is the assertion message, so a failure names the state and receipt flag of the
        // case.
        String state = "state " + task.gettStat() + ", receipt " + task.gettIsRcp();
        assertEquals(state, replyForm, a.findViewById(R.id.resp_ly).getVisibility() == View.VISIBLE);
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.task_detail_toolbar);
        assertEquals(state, update, toolbar.rightBt.getVisibility() == View.VISIBLE);
        // leaving it stops its listening to task pushes
        screen.pause().stop().destroy();
    }

    @Test
    public void theFormIsCheckedInOrderBeforeSending() {
        Activity form = Robolectric.buildActivity(CreateTaskActivity.class).setup().get();
        int[] fields = {R.id.name_et, R.id.content_et};
        int[] errors = {R.string.task_name_null_error, R.string.task_content_null_error, R.string.task_receiver_null_error};
        // Each round fills in the field whose error the round before checked, so round i expects
        // error i: name first, then content, then receivers.
        for (int i = 0; i < errors.length; i++) {
            if (i > 0) {
                ((EditText) form.findViewById(fields[i - 1])).setText("x");
            }
            ((Toolbar) form.findViewById(R.id.new_task_toolbar)).rightBt.performClick();
            // Idling the main looper lets the click's work run before the latest toast is read.
            ShadowLooper.idleMainLooper();
            assertEquals(form.getString(errors[i]), ShadowToast.getTextOfLatestToast());
        }
        // With the receivers still missing, the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void delayIsCountedInWholeDaysRoundedUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        String delayed = host.getString(R.string.task_status_delay);
        String day = host.getString(R.string.day2);
        // An end one hour past counts as 1 day, and 25 hours past counts as 2, so part of a day
        // rounds up. State 1 shows the doing text even when the end has passed.
        assertEquals(delayed + 1 + day, statusShown(host, now - HOUR, 3));
        assertEquals(delayed + 2 + day, statusShown(host, now - 25 * HOUR, 3));
        assertEquals(host.getString(R.string.task_status_doing), statusShown(host, now - 25 * HOUR, 1));
    }

    private static String statusShown(Activity host, long end, int stat) {
        Task t = JSONUtils.fromJson("{\"tN\":\"T\",\"tC\":\"bob@ent1\",\"tStat\":" + stat + ",\"tEt\":" + end + "}", Task.class);
        // The row is built with TaskListAdapter.getView and a bare FrameLayout parent, with no
        // list or fragment around it.
        TaskFragment.TaskListAdapter adapter = new TaskFragment.TaskListAdapter(host, java.util.Collections.singletonList(t));
        View row = adapter.getView(0, null, new android.widget.FrameLayout(host));
        return ((TextView) row.findViewById(R.id.status_tv)).getText().toString();
    }
}
