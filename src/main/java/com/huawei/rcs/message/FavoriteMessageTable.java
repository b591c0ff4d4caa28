/*
 * Saves chat messages as favorites in a content-provider table and reads them back as
 * FavoriteMessage objects. A favorite is added in one of two ways. One way copies fields from the
 * existing message, group-message, single-chat and file-transfer tables, then queries the new row
 * back to get its id. The other way copies fields from a FavoriteMessage the caller has already
 * filled in. Deleting, listing and single-row lookup all use the favorite row's own _id column.
 * The column-name constants are used both to build the ContentValues and to find cursor columns,
 * so changing one changes writes and reads together.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and keeps no instance state. Each method gets its own ContentResolver
 * or Context from the caller, so any thread that can reach the provider can use it.
 */
public class FavoriteMessageTable {
    /**
     * The logger records caught exceptions and the lookup trace. LogApi with TAG records the
     * step-by-step debug messages.
     */
    private static Logger logger = Logger.getLogger(FavoriteMessageTable.class.getName());

    private static String TAG = "FavoriteMessageTable";

    public static final String TABLE = "Favorite_message";

    /**
     * Every insert, query and delete in this class goes to this URI, which is the provider's base
     * URI with the table name appended.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            TABLE);

    public static final String ID = "_id";

    public static final String THREAD_ID = "thread_id";

    public static final String DATE = "date";

    public static final String COLLECTDATE = "collectdate";

    public static final String SUBJECT = "subject";

    public static final String TYPE = "type";

    public static final String SERVICEKIND = "service_kind";

    public static final String CHATTYPE = "chat_type";

    public static final String CONVERSATION_ID = "conversation_id";

    public static final String CONTRIBUTION_ID = "contribution_id";

    public static final String ISSENDER = "issender";

    public static final String ADDRESS = "address";

    public static final String BODY = "body";

    public static final String GROUP_CHAT_URI = "group_chat_uri";

    public static final String GROUP_NAME = "group_name";

    public static final String FILE_NAME = "file_name";

    public static final String FILE_TYPE = "file_type";

    public static final String FILE_PREVIEWIMAGE = "file_previewImage";

    public static final String FILE_SIZE = "file_size";

    public static final String FILE_TRANS_ID = "file_trans_id";


    /**
     * Only the id read-back query in addFavoriteMessage uses this projection. getMessageList and
     * getFavoriteMessageEntryByMessageId ask for every column with "*" instead.
     */
    static final String[] DEFAULT_PROJECTION = new String[] {
            ID,
            THREAD_ID,
            CONVERSATION_ID,
            DATE,
            COLLECTDATE,
            SUBJECT,
            TYPE,
            SERVICEKIND,
            CHATTYPE,
            GROUP_NAME,
            GROUP_CHAT_URI,
            ISSENDER,
            ADDRESS,
            BODY,
            CONTRIBUTION_ID,
            FILE_NAME,
            FILE_TYPE,
            FILE_PREVIEWIMAGE,
            FILE_SIZE,
            FILE_TRANS_ID
    };

    /**
     * Returns the new row's _id, or 0 when nothing could be read back. All lookups run before the
     * insert, so a failed lookup returns 0 without writing a row. A chattype other than 1, 2 or 3
     * skips both branches and inserts a row holding only COLLECTDATE and CHATTYPE.
     */
    public static long addFavoriteMessage(ContentResolver resolver, Context context, long msgId,int chattype,
            long collectdate) {
        // The 1 is only an initial capacity. The map grows as the branches below add their fields.
        ContentValues values = new ContentValues(1);
        values.put(FavoriteMessageTable.COLLECTDATE, collectdate);
        values.put(FavoriteMessageTable.CHATTYPE, Long.valueOf(chattype));
        long messageID = 0;
        // Both branches need this lookup. It supplies the service kind and the sender flag, and in
        // the single-chat branch it also supplies TYPE and CONTRIBUTION_ID.
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId,chattype);

