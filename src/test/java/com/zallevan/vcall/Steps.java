package com.zallevan.vcall;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallevan.vcall.start.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: what the other people of a test do (the stand-in's own paths, as
 * another user), and steps on the screens: taps, results handed back, dialogs, toasts.
 */
public final class Steps {
    private Steps() {
    }

    /** POSTs form fields (name, value, ...) with the account's token; returns the reply. */
    public static JsonObject post(AppServer server, AppServer.Account as, String path, String... kv) throws Exception {
        // An account without a token gets a new one from the server. The token is always the first
        // form field.
        StringBuilder form = new StringBuilder("token=").append(as.token == null ? server.newToken(as) : as.token);
        // kv holds name, value pairs, and an odd count throws on the last name. Only values are
        // URL-encoded: ("session", "S 1") adds "&session=S+1".
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws on an error status, so a failing path fails the step instead of
        // returning a reply.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        // The reply must be a JSON object; any other JSON shape throws.
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.idle();
    }

    /** The screen the app started next (created and resumed), or fails. */
    public static Activity next() throws Exception {
        Activity a = Host.next(10000);
        if (a == null) {
            throw new AssertionError("no screen started");
        }
        return a;
    }

    /** The next screen the app asks for within ms, not opened (e.g. another app's); null if none. */
    public static Intent nextStarted(long ms) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array lets the lambda store the intent. idleUntil stops at the first started
        // activity or after ms, leaving null.
        Host.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        return started[0];
    }

    /** Hands the result the called screen finished with back to the screen that started it. */
    public static void deliver(Activity caller, Activity called) {
        // Only a finishing screen has a result to hand back.
        assertTrue(called.isFinishing());
        Host.deliver(caller, called);
    }

    /** Adds a contact with mobile numbers to the phone's contacts, as its contacts app would; its id. */
    public static long phoneContact(String name, String... mobiles) {
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
        // An empty raw contact row comes first. Its id ties the name row and the number rows
        // together.
        long id = ContentUris.parseId(phone.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        phoneData(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null);
        for (String mobile : mobiles) {
            // Data type 2 is Phone.TYPE_MOBILE.
            phoneData(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, mobile, 2);
        }
        return id;
    }

    /** Adds a data row (a name, number, mail address) of that kind and type to a phone contact. */
    public static void phoneData(long id, String mimetype, String data1, Integer type) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", id);
        v.put("mimetype", mimetype);
        v.put("data1", data1);
        // A null type leaves data2 null, as for the name row.
        v.put("data2", type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Taps an item of the open list dialog (BlueButtonDialog). */
    public static void dialogItem(int index) {
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Builds the row through the adapter and taps its item view, as a tap on the shown row
        // would.
        lv.getAdapter().getView(index, null, lv).findViewById(R.id.item).performClick();
        Host.idle();
    }

    /** The text of the latest toast, plain or the app's own (VToast). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with a custom view has no plain text, so the text comes from its message_tv. The
        // result is null if there is no message_tv.
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            TextView tv = toast.getView().findViewById(R.id.message_tv);
            text = tv == null ? null : tv.getText().toString();
        }
        return text;
    }

    /** The texts a view shows (for a row of names, the names), joined with ",". */
    public static String text(View v) {
        List<String> texts = new ArrayList<>();
        for (TextView t : views(v, TextView.class)) {
            texts.add(t.getText().toString());
        }
        return String.join(",", texts);
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    public static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A matching view is taken without searching inside it. Groups are searched depth first,
        // in child order.
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return found;
    }

    public static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The row of a list that shows the text. */
    public static int rowOf(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Commas around both sides match whole texts only, so "Bo" does not match a row
            // showing "Bob,Carol". A list without a match throws with the text.
            if (("," + text(row(lv, i)) + ",").contains("," + text + ",")) {
                return i;
            }
        }
        throw new AssertionError(text);
    }
}
