/*
 * STAND-IN (part of the app-server stand-in): the meeting side of the CAAS server. It keeps every
 * call and meeting it is sent in memory and answers the app's meeting paths from them:
 *   {caas}/caashelper/caasAbility/startCall, history, currentConference, historyInfo,
 *   modifyScheduleConference, removeScheduleConference, getConferenceMode (video layout),
 *   switchConferenceMode, and {caas}/init/getTokenForTemp (temporary user of an invitation link).
 * The call-control paths (callstate, stopCall, addCall, addSipCall, removeCall, ...) belong to
 * CallHandler, which works on the same records.
 *
 * Shared state (for the other handlers):
 *   s.state("meeting.records", ConcurrentHashMap::new)  Map<String, MeetingHandler.Meeting>,
 *       keyed by Meeting.sessionId. One Meeting per call, meeting or notice: its public fields
 *       are named and typed as the app's CaasHistoryRecord JSON, so a Meeting is sent as it is
 *       (Gson); Meeting.callerStatus is a CopyOnWriteArrayList<Member>, Member's public fields
 *       are those of the app's CaasCallerStatus. Fields marked transient are kept but not sent.
 *       Use records(s) / find(s, session) / find(s, request) (find also starts and ends
 *       scheduled meetings on time), create(s, account, callType) for a new record, member(...)
 *       for a new member, addCalled(...) for the callees a request names, end(m, time) to close one.
 *   s.state("meeting.tempUsers", ConcurrentHashMap::new)  Map<String, AppServer.Account>:
 *       temporary users by userId (not in s.accounts; their token is in s.tokens).
 *   SIP account of a user: sipAccount(s, account) -> {number, password}, kept in
 *       account.extra "meeting.sip" / "meeting.sipPass".
 *   When a meeting starts, every SIP member (number type "3") with an account gets a push ST
 *   message (stOb: needAddCall "1", or "3" for a direct SIP call, callType 8); the host too when
 *   a scheduled meeting starts on time (one started from the app logs its terminal in itself).
 */
package standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.conference.ConferenceServer;

public final class MeetingHandler {
    static final String CA = "/caashelper/caasAbility";
    /** The video layouts, by id 1..10, as the app's VideoTemplateType names them. */
    static final List<String> TEMPLATES = Arrays.asList("Single", "Two", "Three", "Four", "Six", "Eight",
            "Nine", "ThirteenR", "ThirteenM", "Sixteen");
    private static final Random RANDOM = new Random();

    /** One call, meeting or notice (fields as the app's CaasHistoryRecord). */
    public static class Meeting {
        public String currentChair;
        public String currentChairNumType;
        public String conferenceState;    // Schedule, Creating, Created, Destroyed
        public boolean locked;
        public String callerName;
        public String callerIcon;
        public String calledName;          // names, comma list in the order of called
        public String calledIcon;
        public String joinMeetingUrl;
        public long startTime;
        public long allDuring;
        public int receivedNumber;
        public long conferenceTime;        // planned length in ms (scheduled meetings)
        public long connectTime;           // when it started, 0 before
        public long disconnectTime;        // when it ended, 0 while not ended
        public String callrecordId;        // number as text, grows with each record
        public String session2;            // set once the meeting runs
        public String domain;
        public String chairPassword;
        public String accessNumber;
        public String accessPassword;
        public int haveCallrecord;
        public int callType;               // 0 call, 1 notice, 2 voice, 3 video, 8 direct SIP call
        public String caller;              // host id, or the host's number for a host typed in
        public String callName;
        public String recordUrl;
        public String calledNumbers;       // numbers, comma list in the order of called
        public String calledNumTypes;      // number types, comma list in the order of called
        public String conferenceType;      // "1" now, "2" scheduled
        public int displayNbrMode;
        public String callerNumber;
        public String callerNumType;
        public int remindFlag;
        public boolean remindOver;
        public long remindTimes;
        public String workId;
        public String userId;              // creator
        public String sessionId;
        public String called;              // callee ids and typed numbers, comma list, host not in it
        public long time;                  // start (scheduled) or creation time
        public List<Member> callerStatus = new CopyOnWriteArrayList<>();
        public String content;
        public String voiceName;
        public String voiceUrl;
        public int alertBeforeStart;
        public boolean recording;
        /** Video layout: template name, and the user ids / number types of its cells. */
        public transient String imageType;
        public transient String shownUserIds;
        public transient String shownNumTypes;
    }

