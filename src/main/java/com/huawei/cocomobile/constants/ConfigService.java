/*
 * Collects the names and keys the app uses for persisted settings. It defines the names of the
 * config and call-history stores, the keys under which each setting is saved, the allowed camera
 * values and the two language strings. UserConfig.getLocale compares the stored language against
 * LANGUAGE_ENGLISH.
 */
package com.huawei.cocomobile.constants;

public class ConfigService {

    /**
     * 配置文件
     */
    public static final String FILE_NAME_CONFIG = "config_file";
    /**
     * 通话记录
     */
    public static final String CALL_NO_NAME = "call_no_file";
    /**
     * 在通话记录中最近使用的 通话号码
     */
    public static final String CALL_NO_NAME_DATA = "call_no_data";

    /**
     * 配置文件中的关键字
     */
    public static final String P_AUTO_VIDEO = "auto_video";

    /**
     * Each P_ constant is an exact key string, and keys match character for character, so renaming
     * one hides values already saved under the old spelling.
     */
    public static final String P_AUTO_GET_IMS = "auto_get_ims";

    public static final String P_NICK_NAME = "nick_name";
    public static final String P_LOGIN_NAME = "login_name";

    public static final String P_IMS_REALM = "ims_realm";
    public static final String P_IMS_IP = "ims_ip";
    public static final String P_IMS_PORT = "ims_port";
    public static final String P_IMS_ACCOUNT = "ims_account";
    /**
     * The mixed-case spelling is part of the key and must be kept as written for values stored
     * under it to be found.
     */
    public static final String P_IMS_AUTH = "ims_AUTH";
    public static final String P_IMS_PASSWORD = "ims_password";
    public static final String P_MEDIAX_IP = "mediax_ip";
    public static final String P_MEDIAX_PORT = "mediax_port";
    public static final String P_LANGUAGE = "language";
    public static final String P_SKINSTYLE = "skin_style";
    /**
     * 视频模式，继续使用此 关键字
     */
    public static final String P_CONVENE_VIDEO = "convene_video";
    /**
     * 自动打开辅流
     */
    public static final String P_AUTO_SVN = "auto_svn";
    /**
     * CAMERA select
     */
    public static final String P_CAMERA = "Camera";
    /**
     * Camera values meant for the P_CAMERA key.
     */
    public static final String CAMERA_BACK = "back";
    public static final String CAMERA_SUB = "sub";

    /**
     * 与服务端 REST API 交互是使用 HTTPS REST API
     */
    public static final String P_USE_HTTPS = "use_https";

    /**
     * 语言
     */
    public final static String LANGUAGE_ENGLISH = "english";
    /**
     * UserConfig.getLocale never tests for this value, because every non-null value other than
     * LANGUAGE_ENGLISH already maps to Chinese.
     */
    public final static String LANGUAGE_CHINESE = "chinese";

}
