package com.zallevan.vcall.contact;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.contact.ContactsManagerHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.send.CreateNewDepartment;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.service.ProtocolService;
import com.zallevan.vcall.start.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The enterprise the contacts tests run against, and the steps they share. */
final class Support {
    static final String SALES = "OU=Sales";
    static final String EAST = "OU=East,OU=Sales";

    private Support() {
    }

    /** Alice (the administrator), Bob and 张伟 of "Ent One"; no departments yet. */
    static AppServer enterprise() throws Exception {
        AppServer server = Host.startServers();
        AppServer.Account alice = server.addAccount("alice@ent1", "secret", "Alice");
        alice.entName = "Ent One";
        alice.extra.put("admin", Boolean.TRUE);
        AppServer.Account bob = server.addAccount("bob@ent1", "x", "Bob");
        bob.mobile = "13800000001";
        bob.email = "bob@ent1.example";
        bob.extra.put("contact.job", "Engineer");
        server.addAccount("wei@ent1", "x", "张伟").mobile = "13912345678";
        return server;
    }

    /**
     * Logs Alice in and turns to the contacts page of the main screen, once the main screen has
     * its contacts (it loads them on threads of its own, which the next screen's would race).
     */
    static MainActivity contactsPage() throws Exception {
        MainActivity main = (MainActivity) Host.login("alice@ent1", "secret");
        await(() -> Arrays.stream(main.getAllPersonalWithLocalContacts().toArray())
                .anyMatch(c -> c instanceof MyContacts && "bob@ent1".equals(((MyContacts) c).getId())));
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        Host.idle();
        return main;
    }

    /** Sales with East below it (through the app's own call); Bob in East, 张伟 in Sales. */
    static void departments(AppServer server) throws Exception {
        for (String[] d : new String[][]{{"Sales", ""}, {"East", SALES}}) {
            final boolean[] done = {false};
            CreateNewDepartment create = new CreateNewDepartment();
            create.setName(d[0]);
            create.setParentName(d[1]);
            ContactsManagerHelper.createNewDepartments(create, new GotResultCallback<BaseResultWithAuth>() {
                @Override
                public void onSuccess(BaseResultWithAuth result) {
                    done[0] = true;
                }

                @Override
                public void onFailed(Exception e, String msg) {
                }
            });
            await(() -> done[0]);
        }
        server.accounts.get("bob@ent1").extra.put("contact.dept", EAST);
        server.accounts.get("wei@ent1").extra.put("contact.dept", SALES);
    }

    /** Opens the enterprise directory from a contacts screen's first page; returns its tree. */
    static ListView directory(Activity contacts) {
        click(contacts.findViewById(R.id.base_contacts_lv), "Enterprise directory");
        // the directory's one-time guide
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View page = contacts.findViewById(R.id.contacts_fragments_container);
        return ((PullToRefreshListView) page.findViewById(R.id.dept_contact_lv)).getRefreshableView();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(Host.idleUntil(condition, 30000));
    }

    /** Waits until no request to the app's server is under way and the answers are handled. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(ProtocolService.class, "mExecutorService");
        await(() -> requests.getActiveCount() == 0);
        Host.idle();
    }

    /** Types into the input dialog on screen and confirms it. */
    static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_et)).setText(text);
        dialog.findViewById(R.id.confirm).performClick();
        Host.idle();
    }

    /** The rows a list shows for its data (headers and footers left out). */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The first row of the list that shows the text. */
    static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not in " + names(list));
    }

    /** The names the rows show (a row's whole text where it has no name field). */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            View name = null;
            for (int id : new int[]{R.id.contact_list_personal_name_tv, R.id.contact_list_dept_name_tv, R.id.name_tv}) {
                name = name == null ? row.findViewById(id) : name;
            }
            names.addAll(texts(name == null ? row : name));
        }
        return names;
    }

    /** The texts a view shows. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView tv : Steps.views(view, TextView.class)) {
            if (tv.getVisibility() == View.VISIBLE && tv.getText().length() > 0) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the text on screen, or the clickable view around it. */
    static void click(View root, String text) {
        for (View view : Steps.views(root, TextView.class)) {
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                Host.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(root));
    }
}
