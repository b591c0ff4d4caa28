/*
 * Request body for updating a group, holding the id of the group to change, its new name and its
 * member list under jsonMembers. The id is a primitive int and reads zero if never set, while the
 * name and members stay null.
 */
package com.zallevan.vcall.modules.contact.group.dto.send;

import com.zallevan.vcall.modules.contact.group.dto.GroupMember;

import java.util.List;

public class SendUpdateGroup {

    private int groupId;
    private String groupName;
    private List<GroupMember> jsonMembers;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<GroupMember> getJsonMembers() {
        return jsonMembers;
    }

    public void setJsonMembers(List<GroupMember> jsonMembers) {
        this.jsonMembers = jsonMembers;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
