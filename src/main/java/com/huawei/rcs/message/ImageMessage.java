/*
 * Represents an image file message built on FileMessage: it can decode its file into a Bitmap and,
 * on reSend, hands the file back to Messaging for either a peer transfer or a group transfer,
 * depending on the chat type.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

public class ImageMessage extends FileMessage {

    private static final String TAG = "IM_ImageMessage";
    private static final long serialVersionUID = -1412827500101333819L;
    
    protected ImageMessage(long thread_id, boolean isSend, PeerInfo peer, String msgId, String msgDate, String filename, int chatType) {
        
        super(thread_id, isSend, peer, msgId, msgDate, 5, chatType);
        // A null or empty filename skips setFileName entirely.
        if(!TextUtils.isEmpty(filename)) {
            setFileName(filename);
        }
    }  
    
    public Bitmap getImage() {
        String filePath = getFileName();
        // decodeFile returns null when the file is missing or cannot be decoded, so callers must
        // handle a null image.
        Bitmap bitMap = BitmapFactory.decodeFile(filePath);
        return bitMap;
    }
    
    @Override
    public void reSend(Context context) {
    	// 32: transfer still in progress
    	if (ImageMessage.this.getStatus() == 32){
			SciLog.logApi(TAG, "reSend now is progressing, so return.");
			return;
    	}
    	
        int chatType = ImageMessage.this.getChatType();
        long msgId = ImageMessage.this.getMsgId();
        Messaging tm = Messaging.getInstance();
		// Resending needs a positive message id, a Messaging instance and a false result from
		// checkShareFileError; otherwise nothing happens.
		if ((msgId > 0) && (tm != null) && !MessagingApi.checkShareFileError(getFileName(), false)) {
			switch (chatType) {
			case 1:
				tm.transferImageFile(getPeer().getNumber(), getFileName(), msgId, this.getPreviewfile(),this.getServiceKind());
				break;
			case 2:
	            // For chat type 2 the group name is resolved through this message's group thread,
	            // and the transfer uses the file record id from MessageTable rather than msgId.
	            long groupThreadId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
	            String groupName = GroupChatTable.getChatGroupNameByThreadId(context, groupThreadId);
	            long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
				if (groupName == null) {
					// Group avoid null, then do nothing.
				} else {
					tm.transferGroupImageFile(groupName, getFileName(), recordId, this.getPreviewfile());
				}
				break;
			default:
				break;
			}
        }
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
