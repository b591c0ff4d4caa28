package com.huawei.cocomobile.user;

/**
 * Web account login identity (account type "WEB"): account name and password, the user id and
 * session the server answers, and the rights of the account.
 */
public class WebUser implements IBaseUser {

    private String mId;

    private String mName;

    /**
     * The password is held as given and returned unchanged by getPassword.
     */
    private String mPassword;

    private String mSession;

    private Permission mPermission;

    /**
     * A fixed account type; every WebUser reports "WEB".
     */
    @Override
    public String getType() {
        return "WEB";
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setSession(String session) {
        mSession = session;
    }

    @Override
    public String getSession() {
        return mSession;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    /** A web account logs in without a pin code. */
    @Override
    public String getPincode() {
        return null;
    }

    @Override
    public void setPermission(Permission permission) {
        mPermission = permission;
    }

    public Permission getPermission() {
        return mPermission;
    }
}
