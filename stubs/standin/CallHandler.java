/*
 * STAND-IN (part of the app-server stand-in): the call-control side of the CAAS server. It works
 * on the records MeetingHandler keeps (s.state("meeting.records"), see MeetingHandler) and answers
 * the app's paths under {caas}/caashelper/caasAbility/: callstate, stopCall, addCall, addSipCall,
 * removeCall, setBoardroomSilenceState, recordConference, lockConference, silenceCall, changeChair,
 * sendTtsNotice, sendNotice, scoreCall, directCallState, directCallHeartbeat,
 * uploadDirecrtCallRecordFile, sipIsError, startSipCall, calledSipLoginSuccess, getSipByUserId;
 * and {caas}/applog/android. Every change of a call is pushed to its members as a CAS control
 * message ({"md":"CAS","ob":{ss,st,cl,tg,nt,dr,wk}}) through s.push.
 *
 * It also stands in for the telephone network around the app:
 *  - a phone number that is called answers at once;
 *  - the SIP terminal of the user on this device is rung through the call-engine stand-in
 *    (com.huawei.sci.SciCall.callFromNetwork), and what the device does with that call (answer,
 *    hang up) comes back through SciCall's network listener;
 *  - a user who has no app connected to the push stand-in has a terminal that does what its app
 *    would do on an ST message: it logs in and joins (needAddCall "1"/"2") or reports its login
 *    for a direct call ("3").
 * Shared state: s.state("calls.files") Map path -> bytes (notice voices, recordings, uploaded
 * call recordings, served under /caashelper/file/), s.state("calls.feedback") List of the
 * ratings, s.state("calls.errorSips") List of the SIP accounts reported as failing,
 * s.state("calls.applog") List of the app's log lines (the last 2000).
 */
package standin;

import com.huawei.sci.SciCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static standin.MeetingHandler.find;
import static standin.MeetingHandler.isBlank;
import static standin.MeetingHandler.resObj;
import static standin.MeetingHandler.split;

public final class CallHandler {
    static final String CA = MeetingHandler.CA;
    static final String FILES = "/caashelper/file/";
    /** How long a simulated terminal or far end takes to react, in ms. */
    static final long FAR_END_DELAY_MS = 200;
    /** How long a simulated terminal takes to log in after its ST message, in ms. */
    static final long TERMINAL_LOGIN_MS = 1000;
    private static final int APPLOG_MAX = 2000;
    private static final List<String> ENDED = Arrays.asList("CANCEL", "DISCONNECTED", "FAILED", "OUT", "REMOVED");

    /** A call the network rang on this device: which record and member it belongs to. */
    private static final class Leg {
        final String session;
        final String callee;
        final String numType;

        Leg(String session, String callee, String numType) {
            this.session = session;
            this.callee = callee;
            this.numType = numType;
        }
    }

    private CallHandler() {
    }

    public static void register(AppServer s) {
        s.route(CA + "/callstate", req -> callState(s, req));
        s.route(CA + "/stopCall", req -> stopCall(s, req));
        s.route(CA + "/addCall", req -> addCall(s, req, false));
        s.route(CA + "/addSipCall", req -> addCall(s, req, true));
        s.route(CA + "/removeCall", req -> removeCall(s, req));
        s.route(CA + "/setBoardroomSilenceState", req -> muteAll(s, req));
        s.route(CA + "/recordConference", req -> record(s, req));
        s.route(CA + "/lockConference", req -> lock(s, req));
        s.route(CA + "/silenceCall", req -> muteOne(s, req));
        s.route(CA + "/changeChair", req -> changeChair(s, req));
        s.route(CA + "/sendTtsNotice", req -> notice(s, req, false));
        s.route(CA + "/sendNotice", req -> notice(s, req, true));
        s.route(CA + "/scoreCall", req -> score(s, req));
        s.route(CA + "/directCallState", req -> directCallState(s, req));
        s.route(CA + "/directCallHeartbeat", req -> heartbeat(s, req));
        s.route(CA + "/uploadDirecrtCallRecordFile", req -> uploadRecord(s, req));
        s.route(CA + "/sipIsError", req -> sipIsError(s, req));
        s.route(CA + "/startSipCall", req -> startSipCall(s, req));
        s.route(CA + "/calledSipLoginSuccess", req -> calledLoginSuccess(s, req));
        s.route(CA + "/getSipByUserId", req -> getSipByUserId(s, req));
        s.route("/applog/android", req -> appLog(s, req));
        s.routePrefix(FILES, req -> file(s, req));
        s.addPushSink((userId, line) -> onPush(s, userId, line));
        SciCall.setNetworkListener((callId, status) -> onDeviceCall(s, callId, status));
    }

