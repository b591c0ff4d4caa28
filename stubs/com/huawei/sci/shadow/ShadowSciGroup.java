/*
 * STAND-IN: the public group part of the native engine (com.huawei.sci.SciGroup's natives), a
 * device library that is not rebuilt, together with the group server. Under the app's host
 * (Robolectric) this shadow answers the natives from memory: the server's groups (id = group uri,
 * url, number, name, description, bulletin, join permission, owner, members with their status and
 * display name, pending join requests) and the engine settings. Answers are tagged buffers
 * (SciXBuffer) handed to the SciGroupCb entry points on the main looper after the request
 * returned. Other users' actions come from the run: inviteCurrentUser, requestJoin.
 */
package com.huawei.sci.shadow;

import com.huawei.sci.SciGroup;
import com.huawei.sci.SciGroupCb;
import com.huawei.sci.SciXBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the server's groups and the engine settings in static maps that every shadowed native and
 * run-control method reads and changes under the class lock, so the calls of one run share one
 * state. Most natives change that state at once, then build their answer buffers and pass them to
 * EngineQueue so that the SciGroupCb entry points run only after the native has returned. reset
 * clears the groups and the settings but not lastGroup, so group ids and numbers created after a
 * reset continue the count and do not repeat earlier ones.
 */
@Implements(SciGroup.class)
public class ShadowSciGroup {

    /* buffer tags, as PubGroupApi reads them */
    private static final int COOKIE = 100;
    private static final int CMD = 101;
    private static final int RESULT = 103;
    private static final int STATE = 105;
    private static final int GROUP_COUNT = 201;
    private static final int GROUP_URL = 202;
    private static final int ETAG = 203;
    private static final int GROUP_NUMBER = 204;
    private static final int GROUP_ID = 205;
    private static final int GROUP_NAME = 206;
    private static final int CREATE_TIME = 207;
    private static final int DESCRIPTION = 209;
    private static final int BULLETIN = 210;
    private static final int OWNER = 211;
    private static final int CREATOR = 212;
    private static final int PERMIT = 213;
    private static final int DETAIL_INFO = 214;
    private static final int USER_URI = 215;
    private static final int MEMBER_DISPLAY_NAME = 216;
    private static final int MEMBER_COUNT = 219;
    private static final int MY_DISPLAY_NAME = 220;
    private static final int MEMBER_URI = 221;
    private static final int MEMBER_STATUS = 230;
    private static final int MEMBER_IS_OWNER = 231;
    /* the members of a create request */
    private static final int REQ_MEMBER_URI = 3340;
    private static final int REQ_MEMBER_INFO = 3348;
    private static final int REQ_MEMBER_COUNT = 3357;
    /* the group id in the extra buffer of a dismiss request */
    private static final int PARAM_GROUP_URI = 1;

    /* result codes, as PubGroupApi.PUBGROUP_RESULT_* */
    private static final int OK = 0;
    private static final int ERR_AUTH_FAILED = 7;
    private static final int ERR_INVITED_NOT_EXIST = 19;
    private static final int ERR_INVALID_PARAMETER = 22;
    private static final int ERR_NO_PERMISSION_TO_DELETE = 26;
    private static final int ERR_USR_NOT_APPLIED = 34;
    private static final int ERR_QUERY_NOT_EXIST_GRP = 36;

    private static final int MEMBER_ACTIVE = 0;
    private static final int MEMBER_PENDING = 1;

    private static final class Member {
        boolean owner;
        int status;
        String displayName;
    }

    private static final class Group {
        String id;
        String url;
        String number;
        String name;
        String description;
        String bulletin;
        int permit;
        String owner;
        String createTime;
        int etag;
        final Map<String, Member> members = new LinkedHashMap<String, Member>();
        final Map<String, String> joinRequests = new LinkedHashMap<String, String>();
    }

    private static final Map<String, Group> GROUPS = new LinkedHashMap<String, Group>();
    private static final Map<String, String> CONFIG = new HashMap<String, String>();
    private static int lastGroup = 0;

