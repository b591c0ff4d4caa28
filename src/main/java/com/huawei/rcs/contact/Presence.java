package com.huawei.rcs.contact;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Published presence fields keyed by their upload type (CapabilityApi.EN_CAPQ_PRES_UPLOAD_*: 0 self
 * note, 1 nickname, 2 homepage, 3 social network, 5 photo, 7 note name) and the friend relation.
 * The photo entry holds the number whose icon is meant.
 */
public class Presence implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<Integer, String> presMap = new HashMap<Integer, String>();
    private int friendRelation;

    /**
     * Both setters write the same map, so a later value of a type replaces the earlier one.
     */
    protected void setPresToHashMap(int type, String value) {
        presMap.put(type, value);
    }

    protected void setPresPhotoToHashMap(int type, String number) {
        presMap.put(type, number);
    }

    /**
     * @return the field of the given upload type, or null
     */
    public String getPresFromHashMap(int type) {
        // Null both for a type never set and for one set to null.
        return presMap.get(type);
    }

    protected void setFriendRelation(int friendRelation) {
        this.friendRelation = friendRelation;
    }
}
