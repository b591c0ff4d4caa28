package com.zallevan.vcall.setting;

import android.app.Activity;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.setting.PayHelper;
import com.zallevan.vcall.modules.setting.dto.result.GetOrderResult;
import com.zallevan.vcall.modules.setting.dto.send.GetOrder;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-ins, logs alice in and opens the me tab; helpers for what the screens show. */
public abstract class SettingTestBase {
    protected AppServer server;
    protected AppServer.Account alice;
    protected Activity main;

    @Before
    public void startServers() throws Exception {
        server = Host.startServers();
        alice = server.addAccount("alice@ent1", "secret", "Alice");
        alice.entName = "Ent One";
        alice.mobile = "13800000001";
    }

    @After
    public void stopServers() {
        server.stop();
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
        return Steps.next();
    }

    protected static void drainStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected static boolean waitToast(String text) throws InterruptedException {
        return Host.idleUntil(() -> text.equals(Steps.lastToast()), 10000);
    }

    protected static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
