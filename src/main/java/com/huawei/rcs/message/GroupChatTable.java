/*
 * Reads and writes the chat group rows of the RCS message provider. Static helpers either build a
 * WHERE string or append a thread/<id> or <id> path to CONTENT_URI, then run query, insert, update
 * or delete through a ContentResolver. Text values go into quoted SQL literals after
 * escapeSqlValue doubles their single quotes, while numeric ids are joined in directly. Owner
 * addresses are passed through MessageTable.adjustNumber on insert, so owner-filtered lookups must
 * use that adjusted form. The getter methods that build values from a cursor close it in a finally
 * block and log failures instead of throwing, and the getAllGroupInfo variants join the member
 * table to return ChatGroupEntry maps keyed by thread id.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.HashMap;

/**
 * Every member is static, so the helpers keep no per-instance state; the only shared object is the
 * logger, and each call gets its resolver from its argument, a Context, MessageTable or
 * MessagingApi.
 */
public class GroupChatTable {
    /**
     * Receives the errors caught by the cursor-reading methods, which turn failures into null, -1
     * or a partly filled map instead of an exception.
     */
    private static Logger logger = Logger.getLogger(GroupChatTable.class.getName());

    /**
     * Raw table name, used only inside the hand-built projection strings of the getAllGroupInfo
     * methods; every other method reaches the table through CONTENT_URI.
     */
    public static final String TABLE = "rcs_groups";

    /**
     * Values stored in IS_DISP_IN_CHAT_LIST; getAllGroupInfoDispInChatList filters on the literal
     * 1, so it returns only DISP_IN_CHAT_LIST rows.
     */
    public static final int NOT_DISP_IN_CHAT_LIST = 0;
    public static final int DISP_IN_CHAT_LIST = 1;
    /**
     * Values stored in IS_SAVED_TO_CONTACT; getAllGroupInfoSaveInContact filters on the literal 1,
     * which is SAVED_TO_CONTACT.
     */
    public static final int NOT_SAVED_TO_CONTACT = 0;
    public static final int SAVED_TO_CONTACT = 1;

    // Message box type
    /** Incoming message */
    public static final int TYPE_INCOMING = 1;

    /** Outgoing Message */
    public static final int TYPE_OUTGOING = 2;

    // Chat group status
    /** New chat group */
    public static final int STATUS_INVALID = 0;

    /** Ready to send/receive message */
    public static final int STATUS_READY = 1;

    /** Need active */
    public static final int STATUS_NEEDACTIVE = 2;

    /** Chat group is ended or already deleted */
    public static final int STATUS_END = 3;

    /** Need end */
    public static final int STATUS_NEEDEND = 4;
    
    /**Invitation rejected*/
    public static final int STATUS_REJECTED = 5;

    /** Chat group is ended status in store&forward */
    public static final int STATUS_DUMMY_END = 6;

    /**
     * The content:// style URL for the chat group table
     */

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatgroup");

    // Database fields
    /** Row Id */
    public static final String ID = "_id";

    /** Thread id */
    public static final String THREAD_ID = "thread_id";

    /** Owner address */
    public static final String OWNER_ADDR = "owner_addr";

    /** ChatGroup ID */
    public static final String SC_GROUP_ID = "sc_group_id";

    /** Global group chat URI */
    public static final String CHAR_URI = "chat_uri";
    
    /** Global group id */
    public static final String GLOBAL_GROUP_ID = "global_group_id";
    
    /**
     * Written on insert and by udpateConversationId, and used together with OWNER_ADDR as the
     * lookup key in queryByConversationId.
     */
    public static final String CONVERSATION_ID = "conversation_id";
    
    /**
     * Written on insert and by udpateContributionId, and copied back into the entry by
     * getGroupChatEntryByThreadId and each getAllGroupInfo method.
     */
    public static final String CONTRIBUTION_ID = "contribution_id";
    
    /**
     * Written on insert and by udpateReplyToContributionId; the three getAllGroupInfo methods copy
     * it into every entry they build.
     */
    public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id";
    
    public static final String REPLY_TO = "reply_to";

    /** Date */
    public static final String DATE = "date";

    /** Group display name */
    public static final String NAME = "name";

    /** Chair man address */
    public static final String CHAIR_MAN = "chair_man";

    /** Subject. Group display name */
    public static final String SUBJECT = "subject";

    /** Subject from server */
    public static final String SERVER_SUBJECT = "server_subject";

    /**
     * Set only through udpateChatGroupMyDispName; neither insert helper puts a value for it.
     */
    public static final String MY_DISPLAY_NAME = "my_display_name";

    /** Incoming/outgoing message */
    public static final String TYPE = "type";

    /** Status */
    public static final String STATUS = "status";

    /**
     * The helpers here write 2 for group chats in addExtChatGroupEntryValues and 4 for custom
     * groups in addExtChatCustomEntry, and queryCustomEntry selects rows by the 4.
     */
    public static final String CHAT_TYPE = "chat_type";

    /** Is a group chat which save to contact or not */
    public static final String IS_SAVED_TO_CONTACT = "is_saved_to_contact";

    /** Include disp/not disp */
    public static final String IS_DISP_IN_CHAT_LIST = "is_disp_in_chat_list";

    /** Alias of the member count column in the joined group queries */
    private static final String MEMBER_COUNT = "member_Count";

