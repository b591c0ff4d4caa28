/*
 * Carries one row of the group table as a mutable bean. It holds the local record and thread ids,
 * the engine session id, the network group id, the chat URI, the conversation and contribution
 * ids, and the subject, owner and display attributes. The flags isSavedToContact and
 * isDispInChatList are ints, not booleans, with 1 meaning set. Nothing in this class checks or
 * derives one field from another, so callers must keep the fields consistent.
 */
package com.huawei.rcs.message;

/**
 * A group (or mass) chat as stored in the group table (rcs_groups): its thread, the engine
 * session id, the network ids, and the subject, owner and state.
 */
public class ChatGroupEntry {

    /** Row id. */
    private long recordId;

    /**
     * The thread ties the group to its conversation and to its member rows, which
     * ChatMemberTable.queryByThreadId looks up by this same id.
     */
    private long threadId;

    /** Id of the engine session for the group. */
    private long scGroupId;

    /**
     * The group id carried in the engine callbacks as pcGlobalGrpId, as opposed to scGroupId,
     * which identifies the engine session.
     */
    private String globalGroupId;

    /**
     * The chat URI, of the kind the engine reports as pcChatUri when a group is created or an
     * invite arrives.
     */
    private String chatUri;

    private long date;

    /** Local group name (generated). */
    private String name;

    /** The own display name in the group. */
    private String myDispName;

    /**
     * The local subject, kept apart from serverSubject so that the two can differ.
     */
    private String subject;

    /** Subject as the server has it. */
    private String serverSubject;

    private int type;

    /** 1 ready; 3 and 6 are ended states. */
    private int status;

    private String ownerAddr;

    private String chairMan;

    /** 1 when the group is saved to contacts. */
    private int isSavedToContact;

    /** 1 when the group shows in the conversation list. */
    private int isDispInChatList;

    /**
     * Conversation, contribution and reply-to contribution ids are strings of the kind that
     * onGroupChatCreated and onGroupChatInvited receive.
     */
    private String conversationId;

    private String contributionId;

    private String replyToContributionId;

    /**
     * Kept as a plain count. Nothing here recomputes it from the member rows, so whoever changes
     * membership must keep it in step.
     */
    private int memberCount;

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public long getScGroupId() {
        return scGroupId;
    }

    public void setScGroupId(long scGroupId) {
        this.scGroupId = scGroupId;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public String getChatUri() {
        return chatUri;
    }

    public void setChatUri(String chatUri) {
        this.chatUri = chatUri;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMyDispName(String myDispName) {
        this.myDispName = myDispName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getServerSubject() {
        return serverSubject;
    }

    public void setServerSubject(String serverSubject) {
        this.serverSubject = serverSubject;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOwnerAddr() {
        return ownerAddr;
    }

    public void setOwnerAddr(String ownerAddr) {
        this.ownerAddr = ownerAddr;
    }

    public String getChairMan() {
        return chairMan;
    }

    public void setChairMan(String chairMan) {
        this.chairMan = chairMan;
    }

    public int getIsSavedToContact() {
        return isSavedToContact;
    }

    public void setIsSavedToContact(int isSavedToContact) {
        this.isSavedToContact = isSavedToContact;
    }

    public int getIsDispInChatList() {
        return isDispInChatList;
    }

    public void setIsDispInChatList(int isDispInChatList) {
        this.isDispInChatList = isDispInChatList;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getContributionId() {
        return contributionId;
    }

    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyToContributionId() {
        return replyToContributionId;
    }

    public void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
