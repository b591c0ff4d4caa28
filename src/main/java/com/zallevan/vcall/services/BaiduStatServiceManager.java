/*
 * Configures the Baidu mobile statistics SDK in one static call: the app key, a channel, a
 * 60-second session timeout, sending at app start with no delay, and debug output turned off.
 */
package com.zallevan.vcall.services;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;

/**
 * 百度统计服务管理类
 */
public class BaiduStatServiceManager {

	/**
	 * 开启百度统计服务
	 */
	public static void start() {

		String AppKey = "YOUR_BAIDU_APP_KEY";
		// The channel joins the package name and the configured server URL with an underscore, so
		// each server setup reports under its own channel.
		String channel = BaseApp.getContext().getPackageName() + "_" + Parmater.getServerUrl();

		// appkey和channel
		StatService.setAppKey(AppKey);
		StatService.setAppChannel(BaseApp.getContext(), channel, true);

		// 自定义session超时时间
		StatService.setSessionTimeOut(60);

		StatService.setOn(BaseApp.getContext(), 1);

		// 设置延迟策略
		StatService.setLogSenderDelayed(0);

		// 发送策略
		StatService.setSendLogStrategy(BaseApp.getContext(), SendStrategyEnum.APP_START, 0);

		// 关闭调试开关
		StatService.setDebugOn(false);

	}
}
