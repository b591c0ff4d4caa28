/*
 * Menu screen whose three buttons each open a separate screen: history money list, consumption
 * record list, or invoice list.
 */
package com.zallevan.vcall.modules.setting.activity.pay.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.setting.activity.pay.manage.history.HistoryMoneyListActivity;

/**
 * 消费管理首页
 *
 */
public class PayManageActivity extends BaseSessionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_manage);
        ViewUtils.inject(this);
    }

    @OnClick(R.id.offer_tv)
    public void onHistoryClick(View view) {
        startActivity(HistoryMoneyListActivity.class);
    }

    @OnClick(R.id.record_tv)
    public void onRecordClick(View view) {
        startActivity(RecordListActivity.class);
    }

    @OnClick(R.id.billing_tv)
    public void onBillingClick(View view) {
        startActivity(BillingListActivity.class);
    }

    /**
     * Private overload that takes the target class and wraps it in an explicit Intent. Calls
     * passing a Class resolve here, not to the platform's Intent overload.
     */
    private void startActivity(Class<? extends Activity> activityCls) {
        startActivity(new Intent(this, activityCls));
    }
}
