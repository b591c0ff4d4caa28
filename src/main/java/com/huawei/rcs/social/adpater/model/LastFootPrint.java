/*
 * Pairs a site domain with its footprint, the ID of the last activity shown when paging, as a
 * @Key-mapped data class. toString renders both fields after a leading space and prints null for
 * either one that is unset.
 */
package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

public class LastFootPrint {

    /**
     * 站点域名
     */
    @Key
    private String domain;

    /**
     * 足迹，主要用于分页显示时记录最后某条动态的ID
     */
    @Key
    private String footPrint;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFootPrint() {
        return footPrint;
    }

    public void setFootPrint(String footPrint) {
        this.footPrint = footPrint;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" domain=").append(domain);
        sb.append(", footPrint=").append(footPrint);

        return sb.toString();
    }
}
