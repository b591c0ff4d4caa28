/*
 * Drives the login screen under Robolectric against a local test server that each test starts with
 * Host.startServers and stops afterwards. Setup adds one account and sets its enterprise name
 * before any login. The first test seeds the server's function rights for the enterprise, logs in
 * through Host.login and reads back what the app stored in Parmater, ServerConfigCache and
 * FunctionAuthCache. The second test types into the login form to find when the sign-in button is
 * enabled, then checks that a rejected password leaves the app on the login screen with no token.
 */
package com.zallevan.vcall.main;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.AppServer;
import standin.MainHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: log in from the login screen; the rules of the login form. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppServer server;
    private AppServer.Account alice;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        alice = server.addAccount("alice@ent1", "secret", "Alice");
        // Set after addAccount; the first test expects this value back from Parmater.getEntName
        // once the login completes.
        alice.entName = "Ent One";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void logInSavesTheLoginAndFetchesAddressesAndRights() throws Exception {
        // The rights must be on the server before Host.login runs. The assertions below expect
        // index 6 set to 0 to turn task rights off while call rights stay on.
        Map<Integer, Integer> rights = new HashMap<>();
        rights.put(6, 0);
        MainHandler.functions(server).put("ent1", rights);

        Activity after = Host.login("alice@ent1", "secret");

        assertEquals(MainActivity.class, after.getClass());
        assertEquals(alice.token, Parmater.getToken());
        assertEquals("alice@ent1", Parmater.getCurrUserId());
        assertEquals("alice@ent1", Parmater.getLoginId());
        assertEquals("ent1", Parmater.getLastDomain());
        assertEquals("Ent One", Parmater.getEntName());
        // The saved server address equals the test server's own URL, so the stored address came
        // from this server.
        assertEquals(server.url(), ServerConfigCache.getCaasServerUrl());
        assertFalse(FunctionAuthCache.isTaskHasAuthNotToast());
        assertTrue(FunctionAuthCache.isCallHasAuthNoToast());
    }

    @Test
    public void emptyFieldsDisableTheButtonAndAWrongPasswordShowsTheServersMessage() throws Exception {
        // Marks the guide as seen so that launching reaches LoginActivity, which the next lines
        // assert.
        Parmater.setGuideHasShow();
        Host.launch();
        Activity login = Host.next(10000);
        assertEquals(LoginActivity.class, login.getClass());
        EditText user = login.findViewById(R.id.user_id);
        EditText password = login.findViewById(R.id.password);
        Button signIn = login.findViewById(R.id.sign_in_button);

        // The button starts disabled and needs both fields non-empty.
        assertFalse(signIn.isEnabled());
        user.setText("alice@ent1");
        assertFalse(signIn.isEnabled());
        // A password of two spaces still leaves the button disabled, so whitespace-only input
        // counts as empty.
        password.setText("  ");
        assertFalse(signIn.isEnabled());
        password.setText("wrong");
        assertTrue(signIn.isEnabled());
        // Clearing the user field after both were valid disables the button again, so every edit
        // to either field re-checks it.
        user.setText("");
        assertFalse(signIn.isEnabled());
        user.setText("alice@ent1");

        signIn.performClick();
        // The toast carries the text the server sent with its rejection.
        assertTrue(Host.idleUntil(() -> "Wrong account or password".equals(Steps.lastToast()), 10000));
        Host.idle();
        // No activity was started, the login screen is still open and no token was saved.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(Parmater.getToken());
    }
}
