/*
 * Extends Message with the fields a saved favorite needs: collection time, conversation and
 * contribution ids, group name and URI, subject, thread id, and file name, type, size, preview
 * image and transfer id. Most methods are plain accessors over these fields or over fields
 * inherited from Message. getMsgId returns keyId, so the favorite is addressed by its table key.
 * removefavorite is the only method that reaches storage, where it deletes the favorite row keyed
 * by keyId through MessageTable.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

public class FavoriteMessage extends Message {
    private static final long serialVersionUID = 3935634353571408964L;
    protected static final String TAG = "IM_" + Message.class.getSimpleName();
    protected String conversationId;
    protected String contributionId;
    protected String transid;
    /**
     * Stays 0 until setCollectDateTime is called; the constructor does not set it.
     */
    protected long collectdateTime = 0;
    protected String groupname;
    protected String groupchaturi;
    protected String subject;
    protected String filename;
    protected String filetype;
    protected String previewImage;
    protected long filesize;
    /**
     * Primitive field behind the boxed getthreadId and setthreadId pair.
     */
    protected long threadId = 0;
    protected int servicekind = 0;

    /**
     * Passes every argument to Message unchanged. The favorite-specific fields start at their
     * defaults (0 or null) and are filled by setters.
     */
    public FavoriteMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);

    }

    /**
     * Deletes by keyId through the static MessageTable call and returns 0 whatever the deletion
     * did, so the return value carries no status.
     */
    public int removefavorite() {
        MessageTable.deleteFavoriteMessage(keyId);
        return 0;
    }

    public void setCollectDateTime(long collectdatetime) {
        collectdateTime = collectdatetime;
    }

    public long getCollectDateTime() {
        return collectdateTime;
    }

    /**
     * The id the base class sees is the same keyId, so setKeyId also changes what getMsgId and
     * removefavorite address.
     */
    @Override
    protected long getMsgId() {
        return keyId;
    }

    @Override
    public PeerInfo getPeer() {
        return peer;
    }

    @Override
    public void setPeer(PeerInfo peer) {
        this.peer = peer;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public long getKeyId() {
        return keyId;
    }

    @Override
    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    @Override
    public boolean isSender() {
        return isSender;
    }

    @Override
    public void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public long getDateTime() {
        return dateTime;
    }

    @Override
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getFavoriteConversationId() {
        return conversationId;
    }

    public void setFavoriteConversationId(String ConversationId) {
        this.conversationId = ConversationId;
    }

    @Override
    public String getContributionId() {
        return contributionId;
    }

    @Override
    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public void setGroupName(String GroupName) {
        this.groupname = GroupName;
    }

    public String getGroupName() {
        return this.groupname;
    }

    public void setGroupChatUri(String GroupChatUri) {
        this.groupchaturi = GroupChatUri;
    }

    public String getGroupChatUri() {
        return this.groupchaturi;
    }

    public void setSubject(String Subject) {
        this.subject = Subject;
    }

    public String getSubject() {
        return this.subject;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException; getthreadId boxes the
     * stored primitive and so never returns null.
     */
    public void setthreadId(Long ThreadId) {
        this.threadId = ThreadId;
    }

    public Long getthreadId() {
        return this.threadId;
    }

    public void setFileName(String FileName) {
        this.filename = FileName;
    }

    public String getFileName() {
        return this.filename;
    }

    public void setFileType(String FileType) {
        this.filetype = FileType;
    }

    public String getFileType() {
        return this.filetype;
    }

    public void setpreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getpreviewImage() {
        return this.previewImage;
    }

    public void setFileSize(long FileSize) {
        this.filesize = FileSize;
    }

    public long getFileSize() {
        return this.filesize;
    }

    public void setFileTransId(String transid) {
        this.transid = transid;
    }

    public String getFileTransId() {
        return this.transid;
    }

    /**
     * Reads and writes the inherited serviceKind field, not a field declared in this class.
     */
    @Override
    public int getServiceKind() {
        return this.serviceKind;
    }

    @Override
    public void setServiceKind(int ServiceKind) {
        this.serviceKind = ServiceKind;
    }
}
