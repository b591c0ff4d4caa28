/*
 * Paging request for groups, carrying an offset id and a page length as plain int fields, both
 * zero until set.
 */
package com.zallevan.vcall.modules.contact.group.dto.send;

public class QueryGroups {

    private int offsetId;
    private int length;

    public int getOffsetId() {
        return offsetId;
    }

    public void setOffsetId(int offsetId) {
        this.offsetId = offsetId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
