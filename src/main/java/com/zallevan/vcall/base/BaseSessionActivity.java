/*
 * Adds a login-token check to onCreate: if the stored token is blank, the app exits or returns to
 * login.
 */
package com.zallevan.vcall.base;

import android.os.Bundle;

import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.utils.PlatformUtil;
import com.zallevan.vcall.utils.StringUtil;

public class BaseSessionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkToken();
	}

	private void checkToken() {
		// Subclasses can skip the check by overriding isNeedCheckToken.
		if (isNeedCheckToken() && StringUtil.isBlank(Parmater.getToken())) {
			onTokenInvalid();
		}
	} 
	
	protected boolean isNeedCheckToken() {
		return true;
	}

	// token失效就从登录界面开始重连
	protected void onTokenInvalid() {
		// When PlatformUtil.isNotShowRun is true for the app context, the app exits; otherwise it
		// restarts login from this activity.
		if (PlatformUtil.isNotShowRun(BaseApp.getContext())) {
			MainActivity.exitApp(BaseSessionActivity.this);
		} else {
			MainActivity.relogin(this);
		}
	}

}
