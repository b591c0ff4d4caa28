/*
 * Serves the messaging database through a content provider. URIs under a configurable authority
 * map to tables for message extensions, group chats, group members, group messages, file
 * transfers, single-chat conversations and favorites, plus a parallel set of *_temp tables. When
 * SmsTable.isSystemSms() is false, query, insert, update and delete first offer the call to an
 * embedded SmsProvider, and work on this provider's tables only when that provider declines by
 * returning null or throwing. All table work goes through a static SQLiteOpenHelper that onCreate
 * opens and changeDB swaps for a per-user database, handing the same helper to the other
 * providers. Inserts, and updates or deletes that touch rows, in the non-temp tables notify
 * observers of the changed URI and two root URIs; temp-table writes notify no one.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFavoriteMessageTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.FavoriteMessageTable;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.HwRCSPreference;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.SmsTable;
import com.huawei.sci.FileUtils;

import java.io.File;

/**
 * Instances hold no database of their own: every instance reads and writes through the static
 * openHelper, so one changeDB call redirects all of them at once.
 */
public class MessageProvider extends ContentProvider {
    private static final String TAG = "MessageProvider";

    /**
     * Default database file opened by onCreate. The first changeDB made while no username is
     * stored renames this file to the per-user name, if the file still exists.
     */
    public static final String DATABASE_NAME = "hw_rcs.db";

    /**
     * Static so that changeDB, resumeDB and InitImbDB can reach it without an instance. It is null
     * until onCreate or changeDB runs, and changeDB reassigns it.
     */
    private static SQLiteOpenHelper openHelper;

    /**
     * Mutable authority. setAuth is the only method here that changes it, and it rebuilds
     * CONTENT_URI and the matcher in the same call so the three stay consistent.
     */
    static String AUTHORITY = "com.huawei.rcs.messaging";

    /**
     * Root URI of the provider; notifyChange signals it on every notified write, alongside the
     * specific URI.
     */
    static public Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Match codes are grouped by table: 1 to 5 for msg_ext, 11 to 14 for rcs_groups, 15 to 17 for
     * rcs_group_members, 18 and 19 for rcs_group_message, 21 to 24 for file_share, 25 to 27 for
     * single_chat_conversation, and 28 for Favorite_message. The values only need to be distinct
     * within the matcher.
     */
    private static final int MSG_EXT = 1;

    private static final int MSG_EXT_ID = 2;

    private static final int MSG_EXT_MSG_ID = 3;

    private static final int MSG_EXT_GLOBALMSG_ID = 4;

    private static final int MSG_EXT_THREAD_ID = 5;

    private static final int CHAT_GROUP = 11;

    private static final int CHAT_GROUP_ID = 12;

    private static final int CHAT_GROUP_SCGROUP_ID = 13;

    private static final int CHAT_GROUP_THREAD_ID = 14;

    private static final int CHAT_MEMBER = 15;

    private static final int CHAT_MEMBER_ID = 16;

    private static final int CHAT_MEMBER_THREAD_ID = 17;

    private static final int CHAT_GROUP_MSG = 18;

    private static final int CHAT_GROUP_MSG_THREAD_ID = 19;

    private static final int FILE_SHARE = 21;

    private static final int FILE_SHARE_ID = 22;

    private static final int FILE_SHARE_MSG_ID = 23;

    private static final int FILE_SHARE_THREAD_ID = 24;

    private static final int SINGLE_CHAT = 25;

    private static final int SINGLE_CHAT_ID = 26;

    private static final int SINGLE_CHAT_THREAD_ID = 27;

    private static final int FAVORITE_MESSAGRE = 28;

    /**
     * Codes 29 to 38 address the *_temp tables. The write methods return straight after touching
     * these tables, so no change notification is sent, and getType has no case for them.
     */
    private static final int MSG_SINGLE_TEMP = 29;

    private static final int MSG_SINGLE_EXT_TEMP = 30;

    private static final int CHAT_SINGLE_TEMP = 31;

    private static final int MSG_GROUP_TEMP = 32;

    private static final int CHAT_GROUP_TEMP = 33;

    private static final int CAHT_MEMBER_TEMP = 34;

    private static final int FILE_TRANSFER_TEMP = 35;

    private static final int CHAT_SINGLE_TEMP_ID = 36;

    private static final int CHAT_GROUP_TEMP_ID = 37;

    private static final int FAVORITE_MESSAGRE_TEMP = 38;

    /**
     * Built only in setAuth, and the static initializer calls setAuth once, so the matcher exists
     * before any instance does. Unknown URIs match NO_MATCH (-1), which falls to each switch's
     * default branch.
     */
    private static UriMatcher uriMatcher;

