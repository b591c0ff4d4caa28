/*
 * Holds the system settings Config builds from config.properties: the REST and MediaX version
 * strings, conference templates kept as five parallel lists, limits on remembered accounts and
 * invitees, and default and per-network maximum bandwidths. Values are only stored and returned,
 * with no checks, and the int fields read 0 until set.
 */
package com.huawei.cocomobile.config;

import java.util.ArrayList;
import java.util.List;

public class SystemConfig {

    private String proRestVER; // 配置文件中REST版本号
    private String maxRestVER;// 配置文件中REST最高版本号
    /**
     * Maximum MediaX version from the file, returned by Config.getProMaxMxVersion.
     */
    private String maxMXVerison;
    // mx soap
    private String mediaXVersion;

    /**
     * 会议模板
     */
    private List<String> templates = new ArrayList<String>();

    /**
     * 视频编码
     */
    private List<String> templateVideoCodecs = new ArrayList<String>();

    /**
     * 音频编码
     */
    private List<String> templateAudioCodecs = new ArrayList<String>();

    /**
     * 模板带宽
     */
    private List<String> templateBandWidths = new ArrayList<String>();

    /**
     * 模板分辨率
     */
    private List<String> templateResolutionRatios = new ArrayList<String>();
    
    /**
     * 最大记住帐号数量
     */
    private int maxRememberAccounts;

    /**
     * 成员个数不小于该值才允许创建会议
     */
    private int minInviteeWhenCreate;

    /**
     * 会议室成员个数小于该值才允许 召开 新会议
     */
    private int maxInviteeWhenCall;

    /**
     * 默认带宽
     */
    private int defaultBandWidth;

    /**
     * 3g环境下最大允许带宽
     */
    private int maxAllowBandWidth_3G;

    /**
     * 4g环境下最大允许带宽
     */
    private int maxAllowBandWidth_4G;

    /**
     * wifi环境下最大允许带宽
     */
    private int maxAllowBandWidth_WIFI;

    public String getMaxMXVerison() {
        return maxMXVerison;
    }

    public void setMaxMXVerison(String maxMXVerison) {
        this.maxMXVerison = maxMXVerison;
    }

    public String getMaxRestVER() {
        return maxRestVER;
    }

    public void setMaxRestVER(String maxRestVER) {
        this.maxRestVER = maxRestVER;
    }

    public String getProRestVER() {
        return proRestVER;
    }

    public void setProRestVER(String proRestVER) {
        this.proRestVER = proRestVER;
    }
    
    /**
     * Config.getRealMediaxVersion falls back to this file value when no MediaX version has been
     * set at run time.
     */
    public String getMediaXVersion() {
        return mediaXVersion;
    }

    /**
     * Each list getter returns the internal list itself, so a caller's changes show up here. Index
     * i of every template list belongs to the i-th template name.
     */
    public List<String> getTemplates() {
        return templates;
    }

    public List<String> getTemplateVideoCodecs() {
        return templateVideoCodecs;
    }

    public List<String> getTemplateAudioCodecs() {
        return templateAudioCodecs;
    }

    public List<String> getTemplateBandWidths() {
        return templateBandWidths;
    }

    public List<String> getTemplateResolutionRatios() {
        return templateResolutionRatios;
    }

    /**
     * The five add methods each append to one list without checks, accepting null and duplicates.
     * Callers must call all five once per template, as Config does, or the lists fall out of step.
     */
    public void addTemplate(String template) {
        this.templates.add(template);
    }

    public void addTemplateVideoCodec(String templateVideoCodec) {
        this.templateVideoCodecs.add(templateVideoCodec);
    }

    public void addTemplateAudioCodec(String templateAudioCodec) {
        this.templateAudioCodecs.add(templateAudioCodec);
    }

    public void addTemplateBandWidth(String templateBandWidth) {
        this.templateBandWidths.add(templateBandWidth);
    }

    public void addTemplateResolutionRatio(String templateResolutionRatio) {
        this.templateResolutionRatios.add(templateResolutionRatio);
    }
    
    public void setMediaXVersion(String mediaXVersion) {
        this.mediaXVersion = mediaXVersion;
    }

    public int getMaxRememberAccounts() {
        return maxRememberAccounts;
    }

    public void setMaxRememberAccounts(int maxRememberAccounts) {
        this.maxRememberAccounts = maxRememberAccounts;
    }

    public int getMinInviteeWhenCreate() {
        return minInviteeWhenCreate;
    }

    public void setMinInviteeWhenCreate(int minInviteeWhenCreate) {
        this.minInviteeWhenCreate = minInviteeWhenCreate;
    }

    public int getMaxInviteeWhenCall() {
        return maxInviteeWhenCall;
    }

    public void setMaxInviteeWhenCall(int maxInviteeWhenCall) {
        this.maxInviteeWhenCall = maxInviteeWhenCall;
    }

    /**
     * Config casts the CommonUtils.getNumbers result to int before storing it here and in the
     * three network caps.
     */
    public int getDefaultBandWidth() {
        return defaultBandWidth;
    }

    public void setDefaultBandWidth(int defaultBandWidth) {
        this.defaultBandWidth = defaultBandWidth;
    }

    /**
     * The 3G, 4G and WIFI caps are separate values; choosing among them by network type is up to
     * the caller.
     */
    public int getMaxAllowBandWidth_3G() {
        return maxAllowBandWidth_3G;
    }

    public void setMaxAllowBandWidth_3G(int maxAllowBandWidth_3G) {
        this.maxAllowBandWidth_3G = maxAllowBandWidth_3G;
    }

    public int getMaxAllowBandWidth_4G() {
        return maxAllowBandWidth_4G;
    }

    public void setMaxAllowBandWidth_4G(int maxAllowBandWidth_4G) {
        this.maxAllowBandWidth_4G = maxAllowBandWidth_4G;
    }

    public int getMaxAllowBandWidth_WIFI() {
        return maxAllowBandWidth_WIFI;
    }

    public void setMaxAllowBandWidth_WIFI(int maxAllowBandWidth_WIFI) {
        this.maxAllowBandWidth_WIFI = maxAllowBandWidth_WIFI;
    }
}
