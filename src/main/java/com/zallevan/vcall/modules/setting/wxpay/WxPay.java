/*
 * Hands an order to the WeChat app for payment and reports the result as a toast. The constructor
 * creates the API and registers it with the app ID. pay builds a PayReq, signs its six fields with
 * sign and sends it. It then passes the activity's intent to handleIntent, so that onResp can show
 * success or failure. onReq does nothing.
 */
package com.zallevan.vcall.modules.setting.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.Util;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：把订单交给微信，微信的支付结果通过 handleIntent 回到 onResp
 */
public class WxPay implements IWXAPIEventHandler {

	private Activity mActivity;
	private IWXAPI api;

	public WxPay(Activity activity) {
		mActivity = activity;
		api = WXAPIFactory.createWXAPI(activity, null);
		api.registerApp(Constants.APP_ID);
	}

	/**
	 * 发起支付
	 *
	 * @param title     订单标题
	 * @param des       订单描述
	 * @param amount    金额（元，两位小数）
	 * @param orderNo   订单号
	 * @param notifyUrl 支付结果通知地址
	 */
	public void pay(String title, String des, String amount, String orderNo, String notifyUrl) {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		// The orderNo argument is sent as the prepay id; title, des, amount and notifyUrl are not
		// put into the request.
		req.prepayId = orderNo;
		req.packageValue = "Sign=WXPay";
		// A 32-character hex nonce: a 36-character random UUID with its four dashes removed.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Whole seconds since the epoch, so 1700000000123 ms becomes "1700000000".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Signing must come after every field it hashes has been set, or the signature will not
		// match the request.
		req.sign = sign(req);

		// sendReq returns false when the request cannot be handed to WeChat. The failure toast is
		// then shown and no result is awaited.
		if (!api.sendReq(req)) {
			Util.sendFailedVToast(R.string.pay_failed);
			return;
		}
		api.handleIntent(mActivity.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Util.sendToast(R.string.setting_pay_success);
		} else {
			Util.sendFailedVToast(R.string.pay_failed);
		}
	}

	/**
	 * 签名：参数按名称排序拼接，末尾加 key=API密钥，MD5 后转大写
	 */
	private static String sign(PayReq req) {
		// TreeMap keeps the keys in ascending order, so the string is always built as appid,
		// noncestr, package, partnerid, prepayid, timestamp.
		Map<String, String> params = new TreeMap<>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		// The loop leaves a trailing '&', so the string ends "...&timestamp=<value>&key=<API
		// key>".
		sb.append("key=").append(Constants.API_KEY);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
				// "ff" rather than as a sign-extended value.
				hex.append(String.format(Locale.US, "%02x", b & 0xFF));
			}
			return hex.toString().toUpperCase(Locale.US);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
