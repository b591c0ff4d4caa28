/*
 * Shows the user's monthly bills in a pull-to-refresh list. onCreate injects the list view with
 * xUtils, attaches the adapter and an empty view, and starts the first load; every pull calls the
 * same loader. A successful load replaces mBillList and refreshes the adapter, which fills month,
 * order count and amount for each row. A failed load shows the message and only ends the refresh
 * indicator.
 */
package com.zallevan.vcall.modules.setting.activity.pay.manage.history;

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
import com.zallevan.vcall.modules.setting.dto.result.GetMonthBillResult;
import com.zallevan.vcall.modules.setting.dto.send.GetMonthBilling;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoDataView;

import java.util.List;

/**
 * 月结账单列表
 *
 */
public class HistoryMoneyListActivity extends BaseSessionActivity {

    @ViewInject(R.id.billing_lv)
    private PullToRefreshListView billListView;

    /**
     * Created once in initListView and kept; each load only notifies it and never replaces it.
     */
    private HistoryMoneyListAdapter mAdapter;

    /**
     * Null until the first successful load; the adapter treats null as zero rows, so the empty
     * view shows.
     */
    private List<GetMonthBillResult.GetMonthBillData.GetMonthBillRow> mBillList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_history_money_list);
        // Injection must run after setContentView and before initListView, or billListView would
        // still be null when the adapter is set.
        ViewUtils.inject(this);

        initListView();
        getMonthBillData();
    }

    private void initListView() {
        mAdapter = new HistoryMoneyListAdapter();
        billListView.setAdapter(mAdapter);

        billListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getMonthBillData();
            }
        });

        // The empty view shows whenever the adapter reports zero rows, including while the first
        // load is still pending.
        billListView.setEmptyView(new NoDataView(this, billListView, ""));
    }

    public void getMonthBillData() {
        // The request is sent with no fields set, and the same call serves both the first load and
        // every pull.
        GetMonthBilling getMonthBilling = new GetMonthBilling();
        PayHelper.getMonthBilling(getMonthBilling, new GotResultCallback<GetMonthBillResult>() {
            @Override
            public void onSuccess(GetMonthBillResult result) {
                // The list is replaced rather than appended to, so after a refresh the rows match
                // exactly what the server returned.
                mBillList = result.getData().getRows();
                mAdapter.notifyDataSetChanged();
                // The refresh indicator is ended in both callbacks, so a pull is never left
                // spinning whatever the result.
                billListView.onRefreshComplete();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                billListView.onRefreshComplete();
            }
        });
    }

    private class HistoryMoneyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBillList == null ? 0 : mBillList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The holder caching the three TextViews is built once for each new row view and read
            // back from its tag afterwards.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.setting_history_money_row, parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);

                viewHolder.monthTv = (TextView) convertView.findViewById(R.id.month_value_tv);
                viewHolder.countTv = (TextView) convertView.findViewById(R.id.count_value_tv);
                viewHolder.amountTv = (TextView) convertView.findViewById(R.id.value_value_tv);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GetMonthBillResult.GetMonthBillData.GetMonthBillRow rowData = mBillList.get(position);
            if (rowData != null) {
                viewHolder.monthTv.setText(rowData.getBillMonth());
                // Concatenating with "" turns the count into text, so the CharSequence overload of
                // setText is used instead of a resource id.
                viewHolder.countTv.setText("" + rowData.getOrderCount());
                viewHolder.amountTv.setText(StringUtil.get2DecNumber(rowData.getBillAmount()));
            }
            return convertView;
        }

        private class ViewHolder {

            public TextView monthTv;
            public TextView countTv;
            public TextView amountTv;
        }

    }
}
