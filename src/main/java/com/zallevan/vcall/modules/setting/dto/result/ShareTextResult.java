/*
 * Result wrapper that adds one share-text payload to the fields of its base result.
 */
package com.zallevan.vcall.modules.setting.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.setting.dto.ShareTextData;

public class ShareTextResult extends BaseResultWithAuth {

	private ShareTextData data;

	public ShareTextData getData() {
		return data;
	}

	public void setData(ShareTextData data) {
		this.data = data;
	}

}
