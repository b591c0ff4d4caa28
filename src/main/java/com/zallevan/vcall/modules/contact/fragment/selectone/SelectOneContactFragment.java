/*
 * Favorites screen for choosing a single contact. It uses the single-select favorites adapter over
 * mFavorites, always shows the title, adds no admin header, and returns true from
 * hideGroupContacts.
 */
package com.zallevan.vcall.modules.contact.fragment.selectone;

import android.view.View;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainFavoriteContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.selectone.SelectOneFavoriteContactsAdapter;
import com.zallevan.vcall.modules.contact.fragment.main.MainContactFragment;

/**
 * 单选联系人收藏界面
 */
public class SelectOneContactFragment extends MainContactFragment {
	@Override
	protected MainFavoriteContactsAdapter getFavoriteAdapter() {
		return new SelectOneFavoriteContactsAdapter(getActivity(), mFavorites);
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		// 右侧文字按钮
		toolbar.showRightTextBt(true);
		toolbar.rightBt.setText(R.string.btn_select);
		// The right text button reads Select; a tap calls selectOneConfirm on the host, which must
		// be a SelectOneContactsActivity or the cast throws ClassCastException.
		toolbar.rightBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SelectOneContactsActivity) getActivity()).selectOneConfirm();
			}
		});
	}

	@Override
	protected boolean isNeedShowTitle() {
		return true;
	}

	@Override
	protected void addAdminHeader() {
		
	}

	@Override
	protected boolean hideGroupContacts() {
		return true;
	}
}
