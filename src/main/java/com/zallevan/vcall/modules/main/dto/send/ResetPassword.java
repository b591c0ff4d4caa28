/*
 * Request body used by both phone-reset calls in SetPdByPhoneActivity. resetType chooses phone (2)
 * or mail (1), and userId names the account. phoneUnique and password are set only for the
 * set-new-password call.
 */
package com.zallevan.vcall.modules.main.dto.send;

public class ResetPassword {
    private String password;
    private String phoneUnique;
    /**
     * A plain int with no check, so values other than the two constants are accepted as they are.
     */
    private int resetType;
    private String userId;
    public static final int RESET_TYPE_PHONE = 2;
    public static final int RESET_TYPE_MAIL = 1;

    public String getPhoneUnique() {
        return phoneUnique;
    }

    public void setPhoneUnique(String phoneUnique) {
        this.phoneUnique = phoneUnique;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getResetType() {
        return resetType;
    }

    public void setResetType(int resetType) {
        this.resetType = resetType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
