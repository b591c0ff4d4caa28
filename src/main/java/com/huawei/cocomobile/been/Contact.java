/*
 * Plain holder of one contact's fields: each setter stores its value as given, with no checks, and
 * each getter returns it. Equality and hashing look at a few identity fields only, so two objects
 * with different e-mail, alias or flags can still be equal.
 */
package com.huawei.cocomobile.been;

/**
 * A contact: from the enterprise address book (SOAP or REST) or from the phone's own contacts
 * (local flag, photo and phone row ids). Two contacts are equal when id, name and phone are.
 */
public class Contact {

    private String id;

    private String name;

    private String alias;

    private String phone;

    private String mobile;

    private String email;

    private String impu;

    private String description;

    private String addressBookType;

    /**
     * Read through getTelepresence; the class gives no way to set it, so it stays null unless set
     * from inside the class.
     */
    private Telepresence telepresence;

    /**
     * photoId, phoneId, localFlag and serverContact are write-only here: they have setters but no
     * getters, and equals, hashCode and toString ignore them.
     */
    private long photoId;

    private long phoneId;

    private boolean localFlag;

    private boolean serverContact;

    public Contact() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImpu() {
        return impu;
    }

    public void setImpu(String impu) {
        this.impu = impu;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddressBookType() {
        return addressBookType;
    }

    public void setAddressBookType(String addressBookType) {
        this.addressBookType = addressBookType;
    }

    public Telepresence getTelepresence() {
        return telepresence;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public void setLocalFlag(boolean localFlag) {
        this.localFlag = localFlag;
    }

    public void setServerContact(boolean serverContact) {
        this.serverContact = serverContact;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact c = (Contact) o;
        // Fields that are both null count as the same, so two new contacts with nothing set are
        // equal.
        return same(id, c.id) && same(name, c.name) && same(phone, c.phone);
    }

    @Override
    public int hashCode() {
        // Leaves out name, which equals also compares. This still keeps the hash contract, because
        // equal contacts share id and phone. Example: id "7" and phone null give "7".hashCode() *
        // 31 + 0.
        return (id == null ? 0 : id.hashCode()) * 31 + (phone == null ? 0 : phone.hashCode());
    }

    /**
     * Null-safe string comparison: null matches only null, and otherwise String.equals decides.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // Shows only id, name, phone, mobile and e-mail.
        return "Contact [id=" + id + ", name=" + name + ", phone=" + phone + ", mobile=" + mobile + ", email="
                + email + "]";
    }
}