        if (null == msg) {
            LogApi.d(TAG, "addFavoriteMessage: failed to find msg");
            return 0;
        }
        // chat types 2 and 3 are taken from the group chat tables
        if(chattype == 2 || chattype == 3)
        {
            GroupMessageEntry GroupMessage = GroupMessageTable.getGroupMessageByMsgId(context,msgId);
            if (null == GroupMessage) {
                LogApi.d(TAG, "addFavoriteMessage: failed to find GroupMessage");
                return 0;
            }
            // The thread id comes from the group message row. It is the key used to find the group
            // chat entry, which supplies the subject, name, chat URI, conversation id and
            // contribution id.
            long threadId = GroupMessage.thread_id;
            LogApi.d(TAG, "getMessageList threadId =" + threadId);
            ChatGroupEntry groupchat = MessageTable.getInstance().getGroupChatEntryByThreadId(threadId);
            if (null == groupchat) {
                LogApi.d(TAG, "addFavoriteMessage: failed to find groupchat");
                return 0;
            }
            values.put(FavoriteMessageTable.DATE, GroupMessage.getDate());
            values.put(FavoriteMessageTable.THREAD_ID, threadId);
            values.put(FavoriteMessageTable.SERVICEKIND, msg.getServiceKind());
            values.put(FavoriteMessageTable.SUBJECT, groupchat.getServerSubject());
            values.put(FavoriteMessageTable.GROUP_NAME, groupchat.getName());
            values.put(FavoriteMessageTable.GROUP_CHAT_URI, groupchat.getChatUri());
            values.put(FavoriteMessageTable.ADDRESS, GroupMessage.getAddress());
            values.put(FavoriteMessageTable.BODY, GroupMessage.getBody());

            // The sender flag is stored as 1 or 0. Both readers in this class treat only the value
            // 1 as sender.
            if (true == msg.isSender()) {
                values.put(FavoriteMessageTable.ISSENDER, 1);
            } else {
                values.put(FavoriteMessageTable.ISSENDER, 0);
            }
            values.put(FavoriteMessageTable.CONVERSATION_ID, groupchat.getConversationId());
            values.put(FavoriteMessageTable.CONTRIBUTION_ID, groupchat.getContributionId());
            // Only element 0 of the returned array is used, as the stored TYPE. The raw group
            // message type is not stored.
            int[] typeAndisSend = MessageTable.mapGroupMsgTypeToMessageType(GroupMessage.getType());
            values.put(FavoriteMessageTable.TYPE,typeAndisSend[0]);
            // This test covers every mapped type from 3 through 8. For example, a mapped type of 5
            // needs a matching file-transfer entry, and if none exists the method returns 0 with
            // no row inserted. A type such as 1 leaves all five FILE_ columns unset.
            if (typeAndisSend[0] == 4
                    || typeAndisSend[0] == 6
                    || typeAndisSend[0] == 7
                    || typeAndisSend[0] == 5
                    || typeAndisSend[0] == 3
                    || typeAndisSend[0] == 8) {
                // The file entry is found by the original message id and chattype, not by the
                // group message's thread.
                FileTransferEntry fileTransferEntry = MessageTable.getInstance()
                        .getFileTransferEntryByAttachedMessageId(msgId, chattype);
                if (null == fileTransferEntry) {
                    LogApi.d(TAG, "transferFile fileTransferEntry is null");
                    return 0;
                }
                values.put(FavoriteMessageTable.FILE_NAME, fileTransferEntry.getFileName());
                values.put(FavoriteMessageTable.FILE_TYPE, fileTransferEntry.getFiletype());
                values.put(FavoriteMessageTable.FILE_PREVIEWIMAGE, fileTransferEntry.getCompressPath());
                values.put(FavoriteMessageTable.FILE_SIZE, fileTransferEntry.getFilesize());
                values.put(FavoriteMessageTable.FILE_TRANS_ID, fileTransferEntry.getGlobalTransId());
            }
        }
        else if(chattype == 1)
        {
            // In a single chat, the thread id, address, date and body come from this MessageEntry.
            // TYPE and CONTRIBUTION_ID still come from msg.
            MessageEntry message = MessageTable.getMessageEntryByMessageId(context,msgId);
            if (null == message) {
                LogApi.d(TAG, "addFavoriteMessage: failed to find msg");
                return 0;
            }
            // The single-chat entry is needed only for its conversation id, but if it is missing
            // the whole favorite is abandoned.
            SingleChatEntry signlechat = SingleChatTable.getSingleChatEntryByThreadId(context,message.getThreadId());
            if (null == signlechat) {
                LogApi.d(TAG, "addFavoriteMessage: failed to find signlechat");
                return 0;
            }
            values.put(FavoriteMessageTable.TYPE, msg.getType());
            values.put(FavoriteMessageTable.SERVICEKIND, msg.getServiceKind());

            values.put(FavoriteMessageTable.THREAD_ID, message.getThreadId());
            if (true ==  msg.isSender()) {
                values.put(FavoriteMessageTable.ISSENDER, 1);
            } else {
                values.put(FavoriteMessageTable.ISSENDER, 0);
            }
            values.put(FavoriteMessageTable.ADDRESS, message.getAddress());
            values.put(FavoriteMessageTable.DATE, message.getDate());
            values.put(FavoriteMessageTable.BODY, message.getBody());
            values.put(FavoriteMessageTable.CONVERSATION_ID, signlechat.getConversationId());
            // Here the contribution id is the message's own. The group branch stores the group
            // chat's contribution id instead.
            values.put(FavoriteMessageTable.CONTRIBUTION_ID, msg.getContributionId());
            // This is the same 3-through-8 type set as the group branch, tested on msg's type. A
            // missing file entry again aborts before the insert.
            if (msg.getType() == 4
                    || msg.getType() == 6
                    || msg.getType() == 7
                    || msg.getType() == 5
                    || msg.getType() == 3
                    || msg.getType() == 8) {
                FileTransferEntry fileTransferEntry = MessageTable.getInstance()
                        .getFileTransferEntryByAttachedMessageId(msgId, chattype);
                if (null == fileTransferEntry) {
                    LogApi.d(TAG, "transferFile fileTransferEntry is null");
                    return 0;
                }
                values.put(FavoriteMessageTable.FILE_NAME, fileTransferEntry.getFileName());
                values.put(FavoriteMessageTable.FILE_TYPE, fileTransferEntry.getFiletype());
                values.put(FavoriteMessageTable.FILE_PREVIEWIMAGE, fileTransferEntry.getCompressPath());
                values.put(FavoriteMessageTable.FILE_SIZE, fileTransferEntry.getFilesize());
                values.put(FavoriteMessageTable.FILE_TRANS_ID, fileTransferEntry.getGlobalTransId());
            }

        }
        // The insert is reached only after every lookup the branch needed has succeeded.
        Uri newUri = resolver.insert(FavoriteMessageTable.CONTENT_URI, values);