    /** One member of a call (fields as the app's CaasCallerStatus). */
    public static class Member {
        public int id;
        public String callState;           // a CallStatusEnum value: START, RINGING, IN, MUTE, ...
        public String isincomingcall;
        public String stateTime;
        public String type;
        public String caller;
        public String callee;              // user id, or the number for a typed number
        public String calleeNbr;
        public String calleeNbrType;
        public String calleeName;
        public String calleeIcon;
        public String sessionsId;
        public String callerNbr;
        public String personalId;
        public String serviceType;
        public String timeStamp;
        public long during;
        public long billDuring;
        public long startTime;
        public long enterTime;
        public String reason;
        public boolean chair;
    }

    private MeetingHandler() {
    }

    public static void register(AppServer s) {
        s.route(CA + "/startCall", req -> startCall(s, req));
        s.route(CA + "/history", req -> history(s, req));
        s.route(CA + "/currentConference", req -> current(s, req));
        s.route(CA + "/historyInfo", req -> historyInfo(s, req));
        s.route(CA + "/modifyScheduleConference", req -> modify(s, req));
        s.route(CA + "/removeScheduleConference", req -> remove(s, req));
        s.route(CA + "/getConferenceMode", req -> getTemplate(s, req));
        s.route(CA + "/switchConferenceMode", req -> setTemplate(s, req));
        s.route("/init/getTokenForTemp", req -> tempUser(s, req));
    }

    // ---- shared helpers ----

    public static Map<String, Meeting> records(AppServer s) {
        return s.state("meeting.records", ConcurrentHashMap::new);
    }

    public static Map<String, AppServer.Account> tempUsers(AppServer s) {
        return s.state("meeting.tempUsers", ConcurrentHashMap::new);
    }

    /** The record of a session, brought up to date with the clock; null when there is none. */
    public static Meeting find(AppServer s, String session) {
        Meeting m = session == null ? null : records(s).get(session);
        if (m != null) {
            refresh(s, m, System.currentTimeMillis());
        }
        return m;
    }

    /** The record a request names by its session, sessionId or workId; null when there is none. */
    static Meeting find(AppServer s, AppServer.Request req) {
        Meeting m = find(s, req.param("session"));
        if (m == null && !isBlank(req.param("sessionId"))) {
            m = find(s, req.param("sessionId"));
        }
        if (m == null && !isBlank(req.param("workId"))) {
            for (Meeting r : records(s).values()) {
                if (req.param("workId").equals(r.workId)) {
                    m = find(s, r.sessionId);
                }
            }
        }
        return m;
    }

    /** A new record with its ids, owned by the account, kept in the records. */
    public static Meeting create(AppServer s, AppServer.Account creator, int callType) {
        AtomicInteger seq = s.state("meeting.seq", AtomicInteger::new);
        int n = seq.incrementAndGet();
        Meeting m = new Meeting();
        m.callrecordId = String.valueOf(n);
        m.sessionId = "S" + n + "-" + Integer.toHexString(RANDOM.nextInt(0x10000));
        m.workId = "W" + n;
        m.callType = callType;
        m.userId = creator.userId;
        m.domain = creator.domain;
        m.time = System.currentTimeMillis();
        records(s).put(m.sessionId, m);
        return m;
    }

    public static AppServer.Account findAccount(AppServer s, String userId) {
        if (userId == null) {
            return null;
        }
        AppServer.Account a = s.accounts.get(userId);
        return a != null ? a : tempUsers(s).get(userId);
    }

