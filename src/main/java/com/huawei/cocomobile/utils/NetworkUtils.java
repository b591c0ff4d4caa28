/*
 * Answers connectivity questions through Android system services and java.net: whether the active
 * network is connected or is Wi-Fi, its type name and mobile subtype, the Wi-Fi SSID, the
 * preferred APN and the device's IP address. isNetworkConnected and isWifiOpen both go through
 * getActiveNetworkInfo and treat its null result as not connected. Two helpers convert dotted IPv4
 * strings to and from a long. No state is kept between calls.
 */
package com.huawei.cocomobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return info == null ? false : info.isConnected();
    }

    public static boolean isWifiOpen(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);

        // Only TYPE_WIFI returns true; any other type, or no active network, falls through to
        // false.
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    LogUtils.i("debug", "is wifi");
                    return true;
            }
        }

        LogUtils.i("debug", "is not wifi");
        return false;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is unavailable or there is no active network.
        return connect != null ? connect.getActiveNetworkInfo() : null;
    }

    public static long ipToLong(String strIp) {
        long[] ip = new long[4];
        // 先找到IP地址字符串中.的位置
        int position1 = strIp.indexOf(".");
        // If a dot is missing, indexOf returns -1 and the substring calls below throw
        // StringIndexOutOfBoundsException.
        int position2 = strIp.indexOf(".", position1 + 1);
        int position3 = strIp.indexOf(".", position2 + 1);
        // 将每个.之间的字符串转换成整型
        ip[0] = CommonUtils.toLong(strIp.substring(0, position1));
        ip[1] = CommonUtils.toLong(strIp.substring(position1 + 1, position2));
        ip[2] = CommonUtils.toLong(strIp.substring(position2 + 1, position3));
        ip[3] = CommonUtils.toLong(strIp.substring(position3 + 1));
        return (ip[3] << 24) + (ip[2] << 16) + (ip[1] << 8) + ip[0];
    }

    public static String ipToString(long ip) {

        return (ip >> 24 & 0xFF) + "." + ((ip >> 16 & 0xFF)) + "."
                + (ip >> 8 & 0xFF) + "." + (ip & 0xFF);
    }

    public static String getIP() {
        try {
            Enumeration<NetworkInterface> netWork = NetworkInterface.getNetworkInterfaces();
            if (netWork != null) {
                Enumeration<NetworkInterface> en = netWork;
                while (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    // A null entry ends the scan of this enumeration rather than skipping to the
                    // next element.
                    if (intf == null) {
                        break;
                    }
                    Enumeration<InetAddress> addr = intf.getInetAddresses();
                    while (addr.hasMoreElements()) {
                        InetAddress inetAddress = addr.nextElement();
                        if (inetAddress == null) {
                            break;
                        }
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "0.0.0.0";
    }

    public static String getIP(Context context, boolean mustIPV4) {
        String ipaddress = "0.0.0.0";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi enabled, the answer always comes from WifiInfo, whose int address
        // Formatter.formatIpAddress prints with the low byte first; mustIPV4 and the interface
        // scan apply only when Wi-Fi is disabled.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ipaddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
        } else {
            try {
                Enumeration<NetworkInterface> netWork = NetworkInterface.getNetworkInterfaces();
                if (netWork != null) {
                    while (netWork.hasMoreElements()) {
                        NetworkInterface intf = netWork.nextElement();
                        if (intf == null) {
                            break;
                        }
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                .hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (inetAddress == null) {
                                break;
                            }
                            // Unlike getIP(), this accepts link-local addresses; with mustIPV4
                            // true, any Inet6Address is skipped.
                            if (!inetAddress.isLoopbackAddress()
                                    && (!mustIPV4 || !(inetAddress instanceof Inet6Address))) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            } catch (SocketException ex) {
            }
        }

        return ipaddress;
    }

    public static String getWifiSSID(Context context) {
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info.getSSID();
    }

    /**
     * 获取APN
     * @param context
     * @return
     */
    public static String getAPN(Context context) {
        // Stays "" when the query gives no cursor, no row or no "apn" column.
        String apn = "";
        Cursor c = null;
        try {
            Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
            c = context.getContentResolver().query(apnUri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                int index = c.getColumnIndex("apn");
                if (index >= 0) {
                    apn = c.getString(index);
                }
            }
        } finally {
            // Runs even when the query or read throws, so the cursor is not left open.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return apn;
    }

    /**
     * 获取当前网络状态
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // This is the result when there is no ConnectivityManager, or no network that is connected
        // or connecting.
        String networktype = "Not Connected";

        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connect != null) {
            NetworkInfo networkInfo = connect.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                int networkType = networkInfo.getType();
                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // For mobile data, the subtype name that NetworkInfo reports, such as
                        // "LTE", is returned as is.
                        networktype = networkInfo.getSubtypeName();
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networktype = "Wifi";
                        break;
                    default:
                        networktype = "Unknown";
                }
            }
        }
        return networktype;
    }

    public static int getMobileNetworkSubType(NetworkInfo networkInfo) {
        // A null or non-mobile network yields 0, the same value as
        // TelephonyManager.NETWORK_TYPE_UNKNOWN.
        int networktype = 0;

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            networktype = networkInfo.getSubtype();
        }
        return networktype;
    }
}
