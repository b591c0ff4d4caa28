/*
 * Shows the static activity_no_connect_des layout inside a BaseSessionActivity and does nothing
 * beyond setting the content view.
 */
package com.zallevan.vcall.modules.main.activity;

import android.os.Bundle;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;

public class NoConnectDesActivity extends BaseSessionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connect_des);
    }
}
