/*
 * Defines the SQLite database behind the RCS message provider: extended SMS data, group chats,
 * group members, group messages, shared files, single-chat conversations and favorites. For each
 * of these it also builds a twin set of tables and indexes whose names end in "_temp". The
 * SQLiteOpenHelper callbacks create the full schema or raise an older one step by step, and they
 * hand the SMS tables to a MmsSmsDatabaseHelper held in a field. onResume drops the live tables,
 * renames the temp set into their place, notifies content observers and then rebuilds an empty
 * temp set. Index names follow one pattern, so createIndex and deleteIndex must build names the
 * same way.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.FavoriteMessageTable;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.SmsTable;

public class RcsProviderHelper extends SQLiteOpenHelper {
    private static final String TAG = "RcsProviderHelper";

    /**
     * Passed to SQLiteOpenHelper in the constructor. Raising it needs a matching "oldVersion < N"
     * block in onUpgrade, and the new column must also be added to the CREATE statements in
     * onCreate and createImbTable so fresh and upgraded databases agree.
     */
    public static final int DATABASE_VERSION = 72;

    /**
     * Built only in the constructor, and only when isCreateSmsTable() is true. It must exist
     * before the database is first opened, because onCreate and onUpgrade call into it.
     */
    MmsSmsDatabaseHelper mSmsDatabaseHelper;

    /**
     * SmsTable.isSystemSms() is evaluated first. Because isMustCreate is fixed at true, the OR
     * always yields true, so the helper is always created and SMS tables are always handled.
     */
    private boolean isCreateSmsTable() {
        boolean isMustCreate = true;
        return (false == SmsTable.isSystemSms()) || isMustCreate;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs first, so the SMS helper's tables exist before the RCS tables that sit beside them.
        if(isCreateSmsTable()) {
            mSmsDatabaseHelper.onCreate(db);
        }
        // This column list must stay identical to msg_ext_temp in createImbTable, because onResume
        // renames that table into this name and readers expect the same columns.
        db.execSQL("CREATE TABLE msg_ext (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, "
                + "global_id TEXT, global_date TEXT, type TEXT, read INTEGER DEFAULT 0,"
                + "status INTEGER DEFAULT 0,currentNumber INTEGER DEFAULT 0,totalNumber INTEGER DEFAULT 0,"
                + "RefNumber INTEGER DEFAULT 0,body TEXT,address TEXT,date INTEGER,"
                + "need_display INTEGER DEFAULT 1,contribution_id TEXT,reply_to TEXT,"
                + "reply_to_contribution_id TEXT,file_id TEXT,file_status INTEGER DEFAULT 255,"
                + "service_kind INTEGER DEFAULT 0,peer_name TEXT);");

        db.execSQL("CREATE TABLE rcs_groups (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "sc_group_id INTEGER, global_group_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, "
                + "name TEXT, my_display_name TEXT, subject TEXT, server_subject TEXT, "
                + "type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, owner_addr TEXT,chair_man TEXT,"
                + "chat_type INTEGER DEFAULT 2, is_saved_to_contact INTEGER DEFAULT 0, "
                + "is_disp_in_chat_list INTEGER DEFAULT 1, conversation_id TEXT, contribution_id TEXT, "
                + "reply_to_contribution_id TEXT, reply_to TEXT);");
        // Each index is named idx_<table>_<column>, for example idx_rcs_groups_thread_id.
        createIndex(db, "rcs_groups", "thread_id");
        createIndex(db, "rcs_groups", "global_group_id");
        createIndex(db, "rcs_groups", "name");

        db.execSQL("CREATE TABLE rcs_group_members (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "nickname TEXT, rcs_id TEXT, role INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
        createIndex(db, "rcs_group_members", "thread_id");
        createIndex(db, "rcs_group_members", "rcs_id");

        db.execSQL("CREATE TABLE rcs_group_message (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "type INTEGER, address TEXT, date INTEGER DEFAULT 0, read INTEGER DEFAULT 0, "
                + "status INTEGER DEFAULT 0, file_mode INTEGER DEFAULT 0, global_date TEXT, body TEXT, "
                + "global_id TEXT, chat_type INTEGER DEFAULT 2, operate_code INTEGER DEFAULT 0, "
                + "error_code INTEGER DEFAULT 0, meta_data TEXT, contribution_id TEXT,reply_to TEXT,"
                + "reply_to_contribution_id TEXT,service_kind INTEGER DEFAULT 0,reffered_by_uri TEXT);");
        createIndex(db, "rcs_group_message", "thread_id");
        createIndex(db, "rcs_group_message", "date");

        db.execSQL("CREATE TABLE file_share (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, "
                + "type INTEGER, file_name TEXT, file_size INTEGER, file_type TEXT, file_path TEXT, "
                + "compress_path TEXT, file_duration INTEGER, transfer_id INTEGER, global_trans_id TEXT, "
                + "file_hash TEXT, global_msg_id TEXT, global_date TEXT, transfer_status INTEGER, "
                + "transfer_progress INTEGER, peer_name TEXT, peer_uri TEXT, chat_type INTEGER DEFAULT 0, "
                + "need_display INTEGER DEFAULT 1, file_download_url TEXT, file_validity INTEGER, "
                + "transfer_type INTEGER, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,"
                + "file_id TEXT,service_kind  INTEGER DEFAULT 0);");

        // A fresh database gets number and uri directly; older databases only receive them from
        // the version 72 upgrade step.
        db.execSQL("CREATE TABLE single_chat_conversation (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, "
                + "status INTEGER DEFAULT 0,number TEXT, uri TEXT); ");
        // Built through the shared helper, so the live and temp favorite tables cannot drift
        // apart.
        creatFavoriteMesaageTable(db, "Favorite_message");
        // Builds the empty temp set at creation time, so onResume and InitImbDb find it in place
        // on a new database.
        createImbTable(db);
    }

    /**
     * Builds the SQL by plain string joining, so both arguments must be bare SQL identifiers. For
     * example, ("file_share", "msg_id") gives "CREATE INDEX idx_file_share_msg_id ON file_share
     * (msg_id);". The statement fails if an index of that name already exists.
     */
    private static void createIndex(SQLiteDatabase db, String tableName, String filed) {
        db.execSQL("CREATE INDEX idx_" + tableName + "_" + filed + " ON "
                + tableName + " (" + filed + ");");
    }

    /**
     * Rebuilds the same idx_<table>_<column> name as createIndex. With no IF EXISTS clause,
     * execSQL throws SQLException when no index has that name.
     */
    private static void deleteIndex(SQLiteDatabase db, String tableName, String filed) {
        db.execSQL("DROP INDEX idx_" + tableName + "_" + filed + ";");
    }

    /**
     * Creates the eight "_temp" twins of the live tables, including sms_temp, which matches no
     * CREATE in this class. It also creates their indexes, whose names contain "_temp". The calls
     * have no IF NOT EXISTS, so they fail if any temp table or temp index name already exists;
     * callers drop the old ones first.
     */
    public static void createImbTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                + "person INTEGER, date INTEGER, protocol TEXT, type INTEGER DEFAULT 1, "
                + "read INTEGER DEFAULT 0,status INTEGER DEFAULT -1,reply_path_present TEXT, "
                + "subject TEXT, body TEXT,service_center TEXT,locked INTEGER DEFAULT 0,"
                + "error_code INTEGER DEFAULT 0,seen INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE msg_ext_temp (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, "
                + "global_id TEXT, global_date TEXT, type TEXT, read INTEGER DEFAULT 0,"
                + "status INTEGER DEFAULT 0,currentNumber INTEGER DEFAULT 0,totalNumber INTEGER DEFAULT 0,"
                + "RefNumber INTEGER DEFAULT 0,body TEXT,address TEXT,date INTEGER,"
                + "need_display INTEGER DEFAULT 1,contribution_id TEXT,reply_to TEXT,"
                + "reply_to_contribution_id TEXT,file_id TEXT,file_status INTEGER DEFAULT 255,"
                + "service_kind INTEGER DEFAULT 0,peer_name TEXT);");

        db.execSQL("CREATE TABLE rcs_groups_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "sc_group_id INTEGER, global_group_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, "
                + "name TEXT, my_display_name TEXT, subject TEXT, server_subject TEXT, "
                + "type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, owner_addr TEXT,chair_man TEXT,"
                + "chat_type INTEGER DEFAULT 2, is_saved_to_contact INTEGER DEFAULT 0, "
                + "is_disp_in_chat_list INTEGER DEFAULT 1, conversation_id TEXT, contribution_id TEXT, "
                + "reply_to_contribution_id TEXT, reply_to TEXT);");
        createIndex(db, "rcs_groups_temp", "thread_id");
        createIndex(db, "rcs_groups_temp", "global_group_id");
        createIndex(db, "rcs_groups_temp", "name");

        db.execSQL("CREATE TABLE rcs_group_members_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "nickname TEXT, rcs_id TEXT, role INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
        createIndex(db, "rcs_group_members_temp", "thread_id");
        createIndex(db, "rcs_group_members_temp", "rcs_id");

        db.execSQL("CREATE TABLE rcs_group_message_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "type INTEGER, address TEXT, date INTEGER DEFAULT 0, read INTEGER DEFAULT 0, "
                + "status INTEGER DEFAULT 0, file_mode INTEGER DEFAULT 0, global_date TEXT, body TEXT, "
                + "global_id TEXT, chat_type INTEGER DEFAULT 2, operate_code INTEGER DEFAULT 0, "
                + "error_code INTEGER DEFAULT 0, meta_data TEXT, contribution_id TEXT,reply_to TEXT,"
                + "reply_to_contribution_id TEXT,service_kind INTEGER DEFAULT 0,reffered_by_uri TEXT);");
        createIndex(db, "rcs_group_message_temp", "thread_id");
        createIndex(db, "rcs_group_message_temp", "date");

        db.execSQL("CREATE TABLE file_share_temp (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, "
                + "type INTEGER, file_name TEXT, file_size INTEGER, file_type TEXT, file_path TEXT, "
                + "compress_path TEXT, file_duration INTEGER, transfer_id INTEGER, global_trans_id TEXT, "
                + "file_hash TEXT, global_msg_id TEXT, global_date TEXT, transfer_status INTEGER, "
                + "transfer_progress INTEGER, peer_name TEXT, peer_uri TEXT, chat_type INTEGER DEFAULT 0, "
                + "need_display INTEGER DEFAULT 1, file_download_url TEXT, file_validity INTEGER, "
                + "transfer_type INTEGER, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,"
                + "file_id TEXT,service_kind  INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE single_chat_conversation_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, "
                + "status INTEGER DEFAULT 0,number TEXT, uri TEXT); ");
        creatFavoriteMesaageTable(db, "Favorite_message_temp");
    }

    /**
     * Takes the table name as a parameter, so one column list serves both Favorite_message and
     * Favorite_message_temp.
     */
    private static void creatFavoriteMesaageTable(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE " + tableName + " ("
                + "_id INTEGER PRIMARY KEY, thread_id INTEGER, chat_type INTEGER, type INTEGER, "
                + "service_kind INTEGER, body TEXT, issender TEXT, address TEXT, group_name TEXT, "
                + "group_chat_uri TEXT, conversation_id TEXT, contribution_id TEXT,"
                + "collectdate INTEGER DEFAULT 0, date INTEGER DEFAULT 0, subject TEXT, file_name TEXT, "
                + "file_type TEXT, file_previewImage TEXT, file_trans_id TEXT, file_size INTEGER"
                + "); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "onUpgrade oldVersion:%d, newVersion:%d.", oldVersion , newVersion);
        // The blocks are not exclusive, so every step above the stored version runs in ascending
        // order. For example, a database at version 70 runs only the "< 71" step (peer_name) and
        // the "< 72" step (number, uri), then the SMS helper's upgrade.
        if (oldVersion < 20) {
            db.execSQL("Alter TABLE rcs_group_message add global_date TEXT");
            db.execSQL("Alter TABLE rcs_group_message add global_id TEXT");
        }
        if (oldVersion < 54) {
            db.execSQL("Alter TABLE rcs_groups add is_saved_to_contact INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE rcs_groups add is_disp_in_chat_list INTEGER DEFAULT 1");
        }
        if (oldVersion < 55) {
            LogApi.d(TAG, "onUpgrade 55 add SmsExtTable col: currentNumber,totalNumber,refNumber");
            db.execSQL("Alter TABLE msg_ext add currentNumber INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE msg_ext add totalNumber INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE msg_ext add RefNumber INTEGER DEFAULT 0");
        }
        if (oldVersion < 56) {
            // Adds the column now and fills its values on a background thread, so onUpgrade
            // returns before that data pass ends.
            onUpgradeTO56(db, oldVersion, newVersion);
        }
        if (oldVersion < 57) {
            // Databases older than 57 get the SMS helper's tables created here. The helper's own
            // onUpgrade still runs at the end of this method.
            mSmsDatabaseHelper.onCreate(db);
        }
        if (oldVersion < 58) {
            db.execSQL("Alter TABLE file_share add file_download_url TEXT");
            db.execSQL("Alter TABLE file_share add file_validity INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE file_share add transfer_type INTEGER DEFAULT 0");
            LogApi.d(TAG, "onUpgrade 58 add GroupMessageTable.FILE_MODE and update data");
        }
        if (oldVersion < 59) {
            db.execSQL("Alter TABLE rcs_groups add chat_type INTEGER DEFAULT 2");
            db.execSQL("Alter TABLE rcs_group_message add chat_type INTEGER DEFAULT 2");
            LogApi.d(TAG, "onUpgrade 59 add GroupChatTable.CHAT_TYPE and update data");
        }
        if (oldVersion < 60) {
            // The table is created without number and uri. Those two columns arrive later in the
            // same pass through the "< 72" block.
            db.execSQL("CREATE TABLE single_chat_conversation (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                    + "conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, "
                    + "status INTEGER DEFAULT 0); ");
            LogApi.d(TAG, "onUpgrade 59 add SingleChatTable");
            db.execSQL("Alter TABLE msg_ext add contribution_id TEXT");
            db.execSQL("Alter TABLE msg_ext add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE msg_ext add reply_to TEXT");
            LogApi.d(TAG,
                    "onUpgrade 59 add SmsExtTable col: contributionId,reply-to,reply-to-contributionId");
            db.execSQL("Alter TABLE rcs_groups add contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_groups add reply_to_contribution_id TEXT");
            LogApi.d(TAG,
                    "onUpgrade 59 add GroupChatTable col: contributionId, reply-to-contributionId");
            db.execSQL("Alter TABLE rcs_group_message add contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_group_message add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_group_message add reply_to TEXT");
            LogApi.d(TAG,
                    "onUpgrade 59 add GroupMessageTable col: contributionId,reply-to,reply-to-contributionId");
            db.execSQL("Alter TABLE file_share add contribution_id TEXT");
            db.execSQL("Alter TABLE file_share add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE file_share add reply_to TEXT");
            LogApi.d(TAG,
                    "onUpgrade 59 add FileTransferTable col: contributionId,reply-to,reply-to-contributionId");

            db.execSQL("Alter TABLE rcs_groups add chair_man TEXT");
            LogApi.d(TAG, "onUpgrade 60 add GroupChatTable.CHAIR_MAN and update data");
        }
        if (oldVersion < 61) {
            db.execSQL("Alter TABLE file_share add file_hash TEXT");
        }
        if (oldVersion < 62) {
            db.execSQL("Alter TABLE rcs_groups add conversation_id TEXT");
            db.execSQL("Alter TABLE rcs_groups add reply_to TEXT");
        }
        if (oldVersion < 63) {
            db.execSQL("Alter TABLE msg_ext add need_display INTEGER DEFAULT 1");
            db.execSQL("Alter TABLE file_share add need_display INTEGER DEFAULT 1");
        }
        if (oldVersion < 64) {
            db.execSQL("Alter TABLE rcs_group_message add reffered_by_uri TEXT");
            db.execSQL("Alter TABLE msg_ext add file_id TEXT");
            db.execSQL("Alter TABLE msg_ext add file_status INTEGER DEFAULT 255");
        }
        if (oldVersion < 65) {
            db.execSQL("Alter TABLE msg_ext add service_kind INTEGER DEFAULT 0");
        }
        if (oldVersion < 66) {
            db.execSQL("Alter TABLE file_share add file_id TEXT");
        }
        if (oldVersion < 67) {
            db.execSQL("Alter TABLE rcs_group_message add service_kind INTEGER DEFAULT 0");
        }
        if (oldVersion < 68) {
            db.execSQL("Alter TABLE rcs_groups add server_subject TEXT");
        }
        if (oldVersion < 69) {
            db.execSQL("Alter TABLE file_share add service_kind INTEGER DEFAULT 0");
        }
        if (oldVersion < 70) {
            db.execSQL("Alter TABLE rcs_groups add my_display_name TEXT");
        }
        if (oldVersion < 71) {
            db.execSQL("Alter TABLE msg_ext add peer_name TEXT");
        }
        if (oldVersion < 72) {
            // Applies both to databases that already had single_chat_conversation and to ones that
            // just got it in the "< 60" block.
            db.execSQL("Alter TABLE single_chat_conversation add number TEXT");
            db.execSQL("Alter TABLE single_chat_conversation add uri TEXT");
        }
        // Runs last, after all RCS tables have reached the newest layout, and gets the same
        // version pair.
        if(isCreateSmsTable()) {
            mSmsDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * oldVersion and newVersion are not read here. The db parameter is final so the anonymous
     * thread can capture it after this method returns.
     */
    private void onUpgradeTO56(final SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "onUpgrade 56 add GroupMessageTable.FILE_MODE and update data");
        db.execSQL("Alter TABLE rcs_group_message add file_mode INTEGER DEFAULT 0");
        // Fill in file_mode for existing group messages in the background
        Thread thread = new Thread() {

            @Override
            public void run() {
                long useTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("file_mode", Integer.valueOf(0));
                // First sets every row to 0. messageCount is therefore the total number of group
                // messages, and the later updates start from a known base.
                int messageCount = db.update("rcs_group_message",
                        values, null,
                        null);
                values.clear();
                values.put("file_mode", Integer.valueOf(1));
                // Marks these five message types with file_mode 1.
                int sendFileConut = db.update("rcs_group_message", values,
                        "type in(?,?,?,?,?)",
                        new String[]{
                                "100", "102", "104", "106", "110"
                        });
                values.clear();
                values.put("file_mode", Integer.valueOf(2));
                // Marks these five message types with file_mode 2. Two rows of type 101 and 110
                // would end up as 2 and 1.
                int receFileConut = db.update("rcs_group_message", values,
                        "type in(?,?,?,?,?)",
                        new String[]{
                                "101", "103", "105", "107", "111"
                        });
                Cursor cu = null;
                try {
                    // Picks group-chat file transfers (chat_type 2) whose compress_path is longer
                    // than 10 characters. Each msg_id is then matched against
                    // rcs_group_message._id.
                    cu = db.query("file_share",
                            new String[]{
                                    "msg_id"
                            },
                            "length(compress_path)>10 AND chat_type=?",
                            new String[]{
                                    "2"
                            }, null,
                            null, null);
                    int iconCount = 0;
                    // moveToFirst returns false when no row matches. In that case no value 3 is
                    // written and iconCount stays 0.
                    if (cu.moveToFirst()) {
                        values.clear();
                        values.put("file_mode", Integer.valueOf(3));
                        do {
                            // Sets 3 on each matching message unless it is already 1. For example,
                            // message 42 of type 103 starts at 2 and becomes 3 when a chat_type 2
                            // file_share row with msg_id 42 has a 20-character compress_path. A
                            // type-100 message keeps its 1.
                            iconCount += db.update("rcs_group_message",
                                    values,
                                    "_id=" + cu.getInt(0) + " AND file_mode<>1",
                                    null);
                        } while (cu.moveToNext());
                    }
                    // Measures the time from before the first update to after the last one, so the
                    // log shows how long the whole data pass took.
                    useTime = System.currentTimeMillis() - useTime;
                    LogApi.d(TAG, "onUpgradeTO56 thread sendFileConut:"
                            + sendFileConut + " receFileCount:" + receFileConut
                            + " receFileIconConut:" + iconCount + ",useTime:"
                                    + useTime + ",messageCount:" + messageCount);
                } finally {
                    // Closes the cursor even if a query or update throws, so it is not left open
                    // when the thread ends.
                    if (cu != null) {
                        cu.close();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Swaps the data in the temp tables into the live ones. When db is null nothing happens.
     * Otherwise every *_temp table must exist, since the renames have no IF EXISTS, and cr must be
     * non-null for the notifications.
     */
    public static void onResume(SQLiteDatabase db, ContentResolver cr) {
        if (db != null) {
            db.execSQL("Drop TABLE if exists sms");
            db.execSQL("Drop TABLE if exists msg_ext");
            db.execSQL("Drop TABLE if exists rcs_groups");
            db.execSQL("Drop TABLE if exists rcs_group_members");
            db.execSQL("Drop TABLE if exists rcs_group_message");
            db.execSQL("Drop TABLE if exists file_share");
            db.execSQL("Drop TABLE if exists single_chat_conversation");
            db.execSQL("Drop TABLE if exists Favorite_message");
            // SQLite keeps a table's indexes when it is renamed. After this step the live tables
            // carry the temp-named indexes, for example idx_rcs_groups_temp_thread_id.
            db.execSQL("Alter TABLE sms_temp rename to  sms;");
            db.execSQL("Alter TABLE msg_ext_temp rename to  msg_ext;");
            // Each notification follows its rename, so observers that re-query read the new table.
            // This one covers both the sms and msg_ext renames.
            notifyDbChange(cr, SmsExtTable.CONTENT_URI);

            db.execSQL("Alter TABLE rcs_groups_temp rename to  rcs_groups;");
            notifyDbChange(cr, GroupChatTable.CONTENT_URI);

            db.execSQL("Alter TABLE rcs_group_members_temp rename to  rcs_group_members;");
            notifyDbChange(cr, ChatMemberTable.CONTENT_URI);

            db.execSQL("Alter TABLE rcs_group_message_temp rename to  rcs_group_message;");
            notifyDbChange(cr, GroupMessageTable.CONTENT_URI);

            db.execSQL("Alter TABLE file_share_temp rename to  file_share;");
            notifyDbChange(cr, FileTransferTable.CONTENT_URI);
            db.execSQL("Alter TABLE single_chat_conversation_temp rename to  single_chat_conversation;");
            notifyDbChange(cr, SingleChatTable.CONTENT_URI);

            db.execSQL("Alter TABLE Favorite_message_temp rename to  Favorite_message;");
            notifyDbChange(cr, FavoriteMessageTable.CONTENT_URI);
            // Drops the temp-named indexes that now sit on the renamed live tables. Without this,
            // createImbTable below would fail when it recreates indexes with the same names.
            deleteIndex(db, "rcs_groups_temp", "thread_id");
            deleteIndex(db, "rcs_groups_temp", "global_group_id");
            deleteIndex(db, "rcs_groups_temp", "name");
            deleteIndex(db, "rcs_group_members_temp", "thread_id");
            deleteIndex(db, "rcs_group_members_temp", "rcs_id");
            deleteIndex(db, "rcs_group_message_temp", "thread_id");
            deleteIndex(db, "rcs_group_message_temp", "date");
            // Leaves a fresh, empty temp set, ready for the next swap.
            createImbTable(db);
        }
    }

    /**
     * Notifies the URI of the changed table, then the two provider-wide URIs, so observers of
     * either combined view also refresh. Each call writes one log line.
     */
    private static void notifyDbChange(ContentResolver cr, Uri uri) {
        cr.notifyChange(uri, null);
        cr.notifyChange(MessageProvider.CONTENT_URI, null);
        cr.notifyChange(JoynMessageProvider.CONTENT_URI, null);
        LogApi.i(TAG, "Resume notifyDbChange");
    }

    /**
     * Drops the seven temp indexes before the tables. Because deleteIndex has no IF EXISTS, they
     * must all be present or execSQL throws. The table drops tolerate tables that are missing.
     */
    private static void deleteImbDb(SQLiteDatabase db) {
        if (db != null) {
            deleteIndex(db, "rcs_groups_temp", "thread_id");
            deleteIndex(db, "rcs_groups_temp", "global_group_id");
            deleteIndex(db, "rcs_groups_temp", "name");
            deleteIndex(db, "rcs_group_members_temp", "thread_id");
            deleteIndex(db, "rcs_group_members_temp", "rcs_id");
            deleteIndex(db, "rcs_group_message_temp", "thread_id");
            deleteIndex(db, "rcs_group_message_temp", "date");

            db.execSQL("Drop TABLE if exists sms_temp");
            db.execSQL("Drop TABLE if exists msg_ext_temp");
            db.execSQL("Drop TABLE if exists rcs_groups_temp");
            db.execSQL("Drop TABLE if exists rcs_group_members_temp");
            db.execSQL("Drop TABLE if exists rcs_group_message_temp");
            db.execSQL("Drop TABLE if exists file_share_temp");
            db.execSQL("Drop TABLE if exists single_chat_conversation_temp");
            db.execSQL("Drop TABLE if exists Favorite_message_temp");
        }
    }

    /**
     * Resets the temp set to empty tables. For a non-null db this is a drop followed by
     * createImbTable, so any rows left in the temp tables are lost.
     */
    public static void InitImbDb(SQLiteDatabase db) {
        if (db != null) {
            deleteImbDb(db);
            createImbTable(db);
        }
    }

    /**
     * Shared by every caller of getInstance, and reset by clearInstance.
     */
    private static RcsProviderHelper instance = null;

    /**
     * Synchronized, so concurrent first calls build only one helper. The name is used only on the
     * first call; later calls return the cached helper even if they pass another name.
     */
    public static synchronized RcsProviderHelper getInstance(Context context, String name) {
        if (instance == null) {
            instance = new RcsProviderHelper(context, name);
        }
        return instance;
    }

    /**
     * Clears only the cached reference and does not close the old helper here. The next
     * getInstance builds a new helper.
     */
    public static void clearInstance() {
        instance = null;
    }

    protected RcsProviderHelper(Context context, String name) {
        // Passes a null cursor factory and the current schema version. SQLiteOpenHelper compares
        // that version with the stored one to decide between onCreate and onUpgrade.
        super(context, name, null, DATABASE_VERSION);
        // Creates the SMS helper here, in the constructor, so it exists before the database is
        // first opened and onCreate or onUpgrade can use it.
        if(isCreateSmsTable()) {
            mSmsDatabaseHelper = new MmsSmsDatabaseHelper();
        }
    }
}
