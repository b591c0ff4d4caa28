/*
 * Persists app state in SharedPreferences: serializable objects such as accounts and the user
 * config are written with Java serialization, Base64-encoded and stored as strings, while one-shot
 * flags and nicknames are stored as plain values. Each account lives under a prefixed key, and a
 * separate name list joined by a separator records those keys from oldest to newest. saveAccount
 * encrypts the password, moves the account's key to the end of the list, stores the object and
 * evicts the oldest entry when the count exceeds the configured maximum; the readers walk the same
 * list and decrypt passwords. Accounts, the user config and flags share one preferences file,
 * while nicknames use their own.
 */
package com.huawei.cocomobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.cocomobile.config.Account;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.config.UserConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 数据存储类
 * 
 */
public class SharedPreferencesUtils {

    private static final String TAG = SharedPreferencesUtils.class.getSimpleName();

    /** 存储的文件名 */
    private static final String MEETING_OBJECTS = "Meeting_objects";

    /**
     * Joins entries in the account name list; every write puts it before each entry, so the stored
     * list starts with it and splitting yields a leading empty string, which the readers skip.
     */
    private static final String SEPARATOR = "\u00a4";

    /** 所有帐户名列表 */
    private static final String ACCOUNTS_NAMES = "accounts_names";

    /**
     * Key under which saveUserConfig stores the serialized user config in the shared objects file.
     */
    private static final String USER_CONFIG = "user_config";

    /**
     * Prefix added to an account name to form both its entry in the name list and the key of its
     * serialized object; getAccountsCount counts only entries carrying this prefix.
     */
    private static final String ACCOUNT = "account_";

    /**
     * Name of the separate preferences file holding nicknames keyed by user name.
     */
    private static final String ACCOUNTS_NICKNAMES = "accounts_nicknames";

    /**
     * The keys from here through the video-control one each hold a flag that is absent or 0 until
     * its check method first runs, and 1 afterwards.
     */
    private static final String APP_FIRST_START = "app_first_start";

    private static final String MAIN_SHOW_FIRST = "main_show_first";

    private static final String IMMEDIATE_SHOW_FIRST = "immediate_show_first";

    private static final String IMMEDIATE_CONTANT_SHOW_FIRST = "immediate_contant_show_first";

    private static final String CONF_CONTROL_BAR_FIRST = "conf_control_bar_first";

    private static final String CONF_CONTROL_CONTACT_FIRST = "conf_control_contact_first";

    private static final String DATA_CONTROL_FIRST = "data_control_first";

    private static final String VIDEO_CONTROL_FIRST = "video_control_first";

    /**
     * Holds the marker written by exceptionExit and read and reset by isExceptionExit.
     */
    private static final String EXCEPTOIN_EXIT = "exception_exit";

    private static final String UTF_8 = "UTF-8";

