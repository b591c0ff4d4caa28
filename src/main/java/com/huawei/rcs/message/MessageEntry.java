/*
 * Holds the per-message fields of an RCS message on top of BaseMessageEntry: service type,
 * subject, lock flag, global message id and date, instance id, service kind and peer name, each
 * kept through plain getters and setters. The service-type constants classify an entry.
 * getAttachFileTransferInfo checks the stored service type against them and, for
 * attachment-bearing types, queries FileTransferTable with this entry's inherited context and id.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class MessageEntry extends BaseMessageEntry {
    protected static final String SERVICE_TYPE_FILE = "rcs.file";
    protected static final String SERVICE_TYPE_IM = "rcs.im";
    protected static final String SERVICE_TYPE_IMAGE = "rcs.image";
    protected static final String SERVICE_TYPE_IPSMS = "rcs.ipsms";
    protected static final String SERVICE_TYPE_LOCATION = "rcs.location";
    protected static final String SERVICE_TYPE_PTT = "rcs.ptt";
    /**
     * An empty service type marks a plain SMS; it is not in the attachment list, so such entries
     * get no file transfer lookup.
     */
    protected static final String SERVICE_TYPE_SMS = "";
    protected static final String SERVICE_TYPE_VCARD = "rcs.vcard";
    protected static final String SERVICE_TYPE_VIDEO = "rcs.video";
    private String globalDate;
    private String globalMsgId;
    private String instanceId;
    private boolean isLocked;
    private String peerName;
    private int serviceKind;
    private String serviceType;
    private String subject;

    /**
     * Protected, so instances come only from subclasses or this package; the context is passed to
     * the base class and later reused as mContext for table queries.
     */
    protected MessageEntry(Context context) {
        super(context);
    }

    /**
     * setServiceType must have been called first, because equals is invoked on serviceType and a
     * null value throws NullPointerException. Example: "rcs.im" returns null, while "rcs.image"
     * runs the table query.
     */
    protected FileTransferEntry getAttachFileTransferInfo(int msgType) {
        // Only attachment-bearing service types have an attached file transfer record
        if (!this.serviceType.equals(SERVICE_TYPE_FILE) && !this.serviceType.equals(SERVICE_TYPE_PTT) && !this.serviceType.equals(SERVICE_TYPE_IMAGE) && !this.serviceType.equals(SERVICE_TYPE_VIDEO) && !this.serviceType.equals(SERVICE_TYPE_LOCATION) && !this.serviceType.equals(SERVICE_TYPE_VCARD)) {
            return null;
        }
        // The lookup key is the inherited mId together with the caller's msgType, passed through
        // unchanged.
        return FileTransferTable.getFileTransferInfoByAttachedMessageId(this.mContext, this.mId, msgType);
    }

    public String getServiceType() {
        return this.serviceType;
    }

    protected String getSubject() {
        return this.subject;
    }

    protected boolean isLocked() {
        return this.isLocked;
    }

    protected void setServiceType(String serviceTypeValue) {
        this.serviceType = serviceTypeValue;
    }

    protected void setSubject(String subjectValue) {
        this.subject = subjectValue;
    }

    /**
     * Sets the same flag that isLocked returns.
     */
    protected void setHasLocked(boolean isLockedValue) {
        this.isLocked = isLockedValue;
    }

    @Override
    public String getGlobalMsgId() {
        return this.globalMsgId;
    }

    @Override
    public void setGlobalMsgId(String globalMsgIdValue) {
        this.globalMsgId = globalMsgIdValue;
    }

    @Override
    public String getGlobalDate() {
        return this.globalDate;
    }

    @Override
    public void setGlobalDate(String globalDateValue) {
        this.globalDate = globalDateValue;
    }

    protected String getInstanceId() {
        return this.instanceId;
    }

    protected void setInstanceId(String instanceIdValue) {
        this.instanceId = instanceIdValue;
    }

    protected int getServiceKind() {
        return this.serviceKind;
    }

    protected void setServiceKind(int serviceKindValue) {
        this.serviceKind = serviceKindValue;
    }

    public String getPeerName() {
        return this.peerName;
    }

    public void setPeerName(String peerNameValue) {
        this.peerName = peerNameValue;
    }
}
