/*
 * Turns contacts and queries into SciXBuffer buffers for the SciEab engine calls and keeps
 * EabManager's query state per uri in step with them. Each builder creates a buffer with
 * XBufCreate, adds tagged values and returns the buffer id; batchGetContactInfo also sends its
 * buffer itself through SciEab.queryEab. Each uri placed in a query buffer is marked
 * EabManager.Querying at once, and batchGetContactInfo skips uris in that state, so a later batch
 * leaves them out while a reply is pending. The single instance is made by createInstance and read
 * by getInstance, which returns null before that call.
 */
package com.huawei.rcs.eab;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs address book data into the tagged buffers (SciXBuffer) that the SciEab requests take,
 * with the tags the replies carry (SciEabCb.EN_EAB_NTY_PARA_*).
 */
public class SciAdapter {

    private static final String TAG = "EAB_SciAdapter";

    private static SciAdapter instance = null;

    /**
     * Synchronized so that concurrent first calls make only one instance. Later calls keep the
     * first one.
     */
    protected static synchronized void createInstance() {
        if (instance == null) {
            instance = new SciAdapter();
        }
    }

    protected static SciAdapter getInstance() {
        return instance;
    }

    private SciAdapter() {
    }

    /**
     * Buffer of a query for one contact: its uri, the etag of the stored copy (null when none, so
     * the server sends the whole record) and a member count of 1.
     */
    protected static long querySingleEabSetBuffer(String contactUri, String etag) {
        long bufId = SciXBuffer.XBufCreate("querySingleEab");
        SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_URI, contactUri);
        if (etag != null) {
            SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, etag);
        }
        // The member count matches the single uri entry added above.
        SciXBuffer.XBufAddInt(bufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, 1);
        // The uri is marked as soon as the buffer is built, before any request is sent, so a batch
        // query built meanwhile leaves this contact out.
        EabManager.setQueryState(contactUri, EabManager.Querying);
        return bufId;
    }

    /**
     * Buffer holding every field of the contact, as modifyEab, customModifyMember and
     * contactGroupAddCustomMember take it.
     */
    protected long getContactBufId(EabContact contact) {
        long bufId = SciXBuffer.XBufCreate("contact");
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_NAME, contact.getName());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_NATIVE_NAME, contact.getNativeName());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, contact.getAccount());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_SERVICE_NUMBER, contact.getServiceNumber());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_WORK_ID, contact.getWorkId());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_GENDER, contact.getGender());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_TITLE, contact.getTitle());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_COMPANY, contact.getCompany());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_DEPARTMENT, contact.getDepartment());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_MOBILEPHONE, contact.getMobilePhone());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_FIXEDPHONE, contact.getFixedPhone());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_HOMEPHONE, contact.getHomePhone());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_EXTENSION, contact.getExtension());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_FAX, contact.getFax());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_OHTERPHONE, contact.getOtherPhone());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_EMAIL, contact.getEmail());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ZIPCODE, contact.getZipcode());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ADDRESS, contact.getAddress());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_SIGNATURE, contact.getSignature());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, contact.getEtag());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_URI, contact.getUri());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_DESCRIPTION, contact.getDescription());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_DISPLAY_NAME, contact.getDisplayName());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_POC_NUM, contact.getPocNum());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_MSG_NUM, contact.getMsgNum());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ATUO_TEL, contact.getAutoTel());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_OFFICE_TEL, contact.getOfficeTel());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_SENCOND_HOME_TEL, contact.getSecondHomeTel());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_SENCOND_OFFICE_TEL, contact.getSecondOfficeTel());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_SENCOND_MOBILE_TEL, contact.getSecondMobileTel());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_HOME_ADDRESS, contact.getHomeAddress());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_OFFICE_ADDRESS, contact.getOfficeAddress());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_OTHER_ADDRESS, contact.getOtherAddress());
        // The age goes as a string and only when above 0, so a contact with age 0 (or a negative
        // age) sends no age tag at all.
        if (contact.getAge() > 0) {
            SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_AGE, String.valueOf(contact.getAge()));
        }
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_BIRTHDAY, contact.getBirthday());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_INTEREST, contact.getInterest());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_COUNTRY, contact.getCountry());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ZONE, contact.getZone());
        addStr(bufId, SciEabCb.EN_EAB_NTY_PARA_CITY, contact.getCity());
        // Added unconditionally and widened to a long, so a contact whose type was never set sends
        // 0.
        SciXBuffer.XBufAddLong(bufId, SciEabCb.EN_EAB_NTY_PARA_TYPE, contact.getContactType());
        return bufId;
    }

    /**
     * Asks the server for the records of the enterprise contacts of a group in one query; the
     * reply carries the group name, so it ends in EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED.
     * searchType 1 (after a group sync) takes the contacts still waiting for their first query;
     * searchType 2 (a summary list was read) takes those whose record has no account yet.
     * Contacts with a query under way are left out.
     */
    protected int batchGetContactInfo(String groupName, int searchType) {
        List<String> contactUriList = EabGroupMappingTable.getInstance().getContactUriList(groupName);
        // Returns 1 only when the group has no mapping list. An empty list falls through and ends
        // in the 0 return below.
        if (contactUriList == null) {
            return 1;
        }
        List<String> queryList = new ArrayList<String>();
        for (String contactUri : contactUriList) {
            int queryState = EabManager.getQueryState(contactUri);
            if (queryState == EabManager.Querying) {
                continue;
            }
            EabContactSummary summary = EabContactTable.getInstance().getContactSummary(contactUri);
            // Only enterprise contacts with a stored summary are queried; a uri with no summary is
            // skipped.
            if (summary == null || summary.getContactType() != EabManager.CONTACT_TYPE_ENTERPRISE) {
                continue;
            }
            // For example, a contact already answered (neither Unquery nor Querying) is skipped
            // with searchType 1. With searchType 2, the same contact is taken again if its stored
            // account is empty.
            if (searchType == 1 && queryState != EabManager.Unquery) {
                continue;
            }
            if (searchType == 2 && !TextUtils.isEmpty(summary.getAccount())) {
                continue;
            }
            queryList.add(contactUri);
        }
        // 0 here means nothing needed asking. No buffer is made and no request is sent.
        if (queryList.isEmpty()) {
            return 0;
        }

        long bufId = SciXBuffer.XBufCreate("batchGetContactInfo");
        SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, groupName);
        for (String contactUri : queryList) {
            SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_URI, contactUri);
            String etag = EabContactTable.getInstance().getEtag(contactUri);
            // Each uri is followed by its etag, or an empty string when none, so uris and etags
            // stay paired in order. querySingleEabSetBuffer instead leaves the tag out when there
            // is no etag.
            SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, etag == null ? "" : etag);
            // The uri is marked while the buffer is built, before queryEab is called.
            EabManager.setQueryState(contactUri, EabManager.Querying);
        }
        // The count goes after the list and equals the number of uri entries added.
        SciXBuffer.XBufAddInt(bufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, queryList.size());
        LogApi.i(TAG, "batchGetContactInfo " + groupName + " count " + queryList.size());
        // searchType is passed on to the engine unchanged, and the method returns whatever
        // queryEab returns.
        return SciEab.queryEab(EabManager.getCookie(), bufId, searchType);
    }

    /**
     * A new group id from the engine.
     */
    protected String getRandomGroupId() {
        return SciEab.getRandomGroupId();
    }

    /**
     * A null value adds no tag, so the engine sees a missing field. An empty string is still added
     * as a tag.
     */
    private static void addStr(long bufId, int tag, String value) {
        if (value != null) {
            SciXBuffer.XBufAddStr(bufId, tag, value);
        }
    }
}
