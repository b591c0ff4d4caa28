package com.zallevan.vcall.modules.contact.dto.send;

/**
 * Request adding or removing favourite contacts; userId holds the ids separated by ';'.
 */
public class SetFavoriteContacts {

	/**
	 * Ids are joined with ';'. Favourites come back from the server joined with ','.
	 */
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
