package com.huawei.rcs.contact;

/**
 * Details of one phone book contact as read from the contacts provider (ContactBase, numbers as
 * ContactInfo), with its postcode and photo.
 */
public class BO_Contact extends ContactBase<ContactInfo> {

    /**
     * ContactBase is Serializable, so saved or sent instances carry this id. Change it only when
     * the fields change in a way old data cannot be read with.
     */
    private static final long serialVersionUID = 1L;

    private String postcode;
    private String photoPath;

    protected void setPostcode(String postcode) {
        this.postcode = postcode;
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
}
