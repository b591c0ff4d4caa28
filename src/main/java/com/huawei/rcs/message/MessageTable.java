package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;
import java.util.List;

public class MessageTable {
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
    protected static String MESSAGE_CONTENT_TYPE_FILE = null;
    protected static String MESSAGE_CONTENT_TYPE_IMAGE = null;
    protected static String MESSAGE_CONTENT_TYPE_PTT = null;
    protected static String MESSAGE_CONTENT_TYPE_VCARD = null;
    protected static String MESSAGE_CONTENT_TYPE_VIDEO = null;
    static Context mContext;
    static ContentResolver mContentResolver;
    private static Logger logger = Logger.getLogger(TAG);

    // the prefix of Group Contact & Mass Contact
    public static final String GROUP_NAME_PREFIX = "Group_";

    public static final String MASS_NAME_PREFIX = "Mass_";

    private static MessageTable instance = null;

    static boolean isCopingSms = false;

    /**
     * Only the first call creates the instance; later calls are ignored, even with a different
     * Context. getInstance returns null until this has run, and the static resolver used by the
     * static mark methods is set here too.
     */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new MessageTable(ctx);
        }
    }

    public static MessageTable getInstance() {
        return instance;
    }

    private MessageTable(Context ctx) {
        mContext = ctx;
        mContentResolver = mContext.getContentResolver();
        // Each new instance resets file messages still left in a ready state to failed. Rows left
        // over from a previous process therefore do not stay pending.
        markFileReadyStatusAsFailed();
    }

    public String getMyAddress() {
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (scUserInfo == null) {
            return null;
        } else {
            List<String> assoUri = LoginApi.getAssoUri();
            String userName = null;

            // The first associated URI wins. Its user part is returned when non-empty, otherwise
            // the whole URI string. The configured user name is only used when there are no
            // associated URIs.
            if (!assoUri.isEmpty()) {
                String assoUriStr = assoUri.get(0);
                userName = SciCfg.getUriUserPart(assoUriStr);
                if (TextUtils.isEmpty(userName)) {
                    userName = assoUriStr;
                }
                logger.debug("getMyAddress assouri = " + assoUriStr + "uri = " + userName);
                return userName;
            }

            // With auto-created accounts, the MSISDN from device management overwrites userName on
            // the shared SciLoginUserInfo object, not just the value returned.
            if (SysApi.isAutoCreateAccount()) {
                scUserInfo.userName = LoginApi.getMsisdnFromDm();
            }
            logger.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);
            return scUserInfo.userName;
        }
    }

    public long getOrCreateThreadId(String contact) {
        String recipient = adjustNumber(contact);
        long threadid = getConversationIdByAddress(recipient);
        // Ids of zero or below count as not found, so an existing thread is reused only when its
        // id is positive. Otherwise SmsTable.Threads is asked to create one for the adjusted
        // number.
        if (threadid > 0) {
            logger.debug("getOrCreateThreadId recipient = " + recipient + " threadid = " + threadid);
        } else {
            threadid = SmsTable.Threads.getOrCreateThreadId(mContext, recipient);
        }
        return threadid;
    }

    protected long addOutgoingTextMessage(long threadId, String address, String text,
                                          String strGlobalMsgId, String smsType, String contId,
                                          String replyToContId, String replyTo, long msgId,
                                          int serviceKind) {
        return addNewMessage(threadId, address, text, smsType, strGlobalMsgId, null,
                true, false, null, contId, replyToContId, replyTo, false, msgId, serviceKind,
                null);
    }

    protected long addOutgoingFileMsgExt(long threadId, String address, String smsType,
                                         String pcGlobalMsgId, boolean isSend, boolean bNeedDisp,
                                         String filePath, long fileSize, String fileId) {
        // Outgoing file messages use the local clock in milliseconds, as a decimal string, for the
        // global message time. For example 1700000000000 becomes "1700000000000".
        String globalMseTime = "" + System.currentTimeMillis();
        return addFileMsgExt(threadId, address, smsType, pcGlobalMsgId, globalMseTime, isSend,
                bNeedDisp, filePath, fileSize, fileId, 0);
    }

    public long addOutgoingLocationMessage(long threadId, String address, String text,
                                           String globalMsgId, String contId, String replyToContId,
                                           String replyTo, int serviceKind) {
        return addNewMessage(threadId, address, text, "rcs.location", globalMsgId, null,
                true, false, null, contId, replyToContId, replyTo, false, -1, serviceKind, null);
    }

    public long addIncomingLocationMessage(long threadId, String address, String text,
                                           String globalMsgId, String date, boolean bNeedDisp) {
        return addNewMessage(threadId, address, text, "rcs.location", globalMsgId, date,
                false, false, null, null, null, null, bNeedDisp, -1, 0, null);
    }

    protected long addIncomingTextMessage(long threadId, String address, String text,
                                          String globalMsgId, String dateTime, String smsType,
                                          String contId, String replyToContId, String replyTo,
                                          boolean bNeedDisp, int serviceKind, String peerName) {
        return addNewMessage(threadId, address, text, smsType, globalMsgId, dateTime, false,
                false, null, contId, replyToContId, replyTo, bNeedDisp, -1, serviceKind, peerName);
    }

    /**
     * Add a file message entry when receiving a file from a contact
     */
    protected long addIncomingFileMsgExt(long threadId, String address, String globalMsgId,
                                         String dateTime, String smsType, boolean bNeedDisp,
                                         String fileName, long fileSize, String fileId, int fileStatus) {
        return addFileMsgExt(threadId, address, smsType, globalMsgId, dateTime, false, bNeedDisp,
                fileName, fileSize, fileId, fileStatus);
    }

    public long addIncomingSYSMessage(long threadId, String address, String text,
                                      String globalMsgId, String dateTime) {
        return addNewMessage(threadId, address, text, "rcs.sysim", globalMsgId, dateTime, false,
                true, null, null, null, null, true, -1, 0, null);
    }

    protected long addOutgoingFileTransferAttachedTextMessage(long threadId, String address,
                                                              String text, String filetype,
                                                              String contributionId,
                                                              String replyToContId, String replyTo,
                                                              int serviceKind) {
        return addNewMessage(threadId, address, text, filetype, null, null, true, false, null,
                contributionId, replyToContId, replyTo, false, -1, serviceKind, null);
    }

    protected long addIncomingFileTransferAttachedTextMessage(long threadId, String address,
                                                              String text, String filetype,
                                                              String pcGlobalMsgId,
                                                              String pcGlobalMsgTime,
                                                              String contributionId,
                                                              String replyToContId, String replyTo,
                                                              boolean bNeedDisp, int serviceKind) {
        String file_type = getFileType(text);
        return addNewMessage(threadId, address, text, filetype, pcGlobalMsgId, pcGlobalMsgTime,
                false, false, file_type, contributionId, replyToContId, replyTo, bNeedDisp, -1,
                serviceKind, null);
    }

    /**
     * Tags are checked in a fixed order, and the first match wins. Text containing both "[File]"
     * and "[Image]" maps to the file type. The type constants start as null, so the result is null
     * until they are assigned.
     */
    private String getFileType(String text) {
        String file_type = null;
        if (text != null) {
            if (text.contains("[File]")) {
                file_type = MESSAGE_CONTENT_TYPE_FILE;
            } else if (text.contains("[Image]")) {
                file_type = MESSAGE_CONTENT_TYPE_IMAGE;
            } else if (text.contains("[Voice message]")) {
                file_type = MESSAGE_CONTENT_TYPE_PTT;
            } else if (text.contains("[vCard]")) {
                file_type = MESSAGE_CONTENT_TYPE_VCARD;
            } else if (text.contains("[Video]")) {
                file_type = MESSAGE_CONTENT_TYPE_VIDEO;
            }
        }
        return file_type;
    }

    protected long addNewMessage(long threadId, String address, String text, String smsType,
                                 String pcGlobalMsgId, String pcGlobalMsgTime, boolean isSend,
                                 boolean isSysMsg, String file_type, String contId,
                                 String replyToContId, String replyTo, boolean bNeedDisp,
                                 long msgId, int serviceKind, String peerName) {
        long msg_id;
        // A msgId of -1 means insert a new row into the Outbox or Inbox; any other value rewrites
        // that existing row through the Outbox URI and keeps its id. Callers that have no row yet
        // must pass -1.
        if (-1 == msgId) {
            Uri entry = addMessageEntryToUri(mContentResolver,
                    isSend ? SmsTable.Sms.Outbox.CONTENT_URI :
                            SmsTable.Sms.Inbox.CONTENT_URI,
                    address, text, "", smsType,
                    System.currentTimeMillis(), isSend, threadId, file_type);
            if (entry == null) {
                return -1;
            }
            // The new row id is the last path segment of the inserted URI. Long.parseLong throws
            // if that segment is not numeric, so a provider returning a non-id URI would crash
            // here rather than return -1.
            long msgid = Long.parseLong(entry.getLastPathSegment());
            msg_id = msgid;
            logger.debug("addMessageEntryToUri threadId:" + threadId + ",smsType:" + smsType
                    + ",isSend:" + isSend + ", msgId:" + msg_id
                    + ", contId:" + contId + ",replyToContId:" + replyToContId
                    + ", replyTo:" + replyTo + ",bNeedDisp = " + bNeedDisp
                    + ",serviceKind = " + serviceKind);
        } else {
            // The update path takes its thread id from the existing row via
            // querySingleChatMsgThreadId. The caller's threadId is still used for the extension
            // row below, so the two can differ.
            long thread_id = getInstance().querySingleChatMsgThreadId(msgId);
            int count = updateCloudTextMessageEntryToUri(mContentResolver,
                    SmsTable.Sms.Outbox.CONTENT_URI,
                    address, text, "", smsType, System.currentTimeMillis(), isSend,
                    msgId, thread_id, file_type);
            logger.debug("updateCloudTextMessageEntryToUri "
                    + SmsTable.Sms.Outbox.CONTENT_URI + ", threadId:" + thread_id
                    + ",smsType:" + smsType + ",isSend:" + isSend
                    + ", msgId:" + msgId + ", count:" + count);
            // A zero update count means no row with that id matched. In that case the extension
            // row is not written, and the method returns -1.
            if (count == 0) {
                return -1;
            }
            msg_id = msgId;
        }
        // Outgoing and system messages are stored as already read (unread flag 0); only ordinary
        // incoming messages start unread (flag 1).
        boolean isRead = (isSend || isSysMsg);
        SmsExtTable.addExtMessage(mContentResolver, msg_id, threadId, isRead, isRead ? 0 : 1,
                pcGlobalMsgId, pcGlobalMsgTime, smsType, address, contId, replyToContId, replyTo,
                bNeedDisp, serviceKind, peerName);
        // Only incoming messages with no file_type are copied into the temporary backup store;
        // outgoing, file and media rows are skipped. The backup row gets a fresh timestamp, and
        // its thread id comes from getOrCreateThreadId on the address, not from the threadId
        // argument.
        if ((true == SciIm.getIMBackUpFlag()) && (TextUtils.isEmpty(file_type)) && (!isSend)) {//只有普通消息进行备份
            long datetime = System.currentTimeMillis();
            long tmpthreadId = getInstance().getOrCreateThreadId(address);
            MessageEntry msgEntry = MessageTable.fillMessageEntry(0, tmpthreadId, address, datetime,
                    0, isSend ? 2 : 1,
                    text, pcGlobalMsgId, contId, false, file_type, replyToContId, replyTo,
                    bNeedDisp, serviceKind);
            msgEntry.setGlobalDate(pcGlobalMsgTime);
            long tmpmsgId = MessageTable.addTempSingleIM(msgEntry);
            SciLog.d(TAG, "insert backup db:" + tmpmsgId + " threadId:" + tmpthreadId);
            msgEntry.setId(tmpmsgId);
            MessageTable.addTempSingleMsgExt(msgEntry);

            //更新或者创建SingleChat信息
            if (!TextUtils.isEmpty(getChatConversationIdByThreadId(tmpthreadId))) {
                SingleChatEntry singleChatEntry = MessageTable.fillSingleChatEntryValues(tmpthreadId, getChatConversationIdByThreadId(tmpthreadId),
                        address, datetime, null, 0);
                MessageTable.addTempSingleChat(singleChatEntry);
            }
        }
        return msg_id;
    }

    protected long addFileMsgExt(long threadId, String address, String smsType,
                                 String globalMsgId, String globalMsgTime, boolean isSend,
                                 boolean bNeedDisp, String filePath, long fileSize, String fileId,
                                 int fileStatus) {
        // File messages are inserted without a msgId check, so they always create a new row. The
        // extension row is only written when that insert returns a URI.
        Uri entry = addFileMsgExtEntryToUri(mContentResolver,
                isSend ? SmsTable.Sms.Outbox.CONTENT_URI :
                        SmsTable.Sms.Inbox.CONTENT_URI,
                address, smsType,
                System.currentTimeMillis(), isSend, threadId, filePath, fileSize);
        if (entry == null) {
            return -1;
        }
        long msgId = Long.parseLong(entry.getLastPathSegment());
        SmsExtTable.addFileMsgExt(mContentResolver, msgId, threadId, isSend, isSend ? 0 : 1,
                globalMsgId, globalMsgTime, smsType, address, bNeedDisp, filePath,
                fileSize, fileStatus, fileId);
        return msgId;
    }

    public long addFileTransferEntry(long threadId, long messageId,
                                     String contact, String displayName, int type, String file,
                                     String compress_file, String filetype, long filesize,
                                     String fileContent, int duration, long transferId,
                                     String globalMsgId, String globalMsgTime, String globalTransId,
                                     int chattype, String fileDownloadUrl, long fileValidity,
                                     int transferType, String contributionId,
                                     String replyToContId, String replyTo, String fileHash,
                                     boolean bNeedDisp, int serviceKind) {
        Uri entry = FileTransferTable.addFileTransferEntry(mContentResolver, messageId, threadId,
                type, file, compress_file, filetype, filesize, fileContent, duration, transferId, 0,
                displayName, contact, globalMsgId, globalMsgTime, globalTransId, chattype,
                fileDownloadUrl, fileValidity, transferType, contributionId, replyToContId,
                replyTo, fileHash, bNeedDisp, null, serviceKind);
        // A null insert result maps to -1; otherwise the row id is parsed from the returned URI.
        return (entry == null) ? -1 : Long.parseLong(entry.getLastPathSegment());
    }

    public long addFileTransferEntryExt(long threadId, long messageId,
                                        String contact, String displayName, int type, String file,
                                        String compress_file, String filetype, long filesize,
                                        String fileContent, int duration, long transferId,
                                        String globalMsgId, String globalMsgTime,
                                        String globalTransId, int chattype,
                                        String fileDownloadUrl, long fileValidity,
                                        int transferType, String contributionId,
                                        String replyToContId, String replyTo, String fileHash,
                                        boolean bNeedDisp, String fileId) {
        // This variant stores fileId and always passes service kind 0. addFileTransferEntry passes
        // null for fileId and the caller's serviceKind instead.
        Uri entry = FileTransferTable.addFileTransferEntry(mContentResolver, messageId, threadId,
                type, file, compress_file, filetype, filesize, fileContent, duration, transferId, 0,
                displayName, contact, globalMsgId, globalMsgTime, globalTransId, chattype,
                fileDownloadUrl, fileValidity, transferType, contributionId, replyToContId,
                replyTo, fileHash, bNeedDisp, fileId, 0);
        return (entry == null) ? -1 : Long.parseLong(entry.getLastPathSegment());
    }

    public static boolean markOutgoingTextMessageStatusAsSent(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(16));

        // The "status not in" guards stop a later or repeated report from overwriting a final
        // state. Here only status 0 is protected. Delivered, undelivered, displayed and failure
        // also protect status 64.
        int count = mContentResolver.update(uri, values, "status not in (0)", null);
        logger.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);
        return (count > 0);
    }

    public static boolean markOutgoingTextMessageStatusAsDelivered(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(8));

        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return (count > 0);
    }

    public static boolean markOutgoingTextMessageStatusAsUndelivered(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(2));

        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsUndelivered() msgId:" + msgId + ",count:" + count);
        return (count > 0);
    }

    public static boolean markOutgoingTextMessageStatusAsSending(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("type", Integer.valueOf(4));
        values.put("status", Integer.valueOf(32));

        // This update has no guard, so the row becomes type 4 and status 32 whatever state it was
        // in.
        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);
        return (count > 0);
    }

    /**
     * Every row still of type 4 is switched to type 5 with status 64, across all threads, in one
     * update.
     */
    public static boolean markAllSendingMessageStatusAsFailed() {
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(5));
        values.put("status", Integer.valueOf(64));

        int count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, "type=4", null);
        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);
        return (count > 0);
    }

    /**
     * Every service_center starting with "rcs." except "rcs.location" is collapsed to "rcs.im".
     * Provider exceptions are logged and reported as false, which is the same result as zero rows
     * changed.
     */
    public static boolean markAllMediaMessageTypeAsIm() {
        String where = "service_center LIKE 'rcs.%' AND service_center!='rcs.location'";
        ContentValues values = new ContentValues(1);
        values.put("service_center", "rcs.im");

        int count = 0;
        try {
            count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, where, null);
        } catch (Exception e) {
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + e.getMessage());
            return false;
        }

        logger.debug("markAllMediaMessageTypeAsIm count = " + count);
        return (count > 0);
    }

    public boolean markOutgoingTextMessageStatusAsDisplayed(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("status", Integer.valueOf(0));
        values.put("read", Integer.valueOf(1));
        values.put("type", Integer.valueOf(2));

        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDisplayed() msgId:" + msgId + ",count = " + count);
        return (count > 0);
    }

    public boolean markIncomingTextMessageAsRead(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("read", Integer.valueOf(1));
        values.put("status", Integer.valueOf(0));

        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageAsRead count = " + count);
        return (count > 0);
    }

    public static boolean markTextMessageStatus(long msgId, int status) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(status));

        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markTextMessageStatus msgId = " + msgId + " status = " + status + " count = " + count);
        return (count > 0);
    }

    public boolean markSmsExtMessageAsRead(long msgId) {
        // The id is embedded as a quoted literal instead of a selection argument. Because it is a
        // long, the clause is always a plain number such as msg_id='42'.
        String where = "msg_id='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        // The extension table's read and status values are written as strings, while the SMS table
        // gets Integer values.
        values.put("read", String.valueOf(1));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, values, where, null);
        logger.debug("markSmsExtMessageAsRead count = " + count);
        return (count > 0);
    }

    public boolean markSmsExtStatusAsSuccess(long msgId) {
        String where = "msg_id='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(0));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, values, where, null);
        logger.debug("markSmsExtStatusAsSuccess count = " + count);
        return (count > 0);
    }

    public static boolean markSmsExtImdnStatusAsRefused(long msgId) {
        String where = "msg_id='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(2));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, values, where, null);
        logger.debug("markSmsExtImdnStatusAsRefused count = " + count);
        return (count > 0);
    }

    public boolean markOutgoingTextMessageStatusAsFailure(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(5));
        values.put("status", Integer.valueOf(64));

        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + msgId + ",count = " + count);
        return (count > 0);
    }

    private static Uri addMessageEntryToUri(ContentResolver resolver, Uri uri,
                                            String address, String body, String subject, String serviceType,
                                            Long date, boolean read, long threadId, String file_type) {
        ContentValues values = addTextMessageEntryToValues(address, body, subject, serviceType,
                date, read, threadId, file_type);
        logger.debug("addMessageEntryToUri threadId = " + threadId + ", serviceType = " + serviceType);
        return resolver.insert(uri, values);
    }

    private static ContentValues addTextMessageEntryToValues(String contact, String body,
                                                             String subject, String serviceType, Long date,
                                                             boolean read, long threadId, String file_type) {
        String address = adjustNumber(contact);
        // When file_type is set, the caption text goes into subject and the type constant goes
        // into body. The subject argument is then dropped.
        ContentValues values = new ContentValues(1);
        values.put("address", address);
        // A null date leaves the column to the provider's default.
        if (date != null) {
            values.put("date", date);
        }
        values.put("read", read ? Integer.valueOf(1) : Integer.valueOf(0));
        if (file_type == null) {
            values.put("subject", subject);
            values.put("body", body);
        } else {
            values.put("subject", body);
            values.put("body", file_type);
        }
        values.put("service_center", serviceType);
        // A thread id of zero or below is omitted, so the provider chooses the thread.
        if (threadId > 0) {
            values.put("thread_id", Long.valueOf(threadId));
        }
        return values;
    }

    private static int updateCloudTextMessageEntryToUri(ContentResolver resolver, Uri uri,
                                                        String address, String body, String subject, String serviceType,
                                                        Long date, boolean read, long msgId, long thread_id, String file_type) {
        // The row is matched by _id only, regardless of which box the Outbox URI names.
        String where = "_id='" + msgId + "'";

        ContentValues values = addTextMessageEntryToValues(address, body, subject, serviceType,
                date, read, thread_id, file_type);
        logger.debug("updateCloudTextMessageEntryToUri serviceType = " + serviceType);
        return resolver.update(uri, values, where, null);
    }
}
