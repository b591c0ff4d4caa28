/*
 * Holds a server reply that extends the authenticated base result with one data object describing
 * a shown video template: a VideoTemplateType plus the strings numTypes and outOffs, each reached
 * through plain getters and setters.
 */
package com.zallevan.vcall.modules.meeting.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.meeting.VideoTemplateType;

public class GetShownTemplateResult extends BaseResultWithAuth {
    private GetShownTemplateData data;

    public GetShownTemplateData getData() {
        return data;
    }

    public void setData(GetShownTemplateData data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created and filled without an enclosing
     * GetShownTemplateResult instance.
     */
    public static class GetShownTemplateData {
        private VideoTemplateType imageType;

        private String numTypes;
        private String outOffs;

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
}
