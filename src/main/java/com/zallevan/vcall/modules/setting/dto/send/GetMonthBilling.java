/*
 * Request for the monthly bills, carrying only the request signature.
 */
package com.zallevan.vcall.modules.setting.dto.send;

/**
 * 获取月结账单
 */
public class GetMonthBilling {

	private String signature;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
