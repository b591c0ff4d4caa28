package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns chat and file requests into database records and calls to mMessagingProcesser. Methods
 * with an int result return 0 on success and 1 on any rejected input.
 */
public class ChatManager implements ChatFeatureEventListener {

	private Logger logger = Logger.getLogger("IM_ChatManager");
	private NodeSciAdapter mMessagingProcesser = null;
	private Context mContext;
	private boolean bIsNewVersion = true;
	private int mIpSmsRefNumber = 0;
	private static ResendManager mResendManager = null;

	//接受请求
	protected int acceptFileExt(String recipient, String filePath, String fileId,
			Intent intent) {
		// Returns 1 before any database access, so an empty fileId changes nothing.
		if (TextUtils.isEmpty(fileId)) {
			LogApi.e("IM_ChatManager", "acceptFileExt fileId is empty");
			return 1;
		}

		String strGlobalMsgId = null;
		String strFileName = null;
		long fileSize = 0;

		// When the database is not supported, the send below still runs with a null file name, a
		// null global id and size 0.
		if (Messaging.getSupDb()) {
			long msg_id = MessageTable.queryMsgIdByFileId(fileId);
			if (msg_id < 0) {
				LogApi.e("IM_ChatManager", "acceptFileExt msg_id is error");
				return 1;
			}

			//check status: only a pending request (0) can be accepted
			int fileStatus = MessageTable.getInstance().queryFileStatusByFileId(fileId);
			// Only status 0 may be accepted. This method stores 1, reject stores 2 and cancel
			// stores 3, so a second accept or reject of the same file fails here.
			if (fileStatus != 0) {
				LogApi.e("IM_ChatManager", "acceptFileExt the fileSatus is not FILE_TYPE_REQUEST, should not accept, fileStatus : " + fileStatus);
				return 1;
			}

			String strInstanceId = MessageTable.queryInstaneId(msg_id);
			if (TextUtils.isEmpty(strInstanceId)) {
				LogApi.e("IM_ChatManager", "acceptFileExt body is empty");
				return 1;
			}

			// The stored body must look like "<path> size:<number>". Anything else fails here,
			// before any status is written.
			int indexSize = strInstanceId.indexOf(" size:");
			if (-1 == indexSize) {
				LogApi.e("IM_ChatManager", "acceptFileExt body is error");
				return 1;
			}
			String oldFilePath = strInstanceId.substring(0, indexSize);
			if (TextUtils.isEmpty(oldFilePath)) {
				LogApi.e("IM_ChatManager", "acceptFileExt oldFilePath is empty");
				return 1;
			}
			strFileName = FileMessageExt.getFileNameFromFilePath(oldFilePath);
			// Skips the 6 characters of " size:". For example, "/sdcard/a.jpg size:1024" gives the
			// path "/sdcard/a.jpg" and the size text "1024".
			final String strFileSize = strInstanceId.substring(indexSize + 6);
			if (TextUtils.isEmpty(strFileSize)) {
				LogApi.e("IM_ChatManager", "acceptFileExt strFileSize is empty");
				return 1;
			}
			try {
				fileSize = Long.parseLong(strFileSize);
			} catch (NumberFormatException e) {
				LogApi.e("IM_ChatManager", "acceptFileExt parseLong");
				return 1;
			}

			// The status is written before the network check, so the file counts as accepted even
			// when nothing is sent because the network or IMS is down.
			MessageTable.getInstance().saveFileStatusByMsgId(msg_id, 1);

			strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();
		}

		if (getNetAndImsStatus()) {
			mMessagingProcesser.acceptFileExt(null, recipient, 0, strFileName, fileId, strGlobalMsgId, fileSize);
		}

		return 0;
	}
	
