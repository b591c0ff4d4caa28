package com.zallevan.vcall.modules.contact.dto;

import com.zallevan.vcall.utils.PinyinUtils;
import com.zallevan.vcall.utils.StringUtil;

/**
 * 新增或修改员工后服务器返回的员工信息，字段与 CreateNewUser 相同。
 */
public class ServerContacts {

	private String userId;
	private String userName;
	private String nameEN;
	/** 所在部门的id（DN） */
	private String departmentName;
	private String position;
	private String positionEn;
	private String mobile;
	private String telephoneNum;
	private String homePhone;
	private String mail;
	private String photoUrl;
	/** "admin" 为管理员 */
	private String admin;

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

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	/**
	 * 转为企业通讯录中的人员，与通讯录文件中读出的人员字段相同（含拼音检索字段）
	 */
	public MyContacts toMyContacts() {
		MyContacts contact = new MyContacts();
		String name = StringUtil.null2blank(userName).replace(" ", "");
		contact.setId(userId);
		contact.setpId(departmentName);
		contact.setDept(departmentName);
		contact.setName(name);
		contact.setEnName(nameEN);
		contact.setJob(position);
		contact.setEnJob(positionEn);
		contact.setMobileNumber(mobile);
		contact.setIpPhone(telephoneNum);
		contact.setHomePhone(homePhone);
		contact.setEmail(mail);
		contact.setPhotoUrl(photoUrl);
		contact.setAdmin(StringUtil.null2blank(admin));
		contact.setType(1);
		contact.setChildCount(0);
		contact.setAdType(true);
		contact.setJobType(1);
		contact.setIsDelete(0);
		contact.setSelected(false);
		PinyinUtils.PinYinName pinYinName = PinyinUtils.getPingYin(name);
		contact.setPinyin(pinYinName.pinyin);
		contact.setPinyinCount(pinYinName.pinyinCount);
		contact.setSimplePinyin(pinYinName.simplePinyin);
		contact.setNumName(StringUtil.str2NumberStrForT9(pinYinName.pinyin));
		contact.setSimpleNumName(StringUtil.str2NumberStrForT9(pinYinName.simplePinyin));
		contact.setPinyin2(pinYinName.pinyin2);
		contact.setPinyinCount2(pinYinName.pinyinCount2);
		contact.setSimplePinyin2(pinYinName.simplePinyin2);
		contact.setNumName2(StringUtil.str2NumberStrForT9(pinYinName.pinyin2));
		contact.setSimpleNumName2(StringUtil.str2NumberStrForT9(pinYinName.simplePinyin2));
		contact.setSelectType(1);
		return contact;
	}
}
