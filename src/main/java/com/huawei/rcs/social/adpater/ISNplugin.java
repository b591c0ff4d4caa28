/*
 * Exposes descriptive metadata for a plugin, with its icon as base64 text.
 */
package com.huawei.rcs.social.adpater;

public interface ISNplugin {

    public String getVersion();

    public String getAuthor();

    public String getPublished();

    public String getDescription();

    /**
     * icon base64数据
     */
    public String getIcon();
}
