/*
 * About screen that shows the app name with its version, a tappable service number, and a
 * new-version marker read from `Parmater`. A manual update check refreshes that marker when it
 * finishes, and other areas open the service and feature-intro screens. Three long presses on the
 * name toast the numeric version code.
 */
package com.zallevan.vcall.modules.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.main.AppUpdate;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.Util;

@SuppressWarnings("unused")
public class AboutActivity extends BaseSessionActivity {
    @ViewInject(R.id.version_code_tv)
    private TextView newVersionCodeTv;
    @ViewInject(R.id.new_version_iv)
    private ImageView newVersionIv;
    @ViewInject(R.id.name_tv)
    private TextView appNameTv;
    /**
     * The count resets after every third long press, so the toast appears at presses 3, 6, 9 and
     * so on.
     */
    private int clickVersionTimes = 0;// 长按名称3次显示版本号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection must come before any use of the annotated fields; `appNameTv` is read on the
        // next line.
        ViewUtils.inject(this);

        appNameTv.setText(getString(R.string.about_name) + " " + Util.getVersion(this));

        initShowVersionCode();
        refreshNewVersion();
        initViews();
    }

    private void initViews() {
        final TextView phoneTv = (TextView) findViewById(R.id.service_phone_value_tv);
        final String number = getString(R.string.services_phone_value);
        // The number is shown underlined through HTML, but it is dialed with its spaces removed.
        phoneTv.setText(Html.fromHtml("<u>" + number + "</u>"));
        phoneTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhoneUtil.openCallActivity(AboutActivity.this, number.replace(" ", ""));
            }
        });
    }

    /**
     * 显示版本号
     */
    private void initShowVersionCode() {
        appNameTv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                checkToShowVersionCode();
                // Returning `true` consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    private void checkToShowVersionCode() {
        clickVersionTimes++;
        // For example, the third press shows the toast and sets the count back to 0, so the fourth
        // press counts as 1 again.
        if (clickVersionTimes == 3) {
            Util.sendToast("Version Code: " + Util.getCurrVersionCode());
            clickVersionTimes = 0;
        }
    }

    /**
     * 更新新版本信息显示
     */
    private void refreshNewVersion() {
        // The icon and the version text are always shown or hidden together, based on the flag
        // cached in `Parmater`.
        if (Parmater.isHasNewVersion()) {
            newVersionIv.setVisibility(View.VISIBLE);
            newVersionCodeTv.setVisibility(View.VISIBLE);
            newVersionCodeTv.setText(Parmater.getNewVersionCode());
        } else {
            newVersionIv.setVisibility(View.GONE);
            newVersionCodeTv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.check_new_version_area)
    public void onCheckNewVersion(View v) {
        // Each tap builds a fresh `AppUpdate`.
        AppUpdate appupdate = new AppUpdate(this);
        appupdate.setShowToast(true);
        appupdate.setOnCheckFinish(new AppUpdate.OnCheckFinish() {

            @Override
            public void onFinish(boolean hasNewVersion) {
                // `refreshNewVersion` rereads `Parmater` whatever `hasNewVersion` reports, so the
                // marker follows the stored state.
                refreshNewVersion();
            }

            @Override
            public void onDownloadStart(boolean isForce) {
            }

            @Override
            public void onCancel() {
            }
        });
        appupdate.checkNewVersion();
    }

    @OnClick(R.id.service_area)
    public void onServiceClick(View v) {
        startActivity(new Intent(this, ServiceActivity.class));
    }

    @OnClick(R.id.function_area)
    public void onFunctionClick(View v) {
        startActivity(new Intent(this, FunctionsActivity.class));
    }
}
