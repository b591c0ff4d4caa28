/*
 * STAND-IN: the network address book (NAB) part of the native engine (com.huawei.sci), a device
 * library that is not rebuilt, together with the address book server it syncs with. It keeps the
 * sync settings (major 0 = NAB, 1 = push buddy discovery; minor = ContactSyncApi
 * CONTACTSYNC_CONFIG_MINOR_TYPE_*) and, per account, the server's copy of the address book
 * (entries of {display name, number}) and the device that synced it last. Nothing goes over the
 * network.
 */
package com.huawei.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SciNab {

    private static final Map<String, String> CONFIG = new HashMap<String, String>();
    private static final Map<String, List<String[]>> SERVER_BOOKS = new HashMap<String, List<String[]>>();
    private static final Map<String, String> LAST_DEVICES = new HashMap<String, String>();

    public static synchronized int setConfigValue(int major, int minor, String value) {
        if (value == null) {
            CONFIG.remove(major + "/" + minor);
        } else {
            CONFIG.put(major + "/" + minor, value);
        }
        return 0;
    }

    /** @return the value set for (major, minor), or "" */
    public static synchronized String getConfigValue(int major, int minor) {
        String v = CONFIG.get(major + "/" + minor);
        return v == null ? "" : v;
    }

    /** @return a copy of the server's address book of the account ({display name, number} each) */
    public static synchronized List<String[]> getServerContacts(String account) {
        List<String[]> book = SERVER_BOOKS.get(account);
        List<String[]> copy = new ArrayList<String[]>();
        if (book != null) {
            for (String[] entry : book) {
                copy.add(new String[] {entry[0], entry[1]});
            }
        }
        return copy;
    }

    public static synchronized void setServerContacts(String account, List<String[]> contacts) {
        SERVER_BOOKS.put(account, new ArrayList<String[]>(contacts));
    }

    /** @return the device id of the account's last sync, or null before the first one */
    public static synchronized String getLastDevice(String account) {
        return LAST_DEVICES.get(account);
    }

    public static synchronized void setLastDevice(String account, String deviceId) {
        LAST_DEVICES.put(account, deviceId);
    }

    /** Test control: forgets every setting and server book. */
    public static synchronized void reset() {
        CONFIG.clear();
        SERVER_BOOKS.clear();
        LAST_DEVICES.clear();
    }
}
