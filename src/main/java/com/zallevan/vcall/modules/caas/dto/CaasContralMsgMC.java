/*
 * Extends the base control message with one CaasPushStatus payload, held in ob through a plain
 * getter and setter.
 */
package com.zallevan.vcall.modules.caas.dto;

import com.zallevan.vcall.base.dto.ContralMsgMC;

public class CaasContralMsgMC extends ContralMsgMC {

	private CaasPushStatus ob;

	public CaasPushStatus getOb() {
		return ob;
	}

	public void setOb(CaasPushStatus ob) {
		this.ob = ob;
	}

}
