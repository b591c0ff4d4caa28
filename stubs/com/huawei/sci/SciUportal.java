/*
 * STAND-IN: the portal (provisioning server) login of the native call engine (com.huawei.sci), a
 * device library that is not rebuilt. No network: the portal is the server address set in the
 * settings (major 0 address, 1 port, 4 transport "1" = https). A login with a user name and
 * password reports connecting, then connected; the first login of a user name keeps its
 * password, later logins and password changes must give it. Service addresses are answered on
 * the set server address. Events come through SciUportalCb on the main looper.
 */
package com.huawei.sci;

import java.net.URI;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SciUportal {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_CONNECTING = 3;

    public static final long STAT_SUCCESS = 0;
    public static final long STAT_AUTH_FAILED = 1;
    public static final long STAT_CONN_ERROR = 3;
    public static final long STAT_OTHER = 255;

    public static final int CFG_SERVER_IP = 0;
    public static final int CFG_SERVER_PORT = 1;
    public static final int CFG_TRANSPORT_TYPE = 4;
    public static final int PROV_TYPE_MODIFYPWD = 0;

    private static final Map<String, String> cfg = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

    private static int status = STATUS_IDLE;
    private static int attempt;
    private static String userName;
    private static String token;

    public static int initial() {
        return 0;
    }

    /** Forgets the settings and the users' passwords: a fresh engine and portal. */
    public static synchronized void reset() {
        destroy();
        cfg.clear();
        passwords.clear();
    }

    public static synchronized int destroy() {
        attempt++;
        status = STATUS_IDLE;
        userName = null;
        token = null;
        return 0;
    }

    public static synchronized int login(final String name, final String password) {
        if (status == STATUS_CONNECTED || status == STATUS_CONNECTING) {
            return 1;
        }
        final int myAttempt = ++attempt;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciUportalCb.Callback cb = SciUportalCb.get();
                if (cb != null) {
                    cb.sciServerConnecting(STAT_SUCCESS);
                }
                status = STATUS_CONNECTING;
            }
        }, 0);
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SciUportal.class) {
                    if (myAttempt != attempt) {
                        return;
                    }
                }
                long code = STAT_SUCCESS;
                if (getCfgValue(CFG_SERVER_IP, Integer.MAX_VALUE).length() == 0) {
                    code = STAT_CONN_ERROR;
                } else if (name == null || name.length() == 0 || password == null
                        || password.length() == 0) {
                    code = STAT_AUTH_FAILED;
                } else {
                    String known = passwords.get(name);
                    if (known == null) {
                        passwords.put(name, password);
                    } else if (!known.equals(password)) {
                        code = STAT_AUTH_FAILED;
                    }
                }
                SciUportalCb.Callback cb = SciUportalCb.get();
                if (code == STAT_SUCCESS) {
                    userName = name;
                    token = newToken();
                    status = STATUS_CONNECTED;
                    if (cb != null) {
                        cb.sciServerConnected();
                    }
                } else {
                    status = STATUS_DISCONNECTED;
                    if (cb != null) {
                        cb.sciServerDisconnected(code);
                    }
                }
            }
        }, 0);
        return 0;
    }

    public static synchronized int logout() {
        attempt++;
        if (status != STATUS_CONNECTED && status != STATUS_CONNECTING) {
            return 0;
        }
        disconnect(STAT_SUCCESS);
        return 0;
    }

    public static synchronized int cancelLogin() {
        if (status != STATUS_CONNECTING) {
            return 1;
        }
        attempt++;
        disconnect(STAT_OTHER);
        return 0;
    }

    private static void disconnect(final long code) {
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                status = STATUS_DISCONNECTED;
                userName = null;
                token = null;
                SciUportalCb.Callback cb = SciUportalCb.get();
                if (cb != null) {
                    cb.sciServerDisconnected(code);
                }
            }
        }, 0);
    }

    /** Changes the password of the logged-in user; the result comes as a provisioning result. */
    public static synchronized int modifyPwd(final String name, final String oldPwd, final String newPwd) {
        if (status != STATUS_CONNECTED) {
            return 1;
        }
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                long code = STAT_AUTH_FAILED;
                if (name != null && name.equals(userName) && oldPwd != null
                        && oldPwd.equals(passwords.get(name)) && newPwd != null
                        && newPwd.length() > 0) {
                    passwords.put(name, newPwd);
                    code = STAT_SUCCESS;
                }
                SciUportalCb.Callback cb = SciUportalCb.get();
                if (cb != null) {
                    cb.sciNotifyProvisionResult(PROV_TYPE_MODIFYPWD, code);
                }
            }
        }, 0);
        return 0;
    }

    public static int getStatus() {
        return status;
    }

    public static String getToken() {
        return token == null ? "" : token;
    }

    public static String getAuthName() {
        return userName == null ? "" : userName;
    }

    /** The portal gives no roles in the stand-in: a logged-in user is a plain user. */
    public static String getUserPermission() {
        return status == STATUS_CONNECTED ? "user" : "";
    }

    public static String getConfResList() {
        return "";
    }

    public static String getConfFactoryId() {
        return "";
    }

    public static String getEabUri() {
        return serviceUri("eab");
    }

    public static String getNabUri() {
        return serviceUri("nab");
    }

    public static String getCabUri() {
        return serviceUri("cab");
    }

    public static String getCabConfigUri() {
        return serviceUri("cabconfig");
    }

    public static String getGroupServerUri() {
        return serviceUri("groupserver");
    }

    public static String getGroupServerProxyUri() {
        return serviceUri("groupserverproxy");
    }

    public static String getPushUri() {
        return serviceUri("push");
    }

    public static String getMediaXUri() {
        return serviceUri("mediax");
    }

    public static String getMmltelUri() {
        return serviceUri("mmltel");
    }

    public static String getDmsUri() {
        return serviceUri("dms");
    }

    /** "" until logged in; else scheme://address[:port]/path on the set server. */
    private static String serviceUri(String path) {
        if (status != STATUS_CONNECTED) {
            return "";
        }
        String port = getCfgValue(CFG_SERVER_PORT, Integer.MAX_VALUE);
        String scheme = "1".equals(getCfgValue(CFG_TRANSPORT_TYPE, Integer.MAX_VALUE)) ? "https" : "http";
        return scheme + "://" + getCfgValue(CFG_SERVER_IP, Integer.MAX_VALUE)
                + (port.length() > 0 ? ":" + port : "") + "/" + path;
    }

    /** Splits url into scheme, host, port and path (missing parts ""); 1 when it is no URL. */
    public static int parseHttpUrl(String url, String[] parts) {
        if (url == null || parts == null || parts.length < 4) {
            return 1;
        }
        try {
            URI u = new URI(url);
            if (u.getScheme() == null || u.getHost() == null) {
                return 1;
            }
            parts[0] = u.getScheme();
            parts[1] = u.getHost();
            parts[2] = u.getPort() < 0 ? "" : String.valueOf(u.getPort());
            parts[3] = u.getRawPath() == null ? "" : u.getRawPath();
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    public static int setCfgValue(int major, int minor, String value) {
        if (value == null) {
            cfg.remove(major + "/" + minor);
        } else {
            cfg.put(major + "/" + minor, value);
        }
        return 0;
    }

    public static String getCfgValue(int major, int minor) {
        String v = cfg.get(major + "/" + minor);
        return v == null ? "" : v;
    }

    private static String newToken() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
