/*
 * Screen for changing the administrator, built on the shared contacts activity base. It supplies
 * an AdminChangeFragment for the enterprise contact list and an AdminChangeSearchFragment for
 * search, both placed in contacts_fragments_container of the select-one layout. On creation it
 * shows the enterprise fragment, and on back it closes the search fragment first if that fragment
 * is visible.
 */
package com.zallevan.vcall.modules.contact.activity.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.fragment.AdminChangeFragment;
import com.zallevan.vcall.modules.contact.fragment.AdminChangeSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.modules.contact.fragment.BaseContactSearchFragment;

public class AdminChangeActivity extends BaseContactsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_select_one);
		initFragmentsShowStatus();
	}

	@Override
	protected BaseContactFragment createEnterpriseContactsFragment() {
		return new AdminChangeFragment();
	}

	@Override
	protected BaseContactSearchFragment createSearchContactsFragment() {
		return new AdminChangeSearchFragment();
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.contacts_fragments_container;
	}

	@Override
	protected void initFragmentsShowStatus() {
		BaseContactFragment fragmentTab0 = getEnterpriseContactsFragment();

		FragmentManager fm = getSupportFragmentManager();
		// Runs any queued fragment transactions first, so the show below is applied after them.
		fm.executePendingTransactions();

		FragmentTransaction ft = fm.beginTransaction();
		ft.show(fragmentTab0);
		ft.commit();
	}

	@Override
	public boolean atempReturnFragment() {
		if (getSearchContactsFragment() != null
				&& getSearchContactsFragment().isVisible()) {
			hideSearchFragment();
			return true;
		} else {
			return false;
		}
	}
}
