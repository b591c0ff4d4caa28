package com.zallevan.vcall.modules.caas.dto;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A person on the quick-dial list, stored in the local database by user id.
 */
@Table(name = "QuickCallUsers")
public class QuickCallUsers {

	/**
	 * The app supplies the user id as the primary key, and the database does not generate it, so
	 * each user is listed at most once.
	 */
	@Id
	@NoAutoIncrement
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
