/*
 * Walks one multi-party call that Alice starts by finding Bob's mobile on the call tab. Through
 * the panel's grid cells and their dialogs she hangs Bob up, calls him again, adds a typed number
 * through the contact picker and removes it. She then stops the call and submits a rating. Each
 * step's server effect is read from the Meeting record chosen by CallsHost.last, and its screen
 * effect from the panel's texts or grid count, polled until it shows. The rating is checked in the
 * server state under calls.feedback.
 */
package com.zallevan.vcall.calls;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RatingBar;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.activity.MultiCallPanelActivity;
import com.zallevan.vcall.modules.caas.activity.SmartPhoneFeedbackActivity;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.AppServer;
import standin.MeetingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a multi-party call from the call tab: callee states, hang up one, recall, add, remove, stop, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MultiCallTest {
    private AppServer server;

    @After
    public void stop() throws Exception {
        CallsHost.stop(server);
    }

    @Test
    public void controlTheCalleesThenStopAndRate() throws Exception {
        server = CallsHost.start();
        Activity main = CallsHost.login(server);
        // Bob's full mobile makes him the first search result, so the call goes to him.
        CallsHost.callFound(main, "13800000002");
        Activity panel = Host.next(10000);
        assertEquals(MultiCallPanelActivity.class, panel.getClass());
        MeetingHandler.Meeting m = CallsHost.last(server);
        GridView grid = (GridView) panel.findViewById(R.id.call_panel_gv);
        // Three cells are expected: Bob's at index 1 and the add cell at index 2.
        assertTrue(Host.idleUntil(() -> grid.getAdapter().getCount() == 3, 10000));

        // hang up Bob: his cell follows the pushed state
        grid.performItemClick(null, 1, 0);
        Host.idle();
        // In Bob's cell dialog, the first item hangs him up.
        Steps.dialogItem(0);
        assertTrue(Host.idleUntil(() -> Screens.texts(panel).contains("Hung up"), 10000));
        // Hanging up keeps Bob in callerStatus with state CANCEL.
        assertEquals("CANCEL", CallsHost.member(m, CallsHost.BOB).callState);

        // call him again
        grid.performItemClick(null, 1, 0);
        Host.idle();
        // The second item calls him again.
        Steps.dialogItem(1);
        assertTrue(Host.idleUntil(() -> "IN".equals(CallsHost.member(m, CallsHost.BOB).callState), 10000));
        // The server state and the panel text can change at different times, so each is polled.
        assertTrue(Host.idleUntil(() -> !Screens.texts(panel).contains("Hung up"), 10000));

        // add a number through the picker (the last cell)
        grid.performItemClick(null, 2, 0);
        Host.idle();
        Intent pick = shadowOf(panel).getNextStartedActivityForResult().intent;
        // Drops the same start from the plain started list too, so later checks do not find the
        // picker.
        shadowOf(panel).getNextStartedActivity();
        assertEquals(SelectOneContactsActivity.class.getName(), pick.getComponent().getClassName());
        // Built by hand with only a name and mobile set, as a typed number would be.
        LocalContacts typed = new LocalContacts();
        typed.setName("13912345678");
        typed.setMobileNumber("13912345678");
        Host.result(panel, pick, Activity.RESULT_OK, new Intent().putExtra("selectContact", typed));
        // The added number takes index 2, before the add cell, giving 4 cells; removal therefore
        // taps index 2.
        assertTrue(Host.idleUntil(() -> grid.getAdapter().getCount() == 4, 10000));
        assertEquals("IN", CallsHost.member(m, "13912345678").callState);

        // remove it again
        grid.performItemClick(null, 2, 0);
        Host.idle();
        // The third item removes the member.
        Steps.dialogItem(2);
        assertTrue(Host.idleUntil(() -> grid.getAdapter().getCount() == 3, 10000));
        // Unlike a hang-up, removal drops the number from callerStatus altogether.
        assertNull(CallsHost.member(m, "13912345678"));

        // stop the call: the creator rates it
        panel.findViewById(R.id.stop_call_bt).performClick();
        // Stopping the call as its creator opens the feedback screen.
        Activity feedback = Host.next(10000);
        assertEquals(SmartPhoneFeedbackActivity.class, feedback.getClass());
        assertTrue(m.disconnectTime != 0);
        assertTrue(panel.isFinishing());
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        ((android.widget.EditText) feedback.findViewById(R.id.comment_et)).setText("clear line");
        feedback.findViewById(R.id.submit_feedback_bt).performClick();
        List<Map<String, Object>> rated = server.state("calls.feedback", java.util.ArrayList::new);
        assertTrue(Host.idleUntil(() -> rated.size() == 1, 10000));
        // The rating of 4 must be stored as Integer 4 for assertEquals(Object, Object) to match,
        // and session ties it to this call.
        assertEquals(4, rated.get(0).get("score"));
        assertEquals("clear line", rated.get(0).get("comment"));
        assertEquals(m.sessionId, rated.get(0).get("session"));
    }
}
