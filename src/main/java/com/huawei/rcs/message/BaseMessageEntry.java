/*
 * Holds one stored message row as plain fields with getters and setters, and the single-chat and
 * group message entries extend it. The Context passed to the protected constructor is kept in a
 * protected field for subclasses. The thread and conversation setters write the same field, and
 * the read flag is stored as an int rather than a boolean.
 */
package com.huawei.rcs.message;

import android.content.Context;

/**
 * One stored message row as the tables read and write it (MessageEntry for the single-chat store,
 * GroupMessageEntry for group messages).
 */
public class BaseMessageEntry {

    protected Context mContext;

    protected long mId;

    /**
     * Both setThreadId and setConversationId write this field, so whichever runs last wins.
     */
    protected long thread_id;

    protected String address;

    protected String body;

    /** 1 read, 0 unread. */
    protected int read;

    protected int type;

    protected long date;

    protected int status;

    /**
     * globalDate is a String, while date is a long, so the two times are kept in different forms.
     */
    protected String globalDate;

    protected String globalmsgid;

    /**
     * These fields are private, unlike the protected row fields above, so subclasses must go
     * through the getters and setters to reach them.
     */
    private int chatType;

    private String contributionId;

    private String replyTo;

    private String replyToContributionId;

    /**
     * Starts as true, so an entry is shown unless setNeedDisplay(false) is called.
     */
    private boolean needDisplay = true;

    /**
     * The constructor is protected, so only subclasses or code in this package can create an
     * entry.
     */
    protected BaseMessageEntry(Context context) {
        mContext = context;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getThreadId() {
        return thread_id;
    }

    public void setThreadId(long threadId) {
        thread_id = threadId;
    }

    /** The conversation of a message is its thread. */
    public void setConversationId(long conversationId) {
        thread_id = conversationId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRead() {
        return read;
    }

    public void setIsRead(boolean isRead) {
        // Maps true to 1 and false to 0. getRead returns that int, so callers compare it with 1
        // rather than testing a boolean.
        read = isRead ? 1 : 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGlobalDate() {
        return globalDate;
    }

    public void setGlobalDate(String globalDate) {
        this.globalDate = globalDate;
    }

    public String getGlobalMsgId() {
        return globalmsgid;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalmsgid = globalMsgId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getContributionId() {
        return contributionId;
    }

    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getReplyToContributionId() {
        return replyToContributionId;
    }

    public void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    public boolean getNeedDisplay() {
        return needDisplay;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }
}
