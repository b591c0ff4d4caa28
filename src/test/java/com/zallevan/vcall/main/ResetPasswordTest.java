/*
 * Drives the forgot-password flow end to end under Robolectric. Setup starts the servers and gives
 * one account a mail address and a mobile number. The single test resets by mail and logs in with
 * the mailed password, then logs off, resets by phone with the SMS code and logs in with the typed
 * password. openReset taps the forgot link and a choice on the chooser screen, keeping the chooser
 * in lastChooser so the test can later check that it finished. logIn fills the login form and
 * returns whatever screen opens next, and find takes the first digit run out of the last message
 * the server sent.
 */
package com.zallevan.vcall.main;

import android.app.Activity;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.main.activity.resetpasswd.ResetPasswdActivity;
import com.zallevan.vcall.modules.main.activity.resetpasswd.ResetPdByMailActivity;
import com.zallevan.vcall.modules.main.activity.resetpasswd.ResetPdByPhoneActivity;
import com.zallevan.vcall.modules.main.activity.resetpasswd.SetPdByPhoneActivity;
import com.zallevan.vcall.modules.setting.LogOff;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AppServer;
import standin.MainHandler;
import standin.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 3: reset the password by mail and by phone from the login screen; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    /**
     * Set by start before the test and stopped by stop after it; the helpers read the server's
     * outgoing messages through it.
     */
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        AppServer.Account alice = server.addAccount("alice@ent1", "secret", "Alice");
        alice.email = "alice@mail.example";
        alice.mobile = "13900139000";
        // Called in setup before the test launches the app, which then treats the first screen
        // after launch as the login screen.
        Parmater.setGuideHasShow();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void resetByMailThenByPhoneAndLogIn() throws Exception {
        // by mail: the server mails a new password, which logs in
        Host.launch();
        // Host.next waits up to 10 s for the next screen; this one is kept and reused for both
        // logins.
        Activity login = Host.next(10000);
        Activity mail = openReset(login, R.id.use_mail_reset_passwd_bt);
        assertEquals(ResetPdByMailActivity.class, mail.getClass());
        ((EditText) mail.findViewById(R.id.reset_paswd_by_mail_value_et)).setText("alice@ent1");
        mail.findViewById(R.id.toolbar_right_bt).performClick();
        // Polls until the last toast equals the success string; if 10 s pass, idleUntil returns
        // false and assertTrue fails.
        assertTrue(Host.idleUntil(() -> mail.getString(R.string.reset_passwd_by_mail_success)
                .equals(Steps.lastToast()), 10000));
        // The mailed password is the first run of eight digits in the last message to the
        // account's mail address; find fails the test, showing that message, if there is none.
        String mailed = find("\\d{8}", MainHandler.lastMessageTo(server, "alice@mail.example"));
        Activity main = logIn(login, mailed);
        assertEquals(MainActivity.class, main.getClass());

        // by phone, back on the login screen after logging off as the me tab does: the SMS code
        // and a new password typed twice
        PushServer push = (PushServer) server.store.get("push.server");
        // Waits up to 20 s until the push server sees the account connected, so the log-off runs
        // with a live push session.
        assertTrue(Host.idleUntil(() -> push.isConnected("alice@ent1"), 20000));
        LogOff.startLogoff(() -> MainActivity.relogin(main));
        // The screen that opens after the relogin callback must be a new LoginActivity; the phone
        // reset starts from it.
        login = Host.next(10000);
        assertEquals(LoginActivity.class, login.getClass());
        Activity phone = openReset(login, R.id.use_phone_reset_passwd_bt);
        // Read right away because the field is overwritten by any later openReset; the chooser is
        // checked for finishing at the end.
        Activity chooser = lastChooser;
        assertEquals(ResetPdByPhoneActivity.class, phone.getClass());
        ((EditText) phone.findViewById(R.id.reset_paswd_by_phone_value_et)).setText("alice@ent1");
        phone.findViewById(R.id.toolbar_right_bt).performClick();
        Activity set = Host.next(10000);
        assertEquals(SetPdByPhoneActivity.class, set.getClass());
        // The SMS code is the first run of six digits in the last message to the mobile number.
        String code = find("\\d{6}", MainHandler.lastMessageTo(server, "13900139000"));
        ((EditText) set.findViewById(R.id.set_passwd_by_phone_code_et)).setText(code);
        ((EditText) set.findViewById(R.id.set_passwd_by_phone_new_password_et)).setText("newpass1");
        ((EditText) set.findViewById(R.id.set_passwd_by_phone_repeat_password_et)).setText("newpass1");
        set.findViewById(R.id.toolbar_right_bt).performClick();
        // The set screen finishes only once the code and the new password are accepted; the test
        // waits up to 10 s for that.
        assertTrue(Host.idleUntil(set::isFinishing, 10000));
        // Each finished screen's result goes to the one that opened it, innermost first: set to
        // phone, then phone to chooser, and both must then be finishing.
        Steps.deliver(phone, set);
        Steps.deliver(chooser, phone);
        assertTrue(phone.isFinishing() && chooser.isFinishing());
        // The login screen kept from before the reset takes the new password and must lead to
        // MainActivity.
        assertEquals(MainActivity.class, logIn(login, "newpass1").getClass());
    }

    /**
     * The chooser screen opened by the latest openReset call; null until openReset first runs.
     */
    private Activity lastChooser;

    /**
     * Taps the forgot link, checks that the chooser opened, taps the given choice and returns the
     * screen it opens, waiting up to 10 s at each step.
     */
    private Activity openReset(Activity login, int choice) throws Exception {
        login.findViewById(R.id.tv_forgot).performClick();
        lastChooser = Host.next(10000);
        assertEquals(ResetPasswdActivity.class, lastChooser.getClass());
        lastChooser.findViewById(choice).performClick();
        return Host.next(10000);
    }

    /**
     * Logs in as the fixed account with the given password and returns the next screen, waiting up
     * to 15 s; a null from Host.next fails the test here.
     */
    private static Activity logIn(Activity login, String password) throws Exception {
        ((EditText) login.findViewById(R.id.user_id)).setText("alice@ent1");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        Activity after = Host.next(15000);
        assertNotNull(after);
        return after;
    }

    /**
     * Returns the first match only. For example, with \d{6} and the text "code 123456 sent" it
     * returns "123456"; a longer digit run yields just its first six digits.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group();
    }
}
