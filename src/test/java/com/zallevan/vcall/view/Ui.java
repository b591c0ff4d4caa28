package com.zallevan.vcall.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.dao.BaseDAO;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.mina.MinaConnectionMgr;
import com.zallevan.vcall.start.Host;

import java.lang.reflect.Field;

import standin.AppServer;
import standin.PushServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-ins and the few taps the main-screen and shortcut tests share. */
final class Ui {
    private Ui() {
    }

    /** Alice, Bob and Carol of ent1, with mobiles and mails; the servers started. */
    static AppServer servers() throws Exception {
        // Robolectric keeps the classes between tests: forget the saved login, the address list
        // and the contacts caches held in statics
        Parmater.getToken();
        Parmater.resetParmaters();
        forget(ServerConfigCache.class, "mConfigList");
        forget(BaseDAO.class, "mDbUtils");
        forget(ContactDataUpdate.class, "mUpdate");
        forget(ContactDataUpdate.class, "mContactsListCache");
        ContactsCache.getInstance().clearCache();
        AppServer server = Host.startServers();
        String[][] people = {{"alice", "Alice", "1"}, {"bob", "Bob", "2"}, {"carol", "Carol", "3"}};
        for (String[] p : people) {
            AppServer.Account a = server.addAccount(p[0] + "@ent1", "secret", p[1]);
            a.mobile = "1380000000" + p[2];
            a.email = p[0] + "@ent1.example";
        }
        return server;
    }

    private static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static void stop(AppServer server) {
        try {
            MinaConnectionMgr.INSTANCE.disconnect();
        } catch (RuntimeException e) {
            // never connected
        }
        ((PushServer) server.store.get("push.server")).stop();
        server.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first shown view under root whose text is the given one. */
    static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a user would: its nearest clickable view, or its list row. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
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
        assertTrue(text, Host.idleUntil(() -> find(root, text) != null, 10000));
        View v = find(root, text);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        Host.idle();
    }

    /** Taps an item of the blue button dialog on screen. */
    static void clickDialogItem(Dialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.item).performClick();
        Host.idle();
    }

    /** Hands the result the called activity finished with back to its caller. */
    static void deliver(Activity caller, Activity called) {
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(),
                shadowOf(called).getResultIntent());
        Host.idle();
    }
}
