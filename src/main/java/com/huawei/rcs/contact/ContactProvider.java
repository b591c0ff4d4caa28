/*
 * Exposes three SQLite tables (MyInfo, Capability, Presence) read-only through a content provider.
 * query matches the URI path against the current authority, picks the table and runs the query on
 * the database from a static PrivateHelper. The authority, URI matcher and helper are static, so
 * every provider instance shares them. setHelper must be called before the first query. insert,
 * update and delete only log and return 0 or null.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.provider.PrivateHelper;

public class ContactProvider extends ContentProvider {

	private final static String TAG = "ContactProvider";

	/**
	 * Shared by all instances; query dereferences it without a null check, so it must be set
	 * first.
	 */
	private static PrivateHelper helper = null;

	private boolean isSupIDU = false;

	private static final int TABLE_MYINFO_ID = 1;
	private static final int TABLE_CAPABILITY_ID = 2;
	private static final int TABLE_PRESENCE_ID = 3;


	private static UriMatcher uriMatcher;

	static {
		// Registers the three paths under the default authority when the class loads, before any
		// query can run.
		setAuth(ContactConsts.AUTHORITY);
	}

	/**
	 * Overwrites ContactConsts.AUTHORITY and builds a new matcher. URIs under the previous
	 * authority stop matching and make query throw.
	 */
	public static void setAuth(String auth){
		LogApi.d(TAG, "setAuth auth = " + auth);
		ContactConsts.AUTHORITY = auth;
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(ContactConsts.AUTHORITY, "myinfo", TABLE_MYINFO_ID);
		uriMatcher.addURI(ContactConsts.AUTHORITY, "capability", TABLE_CAPABILITY_ID);
		uriMatcher.addURI(ContactConsts.AUTHORITY, "presence", TABLE_PRESENCE_ID);
	}

	public static void setHelper(PrivateHelper newHelper) {
		helper = newHelper;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (!isSupIDU) {
			LogApi.i(TAG, "not support delete uri = " + uri);
			return 0;
		}
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!isSupIDU) {
			LogApi.i(TAG, "not support insert uri = " + uri);
			return null;
		}
		return null;
	}
	
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int table = uriMatcher.match(uri);
		LogApi.d(TAG, "query uri = " + uri.toString() );
		String tableName = null;
		switch (table) {
		case TABLE_MYINFO_ID:
			tableName = "MyInfo";
			break;
		case TABLE_CAPABILITY_ID:
			tableName = "Capability";
			break;
		case TABLE_PRESENCE_ID:
			tableName = "Presence";
			break;
		default:
			// Any path other than the three registered ones, or any other authority, ends here.
			throw new IllegalArgumentException("query unknown URI " + uri);
		}

		LogApi.d(TAG, "query table = " + tableName );

		// A writable database is requested even though only a read follows.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (!isSupIDU) {
			LogApi.i(TAG, "not support update uri = " + uri);
			return 0;
		}
		return 0;
	}

}
