package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.Arrays;

public class MessageTable {
    static ContentResolver mContentResolver;
    static Context mContext;
    private static Logger logger = Logger.getLogger(TAG);

    public static String getServiceTypeMessageId(Context context, String msgId) {
        ContentResolver resolver = context.getContentResolver();
        String service = null;
        Cursor cursor = null;
        // The id is appended as a path segment of the SMS content URI. A null msgId becomes the
        // literal text "null" in the URI.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + msgId);
        // Every query helper in this class follows the same pattern. Ordinary exceptions are
        // logged and the default value is returned. Errors that are not Exceptions close the
        // cursor and are rethrown, so the cursor is closed on every path.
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
     * Returns the "body" of the first matching row, or null when there is no row or the query
     * fails. Column names are logged only when the logger is activated.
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

    /**
     * chatType 1 reads the "date" column from the SMS provider, and chatType 2 asks
     * GroupMessageTable. Any other value, a missing row or a failed query returns 0, so callers
     * should treat 0 as "unknown". A cursor is only opened on the chatType 1 path.
     */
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
     * Always returns a MessageEntry, never null. When no row matches, the entry is left as
     * constructed, so callers cannot use a null check to detect a missing message.
     */
    public static MessageEntry getMessageEntryByMessageId(Context context, long messageId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        MessageEntry message = new MessageEntry(context);
        logger.debug("getMessageEntryByMessageId message ID: " + messageId);
        // The id is a long, so quoting it here cannot inject SQL text.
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
     * Reads the "file_name" column of the first file-transfer row for this message and chat type.
     * Returns null when there is none.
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
     * The vCard text comes from the "file_path" column. A null or empty value returns null instead
     * of calling VCardEntry.parse.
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
        // The cursor is already closed here, so parsing works only on the copied string.
        return TextUtils.isEmpty(content) ? null : VCardEntry.parse(content);
    }

    /**
     * Returns 0 when there is no row, which cannot be told apart from a stored duration of 0.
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
     * Always returns an entry. When no row exists or the query fails, its name and path are null
     * and its size and duration are 0. The setters run after the cursor is closed, using the
     * values read from it.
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
        // The "file_path" column is stored as the entry's content, not as a separate path field.
        fileTransferEntry.setFileName(fileName);
        fileTransferEntry.setFilesize(filesize);
        fileTransferEntry.setFileContent(filepath);
        fileTransferEntry.setDuration(duration);
        return fileTransferEntry;
    }

    /**
     * Uses the static mContentResolver rather than the passed context, so it must be set before
     * this is called. The context argument is not read.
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
     * Like the compressed-path lookup, this reads through the static mContentResolver and ignores
     * the context. It returns 0 when no row is found or the query fails.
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
     * Returns -1 when no row matches or the query fails. Because the "msg_id" string is parsed
     * with Long.parseLong, a value that is not numeric also ends in the catch block and yields -1.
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
     * Same lookup as the context overload, but through the static mContentResolver. It returns -1
     * under the same conditions.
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
     * Removes the file-transfer rows for the message and chat type through the static resolver.
     * The row count is only logged.
     */
    private static void deleteFileTransferEntry(long messageId, int chatType) {
        ContentResolver resolver = mContentResolver;
        int delCount = FileTransferTable.deleteFileByMsgId(resolver, messageId, chatType);
        if (logger.isActivated()) {
            logger.debug("Delete file transfer entry: message Id = " + messageId + ", number of rows = " + delCount);
        }
    }

    /**
     * Stores the draft with a null category, timestamped with the current time. Returns true only
     * when the provider returns a URI for the new row.
     */
    public static boolean addDraftMessage(Context context, String body, String address, long conversationId) {
        ContentResolver resolver = mContentResolver;
        String categroy = null;
        long date = System.currentTimeMillis();
        Uri uri = SmsTable.Sms.Draft.addMessage(resolver, address, body, categroy, date, conversationId);
        return uri != null;
    }

    /**
     * Resolves or creates the thread for the address before the draft is inserted, so the draft
     * always has a conversation.
     */
    protected static boolean addDraftMessage(Context context, String body, String address) {
        MessageTable msgTable = getInstance();
        long thread_id = msgTable.getOrCreateThreadId(address);
        return addDraftMessage(context, body, address, thread_id);
    }

    /**
     * Returns the first row of the conversation whose type is 3, or null when there is none. The
     * peer comes from that row's address and the remaining text fields are empty.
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
                    // The draft is marked with status 2 and given the requested conversation id,
                    // instead of a value read from the row.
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
     * Looks up the thread by address without creating one, then delegates to
     * getDraftByConversationId.
     */
    protected static TextMessage getDraftByNumber(String number) {
        long threadId = getConversationIdByAddress(number);
        return getDraftByConversationId(threadId);
    }

    /**
     * Finds drafts whose address is null or empty. They are sorted by date descending, so only the
     * newest one is returned. Returns null when none exists or the query fails.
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
     * Returns true only when at least one row was deleted.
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
     * Prefers the compressed copy of the image and falls back to the full file path only when the
     * compressed file does not exist. Returns null when neither file exists. Both lookups use the
     * static mContext, so it must be set first.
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
        // The bitmap is built only when the chosen path was confirmed to exist. Otherwise null is
        // returned.
        if (true == bExist) {
            bmp = SysApi.BitmapUtils.createBitMap(mContext, imageFilePath);
        }
        return bmp;
    }

    /**
     * Maps a stored service string to a message type. Null, the empty string and any unknown
     * string all give 0, so a caller cannot tell an unknown service from a missing one.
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
     * Maps a message type back to its service string. Types without a case fall through and return
     * the empty string, the same as type 0.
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
     * Returns a pair: index 0 is the message type and index 1 is the direction flag, which is 1
     * only for the codes that set it. For example, 102 yields {5, 1} and 103 yields {5, 0}. Any
     * code without a case yields {10, 0}. Code 3 sets only the direction, so its message type
     * stays -1.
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


}
