package com.huawei.rcs.utils;

import android.text.TextUtils;

import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLoginUserInfo;

/**
 * Puts the country code of the logged-in user in front of a national number.
 */
public class CountryCodeUtil {

    /**
     * "13800000000" gives "+8613800000000" for a user logged in with country code 86 (a leading
     * trunk "0" is dropped, a leading "00" becomes "+"). A number that already starts with "+",
     * a URI or any text that is not a phone number, and every number when no country code is
     * known, is returned as it is.
     */
    public static String addCountryCodeToNumber(String number) {
        // Null and "" come back unchanged, and a leading "+" means the number is already
        // international.
        if (TextUtils.isEmpty(number) || number.startsWith("+")) {
            return number;
        }
        // Only digits, spaces and dashes count as a phone number, so "sip:..." or a mail address
        // is returned untouched.
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (!Character.isDigit(c) && c != ' ' && c != '-') {
                return number;
            }
        }
        // International prefix, handled without a country code: "008613800000000" gives
        // "+8613800000000".
        if (number.startsWith("00")) {
            return "+" + number.substring(2);
        }
        String code = getCountryCode();
        if (TextUtils.isEmpty(code)) {
            return number;
        }
        // Trunk prefix: "013800000000" with code 86 gives "+8613800000000".
        String national = number.startsWith("0") ? number.substring(1) : number;
        return "+" + code + national;
    }

    /** The logged-in user's country code without "+" or "00", or null. */
    private static String getCountryCode() {
        SciLoginUserInfo user = SciCfg.getCurUserInfo();
        if (user == null || TextUtils.isEmpty(user.countryCode)) {
            return null;
        }
        // "+86", "0086" and " 86 " all give "86".
        String code = user.countryCode.trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        } else if (code.startsWith("00")) {
            code = code.substring(2);
        }
        return code;
    }
}
