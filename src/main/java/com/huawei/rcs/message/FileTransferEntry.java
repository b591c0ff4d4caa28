/*
 * Holds one file transfer record as a mutable bean: ids that tie it to a message, a conversation
 * thread and a transfer session, plus file details, peer details, progress and status. Every field
 * is set and read through plain accessors that store values as given, with no checks or derived
 * state. Identity is the record id alone: equals and hashCode both use only recordId, so entries
 * with the same recordId match in hash-based collections whatever their other fields hold.
 * toString reports only a subset of the fields.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class FileTransferEntry {
    /**
     * Transfer status codes 0 to 7. They hold the same values as the STATUS_ constants of
     * FileTransferSession. setStatus stores any int without checking it against this range.
     */
    public static final int STATUS_READY         = 0;
    public static final int STATUS_ACCEPTED      = 1;
    public static final int STATUS_TRANSFERRING  = 2;
    public static final int STATUS_COMPLETED     = 3;
    public static final int STATUS_CANCELED      = 4;
    public static final int STATUS_REJECTED      = 5;
    public static final int STATUS_TERMINATED    = 6;
    public static final int STATUS_FAILED        = 7;

    /**
     * Direction codes. A freshly built entry holds 0 in every int field, which matches neither
     * code until setType is called.
     */
    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;

    /**
     * File kind codes for this class. They differ from the table in
     * FileTransferFeatureEventListener, where 2 means vcard and generic is 3, so a value from one
     * table does not carry the same meaning in the other.
     */
    public static final int FILE_TYPE_IMAGE   = 0;
    public static final int FILE_TYPE_PTT     = 1;
    public static final int FILE_TYPE_GENERIC = 2;

    /**
     * Set only by the one-argument constructor and read by no method here. It stays null when the
     * no-argument constructor is used.
     */
    private Context mContext;
    //the id of the file transfer record
    private long recordId;
    //the id of the message
    private long messageId;
    //the id of the conversation thread
    private long threadId;
    //the type of the current transfer
    private int type;
    //the type of the Chat
    private int chattype;
    //the id of the file transfer session
    private long transferId;
    //the name of the file being transferred
    private String filename;
    //the size of the file being transferred
    private long filesize;
    //the type of the file being transferred
    private String filetype;
    //the Id of the file being transferred
    private String fileId;
    //the file content of the file being transferred
    private String fileContent;
    //duration time
    private int duration;
    //the status of the current transfer
    private int status;
    //progress
    private long progress;
    //peer number
    private String peerName;
    //peer uri
    private String peerUri;
    //  global transaction id
    private String globalTransId;
    //  global message id
    private String globalMsgId;
    //  global message date
    private String globalDate;
    //  transcoding picture path
    private String compressPath;

    //file download url
    private String fileDownloadUrl;
    //file validity period
    private long fileValidity;
    private long stateCode;

    private String contributionId;
    private String replyToContId;
    private String replyTo;
    private String filehash;
    private boolean needDisplay;
    private int serviceKind;

    /**
     * {@value 要发送的文件传输类型}
     */
    private int transferType;

    /**
     * Stores the given context. All other fields keep their Java defaults: 0, false or null.
     */
    public FileTransferEntry(Context context) {
        mContext = context;
    }

    /**
     * Leaves mContext null. Every other field also keeps its default until a setter is called.
     */
    public FileTransferEntry() {
        super();
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getMessageID() {
        return this.messageId;
    }

    public void setMessageID(long messageId) {
        this.messageId = messageId;
    }

    public long getThreadId() {
        return this.threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChatType() {
        return this.chattype;
    }

    public void setChatType(int chattype) {
        this.chattype = chattype;
    }

    public String getFileName() {
        return this.filename;
    }

    public void setFileName(String filename) {
        this.filename = filename;
    }

    public long getFilesize() {
        return this.filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getFiletype() {
        return this.filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileContent() {
        return this.fileContent;
    }

    public void setFileContent(String filecontent) {
        this.fileContent = filecontent;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTransferId() {
        return this.transferId;
    }

    public void setTransferId(long transferId) {
        this.transferId = transferId;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Takes any int as given, so an entry can hold a value outside STATUS_READY to STATUS_FAILED.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return this.progress;
    }

    /**
     * Stored as given, with no check against filesize.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getPeerName() {
        return this.peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public String getPeerUri() {
        return this.peerUri;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public String getGlobalTransId() {
        return this.globalTransId;
    }

    public void setGlobalTransId(String globalTransId) {
        this.globalTransId = globalTransId;
    }

    public String getGlobalMsgId() {
        return this.globalMsgId;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public String getGlobalDate() {
        return this.globalDate;
    }

    public void setGlobalDate(String globalDate) {
        this.globalDate = globalDate;
    }

    public String getCompressPath() {
        return this.compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getFileDownloadUrl() {
        return this.fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public long getFileValidity() {
        return this.fileValidity;
    }

    public void setFileValidity(long fileValidity) {
        this.fileValidity = fileValidity;
    }

    /**
     * @Description:获取要回传的传输类型
     */
    public int getTransferType() {
        return this.transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public String getContributionId() {
        return this.contributionId;
    }

    /**
     * {@value 聊天列表ID}
     */
    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyToContId() {
        return this.replyToContId;
    }

    public void setReplyToContId(String replyToContId) {
        this.replyToContId = replyToContId;
    }

    public String getReplyTo() {
        return this.replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getFilehash() {
        return this.filehash;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    public boolean getNeedDisplay() {
        return this.needDisplay;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }

    public int getServiceKind() {
        return this.serviceKind;
    }

    public void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }

    public long getStateCode() {
        return this.stateCode;
    }

    public void setStateCode(long stateCode) {
        this.stateCode = stateCode;
    }

    @Override
    public String toString() {
        // Builds a one-line summary of nine fields: record, thread and transfer ids, file name and
        // size, progress, download URL, validity and transfer type. Peer, message and status
        // fields are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("FileTransferEntry: ");
        sb.append("recordId=").append(this.recordId).append("; ");
        sb.append("threadId=").append(this.threadId).append("; ");
        sb.append("transferId=").append(this.transferId).append("; ");
        sb.append("filename=").append(this.filename).append("; ");
        sb.append("filesize=").append(this.filesize).append(";");
        sb.append("progress=").append(this.progress).append("; ");
        sb.append("downloadUrl=").append(this.fileDownloadUrl).append(";");
        sb.append("validity=").append(this.fileValidity).append("; ");
        sb.append("transferType=").append(this.transferType);

        // Copies the builder's text into a new String, giving the same result as sb.toString().
        return new String(sb);
    }

    @Override
    public boolean equals(Object o) {
        // Short-cut for the same instance, so the field comparison is skipped.
        if (o == this) {
            return true;
        }

        // The instanceof test makes null yield false. It also lets a subclass instance compare
        // equal when its recordId matches.
        if (!(o instanceof FileTransferEntry)) {
            return false;
        }

        FileTransferEntry info = (FileTransferEntry) o;
        // Only recordId is compared. Two entries whose recordId was never set both hold 0 and are
        // therefore equal, even if every other field differs.
        if (this.recordId != info.getRecordId()) {
            return false;
        }

        return true;
    }

    /**
     * Folds the 64-bit recordId into 32 bits by XOR-ing its high half into its low half. For
     * example, recordId 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, and the int cast keeps
     * 3.
     */
    @Override
    public int hashCode() {
        // consistent with equals, which compares recordId only
        return (int) (this.recordId ^ (this.recordId >>> 32));
    }

}
