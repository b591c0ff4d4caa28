/*
 * Runs a single-contact picker on top of BaseContactsActivity, which manages the fragments; this
 * subclass supplies only the select-one fragment types, the layout and the container id. When a
 * contact is picked, selectOneConfirm returns getSelectOneContacts() to the caller under the
 * selectContact extra with RESULT_OK.
 */
package com.zallevan.vcall.modules.contact.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.modules.contact.fragment.BaseContactSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.selectone.SelectOneContactFragment;
import com.zallevan.vcall.modules.contact.fragment.selectone.SelectOneContactsSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.selectone.SelectOneEnterpriseContactsFragment;
import com.zallevan.vcall.modules.contact.fragment.selectone.SelectOneLocalContactsFragment;

/**
 * 选择联系人一个
 */
public class SelectOneContactsActivity extends BaseContactsActivity {

    public static final String ACTION_SELECT_WITH_INPUT_NUMBER = "action_select_with_input_number";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here super.onCreate runs before setContentView and no views are injected;
        // initFragmentsShowStatus is called only after the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select_one);
        initFragmentsShowStatus();
    }

    @Override
    protected BaseContactFragment createContactsFragment() {
        return new SelectOneContactFragment();
    }

    @Override
    protected BaseContactFragment createLocalContactsFragment() {
        return new SelectOneLocalContactsFragment();
    }

    @Override
    protected BaseContactFragment createEnterpriseContactsFragment() {
        return new SelectOneEnterpriseContactsFragment();
    }

    @Override
    protected BaseContactSearchFragment createSearchContactsFragment() {
        return new SelectOneContactsSearchFragment();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.contacts_fragments_container;
    }

    /**
     * Closes the picker: the single selection held by the base class is sent back in the
     * selectContact extra with RESULT_OK.
     */
    public void selectOneConfirm(){
        Intent data = new Intent();
        data.putExtra("selectContact", getSelectOneContacts());
        setResult(RESULT_OK, data);
        finish();
    }
}
