package com.huawei.rcs.message;

import android.app.Application;
import android.os.Environment;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.im_sms_ct.ImSmsCtApi;
import com.huawei.rcs.message.provider.RcsProviderHelper;
import com.zallevan.vcall.start.Host;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Starts the SDK's messaging as a caller does once the app (BaseApp, whose RCSApplication.onCreate
 * ran LoginApi.init) is up: MessagingApi.init, then the SIP login on the engine stand-in.
 * Robolectric keeps the classes between tests, so the message stack's process-wide singletons are
 * forgotten and the engine stand-ins emptied first, as a fresh process would have them.
 */
final class ImHost {
    static final String ME = "1001";

    private ImHost() {
    }

    static Application start() throws Exception {
        // These statics are reset before init and login so both run as on a first start in a new
        // process.
        Host.forget(MessagingApi.class, "hasInit");
        Host.forget(Messaging.class, "instance");
        Host.forget(ManagerFactory.class, "sChatManager", "sFtManager", "sReManager");
        Host.forget(MessageTable.class, "instance");
        Host.forget(ResendManager.class, "mContext");
        Host.forget(ImSmsCtApi.class, "mInitFlag");
        clear(Messaging.class, ResendManager.class, ChatManager.class);
        RcsProviderHelper.clearInstance();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
        Application app = (Application) SdkStart.fresh();
        // Any result other than 0 fails setup for every test that uses this host.
        assertEquals(0, MessagingApi.init(app));
        // Tests that log out log back in as ME to find this user's store again.
        SdkStart.login(ME);
        return app;
    }

    /** Empties the static lists and maps (sessions, resend queues, listeners) of these classes. */
    private static void clear(Class<?>... types) throws Exception {
        // Only static Collection and Map fields are emptied; getDeclaredFields lists just the
        // class's own fields, so superclass statics keep their values.
        for (Class<?> type : types) {
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && (Collection.class.isAssignableFrom(f.getType())
                        || Map.class.isAssignableFrom(f.getType()))) {
                    Host.forget(type, f.getName());
                }
            }
        }
    }
}
