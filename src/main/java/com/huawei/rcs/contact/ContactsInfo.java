/*
 * Mutable record of one contact together with its derived search forms: name, sort key, full and
 * brief spells, their digit forms, syllable lists and several marker and index fields. The long
 * constructor sets every field. The short one sets only the id, phone, sort key, name and photo
 * id. Every other field keeps its default (null, 0 or false) until a setter runs. Getters and
 * setters do no checks. Lists are kept by reference, so later changes made through the caller's
 * list show up here.
 */
package com.huawei.rcs.contact;

import java.util.List;

public class ContactsInfo {
	private long id_info;
	private String phone_info;
	private String sortkey_info;
	private String name_info;
	private String nameToNum;
	private String fulSp_info;
	private String fulSpToNum;
	private String briSp_info;
	private String briSpToNum;
	private int sIndex;
	private int eIndex;
	private int hlTimes;
	/**
	 * An int, unlike the long id. A caller passing a long photo id must narrow it.
	 */
	private int photoid_info;
	private boolean isMark ;
	private boolean isPhone;
	private boolean isChinese;
	/**
	 * These lists are stored as passed, not copied, and may be null.
	 */
	private List<String> pingyin;
	private List<String> pyNumber;
	private List<Integer> hlIndex;

	/**
	 * Argument order is strict: display_name goes to name_info, fulSp to fulSp_info and briSp to
	 * briSp_info. Many neighbouring parameters share a type, so swapping two still compiles and
	 * silently stores the wrong value.
	 */
	public ContactsInfo(long id_info,String phone_info,String sortkey_info,String display_name,String nameToNum,String fulSp,String fulSpToNum,
			String briSp,String briSpToNum,int sIndex,int eIndex,int hlTimes,int photoId,boolean isMark,boolean isPhone,boolean isChinese,List<String> pingyin,List<String> pyNumber,
			List<Integer> hlIndex) {
		super();
		this.id_info = id_info;
		this.phone_info = phone_info;
		this.sortkey_info = sortkey_info;
		this.name_info = display_name;
		this.nameToNum = nameToNum;
		this.fulSp_info = fulSp;
		this.fulSpToNum = fulSpToNum;
		this.briSp_info = briSp;
		this.briSpToNum = briSpToNum;
		this.sIndex = sIndex;
		this.eIndex = eIndex;
		this.hlTimes = hlTimes;
		this.photoid_info = photoId;
		this.isMark = isMark;
		this.isPhone = isPhone;
		this.isChinese = isChinese;
		this.pingyin = pingyin;
		this.pyNumber = pyNumber;
		this.hlIndex = hlIndex;
	}

	/**
	 * Leaves the spell, digit, index, flag and list fields at their defaults, so their getters
	 * return null, 0 or false until set.
	 */
	public ContactsInfo(long id_info, String phone_info, String sortkey_info,String display_name,int photoId) {
		super();
		this.id_info = id_info;
		this.phone_info = phone_info;
		this.sortkey_info = sortkey_info;
		this.name_info = display_name;
		this.photoid_info = photoId;
	}
	

	public long getId_info() {
		return id_info;
	}

	public void setId_info(long id_info) {
		this.id_info = id_info;
	}

	public String getPhone_info() {
		return phone_info;
	}

	public void setPhone_info(String phone_info) {
		this.phone_info = phone_info;
	}

	public String getSortkey_info() {
		return sortkey_info;
	}

	public void setSortkey_info(String sortkey_info) {
		this.sortkey_info = sortkey_info;
	}

	public String getName_info() {
		return name_info;
	}

	public void setName_info(String name_info) {
		this.name_info = name_info;
	}

	public String getNameToNum() {
		return nameToNum;
	}

	public void setNameToNum(String nameToNum) {
		this.nameToNum = nameToNum;
	}

	public String getFulSp_info() {
		return fulSp_info;
	}

	public void setFulSp_info(String fulSp_info) {
		this.fulSp_info = fulSp_info;
	}

	public String getFulSpToNum() {
		return fulSpToNum;
	}

	public void setFulSpToNum(String fulSpToNum) {
		this.fulSpToNum = fulSpToNum;
	}

	public String getBriSp_info() {
		return briSp_info;
	}

	public void setBriSp_info(String briSp_info) {
		this.briSp_info = briSp_info;
	}

	public String getBriSpToNum() {
		return briSpToNum;
	}

	public void setBriSpToNum(String briSpToNum) {
		this.briSpToNum = briSpToNum;
	}

	/**
	 * The accessor names follow the field names, sIndex and eIndex, as written.
	 */
	public int getsIndex() {
		return sIndex;
	}

	public void setsIndex(int sIndex) {
		this.sIndex = sIndex;
	}

	public int geteIndex() {
		return eIndex;
	}

	public void seteIndex(int eIndex) {
		this.eIndex = eIndex;
	}

	public int getHlTimes() {
		return hlTimes;
	}

	public void setHlTimes(int hlTimes) {
		this.hlTimes = hlTimes;
	}

	public int getPhotoid_info() {
		return photoid_info;
	}

	public void setPhotoid_info(int photoid_info) {
		this.photoid_info = photoid_info;
	}

	public boolean isMark() {
		return isMark;
	}

	public void setMark(boolean isMark) {
		this.isMark = isMark;
	}
	
	public boolean isPhone() {
		return isPhone;
	}

	public void setPhone(boolean isPhone) {
		this.isPhone = isPhone;
	}
	
	public boolean isChinese() {
		return isChinese;
	}

	public void setChinese(boolean isChinese) {
		this.isChinese = isChinese;
	}
	
	/**
	 * May return null when the short constructor was used and setPingyin was never called.
	 */
	public List<String> getPingyin() {
		return pingyin;
	}

	public void setPingyin(List<String> pingyin) {
		this.pingyin = pingyin;
	}
	
	public List<String> getPyNumber() {
		return pyNumber;
	}

	public void setPyNumber(List<String> pyNumber) {
		this.pyNumber = pyNumber;
	}

	/**
	 * Returns the stored list itself, so callers that edit it change this object.
	 */
	public List<Integer> getHlIndex() {
		return hlIndex;
	}

	public void setHlIndex(List<Integer> hlIndex) {
		this.hlIndex = hlIndex;
	}
	
}