    /**
     * Rebuilds every URI pattern under the given authority and discards the old matcher, so URIs
     * built with a previous authority stop matching. A "#" segment matches only digits, so
     * "msgext/message/5" cannot be taken for "msgext/#". The "*" in the globalmessage pattern
     * accepts any single segment.
     */
    public static void setAuth(String authName) {
        AUTHORITY = authName;
        MessageProvider.CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "msgext", MSG_EXT);
        uriMatcher.addURI(AUTHORITY, "msgext/#", MSG_EXT_ID);
        uriMatcher.addURI(AUTHORITY, "msgext/message/#", MSG_EXT_MSG_ID);
        uriMatcher.addURI(AUTHORITY, "msgext/globalmessage/*", MSG_EXT_GLOBALMSG_ID);
        uriMatcher.addURI(AUTHORITY, "msgext/thread/#", MSG_EXT_THREAD_ID);

        uriMatcher.addURI(AUTHORITY, "chatgroup", CHAT_GROUP);
        uriMatcher.addURI(AUTHORITY, "chatgroup/#", CHAT_GROUP_ID);
        uriMatcher.addURI(AUTHORITY, "chatgroup/scgroup/#", CHAT_GROUP_SCGROUP_ID);
        uriMatcher.addURI(AUTHORITY, "chatgroup/thread/#", CHAT_GROUP_THREAD_ID);

        uriMatcher.addURI(AUTHORITY, "chatmember", CHAT_MEMBER);
        uriMatcher.addURI(AUTHORITY, "chatmember/#", CHAT_MEMBER_ID);
        uriMatcher.addURI(AUTHORITY, "chatmember/thread/#", CHAT_MEMBER_THREAD_ID);

        uriMatcher.addURI(AUTHORITY, "chatgroupmessage", CHAT_GROUP_MSG);
        uriMatcher.addURI(AUTHORITY, "chatgroupmessage/thread/#", CHAT_GROUP_MSG_THREAD_ID);

        uriMatcher.addURI(AUTHORITY, "filetransfer", FILE_SHARE);
        uriMatcher.addURI(AUTHORITY, "filetransfer/#", FILE_SHARE_ID);
        uriMatcher.addURI(AUTHORITY, "filetransfer/message/#", FILE_SHARE_MSG_ID);
        uriMatcher.addURI(AUTHORITY, "filetransfer/thread/#", FILE_SHARE_THREAD_ID);

