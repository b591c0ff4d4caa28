/*
 * Builds and holds the app's configuration in one shared instance. loadConfig reads the bundled
 * config.properties asset into a UserConfig, a SystemConfig and a LogConfig. If a UserConfig is
 * stored in shared preferences, it replaces the file-based one; if none is stored, the file-based
 * one is saved. Before either is kept, setDefaultConfig sets the language from the device locale,
 * applies per-custom-version changes and forces the https protocol. The REST and MediaX version
 * fields start from the file and can be replaced at run time, while the getPro* methods keep
 * returning the file values held in SystemConfig.
 */
package com.huawei.cocomobile.config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.cocomobile.utils.CommonUtils;
import com.huawei.cocomobile.utils.LogUtils;
import com.huawei.cocomobile.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class Config {
    
    public static final String LANGUAGE_CHINESE = "chinese";
    
    public static final String LANGUAGE_ENGLISH = "english";
    
    public static final String TRADITIONAL_CHINESE = "traditional_chinese";
    
    public static final String SKIN_COOL_COLOR = "cool_color";
    
    public static final String SKIN_WARM_COLOR = "warm_color";
    
    public static final int DEFAULT_HTTP_PORT = 80;
    
    public static final int DEFAULT_HTTPS_PORT = 443;
    
    public static final int DEFAULT_IMS_PORT = 5060;
    
    public static final String SERVER_PROTOCOL_HTTP = "http";
    
    public static final String SERVER_PROTOCOL_HTTPS = "https";
    
    public static final long DEFAULT_JOIN_VIOCE_CONF_MEMORY = 15;
    
    public static final long DEFAULT_JOIN_VOICE_AND_DATA_CONF_MEMORY = 40;
    
    public static final long DEFAULT_JOIN_VIDEO_CONF_MEMORY = 25;
    
    public static final long DEFAULT_JOIN_VIDEO_AND_DATA_CONF_MEMORY = 50;
    
    /**
     * These are keys looked up in config.properties. The template suffixes are appended to each
     * template name, so a template named a looks up a_templateVideoCodec and so on.
     */
    private static final String REST_VERSION = "restVersion";
    
    private static final String MEDIAX_VERSION = "mediaXVersion";
    
    private static final String SERVER_IP = "serverIp";
    
    private static final String SERVER_PORT = "serverPort";
    
    private static final String SERVER_PROTOCOL = "serverProtocol";
    
    private static final String LANGUAGE = "language";
    
    private static final String SKIN = "skin";
    
    private static final String AUTO_OPEN_VIDEO = "autoOpenVideo";
    
    private static final String IS_ONLY_CONTROL = "isOnlyControl";
    
    private static final String MAX_REMEMBER_ACCOUNTS = "maxRememberAccounts";
    
    private static final String MIN_INVITEE_WHEN_CREATE = "minInviteeWhenCreate";
    
    private static final String MAX_INVITEE_WHEN_CALL = "maxInviteeWhenCall";
    
    private static final String DEFAULT_BAND_WIDTH = "defaultBandWidth";
    
    private static final String DEFAULT_CONVENE_VIDEO = "defaultConveneVideo";
    
    private static final String MAX_ALLOW_BAND_WIDTH_3G = "maxAllowBandWidth_3G";
    
    private static final String MAX_ALLOW_BAND_WIDTH_4G = "maxAllowBandWidth_4G";
    
    private static final String MAX_ALLOW_BAND_WIDTH_WIFI = "maxAllowBandWidth_WIFI";
    
    private static final String TEMPLATE = "template";
    
    private static final String TEMPLATE_VIDEO_CODEC = "_templateVideoCodec";
    
    private static final String TEMPLATE_AUDIO_CODEC = "_templateAudioCodec";
    
    private static final String TEMPLATE_BAND_WIDTH = "_templateBandWidth";
    
    private static final String TEMPLATE_RESOLUTION_RATIO = "_templateResolutionRatio";
    
    private static final String LOG_LEVEL = "logLevel";
    
    private static final String LOG_MAX_FILE_SIZE = "logMaxFileSize";
    
    private static final String LOG_MAX_FILE_COUNT = "logMaxFileCount";
    
    private static final String LOG_MAIL_HOST = "mailHost";
    
    private static final String LOG_MAIL_RECEIVER = "mailReceiver";
    
    private static final String LOG_MAIL_SENDER = "mailSender";
    
    private static final String LOG_MAIL_SENDER_PWD = "mailSenderPwd";
    
    private static final String LOG_MAIL_PROTOCOL = "mailProtocol";
    
    private static final String DEFAULT_MEETING_CUSTOM_VERSION = "Meeting_Custom_Version";

    private static final String MAX_MX_VERSION = "maxMXVersion";
    
    private static final String MAX_RST_VERSION = "maxRestVersion";
    
    /**
     * send rest request use this version
     */
    private String restVsion;
    
    /**
     * rest version read from properties file
     * @return
     */
    public String getProRestVsion() {
        // Reads SystemConfig, so it keeps the file value even after setRestVsion has changed
        // restVsion; call only after loadConfig, since sysConfig is null before that.
        return sysConfig.getProRestVER();
    }
    
    /**
     * max rest version read from properties file
     */
    public String getProMaxRest() {
        return sysConfig.getMaxRestVER();
        
    }
    
    /**
     * soap url use this version
     */
    private String realMediaxVersion = null;
    
    /**
     * Set only by setRealMediaxVersion and read only by isMediaxV92, so it stays null, and that
     * check false, until a version is set at run time.
     */
    private String mediaxVersion = null;
    
    private boolean isGetMXVerSuccess = false;
    
    private boolean isGetRestVerSuccess = false;
    
    public boolean isGetMXVerSuccess() {
        return isGetMXVerSuccess;
    }

    public void setGetMXVerSuccess(boolean isGetMXVerSuccess) {
        this.isGetMXVerSuccess = isGetMXVerSuccess;
    }

    public boolean isGetRestVerSuccess() {
        return isGetRestVerSuccess;
    }

    public void setGetRestVerSuccess(boolean isGetRestVerSuccess) {
        this.isGetRestVerSuccess = isGetRestVerSuccess;
    }   
    
    public String getProMaxMxVersion() {
        return sysConfig.getMaxMXVerison();
    }

    public String getRestVsion() {
        return restVsion;
    }
    
    /**
     * Replaces the version used for REST requests; the file value stays available through
     * getProRestVsion.
     */
    public void setRestVsion(String restVsion) {
        this.restVsion = restVsion;
    }
    
    /**
     * Creates the instance on the first call and returns the same one afterwards; it holds no
     * configuration until loadConfig runs.
     */
    public static Config getInstance() {
        if (sConfig == null) {
            sConfig = new Config();
            LogUtils.e(TAG, "Config init!");
        }
        return sConfig;
    }
    
     /**
     * 读取系统配置
     * 
     * @param context
     * @return
     */
    public static SystemConfig getSystemConfig(Context context) {
        // The context is not used; the result is null until loadConfig has run on the shared
        // instance.
        return Config.getInstance().getSysConfig();
    }
    
    public void loadConfig(Context context) {
        // 已初始化配置内容则直接返回
        if (null != userConfig && null != sysConfig && null != logConfig) {
            return;
        }
        // 读取配置文件,用于初始化默认适配相关配置
        loadConfigProperties(context);
        
        // 读取已存储的用户配置，如果读取失败(为空)则保存默认用户配置
        if (!loadUserConfig(context)) {
            // No stored config exists, so the file-based userConfig gets the same defaults a
            // stored one would and is saved, which lets the next load take the stored branch.
            setDefaultConfig(userConfig);
            SharedPreferencesUtils.saveUserConfig(context,
                    userConfig);
        }
    }

    /**
     * initialize config from the asset file config.properties
     * 
     * @param context
     */
    private void loadConfigProperties(Context context) {
        InputStream is = null;
        try {
            Properties pro = new Properties();
            is = context.getAssets().open("config.properties");
            pro.load(is);
            
            // These two start from the file and are also copied into sysConfig below, where they
            // stay fixed while the fields themselves can be replaced through the setters.
            restVsion = pro.getProperty(REST_VERSION);
            realMediaxVersion = pro.getProperty(MEDIAX_VERSION);
            
            userConfig = new UserConfig();
            userConfig.setMediaXIp(pro.getProperty(SERVER_IP));
            userConfig.setMediaXPort(CommonUtils
                    .toInt(pro.getProperty(SERVER_PORT)));
            // The protocol is set to https regardless of the file's contents.
            userConfig.setServerProtocol(Config.SERVER_PROTOCOL_HTTPS);
            userConfig.setSysLanguage(pro.getProperty(LANGUAGE));
            userConfig.setSkinStyle(pro.getProperty(SKIN));
            String types = pro.getProperty(DEFAULT_CONVENE_VIDEO);
            userConfig.setDafaultMediaTypes(types);
            userConfig.setAutoVideo(CommonUtils.toBoolean(pro
                    .getProperty(AUTO_OPEN_VIDEO)));
            userConfig.setControlFlag(CommonUtils.toBoolean(pro
                    .getProperty(IS_ONLY_CONTROL)));
            // This custom version decides in setDefaultConfig which extra defaults apply, and
            // loadUserConfig copies it onto a stored config.
            userConfig.setMeeting_custom_version(CommonUtils.toInt(pro.getProperty(
                            DEFAULT_MEETING_CUSTOM_VERSION)));
            LogUtils.e(TAG, "DEFAULT_MEETING_CUSTOM_VERSION = " + userConfig.getMeeting_custom_version());
            
            sysConfig = new SystemConfig();
            sysConfig.setProRestVER(restVsion);
            sysConfig.setMediaXVersion(realMediaxVersion);
            sysConfig.setMaxMXVerison(pro.getProperty(MAX_MX_VERSION));
            sysConfig.setMaxRestVER(pro.getProperty(MAX_RST_VERSION));
            sysConfig.setMaxRememberAccounts(CommonUtils.toInt(pro
                    .getProperty(MAX_REMEMBER_ACCOUNTS)));
            sysConfig.setMinInviteeWhenCreate(CommonUtils.toInt(pro
                    .getProperty(MIN_INVITEE_WHEN_CREATE)));
            sysConfig.setMaxInviteeWhenCall(CommonUtils.toInt(pro
                    .getProperty(MAX_INVITEE_WHEN_CALL)));
            sysConfig.setDefaultBandWidth((int)CommonUtils.getNumbers(pro
                    .getProperty(DEFAULT_BAND_WIDTH)));
            sysConfig.setMaxAllowBandWidth_3G((int) CommonUtils
                    .getNumbers(pro.getProperty(MAX_ALLOW_BAND_WIDTH_3G)));
            sysConfig.setMaxAllowBandWidth_4G((int) CommonUtils
                    .getNumbers(pro.getProperty(MAX_ALLOW_BAND_WIDTH_4G)));
            sysConfig.setMaxAllowBandWidth_WIFI((int) CommonUtils
                    .getNumbers(pro.getProperty(MAX_ALLOW_BAND_WIDTH_WIFI)));
            
            // Template names are comma-separated, for example a,b. Each name drives five lookups
            // appended in the same order, so index i of every template list in SystemConfig
            // describes template i. A missing key adds null, which keeps the lists aligned.
            String[] templates = pro.getProperty(TEMPLATE).split(",");
            for (String t : templates) {
                sysConfig.addTemplate(t);
                sysConfig.addTemplateAudioCodec(pro
                        .getProperty(t + TEMPLATE_AUDIO_CODEC));
                sysConfig.addTemplateBandWidth(pro.getProperty(t
                        + TEMPLATE_BAND_WIDTH));
                sysConfig.addTemplateResolutionRatio(pro.getProperty(t
                        + TEMPLATE_RESOLUTION_RATIO));
                sysConfig.addTemplateVideoCodec(pro.getProperty(t
                        + TEMPLATE_VIDEO_CODEC));
            }
            
            logConfig = new LogConfig();
            logConfig.setLevel(CommonUtils.toInt(pro.getProperty(LOG_LEVEL)));
            logConfig.setMaxLogFileSize(CommonUtils.getNumbers(pro.getProperty(LOG_MAX_FILE_SIZE)));
            logConfig.setMaxLogFileCount(CommonUtils.toInt(pro.getProperty(LOG_MAX_FILE_COUNT)));
            logConfig.setMailProtocol(pro.getProperty(LOG_MAIL_PROTOCOL));
        } catch (IOException e) {
            // configuration stays partially loaded
        } finally {
            // The stream is closed whether or not loading failed, and a failure to close is
            // ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 读取已存储的用户配置，若存在则沿用配置文件中的定制版本号并使用已存储的配置
     * 
     * @param context
     * @return 是否读取到已存储的配置
     */

    private boolean loadUserConfig(Context context) {
        boolean res = false;
        UserConfig config = SharedPreferencesUtils.getUserConfig(context);

        // A stored config takes over from the file-based one, except for the custom version, which
        // is copied from the file-based object so the asset file decides it.
        if (null != config) {
            config.setMeeting_custom_version(userConfig.
            		getMeeting_custom_version());
            userConfig = config;
            // Defaults are applied again on each load, so the locale language and https protocol
            // replace whatever was stored; the result is not saved back in this branch.
            setDefaultConfig(userConfig);
            res = true;
        }
        return res;
    }

	/**
	 * 版本初始需要变更的内容在此处更改
	 * 
	 * @param config
	 *            UserConfig
	 */
    private void setDefaultConfig(UserConfig config) {
		// Version 1 overrides the locale choice below. An English-locale device with custom
		// version 1 ends with language chinese and HDVideo added to its default media types, while
		// version 0 on a Chinese locale just gets chinese.
		int version = config.getMeeting_custom_version();
		// 检测到系统语言为中文时，对应UserConfig语言为chinese，否则为english
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            config.setSysLanguage(LANGUAGE_CHINESE);
        } else {
            config.setSysLanguage(LANGUAGE_ENGLISH);
        }
        switch (version) {
        	case 1:
        		config.setSysLanguage(Config.LANGUAGE_CHINESE);
        		
        		List<String> mediaType = config.getDafaultMediaTypes();
        		changeVoiceToHDVideo(mediaType);
        		break;
        	default : break;
        }
        // 设置默认协议
        config.setServerProtocol(Config.SERVER_PROTOCOL_HTTPS);
	}

    /**
     * 
     * [Summary] 如果默认的会议类型中没有高清视频则添加高清视频
     * @param mediaType
     */
	public static void changeVoiceToHDVideo(List<String> mediaType) {
		// Edits the list in place, so it must support add, and does nothing for null. HDVideo is
		// added at most once: [Voice] becomes [Voice, HDVideo], while [HDVideo] is left as is.
		if (mediaType != null) {
			LogUtils.d(TAG, "default--->" + "mediaType==" + mediaType);
			if (!mediaType.contains("HDVideo")) {
				mediaType.add("HDVideo");
			}
		}
	}
 
    private Config() {
    }


    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public SystemConfig getSysConfig() {
        return sysConfig;
    }

    public void setSysConfig(SystemConfig sysConfig) {
        this.sysConfig = sysConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public String getRealMediaxVersion() {
        // Falls back to the file's MediaX version when none has been set or the set one is empty,
        // and keeps that value in realMediaxVersion for later calls; needs sysConfig to be loaded.
        if (TextUtils.isEmpty(realMediaxVersion)) {
            realMediaxVersion = sysConfig.getMediaXVersion();
        }
        return realMediaxVersion;
    }
    
    public String getProSoapVersion() {
        return sysConfig.getMediaXVersion();
    }
    
    public boolean isMediaxV92() {
        // True only when the version last given to setRealMediaxVersion equals this exact string.
        return "V300R008C02".equals(mediaxVersion);
    }

    /**
     * Updates both the version returned by getRealMediaxVersion and the one checked by
     * isMediaxV92. An empty value makes getRealMediaxVersion fall back to the file version again.
     */
    public void setRealMediaxVersion(String realMediaxVersion) {
        this.realMediaxVersion = realMediaxVersion;
        mediaxVersion = realMediaxVersion;
    }

    /**
     * 配置信息
     */
    private static Config sConfig = null;

    /**
     * Created by loadConfigProperties, then replaced by a stored config when one exists; all three
     * objects stay null until loadConfig runs.
     */
    private UserConfig userConfig;

    private SystemConfig sysConfig;

    private LogConfig logConfig;

    private static String TAG = "Config";
}