	//拒绝请求
	protected int rejectFileExt(String recipient, String fileId, Intent intent) {
		if (TextUtils.isEmpty(fileId)) {
			LogApi.e("IM_ChatManager", "rejectFileExt fileId is empty");
			return 1;
		}

		String strGlobalMsgId = null;
		String strFileName = null;
		long fileSize = 0;

		if (Messaging.getSupDb()) {
			long msg_id = MessageTable.queryMsgIdByFileId(fileId);
			if (msg_id < 0) {
				LogApi.e("IM_ChatManager", "rejectFileExt msg_id is error");
				return 1;
			}
			
			// Same rule as accept: only a file still in status 0 can be rejected.
			int fileStatus = MessageTable.getInstance().queryFileStatusByFileId(fileId);
			if (fileStatus != 0) {
				LogApi.e("IM_ChatManager", "rejectFileExt the fileSatus is not FILE_TYPE_REQUEST, should not reject, fileStatus : " + fileStatus);
				return 1;
			}
			
			String strInstanceId = MessageTable.queryInstaneId(msg_id);
			if (TextUtils.isEmpty(strInstanceId)) {
				LogApi.e("IM_ChatManager", "rejectFileExt body is empty");
				return 1;
			}
			int indexSize = strInstanceId.indexOf(" size:");
			if (-1 == indexSize) {
				LogApi.e("IM_ChatManager", "rejectFileExt body is error");
				return 1;
			}
			String oldFilePath = strInstanceId.substring(0, indexSize);
			if (TextUtils.isEmpty(oldFilePath)) {
				LogApi.e("IM_ChatManager", "rejectFileExt oldFilePath is empty");
				return 1;
			}
			
			strFileName = FileMessageExt.getFileNameFromFilePath(oldFilePath);
			final String strFileSize = strInstanceId.substring(indexSize + 6);
			if (TextUtils.isEmpty(strFileSize)) {
				LogApi.e("IM_ChatManager", "rejectFileExt strFileSize is empty");
				return 1;
			}
			try {
				fileSize = Long.parseLong(strFileSize);
			} catch (NumberFormatException e) {
				LogApi.e("IM_ChatManager", "rejectFileExt parseLong");
				return 1;
			}
			
			// Status 2 marks the file as rejected. After this, both accept and cancel refuse it.
			MessageTable.getInstance().saveFileStatusByMsgId(msg_id, 2);
			strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();
		}
		if (getNetAndImsStatus()) {
			mMessagingProcesser.rejectFileExt(null, recipient, 0, strFileName, fileId, strGlobalMsgId, fileSize);
		}
		return 0;
	}
	
