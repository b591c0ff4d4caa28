/*
 * WeChat Pay app id, merchant id and API key shared as public static constants.
 */
package com.zallevan.vcall.modules.setting.wxpay;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";	// 开放平台和商户号绑定的APPID
	public static final String MCH_ID = "YOUR_MCH_ID";	// 商户号
	public static final String API_KEY = "YOUR_API_KEY";	// api密钥，在商户后台API密钥管理里设置
}
