/*
 * Request body for a password change, carrying the old and new passwords as strings set by the
 * caller.
 */
package com.zallevan.vcall.modules.setting.dto;

/**
 * 修改密码参数
 */
public class ChangPassword {
	private String oldPassword;
	private String newPassword;

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
