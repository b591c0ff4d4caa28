/*
 * Stores contact rows in one SQLite table, looked up by the Uri column, through a single shared
 * instance whose database helper sits in a static field. createInstance must run before
 * getInstance returns anything but null, and setHelper replaces the helper that every later call
 * opens its writable database from. The insert, delete, update, query and rawQuery wrappers pass
 * straight to SQLiteDatabase. The higher-level methods select with "Uri=?" and map the first
 * matching row into an EabContact, an EabContactSummary or a single column value, logging read
 * exceptions and returning null. insertRecord adds a row holding only the Uri, the stranger flag
 * and the current time.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

public class EabStrangerTable {
    protected static final String TAG = "EAB_EabStrangerTable";

    /**
     * These positions follow the column list of the SELECT in getContactInfo, not the table's
     * column order. The table puts PinYin, SortKey, Etag and TimeStamp between Signature and
     * IsStranger, so from IS_STRANGER_INDEX (20) on, the values only match that SELECT and not a
     * "SELECT *".
     */
    private static final int ID_INDEX = 0;

    private static final int NAME_INDEX = 1;

    private static final int NATIVE_NAME_INDEX = 2;

    private static final int ACCOUNT_INDEX = 3;

    private static final int SERVICE_NUMBER_INDEX = 4;

    private static final int URI_INDEX = 5;

    private static final int WORK_ID_INDEX = 6;

    private static final int GENDER_INDEX = 7;

    private static final int TITLE_INDEX = 8;

    private static final int COMPANY_INDEX = 9;

    private static final int DEPARTMENT_INDEX = 10;

    private static final int MOBILE_PHONE_INDEX = 11;

    private static final int FIXED_PHONE_INDEX = 12;

    private static final int OTHER_PHONE_INDEX = 13;

    private static final int FAX_INDEX = 14;

    private static final int EXTENSION_INDEX = 15;

    private static final int EMAIL_INDEX = 16;

    private static final int ZIPCODE_INDEX = 17;

    private static final int ADDRESS_INDEX = 18;

    private static final int SIGNATURE_INDEX = 19;

    private static final int IS_STRANGER_INDEX = 20;

    private static final int POC_NUM_INDEX = 21;

    private static final int MSG_NUM_INDEX = 22;

    private static final int AUTO_TEL_INDEX = 23;

    private static final int OFFICE_TEL_INDEX = 24;

    private static final int HOME_TEL_INDEX = 25;

    private static final int SECOND_HOME_TEL_INDEX = 26;

    private static final int SECOND_OFFICE_TEL_INDEX = 27;

    private static final int SECOND_MOBILE_TEL_INDEX = 28;

    private static final int HOME_ADDRESS_INDEX = 29;

    private static final int OFFICE_ADDRESS_INDEX = 30;

    private static final int OTHER_ADDRESS_INDEX = 31;

    private static final int AGE_INDEX = 32;

    private static final int BIRTHDAY_INDEX = 33;

    private static final int INTEREST_INDEX = 34;

    private static final int COUNTRY_INDEX = 35;

    private static final int ZONE_INDEX = 36;

    private static final int CITY_INDEX = 37;

    private static final int HOME_PHONE_INDEX = 38;

    protected static final String EAB_STRANGER_TABLE = "EabStrangerTable";

    /**
     * Stays null until createInstance runs, and is never reset afterwards.
     */
    private static EabStrangerTable instance = null;

    /**
     * Static and shared by every instance, so the constructor and setHelper both overwrite it, and
     * each database method reads it at the moment it is called.
     */
    private static EabDatabaseHelper helper = null;

    /**
     * Nothing here makes Uri unique, so several rows can share a Uri and the lookups read only the
     * first row the cursor returns. Age and IsStranger are INTEGER and every other column is TEXT,
     * including TimeStamp, which holds epoch milliseconds as a string.
     */
    protected static final String EAB_SQL_CREATE_STRANGER_TABLE = "CREATE TABLE "
            + EAB_STRANGER_TABLE
            + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "Name TEXT, "
            + "NativeName TEXT, "
            + "Account TEXT, "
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
            + " IsStranger INTEGER, "
            + " Etag TEXT, "
            + " TimeStamp TEXT, "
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
            + " HomePhone TEXT); ";

    protected static final String EAB_SQL_DROP_STRANGER_TABLE = "DROP TABLE IF EXISTS "
            + EAB_STRANGER_TABLE;

    /**
     * Synchronized so that two threads making the first call concurrently create only one
     * instance. Once an instance exists, the helper passed here is ignored, so use setHelper to
     * change it.
     */
    protected static synchronized void createInstance(EabDatabaseHelper helper) {
        if (null == instance) {
            instance = new EabStrangerTable(helper);
        }
    }

    /**
     * Not synchronized, and returns null if createInstance has not run yet.
     */
    protected static EabStrangerTable getInstance() {
        return instance;
    }

    /**
     * Private so that creation only happens through createInstance; the helper goes into the
     * static field, not into an instance field.
     */
    private EabStrangerTable(EabDatabaseHelper helper) {
        EabStrangerTable.helper = helper;
    }

    protected void setHelper(EabDatabaseHelper helper) {
        EabStrangerTable.helper = helper;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    protected long insert(ContentValues content) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.insert(EAB_STRANGER_TABLE, null, content);
    }

    /**
     * A null selection removes every row in the table.
     */
    protected void delete(String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_STRANGER_TABLE, selection, selectionArgs);
    }

    protected void update(ContentValues content, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(EAB_STRANGER_TABLE, content, selection, selectionArgs);
    }

    protected Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Opens the writable database even for reads. Grouping and having are always null, so
        // callers can only filter and sort, and they must close the returned cursor.
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(EAB_STRANGER_TABLE, projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    /**
     * Runs the SQL with no bind arguments, so the string must be complete. The caller owns and
     * closes the cursor.
     */
    protected Cursor rawQuery(String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * Updates every row whose Uri equals contactUri and returns 0 whether or not any row changed.
     */
    protected int updateContactInfo(String contactUri, ContentValues content) {
        String selection = "Uri=?";
        String[] selectionArgs = {
            contactUri
        };
        update(content, selection, selectionArgs);
        return 0;
    }

    protected boolean isExistContact(String contactUri) {
        boolean isExist = false;

        // The lookup already filters on Uri, so a non-null result normally has an equal Uri. A
        // missing row or a swallowed read error gives null, and so false.
        EabContact contact = getContactInfo(contactUri);
        if (null != contact) {
            if (contact.getUri().equals(contactUri)) {
                isExist = true;
            }
        }

        return isExist;
    }

    protected EabContact getContactInfo(String contactUri) {
        EabContact contact_info = null;

        // The order of this column list defines the *_INDEX constants above, so adding or moving a
        // column here means renumbering them.
        String sql = "SELECT " +
                "_id,Name,NativeName,Account,ServiceNumber,Uri,WorkId,Gender," +
                "Title,Company,Department,MobilePhone,FixedPhone,OtherPhone,Fax,Extension," +
                "Email,ZipCode,Address,Signature,IsStranger,PocNum,MsgNum,AutoTel,OfficeTel," +
                "HomeTel,SecondHomeTel,SecondOfficeTel,SecondMobileTel,HomeAddress," +
                "OfficeAddress,OtherAddress,Age,Birthday,Interest,Country,Zone,City,HomePhone " +
                "FROM " + EAB_STRANGER_TABLE + " WHERE Uri=?";

        Cursor cursor = null;
        try {
            cursor = helper.getWritableDatabase().rawQuery(sql, new String[] {
                contactUri
            });
            // A null cursor or an empty result leaves contact_info null; the finally block still
            // runs on these early returns.
            if (cursor == null)
                return contact_info;
            // Only the first matching row is mapped; any further rows with the same Uri are
            // ignored.
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return contact_info;

            // From here on the object is non-null, so if a later cursor read throws, the catch
            // logs it and the partly filled contact is still returned.
            contact_info = new EabContact();
            String name = cursor.getString(NAME_INDEX);
            String nativeName = cursor.getString(NATIVE_NAME_INDEX);
            String account = cursor.getString(ACCOUNT_INDEX);
            String serviceNumber = cursor.getString(SERVICE_NUMBER_INDEX);
            String uri = cursor.getString(URI_INDEX);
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
            String zipCode = cursor.getString(ZIPCODE_INDEX);
            String address = cursor.getString(ADDRESS_INDEX);
            String signature = cursor.getString(SIGNATURE_INDEX);
            // A NULL IsStranger or Age reads as 0 through getInt.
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

            contact_info.setName(name);
            contact_info.setNativeName(nativeName);
            contact_info.setAccount(account);
            contact_info.setServiceNumber(serviceNumber);
            contact_info.setUri(uri);
            contact_info.setWorkId(workId);
            contact_info.setGender(gender);
            contact_info.setTitle(title);
            contact_info.setCompany(company);
            contact_info.setDepartment(department);
            contact_info.setMobilePhone(mobilePhone);
            contact_info.setFixedPhone(fixedPhone);
            contact_info.setOtherPhone(otherPhone);
            contact_info.setFax(fax);
            contact_info.setExtension(extension);
            contact_info.setEmail(email);
            contact_info.setZipcode(zipCode);
            contact_info.setAddress(address);
            contact_info.setSignature(signature);
            contact_info.setAddress(address);
            contact_info.setHomePhone(homePhone);
            contact_info.setPocNum(pocNum);
            contact_info.setMsgNum(msgNum);
            contact_info.setAutoTel(autoTel);
            contact_info.setOfficeTel(officeTel);
            contact_info.setHomeTel(homeTel);
            contact_info.setSecondHomeTel(secondHomeTel);
            contact_info.setSecondOfficeTel(secondOfficeTel);
            contact_info.setSecondMobileTel(secondMobileTel);
            contact_info.setHomeAddress(homeAddress);
            contact_info.setOfficeAddress(officeAddress);
            contact_info.setOtherAddress(otherAddress);
            contact_info.setAge(age);
            contact_info.setBirthday(birthday);
            contact_info.setInterest(interest);
            contact_info.setCountry(country);
            contact_info.setZone(zone);
            contact_info.setCity(city);
            // Contact type 0 marks entries from this table, and the display name and description
            // are cleared because the table has no columns for them.
            contact_info.setContactType(0);
            contact_info.setDisplayName(null);
            contact_info.setDescription(null);

            // Only exactly 1 counts as a stranger; for example 0, 2 or NULL (read as 0) all set
            // false.
            if (1 == isStranger) {
                contact_info.setIsStranger(true);
            } else {
                contact_info.setIsStranger(false);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getContactInfo get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact_info;
    }

    /**
     * Stamps the current epoch milliseconds as text into TimeStamp for every row with this Uri,
     * and returns 0 regardless of rows affected. EabUtils.isNeedFresh parses such a value back
     * with Long.valueOf.
     */
    protected int updateTimeStamp(String contactUri) {
        ContentValues content = new ContentValues();
        String time_stamp = EabUtils.getCurrentSysTime();
        content.put("TimeStamp", time_stamp);
        updateContactInfo(contactUri, content);
        return 0;
    }

    /**
     * Reads by position in the columns array below, so index 1 is Name, 2 is Uri, 3 is Account and
     * 4 is SortKey; _id at 0 is fetched but unused.
     */
    protected EabContactSummary getContactSummary(String contactUri) {
        EabContactSummary contact = null;
        Cursor cursor = null;
        String[] columns = {
                "_id", "Name", "Uri", "Account", "SortKey"
        };
        String selection = "Uri=?";
        String[] selectionAgrs = {
            contactUri
        };

        try {
            cursor = query(columns, selection, selectionAgrs, null);
            // Returns null for a null cursor or no matching row, and the finally block closes the
            // cursor on both paths.
            if (cursor == null)
                return contact;
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return contact;

            contact = new EabContactSummary();
            String name = cursor.getString(1);
            String uri = cursor.getString(2);
            String account = cursor.getString(3);
            String sortkey = cursor.getString(4);

            contact.setContactType(0);
            contact.setName(name);
            contact.setUri(uri);
            contact.setAccount(account);
            contact.setSortKey(sortkey);
        } catch (Exception e) {
            LogApi.e(TAG, "getContactSummary get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Returns null when no row matches, when Etag is NULL or when the query throws, so callers
     * cannot tell these cases apart.
     */
    protected String getEtag(String contactUri) {
        Cursor cursor = null;
        String etag = null;

        String[] columns = {
                "_id", "Etag"
        };
        String selection = "Uri=?";
        String[] selectionAgrs = {
            contactUri
        };

        try {
            cursor = query(columns, selection, selectionAgrs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    etag = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getEtag get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return etag;
    }

    /**
     * The value is the epoch-milliseconds string written by updateTimeStamp or insertRecord, or
     * null when there is no row, the column is NULL or the query fails.
     */
    protected String getTimeStamp(String contactUri) {
        Cursor cursor = null;

        String time_stamp = null;
        String[] columns = {
                "_id", "TimeStamp"
        };
        String selection = "Uri=?";
        String[] selectionAgrs = {
            contactUri
        };

        try {
            cursor = query(columns, selection, selectionAgrs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    time_stamp = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getTimeStamp get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return time_stamp;
    }

    protected long insertRecord(String contactUri) {
        long row_id = -1;

        // A null or empty Uri returns -1 without touching the database.
        if (TextUtils.isEmpty(contactUri)) {
            LogApi.e(TAG, "insertRecord contactUri is empty");
            return row_id;
        }

        // No existence check is made, so calling this twice with the same Uri inserts two rows;
        // isExistContact can be checked first.
        EabContact contact = new EabContact();
        contact.setUri(contactUri);
        contact.setIsStranger(true);
        contact.setTimeStamp(EabUtils.getCurrentSysTime());
        ContentValues content = EabContact.getContentValues(contact);
        // Passes back the row id from insert, which is -1 on failure.
        row_id = insert(content);
        return row_id;
    }
}