        uriMatcher.addURI(AUTHORITY, "single_chat", SINGLE_CHAT);
        uriMatcher.addURI(AUTHORITY, "single_chat/#", SINGLE_CHAT_ID);
        uriMatcher.addURI(AUTHORITY, "single_chat/thread/#", SINGLE_CHAT_THREAD_ID);
        uriMatcher.addURI(AUTHORITY, "Favorite_message", FAVORITE_MESSAGRE);
        uriMatcher.addURI(AUTHORITY, "sms_temp", MSG_SINGLE_TEMP);
        uriMatcher.addURI(AUTHORITY, "msgext_temp", MSG_SINGLE_EXT_TEMP);
        uriMatcher.addURI(AUTHORITY, "single_chat_temp", CHAT_SINGLE_TEMP);
        uriMatcher.addURI(AUTHORITY, "single_chat_temp/#", CHAT_SINGLE_TEMP_ID);
        uriMatcher.addURI(AUTHORITY, "chatgroupmessage_temp", MSG_GROUP_TEMP);
        uriMatcher.addURI(AUTHORITY, "chatgroup_temp", CHAT_GROUP_TEMP);
        uriMatcher.addURI(AUTHORITY, "chatgroup_temp/#", CHAT_GROUP_TEMP_ID);
        uriMatcher.addURI(AUTHORITY, "chatmember_temp", CAHT_MEMBER_TEMP);
        uriMatcher.addURI(AUTHORITY, "filetransfer_temp", FILE_TRANSFER_TEMP);
        uriMatcher.addURI(AUTHORITY, "Favorite_message_temp", FAVORITE_MESSAGRE_TEMP);
        // The embedded SmsProvider gets the authority only when it is in use, the same condition
        // under which the constructor creates it.
        if (!SmsTable.isSystemSms()) {
            setSmsAuth(authName);
        }
        // The group message URI is re-derived from the new root, so rows inserted into
        // rcs_group_message get URIs under the current authority. GroupConversation is pointed at
        // the same Uri object.
        GroupMessageTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "chatgroupmessage");
        GroupConversation.MESSAGE_CONTENT_URI = GroupMessageTable.CONTENT_URI;
    }

    /**
     * Passes the AUTHORITY field rather than the parameter; setAuth has already assigned authName
     * to that field, so both carry the same value.
     */
    private static void setSmsAuth(String authName) {
        SmsProvider.setAuth(AUTHORITY);
    }

    static {
        // Runs once at class load with the default authority, so the matcher and URIs exist even
        // if setAuth is never called from outside.
        setAuth(AUTHORITY);
    }

    /**
     * Null when SmsTable.isSystemSms() is true; every use below sits behind the same check as its
     * creation.
     */
    SmsProvider mSmsProvider;

    /**
     * The delegate is created here only when SMS data lives in this provider's database; its
     * helper is attached later, in onCreate.
     */
    public MessageProvider() {
        LogApi.d(TAG, "MessageProvider()");
        if (!SmsTable.isSystemSms()) {
            mSmsProvider = new SmsProvider();
        }
    }

    /**
     * Returns the current value of the static field. That value is null before onCreate or
     * changeDB runs and is reassigned by changeDB.
     */
    public static SQLiteOpenHelper getSQLiteOpenHelper() {
        return openHelper;
    }

    @Override
    public boolean onCreate() {
        // onCreate always opens the default DATABASE_NAME; only changeDB selects a per-user file.
        // The delegate receives the same helper, so both providers use one database.
        openHelper = RcsProviderHelper.getInstance(getContext(), DATABASE_NAME);
        if (!SmsTable.isSystemSms()) {
            mSmsProvider.onCreate(openHelper, getContext());
        }
        return true;
    }

    /**
     * change DataBase
     * 
     * @param context
     * @param newUsername
     */
    public static void changeDB(Context context, String newUsername) {
        // Closing first releases the current database before its file may be renamed below.
        if (null != openHelper) {
            openHelper.close();
        }

        // Example: for newUsername "user1", the paths are <appPath>/databases/hw_rcs.db and
        // <appPath>/databases/user1im.db.
        String dataPath = FileUtils.getAppPath(context);
        String curUser = HwRCSPreference.getCurUsername();

        String orignalFile = dataPath + "/databases/" + DATABASE_NAME;
        String newFile = dataPath + "/databases/" + newUsername + "im.db";
        File old = new File(orignalFile);
        // 升级处理，将旧数据库重命名为用户名im.db
        if (null == curUser && old.exists()) {
            // On rename failure the method returns with the old helper closed, the field not
            // reassigned and the stored username unchanged.
            if (!old.renameTo(new File(newFile)))
            {
                LogApi.d(MessageProvider.TAG, "database upgrade failed!");
                return;
            }
        }
        // The new helper for <newUsername>im.db is then handed to JoynMessageProvider, SmsProvider
        // and MmsSmsProvider, so all four providers read and write the same per-user file.
        RcsProviderHelper.clearInstance();
        String dbName = newUsername + "im.db";
        openHelper = RcsProviderHelper.getInstance(context, dbName);
        JoynMessageProvider.setHelper(openHelper);
        SmsProvider.setHelper(openHelper);
        MmsSmsProvider.setHelper(openHelper);

        // Stored last, after the helper swap, so a later changeDB sees a non-null current user and
        // skips the rename step.
        HwRCSPreference.setCurUsername(newUsername);
    }

    /**
     * 恢复数据库
     * 
     * @param ctx
     * 
     */
    public static void resumeDB(ContentResolver ctx) {
        // Requires openHelper to have been set by onCreate or changeDB; while it is null, this
        // line throws NullPointerException.
        SQLiteDatabase db = openHelper.getReadableDatabase();

        RcsProviderHelper.onResume(db, ctx);
    }

    /**
     * 初始化im数据库用到的数据表
     */
    public static void InitImbDB() {
        // Same precondition as resumeDB: openHelper must already be set. The readable database is
        // handed to RcsProviderHelper for table setup.
        SQLiteDatabase db = openHelper.getReadableDatabase();

        RcsProviderHelper.InitImbDb(db);
    }

    @Override
    public String getType(Uri uri) {
        // A non-null type from SmsProvider means it recognized the URI, and that answer wins over
        // this provider's own mapping.
        if (!SmsTable.isSystemSms()) {
            String type = mSmsProvider.getType(uri);
            if (type != null) {
                return type;
            }
        }

        // Whole-table URIs, and the thread URIs of msg_ext, members, group messages and
        // file_share, get the dir type. Row URIs, and the group and single-chat thread URIs, get
        // the item type.
        switch (uriMatcher.match(uri)) {
            case MSG_EXT:
            case MSG_EXT_THREAD_ID:
            case CHAT_GROUP:
            case CHAT_MEMBER:
            case CHAT_MEMBER_THREAD_ID:
            case CHAT_GROUP_MSG:
            case CHAT_GROUP_MSG_THREAD_ID:
            case FILE_SHARE:
            case FILE_SHARE_THREAD_ID:
            case SINGLE_CHAT:
                return "vnd.android.cursor.dir/com.huawei.rcs.messaging";
            case MSG_EXT_ID:
            case MSG_EXT_MSG_ID:
            case MSG_EXT_GLOBALMSG_ID:
            case CHAT_GROUP_ID:
            case CHAT_GROUP_SCGROUP_ID:
            case CHAT_GROUP_THREAD_ID:
            case CHAT_MEMBER_ID:
            case FILE_SHARE_ID:
            case FILE_SHARE_MSG_ID:
            case SINGLE_CHAT_ID:
            case SINGLE_CHAT_THREAD_ID:
                return "vnd.android.cursor.item/com.huawei.rcs.messaging";
            // Favorite, temp and temp-row URIs have no case here and throw, as does any URI that
            // does not match.
            default: {
                throw new IllegalArgumentException("Unsupported URI " + uri);
            }
        }
    }

    /**
     * 查询数据库
     */
    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection,
            String[] selectionArgs, String sort) {
        // SmsProvider returns null for URIs it does not handle; only then does matching against
        // this provider's tables begin.
        if (!SmsTable.isSystemSms()) {
            Cursor cur = mSmsProvider.query(uri, projectionIn, selection, selectionArgs, sort);
            if (cur != null) {
                return cur;
            }
        }

        // The builder receives the table and a fixed filter taken from the URI. SQLiteQueryBuilder
        // joins that filter with the caller's selection using AND when it runs the query.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Generate the body of the query.
        int match = uriMatcher.match(uri);
        switch (match) {
            case MSG_EXT: {
                // Whole-table URIs add no filter, so the caller's selection alone decides the
                // rows.
                qb.setTables("msg_ext");
                break;
            }
            case MSG_EXT_ID: {
                qb.setTables("msg_ext");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            // For msgext/message/7 the id sits at index 2, because "message" occupies index 1.
            case MSG_EXT_MSG_ID: {
                qb.setTables("msg_ext");
                qb.appendWhere("msg_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            // The global id matched "*" and may hold any characters. appendWhereEscapeString wraps
            // it in single quotes and doubles inner quotes, so abc'd becomes global_id='abc''d'.
            case MSG_EXT_GLOBALMSG_ID: {
                qb.setTables("msg_ext");
                qb.appendWhere("global_id=");
                qb.appendWhereEscapeString(uri.getPathSegments().get(2));
                break;
            }
            case MSG_EXT_THREAD_ID: {
                qb.setTables("msg_ext");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            case CHAT_GROUP: {
                qb.setTables("rcs_groups");
                break;
            }
            case CHAT_GROUP_ID: {
                qb.setTables("rcs_groups");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            // sc_group_id comes from a "#" segment, so only a digit string reaches this filter.
            case CHAT_GROUP_SCGROUP_ID: {
                qb.setTables("rcs_groups");
                qb.appendWhere("sc_group_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            case CHAT_GROUP_THREAD_ID: {
                qb.setTables("rcs_groups");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            case CHAT_MEMBER: {
                qb.setTables("rcs_group_members");
                break;
            }
            case CHAT_MEMBER_ID: {
                qb.setTables("rcs_group_members");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            case CHAT_MEMBER_THREAD_ID: {
                qb.setTables("rcs_group_members");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            // Group messages have only whole-table and per-thread URIs; there is no single-row
            // case.
            case CHAT_GROUP_MSG: {
                qb.setTables("rcs_group_message");
                break;
            }
            case CHAT_GROUP_MSG_THREAD_ID: {
                qb.setTables("rcs_group_message");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            case FILE_SHARE: {
                qb.setTables("file_share");
                break;
            }
            case FILE_SHARE_ID: {
                qb.setTables("file_share");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            case FILE_SHARE_MSG_ID: {
                qb.setTables("file_share");
                qb.appendWhere("msg_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            case FILE_SHARE_THREAD_ID: {
                qb.setTables("file_share");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            case SINGLE_CHAT: {
                qb.setTables("single_chat_conversation");
                break;
            }
            case SINGLE_CHAT_ID: {
                qb.setTables("single_chat_conversation");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            case SINGLE_CHAT_THREAD_ID: {
                qb.setTables("single_chat_conversation");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            }
            // Favorite and temp tables accept only whole-table URIs, so callers narrow the results
            // through selection.
            case FAVORITE_MESSAGRE: {
                qb.setTables("Favorite_message");
                break;
            }
            case MSG_SINGLE_TEMP: {
                qb.setTables("sms_temp");
                break;
            }
            case MSG_SINGLE_EXT_TEMP: {
                qb.setTables("msg_ext_temp");
                break;
            }
            case CHAT_SINGLE_TEMP: {
                qb.setTables("single_chat_conversation_temp");
                break;
            }
            case MSG_GROUP_TEMP: {
                qb.setTables("rcs_group_message_temp");
                break;
            }
            case CHAT_GROUP_TEMP: {
                qb.setTables("rcs_groups_temp");
                break;
            }
            case CAHT_MEMBER_TEMP: {
                qb.setTables("rcs_group_members_temp");
                break;
            }
            case FILE_TRANSFER_TEMP: {
                qb.setTables("file_share_temp");
                break;
            }
            case FAVORITE_MESSAGRE_TEMP: {
                qb.setTables("Favorite_message_temp");
                break;
            }
            // Reached by NO_MATCH and by the two temp row-id codes, which the matcher registers
            // but this switch has no case for.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Do the query.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // No grouping or having clause is used; sort passes through unchanged, and a null sort
        // leaves the order to the database.
        Cursor c = qb.query(db, projectionIn, selection, selectionArgs, null/* groupBy */, null /* having */, sort);

        if (c != null) {
            // Registering the request URI on the cursor lets a later notifyChange for that URI
            // reach observers of this cursor.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    /**
     * 更新数据
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        // SmsProvider signals an unhandled URI by throwing UnsupportedOperationException. That
        // exception is logged and the call falls through to this provider's tables; any other
        // exception propagates.
        if (!SmsTable.isSystemSms()) {
            try {
                return mSmsProvider.update(uri, values, where, whereArgs);
            } catch (UnsupportedOperationException  e) {
                LogApi.d(TAG, "msg_update sms not match ,go on msg ,uri:" + uri + ", error:"
                        + e.getMessage());
            }
        }

        SQLiteDatabase db = openHelper.getWritableDatabase();
        String tableName;
        int count;

        int match = uriMatcher.match(uri);
        LogApi.i(TAG, "update uri = " + uri);
        switch (match) {
            case MSG_EXT: {
                tableName = "msg_ext";
                // The caller's whereArgs are passed to db.update, so a where clause that
                // uses "?" placeholders gets its bound values.
                count = db.update(tableName, values, where, whereArgs);
                break;
            }
            case MSG_EXT_ID: {
                tableName = "msg_ext";
                // Row and thread cases build their own WHERE from the path segment and pass no
                // arguments, so the caller's where and whereArgs are not used. A URI such as
                // msgext/42 updates only the rows with _id=42.
                count = db.update(tableName, values,  "_id=" + uri.getPathSegments().get(1), null);
                break;
            }
            case MSG_EXT_MSG_ID: {
                tableName = "msg_ext";
                count = db.update(tableName, values, "msg_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            case MSG_EXT_GLOBALMSG_ID: {
                tableName = "msg_ext";
                // sqlEscapeString quotes the free-form global id, the same way as in query.
                count = db.update(tableName, values, "global_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)), null);
                break;
            }
            case MSG_EXT_THREAD_ID: {
                tableName = "msg_ext";
                count = db.update(tableName, values, "thread_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            case CHAT_GROUP: {
                tableName = "rcs_groups";
                count = db.update(tableName, values, where, whereArgs);
                break;
            }
            case CHAT_GROUP_ID: {
                tableName = "rcs_groups";
                count = db.update(tableName, values, "_id=" + uri.getPathSegments().get(1), null);
                break;
            }
            case CHAT_GROUP_SCGROUP_ID: {
                tableName = "rcs_groups";
                count = db.update(tableName, values, "sc_group_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            case CHAT_GROUP_THREAD_ID: {
                tableName = "rcs_groups";
                count = db.update(tableName, values, "thread_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            case CHAT_MEMBER: {
                tableName = "rcs_group_members";
                count = db.update(tableName, values, where, whereArgs);
                break;
            }
            case CHAT_MEMBER_ID: {
                tableName = "rcs_group_members";
                count = db.update(tableName, values, "_id=" + uri.getPathSegments().get(1), null);
                break;
            }
            case CHAT_MEMBER_THREAD_ID: {
                tableName = "rcs_group_members";
                count = db.update(tableName, values, "thread_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            case CHAT_GROUP_MSG: {
                tableName = "rcs_group_message";
                count = db.update(tableName, values, where, whereArgs);
                break;
            }
            case CHAT_GROUP_MSG_THREAD_ID: {
                tableName = "rcs_group_message";
                count = db.update(tableName, values, "thread_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            case FILE_SHARE: {
                tableName = "file_share";
                count = db.update(tableName, values, where, whereArgs);
                break;
            }
            case FILE_SHARE_ID: {
                tableName = "file_share";
                count = db.update(tableName, values,  "_id=" + uri.getPathSegments().get(1), null);
                break;
            }
            case FILE_SHARE_MSG_ID: {
                tableName = "file_share";
                count = db.update(tableName, values, "msg_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            case FILE_SHARE_THREAD_ID: {
                tableName = "file_share";
                count = db.update(tableName, values, "thread_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            case SINGLE_CHAT: {
                tableName = "single_chat_conversation";
                count = db.update(tableName, values, where, whereArgs);
                break;
            }
            case SINGLE_CHAT_ID: {
                tableName = "single_chat_conversation";
                count = db.update(tableName, values, "_id=" + uri.getPathSegments().get(1), null);
                break;
            }
            case SINGLE_CHAT_THREAD_ID: {
                tableName = "single_chat_conversation";
                count = db.update(tableName, values, "thread_id=" + uri.getPathSegments().get(2), null);
                break;
            }
            // Favorites accept only the whole-table URI, so the caller's where decides which rows
            // change.
            case FAVORITE_MESSAGRE: {
                tableName = "Favorite_message";
                count = db.update(tableName, values, where, whereArgs);
                break;
            }
            // Temp-table cases return the count directly and skip the notification at the end, so
            // observers are not told of temp-table changes.
            case MSG_SINGLE_TEMP: {
                tableName = "sms_temp";
                count = db.update(tableName, values, where, whereArgs);
                return count;
            }
            case MSG_SINGLE_EXT_TEMP: {
                tableName = "msg_ext_temp";
                count = db.update(tableName, values, where, whereArgs);
                return count;
            }
            case CHAT_SINGLE_TEMP: {
                tableName = "single_chat_conversation_temp";
                count = db.update(tableName, values, where, whereArgs);
                return count;
            }
            case MSG_GROUP_TEMP: {
                tableName = "rcs_group_message_temp";
                count = db.update(tableName, values, where, whereArgs);
                return count;
            }
            case CHAT_GROUP_TEMP: {
                tableName = "rcs_groups_temp";
                count = db.update(tableName, values, where, whereArgs);
                return count;
            }
            case CAHT_MEMBER_TEMP: {
                tableName = "rcs_group_members_temp";
                count = db.update(tableName, values, where, whereArgs);
                return count;
            }
            case FILE_TRANSFER_TEMP: {
                tableName = "file_share_temp";
                count = db.update(tableName, values, where, whereArgs);
                return count;
            }
            // Only the single-chat and group temp tables have a row-id URI; it reads index 1, like
            // the non-temp _id cases.
            case CHAT_SINGLE_TEMP_ID: {
                tableName = "single_chat_conversation_temp";
                count = db.update(tableName, values, "_id=" + uri.getPathSegments().get(1), null);
                return count;
            }
            case CHAT_GROUP_TEMP_ID: {
                tableName = "rcs_groups_temp";
                count = db.update(tableName, values, "_id=" + uri.getPathSegments().get(1), null);
                return count;
            }
            case FAVORITE_MESSAGRE_TEMP: {
                tableName = "Favorite_message_temp";
                count = db.update(tableName, values, where, whereArgs);
                return count;
            }
            // Reached by any URI that neither SmsProvider nor this matcher handles.
            default:
                throw new UnsupportedOperationException("Cannot update URI " + uri);
        }

        // A zero-row update sends no notification.
        if (count > 0) {
            notifyChange(uri);
        }

        return count;
    }

    /**
     * 插入数据
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // SmsProvider returns null when the URI is not one of its own, and only then is the insert
        // handled here.
        if (!SmsTable.isSystemSms()) {
            Uri uriTmp = mSmsProvider.insert(uri, initialValues);
            if (uriTmp != null) {
                return uriTmp;
            }
        }

        SQLiteDatabase db = openHelper.getWritableDatabase();

        String tableName;
        long rowId = 0;
        Uri retVal = null;
        LogApi.i(TAG, "insert uri = " + uri);
        // Every filtered or row URI of a table inserts into the whole table. The id or thread part
        // of the path is ignored, and initialValues alone decide the new row.
        switch (uriMatcher.match(uri)) {
            case MSG_EXT:
            case MSG_EXT_ID:
            case MSG_EXT_MSG_ID:
            case MSG_EXT_GLOBALMSG_ID:
            case MSG_EXT_THREAD_ID: {
                tableName = "msg_ext";
                rowId = db.insert(tableName, null, initialValues);
                // The returned URI is built from the table class's CONTENT_URI, not from the
                // request URI. db.insert returns -1 on failure, and that value is appended
                // unchanged.
                retVal = ContentUris.withAppendedId(SmsExtTable.CONTENT_URI, rowId);
                break;
            }
            case CHAT_GROUP:
            case CHAT_GROUP_ID:
            case CHAT_GROUP_SCGROUP_ID:
            case CHAT_GROUP_THREAD_ID: {
                tableName = "rcs_groups";
                rowId = db.insert(tableName, null, initialValues);
                retVal = ContentUris.withAppendedId(GroupChatTable.CONTENT_URI, rowId);
                break;
            }
            case CHAT_MEMBER:
            case CHAT_MEMBER_ID:
            case CHAT_MEMBER_THREAD_ID: {
                tableName = "rcs_group_members";
                rowId = db.insert(tableName, null, initialValues);
                retVal = ContentUris.withAppendedId(ChatMemberTable.CONTENT_URI, rowId);
                break;
            }
            case CHAT_GROUP_MSG:
            case CHAT_GROUP_MSG_THREAD_ID: {
                tableName = "rcs_group_message";
                rowId = db.insert(tableName, null, initialValues);
                retVal = ContentUris.withAppendedId(GroupMessageTable.CONTENT_URI, rowId);
                break;
            }
            case FILE_SHARE:
            case FILE_SHARE_ID:
            case FILE_SHARE_MSG_ID:
            case FILE_SHARE_THREAD_ID: {
                tableName = "file_share";
                rowId = db.insert(tableName, null, initialValues);
                retVal = ContentUris.withAppendedId(FileTransferTable.CONTENT_URI, rowId);
                break;
            }
            case SINGLE_CHAT:
            case SINGLE_CHAT_ID:
            case SINGLE_CHAT_THREAD_ID: {
                tableName = "single_chat_conversation";
                rowId = db.insert(tableName, null, initialValues);
                retVal = ContentUris.withAppendedId(SingleChatTable.CONTENT_URI, rowId);
                break;
            }
            case FAVORITE_MESSAGRE: {
                tableName = "Favorite_message";
                rowId = db.insert(tableName, null, initialValues);
                retVal = ContentUris.withAppendedId(FavoriteMessageTable.CONTENT_URI, rowId);
                break;
            }
            case MSG_SINGLE_TEMP: {
                tableName = "sms_temp";
                rowId = db.insert(tableName, null, initialValues);
                // Temp inserts return before notifyChange, so no observer is told about them.
                return ContentUris.withAppendedId(ImbSmsTable.CONTENT_URI, rowId);
            }
            case MSG_SINGLE_EXT_TEMP: {
                tableName = "msg_ext_temp";
                rowId = db.insert(tableName, null, initialValues);
                return ContentUris.withAppendedId(ImbSmsExtTable.CONTENT_URI, rowId);
            }
            case CHAT_SINGLE_TEMP: {
                tableName = "single_chat_conversation_temp";
                rowId = db.insert(tableName, null, initialValues);
                return ContentUris.withAppendedId(ImbSingleChatTable.CONTENT_URI, rowId);
            }
            case MSG_GROUP_TEMP: {
                tableName = "rcs_group_message_temp";
                rowId = db.insert(tableName, null, initialValues);
                return ContentUris.withAppendedId(ImbGroupMessageTable.CONTENT_URI, rowId);
            }
            case CHAT_GROUP_TEMP: {
                tableName = "rcs_groups_temp";
                rowId = db.insert(tableName, null, initialValues);
                return ContentUris.withAppendedId(ImbGroupChatTable.CONTENT_URI, rowId);
            }
            case CAHT_MEMBER_TEMP: {
                tableName = "rcs_group_members_temp";
                rowId = db.insert(tableName, null, initialValues);
                return ContentUris.withAppendedId(ImbChatMemberTable.CONTENT_URI, rowId);
            }
            case FILE_TRANSFER_TEMP: {
                tableName = "file_share_temp";
                rowId = db.insert(tableName, null, initialValues);
                return ContentUris.withAppendedId(ImbFileTransferTable.CONTENT_URI, rowId);
            }
            case FAVORITE_MESSAGRE_TEMP: {
                tableName = "Favorite_message_temp";
                rowId = db.insert(tableName, null, initialValues);
                return ContentUris.withAppendedId(ImbFavoriteMessageTable.CONTENT_URI, rowId);
            }
            default:
                // Unknown URIs raise android.database.SQLException, which is an unchecked
                // exception.
                throw new SQLException("Failed to insert row into " + uri);
        }
        // The notification targets the new row's URI, which can differ from the request URI when
        // the insert came through an id or thread URI.
        notifyChange(retVal);

        return retVal;
    }

    /**
     * 删除一条或多条数据
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Here SmsProvider signals an unhandled URI with IllegalArgumentException, unlike update,
        // which catches UnsupportedOperationException.
        if (!SmsTable.isSystemSms()) {
            try {
                return mSmsProvider.delete(uri, where, whereArgs);
            } catch (IllegalArgumentException  e) {
                LogApi.d(TAG, "delete sms not match ,go on msg ,uri:" + uri + ", error:"
                        + e.getMessage());
            }
        }

        SQLiteDatabase db = openHelper.getWritableDatabase();

        String tableName;
        int count;
        LogApi.i(TAG, "delete uri = " + uri);
        switch (uriMatcher.match(uri)) {
            case MSG_EXT: {
                tableName = "msg_ext";
                count = db.delete(tableName, where, whereArgs);
                break;
            }
            case MSG_EXT_ID: {
                tableName = "msg_ext";
                // Unlike update, row and thread deletes keep the caller's filter: a non-empty
                // where is ANDed in parentheses, and whereArgs bind to it. For msgext/42 with
                // where "read=?", the clause becomes _id=42 AND (read=?).
                count = db.delete(tableName, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case MSG_EXT_MSG_ID: {
                tableName = "msg_ext";
                count = db.delete(tableName, "msg_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case MSG_EXT_GLOBALMSG_ID: {
                tableName = "msg_ext";
                // The free-form global id is quoted by sqlEscapeString before the caller's
                // optional clause is appended.
                count = db.delete(tableName, "global_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case MSG_EXT_THREAD_ID: {
                tableName = "msg_ext";
                count = db.delete(tableName, "thread_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case CHAT_GROUP: {
                tableName = "rcs_groups";
                count = db.delete(tableName, where, whereArgs);
                break;
            }
            case CHAT_GROUP_ID: {
                tableName = "rcs_groups";
                count = db.delete(tableName, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case CHAT_GROUP_SCGROUP_ID: {
                tableName = "rcs_groups";
                count = db.delete(tableName, "sc_group_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case CHAT_GROUP_THREAD_ID: {
                tableName = "rcs_groups";
                count = db.delete(tableName, "thread_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case CHAT_MEMBER: {
                tableName = "rcs_group_members";
                count = db.delete(tableName, where, whereArgs);
                break;
            }
            case CHAT_MEMBER_ID: {
                tableName = "rcs_group_members";
                count = db.delete(tableName, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case CHAT_MEMBER_THREAD_ID: {
                tableName = "rcs_group_members";
                count = db.delete(tableName, "thread_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case CHAT_GROUP_MSG: {
                tableName = "rcs_group_message";
                count = db.delete(tableName, where, whereArgs);
                break;
            }
            case CHAT_GROUP_MSG_THREAD_ID: {
                tableName = "rcs_group_message";
                count = db.delete(tableName, "thread_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case FILE_SHARE: {
                tableName = "file_share";
                count = db.delete(tableName, where, whereArgs);
                break;
            }
            case FILE_SHARE_ID: {
                tableName = "file_share";
                count = db.delete(tableName, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case FILE_SHARE_MSG_ID: {
                tableName = "file_share";
                count = db.delete(tableName, "msg_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case FILE_SHARE_THREAD_ID: {
                tableName = "file_share";
                count = db.delete(tableName, "thread_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case SINGLE_CHAT: {
                tableName = "single_chat_conversation";
                count = db.delete(tableName, where, whereArgs);
                break;
            }
            case SINGLE_CHAT_ID: {
                tableName = "single_chat_conversation";
                count = db.delete(tableName, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case SINGLE_CHAT_THREAD_ID: {
                tableName = "single_chat_conversation";
                count = db.delete(tableName, "thread_id=" + uri.getPathSegments().get(2) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            }
            case FAVORITE_MESSAGRE: {
                tableName = "Favorite_message";
                count = db.delete(tableName, where, whereArgs);
                break;
            }
            // As in update and insert, temp deletes return early and send no notification.
            case MSG_SINGLE_TEMP: {
                tableName = "sms_temp";
                count = db.delete(tableName, where, whereArgs);
                return count;
            }
            case MSG_SINGLE_EXT_TEMP: {
                tableName = "msg_ext_temp";
                count = db.delete(tableName, where, whereArgs);
                return count;
            }
            case CHAT_SINGLE_TEMP: {
                tableName = "single_chat_conversation_temp";
                count = db.delete(tableName, where, whereArgs);
                return count;
            }
            case MSG_GROUP_TEMP: {
                tableName = "rcs_group_message_temp";
                count = db.delete(tableName, where, whereArgs);
                return count;
            }
            case CHAT_GROUP_TEMP: {
                tableName = "rcs_groups_temp";
                count = db.delete(tableName, where, whereArgs);
                return count;
            }
            case CAHT_MEMBER_TEMP: {
                tableName = "rcs_group_members_temp";
                count = db.delete(tableName, where, whereArgs);
                return count;
            }
            case FILE_TRANSFER_TEMP: {
                tableName = "file_share_temp";
                count = db.delete(tableName, where, whereArgs);
                return count;
            }
            case FAVORITE_MESSAGRE_TEMP: {
                tableName = "Favorite_message_temp";
                count = db.delete(tableName, where, whereArgs);
                return count;
            }
            default:
                // Unknown URIs raise android.database.SQLException.
                throw new SQLException("Failed to delete row " + uri);
        }
        // A delete that removes no rows sends no notification.
        if (count > 0) {
            notifyChange(uri);
        }

        return count;
    }

    /**
     * 数据发生更新时调用
     */
    private void notifyChange(Uri uri) {
        // Three notifications go out: the changed URI, this provider's root, and
        // JoynMessageProvider's root, so observers registered on either root learn of the change.
        // Passing null as the observer means no observer is left out of delivery.
        ContentResolver ctx = getContext().getContentResolver();
        ctx.notifyChange(uri, null);
        ctx.notifyChange(MessageProvider.CONTENT_URI, null);
        ctx.notifyChange(JoynMessageProvider.CONTENT_URI, null);

        LogApi.i(TAG, "notifyChange");
    }

}
