/*
 * Holds the fields shared by both contact shapes, with public getters and setters visible only to
 * this package and subclasses. The two subclasses add their own fields and pick the type of the
 * numbers. Emails and phones start as empty mutable collections, so a fresh contact returns empty
 * collections rather than null, while the text fields start null. The getters return the stored
 * collections themselves, not copies, so changes made through them change the contact.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a phone book contact holds, both as read from the contacts provider (BO_Contact, numbers
 * as ContactInfo) and as the SDK reports it (Contact, numbers as Phone): names, sort key, starred
 * flag, emails by type, address, organisation and title, note, and its numbers.
 *
 * @param <P> the type of the numbers
 */
public abstract class ContactBase<P> implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String displayName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String sortkey;
    /**
     * Kept as the int it is given, with no range check.
     */
    private int starred;
    /**
     * The map holds one email per type, so a second email put under the same type replaces the
     * first.
     */
    private Map<String, String> emails = new HashMap<String, String>();
    private String street;
    private String city;
    private String state;
    private String country;
    private String organise;
    private String organiseTitle;
    private String remarks;
    /**
     * The ArrayList keeps numbers in the order they are added and allows the same number twice.
     */
    private List<P> phones = new ArrayList<P>();

    public long getId() {
        return id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    protected void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    protected void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    protected void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSortkey() {
        return sortkey;
    }

    protected void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public int getStarred() {
        return starred;
    }

    protected void setStarred(int starred) {
        this.starred = starred;
    }

    /**
     * @return the emails keyed by their type
     */
    public Map<String, String> getEmails() {
        return emails;
    }

    /**
     * Stores the map it is given, not a copy; passing null replaces the empty default, and
     * getEmails then returns null.
     */
    protected void setEmails(Map<String, String> emails) {
        this.emails = emails;
    }

    public String getStreet() {
        return street;
    }

    protected void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    protected void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    protected void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    protected void setCountry(String country) {
        this.country = country;
    }

    public String getOrganise() {
        return organise;
    }

    protected void setOrganise(String organise) {
        this.organise = organise;
    }

    public String getOrganiseTitle() {
        return organiseTitle;
    }

    protected void setOrganiseTitle(String organiseTitle) {
        this.organiseTitle = organiseTitle;
    }

    public String getRemarks() {
        return remarks;
    }

    protected void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * @return the numbers
     */
    public List<P> getPhones() {
        return phones;
    }

    protected void setPhones(List<P> phones) {
        // Stores the list it is given, not a copy; passing null makes getPhones return null
        // instead of an empty list.
        this.phones = phones;
    }
}
