/*
 * Only the title and description have setters; the other four fields have getters alone, so code
 * outside this class cannot set them directly and they stay at their defaults unless filled by
 * deserialization.
 */
package com.zallevan.vcall.modules.setting.dto;

import java.io.Serializable;

/**
 * 订单信息：订单号、金额和支付通知地址来自服务器，标题和描述由客户端填写
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	//订单号
	private String orderNumber;
	//订单金额
	private double orderAmount;
	//支付宝支付结果通知地址
	private String alipayNotifyUrl;
	//微信支付结果通知地址
	private String weixinNotifyUrl;
	//订单标题
	private String orderTitle;
	//订单描述
	private String orderDes;

	public String getOrderNumber() {
		return orderNumber;
	}

	/**
	 * The amount is a double, but PayToWafer.pay takes it as text in yuan with two decimals, so it
	 * has to be formatted before paying.
	 */
	public double getOrderAmount() {
		return orderAmount;
	}

	public String getAlipayNotifyUrl() {
		return alipayNotifyUrl;
	}

	public String getWeixinNotifyUrl() {
		return weixinNotifyUrl;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public String getOrderDes() {
		return orderDes;
	}

	public void setOrderDes(String orderDes) {
		this.orderDes = orderDes;
	}
}
