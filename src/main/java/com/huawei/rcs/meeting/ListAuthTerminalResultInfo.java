/*
 * Describes one authorized terminal in a list result: the directory it belongs to (id and name),
 * the terminal's id, name and numeric type, three phone numbers and a description. An instance is
 * built either by the full constructor, which sets all nine fields, or by the public no-argument
 * constructor followed by the protected setters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListAuthTerminalResultInfo implements Serializable {
	private String directoryId;
	private String directoryName;
	private String terminalId;
	private String terminalName;
	private int terminalType;
	private String phone;
	private String leftPhone;
	private String rightPhone;
	private String description;
	
	/**
	 * This constructor is public and empty, so every string starts as null and terminalType as 0.
	 * The setters are protected, so only this package or a subclass can fill an instance made this
	 * way.
	 */
	@SuppressWarnings("unused")
	public ListAuthTerminalResultInfo() {

	}

	/**
	 * Arguments are assigned in the order given, with no null or empty checks. A null string
	 * passes straight through to its getter.
	 */
	protected ListAuthTerminalResultInfo(String directoryIdTemp,
			String directoryNameTemp, String terminalIdTemp,
			String terminalNameTemp, int terminalTypeTemp, String phoneTemp,
			String leftPhoneTemp, String rightPhoneTemp, String descriptionTemp) {
		directoryId = directoryIdTemp;
		directoryName = directoryNameTemp;
		terminalId = terminalIdTemp;
		terminalName = terminalNameTemp;
		terminalType = terminalTypeTemp;
		phone = phoneTemp;
		leftPhone = leftPhoneTemp;
		rightPhone = rightPhoneTemp;
		description = descriptionTemp;
	}

	public String getDirectoryID() {
		return directoryId;
	}

	@SuppressWarnings("unused")
	protected void setDirectoryID(String directoryIdTemp) {
		directoryId = directoryIdTemp;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	@SuppressWarnings("unused")
	protected void setDirectoryName(String directoryNameTemp) {
		directoryName = directoryNameTemp;
	}

	public String getTerminalID() {
		return terminalId;
	}

	@SuppressWarnings("unused")
	protected void setTerminalID(String terminalIdTemp) {
		terminalId = terminalIdTemp;
	}

	public String getTerminalName() {
		return terminalName;
	}

	@SuppressWarnings("unused")
	protected void setTerminalName(String terminalNameTemp) {
		terminalName = terminalNameTemp;
	}

	/**
	 * Widens the int field to long without changing its value; a stored 3 returns 3L.
	 */
	public long getTerminalType() {
		return terminalType;
	}

	@SuppressWarnings("unused")
	protected void setTerminalType(int terminalTypeTemp) {
		terminalType = terminalTypeTemp;
	}

	public String getPhone() {
		return phone;
	}

	@SuppressWarnings("unused")
	protected void setPhone(String phoneTemp) {
		phone = phoneTemp;
	}

	public String getLeftPhone() {
		return leftPhone;
	}

	@SuppressWarnings("unused")
	protected void setLeftPhone(String leftPhoneTemp) {
		leftPhone = leftPhoneTemp;
	}

	public String getRightPhone() {
		return rightPhone;
	}

	@SuppressWarnings("unused")
	protected void setRightPhone(String rightPhoneTemp) {
		rightPhone = rightPhoneTemp;
	}

	public String getDescription() {
		return description;
	}

	@SuppressWarnings("unused")
	protected void setDescription(String descriptionTemp) {
		description = descriptionTemp;
	}

}
