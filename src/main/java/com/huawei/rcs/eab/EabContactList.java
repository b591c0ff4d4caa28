/*
 * Holds a list of EAB contacts in a Serializable wrapper; the constructor keeps the given list
 * itself, uncopied, and getContactList returns that same list.
 */
package com.huawei.rcs.eab;

import java.io.Serializable;
import java.util.List;

/**
 * contact list class.
 */
public class EabContactList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EabContact> contactList = null;

	protected EabContactList(List<EabContact> contact_list)
	{
		contactList = contact_list;
	}

	/**
	 * Returns null if the constructor was given null.
	 */
	protected List<EabContact> getContactList()
	{
		return contactList;
	}
}
