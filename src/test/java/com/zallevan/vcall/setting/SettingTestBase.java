package com.zallevan.vcall.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.setting.PayHelper;
import com.zallevan.vcall.modules.setting.dto.result.GetOrderResult;
import com.zallevan.vcall.modules.setting.dto.send.GetOrder;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.AppServer;
import standin.PushServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-ins, logs alice in and opens the me tab; helpers for what the screens show. */
public abstract class SettingTestBase {
    protected AppServer server;
    protected AppServer.Account alice;
    protected Activity main;

    @Before
    public void startServers() throws Exception {
        // the saved login and the address list live in static caches that outlast one test
        Parmater.getToken();
        Parmater.resetParmaters();
        Field configs = ServerConfigCache.class.getDeclaredField("mConfigList");
        configs.setAccessible(true);
        configs.set(null, null);
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
        server = Host.startServers();
        alice = server.addAccount("alice@ent1", "secret", "Alice");
        alice.entName = "Ent One";
        alice.mobile = "13800000001";
    }

    @After
    public void stopServers() {
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
        if (server != null) {
            server.stop();
            ((PushServer) server.store.get("push.server")).stop();
        }
    }

    /** Logs in through the login screen and switches the main screen to the me tab. */
    protected Activity loginToMeTab() throws Exception {
        main = Host.login("alice@ent1", "secret");
        assertNotNull(main);
        Host.idle();
        drainStarted();
        main.findViewById(R.id.main_me).performClick();
        Host.idleUntil(() -> false, 500);
        drainStarted();
        return main;
    }

    /** Creates a charge order through the app's own call; returns its number. */
    protected static String newOrder(double amount) throws Exception {
        GetOrder order = new GetOrder();
        order.setRechargeAmount(amount);
        String[] number = new String[1];
        PayHelper.getOrder(order, new GotResultCallback<GetOrderResult>() {
            @Override
            public void onSuccess(GetOrderResult result) {
                number[0] = result.getData().getOrderNumber();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                number[0] = "failed: " + msg;
            }
        });
        Host.idleUntil(() -> number[0] != null, 10000);
        assertNotNull(number[0]);
        return number[0];
    }

    /** Clicks a view of a screen and returns the screen the app opens. */
    protected static Activity clickAndNext(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Activity next = Host.next(10000);
        assertNotNull("no screen opened", next);
        return next;
    }

    /** The next intent the app started, without starting it (e.g. one for another app). */
    protected static Intent nextIntent(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] got = new Intent[1];
        Host.idleUntil(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
        return got[0];
    }

    protected static void drainStarted() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The text of the latest toast, plain or the app's own toast view. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && t.getView() != null) {
            TextView tv = t.getView().findViewById(R.id.message_tv);
            text = tv == null ? null : String.valueOf(tv.getText());
        }
        return text;
    }

    protected static boolean waitToast(String text) throws InterruptedException {
        return Host.idleUntil(() -> text.equals(toast()), 10000);
    }

    protected static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