    /* ---------------- control of a run ---------------- */

    /**
     * Another user creates a group and invites the current user.
     *
     * @return the id of the new group
     */
    public static String inviteCurrentUser(String groupName, String ownerUri, String info) {
        final long buf;
        String id;
        synchronized (ShadowSciGroup.class) {
            String me = EngineQueue.currentUserUri();
            Group g = newGroup(groupName, null, null, 1, ownerUri);
            id = g.id;
            Member m = new Member();
            m.status = MEMBER_PENDING;
            g.members.put(me, m);
            buf = SciXBuffer.XBufCreate("grpInvitation");
            SciXBuffer.XBufAddStr(buf, GROUP_URL, g.url);
            SciXBuffer.XBufAddStr(buf, GROUP_ID, g.id);
            SciXBuffer.XBufAddStr(buf, GROUP_NAME, g.name);
            SciXBuffer.XBufAddStr(buf, DETAIL_INFO, info);
            SciXBuffer.XBufAddStr(buf, OWNER, ownerUri);
        }
        EngineQueue.answer(buf, SciGroupCb::groupCbGrpInvitationIncoming);
        return id;
    }

    /** Another user asks to join a group of the current user. */
    public static void requestJoin(String groupId, String uri, String info) {
        final long buf;
        synchronized (ShadowSciGroup.class) {
            Group g = GROUPS.get(groupId);
            if (g == null) {
                return;
            }
            g.joinRequests.put(uri, info);
            buf = SciXBuffer.XBufCreate("joinRequest");
            SciXBuffer.XBufAddStr(buf, GROUP_URL, g.url);
            SciXBuffer.XBufAddStr(buf, GROUP_ID, g.id);
            SciXBuffer.XBufAddStr(buf, GROUP_NAME, g.name);
            SciXBuffer.XBufAddStr(buf, MEMBER_URI, uri);
            SciXBuffer.XBufAddStr(buf, DETAIL_INFO, info);
        }
        EngineQueue.answer(buf, SciGroupCb::groupCbJoinGrpRequestIncoming);
    }

    /** @return the uris of the group's members (pending ones too), or null for no such group */
    public static synchronized List<String> getMembers(String groupId) {
        Group g = GROUPS.get(groupId);
        return g == null ? null : new ArrayList<String>(g.members.keySet());
    }

    /** @return the ids of the server's groups */
    public static synchronized List<String> getGroupIds() {
        return new ArrayList<String>(GROUPS.keySet());
    }

    public static synchronized void reset() {
        GROUPS.clear();
        CONFIG.clear();
    }

    /* ---------------- the natives ---------------- */

    @Implementation
    protected static synchronized String getCfgValue(int cat, int id) {
        String v = CONFIG.get(cat + "/" + id);
        return v == null ? "" : v;
    }

    @Implementation
    protected static synchronized int setCfgValue(int cat, int id, String value) {
        CONFIG.put(cat + "/" + id, value);
        return 0;
    }

