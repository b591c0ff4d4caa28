package com.huawei.rcs.contact;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A phone book contact as the SDK reports it: names, sort key, starred flag, photo, emails by type,
 * address, organisation and title, note, and its numbers.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String displayName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String sortkey;
    private int starred;
    private long photoId;
    private Map<String, String> emails;
    private String street;
    private String city;
    private String state;
    private String country;
    private String organise;
    private String organise_title;
    private String remarks;
    private List<Phone> phones;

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

    public long getPhotoId() {
        return photoId;
    }

    protected void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public Map<String, String> getEmails() {
        return emails;
    }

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

    public String getOrganise_title() {
        return organise_title;
    }

    protected void setOrganise_title(String organise_title) {
        this.organise_title = organise_title;
    }

    public String getRemarks() {
        return remarks;
    }

    protected void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    protected void setPhones(List<Phone> phones) {
        this.phones = phones;
    }
}
