/*
 * One group member. member means different things depending on type, so code must check type
 * before using member as a user id or a number.
 */
package com.zallevan.vcall.modules.contact.group.dto;

/**
 * 群组成员：type 为 0 时 member 为企业通讯录的用户id，为 1 时为手机号码。
 */
public class GroupMember {

    private String member;
    private int type;

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
