package com.zallevan.vcall.modules.contact.dto.send;

/**
 * Request making the given user the enterprise administrator.
 */
public class SendChangeAdmin {

	/**
	 * This is the same user id that MyContacts uses as the id of a person.
	 */
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
