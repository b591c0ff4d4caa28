/*
 * Runs one call-tab session against the app server from CallsHost. It dials a typed number, then
 * calls a contact found by typed digits, and then opens the newest history entry's detail and
 * calls again from its recall dialog. After each call it reads the newest meeting on the server
 * through CallsHost.last and checks who called whom. The return button closes each call panel
 * before the next step. stop() shuts the server down after the test.
 */
package com.zallevan.vcall.calls;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.activity.MultiCallPanelActivity;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppServer;
import standin.MeetingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the call tab dials a number or a contact; its history opens the call's detail, which calls again. */
@RunWith(RobolectricTestRunner.class)
public class CallTabTest {
    private AppServer server;

    @After
    public void stop() throws Exception {
        CallsHost.stop(server);
    }

    @Test
    public void dialNumberAndContactThenRecallFromTheHistoryDetail() throws Exception {
        server = CallsHost.start();
        Activity main = CallsHost.login(server);

        // The server records the logged-in user Alice as caller and the typed digits as the called
        // number, and the panel shows the number.
        Activity panel = CallsHost.dial(main, "13912345678");
        MeetingHandler.Meeting first = CallsHost.last(server);
        assertEquals(CallsHost.ALICE, first.caller);
        assertEquals("13912345678", first.called);
        assertTrue(Screens.texts(panel).contains("13912345678"));
        panel.findViewById(R.id.return_button).performClick();
        Host.idle();

        // a contact found by the digits typed
        CallsHost.callFound(main, "13800000002");
        Activity panel2 = Host.next(10000);
        assertEquals(MultiCallPanelActivity.class, panel2.getClass());
        MeetingHandler.Meeting second = CallsHost.last(server);
        // The typed digits match Bob's number. The server therefore gets Bob's id, not the digits,
        // with number type "1".
        assertEquals(CallsHost.BOB, second.called);
        assertEquals("1", second.calledNumTypes);
        panel2.findViewById(R.id.return_button).performClick();
        Host.idle();

        // back on the call tab its history is reloaded, newest first
        Activity detail = CallsHost.latestCallDetail(main, 3);
        detail.findViewById(R.id.btn_recall).performClick();
        Host.idle();
        // each way to call again shows its own icon
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        List<String> icons = new ArrayList<>();
        // Builds each way to call again from its dialog row's left compound drawable, turned back
        // into a resource entry name through the shadow. A row with no icon would read "label
        // null".
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            TextView way = ways.getAdapter().getView(i, null, ways).findViewById(R.id.text);
            Drawable icon = way.getCompoundDrawables()[0];
            icons.add(way.getText() + " " + (icon == null ? null
                    : detail.getResources().getResourceEntryName(shadowOf(icon).getCreatedFromResId())));
        }
        assertEquals(Arrays.asList("Call again ico_contacts_select_multi_call",
                "Voice notice ico_contacts_select_voice_notice", "Text message ico_contacts_select_sms",
                "E-mail ico_contacts_select_mail"), icons);
        // Item 0 is "Call again". It places a new call from Alice to Bob, as in the second call.
        Steps.dialogItem(0);
        Activity again = Host.next(10000);
        assertEquals(MultiCallPanelActivity.class, again.getClass());
        MeetingHandler.Meeting third = CallsHost.last(server);
        assertEquals(CallsHost.BOB, third.called);
        assertEquals(CallsHost.ALICE, third.caller);
    }
}
