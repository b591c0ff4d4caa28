/*
 * STAND-IN (part of the app-server stand-in): the task paths /helper/task/... of the app's server.
 * Tasks live in memory (state "task.tasks"); each reply is built for the asking user (their focus,
 * their own receipt). Receivers and cc are user ids joined with ";". State codes as the app's
 * TaskStatus: 0 not started, 1 doing, 3 delayed (from the times), -1 finished, 2 cancelled (set).
 * Changes are pushed to the other people of the task as a TASK control message
 * {"md":"TASK","ms":createTask|updateTaskState|sendReceipt|updateTask|cancelTask,
 *  "ob":{"taskId","taskName","createUser","taskState","receiptState"}}.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registers the task routes on an AppServer and keeps tasks in the "task.tasks" state map, keyed
 * by ids from a counter that starts at 1. Unless finish or cancel has been set, a task's state is
 * worked out from its start and end times on each read, so "delayed" (3) appears without any
 * write. Only the creator may update or cancel a task, and only receivers may send receipts or
 * progress. Each change is pushed as a TASK control line to the other people of the task, but
 * never to the user who made it. getTasks filters by role and state, puts focused tasks first and
 * then the most recently updated, and pages the result with offset and len.
 */
public final class TaskHandler {
    private static final String BASE = "/helper/task/";
    private static final int FINISH = -1;
    private static final int CANCEL = 2;

    /** One task as the server keeps it. */
    static class StoredTask {
        String tId;
        String tN;
        String tCt;
        String tC;
        long tSt;
        long tEt;
        String tRcps;
        String tCcs;
        int tIsRcp;
        /** FINISH or CANCEL once set; null while the state follows the times. */
        Integer setStat;
        long updateTime;
        String meetingId;
        String meetingname;
        final Map<String, Integer> creatorFocus = new ConcurrentHashMap<>();
        final Map<String, Integer> receiverFocus = new ConcurrentHashMap<>();
        final List<Map<String, Object>> respInfos = new ArrayList<>();
        final List<Map<String, Object>> schedulInfos = new ArrayList<>();

        int stat(long now) {
            if (setStat != null) {
                return setStat;
            }
            return now < tSt ? 0 : now <= tEt ? 1 : 3;
        }

        Set<String> receivers() {
            return ids(tRcps);
        }

        Set<String> ccs() {
            return ids(tCcs);
        }

        /** The receivers and cc. */
        Set<String> people() {
            Set<String> people = receivers();
            people.addAll(ccs());
            return people;
        }

        boolean sees(String user) {
            return user.equals(tC) || people().contains(user);
        }

        Map<String, Object> respOf(String user) {
            for (Map<String, Object> r : respInfos) {
                if (user.equals(r.get("userId"))) {
                    return r;
                }
            }
            return null;
        }
    }

    private TaskHandler() {
    }

    public static void register(AppServer s) {
        Map<String, StoredTask> tasks = s.state("task.tasks", ConcurrentHashMap::new);
        AtomicLong ids = s.state("task.nextId", () -> new AtomicLong(1));

        s.route(BASE + "addTask", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            StoredTask t = new StoredTask();
            t.tId = String.valueOf(ids.getAndIncrement());
            t.tC = a.userId;
            readForm(req, t);
            t.updateTime = System.currentTimeMillis();
            tasks.put(t.tId, t);
            push(s, t.people(), a.userId, "createTask", t, a.userId, -1);
            return AppServer.ok(null);
        });

