/*
 * Local contact list for picking several contacts; it only swaps in the selecting local adapter,
 * creating a new one on each getLocalAdapter call.
 */
package com.zallevan.vcall.modules.contact.fragment.select;

import com.zallevan.vcall.modules.contact.adapter.main.MainLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.select.SelectLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.fragment.main.MainLocalContactsFragment;

/**
 * 联系人列表
 */
public class SelectLocalContactsFragment extends MainLocalContactsFragment {
	
	@Override
	protected MainLocalContactsAdapter getLocalAdapter() {
		return new SelectLocalContactsAdapter(getActivity());
	}
}
