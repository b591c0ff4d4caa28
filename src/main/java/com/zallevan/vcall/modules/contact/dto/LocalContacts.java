/*
 * Extends MyContacts with extra data for a LocalContacts entry: a thumbnail photo URI, an integer
 * id, the full list of numbers with a combined string form, and a selected index. All of it is
 * plain state set and read through getters and setters.
 */
package com.zallevan.vcall.modules.contact.dto;

import java.util.List;

public class LocalContacts extends MyContacts {
	/**
	 * Declared public so callers can copy an entry; the copy comes from the MyContacts clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	public String getPhotoThumbUri() {
		return photoThumbUri;
	}

	public void setPhotoThumbUri(String photoThumbUri) {
		this.photoThumbUri = photoThumbUri;
	}

	private String photoThumbUri;

	private int localContactsId;

	/**
	 * 全部电话
	 */
	private List<String> numbers;

	private String allNumberStr;

	private int selectNumberIndex =0;

	public int getLocalContactsId() {
		return localContactsId;
	}

	public void setLocalContactsId(int localContactsId) {
		this.localContactsId = localContactsId;
	}

	public List<String> getNumbers() {
		return numbers;
	}

	public void setNumbers(List<String> numbers) {
		this.numbers = numbers;
	}

	public String getAllNumberStr() {
		return allNumberStr;
	}

	public void setAllNumberStr(String allNumberStr) {
		this.allNumberStr = allNumberStr;
	}

	public int getSelectNumberIndex() {
		return selectNumberIndex;
	}

	public void setSelectNumberIndex(int selectNumberIndex) {
		this.selectNumberIndex = selectNumberIndex;
	}

	private static final long serialVersionUID = -929129658306904986L;

}
