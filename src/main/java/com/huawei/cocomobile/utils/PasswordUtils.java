/*
 * Checks a password against length, character-class and username rules and turns the resulting
 * code into a localized message. checkPassWordComplexity runs its checks in a fixed order and
 * returns the code of the first one that fails, or COMPLEXITY_OK if none fails.
 * getPasswordErrorMsg maps those codes to string resources, and reverseString supports the
 * reversed-username check.
 */
package com.huawei.cocomobile.utils;

import android.content.Context;

import com.huawei.cocomobile.R;

public class PasswordUtils {

    private static final int PWD_TOO_SHORT = 1;// 密码少于8个字符
    private static final int PWD_TOO_LONG = 2;// 密码多于16个字符
    private static final int NEED_LOWER_CASE = 3;// 密码中没有小写字母
    private static final int NEED_UPPER_CASE = 4;// 密码中没有大写字母
    private static final int NEED_NUMBER = 5;// 密码中没有数字
    private static final int PWD_EQUALS_NAME = 6;// 密码等于用户名
    private static final int PWD_EQUALS_NAME_REVERSE = 7;// 密码等于用户名颠倒顺序
    /**
     * Distinct from the failure codes 1 to 7, so any result other than 80 is a failure.
     */
    public static final int COMPLEXITY_OK = 80;

    public static int checkPassWordComplexity(String pwdStr, String namePwd) {
        // Lengths 8 to 16 inclusive pass; pwdStr must be non-null because its length is read
        // first.
        if (pwdStr.length() < 8) {
            return PWD_TOO_SHORT;
        } else if (pwdStr.length() > 16) {
            return PWD_TOO_LONG;
        }

        int lowerNum = 0;
        int upperNum = 0;
        int numberNum = 0;

        // Only ASCII A–Z, a–z and 0–9 are counted; other characters are allowed but add to no
        // count.
        for (int i = 0; i < pwdStr.length(); i++) {
            char c = pwdStr.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                upperNum++;
            } else if (c >= 'a' && c <= 'z') {
                lowerNum++;
            } else if (c >= '0' && c <= '9') {
                numberNum++;
            }
        }

        // Only the first failing check is reported: "12345678" returns NEED_LOWER_CASE even though
        // it also lacks an uppercase letter.
        if (lowerNum == 0) {
            return NEED_LOWER_CASE;
        }

        if (upperNum == 0) {
            return NEED_UPPER_CASE;
        }

        if (numberNum == 0) {
            return NEED_NUMBER;
        }

        if (pwdStr.equals(namePwd)) {
            return PWD_EQUALS_NAME;
        }

        // A null namePwd never equals the password and reverses to "", which no password of 8 or
        // more characters can equal; "Abcdefg1" with username "1gfedcbA" returns
        // PWD_EQUALS_NAME_REVERSE.
        if (pwdStr.equals(reverseString(namePwd))) {
            return PWD_EQUALS_NAME_REVERSE;
        }

        return COMPLEXITY_OK;
    }

    public static String reverseString(String s) {
        // A null input returns "".
        String newStr = "";
        if (s != null) {
            int len = s.length();
            for (int i = len - 1; i >= 0; i--) {
                newStr += s.charAt(i);
            }
        }
        return newStr;
    }

    public static String getPasswordErrorMsg(Context context, int errorCode) {
        String msg = "";
        // COMPLEXITY_OK, or any code not listed, leaves msg as "".
        switch (errorCode) {
            case PWD_TOO_SHORT:
                msg = context.getString(R.string.mm_pwd_too_short);
                break;
            case PWD_TOO_LONG:
                msg = context.getString(R.string.mm_pwd_too_long);
                break;
            case NEED_LOWER_CASE:
                msg = context.getString(R.string.mm_pwd_need_lower_case);
                break;
            case NEED_UPPER_CASE:
                msg = context.getString(R.string.mm_pwd_need_upper_case);
                break;
            case NEED_NUMBER:
                msg = context.getString(R.string.mm_pwd_need_number);
                break;
            case PWD_EQUALS_NAME:
                msg = context.getString(R.string.mm_pwd_equals_name);
                break;
            case PWD_EQUALS_NAME_REVERSE:
                msg = context.getString(R.string.mm_pwd_equals_name_reverse);
                break;
        }
        return msg;
    }
}
