/*
 * STAND-IN: the enterprise address book (EAB) part of the native engine (com.huawei.sci.SciEab's
 * natives), a device library that is not rebuilt, together with the EAB server it talks to. Under
 * the app's host (Robolectric) this shadow answers the natives from memory:
 * - the enterprise directory (contacts by uri, each a set of EN_EAB_NTY_PARA_* fields plus an etag),
 *   filled by a run through addServerContact;
 * - per user (the current login), the address book: groups of members (enterprise contacts,
 *   type 0, or custom contacts, type 1) and the custom contacts.
 * Requests are answered as the engine would: a tagged buffer (SciXBuffer) handed to the matching
 * SciEabCb entry point, on the main looper after the request returned. syncAddressBook sends the
 * sync notifications the engine sends after a login (custom contacts, then groups).
 */
package com.huawei.sci.shadow;

import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Implements(SciEab.class)
public class ShadowSciEab {

    /* field tags */
    private static final int COOKIE = SciEabCb.EN_EAB_NTY_PARA_COOKIE;
    private static final int NAME = SciEabCb.EN_EAB_NTY_PARA_NAME;
    private static final int ACCOUNT = SciEabCb.EN_EAB_NTY_PARA_ACCOUNT;
    private static final int SERVICE_NUMBER = SciEabCb.EN_EAB_NTY_PARA_SERVICE_NUMBER;
    private static final int DEPARTMENT = SciEabCb.EN_EAB_NTY_PARA_DEPARTMENT;
    private static final int MOBILEPHONE = SciEabCb.EN_EAB_NTY_PARA_MOBILEPHONE;
    private static final int ETAG = SciEabCb.EN_EAB_NTY_PARA_ETAGS;
    private static final int TYPE = SciEabCb.EN_EAB_NTY_PARA_TYPE;
    private static final int OLD_GRP_NAME = SciEabCb.EN_EAB_NTY_PARA_OLD_GRP_NAME;
    private static final int GRP_NAME = SciEabCb.EN_EAB_NTY_PARA_GRP_NAME;
    private static final int GRP_ID = SciEabCb.EN_EAB_NTY_PARA_GRP_ID;
    private static final int ARRAY_POINT = SciEabCb.EN_EAB_NTY_PARA_ARRAY_POINT;
    private static final int GRP_ARRAY_POINT = SciEabCb.EN_EAB_NTY_PARA_GRP_ARRAY_POINT;
    private static final int CONTACT_ARRAY_POINT = SciEabCb.EN_EAB_NTY_PARA_CONTACT_ARRAY_POINT;
    private static final int MEMBER_COUNT = SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT;
    private static final int GRP_COUNT = SciEabCb.EN_EAB_NTY_PARA_GRP_COUNT;
    private static final int GRP_CONTACT_COUNT = SciEabCb.EN_EAB_NTY_PARA_GRP_CONTACT_COUNT;
    private static final int URI = SciEabCb.EN_EAB_NTY_PARA_URI;
    private static final int RESULT_CODE = SciEabCb.EN_EAB_NTY_PARA_RESULT_CODE;
    private static final int ERROR_STATE_CODE = SciEabCb.EN_EAB_NTY_PARA_ERROR_STATE_CODE;
    private static final int BUFFER_ID = SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID;
    private static final int MEMBER_TYPE = SciEabCb.EN_EAB_NTY_PARA_MEMBER_TYPE;
    private static final int START_PAGE = SciEabCb.EN_EAB_NTY_PARA_START_PAGE;
    private static final int PAGE_SIZE = SciEabCb.EN_EAB_NTY_PARA_PAGE_SIZE;
    private static final int TOTAL_PAGE = SciEabCb.EN_EAB_NTY_PARA_TOTAL_PAGE;
    private static final int TOTAL_COUNT = SciEabCb.EN_EAB_NTY_PARA_TOTAL_COUNT;
    private static final int BUFFER_COUNT = SciEabCb.EN_EAB_NTY_PARA_BUFFER_COUNT;
    private static final int DEPT_COUNT = SciEabCb.EN_EAB_NTY_PARA_DEPT_COUNT;
    private static final int DEPT_NAME = SciEabCb.EN_EAB_NTY_PARA_DEPT_NAME;
    private static final int DEPT_CODE = SciEabCb.EN_EAB_NTY_PARA_DEPT_CODE;
    private static final int TO_GRP_NAME = SciEabCb.EN_EAB_NTY_PARA_TO_GRP_NAME;
    private static final int TO_GRP_ID = SciEabCb.EN_EAB_NTY_PARA_TO_GRP_ID;
    private static final int TO_GRP_ETAG = SciEabCb.EN_EAB_NTY_PARA_TO_GRP_ETAG;
    private static final int LAST_FIELD = SciEabCb.EN_EAB_NTY_PARA_TO_GRP_ETAG;

