/*
 * Shows the current user's call and notice history in a pull-to-refresh list and opens a detail
 * screen for a tapped entry. onCreateView fixes the query filters, creates the CaasHelper, builds
 * the list through initList and then asks for the first page. Pulling down reloads the first page
 * through updateCallback, which replaces the rows. Pulling up asks for the next page, keyed by the
 * last row's callrecordId, through loadMoreCallback, which appends the new rows. Both callbacks
 * and the tap handler work on mRecords, changing it in place and then calling
 * notifyDataSetChanged.
 */
package com.zallevan.vcall.modules.caas.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.CaasHistoryAdapter;
import com.zallevan.vcall.modules.caas.activity.CallDetailActivity;
import com.zallevan.vcall.modules.caas.activity.NoticeDetailActivity;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordResult;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistory;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryListFragment extends BaseFragment {
    /**
     * Page size for both the first page and each further page.
     */
    private static final int LOAD_RECORDS_COUNT = 12;

    private CaasHistoryAdapter adapter;

    private PullToRefreshListView listView;
    /**
     * Handed to the adapter in initList; every change is made in place and followed by
     * notifyDataSetChanged so the rows match it.
     */
    private List<CaasHistoryRecord> mRecords;

    /**
     * typeId is sent as isMine and callType as type on every history query; onCreateView sets
     * both.
     */
    private int typeId;
    private int callType;

    private CaasHelper smartPhoneHelper;

    View rootView;

    @Override
    public SpannableStringBuilder getTitle() {
        return new SpannableStringBuilder(BaseApp.getContext().getString(
                R.string.smart_phone_history_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, though onCreateView still rebuilds the
        // list, adapter and helper each time the view is created.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        typeId = 0;// 1：我拨号 0：全部
        callType = 10;// 所有拨打电话的类型 全部传10
        rootView = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        smartPhoneHelper = new CaasHelper();

        // initList must run first, because the callback started by updateRecords uses listView,
        // adapter and mRecords.
        initList();
        updateRecords();
        return rootView;
    }

    private void initList() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_lv);
        mRecords = new ArrayList<>();
        adapter = new CaasHistoryAdapter(getActivity(), mRecords);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which onRefreshListener maps to updateRecords and
        // loadMoreRecords.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(onRefreshListener);
        // Shows the refresh indicator for the first load; the history callbacks end it with
        // onRefreshComplete.
        listView.setRefreshing();
        listView.setOnItemClickListener(onRecordClick);
        listView.getRefreshableView().setEmptyView(new NoDataView(getActivity(), listView, null));
    }

    /**
     * Asks for one record's details by its session id and workId, showing progress until the
     * answer arrives. Every success and failure path hides the progress again.
     */
    protected void getRecordStatus(CaasHistoryRecord record) {
        GetCaasHistoryInfo getInfo = new GetCaasHistoryInfo();
        getInfo.setSession(record.getSessionId());
        getInfo.setWorkId(record.getWorkId());
        showProgress();
        smartPhoneHelper.getHistoryInfo(getInfo, new GotResultCallback<CaasRecordStatusResult>() {
            @Override
            public void onSuccess(CaasRecordStatusResult result) {
                // Once detached from its activity, the fragment has nothing to start a screen
                // from, so it only hides progress.
                if (getActivity() == null) {
                    hideProgress();
                    return;
                }
                // 0：多方通话 8：指挥呼叫，其余为通知
                if (record.getCallType() == 0
                        || record.getCallType() == 8) {
                    // Only reached while the fragment is still attached to its activity.
                    CallDetailActivity.start(getActivity(), result.getData().getResObj());
                } else {
                    NoticeDetailActivity.start(getActivity(), result.getData().getResObj());
                }
                hideProgress();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                hideProgress();
            }
        });
    }

    private AdapterView.OnItemClickListener onRecordClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Raw positions include the list's header views, so with one header a tap at position
            // 1 is record 0. The range check drops taps on headers or past the last record.
            position = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
            if (position >= 0 && position < mRecords.size()) {
                CaasHistoryRecord record = mRecords.get(position);
                getRecordStatus(record);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            updateRecords();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadMoreRecords();
        }
    };

    /**
     * A null list leaves the current rows untouched and an empty list clears them.
     * onRefreshComplete runs on every path so the indicator stops.
     */
    private GotResultCallback<CaasRecordResult> updateCallback = new GotResultCallback<CaasRecordResult>() {
        @Override
        public void onSuccess(CaasRecordResult result) {
            List<CaasHistoryRecord> records = result.getData().getResObjs();
            if (mRecords != null) {
                if (records != null) {
                    mRecords.clear();
                    mRecords.addAll(records);
                    adapter.notifyDataSetChanged();
                }
            }
            listView.onRefreshComplete();
        }

        @Override
        public void onFailed(Exception e, String msg) {
            Util.sendToast(msg);
            listView.onRefreshComplete();
        }

    };

    private GotResultCallback<CaasRecordResult> loadMoreCallback = new GotResultCallback<CaasRecordResult>() {
        @Override
        public void onSuccess(CaasRecordResult result) {
            // Appends the next page; a null or empty page means no more history, and only a toast
            // is shown.
            List<CaasHistoryRecord> records = result.getData().getResObjs();
            if (records != null && records.size() != 0) {
                if (mRecords != null) {
                    mRecords.addAll(records);
                    adapter.notifyDataSetChanged();
                }
            } else {
                Util.sendToast(R.string.no_more_record);
            }
            listView.onRefreshComplete();
        }

        @Override
        public void onFailed(Exception e, String msg) {
            Util.sendToast(msg);
            listView.onRefreshComplete();
        }
    };

    /**
     * First page: offset 0, up to LOAD_RECORDS_COUNT rows, with the fixed caller, type and isMine
     * filters.
     */
    public void updateRecords() {
        GetCaasHistory getCaasHistory = new GetCaasHistory();
        getCaasHistory.setCaller(Parmater.getCurrUserId());
        getCaasHistory.setType(callType);
        getCaasHistory.setIsMine(typeId);
        getCaasHistory.setOffset(0);
        getCaasHistory.setLength(LOAD_RECORDS_COUNT);
        smartPhoneHelper.getHistory(getCaasHistory, updateCallback);
    }

    public void loadMoreRecords() {
        // With no records there is no last id to page from, so pull-up sends no request and
        // only ends the refresh indicator.
        if (mRecords != null && mRecords.size() != 0) {
            String lastId = "";
            try {
                synchronized (mRecords) {
                    // The outer check makes size at least 1, so the index resolves to size - 1,
                    // the last record.
                    int size = mRecords.size();
                    // 以最后一条记录的ID作为下一页的起点
                    lastId = mRecords.get(size >= 1 ? size - 1 : size).getCallrecordId();
                    GetCaasHistory getCaasHistory = new GetCaasHistory();
                    getCaasHistory.setCaller(Parmater.getCurrUserId());
                    getCaasHistory.setType(callType);
                    getCaasHistory.setIsMine(typeId);
                    // The offset is the last record's id, not a row count. With 12 rows whose last
                    // id is "4521", the next request asks for offset 4521 and 12 rows. A
                    // non-numeric id throws NumberFormatException, which is printed, and no
                    // request is sent.
                    getCaasHistory.setOffset(Integer.parseInt(lastId));
                    getCaasHistory.setLength(LOAD_RECORDS_COUNT);

                    smartPhoneHelper.getHistory(getCaasHistory, loadMoreCallback);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            listView.onRefreshComplete();
        }
    }


}
