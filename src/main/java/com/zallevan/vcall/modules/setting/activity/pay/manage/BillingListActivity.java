/*
 * Shows the user's order history in a pull-to-refresh list and lets them tick orders that have no
 * invoice yet, then request one invoice for all of them. The flow runs through two screens started
 * for a result. BillingActivity (request 300) returns the invoice details, which getOrder sends to
 * the server with the ticked order numbers and their total. If the total is below 1000, the
 * server's reply becomes a postage order paid in PayActivity (request 301). selectIds and
 * totalSelectValue are captured on the button click and reused after the result comes back, and a
 * successful finish clears the selection and reloads the list.
 */
package com.zallevan.vcall.modules.setting.activity.pay.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.setting.PayHelper;
import com.zallevan.vcall.modules.setting.activity.pay.BillingActivity;
import com.zallevan.vcall.modules.setting.activity.pay.PayActivity;
import com.zallevan.vcall.modules.setting.dto.BillingInfo;
import com.zallevan.vcall.modules.setting.dto.OrderInfo;
import com.zallevan.vcall.modules.setting.dto.result.GetOrderListResult;
import com.zallevan.vcall.modules.setting.dto.result.GetOrderResult;
import com.zallevan.vcall.modules.setting.dto.send.GetBillingOrder;
import com.zallevan.vcall.modules.setting.dto.send.GetOrderList;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoDataView;
import com.zallevan.vcall.view.VAlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 开发票页
 *
 */
public class BillingListActivity extends BaseSessionActivity {

    /**
     * Pull-to-refresh list injected by ViewUtils.inject; it is null until onCreate has set the
     * layout and run the injection.
     */
    @ViewInject(R.id.billing_lv)
    private PullToRefreshListView billingListView;

    private BillingListAdapter mAdapter;

    /**
     * Rows from the latest successful order-history query; null until the first reply, which the
     * adapter treats as an empty list.
     */
    private List<GetOrderListResult.GetOrderListData.GetOrderListRow> mOrderList;