    /** tags that describe a request, not the contact itself */
    private static final int[] NOT_CONTACT_FIELDS = {COOKIE, ETAG, TYPE, GRP_NAME, URI, MEMBER_COUNT};

    private static final class Group {
        final String id;
        String name;
        String etag;
        final Map<String, Integer> members = new LinkedHashMap<String, Integer>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Book {
        final Map<String, Group> groups = new LinkedHashMap<String, Group>();
        final Map<String, Map<Integer, String>> customContacts = new LinkedHashMap<String, Map<Integer, String>>();
    }

    private static final Map<String, Map<Integer, String>> DIRECTORY = new LinkedHashMap<String, Map<Integer, String>>();
    private static final Map<String, Book> BOOKS = new HashMap<String, Book>();
    private static final Map<String, String> CONFIG = new HashMap<String, String>();
    private static int lastEtag = 0;
    private static int lastCustom = 0;

    /* ---------------- control of a run ---------------- */

    /**
     * Puts a contact into the enterprise directory (or updates it); its service number is its uri
     * unless set otherwise.
     */
    public static synchronized void addServerContact(String uri, String name, String account, String department) {
        Map<Integer, String> fields = DIRECTORY.get(uri);
        if (fields == null) {
            fields = new HashMap<Integer, String>();
            DIRECTORY.put(uri, fields);
        }
        fields.put(URI, uri);
        fields.put(SERVICE_NUMBER, uri);
        fields.put(NAME, name);
        fields.put(ACCOUNT, account);
        fields.put(DEPARTMENT, department);
        fields.put(ETAG, newEtag());
    }

    /** @return a copy of the directory contact's fields, or null */
    public static synchronized Map<Integer, String> getServerContact(String uri) {
        Map<Integer, String> fields = findDirectory(uri);
        return fields == null ? null : new HashMap<Integer, String>(fields);
    }

    /** @return the names of the current user's groups on the server */
    public static synchronized List<String> getServerGroupNames() {
        List<String> names = new ArrayList<String>();
        for (Group g : book().groups.values()) {
            names.add(g.name);
        }
        return names;
    }

    /** @return the uris of the members of the current user's group, or null when there is none */
    public static synchronized List<String> getServerGroupMembers(String groupName) {
        Group g = groupByName(groupName);
        return g == null ? null : new ArrayList<String>(g.members.keySet());
    }

