package com.zallevan.vcall.modules.caas.dto;

import java.io.Serializable;

/**
 * An unknown number of a finished call (not in any address book), with what the user typed for
 * it on the feedback screen and whether it was saved to the phone book.
 */
public class CaasUnknowCallerInfo implements Serializable {

	/**
	 * Fixed, so objects serialized earlier still read back after fields are added.
	 */
	private static final long serialVersionUID = -3816271420356925331L;

	private String telephone;
	private String name;
	private String email;
	private String workAddr;
	/**
	 * False until the number has been stored in the phone book.
	 */
	private boolean saved;

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWorkAddr() {
		return workAddr;
	}

	public void setWorkAddr(String workAddr) {
		this.workAddr = workAddr;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}
}
