package com.huawei.rcs.contact;

/**
 * Presence of a buddy as the contact lists show it: the friend relation
 * (CapabilityApi.EN_CAPQ_PRES_*), the nickname it publishes, the name the user gave it (note name),
 * homepage, social network and self note.
 */
public class BO_Pres {
    /**
     * One of CapabilityApi.EN_CAPQ_PRES_*. CapqUtil shows a buddy with EN_CAPQ_PRES_BLOCK as
     * offline, whatever its capability says.
     */
    private int friendRelation;
    private String nickName;
    /**
     * Given by the user, unlike nickName, which the buddy publishes. Neither is set by default, so
     * both may be null.
     */
    private String noteName;
    private String homepage;
    private String socialNetwork;
    private String selfNote;

    public int getFriendRelation() {
        return friendRelation;
    }

    protected void setFriendRelation(int friendRelation) {
        this.friendRelation = friendRelation;
    }

    public String getNickName() {
        return nickName;
    }

    protected void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNoteName() {
        return noteName;
    }

    protected void setNoteName(String noteName) {
        this.noteName = noteName;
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