    /** Default projection for the chat group table */
    static final String[] DEFAULT_PROJECTION = new String[] { 
        ID, THREAD_ID, SC_GROUP_ID, GLOBAL_GROUP_ID, CHAR_URI, DATE, NAME, 
        MY_DISPLAY_NAME, SUBJECT,SERVER_SUBJECT, TYPE, STATUS, OWNER_ADDR, CHAIR_MAN, 
        CHAT_TYPE, IS_SAVED_TO_CONTACT, IS_DISP_IN_CHAT_LIST, CONVERSATION_ID, CONTRIBUTION_ID, REPLY_TO_CONTRIBUTION_ID, REPLY_TO
    };

    /** Doubles single quotes so the value can be placed inside a quoted SQL literal. */
    private static String escapeSqlValue(String value) {
        // A null argument comes back as null, and the callers' string concatenation then puts the
        // text null between the quotes. Example: O'Brien becomes O''Brien, which SQL reads inside
        // the surrounding quotes as the original one-quote name, so the quote cannot end the
        // literal early.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * For thread 42 the clause is thread_id='42'; the long is joined without escaping because its
     * decimal text holds no quote. Every by-thread getter below runs through this method, and the
     * returned cursor belongs to the caller.
     */
    public static Cursor queryByThreadId(ContentResolver resolver, long threadId) {
        String where = THREAD_ID + "='" + threadId + "'";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }

    /**
     * Same shape as queryByThreadId, keyed on the numeric SC_GROUP_ID column; the caller must
     * close the cursor.
     */
    public static Cursor queryByScGroupId(ContentResolver resolver, long scGroupId) {
        String where = SC_GROUP_ID + "='" + scGroupId + "'";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }

    /**
     * Matches the exact stored name after escaping; the insert helpers do not check names for
     * uniqueness, so the cursor may hold several rows.
     */
    public static Cursor queryByGroupName(ContentResolver resolver, String groupName) {
        String where = NAME + "='" + escapeSqlValue(groupName) + "'";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }

    /**
     * Keyed on the chat URI column, the same column UpdateOwnerByChatUri uses to pick the rows it
     * changes.
     */
    public static Cursor queryByChatUri(ContentResolver resolver, String chatUri) {
        String where = CHAR_URI + "='" + escapeSqlValue(chatUri) + "'";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }

    /**
     * Both values are escaped and combined with AND, e.g. global_group_id='g1' AND owner_addr='a',
     * so the same global id stored under another owner is not returned. To match a row written by
     * the add helpers, ownerAddr must equal the adjusted form stored there, since no adjustNumber
     * call happens here.
     */
    public static Cursor queryByGlobalGroupId(ContentResolver resolver, String globalGroupId, String ownerAddr) {
        String where = GLOBAL_GROUP_ID + "='" + escapeSqlValue(globalGroupId) + "'" + " AND " + OWNER_ADDR + "='"
                + escapeSqlValue(ownerAddr) + "'";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }
    
    /**
     * Same owner-scoped pattern as queryByGlobalGroupId, keyed on the conversation id; both values
     * are escaped before quoting.
     */
    public static Cursor queryByConversationId(ContentResolver resolver, String conversationId, String ownerAddr) {
        String where = CONVERSATION_ID + "='" + escapeSqlValue(conversationId) + "'" + " AND " + OWNER_ADDR + "='"
                + escapeSqlValue(ownerAddr) + "'";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }
    
    /**
     * @param entry chat group entry info.
     * @return content values of the entry, or null if entry is null
     */
    public static ContentValues addExtChatGroupEntryValues(ChatGroupEntry entry) {
        // A null entry returns null instead of an empty ContentValues.
        if (entry == null) {
            return null;
        }
        // Only the columns put below are filled; chair man, my display name and reply-to are left
        // out, to be set later by the matching update helpers where they exist.
        ContentValues values = new ContentValues();
        // The owner is passed through adjustNumber before storing, so the row holds the adjusted
        // form that owner-filtered queries have to match.
        String ownerAddr = MessageTable.adjustNumber(entry.getOwnerAddr());
        values.put(THREAD_ID, entry.getThreadId());
        values.put(SC_GROUP_ID, entry.getScGroupId());
        values.put(GLOBAL_GROUP_ID, entry.getGlobalGroupId());
        values.put(CHAR_URI, entry.getChatUri());
        values.put(DATE, entry.getDate());
        values.put(NAME, entry.getName());
        values.put(OWNER_ADDR, ownerAddr);
        values.put(SUBJECT, entry.getSubject());
        values.put(SERVER_SUBJECT, entry.getServerSubject());
        values.put(TYPE, entry.getType());
        values.put(STATUS, entry.getStatus());
        values.put(IS_SAVED_TO_CONTACT, entry.getIsSavedToContact());
        values.put(IS_DISP_IN_CHAT_LIST, entry.getIsDispInChatList());
        // 2: group chat type
        values.put(CHAT_TYPE, 2);
        values.put(CONVERSATION_ID, entry.getConversationId());
        values.put(CONTRIBUTION_ID, entry.getContributionId());
        values.put(REPLY_TO_CONTRIBUTION_ID, entry.getReplyToContributionId());
        return values;
    }

    /**
     * Add group chat group entry
     * 
     * @param resolver Content resolver
     * @param owner chat group owner address
     * @return uri of the inserted entry
     */
    public static Uri addExtChatGroupEntry(ContentResolver resolver, 
            String owner, 
            long threadId, 
            long scGroupId, 
            String globalGroupId, 
            String chatUri, 
            long date, 
            String groupName, 
            String subject, 
            int type, 
            int status, 
            int isSavedToContact, 
            int isDispInChatList, 
            String conversationId, 
            String contributionId, 
            String reply_to_contributionId) {

        // The arguments are packed into a ChatGroupEntry so the row is built by the same mapping
        // in addExtChatGroupEntryValues.
        ChatGroupEntry entry = new ChatGroupEntry();
        // The owner is adjusted here and then adjusted again inside addExtChatGroupEntryValues, so
        // adjustNumber runs twice on the same value.
        String ownerAddr = MessageTable.adjustNumber(owner);
        entry.setOwnerAddr(ownerAddr);
        entry.setThreadId(threadId);
        entry.setScGroupId(scGroupId);
        entry.setGlobalGroupId(globalGroupId);
        entry.setChatUri(chatUri);
        entry.setDate(date);
        entry.setName(groupName);
        entry.setSubject(subject);
        // The server subject starts out equal to the local subject; udpateChatGroupSubject and
        // udpateServerChatGroupSubject change the two separately afterwards.
        entry.setServerSubject(subject);
        entry.setType(type);
        entry.setStatus(status);
        entry.setIsSavedToContact(isSavedToContact);
        entry.setIsDispInChatList(isDispInChatList);
        entry.setConversationId(conversationId);
        entry.setContributionId(contributionId);
        entry.setReplyToContributionId(reply_to_contributionId);

        ContentValues values = addExtChatGroupEntryValues(entry);
        // Returns the URI the provider reports for the new row; ContentResolver.insert may return
        // null when the provider inserts nothing.
        return resolver.insert(CONTENT_URI, values);
    }

    /**
     * Add custom chat group entry
     * 
     * @return uri of the inserted entry
     */
    public static Uri addExtChatCustomEntry(ContentResolver resolver, 
            String ownerAddr, 
            long threadId, 
            long date, 
            String name, 
            int isSavedToContact, 
            int isDispInChatList) {

        // Custom entries fill only thread, date, name, owner, the two flags and chat type 4,
        // leaving group ids, chat URI, subject, type and status unset.
        ContentValues values = new ContentValues();
        // Adjusted like the group insert so that queryCustomEntry, which adjusts its argument the
        // same way, finds the row.
        ownerAddr = MessageTable.adjustNumber(ownerAddr);
        values.put(THREAD_ID, threadId);
        values.put(DATE, date);
        values.put(NAME, name);
        values.put(OWNER_ADDR, ownerAddr);
        values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
        values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);
        // 4: custom chat type
        values.put(CHAT_TYPE, 4);
        return resolver.insert(CONTENT_URI, values);
    }

