package com.huawei.rcs.social.adpater;

/**
 * Identity of a site. The domain is the key that the model classes match on.
 */
public interface IWebsite {

    public String getSiteName();

    public String getDomain();

    /**
     * site icon base64 数据.
     */
    public String getSiteIcon();

}
