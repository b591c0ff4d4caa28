package com.huawei.rcs.contact;

/**
 * A phone book contact as the SDK reports it (ContactBase), with its photo and its numbers as
 * Phone.
 */
public class Contact extends ContactBase<Phone> {

    private static final long serialVersionUID = 1L;

    private long photoId;

    public long getPhotoId() {
        return photoId;
    }

    protected void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    /**
     * Same field as setOrganiseTitle, kept under the underscore name.
     */
    protected void setOrganise_title(String organise_title) {
        setOrganiseTitle(organise_title);
    }
}
