package com.huawei.cocomobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zallevan.vcall.base.dao.BaseDAO;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.caas.CallViewManager;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.sip.SipManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Robolectric keeps the classes between tests, and the app keeps its login, caches and call
 * singletons in statics: a test that runs the app from its login forgets them first, as a fresh
 * process would (after the calls tests' CallsHost).
 */
final class FreshApp {
    private FreshApp() {
    }

    static void forget() throws Exception {
        Parmater.getToken();
        Parmater.resetParmaters();
        set(ServerConfigCache.class, "mConfigList", null);
        set(BaseDAO.class, "mDbUtils", null);
        set(ContactDataUpdate.class, "mUpdate", null);
        set(ContactDataUpdate.class, "mContactsListCache", null);
        ContactsCache.getInstance().clearCache();
        set(SipManager.class, "mSipManager", null);
        set(CallViewManager.class, "mCallViewManager", null);
        freshBroadcasts();
    }

    /**
     * The SDK's call and login events are local broadcasts, and the broadcast manager is a static
     * singleton holding an earlier test's application: this application's receivers, already
     * registered on it, move to a manager of this application.
     */
    @SuppressWarnings("unchecked")
    private static void freshBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager old = LocalBroadcastManager.getInstance(app);
        if (field(LocalBroadcastManager.class, "mAppContext").get(old) == app) {
            return;
        }
        Map<BroadcastReceiver, List<IntentFilter>> receivers =
                (Map<BroadcastReceiver, List<IntentFilter>>) field(LocalBroadcastManager.class, "mReceivers").get(old);
        set(LocalBroadcastManager.class, "mInstance", null);
        LocalBroadcastManager fresh = LocalBroadcastManager.getInstance(app);
        for (Map.Entry<BroadcastReceiver, List<IntentFilter>> e : receivers.entrySet()) {
            for (Field f : e.getKey().getClass().getDeclaredFields()) {
                if (f.getName().startsWith("this$")) {
                    f.setAccessible(true);
                    if (f.get(e.getKey()) == app) {
                        for (IntentFilter filter : e.getValue()) {
                            fresh.registerReceiver(e.getKey(), filter);
                        }
                    }
                }
            }
        }
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
