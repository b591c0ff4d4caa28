/*
 * Carries one group as the server returns it: an int id like GroupDTO's key, a name, the encoded
 * member list and an icon string. Callers decode memberStr before they can use individual members.
 */
package com.zallevan.vcall.modules.contact.group.dto;

/**
 * 服务器返回的群组：memberStr 为 GroupMember 的 JSON 数组。
 */
public class GroupInfo {

    private int id;
    private String groupName;
    private String memberStr;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMemberStr() {
        return memberStr;
    }

    public void setMemberStr(String memberStr) {
        this.memberStr = memberStr;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
