/*
 * Shows the enterprise contact directory in two interchangeable modes: a department tree in a
 * pull-to-refresh list, and a letter-grouped list with a side scroll bar. A two-tab
 * SwitchGroupView switches between them. onCreateView binds the views, wires search, the mode
 * switch, both lists and the toolbar, then starts in department mode. Pulling either list calls
 * updateContactsData, and the onComplete callback registered with setOnContactsRefreshListener
 * either rebuilds both lists on success or shows the error and stops both refresh spinners on
 * failure. The titledContactLists field feeds the pinyin adapter, group expansion and the scroll
 * bar, so all three are reset together whenever it is replaced.
 */
package com.zallevan.vcall.modules.contact.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity.OnUpdateComplete;
import com.zallevan.vcall.modules.contact.adapter.main.MainPinyinContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.main.MainTreeContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.ContactScrollBar;
import com.zallevan.vcall.view.ContactScrollBar.OnScrolling;
import com.zallevan.vcall.view.NoneFooterViewForMainTab;
import com.zallevan.vcall.view.SwitchGroupView;
import com.zallevan.vcall.view.SwitchGroupView.OnCheckChange;
import com.zallevan.vcall.view.TitleListView;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class MainEnterpriseContactsFragment extends BaseContactFragment{

	/**
	 * Inflated layout that findViews and initSearch look views up in; it is assigned in
	 * onCreateView before any init step runs.
	 */
	private View rootView;
	
	@ViewInject(R.id.dept_contact_lv)
	private PullToRefreshListView deptListView;
	
	@ViewInject(R.id.pinyin_contact_lv)
	private TitleListView pinyinListView;
	
	@ViewInject(R.id.contact_toolbar)
	protected Toolbar toolbar;
	
	@ViewInject(R.id.switch_group_view)
	private SwitchGroupView switchGroupView;
	
	@ViewInject(R.id.contact_scroll_bar)
	private ContactScrollBar contactScrollBar;
	
	private MainPinyinContactsAdapter pinyinAdapter;
	/**
	 * Current section list; refreshes replace the reference rather than editing it, so the
	 * adapter, the expansion loop and the scroll bar must each be handed the new list.
	 */
	private List<TitledContactList<MyContacts>> titledContactLists=new ArrayList<TitledContactList<MyContacts>>();
	private MainTreeContactsAdapter deptAdapter;
	
	/**
	 * Overridable factory; each call builds a new adapter, and initDeptList calls it once.
	 */
	protected MainTreeContactsAdapter getDeptAdapter() {
		return new MainTreeContactsAdapter(getActivity());
	}
	
	protected MainPinyinContactsAdapter getPinyinAdapter(){
		return new MainPinyinContactsAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_enterprise_contact, container, false);
		// ViewUtils.inject fills the @ViewInject fields from rootView, and findViews then assigns
		// the same fields again by id.
		ViewUtils.inject(this, rootView);
		findViews();
		initSearch();
		initModeSwitch();
		// initList must run before showDeptList below, because showDeptList calls
		// notifyDataSetChanged on deptAdapter, which stays null until initDeptList creates it.
		initList();
		initToolbar();
		showDeptList();
		return rootView;
	}

	private void initSearch() {
		rootView.findViewById(R.id.search_bt).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContactsActivity().startSearchEnterprise();
			}
		});
	}

	private void findViews() {
		toolbar = (Toolbar) rootView.findViewById(R.id.contact_toolbar);
		switchGroupView = (SwitchGroupView) rootView.findViewById(R.id.switch_group_view);
		deptListView = (PullToRefreshListView) rootView.findViewById(R.id.dept_contact_lv);
		pinyinListView = (TitleListView) rootView.findViewById(R.id.pinyin_contact_lv);
		contactScrollBar = (ContactScrollBar) rootView.findViewById(R.id.contact_scroll_bar);
	}
	
	protected void initToolbar() {
		toolbar.leftBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onToolbarLeftBtClick();
			}
		});
	}
	
	protected void onToolbarLeftBtClick() {
		// Any exception, for example when the host activity is not a BaseContactsActivity, is
		// caught, and the click then does nothing.
		try {
			((BaseContactsActivity)getActivity()).atempReturnFragment();
		} catch (Exception e) {
		}
	}
	
	// 初始化列表
	private void initList() {
		// Registers onComplete before either adapter is created; its callbacks use both adapters
		// and both list views.
		setOnContactsRefreshListener(onComplete);
		initDeptList();
		initPinyinList();
	}
	
	private void initDeptList() {
		deptAdapter=getDeptAdapter();
		deptAdapter.setNodes(getRootNode());
		deptListView.setAdapter(deptAdapter);
		deptListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				updateContactList();
			}
		});
		// The footer is added to the inner ListView from getRefreshableView, since the
		// pull-to-refresh wrapper itself is not a ListView.
		deptListView.getRefreshableView().addFooterView(new NoneFooterViewForMainTab(getActivity()));
	}

	// 初始化list
	private void initPinyinList() {
		titledContactLists=getTitledContactList();
		pinyinAdapter = getPinyinAdapter();
		pinyinAdapter.setDatas(titledContactLists);
		pinyinListView.setAdapter(pinyinAdapter);
		// Groups are expanded only after setAdapter, because expandGroup acts on the adapter's
		// groups; there is one call per section, so 3 sections give indices 0, 1 and 2.
		expandPinyinList();
		pinyinListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				updateContactList();
			}
		});
		pinyinListView.getRefreshableView().setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes taps on group headers, so the user cannot collapse a
				// section, and sections stay as expandPinyinList left them.
				return true;
			}
		});
		initTitleScrollBar();
		pinyinListView.getRefreshableView().addFooterView(new NoneFooterViewForMainTab(getActivity()));
	}
	
	private void initModeSwitch() {
		// Index 0 is the department tab and index 1 the pinyin tab; onCheck below uses the same
		// mapping and ignores any other index.
		switchGroupView.setText(getString(R.string.contacts_sort_by_department), 0);
		switchGroupView.setText(getString(R.string.contacts_sort_by_pinyin), 1);
		switchGroupView.setOnCheckChange(new OnCheckChange() {
			
			@Override
			public void onCheck(int index) {
				switch (index) {
				case 0:
					showDeptList();
					break;
				case 1:
					showPinyinList();
					break;
				}
			}
		});
	}
	
	/**
	 * Only one list is visible at a time; the other is made INVISIBLE rather than GONE, so it
	 * keeps its layout space, and the scroll bar is hidden along with the pinyin list.
	 */
	private void showDeptList() {
		deptListView.setVisibility(View.VISIBLE);
		pinyinListView.setVisibility(View.INVISIBLE);
		contactScrollBar.setVisibility(View.INVISIBLE);
		deptAdapter.notifyDataSetChanged();
	}
	
	private void showPinyinList() {
		deptListView.setVisibility(View.INVISIBLE);
		pinyinListView.setVisibility(View.VISIBLE);
		contactScrollBar.setVisibility(View.VISIBLE);
		pinyinAdapter.notifyDataSetChanged();
	}
	
	// 更新联系人列表
	private void updateContactList(){
		updateContactsData();
	}
	
	/**
	 * onSuccess rebuilds both lists whichever one was pulled, keeping the hidden mode in step;
	 * onFailed must still call onRefreshComplete on both, or the pulled list's spinner would stay
	 * visible.
	 */
	private OnUpdateComplete onComplete=new OnUpdateComplete() {

		@Override
		public void onSuccess() {
			refreshDeptList();
			refreshPinyinList();
		}
		
		@Override
		public void onFailed(String errorStr) {
			Util.sendToast(errorStr);
			deptListView.onRefreshComplete();
			pinyinListView.onRefreshComplete();
		}
	};

	private void refreshDeptList() {
		deptAdapter.setNodes(getRootNode());
		deptAdapter.notifyDataSetChanged();
		deptListView.onRefreshComplete();
	}
	
	private void refreshPinyinList(){
		titledContactLists=getTitledContactList();
		pinyinAdapter.setDatas(titledContactLists);
		expandPinyinList();
		pinyinAdapter.notifyDataSetChanged();
		pinyinListView.onRefreshComplete();
		// The scroll bar is re-initialised last, since titledContactLists now points to a new list
		// whose groups were just expanded.
		initTitleScrollBar();
	}
	
	// 展开列表
	private void expandPinyinList() {
		// Skips expansion when getTitledContactList returned null.
		if (titledContactLists != null) {
			for (int i = 0; i < titledContactLists.size(); i++)
				pinyinListView.getRefreshableView().expandGroup(i);
		}
	}
	
	public void onContactsDeselect(MyContacts contacts){
		
	}
	
	/**
	 * Deselects each contact through the single-contact overload, which a subclass can override; a
	 * null list does nothing.
	 */
	public void onContactsDeselect(List<MyContacts> contacts){
		if (contacts!=null) {
			for (MyContacts c : contacts) {
				onContactsDeselect(c);
			}
		}
	}
	
	/**
	 * Maps scroll bar touches to group jumps; onStart and onScrolling do the same thing, and onEnd
	 * does nothing.
	 */
	private OnScrolling onScrolling = new OnScrolling() {
		
		@Override
		public void onStart(int position) {
			int scrollPosition=getScrollPosition(position);
			pinyinListView.getRefreshableView().setSelectedGroup(scrollPosition);
			
		}

		@Override
		public void onScrolling(int position) {
			int scrollPosition=getScrollPosition(position);
			pinyinListView.getRefreshableView().setSelectedGroup(scrollPosition);
		}
		
		@Override
		public void onEnd() {
			
		}
		
		// A negative position becomes minus the header count, so with one header, -3 returns -1;
		// any other position, such as 4, is used unchanged as the group index.
		private int getScrollPosition(int position) {
			if (position<0) {
				return 0-pinyinListView.getRefreshableView().getHeaderViewsCount();
			}
			return position;
		}
	};
	
	private void initTitleScrollBar() {
			contactScrollBar.init(titledContactLists,onScrolling);
	}

	@Override
	public void notifyList() {
		// Either adapter is null if this runs before onCreateView has reached initList, hence the
		// checks.
		if (pinyinAdapter!=null) {
			pinyinAdapter.notifyDataSetChanged();
		}
		if (deptAdapter!=null) {
			deptAdapter.notifyDataSetChanged();
		}
	}


	@Override
	protected boolean isNeedShowPreTitleForFragment() {
		return true;
	}
}
