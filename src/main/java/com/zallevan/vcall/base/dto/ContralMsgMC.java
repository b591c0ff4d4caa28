package com.zallevan.vcall.base.dto;

/**
 * Holds a single md string field with plain accessors.
 */
public class ContralMsgMC {
	private String md;

	/**
	 * @return the md
	 */
	public String getMd() {
		return md;
	}

	/**
	 * @param md
	 *            the md to set
	 */
	public void setMd(String md) {
		this.md = md;
	}

}
