/*
 * Wraps ContentResolver calls for the group message store at CONTENT_URI. Builder methods turn
 * long argument lists, or a GroupMessageEntry, into ContentValues that the add and update methods
 * insert or apply by _id. Query methods build WHERE strings and return open cursors that the
 * caller must close. Lookup helpers open a cursor, read the first row and close it in a finally
 * block, returning 0, -1 or null when nothing matches or an exception is caught. The thread id
 * found through GroupChatTable links group, member (ChatMemberTable) and message rows. Many
 * helpers use the static MessageTable.mContentResolver, which must be set before they are called.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static helpers and constants, apart from registerInfoObserver, which needs an
 * instance. All queries, inserts, updates and deletes go through a ContentResolver, so row-level
 * rules beyond the WHERE strings built here are applied by the provider.
 */
public class GroupMessageTable {

    /**
     * Shared logger for every method here. Debug lines include message ids, addresses and bodies,
     * so log level settings decide how much row content ends up in logs.
     */
    private static Logger logger = Logger.getLogger(GroupMessageTable.class.getName());

    private static final String TAG = "GroupMessageTable";

    /**
     * Name of the backing table. The methods here reach rows through CONTENT_URI rather than by
     * this name.
     */
    public static final String  TABLE           = "rcs_group_message";

    /** The content:// style URL for the group messages */
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatgroupmessage");

    // the columns kept in the store
    public static final String  ID              = "_id";
    /**
     * Column names used both as ContentValues keys and inside hand-built WHERE clauses, so
     * renaming one changes the SQL those methods send to the provider.
     */
    public static final String  THREAD_ID       = "thread_id";
    /**
     * Written as 2 by addGroupMessageEntryValues and by the group add and update methods, and as 3
     * by the Mass add and update methods.
     */
    public static final String  CHAT_TYPE       = "chat_type";
    public static final String  TYPE            = "type";
    public static final String  ADDRESS           = "address";
    public static final String  DATE            = "date";
    public static final String  GLOBAL_DATE     = "global_date";
    public static final String  READ            = "read";
    public static final String  STATUS          = "status";
    public static final String  GLOBAL_MSG_ID   = "global_id";
    public static final String  BODY            = "body";
    public static final String  ERROR_CODE      = "error_code";
    public static final String  META_DATA       = "meta_data";
    public static final String  FILE_MODE       = "file_mode";
    public static final String  OPERATE_CODE    = "operate_code";
    public static final String  SERVICE_KIND    = "service_kind";
    public static final String  CONTRIBUTION_ID = "contribution_id";
    public static final String  REPLY_TO_CONTRIBUTION_ID  = "reply_to_contribution_id";
    public static final String  REPLY_TO    = "reply_to";
    /**
     * The spelling of this value is the stored column name, so it must stay exactly as written to
     * match existing rows.
     */
    public static final String  REFFERED_BY_URI    = "reffered_by_uri";

    // the message types
    protected static final int  MESSAGE_TYPE_DRAFT    = 3;
    /**
     * Message type codes stored in the type column. The draft code 3 is used to find, replace and
     * delete the single draft row of a thread.
     */
    public static final int  MESSAGE_TYPE_INBOX       = 1;
    public static final int  MESSAGE_TYPE_OUTBOX      = 4;
    public static final int  MESSAGE_TYPE_CLEAR_MARK = 30;
    
    /**
     * File-style types come in send and receive pairs, each receive code one above its send code,
     * for example 100 and 101, or 110 and 111.
     */
    public static final int  MESSAGE_TYPE_FILE_SEND   = 100;
    public static final int  MESSAGE_TYPE_FILE_RECV   = 101;
    public static final int  MESSAGE_TYPE_IMAGE_SEND  = 102;    
    public static final int  MESSAGE_TYPE_IMAGE_RECV  = 103;
    public static final int  MESSAGE_TYPE_PTT_SEND    = 104;
    public static final int  MESSAGE_TYPE_PTT_RECV    = 105;
    public static final int  MESSAGE_TYPE_VCARD_SEND  = 106;
    public static final int  MESSAGE_TYPE_VCARD_RECV  = 107;
    public static final int  MESSAGE_TYPE_LOCATION_SEND  = 108;
    public static final int  MESSAGE_TYPE_LOCATION_RECV  = 109;

    
    public static final int  MESSAGE_TYPE_VIDEO_SEND  = 110;
    public static final int  MESSAGE_TYPE_VIDEO_RECV  = 111;

    /**
     * Codes from 50 upward are stored in the same type column as ordinary messages, so filters on
     * type also see these rows.
     */
    public static final int  MESSAGE_TYPE_GROUP_INIVTE  = 60;   
    public static final int  MESSAGE_TYPE_MEMBER_ENTER  = 50;
    public static final int  MESSAGE_TYPE_MEMBER_LEAVE  = 51;
    public static final int  MESSAGE_TYPE_MEMBER_INIVTE = 52;
    public static final int  MESSAGE_TYPE_CHAIRMAN_CHANGE = 63;
    public static final int  MESSAGE_TYPE_SUBJECT_CHANGE = 64;
    public static final int  MESSAGE_TYPE_GROUP_END     = 61;   
    public static final int  MESSAGE_TYPE_MEMBER_REJECT = 53;

    /**
     * Stored in the type column like the codes above; nothing in this class filters on it.
     */
    public static final int  MESSAGE_TYPE_GROUP_NOTIPS = 200;
    
    public static final int  MESSAGE_TYPE_NONE        = 130;

    // the values of operate code
    public static final int     OPERATE_CODE_NONE   = 0;
    /**
     * Value that markMessageOprateCode may write to operate_code; OPERATE_CODE_NONE is the other
     * defined value.
     */
    public static final int     OPERATE_CODE_READ   = 1;

    // the values of read flag
    public static final int     READ_YES            = 1;
    /**
     * Values of the read column. markAllMessageStatusAsRead moves rows from READ_NO to READ_YES,
     * and drafts are inserted as READ_YES.
     */
    public static final int     READ_NO             = 0;

    // the values of file mode
    public static final int     FILE_MODE_NONE      = 0;
    /**
     * Values for the file_mode column. addGroupDraftMessage stores FILE_MODE_NONE for drafts.
     */
    public static final int     FILE_MODE_SEND      = 1;
    public static final int     FILE_MODE_RECV      = 2;
    public static final int     FILE_MODE_RECV_ICON = 3;

    // For file receive type
    static final Integer[]      FILE_RECEIVE_TYPE   = {
                                                            MESSAGE_TYPE_FILE_RECV,
                                                            MESSAGE_TYPE_IMAGE_RECV,
                                                            MESSAGE_TYPE_PTT_RECV,
                                                            MESSAGE_TYPE_VCARD_RECV,
                                                            MESSAGE_TYPE_VIDEO_RECV
                                                        };

    // For convenience
    static final String[]       DEFAULT_PROJECTION  = { "*" };

