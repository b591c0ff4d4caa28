/*
 * Holds one conversation-list row in memory: message id, thread, peer address, body, read flag and
 * date, plus summary data such as message count, unread count, snippet and the unread and
 * attachment flags. Callers fill it either through one of the two data constructors or through the
 * Context-only constructor followed by setters. No method reads storage or checks values. The
 * extended type chosen at construction decides isGroupChat, which toString and
 * getRecipientDisplayAvatar consult. The recipient accessors and the address accessors share one
 * field, so writing through either pair overwrites the other.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;

public class ConversationEntry {

    /**
     * Values meant for mType; setType and the constructors store any int without checking it
     * against these.
     */
    protected static final int TYPE_NORMAL = 0;
    protected static final int TYPE_BROADCAST = 1;

    /**
     * Values for mExtType; isGroupChat compares only against EXT_TYPE_GROUP_MESSAGE, so any other
     * value counts as a single-party entry.
     */
    protected static final int EXT_TYPE_MESSAGE = 0;
    protected static final int EXT_TYPE_GROUP_MESSAGE = 1;

    protected static final int CHAT_GROUP_STATUS_READY = 0;
    protected static final int CHAT_GROUP_STATUS_END = 1;
    protected static final int CHAT_GROUP_STATUS_UNKNOWN = -1;

    /* Column names */
    protected static final String COLUMN_ID = "_id";
    protected static final String COLUMN_DATE = "date";
    protected static final String COLUMN_ADDRESS = "address";
    protected static final String COLUMN_THREAD_ID = "thread_id";
    protected static final String COLUMN_BODY = "body";
    protected static final String COLUMN_READ = "read";
    protected static final String COLUMN_TYPE = "type";
    protected static final String COLUMN_SERVICE_CENTER = "service_center";

    private Context mContext;
    private long mId;
    private long threadid;
    private long mDate;
    private int messageCount;
    private int mType;
    private int unReadCount;

    private String address;
    private String body;
    private String mSnippet;
    private int read;

    private String serviceCenter;
    private boolean mHasAttachment;
    /**
     * Set independently of unReadCount; nothing here derives one from the other, so callers must
     * keep the two consistent.
     */
    private boolean mHasUnread;
    /**
     * Defaults to EXT_TYPE_MESSAGE, so an entry built with the Context-only constructor is not a
     * group chat until setExtType changes it.
     */
    private int mExtType = EXT_TYPE_MESSAGE;

    protected ConversationEntry(Context context) {
        mContext = context;
    }

    /**
     * Builds a single-party entry from a stored message row; the extended type is forced to
     * EXT_TYPE_MESSAGE whatever the other arguments are.
     */
    protected ConversationEntry(Context context, long id, long threadid, String address,
            String body, int read, int type, String serviceCenter, long date) {
        mContext = context;
        mId = id;
        this.threadid = threadid;
        this.address = address;
        this.body = body;
        this.read = read;
        this.mType = type;
        this.mDate = date;
        this.serviceCenter = serviceCenter;
        this.mExtType = EXT_TYPE_MESSAGE;
    }

    /**
     * Builds a group entry with mId of 0 and no service center, and sets the extended type to
     * EXT_TYPE_GROUP_MESSAGE so isGroupChat returns true.
     */
    protected ConversationEntry(Context context, long threadid, String address, String body,
            int read, int type, long date) {
        mContext = context;
        this.mId = 0;
        this.threadid = threadid;
        this.address = address;
        this.body = body;
        this.read = read;
        this.mType = type;
        this.mDate = date;
        this.mExtType = EXT_TYPE_GROUP_MESSAGE;
    }

    protected void setId(long id) {
        mId = id;
    }

    protected void setDate(long timeStamp) {
        mDate = timeStamp;
    }

    protected long getThreadId() {
        return threadid;
    }

    protected void setThreadId(long threadid) {
        this.threadid = threadid;
    }

    protected String getAddress() {
        return address;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    protected String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    protected int getRead() {
        return read;
    }

    protected void setRead(int read) {
        this.read = read;
    }

    protected int getMessageCount() {
        return messageCount;
    }

    protected int getType() {
        return mType;
    }

    protected int getExtType() {
        return mExtType;
    }

    /**
     * Reads the same field as getAddress.
     */
    protected String getRecipient() {
        return address;
    }

    protected String getSnippet() {
        return mSnippet;
    }

    protected boolean isHasUnread() {
        return mHasUnread;
    }

    protected boolean isHasAttachment() {
        return mHasAttachment;
    }

    protected String getServiceCenter() {
        return serviceCenter;
    }

    protected void setServiceCenter(String serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

    /**
     * Example: an entry from the seven-argument constructor returns true; one from the
     * nine-argument constructor returns false until setExtType(EXT_TYPE_GROUP_MESSAGE) is called.
     */
    protected boolean isGroupChat() {
        return (mExtType == EXT_TYPE_GROUP_MESSAGE);
    }

    protected Bitmap getRecipientDisplayAvatar() {
        if (address == null) {
            return null;
        }
        if (isGroupChat()) {
            return null;
        }
        return null;
    }

    protected void setMessageCount(int count) {
        messageCount = count;
    }

    protected int getUnReadCount() {
        return unReadCount;
    }

    protected void setUnReadCount(int size) {
        unReadCount = size;
    }

    protected void setType(int type) {
        mType = type;
    }

    protected void setExtType(int extType) {
        mExtType = extType;
    }

    protected long getId() {
        return mId;
    }

    protected long getDate() {
        return mDate;
    }

    /**
     * Writes the same field as setAddress, so the later of the two calls wins.
     */
    protected void setRecipient(String recipient) {
        address = recipient;
    }

    protected void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    protected void setHasUnread(boolean hasUnread) {
        mHasUnread = hasUnread;
    }

    protected void setHasAttachment(boolean attachment) {
        mHasAttachment = attachment;
    }

    @Override
    public String toString() {
        // Builds a one-line summary; it leaves out the thread id, body, read flag, unread count
        // and service center, and prints the group flag from isGroupChat.
        return new StringBuffer().append("ConversationEntry: ")
        .append("Id=").append(mId)
        .append("; Date=").append(mDate)
        .append("; MessageCount=").append(messageCount)
        .append("; Type=").append(mType)
        .append("; Recipient=").append(address)
        .append("; Snippet=").append(mSnippet)
        .append("; HasUnread=").append(mHasUnread)
        .append("; HasAttachment=").append(mHasAttachment)
        .append("; isGroupChat=").append(isGroupChat() ? true : false).toString()
                .toString();
    }
}
