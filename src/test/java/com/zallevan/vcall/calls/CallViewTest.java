/*
 * Drives one outgoing call: Alice logs in, dials a number, then leaves the multi-call panel for a
 * call detail screen. The test then checks that a floating call window and a single notification
 * appear, that tapping the window reopens the panel, and that both go away once the call is
 * stopped from the server side. The window is found among the views held by the shadowed
 * WindowManager, matched by its title text, so the test needs no handle from CallViewManager.
 */
package com.zallevan.vcall.calls;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.CallViewManager;
import com.zallevan.vcall.modules.caas.activity.MultiCallPanelActivity;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import standin.AppServer;
import standin.MeetingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: away from the call panel a floating window and a notification lead back to the call, until it ends. */
@RunWith(RobolectricTestRunner.class)
public class CallViewTest {
    /**
     * Assigned only once the servers are up, so stop() may see null if start failed;
     * CallsHost.stop skips a null server.
     */
    private AppServer server;

    @After
    public void stop() throws Exception {
        CallsHost.stop(server);
    }

    @Test
    public void theFloatingWindowAndNotificationFollowTheCall() throws Exception {
        server = CallsHost.start();
        Activity main = CallsHost.login(server);
        Activity panel = CallsHost.dial(main, "13912345678");
        // Taken right after dialing, so m is the meeting this call created: last returns the
        // record with the highest numeric callrecordId.
        MeetingHandler.Meeting m = CallsHost.last(server);
        View window = floatingWindow(main);
        // While the panel is in front, the window already exists among the window views but is
        // hidden.
        assertEquals(View.GONE, window.getVisibility());

        // leave the panel for another screen: the call stays at hand
        panel.findViewById(R.id.return_button).performClick();
        // Opening the newest call's detail (at least two history rows) moves Alice off the panel,
        // so the window must be visible by now.
        CallsHost.latestCallDetail(main, 2);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertTrue(CallViewManager.isShowing());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected, and its content intent must name the panel class,
        // so a tap on it leads back to the call.
        assertEquals(1, shown.size());
        assertEquals(MultiCallPanelActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // a tap on the window opens the panel again
        long t = SystemClock.uptimeMillis();
        // A DOWN at (10,10) and an UP 50 ms later at (12,11) make a short touch that barely moves,
        // the tap the window should answer by opening the panel.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 11, 0));
        Activity back = Host.next(10000);
        assertEquals(MultiCallPanelActivity.class, back.getClass());

        // the call ends elsewhere: window and notification go
        CallsHost.post(server, CallsHost.ALICE, "/caashelper/caasAbility/stopCall", "session", m.sessionId);
        // Polled for up to 10 s because the stop reaches the app asynchronously; the hidden window
        // and the empty notification list must hold in the same check.
        assertTrue(Host.idleUntil(() -> window.getVisibility() == View.GONE
                && shadowOf(nm).getAllNotifications().isEmpty(), 10000));
        assertFalse(CallViewManager.isShowing());
    }

    /** The call window the app put over the screens (its title view is call_alert_title's text). */
    private static View floatingWindow(Activity a) {
        // The application context's WindowManager is used because its shadow lists the views added
        // over every screen.
        WindowManager wm = (WindowManager) a.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        String title = a.getString(R.string.call_alert_title);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View t = v.findViewById(R.id.title_tv);
            // contentEquals compares the title string with the view's CharSequence whatever its
            // concrete type, where equals would fail for a non-String text.
            if (t instanceof TextView && title.contentEquals(((TextView) t).getText())) {
                return v;
            }
        }
        // Reached when no added view has a title_tv showing that text.
        throw new AssertionError("no call window");
    }
}
