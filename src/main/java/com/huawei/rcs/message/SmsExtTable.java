/*
 * Stores and looks up per-message extension records in the msg_ext table through CONTENT_URI,
 * keyed by msg_id and also reachable by global_id, file_id, address or thread. Both add methods
 * first delete every row with the same msg_id and then insert a fresh row, so re-adding a message
 * replaces its extension data rather than appending. Plain messages are converted from a
 * MessageEntry by addExtMessageEntryValues, while file messages build their values inline and put
 * the file path and size into the body column. Updates select rows with where clauses built from
 * the key, and several of them catch every exception and report 0 rows.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

public class SmsExtTable {
    
    private static Logger logger = Logger.getLogger("IM_SmsExtTable");
    static final String TAG = "IM_SmsExtTable";
    /**
     * URI to query message extension record(s)
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "msgext");

    /**
     * Selecting "*" returns all columns to the query methods.
     */
    static final String[] DEFAULT_PROJECTION = new String[] {
        "*",
    };

    public static final String TABLE = "msg_ext";

    public static final String ID = "_id";
    public static final String MSG_ID = "msg_id";
    public static final String THREAD_ID = "thread_id";
    public static final String ADDRESS = "address";
    public static final String GLOBAL_MSG_ID = "global_id";
    public static final String GLOBAL_DATE = "global_date";
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String DATE = "date";
    public static final String CONTRIBUTION_ID = "contribution_id";
    public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id";
    public static final String REPLY_TO = "reply_to";
    public static final String FILE_ID = "file_id";
    public static final String FILE_STATUS = "file_status";
    public static final String READ = "read";
    public static final String NEED_DISPLAY = "need_display";
    public static final String PEER_NAME = "peer_name";
    /**
     * INSTANCE_ID names the body column; addFileMsgExt writes path-and-size text into it, while
     * the updateInstanceId methods overwrite it with the given value.
     */
    public static final String INSTANCE_ID = "body";
    public static final String SERVICE_KIND = "service_kind";
    /**
     * These three columns are written together only by updateIndexInfo.
     */
    public static final String CURRENT_NUMBER = "currentNumber";
    public static final String TOTAL_NUMBER = "totalNumber";
    public static final String REF_NUMBER = "RefNumber";

    /**
     * Values for the read column; addFileMsgExt writes 1 or 0 to match them.
     */
    public static final int READ_NO = 0;
    public static final int READ_YES = 1;

    /**
     * What addExtMessageEntryValues stores for the need_display flag.
     */
    public static final int NEED_DISPLAY_NO = 0;
    public static final int NEED_DISPLAY_YES = 1;

    /** imdn状态的处理结果 */
    public static final int STATUS_IMDN_SUCCESS = 0;
    public static final int STATUS_IMDN_FAILED = 1;
    public static final int STATUS_IMDN_REFUSED = 2;

    // 将值转为带引号的SQL字符串，转义其中的单引号
    private static String quote(String value) {
        // String.valueOf maps null to the text null, so quote(null) gives 'null'; embedded quotes
        // are doubled, e.g. a'b becomes 'a''b'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    public static Cursor queryByMsgId(ContentResolver contentResolver, long msgId) {
        // msgId is placed between quotes, e.g. 42 gives msg_id='42', the same form the
        // msg_id-keyed update methods use.
        String whereClause = "msg_id='" + msgId + "'";
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, whereClause, null, null);
    }

    public static Cursor queryByGlobalMsgId(ContentResolver contentResolver, String globalMsgId) {
        String whereClause = "global_id=" + quote(globalMsgId);
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, whereClause, null, null);
    }
    public static Cursor queryByFileId(ContentResolver contentResolver, String fileId) {
        String whereClause = "file_id=" + quote(fileId);
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, whereClause, null, null);
    }

    public static Cursor queryByUri(ContentResolver contentResolver, String uri) {
        // Substring match: uri abc becomes address like '%abc%', so any address containing it
        // matches; quote escapes only single quotes, so % or _ inside uri still act as LIKE
        // wildcards.
        String whereClause = "address like " + quote("%" + uri + "%");
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, whereClause, null, null);
    }

    /**
     * 添加消息扩展记录
     * 
     * @param contentResolver
     * @param msgId
     * @param threadId
     * @param read
     * @param status
     * @param globalMsgId
     * @param dateTime
     * @param type
     * @param address
     * @param contributionId
     * @param replyToContributionId
     * @param replyTo
     * @param needDisplay
     * @param ServiceKind
     * @param peerName
     * @return
     */
    public static Uri addExtMessage(ContentResolver contentResolver, long msgId, long threadId,
            boolean read, int status, String globalMsgId, String dateTime, String type,
            String address, String contributionId, String replyToContributionId, String replyTo, boolean needDisplay, int ServiceKind, String peerName) {

        // Removes existing rows for this msgId before the insert, so a repeated add replaces
        // rather than duplicates; the removed count is only logged.
        int count = contentResolver.delete(CONTENT_URI, MSG_ID + " = " + msgId, null);
        logger.debug("addExtMessage() first when add ," + "msgId: " + msgId + ",globalMsgId:" + globalMsgId
                + ",count:" + count  + ",serviceKind:" + ServiceKind);

        // MessageEntry serves only as a carrier for addExtMessageEntryValues; dateTime becomes the
        // global date, and the date column is not set here.
        MessageEntry entry = new MessageEntry(null);
        entry.setId(msgId);
        entry.setThreadId(threadId);
        entry.setIsRead(read);
        entry.setStatus(status);
        entry.setGlobalMsgId(globalMsgId);
        entry.setServiceType(type);
        entry.setAddress(address);
        entry.setContributionId(contributionId);
        entry.setReplyToContributionId(replyToContributionId);
        entry.setReplyTo(replyTo);
        entry.setNeedDisplay(needDisplay);
        entry.setServiceKind(ServiceKind);
        entry.setGlobalDate(dateTime);
        entry.setPeerName(peerName);

        ContentValues v = addExtMessageEntryValues(entry);
        logger.debug("addExtMessage() " + "threadId:" + threadId + ",msgId:" + msgId
                + ",replyTo: " + replyTo + ", replyToContId: " + replyToContributionId + ",serviceKind:"+ServiceKind);
        return contentResolver.insert(CONTENT_URI, v);

    }

    public static ContentValues addExtMessageEntryValues(MessageEntry entry) {
        if (entry == null) {
            return null;
        }

        ContentValues result = new ContentValues();

        // msg_id, thread_id and status are stored as decimal text, e.g. msgId 42 becomes "42".
        result.put(MSG_ID, String.valueOf(entry.getId()));
        result.put(THREAD_ID, String.valueOf(entry.getThreadId()));
        result.put(READ, entry.getRead());
        result.put(STATUS, String.valueOf(entry.getStatus()));
        result.put(SERVICE_KIND, entry.getServiceKind());

        // The address is replaced by the contact URI ChatManager returns for it, falling back to
        // the raw address when that is null.
        String peer_uri = ChatManager.getContactUri(entry.getAddress());
        if (peer_uri == null) {
            result.put(ADDRESS, entry.getAddress());
        } else {
            result.put(ADDRESS, peer_uri);
        }

        // Optional fields are put only when non-null, so absent values are left out of the insert
        // instead of written as NULL.
        if (entry.getGlobalMsgId() != null) {
            result.put(GLOBAL_MSG_ID, entry.getGlobalMsgId());
        }

        if (entry.getGlobalDate() != null) {
            result.put(GLOBAL_DATE, entry.getGlobalDate());
        }

        if (entry.getServiceType() != null) {
            result.put(TYPE, entry.getServiceType());
        }

        if (entry.getContributionId() != null) {
            result.put(CONTRIBUTION_ID, entry.getContributionId());
        }

        if (entry.getReplyToContributionId() != null) {
            result.put(REPLY_TO_CONTRIBUTION_ID, entry.getReplyToContributionId());
        }

        if (entry.getReplyTo() != null) {
            result.put(REPLY_TO, entry.getReplyTo());
        }
        if (entry.getPeerName() != null) {
            result.put(PEER_NAME, entry.getPeerName());
        }

        // The boolean maps to NEED_DISPLAY_YES (1) or NEED_DISPLAY_NO (0).
        result.put(NEED_DISPLAY, entry.getNeedDisplay() == true ? NEED_DISPLAY_YES
                : NEED_DISPLAY_NO);

        return result;

    }

    public static Uri addFileMsgExt(ContentResolver contentResolver, long msgId, long threadId,
            boolean read, int status, String globalMsgId, String dateTime, String type,
            String address, boolean needDisplay, String filePath, long fileSize, int fileStatus, String fileId) {

        // Same delete-then-insert order as addExtMessage, keyed on msgId.
        int count = contentResolver.delete(CONTENT_URI, MSG_ID + " = " + msgId, null);
        logger.debug("addFileMsgExt() first when add ," + "msgId: " + msgId + ",globalMsgId:" + globalMsgId
                + ",count:" + count);
        // 3 is only an initial capacity; the map grows to hold every column put below.
        ContentValues v = new ContentValues(3);
        v.put(MSG_ID, String.valueOf(msgId));
        v.put(THREAD_ID, String.valueOf(threadId));
        // read is stored as 1 or 0, matching READ_YES and READ_NO.
        v.put(READ, read ? 1 : 0);
        v.put(STATUS, String.valueOf(status));

        String peer_uri = ChatManager.getContactUri(address);
        if (peer_uri == null) {
            v.put(ADDRESS, address);
        } else {
            v.put(ADDRESS, peer_uri);
        }

        if (globalMsgId != null) {
            v.put(GLOBAL_MSG_ID, globalMsgId);
        }
        if (dateTime != null) {
            v.put(GLOBAL_DATE, dateTime);
        }
        if (type != null) {
            v.put(TYPE, type);
        }
        // Path and size go into one text, e.g. /a/b.jpg and 2048 give /a/b.jpg size:2048; a null
        // path appears as null in that text.
        v.put(INSTANCE_ID, filePath + " size:" + fileSize);

        // Unlike the optional fields above, fileId is put even when null.
        v.put(FILE_ID, fileId);
        v.put(FILE_STATUS, fileStatus);
        
        v.put(NEED_DISPLAY, needDisplay == true ? 1 : 0);
        return contentResolver.insert(CONTENT_URI, v);
    }
    
    /**
     * Updates every row with this msg_id; exceptions reach the caller, unlike the try-wrapped
     * update methods below.
     */
    public static int updateGlobalMsgId(ContentResolver contentResolver, long msgId,
            String globalMsgId) {
        String whereClause = "msg_id='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        values.put(GLOBAL_MSG_ID, globalMsgId);
        return contentResolver.update(CONTENT_URI, values, whereClause, null);
    }

    public static int updateContributionId(ContentResolver contentResolver, long msgId, String contributionId) {
        String whereClause = "msg_id='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        values.put(CONTRIBUTION_ID, contributionId);
        return contentResolver.update(CONTENT_URI, values, whereClause, null);
    }

    /**
     * 更新currentNumber, totalNumber, RefNumber
     */
    protected static int updateIndexInfo(long msgId, int currentNumber, int totalNumber, int refNumber) {
        int count = 0;
        // msg_id is compared unquoted here, e.g. msg_id=42, and the update runs through the static
        // MessageTable.mContentResolver rather than a passed-in resolver.
        String whereClause = "msg_id=" + msgId;
        ContentValues values = new ContentValues();
        values.put(CURRENT_NUMBER, currentNumber);
        values.put(TOTAL_NUMBER, totalNumber);
        values.put(REF_NUMBER, refNumber);
        count  = MessageTable.mContentResolver.update(CONTENT_URI, values, whereClause, null);
        LogApi.d(TAG, "updateIndexInfo msgId:" + msgId + ",currentNumber:" + currentNumber + ",totalNumber:" + totalNumber + ",refNumber:" + refNumber + ",count:" + count);      
        return count;      
    }
    
    public static int updateInstanceIdByMsgId(ContentResolver contentResolver, long msgId, String instanceId) {
        // Sets the body column on all rows for msgId; any exception is swallowed and 0 returned.
        String whereClause = "msg_id='" + msgId + "'";
        int count = 0;
        try {
            ContentValues values = new ContentValues(1);
            values.put(INSTANCE_ID, instanceId);
            count = contentResolver.update(CONTENT_URI, values, whereClause, null);
            return count;
        } catch (Exception e) {
        }
        return count;

    }

    /**
     * Same pattern for file_status keyed by msg_id; updateFileStatusByFileId below does the same
     * keyed by the quoted file_id.
     */
    public static int updateFileStatusByMsgId(ContentResolver contentResolver, long msgId, int fileStatus) {
        String whereClause = "msg_id='" + msgId + "'";
        int count = 0;
        try {
            ContentValues values = new ContentValues(1);
            values.put(FILE_STATUS, fileStatus);
            count = contentResolver.update(CONTENT_URI, values, whereClause, null);
            return count;
        } catch (Exception e) {
        }
        return count;

    }
    public static int updateFileStatusByFileId(ContentResolver contentResolver, String fileId, int fileStatus) {
        String whereClause = "file_id=" + quote(fileId);
        int count = 0;
        try {
            ContentValues values = new ContentValues(1);
            values.put(FILE_STATUS, fileStatus);
            count = contentResolver.update(CONTENT_URI, values, whereClause, null);
            return count;
        } catch (Exception e) {
        }
        return count;

    }
    
    public static int updateInstanceIdByGlobalMsgId(ContentResolver contentResolver, String globalMsgId, String instanceId) {
        // Selects by quoted global_id, so a null id becomes global_id='null' and matches only that
        // literal text.
        String whereClause = "global_id=" + quote(globalMsgId);
        int count = 0;
        try {
            ContentValues values = new ContentValues(1);
            values.put(INSTANCE_ID, instanceId);
            count = contentResolver.update(CONTENT_URI, values, whereClause, null);
            return count;
        } catch (Exception e) {
        }
        return count;

    }

    public static int deleteByMsgId(ContentResolver contentResolver, long msgId) {
        // Deletes through a message/ path, e.g. 42 gives msgext/message/42, leaving row selection
        // to the provider; any exception yields 0.
        Uri url = Uri.withAppendedPath(CONTENT_URI, "message/" + msgId);
        int count = 0;
        try {
            count =contentResolver.delete(url, null, null);
        } catch (Exception e) {
        }
        return count;
    }

    public static int deleteByThreadId(ContentResolver contentResolver, long threadId) {
        // Thread-wide delete through a thread/ path; unlike deleteByMsgId, exceptions reach the
        // caller.
        Uri url = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        return contentResolver.delete(url, null, null);
    }

    
    
    
}
