package com.huawei.rcs.message;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileTransferManager implements FileTransferFeatureEventListener {

	private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();

	private Logger logger = Logger.getLogger("IM_FileTransferManager");

	private static ResendManager mResendManager = null;

	private Context mContext;

	private String mActiveGroupName = null;

	private static boolean bIsaddAfterCompleted = true; // whether a completed transfer is added into the SMS DB

	private static boolean bFtIsSupportUndelivered = false;

	/** Whether incoming files are accepted automatically **/
	private boolean mFileAutoAccept = false;

    /**
     * Broadcasts a completed location transfer as a text message event.
     */
	private void brocastLocationFileTrf(long recordId, int type) {
		// The entry is dereferenced without a null check, so the record id must refer to an
		// existing transfer.
		FileTransferEntry entry = MessageTable.getInstance().
				getFileTransferEntryByRecordId(recordId);
		int chattype = entry.getChatType();
		Message messageText = MessageTable.getInstance().
				getFileMessageToTextMessageByRecordId(recordId);
		logger.debug("onFileTransferCompleted() type:" + (messageText instanceof TextMessage) + ", chattype = " + chattype
				 + ", type = " + type);
		// Chat types 1 and 2 report an incoming location (type 1) as a new text message and
		// anything else as a status change; chat type 3 always reports a status change.
		if (chattype == 1) {
			if (1 == type) {
				broadcastTextMessageIncoming((TextMessage) messageText, 4);
			}  else {
				broadCastTextMessageStatusChangeEvent(messageText, 16);
			}
		}
		if ( chattype == 3) {
			broadCastTextMessageStatusChangeEvent(messageText, 16);
		}
		if ( chattype == 2) {
			if (1 == type) {
				broadcastTextMessageIncoming((TextMessage) messageText, 4);
			} else {
				broadCastTextMessageStatusChangeEvent(messageText, 16);
			}
		}
	}
    /**
     * Handles a completed file transfer:
     * updates the file message status and broadcasts the change.
     */
	private void onFileTransferCompleted_r(long recordId, long transferId) {

		// The stored status is written before the entry is read back, so the entry returned below
		// already reflects the completed state.
		boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 3);

		final FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
				recordId);
		if (entry == null) {
			logger.debug("onFileTransferCompleted Error recordId = " + recordId + " transferId = "
					+ transferId);
			return;
		}
		/* Remove the completed file transfer from the resend list */
		if (mResendManager != null && !bFtIsSupportUndelivered) {
			ResendManager.removeFromResendList(entry.getGlobalTransId());
		}
		final String fullFilename = entry.getFileName();
		final String filetype = entry.getFiletype();
		if (logger.isActivated()) {
			logger.debug("onFileTransferCompleted fullFilename = " + fullFilename + " filetype = " + filetype);
		}
		updateMessageStatus(entry, 3);
		// Location transfers ("rcs.im") are stored as text messages and are left out of the file
		// transfer analysis.
		if (!filetype.equals("rcs.im")) {
			/** update file transfer record for analysis **/
			MessagingApi.ananlysis(recordId, false);
		}
		if ("rcs.image".equals(filetype)) {
			onImageTransferCompleted(entry);
		} else if ("rcs.video".equals(filetype)) {
			onVideoTransferCompleted(entry);
		} else if ("rcs.vcard".equals(filetype)) {
			onVCardTransferCompleted(entry);
		} else if ("rcs.im".equals(filetype)) {
			onLocationTransferCompleted(entry);

		} else if ("rcs.ptt".equals(filetype)) {
			// Done off the calling thread; the handler messages below carry the record id back.
			// Message 1 is posted unconditionally for voice messages.
			new Thread() {
				@Override
				public void run() {
					if (1 == entry.getChatType()) {
						if (1 == entry.getType()) {
							//add into the SMS DB
							dealSingleFileTransferCompleted(entry, bIsaddAfterCompleted, "[Voice message]", null);

						}
					}
					mHandler.obtainMessage(2, entry.getType(),
							0, Long.valueOf(recordId)).sendToTarget();
					mHandler.obtainMessage(1, 0, 0,
							Long.valueOf(recordId)).sendToTarget();
				}
			}.start();

		} else {
			new Thread() {
				@Override
				public void run() {
					boolean isSupIconMode = false;
					if (!TextUtils.isEmpty(entry.getCompressPath())
						&& SysApi.FileUtils.isFileExist(entry.getCompressPath())) {
							isSupIconMode = true;
					}

					boolean isNeedAddSmsDB = false;
					// A file is added to the SMS DB only when that option is on, auto accept is
					// enabled, and no compressed preview file exists on disk.
					if (bIsaddAfterCompleted && mFileAutoAccept && !isSupIconMode) {
						isNeedAddSmsDB = true;
					}
					//add into the SMS DB
					if (1 == entry.getChatType()) {
						if (1 == entry.getType()) {
							dealSingleFileTransferCompleted(entry, isNeedAddSmsDB, "[File]", null);

						}
					}
					logger.debug("onFileTransferCompleted() isNeedAddSmsDB = " + isNeedAddSmsDB);

					mHandler.obtainMessage(2, entry.getType(),
							0, Long.valueOf(recordId)).sendToTarget();
					// Message 1 is posted only when the file was added to the SMS DB, unlike the
					// voice message branch.
					if (isNeedAddSmsDB) {
						mHandler.obtainMessage(1, 0, 0,
								Long.valueOf(recordId)).sendToTarget();
					}
				}
			}.start();
		}

		if (logger.isActivated()) {
			logger.debug("onFileTransferCompleted() type:" + entry.getType() + ",recordId:" + recordId
					+ ",transferId:" + transferId + ", result:" + result);
		}
	}

	@Override
	public void onFileTransferCompleted(long recordId, long transferId) {
		onFileTransferCompleted_r(recordId, transferId);
	}

	@Override
	public void onFileTransferRejected(long recordId, long transferId) {

		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		// The callback's record id may not match a stored row, so the transfer id is tried as a
		// fallback; all later updates use the record id of the entry actually found.
		if (entry == null) {
			logger.debug("onFileTransferRejected Error recordId = " + recordId + " transferId = "
					+ transferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
			if (entry == null) {
				logger.debug("onFileTransferRejected() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		if (mResendManager != null) {
			ResendManager.removeFromResendList(entry.getGlobalTransId());
		}

		// Taken from the entry rather than the argument, since the entry may have been found by
		// transfer id.
		long dbRecordId = entry.getRecordId();

		boolean result = MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 5);

		updateMessageStatus(entry, 5);

		entry.setStatus(5);
		for (FileTransferManagerEventListener listener: mFtmListeners) {
			listener.onFileTransferRejected(dbRecordId);
		}

		if (logger.isActivated()) {
			logger.debug("onFileTransferRejected Update file transfer status to REJECTED: _id="
					+ dbRecordId + ", transferId=" + transferId + ", result=" + result);
		}

        // Location transfers are reported through their text message form; other files through the
        // file message.
        if (entry.getFiletype().equals("rcs.im")) {
				Message messageText = MessageTable.getInstance().
						getFileMessageToTextMessageByRecordId(dbRecordId);
				broadCastTextMessageStatusChangeEvent(messageText, 64);

			} else {
			FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(dbRecordId);

            broadCastMessageStatusChangeEvent(message, 64);
		}
	}

	@Override
	public void onFileTransferFailed(long recordId, long transferId, long stateCode) {
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		if (entry == null) {
			logger.debug("onFileTransferFailed() getFileTransferEntryByRecordId Error recordId = " + recordId + " transferId = "
					+ transferId + " stateCode = " + stateCode);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
			if (entry == null) {
				logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		// Remove from the resend list only when undelivered is supported and auto resend is off
		if (bFtIsSupportUndelivered && !ResendManager.getSupAutoResend() && mResendManager != null) {
			ResendManager.removeFromResendList(entry.getGlobalTransId());
		}
		logger.debug("sa_ShareSendFailed:globalmsgId = " +
				entry.getGlobalMsgId() + " globalTranfId = " +
				entry.getGlobalTransId() + " filename = " +
				entry.getFileName());
		// A transfer already marked completed (status 3) is never downgraded to failed; a late
		// failure callback after completion is only logged and dropped.
		if (entry.getStatus() == 3) {
			logger.debug("onFileTransferFailed() already completed recordId = " + recordId + " transferId = "
					+ transferId);
			return;
		}
		logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId ok");
		long dbRecordId = entry.getRecordId();
		boolean bNeedCreate = false;
		boolean bNeedSend = false;
		// Chat types 2 and 3 both consult the wait-create map keyed by thread id; a group still
		// waiting to be created counts as a reason to keep the transfer for resend even if
		// retrySend returns false.
		if(2 == entry.getChatType() || 3 == entry.getChatType() ) {
			ChatGroupEntry groupEntry = ResendManager.getGroupWaitCreateMap().get(entry.getThreadId());
			if (groupEntry != null) {
				bNeedCreate = true;
			}
			bNeedSend = ResendManager.retrySend(entry.getGlobalTransId(), entry.getType(),entry.getChatType());
		}
		if(1 == entry.getChatType()) {
			bNeedSend = ResendManager.retrySend(entry.getGlobalTransId(), entry.getType(),entry.getChatType());
		}
		logger.debug("onFileTransferFailed: threadId  " + entry.getThreadId()
					+ " bNeedCreate = " + bNeedCreate + " bNeedSend = "
					+ bNeedSend);
		// Only outgoing transfers (type 2) with a group still waiting to be created or a retry
		// accepted by ResendManager go back to status 0 for resend; everything else is finalised
		// as failed (7) and broadcast.
		if ((entry.getType() == 2) && (bNeedCreate || bNeedSend)) {
			MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 0);
		} else {
			boolean result = MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 7);
			final String fullFilename = entry.getFileName();
			final String filetype = entry.getFiletype();
			if (logger.isActivated()) {
				logger.debug(" onFileTransferFailed fullFilename = " + fullFilename + " filetype = " + filetype);
			}
			entry.setStatus(7);
			updateMessageStatus(entry, 7);

			for (FileTransferManagerEventListener listener : mFtmListeners) {
				listener.onFileTransferFailed(dbRecordId);
			}
			// Keep the state code as the cause of the failure
			entry.setStateCode(stateCode);
			int broadCastStatus = broadCastMessageStatusAsFail(entry);
			if (!filetype.equals("rcs.im")) {
				MessagingApi.ananlysis(dbRecordId, false);
			}

			if (logger.isActivated()) {
				logger.debug("onFileTransferFailed() Update file transfer status to FAILED: _id="
						+ dbRecordId + ", transferId=" + transferId + ", result=" + result+",broadCastStatus:"+broadCastStatus);
			}
		}
	}

	@Override
	public void onFileTransferCanceled(long recordId, long transferId) {

		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		if (entry == null) {
			logger.debug("onFileTransferCanceled Error recordId = " + recordId + " transferId = "
					+ transferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
			if (entry == null) {
				logger.debug("onFileTransferCanceled() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		long dbRecordId = entry.getRecordId();
		boolean result = MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 4);

		String fileType = entry.getFiletype();

		/* Remove the canceled file transfer from the resend list */
		if (mResendManager != null) {
			ResendManager.removeFromResendList(entry.getGlobalTransId());
		}

		updateMessageStatus(entry, 4);
		entry.setStatus(4);
		for (FileTransferManagerEventListener listener: mFtmListeners) {
			listener.onFileTransferCanceled(dbRecordId);
		}
		//broadcast the failure status
		int broadCastStatus = broadCastMessageStatusAsFail(entry);
		if (!fileType.equals("rcs.im")) {
			/**update file transfer record for analysis**/
			MessagingApi.ananlysis(dbRecordId, true);
		}
		if (logger.isActivated()) {
			logger.debug("onFileTransferCanceled() Update file transfer status to CANCELED: _id="
					+ dbRecordId + ", transferId=" + transferId + ", result=" + result+",broadCastStatus:"+broadCastStatus);
		}
	}
	/**
	 * Broadcasts the entry as failed with status 64, then sends a local broadcast carrying the
	 * peer URI. The state code must be set on the entry before this call, because it is copied
	 * onto the file message here.
	 */
	private int broadCastMessageStatusAsFail(final FileTransferEntry entry){
		int broadCastStatus = 64;
		long recordId = entry.getRecordId();
		String fileType = entry.getFiletype();
		long stateCode = entry.getStateCode();
		if (fileType.equals("rcs.im")) {
			Message messageText = MessageTable.getInstance().
					getFileMessageToTextMessageByRecordId(recordId);
			broadCastTextMessageStatusChangeEvent(messageText, broadCastStatus);
		} else {
			// getFileMessageByFileEntry may return null when neither the record id nor the
			// transfer id finds a message, and the next line dereferences the result.
			FileMessage message = getFileMessageByFileEntry(entry);
			message.setStateCode(stateCode);
			broadCastMessageStatusChangeEvent(message, broadCastStatus);

		}
		LogApi.d("IM_FileTransferManager", "broadCastMessageStatusAsFail peerUri = " + entry.getPeerUri());
		final Intent intent = new Intent("com.huawei.rcs.MESSAGE_FAILED_OPTION");
		intent.putExtra("com.huawei.rcs.MESSAGE_FAILED_PEERURI",
			entry.getPeerUri());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		return broadCastStatus;
	}

	/**
	 * Looks the message up by record id first and falls back to transfer id; returns null when the
	 * entry is null or both lookups miss.
	 */
	private FileMessage getFileMessageByFileEntry(final FileTransferEntry entry){
		FileMessage message = null;

		if (null == entry) {
			logger.error("getFileMessageByFileEntry() null == entry Error ");
			return null;
		}

		message =MessageTable.getInstance().
				getFileMessageByRecordId(entry.getRecordId());
		if (null == message) {
			logger.error("getFileMessageByFileEntry null == message recordId = " + entry.getRecordId()
					+ " transferId = " + entry.getTransferId());
			message = MessageTable.getInstance().
					getFileMessageByTransferId(entry.getTransferId());
			if (message == null) {
				logger.error("getFileMessageByFileEntry() getFileMessageByTransferId Error ");
				return null;
			}
		} else {
			logger.info("getFileMessageByFileEntry()  ok message keyId = " + message.getKeyId()
					+ " status = " + message.getStatus() );
		}
		return message;
	}

	@Override
	public void onFileTransferTerminated(long recordId, long transferId) {
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		if (entry == null) {
			logger.debug("onFileTransferTerminated Error recordId = " + recordId + " transferId = "
					+ transferId);
			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
			if (entry == null) {
				logger.debug("onFileTransferTerminated() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		long dbRecordId = entry.getRecordId();
		boolean bNeedCreate = false;
		boolean bNeedSend = false;
		if(2 == entry.getChatType()) {
			ChatGroupEntry groupEntry = ResendManager.getGroupWaitCreateMap().get(entry.getThreadId());
			if (groupEntry != null) {
				bNeedCreate = true;
			}
			bNeedSend = ResendManager.retrySend(entry.getGlobalTransId(), entry.getType(),entry.getChatType());
		}
		if(1 == entry.getChatType()) {
		    bNeedSend = ResendManager.retrySend(entry.getGlobalTransId(), entry.getType(),entry.getChatType());
        }
		logger.debug("onFileTransferFailed: threadId  " + entry.getThreadId()
				+ " bNeedCreate = " + bNeedCreate + " bNeedSend = "
				+ bNeedSend);
		// Same rule as the failure path, but the pending case leaves the stored status untouched
		// instead of resetting it to 0. Chat type 3 is not checked here for group creation or
		// retry, so such transfers always end as terminated (6).
		if ((entry.getType() == 2) && (bNeedCreate || bNeedSend)) {
			// A resend is pending: the status is left unchanged
		} else {
		boolean result = MessageTable.getInstance().updateFileTransferStatus(dbRecordId, 6);

		updateMessageStatus(entry, 6);

		entry.setStatus(6);
		for (FileTransferManagerEventListener listener : mFtmListeners) {
			listener.onFileTransferTerminated(dbRecordId);
		}
		int broadCastStatus = broadCastMessageStatusAsFail(entry);
		if (logger.isActivated()) {
			logger.debug("onFileTransferTerminated() Update file transfer status to CANCELED: recordId="
					+ dbRecordId + ", transferId=" + transferId + ", result=" + result+",broadCastStatus:"+broadCastStatus);
		}
		}
	}

	@Override
	public boolean saveFileTransferId(long recordId, long transferId) {
		boolean result = MessageTable.getInstance().saveFileTransferId(recordId, transferId);
		if (logger.isActivated()) {
			logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + transferId
					+ ", result=" + result);
		}
		return result;
	}

	@Override
	public boolean saveFileGlobalTransferId(long recordId, String globaltransferId) {
		// Only the global_trans_id column is written, matched by record id; returns true when at
		// least one row was updated.
		FileTransferEntry fileTransferEntry = new FileTransferEntry();
		fileTransferEntry.setRecordId(recordId);
		fileTransferEntry.setGlobalTransId(globaltransferId);

		int result = FileTransferTable.updateFileTransfer(mContext.getContentResolver(), fileTransferEntry,
				new String[]{"global_trans_id"});
		if (logger.isActivated()) {
			logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + globaltransferId
					+ ", result=" + result);
		}
		return result > 0;
	}

	/**
	 * Queries the file transfer record ID from the database.
	 */
	@Override
	public long queryFileTransferRecordId(long transferId) {
		long result = MessageTable.getInstance().queryFileTransferRecordId(transferId);
		if (logger.isActivated()) {
			logger.debug("queryFileTransferRecordId: transferId=" + transferId + ", return:recordId="
					+ result);
		}
		return result;
	}

	/**
	 * Queries the file transfer status from the database.
	 */
	@Override
	public long queryFileStatus(String pcGlobalTransId) {
		long result = MessageTable.getInstance().queryFileTransferStatus(pcGlobalTransId);
		if (logger.isActivated()) {
			logger.debug("queryFileStatus: transferId=" + pcGlobalTransId + ", return:status="
					+ result);
		}
		return result;
	}

	/**
	 * Queries the message ID by the global transfer ID.
	 */
	@Override
	public long queryFileMsgId(String pcGlobalTransId) {
		long msgId = MessageTable
				.getInstance().queryFileTransferRecordId(pcGlobalTransId);
		if (logger.isActivated()) {
			logger.debug("queryFileMsgId: pcGlobalTransId=" + pcGlobalTransId + ", return:" +
					" msgId = " + msgId);
		}
		return msgId;
	}

/**
 * Saves the global message ID, which differs from the global transfer ID.
 **/
	@Override
	public long saveGlobalMsgId(long recordId, String pcGlobalMsgId) {
		// Returns 0 without writing when no transfer entry exists for the record id.
		long conut = 0;
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
				recordId);
		if (entry == null) {
			logger.debug("saveGlobalMsgId Error recordId = " + recordId + " pcGlobalMsgId = "
					+ pcGlobalMsgId);
			return conut;
		}

		conut = MessageTable.getInstance().
			saveFileGlobalMsgId(recordId, pcGlobalMsgId,
					entry.getChatType(), entry.getMessageID());
		if (logger.isActivated()) {
			logger.debug("saveGlobalMsgId: pcGlobalMsgId = " + pcGlobalMsgId + " recordId = "
					+ recordId + " conut = " + conut);
		}
		return conut;
	}



	private boolean updateMessageStatus(FileTransferEntry entry, int status) {

		boolean bUpdated = false;
		if (entry == null) {
			return bUpdated;
		}
		long msgId = entry.getMessageID();
		// A message id of -1 means no message row is linked, so nothing is marked and false is
		// returned.
		if (-1 == msgId) {
			return bUpdated;
		}
		logger.debug("markFileTransferStatus msgId = " + msgId + " status = " + status
				+ " chatType = " + entry.getChatType() + " type = " + entry.getType());
		if (2 == entry.getChatType() || 3 == entry.getChatType()) {

			switch (status) {
			case 0:
			// Statuses 0 to 2 only affect outgoing group messages; incoming ones keep their
			// current message status until the transfer ends.
			case 1:
			case 2:
				if (2 == entry.getType()) {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 0);
				}
				break;
			case 3:
				if (2 == entry.getType()) {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 1);
				} else {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 6);
				}
				break;
			// Statuses 4 to 7 (canceled, rejected, terminated, failed) all map to one failed state
			// on the linked message, so listeners cannot tell them apart from the message status
			// alone.
			case 4:
			case 5:
			case 6:
			case 7:
				if (2 == entry.getType()) {
					MessageTable.getInstance()
							.markSendingGroupMessageStatusAsFailed(msgId);
				} else {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 4);
				}
				break;
			default:
				break;
			}
		} else if (1 == entry.getChatType()) {
			switch (status) {
			case 0:
			case 1:
			case 2:
				if (2 == entry.getType()) {
					MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
				}
				break;
			case 3:
				if (2 == entry.getType()) {
					MessageTable.markOutgoingTextMessageStatusAsSent(msgId);
				} else {
					MessageTable.markTextMessageStatus(msgId, 6);
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				if (2 == entry.getType()) {
					MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msgId);
				} else {
					MessageTable.markTextMessageStatus(msgId, 64);
				}
				break;
			// Status 11 is handled for one-to-one outgoing messages only; group chats ignore it
			// through the default branch.
			case 11:
				if (2 == entry.getType()) {
					MessageTable.markOutgoingTextMessageStatusAsUndelivered(msgId);
				}
				break;
			default:
				break;
			}
		}
		// Returns true whenever a message id exists, even when the chat type or status matched no
		// branch and nothing was written.
		bUpdated = true;
		return bUpdated;
	}

	public void registerActiveGroup(final String groupName) {
		mActiveGroupName = groupName;
	}

	/**
	 * Clears the active group whatever name is passed.
	 */
	public void removeActiveGroup(String groupName) {
		mActiveGroupName = null;
	}

	private boolean isActiveGroup(final String groupName) {
		boolean bActive = false;
		if (mActiveGroupName != null) {
			bActive = mActiveGroupName.equals(groupName);
		}
		return bActive;
	}

}
