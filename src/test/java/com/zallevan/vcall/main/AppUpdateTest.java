/*
 * Runs two Robolectric tests of the start-time version check against the in-process server, which
 * publishes a new version with MainHandler.publishVersion. In the first test, a login fetches the
 * service list, and then two launches show first no dialog and then an offer; accepting it
 * downloads the file and opens the installer while the start continues to the main screen. In the
 * second test, the configuration is loaded directly and a forced version is published. Its dialog
 * cannot be cancelled, declining leaves the start held, and the download shows a progress dialog
 * and ends in the installer alone.
 */
package com.zallevan.vcall.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.zallevan.vcall.R;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppServer;
import standin.MainHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the version check at start, the new-version dialog and the download of the new version. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private AppServer server;

    /**
     * Each test gets a fresh server with one account, and the cleanup method stops it.
     */
    @Before
    public void start() throws Exception {
        server = Host.startServers();
        server.addAccount("alice@ent1", "secret", "Alice");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // the first login fetches the service list, so the next start knows where to ask
        assertEquals(MainActivity.class, Host.login("alice@ent1", "secret").getClass());
        Application app = RuntimeEnvironment.getApplication();

        // no newer version: the start goes on to the main screen
        ShadowAlertDialog.reset();
        Host.launch();
        assertEquals(MainActivity.class, Host.next(10000).getClass());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A recognisable content of 150000 bytes, compared byte for byte with the downloaded file.
        byte[] apk = new byte[150000];
        Arrays.fill(apk, (byte) 7);
        // The false flag is the one the forced test sets to true; there it makes the dialog
        // non-cancellable.
        MainHandler.publishVersion(server, "apk", "1.1", "Faster calls", false, apk);
        Host.launch();
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith("1.1"));
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Faster calls"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the start goes on while the file downloads, and the installer opens
        List<Intent> started = new ArrayList<>();
        // Drains every started activity on each poll, because the main screen and the installer
        // can start in either order.
        assertTrue(Host.idleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            return started.size() >= 2;
        }, 20000));
        // Whichever of the first two intents has ACTION_VIEW is the installer, and the other one
        // is the main screen.
        Intent install = Intent.ACTION_VIEW.equals(started.get(0).getAction()) ? started.get(0) : started.get(1);
        Intent main = started.get(install == started.get(0) ? 1 : 0);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals("vcall_1.1.apk", file.getName());
        // Proves the download saved the published bytes, to a file named after the version.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aForcedVersionHoldsTheStart() throws Exception {
        // No login happens in this test, so the configuration is fetched here to give the launch a
        // version-check address.
        ServerConfigCache.getInstance().updateConfigs(null);
        assertTrue(Host.idleUntil(() -> ServerConfigCache.getCaasServerUrl() != null, 10000));
        MainHandler.publishVersion(server, "apk", "2.0", "Required", true, new byte[2048]);
        Application app = RuntimeEnvironment.getApplication();
        Host.launch();
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // A forced version's dialog cannot be dismissed by back or an outside tap.
        assertFalse(shadowOf(offer).isCancelable());

        // "later" only asks whether to stop and exit; the start stays held
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.stop_force_upgrade_alert), shadowOf(stop).getMessage().toString());
        // Declining to stop leaves the start held; the clock runs a second to show that no screen
        // opens.
        stop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> false, 1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // the download shows its progress and ends in the installer, still without going on
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(Host.idleUntil(() -> !progress.isShowing(), 10000));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Only the installer starts; the main screen does not follow a forced update.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
