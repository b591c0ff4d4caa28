/*
 * Order-list query whose defaults ask for up to 10000 successful orders of an enterprise account.
 * Callers change only the fields they need through the setters.
 */
package com.zallevan.vcall.modules.setting.dto.send;

/**
 * 获取订单列表
 */

public class GetOrderList {
	public static final int ACCOUNT_TYPE_ENTERPRISE = 1;
	public static final int ACCOUNT_TYPE_PERSONAL = 2;

	/**
	 * State 2 is the only order state given a name here; it has the same number as
	 * ACCOUNT_TYPE_PERSONAL but belongs to a different field.
	 */
	public static final int ORDER_STATE_SUCCESS = 2;

	//账户类型（个人还是企业类型，1是企业）
	private int accountType = ACCOUNT_TYPE_ENTERPRISE;

	//订单状态
	private int orderState = ORDER_STATE_SUCCESS;

	//需要获取的订单个数
	private int limit = 10000;

	private String signature;

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