    /**
     * Sends the current user's address book as after a login: the custom contacts, then the
     * groups and their members.
     */
    private static void syncAddressBook() {
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                long cusBuf;
                long grpBuf;
                synchronized (ShadowSciEab.class) {
                    Book book = book();
                    cusBuf = SciXBuffer.XBufCreate("syncCusContact");
                    long cusList = SciXBuffer.XBufCreate("cusContactList");
                    for (Map.Entry<String, Map<Integer, String>> e : book.customContacts.entrySet()) {
                        SciXBuffer.XBufAddLong(cusList, 0, record(e.getKey(), e.getValue(), null));
                    }
                    SciXBuffer.XBufAddLong(cusBuf, MEMBER_COUNT, book.customContacts.size());
                    SciXBuffer.XBufAddLong(cusBuf, ARRAY_POINT, cusList);

                    grpBuf = SciXBuffer.XBufCreate("syncGroup");
                    long groupList = SciXBuffer.XBufCreate("groupList");
                    long contactList = SciXBuffer.XBufCreate("groupContactList");
                    int contactCount = 0;
                    for (Group g : book.groups.values()) {
                        long child = SciXBuffer.XBufCreate("group");
                        SciXBuffer.XBufAddStr(child, URI, g.id);
                        SciXBuffer.XBufAddStr(child, GRP_NAME, g.name);
                        SciXBuffer.XBufAddStr(child, ETAG, g.etag);
                        SciXBuffer.XBufAddLong(groupList, 0, child);
                        for (Map.Entry<String, Integer> m : g.members.entrySet()) {
                            long member = SciXBuffer.XBufCreate("groupContact");
                            SciXBuffer.XBufAddStr(member, URI, m.getKey());
                            SciXBuffer.XBufAddStr(member, GRP_NAME, g.name);
                            SciXBuffer.XBufAddLong(member, TYPE, m.getValue());
                            SciXBuffer.XBufAddLong(contactList, 0, member);
                            contactCount++;
                        }
                    }
                    SciXBuffer.XBufAddLong(grpBuf, GRP_COUNT, book.groups.size());
                    SciXBuffer.XBufAddLong(grpBuf, GRP_CONTACT_COUNT, contactCount);
                    SciXBuffer.XBufAddLong(grpBuf, GRP_ARRAY_POINT, groupList);
                    SciXBuffer.XBufAddLong(grpBuf, CONTACT_ARRAY_POINT, contactList);
                }
                SciEabCb.eabCbSyncCusContactNty(cusBuf);
                SciEabCb.eabCbSyncGroupNty(grpBuf);
            }
        });
    }

    /** Forgets the directory, the address books and the settings. */
    public static synchronized void reset() {
        DIRECTORY.clear();
        BOOKS.clear();
        CONFIG.clear();
    }

    /* ---------------- the natives ---------------- */

    @Implementation
    protected static int eabInit() {
        if (EngineQueue.currentUser().length() > 0) {
            syncAddressBook();
        }
        return 0;
    }

    @Implementation
    protected static synchronized int setConfigValue(int key, int value, String acValue) {
        CONFIG.put(key + "/" + value, acValue);
        return 0;
    }

    @Implementation
    protected static synchronized String getConfigValue(int key, int iSubKey) {
        String v = CONFIG.get(key + "/" + iSubKey);
        return v == null ? "" : v;
    }

    @Implementation
    protected static String getRandomGroupId() {
        return "grp-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /**
     * Directory search; the arguments are, in the order EabApi passes them: cookie, page (from 1),
     * page size (0 for all), search type, key word (matched in name, account, number, department).
     */
    @Implementation
    protected static synchronized int searchEab(long cookie, int startPage, int pageSize, int searchType,
            String keyword) {
        if (keyword == null || keyword.length() == 0) {
            final long err = SciXBuffer.XBufCreate("searchEabErr");
            SciXBuffer.XBufAddLong(err, COOKIE, cookie);
            SciXBuffer.XBufAddLong(err, ERROR_STATE_CODE, SciEabCb.EAB_RESULT_CODE_CLIENT_ERROR);
            EngineQueue.answer(err, SciEabCb::eabCbSearchEabErrRsp);
            return 0;
        }
        List<String> found = new ArrayList<String>();
        for (Map.Entry<String, Map<Integer, String>> e : DIRECTORY.entrySet()) {
            if (matches(e.getValue(), keyword)) {
                found.add(e.getKey());
            }
        }
        int[] page = page(found.size(), startPage, pageSize);
        final long buf = SciXBuffer.XBufCreate("searchEab");
        long list = SciXBuffer.XBufCreate("searchEabList");
        for (int i = page[0]; i < page[1]; i++) {
            String uri = found.get(i);
            SciXBuffer.XBufAddLong(list, 0, record(uri, DIRECTORY.get(uri), null));
        }
        SciXBuffer.XBufAddLong(buf, COOKIE, cookie);
        SciXBuffer.XBufAddLong(buf, ARRAY_POINT, list);
        SciXBuffer.XBufAddLong(buf, START_PAGE, startPage);
        SciXBuffer.XBufAddLong(buf, PAGE_SIZE, pageSize);
        SciXBuffer.XBufAddLong(buf, TOTAL_PAGE, page[2]);
        SciXBuffer.XBufAddLong(buf, TOTAL_COUNT, found.size());
        SciXBuffer.XBufAddLong(buf, MEMBER_COUNT, page[1] - page[0]);
        EngineQueue.answer(buf, SciEabCb::eabCbSearchEabRsp);
        return 0;
    }

    /**
     * Departments whose name holds the key word, and the contacts of the department named by it
     * (or whose name holds it); arguments as for searchEab.
     */
    @Implementation
    protected static synchronized int searchEnterpriseStructure(long cookie, int startPage, int pageSize,
            int searchType, String keyword) {
        String key = keyword == null ? "" : keyword;
        Map<String, String> depts = new LinkedHashMap<String, String>();
        List<Map<Integer, String>> members = new ArrayList<Map<Integer, String>>();
        for (Map<Integer, String> fields : DIRECTORY.values()) {
            String dept = fields.get(DEPARTMENT);
            if (dept != null && contains(dept, key)) {
                String code = fields.get(DEPT_CODE);
                depts.put(dept, code == null ? dept : code);
            }
            if (key.length() == 0 || key.equals(dept) || contains(fields.get(NAME), key)) {
                members.add(fields);
            }
        }
        int[] page = page(members.size(), startPage, pageSize);
        final long buf = SciXBuffer.XBufCreate("searchStructure");
        SciXBuffer.XBufAddLong(buf, COOKIE, cookie);
        SciXBuffer.XBufAddLong(buf, START_PAGE, startPage);
        SciXBuffer.XBufAddLong(buf, PAGE_SIZE, pageSize);
        SciXBuffer.XBufAddLong(buf, DEPT_COUNT, depts.size());
        for (Map.Entry<String, String> d : depts.entrySet()) {
            SciXBuffer.XBufAddStr(buf, DEPT_NAME, d.getKey());
            SciXBuffer.XBufAddStr(buf, DEPT_CODE, d.getValue());
        }
        SciXBuffer.XBufAddLong(buf, MEMBER_COUNT, page[1] - page[0]);
        for (int i = page[0]; i < page[1]; i++) {
            Map<Integer, String> fields = members.get(i);
            SciXBuffer.XBufAddStr(buf, NAME, fields.get(NAME));
            SciXBuffer.XBufAddStr(buf, ACCOUNT, fields.get(ACCOUNT));
            SciXBuffer.XBufAddStr(buf, SERVICE_NUMBER, fields.get(SERVICE_NUMBER));
        }
        EngineQueue.answer(buf, SciEabCb::eabCbSearchStructureRsp);
        return 0;
    }

    /**
     * Records of the contacts listed in the request (uri and etag of the stored copy each, and the
     * group name for a group's batch): result "50000" with the record, "50001" when the etag is
     * still current, "50002" when the contact is unknown. Without a login the query fails.
     */
    @Implementation
    protected static synchronized int queryEab(long cookie, long contactBuf, int searchType) {
        String groupName = SciXBuffer.XBufGetFiledStrX(contactBuf, GRP_NAME, 0, null);
        int count = SciXBuffer.XBufGetFiledIntX(contactBuf, MEMBER_COUNT, 0, 0);
        List<String[]> asked = new ArrayList<String[]>();
        for (int i = 0; i < count; i++) {
            asked.add(new String[] {SciXBuffer.XBufGetFiledStrX(contactBuf, URI, i, null),
                    SciXBuffer.XBufGetFiledStrX(contactBuf, ETAG, i, null)});
        }
        SciXBuffer.XBufDelete(contactBuf);

        final long buf = SciXBuffer.XBufCreate("queryEab");
        long list = SciXBuffer.XBufCreate("queryEabList");
        long saList = SciXBuffer.XBufCreate("queryEabSaList");
        SciXBuffer.XBufAddLong(buf, COOKIE, cookie);
        SciXBuffer.XBufAddLong(buf, MEMBER_COUNT, asked.size());
        if (groupName != null) {
            SciXBuffer.XBufAddStr(buf, GRP_NAME, groupName);
        }
        final boolean failed = EngineQueue.currentUser().length() == 0;
        for (String[] a : asked) {
            if (failed) {
                long child = SciXBuffer.XBufCreate("queryEabFailed");
                SciXBuffer.XBufAddStr(child, URI, a[0]);
                SciXBuffer.XBufAddLong(saList, 0, child);
                continue;
            }
            Map<Integer, String> fields = findDirectory(a[0]);
            if (fields == null) {
                fields = book().customContacts.get(a[0]);
            }
            long child;
            if (fields == null) {
                child = SciXBuffer.XBufCreate("queryEabUnknown");
                SciXBuffer.XBufAddStr(child, URI, a[0]);
                SciXBuffer.XBufAddStr(child, RESULT_CODE, SciEabCb.SEARCH_EAB_PEER_INFO_FAILED);
            } else if (a[1] != null && a[1].length() > 0 && a[1].equals(fields.get(ETAG))) {
                child = SciXBuffer.XBufCreate("queryEabSame");
                SciXBuffer.XBufAddStr(child, URI, a[0]);
                SciXBuffer.XBufAddStr(child, RESULT_CODE, SciEabCb.SEARCH_EAB_PEER_INFO_NO_CHANGE);
            } else {
                child = record(a[0], fields, SciEabCb.SEARCH_EAB_PEER_INFO_CHANGE);
            }
            SciXBuffer.XBufAddLong(list, 0, child);
        }
        if (failed) {
            SciXBuffer.XBufDelete(list);
            SciXBuffer.XBufAddLong(buf, BUFFER_ID, saList);
            SciXBuffer.XBufAddLong(buf, ERROR_STATE_CODE, SciEabCb.EAB_RESULT_CODE_UNAUTHORIZED);
        } else {
            SciXBuffer.XBufAddLong(buf, ARRAY_POINT, list);
            SciXBuffer.XBufAddLong(buf, BUFFER_ID, saList);
            SciXBuffer.XBufAddLong(buf, BUFFER_COUNT, 0);
        }
        EngineQueue.answer(failed, buf, SciEabCb::eabCbQueryEabErrRsp, SciEabCb::eabCbQueryEabRsp);
        return 0;
    }

    /**
     * Changes the user's own directory record; refused (not latest) when the etag sent is not the
     * server's, or (unauthorized) without a login or for another user's record.
     */
    @Implementation
    protected static synchronized int modifyEab(long cookie, long contactBuf) {
        Map<Integer, String> sent = readContact(contactBuf);
        String uri = sent.get(URI);
        String etag = SciXBuffer.XBufGetFiledStrX(contactBuf, ETAG, 0, null);
        SciXBuffer.XBufDelete(contactBuf);

        Map<Integer, String> fields = findDirectory(uri);
        long errorCode = 0;
        if (fields == null || !EngineQueue.sameUser(uri, EngineQueue.currentUserUri())) {
            errorCode = SciEabCb.EAB_RESULT_CODE_UNAUTHORIZED;
        } else if (etag != null && etag.length() > 0 && !etag.equals(fields.get(ETAG))) {
            errorCode = SciEabCb.EAB_RESULT_CODE_NOT_LATEST;
        }
        final long buf = SciXBuffer.XBufCreate("modifyEab");
        SciXBuffer.XBufAddLong(buf, COOKIE, cookie);
        final boolean ok = errorCode == 0;
        if (ok) {
            fields.putAll(sent);
            fields.put(URI, findDirectoryKey(uri));
            fields.put(ETAG, newEtag());
            SciXBuffer.XBufAddStr(buf, ETAG, fields.get(ETAG));
            SciXBuffer.XBufAddLong(buf, BUFFER_ID, record(fields.get(URI), fields, null));
        } else {
            SciXBuffer.XBufAddLong(buf, ERROR_STATE_CODE, errorCode);
        }
        EngineQueue.answer(ok, buf, SciEabCb::eabCbModifyPrvEabRsp, SciEabCb::eabCbModifyPrvEabErrRsp);
        return 0;
    }

    /** A new group; the arguments are cookie, group id, group name. */
    @Implementation
    protected static synchronized int addContactGroup(long cookie, String groupId, String groupName) {
        Book book = book();
        final long buf = SciXBuffer.XBufCreate("addGroup");
        SciXBuffer.XBufAddStr(buf, GRP_NAME, groupName);
        final boolean ok = groupName != null && groupName.length() > 0 && groupByName(groupName) == null
                && groupId != null && !book.groups.containsKey(groupId);
        if (ok) {
            Group g = new Group(groupId, groupName);
            g.etag = newEtag();
            book.groups.put(groupId, g);
            SciXBuffer.XBufAddStr(buf, GRP_ID, groupId);
            SciXBuffer.XBufAddStr(buf, ETAG, g.etag);
        }
        EngineQueue.answer(ok, buf, SciEabCb::eabCbAddGroupRsp, SciEabCb::eabCbAddGroupErrRsp);
        return 0;
    }

    /**
     * Deletes a group; the buffer holds the group uri and the members that go with it (uri and
     * type each).
     */
    @Implementation
    protected static synchronized int delContactGroup(long cookie, long groupBuf) {
        String groupId = SciXBuffer.XBufGetFiledStrX(groupBuf, GRP_ID, 0, null);
        SciXBuffer.XBufDelete(groupBuf);
        Book book = book();
        final long buf = SciXBuffer.XBufCreate("delGroup");
        SciXBuffer.XBufAddStr(buf, GRP_ID, groupId);
        final Group g = groupId == null ? null : book.groups.remove(groupId);
        if (g != null) {
            for (String member : g.members.keySet()) {
                dropCustomIfUnused(book, member);
            }
        }
        EngineQueue.answer(g != null, buf, SciEabCb::eabCbDelGroupRsp, SciEabCb::eabCbDelGroupErrRsp);
        return 0;
    }

    @Implementation
    protected static synchronized int modContactGroup(long cookie, String groupId, String newName) {
        Group g = book().groups.get(groupId);
        final long buf = SciXBuffer.XBufCreate("modGroup");
        final boolean ok = g != null && newName != null && newName.length() > 0 && groupByName(newName) == null;
        if (ok) {
            g.name = newName;
            g.etag = newEtag();
            SciXBuffer.XBufAddStr(buf, GRP_ID, groupId);
            SciXBuffer.XBufAddStr(buf, GRP_NAME, newName);
            SciXBuffer.XBufAddStr(buf, ETAG, g.etag);
        } else {
            SciXBuffer.XBufAddStr(buf, OLD_GRP_NAME, g == null ? null : g.name);
            SciXBuffer.XBufAddStr(buf, GRP_NAME, newName);
        }
        EngineQueue.answer(ok, buf, SciEabCb::eabCbModGroupRsp, SciEabCb::eabCbModGroupErrRsp);
        return 0;
    }

    /**
     * Adds a known contact to a group; the arguments are cookie, group uri, contact uri, member
     * type (0 enterprise, 1 custom).
     */
    @Implementation
    protected static synchronized int contactGroupAddMember(long cookie, String groupId, String contactUri,
            int memberType) {
        Book book = book();
        Group g = book.groups.get(groupId);
        boolean known = memberType == 1 ? book.customContacts.containsKey(contactUri)
                : findDirectory(contactUri) != null;
        boolean ok = g != null && contactUri != null && known && !g.members.containsKey(contactUri);
        if (ok) {
            g.members.put(contactUri, memberType);
            g.etag = newEtag();
        }
        answerAddMember(ok, cookie, g, groupId, contactUri, memberType, 0);
        return 0;
    }

    /** Adds a directory contact not yet in the user's book to a group. */
    @Implementation
    protected static int contactGroupAddNewMember(long cookie, String groupId, String contactUri) {
        return contactGroupAddMember(cookie, groupId, contactUri, 0);
    }

    /** Stores a new custom contact (the buffer holds its fields) in a group. */
    @Implementation
    protected static synchronized int contactGroupAddCustomMember(long cookie, String groupId, long contactBuf) {
        Map<Integer, String> sent = readContact(contactBuf);
        SciXBuffer.XBufDelete(contactBuf);
        Book book = book();
        Group g = book.groups.get(groupId);
        String uri = null;
        long record = 0;
        if (g != null) {
            lastCustom++;
            uri = "sip:custom" + lastCustom + "@eab";
            sent.put(URI, uri);
            sent.put(ETAG, newEtag());
            book.customContacts.put(uri, sent);
            g.members.put(uri, 1);
            g.etag = newEtag();
            record = record(uri, sent, null);
            SciXBuffer.XBufAddStr(record, GRP_NAME, g.name);
        }
        answerAddMember(g != null, cookie, g, groupId, uri, 1, record);
        return 0;
    }

    /** Changes a custom contact; the buffer holds its fields, uri and group name. */
    @Implementation
    protected static synchronized int customModifyMember(long cookie, long contactBuf) {
        Map<Integer, String> sent = readContact(contactBuf);
        String uri = sent.get(URI);
        String groupName = SciXBuffer.XBufGetFiledStrX(contactBuf, GRP_NAME, 0, null);
        SciXBuffer.XBufDelete(contactBuf);
        Map<Integer, String> fields = uri == null ? null : book().customContacts.get(uri);
        final boolean ok = fields != null;
        long child;
        if (ok) {
            fields.putAll(sent);
            fields.put(ETAG, newEtag());
            child = record(uri, fields, null);
        } else {
            child = SciXBuffer.XBufCreate("customModifyFailed");
            SciXBuffer.XBufAddStr(child, URI, uri);
        }
        SciXBuffer.XBufAddStr(child, GRP_NAME, groupName);
        final long buf = SciXBuffer.XBufCreate("customModify");
        SciXBuffer.XBufAddLong(buf, COOKIE, cookie);
        SciXBuffer.XBufAddLong(buf, BUFFER_ID, child);
        EngineQueue.answer(ok, buf, SciEabCb::eabCbModCusContactRsp, SciEabCb::eabCbModCusContactErrRsp);
        return 0;
    }

    /** Removes a contact from one group; arguments: cookie, group uri, contact uri, contact type. */
    @Implementation
    protected static synchronized int contactGroupDelMember(long cookie, String groupId, String contactUri,
            int contactType) {
        Book book = book();
        Group g = book.groups.get(groupId);
        final boolean ok = g != null && g.members.remove(contactUri) != null;
        final long buf = SciXBuffer.XBufCreate("groupDelContact");
        SciXBuffer.XBufAddStr(buf, GRP_ID, groupId);
        SciXBuffer.XBufAddStr(buf, URI, contactUri);
        if (ok) {
            g.etag = newEtag();
            SciXBuffer.XBufAddStr(buf, ETAG, g.etag);
            dropCustomIfUnused(book, contactUri);
        }
        EngineQueue.answer(ok, buf, SciEabCb::eabCbGroupDelContactRsp, SciEabCb::eabCbGroupDelContactErrRsp);
        return 0;
    }

    /**
     * Removes a contact from the group given, or (relation type 1, or no group) from every group;
     * arguments: cookie, contact uri, group uri, contact type, relation type.
     */
    @Implementation
    protected static synchronized int contactGroupDelMemberAndRelation(long cookie, String contactUri,
            String groupId, int contactType, int relationType) {
        Book book = book();
        List<Group> from = new ArrayList<Group>();
        for (Group g : book.groups.values()) {
            if (g.members.containsKey(contactUri)
                    && (relationType == 1 || groupId == null || g.id.equals(groupId))) {
                from.add(g);
            }
        }
        final long buf = SciXBuffer.XBufCreate("groupDelContactRelation");
        SciXBuffer.XBufAddStr(buf, URI, contactUri);
        final boolean ok = !from.isEmpty();
        if (ok) {
            SciXBuffer.XBufAddInt(buf, GRP_COUNT, from.size());
            for (Group g : from) {
                g.members.remove(contactUri);
                g.etag = newEtag();
                SciXBuffer.XBufAddStr(buf, GRP_ID, g.id);
                SciXBuffer.XBufAddStr(buf, ETAG, g.etag);
            }
            dropCustomIfUnused(book, contactUri);
        }
        EngineQueue.answer(ok, buf, SciEabCb::eabCbGroupDelContactRelationRsp,
                SciEabCb::eabCbGroupDelContactRelationErrRsp);
        return 0;
    }

    /**
     * Moves a contact between groups; arguments: cookie, contact uri, source group uri, source
     * group name, target group uri, target group name.
     */
    @Implementation
    protected static synchronized int contactGroupMoveMember(long cookie, String contactUri, String fromGroupId,
            String fromGroupName, String toGroupId, String toGroupName) {
        Book book = book();
        Group from = book.groups.get(fromGroupId);
        Group to = book.groups.get(toGroupId);
        final boolean ok = from != null && to != null && from != to && from.members.containsKey(contactUri)
                && !to.members.containsKey(contactUri);
        final long buf = SciXBuffer.XBufCreate("moveContact");
        SciXBuffer.XBufAddStr(buf, URI, contactUri);
        SciXBuffer.XBufAddStr(buf, GRP_ID, fromGroupId);
        SciXBuffer.XBufAddStr(buf, GRP_NAME, fromGroupName);
        SciXBuffer.XBufAddStr(buf, TO_GRP_ID, toGroupId);
        SciXBuffer.XBufAddStr(buf, TO_GRP_NAME, toGroupName);
        if (ok) {
            to.members.put(contactUri, from.members.remove(contactUri));
            from.etag = newEtag();
            to.etag = newEtag();
            SciXBuffer.XBufAddStr(buf, ETAG, from.etag);
            SciXBuffer.XBufAddStr(buf, TO_GRP_ETAG, to.etag);
        }
        EngineQueue.answer(ok, buf, SciEabCb::eabCbMoveContactRsp, SciEabCb::eabCbMoveContactErrRsp);
        return 0;
    }

    /* ---------------- helpers ---------------- */

    private static void answerAddMember(final boolean ok, long cookie, Group g, String groupId, String contactUri,
            int memberType, long record) {
        final long buf = SciXBuffer.XBufCreate("groupAddContact");
        SciXBuffer.XBufAddLong(buf, MEMBER_TYPE, memberType);
        SciXBuffer.XBufAddLong(buf, COOKIE, cookie);
        SciXBuffer.XBufAddStr(buf, GRP_ID, groupId);
        SciXBuffer.XBufAddStr(buf, URI, contactUri);
        SciXBuffer.XBufAddLong(buf, BUFFER_ID, record);
        if (ok) {
            SciXBuffer.XBufAddStr(buf, ETAG, g.etag);
        }
        EngineQueue.answer(ok, buf, SciEabCb::eabCbGroupAddContactRsp, SciEabCb::eabCbGroupAddContactErrRsp);
    }

    private static Book book() {
        String user = EngineQueue.currentUser();
        Book book = BOOKS.get(user);
        if (book == null) {
            book = new Book();
            BOOKS.put(user, book);
        }
        return book;
    }

    private static Group groupByName(String name) {
        for (Group g : book().groups.values()) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    private static String findDirectoryKey(String uri) {
        if (uri == null) {
            return null;
        }
        if (DIRECTORY.containsKey(uri)) {
            return uri;
        }
        for (String key : DIRECTORY.keySet()) {
            if (EngineQueue.sameUser(key, uri)) {
                return key;
            }
        }
        return null;
    }

    private static Map<Integer, String> findDirectory(String uri) {
        String key = findDirectoryKey(uri);
        return key == null ? null : DIRECTORY.get(key);
    }

    private static void dropCustomIfUnused(Book book, String uri) {
        if (!book.customContacts.containsKey(uri)) {
            return;
        }
        for (Group g : book.groups.values()) {
            if (g.members.containsKey(uri)) {
                return;
            }
        }
        book.customContacts.remove(uri);
    }

    /** A buffer with the contact's fields, asked under the given uri. */
    private static long record(String uri, Map<Integer, String> fields, String resultCode) {
        long child = SciXBuffer.XBufCreate("contact");
        for (Map.Entry<Integer, String> f : fields.entrySet()) {
            if (f.getKey() != URI && f.getValue() != null) {
                SciXBuffer.XBufAddStr(child, f.getKey(), f.getValue());
            }
        }
        SciXBuffer.XBufAddStr(child, URI, uri);
        if (fields.get(SERVICE_NUMBER) == null) {
            SciXBuffer.XBufAddStr(child, SERVICE_NUMBER, uri);
        }
        if (resultCode != null) {
            SciXBuffer.XBufAddStr(child, RESULT_CODE, resultCode);
        }
        return child;
    }

    /** The contact fields a request buffer holds, plus its uri. */
    private static Map<Integer, String> readContact(long buf) {
        Map<Integer, String> fields = new HashMap<Integer, String>();
        for (int tag = 1; tag <= LAST_FIELD; tag++) {
            boolean skip = false;
            for (int t : NOT_CONTACT_FIELDS) {
                if (t == tag) {
                    skip = true;
                }
            }
            String v = SciXBuffer.XBufGetFiledStrX(buf, tag, 0, null);
            if (!skip && v != null) {
                fields.put(tag, v);
            }
        }
        String uri = SciXBuffer.XBufGetFiledStrX(buf, URI, 0, null);
        if (uri != null) {
            fields.put(URI, uri);
        }
        return fields;
    }

    private static boolean matches(Map<Integer, String> fields, String keyword) {
        return contains(fields.get(NAME), keyword) || contains(fields.get(ACCOUNT), keyword)
                || contains(fields.get(SERVICE_NUMBER), keyword) || contains(fields.get(MOBILEPHONE), keyword)
                || contains(fields.get(DEPARTMENT), keyword);
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** @return {first index, end index, page count} of page startPage (from 1) */
    private static int[] page(int total, int startPage, int pageSize) {
        if (pageSize <= 0) {
            return new int[] {0, total, total == 0 ? 0 : 1};
        }
        int first = Math.max(startPage, 1) - 1;
        int from = Math.min(first * pageSize, total);
        int to = Math.min(from + pageSize, total);
        return new int[] {from, to, (total + pageSize - 1) / pageSize};
    }

    private static String newEtag() {
        lastEtag++;
        return "etag-" + lastEtag;
    }
}
