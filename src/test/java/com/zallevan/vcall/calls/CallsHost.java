package com.zallevan.vcall.calls;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.activity.CallDetailActivity;
import com.zallevan.vcall.modules.caas.activity.MultiCallPanelActivity;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.start.Host;

import org.robolectric.Shadows;

import standin.AppServer;
import standin.MeetingHandler;
import standin.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the calls tests (and the meeting tests: last) share: the stand-in servers with three users, Alice's login, the others' requests. */
public final class CallsHost {
    static final String ALICE = "alice@ent1";
    static final String BOB = "bob@ent1";
    static final String CAROL = "carol@ent1";

    private CallsHost() {
    }

    /** The servers with Alice and Bob (mobiles 13800000001/2) and Carol (no phone number). */
    static AppServer start() throws Exception {
        AppServer server = Host.startServers();
        server.addAccount(ALICE, "secret", "Alice").mobile = "13800000001";
        server.addAccount(BOB, "secret", "Bob").mobile = "13800000002";
        // Carol gets no mobile number; the notice test relies on this for her notice to fail.
        server.addAccount(CAROL, "secret", "Carol");
        return server;
    }

    static void stop(AppServer server) {
        if (server != null) {
            server.stop();
        }
    }

    /** Alice logs in; returns the main screen once her contacts are loaded and the push is up. */
    static Activity login(AppServer server) throws Exception {
        Activity main = Host.login(ALICE, "secret");
        // The push server is read from the server's store under "push.server", so the cast fails
        // if anything else is stored there.
        PushServer push = (PushServer) server.store.get("push.server");
        // Later steps need Bob's contact for the dial search and the push connection for
        // invitations to reach Alice.
        Host.idleUntil(() -> ContactsCache.getInstance().getMe() != null
                && ContactsCache.getInstance().getContactsByUserId(BOB) != null && push.isConnected(ALICE), 20000);
        return main;
    }

    public static MeetingHandler.Meeting last(AppServer server) {
        MeetingHandler.Meeting last = null;
        for (MeetingHandler.Meeting m : MeetingHandler.records(server).values()) {
            // Picks the meeting with the highest numeric callrecordId, so with ids "9" and "10" it
            // takes "10", where a string comparison would take "9". It returns null when the
            // server holds no meeting, and every callrecordId must parse as an int.
            if (last == null || Integer.parseInt(m.callrecordId) > Integer.parseInt(last.callrecordId)) {
                last = m;
            }
        }
        return last;
    }

    static MeetingHandler.Member member(MeetingHandler.Meeting m, String callee) {
        // Returns the first member whose callee matches, or null when there is none; callee must
        // not be null.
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
        JsonObject reply = Steps.post(server, server.accounts.get(userId), path, params);
        // A refused request fails the test right here, with the server's msg as the message.
        if (!reply.get("success").getAsBoolean()) {
            throw new AssertionError(reply.get("msg").getAsString());
        }
        JsonElement data = reply.get("data");
        // Yields null when data is not an object or has no resObj; Gson then turns a null element
        // into a null record.
        return data.isJsonObject() && data.getAsJsonObject().has("resObj")
                ? data.getAsJsonObject().getAsJsonObject("resObj") : null;
    }

    /** A call or meeting started on the server by userId's app (a form as the app's StartMultiCall). */
    static CaasHistoryRecord startCall(AppServer server, String userId, String... params) throws Exception {
        return AppServer.GSON.fromJson(post(server, userId, "/caashelper/caasAbility/startCall", params),
                CaasHistoryRecord.class);
    }

    /** The server's record as the app reads it. */
    static CaasHistoryRecord record(MeetingHandler.Meeting m) {
        // The JSON round trip copies the fields whose names Meeting and CaasHistoryRecord share;
        // the other fields stay at their defaults.
        return AppServer.GSON.fromJson(AppServer.GSON.toJson(m), CaasHistoryRecord.class);
    }

    /** Types the number on the call tab and calls it: the multi-call panel that opens. */
    static Activity dial(Activity main, String number) throws Exception {
        type(main, number);
        main.findViewById(R.id.start_call).performClick();
        Activity panel = Host.next(10000);
        assertEquals(MultiCallPanelActivity.class, panel.getClass());
        return panel;
    }

    /** Types digits on the call tab and taps the first contact they find. */
    static void callFound(Activity main, String digits) {
        type(main, digits);
        ListView search = (ListView) main.findViewById(R.id.search_lv);
        // Needs at least one match, because position 0 is the first row the typed digits find.
        search.performItemClick(search.getAdapter().getView(0, null, search), 0, 0);
    }

    /**
     * Turns the main screen to another tab and back to the call tab, which reloads its history;
     * once it has at least rows rows, the newest call's detail.
     */
    static Activity latestCallDetail(Activity main, int rows) throws Exception {
        // Visiting another tab and coming back makes the call tab reload its history.
        main.findViewById(R.id.main_recent).performClick();
        main.findViewById(R.id.main_call).performClick();
        Host.idle();
        // the first visit shows a guide over the tab
        Shadows.shadowOf(main.getApplication()).clearNextStartedActivities();
        ListView history = ((PullToRefreshListView) main.findViewById(R.id.history_lv)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> history.getAdapter().getCount() >= rows, 10000));
        // The first data row comes after the pull-to-refresh header views, so that index is the
        // newest call.
        history.getAdapter().getView(history.getHeaderViewsCount(), null, history).findViewById(R.id.info_iv)
                .performClick();
        Activity detail = Host.next(10000);
        assertEquals(CallDetailActivity.class, detail.getClass());
        return detail;
    }

    static void type(Activity main, String digits) {
        // Indexed by digit value: '0' presses key11 and '1' to '9' press key1 to key9.
        int[] keys = {R.id.key11, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7,
                R.id.key8, R.id.key9};
        for (char c : digits.toCharArray()) {
            // Only digits are allowed; any other character, such as '+' (index -5), throws
            // ArrayIndexOutOfBoundsException.
            main.findViewById(keys[c - '0']).performClick();
        }
        // One idle after the last key, so the search runs on the whole number.
        Host.idle();
    }
}
