/*
 * Stores and reads chat data through an Android ContentResolver: one-to-one messages in the SMS
 * table and its extension table, group and mass messages, group chats and their members, file
 * transfers, favorites and drafts. createInstance builds the one instance, whose constructor fills
 * the static mContext and mContentResolver that the other methods read unless they take a Context,
 * then marks ready file transfers as failed. Writers insert rows and return the new row id parsed
 * from the returned Uri, or -1 when insert gives null; setters return whether any row changed.
 * Readers take the first cursor row, close the cursor and fall back to a default such as -1, an
 * empty string or null. Static mapping helpers turn service_center strings, group type codes and
 * transfer statuses into the type and status numbers used by the Message objects built from
 * cursors.
 */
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
import android.database.Cursor;
import android.provider.BaseColumns;
import java.util.ArrayList;
import com.huawei.rcs.common.PeerInfo;
import java.util.Iterator;
import java.util.Random;
import java.util.HashMap;
import com.huawei.rcs.message.SmsTable.Sms;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import android.util.Log;
import android.graphics.Bitmap;
import java.util.Arrays;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFavoriteMessageTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the message content provider; all reads go through mContentResolver, so it
 * must be set before any query or save method is called.
 *
 * Wraps the message content provider tables; every method here works through the static
 * mContentResolver and mContext, so one of them must be set before any call.
 *
 * The static methods that use mContentResolver rather than a Context argument need it assigned
 * first; until then those calls throw a NullPointerException.
 */
public class MessageTable {
    /** class TAG, class logger */
    /*** LOG TAG */
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
    /**
     * These five fields start null and are not final. getFileType returns them, so while they stay
     * null a tagged body still yields a null file type and addNewMessage stores the text as a
     * plain message, keeping it in the body column.
     */
    protected static String MESSAGE_CONTENT_TYPE_FILE = null;
    protected static String MESSAGE_CONTENT_TYPE_IMAGE = null;
    protected static String MESSAGE_CONTENT_TYPE_PTT = null;
    protected static String MESSAGE_CONTENT_TYPE_VCARD = null;
    protected static String MESSAGE_CONTENT_TYPE_VIDEO = null;
    /**
     * Static fields shared by all instances. They must be set before any method here runs, or the
     * resolver calls throw NullPointerException.
     *
     * Context
     *
     * Shared by all instances and static helpers. Every method below reads these fields, and none
     * of them sets them, so they must be assigned before use.
     */
    static Context mContext;
    /**
     * ContentResolver
     *
     * Static and shared by all helpers here; it must be assigned before any method that uses it
     * runs.
     */
    static ContentResolver mContentResolver;
    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger(TAG);

    // the prefix of Group Contact & Mass Contact
    public static final String GROUP_NAME_PREFIX = "Group_";

    /**
     * Matches the literal that generateMassName puts before its random number; GROUP_NAME_PREFIX
     * likewise matches generateGroupName. Both kinds of name are checked against the same group
     * chat table by isGroupNameExist.
     */
    public static final String MASS_NAME_PREFIX = "Mass_";

    /**
     * Set once by createInstance and returned by getInstance. It is null until then, and
     * addNewMessage, copySmsItems and the backup path of addIncomingTextGroupMessage call
     * getInstance() without checking it.
     */
    private static MessageTable instance = null;

    /**
     * Guards copySmsToRcs against a second run: it is set true just before the copy and cleared in
     * that method's finally block, and a call that finds it true returns -2 at once.
     */
    static boolean isCopingSms = false;

