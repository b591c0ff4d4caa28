/*
 * Holder for the fields of one upgrade reply. Each setter stores its text unparsed, so the version
 * and date stay strings.
 */
package com.huawei.cocomobile.been;

/**
 * The terminal upgrade reply (mobileTermManagementResult): result code and text, and the newest
 * version with its date, description and download address.
 */
public class UpgradeInfo {

    private String resultCode;

    private String resultDesc;

    private String updateVersion;

    private String updateDate;

    private String updateDesc;

    private String downloadURL;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * resultDesc, updateDate and updateDesc have setters but no getters; only toString reads the
     * first two.
     */
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    @Override
    public String toString() {
        // updateDesc is not part of this text.
        return "UpgradeInfo [resultCode=" + resultCode + ", resultDesc=" + resultDesc + ", updateVersion="
                + updateVersion + ", updateDate=" + updateDate + ", downloadURL=" + downloadURL + "]";
    }
}
