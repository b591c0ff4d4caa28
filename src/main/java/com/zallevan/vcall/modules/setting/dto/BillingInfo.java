/*
 * Serializable holder of four invoice mailing details: company name, postal address, recipient and
 * recipient phone. This lets it go into an Intent or Bundle extra. Every field starts null and has
 * a plain getter and setter.
 */
package com.zallevan.vcall.modules.setting.dto;

import java.io.Serializable;

/**
 * 发票信息（单位名称、邮递地址、收件人、收件号码）
 */
public class BillingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	//单位名称
	private String title;
	//邮递地址
	private String address;
	//收件人
	private String addressee;
	//收件号码
	private String telNumber;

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
}
