package com.zallevan.vcall.modules.contact.dto.send;

/**
 * Request creating department name under the department whose full name is parentName.
 */
public class CreateNewDepartment {

	private String name;
	private String nameEn;
	/**
	 * This is a full name (DN), not an id. Use the empty string for the root department.
	 */
	private String parentName;

	public void setName(String name) {
		this.name = name;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
