/*
 * Static facade over the contact, capability and presence layers. init stores the application
 * Context in a shared static field, publishes the content-provider authorities and creates the
 * ContactsManager, CapqUtil and CapabilityApi singletons, so it must run before any method that
 * uses that Context or those singletons. The query methods read the platform contacts provider or
 * those singletons, then convert the BO_ and _ContactSummary records into public Phone, Contact,
 * ContactSummary and Recommend objects through TransferUtil. Configuration and call-state methods
 * pass straight through to SciCapq, favourites go through FavoriteDbManager, and makeVcard uses
 * SciVcard to write a .vcf file for the contact that getContact(long) builds.
 */
package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciVcard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactApi {
    
    private final static String TAG = "Contact_ContactApi";
    
    public final static String PARAM_BUDDY_URI = "PARAM_BUDDY_URI";// 从SCI回调来的联系人的URI (入参)
    public final static String PARAM_OPERATE_STATCODE = "operate_statcode"; // 联系人的操作结果状态(入参)
    public final static String PARAM_OPERATE_TYPE = "CONTACT_OPERATE_TYPE"; // 联系人的操作类型(加人操作或删人操作)（入参）
    public final static String PARAM_MYINFO_TYPE = "PARAM_MYINFO_TYPE"; // 出入参
    
    /**
     * Event name constants shared with code outside this class; nothing in this class sends or
     * receives them.
     */
    public final static String EVENT_MYINFO_CHANGED = "com.huawei.rcs.capability.MYINFO_CHANGED";
    public final static String EVENT_UPDATE_MYINFO_RESULT = "com.huawei.rcs.contact.UPDATE_MYINFO_RESULT";
    public final static String EVENT_CONTACT_OPERATE_RESULT = "com.huawei.rcs.contact.CONTACT_OPERATE_RESULT";  // 加人、删人、同意拒绝请求的完成结果
    public final static String EVENT_RECV_ADD_BUDDY_REQ = "com.huawei.rcs.contact.RECV_ADD_BUDDY_REQ"; // 被加人请求事件
    public final static String EVENT_REFRESH_OFFLINE = "com.huawei.rcs.contact.REFRESH_OFFLINE"; // 请求离线消息事件
    public final static String PARA_COOKIE = "PARA_COOKIE";
    public static final String EVENT_RECV_PRESENCE_RULES_RESULT = "com.huawei.rcs.contact.RECV_PRESENCE_RULES_RESULT";//存在规则请求回应事件
    public static final String PRESENCE_RULES_BUFFID = "PRESENCE_RULES_BUFFID";//协议栈当前存在规则标识
    public static final String PRESENCE_RULES_OPER_TYPE = "PRESENCE_RULES_OPER_TYPE";//协议栈返回的存在规则操作类型
    public static final String PRESENCE_RULES_STAT_CODE = "PRESENCE_RULES_STAT_CODE";//协议栈返回的存在规则
    
    /**
     * Result codes for contact operations, carried with the PARAM_OPERATE_STATCODE key.
     */
    public static final int OPERATE_SUCCESS = 0; // 操作成功
    public static final int OPERATE_TIMEOUT = 1; // 操作超时
    public static final int OPERATE_NOT_RCSUSER = 2; // 操作对象非RCS用户
    public static final int OPERATE_UNKNOWN = 3; // 未知故障
    
    public final static String EVENT_PHONEINFO_CHANGED = "com.huawei.rcs.contact.PHONEINFO_CHANGED";
    
    /**
     * USER_TYPE_NOT_RCS (255) is also stored as a placeholder status by getPhoneList and
     * getContactSummaryList when no usable capability or status exists.
     */
    public final static int USER_TYPE_RCS = 0; // RCS用户
    public final static int USER_TYPE_RCS_E = 1; // RCS-e用户
    public final static int USER_TYPE_NOT_RCS = 255; // 非RCS用户
    
    /**
     * getContactSummaryList keeps only statuses up to STAT_OFFLINE (4). Meeting, do-not-disturb,
     * meal and unknown statuses are replaced with 255 there.
     */
    public final static int STAT_ONLINE = 0; // 在线
    public final static int STAT_BUSY = 1; // 忙碌
    public final static int STAT_AWAY = 2; // 离开
    public final static int STAT_CALLING = 3; // 通话中
    public final static int STAT_OFFLINE = 4; // 离线
    public final static int STAT_MEETING = 5; // 会议中
    public final static int STAT_NO_DISTURBING = 6; // 勿扰
    public final static int STAT_REPAST = 7; // 就餐
    public final static int STAT_UNKNOW = 255; // 状态未知
    
    /**
     * Filter values accepted by getContactSummaryList, searchContact and searchPhone. Any other
     * value makes those methods return an empty list.
     */
    public final static int LIST_FILTER_ALL = 1; // 显示所有联系人
    public final static int LIST_FILTER_RCS = 2; // 只显示RCS联系人
    public final static int LIST_FILTER_ONLINE = 3; // 只显示RCS在线联系人
   
    /**
     * Call states passed to setCsCallState. OFFHOOK triggers an extra notification to SciCapq
     * before the state itself is sent.
     */
    public final static int CS_CALL_STATE_IDLE = 0; //CS呼叫未通话
    public final static int CS_CALL_STATE_OFFHOOK = 1; //CS呼叫正在通话
    
    public final static String TYPE_ADD_BUDDY = "add_buddy";
    public final static String TYPE_RMV_BUDDY = "rmv_buddy";
    public final static String TYPE_REFUSE_BUDDY = "refuse_buddy";
    
    /**
     * Major keys for setConfig and getConfig. Each is paired with one of the CONFIG_MINOR_* values
     * below as the minor key.
     */
    public final static int CONFIG_MAJOR_SERVICES_NUMBER = 0;
    public final static int CONFIG_MAJOR_BUDDY_DISCOVER_MODE = 1;
    public final static int CONFIG_MAJOR_BUDDY_DISCOVER_USER_SET  = 2;
    public final static int CONFIG_MAJOR_BUDDY_DISCOVER_TYPE = 3;
    public final static int CONFIG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;
    public final static int CONFIG_MAJOR_XCAP_TYPE = 5;
    public final static int CONFIG_MAJOR_GROUP_SERVER_IP = 6;
    public final static int CONFIG_MAJOR_GROUP_SERVER_PORT = 7;
    public final static int CONFIG_MAJOR_AGENT_PROXY_IP = 8;
    public final static int CONFIG_MAJOR_AGENT_PROXY_PORT = 9;
    public final static int CONFIG_MAJOR_PRES_POLLING_PERIOD = 10;
    public final static int CONFIG_MAJOR_FT_ON_2G = 11;
    public final static int CONFIG_MAJOR_OPTION_QUERY_PERIOD = 12;
    public final static int CONFIG_MAJOR_OPTION_POLLING_PERIOD = 13;
    public final static int CONFIG_MAJOR_OPTION_EXPIRES = 14;
    public final static int CONFIG_MAJOR_RVK_DURATION = 15;
    public final static int CONFIG_MAJOR_XCAP_ROOT = 16;
    public final static int CONFIG_MAJOR_QUERY_TIMES_PER_SECOND = 17;
    public final static int CONFIG_MAJOR_SUPPORT_ACTIVE_STATUS = 18;
    public final static int CONFIG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS = 19;
    public final static int CONFIG_MAJOR_SUPPORT_BARCYCLE = 20;
    public final static int CONFIG_MAJOR_SEND_OPTIONS_ONCALL = 21;
    public final static int CONFIG_MAJOR_BATCH_QUERY_SECOND = 22;
    public final static int CONFIG_MAJOR_REFRESH_OFFLINE_IF_DISCED = 23;
    public final static int CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE = 24;
    public static final int CONFIG_MINOR_MAIN_ADDR = 0;
    public static final int CONFIG_MINOR_BACKUP_ADDR = 1;
    /**
     * Minor key for entries that have no main or backup address variant.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
    
    /**
     * Value sets written through setConfig for the BUDDY_DISCOVER_* and XCAP_TYPE major keys.
     */
    public static final int BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;
    public static final int BUDDY_DISCOVER_MODE_VALUE_CFG = 1;
    public static final int BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;
    public static final int BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;
    public static final int BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;
    public static final int BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;
    public static final int BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;
    public static final int BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;
    public static final int XCAP_TYPE_VALUE_HTTP = 0;
    public static final int XCAP_TYPE_VALUE_HTTPS = 1;
    public static final int XCAP_TYPE_VALUE_SVN = 2;
    
    /**
     * Receiver for outgoing-call and phone-state broadcasts. It is created and registered by init
     * and held here for the life of the process.
     */
    private static ContactCsCallStateReceiver csCallStateReceiver = null;
    
    /**
     * Context shared by every method that queries providers, reads preferences or reaches the
     * singletons. It stays null until init runs.
     */
    private static Context context;
    /**
     * Value of the contacts provider's has_phone_number column that marks a contact as having at
     * least one number.
     */
    private static final int HAS_PHONE_NUMBER = 1;
    
    /**
     * Registers the receiver with the stored context, so it must run after context is assigned, as
     * init does.
     */
    private static void registerCSCallStatusChangeReceiver(){
        csCallStateReceiver = new ContactCsCallStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(csCallStateReceiver, filter);
    }
    
    /**
     * The order matters: context must be set before setProviderAuth and the receiver registration
     * use it, and authorities are published before the managers that may query those providers are
     * created.
     */
    public static void init(final Context ctx) {
        context = ctx;
        setProviderAuth();
        ContactsManager.createInstance(ctx);
        CapqUtil.createInstance(ctx);
        CapabilityApi.createInstance(ctx);
        registerCSCallStatusChangeReceiver(); 
    }
    
    @SuppressWarnings("deprecation")
    private static void setProviderAuth() {
        //获取ContentProvider类的authority使进程能互相找到
        try {
            // Reads the providers declared in this application's own package. The list is null
            // when the package declares none.
            ProviderInfo[] providers = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    // Matches each declared provider by class name, ignoring case, and hands its
                    // authority to that provider class's static setter. A provider that is not
                    // declared keeps whatever authority it already had.
                    if ("com.huawei.rcs.contact.CapabilityProvider".equalsIgnoreCase(provider.name)) {
                        CapabilityProvider.setAuth(provider.authority);
                    } else if ("com.huawei.rcs.contact.CABContactProvider".equalsIgnoreCase(provider.name)) {
                        CABContactProvider.setAuth(provider.authority);
                    } else if (ContactProvider.class.getName().equalsIgnoreCase(provider.name)) {
                        ContactProvider.setAuth(provider.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged. In that case none of the authorities are set.
            LogApi.e(TAG, "setProviderAuth Exception " + e);
        }
    }
    
    /**
     * The value goes to CapabilityApi first and then to SciCapq; only the SciCapq status is
     * returned to the caller.
     */
    public static int setConfig(int majorType, int minorType, String value) {
        SciLog.logApi(TAG, "setConfig majorType:" + majorType + " minorType:" + minorType + " value:" + value);
        CapabilityApi.setSAConfig(majorType, minorType, value);
        return SciCapq.setCfgValue(majorType, minorType, value);  
    }
    
    /**
     * Reads straight from SciCapq, so it does not depend on init having run.
     */
    public static String getConfig(int majorType, int minorType) {
        return SciCapq.getCfgValue(majorType, minorType);
    }
    
    /**
     * Copies the four text fields of the stored profile into a Presence map under fixed integer
     * keys: self note 0, nickname 1, homepage 2, social network 3. Readers of MyInfo must use the
     * same keys.
     */
    public static MyInfo getMyInfo() {
        BO_MyInfo boMyInfo = CapabilityApi.getInstance(context).getMyInfo();
        MyInfo myinfo = new MyInfo();
        Presence presence = new Presence();
        presence.setPresToHashMap(2, boMyInfo.getHomepage());
        presence.setPresToHashMap(1, boMyInfo.getNickName());
        presence.setPresToHashMap(0, boMyInfo.getSelfNote());
        presence.setPresToHashMap(3, boMyInfo.getSocialNetwork());
        myinfo.setMyPresence(presence);
        return myinfo;
    }
    
    /**
     * Looks up the photo file path stored under the normalised URI in the IconPath preferences. It
     * returns null when there is no entry, the path is empty, or the file no longer exists.
     */
    public static Bitmap getUserPhoto(String userName) {
        Bitmap user_photo = null;
        String user_name = SciCfg.getOnlyUri(userName);
        SharedPreferences share = context.getSharedPreferences(ICON_PATH, Context.MODE_PRIVATE);
        String file_path = share.getString(user_name, null);
        // 如果头像文件路径不为null或不为空
        if (file_path != null && file_path.length() != 0) {
            File file = new File(file_path);
            // 如果文件存在
            if (file.exists()) {
                user_photo = SysApi.BitmapUtils.createBitMap(context, file_path);
            }
        }
        return user_photo;
    }
    
    /**
     * Both lookups delegate entirely to TransferUtil.
     */
    public static Phone getPhone(String number) {
        return TransferUtil.getPhone(number);
    }
    
    public static Phone constructPhone(ContactInfo contactInfo, Contact contact) {
        return TransferUtil.transfer2Phone(contactInfo, contact);
    }
    
    /**
     * getPhoneList 获取号码对应的联系人信息，包括头像，RCS能力等，以及是否与用户相关, 模糊匹配获取
     * 
     * @param number 需要查找的号码
     * @return 返回符合查找条件的联系人信息链表
     */
    public static List<Phone> getPhoneList(String number) {
        // The number is normalised first and then reduced to a URI form. A null or blank URI
        // returns null rather than an empty list, so callers must handle both results.
        List<Phone> phones = new ArrayList<Phone>();

        String s = SysApi.PhoneUtils.phoneNumFomat(number);
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(s);
        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
            LogApi.d(TAG, "getPhoneList pcOnlyUri is null, number = " + s + ", pcOnlyUri = " + pcOnlyUri);
            phones = null;
            return phones;
        }

        // The pattern is "%" followed by the URI, which gives a suffix match. For example, a URI
        // of 12345 matches stored numbers 0012345 and 12345 but not 123456.
        String where = "data1 LIKE ?";

        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { "_id", "contact_id", "display_name", "data1", "data2", "raw_contact_id", "photo_id", "sort_key" },
                where, new String[] { "%" + pcOnlyUri }, "sort_key asc");

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int iID = cursor.getColumnIndex("_id");
                int iContactID = cursor.getColumnIndex("contact_id");
                int iDispalyName = cursor.getColumnIndex("display_name");
                int iNumber = cursor.getColumnIndex("data1");
                int iType = cursor.getColumnIndex("data2");
                int iSortkey = cursor.getColumnIndex("sort_key");
                int iPhotoID = cursor.getColumnIndex("photo_id");
                do {
                    long id = cursor.getLong(iID);
                    long contactId = cursor.getLong(iContactID);
                    String displayname = cursor.getString(iDispalyName);
                    // s is overwritten with each row's formatted number. After the loop it holds
                    // the last row's number, and when no rows matched it still holds the formatted
                    // input.
                    s = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(iNumber));
                    int type = cursor.getInt(iType);
                    String sortkey = cursor.getString(iSortkey);
                    long photoid = cursor.getLong(iPhotoID);

                    LogApi.d(TAG, "getPhoneList number = " + s + ", contactId = " + contactId + ", displayname = " + displayname);
                    Phone phone = new Phone(s);
                    phone.setId(id);
                    phone.setContactId(contactId);
                    phone.setDisplayname(displayname);
                    phone.setType(type);
                    phone.setSortkey(sortkey);
                    phone.setPhotoid(photoid);
                    
                    // Capability and presence are looked up under the queried number's URI, not
                    // the row's number, so every matched row gets the same capability data.
                    BO_Capability boCapability = (BO_Capability) CapabilityApi.getInstance(context).getCapabilities().get(pcOnlyUri);
                    BO_Pres boPres = PresAllInfo.transferToPres((PresAllInfo) CapabilityApi.getInstance(context).getPres().get(pcOnlyUri));
                    phone.setCapability(TransferUtil.transfer2Capability(boCapability));
                    phone.setPres(TransferUtil.transfer2Presence(boPres, s));
                    // When the URI has no capability entry, the RCS type, status, service status
                    // and real status are all set to the 255 marker.
                    phone.setRCSType((boCapability == null) ? USER_TYPE_NOT_RCS : boCapability.getRCSType());
                    phone.setStatus((boCapability == null) ? USER_TYPE_NOT_RCS : CapqUtil.getInstance().getStatus(boCapability, boPres));
                    phone.setServiceStatus((boCapability == null) ? USER_TYPE_NOT_RCS : boCapability.getActiveStatus());
                    phone.setRealStatus((boCapability == null) ? USER_TYPE_NOT_RCS : boCapability.getRealStatus());
                    
                    phones.add(phone);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even if a conversion above throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // With no matching contact, TransferUtil builds a stranger Phone from s. If that also
        // yields null, the list returned is empty.
        if (phones.size() == 0) { // 如果联系人里面没有对应的，那么就取陌生路人
            Phone phone = TransferUtil.getStrange(s);
            if (phone != null) {
                phones.add(phone);
            }
        }
        return phones;
    }
    
    /**
     * getContact 根据联系人ID获取联系人信息
     * 
     * @param contactId 联系人ID
     * @return 联系人信息
     */
    public static Contact getContact(long contactId) {
        // Copies the detail fields one by one from the ContactsManager record into a new public
        // Contact whose id is the requested one.
        BO_Contact boContact = ContactsManager.getInstance().getContactDetails(contactId);
        Contact contact = new Contact();
        contact.setId(contactId);
        contact.setFirstName(boContact.getFirstName());
        contact.setMiddleName(boContact.getMiddleName());
        contact.setLastName(boContact.getLastName());
        contact.setDisplayName(boContact.getDisplayName());
        contact.setCity(boContact.getCity());
        contact.setCountry(boContact.getCountry());
        contact.setEmails(boContact.getEmails());
        contact.setOrganise(boContact.getOrganise());
        contact.setOrganise_title(boContact.getOrganiseTitle());
        contact.setRemarks(boContact.getRemarks());
        contact.setSortkey(boContact.getSortkey());
        contact.setStarred(boContact.getStarred());
        contact.setState(boContact.getState());
        contact.setStreet(boContact.getStreet());
        if (!TextUtils.isEmpty(boContact.getPhotoPath())) {
            // The stored photo path is read as a numeric photo id. Integer.parseInt throws
            // NumberFormatException for a non-numeric value.
            contact.setPhotoId(Integer.parseInt(boContact.getPhotoPath()));
        }
        
        List<ContactInfo> boPhones = boContact.getPhones();
        List<Phone> phones = new ArrayList<Phone>();
        // Each stored phone entry is converted with the Contact already filled in, so every Phone
        // can refer to its owning contact.
        for (ContactInfo info : boPhones) {
            phones.add(constructPhone(info, contact));
        }
        contact.setPhones(phones);
        return contact;
    }
    
    /**
     * getContact 根据联系人号码获取联系人信息
     * 
     * @param phoneNumber 联系人号码
     * @return 联系人信息
     */
    public static Contact getContact(String phoneNumber) {
        Contact contact = null;
        // The number is resolved through ContactsManager. A positive contact id means a saved
        // contact, and the full record is then loaded by id.
        BO_Phone boPhone = ContactsManager.getInstance().getPhoneInfoByNumber(phoneNumber, true);
        if (boPhone != null) {
            if (boPhone.getContact_id() > 0) {
                contact = getContact(boPhone.getContact_id());
            } else {
                // When there is no positive contact id, the result is a one-phone Contact that
                // takes its id and display name from the unsaved number. The method returns null
                // if the lookup or the conversion yields nothing.
                Phone phone = TransferUtil.transfer2Phone(boPhone);
                if (phone != null) {
                    contact = new Contact();
                    contact.setId(boPhone.getContact_id());
                    String displayName = phone.getDisplayname();
                    contact.setDisplayName(displayName);
                    List<Phone> phones = new ArrayList<Phone>();
                    phones.add(phone);
                    contact.setPhones(phones);
                }
            }
        }
        return contact;
    }
    
    /**
     * getContactSummaryList 列出所有联系人
     * 
     * @param listFilter 联系人类别: <br>
     *                   LIST_FILTER_ALL - 所有联系人 <br>
     *                   LIST_FILTER_RCS - RCS用户 <br>
     *                   LIST_FILTER_ONLINE - RCS在线用户 <br>
     * @return 联系人列表
     */
    public static List<ContactSummary> getContactSummaryList(int listFilter) {
        // begin and prest_time only feed the timing log at the end. prest_time adds up the time
        // spent in CapqUtil buddy lookups across all rows.
        long begin = System.currentTimeMillis();
        long prest_time = 0;
        List<ContactSummary> contactList = new ArrayList<ContactSummary>();

        // 取联系人photoId
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { "_id", "photo_id", "has_phone_number", "display_name", "sort_key" }, null,
                null, "sort_key asc");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int iID = cursor.getColumnIndex("_id");
                int iPhotoID = cursor.getColumnIndex("photo_id");
                int iDisplayName = cursor.getColumnIndex("display_name");
                int iSortkey = cursor.getColumnIndex("sort_key");
                int iHasPhoneNumber = cursor.getColumnIndex("has_phone_number");
                do {
                    ContactSummary contact = new ContactSummary();
                    Long contactId = cursor.getLong(iID);
                    String name = cursor.getString(iDisplayName);
                    String sortKey = cursor.getString(iSortkey);
                    // has_phone_number decides the lookup below: contacts without numbers get
                    // CapqUtil's invalid buddy info instead of a lookup by id.
                    boolean bHasPhoneNumber = HAS_PHONE_NUMBER == cursor.getInt(iHasPhoneNumber);

                    contact.setContactId(contactId);
                    contact.setPhotoId(cursor.getLong(iPhotoID));
                    // Null or empty names and sort keys are stored as "", so consumers never
                    // receive null for these two fields.
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    contact.setDisplayName(name);
                    if (TextUtils.isEmpty(sortKey)) {
                        sortKey = "";
                    }
                    contact.setSortkey(sortKey);
                    long begin_presence = System.currentTimeMillis();
                    CapqUtil.BuddyInfo buddyInfo = null;
                    if (bHasPhoneNumber) {
                        buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    } else {
                        buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                    }
                    long time = System.currentTimeMillis()-begin_presence;
                    prest_time += time;
                    contact.setDomains(buddyInfo.getDomains());
                    contact.setRcsUser(buddyInfo.isRcsUser());
                    contact.setNote(buddyInfo.getNote());
                    
                    // Only status values 0 to 4 pass through; anything higher becomes 255. For
                    // example, a buddy in a meeting (5) is listed with status 255.
                    if (buddyInfo.getStatus() <= 4) {
                        contact.setStatus(buddyInfo.getStatus());
                    } else {
                        contact.setStatus(USER_TYPE_NOT_RCS);
                    }
                    if (LIST_FILTER_ALL == listFilter) {
                        contactList.add(contact);
                    } else if (LIST_FILTER_RCS == listFilter) {
                        if (contact.isRcsUser()) {
                            contactList.add(contact);
                        }
                    } else if (LIST_FILTER_ONLINE == listFilter) {
                        // The online filter requires both an RCS user and status 0, which is
                        // STAT_ONLINE.
                        if (contact.isRcsUser() && contact.getStatus() == 0) {
                            contactList.add(contact);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogApi.d("ContactApi", "getContactSummaryList spent: " + (System.currentTimeMillis() - begin) + ", prest_time : " + prest_time);
        return contactList;
    }

    /**
     * deleteContact 删除联系人
     * 
     * @param contactId 联系人ID
     * @return 删除结果
     */
    public static int deleteContact(long contactId) {
        // Deletes through the contacts provider with the id appended to the Contacts URI. The
        // returned value is the number of rows deleted.
        Uri u = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contactId);
        return context.getContentResolver().delete(u, null, null);
    }
    
    /**
     * searchContact 按类型搜索联系人
     * 
     * @param lookupKey 关键字
     * @param listFilter 联系人类别: <br>
     *                   LIST_FILTER_ALL - 所有联系人 <br>
     *                   LIST_FILTER_RCS - RCS用户 <br>
     *                   LIST_FILTER_ONLINE - RCS在线用户 <br>
     * @return 联系人列表
     */
    public static List<ContactSummary> searchContact(String lookupKey, int listFilter) {
        // The key is trimmed before searching, and a null key is passed on as null to
        // ContactsManager.
        lookupKey = (lookupKey == null) ? null : lookupKey.trim();
        List<ContactSummary> results = new ArrayList<ContactSummary>();
        List<_ContactSummary> oldResults = null;
        // Each filter uses a different ContactsManager search, so the filtering happens there.
        // Here the results are only converted.
        if (LIST_FILTER_ALL == listFilter) {
            oldResults = ContactsManager.getInstance().search(lookupKey);
        } else if (LIST_FILTER_RCS == listFilter) {
            oldResults = ContactsManager.getInstance().searchRCSContact(lookupKey);
        } else if (LIST_FILTER_ONLINE == listFilter) {
            oldResults = ContactsManager.getInstance().searchOnlineContact(lookupKey);
        }
        if (oldResults != null) {
            for (_ContactSummary old : oldResults) {
                results.add(TransferUtil.transfer2ContactSummary(old));
            }
        }
        return results;
    }
    
    /**
     * searchPhone 按类型搜索联系人
     * 
     * @param lookupKey 关键字
     * @param listFilter 联系人类别: <br>
     *                   LIST_FILTER_ALL - 所有联系人 <br>
     *                   LIST_FILTER_RCS - RCS用户 <br>
     *                   LIST_FILTER_ONLINE - RCS在线用户 <br>
     * @return 联系人列表
     */
    public static List<Phone> searchPhone(String lookupKey, int listFilter, boolean isSuperDial) {
        List<Phone> results = new ArrayList<Phone>();
        List<BO_Phone> oldResults;
        // The isSuperDial flag switches between the dial-pad search in SearchHelper and the
        // ContactsManager phone search. Both return BO_Phone lists that are filtered below.
        if (isSuperDial) {
            SearchHelper helper = new SearchHelper(context);
            oldResults = helper.searchInDialPlate(lookupKey);
        } else {
            oldResults = ContactsManager.getInstance().searchPhone(lookupKey);
        }
        if (oldResults != null) {
            for (BO_Phone old : oldResults) {
                if (LIST_FILTER_ALL == listFilter) {
                    results.add(TransferUtil.transfer2Phone(old));
                } else if (LIST_FILTER_RCS == listFilter) {
                    if (old.isRcsUser()) {
                        results.add(TransferUtil.transfer2Phone(old));
                    }
                } else if (LIST_FILTER_ONLINE == listFilter) {
                    // A phone passes the online filter only if it belongs to an RCS user and its
                    // status equals STAT_ONLINE.
                    if (old.isRcsUser() && old.getStatus() == STAT_ONLINE) {
                        results.add(TransferUtil.transfer2Phone(old));
                    }
                }
            }
            // The source list is emptied after conversion; only the converted Phone objects are
            // returned.
            oldResults.clear();
        }
        return results;
    }
    
    /**
     * getFavoriteContactList 列出收藏夹联系人
     * 
     * @param limit 返回的收藏夹联系人数目限制
     * @return 联系人列表
     */
    public static List<ContactSummary> getFavoriteContactList(int limit) {
        // The limit is passed unchanged to ContactsManager, and the results are converted one by
        // one. A null result gives an empty list.
        List<ContactSummary> results = new ArrayList<ContactSummary>();
        List<_ContactSummary> oldResults = ContactsManager.getInstance().getAllFavoriteContactList(limit);
        if (oldResults != null) {
            for (_ContactSummary old : oldResults) {
                results.add(TransferUtil.transfer2ContactSummary(old));
            }
        }
        return results;
    }
    
    /**
     * getFavoriteContactCount 获取收藏夹中联系人的数目
     * 
     * @return 收藏夹中联系人的数目
     */
    public static int getFavoriteContactCount() {
        return ContactsManager.getInstance().getFavoriteCount();
    }
    
    /**
     * addFavoriteContact 向收藏夹中加入联系人
     * 
     * @param contactId 联系人
     */
    public static Uri addFavoriteContact(long contactId) {
        // Stores a favourite as a single row whose ContactId column holds the contact id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ContactId", contactId);
        return FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, contentValues);
    }

    /**
     * deleteFavoriteContact 从收藏夹中删除联系人
     * 
     * @param contactId 联系人
     */
    public static int deleteFavoriteContact(long contactId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ContactId", contactId);
        // Deletes the favourite rows whose ContactId equals the given id. The return value is the
        // delete count reported by FavoriteDbManager.
        return FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI, "ContactId" + "=?", new String[]{Long.toString(contactId)});
    }

    /**
     * isFavoriteContact 查询收藏夹中是否包含该联系人
     * 
     * @param contactId 联系人
     */
    public static boolean isFavoriteContact(long contactId) {
        long fav_contactid;

        // Loads every favourite row and scans it linearly for a matching ContactId. It returns as
        // soon as one matches, and the finally block still closes the cursor on that early return.
        Cursor cursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        fav_contactid = cursor.getLong(cursor.getColumnIndex("ContactId"));
                        if (fav_contactid == contactId) {
                            return true;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return false;
    }
    
    /**
     * getServicesNumber 获取呼叫中心号码
     * 
     * @return 呼叫中心号码
     */
    public static String getServicesNumber() {
        // SciCapq fills the one-element array as an out parameter. A status other than 0 returns
        // null instead of the array content.
        String []phonenumber = new String[1];
        return 0 == SciCapq.getServicesNumber(phonenumber) ? phonenumber[0] : null;
    }
    
    /**
     * getWhoCanSeeMeList 获取可以看到我的联系人列表
     * 
     * @return 联系人列表
     */
    public static List<Phone> getWhoCanSeeMeList() {
        // Converts each BO_Phone from CapabilityApi to a Phone. A null source list yields an empty
        // list.
        List<Phone> result = new ArrayList<Phone>();
        List<BO_Phone> oldResult = CapabilityApi.getInstance(context).getWhoCanSeeMeList();
        if (oldResult != null) {
            for (BO_Phone old : oldResult) {
                result.add(TransferUtil.transfer2Phone(old));
            }
        }
        return result;
    }
    
    /**
     * getRecommendList 获取推荐列表
     * 
     * @return 推荐列表
     */
    public static List<Recommend> getRecommendList() {
        // Same conversion pattern as getWhoCanSeeMeList, applied to BO_Recommend records.
        List<Recommend> result = new ArrayList<Recommend>();
        List<BO_Recommend> oldResult = CapabilityApi.getInstance(context).getRecommendList();
        if (oldResult != null) {
            for (BO_Recommend old : oldResult) {
                result.add(TransferUtil.transfer2Recommend(old));
            }
        }
        return result;
    }
    
    /**
     * refreshContactPhoto 刷新联系人头像
     * 
     * @param contactId 联系人Id
     */
    public static void refreshContactPhoto(long contactId) {
        // Only drops the cached image for this contact in ContactsManager, so the next load reads
        // the photo again.
        ContactsManager.getInstance().releaseSpecialImageCache(contactId);
    }
    
    /**
     * isSupportCabDiscovery 是否支持Cab Discovery
     * 
     * @return 是否支持Cab Discovery
     */
    public static boolean isSupportCabDiscovery() {
        return SciCapq.supportCabDiscovery();
    }
    
    /**
     * isPresenceEnable 是否支持Presence
     * 
     * @return 是否支持显示功能
     */
    public static boolean isPresenceEnable() {
        return CapabilityApi.getInstance(context).getDispControl(0L);
    }
    
    public static HashMap<String, String> lookupPhonesName(List<String> phonesNumber) {
        return ContactsManager.getInstance().lookupPhonesName(phonesNumber);
    }
    
    public static String makeVcard(long contactId) {
        String filePath = null;
        // Non-positive ids and unmounted external storage both return null before any SciVcard
        // handle is created.
        if (contactId <= 0) {
            LogApi.d(TAG, "makeVcard contactId:" + contactId + ", return null");
            return filePath;
        }
        String sdState = Environment.getExternalStorageState();
        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            return filePath;
        }
        Contact mBO_Contact = getContact(contactId);
        if (mBO_Contact == null) {
            return filePath;
        }
        String firstName;
        String lastName;
        String middleName;
        String displayName;
        List<String> workTelList = null;
        List<String> homeTelList = null;
        List<String> mobileTelList = null;
        HashMap phoneNumMap;
        phoneNumMap = getVcardContactNumber(mBO_Contact);
        // SciVcard.create writes the new handle into lVcardId[0]. Every later SciVcard call uses
        // that handle, and delete releases it after the file is saved.
        long[] lVcardId = new long[] { 0 };
        SciVcard.create(lVcardId);

        firstName = mBO_Contact.getFirstName();
        if (!TextUtils.isEmpty(firstName)) {
            // The second argument groups the fields as the code passes them: 0 for the name parts,
            // 1 for the display name, and 2 for the phone numbers. Empty values are skipped.
            SciVcard.setInfo(lVcardId[0], 0, "FIRSTNAME", firstName);
        }
        middleName = mBO_Contact.getMiddleName();
        if (!TextUtils.isEmpty(middleName)) {
            SciVcard.setInfo(lVcardId[0], 0, "MIDDLENAME", middleName);
        }
        lastName = mBO_Contact.getLastName();
        if (!TextUtils.isEmpty(lastName)) {
            SciVcard.setInfo(lVcardId[0], 0, "FAMILYNAME", lastName);
        }
        displayName = mBO_Contact.getDisplayName();
        if (!TextUtils.isEmpty(displayName)) {
            SciVcard.setInfo(lVcardId[0], 1, "FAMILYNAME", displayName);
        }
        // The list keys must match the names used in getVcardContactNumber. Phone numbers are
        // added in the order home, mobile, work, each list in its stored order.
        if (phoneNumMap.size() > 0) {
            workTelList = (List<String>) phoneNumMap.get("WorkList");
            homeTelList = (List<String>) phoneNumMap.get("HomeList");
            mobileTelList = (List<String>) phoneNumMap.get("MobileList");
        }
        if (homeTelList != null && homeTelList.size() > 0) {
            for (int i = 0; i < homeTelList.size(); i++) {
                SciVcard.setInfo(lVcardId[0], 2, "HOME", (String) homeTelList.get(i));
            }
        }
        if (mobileTelList != null && mobileTelList.size() > 0) {
            for (int i = 0; i < mobileTelList.size(); i++) {
                SciVcard.setInfo(lVcardId[0], 2, "CELL", (String) mobileTelList.get(i));
            }
        }
        if (workTelList != null && workTelList.size() > 0) {
            for (int i = 0; i < workTelList.size(); i++) {
                SciVcard.setInfo(lVcardId[0], 2, "WORK", (String) workTelList.get(i));
            }
        }
        // The file is named after the current time in milliseconds plus .vcf and placed in the
        // sentVcard folder under SysApi.DEFAULT_FILE_STORED_LOCATION.
        String fileName = System.currentTimeMillis() + VCARD_SUFFIX_NAME;
        filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentVcard/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdirs returns false both on failure and when the folder already exists. Either way
            // the method only logs and goes on to save.
            if (!file.getParentFile().mkdirs()) {
                LogApi.i("ContactApi", "makeVcard mkdirs");
            }
        }
        SciVcard.saveFile(lVcardId[0], filePath);
        SciVcard.delete(lVcardId[0]);
        return filePath;
    }
    /**
     * File suffix appended to the timestamp in makeVcard.
     */
    private static String VCARD_SUFFIX_NAME = ".vcf";
    /**
     * Name of the SharedPreferences file that getUserPhoto reads, mapping each normalised user URI
     * to a photo file path.
     */
    private static final String ICON_PATH = "IconPath";
    
    public static int setCsCallState(String PeerNum, int CallState){
    	LogApi.d(TAG, "setCsCallState iState = " + CallState);
    	// In the OFFHOOK state, a peer number is required and a first SciCapq notification must
    	// return 0. Otherwise the method returns 1 without sending the OFFHOOK state itself.
    	if (CallState == CS_CALL_STATE_OFFHOOK){
    		if (PeerNum == null) {
    			LogApi.d(TAG, "setCsCallState no peer num in offhook state");
    			return 1;
    		}
    		// 摘机时先通知协议栈呼出开始
    		if ( SciCapq.notifyCsCallState(PeerNum, 3) != 0) {
    			LogApi.d(TAG, "setCsCallState set outgoing fail");
    			return 1;
    		}
    	}
    	
    	// Returns SciCapq's status for the requested state. In the IDLE state this is the only
    	// notification sent.
    	return SciCapq.notifyCsCallState(PeerNum, CallState);
    }
    
    @SuppressWarnings({ "rawtypes" })
    private static HashMap getVcardContactNumber(Contact mBO_Contact) {
        HashMap numMap = new HashMap();
        final int COUNT_OF_TEl_TYPE = 3;
        final int TYPE_WORK_INDEX = 2;
        final int TYPE_HOME_INDEX = 0;
        final int TYPE_MOBILE_INDEX = 1;
        String[] homeMobileWork = new String[COUNT_OF_TEl_TYPE];
        List<String> workTelList = new ArrayList<String>();
        List<String> homeTelList = new ArrayList<String>();
        List<String> mobileTelList = new ArrayList<String>();
        for (int i = 0; i < mBO_Contact.getPhones().size(); i++) {
            Phone contactInfo = (Phone) mBO_Contact.getPhones().get(i);
            switch (contactInfo.getType()) {
            case 1:
                if (!TextUtils.isEmpty(contactInfo.getNumber())) {
                    homeMobileWork[TYPE_HOME_INDEX] = contactInfo.getNumber();
                    homeTelList.add(contactInfo.getNumber());
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(contactInfo.getNumber())) {
                    homeMobileWork[TYPE_WORK_INDEX] = contactInfo.getNumber();
                    workTelList.add(contactInfo.getNumber());
                }
                break;
            default:
                if (!TextUtils.isEmpty(contactInfo.getNumber())) {
                    homeMobileWork[TYPE_MOBILE_INDEX] = contactInfo.getNumber();
                    mobileTelList.add(contactInfo.getNumber());
                }
                break;
            }
        }
        numMap.put("HomeList", homeTelList);
        numMap.put("WorkList", workTelList);
        numMap.put("MobileList", mobileTelList);
        // All three keys are always present in the returned map, which is why makeVcard's size
        // check passes even when the contact has no numbers.
        return numMap;
    }

}
