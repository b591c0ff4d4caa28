/*
 * STAND-IN (part of the app-server stand-in): the contacts paths (/helper/contacts/...). It keeps
 * what it is sent in memory and answers from it:
 *   s.accounts                      the enterprise's users are the accounts of the caller's domain;
 *                                   an account's contact fields are kept in its extra map under
 *                                   "contact.dept" (department DN, "" = directly under the
 *                                   enterprise), "contact.job", "contact.jobEn", "contact.nameEn",
 *                                   "contact.ipPhone", "contact.homePhone", "contact.deleted"
 *                                   (Boolean); "admin" (Boolean.TRUE, as MainHandler sets it for the
 *                                   registrant of a new enterprise) marks the administrator
 *   s.state("contact.departments")  Map domain -> List<Dept>, in display order; a department's id is
 *                                   its full name, a DN such as "OU=East,OU=Sales" (child first)
 *   s.state("contact.favourites")   Map userId -> ids of that user's favourite contacts, in order
 *   s.state("contact.groups")       Map group id -> Group (each kept for the user who made it)
 *   s.state("setting.photos")       (kept by SettingHandler) each user gets the photo URL
 *                                   /resources/headimg/<domain>/<id>.jpg in the directory, where
 *                                   its upload is served (404 while none is stored)
 * The contacts cache file (getCacheFile) is built on each request from what is held: a zip with
 * "department.txt" (id;name;pId;enName;childCount, the enterprise itself as the line with the blank
 * id) and "user.txt" (id;name;photoUrl;ipPhone;mobile;homePhone;email;job;deptDN;jobType;admin;
 * isDelete;enName;enJob), the ';'-separated lines the app parses. Its version
 * (getLatestContactsVersion) is a hash of that content, so any change gives a new version. A change
 * made through these paths is pushed to the enterprise's other users as the control message
 * {"md":"AD","ob":{"type":1}}, on which the app downloads the directory again.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContactHandler {

    private static final String PREFIX = "/helper/contacts/";
    private static final Type MEMBER_LIST = new TypeToken<List<Map<String, Object>>>() { }.getType();

    /** A department of an enterprise. */
    public static class Dept {
        public String dn;
        public String name;
        public String nameEn;
    }

    /** A group of contacts, kept for the user who made it. */
    public static class Group {
        public int id;
        public String owner;
        public String groupName;
        /** The members as the app sends them: JSON array of {member, type}. */
        public String memberStr;
    }

    private ContactHandler() {
    }

    // ---- state ----

    public static Map<String, List<Dept>> departments(AppServer s) {
        return s.state("contact.departments", ConcurrentHashMap::new);
    }

    public static Map<String, Set<String>> favourites(AppServer s) {
        return s.state("contact.favourites", ConcurrentHashMap::new);
    }

    public static Map<Integer, Group> groups(AppServer s) {
        return s.state("contact.groups", ConcurrentHashMap::new);
    }

    private static AtomicInteger groupSeq(AppServer s) {
        return s.state("contact.groupSeq", () -> new AtomicInteger(100));
    }

    private static List<Dept> depts(AppServer s, String domain) {
        return departments(s).computeIfAbsent(domain, k -> new ArrayList<>());
    }

    /** The users of an enterprise (its accounts), by user id. */
    private static List<AppServer.Account> users(AppServer s, String domain) {
        Map<String, AppServer.Account> sorted = new TreeMap<>();
        for (AppServer.Account a : s.accounts.values()) {
            if (domain.equals(a.domain) && !Boolean.TRUE.equals(a.extra.get("temp"))) {
                sorted.put(a.userId, a);
            }
        }
        return new ArrayList<>(sorted.values());
    }

    private static String extra(AppServer.Account a, String key) {
        Object v = a.extra.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean isAdmin(AppServer.Account a) {
        return Boolean.TRUE.equals(a.extra.get("admin"));
    }

    private static boolean isDeleted(AppServer.Account a) {
        return Boolean.TRUE.equals(a.extra.get("contact.deleted"));
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    /** A value as it may stand in a ';'-separated line. */
    private static String field(String v) {
        return nz(v).replace(';', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    /** A department name as it may stand in a DN. */
    private static String deptName(String v) {
        return nz(v).replace(',', ' ').replace('=', ' ').replace(';', ' ').trim();
    }

    private static String parentDn(String dn) {
        int comma = dn.indexOf(",OU=");
        return comma < 0 ? "" : dn.substring(comma + 1);
    }

    private static String childDn(String parent, String name) {
        return "OU=" + name + (parent.isEmpty() ? "" : "," + parent);
    }

    private static Dept findDept(List<Dept> list, String dn) {
        for (Dept d : list) {
            if (d.dn.equals(dn)) {
                return d;
            }
        }
        return null;
    }

    private static String entName(AppServer s, String domain) {
        for (AppServer.Account a : users(s, domain)) {
            if (a.entName != null && !a.entName.isEmpty()) {
                return a.entName;
            }
        }
        return domain;
    }

    private static String photoUrl(AppServer.Account a) {
        int at = a.userId.indexOf('@');
        String local = at < 0 ? a.userId : a.userId.substring(0, at);
        return "/resources/headimg/" + a.domain + "/" + local + ".jpg";
    }

    // ---- the contacts file ----

    private static String departmentText(AppServer s, String domain) {
        List<Dept> list = depts(s, domain);
        List<AppServer.Account> users = users(s, domain);
        StringBuilder sb = new StringBuilder();
        String ent = field(entName(s, domain));
        sb.append(";").append(ent).append(";;").append(ent).append(";").append(countPeople(users, "")).append("\n");
        for (Dept d : list) {
            sb.append(field(d.dn)).append(';').append(field(d.name)).append(';').append(field(parentDn(d.dn)))
                    .append(';').append(field(d.nameEn)).append(';').append(countPeople(users, d.dn)).append("\n");
        }
        return sb.toString();
    }

    /** The listed people in the department and below it ("" = the whole enterprise). */
    private static int countPeople(List<AppServer.Account> users, String dn) {
        int n = 0;
        for (AppServer.Account a : users) {
            String dept = extra(a, "contact.dept");
            if (!isDeleted(a) && (dn.isEmpty() || dept.equals(dn) || dept.endsWith("," + dn))) {
                n++;
            }
        }
        return n;
    }

    private static String userText(AppServer s, String domain) {
        StringBuilder sb = new StringBuilder();
        for (AppServer.Account a : users(s, domain)) {
            String[] f = {
                a.userId, a.name, photoUrl(a), extra(a, "contact.ipPhone"), a.mobile,
                extra(a, "contact.homePhone"), a.email, extra(a, "contact.job"), extra(a, "contact.dept"),
                "1", isAdmin(a) ? "admin" : "", isDeleted(a) ? "1" : "0", extra(a, "contact.nameEn"),
                extra(a, "contact.jobEn"),
            };
            for (int i = 0; i < f.length; i++) {
                sb.append(i == 0 ? "" : ";").append(field(f[i]));
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    private static long version(String departmentText, String userText) {
        long v = ((long) departmentText.hashCode() << 32) ^ (userText.hashCode() & 0xffffffffL);
        return v == 0 ? 1 : v;
    }

    private static byte[] zip(String departmentText, String userText) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("department.txt"));
            zip.write(departmentText.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("user.txt"));
            zip.write(userText.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- replies ----

    private static Map<String, Object> department(Dept d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", d.name);
        m.put("nameEn", d.nameEn);
        m.put("fullName", d.dn);
        return m;
    }

    private static Map<String, Object> serverContacts(AppServer s, AppServer.Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", a.userId);
        m.put("userName", a.name);
        m.put("nameEN", extra(a, "contact.nameEn"));
        m.put("departmentName", extra(a, "contact.dept"));
        m.put("position", extra(a, "contact.job"));
        m.put("positionEn", extra(a, "contact.jobEn"));
        m.put("mobile", nz(a.mobile));
        m.put("telephoneNum", extra(a, "contact.ipPhone"));
        m.put("homePhone", extra(a, "contact.homePhone"));
        m.put("mail", nz(a.email));
        m.put("photoUrl", photoUrl(a));
        m.put("admin", isAdmin(a) ? "admin" : "");
        return m;
    }

    private static Map<String, Object> groupInfo(Group g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("groupName", g.groupName);
        m.put("memberStr", g.memberStr);
        m.put("icon", "");
        return m;
    }

    /** The part of the list that offsetId/length ask for (length 0: to the end). */
    private static <T> List<T> slice(List<T> list, AppServer.Request req) {
        int offset = Math.max(0, req.intParam("offsetId", 0));
        int length = req.intParam("length", 0);
        int end = length <= 0 ? list.size() : Math.min(list.size(), offset + length);
        return offset >= end ? new ArrayList<>() : list.subList(offset, end);
    }

    /** The members the app sent (jsonMembers), as JSON text of [{member, type}]. */
    private static String members(AppServer.Request req) {
        List<Map<String, Object>> sent = req.json("jsonMembers", MEMBER_LIST);
        List<Map<String, Object>> members = new ArrayList<>();
        if (sent != null) {
            for (Map<String, Object> m : sent) {
                Map<String, Object> member = new LinkedHashMap<>();
                member.put("member", m.get("member") == null ? "" : String.valueOf(m.get("member")));
                Object type = m.get("type");
                member.put("type", type instanceof Number ? ((Number) type).intValue() : 0);
                members.add(member);
            }
        }
        return AppServer.GSON.toJson(members);
    }

    /** The user that the request names: the id as sent, or the id with the caller's domain. */
    private static AppServer.Account user(AppServer s, AppServer.Account caller, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        AppServer.Account a = s.accounts.get(id);
        if (a == null && id.indexOf('@') < 0) {
            a = s.accounts.get(id + "@" + caller.domain);
        }
        return a != null && caller.domain.equals(a.domain) ? a : null;
    }

    /** Tells the enterprise's other users that the directory changed (they download it again). */
    private static void directoryChanged(AppServer s, AppServer.Account caller) {
        Map<String, Object> ob = new LinkedHashMap<>();
        ob.put("type", 1);
        String line = PushServer.controlLine("AD", ob);
        for (AppServer.Account a : users(s, caller.domain)) {
            if (!a.userId.equals(caller.userId)) {
                s.push(a.userId, line);
            }
        }
    }

    private interface Action {
        Object run(AppServer.Account caller) throws Exception;
    }

    /** Runs the action for a logged-in caller, one change at a time. */
    private static Object call(AppServer s, AppServer.Request req, boolean adminOnly, Action action) throws Exception {
        AppServer.Account caller = req.account();
        if (caller == null) {
            return AppServer.fail("not logged in");
        }
        if (adminOnly && !isAdmin(caller)) {
            return AppServer.fail("Only the administrator may do this");
        }
        synchronized (ContactHandler.class) {
            return action.run(caller);
        }
    }

    public static void register(AppServer s) {
        // ---- the directory ----
        s.route(PREFIX + "getLatestContactsVersion", req -> call(s, req, false, caller ->
                AppServer.ok(version(departmentText(s, caller.domain), userText(s, caller.domain)))));

        s.route(PREFIX + "getCacheFile", req -> {
            AppServer.Account caller = req.account();
            if (caller == null) {
                return new AppServer.Raw(403, "text/plain", "not logged in".getBytes(StandardCharsets.UTF_8));
            }
            byte[] body;
            synchronized (ContactHandler.class) {
                body = zip(departmentText(s, caller.domain), userText(s, caller.domain));
            }
            return new AppServer.Raw(200, "application/zip", body);
        });

        // ---- users ----
        s.route(PREFIX + "saveUser", req -> call(s, req, true, caller -> {
            String id = nz(req.param("userId")).trim();
            String name = nz(req.param("userName")).trim();
            if (id.isEmpty() || name.isEmpty()) {
                return AppServer.fail("Enter the user ID and the name");
            }
            String userId = id.indexOf('@') < 0 ? id + "@" + caller.domain : id;
            if (s.accounts.containsKey(userId)) {
                return AppServer.fail("This user ID is already taken");
            }
            String dept = nz(req.param("departmentName"));
            if (!dept.isEmpty() && findDept(depts(s, caller.domain), dept) == null) {
                return AppServer.fail("No such department");
            }
            AppServer.Account a = s.addAccount(userId, null, name);
            if (!caller.domain.equals(a.domain)) {
                s.accounts.remove(userId);
                return AppServer.fail("The user ID belongs to another enterprise");
            }
            a.entName = caller.entName;
            fillUser(req, a, dept);
            directoryChanged(s, caller);
            return AppServer.ok(serverContacts(s, a));
        }));

        s.route(PREFIX + "updateUser", req -> call(s, req, true, caller -> {
            AppServer.Account a = user(s, caller, req.param("userId"));
            if (a == null) {
                return AppServer.fail("No such user");
            }
            String dept = nz(req.param("departmentName"));
            if (!dept.isEmpty() && findDept(depts(s, caller.domain), dept) == null) {
                return AppServer.fail("No such department");
            }
            String name = nz(req.param("userName")).trim();
            if (!name.isEmpty()) {
                a.name = name;
            }
            fillUser(req, a, dept);
            directoryChanged(s, caller);
            return AppServer.ok(serverContacts(s, a));
        }));

        s.route(PREFIX + "deleteUser", req -> call(s, req, true, caller -> {
            AppServer.Account a = user(s, caller, req.param("userId"));
            if (a == null) {
                return AppServer.fail("No such user");
            }
            a.extra.put("contact.deleted", Boolean.TRUE);
            directoryChanged(s, caller);
            return AppServer.ok(null);
        }));

        s.route(PREFIX + "udpateEntAdmin", req -> call(s, req, true, caller -> {
            AppServer.Account a = user(s, caller, req.param("userId"));
            if (a == null || isDeleted(a)) {
                return AppServer.fail("No such user");
            }
            for (AppServer.Account other : users(s, caller.domain)) {
                other.extra.remove("admin");
            }
            a.extra.put("admin", Boolean.TRUE);
            directoryChanged(s, caller);
            return AppServer.ok(null);
        }));

        // ---- departments ----
        s.route(PREFIX + "getDeptList", req -> call(s, req, false, caller -> {
            String parent = nz(req.param("deptName"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Dept d : depts(s, caller.domain)) {
                if (parentDn(d.dn).equals(parent)) {
                    list.add(department(d));
                }
            }
            return AppServer.ok(AppServer.page(list, list.size()));
        }));

        s.route(PREFIX + "saveDept", req -> call(s, req, true, caller -> {
            List<Dept> list = depts(s, caller.domain);
            String parent = nz(req.param("parentName"));
            String name = deptName(req.param("name"));
            if (name.isEmpty()) {
                return AppServer.fail("Enter a department name");
            }
            if (!parent.isEmpty() && findDept(list, parent) == null) {
                return AppServer.fail("No such department");
            }
            String dn = childDn(parent, name);
            if (findDept(list, dn) != null) {
                return AppServer.fail("This department already exists");
            }
            Dept d = new Dept();
            d.dn = dn;
            d.name = name;
            d.nameEn = deptName(req.param("nameEn")).isEmpty() ? name : deptName(req.param("nameEn"));
            list.add(d);
            directoryChanged(s, caller);
            return AppServer.ok(department(d));
        }));

        s.route(PREFIX + "updateDept", req -> call(s, req, true, caller -> {
            List<Dept> list = depts(s, caller.domain);
            Dept d = findDept(list, nz(req.param("deptName")));
            String name = deptName(req.param("name"));
            if (d == null) {
                return AppServer.fail("No such department");
            }
            if (name.isEmpty()) {
                return AppServer.fail("Enter a department name");
            }
            String oldDn = d.dn;
            String newDn = childDn(parentDn(oldDn), name);
            if (!newDn.equals(oldDn) && findDept(list, newDn) != null) {
                return AppServer.fail("This department already exists");
            }
            // The full names of the department, of those below it and of their people change.
            for (Dept other : list) {
                if (other.dn.equals(oldDn) || other.dn.endsWith("," + oldDn)) {
                    other.dn = other.dn.substring(0, other.dn.length() - oldDn.length()) + newDn;
                }
            }
            for (AppServer.Account a : users(s, caller.domain)) {
                String dept = extra(a, "contact.dept");
                if (dept.equals(oldDn) || dept.endsWith("," + oldDn)) {
                    a.extra.put("contact.dept", dept.substring(0, dept.length() - oldDn.length()) + newDn);
                }
            }
            d.name = name;
            d.nameEn = deptName(req.param("nameEn")).isEmpty() ? name : deptName(req.param("nameEn"));
            directoryChanged(s, caller);
            return AppServer.ok(department(d));
        }));

        s.route(PREFIX + "deleteDept", req -> call(s, req, true, caller -> {
            List<Dept> list = depts(s, caller.domain);
            Dept d = findDept(list, nz(req.param("deptName")));
            if (d == null) {
                return AppServer.fail("No such department");
            }
            for (Dept other : list) {
                if (parentDn(other.dn).equals(d.dn)) {
                    return AppServer.fail("The department still has departments below it");
                }
            }
            for (AppServer.Account a : users(s, caller.domain)) {
                if (!isDeleted(a) && extra(a, "contact.dept").equals(d.dn)) {
                    return AppServer.fail("The department still has people in it");
                }
            }
            list.remove(d);
            directoryChanged(s, caller);
            return AppServer.ok(null);
        }));

        s.route(PREFIX + "updateDeptOrder", req -> call(s, req, true, caller -> {
            List<Dept> list = depts(s, caller.domain);
            String parent = nz(req.param("parentName"));
            List<String> names = Arrays.asList(nz(req.param("names")).split(";"));
            List<Dept> children = new ArrayList<>();
            for (Dept d : list) {
                if (parentDn(d.dn).equals(parent)) {
                    children.add(d);
                }
            }
            if (children.isEmpty()) {
                return AppServer.ok(null);
            }
            List<Dept> ordered = new ArrayList<>();
            for (String name : names) {
                for (Dept d : children) {
                    if (d.name.equals(name) && !ordered.contains(d)) {
                        ordered.add(d);
                    }
                }
            }
            for (Dept d : children) {
                if (!ordered.contains(d)) {
                    ordered.add(d);
                }
            }
            // The children take the places the parent's children had, in the new order.
            int next = 0;
            for (int i = 0; i < list.size(); i++) {
                if (parentDn(list.get(i).dn).equals(parent)) {
                    list.set(i, ordered.get(next++));
                }
            }
            directoryChanged(s, caller);
            return AppServer.ok(null);
        }));

        // ---- favourites ----
        s.route(PREFIX + "getContactsCommonly", req -> call(s, req, false, caller -> {
            List<String> ids = new ArrayList<>(favourites(s).getOrDefault(caller.userId, new LinkedHashSet<>()));
            return AppServer.ok(String.join(",", slice(ids, req)));
        }));

        s.route(PREFIX + "saveContactsCommonly", req -> call(s, req, false, caller -> {
            Set<String> ids = favourites(s).computeIfAbsent(caller.userId, k -> new LinkedHashSet<>());
            for (String id : nz(req.param("userId")).split(";")) {
                AppServer.Account a = user(s, caller, id.trim());
                if (a != null) {
                    ids.add(a.userId);
                }
            }
            return AppServer.ok(String.join(",", ids));
        }));

        s.route(PREFIX + "deleteContactsCommonly", req -> call(s, req, false, caller -> {
            Set<String> ids = favourites(s).computeIfAbsent(caller.userId, k -> new LinkedHashSet<>());
            for (String id : nz(req.param("userId")).split(";")) {
                ids.remove(id.trim());
            }
            return AppServer.ok(String.join(",", ids));
        }));

        // ---- groups ----
        s.route(PREFIX + "getVcallGroupInfo", req -> call(s, req, false, caller -> {
            List<Group> mine = new ArrayList<>();
            for (Group g : new TreeMap<>(groups(s)).values()) {
                if (caller.userId.equals(g.owner)) {
                    mine.add(g);
                }
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (Group g : slice(mine, req)) {
                page.add(groupInfo(g));
            }
            return AppServer.ok(AppServer.page(page, mine.size()));
        }));

        s.route(PREFIX + "saveVcallGroup", req -> call(s, req, false, caller -> {
            String name = nz(req.param("groupName")).trim();
            if (name.isEmpty()) {
                return AppServer.fail("Enter a group name");
            }
            Group g = new Group();
            g.id = groupSeq(s).incrementAndGet();
            g.owner = caller.userId;
            g.groupName = name;
            g.memberStr = members(req);
            groups(s).put(g.id, g);
            return AppServer.ok(groupInfo(g));
        }));

        s.route(PREFIX + "updateVcallGroup", req -> call(s, req, false, caller -> {
            Group g = groups(s).get(req.intParam("groupId", -1));
            if (g == null || !caller.userId.equals(g.owner)) {
                return AppServer.fail("No such group");
            }
            String name = nz(req.param("groupName")).trim();
            if (!name.isEmpty()) {
                g.groupName = name;
            }
            if (req.param("jsonMembers") != null) {
                g.memberStr = members(req);
            }
            return AppServer.ok(groupInfo(g));
        }));

        s.route(PREFIX + "deleteVcallGroup", req -> call(s, req, false, caller -> {
            Group g = groups(s).get(req.intParam("groupId", -1));
            if (g == null || !caller.userId.equals(g.owner)) {
                return AppServer.fail("No such group");
            }
            groups(s).remove(g.id);
            return AppServer.ok(null);
        }));
    }

    /** Takes the contact fields that saveUser/updateUser send. */
    private static void fillUser(AppServer.Request req, AppServer.Account a, String dept) {
        a.extra.put("contact.dept", dept);
        a.extra.put("contact.nameEn", nz(req.param("nameEN")));
        a.extra.put("contact.job", nz(req.param("position")));
        a.extra.put("contact.jobEn", nz(req.param("positionEn")));
        a.extra.put("contact.ipPhone", nz(req.param("telephoneNum")));
        a.mobile = nz(req.param("mobile"));
        a.email = nz(req.param("mail"));
        a.extra.remove("contact.deleted");
    }
}