    /** The user's SIP account {number, password}, made on first use. */
    public static String[] sipAccount(AppServer s, AppServer.Account a) {
        synchronized (a) {
            if (a.extra.get("meeting.sip") == null) {
                AtomicInteger seq = s.state("meeting.sipSeq", AtomicInteger::new);
                a.extra.put("meeting.sip", String.format("8%07d", seq.incrementAndGet()));
                a.extra.put("meeting.sipPass", Integer.toHexString(0x10000000 + RANDOM.nextInt(0x6fffffff)));
            }
            return new String[]{(String) a.extra.get("meeting.sip"), (String) a.extra.get("meeting.sipPass")};
        }
    }

    /** The number a user is called on for a number type ("3" is the SIP terminal). */
    public static String number(AppServer s, AppServer.Account a, String numType) {
        if ("3".equals(numType)) {
            return sipAccount(s, a)[0];
        }
        return a.mobile;
    }

    /** A new member of m, not yet added. */
    public static Member member(AppServer s, Meeting m, String callee, String numType) {
        Member st = new Member();
        AppServer.Account a = findAccount(s, callee);
        st.id = m.callerStatus.size() + 1;
        st.callee = callee;
        st.calleeNbrType = numType;
        st.calleeNbr = a == null ? callee : number(s, a, numType);
        st.calleeName = a == null ? "" : a.name;
        st.caller = m.caller;
        st.callerNbr = m.callerNumber;
        st.sessionsId = m.sessionId;
        st.isincomingcall = "0";
        st.type = String.valueOf(m.callType);
        st.callState = "START";
        return st;
    }

    /** Closes a record at the given time: it and each member still on are ended. */
    public static void end(Meeting m, long at) {
        synchronized (m) {
            if (m.disconnectTime != 0) {
                return;
            }
            m.disconnectTime = at;
            m.allDuring = m.connectTime == 0 ? 0 : at - m.connectTime;
            m.conferenceState = "Destroyed";
            for (Member st : m.callerStatus) {
                if (!Arrays.asList("CANCEL", "DISCONNECTED", "FAILED", "OUT", "REMOVED").contains(st.callState)) {
                    st.callState = "DISCONNECTED";
                    st.stateTime = String.valueOf(at);
                    if (st.enterTime != 0) {
                        st.during = at - st.enterTime;
                        st.billDuring = st.during;
                    }
                }
            }
        }
    }

    /** Starts a scheduled meeting when its time has come and ends it at its planned end. */
    static void refresh(AppServer s, Meeting m, long now) {
        boolean started = false;
        synchronized (m) {
            if ("2".equals(m.conferenceType) && m.disconnectTime == 0) {
                if (isBlank(m.session2) && now >= m.time) {
                    startNow(m, m.time);
                    started = true;
                }
                if (m.conferenceTime > 0 && now >= m.time + m.conferenceTime) {
                    end(m, m.time + m.conferenceTime);
                }
            }
        }
        if (started && m.disconnectTime == 0) {
            inviteTerminals(s, m, true);
        }
    }

    /**
     * The meeting runs from the given time: phones are called in, SIP terminals ring; the
     * conference-server stand-in, when one runs, holds it too (its data conference is what the
     * meeting panels share).
     */
    private static void startNow(Meeting m, long at) {
        m.session2 = "C" + m.callrecordId;
        m.connectTime = at;
        m.startTime = at;
        m.conferenceState = "Created";
        ConferenceServer conference = ConferenceServer.running();
        if (conference != null) {
            conference.addConference(m.sessionId, m.caller, m.callName, m.chairPassword, m.accessPassword,
                    "Voice", "Data");
        }
        for (Member st : m.callerStatus) {
            st.stateTime = String.valueOf(at);
            if ("3".equals(st.calleeNbrType)) {
                st.callState = "RINGING";
            } else {
                st.callState = "IN";
                st.startTime = at;
                st.enterTime = at;
            }
        }
    }

    /**
     * Tells each SIP member's app to log its terminal in and join; the host of a meeting started
     * from the app logs in by itself.
     */
    private static void inviteTerminals(AppServer s, Meeting m, boolean withHost) {
        for (Member st : m.callerStatus) {
            AppServer.Account a = findAccount(s, st.callee);
            if (!"3".equals(st.calleeNbrType) || a == null || (!withHost && st.callee.equals(m.caller))) {
                continue;
            }
            s.push(a.userId, PushServer.controlLine("ST", stOb(s, m, a)));
        }
    }

