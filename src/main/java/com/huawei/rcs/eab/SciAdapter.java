package com.huawei.rcs.eab;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs address book data into the tagged buffers (SciXBuffer) that the SciEab requests take.
 * The tags are the EN_EAB_NTY_PARA_* values of SciEabCb, the same ones the replies carry.
 */
public class SciAdapter {

    private static final String TAG = "EAB_SciAdapter";

    private static SciAdapter instance = null;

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
        SciXBuffer.XBufAddStr(bufId, 38, contactUri);
        if (etag != null) {
            SciXBuffer.XBufAddStr(bufId, 24, etag);
        }
        SciXBuffer.XBufAddInt(bufId, 35, 1);
        EabManager.setQueryState(contactUri, 1);
        return bufId;
    }

    /**
     * Buffer holding every field of the contact, as modifyEab, customModifyMember and
     * contactGroupAddCustomMember take it.
     */
    protected long getContactBufId(EabContact contact) {
        long bufId = SciXBuffer.XBufCreate("contact");
        addStr(bufId, 3, contact.getName());
        addStr(bufId, 4, contact.getNativeName());
        addStr(bufId, 6, contact.getAccount());
        addStr(bufId, 7, contact.getServiceNumber());
        addStr(bufId, 8, contact.getWorkId());
        addStr(bufId, 9, contact.getGender());
        addStr(bufId, 10, contact.getTitle());
        addStr(bufId, 11, contact.getCompany());
        addStr(bufId, 12, contact.getDepartment());
        addStr(bufId, 13, contact.getMobilePhone());
        addStr(bufId, 14, contact.getFixedPhone());
        addStr(bufId, 15, contact.getHomePhone());
        addStr(bufId, 16, contact.getExtension());
        addStr(bufId, 17, contact.getFax());
        addStr(bufId, 18, contact.getOtherPhone());
        addStr(bufId, 19, contact.getEmail());
        addStr(bufId, 20, contact.getZipcode());
        addStr(bufId, 22, contact.getAddress());
        addStr(bufId, 23, contact.getSignature());
        addStr(bufId, 24, contact.getEtag());
        addStr(bufId, 38, contact.getUri());
        addStr(bufId, 42, contact.getDescription());
        addStr(bufId, 44, contact.getDisplayName());
        addStr(bufId, 50, contact.getPocNum());
        addStr(bufId, 51, contact.getMsgNum());
        addStr(bufId, 52, contact.getAutoTel());
        addStr(bufId, 53, contact.getOfficeTel());
        addStr(bufId, 54, contact.getSecondHomeTel());
        addStr(bufId, 55, contact.getSecondOfficeTel());
        addStr(bufId, 56, contact.getSecondMobileTel());
        addStr(bufId, 57, contact.getHomeAddress());
        addStr(bufId, 58, contact.getOfficeAddress());
        addStr(bufId, 59, contact.getOtherAddress());
        if (contact.getAge() > 0) {
            SciXBuffer.XBufAddStr(bufId, 60, String.valueOf(contact.getAge()));
        }
        addStr(bufId, 61, contact.getBirthday());
        addStr(bufId, 62, contact.getInterest());
        addStr(bufId, 63, contact.getCountry());
        addStr(bufId, 64, contact.getZone());
        addStr(bufId, 65, contact.getCity());
        SciXBuffer.XBufAddLong(bufId, 25, contact.getContactType());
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
            if (summary == null || summary.getContactType() != EabManager.CONTACT_TYPE_ENTERPRISE) {
                continue;
            }
            if (searchType == 1 && queryState != EabManager.Unquery) {
                continue;
            }
            if (searchType == 2 && !TextUtils.isEmpty(summary.getAccount())) {
                continue;
            }
            queryList.add(contactUri);
        }
        if (queryList.isEmpty()) {
            return 0;
        }

        long bufId = SciXBuffer.XBufCreate("batchGetContactInfo");
        SciXBuffer.XBufAddStr(bufId, 27, groupName);
        for (String contactUri : queryList) {
            SciXBuffer.XBufAddStr(bufId, 38, contactUri);
            SciXBuffer.XBufAddStr(bufId, 24, nonNull(EabContactTable.getInstance().getEtag(contactUri)));
            EabManager.setQueryState(contactUri, EabManager.Querying);
        }
        SciXBuffer.XBufAddInt(bufId, 35, queryList.size());
        LogApi.i(TAG, "batchGetContactInfo " + groupName + " count " + queryList.size());
        return SciEab.queryEab(EabManager.getCookie(), bufId, searchType);
    }

    /**
     * A new group id from the engine.
     */
    protected String getRandomGroupId() {
        return SciEab.getRandomGroupId();
    }

    private static void addStr(long bufId, int tag, String value) {
        if (value != null) {
            SciXBuffer.XBufAddStr(bufId, tag, value);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
