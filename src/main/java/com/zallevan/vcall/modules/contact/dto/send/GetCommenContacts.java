/*
 * Paging request for a batch of contacts: offsetId marks the starting index and length the batch
 * size, both plain ints defaulting to 0.
 */
package com.zallevan.vcall.modules.contact.dto.send;

public class GetCommenContacts {

    /**
     * 从哪个索引开始获取
     */
    private int offsetId;
    /**
     * 一次要获取的个数
     */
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
