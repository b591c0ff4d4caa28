/*
 * Parameters for creating an invoice order that covers several earlier orders: whether an invoice
 * is wanted, the mailing details, the invoice fee, the postage and the batch of order numbers. All
 * fields are set through plain setters and read through getters with no checks, and the signature
 * field is held with the rest.
 */
package com.zallevan.vcall.modules.setting.dto.send;

import java.io.Serializable;

public class GetBillingOrder implements Serializable {
	/*创建订单参数*/
	//是否需要开发票
	public static final int NEED_ADD_ORDER_YES = 0;
	/**
	 * The flag is inverted from what one might expect: 0 means an invoice is needed and 1 means it
	 * is not. Because an int field starts at 0, an unset ifNeedAddOrder already means
	 * NEED_ADD_ORDER_YES.
	 */
	public static final int NEED_ADD_ORDER_NO = 1;
	//是否开发票
	private int ifNeedAddOrder;

	//单位名称title
	private String title;
	//邮递地址address
	private String address;
	//收件人addressee
	private String addressee;
	//收件号码telNumber
	private String telNumber;
	//发票价格invoiceFee
	private double invoiceFee;
	//运费mailingCost
	private double mailingCost;
	//多个订单号batchOrderNumbers
	private String batchOrderNumbers;

	/**
	 * Kept with the other parameters and given its own getter and setter, but nothing in this
	 * class computes it.
	 */
	private String signature;


	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}


	public int getIfNeedAddOrder() {
		return ifNeedAddOrder;
	}

	public void setIfNeedAddOrder(int ifNeedAddOrder) {
		this.ifNeedAddOrder = ifNeedAddOrder;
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

	public double getInvoiceFee() {
		return invoiceFee;
	}

	public void setInvoiceFee(double invoiceFee) {
		this.invoiceFee = invoiceFee;
	}

	public double getMailingCost() {
		return mailingCost;
	}

	public void setMailingCost(double mailingCost) {
		this.mailingCost = mailingCost;
	}

	public String getBatchOrderNumbers() {
		return batchOrderNumbers;
	}

	public void setBatchOrderNumbers(String batchOrderNumbers) {
		this.batchOrderNumbers = batchOrderNumbers;
	}
}
