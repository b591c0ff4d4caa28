/*
 * Request body naming, by user id, the contact to delete.
 */
package com.zallevan.vcall.modules.contact.dto.send;

public class SendDeleteContacts {
	String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
