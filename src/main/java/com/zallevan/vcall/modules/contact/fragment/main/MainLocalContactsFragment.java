/*
 * Shows the phone's local contacts as a letter-grouped expandable list with a search header, a
 * side scroll bar, and a toolbar whose plus button adds a contact. onCreateView binds the views.
 * initList then loads sections from getTitledLocalContactList into the adapter, expands every
 * group and wires pull-to-refresh to updateLocalContactsData. The onComplete callback, registered
 * with setOnLocalContactsRefreshListener, reloads the sections on success or shows the error on
 * failure, and both paths stop the refresh spinner. The titledContactLists field feeds the
 * adapter, the expansion loop and the scroll bar, which are reset together after each reload.
 */
package com.zallevan.vcall.modules.contact.fragment.main;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.PhoneContact;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity.OnUpdateComplete;
import com.zallevan.vcall.modules.contact.adapter.main.MainLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.ContactScrollBar;
import com.zallevan.vcall.view.ContactScrollBar.OnScrolling;
import com.zallevan.vcall.view.NoneFooterViewForMainTab;
import com.zallevan.vcall.view.TitleListView;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class MainLocalContactsFragment extends BaseContactFragment{
	private View rootView;
	
	@ViewInject(R.id.local_contact_lv)
	protected TitleListView localContactsListView;
	
	@ViewInject(R.id.local_contact_toolbar)
	protected Toolbar toolbar;
	
	@ViewInject(R.id.contact_scroll_bar)
	private ContactScrollBar contactScrollBar;

	private MainLocalContactsAdapter localAdapter;
	/**
	 * Current sections; a reload replaces the reference, so the adapter, expansion and scroll bar
	 * are each handed the new list again.
	 */
	private List<TitledContactList<LocalContacts>> titledContactLists = new ArrayList<TitledContactList<LocalContacts>>();

	protected MainLocalContactsAdapter getLocalAdapter(){
		return new MainLocalContactsAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_local_contacts, container, false);
		// ViewUtils.inject fills the annotated fields, and findViews then assigns the same fields
		// again by id.
		ViewUtils.inject(this, rootView);
		findViews();
		initList();
		initToolbar();
		return rootView;
	}
	
	private void findViews() {
		toolbar = (Toolbar) rootView.findViewById(R.id.local_contact_toolbar);
		localContactsListView = (TitleListView) rootView.findViewById(R.id.local_contact_lv);
		contactScrollBar = (ContactScrollBar) rootView.findViewById(R.id.contact_scroll_bar);
	}
	
	protected void initToolbar() {
		toolbar.leftBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception, for example when the host activity is not a BaseContactsActivity,
				// is caught, and the click then does nothing.
				try {
					((BaseContactsActivity)getActivity()).atempReturnFragment();
				} catch (Exception e) {
				}
			}
		});
		// Shows the right button as a plus icon; tapping it passes the activity and the arguments
		// shown to PhoneContact.saveContactWithMobile.
		toolbar.showRightImageBt(true);
		toolbar.rightIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_plus));
		toolbar.rightIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneContact.saveContactWithMobile(getActivity(), "", 10);
			}
		});
		// The title comes from getTitle below, so a subclass that overrides getTitle also changes
		// the toolbar text.
		toolbar.setTitle(getTitle());
	}
	
	@Override
	public SpannableStringBuilder getTitle() {
		return new SpannableStringBuilder(getString(R.string.contact_type_psersonal));
	}
	
	// 初始化list
	protected void initList() {
		// Registers onComplete before loading; its callbacks use localAdapter, which is assigned a
		// few lines below.
		setOnLocalContactsRefreshListener(onComplete);
		titledContactLists=getTitledLocalContactList();
		localAdapter = getLocalAdapter();
		localAdapter.setDatas(titledContactLists);
		// The search header is added before setAdapter, which older Android ListView releases
		// require; it also makes getHeaderViewsCount return at least 1, which getScrollPosition
		// uses.
		addSearchView();
		localContactsListView.setAdapter(localAdapter);
		expandPinyinList();
		localContactsListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				updateLocalContactsData();
			}
		});
		localContactsListView.getRefreshableView().setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes taps on section headers, so sections cannot be collapsed
				// and stay as expandPinyinList left them.
				return true;
			}
		});
		initTitleScrollBar();
		// The footer goes on the inner ExpandableListView from getRefreshableView.
		localContactsListView.getRefreshableView().addFooterView(new NoneFooterViewForMainTab(getActivity()));
	}
	
	private void addSearchView(){
		View view=getActivity().getLayoutInflater().inflate(R.layout.search_header_bt, localContactsListView.getRefreshableView(), false);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSearchClick();
			}
		});
		localContactsListView.getRefreshableView().addHeaderView(view);
	}
	
	protected void onSearchClick() {
		getContactsActivity().startSearchLocal();
	}

	/**
	 * onFailed stops the spinner itself because refreshPinyinList, which normally does so, is not
	 * called on failure.
	 */
	private OnUpdateComplete onComplete = new OnUpdateComplete() {
		
		@Override
		public void onSuccess() {
			refreshPinyinList();
		}
		
		@Override
		public void onFailed(String errorStr) {
			Util.sendToast(errorStr);
			localContactsListView.onRefreshComplete();
		}
	};
	
	// 刷新list
	private void refreshPinyinList(){
		// Order matters: the data is set before groups are expanded, and the scroll bar is
		// re-initialised last so it matches the new sections.
		titledContactLists=getTitledLocalContactList();
		localAdapter.setDatas(titledContactLists);
		expandPinyinList();
		localAdapter.notifyDataSetChanged();
		localContactsListView.onRefreshComplete();
		initTitleScrollBar();
	}

	// 展开列表
	private void expandPinyinList() {
		// Skips expansion when getTitledLocalContactList returned null.
		if (titledContactLists != null) {
			for (int i = 0; i < titledContactLists.size(); i++)
				localContactsListView.getRefreshableView().expandGroup(i);
		}
	}

	private OnScrolling onScrolling = new OnScrolling() {
		
		@Override
		public void onStart(int position) {
			int scrollPosition=getScrollPosition(position);
			localContactsListView.getRefreshableView().setSelectedGroup(scrollPosition);
			
		}

		@Override
		public void onScrolling(int position) {
			int scrollPosition=getScrollPosition(position);
			localContactsListView.getRefreshableView().setSelectedGroup(scrollPosition);
		}
		
		@Override
		public void onEnd() {
			
		}
		
		// A negative position becomes minus the header count, so with the single search header, -5
		// maps to -1, while 3 stays 3 and selects the fourth section.
		private int getScrollPosition(int position) {
			if (position<0) {
				return 0-localContactsListView.getRefreshableView().getHeaderViewsCount();
			}
			return position;
		}
	};

	private void initTitleScrollBar() {
		contactScrollBar.init(titledContactLists,onScrolling);
	}
	
	@Override
	public void notifyList() {
		// localAdapter is null until initList runs, so a call made before onCreateView does
		// nothing.
		if (localAdapter!=null) {
			localAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isNeedShowPreTitleForFragment() {
		return true;
	}
	
}
