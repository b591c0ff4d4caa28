/*
 * Request body for a new-version check; the caller sets both the client type and the version it is
 * running now.
 */
package com.zallevan.vcall.modules.setting.dto;

/**
 * 检查新版本参数
 */
public class CheckNewVersion {
	//客户端类型
	private String clientType;
	//当前版本
	private String nowVersion;

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getNowVersion() {
		return nowVersion;
	}

	public void setNowVersion(String nowVersion) {
		this.nowVersion = nowVersion;
	}
}
