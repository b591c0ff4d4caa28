/*
 * Request body for logging off, carrying only the device token as devToken.
 */
package com.zallevan.vcall.modules.setting.dto;

/**
 * 注销参数
 */
public class SendLogoff {
	private String devToken;

	public String getDevToken() {
		return devToken;
	}

	public void setDevToken(String devToken) {
		this.devToken = devToken;
	}
}
