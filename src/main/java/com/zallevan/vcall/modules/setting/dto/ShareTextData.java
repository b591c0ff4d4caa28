/*
 * Holds the share or invite text that the reply returns in resObj.
 */
package com.zallevan.vcall.modules.setting.dto;

/**
 * 分享/邀请文本
 */
public class ShareTextData {
	private String resObj;

	public String getResObj() {
		return resObj;
	}

	public void setResObj(String resObj) {
		this.resObj = resObj;
	}
}
