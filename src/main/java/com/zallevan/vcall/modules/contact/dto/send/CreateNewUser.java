/*
 * Request body for adding or editing an enterprise user. It is also the base class of
 * ServerContacts, which reads these fields from the server reply. ServerContacts.toMyContacts maps
 * userId to id, departmentName to both pId and dept, mobile to mobileNumber, telephoneNum to
 * ipPhone and mail to email.
 */
package com.zallevan.vcall.modules.contact.dto.send;

/**
 * Request adding or editing an enterprise user; departmentName carries the department's id.
 */
public class CreateNewUser {

	private String userId;
	private String userName;
	private String nameEN;
	private String departmentName;
	private String position;
	private String positionEn;
	private String mobile;
	/**
	 * ServerContacts copies this into MyContacts.ipPhone, not homePhone.
	 */
	private String telephoneNum;
	private String mail;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNameEN() {
		return nameEN;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPositionEn() {
		return positionEn;
	}

	public void setPositionEn(String positionEn) {
		this.positionEn = positionEn;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephoneNum() {
		return telephoneNum;
	}

	public void setTelephoneNum(String telephoneNum) {
		this.telephoneNum = telephoneNum;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}
}
