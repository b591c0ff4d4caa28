package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciNab;
import com.huawei.sci.SciUportal;
import com.huawei.sci.shadow.ShadowSciCapq;
import com.huawei.sci.shadow.ShadowSciEab;
import com.huawei.sci.shadow.ShadowSciGroup;
import com.zallevan.vcall.start.Host;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The start of the SDK's parts in a test, as a fresh process has it: the app (BaseApp, whose
 * RCSApplication.onCreate ran LoginApi.init, which starts the engine's login, call and settings
 * afresh) is up; its statics and the other engine stand-ins, which outlive one test, start afresh
 * (the app's own receivers answer the SDK's events). Then the caller inits the API and logs in.
 */
public final class SdkStart {
    private SdkStart() {
    }

    /**
     * Call this before any init. The process comes first, then each engine part is reset, so no
     * state from an earlier test leaks in.
     */
    public static Context fresh() throws Exception {
        Host.freshProcess();
        ShadowSciEab.reset();
        ShadowSciCapq.reset();
        ShadowSciGroup.reset();
        SciNab.reset();
        SciMeeting.reset();
        SciUportal.reset();
        SciIm.reset();
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on the engine stand-in (no domain set: the user's uri is tel:user) and waits for it. */
    public static void login(String user) throws Exception {
        UserInfo me = new UserInfo();
        me.username = user;
        me.password = "secret";
        // Login is asynchronous. The test fails if IMS is not connected within 5 s, and the idle
        // then delivers what the connect queued.
        LoginApi.login(me, null);
        assertTrue(Host.idleUntil(LoginApi::isImsConnected, 5000));
        Host.idle();
    }

    /** The local broadcasts with these actions, as they come. */
    public static List<Intent> listen(String... actions) {
        // Register before triggering the event, or earlier broadcasts are missed. Entries appear
        // only once the main looper runs, through Host.idle.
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

    /**
     * The newest intent with this action, or null if there is none.
     */
    public static Intent last(List<Intent> got, String action) {
        for (int i = got.size() - 1; i >= 0; i--) {
            if (action.equals(got.get(i).getAction())) {
                return got.get(i);
            }
        }
        return null;
    }
}
