/*
 * STAND-IN: the configuration part of the native call engine (com.huawei.sci), a device library
 * that is not rebuilt. It keeps the login settings in memory and does the engine's number and
 * URI forms ("sip:user@domain", "tel:number").
 */
package com.huawei.sci;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SciCfg {

    /** Login setting ids the engine reads itself. */
    public static final int LOGIN_CFG_DOMAIN = 5;
    public static final int DEFAULT_INDEX = Integer.MAX_VALUE;

    private static final Map<String, String> loginCfg = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> dmParams = new ConcurrentHashMap<String, String>();
    private static int majorVer;
    private static String otp;

    /** A freshly loaded engine holds no settings of an earlier run. */
    static void reset() {
        otp = null;
        loginCfg.clear();
        dmParams.clear();
        majorVer = 0;
    }

    public static int setLoginCfg(int id, int index, String value) {
        String key = id + "/" + index;
        if (value == null) {
            loginCfg.remove(key);
        } else {
            loginCfg.put(key, value);
        }
        return 0;
    }

    /** The value set for (id, index), else the one set for (id, default index), else "". */
    public static String getLoginCfg(int id, int index) {
        String v = loginCfg.get(id + "/" + index);
        if (v == null) {
            v = loginCfg.get(id + "/" + DEFAULT_INDEX);
        }
        return v == null ? "" : v;
    }

    public static SciLoginUserInfo getCurUserInfo() {
        return SciLogin.getCurUserInfo();
    }

    /** "sip:+86123@dom;x" gives "+86123". */
    public static String getUriUserPart(String uri) {
        if (uri == null) {
            return null;
        }
        String s = uri.trim();
        int colon = s.indexOf(':');
        if (colon >= 0 && (s.startsWith("sip:") || s.startsWith("sips:") || s.startsWith("tel:"))) {
            s = s.substring(colon + 1);
        }
        int at = s.indexOf('@');
        if (at >= 0) {
            s = s.substring(0, at);
        }
        int semi = s.indexOf(';');
        if (semi >= 0) {
            s = s.substring(0, semi);
        }
        return s;
    }

    /** The number of a URI or number in one form for comparing: digits only, without +86/0086. */
    public static String getOnlyUri(String uri) {
        String user = getUriUserPart(uri);
        if (user == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : user.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            } else if (Character.isLetter(c)) {
                // not a phone number: keep the user part as it is
                return user;
            }
        }
        String n = sb.toString();
        if (user.startsWith("+86")) {
            n = n.substring(2);
        } else if (n.startsWith("0086")) {
            n = n.substring(4);
        }
        return n;
    }

    /** Whether two URIs or numbers name the same user (compared in the getOnlyUri form). */
    public static boolean compareUri(String uri1, String uri2) {
        String a = getOnlyUri(uri1);
        return a != null && a.equals(getOnlyUri(uri2));
    }

    /** A number as a URI: "sip:number@domain" when a domain is set, else "tel:number". */
    public static String adjustNumberToUriX(String number) {
        if (number == null) {
            return null;
        }
        if (number.startsWith("sip:") || number.startsWith("tel:") || number.startsWith("sips:")) {
            return number;
        }
        String domain = getLoginCfg(LOGIN_CFG_DOMAIN, DEFAULT_INDEX);
        if (number.contains("@")) {
            return "sip:" + number;
        }
        return domain.length() > 0 ? "sip:" + number + "@" + domain : "tel:" + number;
    }

    public static String getDmParam(String name) {
        String v = dmParams.get(name);
        return v == null ? "" : v;
    }

    /** The engine's version kind: 0 for the main line, else the major version set by setVers. */
    public static int getSdkVersion() {
        return majorVer;
    }

    public static int setUserAgent(String agent) {
        return 0;
    }

    public static int setVers(int major, int minor) {
        majorVer = major;
        return 0;
    }

    /** Provisioning over HTTPS with a one-time password: nothing to fetch here; the password is kept. */
    public static int startHttpsWithOTP(String url, String otp) {
        SciCfg.otp = otp;
        return 0;
    }

    /** The one-time password provisioning last started with, or null. */
    public static String getOtp() {
        return otp;
    }
}
