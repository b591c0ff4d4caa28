package com.zallevan.vcall.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider, which Robolectric lacks: raw contacts and their data rows in an
 * in-memory database, answering the queries the app makes.
 */
public class PhoneBook extends ContentProvider {
    private SQLiteDatabase db;

    static PhoneBook install() {
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact as the phone's own contacts app would; returns its raw contact id. */
    long add(String name, String mobile) {
        long id = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        insert(ContactsContract.Data.CONTENT_URI, row(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null));
        insert(ContactsContract.Data.CONTENT_URI, row(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, mobile, 2));
        return id;
    }

    static ContentValues row(long rawId, String mimetype, String data1, Integer data2) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", rawId);
        v.put("mimetype", mimetype);
        v.put("data1", data1);
        v.put("data2", data2);
        return v;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts (_id integer primary key autoincrement, contact_id integer,"
                + " deleted integer default 0, display_name_alt text, sort_key text)");
        StringBuilder data = new StringBuilder("create table data (_id integer primary key autoincrement,"
                + " raw_contact_id integer, mimetype text, photo_uri text, photo_thumb_uri text");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " blob" : " text");
        }
        db.execSQL(data.append(")").toString());
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values.size() == 0) {
            values.putNull("contact_id");
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
