package com.zallevan.vcall.main;

import android.app.Activity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: register from the login screen, come back with the account filled in, and log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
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
        ((EditText) regist.findViewById(R.id.mobile_et)).setText(MOBILE);
        ((EditText) regist.findViewById(R.id.img_number_et)).setText(captcha);
        regist.findViewById(R.id.send_code_bt).performClick();
        assertTrue(Host.idleUntil(() -> MainHandler.lastMessageTo(server, MOBILE) != null, 10000));
        Matcher code = Pattern.compile("\\d{6}").matcher(MainHandler.lastMessageTo(server, MOBILE));
        assertTrue(code.find());
        ((EditText) regist.findViewById(R.id.sms_code_et)).setText(code.group());
        regist.findViewById(R.id.regist_next_button).performClick();

        Activity password = Host.next(10000);
        assertEquals(RegistPasswordActivity.class, password.getClass());
        ((EditText) password.findViewById(R.id.title_et)).setText("Acme Ltd");
        ((EditText) password.findViewById(R.id.name_et)).setText("Bob");
        ((EditText) password.findViewById(R.id.passwd_et)).setText("bob123");
        ((EditText) password.findViewById(R.id.re_passwd_et)).setText("bob123");
        ((CheckBox) password.findViewById(R.id.service_cb)).setChecked(true);
        password.findViewById(R.id.regist_finish_bt).performClick();

        Activity success = Host.next(10000);
        assertEquals(RegistSuccessActivity.class, success.getClass());
        success.findViewById(R.id.finish_button).performClick();
        Steps.deliver(password, success);
        Steps.deliver(regist, password);
        Steps.deliver(login, regist);
        assertTrue(success.isFinishing() && password.isFinishing() && regist.isFinishing());

        assertEquals(MOBILE, ((EditText) login.findViewById(R.id.user_id)).getText().toString());
        Activity main = Host.next(15000);
        assertEquals(MainActivity.class, main.getClass());
        AppServer.Account bob = server.tokens.get(Parmater.getToken());
        assertEquals("Bob", bob.name);
        assertEquals(bob.userId, Parmater.getCurrUserId());
        assertTrue(bob.userId.startsWith(MOBILE + "@"));
        assertEquals("Acme Ltd", Parmater.getEntName());
    }
}
