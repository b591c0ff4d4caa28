/*
 * Describes one conference attendee by name, role, pin code, type and a list of address entries.
 * Entries can be appended one at a time with addAddressEntry, which rejects null, or the whole
 * list can be replaced with setAddressEntrys.
 */
package com.huawei.cocomobile.been;

import java.util.ArrayList;
import java.util.List;

public class Attendee {


    /**
     * This stays null until the first add or set, so getAddressEntrys may return null.
     */
    private List<AddressEntry> addressEntrys;
    private String attendeeName;
    private String conferenceRole;
    private String pincode;
    private String type;

	public String getAttendeeName() {
		return attendeeName;
	}

	public void setAttendeeName(String attendeeName) {
		this.attendeeName = attendeeName;
	}

	public String getConferenceRole() {
		return conferenceRole;
	}

	public void setConferenceRole(String conferenceRole) {
		this.conferenceRole = conferenceRole;
	}

	public List<AddressEntry> getAddressEntrys() {
		return addressEntrys;
	}
	
	/**
	 * A null entry throws a RuntimeException; otherwise the list is created on first use.
	 */
	public void addAddressEntry(AddressEntry addressEntry) {
		if (addressEntry == null) {
			throw new RuntimeException("entry 不能为 null");
		}
		
		if (this.addressEntrys == null) {
			this.addressEntrys = new ArrayList<AddressEntry>();
		}
		
		this.addressEntrys.add(addressEntry);
	}

	/**
	 * The given list itself is stored, so later addAddressEntry calls append to it. Passing null
	 * makes the next add create a fresh list.
	 */
	public void setAddressEntrys(List<AddressEntry> addressEntrys) {
		this.addressEntrys = addressEntrys;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pinCode) {
		this.pincode = pinCode;
	}
    
    
}
