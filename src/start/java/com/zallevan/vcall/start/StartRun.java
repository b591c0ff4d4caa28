package com.zallevan.vcall.start;

import android.app.Activity;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.config.Parmater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AppServer;

/**
 * What the start does: the Application of the manifest is created by Robolectric, the stand-in
 * servers listen on loopback with the app pointed at them, the launcher opens, and each screen the
 * app goes on to is printed and saved as a PNG under target/screens/: the splash, the login
 * screen, then, logged in as a user the run gives the server, the main screen's four pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartRun {
    @Test
    public void start() throws Exception {
        AppServer server = Host.startServers();
        System.out.println("app-server stand-in at " + server.url());
        // Both accounts get a mobile number, so the screens that show one have something to print.
        server.addAccount("alice@ent1", "secret", "Alice").mobile = "13800000001";
        server.addAccount("bob@ent1", "secret", "Bob").mobile = "13800000002";
        Parmater.setGuideHasShow();

        Activity splash = Host.launch();
        Screens.show("1-splash", splash);
        // A null screen means the splash opened nothing else within the wait, and the run stops
        // there.
        Activity login = Host.next(10000);
        if (login == null) {
            throw new AssertionError("the splash screen opened no other screen");
        }
        Screens.show("2-" + login.getClass().getSimpleName(), login);

        System.out.println("-- logging in as alice@ent1");
        ((EditText) login.findViewById(R.id.user_id)).setText("alice@ent1");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        // Lets the work posted by the two setText calls run before the click reads the fields.
        Host.idle();
        login.findViewById(R.id.sign_in_button).performClick();
        Activity main = Host.next(15000);
        if (main == null) {
            throw new AssertionError("the login opened no other screen");
        }
        // The condition never holds, so this idles for the whole wait and lets the main screen's
        // first page settle before it is saved.
        Host.idleUntil(() -> false, 2000);
        Screens.show("3-" + main.getClass().getSimpleName() + "-call", main);
        // pages and tabs pair by index and must stay the same length; the saved files are numbered
        // 4, 5 and 6 after the main screen's 3.
        String[] pages = {"meetings", "contacts", "me"};
        int[] tabs = {R.id.main_recent, R.id.main_contact, R.id.main_me};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Host.idleUntil(() -> false, 1500);
            Screens.show((4 + i) + "-" + main.getClass().getSimpleName() + "-" + pages[i], main);
        }
        server.stop();
    }
}
