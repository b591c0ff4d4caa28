/*
 * Holds one department for department management: a display name, an English name that can be set
 * but not read here, and the full name (DN), which is empty for the root.
 */
package com.zallevan.vcall.modules.contact.dto;

import java.io.Serializable;

/**
 * 部门管理中的部门：fullName 为完整的部门名（DN），根部门为空串。
 */
public class Department implements Serializable {

	private static final long serialVersionUID = -2473407651337212930L;

	private String name;
	private String nameEn;
	private String fullName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
