package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

/**
 * A video message: a video file with its preview image and duration.
 */
public class VideoMessage extends FileMessage {

    private static final long serialVersionUID = 5514238907264119785L;

    /**
     * Only the type, 7, and a non-empty file name are set here. Every other field is left to
     * FileMessage and its setters.
     */
    protected VideoMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, String filename, int chatType) {
        // 7 is the video message type.
        super(keyId, isSender, peer, globalMsgId, globalMsgTime, 7, chatType);
        // An empty name is not set, so the stored row supplies it (as ImageMessage does).
        if (!TextUtils.isEmpty(filename)) {
            setFileName(filename);
        }
    }
}
