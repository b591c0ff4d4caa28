package com.zallevan.vcall.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.main.activity.regist.RegistActivity;
import com.zallevan.vcall.modules.main.activity.regist.RegistPasswordActivity;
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

import standin.AppServer;
import standin.MainHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the two registration forms, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFormTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = Host.startServers();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void clickAndExpectToast(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue(toast, Host.idleUntil(() -> toast.equals(Steps.lastToast()), 10000));
    }

    @Test
    public void mobileAndCaptchaChecks() throws Exception {
        Activity regist = Host.start(new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class));
        assertTrue(Host.idleUntil(() -> MainHandler.trials(server).size() == 1, 10000));
        Set<String> first = new HashSet<>(MainHandler.trials(server).keySet());

        type(regist, R.id.mobile_et, "2380013800");
        clickAndExpectToast(regist, R.id.send_code_bt, regist.getString(R.string.regist_mobile_not_valid));

        type(regist, R.id.mobile_et, "13800138000");
        type(regist, R.id.img_number_et, "wrong");
        clickAndExpectToast(regist, R.id.send_code_bt, "The code in the picture is wrong");
        // the spent picture is replaced by a new one, and the button works again
        assertTrue(Host.idleUntil(() -> !MainHandler.trials(server).isEmpty()
                && !first.containsAll(MainHandler.trials(server).keySet()), 10000));
        assertTrue(regist.findViewById(R.id.send_code_bt).isEnabled());
        assertNull(MainHandler.lastMessageTo(server, "13800138000"));

        type(regist, R.id.sms_code_et, "12a");
        type(regist, R.id.img_number_et, "1234");
        type(regist, R.id.mobile_et, "13800138000");
        clickAndExpectToast(regist, R.id.regist_next_button, regist.getString(R.string.regist_verify_code_not_valid));
        type(regist, R.id.sms_code_et, "123456");
        clickAndExpectToast(regist, R.id.regist_next_button, "The SMS code is wrong");
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void passwordFormChecks() throws Exception {
        RegistUser user = new RegistUser();
        user.setToken("expired");
        Activity form = Host.start(new Intent(RuntimeEnvironment.getApplication(), RegistPasswordActivity.class)
                .putExtra("registUser", user));
        type(form, R.id.title_et, "Acme");
        type(form, R.id.name_et, "Bob");
        type(form, R.id.passwd_et, "abc12");
        type(form, R.id.re_passwd_et, "abc12");
        assertFalse(form.findViewById(R.id.regist_finish_bt).isEnabled());
        ((CheckBox) form.findViewById(R.id.service_cb)).setChecked(true);
        assertTrue(form.findViewById(R.id.regist_finish_bt).isEnabled());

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
        assertEquals(0, server.accounts.size());
    }
}
