package com.huawei.rcs.social.adpater.auth;

/**
 * OAuth 2 token. Fields are stored as map entries, like OAuth1Token.
 */
public class OAuth2Token extends OAuthToken {

    private static final long serialVersionUID = 1L;

    public static final String ACCESS_TOKEN = "accessToken";
    public static final String EXPIRED = "expired";

    public OAuth2Token() {
        put(TYPE, TYPE_OAUTH_2);
    }

    public OAuth2Token(String accessToken) {
        put(ACCESS_TOKEN, accessToken);
        put(TYPE, TYPE_OAUTH_2);
    }

    public void setAccessToken(String accessToken) {
        put(ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        return (String) get(ACCESS_TOKEN);
    }

    /**
     * 过期时间
     * @param expiredSeconds （0为永久有效）
     */
    public void setExpired(Long expiredSeconds) {
        put(EXPIRED, expiredSeconds);
    }

    /**
     * A missing entry returns 0, which setExpired documents as never expiring. A present entry
     * may be a Long or its string form, as held by a token restored from its saved text.
     */
    public Long getExpired() {
        if (!containsKey(EXPIRED)) {
            return 0L;
        }
        Object expired = get(EXPIRED);
        return expired instanceof Long ? (Long) expired : Long.valueOf(expired.toString());
    }

}
