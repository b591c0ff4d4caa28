package com.zallevan.vcall;

import android.app.Activity;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.main.activity.HomeActivity;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the manifest's Application (and its service) and launcher, with nobody logged in, end on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppServer server;

    @After
    public void stop() {
        // server is still null if the test failed before startServers, so stop is skipped then.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launcherWithNobodyLoggedInEndsOnLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        server = Host.startServers();
        // The launcher screen is HomeActivity. With nobody logged in, the next screen must be
        // LoginActivity within 10 seconds.
        Activity splash = Host.launch();
        assertEquals(HomeActivity.class, splash.getClass());
        // the app's own service, which the Application starts, runs
        assertTrue(ShadowLog.getLogsForTag("RCSService").stream().anyMatch(log -> "onCreate".equals(log.msg)));
        Activity next = Host.next(10000);
        assertEquals(LoginActivity.class, next.getClass());
    }
}