    /** The ob of an ST message: the user's SIP account and the meeting to join. */
    static Map<String, Object> stOb(AppServer s, Meeting m, AppServer.Account a) {
        String[] sip = sipAccount(s, a);
        Map<String, Object> ob = new LinkedHashMap<>();
        ob.put("sip", sip[0]);
        ob.put("sipPass", sip[1]);
        ob.put("sessionId", m.sessionId);
        ob.put("needAddCall", m.callType == 8 ? "3" : "1");
        ob.put("aboutUser", a.userId);
        ob.put("hostId", m.caller);
        ob.put("title", m.callName);
        return ob;
    }

    // ---- paths ----

    private static Object startCall(AppServer s, AppServer.Request req) {
        AppServer.Account me = req.account();
        if (me == null) {
            return AppServer.fail("Please log in again");
        }
        Meeting m = create(s, me, req.intParam("callType", 0));
        String caas = s.services.getOrDefault("CAAS_SERVER_ADDR", s.url());
        m.joinMeetingUrl = "vcall://meeting/join?id=" + m.sessionId + "&domain=" + enc(m.domain) + "&url=" + enc(caas);
        m.accessNumber = System.getProperty("vcall.standin.meetingAccessNumber", "8000");
        m.accessPassword = String.format("%06d", RANDOM.nextInt(1000000));
        m.chairPassword = String.format("%06d", RANDOM.nextInt(1000000));
        long now = System.currentTimeMillis();
        synchronized (m) {
            apply(s, m, req);
            if ("2".equals(m.conferenceType)) {
                m.conferenceState = "Schedule";
                m.session2 = "";
            } else {
                m.time = now;
                startNow(m, now);
            }
        }
        if (!"2".equals(m.conferenceType)) {
            inviteTerminals(s, m, false);
        }
        JsonObject record = AppServer.GSON.toJsonTree(m).getAsJsonObject();
        // Only the host learns the password of its own terminal, to log it in.
        AppServer.Account host = findAccount(s, m.caller);
        if ("3".equals(m.callerNumType) && host != null && host.userId.equals(me.userId)) {
            record.addProperty("callerSipPass", sipAccount(s, host)[1]);
        }
        return AppServer.ok(resObj(record));
    }

    /** Sets the meeting from a StartMultiCall the app sent: host, callees, type and times. */
    private static void apply(AppServer s, Meeting m, AppServer.Request req) {
        m.callName = req.param("callName");
        m.callType = req.intParam("callType", m.callType);
        m.conferenceType = req.intParam("conferenceType", 1) == 2 ? "2" : "1";
        m.displayNbrMode = req.intParam("displayNbrMode", 0);
        m.alertBeforeStart = req.intParam("alertBeforeStart", 0);
        m.remindFlag = req.intParam("remindFlag", 0);
        m.remindTimes = longParam(req, "remindTimes");
        if ("2".equals(m.conferenceType)) {
            m.time = longParam(req, "startTime");
            m.conferenceTime = longParam(req, "conferenceTime");
        }
        // host
        String numCaller = req.param("numCaller");
        m.caller = isBlank(req.param("caller")) ? numCaller : req.param("caller");
        m.callerNumType = isBlank(req.param("callerNumType")) ? "1" : req.param("callerNumType");
        AppServer.Account host = findAccount(s, m.caller);
        m.callerName = host == null ? m.caller : host.name;
        m.callerNumber = !isBlank(numCaller) ? numCaller : host == null ? m.caller : number(s, host, m.callerNumType);
        m.currentChair = m.caller;
        m.currentChairNumType = m.callerNumType;
        m.callerStatus.clear();
        Member hostStatus = member(s, m, m.caller, m.callerNumType);
        hostStatus.calleeNbr = m.callerNumber;
        hostStatus.chair = true;
        m.callerStatus.add(hostStatus);
        addCalled(s, m, req, true);
    }

