/*
 * Holder for one row of the single chat table, filled through setters and read through getters,
 * with no checks or logic of its own; recordId has only a setter here.
 */
package com.huawei.rcs.message;

/**
 * A single chat as stored in the single chat table: its thread and conversation id with the peer.
 */
public class SingleChatEntry {

    /** Row id. */
    private long recordId;

    private long threadId;

    /**
     * Kept as text, unlike Message's long conversationId.
     */
    private String conversationId;

    /** The chat URI (chat_uri). */
    private String peerUri;

    private long date;

    private String subject;

    /** One of SingleChatTable.STATUS_*. */
    private int status;

    /**
     * number and uri are held apart from peerUri, and nothing here keeps the three in step.
     */
    private String number;

    private String uri;

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getPeerUri() {
        return peerUri;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
