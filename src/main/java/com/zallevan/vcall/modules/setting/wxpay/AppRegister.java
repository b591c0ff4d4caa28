/*
 * Broadcast receiver that registers this app with the WeChat SDK under Constants.APP_ID each time
 * it receives a broadcast.
 */
package com.zallevan.vcall.modules.setting.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/*
 * 微信启动注册广播接收器
 */

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api;
		
		// 将该app注册到微信 
		api = WXAPIFactory.createWXAPI(context, null); 
		// Registration runs again on every broadcast; the api instance is local, so nothing is
		// kept between calls.
		api.registerApp(Constants.APP_ID);
	}
	
}
