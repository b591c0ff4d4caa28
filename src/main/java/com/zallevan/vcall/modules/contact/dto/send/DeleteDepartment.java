package com.zallevan.vcall.modules.contact.dto.send;

/**
 * Request deleting the department whose full name is deptName.
 */
public class DeleteDepartment {

	/**
	 * This is the full name (DN) of the department, not its display name.
	 */
	private String deptName;

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
