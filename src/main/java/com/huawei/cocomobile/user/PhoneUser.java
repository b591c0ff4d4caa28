/*
 * Identifies a user by phone number. The number is the name and a separate user id is the id. It
 * carries a session and a password but no pin code or permissions.
 */
package com.huawei.cocomobile.user;

public class PhoneUser implements IBaseUser {
    private String mUserId;
    private String mPhoneNumber;

    private String mSession;

    private String mPassword;

    public void setId(String userId) {

        mUserId = userId;
    }

    public String getId() {

        return mUserId;
    }

    public void setName(String phoneNumber) {

        mPhoneNumber = phoneNumber;
    }

    public String getName() {

        return mPhoneNumber;
    }

    public void setSession(String session) {

        mSession = session;
    }

    public String getSession() {

        return mSession;
    }

    /**
     * Phone users take no permissions, and the argument is ignored.
     */
    public void setPermission(Permission permission) {

    }

    public String getPassword() {

        return mPassword;
    }

    public void setPassword(String password) {

        this.mPassword = password;
    }

    public String getPincode() {

        // Phone users have no pin code, so this is always null.
        return null;
    }

    @Override
    public String getType() {

        return "PhoneNumber";
    }

}