	//取消请求
	protected int cancelFileExt(String recipient, String fileId, Intent intent) {
		if (TextUtils.isEmpty(fileId)) {
			LogApi.e("IM_ChatManager", "cancelFileExt fileId is empty");
			return 1;
		}

		String strGlobalMsgId = null;
		String strFileName = null;
		long fileSize = 0;

		if (Messaging.getSupDb()) {
			long msg_id = MessageTable.queryMsgIdByFileId(fileId);
			if (msg_id < 0) {
				LogApi.e("IM_ChatManager", "cancelFileExt msg_id is error");
				return 1;
			}
		
			int fileStatus = MessageTable.getInstance().queryFileStatusByFileId(fileId);
			// Cancel is refused only for status 2 or 3, so a pending (0) or accepted (1) transfer
			// can still be cancelled.
			if (fileStatus == 2 || fileStatus == 3) {
				LogApi.e("IM_ChatManager", "cancelFileExt the file is already deal with, should not cancel, fileStatus : " + fileStatus);
				return 1;
			}

			String strInstanceId = MessageTable.queryInstaneId(msg_id);
			if (TextUtils.isEmpty(strInstanceId)) {
				LogApi.e("IM_ChatManager", "cancelFileExt body is empty");
				return 1;
			}

			// Unlike accept and reject, the body is parsed by FileMessageExt helpers, so a body
			// without " size:" does not make this method return 1.
			String strFilePath = FileMessageExt.getFilePathFromBody(strInstanceId);
			strFileName = FileMessageExt.getFileNameFromFilePath(strFilePath);
			fileSize = FileMessageExt.getFileSizeFromBody(strInstanceId);

			MessageTable.getInstance().saveFileStatusByMsgId(msg_id, 3);
			strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();
		}

		if (getNetAndImsStatus()) {
			mMessagingProcesser.cancelFileExt(null, recipient, 0, strFileName, fileId, strGlobalMsgId, fileSize);
		}
		return 0;
	}
	
	
	/**
	 *  发送单条text消息
	 * @param destAddresses
	 * @param intent
	 * @param isSmsMode 是否短信模式
	 * @param text
	 */
	private long sendSingleTextMsgExt(String destAddresses, Intent intent,boolean isSmsMode, final String text, final int totalSegments, int segmentIndex) {
		// Without an intent, the message is saved to the database with serviceKind 0. With an
		// intent, a missing "serviceKind" extra becomes 1.
		boolean bSaveDB = true;
		boolean isPageMode = true;
		int serviceKind = 0;
		String originContribId = null;
		String originAddr = null;

		if (intent != null) {
			bSaveDB = intent.getBooleanExtra("isSaveDB", true);
			// isPageMode is always true, so getTextSendModeAndSmsType always returns mode 1 with
			// type "rcs.im", whatever isSmsMode is.
			isPageMode = true;
			originAddr = intent.getStringExtra("replyTo");
			originContribId = intent.getStringExtra("replyToContributionId");
			serviceKind = intent.getIntExtra("serviceKind", 1);
		}

		LogApi.d("IM_ChatManager", "sendSingleTextMsgExt recipient:" + destAddresses + ",text:" + text
				+ ",isSaveDB:" + bSaveDB + ",isPageMode:" + isPageMode + ",isSmsMode:"
				+ isSmsMode );

		String strGlobalMsgId = SciIm.imGenerateGlobalMsgIdExt();

		final Object[] sendModeAndSmsType = getTextSendModeAndSmsType(isPageMode,isSmsMode, intent);

        long msg_id = -1;
        String contributionId = null;
        String dbConvId = null;
        if (bSaveDB) {
			if (Messaging.getSupDb()) {
				// 根据收件人名称获取一个最新的对话标识
				final long threadId = MessageTable.getInstance().getOrCreateThreadId(destAddresses);
				String dbOriginAddr = destAddresses;
				int indexOf = destAddresses.indexOf("@");
				// A SIP or tel URI containing "@" is reduced to its user part for the
				// conversation's number column. A plain number is stored as is.
				if(indexOf != -1) {
					dbOriginAddr = MessageUtil.getUriUserPart(destAddresses);
				}
				LogApi.i("IM_ChatManager", "sendSingleTextMsgExt recipient : " + destAddresses);
				LogApi.i("IM_ChatManager", "sendSingleTextMsgExt number : " + dbOriginAddr);

				boolean contributionExist = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);//判断是否存在对应的会话
				logger.debug("sendSingleTextMsgExt from db thread_id:" + threadId + " existConv = " + contributionExist);
        		if (contributionExist == false) {//没有会话
        			contributionId = SciIm.imGenerateGlobalGrpId();
        			MessageTable.getInstance().addSingleChatConversation(threadId, contributionId, destAddresses, null, System.currentTimeMillis(), 0, dbOriginAddr, destAddresses);
        		} else {
					//有指定的对话标识
					contributionId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
        			// A conversation row can exist without an id. In that case a new id is
        			// generated and written back to that row.
        			if (TextUtils.isEmpty(contributionId)) {
        				contributionId = SciIm.imGenerateGlobalGrpId();
        				MessageTable.getInstance().updateSingleChatConversationId(threadId, contributionId);
        			}
        		}
        		dbConvId = SciIm.imGenerateGlobalGrpId();
				msg_id = MessageTable.getInstance().addOutgoingTextMessage(threadId, destAddresses, text, strGlobalMsgId, (String) sendModeAndSmsType[1], dbConvId, originContribId, originAddr, -1L, serviceKind);
				if (segmentIndex == 0) {
					// The cast binds before %, so msg_id is cut to int first and then reduced
					// modulo 65535. For example, 70000 gives 4465. It is set only for segment 0,
					// so every later segment of the same text carries that segment's reference. A
					// failed insert returning -1 gives -1.
					mIpSmsRefNumber = (int) msg_id % 0x0000ffff;
				}
				
				if (isSmsMode) {
					SmsExtTable.updateIndexInfo(msg_id, segmentIndex, totalSegments, mIpSmsRefNumber);
				}
        	}

            // add to resend table
           	if (mResendManager != null) {
           		mResendManager.addToResendList(strGlobalMsgId, MessageTable.mapServiceToMessageType((String) sendModeAndSmsType[1]), 1);
           	}
        }

