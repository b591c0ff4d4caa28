package com.zallevan.vcall.modules.caas.dto.send;

/**
 * Request for a page of the call history: type 1 notices, 2 voice meetings, 3 video meetings, 5
 * meetings, 7 all meetings and notices, 10 calls; isMine 1 only the user's own; offset is the
 * callrecordId of the last row already shown (0 for the first page).
 */
public class GetCaasHistory {

    private String caller;

    private int type;

    /**
     * Only 1 limits the page to the user's own records.
     */
    private int isMine;

    /**
     * A record id, not a row count: the next page starts after the last callrecordId shown, and 0
     * asks for the first page.
     */
    private int offset;

    private int length;

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
