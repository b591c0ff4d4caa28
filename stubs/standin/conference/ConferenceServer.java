/*
 * STAND-IN: the conference server the conference library (com.huawei.cocomobile) talks to, which
 * cannot be had. It answers the library's SOAP 1.1 calls (POST /axis/services/...; the operation is
 * the body element's name) and its REST calls (/rest/{version}/...), plus the data-conference
 * join configuration (/conference/ci.action), over https on loopback with a self-signed
 * certificate made at start. Its port is the library's setting serverPort of
 * src/main/assets/config.properties (system property vcall.conference.port overrides it). It keeps
 * the accounts, sessions, conferences, participants, templates and contacts it is sent in memory
 * and answers from them.
 */
package standin.conference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ConferenceServer {

    /** Server versions it reports. */
    public static final String SOAP_VERSION = "V300R008C02";
    public static final String REST_VERSION = "V3R8C2";

    private static final String TYPES_NS = "http://standin.example/conference/types";

    private static final String[] CHAIR_RIGHTS = {"CONFERENCE_LOCK", "CONFERENCE_MUTE", "CONFERENCE_CLOSE",
        "CONFERENCE_PROLONG", "CONFERENCE_INVITE", "CONFERENCE_KICK", "CONFERENCE_SILENCE_OTHERS",
        "CONFERENCE_DEAF_OTHERS", "CONFERENCE_VIDEO_CONTROL", "DATACONFERENCE_CHAIRMAN"};
    private static final String[] GENERAL_RIGHTS = {"CONFERENCE_SILENCE_SELF", "CONFERENCE_KICK_SELF",
        "CONFERENCE_DEAF_SELF"};

    /** Conference children the server keeps itself (not echoed from what was sent). */
    private static final List<String> SERVER_FIELDS = java.util.Arrays.asList("conferenceKey", "conferenceState",
        "accessNumber", "lockState", "mode", "conferenceType", "isPermitGuestEnter", "confSilenceFlag", "passwords",
        "subscribers", "startTime", "length", "userType", "scheduserName");

    /** A web account. */
    public static class Account {
        public final String name;
        public String password;
        public final String userId;
        public boolean admin;

        Account(String name, String password, String userId) {
            this.name = name;
            this.password = password;
            this.userId = userId;
        }
    }

    /** A login: of a web account, or of a conference (by its id and password). */
    static class Session {
        final String id;
        final String type;
        Account account;
        Conference conference;
        String role;
        Participant participant;

        Session(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    /** A participant of a conference (invited, or joined through the library). */
    public static class Participant {
        public final String participantId;
        public final String callId;
        public String name;
        public String number;
        public String role = "general";
        public int state;
        public boolean mute;
        public boolean canListen = true;
        public boolean allowVideo = true;
        public String viewedCallId;
        public String mediaTypes;
        public final long attendTime = System.currentTimeMillis();
        String dataAccount;

        Participant(String participantId, String callId) {
            this.participantId = participantId;
            this.callId = callId;
        }
    }

    /** A conference as it was scheduled, with the state the server keeps. */
    public static class Conference {
        public final String id;
        public final String owner;
        public XmlNode info;
        public String chairPassword;
        public String guestPassword;
        public long startTime;
        public long length;
        public boolean ended;
        public boolean locked;
        public boolean silenced;
        public boolean reportSpeaker;
        public String mode = "Free";
        public String mixedPicture;
        public final List<Participant> participants = new ArrayList<Participant>();

        Conference(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }

        public String subject() {
            String s = info.text("subject");
            return s == null ? "" : s;
        }

        public List<String> mediaTypes() {
            return info.texts("mediaTypes");
        }

        /** Noncreated is not used: Schedule before the start, Created from it, Destroyed when ended. */
        public String state() {
            long now = System.currentTimeMillis();
            if (ended || (length > 0 && now >= startTime + length)) {
                return "Destroyed";
            }
            return now >= startTime ? "Created" : "Schedule";
        }

        public String accessNumber() {
            return "8" + id;
        }

        public Participant participant(String idOrCall) {
            for (Participant p : participants) {
                if (p.participantId.equals(idOrCall) || p.callId.equals(idOrCall)) {
                    return p;
                }
            }
            return null;
        }
    }

    /** A conference template of a web account. */
    static class Template {
        final int id;
        final String owner;
        XmlNode node;

        Template(int id, String owner, XmlNode node) {
            this.id = id;
            this.owner = owner;
            this.node = node;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private final Map<String, Conference> conferences = new LinkedHashMap<String, Conference>();
    private final Map<Integer, Template> templates = new LinkedHashMap<Integer, Template>();
    private final List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> terminals = new ArrayList<Map<String, String>>();
    private final Map<String, String> mailConfig = new LinkedHashMap<String, String>();
    private int nextConference = 100001;
    private int nextTemplate = 1;
    private int nextParticipant = 1;
    private int nextUser = 1;

    private HttpServer http;
    private String scheme;

    private static volatile ConferenceServer running;

    // ---- start / stop ----

    /** Starts on the port of the library's setting (https). */
    public static ConferenceServer start() throws IOException {
        return start(configuredPort(), true);
    }

    /**
     * @param port 0: any free port
     * @param https false: plain http (point the library's serverIp at "http://127.0.0.1")
     */
    public static ConferenceServer start(int port, boolean https) throws IOException {
        ConferenceServer s = new ConferenceServer();
        s.listen(port, https);
        running = s;
        return s;
    }

    /** The server started last (for the app-server stand-in's handlers), or null. */
    public static ConferenceServer running() {
        return running;
    }

    /** vcall.conference.port, else serverPort of the library's config.properties. */
    public static int configuredPort() throws IOException {
        Integer port = Integer.getInteger("vcall.conference.port");
        if (port != null) {
            return port;
        }
        Properties p = new Properties();
        InputStream in = new FileInputStream(System.getProperty("vcall.conference.config",
                "src/main/assets/config.properties"));
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return Integer.parseInt(p.getProperty("serverPort").trim());
    }

    private void listen(int port, boolean https) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (https) {
            HttpsServer server = HttpsServer.create(address, 0);
            try {
                server.setHttpsConfigurator(new HttpsConfigurator(SelfSignedCertificate.serverContext()));
            } catch (Exception e) {
                throw new IOException("no certificate", e);
            }
            http = server;
            scheme = "https";
        } else {
            http = HttpServer.create(address, 0);
            scheme = "http";
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "conference-server-standin");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address (no trailing slash). */
    public String url() {
        return scheme + "://127.0.0.1:" + port();
    }

    // ---- what a run sets up ----

    public synchronized Account addAccount(String name, String password) {
        Account a = new Account(name, password, "u" + (nextUser++));
        accounts.put(name, a);
        return a;
    }

    public synchronized void addContact(String name, String telephone, String mobile, String email) {
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("id", "c" + (contacts.size() + 1));
        c.put("name", name);
        c.put("telephone", telephone);
        c.put("mobile", mobile);
        c.put("email", email);
        contacts.add(c);
    }

    public synchronized void addTerminal(String name, String number) {
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("terminalName", name);
        t.put("phone", number);
        terminals.add(t);
    }

    /** The mail account the library sends its logs with. */
    public synchronized void setMailConfig(String server, String sender, String senderPassword, String receiver) {
        mailConfig.put("sendEmailServer", server);
        mailConfig.put("sendEmailAddr", sender);
        mailConfig.put("sendEmailPwd", Base64.getEncoder().encodeToString(senderPassword.getBytes(StandardCharsets.UTF_8)));
        mailConfig.put("rcvEmailAddr", receiver);
    }

    /**
     * A conference that is going on now (two hours), as another system would have scheduled it:
     * its id is given (e.g. the app server's conference id), and its chair and guest passwords.
     */
    public synchronized Conference addConference(String id, String owner, String subject, String chairPassword,
            String guestPassword, String... mediaTypes) {
        Conference c = new Conference(id, owner);
        c.info = new XmlNode("conference");
        c.info.add("subject", subject);
        c.info.add("scheduserName", owner);
        for (String m : mediaTypes) {
            c.info.add("mediaTypes", m);
        }
        c.startTime = System.currentTimeMillis();
        c.length = 2L * 3600 * 1000;
        c.chairPassword = chairPassword;
        c.guestPassword = guestPassword;
        conferences.put(id, c);
        return c;
    }

    public synchronized Conference getConference(String id) {
        return conferences.get(id);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/xml;charset=utf-8";
        byte[] reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/axis/services/")) {
                reply = soap(body, path.endsWith("ProvisionPort"));
            } else if (path.startsWith("/rest/")) {
                Object[] r = rest(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Authorization"), body);
                status = (Integer) r[0];
                reply = ((String) r[1]).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/conference/ci.action")) {
                String cfg = dataConfiguration(query(ex.getRequestURI().getRawQuery()));
                status = cfg == null ? 403 : 200;
                type = "text/plain;charset=utf-8";
                reply = (cfg == null ? "" : cfg).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                reply = new byte[0];
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain";
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    private static Map<String, String> query(String q) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (q != null) {
            for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    // ---- SOAP ----

    /** A failed call: the code the library maps to its messages. */
    private static class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private byte[] soap(byte[] body, boolean provision) throws Exception {
        XmlNode envelope = XmlNode.parse(body);
        XmlNode soapBody = envelope.child("Body");
        XmlNode request = soapBody == null || soapBody.children.isEmpty() ? null : soapBody.children.get(0);
        if (request == null) {
            throw new IllegalArgumentException("no SOAP body");
        }
        XmlNode response = new XmlNode(request.name + "Response");
        synchronized (this) {
            try {
                if (provision) {
                    XmlNode result = new XmlNode("Result");
                    try {
                        provision(request);
                        result.add("ResultCode", 0);
                    } catch (Fault f) {
                        result.add("ResultCode", f.code);
                        result.add("ResultDesc", f.getMessage());
                    }
                    response.add(result);
                } else {
                    response.add("code", 200);
                    operation(request, response);
                }
            } catch (Fault f) {
                response.children.clear();
                response.add("code", f.code);
                response.add("description", f.getMessage());
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>");
        sb.append("<ns:").append(response.name).append(" xmlns:ns=\"").append(TYPES_NS).append("\">");
        for (XmlNode c : response.children) {
            c.write(sb);
        }
        sb.append("</ns:").append(response.name).append("></soapenv:Body></soapenv:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void provision(XmlNode req) throws Fault {
        if (!"ModifyPasswordRequest".equals(req.name)) {
            throw new Fault(400, "unknown provisioning request " + req.name);
        }
        XmlNode acc = req.child("accounts");
        Account a = acc == null ? null : accounts.get(acc.text("name"));
        if (a == null) {
            throw new Fault(404, "no such account");
        }
        if (!a.password.equals(acc.text("password"))) {
            throw new Fault(403, "wrong old password");
        }
        String pwd = req.text("newPassWord");
        if (pwd == null || !pwd.equals(req.text("newPassWordAffirm"))) {
            throw new Fault(400, "passwords differ");
        }
        a.password = pwd;
    }

    private void operation(XmlNode req, XmlNode res) throws Fault {
        switch (req.name) {
            case "GetVersion":
                res.add("versionNumber", SOAP_VERSION);
                return;
            case "Login":
                login(req, res);
                return;
            default:
                break;
        }
        Session s = session(req.text("session"));
        switch (req.name) {
            case "Logout":
                logout(s);
                break;
            case "ListConference":
                listConferences(s, req, res);
                break;
            case "DisplayConference":
            case "DisplayConferenceV2":
                res.add(conferenceInfo(visible(s, conferenceKey(req)), "conferenceInfo"));
                break;
            case "CreateScheduleConference":
                res.add(conferenceInfo(schedule(s, req.child("scheduleConferneceInfo")), "conference"));
                break;
            case "ModifyScheduleConference":
                modify(s, req.child("scheduleConferenceInfo"));
                break;
            case "RemoveScheduleConference":
                conferences.remove(chaired(s, conferenceKey(req)).id);
                break;
            case "RemoveConference":
                end(chaired(s, conferenceKey(req)));
                break;
            case "ProlongConference":
                chaired(s, req.text("conferenceID")).length += parseLong(req.text("length"));
                break;
            case "LockConference":
                chaired(s, req.text("conferenceID")).locked = Boolean.parseBoolean(req.text("operation"));
                break;
            case "SetBoardroomSilenceState":
                silenceAll(chaired(s, req.text("ConferenceID")), !Boolean.parseBoolean(req.text("operation")));
                break;
            case "SetSilence":
                participant(s, conferenceKey(req), req.text("callID"), true).mute =
                        Boolean.parseBoolean(req.text("operation"));
                break;
            case "SetListenState":
                participant(s, conferenceKey(req), req.text("callID"), true).canListen =
                        !Boolean.parseBoolean(req.text("operation"));
                break;
            case "InviteSubscriber":
                invite(s, req.child("subscriber"));
                break;
            case "RemoveSubscriber":
                removeByCall(s, req.text("callID"));
                break;
            case "SetConferenceChairman":
                makeChair(chaired(s, conferenceKey(req)), req.text("callID"));
                break;
            case "SetReportSpeakerOn":
                chaired(s, conferenceKey(req)).reportSpeaker = Boolean.parseBoolean(req.text("option"));
                break;
            case "SwitchConferenceMode":
                chaired(s, conferenceKey(req)).mode = req.text("mode");
                break;
            case "SetVideoSelections":
                selectVideo(s, req);
                break;
            case "ApplyAttendDataConference":
                applyData(s, req, res);
                break;
            case "LeaveDataConference":
                leaveData(s, req.text("conferenceID"), req.text("dataAccount"));
                break;
            case "AllocateWebUEAccount":
                allocate(s, req, res);
                break;
            case "ListEnterpriseAddressbookRequest":
                listContacts(req.child("enterpriseAddressbookFilter"), res);
                break;
            case "ListConferenceTemplate":
                listTemplates(webAccount(s), res);
                break;
            case "DisplayConferenceTemplateV2":
                res.add(templateNode(template(webAccount(s), req.text("templateID"))));
                break;
            case "CreateConferenceTemplate":
                createTemplate(webAccount(s), req.child("conferenceTemplate"));
                break;
            case "ModifyConferenceTemplate":
                modifyTemplate(webAccount(s), req.child("conferenceTemplate"));
                break;
            case "DeleteConferenceTemplate":
                templates.remove(template(webAccount(s), req.text("templateID")).id);
                break;
            default:
                throw new Fault(400, "unknown operation " + req.name);
        }
    }

    // ---- logins ----

    private Session session(String id) throws Fault {
        Session s = id == null ? null : sessions.get(id);
        if (s == null) {
            throw new Fault(410, "session expired");
        }
        return s;
    }

    private Session newSession(String type) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), type);
        sessions.put(s.id, s);
        return s;
    }

    private void login(XmlNode req, XmlNode res) throws Fault {
        XmlNode acc = req.child("account");
        if (acc == null) {
            throw new Fault(400, "no account");
        }
        String name = acc.text("name");
        String type = acc.text("type");
        String password = acc.text("password");
        XmlNode profile = new XmlNode("profile");
        Session s;
        if ("WEB".equalsIgnoreCase(type)) {
            Account a = accounts.get(name);
            if (a == null) {
                throw new Fault(404, "no such account");
            }
            if (!a.password.equals(password)) {
                throw new Fault(427, "wrong password");
            }
            s = newSession("WEB");
            s.account = a;
            profile.add(new XmlNode("account").add("name", a.name).add("type", "WEB"));
            profile.add("userID", a.userId);
            profile.add("session", s.id);
            if (a.admin) {
                profile.add("purviewIDs", "CONFERENCE_QUERY_ORG");
            }
        } else if ("ConferenceID".equalsIgnoreCase(type)) {
            Conference c = conferences.get(name);
            if (c == null) {
                throw new Fault(404, "no such conference");
            }
            if ("Destroyed".equals(c.state())) {
                throw new Fault(430, "conference is over");
            }
            String role;
            if (c.chairPassword.equals(password)) {
                role = "chair";
            } else if (c.guestPassword.equals(password)) {
                role = "general";
            } else {
                throw new Fault(427, "wrong password");
            }
            if (c.locked && !"chair".equals(role)) {
                throw new Fault(431, "conference is locked");
            }
            s = newSession("ConferenceID");
            s.conference = c;
            s.role = role;
            Session previous = req.text("session") == null ? null : sessions.get(req.text("session"));
            s.account = previous == null ? null : previous.account;
            profile.add(new XmlNode("account").add("name", c.id).add("type", "ConferenceID"));
            profile.add("userID", s.account == null ? "g" + s.id.substring(0, 8) : s.account.userId);
            profile.add("session", s.id);
            for (String right : "chair".equals(role) ? CHAIR_RIGHTS : GENERAL_RIGHTS) {
                profile.add("purviewIDs", right);
            }
            profile.add("conferenceRole", role);
            profile.add("waitingTime", 0);
        } else {
            throw new Fault(400, "unsupported account type " + type);
        }
        res.add(profile);
        if (s.conference != null) {
            res.add(conferenceInfo(s.conference, "conferenceinfo"));
        }
    }

    private void logout(Session s) {
        sessions.remove(s.id);
        if (s.participant != null && s.conference != null) {
            s.conference.participants.remove(s.participant);
        }
    }

    private Account webAccount(Session s) throws Fault {
        if (s.account == null) {
            throw new Fault(403, "not a web account");
        }
        return s.account;
    }

    // ---- conferences ----

    private static String conferenceKey(XmlNode req) {
        XmlNode key = req.child("conferenceKey");
        return key == null ? null : key.text("conferenceID");
    }

    /** A conference the session may see: its own, or the web account's (owner or attendee). */
    private Conference visible(Session s, String id) throws Fault {
        Conference c = id == null ? null : conferences.get(id);
        if (c == null) {
            throw new Fault(404, "no such conference");
        }
        if (s.conference == c || (s.account != null && (s.account.name.equals(c.owner) || attends(c, s.account)))) {
            return c;
        }
        throw new Fault(403, "not your conference");
    }

    /** A conference the session chairs (or owns). */
    private Conference chaired(Session s, String id) throws Fault {
        Conference c = visible(s, id);
        if ((s.conference == c && "chair".equals(s.role)) || (s.account != null && s.account.name.equals(c.owner))) {
            return c;
        }
        throw new Fault(403, "not the chair");
    }

    private static boolean attends(Conference c, Account a) {
        for (XmlNode att : c.info.all("attendees")) {
            if (a.name.equals(att.text("attendeeName"))) {
                return true;
            }
            for (XmlNode addr : att.all("addressEntry")) {
                if (a.name.equals(addr.text("address"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Participant participant(Session s, String confId, String callId, boolean chairOrSelf) throws Fault {
        Conference c = visible(s, confId);
        Participant p = callId == null ? null : c.participant(callId);
        if (p == null) {
            throw new Fault(404, "no such participant");
        }
        boolean chair = (s.conference == c && "chair".equals(s.role)) || (s.account != null && s.account.name.equals(c.owner));
        if (chairOrSelf && !chair && p != s.participant) {
            throw new Fault(403, "not the chair");
        }
        return p;
    }

    private Conference schedule(Session s, XmlNode info) throws Fault {
        if (info == null) {
            throw new Fault(400, "no conference");
        }
        String owner = s.account != null ? s.account.name : (s.conference != null ? s.conference.owner : null);
        Conference c = new Conference(String.valueOf(nextConference++), owner);
        apply(c, info);
        conferences.put(c.id, c);
        return c;
    }

    private void modify(Session s, XmlNode info) throws Fault {
        if (info == null) {
            throw new Fault(400, "no conference");
        }
        Conference c = chaired(s, conferenceKey(info));
        apply(c, info);
    }

    /** Takes what was sent: the fields it keeps itself, and the rest as they are. */
    private void apply(Conference c, XmlNode info) throws Fault {
        long start = parseLong(info.text("startTime"));
        c.startTime = start > 0 ? start : System.currentTimeMillis();
        c.length = parseLong(info.text("length"));
        if (c.length <= 0) {
            c.length = 60L * 60 * 1000;
        }
        XmlNode kept = info.copy();
        for (XmlNode pwd : info.all("passwords")) {
            String role = pwd.text("conferenceRole");
            String value = Boolean.parseBoolean(pwd.text("autoMake")) ? null : pwd.text("password");
            if ("chair".equals(role)) {
                c.chairPassword = value;
            } else if ("general".equals(role)) {
                c.guestPassword = value;
            }
        }
        if (c.chairPassword == null || c.chairPassword.isEmpty()) {
            c.chairPassword = String.valueOf(100000 + (c.id.hashCode() & 0x7fffffff) % 900000);
        }
        if (c.guestPassword == null || c.guestPassword.isEmpty()) {
            c.guestPassword = String.valueOf(100000 + ((c.id + "g").hashCode() & 0x7fffffff) % 900000);
        }
        String sched = info.text("scheduserName");
        c.info = kept;
        if (sched == null || sched.isEmpty()) {
            c.info.set("scheduserName", c.owner);
        }
    }

    private void end(Conference c) {
        c.ended = true;
        c.participants.clear();
        for (Session x : new ArrayList<Session>(sessions.values())) {
            if (x.conference == c) {
                sessions.remove(x.id);
            }
        }
    }

    private void silenceAll(Conference c, boolean silence) {
        c.silenced = silence;
        for (Participant p : c.participants) {
            if (!"chair".equals(p.role)) {
                p.mute = silence;
            }
        }
    }

    private Participant addParticipant(Conference c, String name, String number, String role) {
        int n = nextParticipant++;
        Participant p = new Participant(String.valueOf(n), "call" + n);
        p.name = name;
        p.number = number;
        p.role = role == null ? "general" : role;
        p.mute = c.silenced && !"chair".equals(p.role);
        List<String> media = c.mediaTypes();
        p.mediaTypes = media.isEmpty() ? "Voice" : String.join(",", media);
        c.participants.add(p);
        return p;
    }

    private void invite(Session s, XmlNode sub) throws Fault {
        if (sub == null) {
            throw new Fault(400, "no subscriber");
        }
        XmlNode key = sub.child("conferenceKey");
        Conference c = chaired(s, key == null ? null : key.text("conferenceID"));
        if ("Destroyed".equals(c.state())) {
            throw new Fault(430, "conference is over");
        }
        String number = sub.text("subscriberID");
        for (Participant p : c.participants) {
            if (number != null && number.equals(p.number)) {
                throw new Fault(486, "already in the conference");
            }
        }
        String name = sub.text("subscribeName");
        addParticipant(c, name == null || name.isEmpty() ? number : name, number, sub.text("conferenceRole"));
    }

    private void removeByCall(Session s, String callId) throws Fault {
        for (Conference c : conferences.values()) {
            Participant p = callId == null ? null : c.participant(callId);
            if (p != null) {
                chaired(s, c.id).participants.remove(p);
                return;
            }
        }
        throw new Fault(404, "no such participant");
    }

    private void makeChair(Conference c, String idOrCall) throws Fault {
        Participant p = idOrCall == null ? null : c.participant(idOrCall);
        if (p == null) {
            throw new Fault(404, "no such participant");
        }
        for (Participant o : c.participants) {
            o.role = o == p ? "chair" : "general";
        }
        for (Session x : sessions.values()) {
            if (x.conference == c && x.participant != null) {
                x.role = x.participant.role;
            }
        }
    }

    private void selectVideo(Session s, XmlNode req) throws Fault {
        Conference c = visible(s, conferenceKey(req));
        for (XmlNode sel : req.all("selections")) {
            Participant dst = c.participant(String.valueOf(sel.text("dstScreen")));
            if (dst != null) {
                dst.viewedCallId = sel.text("srcScreen");
            }
        }
    }

    private void listConferences(Session s, XmlNode req, XmlNode res) throws Fault {
        Account a = webAccount(s);
        XmlNode filter = req.child("conferenceFilter");
        List<Conference> list = new ArrayList<Conference>();
        for (Conference c : conferences.values()) {
            if ((a.name.equals(c.owner) || attends(c, a)) && matches(c, filter)) {
                list.add(c);
            }
        }
        final boolean ascend = filter != null && Boolean.parseBoolean(filter.text("isAscend"));
        Collections.sort(list, new Comparator<Conference>() {
            @Override
            public int compare(Conference x, Conference y) {
                int r = Long.compare(x.startTime, y.startTime);
                return ascend ? r : -r;
            }
        });
        int index = filter == null ? 1 : Math.max(1, parseInt(filter.text("pageIndex")));
        int size = filter == null ? 10 : Math.max(1, parseInt(filter.text("pageSize")));
        XmlNode page = page(index, size, list.size());
        for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
            Conference c = list.get(i);
            XmlNode data = new XmlNode("data");
            entry(data, "conferenceID", c.id);
            entry(data, "subConferenceID", "0");
            entry(data, "subject", c.subject());
            entry(data, "startTime", c.startTime);
            entry(data, "length", c.length);
            entry(data, "conferenceState", c.state());
            entry(data, "scheduserName", c.info.text("scheduserName"));
            page.add(data);
        }
        res.add(page);
    }

    private static boolean matches(Conference c, XmlNode filter) {
        if (filter == null) {
            return true;
        }
        for (XmlNode cond : filter.all("conditions")) {
            String value = cond.text("value");
            String matching = cond.text("matching");
            boolean any = false;
            for (String key : cond.texts("key")) {
                String field;
                switch (key) {
                    case "conferenceState":
                        field = c.state();
                        break;
                    case "startTime":
                        field = String.valueOf(c.startTime);
                        break;
                    case "conferenceID":
                        field = c.id;
                        break;
                    case "subject":
                        field = c.subject();
                        break;
                    case "scheduserName":
                    case "web":
                        field = c.info.text("scheduserName");
                        break;
                    default:
                        field = c.info.text(key);
                }
                if (compare(field, value, matching)) {
                    any = true;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static boolean compare(String field, String value, String matching) {
        if (field == null) {
            field = "";
        }
        if (value == null) {
            value = "";
        }
        switch (matching == null ? "equal" : matching) {
            case "unequal":
                return !field.equals(value);
            case "like":
                return field.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            case "more":
                return parseLong(field) > parseLong(value);
            case "less":
                return parseLong(field) < parseLong(value);
            default:
                return field.equals(value);
        }
    }

    private static XmlNode page(int index, int size, int total) {
        int pages = Math.max(1, (total + size - 1) / size);
        XmlNode page = new XmlNode("page");
        page.add("index", index);
        page.add("total", total);
        page.add("hasFirst", index > 1);
        page.add("hasLast", index < pages);
        page.add("hasNext", index < pages);
        page.add("hasPrev", index > 1);
        return page;
    }

    private static void entry(XmlNode data, String key, Object value) {
        data.add(new XmlNode("entry").add("key", key).add("value", value));
    }

    /** The conference as DisplayConference (and Login, CreateScheduleConference) answer it. */
    private XmlNode conferenceInfo(Conference c, String nodeName) {
        XmlNode n = new XmlNode(nodeName);
        n.add(new XmlNode("conferenceKey").add("conferenceID", c.id).add("subConferenceID", "0"));
        n.add("startTime", c.startTime);
        n.add("length", c.length);
        n.add("accessNumber", c.accessNumber());
        n.add("mode", c.mode);
        n.add("conferenceType", "ScheduleConference");
        n.add("isPermitGuestEnter", true);
        n.add("lockState", c.locked);
        n.add("conferenceState", c.state());
        n.add("confSilenceFlag", c.silenced);
        n.add("scheduserName", c.info.text("scheduserName"));
        n.add(new XmlNode("passwords").add("conferenceRole", "chair").add("password", c.chairPassword));
        n.add(new XmlNode("passwords").add("conferenceRole", "general").add("password", c.guestPassword));
        for (XmlNode child : c.info.children) {
            if (!SERVER_FIELDS.contains(child.name)) {
                n.add(child.copy());
            }
        }
        for (Participant p : c.participants) {
            XmlNode sub = new XmlNode("subscribers");
            sub.add(new XmlNode("conferenceKey").add("conferenceID", c.id).add("subConferenceID", "0"));
            sub.add("subscriberID", p.number);
            sub.add("subscribeName", p.name);
            sub.add("callID", p.callId);
            sub.add("isMute", p.mute);
            sub.add("canListen", p.canListen);
            sub.add("allowVideo", p.allowVideo);
            sub.add("attendTime", p.attendTime);
            sub.add("conferenceRole", p.role);
            sub.add("state", p.state);
            sub.add("type", "normal");
            sub.add("viewedCallID", p.viewedCallId);
            sub.add("isSpeaking", false);
            n.add(sub);
        }
        return n;
    }

    // ---- data conference and media accounts ----

    private void applyData(Session s, XmlNode req, XmlNode res) throws Fault {
        Conference c = visible(s, req.text("conferenceID"));
        if (!c.mediaTypes().contains("Data")) {
            throw new Fault(415, "no data in this conference");
        }
        if (!"Created".equals(c.state())) {
            throw new Fault(480, "conference has not started");
        }
        Participant p = s.participant;
        if (p == null) {
            p = addParticipant(c, req.text("nickname"), null, s.role);
            s.participant = p;
        }
        // the data account is a session of its own (Base64 of its id), used as the REST token
        Session data = newSession(s.type);
        data.account = s.account;
        data.conference = c;
        data.role = s.role;
        data.participant = p;
        p.dataAccount = Base64.getEncoder().encodeToString(data.id.getBytes(StandardCharsets.UTF_8));
        res.add("dataConferenceID", c.id);
        res.add("dataServerAddr", url());
        res.add("dataAccount", p.dataAccount);
        res.add("password", c.guestPassword);
        res.add("version", REST_VERSION);
        res.add("participantID", p.participantId);
        res.add("configURL", url() + "/conference/config");
        res.add("backURL", url() + "/conference/back");
        res.add("subject", c.subject());
        res.add("svnMode", 0);
        res.add("confMode", "common");
        res.add("httpCFG", 0);
    }

    private void leaveData(Session s, String confId, String dataAccount) throws Fault {
        Conference c = visible(s, confId);
        for (Participant p : new ArrayList<Participant>(c.participants)) {
            if (dataAccount != null && dataAccount.equals(p.dataAccount)) {
                c.participants.remove(p);
            }
        }
    }

    private void allocate(Session s, XmlNode req, XmlNode res) throws Fault {
        Conference c = visible(s, req.text("conferenceID"));
        if (s.participant == null) {
            s.participant = addParticipant(c, s.account != null ? s.account.name : "Participant", null, s.role);
        }
        Participant p = s.participant;
        res.add("username", "sip" + p.participantId);
        res.add("userPassword", "sip" + p.participantId);
        res.add("serviceDomain", "conference.standin");
        res.add("authorizedName", "sip" + p.participantId);
        res.add("authorizedCode", "");
        res.add("proxyServer", "127.0.0.1:5060");
        res.add("svnMode", 2);
    }

    /** The data-conference join configuration for the ci.action address; null for a bad token. */
    private synchronized String dataConfiguration(Map<String, String> q) {
        Session s = tokenSession(q.get("token"));
        if (s == null || s.conference == null || s.participant == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        line(sb, "conferenceID", s.conference.id);
        line(sb, "subject", s.conference.subject());
        line(sb, "participantID", s.participant.participantId);
        line(sb, "userName", q.get("userName"));
        line(sb, "role", s.role);
        line(sb, "language", q.get("language"));
        return sb.toString();
    }

    private static void line(StringBuilder sb, String key, String value) {
        Properties p = new Properties();
        p.setProperty(key, value == null ? "" : value);
        java.io.StringWriter w = new java.io.StringWriter();
        try {
            p.store(w, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String l : w.toString().split("\n")) {
            if (!l.startsWith("#")) {
                sb.append(l.trim()).append('\n');
            }
        }
    }

    /** The session of a REST token (Base64 of a session id). */
    private Session tokenSession(String token) {
        if (token == null) {
            return null;
        }
        try {
            // a token put into a URL unencoded may have lost its '+' to a space
            String id = new String(Base64.getMimeDecoder().decode(token.trim().replace(' ', '+')),
                    StandardCharsets.UTF_8).trim();
            return sessions.get(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- templates and contacts ----

    private Template template(Account a, String id) throws Fault {
        Template t = templates.get(parseInt(id));
        if (t == null || !t.owner.equals(a.name)) {
            throw new Fault(404, "no such template");
        }
        return t;
    }

    private XmlNode templateNode(Template t) {
        XmlNode n = new XmlNode("conferenceTemplate");
        n.add("templateId", t.id);
        for (XmlNode c : t.node.children) {
            if (!"templateId".equals(c.name)) {
                n.add(c.copy());
            }
        }
        return n;
    }

    private void createTemplate(Account a, XmlNode node) throws Fault {
        if (node == null) {
            throw new Fault(400, "no template");
        }
        checkTemplateName(a, node.text("templateName"), -1);
        Template t = new Template(nextTemplate++, a.name, node.copy());
        templates.put(t.id, t);
    }

    private void modifyTemplate(Account a, XmlNode node) throws Fault {
        if (node == null) {
            throw new Fault(400, "no template");
        }
        Template t = template(a, node.text("templateId"));
        checkTemplateName(a, node.text("templateName"), t.id);
        t.node = node.copy();
    }

    private void checkTemplateName(Account a, String name, int self) throws Fault {
        for (Template t : templates.values()) {
            if (t.owner.equals(a.name) && t.id != self && name != null && name.equals(t.node.text("templateName"))) {
                throw new Fault(422, "template name in use");
            }
        }
    }

    private void listTemplates(Account a, XmlNode res) {
        List<Template> list = new ArrayList<Template>();
        for (Template t : templates.values()) {
            if (t.owner.equals(a.name)) {
                list.add(t);
            }
        }
        XmlNode page = page(1, Math.max(1, list.size()), list.size());
        for (Template t : list) {
            XmlNode data = new XmlNode("data");
            entry(data, "templateId", t.id);
            entry(data, "templateName", t.node.text("templateName"));
            entry(data, "length", t.node.text("length"));
            for (String m : t.node.texts("mediaTypes")) {
                entry(data, "mediaType", m);
            }
            page.add(data);
        }
        res.add(page);
    }

    private void listContacts(XmlNode filter, XmlNode res) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : contacts) {
            if (contactMatches(c, filter)) {
                list.add(c);
            }
        }
        XmlNode page = page(1, Math.max(1, list.size()), list.size());
        for (Map<String, String> c : list) {
            XmlNode data = new XmlNode("data");
            for (Map.Entry<String, String> e : c.entrySet()) {
                entry(data, e.getKey(), e.getValue());
            }
            page.add(data);
        }
        res.add(page);
    }

    private static boolean contactMatches(Map<String, String> c, XmlNode filter) {
        if (filter == null) {
            return true;
        }
        for (XmlNode cond : filter.all("conditions")) {
            String value = cond.text("value");
            if (value == null || value.isEmpty()) {
                continue;
            }
            boolean any = false;
            for (String key : cond.texts("key")) {
                if (compare(c.get(key), value, cond.text("matching"))) {
                    any = true;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    // ---- REST ----

    private Object[] rest(String method, String rawPath, String authorization, byte[] body) throws Exception {
        String[] parts = rawPath.split("/");
        // "", "rest", version, ...
        List<String> p = new ArrayList<String>();
        for (int i = 3; i < parts.length; i++) {
            p.add(URLDecoder.decode(parts[i], "UTF-8"));
        }
        if (p.size() == 1 && "version".equals(p.get(0)) && "GET".equals(method)) {
            return ok("<versionResult><resultCode>0</resultCode><version>" + REST_VERSION + "</version></versionResult>");
        }
        synchronized (this) {
            if (p.size() == 2 && "mobileTerm".equals(p.get(0)) && "configuration".equals(p.get(1))) {
                return ok(mail());
            }
            Session s = authorization != null && authorization.startsWith("Basic ")
                    ? tokenSession(authorization.substring(6)) : null;
            if (s == null) {
                return new Object[]{401, ""};
            }
            if (p.size() == 1 && ("contactorList".equals(p.get(0)) || "authTerminalList".equals(p.get(0)))) {
                return ok(contactList("contactorList".equals(p.get(0)), XmlNode.parse(body)));
            }
            if (p.size() >= 2 && "conferences".equals(p.get(0))) {
                Conference c;
                try {
                    c = visible(s, p.get(1));
                } catch (Fault f) {
                    return new Object[]{f.code == 403 ? 403 : 404, ""};
                }
                return conferenceRest(s, c, method, p, body);
            }
        }
        return new Object[]{404, ""};
    }

    private static Object[] ok(String xml) {
        return new Object[]{200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml};
    }

    private static String result(int code) {
        return "<result><resultCode>" + code + "</resultCode><resultDesc>" + (code == 0 ? "success" : "failed")
                + "</resultDesc></result>";
    }

    private Object[] conferenceRest(Session s, Conference c, String method, List<String> p, byte[] body) throws Exception {
        boolean chair = (s.conference == c && "chair".equals(s.role)) || (s.account != null && s.account.name.equals(c.owner));
        if (p.size() == 2 && "GET".equals(method)) {
            StringBuilder sb = new StringBuilder("<participants>");
            for (Participant x : c.participants) {
                XmlNode n = new XmlNode("participant");
                n.add("participantID", x.participantId);
                n.add("callID", x.callId);
                n.add("name", x.name);
                n.add("subscriberId", x.number);
                n.add("role", x.role);
                n.add("state", x.state);
                n.add("mediaTypes", x.mediaTypes);
                n.add("attendTime", x.attendTime);
                n.add("canListen", x.canListen);
                n.add("isMute", x.mute);
                n.add("allowVideo", x.allowVideo);
                n.add("isSpeaking", false);
                n.add("viewedCallID", x.viewedCallId);
                n.add("updateTime", System.currentTimeMillis());
                n.write(sb);
            }
            return ok(sb.append("</participants>").toString());
        }
        if (p.size() == 3 && "moderator".equals(p.get(2)) && "PUT".equals(method)) {
            if (!chair) {
                return new Object[]{403, ""};
            }
            Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
            try {
                makeChair(c, form.get("participantID"));
            } catch (Fault f) {
                return new Object[]{404, ""};
            }
            return ok(result(0));
        }
        if (p.size() == 3 && "mixedPicture".equals(p.get(2)) && "PUT".equals(method)) {
            if (!chair) {
                return new Object[]{403, ""};
            }
            c.mixedPicture = new String(body, StandardCharsets.UTF_8);
            return ok(result(0));
        }
        if (p.size() >= 4 && "participants".equals(p.get(2))) {
            Participant x = c.participant(p.get(3));
            if (x == null) {
                return new Object[]{404, ""};
            }
            if (p.size() == 4 && "DELETE".equals(method)) {
                if (!chair && x != s.participant) {
                    return new Object[]{403, ""};
                }
                c.participants.remove(x);
                return ok(result(0));
            }
            if (p.size() == 5 && "configuration".equals(p.get(4)) && "GET".equals(method)) {
                return ok(configuration(c, x));
            }
            if (p.size() == 5 && "srcScreen".equals(p.get(4)) && "PUT".equals(method)) {
                XmlNode sel = XmlNode.parse(body).child("videoSelection");
                XmlNode pics = sel == null ? null : sel.child("subscriberInPics");
                XmlNode pic = pics == null ? null : pics.child("subscriberInPic");
                Participant dst = sel == null ? null : c.participant(String.valueOf(sel.text("dstScreen")));
                if (pic == null || dst == null) {
                    return ok(result(1));
                }
                dst.viewedCallId = pic.text("subscriber");
                return ok(result(0));
            }
        }
        return new Object[]{404, ""};
    }

    /** The media (IMS) account of a participant who joins through the data conference. */
    private String configuration(Conference c, Participant x) {
        Base64.Encoder b64 = Base64.getEncoder();
        StringBuilder sb = new StringBuilder("<configuration>");
        XmlNode n = new XmlNode("x");
        n.add("confURL", url() + "/conference/" + c.id);
        n.add("accessNumber", c.accessNumber());
        n.add("conferenceID", c.id);
        n.add("password", "chair".equals(x.role) ? c.chairPassword : c.guestPassword);
        n.add("serviceDomain", "conference.standin");
        n.add("proxyServer", "127.0.0.1:5060");
        n.add("username", "sip" + x.participantId);
        n.add("userPassword", b64.encodeToString(("sip" + x.participantId).getBytes(StandardCharsets.UTF_8)));
        n.add("authorizedName", "sip" + x.participantId);
        n.add("hasDataResource", c.mediaTypes().contains("Data"));
        n.add("dataMediaSecretKey", Integer.toHexString((c.id + x.participantId).hashCode()));
        for (XmlNode child : n.children) {
            child.write(sb);
        }
        return sb.append("</configuration>").toString();
    }

    private String mail() {
        XmlNode n = new XmlNode("mobileTermConfigResult");
        if (mailConfig.isEmpty()) {
            n.add("resultCode", 1);
            n.add("resultDesc", "no mail account");
        } else {
            n.add("resultCode", 0);
            n.add("resultDesc", "success");
            for (Map.Entry<String, String> e : mailConfig.entrySet()) {
                n.add(e.getKey(), e.getValue());
            }
        }
        return n.toString();
    }

    private String contactList(boolean people, XmlNode filter) {
        List<Map<String, String>> source = people ? contacts : terminals;
        StringBuilder sb = new StringBuilder(people ? "<contactorListResult>" : "<authTerminalListResult>");
        sb.append("<resultCode>0</resultCode><resultDesc>success</resultDesc>");
        for (Map<String, String> c : source) {
            Map<String, String> fields = c;
            if (people) {
                fields = new LinkedHashMap<String, String>();
                fields.put("name", c.get("name"));
                fields.put("phone", c.get("telephone"));
                fields.put("mobile", c.get("mobile"));
                fields.put("email", c.get("email"));
            }
            if (!nameMatches(people ? fields.get("name") : fields.get("terminalName"), filter)) {
                continue;
            }
            XmlNode data = new XmlNode("data");
            for (Map.Entry<String, String> e : fields.entrySet()) {
                data.add(new XmlNode("entry").add("key", e.getKey()).add("value", e.getValue()));
            }
            data.write(sb);
        }
        return sb.append(people ? "</contactorListResult>" : "</authTerminalListResult>").toString();
    }

    private static boolean nameMatches(String name, XmlNode filter) {
        XmlNode cond = filter == null ? null : filter.child("conditions");
        String value = cond == null ? null : cond.text("value");
        return value == null || value.isEmpty() || compare(name, value, cond.text("matching"));
    }

    // ---- helpers ----

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String s) {
        return (int) parseLong(s);
    }
}
