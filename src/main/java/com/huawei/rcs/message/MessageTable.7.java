package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageTable {
    /**
     * Logger
     */
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Context
     */
    static Context mContext = null;
    /**
     * ContentResolver
     */
    static ContentResolver mContentResolver = null;

    static boolean isCopingSms = false;

    /**
     * Collects the unread entries of a thread from the SMS extension table.
     *
     * @param conversationId conversationId
     * @return List<MessageEntry> message list
     */
    public static List<MessageEntry> gatherUnreadFromSmsExtByThreadId(long conversationId) {
        List<MessageEntry> list = new ArrayList<MessageEntry>();
        // The thread id is concatenated into the selection string, which works because it is a
        // long. Rows come back oldest first, and on a query error the list returned may be partial
        // or empty.
        String where = "read=0 and thread_id=" + conversationId;
        ContentResolver cr = mContext.getContentResolver();

        Cursor cur = null;
        try {
            cur = cr.query(SmsExtTable.CONTENT_URI, SmsExtTable.DEFAULT_PROJECTION, where, null, "date ASC");
            logger.debug("gatherUnreadFromSmsExtByThreadId conversationId = " + conversationId);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        MessageEntry message = new MessageEntry(mContext);
                        long id = cur.getLong(cur.getColumnIndex("msg_id"));
                        long threadid = cur.getLong(cur.getColumnIndex("thread_id"));
                        String address = cur.getString(cur.getColumnIndex("address"));
                        String globalMsgId = cur.getString(cur.getColumnIndex("global_id"));
                        String globalDate = cur.getString(cur.getColumnIndex("date"));
                        String type = cur.getString(cur.getColumnIndex("type"));

                        int read = cur.getInt(cur.getColumnIndex("read"));
                        int status = cur.getInt(cur.getColumnIndex("status"));
                        int iNeedDis = cur.getInt(cur.getColumnIndexOrThrow("need_display"));
                        logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + threadid + " address = " + address + " read = " + read + " status = " + status + " iNeedDis = " + iNeedDis);
                        message.setIsRead(read == 1);
                        message.setStatus(status);
                        message.setConversationId(threadid);
                        message.setAddress(address);
                        message.setId(id);
                        message.setGlobalMsgId(globalMsgId);
                        message.setGlobalDate(globalDate);
                        message.setServiceType(type);
                        // Only a stored value of exactly 1 counts as "needs display"; any other
                        // value reads as false.
                        message.setNeedDisplay(true == (1 == iNeedDis));
                        list.add(message);
                    } while (cur.moveToNext());
                }
            }
        } catch (Exception e) {
            logger.error("gatherUnreadFromSmsExtByThreadId", e);
        } finally {
            if (cur != null)
                cur.close();
        }

        return list;
    }

    /**
     * Collects the entries of a thread with status 1 from the SMS extension table.
     *
     * @param threadId threadId
     * @return List<MessageEntry> message list
     */
    public static List<MessageEntry> getSendNoticeFailedFromSmsExtByThreadId(long threadId) {
        List<MessageEntry> list = new ArrayList<MessageEntry>();
        // Status 1 rows are treated as failed send notices. The body column is carried across as
        // the instance id.
        String where = "status=1 and thread_id=" + threadId;
        Cursor cur = null;
        try {
            cur = mContentResolver.query(SmsExtTable.CONTENT_URI, SmsExtTable.DEFAULT_PROJECTION, where, null, "date ASC");
            logger.debug("getSendNoticeFailedFromSmsExtByThreadId conversationId = " + threadId);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        MessageEntry message = new MessageEntry(mContext);

                        long id = cur.getLong(cur.getColumnIndex("msg_id"));
                        long threadid = cur.getLong(cur.getColumnIndex("thread_id"));
                        String address = cur.getString(cur.getColumnIndex("address"));
                        String globalMsgId = cur.getString(cur.getColumnIndex("global_id"));
                        String globalDate = cur.getString(cur.getColumnIndex("date"));
                        int read = cur.getInt(cur.getColumnIndex("read"));
                        // For these rows the body column holds the instance id, not message text.
                        String instanceId = cur.getString(cur.getColumnIndex("body"));
                        int status = cur.getInt(cur.getColumnIndex("status"));
                        String contId = cur.getString(cur.getColumnIndex("contribution_id"));
                        int iNeedDis = cur.getInt(cur.getColumnIndexOrThrow("need_display"));
                        logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + threadid + " address = " + address + " read = " + read + " status = " + status + " contId = " + contId + " iNeedDis = " + iNeedDis);
                        message.setIsRead(read == 1);
                        message.setStatus(status);
                        message.setConversationId(threadid);
                        message.setAddress(address);
                        message.setId(id);
                        message.setGlobalMsgId(globalMsgId);
                        message.setGlobalDate(globalDate);
                        message.setInstanceId(instanceId);
                        message.setContributionId(contId);
                        message.setNeedDisplay(true == (1 == iNeedDis));
                        list.add(message);
                    } while (cur.moveToNext());
                }
            }
        } catch (Exception e) {
            logger.error("getSendNoticeFailedFromSmsExtByThreadId", e);
        } finally {
            if (cur != null)
                cur.close();
        }
        return list;
    }

    protected static void fillSingleMessageByCursor(Context context, MessageEntry message, Cursor c) {
        // A null message or cursor is ignored silently. Otherwise the cursor must already sit on a
        // row that has every column read below.
        if (message == null || c == null) {
            return;
        }
        message.setId(c.getLong(c.getColumnIndex("_id")));
        message.setConversationId(c.getLong(c.getColumnIndex("thread_id")));
        message.setAddress(c.getString(c.getColumnIndex("address")));
        message.setDate(c.getLong(c.getColumnIndex("date")));
        int type = c.getInt(c.getColumnIndex("type"));
        int status = c.getInt(c.getColumnIndex("status"));
        // Map the SMS box type to the message type and status
        switch (type) {
            case 1:
                message.setType(1);
                message.setStatus(-1);
                break;
            case 2:
                message.setType(2);
                break;
            case 3:
                message.setType(3);
                message.setStatus(-1);
                break;
            case 4:
                message.setType(2);
                message.setStatus(0);
                break;
            case 5:
                message.setType(2);
                message.setStatus(4);
                break;
            case 6:
                message.setType(2);
                message.setStatus(-1);
                break;
            default:
                message.setType(0);
                message.setStatus(-1);
                break;
        }
        // This re-check uses the raw box type, so it applies only to box type 2. For that type the
        // provider status is translated: 0 becomes 3, 8 becomes 2, 16 becomes 1, 64 becomes 4, and
        // anything else becomes -1.
        if (type == 2) {
            switch (status) {
                case 0:
                    message.setStatus(3);
                    break;
                case 8:
                    message.setStatus(2);
                    break;
                case 16:
                    message.setStatus(1);
                    break;
                case 64:
                    message.setStatus(4);
                    break;
                default:
                    message.setStatus(-1);
                    break;
            }
        }

        message.setSubject(c.getString(c.getColumnIndex("subject")));
        message.setBody(c.getString(c.getColumnIndex("body")));
        String serviceType = c.getString(c.getColumnIndex("service_center"));
        message.setServiceType(serviceType);
        message.setIsRead(1 == c.getInt(c.getColumnIndex("read")));
        message.setHasLocked(1 == c.getInt(c.getColumnIndex("locked")));
    }

    /**
     * get the conversation id of a message.
     *
     * @param messageId
     * @return thread id, 0 if not found
     */
    public static long getConversationIdByMessageId(long messageId) {
        ContentResolver cr = mContext.getContentResolver();
        long theadId = 0;

        // This looks up a single SMS row by id. It returns 0 when the row is missing or the query
        // fails.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
        Cursor cursor = null;
        try
        {
            cursor = cr.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                theadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("getConversationIdByMessageId", e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return theadId;
    }

    /**
     * delete a message.
     *
     * @param messageId
     * @param chatType
     * @return int rows
     */
    public static int deleteMessage(final long messageId, final int chatType) {
        if (messageId <= 0) {
            return 0;
        }

        // 查询数据库filetransfer中此消息是否正在传文件
        final FileTransferEntry fileTransferEntry = FileTransferTable
                .getFileTransferInfoByAttachedMessageId(mContext, messageId, chatType);

        // Only an entry with status 2 has its session cancelled before the delete. For any other
        // status the message is deleted without a cancel.
        if (fileTransferEntry != null) {
            if (fileTransferEntry.getStatus() == 2) {
                // 如果此条消息正在传文件，则调用cancelFileTransferSession接口
                Messaging.getInstance(mContext).cancelFileTransferSession(messageId, chatType);
            }
        }

        ContentResolver cr = mContentResolver;
        int rows = -1;
        // Chat type 1 deletes from the SMS table and then from its extension table. Types 2 and 3
        // delete from the group table, and any other type leaves rows at -1.
        if (1 == chatType) {
            Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
            try {

                rows = cr.delete(uri, null, null);
            } catch (Exception e) {
                // If the provider delete throws, the error is logged, rows stays -1, and the
                // extension rows are still removed.
                LogApi.e(TAG, "deleteMessage error" + e.getMessage());
            }

            // 删除短消息的扩展信息
            deleteExtensionMessage(messageId);
        } else if (2 == chatType
                || 3 == chatType) {
            rows = GroupMessageTable.deleteByMsgId(cr, messageId);
        }

        if (logger.isActivated()) {
            logger.debug("deleteMessage() msgId:" + messageId + ",chatType:" + chatType + ",kkkk_rows:" + rows);
        }

        // 子线程删除文件传输表数据库和接口调用
        new Thread()
        {
            public void run() {
                deleteFileTransferEntry(messageId, chatType);
            }
        }.start();

        return rows;
    }

    /**
     * 删除标记消息
     *
     * @param messageId
     * @return 删除的记录数量
     */
    public static int deleteFavoriteMessage(long messageId) {
        // Ids of 0 or below are rejected before anything touches the table, so the method returns
        // 0.
        ContentResolver cr = mContentResolver;
        if (messageId <= 0) {
            return 0;
        }
        return FavoriteMessageTable.deleteByMessageId(cr, messageId);
    }

    /**
     * 添加标记消息
     *
     * @param messageId
     * @return FavoriteMessageTable.addFavoriteMessage的结果，messageId无效时为0
     */
    public static long addFavoriteMessage(long messageId, int chattype, long collectdate) {
        ContentResolver cr = mContentResolver;
        if (messageId <= 0) {
            return 0;
        }
        return FavoriteMessageTable.addFavoriteMessage(cr, mContext, messageId, chattype, collectdate);
    }

    public static int addFavoriteMessage(int chattype, long collectdate, long date, long threadId, String Subject, String groupname, String groupchaturi,
            String address, String msgbody, boolean isSender, String ConversationId, String ContributionId, int type, String FileName, String FileType,
            String previemimage, long FileSize, String transid, int servicekind) {
        ContentResolver cr = mContentResolver;
        // This values object is passed on empty. The message fields are set on the FavoriteMessage
        // object instead.
        ContentValues values = new ContentValues(1);
        PeerInfo peerInfo = new PeerInfo(address);

        FavoriteMessage message = new FavoriteMessage(0, true, peerInfo, "", "", type, chattype);
        message.setPeer(peerInfo);
        message.setthreadId(threadId);
        message.setBody(msgbody);
        message.setFavoriteConversationId(ConversationId);
        message.setContributionId(ContributionId);
        message.setDateTime(date);
        message.setChatType(chattype);
        message.setType(type);
        message.setServiceKind(servicekind);
        message.setCollectDateTime(collectdate);
        message.setGroupName(groupname);
        message.setGroupChatUri(groupchaturi);
        message.setSubject(Subject);
        message.setSender(isSender);

        // file 数据
        message.setFileName(FileName);
        message.setFileType(FileType);
        message.setpreviewImage(previemimage);
        message.setFileSize(FileSize);
        message.setFileTransId(transid);

        FavoriteMessageTable.addFavoriteMessage(cr, mContext, values, message);
        // The method always returns 0, whatever the insert does.
        return 0;
    }

    /**
     * 获取标记消息列表
     *
     * @return 标记消息列表
     */
    public static List<FavoriteMessage> getFavoritMessageList(int limit) {
        return FavoriteMessageTable.getMessageList(mContext, limit);
    }

    public static FavoriteMessage getFavoriteMessageEntryByMessageId(long messageId) {
        if (messageId <= 0) {
            return null;
        }
        return FavoriteMessageTable.getFavoriteMessageEntryByMessageId(mContext, messageId);
    }

    /**
     * 删除数据库记录<br>
     * 1.messageId大于0时，按chatType删除消息记录<br>
     * 2.recordId大于0时，删除filetransfer表中的记录
     *
     * @param recordId
     * @param messageId
     * @param chatType
     * @return 最后一次删除的记录数量
     */
    protected static int deleteMessageForResume(long recordId, long messageId, int chatType) {
        ContentResolver cr = mContentResolver;
        // Only the count from the last step taken is returned. When both ids are positive, the
        // file-transfer count replaces the message count.
        int count = 0;
        if (messageId > 0) {
            if (1 == chatType) {
                try {
                    Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
                    count = cr.delete(uri, null, null);
                } catch (Exception e) {
                    LogApi.d(TAG, "deleteMessageForResume delete sms exception messageId = " + messageId);
                }
                deleteExtensionMessage(messageId);
            } else if (2 == chatType) {
                count = GroupMessageTable.deleteByMsgId(cr, messageId);
            }
            LogApi.d(TAG, "deleteMessageForResume() delete message, msgId:" + messageId + ", chatType:" + chatType + ", count:" + count);
        }

        if (recordId > 0) {
            // 从filetransfer表中删除记录
            count = FileTransferTable.deleteFileByRecordId(mContentResolver, recordId);
            LogApi.d(TAG, "deleteMessageForResume() delete file info, recordId:" + recordId + ", chatType:" + chatType + ", count:" + count);
        }
        return count;
    }

    private static Cursor gatherMessagesInCursor(Context context, long conversationId, String where, String orderby) {
        ContentResolver cr = mContentResolver;
        String[] projection = new String[] {
                "*"
        };

        // All columns of a single conversation are returned. The caller owns the cursor and must
        // close it, and it may be null.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        Cursor c = cr.query(uri, // URI
                projection, // Columns to return
                where, // Selection
                null, // Selection value
                orderby // Sort order
                );

        return c;
    }

    /**
     * @function : Copy SMS from system to RCS
     * @parameter:
     * @return : total count of SMS to copy, negative on failure
     */
    static int copySmsToRcs() {
        int totalCount = -1;
        // This reentrancy guard is a plain static boolean with no synchronization. Two threads
        // that pass the check before either sets the flag will both run the copy.
        if (isCopingSms) {
            LogApi.d(TAG, "copySmsToRcs isCopingSms");
            return -2;
        }

        if (SmsTable.isSystemSms()) {
            LogApi.d(TAG, "copySmsToRcs need rcs im,no sys im");
            // Only the system-SMS mode makes this return -1; the other negative results are -2 for
            // a copy already running and -3 when the query or copy loop throws. A return of 0 or
            // more is the total number of messages to copy.
            return totalCount;
        }

        long time = System.currentTimeMillis();
        isCopingSms = true;
        String smsWhere = null;

        int haveCopyMsgId = HwRCSPreference.getInt("COPY_SMS_ID", -1);
        LogApi.d(TAG, "copySmsToRcs haveCopyMsgId:" + haveCopyMsgId);
        totalCount = 0;
        HashMap<Long, Long> old_newThreadIdMap = new HashMap<Long, Long>();
        // COPY_SMS_ID holds the smallest source _id already inserted. Rows are read in descending
        // _id order, so a resumed run only picks up rows below that id. For example, if the last
        // run stopped after inserting _id 120, this run selects "_id < 120". The total is then
        // taken from the saved COPY_SMS_COUNT and is not recounted.
        if (haveCopyMsgId >= 0) {
            smsWhere = "_id < " + haveCopyMsgId;
            totalCount = HwRCSPreference.getInt("COPY_SMS_COUNT", 0);
        } else {
            // 首次执行更新smsext和filetranster表的thread_id
            updateOldThreadId(old_newThreadIdMap, SmsExtTable.CONTENT_URI, null);
            updateOldThreadId(old_newThreadIdMap, FileTransferTable.CONTENT_URI, "chat_type=1");
        }

        Uri smsUri = Uri.parse("content://sms");
        Cursor cursor = null;
        try
        {
            cursor = mContentResolver.query(smsUri, null, smsWhere, null, "_id desc");
            // This relies on the query returning a cursor. If it returns null, the
            // NullPointerException is caught below and the method reports -3.
            if (cursor.moveToFirst()) {
                // The total is recorded only on the first run, so progress counts on later resumes
                // stay relative to the original number of rows.
                if (haveCopyMsgId < 0) {
                    totalCount = cursor.getCount();
                    HwRCSPreference.commitInt("COPY_SMS_COUNT", totalCount);
                }
                copySmsItems(cursor, old_newThreadIdMap);
            }
        }
        catch (Exception e)
        {
            LogApi.e(TAG, "copySmsToRcs error :" + e.getMessage());
            totalCount = -3;
            return totalCount;
        }
        finally
        {
            isCopingSms = false;
            if (cursor != null)
            {
                cursor.close();
            }
        }

        LogApi.d(TAG, "copySmsToRcs end ,sms count:" + totalCount + ",use time:"
                + (System.currentTimeMillis() - time));
        return totalCount;
    }

    private static void copySmsItems(Cursor cursor, HashMap<Long, Long> threadHashMap) {
        Uri msgUri = SmsTable.Sms.CONTENT_URI;
        int iAddress = cursor.getColumnIndex("address");
        int iDate = cursor.getColumnIndex("date");
        int iServiceType = cursor.getColumnIndex("service_center");
        int iRead = cursor.getColumnIndex("read");
        int iSubject = cursor.getColumnIndex("subject");
        int iBody = cursor.getColumnIndex("body");
        int iId = cursor.getColumnIndex("_id");
        int iType = cursor.getColumnIndex("type");
        int iStatus = cursor.getColumnIndex("status");
        int iThreadId = cursor.getColumnIndex("thread_id");

        int count = 0;
        int total = cursor.getCount();
        // This is a do/while loop, so the caller must pass a cursor already moved to the first
        // row.
        do {
            String address = adjustNumber(cursor.getString(iAddress));

            Long oldThreadId = cursor.getLong(iThreadId);
            // Old thread ids map to new ones through the shared map, so each source thread is
            // resolved only once. The first address seen for a thread decides which new thread it
            // gets.
            Long newThreadId = threadHashMap.get(oldThreadId);
            if (null == newThreadId) {
                newThreadId = MessageTable.getInstance().getOrCreateThreadId(address);
                threadHashMap.put(oldThreadId, newThreadId);
            }

            ContentValues values = new ContentValues(10);
            values.put("address", address);
            values.put("date", cursor.getLong(iDate));
            String serviceType = cursor.getString(iServiceType);
            values.put("service_center", serviceType);
            values.put("read", cursor.getInt(iRead));
            values.put("subject", cursor.getString(iSubject));
            values.put("body", cursor.getString(iBody));
            values.put("thread_id", newThreadId);
            values.put("type", cursor.getInt(iType));
            values.put("status", cursor.getInt(iStatus));
            int oldId = cursor.getInt(iId);
            // The source _id is reused as the target row id, and it is also what the resume marker
            // records.
            values.put("_id", cursor.getInt(iId));

            try {
                mContentResolver.insert(msgUri, values);
                // 保存_id最小的那个值
                HwRCSPreference.commitInt("COPY_SMS_ID", oldId);
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsItems error", e);
            }

            // A progress line is logged every 40 rows: at 0, 40, 80, and so on.
            if (count % 40 == 0) {
                LogApi.d(TAG, "copySmsItems " + count + "/" + total);
            }
            count++;
        } while (cursor.moveToNext());
    }

    static void updateOldThreadId(HashMap<Long, Long> threadHashMap, Uri uri, String where) {
        // The query result is not null-checked. The cursor is closed only on the normal path, so
        // if update throws, the cursor stays open.
        Cursor cursor = mContentResolver.query(uri, new String[] {
                "_id", "thread_id"
        }, where, null, null);
        int updateThreadCount = 0;
        if (cursor.moveToFirst()) {
            do {
                long itemId = cursor.getLong(0);
                Long oldThreadId = cursor.getLong(1);

                // This returns null when the old thread has no SMS with a non-empty address. Such
                // rows keep their old thread_id.
                Long newThreadId = getNewThreadIdByOldId(threadHashMap, oldThreadId);
                Log.w(TAG, "updateOldThreadId new:" + newThreadId + ", old:" + oldThreadId + ",id:" + itemId);
                if (null != newThreadId) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put("thread_id", newThreadId);
                    updateThreadCount += mContentResolver.update(uri, contentValues, "_id="
                            + itemId, null);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        LogApi.d(TAG, "updateOldThreadId uri:" + uri + ",updateThreadCount:"
                + updateThreadCount);
    }

    private static Long getNewThreadIdByOldId(HashMap<Long, Long> threadHashMap, Long oldThreadId) {
        Long newThreadId = threadHashMap.get(oldThreadId);
        if (null == newThreadId) {
            // Only the first distinct address is used. A thread that holds several addresses is
            // mapped by whichever one the provider returns first.
            Cursor smsCursor = mContentResolver.query(Uri.parse("content://sms"),
                    new String[] {
                        "DISTINCT address"
                    }, "thread_id=" + oldThreadId, null, null);

            if (smsCursor.moveToFirst()) {
                String address = smsCursor.getString(0);
                if (!TextUtils.isEmpty(address)) {
                    newThreadId = MessageTable.getInstance().getOrCreateThreadId(address);
                    threadHashMap.put(oldThreadId, newThreadId);
                }
            }
            smsCursor.close();
        }
        return newThreadId;
    }

    /**
     * delete the SMS extension information of a message.
     *
     * @param messageId to delete
     */
    private static void deleteExtensionMessage(long messageId) {
        ContentResolver cr = mContentResolver;

        int rows = SmsExtTable.deleteByMsgId(cr, messageId);
        if (logger.isActivated()) {
            logger.debug("Delete message extension information: message Id = " + messageId + ", number of rows = " + rows);
        }
    }

    protected static long getConversationIdByAddress(String address) {
        ContentResolver cr = mContentResolver;
        int len = 0;
        long theadId = -1;
        String Formatadress = null;
        // A null or empty address returns 0, while no match or a rejected fuzzy match returns -1.
        // Callers can therefore tell bad input apart from not found.
        if (address == null || TextUtils.isEmpty(address)) {
            return 0;
        }
        Formatadress = adjustNumber(address);
        boolean isFuzzyMatching = false;
        len = Formatadress.length();
        String where;
        String[] whereArgs;
        // Addresses at or over the configured length are matched with LIKE on the reduced URI, so
        // they can hit other numbers. The hit is kept only if the stored address ends with the
        // caller's raw address.
        if (len >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
            isFuzzyMatching = true;
            Formatadress = SysApi.PhoneUtils.getOnlyUri(Formatadress);
            where = "address LIKE ? and thread_id not in (select _id from threads where type = 1)";
            whereArgs = new String[] {
                    "%" + Formatadress + "%"
            };
        } else {
            where = "address = ? and thread_id not in (select _id from threads where type = 1)";
            whereArgs = new String[] {
                    Formatadress
            };
        }

        Cursor cursor = null;
        try {
            Uri uri = SmsTable.Sms.CONTENT_URI;
            cursor = cr.query(uri, null, where, whereArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                theadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String addr = cursor.getString(cursor.getColumnIndex("address"));

                logger.debug("MessageTable getConversationIdByAddress address =" + addr + " theadId = " + theadId);
                if (isFuzzyMatching && (addr != null)) {
                    if (!addr.endsWith(address)) {
                        logger.debug("MessageTable getConversationIdByAddress fuzzy matching error");
                        theadId = -1;
                    }
                }
            } else {
                theadId = -1;
            }
        } catch (Exception e) {
            // On an exception the id keeps whatever value it had reached: -1, or the id read
            // before a later column lookup failed.
            logger.error("getConversationIdByAddress exception.");
        }

        if (cursor != null) {
            cursor.close();
        }

        return theadId;
    }

}