    /**
     * A new group owned by the current user. When the last argument is a buffer of members to
     * invite, the answer is a create-with-members response listing the members that could not be
     * invited; else a create response. The group itself follows as a query response.
     */
    @Implementation
    protected static synchronized int createGroup(String name, String description, String bulletin, int type,
            long ie, long membersBuf) {
        List<String[]> invited = null;
        if (membersBuf != 0) {
            int count = SciXBuffer.XBufGetFiledIntX(membersBuf, REQ_MEMBER_COUNT, 0, 0);
            if (count > 0) {
                invited = new ArrayList<String[]>();
                for (int i = 0; i < count; i++) {
                    invited.add(new String[] {SciXBuffer.XBufGetFiledStrX(membersBuf, REQ_MEMBER_URI, i, null),
                            SciXBuffer.XBufGetFiledStrX(membersBuf, REQ_MEMBER_INFO, i, null)});
                }
            }
            SciXBuffer.XBufDelete(membersBuf);
        }
        String me = EngineQueue.currentUserUri();
        Group g = null;
        int result = OK;
        if (me == null) {
            result = ERR_AUTH_FAILED;
        } else if (name == null || name.length() == 0) {
            result = ERR_INVALID_PARAMETER;
        } else {
            g = newGroup(name, description, bulletin, type, me);
        }

        final long rsp = SciXBuffer.XBufCreate("createGroup");
        SciXBuffer.XBufAddLong(rsp, RESULT, result);
        SciXBuffer.XBufAddLong(rsp, COOKIE, 0);
        SciXBuffer.XBufAddStr(rsp, GROUP_URL, g == null ? null : g.url);
        final boolean withMembers = invited != null;
        if (withMembers) {
            List<String[]> failed = new ArrayList<String[]>();
            for (String[] m : invited) {
                if (g == null) {
                    break;
                }
                if (m[0] == null || m[0].trim().length() == 0) {
                    failed.add(new String[] {m[0], "invalid uri"});
                } else if (g.members.containsKey(m[0]) || EngineQueue.sameUser(m[0], me)) {
                    failed.add(new String[] {m[0], "already a member"});
                } else {
                    Member member = new Member();
                    member.status = MEMBER_PENDING;
                    g.members.put(m[0], member);
                }
            }
            SciXBuffer.XBufAddInt(rsp, MEMBER_COUNT, failed.size());
            for (String[] f : failed) {
                SciXBuffer.XBufAddStr(rsp, MEMBER_URI, f[0]);
                SciXBuffer.XBufAddStr(rsp, DETAIL_INFO, f[1]);
            }
        } else {
            SciXBuffer.XBufAddInt(rsp, CMD, SciGroup.EN_GROUP_CMD_CREATE_GROUP);
            SciXBuffer.XBufAddStr(rsp, GROUP_ID, g == null ? null : g.id);
        }
        final long query = g == null ? 0 : queryEvent(g, SciGroup.EN_GROUP_STATE_ADD);
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                if (withMembers) {
                    SciGroupCb.groupCbCreateGrpWithMemberRsp(rsp);
                } else {
                    SciGroupCb.groupCbCommonOptRsp(rsp);
                }
                if (query != 0) {
                    SciGroupCb.groupCbQueryGrpRsp(query);
                }
            }
        });
        return 0;
    }

    /**
     * Compares the groups the app holds (the buffer: id, url, name, etag, number each, and their
     * count) with the groups the current user is a member of: each new group is sent as added, each
     * changed one as updated, each the user is no longer in as deleted.
     */
    @Implementation
    protected static synchronized int getGroupList(long reserved, long listBuf) {
        int count = SciXBuffer.XBufGetFiledIntX(listBuf, GROUP_COUNT, 0, 0);
        Map<String, String> held = new LinkedHashMap<String, String>();
        for (int i = 0; i < count; i++) {
            held.put(SciXBuffer.XBufGetFiledStrX(listBuf, GROUP_ID, i, null),
                    SciXBuffer.XBufGetFiledStrX(listBuf, ETAG, i, null));
        }
        String me = EngineQueue.currentUserUri();
        final List<Long> events = new ArrayList<Long>();
        for (Group g : GROUPS.values()) {
            if (!isActiveMember(g, me)) {
                continue;
            }
            if (!held.containsKey(g.id)) {
                events.add(queryEvent(g, SciGroup.EN_GROUP_STATE_ADD));
            } else if (!String.valueOf(g.etag).equals(held.get(g.id))) {
                events.add(queryEvent(g, SciGroup.EN_GROUP_STATE_UPDATE));
            }
        }
        for (String id : held.keySet()) {
            Group g = GROUPS.get(id);
            if (g == null || !isActiveMember(g, me)) {
                long buf = SciXBuffer.XBufCreate("groupDeleted");
                SciXBuffer.XBufAddLong(buf, RESULT, OK);
                SciXBuffer.XBufAddInt(buf, STATE, SciGroup.EN_GROUP_STATE_DELETE);
                SciXBuffer.XBufAddStr(buf, GROUP_ID, id);
                events.add(buf);
            }
        }
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                for (Long buf : events) {
                    SciGroupCb.groupCbQueryGrpRsp(buf);
                }
            }
        });
        return 0;
    }

    /**
     * Group search; the arguments are, in the order PubGroupApi passes them: start position, page
     * size (0 for all), 1 when searching by id, key word, key kind (0 name, 1 id, 2 name, id or
     * number), cookie.
     */
    @Implementation
    protected static synchronized int searchGrp(int startPage, int pageSize, int byId, String keyword, int keyKind,
            long cookie) {
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.US);
        List<Group> found = new ArrayList<Group>();
        for (Group g : GROUPS.values()) {
            boolean byName = g.name != null && g.name.toLowerCase(Locale.US).contains(key);
            boolean idMatch = g.id.toLowerCase(Locale.US).contains(key);
            boolean numberMatch = g.number.contains(key);
            if ((keyKind == 0 && byName) || (keyKind == 1 && idMatch)
                    || (keyKind == 2 && (byName || idMatch || numberMatch))) {
                found.add(g);
            }
        }
        int from = Math.min(Math.max(startPage, 0), found.size());
        int to = pageSize <= 0 ? found.size() : Math.min(from + pageSize, found.size());
        final long buf = SciXBuffer.XBufCreate("searchGroup");
        SciXBuffer.XBufAddLong(buf, RESULT, OK);
        SciXBuffer.XBufAddLong(buf, COOKIE, cookie);
        SciXBuffer.XBufAddInt(buf, GROUP_COUNT, to - from);
        for (Group g : found.subList(from, to)) {
            SciXBuffer.XBufAddStr(buf, GROUP_NAME, g.name);
            SciXBuffer.XBufAddStr(buf, GROUP_NUMBER, g.number);
            SciXBuffer.XBufAddStr(buf, GROUP_ID, g.id);
            SciXBuffer.XBufAddStr(buf, GROUP_URL, g.url);
            SciXBuffer.XBufAddStr(buf, CREATOR, g.owner);
            SciXBuffer.XBufAddStr(buf, OWNER, g.owner);
            SciXBuffer.XBufAddStr(buf, DESCRIPTION, g.description);
            SciXBuffer.XBufAddInt(buf, PERMIT, g.permit);
        }
        EngineQueue.answer(buf, SciGroupCb::groupCbSearchGrpRsp);
        return 0;
    }

    /** The current user takes up an invitation; arguments: group url (may be null), group id. */
    @Implementation
    protected static synchronized int acceptAdminInvite(String groupUrl, String groupId, long ie) {
        Group g = find(groupUrl, groupId);
        Member m = myMember(g);
        int result = ERR_INVITED_NOT_EXIST;
        long query = 0;
        if (m != null && m.status == MEMBER_PENDING) {
            m.status = MEMBER_ACTIVE;
            g.etag++;
            result = OK;
            query = queryEvent(g, SciGroup.EN_GROUP_STATE_ADD);
        }
        answer(commonRsp(SciGroup.EN_GROUP_CMD_ACCEPT_INVITATION, result, g, groupId, null), query);
        return 0;
    }

    @Implementation
    protected static synchronized int rejectAdminInvite(String groupUrl, String groupId, long ie) {
        Group g = find(groupUrl, groupId);
        Member m = myMember(g);
        int result = ERR_INVITED_NOT_EXIST;
        if (m != null && m.status == MEMBER_PENDING) {
            g.members.remove(EngineQueue.currentUserUri());
            result = OK;
        }
        answer(commonRsp(SciGroup.EN_GROUP_CMD_REJECT_INVITATION, result, g, groupId, null), 0);
        return 0;
    }

    /** The owner lets a user in; arguments: group url (may be null), group id, user uri. */
    @Implementation
    protected static synchronized int acceptJoinRequest(String groupUrl, String groupId, String uri, long ie) {
        Group g = find(groupUrl, groupId);
        int result = joinAnswerResult(g, uri);
        long entered = 0;
        if (result == OK) {
            g.joinRequests.remove(uri);
            Member m = new Member();
            m.status = MEMBER_ACTIVE;
            g.members.put(uri, m);
            g.etag++;
            entered = SciXBuffer.XBufCreate("memberEntered");
            SciXBuffer.XBufAddStr(entered, GROUP_ID, g.id);
            SciXBuffer.XBufAddStr(entered, GROUP_NAME, g.name);
            SciXBuffer.XBufAddStr(entered, MEMBER_URI, uri);
            SciXBuffer.XBufAddInt(entered, MEMBER_STATUS, MEMBER_ACTIVE);
            SciXBuffer.XBufAddBool(entered, MEMBER_IS_OWNER, false);
        }
        final long rsp = commonRsp(SciGroup.EN_GROUP_CMD_ACCEPT_JOIN, result, g, groupId, uri);
        final long enteredEvent = entered;
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciGroupCb.groupCbCommonOptRsp(rsp);
                if (enteredEvent != 0) {
                    SciGroupCb.groupCbMemberEntered(enteredEvent);
                }
            }
        });
        return 0;
    }

    @Implementation
    protected static synchronized int rejectJoinRequest(String groupUrl, String groupId, String uri, long ie) {
        Group g = find(groupUrl, groupId);
        int result = joinAnswerResult(g, uri);
        if (result == OK) {
            g.joinRequests.remove(uri);
        }
        answer(commonRsp(SciGroup.EN_GROUP_CMD_REJECT_JOIN, result, g, groupId, uri), 0);
        return 0;
    }

    /** The owner dismisses a group; arguments: group url, extra buffer holding the group id. */
    @Implementation
    protected static synchronized int dismissGrp(String groupUrl, long extParam, long ie) {
        String groupId = extParam == 0 ? null : SciXBuffer.XBufGetFiledStrX(extParam, PARAM_GROUP_URI, 0, null);
        if (extParam != 0) {
            SciXBuffer.XBufDelete(extParam);
        }
        Group g = find(groupUrl, groupId);
        int result;
        if (g == null) {
            result = ERR_QUERY_NOT_EXIST_GRP;
        } else if (!EngineQueue.sameUser(g.owner, EngineQueue.currentUserUri())) {
            result = ERR_NO_PERMISSION_TO_DELETE;
        } else {
            GROUPS.remove(g.id);
            result = OK;
        }
        answer(commonRsp(SciGroup.EN_GROUP_CMD_DISMISS_GROUP, result, g, groupId, null), 0);
        return 0;
    }

    /** The name the current user shows in a group; arguments: group url, group id, name, cookie. */
    @Implementation
    protected static synchronized int modifyMyDisplayName(String groupUrl, String groupId, String displayName,
            long cookie) {
        Group g = find(groupUrl, groupId);
        Member m = myMember(g);
        int result = ERR_INVITED_NOT_EXIST;
        if (m != null) {
            m.displayName = displayName;
            g.etag++;
            result = OK;
        }
        long rsp = commonRsp(SciGroup.EN_GROUP_CMD_MODIFY_MY_DISPLAY_NAME, result, g, groupId, null);
        SciXBuffer.XBufAddLong(rsp, COOKIE, cookie);
        SciXBuffer.XBufAddStr(rsp, MEMBER_DISPLAY_NAME, displayName);
        SciXBuffer.XBufAddStr(rsp, USER_URI, EngineQueue.currentUserUri());
        answer(rsp, 0);
        return 0;
    }

    /* ---------------- helpers ---------------- */

    private static Group newGroup(String name, String description, String bulletin, int permit, String owner) {
        lastGroup++;
        Group g = new Group();
        g.id = "sip:pubgroup" + lastGroup + "@group";
        g.url = "pubgroup/" + lastGroup;
        g.number = String.valueOf(800000 + lastGroup);
        g.name = name;
        g.description = description;
        g.bulletin = bulletin;
        g.permit = permit;
        g.owner = owner;
        g.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        g.etag = 1;
        Member m = new Member();
        m.owner = true;
        m.status = MEMBER_ACTIVE;
        g.members.put(owner, m);
        GROUPS.put(g.id, g);
        return g;
    }

    private static Group find(String groupUrl, String groupId) {
        if (groupId != null && GROUPS.containsKey(groupId)) {
            return GROUPS.get(groupId);
        }
        for (Group g : GROUPS.values()) {
            if (g.url.equals(groupUrl)) {
                return g;
            }
        }
        return null;
    }

    /** The current user's membership of the group, or null. */
    private static Member myMember(Group g) {
        String me = EngineQueue.currentUserUri();
        return g == null || me == null ? null : g.members.get(me);
    }

    private static boolean isActiveMember(Group g, String uri) {
        Member m = uri == null ? null : g.members.get(uri);
        return m != null && m.status == MEMBER_ACTIVE;
    }

    private static int joinAnswerResult(Group g, String uri) {
        if (g == null) {
            return ERR_QUERY_NOT_EXIST_GRP;
        }
        if (!EngineQueue.sameUser(g.owner, EngineQueue.currentUserUri())) {
            return ERR_AUTH_FAILED;
        }
        return g.joinRequests.containsKey(uri) ? OK : ERR_USR_NOT_APPLIED;
    }

    /** The group as a query response (state added or updated), with its members. */
    private static long queryEvent(Group g, int state) {
        String me = EngineQueue.currentUserUri();
        Member mine = me == null ? null : g.members.get(me);
        long buf = SciXBuffer.XBufCreate("queryGroup");
        SciXBuffer.XBufAddLong(buf, RESULT, OK);
        SciXBuffer.XBufAddInt(buf, STATE, state);
        SciXBuffer.XBufAddStr(buf, GROUP_URL, g.url);
        SciXBuffer.XBufAddStr(buf, ETAG, String.valueOf(g.etag));
        SciXBuffer.XBufAddStr(buf, GROUP_NUMBER, g.number);
        SciXBuffer.XBufAddStr(buf, GROUP_ID, g.id);
        SciXBuffer.XBufAddStr(buf, GROUP_NAME, g.name);
        SciXBuffer.XBufAddStr(buf, CREATE_TIME, g.createTime);
        SciXBuffer.XBufAddStr(buf, DESCRIPTION, g.description);
        SciXBuffer.XBufAddStr(buf, BULLETIN, g.bulletin);
        SciXBuffer.XBufAddStr(buf, CREATOR, g.owner);
        SciXBuffer.XBufAddInt(buf, PERMIT, g.permit);
        SciXBuffer.XBufAddStr(buf, MY_DISPLAY_NAME, mine == null ? null : mine.displayName);
        SciXBuffer.XBufAddInt(buf, MEMBER_COUNT, g.members.size());
        for (Map.Entry<String, Member> e : g.members.entrySet()) {
            SciXBuffer.XBufAddStr(buf, MEMBER_URI, e.getKey());
            SciXBuffer.XBufAddBool(buf, MEMBER_IS_OWNER, e.getValue().owner);
            SciXBuffer.XBufAddInt(buf, MEMBER_STATUS, e.getValue().status);
        }
        return buf;
    }

    private static long commonRsp(int cmd, int result, Group g, String groupId, String memberUri) {
        long buf = SciXBuffer.XBufCreate("commonOptRsp");
        SciXBuffer.XBufAddInt(buf, CMD, cmd);
        SciXBuffer.XBufAddLong(buf, RESULT, result);
        SciXBuffer.XBufAddStr(buf, GROUP_ID, g == null ? groupId : g.id);
        if (memberUri != null) {
            SciXBuffer.XBufAddStr(buf, MEMBER_URI, memberUri);
        }
        return buf;
    }

    private static void answer(final long rsp, final long query) {
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciGroupCb.groupCbCommonOptRsp(rsp);
                if (query != 0) {
                    SciGroupCb.groupCbQueryGrpRsp(query);
                }
            }
        });
    }
}
