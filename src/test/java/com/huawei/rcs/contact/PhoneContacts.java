package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The phone's contacts provider, which Robolectric lacks: contacts (one raw contact each) and
 * their data rows (name, numbers) in an in-memory database, with the phones view (data/phones)
 * the SDK reads.
 */
public class PhoneContacts extends ContentProvider {
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private SQLiteDatabase db;

    public static PhoneContacts install() {
        return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with mobile numbers, as the phone's contacts app would; returns its id. */
    public long add(String name, String... numbers) {
        long id = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        insert(ContactsContract.Data.CONTENT_URI, row(id, NAME, name));
        for (String n : numbers) {
            insert(ContactsContract.Data.CONTENT_URI, row(id, PHONE, n));
        }
        getContext().getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
        return id;
    }

    /** @return the display name of the contact that has the number, or null */
    public String nameOf(String number) {
        return DatabaseUtils.stringForQuery(db, "select ifnull(max(display_name), '') from phones where data1 = ?",
                new String[] {number});
    }

    private static ContentValues row(long rawId, String mimetype, String data1) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", rawId);
        v.put("mimetype", mimetype);
        v.put("data1", data1);
        v.put("data2", PHONE.equals(mimetype) ? Integer.valueOf(2) : null);
        return v;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table contacts (_id integer primary key autoincrement, display_name text,"
                + " sort_key text, photo_id integer default 0, has_phone_number integer default 0,"
                + " starred integer default 0)");
        StringBuilder data = new StringBuilder("create table data (_id integer primary key autoincrement,"
                + " contact_id integer, raw_contact_id integer, mimetype text, display_name text, sort_key text,"
                + " photo_id integer default 0");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(" text");
        }
        db.execSQL(data.append(")").toString());
        db.execSQL("create view phones as select data._id, data.contact_id, data.raw_contact_id, data.mimetype,"
                + " data.data1, data.data2, data.data3, data.photo_id, contacts.display_name, contacts.sort_key"
                + " from data join contacts on contacts._id = data.contact_id where mimetype = '" + PHONE + "'");
        return true;
    }

    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1 && "phones".equals(path.get(1))) {
            return "phones";
        }
        return "raw_contacts".equals(path.get(0)) ? "contacts" : path.get(0);
    }

    private static String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1 && !"phones".equals(path.get(1))) {
            String id = "_id = " + ContentUris.parseId(uri);
            return selection == null ? id : id + " and (" + selection + ")";
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    /** A raw contact is a contact; a data row joins its contact and names or numbers it. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if ("contacts".equals(table)) {
            return ContentUris.withAppendedId(uri, db.insert("contacts", "display_name", new ContentValues()));
        }
        String contact = values.getAsString("raw_contact_id");
        values.put("contact_id", contact);
        if (NAME.equals(values.getAsString("mimetype"))) {
            db.execSQL("update contacts set display_name = ?, sort_key = ? where _id = ?",
                    new Object[] {values.getAsString("data1"), values.getAsString("data1"), contact});
        } else if (PHONE.equals(values.getAsString("mimetype"))) {
            db.execSQL("update contacts set has_phone_number = 1 where _id = ?", new Object[] {contact});
        }
        values.put("display_name", DatabaseUtils.stringForQuery(db,
                "select ifnull(display_name, '') from contacts where _id = ?", new String[] {contact}));
        values.put("sort_key", values.getAsString("display_name"));
        return ContentUris.withAppendedId(uri, db.insert("data", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete(table(uri), where(uri, selection), args);
        if ("contacts".equals(table(uri))) {
            db.execSQL("delete from data where contact_id not in (select _id from contacts)");
        }
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
