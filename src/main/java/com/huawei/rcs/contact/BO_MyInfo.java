/*
 * Carries the user's own presence fields from whoever reads them to whoever shows them, with no
 * logic of its own. Getters are public while setters are protected, so only this package and
 * subclasses can fill an instance in. Nothing is set in a constructor, so the strings stay null
 * and the status stays 0 until their setters run.
 */
package com.huawei.rcs.contact;

/**
 * The user's own presence: number, the status set (CapabilityApi.STAT_*), nickname, homepage,
 * social network and self note.
 */
public class BO_MyInfo {
    private String number;
    private int activeStatus;
    private String nickName;
    private String homepage;
    private String socialNetwork;
    private String selfNote;

    public String getNumber() {
        return number;
    }

    protected void setNumber(String number) {
        this.number = number;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    protected void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getNickName() {
        return nickName;
    }

    protected void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHomepage() {
        return homepage;
    }

    protected void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }

    protected void setSocialNetwork(String socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public String getSelfNote() {
        return selfNote;
    }

    protected void setSelfNote(String selfNote) {
        this.selfNote = selfNote;
    }
}
