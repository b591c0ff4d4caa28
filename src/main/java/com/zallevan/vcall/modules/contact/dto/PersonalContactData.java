/*
 * Holds one phone contact read from Android's raw contacts, together with its data rows. PhoneData
 * is a non-static inner class, so each row must be created from an enclosing instance, as
 * outer.new PhoneData().
 */
package com.zallevan.vcall.modules.contact.dto;

import java.util.List;

/**
 * 手机通讯录中的一个联系人（RawContacts 的一行）及其数据行。
 */
public class PersonalContactData {

	private String _id;
	private String display_name_alt;
	private String sort_key;
	private int type;
	/** 第一个电话号码 */
	private String mPhone;
	/** 该联系人的所有数据行 */
	private List<PhoneData> phones;

	public PersonalContactData() {
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getDisplay_name_alt() {
		return display_name_alt;
	}

	public void setDisplay_name_alt(String display_name_alt) {
		this.display_name_alt = display_name_alt;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Can be set but not read here, like sort_key and type.
	 */
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public List<PhoneData> getPhones() {
		return phones;
	}

	public void setPhones(List<PhoneData> phones) {
		this.phones = phones;
	}

	/**
	 * 一条数据行：mimetype 及 DATA1（电话行为号码，邮件行为地址）
	 */
	public class PhoneData {
		/**
		 * Tells what kind of row this is, which decides how data1 is read.
		 */
		private String mimetype;
		private String data1;

		public String getMimetype() {
			return mimetype;
		}

		public void setMimetype(String mimetype) {
			this.mimetype = mimetype;
		}

		public String getData1() {
			return data1;
		}

		public void setData1(String data1) {
			this.data1 = data1;
		}
	}
}
