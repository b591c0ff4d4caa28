/*
 * Robolectric tests that drive the logged-in main screen the way a user would, through taps, key
 * events and list rows. Before each test, Ui.servers starts a fresh AppServer with Alice, Bob and
 * Carol of ent1, and after each test it is stopped. Each test logs Alice in through Ui.login and
 * works on the settled MainActivity it returns. After a tap, Host.idle lets posted work run before
 * the assertions. The tests then check the pager index, toolbar title, view visibility, intents
 * read through Steps.nextStarted, toasts, and the meeting records the server kept.
 */
package com.zallevan.vcall.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.activity.MultiCallPanelActivity;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.meeting.activity.NewSimpleVoiceMeetingActivity;
import com.zallevan.vcall.modules.meeting.activity.NewVoiceMeetingActivity;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.start.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.AppServer;
import standin.MeetingHandler;

import static com.zallevan.vcall.Steps.text;
import static com.zallevan.vcall.view.Ui.clickRow;
import static com.zallevan.vcall.view.Ui.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: pages, dial pad, calls, selected contacts, back, relogin. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One shared ACTION_DOWN back event; tests pass it straight to onKeyDown, so the activity's
     * own back handling runs and its return value can be checked.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    private AppServer server;

    @Before
    public void start() throws Exception {
        // A new server for every test keeps accounts and meeting records from one test out of the
        // next.
        server = Ui.servers();
    }

    @After
    public void stop() {
        // Stopping here lets the next test's Ui.servers start its own server.
        server.stop();
    }

    @Test
    public void opensOnCallPageAndTabsSwitchPagesAndDialPad() throws Exception {
        MainActivity main = Ui.login();
        assertEquals(0, main.getCurrentPager());
        assertTrue(checked(main, R.id.main_call));
        assertEquals("Call", text(main, R.id.toolbar_title_tv));
        // tabs, titles and pages are parallel arrays. For example, i = 0 taps main_recent and
        // expects page 1 titled "Meetings". Ending on main_call brings the pager back to page 0
        // for the dial-pad checks below.
        int[] tabs = {R.id.main_recent, R.id.main_contact, R.id.main_me, R.id.main_call};
        String[] titles = {"Meetings", "Contacts", "Me", "Call"};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Host.idle runs the page switch before the index and title are read.
            Host.idle();
            assertEquals(pages[i], main.getCurrentPager());
            assertTrue(checked(main, tabs[i]));
            assertEquals(titles[i], text(main, R.id.toolbar_title_tv));
            // only the meetings page has the new-meeting button
            assertEquals(pages[i] == 1 ? View.VISIBLE : View.GONE,
                    main.findViewById(R.id.toolbar_right_ly).getVisibility());
            // The new-meeting button can only be tapped on page 1, where it is visible.
            if (pages[i] == 1) {
                main.findViewById(R.id.toolbar_right_iv).performClick();
                assertEquals(NewSimpleVoiceMeetingActivity.class.getName(),
                        Steps.nextStarted(0).getComponent().getClassName());
            }
        }
        // on the call page the call tab toggles the dial pad
        View keyBoard = main.findViewById(R.id.key_board);
        // After the loop the call page is showing, with its dial pad open.
        assertEquals(View.VISIBLE, keyBoard.getVisibility());
        // Tapping the already-checked call tab hides the pad, and the tab's label switches to the
        // "show" string; a second tap restores both.
        main.findViewById(R.id.main_call).performClick();
        assertEquals(View.GONE, keyBoard.getVisibility());
        assertEquals(main.getString(R.string.main_tb_call_show), text(main, R.id.main_call));
        main.findViewById(R.id.main_call).performClick();
        assertEquals(View.VISIBLE, keyBoard.getVisibility());
        assertEquals(main.getString(R.string.main_tb_call_hidden), text(main, R.id.main_call));
    }

    @Test
    public void typedNumberCalls() throws Exception {
        MainActivity main = Ui.login();
        View pad = main.findViewById(R.id.number_key_board);
        // KEYS covers only digits 1 to 9, so '0' goes to key11 separately. For example, '3' maps
        // to KEYS['3' - '1'] = KEYS[2] = key3.
        for (char c : "1390000000256".toCharArray()) {
            pad.findViewById(c == '0' ? R.id.key11 : KEYS[c - '1']).performClick();
        }
        Host.idle();
        // a typed number swaps the tabs for the call bar and shows in the title
        assertEquals("1390000000256", text(main, R.id.toolbar_title_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.call_ly).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_group).getVisibility());
        // Each delete drops the last digit: "1390000000256" loses "6" and then "5", leaving
        // "13900000002".
        main.findViewById(R.id.delete).performClick();
        main.findViewById(R.id.delete).performClick();
        assertEquals("13900000002", text(main, R.id.toolbar_title_tv));

        main.findViewById(R.id.start_call).performClick();
        // Waits up to 15000 ms for the call panel. The latest toast is the failure message, so a
        // refused call shows why.
        Activity panel = Host.next(15000);
        assertEquals(ShadowToast.getTextOfLatestToast(), MultiCallPanelActivity.class, panel.getClass());
        boolean placed = false;
        // Scans every meeting record the server kept; |= makes placed true if any one of them has
        // the shortened number and Alice as caller.
        for (MeetingHandler.Meeting m : MeetingHandler.records(server).values()) {
            placed |= "13900000002".equals(m.calledNumbers) && "alice@ent1".equals(m.caller);
        }
        assertTrue(placed);
        // the call clears the number and brings the tabs back
        assertEquals("Call", text(main, R.id.toolbar_title_tv));
        assertEquals(View.GONE, main.findViewById(R.id.call_ly).getVisibility());

        // a long press on delete clears what was typed
        pad.findViewById(R.id.key1).performClick();
        // key1 was typed first so a number exists and the call bar replaces the tabs; the long
        // press must clear it and bring the tab group back.
        main.findViewById(R.id.delete).performLongClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_group).getVisibility());
    }

    /**
     * Indexed by digit minus one, so KEYS[0] is key1 and KEYS[8] is key9.
     */
    private static final int[] KEYS = {R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5,
            R.id.key6, R.id.key7, R.id.key8, R.id.key9};

    @Test
    public void selectedContactsStartVoiceMeetingSmsOrMail() throws Exception {
        MainActivity main = Ui.login();
        main.findViewById(R.id.main_contact).performClick();
        Host.idle();
        View inner = main.findViewById(R.id.contacts_fragments_container);
        // Each pass selects Bob and Carol again, because confirming clears the selection. choice
        // is the dialog item: 0 for a meeting, 1 for SMS, 2 for mail.
        for (int choice = 0; choice < 3; choice++) {
            clickText(main.findViewById(R.id.main_view_pager), "Enterprise directory");
            clickRow(inner, "Bob");
            clickRow(inner, "Carol");
            // the selection replaces the tabs; confirming offers meeting, SMS and mail
            assertEquals(View.VISIBLE, main.findViewById(R.id.select_ly).getVisibility());
            main.findViewById(R.id.contact_select_tab_select_bt).performClick();
            // Picks the offered action by its position in the dialog, then reads the intent it
            // started.
            Steps.dialogItem(choice);
            Intent started = Steps.nextStarted(0);
            if (choice == 0) {
                assertEquals(NewVoiceMeetingActivity.class.getName(), started.getComponent().getClassName());
                List<String> shown = Screens.texts(Host.start(started));
                assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("Carol"));
            } else if (choice == 1) {
                // Bob's and Carol's mobiles, built in Ui.servers as "1380000000" plus 2 and 3, are
                // joined with ';' in the order they were picked.
                assertEquals("smsto:13800000002;13800000003", started.getDataString());
            } else {
                assertEquals("mailto:bob@ent1.example;carol@ent1.example", started.getDataString());
            }
            assertEquals(View.GONE, main.findViewById(R.id.select_ly).getVisibility());
            // Back closes the directory page, so the next pass can find "Enterprise directory"
            // again.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
            Host.idle();
        }
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = Ui.login();
        // The first press is consumed: it returns true, only shows the warning toast, and leaves
        // the activity running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.re_click_back_to_finish), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesInnerPagesFirstAndTheSecondPressCountsFor3s() throws Exception {
        MainActivity main = Ui.login();
        main.findViewById(R.id.main_contact).performClick();
        Host.idle();
        clickText(main.findViewById(R.id.main_view_pager), "Enterprise directory");
        // Opening the inner directory page hides the tab group.
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_group).getVisibility());
        // a press that closes an inner contacts page does not count
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        Host.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_group).getVisibility());
        // No toast at all proves the press was used only to close the inner page.
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // Now on the top level, this press counts as a first back press and shows exactly one
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
        // 3 s later the first press is forgotten: the next one only warns again
        Field armed = MainActivity.class.getDeclaredField("hasFirstBackDown");
        armed.setAccessible(true);
        assertTrue(Host.idleUntil(() -> !getBoolean(armed, main), 10000));
        // Once the flag is cleared, this press is again a first press. It only warns again, so
        // there are two toasts and the activity does not finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Turns the checked IllegalAccessException into a test failure, so the polling lambda above
     * needs no try block.
     */
    private static boolean getBoolean(Field f, Object o) {
        try {
            return f.getBoolean(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void reloginAndExitFromOtherScreensReachLogin() throws Exception {
        MainActivity main = Ui.login();
        main.findViewById(R.id.main_me).performClick();
        Host.idle();
        main.findViewById(R.id.about_ll).performClick();
        // The About screen's intent is kept so each case below starts a fresh screen other than
        // the main one.
        Intent aboutIntent = Steps.nextStarted(0);

        Activity about = Host.start(aboutIntent);
        // reloginAndAlert finishes the calling screen and relaunches MainActivity, which finishes
        // too. LoginActivity then opens and shows an alert with the given message.
        MainActivity.reloginAndAlert(about, "Signed in on another phone");
        assertTrue(about.isFinishing());
        Activity relaunched = Host.next(5000);
        assertEquals(MainActivity.class, relaunched.getClass());
        assertTrue(relaunched.isFinishing());
        Activity login = Host.next(5000);
        assertEquals(LoginActivity.class, login.getClass());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Signed in on another phone", shadowOf(alert).getMessage().toString());

        about = Host.start(aboutIntent);
        // relogin takes the same path without the alert, so the login intent carries
        // ext_if_show_login_alert_msg as false.
        MainActivity.relogin(about);
        assertTrue(about.isFinishing());
        // The relaunched main screen is skipped; its start of LoginActivity is read from the
        // started intents.
        Host.next(5000);
        Intent toLogin = Steps.nextStarted(0);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(toLogin.getBooleanExtra("ext_if_show_login_alert_msg", false));

        // exit: the main screen comes back with the request, sets nothing up and ends the process
        // 2 s later (not waited for here: it would end the test run)
        about = Host.start(aboutIntent);
        MainActivity.exitApp(about);
        assertTrue(about.isFinishing());
        MainActivity exiting = (MainActivity) Host.next(5000);
        // The exiting main screen stays open, starts nothing and leaves the pager without an
        // adapter, which shows that no setup ran.
        assertFalse(exiting.isFinishing());
        assertNull(Steps.nextStarted(0));
        assertNull(((ViewPager) exiting.findViewById(R.id.main_view_pager)).getAdapter());
    }

    /**
     * Casts to CompoundButton, so it works only for checkable views such as the tabs.
     */
    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }
}
