/*
 * Runs one Robolectric test that sends two voice notices to the BOB and CAROL contacts and then
 * resends a missed one from the notice detail screen. The first notice is typed text, and the
 * second is a voice recorded by pressing and releasing the record button, which
 * RecordingMediaRecorder turns into an AMR file. After each send, the test reads the newest
 * meeting off the in-process server and checks its fields. The helper send taps the toolbar's send
 * button and proves that a new meeting reached the server, so each step depends on the one before
 * it.
 */
package com.zallevan.vcall.calls;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.activity.NewNoticeActivity;
import com.zallevan.vcall.modules.caas.activity.NoticeDetailActivity;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.view.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppServer;
import standin.MeetingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: voice notices read out from text or recorded; the notice's detail resends to who missed it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingMediaRecorder.class)
public class NoticeTest {
    /**
     * Set by the test method itself rather than in a setup method, so CallsHost.stop in the
     * cleanup method must cope with whatever state the test reached.
     */
    private AppServer server;

    @After
    public void stop() throws Exception {
        CallsHost.stop(server);
    }

    @Test
    public void sendTextAndRecordedNoticesThenResendToWhoMissedIt() throws Exception {
        server = CallsHost.start();
        // Carol has only a desk phone: the notice, sent to mobiles, does not reach her
        server.accounts.get(CallsHost.CAROL).extra.put("contact.homePhone", "01087654321");
        // Logging in loads the contacts cache, which is why the receivers can be looked up by user
        // id on the next line.
        Activity main = CallsHost.login(server);
        // The same two-receiver list is reused for both notices, so the outcomes for CAROL differ
        // only by the notice's type.
        List<MyContacts> receivers = new ArrayList<>(Arrays.asList(
                ContactsCache.getInstance().getContactsByUserId(CallsHost.BOB),
                ContactsCache.getInstance().getContactsByUserId(CallsHost.CAROL)));

        // read out from text
        NewNoticeActivity.start(main, receivers);
        Activity text = Host.next(10000);
        // Clicks the first switch option before the text is filled in; the content asserted below
        // is taken from this text field.
        text.findViewById(R.id.view_switch_group_1).performClick();
        ((EditText) text.findViewById(R.id.content_value_et)).setText("Fire drill at three");
        send(text);
        // CallsHost.last gives the newest meeting, which send has just proven is new.
        MeetingHandler.Meeting tts = CallsHost.last(server);
        assertEquals("Fire drill at three", tts.content);
        assertEquals("ANSWERED", CallsHost.member(tts, CallsHost.BOB).callState);
        // Fails only for CAROL, because the account's extra data gives a home phone instead of a
        // mobile.
        assertEquals("FAILED", CallsHost.member(tts, CallsHost.CAROL).callState);

        // a recorded voice
        NewNoticeActivity.start(main, receivers);
        Activity voice = Host.next(10000);
        View record = voice.findViewById(R.id.option_iv);
        // A real press and release, with the clock run 1.5 s in between, drives the hold-to-record
        // button; the condition never holds, so idleUntil only lets time pass.
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.idleUntil(() -> false, 1500);
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 0, 0, 0));
        // The delete icon appearing is taken as proof that the recording stopped and the AMR file
        // exists.
        assertTrue(Host.idleUntil(() -> voice.findViewById(R.id.delete_iv).getVisibility() == View.VISIBLE, 5000));
        send(voice);
        MeetingHandler.Meeting recorded = CallsHost.last(server);
        // A recorded notice carries no text, only the uploaded voice file's URL.
        assertNull(recorded.content);
        assertTrue(recorded.voiceUrl.endsWith(".amr"));

        // the text notice's detail: Carol missed it, the creator resends it to her
        NoticeDetailActivity.start(main, CallsHost.record(tts));
        Activity detail = Host.next(10000);
        assertEquals(NoticeDetailActivity.class, detail.getClass());
        Toolbar bar = (Toolbar) detail.findViewById(R.id.notice_detail_toobar);
        // The toolbar's right button is expected to be visible because a receiver of this notice
        // missed it.
        assertEquals(View.VISIBLE, bar.rightBt.getVisibility());
        bar.rightBt.performClick();
        Host.idle();
        // Confirms the dialog that the right button opens; only then does the new notice screen
        // start.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Activity resend = Host.next(10000);
        assertEquals(NewNoticeActivity.class, resend.getClass());
        send(resend);
        MeetingHandler.Meeting again = CallsHost.last(server);
        // The resent meeting goes to CAROL alone and keeps the original text.
        assertEquals(CallsHost.CAROL, again.called);
        assertEquals("Fire drill at three", again.content);
    }

    /** Taps send and waits for the notice to reach the server and the screen to close. */
    private void send(Activity notice) throws InterruptedException {
        // Keeps the previous newest meeting so the identity check can prove the send created a new
        // one rather than finding an old one.
        MeetingHandler.Meeting before = CallsHost.last(server);
        ((Toolbar) notice.findViewById(R.id.new_notice_toolbar)).rightBt.performClick();
        // Uses the latest toast as the failure message, so an error the app shows appears in the
        // test report.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), Host.idleUntil(() -> notice.isFinishing(), 10000));
        assertNotNull(CallsHost.last(server));
        assertTrue(before != CallsHost.last(server));
    }
}
