/*
 * Contact search for picking several contacts: the base search fragment gets a selecting search
 * adapter and the selectable row layouts.
 */
package com.zallevan.vcall.modules.contact.fragment.select;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.adapter.main.MainSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.select.SelectSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.fragment.BaseContactSearchFragment;

import java.util.List;

/**
 * 联系人搜索界面
 */
public class SelectContactsSearchFragment extends BaseContactSearchFragment {
	
	@Override
	protected MainSearchContactsAdapter getAdapter(List<MyContacts> searchData, int layout) {
		return new SelectSearchContactsAdapter(getActivity(), searchData, layout);
	}

	
	@Override
	protected int getRowLayout(int type) {
		int layout = 0;
		// Type 0 gets the local-contact select row; every other value, unknown or negative ones
		// included, falls to the default personal select row, so layout is never returned as 0.
		switch (type) {
		case 0:
			layout = R.layout.local_contact_list_personal_select_row;
			break;
		default:
			layout = R.layout.contact_list_personal_select_row;
			break;
		}
		return layout;
	}
}
