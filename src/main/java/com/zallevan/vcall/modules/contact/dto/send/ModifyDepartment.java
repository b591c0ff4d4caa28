package com.zallevan.vcall.modules.contact.dto.send;

/**
 * Request renaming the department whose full name is deptName.
 */
public class ModifyDepartment {

	private String name;
	private String nameEn;
	private String deptName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
