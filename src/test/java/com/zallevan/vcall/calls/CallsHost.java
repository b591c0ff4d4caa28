package com.zallevan.vcall.calls;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.dao.BaseDAO;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.caas.CallViewManager;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.start.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import standin.AppServer;
import standin.MeetingHandler;
import standin.PushServer;

/** What the calls tests share: the stand-in servers with three users, Alice's login, dialogs. */
final class CallsHost {
    static final String ALICE = "alice@ent1";
    static final String BOB = "bob@ent1";
    static final String CAROL = "carol@ent1";

    private CallsHost() {
    }

    /** The servers with Alice and Bob (mobiles 13800000001/2) and Carol (no phone number). */
    static AppServer start() throws Exception {
        // Robolectric keeps the classes between tests: the saved login, the address list, the
        // contacts caches and the call singletons live in statics, so forget them
        Parmater.getToken();
        Parmater.resetParmaters();
        clear(ServerConfigCache.class, "mConfigList");
        clear(BaseDAO.class, "mDbUtils");
        clear(ContactDataUpdate.class, "mUpdate");
        clear(ContactDataUpdate.class, "mContactsListCache");
        ContactsCache.getInstance().clearCache();
        clear(SipManager.class, "mSipManager");
        clear(CallViewManager.class, "mCallViewManager");
        freshBroadcasts();
        AppServer server = Host.startServers();
        server.addAccount(ALICE, "secret", "Alice").mobile = "13800000001";
        server.addAccount(BOB, "secret", "Bob").mobile = "13800000002";
        server.addAccount(CAROL, "secret", "Carol");
        return server;
    }

    static void stop(AppServer server) throws Exception {
        // the next test's application makes its own broadcast manager
        clear(LocalBroadcastManager.class, "mInstance");
        if (server != null) {
            server.stop();
        }
    }

    /** Alice logs in; returns the main screen once her contacts are loaded and the push is up. */
    static Activity login(AppServer server) throws Exception {
        Activity main = Host.login(ALICE, "secret");
        PushServer push = (PushServer) server.store.get("push.server");
        Host.idleUntil(() -> ContactsCache.getInstance().getMe() != null
                && ContactsCache.getInstance().getContactsByUserId(BOB) != null && push.isConnected(ALICE), 20000);
        return main;
    }

    static MeetingHandler.Meeting last(AppServer server) {
        MeetingHandler.Meeting last = null;
        for (MeetingHandler.Meeting m : MeetingHandler.records(server).values()) {
            if (last == null || Integer.parseInt(m.callrecordId) > Integer.parseInt(last.callrecordId)) {
                last = m;
            }
        }
        return last;
    }

    static MeetingHandler.Member member(MeetingHandler.Meeting m, String callee) {
        for (MeetingHandler.Member st : m.callerStatus) {
            if (callee.equals(st.callee)) {
                return st;
            }
        }
        return null;
    }

    /**
     * Another user's app (Bob's, which is not running here) sends a request to the server:
     * a form POST to path with the user's token; returns the reply's data.resObj.
     */
    static JsonObject post(AppServer server, String userId, String path, String... params) throws Exception {
        AppServer.Account a = server.accounts.get(userId);
        StringBuilder form = new StringBuilder("token=").append(a.token == null ? server.newToken(a) : a.token);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!reply.get("success").getAsBoolean()) {
                throw new AssertionError(reply.get("msg").getAsString());
            }
            JsonElement data = reply.get("data");
            return data.isJsonObject() && data.getAsJsonObject().has("resObj")
                    ? data.getAsJsonObject().getAsJsonObject("resObj") : null;
        }
    }

    /** A call or meeting started on the server by userId's app (a form as the app's StartMultiCall). */
    static CaasHistoryRecord startCall(AppServer server, String userId, String... params) throws Exception {
        return AppServer.GSON.fromJson(post(server, userId, "/caashelper/caasAbility/startCall", params),
                CaasHistoryRecord.class);
    }

    /** The server's record as the app reads it. */
    static CaasHistoryRecord record(MeetingHandler.Meeting m) {
        return AppServer.GSON.fromJson(AppServer.GSON.toJson(m), CaasHistoryRecord.class);
    }

    /** Taps item index of the latest item dialog (BlueButtonDialog). */
    static void pick(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(index, null, list);
        row.findViewById(R.id.item).performClick();
        Host.idle();
    }

    /** Turns the main screen to another tab and back to the call tab, which reloads its history. */
    static ListView callHistory(Activity main) {
        main.findViewById(R.id.main_recent).performClick();
        main.findViewById(R.id.main_call).performClick();
        Host.idle();
        // the first visit shows a guide over the tab
        Shadows.shadowOf(main.getApplication()).clearNextStartedActivities();
        return ((PullToRefreshListView) main.findViewById(R.id.history_lv)).getRefreshableView();
    }

    static void type(Activity main, String digits) {
        int[] keys = {R.id.key11, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7,
                R.id.key8, R.id.key9};
        for (char c : digits.toCharArray()) {
            main.findViewById(keys[c - '0']).performClick();
        }
        Host.idle();
    }

    /**
     * The SDK's call and login events are local broadcasts. The broadcast manager is a static
     * singleton: one made in an earlier test holds that test's application and its receivers. The
     * application of this test has already registered its receivers on it; they move to a manager
     * of this application, the others are dropped.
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
        clear(LocalBroadcastManager.class, "mInstance");
        LocalBroadcastManager fresh = LocalBroadcastManager.getInstance(app);
        for (Map.Entry<BroadcastReceiver, List<IntentFilter>> e : receivers.entrySet()) {
            Field outer = outerField(e.getKey().getClass());
            if (outer != null && outer.get(e.getKey()) == app) {
                for (IntentFilter f : e.getValue()) {
                    fresh.registerReceiver(e.getKey(), f);
                }
            }
        }
    }

    private static Field outerField(Class<?> type) {
        for (Field f : type.getDeclaredFields()) {
            if (f.getName().startsWith("this$")) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
