package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * An RCS user outside the phone book recommended to the user (see BO_Recommend): id, number,
 * name, whether the user has seen it, its capabilities and presence.
 */
public class Recommend implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String number;
    private String displayName;
    private boolean readFlag;
    private Capability capability;
    private Presence presence;

    public Recommend(long id, String number, String displayName, boolean readFlag) {
        this.id = id;
        this.number = number;
        this.displayName = displayName;
        this.readFlag = readFlag;
    }

    /**
     * Stored already converted; the BO_ form is not kept.
     */
    protected void setCapability(BO_Capability capability) {
        this.capability = TransferUtil.transfer2Capability(capability);
    }

    /**
     * The number of this recommendation goes along, since the photo entry of a Presence holds the
     * number whose icon is meant.
     */
    protected void setPresence(BO_Pres pres) {
        this.presence = TransferUtil.transfer2Presence(pres, number);
    }
}
