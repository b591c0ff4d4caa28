/*
 * Favorites screen for picking several contacts: it gives the parent a selecting favorites adapter
 * over mFavorites, always shows the title, and overrides addAdminHeader with an empty body so no
 * admin header is added.
 */
package com.zallevan.vcall.modules.contact.fragment.select;

import com.zallevan.vcall.modules.contact.adapter.main.MainFavoriteContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.select.SelectFavoriteContactsAdapter;
import com.zallevan.vcall.modules.contact.fragment.main.MainContactFragment;

/**
 * 联系人收藏界面
 */
public class SelectContactFragment extends MainContactFragment {
	@Override
	protected MainFavoriteContactsAdapter getFavoriteAdapter() {
		return new SelectFavoriteContactsAdapter(getActivity(), mFavorites);
	}

	@Override
	protected boolean isNeedShowTitle() {
		return true;
	}

	@Override
	protected void addAdminHeader() {
		
	}
}
