/*
 * STAND-IN: the instant-messaging part of the native IM engine (com.huawei.sci), a device library
 * that is not rebuilt. No network: every send is accepted (0) and its reports come back through
 * the SciImCb dispatch on the main looper after the call has returned, as the engine's callbacks
 * would: a 1-1 text or location is reported sent, then delivered; a mass message sent; a group
 * message sent; a file offered by message accepted by the peer. Groups live here in memory (id,
 * global id, chat URI, subject, members): creating, adding or removing members, changing the
 * subject, passing the chairman right and leaving report back as the engine does (created, member
 * list, subject change, deleted). A test raises what the network would bring with the raise*
 * methods (an incoming message, group message, file offer, SMS over IMS); setAccepting(false)
 * makes sends report failure, reset() starts afresh. Settings (get/setCfgValue) are kept in
 * memory; the share limits read them.
 */
package com.huawei.sci;

import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SciIm {

    /** Setting ids the engine reads itself (the same numbers as MessagingApi's config majors). */
    public static final int CFG_SHARE_MAX_IMAGE_SIZE = 15;
    public static final int CFG_SHARE_MAX_FILE_SIZE = 16;
    public static final int CFG_SHARE_IS_SUP_OFFLINE = 17;
    public static final int CFG_SHARE_IS_SUP_AT_2G = 18;
    public static final int CFG_SHARE_IS_SUP_ICON = 19;
    public static final int CFG_FT_AUTO_ACCEPT = 25;
    /** Settings without a MessagingApi constant. */
    public static final int CFG_SHARE_WARN_IMAGE_SIZE = 1015;
    public static final int CFG_SHARE_WARN_FILE_SIZE = 1016;
    public static final int CFG_SHARE_MAX_VIDEO_TIME = 1017;
    public static final int CFG_IM_SUP_OFFLINE_SEND = 1018;
    public static final int CFG_SMS_CT_MAX_MSG_LEN = 1019;

    private static final int DEFAULT_MINOR = Integer.MAX_VALUE;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** An SMS over IMS to send (smsCtSendMsg); nothing is sent, so nothing of it is kept. */
    public static class SmsCtSendMsg {
        public void setSmsMsg(String smsMsg) {
        }

        public void setMsgLen(int msgLen) {
        }

        public void setMsgClass(int msgClass) {
        }

        public void setPriority(int priority) {
        }

        public void setDataCoding(String dataCoding) {
        }

        public void setLongMsgId(int longMsgId) {
        }

        public void setLongMsgSeq(int longMsgSeq) {
        }

        public void setLongMsgSum(int longMsgSum) {
        }

        public void setRequestDeliverReport(boolean requestDeliverReport) {
        }

        public void setScheduleDeliverTime(String scheduleDeliverTime) {
        }

        public void setValidEndTime(String validEndTime) {
        }

        public void setarray(byte[] array) {
        }
    }

    /** A group (chat session) the engine knows. */
    static class Group {
        long id;
        long cookie;
        String globalGrpId;
        String chatUri;
        String subject;
        String convId;
        String contId;
        /** Members other than the own user, in order. */
        final List<String> members = new ArrayList<String>();
        String chairman;
    }

    private static final Map<String, String> cfg = new ConcurrentHashMap<String, String>();
    private static final Map<Long, Group> groups = new ConcurrentHashMap<Long, Group>();
    /** Files offered by message from the network (raiseIncomingFileOffer): file id -> source. */
    private static final Map<String, String> offers = new ConcurrentHashMap<String, String>();
    private static final AtomicLong nextId = new AtomicLong(5000);
    static volatile boolean accepting = true;
    private static volatile boolean sentDeli = true;
    private static volatile boolean sentDisp = true;

    public static int imInital() {
        return 0;
    }

    // ---- ids and times ----

    public static String imGenerateGlobalMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String imGenerateGlobalMsgIdExt() {
        return imGenerateGlobalMsgId();
    }

    public static String imGenerateGlobalGrpId() {
        return UUID.randomUUID().toString();
    }

    /** The current time as the CPIM time text the engine puts on messages (GMT). */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    /** CPIM time text (GMT) to seconds since 1970; 0 when it cannot be read. */
    public static long convertGMTToUTC(String gmt) {
        if (gmt == null) {
            return 0;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return f.parse(gmt).getTime() / 1000;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** Seconds since 1970 stay the same instant in any zone. */
    public static long UTCToLocalTimeSec(long utcSec) {
        return utcSec;
    }

    /** Seconds since 1970 as local time text. */
    public static String UTCToLocalTime(long utcSec) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return f.format(new Date(utcSec * 1000));
    }

    // ---- settings ----

    public static int setCfgValue(int major, int minor, String value) {
        if (value == null) {
            cfg.remove(major + "/" + minor);
        } else {
            cfg.put(major + "/" + minor, value);
        }
        return 0;
    }

    /** The value set for (major, minor), else for (major, default minor), else null. */
    public static String getCfgValue(int major, int minor) {
        String v = cfg.get(major + "/" + minor);
        if (v == null) {
            v = cfg.get(major + "/" + DEFAULT_MINOR);
        }
        return v;
    }

    static long cfgLong(int major, long def) {
        String v = getCfgValue(major, DEFAULT_MINOR);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean cfgBool(int major, boolean def) {
        String v = getCfgValue(major, DEFAULT_MINOR);
        return v == null ? def : "1".equals(v.trim()) || "true".equalsIgnoreCase(v.trim());
    }

    /** Sizes in KB. */
    public static long imShareGetMaxImageSize() {
        return cfgLong(CFG_SHARE_MAX_IMAGE_SIZE, 10240);
    }

    public static long imShareGetMaxFileSize() {
        return cfgLong(CFG_SHARE_MAX_FILE_SIZE, 10240);
    }

    public static long imShareGetWarnImageSize() {
        return cfgLong(CFG_SHARE_WARN_IMAGE_SIZE, 5120);
    }

    public static long imShareGetWarnFileSize() {
        return cfgLong(CFG_SHARE_WARN_FILE_SIZE, 5120);
    }

    /** Seconds; 0 is no limit. */
    public static long imShareGetMaxTimeVideoShare() {
        return cfgLong(CFG_SHARE_MAX_VIDEO_TIME, 0);
    }

    public static boolean imShareIsAutoAccept() {
        return cfgBool(CFG_FT_AUTO_ACCEPT, false);
    }

    public static boolean imShareIsSupAt2G() {
        return cfgBool(CFG_SHARE_IS_SUP_AT_2G, true);
    }

    public static boolean imShareIsSupOffline() {
        return cfgBool(CFG_SHARE_IS_SUP_OFFLINE, true);
    }

    public static boolean isSupOfflineSend() {
        return cfgBool(CFG_IM_SUP_OFFLINE_SEND, true);
    }

    /** No message backup store on this engine. */
    public static boolean getIMBackUpFlag() {
        return false;
    }

    public static int imSetSentDeli(boolean request) {
        sentDeli = request;
        return 0;
    }

    public static boolean imGetSentDeli() {
        return sentDeli;
    }

    public static int imSetSentDisp(boolean request) {
        sentDisp = request;
        return 0;
    }

    public static boolean imGetSentDisp() {
        return sentDisp;
    }

    // ---- 1-1 messages ----

    public static int imSendMsgG(long msgId, String number, String text, String globalMsgId,
            int sendMode, String convId, String contId, String replyToContId, String replyTo,
            int serviceKind) {
        reportSent(msgId, SciCfg.adjustNumberToUriX(number), globalMsgId, convId, contId);
        return 0;
    }

    public static int imSendMsgSMS(long msgId, String number, String text, String globalMsgId,
            int sendMode, int refNumber, int totalNumber, int currentNumber, String convId,
            String contId, String replyToContId, String replyTo) {
        reportSent(msgId, SciCfg.adjustNumberToUriX(number), globalMsgId, convId, contId);
        return 0;
    }

    public static int imSendRcsLoc(long msgId, String recipient, String body, String globalMsgId,
            String longitude, String latitude, String accuracy, String convId, String contId,
            String replyToContId, String replyTo) {
        reportSent(msgId, SciCfg.adjustNumberToUriX(recipient), globalMsgId, convId, contId);
        return 0;
    }

    public static int imSendLocPosG(long msgId, String number, String location,
            String globalMsgId, int serviceKind) {
        reportSent(msgId, SciCfg.adjustNumberToUriX(number), globalMsgId, null, null);
        return 0;
    }

    /** A mass message: the list holds the members, then the AS URI. */
    public static int imSendMassMsg(long msgId, String asUri, String text, String globalMsgId,
            int type, long partpLstId, String convId, String contId, String replyToContId,
            String replyTo, int serviceKind) {
        final long id = msgId;
        final String gid = globalMsgId;
        final int code = accepting ? 0 : 1;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.sciImCbMassMsgStatus(id, code, gid);
            }
        }, 0);
        return 0;
    }

    /**
     * A file offer (0), answer (1), refusal (2) or cancel (3) carried as a message. The peer
     * answers at once: it accepts an offer (the app then sends the file with
     * SciShare.sendFileMXExt, which reports progress and the end), and once its own offer
     * (raiseIncomingFileOffer) is accepted its file comes in as an incoming file.
     */
    public static int imSendFileMsgExt(String myUserName, String peerUri, long cookie,
            String filePath, String fileId, String globalMsgId, int type, long totalSize) {
        if (type == 0) {
            raiseFileMsg(peerUri, filePath, fileId, totalSize, 1);
        } else {
            String source = offers.remove(fileId);
            if (type == 1 && source != null) {
                SciShare.raiseIncomingFile(peerUri, null, source, SciShare.SHARE_TYPE_FILE, fileId);
            }
        }
        return 0;
    }

    /** A file message from the peer: its offer (0) or its answer to this user's offer (1). */
    private static void raiseFileMsg(String peerUri, String filePath, final String fileId,
            final long size, final int status) {
        final String uri = SciCfg.adjustNumberToUriX(peerUri);
        final String num = SciCfg.getUriUserPart(uri);
        final String name = new File(filePath).getName();
        final String gid = imGenerateGlobalMsgId();
        final String time = now();
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.sciImCbRecvFileMsg(null, uri, num, false, gid, time, null, name, fileId,
                        size, status);
            }
        }, 0);
    }

    public static int imSendCompStatus(String number) {
        return 0;
    }

    public static int imSendGroupCompStatus(String groupId, boolean composing) {
        return 0;
    }

    /** A read report for a received message: reported sent. */
    public static int imReadMsg(String number, String globalMsgId, String dateTime,
            String instanceId, String convId, String contId) {
        final String gid = globalMsgId;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.sciImCbSendDisplayOk(gid);
            }
        }, 0);
        return 0;
    }

    public static int imChatLeave(String uri) {
        return 0;
    }

    public static int imClearRecord(String uri) {
        return 0;
    }

    public static int imInviteAccept(long sessId, String uri, String name) {
        return 0;
    }

    public static int imInviteDecline(long sessId, String uri, String name) {
        return 0;
    }

    private static void reportSent(final long msgId, final String peerUri,
            final String globalMsgId, final String convId, final String contId) {
        final boolean ok = accepting;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.sciImCbMsgStatus(msgId, ok ? 0 : 1, globalMsgId, convId, contId);
                if (ok) {
                    SciImCb.sciImCbDeliverOk(peerUri, globalMsgId);
                }
            }
        }, 0);
    }

    // ---- groups ----

    public static int imCreateGroup(long cookie, String subject, long partpLstId, long[] groupId) {
        return createGroup(cookie, subject, partpLstId, imGenerateGlobalGrpId(), null, null, null,
                groupId);
    }

    public static int imCreateGroupX(long cookie, String subject, long partpLstId,
            String globalGrpId, String chatUri, String convId, String contId, String reserved,
            long[] groupId) {
        return createGroup(cookie, subject, partpLstId, globalGrpId, chatUri, convId, contId,
                groupId);
    }

    public static int imReCreatePubGroup(long cookie, String subject, String globalGrpId,
            String chatUri, long[] groupId) {
        return createGroup(cookie, subject, 0, globalGrpId, chatUri, null, null, groupId);
    }

    private static int createGroup(long cookie, String subject, long partpLstId,
            String globalGrpId, String chatUri, String convId, String contId, long[] groupId) {
        if (!accepting) {
            return 1;
        }
        Group g = findGroup(globalGrpId);
        if (g == null) {
            g = new Group();
            g.id = nextId.incrementAndGet();
            g.globalGrpId = globalGrpId;
            g.chairman = myUri();
            groups.put(g.id, g);
        }
        g.cookie = cookie;
        g.subject = subject;
        if (chatUri != null && chatUri.length() > 0) {
            g.chatUri = chatUri;
        } else if (g.chatUri == null) {
            g.chatUri = "sip:" + globalGrpId + "@conference.im";
        }
        if (convId != null) {
            g.convId = convId;
        }
        if (contId != null) {
            g.contId = contId;
        }
        synchronized (g) {
            for (String uri : SciPartp.uris(partpLstId)) {
                addMember(g, uri);
            }
        }
        if (groupId != null && groupId.length > 0) {
            groupId[0] = g.id;
        }
        final Group grp = g;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.grpSciImCbGroupCreated(grp.id, grp.cookie, grp.globalGrpId, grp.chatUri,
                        grp.convId, grp.contId, null);
                reportMembers(grp);
            }
        }, 0);
        return 0;
    }

    public static int imAddMemberX(long groupId, long partpLstId) {
        final Group g = groups.get(groupId);
        if (g == null) {
            return 1;
        }
        final long added = SciPartp.lstCreate();
        synchronized (g) {
            for (String uri : SciPartp.uris(partpLstId)) {
                if (addMember(g, uri)) {
                    SciPartp.add(added, null, uri, SciPartp.PARTP_STATUS_CONNECTED,
                            SciPartp.PARTP_ROLE_MEMBER);
                }
            }
        }
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.grpSciImCbGroupPartpAddOk(g.id, g.cookie, added);
                reportMembers(g);
            }
        }, 0);
        return 0;
    }

    public static int imRemoveMemberX(long groupId, long partpLstId) {
        final Group g = groups.get(groupId);
        if (g == null) {
            return 1;
        }
        final long removed = SciPartp.lstCreate();
        synchronized (g) {
            for (String uri : SciPartp.uris(partpLstId)) {
                String member = findMember(g, uri);
                if (member != null) {
                    g.members.remove(member);
                    SciPartp.add(removed, null, member, SciPartp.PARTP_STATUS_DELETED,
                            SciPartp.PARTP_ROLE_MEMBER);
                }
            }
        }
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.grpSciImCbGroupPartpRemoveOk(g.id, g.cookie, removed);
                reportMembers(g);
            }
        }, 0);
        return 0;
    }

    public static int imModifySubject(long groupId, String subject) {
        final Group g = groups.get(groupId);
        if (g == null) {
            return 1;
        }
        g.subject = subject;
        final String s = subject;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.grpSciImCbGroupSubjectChange(g.id, s);
            }
        }, 0);
        return 0;
    }

    public static int imModifyDispName(long groupId, String dispName) {
        return groups.containsKey(groupId) ? 0 : 1;
    }

    public static int imTransferChairmanRight(long groupId, String memberUri) {
        final Group g = groups.get(groupId);
        if (g == null) {
            return 1;
        }
        synchronized (g) {
            String member = findMember(g, memberUri);
            g.chairman = member != null ? member : memberUri;
        }
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                reportMembers(g);
            }
        }, 0);
        return 0;
    }

    public static int imExitGroup(long groupId, String convId) {
        return endGroup(groups.get(groupId), 0);
    }

    public static int imDeleteGroup(long groupId, String convId) {
        return endGroup(groups.get(groupId), 0);
    }

    public static int imDismissGroup(long groupId, String convId) {
        return endGroup(groups.get(groupId), 0);
    }

    public static int imExitGroupX(String subject, String globalGrpId, String chatUri,
            String convId) {
        Group g = findGroup(globalGrpId);
        return g == null ? 0 : endGroup(g, 0);
    }

    public static int imDismissGroupByGlobalId(String subject, String globalGrpId,
            String chatUri, String convId) {
        Group g = findGroup(globalGrpId);
        return g == null ? 0 : endGroup(g, 0);
    }

    private static int endGroup(final Group g, final long statusCode) {
        if (g == null) {
            return 1;
        }
        groups.remove(g.id);
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.grpSciImCbGroupDeleted(g.id, g.cookie, statusCode, g.globalGrpId,
                        g.convId);
            }
        }, 0);
        return 0;
    }

    public static int imSendGrpMsgG(long msgId, long groupId, String globalMsgId, String text,
            int serviceKind) {
        return reportGroupSent(msgId, groupId);
    }

    public static int imSendGrpMsgExt(long msgId, long groupId, String groupUri,
            String globalMsgId, String text, int type) {
        return reportGroupSent(msgId, groupId);
    }

    public static int imSendGrpRcsLoc(long msgId, long groupId, String globalMsgId, String body,
            String longitude, String latitude, String accuracy) {
        return reportGroupSent(msgId, groupId);
    }

    private static int reportGroupSent(final long msgId, long groupId) {
        final boolean ok = accepting && groups.containsKey(groupId);
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    SciImCb.grpSciImCbGroupSendMsgOk(msgId);
                } else {
                    SciImCb.grpSciImCbGroupSendMsgFailed(msgId);
                }
            }
        }, 0);
        return 0;
    }

    /** A new list of the group's participants as the creating side sees them; 0 if unknown. */
    public static long imGetPartpLstIdC(long groupId) {
        Group g = groups.get(groupId);
        return g == null ? 0 : memberList(g);
    }

    /** A new list of the group's participants as the server reports them; 0 if unknown. */
    public static long imGetPartpLstIdS(long groupId) {
        Group g = groups.get(groupId);
        return g == null ? 0 : memberList(g);
    }

    /** Joins a group this user was invited to. */
    public static int groupInviteAccept(long sessId, long partpLstId, String globalGrpId,
            String convId) {
        final Group g = groups.get(sessId);
        if (g == null) {
            return 1;
        }
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.grpSciImCbGroupInvited(g.id, g.subject, g.globalGrpId, g.chatUri,
                        g.convId, g.contId, null);
                reportMembers(g);
            }
        }, 0);
        return 0;
    }

    public static int groupInviteReject(long sessId, long partpLstId, String globalGrpId,
            long reason, String convId) {
        groups.remove(sessId);
        return 0;
    }

    private static boolean addMember(Group g, String uri) {
        if (uri == null || uri.length() == 0 || findMember(g, uri) != null
                || same(uri, myUri())) {
            return false;
        }
        g.members.add(uri);
        return true;
    }

    private static String findMember(Group g, String uri) {
        for (String m : g.members) {
            if (same(m, uri)) {
                return m;
            }
        }
        return null;
    }

    private static boolean same(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String oa = SciCfg.getOnlyUri(a);
        String ob = SciCfg.getOnlyUri(b);
        return oa != null && oa.equals(ob);
    }

    private static Group findGroup(String globalGrpId) {
        if (globalGrpId == null) {
            return null;
        }
        for (Group g : groups.values()) {
            if (globalGrpId.equals(g.globalGrpId)) {
                return g;
            }
        }
        return null;
    }

    /** The own user's URI, or null when nobody is logged in. */
    static String myUri() {
        SciLoginUserInfo u = SciCfg.getCurUserInfo();
        return u == null || u.userName == null ? null : SciCfg.adjustNumberToUriX(u.userName);
    }

    /** Full participant list: the own user first, then the members, all connected. */
    private static long memberList(Group g) {
        long lst = SciPartp.lstCreate();
        String me = myUri();
        synchronized (g) {
            if (me != null) {
                SciPartp.add(lst, null, me, SciPartp.PARTP_STATUS_CONNECTED, roleOf(g, me));
            }
            for (String m : g.members) {
                SciPartp.add(lst, null, m, SciPartp.PARTP_STATUS_CONNECTED, roleOf(g, m));
            }
        }
        return lst;
    }

    private static int roleOf(Group g, String uri) {
        return same(uri, g.chairman) ? SciPartp.PARTP_ROLE_CHAIRMAN : SciPartp.PARTP_ROLE_MEMBER;
    }

    /** Reports the full member list (state 0: members not listed have left). */
    private static void reportMembers(Group g) {
        SciImCb.grpSciImCbGroupUpdate(g.id, g.cookie, memberList(g), 0);
    }

    // ---- SMS over IMS ----

    public static int smsCtSendMsg(final String msgId, String to, SmsCtSendMsg msg) {
        final int code = accepting ? 0 : 1;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.sciImSmsCtCbMsgStatus(msgId, code);
            }
        }, 0);
        return 0;
    }

    public static int smsCtGetMaxMsgLen() {
        return (int) cfgLong(CFG_SMS_CT_MAX_MSG_LEN, 140);
    }

    // ---- test control and what the network brings ----

    /** Test control: the engine as at start (no groups, no incoming files, settings cleared). */
    public static void reset() {
        cfg.clear();
        groups.clear();
        offers.clear();
        SciShare.clear();
        accepting = true;
        sentDeli = true;
        sentDisp = true;
    }

    /** Test control: whether sends succeed (true by default). */
    public static void setAccepting(boolean accept) {
        accepting = accept;
    }

    /** An IM from fromUri arrives; returns its global message id. */
    public static String raiseIncomingMessage(String fromUri, String name, String text) {
        final String gid = imGenerateGlobalMsgId();
        final String uri = SciCfg.adjustNumberToUriX(fromUri);
        final String n = name;
        final byte[] body = text == null ? new byte[0] : text.getBytes(UTF8);
        final String time = now();
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.sciImCbRecvMsg(gid, time, n, uri, body, null, null, null, null, true, 0);
            }
        }, 0);
        return gid;
    }

    /**
     * A group message from fromUri arrives in the group with this global id (one this user
     * created or joined); returns its global message id, null when the group is unknown.
     */
    public static String raiseIncomingGroupMessage(String globalGrpId, String fromUri,
            String name, String text) {
        final Group g = findGroup(globalGrpId);
        if (g == null) {
            return null;
        }
        final String gid = imGenerateGlobalMsgId();
        final String uri = SciCfg.adjustNumberToUriX(fromUri);
        final String num = SciCfg.getUriUserPart(uri);
        final String n = name;
        final byte[] body = text == null ? new byte[0] : text.getBytes(UTF8);
        final String time = now();
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.grpSciImCbRecvGrpMsg(gid, time, g.id, n, uri, num, body, null, 0);
            }
        }, 0);
        return gid;
    }

    /**
     * A file message from fromUri offers the file at sourcePath (sent from there once this user
     * accepts it); returns its file id.
     */
    public static String raiseIncomingFileOffer(String fromUri, String sourcePath) {
        String fileId = imGenerateGlobalMsgIdExt();
        offers.put(fileId, sourcePath);
        raiseFileMsg(fromUri, sourcePath, fileId, new File(sourcePath).length(), 0);
        return fileId;
    }

    /** An SMS over IMS from fromUri arrives; returns its message id. */
    public static String raiseIncomingSmsCt(String fromUri, String name, String text) {
        final String id = imGenerateGlobalMsgId();
        final String uri = SciCfg.adjustNumberToUriX(fromUri);
        final String num = SciCfg.getUriUserPart(uri);
        final String n = name;
        final SciImCb.SmsCtRecvMsg msg = new SciImCb.SmsCtRecvMsg();
        msg.pcSmsMsg = text;
        msg.array = text == null ? new byte[0] : text.getBytes(UTF8);
        msg.iMsgLen = msg.array.length;
        msg.pcDataCoding = "UTF-8";
        msg.iLongMsgSum = 1;
        msg.iLongMsgSeq = 1;
        msg.pcScheduleDeliverTime = now();
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciImCb.sciImSmsCtCbRecvMsg(id, n, uri, num, msg);
            }
        }, 0);
        return id;
    }
}