    /**
     * Adds the callees a request names (ids with their number types, then the numbers typed in)
     * as members of m and sets its called lists; a callee that is the host is left out when
     * skipHost.
     */
    static void addCalled(AppServer s, Meeting m, AppServer.Request req, boolean skipHost) {
        List<String> ids = split(req.param("called"));
        List<String> types = split(req.param("numTypes"));
        List<String> numbers = split(req.param("numCalled"));
        List<String> called = new ArrayList<>();
        List<String> calledTypes = new ArrayList<>();
        List<String> calledNames = new ArrayList<>();
        List<String> calledNumbers = new ArrayList<>();
        for (int i = 0; i < ids.size() + numbers.size(); i++) {
            boolean isId = i < ids.size();
            String callee = isId ? ids.get(i) : numbers.get(i - ids.size());
            String type = isId && i < types.size() ? types.get(i) : "1";
            if (skipHost && callee.equals(m.caller) && type.equals(m.callerNumType)) {
                continue;
            }
            Member st = member(s, m, callee, type);
            m.callerStatus.add(st);
            called.add(callee);
            calledTypes.add(type);
            calledNames.add(isId ? st.calleeName : "");
            calledNumbers.add(st.calleeNbr);
        }
        m.called = String.join(",", called);
        m.calledNumTypes = String.join(",", calledTypes);
        m.calledName = String.join(",", calledNames);
        m.calledNumbers = String.join(",", calledNumbers);
    }

    private static Object history(AppServer s, AppServer.Request req) {
        AppServer.Account me = req.account();
        if (me == null) {
            return AppServer.fail("Please log in again");
        }
        int type = req.intParam("type", 7);
        boolean mine = req.intParam("isMine", 0) == 1;
        int offset = req.intParam("offset", 0);
        int length = req.intParam("length", 12);
        long now = System.currentTimeMillis();
        List<Meeting> found = new ArrayList<>();
        for (Meeting m : records(s).values()) {
            refresh(s, m, now);
            boolean own = me.userId.equals(m.userId) || me.userId.equals(m.caller);
            if (ofType(m.callType, type) && (own || (!mine && isMember(m, me.userId)))) {
                found.add(m);
            }
        }
        // newest first; a next page starts below the last record id the app has
        Collections.sort(found, (a, b) -> Integer.parseInt(b.callrecordId) - Integer.parseInt(a.callrecordId));
        List<Meeting> page = new ArrayList<>();
        for (Meeting m : found) {
            if (page.size() < length && (offset <= 0 || Integer.parseInt(m.callrecordId) < offset)) {
                page.add(m);
            }
        }
        return AppServer.ok(AppServer.page(page, found.size()));
    }

    /** The meetings of the user that have not ended, newest first. */
    private static Object current(AppServer s, AppServer.Request req) {
        AppServer.Account me = req.account();
        if (me == null) {
            return AppServer.fail("Please log in again");
        }
        long now = System.currentTimeMillis();
        List<Meeting> found = new ArrayList<>();
        for (Meeting m : records(s).values()) {
            refresh(s, m, now);
            if (ofType(m.callType, 5) && m.disconnectTime == 0
                    && (me.userId.equals(m.userId) || isMember(m, me.userId))) {
                found.add(m);
            }
        }
        Collections.sort(found, (a, b) -> Integer.parseInt(b.callrecordId) - Integer.parseInt(a.callrecordId));
        return AppServer.ok(AppServer.page(found, found.size()));
    }

    private static Object historyInfo(AppServer s, AppServer.Request req) {
        Meeting m = find(s, req);
        return m == null ? AppServer.fail("The record was not found") : AppServer.ok(resObj(m));
    }

    private static Object modify(AppServer s, AppServer.Request req) {
        Meeting m = find(s, req.param("session"));
        if (m == null) {
            return AppServer.fail("The meeting was not found");
        }
        synchronized (m) {
            if (!isBlank(m.session2) || m.disconnectTime != 0) {
                return AppServer.fail("The meeting has already started");
            }
            apply(s, m, req);
            m.conferenceState = "Schedule";
        }
        return AppServer.ok(resObj(m));
    }

