package com.huawei.rcs.message;
import android.content.Context;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.IOException;

/**
 * Define File Transfer Manager
 */
public class FileTransferManager implements FileTransferFeatureEventListener {

	private Context mContext;

	private static final String DEFAULT_FILE_STORED_LOCATION = SysApi.DEFAULT_FILE_STORED_LOCATION;

	private static boolean bIsaddAfterCompleted = true;

	private Logger logger = Logger.getLogger("IM_FileTransferManager");

	private NodeSciAdapter mMessagingProcesser = null;

	private boolean bIsVcardNotToAnalysis = false;

	private boolean mFileAutoAccept = false;
	
	/**
	 * Accept file transfer session
	 * 
	 * @param fileTransferEntry
	 *            file transfer entry to accept
	 * @param isAutoAccept
	 *            whether the transfer is accepted automatically
	 * @return newName
	 */
	public String acceptFileTransferSessionExt(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
		if (fileTransferEntry == null) {
			if (logger.isActivated()) {
				logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
			}
			return null;
		}
		// Check if session exists
		if (logger.isActivated()) {
			logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = "
					+ fileTransferEntry.getRecordId() + " transferId = " + fileTransferEntry.getTransferId() + " acceptName = "
					+ fileTransferEntry.getFileName() + ",msgId:" + fileTransferEntry.getMessageID());
		}
		// A transfer id of -1 means no session exists for this entry, so nothing is changed.
		if (fileTransferEntry.getTransferId() == -1) {
			return null;
		}
		// Without network or IMS the record is marked failed and broadcast before any renaming, so
		// the caller gets null and no path is written.
		if (!getNetAndImsStatus()) {
			markFileAsFailedAndBroadCast(fileTransferEntry.getRecordId());
			return null;
		}

		// Rename file saved location
		int scifileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
		String newName = fileTransferEntry.getFileName();
		if (newName != null) {
			// Paths that do not mention the stored location, or that only mention it but resolve
			// outside it (for example through ".."), are replaced by a path built by
			// getAcceptFilePath; only names already inside the stored location are kept as given.
			if ( !newName.contains(DEFAULT_FILE_STORED_LOCATION) || !isInsideStoredLocation(newName) ){
				newName = getAcceptFilePath(fileTransferEntry.getFileName(), scifileType);
			}	
		}
		   

		LogApi.d("IM_FileTransferManager", "acceptFileTransferSession() newName = " + newName);
		if (TextUtils.isEmpty(newName)) {
			LogApi.e("IM_FileTransferManager", "acceptFileTransferSession() newName is empty");
			return null;
		}
		
		File file = new File(newName);

		// The mkdirs result only affects logging; a failure here is not treated as an error, and
		// the transfer goes on with the same path.
		if (!file.exists()) {
			if (!file.getParentFile().mkdirs()) {
				LogApi.i("IM_FileTransferManager", "acceptFileTransferSession() mkdirs.");
			}
		}

