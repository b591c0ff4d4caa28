/*
 * Request body naming the group to delete by its int id.
 */
package com.zallevan.vcall.modules.contact.group.dto.send;

public class SendDeleteGroup {

    private int groupId;

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
