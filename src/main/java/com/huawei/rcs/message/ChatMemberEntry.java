package com.huawei.rcs.message;

import android.content.Context;

/**
 * A member of a group or mass chat as stored in the member table (rcs_group_members).
 * Status: 0 invited, 1 joined, 2 left, 3 deleted, 6 rejected; role: 0 member, 1 mass
 * recipient, 2 chairman.
 */
public class ChatMemberEntry {

    /** Row id. */
    private long recordId;

    private long threadId;

    private String nickName;

    /** The member's number or URI (rcs_id). */
    private String rcsUri;

    /**
     * Values follow the ChatMemberTable constants. convertMTCPartpRoleToSAPartpRole never produces
     * 1, the mass recipient.
     */
    private int role;

    private int status;

    /**
     * A new entry starts at status 0 (invited) and role 0 (member), and recordId 0 until a row is
     * stored.
     */
    public ChatMemberEntry() {
    }

    public ChatMemberEntry(Context context, long recordId, long threadId, String rcsUri,
            String nickName, int role, int status) {
        this.recordId = recordId;
        this.threadId = threadId;
        this.rcsUri = rcsUri;
        this.nickName = nickName;
        this.role = role;
        this.status = status;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRcsUri() {
        return rcsUri;
    }

    public void setRcsUri(String rcsUri) {
        this.rcsUri = rcsUri;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
