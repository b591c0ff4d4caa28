/*
 * Shared base for the meeting list tabs: a pull-to-refresh list of CaasHistoryRecord rows that
 * subclasses fill by overriding loadRecords and passing callback to a CaasHelper query. On success
 * callback replaces the whole list. A row tap goes through itemClick, which by default asks the
 * server for the record's status and opens MeetingDetailActivity with the answer; an OK result
 * from that screen reloads the list. A Timer calls loadRecords periodically; it is started and
 * stopped by onHiddenChanged and by the parent fragment, and cancelled in onDestroy.
 */
package com.zallevan.vcall.modules.meeting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordResult;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.meeting.activity.MeetingDetailActivity;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoDataView;
import com.zallevan.vcall.view.NoneFooterViewForMainTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 会议列表
 * 子类重写loadRecords方法以及itemClick方法 获取不一样的列表
 */
public class MeetingListBaseFragment extends BaseFragment {

    /**
     * In milliseconds: once polling starts, the first load runs after UPDATE_DELAY (500 ms) and
     * then every 20000 ms.
     */
    private static final int UPDATE_DATA_CYCLE = 20 * 1000;
    private static final int UPDATE_DELAY = 500;
    /**
     * Null means no polling. startUpdateData creates a timer only while this is null and
     * stopUpdateData sets it back to null, so repeated calls neither stack timers nor cancel
     * twice.
     */
    private Timer updateTimer = null;

    /**
     * 最大支持查询最近天数
     */
    public static final int MAX_DAY = 10;
    /**
     * 每页最多记录数
     */
    public static final int MAX_COUNT = 50;

    private PullToRefreshListView listView;

    private MeetingListAdapter adapter;
    /**
     * The adapter's backing list; updateList clears and refills this same instance, so the adapter
     * never needs a new reference.
     */
    private List<CaasHistoryRecord> mRecords;
    /**
     * Used only by getRecordStatus; loadRecords in a subclass makes its own helper.
     */
    private CaasHelper smartPhoneHelper;
    View rootView;

    @Override
    public SpannableStringBuilder getTitle() {
        return new SpannableStringBuilder(BaseApp.getContext().getString(R.string.smart_phone_history_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps fields such as updateTimer across configuration changes,
        // but onCreateView still builds a new list, adapter and helper each time.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        smartPhoneHelper = new CaasHelper();
        initList();
        // Loads once on creation. The base loadRecords does nothing, so the subclass supplies the
        // actual query.
        loadRecords();
        return rootView;
    }

    /**
     * 初始化列表
     */
    private void initList() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_lv);
        mRecords = new ArrayList<CaasHistoryRecord>();

        adapter = new MeetingListAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(onRefreshListener);
        // Shows the refreshing indicator at once; updateList or the failure callback ends it with
        // onRefreshComplete.
        listView.setRefreshing();
        listView.setOnItemClickListener(onRecordClick);
        listView.getRefreshableView().addFooterView(new NoneFooterViewForMainTab(getActivity()));
        listView.setEmptyView(new NoDataView(getActivity(), listView, null));
    }

