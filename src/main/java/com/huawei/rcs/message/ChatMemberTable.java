/*
 * Static helpers that run ContentResolver inserts, queries, updates and deletes on the group
 * member rows. Two converters map the engine participant constants to the stored status and role
 * values. Rows are keyed by _id and grouped by thread_id, and a member within a group is found by
 * thread_id plus rcs_id. Updates to one member address the row URI built from its record id, while
 * queries and deletes pass selection arguments.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.sci.SciPartp;

/**
 * The members of group and mass chats (table rcs_group_members), reached through the message
 * provider's "chatmember" path.
 */
public class ChatMemberTable {

    /** The content:// style URL for the chat member table */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "chatmember");

    public static final String ID = "_id";

    public static final String THREAD_ID = "thread_id";

    public static final String NICKNAME = "nickname";

    public static final String RCS_ID = "rcs_id";

    public static final String ROLE = "role";

    public static final String STATUS = "status";

    /** Member status as stored (ChatMemberEntry). */
    public static final int STATUS_INVITED = 0;
    /**
     * The stored values skip 4 and 5, and rejected is 6.
     */
    public static final int STATUS_JOINED = 1;
    public static final int STATUS_DEPARTED = 2;
    public static final int STATUS_DELETED = 3;
    public static final int STATUS_REJECTED = 6;

    /** Member role as stored (ChatMemberEntry). */
    public static final int ROLE_MEMBER = 0;
    /**
     * Role 1, the mass recipient in ChatMemberEntry, has no constant here, and
     * convertMTCPartpRoleToSAPartpRole never returns it.
     */
    public static final int ROLE_CHAIRMAN = 2;

    /**
     * Adds a member row; returns its URI (last segment the row id), null when the insert fails.
     * The engine session id is not kept in this table.
     */
    public static Uri addChatMember(ContentResolver resolver, long threadId, long scGroupId,
            String nickName, String rcsUri, int role, int status) {
        // A capacity of 5 matches the five columns put below.
        ContentValues values = new ContentValues(5);
        values.put(THREAD_ID, threadId);
        values.put(NICKNAME, nickName);
        values.put(RCS_ID, rcsUri);
        values.put(ROLE, role);
        values.put(STATUS, status);
        return resolver.insert(CONTENT_URI, values);
    }

    public static Cursor queryByThreadId(ContentResolver resolver, long threadId) {
        // Values are passed as selection arguments rather than joined into the SQL. Rows come back
        // ordered by row id, ascending.
        return resolver.query(CONTENT_URI, null, THREAD_ID + "=?", new String[] {
            String.valueOf(threadId)
        }, ID + " ASC");
    }

    public static Cursor queryByAddress(ContentResolver resolver, long threadId, String address) {
        // No sort order is given, so if a member was added to the thread twice, both rows match
        // and their order is left to the provider.
        return resolver.query(CONTENT_URI, null, THREAD_ID + "=? AND " + RCS_ID + "=?",
                new String[] {
                        String.valueOf(threadId), address
                }, null);
    }

    public static int deleteByThreadId(ContentResolver resolver, long threadId) {
        return resolver.delete(CONTENT_URI, THREAD_ID + "=?", new String[] {
            String.valueOf(threadId)
        });
    }

    public static int deleteMemberByRecordId(ContentResolver resolver, long threadId,
            long recordId) {
        // The row must match both _id and thread_id, so a record id belonging to another group
        // deletes nothing and the call returns 0.
        return resolver.delete(CONTENT_URI, ID + "=? AND " + THREAD_ID + "=?", new String[] {
                String.valueOf(recordId), String.valueOf(threadId)
        });
    }

    public static int udpateChatMemberStatus(ContentResolver resolver, long recordId, int status) {
        ContentValues values = new ContentValues(1);
        values.put(STATUS, status);
        // Updates only the row addressed by the id-appended URI and applies no other selection. It
        // returns the number of rows changed, which is 0 when no row has that id.
        return resolver.update(ContentUris.withAppendedId(CONTENT_URI, recordId), values, null,
                null);
    }

    public static int udpateChatMemberRole(ContentResolver resolver, long recordId, int role) {
        ContentValues values = new ContentValues(1);
        values.put(ROLE, role);
        return resolver.update(ContentUris.withAppendedId(CONTENT_URI, recordId), values, null,
                null);
    }

    public static int udpateChatMemberDisplayName(ContentResolver resolver, long recordId,
            String displayName) {
        ContentValues values = new ContentValues(1);
        values.put(NICKNAME, displayName);
        return resolver.update(ContentUris.withAppendedId(CONTENT_URI, recordId), values, null,
                null);
    }

    /** The engine's participant status as stored: connected is joined, and so on. */
    public static int convertMTCStatusToSAStatus(int mtcStatus) {
        // For example, PARTP_STATUS_CONNECTED gives 1 (joined). Any value not listed, including
        // unknown ones, falls through to 0 (invited).
        switch (mtcStatus) {
            case SciPartp.PARTP_STATUS_CONNECTED:
                return STATUS_JOINED;
            case SciPartp.PARTP_STATUS_DISCONNECTED:
                return STATUS_DEPARTED;
            case SciPartp.PARTP_STATUS_DELETED:
                return STATUS_DELETED;
            case SciPartp.PARTP_STATUS_REJECTED:
                return STATUS_REJECTED;
            default:
                return STATUS_INVITED;
        }
    }

    /** The engine's participant role as stored: the chairman, or a member. */
    public static int convertMTCPartpRoleToSAPartpRole(int mtcRole) {
        // Any role other than the engine's chairman, including unknown values, is stored as 0
        // (member).
        return mtcRole == SciPartp.PARTP_ROLE_CHAIRMAN ? ROLE_CHAIRMAN : ROLE_MEMBER;
    }
}
