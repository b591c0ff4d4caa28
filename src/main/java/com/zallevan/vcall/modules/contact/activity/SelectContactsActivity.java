/*
 * Runs a general multi-select contact picker whose selection lives in BaseContactsActivity and is
 * shown in a ContactsSelectView bar. Every change first goes through the base class, and only what
 * the base accepted is mirrored into the bar, including the partial list from a selection-limit
 * exception. Input and output pass through Selected.saveSelected keys in intent extras rather than
 * the lists themselves. The intent action decides which default number type newly chosen contacts
 * receive.
 */
package com.zallevan.vcall.modules.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.exception.ContactsSelectMaxException;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.modules.contact.fragment.BaseContactSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.select.SelectContactFragment;
import com.zallevan.vcall.modules.contact.fragment.select.SelectContactsSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.select.SelectEnterpriseContactsFragment;
import com.zallevan.vcall.modules.contact.fragment.select.SelectLocalContactsFragment;
import com.zallevan.vcall.view.ContactsSelectView;

import java.util.List;

public class SelectContactsActivity extends BaseContactsActivity {

    /**
     * Possible actions for start; getDefaultNumberSelectType compares only against
     * ACTION_SELECT_BY_VIDEO_MEETING.
     */
    public static final String ACTION_SELECT_NO_GROUP = "action_select_no_group";
    public static final String ACTION_SELECT_BY_TASK = "action_select_by_task";
    public static final String ACTION_SELECT_BY_VIDEO_MEETING = "action_select_by_video_meeting";

    /**
     * Bound by ViewUtils.inject in onCreate; every selection override below uses it, so it must
     * not be touched before injection.
     */
    @ViewInject(R.id.select_view)
    private ContactsSelectView contactsSelectView;

    /**
     * The action given here is what getDefaultNumberSelectType later reads from getIntent().
     */
    public static void start(Activity activity, List<MyContacts> selectList, int requestCode, String action) {
        Intent intent = new Intent(activity, SelectContactsActivity.class);

        // The preselected list is saved and referenced by key in ext.had.selected.key.
        String key = Selected.saveSelected(selectList);
        intent.putExtra("ext.had.selected.key", key);

        intent.setAction(action);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With no action set, contacts chosen here default to number type 1.
     */
    public static void start(Activity activity, List<MyContacts> selectList, int requestCode) {
        Intent intent = new Intent(activity, SelectContactsActivity.class);

        String key = Selected.saveSelected(selectList);
        intent.putExtra("ext.had.selected.key", key);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The request goes through the fragment, so that fragment receives the result.
     */
    public static void start(Fragment fragment, List<MyContacts> selectList, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SelectContactsActivity.class);

        String key = Selected.saveSelected(selectList);
        intent.putExtra("ext.had.selected.key", key);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout and injection come before super.onCreate so the bar field is set before the base
        // setup and the listener wiring below.
        setContentView(R.layout.activity_contact_select);
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);

        initFragmentsShowStatus();

        contactsSelectView.setConfirmButtonTitle(getString(R.string.persnoal_multi_data_select_confirm));
        // Confirm returns the result; remove and clear are handed to onContactsRemove and
        // onContactsClear in the base class.
        contactsSelectView.setOnSelectLayoutListener(new ContactsSelectView.OnSelectLayoutListener() {
            @Override
            public void onConfirmSelect(List<MyContacts> contactses) {
                onClickSelectBt(contactses);
            }

            @Override
            public void onRemoveSelect(MyContacts myContacts) {
                onContactsRemove(myContacts);
            }

            @Override
            public void onClearSelect() {
                onContactsClear();
            }
        });
    }

