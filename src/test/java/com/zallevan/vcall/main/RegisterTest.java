/*
 * Walks through registration under Robolectric against a local test server that keeps, for each
 * trial, the captcha it drew and the SMS messages it sent, so the test can read the codes a person
 * would see. registerThenLogIn goes from the login screen through the mobile-and-code form, the
 * company-and-password form and the success screen. It then delivers each screen's result back to
 * the one that opened it and follows the automatic login to the main screen. The other two tests
 * start a single form, feed it bad input one rule at a time and expect a given toast and no next
 * screen. The type and clickAndExpectToast helpers fill fields and wait for toasts.
 */
package com.zallevan.vcall.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.main.activity.regist.RegistActivity;
import com.zallevan.vcall.modules.main.activity.regist.RegistPasswordActivity;
import com.zallevan.vcall.modules.main.activity.regist.RegistSuccessActivity;
import com.zallevan.vcall.modules.main.dto.send.RegistUser;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AppServer;
import standin.MainHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: register from the login screen, come back with the account filled in, and log in; the forms' checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * A mobile number the registration form accepts; mobileAndCaptchaChecks shows a differently
     * shaped number refused.
     */
    private static final String MOBILE = "13800138000";
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Parmater.setGuideHasShow();
        Host.launch();
        Activity login = Host.next(10000);
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.sigup).performClick();
        Activity regist = Host.next(10000);
        assertEquals(RegistActivity.class, regist.getClass());

        // the person reads the code in the picture (the stand-in knows what it drew)
        assertTrue(Host.idleUntil(() -> MainHandler.trials(server).size() == 1, 10000));
        String captcha = MainHandler.trials(server).values().iterator().next().captcha;
        ImageView picture = regist.findViewById(R.id.number_iv);
        // (the layout's loading picture has the same size: wait until the code's picture replaces it)
        assertTrue("the picture is shown", Host.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.verify_loading
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 100, 10000));
        type(regist, R.id.mobile_et, MOBILE);
        type(regist, R.id.img_number_et, captcha);
        regist.findViewById(R.id.send_code_bt).performClick();
        // The server logs the SMS it sent to the number. The first run of six digits in that
        // message is taken as the code.
        assertTrue(Host.idleUntil(() -> MainHandler.lastMessageTo(server, MOBILE) != null, 10000));
        Matcher code = Pattern.compile("\\d{6}").matcher(MainHandler.lastMessageTo(server, MOBILE));
        assertTrue(code.find());
        type(regist, R.id.sms_code_et, code.group());
        regist.findViewById(R.id.regist_next_button).performClick();

        Activity password = Host.next(10000);
        assertEquals(RegistPasswordActivity.class, password.getClass());
        // Each entry passes the checks shown in passwordFormChecks. Without the terms box ticked,
        // the finish button would stay disabled.
        type(password, R.id.title_et, "Acme Ltd");
        type(password, R.id.name_et, "Bob");
        type(password, R.id.passwd_et, "bob123");
        type(password, R.id.re_passwd_et, "bob123");
        ((CheckBox) password.findViewById(R.id.service_cb)).setChecked(true);
        password.findViewById(R.id.regist_finish_bt).performClick();

        Activity success = Host.next(10000);
        assertEquals(RegistSuccessActivity.class, success.getClass());
        // Results are delivered back to front: success to the password form, the password form to
        // the registration form, and the registration form to login. Only after all three
        // deliveries are the three screens finishing.
        success.findViewById(R.id.finish_button).performClick();
        Steps.deliver(password, success);
        Steps.deliver(regist, password);
        Steps.deliver(login, regist);
        assertTrue(success.isFinishing() && password.isFinishing() && regist.isFinishing());

        // The mobile number is filled into the login field, and a login then runs without a click,
        // so MainActivity is the next screen.
        assertEquals(MOBILE, ((EditText) login.findViewById(R.id.user_id)).getText().toString());
        Activity main = Host.next(15000);
        assertEquals(MainActivity.class, main.getClass());
        // The server maps the saved token to the new account, whose user id begins with the mobile
        // number and "@".
        AppServer.Account bob = server.tokens.get(Parmater.getToken());
        assertEquals("Bob", bob.name);
        assertEquals(bob.userId, Parmater.getCurrUserId());
        assertTrue(bob.userId.startsWith(MOBILE + "@"));
        assertEquals("Acme Ltd", Parmater.getEntName());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void clickAndExpectToast(Activity a, int id, String toast) throws Exception {
        // Clears Robolectric's recorded toasts before the click, so that a toast from an earlier
        // step is not reported as the latest.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The toast text doubles as the assertion message, so a timeout names the toast that never
        // appeared.
        assertTrue(toast, Host.idleUntil(() -> toast.equals(Steps.lastToast()), 10000));
    }

    @Test
    public void mobileAndCaptchaChecks() throws Exception {
        // Started directly, without login or earlier screens. The snapshot of trial keys made once
        // the first trial exists lets a later check tell a new captcha apart.
        Activity regist = Host.start(new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class));
        assertTrue(Host.idleUntil(() -> MainHandler.trials(server).size() == 1, 10000));
        Set<String> first = new HashSet<>(MainHandler.trials(server).keySet());

        type(regist, R.id.mobile_et, "2380013800");
        // This number is refused on the device with regist_mobile_not_valid.
        clickAndExpectToast(regist, R.id.send_code_bt, regist.getString(R.string.regist_mobile_not_valid));

        type(regist, R.id.mobile_et, "13800138000");
        type(regist, R.id.img_number_et, "wrong");
        // A wrong captcha brings the server's message. A new trial then appears whose key is not
        // among the first ones, the send button is enabled again, and no SMS was sent.
        clickAndExpectToast(regist, R.id.send_code_bt, "The code in the picture is wrong");
        // the spent picture is replaced by a new one, and the button works again
        assertTrue(Host.idleUntil(() -> !MainHandler.trials(server).isEmpty()
                && !first.containsAll(MainHandler.trials(server).keySet()), 10000));
        assertTrue(regist.findViewById(R.id.send_code_bt).isEnabled());
        assertNull(MainHandler.lastMessageTo(server, "13800138000"));

        // With an SMS code of "12a" the local check fails with regist_verify_code_not_valid. Six
        // digits pass that check and reach the server, whose rejection text appears instead.
        type(regist, R.id.sms_code_et, "12a");
        type(regist, R.id.img_number_et, "1234");
        type(regist, R.id.mobile_et, "13800138000");
        clickAndExpectToast(regist, R.id.regist_next_button, regist.getString(R.string.regist_verify_code_not_valid));
        type(regist, R.id.sms_code_et, "123456");
        clickAndExpectToast(regist, R.id.regist_next_button, "The SMS code is wrong");
        // No screen was started after any of these rejections.
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void passwordFormChecks() throws Exception {
        // The form needs a RegistUser extra. Its token "expired" is refused by the server, so
        // input that passes every local check still ends with the server's expiry message.
        RegistUser user = new RegistUser();
        user.setToken("expired");
        Activity form = Host.start(new Intent(RuntimeEnvironment.getApplication(), RegistPasswordActivity.class)
                .putExtra("registUser", user));
        type(form, R.id.title_et, "Acme");
        type(form, R.id.name_et, "Bob");
        type(form, R.id.passwd_et, "abc12");
        type(form, R.id.re_passwd_et, "abc12");
        // All fields are filled, yet the button stays disabled until the terms box is ticked.
        assertFalse(form.findViewById(R.id.regist_finish_bt).isEnabled());
        ((CheckBox) form.findViewById(R.id.service_cb)).setChecked(true);
        assertTrue(form.findViewById(R.id.regist_finish_bt).isEnabled());

        // Each rejection needs the earlier fields fixed first. "abc12" and "abc_123" give
        // regist_password_invalid, unequal entries give regist_password_different, and the
        // two-letter company name "Ac" gives regist_ent_name_too_short.
        clickAndExpectToast(form, R.id.regist_finish_bt, form.getString(R.string.regist_password_invalid));
        type(form, R.id.passwd_et, "abc_123");
        type(form, R.id.re_passwd_et, "abc_123");
        clickAndExpectToast(form, R.id.regist_finish_bt, form.getString(R.string.regist_password_invalid));
        type(form, R.id.passwd_et, "abc123");
        clickAndExpectToast(form, R.id.regist_finish_bt, form.getString(R.string.regist_password_different));
        type(form, R.id.re_passwd_et, "abc123");
        type(form, R.id.title_et, "Ac");
        clickAndExpectToast(form, R.id.regist_finish_bt, form.getString(R.string.regist_ent_name_too_short));
        type(form, R.id.title_et, "Acme");
        clickAndExpectToast(form, R.id.regist_finish_bt, "The registration has expired, start again");
        assertNull(shadowOf(form).getNextStartedActivity());
        // No account was created by any of the attempts.
        assertEquals(0, server.accounts.size());
    }
}
