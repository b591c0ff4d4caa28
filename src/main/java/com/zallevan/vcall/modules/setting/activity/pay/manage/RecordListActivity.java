/*
 * Shows the user's order history as a read-only pull-to-refresh list. It uses the same
 * PayHelper.queryOrderHistory request as the invoice list, with an empty GetOrderList. The first
 * load happens in onCreate, and each pull repeats it. A successful reply replaces mOrderList and
 * redraws the list. A failure shows the server message and keeps the rows already shown. Rows
 * cannot be selected or tapped.
 */
package com.zallevan.vcall.modules.setting.activity.pay.manage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.setting.PayHelper;
import com.zallevan.vcall.modules.setting.dto.result.GetOrderListResult;
import com.zallevan.vcall.modules.setting.dto.send.GetOrderList;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoDataView;

import java.util.List;

/**
 * 消费记录列表
 *
 */
public class RecordListActivity extends BaseSessionActivity {
    /**
     * Injected by ViewUtils.inject from activity_record_list, so it is null until onCreate has set
     * that layout.
     */
    @ViewInject(R.id.billing_lv)
    private PullToRefreshListView recordListView;

    private RecordListAdapter mAdapter;

    /**
     * Null until the first successful reply; the adapter then reports zero rows and the empty view
     * shows.
     */
    private List<GetOrderListResult.GetOrderListData.GetOrderListRow> mOrderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ViewUtils.inject(this);

        initListView();
        getRecordListData();
    }

    private void initListView() {
        mAdapter = new RecordListAdapter();
        recordListView.setAdapter(mAdapter);

        recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getRecordListData();
            }
        });

        // NoDataView is set as the empty view, so it is displayed while the adapter count is zero,
        // including before the first reply.
        recordListView.setEmptyView(new NoDataView(this, recordListView, ""));
    }

    public void getRecordListData() {
        GetOrderList getOrderList = new GetOrderList();
        // Every outcome calls onRefreshComplete so the pull indicator does not keep spinning after
        // a failed request.
        PayHelper.queryOrderHistory(getOrderList, new GotResultCallback<GetOrderListResult>() {
            @Override
            public void onSuccess(GetOrderListResult result) {
                // The list is replaced as a whole on each success, so a refresh never duplicates
                // rows.
                mOrderList = result.getData().getRows();
                mAdapter.notifyDataSetChanged();
                recordListView.onRefreshComplete();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                recordListView.onRefreshComplete();
            }
        });
    }

    private class RecordListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrderList == null ? 0 : mOrderList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the holder cached in the view tag, and re-binds all four
         * fields on every call so no stale text remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.record_list_row, parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);

                viewHolder.idTv = (TextView) convertView.findViewById(R.id.id_value_tv);
                viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_value_tv);
                viewHolder.chargeValueTv = (TextView) convertView.findViewById(R.id.value_value_tv);
                viewHolder.payTypeTv = (TextView) convertView.findViewById(R.id.type_value_tv);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.position = position;

            // A null row is tolerated: its recycled view is returned without re-binding.
            GetOrderListResult.GetOrderListData.GetOrderListRow rowData = mOrderList.get(position);
            if (rowData != null) {
                viewHolder.idTv.setText(rowData.getOrderNumber());
                viewHolder.dateTv.setText(TimeUtil.getFullDateWithTime(rowData.getCreateTime()));
                viewHolder.chargeValueTv.setText(StringUtil.get2DecNumber(rowData.getOrderAmount()));
                // The payment-type column shows the same string resource for every row rather than
                // a value taken from the order.
                viewHolder.payTypeTv.setText(R.string.pay_type);
            }
            return convertView;
        }

        private class ViewHolder {

            public TextView idTv;
            public TextView dateTv;
            public TextView chargeValueTv;
            public TextView payTypeTv;

            public int position;
        }

    }
}