    /**
     * Synchronized on the class, so two threads cannot both see null and build two instances. A
     * later call with another Context is ignored, and the first Context and its resolver stay in
     * the static fields.
     */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new MessageTable(ctx);
        }
    }

    /**
     * Not synchronized and not lazy: it returns null until createInstance has run.
     */
    public static MessageTable getInstance() {
        return instance;
    }

    /**
     * The order matters: mContext and mContentResolver must be assigned before
     * markFileReadyStatusAsFailed, which reads the static resolver. Because both fields are
     * static, building this instance is also what makes the static helpers usable.
     */
    private MessageTable(Context ctx) {
        mContext = ctx;
        mContentResolver = mContext.getContentResolver();
        // Runs once at creation, so transfer rows left in a ready state by an earlier process are
        // marked failed before anything else reads them. Its count is only logged.
        markFileReadyStatusAsFailed();
    }

    /**
     * Returns null when there is no current login user info. Otherwise the first associated URI
     * wins: its user part is returned, or the whole URI when that part is empty. The stored
     * userName is used only when the associated URI list is empty.
     */
    public String getMyAddress() {
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (scUserInfo == null) {
            return null;
        } else {
            List<String> assoUri = LoginApi.getAssoUri();
            String userName = null;

            // Only the first associated URI is used. For example, "sip:alice@host" yields whatever
            // SciCfg.getUriUserPart returns for it, and an empty result falls back to the full
            // string.
            if (!assoUri.isEmpty()) {
                String assoUriStr = assoUri.get(0);
                userName = SciCfg.getUriUserPart(assoUriStr);
                if (TextUtils.isEmpty(userName)) {
                    userName = assoUriStr;
                }
                logger.debug("getMyAddress assouri = " + assoUriStr + "uri = " + userName);
                return userName;
            }

            if (SysApi.isAutoCreateAccount()) {
                // On auto-created accounts the field on the returned user info object is
                // overwritten with the DM MSISDN before it is logged and returned.
                scUserInfo.userName = LoginApi.getMsisdnFromDm();
            }
            logger.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);
            return scUserInfo.userName;
        }
    }

    /**
     * Strips spaces and dashes first, so "555 01-00" and "5550100" resolve to the same thread.
     * getConversationIdByAddress gives 0 for empty input and -1 when no row matches. Any result
     * that is not positive falls through to SmsTable.Threads, so only an existing positive thread
     * id skips creation.
     */
    public long getOrCreateThreadId(String contact) {
        String recipient = adjustNumber(contact);
        long threadid = getConversationIdByAddress(recipient);
        if (threadid > 0) {
            logger.debug("getOrCreateThreadId recipient = " + recipient + " threadid = " + threadid);
        } else {
            threadid = SmsTable.Threads.getOrCreateThreadId(mContext, recipient);
        }
        return threadid;
    }

    /**
     * With isSend true the row goes to the outbox and is stored read. A msgId other than -1 makes
     * addNewMessage rewrite that existing row instead of inserting one.
     */
    protected long addOutgoingTextMessage(long threadId, String address, String text,
                                          String strGlobalMsgId, String smsType, String contId,
                                          String replyToContId, String replyTo, long msgId,
                                          int serviceKind) {
        return addNewMessage(threadId, address, text, smsType, strGlobalMsgId, null,
                true, false, null, contId, replyToContId, replyTo, false, msgId, serviceKind,
                null);
    }

    /**
     * The global time is the current epoch milliseconds as a decimal string, for example
     * "1234567890123". The file status passed on is 0.
     */
    protected long addOutgoingFileMsgExt(long threadId, String address, String smsType,
                                         String pcGlobalMsgId, boolean isSend, boolean bNeedDisp,
                                         String filePath, long fileSize, String fileId) {
        String globalMseTime = "" + System.currentTimeMillis();
        return addFileMsgExt(threadId, address, smsType, pcGlobalMsgId, globalMseTime, isSend,
                bNeedDisp, filePath, fileSize, fileId, 0);
    }

    /**
     * The service type is fixed to "rcs.location" and msgId to -1, so this always inserts a new
     * outbox row and never rewrites one.
     */
    public long addOutgoingLocationMessage(long threadId, String address, String text,
                                           String globalMsgId, String contId, String replyToContId,
                                           String replyTo, int serviceKind) {
        return addNewMessage(threadId, address, text, "rcs.location", globalMsgId, null,
                true, false, null, contId, replyToContId, replyTo, false, -1, serviceKind, null);
    }

    /**
     * An incoming location message: not read, service kind 0 and no peer name. The sender's date
     * string is kept as the global time.
     */
    public long addIncomingLocationMessage(long threadId, String address, String text,
                                           String globalMsgId, String date, boolean bNeedDisp) {
        return addNewMessage(threadId, address, text, "rcs.location", globalMsgId, date,
                false, false, null, null, null, null, bNeedDisp, -1, 0, null);
    }

    /**
     * Incoming text keeps the caller's dateTime as the global time and the peer name. With msgId
     * -1 it always inserts into the inbox.
     */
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
        // Same path as the outgoing file message, but with isSend false the SMS row lands in the
        // inbox unread, and the caller's fileStatus is stored.
        return addFileMsgExt(threadId, address, smsType, globalMsgId, dateTime, false, bNeedDisp,
                fileName, fileSize, fileId, fileStatus);
    }

    /**
     * System messages use service type "rcs.sysim" and isSysMsg true. That makes the extension row
     * read even though the message is incoming, and need-display is forced to true.
     */
    public long addIncomingSYSMessage(long threadId, String address, String text,
                                      String globalMsgId, String dateTime) {
        return addNewMessage(threadId, address, text, "rcs.sysim", globalMsgId, dateTime, false,
                true, null, null, null, null, true, -1, 0, null);
    }

    /**
     * No global id or time is passed and file_type is null, so the text stays in the body column
     * even though the service type is a file type.
     */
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
        // The tag found in the text decides file_type. When it is non-null,
        // addTextMessageEntryToValues moves the text into subject and puts the file type string in
        // body.
        String file_type = getFileType(text);
        return addNewMessage(threadId, address, text, filetype, pcGlobalMsgId, pcGlobalMsgTime,
                false, false, file_type, contributionId, replyToContId, replyTo, bNeedDisp, -1,
                serviceKind, null);
    }

    /**
     * Checks the tags in a fixed order and the first match wins, so a body holding both "[File]"
     * and "[Image]" maps to the file type. Null text or a body with no tag gives null, which
     * callers treat as a plain message.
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

    /**
     * Writes a one-to-one message in two tables: first the SMS row, inserted or rewritten, then
     * its extension row through SmsExtTable. When the SMS write fails it returns -1 and no
     * extension row is written. The returned id is the SMS row id.
     */
    protected long addNewMessage(long threadId, String address, String text, String smsType,
                                 String pcGlobalMsgId, String pcGlobalMsgTime, boolean isSend,
                                 boolean isSysMsg, String file_type, String contId,
                                 String replyToContId, String replyTo, boolean bNeedDisp,
                                 long msgId, int serviceKind, String peerName) {
        long msg_id;
        // -1 means a new message, inserted into the outbox or inbox by direction. Any other value
        // is an existing SMS row id that is rewritten in place and keeps its id.
        if (-1 == msgId) {
            // The read flag passed is isSend, so outgoing rows are stored read and incoming rows
            // unread. The subject starts empty and the date is the local time of the call, not the
            // sender's time.
            Uri entry = addMessageEntryToUri(mContentResolver,
                    isSend ? SmsTable.Sms.Outbox.CONTENT_URI :
                            SmsTable.Sms.Inbox.CONTENT_URI,
                    address, text, "", smsType,
                    System.currentTimeMillis(), isSend, threadId, file_type);
            if (entry == null) {
                return -1;
            }
            // The row id is the last path segment of the returned Uri, for example ".../inbox/57"
            // gives 57. A non-numeric segment would throw NumberFormatException, which is not
            // caught here.
            long msgid = Long.parseLong(entry.getLastPathSegment());
            msg_id = msgid;
            logger.debug("addMessageEntryToUri threadId:" + threadId + ",smsType:" + smsType
                    + ",isSend:" + isSend + ", msgId:" + msg_id
                    + ", contId:" + contId + ",replyToContId:" + replyToContId
                    + ", replyTo:" + replyTo + ",bNeedDisp = " + bNeedDisp
                    + ",serviceKind = " + serviceKind);
        } else {
            // The rewrite takes the thread id already stored in the extension row for msgId, not
            // the threadId argument. When no extension row exists this is -1, and then no
            // thread_id column is written.
            long thread_id = getInstance().querySingleChatMsgThreadId(msgId);
            // The rewrite always targets the outbox URI with an "_id='...'" filter, whatever
            // isSend is.
            int count = updateCloudTextMessageEntryToUri(mContentResolver,
                    SmsTable.Sms.Outbox.CONTENT_URI,
                    address, text, "", smsType, System.currentTimeMillis(), isSend,
                    msgId, thread_id, file_type);
            logger.debug("updateCloudTextMessageEntryToUri "
                    + SmsTable.Sms.Outbox.CONTENT_URI + ", threadId:" + thread_id
                    + ",smsType:" + smsType + ",isSend:" + isSend
                    + ", msgId:" + msgId + ", count:" + count);
            // Zero rows updated means no row has that id. The method stops before writing any
            // extension row.
            if (count == 0) {
                return -1;
            }
            msg_id = msgId;
        }
        // System messages count as read just like outgoing ones. The value after isRead is 0 for
        // read rows and 1 for unread ones.
        boolean isRead = (isSend || isSysMsg);
        // The extension row uses the caller's threadId even in the rewrite branch, where the SMS
        // row used the stored thread id.
        SmsExtTable.addExtMessage(mContentResolver, msg_id, threadId, isRead, isRead ? 0 : 1,
                pcGlobalMsgId, pcGlobalMsgTime, smsType, address, contId, replyToContId, replyTo,
                bNeedDisp, serviceKind, peerName);
        // When the backup flag is on, incoming plain messages with no file type are also copied
        // into the Imb tables. The copy's thread id comes from getOrCreateThreadId on the address,
        // not from threadId, and its date is the current time.
        if ((true == SciIm.getIMBackUpFlag()) && (TextUtils.isEmpty(file_type)) && (!isSend)) {//只有普通消息进行备份
            long datetime = System.currentTimeMillis();
            long tmpthreadId = getInstance().getOrCreateThreadId(address);
            // The entry starts with id 0 and type 1, since isSend is false inside this block. The
            // id is set from the insert result below.
            MessageEntry msgEntry = MessageTable.fillMessageEntry(0, tmpthreadId, address, datetime,
                    0, isSend ? 2 : 1,
                    text, pcGlobalMsgId, contId, false, file_type, replyToContId, replyTo,
                    bNeedDisp, serviceKind);
            msgEntry.setGlobalDate(pcGlobalMsgTime);
            // The extension copy needs the new temp row id, so setId must run between
            // addTempSingleIM and addTempSingleMsgExt. A failed insert leaves -1 in the entry.
            long tmpmsgId = MessageTable.addTempSingleIM(msgEntry);
            SciLog.d(TAG, "insert backup db:" + tmpmsgId + " threadId:" + tmpthreadId);
            msgEntry.setId(tmpmsgId);
            MessageTable.addTempSingleMsgExt(msgEntry);

            //更新或者创建SingleChat信息
            if (!TextUtils.isEmpty(getChatConversationIdByThreadId(tmpthreadId))) {
                // The single-chat copy is written only when the thread already has a conversation
                // id, which is looked up twice: once to test and once to pass. addTempSingleChat
                // skips it when that conversation is already in the temp table.
                SingleChatEntry singleChatEntry = MessageTable.fillSingleChatEntryValues(tmpthreadId, getChatConversationIdByThreadId(tmpthreadId),
                        address, datetime, null, 0);
                MessageTable.addTempSingleChat(singleChatEntry);
            }
        }
        return msg_id;
    }

    /**
     * File messages store filePath as the SMS body, with no subject, and then write an extension
     * row holding the path, size, status and file id. Outgoing rows are read and incoming rows
     * unread. Returns -1 when the SMS insert gives null.
     */
    protected long addFileMsgExt(long threadId, String address, String smsType,
                                 String globalMsgId, String globalMsgTime, boolean isSend,
                                 boolean bNeedDisp, String filePath, long fileSize, String fileId,
                                 int fileStatus) {
        Uri entry = addFileMsgExtEntryToUri(mContentResolver,
                isSend ? SmsTable.Sms.Outbox.CONTENT_URI :
                        SmsTable.Sms.Inbox.CONTENT_URI,
                address, smsType,
                System.currentTimeMillis(), isSend, threadId, filePath, fileSize);
        if (entry == null) {
            return -1;
        }
        long msgId = Long.parseLong(entry.getLastPathSegment());
        // isSend is passed where addNewMessage passes isRead, so for file messages being outgoing
        // is what marks the extension row read.
        SmsExtTable.addFileMsgExt(mContentResolver, msgId, threadId, isSend, isSend ? 0 : 1,
                globalMsgId, globalMsgTime, smsType, address, bNeedDisp, filePath,
                fileSize, fileStatus, fileId);
        return msgId;
    }

    /**
     * Inserts a transfer row with a fixed 0 after transferId, a null file id and the caller's
     * serviceKind. Returns the new record id, or -1 when insert gives null.
     */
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
        return (entry == null) ? -1 : Long.parseLong(entry.getLastPathSegment());
    }

    /**
     * Same insert as addFileTransferEntry, but it carries the caller's fileId and always passes
     * service kind 0.
     */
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
        Uri entry = FileTransferTable.addFileTransferEntry(mContentResolver, messageId, threadId,
                type, file, compress_file, filetype, filesize, fileContent, duration, transferId, 0,
                displayName, contact, globalMsgId, globalMsgTime, globalTransId, chattype,
                fileDownloadUrl, fileValidity, transferType, contributionId, replyToContId,
                replyTo, fileHash, bNeedDisp, fileId, 0);
        return (entry == null) ? -1 : Long.parseLong(entry.getLastPathSegment());
    }

    /**
     * Sets type 2 and status 16 on one SMS row addressed by id in the URI. Returns true only when
     * a row changed.
     */
    public static boolean markOutgoingTextMessageStatusAsSent(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(16));

        // The filter keeps a row already at status 0, as set by
        // markOutgoingTextMessageStatusAsDisplayed, from moving back to 16 when a late sent report
        // arrives.
        int count = mContentResolver.update(uri, values, "status not in (0)", null);
        logger.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);
        return (count > 0);
    }

    /**
     * Sets status 8 with type 2. The filter skips rows at 64, set by the failure methods, and at
     * 0, set by the displayed method, so a delivery report cannot undo either state.
     */
    public static boolean markOutgoingTextMessageStatusAsDelivered(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(8));

        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return (count > 0);
    }

    /**
     * Same filter as the delivered case, but status 2. A row already failed or displayed is left
     * alone and the method returns false.
     */
    public static boolean markOutgoingTextMessageStatusAsUndelivered(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(2));

        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsUndelivered() msgId:" + msgId + ",count:" + count);
        return (count > 0);
    }

    /**
     * No selection, so whatever the current status is, including 64 or 0, it becomes type 4 and
     * status 32. markAllSendingMessageStatusAsFailed later finds these rows by type 4.
     */
    public static boolean markOutgoingTextMessageStatusAsSending(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("type", Integer.valueOf(4));
        values.put("status", Integer.valueOf(32));

        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);
        return (count > 0);
    }

    /**
     * Every SMS row still at type 4, the sending type set by
     * markOutgoingTextMessageStatusAsSending, becomes type 5 and status 64, the same pair
     * markOutgoingTextMessageStatusAsFailure writes. It returns true when at least one row
     * changed.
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
     * Rewrites service_center on every "rcs." row except "rcs.location" to "rcs.im". For example
     * "rcs.image" and "rcs.ptt" rows become "rcs.im", which mapServiceToMessageType then reads as
     * type 1. An exception from update returns false.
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

    /**
     * Sets status 0, read 1 and type 2. Because the filter excludes 0 and 64, a second displayed
     * report for the same row, or one for a failed row, changes nothing and returns false.
     */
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

    /**
     * Marks only the SMS row read and sets its status to 0, with no filter. The extension row's
     * read flag is set separately by markSmsExtMessageAsRead.
     */
    public boolean markIncomingTextMessageAsRead(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("read", Integer.valueOf(1));
        values.put("status", Integer.valueOf(0));

        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageAsRead count = " + count);
        return (count > 0);
    }

    /**
     * Writes any status value as given and leaves type and read untouched.
     */
    public static boolean markTextMessageStatus(long msgId, int status) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(status));

        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markTextMessageStatus msgId = " + msgId + " status = " + status + " count = " + count);
        return (count > 0);
    }

    /**
     * Updates the extension table row found by msg_id, not the SMS row. The value is stored as the
     * string "1".
     */
    public boolean markSmsExtMessageAsRead(long msgId) {
        String where = "msg_id='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        values.put("read", String.valueOf(1));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, values, where, null);
        logger.debug("markSmsExtMessageAsRead count = " + count);
        return (count > 0);
    }

    /**
     * Sets the extension row's status to 0, the same column markSmsExtImdnStatusAsRefused sets to
     * 2.
     */
    public boolean markSmsExtStatusAsSuccess(long msgId) {
        String where = "msg_id='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(0));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, values, where, null);
        logger.debug("markSmsExtStatusAsSuccess count = " + count);
        return (count > 0);
    }

    /**
     * Static unlike its neighbours, so it can run without the instance, but it still needs the
     * static resolver to be set.
     */
    public static boolean markSmsExtImdnStatusAsRefused(long msgId) {
        String where = "msg_id='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(2));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, values, where, null);
        logger.debug("markSmsExtImdnStatusAsRefused count = " + count);
        return (count > 0);
    }

    /**
     * Same type and status pair as markAllSendingMessageStatusAsFailed, but for one row and
     * guarded so that rows already failed or displayed are not rewritten.
     */
    public boolean markOutgoingTextMessageStatusAsFailure(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(5));
        values.put("status", Integer.valueOf(64));

        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + msgId + ",count = " + count);
        return (count > 0);
    }

    /**
     * Builds the column values and inserts them at the given box URI. The result is the new row's
     * Uri, or null when insert fails, which addNewMessage turns into -1.
     */
    private static Uri addMessageEntryToUri(ContentResolver resolver, Uri uri,
                                            String address, String body, String subject, String serviceType,
                                            Long date, boolean read, long threadId, String file_type) {
        ContentValues values = addTextMessageEntryToValues(address, body, subject, serviceType,
                date, read, threadId, file_type);
        logger.debug("addMessageEntryToUri threadId = " + threadId + ", serviceType = " + serviceType);
        return resolver.insert(uri, values);
    }

    /**
     * Normalizes the address, writes date only when it is non-null and thread_id only when it is
     * positive, so 0 or -1 leave that column out. When file_type is set, the text moves to subject
     * and the file type string goes to body; for example text "[Image] a.jpg" gives subject
     * "[Image] a.jpg" and body the image type.
     */
    private static ContentValues addTextMessageEntryToValues(String contact, String body,
                                                             String subject, String serviceType, Long date,
                                                             boolean read, long threadId, String file_type) {
        String address = adjustNumber(contact);
        ContentValues values = new ContentValues(1);
        values.put("address", address);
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
        if (threadId > 0) {
            values.put("thread_id", Long.valueOf(threadId));
        }
        return values;
    }

    /**
     * Uses the same column values as an insert, but updates the row whose _id equals msgId and
     * returns the updated row count instead of a Uri.
     */
    private static int updateCloudTextMessageEntryToUri(ContentResolver resolver, Uri uri,
                                                        String address, String body, String subject, String serviceType,
                                                        Long date, boolean read, long msgId, long thread_id, String file_type) {
        String where = "_id='" + msgId + "'";

        ContentValues values = addTextMessageEntryToValues(address, body, subject, serviceType,
                date, read, thread_id, file_type);
        logger.debug("updateCloudTextMessageEntryToUri serviceType = " + serviceType);
        return resolver.update(uri, values, where, null);
    }


    /**
     * read comes from openStatus and body from instanceId, which is the file path when called from
     * addFileMsgExt. thread_id is written only when it is positive.
     */
    private static Uri addFileMsgExtEntryToUri(ContentResolver resolver, Uri uri, String contactId, String serviceCenter,
            Long date_s, boolean openStatus, long threadId, String instanceId, long msgId) {
        ContentValues values = new ContentValues(7);
        String address = adjustNumber(contactId);
        values.put("address", address);
        if (date_s != null) {
            values.put("date", date_s);
        }
        values.put("read", ((openStatus) ? 1 : 0));
        values.put("body", instanceId);
        values.put("service_center", serviceCenter);
        if (threadId > 0) {
            values.put("thread_id", threadId);
        }
        logger.debug("addMessageEntryToUri threadId = " + threadId + ", address = " + address + ", serviceType = "
                + serviceCenter);
        return resolver.insert(uri, values);
    }

    /**
     * Maps a global message id to the SMS msg_id stored in the extension table. The first matching
     * row wins, and -1 means no row or an exception.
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

    /**
     * getColumnIndex returns -1 when the column is absent, and getLong(-1) would throw, so the
     * index is checked before reading. -1 is returned when nothing is found.
     */
    public static long queryMsgIdByFileId(String fileId) {
        long msgId = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(mContentResolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                int msgid = cursor.getColumnIndex("msg_id");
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
     * Returns "" when no row matches. A row whose file_id is NULL gives null, because
     * Cursor.getString returns null for SQL NULL.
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
     * -1 means no extension row for this id, which callers can tell apart from any stored status.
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

    /**
     * Same lookup as queryFileStatus, but keyed by file id through SmsExtTable.queryByFileId.
     */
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
        // Looks in the group message table and returns its _id column, the group message row id,
        // or -1 when nothing is found.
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
     * Returns "" when the extension row is missing. fillMessageListByCursor and
     * fillFileMessageList call this once per cursor row, so each listed message costs one extra
     * query.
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

    /**
     * fillMessageList calls this for every listed message and uses the result as the peer URI. A
     * missing extension row therefore gives an empty URI.
     */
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

    /**
     * Returns the extension row's global_date text, or "" when no row exists.
     */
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
     * -1 means no extension row. addNewMessage's rewrite branch relies on this value, and a
     * negative id keeps thread_id out of the rewritten values.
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
     * Defaults to true, so a missing row or a query error still shows the message. Once a row is
     * found, only the value 1 means true.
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
     * Always returns a new Message. When no extension row exists, its contribution id, reply
     * fields and service kind stay at the Message defaults.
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
     * Same fields as the single-chat version, read from the group message table by message id.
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
     * Reads the extension row's body column as the instance id, returning "" when no row exists.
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

    /**
     * Same body column as queryInstaneId, found by file id instead of message id.
     */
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
     * Skips the query for a null or empty URI and returns "". Otherwise it returns the first
     * matching row's peer_name.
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
     * Defaults to 1 (read) when the row is missing or the query fails, so an unknown message never
     * counts as unread.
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
     * True when at least one extension row got the new global id.
     */
    public boolean saveGlobalMsgId(long mSmsId, String globalMsgId) {
        int num = SmsExtTable.updateGlobalMsgId(mContentResolver, mSmsId, globalMsgId);
        return num > 0;
    }

    /**
     * Writes by SMS message id. saveInstanceIdByGlobalMsgId below writes the same value found by
     * global id.
     */
    public boolean saveInstanceIdByMsgId(long mSmsId, String instanceId) {
        int num = SmsExtTable.updateInstanceIdByMsgId(mContentResolver, mSmsId, instanceId);
        logger.debug("saveInstanceIdByMsgId count = " + num + " msgId = " + mSmsId + " instanceId = " + instanceId);
        return num > 0;
    }

    /**
     * True when the status reached an extension row found by message id.
     */
    public boolean saveFileStatusByMsgId(long mSmsId, int fileStatus) {
        int num = SmsExtTable.updateFileStatusByMsgId(mContentResolver, mSmsId, fileStatus);
        logger.debug("saveFileStatusByMsgId count = " + num + " msgId = " + mSmsId + " fileStatus = " + fileStatus);
        return num > 0;
    }

    /**
     * Same as saveFileStatusByMsgId, but it finds the row by file id.
     */
    public boolean saveFileStatusByFileId(String fileId, int fileStatus) {
        int num = SmsExtTable.updateFileStatusByFileId(mContentResolver, fileId, fileStatus);
        logger.debug("saveFileStatusByFileId count = " + num + " fileId = " + fileId + " fileStatus = " + fileStatus);

        return num > 0;
    }

    /**
     * Finds the extension row by global id, for callers that have not yet learned the local
     * message id.
     */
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
        // Returns the raw row count instead of a boolean, so 0 means no transfer row with that
        // record id.
        int num = FileTransferTable.updateTransferCompressedFilename(mContentResolver, recordId, filename);
        logger.debug("updateTransferCompressedFilename() recordId:" + recordId + ",fileName:" + filename + " count = "
                + num);
        return num;
    }

    /**
     * get FileTransferEntry by recordId
     */
    public FileTransferEntry getFileTransferEntryByRecordId(long recordId) {
        // Returns null when no transfer row matches. The entry is filled from every column by
        // fillSingleFileTransferEntry.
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
        // Despite the name, this returns every image transfer in the thread for the given chat
        // type that has a positive msg_id and a non-empty compress_path. It returns null, not an
        // empty list, when nothing matches.
        List<ImageMessage> imageMessageList = new ArrayList<ImageMessage>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(FileTransferTable.CONTENT_URI, null, "file_type"
                    + " = '" + "rcs.image" + "' AND " + "thread_id" + " = "
                    + threadId + " AND (" + "msg_id" + " IS NOT NULL AND "
                    + "msg_id" + " > 0) AND " + "chat_type" + " = "
                    + type + " AND (" + "compress_path" + " IS NOT NULL AND "
                    + "compress_path" + " <> '')", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The cast holds because rows are filtered on file_type "rcs.image", which
                    // fillFileMessageListByCursor maps to type 5 and builds as ImageMessage.
                    ImageMessage image = (ImageMessage) fillFileMessageListByCursor(cursor);
                    imageMessageList.add(image);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception is logged at debug level and whatever rows were already added are still
            // returned.
            logger.debug("Exception e" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (imageMessageList.isEmpty()) {
            imageMessageList = null;
        }
        return imageMessageList;
    }

    /**
     * get file message by recordId
     */
    protected FileMessage getFileMessageByRecordId(long recordId) {
        // Builds the file message from the transfer row, then sets its local time from the SMS or
        // group message row via getDateTimeByMessageId. Returns null when the record does not
        // exist.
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
        if (!messages.isEmpty()) {
            long localDateTime = getDateTimeByMessageId(mContext, messages.get(0).getMsgId(), messages.get(0)
                    .getChatType());
            messages.get(0).setLocalDateTime(localDateTime);

            return (FileMessage) messages.get(0);
        } else {
            return null;
        }
    }

    /**
     * Turns a file transfer row into a TextMessage whose body and date come from the linked
     * message row. Chat types 2 and 3 read the group table, and type 1 reads the outbox or inbox
     * by direction. Returns null when the record is missing.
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
            // The TextMessage keeps the transfer's id, direction, peer, global id, global time and
            // chat type; 1 is the type argument.
            message = new TextMessage(msgID, isSend, peerInfo, globalMsgId, globalMsgTime, 1, chatType);
            if (chatType == 3 || chatType == 2) {
                loadMassLocationTextMessage(message, msgID, isSend);
            } else if (chatType == 1) {
                loadSingleLocationTextMessage(message, msgID, isSend);
            }
            // This runs after the load helpers, so its value replaces the local time they set.
            long localDate = getDateTimeByMessageId(mContext, fileMessageList.get(0).getMsgId(),
                    fileMessageList.get(0).getChatType());
            message.setLocalDateTime(localDate);
            // Service kind 7 is kept, and every other value, including 0, becomes 6.
            if (serviceKind == 7) {
                message.setServiceKind(7);
            } else {
                message.setServiceKind(6);
            }
        }
        return message;
    }

    /**
     * Finds the transfer by transfer id, then fills the local time the same way as
     * getFileMessageByRecordId. Returns null when none exists.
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
            message = (FileMessage) fileMessageList.get(0);
        }
        return message;
    }

    /**
     * Finds the transfer by attached message id and chat type. Unlike the record-id and
     * transfer-id lookups it does not fill the local time.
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
     * Chat type 1 reads the SMS table and any other value reads the group message table. At most
     * one row matches the id; null is returned when there is none.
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
     * The count is the first column of the cursor SmsTable or FileTransferTable returns, and 0
     * covers both an empty result and an error.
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

    /**
     * Same pattern as getFileTransferEntryCount, applied to the SMS table's count cursor.
     */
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
     * Returns the msg_id linked to a transfer record, or -1 when the record is missing.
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

    /**
     * Finds the transfer by the message it is attached to and the chat type. Returns null when
     * none exists.
     */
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
     * Unlike its siblings it has no catch block, so an exception from the query or from
     * fillSingleFileTransferEntry reaches the caller.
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
     * Uses getColumnIndexOrThrow, so a missing column throws IllegalArgumentException. file_path
     * is stored as the file content, and need_display 1 becomes true while any other value becomes
     * false.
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
        boolean bNeedDis = (1 == iNeedDis) ? true : false;
        entry.setNeedDisplay(bNeedDis);
        entry.setServiceKind(c.getInt(c
                .getColumnIndexOrThrow("service_kind")));
    }

    /**
     * Sets the status and resets the stored transferred and total sizes to 0.
     */
    public boolean updateFileTransferStatus(long recordId, int status) {
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId,
                status, 0, 0);
        return count > 0;
    }

    /**
     * Static so the constructor can call it before getInstance returns anything. True when at
     * least one transfer row was marked failed.
     */
    public static boolean markFileReadyStatusAsFailed() {
        int count = FileTransferTable.updateFileReadyStatusAsFailed(mContentResolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        return count > 0;
    }
    
    /**
     * The record is looked up by global id with chat type 1 only, so group transfers are not
     * matched. A missing record gives -1, which is still passed to the update.
     */
    public boolean updateFileTransferStatusBymsgId(String globalMsgId, int status) {
         long recordId = queryFileRecordIdByGlobalMsgId(globalMsgId, 1);
         int count = FileTransferTable
                .updateTransferStatusAndProgress(mContentResolver, recordId, status, 0, 0);
        return count > 0;
    }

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

    /**
     * Stores the full file name of the transfer record. True when the row existed.
     */
    public boolean updateFileTransferFullFileName(long recordId, String fullname) {
        int count = FileTransferTable.updateTransferFullFilename(mContentResolver, recordId,
                fullname);
        return count > 0;
    }

    /**
     * Links a transfer record to its message id and file content for the given chat type.
     */
    public boolean updateFileMsgIdAndFileContent(long recordId, long msgId, String fileContent,
            int chatType) {
        int count = FileTransferTable.updateFileMsgIdAndFileContent(mContentResolver, recordId,
                msgId, fileContent, chatType);
        return count > 0;
    }

    /**
     * Stores the transfer id on a record, the id that queryFileTransferRecordId(long) later finds
     * it by.
     */
    public boolean saveFileTransferId(long recordId, long transId) {
        int count = FileTransferTable.updateTransferId(mContentResolver, recordId,
                transId);
        logger.debug("saveFileTransferId count = " + count);
        return count > 0;
    }

    /**
     * Reverse of saveFileTransferId: record id from transfer id, or -1 when none exists.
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
     * Returns the transfer_status of the first row with this global transfer id as a long, or -1
     * when none exists.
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

    /**
     * Same lookup as queryFileTransferStatus, returning the row's _id instead of its status.
     */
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
     * The message id is taken as a String and filtered together with the chat type, so the same id
     * can exist in the single and group tables without clashing.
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

    /**
     * Returns -1 when no transfer row has this global id for the chat type.
     */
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
     * Writes the global id to the transfer record, then to the message row: the extension table
     * for chat type 1 and the group table otherwise. The count returned is only the second
     * update's.
     */
    public int saveFileGlobalMsgId(long recordId, String globalMsgId, int chatType, long msgId) {
        int count = FileTransferTable.updateGlobalMsgIdByRecordId(mContentResolver, recordId, globalMsgId,
                chatType);
        logger.debug("saveFileGlobalMsgId file table count =" + count + " msgId = " + msgId
                + " chatType = " + chatType);
        if(1 == chatType){
            count = SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        else{
            count = GroupMessageTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count =" + count);
        return count;
    }

    /**
     * Returns the transfer_id column of the record, or -1 when the record is missing.
     */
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
     * Returns "" when the record is missing, so callers need not check for null on that path.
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
     * Same as queryFileGlobalMsgId, but for the global_trans_id column.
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
     * A mass send is stored as a group chat row owned by the current user, with group type 2,
     * status 0, the mass name and an empty subject. It returns the new row id, or -1.
     */
    public long addChatMassEntry(long threadId, long date, String conversationId, String contributionId,
            String reply_to_contributionId, String mass) {
        long msgId = -1;
        long scConversationId = 0;
        String myAddr = getMyAddress();
        Uri entry = GroupChatTable.addExtChatGroupEntry(mContentResolver, myAddr, threadId,
                scConversationId, null, null, date, mass, "", 2, 0, 0, 1,
                conversationId, contributionId, reply_to_contributionId);
        if (null == entry) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(entry.getLastPathSegment());
        }
        return msgId;
    }

	/**
	 * Adds a custom chat row for one number, with the given display name and time. The fixed 0 and
	 * 1 are the same is-saved and show-in-list values the other group chat inserts pass.
	 */
	public long addChatCustomEntry(long id,String numbr,String displayName,long datetime)
	{
		Uri entry =GroupChatTable.addExtChatCustomEntry(mContentResolver,
					numbr,
					id,
					datetime,
					displayName,
					0,
					1);
		if (null == entry)
		return -1;
		return Long.parseLong(entry.getLastPathSegment());
	}

	/**
	 * Returns the thread id of the custom chat row for this number, or -1 when none exists or the
	 * query fails.
	 */
	public long queryCustomEntry(String numbr)
	{
		Cursor cursor = null;
		long threadId =-1;
		try {
			cursor = GroupChatTable.queryCustomEntry(mContentResolver, numbr);
			if (cursor != null && cursor.moveToFirst()) {
				threadId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
			}
		} catch (Exception e) {
			logger.error("queryCustomEntry", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return threadId;
	}

	/**
	 * Rewrites the custom chat row with the same fixed values as addChatCustomEntry. True when a
	 * row changed.
	 */
	boolean updateCustomEntry(long id,String numbr,String displayName,long datetime)
	{
		int count =GroupChatTable.updateCustomEntry(mContentResolver,
					numbr,
					id,
					datetime,
					displayName,
					0,
					1);
		return count >0;
	}


	boolean resetCustomThreadId(long id,long threadId)
	{

		// The row given by id gets threadId as its thread id.
		int count =GroupChatTable.udpateThreadId(mContentResolver,
						id,
						threadId);

		return count > 0;
	}

	/**
	 * Removes only the group chat rows of the thread; members and messages stay, unlike
	 * deleteMassChatAllByThreadId.
	 */
	public boolean deleteCustomChatAllByThreadId(long nThreadId)
	{
		int count =GroupChatTable.deleteByThreadId(mContentResolver, nThreadId);
		return count > 0;
	}


	boolean resetMassThreadId(long id,long threadId)
	{

		// Like resetCustomThreadId, this sets the row given by id to threadId.
		int count =GroupChatTable.udpateThreadId(mContentResolver,
						id,
						threadId);

		return count > 0;
	}
	
	/** add mass member */
	public long addMassChatMember(long groupEntryId,String chatUri, int status)
	{
		// Mass members are added with role 1, a group id of 0 and no display name. Returns the
		// member row id, or -1.
		Uri entry = ChatMemberTable.addChatMember(mContentResolver,
			groupEntryId,
			0,
			null,
			chatUri,
			1,
			status);

	    if (null == entry)
		    return -1;

	    return Long.parseLong(entry.getLastPathSegment());
	}

	/**
	 * True when the group message row with this id took the global id.
	 */
	public boolean saveGroupGlobalMsgId(long msgId, String strGlobalMsgId)
	{
		int count = GroupMessageTable.updateGlobalMsgId(mContentResolver, msgId, strGlobalMsgId);
		
		return count > 0;
	}
	
	/**
	* update group message body of this msgid
	* @param msgId - msgId
	* @param body - new body string
	* @return boolean - true - update success
		false - update failed 
 		*/	
	public boolean updateGroupMessageBodyWithLocationInfo(long msgId, String body)
	{
		return saveMassBody(msgId, body);
	}
	
	// manage mass message table
	public boolean saveMassBody(long msgId, String body)
	{
		// Replaces the body of one group message row by id. updateGroupMessageBodyWithLocationInfo
		// also ends here.
		int count = GroupMessageTable.updateMassBody(mContentResolver, msgId, body);
		
		return count > 0;
	}
	/**
	 * Outgoing mass text: msgId -1 inserts a new row with type 4, read, the caller's status and
	 * cloud fields. Any other id rewrites that existing row and keeps its id.
	 */
	public long addTextMassMessage(long threadId, String strBody,String strGlobalMsgId, int status, String strCloudId, String strCloudURL,  String strBlurb, long msgId, int iServiceKind)
	{
		long id = msgId;
		if (-1 == msgId)
		{
			Uri entry = GroupMessageTable.addMassMessageEntry(mContentResolver,
									threadId,
									4, // message type
									"", // group message does not need address
									System.currentTimeMillis(),
									1, // read
									status,
									strBody,
									strGlobalMsgId,
									0, // sub_id
									"", // service_center
									"", //pc_message_date_time
									0, // iFileMode
									strCloudId,
																	strCloudURL,
																	strBlurb,
									iServiceKind);
			if (null == entry)
				return -1;


			id = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addTextMassMessage text = " + strBody + " msgId = " + id + " strGlobalMsgId="+strGlobalMsgId + " serviceKind = "+iServiceKind);
		}
		else
		{
			// The rewrite uses the thread id stored for msgId, and the threadId argument is only
			// logged. A rewrite that touches no row returns -1.
			long thread_Id = GroupMessageTable.getGroupThreadIdByMsgId(mContext, msgId);
			logger.debug("updateCloudTextMassMessage threadId = " + threadId + " msgId = " + msgId);
			int count =GroupMessageTable.updateCloudMassMessageEntry(mContentResolver,
						thread_Id,
						4, // message type
						"", // group message does not need address
						System.currentTimeMillis(),
						1, // read
						status,
						strBody,
						strGlobalMsgId,
						0, // sub_id
						"", // service_center
						"",//pc_message_date_time
						0, // iFileMode
						strCloudId,
						strCloudURL,
						strBlurb,
						msgId,
						iServiceKind);
						if (count == 0){
							id = -1;
						}
						else{
							logger.debug("updateCloudTextMassMessage text = " + strBody + " msgId = " + msgId + " strGlobalMsgId="+strGlobalMsgId);
						}

		}
		return id;

	}
	
	/**
	 * Attachment rows in a mass thread use file mode 1, status 0, no global id and service kind 0,
	 * and they are always inserted.
	 */
	public long addAttachMassMessage(long massThreadId, 
											int type, 
											String strBody,  
											String strCloudId, 
											String strCloudURL, 
											String strBlurb)
											
	{
		
		Uri entry = GroupMessageTable.addMassMessageEntry(mContentResolver,
								massThreadId,
								type, // message type
								"", // group message does not need address
								System.currentTimeMillis(),
								1, // read
								0,
								strBody,
								"",
								0, // sub_id
								"", // service_center
								"",//pc_message_date_time
								1, // iFileMode
								strCloudId,
																strCloudURL,
																strBlurb,
								0);
								
		if (null == entry)
			return -1;


		long msgId = Long.parseLong(entry.getLastPathSegment());
		
		logger.debug("addAttachMassMessage type = " + type + " msgId = " + msgId+",text:"+strBody);

		return msgId;
		
	}
	

	
	/** generate group name */
	public String generateGroupName()
	{
		// Seeds Random with the current time and draws 0 to 999999 until isGroupNameExist finds no
		// row, for example "Group_48213". A name counts as taken only once a group chat row with
		// it is stored.
		Random r = new Random(System.currentTimeMillis());
		String groupName;
		
		do
		{
			groupName = "Group_" + r.nextInt(1000000);
		}
		while (isGroupNameExist(groupName));

		return groupName;
	}
	/**
	 * Same loop as generateGroupName with the "Mass_" prefix. Mass names are checked against the
	 * same group chat table, so the two kinds of name share one namespace.
	 */
	public String generateMassName()
	{
		Random r = new Random(System.currentTimeMillis());
		String massName;
		
		do
		{
			massName= "Mass_" + r.nextInt(1000000);
		}
		while (isGroupNameExist(massName));

		return massName;
	}
	/** check existence of given group name */
	public boolean isGroupNameExist(String groupName)
	{
		// True only when at least one group chat row has this name. A query exception is logged
		// and reported as false.
		Cursor cursor = null;
		boolean existed = false;
		try
		{
			// query group chats with this name
			cursor = GroupChatTable.queryByGroupName(mContentResolver, groupName);
			if (cursor != null && cursor.moveToFirst())
				existed = true;
		}
		catch(Exception e)
		{
			logger.error("isGroupNameExist", e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return existed;
	}

	/** add a group item with myself as a member
	 *  status = STATUS_OUTGOING_GROUP_CHAT_CREATING */
	public long addOutgoingChatGroupEntry(long group_id, String groupName, String subject, long dateTime, String strConversationId, String strContributionId, String strReplyto_contributionId)
	{
		// Outgoing groups record the current user as owner, with group type 2 and status 0.
		// Returns the new row id, or -1 when insert fails.
		Uri entry = GroupChatTable.addExtChatGroupEntry(mContentResolver,
					getMyAddress(),	 // current user as the initiator
					group_id,
					0,    // groupId
					null, // GlobalGroupId
					null, // host address
					dateTime,
					groupName,
					subject,
					2, 	// group type
					0,  // STATUS_OUTGOING_GROUP_CHAT_CREATING
					0,	// group is not in the contact
					1,	// group show in chat list
					strConversationId,
					strContributionId,
					strReplyto_contributionId);

		if (null == entry)
		return -1;

		return Long.parseLong(entry.getLastPathSegment());
	}

	/** add an incoming group item to GroupChatTable */
	public long addIncomingChatGroupEntry(long group_id,
										long scGroupId, String groupName, 
										String globalGroupId, 
										String chatUri, 
										String subject, long dateTime, 
										String strConversationId, String strContributionId, String strReplyto_contributionId)
	{
		// Incoming groups keep the server group id, global group id and chat URI, and use group
		// type 1 and status 1. Returns -1 when insert fails.
		Uri entry = GroupChatTable.addExtChatGroupEntry(mContentResolver,
				getMyAddress(),
				group_id,
				scGroupId,
				globalGroupId, // GlobalGroupId
				chatUri, // host address
				dateTime,
				groupName,
				subject,
				1, 		 // group type
				1, 	// STATUS_INCOMING_GROUP_CHAT_INITIATOR_MEMBER
				0,	// group is not in the contact
				1,	// group show in chat list
				strConversationId,
				strContributionId,
				strReplyto_contributionId);

		long entryId;
		if (null == entry)
		{
			entryId= -1;
		}
		else
		{
			entryId=Long.parseLong(entry.getLastPathSegment());
			logger.debug("addIncomingChatGroupEntry entryId =" + entryId);
		}
		
		return entryId;
		
	}

	public long addSingleChatConversation(long threadId, 
											String strConversationId, 
											String uri, 
											String strSubject, 
											long uDateTime,
											int messageStatus,
											String strContributionId,
											String strReplyTo)
	{
		// Adds the single-chat conversation row for a thread. Returns its row id, or -1 after
		// logging an error.
		Uri entry = SingleChatTable.addExtSingleChat(mContentResolver,
							threadId,
							strConversationId,
							uri,
							uDateTime,
							strSubject,
							messageStatus,
							strContributionId,
							strReplyTo);
		long entryId;
		if (null == entry)
		{
			logger.error("addSingleChatConversation failed");
			entryId = -1;
		}
		else
		{
			entryId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addSingleChatConversation threadId =" + threadId +" conversationId = " + strConversationId + " entryId = " + entryId);
		}
		return entryId;
	}
	
	/** called by sender to addto group message
	 * just outgoing text message to group */
	public long addOutgoingTextGroupMessage(
											long threadId,
											String strBody,
											String strGlobalMsgId,
											int status,
											long msgId,
											int serviceKind)
	{
		// msgId -1 inserts a new group text row with type 4 (outgoing text), read, and no cloud
		// fields or referred URI. Any other id rewrites that row in place.
		long id = msgId;
		if (-1 == msgId)
		{
			Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
											threadId,
											4, // message type
											"", // group message does not need address
											System.currentTimeMillis(),
											1, // read
											status,
											strBody,
											strGlobalMsgId,
											0, // sub_id
											"", // service_center
											"", //pc_message_date_time
											0,  // iFileMode
											null,// 	pEntity->cloudId,
											null,// 	pEntity->cloudURL,
											null,// 	pEntity->blurb,
											null, //referred by uri
											serviceKind);

			if (null == entry)
				return -1;


			long tmpmsgId = Long.parseLong(entry.getLastPathSegment());
			id = tmpmsgId;
		}
		else
		{
			// As in the mass version, the rewrite takes the stored thread id for msgId, and a
			// rewrite that changes nothing returns -1 before the final log line.
			long thread_Id = GroupMessageTable.getGroupThreadIdByMsgId(mContext, msgId);
			logger.debug("updateOutgoingTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
			int count =GroupMessageTable.updateCloudGroupMessageEntry(mContentResolver,
							thread_Id,
							4, // message type
							"", // group message does not need address
							System.currentTimeMillis(),
							1, // read
							status,
							strBody,
							strGlobalMsgId,
							0, // sub_id
							"", // service_center
							"",//pc_message_date_time
							0, // iFileMode
							null,// 	pEntity->cloudId,
							null,// 	pEntity->cloudURL,
							null,// 	pEntity->blurb,
							null, //referred by uri
							msgId,
							serviceKind);
							if (count == 0){
								return -1;
							}
							else{
							logger.debug("updateOutgoingTextGroupMessage msgId = " + msgId+ " strGlobalMsgId="+strGlobalMsgId+ " count = "+count+ " serviceKind="+serviceKind);
							}
							id = msgId;

		}

		logger.debug("addOutgoingTextGroupMessage msgId = " + id+ " strGlobalMsgId="+strGlobalMsgId+ " serviceKind="+serviceKind + " date = " + System.currentTimeMillis());
		
		return id;
	}

	/**
	 * Always inserts, and unlike addOutgoingTextGroupMessage it stores the caller's referred-by
	 * URI and service kind.
	 */
	public long addOutgoingTextGroupMessageExt(
											long threadId,
											String strBody,
											String strGlobalMsgId,
											int status,
											String strRefferedbyUri,
						int iServiceKind)
	{
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
										threadId,
										4, // message type
										"", // group message does not need address
										System.currentTimeMillis(),
										1, // read
										status,
										strBody,
										strGlobalMsgId,
										0, // sub_id
										"", // service_center
										"", //pc_message_date_time
										0,  // iFileMode
										null,// 	pEntity->cloudId,
										null,// 	pEntity->cloudURL,
										null,// 	pEntity->blurb,
										strRefferedbyUri,
										iServiceKind);

		if (null == entry)
			return -1;


		long msgId = Long.parseLong(entry.getLastPathSegment());

		logger.debug("addOutgoingTextGroupMessage text = " + strBody + " msgId = " + msgId+ " strGlobalMsgId="+strGlobalMsgId + "refferedbyUri=" +strRefferedbyUri);

		return msgId;
	}

	/** called by every group chat member */
	public long addIncomingTextGroupMessage(
											long threadId,
											String address,
											String strBody,
											String strGlobalMsgId,
											long uDateTime,
											boolean read,
											String pc_message_date_time,
											String strRefferedbyUri,
						int iServiceKind)
	{
		// Stores an incoming group text with type 1, status 2 and the sender's address, then, when
		// the backup flag is on, copies the chat, the message and the members into the Imb temp
		// tables. The real msgId is returned whatever the backup steps do.
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
														threadId,
														1, // message type
														address,
														uDateTime,//time,
														read?1:0, //read
														2,
														strBody,
														strGlobalMsgId,//globleMsgId
														0, //msg sub id
														"",//sc id
														pc_message_date_time,
														0, // iFileMode
														null,// 	pEntity->cloudId,
														null,// 	pEntity->cloudURL,
														null,// 	pEntity->blurb,
														strRefferedbyUri,
														iServiceKind);
		long msgId;
		if ( null == entry)
		{
			msgId = -1;
		}
		else
		{
			msgId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addIncomingTextGroupMessage text = " + strBody + ", threadId = " + threadId + ", msgId = " + msgId + ", address = "+address+", globalMsgId = "+strGlobalMsgId+", iServiceKind = "+iServiceKind);
	
			// The backup copy runs only after a successful insert, and only for a thread with a
			// group chat row; without one the method returns at once.
			if (true == SciIm.getIMBackUpFlag())
			{
					ChatGroupEntry groupchat = MessageTable.getInstance().getGroupChatEntryByThreadId(threadId);
					if (null == groupchat)
					{
						// This early exit skips the backup copy when no group chat matches
						// threadId and returns the real msgId.
						return msgId;
					}
					else
					{
						//save group chat entry to the temp table
						ChatGroupEntry groupEntry = MessageTable
							.fillChatGroupEntry(getMyAddress(), 0, 0,
									groupchat.getContributionId(), groupchat.getChatUri(),
									uDateTime, groupchat.getName(),
									groupchat.getServerSubject(),
									groupchat.getType(), groupchat.getStatus(),
									groupchat.getIsSavedToContact(),
									groupchat.getIsDispInChatList(),
									groupchat.getConversationId(),
									groupchat.getContributionId(),
									null);

						// addTempGroupChat returns the thread id of an existing temp chat with the
						// same global group id, the new record id after an insert, or -1.
						long tmpthreadId = MessageTable.addTempGroupChat(groupEntry);
						SciLog.d(TAG,"Receive backup message report group threadId:" + tmpthreadId);
						if (tmpthreadId <= 0)
						{
							// A temporary thread id of zero or below counts as a failure here, and
							// the backup copy is skipped while msgId is still returned.
							return msgId;
						}
						else
						{
							// tmpthreadId serves as both the record id to update and the thread id
							// to store, so a new temp record 12 ends up with thread_id 12.
							MessageTable.resetImbGroupThreadId(tmpthreadId, tmpthreadId);
							//then save msg body information
							GroupMessageEntry groupMsgEntry = MessageTable
								.fillGroupMessageEntry(
										2,
										tmpthreadId, 1,
										address,
										uDateTime,
										false,
										4, // message text
										strBody,
										strGlobalMsgId,
										0,
										null,
										pc_message_date_time,
										0, // file mode
										groupchat.getContributionId(),
										null,
										null,
										null,
										iServiceKind);

								// The temp message is written under tmpthreadId with the sender's
								// address, the text and the incoming time, marked unread.
								long tmpmsgId = MessageTable.addTmpGroupChatMessage(groupMsgEntry);
								SciLog.d(TAG,"backup message msgId:" + tmpmsgId);
								// Members are read from the real group thread, not the temp one;
								// -1 is the limit argument.
								List<ChatMemberEntry> members = MessageTable.getInstance().getGroupMemberListByThreadId(threadId, -1);
								// Once the temporary message is written, a null member list or
								// null iterator skips the member copy and returns msgId.
								if (null == members)
								{
									SciLog.d(TAG,"addIncomingTextGroupMessage to get members");
									return msgId;
								}
								Iterator<ChatMemberEntry> iter = members.iterator();
								if (null == iter)
								{
									return msgId;
								}
								else
								{
									// Members are copied only when the temp table has none for
									// this thread yet, so later messages do not copy the list
									// again. Each copy has only thread id and URI, with role and
									// status 0.
									if (false == MessageTable.chatMemberIsExistInTmpTable(tmpthreadId))
									{
										while (iter.hasNext())
										{
											ChatMemberEntry info = iter.next();
											if (null == info)
											{
												// A null member entry stops the copy partway through
												// and returns msgId, so members after it are not copied.
												return msgId;
											}
											else
											{
												ChatMemberEntry chatMemberEntry = MessageTable
														.fillChatMemberEntry(tmpthreadId,
																0,
																null,
																info.getRcsUri(),
																0,
																0);
												MessageTable.addTmpChatMember(chatMemberEntry);
											}
										}
									}
									return msgId;
								}

							
						}
						
						
					}

			}
		}
		
		return msgId;

	}

	/** called by every one */
	public long addOutgoingAttachGroupMessage(long threadId,
											int type, 
											String strBody
											)
	{
		
		// Type 4 gets service kind 6 and every other type 0. File mode is 1 and status 0, and
		// there is no global id.
		int serviceKind = 0;
		if(type == 4){
			serviceKind = 6;
		}
		
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
									threadId,
									type, // message type
									"", // group message does not need address
									System.currentTimeMillis(),
									1, // read
									0,
									strBody,
									"", //strMessageId
									0, // sub_id
									"", // service_center
									"", //pc_message_date_time
									1,  // iFileMode
									null, //pEntity->cloudId,
									null, //pEntity->cloudURL,
									null, //pEntity->blurb
									null, //referred by uri
									serviceKind);

		if (null == entry)
			return -1;
	 

		long msgId = Long.parseLong(entry.getLastPathSegment());
		
		logger.debug("addOutgoingAttachGroupMessage type = " + type + " msgId = " + msgId);

		return msgId;
	
	}
	
	/** called by every group chat member */
	protected long addIncomingAttachGroupMessage(
											long threadId,
											int type,
											String address,
											String strBody,
											String strGlobalMsgId,
											long uDateTime,
											boolean read,
											boolean isIconMode,
											String pc_message_date_time,
											String strContributionId,
											String strReplyTo_Url,
											String strRelpyTo_ctbId)
	{
		// Icon mode stores status 6 with file mode 3, and otherwise status 2 with file mode 2.
		// Both modes are among those getGroupMessagesCursor lists. Type 1 gets service kind 6. The
		// row is stored unread.
		int msgStatus;
		if (isIconMode == true)
		{
			msgStatus = 6;
		}
		else
		{
			msgStatus = 2;
		}

		int iFileMode;
		if (isIconMode == true)
		{
			iFileMode = 3;
		}
		else
		{
			iFileMode = 2;
		}

		int serviceKind = 0;
		if(type == 1){
			serviceKind = 6;
		}
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
											threadId,
											type, // message type
											address,
											uDateTime,
											0, //0 means this message is not read
											msgStatus,
											strBody,
											strGlobalMsgId,
											0, //sub
											"",//serviceid
											pc_message_date_time,
											iFileMode,
											strContributionId,
											strReplyTo_Url,
											strRelpyTo_ctbId,
											null,
											serviceKind);

		long msgId;
		if (null == entry)
			msgId = -1;
		else
		{
			msgId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addIncomingAttachGroupMessage() type = " + type + " threadId = " + threadId + " msgId = " + msgId );
		}

		return msgId;
	
	}	

	/** called by every  group chat member */
	public long addOutgoingLocationGroupMessage(long threadId, String strBody, int status, String strGlobalMsgId)
	{
		
		// Type 108 is what mapGroupMsgTypeToMessageType reads back as an outgoing location, {3,
		// 1}. The row is stored read with the caller's status.
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
									threadId,
									108, // message type
									"", // group message does not need address
									System.currentTimeMillis(),
									1, // read
									status,
									strBody,
									strGlobalMsgId, //strMessageId
									0, // sub_id
									"", // service_center
									"", //pc_message_date_time
									0,  // iFileMode
									null, //pEntity->cloudId,
									null, //pEntity->cloudURL,
									null, //pEntity->blurb
									null, //referred by uri
									0);

		long msgId;
		if (null == entry)
			msgId = -1;
		else
		{
			msgId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addOutgoingLocationGroupMessage text = " + strBody + " msgId = " + msgId);
		}

		return msgId;
	
	}

	public long addIncomingLocationGroupMessage(long threadId, String address, String strBody, String strGlobalMsgId, long uDateTime, boolean read, String pc_message_date_time)
	{
		// Type 109 maps back to an incoming location, {3, 0}, and the status is fixed at 2.
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
														threadId,
														109, // message type
														address,
														uDateTime,//time,
														read?1:0,
														2,
														strBody,
														strGlobalMsgId,
														0, //msg sub id
														"",//sc id
														pc_message_date_time,
														0, // iFileMode
														null,// 	pEntity->cloudId,
														null,// 	pEntity->cloudURL,
														null,// 	pEntity->blurb,
														null,
														0);

		long msgId;
		if (null == entry)
			msgId = -1;
		else
		{
			msgId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addIncomingLocationGroupMessage text = " + strBody + " threadId = " + threadId + " msgId = " + msgId + "pcMsgDateTime = " + pc_message_date_time);
		}

		return msgId;

	}

	/**
	 * Shared insert for notice rows: no global id, status -1, file mode 0 and service kind 0. The
	 * date is stored exactly as passed.
	 */
	long addSimpleGroupMessage(long threadId, String chatNumber, boolean isRead, int type, String content, long uDateTimeInSec){
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
																		threadId, // thread_id
																		type,//message type
																		chatNumber,// address
																		uDateTimeInSec,// date
																		isRead?1:0,// read
																		-1,//status
																		content,// mesage body
																		"",//global message id is empty
																		0,//sub_id
																		"",//service center
																		"",//pc_msg_date_time is empty
																		0,//iFile mode
																		null,
																		null,
																		null,
																		null,
																		0);//service kind
		
		long msgId;
		if (null == entry){
			msgId= -1;
		}else{
			msgId=Long.parseLong(entry.getLastPathSegment());
		}
		return msgId;
	}
	
	long addSimpleGroupMessage(long threadId, String chatNumber, boolean isRead, int type, String content){
		// The time passed is System.currentTimeMillis(), so notices added through this overload
		// carry millisecond dates.
		return addSimpleGroupMessage(threadId, chatNumber, isRead, type, content, System.currentTimeMillis());
	}
	
	long addSubjectChangeTextGroupMessage(long threadId, String chatNumber, String newSubject)
	{
		// Type 64, read back as message type 24. The body is the new subject and the address is
		// whoever changed it.
		long msgId = addSimpleGroupMessage(threadId, chatNumber, true, 64, newSubject);
		LogApi.d(TAG, "addSubjectChangeTextGroupMessage new subject = " + newSubject + " who change the subject = " + chatNumber + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
		
	}

	/** called by initator when member decide to enter the group chat */
	long addMemberEnterTextGroupMessage(long threadId, String address, boolean isRead)
	{
		// Type 50, read back as 11. The body is the address followed by " join this group chat",
		// for example "5550100 join this group chat".
		long msgId = addSimpleGroupMessage(threadId, address, isRead, 50, address + " join this group chat");
		LogApi.d(TAG, "addMemberEnterTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;

	}

	/** called by initator when member left group chat */
	long addMemberLeaveTextGroupMessage(long threadId, String address, boolean isRead)
	{
		// Type 51, read back as 12, with a fixed English body after the address.
		long msgId = addSimpleGroupMessage(threadId, address, isRead, 51, address + " left this group chat");
		LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}
	long addMemberRejectTextGroupMessage(long threadId, String address, boolean isRead)
	{
		// Type 53, read back as 21.
		long msgId = addSimpleGroupMessage(threadId, address, isRead, 53, address + " reject to join this group chat");
		LogApi.d(TAG, "addMemberRejectTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}
	long addMemberInviteTextGroupMessage(long threadId, String address)
	{
		// Type 52, read back as 13. It is always stored read because no isRead is taken.
		long msgId = addSimpleGroupMessage(threadId, address, true, 52, address + " is invited to this group chat");
		LogApi.d(TAG, "addMemberInviteTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}
	long addGroupInviteTextGroupMessage(long threadId, String chatUri, boolean isRead)
	{
		// Type 60, read back as 14. The address holds the chat URI and the body is fixed text.
		long msgId = addSimpleGroupMessage(threadId, chatUri, isRead, 60, "You are invited to this group chat");
		LogApi.d(TAG, "addGroupInviteTextGroupMessage address = " + chatUri + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}
	
	long addGroupEndTextGroupMessage(long threadId, boolean isRead)
	{
		// Type 61 with an empty address, read back as 15.
		long msgId = addSimpleGroupMessage(threadId, "", isRead, 61, "This group is end");
		LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}	
	
	long addGroupRemovedTextGroupMessage(long threadId, boolean isRead)
	{
		// Same type 61 as the end notice; only the body text tells the two apart.
		long msgId = addSimpleGroupMessage(threadId, "", isRead, 61, "You are kicked in the group chat");
		LogApi.d(TAG, "addGroupRemovedTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}

	long addClearMarkTextGroupMessage(long threadId, long uDateTimeInSec)
	{
        // Type 30 is one of the two types getGroupMessagesCursor excludes, so clear marks stay in
        // the table without showing up in message lists. It uses the caller's time.
        long msgId = addSimpleGroupMessage(threadId, "", true, 30, "", uDateTimeInSec);
		LogApi.d(TAG, "addClearMarkTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}	

	long addGroupTransferRightGroupMessage(long threadId, String chatUri)
	{
        // Type 63, read back as 23, with the new chairman's URI as address.
        long msgId = addSimpleGroupMessage(threadId, chatUri, true, 63, "The chairman of this group is changed");
		LogApi.d(TAG, "addGroupTransferRightGroupMessage threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}	

	/**
	 * Writes the contribution id into the extension row of one single-chat message.
	 */
	public boolean updateSingleChatMsgContributionId(long nMsgId,String strContributionId)
	{
		int count = SmsExtTable.updateContributionId(mContentResolver, nMsgId, strContributionId);
		return count > 0;
	}


	/**
	 * True when the single-chat row for this thread took the new conversation id.
	 */
	public boolean updateSingleChatConversationId(long nThreadId,String strConversationId)
	{
		int count = SingleChatTable.updateConversationIdByThreadId(mContentResolver, nThreadId, strConversationId);
		LogApi.d(TAG, "updateSingleChatConversationId threadId = " + nThreadId + " conversationId = " + strConversationId);
		return count > 0;
		
	}

    /**
     * Deletes members, the group chat row, chat-type-2 file transfers and then messages of the
     * thread. Only the message delete count decides the result, so a mass chat with no messages
     * returns false even after its other rows are gone.
     */
    public boolean deleteMassChatAllByThreadId(long thread_id) {
        ChatMemberTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        GroupChatTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        FileTransferTable.deleteByThreadId(MessageTable.mContentResolver, thread_id, 2);
        int count = GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        return count > 0;
    }

    /**
     * Moves a group chat row from one thread id to another, updating by the old thread id.
     */
    boolean resetGroupThreadId(long thread_id, long newThread_id) {
        int count = GroupChatTable.udpateThreadId(MessageTable.mContentResolver, thread_id, newThread_id);
        return count > 0;
    }

    /**
     * Stores the server group id on the group chat row of the thread.
     */
    public boolean saveScGroupId(long thread_id, long scGroupId) {
        int count = GroupChatTable.udpateScGroupId(MessageTable.mContentResolver, thread_id, scGroupId);
        return count > 0;
    }

    /**
     * Stores the global group id and chat URI together in one update.
     */
    public boolean saveGroupGlobalGroupId(long thread_id, String globalGroupId, String chatUri) {
        int count = GroupChatTable.udpateGlobalGroupId(MessageTable.mContentResolver, thread_id, globalGroupId, chatUri);
        return count > 0;
    }

    /**
     * True when the group chat row for the thread took the contribution id.
     */
    public boolean saveGroupContributionId(long thread_id, String contributionId) {
        int count = GroupChatTable.udpateContributionId(MessageTable.mContentResolver, thread_id, contributionId);
        LogApi.d(MessageTable.TAG,
                "saveGroupContributionId threadId = " + thread_id + " contributionId = " + contributionId + "count ="
                        + count);
        return count > 0;
    }

    /**
     * Stores the conversation id that getChatGroupEntryConversationId later finds the row by.
     */
    public boolean saveGroupConversationId(long thread_id, String conversationId) {
        int count = GroupChatTable.udpateConversationId(MessageTable.mContentResolver, thread_id, conversationId);
        LogApi.d(MessageTable.TAG,
                "saveGroupConversationId threadId = " + thread_id + " conversationId = " + conversationId + " count ="
                        + count);
        return count > 0;
    }

    /**
     * Stores the reply-to contribution id on the thread's group chat row.
     */
    public boolean saveGroupReplyToContributionId(long thread_id, String replyToContributionId) {
        int count = GroupChatTable
                .udpateReplyToContributionId(MessageTable.mContentResolver, thread_id, replyToContributionId);
        LogApi.d(MessageTable.TAG,
                "saveGroupReplyToContributionId threadId = " + thread_id + " replyToContributionId = "
                        + replyToContributionId + "count =" + count);
        return count > 0;
    }

    /**
     * Stores the chat URI that getChatGroupEntryChatUri searches by; the count is logged at error
     * level.
     */
    public boolean saveGroupChatUri(long thread_id, String chatUri) {
        int count = GroupChatTable.udpateGroupChatUri(MessageTable.mContentResolver, thread_id, chatUri);
        MessageTable.logger.error("saveGroupChatUri count = " + count + " chatUri = " + chatUri);
        return count > 0;
    }

    /**
     * Renames the group chat row; isGroupNameExist sees the new name afterwards.
     */
    public boolean saveGroupName(long thread_id, String groupName) {
        int count = GroupChatTable.udpateGroupName(MessageTable.mContentResolver, thread_id, groupName);
        MessageTable.logger.error("saveGroupName count = " + count + " groupName = " + groupName);
        return count > 0;
    }

    /**
     * Writes only the local subject; the server subject is written by updateServerGroupSubject.
     */
    public boolean updateGroupSubject(long thread_id, String subject) {
        int count = GroupChatTable.udpateChatGroupSubject(MessageTable.mContentResolver, thread_id, subject);
        MessageTable.logger.error("updateGroupSubject threadId = " + thread_id + " subject = " + subject);
        return count > 0;
    }
    /**
     * Stores the user's own display name in this group.
     */
    public boolean udpateChatGroupMyDispName(long thread_id, String MyDispName) {
        int count = GroupChatTable.udpateChatGroupMyDispName(MessageTable.mContentResolver, thread_id, MyDispName);
        MessageTable.logger.debug(
                "udpateChatGroupMyDispName threadId = " + thread_id + " MyDispName = " + MyDispName);
        return count > 0;
    }

    /**
     * getServerSubjectByThreadId reads back the value stored here.
     */
    public boolean updateServerGroupSubject(long thread_id, String serverSubject) {
        int count = GroupChatTable.udpateServerChatGroupSubject(MessageTable.mContentResolver, thread_id,
                serverSubject);
        MessageTable.logger.error("updateServerGroupSubject threadId = " + thread_id + " subject = " + serverSubject);
        return count > 0;
    }

    /**
     * Returns null when the thread has no group chat row or the query fails.
     */
    public String getServerSubjectByThreadId(long thread_id) {
        String serverSubject = null;
        LogApi.d(MessageTable.TAG, "getServerSubjectByThreadId entry");
        Cursor c = null;
        try {
            c = GroupChatTable.queryByThreadId(MessageTable.mContentResolver, thread_id);
            if (c != null && c.moveToFirst()) {
                LogApi.d(MessageTable.TAG, "getServerSubjectByThreadId in c != null");
                serverSubject = c.getString(c.getColumnIndexOrThrow("server_subject"));
                LogApi.d(MessageTable.TAG, "getServerSubjectByThreadId serverSubject = " + serverSubject);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getServerSubjectByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return serverSubject;
    }


    /**
     * Returns the first group chat row with this name, or null when none exists.
     */
    public ChatGroupEntry getChatGroupEntryByGroupName(String groupName) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByGroupName(MessageTable.mContentResolver, groupName);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryByGroupName", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * Returns null when the thread has no group chat row.
     */
    public ChatGroupEntry getChatGroupEntryByThreadId(long thread_id) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByThreadId(MessageTable.mContentResolver, thread_id);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }
    /**
     * The lookup is limited to rows owned by the current address, so the same global id under
     * another account is not returned.
     */
    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String globalGroupId) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByGlobalGroupId(MessageTable.mContentResolver, globalGroupId, getMyAddress());
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        MessageTable.logger.info("getChatGroupEntryGlobalGroupId info = " + info);
        return info;
    }

    /**
     * Also limited to the current address, like the global group id lookup.
     */
    public ChatGroupEntry getChatGroupEntryConversationId(String conversationId) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByConversationId(MessageTable.mContentResolver, conversationId, getMyAddress());
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        MessageTable.logger.info("getChatGroupEntryConversationId info = " + info);
        return info;
    }
    /**
     * Not limited by owner, unlike the two lookups above.
     */
    public ChatGroupEntry getChatGroupEntryChatUri(String chatUri) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByChatUri(MessageTable.mContentResolver, chatUri);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }


    /**
     * Returns the first row with this server group id, or null.
     */
    public ChatGroupEntry getChatGroupEntryByScGroupId(long scGroupId) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByScGroupId(MessageTable.mContentResolver, scGroupId);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryByScGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    public List<ChatMemberEntry> getGroupMemberListByThreadId(long thread_id, int limit) {
        // Uses the static Context; the limit is passed through unchanged, and the backup path
        // passes -1.
        return GroupMessageTable.getGroupMemberListByThreadId(MessageTable.mContext, thread_id, limit);
    }


    /**
     * Every column is read with getColumnIndexOrThrow, so a missing column throws
     * IllegalArgumentException into the caller's catch block.
     */
    private void fillSingleChatGroupEntry(Cursor c, ChatGroupEntry info) {
        info.setRecordId(c.getLong(c.getColumnIndexOrThrow("_id")));
        info.setThreadId(c.getLong(c.getColumnIndexOrThrow("thread_id")));
        info.setScGroupId(c.getLong(c.getColumnIndexOrThrow("sc_group_id")));
        info.setName(c.getString(c.getColumnIndexOrThrow("name")));
        info.setOwnerAddr(c.getString(c.getColumnIndexOrThrow("owner_addr")));
        info.setMyDispName(c.getString(c.getColumnIndexOrThrow("my_display_name")));
        info.setChairMan(c.getString(c.getColumnIndexOrThrow("chair_man")));
        info.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        info.setGlobalGroupId(c.getString(c.getColumnIndexOrThrow("global_group_id")));
        info.setChatUri(c.getString(c.getColumnIndexOrThrow("chat_uri")));
        info.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
        info.setServerSubject(c.getString(c.getColumnIndexOrThrow("server_subject")));
        info.setIsSavedToContact(c.getInt(c.getColumnIndexOrThrow("is_saved_to_contact")));
        info.setIsDispInChatList(
                c.getInt(c.getColumnIndexOrThrow("is_disp_in_chat_list")));
        info.setConversationId(c.getString(c.getColumnIndexOrThrow("conversation_id")));
        info.setContributionId(c.getString(c.getColumnIndexOrThrow("contribution_id")));
        info.setReplyToContributionId(
                c.getString(c.getColumnIndexOrThrow("reply_to_contribution_id")));
    }

    /**************************群会话列表的SQL方法***************************/
    public boolean markChatGroupStatusAsReady(long thread_id) {
        // Status 1 is also the status incoming group entries are created with.
        int count = GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, thread_id, 1);
        return count > 0;
    }
    public boolean markChatGroupStatusAsEnd(long thread_id) {
        // Status 3 marks the group as ended.
        int count = GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, thread_id, 3);
        return count > 0;
    }
    /**
     * Writes any status value as given and logs the count.
     */
    public boolean updateChatGroupStatus(long thread_id, int status) {
        int count = GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, thread_id, status);
        MessageTable.logger.debug("updateChatGroupStatus status = " + status + " threadId = " + thread_id + " count = " + count);
        return count > 0;
    }

    /**
     * Stores the chairman's address on the thread's group chat row.
     */
    public boolean updateChatGroupChairMan(long thread_id, String chairMan) {
        int count = GroupChatTable.udpateChatGroupChairMan(MessageTable.mContentResolver, thread_id, chairMan);
        MessageTable.logger.debug(
                "updateChatGroupChairMan chairMan = " + chairMan + " threadId = " + thread_id + " count = " + count);
        return count > 0;
    }

    /**
     * The contact-changed event is broadcast only when a row changed, so writing the same thread
     * twice still broadcasts both times only if each update matched a row.
     */
    public boolean updateChatGroupIsSavedToContact(long thread_id, int isSavedToContact) {
        int count = GroupChatTable.udpateChatGroupIsSavedToContact(MessageTable.mContentResolver, thread_id,
                isSavedToContact);
        MessageTable.logger.debug("updateChatGroupIsSavedToContact threadId = " + thread_id + " isSavedToContact = "
                + isSavedToContact);
        if (count > 0) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }
        return count > 0;
    }

    /**
     * Sets whether the group shows in the chat list; the value is written as given.
     */
    public boolean updateChatGroupIsDispInChatList(long thread_id, int isDispInChatList) {
        int count = GroupChatTable.udpateChatGroupIsDispInChatList(MessageTable.mContentResolver, thread_id,
                isDispInChatList);
        MessageTable.logger.debug(
                "updateChatGroupIsDispInChatList threadId = " + thread_id + " isDispInChatList = " + isDispInChatList);
        return count > 0;
    }

    /**
     * Returns the raw row count from the owner update for the chat URI.
     */
    public int updateChatGroupOwnerByChatUri(String ChatUri, String Owner) {
        int iRet = GroupChatTable.UpdateOwnerByChatUri(MessageTable.mContentResolver, ChatUri, Owner);
        MessageTable.logger.debug("updateChatGroupOwnerByChatUri chatUri = " + ChatUri + " Owner = " + Owner);
        return iRet;
    }
    /**
     * Looks the member up by URI normalized with getOnlyUri. It returns null when the member is
     * unknown, the nickname is empty or unchanged. Otherwise it updates the member row and returns
     * a one-item list with the new name and original address.
     */
    public List<PeerInfo> updateSingleGroupMemberNickName(long threadId, String address, String nickName) {
        HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance().getGroupMemberHashByThreadId(threadId);
        List<PeerInfo> partpDispChgList = new ArrayList<>();
        String userNum = SysApi.PhoneUtils.getOnlyUri(address);
        if (!memberHash.containsKey(userNum)) {
            MessageTable.logger.debug("updateSingleGroupMemberNickName memberHash is not contain key = " + userNum + ".");
            partpDispChgList = null;
        } else {
            // remove() only changes the local map just built from the table; the database row is
            // updated through udpateChatMemberDisplayName below.
            ChatMemberEntry member = memberHash.remove(userNum);
            if (null == member) {
                MessageTable.logger.debug("updateSingleGroupMemberNickName member is null with key = " + userNum + ".");
                partpDispChgList = null;
            } else if (TextUtils.isEmpty(nickName)) {
                partpDispChgList = null;
            } else if (TextUtils.equals(nickName, member.getNickName())) {
                partpDispChgList = null;
            } else {
                MessageTable.logger.debug("updateSingleGroupMemberNickName nickName = " + nickName + " oldDispName = " + member.getNickName()
                        + " address = " + address);
                PeerInfo partpInfo = new PeerInfo(nickName, address);
                partpDispChgList.add(partpInfo);
                MessageTable.getInstance()
                             .udpateChatMemberDisplayName(member.getRecordId(), nickName);
            }
        }
        return partpDispChgList;
    }
    
    /**
     * Writes any status to one group message row.
     */
    public boolean markGroupMessageStatus(long recordId, int status) {
        int count = GroupMessageTable.udpateGroupMessageStatus(MessageTable.mContentResolver, recordId, status);
        MessageTable.logger.debug("markGroupMessageStatus status = " + status + " msgId = " + recordId + " count = " + count);
        return count > 0;
    }

    /**
     * Returns whatever GroupMessageTable reports for this id; the value is only logged here.
     */
    public int getGroupServiceKind(long recordId) {
        int serviceKind = GroupMessageTable.getGroupServiceKindByMsgId(MessageTable.mContentResolver, recordId);
        MessageTable.logger.debug("getGroupServiceKindByMsgId msgId = " + recordId + " serviceKind = " + serviceKind);
        return serviceKind;
    }
    /**
     * Replaces the date of one group message row.
     */
    public boolean markGroupMessageDataTime(long recordId, long dateTime) {
        int count = GroupMessageTable.udpateGroupMessageDateTime(MessageTable.mContentResolver, recordId, dateTime);
        MessageTable.logger.debug("markGroupMessageDataTime datetime = " + dateTime + " msgId = " + recordId + " count = " + count);
        return count > 0;
    }

    /**
     * Marks one group message as failed if it is still sending.
     */
    public boolean markSendingGroupMessageStatusAsFailed(long recordId) {
        return GroupMessageTable.markSendingMessageStatusAsFailed(MessageTable.mContentResolver, recordId);
    }

    /**
     * Marks every sending message of one thread as failed.
     */
    public boolean markAllSendingGroupMessageStatusAsFailed(long thread_id) {
        return GroupMessageTable.markAllSendingMessageStatusAsFailed(MessageTable.mContentResolver, thread_id);
    }
    /**
     * Limited to outbox sending messages of the thread.
     */
    public boolean markAllOutboxSendingGroupMessageStatusAsFailed(long thread_id) {
        return GroupMessageTable.markAllOutboxSendingMessageStatusAsFailed(MessageTable.mContentResolver, thread_id);
    }

    public static boolean markAllSendingGroupMessageStatusAsFailed() {
        // The only method here that checks the static resolver and returns false instead of
        // failing when it is not set yet.
        if (MessageTable.mContentResolver == null) {
            return false;
        }
        return GroupMessageTable.markAllSendingMessageStatusAsFailed(MessageTable.mContentResolver);
    }

    /**
     * Stores an operate code, the value fillGroupMessageList reads as the read flag when it equals
     * 1.
     */
    public boolean markGroupMessageOprateCode(long recordId, int operatecode) {
        return GroupMessageTable.markMessageOprateCode(MessageTable.mContentResolver, recordId, operatecode);
    }
    /**
     * Same four deletes in the same order as deleteMassChatAllByThreadId, returning only whether
     * message rows were deleted.
     */
    public boolean deleteGroupChatAllByThreadId(long thread_id) {
        ChatMemberTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        GroupChatTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        FileTransferTable.deleteByThreadId(MessageTable.mContentResolver, thread_id, 2);
        int count = GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        return count > 0;
    }

    /**
     * Deletes the single-chat conversation row of the thread and returns whether any row went.
     */
    public boolean deleteSingleChatConversationByThreadId(long thread_id) {
        int count = SingleChatTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        MessageTable.logger.debug("deleteSingleChatConversationByThreadId threadId = " + thread_id + " count = " + count);
        return count > 0;
    }

    /**
     * 清除群会话的数据，不清除群会话的列表数据
     */
    public boolean clearGroupChatHistory(long thread_id) {
        // File transfer rows go first, with chat type 2, then messages; the result reflects only
        // the message delete.
        FileTransferTable.deleteByThreadId(MessageTable.mContentResolver, thread_id, 2);
        int count = GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        return count > 0;
    }

    /**
     * Uses scgroup id 0 and returns the member row id, or -1 when insert fails.
     */
    public long addGroupChatMember(long thread_id, String name, String uri, int status, int role) {
        Uri entry = ChatMemberTable.addChatMember(MessageTable.mContentResolver, thread_id, 0L/*scgroup_id*/, name, uri, role, status);
        return (entry == null ? -1L : Long.parseLong(entry.getLastPathSegment()));
    }

	/**
	 * Search conversations by number, contact name, group topic or message body.
	 * 
	 * @param searchConversations
	 * @param allUserName
	 * @param searchStr
	 * @return matched conversations, newest first
	 */
	public static List<Conversation> searchTextMessagesByCondition(
	        List<Conversation> searchConversations,
			HashMap<String, String> allUserName, String searchStr) {
		// Matches in four passes: group topics, single-chat numbers and contact names, single-chat
		// message bodies, then group message bodies. The body passes run only while some
		// conversations are still unmatched. Results are sorted newest first, and a body hit
		// changes the passed Conversation's lastMsg.
		List<Conversation> searchResults = new ArrayList<Conversation>();

		// An empty search string, or no conversations, returns a new empty list without querying.
		if (TextUtils.isEmpty(searchStr) || searchConversations == null
		        || searchConversations.isEmpty()) {
		    return searchResults;
		}
		
		final HashMap<Long, Conversation> mGroupDisplayHashMap = new HashMap<Long, Conversation>();
        final HashMap<Long, Conversation> mGroupSearchHashMap = new HashMap<Long, Conversation>();
        
		// Names and topics are compared in lower case under the default locale, but the number
		// check below uses searchStr unchanged.
		final String lowerCaseCondition = searchStr.toLowerCase(Locale.getDefault());
		// Holds the thread ids already in the results, after a leading '|', each followed by '|'.
		StringBuffer matchedConversationIds = new StringBuffer("|");
				
		final Set<Map.Entry<String, String>> names = allUserName.entrySet();
		
		// Keys are normalized with getOnlyUri so they compare with numbers normalized the same way
		// below.
		HashMap<String, String> nameMap = new HashMap<String, String>(names.size() + 1);
		Iterator localIterator = names.iterator();
		while(localIterator.hasNext()) {
		    Map.Entry entry = (Map.Entry) localIterator.next();
		    nameMap.put(SysApi.PhoneUtils.getOnlyUri((String) entry.getKey()), 
		                (String) entry.getValue());
		}
				
		localIterator = searchConversations.iterator();
		while (localIterator.hasNext()) {
		    Conversation conversationEntry = (Conversation) localIterator.next();
            // Every group is recorded for the body pass. A topic match is added at once and also
            // recorded so the body pass skips that thread.
            if(conversationEntry.isGroup()){
                GroupConversation groupConversation = (GroupConversation)conversationEntry;
                
				// Group chat search
				mGroupDisplayHashMap.put(
                        Long.valueOf(conversationEntry.getThreadId()),
                        conversationEntry);
				
				if (!TextUtils.isEmpty(groupConversation.getTopic())
						&& groupConversation.getTopic().toLowerCase(Locale.getDefault())
									.contains(lowerCaseCondition)) {
					mGroupSearchHashMap.put(
                            Long.valueOf(conversationEntry.getThreadId()),
                            conversationEntry);
					searchResults.add(conversationEntry);
				}
            }else{
                String phoneNumber = conversationEntry.getNumber();
                // Conversations with a null or blank number are skipped, for the number pass as
                // well as the name pass.
                if(phoneNumber == null || "".equals(phoneNumber.trim())){
                    continue;
                }
                // A plain substring test on the raw number, so searching "0100" matches "5550100".
                if (phoneNumber.contains(searchStr)) {
                    searchResults.add(conversationEntry);
                    matchedConversationIds.append(conversationEntry.getThreadId()).append("|");              
                } else {
                    // Spaces and dashes are stripped before the name lookup, so "555-0100" finds
                    // the contact stored under "5550100".
                    String adjustPhoneNumber =  SysApi.PhoneUtils.getOnlyUri(phoneNumber.replaceAll(" ", "").replaceAll("-", ""));
                    String name = nameMap.get(adjustPhoneNumber);
                    if(!TextUtils.isEmpty(name)
                           && name.toLowerCase(Locale.getDefault()).contains(lowerCaseCondition)){
                        searchResults.add(conversationEntry);
                        matchedConversationIds.append(conversationEntry.getThreadId()).append("|");
                    }
                }
            }
		}
		// Rows come newest first, so the first hit for an unmatched single thread becomes its
		// lastMsg and the thread is then recorded as matched.
		if(searchConversations.size() > searchResults.size()) {
		    Cursor c = null;
            try {
                c = searchTextMessagesInCursor(null, searchStr);
                if (c != null && c.moveToFirst()) {
                    int iThreadId = c.getColumnIndex("thread_id");
                    int iMsgId = c.getColumnIndex("_id");
                    int iBody = c.getColumnIndex("body");
                    do {
                        long conversationId = c.getLong(iThreadId);
                        if(matchedConversationIds.toString().indexOf("|" + conversationId + "|") < 0) {
                            localIterator = searchConversations.iterator();
                            while(localIterator.hasNext()) {
                                Conversation conversationEntry = (Conversation)localIterator.next();
                                if(!conversationEntry.isGroup() && conversationEntry.getThreadId() == conversationId) {
                                    conversationEntry.lastMsg.setKeyId(c.getLong(iMsgId));
                                    conversationEntry.lastMsg.setBody(c.getString(iBody));
                                    searchResults.add(conversationEntry);
                                    matchedConversationIds.append(conversationEntry.getThreadId()).append("|");
                                    break;
                                }
                            }
                        }
                    } while (c.moveToNext());
                }
            } finally {
                if(c != null) {
                    c.close();
                }
            }
		}
		// Group threads already matched, by topic or by an earlier body row, are skipped, so each
		// group gets only its newest matching message.
		if(searchConversations.size() > searchResults.size()) {
		    Cursor c = null;
            try {
                c = searchTextGroupMessagesInCursor(null, searchStr);
                if (c != null && c.moveToFirst()) {
                    int iThreadId = c.getColumnIndex("thread_id");
                    int iMsgId = c.getColumnIndex("_id");
                    int iBody = c.getColumnIndex("body");
                    do {
                        long groupThreadId = c.getLong(iThreadId);
                        long groupMessageId = c.getLong(iMsgId);
                        if(!mGroupSearchHashMap.containsKey(groupThreadId)) {
                            // Add group chat message
                            Conversation conversation = mGroupDisplayHashMap
                                    .get(Long.valueOf(groupThreadId));
                            if (conversation != null) {
                                conversation.getLastMsg().setKeyId(groupMessageId);
                                conversation.getLastMsg().setBody(c.getString(iBody));
                                mGroupSearchHashMap.put(Long.valueOf(groupThreadId), conversation);
                                searchResults.add(conversation);
                            }
                        }
                    } while (c.moveToNext());
                }
            } finally {
                if(c != null) {
                    c.close();
                }
            }
		}
		mGroupDisplayHashMap.clear();
		mGroupSearchHashMap.clear();
		
		if (searchResults.size() > 0) {
			// Orders by getTime descending, so the most recent conversation comes first.
			Collections.sort(searchResults, new Comparator<Conversation>() {
				public int compare(Conversation object1,
						Conversation object2) {
					return Long.valueOf(object2.getTime())
							.compareTo(Long.valueOf(object1.getTime()));
				}
			});
		}
		return searchResults;
	}
	/**
	 * Mark single system sms as read
	 * 
	 * @param context
	 * @param msgId
	 * @return
	 */
	public static boolean markSingleSystemSmsStatusAsRead(Context context, long msgId) {
		// Uses the passed Context's resolver instead of the static one and sets only read, leaving
		// status alone.
		Uri uri = Uri.withAppendedPath(Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        int count = context.getContentResolver().update(uri, values, null, null);
        
        logger.debug("markSystemSmsStatusAsRead count = " + count);
		return (count > 0);
	}

    /**
     * Mark all unread inbox messages of the number's thread as read.
     * 
     * @param context
     * @param number
     * @return
     */
    protected static boolean markAllSysMessageStatusAsRead(Context context, final String number) {

        // Marks every unread inbox row of the number's thread read and seen. An unknown number
        // gives thread id 0 or -1. If the update with seen throws, it retries with read only, and
        // an exception there reaches the caller.
        final Uri uri = Sms.Inbox.CONTENT_URI;
        
        final long threadId = getConversationIdByAddress(number);
        String where = "thread_id='" + threadId + "' AND " 
                + "read='0'";
        int count = -1;
        
        try {
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            values.put("seen", 1);
            count = mContentResolver.update(uri, values, where, null);
            
            logger.debug("markAllSysMessageStatusAsRead count = " + count);
            
        } catch (Exception e) {           
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            count = mContentResolver.update(uri, values, where, null);
            
            logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
        }
        return count > 0;
    }
   
    /**
     * Mark all received, unread file transfers from the number as read.
     * 
     * @param context
     * @param number
     * @return
     */
    protected static boolean markAllFileMessageStatusAsRead(Context context, String number) {
    	// Received transfers (type 1) from this peer at transfer_status 3 move to 9.
    	// mapTransferStatusToMsgStatus reads 3 on an incoming row as 4 and 9 as 0.
    	ContentValues values = new ContentValues(1);
    	Uri uri = FileTransferTable.CONTENT_URI;
    	String where = "peer_uri=? AND " 
    			+ "transfer_status='3' AND " 
    			+ "type='1'";
    	
    	values.put("transfer_status", 9);
    	int count = context.getContentResolver().update(uri, values, where,
    			new String[] { String.valueOf(number) });

    	if(logger.isActivated()) {
    		logger.debug("markAllFileMessageStatusAsRead count = " + count);
    	}
    	return (count > 0);
    }
    
    /**
     * Mark all unread messages of the thread as read, except PTT messages.
     * 
     * @param context
     * @param threadId
     * @return
     */
    public static boolean markAllSysMessageStatusAsRead(Context context, final long threadId) {
        // Marks read, seen and status 0 on every unread row of the thread except "rcs.ptt" rows.
        // NULL service_center rows are included explicitly because "!=" alone never matches NULL
        // in SQL.
        final Uri uri = Sms.CONTENT_URI;
        
        String where = "thread_id='" + threadId + "' AND " 
                + "read='0' AND (service_center IS NULL OR service_center!='rcs.ptt')";
        
        int count;
        try {
            ContentValues values = new ContentValues(1);
            values.put("seen", 1);
            values.put("read", 1);
            values.put("status", 0);
            count = context.getContentResolver().update(uri, values, where, null);
        } catch (Exception e) {           
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            values.put("status", 0);
            // The retry drops seen and uses the static resolver instead of the Context's one.
            count = mContentResolver.update(uri, values, where, null);
            
            logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
        }
        logger.debug("markAllSysMessageStatusAsRead count = " + count);
        return count > 0;
    }
    
    /**
     * Query unread messages count
     * 
     * @param context
     * @param conversationId
     * @return
     */
    public static int queryUnreadMessagesCount(Context context, long conversationId) {
        // Counts unread rows through the conversation URI of the thread. Returns 0 when there are
        // none or on error.
        ContentResolver cr = context.getContentResolver();
        int unreadCount = 0;
        String[] projection = new String[] { "COUNT(*)" };
        Uri uri = Uri.withAppendedPath(Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        Cursor c = null;
        try {
            c = cr.query(uri, projection, "read=0", null, null);
            if (c != null && c.moveToFirst()) {
                unreadCount = c.getInt(0);
            }
        } catch (Exception e) {
            logger.error("queryUnreadMessagesCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return unreadCount;
    }
    
    /**
     * Query all messages count
     * 
     * @param context
     * @return
     */
    public static List<ConversationEntry> queryAllMessagesCount(Context context) {
        // Returns one entry per thread with its message count.
        ContentResolver cr = context.getContentResolver();
        List<ConversationEntry> result = new ArrayList<ConversationEntry>();
        ConversationEntry conversion = new ConversationEntry(context);
        int messageCounts = 0;
        long conversationId = -1;
        String[] projection = new String[] {"thread_id", "COUNT(*)" };
        Cursor c = null;
        try {
            // GROUP BY is placed in the selection. Each row of the cursor adds one entry; when no
            // row is read, the list holds a single entry with thread id -1 and count 0.
            c = cr.query(Sms.CONTENT_URI, projection, " group by thread_id ", null, " date desc ");
            // Column 0 is thread_id and column 1 the count, in projection order.
            if (c != null && c.moveToFirst()) {
                do {
                    messageCounts = c.getInt(1);
                    conversationId = c.getLong(0);
                    ConversationEntry entry = new ConversationEntry(context);
                    entry.setThreadId(conversationId);
                    entry.setMessageCount(messageCounts);
                    result.add(entry);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            logger.error("queryAllMessagesCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.debug(" conversationId = " 
                + conversationId + " messageCounts = " + messageCounts);
        if (result.isEmpty()) {
    	    conversion.setThreadId(conversationId);
    	    conversion.setMessageCount(messageCounts);
    	    result.add(conversion);
        }
        return  result;
    }
    
    /**
     * Query the number of messages in a thread
     * 
     * @param context
     * @param thread_id
     * @return
     */
    
    protected static int getAllMessagesCount(Context context, 
    		 long thread_id) {
        // Counts every SMS row of the thread with no type filter, so drafts are included.
        ContentResolver cr = context.getContentResolver();
        int messageCounts = 0;
        String[] projection = new String[] { "COUNT(1)" };
        String where = " thread_id = " + thread_id;
        Cursor c = null;
        try {
            c = cr.query(Sms.CONTENT_URI, projection, where , null, " date desc ");
            if (c != null && c.moveToFirst()) {
            	messageCounts = c.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getAllMessagesCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return messageCounts;
    }
    
    /**
     * Counts every favorite row through the static resolver; 0 on error.
     */
    public static int getAllFavoriteMessagesCount(){
    	ContentResolver cr = mContentResolver;
        int messageCounts = 0;
        String[] projection = new String[] { "COUNT(1)" };
        Cursor c = null;
        try {
            c = cr.query(FavoriteMessageTable.CONTENT_URI, projection, null , null, null);
            if (c != null && c.moveToFirst()) {
            	messageCounts = c.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getAllMessagesCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return messageCounts;
    }
	/**
	 * Get all message count by chat type.
	 * @param chattype :SMS or Chat
	 * @return >0: message count; =0: no message.
	 */
	public static int getAllMessagesCount(int chattype) {
		// 2 selects the group message table, and any other value, including 3, counts the SMS
		// table. moveToLast reads the single count row.
		ContentResolver cr = mContentResolver;
		int Count = 0;
		String[] projection = new String[] { "COUNT(1)" };
		Uri uri=null;
		if(Sms.CONTENT_URI!=null&&GroupMessageTable.CONTENT_URI!=null){
		switch (chattype) {
		case 2:
			uri = GroupMessageTable.CONTENT_URI;
			break;
		default:
			uri = Sms.CONTENT_URI;
			break;
		}
		Cursor cur = null;
		try {
			cur = cr.query(uri, projection, null, null, null);
			if (cur != null && cur.moveToLast()) {
				Count = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getCustomMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		}
		return Count;
	}

	/**
	 * Get backup message count by chat type.
	 * @param chattype :SMS or Chat
	 * @return >0: message count; =0: no message.
	 */
	public static int getBackupMessagesCount(int chattype) {
		// Chat type 1 counts extension rows with service kind 0 or 2. Any other chat type counts
		// group message rows whose type is in the fixed list in the selection.
		ContentResolver cr = mContentResolver;
		int Count = 0;
		String[] projection = new String[] { "COUNT(1)" };
		Uri uri=null;
		if(SmsExtTable.CONTENT_URI!=null&&GroupMessageTable.CONTENT_URI!=null){
		switch (chattype) {
		case 1:
			uri = SmsExtTable.CONTENT_URI;
			break;
		default:
			uri = GroupMessageTable.CONTENT_URI;
			break;
		}

		Cursor cur = null;
		try {
			if(chattype==1){
				cur = cr.query(uri, projection,
						"service_kind = 0 OR service_kind = 2", null, null);
			}else{
				cur = cr.query(uri, projection,
						"type = 0 OR type = 1 OR type = 2 OR type = 3 OR type = 4 OR type = 5 OR type = 6 OR type = 7 OR type = 8 OR type = 10 OR type = 17 OR type = 18 OR type = 19 OR type = 20 OR type = 25",
						null, null);
			}
			if (cur != null && cur.moveToLast()) {
				Count = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getBackupMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		}
		return Count;
	}
    
	protected static int getCustomMessagesUnreadCount(long thread_id, 
			String customType) {
		// All three values are bound through selection arguments, so the service type string needs
		// no escaping.
		ContentResolver cr = mContentResolver;
		int unreadCount = 0;
		String[] projection = new String[] { "COUNT(1)" };
        String[] selectionArgs = {String.valueOf(0), 
                                  String.valueOf(thread_id), 
                                  customType};
		Cursor cur = null;
		try {
			cur = cr.query(Sms.CONTENT_URI, projection,
			"read = ? AND thread_id = ? AND service_center = ?",
			selectionArgs, null);
			if (cur != null && cur.moveToFirst()) {
				unreadCount = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getCustomMessagesUnreadCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return unreadCount;
	}

    /**
     * Get unread message count.
     * 
     * @return >0: unread message count; =0: no unread message.
     */
    protected static int getUnreadMessagesCount(long thread_id) {
        // Same count as queryUnreadMessagesCount(Context, long), but by thread_id on the whole SMS
        // table through the static resolver.
        ContentResolver cr = mContentResolver;
        int unreadCount = 0;
        String[] projection = new String[] { "COUNT(1)" };
        String where = "read=0 and thread_id =" + thread_id;
        Cursor cur = null;
        try {
            cur = cr.query(Sms.CONTENT_URI, projection, where, null, null);
            if (cur != null && cur.moveToFirst()) {
            	unreadCount = cur.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getUnreadMessagesCount exception.");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return unreadCount;
    }
    /**
     * Query unread messages count per thread
     * 
     * @param context
     * @return map of thread id to unread count
     */
    public static HashMap<Long, Integer> queryUnreadMessagesCount(Context context) {
        // Returns a map from thread id to unread count, for example {5=3} when thread 5 has three
        // unread rows. Threads with nothing unread are absent.
        ContentResolver cr = context.getContentResolver();
        HashMap<Long, Integer> result = new HashMap<Long, Integer>();
        String[] projection = new String[] { "thread_id", "COUNT(*)" };
        Cursor cur = null;
        try {
            // The selection closes the provider's WHERE parenthesis to append a GROUP BY clause
            cur = cr.query(Sms.CONTENT_URI, projection, "read=0) group by(thread_id ",
                    null, " date desc ");
            if (cur != null && cur.moveToFirst()) {
                do {
                    long conversationId = cur.getLong(0);
                    int unreadCount = cur.getInt(1);
                    result.put(conversationId, unreadCount);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            logger.error("queryUnreadMessagesCount exception.");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }
	/**
	 * Update the status of a group chat member.
	 * @param recordId
	 * @param status
	 * @return (Success: true
	 * 			Failure: false)
	 */
	public boolean updateGroupChatMemberStatus(long recordId, int status) {
		// Updates one member row by record id and logs the count and status.
		ContentResolver cr = mContentResolver;
		int count = ChatMemberTable.udpateChatMemberStatus(cr, recordId, status);
		logger.debug("updateGroupChatMemberStatus count = " + count + " status = " + status);
		return (count > 0);
	}
	
	/**
	 * getGroupMemberHashByThreadId returns the new name afterwards.
	 */
	public boolean udpateChatMemberDisplayName(long recordId, String displayname) {
		ContentResolver cr = mContentResolver;
		int count = ChatMemberTable.udpateChatMemberDisplayName(cr, recordId, displayname);
		logger.debug("udpateChatMemberDisplayName count = " + count + " displayname = " + displayname);
		return (count > 0);
	}
	
	/**
	 * Update the role of the group member
	 * @param recordId
	 * @param Role
	 * @return
	 */
	public boolean updateGroupChatMemberRole(long recordId, int Role) {
		// True when a member row took the new role.
		ContentResolver cr = mContentResolver;
		int count = ChatMemberTable.udpateChatMemberRole(cr, recordId, Role);
		return (count > 0);
	}
	
	/**
	 * Remove group chat member.
	 * @param threadId
	 * @param recordId
	 * @return (Success: true
	 * 			Failure: false)
	 */
	public boolean removeGroupChatMember(long threadId, long recordId) {
		// Deletes by thread id and record id together, so a record id from another thread deletes
		// nothing.
		ContentResolver cr = mContentResolver;
		int count = ChatMemberTable.deleteMemberByRecordId(cr, threadId, recordId);
		logger.debug("removeGroupChatMember count = " + count + " recordId = " + recordId);
		return (count > 0);
	}
	/**
	 * Get member list from conversation_member table.
	 * @param threadId
	 * @return HashMap<String, ChatMemberEntry>
	 */
	public HashMap<String, ChatMemberEntry> getGroupMemberHashByThreadId(long threadId) {
		// Keys are whatever GroupMessageTable uses; updateSingleGroupMemberNickName looks them up
		// with getOnlyUri.
		ContentResolver cr = mContentResolver;
		return GroupMessageTable.getGroupMemberHashByThreadId(cr, threadId);
	}
		/**
     * @param context
     * @param conversationId
     * @param limit
     * @return
     */
    public static Cursor gatherAllMessagesInCursor(Context context, long conversationId, int limit){
        // limit below 1 returns every non-draft row by ascending date; otherwise the newest limit
        // rows, newest first. For example limit 20 gives "date DESC LIMIT 20". Type 3 rows, which
        // getDraftByConversationId reads as drafts, are left out.
        String orderby =
                "date"
                        + (limit < 1 ? " ASC" : (" DESC LIMIT " + limit));
        Cursor cusor = gatherMessagesInCursor(context, conversationId, "type!='3'", orderby);
        return cusor;
    }
    
    public static Cursor gatherAllMessagesInCursorByPhoneNumber(Context context, String phoneNumber){
        // An unknown number yields thread id 0 or -1, and the cursor is then built for that id.
        long conversationId = getConversationIdByAddress(phoneNumber);
        String orderby = "date ASC";
        Cursor cusor = gatherMessagesInCursor(context, conversationId, "type!='3'", orderby);
        return cusor;
    }
    
    /**
     * Escapes the LIKE wildcards and brackets with "/" and doubles single quotes, so "50%_off"
     * becomes "50/%/_off". The search skips media service types but keeps rows whose
     * service_center is NULL. The Context argument is not used.
     */
    private static Cursor searchTextMessagesInCursor(Context context, String condition) {
        Cursor c = null;
        if(condition != null) {
            String sqlcondition = condition.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");
            String where = "body LIKE '%" + sqlcondition + "%' ESCAPE '/' AND " 
                    + "((service_center != 'rcs.image"
                    + "' and service_center != 'rcs.ptt"
                    + "' and service_center != 'rcs.file"
                    + "' and service_center != 'rcs.location"
                    + "' and service_center != 'rcs.vcard"
                    + "') or service_center is null)";
            c = mContentResolver.query(Sms.CONTENT_URI, null, where, null, "date DESC");    
        }
        return c;
    }
    
    /**
     * Same escaping as the SMS search, limited to group rows of types 1, 3 and 4.
     */
    private static Cursor searchTextGroupMessagesInCursor(Context context, String condition) {
        Cursor c = null;
        if(condition != null) {
            String sqlcondition = condition.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");
            String where = "body LIKE '%" + sqlcondition + "%' ESCAPE '/' AND " 
                    + "(type= '1' or type= '3' or type= '4')";

            c = mContentResolver.query(GroupMessageTable.CONTENT_URI, null, where, null, "date DESC");    
        }
        return c;
    }

    /**
     * Collects the unread entries of a thread from the SMS extension table.
     *
     * @param conversationId conversationId
     * @return List<MessageEntry> message list
     */
    public static List<MessageEntry> gatherUnreadFromSmsExtByThreadId(long conversationId) {
        // Reads unread extension rows of the thread oldest first through mContext's resolver. The
        // date column is stored as the entry's global date and type as its service type.
        List<MessageEntry> list = new ArrayList<MessageEntry>();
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
        // Collects extension rows of the thread with status 1, oldest first, including the
        // instance id held in body and the contribution id.
        List<MessageEntry> list = new ArrayList<MessageEntry>();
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

    /**
     * Maps the SMS box type to the entry's type and status: 1 inbox stays 1, 4 sending becomes
     * type 2 status 0, 5 failed becomes type 2 status 4, and unknown types become 0. Nothing
     * happens when either argument is null.
     */
    protected static void fillSingleMessageByCursor(Context context, MessageEntry message, Cursor c) {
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
        // For sent rows the stored status decides: 0 gives 3, 8 gives 2, 16 gives 1, 64 gives 4,
        // and any other value gives -1. For example a delivered row (8) reads as 2.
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
        // Returns 0 when the message row does not exist or the query fails.
        ContentResolver cr = mContext.getContentResolver();
        long theadId = 0;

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
        // Ids of 0 or below return 0 without touching anything. A transfer still at status 2 is
        // cancelled before its message is deleted. Chat type 1 deletes the SMS row and its
        // extension row, and types 2 and 3 delete the group row. Other chat types delete nothing
        // and return -1.
        if (messageId <= 0) {
            return 0;
        }

        // 查询数据库filetransfer中此消息是否正在传文件
        final FileTransferEntry fileTransferEntry = FileTransferTable
                .getFileTransferInfoByAttachedMessageId(mContext, messageId, chatType);

        if (fileTransferEntry != null) {
            if (fileTransferEntry.getStatus() == 2) {
                // 如果此条消息正在传文件，则调用cancelFileTransferSession接口
                Messaging.getInstance(mContext).cancelFileTransferSession(messageId, chatType);
            }
        }

        ContentResolver cr = mContentResolver;
        int rows = -1;
        if (1 == chatType) {
            Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
            try {

                rows = cr.delete(uri, null, null);
            } catch (Exception e) {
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
        // Ids of 0 or below return 0 without querying.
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
        // Returns 0 without inserting when messageId is not positive; otherwise it returns the
        // table call's result.
        ContentResolver cr = mContentResolver;
        if (messageId <= 0) {
            return 0;
        }
        return FavoriteMessageTable.addFavoriteMessage(cr, mContext, messageId, chattype, collectdate);
    }

    public static int addFavoriteMessage(int chattype, long collectdate, long date, long threadId, String Subject, String groupname, String groupchaturi,
            String address, String msgbody, boolean isSender, String ConversationId, String ContributionId, int type, String FileName, String FileType,
            String previemimage, long FileSize, String transid, int servicekind) {
        // Always returns 0, whatever the insert does. values stays empty and is passed along with
        // the filled FavoriteMessage.
        ContentResolver cr = mContentResolver;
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
        return 0;
    }

    /**
     * 获取标记消息列表
     *
     * @return 标记消息列表
     */
    public static List<FavoriteMessage> getFavoritMessageList(int limit) {
        // Delegates to FavoriteMessageTable with the static Context and the limit as given.
        return FavoriteMessageTable.getMessageList(mContext, limit);
    }

    /**
     * Non-positive ids return null without querying.
     */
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
        // Chat type 3 is not handled here, unlike in deleteMessage. When both ids are positive,
        // the transfer delete runs second and its count is the one returned.
        ContentResolver cr = mContentResolver;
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

    /**
     * Queries the thread's conversation URI with every column. The caller owns and must close the
     * returned cursor.
     */
    private static Cursor gatherMessagesInCursor(Context context, long conversationId, String where, String orderby) {
        ContentResolver cr = mContentResolver;
        String[] projection = new String[] {
                "*"
        };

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
        // Copies the system SMS table into the RCS SMS table. It returns -2 while a copy is
        // running, -1 in system SMS mode, -3 on an exception, and otherwise the total count stored
        // at the first run. COPY_SMS_ID holds the smallest _id copied so far, and an interrupted
        // copy resumes below it.
        int totalCount = -1;
        if (isCopingSms) {
            LogApi.d(TAG, "copySmsToRcs isCopingSms");
            return -2;
        }

        if (SmsTable.isSystemSms()) {
            LogApi.d(TAG, "copySmsToRcs need rcs im,no sys im");
            return totalCount;
        }

        long time = System.currentTimeMillis();
        isCopingSms = true;
        String smsWhere = null;

        int haveCopyMsgId = HwRCSPreference.getInt("COPY_SMS_ID", -1);
        LogApi.d(TAG, "copySmsToRcs haveCopyMsgId:" + haveCopyMsgId);
        totalCount = 0;
        HashMap<Long, Long> old_newThreadIdMap = new HashMap<Long, Long>();
        // For example, 500 rows with a copy stopped after ids 500 down to 301 leave COPY_SMS_ID at
        // 301, so the next run selects "_id < 301" and keeps the stored total.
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
            // A null cursor throws NullPointerException at moveToFirst, which the catch turns into
            // -3.
            cursor = mContentResolver.query(smsUri, null, smsWhere, null, "_id desc");
            if (cursor.moveToFirst()) {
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
            // Cleared on every exit, including the -3 return, so a failed copy can be retried.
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

    /**
     * Copies each row with its original _id, so message ids match the system table. Old thread ids
     * are mapped to RCS threads by address, and each new one is cached. COPY_SMS_ID is committed
     * after every successful insert, while a failed insert is logged and the loop goes on.
     */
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
        do {
            String address = adjustNumber(cursor.getString(iAddress));

            Long oldThreadId = cursor.getLong(iThreadId);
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
            values.put("_id", cursor.getInt(iId));

            try {
                mContentResolver.insert(msgUri, values);
                // 保存_id最小的那个值
                HwRCSPreference.commitInt("COPY_SMS_ID", oldId);
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsItems error", e);
            }

            // Logs progress every 40 rows, starting with row 0.
            if (count % 40 == 0) {
                LogApi.d(TAG, "copySmsItems " + count + "/" + total);
            }
            count++;
        } while (cursor.moveToNext());
    }

    /**
     * Moves every row's thread_id to the matching RCS thread, updating one row at a time by _id.
     * Rows whose old thread has no address in the system table keep their thread id.
     */
    static void updateOldThreadId(HashMap<Long, Long> threadHashMap, Uri uri, String where) {
        Cursor cursor = mContentResolver.query(uri, new String[] {
                "_id", "thread_id"
        }, where, null, null);
        int updateThreadCount = 0;
        if (cursor.moveToFirst()) {
            do {
                long itemId = cursor.getLong(0);
                Long oldThreadId = cursor.getLong(1);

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

    /**
     * Checks the cache first, then takes one distinct address of the old thread from the system
     * SMS table and creates or finds its RCS thread. The result is cached, and null is returned
     * when no address is found.
     */
    private static Long getNewThreadIdByOldId(HashMap<Long, Long> threadHashMap, Long oldThreadId) {
        Long newThreadId = threadHashMap.get(oldThreadId);
        if (null == newThreadId) {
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
        // Deletes the extension rows of one SMS message and logs the count when logging is on.
        ContentResolver cr = mContentResolver;

        int rows = SmsExtTable.deleteByMsgId(cr, messageId);
        if (logger.isActivated()) {
            logger.debug("Delete message extension information: message Id = " + messageId + ", number of rows = " + rows);
        }
    }

    /**
     * Returns 0 for null or empty input and -1 when nothing matches. Addresses shorter than
     * getMaxUriLenForCmp() must match exactly; longer ones are normalized with getOnlyUri and
     * matched with LIKE. A LIKE match also needs the stored address to end with the address as
     * passed. Threads of type 1 in the threads table are never returned.
     */
    protected static long getConversationIdByAddress(String address) {
        ContentResolver cr = mContentResolver;
        int len = 0;
        long theadId = -1;
        String Formatadress = null;
        if (address == null || TextUtils.isEmpty(address)) {
            return 0;
        }
        Formatadress = adjustNumber(address);
        boolean isFuzzyMatching = false;
        len = Formatadress.length();
        String where;
        String[] whereArgs;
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
            logger.error("getConversationIdByAddress exception.");
        }

        if (cursor != null) {
            cursor.close();
        }

        return theadId;
    }

    /**
     * The Throwable branch only sees what the Exception branch did not catch; it closes the cursor
     * and rethrows, which together with the close in the try works like a finally block.
     */
    public static String getServiceTypeMessageId(Context context, String msgId) {
        ContentResolver resolver = context.getContentResolver();
        String service = null;
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + msgId);
        try {
            cursor = resolver.query(uri, new String[]{"service_center"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                service = cursor.getString(cursor.getColumnIndex("service_center"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getServiceTypeMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return service;
    }

    /**
     * Logs the column names when logging is on and returns null when the row is missing.
     */
    public static String getBodyByMessageId(Context context, String messageId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String body = null;
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (logger.isActivated()) {
                        logger.debug(Arrays.toString(cursor.getColumnNames()));
                    }
                    body = cursor.getString(cursor.getColumnIndex("body"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getBodyByMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return body;
    }

    public static Long getDateTimeByMessageId(Context context, long messageId, int chatType) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Long dateTime = Long.valueOf(0);
        try {
            Uri uri;
            if (1 == chatType) {
                uri = Uri.parse("content://sms/" + messageId);
                cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        dateTime = Long.valueOf(cursor.getLong(cursor.getColumnIndex("date")));
                    }
                }
            } else if (2 == chatType) {
                dateTime = GroupMessageTable.getGroupDateTimeMessageByMsgId(context, messageId);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getDateTimeByMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.debug("getDateTimeByMessageId dateTime = " + dateTime + " chatType = " + chatType);
        return dateTime;
    }

    /**
     * Always returns an entry; when no row matches it stays blank, so callers cannot tell a
     * missing message from an empty one by null.
     */
    public static MessageEntry getMessageEntryByMessageId(Context context, long messageId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        MessageEntry message = new MessageEntry(context);
        logger.debug("getMessageEntryByMessageId message ID: " + messageId);
        String where = "_id='" + messageId + "'";
        try {
            cursor = resolver.query(SmsTable.Sms.CONTENT_URI, new String[]{"*"}, where, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fillSingleMessageByCursor(context, message, cursor);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getMessageEntryByMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return message;
    }

    /**
     * Reads the file_name column, not file_path; getImageFromDb uses this value as a file path.
     */
    public static String getFilePathByMessageIdFromExtendedDB(Context context, long messageId, int chatType) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String content = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    content = cursor.getString(cursor.getColumnIndex("file_name"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFilePathByMessageIdFromExtendedDB", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return content;
    }

    /**
     * The file_path column holds the vCard text; an empty value returns null and anything else
     * goes to VCardEntry.parse.
     */
    public static VCardEntry getVcardByMessageIdFromExtendedDB(Context context, long messageId, int chatType) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String content = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    content = cursor.getString(cursor.getColumnIndex("file_path"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFilePathByMessageIdFromExtendedDB", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return TextUtils.isEmpty(content) ? null : VCardEntry.parse(content);
    }

    /**
     * Returns 0 when no transfer is attached.
     */
    public static int getDurationByMessageIdFromExtendedDB(Context context, long messageId, int chatType) {
        int duration = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    duration = cursor.getInt(cursor.getColumnIndex("file_duration"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getDurationByMessageIdFromExtendedDB", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return duration;
    }


    /**
     * Always returns a new entry; missing rows leave a null name and path and zero size and
     * duration.
     */
    public static FileTransferEntry getPictureByMessageIdFromExtDB(Context context, long messageId, int chatType) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        FileTransferEntry fileTransferEntry = new FileTransferEntry();
        String fileName = null;
        long filesize = 0;
        String filepath = null;
        int duration = 0;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                    filesize = cursor.getLong(cursor.getColumnIndex("file_size"));
                    filepath = cursor.getString(cursor.getColumnIndex("file_path"));
                    duration = cursor.getInt(cursor.getColumnIndex("file_duration"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getPictureByMessageIdFromExtDB exception: " + e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        fileTransferEntry.setFileName(fileName);
        fileTransferEntry.setFilesize(filesize);
        fileTransferEntry.setFileContent(filepath);
        fileTransferEntry.setDuration(duration);
        return fileTransferEntry;
    }

    /**
     * Uses the static resolver even though a Context is passed.
     */
    public static String getCompressFilePathByMessageIdFromExtDB(Context context, long messageId, int chatType) {
        ContentResolver resolver = mContentResolver;
        Cursor cursor = null;
        String compressFilePath = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    compressFilePath = cursor.getString(cursor.getColumnIndex("compress_path"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getCompressFilePathByMessageIdFromExtDB", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return compressFilePath;
    }

    /**
     * Same column as getDurationByMessageIdFromExtendedDB, but through the static resolver.
     */
    public static int getPTTDurationByMessageIdFromExtendedDB(Context context, long messageId, int chatType) {
        ContentResolver resolver = mContentResolver;
        Cursor cursor = null;
        int duration = 0;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    duration = cursor.getInt(cursor.getColumnIndex("file_duration"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getPTTDurationByMessageIdFromExtendedDB", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return duration;
    }

    /**
     * msg_id is read as a string and parsed, so a NULL or non-numeric value throws
     * NumberFormatException, which is caught and gives -1.
     */
    public static long getFileTransferMsgIdByRecordId(Context context, long recordId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        long msgId = -1;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                msgId = Long.parseLong(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferMsgIdByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return msgId;
    }

    /**
     * Same as the Context overload, using the static resolver.
     */
    public static long getFileTransferMsgIdByRecordId(long recordId) {
        ContentResolver resolver = mContentResolver;
        Cursor cursor = null;
        long msgId = -1;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                msgId = Long.parseLong(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferMsgIdByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return msgId;
    }

    /**
     * Deletes the transfer rows attached to a message; deleteMessage runs it on a background
     * thread.
     */
    private static void deleteFileTransferEntry(long messageId, int chatType) {
        ContentResolver resolver = mContentResolver;
        int delCount = FileTransferTable.deleteFileByMsgId(resolver, messageId, chatType);
        if (logger.isActivated()) {
            logger.debug("Delete file transfer entry: message Id = " + messageId + ", number of rows = " + delCount);
        }
    }

    /**
     * The draft has no category and the current time as its date. True when the insert returned a
     * Uri.
     */
    public static boolean addDraftMessage(Context context, String body, String address, long conversationId) {
        ContentResolver resolver = mContentResolver;
        String categroy = null;
        long date = System.currentTimeMillis();
        Uri uri = SmsTable.Sms.Draft.addMessage(resolver, address, body, categroy, date, conversationId);
        return uri != null;
    }

    /**
     * Creates the thread for the address when none exists before adding the draft.
     */
    protected static boolean addDraftMessage(Context context, String body, String address) {
        MessageTable msgTable = getInstance();
        long thread_id = msgTable.getOrCreateThreadId(address);
        return addDraftMessage(context, body, address, thread_id);
    }

    /**
     * Returns the first type 3 row of the thread as an outgoing TextMessage with status 2, or null
     * when the thread has no draft.
     */
    protected static TextMessage getDraftByConversationId(long conversationId) {
        ContentResolver resolver = mContentResolver;
        Cursor cursor = null;
        TextMessage textMessage = null;
        String where = "type='" + 3 + "'";
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        try {
            cursor = resolver.query(uri, new String[]{"*"}, where, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
                    String draft = cursor.getString(cursor.getColumnIndex("body"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    textMessage = new TextMessage(itemId, true, new PeerInfo(address), "", "", draft, 1);
                    textMessage.setStatus(2);
                    textMessage.setConversationId(conversationId);
                    logger.debug(" getDraftByConversationId body = " + draft);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getDraftByConversationId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return textMessage;
    }

    /**
     * An unknown number gives thread 0 or -1, and the draft lookup then runs on that id.
     */
    protected static TextMessage getDraftByNumber(String number) {
        long threadId = getConversationIdByAddress(number);
        return getDraftByConversationId(threadId);
    }

    /**
     * Returns the newest draft with a null or empty address, or null when there is none.
     */
    public static MessageEntry getNoRecipientDraft(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        MessageEntry msgEntry = null;
        String where = "(address is null or address = '') and type='3'";
        String sortOrder = "date desc";
        try {
            cursor = resolver.query(SmsTable.Sms.Draft.CONTENT_URI, new String[]{"*"}, where, null, sortOrder);
            logger.debug(" getNoRecipientDraft where = " + where);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    msgEntry = new MessageEntry(context);
                    long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
                    long conversationId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    String draft = cursor.getString(cursor.getColumnIndex("body"));
                    msgEntry.setId(itemId);
                    msgEntry.setConversationId(conversationId);
                    msgEntry.setBody(draft);
                    logger.debug("getNoRecipientDraft body = " + draft);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getNoRecipientDraft exception error.");
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return msgEntry;
    }

    /**
     * True when a draft row with that id was deleted.
     */
    public static boolean delDraftByAddressById(long drafMessageId) {
        boolean ret = false;
        int count = SmsTable.Sms.Draft.deleteMessageById(mContentResolver, drafMessageId);
        if (count > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Tries the compressed preview path first, then the file_name column, and decodes the first
     * file that exists. Returns null when neither exists.
     */
    public static Bitmap getImageFromDb(long messageId, int chatType) {
        Bitmap bmp = null;
        String imageFilePath = getCompressFilePathByMessageIdFromExtDB(mContext, messageId, chatType);
        boolean bExist = SysApi.FileUtils.isFileExist(imageFilePath);
        logger.debug("getImageFromDb() compressFilePath = " + imageFilePath + " messageId = " + messageId + "\u3000bExist = " + bExist);
        if (!bExist) {
            imageFilePath = getFilePathByMessageIdFromExtendedDB(mContext, messageId, chatType);
            bExist = SysApi.FileUtils.isFileExist(imageFilePath);
            logger.debug("getImageFromDb() imageFilePath = " + imageFilePath + "\u3000bExist = " + bExist);
        }
        if (true == bExist) {
            bmp = SysApi.BitmapUtils.createBitMap(mContext, imageFilePath);
        }
        return bmp;
    }

    /**
     * Maps a service_center string to a message type, for example "rcs.ptt" to 6 and
     * "rcs.file_ext" to 25. Null, empty and unknown strings all give 0, which createMessage treats
     * as plain text.
     */
    protected static int mapServiceToMessageType(String service) {
        int messageType = 0;
        if (service != null) {
            if (service.equals("rcs.im")) {
                messageType = 1;
            } else if (service.equals("rcs.im.force_sms")) {
                messageType = 20;
            } else if (service.equals("rcs.im.offline_sms")) {
                messageType = 19;
            } else if (service.equals("rcs.im.offline_store")) {
                messageType = 18;
            } else if (!service.equals("")) {
                if (service.equals("rcs.file")) {
                    messageType = 4;
                } else if (service.equals("rcs.image")) {
                    messageType = 5;
                } else if (service.equals("rcs.ipsms")) {
                    messageType = 17;
                } else if (service.equals("rcs.sysim")) {
                    messageType = 2;
                } else if (service.equals("rcs.location")) {
                    messageType = 3;
                } else if (service.equals("rcs.ptt")) {
                    messageType = 6;
                } else if (service.equals("rcs.video")) {
                    messageType = 7;
                } else if (service.equals("rcs.vcard")) {
                    messageType = 8;
                } else if (service.equals("rcs.file_ext")) {
                    messageType = 25;
                } else if (service.equals("rcs.enterprise_bulletin")) {
                    messageType = 26;
                }
            }
        }
        return messageType;
    }

    /**
     * Inverse of mapServiceToMessageType for the listed types. 25 has no case here, so it maps
     * back to "", like any unknown type.
     */
    protected static String mapMessageTypeToService(int messageType) {
        String service = "";
        switch (messageType) {
            case 0:
                service = "";
                break;
            case 1:
                service = "rcs.im";
                break;
            case 2:
                service = "rcs.sysim";
                break;
            case 3:
                service = "rcs.location";
                break;
            case 4:
                service = "rcs.file";
                break;
            case 5:
                service = "rcs.image";
                break;
            case 6:
                service = "rcs.ptt";
                break;
            case 7:
                service = "rcs.video";
                break;
            case 8:
                service = "rcs.vcard";
                break;
            case 17:
                service = "rcs.ipsms";
                break;
            case 18:
                service = "rcs.im.offline_store";
                break;
            case 19:
                service = "rcs.im.offline_sms";
                break;
            case 20:
                service = "rcs.im.force_sms";
                break;
            case 26:
                service = "rcs.enterprise_bulletin";
                break;
        }

        return service;
    }

    /**
     * Returns {message type, direction}, where direction 1 means sent. For example 104 gives {6,
     * 1}, 105 gives {6, 0}, 3 gives {-1, 1} and any unlisted code such as 200 gives {10, 0}. From
     * 100 to 111 even codes are outgoing and odd codes incoming.
     */
    protected static int[] mapGroupMsgTypeToMessageType(int msgType) {
        int messagetype = -1;
        int direction = 0;
        switch (msgType) {
            case 1:
                messagetype = 1;
                break;
            case 3:
                direction = 1;
                break;
            case 4:
                direction = 1;
                messagetype = 1;
                break;
            case 30:
                messagetype = 16;
                break;
            case 50:
                messagetype = 11;
                break;
            case 51:
                messagetype = 12;
                break;
            case 52:
                messagetype = 13;
                break;
            case 53:
                messagetype = 21;
                break;
            case 60:
                messagetype = 14;
                break;
            case 61:
                messagetype = 15;
                break;
            case 63:
                messagetype = 23;
                break;
            case 64:
                messagetype = 24;
                break;
            case 100:
                direction = 1;
                messagetype = 4;
                break;
            case 101:
                messagetype = 4;
                break;
            case 102:
                direction = 1;
                messagetype = 5;
                break;
            case 103:
                messagetype = 5;
                break;
            case 104:
                direction = 1;
                messagetype = 6;
                break;
            case 105:
                messagetype = 6;
                break;
            case 106:
                direction = 1;
                messagetype = 8;
                break;
            case 107:
                messagetype = 8;
                break;
            case 108:
                direction = 1;
                messagetype = 3;
                break;
            case 109:
                messagetype = 3;
                break;
            case 110:
                direction = 1;
                messagetype = 7;
                break;
            case 111:
                messagetype = 7;
                break;
            default:
                messagetype = 10;
                break;
        }
        return new int[]{messagetype, direction};
    }

    /**
     * Transfer status to message status: 0 gives 32 when sending and 2 when receiving, 1, 2 and 10
     * give 32, 3 gives 16 sent or 4 received, 4 to 7 give 64, 8 gives 8 and 9 gives 0. Unknown
     * values give 2.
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
     * Group entry status to message status: 0 and 5 give 32, 1 gives 16, 2 gives 8, 3 gives 0, 4
     * gives 64 and 6 gives 4. Others, such as -1 from addSimpleGroupMessage, give 2 for type 3 and
     * otherwise 16 sent or 4 received.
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
     * Draft rows (box 3) read as 2 and sending rows (box 4) as 32; any other box keeps the stored
     * status.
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
     * service "" accepts only rows whose service_center is null or lacks the "rcs." prefix,
     * "rcs.im" and "rcs.location" accept only that exact value, and any other service adds
     * nothing. Returns whether a message was added, which getAllMessage counts.
     */
    private static boolean fillMessageListByCursor(
            List<Message> result, Cursor c, String service) {
        long msgID = c.getLong(c.getColumnIndex("_id"));
        String msgService = c.getString(c
                .getColumnIndex("service_center"));
        boolean bResult = false;
        boolean bIsSmsService = false;
        // Any service_center outside the "rcs." prefix, or a null one, is treated as SMS.
        if (msgService == null || !msgService.startsWith("rcs.")) {
            bIsSmsService = true;
        }
        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService + " msgService = "
                + msgService);
        if ("".equals(service)) {
            if (bIsSmsService) {
                long type = c.getLong(c
                        .getColumnIndex("type"));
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
     * Lists received transfers (type 1) at status 3 in the number's thread. Returns null when the
     * query gives no cursor.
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
    /**
     * Selects the thread's transfers of one file type. When limited is above 0 the rows are sorted
     * descending and read from the last one backwards, so both branches return every matching row
     * oldest first by global_date.
     */
    private static List<Message> getFileMessage(Context ctx, String number,
            int msgType, int limited) {
        List<Message> result = new ArrayList<Message>();
        Cursor c = null;
        String file_type = mapMessageTypeToService(msgType);
        long conversationId = getConversationIdByAddress(number);
        String where = "thread_id='" + conversationId + "' and file_type='"
                + file_type + "'";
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
    /**
     * With limited above 0 the query takes the newest limited rows and reads them from the last
     * backwards, so the result is those rows oldest first; for example limited 5 gives the five
     * newest, ascending.
     */
    private static List<Message> getLocationMessage(Context ctx, String number,
            int msgType, int limited) {
        ArrayList<Message> result = new ArrayList<Message>();
        Cursor c = null;
        String messageService = mapMessageTypeToService(msgType);
        long conversationId = getConversationIdByAddress(number);
        String where = "thread_id='" + conversationId
                + "' and service_center='" + messageService + "'";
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
     * Builds a plain FileMessage with type 4 for every row, whatever its file type; type 1 marks a
     * received row.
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
     * Copies body and date from the group message row into the message, setting both dates to the
     * stored value.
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
     * Reads from the outbox when isSend is true and the inbox otherwise, so a message stored in
     * the other box is not found.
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
     * Builds the message class from file_type: 5 gives ImageMessage, 6 VoiceMessage, 7
     * VideoMessage, 8 VcardMessage, and anything else a FileMessage of type 4. The transfer status
     * goes through mapTransferStatusToMsgStatus and fills both the file status and the message
     * status.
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
        boolean isSend = (fileTransferType != 1L);
        long threadId = cursor.getLong(cursor
                .getColumnIndexOrThrow("thread_id"));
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
                String fileJsonUrl = cursor.getString(cursor
                        .getColumnIndex("file_path"));
                ((VcardMessage)message).setvCardJsonData(fileJsonUrl);
                break;
            default:
                 logger.debug("fillFileMessageListByCursor in case : " + msgType);
                 // The file id is passed on only when the extended private IM setting is
                 // supported.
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
     * Returns null when no transfer has this global transfer id.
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

    /**
     * Types 5 and 4 read the file transfer table, type 3 reads location rows, and other types read
     * non-draft rows of the number's thread. Types 0 to 2 go through fillMessageListByCursor;
     * other types return an empty list.
     */
    protected static List<Message> getAllMessage(Context ctx, String number,
            int msgType, int limited) {
        List<Message> result = new ArrayList<Message>();
        if (5 == msgType
                || 4 == msgType) {
            result = getFileMessage(ctx, number, msgType, limited);
        } else if (3 == msgType) {
            result = getLocationMessage(ctx, number, msgType, limited);
        } else {
            Cursor c = null;
            String orderby = "date"
                    + ((limited < 1) ? " ASC" : " DESC");
            long conversationId = getConversationIdByAddress(number);
            try {
                ContentResolver cr = ctx.getContentResolver();
                String[] projection = {"*"};
                Uri uri = Uri.withAppendedPath(
                        SmsTable.Sms.Conversations.CONTENT_URI,
                        String.valueOf(conversationId));
                c = cr.query(uri, projection,
                        "type!='3'", null, orderby);
                if (c == null) {
                    return null;
                }
                int rows_count = c.getCount();
                if (rows_count > 0) {
                    if (limited <= 0) {
                        c.moveToFirst();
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
                                // Rows that fillMessageListByCursor rejects do not count. For
                                // example, with limited 2 and rows SMS, IM, SMS in walk order,
                                // service "" adds the two SMS rows and stops.
                                for (int i = 0; i < rows_count; i++) {
                                    if (fillMessageListByCursor(result,
                                            c,
                                            mapMessageTypeToService(msgType))) {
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
     * Delegates to FileTransferTable with the static resolver; isGroup picks the table side.
     */
    public static int getFileTransferStatusByMsgId(long msgId, boolean isGroup) {
        return FileTransferTable.getFileTransferStatusByMsgId(
                mContentResolver, msgId, isGroup);
    }

    /**
     * Treats recordId as a 1-based position in the whole table, unsorted: recordId 3 returns the
     * third row's _id. Out of range returns 0, and chat types other than 1 and 2 also return 0.
     */
    public long getMsgIdByRecordId(long recordId, int chatType) {
        Cursor c = null;
        long msgid = 0L;
        try {
            String[] projection = {"*"};
            Uri uri;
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

    /**
     * Get Favorite Msg ID from number by RecordId
     * @param recordId
     * @return Message._ID
     */
    public long getFavoriteMsgIdByRecordId(long recordId){
        // Same positional lookup on the favorites table: recordId 1 is the first row, and 0 is
        // returned when out of range.
        long msgid = 0;
        Cursor c = null;
        try
        {
            c = mContentResolver.query(FavoriteMessageTable.CONTENT_URI,
                       new String[]{"*"}, null, null, null);
            if (null == c) {
                return 0;
            }
            int rows_count = c.getCount();
            if (rows_count > 0 && recordId <= rows_count)
            {
                c.moveToFirst();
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
        // Delegates with the static resolver; isGroup chooses which chat side is searched.
        return FileTransferTable.getFileTransferStatusByGlobalTransId(
                mContentResolver, globalTransId, isGroup);
    }

    /**
     * Filters on msg_id and chat_type together and returns null when no transfer matches.
     */
    public FileTransferEntry getFileTransferEntryByMsgId(long msgId, int chatType) {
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
        // Pages backwards by message id: when message is given, only rows with a smaller _id are
        // returned. The extra length(address) column lets buildGroupSearchWhere compare address
        // tails. Rows come back newest first, at most searchSize.
        long start = System.currentTimeMillis();
        StringBuilder where = new StringBuilder(100);
        String addrStrLeng = "strLeng";
        List<String> selectionArgs = new ArrayList<String>();
        where.append("thread_id").append("= ? AND ");
        selectionArgs.add("" + threadId);
        where.append("type").append(" in(?,?)");
        selectionArgs.add("1");
        selectionArgs.add("4");
        if (null != message) {
            where.append(" AND ")
                    .append("_id").append("< ?");
            selectionArgs.add("" + message.getKeyId());
        }
        buildGroupSearchWhere(where, inputStr, searchNumber, addrStrLeng, selectionArgs);
        String[] projects = new String[GroupMessageTable.DEFAULT_PROJECTION.length+1];
        System.arraycopy(GroupMessageTable.DEFAULT_PROJECTION, 0, projects, 0, GroupMessageTable.DEFAULT_PROJECTION.length);
        projects[projects.length-1] = "length(address) as " + addrStrLeng;
        String sortOrder = "_id DESC limit " + searchSize;
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI,
                projects, where.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), sortOrder);
        List<Message> result = new ArrayList<Message>(searchSize);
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
        // Arguments must be added in the same order as their placeholders: body, long numbers,
        // then short numbers. Numbers of 7 or more characters match on their last 7, for example
        // "13912345678" becomes "2345678", found with substr(address, length-6). Shorter numbers
        // must equal an address shorter than 7.
        ArrayList<String> over7charNum = new ArrayList<String>();
        ArrayList<String> over7charNumT = new ArrayList<String>();
        ArrayList<String> noOver7charNum = new ArrayList<String>();
        ArrayList<String> noOver7charNumT = new ArrayList<String>();
        int matchLeng = 7;
        if (searchNumber != null) {
            for (String number : searchNumber) {
                if (!TextUtils.isEmpty(number)) {
                    int length = number.length();
                    if (length >= matchLeng) {
                        over7charNum.add(number.substring(length - matchLeng));
                        over7charNumT.add("?");
                        continue;
                    }
                    noOver7charNum.add(number);
                    noOver7charNumT.add("?");
                }
            }
        }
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
                whereBuilder.append(colName_Leng).append(">=").append(matchLeng).append(" AND ").append("substr(")
                        .append("address").append(",").append(colName_Leng).append("-").append(6).append(") in(")
                        .append(TextUtils.join(",", over7charNumT)).append(")");
                selectionArgs.addAll(over7charNum);
            }
            if (!noOver7charNum.isEmpty()) {
                if (haveSearchWhere) {
                    whereBuilder.append(" OR ");
                }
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
        // Chat type 1 reads SMS rows and any other value reads group rows. The list starts with
        // room for limit items, or 100 when there is no limit. Errors are logged and the rows read
        // so far are returned.
        List<Message> result = new ArrayList<Message>(limit > 0 ? limit : 100);
        Cursor cursor = null;
        long start = System.currentTimeMillis();
        try {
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

    /**
     * Same paging as getMessageList, but filtered on the referred-by URI instead of a thread id.
     */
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


    /**
     * Drafts (type 3) are excluded before the paging condition is appended.
     */
    private static Cursor getMessagesCursor(long conversationId, long keyId, int limit, boolean isNext) {
        StringBuilder where = new StringBuilder();
        where.append("type").append("!='")
                .append(3).append("'");
        String order = getOrderAndSetWhereOfMessages(where, keyId, limit, isNext);
        return gatherMessagesInCursor(null, conversationId, where.toString(), order);
    }

    /**
     * Excludes types 3 and 30 and keeps rows with file mode 0, 1, 3 or 2, or with status 6. The
     * argument array follows the placeholder order exactly.
     */
    private static Cursor getGroupMessagesCursor(long conversationId, long keyId, int limit, boolean isNext) {
        StringBuilder where = new StringBuilder();
        where = new StringBuilder();
        where.append("thread_id").append("= ?  AND ")
                .append("type").append(" not in(?,?) AND (")
                .append("file_mode").append(" in(?,?,?,?) OR ")
                .append("status").append(" = ?)");
        String[] args = new String[] {"" + conversationId, "3", "30", "0", "1", "3", "2", "6"};
        String order = getOrderAndSetWhereOfMessages(where, keyId, limit, isNext);
        return mContentResolver.query(GroupMessageTable.CONTENT_URI, GroupMessageTable.DEFAULT_PROJECTION, where.toString(), args, order);
    }

    /**
     * Same filter as getGroupMessagesCursor, keyed on the referred-by URI column.
     */
    private static Cursor getGroupMessagesCursorByRefUri(String refferedByUri, long keyId, int limit, boolean isNext) {
        StringBuilder where = new StringBuilder();
        where = new StringBuilder();
        where.append("reffered_by_uri").append("= ?  AND ")
                .append("type").append(" not in(?,?) AND (")
                .append("file_mode").append(" in(?,?,?,?) OR ")
                .append("status").append(" = ?)");
        String[] args = new String[] {"" + refferedByUri, "3", "30", "0", "1", "3", "2", "6"};
        String order = getOrderAndSetWhereOfMessages(where, keyId, limit, isNext);
        return mContentResolver.query(GroupMessageTable.CONTENT_URI, GroupMessageTable.DEFAULT_PROJECTION, where.toString(), args, order);
    }

    /**
     * For keyId 100 and limit 20: isNext true gives "_id>=100" and "_id ASC LIMIT 20", isNext
     * false gives "_id<100" and "_id DESC LIMIT 20". With no limit the bound is always "_id>=100"
     * with no LIMIT, and a negative keyId adds no bound.
     */
    private static String getOrderAndSetWhereOfMessages(StringBuilder where, long keyId, int limit, boolean isNext) {
        if (keyId >= 0) {
            boolean includeFrom = limit > 0 ? isNext : true;
            where.append(" AND ")
            .append("_id").append(includeFrom ? ">=" : "<").append(keyId);
        }
        StringBuilder sortOrder = new StringBuilder(20);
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
        // A cursor sorted descending is read from its last row, so rows 99, 98, 97 are listed as
        // 97, 98, 99; both directions give ascending _id order.
        if (result == null || cursor == null) {
            return;
        }
        if (!result.isEmpty()) {
            result.clear();
        }
        int chatType = 1;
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
            final boolean isSender = boxType != 1;
            final PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
            // Each row costs one extension table query, and its address replaces the peer URI,
            // becoming "" when the extension row is missing.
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


    protected static void fillGroupMessageList(List<Message> result, Cursor cursor) {
        // Reads backwards from the last row, the direction getMessageByMessageId needs.
        fillGroupMessageList(result, cursor, false);
    }

    /**
     * fill group message list, clearing it first.
     * 
     * @param result message list
     * @param cursor
     */
    protected static void fillGroupMessageList(List<Message> result, Cursor cursor, boolean isNext) {
        // Walks the rows the same way as fillMessageList. operate_code 1 marks voice and video
        // messages read, and an empty global_date falls back to the local date in milliseconds.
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
                if (!TextUtils.isEmpty(globalDate)){
                    message.setGlobalMsgTime(globalDate);
                }else{
                    message.setGlobalMsgTime(msgTime);
                }
                message.setBody(msgBody);
                message.setStatus(msgStatus);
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
        // Same as fillGroupMessageList without the contribution, reply and referred-by fields.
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
        // Only voice (6) and video (7) messages carry a read flag; other types are left unchanged.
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
	protected static Message createMessage(int chatType, long msgId, boolean isSender, PeerInfo peer, int msgType,
			String globlaMsgId, long mLongSmsId)
	{
		// Text-like types 0, 1, 2, 17 to 20 and 26 become TextMessage; 3 to 8 get their own
		// classes, 25 comes from MessageConversation.getFileMsgExt, and any other type a plain
		// Message. The last argument is stored as the conversation id.
		Message message = null;

		switch (msgType)
		{
		case 0:
		case 1:
		case 2:
		case 17:
		case 18:
		case 19:
		case 20:
		case 26:
			message = new TextMessage(msgId, isSender, peer, globlaMsgId,
					"", msgType, chatType);
			break;
		case 3:
			message = new LocationMessage(msgId, isSender, peer, globlaMsgId,
					"", msgType, chatType);
			break;
		case 4:
			message = new FileMessage(msgId, isSender, peer, globlaMsgId,
					null, msgType, chatType);
			break;
		case 5:
			message = new ImageMessage(msgId, isSender, peer, globlaMsgId,
					"", "", chatType);
			break;
		case 6:
			message = new VoiceMessage(msgId, isSender, peer, globlaMsgId,
					"", chatType);
			break;
		case 7:
			message = new VideoMessage(msgId, isSender, peer, globlaMsgId,
					"", "", chatType);
			break;
		case 8:
			message = new VcardMessage(msgId, isSender, peer, globlaMsgId,
					"", chatType);
			break;
		case 25:
			message = MessageConversation.getFileMsgExt(msgId, isSender, peer, 
				globlaMsgId, null, msgType, chatType);
			break;
		default:
			message = new Message(msgId, isSender, peer, globlaMsgId,
					"", msgType, chatType);
			LogApi.d(TAG, "fillMessageList() msgType:" + msgType); 
			break;
		}

		message.setConversationId(mLongSmsId);
		
		return message;
	}

	/**
	 * delete file transfer item by record id
	 * 
	 * @param id the record id which you want delete
	 * @return the count reported by the file transfer table
	 */
	public int deleteFileByRecordId(long id)
	{
		// Returns the delete count unchanged, 0 when no record had that id.
		int count = FileTransferTable.deleteFileByRecordId(mContentResolver, id);
		logger.debug("deleteFileByRecordId file table count = " + count);
		return count;
	}

	/**
	 * Replaces the date of one SMS row by id and returns the row count.
	 */
	protected int updateSmsDate(long linkid, long date)
	{
		int count = 0;
		ContentValues values = null;
		Uri uri = SmsTable.Sms.CONTENT_URI;

		uri = Uri.withAppendedPath(uri, String.valueOf(linkid));
		values = new ContentValues(1);
		values.put("date", date);

		count = mContentResolver.update(uri, values, null, null);

		logger.debug("updateSmsDate count = " + count);

		return count;
	}

	protected int updateSmsBody(long linkid, String body)
	{
		int count = 0;
		// Uses the same tag check as addNewMessage, so an edited body containing "[Image]" is
		// stored like a newly added image message.
		String file_type = getFileType(body);
		ContentValues values = null;
		String where = "_id='" + linkid + "'";

		values = new ContentValues(1);
		if (file_type == null)
		{
			values.put("body", body);
		}
		else
		{
			values.put("body", file_type);
			// body is file path
			values.put("subject", body);

		}
		count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, where, null);
		logger.debug("updateSmsBody count = " + count);

		return count;
	}

	/**
	 * Returns the whole transfer entry for a global transfer id, or null.
	 */
	public FileTransferEntry getFileMessageByGlobalTransId(String globalTransId)
	{
		logger.debug("getFileMessageByGlobalTransId() globalTransId = " + globalTransId);
		
		FileTransferEntry info = null;
		Cursor c = null;

		try
		{
			c = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);
			if (c != null && c.moveToFirst())
			{
				info = new FileTransferEntry();
				fillSingleFileTransferEntry(c, info);
			}
		}
		catch (Exception e)
		{
			logger.error("getFileMessageByGlobalTransId", e);
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return info;
	}

	/**
	 * Group threads are not checked and always give false.
	 */
	public boolean checkChatConversationByThreadId(long threadid, boolean isGroup)
	{
		boolean convExist = false;

		if (!isGroup)
		{
			convExist = SingleChatTable.checkConversationByThreadId(mContentResolver, threadid);
		}

		return convExist;
	}

	/**
	 * Returns what SingleChatTable stores for the thread; addNewMessage's backup path treats an
	 * empty value as no conversation.
	 */
	public String getChatConversationIdByThreadId(long threadid)
	{
	    
		String chatconvId = SingleChatTable.getChatConversationIdByThreadId(mContentResolver, threadid);
		return chatconvId;
	}

	/**
	 * Returns the global transfer id attached to the message, or null when none.
	 */
	public static String getFileTransferIddMessageId(long messageId, int chatType)
	{
		String fileTransId = null;
		Cursor c = null;
		try
		{
			c = FileTransferTable.queryByMessageId(mContentResolver, messageId, chatType);
			if (c != null && c.moveToFirst())
			{
				fileTransId = c.getString(c.getColumnIndexOrThrow("global_trans_id"));
			}
		}
		catch (Exception e)
		{
			logger.error("getFileTransferIddMessageId", e);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		logger.info("getFileTransferIddMessageId fileTransId = " + fileTransId);

		return fileTransId;
	}

	/**
	 * Reads through the static Context instead of the resolver.
	 */
	public ChatGroupEntry getGroupChatEntryByThreadId(long threadid)
	{
		return GroupChatTable.getGroupChatEntryByThreadId(mContext, threadid);
	}

	/**
	 * Removes only spaces and ASCII dashes, so "+1 555-0100" becomes "+15550100" while brackets
	 * and dots stay. Null stays null.
	 */
	public static String adjustNumber(String address)
	{
		if (address == null)
		{
			return null;
		}

		String adjustedAddress = address.replace(" ", "");
		adjustedAddress = adjustedAddress.replace("-", "");
		return adjustedAddress;
	}

	/**
	 * Builds an entry for the temp tables without a Context. An empty filetype keeps the body with
	 * service "rcs.im"; otherwise the body becomes "[File] file:/" plus the text, for example
	 * "[File] file:/a.txt", with service "rcs.file".
	 */
	public static MessageEntry fillMessageEntry(long id, long threadId, String address, long date, int status,
			int type, String body, final String globalmsgid, final String contribution_id, boolean isRead,
			String filetype, String reply_to_contributionId, String rcvMsgId, boolean bNeedDisp, int servicekind)
	{
		MessageEntry entry = new MessageEntry(null);				
		entry.setId(id);
		entry.setThreadId(threadId);
		entry.setAddress(address);
		entry.setDate(date);
		entry.setIsRead(isRead);
		entry.setStatus(status);
		entry.setType(type);
		entry.setReplyTo(rcvMsgId);
		entry.setGlobalMsgId(globalmsgid);
		entry.setContributionId(contribution_id);
		if (TextUtils.isEmpty(filetype))
		{
			entry.setBody(body);
			entry.setServiceType("rcs.im");
		}
		else
		{
			entry.setBody("[File] file:/" + body);
			entry.setServiceType("rcs.file");
		}
		entry.setReplyToContributionId(reply_to_contributionId);
		entry.setReplyTo(rcvMsgId);
		entry.setNeedDisplay(bNeedDisp);
		entry.setServiceKind(servicekind);
		
		return entry;
	}

	/**
	 * Returns the new temp SMS row id, or -1 for a null entry or a failed insert.
	 */
	public static long addTempSingleIM(MessageEntry entry)
	{
		long singleId = -1;

		if (entry != null)
		{
			Uri uri = ImbSmsTable.addSingleSms(mContentResolver, entry);
			if (uri == null)
			{
				logger.error("addTempSingleIM failed");
			}
			else
			{
				singleId = Long.parseLong(uri.getLastPathSegment());
			}
		}

		return singleId;
	}
	/**
	 * Does nothing for a null entry and returns no result from the insert.
	 */
	public static void addTempSingleMsgExt(MessageEntry entry)
	{
		
		if (entry != null)
		{

			ImbSmsExtTable.addExtMessage(mContentResolver, entry);			
		}

		return;
	}
	/**
	 * Only fills a new entry; messageType is stored as its status and nothing is written here.
	 */
	public static SingleChatEntry fillSingleChatEntryValues(long threadId, String conversationId, String peerUri,
			long lastDate, String msgContent, int messageType)
	{
		SingleChatEntry entry = new SingleChatEntry();
		entry.setThreadId(threadId);
		entry.setConversationId(conversationId);
		entry.setPeerUri(peerUri);
		entry.setDate(lastDate);
		entry.setSubject(msgContent);
		entry.setStatus(messageType);

		return entry;
	}

	/**
	 * Skips the insert when a temp single chat with the same conversation id already exists; a
	 * query exception is logged and the insert still runs.
	 */
	public static void addTempSingleChat(SingleChatEntry entry)
	{
		String convId = null;
		if (entry != null)
		{
			convId = entry.getConversationId();
			logger.info("addTempSingleChat convId:" + convId);
			Cursor c = null;
			try
			{
				c=ImbSingleChatTable.querySingleChatByConvId(mContentResolver, convId);
				if(c!=null&&c.moveToFirst())
				{
					final int index=c.getColumnIndex("thread_id");
					int existThreadId=c.getInt(index);
					SciLog.d(TAG,"addTempGroupChat exist threadId:"+existThreadId);
					return;
				}
				
			}
			catch (Exception e)
			{
				logger.error("getFileTransferIddMessageId", e);
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			ImbSingleChatTable.addExtSingleChat(mContentResolver, entry);
		}

		return;
	}

	/**
	 * Only copies its arguments into a new entry; addTempFileShare writes it.
	 */
	public static FileTransferEntry fillFileTransferEntryValues(long recordId, long threadId,
			int filetype, String filename, String compress_filename, String filepath, long filesize,
			String fileContent, int duration, long date, int state, String peerName,
			String address, String mGlobalMsgId, String mGlobalMsgTime,
			final String mGlobalTransId, int chatType, final String fileurl, final long filevalidity, int transfertype, final String contributionId, final String reply_to_contributionId,
			final String rcvMsgId, final String fileHash, boolean bNeedDisp, final String file_id, int servicekind)
	{
		FileTransferEntry entry = new FileTransferEntry();
		entry.setPeerUri(address);
		entry.setMessageID(recordId);
		entry.setThreadId(threadId);
		entry.setType(filetype);
		entry.setFileName(filename);
		entry.setCompressPath(compress_filename);
		entry.setFiletype(filepath);
		entry.setFilesize(filesize);
		entry.setFileContent(fileContent);
		entry.setDuration(duration);
		entry.setTransferId(date);
		entry.setStatus(state);
		entry.setPeerName(peerName);
		entry.setGlobalMsgId(mGlobalMsgId);
		entry.setGlobalTransId(mGlobalTransId);
		entry.setGlobalDate(mGlobalMsgTime);
		entry.setChatType(chatType);
		entry.setFileDownloadUrl(fileurl);
		entry.setFileValidity(filevalidity);
		entry.setTransferType(transfertype);
		entry.setContributionId(contributionId);
		entry.setReplyToContId(reply_to_contributionId);
		entry.setReplyTo(rcvMsgId);
		entry.setFilehash(fileHash);
		entry.setNeedDisplay(bNeedDisp);
		entry.setFileId(file_id);
		entry.setServiceKind(servicekind);
		
		return entry;
	}

	/**
	 * Writes the entry into the temp file transfer table, ignoring null.
	 */
	public static void addTempFileShare(FileTransferEntry entry)
	{
		if (entry != null)
		{
			ImbFileTransferTable.addFileTransferEntry(mContentResolver, entry);
		}

	}

	/**
	 * Normalizes the owner address with adjustNumber and stores the subject as both the subject
	 * and the server subject.
	 */
	public static ChatGroupEntry fillChatGroupEntry(String mOwer, long threadId, long chatId, String globalId,
				String chatUri, long lastDate, String msgContent, String subject, int messageType, int status,
				int isSavedToContact, int isDispInChatList, final String conversation_id, final String contribution_id,  final String reply_to_contribution_d)
	{
		ChatGroupEntry entry = new ChatGroupEntry();
		String adjustedaddress = adjustNumber(mOwer);

		entry.setOwnerAddr(adjustedaddress);
		entry.setThreadId(threadId);
		entry.setScGroupId(chatId);
		entry.setGlobalGroupId(globalId);
		entry.setChatUri(chatUri);
		entry.setDate(lastDate);
		entry.setName(msgContent);
		entry.setSubject(subject);
		entry.setServerSubject(subject);
		entry.setType(messageType);
		entry.setStatus(status);
		entry.setIsSavedToContact(isSavedToContact);
		entry.setIsDispInChatList(isDispInChatList);

		entry.setConversationId(conversation_id);
		entry.setContributionId(contribution_id);
		entry.setReplyToContributionId(reply_to_contribution_d);

		return entry;
	}

	/**
	 * Returns the thread id of an existing temp chat with the same global group id instead of
	 * inserting again. A new insert returns its record id, and a null entry or failed insert
	 * returns -1.
	 */
	public static long addTempGroupChat(ChatGroupEntry entry)
	{
		if (entry == null)
		{
			return -1;
		}
		
		
		String globalGroupId = entry.getGlobalGroupId();
		Cursor c = null;

		try
		{
			c = ImbGroupChatTable.queryGroupChatByGlobalGroupId(mContentResolver, globalGroupId);
			if (c != null && c.moveToFirst())
			{
				final int index = c.getColumnIndex("thread_id");
				int existThreadId = c.getInt(index);
				SciLog.d(TAG, "addTempGroupChat exist threadId:" + existThreadId);
				return existThreadId;
			}
		}
		catch (Exception e)
		{
			logger.error("getFileTransferIddMessageId", e);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		Uri uri = ImbGroupChatTable.addExtChatGroupEntry(mContentResolver, entry);
		long extGroupId = 0;
		if (uri == null)
		{
			return -1;
		}
		else
		{
			extGroupId = Long.parseLong(uri.getLastPathSegment());
		}
		SciLog.d(TAG, "addTempGroupChat new threadId:" + extGroupId);
		return extGroupId;
	}

	/**
	 * True only when the temp group row was updated.
	 */
	public static boolean resetImbGroupThreadId(long id, long threadId)
	{
		SciLog.d(TAG, "resetImbGroupThreadId recordId:" + id + " newThreadId:" + threadId);
		
		int affectNum = ImbGroupChatTable.udpateImbThreadId(mContentResolver, id, threadId);
		if (affectNum <= 0)
		{
			return false;
		}

		return true;
	}
	
	

	/**
	 * Builds a temp group message entry without writing it. A file mode other than 0 prefixes the
	 * body with "[File] file:/", and conversation_id is stored as the referred-by URI.
	 */
	public static GroupMessageEntry fillGroupMessageEntry(int mFileTransparencyMode, long threadId, int status,
		String mPeerUriStr, long time,  boolean mIsRead, int type, String text,
		final String mGlobalMsgIdStr,int user_alias, final String metadata, final String pcMsgDateTime, int fileMode, final String contribution_id, final String reply_to_contribution_d,
		final String rcvMsgId, final String conversation_id, int servicekind)
	{
		GroupMessageEntry entry=new GroupMessageEntry(null);
		entry.setAddress(mPeerUriStr);
		entry.setChatType(mFileTransparencyMode);
		entry.setThreadId(threadId);
		entry.setType(status);
		entry.setDate(time);
		entry.setIsRead(mIsRead);
		entry.setStatus(type);		
		if(fileMode == 0)
		{
			entry.setBody(text);
		}
		else
		{
			entry.setBody("[File] file:/" + text);
		}		
		entry.setGlobalMsgId(mGlobalMsgIdStr);
		entry.setErrorCode(user_alias);
		
		
		entry.setMetaData(metadata);
		entry.setGlobalDate(pcMsgDateTime);
		entry.setFileMode(fileMode);
		entry.setContributionId(contribution_id);
		entry.setReplyToContributionId(reply_to_contribution_d);
		
		entry.setReplyTo(rcvMsgId);
		entry.setRefferedByUri(conversation_id);
		
		entry.setServiceKind(servicekind);
		

		return entry;
	}

	/**
	 * Returns the temp group message row id, or -1 for a null entry or a failed insert.
	 */
	public static long addTmpGroupChatMessage(GroupMessageEntry entry)
	{
		long extGroupMsgId = 0;
		
		if (entry == null)
		{
			return -1;
		}
		
		Uri uri = ImbGroupMessageTable.addGroupMessageEntry(mContentResolver, entry);
		if (uri == null)
		{
			logger.error("addTmpGroupChatMessage failed");
			return -1;
		}
		else
		{
			extGroupMsgId = Long.parseLong(uri.getLastPathSegment());
		}
		
		return extGroupMsgId;
	}

	/**
	 * Only fills a new member entry; addTmpChatMember writes it.
	 */
	public static ChatMemberEntry fillChatMemberEntry(long threadId, long chatId, String peerName, String peerUriStr, int state, int time)
	{
		ChatMemberEntry entry=new ChatMemberEntry();
		entry.setThreadId(threadId);
		entry.setRcsUri(peerUriStr);
		entry.setRole(state);
		entry.setStatus(time);
		entry.setNickName(peerName);
		return entry;
	}

	/**
	 * Skips the insert when the temp table already has this URI in the same thread, so repeated
	 * copies do not duplicate members.
	 */
	public static void addTmpChatMember(ChatMemberEntry entry)
	{
		if (entry != null)
		{
			Cursor c = null;

			try
			{
				c = ImbChatMemberTable.queryByAddress(mContentResolver, entry.getThreadId(), entry.getRcsUri());
				if (c != null && c.moveToFirst())
				{
					final int index = c.getColumnIndex("thread_id");
					int existThreadId = c.getInt(index);
					SciLog.d(TAG, "addTmpChatMember exist threadId:" + existThreadId);
					return;
				}
			}
			catch (Exception e)
			{
				logger.error("addTmpChatMember", e);
			}
			finally
			{
				if (c != null) c.close();
			}
			
			// add new chat member
			ImbChatMemberTable.addChatMember(mContentResolver, entry);		
		}
	}
	
	/**
	 * A query exception also yields false, so the caller then copies the members again.
	 */
	public static boolean chatMemberIsExistInTmpTable(long threadId)
    {
            Cursor c = null;        
       
            try
            {
                    c = ImbChatMemberTable.queryByThreadId(mContentResolver, threadId);        
                // Only a cursor with at least one row counts as "exists".
                if (c == null || !c.moveToFirst())
                {
                	return false;
                }
                else if (c != null)
                {
					SciLog.d(TAG, "chatMemberIsExistInTmpTable:the group is exist threadId:" + threadId);
					return true;
                }                               
            }
            catch (Exception e)
            {
                logger.error("chatMemberIsExistInTmpTable", e);
            }
            finally
            {
                    if (c != null) c.close();
            }
       return false;
    }
	/**
	 * Fills a FavoriteMessage exactly like addFavoriteMessage but writes it to the temp favorites
	 * table; it always returns 0.
	 */
	public static int addTmpFavoriteMessage(int chattype, long collectdate, long datetime, long threadid, String Subject, String groupname, String groupchaturi,String address, String msgbody, boolean isSender, final String ConversationId, final String ContributionId, 
            int type, final String FileName, final String FileType, final String previemimage, long FileSize, final String transid, int servicekind)
	{
        final ContentResolver cr = mContentResolver;        
        ContentValues values = new ContentValues(1);              
        
      
        final PeerInfo peer=new PeerInfo(address);
        FavoriteMessage message=new FavoriteMessage(0L, true, peer, "", "", type, chattype);               
        
		message.setPeer(peer);
		message.setthreadId(threadid);
		message.setBody(msgbody);
		message.setFavoriteConversationId(ConversationId);
		message.setContributionId(ContributionId);
		message.setDateTime(datetime);
		message.setChatType(chattype);
		message.setType(type);
		message.setServiceKind(servicekind);
		message.setCollectDateTime(collectdate);
		message.setGroupName(groupname);
		message.setGroupChatUri(groupchaturi);
		message.setSubject(Subject);
		message.setSender(isSender);
		message.setFileName(FileName);
		message.setFileType(FileType);
		message.setpreviewImage(previemimage);
		message.setFileSize(FileSize);
		message.setFileTransId(transid);

		ImbFavoriteMessageTable.addFavoriteMessage(cr, mContext, values, message);

		return 0;

	}

	/**
	 * Delegates to MessageProvider with the static resolver and always returns 0.
	 */
	public static int resumeDB()
    {
        final ContentResolver cr = mContentResolver;
        MessageProvider.resumeDB(cr);
        return 0;
    }
}
