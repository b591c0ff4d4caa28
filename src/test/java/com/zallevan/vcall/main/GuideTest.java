package com.zallevan.vcall.main;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.main.activity.helper.HelperActivity;
import com.zallevan.vcall.modules.main.activity.helper.SimpleCallHelperActivity;
import com.zallevan.vcall.start.Host;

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

/** Job 5: the first-run guide, and the one-time tip over the call page. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        server.addAccount("alice@ent1", "secret", "Alice");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void guideOnFirstStartThenTipOnce() throws Exception {
        Host.launch();
        assertEquals(LoginActivity.class, Host.next(10000).getClass());
        Activity guide = Host.next(10000);
        assertEquals(HelperActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.helper_fragment_iv);
        assertEquals(R.drawable.guide_0, shadowOf(first.getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(2);
        Host.idle();
        assertEquals(guide.getString(R.string.guide_title_text_2),
                ((TextView) guide.findViewById(R.id.title_tv)).getText().toString());
        guide.findViewById(R.id.login_button).performClick();
        assertTrue(guide.isFinishing());

        // the next start shows no guide
        Host.launch();
        Activity login = Host.next(10000);
        assertEquals(LoginActivity.class, login.getClass());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the tip over the call page comes the first time only
        ((EditText) login.findViewById(R.id.user_id)).setText("alice@ent1");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.sign_in_button).performClick();
        Activity main = Host.next(15000);
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.main_recent).performClick();
        main.findViewById(R.id.main_call).performClick();
        Activity tip = Host.next(5000);
        assertEquals(SimpleCallHelperActivity.class, tip.getClass());
        tip.findViewById(R.id.helper_iv).performClick();
        assertTrue(tip.isFinishing());
        main.findViewById(R.id.main_recent).performClick();
        main.findViewById(R.id.main_call).performClick();
        Host.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
