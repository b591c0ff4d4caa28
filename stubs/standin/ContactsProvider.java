/*
 * Keeps raw contacts and their data rows in an in-memory SQLite database; unlike the Android
 * provider, it never joins raw contacts into one contact, so each raw contact's id is also its
 * contact id.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import java.util.Map;

/**
 * Stands in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: raw contacts (each its own contact) and their data rows in an in-memory database, with the
 * views the app and the SDK read: contacts, data (with its contact's name), data/phones and a
 * contact's photo. A raw contact takes the name of its name row. The host installs it.
 */
public class ContactsProvider extends ContentProvider {
    private static final String NAME = StructuredName.CONTENT_ITEM_TYPE;
    private static final String PHONE = Phone.CONTENT_ITEM_TYPE;
    private static final String PHOTO = Photo.CONTENT_ITEM_TYPE;
    /** What a uri's last named segment reads, and what it writes. */
    private static final Map<String, String> READS = Map.of("raw_contacts", "raw_contacts", "contacts", "contacts",
            "data", "data_view", "phones", "phones", "photo", "photos");
    private static final Map<String, String> WRITES = Map.of("raw_contacts", "raw_contacts", "contacts", "raw_contacts",
            "data", "data");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts (_id integer primary key autoincrement, contact_id integer,"
                + " deleted integer default 0, account_name text, account_type text, display_name text,"
                + " display_name_alt text, sort_key text, starred integer default 0)");
        StringBuilder data = new StringBuilder("create table data (_id integer primary key autoincrement,"
                + " raw_contact_id integer, mimetype text");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " blob" : " text");
        }
        db.execSQL(data.append(")").toString());
        db.execSQL("create trigger raw_contact_is_contact after insert on raw_contacts begin"
                + " update raw_contacts set contact_id = new._id where _id = new._id; end");
        // Deleting a raw contact here removes it and its data rows at once, whereas the Android
        // provider only marks the row deleted when the caller is not a sync adapter.
        db.execSQL("create trigger raw_contact_data after delete on raw_contacts begin"
                + " delete from data where raw_contact_id = old._id; end");
        db.execSQL("create trigger raw_contact_name after insert on data when new.mimetype = '" + NAME + "' begin"
                + " update raw_contacts set display_name = new.data1, display_name_alt = new.data1,"
                + " sort_key = new.data1 where _id = new.raw_contact_id; end");
        db.execSQL("create view contacts as select _id, display_name, display_name_alt, sort_key, starred,"
                + " ifnull((select max(_id) from data where raw_contact_id = r._id and mimetype = '" + PHOTO + "'), 0)"
                + " photo_id, exists (select 1 from data where raw_contact_id = r._id and mimetype = '" + PHONE + "')"
                + " has_phone_number from raw_contacts r where deleted = 0");
        db.execSQL("create view data_view as select data.*, contacts._id contact_id, display_name, sort_key, starred,"
                + " photo_id, null photo_uri, null photo_thumb_uri from data join contacts on contacts._id = raw_contact_id");
        db.execSQL("create view phones as select * from data_view where mimetype = '" + PHONE + "'");
        db.execSQL("create view photos as select contact_id, data15 from data_view where mimetype = '" + PHOTO + "'");
        return true;
    }

    /** The caller's selection, narrowed to the row a uri names by its id (a photo: by its contact's). */
    private static String where(Uri uri, String selection) {
        if (id(uri) == null) {
            return selection;
        }
        String row = ("photo".equals(name(uri)) ? "contact_id" : "_id") + " = ?";
        return selection == null ? row : row + " and (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] args) {
        String id = id(uri);
        if (id == null) {
            return args;
        }
        String[] all = new String[args == null ? 1 : args.length + 1];
        all[0] = id;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return all;
    }

    private static String name(Uri uri) {
        String name = null;
        for (String segment : uri.getPathSegments()) {
            name = TextUtils.isDigitsOnly(segment) ? name : segment;
        }
        return name;
    }

    private static String id(Uri uri) {
        for (String segment : uri.getPathSegments()) {
            if (TextUtils.isDigitsOnly(segment)) {
                return segment;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(READS.get(name(uri)), projection, where(uri, selection), args(uri, args), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(WRITES.get(name(uri)), "_id", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(WRITES.get(name(uri)), where(uri, selection), args(uri, args));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(WRITES.get(name(uri)), values, where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, unlike the Android provider, which returns the MIME type of
        // the rows the uri names.
        return null;
    }
}
