package com.zallevan.vcall.calls;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.activity.CallDetailActivity;
import com.zallevan.vcall.modules.caas.activity.MultiCallPanelActivity;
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

        CallsHost.type(main, "13912345678");
        main.findViewById(R.id.start_call).performClick();
        Activity panel = Host.next(10000);
        assertEquals(MultiCallPanelActivity.class, panel.getClass());
        MeetingHandler.Meeting first = CallsHost.last(server);
        assertEquals(CallsHost.ALICE, first.caller);
        assertEquals("13912345678", first.called);
        assertTrue(Screens.texts(panel).contains("13912345678"));
        panel.findViewById(R.id.return_button).performClick();
        Host.idle();

        // a contact found by the digits typed
        CallsHost.type(main, "13800000002");
        ListView search = (ListView) main.findViewById(R.id.search_lv);
        search.performItemClick(search.getAdapter().getView(0, null, search), 0, 0);
        Activity panel2 = Host.next(10000);
        assertEquals(MultiCallPanelActivity.class, panel2.getClass());
        MeetingHandler.Meeting second = CallsHost.last(server);
        assertEquals(CallsHost.BOB, second.called);
        assertEquals("1", second.calledNumTypes);
        panel2.findViewById(R.id.return_button).performClick();
        Host.idle();

        // back on the call tab its history is reloaded, newest first
        ListView history = CallsHost.callHistory(main);
        assertTrue(Host.idleUntil(() -> history.getAdapter().getCount() >= 3, 10000));
        View row = history.getAdapter().getView(history.getHeaderViewsCount(), null, history);
        row.findViewById(R.id.info_iv).performClick();
        Activity detail = Host.next(10000);
        assertEquals(CallDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.btn_recall).performClick();
        Host.idle();
        Steps.dialogItem(0);
        Activity again = Host.next(10000);
        assertEquals(MultiCallPanelActivity.class, again.getClass());
        MeetingHandler.Meeting third = CallsHost.last(server);
        assertEquals(CallsHost.BOB, third.called);
        assertEquals(CallsHost.ALICE, third.caller);
    }
}