    // ---- state ----

    private static Map<String, byte[]> files(AppServer s) {
        return s.state("calls.files", ConcurrentHashMap::new);
    }

    private static Map<Long, Leg> legs(AppServer s) {
        return s.state("calls.legs", ConcurrentHashMap::new);
    }

    private static Map<String, Long> heartbeats(AppServer s) {
        return s.state("calls.heartbeats", ConcurrentHashMap::new);
    }

    private static List<Object> list(AppServer s, String name) {
        return s.state(name, () -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static ScheduledExecutorService timer(AppServer s) {
        return s.state("calls.timer", () -> Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "call-network-standin");
            t.setDaemon(true);
            return t;
        }));
    }

    // ---- paths ----

    private static Object callState(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        return m == null ? AppServer.fail("The call was not found") : AppServer.ok(resObj(m));
    }

    private static Object stopCall(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        if (!canControl(m, req.account())) {
            return AppServer.fail("Only the host can end the call");
        }
        finish(s, m);
        return AppServer.ok(null);
    }

    /** addCall: the host adds or calls again; addSipCall: someone joins (SIP terminal or phone call-back). */
    private static Object addCall(AppServer s, AppServer.Request req, boolean join) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        if (m.disconnectTime != 0) {
            return AppServer.fail("The call has ended");
        }
        List<String> ids = split(req.param("called"));
        List<String> types = split(req.param("numTypes"));
        List<String> numbers = split(req.param("numCalled"));
        if (ids.isEmpty() && numbers.isEmpty()) {
            return AppServer.fail("Nobody to call");
        }
        List<MeetingHandler.Member> rung = new ArrayList<>();
        synchronized (m) {
            for (int i = 0; i < ids.size() + numbers.size(); i++) {
                boolean isId = i < ids.size();
                String callee = isId ? ids.get(i) : numbers.get(i - ids.size());
                String type = isId && i < types.size() ? types.get(i) : "1";
                MeetingHandler.Member st = findMember(m, callee, type);
                if (st == null) {
                    if (join && m.locked) {
                        return AppServer.fail("The meeting is locked");
                    }
                    st = MeetingHandler.member(s, m, callee, type);
                    m.callerStatus.add(st);
                    m.called = append(m.called, callee);
                    m.calledNumTypes = append(m.calledNumTypes, type);
                    m.calledName = append(m.calledName, isId ? st.calleeName : "");
                    m.calledNumbers = append(m.calledNumbers, st.calleeNbr);
                }
                rung.add(st);
            }
        }
        for (MeetingHandler.Member st : rung) {
            ring(s, m, st, join);
        }
        return AppServer.ok(null);
    }

    private static Object removeCall(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        MeetingHandler.Member st = isBlank(req.param("outOff"))
                ? findByNumber(m, req.param("numOutOff"))
                : findMember(m, req.param("outOff"), req.param("numTypes"));
        if (st == null) {
            return AppServer.fail("This person is not in the call");
        }
        AppServer.Account me = req.account();
        boolean self = me != null && me.userId.equals(st.callee);
        if (!self && !canControl(m, me)) {
            return AppServer.fail("Only the host can do this");
        }
        boolean delete = req.intParam("removeType", 2) == 1;
        setState(s, m, st, delete ? "REMOVED" : "CANCEL");
        if (delete) {
            m.callerStatus.remove(st);
        }
        hangUpDevice(s, m.sessionId, st.callee, st.calleeNbrType);
        return AppServer.ok(null);
    }

    private static Object muteAll(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        if (!canControl(m, req.account())) {
            return AppServer.fail("Only the host can do this");
        }
        boolean mute = req.intParam("type", 0) == 1;
        for (MeetingHandler.Member st : m.callerStatus) {
            if (!st.chair && (mute ? "IN".equals(st.callState) : "MUTE".equals(st.callState))) {
                setState(s, m, st, mute ? "MUTE" : "IN");
            }
        }
        control(s, m, mute ? "ALLSILENCE" : "ENDALLSILENCE");
        return AppServer.ok(null);
    }

    private static Object record(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        if (!canControl(m, req.account())) {
            return AppServer.fail("Only the host can do this");
        }
        boolean start = req.intParam("type", 0) == 1;
        synchronized (m) {
            if (start == m.recording) {
                return AppServer.fail(start ? "The call is already being recorded" : "The call is not being recorded");
            }
            m.recording = start;
            Map<String, Long> starts = s.state("calls.recordStarts", ConcurrentHashMap::new);
            if (start) {
                starts.put(m.sessionId, System.currentTimeMillis());
            } else {
                Long from = starts.remove(m.sessionId);
                long ms = from == null ? 0 : System.currentTimeMillis() - from;
                addRecording(s, m, SciCall.silentWav(ms), ".wav");
            }
        }
        control(s, m, start ? "RECORDING" : "ENDRECORDING");
        return AppServer.ok(null);
    }

    private static Object lock(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        if (!canControl(m, req.account())) {
            return AppServer.fail("Only the host can do this");
        }
        boolean lock = "true".equals(req.param("lock"));
        m.locked = lock;
        control(s, m, lock ? "LOCKED" : "ENDLOCKED");
        return AppServer.ok(null);
    }

    private static Object muteOne(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        if (!canControl(m, req.account())) {
            return AppServer.fail("Only the host can do this");
        }
        MeetingHandler.Member st = isBlank(req.param("outOff"))
                ? findByNumber(m, req.param("numOutOff"))
                : findMember(m, req.param("outOff"), req.param("numTypes"));
        if (st == null || ENDED.contains(st.callState)) {
            return AppServer.fail("This person is not in the call");
        }
        setState(s, m, st, req.intParam("type", 0) == 2 ? "MUTE" : "IN");
        return AppServer.ok(null);
    }

    private static Object changeChair(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        if (!canControl(m, req.account())) {
            return AppServer.fail("Only the host can do this");
        }
        String chair = req.param("chair");
        String type = isBlank(req.param("numType")) ? "1" : req.param("numType");
        MeetingHandler.Member target = findMember(m, chair, type);
        if (target == null) {
            return AppServer.fail("This person is not in the call");
        }
        synchronized (m) {
            for (MeetingHandler.Member st : m.callerStatus) {
                st.chair = st == target;
            }
            m.currentChair = chair;
            m.currentChairNumType = type;
        }
        Map<String, Object> ob = ob(m, "isChair", chair, type);
        ob.put("tg", chair);
        pushAll(s, m, ob);
        return AppServer.ok(null);
    }

    /** A voice notice: read out from text (sendTtsNotice) or a recorded voice (sendNotice). */
    private static Object notice(AppServer s, AppServer.Request req, boolean upload) {
        AppServer.Account me = req.account();
        if (me == null) {
            return AppServer.fail("Please log in again");
        }
        if (split(req.param("called")).isEmpty() && split(req.param("numCalled")).isEmpty()) {
            return AppServer.fail("Nobody to send the notice to");
        }
        byte[] voice = req.files.get("fileUpload");
        if (upload && (voice == null || voice.length == 0)) {
            return AppServer.fail("The recording is missing");
        }
        if (!upload && isBlank(req.param("content")) && isBlank(req.param("voiceUrl"))) {
            return AppServer.fail("The notice is empty");
        }
        MeetingHandler.Meeting m = MeetingHandler.create(s, me, 1);
        long now = System.currentTimeMillis();
        synchronized (m) {
            m.callName = req.param("callName");
            m.caller = me.userId;
            m.callerName = me.name;
            m.callerNumber = me.mobile;
            m.callerNumType = "1";
            m.conferenceType = "1";
            m.currentChair = me.userId;
            m.currentChairNumType = "1";
            m.time = now;
            m.startTime = now;
            m.connectTime = now;
            m.conferenceState = "Created";
            m.session2 = "N" + m.callrecordId;
            if (upload) {
                String ext = extension(voice);
                String path = FILES + "notice/" + m.sessionId + ext;
                files(s).put(path, voice);
                m.voiceName = (isBlank(m.callName) ? m.sessionId : m.callName) + ext;
                m.voiceUrl = caasUrl(s) + path;
            } else {
                m.content = req.param("content");
                m.voiceName = req.param("voiceName");
                m.voiceUrl = req.param("voiceUrl");
            }
            MeetingHandler.addCalled(s, m, req, false);
        }
        // the phones are rung and play the notice: a number answers, a member without one is not reached
        int received = 0;
        for (MeetingHandler.Member st : m.callerStatus) {
            st.stateTime = String.valueOf(now);
            st.startTime = now;
            if (isBlank(st.calleeNbr)) {
                st.callState = "FAILED";
                st.reason = "no number";
            } else {
                st.callState = "ANSWERED";
                st.enterTime = now;
                received++;
            }
        }
        synchronized (m) {
            // delivered: the notice is over (its members keep their answered/failed state)
            m.receivedNumber = received;
            m.disconnectTime = now;
            m.conferenceState = "Destroyed";
        }
        for (MeetingHandler.Member st : m.callerStatus) {
            if ("ANSWERED".equals(st.callState)) {
                s.push(m.userId, PushServer.controlLine("CAS", ob(m, "NOTICE_ANSWERED", st.callee, st.calleeNbrType)));
            }
        }
        return AppServer.ok(resObj(m));
    }

    private static Object score(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("session", m.sessionId);
        f.put("userId", req.account() == null ? null : req.account().userId);
        f.put("score", req.intParam("score", 0));
        f.put("comment", req.param("comment"));
        f.put("usersinfo", req.param("usersinfo"));
        f.put("time", System.currentTimeMillis());
        list(s, "calls.feedback").add(f);
        return AppServer.ok(null);
    }

    /** The caller of a direct SIP call reports: 1 connected, -1 failed, 0 finished. */
    private static Object directCallState(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        int state = req.intParam("state", 0);
        MeetingHandler.Member callee = firstCallee(m);
        if (state == 1) {
            if (m.connectTime == 0) {
                m.connectTime = System.currentTimeMillis();
            }
            if (callee != null) {
                setState(s, m, callee, "ANSWERED");
            }
        } else {
            if (state == -1 && callee != null && !ENDED.contains(callee.callState)) {
                setState(s, m, callee, "FAILED");
            }
            finish(s, m);
        }
        return AppServer.ok(null);
    }

    private static Object heartbeat(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        heartbeats(s).put(m.sessionId, System.currentTimeMillis());
        return AppServer.ok(null);
    }

    private static Object uploadRecord(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        byte[] data = req.files.get("recordfile");
        if (data == null || data.length == 0) {
            return AppServer.fail("The recording is missing");
        }
        addRecording(s, m, data, extension(data));
        return AppServer.ok(null);
    }

    /** A SIP account that could not log in: its members are marked failed. */
    private static Object sipIsError(AppServer s, AppServer.Request req) {
        String sip = req.param("sip");
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("sip", sip);
        e.put("des", req.param("des"));
        e.put("time", System.currentTimeMillis());
        list(s, "calls.errorSips").add(e);
        for (MeetingHandler.Meeting m : MeetingHandler.records(s).values()) {
            if (m.disconnectTime != 0 || isBlank(sip)) {
                continue;
            }
            for (MeetingHandler.Member st : m.callerStatus) {
                if ("3".equals(st.calleeNbrType) && sip.equals(st.calleeNbr) && !ENDED.contains(st.callState)) {
                    st.reason = req.param("des");
                    setState(s, m, st, "FAILED");
                }
            }
        }
        return AppServer.ok(null);
    }

    /** A terminal confirms its login (ST needAddCall "2"): its running meeting is returned and it is rung. */
    private static Object startSipCall(AppServer s, AppServer.Request req) {
        String sip = req.param("sip");
        MeetingHandler.Meeting found = null;
        MeetingHandler.Member member = null;
        for (MeetingHandler.Meeting m : MeetingHandler.records(s).values()) {
            MeetingHandler.find(s, m.sessionId);
            if (m.disconnectTime != 0 || isBlank(m.session2) || isBlank(sip)) {
                continue;
            }
            for (MeetingHandler.Member st : m.callerStatus) {
                if ("3".equals(st.calleeNbrType) && sip.equals(st.calleeNbr)
                        && (found == null || Integer.parseInt(m.callrecordId) > Integer.parseInt(found.callrecordId))) {
                    found = m;
                    member = st;
                }
            }
        }
        if (found == null) {
            return AppServer.fail("No meeting is waiting for this terminal");
        }
        ring(s, found, member, true);
        return AppServer.ok(resObj(found));
    }

    /** The called side of a direct SIP call has logged in: the caller may now dial. */
    private static Object calledLoginSuccess(AppServer s, AppServer.Request req) {
        MeetingHandler.Meeting m = find(s, req);
        if (m == null) {
            return AppServer.fail("The call was not found");
        }
        AppServer.Account me = req.account();
        calledLoggedIn(s, m, me == null ? null : me.userId);
        // No app of the caller to dial: the network rings the called terminal from the caller.
        MeetingHandler.Member callee = firstCallee(m);
        if (callee != null && !pushConnected(s, m.caller)) {
            scheduleRing(s, m, callee);
        }
        return AppServer.ok(null);
    }

    private static Object getSipByUserId(AppServer s, AppServer.Request req) {
        AppServer.Account a = MeetingHandler.findAccount(s, req.param("userId"));
        if (a == null) {
            a = req.account();
        }
        if (a == null) {
            return AppServer.fail("Please log in again");
        }
        String[] sip = MeetingHandler.sipAccount(s, a);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("sip", sip[0]);
        o.put("password", sip[1]);
        return AppServer.ok(resObj(o));
    }

    private static Object appLog(AppServer s, AppServer.Request req) {
        List<Object> log = list(s, "calls.applog");
        AppServer.Account a = req.account();
        synchronized (log) {
            log.add((a == null ? "-" : a.userId) + " [" + req.param("type") + "] " + req.param("content"));
            while (log.size() > APPLOG_MAX) {
                log.remove(0);
            }
        }
        return AppServer.ok(null);
    }

    private static Object file(AppServer s, AppServer.Request req) {
        byte[] data = files(s).get(req.path);
        if (data == null) {
            return new AppServer.Raw(404, "text/plain", new byte[0]);
        }
        String type = req.path.endsWith(".wav") ? "audio/wav" : req.path.endsWith(".amr") ? "audio/amr"
                : "application/octet-stream";
        return new AppServer.Raw(200, type, data);
    }

    // ---- the network around the app ----

    /** Calls one member: a phone answers at once; a SIP terminal is rung (this device) or joins by itself. */
    private static void ring(AppServer s, MeetingHandler.Meeting m, MeetingHandler.Member st, boolean join) {
        if (!"3".equals(st.calleeNbrType)) {
            long now = System.currentTimeMillis();
            st.startTime = now;
            st.enterTime = now;
            setState(s, m, st, "IN");
            return;
        }
        setState(s, m, st, "RINGING");
        AppServer.Account a = MeetingHandler.findAccount(s, st.callee);
        if (join) {
            // the terminal asked to join: ring it now
            long id = SciCall.callFromNetwork(st.calleeNbr, peer(m), m.callType == 3 ? 1 : 0);
            if (id > 0) {
                legs(s).put(id, new Leg(m.sessionId, st.callee, st.calleeNbrType));
            } else if (a == null || !pushConnected(s, a.userId)) {
                scheduleJoin(s, m, st);
            } else {
                setState(s, m, st, "FAILED");
            }
        } else if (a != null) {
            // the terminal's app is told to log in and join
            s.push(a.userId, PushServer.controlLine("ST", MeetingHandler.stOb(s, m, a)));
        }
    }

    /** Sees every push; an ST message for a user without an app is acted on by that user's terminal. */
    private static void onPush(AppServer s, String userId, String line) {
        if (line == null || !line.contains("\\\"ST\\\"") || pushConnected(s, userId)) {
            return;
        }
        try {
            com.google.gson.JsonObject msg = com.google.gson.JsonParser.parseString(line).getAsJsonObject();
            com.google.gson.JsonObject mc = com.google.gson.JsonParser.parseString(msg.get("mc").getAsString())
                    .getAsJsonObject();
            if (!"ST".equals(mc.get("md").getAsString())) {
                return;
            }
            com.google.gson.JsonObject ob = mc.getAsJsonObject("ob");
            String session = ob.get("sessionId").getAsString();
            String need = ob.has("needAddCall") ? ob.get("needAddCall").getAsString() : "0";
            timer(s).schedule(() -> {
                MeetingHandler.Meeting m = MeetingHandler.find(s, session);
                if (m == null || m.disconnectTime != 0) {
                    return;
                }
                if ("3".equals(need)) {
                    calledLoggedIn(s, m, userId);
                } else if ("1".equals(need) || "2".equals(need)) {
                    MeetingHandler.Member st = findMember(m, userId, "3");
                    if (st != null) {
                        join(s, m, st);
                    }
                }
            }, TERMINAL_LOGIN_MS, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            // not a message of this kind
        }
    }

    /** What the device did with a call the network rang on it. */
    private static void onDeviceCall(AppServer s, long callId, int status) {
        Leg leg = legs(s).get(callId);
        if (leg == null) {
            return;
        }
        MeetingHandler.Meeting m = MeetingHandler.find(s, leg.session);
        MeetingHandler.Member st = m == null ? null : findMember(m, leg.callee, leg.numType);
        if (status == SciCall.STATUS_IDLE) {
            legs(s).remove(callId);
        }
        if (st == null || m.disconnectTime != 0) {
            return;
        }
        if (status == SciCall.STATUS_CONNECTED) {
            join(s, m, st);
        } else if (status == SciCall.STATUS_IDLE && !ENDED.contains(st.callState)) {
            long now = System.currentTimeMillis();
            if (st.enterTime != 0) {
                st.during = now - st.enterTime;
                st.billDuring = st.during;
            }
            setState(s, m, st, st.enterTime == 0 ? "CANCEL" : "OUT");
            if (m.callType == 8) {
                finish(s, m);
            }
        }
    }

    private static void join(AppServer s, MeetingHandler.Meeting m, MeetingHandler.Member st) {
        long now = System.currentTimeMillis();
        st.startTime = now;
        st.enterTime = now;
        if (m.connectTime == 0) {
            m.connectTime = now;
        }
        setState(s, m, st, m.callType == 8 ? "ANSWERED" : "IN");
    }

    private static void scheduleJoin(AppServer s, MeetingHandler.Meeting m, MeetingHandler.Member st) {
        timer(s).schedule(() -> {
            if (m.disconnectTime == 0 && "RINGING".equals(st.callState)) {
                join(s, m, st);
            }
        }, FAR_END_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /** The caller of a direct call (m.caller) rings the called terminal on this device. */
    private static void scheduleRing(AppServer s, MeetingHandler.Meeting m, MeetingHandler.Member callee) {
        timer(s).schedule(() -> {
            if (m.disconnectTime != 0) {
                return;
            }
            long id = SciCall.callFromNetwork(callee.calleeNbr, m.callerNumber, 0);
            if (id > 0) {
                legs(s).put(id, new Leg(m.sessionId, callee.callee, callee.calleeNbrType));
                setState(s, m, callee, "RINGING");
            }
        }, FAR_END_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static void calledLoggedIn(AppServer s, MeetingHandler.Meeting m, String calleeId) {
        Map<String, Object> ob = ob(m, "calledHasLogin", calleeId, "3");
        s.push(m.caller, PushServer.controlLine("CAS", ob));
        if (m.userId != null && !m.userId.equals(m.caller)) {
            s.push(m.userId, PushServer.controlLine("CAS", ob));
        }
    }

    /** Rings of this record still on the device are hung up by the far end. */
    private static void hangUpDevice(AppServer s, String session, String callee, String numType) {
        for (Map.Entry<Long, Leg> e : legs(s).entrySet()) {
            Leg leg = e.getValue();
            if (leg.session.equals(session) && (callee == null
                    || (leg.callee.equals(callee) && leg.numType.equals(numType)))) {
                SciCall.remoteHangup(e.getKey());
            }
        }
    }

    // ---- records and pushes ----

    private static void finish(AppServer s, MeetingHandler.Meeting m) {
        MeetingHandler.end(m, System.currentTimeMillis());
        heartbeats(s).remove(m.sessionId);
        pushAll(s, m, ob(m, "Destroyed", "", null));
        hangUpDevice(s, m.sessionId, null, null);
    }

    private static void setState(AppServer s, MeetingHandler.Meeting m, MeetingHandler.Member st, String state) {
        st.callState = state;
        st.stateTime = String.valueOf(System.currentTimeMillis());
        Map<String, Object> ob = ob(m, state, st.callee, st.calleeNbrType);
        ob.put("dr", st.during);
        pushAll(s, m, ob);
    }

    private static void control(AppServer s, MeetingHandler.Meeting m, String state) {
        pushAll(s, m, ob(m, state, "", null));
    }

    private static Map<String, Object> ob(MeetingHandler.Meeting m, String state, String callee, String numType) {
        Map<String, Object> ob = new LinkedHashMap<>();
        ob.put("ss", m.sessionId);
        ob.put("st", state);
        ob.put("cl", callee);
        ob.put("wk", m.workId);
        ob.put("nt", parseInt(numType, 1));
        ob.put("dr", 0L);
        return ob;
    }

    /** A CAS message to everyone in the record: creator, host and each member with an account. */
    private static void pushAll(AppServer s, MeetingHandler.Meeting m, Map<String, Object> ob) {
        Set<String> to = new LinkedHashSet<>();
        to.add(m.userId);
        to.add(m.caller);
        for (MeetingHandler.Member st : m.callerStatus) {
            if (MeetingHandler.findAccount(s, st.callee) != null) {
                to.add(st.callee);
            }
        }
        String line = PushServer.controlLine("CAS", ob);
        for (String userId : to) {
            if (userId != null) {
                s.push(userId, line);
            }
        }
    }

    private static void addRecording(AppServer s, MeetingHandler.Meeting m, byte[] data, String ext) {
        synchronized (m) {
            int n = isBlank(m.recordUrl) ? 1 : m.recordUrl.split(";").length + 1;
            String path = FILES + "record/" + m.sessionId + "/" + n + ext;
            files(s).put(path, data);
            m.recordUrl = isBlank(m.recordUrl) ? path : m.recordUrl + ";" + path;
            m.haveCallrecord = 1;
        }
    }

    // ---- small helpers ----

    private static boolean canControl(MeetingHandler.Meeting m, AppServer.Account a) {
        return a != null && (a.userId.equals(m.userId) || a.userId.equals(m.caller) || a.userId.equals(m.currentChair));
    }

    private static MeetingHandler.Member findMember(MeetingHandler.Meeting m, String callee, String numType) {
        if (callee == null) {
            return null;
        }
        String type = isBlank(numType) ? "1" : numType;
        for (MeetingHandler.Member st : m.callerStatus) {
            if (callee.equals(st.callee) && type.equals(st.calleeNbrType)) {
                return st;
            }
        }
        return null;
    }

    private static MeetingHandler.Member findByNumber(MeetingHandler.Meeting m, String number) {
        if (number == null) {
            return null;
        }
        for (MeetingHandler.Member st : m.callerStatus) {
            if (number.equals(st.calleeNbr) || number.equals(st.callee)) {
                return st;
            }
        }
        return null;
    }

    /** The first member who is not the host (the called side of a direct call). */
    private static MeetingHandler.Member firstCallee(MeetingHandler.Meeting m) {
        for (MeetingHandler.Member st : m.callerStatus) {
            if (!st.chair && !(st.callee != null && st.callee.equals(m.caller) && st.calleeNbrType != null
                    && st.calleeNbrType.equals(m.callerNumType))) {
                return st;
            }
        }
        return null;
    }

    private static boolean pushConnected(AppServer s, String userId) {
        Object push = s.store.get("push.server");
        return push instanceof PushServer && userId != null && ((PushServer) push).isConnected(userId);
    }

    /** The address the conference calls terminals from. */
    private static String peer(MeetingHandler.Meeting m) {
        return isBlank(m.accessNumber) ? m.sessionId : m.accessNumber;
    }

    private static String caasUrl(AppServer s) {
        return s.services.getOrDefault("CAAS_SERVER_ADDR", s.url());
    }

    private static String extension(byte[] data) {
        if (data.length >= 4 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
            return ".wav";
        }
        if (data.length >= 5 && data[0] == '#' && data[1] == '!' && data[2] == 'A' && data[3] == 'M' && data[4] == 'R') {
            return ".amr";
        }
        return ".dat";
    }

    private static String append(String list, String item) {
        String v = item == null ? "" : item;
        return isBlank(list) ? v : list + "," + v;
    }

    private static int parseInt(String v, int def) {
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

}
