package com.zallevan.vcall.modules.contact.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * Reply of the favourite (common) contacts calls; data holds the favourite user ids separated by
 * ','.
 */
public class GetCommenContactsResult extends BaseResultWithAuth {

	/**
	 * This is split on ','. SetFavoriteContacts joins ids with ';' instead.
	 */
	private String data;

	public String getData() {
		return data;
	}
}
