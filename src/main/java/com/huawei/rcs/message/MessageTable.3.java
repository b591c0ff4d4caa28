package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageTable {

    private static Logger logger = Logger.getLogger(MessageTable.TAG);

    static Context mContext = null;

    static ContentResolver mContentResolver = null;

    /**
     * Builds a text message from the file transfer row with this record id. Returns null when no
     * row matches or the query throws, since the error is only logged.
     */
    protected Message getFileMessageToTextMessageByRecordId(long recordId) {
        Cursor c = null;
        Message message = null;
        List<Message> fileMessageList = new ArrayList<Message>();
        try {
            c = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (c != null && c.moveToFirst()) {
                fileMessageList.add(fillFileMessageListByCursor(c));
            }
        } catch (Exception e) {
            logger.error("getFileMessageToTextMessageByRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Only the first row is used; later rows with the same record id are ignored.
        if (!fileMessageList.isEmpty()) {
            logger.debug("getFileMessageToTextMessageByRecordId file message is not empty");
            long msgID = fileMessageList.get(0).getMsgId();
            boolean isSend = fileMessageList.get(0).isSender();
            PeerInfo peerInfo = fileMessageList.get(0).getPeer();
            String globalMsgId = fileMessageList.get(0).getGlobalMsgId();
            String globalMsgTime = fileMessageList.get(0).getGlobalMsgTime();
            int serviceKind = fileMessageList.get(0).getServiceKind();
            fileMessageList.get(0).getType();
            int chatType = fileMessageList.get(0).getChatType();
            // The text copy reuses the file row's ids, direction, peer and chat type, so callers
            // can match it to the same conversation entry; the content is never copied from the
            // file row.
            message = new TextMessage(msgID, isSend, peerInfo, globalMsgId, globalMsgTime, 1, chatType);
            // Chat types 3 and 2 read location data through the mass path, and type 1 through the
            // single path; any other chat type leaves the text message without location content.
            if (chatType == 3 || chatType == 2) {
                loadMassLocationTextMessage(message, msgID, isSend);
            } else if (chatType == 1) {
                loadSingleLocationTextMessage(message, msgID, isSend);
            }
            // The local date comes from the message table, not the file transfer row, so a file
            // row whose message is gone gets whatever that lookup returns for a missing id.
            long localDate = getDateTimeByMessageId(mContext, fileMessageList.get(0).getMsgId(),
                    fileMessageList.get(0).getChatType());
            message.setLocalDateTime(localDate);
            // Only service kind 7 survives the conversion; every other kind, including the file
            // row's own, becomes 6.
            if (serviceKind == 7) {
                message.setServiceKind(7);
            } else {
                message.setServiceKind(6);
            }
        }
        return message;
    }

    /**
     * Returns the first file transfer row for this transfer id with its local date filled in from
     * the message table, or null when nothing matches or the query fails.
     */
    protected FileMessage getFileMessageByTransferId(long transferId) {
        Cursor c = null;
        FileMessage message = null;
        List<Message> fileMessageList = new ArrayList<Message>(2);
        try {
            c = FileTransferTable.queryByTransferId(mContentResolver, transferId);
            if (c != null && c.moveToFirst()) {
                fileMessageList.add(fillFileMessageListByCursor(c));
            }
        } catch (Exception e) {
            logger.error("getFileMessageByRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (!fileMessageList.isEmpty()) {
            long localDate = getDateTimeByMessageId(mContext, fileMessageList.get(0).getMsgId(),
                    fileMessageList.get(0).getChatType());
            fileMessageList.get(0).setLocalDateTime(localDate);
            // The cast assumes the row filler always returns a FileMessage for file transfer rows;
            // anything else throws here, outside the try block.
            message = (FileMessage) fileMessageList.get(0);
        }
        return message;
    }

    /**
     * Unlike the transfer id lookup, this leaves the local date as the row filler set it.
     */
    public FileMessage getFileMessageByMessageId(long msgId, int chatType) {
        logger.debug("getFileMessageByMessageId() msgId = " + msgId + ",chatType:" + chatType);
        Cursor c = null;
        FileMessage message = null;
        List<Message> fileMessageList = new ArrayList<Message>(2);
        try {
            c = FileTransferTable.queryByMessageId(mContentResolver, msgId, chatType);
            if (c != null && c.moveToFirst()) {
                fileMessageList.add(fillFileMessageListByCursor(c));
            } else {
                logger.debug("queryByMessageId is not exist");
            }
        } catch (Exception e) {
            logger.error("getFileMessageByMessageId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (!fileMessageList.isEmpty()) {
            message = (FileMessage) fileMessageList.get(0);
        }
        return message;
    }

    /**
     * Chat type 1 reads the SMS table and every other value reads the group message table, so an
     * unknown chat type is treated as a group. The id is put straight into the selection, which is
     * fine only because it is a long.
     */
    public Message getMessageByMessageId(long msgId, int chatType) {
        logger.debug("getMessageByMessageId() msgId = " + msgId + ",chatType:" + chatType);
        Cursor cursor = null;
        Message message = null;
        List<Message> messagesList = new ArrayList<Message>(2);
        try {
            Uri tableUri;
            if (1 == chatType) {
                tableUri = SmsTable.Sms.CONTENT_URI;
            } else {
                tableUri = GroupMessageTable.CONTENT_URI;
            }
            cursor = mContentResolver.query(tableUri, new String[] {
                "*"
            }, BaseColumns._ID + "=" + msgId, null, null);
            // The same chat type test must pick the filler, or a cursor from one table would be
            // read with the other table's columns.
            if (1 == chatType) {
                fillMessageList(messagesList, cursor, false);
            } else {
                fillGroupMessageList(messagesList, cursor);
            }

        } catch (Exception e) {
            logger.error("getMessageByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!messagesList.isEmpty()) {
            message = messagesList.get(0);
        }

        return message;
    }

    /**
     * Returns 0 both for an empty table and for a failed query, so callers cannot tell the two
     * apart.
     */
    public static int getFileTransferEntryCount() {
        int count = 0;
        Cursor c = null;
        try {
            c = FileTransferTable.queryFileRecordCount(mContentResolver);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.debug("getFileTransferEntryCount count = " + count);
        return count;
    }

    public static int getSmsTableEntryCount() {
        int count = 0;
        Cursor c = null;
        try {
            c = SmsTable.Sms.queryEntryCount(mContentResolver);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getSmsTableEntryCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.debug("getFileTransferEntryCount count = " + count);
        return count;
    }

    /**
     * Returns -1 when no row matches or the query fails; callers must check for it before using
     * the id.
     */
    public long getMsgIdByFileRecordId(long recordId) {
        long msgId = -1;
        Cursor cur = null;
        try {
            cur = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cur != null && cur.moveToFirst()) {
                msgId = cur.getLong(cur.getColumnIndex("msg_id"));
            }
        } catch (Exception e) {
            logger.error("getMsgIdByFileRecordId", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return msgId;
    }

    public FileTransferEntry getFileTransferEntryByAttachedMessageId(long messageId, int chatType) {
        Cursor c = null;
        FileTransferEntry info = null;
        try {
            c = FileTransferTable.queryByMessageId(mContentResolver, messageId, chatType);
            if (c != null && c.moveToFirst()) {
                info = new FileTransferEntry();
                fillSingleFileTransferEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * The cursor is closed only after filling. If filling throws, for example on a missing column,
     * the exception reaches the caller.
     */
    public FileTransferEntry getFileTransferEntryByTransferId(long transferId) {
        Cursor c = null;
        FileTransferEntry info = null;
        c = FileTransferTable.queryByTransferId(mContentResolver, transferId);
        if (c != null && c.moveToFirst()) {
            info = new FileTransferEntry();
            fillSingleFileTransferEntry(c, info);
        }
        if (c != null) {
            c.close();
        }
        return info;
    }

    /**
     * Copies one cursor row into the entry. Every column is required, so a schema without any of
     * them throws IllegalArgumentException instead of leaving a field unset.
     */
    private void fillSingleFileTransferEntry(Cursor c, FileTransferEntry entry) {
        entry.setRecordId(c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID)));
        entry.setMessageID(c.getLong(c
                .getColumnIndexOrThrow("msg_id")));
        entry.setThreadId(c.getLong(c
                .getColumnIndexOrThrow("thread_id")));
        entry.setType(c.getInt(c
                .getColumnIndexOrThrow("type")));
        entry.setFileName(c.getString(c
                .getColumnIndexOrThrow("file_name")));
        entry.setFilesize(c.getLong(c
                .getColumnIndexOrThrow("file_size")));
        entry.setFiletype(c.getString(c
                .getColumnIndexOrThrow("file_type")));
        entry.setFileContent(c.getString(c
                .getColumnIndexOrThrow("file_path")));
        entry.setCompressPath(c.getString(c
                .getColumnIndexOrThrow("compress_path")));
        entry.setDuration(c.getInt(c
                .getColumnIndexOrThrow("file_duration")));
        entry.setTransferId(c.getLong(c
                .getColumnIndexOrThrow("transfer_id")));
        entry.setGlobalMsgId(c.getString(c
                .getColumnIndexOrThrow("global_msg_id")));
        entry.setGlobalDate(c.getString(c
                .getColumnIndexOrThrow("global_date")));
        entry.setGlobalTransId(c.getString(c
                .getColumnIndexOrThrow("global_trans_id")));
        entry.setStatus(c.getInt(c
                .getColumnIndexOrThrow("transfer_status")));
        entry.setProgress(c.getLong(c
                .getColumnIndexOrThrow("transfer_progress")));

        entry.setPeerName(c.getString(c
                .getColumnIndexOrThrow("peer_name")));
        entry.setPeerUri(c.getString(c
                .getColumnIndexOrThrow("peer_uri")));
        entry.setChatType(c.getInt(c
                .getColumnIndexOrThrow("chat_type")));
        entry.setFileDownloadUrl(c.getString(c
                .getColumnIndexOrThrow("file_download_url")));
        entry.setFileValidity(c.getLong(c
                .getColumnIndexOrThrow("file_validity")));

        entry.setTransferType(c.getInt(c
                .getColumnIndexOrThrow("transfer_type")));
        entry.setContributionId(c.getString(c
                .getColumnIndexOrThrow("contribution_id")));
        entry.setReplyToContId(c.getString(c
                .getColumnIndexOrThrow("reply_to_contribution_id")));
        entry.setReplyTo(c.getString(c
                .getColumnIndexOrThrow("reply_to")));

        entry.setFilehash(c.getString(c
                .getColumnIndexOrThrow("file_hash")));
        int iNeedDis = c.getInt(c
                .getColumnIndexOrThrow("need_display"));
        // Only the stored value 1 means display; 0, other numbers and a null column, which reads
        // as 0, all mean hidden.
        boolean bNeedDis = (1 == iNeedDis) ? true : false;
        entry.setNeedDisplay(bNeedDis);
        entry.setServiceKind(c.getInt(c
                .getColumnIndexOrThrow("service_kind")));
    }

    /**
     * Resets the stored progress to 0 of 0 together with the new status.
     */
    public boolean updateFileTransferStatus(long recordId, int status) {
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId,
                status, 0, 0);
        return count > 0;
    }

    /**
     * Returns true when at least one row was changed; the count is logged either way.
     */
    public static boolean markFileReadyStatusAsFailed() {
        int count = FileTransferTable.updateFileReadyStatusAsFailed(mContentResolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        return count > 0;
    }
    
    /**
     * The lookup always uses chat type 1. If no row matches, record id -1 is passed on and the
     * result depends on how the update treats that id.
     */
    public boolean updateFileTransferStatusBymsgId(String globalMsgId, int status) {
         long recordId = queryFileRecordIdByGlobalMsgId(globalMsgId, 1);
         int count = FileTransferTable
                .updateTransferStatusAndProgress(mContentResolver, recordId, status, 0, 0);
        return count > 0;
    }

    /**
     * For example, status 2 with 512 of 2048 bytes stores that progress and returns true if a row
     * changed. Any other status writes nothing and returns false.
     */
    public boolean updateFileTransferProgress(long recordId, int status, long transferredSize,
            long totalSize) {
        // Progress is only stored for status 2; any other status is ignored.
        if (status == 2) {
            int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver,
                    recordId, status, transferredSize, totalSize);
            return count > 0;
        }

        return false;
    }

    public boolean updateFileTransferFullFileName(long recordId, String fullname) {
        int count = FileTransferTable.updateTransferFullFilename(mContentResolver, recordId,
                fullname);
        return count > 0;
    }

    public boolean updateFileMsgIdAndFileContent(long recordId, long msgId, String fileContent,
            int chatType) {
        int count = FileTransferTable.updateFileMsgIdAndFileContent(mContentResolver, recordId,
                msgId, fileContent, chatType);
        return count > 0;
    }

    public boolean saveFileTransferId(long recordId, long transId) {
        int count = FileTransferTable.updateTransferId(mContentResolver, recordId,
                transId);
        logger.debug("saveFileTransferId count = " + count);
        return count > 0;
    }

    /**
     * Returns -1 when no row has this transfer id or the query fails.
     */
    public long queryFileTransferRecordId(long transferId) {
        Cursor c = null;
        long recordId = -1;
        try {
            c = FileTransferTable.queryByTransferId(mContentResolver, transferId);
            if (c != null && c.moveToFirst()) {
                recordId = c.getLong(c.getColumnIndex(BaseColumns._ID));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return recordId;
    }

    /**
     * Returns -1 when no row matches; a real status is read as a long from the transfer_status
     * column.
     */
    public long queryFileTransferStatus(String globalTransId) {
        Cursor c = null;
        long transStatus = -1;
        try {
            c = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);
            if (c != null && c.moveToFirst()) {
                transStatus = c.getLong(c.getColumnIndex("transfer_status"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferStatus", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return transStatus;
    }

    public long queryFileTransferRecordId(String globalTransId) {
        Cursor c = null;
        long recordId = -1;
        try {
            c = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);
            if (c != null && c.moveToFirst()) {
                recordId = c.getLong(c.getColumnIndex(BaseColumns._ID));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return recordId;
    }

    /**
     * The msg id is passed as a string here, unlike the long ids used elsewhere. Returns -1 when
     * nothing matches.
     */
    public static long queryFileRecordIdByMsgId(String msgId, int chatType) {
        Cursor c = null;
        long recordId = -1;
        try {
            c = FileTransferTable.queryByMsgId(mContentResolver, msgId, chatType);
            if (c != null && c.moveToFirst()) {
                recordId = c.getLong(c.getColumnIndex(BaseColumns._ID));
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.debug("queryFileRecordIdByMsgId msgId = " + msgId + " recordId = " + recordId
                + " chatType = " + chatType);
        return recordId;
    }

    public static long queryFileRecordIdByGlobalMsgId(String globalMsgId, int chatType) {
        Cursor c = null;
        long recordId = -1;
        try {
            c = FileTransferTable.queryByGlobalMsgId(mContentResolver, globalMsgId, chatType);
            if (c != null && c.moveToFirst()) {
                recordId = c.getLong(c.getColumnIndex(BaseColumns._ID));
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return recordId;
    }

    /**
     * Updates the file row first, then the message row. The returned count is only that of the
     * second update, so a failed file update is hidden when the message update succeeds.
     */
    public int saveFileGlobalMsgId(long recordId, String globalMsgId, int chatType, long msgId) {
        int count = FileTransferTable.updateGlobalMsgIdByRecordId(mContentResolver, recordId, globalMsgId,
                chatType);
        logger.debug("saveFileGlobalMsgId file table count =" + count + " msgId = " + msgId
                + " chatType = " + chatType);
        // Chat type 1 keeps its global id in the SMS extension table; every other type uses the
        // group message table.
        if(1 == chatType){
            count = SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        else{
            count = GroupMessageTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count =" + count);
        return count;
    }

    public long queryFileTransferId(long recordId) {
        Cursor c = null;
        long transId = -1;
        try {
            c = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (c != null && c.moveToFirst()) {
                transId = c.getLong(c.getColumnIndex("transfer_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return transId;
    }

    /**
     * Returns an empty string when no row matches or the query fails, and a stored null column
     * stays null.
     */
    public static String queryFileGlobalMsgId(long recordId) {
        Cursor c = null;
        String globalMsgId = "";
        try {
            c = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (c != null && c.moveToFirst()) {
                globalMsgId = c.getString(c
                        .getColumnIndex("global_msg_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileGlobalMsgId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return globalMsgId;
    }

    /**
     * Same rule as the global msg id lookup: an empty string means not found, and null means the
     * column was empty.
     */
    public static String queryFileGlobalTransferId(long recordId) {
        Cursor c = null;
        String globalTransid = "";
        try {
            c = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (c != null && c.moveToFirst()) {
                globalTransid = c.getString(c
                        .getColumnIndex("global_trans_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileGlobalTransferId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return globalTransid;
    }

    /**
     * Adds a mass chat entry sent from this device's address. The new message id is the last path
     * segment of the returned uri, or -1 when the insert returned no uri.
     */
    public long addChatMassEntry(long threadId, long date, String conversationId, String contributionId,
            String reply_to_contributionId, String mass) {
        long msgId = -1;
        // The entry is stored with conversation id 0 instead of a real one.
        long scConversationId = 0;
        String myAddr = getMyAddress();
        Uri entry = GroupChatTable.addExtChatGroupEntry(mContentResolver, myAddr, threadId,
                scConversationId, null, null, date, mass, "", 2, 0, 0, 1,
                conversationId, contributionId, reply_to_contributionId);
        if (null == entry) {
            msgId = -1;
        } else {
            // This throws NumberFormatException if the uri does not end in a number.
            msgId = Long.parseLong(entry.getLastPathSegment());
        }
        return msgId;
    }
}
