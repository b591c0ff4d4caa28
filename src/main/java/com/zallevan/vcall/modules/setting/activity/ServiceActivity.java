/*
 * Shows the service agreement by loading a bundled HTML page from the app's assets into a WebView,
 * with JavaScript enabled, right after the views are injected.
 */
package com.zallevan.vcall.modules.setting.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;

/**
 * @description: 服务协议
 */
public class ServiceActivity extends BaseActivity {

    @ViewInject(R.id.service_wv)
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        ViewUtils.inject(ServiceActivity.this);

        webView.getSettings().setJavaScriptEnabled(true);
        //加载需要显示的网页
        webView.loadUrl("file:///android_asset/service.html");
    }

}