    private void onClickSelectBt(List<MyContacts> contactses) {
        // The confirmed list is saved and its key is returned under
        // ext.meeting.select.contacts.key with RESULT_OK, then the picker closes.
        String selectedKey = Selected.saveSelected(contactses);
        Intent data = new Intent();
        data.putExtra("ext.meeting.select.contacts.key", selectedKey);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected BaseContactFragment createContactsFragment() {
        // The top-level contacts screen differs per picker; the local, enterprise and search
        // fragments below are the shared select variants.
        return new SelectContactFragment();
    }

    @Override
    protected BaseContactFragment createLocalContactsFragment() {
        return new SelectLocalContactsFragment();
    }

    @Override
    protected BaseContactFragment createEnterpriseContactsFragment() {
        return new SelectEnterpriseContactsFragment();
    }

    @Override
    protected BaseContactSearchFragment createSearchContactsFragment() {
        return new SelectContactsSearchFragment();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.contacts_fragments_container;
    }

    @Override
    public void selectContactsWithFormerSelectType(List<MyContacts> list) throws ContactsSelectMaxException {
        try {
            // Keeps each contact's existing number type, since no ContactNumberHelper call is made
            // on this path.
            super.selectContactsWithFormerSelectType(list);
            // 添加
            contactsSelectView.addContactsList(list);
        } catch (ContactsSelectMaxException e) {
            // 添加
            contactsSelectView.addContactsList(e.getSelectedList());
            throw e;
        }
        showOrHideSelectView();
    }

    @Override
    public void deSelectContacts(MyContacts myContacts) {
        // Removal goes to the base selection before the bar, then bar visibility is rechecked.
        super.deSelectContacts(myContacts);
        contactsSelectView.removeContacts(myContacts);
        showOrHideSelectView();
    }

    @Override
    public void deSelectContactsList(List<MyContacts> list) {
        // No visibility check follows this batch removal.
        super.deSelectContactsList(list);
        contactsSelectView.removeContactsList(list);
    }

    @Override
    public void selectContacts(MyContacts myContacts) throws ContactsSelectMaxException {
        // A limit exception from the base class leaves this method before the bar or number type
        // is touched.
        super.selectContacts(myContacts);
        contactsSelectView.addContacts(myContacts);
        // 设置默认选中类型
        ContactNumberHelper.setSelect(myContacts, getDefaultNumberSelectType());
        // The contact is in the bar and has its number type, for example 3 when started with
        // ACTION_SELECT_BY_VIDEO_MEETING, before visibility is checked.
        showOrHideSelectView();
    }

    @Override
    public void selectContactsList(List<MyContacts> list) throws ContactsSelectMaxException {
        try {
            // Both paths set the default type on the accepted contacts and hand them to
            // setContacts; only the success path reaches showOrHideSelectView.
            super.selectContactsList(list);
            // 设置默认选中类型
            ContactNumberHelper.setSelectForAll(list, getDefaultNumberSelectType());
            contactsSelectView.setContacts(list);
        } catch (ContactsSelectMaxException e) {
            // 设置默认选中类型
            ContactNumberHelper.setSelectForAll(e.getSelectedList(), getDefaultNumberSelectType());
            contactsSelectView.setContacts(e.getSelectedList());
            throw e;
        }
        showOrHideSelectView();
    }

    @Override
    protected void clearSelectContacts() {
        // The base selection and the bar are cleared in the same call.
        super.clearSelectContacts();
        contactsSelectView.clearSelectContacts();
        showOrHideSelectView();
    }

    private void showOrHideSelectView() {
        // Only a non-null, non-empty selection makes the bar visible.
        List<MyContacts> list = contactsSelectView.getSelectContacts();
        if (list != null && list.size() != 0) {
            contactsSelectView.setVisibility(View.VISIBLE);
        }
    }

    private int getDefaultNumberSelectType() {
        // A null action from the three-argument start methods compares false here and yields 1;
        // only the video meeting action yields 3.
        if (ACTION_SELECT_BY_VIDEO_MEETING.equals(getIntent().getAction())) {
            return 3;
        } else {
            return 1;
        }
    }
}
