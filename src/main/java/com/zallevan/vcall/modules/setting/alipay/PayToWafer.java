/*
 * Runs an Alipay payment. pay builds a string of quoted key="value" pairs and calls the blocking
 * PayTask.pay on a new thread, then posts the raw result to the main thread. There the
 * resultStatus field is read: "9000" calls onSuccess, and anything else calls onFiled with the
 * memo field. If no listener is set by the time the result arrives, the result is dropped.
 */
package com.zallevan.vcall.modules.setting.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用 PayTask，结果回到主线程通知监听
 */
public class PayToWafer {

	/**
	 * 支付成功的结果码
	 */
	private static final String RESULT_STATUS_SUCCESS = "9000";

	public interface OnPayListener {
		void onSuccess();

		void onFiled(String s);
	}

	private Activity mActivity;
	private OnPayListener mOnPayListener;
	/**
	 * Bound to the main looper, so the listener always runs on the UI thread, whatever thread
	 * called pay.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public PayToWafer(Activity activity) {
		mActivity = activity;
	}

	public void setOnPayListener(OnPayListener onPayListener) {
		mOnPayListener = onPayListener;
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
		final String orderInfo = getOrderInfo(title, des, amount, orderNo, notifyUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(mActivity);
				// The true flag asks the SDK to show its own loading indicator while it works.
				final String result = payTask.pay(orderInfo, true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}).start();
	}

	private void onPayResult(String result) {
		if (mOnPayListener == null) {
			return;
		}
		if (RESULT_STATUS_SUCCESS.equals(getValue(result, "resultStatus"))) {
			mOnPayListener.onSuccess();
		} else {
			mOnPayListener.onFiled(getValue(result, "memo"));
		}
	}

	/**
	 * 取结果串 key={value};key={value} 中的值
	 */
	private static String getValue(String result, String key) {
		if (result == null) {
			return "";
		}
		// For "resultStatus={9000};memo={}" and the key "resultStatus", the first item passes both
		// checks and substring(14, 18) gives "9000". A null result or a missing key gives "".
		for (String item : result.split(";")) {
			if (item.startsWith(key + "={") && item.endsWith("}")) {
				return item.substring(key.length() + 2, item.length() - 1);
			}
		}
		return "";
	}

	/**
	 * 订单信息
	 */
	private static String getOrderInfo(String title, String des, String amount, String orderNo,
			String notifyUrl) {
		// The caller's five values are each wrapped in double quotes, and three fixed fields
		// follow: service, payment_type 1 and the utf-8 charset.
		return "out_trade_no=\"" + orderNo + "\""
				+ "&subject=\"" + title + "\""
				+ "&body=\"" + des + "\""
				+ "&total_fee=\"" + amount + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}
}