		// Only the send depends on connectivity. The database row and the resend entry above
		// already exist, and msg_id stays -1 when nothing was saved.
		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendTextMessage(msg_id,
					destAddresses,
					text,
					strGlobalMsgId,
					(Integer) sendModeAndSmsType[0],
					segmentIndex,
					totalSegments,
					mIpSmsRefNumber,
                    contributionId,dbConvId, originContribId, originAddr, serviceKind);
		}

		return msg_id;
	}

	/**
	 * Returns {Integer sendMode, String smsType}. Callers cast element 0 and element 1, so that
	 * order must be kept. isPageMode wins over isSmsMode, and "textSendMode" is read only when
	 * both are false.
	 */
	private Object[] getTextSendModeAndSmsType(final boolean isPageMode, final boolean isSmsMode, Intent intent) {
        int sendMode = 0;
        String smsType =  "rcs.im";
        if (isPageMode) {
            sendMode = 1;
        } else if (isSmsMode) {
            sendMode = 2;
            smsType =  "rcs.ipsms";
        }
        else if (intent != null) {
            int textSendMode = intent.getIntExtra("textSendMode", -1);
            switch (textSendMode) {
                case 1:
                    sendMode = 0;
                    smsType =  "rcs.im.offline_store";
                    break;
                case 2:
                    sendMode = 6;
                    smsType =  "rcs.im.offline_sms";
                    break;
                case 3:
                    sendMode = 5;
                    smsType =  "rcs.im.force_sms";
                    break;
                // An unknown or missing textSendMode keeps mode 0 with type "rcs.im".
                default:
                    break;
            }
        }
        LogApi.d("IM_ChatManager", "getTextSendModeAndSmsType sendMode:" + sendMode
                + ",smsType:" + smsType);
        return new Object[] { sendMode, smsType};
    }
	
	/**
	 * 分割短信文本
	 * @param text
	 * @return
	 */
	private List<String> divideMessage(String text) {
		// A null or empty text gives an empty list, because the loop never runs.
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		int from = 0;
		int textLen = text.length();
		// Starts one byte above the char count, so if UTF-8 encoding fails the text is treated as
		// multi-byte and gets the smaller segments.
		int zujieLen = textLen + 1;
		try {
			zujieLen = text.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
            LogApi.d("IM_ChatManager", "divideMessage getBytes error");
		}

		int segmentSize = 130;
		// multi-byte text gets half-sized segments
		if (zujieLen > textLen) {
			segmentSize = segmentSize / 2;
		}
		LogApi.d("IM_ChatManager", "divideMessage textLen:" + textLen 
				+ ",zujieLen:" + zujieLen 
				+ ",divideLen:" + segmentSize);
		final List<String> segments = new ArrayList<String>();
		while(from < textLen) {
			int newFrom = from + Math.min(segmentSize, textLen - from);
			// Stops the loop if the step could not move forward or would run past the end.
			if (newFrom <= from || newFrom > textLen) {
				break;
			}
			segments.add(text.substring(from, newFrom));
			from = newFrom;
		}

		return segments;
	}

	/**
	 * 重发消息
	 * @param destAddress
	 * @param text
	 * @param msgId
	 * @param messageType
	 */
	protected void resendTextMessageExt(String destAddress, String text, long msgId,
			int messageType) {
		// Marks the message as sending, refreshes its date and broadcasts status 1 before the
		// resend runs.
		MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
		MessageTable.getInstance().updateSmsDate(msgId, System.currentTimeMillis());
		
		broadCastMessageStatusChangeEvent(msgId, 1);

		final String strGlobalMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
		if (mResendManager != null) {
	           	mResendManager.addToResendList(strGlobalMsgId, messageType, 1);
	    }
		MessageEntry msgEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
		// Passes imMode 1. Only imMode 8 overrides the mode derived from the service type, so this
		// behaves like resendTextMessage.
		resendTextMessage(destAddress, text, msgId, msgEntry.getServiceType(), strGlobalMsgId, 1);
	}

	private void resendTextMessageExt(String recipient, String text, 
			long msgId, String type, String strGlobalMsgId, int imMode) {
		
		int currentNumber = 0;
        int totalNumber = 0;
        int threadId = 0;
        String contributionId = null;
        int sendMode = getSendMode(type);
        String originContribId = null;
        String originAddr = null;
        int serviceKind = 0;
        // imMode 8 overrides the mode taken from the stored service type.
        if (8 == imMode) {
        	sendMode = 8;
        }
        int refNumber = 0;
        // Segment fields are read only for "rcs.ipsms". Other types resend as a single part with
        // segment 0 of 0. If the row is missing or a read fails, all fields keep their defaults
        // and threadId 0 is used below. The cursor is closed in every case.
        Cursor cursor = SmsExtTable.queryByMsgId(MessageTable.mContentResolver, msgId);
		try {
			 if (cursor != null && cursor.moveToNext()) {
				 // type must not be null here, or this call throws and the catch below only logs
				 // it.
				 if (type.equals("rcs.ipsms")) {
					 currentNumber =  cursor.getInt(cursor.getColumnIndex("currentNumber"));
					 totalNumber =  cursor.getInt(cursor.getColumnIndex("totalNumber"));
					 refNumber = cursor.getInt(cursor.getColumnIndex("RefNumber"));
				 }
                 threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                 contributionId = cursor.getString(cursor.getColumnIndex("contribution_id"));
                 originContribId = cursor.getString(cursor.getColumnIndex("reply_to_contribution_id"));
                 originAddr = cursor.getString(cursor.getColumnIndex("reply_to"));
                 serviceKind = cursor.getInt(cursor.getColumnIndex("service_kind"));
				}
			} catch (Exception ex) {
				LogApi.e("IM_ChatManager", "resendTextMessage get currentNumber error", ex);
			}finally{
				if(cursor != null) cursor.close();
			}

		String conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
		LogApi.d("IM_ChatManager", "resendTextMessage msgId:" + msgId 
				+ " , sendMode:" + sendMode 
				+ " , threadId:" + threadId 
				+ " , contributionId:" + contributionId
				+ " , replyToContributionId:" + originContribId 
				+ " , replyTo:" + originAddr
				+ " , conversationId:" + conversationId);
		
		// The local status was already set to sending. If the network is down, nothing is sent and
		// the message stays in the resend list.
		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendTextMessage(msgId, recipient, text,
					strGlobalMsgId, sendMode, currentNumber, totalNumber, refNumber, conversationId, contributionId,
	                originContribId, originAddr, serviceKind);
		}
	}

	/**
	 * 重发消息
	 * @param destAddress
	 * @param text
	 * @param msgId
	 * @param messageType
	 */
	protected void resendTextMessage(String destAddress, String text, long msgId,
			int messageType) {
		MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
		MessageTable.getInstance().updateSmsDate(msgId, System.currentTimeMillis());

		broadCastMessageStatusChangeEvent(msgId, 1);

		final String strGlobalMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
		if (mResendManager != null) {
	           	mResendManager.addToResendList(strGlobalMsgId, messageType, 1);
	    }
		MessageEntry msgEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
		// imMode 0 keeps the mode that getSendMode derives from the stored service type.
		resendTextMessage(destAddress, text, msgId, msgEntry.getServiceType(), strGlobalMsgId, 0);
	}

	private void resendTextMessage(String recipient, String text, 
			long msgId, String type, String strGlobalMsgId, int imMode) {
		
		int currentNumber = 0;
        int totalNumber = 0;
        int threadId = 0;
        String contributionId = null;
        int sendMode = getSendMode(type);
        String originContribId = null;
        String originAddr = null;
        int serviceKind = 0;
        if (8 == imMode) {
        	sendMode = 8;
        }
        int refNumber = 0;
        Cursor cursor = SmsExtTable.queryByMsgId(MessageTable.mContentResolver, msgId);
		try {
			 if (cursor != null && cursor.moveToNext()) {
				 if (type.equals("rcs.ipsms")) {
					 currentNumber =  cursor.getInt(cursor.getColumnIndex("currentNumber"));
					 totalNumber =  cursor.getInt(cursor.getColumnIndex("totalNumber"));
					 refNumber = cursor.getInt(cursor.getColumnIndex("RefNumber"));
				 }
                 threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                 contributionId = cursor.getString(cursor.getColumnIndex("contribution_id"));
                 originContribId = cursor.getString(cursor.getColumnIndex("reply_to_contribution_id"));
                 originAddr = cursor.getString(cursor.getColumnIndex("reply_to"));
                 serviceKind = cursor.getInt(cursor.getColumnIndex("service_kind"));
				}
			} catch (Exception ex) {
				LogApi.e("IM_ChatManager", "resendTextMessage get currentNumber error", ex);
			}finally{
				if(cursor != null) cursor.close();
			}

		String conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
		LogApi.d("IM_ChatManager", "resendTextMessage msgId:" + msgId 
				+ " , sendMode:" + sendMode 
				+ " , threadId:" + threadId 
				+ " , contributionId:" + contributionId
				+ " , replyToContributionId:" + originContribId 
				+ " , replyTo:" + originAddr
				+ " , conversationId:" + conversationId
				+ " , serviceKind:" + serviceKind);
		
		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendTextMessage(msgId, recipient, text,
					strGlobalMsgId, sendMode, currentNumber, totalNumber, refNumber, conversationId, contributionId,
	                originContribId, originAddr, serviceKind);
		}
	}

	/**
	 * Maps a stored service type back to a send mode. Note that "rcs.im", "rcs.im.offline_store"
	 * and any unknown or null type all give 0.
	 */
	private int getSendMode(String type) {
		int sendMode = 0;
		if ("rcs.ipsms".equals(type)) {
			sendMode = 2;		
		} else if ("rcs.im".equals(type)) {
			sendMode = 0;	
		}else if ("rcs.im.force_sms".equals(type)) {
			sendMode = 5;
		} else if ("rcs.im.offline_sms".equals(type)) {
			sendMode = 6;
		} else if ("rcs.im.offline_store".equals(type)) {
			sendMode = 0;		
		}
		LogApi.d("IM_ChatManager", "getSendMode smsType:" + type
				+ ",sendMode:" + sendMode);
		return sendMode;
	}

	/**
	 * Send location which means user's current location.
	 * 
	 * @param msgTo
	 * @param jsonObj
	 * @param intent
	 */
	public long sendLocation(String msgTo, String jsonObj, Intent intent) {
		String globalGrpId = null;
		final String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
		final long threadId = MessageTable.getInstance().getOrCreateThreadId(msgTo);
		int serviceKind = 0;
		if (intent != null) {
			serviceKind = intent.getIntExtra("serviceKind", 0);
		}
		// A new conversation row is created only when the thread has no conversation id. Only in
		// that case does the message get a group id, and it is a different value from the
		// conversation id.
		if (TextUtils.isEmpty(MessageTable.getInstance().getChatConversationIdByThreadId(threadId))) {
			String conversationId = SciIm.imGenerateGlobalGrpId();
			MessageTable.getInstance().addSingleChatConversation(threadId, conversationId, msgTo, null, System.currentTimeMillis(), 0, null,null);
			globalGrpId = SciIm.imGenerateGlobalGrpId(); 
		}
		final long msg_id = MessageTable.getInstance().addOutgoingLocationMessage(threadId, msgTo, "[Location] " + jsonObj, strGlobalMsgId, globalGrpId, null, null,serviceKind);
		String url;
		// bIsNewVersion is set to true in this class and never changed here, so the raw JSON is
		// sent unchanged. The split branch sends only the reversed part before "&subTitle=".
		if(bIsNewVersion)
		{
			url = jsonObj;
		}
		else
		{
			String locinfo_split[] = jsonObj.split("&subTitle=");
			if(!TextUtils.isEmpty(locinfo_split[0]))
			{
				url = MessageUtil.reverseLocation(locinfo_split[0]);
			}
			else
			{
				url = MessageUtil.reverseLocation(jsonObj);
			}
		}

		logger.debug ("sendLocation msgid =" + msg_id + " strGlobalMsgId = " + strGlobalMsgId);
        // Type 3 is used for location in the resend list.
        if (mResendManager != null) {
           	mResendManager.addToResendList(strGlobalMsgId, 3, 1);
        }

		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendLocation(msg_id,
					msgTo, url, strGlobalMsgId, serviceKind);
		}
			
		return msg_id;
	}

}
