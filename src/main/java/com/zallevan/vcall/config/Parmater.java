/*
 * Keeps login and app settings in preferences reached through MyPref, using static getters and
 * setters that callers call without an instance. The server URL, user id and token are also held
 * in a lazily created singleton. Each is filled from preferences on first read and updated by each
 * save, so later reads skip the preference lookup. Server URL and token can be swapped for
 * temporary values: each setter raises an in-memory flag so the getter reads a separate key, until
 * the matching restore call clears the flag and removes that key. Other settings are read and
 * written straight through on each call.
 */
package com.zallevan.vcall.config;

public class Parmater {

    /**
     * Single instance holding the cached fields; it is created on the first getInstance call.
     */
    private static Parmater mParmaterManager;

    /**
     * These flags live only in memory, so a temporary value stored under its key is used only
     * after its setter has run in the current process; a restart falls back to the saved values.
     */
    private static boolean useTempServerUrl = false;
    private static boolean useTempToken = false;

    private static final String PREF_TEMP_SERVER_URL = "pref_temp_server_url";
    private static final String PREF_TEMP_TOKEN = "pref_temp_token";
    private static final String PREF_CONTACTS_LAST_UPDATE_TIME = "pref.contacts.last.update.time";

    public static final String PREF_NEW_VERSIOAN_HAS_DOWNLOAD = "newVersionHasDownlaod";

    /**
     * Null means not yet loaded; the matching getter then reads preferences and keeps the result
     * here.
     */
    private String serverUrl = null;
    private String userId = null;
    private String token = null;

    private static Parmater getInstance() {
        if (mParmaterManager == null) {
            mParmaterManager = new Parmater();
        }
        return mParmaterManager;
    }

    /**
     * Dropping the cached values makes the next getter reload each one from preferences; the
     * stored preferences are left as they are.
     */
    public static void resetParmaters() {
        mParmaterManager.serverUrl = null;
        mParmaterManager.userId = null;
        mParmaterManager.token = null;
    }

    public static String getServerUrl() {
        String rtn;
        if (useTempServerUrl) {
            rtn = getTempServerUrl();
        } else {
            // Loads once; if no URL was ever saved, the built-in default address is used and
            // cached.
            if (getInstance().serverUrl == null) {
                getInstance().serverUrl = MyPref.getPref().getString(
                        "serverURL", "https://m.vcall.example/");
            }
            rtn = getInstance().serverUrl;
        }
        return rtn;
    }

    public static void saveServerUrl(String url) {
        getInstance().serverUrl = url;
        MyPref.getEditor()
                .putString("serverURL", url)
                .commit();

    }
    public static void setTempServerUrl(String tempServerUrl) {
        // Raising the flag makes getServerUrl return this value instead of the cached one; the
        // cached serverUrl is left untouched and comes back after restoreTempServerUrl.
        useTempServerUrl = true;
        MyPref.getEditor()
                .putString(PREF_TEMP_SERVER_URL, tempServerUrl)
                .commit();
    }
    private static String getTempServerUrl() {
        String tempServerUrl = MyPref.getPref()
                .getString(PREF_TEMP_SERVER_URL, "");
        return tempServerUrl;
    }
    public static void restoreTempServerUrl() {
        useTempServerUrl = false;
        MyPref.getEditor().remove(PREF_TEMP_SERVER_URL).commit();
    }

    public static String getCurrUserId() {
        // An unsaved id loads as an empty string, which is cached, so later reads return it
        // without checking preferences again.
        if (getInstance().userId == null) {
            getInstance().userId = MyPref.getPref().getString(
                    "userId", "");
        }
        return getInstance().userId;
    }

    public static void saveCurrUserId(String userId) {
        getInstance().userId = userId;
        MyPref.getEditor()
                .putString("userId", userId)
                .commit();
    }

    public static String getToken() {
        String rtn;
        // While a temporary token is set it is returned instead, and an absent temporary token
        // reads as an empty string rather than null.
        if (useTempToken) {
            rtn = getTempToken();
        } else {
            if (getInstance().token == null) {
                // Unlike the user id, a missing token stays null, and since null is also the
                // not-loaded marker, every call re-reads preferences until a token is saved.
                getInstance().token = MyPref.getPref().getString(
                        "token", null);
            }
            rtn = getInstance().token;
        }
        return rtn;
    }

    public static void saveToken(String token) {
        getInstance().token = token;
        MyPref.getEditor()
                .putString("token", token)
                .commit();
    }
    
    /**
     * True only between setTempToken and restoreTempToken in this process.
     */
    public static boolean isTempUser() {
        return useTempToken;
    }

