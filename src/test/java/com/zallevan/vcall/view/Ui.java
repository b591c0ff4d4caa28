package com.zallevan.vcall.view;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.start.Host;

import standin.AppServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stand-ins and the few taps the main-screen and shortcut tests share. */
public final class Ui {
    private Ui() {
    }

    /** Alice, Bob and Carol of ent1, with mobiles and mails; the servers started. */
    static AppServer servers() throws Exception {
        // Mobiles come out as 1380000000 + digit: 13800000001 for Alice up to 13800000003 for
        // Carol.
        AppServer server = Host.startServers();
        String[][] people = {{"alice", "Alice", "1"}, {"bob", "Bob", "2"}, {"carol", "Carol", "3"}};
        for (String[] p : people) {
            AppServer.Account a = server.addAccount(p[0] + "@ent1", "secret", p[1]);
            a.mobile = "1380000000" + p[2];
            a.email = p[0] + "@ent1.example";
        }
        return server;
    }

    /** The first shown view under root whose text is the given one. */
    static TextView find(View root, String text) {
        // Only shown views count, so text in hidden pages or tabs is passed over; null when none
        // matches.
        for (TextView t : Steps.views(root, TextView.class)) {
            if (t.isShown() && text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** Logs Alice in; the main screen, settled. */
    static MainActivity login() throws Exception {
        Activity a = Host.login("alice@ent1", "secret");
        assertTrue(String.valueOf(a), a instanceof MainActivity);
        // The condition never holds, so this always idles the full 600 ms to let the main screen
        // settle.
        Host.idleUntil(() -> false, 600);
        return (MainActivity) a;
    }

    /** Taps the shown text as a user would: its nearest clickable view, or its list row. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        // Plain list rows are not clickable themselves; on reaching a ListView the tap goes
        // through performItemClick, as a touch on the row would.
        while (!v.isClickable()) {
            View parent = (View) v.getParent();
            if (parent instanceof ListView) {
                ListView list = (ListView) parent;
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                Host.idle();
                return;
            }
            v = parent;
        }
        v.performClick();
        Host.idle();
    }

    /** Taps the list row that shows the text (not the text itself). */
    static void clickRow(View root, String text) throws Exception {
        // Waits up to 10 seconds, since list rows may appear only after loading.
        assertTrue(text, Host.idleUntil(() -> find(root, text) != null, 10000));
        View v = find(root, text);
        // Climbs to the view directly under the list, which is the row itself.
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        Host.idle();
    }
}
