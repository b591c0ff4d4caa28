/*
 * Turns the native SCI address-book callbacks into local database updates and in-app broadcasts.
 * init stores the Context and registers two anonymous callback objects: one for request responses
 * and error responses, one for server notifications. Each handler reads fields out of the XBuffer
 * handle it is given and walks any child list with one XBufGetNextUlong call per member. It then
 * writes through the contact, stranger, group and group-mapping table singletons and EabManager's
 * query states and member counts. Results reach listeners as LocalBroadcastManager intents with a
 * result code, so init must run before the first callback.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so both registered callbacks share one mContext and one pair of callback
 * objects; nothing here is instance state.
 */
public class SciEabCbImpl {

    private static final String TAG = "EAB_SciEabCbImpl";

    /**
     * Passed as eabType to getSingleContactInfo; only this value lets private-EAB mode take the
     * buffer's uri field as the contact URI instead of the service number.
     */
    private static final int EAB_TYPE_OTHER = 0;

    /**
     * Used by the search response; with it the contact URI is the service number whatever the
     * private-EAB setting.
     */
    private static final int EAB_TYPE_SEARCH = 1;

    /**
     * Must run before the native layer invokes any callback. It replaces mContext, which every
     * broadcast below hands to LocalBroadcastManager, and registers both callback objects with
     * SciEabCb. It returns 0 without checking anything.
     */
    protected static int init(Context ctx) {

        mContext = ctx;

        SciEabCb.setRequestCallback(sciEabRequestCb);

        SciEabCb.setNotifyCallback(sciEabNotifyCb);

        return 0;
    }

    /**
     * Returns 0 and leaves the callbacks registered and mContext set.
     */
    protected static int destroy() {

        return 0;
    }

    /**
     * Seeded from EabApi.getContext() when the class loads and overwritten by init; every
     * LocalBroadcastManager.getInstance call below reads it.
     */
    private static Context mContext = EabApi.getContext();

    /**
     * Handles the response and error-response callbacks for search, query, own-info modify, group
     * and contact operations. Most follow one shape: read fields, update tables, broadcast, delete
     * handles.
     */
    private static SciEabCb.RequestCallback sciEabRequestCb = new SciEabCb.RequestCallback() {

        // Unpacks one page of server search results into EabContact objects and broadcasts them
        // with the paging figures. Each member is a child of the list handle buffer_id. Children
        // are deleted inside the loop, then buffer_id, then the root zBufId, so the root stays
        // readable while the list is walked.
        @Override
        public int sciEabCbSearchEabRsp(long zBufId) {

            LogApi.i(TAG, "sent sciEabCbSearchEabRsp");

            // A zero handle returns 1 before any read or delete, and no broadcast is sent, so a
            // listener waiting on this cookie hears nothing.
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbSearchEabRsp zBufId is null");
                return 1;

            }

            // The cookie is echoed in the broadcast so a receiver can match the result to its
            // request; the paging longs are passed through unchanged.
            int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            long buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 30, 0, 0);
            long start_page = SciXBuffer.XBufGetFiledLongX(zBufId, 46, 0, 0);
            long page_size = SciXBuffer.XBufGetFiledLongX(zBufId, 47, 0, 0);
            long total_page = SciXBuffer.XBufGetFiledLongX(zBufId, 48, 0, 0);
            long total_count = SciXBuffer.XBufGetFiledLongX(zBufId, 49, 0, 0);

            int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            LogApi.i(TAG, "sciEabCbSearchEabRsp member_count : " + member_count);
            ArrayList<EabContact> contact_list = new ArrayList<EabContact>();

