/*
 * Holds OAuth credentials as a string-keyed map whose TYPE entry selects the OAuth 1 or OAuth 2
 * subclass. toString flattens the entries into "key=value" pairs joined by commas. from parses
 * that text back, picks the subclass from the TYPE entry and copies in every pair as a String
 * value. Connections rebuilds a token from a connection's credential text with from.
 */
package com.huawei.rcs.social.adpater.auth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OAuthToken extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "tokenType";
    public static final String TYPE_OAUTH_1 = "type_oauth_1";
    public static final String TYPE_OAUTH_2 = "type_oauth_2";

    /**
     * @return {@link #TYPE_OAUTH_1}  or {@link #TYPE_OAUTH_2}
     */
    public String getType() {
        // A missing or unrecognized type is logged at SEVERE but still returned, so callers can
        // receive null or an unknown string.
        String _tokenType = (String) get(TYPE);
        if (_tokenType == null
                || (!_tokenType.equals(TYPE_OAUTH_1) && !_tokenType.equals(TYPE_OAUTH_2))) {

            Logger.getLogger(OAuthToken.class.getName())
                    .log(Level.SEVERE, "authToken  of " + _tokenType + " is support it yet!");
        }
        return _tokenType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Entry order follows HashMap iteration, so the output order is not fixed; from does not
        // depend on that order.
        Iterator<?> itr = entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            String key = (String) entry.getKey();
            // Values are written with toString, so a Long expiry becomes decimal text and comes
            // back from from as a String.
            String value = entry.getValue().toString();
            sb.append(key).append("=").append(value);
            if (itr.hasNext()) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * If tokenString has no valid oauth type infomation,return null.
     * @param tokenString : key1=value1,key2=value2... etc
     */
    public static OAuthToken from(String tokenString) {
        // Null and empty input both return null before any parsing.
        if (tokenString == null || "".equals(tokenString)) {
            return null;
        }

        OAuthToken oAuthToken = null;

        try {
            //共有部分组装
            Map<String, Object> tempToken = new HashMap<String, Object>();
            // Format "k1=v1,k2=v2". Keys must not contain ',' or '=', and values must not contain
            // ',', or the split misaligns them. For example, "tokenType=type_oauth_2,accessToken=abc" gives an
            // OAuth2Token with both entries.
            String[] elements = tokenString.split(",");
            for (String s : elements) {
                // The limit of 2 keeps every '=' after the first inside the value. An element with
                // no '=' has no keypair[1], which throws; the exception is caught below and the
                // whole result becomes null.
                String[] keypair = s.split("=", 2);
                if (keypair[0].equals(TYPE)) {
                    // Any type value other than TYPE_OAUTH_1 yields an OAuth2Token, unknown
                    // strings included.
                    if (keypair[1].equals(TYPE_OAUTH_1)) {
                        oAuthToken = new OAuth1Token();
                    }
                    else {
                        oAuthToken = new OAuth2Token();
                    }
                }
                tempToken.put(keypair[0], keypair[1]);
            }

            // Pairs are gathered first and copied after the loop, so TYPE may appear anywhere in
            // the string; if it appears twice, the last one picks the class.
            if (oAuthToken != null) {
                oAuthToken.putAll(tempToken);
            } else {
                Logger.getLogger(OAuthToken.class.getName())
                        .log(Level.INFO,"----------- tokenString has no valid oauth type infomation");
            }
        } catch (Exception ex) {
            oAuthToken = null;

            Logger.getLogger(OAuthToken.class.getName())
                    .log(Level.SEVERE,"----------- tokenString convert to OAuthToken object exception: "
                    + ex.getMessage());
        }
        return oAuthToken;
    }

}
