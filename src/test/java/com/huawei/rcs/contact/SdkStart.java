package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciNab;
import com.huawei.sci.shadow.ShadowSciCapq;
import com.huawei.sci.shadow.ShadowSciEab;
import com.huawei.sci.shadow.ShadowSciGroup;
import com.zallevan.vcall.start.Host;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The start of the SDK's address book, contact and group parts in a test, as a fresh process has
 * it: the app (BaseApp, whose RCSApplication.onCreate ran LoginApi.init) is up; the engine
 * stand-ins are emptied and the broadcast manager (which outlives one test, holding an earlier
 * test's application) is forgotten. Then the caller inits the API and logs in.
 */
public final class SdkStart {
    private SdkStart() {
    }

    public static Context fresh() throws Exception {
        forget(LocalBroadcastManager.class, "mInstance");
        ShadowSciEab.reset();
        ShadowSciCapq.reset();
        ShadowSciGroup.reset();
        SciNab.reset();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Forgets the named static fields of a class (null, false or 0), as a fresh process has them:
     * the SDK's singletons outlive one test.
     */
    public static void forget(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            Class<?> t = f.getType();
            Object none = null;
            if (t == boolean.class) {
                none = false;
            } else if (t == int.class) {
                none = 0;
            }
            f.set(null, none);
        }
    }

    /** Logs in on the engine stand-in (no domain set: the user's uri is tel:user) and waits for it. */
    public static void login(String user) throws Exception {
        UserInfo me = new UserInfo();
        me.username = user;
        me.password = "secret";
        LoginApi.login(me, null);
        assertTrue(Host.idleUntil(LoginApi::isImsConnected, 5000));
        Host.idle();
    }

    /** The local broadcasts with these actions, as they come. */
    public static List<Intent> listen(String... actions) {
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

    public static Intent last(List<Intent> got, String action) {
        for (int i = got.size() - 1; i >= 0; i--) {
            if (action.equals(got.get(i).getAction())) {
                return got.get(i);
            }
        }
        return null;
    }
}
