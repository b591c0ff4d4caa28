/*
 * Reads and writes the device address book through the ContentResolver of BaseApp's context. For
 * reading, getPersonalContact lists the raw contacts that are not deleted. getContactDataById then
 * loads each raw contact's Data rows as MIMETYPE/DATA1 pairs, and the MIME-type filters and
 * personalToContacts turn those rows into phone, mail and MyContacts values. For writing, a raw
 * contact row is created first, and then one Data row per field is inserted against its id;
 * updates delete all of a raw contact's Data rows and reinsert them. The Virsical contact is
 * located by the prefix of its note text, and the intent helpers hand editing over to the system
 * contacts app.
 */
package com.zallevan.vcall.modules.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.PersonalContactData;
import com.zallevan.vcall.modules.contact.dto.PersonalContactData.PhoneData;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PhoneContact {

	/**
	 * Queries RawContacts for rows whose deleted flag is 0, sorted ascending by sort key, and
	 * builds one PersonalContactData per row with only id, alternative name and sort key filled.
	 * Phone data is not loaded here. Both an empty result and a missing contacts permission
	 * (SecurityException) return null instead of a list, so every caller has to check for null.
	 */
	@SuppressLint("InlinedApi")
	public static List<PersonalContactData> getPersonalContact() {
		List<PersonalContactData> mDataList=null;
		try {
			mDataList = new ArrayList<PersonalContactData>();
			ContentResolver mResolver = BaseApp.getContext()
					.getContentResolver();
			PersonalContactData mContacts;
			Cursor mCursor = mResolver.query(ContactsContract.RawContacts.CONTENT_URI,// 联系人Uri
					null, "deleted= 0", null, "sort_key asc");
			// The count check also guarantees that moveToFirst lands on a row, which the do/while
			// below relies on, since its body runs before any move is tested.
			if (mCursor.getCount() == 0) {
				mCursor.close();
				return null;
			}
			mCursor.moveToFirst();
			do {
				mContacts = createPersonalContactFromCursor(mCursor);
				mDataList.add(mContacts);
			} while (mCursor.moveToNext());
			mCursor.close();
		} catch (SecurityException e) {
			LogUtil.print("无权限获取本地通讯录");
			return null;
		}
		return mDataList;
	}
	
	/**
	 * Reads _ID, DISPLAY_NAME_ALTERNATIVE and SORT_KEY_PRIMARY from the cursor's current row, so
	 * the cursor must expose those RawContacts columns. getPersonalContactByUri also passes its
	 * cursor here, so the URI it is given must yield those columns too. Type is always set to 0.
	 */
	private static PersonalContactData createPersonalContactFromCursor(Cursor mCursor) {
		PersonalContactData mContacts = new PersonalContactData();
		String id = mCursor.getString(mCursor.getColumnIndex(ContactsContract.RawContacts._ID));
		mContacts.set_id(id);
		String display_name_alt = mCursor.getString(mCursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE));
		mContacts.setDisplay_name_alt(display_name_alt);
		String sort_key = mCursor.getString(mCursor.getColumnIndex(ContactsContract.RawContacts.SORT_KEY_PRIMARY));
		mContacts.setSort_key(sort_key);
		mContacts.setType(0);
		return mContacts;
	}

	/**
	 * Runs one extra Data query per contact after the RawContacts query, so the cost grows with
	 * the size of the address book. A null list from getPersonalContact is passed through
	 * unchanged.
	 */
	public static List<PersonalContactData> getPersonalContactWithNumber() {
		List<PersonalContactData> mDataList = getPersonalContact();
		if (mDataList == null) {
			return null;
		}
		for (PersonalContactData mContacts : mDataList) {
			addDataToContact(mContacts);
		}
		return mDataList;
	}
	
	/**
	 * Stores every Data row of the raw contact (name, mail, phone and so on) as the contact's
	 * phones. It then sets mPhone to the DATA1 of the first phone-type row. Example: rows [email,
	 * phone A, phone B] give mPhone = A. When the contact has no Data rows, phones becomes null
	 * and mPhone is left as it was.
	 */
	private static void addDataToContact(PersonalContactData mContacts) {
		List<PhoneData> mPhoneList = new ArrayList<PersonalContactData.PhoneData>();
		mPhoneList = getContactDataById(mContacts.get_id());
		mContacts.setPhones(mPhoneList);
		List<PhoneData> mNumberList = getAllPhoneDatas(mPhoneList);
		if(mNumberList!=null&&mNumberList.size()>0){
			mContacts.setmPhone(mNumberList.get(0).getData1());
		}
	}

	/**
	 * Returns the MIMETYPE and DATA1 of every Data row belonging to the given raw contact, in
	 * provider order, or null when there are none. The id is placed unquoted into the selection,
	 * so it must be a numeric raw contact id.
	 */
	public static List<PhoneData> getContactDataById(String id) {
		List<PhoneData> mPhoneDataList = new ArrayList<PhoneData>();
		ContentResolver mResolver = BaseApp.getContext().getContentResolver();
		PhoneData mPhoneData;
		String s = ContactsContract.Data.RAW_CONTACT_ID + "=" + id;
		Cursor mCursor = mResolver.query(ContactsContract.Data.CONTENT_URI, // 联系人Uri
				new String[] { ContactsContract.Data.MIMETYPE,
								ContactsContract.Data.DATA1 },
				s, null, null);

		if (mCursor.getCount() == 0) {
			mCursor.close();
			return null;
		}

		mCursor.moveToFirst();
		do {
			mPhoneData = new PersonalContactData().new PhoneData();
			mPhoneData.setMimetype(mCursor.getString(mCursor.
					getColumnIndex(ContactsContract.Data.MIMETYPE)));
			mPhoneData.setData1(mCursor.getString(mCursor.
					getColumnIndex(ContactsContract.Data.DATA1)));
			mPhoneDataList.add(mPhoneData);
		} while (mCursor.moveToNext());
		mCursor.close();
		return mPhoneDataList;
	}
	
	/**
	 * Same result as getContactDataById, but it queries with a null projection (all columns) and
	 * still reads only MIMETYPE and DATA1.
	 */
	public static List<PhoneData> getPhoneDataById1(String id) {
		List<PhoneData> mPhoneDataList = new ArrayList<PhoneData>();
		ContentResolver mResolver = BaseApp.getContext().getContentResolver();
		PhoneData mPhoneData;
		String s = ContactsContract.Data.RAW_CONTACT_ID + "=" + id;
		Cursor mCursor = mResolver.query(ContactsContract.Data.CONTENT_URI, // 联系人Uri
				null,
				s, null, null);

		if (mCursor.getCount() == 0) {
			mCursor.close();
			return null;
		}

		mCursor.moveToFirst();
		do {
			mPhoneData = new PersonalContactData().new PhoneData();
			mPhoneData.setMimetype(mCursor.getString(mCursor.
					getColumnIndex(ContactsContract.Data.MIMETYPE)));
			mPhoneData.setData1(mCursor.getString(mCursor.
					getColumnIndex(ContactsContract.Data.DATA1)));
			mPhoneDataList.add(mPhoneData);
		} while (mCursor.moveToNext());
		mCursor.close();
		return mPhoneDataList;
	}

	/**
	 * These strings equal Android's Phone, Email and Organization CONTENT_ITEM_TYPE values, which
	 * are the MIMETYPEs the insert helpers below write. The filters compare Data rows against
	 * them.
	 */
	public static final String PHONE_MIME_TYPE = "vnd.android.cursor.item/phone_v2";
	public static final String MAIL_MIME_TYPE = "vnd.android.cursor.item/email_v2";
	public static final String ORGANIZATION_MIME_TYPE = "vnd.android.cursor.item/organization";
	
	/**
	 * Returns the DATA1 of the first phone-type row in list order. It returns null for a null list
	 * or when no row matches.
	 */
	public static String getFirstPhone(List<PhoneData> mPhoneDataList) {
		String mNumber = null;
		if (mPhoneDataList == null) {
			return mNumber;
		}
		for (PhoneData mPhoneData : mPhoneDataList) {
			if (PHONE_MIME_TYPE.equals(mPhoneData.getMimetype())) {
				mNumber = mPhoneData.getData1();
				break;
			}
		}
		return mNumber;
	}
	
	/**
	 * Same first-match rule as getFirstPhone, applied to email rows. DATA1 of an email row holds
	 * the address.
	 */
	public static String getFirstMail(List<PhoneData> mPhoneDataList) {
		String mNumber = null;
		if (mPhoneDataList == null) {
			return mNumber;
		}
		for (PhoneData mPhoneData : mPhoneDataList) {
			if (MAIL_MIME_TYPE.equals(mPhoneData.getMimetype())) {
				mNumber = mPhoneData.getData1();
				break;
			}
		}
		return mNumber;
	}
	
	/**
	 * Same first-match rule, applied to organization rows. DATA1 of an organization row holds the
	 * company name.
	 */
	public static String getFirstOrganization(List<PhoneData> mPhoneDataList) {
		String mNumber = null;
		if (mPhoneDataList == null) {
			return mNumber;
		}
		for (PhoneData mPhoneData : mPhoneDataList) {
			if (ORGANIZATION_MIME_TYPE.equals(mPhoneData.getMimetype())) {
				mNumber = mPhoneData.getData1();
				break;
			}
		}
		return mNumber;
	}

	/**
	 * Keeps the phone-type rows in their original order. A null input gives null, but any non-null
	 * input gives a non-null list, possibly empty. personalToContacts relies on that when it calls
	 * size() directly.
	 */
	public static List<PhoneData> getAllPhoneDatas(List<PhoneData> mPhoneDataList) {
		List<PhoneData> mNumberList = null;
		if (mPhoneDataList == null) {
			return mNumberList;
		}
		mNumberList = new ArrayList<PhoneData>();
		for (PhoneData mPhoneData : mPhoneDataList) {
			if (PHONE_MIME_TYPE.equals(mPhoneData.getMimetype())) {
				mNumberList.add(mPhoneData);
			}
		}
		return mNumberList;
	}
	
	/**
	 * Mail counterpart of getAllPhoneDatas, with the same null and empty-list contract.
	 */
	public static List<PhoneData> getAllMailDatas(List<PhoneData> mPhoneDataList) {
		List<PhoneData> mNumberList = null;
		if (mPhoneDataList == null) {
			return mNumberList;
		}
		mNumberList = new ArrayList<PhoneData>();
		for (PhoneData mPhoneData : mPhoneDataList) {
			if (MAIL_MIME_TYPE.equals(mPhoneData.getMimetype())) {
				mNumberList.add(mPhoneData);
			}
		}
		return mNumberList;
	}
	
	/**
	 * Looks for the Virsical contact by its note prefix. If it is found, its data rows are
	 * replaced in place; if not, a new raw contact is created. Every exception is printed and
	 * swallowed, so the caller gets no signal that the write failed.
	 */
	public static void insertOrUpdateVirsicalContact() {
		try {
			int id = searchVirsicalContact();
			if (id != -1) {
				updateVirsicalContact(id);
			}else {
				writeVirsicalContact();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the raw contact row, so its id stays stable, and rebuilds all of its Data rows with
	 * the same set that writeVirsicalContact inserts. The delete must come first, otherwise each
	 * call would add a duplicate row for every field. The rebuilt note carries the current app
	 * version.
	 */
	private static void updateVirsicalContact(int rawContactId) throws Exception {
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		resolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] { rawContactId + "" });
		//名字
		insertName(rawContactId,getVirsicalName());
		//手机号
		insertNumber(rawContactId, getVirsicalPhone());
		//西安号码
		insertNumber(rawContactId, getXianVirsicalPhone());
		//新手机号
		insert400Number(rawContactId,getVirsicalPhoneTitle(),getNewVirsicalPhone());
		//邮箱
		insertEmail(rawContactId, getVirsicalMailTitle(),getVirsicalMail());
		// 网址
		insertWeb(rawContactId, getVirsicalWeb());
		// 备注
		insertRemark(rawContactId, getVirsicalRemark());
		// The photo is inserted last, and getVirsicalPhoto can throw. If it does, the rows above
		// are already written and the exception reaches insertOrUpdateVirsicalContact.
		insertPhoto(rawContactId, getVirsicalPhoto());
	
	}

	/**
	 * Each field is inserted as a separate provider call rather than in one batch, so a failure
	 * partway leaves a raw contact with only the rows written so far.
	 */
	private static void writeVirsicalContact() throws Exception {
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		// 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
		Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
		// parseId takes the last path segment of the returned URI as the id. For example,
		// …/raw_contacts/42 gives 42, which links every Data row inserted below.
		long rawContactId = ContentUris.parseId(rawContactUri);
		//名字
		insertName(rawContactId,getVirsicalName());
		//手机号
		insertNumber(rawContactId, getVirsicalPhone());
		//西安号码
		insertNumber(rawContactId, getXianVirsicalPhone());
		//新手机号
		insert400Number(rawContactId,getVirsicalPhoneTitle(),getNewVirsicalPhone());
		//邮箱
		insertEmail(rawContactId, getVirsicalMailTitle(),getVirsicalMail());
		// 网址
		insertWeb(rawContactId, getVirsicalWeb());
		// 备注
		insertRemark(rawContactId, getVirsicalRemark());
		insertPhoto(rawContactId, getVirsicalPhoto());

	}

	/**
	 * Every insert helper follows the same pattern: RAW_CONTACT_ID plus MIMETYPE plus the kind's
	 * fields, inserted into Data.CONTENT_URI. This one writes a StructuredName row with only
	 * DISPLAY_NAME set.
	 */
	private static void insertName(long rawContactId,String name) throws Exception {
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();

		values.clear();
		values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
		// 向联系人姓名表中插入数据
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Writes a phone row of type TYPE_HOME. It is used for the home phone in insertContacts and
	 * updateContacts.
	 */
	private static void insertHomeNumber(long rawContactId, String phoneNumber)
			throws Exception {
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		values.clear();
		values.put(Phone.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phoneNumber);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_HOME);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);

	}

	/**
	 * Writes a phone row of type TYPE_WORK. This type is used both for the Virsical numbers and
	 * for a MyContacts mobile number.
	 */
	private static void insertNumber(long rawContactId, String phoneNumber)
			throws Exception {
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		values.clear();
		values.put(Phone.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phoneNumber);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_WORK);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);

	}

	/**
	 * Writes a phone row of type TYPE_CUSTOM. The LABEL value (filedName) is what the contacts app
	 * shows as the number's title, and only because the type is custom.
	 */
	private static void insert400Number(long rawContactId, String filedName,String number)
			throws Exception {
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		values.clear();
		values.put(Phone.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		values.put(ContactsContract.CommonDataKinds.Phone.LABEL,filedName);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_CUSTOM);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);

	}
	
	/**
	 * Writes an email row of type TYPE_WORK and stores filedName in LABEL alongside it.
	 */
	private static void insertEmail(long rawContactId, String filedName,String mail)
			throws Exception {
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		values.clear();
		values.put(Email.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		values.put(Email.DATA, mail);
		values.put(ContactsContract.CommonDataKinds.Email.LABEL,filedName);
		values.put(ContactsContract.CommonDataKinds.Email.TYPE, Email.TYPE_WORK);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Writes an email row of type TYPE_CUSTOM whose label is the address itself.
	 */
	private static void insertCommonEmail(long rawContactId,String mail)
			throws Exception {
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		values.clear();
		values.put(Email.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		values.put(Email.DATA,mail);
		values.put(ContactsContract.CommonDataKinds.Email.LABEL,mail);
		values.put(ContactsContract.CommonDataKinds.Email.TYPE, Email.TYPE_CUSTOM);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Writes a website row of type TYPE_WORK with the given URL.
	 */
	private static void insertWeb(long rawContactId,String url) throws Exception{
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		values.clear();
		values.put(Website.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Website.URL, url);
		values.put(ContactsContract.CommonDataKinds.Website.TYPE, Website.TYPE_WORK);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Writes a Note row. For the Virsical contact this note is also the key that
	 * searchVirsicalContact uses to find the contact again.
	 */
	private static void insertRemark(long rawContactId,String remark) throws Exception{
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Note.NOTE, remark);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Stores the encoded image bytes as the raw contact's Photo row.
	 */
	private static void insertPhoto(long rawContactId,byte[] photoData) throws Exception{
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoData);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Applies the same existence test that insertOrUpdateVirsicalContact makes through its id
	 * check.
	 */
	private static boolean isVirsicalExist() throws Exception {
		return searchVirsicalContact() != -1;
	}
	
	/**
	 * Searches Note rows whose text starts with the version-less remark, using LIKE with a
	 * trailing %. A note written as "remark\n[old version]" therefore still matches after the app
	 * version changes. It returns the RAW_CONTACT_ID of the first matching row, or -1 when none
	 * matches.
	 */
	private static int searchVirsicalContact() throws Exception {
		int contactId = -1;
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.RAW_CONTACT_ID },
				ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.CommonDataKinds.Note.NOTE + " like ?", 
				new String[]{ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,getVirsicalRemarkNoVersion() + "%"}, null);
		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return contactId;
		}
		cursor.moveToFirst();
		// Column 0 is RAW_CONTACT_ID, the only column in the projection.
		contactId = cursor.getInt(0);
		cursor.close();
		return contactId;
	}
	
	/**
	 * Returns true only when a raw contact with this id exists and its DELETED flag reads 0. It
	 * returns false for an unknown id or a flagged row.
	 */
	private static boolean isContactNotDelete(int contactId) throws Exception {
		boolean isNotDelete = false;
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts.DELETED },
				ContactsContract.RawContacts._ID + "= ?",
				new String[] { contactId + "" }, null);
		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return isNotDelete;
		}
		cursor.moveToFirst();
		int backColumn = cursor.getInt(0);
		if (backColumn == 0) {
			isNotDelete = true;
		}		
		return isNotDelete;
	}
	
	/**
	 * These getters read string resources at call time, so the written values follow the current
	 * locale of BaseApp's context.
	 */
	private static String getVirsicalName() {
		return BaseApp.getContext().getString(
				R.string.virsical_contacts_name);
	}
	
	private static String getVirsicalPhone() {
		return BaseApp.getContext().getString(
				R.string.virsical_phone);
	}
	
	private static String getNewVirsicalPhone() {
		return BaseApp.getContext().getString(
				R.string.virsical_new_phone);
	}
	
	private static String getXianVirsicalPhone() {
		return BaseApp.getContext().getString(
				R.string.virsical_xian_phone);
	}
	
	private static String getVirsicalMail() {
		return BaseApp.getContext().getString(
				R.string.virsical_mail);
	}
	
	private static String getVirsicalWeb() {
		return BaseApp.getContext().getString(
				R.string.virsical_web);
	}
	
	/**
	 * Appends the app version on a new line in brackets: "X\n[v]", where X is the remark resource
	 * and v is whatever Util.getVersion returns.
	 */
	private static String getVirsicalRemark() {
		return getVirsicalRemarkNoVersion() + "\n[" + Util.getVersion(BaseApp.getContext()) + "]";
	}
	
	/**
	 * The prefix that searchVirsicalContact matches, which is why it must stay free of the
	 * version.
	 */
	private static String getVirsicalRemarkNoVersion() {
		return BaseApp.getContext().getString(
				R.string.virsical_remark);
	}
	
	/**
	 * Loads the drawable resource, converts it to a bitmap and encodes it through ImageUtil. Any
	 * exception from these steps propagates to the caller.
	 */
	private static byte[] getVirsicalPhoto() throws Exception {
		Drawable drawable = BaseApp.getContext().getResources().getDrawable(R.drawable.virsical_big);
		return ImageUtil.bitmapToBytes(ImageUtil.drawableToBitmapByBD(drawable));
	}
	
	/**
	 * Label shown on the custom-type number inserted by insert400Number.
	 */
	private static String getVirsicalPhoneTitle() {
		return BaseApp.getContext().getString(
				R.string.virsical_phone_title);
	}
	
	/**
	 * Label stored with the Virsical work email.
	 */
	private static String getVirsicalMailTitle() {
		return BaseApp.getContext().getString(
				R.string.virsical_mail_title);
	}
	
	//把PersonalContactData列表装换成Contacts列表
	public static List<MyContacts> personalToContacts(List<PersonalContactData> mPersonalList){
		// A null list gives null. Otherwise each element is mapped in order, and null elements
		// become null entries because the single-item overload returns null for them.
		if (mPersonalList==null) {
			return null;
		}
		List<MyContacts> mContactList = new ArrayList<MyContacts>(mPersonalList.size());
		for (PersonalContactData personalData : mPersonalList) {
			MyContacts mContacts = personalToContacts(personalData);
			mContactList.add(mContacts);
		}
		return mContactList;
	}
	
	/**
	 * The raw contact id fills both id and personalId, and selectType and adType are fixed. The
	 * first three phone rows, in order, become mobile, home and IP phone. Example: phone rows [A,
	 * B] give mobile A, home B and an unset IP phone.
	 */
	public static MyContacts personalToContacts(PersonalContactData personalData) {
		if (personalData == null) {
			return null;
		}
		MyContacts contacts = new MyContacts();
		contacts.setId(personalData.get_id());
		contacts.setName(personalData.getDisplay_name_alt());
		contacts.setPersonalId(personalData.get_id());
		contacts.setSelectType(1);
		contacts.setAdType(false);
		if (personalData.getPhones() != null) {
			List<PhoneData> numberList = PhoneContact.getAllPhoneDatas(personalData.getPhones());
			// numberList is non-null here because getPhones() was checked, and getAllPhoneDatas
			// returns a list for any non-null input.
			if (numberList.size()>0) {
				contacts.setMobileNumber(numberList.get(0).getData1());
			}
			if (numberList.size()>1) {
				contacts.setHomePhone(numberList.get(1).getData1());
			}
			if (numberList.size()>2) {
				contacts.setIpPhone(numberList.get(2).getData1());
			}
			//获得邮箱
			contacts.setEmail(PhoneContact.getFirstMail(personalData.getPhones()));
		}
		return contacts;
	}

	/**
	 * ACTION_INSERT_OR_EDIT with the contact item type lets the user choose between an existing
	 * contact and a new one, with the number prefilled. The result returns to the activity's
	 * onActivityResult under requestCode.
	 */
	public static void saveContactWithMobile(Activity activity,String number,int requestCode) {
		Intent it = new Intent(Intent.ACTION_INSERT_OR_EDIT);  
		it.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);  
        it.putExtra(ContactsContract.Intents.Insert.PHONE, number);  
        activity.startActivityForResult(it, requestCode);
	}
	
	/**
	 * Prefills the system editor. IP phone goes to SECONDARY_PHONE and home phone to
	 * TERTIARY_PHONE, and the company always comes from Parmater.getEntName. A null contact opens
	 * an empty editor.
	 */
	public static void saveContactToLocal(Activity activity, MyContacts contact, int requestCode) {
		Intent it = new Intent(Intent.ACTION_INSERT_OR_EDIT);  
		it.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);  
		if (contact != null) {
			// 姓名  
			it.putExtra(ContactsContract.Intents.Insert.NAME, contact.getName());  
			// 公司  
			it.putExtra(ContactsContract.Intents.Insert.COMPANY, Parmater.getEntName());  
			// 电邮  
			it.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmail());  
			// 电话  
			it.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getMobileNumber()); 
			// 电话2
			it.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contact.getIpPhone());
			// 电话3
			it.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, contact.getHomePhone());
		}
        activity.startActivityForResult(it, requestCode);
	}

	/**
	 * Returns false for a null contact, a blank number or missing Data rows. Only phone-type rows
	 * are compared.
	 */
	public static boolean isContainNumber(PersonalContactData personalData,
			String phoneNumber) {
		boolean b = false;
		if (personalData == null || StringUtil.isBlank(phoneNumber)) {
			return b;
		}
		List<PhoneData> datas = personalData.getPhones();
		if (datas == null) {
			return b;
		}
		for (PhoneData numberData : datas) {
			if (PHONE_MIME_TYPE.equals(numberData.getMimetype())) {
				// Removes whitespace and hyphens from the stored number before comparing. Example:
				// "138-0013 8000" becomes "13800138000". The phoneNumber argument is passed to
				// isSamePhoneNumber without this normalisation.
				String number = StringUtil.null2blank(numberData.getData1())
						.replaceAll("\\s*|-", "");
				b = StringUtil.isSamePhoneNumber(phoneNumber, number);
				if (b) {
					return b;
				}
			}
		}
		return b;
	}
	
	//根据uri来获得PersonalContactData
	public static PersonalContactData getPersonalContactByUri(Uri mContactsUri){
		PersonalContactData mContacts = new PersonalContactData();
		
		ContentResolver mResolver = BaseApp.getContext().getContentResolver();
		// All columns are requested because createPersonalContactFromCursor reads RawContacts
		// columns by name, so the URI must resolve to a raw contact.
		Cursor mCursor = mResolver.query(mContactsUri, // 联系人Uri
				null, 
				null, 
				null , null);
		
		// A URI with no rows returns null.
		if(mCursor.getCount()==0){
			mCursor.close();
			return null;
		}
		
		// Only the first row is used, even if the URI matches several.
		mCursor.moveToFirst();
		
		//获取一般数据
		mContacts = createPersonalContactFromCursor(mCursor);
		
		mCursor.close();
		
		//获取电话号码
		addDataToContact(mContacts);
		// addDataToContact has used the row's _ID as a raw contact id to load the Data rows.
		return mContacts;
	}
	
	/**
	 * Creates a new raw contact and writes four rows: name, the mobile number as a work phone, the
	 * home phone and a custom-type email. No existing contact is checked first, so calling it
	 * twice creates two contacts.
	 */
	public static void insertContacts(MyContacts localContacts) throws Exception{
		ContentValues values = new ContentValues();
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		// 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
		Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		// 名字
		insertName(rawContactId,localContacts.getName());
		// 手机号
		insertNumber(rawContactId, localContacts.getMobileNumber());
		//家庭电话
		insertHomeNumber(rawContactId, localContacts.getHomePhone());
		//邮箱
		insertCommonEmail(rawContactId, localContacts.getEmail());
	}
	
	/**
	 * contactId is used as a RAW_CONTACT_ID, matching what searchContactByName returns. The Data
	 * rows are deleted first and the same four rows are reinserted, so any other fields the
	 * contact had, such as notes, are lost.
	 */
	public static void updateContacts(MyContacts localContacts,int contactId) throws Exception{
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		resolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] { contactId + "" });
		//名字
		insertName(contactId,localContacts.getName());
		//手机号
		insertNumber(contactId, localContacts.getMobileNumber());
		//家庭电话
		insertHomeNumber(contactId, localContacts.getHomePhone());
		//邮箱
		insertCommonEmail(contactId, localContacts.getEmail());
	}
	
	/**
	 * Exact match on StructuredName DISPLAY_NAME. It returns the first raw contact id in provider
	 * order when several contacts share the name, and -1 for a blank name or no match.
	 */
	public static int searchContactByName(String name){
		int contactId = -1;
		if(StringUtil.isBlank(name))
			return contactId;
		
		ContentResolver resolver = BaseApp.getContext().getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.RAW_CONTACT_ID },
				ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME + " =?", 
				new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,name}, null);
		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
		}else{
			cursor.moveToFirst();
			contactId = cursor.getInt(0);
			cursor.close();
		}
		return contactId;
	}
	
}
