/*
 * Search results pane for the main contacts tab, giving the base search fragment a
 * MainSearchContactsAdapter and a row layout chosen by search type.
 */
package com.zallevan.vcall.modules.contact.fragment.main;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.adapter.main.MainSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.fragment.BaseContactSearchFragment;

import java.util.List;

public class MainContactsSearchFragment extends BaseContactSearchFragment {

    @Override
    protected MainSearchContactsAdapter getAdapter(List<MyContacts> searchData, int rowLayout) {
        return new MainSearchContactsAdapter(getActivity(), searchData, rowLayout);
    }

    @Override
    protected int getRowLayout(int searchType) {
        // Search type 0 gets the local-contact selection row; every other value falls through to
        // the general selection row.
        switch (searchType) {
            default:
                return R.layout.contact_list_personal_select_row;
            case 0:
                return R.layout.local_contact_list_personal_select_row;

        }
    }
}
