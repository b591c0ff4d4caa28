/*
 * Runs a multi-select contact picker for meetings on top of BaseContactsActivity. The base class
 * holds the selection, and each select or deselect override calls it first, then mirrors the
 * change into the ContactsSelectView bar. Callers launch the picker through a start method, which
 * saves the preselected list with Selected.saveSelected and puts only the returned key in the
 * intent. When the user confirms in the bar, the chosen list is saved the same way and its key is
 * returned with RESULT_OK. The intent action sets the default number type given to newly selected
 * contacts.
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
import com.zallevan.vcall.modules.contact.fragment.meetingSelect.MeetingSelectContactsFragment;
import com.zallevan.vcall.modules.contact.fragment.select.SelectContactsSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.select.SelectEnterpriseContactsFragment;
import com.zallevan.vcall.modules.contact.fragment.select.SelectLocalContactsFragment;
import com.zallevan.vcall.view.ContactsSelectView;

import java.util.List;

public class MeetingSelectContactsActivity extends BaseContactsActivity {

    /**
     * Launches the picker for a result and copies the action onto the intent; passing
     * ACTION_SELECT_BY_VIDEO_MEETING makes getDefaultNumberSelectType return 3 for each contact
     * selected later.
     */
    public static void start(Activity activity, List<MyContacts> selectList, int requestCode, String action) {
        Intent intent = new Intent(activity, MeetingSelectContactsActivity.class);

        // Only the key from Selected.saveSelected goes into the extra; the list itself is not put
        // into the intent.
        String key = Selected.saveSelected(selectList);
        intent.putExtra("ext.had.selected.key", key);

        intent.setAction(action);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets no action, so getIntent().getAction() is null and new selections get the default number
     * type 1.
     */
    public static void start(Activity activity, List<MyContacts> selectList, int requestCode) {
        Intent intent = new Intent(activity, MeetingSelectContactsActivity.class);

        String key = Selected.saveSelected(selectList);
        intent.putExtra("ext.had.selected.key", key);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment delivers the result to that fragment's onActivityResult; the
     * extra is the same and no action is set.
     */
    public static void start(Fragment fragment, List<MyContacts> selectList, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MeetingSelectContactsActivity.class);

        String key = Selected.saveSelected(selectList);
        intent.putExtra("ext.had.selected.key", key);

        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * Action values a caller may pass to start; only ACTION_SELECT_BY_VIDEO_MEETING changes
     * behaviour in this class.
     */
    public static final String ACTION_SELECT_NO_GROUP = "action_select_no_group";
    public static final String ACTION_SELECT_BY_TASK = "action_select_by_task";
    public static final String ACTION_SELECT_BY_VIDEO_MEETING = "action_select_by_video_meeting";

    @ViewInject(R.id.select_view)
    private ContactsSelectView contactsSelectView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and the annotated fields are injected before super.onCreate, so
        // contactsSelectView is bound before the base setup and the calls below run.
        setContentView(R.layout.activity_contact_select);
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);

        initFragmentsShowStatus();

        contactsSelectView.setConfirmButtonTitle(getString(R.string.persnoal_multi_data_select_confirm));
        // Routes the bar's events back into the activity: confirm ends it with a result, while
        // remove and clear go to the base handlers onContactsRemove and onContactsClear.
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
        // Saves the confirmed list and returns its key under ext.meeting.select.contacts.key, for
        // the caller to read in onActivityResult after this activity finishes.
        Intent data = new Intent();
        String selectedKey = Selected.saveSelected(contactses);
        data.putExtra("ext.meeting.select.contacts.key", selectedKey);

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected BaseContactFragment createContactsFragment() {
        return new MeetingSelectContactsFragment();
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

    /**
     * Unlike selectContactsList, this never calls ContactNumberHelper, so each added contact keeps
     * the number type it already carries.
     */
    @Override
    public void selectContactsWithFormerSelectType(List<MyContacts> list) throws ContactsSelectMaxException {
        try {
            super.selectContactsWithFormerSelectType(list);
            // 添加
            contactsSelectView.addContactsList(list);
        } catch (ContactsSelectMaxException e) {
            // When the base class stops at the selection limit, the exception carries the contacts
            // it did accept; those are still added to the bar so it matches the base selection,
            // and then the exception is rethrown to the caller.
            contactsSelectView.addContactsList(e.getSelectedList());
            throw e;
        }
        // Reached only on success; the rethrow path skips the visibility check.
        showOrHideSelectView();
    }

    @Override
    public void deSelectContacts(MyContacts myContacts) {
        // The base selection is updated first, then the same contact is removed from the bar,
        // which keeps the two in step.
        super.deSelectContacts(myContacts);
        contactsSelectView.removeContacts(myContacts);
        showOrHideSelectView();
    }

    @Override
    public void deSelectContactsList(List<MyContacts> list) {
        // Removes a batch from both the base selection and the bar; bar visibility is not
        // rechecked here.
        super.deSelectContactsList(list);
        contactsSelectView.removeContactsList(list);
    }

    @Override
    public void selectContacts(MyContacts myContacts) throws ContactsSelectMaxException {
        // If the base class throws ContactsSelectMaxException, the method exits here, so the
        // contact is neither added to the bar nor given a number type.
        super.selectContacts(myContacts);
        contactsSelectView.addContacts(myContacts);

        // 设置默认选中类型
        ContactNumberHelper.setSelect(myContacts, getDefaultNumberSelectType());
        // The number type is set after the contact is in the bar; under the video meeting action
        // it is 3, otherwise 1.
        showOrHideSelectView();
    }

    @Override
    public void selectContactsList(List<MyContacts> list) throws ContactsSelectMaxException {
        try {
            // On success the whole list gets the default number type and is passed to setContacts
            // on the bar; on the limit exception, only the accepted subset from the exception gets
            // the same treatment before it is rethrown.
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
        // Clears the base selection and the bar together.
        super.clearSelectContacts();
        contactsSelectView.clearSelectContacts();
        showOrHideSelectView();
    }

    private void showOrHideSelectView() {
        // The bar is made visible only when it holds at least one contact; a null or empty list
        // leaves its visibility unchanged.
        List<MyContacts> list = contactsSelectView.getSelectContacts();
        if (list != null && list.size() != 0) {
            contactsSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取默认的勾选号码类型
     */
    private int getDefaultNumberSelectType() {
        // Calling equals on the constant keeps a null action, as set by the three-argument start
        // methods, from throwing; that case falls through to 1.
        if (ACTION_SELECT_BY_VIDEO_MEETING.equals(getIntent().getAction())) {
            return 3;
        } else {
            return 1;
        }
    }
}
