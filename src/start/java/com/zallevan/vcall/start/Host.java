package com.zallevan.vcall.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host under Robolectric: starts the stand-in servers on loopback, points the app's
 * server-address setting at them, launches activities from the manifest and follows the screens
 * the app opens.
 */
public final class Host {
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesOf;
    private static int startId;

    private Host() {
    }

    /**
     * Starts the app-server stand-in (and the push stand-in with it) and points the app at it, as
     * on a fresh install: the app's static caches of the saved login and of the service addresses
     * (which outlive one Robolectric test) are forgotten first.
     */
    public static AppServer startServers() throws Exception {
        Parmater.restoreTempServerUrl();
        Parmater.restoreTempToken();
        ServerConfigCache.restoreTempCaasServerUrl();
        ServerConfigCache.restoreTempMinaServerUrl();
        Parmater.getToken(); // makes the instance resetParmaters needs
        Parmater.resetParmaters();
        Field configs = ServerConfigCache.class.getDeclaredField("mConfigList");
        configs.setAccessible(true);
        configs.set(null, null);
        AppServer server = AppServer.start();
        Parmater.saveServerUrl(server.url());
        return server;
    }

    /** The launcher activity of the manifest, created and resumed. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    /** Creates and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(c.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * Launches the app and logs in through its login screen as a user would (the account must be
     * known to the server stand-in, e.g. through server.addAccount; the first-run guide counts as
     * seen); returns the screen the login
     * goes on to, or the login screen itself when it stays there.
     */
    public static Activity login(String userId, String password) throws Exception {
        Parmater.setGuideHasShow();
        launch();
        Activity login = next(10000);
        ((EditText) login.findViewById(R.id.user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        idle();
        login.findViewById(R.id.sign_in_button).performClick();
        Activity after = next(15000);
        return after == null ? login : after;
    }

    /** Runs what is due on the main looper, and the services the app started meanwhile. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    /**
     * Does the system's part for started services, which Robolectric only records: creates each
     * service the app starts (once) and hands it every start intent; destroys the ones it stops.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            services.clear();
            servicesOf = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = serviceClass(app, intent);
            if (type == null) {
                continue;
            }
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(serviceClass(app, intent));
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Application app, Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return null;
            }
            c = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        try {
            return (Class<? extends Service>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs the main looper, letting real time pass, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            runServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Waits for the next activity the app starts, then creates and resumes it. */
    public static Activity next(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
        if (started[0] == null) {
            return null;
        }
        return start(started[0]);
    }
}
