package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A vCard message: the vCard file, with the card's text as stored with the transfer.
 */
public class VcardMessage extends FileMessage {

    private static final long serialVersionUID = -3086117372613904482L;

    private String vCardJsonData;

    /**
     * This fixes the type at 8. The file fields come from FileMessage, and the card text is set
     * separately through setvCardJsonData.
     */
    protected VcardMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int chatType) {
        // 8 is the vCard message type.
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, 8, chatType);
    }

    protected void setvCardJsonData(String vCardJsonData) {
        this.vCardJsonData = vCardJsonData;
    }
}
