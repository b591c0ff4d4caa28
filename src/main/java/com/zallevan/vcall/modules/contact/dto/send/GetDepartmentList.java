package com.zallevan.vcall.modules.contact.dto.send;

/**
 * Request for the child departments of deptName (a full name; "" is the top level).
 */
public class GetDepartmentList {

	/**
	 * The empty string lists the top level, matching the root's empty fullName.
	 */
	private String deptName;

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
