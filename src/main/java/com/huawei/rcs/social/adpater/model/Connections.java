/*
 * Holds all social site connections in a list and answers lookups by domain: bound connections,
 * user ID, and the OAuth token parsed from an active connection's credential text.
 * refreshConnectionByDomain updates the first connection with that domain or appends a new active
 * one. toString joins each Connection's text with '#', and fromString splits on '#' and parses
 * each part with Connection.from, so the whole set round-trips as one string.
 */
package com.huawei.rcs.social.adpater.model;

import com.huawei.rcs.social.adpater.auth.OAuthToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 管理SN账号信息
 */
public class Connections {

    /**
     * Starts empty, but setEntries can replace it with null; refreshConnectionByDomain and
     * toString check for that.
     */
    private List<Connection> entries = new ArrayList<Connection>(0);

    /**
     * @return the entries
     */
    public List<Connection> getEntries() {
        return entries;
    }

    /**
     * @param entries the entries to set
     */
    public void setEntries(List<Connection> entries) {
        // Keeps the caller's list rather than a copy, so later changes to it show up here.
        this.entries = entries;
    }

    /**
     * 查询SN针对domain是否成功创建connection
     * @param domain
     */
    public Connection getConnectionBydomain(String domain) {
        // Returns the first match; connections with a null domain are skipped rather than
        // compared.
        for (Connection connection : entries) {
            if (connection.getDomain() != null && connection.getDomain().equals(domain)) {
                return connection;
            }
        }
        return null;
    }

    /**
     * 针对domain，是否存在uid对应的Connection
     * @param domain
     * @param uid
     */
    public boolean containsConnection(String domain, String uid) {
        // Each entry's domain is compared directly, and a connection with a null userId never
        // matches.
        for(Connection c : entries) {
            if(c.getDomain().equals(domain) && c.getUserId() != null && c.getUserId().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取域名对应绑定的connection对象
     */
    public List<Connection> getBindConnections() {
        List<Connection> _Connections = new ArrayList<Connection>();
        for (Connection c : entries) {
            // A connection counts as bound when it has a non-empty user ID; state is not checked,
            // so an expired connection that has a user ID is still included.
            if (c.getUserId() != null &&
                    !"".equals(c.getUserId())) {
                _Connections.add(c);
            }
        }
        return _Connections;
    }

    /**
     * 根据domain取凭证信息
     * @param domain
     */
    public OAuthToken getConnectionTokenByDomain(String domain) {
        for(Connection c : entries) {
            // Only an active connection with non-empty credential text qualifies, and the first
            // one found is parsed; from may still return null when that text lacks a type.
            if(c.getDomain().equals(domain) && c.getState() == Connection.STATE_ACTIVE
                    && c.getCredentialToken() != null && !"".equals(c.getCredentialToken())) {
                return OAuthToken.from(c.getCredentialToken());
            }
        }
        return null;
    }

    /**
     * 根据domain取UserId
     * @param domain
     */
    public String getConnectionUserIdByDomain(String domain) {
        for(Connection c : entries) {
            // Returns the user ID of the first entry for the domain, which may be null; an empty
            // string means no entry has that domain.
            if(c.getDomain().equals(domain)) {
                return c.getUserId();
            }
        }
        return "";
    }

    /**
     * 根据domain 刷新Connection对应的userId、credentialToken、状态
     * @param domain
     * @param userId
     * @param accessToken
     */
    public void refreshConnectionByDomain(String domain, String userId,
            String accessToken) {
        // The token itself is masked in the log.
        Logger.getLogger(Connections.class.getName()).log(Level.INFO, "刷新 userId:\"" + userId
                + "\", accessToken:\"***\"到Connections对象的字段domain： " + "\""
                + domain + "\"");
        if (entries == null) {
            entries = new ArrayList<Connection>();
        }
        // Only the first entry with this domain is updated; later duplicates are left as they are.
        for (Connection connection : entries) {
            if (connection.getDomain().equals(domain)) {
                connection.setState(Connection.STATE_ACTIVE);
                connection.setUserId(userId);
                connection.setCredentialToken(accessToken);
                Logger.getLogger(Connections.class.getName()).log(Level.INFO, "刷新 Connection信息成功");
                return;
            }
        }

        //新建
        Connection connectionNew = new Connection();
        // No entry had the domain, so a new active connection is appended.
        connectionNew.setDomain(domain);
        connectionNew.setState(Connection.STATE_ACTIVE);
        connectionNew.setUserId(userId);
        connectionNew.setCredentialToken(accessToken);
        entries.add(connectionNew);
    }

    @Override
    public String toString() {
        // A null list gives null, and an empty list gives "", which fromString also maps back to
        // null.
        if (entries == null) {
            return null;
        }

        StringBuilder sbuilder = new StringBuilder();
        Iterator<Connection> itr = entries.iterator();
        while (itr.hasNext()) {
            Connection conn = itr.next();
            sbuilder.append(conn.toString());
            if (itr.hasNext()) {
                sbuilder.append("#");
            }
        }

        return sbuilder.toString();
    }

    public static Connections fromString(String connectionsString) {
        Connections connections = null;
        if (connectionsString == null || "".equals(connectionsString)) {
            return connections;
        }

        try {
            connections = new Connections();
            connections.setEntries(new ArrayList<Connection>());
            // Example: "domain=a,state=1#domain=b,state=-1" yields two connections. Credential
            // text must not contain '#'. If any part fails to parse, the whole result is discarded
            // and null is returned rather than a partial set.
            String[] connsStr = connectionsString.split("#");
            for (String connStr : connsStr) {
                Connection conn = Connection.from(connStr);
                connections.getEntries().add(conn);
            }
        } catch (Exception e) {
            connections = null;
            Logger.getLogger(Connections.class.getName())
                .log(Level.SEVERE, "Connections.from method exception: " + e.getMessage());
        }

        return connections;
    }

}
