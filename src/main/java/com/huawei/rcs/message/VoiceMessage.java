package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A voice (push-to-talk) message: an audio file with its duration.
 */
public class VoiceMessage extends FileMessage {

    private static final long serialVersionUID = -6384629810251143329L;

    /**
     * Only the type, 6, is fixed here. The file details are left to FileMessage.
     */
    protected VoiceMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int chatType) {
        // 6 is the voice message type.
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, 6, chatType);
    }
}
