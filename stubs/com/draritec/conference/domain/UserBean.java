/*
 * STAND-IN: a data bean of the data-conference engine (com.draritec.conference, not served by any
 * registry): only the members the conference library uses.
 */
package com.draritec.conference.domain;

/** A member of the data conference's roster. */
public class UserBean {

    private int uid;

    private String username;

    public UserBean(int uid, String username) {
        this.uid = uid;
        this.username = username;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "UserBean [uid=" + uid + ", username=" + username + "]";
    }
}
