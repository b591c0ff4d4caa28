/*
 * Displays the details of a paid order passed under "ext_charge_order_info". start() launches it
 * with that extra, and onCreate fills the views only when an order is present. The payment type
 * and billing views always show fixed strings whatever the order holds. The return button simply
 * finishes.
 */
package com.zallevan.vcall.modules.setting.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.setting.dto.OrderInfo;
import com.zallevan.vcall.utils.StringUtil;

public class PaySuccessActivity extends BaseSessionActivity {
    @ViewInject(R.id.blance_tv)
    private TextView balanceTv;
    @ViewInject(R.id.billing_value_tv)
    private TextView billingTv;
    @ViewInject(R.id.id_value_tv)
    private TextView idTv;
    @ViewInject(R.id.name_value_tv)
    private TextView nameTv;
    @ViewInject(R.id.des_value_tv)
    private TextView desTv;
    @ViewInject(R.id.type_value_tv)
    private TextView payTypeTv;

    public static void start(Activity activity, OrderInfo orderInfo) {
        activity.startActivity(new Intent(activity, PaySuccessActivity.class)
                .putExtra("ext_charge_order_info", orderInfo));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ViewUtils.inject(this);
        OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("ext_charge_order_info");
        initViews(orderInfo);
    }

    private void initViews(OrderInfo orderInfo) {
        if (orderInfo != null) {
            idTv.setText(orderInfo.getOrderNumber());
            nameTv.setText(orderInfo.getOrderTitle());
            desTv.setText(orderInfo.getOrderDes());
            payTypeTv.setText(R.string.select_zhifubao_title);
            billingTv.setText(R.string.billing_type);
            // The view named for balance shows the order amount formatted to two decimals.
            balanceTv.setText("" + StringUtil.get2DecNumber(orderInfo.getOrderAmount()));
        }
    }

    @OnClick(R.id.return_btn)
    public void onReturnClick(View view){
        finish();
    }
}