    /**
     * Query custom chat group.
     * 
     * @param resolver
     * @param ownerAddr The custom group owner address info. ownerAddr = null for
     *            all custom owner and group;
     * @return
     */
    public static Cursor queryCustomEntry(ContentResolver resolver, String ownerAddr) {

        // If the adjusted number is null the filter is just chat_type='4', which returns custom
        // rows of every owner; otherwise it becomes chat_type='4' AND owner_addr='<number>'.
        String number = MessageTable.adjustNumber(ownerAddr);
        String where = null;
        if (number == null) {
            where = CHAT_TYPE + "='4'";
        } else {
            where = CHAT_TYPE + "='4'";
            where += " AND ";
            where += OWNER_ADDR + "='" + escapeSqlValue(number) + "'";
        }
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }

    /**
     * Update custom chat group entry
     * 
     * @return number of records updated
     */
    public static int updateCustomEntry(ContentResolver resolver, 
            String ownerAddr, 
            long threadId, 
            long date, 
            String name, 
            int isSavedToContact, 
            int isDispInChatList) {
        
        // Rows are chosen by the thread/<threadId> path, e.g. thread 9 gives
        // .../chatgroup/thread/9; no where clause is passed, so the provider decides which rows
        // that path reaches.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(6);
        // Adjusted as on insert so owner-scoped queries keep matching; the thread id and chat type
        // of the row are not changed by this update.
        ownerAddr = MessageTable.adjustNumber(ownerAddr);
        values.put(DATE, date);
        values.put(NAME, name);
        values.put(OWNER_ADDR, ownerAddr);
        values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
        values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);
        // The provider's count of changed rows; 0 means no row matched the thread path.
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    /**
     * @param resolver Content resolver
     * @param id entry id.
     * @param threadId new thread id
     * @return number of records updated
     */
    public static int udpateThreadId(ContentResolver resolver, long id, long threadId) {
        // Unlike most updates here, the row is addressed by its _id, e.g. id 7 gives
        // .../chatgroup/7, so it can be found while its thread id is the value being replaced.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, id + "");
        final ContentValues values = new ContentValues(1);
        values.put(THREAD_ID, threadId);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    public static int udpateScGroupId(ContentResolver resolver, long threadId, long scGroupId) {
        // Keyed by thread like most updates; only the numeric SC_GROUP_ID column changes.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(SC_GROUP_ID, scGroupId);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    /**
     * Udpate group chat URI in group table
     * 
     * @param resolver Content resolver
     * @param threadId the threadId related to the conversation
     * @param globalGroupId the global group id got from server
     * @param chatUri the chat uri
     * @return number of record updated
     */
    public static int udpateGlobalGroupId(ContentResolver resolver, long threadId, String globalGroupId, String chatUri) {
        // The global group id and chat URI are written in one update call, so both reach the same
        // rows together.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(2);
        values.put(GLOBAL_GROUP_ID, globalGroupId);
        values.put(CHAR_URI, chatUri);
        int count = resolver.update(uri, values, null, null);
        return count;
    }
    
    public static int udpateContributionId(ContentResolver resolver, long threadId, String contributionId) {
        // Keyed by thread; changes only the contribution id, which the getters later copy into
        // ChatGroupEntry.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(CONTRIBUTION_ID, contributionId);
        int count = resolver.update(uri, values, null, null);
        return count;
    }
    
    public static int udpateConversationId(ContentResolver resolver, long threadId, String conversationId) {
        // Keyed by thread; the new conversation id is what queryByConversationId later matches.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(CONVERSATION_ID, conversationId);
        int count = resolver.update(uri, values, null, null);
        return count;
    }
    
    public static int udpateReplyToContributionId(ContentResolver resolver, long threadId, String replyToContributionId) {
        // Keyed by thread; changes only the reply-to contribution id.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(REPLY_TO_CONTRIBUTION_ID, replyToContributionId);
        int count = resolver.update(uri, values, null, null);
        return count;
    }
    
    public static int udpateGroupChatUri(ContentResolver resolver, long threadId, String uri) {
        // Writes only the chat URI; udpateGlobalGroupId writes the same column together with the
        // global group id.
        Uri contentUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(CHAR_URI, uri);
        int count = resolver.update(contentUri, values, null, null);
        return count;
    }
    
    public static int udpateGroupName(ContentResolver resolver, long id, String name) {
        // Addressed by _id like udpateThreadId, not by the thread path.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, id + "");
        final ContentValues values = new ContentValues(1);
        values.put(NAME, name);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    public static int udpateChatGroupStatus(ContentResolver resolver, long threadId, int status) {
        // The status is stored unchecked; the STATUS_ constants above use the values 0 to 6.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(STATUS, status);
        int count = resolver.update(uri, values, null, null);
        return count;
    }
    
    /**
     * This overload is keyed by global group id through a where clause on CONTENT_URI itself, so
     * every row with that global id gets the status, whatever its owner.
     */
    public static int udpateChatGroupStatus(ContentResolver resolver, String globalGroupId, int status) {
        
        String where = GLOBAL_GROUP_ID + "='" + escapeSqlValue(globalGroupId) + "'";
        try {
            final ContentValues values = new ContentValues(1);
            values.put(STATUS, status);
            // Returns the number of rows the provider reports as changed.
            return resolver.update(CONTENT_URI, values, where,null);
        } catch(Exception e) {            
        } 
        // Reached only when the update threw; the exception is dropped and the caller sees 0, the
        // same as when no row matched.
        return 0;
    }

    public static int udpateChatGroupChairMan(ContentResolver resolver, long threadId, String chairMan) {
        // Keyed by thread; the chair man is not set by either insert helper, so this is the only
        // writer here.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(CHAIR_MAN, chairMan);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    public static int udpateChatGroupSubject(ContentResolver resolver, long threadId, String subject) {
        // Changes the local subject only; SERVER_SUBJECT keeps its previous value.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(SUBJECT, subject);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    public static int udpateChatGroupMyDispName(ContentResolver resolver, long threadId, String MyDispName) {
        // The only writer of MY_DISPLAY_NAME in this class; keyed by thread.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(MY_DISPLAY_NAME, MyDispName);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    public static int udpateServerChatGroupSubject(ContentResolver resolver, long threadId, String subject) {
        // Changes the server subject only, leaving the local SUBJECT column as it was.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(SERVER_SUBJECT, subject);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    public static int udpateChatGroupIsSavedToContact(ContentResolver resolver, long threadId, int isSavedToContact) {
        // Expected values are NOT_SAVED_TO_CONTACT or SAVED_TO_CONTACT;
        // getAllGroupInfoSaveInContact lists only rows holding 1.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    public static int udpateChatGroupIsDispInChatList(ContentResolver resolver, long threadId, int isDispInChatList) {
        // Expected values are NOT_DISP_IN_CHAT_LIST or DISP_IN_CHAT_LIST;
        // getAllGroupInfoDispInChatList lists only rows holding 1.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        final ContentValues values = new ContentValues(1);
        values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);
        int count = resolver.update(uri, values, null, null);
        return count;
    }

    /**
     * Set my address in group by chat URI
     * 
     * @param resolver content resolver
     * @param chatUri the chat URI string
     * @param Owner the address: number@host
     * @return number of records updated.
     */
    public static int UpdateOwnerByChatUri(ContentResolver resolver, String chatUri, String Owner) {
        final ContentValues values = new ContentValues(1);
        // Every row with this chat URI gets the owner, and the owner is stored as given, without
        // the adjustNumber step the insert helpers apply.
        String where = CHAR_URI + "='" + escapeSqlValue(chatUri) + "'";
        values.put(OWNER_ADDR, Owner);
        return resolver.update(CONTENT_URI, values, where, null);
    }

    /**
     * Delete group chat entry via thread id
     * 
     * @param resolver
     * @param threadId
     * @return number of records deleted
     */
    public static int deleteByThreadId(ContentResolver resolver, long threadId) {
        // Deletes through the thread path, so whatever rows the provider maps to that thread are
        // removed; returns the deleted count.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        return resolver.delete(uri, null, null);
    }

    /**
     * Get all chat group member cursor via conversation id
     * 
     * @param context
     * @param convId
     * @return chat group members cursor
     */
    public static Cursor getChatMembersInCursorByConversationId(Context context, long convId) {
        // The context is used only to get a resolver for the member table query.
        ContentResolver resolver = context.getContentResolver();
        // The conversation id is handed over as the thread id of the member table; the caller owns
        // and must close the returned cursor.
        return ChatMemberTable.queryByThreadId(resolver, convId);
    }

    /**
     * Get group chat entry by threadId.
     * 
     * @param context
     * @param threadId
     * @return
     */
    public static ChatGroupEntry getGroupChatEntryByThreadId(Context context, long threadId) {
        // Uses MessageTable's shared resolver field instead of one from the context, so that field
        // has to be set before this call; if it is null the query fails inside the try and null
        // comes back.
        ContentResolver resolver = MessageTable.mContentResolver;
        Cursor cur = null;
        ChatGroupEntry entry = null;

        // Ids of 0 or below return null without querying.
        if (threadId <= 0) {
            return entry;
        }

        try {
            cur = queryByThreadId(resolver, threadId);
            // Only the first matching row is read; when no row matches, entry stays null.
            if (cur.moveToFirst()) {
                // getColumnIndex gives -1 for a column missing from the cursor, and the getters
                // below would then throw into the catch, returning null.
                int idColumn = cur.getColumnIndex(ID);
                int threadIdColumn = cur.getColumnIndex(THREAD_ID);
                int scGroupIdColumn = cur.getColumnIndex(SC_GROUP_ID);
                int groupNameColumn = cur.getColumnIndex(NAME);
                int ownerColumn = cur.getColumnIndex(OWNER_ADDR);
                int chairManColumn = cur.getColumnIndex(CHAIR_MAN);
                int globalGroupIdColumn = cur.getColumnIndex(GLOBAL_GROUP_ID);
                int uriColumn = cur.getColumnIndex(CHAR_URI);
                int subjectColumn = cur.getColumnIndex(SUBJECT);
                int serverSubjectColumn = cur.getColumnIndex(SERVER_SUBJECT);
                int myDispNameColumn = cur.getColumnIndex(MY_DISPLAY_NAME);
                int typeColumn = cur.getColumnIndex(TYPE);
                int statusColumn = cur.getColumnIndex(STATUS);
                int isSavedToContactColumn = cur.getColumnIndex(IS_SAVED_TO_CONTACT);
                int isDispInChatListColumn = cur.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                int contributionIdColumn = cur.getColumnIndex(CONTRIBUTION_ID);
                int replyToContributionIdColumn = cur.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);
                int conversationIdColumn = cur.getColumnIndex(CONVERSATION_ID);
                entry = new ChatGroupEntry();
                entry.setRecordId(cur.getLong(idColumn));
                entry.setThreadId(cur.getLong(threadIdColumn));
                entry.setScGroupId(cur.getLong(scGroupIdColumn));
                entry.setName(cur.getString(groupNameColumn));
                entry.setOwnerAddr(cur.getString(ownerColumn));
                entry.setChairMan(cur.getString(chairManColumn));
                entry.setGlobalGroupId(cur.getString(globalGroupIdColumn));
                entry.setChatUri(cur.getString(uriColumn));
                entry.setSubject(cur.getString(subjectColumn));
                entry.setServerSubject(cur.getString(serverSubjectColumn));
                entry.setMyDispName(cur.getString(myDispNameColumn));
                entry.setType(cur.getInt(typeColumn));
                entry.setStatus(cur.getInt(statusColumn));
                entry.setIsSavedToContact(cur.getInt(isSavedToContactColumn));
                entry.setIsDispInChatList(cur.getInt(isDispInChatListColumn));
                entry.setContributionId(cur.getString(contributionIdColumn));
                entry.setConversationId(cur.getString(conversationIdColumn));
                // Returning inside the try still runs the finally block, so the cursor is closed
                // on this path too.
                return entry;
            }
        } catch (Exception e) {
            // Any failure, including a null cursor from the resolver, is logged and the method
            // falls through to return null.
            logger.error("getGroupChatEntryByThreadId caught exception = " + e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return entry;
    }

    /**
     * Get group chat name by threadId
     * 
     * @param context
     * @param threadId
     * @return
     */
    public static String getChatGroupNameByThreadId(Context context, long threadId) {
        // Returns null when no row matches, when the stored name is null, or when the query fails.
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = null;
        String name = null;
        try {
            cur = queryByThreadId(resolver, threadId);
            if (cur.moveToFirst()) {
                // getColumnIndexOrThrow turns a missing column into an exception, which the catch
                // below converts into the null result.
                name = cur.getString(cur.getColumnIndexOrThrow(NAME));
            }
        } catch (Exception e) {
            logger.error("getChatGroupNameByThreadId caught exception = " + e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return name;
    }
    
    /**
     * Get group chat isSaveToContact flag by threadId
     * 
     * @param context
     * @param threadId
     * @return
     */
    public static int getIsSavedToContactByThreadId(Context context, long threadId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = null;
        // -1 marks no row or a failure, distinct from the flag values 0 and 1.
        int ret = -1;
        try {
            cur = queryByThreadId(resolver, threadId);
            if (cur.moveToFirst()) {
                // Reads only the first row, so if several rows share the thread the others are
                // ignored.
                ret = cur.getInt(cur.getColumnIndexOrThrow(IS_SAVED_TO_CONTACT));
            }
        } catch (Exception e) {
            logger.error("getChatGroupStatusByThreadId", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return ret;
    }

    /**
     * Get group chat status by threadId
     * 
     * @param context
     * @param threadId
     * @return
     */
    public static int getChatGroupStatusByThreadId(Context context, long threadId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = null;
        // -1 lies outside the STATUS_ range 0 to 6, letting callers tell a missing row or failure
        // from a real status.
        int status = -1;
        try {
            cur = queryByThreadId(resolver, threadId);
            if (cur.moveToFirst()) {
                status = cur.getInt(cur.getColumnIndexOrThrow(STATUS));
            }
        } catch (Exception e) {
            logger.error("getChatGroupStatusByThreadId", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return status;
    }

    /**
     * Get group chat subject by threadId
     * 
     * @param context
     * @param threadId
     * @return
     */
    public static String getChatGroupSubjectByThreadId(Context context, long threadId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = null;
        // Stays null when no row matches or the query fails; the local SUBJECT column is read, not
        // SERVER_SUBJECT.
        String name = null;
        try {
            cur = queryByThreadId(resolver, threadId);
            if (cur.moveToFirst()) {
                name = cur.getString(cur.getColumnIndexOrThrow(SUBJECT));
            }
        } catch (Exception e) {
            logger.error("getChatGroupNameByThreadId caught exception = " + e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return name;
    }
    
    /**
     * Lists the current owner's groups flagged for the chat list, each with a member count, keyed
     * by thread id.
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfoDispInChatList() {
        ChatGroupEntry groupInfo = null;
        Cursor cur = null;
        HashMap<Long, ChatGroupEntry> map = null;
        StringBuilder selectB = new StringBuilder(50);
        // The owner filter uses the address from MessageTable as returned, without adjustNumber,
        // so it matches rows whose stored owner equals that exact text.
        String currentOwner = MessageTable.getInstance().getMyAddress();

        // The whole statement is passed as projection; the trailing "--" comments out the rest of the generated query
        selectB.append("*").append(",").append(MEMBER_COUNT).append(" FROM ").append(TABLE).append(" LEFT JOIN ( ")
                .append("SELECT ").append(THREAD_ID).append(" as ctid,count(*) as ")
                .append(MEMBER_COUNT).append(" FROM ").append("rcs_group_members")
                .append(" GROUP BY ").append(THREAD_ID).append(") ON ")
                .append(THREAD_ID).append(" = ctid ")
                .append( " where " + IS_DISP_IN_CHAT_LIST + " = 1" + " AND " + OWNER_ADDR + " = '" + escapeSqlValue(currentOwner) + "' --");

        // The one-element projection carries the whole join and filter, so selection, arguments
        // and sort order are all passed as null.
        try {
            cur = MessagingApi.getContext().getContentResolver().query(CONTENT_URI,
                    new String[] { selectB.toString() }, null, null, null);

            // A null cursor or an empty result leaves map null, so callers get null rather than an
            // empty map.
            if (cur != null && cur.moveToFirst()) {

                map = new HashMap<Long, ChatGroupEntry>();

                int idColumn = cur.getColumnIndex(ID);
                int threadIdColumn = cur.getColumnIndex(THREAD_ID);
                int scGroupIdColumn = cur.getColumnIndex(SC_GROUP_ID);
                int groupNameColumn = cur.getColumnIndex(NAME);
                int ownerColumn = cur.getColumnIndex(OWNER_ADDR);
                int myDispNameColumn = cur.getColumnIndex(MY_DISPLAY_NAME);
                int chairManColumn = cur.getColumnIndex(CHAIR_MAN);
                int globalGroupIdColumn = cur.getColumnIndex(GLOBAL_GROUP_ID);
                int uriColumn = cur.getColumnIndex(CHAR_URI);
                int subjectColumn = cur.getColumnIndex(SUBJECT);
                int serverSubjectColumn = cur.getColumnIndex(SERVER_SUBJECT);
                int typeColumn = cur.getColumnIndex(TYPE);
                int statusColumn = cur.getColumnIndex(STATUS);
                // member_Count comes from the grouped subquery; for a thread with no member rows
                // the LEFT JOIN leaves it NULL there.
                int memberCountColumn = cur.getColumnIndex(MEMBER_COUNT);
                int isSavedToContactColumn = cur.getColumnIndex(IS_SAVED_TO_CONTACT);
                int isDispInChatListColumn = cur.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                int contributionIdColumn = cur.getColumnIndex(CONTRIBUTION_ID);
                int replyToContributionColumn = cur.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);

                do {
                    groupInfo = new ChatGroupEntry();
                    groupInfo.setRecordId(cur.getLong(idColumn));
                    groupInfo.setThreadId(cur.getLong(threadIdColumn));
                    groupInfo.setScGroupId(cur.getLong(scGroupIdColumn));
                    groupInfo.setName(cur.getString(groupNameColumn));
                    groupInfo.setOwnerAddr(cur.getString(ownerColumn));
                    groupInfo.setMyDispName(cur.getString(myDispNameColumn));
                    groupInfo.setChairMan(cur.getString(chairManColumn));
                    groupInfo.setGlobalGroupId(cur.getString(globalGroupIdColumn));
                    groupInfo.setChatUri(cur.getString(uriColumn));
                    groupInfo.setSubject(cur.getString(subjectColumn));
                    groupInfo.setServerSubject(cur.getString(serverSubjectColumn));
                    groupInfo.setType(cur.getInt(typeColumn));
                    groupInfo.setStatus(cur.getInt(statusColumn));
                    groupInfo.setIsSavedToContact(cur.getInt(isSavedToContactColumn));
                    groupInfo.setIsDispInChatList(cur.getInt(isDispInChatListColumn));
                    groupInfo.setContributionId(cur.getString(contributionIdColumn));
                    groupInfo.setReplyToContributionId(cur.getString(replyToContributionColumn));
                    // The stored count is one above the counted member rows, e.g. three rows in
                    // rcs_group_members for the thread give 4.
                    groupInfo.setMemberCount(cur.getInt(memberCountColumn) + 1);

                    // Keyed by thread id; if two rows share a thread id, the later row replaces
                    // the earlier one in the map.
                    map.put(groupInfo.getThreadId(), groupInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // An exception part way through the loop leaves the map holding the rows added so far,
            // and that partial map is returned.
            logger.error("getAllGroupInfo() caught exception = " + e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return map;
    }
    
    /**
     * Same join and mapping as getAllGroupInfoDispInChatList, but the filter is
     * is_saved_to_contact = 1 for the current owner, and the chair man column is not read.
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfoSaveInContact() {
        ChatGroupEntry groupInfo = null;
        Cursor cur = null;
        HashMap<Long, ChatGroupEntry> map = null;
        StringBuilder selectB = new StringBuilder(50);
        // Taken as returned from MessageTable and escaped into the literal, with no adjustNumber
        // step.
        String currentOwner = MessageTable.getInstance().getMyAddress();

        selectB.append("*").append(",").append(MEMBER_COUNT).append(" FROM ").append(TABLE).append(" LEFT JOIN ( ")
                .append("SELECT ").append(THREAD_ID).append(" as ctid,count(*) as ")
                .append(MEMBER_COUNT).append(" FROM ").append("rcs_group_members")
                .append(" GROUP BY ").append(THREAD_ID).append(") ON ")
                .append(THREAD_ID).append(" = ctid ")
                .append( " where " + IS_SAVED_TO_CONTACT + " = 1" + " AND " + OWNER_ADDR + " = '" + escapeSqlValue(currentOwner) + "' --");

        try {
            // As in the chat-list variant, the whole statement rides in the projection with every
            // other query argument null.
            cur = MessagingApi.getContext().getContentResolver().query(CONTENT_URI,
                    new String[] { selectB.toString() }, null, null, null);

            // No rows or a null cursor leave the map null.
            if (cur != null && cur.moveToFirst()) {

                map = new HashMap<Long, ChatGroupEntry>();

                int idColumn = cur.getColumnIndex(ID);
                int threadIdColumn = cur.getColumnIndex(THREAD_ID);
                int scGroupIdColumn = cur.getColumnIndex(SC_GROUP_ID);
                int groupNameColumn = cur.getColumnIndex(NAME);
                int ownerColumn = cur.getColumnIndex(OWNER_ADDR);
                int myDispNameColumn = cur.getColumnIndex(MY_DISPLAY_NAME);
                int globalGroupIdColumn = cur.getColumnIndex(GLOBAL_GROUP_ID);
                int uriColumn = cur.getColumnIndex(CHAR_URI);
                int subjectColumn = cur.getColumnIndex(SUBJECT);
                int serverSubjectColumn = cur.getColumnIndex(SERVER_SUBJECT);
                int typeColumn = cur.getColumnIndex(TYPE);
                int statusColumn = cur.getColumnIndex(STATUS);
                int memberCountColumn = cur.getColumnIndex(MEMBER_COUNT);
                int isSavedToContactColumn = cur.getColumnIndex(IS_SAVED_TO_CONTACT);
                int isDispInChatListColumn = cur.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                int contributionIdColumn = cur.getColumnIndex(CONTRIBUTION_ID);
                int replyToContributionColumn = cur.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);

                do {
                    groupInfo = new ChatGroupEntry();
                    groupInfo.setRecordId(cur.getLong(idColumn));
                    groupInfo.setThreadId(cur.getLong(threadIdColumn));
                    groupInfo.setScGroupId(cur.getLong(scGroupIdColumn));
                    groupInfo.setName(cur.getString(groupNameColumn));
                    groupInfo.setOwnerAddr(cur.getString(ownerColumn));
                    groupInfo.setMyDispName(cur.getString(myDispNameColumn));
                    groupInfo.setGlobalGroupId(cur.getString(globalGroupIdColumn));
                    groupInfo.setChatUri(cur.getString(uriColumn));
                    groupInfo.setSubject(cur.getString(subjectColumn));
                    groupInfo.setServerSubject(cur.getString(serverSubjectColumn));
                    groupInfo.setType(cur.getInt(typeColumn));
                    groupInfo.setStatus(cur.getInt(statusColumn));
                    groupInfo.setIsSavedToContact(cur.getInt(isSavedToContactColumn));
                    groupInfo.setIsDispInChatList(cur.getInt(isDispInChatListColumn));
                    groupInfo.setContributionId(cur.getString(contributionIdColumn));
                    groupInfo.setReplyToContributionId(cur.getString(replyToContributionColumn));
                    // One more than the member rows counted by the subquery, e.g. 0 counted rows
                    // give 1.
                    groupInfo.setMemberCount(cur.getInt(memberCountColumn) + 1);
                    
                    // A repeated thread id overwrites the earlier entry.
                    map.put(groupInfo.getThreadId(), groupInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // A failure mid-loop returns the entries collected before it.
            logger.error("getAllGroupInfo() caught exception = " + e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return map;
    }

    /**
     * Same join with no where clause, so group rows of every owner and flag value are returned.
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfo() {
        ChatGroupEntry groupInfo = null;
        Cursor cur = null;
        HashMap<Long, ChatGroupEntry> map = null;
        StringBuilder selectB = new StringBuilder(50);
        // Here the -- follows the ON clause directly, since there is no owner or flag filter to
        // add.
        selectB.append("*").append(",").append(MEMBER_COUNT).append(" FROM ").append(TABLE).append(" LEFT JOIN ( ")
                .append("SELECT ").append(THREAD_ID).append(" as ctid,count(*) as ")
                .append(MEMBER_COUNT).append(" FROM ").append("rcs_group_members")
                .append(" GROUP BY ").append(THREAD_ID).append(") ON ")
                .append(THREAD_ID).append(" = ctid --");

        try {
            cur = MessagingApi.getContext().getContentResolver().query(CONTENT_URI,
                    new String[] { selectB.toString() }, null, null, null);
  
            // Map stays null for a null cursor or empty result, matching the other two variants.
            if (cur != null && cur.moveToFirst()) {

                map = new HashMap<Long, ChatGroupEntry>();
                
                int idColumn = cur.getColumnIndex(ID);
                int threadIdColumn = cur.getColumnIndex(THREAD_ID);
                int scGroupIdColumn = cur.getColumnIndex(SC_GROUP_ID);
                int groupNameColumn = cur.getColumnIndex(NAME);
                int ownerColumn = cur.getColumnIndex(OWNER_ADDR);
                int myDispNameColumn = cur.getColumnIndex(MY_DISPLAY_NAME);
                int globalGroupIdColumn = cur.getColumnIndex(GLOBAL_GROUP_ID);
                int uriColumn = cur.getColumnIndex(CHAR_URI);
                int subjectColumn = cur.getColumnIndex(SUBJECT);
                int serverSubjectColumn = cur.getColumnIndex(SERVER_SUBJECT);
                int typeColumn = cur.getColumnIndex(TYPE);
                int statusColumn = cur.getColumnIndex(STATUS);
                int memberCountColumn = cur.getColumnIndex(MEMBER_COUNT);
                int isSavedToContactColumn = cur.getColumnIndex(IS_SAVED_TO_CONTACT);
                int isDispInChatListColumn = cur.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                int contributionIdColumn = cur.getColumnIndex(CONTRIBUTION_ID);
                int replyToContributionColumn = cur.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);

                do {
                    groupInfo = new ChatGroupEntry();
                    groupInfo.setRecordId(cur.getLong(idColumn));
                    groupInfo.setThreadId(cur.getLong(threadIdColumn));
                    groupInfo.setScGroupId(cur.getLong(scGroupIdColumn));
                    groupInfo.setName(cur.getString(groupNameColumn));
                    groupInfo.setOwnerAddr(cur.getString(ownerColumn));
                    groupInfo.setMyDispName(cur.getString(myDispNameColumn));
                    groupInfo.setGlobalGroupId(cur.getString(globalGroupIdColumn));
                    groupInfo.setChatUri(cur.getString(uriColumn));
                    groupInfo.setSubject(cur.getString(subjectColumn));
                    groupInfo.setServerSubject(cur.getString(serverSubjectColumn));
                    groupInfo.setType(cur.getInt(typeColumn));
                    groupInfo.setStatus(cur.getInt(statusColumn));
                    groupInfo.setIsSavedToContact(cur.getInt(isSavedToContactColumn));
                    groupInfo.setIsDispInChatList(cur.getInt(isDispInChatListColumn));
                    groupInfo.setContributionId(cur.getString(contributionIdColumn));
                    groupInfo.setReplyToContributionId(cur.getString(replyToContributionColumn));
                    // Counted member rows plus one, as in the two filtered variants.
                    groupInfo.setMemberCount(cur.getInt(memberCountColumn) + 1);

                    // Thread id is the key; duplicate thread ids keep only the last row read.
                    map.put(groupInfo.getThreadId(), groupInfo);

                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // Logs the failure; rows mapped before it stay in the returned map.
            logger.error("getAllGroupInfo() caught exception = " + e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return map;
    }
}
