/*
 * Recharge screen where the user chooses an amount, optionally asks for billing, requests an order
 * from the server and opens PayActivity with it. The selected amount lives as a Double in
 * valueTv's tag: setSelectValue writes it, and refreshBillingDes and getOrderInfo read it back.
 * onCreate selects 300 so the tag exists before any read. Billing details come back from
 * BillingActivity under request 300. A successful PayActivity result under request 301 closes this
 * screen with RESULT_OK. The balance is first shown from values cached in Parmater and then
 * refreshed from PayHelper.getBalance.
 */
package com.zallevan.vcall.modules.setting.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.setting.PayHelper;
import com.zallevan.vcall.modules.setting.activity.pay.manage.PayManageActivity;
import com.zallevan.vcall.modules.setting.dto.BillingInfo;
import com.zallevan.vcall.modules.setting.dto.OrderInfo;
import com.zallevan.vcall.modules.setting.dto.result.GetBalanceResult;
import com.zallevan.vcall.modules.setting.dto.result.GetOrderResult;
import com.zallevan.vcall.modules.setting.dto.send.GetBalance;
import com.zallevan.vcall.modules.setting.dto.send.GetOrder;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.InputDialog;
import com.zallevan.vcall.view.Toolbar;

public class ChargeActivity extends BaseSessionActivity {
    @ViewInject(R.id.charge_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.about_minute_tv)
    private TextView leaveMinute;
    @ViewInject(R.id.leave_minute_tv)
    private TextView remineMinuteTv;
    @ViewInject(R.id.leave_money_tv)
    private TextView remineMoneyTv;
    @ViewInject(R.id.select1)
    private RadioButton select1;
    @ViewInject(R.id.select2)
    private RadioButton select2;
    @ViewInject(R.id.select3)
    private RadioButton select3;
    @ViewInject(R.id.select4)
    private RadioButton select4;
    @ViewInject(R.id.select5)
    private RadioButton select5;
    @ViewInject(R.id.select6)
    private RadioButton select6;
    @ViewInject(R.id.charge_much_value_tv)
    private TextView valueTv;
    @ViewInject(R.id.billing_cb)
    private CheckBox billingCb;
    @ViewInject(R.id.billing_value_tv)
    private TextView billingTv;
    @ViewInject(R.id.billing_info_tv)
    private TextView billingInfoTv;
    /**
     * Stays null until BillingActivity returns RESULT_OK with data. getOrderInfo refuses to order
     * with billing checked while this is null.
     */
    private BillingInfo billingInfo;

