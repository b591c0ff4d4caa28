/*
 * Stores and reads contact records in one SQLite table whose schema this class declares. A single
 * instance is built through createInstance and fetched with getInstance, and each database method
 * reaches SQLite through a static helper that the constructor or setHelper installs, so the helper
 * must be in place before any read or write. Writes are single ContentValues inserts, a batch
 * insert that binds 45 columns per contact inside one transaction, and updates or deletes keyed by
 * the Uri column. Reads return either a full EabContact filled by column position or lighter
 * EabContactSummary objects built from Name, Uri, Account, SortKey and ContactType. Group lists
 * combine the URIs from the group mapping table with one lookup per URI.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class EabContactTable {
    /**
     * Log tag that the read methods pass to LogApi.e when they catch an exception, so their
     * failures show up under one name.
     */
    protected static final String TAG = "EAB_EabContactTable";

    /**
     * Table name shared by the schema strings, the batch INSERT, and every query, update and
     * delete in this class, so renaming the table only needs this constant.
     */
    protected static final String EAB_CONTACT_TABLE = "EabContactTable";
    /**
     * IF EXISTS turns the drop into a no-op when the table is absent, so it can run before the
     * create statement on a database of any state.
     */
    protected static final String EAB_SQL_DROP_CONTACT_TABLE = "DROP TABLE IF EXISTS "
            + EAB_CONTACT_TABLE;
    /**
     * A plain CREATE TABLE with no IF NOT EXISTS fails if the table is already there, so it has to
     * follow the drop or run on a fresh database. ContactType is the only column with NOT NULL and
     * a default of 0, so a ContentValues insert that leaves it out still stores 0. PinYin and
     * SortKey are stored here, but getContactInfo does not select them.
     */
    protected static final String EAB_SQL_CREATE_CONTACT_TABLE =
            "CREATE TABLE "
                    + EAB_CONTACT_TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, NativeName TEXT,"
                    + " Account TEXT, "
                    + " ServiceNumber TEXT, "
                    + " Uri TEXT, "
                    + " WorkId TEXT, "
                    + " Gender TEXT, "
                    + " Title TEXT, "
                    + " Company TEXT, "
                    + " Department TEXT, "
                    + " MobilePhone TEXT, "
                    + " FixedPhone TEXT, "
                    + " OtherPhone TEXT, "
                    + " Fax TEXT, "
                    + " Extension TEXT, "
                    + " Email TEXT, "
                    + " ZipCode TEXT, "
                    + " Address TEXT, "
                    + " Signature TEXT, "
                    + " PinYin TEXT, "
                    + " SortKey TEXT, "
                    + " IsStranger INTEGER, " + " Etag TEXT, " + " TimeStamp TEXT, "
                    + " PocNum TEXT, "
                    + " MsgNum TEXT, "
                    + " AutoTel TEXT, "
                    + " OfficeTel TEXT, "
                    + " HomeTel TEXT, "
                    + " SecondHomeTel TEXT, "
                    + " SecondOfficeTel TEXT, "
                    + " SecondMobileTel TEXT, "
                    + " HomeAddress TEXT, "
                    + " OfficeAddress TEXT, "
                    + " OtherAddress TEXT, "
                    + " Age INTEGER, "
                    + " Birthday TEXT, "
                    + " Interest TEXT, "
                    + " Country TEXT, "
                    + " Zone TEXT, "
                    + " City TEXT, "
                    + " ContactType INTEGER NOT NULL DEFAULT 0, "
                    + " DisplayName TEXT, "
                    + " Description TEXT, " + " HomePhone TEXT); ";

    /**
     * Stays null until createInstance runs. The fallback path of commitEabContactTable calls
     * getInstance().insert, so it depends on this being set.
     */
    private static EabContactTable instance = null;
    /**
     * Static, so one helper serves the whole class. Both the constructor and setHelper overwrite
     * it, and every later read and write uses whichever helper was set last.
     */
    private static EabDatabaseHelper helper = null;

    // modify the columns number must rewrite the private final static int *_INDEX
    private final static int ID_INDEX = 0;
    /**
     * These positions index the column list of the SELECT in getContactInfo, not the CREATE TABLE
     * order. For example, IsStranger is column 22 of the table, after PinYin at 20 and SortKey at
     * 21, but it is position 20 here because that SELECT leaves PinYin and SortKey out.
     */
    private final static int NAME_INDEX = 1;
    private final static int NATIVE_NAME_INDEX = 2;
    private final static int ACCOUNT_INDEX = 3;
    private final static int SERVICE_NUMBER_INDEX = 4;
    private final static int URI_INDEX = 5;
    private final static int WORK_ID_INDEX = 6;
    private final static int GENDER_INDEX = 7;
    private final static int TITLE_INDEX = 8;
    private final static int COMPANY_INDEX = 9;
    private final static int DEPARTMENT_INDEX = 10;
    private final static int MOBILE_PHONE_INDEX = 11;
    private final static int FIXED_PHONE_INDEX = 12;
    private final static int OTHER_PHONE_INDEX = 13;
    private final static int FAX_INDEX = 14;
    private final static int EXTENSION_INDEX = 15;
    private final static int EMAIL_INDEX = 16;
    private final static int ZIPCODE_INDEX = 17;
    private final static int ADDRESS_INDEX = 18;
    private final static int SIGNATURE_INDEX = 19;
    /**
     * The batch insert stores this column as 1 or 0, and getContactInfo turns only a stored 1 back
     * into true.
     */
    private final static int IS_STRANGER_INDEX = 20;
    private final static int POC_NUM_INDEX = 21;
    private final static int MSG_NUM_INDEX = 22;
    private final static int AUTO_TEL_INDEX = 23;
    private final static int OFFICE_TEL_INDEX = 24;
    private final static int HOME_TEL_INDEX = 25;
    private final static int SECOND_HOME_TEL_INDEX = 26;
    private final static int SECOND_OFFICE_TEL_INDEX = 27;
    private final static int SECOND_MOBILE_TEL_INDEX = 28;
    private final static int HOME_ADDRESS_INDEX = 29;
    private final static int OFFICE_ADDRESS_INDEX = 30;
    private final static int OTHER_ADDRESS_INDEX = 31;
    private final static int AGE_INDEX = 32;
    private final static int BIRTHDAY_INDEX = 33;
    private final static int INTEREST_INDEX = 34;
    private final static int COUNTRY_INDEX = 35;
    private final static int ZONE_INDEX = 36;
    private final static int CITY_INDEX = 37;
    /**
     * Position 38 in the SELECT. The table's NOT NULL default of 0 means rows written without a
     * type still read back as 0.
     */
    private final static int CONTACT_TYPE_INDEX = 38;
    private final static int DISPLAY_NAMW_INDEX = 39;
    private final static int DESCRIPTION_INDEX = 40;
    /**
     * Last entry of the SELECT list. getContactInfo reads it earlier than its neighbours, which is
     * fine because each value is fetched by position, not in sequence.
     */
    private final static int HOME_PHONE_INDEX = 41;

    /**
     * Mutable pair of a contact URI and a querying flag. Because it is a non-static inner class,
     * each instance is bound to an enclosing EabContactTable.
     */
    class QueryState {
        private String contactUri;
        private boolean isQuerying;

        protected QueryState(String contactUri, boolean isQuerying) {
            this.contactUri = contactUri;
            this.isQuerying = isQuerying;
        }

        protected void setContactUri(String contactUri) {
            this.contactUri = contactUri;
        }

        public String getContactUri() {
            return contactUri;
        }

        protected void setIsQuerying(boolean isQuerying) {
            this.isQuerying = isQuerying;
        }

        public boolean getIsQuerying() {
            return isQuerying;
        }
    }

    /**
     * Synchronized so that two first calls racing each other still create only one instance. Once
     * an instance exists, later calls ignore their helper argument; only setHelper can replace the
     * helper after that.
     */
    protected static synchronized void createInstance(EabDatabaseHelper helper) {
        if (instance == null) {
            instance = new EabContactTable(helper);
        }
    }

    /**
     * Not synchronized, and returns null until createInstance has run.
     */
    protected static EabContactTable getInstance() {
        return instance;
    }

    /**
     * Private, so createInstance is the only place an instance is built. That is why getInstance()
     * always returns this same object once it exists.
     */
    private EabContactTable(EabDatabaseHelper helper) {
        EabContactTable.helper = helper;
    }

    /**
     * Replaces the shared static helper for all later calls, including calls made through the
     * existing instance.
     */
    protected void setHelper(EabDatabaseHelper helper) {
        EabContactTable.helper = helper;
    }

    /**
     * Insert new data into db
     *
     * @param content : new content values
     */
    protected long insert(ContentValues content) {
        // Returns the new row ID, or -1 when SQLiteDatabase.insert reports an error instead of
        // throwing.
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.insert(EAB_CONTACT_TABLE, null, content);
    }

    /**
     * Bulk-inserts a list of contacts by compiling one INSERT with 45 placeholders and reusing it
     * for each contact inside a single transaction. A null or empty list touches nothing. If the
     * fast path throws, its rows roll back and every contact is inserted again one at a time
     * through insert(). The method returns true on every path that does not throw.
     */
    protected boolean commitEabContactTable(List<EabContact> contactList) {
        if (contactList != null && !contactList.isEmpty()) {
            SQLiteDatabase db = helper.getWritableDatabase();

            // 70 is only the starting capacity; the builder grows as the column list is appended.
            StringBuilder sbSql = new StringBuilder(70);

            // The order of the column names below sets the bind indexes 1 to 45 used in the loop.
            // For example, ContactType is 1, Uri is 6, IsStranger is 25 and HomePhone is 45.
            // Adding a column needs a name here, another "?" and a bind at the matching index.
            sbSql.append("INSERT INTO ").append(EAB_CONTACT_TABLE).append(" (");
            sbSql.append("ContactType, Name, NativeName, Account, ServiceNumber, Uri, WorkId, "
                    + "Gender, Title, Company, Department, ");
            sbSql.append("MobilePhone, FixedPhone, OtherPhone, Fax, Extension, Email, Zipcode, "
                    + "Address, Signature, DisplayName, Description, PinYin, SortKey, "
                    + "IsStranger, Etag, TimeStamp, ");
            sbSql.append("PocNum, MsgNum, AutoTel, OfficeTel, HomeTel, SecondHomeTel, "
                    + "SecondOfficeTel, SecondMobileTel, HomeAddress, OfficeAddress, OtherAddress, "
                    + "Age, Birthday, Interest, ");
            // 45 placeholders, one for each of the 45 listed columns: 25 in the first string and
            // 20 in the second.
            sbSql.append("Country, Zone, City, HomePhone) values ")
                    .append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // Compiled before the try, so a compile failure propagates to the caller before any
            // transaction starts, and the fallback path does not run.
            SQLiteStatement statement = db.compileStatement(sbSql.toString());
            try {
                // One transaction covers the whole list, so the fast path commits either every row
                // or none of them.
                db.beginTransaction();

                boolean isStranger = false;

                for (EabContact contact : contactList) {
                    // ContactType is bound as a number on every row and never as NULL, which keeps
                    // the column's NOT NULL constraint satisfied.
                    statement.bindLong(1, contact.getContactType());

                    // Each text field binds SQL NULL when its value is null, because
                    // SQLiteStatement.bindString rejects a null argument. The same pattern repeats
                    // for every string column below.
                    if (contact.getName() != null) {
                        statement.bindString(2, contact.getName());
                    } else {
                        statement.bindNull(2);
                    }

                    if (contact.getNativeName() != null) {
                        statement.bindString(3, contact.getNativeName());
                    } else {
                        statement.bindNull(3);
                    }

                    if (contact.getAccount() != null) {
                        statement.bindString(4, contact.getAccount());
                    } else {
                        statement.bindNull(4);
                    }

                    if (contact.getServiceNumber() != null) {
                        statement.bindString(5, contact.getServiceNumber());
                    } else {
                        statement.bindNull(5);
                    }

                    if (contact.getUri() != null) {
                        statement.bindString(6, contact.getUri());
                    } else {
                        statement.bindNull(6);
                    }

                    if (contact.getWorkId() != null) {
                        statement.bindString(7, contact.getWorkId());
                    } else {
                        statement.bindNull(7);
                    }

                    if (contact.getGender() != null) {
                        statement.bindString(8, contact.getGender());
                    } else {
                        statement.bindNull(8);
                    }

                    if (contact.getTitle() != null) {
                        statement.bindString(9, contact.getTitle());
                    } else {
                        statement.bindNull(9);
                    }

                    if (contact.getCompany() != null) {
                        statement.bindString(10, contact.getCompany());
                    } else {
                        statement.bindNull(10);
                    }

                    if (contact.getDepartment() != null) {
                        statement.bindString(11, contact.getDepartment());
                    } else {
                        statement.bindNull(11);
                    }

                    if (contact.getMobilePhone() != null) {
                        statement.bindString(12, contact.getMobilePhone());
                    } else {
                        statement.bindNull(12);
                    }

                    if (contact.getFixedPhone() != null) {
                        statement.bindString(13, contact.getFixedPhone());
                    } else {
                        statement.bindNull(13);
                    }

                    if (contact.getOtherPhone() != null) {
                        statement.bindString(14, contact.getOtherPhone());
                    } else {
                        statement.bindNull(14);
                    }

                    if (contact.getFax() != null) {
                        statement.bindString(15, contact.getFax());
                    } else {
                        statement.bindNull(15);
                    }

                    if (contact.getExtension() != null) {
                        statement.bindString(16, contact.getExtension());
                    } else {
                        statement.bindNull(16);
                    }

                    if (contact.getEmail() != null) {
                        statement.bindString(17, contact.getEmail());
                    } else {
                        statement.bindNull(17);
                    }

                    if (contact.getZipcode() != null) {
                        statement.bindString(18, contact.getZipcode());
                    } else {
                        statement.bindNull(18);
                    }

                    if (contact.getAddress() != null) {
                        statement.bindString(19, contact.getAddress());
                    } else {
                        statement.bindNull(19);
                    }

                    if (contact.getSignature() != null) {
                        statement.bindString(20, contact.getSignature());
                    } else {
                        statement.bindNull(20);
                    }

                    if (contact.getDisplayName() != null) {
                        statement.bindString(21, contact.getDisplayName());
                    } else {
                        statement.bindNull(21);
                    }

                    if (contact.getDescription() != null) {
                        statement.bindString(22, contact.getDescription());
                    } else {
                        statement.bindNull(22);
                    }

                    if (contact.getPinYin() != null) {
                        statement.bindString(23, contact.getPinYin());
                    } else {
                        statement.bindNull(23);
                    }

                    if (contact.getSortkey() != null) {
                        statement.bindString(24, contact.getSortkey());
                    } else {
                        statement.bindNull(24);
                    }

                    // The boolean is stored as 1 or 0. getContactInfo maps only 1 back to true, so
                    // these two must stay in step.
                    isStranger = contact.getIsStranger();
                    if (isStranger) {
                        statement.bindLong(25, 1L);
                    } else {
                        statement.bindLong(25, 0L);
                    }

                    if (contact.getEtag() != null) {
                        statement.bindString(26, contact.getEtag());
                    } else {
                        statement.bindNull(26);
                    }

                    if (contact.getTimeStamp() != null) {
                        statement.bindString(27, contact.getTimeStamp());
                    } else {
                        statement.bindNull(27);
                    }

                    if (contact.getPocNum() != null) {
                        statement.bindString(28, contact.getPocNum());
                    } else {
                        statement.bindNull(28);
                    }

                    if (contact.getMsgNum() != null) {
                        statement.bindString(29, contact.getMsgNum());
                    } else {
                        statement.bindNull(29);
                    }

                    if (contact.getAutoTel() != null) {
                        statement.bindString(30, contact.getAutoTel());
                    } else {
                        statement.bindNull(30);
                    }

                    if (contact.getOfficeTel() != null) {
                        statement.bindString(31, contact.getOfficeTel());
                    } else {
                        statement.bindNull(31);
                    }

                    if (contact.getHomeTel() != null) {
                        statement.bindString(32, contact.getHomeTel());
                    } else {
                        statement.bindNull(32);
                    }

                    if (contact.getSecondHomeTel() != null) {
                        statement.bindString(33, contact.getSecondHomeTel());
                    } else {
                        statement.bindNull(33);
                    }

                    if (contact.getSecondOfficeTel() != null) {
                        statement.bindString(34, contact.getSecondOfficeTel());
                    } else {
                        statement.bindNull(34);
                    }

                    if (contact.getSecondMobileTel() != null) {
                        statement.bindString(35, contact.getSecondMobileTel());
                    } else {
                        statement.bindNull(35);
                    }

                    if (contact.getHomeAddress() != null) {
                        statement.bindString(36, contact.getHomeAddress());
                    } else {
                        statement.bindNull(36);
                    }

                    if (contact.getOfficeAddress() != null) {
                        statement.bindString(37, contact.getOfficeAddress());
                    } else {
                        statement.bindNull(37);
                    }

                    if (contact.getOtherAddress() != null) {
                        statement.bindString(38, contact.getOtherAddress());
                    } else {
                        statement.bindNull(38);
                    }

                    // Age is always bound as a number, never as NULL.
                    statement.bindLong(39, contact.getAge());

                    if (contact.getBirthday() != null) {
                        statement.bindString(40, contact.getBirthday());
                    } else {
                        statement.bindNull(40);
                    }

                    if (contact.getInterest() != null) {
                        statement.bindString(41, contact.getInterest());
                    } else {
                        statement.bindNull(41);
                    }

                    if (contact.getCountry() != null) {
                        statement.bindString(42, contact.getCountry());
                    } else {
                        statement.bindNull(42);
                    }

                    if (contact.getZone() != null) {
                        statement.bindString(43, contact.getZone());
                    } else {
                        statement.bindNull(43);
                    }

                    if (contact.getCity() != null) {
                        statement.bindString(44, contact.getCity());
                    } else {
                        statement.bindNull(44);
                    }

                    if (contact.getHomePhone() != null) {
                        statement.bindString(45, contact.getHomePhone());
                    } else {
                        statement.bindNull(45);
                    }

                    // Runs the insert with the current bindings. clearBindings then resets every
                    // index, so the next contact starts from no bound values.
                    statement.executeInsert();
                    statement.clearBindings();
                }
                // Marks the transaction successful so that endTransaction in the finally block
                // commits it; without this call the rows would roll back.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                // Fall back to inserting the contacts one by one, in a new transaction once the
                // failed one has rolled back what the loop had inserted.
                db.endTransaction();
                // A second transaction groups the one-by-one inserts of the fallback path.
                db.beginTransaction();
                for (EabContact contact: contactList) {
                    ContentValues contentContact = EabContact.getContentValues(contact);
                    // insert() returns -1 for a row that SQLite rejects instead of throwing, so
                    // one bad contact does not stop the others from being written.
                    getInstance().insert(contentContact);
                }
                // The fallback transaction is committed even if some of the inserts returned -1.
                db.setTransactionSuccessful();
            } finally {
                // Ends whichever transaction is open: the first one when the loop finished, or the
                // fallback one after an exception.
                db.endTransaction();
            }

        }
        // Reached on every path that does not throw, including a null or empty list, so the value
        // does not show whether any rows were written.
        return true;
    }

    /**
     * Delete data from the contact table
     */
    protected void delete(String selection, String[] selectionArgs) {
        // A null selection deletes every row. The returned row count is discarded.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_CONTACT_TABLE, selection, selectionArgs);
    }

    /**
     * Update data in db
     */
    protected void update(ContentValues content, String whereClause, String[] whereArgs) {
        // Updates every row that matches whereClause. The number of affected rows is discarded.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(EAB_CONTACT_TABLE, content, whereClause, whereArgs);
    }

    /**
     * Query data from db
     */
    protected Cursor query(String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        // Null columns return all columns. groupBy and having are always null here, so only
        // filtering and ordering are available to callers.
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(EAB_CONTACT_TABLE, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Query data from db
     */
    protected Cursor rawQuery(String sql) {
        // No bind arguments are passed, so sql must be a complete statement. In this class only
        // getContactSummaryList calls it, with a fixed string.
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * Update contact information
     *
     * @return result code
     */
    protected int updateContactInfo(String uri, ContentValues contactInfo) {
        // Matches rows by exact Uri through a bound argument. When no row has that Uri nothing
        // changes and nothing is inserted; 0 is returned either way.
        String selection = "Uri=?";
        String[] selectionArgs = {
            uri
        };
        update(contactInfo, selection, selectionArgs);
        return 0;
    }

    /**
     * Check the contact if exists in db or not
     */
    protected boolean isExistContact(String uri) {
        // Reads the full row through getContactInfo and reports true only when a contact came back
        // and its stored Uri equals the argument. A missing row or a failed query gives false.
        boolean isExist = false;

        EabContact contact = getContactInfo(uri);
        if (contact != null) {
            if (contact.getUri().equals(uri)) {
                isExist = true;
            }
        }

        return isExist;
    }

    protected int getCusContactCount() {
        int count = 0;
        String[] columns = {
            "_id"
        };
        // ContactType 1 is the same filter that deleteAllCusConact uses, so the two methods act on
        // the same set of rows.
        String selection = "ContactType=?";
        String[] selectionArgs = new String[] {
            String.valueOf(1)
        };

        Cursor cursor = null;
        try {
            cursor = query(columns, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // On an empty cursor, moveToFirst leaves the position past the end, so this check
                // is what tells an empty result apart from a row.
                if (!cursor.isAfterLast()) {
                    count++;
                }
            }
        } catch (Exception ex) {
            LogApi.e(TAG, "getCusContactCount get Exception" + ex.getMessage());
        } finally {
            // The finally block closes the cursor whether the query succeeded, found nothing or
            // threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Get contact information
     *
     * @return contact: EabContact
     */
    protected EabContact getContactInfo(String uri) {
        // Returns null when no row has the Uri or when the query throws. Otherwise it returns a
        // contact built from the first matching row only.
        EabContact contactInfo = null;

        // The column order of this SELECT is what the *_INDEX constants refer to. Adding, removing
        // or moving a name here shifts every later index.
        String query_contact_info_sql = "SELECT _id,Name,NativeName,Account,ServiceNumber,"
                + "Uri,WorkId,Gender,Title,Company,Department,MobilePhone,FixedPhone,"
                + "OtherPhone,Fax,Extension,Email,ZipCode,Address,Signature,IsStranger,"
                + "PocNum,MsgNum,AutoTel,OfficeTel,HomeTel,SecondHomeTel,SecondOfficeTel,"
                + "SecondMobileTel,HomeAddress,OfficeAddress,OtherAddress,Age,Birthday,"
                + "Interest,Country,Zone,City,ContactType,DisplayName,Description,HomePhone"
                + " FROM " + EAB_CONTACT_TABLE + " WHERE Uri=?";

        Cursor cursor = null;
        try {
            // The URI is passed as a bound argument rather than joined into the SQL text.
            cursor = helper.getWritableDatabase().rawQuery(query_contact_info_sql,
                    new String[] {uri});
            if (cursor != null) {
                cursor.moveToFirst();
                // The loop ends with a break after the first row, so it works like an if: any
                // further rows with the same Uri are ignored.
                while (!cursor.isAfterLast()) {
                    contactInfo = new EabContact();

                    String name = cursor.getString(NAME_INDEX);
                    String nativeName = cursor.getString(NATIVE_NAME_INDEX);
                    String account = cursor.getString(ACCOUNT_INDEX);

                    // Get service number
                    String serviceNumber = cursor.getString(SERVICE_NUMBER_INDEX);

                    // Contact uri
                    String contactUri = cursor.getString(URI_INDEX);
                    String workId = cursor.getString(WORK_ID_INDEX);
                    String gender = cursor.getString(GENDER_INDEX);
                    String title = cursor.getString(TITLE_INDEX);
                    String company = cursor.getString(COMPANY_INDEX);
                    String department = cursor.getString(DEPARTMENT_INDEX);
                    String mobilePhone = cursor.getString(MOBILE_PHONE_INDEX);
                    String fixedPhone = cursor.getString(FIXED_PHONE_INDEX);
                    String otherPhone = cursor.getString(OTHER_PHONE_INDEX);
                    String fax = cursor.getString(FAX_INDEX);
                    String extension = cursor.getString(EXTENSION_INDEX);
                    String email = cursor.getString(EMAIL_INDEX);
                    String zipcode = cursor.getString(ZIPCODE_INDEX);
                    String address = cursor.getString(ADDRESS_INDEX);
                    String signature = cursor.getString(SIGNATURE_INDEX);
                    // Read as an int so that the check below can map it back to a boolean.
                    int isStranger = cursor.getInt(IS_STRANGER_INDEX);
                    String homePhone = cursor.getString(HOME_PHONE_INDEX);

                    String pocNum = cursor.getString(POC_NUM_INDEX);
                    String msgNum = cursor.getString(MSG_NUM_INDEX);
                    String autoTel = cursor.getString(AUTO_TEL_INDEX);
                    String officeTel = cursor.getString(OFFICE_TEL_INDEX);
                    String homeTel = cursor.getString(HOME_TEL_INDEX);
                    String secondHomeTel = cursor.getString(SECOND_HOME_TEL_INDEX);
                    String secondOfficeTel = cursor.getString(SECOND_OFFICE_TEL_INDEX);
                    String secondMobileTel = cursor.getString(SECOND_MOBILE_TEL_INDEX);
                    String homeAddress = cursor.getString(HOME_ADDRESS_INDEX);
                    String officeAddress = cursor.getString(OFFICE_ADDRESS_INDEX);
                    String otherAddress = cursor.getString(OTHER_ADDRESS_INDEX);
                    int age = cursor.getInt(AGE_INDEX);
                    String birthday = cursor.getString(BIRTHDAY_INDEX);
                    String interest = cursor.getString(INTEREST_INDEX);
                    String country = cursor.getString(COUNTRY_INDEX);
                    String zone = cursor.getString(ZONE_INDEX);
                    String city = cursor.getString(CITY_INDEX);
                    int contactType = cursor.getInt(CONTACT_TYPE_INDEX);
                    String displayName = cursor.getString(DISPLAY_NAMW_INDEX);
                    String description = cursor.getString(DESCRIPTION_INDEX);

                    contactInfo.setName(name);
                    contactInfo.setNativeName(nativeName);
                    contactInfo.setAccount(account);
                    contactInfo.setServiceNumber(serviceNumber);
                    contactInfo.setUri(contactUri);
                    contactInfo.setWorkId(workId);
                    contactInfo.setGender(gender);
                    contactInfo.setTitle(title);
                    contactInfo.setCompany(company);
                    contactInfo.setDepartment(department);
                    contactInfo.setMobilePhone(mobilePhone);
                    contactInfo.setFixedPhone(fixedPhone);
                    contactInfo.setOtherPhone(otherPhone);
                    contactInfo.setFax(fax);
                    contactInfo.setExtension(extension);
                    contactInfo.setEmail(email);
                    contactInfo.setZipcode(zipcode);
                    contactInfo.setAddress(address);
                    contactInfo.setSignature(signature);
                    contactInfo.setHomePhone(homePhone);

                    contactInfo.setPocNum(pocNum);
                    contactInfo.setMsgNum(msgNum);
                    contactInfo.setAutoTel(autoTel);
                    contactInfo.setOfficeTel(officeTel);
                    contactInfo.setHomeTel(homeTel);
                    contactInfo.setSecondHomeTel(secondHomeTel);
                    contactInfo.setSecondOfficeTel(secondOfficeTel);
                    contactInfo.setSecondMobileTel(secondMobileTel);
                    contactInfo.setHomeAddress(homeAddress);
                    contactInfo.setOfficeAddress(officeAddress);
                    contactInfo.setOtherAddress(otherAddress);
                    contactInfo.setAge(age);
                    contactInfo.setBirthday(birthday);
                    contactInfo.setInterest(interest);
                    contactInfo.setCountry(country);
                    contactInfo.setZone(zone);
                    contactInfo.setCity(city);
                    contactInfo.setContactType(contactType);
                    contactInfo.setDisplayName(displayName);
                    contactInfo.setDescription(description);

                    // Only a stored 1 means stranger; 0 or any other value sets false.
                    if (isStranger == 1) {
                        contactInfo.setIsStranger(true);
                    } else {
                        contactInfo.setIsStranger(false);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            LogApi.e(TAG, "getContactInfo get Exception" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactInfo;
    }

    /**
     * Get eTag of contact
     */
    protected String getEtag(String uri) {
        // Returns the Etag text of the first row whose Uri matches. It returns null when no row
        // matches, when the query fails, or when the stored value is NULL.
        String etag = null;
        String[] columns = {
                "_id", "Etag"
        };
        String selection = "Uri=?";
        String[] selectionArgs = {uri};

        Cursor cursor = null;
        try {
            cursor = query(columns, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 1 because _id takes position 0 in the projection above.
                    etag = cursor.getString(1);
                    break;
                }
            }
        } catch (Exception ex) {
            LogApi.e(TAG, "getEtag get Exception" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return etag;
    }

    /**
     * Get timestamp of contact
     */
    protected String getTimeStamp(String uri) {
        // Same lookup as getEtag but for the TimeStamp column, which updateTimeStamp and the batch
        // insert write as text.
        String timeStamp = null;
        String[] columns = {
                "_id", "TimeStamp"
        };
        String selection = "Uri=?";
        String[] selectionArgs = {uri};

        Cursor cursor = null;
        try {
            cursor = query(columns, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    timeStamp = cursor.getString(1);
                    break;
                }
            }
        } catch (Exception ex) {
            LogApi.e(TAG, "getTimeStamp get Exception" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return timeStamp;
    }

    /**
     * Get contact information list
     */
    protected List<EabContactSummary> getContactSummaryList() {
        // Builds a summary for every row in the table, ordered by PinYin in SQLite's ascending
        // order, where NULL values sort first. An empty table gives an empty list, never null.
        List<EabContactSummary> contactInfoList = new ArrayList<EabContactSummary>();

        String sql = "SELECT _id,Name,Uri,Account,SortKey,ContactType FROM " + EAB_CONTACT_TABLE
                + " ORDER BY PinYin";
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql);
            if (cursor != null) {
                cursor.moveToFirst();
                // Unlike the single-row lookups, this loop steps through every row with moveToNext
                // until the cursor passes the last one.
                while (!cursor.isAfterLast()) {
                    EabContactSummary eabContact = new EabContactSummary();
                    String name = cursor.getString(1);
                    String uri = cursor.getString(2);
                    String account = cursor.getString(3);
                    String sortKey = cursor.getString(4);
                    int contactType = cursor.getInt(5);
                    eabContact.setContactType(contactType);
                    eabContact.setName(name);
                    eabContact.setUri(uri);
                    eabContact.setAccount(account);
                    eabContact.setSortKey(sortKey);
                    contactInfoList.add(eabContact);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            LogApi.e(TAG, "getContactSummaryList get Exception" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactInfoList;
    }

    /**
     * Get contact information
     *
     * @return contact: EabContactSummary
     */
    protected EabContactSummary getContactSummary(String uri) {
        // Same projection as getContactSummaryList, but limited to one Uri. It returns the first
        // match, or null when nothing matches or the query fails.
        EabContactSummary contactInfo = null;

        String[] columns = {
                "_id", "Name", "Uri", "Account", "SortKey", "ContactType"
        };
        String selection = "Uri=?";
        String[] selectionArgs = {uri};

        Cursor cursor = null;
        try {
            cursor = query(columns, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    contactInfo = new EabContactSummary();
                    String name = cursor.getString(1);
                    String contactUri = cursor.getString(2);
                    String account = cursor.getString(3);
                    String sortKey = cursor.getString(4);
                    int contactType = cursor.getInt(5);
                    contactInfo.setContactType(contactType);
                    contactInfo.setName(name);
                    contactInfo.setUri(contactUri);
                    contactInfo.setAccount(account);
                    contactInfo.setSortKey(sortKey);
                    break;
                }
            }
        } catch (Exception ex) {
            LogApi.e(TAG, "getContactSummary get Exception" + ex.getMessage());
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return contactInfo;
    }

    /**
     * Get groups contact information
     */
    protected List<EabContactSummary> getGroupContactSummaryList(String groupUri) {
        // Builds one summary for each URI that the group mapping table lists for groupUri, in that
        // table's order. Each summary is filled from its matching contact row, or left with
        // defaults when no row exists. If any entry ends up without an account, a batch fetch is
        // started for the group before the list is returned.
        List<EabContactSummary> groupContactList = new ArrayList<EabContactSummary>();

        List<String> contactUriList = EabGroupMappingTable.getInstance().getContactUriList(
                groupUri);

        // Counts the entries that have a non-empty account; the check after the loop compares it
        // with the number of URIs.
        int qureyCount = 0;
        for (String uri : contactUriList) {
            EabContactSummary groupContact = null;
            String name = null;
            String account = null;
            String sortKey = null;
            // Stays 255 when no row exists for the URI or when the query throws. Name, account and
            // sortKey stay null in the same cases.
            int contactType = 255;
            String[] columns = {
                    "_id", "Name", "Account", "SortKey", "ContactType"
            };
            String selection = "Uri=?";
            String[] selectionArgs = {uri};
            // Ordering only affects the rows for a single URI; the order of the returned list
            // follows contactUriList.
            String orderBy = "PinYin";

            Cursor cursor = null;
            try {
                cursor = query(columns, selection, selectionArgs, orderBy);
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        name = cursor.getString(1);
                        account = cursor.getString(2);
                        sortKey = cursor.getString(3);
                        contactType = cursor.getInt(4);
                        break;
                    }
                }
            } catch (Exception ex) {
                LogApi.e(TAG, "getGroupContactSummaryList get Exception" + ex.getMessage());
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }

            // An entry is added for every URI, found or not, and it always carries the URI from
            // the mapping table.
            groupContact = new EabContactSummary();
            groupContact.setContactType(contactType);
            groupContact.setName(name);
            groupContact.setUri(uri);
            groupContact.setAccount(account);
            groupContact.setSortKey(sortKey);
            groupContactList.add(groupContact);

            // A null or empty account is not counted, so such an entry triggers the batch fetch
            // below.
            if (account == null || account.length() == 0) {
                // do nothing
            } else {
                qureyCount++;
            }
        }

        // Some contacts have no account yet, fetch their details
        if (qureyCount < contactUriList.size()) {
            // For example, with 3 URIs of which 2 have an account, qureyCount is 2, which is less
            // than 3, so the fetch runs. When every entry has an account it is skipped.
            SciAdapter.getInstance().batchGetContactInfo(groupUri, 2);
        }

        return groupContactList;
    }

    /**
     * Update TimeStamp
     *
     * @return result
     */
    protected int updateTimeStamp(String uri) {
        // Sets TimeStamp on the row with this Uri to EabUtils.getCurrentSysTime(). Like
        // updateContactInfo, it changes nothing when no row matches, and it returns 0 in every
        // case.
        ContentValues content = new ContentValues();
        String timeStamp = EabUtils.getCurrentSysTime();
        content.put("TimeStamp", timeStamp);

        updateContactInfo(uri, content);

        return 0;
    }

    /**
     * Search contact information
     *
     * @return eab contact list
     */
    protected List<EabContactSummary> searchContact(String keyword) {
        List<EabContactSummary> contactInfoList = new ArrayList<EabContactSummary>();

        String[] columns = {
                "_id", "Name", "Uri", "Account", "SortKey", "ContactType"
        };
        // Substring match on Name or Account. Any % or _ inside keyword acts as a LIKE wildcard,
        // SQLite's LIKE ignores ASCII case by default, and a null keyword becomes the text
        // "%null%".
        String selection = "Name LIKE ? OR Account LIKE ?";
        String[] selectionArgs = {
                "%" + keyword + "%", "%" + keyword + "%"
        };
        String orderBy = "PinYin";

        Cursor cursor = null;
        try {
            cursor = query(columns, selection, selectionArgs, orderBy);
            if (cursor != null) {
                cursor.moveToFirst();

                // Collects every matching row, ordered by PinYin. With no match the result is an
                // empty list.
                while (!cursor.isAfterLast()) {
                    EabContactSummary eabContact = new EabContactSummary();
                    String name = cursor.getString(1);
                    String uri = cursor.getString(2);
                    String account = cursor.getString(3);
                    String sortKey = cursor.getString(4);
                    int contactType = cursor.getInt(5);
                    eabContact.setContactType(contactType);
                    eabContact.setName(name);
                    eabContact.setUri(uri);
                    eabContact.setAccount(account);
                    eabContact.setSortKey(sortKey);
                    contactInfoList.add(eabContact);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            LogApi.e(TAG, "searchContact get Exception" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactInfoList;
    }

    /**
     * Deletes every row whose Uri equals the argument and returns 0 whether or not a row was
     * removed.
     */
    protected int deleteContact(String uri) {
        String selection = "Uri=?";
        String[] selectionArgs = {uri};
        delete(selection, selectionArgs);
        return 0;
    }

    /**
     * Empties the table but keeps it in place. Because _id is AUTOINCREMENT, new rows keep getting
     * IDs above the old maximum.
     */
    protected void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_CONTACT_TABLE, null, null);
    }

    /**
     * Removes only the rows with ContactType 1, the same set that getCusContactCount queries.
     */
    protected void deleteAllCusConact() {
        String selection = "ContactType=?";
        String[] selectionArgs = new String[] {
            String.valueOf(1)
        };
        delete(selection, selectionArgs);
    }
}
