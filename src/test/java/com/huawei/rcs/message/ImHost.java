package com.huawei.rcs.message;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.im_sms_ct.ImSmsCtApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.message.provider.RcsProviderHelper;
import com.huawei.sci.SciIm;
import com.zallevan.vcall.start.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the SDK's messaging as a caller does once the app (BaseApp, whose RCSApplication.onCreate
 * ran LoginApi.init) is up: MessagingApi.init, then the SIP login on the engine stand-in.
 * Robolectric keeps the classes between tests, so the message stack's process-wide singletons and
 * the broadcast manager (holding an earlier test's application) are forgotten first, as a fresh
 * process would have them.
 */
final class ImHost {
    static final String ME = "1001";

    private ImHost() {
    }

    static Application start() throws Exception {
        set(LocalBroadcastManager.class, "mInstance", null);
        set(MessagingApi.class, "hasInit", false);
        set(Messaging.class, "instance", null);
        set(ManagerFactory.class, "sChatManager", null);
        set(ManagerFactory.class, "sFtManager", null);
        set(ManagerFactory.class, "sReManager", null);
        set(MessageTable.class, "instance", null);
        set(ResendManager.class, "mContext", null);
        set(ImSmsCtApi.class, "mInitFlag", false);
        clear(Messaging.class, ResendManager.class);
        RcsProviderHelper.clearInstance();
        SciIm.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, MessagingApi.init(app));
        login(ME);
        return app;
    }

    /** The SIP login of this user on the engine stand-in, as the app's login makes it. */
    static void login(String user) throws Exception {
        UserInfo info = new UserInfo();
        info.username = user;
        info.password = "secret";
        LoginApi.login(info, null);
        assertTrue(Host.idleUntil(LoginApi::isImsConnected, 5000));
        Host.idle();
    }

    /** The local broadcasts with these actions, as they come. */
    static List<Intent> listen(String... actions) {
        final List<Intent> got = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction(a);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        got.add(intent);
                    }
                }, filter);
        return got;
    }

    static Intent last(List<Intent> got, String action) {
        for (int i = got.size() - 1; i >= 0; i--) {
            if (action.equals(got.get(i).getAction())) {
                return got.get(i);
            }
        }
        return null;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Empties the static lists and maps (sessions, resend queues) of these classes. */
    private static void clear(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            for (Field f : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Object v = f.get(null);
                    if (v instanceof Collection) {
                        ((Collection<?>) v).clear();
                    } else if (v instanceof Map) {
                        ((Map<?, ?>) v).clear();
                    }
                }
            }
        }
    }
}