        s.route(BASE + "updateTask", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            StoredTask t = tasks.get(String.valueOf(req.param("tId")));
            if (t == null) {
                return AppServer.fail("任务不存在");
            }
            if (!a.userId.equals(t.tC)) {
                return AppServer.fail("只有任务创建人可以修改任务");
            }
            Set<String> to = t.people();
            long now = System.currentTimeMillis();
            int before = t.stat(now);
            synchronized (t) {
                readForm(req, t);
                int st = req.intParam("tStat", 0);
                if (st == FINISH || st == CANCEL) {
                    t.setStat = st;
                }
                t.updateTime = now;
            }
            to.addAll(t.people());
            int after = t.stat(now);
            push(s, to, a.userId, after != before ? "updateTaskState" : "updateTask", t, t.tC, -1);
            return AppServer.ok(null);
        });

        s.route(BASE + "cancelTask", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            StoredTask t = tasks.get(String.valueOf(req.param("taskId")));
            if (t == null) {
                return AppServer.fail("任务不存在");
            }
            if (!a.userId.equals(t.tC)) {
                return AppServer.fail("只有任务创建人可以取消任务");
            }
            t.setStat = CANCEL;
            t.updateTime = System.currentTimeMillis();
            push(s, t.people(), a.userId, "cancelTask", t, t.tC, -1);
            return AppServer.ok(null);
        });

        s.route(BASE + "getTasks", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            final String me = a.userId;
            final int sType = req.intParam("sType", 0);
            int stat = req.intParam("stat", 2);
            long now = System.currentTimeMillis();
            List<StoredTask> mine = new ArrayList<>();
            for (StoredTask t : tasks.values()) {
                boolean in;
                switch (sType) {
                    case 1:
                        in = t.receivers().contains(me);
                        break;
                    case 2:
                        in = t.ccs().contains(me);
                        break;
                    case 3:
                        in = me.equals(t.tC) || t.ccs().contains(me);
                        break;
                    default:
                        in = t.sees(me);
                        break;
                }
                // stat 2 asks for every state
                if (in && (stat == 2 || t.stat(now) == stat)) {
                    mine.add(t);
                }
            }
            Collections.sort(mine, new Comparator<StoredTask>() {
                @Override
                public int compare(StoredTask x, StoredTask y) {
                    int fx = focusOf(x, me, sType);
                    int fy = focusOf(y, me, sType);
                    if (fx != fy) {
                        return fy - fx;
                    }
                    return Long.compare(y.updateTime, x.updateTime);
                }
            });
            int offset = Math.max(0, req.intParam("offset", 0));
            int len = req.intParam("len", 12);
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = offset; i < mine.size() && page.size() < len; i++) {
                page.add(view(mine.get(i), me, sType, now));
            }
            // a page after the last one carries no list: the app reads that as "no more"
            return AppServer.ok(AppServer.page(offset > 0 && page.isEmpty() ? null : page, mine.size()));
        });

        s.route(BASE + "focusMineTask", req -> focus(req, tasks, true));
        s.route(BASE + "focusReceiverTask", req -> focus(req, tasks, false));

        s.route(BASE + "getTask", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            StoredTask t = tasks.get(String.valueOf(req.param("tId")));
            if (t == null || !t.sees(a.userId)) {
                return AppServer.fail("任务不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("resObj", view(t, a.userId, a.userId.equals(t.tC) ? 3 : 1, System.currentTimeMillis()));
            return AppServer.ok(data);
        });

        s.route(BASE + "receiptTask", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            StoredTask t = tasks.get(String.valueOf(req.param("tId")));
            if (t == null || !t.receivers().contains(a.userId)) {
                return AppServer.fail("任务不存在");
            }
            int stat = req.intParam("stat", 0);
            synchronized (t) {
                Map<String, Object> r = t.respOf(a.userId);
                if (r == null) {
                    r = new LinkedHashMap<>();
                    r.put("userId", a.userId);
                    t.respInfos.add(r);
                }
                r.put("stat", stat);
                r.put("rem", req.param("rem") == null ? "" : req.param("rem"));
                r.put("repTm", System.currentTimeMillis());
                t.updateTime = System.currentTimeMillis();
            }
            Set<String> to = new LinkedHashSet<>();
            to.add(t.tC);
            to.addAll(t.ccs());
            // for a receipt, createUser names the user who answered
            push(s, to, a.userId, "sendReceipt", t, a.userId, stat);
            return AppServer.ok(null);
        });

        s.route(BASE + "updateSchedule", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            StoredTask t = tasks.get(String.valueOf(req.param("taskId")));
            if (t == null || !t.receivers().contains(a.userId)) {
                return AppServer.fail("任务不存在");
            }
            float schedule;
            try {
                schedule = Float.parseFloat(req.param("schedule"));
            } catch (RuntimeException e) {
                return AppServer.fail("进度无效");
            }
            if (schedule < 0 || schedule > 1) {
                return AppServer.fail("进度无效");
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("schedule", schedule);
            p.put("remark", req.param("remark") == null ? "" : req.param("remark"));
            p.put("updatetime", System.currentTimeMillis());
            p.put("updateuser", a.userId);
            p.put("updateusername", a.name);
            synchronized (t) {
                // newest first, as the detail screen shows them
                t.schedulInfos.add(0, p);
                t.updateTime = System.currentTimeMillis();
            }
            Set<String> to = new LinkedHashSet<>();
            to.add(t.tC);
            to.addAll(t.ccs());
            push(s, to, a.userId, "updateTask", t, t.tC, -1);
            return AppServer.ok(null);
        });

        s.route(BASE + "getMeetingTaskList", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            long now = System.currentTimeMillis();
            List<StoredTask> found = meetingTasks(tasks, req.param("session"), a.userId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (StoredTask t : found) {
                list.add(view(t, a.userId, a.userId.equals(t.tC) ? 3 : 1, now));
            }
            return AppServer.ok(AppServer.page(list, list.size()));
        });

        s.route(BASE + "getMeetingTaskNo", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return notLoggedIn();
            }
            Map<String, Object> reply = AppServer.ok(null);
            // the app reads the count from msg
            reply.put("msg", String.valueOf(meetingTasks(tasks, req.param("session"), a.userId).size()));
            return reply;
        });
    }

    private static Object focus(AppServer.Request req, Map<String, StoredTask> tasks, boolean mine) {
        AppServer.Account a = req.account();
        if (a == null) {
            return notLoggedIn();
        }
        StoredTask t = tasks.get(String.valueOf(req.param("taskId")));
        if (t == null || !t.sees(a.userId)) {
            return AppServer.fail("任务不存在");
        }
        (mine ? t.creatorFocus : t.receiverFocus).put(a.userId, req.intParam("focus", 0) == 1 ? 1 : 0);
        return AppServer.ok(null);
    }

    private static int focusOf(StoredTask t, String user, int sType) {
        Integer f = (sType == 1 ? t.receiverFocus : t.creatorFocus).get(user);
        return f == null ? 0 : f;
    }

    private static List<StoredTask> meetingTasks(Map<String, StoredTask> tasks, String session, String user) {
        List<StoredTask> found = new ArrayList<>();
        if (session == null || session.isEmpty()) {
            return found;
        }
        for (StoredTask t : tasks.values()) {
            if (session.equals(t.meetingId) && t.sees(user)) {
                found.add(t);
            }
        }
        Collections.sort(found, (x, y) -> Long.compare(y.updateTime, x.updateTime));
        return found;
    }

    /** The fields of a task form (addTask, updateTask); a field not sent keeps its value. */
    private static void readForm(AppServer.Request req, StoredTask t) {
        t.tN = str(req, "tN", t.tN);
        t.tCt = str(req, "tCt", t.tCt);
        t.tSt = num(req, "tSt", t.tSt);
        t.tEt = num(req, "tEt", t.tEt);
        t.tRcps = idList(str(req, "tRcps", t.tRcps));
        t.tCcs = idList(str(req, "tCcs", t.tCcs));
        t.tIsRcp = req.intParam("tIsRcp", t.tIsRcp);
        t.meetingId = str(req, "meetingId", t.meetingId);
        t.meetingname = str(req, "meetingname", t.meetingname);
    }

    /** A task as the app's Task reads it, for one user. */
    private static Map<String, Object> view(StoredTask t, String user, int sType, long now) {
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (t) {
            m.put("tId", t.tId);
            m.put("tN", t.tN);
            m.put("tCt", t.tCt);
            m.put("tC", t.tC);
            m.put("tSt", t.tSt);
            m.put("tEt", t.tEt);
            m.put("tRcps", t.tRcps);
            m.put("tCcs", t.tCcs);
            m.put("tIsRcp", t.tIsRcp);
            m.put("tStat", t.stat(now));
            m.put("tResps", t.respInfos.size());
            Map<String, Object> r = t.respOf(user);
            m.put("isResps", r == null ? -1 : r.get("stat"));
            m.put("focus", focusOf(t, user, sType));
            m.put("updateTime", t.updateTime);
            m.put("meetingId", t.meetingId);
            m.put("meetingname", t.meetingname);
            m.put("respInfos", new ArrayList<>(t.respInfos));
            m.put("schedulInfos", new ArrayList<>(t.schedulInfos));
        }
        return m;
    }

    private static void push(AppServer s, Set<String> to, String actor, String ms, StoredTask t,
                             String createUser, int receiptState) {
        Map<String, Object> ob = new LinkedHashMap<>();
        ob.put("taskId", t.tId);
        ob.put("taskName", t.tN);
        ob.put("createUser", createUser);
        ob.put("taskState", t.stat(System.currentTimeMillis()));
        ob.put("receiptState", receiptState);
        Map<String, Object> mc = new LinkedHashMap<>();
        mc.put("md", "TASK");
        mc.put("ms", ms);
        mc.put("ob", ob);
        String line = PushServer.controlLine(mc);
        for (String user : to) {
            if (!user.equals(actor)) {
                s.push(user, line);
            }
        }
    }

    private static Object notLoggedIn() {
        return AppServer.fail("请先登录");
    }

    private static String str(AppServer.Request req, String name, String def) {
        return req.params.containsKey(name) ? req.param(name) : def;
    }

    private static long num(AppServer.Request req, String name, long def) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Ids joined with ";" (a list may come with "," from a meeting's attendees). */
    private static String idList(String v) {
        if (v == null) {
            return null;
        }
        Set<String> out = ids(v);
        return String.join(";", out);
    }

    private static Set<String> ids(String v) {
        Set<String> out = new LinkedHashSet<>();
        if (v != null) {
            for (String id : v.split("[;,]")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }
}
