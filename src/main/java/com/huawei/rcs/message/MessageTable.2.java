package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the message content provider; all reads go through mContentResolver, so it
 * must be set before any query or save method is called.
 */
public class MessageTable {

    private static Logger logger = Logger.getLogger(TAG);
    static Context mContext;
    static ContentResolver mContentResolver;

    /**
     * Inserts an address/date/read/body/service_center/thread_id row at uri; msgId is unused here.
     * The instanceId is stored in the body column, which is where queryInstaneId reads it back.
     */
    private static Uri addFileMsgExtEntryToUri(ContentResolver resolver, Uri uri, String contactId, String serviceCenter,
            Long date_s, boolean openStatus, long threadId, String instanceId, long msgId) {
        ContentValues values = new ContentValues(7);
        String address = adjustNumber(contactId);
        values.put("address", address);
        // A null date is left out, so the provider's default applies.
        if (date_s != null) {
            values.put("date", date_s);
        }
        // The read column is stored as an integer: true becomes 1 and false becomes 0.
        values.put("read", ((openStatus) ? 1 : 0));
        values.put("body", instanceId);
        values.put("service_center", serviceCenter);
        // A threadId of 0 or less is left out, so the provider may choose the thread instead of
        // receiving an invalid id.
        if (threadId > 0) {
            values.put("thread_id", threadId);
        }
        logger.debug("addMessageEntryToUri threadId = " + threadId + ", address = " + address + ", serviceType = "
                + serviceCenter);
        return resolver.insert(uri, values);
    }

    /**
     * Returns -1 when no row matches the global id or the query fails; only the first matching row
     * is used.
     */
    public static long queryMsgId(String globalMsgId) {
        long msgId = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByGlobalMsgId(mContentResolver, globalMsgId);
            if (cursor != null && cursor.moveToFirst()) {
                msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
            }
        } catch (Exception e) {
            logger.error("queryMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryMsgId result = " + msgId);
        return msgId;
    }

    public static long queryMsgIdByFileId(String fileId) {
        long msgId = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(mContentResolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                int msgid = cursor.getColumnIndex("msg_id");
                // getColumnIndex returns -1 for a missing column, so the cursor is read only when
                // msg_id exists; otherwise -1 is returned.
                if (msgid >= 0) {
                    msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
                }
            }
        } catch (Exception e) {
            logger.error("queryMsgIdByFileId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryMsgIdByFielId result = " + msgId);
        return msgId;
    }

