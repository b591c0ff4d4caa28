/*
 * Carries one address-book entry, either a department (type 0) or a person (type 1), and is mapped
 * by xUtils to the MyContacts table with a caller-supplied id as key. Besides the directory
 * fields, it keeps list state (selected, selectType) and ten search fields. These are a full
 * pinyin, a count, a short form and the T9 digit strings of the full and short forms, then the
 * same five again with the suffix 2. It is Serializable and Cloneable.
 */
package com.zallevan.vcall.modules.contact.dto;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 通讯录联系人（人员或部门）。企业通讯录的每一行存在 MyContacts 表中，以 id 为主键；
 * 本地联系人（LocalContacts）与群组（GroupContacts）也以此类为基类在界面中使用。
 */
@Table(name = "MyContacts")
public class MyContacts implements Serializable, Cloneable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 6519310328207153519L;

	/** 人员为用户id，部门为部门DN，根部门为空串 */
	@Id
	@NoAutoIncrement
	private String id;
	/** 上级部门id（人员为所在部门DN） */
	private String pId;
	private String userId;
	private String personalId;
	private String name;
	private String enName;
	private String mobileNumber;
	private String homePhone;
	private String ipPhone;
	private String email;
	private String job;
	private String enJob;
	/** 所在部门DN */
	private String dept;
	private String photoUrl;
	/** "admin" 为管理员 */
	private String admin;

	/** 0 部门，1 个人 */
	private int type;
	/**
	 * For a person, ServerContacts.toMyContacts sets this to 0.
	 */
	private int childCount;
	/** 1 为已删除 */
	private int isDelete;
	/** 1 为在通讯录中显示 */
	private int jobType;
	/** 同一上级下的排序 */
	private int deptOrder;
	/** 选中的号码类型：0 IP电话，1 手机，2 座机，3 终端 */
	private int selectType;

	/**
	 * ServerContacts.toMyContacts builds a person with this false; only setSelected changes it.
	 */
	private boolean selected;
	/** true 为企业通讯录联系人 */
	private boolean adType;

	/**
	 * Full pinyin of name from PinyinUtils.getPingYin; numName holds this string mapped to keypad
	 * digits by StringUtil.str2NumberStrForT9.
	 */
	private String pinyin;
	/**
	 * Count value taken as-is from PinyinUtils.PinYinName.pinyinCount.
	 */
	private String pinyinCount;
	/**
	 * Short pinyin form from PinyinUtils; simpleNumName is its T9 digit string.
	 */
	private String simplePinyin;
	private String numName;
	private String simpleNumName;
	/**
	 * Second set of the five search fields, filled from the members of PinyinUtils.PinYinName that
	 * end in 2, in the same way as the first set.
	 */
	private String pinyin2;
	private String pinyinCount2;
	private String simplePinyin2;
	private String numName2;
	private String simpleNumName2;

	/**
	 * All fields start at their defaults: strings null, ints 0, flags false. Because type defaults
	 * to 0, a new instance reads as a department until setType is called.
	 */
	public MyContacts() {
	}

	/**
	 * Shallow copy through Object.clone. Every field is a String, int or boolean, so the copy can
	 * be edited without affecting the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getIpPhone() {
		return ipPhone;
	}

	public void setIpPhone(String ipPhone) {
		this.ipPhone = ipPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setEnJob(String enJob) {
		this.enJob = enJob;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * Compare with "admin". ServerContacts.toMyContacts turns null into a blank string, so rows
	 * built there never return null here.
	 */
	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	/**
	 * 0 for a department and 1 for a person. ServerContacts.toMyContacts always sets 1.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * 1 marks a deleted row; both the default and the value toMyContacts sets are 0.
	 */
	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Can be set but not read here. toMyContacts sets 1 so that the person shows in the address
	 * book.
	 */
	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	public void setDeptOrder(int deptOrder) {
		this.deptOrder = deptOrder;
	}

	/**
	 * ServerContacts.toMyContacts defaults this to 1, the mobile number.
	 */
	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Every contact built by ServerContacts.toMyContacts returns true here.
	 */
	public boolean isAdType() {
		return adType;
	}

	public void setAdType(boolean adType) {
		this.adType = adType;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinCount() {
		return pinyinCount;
	}

	public void setPinyinCount(String pinyinCount) {
		this.pinyinCount = pinyinCount;
	}

	public String getSimplePinyin() {
		return simplePinyin;
	}

	public void setSimplePinyin(String simplePinyin) {
		this.simplePinyin = simplePinyin;
	}

	public String getNumName() {
		return numName;
	}

	public void setNumName(String numName) {
		this.numName = numName;
	}

	public String getSimpleNumName() {
		return simpleNumName;
	}

	public void setSimpleNumName(String simpleNumName) {
		this.simpleNumName = simpleNumName;
	}

	public String getPinyin2() {
		return pinyin2;
	}

	public void setPinyin2(String pinyin2) {
		this.pinyin2 = pinyin2;
	}

	public String getPinyinCount2() {
		return pinyinCount2;
	}

	public void setPinyinCount2(String pinyinCount2) {
		this.pinyinCount2 = pinyinCount2;
	}

	public String getSimplePinyin2() {
		return simplePinyin2;
	}

	public void setSimplePinyin2(String simplePinyin2) {
		this.simplePinyin2 = simplePinyin2;
	}

	public String getNumName2() {
		return numName2;
	}

	public void setNumName2(String numName2) {
		this.numName2 = numName2;
	}

	public String getSimpleNumName2() {
		return simpleNumName2;
	}

	public void setSimpleNumName2(String simpleNumName2) {
		this.simpleNumName2 = simpleNumName2;
	}
}
