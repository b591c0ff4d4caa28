/*
 * Runs one Robolectric test of the guide and the one-time tips. A first launch opens the login
 * screen and then the five-page guide. A registration result is passed by hand from the
 * registration screen to the guide and from the guide to the login screen, which then logs the new
 * account in. The call page, the directory and a contact's detail each show their tip only on the
 * first visit; assertTip closes each tip, and assertNoScreen checks that nothing else started.
 * After the token is removed, a launch shows the login screen without the guide.
 */
package com.zallevan.vcall.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.activity.ContactDetialActivity;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.main.activity.helper.ContactsDetailHelperActivity;
import com.zallevan.vcall.modules.main.activity.helper.ContactsHelperActivity;
import com.zallevan.vcall.modules.main.activity.helper.HelperActivity;
import com.zallevan.vcall.modules.main.activity.helper.SimpleCallHelperActivity;
import com.zallevan.vcall.modules.main.activity.regist.RegistActivity;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.view.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the first-run guide, and the one-time tips over the call page, the directory and a contact. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Both accounts exist before launch: the first is logged in through the registration result,
     * and the second is the contact opened from the directory.
     */
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        server.addAccount("alice@ent1", "secret", "Alice");
        server.addAccount("bob@ent1", "secret", "Bob");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void guideOnFirstStartThenEachTipOnce() throws Exception {
        // With no token saved, the launch goes to the login screen, which opens the guide over
        // itself.
        Host.launch();
        Activity login = Host.next(10000);
        assertEquals(LoginActivity.class, login.getClass());
        Activity guide = Host.next(10000);
        assertEquals(HelperActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.helper_fragment_iv);
        // Checks that the first page shows the first guide image.
        assertEquals(R.drawable.guide_0, shadowOf(first.getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(2);
        Host.idle();
        assertEquals(guide.getString(R.string.guide_title_text_2),
                ((TextView) guide.findViewById(R.id.title_tv)).getText().toString());

        // a registration finished from the guide closes it, and the login screen logs the new account in
        guide.findViewById(R.id.regist_button).performClick();
        Activity regist = Host.next(10000);
        assertEquals(RegistActivity.class, regist.getClass());
        // A made-up result from the registration screen with the auto-login action and the
        // credentials to use.
        regist.setResult(Activity.RESULT_OK, new Intent("action_auto_login")
                .putExtra("registed_userid", "alice@ent1").putExtra("registed_passwd", "secret"));
        regist.finish();
        // Passes results in stack order: the registration result to the guide, then the guide's
        // result to the login screen, which fills in the user id and logs in.
        Steps.deliver(guide, regist);
        Steps.deliver(login, guide);
        assertEquals("alice@ent1", ((EditText) login.findViewById(R.id.user_id)).getText().toString());
        MainActivity main = (MainActivity) Host.next(15000);

        // the tip over the call page comes the first time only
        main.findViewById(R.id.main_recent).performClick();
        main.findViewById(R.id.main_call).performClick();
        assertTip(SimpleCallHelperActivity.class);
        main.findViewById(R.id.main_recent).performClick();
        // The second visit to the call page must start nothing, not even the tip.
        main.findViewById(R.id.main_call).performClick();
        assertNoScreen();

        // so do the tips over the enterprise directory and over a contact's details
        main.findViewById(R.id.main_contact).performClick();
        Host.idle();
        // Two rounds through the directory and a contact; the tips are expected only in round 0,
        // and assertNoScreen confirms that round 1 starts none.
        for (int time = 0; time < 2; time++) {
            Ui.clickText(main.findViewById(R.id.base_contacts_lv), "Enterprise directory");
            if (time == 0) {
                assertTip(ContactsHelperActivity.class);
            }
            ListView directory = ((PullToRefreshListView) main.findViewById(R.id.contacts_fragments_container)
                    .findViewById(R.id.dept_contact_lv)).getRefreshableView();
            // The directory loads asynchronously, and a count above 1 shows its data rows have
            // arrived.
            assertTrue(Host.idleUntil(() -> directory.getAdapter() != null && directory.getAdapter().getCount() > 1, 10000));
            Steps.row(directory, Steps.rowOf(directory, "Bob")).findViewById(R.id.contact_list_personal_name_tv).performClick();
            assertEquals(ContactDetialActivity.class, Host.next(5000).getClass());
            if (time == 0) {
                assertTip(ContactsDetailHelperActivity.class);
            }
            assertNoScreen();
            // Back from the main screen's key handler is sent between rounds so the next round
            // opens the directory afresh.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Host.idle();
        }

        // after a log off the next start asks for the login, without the guide
        Parmater.removeToken();
        Host.launch();
        assertEquals(LoginActivity.class, Host.next(10000).getClass());
        assertNoScreen();
    }

    /**
     * Expects the next screen to be the given tip, and checks that tapping its image closes it.
     */
    private static void assertTip(Class<? extends Activity> type) throws Exception {
        Activity tip = Host.next(5000);
        assertEquals(type, tip.getClass());
        tip.findViewById(R.id.helper_iv).performClick();
        assertTrue(tip.isFinishing());
    }

    /**
     * Runs pending work first, so that a screen started late is still caught.
     */
    private static void assertNoScreen() {
        Host.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
