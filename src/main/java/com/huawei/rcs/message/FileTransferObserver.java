package com.huawei.rcs.message;

/**
 * Told when any file transfer record changes (FileTransferTable.registerInfoObserver).
 */
public interface FileTransferObserver {
    /**
     * This carries no id, so an observer must re-read the records it cares about.
     */
    void onFileTransferInfoChange();
}
