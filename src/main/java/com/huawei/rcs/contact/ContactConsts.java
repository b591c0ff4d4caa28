package com.huawei.rcs.contact;

/**
 * Constants shared by the contact providers.
 */
public class ContactConsts {
    /**
     * Authority of ContactProvider; ContactProvider.setAuth replaces it with the one the manifest
     * declares.
     */
    public static String AUTHORITY = "com.huawei.rcs.contact";
}
