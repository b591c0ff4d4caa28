/*
 * Plain data holder for the rating of a finished call, with one getter and setter per field and no
 * checks on the values.
 */
package com.zallevan.vcall.modules.caas.dto.send;

/**
 * The rating of a finished call: score, comment and the unknown numbers' details (JSON of
 * CaasUnknowCallerInfoList).
 */
public class CaasFeedbackSend {

    private String session;

    private int score;

    private String comment;

    /**
     * Holds the unknown callers' details already serialized into a single string rather than a
     * list; the caller must build that string before setting it.
     */
    private String usersinfo;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUsersinfo() {
        return usersinfo;
    }

    public void setUsersinfo(String usersinfo) {
        this.usersinfo = usersinfo;
    }
}
