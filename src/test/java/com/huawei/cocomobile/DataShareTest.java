package com.huawei.cocomobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.draritec.conference.jni.DataConferenceStandIn;
import com.huawei.cocomobile.utils.HardwareUtils;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.sip.AttendPanelActivity;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AppServer;
import standin.MeetingHandler;
import standin.PushServer;
import standin.conference.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: Alice answers a meeting; its audio panel binds MeetingService, joins the conference and
 * its data conference, shows the desktop another member shares, and leaves both when she hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class DataShareTest {
    private AppServer appServer;
    private ConferenceServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: enough free memory for a voice conference, four 1.5 GHz cores for the desktop share
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MB is 536,870,912 bytes.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ReflectionHelpers.setStaticField(HardwareUtils.class, "coreCounts", 4);
        // In kHz, as the existing comment reads it: 1,500,000 kHz is 1.5 GHz.
        ReflectionHelpers.setStaticField(HardwareUtils.class, "maxFreq", 1500000);
        appServer = Host.startServers();
        appServer.addAccount("alice@ent1", "secret", "Alice");
        appServer.addAccount("bob@ent1", "secret", "Bob");
        server = ConferenceServer.start();
    }

    @After
    public void tearDown() {
        // Stops the servers in the reverse of the order setUp started them.
        server.stop();
        appServer.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the frame's pixels are really copied and turned
    public void panelJoinsDataConferenceShowsSharedDesktopAndLeaves() throws Exception {
        Host.login("alice@ent1", "secret");
        PushServer push = (PushServer) appServer.store.get("push.server");
        // The meeting is only created once Alice is connected to the push server.
        assertTrue(Host.idleUntil(() -> push.isConnected("alice@ent1"), 20000));

        // Bob's voice meeting "Weekly" with Alice's SIP terminal, scheduled for now (the app's
        // meeting list may read it meanwhile: it is a scheduled meeting only once it is complete)
        AppServer.Account bob = appServer.accounts.get("bob@ent1");
        MeetingHandler.Meeting m = MeetingHandler.create(appServer, bob, 2);
        // Every field is set while holding m's lock, so a reader that takes the same lock sees the
        // meeting either before or after all of them.
        synchronized (m) {
            m.caller = bob.userId;
            m.callerNumType = "1";
            m.callerName = "Bob";
            m.callName = "Weekly";
            m.accessPassword = "222222";
            m.chairPassword = "111111";
            MeetingHandler.Member host = MeetingHandler.member(appServer, m, bob.userId, "1");
            host.chair = true;
            m.callerStatus.add(host);
            m.callerStatus.add(MeetingHandler.member(appServer, m, "alice@ent1", "3"));
            m.conferenceType = "2";
        }
        // the meeting starts, with its conference on the conference server: Alice's terminal
        // rings, she answers and the panel opens
        MeetingHandler.find(appServer, m.sessionId);
        ConferenceServer.Conference conf = server.getConference(m.sessionId);
        Activity ringing = Host.next(30000);
        ringing.findViewById(R.id.incoming_answer_btn).performClick();
        Activity panel = Host.next(30000);
        assertEquals(AttendPanelActivity.class, panel.getClass());

        assertTrue("data conference joined", Host.idleUntil(DataConferenceStandIn::isJoined, 30000));
        // The data conference is joined under the meeting's session id.
        assertEquals(m.sessionId, DataConferenceStandIn.getJoinConfig().getProperty("conferenceID"));

        // another member shares a 64 x 48 desktop: the panel turns to the share page, then shows its frames
        DataConferenceStandIn.startDesktopShare(64, 48);
        ViewPager pager = (ViewPager) panel.findViewById(R.id.view_pager);
        // Page 1 of the pager is the share page; page 0 is the one the panel returns to at 240.
        assertTrue(Host.idleUntil(() -> pager.getCurrentItem() == 1, 10000));
        DataConferenceStandIn.sendDesktopFrame(DataConferenceStandIn.solidFrame(0xFF3366CC));
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the view out.
        final ImageView[] shown = new ImageView[1];
        assertTrue("frame shown", Host.idleUntil(() -> {
            // Looked up again on each poll, since the view may only exist once the frame has
            // arrived.
            shown[0] = (ImageView) panel.findViewById(R.id.data_iv);
            return shown[0] != null && shown[0].getDrawable() instanceof BitmapDrawable;
        }, 20000));
        Bitmap frame = ((BitmapDrawable) shown[0].getDrawable()).getBitmap();
        // turned by 90 degrees, as the panel starts
        assertEquals(48, frame.getWidth());
        assertEquals(64, frame.getHeight());
        // 0xFF3366CC is an opaque ARGB int, compared directly with what getPixel returns.
        assertEquals(0xFF3366CC, frame.getPixel(0, 0)); // in its own colours

        DataConferenceStandIn.stopDesktopShare();
        assertTrue(Host.idleUntil(() -> pager.getCurrentItem() == 0, 10000));
        // a desktop larger than the 1920 x 1080 the panel joined with is refused, and Alice told
        DataConferenceStandIn.startDesktopShare(2560, 1440);
        // Read before polling, so each poll only compares against the toast text.
        String refused = panel.getString(R.string.data_share_scale_is_invalid);
        assertTrue(Host.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Alice hangs up
        panel.findViewById(R.id.stop_tv).performClick();
        assertTrue("data conference left", Host.idleUntil(() -> !DataConferenceStandIn.isJoined(), 30000));
        // Hanging up must also empty the conference server's participant list, not only leave the
        // data conference.
        assertTrue(Host.idleUntil(conf.participants::isEmpty, 10000));
    }
}
