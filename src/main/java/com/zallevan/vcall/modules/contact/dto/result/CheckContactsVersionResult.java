package com.zallevan.vcall.modules.contact.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * Reply to the contacts version check; data is the version (time) of the latest contacts file.
 */
public class CheckContactsVersionResult extends BaseResultWithAuth {

	/**
	 * This is a primitive, so it reads 0 when never set.
	 */
	private long data;

	public long getData() {
		return data;
	}
}
