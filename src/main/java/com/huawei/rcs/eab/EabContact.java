/*
 * Carries every field of one address book entry between the engine, the local tables and
 * broadcasts. Two static builders turn an entry into ContentValues: getStrangerContentValues makes
 * the stranger row, and getContentValues adds ContactType, DisplayName and Description to that
 * same map for the contact table. SciAdapter.getContactBufId sends most of the same fields to the
 * engine as tagged strings. A field added here reaches a table only if a builder puts it, and
 * reaches the engine only if getContactBufId adds it.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * One address book entry: an enterprise contact (type 0), a custom contact (type 1) or a stranger
 * found on the server. Serializable, since contact lists travel in broadcast intents.
 */
public class EabContact implements Serializable {

    /**
     * Kept fixed so that a serialized copy still reads back after fields are added. Changing the
     * value makes older serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String nativeName;
    private String account;
    private String serviceNumber;
    /**
     * The uri is the key SciAdapter uses for a contact: it is sent in queries and used to look up
     * the query state and the stored etag.
     */
    private String uri;
    private String workId;
    private String gender;
    private String title;
    private String company;
    private String department;
    private String mobilePhone;
    private String fixedPhone;
    private String otherPhone;
    private String fax;
    private String extension;
    private String email;
    private String zipcode;
    private String address;
    private String signature;
    /**
     * PinYin, SortKey and TimeStamp are only stored in the table rows. getContactBufId sends none
     * of them to the engine.
     */
    private String pinYin;
    private String sortkey;
    /**
     * Sent back to the engine under EN_EAB_NTY_PARA_ETAGS by getContactBufId, and stored in the
     * Etag column of both rows.
     */
    private String etag;
    private String timeStamp;
    private String pocNum;
    private String msgNum;
    private String autoTel;
    private String officeTel;
    private String homeTel;
    private String secondHomeTel;
    private String secondOfficeTel;
    private String secondMobileTel;
    private String homeAddress;
    private String officeAddress;
    private String otherAddress;
    private String birthday;
    private String interest;
    private String country;
    private String zone;
    private String city;
    /**
     * DisplayName and Description go only into the contact table row, not the stranger row.
     * getContactBufId still sends both, whatever the contact type.
     */
    private String displayName;
    private String description;
    private String homePhone;
    /**
     * 0 stands for no age here. getContactBufId sends an age only when it is above 0, while both
     * row builders store it as it is, so a row holds 0 for an unknown age.
     */
    private int age;
    /**
     * Defaults to 0, the enterprise type in the class comment. It is written to ContactType only
     * in the contact table row, and getContactBufId always sends it as a long under
     * EN_EAB_NTY_PARA_TYPE.
     */
    private int contactType;
    /**
     * Written as 1 or 0 to the IsStranger column of both rows. It is never sent to the engine by
     * getContactBufId.
     */
    private boolean isStranger;
    private List<EabGroup> groupList;

    /**
     * The accessors keep any value, including null, without checks. A null field is put into the
     * rows as null, but getContactBufId leaves the tag out, so the two paths treat an unset field
     * differently.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPocNum() {
        return pocNum;
    }

    public void setPocNum(String pocNum) {
        this.pocNum = pocNum;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public String getAutoTel() {
        return autoTel;
    }

    public void setAutoTel(String autoTel) {
        this.autoTel = autoTel;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getSecondHomeTel() {
        return secondHomeTel;
    }

    public void setSecondHomeTel(String secondHomeTel) {
        this.secondHomeTel = secondHomeTel;
    }

    public String getSecondOfficeTel() {
        return secondOfficeTel;
    }

    public void setSecondOfficeTel(String secondOfficeTel) {
        this.secondOfficeTel = secondOfficeTel;
    }

    public String getSecondMobileTel() {
        return secondMobileTel;
    }

    public void setSecondMobileTel(String secondMobileTel) {
        this.secondMobileTel = secondMobileTel;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getOtherAddress() {
        return otherAddress;
    }

    public void setOtherAddress(String otherAddress) {
        this.otherAddress = otherAddress;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * @return EabApi.CONTACT_TYPE_ENTERPRISE or EabApi.CONTACT_TYPE_CUSTOM
     */
    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public boolean getIsStranger() {
        return isStranger;
    }