            // A member_count of zero or below leaves contact_list empty, and the broadcast still
            // goes out with result code 0.
            if (member_count > 0) {
                for (int i = 0; i < member_count; i++) {
                    // Each call returns the next child of buffer_id, so the number of calls has to
                    // equal member_count; the long handle is narrowed to int for this API.
                    int buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) buffer_id);
                    String service_number = SciXBuffer.XBufGetFiledStrX(buffer_index, 7, 0, null);
                    // A contact with no service number stays marked a stranger; otherwise the
                    // group-mapping table decides from the service number.
                    boolean isStranger = true;
                    if (null != service_number) {
                        isStranger = EabGroupMappingTable.getInstance()
                                .isStranger(service_number);
                    }
                    // EAB_TYPE_SEARCH makes getSingleContactInfo use the service number as the
                    // URI, the same key the stranger check above used.
                    EabContact contact = getSingleContactInfo(buffer_index, EAB_TYPE_SEARCH);
                    contact.setContactType(0);
                    contact.setIsStranger(isStranger);
                    contact_list.add(contact);
                    // The child's fields are already copied into contact, so it can be freed
                    // before the next XBufGetNextUlong.
                    SciXBuffer.XBufDelete(buffer_index);
                }
            }

            // Success broadcast: result code 0, start page, page size, total pages and total count
            // as longs, and the contact list as an extra.
            Intent intent = new Intent("EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            intent.putExtra("PARAM_EAB_START_PAGE", start_page);
            intent.putExtra("PARAM_EAB_PAGE_SIZE", page_size);
            intent.putExtra("PARAM_EAB_TOTAL_PAGE", total_page);
            intent.putExtra("PARAM_EAB_TOTAL_COUNT", total_count);
            intent.putExtra("PARAM_EAB_CONTACT_LIST", contact_list);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            // The list handle is freed only after every child was deleted in the loop, and the
            // root last.
            SciXBuffer.XBufDelete(buffer_id);

            SciXBuffer.XBufDelete(zBufId);

            LogApi.i(TAG, "sent sciSearchEabRsp");

            return 0;
        }

        // Maps the server status to a result code on the same search-result action, without paging
        // or contacts. Example: status 8 gives result code 2; status 3, or any value other than 8,
        // gives 1.
        @Override
        public int sciEabCbSearchEabErrRsp(long zBufId) {

            LogApi.i(TAG, "sciEabCbSearchEabErrRsp");

            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbSearchEabErrRsp zBufId is null");
                return 1;

            }

            int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            long dwstatusCode = SciXBuffer.XBufGetFiledLongX(zBufId, 41, 0, 0);
            int dwStatus = 1;
            if (8L == dwstatusCode) {
                dwStatus = 2;
            }
            Intent intent = new Intent("EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_RESULT_CODE", dwStatus);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbSearchEabErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Applies a contact-info query answer. Entries of the sa list only get query state 2. The
        // member list is written to the tables: one member through the stranger or contact path,
        // more through the batch path. A group name in the answer switches the broadcast to a
        // group summary; otherwise one member can produce a per-contact broadcast.
        // sciEabCbQueryPrvEabRsp routes here too.
        @Override
        public int sciEabCbQueryEabRsp(long zBufId) {

            LogApi.i(TAG, "sciEabCbQueryEabRsp");

            if (0 == zBufId) {
                LogApi.e(TAG, "SciEabCbImpl sciQueryEabRsp zBufId is null");
                return 1;
            }
            // Stays null unless the single-member path reaches updateStrangerInfo or
            // updateSingleContactInfo, which also keeps the per-contact broadcast off for batch
            // answers.
            QueryResult result = null;
            int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            long buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 30, 0, 0);
            long sa_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            long sa_buffer_count = SciXBuffer.XBufGetFiledLongX(zBufId, 66, 0, 0);
            String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 27, 0, null);

            LogApi.i(TAG, "sciEabCbQueryEabRsp member_count : " + member_count);

            // sa_buffer_count is a long, so the int counter is widened for the comparison; a zero
            // or negative count skips the loop.
            for (int i = 0; i < sa_buffer_count; i++) {
                int buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) sa_buffer_id);
                // Read again once when the first read gives an invalid index
                if (buffer_index < 0) {
                    buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) sa_buffer_id);
                }
                // sa entries carry their uri in a different field from the member entries read
                // further down.
                String uri = SciXBuffer.XBufGetFiledStrX(buffer_index, 6, 0, null);
                // Every listed entry gets query state 2, whether or not member data for it
                // follows.
                EabManager.setQueryState(uri, 2);
                SciXBuffer.XBufDelete(buffer_index);
            }

            String uri = null;
            // Exactly one member. setQueryState is called with uri even when it is null, and a
            // null uri leaves result null, so no table write and no per-contact broadcast follow.
            if (1 == member_count) {
                // The child index is handed to updateStrangerInfo or updateSingleContactInfo,
                // which delete it themselves.
                int buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) buffer_id);
                uri = SciXBuffer.XBufGetFiledStrX(buffer_index, 38, 0, null);
                EabManager.setQueryState(uri, 2);
                if (null != uri) {
                    // A stranger result sends the data to the stranger table, any other to the
                    // contact table.
                    boolean isStranger = EabGroupMappingTable.getInstance().isStranger(uri);
                    if (isStranger) {
                        result = updateStrangerInfo(buffer_index);
                    } else {
                        result = updateSingleContactInfo(buffer_index);
                    }
                }
            } else if (member_count > 1) {
                // More than one member: the batch path writes each member and sets its query state
                // but produces no QueryResult, so no per-contact broadcast follows.
                updateBatchContactInfo(member_count, (int) buffer_id);
            }

            // A non-empty group name wins over the single-contact broadcast. Example: member_count
            // 1, code "50000" and group_name "A" give only the group summary for "A"; the same
            // answer with no group name gives the contact-info broadcast with result code 0.
            if (null != group_name && group_name.length() != 0) {
                eabCbQueryBatchContact(group_name);
            } else {
                // With one member and code "50001", or an insert returning -1, isNeedBroadcast is
                // false and nothing is broadcast.
                if (1 == member_count && null != result && result.isNeedBroadcast) {
                    eabCbQuerySingleContact(uri, result.resultCode);
                }
            }

            LogApi.i(TAG, "sent sciEabCbQueryEabRsp");

            // sa_buffer_id is deleted here, as in the error path.
            SciXBuffer.XBufDelete((int) sa_buffer_id);

            // buffer_id is freed after its children: the batch path deletes its own children, and
            // on the single path the update helpers delete the child.
            SciXBuffer.XBufDelete((int) buffer_id);

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Reports a change to one contact on EVENT_EAB_CONTACT_INFO_CHANGED; resultCode comes from
        // QueryResult, 0 or 5 as set by the update helpers.
        private int eabCbQuerySingleContact(String contactUri, int resultCode) {

            Intent intent = new Intent("EVENT_EAB_CONTACT_INFO_CHANGED");
            intent.putExtra("PARAM_EAB_CONTACT_URI", contactUri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", resultCode);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            return 0;
        }

        // Group-level summary with a fixed result code 0; the query error path reuses this action
        // with code 1.
        private int eabCbQueryBatchContact(String groupName) {

            Intent intent = new Intent("EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED");
            intent.putExtra("PARAM_EAB_GROUP_NAME", groupName);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            return 0;
        }

        // Writes one query answer into the stranger table and tells the caller whether to
        // broadcast. Code "50000" builds the full contact, marks it a stranger, stamps it with the
        // current time and updates or inserts it. "50001" only refreshes the stored timestamp and
        // suppresses the broadcast. Any other code leaves tables alone and returns result code 5.
        // The child buffer is deleted here, not by the caller.
        private QueryResult updateStrangerInfo(int bufferId) {

            QueryResult result = new QueryResult();
            result.resultCode = 0;
            result.isNeedBroadcast = true;

            LogApi.i(TAG, "updateStrangerInfo");

            String result_code = SciXBuffer.XBufGetFiledStrX(bufferId, 39, 0, null);
            String contact_uri = SciXBuffer.XBufGetFiledStrX(bufferId, 38, 0, null);

            // A missing code becomes "50002", which avoids a null dereference in equals and falls
            // into the result-code-5 branch.
            if (null == result_code) {
                result_code = "50002";
            }

            // Example: "50000" with an insert returning -1 gives resultCode 0 and isNeedBroadcast
            // false; "50002" gives resultCode 5 with isNeedBroadcast still true.
            if (result_code.equals("50000")) {
                EabContact contact = getSingleContactInfo(bufferId, EAB_TYPE_OTHER);
                String time_stamp = EabUtils.getCurrentSysTime();
                contact.setTimeStamp(time_stamp);
                contact.setContactType(0);
                contact.setIsStranger(true);
                // Stranger rows use getStrangerContentValues, not the contact-table mapping that
                // updateSingleContactInfo uses.
                ContentValues content = EabContact.getStrangerContentValues(contact);
                if (EabStrangerTable.getInstance().isExistContact(contact_uri)) {
                    LogApi.i(TAG, "EabStrangerTable update");
                    EabStrangerTable.getInstance().updateContactInfo(contact.getUri(), content);
                } else {
                    LogApi.i(TAG, "EabStrangerTable insert");
                    // An insert returning -1 only switches the broadcast off; the result code
                    // stays 0.
                    if (EabStrangerTable.getInstance().insert(content) == -1) {
                        result.isNeedBroadcast = false;
                    }
                }
            } else if (result_code.equals("50001")) {
                EabStrangerTable.getInstance().updateTimeStamp(contact_uri);
                result.isNeedBroadcast = false;
            } else {
                result.resultCode = 5;
            }

            SciXBuffer.XBufDelete(bufferId);

            return result;
        }

        // Uses the same three-way split on the result code as updateStrangerInfo. It writes the
        // contact table, marks the contact as not a stranger and uses getContentValues. "50000"
        // upserts, "50001" only refreshes the timestamp without a broadcast, and other codes
        // return 5. The child buffer is deleted before returning.
        private QueryResult updateSingleContactInfo(int bufferId) {

            QueryResult result = new QueryResult();
            result.resultCode = 0;
            result.isNeedBroadcast = true;

            LogApi.i(TAG, "updateSingleContactInfo");

            String result_code = SciXBuffer.XBufGetFiledStrX(bufferId, 39, 0, null);
            String contact_uri = SciXBuffer.XBufGetFiledStrX(bufferId, 38, 0, null);

            // As in updateStrangerInfo, null becomes "50002" and ends in result code 5.
            if (null == result_code) {
                result_code = "50002";
            }

            if (result_code.equals("50000")) {
                EabContact contact = getSingleContactInfo(bufferId, EAB_TYPE_OTHER);
                String time_stamp = EabUtils.getCurrentSysTime();
                contact.setTimeStamp(time_stamp);
                contact.setContactType(0);
                contact.setIsStranger(false);
                ContentValues content = EabContact.getContentValues(contact);
                // An existing row is updated by contact.getUri(); otherwise a new row is inserted,
                // and a -1 from insert suppresses the broadcast.
                if (EabContactTable.getInstance().isExistContact(contact_uri)) {
                    LogApi.i(TAG, "EabContactTable update");
                    EabContactTable.getInstance().updateContactInfo(contact.getUri(), content);
                } else {
                    LogApi.i(TAG, "EabContactTable insert");
                    if (-1 == EabContactTable.getInstance().insert(content)) {
                        result.isNeedBroadcast = false;
                    }
                }
            } else if (result_code.equals("50001")) {
                EabContactTable.getInstance().updateTimeStamp(contact_uri);
                result.isNeedBroadcast = false;
            } else {
                result.resultCode = 5;
            }
            SciXBuffer.XBufDelete(bufferId);

            return result;
        }

        // Applies every member of a multi-member answer to the contact table; strangers are not
        // split out here. "50000" upserts the full contact, and any other code, a missing one
        // included, only refreshes the timestamp. Each member gets query state 2 and its child
        // buffer is deleted; the caller frees the list handle. Insert failures are not reported,
        // and the method returns 0.
        private int updateBatchContactInfo(int memberCount, int bufferId) {

            LogApi.i(TAG, "updateBatchContactInfo");

            for (int i = 0; i < memberCount; i++) {

                // One call per member, in the order the native list holds them; memberCount must
                // match the list length.
                int buffer_index = (int) SciXBuffer.XBufGetNextUlong(bufferId);
                String result_code = SciXBuffer.XBufGetFiledStrX(buffer_index, 39, 0, null);
                String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_index, 38, 0, null);

                if (null == result_code) {
                    result_code = "50002";
                }

                LogApi.i(TAG, "updateBatchContactInfo contact_uri : " + contact_uri);
                LogApi.i(TAG, "updateBatchContactInfo result_code : " + result_code);

                if (result_code.equals("50000")) {
                    EabContact contact = getSingleContactInfo(buffer_index, EAB_TYPE_OTHER);
                    String time_stamp = EabUtils.getCurrentSysTime();
                    contact.setTimeStamp(time_stamp);
                    contact.setContactType(0);
                    contact.setIsStranger(false);

                    // Query state is keyed by contact.getUri() here but by contact_uri in the
                    // other branch.
                    EabManager.setQueryState(contact.getUri(), 2);
                    ContentValues content = EabContact.getContentValues(contact);
                    if (EabContactTable.getInstance().isExistContact(contact_uri)) {
                        LogApi.i(TAG, "updateBatchContactInfo update");
                        EabContactTable.getInstance()
                                .updateContactInfo(contact.getUri(), content);
                    } else {
                        LogApi.i(TAG, "updateBatchContactInfo insert");
                        EabContactTable.getInstance().insert(content);
                    }
                } else {
                    // Covers "50001", the "50002" substitute and any other code alike.
                    EabContactTable.getInstance().updateTimeStamp(contact_uri);
                    EabManager.setQueryState(contact_uri, 2);
                }
                SciXBuffer.XBufDelete(buffer_index);
            }
            return 0;
        }

        // Copies the full set of contact fields from one buffer into a new EabContact. In
        // private-EAB mode the account comes from the uri through EabManager; otherwise from the
        // buffer's account field. The contact URI is the buffer uri only in private-EAB mode with
        // EAB_TYPE_OTHER; otherwise it is the service number. Pinyin and sort key are derived from
        // the name; contact type and stranger flag are left to the caller.
        private EabContact getSingleContactInfo(long zBufId, int eabType) {
            EabContact contact = new EabContact();
            String name = SciXBuffer.XBufGetFiledStrX(zBufId, 3, 0, null);
            String native_name = SciXBuffer.XBufGetFiledStrX(zBufId, 4, 0, null);
            String account = SciXBuffer.XBufGetFiledStrX(zBufId, 6, 0, null);
            String service_number = SciXBuffer.XBufGetFiledStrX(zBufId, 7, 0, null);
            String uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String work_id = SciXBuffer.XBufGetFiledStrX(zBufId, 8, 0, null);
            String gender = SciXBuffer.XBufGetFiledStrX(zBufId, 9, 0, null);
            String title = SciXBuffer.XBufGetFiledStrX(zBufId, 10, 0, null);
            String company = SciXBuffer.XBufGetFiledStrX(zBufId, 11, 0, null);
            String department = SciXBuffer.XBufGetFiledStrX(zBufId, 12, 0, null);
            String mobile_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 13, 0, null);
            String fixed_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 14, 0, null);
            String other_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 18, 0, null);
            String fax = SciXBuffer.XBufGetFiledStrX(zBufId, 17, 0, null);
            String extension = SciXBuffer.XBufGetFiledStrX(zBufId, 16, 0, null);
            String email = SciXBuffer.XBufGetFiledStrX(zBufId, 19, 0, null);
            String zip_code = SciXBuffer.XBufGetFiledStrX(zBufId, 20, 0, null);
            String address = SciXBuffer.XBufGetFiledStrX(zBufId, 22, 0, null);
            String signature = SciXBuffer.XBufGetFiledStrX(zBufId, 23, 0, null);
            String displayName = SciXBuffer.XBufGetFiledStrX(zBufId, 44, 0, null);
            String description = SciXBuffer.XBufGetFiledStrX(zBufId, 42, 0, null);
            String etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);
            String home_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 15, 0, null);
            String pocNum = SciXBuffer.XBufGetFiledStrX(zBufId, 50, 0, null);
            String msgNum = SciXBuffer.XBufGetFiledStrX(zBufId, 51, 0, null);
            String autoTel = SciXBuffer.XBufGetFiledStrX(zBufId, 52, 0, null);
            String officeTel = SciXBuffer.XBufGetFiledStrX(zBufId, 53, 0, null);
            // homeTel reads the same field as home_phone, so setHomePhone and setHomeTel receive
            // the same value.
            String homeTel = SciXBuffer.XBufGetFiledStrX(zBufId, 15, 0, null);
            String secondHomeTel = SciXBuffer.XBufGetFiledStrX(zBufId, 54, 0, null);
            String secondOfficeTel = SciXBuffer.XBufGetFiledStrX(zBufId, 55, 0, null);
            String secondMobileTel = SciXBuffer.XBufGetFiledStrX(zBufId, 56, 0, null);
            String homeAddress = SciXBuffer.XBufGetFiledStrX(zBufId, 57, 0, null);
            String officeAddress = SciXBuffer.XBufGetFiledStrX(zBufId, 58, 0, null);
            String otherAddress = SciXBuffer.XBufGetFiledStrX(zBufId, 59, 0, null);
            String age = SciXBuffer.XBufGetFiledStrX(zBufId, 60, 0, null);
            String birthday = SciXBuffer.XBufGetFiledStrX(zBufId, 61, 0, null);
            String interest = SciXBuffer.XBufGetFiledStrX(zBufId, 62, 0, null);
            String country = SciXBuffer.XBufGetFiledStrX(zBufId, 63, 0, null);
            String zone = SciXBuffer.XBufGetFiledStrX(zBufId, 64, 0, null);
            String city = SciXBuffer.XBufGetFiledStrX(zBufId, 65, 0, null);
            contact.setName(name);
            contact.setNativeName(native_name);

            contact.setServiceNumber(service_number);
            // Example: with private-EAB on and uri "x", the account is getAccountFromUri("x");
            // with it off, the buffer's account string is stored as is, null included.
            if (EabManager.getIsSuptPrvEab()) {
                contact.setAccount(EabManager.getInstance().getAccountFromUri(uri));
            } else {
                contact.setAccount(account);
            }

            // Example: private-EAB on with EAB_TYPE_OTHER uses uri; EAB_TYPE_SEARCH, or
            // private-EAB off, uses the service number, which may be null.
            if (EabManager.getIsSuptPrvEab() && EAB_TYPE_OTHER == eabType) {
                contact.setUri(uri);
            } else {
                contact.setUri(service_number);
            }

            contact.setWorkId(work_id);
            contact.setGender(gender);
            contact.setTitle(title);
            contact.setCompany(company);
            contact.setDepartment(department);
            contact.setMobilePhone(mobile_phone);
            contact.setFixedPhone(fixed_phone);
            contact.setOtherPhone(other_phone);
            contact.setFax(fax);
            contact.setExtension(extension);
            contact.setEmail(email);
            contact.setZipcode(zip_code);
            contact.setAddress(address);
            contact.setSignature(signature);
            contact.setDisplayName(displayName);
            contact.setDescription(description);
            contact.setEtag(etag);
            contact.setHomePhone(home_phone);
            contact.setPocNum(pocNum);
            contact.setMsgNum(msgNum);
            contact.setAutoTel(autoTel);
            contact.setOfficeTel(officeTel);
            contact.setHomeTel(homeTel);
            contact.setSecondHomeTel(secondHomeTel);
            contact.setSecondOfficeTel(secondOfficeTel);
            contact.setSecondMobileTel(secondMobileTel);
            contact.setHomeAddress(homeAddress);
            contact.setOfficeAddress(officeAddress);
            contact.setOtherAddress(otherAddress);
            contact.setBirthday(birthday);
            contact.setInterest(interest);
            contact.setCountry(country);
            contact.setZone(zone);
            contact.setCity(city);
            // A missing or empty age field leaves the contact's age unset.
            if (null != age && age.length() != 0) {
                contact.setAge(Integer.parseInt(age));
            }

            // The sort key is the first character of the capitalized pinyin, upper-cased; for
            // pinyin "li" it is "L". Null or empty pinyin leaves the sort key unset.
            String pinyin = PinyinUtils.getPinYin(name);
            contact.setPinYin(pinyin);
            if (null != pinyin && pinyin.length() != 0) {
                String sortkey_text = PinyinUtils.capitalize(pinyin);
                contact.setSortkey(String.valueOf(sortkey_text.charAt(0)).toUpperCase());
            }
            return contact;
        }

        // Builds a custom contact with fewer fields than getSingleContactInfo, contact type 1, the
        // URI taken straight from the buffer, and stranger flag false. Pinyin and sort key follow
        // the same rule as getSingleContactInfo. The notify callback holds an identical copy.
        private EabContact getCusContactInfo(long zBufId) {
            EabContact contact = new EabContact();
            String name = SciXBuffer.XBufGetFiledStrX(zBufId, 3, 0, null);
            String native_name = SciXBuffer.XBufGetFiledStrX(zBufId, 4, 0, null);
            String uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String work_id = SciXBuffer.XBufGetFiledStrX(zBufId, 8, 0, null);
            String gender = SciXBuffer.XBufGetFiledStrX(zBufId, 9, 0, null);
            String title = SciXBuffer.XBufGetFiledStrX(zBufId, 10, 0, null);
            String company = SciXBuffer.XBufGetFiledStrX(zBufId, 11, 0, null);
            String department = SciXBuffer.XBufGetFiledStrX(zBufId, 12, 0, null);
            String mobile_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 13, 0, null);
            String fixed_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 14, 0, null);
            String other_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 18, 0, null);
            String fax = SciXBuffer.XBufGetFiledStrX(zBufId, 17, 0, null);
            String extension = SciXBuffer.XBufGetFiledStrX(zBufId, 16, 0, null);
            String email = SciXBuffer.XBufGetFiledStrX(zBufId, 19, 0, null);
            String zip_code = SciXBuffer.XBufGetFiledStrX(zBufId, 20, 0, null);
            String address = SciXBuffer.XBufGetFiledStrX(zBufId, 22, 0, null);
            String displayName = SciXBuffer.XBufGetFiledStrX(zBufId, 44, 0, null);
            String description = SciXBuffer.XBufGetFiledStrX(zBufId, 42, 0, null);
            contact.setContactType(1);
            contact.setName(name);
            contact.setNativeName(native_name);
            contact.setUri(uri);
            contact.setWorkId(work_id);
            contact.setGender(gender);
            contact.setTitle(title);
            contact.setCompany(company);
            contact.setDepartment(department);
            contact.setMobilePhone(mobile_phone);
            contact.setFixedPhone(fixed_phone);
            contact.setOtherPhone(other_phone);
            contact.setFax(fax);
            contact.setExtension(extension);
            contact.setEmail(email);
            contact.setZipcode(zip_code);
            contact.setAddress(address);
            contact.setDisplayName(displayName);
            contact.setDescription(description);
            String pinyin = PinyinUtils.getPinYin(name);
            contact.setPinYin(pinyin);
            if (null != pinyin && pinyin.length() != 0) {
                String sortkey_text = PinyinUtils.capitalize(pinyin);
                contact.setSortkey(String.valueOf(sortkey_text.charAt(0)).toUpperCase());
            }
            contact.setIsStranger(false);
            return contact;
        }

        // Records a failed contact-info query. With several members, each uri from the sa list is
        // reset to state 0 unless it already reached 2. With one member, the state becomes 2 and
        // timestamps are refreshed in both tables if the uri exists in either; otherwise a bare
        // record goes into the stranger table. One failure broadcast with result code 1 follows.
        @Override
        public int sciEabCbQueryEabErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbQueryEabErrRsp zBufId is null");
                return 1;

            }
            long sa_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 27, 0, null);
            String single_contact_uri = null;
            // A negative handle triggers one more read of the same field before use.
            if (sa_buffer_id < 0) {
                sa_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            }

            LogApi.i(TAG, "sciEabCbQueryEabErrRsp member_count : " + member_count);
            LogApi.i(TAG, "sciEabCbQueryEabErrRsp group_name : " + group_name);
            // This branch walks sa_buffer_id using member_count rather than a separate sa count.
            if (member_count > 1) {
                for (int i = 0; i < member_count; i++) {
                    int buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) sa_buffer_id);
                    String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_index, 38, 0, null);
                    // Example: a uri at state 2 keeps it; a uri at any other state goes to 0.
                    if (EabManager.getQueryState(contact_uri) != 2) {
                        EabManager.setQueryState(contact_uri, 0);
                    }
                    SciXBuffer.XBufDelete(buffer_index);
                }
            } else if (1 == member_count) {

                int buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) sa_buffer_id);
                String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_index, 38, 0, null);
                single_contact_uri = contact_uri;
                EabManager.setQueryState(contact_uri, 2);
                boolean isExistContact = false;
                if (EabContactTable.getInstance().isExistContact(contact_uri)
                        || EabStrangerTable.getInstance().isExistContact(contact_uri)) {
                    isExistContact = true;
                }
                // Both tables get a timestamp refresh even when the uri exists in only one of
                // them.
                if (isExistContact) {
                    EabContactTable.getInstance().updateTimeStamp(contact_uri);
                    EabStrangerTable.getInstance().updateTimeStamp(contact_uri);
                } else {
                    // A uri unknown to both tables gets a stranger-table record, so later
                    // existence checks find it.
                    EabStrangerTable.getInstance().insertRecord(contact_uri);
                }

                SciXBuffer.XBufDelete(buffer_index);
            }

            // The per-contact failure goes out only for one member and no group name. Example:
            // member_count 1 with group "A", or member_count 3, or 0, all produce the
            // group-summary failure, with a null group name when none was sent.
            if (1 == member_count && TextUtils.isEmpty(group_name)) {

                Intent intent = new Intent("EVENT_EAB_CONTACT_INFO_CHANGED");
                intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                intent.putExtra("PARAM_EAB_CONTACT_URI", single_contact_uri);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            } else {
                Intent intent = new Intent("EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED");
                intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            LogApi.i(TAG, "sent sciEabCbQueryEabErrRsp");

            // The sa list handle and the root are freed; children were deleted inside the
            // branches.
            SciXBuffer.XBufDelete((int) sa_buffer_id);

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Private-EAB query answers get the same parsing, state updates, table writes and
        // broadcasts as sciEabCbQueryEabRsp, including its return value.
        @Override
        public int sciEabCbQueryPrvEabRsp(long zBufId) {

            LogApi.i(TAG, "sciEabCbQueryPrvEabRsp");

            return sciEabCbQueryEabRsp(zBufId);
        }

        // Handles a failed private-EAB query. It refreshes timestamps in both tables for each
        // affected uri, sets query states as sciEabCbQueryEabErrRsp does, and sends one
        // EVENT_EAB_CONTACT_INFO_CHANGED broadcast whose code comes from the server result. Unlike
        // the plain error path, it inserts no stranger record and sends no group summary.
        @Override
        public int sciEabCbQueryPrvEabErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbQueryPrvEabErrRsp zBufId is null");
                return 1;

            }
            long sa_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            long result_code = SciXBuffer.XBufGetFiledLongX(zBufId, 41, 0, 0);
            String single_contact_uri = null;
            if (sa_buffer_id < 0) {
                sa_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            }
            // Example: result 4 gives broadcast code 3, result 5 gives 4, any other value gives 1.
            int broadcast_result_code = 1;
            if (4L == result_code) {
                broadcast_result_code = 3;
            } else if (5L == result_code) {
                broadcast_result_code = 4;
            }

            // Multi-member entries are read from a different uri field than the single-member
            // case, and a negative child index is read again once.
            if (member_count > 1) {
                for (int i = 0; i < member_count; i++) {
                    int buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) sa_buffer_id);
                    if (buffer_index < 0) {
                        buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) sa_buffer_id);
                    }
                    String uri = SciXBuffer.XBufGetFiledStrX(buffer_index, 6, 0, null);
                    if (EabManager.getQueryState(uri) != 2) {
                        EabManager.setQueryState(uri, 0);
                    }
                    EabContactTable.getInstance().updateTimeStamp(uri);
                    EabStrangerTable.getInstance().updateTimeStamp(uri);

                    SciXBuffer.XBufDelete(buffer_index);
                }
            } else if (1 == member_count) {

                int buffer_index = (int) SciXBuffer.XBufGetNextUlong((int) sa_buffer_id);
                String uri = SciXBuffer.XBufGetFiledStrX(buffer_index, 38, 0, null);
                single_contact_uri = uri;
                EabManager.setQueryState(uri, 2);
                EabContactTable.getInstance().updateTimeStamp(uri);
                EabStrangerTable.getInstance().updateTimeStamp(uri);
                SciXBuffer.XBufDelete(buffer_index);
            }

            Intent intent = new Intent("EVENT_EAB_CONTACT_INFO_CHANGED");
            intent.putExtra("PARAM_EAB_RESULT_CODE", broadcast_result_code);
            // The URI extra is added only for one member; otherwise receivers see only the code.
            if (1 == member_count) {
                intent.putExtra("PARAM_EAB_CONTACT_URI", single_contact_uri);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbQueryPrvEabErrRsp");

            SciXBuffer.XBufDelete((int) sa_buffer_id);

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Stores the user's own modified info returned by the server. The sa handle holds one
        // contact, read with EAB_TYPE_OTHER, and the root's etag replaces the contact's own. The
        // contact-table row is then updated or inserted by contact.getUri(). The broadcast carries
        // result code 0 whatever the insert returns.
        @Override
        public int sciEabCbModifyPrvEabRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbModifyPrvEabRsp zBufId is null");
                return 1;

            }
            int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            // The long handle is narrowed to int and used directly as the contact's buffer, not
            // walked as a list.
            int sa_buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            String etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);
            EabContact contact = getSingleContactInfo(sa_buffer_id, EAB_TYPE_OTHER);
            contact.setEtag(etag);
            contact.setIsStranger(false);
            ContentValues content = EabContact.getContentValues(contact);

            if (EabContactTable.getInstance().isExistContact(contact.getUri())) {
                LogApi.i(TAG, "EabContactTable update");
                EabContactTable.getInstance().updateContactInfo(contact.getUri(), content);
            } else {
                LogApi.i(TAG, "EabContactTable insert");
                EabContactTable.getInstance().insert(content);
            }

            Intent intent = new Intent("EVENT_EAB_MODIFY_MY_INFO_RESULT");
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbModifyPrvEabRsp");

            SciXBuffer.XBufDelete(sa_buffer_id);

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Maps the server result of a failed own-info modify to a broadcast code, then frees the
        // sa handle and the root without reading contact data. Example: 6 gives 6, 5 gives 4,
        // anything else 1.
        @Override
        public int sciEabCbModifyPrvEabErrRsp(long zBufId) {

            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbModifyPrvEabErrRsp zBufId is null");
                return 1;

            }
            int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            int sa_buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            long result_code = SciXBuffer.XBufGetFiledLongX(zBufId, 41, 0, 0);
            int broadcast_result_code = 1;
            if (6L == result_code) {
                broadcast_result_code = 6;
            } else if (5L == result_code) {
                broadcast_result_code = 4;
            }

            Intent intent = new Intent("EVENT_EAB_MODIFY_MY_INFO_RESULT");
            intent.putExtra("PARAM_EAB_RESULT_CODE", broadcast_result_code);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbModifyPrvEabErrRsp");

            SciXBuffer.XBufDelete(sa_buffer_id);

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Applies a group rename. The old name is resolved from the group uri and its member count
        // fetched before any write. The count is then stored under the new name and the old key
        // removed. The group row and its mapping rows are renamed, with the new etag on the group
        // row, and the broadcast carries both names and code 0.
        @Override
        public int sciEabCbModGroupRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbModGroupRsp zBufId is null");
                return 1;

            }
            String group_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String new_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 27, 0, null);
            String etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);

            // This lookup has to come first because every table write below is keyed by the old
            // name.
            String old_group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            int member_count = EabManager.getInstance().getGroupMemberCount(old_group_name);

            // Example: old "A" with 5 members renamed to "B": count 5 is set for "B", then the
            // entry for "A" is removed.
            EabManager.getInstance().setGroupMemberCount(new_group_name, member_count);
            EabManager.getInstance().removeGroupMemberCount(old_group_name);
            EabGroupTable.getInstance().updateGroupNameAndEtag(old_group_name, new_group_name,
                    etag);
            EabGroupMappingTable.getInstance().updateGroupName(old_group_name, new_group_name);

            Intent intent = new Intent("EVENT_EAB_MOD_GROUP_NAME_RESULT");
            intent.putExtra("PARAM_EAB_OLD_GROUP_NAME", old_group_name);
            intent.putExtra("PARAM_EAB_NEW_GROUP_NAME", new_group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbModGroupRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Failure report for a rename; both names come from the buffer rather than the group
        // table, and nothing is written.
        @Override
        public int sciEabCbModGroupErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbModGroupErrRsp zBufId is null");
                return 1;

            }
            String group_old_name = SciXBuffer.XBufGetFiledStrX(zBufId, 26, 0, null);
            String group_new_name = SciXBuffer.XBufGetFiledStrX(zBufId, 27, 0, null);

            Intent intent = new Intent("EVENT_EAB_MOD_GROUP_NAME_RESULT");
            intent.putExtra("PARAM_EAB_OLD_GROUP_NAME", group_old_name);
            intent.putExtra("PARAM_EAB_NEW_GROUP_NAME", group_new_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbModGroupErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Removes one contact from one group. The contact's group list is fetched before the
        // mapping row is deleted, so a size of 1 means this was its only group, and the
        // contact-table row is deleted too. The group's count and etag are updated and a success
        // broadcast follows.
        @Override
        public int sciEabCbGroupDelContactRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbGroupDelContactRsp zBufId is null");
                return 1;
            }
            String group_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);
            String group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            List<String> list = EabGroupMappingTable.getInstance().getGroupNameList(contact_uri);
            EabManager.getInstance().deleteGroupMemberCount(group_name);
            EabGroupTable.getInstance().updateGroupNameAndEtag(group_name, group_name, etag);
            EabGroupMappingTable.getInstance().deleteContact(group_name, contact_uri);

            // Example: a contact in groups A and B removed from A has a list of 2 entries and
            // keeps its row; one only in A has 1 entry and its row is deleted.
            if (1 == list.size()) {
                EabContactTable.getInstance().deleteContact(contact_uri);
            }

            Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbGroupDelContactRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Failure report; the group name is resolved through the group table and no table is
        // changed.
        @Override
        public int sciEabCbGroupDelContactErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbGroupDelContactErrRsp zBufId is null");
                return 1;

            }
            String group_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String group_name = EabGroupTable.getInstance().getGroupName(group_uri);

            Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbGroupDelContactErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Adds an enterprise contact to a group. The mapping row, group etag and member count are
        // updated. A query state of 0 is created only when EabManager holds no entry for the uri,
        // and a contact-info query is started. If the contact table lacks the uri, a placeholder
        // row is inserted whose name and pinyin are the uri itself.
        private int groupAddEnterpriseContactRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "groupAddEnterpriseContactRsp zBufId is null");
                return 1;

            }

            String group_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);
            String group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            EabGroupMappingTable.getInstance().addContact(group_name, contact_uri);

            EabGroupTable.getInstance().updateGroupNameAndEtag(group_name, group_name, etag);
            EabManager.addGroupMemberCount(group_name);
            Object obj = EabManager.getQueryInstance().get(contact_uri);
            if (null == obj) {
                EabManager.setQueryState(contact_uri, 0);
            }
            EabManager.getInstance().queryContactInfo(contact_uri);

            boolean isExistContact = EabContactTable.getInstance().isExistContact(contact_uri);
            if (!isExistContact) {
                EabContact contact = new EabContact();
                contact.setName(contact_uri);
                contact.setUri(contact_uri);
                contact.setPinYin(contact_uri);
                contact.setContactType(0);
                // The sort key is the uri's first character upper-cased; for "abc" it is "A". A
                // null uri leaves it unset.
                if (null != contact_uri) {
                    contact.setSortkey(String.valueOf(contact_uri.charAt(0)).toUpperCase());
                }
                ContentValues content_contact = EabContact.getContentValues(contact);
                EabContactTable.getInstance().insert(content_contact);
            }

            Intent intent = new Intent("EVENT_EAB_ADD_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent groupAddEnterpriseContactRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Adds a custom contact to a group. When the root carries a contact sub-buffer, its uri
        // replaces the root's, and getCusContactInfo's contact is inserted unless the uri is
        // already present. The group mapping, etag and member count are then updated under that
        // uri. The broadcast echoes the cookie for request matching.
        private int groupAddCustomContactRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "groupAddCustomContactRsp zBufId is null");
                return 1;
            }
            int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            String group_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);
            int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            // Zero means no sub-buffer: only the group tables change and no contact row is
            // written.
            if (0 != buffer_id) {
                contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, 38, 0, null);
                LogApi.i(TAG, "groupAddCustomContactRsp buffer_id is not null, contact_uri is "
                        + contact_uri);
                EabContact contact = getCusContactInfo(buffer_id);
                if (!EabContactTable.getInstance().isExistContact(contact.getUri())) {
                    ContentValues content_contact = EabContact.getContentValues(contact);
                    EabContactTable.getInstance().insert(content_contact);
                } else {
                    LogApi.e(TAG, "groupAddCustomContactRsp EabContactTable isExistContact, "
                            + "contact_uri is " + contact_uri);
                }
            }
            String group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            EabGroupMappingTable.getInstance().addContact(group_name, contact_uri);
            EabGroupTable.getInstance().updateGroupNameAndEtag(group_name, group_name, etag);
            EabManager.addGroupMemberCount(group_name);
            Intent intent = new Intent("EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent groupAddCustomContactRsp");

            SciXBuffer.XBufDelete(buffer_id);

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Failure report for an enterprise add; no table is touched.
        private int groupAddEnterpriseContactErrRsp(long zBufId) {

            if (0 == zBufId) {
                LogApi.e(TAG, "groupAddEnterpriseContactErrRsp zBufId is null");
                return 1;

            }
            String group_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String group_name = EabGroupTable.getInstance().getGroupName(group_uri);

            Intent intent = new Intent("EVENT_EAB_ADD_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent groupAddEnterpriseContactErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Failure report for a custom add; when a sub-buffer is present, its uri replaces the
        // root's in the broadcast, as on the success path.
        private int groupAddCustomContactErrRsp(long zBufId) {

            if (0 == zBufId) {
                LogApi.e(TAG, "groupAddCustomContactErrRsp zBufId is null");
                return 1;

            }
            int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            String group_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            if (0 != buffer_id) {
                contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, 38, 0, null);
            }
            String group_name = EabGroupTable.getInstance().getGroupName(group_uri);

            Intent intent = new Intent("EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent groupAddCustomContactErrRsp");

            SciXBuffer.XBufDelete(buffer_id);

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Dispatches on the contact type in the root: 0 to the enterprise path and 1 to the custom
        // path, each of which deletes zBufId itself. Any other type deletes the root here and
        // returns 1 with no broadcast.
        @Override
        public int sciEabCbGroupAddContactRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbGroupAddContactRsp zBufId is null");
                return 1;

            }

            int contact_type = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 45, 0, 0);

            if (contact_type == 0) {
                return groupAddEnterpriseContactRsp(zBufId);
            } else if (contact_type == 1) {
                return groupAddCustomContactRsp(zBufId);
            } else {
                LogApi.e(TAG, "sciEabCbGroupAddContactRsp contact_type = " + contact_type);
                SciXBuffer.XBufDelete(zBufId);
                return 1;
            }
        }

        // Same dispatch for the error response: 0 and 1 go to their error handlers, any other type
        // deletes the root and returns 1 without broadcasting.
        @Override
        public int sciEabCbGroupAddContactErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbGroupAddContactErrRsp zBufId is null");
                return 1;

            }

            int contact_type = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 45, 0, 0);

            if (contact_type == 0) {
                return groupAddEnterpriseContactErrRsp(zBufId);
            } else if (contact_type == 1) {
                return groupAddCustomContactErrRsp(zBufId);
            } else {
                LogApi.e(TAG, "sciEabCbGroupAddContactErrRsp contact_type = " + contact_type);

                SciXBuffer.XBufDelete(zBufId);

                return 1;
            }

        }

        // Removes a deleted group locally. The name is resolved from the group id, and its count
        // and row are removed. Every contact mapped to it is checked, and one that belongs to no
        // other group loses its contact-table row. The group's mapping rows are deleted last,
        // after that check.
        @Override
        public int sciEabCbDelGroupRsp(long zBufId) {

            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbDelGroupRsp zBufId is null");
                return 1;

            }

            String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String group_name = EabGroupTable.getInstance().getGroupName(group_id);
            EabManager.getInstance().removeGroupMemberCount(group_name);
            EabGroupTable.getInstance().deleteGroup(group_name);
            List<String> contact_uri_list = EabGroupMappingTable.getInstance().getContactUriList(
                    group_name);
            List<String> group_name_list = null;
            // Mapping rows for this group are deleted only after this loop, so each contact's list
            // is read with them in place. Example: a contact in this group and group B has 2
            // entries and is kept.
            for (String contact_uri : contact_uri_list) {
                group_name_list = EabGroupMappingTable.getInstance().getGroupNameList(contact_uri);
                if (1 == group_name_list.size()) {
                    EabContactTable.getInstance().deleteContact(contact_uri);
                }
            }
            EabGroupMappingTable.getInstance().deleteGroup(group_name);

            Intent intent = new Intent("EVENT_EAB_DELETE_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbDelGroupRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Failure report; the name is only looked up, with no table writes.
        @Override
        public int sciEabCbDelGroupErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbDelGroupErrRsp zBufId is null");
                return 1;

            }
            String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String group_name = EabGroupTable.getInstance().getGroupName(group_id);

            Intent intent = new Intent("EVENT_EAB_DELETE_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbDelGroupErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Registers a new group: its member count starts at 0, a row with name, id and etag is
        // added, and success is broadcast.
        @Override
        public int sciEabCbAddGroupRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbAddGroupRsp zBufId is null");
                return 1;

            }
            String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 27, 0, null);
            String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);
            EabManager.getInstance().setGroupMemberCount(group_name, 0);
            EabGroupTable.getInstance().addNewGroup(group_name, group_id, etag);

            Intent intent = new Intent("EVENT_EAB_CREATE_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbAddGroupRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Failure report carrying the requested name from the buffer.
        @Override
        public int sciEabCbAddGroupErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbAddGroupErrRsp zBufId is null");
                return 1;

            }
            String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 27, 0, null);
            Intent intent = new Intent("EVENT_EAB_CREATE_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbAddGroupErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Returns one page of an organization search. Departments and members are indexed fields
        // of the root buffer, read with index i, so there are no child handles to walk or delete
        // and only the root is freed. Members carry just name, account and service number, plus
        // the stranger flag.
        @Override
        public int sciEabCbSearchStructureRsp(long zBufId) {

            LogApi.i(TAG, "sent sciEabCbSearchStructureRsp");

            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbSearchStructureRsp zBufId is null");
                return 1;
            }

            int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            long start_page = SciXBuffer.XBufGetFiledLongX(zBufId, 46, 0, 0);
            long page_size = SciXBuffer.XBufGetFiledLongX(zBufId, 47, 0, 0);

            int dept_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 67, 0, 0);

            int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);

            LogApi.i(TAG, "sciEabCbSearchStructureRsp dept_count : " + dept_count
                    + " member_count : " + member_count);

            ArrayList<EabDept> department_List = new ArrayList<EabDept>();
            ArrayList<EabContact> contact_list = new ArrayList<EabContact>();
            // dept_count and member_count bound the indexed reads; a zero count leaves that list
            // empty, and the result is still broadcast with code 0.
            for (int i = 0; i < dept_count; i++) {
                String deptName = SciXBuffer.XBufGetFiledStrX(zBufId, 68, i, null);
                String deptCode = SciXBuffer.XBufGetFiledStrX(zBufId, 69, i, null);
                EabDept department = new EabDept();
                department.setDeptName(deptName);
                department.setDeptCode(deptCode);
                department_List.add(department);
            }

            for (int i = 0; i < member_count; i++) {
                String name = SciXBuffer.XBufGetFiledStrX(zBufId, 3, i, null);
                String account = SciXBuffer.XBufGetFiledStrX(zBufId, 6, i, null);
                String service_number = SciXBuffer.XBufGetFiledStrX(zBufId, 7, i, null);

                EabContact contact = new EabContact();
                contact.setName(name);
                contact.setAccount(account);
                contact.setServiceNumber(service_number);
                // Same stranger rule as the server search: no service number means stranger.
                boolean isStranger = true;
                if (null != service_number) {
                    isStranger = EabGroupMappingTable.getInstance().isStranger(service_number);
                }
                contact.setIsStranger(isStranger);

                contact_list.add(contact);
            }

            Intent intent = new Intent("EVENT_EAB_SEARCH_STRUCTURE_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            intent.putExtra("PARAM_EAB_START_PAGE", start_page);
            intent.putExtra("PARAM_EAB_PAGE_SIZE", page_size);
            intent.putExtra("PARAM_EAB_DEPT_LIST", department_List);
            intent.putExtra("PARAM_EAB_CONTACT_LIST", contact_list);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            SciXBuffer.XBufDelete(zBufId);

            LogApi.i(TAG, "sent sciSearchStructureRsp");

            return 0;
        }

        // Failure broadcast with the cookie and code 1, no lists or paging.
        @Override
        public int sciEabCbSearchStructureErrRsp(long zBufId) {

            LogApi.i(TAG, "sciEabCbSearchStructureErrRsp");

            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbSearchStructureErrRsp zBufId is null");
                return 1;
            }

            int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            Intent intent = new Intent("EVENT_EAB_SEARCH_STRUCTURE_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbSearchStructureErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Stores an edited custom contact, which lives in a sub-buffer. Without the sub-buffer,
        // the root is deleted and 1 is returned with no broadcast. With it, getCusContactInfo
        // rebuilds the contact, which is updated or inserted in the contact table, and a broadcast
        // with its group name and uri follows.
        @Override
        public int sciEabCbModCusContactRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbModCusContactRsp zBufId is null");
                return 1;

            }
            int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);

            if (0 != buffer_id) {
                String group_name = SciXBuffer.XBufGetFiledStrX(buffer_id, 27, 0, null);
                String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, 38, 0, null);

                EabContact contact = getCusContactInfo(buffer_id);

                ContentValues content = EabContact.getContentValues(contact);

                // Existence is checked with the sub-buffer's uri, the same field getCusContactInfo
                // puts into the contact URI, so the check and the update use one key.
                if (EabContactTable.getInstance().isExistContact(contact_uri)) {
                    LogApi.i(TAG, "sciEabCbModCusContactRsp update");
                    EabContactTable.getInstance().updateContactInfo(contact.getUri(), content);
                } else {
                    LogApi.i(TAG, "sciEabCbModCusContactRsp insert");
                    EabContactTable.getInstance().insert(content);
                }

                Intent intent = new Intent("EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT");
                intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
                intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                LogApi.i(TAG, "sent sciEabCbModCusContactRsp");

                SciXBuffer.XBufDelete(buffer_id);

                SciXBuffer.XBufDelete(zBufId);
                return 0;
            } else {
                LogApi.e(TAG, "sciEabCbModCusContactRsp buffer_id is null");
                SciXBuffer.XBufDelete(zBufId);
                return 1;
            }
        }

        // The failure report also needs the sub-buffer for group name and uri; without it, the
        // root is deleted and 1 is returned with no broadcast.
        @Override
        public int sciEabCbModCusContactErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbModCusContactErrRsp zBufId is null");
                return 1;

            }
            int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);

            if (0 != buffer_id) {
                String group_name = SciXBuffer.XBufGetFiledStrX(buffer_id, 27, 0, null);
                String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, 38, 0, null);
                Intent intent = new Intent("EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT");
                intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
                intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                LogApi.i(TAG, "sent sciEabCbModCusContactErrRsp");

                SciXBuffer.XBufDelete(buffer_id);
                SciXBuffer.XBufDelete(zBufId);
                return 0;
            } else {
                LogApi.e(TAG, "sciEabCbModCusContactErrRsp buffer_id is null");
                SciXBuffer.XBufDelete(zBufId);
                return 1;
            }

        }

        // Moves a contact between groups. The source count goes through deleteGroupMemberCount and
        // the target count through addGroupMemberCount. Each group's etag is replaced by its own
        // new one, and the mapping row is removed from the source before it is added to the
        // target. The contact table is not touched.
        @Override
        public int sciEabCbMoveContactRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbMoveContactRsp zBufId is null");
                return 1;
            }

            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            String from_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 27, 0, null);
            String from_group_etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);
            SciXBuffer.XBufGetFiledStrX(zBufId, 71, 0, null);
            String to_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 70, 0, null);
            String to_group_etag = SciXBuffer.XBufGetFiledStrX(zBufId, 72, 0, null);

            EabManager.getInstance().deleteGroupMemberCount(from_group_name);

            EabManager.addGroupMemberCount(to_group_name);

            EabGroupTable.getInstance().updateGroupNameAndEtag(from_group_name, from_group_name,
                    from_group_etag);
            EabGroupTable.getInstance().updateGroupNameAndEtag(to_group_name, to_group_name,
                    to_group_etag);

            EabGroupMappingTable.getInstance().deleteContact(from_group_name, contact_uri);
            EabGroupMappingTable.getInstance().addContact(to_group_name, contact_uri);

            Intent intent = new Intent("EVENT_EAB_MOVE_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_GROUP_NAME", from_group_name);
            intent.putExtra("PARAM_EAB_MOVE_TO_GROUP_NAME", to_group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbMoveContactRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Failure report with contact, source and target names; no table changes.
        @Override
        public int sciEabCbMoveContactErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbMoveContactErrRsp zBufId is null");
                return 1;
            }

            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String from_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 27, 0, null);
            String to_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, 70, 0, null);

            Intent intent = new Intent("EVENT_EAB_MOVE_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_GROUP_NAME", from_group_name);
            intent.putExtra("PARAM_EAB_MOVE_TO_GROUP_NAME", to_group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbMoveContactErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Removes a contact from every group listed in the root. For each index, the group id and
        // etag are read, the name resolved, and the count, mapping and etag updated. The
        // contact-table row is deleted inside the loop. With group_count 0 nothing changes, and
        // the broadcast carries an empty name list.
        @Override
        public int sciEabCbGroupDelContactRelationRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbGroupDelContactRelationRsp zBufId is null");
                return 1;
            }

            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            // The count is read as an int field here, while other counts in this class come from
            // XBufGetFiledLongX.
            int group_count = SciXBuffer.XBufGetFiledIntX(zBufId, 36, 0, 0);

            LogApi.i(TAG, "sciEabCbGroupDelContactRelationRsp contact_uri : " + contact_uri);
            LogApi.i(TAG, "sciEabCbGroupDelContactRelationRsp group_count : " + group_count);

            ArrayList<String> group_name_list = new ArrayList<String>();

            for (int i = 0; i < group_count; i++) {

                String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, 28, i, null);
                String etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, i, null);
                String group_name = EabGroupTable.getInstance().getGroupName(group_id);

                EabManager.getInstance().deleteGroupMemberCount(group_name);
                EabGroupMappingTable.getInstance().deleteContact(group_name, contact_uri);
                EabGroupTable.getInstance().updateGroupNameAndEtag(group_name, group_name, etag);
                EabContactTable.getInstance().deleteContact(contact_uri);

                group_name_list.add(group_name);

                LogApi.i(TAG, "sciEabCbGroupDelContactRelationRsp" + " group_name : " + group_name
                        + ", group_id : " + group_id + ", etag : " + etag);
            }

            Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_GROUP_NAME_LIST", group_name_list);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbGroupDelContactRelationRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Failure broadcast with the contact uri and code 1, without a group list.
        @Override
        public int sciEabCbGroupDelContactRelationErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbGroupDelContactRelationErrRsp zBufId is null");
                return 1;
            }

            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);

            Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbGroupDelContactRelationErrRsp");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

    };

    /**
     * Handles server pushes: custom-contact sync, group sync and buddy invitations.
     */
    private static SciEabCb.NotifyCallback sciEabNotifyCb = new SciEabCb.NotifyCallback() {

        // Replaces the contact table's contents with the pushed custom contacts. deleteAll runs
        // first, even when the count is 0, in which case nothing is inserted afterwards. With
        // contacts present, getSyncCusContactList inserts them and frees the list handle; with
        // none, the list handle is freed here.
        @Override
        public int sciEabCbSyncCusContactNty(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbSyncCusContactNty zBufId is null");
                return 1;

            }
            int custom_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            int custom_buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 30, 0, 0);

            LogApi.i(TAG, "sciEabCbSyncCusContactNty custom_count : " + custom_count);

            EabContactTable.getInstance().deleteAll();

            if (0 == custom_count) {
                SciXBuffer.XBufDelete(custom_buffer_id);
                SciXBuffer.XBufDelete(zBufId);
            } else {
                getSyncCusContactList(custom_count, custom_buffer_id);
                SciXBuffer.XBufDelete(zBufId);
            }

            return 0;
        }

        // Rebuilds group state from a full sync push. The old group list is saved, EabManager is
        // cleaned, and the group and mapping tables are emptied, plus the contact table in
        // private-EAB mode. A query for the user's own uri is sent, and groups and contacts are
        // reloaded. A background thread then requests each group's contacts, and old and new group
        // lists are compared for the change broadcast.
        @Override
        public int sciEabCbSyncGroupNty(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbSyncGroupNty zBufId is null");
                return 1;

            }
            int group_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 36, 0, 0);
            int contact_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 37, 0, 0);

            int group_buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 31, 0, 0);
            int contact_buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, 32, 0, 0);

            LogApi.i(TAG, "sciEabCbSyncGroupNty group_count : " + group_count);
            LogApi.i(TAG, "sciEabCbSyncGroupNty contact_count : " + contact_count);

            // Must be read before deleteAll, since sendSyncGroupBroadcast compares it against the
            // reloaded table.
            List<EabGroup> old_group_list = EabGroupTable.getInstance().getGroupList();

            EabManager.getInstance().cleanTable();

            EabGroupTable.getInstance().deleteAll();
            EabGroupMappingTable.getInstance().deleteAll();

            if (EabManager.getIsSuptPrvEab()) {
                EabContactTable.getInstance().deleteAll();
            }

            String user_name = LoginApi.getCurUserName();
            String user_uri = SysApi.PhoneUtils.adjustNumberToUri(user_name);
            long cookie = 0;

            // The own-info query goes out with cookie 0 before the group tables are refilled,
            // whatever group_count is.
            long bufid_query = SciAdapter.querySingleEabSetBuffer(user_uri, null);
            SciEab.queryEab(cookie, bufid_query, 1);
            // getSyncGroupList runs before getSyncContactList because the latter copies member
            // counts into each group name it reads back from EabGroupTable. With group_count 0,
            // neither list is walked and no thread starts.
            if (group_count > 0) {
                List<String> group_name_list = getSyncGroupList(group_count, group_buffer_id);
                getSyncContactList(contact_count, contact_buffer_id);

                BatchQueryEab batch = new BatchQueryEab(group_name_list);

                // Running on a new thread keeps the 500 ms pauses out of this callback; the thread
                // is not kept or joined.
                new Thread(batch).start();
            }

            List<EabGroup> new_group_list = EabGroupTable.getInstance().getGroupList();
            sendSyncGroupBroadcast(old_group_list, new_group_list);

            LogApi.i(TAG, "sent sciEabCbSyncGroupNty");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Requests the contacts of each group in turn with batchGetContactInfo, pausing 500 ms
        // after each. Example: four groups spend about 2 s asleep in total. An interrupt is logged
        // and the loop moves on to the next group.
        class BatchQueryEab implements Runnable {
            /**
             * Holds the list returned by getSyncGroupList; this callback does not change it
             * afterwards.
             */
            private List<String> groupNameList;

            public BatchQueryEab(List<String> groupNameList) {
                this.groupNameList = groupNameList;
            }

            @Override
            public void run() {
                for (String group_name : groupNameList) {

                    SciAdapter.getInstance().batchGetContactInfo(group_name, 1);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        LogApi.e(TAG, "thread sleep exception" + e.getMessage());
                    }
                }
            }
        }

        // Relays an invitation as EVENT_EAB_BE_ADDED_CONTACT with only the contact uri; no table
        // is written.
        @Override
        public int sciEabCbBuddyInviteNty(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG, "sciEabCbBuddyInviteNty zBufId is null");
                return 1;

            }
            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);

            Intent intent = new Intent("EVENT_EAB_BE_ADDED_CONTACT");
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(TAG, "sent sciEabCbBuddyInviteNty");

            SciXBuffer.XBufDelete(zBufId);

            return 0;
        }

        // Inserts each pushed custom contact unless its URI is already in the table. Since the
        // caller has just cleared the table, only a URI repeated within this push is skipped.
        // Children are deleted one by one, then the list handle.
        private int getSyncCusContactList(int customCount, int customBufferId) {

            for (int i = 0; i < customCount; i++) {
                int custom_buffer_index = (int) SciXBuffer.XBufGetNextUlong(customBufferId);

                EabContact contact = getCusContactInfo(custom_buffer_index);

                if (!EabContactTable.getInstance().isExistContact(contact.getUri())) {
                    ContentValues content_contact = EabContact.getContentValues(contact);
                    EabContactTable.getInstance().insert(content_contact);
                }

                SciXBuffer.XBufDelete(custom_buffer_index);
            }

            SciXBuffer.XBufDelete(customBufferId);

            return 0;
        }

        // Inserts one group row per child and returns the names in list order, null names
        // included, for BatchQueryEab. The list handle is freed here.
        private List<String> getSyncGroupList(int groupCount, int groupBufferId) {

            List<String> group_name_list = new ArrayList<String>();
            for (int i = 0; i < groupCount; i++) {
                int group_buffer_index = (int) SciXBuffer.XBufGetNextUlong(groupBufferId);
                String group_uri = SciXBuffer.XBufGetFiledStrX(group_buffer_index, 38, 0, null);
                String group_name = SciXBuffer.XBufGetFiledStrX(group_buffer_index, 27, 0, null);
                String etag = SciXBuffer.XBufGetFiledStrX(group_buffer_index, 24, 0, null);

                group_name_list.add(group_name);

                LogApi.i(TAG, "getSyncGroupList group_uri : " + group_uri);
                LogApi.i(TAG, "getSyncGroupList group_name : " + group_name);
                LogApi.i(TAG, "getSyncGroupList etag : " + etag);

                EabGroup group = new EabGroup();
                group.setGroupUri(group_uri);
                group.setGroupName(group_name);
                group.setEtag(etag);
                ContentValues content = EabGroup.getContentValues(group);
                EabGroupTable.getInstance().insert(content);

                SciXBuffer.XBufDelete(group_buffer_index);
            }

            SciXBuffer.XBufDelete(groupBufferId);

            return group_name_list;
        }

        // Rebuilds group mappings and enterprise placeholders from the sync list. For every entry,
        // the group's member count is incremented and a mapping is collected. Type-0 entries also
        // get query state 0, plus a placeholder contact named after the uri if none is in the
        // table. Both lists are committed once after the loop, and EabManager's counts are copied
        // into the group table.
        private int getSyncContactList(int contactCount, int contactBufferId) {

            List<EabGroupMapping> groupMappingList = new ArrayList<EabGroupMapping>();
            List<EabContact> eabContactList = new ArrayList<EabContact>();

            for (int i = 0; i < contactCount; i++) {
                int contact_buffer_index = (int) SciXBuffer.XBufGetNextUlong(contactBufferId);
                String contact_uri = SciXBuffer.XBufGetFiledStrX(contact_buffer_index, 38, 0, null);
                String group_name = SciXBuffer.XBufGetFiledStrX(contact_buffer_index, 27, 0, null);
                int contact_type = (int) SciXBuffer.XBufGetFiledLongX(contact_buffer_index, 25, 0, 0);

                LogApi.i(TAG, "getSyncContactList contact_uri : " + contact_uri);
                LogApi.i(TAG, "getSyncContactList group_name : " + group_name);
                LogApi.i(TAG, "getSyncContactList contact_type : " + contact_type);

                EabManager.addGroupMemberCount(group_name);

                if (0 == contact_type) {
                    EabManager.setQueryState(contact_uri, 0);
                }

                EabGroupMapping mapping = new EabGroupMapping();
                mapping.setGroupName(group_name);
                mapping.setContactUri(contact_uri);
                groupMappingList.add(mapping);

                // The child can be freed here because everything used afterwards is already in
                // local strings.
                SciXBuffer.XBufDelete(contact_buffer_index);

                if (0 == contact_type) {
                    boolean isExistContact = EabContactTable.getInstance().isExistContact(
                            contact_uri);
                    if (!isExistContact) {
                        EabContact contact = new EabContact();
                        contact.setContactType(0);
                        contact.setName(contact_uri);
                        contact.setUri(contact_uri);
                        contact.setPinYin(contact_uri);
                        // In private-EAB mode the account is derived from the uri, as
                        // getSingleContactInfo does.
                        if (EabManager.getIsSuptPrvEab()) {
                            contact.setAccount(EabManager.getInstance().getAccountFromUri(
                                    contact_uri));
                        }
                        if (null != contact_uri) {
                            contact.setSortkey(String.valueOf(contact_uri.charAt(0)).toUpperCase());
                        }
                        eabContactList.add(contact);
                    }
                }
            }

            EabGroupMappingTable.getInstance().commitEabGroupMapping(groupMappingList);
            EabContactTable.getInstance().commitEabContactTable(eabContactList);

            // Example: three entries naming group A and one naming B make addGroupMemberCount run
            // three times for A and once for B before the counts are read back and stored.
            int member_count = 0;
            List<String> group_name_list = EabGroupTable.getInstance().getGroupNameList();
            for (String group_name : group_name_list) {
                member_count = EabManager.getInstance().getGroupMemberCount(group_name);
                LogApi.i(TAG, "getSyncContactList member_count : " + member_count);
                EabGroupTable.getInstance().updateGroupMemberCount(group_name, member_count);
            }
            SciXBuffer.XBufDelete(contactBufferId);

            return 0;
        }

        // Compares the group lists by name and broadcasts the differences: change type 0 for a
        // name only in the new list, 1 for a name in both with a different etag, and 2 for a name
        // only in the old list. Example: old {A:e1, B:e2} and new {A:e3, C:e4} give A type 1, C
        // type 0, then B type 2. With no differences, the broadcast still goes out without the
        // list extra.
        private int sendSyncGroupBroadcast(List<EabGroup> old_group_list,
                List<EabGroup> new_group_list) {

            int change_type;
            ArrayList<EabGroupChangeInfo> list = new ArrayList<EabGroupChangeInfo>();
            String new_group_name = null;
            String old_group_name = null;
            String new_group_etag = null;
            String old_group_etag = null;
            boolean bFound = false;

            for (EabGroup new_group : new_group_list) {
                new_group_name = new_group.getGroupName();
                new_group_etag = new_group.getEtag();
                bFound = false;
                for (EabGroup old_group : old_group_list) {
                    old_group_name = old_group.getGroupName();
                    old_group_etag = old_group.getEtag();
                    // The inner loop stops at the first name match, so with duplicate names only
                    // the first old entry's etag is compared.
                    if (new_group_name.equals(old_group_name)) {
                        bFound = true;
                        break;
                    }
                }

                if (bFound) {
                    if (!new_group_etag.equals(old_group_etag)) {
                        EabGroupChangeInfo changeInfo = new EabGroupChangeInfo();
                        changeInfo.setGroupName(new_group_name);
                        change_type = 1;
                        changeInfo.setChangeType(change_type);
                        list.add(changeInfo);
                    }
                } else {
                    EabGroupChangeInfo changeInfo = new EabGroupChangeInfo();
                    changeInfo.setGroupName(new_group_name);
                    change_type = 0;
                    changeInfo.setChangeType(change_type);
                    list.add(changeInfo);
                }
            }

            for (EabGroup old_group : old_group_list) {
                old_group_name = old_group.getGroupName();
                old_group_etag = old_group.getEtag();
                bFound = false;
                for (EabGroup new_group : new_group_list) {
                    new_group_name = new_group.getGroupName();
                    new_group_etag = new_group.getEtag();
                    if (old_group_name.equals(new_group_name)) {
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    EabGroupChangeInfo changeInfo = new EabGroupChangeInfo();
                    changeInfo.setGroupName(old_group_name);
                    change_type = 2;
                    changeInfo.setChangeType(change_type);
                    list.add(changeInfo);
                }
            }

            Intent intent = new Intent("EVENT_EAB_GROUP_LIST_CHANGED");
            if (list.size() > 0) {
                intent.putExtra("PARAM_EAB_GROUP_CHANGE_LIST", list);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            return 0;
        }

        // Field-for-field copy of the request callback's getCusContactInfo, used by the
        // custom-contact sync; a change to either copy belongs in both.
        private EabContact getCusContactInfo(long zBufId) {
            EabContact contact = new EabContact();
            String name = SciXBuffer.XBufGetFiledStrX(zBufId, 3, 0, null);
            String native_name = SciXBuffer.XBufGetFiledStrX(zBufId, 4, 0, null);
            String uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            String work_id = SciXBuffer.XBufGetFiledStrX(zBufId, 8, 0, null);
            String gender = SciXBuffer.XBufGetFiledStrX(zBufId, 9, 0, null);
            String title = SciXBuffer.XBufGetFiledStrX(zBufId, 10, 0, null);
            String company = SciXBuffer.XBufGetFiledStrX(zBufId, 11, 0, null);
            String department = SciXBuffer.XBufGetFiledStrX(zBufId, 12, 0, null);
            String mobile_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 13, 0, null);
            String fixed_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 14, 0, null);
            String other_phone = SciXBuffer.XBufGetFiledStrX(zBufId, 18, 0, null);
            String fax = SciXBuffer.XBufGetFiledStrX(zBufId, 17, 0, null);
            String extension = SciXBuffer.XBufGetFiledStrX(zBufId, 16, 0, null);
            String email = SciXBuffer.XBufGetFiledStrX(zBufId, 19, 0, null);
            String zip_code = SciXBuffer.XBufGetFiledStrX(zBufId, 20, 0, null);
            String address = SciXBuffer.XBufGetFiledStrX(zBufId, 22, 0, null);
            String displayName = SciXBuffer.XBufGetFiledStrX(zBufId, 44, 0, null);
            String description = SciXBuffer.XBufGetFiledStrX(zBufId, 42, 0, null);
            contact.setContactType(1);
            contact.setName(name);
            contact.setNativeName(native_name);
            contact.setUri(uri);
            contact.setWorkId(work_id);
            contact.setGender(gender);
            contact.setTitle(title);
            contact.setCompany(company);
            contact.setDepartment(department);
            contact.setMobilePhone(mobile_phone);
            contact.setFixedPhone(fixed_phone);
            contact.setOtherPhone(other_phone);
            contact.setFax(fax);
            contact.setExtension(extension);
            contact.setEmail(email);
            contact.setZipcode(zip_code);
            contact.setAddress(address);
            contact.setDisplayName(displayName);
            contact.setDescription(description);
            String pinyin = PinyinUtils.getPinYin(name);
            contact.setPinYin(pinyin);
            if (null != pinyin && pinyin.length() != 0) {
                String sortkey_text = PinyinUtils.capitalize(pinyin);
                contact.setSortkey(String.valueOf(sortkey_text.charAt(0)).toUpperCase());
            }
            contact.setIsStranger(false);
            return contact;
        }

    };

    /**
     * Carries the outcome of updateStrangerInfo or updateSingleContactInfo back to
     * sciEabCbQueryEabRsp: resultCode goes into the broadcast, and isNeedBroadcast decides whether
     * one is sent.
     */
    private static class QueryResult {
        boolean isNeedBroadcast;

        int resultCode;
    }
}
