/*
 * Enterprise directory for picking several contacts. Only the two adapters change from the parent:
 * a selecting tree adapter for the department view and a selecting pinyin adapter for the
 * alphabetical view. Each call builds a new adapter instance.
 */
package com.zallevan.vcall.modules.contact.fragment.select;

import com.zallevan.vcall.modules.contact.adapter.main.MainPinyinContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.main.MainTreeContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.select.SelectPinyinContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.select.SelectTreeContactsAdapter;
import com.zallevan.vcall.modules.contact.fragment.main.MainEnterpriseContactsFragment;

/**
 * 企业组织通讯录
 */
public class SelectEnterpriseContactsFragment extends MainEnterpriseContactsFragment {

	@Override
	protected MainTreeContactsAdapter getDeptAdapter() {
		return new SelectTreeContactsAdapter(getActivity());
	}

	@Override
	protected MainPinyinContactsAdapter getPinyinAdapter() {
		return new SelectPinyinContactsAdapter(getActivity());
	}
}
