/*
 * Records one social site account binding: domain, user ID, state and credential text, with a new
 * instance starting in STATE_NONE. toString writes "key=value" pairs joined by commas and puts
 * credentialToken last, and from parses that form back. credentialToken is cut off first and goes
 * last because its value holds the commas and equals signs of OAuthToken.toString. Connections
 * joins several of these with '#'.
 */
package com.huawei.rcs.social.adpater.model;

public class Connection {

    /**
     * Connections.refreshConnectionByDomain sets STATE_ACTIVE, and getConnectionTokenByDomain
     * returns a token only in that state.
     */
    public static int STATE_NONE = -1;
    public static int STATE_ACTIVE = 1;
    public static int STATE_TOKEN_EXPIRED = 2;

    /**
     * 站点域名
     */
    private String domain;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 状态
     */
    private int state;

    /**
     * 认证信息，以key1=value1,key2=value2连接。比如oauth 1.0信息，以key=token,key=tokenSecret方式
     */
    private String credentialToken;

    public Connection() {
        this.state = STATE_NONE;
    }

    public Connection(String domain) {
        this.domain = domain;
        this.state = Connection.STATE_NONE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCredentialToken() {
        return credentialToken;
    }

    public void setCredentialToken(String crendtialToken) {
        this.credentialToken = crendtialToken;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An empty domain or userId is omitted, but state is always written, so the output is
        // never empty.
        if (domain != null && domain.length() > 0) {
            builder.append("domain=").append(domain).append(",");
        }
        if (userId != null && userId.length() > 0) {
            builder.append("userId=").append(userId).append(",");
        }

        builder.append("state=").append(state);

        if (credentialToken != null && credentialToken.length() > 0) {
            builder.append(",")
                    .append("credentialToken=")
                    .append(credentialToken);
        }

        return builder.toString();
    }

    public static Connection from(String connectionString) {
        // Everything from "credentialToken" to the end is taken as the token before splitting, so
        // commas inside the token cannot disturb the loop; the separating comma just before it is
        // dropped. Example:
        // "domain=a,state=1,credentialToken=tokenType=type_oauth_2,accessToken=x" gives the token
        // "tokenType=type_oauth_2,accessToken=x".
        int cIdx = connectionString.indexOf("credentialToken");
        String crendtialTokenString = null;
        if (cIdx >= 0) {
            crendtialTokenString = connectionString.substring(cIdx);
            connectionString = connectionString.substring(0, cIdx-1);
        }

        Connection conn = new Connection();
        String[] elements = connectionString.split(",");
        for (String s : elements) {
            // Unrecognized keys are ignored. A key with no value, or a state that is not an
            // integer, throws, and Connections.fromString catches that.
            String[] keypair = s.split("=");
            if (keypair[0].equals("domain")) {
                conn.setDomain(keypair[1]);
            } else if (keypair[0].equals("userId")) {
                conn.setUserId(keypair[1]);
            } else if (keypair[0].equals("state")) {
                conn.setState(Integer.valueOf(keypair[1]));
            }
        }

        if (crendtialTokenString != null) {
            // Strips the "credentialToken=" prefix, leaving only the value.
            conn.setCredentialToken(crendtialTokenString.substring("credentialToken=".length()));
        }
        return conn;
    }
}