    // ------------ Helper -----------------------------------------
    private static boolean saveObject(Context context, String key, Object object) {
        // All objects share one preferences file, opened with mode 0 (private to the app).
        final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);
        final SharedPreferences.Editor editor = sp.edit();
        if (object != null) {
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                // The object graph must be Serializable; otherwise writeObject throws an
                // IOException subtype, which is logged, and the method returns false.
                oos.writeObject(object);
                // Base64 turns the binary stream into text, since SharedPreferences stores only
                // strings and primitives.
                final String personBase64 = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                editor.putString(key, personBase64);
                // commit writes synchronously; its result is not checked, so true here means
                // serialization succeeded.
                editor.commit();
                return true;
            } catch (IOException e) {
                LogUtils.e(TAG, "saveObject failed: " + e.getMessage());
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                    }
                }
            }
            return false;
        } else {
            // Putting null removes the key, so saving null clears the entry and later getObject
            // calls return null.
            editor.putString(key, null);
            editor.commit();
            return true;
        }
    }

    private static Object getObject(Context context, String key) {
        final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);
        final String base64Value = sp.getString(key, null);
        if (base64Value != null) {
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            Object personObject = null;
            try {
                // Any failure from here on, such as malformed Base64, an unknown class or an
                // incompatible class version, lands in the catch below and the method returns
                // null, just as for a missing key.
                byte[] base64Bytes = Base64.decode(base64Value.getBytes(UTF_8), Base64.DEFAULT);
                bais = new ByteArrayInputStream(base64Bytes);
                ois = new ObjectInputStream(bais);
                personObject = ois.readObject();
                if (personObject == null) {
                    return null;
                } else {
                    return personObject;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "getObject failed: " + e.getMessage());
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                    }
                }
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    // ---------- Account --------------------------------------------
    public static void saveAccount(Context context, Account account) {
        if (account == null) {
            throw new RuntimeException("account can not be null.");
        }
        // Encrypts the password inside the account object before it is serialized, so the stored
        // copy holds ciphertext; if encryption throws, the error is logged and saving continues.
        try {
            String password = account.getPassword();
            if (!TextUtils.isEmpty(password)) {
                account.setPassword(AES256Crypto.encrypt(account.getPassword()));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt password failed: " + e.getMessage());
        }

        final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);
        final String names = sp.getString(ACCOUNTS_NAMES, "");// 从缓冲中获得所有的帐户名
        final String[] namesarray = names.split(SEPARATOR);
        final StringBuilder stringBuilder = new StringBuilder();

        final String accountName = ACCOUNT + account.getName();

        // Rebuilds the list without this account and without empty entries, then appends it at the
        // end, keeping the list in save order with the newest last. Example: with
        // sep+account_a+sep+account_b stored, saving b again gives builder sep+account_a and the
        // same final list, while saving c gives sep+account_a+sep+account_b+sep+account_c.
        for (int i = 0; i < namesarray.length; i++) {
            String acName = namesarray[i];
            if (!accountName.equals(acName) && !TextUtils.isEmpty(acName)) {
                stringBuilder.append(SEPARATOR + acName);
            }
        }
        LogUtils.d(TAG, stringBuilder.toString());
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACCOUNTS_NAMES, stringBuilder.toString() + SEPARATOR + accountName);
        editor.commit();

        // The object is stored after the list is committed, under the same prefixed key written
        // into the list.
        saveObject(context, accountName, account);
        // Only one entry is evicted per save. Example: maximum 3 with a, b and c stored; saving d
        // makes the count 4, so removeFirstAccount deletes a and the count returns to 3.
        int size = getAccountsCount(context);
        int maxSize = Config.getSystemConfig(context).getMaxRememberAccounts();
        if (size > maxSize) {
            removeFirstAccount(context);
        }
    }

    /**
     * Returns null when no list is stored; otherwise the list is ordered newest first because the
     * name list is walked from its end.
     */
    public static ArrayList<Account> getAccounts(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);
        final String accountNames = sp.getString(ACCOUNTS_NAMES, "");// 从缓冲中获得所有的帐户名
        ArrayList<Account> accounts = null;
        if (TextUtils.isEmpty(accountNames)) {// 如果从缓冲中取出的字符串为空，就返回NULL，没必要在执行下面的操作。
        } else {
            String[] accountNamesArray = accountNames.split(SEPARATOR);// 切分成多个
            if (accountNamesArray != null && accountNamesArray.length != 0) {
                accounts = new ArrayList<Account>();
                for (int i = accountNamesArray.length - 1; i >= 0; i--) {
                    // Empty entries from the leading separator reach getObject as well; they are
                    // dropped by the instanceof check when nothing is stored under them.
                    final Object obj = getObject(context, accountNamesArray[i]);
                    if (obj != null && obj instanceof Account) {
                        Account account = (Account) obj;
                        try {
                            String password = account.getPassword();
                            if (!TextUtils.isEmpty(password)) {
                                // Passwords are decrypted in the returned objects; if decryption
                                // fails it is logged and the account is still added with its
                                // stored value.
                                account.setPassword(AES256Crypto.decrypt(account.getPassword()));
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "decrypt password failed: " + e.getMessage());
                        }
                        accounts.add(account);
                    }
                }
            } else {
                accounts = new ArrayList<Account>();
            }
        }
        return accounts;
    }

    /**
     * Counts only prefixed entries, which skips the empty one from the leading separator. Example:
     * sep+account_a+sep+account_b splits into "", account_a and account_b, giving 2.
     */
    public static int getAccountsCount(Context context) {
        int size = 0;
        final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);
        final String accountNames = sp.getString(ACCOUNTS_NAMES, "");
        if (TextUtils.isEmpty(accountNames)) {
        } else {
            String[] accountNamesArray = accountNames.split(SEPARATOR);
            if (accountNamesArray != null && accountNamesArray.length != 0) {
                for (int i = 0; i < accountNamesArray.length; i++) {
                    if (!TextUtils.isEmpty(accountNamesArray[i]) && accountNamesArray[i].startsWith(ACCOUNT)) {
                        size++;
                    }
                }
            }
        }
        return size;
    }

    public static void removeAccount(Context context, Account account) {
        removeAccount(context, account.getName());
    }

    public static void removeAccount(Context context, String accountName) {
        if (!TextUtils.isEmpty(accountName)) {
            final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);
            final String accountNames = sp.getString(ACCOUNTS_NAMES, "");
            final SharedPreferences.Editor editor = sp.edit();
            if (TextUtils.isEmpty(accountNames)) {
            } else {
                String[] accountNamesArray = accountNames.split(SEPARATOR);
                if (accountNamesArray != null && accountNamesArray.length != 0) {
                    // Accepts names with or without the prefix, so removeFirstAccount can pass
                    // list entries directly.
                    if (!accountName.startsWith(ACCOUNT)) {
                        accountName = ACCOUNT + accountName;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < accountNamesArray.length; i++) {
                        String acName = accountNamesArray[i];
                        // Non-matching, non-empty entries are kept; the matching entry and any
                        // empty entry fall into the else branch and are left out of the rewritten
                        // list.
                        if (!accountName.equals(acName) && !TextUtils.isEmpty(acName)) {
                            stringBuilder.append(SEPARATOR + acName);
                        } else {
                            // 列表中的名字已带前缀，即为对象的存储键
                            editor.remove(acName);
                        }
                    }
                    // List rewrite and object removal go through one editor and one commit; if the
                    // removed account was the only one, the list becomes the empty string.
                    editor.putString(ACCOUNTS_NAMES, stringBuilder.toString());
                    editor.commit();
                }
            }
        }
    }

    /**
     * Removes the oldest account, which is the first prefixed entry because saveAccount appends
     * the newest at the end.
     */
    private static void removeFirstAccount(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);
        final String accountNames = sp.getString(ACCOUNTS_NAMES, "");
        if (TextUtils.isEmpty(accountNames)) {
        } else {
            String[] accountNamesArray = accountNames.split(SEPARATOR);
            if (accountNamesArray != null && accountNamesArray.length != 0) {
                for (int i = 0; i < accountNamesArray.length; i++) {
                    String acName = accountNamesArray[i];
                    if (!TextUtils.isEmpty(acName) && acName.startsWith(ACCOUNT)) {
                        removeAccount(context, acName);
                        return;
                    }
                }
            }
        }
    }

    public static Account getAccount(Context context, String accountName) {
        Account account = null;
        if (TextUtils.isEmpty(accountName)) {
        } else {
            final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);
            final String accountNames = sp.getString(ACCOUNTS_NAMES, "");
            if (TextUtils.isEmpty(accountNames)) {
            } else {
                String[] accountNamesArray = accountNames.split(SEPARATOR);
                if (accountNamesArray != null && accountNamesArray.length != 0) {
                    // As in removeAccount, the name is accepted with or without the prefix.
                    if (!accountName.startsWith(ACCOUNT)) {
                        accountName = ACCOUNT + accountName;
                    }
                    for (int i = 0; i < accountNamesArray.length; i++) {
                        String acName = accountNamesArray[i];
                        if (accountName.equals(acName)) {
                            // The loop stops at the first match; a listed name whose object is
                            // missing or unreadable gives null.
                            account = (Account) getObject(context, acName);
                            if (account != null) {
                                try {
                                    // A decryption failure is logged and the account is returned
                                    // with its stored password value.
                                    account.setPassword(AES256Crypto.decrypt(account.getPassword()));
                                } catch (Exception e) {
                                    LogUtils.e(TAG, "decrypt password failed: " + e.getMessage());
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        return account;
    }

    /**
     * The last non-empty entry is the most recently saved account, because saveAccount moves each
     * saved key to the end of the list.
     */
    public static Account getLastLoginAccount(Context context) {
        Account account = null;
        final SharedPreferences sp = context.getSharedPreferences(MEETING_OBJECTS, 0);

        final String accountNames = sp.getString(ACCOUNTS_NAMES, "");// 从缓冲中获得所有的帐户名
        if (TextUtils.isEmpty(accountNames)) {// 如果从缓冲中取出的字符串为空，就返回NULL，没必要在执行下面的操作。
        } else {
            String[] accountNamesArray = accountNames.split(SEPARATOR);// 切分成多个
            if (accountNamesArray != null && accountNamesArray.length != 0) {
                for (int i = accountNamesArray.length - 1; i >= 0; i--) {
                    final String accountName = accountNamesArray[i];
                    if (TextUtils.isEmpty(accountName)) {
                        continue;
                    } else {
                        final Object obj = getObject(context, accountName);
                        if (obj != null && obj instanceof Account) {
                            account = (Account) obj;
                            try {
                                account.setPassword(AES256Crypto.decrypt(account.getPassword()));
                            } catch (Exception e) {
                                LogUtils.e(TAG, "decrypt password failed: " + e.getMessage());
                            }
                        }
                        // Stops at the newest non-empty entry even when its object cannot be read,
                        // in which case null is returned rather than an older account.
                        break;
                    }
                }
            }
        }
        return account;
    }

    /**
     * Returns null when nothing was saved or the stored value cannot be deserialized.
     */
    public static UserConfig getUserConfig(Context context) {
        final UserConfig obj = (UserConfig) getObject(context, USER_CONFIG);
        return obj;
    }

    public static boolean saveUserConfig(Context context, UserConfig userConfig) {
        return saveObject(context, USER_CONFIG, userConfig);
    }

    public static void saveNickName(Context context, String userName, String nickName) {
        final SharedPreferences sp = context.getSharedPreferences(ACCOUNTS_NICKNAMES, 0);
        final SharedPreferences.Editor editor = sp.edit();
        // Nicknames are capped at 32 characters before storing, with the user name used directly
        // as the key.
        editor.putString(userName, (nickName.length() > 32) ? nickName.substring(0, 32) : nickName);
        editor.commit();
    }

    public static String getNickName(Context context, String userName) {
        final SharedPreferences sp = context.getSharedPreferences(ACCOUNTS_NICKNAMES, 0);
        // A user with no saved nickname gets the user name itself, cut to the same 32-character
        // limit.
        String nickName = sp.getString(userName, userName);
        if (nickName.length() > 32)
            nickName = nickName.substring(0, 32);
        return nickName;
    }

    /**
     * Reads the flag before setting it to 1, so it returns true on the first call while the flag
     * is unset and false on every later call; each check method below repeats this with its own
     * key.
     */
    public static boolean checkFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int lastVersionCode = pref.getInt(APP_FIRST_START, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(APP_FIRST_START, 1);
        edit.commit();
        return (lastVersionCode != 1);
    }

    public static boolean checkMainActivityFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(MAIN_SHOW_FIRST, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(MAIN_SHOW_FIRST, 1);
        edit.commit();
        return (first != 1);
    }

    public static boolean checkImmediateActivityFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(IMMEDIATE_SHOW_FIRST, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(IMMEDIATE_SHOW_FIRST, 1);
        edit.commit();
        return (first != 1);
    }

    public static boolean checkImmediateActivityContantFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(IMMEDIATE_CONTANT_SHOW_FIRST, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(IMMEDIATE_CONTANT_SHOW_FIRST, 1);
        edit.commit();
        return (first != 1);
    }

    public static boolean checkConfControlBarFrist(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(CONF_CONTROL_BAR_FIRST, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(CONF_CONTROL_BAR_FIRST, 1);
        edit.commit();
        return (first != 1);
    }

    public static boolean checkConfControlContactFrist(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(CONF_CONTROL_CONTACT_FIRST, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(CONF_CONTROL_CONTACT_FIRST, 1);
        edit.commit();
        return (first != 1);
    }

    public static boolean checkDataControlFrist(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(DATA_CONTROL_FIRST, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(DATA_CONTROL_FIRST, 1);
        edit.commit();
        return (first != 1);
    }

    public static boolean checkVideoControlFrist(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(VIDEO_CONTROL_FIRST, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(VIDEO_CONTROL_FIRST, 1);
        edit.commit();
        return (first != 1);
    }

    /**
     * Sets the marker to 0, so the next isExceptionExit call reads that 0 and returns true.
     */
    public static void exceptionExit(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(EXCEPTOIN_EXIT, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(EXCEPTOIN_EXIT, 0);
        edit.commit();
    }

    /**
     * Defaults to 1 when unset, so it returns true only if exceptionExit ran since the last call;
     * it then resets the marker to 1 so each such exit is reported once.
     */
    public static boolean isExceptionExit(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MEETING_OBJECTS, 0);
        int first = pref.getInt(EXCEPTOIN_EXIT, 1);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(EXCEPTOIN_EXIT, 1);
        edit.commit();
        return (first != 1);
    }
}
