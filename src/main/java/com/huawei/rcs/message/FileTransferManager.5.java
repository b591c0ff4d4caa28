package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileTransferManager implements FileTransferFeatureEventListener {
	private Context mContext = null;
	private Logger logger = Logger.getLogger("IM_FileTransferManager");
	private NodeSciAdapter mMessagingProcesser = null;
	/**
	 * The listener list is static, so every instance notifies the same listeners.
	 */
	private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();
	/**
	 * When true, non-icon incoming files are announced and added to the thread only after
	 * completion.
	 */
	private static boolean bIsaddAfterCompleted = true;
	private HashMap<String, String> mFileInstancIdeMap = new HashMap<String, String>();

	private void fileExtIncoming(long transferId, String senderUri, String displayname, String filename, int filesize,
			String pcGlobalMsgId, String pcGlobalMsgTime, String globalTransId, String previewImage,
			String fileDownloadUrl, long fileValidity, int transferType, String contId, String replyToContId,
			boolean bNeedDisp, String pcFileId)
	{
		FileTransferEntry fileEntry = null;
		// The lookup by global transfer id runs only when that id is present, so checkFileState
		// may receive a null entry.
		if (!TextUtils.isEmpty(globalTransId))
		{
			fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}

		// When checkFileState refuses, the method returns without rejecting or storing anything.
		boolean isOK = checkFileState(fileEntry, transferId, filesize, globalTransId, previewImage);
		if (!isOK)
		{
			return;
		}

		String dbFiletype = "rcs.file";
		String contact = MessageUtil.getUriUserPart(senderUri);
		ChatManager.setContactUri(contact, senderUri);

		boolean isExistFileId = true;
		// A negative msgId means pcFileId has no message. The transfer is then refused instead of
		// accepted.
		long msgId = MessageTable.queryMsgIdByFileId(pcFileId);
		if (msgId < 0L)
		{
			LogApi.e("IM_FileTransferManager", "fileExtIncoming pcFileId is not exist, just reject it");
			isExistFileId = false;
		}

		int iOldFileStatus = MessageTable.getInstance().queryFileStatusByFileId(pcFileId);
		boolean isFileStatusValid = true;
		// The stored file status must be exactly 1 before an incoming file is taken.
		if (1 != iOldFileStatus)
		{
			LogApi.e("IM_FileTransferManager", "fileExtIncoming iOldFileStatus is not accept, just reject it");
			isFileStatusValid = false;
		}

		if (isExistFileId && isFileStatusValid)
		{
			long recordId = addIncomingFileToDBExt(transferId, filename, filesize, pcGlobalMsgId, pcGlobalMsgTime,
					globalTransId, previewImage, null, contact, displayname, dbFiletype, "[File]", 0, false,
					fileDownloadUrl, fileValidity, transferType, contId, replyToContId, null, bNeedDisp, pcFileId,
					msgId);
			LogApi.i("IM_FileTransferManager", "fileExtIncoming recordId = " + recordId + " transferId = " + transferId
					+ " fileDownloadUrl = " + fileDownloadUrl + ",fileValidity = " + fileValidity
					+ " transferType = " + transferType);

			String newFilePath = null;
			// A failed accept is only logged. The record added above stays, but no instance id is
			// saved.
			try
			{
				newFilePath = acceptFileTransferSessionExt(
						MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
			}
			catch (Exception e)
			{
				LogApi.e("IM_FileTransferManager", "fileExtIncoming get Exception" + e.getMessage());
			}

			if (!TextUtils.isEmpty(newFilePath))
			{
				// The saved value is the path plus its size. For example, "/sdcard/f.bin
				// size:2048".
				String body = newFilePath + " size:" + filesize;
				MessageTable.getInstance().saveInstanceIdByMsgId(msgId, body);
			}
		}
		else if (getNetAndImsStatus())
		{
			mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
		}
	}

	@Override
	public void onFileTransferAccepted(long recordId, long lTransferId) 
	{ 
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		
		// The record is looked up by recordId first, then by transferId. The method returns only
		// when both lookups fail.
		if (entry == null) {
			logger.debug("onFileTransferAccepted Error recordId = " + recordId + " transferId = " + lTransferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(lTransferId);
			if(entry == null)
			{
				logger.debug("onFileTransferAccepted getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		
		// The status is written by recordId even when the entry was found through the transferId
		// fallback. That write can miss when recordId has no row.
		boolean bResult = MessageTable.getInstance().updateFileTransferStatus(recordId, 1);
		
		for (FileTransferManagerEventListener listener : mFtmListeners) 
		{
			listener.onFileTransferAccepted(recordId);
		}
		if (logger.isActivated()) 
		{
			logger.debug("Update file transfer status to ACCEPTED: _id=" + recordId
					+ ", transferId=" + lTransferId + ", result=" + bResult);
		}
		
		updateMessageStatus(entry, 1);
		
		// Progress and accepted broadcasts are never sent for "rcs.im" entries, because those
		// carry their content as text rather than as a file message.
		if(!entry.getFiletype().equals("rcs.im"))
		{
            FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
		}
	}
	
	private void broadCastMessageStatusChangeEvent(FileMessage fileMessage, int status)
	{
		if(fileMessage == null)
		{
            SciLog.logNty("IM_FileTransferManager", "broadCastMessageStatusChangeEvent() failed fileMessage == null");
			return;
		}
		
		SciLog.logNty("IM_FileTransferManager", "broadCastMessageStatusChangeEvent msgId:" +
				fileMessage.getKeyId() + ",msgType:" + fileMessage.getType() +
						",status:" + status +
						",stateCode:" +  fileMessage.getStateCode() +
                        ",chatType:" +  fileMessage.getChatType());

        // The status is set on the message object before the broadcast, so receivers read the new
        // status from the extra.
        fileMessage.setStatus(status);

        //文件ID不为空时，更新文件状态
        String fileId = fileMessage.getFileId();
		if(!TextUtils.isEmpty(fileId)) {
            LogApi.i("IM_FileTransferManager",  " broadCastMessageStatusChangeEvent fileId : " + fileId);
            int fileStatus = getFileMsgExtStatus(status, fileMessage.isSender());
            // Status 8 is the fallback for any status getFileMsgExtStatus does not map. Such
            // statuses leave the stored per-file status unchanged, though the broadcast below
            // still goes out.
            if (fileStatus != 8) {
                MessageTable.getInstance().saveFileStatusByFileId(fileId, fileStatus);
            }
        }

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message", fileMessage);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

    /**
     * Maps a broadcast status to the stored file status. 4 maps to 6, 16 maps to 4, and 64 maps to
     * 5 when sending or 7 when receiving. Anything else maps to 8.
     */
    private int getFileMsgExtStatus(int status, boolean isSend) {
        int fileStatus = 8;
        switch (status) {
            case 4 :
                fileStatus = 6;
                break;
            case 16 :
                fileStatus = 4;
                break;
            case 64 :
                if (isSend) {
                    fileStatus = 5;
                } else {
                    fileStatus = 7;
                }
            break;

            default:
                fileStatus = 8;
        }
        LogApi.i("IM_FileTransferManager", "getFileMsgExtStatus status : " + status + " isSend : " + isSend + " fileStatus : " + fileStatus );
        return fileStatus;
    }

	private void broadCastTextMessageStatusChangeEvent(Message textMessage, int status)
	{
		if(textMessage == null)
		{
            SciLog.logNty("IM_FileTransferManager", "broadCastTextMessageStatusChangeEvent() failed fileMessage == null");
			return;
		}

        SciLog.logNty("IM_FileTransferManager", "broadCastTextMessageStatusChangeEvent msgId:" +
				textMessage.getKeyId() + ",msgType:" + textMessage.getType() +
                ",status:" + status);

        textMessage.setStatus(status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message", textMessage);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	private void broadcastTextMessageIncoming(Message textMessage, int status) {
        SciLog.logNty("IM_FileTransferManager", "broadcastTextMessageIncoming() status:" + status);

        textMessage.setStatus(status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", textMessage);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

    private void broadCastMessageIncomingEvent(long recordId, boolean isAutoAccept)
    {
		FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
		if(fileMessage == null)
		{
			logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + recordId);
			return;
		}
		
		// Incoming events are never raised for messages this side sent.
		if(fileMessage.isSender)
		{
			return;
		}
        
        SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING isAutoAccept:" + isAutoAccept + " recordId = " + recordId +
        		", messgeid:" + fileMessage.getKeyId() + ",msgType:" + fileMessage.getType() 
				+ ",msgDuration:" + fileMessage.getDuration());
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", fileMessage);
        intent.putExtra("autoaccept", isAutoAccept);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Decides whether this callback should raise the incoming event. In icon mode it fires only
     * before completion. Otherwise it fires before completion when bIsaddAfterCompleted is false,
     * and only after completion when it is true. Each transfer therefore produces one event.
     */
    private void broadCastMessageIncomingEvent(long recordId, boolean haveComplete, boolean isIconMode)
	{
        logger.debug("broadCastMessageIncomingEvent  haveComplete:" + haveComplete + ", isIconMode:" + isIconMode + ",bIsaddAfterCompleted:"+bIsaddAfterCompleted );
		boolean goBroadcast = false;

		if(isIconMode)
		{
			if(!haveComplete)
			{
				goBroadcast = true;
			}
		}
		else
		{
			if(!bIsaddAfterCompleted)
			{
				if(!haveComplete)
				{
					goBroadcast = true;
				}
			}
			else
			{
				goBroadcast = haveComplete;
			}
		}

		if(!goBroadcast)
		{
			return;
		}
		
		FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
		if(fileMessage == null)
		{
			logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + recordId);
			return;
		}
		
		if(fileMessage.isSender)
		{
			return;
		}

        SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING go messgeid:" + fileMessage.getKeyId() + ",msgType:" + fileMessage.getType()
        + ",msgDuration:" + fileMessage.getDuration());
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", fileMessage);
        intent.putExtra("autoaccept", false);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void broaCastMessageProcessEvent(long recordId, int totalSize, int transferredSize, int status)
	{
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		
		if (entry == null) 
		{
			logger.debug("onFileTransferAccepted Error recordId = " + recordId);
			return;
		}
		
		// "rcs.im" entries never get progress broadcasts.
		if(entry.getFiletype().equals("rcs.im"))
		{
			return;
		}
		
		FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
		
		if(fileMessage == null)
		{
            SciLog.logNty("IM_FileTransferManager", "broaCastMessageProcessEvent() failed to getFileMessageByRecordId = " + recordId);

			return;
		}

        SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_PROGRESS_CHANGED recordId = " + recordId + ",msgId:" +
                fileMessage.getKeyId() + ",totalSize:" + totalSize + ",transferredSize:" + transferredSize);

        // The sizes and status are copied onto the message object because receivers read them from
        // the broadcast extra, not from the database.
        fileMessage.setFileCurSize(transferredSize);
        fileMessage.setFileTotalSize(totalSize);
        fileMessage.setStatus(status);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");
        intent.putExtra("message", fileMessage);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	private void onUpdateFileTransferProgress_r(long recordId, long lTransferId, int transferredSize, int totalSize)
	{
		MessageTable.getInstance().updateFileTransferProgress(recordId, 2, transferredSize, totalSize);
		
		for (FileTransferManagerEventListener listener : mFtmListeners) 
		{
			listener.onUpdateFileTransferProgress(recordId, transferredSize, totalSize);
		}
		broaCastMessageProcessEvent(recordId, totalSize, transferredSize, 32);
	}
	
	@Override
	public void onUpdateFileTransferProgress(long recordId, long lTransferId, int transferredSize, int totalSize) 
	{
		logger.info("onUpdateFileTransferProgress broascast transferredSize = " + transferredSize + " totalSize = " + totalSize);
		
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		
		if (entry == null) 
		{
			logger.debug("onUpdateFileTransferProgress Error recordId = " + recordId + " transferId = " + lTransferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(lTransferId);
			if(entry == null)
			{
				logger.debug("onUpdateFileTransferProgress() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		
		logger.info("onUpdateFileTransferProgress entry.getStatus = " + entry.getStatus());
		// These four stored states end progress handling. A late progress callback must not write
		// status 2 over a cancelled, failed or completed record.
		if(4 == entry.getStatus() ||
				7 == entry.getStatus() ||
				3 == entry.getStatus() ||
				6 == entry.getStatus())
		{
			logger.debug("onUpdateFileTransferProgress() entry.getStatus == canceled or failed or completed no refresh db");
			return;
		}
		
		// A callback where transferredSize is exactly one below totalSize counts as the last
		// chunk. For example, 999 of 1000 stores status 10 and broadcasts 128 instead of the
		// normal progress path, so listeners are not told about this step.
		if (((transferredSize+1) == totalSize))
		{
			logger.info("onUpdateFileTransferProgress broascast STATUS_SEND_LAST recordId = " + recordId);
			MessageTable.getInstance().updateFileTransferProgress(recordId, 10, 
					transferredSize, totalSize);
			broaCastMessageProcessEvent(recordId, totalSize, transferredSize, 128);
		}
		else
		{
			// The normal path stores status 2, tells every registered listener, then broadcasts
			// with status 32, in that order.
			onUpdateFileTransferProgress_r(recordId, lTransferId, transferredSize, totalSize);
		}
	}
	
	private void onImageTransferCompleted(final FileTransferEntry entry) 
	{
		// The work runs on a new thread because compressing the image and writing to the database
		// must not block the callback thread. The results go back through mHandler.
		new Thread() 
		{
			@Override
			public void run() 
			{
				boolean isSupIconMode = true;
				if (1 == entry.getType())
				{
					if (TextUtils.isEmpty(entry.getCompressPath()) || !SysApi.FileUtils.isFileExist(entry.getCompressPath())) 
					{
						isSupIconMode = false;
						String compress_image = SysApi.BitmapUtils.createBitMapCompressFile(mContext, entry.getFileName());
						MessageTable.getInstance().updateTransferCompressedFilename(
								entry.getRecordId(), compress_image);
					}
	
					logger.debug("onImageTransferCompleted() isSupIconMode:" + isSupIconMode +
							",entry.getCompressPath():" + entry.getCompressPath() + ",file:" + entry.getFileName());
	
					SciLog.logQoePrint("ImageShare_downloadOK");
					// A text row is added only when post-completion adding is on and no compressed
					// preview existed before, meaning the item was not already shown in icon mode.
					dealSingleFileTransferCompleted(entry, bIsaddAfterCompleted && !isSupIconMode, "[Image]", null);
                } else {
                    SciLog.logQoePrint("ImageShare_sendOK");
                }
				// Message 2 is posted before message 1, so the handler sees them in that order for
				// this record.
				mHandler.obtainMessage(2,
				        entry.getType(), 0, Long.valueOf(entry.getRecordId())).sendToTarget();
				mHandler.obtainMessage(1, isSupIconMode ? 1:0, 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
			}
		}.start();
	}
	
	private void onVideoTransferCompleted(final FileTransferEntry entry) 
	{
		new Thread() 
		{
			@Override
			public void run() 
			{
				boolean isSupIconMode = true;
				if (1 == entry.getType())
				{
					if (TextUtils.isEmpty(entry.getCompressPath()) || !SysApi.FileUtils.isFileExist(entry.getCompressPath())) 
					{
						isSupIconMode = false;
						Object[] objectTemp = getVideoImageAndDuration(mContext, entry.getFileName());
						
						// When no thumbnail is produced, an empty string is stored instead of
						// null.
						String compress_image = "";
						if(objectTemp[0] != null)
						{
							compress_image = (String) objectTemp[0];
						};
		
						MessageTable.getInstance().updateTransferCompressedFilename(entry.getRecordId(), compress_image);
					}
					// For video, only single chats add or update the text row; group video updates
					// only the compressed path.
					if (1 == entry.getChatType()) 
					{
						dealSingleFileTransferCompleted(entry, bIsaddAfterCompleted && !isSupIconMode, "[Video]", null);
					}
				}
				mHandler.obtainMessage(2, entry.getType(), 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
				mHandler.obtainMessage(1, isSupIconMode ? 1:0, 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
			}
		}.start();
	}
	
	private void onVCardTransferCompleted(final FileTransferEntry entry) 
	{
		new Thread() 
		{
			@Override
			public void run() 
			{
				boolean isSupIconMode = false;

				// Icon mode here depends only on whether a compressed file already exists, and it
				// is decided before the send or receive check.
				isSupIconMode = !(TextUtils.isEmpty(entry.getCompressPath()) ||
						!SysApi.FileUtils.isFileExist(entry.getCompressPath()));

				if (1 == entry.getType()) 
				{
	                //对于vcard 的只处理接收的类型
					VCardEntry vCardEntry = MessageUtil.readVCard(entry.getFileName());
					LogApi.d("IM_FileTransferManager", "onVCardTransferCompleted vCardEntry:" + vCardEntry + ", chatType:" + entry.getChatType());
					if(vCardEntry == null)
					{
						// An unreadable vCard returns early, which also skips both handler
						// messages.
						return;
					}
					if (2 == entry.getChatType()) 
					{
						//层群处理
						MessageTable.getInstance().updateFileMsgIdAndFileContent(
								entry.getRecordId(), entry.getMessageID(), vCardEntry.toString(), entry.getChatType());
					}
					else
					{
						dealSingleFileTransferCompleted(entry,
								bIsaddAfterCompleted && !isSupIconMode, "[vCard]", vCardEntry.toString());
					}
				}
				
				mHandler.obtainMessage(2,
					        entry.getType(), 0, Long.valueOf(entry.getRecordId())).sendToTarget();
				mHandler.obtainMessage(1, isSupIconMode ? 1:0, 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
			}
		}.start();
	}

	//地理位置消息
	private void onLocationTransferCompleted(final FileTransferEntry entry)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				if (1 == entry.getType())
				{
					String[] stringMsg = new String[1];
					String[] stringLongitude = new String[1];
					String[] stringLatitude = new String[1];
					String[] stringAccuracy = new String[1];
					LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted FileName:" + entry.getFileName());
					SciShare.readRcsLocFile(stringMsg, stringLongitude, stringLatitude, stringAccuracy, entry.getFileName());
					LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted longitude:" + stringLongitude[0]);
					String jsbody = Conversation.getTextLocationJson(stringMsg[0], stringLongitude[0], stringLatitude[0], stringAccuracy[0]);
					LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + jsbody);
					// A null location body returns before either handler message is posted.
					if(jsbody == null)
					{
						return;
					}
					if (2 == entry.getChatType())
					{
						//层群处理
						MessageTable.getInstance().updateFileMsgIdAndFileContent(
								entry.getRecordId(), entry.getMessageID(), jsbody, entry.getChatType());

						boolean bResult = MessageTable.getInstance().updateGroupMessageBodyWithLocationInfo(entry.getMessageID(), jsbody);
						LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + jsbody + ", result:" + bResult);

					}
					else
					{
						// Single-chat locations are always added as a new text row, whatever
						// bIsaddAfterCompleted says.
						dealSingleFileTransferCompleted(entry, true, "[Location]", jsbody);
					}
				}

				// Unlike the other types, the location handler message carries 5 as its second
				// argument, and icon mode is always 1.
				mHandler.obtainMessage(2, entry.getType(), 5,
						Long.valueOf(entry.getRecordId())).sendToTarget();
				mHandler.obtainMessage(1, 1, 0,
						Long.valueOf(entry.getRecordId())).sendToTarget();
			}
		}.start();
	}

	private void dealSingleFileTransferCompleted( FileTransferEntry entry, boolean isNeedAddToSms, String smsMsg, String fileContent)
	{
        String body = null;
        if (entry.getFiletype().equals("rcs.im")) {
            body = fileContent;
        } else {
            body = smsMsg + " file:/" + entry.getFileName();
        }

        if (1 == entry.getChatType())
		{
			LogApi.d("IM_FileTransferManager", "dealSingleFileTransferCompleted isNeedAddToSms:" + isNeedAddToSms + ", file:" + entry.getFileName());
			// When false, the existing message row is reused. Only its body is rewritten, and the
			// file content is linked only when some content exists.
			if(isNeedAddToSms)
			{
				// The db-changed broadcast is switched off while the text row is inserted and
				// linked to the file record. It is switched back on afterwards and a single
				// broadcast is sent, so observers never see the half-linked state.
				MessagingApi.isNeedBroadCastDBChanged = false;
				long message_id = MessageTable.getInstance().addIncomingFileTransferAttachedTextMessage(
						entry.getThreadId(), entry.getPeerUri(), body,
						entry.getFiletype(),
						entry.getGlobalMsgId(),
						entry.getGlobalDate(),
						entry.getContributionId(),
						entry.getReplyToContId(),
						entry.getReplyTo(),
						entry.getNeedDisplay(),
						entry.getServiceKind());
				
				MessageTable.getInstance().updateFileMsgIdAndFileContent(entry.getRecordId(), message_id,
						fileContent, 1);
                // remove() uses up the stored instance id. A second completion for the same global
                // message id finds nothing to save.
                String instanceId = mFileInstancIdeMap.remove(entry.getGlobalMsgId());
                if (!TextUtils.isEmpty(instanceId)) {
                    MessageTable.getInstance().saveInstanceIdByMsgId(message_id, instanceId);
                }
				MessagingApi.isNeedBroadCastDBChanged = true;
				MessagingApi.broadcastDbChanged();
			}
			else
			{
				MessageTable.getInstance().updateSmsBody(entry.getMessageID(), body);
				long message_id = entry.getMessageID();
				
				if(!TextUtils.isEmpty(fileContent))
				{
					MessageTable.getInstance().updateFileMsgIdAndFileContent(
							entry.getRecordId(), message_id, fileContent, 1);
				}
			}
		}
	}
}