    public static void setTempToken(String accessToken) {
        useTempToken = true;
        MyPref.getEditor()
                .putString(PREF_TEMP_TOKEN, accessToken)
                .commit();
    }
    private static String getTempToken() {
        String temptoken = MyPref.getPref()
                .getString(PREF_TEMP_TOKEN, "");
        return temptoken;
    }
    public static void restoreTempToken() {
        useTempToken = false;
        MyPref.getEditor().remove(PREF_TEMP_TOKEN).commit();
    }

    /**
     * Clearing the cache after the removal means the next getToken reloads and returns null.
     */
    public static void removeToken() {
        MyPref.getEditor()
                .remove("token")
                .commit();
        getInstance().token = null;
    }

    public static void setGuideHasShow() {
        MyPref.getEditor()
            .putBoolean("needShowHelper", false)
            .commit();
    }

    /**
     * Returns the stored needShowHelper value: true until setGuideHasShow has run, false
     * afterwards.
     */
    public static boolean isGuideHasShow() {
        return MyPref.getPref()
            .getBoolean("needShowHelper", true);
    }
    
    public static void saveRemmberMeStatus(boolean remmberMe) {
        MyPref.getEditor()
                .putBoolean("remmberLoginStatus", remmberMe)
                .commit();
    }
    
    /**
     * Defaults to true when the choice was never saved.
     */
    public static boolean getRemmberMeStatus() {
        return MyPref.getPref()
                .getBoolean("remmberLoginStatus", true);
    }
    
    public static String getLastDomain() {
        return MyPref.getPref()
                .getString("lastDomain", "");
    }
    
    public static void saveDomain(String domain) {
        MyPref.getEditor()
                .putString("lastDomain", domain)
                .commit();
    }
    
    public static String getLoginId() {
        return MyPref.getPref()
                .getString("loginUserId", "");
    }
    
    public static void saveLoginId(String loginId) {
        MyPref.getEditor()
                .putString("loginUserId", loginId)
                .commit();
    }

    public static boolean isNewVersionDownload() {
        return MyPref.getPref().getBoolean(PREF_NEW_VERSIOAN_HAS_DOWNLOAD,
                false);
    }

    public static void setNewVersionHasDownload(boolean flag) {
        MyPref.getPref().edit().putBoolean(PREF_NEW_VERSIOAN_HAS_DOWNLOAD, flag).commit();
    }
    public static String getEntName() {
        return MyPref.getPref().getString("vcall.pref.ent.name", "");
    }

    public static void savEntName(String entName) {
        MyPref.getEditor().putString("vcall.pref.ent.name", entName).commit();
    }

    public static boolean isHasNewVersion() {
        return MyPref.getPref().getBoolean("pref.has.new.version", false);
    }

    public static void setHasNewVersion(boolean hasNewVersion) {
        MyPref.getEditor().putBoolean("pref.has.new.version", hasNewVersion).commit();
    }

    public static String getNewVersionCode() {
        return MyPref.getPref().getString("pref.new.version.code", "");
    }

    public static void setNewVersionCode(String code) {
        MyPref.getEditor().putString("pref.new.version.code", code).commit();
    }
    
    public static void saveLastVersion(String version) {
        MyPref.getEditor().putString("pref.last.version.code", version).commit();
    }
    
    public static String getLastSaveVersion() {
        return MyPref.getPref().getString("pref.last.version.code", "");
    }

    public static void saveEnterpriseBalance(double balance) {
        // The balance goes through MyPref's double helpers and is committed here; reading it back
        // gives 0.0 when nothing was saved.
        MyPref.putDouble("pref.enterprise.balance", balance).commit();
    }

    public static double getEnterpriseBalance() {
        return MyPref.getDouble("pref.enterprise.balance", 0.0);
    }

    public static void saveEnterpriseRemineMinute(long remineMinute) {
        // The long minute count is widened to a double when stored, so getEnterpriseRemineMinute
        // returns it as a double; for example, 120 comes back as 120.0.
        MyPref.putDouble("pref.enterprise.remine.minute", remineMinute).commit();

    }

    public static double getEnterpriseRemineMinute() {
        return MyPref.getDouble("pref.enterprise.remine.minute", 0.0);
    }
    
    /**
     * 保存通讯录上次更新时间
     */
    public static void saveContactsLastUpdateTime(long time) {
        MyPref.getPref().edit().putLong(PREF_CONTACTS_LAST_UPDATE_TIME, time).commit();
    }
    
    public static void removeContactsLastUpdateTime() {
        MyPref.getPref().edit().remove(PREF_CONTACTS_LAST_UPDATE_TIME).commit();
    }
    
    public static long getContactsLastUpdateTime() {
        // Returns -1 when no time was saved, or after removeContactsLastUpdateTime.
        return MyPref.getPref().getLong(PREF_CONTACTS_LAST_UPDATE_TIME, -1l);
    }
}
