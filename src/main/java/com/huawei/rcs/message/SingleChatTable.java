/*
 * Reads and writes single-chat conversation records through the provider at CONTENT_URI, each
 * record tying a thread_id to a conversation_id, peer URI, number, subject, status and date.
 * Lookups go through queryByThreadId or queryByNumber, which sort by date descending, so readers
 * that take only the first row get the newest record. Inserts fill a SingleChatEntry and convert
 * it with addExtSingleChatEntryValues; updates and deletes pick rows by a thread_id where clause
 * or by a path appended to CONTENT_URI. The Context-taking readers use the static
 * MessageTable.mContentResolver instead of their Context, so that field must hold a resolver for
 * them to return data.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SingleChatTable {
	private static Logger logger = Logger.getLogger(SingleChatTable.class
			.getName());

	private static String TAG = "SingleChatTable";

	/**
	 * URI to query single chat conversation(s)
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			MessageProvider.CONTENT_URI, "single_chat");

	/**
	 * Selecting "*" returns every column, which lets the readers below find columns by name.
	 */
	protected static final String[] DEFAULT_PROJECTION = new String[] { "*", };

	public static final String TABLE = "single_chat_conversation";

	public static final String ID = "_id";

	public static final String THREAD_ID = "thread_id";

	public static final String CONVERSATION_ID = "conversation_id";

	public static final String PEER_URI = "chat_uri";

	public static final String DATE = "date";

	public static final String SUBJECT = "subject";

	public static final String STATUS = "status";

	public static final String NUMBER = "number";

	public static final String URI = "uri";

	// 聊天记录的状态
	public static final int STATUS_INVALID = 0;
	public static final int STATUS_READY = 1;
	public static final int STATUS_NEEDACTIVE = 2;
	public static final int STATUS_END = 3;
	public static final int STATUS_NEEDEND = 4;
	public static final int STATUS_REJECTED = 5;

	// 将值转为带引号的SQL字符串，转义其中的单引号
	private static String quote(String value) {
		// String.valueOf turns null into the text null, so quote(null) gives 'null'; doubling
		// quotes keeps the value one SQL literal, e.g. O'Neil becomes 'O''Neil'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public static Cursor queryByThreadId(ContentResolver contentResolver,
			long threadId) {
		// threadId is wrapped in quotes, e.g. 42 gives thread_id='42'; date DESC puts the newest
		// record first, and each reader here that calls moveToFirst takes that row as its answer.
		String whereClause = "thread_id='" + threadId + "'";
		return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,
				whereClause, null, DATE + " DESC");
	}
	/**
	 * 添加单聊记录
	 * 
	 * @param contentResolver
	 * @param threadId
	 * @param conversationId
	 * @param peerUri
	 * @param date
	 * @param subject
	 * @param status
	 * @param number
	 * @param uri
	 * @return
	 */
	public static Uri addExtSingleChat(ContentResolver contentResolver,
			long threadId, String conversationId, String peerUri, long date,
			String subject, int status, String number, String uri) {
		// No record id is set on the entry, and the values built from it carry none.
		SingleChatEntry singleChatEntry = new SingleChatEntry();
		singleChatEntry.setThreadId(threadId);
		singleChatEntry.setConversationId(conversationId);
		singleChatEntry.setPeerUri(peerUri);
		singleChatEntry.setDate(date);
		singleChatEntry.setSubject(subject);
		singleChatEntry.setStatus(status);
		singleChatEntry.setNumber(number);
		singleChatEntry.setUri(uri);
		ContentValues v = addExtSingleChatEntryValues(singleChatEntry);
		LogApi.i(TAG, "addExtSingleChat threadId = "
				+ singleChatEntry.getThreadId());
		return contentResolver.insert(CONTENT_URI, v);
	}

	public static ContentValues addExtSingleChatEntryValues(
			SingleChatEntry entry) {
		// A null entry yields null instead of an empty ContentValues.
		if (entry == null) {
			return null;
		}

		ContentValues result = new ContentValues();

		// String fields are put even when null, so they are written as SQL NULL rather than left
		// out.
		result.put(THREAD_ID, entry.getThreadId());
		result.put(CONVERSATION_ID, entry.getConversationId());
		result.put(PEER_URI, entry.getPeerUri());
		result.put(DATE, entry.getDate());
		result.put(SUBJECT, entry.getSubject());
		result.put(STATUS, entry.getStatus());
		result.put(NUMBER, entry.getNumber());
		result.put(URI, entry.getUri());
		LogApi.i(TAG, "addExtSingleChat threadId = "
				+ entry.getThreadId());
		return result;
	}

	/**
	 * Returns true when at least one record has this threadId; the newest conversation id is read
	 * only for the log. Any exception, including one from a null cursor, is logged and leaves the
	 * result false.
	 */
	public static boolean checkConversationByThreadId(
			ContentResolver contentResolver, long threadId) {
		// 存在该threadId对应的记录时返回true
		String encConversationId = null;
		boolean result = false;
		Cursor cur = null;
		try {
			cur = queryByThreadId(contentResolver, threadId);
			if (cur.moveToFirst()) {
				encConversationId = cur.getString(cur.getColumnIndexOrThrow(SingleChatTable.CONVERSATION_ID));
				result = true;
			}
		} catch (Exception e) {
			logger.error("checkConversationByThreadId caught exception = " + e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		logger.info("checkConversationByThreadId conversationId = "
				+ encConversationId + " result = " + result);
		return result;
	}

	/**
	 * Returns the newest record's conversation_id, or null when no record exists or the query
	 * throws.
	 */
	public static String getChatConversationIdByThreadId(
			ContentResolver contentResolver, long threadId) {
		String conversationId = null;
		Cursor cur = null;
		try {
			cur = queryByThreadId(contentResolver, threadId);
			if (cur.moveToFirst()) {
				conversationId = cur.getString(cur.getColumnIndexOrThrow(CONVERSATION_ID));
			}
		} catch (Exception e) {
			logger.error("getChatConversationIdByThreadId caught exception = "
					+ e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		logger.info("getChatConversationIdByThreadId conversationId = "
				+ conversationId);
		return conversationId;
	}

	/**
	 * 更新threadId
	 */
	public static int udpateThreadId(ContentResolver contentResolver,
			long entryId, long threadId) {
		// entryId becomes a path segment, e.g. 7 gives single_chat/7, and no where clause is
		// passed, so row selection comes from the path alone.
		Uri url = Uri.withAppendedPath(CONTENT_URI, entryId + "");
		ContentValues values = new ContentValues(1);
		values.put(THREAD_ID, threadId);
		return contentResolver.update(url, values, null, null);
	}

	public static int udpateStatusByThreadId(ContentResolver contentResolver,
			String threadId, int status) {
		// threadId arrives as text and is quoted, giving the same thread_id='42' form as
		// queryByThreadId; any exception is swallowed and 0 returned.
		String whereClause = "thread_id=" + quote(threadId);
		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(STATUS, status);
			count = contentResolver.update(CONTENT_URI, values, whereClause,
					null);
			return count;
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * 根据ThreadId更新单聊记录对应的ConversationId
	 * @param contentResolver
	 * @param threadId
	 * @param conversationId
	 * @return
	 */
	public static int updateConversationIdByThreadId(
			ContentResolver contentResolver, long threadId, String conversationId) {
		String whereClause = "thread_id='" + threadId + "'";
		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(CONVERSATION_ID, conversationId);
			count = contentResolver.update(CONTENT_URI, values, whereClause,
					null);
			return count;
		} catch (Exception e) {
		}
		return count;
	}

	public static int deleteByThreadId(ContentResolver contentResolver,
			long threadId) {
		// Deletes through a thread/ path, e.g. 42 gives single_chat/thread/42; exceptions are not
		// caught here.
		Uri url = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		return contentResolver.delete(url, null, null);
	}

	
	
	public static SingleChatEntry getSingleChatEntryByThreadId(
			Context context, long threadId) {
		SingleChatEntry singleChatEntry = null;
		ContentResolver contentResolver = MessageTable.mContentResolver;
		// Non-positive ids return null before any query runs.
		if (threadId <= 0l) {
			return null;
		}

		Cursor cur = null;
		try {
			cur = SingleChatTable.queryByThreadId(contentResolver, threadId);
			if (cur.moveToFirst()) {
				// Only id, thread, conversation id, subject and status are copied; peer URI, date,
				// number and uri stay unset on the returned entry.
				int IDIndex = cur.getColumnIndex(SingleChatTable.ID);
				int threadIdIndex = cur
						.getColumnIndex(SingleChatTable.THREAD_ID);
				int conversationIdIndex = cur
						.getColumnIndex(SingleChatTable.CONVERSATION_ID);
				int subjectIndex = cur.getColumnIndex(SingleChatTable.SUBJECT);
				int statusIndex = cur.getColumnIndex(SingleChatTable.STATUS);
				singleChatEntry = new SingleChatEntry();
				singleChatEntry.setRecordId(cur.getLong(IDIndex));
				singleChatEntry.setThreadId(cur.getLong(threadIdIndex));
				singleChatEntry.setConversationId(cur.getString(conversationIdIndex));
				singleChatEntry.setSubject(cur.getString(subjectIndex));
				singleChatEntry.setStatus(cur.getInt(statusIndex));
			}
		} catch (Exception e) {
			logger.error("getGroupChatEntryByThreadId caught exception = " + e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return singleChatEntry;
	}

	/**
	 * 根据号码查Uri
	 */
	public static Cursor queryByNumber(ContentResolver contentResolver,
			String number) {
		// Quoting makes number one literal, e.g. 123 gives number='123'; date DESC puts the newest
		// match first.
		String whereClause = "number=" + quote(number);
		return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,
				whereClause, null, DATE + " DESC");
	}

	/**
	 * @category 获取UriList
	 */
	public static Cursor queryUriList(ContentResolver contentResolver) {
		// Only the uri column is requested and no sort order given, so rows come back in provider
		// order.
		String[] projection = new String[] { URI, };
		return contentResolver.query(CONTENT_URI, projection, null, null, null);
	}

	public static String getUriByNumber(Context context, String number) {
		ContentResolver contentResolver = MessageTable.mContentResolver;
		String uri = null;
		// Null or empty numbers are rejected before querying.
		if (TextUtils.isEmpty(number)) {
			LogApi.e(TAG, "getUriByNumber number is empty");
			return null;
		}
		Cursor cur = null;
		try {
			cur = SingleChatTable.queryByNumber(contentResolver, number);
			if (cur.moveToFirst()) {
				int uriIndex = cur.getColumnIndex(SingleChatTable.URI);
				uri = cur.getString(uriIndex);
			}
		} catch (Exception e) {
			LogApi.e(TAG, "getUriByNumber caught exception = " + e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return uri;
	}

	/**
	 * @category 解析返回的Uri列表
	 */
	public static List<String> getUriList(Context context) {
		ContentResolver contentResolver = MessageTable.mContentResolver;
		// Created up front so callers get a list even when there are no rows, the cursor is null
		// or an exception occurs.
		List<String> uriList = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = SingleChatTable.queryUriList(contentResolver);
			if (cur != null && cur.moveToFirst()) {
				LogApi.d(TAG, "getUriList size:" + cur.getCount());
				int uriIndex = cur.getColumnIndex(SingleChatTable.URI);
				String uri;
				// Each row's uri is added as read, so null values and duplicates are kept.
				do {
					uri = cur.getString(uriIndex);
					LogApi.i(TAG, "getUriList uri : " + uri);
					uriList.add(uri);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			LogApi.e(TAG, "getUriList caught exception = " + e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return uriList;
	}

}
