/*
 * Shows an order taken from the "ext_charge_order_info" extra and lets the user pick a payment
 * channel; it finishes at once if the extra is missing. The three radio buttons share one click
 * listener that makes them exclusive. onPay checks alipayRb first, then webchatRb, and otherwise
 * shows a toast. The PayToWafer path reports back through a listener: success opens
 * PaySuccessActivity and returns RESULT_OK, while failure finishes with no result set.
 */
package com.zallevan.vcall.modules.setting.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.setting.alipay.PayToWafer;
import com.zallevan.vcall.modules.setting.dto.OrderInfo;
import com.zallevan.vcall.modules.setting.wxpay.WxPay;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

public class PayActivity extends BaseSessionActivity {
    @ViewInject(R.id.alipay_rb)
    private RadioButton alipayRb;
    @ViewInject(R.id.webchat_rb)
    private RadioButton webchatRb;
    @ViewInject(R.id.unionpay_rb)
    private RadioButton unionpayRb;
    @ViewInject(R.id.title_value_tv)
    private TextView nameTv;
    @ViewInject(R.id.receiver_value_tv)
    private TextView priceTv;
    @ViewInject(R.id.address_value_tv)
    private TextView desTv;
    private OrderInfo mOrderInfo;
    /**
     * Clears all three buttons and then checks the clicked one; the cast assumes the listener is
     * attached only to RadioButtons.
     */
    private View.OnClickListener onSelectType = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            deselectAll();
            ((RadioButton) view).setChecked(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ViewUtils.inject(this);
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("ext_charge_order_info");
        // Returning here keeps initValues from dereferencing a null order.
        if (mOrderInfo == null) {
            finish();
            return;
        }

        initValues();
        initTypeViews();
    }

    private void initTypeViews() {
        alipayRb.setOnClickListener(onSelectType);
        webchatRb.setOnClickListener(onSelectType);
        unionpayRb.setOnClickListener(onSelectType);
    }

    private void deselectAll() {
        alipayRb.setChecked(false);
        webchatRb.setChecked(false);
        unionpayRb.setChecked(false);
    }

    private void initValues() {
        nameTv.setText(mOrderInfo.getOrderTitle());
        desTv.setText(mOrderInfo.getOrderDes());
        // Formats the amount to two decimals and appends the yuan string.
        priceTv.setText(StringUtil.get2DecNumber(mOrderInfo.getOrderAmount()) + getString(R.string.yuan));
    }

    @OnClick(R.id.pay_btn)
    public void onPay(View view) {
        if (alipayRb.isChecked()) {
            payAlipay();
        } else if(webchatRb.isChecked()){
            payWxpay();
        } else {
            // Reached when unionpayRb is checked or when no button is checked.
            Util.sendFailedVToast(R.string.only_support_apliy);
        }
    }

    private void payAlipay() {
        PayToWafer payToWafer = new PayToWafer(this);
        payToWafer.setOnPayListener(new PayToWafer.OnPayListener() {
            @Override
            public void onSuccess() {
                // Opens the success screen and sets RESULT_OK before finishing, so
                // ChargeActivity's request 301 sees OK and closes as well.
                PaySuccessActivity.start(PayActivity.this, mOrderInfo);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFiled(String s) {
                Util.sendFailedVToast(R.string.pay_failed);
                // Finishing without setResult gives the caller RESULT_CANCELED, so ChargeActivity
                // stays open.
                finish();
            }
        });
        // The amount is passed as a two-decimal string, along with the server order number and the
        // notify URL from the order.
        payToWafer.pay(mOrderInfo.getOrderTitle(), mOrderInfo.getOrderDes(),
                StringUtil.get2DecNumber(mOrderInfo.getOrderAmount()),
                mOrderInfo.getOrderNumber(),
                mOrderInfo.getAlipayNotifyUrl());
    }

    /**
     * No listener or result is set on this path, so this activity stays open after the call.
     */
    private void payWxpay() {
        WxPay wxPay = new WxPay(this);
        wxPay.pay(mOrderInfo.getOrderTitle(), mOrderInfo.getOrderDes(),
                StringUtil.get2DecNumber(mOrderInfo.getOrderAmount()),
                mOrderInfo.getOrderNumber(),
                mOrderInfo.getWeixinNotifyUrl());
    }

}
