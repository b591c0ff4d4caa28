/*
 * Request body for changing a meeting's video template; it carries the session id, the template
 * type and the strings numTypes and outOffs, the same three values as GetShownTemplateResult's
 * data object.
 */
package com.zallevan.vcall.modules.meeting.dto.send;

import com.zallevan.vcall.modules.meeting.VideoTemplateType;

/**
 * Only the implicit no-argument constructor exists, so every field stays null until its setter
 * runs.
 */
public class ChangeVideoTemplate {
    private String session;
    private String numTypes;
    private String outOffs;
    private VideoTemplateType imageType;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getOutOffs() {
        return outOffs;
    }

    public void setOutOffs(String outOffs) {
        this.outOffs = outOffs;
    }

    public String getNumTypes() {
        return numTypes;
    }

    public void setNumTypes(String numTypes) {
        this.numTypes = numTypes;
    }

    public VideoTemplateType getImageType() {
        return imageType;
    }

    public void setImageType(VideoTemplateType imageType) {
        this.imageType = imageType;
    }
}
