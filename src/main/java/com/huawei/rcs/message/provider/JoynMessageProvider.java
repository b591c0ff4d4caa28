/*
 * Exposes one-to-one chat messages, conversation threads, group conversations, group messages,
 * group members and file-transfer records, all stored in one SQLite database, through content
 * URIs. setAuth builds the shared static UriMatcher, and query, update, insert and delete each
 * switch on the matched code to pick a table or join and a row filter taken from the URI's second
 * path segment. One-to-one messages live in two tables, sms and msg_ext, paired by msg_ext.msg_id
 * = sms._id, unless SmsTable.isSystemSms() is true, in which case only msg_ext is used. Writes run
 * only while isSupIDU is true, and each write notifies observers of the affected URI and of the
 * root CONTENT_URI. uriMatcher is only assigned in setAuth, so setAuth must run before any request
 * is matched.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.MessageConsts;
import com.huawei.rcs.message.SmsTable;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciIm;

import java.util.HashMap;

public class JoynMessageProvider extends ContentProvider {
	private static final String TAG = "JoynMessageProvider";

	/**
	 * File name handed to RcsProviderHelper in onCreate to obtain the shared helper.
	 */
	public static final String DATABASE_NAME = "hw_rcs.db";
	/**
	 * Static, so it is shared by every provider instance; onCreate and setHelper both assign it,
	 * and whichever runs last decides which database all later calls use.
	 */
	private static SQLiteOpenHelper openHelper;

	/**
	 * Default authority until setAuth replaces it; CONTENT_URI is derived from it and must be
	 * rebuilt whenever it changes, which setAuth does.
	 */
	private static String AUTHORITY = "org.gsma.joyn.chat";
	static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * Stays null until setAuth builds it, and it is rebuilt from scratch on each setAuth call.
	 */
	private static UriMatcher uriMatcher;

	// message
	private static final int CHAT = 1;
	/**
	 * Every code here must equal the literal number passed to addURI in setAuth, since the
	 * switches compare against these names; for example "chat/#" is registered with 2 and read
	 * back as CHAT_MSG_ID.
	 */
	private static final int CHAT_MSG_ID = 2;
	private static final int CHAT_THREAD_ID = 3;
	private static final int CHAT_ADDRESS = 4;

	// conversation
	private static final int THREAD = 5;
	/**
	 * Matched by "thread/#"; the segment is a threads._id used only by query.
	 */
	private static final int THREAD_ID = 6;

	// file
	private static final int FILE_SHARE = 22;
	private static final int FILE_SHARE_ID = 23;
	/**
	 * The FILE_SHARE_* codes restrict file_share rows to chat_type 1, and the FILE_GROUP_SHARE_*
	 * codes restrict them to chat_type 2; FILE_SHARE and FILE_SHARE_ID apply no chat_type filter.
	 */
	private static final int FILE_SHARE_MSG_ID = 24;
	private static final int FILE_SHARE_THREAD_ID = 25;
	private static final int FILE_GROUP_SHARE_MSG_ID = 26;
	private static final int FILE_GROUP_SHARE_THREAD_ID = 27;

	// group conversation
	private static final int CHAT_GROUP = 11;
	private static final int CHAT_GROUP_ID = 12;
	private static final int CHAT_GROUP_THREAD_ID = 13;

	// group message
	private static final int CHAT_GROUP_MSG = 19;
	private static final int CHAT_GROUP_MSG_ID = 20;
	private static final int CHAT_GROUP_MSG_THREAD_ID = 21;

	// group member
	private static final int CHAT_MEMBER = 15;
	private static final int CHAT_MEMBER_ID = 16;
	private static final int CHAT_MEMBER_ADDRESS = 17;

	private static final int CHAT_MEMBER_THREAD_ID = 18;

	/**
	 * Projection map for the sms/msg_ext join: it qualifies each caller-visible column with its
	 * table so names present in both tables stay unambiguous. With a map set, SQLiteQueryBuilder
	 * rejects requested columns missing from the map, and a null projection selects every mapped
	 * column.
	 */
	private static final HashMap<String, String> sChatProjectionMap;
	private static final HashMap<String, String> sThreadProjectionMap;
	/**
	 * Gate for update, insert and delete: while false each returns 0 or null at once without
	 * opening the database or sending notifications.
	 */
	private boolean isSupIDU = false;

	static {
		sChatProjectionMap = new HashMap<String, String>();
		sChatProjectionMap.put("_id", "sms._id AS _id");
		sChatProjectionMap.put("msg_id", "msg_ext.msg_id AS msg_id");
		sChatProjectionMap.put("thread_id", "sms.thread_id AS thread_id");
		sChatProjectionMap.put("read", "msg_ext.read AS read");
		sChatProjectionMap.put("address", "sms.address AS address");
		// im_type is served from the unqualified service_center column, so a caller asking for
		// im_type reads that column's value.
		sChatProjectionMap.put("im_type", "service_center AS im_type");
		sChatProjectionMap.put("type", "sms.type AS type");
		sChatProjectionMap.put("status", "sms.status AS status");
		sChatProjectionMap.put("body", "sms.body AS body");
		sChatProjectionMap.put("date", "sms.date AS date");
		sChatProjectionMap.put("global_id", "msg_ext.global_id AS global_id");
		sChatProjectionMap.put("global_date",
				"msg_ext.global_date AS global_date");

		sThreadProjectionMap = new HashMap();
		// Projection for the threads join; chat_uri exposes the canonical address joined to each
		// thread.
		sThreadProjectionMap.put("_id", "threads._id AS _id");
		sThreadProjectionMap.put("chat_uri", "address as chat_uri");
		sThreadProjectionMap.put("date", "threads.date AS date");
	}

	public static String getAuth() {
		return AUTHORITY;
	}

	public static void setAuth(String auth) {
		LogApi.d(TAG, "setAuth auth = " + auth);
		AUTHORITY = auth;
		CONTENT_URI = Uri.parse("content://" + AUTHORITY);
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI(AUTHORITY, "chat", 1);
		uriMatcher.addURI(AUTHORITY, "chat/#", 2);
		uriMatcher.addURI(AUTHORITY, "conversation_message/#", 3);
		uriMatcher.addURI(AUTHORITY, "contact_message/*", 4);
		uriMatcher.addURI(AUTHORITY, "thread", 5);
		uriMatcher.addURI(AUTHORITY, "thread/#", 6);
		uriMatcher.addURI(AUTHORITY, "file", 22);
		uriMatcher.addURI(AUTHORITY, "file/#", 23);
		uriMatcher.addURI(AUTHORITY, "file_message_id/#", 24);
		uriMatcher.addURI(AUTHORITY, "file_conversation_id/#", 25);
		uriMatcher.addURI(AUTHORITY, "file_group_message_id/#", 26);
		uriMatcher.addURI(AUTHORITY, "file_group_conversation_id/#", 27);

		uriMatcher.addURI(AUTHORITY, "group_conversation", 11);
		uriMatcher.addURI(AUTHORITY, "group_conversation/#", 13);
		uriMatcher.addURI(AUTHORITY, "conversation_group_id/*", 12);

		uriMatcher.addURI(AUTHORITY, "group_all_message", 19);
		uriMatcher.addURI(AUTHORITY, "group_all_message/#", 20);
		uriMatcher.addURI(AUTHORITY, "group_conversation_message/#", 21);

		uriMatcher.addURI(AUTHORITY, "group_all_member", 15);
		uriMatcher.addURI(AUTHORITY, "group_all_member/#", 16);
		uriMatcher.addURI(AUTHORITY, "group_conversation_member/#", 18);
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal.
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the raw WHERE text used by CHAT_ADDRESS queries, and returns null for a null or empty
	 * address so the caller adds no filter. Addresses at least as long as
	 * SysApi.PhoneUtils.getMaxUriLenForCmp() are reduced by getOnlyUri and matched as a suffix
	 * with LIKE '%value', so stored addresses with any prefix still match. Shorter ones must match
	 * exactly. Both forms exclude rows whose thread has type 1 in threads, and quotes are doubled,
	 * so O'Neil becomes 'O''Neil'.
	 */
	protected static String getWhereByAddress(String address) {
		if (TextUtils.isEmpty(address)) {
			return null;
		} else {
			String where = null;
			String address_afterFormat = address;
			int address_len = address_afterFormat.length();
			if (address_len >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
				address_afterFormat = SysApi.PhoneUtils
						.getOnlyUri(address_afterFormat);
				where = "sms.address LIKE " + "'%" + escapeQuotes(address_afterFormat)
						+ "'" + " and sms.thread_id not in" + " ("
						+ "select _id from threads where type = 1" + ")";
			} else {
				where = "sms.address = " + "'" + escapeQuotes(address_afterFormat) + "'"
						+ " and sms.thread_id not in" + " ("
						+ "select _id from threads where type = 1" + ")";
			}
			LogApi.d(TAG, "getWhereByAddress where = " + where);
			return where;
		}
	}

	/**
	 * Replaces the shared helper for every instance; a later onCreate overwrites it again.
	 */
	public static void setHelper(SQLiteOpenHelper helper) {
		openHelper = helper;
	}

	@Override
	public boolean onCreate() {
		openHelper = RcsProviderHelper.getInstance(getContext(), DATABASE_NAME);
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String type = "";
		switch (uriMatcher.match(uri)) {
		case CHAT_GROUP:
		case CHAT_GROUP_MSG:
		case CHAT_MEMBER:
		case THREAD:
		case CHAT:
		case CHAT_MEMBER_THREAD_ID:
		case CHAT_GROUP_MSG_THREAD_ID:
		case CHAT_ADDRESS:
		case CHAT_THREAD_ID:
		case FILE_SHARE:
		case FILE_SHARE_THREAD_ID:
		case FILE_GROUP_SHARE_THREAD_ID:
			type = "vnd.android.cursor.dir/com.huawei.rcs.messaging";

			break;
		case CHAT_GROUP_ID:
		case CHAT_GROUP_MSG_ID:
		case CHAT_MEMBER_ID:
		case CHAT_MEMBER_ADDRESS:
		case CHAT_GROUP_THREAD_ID:
		case CHAT_MSG_ID:
		case THREAD_ID:
		case FILE_SHARE_MSG_ID:
		case FILE_SHARE_ID:
		case FILE_GROUP_SHARE_MSG_ID:
			type = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		return type;
	}

	@Override
	public Cursor query(Uri uri, String[] projectionIn, String selection,
			String[] selectionArgs, String sort) {
		// Only the table or join and a fixed row filter are chosen per code; the caller's
		// projection, selection, arguments and sort are applied uniformly after the switch.
		String re_sms = "sms";
		String re_msg_ext = "msg_ext";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = uriMatcher.match(uri);
		LogApi.i(TAG, "query match = " + match);
		String table = null;
		switch (match) {
		case CHAT:
			// With system SMS storage only msg_ext is queried and no projection map is set, so
			// callers see msg_ext's own columns. Otherwise the inner join drops sms rows that have
			// no msg_ext partner.
			if (SmsTable.isSystemSms()) {
				table = re_msg_ext;
			} else {
				table = re_sms + " INNER JOIN " + re_msg_ext + " ON "
						+ re_msg_ext + ".msg_id = " + re_sms + "._id";
				qb.setProjectionMap(sChatProjectionMap);
			}
			LogApi.i(TAG, "table = " + table);
			qb.setTables(table);
			break;
		case CHAT_MSG_ID:
			if (SmsTable.isSystemSms()) {
				table = re_msg_ext;
			} else {
				table = re_sms + " INNER JOIN " + re_msg_ext + " ON "
						+ re_msg_ext + ".msg_id = " + re_sms + "._id";
				qb.setProjectionMap(sChatProjectionMap);
			}
			LogApi.i(TAG, "table = " + table);
			qb.setTables(table);
			// appendWhere adds raw text; SQLiteQueryBuilder later wraps it in parentheses and ANDs
			// it with the caller's selection. For example, chat/5 with selection "read=0" yields
			// (msg_ext.msg_id=5) AND (read=0).
			qb.appendWhere(re_msg_ext + ".msg_id=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			break;
		case CHAT_ADDRESS:
			if (SmsTable.isSystemSms()) {
				table = re_msg_ext;
			} else {
				table = re_sms + " INNER JOIN " + re_msg_ext + " ON "
						+ re_msg_ext + ".msg_id = " + re_sms + "._id";
				qb.setProjectionMap(sChatProjectionMap);
			}
			qb.setTables(table);
			// Segment 1 is the address text; when getWhereByAddress returns null no filter is
			// appended and every joined row is returned.
			String where = getWhereByAddress((String) uri.getPathSegments()
					.get(1));
			LogApi.i(TAG, "table = " + table + " where = " + where);
			if (where != null) {
				qb.appendWhere(where);
			}
			break;
		case CHAT_THREAD_ID:
			if (SmsTable.isSystemSms()) {
				table = re_msg_ext;
			} else {
				table = re_sms + " INNER JOIN " + re_msg_ext + " ON "
						+ re_msg_ext + ".msg_id = " + re_sms + "._id";
				qb.setProjectionMap(sChatProjectionMap);
			}
			qb.setTables(table);
			// Qualified with msg_ext because both joined tables carry a thread_id column.
			qb.appendWhere(re_msg_ext + ".thread_id=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			break;
		case THREAD:
			// Each thread row is paired with the canonical_addresses row whose _id equals
			// threads.recipient_ids, and sThreadProjectionMap exposes that address as chat_uri.
			table = "threads INNER JOIN "
					+ "canonical_addresses" + " ON "
					+ "canonical_addresses._id" + " = "
					+ "threads.recipient_ids";
			qb.setProjectionMap(sThreadProjectionMap);
			qb.setTables(table);
			LogApi.i(TAG, "table = " + table);
			break;
		case THREAD_ID:
			table = "threads INNER JOIN "
					+ "canonical_addresses" + " ON "
					+ "canonical_addresses._id" + " = "
					+ "threads.recipient_ids";
			qb.setProjectionMap(sThreadProjectionMap);
			qb.setTables(table);
			qb
					.appendWhere("threads._id"
							+ "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			LogApi.i(TAG, "table = " + table);
			break;
		case CHAT_GROUP: {
			table = "rcs_groups";
			qb.setTables(table);
			break;
		}
		case CHAT_GROUP_MSG: {
			table = "rcs_group_message";
			qb.setTables(table);
			break;
		}
		case CHAT_GROUP_MSG_ID: {
			table = "rcs_group_message";
			qb.setTables(table);
			qb.appendWhere("_id" + "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			break;
		}
		case CHAT_GROUP_MSG_THREAD_ID: {
			table = "rcs_group_message";
			qb.setTables(table);
			qb.appendWhere("thread_id" + "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			break;
		}
		case CHAT_GROUP_ID: {
			table = "rcs_groups";
			qb.setTables(table);
			qb
					.appendWhere("global_group_id"
							+ "=");
			// The global group id is free text from a "*" segment, so it is appended as an
			// escaped, quoted SQL string literal instead of raw.
			qb.appendWhereEscapeString((uri.getPathSegments()).get(1));
			break;
		}
		case CHAT_GROUP_THREAD_ID: {
			table = "rcs_groups";
			qb.setTables(table);
			qb.appendWhere("thread_id"
					+ "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			break;
		}
		case CHAT_MEMBER_ADDRESS: {
			table = "rcs_group_members";
			qb.setTables(table);
			qb
					.appendWhere("rcs_id"
							+ "=");
			qb.appendWhere("'" + (uri.getPathSegments()).get(1) + "'");
			break;
		}
		case CHAT_MEMBER_ID: {
			table = "rcs_group_members";
			qb.setTables(table);
			qb.appendWhere("_id"
					+ "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			break;
		}
		case CHAT_MEMBER_THREAD_ID: {
			table = "rcs_group_members";
			qb.setTables(table);
			qb
					.appendWhere("thread_id"
							+ "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			break;
		}
		case CHAT_MEMBER: {
			table = "rcs_group_members";
			qb.setTables(table);
			break;
		}
		case FILE_SHARE: {
			table = "file_share";
			qb.setTables(table);
			break;
		}
		case FILE_SHARE_MSG_ID: {
			table = "file_share";
			qb.setTables(table);
			// Matches file_share rows by message id and keeps only chat_type 1 rows, so the group
			// variant below with chat_type 2 never returns the same rows.
			qb.appendWhere("msg_id" + "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			qb.appendWhere(" AND ");
			qb.appendWhere("chat_type" + "="
					+ 1);
			LogApi.i(TAG, "AND = " + table);
			break;
		}
		case FILE_SHARE_THREAD_ID: {
			table = "file_share";
			qb.setTables(table);
			qb.appendWhere("thread_id" + "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			qb.appendWhere(" AND ");
			qb.appendWhere("chat_type" + "="
					+ 1);
			break;
		}
		case FILE_GROUP_SHARE_MSG_ID: {
			table = "file_share";
			qb.setTables(table);
			qb.appendWhere("msg_id" + "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			qb.appendWhere(" AND ");
			qb.appendWhere("chat_type" + "="
					+ 2);
			break;
		}
		case FILE_GROUP_SHARE_THREAD_ID: {
			table = "file_share";
			qb.setTables(table);
			qb.appendWhere("thread_id" + "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			qb.appendWhere(" AND ");
			qb.appendWhere("chat_type" + "="
					+ 2);
			break;
		}
		// Selects by file_share row id alone; no chat_type filter applies here.
		case FILE_SHARE_ID: {
			table = "file_share";
			qb.setTables(table);
			qb.appendWhere("_id" + "=");
			qb.appendWhere((uri.getPathSegments()).get(1));
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// groupBy and having are always null; every variant differs only in table, projection map
		// and appended filter.
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = qb
				.query(db, projectionIn, selection, selectionArgs, null, null,
						sort);
		if (c != null) {
			// Lets the cursor refresh when notifyChange fires for this URI; because notifyChange
			// also signals the root CONTENT_URI, observers of any URI under the authority are
			// reached.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		if (!isSupIDU) {
			LogApi.i(TAG, "not support update uri = " + uri);
			return count;
		}
		// Opened only after the isSupIDU check so disabled writes never touch the database.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		Integer id = Integer.valueOf(0);
		LogApi.i(TAG, "update uri = " + uri);
		int match = uriMatcher.match(uri);
		String table = null;
		switch (match) {
		case CHAT_GROUP_THREAD_ID: {
			table = "rcs_groups";
			// The id from segment 1 is joined into the WHERE text and null arguments are passed,
			// so only the caller's values are bound.
			count = db.update(table, values,
					"thread_id" + "="
							+ (uri.getPathSegments()).get(1), null);
			break;
		}
		case CHAT_GROUP_MSG_THREAD_ID: {
			table = "rcs_group_message";
			count = db.update(table, values,
					"thread_id" + "="
							+ (uri.getPathSegments()).get(1), null);
			break;
		}
		case CHAT_MEMBER: {
			table = "rcs_group_members";
			count = db.update(table, values, where, whereArgs);
			break;
		}
		case CHAT_MEMBER_THREAD_ID: {
			table = "rcs_group_members";
			count = db.update(table, values,
					"thread_id"
							+ "=" + (uri.getPathSegments()).get(2), null);
			break;
		}
		case CHAT_GROUP_ID: {
			table = "rcs_groups";
			count = db.update(table, values,
					"global_group_id"
							+ "=" + (uri.getPathSegments()).get(1), null);
			break;
		}
		case CHAT_GROUP_MSG: {
			table = "rcs_group_message";
			count = db.update(table, values, where, whereArgs);
			break;
		}
		case CHAT_GROUP: {
			table = "rcs_groups";
			count = db.update(table, values, where, whereArgs);
			break;
		}
		case CHAT_GROUP_MSG_ID: {
			table = "rcs_group_message";
			count = db.update(table, values,
					"_id" + "="
							+ (uri.getPathSegments()).get(1), null);
			break;
		}
		case CHAT_MEMBER_ID: {
			table = "rcs_group_members";
			count = db.update(table, values,
					"_id" + "="
							+ (uri.getPathSegments()).get(1), null);
			break;
		}
		case CHAT_MEMBER_ADDRESS: {
			table = "rcs_group_members";
			count = db.update(table, values,
					"rcs_id" + "="
							+ (uri.getPathSegments()).get(1), null);
			break;
		}
		case CHAT: {
			if (!SmsTable.isSystemSms()) {
				// Updates sms with the caller's values and clause when sms rows are kept locally;
				// the count is then overwritten by the msg_ext update below, so the returned count
				// reflects msg_ext.
				count = db.update("sms", values, where, null);
				LogApi.i(TAG, "CHAT update sms count = " + count);
			}
			String msg_id = null;
			// msg_ext receives only read, address, thread_id and type, not the caller's full
			// values. read is copied as an Integer and may be null. thread_id must be present as
			// an Integer because it is unboxed, and it is copied only when positive, so 0 leaves
			// the stored value unchanged. A non-empty im_type is written to msg_ext's type column.
			ContentValues initvalues = new ContentValues(7);
			initvalues.put("read",
					(Integer) values
							.get("read"));
			msg_id = (String) values.get("address");
			if (!TextUtils.isEmpty(msg_id)) {
				initvalues.put("address",
						msg_id);
			}
			id = (Integer) values
					.get("thread_id");
			if (id.intValue() > 0) {
				initvalues.put("thread_id",
						id);
			}
			msg_id = (String) values.get("im_type");
			if (!TextUtils.isEmpty(msg_id)) {
				initvalues.put("type", msg_id);
			}
			count = db.update("msg_ext", initvalues,
					where, null);
			LogApi.i(TAG, "CHAT update sms ext count = " + count);
			break;
		}
		case CHAT_MSG_ID: {
			if (!SmsTable.isSystemSms()) {
				// The same numeric id filters sms by _id and msg_ext by msg_id, which is how the
				// two rows of one message are paired.
				count = db.update("sms", values,
						"_id" + "="
								+ (uri.getPathSegments()).get(1), null);
				LogApi.i(TAG, "CHAT_MSG_ID update sms count = " + count);
			}
			String msg_id_1 = null;
			ContentValues initvalues_1 = new ContentValues(7);
			initvalues_1.put("read",
					(Integer) values
							.get("read"));
			msg_id_1 = (String) values.get("address");
			if (!TextUtils.isEmpty(msg_id_1)) {
				initvalues_1.put("address",
						msg_id_1);
			}
			id = (Integer) values
					.get("thread_id");
			if (id.intValue() > 0) {
				initvalues_1.put("thread_id",
						id);
			}
			msg_id_1 = (String) values.get("im_type");
			if (!TextUtils.isEmpty(msg_id_1)) {
				initvalues_1.put("type",
						msg_id_1);
			}
			count = db.update("msg_ext",
					initvalues_1,
					"msg_id" + "="
							+ (uri.getPathSegments()).get(1),
					null);
			LogApi.i(TAG, "CHAT_MSG_ID update sms ext count = " + count);
			break;
		}
		case CHAT_THREAD_ID: {
			if (!SmsTable.isSystemSms()) {
				// Both tables are filtered by the same thread id, so all messages of one
				// conversation are updated together.
				count = db.update("sms", values,
						"thread_id" + "="
								+ (uri.getPathSegments()).get(1), null);
				LogApi.i(TAG, "CHAT_THREAD_ID update sms count = " + count);
			}
			String msg_id_2 = null;
			ContentValues initvalues_2 = new ContentValues(7);
			initvalues_2.put("read",
					(Integer) values
							.get("read"));
			msg_id_2 = (String) values.get("address");
			if (!TextUtils.isEmpty(msg_id_2)) {
				initvalues_2.put("address",
						msg_id_2);
			}
			id = (Integer) values
					.get("thread_id");
			if (id.intValue() > 0) {
				initvalues_2.put("thread_id",
						id);
			}
			msg_id_2 = (String) values.get("im_type");
			if (!TextUtils.isEmpty(msg_id_2)) {
				initvalues_2.put("type",
						msg_id_2);
			}
			count = db.update("msg_ext",
					initvalues_2,
					"thread_id" + "="
							+ (uri.getPathSegments()).get(1), null);
			LogApi.i(TAG, "CHAT_THREAD_ID update sms ext count = "
					+ count);
			break;
		}
		case FILE_SHARE: {
			table = "file_share";
			count = db.update(table, values, where, whereArgs);
			break;
		}
		case FILE_SHARE_ID: {
			table = "file_share";
			count = db.update(table, values,
					"_id" + "="
							+ (uri.getPathSegments()).get(1), null);
			break;
		}
		case FILE_SHARE_MSG_ID: {
			table = "file_share";
			// chat_type 1 is appended after the id so only one-to-one file records change; these
			// file codes have no chat_type 2 variant here.
			count = db.update(table, values,
					"msg_id" + "="
							+ (uri.getPathSegments()).get(1) + " and "
							+ "chat_type" + "="
							+ 1,
					null);
			break;
		}
		case FILE_SHARE_THREAD_ID: {
			table = "file_share";
			count = db.update(table, values,
					"thread_id" + "="
							+ (uri.getPathSegments()).get(1) + " and "
							+ "chat_type" + "="
							+ 1,
					null);
			break;
		}
		default:
			throw new UnsupportedOperationException("Cannot update URI " + uri);
		}
		// Sent after any matched update, even when zero rows changed.
		notifyChange(uri);
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri insertUri = null;
		if (!isSupIDU) {
			LogApi.i(TAG, "not support insert uri = " + uri);
			return insertUri;
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		Integer id = Integer.valueOf(0);
		long msg_rowId = 0L;
		long group_rowid = 0L;
		long member_rowid = 0L;
		long group_msg_rowid = 0L;

		LogApi.i(TAG, "insert uri = " + uri);
		int match = uriMatcher.match(uri);
		String table = null;
		switch (match) {
		case CHAT:
		case CHAT_THREAD_ID:
		case CHAT_MSG_ID:
			// In local sms mode the message type is forced to 2, the sms row is inserted first,
			// and its new row id is stored as msg_id in the values so the msg_ext row links to it.
			// SQLiteDatabase.insert returns -1 on failure.
			if (!SmsTable.isSystemSms()) {
				initialValues.put("type",
						Integer.valueOf(2));
				msg_rowId = db.insert("sms", null, initialValues);
				Uri sms_uri = ContentUris.withAppendedId(MessageConsts.ChatContentUri.ALL_MESSAGE, msg_rowId);
				initialValues.put("msg_id",
						Long.valueOf(msg_rowId));
				LogApi.i(TAG, "insert sms uri = " + sms_uri + " msg_rowId = "
						+ msg_rowId);
			}
			String msg_id_3 = null;
			ContentValues values = new ContentValues(7);
			values.put("msg_id",
					(Integer) initialValues
							.get("msg_id"));
			// Each msg_ext row gets a fresh value from SciIm.imGenerateGlobalMsgId().
			values.put("global_id",
					SciIm.imGenerateGlobalMsgId());
			msg_id_3 = (String) initialValues
					.get("address");
			if (!TextUtils.isEmpty(msg_id_3)) {
				values.put("address",
						msg_id_3);
			}
			id = (Integer) initialValues
					.get("thread_id");
			if (id.intValue() > 0) {
				values.put("thread_id",
						id);
			}
			msg_id_3 = (String) initialValues
					.get("im_type");
			if (!TextUtils.isEmpty(msg_id_3)) {
				values.put("type", msg_id_3);
			}
			db.insert("msg_ext", null, values);
			// The returned URI carries the sms row id held in msg_rowId, not the msg_ext row id,
			// and it is built under MessageConsts.ChatContentUri.ALL_MESSAGE rather than this
			// provider's authority.
			insertUri = ContentUris.withAppendedId(MessageConsts.ChatContentUri.ALL_MESSAGE, msg_rowId);
			break;
		// Any path segment of the matched URI is ignored for inserts; the new row is defined by
		// initialValues alone, and the same holds for the member, group message and file branches.
		case CHAT_GROUP_ID:
		case CHAT_GROUP: {
			table = "rcs_groups";
			group_rowid = db.insert(table, null, initialValues);
			insertUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.CONVERSATION, group_rowid);
			break;
		}
		case CHAT_GROUP_THREAD_ID: {
			table = "rcs_groups";
			group_rowid = db.insert(table, null, initialValues);
			insertUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.CONVERSATION, group_rowid);
			break;
		}
		case CHAT_MEMBER_THREAD_ID:
		case CHAT_MEMBER_ID:
		case CHAT_MEMBER_ADDRESS:
		case CHAT_MEMBER: {
			table = "rcs_group_members";
			member_rowid = db.insert(table, null, initialValues);
			insertUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.CONVERSATION_MEMBER, member_rowid);
			break;
		}

		case CHAT_GROUP_MSG_THREAD_ID:
		case CHAT_GROUP_MSG_ID:
		case CHAT_GROUP_MSG: {
			table = "rcs_group_message";
			group_msg_rowid = db.insert(table, null, initialValues);
			insertUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.ALL_MESSAGE, group_msg_rowid);
			break;
		}

		case FILE_SHARE_THREAD_ID:
		case FILE_SHARE_MSG_ID:
		case FILE_SHARE_ID:
		case FILE_SHARE: {
			table = "file_share";
			long ft_rowid = db.insert(table, null, initialValues);
			// File rows are returned under FileTransferTable.CONTENT_URI with the new file_share
			// row id appended.
			insertUri = ContentUris.withAppendedId(
					FileTransferTable.CONTENT_URI, ft_rowid);
			break;
		}
		default:
			// Unmatched URIs fail with SQLException, unlike update, which throws
			// UnsupportedOperationException.
			throw new SQLException("Failed to insert row into " + uri);
		}
		// Notifies the new row's URI rather than the request URI, plus the root URI inside
		// notifyChange.
		notifyChange(insertUri);
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		if (!isSupIDU) {
			LogApi.i(TAG, "not support delete uri = " + uri);
			return count;
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		LogApi.i(TAG, "delete uri = " + uri);
		switch (uriMatcher.match(uri)) {
		case CHAT: {
			// msg_ext rows go first, then sms rows, with the same clause and arguments, so any
			// column named in the clause must exist in both tables; only the sms count is
			// returned.
			db.delete("msg_ext", where, whereArgs);
			count = db.delete("sms", where, whereArgs);
			LogApi.i(TAG, "delete chat count = " + count);
			break;
		}
		case CHAT_MSG_ID: {
			// The id from the path is ANDed with the caller's clause wrapped in parentheses; for
			// example segment 7 with where "read=1" gives "_id=7 AND (read=1)", and an empty where
			// leaves just "_id=7".
			db.delete("msg_ext",
					"_id"
							+ "="
							+ (uri.getPathSegments()).get(1)
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			count = db.delete("sms", "_id"
					+ "="
					+ (uri.getPathSegments()).get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			LogApi.i(TAG, "delete msg id count = " + count);
			break;
		}
		case CHAT_THREAD_ID: {
			db.delete("msg_ext",
					"thread_id"
							+ "="
							+ (uri.getPathSegments()).get(1)
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			count = db.delete("sms", "thread_id"
					+ "="
					+ (uri.getPathSegments()).get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			LogApi.i(TAG, "delete thread id count = " + count);
			break;
		}
		case CHAT_GROUP: {
			String table_1 = "rcs_groups";
			count = db.delete(table_1, where, whereArgs);
			break;
		}
		case CHAT_GROUP_MSG_THREAD_ID: {
			String table_2 = "rcs_group_message";
			count = db.delete(table_2, "thread_id" + "=" + (uri.getPathSegments()).get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		}
		case CHAT_GROUP_MSG: {
			String table_3 = "rcs_group_message";
			count = db.delete(table_3, where, whereArgs);
			break;
		}
		case CHAT_GROUP_MSG_ID: {
			String table_4 = "rcs_group_message";
			count = db.delete(table_4, "_id"
					+ "=" + (uri.getPathSegments()).get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		}
		case CHAT_GROUP_ID: {
			String table_5 = "rcs_groups";
			count = db.delete(table_5, "global_group_id"
					+ "=" + (uri.getPathSegments()).get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		}
		case CHAT_GROUP_THREAD_ID: {
			String table_6 = "rcs_groups";
			count = db.delete(table_6, "thread_id"
					+ "=" + (uri.getPathSegments()).get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		}
		case CHAT_MEMBER: {
			String table_7 = "rcs_group_members";
			count = db.delete(table_7, where, whereArgs);
			break;
		}
		case CHAT_MEMBER_ID: {
			String table_8 = "rcs_group_members";
			count = db.delete(table_8, "_id"
					+ "=" + (uri.getPathSegments()).get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		}
		case CHAT_MEMBER_THREAD_ID: {
			String table_9 = "rcs_group_members";
			count = db.delete(table_9, "thread_id"
					+ "=" + (uri.getPathSegments()).get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		}
		case FILE_SHARE: {
			String table_10 = "file_share";
			count = db.delete(table_10, where, whereArgs);
			break;
		}
		case FILE_SHARE_ID: {
			String table_11 = "file_share";
			count = db.delete(table_11, "_id"
					+ "=" + (uri.getPathSegments()).get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		}
		case FILE_SHARE_MSG_ID: {
			String table_12 = "file_share";
			// The chat_type test is appended after the caller's clause, so rows of the other
			// chat_type are never deleted through this URI.
			count = db.delete(table_12, "msg_id" + "=" + (uri.getPathSegments()).get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "") + " AND " + "chat_type" + "=" + 1, whereArgs);
			break;
		}
		case FILE_SHARE_THREAD_ID: {
			String table_13 = "file_share";
			count = db.delete(table_13, "thread_id" + "=" + (uri.getPathSegments()).get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "") + " AND " + "chat_type" + "=" + 1, whereArgs);
			break;
		}
		case FILE_GROUP_SHARE_MSG_ID: {
			String table_14 = "file_share";
			count = db.delete(table_14, "msg_id" + "=" + (uri.getPathSegments()).get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "") + " AND " + "chat_type" + "=" + 2, whereArgs);
			break;
		}
		case FILE_GROUP_SHARE_THREAD_ID: {
			String table_15 = "file_share";
			count = db.delete(table_15, "thread_id" + "=" + (uri.getPathSegments()).get(1) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "") + " AND " + "chat_type" + "=" + 2, whereArgs);
			break;
		}
		default:
			throw new SQLException("Failed to delete row " + uri);
		}
		notifyChange(uri);
		// Closes the database obtained at the top of this call; a later getWritableDatabase on the
		// helper opens it again.
		db.close();
		return count;
	}

	/**
	 * Signals both the given URI and the root CONTENT_URI, so observers registered on the
	 * authority root learn of every write.
	 */
	private void notifyChange(Uri uri) {
		ContentResolver cr = getContext().getContentResolver();
		cr.notifyChange(uri, null);
		cr.notifyChange(CONTENT_URI, null);
		LogApi.i(TAG, "notifyChange");
	}

}
