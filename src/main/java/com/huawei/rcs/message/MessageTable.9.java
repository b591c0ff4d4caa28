package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageTable {
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Static and shared by all helpers here; it must be assigned before any method that uses it
     * runs.
     */
    static ContentResolver mContentResolver;

    /**
     * Only statuses 0 and 3 depend on direction; every other case maps the same way for sent and
     * received. Unknown statuses fall back to 2.
     */
    private static int mapTransferStatusToMsgStatus(int transferstatus, boolean isSend) {

        int msgstatus;

        switch (transferstatus) {
            case 0: {
                if (isSend) {
                    msgstatus = 32;
                } else {
                    msgstatus = 2;
                }
                break;
            }
            case 1:
            case 2:
            case 10: {
                msgstatus = 32;
                break;
            }
            case 3: {
                if (isSend) {
                    msgstatus = 16;
                } else {
                    msgstatus = 4;
                }
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7: {
                msgstatus = 64;
                break;
            }
            case 8: {
                msgstatus = 8;
                break;
            }
            case 9: {
                msgstatus = 0;
                break;
            }
            default: {
                msgstatus = 2;
                break;
            }

        }

        return msgstatus;
    }
    /**
     * Known entry statuses map directly. For an unknown status, type 3 gives 2; otherwise a sent
     * message gets 16 and a received one gets 4.
     */
    protected static int mapMsgEntryStatusToMsgStatus(int entryStatus, boolean isSend, int type) {
        int msgStatus;
        switch (entryStatus) {
            case 0:
            case 5: {
                msgStatus = 32;
                break;
            }
            case 1: {
                msgStatus = 16;
                break;
            }
            case 2: {
                msgStatus = 8;
                break;
            }
            case 3: {
                msgStatus = 0;
                break;
            }
            case 4: {
                msgStatus = 64;
                break;
            }
            case 6: {
                msgStatus = 4;
                break;
            }
            default: {
                if (type == 3) {
                    msgStatus = 2;
                } else {
                    if (isSend) {
                        msgStatus = 16;
                    } else {
                        msgStatus = 4;
                    }
                }
            }
        }
        return msgStatus;
    }
    /**
     * Only smsType 3 and 4 override the status; every other type keeps msgStatus unchanged.
     */
    protected static int mapMsgStatusBySmsType(
            int smsType, int msgStatus) {
        int msgStatueBySms = msgStatus;
        switch (smsType) {
            case 3:
                msgStatueBySms = 2;
                break;
            case 4:
                msgStatueBySms = 32;
                break;
            default:
                break;
        }
        return msgStatueBySms;
    }
    /**
     * Adds at most one message for the current cursor row and returns true only when it did. An
     * empty service accepts only rows whose service_center does not start with "rcs."; "rcs.im"
     * and "rcs.location" accept only rows whose service_center matches exactly. Any other service
     * adds nothing.
     */
    private static boolean fillMessageListByCursor(
            List<Message> result, Cursor c, String service) {
        long msgID = c.getLong(c.getColumnIndex("_id"));
        String msgService = c.getString(c
                .getColumnIndex("service_center"));
        boolean bResult = false;
        boolean bIsSmsService = false;
        // Any service_center outside the "rcs." prefix is treated as SMS.
        if (!msgService.startsWith("rcs.")) {
            bIsSmsService = true;
        }
        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService + " msgService = "
                + msgService);
        if ("".equals(service)) {
            if (bIsSmsService) {
                long type = c.getLong(c
                        .getColumnIndex("type"));
                Message message;
                // A type of 1 marks the message as received; every other type value marks it as
                // sent.
                message = new TextMessage(msgID,
                        type != 1L,
                        new PeerInfo(c.getString(c
                                .getColumnIndex("address"))),
                        getInstance().queryGlobalMsgId(msgID), "",
                        mapServiceToMessageType(msgService),
                        1);
                // The raw status column is stored as it is, without passing through the status
                // mapping helpers.
                message.setStatus(c.getInt(c
                        .getColumnIndex("status")));
                ((TextMessage)message).setContent(c.getString(c.getColumnIndex("body")));
                ((TextMessage)message).setBody(c.getString(c.getColumnIndex("body")));
                message.setGlobalMsgTime(c);
                result.add(message);
                bResult = true;
                LogApi.i("RCS",
                        " SMS BODY = "
                                + c.getString(c
                                        .getColumnIndex("body")));
            }
        } else if ("rcs.im".equals(service)) {
            if (service.equals(msgService)) {
                long type = c
                        .getLong(c.getColumnIndex("type"));
                Message message;
                message = new TextMessage(msgID,
                        type != 1L,
                        new PeerInfo(c.getString(c
                                .getColumnIndex("address"))),
                        getInstance().queryGlobalMsgId(msgID), "",
                        mapServiceToMessageType(msgService),
                        1);
                message.setStatus(c.getInt(c
                        .getColumnIndex("status")));
                ((TextMessage)message).setContent(c.getString(c.getColumnIndex("body")));
                ((TextMessage)message).setBody(c.getString(c.getColumnIndex("body")));

                message.setGlobalMsgTime(c);
                result.add(message);
                bResult = true;
                LogApi.i("RCS", " IM BODY = "
                        + c.getString(c.getColumnIndex("body")));
            }
        } else if (service.equals("rcs.location")) {
            if (service.equals(msgService)) {
                long type = c
                        .getLong(c.getColumnIndex("type"));
                // Location rows take their body as the location payload; unlike the text branches,
                // setContent is not called.
                LocationMessage locMessage = new LocationMessage(msgID,
                        type != 1L,
                        new PeerInfo(c.getString(c
                                .getColumnIndex("address"))),
                        getInstance().queryGlobalMsgId(msgID), "",
                        mapServiceToMessageType(msgService),
                        1);
                String body = c
                        .getString(c.getColumnIndex("body"));
                locMessage.setBody(body);
                locMessage.setStatus(c
                        .getInt(c.getColumnIndex("status")));
                locMessage.setGlobalMsgTime(c);
                result.add(locMessage);
                bResult = true;
            }
        }
        return bResult;
    }

    /**
     * Returns only received rows (type 1) with transfer_status 3 in the number's conversation. It
     * reads through the static mContentResolver, so ctx is not consulted.
     */
    public static List<Message> getUnreadFileMessage(Context ctx, String number) {
        List<Message> result = new ArrayList<Message>();
        Cursor c = null;
        long conversationId = getConversationIdByAddress(number);
        String where = "thread_id='" + conversationId
                + "' and type='1' and transfer_status='3'";
        try {
            ContentResolver cr = mContentResolver;
            String[] projection = {"*"};
            c = cr
                    .query(FileTransferTable.CONTENT_URI, projection,
                            where, null, null);
            // A null cursor returns null rather than an empty list, so callers must handle both.
            if (c == null) {
                return null;
            }
            int rows_count = c.getCount();
            if (rows_count > 0) {
                c.moveToFirst();
                for (int i = 0; i < rows_count; i++) {
                    fillFileMessageList(result, c);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
    private static List<Message> getFileMessage(Context ctx, String number,
            int msgType, int limited) {
        List<Message> result = new ArrayList<Message>();
        Cursor c = null;
        String file_type = mapMessageTypeToService(msgType);
        long conversationId = getConversationIdByAddress(number);
        String where = "thread_id='" + conversationId + "' and file_type='"
                + file_type + "'";
        // A positive limited only flips the order to descending; no LIMIT is appended, so every
        // matching file row is returned. Reading from the last row puts the list oldest first in
        // both branches.
        String orderby = "global_date"
                + ((limited < 1) ? " ASC" : " DESC");
        logger.debug("getFileMessage orderby = " + orderby);
        try {
            ContentResolver cr = ctx.getContentResolver();
            String[] projection = {"*"};
            c = cr
                    .query(FileTransferTable.CONTENT_URI, projection,
                            where, null, orderby);
            if (c == null) {
                return null;
            }
            int rows_count = c.getCount();
            logger.debug("getFileMessage rows_count = " + rows_count
                    + " limited = " + limited);
            if (rows_count > 0) {
                if (limited <= 0) {
                    if (c.moveToFirst()) {
                        for (int i = 0; i < rows_count; i++) {
                            result.add(fillFileMessageListByCursor(c));
                            if (!c.moveToNext()) {
                                break;
                            }
                        }
                    }
                } else {
                    // The cursor is in descending order, so this reverse walk yields the messages
                    // in ascending global_date order. The loop also stops early if the cursor
                    // cannot move back.
                    if (c.moveToLast()) {
                        for (int i = 0; i < rows_count; i++) {
                            result.add(fillFileMessageListByCursor(c));
                            if (!c.moveToPrevious()) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;

    }
    private static List<Message> getLocationMessage(Context ctx, String number,
            int msgType, int limited) {
        ArrayList<Message> result = new ArrayList<Message>();
        Cursor c = null;
        String messageService = mapMessageTypeToService(msgType);
        long conversationId = getConversationIdByAddress(number);
        String where = "thread_id='" + conversationId
                + "' and service_center='" + messageService + "'";
        // Only the positive-limit branch appends a SQL LIMIT. For example, limited 3 returns the 3
        // newest rows in descending order, and walking them from the last row gives oldest first.
        String orderby = "date"
                + ((limited < 1) ? " ASC" : " DESC LIMIT " + limited);
        try {
            ContentResolver cr = ctx.getContentResolver();
            String[] projection = {"*"};
            c = cr.query(SmsTable.Sms.CONTENT_URI, projection,
                    where, null, orderby);
            if (c == null) {
                return null;
            }
            int rows_count = c.getCount();
            if (rows_count > 0) {
                if (limited <= 0) {
                    c.moveToFirst();
                    for (int i = 0; i < rows_count; i++) {
                        fillMessageListByCursor(result, c,
                                mapMessageTypeToService(msgType));
                        c.moveToNext();
                    }
                } else {
                    // The cursor is in descending date order, so moving from the last row to the
                    // previous one fills the list in ascending date order.
                    c.moveToLast();
                    for (int i = 0; i < rows_count; i++) {
                        fillMessageListByCursor(result, c,
                                mapMessageTypeToService(msgType));
                        c.moveToPrevious();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
    /**
     * Builds a plain FileMessage with a fixed type 4. Unlike fillFileMessageListByCursor, it sets
     * no size, status or file name.
     */
    private static void fillFileMessageList(List<Message> result, Cursor c) {
        long msgID = c.getLong(c
                .getColumnIndexOrThrow("msg_id"));
        long type = c
                .getLong(c.getColumnIndexOrThrow("type"));
        Message message;
        message = new FileMessage(msgID, type != 1L,
                new PeerInfo(c.getString(c
                        .getColumnIndexOrThrow("peer_uri"))),
                getInstance().queryGlobalMsgId(msgID), c.getString(c
                        .getColumnIndexOrThrow("global_date")),
                4,
                1);
        message.setConversationId(c.getLong(c
                .getColumnIndexOrThrow("thread_id")));
        result.add(message);
    }
    /**
     * Looks up the group message by _id and copies body and date into textMessage. The same value
     * is written to both date fields; a missing row leaves the message unchanged.
     */
    private static void loadMassLocationTextMessage(Message textMessage,
            long msgID, boolean isSend) {
        Cursor cursormsg = null;
        try {
            cursormsg = mContentResolver.query(
                    GroupMessageTable.CONTENT_URI, new String[]{"*"},
                    "_id=" + msgID, null, null);
            if (cursormsg != null && cursormsg.moveToFirst()) {
                int iBody = cursormsg
                        .getColumnIndex("body");
                int iDate = cursormsg
                        .getColumnIndex("date");
                String body = cursormsg.getString(iBody);
                long dateTime = cursormsg.getLong(iDate);
                if (textMessage != null) {
                    textMessage.setBody(body);
                    textMessage.setDateTime(dateTime);
                    textMessage.setLocalDateTime(dateTime);
                }
            }

        } catch (Exception e) {
            logger.error("loadMassLocationTextMessage", e);
        } finally {
            if (cursormsg != null) {
                cursormsg.close();
            }
        }
    }
    /**
     * isSend picks the outbox or the inbox, so the id must belong to that box for a match.
     */
    private static void loadSingleLocationTextMessage(Message message,
            long msgID, boolean isSend) {
        Cursor cursorsigl = null;
        try {
            cursorsigl = mContentResolver.query(
                    isSend ? SmsTable.Sms.Outbox.CONTENT_URI
                            : SmsTable.Sms.Inbox.CONTENT_URI,
                    new String[]{"*"},
                    "_id=" + msgID,
                    null, null);
            if (cursorsigl != null && cursorsigl.moveToFirst()) {
                int iBody = cursorsigl
                        .getColumnIndex("body");
                int iDate = cursorsigl
                        .getColumnIndex("date");
                String body = cursorsigl.getString(iBody);
                long dateTime = cursorsigl.getLong(iDate);
                // The query runs even when message is null; only the copy of the fields is
                // skipped.
                if (message != null) {
                    message.setBody(body);
                    logger.debug(" loadSingleLocationTextMessage message body:"
                            + body);
                    message.setDateTime(dateTime);
                    message.setLocalDateTime(dateTime);
                }
            }

        } catch (Exception e) {
            logger.error("loadSingleLocationTextMessage", e);
        } finally {
            if (cursorsigl != null) {
                cursorsigl.close();
            }
        }
    }

    /**
     * Requires every column read with getColumnIndexOrThrow; a missing column throws, and the
     * caller's catch ends the whole read.
     */
    private static Message fillFileMessageListByCursor(Cursor cursor) {
        String fileServiceType = cursor.getString(cursor
                .getColumnIndexOrThrow("file_type"));
        int msgType = mapServiceToMessageType(fileServiceType);
        long msgID = cursor.getLong(cursor
                .getColumnIndexOrThrow("msg_id"));
        long fileTransferType = cursor.getLong(cursor
                .getColumnIndexOrThrow("type"));
        int status = cursor.getInt(cursor
                .getColumnIndexOrThrow("transfer_status"));
        int totalSize = cursor.getInt(cursor
                .getColumnIndexOrThrow("file_size"));
        int curSize = cursor.getInt(cursor
                .getColumnIndexOrThrow("transfer_progress"));
        String globalMsgTime = cursor.getString(cursor
                .getColumnIndexOrThrow("global_date"));
        String globalMsgId = cursor.getString(cursor
                .getColumnIndexOrThrow("global_msg_id"));
        int chatType = cursor.getInt(cursor
                .getColumnIndexOrThrow("chat_type"));
        String fileName = cursor.getString(cursor
                .getColumnIndexOrThrow("file_name"));
        String previewFile = cursor.getString(cursor
                .getColumnIndexOrThrow("compress_path"));
        int duration = cursor.getInt(cursor
                .getColumnIndexOrThrow("file_duration"));
        // As with SMS rows, type 1 means received and anything else means sent.
        boolean isSend = (fileTransferType != 1L);
        long threadId = cursor.getLong(cursor
                .getColumnIndexOrThrow("thread_id"));
        // The transfer status is translated once and then used both as the file status and as the
        // message status.
        int msgstatus = mapTransferStatusToMsgStatus(status, isSend);
        String peerName = cursor.getString(cursor
                .getColumnIndexOrThrow("peer_name"));
        String peerNum = cursor.getString(cursor
                .getColumnIndexOrThrow("peer_uri"));

        PeerInfo peerInfo = new PeerInfo(peerNum);
        peerInfo.setName(peerName);
        String fileId = cursor.getString(cursor
                .getColumnIndexOrThrow("file_id"));

        int serviceKind = cursor.getInt(cursor
                .getColumnIndexOrThrow("service_kind"));
        // Prefer the contact's address-book URI when one is known
        String eabUri = ChatManager.getContactUri(peerNum);
        if (eabUri == null) {
            peerInfo.setUri(peerNum);
        } else {
            peerInfo.setUri(eabUri);
        }
        String contId = cursor.getString(cursor
                .getColumnIndexOrThrow("contribution_id"));
        String replyToContId = cursor.getString(cursor
                .getColumnIndexOrThrow("reply_to_contribution_id"));
        String replyTo = cursor.getString(cursor
                .getColumnIndexOrThrow("reply_to"));

        FileMessage message;
        switch (msgType) {
            case 5:
                message = new ImageMessage(msgID, isSend, peerInfo,
                        globalMsgId, globalMsgTime, fileName, chatType);
                break;
            case 6:
                message = new VoiceMessage(msgID, isSend, peerInfo,
                                globalMsgId, globalMsgTime, chatType);
                break;
            case 7:
                message = new VideoMessage(msgID, isSend, peerInfo,
                        globalMsgId, globalMsgTime, fileName, chatType);
                break;
            case 8:
                message = new VcardMessage(msgID, isSend, peerInfo, globalMsgId, globalMsgTime,
                        chatType);
                // Vcard rows carry their JSON data in file_path, which is looked up with
                // getColumnIndex rather than getColumnIndexOrThrow.
                String fileJsonUrl = cursor.getString(cursor
                        .getColumnIndex("file_path"));
                ((VcardMessage)message).setvCardJsonData(fileJsonUrl);
                break;
            default:
                 logger.debug("fillFileMessageListByCursor in case : " + msgType);
                 // The extra fileId is passed only when the extension flag is set; otherwise the
                 // same FileMessage is built without it.
                 if(Messaging.getInstance().getIsSuptPrvImExt()){
                     message = new FileMessage(msgID, isSend, peerInfo, globalMsgId,
                             globalMsgTime, 4,
                             chatType, fileId);
                 } else {
                     message = new FileMessage(msgID, isSend, peerInfo, globalMsgId,
                             globalMsgTime, 4,
                             chatType);
                 }
               break;
        }

        message.setConversationId(threadId);
        message.setFileName(fileName);
        message.setDuration(duration);
        message.setPreViewfile(previewFile);
        message.setFileTotalSize(totalSize);
        message.setFileCurSize(curSize);
        message.setFileStatus(msgstatus);
        message.setStatus(msgstatus);
        message.setServiceKind(serviceKind);
        message.setContributionId(contId);
        message.setReplyToContributionId(replyToContId);
        message.setReplyTo(replyTo);
        return message;
    }
    /**
     * Returns null when no row matches or the query fails; otherwise it returns the first matching
     * entry.
     */
    public FileTransferEntry getFileTransferEntryByGlobalTransId(
            String globaltransId) {
        FileTransferEntry info = null;
        Cursor c = null;
        try {
            c = FileTransferTable.queryByGlobalTransId(
                    mContentResolver, globaltransId);
            if (c != null && c.moveToFirst()) {
                info = new FileTransferEntry();
                fillSingleFileTransferEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId",
                    e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return info;
    }

    protected static List<Message> getAllMessage(Context ctx, String number,
            int msgType, int limited) {
        List<Message> result = new ArrayList<Message>();
        // Message types 4 and 5 are read from the file transfer table and type 3 from the SMS
        // table filtered by service. Every other type is read from the conversation view.
        if (5 == msgType
                || 4 == msgType) {
            result = getFileMessage(ctx, number, msgType, limited);
        } else if (3 == msgType) {
            result = getLocationMessage(ctx, number, msgType, limited);
        } else {
            Cursor c = null;
            // With limited of zero or less the rows are read from the first in ascending date
            // order. Otherwise the order is descending with no SQL LIMIT, and the walk starts from
            // the last row, which is the oldest. For example, 10 rows with limited 3 collect the 3
            // oldest matching messages, oldest first.
            String orderby = "date"
                    + ((limited < 1) ? " ASC" : " DESC");
            long conversationId = getConversationIdByAddress(number);
            try {
                ContentResolver cr = ctx.getContentResolver();
                String[] projection = {"*"};
                Uri uri = Uri.withAppendedPath(
                        SmsTable.Sms.Conversations.CONTENT_URI,
                        String.valueOf(conversationId));
                // Rows of type 3 are excluded here, before any service filtering.
                c = cr.query(uri, projection,
                        "type!='3'", null, orderby);
                if (c == null) {
                    return null;
                }
                int rows_count = c.getCount();
                if (rows_count > 0) {
                    if (limited <= 0) {
                        c.moveToFirst();
                        // Only msgType 0 to 3 are filled; any other type returns an empty list
                        // even when rows exist.
                        switch (msgType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            {
                                for (int i = 0; i < rows_count; i++) {

                                    fillMessageListByCursor(result, c,
                                            mapMessageTypeToService(msgType));
                                    c.moveToNext();
                                }
                            }
                                break;
                            default:
                                break;
                        }
                    } else {
                        c.moveToLast();
                        switch (msgType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            {
                                // Walk backwards until "limited" matching messages were collected
                                int count = 0;
                                for (int i = 0; i < rows_count; i++) {
                                    if (fillMessageListByCursor(result,
                                            c,
                                            mapMessageTypeToService(msgType))) {
                                        // Only rows that fillMessageListByCursor actually added
                                        // count toward limited. Rows for another service are
                                        // skipped without counting, so the walk may go through
                                        // many more rows than limited.
                                        if (++count >= limited) {
                                            break;
                                        }
                                    }
                                    c.moveToPrevious();
                                }
                            }
                                break;

                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("getAllMessage", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            logger.debug("getAllMessage  size = " + result.size());
        }
        return result;
    }
    /**
     * Delegates to FileTransferTable through the static resolver; isGroup is passed through
     * unchanged.
     */
    public static int getFileTransferStatusByMsgId(long msgId, boolean isGroup) {
        return FileTransferTable.getFileTransferStatusByMsgId(
                mContentResolver, msgId, isGroup);
    }

    /**
     * recordId is a 1-based position in an unfiltered, unordered query of the whole table, not a
     * row id. For example, recordId 3 returns the _id of the third row the provider hands back.
     */
    public long getMsgIdByRecordId(long recordId, int chatType) {
        Cursor c = null;
        long msgid = 0L;
        try {
            String[] projection = {"*"};
            Uri uri;
            // Any chatType other than 1 queries the group table, but only chatType 2 reads an id
            // from it; other values leave msgid at 0.
            if (1 == chatType) {
                uri = SmsTable.Sms.CONTENT_URI;
            } else {
                uri = GroupMessageTable.CONTENT_URI;
            }

            c = mContentResolver.query(uri, projection, null, null,
                    null);
            if (c == null) {
                return 0L;
            }

            int rows_count = c.getCount();
            // A recordId greater than the row count returns 0. A recordId of 0 or less skips the
            // walk and returns the first row's _id.
            if ((rows_count > 0) && (recordId <= rows_count)) {
                c.moveToFirst();
                for (int i = 1; i < recordId; i++) {
                    c.moveToNext();
                }

                if (chatType == 1) {
                    msgid = c.getLong(c
                            .getColumnIndexOrThrow("_id"));
                } else if (chatType == 2) {
                    msgid = c.getLong(c
                            .getColumnIndexOrThrow("_id"));
                }
            }
        } catch (Exception e) {
            logger.error("getMsgIdByRecordId",
                    e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LogApi.d(TAG, "getMsgIdByRecordId  msgid = " + msgid);
        return msgid;
    }



}
