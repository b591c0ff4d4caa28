/*
 * Connects the app to the engine's SIP/IMS login. init stores the context, initialises the engine
 * on the app's files directory and registers one callback that turns each engine status change
 * into a local broadcast; close unregisters it. Login, logout and configuration calls pass
 * straight through to the engine, and the user-name helpers read the engine's user info, turning
 * missing values into "". init has to run first, since only it registers the callback and sets the
 * context the callback needs.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginCb;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;

import java.util.ArrayList;
import java.util.List;

/**
 * SIP/IMS login of the SDK. Every change of the login state is sent as the local broadcast
 * com.huawei.rcs.login.STATUS_CHANGED with old_status, new_status (STATUS_*) and reason.
 */
public class LoginApi {
    private static final String TAG = "LoginApi";

    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";
    public static final String PARAM_OLD_STATUS = "old_status";
    public static final String PARAM_NEW_STATUS = "new_status";
    public static final String PARAM_REASON = "reason";

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTING = 4;

    /**
     * Set by init and cleared by close; read only by isInit.
     */
    private static boolean inited;

    /**
     * A single callback instance for the class; the engine's status codes and reason are forwarded
     * unchanged. The local broadcast reaches only receivers registered in this app's process.
     */
    private static final SciLoginCb.Callback loginCallback = new SciLoginCb.Callback() {
        @Override
        public void sciLoginCbStatusChanged(int oldStatus, int newStatus, int reason) {
            LogApi.i(TAG, "login status " + oldStatus + " -> " + newStatus + ", reason " + reason);
            Context context = _LoginApi.mContext;
            // The context is null when init never ran; the change is then logged but not
            // broadcast.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(EVENT_LOGIN_STATUS_CHANGED);
            intent.putExtra(PARAM_OLD_STATUS, oldStatus);
            intent.putExtra(PARAM_NEW_STATUS, newStatus);
            intent.putExtra(PARAM_REASON, reason);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    };

    public static void init(Context context, String version) {
        // The context is saved before the callback is registered, so a status change fired right
        // after registration already finds it. The version is only logged.
        _LoginApi.mContext = context;
        SciSys.initial(context.getFilesDir().getPath());
        SciLoginCb.setCallback(loginCallback);
        ScreenActionUtil.startChkScreenStatus(context);
        inited = true;
        LogApi.i(TAG, "init " + version);
    }

    public static void close() {
        // Only the callback is removed; the saved context stays, and the screen status check
        // started in init is not stopped here.
        SciLoginCb.setCallback(null);
        inited = false;
    }

    public static boolean isInit() {
        return inited;
    }

    /** The engine stand-in logs in only when asked: the LoginCfg changes nothing. */
    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        // A null user is logged as an error and the engine is not called; the LoginCfg is never
        // read.
        if (userInfo == null) {
            LogApi.e(TAG, "login without user");
            return;
        }
        LogApi.i(TAG, "login " + userInfo.username);
        SciLogin.login(userInfo.username, userInfo.password, userInfo.countryCode);
    }

    public static void logout() {
        LogApi.i(TAG, "logout");
        SciLogin.logout();
    }

    public static void setCurrentUserLoginCfg(LoginCfg loginCfg) {
    }

    public static void setConfig(int major, int minor, String value) {
        SciCfg.setLoginCfg(major, minor, value);
    }

    public static String getConfig(int major, int minor) {
        return SciCfg.getLoginCfg(major, minor);
    }

    /** The user name of the last successful login ("" before any). */
    public static String getLastUserName() {
        SciLoginUserInfo u = SciLogin.getLastUserInfo();
        // Both a missing info object and a missing name give "".
        return u == null || u.userName == null ? "" : u.userName;
    }

    /** The user name logged in now ("" when not logged in). */
    public static String getCurUserName() {
        SciLoginUserInfo u = SciCfg.getCurUserInfo();
        return u == null || u.userName == null ? "" : u.userName;
    }

    public static boolean isImsConnected() {
        // Only status 1 (STATUS_CONNECTED) counts; connecting (3) or disconnecting (4) give false.
        return SciLogin.getStatus() == STATUS_CONNECTED;
    }

    /** The URIs of the logged-in user (one: the user's own). */
    public static List<String> getAssoUri() {
        List<String> list = new ArrayList<String>();
        String user = getCurUserName();
        // Empty when no user is logged in; otherwise exactly one entry, the user name converted by
        // the engine into URI form.
        if (user.length() > 0) {
            list.add(SciCfg.adjustNumberToUriX(user));
        }
        return list;
    }

    /** The user's number from device management, else the logged-in user name. */
    public static String getMsisdnFromDm() {
        String msisdn = SciCfg.getDmParam("./3GPP_IMS/RCS/MSISDN");
        // An empty device-management value falls back to the logged-in user name, which itself may
        // be "".
        return msisdn.length() > 0 ? msisdn : getCurUserName();
    }
}
