/*
 * Builds the main contacts tab: a pull-to-refresh list whose fixed header rows (search, admin
 * entry, an optional phone-contacts entry, enterprise contacts and a separator) lead into the
 * user's favorites and, unless hidden, their groups. The hosting BaseContactsActivity supplies the
 * data and handles navigation. This fragment registers onFavoriteUpdate as its favorites refresh
 * listener, so each finished refresh rebuilds mFavorites in notifyList and stops the spinner. The
 * host intent's action decides whether groups and the phone-contacts entry appear.
 */
package com.zallevan.vcall.modules.contact.fragment.main;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.ContactDetialActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainFavoriteContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.modules.contact.group.GroupContacts;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoFavoriteView;
import com.zallevan.vcall.view.NoneFooterViewForMainTab;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class MainContactFragment extends BaseContactFragment {
    @ViewInject(R.id.base_contacts_lv)
    protected PullToRefreshListView contactListView;
    protected NoFavoriteView noFavoriteView;
    protected View favoriteTitleView;

    @ViewInject(R.id.contact_toolbar)
    protected Toolbar toolbar;

    protected MainFavoriteContactsAdapter mAdapter = null;

    /**
     * Holds favorites followed by groups and is rebuilt in place by notifyList. The adapter holds
     * this same object, so the list must be cleared and refilled, never replaced.
     */
    protected List<MyContacts> mFavorites = new ArrayList<MyContacts>();

    /**
     * Success and failure both rebuild the list and end the refresh. A failed refresh therefore
     * still shows whatever data the activity holds, and the spinner does not stay up.
     */
    private BaseContactsActivity.OnUpdateComplete onFavoriteUpdate = new BaseContactsActivity.OnUpdateComplete() {

        @Override
        public void onSuccess() {
            notifyList();
            contactListView.onRefreshComplete();
        }

        @Override
        public void onFailed(String msg) {
            notifyList();
            contactListView.onRefreshComplete();
        }
    };

    @Override
    public SpannableStringBuilder getTitle() {
        return new SpannableStringBuilder(BaseApp.getContext().getString(R.string.main_tb_contact));
    }

    protected MainFavoriteContactsAdapter getFavoriteAdapter() {
        return new MainFavoriteContactsAdapter(getActivity(), mFavorites);
    }

    /**
     * Returning false makes initToolbar hide the toolbar; a subclass returns true to show it.
     */
    protected boolean isNeedShowTitle() {
        return false;
    }

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, container,
                false);
        ViewUtils.inject(this, rootView);
        toolbar = (Toolbar) rootView.findViewById(R.id.contact_toolbar);
        initToolbar();
        initList();


        return rootView;
    }

    protected void initToolbar() {
        toolbar.setVisibility(isNeedShowTitle() ? View.VISIBLE : View.GONE);
    }


    protected void initList() {
        contactListView = (PullToRefreshListView) rootView.findViewById(R.id.base_contacts_lv);

        // The empty-state view and favoriteTitleView are created once here; notifyList then swaps
        // them in and out as a header.
        noFavoriteView = new NoFavoriteView(getActivity(), contactListView);

        favoriteTitleView = getActivity().getLayoutInflater().inflate(R.layout.contact_favorite_title_header, contactListView.getRefreshableView(), false);
        ((TextView) favoriteTitleView).setText(hideGroupContacts() ? R.string.contact_type_favorite : R.string.contact_type_favorite_and_group);
        setOnFavoritesRefreshListener(onFavoriteUpdate);
        // Headers are added before setAdapter because older ListView versions reject addHeaderView
        // once an adapter is set.
        addListViewHeaders();

        mAdapter = getFavoriteAdapter();
        contactListView.setAdapter(mAdapter);
        // A pull refreshes favorites and groups, phone contacts and enterprise contacts;
        // onFavoriteUpdate ends the spinner.
        contactListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                updateFavoriteAndGroup();
                updateLocalContactsData();
                updateContactsData();
            }
        });
        // First load when the view is created, without waiting for a pull.
        updateFavoriteAndGroup();
    }

    protected int getListRowLayoutRes() {
        return R.layout.contact_list_personal_row;
    }


    /**
     * The on-screen order follows the call order: search, admin, phone contacts when allowed,
     * enterprise, then separator. notifyList adds its title or empty view after these, so it sits
     * directly above the favorites rows.
     */
    protected void addListViewHeaders() {
        addSearchView();
        addAdminHeader();
        if (isNeedShowLocalContacts()) {
            addPhoneContactsHeader();
        }
        addEnterpriseContactsHeader();
        addHeaderSpliteView();
        addFavoriteTitleView();
        contactListView.getRefreshableView().addFooterView(new NoneFooterViewForMainTab(getActivity()));
    }


    private void addInputNumberView() {
    }

    protected void addSearchView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.search_header_bt, contactListView.getRefreshableView(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContactsActivity().startSearchAll();
            }
        });
        contactListView.getRefreshableView().addHeaderView(view);

    }



    /**
     * Users with admin rights open the admin panel. Others see the detail page of the first cached
     * admin, or a toast when the admin list is null or empty.
     */
    protected void addAdminHeader() {
        View adminView = getActivity().getLayoutInflater().inflate(R.layout.contact_admin_row, contactListView.getRefreshableView(), false);
        ((TextView) adminView.findViewById(R.id.contact_list_personal_name_tv)).setText(R.string.contact_admin_str);
        ((ImageView) adminView.findViewById(R.id.contact_list_personal_photo_iv)).setImageDrawable(getResources().getDrawable(R.drawable.ico_admin));
        adminView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContactsCache.getInstance().hasAdminPrivate()) {
                    getContactsActivity().showAdminContactsFragment();
                } else {
                    List<MyContacts> contactses = ContactsCache.getInstance().getAdmins();
                    if (contactses != null && contactses.size() > 0) {
                        ContactDetialActivity.start(getActivity(), contactses.get(0));
                    } else {
                        Util.sendToast(R.string.current_domain_no_admin);
                    }
                }
            }
        });

        contactListView.getRefreshableView().addHeaderView(adminView);
    }


    protected void addEnterpriseContactsHeader() {
        View view = getHeaderView();
        ((TextView) view.getTag()).setText(R.string.contact_type_enterprise);
        ((ImageView) view.findViewById(R.id.contact_header_image_iv)).setImageResource(R.drawable.ico_contact_enterprise);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContactsActivity().showEnterpriseContactsFragment();
            }
        });
        contactListView.getRefreshableView().addHeaderView(view);

    }


    protected void addPhoneContactsHeader() {
        View view = getHeaderView();
        ((TextView) view.getTag()).setText(R.string.contact_type_psersonal);
        ((ImageView) view.findViewById(R.id.contact_header_image_iv)).setImageResource(R.drawable.ico_contact_local);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContactsActivity().showLocalContactsFragment();
            }
        });
        contactListView.getRefreshableView().addHeaderView(view);
    }


    // The row's tag holds its name TextView.
    private View getHeaderView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.contact_header_row, contactListView.getRefreshableView(), false);
        view.setTag(view.findViewById(R.id.contact_header_row_name_tv));
        return view;
    }


    protected void addHeaderSpliteView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.contact_splite_row, contactListView.getRefreshableView(), false);
        contactListView.getRefreshableView().addHeaderView(view);
    }


    private void addFavoriteTitleView() {
    }


    /**
     * Refills mFavorites with the favorites, then the groups unless they are hidden; GroupContacts
     * entries fit the list because they are MyContacts, and null lists add nothing. Both
     * placeholder headers are removed first, since removing an absent header is harmless, and
     * exactly one is re-added. For example, 2 favorites and 0 groups add the title, while 0 and 0
     * add noFavoriteView, so repeated calls never stack headers.
     */
    @Override
    public void notifyList() {

        List<MyContacts> list = getFavoriteContactList();

        mFavorites.clear();
        if (list != null) {
            mFavorites.addAll(list);
        }

        if (!hideGroupContacts()) {
            List<GroupContacts> groupList = getGroupContactList();
            if (groupList != null) {
                mFavorites.addAll(groupList);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (contactListView != null) {
            contactListView.getRefreshableView().removeHeaderView(noFavoriteView);
            contactListView.getRefreshableView().removeHeaderView(favoriteTitleView);
            if (mFavorites == null || mFavorites.size() == 0) {
                contactListView.getRefreshableView().addHeaderView(noFavoriteView);
            } else {
                contactListView.getRefreshableView().addHeaderView(favoriteTitleView);
            }
        }

    }


    /**
     * True only when the host intent's action is "action_select_no_group"; a detached fragment or
     * a missing intent shows groups.
     */
    protected boolean hideGroupContacts() {
        return getActivity() != null && getActivity().getIntent() != null && "action_select_no_group".equals(getActivity().getIntent().getAction());
    }

    /**
     * Phone contacts are shown unless the action is "action_select_by_task"; with no activity or
     * intent, they are shown.
     */
    protected boolean isNeedShowLocalContacts() {
        return getActivity() == null || getActivity().getIntent() == null || !"action_select_by_task".equals(getActivity().getIntent().getAction());
    }


    @Override
    protected boolean isNeedShowPreTitleForFragment() {
        return true;
    }

}
