/*
 * Response type built on BaseResultWithAuth whose payload is a single ServerContacts record,
 * reached through getData.
 */
package com.zallevan.vcall.modules.contact.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.contact.dto.ServerContacts;

public class AddUserResult extends BaseResultWithAuth {
	
	// 接收的用户数据
	private ServerContacts data;

	public ServerContacts getData() {
		return data;
	}

	public void setData(ServerContacts data) {
		this.data = data;
	}

}
