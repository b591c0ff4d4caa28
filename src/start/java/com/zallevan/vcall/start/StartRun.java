package com.zallevan.vcall.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.AppServer;

/**
 * What the start does: the Application of the manifest is created by Robolectric, the stand-in
 * servers listen on loopback with the app pointed at them, the launcher opens, and each screen the
 * app goes on to is printed and saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    @Test
    public void start() throws Exception {
        AppServer server = Host.startServers();
        System.out.println("app-server stand-in at " + server.url());
        Activity splash = Host.launch();
        Screens.show("1-splash", splash);
        Activity next = Host.next(10000);
        if (next == null) {
            throw new AssertionError("the splash screen opened no other screen");
        }
        Screens.show("2-" + next.getClass().getSimpleName(), next);
        server.stop();
    }
}
