/*
 * Reads every phone row from the Android contacts provider and turns each into a local Contact
 * carrying a pinyin alias. Rows without a display name are dropped, and a row whose contact
 * matches one already kept, by equals or by phone ignoring case, is skipped, so the first row
 * wins. The result is sorted with SortUtils.sortContactByChinese. It is null when no named row
 * exists or when any exception occurs, since exceptions are swallowed. The cursor is closed in the
 * finally block on every path.
 */
package com.huawei.cocomobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.huawei.cocomobile.been.Contact;
import com.huawei.rcs.eab.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {

    public static List<Contact> loadLocalContacts(Context context) {
        Cursor cur = null;
        ArrayList<Contact> contactLists = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // The projection order fixes the column indexes 0–4 read in the loop below, so both
            // must change together.
            cur = cr.query(Phone.CONTENT_URI,
                    new String[]{
                            Phone.CONTACT_ID,
                            Phone.DISPLAY_NAME,
                            Phone.NUMBER,
                            Phone.PHOTO_ID,
                            Phone._ID},
                    null,
                    null,
                    null); 
            // moveToFirst is false for an empty result, which leaves the list null.
            if (cur != null && cur.moveToFirst()) {
                // Get the field values
                String contactId = null;
                String name = null;
                String phoneNumber = null;
                long photoId = 0l;
                long phoneId = 0l;
                Contact contact = null;
                do {
                    contactId = cur.getString(0);
                    name = cur.getString(1);
                    phoneNumber = cur.getString(2);
                    photoId = cur.getLong(3);
                    phoneId = cur.getLong(4);
                    // A row without a name is skipped before the list is created, so a provider
                    // whose rows are all unnamed yields null, not an empty list.
                    if (name == null) {
                        continue;
                    }
                    if (contactLists == null) {
                        contactLists = new ArrayList<Contact>();
                    }
                    contact = new Contact();
                    contact.setId(contactId);
                    String alias = PinyinUtils.getPinYin(name);
                    alias = alias.trim();
                    contact.setAlias(alias);
                    contact.setName(name);
                    contact.setPhone(phoneNumber);
                    contact.setPhotoId(photoId);
                    contact.setPhoneId(phoneId);
                    contact.setLocalFlag(true);
                    // Because contacts are queried per phone row, a person with two numbers
                    // appears as two contacts unless equals treats them as the same.
                    if(!contains(contactLists, contact)){
                        contactLists.add(contact);
                    }
                } while (cur.moveToNext());
                if (contactLists != null) {
                    SortUtils.sortContactByChinese(contactLists);
                }
            } 
        } catch (Exception e) {
        } finally {
            try {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            } catch (Exception e) {
            }
        }
        return contactLists;
    }

    /**
     * A kept contact without a phone matches another contact only through equals.
     */
    private static boolean contains(List<Contact> contacts, Contact contact){
        boolean isContain =  false;
        for(Contact c : contacts){
            // A kept contact with a null phone never matches on phone, and the candidate's null
            // phone never matches a kept phone either.
            if(c.equals(contact) || (c.getPhone() != null && c.getPhone().equalsIgnoreCase(contact.getPhone()))){
                return true;
            }
        }
        return isContain;
    }

}
