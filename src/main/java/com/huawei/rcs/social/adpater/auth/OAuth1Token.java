/*
 * Typed view over the OAuthToken map for OAuth 1 credentials: each constructor stamps TYPE as
 * TYPE_OAUTH_1, and the token and secret live as map entries under TOKEN and TOKEN_SECRET, so they
 * survive the toString and OAuthToken.from round trip as strings.
 */
package com.huawei.rcs.social.adpater.auth;

public class OAuth1Token extends OAuthToken {

    private static final long serialVersionUID = 1L;

    public static final String TOKEN = "token";

    public static final String TOKEN_SECRET = "tokenSecret";

    public OAuth1Token() {
        put(TYPE, TYPE_OAUTH_1);
    }

    public OAuth1Token(String token, String tokenSecret) {
        put(TOKEN, token);
        put(TOKEN_SECRET, tokenSecret);
        put(TYPE, TYPE_OAUTH_1);
    }

    public void setToken(String token) {
        put(TOKEN, token);
    }

    public void setTokenSecret(String tokenSecret) {
        put(TOKEN_SECRET, tokenSecret);
    }

    public String getToken() {
        return (String) get(TOKEN);
    }

    public String getTokenSecret() {
        return (String) get(TOKEN_SECRET);
    }

}
