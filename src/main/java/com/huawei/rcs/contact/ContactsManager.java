/*
 * Keeps an in-memory index of the phone-number rows in the Android contacts provider and builds
 * contact lists, details, photos, favorites and searches on top of it. Each entry is enriched with
 * capability and presence data from CapabilityApi and buddy info from CapqUtil. initPhones fills
 * phonesList, phonesHash, uriHash and contactIdHash when the singleton is created. After that, a
 * ContentObserver on Phone.CONTENT_URI debounces provider changes and runs phonesChange, which
 * patches those structures, drops photo cache entries and queues numbers for capability queries.
 * Photos come from the provider or from files in the app directory, are cached per contact id, and
 * writes back to the provider are batched on a timer. createInstance must run before getInstance
 * returns anything other than null.
 */
package com.huawei.rcs.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.huawei.rcs.contact.CapqUtil.BuddyInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton around the contacts provider, built through createInstance; the private constructor
 * loads the index and registers the observer.
 */
public final class ContactsManager {
    static final String LOG_TAG = "HWRCSSDK";
    static final String TAG_Head = "Contact_";
    /**
     * Tag passed to every LogApi call made by this class.
     */
    private static final String TAG = "Contact_ContactsManager";

    /**
     * Set once by createInstance; until then getInstance returns null.
     */
    private static ContactsManager instance = null;

    /**
     * constant variable
     **/
    public static final int ZOK = 0;
    /**
     * Result codes of updateContactPhoto: ZOK (0) on success, ZFAILED (1) for any failure path.
     */
    public static final int ZFAILED = 1;

    /**
     * Target bounds handed to SysApi.BitmapUtils.calculateInSampleSize whenever a contact photo is
     * decoded from a stream or file.
     */
    public static final int MAX_CONTACT_IMAGE_HEIGHT = 90; // Unit pixels
    public static final int MAX_CONTACT_IMAGE_WIDTH = 90; // Unit pixels

    /**
     * Short aliases for the StructuredPostal columns that getContactDetails copies into
     * BO_Contact.
     */
    private static final String COUNTRY = ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY;
    private static final String STATE = ContactsContract.CommonDataKinds.StructuredPostal.REGION;
    private static final String POSTCODE = ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE;
    private static final String CITY = ContactsContract.CommonDataKinds.StructuredPostal.CITY;
    private static final String STREET = ContactsContract.CommonDataKinds.StructuredPostal.STREET;
    /**
     * Email value and type columns; getContactDetails keys the emails map by the type string.
     */
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.DATA;
    private static final String EMAILTYPE = ContactsContract.CommonDataKinds.Email.TYPE;
    private static final float PHOTO_ROUND_CORNER_VALUE = 9f;

    /**
     * Type selectors for getContactList and updateOtherContactList, which filter only on RCS and
     * ONLINE; any other value keeps every contact.
     */
    public static final String CONTACT = "1";
    public static final String RCS = "2";
    public static final String ONLINE = "3";

    /**
     * Context supplied once to the constructor and used for every resolver, preference and
     * CapabilityApi access.
     */
    private Context ctx;
    public static final String ACCOUNT_MANAGER_TYPE = "com.huawei.rcs";
    /**
     * Contacts.HAS_PHONE_NUMBER value that leads to a real CapqUtil buddy lookup; any other value
     * gets the invalid buddy info.
     */
    private static final int HAS_PHONE_NUMBER = 1;

    /**
     * Initial capacity of the photo maps, not a limit: a WeakHashMap grows past it, and an entry
     * can vanish once its boxed Long key is no longer strongly referenced, so a cache miss must
     * always be handled.
     */
    private static final int IMAGE_CAHCE_AMOUNT = 50;
    /**
     * Photos of contacts with positive ids; getContactPhoto(long) also stores null here when the
     * provider returns no photo stream.
     */
    private WeakHashMap<Long, Bitmap> contactPhotoCache = new WeakHashMap<Long, Bitmap>(IMAGE_CAHCE_AMOUNT);
    /**
     * Photos for non-positive ids, filled by updateContactPhoto and read by getStrangerPhoto.
     */
    private WeakHashMap<Long, Bitmap> strangerPhotoCache = new WeakHashMap<Long, Bitmap>(IMAGE_CAHCE_AMOUNT);
    /**
     * Bitmaps set by updateContactPhoto whose provider write is still queued; the photo getters
     * read them so a new picture appears before the batch is applied, and the write task clears
     * the map.
     */
    private ConcurrentHashMap<Long, Bitmap> waitWriteContactPhotoCache = new ConcurrentHashMap<Long, Bitmap>();

    /**
     * Maps the getOnlyUri key of a formatted number to the Phone row ids carrying it; several rows
     * can share one key, and phonesChange removes a key once its list becomes empty.
     */
    private ConcurrentHashMap<String, ArrayList<Long>> uriHash = new ConcurrentHashMap<String, ArrayList<Long>>();//number->id
    /**
     * Maps a contact id to the Phone row ids of that contact, kept in ascending order; only rows
     * with non-blank numbers are indexed.
     */
    private ConcurrentHashMap<Long, ArrayList<Long>> contactIdHash = new ConcurrentHashMap<Long, ArrayList<Long>>();//contactid->id
    /**
     * Phone row _ID to its BO_Phone, for every row including rows with blank numbers.
     */
    private ConcurrentHashMap<Long, BO_Phone> phonesHash = new ConcurrentHashMap<Long, BO_Phone>();
    /**
     * The same BO_Phone objects in provider sort-key order; every read or change of the list
     * synchronizes on the list itself.
     */
    private List<BO_Phone> phonesList = new ArrayList<BO_Phone>();
    /**
     * Numbers whose capabilities phonesChange wants queried; the observer's capability task drains
     * it.
     */
    private List<String> modifiedList = new ArrayList<String>();

    /**
     * Key in the "setting_config" preferences; while it is true (the default),
     * getAllFavoriteContactList seeds the favorites database from starred contacts.
     */
    private static final String IS_NEED_INIT_FAVORITES = "IS_NEED_INIT_FAVORITES";

    /**
     * True while no batch photo write is scheduled; writeContactPhoto sets it to false and the
     * timer task sets it back.
     */
    private Boolean isIdle2Write = true;
    /**
     * Photo insert and update operations waiting for the next batch; every access synchronizes on
     * this list.
     */
    private ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();

    /**
     * 注册联系人数据库数据变化监听
     */
    public void registerPhoneObserver() {
        // The constructor already registers mPhoneObserver, so calls here are meant to pair with
        // unregisterPhoneObserver.
        this.ctx.getContentResolver().registerContentObserver(Phone.CONTENT_URI, false, mPhoneObserver);
    }

    /**
     * 取消联系人数据库数据变化监听
     */
    public void unregisterPhoneObserver() {
        // Once the observer is unregistered, provider changes no longer reach phonesChange, and
        // the in-memory index keeps its last state.
        this.ctx.getContentResolver().unregisterContentObserver(mPhoneObserver);
    }

    /**
     * new Handler() binds to the Looper of the thread running the constructor, so createInstance
     * must be called on a thread that has a Looper.
     */
    private ContentObserver mPhoneObserver = new ContentObserver(new Handler()) {
        // Daemon timer whose single thread runs both tasks one after another, so a reload and a
        // capability task never overlap.
        private Timer timer = new Timer(true);
        private TimerTask mInitPhoneTask;
        private TimerTask mCapqTask;

        @Override
        public void onChange(boolean selfChange) {
            LogApi.d(TAG, "onChange enter");
            super.onChange(selfChange);
            // Debounce: each notification cancels the pending reload and schedules a new one 1
            // second later, so a burst of changes at 0 and 0.5 seconds produces one phonesChange
            // at about 1.5 seconds.
            if (mInitPhoneTask != null) {
                mInitPhoneTask.cancel();
            }
            mInitPhoneTask = new TimerTask() {
                @Override
                public void run() {
                    phonesChange();
                }
            };
            timer.schedule(mInitPhoneTask, 1000);

            // When SciCapq reports no built-in discovery, capabilities are requested here 4
            // seconds after the last change. Because that is later than the 1 second reload on the
            // same timer, modifiedList has already been filled by phonesChange.
            if (!SciCapq.supportCabDiscovery()) {
                if (mCapqTask != null) {
                    mCapqTask.cancel();
                }
                mCapqTask = new TimerTask() {
                    @Override
                    public void run() {
                        int modifyCount = modifiedList.size();
                        // More than 10 queued numbers trigger one batch discovery instead of
                        // per-number requests: 12 numbers lead to startBatRcsUserDiscovery, while
                        // 3 numbers lead to three requestCapabilities calls.
                        if (modifyCount > 10) {
                            SciCapq.startBatRcsUserDiscovery();
                        } else {
                            for (int i = 0; i < modifyCount; i++) {
                                CapabilityApi.getInstance(ctx).requestCapabilities(modifiedList.get(i));
                            }
                        }
                        // Cleared in both branches, so each queued number is requested at most
                        // once per run of this task.
                        modifiedList.clear();
                    }
                };
                timer.schedule(mCapqTask, 4000);
            }
        }
    };

