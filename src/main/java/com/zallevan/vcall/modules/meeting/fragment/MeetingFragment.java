/*
 * Hosts the meeting tab: a two-item switch that shows either the active or the history meeting
 * list, and a no-connection banner that changes the tab title. onCreateView inflates the layout,
 * injects the views, wires the switch, shows the active list and then hooks up the banner. The
 * host MainActivity reads the title through getTitle and is asked to refresh it whenever the
 * banner changes. refreshActiveList, startUpdateData and stopUpdateData pass straight through to
 * the child list fragments.
 */
package com.zallevan.vcall.modules.meeting.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.view.NoConnectView;
import com.zallevan.vcall.view.SwitchGroupView;

public class MeetingFragment extends BaseFragment {

    @ViewInject(R.id.no_connect_view)
    private NoConnectView noConnectView;
    @ViewInject(R.id.switch_group_view)
    private SwitchGroupView switchGroupView;

    private View rootView;

    private MeetingListActiveFragment activeFragment;
    private MeetingListHistoryFragment historyFragment;
    /**
     * Built once from the app context when the fragment is constructed. The banner callback
     * appends the tip text to this field or strips it off, and getTitle wraps the current value.
     */
    private String titleString = BaseApp.getContext().getString(R.string.main_tb_meeting);

    @Override
    public SpannableStringBuilder getTitle() {
        return new SpannableStringBuilder(titleString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_meeting, container, false);
        ViewUtils.inject(this, rootView);
        initSwitchGroup();
        showActiveList();
        initNoConnectView();
        return rootView;
    }

    /**
     * init title no connect view
     */
    private void initNoConnectView() {
        // refreshTitle is called on every change, so the hosting activity must be a MainActivity
        // or the cast fails.
        noConnectView.setOnStatusChange(new NoConnectView.OnStatusChange() {
            @Override
            public void onChange(boolean show) {
                if (show) {
                    // The contains check stops repeated show events from appending the tip twice.
                    if (!titleString.contains(NoConnectView.getTip())) {
                        titleString += NoConnectView.getTip();
                    }
                } else {
                    if (titleString.contains(NoConnectView.getTip())) {
                        // Strips the tip from the end, which relies on it having been appended
                        // last; e.g. a 7-character title plus a 4-character tip gives length 11,
                        // and substring(0, 7) restores the title.
                        titleString = titleString.substring(0, titleString.length() - NoConnectView.getTip().length());
                    }
                }
                //noinspection ConstantConditions
                ((MainActivity) getActivity()).refreshTitle();
            }
        });
    }

    /**
     * 绑定切换菜单
     */
    private void initSwitchGroup() {
        switchGroupView.setText(getString(R.string.meeting_active_title), 0);
        switchGroupView.setText(getString(R.string.meeting_history_title), 1);

        // Index 0 is checked up front to match the active list that onCreateView shows right
        // after.
        switchGroupView.setChecked(0);
        switchGroupView.setOnCheckChange(new SwitchGroupView.OnCheckChange() {
            @Override
            public void onCheck(int index) {
                // Indexes other than 0 and 1 are ignored.
                switch (index) {
                    case 0:
                        showActiveList();
                        break;
                    case 1:
                        showHistoryList();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示历史会议列表
     */
    private void showHistoryList() {
        // Showing one list and hiding the other in a single transaction leaves exactly one of them
        // visible.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(getHistoryFragment());
        ft.hide(getActiveFragment());
        ft.commit();
    }

    /**
     * 获取活跃列表fragment
     */
    private MeetingListActiveFragment getActiveFragment() {
        // Looked up by id in the activity's support fragment manager on first use, then cached; if
        // the lookup finds nothing, null is returned and the lookup is tried again on the next
        // call.
        if (activeFragment == null) {
            activeFragment = (MeetingListActiveFragment) getActivity().getSupportFragmentManager().findFragmentById(
                    R.id.active_fm);
        }
        return activeFragment;
    }

    /**
     * 获取历史列表fragment
     */
    private MeetingListHistoryFragment getHistoryFragment() {
        if (historyFragment == null) {
            historyFragment = (MeetingListHistoryFragment) getActivity().getSupportFragmentManager().findFragmentById(
                    R.id.history_fm);
        }
        return historyFragment;
    }

    /**
     * 显示活跃列表
     */
    private void showActiveList() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(getActiveFragment());
        ft.hide(getHistoryFragment());
        ft.commit();
    }

    /**
     * reload the active meeting list
     */
    public void refreshActiveList() {
        // Skips the reload when the active list fragment cannot be found.
        if (null != getActiveFragment()) {
            getActiveFragment().loadRecords();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is injected in onCreateView, so it is null if that never ran.
        if (noConnectView != null) {
            noConnectView.destroy();
        }
    }

    /**
     * stop update data
     */
    public void stopUpdateData() {
        // Unlike refreshActiveList, this has no null check, so both list fragments must already
        // exist.
        getActiveFragment().stopUpdateData();
        getHistoryFragment().stopUpdateData();
    }

    /**
     * start update data
     */
    public void startUpdateData() {
        getActiveFragment().startUpdateData();
        getHistoryFragment().startUpdateData();
    }

}
