/*
 * Converts an employee returned by the server after an add or edit into a MyContacts person.
 * toMyContacts copies the inherited CreateNewUser fields and uses departmentName as both the
 * parent id and dept. It fills the pinyin and T9 search fields from the name after its spaces are
 * removed.
 */
package com.zallevan.vcall.modules.contact.dto;

import com.zallevan.vcall.modules.contact.dto.send.CreateNewUser;
import com.zallevan.vcall.utils.PinyinUtils;
import com.zallevan.vcall.utils.StringUtil;

/**
 * 新增或修改员工后服务器返回的员工信息：CreateNewUser 的字段（departmentName 为所在部门的id）
 * 加上座机、头像与管理员标记。
 */
public class ServerContacts extends CreateNewUser {

	private String homePhone;
	private String photoUrl;
	/** "admin" 为管理员 */
	private String admin;

	/**
	 * 转为企业通讯录中的人员，与通讯录文件中读出的人员字段相同（含拼音检索字段）
	 */
	public MyContacts toMyContacts() {
		MyContacts contact = new MyContacts();
		// Null becomes blank before replace, so a missing name gives "" instead of throwing.
		// Spaces are removed, so "A B" is stored and indexed as "AB".
		String name = StringUtil.null2blank(getUserName()).replace(" ", "");
		contact.setId(getUserId());
		contact.setpId(getDepartmentName());
		contact.setDept(getDepartmentName());
		contact.setName(name);
		contact.setEnName(getNameEN());
		contact.setJob(getPosition());
		contact.setEnJob(getPositionEn());
		contact.setMobileNumber(getMobile());
		contact.setIpPhone(getTelephoneNum());
		contact.setHomePhone(homePhone);
		contact.setEmail(getMail());
		contact.setPhotoUrl(photoUrl);
		// The result never holds a null admin, so comparing it with "admin" needs no null check.
		contact.setAdmin(StringUtil.null2blank(admin));
		contact.setType(1);
		contact.setChildCount(0);
		contact.setAdType(true);
		contact.setJobType(1);
		contact.setIsDelete(0);
		contact.setSelected(false);
		// Pinyin is computed from the stripped name, so the search fields match the stored name.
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
		// Defaults the chosen number to the mobile.
		contact.setSelectType(1);
		return contact;
	}
}
