/*
 * Holds the data of one group as plain fields set and read through getters and setters, with no
 * checks on any value.
 */
package com.huawei.rcs.pubgroup;

import java.io.Serializable;
import java.util.List;

/**
 * A public group: its id (the group uri), the url the server manages it under, its number, name,
 * description, bulletin, creator, creation time, join permission (PUBGROUP_PERMIT_TYPE_*), etag
 * and members. Serializable, since search results travel in broadcast intents.
 */
public class PubGroup implements Serializable {
    /**
     * Groups are serialized and then deserialized elsewhere, so changing this ID or making
     * incompatible field changes causes InvalidClassException on instances from the other side.
     */
    private static final long serialVersionUID = 1L;
    private String groupId;
    private String groupUrl;
    private String number;
    private String name;
    private String description;
    private String bulletin;
    private String creator;
    private String createTime;
    /**
     * Defaults to 0 when setPermitType is never called.
     */
    private int permitType;
    private String eTag;
    /**
     * Stays null until setMemberList is called; null means no members were read.
     */
    private List<MemberInfo> memberList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPermitType() {
        return permitType;
    }

    public void setPermitType(int permitType) {
        this.permitType = permitType;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    /**
     * @return the members, or null when none were read
     */
    public List<MemberInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberInfo> memberList) {
        // Stores the caller's list itself, not a copy, so later changes to that list show up here.
        // The list must be a Serializable type, such as ArrayList, or serializing the group fails.
        this.memberList = memberList;
    }
}
