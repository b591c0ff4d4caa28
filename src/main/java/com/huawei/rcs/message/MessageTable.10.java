package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageTable
{
    /*** LOG TAG */
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);

    static ContentResolver mContentResolver;

    /**
     * Get Favorite Msg ID from number by RecordId
     * @param recordId
     * @return Message._ID
     */
    public long getFavoriteMsgIdByRecordId(long recordId){
        long msgid = 0;
        Cursor c = null;
        try
        {
            c = mContentResolver.query(FavoriteMessageTable.CONTENT_URI,
                       new String[]{"*"}, null, null, null);
            if (null == c) {
                // A null cursor gives 0, the same value as "not found".
                return 0;
            }
            int rows_count = c.getCount();
            // recordId is a 1-based row position in the favourites cursor, not an id. Positions
            // beyond the row count leave msgid at 0.
            if (rows_count > 0 && recordId <= rows_count)
            {
                c.moveToFirst();
                // The cursor starts on row 1, so it steps forward recordId-1 times to reach the
                // requested position.
                for (int i = 1; i < recordId; i++)
                {
                    c.moveToNext();
                }
                msgid = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("getFavoriteMsgIdByRecordId", e);
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        LogApi.d(TAG, "getFavoriteMsgIdByRecordId  msgid = "+ msgid);
        return msgid;
    }

    /**
     * Get file transfer enum status by global transfer id And chat type.
     *
     * @param globalTransId the global transfer id
     * @param isGroup whether the transfer belongs to a group chat
     * @return int File transfer enum status
     */
    protected static int getFileTransferStatusByGlobalTransId(
            String globalTransId, boolean isGroup) {
        return FileTransferTable.getFileTransferStatusByGlobalTransId(
                mContentResolver, globalTransId, isGroup);
    }

    public FileTransferEntry getFileTransferEntryByMsgId(long msgId, int chatType) {
        // The values are quoted into the selection, and the first matching row wins. When nothing
        // matches, null is returned.
        String msgWhere = "msg_id" + "='" + msgId + "'";
        String where = msgWhere + " and " + "chat_type" + "='" + chatType + "'";
        FileTransferEntry info = null;
        Cursor c = null;
        try {
            c = mContentResolver.query(
                    FileTransferTable.CONTENT_URI,
                    FileTransferTable.DEFAULT_PROJECTION,
                    where, null, null);
            if (c != null && c.moveToFirst()) {
                info = new FileTransferEntry();
                fillSingleFileTransferEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * Search group message list.
     *
     * @param threadId the thread id
     * @param inputStr the input str
     * @return the list
     */
    protected static List<Message> searchGroupMessages(long threadId, String inputStr,
            ArrayList<String> searchNumber, Message message, int searchSize) {
        long start = System.currentTimeMillis();
        StringBuilder where = new StringBuilder(100);
        String addrStrLeng = "strLeng";
        List<String> selectionArgs = new ArrayList<String>();
        where.append("thread_id").append("= ? AND ");
        selectionArgs.add("" + threadId);
        where.append("type").append(" in(?,?)");
        selectionArgs.add("1");
        selectionArgs.add("4");
        // When a message is given, only rows older than it (a smaller _id) are returned, which
        // lets the search page backwards from that message.
        if (null != message) {
            where.append(" AND ")
                    .append("_id").append("< ?");
            selectionArgs.add("" + message.getKeyId());
        }
        buildGroupSearchWhere(where, inputStr, searchNumber, addrStrLeng, selectionArgs);
        String[] projects = new String[GroupMessageTable.DEFAULT_PROJECTION.length+1];
        System.arraycopy(GroupMessageTable.DEFAULT_PROJECTION, 0, projects, 0, GroupMessageTable.DEFAULT_PROJECTION.length);
        // This extra column exposes length(address) under the alias strLeng. The WHERE built by
        // buildGroupSearchWhere refers to that alias, so the two must stay in step.
        projects[projects.length-1] = "length(address) as " + addrStrLeng;
        // Newest matches come first, capped at searchSize rows.
        String sortOrder = "_id DESC limit " + searchSize;
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI,
                projects, where.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), sortOrder);
        List<Message> result = new ArrayList<Message>(searchSize);
        // isNext is true here, so the list keeps the cursor's descending _id order.
        fillGroupMessageList(result, cursor, true);
        cursor.close();
        LogApi.d(TAG, "searchGroupMessages result size:" + result.size() + ",useTime:" + (System.currentTimeMillis() - start));
        return result;
    }

    /**
     * Appends the body and number filters of a group message search.
     * Numbers of at least 7 characters are matched by their last 7 characters,
     * shorter ones by the whole address.
     */
    private static void buildGroupSearchWhere(StringBuilder whereBuilder, String searchText,
            ArrayList<String> searchNumber, String colName_Leng, List<String> selectionArgs) {
        ArrayList<String> over7charNum = new ArrayList<String>();
        ArrayList<String> over7charNumT = new ArrayList<String>();
        ArrayList<String> noOver7charNum = new ArrayList<String>();
        ArrayList<String> noOver7charNumT = new ArrayList<String>();
        int matchLeng = 7;
        if (searchNumber != null) {
            for (String number : searchNumber) {
                // Empty or null numbers are dropped here. If every number is empty and searchText
                // is empty too, no extra filter is added at all.
                if (!TextUtils.isEmpty(number)) {
                    int length = number.length();
                    if (length >= matchLeng) {
                        // Only the last matchLeng characters are kept. For "13812345678" that is
                        // "2345678". The number is matched against the same-length suffix of the
                        // stored address, so prefixes such as country codes don't affect the
                        // match.
                        over7charNum.add(number.substring(length - matchLeng));
                        over7charNumT.add("?");
                        continue;
                    }
                    noOver7charNum.add(number);
                    noOver7charNumT.add("?");
                }
            }
        }
        // The body match and the two number matches are joined with OR inside one parenthesised
        // group. This keeps them from binding to the thread and type conditions with the wrong
        // precedence.
        if (!TextUtils.isEmpty(searchText) || !over7charNum.isEmpty() || !noOver7charNum.isEmpty()) {
            whereBuilder.append(" AND (");
            boolean haveSearchWhere = false;
            if (!TextUtils.isEmpty(searchText)) {
                haveSearchWhere = true;
                whereBuilder.append("body").append(" LIKE ?");
                selectionArgs.add("%" + searchText + "%");
            }
            if (!over7charNum.isEmpty()) {
                if (haveSearchWhere) {
                    whereBuilder.append(" OR ");
                }
                haveSearchWhere = true;
                // With strLeng as L, substr(address, L-6) starts at the 1-based position L-6 and
                // runs to the end, which gives exactly the last 7 characters. For an 11-character
                // address, L-6 = 5, so characters 5 through 11 are taken. These are compared with
                // the 7-character suffixes collected above.
                whereBuilder.append(colName_Leng).append(">=").append(matchLeng).append(" AND ").append("substr(")
                        .append("address").append(",").append(colName_Leng).append("-").append(6).append(") in(")
                        .append(TextUtils.join(",", over7charNumT)).append(")");
                // Placeholders are appended in the same order as their arguments: body, then long
                // numbers, then short numbers. Reordering one without the other would shift every
                // bound value.
                selectionArgs.addAll(over7charNum);
            }
            if (!noOver7charNum.isEmpty()) {
                if (haveSearchWhere) {
                    whereBuilder.append(" OR ");
                }
                // Addresses shorter than matchLeng must match in full. The strLeng guard keeps
                // these rows apart from the suffix branch above.
                whereBuilder.append(colName_Leng).append("<").append(matchLeng).append(" AND ").append("address")
                        .append(" in(").append(TextUtils.join(",", noOver7charNumT)).append(")");
                selectionArgs.addAll(noOver7charNum);
            }
            whereBuilder.append(")");
        }
    }

    /**
     * getMessageList
     * 
     * @param conversationId
     * @param chatType
     * @param keyId
     * @param limit
     * @param isNext
     * @return
     */
    protected static List<Message> getMessageList(long conversationId, int chatType, long keyId, int limit,
            boolean isNext) {
        // A non-positive limit means no LIMIT clause, so the list starts with a default capacity
        // of 100.
        List<Message> result = new ArrayList<Message>(limit > 0 ? limit : 100);
        Cursor cursor = null;
        long start = System.currentTimeMillis();
        try {
            // Chat type 1 reads from the one-to-one message source. Every other type goes through
            // the group table.
            if (chatType == 1) {
                cursor = getMessagesCursor(conversationId, keyId, limit, isNext);
                fillMessageList(result, cursor, isNext);
            } else {
                cursor = getGroupMessagesCursor(conversationId, keyId, limit, isNext);
                fillGroupMessageList(result, cursor, isNext);
                LogApi.d(TAG, "getMessageList() group result size:" + result.size() + ",threadId:" + conversationId + ",useTime:" + (System.currentTimeMillis() - start));
            }
        } catch (Exception e) {
            logger.error("getMessageList() conversationId:" + conversationId + ",chatType:" + chatType + ",fromTime:"
                    + keyId + ",limit:" + limit, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("getMessageList() conversationId:" + conversationId + ",chatType:" + chatType + ",fromTime:"
                + keyId + ",limit:" + limit + ",size:" + result.size() + ",useTime:" + (System.currentTimeMillis() - start));
        return result;
    }

    protected static List<Message> getGroupMessageListExt(String referredbyUri,long keyId, int limit,
            boolean isNext) {
        List<Message> result = new ArrayList<Message>(limit > 0 ? limit : 100);
        Cursor cursor = null;
        long start = System.currentTimeMillis();
        try {
                cursor = getGroupMessagesCursorByRefUri(referredbyUri, keyId, limit, isNext);
                fillGroupMessageList(result, cursor, isNext);
                LogApi.d(TAG, "getGroupMessageListExt() group result size:" + result.size() + ",useTime:" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            logger.error("getGroupMessageListExt() ,fromTime:"
                    + keyId + ",limit:" + limit, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("getGroupMessageListExt() referredbyUri" + referredbyUri + ",fromTime:"
                + keyId + ",limit:" + limit + ",size:" + result.size() + ",useTime:" + (System.currentTimeMillis() - start));
        return result;
    }


    private static Cursor getMessagesCursor(long conversationId, long keyId, int limit, boolean isNext) {
        StringBuilder where = new StringBuilder();
        where.append("type").append("!='")
                .append(3).append("'");
        String order = getOrderAndSetWhereOfMessages(where, keyId, limit, isNext);
        return gatherMessagesInCursor(null, conversationId, where.toString(), order);
    }

    private static Cursor getGroupMessagesCursor(long conversationId, long keyId, int limit, boolean isNext) {
        StringBuilder where = new StringBuilder();
        where = new StringBuilder();
        where.append("thread_id").append("= ?  AND ")
                .append("type").append(" not in(?,?) AND (")
                .append("file_mode").append(" in(?,?,?,?) OR ")
                .append("status").append(" = ?)");
        // These arguments fill the placeholders in order: the thread id, the two excluded types,
        // the four file_mode values, then the status value.
        String[] args = new String[] {"" + conversationId, "3", "30", "0", "1", "3", "2", "6"};
        String order = getOrderAndSetWhereOfMessages(where, keyId, limit, isNext);
        return mContentResolver.query(GroupMessageTable.CONTENT_URI, GroupMessageTable.DEFAULT_PROJECTION, where.toString(), args, order);
    }

    private static Cursor getGroupMessagesCursorByRefUri(String refferedByUri, long keyId, int limit, boolean isNext) {
        StringBuilder where = new StringBuilder();
        where = new StringBuilder();
        where.append("reffered_by_uri").append("= ?  AND ")
                .append("type").append(" not in(?,?) AND (")
                .append("file_mode").append(" in(?,?,?,?) OR ")
                .append("status").append(" = ?)");
        // Same argument layout as getGroupMessagesCursor, with the referred-by URI in the first
        // slot.
        String[] args = new String[] {"" + refferedByUri, "3", "30", "0", "1", "3", "2", "6"};
        String order = getOrderAndSetWhereOfMessages(where, keyId, limit, isNext);
        return mContentResolver.query(GroupMessageTable.CONTENT_URI, GroupMessageTable.DEFAULT_PROJECTION, where.toString(), args, order);
    }

    /**
     * Appends the paging bound for keyId and returns the sort clause. A negative keyId means no
     * bound. For example, keyId 50, limit 20, isNext false gives "_id<50" and "_id DESC LIMIT 20",
     * which selects ids 49 down to 30.
     */
    private static String getOrderAndSetWhereOfMessages(StringBuilder where, long keyId, int limit, boolean isNext) {
        if (keyId >= 0) {
            // Without a limit the bound is always inclusive (>=), whatever the value of isNext.
            boolean includeFrom = limit > 0 ? isNext : true;
            where.append(" AND ")
            .append("_id").append(includeFrom ? ">=" : "<").append(keyId);
        }
        StringBuilder sortOrder = new StringBuilder(20);
        // Descending order with a LIMIT picks the rows nearest before keyId. The fill methods then
        // walk such a cursor from its last row, so the list still ends up in ascending _id order.
        sortOrder.append("_id").append(isNext ? " ASC" : " DESC");
        if (limit > 0) {
            sortOrder.append(" LIMIT ").append(limit);
        }
        return sortOrder.toString();
    }

    /**
     * fill message list, clearing it first.
     * 
     * @param result message list
     * @param cursor
     */
    protected static void fillMessageList(List<Message> result, Cursor cursor, boolean isNext) {
        if (result == null || cursor == null) {
            return;
        }
        if (!result.isEmpty()) {
            result.clear();
        }
        int chatType = 1;
        // An empty cursor leaves result empty.
        if ((isNext ? cursor.moveToFirst() : cursor.moveToLast()) == false) {
            return;
        }
        final int iId = cursor.getColumnIndex("_id");
        final int iServiceType = cursor.getColumnIndex("service_center");
        final int iType = cursor.getColumnIndex("type");
        final int iAddress = cursor.getColumnIndex("address");
        final int iStatus = cursor.getColumnIndex("status");
        final int iBody = cursor.getColumnIndex("body");
        final int iDate = cursor.getColumnIndex("date");
        final int iThreadId = cursor.getColumnIndex("thread_id");
        do {
            final long msgId = cursor.getLong(iId);
            final int boxType = cursor.getInt(iType);
            // Only box type 1 counts as received. Every other type is treated as sent.
            final boolean isSender = boxType != 1;
            final PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
            // The peer URI is replaced by a per-message address lookup rather than taken from the
            // cursor row.
            String groupUri = queryAddress(msgId);
            peerInfo.setUri(groupUri);
            final int msgStatus = mapMsgStatusBySmsType(boxType,
                    cursor.getInt(iStatus));
            final String msgBody = cursor.getString(iBody);
            // mapping table value no need for type ,used for mapping class
            // type.
            final int msgType = mapServiceToMessageType(cursor.getString(iServiceType));
            final long msgTime = cursor.getLong(iDate);
            final long threadId = cursor.getLong(iThreadId);
            Message message = createMessage(chatType, msgId, isSender, peerInfo, msgType, null, threadId);
            // Rows for which createMessage returns null are skipped, so the list can be shorter
            // than the cursor.
            if (message != null) {
                message.setDateTime(msgTime);
                message.setGlobalMsgTime(cursor);
                message.setBody(msgBody);
                message.setStatus(msgStatus);
                message.setLocalDateTime(msgTime);
                message.setCustomType(cursor.getString(iServiceType));
                result.add(message);
            }
        } while (isNext ? cursor.moveToNext() : cursor.moveToPrevious());
    }


    /**
     * Reads the cursor backwards from its last row.
     */
    protected static void fillGroupMessageList(List<Message> result, Cursor cursor) {
        fillGroupMessageList(result, cursor, false);
    }

    /**
     * fill group message list, clearing it first.
     * 
     * @param result message list
     * @param cursor
     */
    protected static void fillGroupMessageList(List<Message> result, Cursor cursor, boolean isNext) {
        if (result == null || cursor == null) {
            return;
        }
        if (!result.isEmpty()) {
            result.clear();
        }
        if ((isNext ? cursor.moveToFirst() : cursor.moveToLast()) == false) {
            return;
        }
        final int iId = cursor.getColumnIndex("_id");
        final int iType = cursor.getColumnIndex("type");
        final int iAddress = cursor.getColumnIndex("address");
        final int iStatus = cursor.getColumnIndex("status");
        final int iBody = cursor.getColumnIndex("body");
        final int iDate = cursor.getColumnIndex("date");
        final int iGlobal_date = cursor.getColumnIndex("global_date");
        final int iGroupMsgId = cursor.getColumnIndex("global_id");
        final int iOpCode = cursor.getColumnIndex("operate_code");
        final int iThreadId = cursor.getColumnIndex("thread_id");
        final int iContId = cursor.getColumnIndex("contribution_id");
        final int iReplyToContId = cursor.getColumnIndex("reply_to_contribution_id");
        final int iReplyTo = cursor.getColumnIndex("reply_to");
        final int ichatType = cursor.getColumnIndex("chat_type");
        final int iRefferedByUri = cursor.getColumnIndex("reffered_by_uri");
        do {
            final long msgId = cursor.getLong(iId);
            final int type = cursor.getInt(iType);
            final int msgEntryStatus = cursor.getInt(iStatus);
            // Element 0 holds the message type and element 1 holds the sender flag (1 means sent).
            final int[] typeAndisSend = mapGroupMsgTypeToMessageType(type);
            final boolean isSender = typeAndisSend[1] == 1;
            final int msgType = typeAndisSend[0];
            final PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
            final int msgStatus = mapMsgEntryStatusToMsgStatus(msgEntryStatus, isSender, type);
            final String msgBody = cursor.getString(iBody);
            long msgTime = cursor.getLong(iDate);
            final long threadId = cursor.getLong(iThreadId);
            final String globalMsgId = cursor.getString(iGroupMsgId);
            final String contId = cursor.getString(iContId);
            final String replyToContId = cursor.getString(iReplyToContId);
            final String replyTo = cursor.getString(iReplyTo);
            final int messageChatType = cursor.getInt(ichatType);
            final String refferedByUri = cursor.getString(iRefferedByUri);
            Message message = createMessage(messageChatType, msgId,
                    isSender, peerInfo,
                    msgType, globalMsgId, threadId);
            if (message != null) {
                message.setDateTime(msgTime);
                message.setLocalDateTime(msgTime);
                String globalDate = cursor.getString(iGlobal_date);
                // global_date is used when present; otherwise the local date stands in for the
                // global time.
                if (!TextUtils.isEmpty(globalDate)){
                    message.setGlobalMsgTime(globalDate);
                }else{
                    message.setGlobalMsgTime(msgTime);
                }
                message.setBody(msgBody);
                message.setStatus(msgStatus);
                // operate_code 1 marks the message as read. Only voice and video messages record
                // this flag.
                final boolean isRead = cursor.getInt(iOpCode) == 1;
                setMessageRead(message, isRead);
                message.setContributionId(contId);
                message.setReplyToContributionId(replyToContId);
                message.setReplyTo(replyTo);
                message.setrefferedByUri(refferedByUri);
                result.add(message);
            }
        } while (isNext ? cursor.moveToNext() : cursor.moveToPrevious());
    }

    /**
     * fill mass message list, clearing it first.
     * @param result message list
     * @param cursor
     */
    protected static void fillMassMessageList(List<Message> result, Cursor cursor, boolean isNext) {
        if (result == null || cursor == null) {
            return;
        }
        if (!result.isEmpty()) {
            result.clear();
        }
        if ((isNext ? cursor.moveToFirst() : cursor.moveToLast()) == false) {
            return;
        }
        final int iId = cursor.getColumnIndex("_id");
        final int iType = cursor.getColumnIndex("type");
        final int iAddress = cursor.getColumnIndex("address");
        final int iStatus = cursor.getColumnIndex("status");
        final int iBody = cursor.getColumnIndex("body");
        final int iDate = cursor.getColumnIndex("date");
        final int iGlobal_date = cursor.getColumnIndex("global_date");
        final int iGroupMsgId = cursor.getColumnIndex("global_id");
        final int iOpCode = cursor.getColumnIndex("operate_code");
        final int iThreadId = cursor.getColumnIndex("thread_id");
        final int iChatType = cursor.getColumnIndex("chat_type");
        do {
            final long msgId = cursor.getLong(iId);
            final int type = cursor.getInt(iType);
            final int msgEntryStatus = cursor.getInt(iStatus);
            final int[] typeAndisSend = mapGroupMsgTypeToMessageType(type);
            final boolean isSender = typeAndisSend[1] == 1;
            final int msgType = typeAndisSend[0];
            final PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
            final int msgStatus = mapMsgEntryStatusToMsgStatus(msgEntryStatus, isSender, type);
            final String msgBody = cursor.getString(iBody);
            long msgTime = cursor.getLong(iDate);
            final long threadId = cursor.getLong(iThreadId);
            final String globalMsgId = cursor.getString(iGroupMsgId);
            final int chatType = cursor.getInt(iChatType);
            Message message = createMessage(chatType, msgId,
                    isSender, peerInfo,
                    msgType, globalMsgId, threadId);
            if (message != null) {
                message.setDateTime(msgTime);
                message.setLocalDateTime(msgTime);
                String globalDate = cursor.getString(iGlobal_date);
                if (!TextUtils.isEmpty(globalDate)){
                    message.setGlobalMsgTime(globalDate);
                }else{
                    message.setGlobalMsgTime(msgTime);
                }
                message.setBody(msgBody);
                message.setStatus(msgStatus);
                final boolean isRead = cursor.getInt(iOpCode) == 1;
                setMessageRead(message, isRead);
                result.add(message);
            }
        } while (isNext ? cursor.moveToNext() : cursor.moveToPrevious());
    }

    /**
     * Mark message as read or not.
     *
     * @param message the message
     * @param isRead   true for read message, false for unread message.
     */
    protected static void setMessageRead(Message message, boolean isRead) {
        // Types 6 and 7 are cast to VoiceMessage and VideoMessage; all other types ignore the read
        // flag.
        switch (message.getType()) {
            case 6:
                ((VoiceMessage) message).setIsRead(isRead);
                break;
            case 7:
                ((VideoMessage) message).setIsRead(isRead);
                break;
            default:
                break;
        }
    }
}