    /**
     * Initializes the favorites database first, then loads the phone index, and only then starts
     * listening for provider changes.
     */
    private ContactsManager(Context ctx) {
        this.ctx = ctx;
        FavoriteDbManager.init(ctx);

        // Runs a synchronous query over the whole Phone table on the thread that creates the
        // instance.
        initPhones();
        this.ctx.getContentResolver().registerContentObserver(Phone.CONTENT_URI, false, mPhoneObserver);
    }

    /**
     * Synchronized so concurrent callers create exactly one instance; the Context of every later
     * call is ignored.
     */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new ContactsManager(ctx);
        }
    }

    /**
     * Returns null until createInstance has finished.
     */
    public static ContactsManager getInstance() {
        return instance;
    }

    /**
     * Full rebuild: clears the list, maps and contact photo cache, then creates a BO_Phone for
     * each Phone row in ascending sort-key order and indexes the rows that have numbers.
     */
    private void initPhones() {
        phonesList.clear();
        phonesHash.clear();
        uriHash.clear();
        contactIdHash.clear();
        // The contact photo cache is cleared here as well, so no bitmap from before the rebuild is
        // served.
        contactPhotoCache.clear();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.RAW_CONTACT_ID, Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY},
                    null, null, Phone.SORT_KEY_PRIMARY + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                int iID = cursor.getColumnIndex(Phone._ID);
                int iContactID = cursor.getColumnIndex(Phone.CONTACT_ID);
                int iRawContactID = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);
                int iNumber = cursor.getColumnIndex(Phone.NUMBER);
                int iDispalyName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int iType = cursor.getColumnIndex(Phone.TYPE);
                int iSortkey = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                int iPhotoID = cursor.getColumnIndex(Phone.PHOTO_ID);

                do {
                    long id = cursor.getLong(iID);
                    long contactId = cursor.getLong(iContactID);
                    long rawContactId = cursor.getLong(iRawContactID);
                    // Numbers are stored after phoneNumFomat, and every later comparison and
                    // getOnlyUri call works on this formatted form.
                    String number = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(iNumber));
                    String displayname = cursor.getString(iDispalyName);
                    int type = cursor.getInt(iType);
                    String sortkey = cursor.getString(iSortkey);
                    long photoid = cursor.getLong(iPhotoID);
                    // company and email are null for every row loaded here.
                    String company = null;
                    String email = null;
                    BO_Phone bo = new BO_Phone(id, contactId, rawContactId, number, displayname, type, sortkey, photoid);
                    bo.setCompany(company);
                    bo.setEmail(email);
                    phonesList.add(bo);
                    phonesHash.put(id, bo);

                    // A blank number stays in phonesList and phonesHash but is never added to
                    // uriHash or contactIdHash, so it cannot be found by number.
                    if ((number != null) && (!number.trim().equals(""))) {
                        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
                        // Appends to an existing list for the key: rows 7 and 12 with the same
                        // number give that key the list [7, 12], in cursor order.
                        ArrayList<Long> strArray = uriHash.get(pcOnlyUri);
                        if (strArray == null) {
                            strArray = new ArrayList<Long>();
                        }
                        strArray.add(id);
                        uriHash.put(pcOnlyUri, strArray);

                        ArrayList<Long> strArrayId = contactIdHash.get(contactId);
                        if (strArrayId == null) {
                            strArrayId = new ArrayList<Long>();
                        }
                        strArrayId.add(id);
                        // Sorting keeps each contact's row ids ascending: adding row 5 to [9]
                        // gives [5, 9].
                        if (strArrayId.size() > 1) {
                            Collections.sort(strArrayId);
                        }
                        contactIdHash.put(contactId, strArrayId);
                    }
                }
                while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

    }

    /**
     * Incremental reconcile run from the observer's timer thread. It re-queries all Phone rows and
     * replaces each BO_Phone; when a row's number is new or changed, it updates uriHash,
     * contactIdHash, recommendations, the photo cache and modifiedList. A second pass then removes
     * every cached row the query no longer returned, and the search cache is cleared at the end.
     */
    private void phonesChange() {
        // Used as a set of the row ids seen in this query; the removal pass treats any id missing
        // here as deleted.
        HashMap<Long, Long> phoneIdHash = new HashMap<Long, Long>();
        CapabilityApi capaApi = CapabilityApi.getInstance(ctx);
        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.RAW_CONTACT_ID, Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY},
                    null, null, Phone.SORT_KEY_PRIMARY + " asc");
            if ((cursor != null) && cursor.moveToFirst()) {
                int iID = cursor.getColumnIndex(Phone._ID);
                int iContactID = cursor.getColumnIndex(Phone.CONTACT_ID);
                int iRawContactID = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);
                int iNumber = cursor.getColumnIndex(Phone.NUMBER);
                int iDispalyName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int iType = cursor.getColumnIndex(Phone.TYPE);
                int iSortkey = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                int iPhotoID = cursor.getColumnIndex(Phone.PHOTO_ID);

                do {
                    long id = cursor.getLong(iID);
                    long contactId = cursor.getLong(iContactID);
                    long rawContactId = cursor.getLong(iRawContactID);
                    String newNumber = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(iNumber));
                    String displayname = cursor.getString(iDispalyName);
                    int type = cursor.getInt(iType);
                    String sortkey = cursor.getString(iSortkey);
                    long photoid = cursor.getLong(iPhotoID);
                    String pcOldOnlyUri = null;
                    String pcNewOnlyUri = null;
                    String company = null;
                    String email = null;
                    LogApi.d(TAG, "phonesChange contactId is " + contactId + ", newNumber is " + newNumber);

                    String oldNumber = null;

                    // The old entry supplies the previous number, and its object is taken out of
                    // phonesList under the list lock because readers copy or iterate the list
                    // concurrently.
                    BO_Phone boPhone = phonesHash.get(id);
                    if (boPhone != null) {
                        oldNumber = boPhone.getNumber();
                        synchronized (phonesList) {
                            phonesList.remove(boPhone);
                        }
                    }
                    // A new BO_Phone replaces the old one, so capability, presence or search data
                    // set on the previous object is not carried over.
                    BO_Phone boPhone1 = new BO_Phone(id, contactId, rawContactId, newNumber, displayname, type, sortkey, photoid);
                    boPhone1.setCompany(company);
                    boPhone1.setEmail(email);
                    synchronized (phonesList) {
                        phonesList.add(boPhone1);
                    }
                    phonesHash.put(id, boPhone1);
                    phoneIdHash.put(id, id);

                    // The indexes change only when the number is new or different. A new row has
                    // oldNumber null and enters here; a row with the same formatted number keeps
                    // its existing uriHash and contactIdHash entries.
                    if ((oldNumber == null) || (newNumber == null) || (!oldNumber.equals(newNumber))) {
                        // Drops the cached photo of the row's contact, so the next request reads
                        // the provider again.
                        releaseSpecialImageCache(contactId);

                        if ((newNumber != null) && (!newNumber.trim().equals(""))) {
                            pcNewOnlyUri = SysApi.PhoneUtils.getOnlyUri(newNumber);
                            if (capaApi != null) {
                                // The number is queued for a capability query when no row used its
                                // key before or CapabilityApi has no capabilities for it; this
                                // check runs before the id is added to uriHash, so it sees the
                                // earlier state.
                                if ((uriHash.get(pcNewOnlyUri) == null) ||
                                        (capaApi.getCapabilities().get(pcNewOnlyUri) == null)) {
                                    modifiedList.add(newNumber);
                                }
                            }
                            ArrayList<Long> strArray = uriHash.get(pcNewOnlyUri);
                            if (strArray == null) {
                                strArray = new ArrayList<Long>();
                            }
                            strArray.add(id);
                            uriHash.put(pcNewOnlyUri, strArray);

                        }

                        // Removes this row id from the old number's list and drops the key once
                        // the list is empty: with [7, 12], row 7 changing leaves [12], and a later
                        // change of row 12 removes the key.
                        if ((oldNumber != null)
                                && (!oldNumber.trim().equals(""))) {
                            pcOldOnlyUri = SysApi.PhoneUtils.getOnlyUri(oldNumber);
                            ArrayList<Long> strArray = uriHash.get(pcOldOnlyUri);
                            if (strArray != null) {
                                int size = strArray.size();

                                for (int i = 0; i < size; i++) {
                                    long valuePhone = strArray.get(i);
                                    if (valuePhone == id) {
                                        strArray.remove(i);
                                        break;
                                    }
                                }
                                if (strArray.size() == 0) {
                                    uriHash.remove(pcOldOnlyUri);
                                }
                            }
                        }
                        // Takes the new number out of the recommendations and puts the old one in.
                        // Either key is null when its number is blank or absent, as with the old
                        // key of a newly added row.
                        if (capaApi != null) {
                            capaApi.rmvRecommend(pcNewOnlyUri);
                            capaApi.addRecommend(pcOldOnlyUri);
                        }

                        // Removes the row id if it is already listed, then appends and re-sorts
                        // it, so the id appears once in the contact's list.
                        ArrayList<Long> strArrayId = contactIdHash.get(contactId);
                        if (strArrayId != null) {
                            int Contactsize = strArrayId.size();

                            for (int i = 0; i < Contactsize; i++) {
                                long valuePhone = strArrayId.get(i);
                                if (valuePhone == id) {
                                    strArrayId.remove(i);
                                    break;
                                }
                            }
                        }
                        if (strArrayId == null) {
                            strArrayId = new ArrayList<Long>();
                        }
                        strArrayId.add(id);
                        if (strArrayId.size() > 1) {
                            Collections.sort(strArrayId);
                        }
                        contactIdHash.put(contactId, strArrayId);

                    }
                }
                while (cursor.moveToNext());

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

        // Removal pass: a cached row missing from this query has left the provider.
        // ConcurrentHashMap's weakly consistent iterator allows phonesHash.remove during the
        // iteration.
        Iterator<Entry<Long, BO_Phone>> iter = phonesHash.entrySet().iterator();

        while (iter.hasNext()) {
            Entry<Long, BO_Phone> entry = iter.next();
            long id = entry.getKey().longValue();
            if (phoneIdHash.get(id) == null) {
                BO_Phone boPhone = entry.getValue();
                if (boPhone == null) {
                    LogApi.d(TAG, "phonesChange boPhone is null");
                    continue;
                }
                long contactId = boPhone.getContact_id();
                String number = boPhone.getNumber();

                synchronized (phonesList) {
                    phonesList.remove(boPhone);
                }
                phonesHash.remove(id);
                releaseSpecialImageCache(contactId);
                if ((number != null) && (!number.trim().equals(""))) {
                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
                    ArrayList<Long> strArray = uriHash.get(pcOnlyUri);
                    if (strArray != null) {
                        int uriSize = strArray.size();
                        for (int i = 0; i < uriSize; i++) {
                            long valuePhone = strArray.get(i);
                            if (valuePhone == id) {
                                strArray.remove(i);
                                break;
                            }
                        }
                        // When the last row with this number disappears, the key goes away and the
                        // number leaves modifiedList, so the capability task no longer queries it.
                        if (strArray.size() == 0) {
                            uriHash.remove(pcOnlyUri);
                            modifiedList.remove(number);
                        }
                    }

                    // The deleted number is offered back to CapabilityApi as a recommendation.
                    if (capaApi != null) {
                        capaApi.addRecommend(pcOnlyUri);
                    }
                }

                ArrayList<Long> strArrayId = contactIdHash.get(contactId);
                if (strArrayId != null) {
                    int contactIdSize = strArrayId.size();
                    for (int i = 0; i < contactIdSize; i++) {
                        long valuePhone = strArrayId.get(i);
                        if (valuePhone == id) {
                            strArrayId.remove(i);
                            break;
                        }
                    }

                    // A contact with no indexed rows left is removed from contactIdHash.
                    if (strArrayId.size() == 0) {
                        contactIdHash.remove(contactId);
                    }
                }
            }
        }

        phoneIdHash.clear();
        // Results cached from the phones as they were are dropped.
        SearchHelper.clearSearchCache();
    }

    /**
     * get all numbers for Contact list merge
     *
     * @return
     */
    public ConcurrentHashMap<Long, BO_Phone> getPhonesHash() {
        // Returns the live map rather than a copy, so callers see later changes made by
        // phonesChange.
        return phonesHash;
    }

    /**
     * get HashMap <key.value> Contact list merge
     *
     * @return
     */
    public ConcurrentHashMap<String, ArrayList<Long>> getUriHash() {
        // Returns the live map; its ArrayList values are changed in place by phonesChange.
        return uriHash;
    }

    /**
     * get HashMap <key.value> Contact list merge
     *
     * @return
     */
    public ConcurrentHashMap<Long, ArrayList<Long>> getContactIdHash() {
        // Returns the live map; its ArrayList values are changed in place and re-sorted by
        // phonesChange.
        return contactIdHash;
    }

    /**
     * getStrangerPhoto reloads through presence data after this.
     */
    public void clearStrangerPhotoCache() {
        strangerPhotoCache.clear();
    }

    /**
     * Get All numbers list
     *
     * @return
     */
    public List<BO_Phone> getAllPhones() {
        // Returns a snapshot copied under the list lock; later changes don't alter it, but its
        // elements are the shared BO_Phone objects.
        List<BO_Phone> allPhones;
        synchronized (phonesList) {
            allPhones = new ArrayList<BO_Phone>(phonesList);
        }
        return allPhones;
    }

    /**
     * Get all RCS numbers list
     *
     * @return
     */
    public List<BO_Phone> getAllRCSPhones() {
        // Returns the cached rows whose number has a capability entry with an RCS type other than
        // 3 or 255. Capability and presence are attached directly to the shared BO_Phone objects.
        String strNumber;
        String pcOnlyUri;
        List<BO_Phone> rcsPhones = new ArrayList<BO_Phone>();
        PresAllInfo presInfo;
        // Locks phonesList here, as phonesChange does while it changes the list.
        synchronized (phonesList) {
            for (BO_Phone boPhone : this.phonesList) {
                // Search match info is cleared on every visited row, including rows that are
                // skipped afterwards.
                boPhone.clearSearchMatchInfo();
                strNumber = boPhone.getNumber();
                pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                if ((pcOnlyUri == null) || pcOnlyUri.trim().equals("")) {
                    continue;
                }
                BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
                // A row is skipped when no capability is known for its key or its RCS type is 3 or
                // 255.
                if ((boCapability == null) || (boCapability.getRCSType() == 3) || (boCapability.getRCSType() == 255)) {
                    LogApi.d(TAG, "getAllRCSPhones boCapability(" + strNumber + ") is null or is not rcs user, pcOnlyUri = " + pcOnlyUri);
                    continue;
                }
                presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
                BO_Pres boPres = PresAllInfo.transferToPres(presInfo);
                boPhone.setCapability(boCapability);
                boPhone.setPres(boPres);
                rcsPhones.add(boPhone);
            }
        }
        return rcsPhones;
    }

    /**
     * get all contact list for Contact list
     *
     * @return
     */
    public List<_ContactSummary> getAllContactList() {
        // Builds one summary per Contacts row in ascending sort-key order, filling RCS flag,
        // status, note and domains from buddy info.
        _ContactSummary contact;
        List<_ContactSummary> contactList = new ArrayList<_ContactSummary>();
        ContentResolver contentResolver = ctx.getContentResolver();
        Long contactId;
        BuddyInfo buddyInfo;
        String name;
        String sortKey;
        boolean bHasPhoneNumber;

        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.PHOTO_ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.SORT_KEY_PRIMARY},
                null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                int iID = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int iPhotoID = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
                int iDisplayName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int iSortkey = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
                int iHasPhoneNumber = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

                do {
                    contact = new _ContactSummary();

                    contactId = cursor.getLong(iID);
                    contact.setContactId(contactId);
                    contact.setPhotoId(cursor.getLong(iPhotoID));

                    name = cursor.getString(iDisplayName);
                    // Null or empty names and sort keys become "", so summaries never carry null
                    // for them.
                    if (TextUtils.isEmpty(name))
                        name = "";
                    contact.setDisplayName(name);

                    sortKey = cursor.getString(iSortkey);
                    if (TextUtils.isEmpty(sortKey))
                        sortKey = "";
                    contact.setSortkey(sortKey);

                    // Only contacts flagged as having a number get a real buddy lookup; the rest
                    // receive the invalid buddy info.
                    bHasPhoneNumber = (ContactsManager.HAS_PHONE_NUMBER == cursor.getInt(iHasPhoneNumber));
                    if (bHasPhoneNumber) {
                        buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    } else {
                        buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();

                    }

                    contact.setRcsUser(buddyInfo.isRcsUser());
                    contact.setStatus(buddyInfo.getStatus());
                    contact.setNote(buddyInfo.getNote());
                    contact.setDomains(buddyInfo.getDomains());

                    contactList.add(contact);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

        return contactList;
    }

    /**
     * Update All contact list for Contact list
     *
     * @return
     */
    public void updateContactList(List<_ContactSummary> contactList, LruCache<Long, Bitmap> photoCache, List<String> updateNumber) {
        // Refreshes only the summaries whose contacts own one of the updated numbers. Each number
        // is mapped to row ids through uriHash, then to contact ids through phonesHash, and fresh
        // buddy info is fetched. Returns at once when any list argument is null or empty.
        HashMap<Long, BuddyInfo> buddyInfoHash;
        if (contactList == null || contactList.isEmpty() || updateNumber == null || updateNumber.isEmpty())
            return;
        buddyInfoHash = new HashMap<Long, BuddyInfo>();
        for (String number : updateNumber) {

            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            // A number that no indexed row carries is logged and skipped.
            ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
            if (uriArray == null) {
                LogApi.d(TAG, "HRCS , updateContactList uriArray is null, number = " + number);
                continue;
            }

            int uriSize = uriArray.size();
            for (int i = 0; i < uriSize; i++) {
                long id = uriArray.get(i);
                BO_Phone phone = phonesHash.get(id);
                if (phone != null) {
                    long contactId = phone.getContact_id();
                    BuddyInfo buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    // A contact with two updated numbers is looked up twice, and the later result
                    // replaces the earlier one in the map.
                    buddyInfoHash.put(contactId, buddyInfo);
                }
            }
        }

        for (_ContactSummary contact : contactList) {
            long contactId = contact.getContactId();
            BuddyInfo buddyInfo = buddyInfoHash.get(contactId);
            if (buddyInfo != null) {
                // For each refreshed contact, the caller's LruCache gets the current photo, or
                // loses its entry when there is none; passing null for photoCache skips this.
                if (photoCache != null) {
                    Bitmap bmp = getContactPhoto(contact);
                    if (bmp != null) {
                        photoCache.put(contactId, bmp);
                    } else {
                        photoCache.remove(contactId);
                    }
                }
                contact.setRcsUser(buddyInfo.isRcsUser());
                contact.setStatus(buddyInfo.getStatus());
                contact.setNote(buddyInfo.getNote());
                contact.setDomains(buddyInfo.getDomains());
            }
        }
        buddyInfoHash.clear();
    }

    /**
     * get all RCSuser contact list for Contact list
     *
     * @return
     */
    public List<_ContactSummary> getAllRCSContactList() {
        // Contacts whose buddy info marks them as RCS users.
        return getContactList(RCS);
    }

    /**
     * Update All contact list for Contact list
     *
     * @return
     */
    public void updateRCSContactList(List<_ContactSummary> contactList, LruCache<Long, Bitmap> photoCache, List<String> updateNumber) {
        updateOtherContactList(contactList, photoCache, updateNumber, RCS);
    }


    /**
     * get all online contact list for Contact list
     *
     * @return
     */
    public List<_ContactSummary> getAllOnlineContactList() {
        // Contacts that are RCS users with status 0.
        return getContactList(ONLINE);
    }

    /**
     * Update All contact list for Contact list
     *
     * @return
     */
    public void updateOnlineContactList(List<_ContactSummary> contactList, LruCache<Long, Bitmap> photoCache, List<String> updateNumber) {
        updateOtherContactList(contactList, photoCache, updateNumber, ONLINE);
    }


    /**
     * Get rcs contact list for Contact list
     *
     * @return
     */
    private List<_ContactSummary> getContactList(String type) {
        // Same walk as getAllContactList but with every column projected. The type filter runs
        // before a summary is built, and column indexes are resolved on every row.
        _ContactSummary contact;
        List<_ContactSummary> contactList = new ArrayList<_ContactSummary>();
        ContentResolver contentResolver = ctx.getContentResolver();
        Long contactId;
        BuddyInfo buddyInfo;
        String name;
        String sortKey;
        boolean bHasPhoneNumber;

        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                int iHasPhoneNumber = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

                do {
                    contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    bHasPhoneNumber = (ContactsManager.HAS_PHONE_NUMBER == cursor.getInt(iHasPhoneNumber));
                    if (bHasPhoneNumber) {
                        buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    } else {
                        buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();

                    }

                    // RCS keeps only RCS users.
                    if (RCS.equals(type) && !buddyInfo.isRcsUser()) {
                        continue;
                    }
                    // ONLINE needs both an RCS user and status 0, so an RCS user with status 1 is
                    // dropped.
                    if (ONLINE.equals(type) && !(buddyInfo.isRcsUser() && buddyInfo.getStatus() == 0)) {
                        continue;
                    }
                    contact = new _ContactSummary();
                    contact.setContactId(contactId);
                    contact.setPhotoId(cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID)));
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (TextUtils.isEmpty(name))
                        name = "";
                    contact.setDisplayName(name);
                    sortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
                    if (TextUtils.isEmpty(sortKey))
                        sortKey = "";
                    contact.setSortkey(sortKey);

                    contact.setRcsUser(buddyInfo.isRcsUser());
                    contact.setStatus(buddyInfo.getStatus());

                    contact.setNote(buddyInfo.getNote());
                    contact.setDomains(buddyInfo.getDomains());
                    contactList.add(contact);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return contactList;
    }


    /**
     * Update rcsuser contact list for Contact list
     *
     * @return
     */
    private void updateOtherContactList(List<_ContactSummary> contactList, LruCache<Long, Bitmap> photoCache, List<String> updateNumber, String type) {
        // Like updateContactList, but it also removes summaries whose refreshed buddy info no
        // longer passes the type filter. Contacts not touched by updateNumber keep their place and
        // data.
        HashMap<Long, BuddyInfo> buddyInfoHash;
        if (contactList == null || contactList.isEmpty() || updateNumber == null || updateNumber.isEmpty())
            return;
        buddyInfoHash = new HashMap<Long, BuddyInfo>();
        for (String number : updateNumber) {

            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
            if (uriArray == null) {
                LogApi.d(TAG, "HRCS , updateRCSContactList uriArray is null, number = " + number);
                continue;
            }

            int uriSize = uriArray.size();
            for (int i = 0; i < uriSize; i++) {
                long id = uriArray.get(i);
                BO_Phone phone = phonesHash.get(id);
                if (phone != null) {
                    long contactId = phone.getContact_id();
                    BuddyInfo buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    buddyInfoHash.put(contactId, buddyInfo);
                }
            }
        }

        // Rejected summaries are collected and removed after the loop, because removing from
        // contactList inside the for-each would throw ConcurrentModificationException.
        List<_ContactSummary> tempList = new ArrayList<_ContactSummary>();

        for (_ContactSummary contact : contactList) {
            long contactId = contact.getContactId();
            BuddyInfo buddyInfo = buddyInfoHash.get(contactId);
            if (buddyInfo == null) {
                continue;
            }

            if (RCS.equals(type) && !buddyInfo.isRcsUser()) {
                tempList.add(contact);
                continue;
            }
            if (ONLINE.equals(type) && !(buddyInfo.isRcsUser() && buddyInfo.getStatus() == 0)) {
                tempList.add(contact);
                continue;
            }

            if (photoCache != null) {
                Bitmap bmp = getContactPhoto(contact);
                if (bmp != null) {
                    photoCache.put(contactId, bmp);
                } else {
                    photoCache.remove(contactId);
                }
            }
            contact.setRcsUser(buddyInfo.isRcsUser());
            contact.setStatus(buddyInfo.getStatus());
            contact.setNote(buddyInfo.getNote());
            contact.setDomains(buddyInfo.getDomains());
        }

        contactList.removeAll(tempList);
        buddyInfoHash.clear();
    }

    /**
     * get all favorite contact List for Contact list
     *
     * @return Favorite Contact List
     */
    public List<_ContactSummary> getAllFavoriteContactList(int getCount) {
        // Seeds favorites on first use, then walks the favorites database and runs one Contacts
        // query per stored id. Ids whose contact no longer exists are deleted from the favorites
        // database.
        List<_ContactSummary> contactList = new ArrayList<_ContactSummary>();
        _ContactSummary contact;
        ContentResolver contentResolver = ctx.getContentResolver();
        Long contactId;
        BuddyInfo buddyInfo;
        String name;
        String sortKey;
        boolean bHasPhoneNumber;
        Cursor curFavorite;

        SharedPreferences sp = ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        // After the first seeding the flag is stored as false with a synchronous commit, so
        // favorites are not seeded again even if they are later emptied.
        if (sp.getBoolean(IS_NEED_INIT_FAVORITES, true)) {
            initFavoriteContact(getCount);
            sp.edit().putBoolean(IS_NEED_INIT_FAVORITES, false).commit();
        }
        curFavorite = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
        try {
            if ((curFavorite != null) && curFavorite.moveToFirst()) {
                do {
                    contactId = curFavorite.getLong(curFavorite.getColumnIndex("ContactId"));

                    Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                            ContactsContract.Contacts._ID + "=?", new String[]{Long.toString(contactId)},
                            ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");
                    try {
                        // A stale favorite is deleted while curFavorite is still open. The
                        // continue passes through the inner finally and then the do-while
                        // condition, so the inner cursor is closed and the loop moves on.
                        if ((cursor == null) || (cursor.getCount() <= 0)) {
                            FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI,
                                    "ContactId=?", new String[]{Long.toString(contactId)});
                            LogApi.d(TAG, "HRCS , getAllFavoriteContactList delete contactId = " + Long.toString(contactId));
                            continue;
                        }
                        cursor.moveToFirst();
                        {
                            contact = new _ContactSummary();
                            contact.setContactId(contactId);
                            contact.setPhotoId(cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID)));

                            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            int iHasPhoneNum = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            bHasPhoneNumber = (ContactsManager.HAS_PHONE_NUMBER == iHasPhoneNum);

                            // transdate illegal value
                            if (TextUtils.isEmpty(name))
                                name = "";
                            contact.setDisplayName(name);
                            sortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
                            if (!TextUtils.isEmpty(sortKey)) {
                                contact.setSortkey(sortKey);
                            } else {
                                contact.setSortkey("");
                            }

                            if (bHasPhoneNumber) {
                                buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                            } else {
                                buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                            }

                            contact.setRcsUser(buddyInfo.isRcsUser());
                            contact.setStatus(buddyInfo.getStatus());
                            contact.setNote(buddyInfo.getNote());
                            contactList.add(contact);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = null;
                    }
                }
                while (curFavorite.moveToNext());


            }

        } finally {
            if (curFavorite != null) {
                curFavorite.close();
            }
            curFavorite = null;
        }

        return contactList;
    }

    /**
     * Inserts the ids of starred contacts, ordered by display name with localized collation, into
     * the favorites database, stopping once count reaches getCount: with 5 starred contacts and
     * getCount 2, two ids are inserted.
     */
    private void initFavoriteContact(int getCount) {
        Cursor cursor_fromsys;
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
                + " COLLATE LOCALIZED ASC";
        ContentResolver contentResolver = ctx.getContentResolver();

        // query data fromsystem contact database
        cursor_fromsys = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts.STARRED + "=?", new String[]{"1"},
                sortOrder);
        try {
            if ((cursor_fromsys != null) && cursor_fromsys.moveToFirst()) {
                int count = 0;
                do {
                    long ContactId = cursor_fromsys.getLong(cursor_fromsys
                            .getColumnIndex(ContactsContract.Contacts._ID));

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ContactId", ContactId);

                    FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI,
                            contentValues);
                    count += 1;
                } while (cursor_fromsys.moveToNext() && (count < getCount));
            }
        } finally {
            if (cursor_fromsys != null) {
                cursor_fromsys.close();
            }
            cursor_fromsys = null;
        }
    }

    /**
     * get social network
     *
     * @param number
     * @return social network
     */
    public String getSocialNetwork(String number) {
        // Returns "" when the number yields no key or CapabilityApi has no presence for it;
        // otherwise returns the presence's social network value.
        String strSocialNetwork = "";

        number = SysApi.PhoneUtils.phoneNumFomat(number);
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
        if ((pcOnlyUri != null) && !pcOnlyUri.trim().equals("")) {
            PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
            if (presInfo != null) {
                strSocialNetwork = presInfo.strSocialNetwork;
            }
        }
        return strSocialNetwork;
    }

    /**
     * get phone information by number
     *
     * @param number
     * @return phone information
     */
    public BO_Phone getPhoneInfoByNumber(String number, boolean needNickName) {
        // Blank input gives null. An indexed number resolves to the first row id in its uriHash
        // list; otherwise the provider is searched with LIKE, and when that also fails the result
        // comes from getStrangeInfoByNumber.
        BO_Phone boPhone = null;
        if ((number == null) || number.trim().equals("")) {

            return null;
        }
        number = SysApi.PhoneUtils.phoneNumFomat(number);
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
        if ((pcOnlyUri == null) || pcOnlyUri.trim().equals("")) {
            LogApi.d(TAG, "getPhoneInfoByNumber number is null, number = " + number + ", pcOnlyUri = " + pcOnlyUri);
            return null;

        }
        LogApi.i(TAG, "getPhoneInfoByNumber pcOnlyUri : " + pcOnlyUri + ", number: " + number);
        ArrayList<Long> strArray = uriHash.get(pcOnlyUri);
        if (strArray != null) {
            // The first id is the row indexed earliest for this number; phonesChange removes lists
            // that become empty.
            long id = strArray.get(0);
            boPhone = phonesHash.get(id);
            if (boPhone == null) {
                LogApi.d(TAG, "getPhoneInfoByNumber from uriHash failed, number = " + number + ", pcOnlyUri = " + pcOnlyUri);
                return null;
            }
        } else {
            // The leading % matches provider numbers that end with the key, and only the first row
            // in sort-key order is used.
            String where = Phone.NUMBER + " LIKE ?";
            Cursor cursor = null;

            try {
                cursor = ctx.getContentResolver().query(Phone.CONTENT_URI
                        , new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.RAW_CONTACT_ID,
                                Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY}
                        , where, new String[]{"%" + pcOnlyUri}, Phone.SORT_KEY_PRIMARY + " asc");
                if ((cursor != null) && cursor.moveToFirst()) {

                    int iID = cursor.getColumnIndex(Phone._ID);
                    int iContactID = cursor.getColumnIndex(Phone.CONTACT_ID);
                    int iRawContactID = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);
                    int iDispalyName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    int iNumber = cursor.getColumnIndex(Phone.NUMBER);
                    int iType = cursor.getColumnIndex(Phone.TYPE);
                    int iSortkey = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                    int iPhotoID = cursor.getColumnIndex(Phone.PHOTO_ID);

                    long id = cursor.getLong(iID);
                    long contactId = cursor.getLong(iContactID);
                    long rawContactId = cursor.getLong(iRawContactID);
                    String displayname = cursor.getString(iDispalyName);
                    number = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(iNumber));
                    int type = cursor.getInt(iType);
                    String sortkey = cursor.getString(iSortkey);
                    long photoid = cursor.getLong(iPhotoID);

                    // This BO_Phone is built only for the caller and is not added to phonesHash or
                    // either index.
                    boPhone = new BO_Phone(id, contactId, rawContactId,
                            number, displayname, type, sortkey, photoid);


                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = null;
            }
        }

        if (boPhone != null) {
            // Capability and presence are looked up by the key of the input number; when the
            // object came from phonesHash, they are set on the shared cached instance.
            BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
            PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
            BO_Pres boPres = PresAllInfo.transferToPres(presInfo);
            boPhone.setCapability(boCapability);
            boPhone.setPres(boPres);
            return boPhone;
        } else {
            return getStrangeInfoByNumber(number, needNickName);
        }

    }

    /**
     * get stranger info by number
     *
     * @param number
     * @return stranger information
     */
    public BO_Phone getStrangeInfoByNumber(String number, boolean needNickName) {
        // A recommended number becomes a BO_Phone through BO_Recommend, with its display name
        // blanked unless needNickName is true. Any other number is registered as a stranger with
        // CapabilityApi and read back, giving null if it is still absent.
        BO_Phone boPhone = null;
        if ((number == null) || number.trim().equals("")) {
            return null;
        }

        number = SysApi.PhoneUtils.phoneNumFomat(number);
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
        BO_Recommend boRecommend = CapabilityApi.getInstance(ctx).getRecommends().get(pcOnlyUri);
        if (boRecommend == null) {
            // addStranger runs on every lookup of a number without a recommendation, before the
            // stranger map is read.
            CapabilityApi.getInstance(ctx).addStranger(number);
            boPhone = CapabilityApi.getInstance(ctx).getStranger().get(pcOnlyUri);
            if (boPhone == null) {
                LogApi.d(TAG, "getStrangeInfoByNumber boPhone is null, number = " + number + ", pcOnlyUri = " + pcOnlyUri);
                return null;
            }
        } else {
            boPhone = BO_Recommend.transferToPhone(boRecommend);
            if (!needNickName) {
                boPhone.setDisplayname("");
            }
        }

        BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
        PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
        BO_Pres boPres = PresAllInfo.transferToPres(presInfo);
        boPhone.setCapability(boCapability);
        boPhone.setPres(boPres);
        return boPhone;
    }

    /**
     * @param ContactId
     * @return Get all phone number by given contact Id
     */
    public List<String> getAllPhoneNumberByContactId(long ContactId) {
        // Returns every formatted number of the contact in sort-key order, duplicates included;
        // the id is a long, so concatenating it into the selection needs no quoting.
        List<String> result = new ArrayList<String>();

        Cursor cursor = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.CONTACT_ID + "=" + ContactId, null, Phone.SORT_KEY_PRIMARY + " asc");
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    String strNumber = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(0));

                    result.add(strNumber);
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

        return result;
    }

    /**
     * get contact name by number
     *
     * @param phonesNumber
     * @return contact name
     */
    public HashMap<String, String> lookupPhonesName(List<String> phonesNumber) {
        // For each requested number, the first cached row in list order whose number compareUri
        // matches provides the name; numbers with no match are absent from the map. The comparison
        // runs on a copy, so the list lock is not held during it, and an exception only skips that
        // one number.
        HashMap<String, String> result = new HashMap<String, String>();
        List<BO_Phone> phonesList_cache;
        synchronized (this.phonesList) {
            phonesList_cache = new ArrayList<BO_Phone>(this.phonesList);
        }
        for (String number : phonesNumber) {
            try {
                for (BO_Phone phone : phonesList_cache) {
                    if (!SysApi.PhoneUtils.compareUri(number, phone.getNumber()))
                        continue;
                    // find
                    result.put(number, phone.getDisplayname());
                    break;
                }
            } catch (Exception e) {
                LogApi.e(TAG, "lookupPhonesName Exception " + e);
            }
        }
        phonesList_cache.clear();
        return result;
    }

    /**
     * Delete contact
     *
     * @param contactId
     */
    public void deleteContact(long contactId) {
        // Deletes through the aggregate contact URI built from the id; the number of deleted rows
        // is only logged.
        Uri u = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contactId);
        int result = ctx.getContentResolver().delete(u, null, null);
        LogApi.d(TAG, "deleteContact result:" + result);
    }

    /**
     * Get contact information by contact Id
     *
     * @param CONTACT_ID
     * @return contact information
     */
    public BO_Contact getContactDetails(long CONTACT_ID) {
        // Fills a BO_Contact in two steps: the display name from Contacts, then every Data row of
        // the contact dispatched by MIME type, followed by addPhones. Exceptions are logged and
        // the partly filled object is still returned.
        int starred;
        Cursor cursor_data = null;
        BO_Contact boContact = new BO_Contact();
        boContact.setId(CONTACT_ID);

        String DISPLAY_NAME = null;
        String sortkey = null;
        String firstName = null;
        String lastName = null;
        Cursor cursor_contact = null;
        try {
            cursor_contact = ctx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.SORT_KEY_PRIMARY},
                    ContactsContract.Contacts._ID + " = " + CONTACT_ID, null,
                    ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");
            if ((cursor_contact != null) && cursor_contact.moveToFirst()) {
                DISPLAY_NAME = cursor_contact
                        .getString(cursor_contact
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (TextUtils.isEmpty(DISPLAY_NAME))
                    DISPLAY_NAME = "";
            }

        } catch (Exception e) {
            LogApi.e(TAG, "getContactDetails Exception " + e);
        } finally {
            if (cursor_contact != null) {
                cursor_contact.close();
            }
            cursor_contact = null;
        }

        // Remains null when no Contacts row matches the id, because the "" substitution only runs
        // on a found row.
        boContact.setDisplayName(DISPLAY_NAME);

        try {


            cursor_data = ctx.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
                            + "=?", new String[]{"" + CONTACT_ID},
                    ContactsContract.Data.CONTACT_ID);
            if ((cursor_data != null) && cursor_data.moveToFirst()) {
                do {
                    // The starred flag comes from the favorites database through isStarred, not
                    // from Contacts.STARRED.
                    starred = isStarred(CONTACT_ID);
                    boContact.setStarred(starred);

                    String mType = cursor_data.getString(cursor_data
                            .getColumnIndex(ContactsContract.Contacts.Data.MIMETYPE));
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mType)) {
                        String displayName = cursor_data
                                .getString(cursor_data
                                        .getColumnIndex(StructuredName.DISPLAY_NAME));
                        // Sort key and name parts are taken only from the structured name row
                        // whose display name equals the aggregate name, so with several raw
                        // contacts they come from the one that names the contact.
                        if ((DISPLAY_NAME != null) && DISPLAY_NAME.equals(displayName)) {
                            sortkey = cursor_data.getString(cursor_data.getColumnIndex(StructuredName.SORT_KEY_PRIMARY));
                            firstName = cursor_data.getString(cursor_data
                                    .getColumnIndex(StructuredName.GIVEN_NAME));
                            lastName = cursor_data.getString(cursor_data
                                    .getColumnIndex(StructuredName.FAMILY_NAME));
                            String middleName = cursor_data.getString(cursor_data
                                    .getColumnIndex(StructuredName.MIDDLE_NAME));
                            if (TextUtils.isEmpty(sortkey))
                                sortkey = "";
                            boContact.setSortkey(sortkey);
                            boContact.setFirstName(firstName);
                            boContact.setLastName(lastName);
                            boContact.setMiddleName(middleName);
                        }
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mType)) {
                        String emailType = cursor_data.getString(cursor_data.getColumnIndex(EMAILTYPE));
                        String emailData = cursor_data.getString(cursor_data.getColumnIndex(EMAIL));
                        // Emails are keyed by type, so two emails of the same type leave only the
                        // one from the later row.
                        boContact.getEmails().put(emailType, emailData);
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mType)) {
                        // Each postal row overwrites these fields, so with several addresses the
                        // last row read wins; organization and note rows behave the same way.
                        boContact.setStreet(cursor_data.getString(cursor_data.getColumnIndex(STREET)));
                        boContact.setCity(cursor_data.getString(cursor_data.getColumnIndex(CITY)));
                        boContact.setState(cursor_data.getString(cursor_data.getColumnIndex(STATE)));
                        boContact.setPostcode(cursor_data.getString(cursor_data.getColumnIndex(POSTCODE)));
                        boContact.setCountry(cursor_data.getString(cursor_data.getColumnIndex(COUNTRY)));
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mType)) {
                        boContact.setOrganise(cursor_data.getString(cursor_data.getColumnIndex(Organization.COMPANY)));
                        boContact.setOrganiseTitle(cursor_data.getString(cursor_data.getColumnIndex(Organization.TITLE)));
                    } else if (Note.CONTENT_ITEM_TYPE.equals(mType)) {
                        String remarks = cursor_data.getString(cursor_data
                                .getColumnIndex(Note.NOTE));
                        boContact.setRemarks(remarks);
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(mType)) {
                        // The row's PHOTO_ID column is read as a string and stored as photoPath.
                        String photoPath = cursor_data
                                .getString(cursor_data
                                        .getColumnIndex(Data.PHOTO_ID));
                        boContact.setPhotoPath(photoPath);
                    }
                }
                while (cursor_data.moveToNext());
            }



            // Runs after the Data loop even when the contact has no Data rows; if the Data query
            // throws, no phones are added.
            addPhones(boContact);

        } catch (Exception e) {
            LogApi.e(TAG, "getContactDetails Exception2 " + e);
        } finally {
            if (cursor_data != null) {
                cursor_data.close();
            }
            cursor_data = null;
        }
        return boContact;
    }

    /**
     * Adds one ContactInfo per non-empty number of the contact, with RCS type, active status,
     * friend relation and note when CapabilityApi knows them. A null contact or an id of 0 or
     * below is rejected.
     */
    private void addPhones(BO_Contact boContact) {
        if ((boContact == null) || (boContact.getId() <= 0)) {
            LogApi.d(TAG, "HRCS , addPhones boContact is null or contact id is invalid.");
            return;
        }

        Cursor cursor = null;
        int iNumber;
        int iType;
        int iRawContactId;
        int iId;
        String strNumber;
        long id;
        ContactInfo phoneInfo;
        BO_Capability boCapability;
        PresAllInfo presInfo;

        try {
            cursor = ctx.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + boContact.getId(), null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                iNumber = cursor.getColumnIndex(Phone.NUMBER);
                iType = cursor.getColumnIndex(Phone.TYPE);
                iRawContactId = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);
                iId = cursor.getColumnIndex(Phone._ID);

                do {
                    strNumber = cursor.getString(iNumber);

                    // In a do-while, continue still evaluates moveToNext, so an empty number is
                    // skipped without ending the loop.
                    if (TextUtils.isEmpty(strNumber)) {
                        LogApi.d(TAG, "HRCS , addPhones  strNumber is null, CONTACT_ID = " + boContact.getId());
                        continue;
                    }
                    id = cursor.getLong(iId);
                    phoneInfo = new ContactInfo(strNumber, cursor.getInt(iType));
                    phoneInfo.setContactId(boContact.getId());
                    phoneInfo.setRawContactId(cursor.getLong(iRawContactId));
                    phoneInfo.setId(id);

                    // The raw provider number goes into ContactInfo, while the lookups use the key
                    // of its formatted form.
                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(strNumber));
                    boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
                    if (boCapability != null) {
                        phoneInfo.setRCSType(boCapability.getRCSType());
                        phoneInfo.setRcsStatus(boCapability.getActiveStatus());
                    }

                    presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
                    if (presInfo != null) {
                        phoneInfo.setFriendRelation(presInfo.iFriendRelation);
                        phoneInfo.setNote(presInfo.strSelfNote);
                    }

                    boContact.getPhones().add(phoneInfo);

                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

    }

    /**
     * Returns a cached bitmap that is not recycled. Otherwise it maps the id to a key through
     * CapabilityApi's stranger ids and loads the presence icon file through updateContactPhoto
     * when friend relation is 2 and the icon path is non-blank. A failed load clears the buddy
     * icon and returns null.
     */
    private Bitmap getStrangerPhoto(long contactId) {
        Bitmap bitmap = null;

        if (strangerPhotoCache.containsKey(contactId)) {
            Bitmap cachedBitmap = strangerPhotoCache.get(contactId);
            if ((cachedBitmap != null) && !cachedBitmap.isRecycled()) {
                return cachedBitmap;
            }
        }

        // getPhoto sends only ids of 0 or below here, so updateContactPhoto takes its stranger
        // branch and puts the bitmap into strangerPhotoCache, which the success path then reads.
        String pcOnlyUri = CapabilityApi.getInstance(ctx).getStrangerId().get(contactId);
        if ((pcOnlyUri == null) || pcOnlyUri.trim().equals("")) {
            LogApi.d(TAG, "getStrangerPhoto strNumber is null, contactId = " + contactId);
            return null;
        } else {
            PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
            if (presInfo == null) {
                LogApi.d(TAG, "getStrangerPhoto presInfo is null, pcOnlyUri = " + pcOnlyUri + ", contactId = " + contactId);
                return null;
            } else {
                LogApi.d(TAG, "getStrangerPhoto contactId = " + contactId + " pcOnlyUri " + pcOnlyUri + " strIconPath = " + presInfo.strIconPath + ".");
            }

            if ((presInfo.iFriendRelation == 2) && (presInfo.strIconPath != null)
                    && (!presInfo.strIconPath.trim().equals(""))) {
                int ret = updateContactPhoto(contactId, presInfo.strIconPath);
                if (ret != ZOK) {
                    CapabilityApi.getInstance(ctx).clearBuddyIcon(pcOnlyUri);
                    LogApi.d(TAG, "getStrangerPhoto update photo failed, contactId = " + contactId + " pcOnlyUri = " + pcOnlyUri);
                } else {
                    bitmap = strangerPhotoCache.get(contactId);
                }
            }
        }

        return bitmap;
    }

    /**
     * Looks first in the contact cache, dropping recycled bitmaps, then in the pending-write map,
     * and only then decodes the provider's photo stream. The decoded result, or null, is cached.
     */
    private Bitmap getContactPhoto(long contactId) {
        Bitmap bitmap = null;

        if (contactPhotoCache.containsKey(contactId)) {
            bitmap = contactPhotoCache.get(contactId);
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    return bitmap;
                }
                contactPhotoCache.remove(contactId);
            }
        }
        bitmap = waitWriteContactPhotoCache.get(contactId);

        // A pending bitmap is returned without being copied into contactPhotoCache.
        if (bitmap == null) {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(ctx.getContentResolver(), uri);
            if (input != null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the image dimensions so a sample size can be
                    // computed; that consumes the stream, so it is reopened for the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(input, null, options);
                    try {
                        input.close();
                    } catch (IOException e) {
                        LogApi.e(TAG, "getContactPhoto Exception " + e);
                    }

                    input = ContactsContract.Contacts
                            .openContactPhotoInputStream(ctx.getContentResolver(), uri);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options,
                            MAX_CONTACT_IMAGE_WIDTH, MAX_CONTACT_IMAGE_HEIGHT);
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                } catch (OutOfMemoryError e) {
                    LogApi.e(TAG, "getContactPhoto Exception2 " + e);
                } catch (Exception e) {
                    LogApi.e(TAG, "getContactPhoto Exception3 " + e);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            LogApi.e(TAG, "getContactPhoto Exception4 " + e);
                        }
                    }
                }
                contactPhotoCache.put(contactId, bitmap);
            } else {
                contactPhotoCache.put(contactId, null);
            }
        }

        return bitmap;
    }

    /**
     * @param contactId
     * @return photo
     */
    public Bitmap getPhoto(long contactId) {
        // The sign of the id picks the source: positive ids are provider contacts, and 0 or
        // negative ids are strangers.
        Bitmap bitmap = null;
        if (contactId > 0) {
            bitmap = getContactPhoto(contactId);
        } else {
            bitmap = getStrangerPhoto(contactId);
        }
        LogApi.d(TAG, "getPhoto contactId = " + contactId + " bitmap = " + bitmap);
        return bitmap;
    }

    /**
     * Get contact photo
     *
     * @param contact
     * @return contact photo
     */
    public Bitmap getContactPhoto(_ContactSummary contact) {

        // A null summary gives null; otherwise the contact and photo ids go to the two-argument
        // overload.
        Bitmap bitmap = null;
        if (contact == null) {
            LogApi.d(TAG, "HRCS , getContactPhoto contact is null");
            return bitmap;
        }

        long contactId = contact.getContactId();
        long photoId = contact.getPhotoId();

        return getContactPhoto(contactId, photoId);
    }

    /**
     * Uses the cache and pending-write map like the single-id overload, but otherwise reads the
     * Photo.PHOTO blob of the Data row photoId, decodes it without subsampling, and leaves
     * contactPhotoCache unchanged.
     */
    protected Bitmap getContactPhoto(long contactId, long photoId) {
        Bitmap bitmap = null, bmp = null;
        if (contactPhotoCache.containsKey(contactId)) {
            bmp = contactPhotoCache.get(contactId);
            if (bmp != null) {
                if (!bmp.isRecycled()) {
                    bitmap = bmp;
                    return bitmap;
                }
                contactPhotoCache.remove(contactId);
            }
        }

        bmp = waitWriteContactPhotoCache.get(contactId);
        if (bmp != null) {
            bitmap = bmp;
        } else if (photoId > 0) {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
            Cursor cursor = ctx.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
            try {
                if ((cursor != null) && cursor.moveToNext()) {
                    byte[] data = cursor.getBlob(0);

                    if (data != null) {
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        bitmap = bmp;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = null;
            }
        }
        return bitmap;
    }

    /**
     * Loads an image from the app's files directory, subsampled toward 90 by 90. For positive ids
     * it queues provider writes and caches the bitmap; for other ids it only fills
     * strangerPhotoCache. Returns ZFAILED for a blank path, a decode failure or a failure while
     * queuing, and ZOK otherwise.
     */
    public int updateContactPhoto(long contactId, String newPhotoDir) {
        int retVal = ZFAILED;
        if ((newPhotoDir == null) || newPhotoDir.trim().equals("")) {
            LogApi.d(TAG, "updateContactPhoto(" + contactId + ") newPhotoDir is null");
            return retVal;
        }

        Bitmap bitmap = null;
        LogApi.d(TAG, "updateContactPhoto:contactId = " + contactId + " newPhotoDir = " + newPhotoDir);

        String filename;
        // Only the last path component is kept: "icons/a/b.png" becomes "b.png", read from app
        // path + "/files/b.png". For "/b.png" the slash is at index 0, which is not above 0, so
        // the whole string is kept.
        if (newPhotoDir.lastIndexOf("/") > 0) {
            filename = newPhotoDir.substring(newPhotoDir.lastIndexOf("/") + 1);
        } else {
            filename = newPhotoDir;
        }

        filename = FileUtils.getAppPath(this.ctx) + "/files/" + filename;

        LogApi.d(TAG, "updateContactPhoto:filename:" + filename);
        FileInputStream stream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);

            options.inJustDecodeBounds = false;
            options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options, MAX_CONTACT_IMAGE_WIDTH, MAX_CONTACT_IMAGE_HEIGHT);
            stream = new FileInputStream(filename);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            LogApi.d(TAG, "updateContactPhoto decodeStream bitmap:" + bitmap);
        } catch (OutOfMemoryError e) {
            LogApi.e(TAG, "updateContactPhoto OutOfMemoryError Exception " + e.getMessage());
        } catch (FileNotFoundException e) {
            LogApi.e(TAG, "updateContactPhoto FileNotFoundException Exception " + e.getMessage());
        } catch (IOException e) {
            LogApi.e(TAG, "updateContactPhoto IOException Exception " + e.getMessage());
        }

        // A missing or undecodable file ends here with ZFAILED and leaves every cache unchanged.
        if (bitmap == null) {
            LogApi.d(TAG, "updateContactPhone contactPhotoCache failed:" + contactId);
            return retVal;
        }
        if (contactId > 0) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Bitmap.compress ignores the quality value for lossless formats such as PNG.
                bitmap.compress(CompressFormat.PNG, 100, baos);
                byte[] mediaBytes = baos.toByteArray();

                ContentValues values = new ContentValues();
                // DATA15 is the column that holds Photo.PHOTO, the blob the photo getters read
                // back.
                values.put(Data.DATA15, mediaBytes);

                // One operation per Phone row of the contact: an existing photo row is updated by
                // its Data id, and otherwise a new photo row is inserted for the row's raw
                // contact.
                Cursor cursor = ctx.getContentResolver().query(Phone.CONTENT_URI
                        , new String[]{Phone.RAW_CONTACT_ID, Phone.PHOTO_ID}
                        , Phone.CONTACT_ID + "=" + contactId, null, null);
                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        int iPhotoId = cursor.getColumnIndex(Phone.PHOTO_ID);
                        int iRawContactId = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);

                        do {
                            long photoId = cursor.getLong(iPhotoId);
                            if (photoId > 0) {
                                Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
                                synchronized (pendingOperations) {
                                    pendingOperations.add(ContentProviderOperation.newUpdate(uri)
                                            .withValues(values).build());
                                }
                            } else {
                                long rowContactId = cursor.getLong(iRawContactId);
                                values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                                values.put(Data.RAW_CONTACT_ID, rowContactId);
                                synchronized (pendingOperations) {
                                    pendingOperations.add(ContentProviderOperation.newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                            .withValues(values).build());
                                }
                            }
                        }
                        while (cursor.moveToNext());

                        // Runs only when the contact had Phone rows; with none, nothing is queued,
                        // but the caches are still filled and ZOK is returned.
                        writeContactPhoto();

                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = null;
                }

            } catch (Exception e) {
                LogApi.e(TAG, "updateContactPhoto Exception5 " + e);
                return ZFAILED;
            }
            // The bitmap goes into both maps, so the photo getters return it at once; the pending
            // entry lives until the write task clears the map.
            contactPhotoCache.put(contactId, bitmap);
            waitWriteContactPhotoCache.put(contactId, bitmap);

        } else {
            strangerPhotoCache.put(contactId, bitmap);
        }

        retVal = ZOK;
        LogApi.d(TAG, "updateContactPhoto success:contactId:" + contactId + " newPhotoDir:" + newPhotoDir + " Bitmap:" + bitmap);

        return retVal;
    }

    /**
     * Schedules one non-daemon timer task 10 seconds out when no write is pending. Operations
     * queued during that wait join the same batch, and operations queued after the task takes its
     * snapshot wait for the next call.
     */
    private void writeContactPhoto() {
        if (isIdle2Write) {
            isIdle2Write = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Pending bitmaps are dropped at the start of the task; contactPhotoCache
                        // still holds them.
                        waitWriteContactPhotoCache.clear();
                        ArrayList<ContentProviderOperation> list;
                        synchronized (pendingOperations) {
                            // Cloning and clearing under the lock lets applyBatch run without
                            // holding it, so updateContactPhoto can keep queuing meanwhile.
                            list = (ArrayList<ContentProviderOperation>) pendingOperations.clone();
                            pendingOperations.clear();
                        }
                        ctx.getContentResolver()
                                .applyBatch(ContactsContract.AUTHORITY, list);
                        list.clear();
                        LogApi.d(TAG, "writeContactPhoto applyBatch update contact photo");
                    } catch (Exception e) {
                        LogApi.e(TAG, "writeContactPhoto applyBatch update contact photo exception " + e);
                    }
                    // Reset even after an exception, so later photo updates can schedule a new
                    // batch; operations of a failed batch were already removed from the queue.
                    isIdle2Write = true;

                }
            }, 10 * 1000);
        }
    }

    /**
     * set favorite contact
     *
     * @param id   contact id
     * @param flag setting favorite
     */
    public void setFavoriteContact(long id, Boolean flag) {
        // true inserts a favorites row for the id and false deletes every row with that id; a null
        // flag throws NullPointerException when unboxed in the comparison.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ContactId", id);

        if (flag == true) {
            FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, contentValues);
        } else {
            FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI, "ContactId=?",
                    new String[]{Long.toString(id)});
        }
    }

    /**
     * get count of favorite contact
     *
     * @return the counts of favorite contact
     */
    public int getFavoriteCount() {
        // The count(0) projection yields the number of favorites rows in column 0; a null or empty
        // cursor gives 0.
        int count = 0;
        Cursor cursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, new String[]{"count(0)"}, null, null, null);
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return count;
    }

    /**
     * search result, phone number contains search condition
     *
     * @param condition
     * @return
     */
    public List<BO_Phone> searchPhone(String condition) {
        // Runs SearchHelper's phone search and attaches capability and presence to each returned
        // BO_Phone before returning them.
        List<BO_Phone> result = new ArrayList<BO_Phone>();
        List<BO_Phone> phonesCache = new SearchHelper(ctx).searchPhone(condition);
        for (BO_Phone phone : phonesCache) {
            String number = phone.getNumber();
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
            PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
            BO_Pres boPres = PresAllInfo.transferToPres(presInfo);
            phone.setCapability(boCapability);
            phone.setPres(boPres);
            result.add(phone);
        }

        return result;
    }

    /**
     * search all contact list
     *
     * @param condition
     * @return all contact list
     */
    public List<_ContactSummary> searchAllContact(String condition) {
        // Same as search: blank conditions return every contact.
        List<_ContactSummary> allContacts = search(condition);
        return allContacts;
    }


    /**
     * search favorites contact
     *
     * @param condition
     * @return favorite contact list
     */
    public List<_ContactSummary> searchFavoritesContact(String condition) {
        // Intersects the search result with the full favorites list, which may seed and prune
        // favorites as a side effect; the result follows favorites order.
        List<_ContactSummary> allContacts = search(condition);
        List<_ContactSummary> allFavorite = null;

        List<_ContactSummary> result = new ArrayList<_ContactSummary>();

        allFavorite = getAllFavoriteContactList(Integer.MAX_VALUE);
        for (_ContactSummary favorite : allFavorite) {
            for (_ContactSummary contact : allContacts) {
                if (favorite.getContactId() == contact.getContactId()) {
                    result.add(contact);
                }
            }
        }
        return result;
    }

    /**
     * search rcs contact
     *
     * @param condition
     * @return RCS contact list
     */
    public List<_ContactSummary> searchRCSContact(String condition) {
        List<_ContactSummary> allContacts = search(condition);
        List<_ContactSummary> result = new ArrayList<_ContactSummary>();
        // Keeps only search results flagged as RCS users.
        for (int i = 0; i < allContacts.size(); i++) {
            if (allContacts.get(i).isRcsUser() == true) {
                result.add(allContacts.get(i));
            }
        }
        return result;
    }

    /**
     * search online contact
     *
     * @param condition
     * @return online contact list
     */
    public List<_ContactSummary> searchOnlineContact(String condition) {
        List<_ContactSummary> allContacts = search(condition);
        List<_ContactSummary> result = new ArrayList<_ContactSummary>();
        for (int i = 0; i < allContacts.size(); i++) {
            // Online here means an RCS user with status 0, the same rule as the ONLINE list.
            if (allContacts.get(i).isRcsUser() == true && allContacts.get(i).getStatus() == 0) {
                result.add(allContacts.get(i));
            }
        }
        return result;
    }

    /**
     * search contact
     *
     * @param condition
     * @return contact list
     */
    public List<_ContactSummary> search(String condition) {
        List<_ContactSummary> result;
        // A null or blank condition returns the full contact list instead of searching.
        if ((condition == null) || condition.trim().equals("")) {
            result = getAllContactList();
        } else {
            SearchHelper helper = new SearchHelper(ctx);
            result = helper.searchContact(condition);
        }
        return result;
    }

    /**
     * Returns one ContactsInfo per Phone row, so a contact with three numbers appears three times.
     * Spaces and dashes are stripped from numbers, so "555-01 23" becomes "5550123".
     */
    public List<ContactsInfo> getAllContactsList() {

        List<ContactsInfo> contactlist = new ArrayList<ContactsInfo>();
        ContactsInfo contactsInfo;
        String[] columns = new String[]{
                Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID, Phone.NUMBER};

        Cursor cursor = ctx.getContentResolver().query(Phone.CONTENT_URI, columns, null, null, Phone.SORT_KEY_PRIMARY + " asc");
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    contactsInfo = new ContactsInfo(
                            cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID)),
                            cursor.getString(cursor.getColumnIndex(Phone.NUMBER)).replace(" ", "").replace("-", ""),
                            cursor.getString(cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY)),
                            cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)),
                            cursor.getInt(cursor.getColumnIndex(Phone.PHOTO_ID)));
                    contactlist.add(contactsInfo);
                } while (cursor.moveToNext());
            }


        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return contactlist;
    }

    /**
     * Fills search helper fields through ContactToolsUtil for each entry. A name containing
     * Chinese that equals its sort key is skipped entirely, any other Chinese name is only
     * flagged, and other names get a digit form of the lower-cased name.
     */
    public void addContactsOtherInfo(List<ContactsInfo> allContactList) {

        int len = allContactList.size();
        for (int i = 0; i < len; i++) {

            if (ContactToolsUtil.isContainChinese(allContactList.get(i).getName_info())) {

                if (allContactList.get(i).getName_info().equals(allContactList.get(i).getSortkey_info())) {
                    continue;
                } else {
                    allContactList.get(i).setChinese(true);
                }
            } else {
                allContactList.get(i).setNameToNum(ContactToolsUtil.getStringNum(allContactList.get(i).getName_info().toLowerCase(Locale.getDefault())));
            }
            // 计算联系人姓名属性
            try {
                // If a StringIndexOutOfBoundsException is thrown, fields set before it keep their
                // values and the later ones stay unset for that entry.
                allContactList.get(i).setBriSp_info(ContactToolsUtil.getContactBriefSpell(allContactList.get(i).getSortkey_info(), allContactList.get(i).getName_info()));
                allContactList.get(i).setFulSp_info(ContactToolsUtil.getContactFullSpell(allContactList.get(i).getSortkey_info(), allContactList.get(i).getName_info()));
                allContactList.get(i).setPingyin(ContactToolsUtil.getPingYinList(allContactList.get(i).getSortkey_info(), allContactList.get(i).getName_info()));
                allContactList.get(i).setBriSpToNum(ContactToolsUtil.getStringNum(allContactList.get(i).getBriSp_info()));
                allContactList.get(i).setFulSpToNum(ContactToolsUtil.getStringNum(allContactList.get(i).getFulSp_info()));
                allContactList.get(i).setPyNumber(ContactToolsUtil.getPinYinListNum(allContactList.get(i).getPingyin()));
            } catch (StringIndexOutOfBoundsException e) {
            }
        }

    }

    /**
     * Scans every favorites row and returns 1 when any row matches the contact id, otherwise 0.
     */
    private int isStarred(long contactId) {
        int isExist = 0;
        Cursor cursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    long fav_contactid = cursor.getLong(cursor.getColumnIndex("ContactId"));
                    if (fav_contactid == contactId) {
                        isExist = 1;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

        return isExist;
    }

    public String getSecretaryPhonenumber() {
        // SciCapq.getServicesNumber writes its result into this one-slot array; a return of 0
        // means the slot holds the number, and any other return gives null.
        String[] phonenumber = new String[1];
        if (SciCapq.getServicesNumber(phonenumber) == 0) {
            return phonenumber[0];
        }
        return null;
    }

    /**
     * The sign of the id picks the cache, matching getPhoto: positive ids use the contact photo
     * cache, 0 or negative ids the stranger cache.
     */
    public void releaseSpecialImageCache(long contactId) {
        if (contactId > 0) {
            contactPhotoCache.remove(contactId);
        } else {
            strangerPhotoCache.remove(contactId);
        }
    }


}