    /**
     * Each preset clears all six buttons and then checks its own, so the buttons act as one
     * exclusive group. The presets are 10, 50, 100, 200 and 300. select6 only opens the input
     * dialog, and the selection changes only if a valid amount is entered there.
     */
    private View.OnClickListener onSelectValue = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.select1:
                    deSelectAll();
                    select1.setChecked(true);
                    setSelectValue(10);
                    break;
                case R.id.select2:
                    deSelectAll();
                    select2.setChecked(true);
                    setSelectValue(50);
                    break;
                case R.id.select3:
                    deSelectAll();
                    select3.setChecked(true);
                    setSelectValue(100);
                    break;
                case R.id.select4:
                    deSelectAll();
                    select4.setChecked(true);
                    setSelectValue(200);
                    break;
                case R.id.select5:
                    deSelectAll();
                    select5.setChecked(true);
                    setSelectValue(300);
                    break;
                case R.id.select6:
                    alertInputValueDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Passes the current billingInfo, possibly null, so BillingActivity can prefill its fields.
     * The edited copy arrives in onActivityResult under request 300.
     */
    private View.OnClickListener onOpenBillingInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ChargeActivity.this, BillingActivity.class);
            intent.putExtra("ext_billing_info", billingInfo);
            startActivityForResult(intent, 300);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        ViewUtils.inject(this);

        initToolbar();
        initSelectLayout();

        // Called before the default selection below; the balance views are independent of the
        // amount tag.
        getBalance();

        // This default must run in onCreate because refreshBillingDes and getOrderInfo cast
        // valueTv's tag and rely on it already being set.
        select5.setChecked(true);
        setSelectValue(300);
    }

    private void initToolbar() {
        // The management screen is reachable only with hasAdminPrivate; otherwise the right button
        // is hidden.
        if (ContactsCache.getInstance().hasAdminPrivate()) {
            toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ChargeActivity.this, PayManageActivity.class));
                }
            });
        } else {
            toolbar.rightBt.setVisibility(View.GONE);
        }
    }

    private void initSelectLayout() {
        select1.setOnClickListener(onSelectValue);
        select2.setOnClickListener(onSelectValue);
        select3.setOnClickListener(onSelectValue);
        select4.setOnClickListener(onSelectValue);
        select5.setOnClickListener(onSelectValue);
        select6.setOnClickListener(onSelectValue);
    }

    /**
     * Opens a numeric dialog prefilled with "1000". onSet accepts only a whole number from 10 to
     * 100000 inclusive. Examples: "5" fails the range check and shows charge_not_valid; "abc"
     * throws NumberFormatException and shows input_not_viald; blank input returns false at once.
     * The signed flag lets "-20" be typed, but it fails the range check.
     */
    private void alertInputValueDialog() {
        new InputDialog.Builder(this)
                .setTitle(R.string.please_input_how_much)
                .setOnValueSetListener(new InputDialog.OnValueSetListener() {
                    @Override
                    public boolean onSet(String value) {
                        boolean valid = false;
                        if(StringUtil.isBlank(value)){
                            Util.sendToast(R.string.input_not_viald);
                            return false;
                        }
                        try {
                            long number = Long.parseLong(value);
                            if (number >= 10 && number <= 100000) {
                                setSelectValue(number);
                                deSelectAll();
                                select6.setChecked(true);
                                valid = true;
                            } else {
                                Util.sendToast(R.string.charge_not_valid);
                            }
                        } catch (NumberFormatException e) {
                            Util.sendToast(R.string.input_not_viald);
                        }
                        return valid;
                    }

                    // Tapping select6 can leave it checked while the dialog is open. On cancel it
                    // is unchecked only if a preset is still checked, so two buttons never appear
                    // selected at once.
                    @Override
                    public void onCancel() {
                        if (hasSelectOther()) {
                            select6.setChecked(false);
                        }
                    }
                })
                .setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .setInitValue("1000")
                .show();
    }

    private boolean hasSelectOther() {
        return select1.isChecked()
                || select2.isChecked()
                || select3.isChecked()
                || select4.isChecked()
                || select5.isChecked();
    }

    /**
     * The argument is double so the long from the dialog widens into it, and it is stored as a
     * Double tag. The minute estimate casts to int before multiplying, so 300 gives 1500. The
     * billing text is then refreshed because the fee depends on the amount.
     */
    private void setSelectValue(double value) {
        valueTv.setTag(value);
        valueTv.setText(StringUtil.get2DecNumber(value));
        leaveMinute.setText(getString(R.string.about_leave_minute, (int) value * 5));
        refreshBillingDes();
    }

    private void deSelectAll() {
        select1.setChecked(false);
        select2.setChecked(false);
        select3.setChecked(false);
        select4.setChecked(false);
        select5.setChecked(false);
        select6.setChecked(false);
    }

    /**
     * Cached values are shown at once, then a request for account type "1" is sent. On success, a
     * response with no data saves and shows 0 balance and 0 minutes. On failure only a toast
     * appears, and the cached values stay on screen.
     */
    private void getBalance() {
        showBalance(Parmater.getEnterpriseBalance(), Parmater.getEnterpriseRemineMinute());
        GetBalance obj = new GetBalance();
        obj.setAccountType("1");
        PayHelper.getBalance(obj, new GotResultCallback<GetBalanceResult>() {
            @Override
            public void onSuccess(GetBalanceResult result) {
                double balance = 0;
                long minute = 0;
                if (result.getData() != null) {
                    balance = result.getData().getAccountBalance();
                    minute = result.getData().getRemainTime();
                }
                Parmater.saveEnterpriseBalance(balance);
                Parmater.saveEnterpriseRemineMinute(minute);
                showBalance(balance, minute);
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
            }
        });
    }

    /**
     * A negative balance is drawn in red and zero or more in black. Minutes are truncated to an
     * int for display.
     */
    private void showBalance(double balance, double minute) {
        if (balance >= 0) {
            remineMoneyTv.setTextColor(getResources().getColor(R.color.text_color_black));
        } else {
            remineMoneyTv.setTextColor(getResources().getColor(R.color.common_color_red));
        }
        remineMoneyTv.setText(StringUtil.get2DecNumber(balance));
        remineMinuteTv.setText("" + (int) minute);
    }

    @OnCompoundButtonCheckedChange(R.id.billing_cb)
    public void onBillingCheckdChange(CompoundButton view, boolean checked) {
        refreshBillingDes();
    }

    /**
     * Unchecked billing makes both views INVISIBLE, which keeps their layout space, clears the
     * text and removes the click listener. Checked billing shows them and picks the message by
     * amount: 1000 or more shows the free message with "1000", and anything lower shows the fee
     * message with "15". This matches calculatorBillingValue.
     */
    private void refreshBillingDes() {
        double chargeValue = (double) valueTv.getTag();
        if (!billingCb.isChecked()) {
            billingTv.setVisibility(View.INVISIBLE);
            billingInfoTv.setVisibility(View.INVISIBLE);
            billingTv.setText("");
            billingInfoTv.setOnClickListener(null);
        } else {
            billingTv.setVisibility(View.VISIBLE);
            billingInfoTv.setVisibility(View.VISIBLE);
            billingInfoTv.setOnClickListener(onOpenBillingInfoClick);

            if (chargeValue >= 1000.0) {
                billingTv.setText(getString(R.string.need_billing_money_free, "1000"));
            } else {
                billingTv.setText(getString(R.string.need_billing_money, "15"));
            }
        }
    }

    @OnClick(R.id.charge_btn)
    public void onChargeBtnClick(View view) {
        getOrderInfo();
    }

    /**
     * The requested amount is charge plus fee: 300 with billing gives 315, 1000 with billing gives
     * 1000, and any amount without billing stays unchanged. When billing is checked but no info
     * exists, it toasts and returns before the progress view is shown.
     */
    private void getOrderInfo() {
        final GetOrder obj = new GetOrder();
        final boolean needBilling = billingCb.isChecked();
        final double chargeValue = (double) valueTv.getTag();
        double value = calculatorBillingValue(chargeValue, needBilling);
        final double billingValue = value;
        obj.setRechargeAmount(chargeValue + billingValue);               // 充值金额
        if (needBilling) {
            if(billingInfo == null) {
                Util.sendToast(R.string.billing_info_null_error);
                return;
            }
            obj.setInvoiceChecked(true);                 // 是否启用发票
            obj.setBillingInfo(billingInfo);
        }
        // Both callbacks below hide this progress view.
        showProgress("");
        PayHelper.getOrder(obj, new GotResultCallback<GetOrderResult>() {
            @Override
            public void onSuccess(GetOrderResult result) {
                hideProgress();
                OrderInfo info = result.getData();
                if (info == null) {
                    Util.sendToast(R.string.get_order_info_error);
                } else {
                    // The title and description are set on the client before the order goes to
                    // PayActivity, which displays them and passes them to the payment call.
                    info.setOrderTitle(generateOrderTitle());
                    info.setOrderDes(generateOrderDes(chargeValue, billingValue));
                    startPayActivity(result.getData());
                }
            }

            // For charge 300 with fee 15, order_des_1 is built with 300 and order_des_2 is
            // appended with 15. With a fee of 0, only the first part is used.
            private String generateOrderDes(double chargeValue, double billingValue) {
                String des = getString(R.string.order_des_1, StringUtil.get2DecNumber(chargeValue));
                if (billingValue > 0) {
                    des += getString(R.string.order_des_2, StringUtil.get2DecNumber(billingValue));
                }
                return des;
            }

            private String generateOrderTitle() {
                return getString(R.string.order_name);
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                hideProgress();
            }
        });
    }

    /**
     * For example, 300 with billing gives 15.0, 1000 with billing gives 0, and any amount without
     * billing gives 0.
     */
    private double calculatorBillingValue(double chargeValue, boolean needBilling) {
        return ((needBilling && chargeValue < 1000.0) ? 15.0 : 0);
    }

    private void startPayActivity(OrderInfo data) {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("ext_charge_order_info", data);
        startActivityForResult(intent, 301);
    }

    /**
     * Only RESULT_OK is acted on, so cancelling BillingActivity keeps the previous billingInfo.
     * For request 301, OK is passed on to this screen's own caller before finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 300:
                    if (data != null) {
                        billingInfo = (BillingInfo) data.getSerializableExtra("ext_billing_info");
                    }
                    break;
                case 301:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
