/*
 * Enterprise directory for choosing a single contact. The parent gets single-select tree and
 * pinyin adapters, and the toolbar gets a Select text button that passes confirmation to the host
 * activity.
 */
package com.zallevan.vcall.modules.contact.fragment.selectone;

import android.view.View;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainPinyinContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.main.MainTreeContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.selectone.SelectOnePinyinContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.selectone.SelectOneTreeContactsAdapter;
import com.zallevan.vcall.modules.contact.fragment.main.MainEnterpriseContactsFragment;

/**
 * 企业组织通讯录
 */
public class SelectOneEnterpriseContactsFragment extends MainEnterpriseContactsFragment {

	/**
	 * Holds the pinyin adapter across calls so getPinyinAdapter always returns the same instance,
	 * while getDeptAdapter builds a new tree adapter each time.
	 */
	private SelectOnePinyinContactsAdapter pinyAdapter;

	@Override
	protected MainTreeContactsAdapter getDeptAdapter() {
		return new SelectOneTreeContactsAdapter(getActivity());
	}

	/**
	 * 缓存适配器
	 */
	@Override
	protected MainPinyinContactsAdapter getPinyinAdapter() {
		// Built lazily on the first call; later calls reuse it.
		if (pinyAdapter == null) {
			pinyAdapter = new SelectOnePinyinContactsAdapter(getActivity());
		}
		return pinyAdapter;
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		// 右侧文字按钮
		toolbar.showRightTextBt(true);
		toolbar.rightBt.setText(R.string.btn_select);
		// The host must be a SelectOneContactsActivity; any other host makes the cast fail with
		// ClassCastException on click.
		toolbar.rightBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SelectOneContactsActivity) getActivity()).selectOneConfirm();
			}
		});
	}

}
