/*
 * STAND-IN: a data bean of the data-conference engine (com.draritec.conference, not served by any
 * registry): only the members the conference library uses.
 */
package com.draritec.conference.domain;

import java.io.Serializable;

/** A chat message: sender, receiver (0 = everyone), public flag, text and date. */
public class MessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;

    private String message;

    private boolean isPublic;

    private int senderId;

    private String senderName;

    private int toUserId;

    public MessageBean() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }
}