        // the id of the new row is read back by the id in the uri returned from the insert
        Cursor cursor = null;
        try {
            // The query parses the row id out of the URI the insert returned and filters on it. If
            // the insert returned null, no query runs and the method returns 0. If the last
            // segment of the URI is not a number, parseId throws, the catch logs it, and the
            // method returns 0.
            cursor = newUri == null ? null : resolver.query(FavoriteMessageTable.CONTENT_URI,
                    FavoriteMessageTable.DEFAULT_PROJECTION,
                    FavoriteMessageTable.ID + "=?",
                    new String[] {String.valueOf(ContentUris.parseId(newUri))}, null);
            if (cursor != null) {
                // If no row matches, messageID stays 0. If more than one row matches, the last
                // one's id is used.
                if (cursor.moveToLast()) {
                    int index = cursor.getColumnIndex(FavoriteMessageTable.ID);
                    messageID = cursor.getLong(index);
                }
            }
        } catch (Exception exp) {
            logger.error("getAllMessagesCount", exp);
        } finally {
            // The finally block closes the cursor whether the read succeeded, found nothing or
            // threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageID;
    }

    /**
     * Fills the caller's values with the message's fields and inserts them. It returns the URI
     * from the insert. Any keys already in values that addFavoriteMessageEntry does not overwrite
     * are inserted as well.
     */
    public static Uri addFavoriteMessage(
            ContentResolver resolver,
            Context context,
            ContentValues values,
            FavoriteMessage message) {

        addFavoriteMessageEntry(values, message);
        return resolver.insert(FavoriteMessageTable.CONTENT_URI, values);
    }

