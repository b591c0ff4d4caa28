package com.zallevan.vcall.main;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.modules.main.activity.HomeActivity;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import standin.AppServer;
import standin.MainHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: with "remember me" the next start goes through InitData to the main screen, else to login. */
@RunWith(RobolectricTestRunner.class)
public class ReloginTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        // The one account this test logs in with.
        server.addAccount("alice@ent1", "secret", "Alice");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void savedTokenSkipsTheLoginScreen() throws Exception {
        Activity main = Host.login("alice@ent1", "secret");
        assertEquals(MainActivity.class, main.getClass());
        // Before the change, the call right is granted.
        assertTrue(FunctionAuthCache.isCallHasAuthNoToast());

        // the rights change on the server; the next start fetches them again, without the login
        Map<Integer, Integer> rights = new HashMap<>();
        // Function 4 set to 0 for ent1. The check below shows the app read the rights again on
        // restart.
        rights.put(4, 0);
        MainHandler.functions(server).put("ent1", rights);
        // The launch stops at HomeActivity, then goes on to the main screen without the login
        // screen.
        assertEquals(HomeActivity.class, Host.launch().getClass());
        assertEquals(MainActivity.class, Host.next(15000).getClass());
        assertFalse(FunctionAuthCache.isCallHasAuthNoToast());

        // sent back to the login screen with a message (as on log off); without "remember me"
        // the next start asks for the login again
        MainActivity.reloginAndAlert(main, "Logged in elsewhere");
        // Both relogin calls land on the login screen.
        Activity login = Host.next(10000);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("Logged in elsewhere", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((CheckBox) login.findViewById(R.id.loging_remmber_user_checkbox)).setChecked(false);
        ((EditText) login.findViewById(R.id.user_id)).setText("alice@ent1");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        // Signs in with "remember me" cleared.
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(MainActivity.class, Host.next(15000).getClass());
        // Because the box was cleared, this launch asks for the login again.
        Host.launch();
        assertEquals(LoginActivity.class, Host.next(10000).getClass());
    }
}
