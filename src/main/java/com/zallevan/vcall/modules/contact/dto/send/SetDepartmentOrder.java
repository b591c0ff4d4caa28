/*
 * Request carrying department names in order as one semicolon-separated string built by the
 * constructor; parentName stays null unless set.
 */
package com.zallevan.vcall.modules.contact.dto.send;

import com.zallevan.vcall.modules.contact.dto.Department;

import java.util.List;

public class SetDepartmentOrder {

	private String parentName;
	private String names;

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public SetDepartmentOrder(List<Department> departments) {
		if (departments == null || departments.size() == 0) {
			names = "";
			return;
		}
		// Each name gets a leading ';' and the first one is dropped afterwards, e.g. [Sales, Dev]
		// gives ";Sales;Dev" and then "Sales;Dev".
		StringBuffer sb = new StringBuffer();
		for (Department dept : departments) {
			sb.append(";").append(dept.getName());
		}
		names = sb.substring(1);
	}

}
