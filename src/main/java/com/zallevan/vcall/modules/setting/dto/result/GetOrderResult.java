/*
 * Reply to order creation, carrying the created order as an OrderInfo in data alongside the base
 * auth result fields.
 */
package com.zallevan.vcall.modules.setting.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.setting.dto.OrderInfo;

/**
 * 创建订单结果
 */
public class GetOrderResult extends BaseResultWithAuth {

	private OrderInfo data;

	public OrderInfo getData() {
		return data;
	}

	public void setData(OrderInfo data) {
		this.data = data;
	}
}
