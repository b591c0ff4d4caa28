/*
 * Records one favourite contact as a row of the FavoriteDTO table, keyed by userId. The key is not
 * generated, so the caller must set userId before saving.
 */
package com.zallevan.vcall.modules.contact.dto;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 常用联系人，以 userId 为主键存在 FavoriteDTO 表中。
 */
@Table(name = "FavoriteDTO")
public class FavoriteDTO {

	@Id
	@NoAutoIncrement
	private String userId;

	/** true 为企业通讯录联系人 */
	private boolean adType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isAdType() {
		return adType;
	}

	public void setAdType(boolean adType) {
		this.adType = adType;
	}
}
