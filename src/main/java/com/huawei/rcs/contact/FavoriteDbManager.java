/*
 * Static access to the FavouriteContact table through a shared PrivateHelper. Changes are
 * announced to observers of CONTENT_URI. init must supply a Context and setHelper a helper before
 * any call. delete and insert use both, and query uses the helper.
 */
package com.huawei.rcs.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.provider.PrivateHelper;

public class FavoriteDbManager {

	private static Context mContext = null; 

	private static final String TBL_FAVCONTACT_NAME = "FavouriteContact";

	public static final String AUTHORITY = "com.huawei.rcs.favouritecontact";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TBL_FAVCONTACT_NAME);

	private static PrivateHelper helper = null;

	protected static void init(Context ctx){
		mContext = ctx;
	}

	protected static void setHelper(PrivateHelper newHelper) {
		helper = newHelper;
	}

	protected static int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// The notification is sent before the delete runs, even when no row matches.
		notifyChange(uri);
		return db.delete(TBL_FAVCONTACT_NAME, selection, selectionArgs);
	}

	// Replaces any existing row for the same ContactId
	protected static Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase db = helper.getWritableDatabase();
		long id = -1;

		// Favourites are keyed by ContactId, so at most one row per contact remains after this.
		db.delete(TBL_FAVCONTACT_NAME, " ContactId = ?", new String[] { values.getAsString("ContactId") });
		id = db.insert(TBL_FAVCONTACT_NAME, "ContactId", values);
		notifyChange(uri);

		// The id is -1 if the insert failed, which gives a URI ending in "/-1".
		return Uri.withAppendedPath(uri, "" + id);

	}

	// 查询数据

	protected static Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Unlike delete and insert, this needs only the helper, not the Context.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TBL_FAVCONTACT_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}


	private static void notifyChange(Uri uri) {
		ContentResolver cr = mContext.getContentResolver();
		// Observers of CONTENT_URI are notified whichever URI was passed in.
		cr.notifyChange(CONTENT_URI, null);
	}
}
