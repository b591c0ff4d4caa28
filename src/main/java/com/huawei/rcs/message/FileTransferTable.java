/*
 * Stores and reads file-transfer records, one row per transferred file, in a content provider
 * table reached through CONTENT_URI, and converts them to and from FileTransferEntry objects. Rows
 * are inserted either from a long argument list, which first removes any earlier row of the same
 * single-chat message, or from an entry plus a list of column names. Rows are found by record id,
 * message id, transfer id or global ids, and full rows are read back through
 * fillSingleFileTransferInfoByCursor. Per-record status and progress updates leave rows already in
 * the failed or completed state unchanged. All work goes through the ContentResolver passed in,
 * and the class keeps no state besides its logger.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;

public class FileTransferTable {

	/**
	 * The tag is "IM_" followed by the simple class name, so log lines read as
	 * "IM_FileTransferTable".
	 */
	private static Logger logger = Logger.getLogger("IM_"
			+ FileTransferTable.class.getSimpleName());

	/**
	 * Chat type values stored in CHAT_TYPE. Most lookups by message id or thread id pair the id
	 * with one of these, so the same msg_id is matched separately for each chat type.
	 */
	public static final int CHAT_TYPE_SINGLE = 1;
	public static final int CHAT_TYPE_GROUP = 2;
	public static final int CHAT_TYPE_MASS = 3;
	public static final int CHAT_TYPE_CUSTOM = 4;
	public static final int CHAT_TYPE_FAVORITE = 5;

	/**
	 * Table name as a constant; the methods here reach the data only through CONTENT_URI.
	 */
	public static final String TABLE = "file_share";

	// Columns name
	public static final String ID = "_id";

	// Id of the message
	public static final String MSG_ID = "msg_id";
	public static final String THREAD_ID = "thread_id";
	public static final String TYPE = "type";
	/**
	 * Read back as the file path by getAllFilePathInConversation and overwritten by
	 * updateTransferFullFilename.
	 */
	public static final String FILE_NAME = "file_name";

	// compress the file path
	public static final String COMPRESS_PATH = "compress_path";
	public static final String FILE_HASH = "file_hash";
	public static final String FILE_ID = "file_id";
	public static final String FILE_TYPE = "file_type";
	public static final String FILE_SIZE = "file_size";
	public static final String DURATION = "file_duration";

	/**
	 * Numeric transfer id; queryByTransferId returns matching rows newest first by _id.
	 */
	public static final String TRANSFER_ID = "transfer_id";
	public static final String TRANSFER_STATUS = "transfer_status";
	public static final String TRANSFER_TYPE = "transfer_type";
	public static final String PEER_NAME = "peer_name";
	public static final String PEER_URI = "peer_uri";
	public static final String CHAT_TYPE = "chat_type";

	// transfer file progress value
	public static final String TRANSFER_PROGRESS = "transfer_progress";

	// file url
	public static final String FILE_CONTENT = "file_path";

	// global ids
	public static final String GLOBAL_MSG_ID = "global_msg_id";
	/**
	 * Written as a string, and only when the entry's value is non-null.
	 */
	public static final String GLOBAL_DATE = "global_date";
	public static final String GLOBAL_TRANS_ID = "global_trans_id";

	/**
	 * the file uri on the server ,it is used to download the file
	 */
	public static final String FILE_DOWNLOAD_URL = "file_download_url";
	
	/**
	 * Written as a long on every insert made through addFileTransferEntryValues.
	 */
	public static final String FILE_VALIDITY = "file_validity";

	public static final String CONTRIBUTION_ID = "contribution_id";
	public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id";
	public static final String REPLY_TO = "reply_to";
	/**
	 * Stored as 1 for true and 0 for false; read back as true only when the stored value is
	 * exactly 1.
	 */
	public static final String NEED_DISPLAY = "need_display";
	public static final String SERVICE_KIND = "service_kind";

	/**
	 * The provider's base URI with "filetransfer" appended; appending a record id, for example
	 * "/42", addresses the single row with _id 42.
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			MessageProvider.CONTENT_URI, "filetransfer");

	// chat messages.
	public static final int TYPE_INCOMING = 1;
	/**
	 * updateFileReadyStatusAsFailed uses TYPE_OUTGOING to limit its READY-state condition to sent
	 * files.
	 */
	public static final int TYPE_OUTGOING = 2;

	// chat message filetype.
	public static final int FILE_TYPE_IMAGE = 0;
	public static final int FILE_TYPE_PTT = 1;
	public static final int FILE_TYPE_GENERIC = 2;
	public static final int FILE_TYPE_VIDEO = 3;

	// Message sending status
	public static final int STATUS_READY = 0;
	public static final int STATUS_ACCEPTED = 1;
	public static final int STATUS_TRANSFERRING = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_CANCELED = 4;
	public static final int STATUS_REJECTED = 5;
	public static final int STATUS_TERMINATED = 6;
	/**
	 * FAILED (7) and COMPLETED (3) are the two states that updateTransferStatus and
	 * updateTransferStatusAndProgress will not overwrite. FAILED is also the value the status
	 * getters return when no row is read.
	 */
	public static final int STATUS_FAILED = 7;
	public static final int STATUS_DELIVERED = 8;
	public static final int STATUS_DISPLAYED = 9;
	public static final int STATUS_SEND_LAST = 10;
	public static final int STATUS_UNDELIVERED = 11;

	/**
	 * Selects every column, which fillSingleFileTransferInfoByCursor needs because it looks up
	 * each column with getColumnIndexOrThrow.
	 */
	static final String[] DEFAULT_PROJECTION = { "*" };

	/**
	 * Does nothing for a null observer. The Handler is created on the calling thread, so that
	 * thread must have a Looper, and onChange runs on that thread.
	 */
	public void registerInfoObserver(ContentResolver resolver,
			final FileTransferObserver observer) {
		if (observer != null) {
			// Passing true also reports changes to descendant URIs, such as single-row URIs built
			// from a record id, and not only to CONTENT_URI itself.
			resolver.registerContentObserver(CONTENT_URI, true,
					new ContentObserver(new Handler()) {
						@Override
						public void onChange(boolean selfChange) {
							super.onChange(selfChange);
							observer.onFileTransferInfoChange();
						};
					});
			Log.i("FileTransferEntry", "Register Info Observer.");
		}
	}

	/**
	 * A recordId of -1 means "no record" and returns null without querying. Other values query the
	 * row URI, for example 42 gives CONTENT_URI/42. The caller closes the cursor.
	 */
	public static Cursor queryByRecordId(ContentResolver resolver, long recordId) {
		Cursor cursor = null;
		if (recordId == -1) {
			return null;
		} else {
			Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
			cursor = resolver.query(uri, DEFAULT_PROJECTION, null, null, null);
		}
		return cursor;
	}

	public static Cursor queryFileRecordCount(ContentResolver resolver) {
		// The result is one row with one column holding the row count of the whole table.
		String[] projection = new String[] { "COUNT(*)" };
		return resolver.query(CONTENT_URI, projection, null, null, null);
	}

	/**
	 * Both values are written into the selection as quoted literals, for example msg_id='17' and
	 * chat_type='1'.
	 */
	public static Cursor queryByMessageId(ContentResolver resolver, long msgId,
			int chatType) {
		String msg = MSG_ID + "='" + msgId + "' and " + CHAT_TYPE + "='"
				+ chatType + "'";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, msg, null, null);
	}

	/**
	 * The global transfer id is bound as a selection argument and the chat type is written inline.
	 * String.valueOf turns a null id into the text "null", so a null id matches only rows that
	 * store that text.
	 */
	private static Cursor queryByGlobalTransferId(ContentResolver resolver,
			String globaltransid, int chatType) {
		String msg = GLOBAL_TRANS_ID + "=? and "
				+ CHAT_TYPE + "='" + chatType + "'";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, msg,
				new String[] { String.valueOf(globaltransid) }, null);
	}

	/**
	 * Sorting by _id descending puts the most recently inserted matching row first.
	 */
	public static Cursor queryByTransferId(ContentResolver resolver,
			long transferId) {
		String msg = TRANSFER_ID + "='" + transferId + "'";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, msg, null,
				ID + " DESC");
	}

	/**
	 * Unlike queryByGlobalTransferId, this matches rows of every chat type.
	 */
	public static Cursor queryByGlobalTransId(ContentResolver resolver,
			String globalTransId) {
		String msg = GLOBAL_TRANS_ID + "=?";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, msg,
				new String[] { String.valueOf(globalTransId) }, null);
	}

	/**
	 * Same match as queryByMessageId, but it takes the message id as a string and binds it as an
	 * argument.
	 */
	public static Cursor queryByMsgId(ContentResolver resolver, String msgId,
			int chatType) {
		String msg = MSG_ID + "=? and " + CHAT_TYPE + "='"
				+ chatType + "'";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, msg,
				new String[] { String.valueOf(msgId) }, null);
	}

	public static Cursor queryByGlobalMsgId(ContentResolver resolver,
			String globalMsgId, int chatType) {
		String msg = GLOBAL_MSG_ID + "=? and " + CHAT_TYPE
				+ "='" + chatType + "'";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, msg,
				new String[] { String.valueOf(globalMsgId) }, null);
	}

	/**
	 * Matches _id and chat type in the selection against the base URI, so the count is 0 when the
	 * record exists under a different chat type.
	 */
	public static int updateGlobalMsgIdByRecordId(ContentResolver resolver,
			long recordId, String globalMsgId, int chatType) {
		String msg = ID + "='" + recordId + "' and " + CHAT_TYPE + "='"
				+ chatType + "'";
		ContentValues values = new ContentValues(1);
		values.put(GLOBAL_MSG_ID, globalMsgId);
		return resolver.update(CONTENT_URI, values, msg, null);
	}

	/**
	 * Builds a FileTransferEntry from the arguments and inserts it through
	 * addFileTransferEntryValues, so the same rules for skipping null values apply. Returns the
	 * URI from the insert.
	 */
	public static Uri addFileTransferEntry(ContentResolver resolver,
			long msgID, long threadId, int type, String file,
			String compress_file, String filetype, long filesize,
			String fileContent, int duration, long transferId,
			int transferStatus, String peerName, String address,
			String pcGlobalMsgId, String pcGlobalMsgTime,
			String pcGlobalTransId, int chattype, String downloadUri,
			long fileValidity, int transferType, String contributionId,
			String replyToContId, String replyTo, String fileHash, boolean bNeedDisp, String fileId, int serviceKind) {
		
		// a single-chat message keeps only one file record
		if (msgID > 0 && chattype == CHAT_TYPE_SINGLE) {
			// Only positive message ids of single chats trigger the delete; group and other chat
			// types add rows without removing earlier ones.
			String msgIdTmp = msgID + "";
			int nRet = resolver.delete(FileTransferTable.CONTENT_URI,
					FileTransferTable.MSG_ID + " = ? And "
							+ FileTransferTable.CHAT_TYPE + " = ?",
					new String[] { msgIdTmp, chattype + "" });

			logger.debug("addFileTransferEntry() delete first when add , msgId: "
					+ msgID + ",count:" + nRet + ",threadId:" + threadId + ",chattype:" + chattype);

		}

		// Progress and record id are not set here, so the insert never writes TRANSFER_PROGRESS or
		// _id.
		FileTransferEntry entry = new FileTransferEntry();
		entry.setPeerUri(address);
		entry.setMessageID(msgID);
		entry.setThreadId(threadId);
		entry.setType(type);
		entry.setFileName(file);
		entry.setCompressPath(compress_file);
		entry.setFiletype(filetype);
		entry.setFilesize(filesize);
		entry.setFileContent(fileContent);
		entry.setDuration(duration);
		entry.setTransferId(transferId);
		entry.setStatus(transferStatus);
		entry.setPeerName(peerName);
		entry.setGlobalMsgId(pcGlobalMsgId);
		entry.setGlobalTransId(pcGlobalTransId);
		entry.setGlobalDate(pcGlobalMsgTime);
		entry.setChatType(chattype);
		entry.setFileDownloadUrl(downloadUri);
		entry.setFileValidity(fileValidity);
		entry.setTransferType(transferType);
		
		entry.setContributionId(contributionId);
		entry.setReplyToContId(replyToContId);
		entry.setReplyTo(replyTo);
		entry.setFilehash(fileHash);
		
		entry.setNeedDisplay(bNeedDisp);
		entry.setFileId(fileId);
		entry.setServiceKind(serviceKind);
		
		ContentValues values = addFileTransferEntryValues(entry);
		Uri uri = resolver.insert(CONTENT_URI, values);

		logger.debug("addFileTransferEntry() msgid:" + msgID + ", threadId:"
				+ threadId + ", transferId:" + transferId + ", file:" + file
				+ ", uri:" + uri+ ", contributionId:" + contributionId
				+ ", replyToContId:" + replyToContId + ", replyTo:" + replyTo + " fileHash:" + fileHash + " serviceKind:" + serviceKind +  " duration:" +duration);

		return uri;
	}

	/**
	 * Returns null for a null entry. Message and thread ids are written as strings. Optional
	 * strings are left out of the values when null, and file id and file content are also left out
	 * when empty.
	 */
	public static ContentValues addFileTransferEntryValues(FileTransferEntry entry) {
		ContentValues values = null;
		if (entry == null) {
			return values;
		}
		values = new ContentValues();

		// The peer URI is passed through MessageTable.adjustNumber before it is stored, unlike
		// getContentValues, which writes it unchanged.
		String relativeNumbers = MessageTable.adjustNumber(entry.getPeerUri());

		values.put(MSG_ID, String.valueOf(entry.getMessageID()));
		values.put(THREAD_ID, String.valueOf(entry.getThreadId()));
		values.put(TYPE, entry.getType());
		values.put(FILE_NAME, entry.getFileName());
		
		if (entry.getCompressPath() != null) {
			values.put(COMPRESS_PATH, entry.getCompressPath());
		}
		
		if (entry.getFilehash() != null) {
			values.put(FILE_HASH, entry.getFilehash());
		}
		
		if (!TextUtils.isEmpty(entry.getFileId())) {
			values.put(FILE_ID, entry.getFileId());
		}
		
		values.put(FILE_TYPE, entry.getFiletype());
		values.put(FILE_SIZE, entry.getFilesize());
		values.put(DURATION, entry.getDuration());
		values.put(TRANSFER_ID, entry.getTransferId());
		values.put(TRANSFER_STATUS, entry.getStatus());
		values.put(PEER_NAME, entry.getPeerName());
		values.put(PEER_URI, relativeNumbers);
		values.put(FileTransferTable.CHAT_TYPE, entry.getChatType());

		if (!TextUtils.isEmpty(entry.getFileContent())) {
			values.put(FILE_CONTENT, entry.getFileContent());
		}

		if (entry.getGlobalMsgId() != null) {
			values.put(GLOBAL_MSG_ID, entry.getGlobalMsgId());
		}
		if (entry.getGlobalDate() != null) {
			values.put(GLOBAL_DATE, entry.getGlobalDate());
		}
		if (entry.getGlobalTransId() != null) {
			values.put(GLOBAL_TRANS_ID, entry.getGlobalTransId());
		}

		if (null != entry.getFileDownloadUrl()) {
			values.put(FILE_DOWNLOAD_URL, entry.getFileDownloadUrl());
		}

		if (null != entry.getContributionId()) {
			values.put(CONTRIBUTION_ID, entry.getContributionId());
		}

		if (null != entry.getReplyToContId()) {
			values.put(REPLY_TO_CONTRIBUTION_ID, entry.getReplyToContId());
		}

		if (null != entry.getReplyTo()) {
			values.put(REPLY_TO, entry.getReplyTo());
		}
		values.put(FILE_VALIDITY, entry.getFileValidity());
		values.put(TRANSFER_TYPE, entry.getTransferType());

		// Converts the flag to 1 or 0 to match the integer read in
		// fillSingleFileTransferInfoByCursor.
		values.put(NEED_DISPLAY, (true == (entry.getNeedDisplay()) ? 1 : 0));
		values.put(SERVICE_KIND, entry.getServiceKind());
		return values;
	}

	/**
	 * Writes only the columns named in fieldName. Returns null without inserting when the entry or
	 * the name list is null.
	 */
	public static Uri addFileTransferEntry(ContentResolver resolver,
			FileTransferEntry entry, String[] fieldName) {
		ContentValues values = getContentValues(entry, fieldName);
		if (values == null) {
			return null;
		}
		Uri uri = resolver.insert(CONTENT_URI, values);
		return uri;
	}

	/**
	 * Updates the row addressed by the entry's record id with only the named columns. Returns 0
	 * when the entry or the field list is null.
	 */
	public static int updateFileTransfer(ContentResolver resolver,
			FileTransferEntry fileTransferEntry, String[] fields) {
		int result = 0;
		ContentValues values = getContentValues(fileTransferEntry, fields);
		if (values == null) {
			return result;
		}
		Uri uri = Uri.withAppendedPath(CONTENT_URI,
				String.valueOf(fileTransferEntry.getRecordId()));
		result = resolver.update(uri, values, null, null);
		return result;
	}

	/**
	 * Copies the entry's values for the listed column names. Unknown names are skipped, so a name
	 * such as NEED_DISPLAY or SERVICE_KIND adds nothing. For example, {TRANSFER_STATUS,
	 * TRANSFER_PROGRESS} yields two values. Compress path, global ids, global date and download
	 * URL are added only when non-null; other string fields are put even when null, which writes
	 * NULL to that column.
	 */
	public static ContentValues getContentValues(
			FileTransferEntry fileTransferEntry, String[] fields) {
		ContentValues values = null;
		if (fileTransferEntry == null || fields == null) {
			return values;
		}
		values = new ContentValues();
		for (String field : fields) {
			// Listing ID writes the entry's record id into _id.
			if (field.equals(ID)) {
				values.put(field, fileTransferEntry.getRecordId());
			} else if (field.equals(MSG_ID)) {
				values.put(field, fileTransferEntry.getMessageID());
			} else if (field.equals(THREAD_ID)) {
				values.put(field, fileTransferEntry.getThreadId());
			} else if (field.equals(TYPE)) {
				values.put(field, fileTransferEntry.getType());
			} else if (field.equals(CHAT_TYPE)) {
				values.put(field, fileTransferEntry.getChatType());
			} else if (field.equals(FILE_NAME)) {
				values.put(field, fileTransferEntry.getFileName());
			} else if (field.equals(FILE_SIZE)) {
				values.put(field, fileTransferEntry.getFilesize());
			} else if (field.equals(FILE_TYPE)) {
				values.put(field, fileTransferEntry.getFiletype());
			} else if (field.equals(FILE_CONTENT)) {
				values.put(field, fileTransferEntry.getFileContent());
			} else if (field.equals(COMPRESS_PATH)) {
				if (fileTransferEntry.getCompressPath() != null) {
					values.put(field, fileTransferEntry.getCompressPath());
				}
			} else if (field.equals(DURATION)) {
				values.put(field, fileTransferEntry.getDuration());
			} else if (field.equals(TRANSFER_ID)) {
				values.put(field, fileTransferEntry.getTransferId());
			} else if (field.equals(GLOBAL_TRANS_ID)) {
				if (fileTransferEntry.getGlobalTransId() != null) {
					values.put(field, fileTransferEntry.getGlobalTransId());
				}
			} else if (field.equals(GLOBAL_MSG_ID)) {
				if (fileTransferEntry.getGlobalMsgId() != null) {
					values.put(field, fileTransferEntry.getGlobalMsgId());
				}
			} else if (field.equals(GLOBAL_DATE)) {
				if (fileTransferEntry.getGlobalDate() != null) {
					values.put(field, fileTransferEntry.getGlobalDate());
				}
			} else if (field.equals(TRANSFER_STATUS)) {
				values.put(field, fileTransferEntry.getStatus());
			} else if (field.equals(TRANSFER_PROGRESS)) {
				values.put(field, fileTransferEntry.getProgress());
			} else if (field.equals(PEER_NAME)) {
				values.put(field, fileTransferEntry.getPeerName());
			} else if (field.equals(PEER_URI)) {
				values.put(field, fileTransferEntry.getPeerUri());
			} else if (field.equals(FILE_DOWNLOAD_URL)) {
				if (fileTransferEntry.getFileDownloadUrl() != null) {
					values.put(field, fileTransferEntry.getFileDownloadUrl());
				}
			} else if (field.equals(FILE_VALIDITY)) {
				values.put(field, fileTransferEntry.getFileValidity());
			} else if (field.equals(TRANSFER_TYPE)) {
				values.put(field, fileTransferEntry.getTransferType());
			}
		}
		return values;
	}

	/**
	 * A recordId of -1 returns 0 without updating; any other value targets that row's URI.
	 */
	public static int updateTransferId(ContentResolver resolver, long recordId,
			long tranferId) {
		int result = 0;
		if (recordId == -1) {
			return result;
		}
		Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
		ContentValues values = new ContentValues(1);
		values.put(TRANSFER_ID, tranferId);
		result = resolver.update(uri, values, null, null);
		return result;
	}

	/**
	 * Negative record ids return 0. The where clause skips rows already at FAILED (7) or COMPLETED
	 * (3); for example, moving a completed row to TRANSFERRING matches nothing and returns 0.
	 * Resolver exceptions are logged and leave the count at 0.
	 */
	public static int updateTransferStatus(ContentResolver resolver,
			long recordId, int status) {
		int result = 0;
		if (recordId < 0) {
			return result;
		}
		try {
			Uri uri = Uri.withAppendedPath(CONTENT_URI,
					String.valueOf(recordId));
			ContentValues values = new ContentValues(1);
			values.put(TRANSFER_STATUS, status);
			String where = TRANSFER_STATUS + " not in(" + STATUS_FAILED + ","
					+ STATUS_COMPLETED + ")";
			result = resolver.update(uri, values, where, null);
		} catch (Exception e) {
			logger.error("updateTransferStatus() e = " + e);
		}
		logger.debug("updateTransferStatus() recordId:" + recordId
				+ ",transferStatus:" + status + ",count:" + result);
		return result;
	}

	/**
	 * Same guards and terminal-state filter as updateTransferStatus. Progress and size are written
	 * only when positive, so passing 0 keeps the stored values; for example, progress 0 and size
	 * 2048 update status and file_size only.
	 */
	public static int updateTransferStatusAndProgress(ContentResolver resolver,
			long recordId, int status, long progress, long size) {
		int result = 0;
		if (recordId < 0) {
			return result;
		}
		try {
			Uri uri = Uri.withAppendedPath(CONTENT_URI,
					String.valueOf(recordId));
			ContentValues values = new ContentValues(3);
			values.put(TRANSFER_STATUS, status);
			if (progress > 0) {
				values.put(TRANSFER_PROGRESS, progress);
			}
			if (size > 0) {
				values.put(FILE_SIZE, size);
			}
			String where = TRANSFER_STATUS + " not in(" + STATUS_FAILED + ","
					+ STATUS_COMPLETED + ")";
			result = resolver.update(uri, values, where, null);
		} catch (Exception e) {
			logger.error("updateTransferStatusAndProgress() e = " + e);
		}
		logger.debug("updateTransferStatusAndProgress() recordId:" + recordId
				+ ",transferStatus:" + status + ",count:" + result);
		return result;
	}

	/**
	 * Applies to the whole table. Outgoing rows still in READY (0) and rows of either direction in
	 * TRANSFERRING (2) are set to FAILED (7). Incoming READY rows are left as they are. Returns
	 * the number of rows changed.
	 */
	public static int updateFileReadyStatusAsFailed(ContentResolver resolver) {
		int result;
		String where = "(" + TRANSFER_STATUS + "='" + STATUS_READY + "' and "
				+ TYPE + "='" + TYPE_OUTGOING + "') or " + TRANSFER_STATUS
				+ "='" + STATUS_TRANSFERRING + "'";
		ContentValues values = new ContentValues(1);
		values.put(TRANSFER_STATUS, STATUS_FAILED);
		result = resolver.update(CONTENT_URI, values, where, null);
		return result;
	}

	/**
	 * Replaces FILE_NAME on the row URI, with no check on recordId.
	 */
	public static int updateTransferFullFilename(ContentResolver resolver,
			long recordId, String transferFilename) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
		ContentValues values = new ContentValues(1);
		values.put(FILE_NAME, transferFilename);
		int result = resolver.update(uri, values, null, null);
		return result;
	}

	/**
	 * Here the message id is written as a long. The file path is written only when it is
	 * non-empty, so an empty path keeps the stored one.
	 */
	public static int updateFileMsgIdAndFileContent(ContentResolver resolver,
			long recordId, long msgId, String filePath, int chattype) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
		ContentValues values = new ContentValues(1);
		values.put(MSG_ID, msgId);

		if (!TextUtils.isEmpty(filePath)) {
			values.put(FILE_CONTENT, filePath);
		}
		int result = resolver.update(uri, values, null, null);
		logger.debug("updateFileMsgIdAndFileContent() update, recordId:"
				+ recordId + ", msgId:" + msgId + ", count:" + result
				+ ",fileContent:" + filePath);
		return result;
	}

	public static int updateTransferCompressedFilename(
			ContentResolver resolver, long recordId, String compressed_name) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
		ContentValues values = new ContentValues(1);
		values.put(COMPRESS_PATH, compressed_name);
		int result = resolver.update(uri, values, null, null);
		return result;
	}

	/**
	 * Matches on message id and chat type, so every row of that message gets the new compressed
	 * path.
	 */
	public static int updateCompressedFilenameByMsgId(ContentResolver resolver,
			long msgId, String fileName, int chattype) {

		String where = MSG_ID + "='" + msgId + "' and " + CHAT_TYPE + "='"
				+ chattype + "'";
		ContentValues values = new ContentValues(1);
		values.put(COMPRESS_PATH, fileName);
		int result = resolver.update(CONTENT_URI, values, where, null);
		return result;
	}

	/**
	 * Removes every row of the given message and chat type and returns the count.
	 */
	public static int deleteFileByMsgId(ContentResolver resolver, long msgId,
			int chattype) {
		String where = MSG_ID + "='" + msgId + "' and " + CHAT_TYPE + "='"
				+ chattype + "'";

		return resolver.delete(CONTENT_URI, where, null);
	}

	/**
	 * Deletes by _id in the selection on the base URI rather than through a row URI.
	 */
	public static int deleteFileByRecordId(ContentResolver cr, long recordId) {
		String where = FileTransferTable.ID + "='" + recordId + "'";
		return cr.delete(CONTENT_URI, where, null);
	}

	public static int deleteByThreadId(ContentResolver resolver, long threadId,
			int chattype) {
		String where = THREAD_ID + "='" + threadId + "' and " + CHAT_TYPE
				+ "='" + chattype + "'";
		int count = resolver.delete(CONTENT_URI, where, null);

		return count;
	}

	/**
	 * Returns full rows for one conversation and chat type; the caller must close the cursor.
	 */
	protected static Cursor getFilesByThreadId(ContentResolver resolver,
			long threadId, int chattype) {
		String where = THREAD_ID + "='" + threadId + "' and " + CHAT_TYPE
				+ "='" + chattype + "'";
		return resolver.query(CONTENT_URI, new String[] { "*" }, where, null,
				null);
	}

	/**
	 * Get the file transfer information by record ID
	 * 
	 * @return Cursor
	 */
	public static Cursor getFileTransferInfoInCursorByRecordId(Context context,
			long recordId) {
		// The caller owns the returned cursor, which is null when recordId is -1.
		ContentResolver cr = context.getContentResolver();
		Cursor c = queryByRecordId(cr, recordId);
		return c;
	}

	/**
	 * Get the compressed and original file paths of all files in a conversation
	 */
	public static ArrayList<String> getAllFilePathInConversation(
			ContentResolver resolver, long threadId, int chatType) {

		// Adds two entries for each row, the compressed path first and then FILE_NAME, so three
		// rows give six entries. Either value may be null. If reading fails, the entries added so
		// far are returned, and the cursor is closed in every case.
		Cursor c = getFilesByThreadId(resolver, threadId, chatType);
		ArrayList<String> result = new ArrayList<String>();
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						String compressFilePath = c.getString(c
								.getColumnIndex(FileTransferTable.COMPRESS_PATH));
						String filePath = c.getString(c
								.getColumnIndex(FileTransferTable.FILE_NAME));
						// Record id and message id are read only for the debug log.
						int recordId = c.getInt(c
								.getColumnIndex(FileTransferTable.ID));
						int msgId = c.getInt(c
								.getColumnIndex(FileTransferTable.MSG_ID));
						logger.debug("getAllFilePathInConversation recordId = "
								+ recordId + " msgId = " + msgId
								+ " comprPath = " + compressFilePath
								+ " filePath = " + filePath);
						result.add(compressFilePath);
						result.add(filePath);
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				logger.error("getCompressFilePathByMessageIdFromExtDB", e);
			} finally {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Uses only the first row. Returns null when recordId is -1 or no row matches. If filling
	 * throws, the entry created here is still returned with the fields set before the failure.
	 */
	public static FileTransferEntry getFileTransferInfoByRecordId(
			Context context, long recordId) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		FileTransferEntry fileTranfer = null;
		try {
			c = queryByRecordId(cr, recordId);
			if (c != null && c.moveToFirst()) {
				fileTranfer = new FileTransferEntry(context);
				fillSingleFileTransferInfoByCursor(context, fileTranfer, c);
			}
		} catch (Exception e) {
			logger.error("getFileTransferInfoByRecordId", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return fileTranfer;
	}

	/**
	 * The caller owns and must close the returned cursor.
	 */
	public static Cursor getFileTransferInfoInCursorByAttachedMessageId(Context context, long messageId, int chatType) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = queryByMessageId(cr, messageId, chatType);
		return c;
	}

	/**
	 * When several rows share the message id and chat type, the first row in provider order is
	 * returned.
	 */
	public static FileTransferEntry getFileTransferInfoByAttachedMessageId(Context context, long messageId, int chatType) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		FileTransferEntry fileTranfer = null;
		try {

			c = queryByMessageId(cr, messageId, chatType);
			if (c != null && c.moveToFirst()) {
				fileTranfer = new FileTransferEntry(context);
				fillSingleFileTransferInfoByCursor(context, fileTranfer, c);
			}
		} catch (Exception e) {
			logger.error("getFileTransferInfoByRecordId", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return fileTranfer;
	}

	/**
	 * Finds the row by global transfer id within one chat type and uses the first match.
	 */
	public static FileTransferEntry getFileTransferInfoByGlobalTransferid(Context context, String globaltransid, int chattype) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		FileTransferEntry fileTranfer = null;
		try {
			c = queryByGlobalTransferId(cr, globaltransid,chattype);
			if (c != null && c.moveToFirst()) {
				fileTranfer = new FileTransferEntry(context);
				fillSingleFileTransferInfoByCursor(context, fileTranfer, c);
			}
		} catch (Exception e) {
			logger.error("getFileTransferInfoByRecordId", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return fileTranfer;
	}

	/**
	 * Fill single file information
	 */
	private static void fillSingleFileTransferInfoByCursor(Context context,
			FileTransferEntry fileTranfer, Cursor c) {
		// Reads the cursor's current row, so the caller positions it first. Each column must be
		// present, otherwise getColumnIndexOrThrow throws IllegalArgumentException.
		if (fileTranfer != null && c != null) {
			fileTranfer
					.setRecordId(c.getLong(c.getColumnIndexOrThrow(FileTransferTable.ID)));
			fileTranfer
					.setMessageID(c.getLong(c.getColumnIndexOrThrow(FileTransferTable.MSG_ID)));
			fileTranfer
					.setThreadId(c.getLong(c.getColumnIndexOrThrow(FileTransferTable.THREAD_ID)));
			fileTranfer
					.setType(c.getInt(c.getColumnIndexOrThrow(FileTransferTable.TYPE)));
			fileTranfer
					.setFileName(c.getString(c.getColumnIndexOrThrow(FileTransferTable.FILE_NAME)));
			fileTranfer
					.setCompressPath(c.getString(c.getColumnIndexOrThrow(FileTransferTable.COMPRESS_PATH)));
			fileTranfer.setFilesize(c.getLong(c.getColumnIndexOrThrow(FileTransferTable.FILE_SIZE)));
			fileTranfer
					.setFiletype(c.getString(c.getColumnIndexOrThrow(FileTransferTable.FILE_TYPE)));
			fileTranfer
					.setFileContent(c.getString(c.getColumnIndexOrThrow(FileTransferTable.FILE_CONTENT)));
			fileTranfer
					.setDuration(c.getInt(c.getColumnIndexOrThrow(FileTransferTable.DURATION)));
			fileTranfer
					.setTransferId(c.getLong(c.getColumnIndexOrThrow(FileTransferTable.TRANSFER_ID)));
			// Only the global transfer id is read back; the global message id, global date,
			// contribution and reply columns, and file id are not copied into the entry.
			fileTranfer
					.setGlobalTransId(c.getString(c.getColumnIndexOrThrow(FileTransferTable.GLOBAL_TRANS_ID)));
			fileTranfer
					.setStatus(c.getInt(c.getColumnIndexOrThrow(FileTransferTable.TRANSFER_STATUS)));
			fileTranfer
					.setProgress(c.getLong(c.getColumnIndexOrThrow(FileTransferTable.TRANSFER_PROGRESS)));
			fileTranfer.setPeerName(c.getString(c.getColumnIndexOrThrow(FileTransferTable.PEER_NAME)));
			fileTranfer.setPeerUri(c.getString(c.getColumnIndexOrThrow(FileTransferTable.PEER_URI)));
			fileTranfer
					.setChatType(c.getInt(c.getColumnIndexOrThrow(FileTransferTable.CHAT_TYPE)));
			fileTranfer.setFileDownloadUrl(c.getString(c
					.getColumnIndexOrThrow(FileTransferTable.FILE_DOWNLOAD_URL)));
			fileTranfer.setFileValidity(c.getLong(c
					.getColumnIndexOrThrow(FileTransferTable.FILE_VALIDITY)));
			fileTranfer.setTransferType(c
					.getInt(c.getColumnIndexOrThrow(FileTransferTable.TRANSFER_TYPE)));
			
			fileTranfer.setFilehash(c
					.getString(c.getColumnIndexOrThrow(FileTransferTable.FILE_HASH)));
			int iNeedDis = c
					.getInt(c.getColumnIndexOrThrow(FileTransferTable.NEED_DISPLAY));
			// Any stored value other than 1, including 0, becomes false.
			fileTranfer.setNeedDisplay((1 == iNeedDis ? true : false));
			fileTranfer.setServiceKind(c.getInt(c.getColumnIndexOrThrow(FileTransferTable.SERVICE_KIND)));
		}
	}

	/**
	 * IsGroup selects chat type 1 (single) or 2 (group), so other chat types cannot be queried
	 * here. Returns FAILED (7) when the cursor is null, no row matches or reading throws, so a
	 * missing row reads the same as a failed transfer.
	 */
	public static int getFileTransferStatusByMsgId(ContentResolver resolver,
			long messageId, boolean IsGroup) {
		int status = FileTransferTable.STATUS_FAILED;
		int chatType = !IsGroup ? FileTransferTable.CHAT_TYPE_SINGLE
				: FileTransferTable.CHAT_TYPE_GROUP;
		String where = MSG_ID + "='" + messageId + "' and " + CHAT_TYPE + "='"
				+ chatType + "'";
		Cursor cursor = resolver.query(CONTENT_URI,
				new String[] { TRANSFER_STATUS }, where, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					status = cursor.getInt(0);
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * Same defaults and chat type choice as getFileTransferStatusByMsgId, but the row is matched
	 * by global transfer id bound as an argument.
	 */
	public static int getFileTransferStatusByGlobalTransId(
			ContentResolver resolver, String globaltransid, boolean IsGroup) {
		int status = FileTransferTable.STATUS_FAILED;
		int chatType = !IsGroup ? FileTransferTable.CHAT_TYPE_SINGLE
				: FileTransferTable.CHAT_TYPE_GROUP;
		String where = GLOBAL_TRANS_ID + "=? and "
				+ CHAT_TYPE + "='" + chatType + "'";
		Cursor cursor = resolver.query(CONTENT_URI,
				new String[] { TRANSFER_STATUS }, where,
				new String[] { String.valueOf(globaltransid) }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					status = cursor.getInt(0);
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
		return status;
	}
}
