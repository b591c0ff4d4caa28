/*
 * Shows the call history layout inside a session screen and adds no logic of its own.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.os.Bundle;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;

public class CallHistoryActivity extends BaseSessionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_history);
	}

}
