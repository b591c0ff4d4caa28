/*
 * Feeds raw lines into ConnectionHandler.messageReceived under Robolectric and checks their
 * effects through two channels: the broadcast intents the shadowed application records, and the
 * refresh calls that a TaskNotifyManager listener collects in taskEvents. Each test first records
 * how many broadcasts already exist and counts only the ones sent after that. The @Before method
 * must run first, because it registers the listener on a fresh process so that task pushes reach
 * taskEvents. The tests pass a null session to the handler throughout.
 */
package com.zallevan.vcall.push;

import android.app.Application;
import android.content.Intent;

import com.zallevan.vcall.modules.mina.ConnectionHandler;
import com.zallevan.vcall.modules.mina.activity.LogActivity;
import com.zallevan.vcall.modules.mina.command.ContralMsgCommand;
import com.zallevan.vcall.modules.task.TaskNotifyManager;
import com.zallevan.vcall.start.Host;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** How the app reads the lines of the push connection. */
@RunWith(RobolectricTestRunner.class)
public class PushProtocolTest {
    private final ConnectionHandler handler = new ConnectionHandler();
    /**
     * Holds each refresh as "list" or "detail <taskId>" in call order, so a whole run of pushes
     * can be checked with one list comparison.
     */
    private final List<String> taskEvents = new ArrayList<>();
    private final TaskNotifyManager.OnTaskUpdateListener listener = new TaskNotifyManager.OnTaskUpdateListener() {
        @Override
        public void onRefreshList() {
            taskEvents.add("list");
        }

        @Override
        public void onRefreshDetail(String taskId) {
            taskEvents.add("detail " + taskId);
        }
    };
    private Application app;

    @Before
    public void listen() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // The listener is added for each test after Host.freshProcess; without it, task pushes
        // would leave taskEvents empty and the TASK assertions could not tell the kinds apart.
        TaskNotifyManager.addListener(listener);
    }

    /** A control line as the server writes it: {"mt":1,"mc":"<mc as JSON text>"}. */
    private static String control(String mc) {
        // Double quotes in mc are escaped so the inner JSON survives as a string value: for
        // example, mc {"md":"IM"} becomes {"mt":1,"mc":"{\"md\":\"IM\"}"}. Only quotes are
        // escaped, so mc must not contain backslashes.
        return "{\"mt\":1,\"mc\":\"" + mc.replace("\"", "\\\"") + "\"}";
    }

    private List<String> broadcastsSince(int from) {
        List<String> actions = new ArrayList<>();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // subList(from, size) keeps only the intents sent after the count was taken; from must not
        // be larger than the current size.
        for (Intent i : all.subList(from, all.size())) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void acknowledgementAndHeartbeatAreOnlyLogged() throws Exception {
        int before = shadowOf(app).getBroadcastIntents().size();
        // The acknowledgement line sends no broadcast. The heartbeat then sends exactly one log
        // broadcast, and neither line reaches the task listener.
        handler.messageReceived(null, "PhoneConn@alice@ent1");
        assertEquals(Collections.emptyList(), broadcastsSince(before));
        handler.messageReceived(null, "heartbeat");
        assertEquals(Collections.singletonList(LogActivity.ACTION_LOG_RECEIVER), broadcastsSince(before));
        assertEquals(Collections.emptyList(), taskEvents);
    }

    @Test
    public void controlMessagesGoByKind() throws Exception {
        int before = shadowOf(app).getBroadcastIntents().size();
        String cas = "{\"md\":\"CAS\",\"ob\":{\"ss\":\"S1\",\"st\":\"IN\",\"cl\":\"bob@ent1\"}}";
        handler.messageReceived(null, control(cas));
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // A CAS control line sends exactly one broadcast. Its extra carries the unescaped mc text,
        // so the receiver gets the inner JSON and not the wrapper.
        assertEquals(before + 1, all.size());
        assertEquals(ContralMsgCommand.ACTION_RECEIVE_CONTRAL_MSG, all.get(before).getAction());
        assertEquals(cas, all.get(before).getStringExtra(ContralMsgCommand.EXT_CONTRAL_MSG));

        // other message types and unknown IM types do nothing
        handler.messageReceived(null, "{\"mt\":2,\"mc\":\"{}\"}");
        handler.messageReceived(null, control("{\"md\":\"IM\",\"ob\":{\"type\":9,\"content\":\"x\"}}"));
        // The count is still before + 1, so the mt 2 line and IM type 9 added no broadcast.
        assertEquals(before + 1, shadowOf(app).getBroadcastIntents().size());

        // TASK: every kind refreshes the lists; changes of a task also refresh its detail
        for (String ms : Arrays.asList("createTask", "updateTaskState", "sendReceipt", "updateTask", "cancelTask", "noSuchKind")) {
            // Every push here carries taskId 7, and the expected list below fixes the exact order
            // of the eight events the six kinds produce together.
            handler.messageReceived(null, control("{\"md\":\"TASK\",\"ms\":\"" + ms + "\",\"ob\":{\"taskId\":\"7\"}}"));
        }
        assertEquals(Arrays.asList("list", "list", "detail 7", "list", "detail 7", "list", "detail 7", "list"), taskEvents);
        // a task message with no body still refreshes the list
        handler.messageReceived(null, control("{\"md\":\"TASK\",\"ms\":\"createTask\"}"));
        // A createTask with no ob adds a ninth event, a lone "list", so a missing body does not
        // stop the list refresh.
        assertEquals(9, taskEvents.size());
        assertEquals("list", taskEvents.get(8));
    }

    @Test
    public void aLineThatIsNotJsonIsRefused() throws Exception {
        // A line that is not JSON makes messageReceived throw JSONException to its caller; fail()
        // marks the test failed if the call returns normally.
        try {
            handler.messageReceived(null, "hello");
            fail();
        } catch (JSONException expected) {
            // Mina hands it to exceptionCaught, which only logs it
        }
    }
}
