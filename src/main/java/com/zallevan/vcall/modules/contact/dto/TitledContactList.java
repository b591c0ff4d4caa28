/*
 * Groups contacts of any type T under one letter heading for an indexed list. index can be set but
 * not read here, and setContactList keeps the caller's list without copying it.
 */
package com.zallevan.vcall.modules.contact.dto;

import java.util.List;

/**
 * 按首字母分组的联系人列表：title 为字母或 "#"，index 为索引条中的位置。
 */
public class TitledContactList<T> {

	private String title;
	private int index;
	private List<T> contactList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<T> getContactList() {
		return contactList;
	}

	public void setContactList(List<T> contactList) {
		this.contactList = contactList;
	}
}