    /**
     * Invoice details last returned by BillingActivity. They are sent back to it as an extra on
     * the next launch and stay unchanged if a result carries no data.
     */
    private BillingInfo billingInfo;
    /**
     * Comma-joined order numbers and their summed amount, captured in onGetClick so that getOrder
     * still has them after BillingActivity returns.
     */
    private String selectIds;
    private double totalSelectValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_list);
        // The injection must run after setContentView so the annotated view and the click handler
        // can be found in the inflated layout.
        ViewUtils.inject(this);

        initListView();
        getBillingListData();
    }

    @OnClick(R.id.get_bill)
    public void onGetClick(View view) {

        // Null means no row is ticked, because getSelectIds returns null for an empty selection.
        selectIds = mAdapter.getSelectIds();
        if (StringUtil.isBlank(selectIds)) {
            Util.sendToast(R.string.not_select_order_error);
        } else {
            totalSelectValue = mAdapter.getTotalSelectValue();
            // A total of 1000 or more goes straight to the invoice form. A smaller total, say
            // 350.50, first shows a dialog whose title carries the 1000 threshold, and the form
            // opens only if the user presses the pay button.
            if (totalSelectValue >= 1000) {
                openBillingInfoActivity();
            } else {
                final VAlertDialog.Builder builder = new VAlertDialog.Builder(this);
                builder.setTitle(getString(R.string.total_value_can_not_free, StringUtil.get2DecNumber(1000d)));

                builder.setPositiveButton(getString(R.string.to_pay), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBillingInfoActivity();
                    }
                });

                builder.show();
            }
        }
    }

    private void openBillingInfoActivity() {
        Intent intent = new Intent(this, BillingActivity.class);
        intent.putExtra("ext_billing_info", billingInfo);
        // Request code 300 routes the returned invoice details to getOrder in onActivityResult.
        startActivityForResult(intent, 300);
    }

    private void initListView() {
        mAdapter = new BillingListAdapter();
        billingListView.setAdapter(mAdapter);

        // Pulling down re-runs the same query as the first load.
        billingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getBillingListData();
            }
        });

        billingListView.setEmptyView(new NoDataView(this, billingListView, ""));
    }

    public void getBillingListData() {
        GetOrderList getOrderList = new GetOrderList();
        // Both callbacks end with onRefreshComplete so the pull indicator stops whether the query
        // succeeds or fails.
        PayHelper.queryOrderHistory(getOrderList, new GotResultCallback<GetOrderListResult>() {
            @Override
            public void onSuccess(GetOrderListResult result) {
                // The whole list is replaced, not appended, and the adapter reads this field
                // directly on redraw.
                mOrderList = result.getData().getRows();
                mAdapter.notifyDataSetChanged();
                billingListView.onRefreshComplete();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                billingListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out, leave the selection and the
        // list as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 300:
                    if (data != null) {
                        // Details come back under the same key used to send them. If data is null,
                        // the earlier billingInfo is kept and still used by getOrder.
                        billingInfo = (BillingInfo) data.getSerializableExtra("ext_billing_info");
                    }
                    getOrder();
                    break;

                case 301:
                    // 301 is the return from paying postage, so the selection is cleared and the
                    // list reloaded to show the new invoice states.
                    mAdapter.clearSelect();
                    getBillingListData();
                    break;

                default:
                    break;
            }
        }
    }

    private void getOrder() {
        // With no invoice details there is nothing to send, so the step only logs and stops.
        if (billingInfo == null) {
            LogUtil.print("没有发票信息");
        } else {
            GetBillingOrder getBillingOrder = new GetBillingOrder();
            getBillingOrder.setAddress(billingInfo.getAddress());
            getBillingOrder.setAddressee(billingInfo.getAddressee());
            getBillingOrder.setTitle(billingInfo.getTitle());
            getBillingOrder.setTelNumber(billingInfo.getTelNumber());
            getBillingOrder.setBatchOrderNumbers(selectIds);
            getBillingOrder.setInvoiceFee(totalSelectValue);

            // From 1000 up the invoice request is flagged 1 and has no mailing cost. Below it the
            // flag is 0 and a fixed 15 postage is attached, which the user must then pay.
            if (totalSelectValue >= 1000) {
                getBillingOrder.setIfNeedAddOrder(1);
            } else {
                getBillingOrder.setIfNeedAddOrder(0);
                getBillingOrder.setMailingCost(15d);
            }

            showProgress();
            PayHelper.getBillingOrder(getBillingOrder, new GotResultCallback<GetOrderResult>() {
                @Override
                public void onSuccess(GetOrderResult result) {
                    hideProgress();
                    // The branch repeats the threshold test on the stored total, so it matches the
                    // flag that was just sent. Over the threshold the invoice needs no payment, so
                    // the screen simply resets.
                    if (totalSelectValue >= 1000) {
                        mAdapter.clearSelect();
                        getBillingListData();
                    } else {
                        OrderInfo info = result.getData();
                        if (info == null) {
                            Util.sendToast(R.string.get_order_info_error);
                        } else {
                            // The returned order gets a local title and a description that quotes
                            // the 15 postage before it is handed to the pay screen.
                            info.setOrderTitle(getString(R.string.order_name));
                            info.setOrderDes(getString(R.string.billing_order_des, StringUtil.get2DecNumber(15d)));
                            startPayActivity(result.getData());
                        }
                    }
                }

                @Override
                public void onFailed(Exception e, String msg) {
                    hideProgress();
                    Util.sendToast(msg);
                }
            });
        }
    }

    private void startPayActivity(OrderInfo data) {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("ext_charge_order_info", data);
        // Request code 301 makes onActivityResult clear the selection and reload after a
        // successful payment.
        startActivityForResult(intent, 301);
    }

    /**
     * Adapter over mOrderList that also keeps which rows are ticked. The selection is keyed by
     * list position, not by order number, so it always refers to whatever row sits at that
     * position in the current mOrderList.
     */
    private class BillingListAdapter extends BaseAdapter {

        private Set<Integer> selectPoss = new HashSet<>();

        public void clearSelect() {
            selectPoss.clear();
            notifyDataSetChanged();
        }

        private boolean isSelect(int position) {
            return selectPoss.contains(position);
        }

        /**
         * Joins the order numbers of ticked rows with a leading comma, then drops the first
         * character. Ticking orders A1 and B2 gives ",A1,B2" and then "A1,B2", and an empty
         * selection returns null. HashSet iteration means the ids need not follow list order.
         */
        private String getSelectIds() {
            StringBuffer sb = new StringBuffer();
            for (Integer position : selectPoss) {
                sb.append(",").append(mOrderList.get(position).getOrderNumber());
            }

            return sb.length() < 1 ? null : sb.substring(1);
        }

        /**
         * Sums getOrderAmount over ticked rows. For example, 600 and 450 give 1050, which clears
         * the 1000 threshold; no rows gives 0.
         */
        private double getTotalSelectValue() {
            double value = 0;
            for (Integer position : selectPoss) {
                value += mOrderList.get(position).getOrderAmount();
            }

            return value;
        }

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
         * Standard view-holder reuse: a new row inflates its layout and caches its views in the
         * tag, while a recycled row reuses the cached holder and is fully re-bound below.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.billing_list_row, parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);

                viewHolder.idTv = (TextView) convertView.findViewById(R.id.id_value_tv);
                viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_value_tv);
                viewHolder.chargeValueTv = (TextView) convertView.findViewById(R.id.value_value_tv);
                viewHolder.billingStatusTv = (TextView) convertView.findViewById(R.id.status_value_tv);

                viewHolder.idTitleTv = (TextView) convertView.findViewById(R.id.id_tv);
                viewHolder.dateTitleTv = (TextView) convertView.findViewById(R.id.date_tv);
                viewHolder.chargeTitleTv = (TextView) convertView.findViewById(R.id.value_tv);
                viewHolder.billingTitleTv = (TextView) convertView.findViewById(R.id.status_tv);

                viewHolder.selectCb = (CheckBox) convertView.findViewById(R.id.select_cb);
                viewHolder.hadIv = (ImageView) convertView.findViewById(R.id.had_iv);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The position is stored so the shared click listener can tell which row a tapped view
            // currently shows.
            viewHolder.position = position;

            GetOrderListResult.GetOrderListData.GetOrderListRow rowData = mOrderList.get(position);
            if (rowData != null) {
                viewHolder.idTv.setText(rowData.getOrderNumber());
                viewHolder.dateTv.setText(TimeUtil.getFullDateWithTime(rowData.getCreateTime()));
                viewHolder.chargeValueTv.setText(StringUtil.get2DecNumber(rowData.getOrderAmount()));

                // An invoice state of "3" marks the order as already invoiced. Such rows hide the
                // checkbox, show the marker image and the invoice flow number, and are drawn in
                // the lighter grey.
                boolean hadBilling = "3".equals(rowData.getInvoiceState());
                viewHolder.selectCb.setVisibility(hadBilling ? View.GONE : View.VISIBLE);
                // The checkbox is re-set from the selection set on every bind, so a recycled view
                // never keeps another row's tick.
                viewHolder.selectCb.setChecked(isSelect(position));
                viewHolder.hadIv.setVisibility(hadBilling ? View.VISIBLE : View.GONE);
                viewHolder.billingStatusTv.setText(
                        hadBilling ? rowData.getInvoiceFlowNumber() : getString(R.string.billing_has_no));


                setTextColor(viewHolder.idTv, hadBilling);
                setTextColor(viewHolder.dateTv, hadBilling);
                setTextColor(viewHolder.chargeValueTv, hadBilling);
                setTextColor(viewHolder.billingStatusTv, hadBilling);

                setTextColor(viewHolder.idTitleTv, hadBilling);
                setTextColor(viewHolder.dateTitleTv, hadBilling);
                setTextColor(viewHolder.chargeTitleTv, hadBilling);
                setTextColor(viewHolder.billingTitleTv, hadBilling);

                // One listener is shared by all rows, and it reads the holder from the view's tag.
                convertView.setOnClickListener(onItemViewClick);
            }
            return convertView;
        }

        private void setTextColor(TextView textView, boolean hadBilling) {
            textView.setTextColor(hadBilling ? getResources().getColor(R.color.text_color_light_gary)
                    : getResources().getColor(R.color.text_color_dark_gary));
        }

        private View.OnClickListener onItemViewClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // Rows with a hidden checkbox, which are the invoiced ones, ignore taps. Toggling
                // updates the set and the checkbox directly, without a full redraw.
                if (viewHolder != null && viewHolder.selectCb.isShown()) {
                    if (isSelect(viewHolder.position)) {
                        selectPoss.remove(viewHolder.position);
                        viewHolder.selectCb.setChecked(false);
                    } else {
                        selectPoss.add(viewHolder.position);
                        viewHolder.selectCb.setChecked(true);
                    }
                }
            }
        };

        private class ViewHolder {

            public CheckBox selectCb;
            public ImageView hadIv;
            public TextView idTv;
            public TextView dateTv;
            public TextView chargeValueTv;
            public TextView billingStatusTv;
            public TextView idTitleTv;
            public TextView dateTitleTv;
            public TextView chargeTitleTv;
            public TextView billingTitleTv;

            public int position;
        }

    }
}
