package com.zallevan.vcall.main;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevan.vcall.R;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** What the core tests share: a fresh install, results handed back, the text of the last toast. */
final class CoreTests {
    private CoreTests() {
    }

    /**
     * The app keeps the saved login and the service-address list in static caches that outlive
     * one test (Robolectric gives each test new preferences but keeps the classes), and a
     * meeting link can switch to temporary addresses: forget them, so that every test starts as a
     * fresh install.
     */
    static void freshInstall() throws Exception {
        Parmater.restoreTempServerUrl();
        Parmater.restoreTempToken();
        ServerConfigCache.restoreTempCaasServerUrl();
        ServerConfigCache.restoreTempMinaServerUrl();
        Parmater.getToken();
        Parmater.resetParmaters();
        Field configs = ServerConfigCache.class.getDeclaredField("mConfigList");
        configs.setAccessible(true);
        configs.set(null, null);
    }

    /** Hands the result a finished activity set back to the activity that started it. */
    static void passResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** The text of the latest toast, plain or the app's own (VToast). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            TextView tv = toast.getView().findViewById(R.id.message_tv);
            text = tv == null ? null : tv.getText().toString();
        }
        return text;
    }
}
