/*
 * Holds one user's client settings (media server address and port, default media types, language,
 * skin, auto-open flags and the REST protocol) as a serializable bean. Most members are plain
 * get/set pairs. The only derived values come from splitting a "+"-joined media type string into a
 * list, and from mapping the stored language string to a Locale.
 */
package com.huawei.cocomobile.config;

import com.huawei.cocomobile.constants.ConfigService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Serializable, so every non-transient field below goes into the serialized form.
 */
public class UserConfig implements Serializable{

    /**
     * The explicit UID keeps earlier serialized copies readable after compatible field changes,
     * since Java would otherwise derive an ID from the class shape.
     */
    private static final long serialVersionUID = -6966631830745172679L;

    /**
     * MediaX服务器地址
     */
    private String mediaXIp;
    /**
     * MediaX服务器端口号
     */
    private int mediaXPort = -1;

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null until a setter
     * replaces it.
     */
    private List<String> defaultMediaTypes = new ArrayList<String>();
    /**
     * 用户选择配置的语言
     */
    private String language;
    /**
     * 皮肤
     */
    private String skinStyle;
    /**
     * 自动打开视频会议
     */
    private boolean autoOpenVideo = false;
    /**
     * 是否自动打开辅流
     */
    private boolean autoSVN = false;

    /**
     * Defaults to false and is only changed through setControlFlag.
     */
    private boolean controlFlag = false;
    /**
     * 与服务端交互时的协议：http/https
     */
    private String serverProtocol;
    /**
     * MediaX版本号为空时是否使用V2版本
     */
    private boolean mediaxVerNullUseV2 = false;
    
    /**
     * An int field that is not given a value here, so it reads 0 until setMeeting_custom_version
     * is called.
     */
    private int meeting_custom_version;

    public int getMeeting_custom_version() {
        return meeting_custom_version;
    }

    public void setMeeting_custom_version(int meeting_custom_version) {
        this.meeting_custom_version = meeting_custom_version;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this config directly.
     */
    public List<String> getDafaultMediaTypes() {
        return defaultMediaTypes;
    }

    /**
     * Stores the caller's list reference as given, replacing the current list wholesale.
     */
    public void setDafaultMediaTypes(List<String> mediaTypes) {
        this.defaultMediaTypes = mediaTypes;
    }

    /**
     * Builds a new list from a "+"-joined string, e.g. "Voice+Video" becomes ["Voice", "Video"].
     * String.split drops trailing empty parts, so "Video+" gives ["Video"], while "" gives [""].
     */
    public void setDafaultMediaTypes(String mediaTypes) {
        List<String> list = new ArrayList<String>();
        // The plus sign is a regex quantifier, so it must be escaped to split on a literal "+".
        String[] types = mediaTypes.split("\\+");
        for (String type : types) {
            list.add(type);
        }
        setDafaultMediaTypes(list);
    }

    public String getMediaXIp() {
        return mediaXIp;
    }

    public void setMediaXIp(String mediaXIp) {
        this.mediaXIp = mediaXIp;
    }

    public int getMediaXPort() {
        return mediaXPort;
    }

    public void setMediaXPort(int mediaXPort) {
        this.mediaXPort = mediaXPort;
    }

    public String getSysLanguage() {
        return this.language;
    }

    public void setSysLanguage(String sysLanguage) {
        this.language = sysLanguage;
    }

    /**
     * Maps the stored language to a Locale. Null gives the device default, exactly "english" gives
     * ENGLISH, and any other value gives CHINESE, including "chinese", unknown strings and
     * "English", because equals is case-sensitive.
     */
    public Locale getLocale() {
        if (language == null) {
            return Locale.getDefault();
        } else if (language.equals(ConfigService.LANGUAGE_ENGLISH)) {
            return Locale.ENGLISH;
        } else {
            return Locale.CHINESE;
        }
    }

    public String getSkinStyle() {
        return skinStyle;
    }

    public void setSkinStyle(String skin) {
        this.skinStyle = skin;
    }

    public void setAutoVideo(boolean auto) {
        this.autoOpenVideo = auto;
    }

    public boolean isAutoVideo() {
        return autoOpenVideo;
    }

    public boolean isControlFlag() {
        return controlFlag;
    }

    public void setControlFlag(boolean controlFlag) {
        this.controlFlag = controlFlag;
    }

    public void setAutoSVN(boolean auto) {
        this.autoSVN = auto;
    }

    public boolean isAutoSVN() {
        return autoSVN;
    }

    public String getServerProtocol() {
        return serverProtocol;
    }

    public void setServerProtocol(String serverProtocol) {
        this.serverProtocol = serverProtocol;
    }

    public boolean isMediaxVerNullUseV2() {
        return mediaxVerNullUseV2;
    }

    public void setMediaxVerNullUseV2(boolean mediaxVerNullUseV2) {
        this.mediaxVerNullUseV2 = mediaxVerNullUseV2;
    }

}
