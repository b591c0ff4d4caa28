/*
 * Tests the contacts screens, each reached from the screen a user would start from. Each test
 * starts with Support.enterprise() for the server and its enterprise accounts, and logIn() opens
 * MainActivity on its contacts page. Tests click views, enter text, pull lists to refresh and send
 * touch events. They wait with await or settle for loads to finish, then check both what the lists
 * show and what the server holds: favourites, groups, departments and account extras. A screen
 * started for a result hands it back through Steps.deliver(caller, started). The private helpers
 * read names, letters and rows out of adapters, query the phone's contacts provider and drive a
 * drag gesture. stop() stops the server, so every test must assign it.
 */
package com.zallevan.vcall.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.activity.SmartPhoneFeedbackActivity;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.activity.manager.AddUserActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.view.MeetingAttendGridViewWithAdd;
import com.zallevan.vcall.view.SwitchGroupView;
import com.zallevan.vcall.view.TitleListView;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.widget.callone.ShortCutCallConfigureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.AppServer;
import standin.ContactHandler;

import static com.zallevan.vcall.Steps.deliver;
import static com.zallevan.vcall.contact.Support.await;
import static com.zallevan.vcall.contact.Support.click;
import static com.zallevan.vcall.contact.Support.names;
import static com.zallevan.vcall.contact.Support.row;
import static com.zallevan.vcall.contact.Support.settle;
import static com.zallevan.vcall.contact.Support.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts jobs, each from the screen that reaches it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private AppServer server;
    /**
     * Set only by logIn. Tests and helpers that use main, such as adminPage and letters, need
     * logIn to have run first.
     */
    private MainActivity main;

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private void logIn() throws Exception {
        main = Support.contactsPage();
    }

    @Test
    public void directoryPulledAsTreeAndLettersWithDepartmentTick() throws Exception {
        server = Support.enterprise();
        logIn();
        // The departments are created after login loaded the directory. Sales is therefore missing
        // until a pull-to-refresh reloads the tree.
        Support.departments(server); // made after the directory was loaded at login
        ListView tree = Support.directory(main);
        assertFalse(names(tree).contains("Sales"));

        // The pull-to-refresh view is the tree's grandparent. The wait needs both the end of the
        // refresh and Sales in the names.
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) tree.getParent().getParent();
        pull.setRefreshing();
        await(() -> !pull.isRefreshing() && names(tree).contains("Sales"));
        assertEquals(List.of("Sales", "(2)"), texts(row(tree, "Sales")));
        row(tree, "Sales").performClick(); // expands
        // Expanding lists the sub-department East first and then the people directly under Sales.
        assertEquals(List.of("Sales", "East", "张伟", "Alice"), names(tree));
        ((CheckBox) row(tree, "Sales").findViewById(R.id.contact_list_dept_cb)).performClick();
        // The department tick selects bob@ent1 and wei@ent1 but not alice@ent1, even though Alice
        // is listed under Sales.
        assertTrue(main.isSelect(main.findContacts("bob@ent1")) && main.isSelect(main.findContacts("wei@ent1")));
        assertFalse(main.isSelect(main.findContacts("alice@ent1")));

        ((SwitchGroupView) main.findViewById(R.id.switch_group_view)).setChecked(1);
        // Option 1 of the switch shows the letter-indexed list. Its group headers are checked in
        // order.
        assertEquals(List.of("A", "B", "Z"), letters(main, R.id.pinyin_contact_lv));
    }

    @Test
    public void phoneContactsByLetterAndOneAdded() throws Exception {
        server = Support.enterprise();
        // The number has spaces, but the list shows it as 13600000002 without them.
        Steps.phoneContact("Zoe", "136 0000 0002");
        Steps.phoneContact("李雷", "13600000003");
        logIn();
        click(main.findViewById(R.id.base_contacts_lv), "Phone contacts");
        await(() -> letters(main, R.id.local_contact_lv).contains("Z"));
        assertEquals(List.of("Zoe 13600000002"), people(main, "Z"));
        assertEquals(List.of("李雷 13600000003"), people(main, "L"));

        ((Toolbar) main.findViewById(R.id.local_contact_toolbar)).rightIv.performClick();
        // The toolbar's right icon starts the phone's insert-or-edit screen rather than an in-app
        // form, so the new contact is written straight to the phone's contacts.
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, Steps.nextStarted(0).getAction());
        Steps.phoneContact("Adam", "13600000004"); // saved in the phone's contacts app
        ((TitleListView) main.findViewById(R.id.local_contact_lv)).setRefreshing();
        // Adam appears only after the list is refreshed, once the A group exists.
        await(() -> letters(main, R.id.local_contact_lv).contains("A"));
        assertEquals(List.of("Adam 13600000004"), people(main, "A"));
    }

    @Test
    public void favouriteAddedAndRemovedOnDetail() throws Exception {
        server = Support.enterprise();
        // Ob is used only in the last step, as a contact that is not a favourite.
        server.addAccount("ob@ent1", "x", "Ob");
        logIn();
        PullToRefreshBase<ListView> favourites = (PullToRefreshBase<ListView>) main.findViewById(R.id.base_contacts_lv);
        Activity detail = detail(Support.directory(main), "Bob");
        settle(); // the detail's own look at the server's list is in
        detail.findViewById(R.id.favorite_iv).performClick();
        // getOrDefault handles the case where the server has no favourites set for Alice yet.
        await(() -> ContactHandler.favourites(server).getOrDefault("alice@ent1", Set.of()).contains("bob@ent1"));
        detail.finish();
        main.atempReturnFragment();
        // (a refresh ends with the first of its answers, favourites or groups: wait for the list)
        favourites.setRefreshing();
        await(() -> !favourites.isRefreshing() && names(favourites.getRefreshableView()).equals(List.of("Bob")));

        Activity again = detail(favourites.getRefreshableView(), "Bob");
        settle();
        again.findViewById(R.id.favorite_iv).performClick();
        // A second click on the same star removes Bob, leaving Alice's set on the server empty.
        await(() -> ContactHandler.favourites(server).get("alice@ent1").isEmpty());
        favourites.setRefreshing();
        await(() -> !favourites.isRefreshing() && names(favourites.getRefreshableView()).isEmpty());

        // Bob is added server-side, and then the detail for Ob is opened. Ob's star must still
        // read not-favourite, so a non-empty list does not mark other contacts.
        ContactHandler.favourites(server).get("alice@ent1").add("bob@ent1"); // made on another device
        ImageView star = detail(Support.directory(main), "Ob").findViewById(R.id.favorite_iv);
        settle(); // the server's list is in
        assertEquals(R.drawable.ico_favorite_no, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void groupMadeAfterCallRenamedMembersAddedRemovedAndDeleted() throws Exception {
        server = Support.enterprise();
        server.addAccount("carl@ent1", "x", "Carl");
        server.addAccount("dora@ent1", "x", "Dora");
        logIn();
        // The favourites and groups list inside the contacts page. Group rows show the name
        // followed by the member count.
        ListView list = (ListView) main.findViewById(R.id.base_contacts_lv).findViewById(android.R.id.list);
        List<MyContacts> called = new ArrayList<>();
        for (String id : new String[]{"alice@ent1", "bob@ent1", "wei@ent1", "carl@ent1"}) {
            called.add(main.findContacts(id));
        }
        // Four people were in the call, including Alice, the current user. The saved group holds
        // the other three, hence "Team (3)" and no alice@ent1 in memberStr.
        SmartPhoneFeedbackActivity.start(main, called, "", "session1"); // as a call ends
        Host.next(5000).findViewById(R.id.save_group_bt).performClick();
        Support.input("Team");
        await(() -> names(list).contains("Team (3)"));
        // saved is the server's own group object. Later checks read its name and members as they
        // change, without looking it up again.
        ContactHandler.Group saved = ContactHandler.groups(server).values().iterator().next();
        assertTrue(saved.memberStr.contains("bob@ent1") && !saved.memberStr.contains("alice@ent1"));

        detail(list, "Team (3)"); // hands a group on to the group's own screen
        Activity group = Host.next(5000);
        group.findViewById(R.id.name_modify_rl).performClick();
        Activity rename = Host.next(5000);
        ((EditText) rename.findViewById(R.id.name_et)).setText("Core team");
        ((Toolbar) rename.findViewById(R.id.group_name_toolbar)).rightBt.performClick();
        // Waits for the rename screen to finish before its result is delivered to the group
        // screen. The group name text is read only after that.
        await(rename::isFinishing);
        deliver(group, rename);
        assertEquals(List.of("Core team"), texts(group.findViewById(R.id.name_value_tv)));
        assertEquals("Core team", saved.groupName);

        MeetingAttendGridViewWithAdd grid = (MeetingAttendGridViewWithAdd) group.findViewById(R.id.member_gv);
        // Position 3 is the add cell, after the three members at positions 0 to 2.
        grid.performItemClick(null, 3, 0); // the add cell
        Activity picker = Host.next(5000);
        row(Support.directory(picker), "Dora").performClick();
        picker.findViewById(R.id.contact_select_tab_select_bt).performClick();
        deliver(group, picker);
        // Adding Dora brings the grid to 4 attendees. The wait also needs Dora to be stored in the
        // server group.
        await(() -> grid.getAttends().size() == 4 && saved.memberStr.contains("dora@ent1"));

        group.findViewById(R.id.group_members_rl).performClick();
        Activity remove = Host.next(5000);
        ListView members = (ListView) remove.findViewById(R.id.member_lv);
        // Selects the wei@ent1 contact's row by its index in the member names, so the test does
        // not depend on row order.
        members.performItemClick(null, names(members).indexOf("张伟"), 0);
        ((Toolbar) remove.findViewById(R.id.group_member_delete_toolbar)).rightBt.performClick();
        await(remove::isFinishing);
        deliver(group, remove);
        assertEquals(3, grid.getAttends().size());
        assertFalse(saved.memberStr.contains("wei@ent1"));
        // The list label follows the new name and is back to three members, now Bob, Carl and
        // Dora.
        await(() -> names(list).contains("Core team (3)"));

        group.findViewById(R.id.delete_group_bt).performClick();
        await(group::isFinishing);
        // Deleting removes the group on the server, and its row then goes from the list.
        assertTrue(ContactHandler.groups(server).isEmpty());
        await(() -> !names(list).contains("Core team (3)"));
    }

    @Test
    public void searchByNamePinyinInitialsAndNumber() throws Exception {
        server = Support.enterprise();
        Steps.phoneContact("Wang Fang", "13600000005");
        Steps.phoneContact("李明", "13600000006");
        Steps.phoneContact("Li", "13600000007");
        logIn();
        // Waits for the phone contacts to load, with 13600000007 resolved to "Li", before
        // searching.
        await(() -> main.findContacts("13600000007").getName().equals("Li"));
        click(main.findViewById(R.id.base_contacts_lv), "Search");

        assertEquals(List.of("张伟"), search(main, "张"));
        assertEquals(List.of("张伟"), search(main, "zhang"));
        assertEquals(List.of("张伟"), search(main, "zw"));
        assertEquals(List.of("Bob"), search(main, "0000001"));
        assertEquals(List.of(), search(main, "13600000005")); // phone contacts: not by number
        // "ang" is at index 1 in "Wang Fang" and at index 2 in "zhang", so Wang Fang comes first.
        assertEquals(List.of("Wang Fang", "张伟"), search(main, "ang")); // earliest match first
        // "li" starts at 0 in both "Li" and the pinyin of the second name, but covers all of "Li".
        // It starts at 1 in "Alice", which comes last.
        assertEquals(List.of("Li", "李明", "Alice"), search(main, "li")); // then the fullest
    }

    @Test
    public void typedNumberPickedAsContact() throws Exception {
        server = Support.enterprise();
        logIn();
        // The picker is started with the action that lets a typed number be picked.
        Activity picker = Host.start(new Intent(SelectOneContactsActivity.ACTION_SELECT_WITH_INPUT_NUMBER)
                .setClass(RuntimeEnvironment.getApplication(), SelectOneContactsActivity.class));
        click(picker.findViewById(R.id.base_contacts_lv), "Search");
        assertEquals(List.of(), search(picker, "13012345678"));
        picker.findViewById(R.id.add_number_bt).performClick();
        // The typed number comes back as a MyContacts under "selectContact", holding the number as
        // its mobile number with isAdType false.
        MyContacts number = (MyContacts) shadowOf(picker).getResultIntent().getSerializableExtra("selectContact");
        assertEquals("13012345678", number.getMobileNumber());
        assertFalse(number.isAdType());
    }

    @Test
    public void multiSelectReturnsFormerAndNewChoice() throws Exception {
        server = Support.enterprise();
        logIn();
        List<MyContacts> former = new ArrayList<>();
        former.add(main.findContacts("bob@ent1"));
        // Counts ContactDataUpdate's watchers before the picker opens. The picker must remove
        // whatever it adds by the time it is destroyed.
        int watchers = ReflectionHelpers.<List<?>>getField(ContactDataUpdate.getInstance(), "watchers").size();
        // Bob is passed in as the earlier choice, with 105 as the request code.
        SelectContactsActivity.start(main, former, 105); // as a new meeting asks for attendees
        Activity picker = Host.next(5000);
        ListView tree = Support.directory(picker);
        // Waits until the earlier choice shows as selected, so the click adds to the selection
        // rather than racing the load.
        await(((BaseContactsActivity) picker)::hasSelect);
        row(tree, "张伟").performClick();
        picker.findViewById(R.id.contact_select_tab_select_bt).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> ids = new ArrayList<>();
        // The result string is turned back into contacts by Selected.loadSelected. It holds the
        // earlier choice first and then the new one.
        for (MyContacts c : BaseContactsActivity.Selected.loadSelected(
                shadowOf(picker).getResultIntent().getStringExtra("ext.meeting.select.contacts.key"))) {
            ids.add(c.getId());
        }
        assertEquals(List.of("bob@ent1", "wei@ent1"), ids);
        await(picker::isDestroyed);
        assertEquals(watchers, ReflectionHelpers.<List<?>>getField(ContactDataUpdate.getInstance(), "watchers").size());
    }

    @Test
    public void singleSelectGivesItsCallerTheContact() throws Exception {
        server = Support.enterprise();
        logIn();
        // The shortcut configure screen starts the picker itself. Its own result is set only after
        // the picked contact is delivered back to it.
        Activity caller = Host.start(new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setClass(RuntimeEnvironment.getApplication(), ShortCutCallConfigureActivity.class));
        Activity picker = Host.next(5000);
        row(Support.directory(picker), "Bob").performClick();
        click(picker.findViewById(R.id.contacts_fragments_container), "Select");
        deliver(caller, picker);
        await(caller::isFinishing); // once the shortcut's icon is drawn
        assertEquals("Bob", shadowOf(caller).getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void detailSmsDialMailSaveShareAndShortcut() throws Exception {
        server = Support.enterprise();
        logIn();
        Activity detail = detail(Support.directory(main), "Bob");
        // Bob's detail builds smsto:, tel: and mailto: URIs from his mobile number and mail
        // address.
        assertEquals("smsto:13800000001", started(detail, R.id.contact_detial_mobile_msg_iv).getDataString());
        assertEquals("tel:13800000001", started(detail, R.id.contact_detial_mobile_call_iv).getDataString());
        assertEquals("mailto:bob@ent1.example", started(detail, R.id.contact_detial_mail_value_tv).getDataString());
        // The share button starts a chooser, and the text it shares is inside the wrapped
        // EXTRA_INTENT.
        Intent share = started(detail, R.id.send_ly).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("]Engineer\n"));

        detail.findViewById(R.id.save_ly).performClick();
        // Saving writes a phone contact whose data rows, in insertion order, hold the name, the
        // number and the mail address.
        assertEquals(List.of("Bob", "13800000001", "bob@ent1.example"), phoneRows("Bob"));

        detail.findViewById(R.id.short_cut_ly).performClick();
        Intent[] shortcut = {null};
        await(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // Goes through every broadcast sent so far and keeps the last one with the
                // launcher's install-shortcut action.
                shortcut[0] = "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? sent : shortcut[0];
            }
            return shortcut[0] != null;
        });
        assertEquals("Bob", shortcut[0].getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void phoneContactsMailOnDetail() throws Exception {
        server = Support.enterprise();
        long id = Steps.phoneContact("Zoe", "13600000002");
        Steps.phoneData(id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "zoe@home.example", 1);
        logIn();
        await(() -> main.findContacts("13600000002").getName().equals("Zoe"));
        click(main.findViewById(R.id.base_contacts_lv), "Search");
        search(main, "zoe");
        // The detail is opened from the search results, because phone contacts are found there by
        // name.
        Activity detail = detail((ListView) main.findViewById(R.id.contacts_fragments_container).findViewById(R.id.search_lv), "Zoe");
        assertEquals("mailto:zoe@home.example", started(detail, R.id.contact_detial_mail_value_tv).getDataString());
    }

    @Test
    public void administratorEditsThenDeletesUser() throws Exception {
        server = Support.enterprise();
        logIn();
        Activity detail = detail(Support.directory(main), "Bob");
        ((Toolbar) detail.findViewById(R.id.detail_toolbar)).rightBt.performClick();
        Activity edit = Host.next(5000);
        // The id field is disabled when editing, so only the other fields, here the job, can
        // change.
        assertFalse(edit.findViewById(R.id.id_et).isEnabled());
        ((EditText) edit.findViewById(R.id.job_et)).setText("Manager");
        ((Toolbar) edit.findViewById(R.id.new_user_toolbar)).rightBt.performClick();
        await(edit::isFinishing);
        deliver(detail, edit);
        // The edit is stored on the server as the account extra contact.job, and the detail shows
        // it when its result comes back.
        assertEquals("Manager", server.accounts.get("bob@ent1").extra.get("contact.job"));
        assertTrue(texts(detail.findViewById(R.id.contact_detial_job_tv)).get(0).contains("Manager"));

        detail.findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(detail::isFinishing);
        // Deleting marks the account with contact.deleted rather than removing it. The main list
        // then drops Bob.
        assertEquals(Boolean.TRUE, server.accounts.get("bob@ent1").extra.get("contact.deleted"));
        await(() -> !main.getAllPersonalContacts().contains(main.findContacts("bob@ent1")));
    }

    @Test
    public void departmentsCreatedRenamedReorderedAndDeleted() throws Exception {
        server = Support.enterprise();
        logIn();
        adminPage().findViewById(R.id.add_department_manager).performClick();
        Activity depts = Host.next(5000);
        ListView list = (ListView) depts.findViewById(R.id.department_lv);
        for (String name : new String[]{"Sales", "Support", "Ops"}) {
            depts.findViewById(R.id.add_iv).performClick();
            Support.input(name);
            // Each department is awaited before the next is added, so the list ends up as Sales,
            // Support, Ops in that order.
            await(() -> names(list).contains(name));
        }
        row(list, "Support").findViewById(R.id.edit_iv).performClick();
        Support.input("Service");
        await(() -> names(list).contains("Service"));

        Toolbar toolbar = (Toolbar) depts.findViewById(R.id.department_toolbar);
        toolbar.rightBt.performClick(); // edit mode
        // Edit mode shows the drag handles, and the drag waits until row 2's handle is visible.
        await(() -> list.getChildAt(2).findViewById(R.id.drag_iv).isShown());
        // Dragging row 2 (Ops) onto row 0 turns Sales, Service, Ops into Ops, Sales, Service.
        drag(list, 2, 0);
        assertEquals(List.of("Ops", "Sales", "Service"), names(list));
        row(list, "Sales").findViewById(R.id.delete_iv).performClick();
        await(() -> !names(list).contains("Sales"));
        toolbar.rightBt.performClick(); // done: the order is sent
        List<String> held = new ArrayList<>();
        await(() -> {
            // Cleared on each poll, so only the server's latest department list is compared.
            held.clear();
            for (ContactHandler.Dept d : ContactHandler.departments(server).get("ent1")) {
                held.add(d.name);
            }
            return held.equals(List.of("Ops", "Service"));
        });
    }

    @Test
    public void newUserGetsTheDepartmentPicked() throws Exception {
        server = Support.enterprise();
        logIn();
        Support.departments(server);
        ListView directory = Support.directory(main);
        ((PullToRefreshBase<?>) directory.getParent().getParent()).setRefreshing();
        // The departments were created after login, so the directory is refreshed until Sales
        // shows before the department picker is used.
        await(() -> names(directory).contains("Sales"));

        Activity add = Host.start(new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class));
        ((EditText) add.findViewById(R.id.id_et)).setText("dave");
        ((EditText) add.findViewById(R.id.name_et)).setText("Dave");
        add.findViewById(R.id.dept_value_tv).performClick();
        Activity picker = Host.next(5000);
        ListView tree = (ListView) picker.findViewById(R.id.dept_lv).findViewById(android.R.id.list);
        // The indicator only expands Sales without picking it. The click on East is what picks the
        // department.
        row(tree, "Sales").findViewById(R.id.contact_list_dept_indicator_iv).performClick();
        row(tree, "East").performClick();
        ((Toolbar) picker.findViewById(R.id.select_dept_toolbar)).rightBt.performClick();
        deliver(add, picker);
        ((Toolbar) add.findViewById(R.id.new_user_toolbar)).rightBt.performClick();
        await(add::isFinishing);
        // The new user's department id is stored both on the server and in the local contact
        // cache.
        assertEquals(Support.EAST, server.accounts.get("dave@ent1").extra.get("contact.dept"));
        assertEquals(Support.EAST, ContactDataUpdate.getContactsById("dave@ent1").getpId()); // stored here too
    }

    @Test
    public void administratorHandsOverToAnother() throws Exception {
        server = Support.enterprise();
        logIn();
        adminPage().findViewById(R.id.add_admin_change).performClick();
        Activity picker = Host.next(5000);
        View page = picker.findViewById(R.id.contacts_fragments_container);
        // Picking Bob asks for confirmation first, and the admin flag moves only after confirm.
        row((ListView) page.findViewById(R.id.dept_contact_lv).findViewById(android.R.id.list), "Bob").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        deliver(main, picker);
        await(() -> Boolean.TRUE.equals(server.accounts.get("bob@ent1").extra.get("admin")));
        assertFalse(server.accounts.get("alice@ent1").extra.containsKey("admin"));
        // The cache must stop reporting admin rights for the current user once the handover is
        // done.
        await(() -> !ContactsCache.getInstance().hasAdminPrivate());
    }

    /** Opens the detail screen from a row's name. */
    private static Activity detail(ListView list, String name) throws Exception {
        // Clicks the name text in the row rather than the row itself, which opens the detail
        // screen.
        row(list, name).findViewById(R.id.contact_list_personal_name_tv).performClick();
        return Host.next(5000);
    }

    private static Intent started(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        return Steps.nextStarted(0);
    }

    private static List<String> search(Activity activity, String key) {
        View page = activity.findViewById(R.id.contacts_fragments_container);
        ((EditText) page.findViewById(R.id.view_search_et)).setText(key);
        // Lets the search filter run before the result names are read.
        Host.idle();
        return names((ListView) page.findViewById(R.id.search_lv));
    }

    /** The administrator's page, reached from the contacts page's administrator row. */
    private View adminPage() {
        click(main.findViewById(R.id.base_contacts_lv), "Administrator");
        // Fails at once if the administrator panel did not open, so the caller never clicks a
        // hidden view.
        assertTrue(main.findViewById(R.id.add_department_manager).isShown());
        return main.findViewById(R.id.contacts_fragments_container);
    }

    private static List<String> letters(Activity activity, int list) {
        ExpandableListView v = ((TitleListView) activity.findViewById(list)).getRefreshableView();
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < v.getExpandableListAdapter().getGroupCount(); i++) {
            // Builds each group header view from the adapter and takes its first text, the letter.
            letters.add(texts(v.getExpandableListAdapter().getGroupView(i, true, null, v)).get(0));
        }
        return letters;
    }

    /** The phone contacts listed under a letter (name and number). */
    private static List<String> people(Activity activity, String letter) {
        ExpandableListView v = ((TitleListView) activity.findViewById(R.id.local_contact_lv)).getRefreshableView();
        ExpandableListAdapter a = v.getExpandableListAdapter();
        // Finds the letter's group index through letters, then joins each child row's texts with a
        // space, as in "Zoe 13600000002".
        int group = letters(activity, R.id.local_contact_lv).indexOf(letter);
        List<String> people = new ArrayList<>();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            people.add(String.join(" ", texts(a.getChildView(group, i, false, null, v))));
        }
        return people;
    }

    /** The name, numbers and mail address the phone's contacts hold for a name. */
    private static List<String> phoneRows(String name) {
        List<String> rows = new ArrayList<>();
        // Selects data1 from every data row of the raw contact that has a row equal to the name,
        // ordered by _id. Null and empty values are skipped.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{"data1"}, "raw_contact_id = (select raw_contact_id from data where data1 = ?)",
                new String[]{name}, "_id")) {
            while (c.moveToNext()) {
                if (c.getString(0) != null && !c.getString(0).isEmpty()) {
                    rows.add(c.getString(0));
                }
            }
        }
        return rows;
    }

    /** Drags a row by its handle onto another row's place. */
    private static void drag(ListView list, int from, int to) {
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.drag_iv);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        ((ViewGroup) row).offsetDescendantRectToMyCoords(handle, r);
        // The handle's centre is turned into list coordinates: its drawing rect is offset into the
        // row, then the row's left and top are added.
        float x = row.getLeft() + r.centerX();
        float y = row.getTop() + r.centerY();
        // The drop point is 2 pixels below the target row's top. Down, move and up follow at 0, 50
        // and 100 ms, with Host.idle to let the list apply the move.
        float toY = list.getChildAt(to).getTop() + 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        Host.idle();
    }
}
