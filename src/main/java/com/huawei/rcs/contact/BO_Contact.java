package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Details of one phone book contact as read from the contacts provider: names, sort key, starred
 * flag, emails by type, postal address, organisation, note, photo and its numbers.
 */
public class BO_Contact {
    private long id;
    private String displayName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String sortkey;
    private int starred;
    private Map<String, String> emails = new HashMap<String, String>();
    private String street;
    private String city;
    private String state;
    private String postcode;
    private String country;
    private String organise;
    private String organiseTitle;
    private String remarks;
    private String photoPath;
    private List<ContactInfo> phones = new ArrayList<ContactInfo>();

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
     * @return the emails keyed by their type; the map is the contact's own, never null
     */
    public Map<String, String> getEmails() {
        return emails;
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

    public String getPostcode() {
        return postcode;
    }

    protected void setPostcode(String postcode) {
        this.postcode = postcode;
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
     * @return the photo id of the contact's photo row, as text
     */
    public String getPhotoPath() {
        return photoPath;
    }

    protected void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * @return the numbers; the list is the contact's own, never null
     */
    public List<ContactInfo> getPhones() {
        return phones;
    }
}