    /**
     * 记录点击事件
     */
    private AdapterView.OnItemClickListener onRecordClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // Positions from the list include header rows, so the header count is subtracted; e.g.
            // position 1 with one header is record 0. The range check then drops taps on the
            // footer or on anything outside mRecords.
            index = index - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
            if (index >= 0 && index < mRecords.size()) {
                itemClick(index);
            }
        }
    };

    /**
     * item click
     * @param index
     */
    protected void itemClick(int index) {
        // Subclasses may override this. This default asks for the record's status before opening
        // the detail screen.
        CaasHistoryRecord record = mRecords.get(index);
        getRecordStatus(record);
    }

    /**
     * 刷新事件
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadRecords();
        }
    };

    /**
     * get data from server,update UI
     */
    public void loadRecords() {
    }

    /**
     * 更新记录列表
     *
     * @param records
     */
    private void updateList(List<CaasHistoryRecord> records) {
        // mRecords is null only before initList runs, and in that case only the refresh indicator
        // is stopped. A null records argument empties the list, which brings up the empty view.
        if (mRecords != null) {
            mRecords.clear();
            if (null != records) {
                mRecords.addAll(records);
            }
            adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
    }

    /**
     * data from server callback
     */
    protected GotResultCallback<CaasRecordResult> callback = new GotResultCallback<CaasRecordResult>() {

        @Override
        public void onSuccess(CaasRecordResult result) {
            // Reads getData() without a check. The record list inside may be null, and updateList
            // treats that as empty.
            List<CaasHistoryRecord> records = result.getData().getResObjs();
            updateList(records);
        }

        @Override
        public void onFailed(Exception e, String msg) {
            // A failure leaves the current rows as they are and only ends the refresh indicator.
            Util.sendToast(msg);
            listView.onRefreshComplete();
        }
    };

    /**
     * get status from server,decide to start new detail activity
     */
    private GotResultCallback<CaasRecordStatusResult> statusCallback = new GotResultCallback<CaasRecordStatusResult>() {

        @Override
        public void onSuccess(CaasRecordStatusResult result) {
            // The progress shown in getRecordStatus is hidden on both success and failure.
            hideProgress();
            // The record returned by the server, not the tapped list item, is passed to the detail
            // screen.
            startDetail(result.getData().getResObj());
        }

        @Override
        public void onFailed(Exception e, String msg) {
            Util.sendToast(msg);
            hideProgress();
        }
    };

    /**
     * 查询通话状态
     *
     * @param record
     */
    protected void getRecordStatus(CaasHistoryRecord record) {
        // A null record does nothing and shows no progress.
        if (record != null) {
            GetCaasHistoryInfo getInfo = new GetCaasHistoryInfo();
            getInfo.setSession(record.getSessionId());
            getInfo.setWorkId(record.getWorkId());
            showProgress();
            // Records with a disconnect time of 0 are queried through getCallStatus and any other
            // value through getHistoryInfo; both answer through statusCallback.
            if(record.getDisconnectTime() == 0){
                smartPhoneHelper.getCallStatus(getInfo, statusCallback);
            }else{
                smartPhoneHelper.getHistoryInfo(getInfo, statusCallback);
            }
        }
    }

    /**
     * 开始详细页
     *
     * @param index
     */
    protected void startDetail(int index) {
        startDetail(mRecords.get(index));
    }

    /**
     * 开始详细页
     *
     * @param caasRecord
     */
    protected void startDetail(CaasHistoryRecord caasRecord) {
        // Request code 400 is the one onActivityResult matches to reload the list after the detail
        // screen returns OK.
        MeetingDetailActivity.start(this, caasRecord, 400);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK, and other request codes, leave the list unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 400:
                    loadRecords();
                    break;
                default:
                    break;
            }
        }
    }

    private class MeetingListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null == mRecords ? 0 : mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders. Rows are read from mRecords by position
            // in getView and in the click handler.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A newly inflated row keeps its child views in a ViewHolder tag, so recycled rows
            // skip the findViewById calls.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.meeting_record_list_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.hosterView = (TextView) convertView.findViewById(R.id.host_tv);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
                viewHolder.attendView = (TextView) convertView.findViewById(R.id.attend_tv);
                viewHolder.typeIv = (ImageView) convertView.findViewById(R.id.type_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CaasHistoryRecord historyRecord = mRecords.get(position);
            if (historyRecord != null) {
                viewHolder.nameView.setText(historyRecord.getCallName());
                viewHolder.hosterView.setText(getActivity().getString(R.string.meeting_record_list_host_title)
                        + ContactsCache.getInstance().getNameById(historyRecord.getCaller()));
                viewHolder.attendView.setText(getActivity().getString(R.string.meeting_record_list_attend_title)
                        + getAttsNames(historyRecord));
                viewHolder.timeView.setText(TimeUtil.getDisplayDateWithTime(historyRecord.getTime()));
                // call type 3: video, 2: voice
                if (historyRecord.getCallType() == 3) {
                    viewHolder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_meeting_type_video));
                } else if (historyRecord.getCallType() == 2) {
                    viewHolder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_meeting_type_voice));
                }
            }
            return convertView;
        }

        /**
         * Builds the attendee line from the comma-separated called ids. It skips blanks and the
         * caller and uses the cached name, or the raw id when no name is known. Example: caller
         * "a" and called "a,b,,c" with only b named "Bob" give "Bob,c".
         */
        private String getAttsNames(CaasHistoryRecord historyRecord) {
            if (null == historyRecord) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            String caller = historyRecord.getCaller();
            String called = historyRecord.getCalled();
            if (StringUtil.isNotBlank(called)) {
                String[] calleds = called.split(",");
                for (int i = 0; i < calleds.length; i++) {
                    if (StringUtil.isNotBlank(calleds[i]) && !calleds[i].equals(caller)) {
                        String name = ContactsCache.getInstance().getNameById(calleds[i]);
                        if (null == name) {
                            name = calleds[i];
                        }
                        sb.append(",").append(name);
                    }
                }
            }
            // Each name is added with a leading comma, so the first character is dropped; with no
            // attendees the result is "".
            return sb.length() > 0 ? sb.substring(1) : "";
        }

        private class ViewHolder {
            TextView nameView;
            TextView hosterView;
            TextView timeView;
            TextView attendView;
            ImageView typeIv;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment stops polling and showing it starts polling again.
        if (hidden) {
            stopUpdateData();
        } else {
            startUpdateData();
        }
    }

    /**
     * start update data
     */
    public void startUpdateData() {
        LogUtil.print("start meeting history update");
        if (updateTimer == null) {
            updateTimer = new Timer();
            // The TimerTask runs on the Timer's own background thread, so loadRecords is called
            // from that thread rather than the main thread.
            updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadRecords();
                }
            }, UPDATE_DELAY, UPDATE_DATA_CYCLE);
        }
    }

    /**
     * stop update data
     */
    public void stopUpdateData() {
        LogUtil.print("stop meeting history update");
        if (updateTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and
            // startUpdateData builds a new one.
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping before super means no further timer ticks are scheduled once the fragment is
        // destroyed.
        stopUpdateData();
        super.onDestroy();
    }
}
