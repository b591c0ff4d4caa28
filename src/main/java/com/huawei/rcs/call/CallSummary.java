package com.huawei.rcs.call;

/**
 * One line of the grouped call log, built by CallSummaryBuilder from the calls with the same
 * remote numbers. Types follow the platform call log: 1 incoming, 2 outgoing, 3 missed,
 * 4 voicemail, 5 rejected, 6 blocked.
 */
public class CallSummary {

    private String localUri;

    private String remoteUris;

    private String displayName;

    /** "HH:mm" for a call of today, else "MM-dd". */
    private String lastTime;

    /** Type of the latest call. */
    private Integer type;

    private String number;

    /** Contact of the remote number; -1 when not known. */
    private long contactId;

    private int count;

    private String key;

    /** Missed and blocked calls flagged as new. */
    private int markedCount;

    /**
     * These per-type counts are stored as the builder gives them. Nothing here checks that they
     * add up to count.
     */
    private int missedCount;

    private int incomingCount;

    private int outgoingCount;

    private int blockedCount;

    private int voicemailCount;

    private int rejectedCount;

    /** Time of the latest call, ms. */
    private long timestamp;

    /**
     * Every value is stored as given, with no check.
     */
    public CallSummary(String localUri, String remoteUris, String displayName, String lastTime,
            Integer type, String number, long contactId, int count, String key, int markedCount,
            int missedCount, int incomingCount, int outgoingCount, int blockedCount,
            int voicemailCount, int rejectedCount, long timestamp) {
        this.localUri = localUri;
        this.remoteUris = remoteUris;
        this.displayName = displayName;
        this.lastTime = lastTime;
        this.type = type;
        this.number = number;
        this.contactId = contactId;
        this.count = count;
        this.key = key;
        this.markedCount = markedCount;
        this.missedCount = missedCount;
        this.incomingCount = incomingCount;
        this.outgoingCount = outgoingCount;
        this.blockedCount = blockedCount;
        this.voicemailCount = voicemailCount;
        this.rejectedCount = rejectedCount;
        this.timestamp = timestamp;
    }

    public String getLastTime() {
        return lastTime;
    }

    public Integer getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getMarkedCount() {
        return markedCount;
    }

    public int getMissedCount() {
        return missedCount;
    }

    public int getIncomingCount() {
        return incomingCount;
    }

    public int getOutgoingCount() {
        return outgoingCount;
    }

    public int getBlockedCount() {
        return blockedCount;
    }
}
