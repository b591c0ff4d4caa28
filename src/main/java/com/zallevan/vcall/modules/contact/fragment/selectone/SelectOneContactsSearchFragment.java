/*
 * Search screen for choosing a single contact: the base search fragment gets the single-select
 * search adapter and the plain, non-select row layouts.
 */
package com.zallevan.vcall.modules.contact.fragment.selectone;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.adapter.main.MainSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.selectone.SelectOneSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.fragment.BaseContactSearchFragment;

import java.util.List;

/**
 * 联系人搜索界面
 */
public class SelectOneContactsSearchFragment extends BaseContactSearchFragment {
	
	@Override
	protected MainSearchContactsAdapter getAdapter(List<MyContacts> searchData, int layout) {
		return new SelectOneSearchContactsAdapter(getActivity(), searchData, layout);
	}

	@Override
	protected int getRowLayout(int type) {
		int layout = 0;
		// Type 0 maps to the local-contact row and any other type to the personal contact row;
		// these are the plain rows, not the select rows the multi-select search uses.
		switch (type) {
		case 0:
			layout = R.layout.local_contact_list_personal_row;
			break;
		default:
			layout = R.layout.contact_list_personal_row;
			break;
		}
		return layout;
	}
}
