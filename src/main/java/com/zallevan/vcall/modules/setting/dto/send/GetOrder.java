/*
 * Serializable recharge-order request holding an amount, an account type, an invoice flag and the
 * four mailing fields used for an invoice. The mailing fields can be filled one by one or in a
 * single step from a BillingInfo. A new instance starts as an enterprise account with no invoice.
 */
package com.zallevan.vcall.modules.setting.dto.send;

import com.zallevan.vcall.modules.setting.dto.BillingInfo;

import java.io.Serializable;

public class GetOrder implements Serializable {
	private static final long serialVersionUID = 434120128438844925L;

	/**
	 * These are the only account type values defined here; setAccountType accepts any int without
	 * checking it.
	 */
	public static final int ACCOUNT_TYPE_ENTERPRISE = 1;
	public static final int ACCOUNT_TYPE_PERSONAL = 2;

	/*创建订单参数*/

	//单位名称title
	private String title;
	//邮递地址address
	private String address;
	//收件人addressee
	private String addressee;
	//收件号码telNumber
	private String telNumber;

	//充值钱数
	private double rechargeAmount;

	//账户类型（个人还是企业类型，1是企业）
	private int accountType = ACCOUNT_TYPE_ENTERPRISE;

	private String signature;

	/**
	 * Copies title, address, addressee and phone number from the BillingInfo. A null info changes
	 * nothing, so values set earlier stay in place, and amount, account type, invoice flag and
	 * signature are never touched.
	 */
	public void setBillingInfo(BillingInfo info) {
		if (info != null) {
			title = info.getTitle();
			address = info.getAddress();
			addressee = info.getAddressee();
			telNumber = info.getTelNumber();
		}
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	//是否开发票
	private boolean invoiceChecked;


	/**
	 * Both isInvoiceChecked and getInvoiceChecked return the same field, so code that uses either
	 * name sees one value.
	 */
	public boolean isInvoiceChecked() {
		return invoiceChecked;
	}

	public boolean getInvoiceChecked() {
		return invoiceChecked;
	}

	public void setInvoiceChecked(boolean invoiceChecked) {
		this.invoiceChecked = invoiceChecked;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressee() {
		return addressee;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public double getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(double rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
}