    /**
     * Returns "" when no row is found, but null when the row exists with a null file_id.
     */
    public String queryFileId(long mSmsId) {
        String fileId = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                fileId = cursor.getString(cursor.getColumnIndex("file_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileId;
    }

    /**
     * -1 means no row or a failed query, not a stored file status.
     */
    public int queryFileStatus(long mSmsId) {
        int fileStatus = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                fileStatus = cursor.getInt(cursor.getColumnIndex("file_status"));
            }
        } catch (Exception e) {
            logger.error("queryFileStatus", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileStatus;
    }

    public int queryFileStatusByFileId(String fileId) {
        int fileStatus = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(mContentResolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                fileStatus = cursor.getInt(cursor.getColumnIndex("file_status"));
            }
        } catch (Exception e) {
            logger.error("queryFileStatusByFileId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileStatus;
    }

    // Group chat related
    public static long queryGroupMsgId(String globalMsgId) {
        long msgId = -1;
        Cursor cursor = null;
        try {
            cursor = GroupMessageTable.queryByGlobalMsgId(mContentResolver, globalMsgId);
            if (cursor != null && cursor.moveToFirst()) {
                msgId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            }
        } catch (Exception e) {
            logger.error("queryGroupMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryGroupMsgId result = " + msgId);
        return msgId;
    }

    /**
     * As in queryFileId, "" means no row, while null means the column itself is null.
     */
    public String queryGlobalMsgId(long mSmsId) {
        String globalMsgId = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                globalMsgId = cursor.getString(cursor.getColumnIndex("global_id"));
            }
        } catch (Exception e) {
            logger.error("queryGlobalMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return globalMsgId;
    }

    public static String queryAddress(long mSmsId) {
        String address = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                address = cursor.getString(cursor.getColumnIndex("address"));
            }
        } catch (Exception e) {
            logger.error("queryAddress", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return address;
    }

    public static String queryGlobalDateTime(long mSmsId) {

        String globalDateTime = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                globalDateTime = cursor.getString(cursor.getColumnIndex("global_date"));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return globalDateTime;
    }

    /**
     * -1 means no row or a failed query.
     */
    public long querySingleChatMsgThreadId(long mSmsId) {
        long threadId = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadId;
    }

    /**
     * Defaults to true, so a missing row or a failed query still shows the message; only a stored
     * value of exactly 1 keeps it true, and any other value hides it.
     */
    public boolean getSingleChatNeedDispay(long mSmsId) {
        boolean result = true;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                int isNeed = cursor.getInt(cursor.getColumnIndex("need_display"));
                if (1 == isNeed) {
                    result = true;
                } else {
                    result = false;
                }
                logger.info("querySingleChatNeedDispay isNeed = " + isNeed);
            }
        } catch (Exception e) {
            logger.error("querySingleChatNeedDispay", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("querySingleChatNeedDispay result = " + result);
        return result;
    }

    /**
     * Always returns a non-null Message; when no row matches, its fields are left at their
     * defaults, so callers cannot tell "not found" from an empty row.
     */
    public static Message querySingleMessageExtParambyMsgId(long mSmsId) {
        Cursor cursor = null;
        Message auwMsg = new Message();
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                auwMsg.setContributionId(cursor.getString(cursor
                        .getColumnIndex("contribution_id")));
                auwMsg.setReplyToContributionId(cursor.getString(cursor
                        .getColumnIndex("reply_to_contribution_id")));
                auwMsg.setReplyTo(cursor.getString(cursor.getColumnIndex("reply_to")));
                auwMsg.setServiceKind(cursor.getInt(cursor.getColumnIndex("service_kind")));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return auwMsg;
    }

    /**
     * Same contract as the single-chat version, but it reads from the group table.
     */
    public static Message queryGroupMessageExtParambyMsgId(long mSmsId) {
        Cursor cursor = null;
        Message auwMsg = new Message();
        try {
            cursor = GroupMessageTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                auwMsg.setContributionId(cursor.getString(cursor.getColumnIndex("contribution_id")));
                auwMsg.setReplyToContributionId(cursor.getString(cursor
                        .getColumnIndex("reply_to_contribution_id")));
                auwMsg.setReplyTo(cursor.getString(cursor.getColumnIndex("reply_to")));
                auwMsg.setServiceKind(cursor.getInt(cursor.getColumnIndex("service_kind")));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return auwMsg;
    }

    /**
     * The instance id is read from the body column, matching how addFileMsgExtEntryToUri writes
     * it.
     */
    public static String queryInstaneId(long mSmsId) {
        String instanceId = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, mSmsId);
            if (cursor != null && cursor.moveToFirst()) {
                instanceId = cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return instanceId;
    }

    public static String queryInstaneIdByFileId(String fileId) {
        String instanceId = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(mContentResolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                instanceId = cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (Exception e) {
            logger.error("queryInstaneIdByFileId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return instanceId;
    }

    /**
     * An empty or null uri skips the query and returns "".
     */
    public static String queryPeerNameByUri(String fileUri) {
        String peerName = "";
        if (!TextUtils.isEmpty(fileUri)) {
            Cursor cursor = null;
            try {
                cursor = SmsExtTable.queryByUri(mContentResolver, fileUri);
                if (cursor != null && cursor.moveToFirst()) {
                    peerName = cursor.getString(cursor.getColumnIndex("peer_name"));
                }
            } catch (Exception e) {
                logger.error("queryPeerNameByUri", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return peerName;
    }

    /**
     * Defaults to 1, so a missing row or a failed query is reported as read.
     */
    public static int getReadStatusByMsgId(long msgId) {
        int isRead = 1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                isRead = cursor.getInt(cursor.getColumnIndex("read"));
            }
        } catch (Exception e) {
            logger.error("getReadStatusByMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("getReadStatusByMsgId isRead = " + isRead);
        return isRead;
    }

    /**
     * True only when at least one row was updated; an unknown id gives false.
     */
    public boolean saveGlobalMsgId(long mSmsId, String globalMsgId) {
        int num = SmsExtTable.updateGlobalMsgId(mContentResolver, mSmsId, globalMsgId);
        return num > 0;
    }

    public boolean saveInstanceIdByMsgId(long mSmsId, String instanceId) {
        int num = SmsExtTable.updateInstanceIdByMsgId(mContentResolver, mSmsId, instanceId);
        logger.debug("saveInstanceIdByMsgId count = " + num + " msgId = " + mSmsId + " instanceId = " + instanceId);
        return num > 0;
    }

    public boolean saveFileStatusByMsgId(long mSmsId, int fileStatus) {
        int num = SmsExtTable.updateFileStatusByMsgId(mContentResolver, mSmsId, fileStatus);
        logger.debug("saveFileStatusByMsgId count = " + num + " msgId = " + mSmsId + " fileStatus = " + fileStatus);
        return num > 0;
    }

    /**
     * All rows that share the file id are updated; the return value only says whether any row
     * changed.
     */
    public boolean saveFileStatusByFileId(String fileId, int fileStatus) {
        int num = SmsExtTable.updateFileStatusByFileId(mContentResolver, fileId, fileStatus);
        logger.debug("saveFileStatusByFileId count = " + num + " fileId = " + fileId + " fileStatus = " + fileStatus);

        return num > 0;
    }

    public boolean saveInstanceIdByGlobalMsgId(String globalMsgId, String instaceId) {
        int num = SmsExtTable.updateInstanceIdByGlobalMsgId(mContentResolver, globalMsgId, instaceId);
        logger.debug("saveInstanceIdByGlobalMsgId count = " + num + " msgId = " + globalMsgId + " instanceId = "
                + instaceId);
        return num > 0;
    }

    /**
     * Update compressed file filename by recordId
     */
    public int updateTransferCompressedFilename(long recordId, String filename) {
        int num = FileTransferTable.updateTransferCompressedFilename(mContentResolver, recordId, filename);
        logger.debug("updateTransferCompressedFilename() recordId:" + recordId + ",fileName:" + filename + " count = "
                + num);
        return num;
    }

    /**
     * get FileTransferEntry by recordId
     */
    public FileTransferEntry getFileTransferEntryByRecordId(long recordId) {
        Cursor cursor = null;
        FileTransferEntry info = null;
        try {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                info = new FileTransferEntry();
                fillSingleFileTransferEntry(cursor, info);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * get all image messages by thread id and chat type.
     */
    public List<ImageMessage> getImageMessageByRecordId(long threadId, int type) {
        List<ImageMessage> imageMessageList = new ArrayList<ImageMessage>();
        Cursor cursor = null;
        try {
            // The selection is built by string concatenation, but only from a literal, a long and
            // an int, so no quoting is needed; rows need a positive msg_id and a non-empty
            // compress_path to count.
            cursor = mContentResolver.query(FileTransferTable.CONTENT_URI, null, "file_type"
                    + " = '" + "rcs.image" + "' AND " + "thread_id" + " = "
                    + threadId + " AND (" + "msg_id" + " IS NOT NULL AND "
                    + "msg_id" + " > 0) AND " + "chat_type" + " = "
                    + type + " AND (" + "compress_path" + " IS NOT NULL AND "
                    + "compress_path" + " <> '')", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The cast throws ClassCastException if a row yields anything other than an
                    // ImageMessage, and the catch below then ends the scan, keeping only the
                    // images already collected.
                    ImageMessage image = (ImageMessage) fillFileMessageListByCursor(cursor);
                    imageMessageList.add(image);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.debug("Exception e" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty result becomes null, so callers must null-check rather than test isEmpty().
        if (imageMessageList.isEmpty()) {
            imageMessageList = null;
        }
        return imageMessageList;
    }

    /**
     * get file message by recordId
     */
    protected FileMessage getFileMessageByRecordId(long recordId) {
        // Capacity 2 is just an allocation hint; at most one message is ever added, from the first
        // row.
        List<Message> messages = new ArrayList<Message>(2);
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                Message message = fillFileMessageListByCursor(cursor);
                messages.add(message);
            }
        } catch (Exception e) {
            logger.error("getFileMessageByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The local date is looked up only after the cursor is closed, so a second query never
        // runs while the first cursor is still open.
        if (!messages.isEmpty()) {
            // The chat type of the message selects which table supplies the local date.
            long localDateTime = getDateTimeByMessageId(mContext, messages.get(0).getMsgId(), messages.get(0)
                    .getChatType());
            messages.get(0).setLocalDateTime(localDateTime);

            // The cast assumes fillFileMessageListByCursor returns a FileMessage for every
            // file-transfer row; any other type throws ClassCastException here.
            return (FileMessage) messages.get(0);
        } else {
            return null;
        }
    }
}
