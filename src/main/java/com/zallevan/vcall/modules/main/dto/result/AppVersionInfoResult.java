/*
 * Holds the update-check reply, whose fields are read from the top level of the response rather
 * than from a data field. url and description describe the new build, and force tells whether the
 * upgrade is mandatory.
 */
package com.zallevan.vcall.modules.main.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * 最新版本信息，字段在返回的顶层；版本号为空表示没有新版本
 */
public class AppVersionInfoResult extends BaseResultWithAuth {
    /**
     * Only a non-empty value makes url, description and force meaningful.
     */
    private String version;
    private String url;
    private String description;
    /**
     * 是否强制升级
     */
    private boolean force;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
