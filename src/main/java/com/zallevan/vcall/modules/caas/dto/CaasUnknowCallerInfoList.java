/*
 * Wrapper for a list of CaasUnknowCallerInfo users; the list stays null until setUsers is called.
 */
package com.zallevan.vcall.modules.caas.dto;

import java.util.List;

/**
 * 号码联系人列表
 */
public class CaasUnknowCallerInfoList {
	List<CaasUnknowCallerInfo> users;

	public List<CaasUnknowCallerInfo> getUsers() {
		return users;
	}

	public void setUsers(List<CaasUnknowCallerInfo> users) {
		this.users = users;
	}
}
