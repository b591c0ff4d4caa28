/*
 * Serializable feedback request holding a type id, the feedback text and four strings that
 * describe the sending terminal. Every field is a String with a plain getter and setter and no
 * checks, so any of them may be null or empty when sent.
 */
package com.zallevan.vcall.modules.setting.dto.send;

import java.io.Serializable;

public class FeedBackSend implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after fields are added, as
	 * long as the changes stay compatible.
	 */
	private static final long serialVersionUID = -1799049516880673386L;

	private String typeId;
	private String content;
	private String terminalCompany;
	private String terminalProduct;
	private String terminalSystem;
	private String terminalVersion;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTerminalCompany() {
		return terminalCompany;
	}

	public void setTerminalCompany(String terminalCompany) {
		this.terminalCompany = terminalCompany;
	}

	public String getTerminalProduct() {
		return terminalProduct;
	}

	public void setTerminalProduct(String terminalProduct) {
		this.terminalProduct = terminalProduct;
	}

	public String getTerminalSystem() {
		return terminalSystem;
	}

	public void setTerminalSystem(String terminalSystem) {
		this.terminalSystem = terminalSystem;
	}

	public String getTerminalVersion() {
		return terminalVersion;
	}

	public void setTerminalVersion(String terminalVersion) {
		this.terminalVersion = terminalVersion;
	}
}
