/*
 * Holder for one video template's settings. Each field is stored and returned unchanged.
 */
package com.huawei.cocomobile.been;

/**
 * A video template of a conference: name, codecs, band width ("1920K", "2M"), resolution and type;
 * only default-selected templates are sent unless the conference is an open video conference.
 */
public class VideoTemplate {

    private String templateName;

    private String videoCodec;

    private String audioCodec;

    /**
     * Kept as the server's text with its unit, for example "1920K". To get a number,
     * CommonUtils.getNumbers takes the first run of digits, so "1920K" gives 1920 and "2M" gives
     * 2; the unit is not converted.
     */
    private String bandWidth;

    private String resolutionRatio;

    private String type;

    /**
     * False until set, so a template built without calling setDefaultSelected is not
     * default-selected.
     */
    private boolean defaultSelected;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public String getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(String bandWidth) {
        this.bandWidth = bandWidth;
    }

    public String getResolutionRatio() {
        return resolutionRatio;
    }

    public void setResolutionRatio(String resolutionRatio) {
        this.resolutionRatio = resolutionRatio;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }
}