    private static Object remove(AppServer s, AppServer.Request req) {
        Meeting m = find(s, req.param("session"));
        if (m == null) {
            return AppServer.fail("The meeting was not found");
        }
        if (!isBlank(m.session2) || m.disconnectTime != 0) {
            return AppServer.fail("The meeting has already started");
        }
        records(s).remove(m.sessionId);
        return AppServer.ok(null);
    }

    private static Object getTemplate(AppServer s, AppServer.Request req) {
        Meeting m = find(s, req.param("session"));
        if (m == null) {
            return AppServer.fail("The meeting was not found");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imageType", m.imageType == null ? defaultTemplate(m) : m.imageType);
        data.put("numTypes", m.shownNumTypes);
        data.put("outOffs", m.shownUserIds);
        return AppServer.ok(data);
    }

    /** Until a layout is saved, the smallest one that holds every video member. */
    private static String defaultTemplate(Meeting m) {
        int count = 0;
        for (Member st : m.callerStatus) {
            if ("3".equals(st.calleeNbrType)) {
                count++;
            }
        }
        int[] cells = {1, 2, 3, 4, 6, 8, 9, 13, 13, 16};
        for (int i = 0; i < cells.length; i++) {
            if (count <= cells[i]) {
                return TEMPLATES.get(i);
            }
        }
        return TEMPLATES.get(TEMPLATES.size() - 1);
    }

    private static Object setTemplate(AppServer s, AppServer.Request req) {
        Meeting m = find(s, req.param("session"));
        if (m == null) {
            return AppServer.fail("The meeting was not found");
        }
        String type = req.param("imageType");
        type = type == null ? null : type.replace("\"", "");
        if (type != null && type.matches("\\d+") && Integer.parseInt(type) >= 1 && Integer.parseInt(type) <= 10) {
            type = TEMPLATES.get(Integer.parseInt(type) - 1);
        }
        if (!TEMPLATES.contains(type)) {
            return AppServer.fail("Unknown layout");
        }
        synchronized (m) {
            m.imageType = type;
            m.shownUserIds = req.param("outOffs");
            m.shownNumTypes = req.param("numTypes");
        }
        return AppServer.ok(null);
    }

    /** A temporary user for someone who opens an invitation link. */
    private static Object tempUser(AppServer s, AppServer.Request req) {
        Meeting m = find(s, req.param("session"));
        if (m == null || m.disconnectTime != 0) {
            return AppServer.fail("The meeting was not found or has ended");
        }
        if (isBlank(req.param("userName"))) {
            return AppServer.fail("Please enter your name");
        }
        AtomicInteger seq = s.state("meeting.tempSeq", AtomicInteger::new);
        AppServer.Account a = new AppServer.Account();
        a.domain = m.domain == null ? "" : m.domain;
        a.userId = "temp" + seq.incrementAndGet() + (a.domain.isEmpty() ? "" : "@" + a.domain);
        a.name = req.param("userName");
        a.mobile = req.param("tel");
        a.extra.put("temp", true);
        a.extra.put("meeting.session", m.sessionId);
        tempUsers(s).put(a.userId, a);
        s.newToken(a);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("portalUrl", s.url());
        user.put("handedOutMinaUrl", s.services.get("RESTFUL_MINA_SERVER_ADDR"));
        user.put("userId", a.userId);
        user.put("token", a.token);
        return AppServer.ok(resObj(user));
    }

    // ---- small helpers ----

    private static boolean ofType(int callType, int type) {
        switch (type) {
        case 5:
            return callType == 2 || callType == 3;
        case 7:
            return callType == 1 || callType == 2 || callType == 3;
        case 10:
            return callType == 0 || callType == 8;
        default:
            return callType == type;
        }
    }

    private static boolean isMember(Meeting m, String userId) {
        for (Member st : m.callerStatus) {
            if (userId.equals(st.callee)) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> resObj(Object o) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resObj", o);
        return data;
    }

    static List<String> split(String v) {
        List<String> list = new ArrayList<>();
        if (v != null) {
            for (String p : v.split(",")) {
                if (!p.trim().isEmpty()) {
                    list.add(p.trim());
                }
            }
        }
        return list;
    }

    private static long longParam(AppServer.Request req, String name) {
        String v = req.param(name);
        try {
            return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isBlank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
