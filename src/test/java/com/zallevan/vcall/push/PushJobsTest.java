package com.zallevan.vcall.push;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;

import com.huawei.rcs.login.LoginApi;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.mina.ServiceManager;
import com.zallevan.vcall.modules.setting.activity.MyDetailActivity;
import com.zallevan.vcall.modules.sip.CallEnterActivity;
import com.zallevan.vcall.modules.task.TaskNotifyManager;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AppServer;
import standin.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push jobs: from the app's start (login) against the app-server and push stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private static final String ALICE = "alice@ent1";
    private AppServer server;
    private PushServer push;
    private AppServer.Account bob;
    private Application app;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        push = (PushServer) server.store.get("push.server");
        server.addAccount(ALICE, "secret", "Alice");
        bob = server.addAccount("bob@ent1", "secret", "Bob");
        // The admin flag on bob lets his posts below act as the admin's requests.
        bob.extra.put("admin", true);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // Stopping the servers after each test keeps state and ports from carrying over into the
        // next one.
        server.stop();
    }

    /** Logs in through the login screen and waits until the push server has the app's PhoneConn. */
    private Activity loginConnected() throws Exception {
        Activity main = Host.login(ALICE, "secret");
        assertTrue(Host.idleUntil(() -> push.isConnected(ALICE), 15000));
        return main;
    }

    @Test
    public void afterLoginConnectsWithUserAndDomainAndIsAcknowledged() throws Exception {
        // Only log lines from this login should count.
        ShadowLog.clear();
        loginConnected();
        assertTrue(Host.idleUntil(() -> logged("ConnectionHandler", "PhoneConn@" + ALICE), 5000));
        assertTrue(logged("vcall", "PhoneConn{\"userId\":\"alice@ent1\",\"domain\":\"ent1\"}"));
    }

    @Test
    public void controlMessagesReachTheirHandlers() throws Exception {
        loginConnected();
        List<String> cas = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                cas.add(i.getStringExtra("ext.contral.msg"));
            }
        }, new IntentFilter("action.receive.contral.msg"));
        List<String> taskRefreshes = new CopyOnWriteArrayList<>();
        TaskNotifyManager.OnTaskUpdateListener listener = new TaskNotifyManager.OnTaskUpdateListener() {
            @Override
            public void onRefreshList() {
                taskRefreshes.add("list");
            }

            @Override
            public void onRefreshDetail(String taskId) {
                taskRefreshes.add(taskId);
            }
        };
        // TaskNotifyManager is used statically, so the listener is removed in finally to keep it
        // from outliving a failed test.
        TaskNotifyManager.addListener(listener);
        try {
            // AD: the admin adds a user; the app downloads the directory again
            Steps.post(server, bob, "/helper/contacts/saveUser", "userId", "dave", "userName", "Dave");
            assertTrue(Host.idleUntil(() -> ContactDataUpdate.getContactsById("dave@ent1") != null, 10000));
            // TASK
            Steps.post(server, bob, "/helper/task/addTask", "tN", "T", "tCt", "c", "tRcps", ALICE,
                    "tSt", "1", "tEt", String.valueOf(System.currentTimeMillis() + 3600000));
            assertTrue(Host.idleUntil(() -> taskRefreshes.contains("list"), 10000));
        } finally {
            TaskNotifyManager.removeListener(listener);
        }
        // ST: a meeting calls the user's terminal: it logs in to SIP and joins (the meeting rings it)
        Steps.post(server, bob, "/caashelper/caasAbility/startCall", "callName", "Sync", "callType", "2",
                "caller", "bob@ent1", "callerNumType", "1", "called", ALICE, "numTypes", "3");
        assertTrue(Host.idleUntil(LoginApi::isImsConnected, 10000));
        assertTrue(Host.idleUntil(() -> logged("vcall", app.getString(R.string.enter_meeting_by_terminal_success)), 10000));
        // the terminal rings: the ringing screen is asked for (not opened; the main screen stays in front)
        Intent[] ring = new Intent[1];
        // The lambda must capture an effectively final value, so the intent goes in a one-slot
        // array. getNextStartedActivity removes the intent it returns, so it is stored here to be
        // checked on the next line.
        assertTrue(Host.idleUntil(() -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(CallEnterActivity.class.getName(), ring[0].getComponent().getClassName());
        // CAS: the meeting's call states go on to the call screens
        assertTrue(Host.idleUntil(() -> !cas.isEmpty(), 10000));
        assertTrue(cas.get(0).contains("\"md\":\"CAS\""));

        // IM 1, PC login: an alert while the app is in front, a PcLoginNotify while it is not
        server.push(ALICE, PushServer.controlLine("IM", im(1, "Logged in on a PC")));
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Logged in on a PC".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
        // With only a cached process listed, the app no longer counts as shown, so the next IM 1
        // must become a notification rather than an alert.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        server.push(ALICE, PushServer.controlLine("IM", im(1, "Logged in on a PC again")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.idleUntil(() -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "Logged in on a PC again".equals(shadowOf(n).getContentText())), 5000));
        // The foreground state is restored so that the IM 3 alert below is raised while the app
        // counts as shown.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        // IM 3, kicked off when the account connects from another device: logged off and back
        // to the login screen with the server's message
        String[] address = server.services.get("RESTFUL_MINA_SERVER_ADDR").split(":");
        // This socket sends the same PhoneConn line the app sends, ending in CRLF, so the push
        // server sees a second connection for ALICE. The checks run inside the try block, and the
        // socket is closed only after them.
        try (Socket other = new Socket(address[0], Integer.parseInt(address[1]))) {
            other.getOutputStream().write(("PhoneConn{\"userId\":\"" + ALICE + "\"}\r\n").getBytes(StandardCharsets.UTF_8));
            assertEquals(LoginActivity.class, Steps.next().getClass());
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("another device"));
            // A null token shows that the app logged off and did not merely change screens.
            assertEquals(null, Parmater.getToken());
        }
        assertTrue(Host.idleUntil(() -> !push.isConnected(ALICE), 10000));
    }

    @Test
    public void passwordChangedElsewhereLogsOffToLoginWithTheServersMessage() throws Exception {
        loginConnected();
        // IM 2: the same user's password changed from another device, through the server
        Steps.post(server, server.accounts.get(ALICE), "/helper/client/updatePwd",
                "oldPassword", "secret", "newPassword", "changed");
        assertEquals(LoginActivity.class, Steps.next().getClass());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("password has been changed"));
        assertEquals(null, Parmater.getToken());
        assertTrue(Host.idleUntil(() -> !push.isConnected(ALICE), 10000));
    }

    @Test
    public void reconnectsAfterADropOrWhenTheNetworkComesBackAndStopsOnLogOff() throws Exception {
        Activity main = loginConnected();
        // dropped: the manager's check (10 s after the start, then every minute) connects again
        drop();
        // 80 s covers the worst case: a drop just after a check waits a full minute for the next
        // one, plus some slack.
        assertTrue(Host.idleUntil(() -> push.isConnected(ALICE), 80000));
        // dropped again: the network coming back connects at once, a minute before the next check
        drop();
        // This is sent right after the drop, so the reconnect within 10 s must come from the
        // broadcast and not from the minute check.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.idleUntil(() -> push.isConnected(ALICE), 10000));

        Activity detail = Host.start(new Intent(main, MyDetailActivity.class));
        Steps.click(detail, R.id.logout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Idling runs the logout work that the confirm click queued before the disconnect is
        // awaited.
        Host.idle();
        assertTrue(Host.idleUntil(() -> !push.isConnected(ALICE), 10000));
        // the connection stays down while logged off, whatever the network does
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition never holds, so this simply runs the loopers for 1 s. Its false result is
        // ignored on purpose.
        Host.idleUntil(() -> false, 1000);
        assertFalse(push.isConnected(ALICE));
    }

    @Test
    public void bootAndTimeTickStartTheService() throws Exception {
        loginConnected();
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_TICK}) {
            // the system ends the service (as when the process dies); the receiver brings it back
            new ServiceManager(app).stopService();
            // The wait confirms the connection is down first, so the reconnect afterwards can only
            // come from the broadcast.
            assertTrue(Host.idleUntil(() -> !push.isConnected(ALICE), 10000));
            app.sendBroadcast(new Intent(action));
            assertTrue(action, Host.idleUntil(() -> push.isConnected(ALICE), 10000));
        }
    }

    /** The push server drops the connection; waits until the app has seen it closed. */
    private void drop() throws InterruptedException {
        // Old log lines are cleared so that an "is closed" line from an earlier drop cannot
        // satisfy the wait. The second drop in the reconnect test relies on this.
        ShadowLog.clear();
        push.drop(ALICE);
        assertTrue(Host.idleUntil(() -> !push.isConnected(ALICE) && logged("vcall", "is closed"), 5000));
    }

    private static Map<String, Object> im(int type, String content) {
        // Insertion order puts type before content whenever the map is iterated.
        Map<String, Object> ob = new LinkedHashMap<>();
        ob.put("type", type);
        ob.put("content", content);
        return ob;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // This is a substring match, so text may be any part of a log message.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app counts as shown (the system's view of its process). */
    private void importance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // The ActivityManager shadow's process list is replaced with just this entry.
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }
}
