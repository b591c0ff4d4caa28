/*
 * Names the keys of the app's private shared-preferences file and gives static access to it, with
 * helpers that store a double as its raw long bits. getPref opens the file through the application
 * context on each call. Callers write through the returned Editor and must commit or apply it
 * themselves.
 */
package com.zallevan.vcall.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zallevan.vcall.base.BaseApp;

public class MyPref {
    /**
     * 偏好文件名
     */
    public static final String PREF_NAME = "vcall.pref.name";

    /**
     * URL
     */
    public static final String PREF_SERVER_URL = "serverURL";
    /**
     * 企业注册上来的地址
     */
    public static final String PREF_LAST_DOMAIN = "lastDomain";

    /**
     * 企业名称
     */
    public static final String PREF_ENT_NAME = "vcall.pref.ent.name";
    /**
     * 记住登录状态
     */
    public static final String PREF_REMMBER_LOGIN_STATUS = "remmberLoginStatus";

    /**
     * 上一个版本号
     */
    public static final String PREF_LAST_SAVE_VERSION_CODE = "pref.last.version.code";

    /**
     * 新版本号
     */
    public static final String PREF_NEW_VERSION_CODE = "pref.new.version.code";

    /**
     * 是否是新版本
     */
    public static final String PREF_HAS_NEW_VERSION = "pref.has.new.version";

    public static final String PREF_LOGIN_USER_ID = "loginUserId";

    /**
     * 需要指导
     */
    public static final String PREF_NEED_SHOW_GUIDE = "needShowHelper";

    public static final String PREF_USER_ID = "userId";

    public static final String PREF_TOKEN = "token";

    /**
     * MINA服务器IP
     */
    public static final String PREF_MINA_IP = "mina.ip";

    /**
     * MINA服务器端口
     */
    public static final String PREF_MINA_PORT = "mina.port";

    /**
     * 当前是否正在通话
     */
    public static final String PREF_CURRENT_IS_CALLING = "pref.current.is.call";

    /**
     * 企业剩下的分钟数
     */
    public static final String PREF_ENTERPRISE_REMINE_MINUTE = "pref.enterprise.remine.minute";

    /**
     * 企业剩余数量
     */
    public static final String PREF_ENTERPRISE_BALANCE = "pref.enterprise.balance";

    /**
     * MODE_PRIVATE limits the file to this app, and every caller shares the one file named
     * PREF_NAME.
     */
    public static SharedPreferences getPref() {
        return BaseApp.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a fresh Editor, so edits made on separate calls must each be committed.
     */
    public static Editor getEditor() {
        return getPref().edit();
    }

    /**
     * Returns the Editor unsaved, so the caller must commit or apply it; raw bits let getDouble
     * read back exactly the stored value.
     */
    public static Editor putDouble(String key, double value) {
        return getEditor().putLong(key, Double.doubleToRawLongBits(value));
    }

    /**
     * Reverses putDouble, and the key must hold a long, since SharedPreferences throws
     * ClassCastException for another type. The default goes through the same bit conversion, so it
     * comes back unchanged when the key is absent.
     */
    public static double getDouble(String key, double defaultValue) {
        return Double.longBitsToDouble(getPref().getLong(key, Double.doubleToLongBits(defaultValue)));
    }
}
