/*
 * Declares what one social site adapter provides: site identity and plugin metadata from IWebsite
 * and ISNplugin, profile and activity reads, posting, a two-step OAuth flow, and classification of
 * HTTP errors. preAuth returns the information needed before authorization, and postAuth exchanges
 * the user's pin for an OAuthToken.
 */
package com.huawei.rcs.social.adpater;

import com.google.api.client.http.HttpResponseException;
import com.huawei.rcs.social.adpater.auth.OAuthToken;
import com.huawei.rcs.social.adpater.model.Activities;
import com.huawei.rcs.social.adpater.model.ActivityEntry;
import com.huawei.rcs.social.adpater.model.Person;

import java.io.IOException;
import java.util.Map;

public interface IAdapter extends IWebsite, ISNplugin {

    /**获取个人详情**/
    public Person getProfile(String uid) throws IOException;

    /**获取较新动态**/
    public Activities getActivities(String uid, String type, boolean anonymous) throws IOException;

    /**转发,直接发布activity，分享个人微博，无需指定Actor和Target**/
    public ActivityEntry postActivity(String text, byte[] imageData, Map<String, Object> others) throws IOException;

    /**返回OAuth认证前的准备信息**/
    public String preAuth() throws IOException;

    /**提交OAuth认证以前的重要证据取凭证**/
    public OAuthToken postAuth(String pin) throws IOException;

    /**判断token是否过期**/
    public boolean isTokenVailid(HttpResponseException ex);

    /**是否请求超过上限**/
    public boolean isHitRateLimit(HttpResponseException ex);

    /**是否支持匿名获取数据**/
    public boolean supportAnonymous();

}
