/*
 * STAND-IN: the user record of the native call engine (com.huawei.sci).
 */
package com.huawei.sci;

public class SciLoginUserInfo {
    public String userName;
    public String password;
    public String countryCode;
}