		// Update full file name
		boolean  updateResult= MessageTable.getInstance().updateFileTransferFullFileName(fileTransferEntry.getRecordId(),
				newName);
		// Update file state
		MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 1);
		// Type 5 files are skipped when broadcasting the status change with event 32; entries
		// without a positive message id have no message to report.
		if (fileTransferEntry.getMessageID() > 0 && scifileType != 5) {
			FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
			broadCastMessageStatusChangeEvent(message, 32);
		}

		boolean noIconMode = TextUtils.isEmpty(fileTransferEntry.getCompressPath());
		if (logger.isActivated()) {
			logger.debug("acceptFileTransferSession() Update full file name: _id=" + fileTransferEntry.getRecordId() + ", isMainVersion" + SciCfg.getSdkVersion()
					+ ", transferId=" + fileTransferEntry.getTransferId() + ", fullFileName=" + newName + ", result=" + updateResult + ", isAutoAccept = "+isAutoAccept+", noIconMode:"+noIconMode + ", transferType:" + fileTransferEntry.getTransferType());
		}
		if (scifileType == 0) {
			SciLog.logQoePrint("ImageShare_downloadstart");
		}
		//accept session
		if (fileTransferEntry.getTransferType() == 1) {
			downloadFile(fileTransferEntry, scifileType, newName);
		} else {
			if ( isAutoAccept || noIconMode ) {
				// The network and IMS status is checked again here because the database was
				// already updated above; when it is down, the record stays in status 1 with no
				// accept sent.
				if(getNetAndImsStatus())
		    		mMessagingProcesser.acceptFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId(), newName, scifileType);
			} else {
				downloadFile(fileTransferEntry, scifileType, newName);
			}
		}
		return newName;
	
	}

	/**
	 * Reject file transfer session
	 * 
	 * @param fileTransferEntry
	 *            file transfer entry to reject
	 * @param isAutoAccept
	 *            whether the transfer was accepted automatically
	 */
	public void rejectFileTransferSession(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
		if( fileTransferEntry == null ){
			if (logger.isActivated()) {
				logger.debug("rejectFileTransferSession() fileTransferEntry is null ");
			}
			return;
		}
		if (fileTransferEntry.getTransferId() == -1l) {
			logger.debug("rejectFileTransferSession() getTransferId() is null ");
			return;
		}

		int scifileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
		if (logger.isActivated()) {
			logger.debug("rejectFileTransferSession() Get transfer Id from database: recordId = "
					+ fileTransferEntry.getRecordId() + ", result:transferId = " + fileTransferEntry.getTransferId() + " scifileType = "
					+ scifileType + ",msgId:" + fileTransferEntry.getMessageID());
		}
		// Update file state
		MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 5);
		if (fileTransferEntry.getMessageID() > 0) {
			FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
			broadCastMessageStatusChangeEvent(message, 64);
		}

		// Reject the file transfer unless it goes via http
		if (fileTransferEntry.getTransferType() != 1) {
			if( getNetAndImsStatus()){
				mMessagingProcesser.rejectFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId(), scifileType);
			}
		} else {
			logger.debug("rejectFileTransferSession() reject file transfer via http, do nothing.");
		}
	}

	/**
	 * Resolves both paths canonically so "..", "." and symbolic links cannot make a path look
	 * inside the stored location when it is not. Returns false if either path cannot be resolved.
	 */
	private static boolean isInsideStoredLocation(String path) {
		try {
			String base = new File(DEFAULT_FILE_STORED_LOCATION).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appends the separator before the prefix test so a sibling directory whose name
			// merely starts with the base name, such as "base2" next to "base", does not count as
			// inside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private void downloadFile(FileTransferEntry fileTransferEntry, int fileType, String newName) {
		String groupId = null;
		String number = null;
		String conversationId = null;
		long shareType = getSciShareTypeBySaShareType(fileType);
		// Chat type 2 takes group id, chat URI and conversation id from the group entry; if that
		// entry is missing, all three stay null and are passed on as null.
		if ( fileTransferEntry.getChatType() == 2){
			ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(fileTransferEntry.getThreadId());
			if( chatGroupEntry != null ){
				groupId = chatGroupEntry.getGlobalGroupId();
				number = chatGroupEntry.getChatUri();
				conversationId = chatGroupEntry.getConversationId();
			}
			
		}else{
			number = fileTransferEntry.getPeerUri();
			conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(fileTransferEntry.getThreadId());
		}
		
		String contId = fileTransferEntry.getContributionId();
		String fileHash = fileTransferEntry.getFilehash();	
		logger.debug("downloadFile() fileHash = " + fileHash);

		if (getNetAndImsStatus()) {
			String contact = MessageTable.adjustNumber(number);
			mMessagingProcesser.downloadFile(contact,fileTransferEntry.getRecordId(), groupId, newName, fileTransferEntry.getGlobalTransId(),
					fileTransferEntry.getFilesize(), fileTransferEntry.getDuration(),
					shareType, fileTransferEntry.getTransferType(), conversationId, contId, fileHash);
		}
	}

	/**
	 * Reject file transfer session
	 * 
	 * @param recordId
	 *            record id in our database
	 * @param filetype
	 *            SCI file type
	 */
	public void rejectFileTransferSession(long recordId, int filetype) {
		// Check if session exists
		long transferId = MessageTable.getInstance().queryFileTransferId(recordId);
		if (logger.isActivated()) {
			logger.debug("rejectFileTransferSession recordId = " + recordId + ", result:transferId = " + transferId);
		}
		if (transferId == -1) {
			return;
		}
		
		FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
		// The entry is used without a null check; a record with a valid transfer id is expected to
		// have an entry.
		if (fileTransferEntry.getTransferType() != 1) {
			if( getNetAndImsStatus()){
				mMessagingProcesser.rejectFileTransfer(recordId, transferId, filetype);
			}
		} else {
			// Only type 1 transfers get a local status of 5 here; other types rely on the reject
			// sent through mMessagingProcesser, and nothing is recorded if the network is down.
			MessageTable.getInstance().updateFileTransferStatus(recordId, 5);
			if (fileTransferEntry.getMessageID() > 0) {
				FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
				broadCastMessageStatusChangeEvent(message, 64);
			}
			logger.debug("rejectFileTransferSession: for File transfer via HTTP, don't need to reject request. recondId:"
							+ recordId + ", transferId = " + transferId);
		}
	}

	/**
	 * Cancel file transfer session
	 * 
	 * @param recordId
	 *            record id in our database
	 */
	public void cancelFileTransferSession(long recordId) {
		// Check if session exists
		long transferId = MessageTable.getInstance().queryFileTransferId(recordId);
		if (logger.isActivated()) {
			logger.debug("cancelFileTransferSession() Get transfer Id from database: recordId = " + recordId
					+ ", result:transferId = " + transferId);
		}
		if (transferId == -1) {
			return;
		}

		// This overload sends only the cancel and never updates the stored status.
		if(getNetAndImsStatus())
			mMessagingProcesser.cancelFileTransfer(recordId, transferId);
	}

	/**
	 * Cancel file transfer session
	 * 
	 * @param msgId
	 *            message id in DB
	 * @param chatType
	 *            chat type of the message
	 */
	public void cancelFileTransferSession(long msgId, int chatType) {
		// Check if session exists
		FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(msgId, chatType);
		if (fileTransferEntry == null) {
			logger.error("cancelFileTransferSession fileTransferEntry is null");
			return;
		}
		if (logger.isActivated()) {
			logger.debug("cancelFileTransferSession() msgId:" + msgId + ", chatType = " + chatType + ",transferId:"
					+ fileTransferEntry.getTransferId());
		}
		if (fileTransferEntry.getTransferId() == -1l) {
			return;
		}
		// Update file state
		MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 4);
		if (fileTransferEntry.getMessageID() > 0) {
			FileMessage message = getFileMessageByFileEntry(fileTransferEntry);
			int eventType = 64;
			broadCastMessageStatusChangeEvent(message, eventType);
		}

		mMessagingProcesser.cancelFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId());
	}


	@Override
	public void onReceivePttFileTransfer(long transferId, String senderUri, String displayname, String filename,
			int filesize, long dwPttTimeLen, String pcGlobalMsgId, String pcGlobalMsgTime,
			String globalTransId, String fileDownloadUrl, long fileValidity,int transferType, String contributionId, String replyToContId, boolean bNeedDisp, int serviceKind){
		boolean isOK = false;
		String contact = null;
		String filetype;
		FileTransferEntry fileEntry = null;
		logger.debug("onReceivePttFileTransfer  globalTransId= " + globalTransId + " filename = " + filename + " pcGlobalMsgId = " + pcGlobalMsgId);
		if ( !TextUtils.isEmpty(globalTransId) ){
			fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}
		isOK = checkFileState(fileEntry ,transferId, filesize, globalTransId,null);
		if (isOK) {
			contact = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(contact, senderUri);
			filetype = "rcs.ptt";
			String messageText = "[Voice message]";
			long recordId;

			logger.debug("onReceivePttFileTransfer() bIsaddAfterCompleted:"+bIsaddAfterCompleted);	
			// Voice messages are added to the visible list only when they are not held back until
			// completion, which is the inverse of bIsaddAfterCompleted.
			recordId = addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,pcGlobalMsgTime, globalTransId, null, fileEntry, contact, displayname,
					filetype, messageText, (int) dwPttTimeLen, !bIsaddAfterCompleted, fileDownloadUrl, fileValidity, transferType, contributionId, replyToContId, null, bNeedDisp, serviceKind);

			// The record is reset to status 0 before the accept, which then moves it to 1 on
			// success.
			MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
			
			// Voice messages are always accepted automatically
			try{
				acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId),true);
			}catch(Exception e) {
				LogApi.e("IM_FileTransferManager", "accept file transfer exception:"+e.getMessage());
			}

			broadCastMessageIncomingEvent(recordId, false,false);
		}
	}
	
	static boolean checkIsVcard(String filename){
		String  vCardPostfix = null ;
		if (TextUtils.isEmpty(filename)) {
			vCardPostfix = null;
		}
		else {
			// Takes the text from the last dot on, so "card.VCF" gives ".VCF", which matches
			// case-insensitively; names with no dot, or empty ones, give null, and null never
			// matches.
			vCardPostfix = filename.lastIndexOf(".") == -1 ? null: filename.substring(filename.lastIndexOf("."));
		}
		if(".vcf".equalsIgnoreCase(vCardPostfix))
			return true;
		else 
			return false;
		
	}

	public  boolean isVcardNotToAnaylyze (){
		return bIsVcardNotToAnalysis;
	}
	
	/**
	 * receive vcard file
	 */
	@Override
	public void onReceiveVcardTransfer(long transferId, String senderUri, String displayname, String filename,
			int filesize, String pcGlobalMsgId, String pcGlobalMsgTime, String globalTransId, String previewImage,
			String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId, boolean bNeedDisp, int serviceKind) {
		boolean isOK = false;
		String contact = null;
		String filetype;
		FileTransferEntry fileEntry = null;
		logger.debug("onReceiveVcardTransfer  globalTransId= " + globalTransId + " filename = " + filename + " pcGlobalMsgId = " + pcGlobalMsgId + " serviceKind = " + serviceKind);
		
		if ( !TextUtils.isEmpty(globalTransId) ){
			fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}		
		isOK = checkFileState(fileEntry ,transferId, filesize, globalTransId,previewImage);
		if (isOK) {
			contact = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(contact, senderUri);

			filetype = "rcs.vcard";
			String messageText = "[vCard]";

			boolean isPrviewMode = true;
			if (TextUtils.isEmpty(previewImage))
			{
				isPrviewMode = false;
				previewImage = "";
			}		
			// Adds the vCard to the visible message list unless it is added only after completion
			// and there is no preview; with a preview it is always added, because it will not be
			// accepted automatically.
			boolean isNeedAddToSMS = bIsaddAfterCompleted && !isPrviewMode? false:true;
			long recordId =  addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,pcGlobalMsgTime, globalTransId, previewImage, fileEntry, contact, displayname,
					filetype, messageText, 0, isNeedAddToSMS , fileDownloadUrl, fileValidity, transferType, contributionId, replyToContId, null,bNeedDisp, serviceKind);

			logger.debug("onReceiveVcardTransfer recordId = " + recordId + " transferId = " + transferId+",bIsaddAfterCompleted = "+bIsaddAfterCompleted+",isNeedAddToSMS:"+isNeedAddToSMS );	
			
			// Without a preview the vCard is fetched at once; with a preview the user decides
			// later.
			if ( !isPrviewMode ) {
				try{
					acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
				}catch(Exception e) {
					LogApi.e("IM_FileTransferManager","accept file transfer exception:"+e.getMessage());
				}
			}

			broadCastMessageIncomingEvent(recordId, false, isPrviewMode);			
		}
	}

	@Override
	public void onReceiveLocationTransfer(long transferId, String senderUri, String displayname, String filename,
			int filesize, String pcGlobalMsgId, String pcGlobalMsgTime, String globalTransId, String previewImage,
			String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId, boolean bNeedDisp, int serviceKind) {
		boolean isOK = false;
		String contact = null;
		String filetype;
		FileTransferEntry fileEntry = null;
		logger.debug("onReceiveLocationTransfer  globalTransId= " + globalTransId + " filename = " + filename + " pcGlobalMsgId = " + pcGlobalMsgId);

		if ( !TextUtils.isEmpty(globalTransId) ){
			fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}		
		isOK = checkFileState(fileEntry ,transferId, filesize, globalTransId,previewImage);
		if (isOK) {
			contact = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(contact, senderUri);

			filetype = "rcs.im";
			String messageText = "[Location]";

			boolean isPrviewMode = true;			
			if (TextUtils.isEmpty(previewImage))
			{
				isPrviewMode = false;
				previewImage = "";
			}		

			long recordId = addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,pcGlobalMsgTime, globalTransId, previewImage, fileEntry,
					contact, displayname, filetype, messageText, 0, !bIsaddAfterCompleted || isPrviewMode, fileDownloadUrl, fileValidity, transferType,contributionId, replyToContId, null, bNeedDisp, 6);

			logger.debug("onReceiveLocationTransfer recordId = " + recordId + " transferId = " + transferId+",bIsaddAfterCompleted = "+bIsaddAfterCompleted+",isIconMode = "+isPrviewMode );	
			// Unlike the vCard and file handlers, no incoming event is broadcast here.
			if ( !isPrviewMode ) {
				try{
					acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
				}catch(Exception e) {
					LogApi.e("IM_FileTransferManager","accept file transfer exception:"+e.getMessage());
				}				
			}
		}
	}
	/**
	 * receive file
	 * 
	 * @param transferId
	 *            transfer id
	 * @param senderUri
	 *            sender uri
	 * @param filename
	 *            file name
	 * @param filesize
	 *            file size
	 * @param previewImage
	 *            preview image, empty if none
	 */
	@Override
	public void onReceiveFileTransfer(long transferId, String senderUri, String displayname, String filename,
			int filesize, String pcGlobalMsgId, String pcGlobalMsgTime, String globalTransId, String previewImage,
			String fileDownloadUrl, long fileValidity, int transferType, String contId, String replyToContId, boolean bNeedDisp, String pcFileId, int serviceKind, long dwPttTimeLen) {
		boolean isOK = false;
		boolean isNeedAddToSMS = false;
		String contact = null;
		String filetype = "rcs.file";

		logger.debug("onReceiveFileTransfer  globalTransId= " + globalTransId + " filename = " + filename
				+ " pcGlobalMsgId = " + pcGlobalMsgId + " fileDownloadUrl =" + fileDownloadUrl + " transferType ="
				+ transferType + " pcFileId : " + pcFileId + " serviceKind = " + serviceKind);
		// A non-empty pcFileId sends the whole transfer to fileExtIncoming, and no vCard or
		// duplicate check runs here.
		if (!TextUtils.isEmpty(pcFileId)) {
			fileExtIncoming(transferId, senderUri, displayname, filename, filesize, pcGlobalMsgId, pcGlobalMsgTime,
					globalTransId, previewImage, fileDownloadUrl, fileValidity, transferType, contId, replyToContId,
					bNeedDisp, pcFileId);
			return;
		}
		boolean isVcardNotToAnalysis = isVcardNotToAnaylyze();
		boolean isVcard = false;
		// When vCard analysis is turned off, .vcf files are handled as plain files rather than as
		// vCards.
		if (isVcardNotToAnalysis) {
			isVcard = false;
		} else {
			isVcard = checkIsVcard(filename);
		}

		FileTransferEntry fileEntry = null;
		if (isVcard) {
			onReceiveVcardTransfer(transferId, senderUri, displayname, filename, filesize, pcGlobalMsgId,
					pcGlobalMsgTime, globalTransId, previewImage, fileDownloadUrl, fileValidity, transferType, contId,
					replyToContId, bNeedDisp, serviceKind);
			return;
		} else {			
			if ( !TextUtils.isEmpty(globalTransId) ){
				fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
			}
			// checkFileState decides from any existing entry with the same global transfer id
			// whether this arrival is processed; if it returns false, nothing is stored.
			isOK = checkFileState(fileEntry ,transferId, filesize, globalTransId,previewImage);
		}

		if (isOK) {

			contact = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(contact, senderUri);
			String recvfileType = null;
			String displayMsg = "[File]";
			
			// The auto accept value read here is overwritten a few lines below by
			// SciIm.imShareIsAutoAccept(), so only the image type detection has an effect here.
			if(SciCfg.getSdkVersion() != 0){
				mFileAutoAccept = getFileAutoAccept(mContext);
				recvfileType = FileTransUtils.getFileType(filename);
				if ("image/*".equals(recvfileType)) {
					filetype = "rcs.image";
				} 
			}
			
			boolean isPrviewMode = true;
			if (TextUtils.isEmpty(previewImage) ) 
			{
				isPrviewMode = false;
				previewImage = "";
			}
			
			mFileAutoAccept = SciIm.imShareIsAutoAccept();
			// The file is accepted silently only when it is added after completion, auto accept is
			// on and there is no preview; every other case shows the file to the user first.
			isNeedAddToSMS = bIsaddAfterCompleted && mFileAutoAccept && !isPrviewMode? false:true;
			logger.debug("onReceiveFileTransfer  mIsAutoAccept:"+mFileAutoAccept+", bIsaddAfterCompleted:"+bIsaddAfterCompleted +", isIconMode:"+isPrviewMode);
			// http transfers are always shown to the user instead of being accepted automatically
			if(transferType == 1)
				isNeedAddToSMS = true;	
			
			long recordId = addIncomingFileToDB(transferId, filename, filesize, pcGlobalMsgId,pcGlobalMsgTime, globalTransId, previewImage, fileEntry, contact,
					displayname, filetype, displayMsg, (int)dwPttTimeLen, isNeedAddToSMS , fileDownloadUrl, fileValidity, transferType, contId, replyToContId, null, bNeedDisp, serviceKind);
			logger.debug("onReceiveFileTransfer recordId = " + recordId + " transferId = " + transferId+",isNeedAddToSMS = "+isNeedAddToSMS+" fileDownloadUrl = "+fileDownloadUrl
					+",fileValidity = "+fileValidity + " transferType = " + transferType);
			
			if (isNeedAddToSMS) {
				broadCastMessageIncomingEvent(recordId, false);
			} else {
				try{
					acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
				}catch(Exception e) {
					LogApi.e("IM_FileTransferManager","accept file transfer exception:"+e.getMessage());
				}
			}
			
		}
	}
	
}
