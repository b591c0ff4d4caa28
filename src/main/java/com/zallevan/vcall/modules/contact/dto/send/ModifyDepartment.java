package com.zallevan.vcall.modules.contact.dto.send;

/**
 * Request renaming the department whose full name is deptName.
 */
public class ModifyDepartment {

	private String name;
	private String nameEn;
	/**
	 * This identifies the department by full name. name and nameEn are the new values.
	 */
	private String deptName;

	public void setName(String name) {
		this.name = name;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
