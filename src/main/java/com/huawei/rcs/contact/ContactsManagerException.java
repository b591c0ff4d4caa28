/*
 * Checked exception that carries only an error message, passed to Exception.
 */
package com.huawei.rcs.contact;

public class ContactsManagerException extends Exception {

	static final long serialVersionUID = 1L;

	public ContactsManagerException(String error) {
		super(error);
	}
}