    public void setIsStranger(boolean isStranger) {
        this.isStranger = isStranger;
    }

    public void setGroupList(List<EabGroup> groupList) {
        this.groupList = groupList;
    }

    /**
     * The row of EabContactTable for the contact; keys are the column names of that table.
     */
    protected static ContentValues getContentValues(EabContact contact) {
        // Starts from the stranger row so that the shared columns get the same keys in both
        // tables. The three contact-only columns are then added to that same map.
        ContentValues cvs = getStrangerContentValues(contact);
        cvs.put("ContactType", contact.getContactType());
        cvs.put("DisplayName", contact.getDisplayName());
        cvs.put("Description", contact.getDescription());
        return cvs;
    }

    /**
     * The row of EabStrangerTable, which has no ContactType, DisplayName or Description column.
     */
    protected static ContentValues getStrangerContentValues(EabContact contact) {
        // Every value is put even when it is null. An update made with this map therefore also
        // writes null into the columns of fields left unset on the object.
        ContentValues cvs = new ContentValues();
        cvs.put("Name", contact.getName());
        cvs.put("NativeName", contact.getNativeName());
        cvs.put("Account", contact.getAccount());
        cvs.put("ServiceNumber", contact.getServiceNumber());
        cvs.put("Uri", contact.getUri());
        cvs.put("WorkId", contact.getWorkId());
        cvs.put("Gender", contact.getGender());
        cvs.put("Title", contact.getTitle());
        cvs.put("Company", contact.getCompany());
        cvs.put("Department", contact.getDepartment());
        cvs.put("MobilePhone", contact.getMobilePhone());
        cvs.put("FixedPhone", contact.getFixedPhone());
        cvs.put("OtherPhone", contact.getOtherPhone());
        cvs.put("Fax", contact.getFax());
        cvs.put("Extension", contact.getExtension());
        cvs.put("Email", contact.getEmail());
        // Keys follow the table column names rather than the getter names, as with ZipCode here
        // and SortKey below, so a misspelt key writes to no matching column.
        cvs.put("ZipCode", contact.getZipcode());
        cvs.put("Address", contact.getAddress());
        cvs.put("Signature", contact.getSignature());
        cvs.put("PinYin", contact.getPinYin());
        cvs.put("SortKey", contact.getSortkey());
        // ContentValues gets an int here, so the flag is stored as 1 for a stranger and 0
        // otherwise.
        cvs.put("IsStranger", contact.getIsStranger() ? 1 : 0);
        cvs.put("Etag", contact.getEtag());
        cvs.put("TimeStamp", contact.getTimeStamp());
        cvs.put("PocNum", contact.getPocNum());
        cvs.put("MsgNum", contact.getMsgNum());
        cvs.put("AutoTel", contact.getAutoTel());
        cvs.put("OfficeTel", contact.getOfficeTel());
        cvs.put("HomeTel", contact.getHomeTel());
        cvs.put("SecondHomeTel", contact.getSecondHomeTel());
        cvs.put("SecondOfficeTel", contact.getSecondOfficeTel());
        cvs.put("SecondMobileTel", contact.getSecondMobileTel());
        cvs.put("HomeAddress", contact.getHomeAddress());
        cvs.put("OfficeAddress", contact.getOfficeAddress());
        cvs.put("OtherAddress", contact.getOtherAddress());
        cvs.put("Birthday", contact.getBirthday());
        cvs.put("Interest", contact.getInterest());
        cvs.put("Country", contact.getCountry());
        cvs.put("Zone", contact.getZone());
        cvs.put("City", contact.getCity());
        cvs.put("HomePhone", contact.getHomePhone());
        // Stored even when it is 0, unlike the engine buffer, which leaves an age of 0 out.
        cvs.put("Age", contact.getAge());
        return cvs;
    }
}