    /**
     * Copies fields from the FavoriteMessage, with no table lookups and so no early failure.
     * COLLECTDATE, CHATTYPE and SERVICEKIND are always set. Any chat type other than 1, 2 or 3
     * adds nothing more. For chat types 1, 2 and 3, getPeer() must return a peer, because its
     * number becomes ADDRESS.
     */
    public static void addFavoriteMessageEntry(ContentValues values, FavoriteMessage message) {
        values.put(FavoriteMessageTable.COLLECTDATE, message.getCollectDateTime());
        values.put(FavoriteMessageTable.CHATTYPE, Long.valueOf(message.getChatType()));
        values.put(FavoriteMessageTable.SERVICEKIND, message.getServiceKind());
        // Only the group branch writes SUBJECT, GROUP_NAME and GROUP_CHAT_URI. Single-chat rows
        // leave those columns unset.
        if (message.getChatType() == 2
                || message.getChatType() == 3) {
            values.put(FavoriteMessageTable.DATE, message.getDateTime());
            values.put(FavoriteMessageTable.THREAD_ID, message.getthreadId());
            values.put(FavoriteMessageTable.SUBJECT, message.getSubject());
            values.put(FavoriteMessageTable.GROUP_NAME, message.getGroupName());
            values.put(FavoriteMessageTable.GROUP_CHAT_URI, message.getGroupChatUri());
            values.put(FavoriteMessageTable.ADDRESS, message.getPeer().getNumber());
            values.put(FavoriteMessageTable.BODY, message.getBody());
            if (true == message.isSender()) {
                values.put(FavoriteMessageTable.ISSENDER, 1);
            } else {
                values.put(FavoriteMessageTable.ISSENDER, 0);
            }
            values.put(FavoriteMessageTable.CONVERSATION_ID, message.getFavoriteConversationId());
            values.put(FavoriteMessageTable.CONTRIBUTION_ID, message.getContributionId());
            values.put(FavoriteMessageTable.TYPE, message.getType());

            // This uses the same 3-through-8 type set as the lookup-based overload. Here the file
            // columns come straight from the message, so they are written even when empty.
            if (message.getType() == 4
                    || message.getType() == 6
                    || message.getType() == 7
                    || message.getType() == 5
                    || message.getType() == 3
                    || message.getType() == 8) {
                values.put(FavoriteMessageTable.FILE_NAME, message.getFileName());
                values.put(FavoriteMessageTable.FILE_TYPE, message.getFileType());
                values.put(FavoriteMessageTable.FILE_PREVIEWIMAGE, message.getpreviewImage());
                values.put(FavoriteMessageTable.FILE_SIZE, message.getFileSize());
                values.put(FavoriteMessageTable.FILE_TRANS_ID, message.getFileTransId());
            }
        } else if (message.getChatType() == 1) {
            values.put(FavoriteMessageTable.TYPE, message.getType());
            values.put(FavoriteMessageTable.THREAD_ID, message.getthreadId());
            if (true == message.isSender()) {
                values.put(FavoriteMessageTable.ISSENDER, 1);
            } else {
                values.put(FavoriteMessageTable.ISSENDER, 0);
            }
            values.put(FavoriteMessageTable.ADDRESS, message.getPeer().getNumber());
            values.put(FavoriteMessageTable.DATE, message.getDateTime());
            values.put(FavoriteMessageTable.BODY, message.getBody());
            values.put(FavoriteMessageTable.CONVERSATION_ID, message.getFavoriteConversationId());
            values.put(FavoriteMessageTable.CONTRIBUTION_ID, message.getContributionId());

            // This is the single-chat copy of the same file-type test. It fills the five FILE_
            // columns from the message in the same way as the group branch.
            if (message.getType() == 4
                    || message.getType() == 6
                    || message.getType() == 7
                    || message.getType() == 5
                    || message.getType() == 3
                    || message.getType() == 8) {
                values.put(FavoriteMessageTable.FILE_NAME, message.getFileName());
                values.put(FavoriteMessageTable.FILE_TYPE, message.getFileType());
                values.put(FavoriteMessageTable.FILE_PREVIEWIMAGE, message.getpreviewImage());
                values.put(FavoriteMessageTable.FILE_SIZE, message.getFileSize());
                values.put(FavoriteMessageTable.FILE_TRANS_ID, message.getFileTransId());
            }
        }

    }

