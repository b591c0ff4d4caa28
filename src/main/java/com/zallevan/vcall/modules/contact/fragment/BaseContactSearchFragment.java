/*
 * Shows a search box over a contact list, taking the source list from the hosting
 * BaseContactsActivity according to searchType (local, enterprise or both). Subclasses supply the
 * adapter and row layout through getAdapter and getRowLayout; the base versions return null and 0,
 * and then initList stops before wiring anything. Each typed string goes to the adapter's search.
 * When nothing matches and the input looks like a phone number, a button offers to pick that raw
 * number, built as a LocalContacts and confirmed through SelectOneContactsActivity.
 */
package com.zallevan.vcall.modules.contact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.view.SearchHeaderView;

import java.util.List;

/**
 * 联系人搜索
 */
public class BaseContactSearchFragment extends BaseContactFragment {
	private SearchHeaderView searchHeaderView; // 搜索框
	protected MainSearchContactsAdapter mAdapter;
	private ListView searchListView;
	private View rootView;
	private TextView addNumberBt;

	// 搜索类型即：本地通讯录、企业通讯录、全部联系人
	public static final int SEARCH_TYPE_LOCAL = 0; // 本地通讯录
	public static final int SEARCH_TYPE_ENTERPRISE = 1;// 企业通讯录
	public static final int SEARCH_TYPE_ALL = 2;// 全部联系人

	private int searchType = SEARCH_TYPE_ALL; // 默认为全部联系人的搜索

	/**
	 * 设置只搜索本地通讯录
	 */
	public void setSearchLocalType() {
		searchType = SEARCH_TYPE_LOCAL;
		// If called before onCreateView, initList builds the adapter but returns at its null-list
		// check, and onCreateView later rebuilds it with this type.
		resetSearch();
	}

	/**
	 * 设置只搜索本企业通讯录
	 */
	public void setSearchEnterpriseType() {
		searchType = SEARCH_TYPE_ENTERPRISE;
		resetSearch();
	}

	/**
	 * 设置只搜索全部人
	 */
	public void setSearchAllType() {
		searchType = SEARCH_TYPE_ALL;
		resetSearch();
	}

	/**
	 * 获取搜索的类型
	 */
	public int getSearchType() {
		return this.searchType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contacts_search,
				container, false);

		searchHeaderView = (SearchHeaderView) rootView
				.findViewById(R.id.search_head);
		searchListView = (ListView) rootView.findViewById(R.id.search_lv);
		addNumberBt = (TextView) rootView.findViewById(R.id.add_number_bt);

		addNumberBt.setOnClickListener(onAddNumberClick);

		searchListView.setItemsCanFocus(false);

		initList();
		return rootView;
	}

	/**
	 * 初始化List
	 */
	private void initList() {
		// A fresh adapter replaces the old one on each call, so the previous adapter's results and
		// listeners are dropped; getSearchData may pass null if the activity lookup fails.
		mAdapter = getAdapter(getSearchData(searchType),
				getRowLayout(searchType));
		if (null == mAdapter || null == searchListView) {
			return;
		}
		mAdapter.setOnSearchResult(new MainSearchContactsAdapter.OnSearchResult() {
			@Override
			public void onSearch(int count) {
				// The button shows only when the host intent asks for number input, the adapter's
				// own count (not the count argument) is zero, and the typed text passes
				// checkNumFormat. Otherwise it is hidden, so a stale offer disappears once a match
				// appears.
				if (isNeedShowInputNumberView()
						&& mAdapter.getCount() == 0
						&& ContactNumberHelper.checkNumFormat(searchHeaderView
								.getInputStr())) {
					addNumberBt.setText(getString(
							R.string.call_input_number_title,
							searchHeaderView.getInputStr()));
					addNumberBt.setVisibility(View.VISIBLE);
				} else {
					addNumberBt.setVisibility(View.GONE);
				}
			}
		});
		searchListView.setAdapter(mAdapter);
		searchHeaderView.setSearchCallBack(new SearchHeaderView.SearchCallBack() {
			@Override
			public void search(String str) {
				if (null != mAdapter) {
					mAdapter.search(str);
				}
			}

			@Override
			public void clearResult() {
				if (null != mAdapter) {
					// Searching the empty string resets the list; stopSearch does the same before
					// asking the activity to hide this fragment, and any failure there is ignored.
					mAdapter.search("");
				}
			}

			@Override
			public void stopSearch() {
				if (null != mAdapter) {
					mAdapter.search("");
				}
				hideThisFragment();
			}

		});
	}

	private void hideThisFragment() {
		try {
			((BaseContactsActivity) getActivity()).hideSearchFragment();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取搜索适配器,由子类实现
	 */
	protected MainSearchContactsAdapter getAdapter(
			List<MyContacts> searchData, int rowLayout) {
		return null;
	}

	/**
	 * 根据搜索类型获取搜索数据
	 * 
	 * @param searchType
	 *            搜索类型即：本地通讯录、企业通讯录、全部联系人
	 * @return 搜索数据列表
	 */
	private List<MyContacts> getSearchData(int searchType) {
		// Each branch returns the activity's list directly. A thrown exception, such as a
		// ClassCastException or NullPointerException from getContactsActivity, falls through to
		// break and null, as does an unknown type.
		switch (searchType) {
		case SEARCH_TYPE_LOCAL:
			// 本地通讯录
			try {
				return getContactsActivity().getAllLocalContacts();
			} catch (Exception e) {
			}
			break;
		case SEARCH_TYPE_ENTERPRISE:
			// 企业通讯录
			try {
				return getContactsActivity().getAllPersonalContacts();
			} catch (Exception e) {
			}
			break;
		case SEARCH_TYPE_ALL:
			// 全部
			try {
				return getContactsActivity().getAllPersonalWithLocalContacts();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * 获取列表的Row布局,子类实现
	 */
	protected int getRowLayout(int searchType) {
		return 0;
	}

	/**
	 * 重置搜索列表
	 */
	private void resetSearch() {
		initList();
	}

	@Override
	public void notifyList() {
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 点击确定添加号码的监听
	 */
	private View.OnClickListener onAddNumberClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String number = searchHeaderView.getInputStr();
			LocalContacts contacts = new LocalContacts();
			// The raw input string serves as user id, id, mobile number and name all at once.
			contacts.setUserId(number);
			contacts.setId(number);
			contacts.setMobileNumber(number);
			contacts.setName(number);
			contacts.setSelectType(1);
			contacts.setAdType(false);
			try {
				// The contact is selected and then confirmed, in that order; under any other host
				// the cast fails and the click only prints a stack trace.
				SelectOneContactsActivity activity = (SelectOneContactsActivity) getActivity();
				activity.selectOneContacts(contacts);
				activity.selectOneConfirm();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 是否同时显示自定义输入号码的View
	 */
	protected boolean isNeedShowInputNumberView() {
		// Calling equals on the literal keeps a null intent action from throwing; a detached
		// fragment or missing intent gives false.
		return null != getActivity()
				&& null != getActivity().getIntent()
				&& "action_select_with_input_number".equals(getActivity()
						.getIntent().getAction());
	}
}
