/*
 * Request for the account balance: accountType selects the account kind and signature carries the
 * request signature, both sent as strings.
 */
package com.zallevan.vcall.modules.setting.dto.send;

/**
 * 获取账户余额
 */
public class GetBalance {
	//账户类型（1是企业）
	private String accountType;

	private String signature;

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