    /**
     * Deletes by the favorite table's _id, not by the source message's id, and returns the number
     * of rows the provider reports deleted. The id is a long, so the quoted where-clause can only
     * hold an optional minus sign and digits.
     */
    public static int deleteByMessageId(ContentResolver resolver, long messageId) {
        String where = new StringBuilder().append(FavoriteMessageTable.ID).append("='").
                append(messageId).append("'").toString();
        return resolver.delete(FavoriteMessageTable.CONTENT_URI, where, null);
    }

    /**
     * Returns every favorite row in the reverse of the provider's default order, since the cursor
     * is walked from last to first with no sort order given. nu only sets the list's starting
     * capacity, using nu if positive and 100 otherwise, and never limits how many rows are read. A
     * null or empty cursor gives an empty list.
     */
    protected static List<FavoriteMessage> getMessageList(Context context, int nu) {
        List<FavoriteMessage> result = new ArrayList<FavoriteMessage>(nu > 0 ? nu : 100);

        final String projection[] = {
                "*"
        };

        ContentResolver cr = context.getContentResolver();
        if (FavoriteMessageTable.CONTENT_URI == null) {
            result = null;
        } else {
            Cursor cur = cr.query(FavoriteMessageTable.CONTENT_URI, projection, null, null,
                    null);

            if (cur != null) {

                // Column indexes are looked up once on the first positioned row and reused for
                // every row. A missing column gives -1 from getColumnIndex.
                if (cur.moveToLast()) {
                    int iId = cur.getColumnIndex(FavoriteMessageTable.ID);
                    int iThreadId = cur.getColumnIndex(FavoriteMessageTable.THREAD_ID);
                    int iConvId = cur.getColumnIndex(FavoriteMessageTable.CONVERSATION_ID);
                    int iDate = cur.getColumnIndex(FavoriteMessageTable.DATE);
                    int iSubject = cur.getColumnIndex(FavoriteMessageTable.SUBJECT);
                    int iType = cur.getColumnIndex(FavoriteMessageTable.TYPE);
                    int iServiceKind = cur.getColumnIndex(FavoriteMessageTable.SERVICEKIND);
                    int iChatType = cur.getColumnIndex(FavoriteMessageTable.CHATTYPE);
                    int iisSender = cur.getColumnIndex(FavoriteMessageTable.ISSENDER);
                    int iAddress = cur.getColumnIndex(FavoriteMessageTable.ADDRESS);
                    int iBody = cur.getColumnIndex(FavoriteMessageTable.BODY);
                    int iContributionId = cur.getColumnIndex(FavoriteMessageTable.CONTRIBUTION_ID);
                    int iCollectdate = cur.getColumnIndex(FavoriteMessageTable.COLLECTDATE);
                    int igroupName = cur.getColumnIndex(FavoriteMessageTable.GROUP_NAME);
                    int igroupChatUri = cur.getColumnIndex(FavoriteMessageTable.GROUP_CHAT_URI);
                    int iFileName = cur.getColumnIndex(FavoriteMessageTable.FILE_NAME);
                    int iFileType = cur.getColumnIndex(FavoriteMessageTable.FILE_TYPE);
                    int ipreviewImage = cur.getColumnIndex(FavoriteMessageTable.FILE_PREVIEWIMAGE);
                    int iFileSize = cur.getColumnIndex(FavoriteMessageTable.FILE_SIZE);
                    int iTransId = cur.getColumnIndex(FavoriteMessageTable.FILE_TRANS_ID);

                    // A do-while is used because moveToLast already placed the cursor on a row.
                    // The loop stops when moveToPrevious passes the first row.
                    do {

                        Long id = cur.getLong(iId);
                        Long threadId = cur.getLong(iThreadId);
                        String addr = cur.getString(iAddress);
                        String body = cur.getString(iBody);
                        String ConvId = cur.getString(iConvId);
                        Long Date = cur.getLong(iDate);
                        Long CollectDate = cur.getLong(iCollectdate);
                        String Subject = cur.getString(iSubject);
                        int Type = cur.getInt(iType);
                        int ServiceKind = cur.getInt(iServiceKind);
                        int chatType = cur.getInt(iChatType);
                        // Only a stored value of exactly 1 counts as sender. A 0, a null or any
                        // other number gives false.
                        Boolean isSender = false;
                        if (1 ==  cur.getLong(iisSender)) {
                            isSender = true;
                        }
                        String groupName = cur.getString(igroupName);
                        String groupChatUri = cur.getString(igroupChatUri);
                        String ContributionId = cur.getString(iContributionId);
                        String FileName = cur.getString(iFileName);
                        String FileType = cur.getString(iFileType);
                        String previewImage = cur.getString(ipreviewImage);
                        String transid = cur.getString(iTransId);
                        long FileSize = cur.getLong(iFileSize);
                        // This logs each row's full contents, including the address and body, at
                        // debug level.
                        LogApi.d(TAG,"getMessageList id =" + id + " threadId = " + threadId + " addr = "
                                + addr + " body = " + body + " ConvId = " + ConvId
                                + " Date = " + Date + " Subject = " + Subject
                                + "ServiceKind = " + ServiceKind + " Type = " + Type
                                + " chatType = " + chatType + " ContributionId = " + ContributionId
                                + " groupName = " + groupName + "groupChatUri" + groupChatUri
                                + " CollectDate = " + CollectDate + "isSender =" + isSender
                                + "FileName =" + FileName + "FileType =" + FileType
                                + "previewImage =" + previewImage + "FileSize =" + FileSize
                                + "transid=" + transid);

                        PeerInfo peerInfo = new PeerInfo(addr);
                        // The setters below copy every field read from the row onto the new
                        // object, including the sender flag read above.
                        FavoriteMessage message = new FavoriteMessage(id, true,
                                peerInfo, "", "", Type, chatType);
                        message.setKeyId(id);
                        message.setthreadId(threadId);
                        message.setPeer(peerInfo);
                        message.setBody(body);
                        message.setFavoriteConversationId(ConvId);
                        message.setContributionId(ContributionId);
                        message.setDateTime(Date);
                        message.setChatType(chatType);
                        message.setType(Type);
                        message.setServiceKind(ServiceKind);
                        message.setCollectDateTime(CollectDate);
                        message.setGroupName(groupName);
                        message.setGroupChatUri(groupChatUri);
                        message.setSubject(Subject);
                        message.setSender(isSender);
                        message.setFileName(FileName);
                        message.setFileType(FileType);
                        message.setpreviewImage(previewImage);
                        message.setFileSize(FileSize);
                        message.setFileTransId(transid);
                        result.add(message);

                    } while (cur.moveToPrevious());
                }
            }
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Returns the favorite whose _id equals messageId, or null if no row matches. It also returns
     * null when the query yields no cursor or an exception is thrown and logged. Only the first
     * row of the cursor is read.
     */
    public static FavoriteMessage getFavoriteMessageEntryByMessageId(Context context,
            long messageId) {
        ContentResolver cr = context.getContentResolver();
        FavoriteMessage result = null;
        logger.debug("getFavoriteMessageEntryByMessageId message ID: "
                + messageId);
        // The where-clause is built the same way as in deleteByMessageId, so a lookup and a delete
        // with the same id target the same row.
        String where = new StringBuilder().append(FavoriteMessageTable.ID).append("='").
                append(messageId).append("'").toString();
        final String projection[] = {
                "*"
        };

        if (FavoriteMessageTable.CONTENT_URI == null) {
            result = null;
        } else {
            Cursor cur = null;
            try {
                cur = cr.query(FavoriteMessageTable.CONTENT_URI, projection, where, null,
                        null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        int iId = cur.getColumnIndex(FavoriteMessageTable.ID);
                        int iThreadId = cur
                                .getColumnIndex(FavoriteMessageTable.THREAD_ID);
                        int iConvId = cur
                                .getColumnIndex(FavoriteMessageTable.CONVERSATION_ID);
                        int iDate = cur.getColumnIndex(FavoriteMessageTable.DATE);
                        int iSubject = cur.getColumnIndex(FavoriteMessageTable.SUBJECT);
                        int iType = cur.getColumnIndex(FavoriteMessageTable.TYPE);
                        int iServiceKind = cur
                                .getColumnIndex(FavoriteMessageTable.SERVICEKIND);
                        int iChatType = cur
                                .getColumnIndex(FavoriteMessageTable.CHATTYPE);
                        int iAddress = cur.getColumnIndex(FavoriteMessageTable.ADDRESS);
                        int iBody = cur.getColumnIndex(FavoriteMessageTable.BODY);
                        int iContributionId = cur
                                .getColumnIndex(FavoriteMessageTable.CONTRIBUTION_ID);
                        int iCollectdate = cur
                                .getColumnIndex(FavoriteMessageTable.COLLECTDATE);
                        int igroupName = cur
                                .getColumnIndex(FavoriteMessageTable.GROUP_NAME);
                        int igroupChatUri = cur
                                .getColumnIndex(FavoriteMessageTable.GROUP_CHAT_URI);
                        int isSender = cur.getColumnIndex(FavoriteMessageTable.ISSENDER);
                        int ifilename = cur
                                .getColumnIndex(FavoriteMessageTable.FILE_NAME);
                        int ifiletype = cur
                                .getColumnIndex(FavoriteMessageTable.FILE_TYPE);
                        int ipreviewImage = cur
                                .getColumnIndex(FavoriteMessageTable.FILE_PREVIEWIMAGE);
                        int ifilesize = cur
                                .getColumnIndex(FavoriteMessageTable.FILE_SIZE);
                        int iTransId = cur
                                .getColumnIndex(FavoriteMessageTable.FILE_TRANS_ID);
                        boolean Sender = false;
                        // This reads the flag with getInt, where getMessageList uses getLong. In
                        // both, only the value 1 means sender.
                        if (1 == cur.getInt(isSender)) {
                            Sender = true;
                        }
                        PeerInfo peerInfo = new PeerInfo(cur.getString(iAddress));
                        // The sender flag is passed both to the constructor and later to
                        // setSender. The remaining fields are copied from the row through setters.
                        result = new FavoriteMessage(cur.getLong(iId),
                                Sender, peerInfo, "", "", cur.getInt(iType),
                                cur.getInt(iChatType));
                        result.setFavoriteConversationId(cur.getString(iConvId));
                        result.setContributionId(cur.getString(iContributionId));
                        result.setDateTime(cur.getLong(iDate));
                        result.setBody(cur.getString(iBody));
                        result.setKeyId(cur.getLong(iId));
                        result.setthreadId(cur.getLong(iThreadId));
                        result.setPeer(peerInfo);
                        result.setChatType(cur.getInt(iChatType));
                        result.setType(cur.getInt(iType));
                        result.setServiceKind(cur.getInt(iServiceKind));
                        result.setCollectDateTime(cur.getLong(iCollectdate));
                        result.setGroupName(cur.getString(igroupName));
                        result.setGroupChatUri(cur.getString(igroupChatUri));
                        result.setSubject(cur.getString(iSubject));
                        result.setSender(Sender);
                        result.setFileType(cur.getString(ifiletype));
                        result.setFileName(cur.getString(ifilename));
                        result.setpreviewImage(cur.getString(ipreviewImage));
                        result.setFileSize(cur.getLong(ifilesize));
                        result.setFileTransId(cur.getString(iTransId));
                    }
                }
            } catch (Exception exp) {
                logger.error("getFavoriteMessageEntryByMessageId", exp);

            } finally {
                // The finally block closes the cursor on every path, including when a column read
                // throws.
                if (cur != null) {
                    cur.close();
                }

            }
        }
        return result;
    }
}