    /**
     * @discription query group messages by thread_id, newest first and limited when a positive limit is given
     */
    public static Cursor queryByThreadId(ContentResolver aContentResolver, long aThreadId, int aLimit) {
        // The thread id is embedded as a quoted literal. Because it is a long it contains only
        // digits and an optional sign.
        final String where = THREAD_ID + "='" + aThreadId + "'";
        // A positive limit gives newest first with a cap, and zero or a negative limit gives all
        // rows oldest first. For example, aLimit 20 gives "date DESC LIMIT 20" and aLimit 0 gives
        // "date ASC". The LIMIT is sent in the sort argument, so it depends on the provider
        // passing that text into SQL.
        final String orderby = DATE + (aLimit < 1 ? " ASC" : " DESC" + (aLimit < 1 ? "" : " LIMIT " + aLimit));
        Cursor cur = aContentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, orderby);
        return cur;
    }

    /**
     * Returns the open cursor for one row by primary key, or an empty cursor. The caller owns the
     * cursor and must close it.
     */
    public static Cursor queryByMsgId(ContentResolver aContentResolver, long aId) {
        final String where = ID + "='" + aId + "'";
        Cursor cur = aContentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
        return cur;
    }

    /**
     * Picks the row with the highest _id in the thread, which is the last inserted, not
     * necessarily the one with the latest date. getLastMessageTime depends on this ordering.
     */
    protected static Cursor queryLatestMessage(ContentResolver aContentResolver, long aThreadId) {
        final String where = GroupMessageTable.THREAD_ID + "=" + aThreadId;
        return aContentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, "_id DESC limit 1");
    }
    
    /**
     * Matches rows in one thread that have the given status value exactly; the caller must close
     * the cursor.
     */
    public static Cursor queryByStatus(ContentResolver aContentResolver, long aThreadId, int aStatus) {
        final String where = THREAD_ID + "='" + aThreadId + "' AND " + STATUS + "='" + aStatus + "'";
        Cursor cur = aContentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
        return cur;
    }

    /**
     * Inserts one row with chat_type 2 and returns the Uri given back by the provider.
     * addGroupDraftMessage parses the new row id from its last path segment.
     */
    public static Uri addGroupMessageEntry(ContentResolver             aContentResolver,
                                           long                        aThreadId,
                                           int                         aType,
                                           String                      aAddress,
                                           long                        aDate,
                                           int                         aRead,
                                           int                         aStatus,
                                           String                      aBody,
                                           String                      aGlobalMsgId,
                                           int                         aErrorCode,
                                           String                      aMetaData,
                                           String                      pcMsgDateTime,
                                           int                         aFileMode,
                                           String                      aContributionId,
                                           String                      aReplyToContributionId,
                                           String                      aReplyTo,
                                           String                      aReffedByUri,
                                           int                         aServiceKind
                                           )
    {
        // The literal 2 becomes the chat_type column. The address is normalised by
        // MessageTable.adjustNumber inside the builder before it is stored.
        ContentValues aContentValues = addGroupMessageEntrytoValues(
			                                          2, 
			                                          aThreadId, 
			                                          aType, 
			                                          aAddress, 
			                                          aDate, 
			                                          aRead, 
			                                          aStatus,
			                                          aBody, 
			                                          aGlobalMsgId, 
			                                          aErrorCode, 
			                                          aMetaData, 
			                                          pcMsgDateTime, 
			                                          aFileMode, 
			                                          aContributionId, 
			                                          aReplyToContributionId,
			                                          aReplyTo,
			                                          aReffedByUri,
			                                          aServiceKind);
        logger.debug("addGroupMessageEntry threadId=" + aThreadId + " address = " + aAddress + " globalmsgid = "
                + aGlobalMsgId);
        // Returns the result of ContentResolver.insert unchanged. Callers that read the new id
        // from it, such as addGroupDraftMessage, assume an insert took place.
        return aContentResolver.insert(CONTENT_URI, aContentValues);
    }

    /**
     * Rewrites every column that the builder sets on the row whose _id equals id and returns the
     * number of rows changed, which is 0 when no row has that id.
     */
    public static int updateCloudGroupMessageEntry(ContentResolver             aContentResolver,
                                                   long                        aThreadId,
                                                   int                         aType,
                                                   String                      aAddress,
                                                   long                        aDate,
                                                   int                         aRead,
                                                   int                         aStatus,
                                                   String                      aBody,
                                                   String                      aGlobalMsgId,
                                                   int                         aErrorCode,
                                                   String                      aMetaData,
                                                   String                      pcMsgDateTime,
                                                   int                         aFileMode,
                                                   String                      aContributionId,
                                                   String                      aReplyToContributionId,
                                                   String                      aReplyTo,
                                                   String                      aReffedByUri,
                                                   long id,
                                                   int serviceKind
                                                   )
    {
        // Only the id selects the row; aThreadId is written into the row as a new value, not used
        // to match it.
        final String where = ID + "='" + id + "'";
        
        // Because the builder omits contribution_id, reply_to_contribution_id and reply_to when
        // they are null, passing null for them leaves the stored values untouched. reffered_by_uri
        // is always written, so null overwrites it with NULL.
        ContentValues aContentValues = addGroupMessageEntrytoValues(
			                                          2, 
			                                          aThreadId, 
			                                          aType, 
			                                          aAddress, 
			                                          aDate, 
			                                          aRead, 
			                                          aStatus,
			                                          aBody, 
			                                          aGlobalMsgId, 
			                                          aErrorCode, 
			                                          aMetaData, 
			                                          pcMsgDateTime, 
			                                          aFileMode, 
			                                          aContributionId, 
			                                          aReplyToContributionId,
			                                          aReplyTo,
			                                          aReffedByUri,
			                                          serviceKind);
        
        logger.debug("updateCloudGroupMessageEntry threadId=" + aThreadId + " address = " + aAddress + " globalmsgid = "
                + aGlobalMsgId + " serviceKind = " + serviceKind);
        // Returns the affected row count from the provider, typically 0 or 1 for a primary-key
        // match.
        return aContentResolver.update(CONTENT_URI, aContentValues, where, null);
    }
    
    /**
     * Builds the same column set as addGroupMessageEntrytoValues but reads it from a
     * GroupMessageEntry. chat_type is fixed at 2 and global_date comes from getGlobalDate.
     */
    public static ContentValues addGroupMessageEntryValues(GroupMessageEntry aGroupMessageEntry)
    {
    	ContentValues aContentValues = new ContentValues();
    	
    	// The address goes through MessageTable.adjustNumber so that the rows this builder
    	// produces store the same number form as those from addGroupMessageEntrytoValues.
    	String aAddress = MessageTable.adjustNumber(aGroupMessageEntry.getAddress());
        aContentValues.put(THREAD_ID, aGroupMessageEntry.getThreadId());
        aContentValues.put(TYPE, aGroupMessageEntry.getType());
        aContentValues.put(ADDRESS, aAddress);
        aContentValues.put(DATE, aGroupMessageEntry.getDate());
        aContentValues.put(GLOBAL_DATE, aGroupMessageEntry.getGlobalDate());
        aContentValues.put(READ, aGroupMessageEntry.getRead());
        aContentValues.put(STATUS, aGroupMessageEntry.getStatus());
        aContentValues.put(GLOBAL_MSG_ID, aGroupMessageEntry.getGlobalMsgId());
        aContentValues.put(BODY, aGroupMessageEntry.getBody());
        aContentValues.put(ERROR_CODE, aGroupMessageEntry.getErrorCode());
        aContentValues.put(META_DATA, aGroupMessageEntry.getMetaData());
        aContentValues.put(FILE_MODE, aGroupMessageEntry.getFileMode());
        aContentValues.put(CHAT_TYPE, 2);
        aContentValues.put(SERVICE_KIND, aGroupMessageEntry.getServiceKind());
        
        // Optional ids are put only when non-null, so an insert leaves those columns at their
        // defaults and an update keeps their existing values.
        if (null != aGroupMessageEntry.getContributionId())
        {
            aContentValues.put(CONTRIBUTION_ID, aGroupMessageEntry.getContributionId());
        }
        
        if (null != aGroupMessageEntry.getReplyToContributionId())
        {
            aContentValues.put(REPLY_TO_CONTRIBUTION_ID, aGroupMessageEntry.getReplyToContributionId());
        }

        if (null != aGroupMessageEntry.getReplyTo())
        {
            aContentValues.put(REPLY_TO, aGroupMessageEntry.getReplyTo());
        }

        // Put even when null, unlike the three optional ids above.
        aContentValues.put(REFFERED_BY_URI, aGroupMessageEntry.getRefferedByUri());
        
        return aContentValues;
    }

    /**
     * Shared builder for the group and Mass add and update paths. aChatCategory becomes chat_type,
     * pcMsgDateTime becomes global_date and aAddress is normalised first. Optional ids are skipped
     * when null, while reffered_by_uri is always set.
     */
    public static ContentValues addGroupMessageEntrytoValues(int                                       aChatCategory,
                                                             long                                      aThreadId,
                                                             int                                       aType,
                                                             String                                    aAddress,
                                                             long                                      aDate,
                                                             int                                       aRead,
                                                             int                                       aStatus,
                                                             String                                    aBody,
                                                             String                                    aGlobalMsgId,
                                                             int                                       aErrorCode,
                                                             String                                    aMetaData,
                                                             String                                    pcMsgDateTime,
                                                             int                                       aFileMode,
                                                             String                                    aContributionId,
                                                             String                                    aReplyToContributionId,
                                                             String                                    aReplyTo,
                                                             String                                    aReffedByUri,
                                                             int                                       serviceKind
                                                             )
    {
        ContentValues aContentValues = new ContentValues();

        // Normalising here means every caller of this builder stores the adjusted address, while
        // their debug logs show the address as given.
        String aAddress2 = MessageTable.adjustNumber(aAddress);
        aContentValues.put(THREAD_ID, aThreadId);
        aContentValues.put(TYPE, aType);
        aContentValues.put(ADDRESS, aAddress2);
        aContentValues.put(DATE, aDate);
        aContentValues.put(GLOBAL_DATE, pcMsgDateTime);
        aContentValues.put(READ, aRead);
        aContentValues.put(STATUS, aStatus);
        aContentValues.put(GLOBAL_MSG_ID, aGlobalMsgId);
        aContentValues.put(BODY, aBody);
        aContentValues.put(ERROR_CODE, aErrorCode);
        aContentValues.put(META_DATA, aMetaData);
        aContentValues.put(FILE_MODE, aFileMode);
        // Group callers pass 2 and Mass callers pass 3. Queries in this class do not filter on
        // this column.
        aContentValues.put(CHAT_TYPE, aChatCategory);
        aContentValues.put(SERVICE_KIND, serviceKind);
        
        // Keeping a key out of ContentValues is what lets an update leave the stored column as it
        // is; putting null would clear it.
        if (null != aContributionId)
        {
            aContentValues.put(CONTRIBUTION_ID, aContributionId);
        }
        
        if (null != aReplyToContributionId)
        {
            aContentValues.put(REPLY_TO_CONTRIBUTION_ID, aReplyToContributionId);
        }

        if (null != aReplyTo)
        {
            aContentValues.put(REPLY_TO, aReplyTo);
        }

        // Always written. The Mass paths pass null, so their inserts and updates store NULL here.
        aContentValues.put(REFFERED_BY_URI, aReffedByUri);
        
        return aContentValues;
    }

    /**
     * Same as updateCloudGroupMessageEntry except that chat_type is written as 3 and
     * reffered_by_uri is set to NULL. The row is chosen by aId alone and the changed-row count is
     * returned.
     */
    public static int updateCloudMassMessageEntry(ContentResolver             aContentResolver,
                                                  long                        aThreadId,
                                                  int                         aType,
                                                  String                      aAddress,
                                                  long                        aDate,
                                                  int                         aRead,
                                                  int                         aStatus,
                                                  String                      aBody,
                                                  String                      aGlobalMsgId,
                                                  int                         aErrorCode,
                                                  String                      aMetaData,
                                                  String                      pcMsgDateTime,
                                                  int                         aFileMode,
                                                  String                      aContributionId,
                                                  String                      aReplyToContributionId,
                                                  String                      aReplyTo,
                                                  long                        aId,
                                                  int                         serviceKind
    )
    {
        // Selection by primary key only; aThreadId is a value to write, not a filter.
        final String where = ID + "='" + aId + "'";
        
        // The builder receives null in the reffered_by_uri position, so this update clears that
        // column on the matched row.
        ContentValues aContentValues = addGroupMessageEntrytoValues(
									            3, 
									            aThreadId, 
									            aType, 
									            aAddress, 
									            aDate, 
									            aRead, 
									            aStatus,
									            aBody, 
									            aGlobalMsgId, 
									            aErrorCode, 
									            aMetaData, 
									            pcMsgDateTime, 
									            aFileMode, 
									            aContributionId, 
									            aReplyToContributionId,
									            aReplyTo,
									            null,
									            serviceKind);

        logger.debug("addMassMessageEntry threadId=" + aThreadId + " address = " + aAddress + "globalmsgid = "
                + aGlobalMsgId + " chattype:" + String.valueOf(3) + " serviceKind = " + serviceKind);
        // Returns the number of rows changed; 0 means no row with that _id.
        return aContentResolver.update(CONTENT_URI, aContentValues, where, null);
    }
    
    /**
     * Inserts a row with chat_type 3 and reffered_by_uri NULL, and returns the provider's Uri for
     * it, which is built the same way as in addGroupMessageEntry.
     */
    public static Uri addMassMessageEntry(ContentResolver aContentResolver, long aThreadId, int aType,
            String aAddress, long aDate, int aRead, int aStatus, String aBody, String aGlobalMsgId, int aErrorCode,
            String aMetaData, String pcMsgDateTime, int aFileMode, String aContributionId,
            String aReplyToContributionId, String aReplyTo, int serviceKind) {
        ContentValues aContentValues = addGroupMessageEntrytoValues(
			            3, 
			            aThreadId, 
			            aType, 
			            aAddress, 
			            aDate, 
			            aRead, 
			            aStatus,
			            aBody, 
			            aGlobalMsgId, 
			            aErrorCode, 
			            aMetaData, 
			            pcMsgDateTime, 
			            aFileMode, 
			            aContributionId, 
			            aReplyToContributionId,
			            aReplyTo,
			            null,
			            serviceKind);

        logger.debug("addMassMessageEntry threadId=" + aThreadId + " address = " + aAddress + "globalmsgid = "
                + aGlobalMsgId + " chattype:" + String.valueOf(3));
        // The Uri returned by the provider is passed straight back to the caller.
        return aContentResolver.insert(CONTENT_URI, aContentValues);
    }
    
    /**
     * Changes only global_id on the row with _id aId and leaves the other columns as they are.
     * Returns the number of rows changed.
     */
    public static int updateGlobalMsgId(ContentResolver aContentResolver,
                                        long            aId,
                                        String          aGlobalMsgId
                                        )
    {
        final String where = ID + "='" + aId + "'";
        ContentValues aContentValues = new ContentValues(1);
        // A null aGlobalMsgId stores NULL. queryByGlobalMsgId, which searches by the text of its
        // argument, cannot find that row again.
        aContentValues.put(GLOBAL_MSG_ID, aGlobalMsgId);
        logger.debug("updateGlobalMsgId msgId=" + aId + " globalMsgId = " + aGlobalMsgId);
        return aContentResolver.update(CONTENT_URI, aContentValues, where, null);
    }
    
    /**
     * Replaces only the body column of the row with _id aId and returns the number of rows
     * changed.
     */
    public static int updateMassBody(ContentResolver aContentResolver,
                                     long            aId,
                                     String          aBody
                                     )
    {
        final String where = ID + "='" + aId + "'";
        ContentValues aContentValues = new ContentValues(1);
        aContentValues.put(BODY, aBody);
        logger.debug("updateMassGlobalMsgId msgId=" + aId + "body = " + aBody);
        return aContentResolver.update(CONTENT_URI, aContentValues, where, null);
    }    
    
    /**
     * Reads service_kind from the row with the given _id. It returns 0 both when the row is
     * missing and when reading fails, so callers cannot tell those cases apart from a stored 0.
     */
    public static int getGroupServiceKindByMsgId(ContentResolver aContentResolver, long aMsgId)
    {
        Cursor cur = null;
        // Default result, kept when the cursor is null, empty or an exception is caught.
        int serviceKind = 0;

        try
        {
            cur = queryByMsgId(aContentResolver, aMsgId);
            if (null != cur && cur.moveToFirst())
            {
                logger.debug("getGroupServiceKindByMsgId msgId=" + aMsgId);
                // getColumnIndex returns -1 when the column is absent from the cursor; the index
                // is logged before use.
                int iServiceKind = cur.getColumnIndex(SERVICE_KIND);
                logger.debug("getGroupServiceKindByMsgId iServiceKind=" + iServiceKind);
                serviceKind = cur.getInt(iServiceKind);
                logger.debug("getGroupServiceKindByMsgId serviceKind=" + serviceKind);
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from the cursor read, is logged and swallowed; the
            // finally block still closes the cursor.
            logger.error("getMassThreadIdByMsgId exception.");
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return serviceKind;
    }
    
    /**
     * Writes aStatus into the row with _id aMsgId and returns the number of rows changed, which is
     * also logged.
     */
    public static int udpateGroupMessageStatus(ContentResolver aContentResolver, long aMsgId, int aStatus)
    {
        final String where = ID + "='" + aMsgId + "'";
        ContentValues aContentValues = new ContentValues(1);
        aContentValues.put(STATUS, aStatus);
        int count = aContentResolver.update(CONTENT_URI, aContentValues, where, null);
        logger.debug("udpateGroupMessageStatus msgId=" + aMsgId + " count = " + count);
        return count;
    }
    
    /**
     * Overwrites the date column of one row. This changes its place in the date ordering of
     * queryByThreadId but not its place in queryLatestMessage, which orders by _id.
     */
    public static int udpateGroupMessageDateTime(ContentResolver aContentResolver, long aMsgId, long datetime)
    {
        final String where = ID + "='" + aMsgId + "'";
        ContentValues aContentValues = new ContentValues(1);
        aContentValues.put(DATE, datetime);
        int count = aContentResolver.update(CONTENT_URI, aContentValues, where, null);
        logger.debug("udpateGroupMessageDateTime msgId=" + aMsgId + " count = " + count);
        return count;
    }
    
    /**
     * Deletes through a child Uri rather than a WHERE clause, so the provider decides which rows
     * match.
     */
    public static int deleteByThreadId(ContentResolver aContentResolver, long aThreadId) {
        // For thread 7 the Uri is CONTENT_URI followed by the path "thread/7".
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + aThreadId);
        return aContentResolver.delete(uri, null, null);
    }
    
    /**
     * Deletes one row by primary key and returns the number of rows removed, 0 when the id is
     * unknown.
     */
    public static int deleteByMsgId(ContentResolver aContentResolver, long aMsgId) {
        final String where = ID + "='" + aMsgId + "'";
        return aContentResolver.delete(CONTENT_URI, where, null);
    }

    /**
     * Marks every unread row of a thread as read and returns true when at least one row changed;
     * false also covers an already fully read thread.
     */
    public static boolean markAllMessageStatusAsRead(ContentResolver aContentResolver, long aThreadId) {
        // Only rows with read 0 are matched, so a thread with 3 unread and 5 read rows yields a
        // count of 3.
        final String where = THREAD_ID + "='" + aThreadId + "' AND " + READ + "='" + READ_NO + "'";
        ContentValues aContentValues = new ContentValues(1);
        aContentValues.put(READ, GroupMessageTable.READ_YES);
        // The update goes through MessageTable.mContentResolver, so that shared resolver must be
        // initialised before this is called.
        int count = MessageTable.mContentResolver.update(CONTENT_URI, aContentValues, where, null);
        logger.debug("markAllMessageStatusAsRead count = " + count);
        return count > 0;
    }
    
    /**
     * Moves one row from status 0 to status 4. Returns false when the row does not exist or its
     * status is not 0.
     */
    public static boolean markSendingMessageStatusAsFailed(ContentResolver aContentResolver, long aMsgId) {
        // Adding status 0 to the id condition makes a repeated call change nothing and return
        // false.
        final String where = ID + "='" + aMsgId + "' AND " + STATUS + "='0'";
        logger.debug("markSendingMessageStatusAsFailed where = " + where);
        ContentValues aContentValues = new ContentValues(1);
        // Only rows that matched status 0 receive the value 4.
        aContentValues.put(STATUS, 4);
        int count = aContentResolver.update(CONTENT_URI, aContentValues, where, null);
        logger.debug("markSendingMessageStatusAsFailed msgId=" + aMsgId + " count=" + count);
        return count > 0;
    }

    /**
     * Same status change as markSendingMessageStatusAsFailed, applied to every row of one thread
     * that has status 0.
     */
    public static boolean markAllSendingMessageStatusAsFailed(ContentResolver aContentResolver, long aThreadId) {
        // For example, a thread with rows in status 0, 0 and 2 gets two rows changed and the
        // method returns true.
        final String where = THREAD_ID + "='" + aThreadId + "' AND " + STATUS + "='0'";
        ContentValues aContentValues = new ContentValues(1);
        aContentValues.put(STATUS, 4);
        int count = aContentResolver.update(CONTENT_URI, aContentValues, where, null);
        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);
        return count > 0;
    }
    
    /**
     * Covers all threads. Both status 0 and status 5 rows become 4, for example two 0 rows and one
     * 5 row give a count of 3.
     */
    public static boolean markAllSendingMessageStatusAsFailed(ContentResolver aContentResolver) {
        // There is no thread or type condition, so every row in the store with either status is
        // changed.
        final String where = STATUS + "='0' OR " + STATUS + "='5'";
        ContentValues aContentValues = new ContentValues(1);
        aContentValues.put(STATUS, 4);
        int count = aContentResolver.update(CONTENT_URI, aContentValues, where, null);
        logger.debug("All markAllSendingMessageStatusAsFailed count = "+count);
        return count > 0;
    }

    /**
     * Narrower than the per-thread variant: only rows whose type is MESSAGE_TYPE_OUTBOX (4) or
     * MESSAGE_TYPE_LOCATION_SEND (108) and whose status is 0 are moved to 4.
     */
    public static boolean markAllOutboxSendingMessageStatusAsFailed(ContentResolver aContentResolver, long aThreadId) {
        // The parentheses around the two type tests keep the OR inside the thread and status
        // conditions; without them any matching type row would qualify regardless of thread or
        // status.
        final String where = THREAD_ID + "='" + aThreadId + "' AND (" + TYPE + "='" + MESSAGE_TYPE_OUTBOX 
                + "' OR " + TYPE + "='" + MESSAGE_TYPE_LOCATION_SEND + "') AND " + STATUS + "='0'";
        ContentValues aContentValues = new ContentValues(1);
        aContentValues.put(STATUS, 4);
        int count = aContentResolver.update(CONTENT_URI, aContentValues, where, null);
        logger.debug("markAllOutboxSendingMessageStatusAsFailed count = " + count);
        return count > 0;
    }
    
    /**
     * Resolves the group name to a thread id and marks that thread read.
     */
    public static boolean markAllMessageStatusAsReadByGroupName(ContentResolver aContentResolver, String aGroupName)
    {
        // An unknown name, or a failed lookup, gives thread id 0, and markAllMessageStatusAsRead
        // then runs against thread_id 0.
        long threadId = GroupMessageTable.getGroupThreadIdByName(aContentResolver, aGroupName);
        logger.debug("markAllMessageStatusAsReadByGroupName groupName = " + aGroupName);
        return markAllMessageStatusAsRead(aContentResolver, threadId);
    }
    
    /**
     * Writes aOperateCode into one row's operate_code and returns true when a row was changed.
     */
    public static boolean markMessageOprateCode(ContentResolver aContentResolver, long aMsgId, int aOperateCode) {
        final String where = ID + "='" + aMsgId + "'";
        ContentValues aContentValues = new ContentValues(1);
        aContentValues.put(OPERATE_CODE, aOperateCode);
        int count = aContentResolver.update(CONTENT_URI, aContentValues, where, null);
        logger.debug("markMessageOprateAsOpRead msgId=" + aMsgId + " count=" + count);
        return count > 0;
    }

    /**
     * Looks the group up by name in the chat group table and returns the thread id of the first
     * matching row, or 0 when there is no match or the lookup fails.
     */
    public static long getGroupThreadIdByName(ContentResolver aContentResolver, String aGroupName)
    {
        // Zero is the "not found" value that delGroupDraftMessage checks for.
        long res = 0;
        Cursor cur = null;
        try
        {            
            // The lookup goes through MessageTable.mContentResolver, so that resolver must be
            // initialised before this is called.
            cur = GroupChatTable.queryByGroupName(MessageTable.mContentResolver, aGroupName);
            // When several groups share the name, only the first row the provider returns is used.
            if (null != cur && cur.moveToFirst()) {
            	int iThreadId = cur.getColumnIndex(THREAD_ID);
                final long threadId = cur.getLong(iThreadId);
                res = threadId;
            }
        }
        catch (Exception e) {
            // Exceptions are logged and swallowed, so callers only see the 0 result.
            logger.error("content://com.huawei.rcs.messaging/chatgroup caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        // Returned after the cursor is closed in the finally block.
        return res;
    }

    /**
     * Same pattern as getGroupThreadIdByName, but matches the group by its conference URI. Returns
     * 0 when nothing matches or the lookup fails.
     */
    public static long getGroupThreadIdByChatUri(ContentResolver aContentResolver, String aGroupConferenceUri)
    {
        long res = 0;
        Cursor cur = null;
        try
        {            
            // Uses MessageTable.mContentResolver for the GroupChatTable lookup.
            cur = GroupChatTable.queryByChatUri(MessageTable.mContentResolver, aGroupConferenceUri);
            if (null != cur && cur.moveToFirst()) {
            	int iThreadId = cur.getColumnIndex(THREAD_ID);
                final long threadId = cur.getLong(iThreadId);
                res = threadId;
            }
        }
        catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroup caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        return res;
    }
    /**
     * @discription build group message object
     */
    private static GroupMessageEntry getGroupMessageEntry(Context aContext, Cursor aCursor)
    {
        // Turns the cursor's current row into a GroupMessageEntry. The cursor must already be
        // positioned on a row, because nothing here moves it.
        GroupMessageEntry aGroupMessage;
        // A null cursor gives a null entry instead of an exception.
        if (null == aCursor)
        {
            aGroupMessage = null;
        }
        else
        {
            // getColumnIndex returns -1 for any column the cursor does not contain; all current
            // callers query with the "*" projection.
            int iType = aCursor.getColumnIndex(GroupMessageTable.TYPE);
            int iId = aCursor.getColumnIndex(GroupMessageTable.ID);
            int iThreadId = aCursor.getColumnIndex(GroupMessageTable.THREAD_ID);
            int iAddr = aCursor.getColumnIndex(GroupMessageTable.ADDRESS);
            int iBody = aCursor.getColumnIndex(GroupMessageTable.BODY);
            int iRead = aCursor.getColumnIndex(GroupMessageTable.READ);
            int iStatus = aCursor.getColumnIndex(GroupMessageTable.STATUS);
            int iDate = aCursor.getColumnIndex(GroupMessageTable.DATE);
            int iOpCode = aCursor.getColumnIndex(GroupMessageTable.OPERATE_CODE);
            int iErr = aCursor.getColumnIndex(GroupMessageTable.ERROR_CODE);
            int iMeta = aCursor.getColumnIndex(GroupMessageTable.META_DATA);
            int iGroupMsgId = aCursor.getColumnIndex(GroupMessageTable.GLOBAL_MSG_ID);
            int iGlobal_date = aCursor.getColumnIndex(GroupMessageTable.GLOBAL_DATE);
            int iContId = aCursor.getColumnIndex(GroupMessageTable.CONTRIBUTION_ID);
            int iReplyToContId = aCursor.getColumnIndex(GroupMessageTable.REPLY_TO_CONTRIBUTION_ID);
            int iReplyTo = aCursor.getColumnIndex(GroupMessageTable.REPLY_TO);
            int iRefferedByUri = aCursor.getColumnIndex(GroupMessageTable.REFFERED_BY_URI);
            int iServiceKind = aCursor.getColumnIndex(GroupMessageTable.SERVICE_KIND);
            int iChatType = aCursor.getColumnIndex(GroupMessageTable.CHAT_TYPE);

            // Every column is read from the same current row, so this method never advances the
            // cursor; callers close it afterwards.
            long id = aCursor.getLong(iId);
            int type = aCursor.getInt(iType);
            long threadid = aCursor.getLong(iThreadId);
            String address = aCursor.getString(iAddr);
            String body = aCursor.getString(iBody);
            int read = aCursor.getInt(iRead);
            int status = aCursor.getInt(iStatus);
            long date = aCursor.getLong(iDate);
            int operatecode = aCursor.getInt(iOpCode);
            int errorcode = aCursor.getInt(iErr);
            String metadata = aCursor.getString(iMeta);
            String sGroupMsgId = aCursor.getString(iGroupMsgId);
            String global_date = aCursor.getString(iGlobal_date);
            String contribuionId = aCursor.getString(iContId);
            String replyToContId = aCursor.getString(iReplyToContId);
            String replyTo = aCursor.getString(iReplyTo);
            String refferedByUri = aCursor.getString(iRefferedByUri);
            int serviceKind = aCursor.getInt(iServiceKind);
            int chatType = aCursor.getInt(iChatType);

            // The constructor receives the core columns; the four optional string columns are set
            // afterwards through setters.
            aGroupMessage = new GroupMessageEntry(aContext, id, threadid, address, body,
                    read, type, date, status, operatecode, errorcode, metadata, sGroupMsgId, global_date,
                    serviceKind, chatType);
            
            // These four columns can be NULL in storage, so the setters may receive null.
            aGroupMessage.setContributionId(contribuionId);
            aGroupMessage.setReplyToContributionId(replyToContId);
            aGroupMessage.setReplyTo(replyTo);
            aGroupMessage.setRefferedByUri(refferedByUri);
        }

        return aGroupMessage;
    }

    /**
     * @description get group member list by groupname
     */
    protected static List<ChatMemberEntry> getGroupMemberListByGroupName(Context aContext, String aGroupName, int aLimit)
    {
        // A name that is not found gives thread 0, which is then used as the member query key.
        long threadId = getGroupThreadIdByName(aContext.getContentResolver(), aGroupName);

        // Returns an empty list rather than null when the group has no members or the lookup
        // fails.
        return getGroupMemberListByThreadId(aContext, threadId, aLimit);
    }

    /**
     * Reads every member row of a thread from ChatMemberTable into ChatMemberEntry objects.
     * Returns an empty list when there are no rows or an exception is caught.
     */
    protected static List<ChatMemberEntry> getGroupMemberListByThreadId(Context aContext, long aThreadId, int aLimit)
    {
        // Created before the try so that the caller gets an empty list even when the query throws.
        List<ChatMemberEntry> memberList = new ArrayList<ChatMemberEntry>();
        Cursor cur = null;
        try
        {
            // The member query uses the resolver taken from aContext, not the shared MessageTable
            // resolver.
            cur = ChatMemberTable.queryByThreadId(aContext.getContentResolver(), aThreadId);
            if (null != cur && cur.moveToFirst()) {

                int iId = cur.getColumnIndex(ID);
                int iThreadId = cur.getColumnIndex(THREAD_ID);
                // Member columns are looked up by literal names, while _id, thread_id and status
                // reuse the message table constants.
                int iNickName = cur.getColumnIndex("nickname");
                int iAddr = cur.getColumnIndex("rcs_id");
                int iRole = cur.getColumnIndex("role");
                int iStatus = cur.getColumnIndex(STATUS);
                do {
                    long id = cur.getLong(iId);
                    long threadid = cur.getLong(iThreadId);
                    String name = cur.getString(iNickName);
                    String address = cur.getString(iAddr);
                    int role = cur.getInt(iRole);
                    int status = cur.getInt(iStatus);

                    // The stored rcs_id goes through CountryCodeUtil.addCountryCodeToNumber before
                    // it is put into the entry, and both forms are logged.
                    String number = CountryCodeUtil.addCountryCodeToNumber(address);
                    logger.debug("getGroupMemberListByThreadId number = " + number + " db_address = " + address);
                    // One entry per cursor row; duplicate addresses become separate list items.
                    ChatMemberEntry groupMember = new ChatMemberEntry(aContext, id, threadid, number, name, role, status);

                    memberList.add(groupMember);
                } while (cur.moveToNext());

            }
        }
        catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Logs aLimit along with the thread id.
        logger.debug("getGroupMemberListByThreadId threadId = " + aThreadId + "limit = " + aLimit);
        return memberList;
    }

    /**
     * Collects the raw rcs_id values of a thread's members, skipping null or empty values. Returns
     * an empty list on no rows or on error.
     */
    protected static List<String> getGroupMemberNumbers(long sThreadId)
    {
        List<String> memberList = new ArrayList<String>();
        Cursor cur = null;
        try
        {
            // Queries through MessageTable.mContentResolver, which must be set beforehand.
            cur = ChatMemberTable.queryByThreadId(MessageTable.mContentResolver, sThreadId);
            if (null != cur && cur.moveToFirst()) {

                int iAddr = cur.getColumnIndex("rcs_id");
                do {
                    String address = cur.getString(iAddr);
                    // TextUtils.isEmpty is true for both null and "", so neither is added;
                    // duplicates are kept.
                    if (!TextUtils.isEmpty(address)) {
                       memberList.add(address);
                    }                    
                } while (cur.moveToNext());
            }
        }
        catch (Exception e) {
            logger.error("getGroupMemberNumbers() content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        return memberList;
    }
    
    /**
     * Builds a map of the thread's members keyed by the address form that
     * SysApi.PhoneUtils.getOnlyUri returns, while each entry keeps the raw rcs_id as its RcsUri.
     */
    public static HashMap<String, ChatMemberEntry> getGroupMemberHashByThreadId(ContentResolver aContentResolver, long aThreadId)
    {
        // Created before the try so that an empty map, not null, comes back on error or when there
        // are no rows.
        HashMap<String, ChatMemberEntry> memberHash = new HashMap<String, ChatMemberEntry>();
        Cursor cur = null;
        try
        {
            // Uses the resolver passed in, unlike getGroupMemberNumbers and
            // getGroupMemberNumberAndStatus.
            cur = ChatMemberTable.queryByThreadId(aContentResolver, aThreadId);
            if (null != cur && cur.moveToFirst()) {

                int iId = cur.getColumnIndex(ID);
                int iAddr = cur.getColumnIndex("rcs_id");
                int iStatus = cur.getColumnIndex(STATUS);
                int iNickName = cur.getColumnIndex("nickname");
                do {
                    // A new entry is filled field by field through setters; the thread id and role
                    // are not read.
                    ChatMemberEntry memberEntry = new ChatMemberEntry();
                    
                    long id = cur.getLong(iId);
                    memberEntry.setRecordId(id);

                    int status = cur.getInt(iStatus);
                    memberEntry.setStatus(status);
                    
                    String addr = cur.getString(iAddr);
                    // The key is the value returned by getOnlyUri; two raw addresses that give the
                    // same key collide in the map.
                    String address = SysApi.PhoneUtils.getOnlyUri(addr);
                    // The entry stores the raw rcs_id, so the key and entry.getRcsUri() can
                    // differ.
                    memberEntry.setRcsUri(addr);

                    String nickName = cur.getString(iNickName);
                    memberEntry.setNickName(nickName);
                    
                    logger.debug("getGroupMemberHashByThreadId addr = " + addr + " getOnlyUri address = " + address);
                    
                    // HashMap.put replaces any earlier value with the same key, so when two rows
                    // give one key, the row read last is kept.
                    memberHash.put(address, memberEntry);
                    
                } while (cur.moveToNext());

            }
        }
        catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        logger.debug("getGroupMemberHashByThreadId threadId = " + aThreadId);
        return memberHash;
    }

    /**
     * Counts member rows for the group's thread and adds 1, per the comment before the return.
     * Example: three member rows give 4.
     */
    public static int getGroupMemberCount(Context aContext, String sGroupName)
    {
        int res = 0;

        Cursor cur = null;
        // The thread lookup runs before the try; a name it cannot find gives 0, and the count then
        // runs for thread_id 0.
        long groupThreadId = getGroupThreadIdByName(MessageTable.mContentResolver, sGroupName);
        try
        {
            // A COUNT(*) projection makes the provider return one row with the count in column 0
            // instead of the member rows.
            String[] projection = {"COUNT(*)"};
            String where = THREAD_ID + "='" + groupThreadId + "'";
            // The count goes to the ChatMemberTable URI, not the message URI, using the shared
            // MessageTable resolver.
            cur = MessageTable.mContentResolver.query(ChatMemberTable.CONTENT_URI, projection, where, null, null);
            if (null != cur && cur.moveToFirst()) {
                // Read by position 0 because the projection has a single expression and no column
                // name.
                res = cur.getInt(0);
            }
        }
        catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        // When the count query fails, res stays 0 and the method returns 1.
        logger.debug("getGroupMemberCount groupName = " + sGroupName + "groupThreadId = " + groupThreadId + "count = " + res);
        
        // the count includes the local user
        return res + 1;
    }

    /**
     * Replaces a thread's draft with a new one. Thread id 0 is ignored, which matches the 0 that
     * getGroupThreadIdByName returns for an unknown group.
     */
    public static void addGroupDraftMessage(long aThreadId, String aDraftStr)
    {
        // Skipping thread 0 keeps drafts from being written under the not-found thread id.
        if (0 != aThreadId)
        {
            // Deleting first means that, through this method, a thread holds at most one draft row
            // after each call.
            delGroupDraftMessageByThreadId(MessageTable.mContentResolver, aThreadId);
            
            // Drafts are stored with type MESSAGE_TYPE_DRAFT, an empty address, the current time,
            // read set to READ_YES, status -1, no file mode, null optional ids, service kind 0 and
            // chat_type 2.
            Uri entry = addGroupMessageEntry(MessageTable.mContentResolver, aThreadId, MESSAGE_TYPE_DRAFT,
                    "", System.currentTimeMillis(),
                    GroupMessageTable.READ_YES, -1, aDraftStr, "", 0, "",
                    "", FILE_MODE_NONE, null, null, null, null, 0);
            // The new row id is parsed from the last path segment of the insert Uri and is used
            // only in the log line.
            long newId = Long.parseLong(entry.getLastPathSegment());
            logger.debug("addGroupDraftMessage threadId = " + aThreadId + " msgId = " + newId);
        }
        
    }

    /**
     * Resolves the group name and deletes its draft rows; an unresolved name (thread 0) deletes
     * nothing.
     */
    public static void delGroupDraftMessage(Context aContext, String aGroupName)
    {
        long groupThreadId = getGroupThreadIdByName(aContext.getContentResolver(), aGroupName);
        // The same 0 "not found" check as addGroupDraftMessage.
        if (0 != groupThreadId)
        {
            delGroupDraftMessageByThreadId(aContext.getContentResolver(), groupThreadId);
            
        }
        
    }
    /**
     * Deletes every row of the thread whose type is MESSAGE_TYPE_DRAFT. The aContentResolver
     * argument is not used for the delete.
     */
    public static void delGroupDraftMessageByThreadId(ContentResolver aContentResolver, long groupThreadId)
    {
    	// Both conditions are joined with AND, so only draft-type rows of that one thread are
    	// removed.
    	final String where = GroupMessageTable.THREAD_ID + "='" + groupThreadId + "' AND "+GroupMessageTable.TYPE + "='" + MESSAGE_TYPE_DRAFT + "'";
        // Uses MessageTable.mContentResolver, which must be initialised, and discards the
        // deleted-row count.
        MessageTable.mContentResolver.delete(GroupMessageTable.CONTENT_URI, where, null);
    }
    
    /**
     * Loads the thread's draft row as a TextMessage with status 2 and its conversation id set to
     * the thread. Returns null when there is no draft or the query fails.
     */
    public static TextMessage getGroupDraftMessageByThreadId(Context aContext, long groupThreadId)
    {
        // Stays null unless a draft row is found.
        TextMessage draftMessage = null;

        Cursor cur = null;
        try
        {
            String[] projection = {"*"};
        	// Same selection as delGroupDraftMessageByThreadId, so the row read here is one that a
        	// delete by thread would remove.
        	String where = GroupMessageTable.THREAD_ID + "='" + groupThreadId + "' AND "+GroupMessageTable.TYPE + "='" + MESSAGE_TYPE_DRAFT + "'";
            cur = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, projection, where, null, null);
            // Only the first draft row is used if more than one exists.
            if (null != cur && cur.moveToFirst()) {
                String body = cur.getString(cur.getColumnIndex(GroupMessageTable.BODY));
                
                final String from = cur.getString(cur.getColumnIndex(GroupMessageTable.ADDRESS));
                final long msg_id = cur.getLong(cur.getColumnIndex(GroupMessageTable.ID));
                
                // The stored address, empty for drafts written by addGroupDraftMessage, becomes
                // the PeerInfo.
                draftMessage = new TextMessage(msg_id, true, new PeerInfo(from), "", "", body, 2);
                draftMessage.setStatus(2);
                draftMessage.setConversationId(groupThreadId);
                
                logger.debug(" getDraftByConversationId body = " + body);
            }
        }
        catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        return draftMessage;
    }
    
    /**
     * Registers an observer that is notified whenever the group messages change.
     */
    public void registerInfoObserver(ContentResolver aContentResolver, final GroupMessageObserver observer) {
        // A null observer registers nothing. Each non-null call registers a new ContentObserver
        // that this method keeps no reference to.
        if (observer != null) {
            // notifyForDescendants is true, so changes reported on child Uris such as the
            // "thread/<id>" delete path also trigger. new Handler() binds onChange to the calling
            // thread's Looper, so it must be called from a thread that has one.
            aContentResolver.registerContentObserver(CONTENT_URI, true, new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // The callback receives no Uri or row details, only a signal that something
                    // under CONTENT_URI changed.
                    observer.onGroupMessageInfoChange();
                }
            });
            logger.debug("Register Info Observer.");
        }
    }
    
    /**
     * Returns the thread_id of the row with _id aMsgId, or -1 when the row is missing or reading
     * fails.
     */
    public static long getGroupThreadIdByMsgId(Context aContext, long aMsgId)
    {
        // Uses -1 as "not found", unlike the group-name lookups, which use 0.
        long threadid = -1;
        Cursor cur = null;
        try {
            cur = queryByMsgId(aContext.getContentResolver(), aMsgId);
            if (null != cur && cur.moveToFirst()) {
                int iThreadId = cur.getColumnIndex(GroupMessageTable.THREAD_ID);
                threadid = cur.getLong(iThreadId);
            }
        }
        catch (Exception e) {
            logger.error("getGroupThreadIdByMsgId exception.");
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        return threadid;
    }
    
    /**
     * Returns an open cursor of rows whose global_id equals the argument; the caller must close
     * it.
     */
    public static Cursor queryByGlobalMsgId(ContentResolver aContentResolver, String aGlobalMsgId)
    {
        // DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any inner
        // quote, so "ab'c" becomes 'ab''c'. String.valueOf turns a null argument into the text
        // "null".
        final String where = GroupMessageTable.GLOBAL_MSG_ID + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(aGlobalMsgId));
        Cursor cursor = aContentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
        return cursor;
    }
    
    /**
     * Builds the same global_id query as queryByGlobalMsgId under another name.
     */
    public static Cursor queryByGlobalTransId(ContentResolver aContentResolver, String globalTransId)
    {
        // Escaping is the same as in queryByGlobalMsgId, so the argument is matched as literal
        // text.
        final String where = GroupMessageTable.GLOBAL_MSG_ID + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(globalTransId));
        Cursor cursor = aContentResolver.query(GroupMessageTable.CONTENT_URI, GroupMessageTable.DEFAULT_PROJECTION, where, null, null);
        return cursor;
    }
    
    /**
     * Loads one row by _id into a GroupMessageEntry. Returns null when the row is absent or an
     * exception is caught.
     */
    public static GroupMessageEntry getGroupMessageByMsgId(Context aContext, long aMsgId)
    {
        Cursor cur = null;
        try
        {
            cur = queryByMsgId(aContext.getContentResolver(), aMsgId);
            if (null != cur && cur.moveToFirst()) {
                // The entry is built before the finally block closes the cursor, so every column
                // is read while it is still open.
                return getGroupMessageEntry(aContext, cur);
            }
        }
        catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        logger.debug("getGroupMessageByMsgId msgId = " + aMsgId);
        // Reached only on no row or after a caught exception.
        return null;
    }
    
    /**
     * Returns the date column of the row with _id aMsgId as a boxed Long, or 0 when the row is
     * missing or reading fails.
     */
    public static Long getGroupDateTimeMessageByMsgId(Context aContext, long aMsgId)
    {
        // Boxed 0 rather than null, so callers never need a null check but cannot tell a missing
        // row from a stored 0.
        Long res = 0L;
        Cursor cur = null;
        try
        {
            cur = queryByMsgId(aContext.getContentResolver(), aMsgId);
            if (null != cur && cur.moveToFirst()) {
                int iDateTime = cur.getColumnIndex(GroupMessageTable.DATE);
                final long msgDateTime = cur.getLong(iDateTime);
                res = msgDateTime;
            }
        }
        catch (Exception e) {
            
            logger.error("getGroupDateTimeMessageByMsgId exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        logger.debug("getGroupDateTimeMessageByMsgId msgId = " + aMsgId);
        return res;
    }
    
    //get the date of the newest message of a groupChat,sort by id
    protected static long getLastMessageTime(Context aContext, long groupChatThreadId)
    {
        // Returns the date of the highest-_id row in the thread, or -1 when the thread has no rows
        // or reading fails.
        Cursor cur = null;
        try {
            // Because queryLatestMessage sorts by _id, a row inserted later with an older date
            // still decides the result.
            cur = queryLatestMessage(aContext.getContentResolver(), groupChatThreadId);
            if (null != cur && cur.moveToFirst()) {
                int iDate = cur.getColumnIndex(GroupMessageTable.DATE);
                final long recvTime = cur.getLong(iDate);
                return recvTime;
            }
        }
        catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        // -1 is the empty-thread value; a stored date is returned as is, whatever its value.
        return -1;
    }
    
    /**
     * Finds a message by its global_id and builds a GroupMessageEntry from the first match.
     * Returns null on no match or on error.
     */
    public static GroupMessageEntry getGroupMessageByGlobalMsgId(Context aContext, String aGlobalMsgId)
    {
        Cursor cur = null;
        try
        {
            cur = queryByGlobalMsgId(aContext.getContentResolver(), aGlobalMsgId);
            // A null cursor and an empty cursor both end in null, and the finally block still runs
            // to close a non-null cursor.
            if (null == cur || !cur.moveToFirst()) {
                return null;
            }
            // When several rows share a global_id, only the first row from the provider is used.
            GroupMessageEntry aGroupMessageEntry = getGroupMessageEntry(aContext, cur);
            return aGroupMessageEntry;
        }
        catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        return null;
    }
    
    /**
     * Maps each non-empty rcs_id of the thread's members to its status value. Returns an empty map
     * on no rows or on error.
     */
    public static HashMap<String, Integer> getGroupMemberNumberAndStatus(long sThreadId)
    {
        // When two rows share an address, the later row's status replaces the earlier one.
        HashMap<String, Integer> memberList = new HashMap<String, Integer>();
        Cursor cur = null;
        try
        {
            cur = ChatMemberTable.queryByThreadId(MessageTable.mContentResolver, sThreadId);
            if (null != cur && cur.moveToFirst()) {

                int iAddr = cur.getColumnIndex("rcs_id");
                int iStatus = cur.getColumnIndex(STATUS);
                do {
                    String address = cur.getString(iAddr);
                    int status = cur.getInt(iStatus);
                    // Empty or null addresses are skipped but still logged on the next line.
                    if (!TextUtils.isEmpty(address)) {
                       memberList.put(address, status);
                    }
                    logger.debug("getGroupMemberNumberAndStatus address = " + address + " status = " + status);
                } while (cur.moveToNext());
            }
        }
        catch (Exception e) {
            logger.error("getGroupMemberNumbers() content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        return memberList;
    }
    
    /**
     * Asks ChatMemberTable for a member of the thread matching addr and returns the stored rcs_id
     * of the first row, or null when none is found or the query fails.
     */
    protected static String getGroupMemberbyAddress(long sThreadId, String addr)
    {
        String address = null;
        Cursor cur = null;
        try
        {
            // The match rule for addr is decided by ChatMemberTable.queryByAddress; this method
            // only reads the result.
            cur = ChatMemberTable.queryByAddress(MessageTable.mContentResolver, sThreadId, addr);
            if (null != cur && cur.moveToFirst()) {

                // Returns the stored form, which may differ from addr as passed in.
                int iAddr = cur.getColumnIndex("rcs_id");
                address = cur.getString(iAddr);
            }
        }
        catch (Exception e) {
            logger.error("getGroupMemberbyAddress() caught exception = " + e);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        logger.info("getGroupMemberbyAddress() address = " + address);
        // Null means no matching member or a caught exception; the two cases are not told apart.
        return address;
    }

}
