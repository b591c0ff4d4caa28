/*
 * STAND-IN: the meeting part of the native call engine (com.huawei.sci), a device library that
 * is not rebuilt, together with the conference control and management servers it talks to. No
 * network and no media: everything is kept in memory and every answer comes back through
 * SciMeetingCb on the main looper, after the call returns, as a tagged buffer (SciXBuffer).
 *
 * Control: a login to a meeting id enters the meeting (a scheduled one with its chair or guest
 * password, or a temporary password; an unknown id opens an ad-hoc meeting in which the first
 * user is chair), reports the login stages, the meeting state and the participants. Control
 * calls (mute, lock, prolong, modes, invite, hang up, chair rights, hands, agenda, recording,
 * media type) report their result and the changes they make. Calls that change others need the
 * chair; a call for an unknown meeting, or one not logged in, is refused at once (1).
 *
 * Management: a web login (the first login of an account keeps its password), then meetings and
 * templates are scheduled, changed, listed, shown and removed, the password changed; the
 * terminals of the account are the attendees' terminals of its meetings and templates, and the
 * enterprise address book is made of all attendees and participants seen.
 *
 * The fields of the result buffers are filled so that the rcs objects built from them (Meeting,
 * Participant, MeetingInfo, MeetingTemplate, ListMeetingResultInfo, ...) report the values
 * their getters name.
 */
package com.huawei.sci;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SciMeeting {

    // result codes of the servers
    public static final int ERR_INVALID_REQUEST = 10001;
    public static final int ERR_NO_RIGHT = 10003;
    public static final int ERR_LOGIN_AUTHEN_FAIL = 11021;
    public static final int ERR_CONF_LOCKED = 11029;
    public static final int ERR_CONF_NOT_EXIST = 11115;
    public static final int ERR_AGENDA_INDEX = 11180;

    // control commands (field 104 of a control result)
    static final int CMD_MUTE_CONF = 0x00;
    static final int CMD_UNMUTE_CONF = 0x01;
    static final int CMD_END = 0x02;
    static final int CMD_SHARE = 0x03;
    static final int CMD_MUTE_PART = 0x04;
    static final int CMD_UNMUTE_PART = 0x05;
    static final int CMD_INVITE = 0x06;
    static final int CMD_HANGUP_PART = 0x07;
    static final int CMD_LOCK = 0x11;
    static final int CMD_UNLOCK = 0x12;
    static final int CMD_PROLONG = 0x13;
    static final int CMD_DELETE_OFFLINE = 0x14;
    static final int CMD_CHANGE_CHAIR = 0x15;
    static final int CMD_VAS_MODE = 0x19;
    static final int CMD_FREE_MODE = 0x1A;
    static final int CMD_FIXED_MODE = 0x1B;
    static final int CMD_MIXED_PICTURE = 0x1C;
    static final int CMD_SELECT_VIDEO = 0x1D;
    static final int CMD_RECORD_START = 0x2C;
    static final int CMD_RECORD_END = 0x2D;
    static final int CMD_APPROVE_CHAIR = 0x33;
    static final int CMD_APPLY_CHAIR = 0x34;
    static final int CMD_APPLY_CHAIR_PWD = 0x35;
    static final int CMD_CANCEL_APPLY_CHAIR = 0x36;
    static final int CMD_REFUSE_CHAIR = 0x37;
    static final int CMD_HANDS_UP = 0x39;
    static final int CMD_HANDS_DOWN = 0x3A;
    static final int CMD_ALL_HANDS_DOWN = 0x3B;
    static final int CMD_CHANGE_MEDIA = 0x41;
    static final int CMD_SELECT_PART_VIDEO = 0x42;

    // management commands (field 104 of a management result)
    static final int MCMD_MODIFY_CONF = 32;
    static final int MCMD_REMOVE_CONF = 33;
    static final int MCMD_CREATE_TEMPLATE = 36;
    static final int MCMD_MODIFY_TEMPLATE = 37;
    static final int MCMD_REMOVE_TEMPLATE = 38;
    static final int MCMD_MODIFY_PASSWORD = 67;

    static final int STAGE_LOGIN = 0;
    static final int STAGE_DISPLAY = 3;

    static final int CONF_STATE_SCHEDULE = 0;
    static final int CONF_STATE_CREATED = 2;
    static final int CONF_STATE_DESTROYED = 3;

    static final int PART_OFFLINE = 0;
    static final int PART_ONLINE = 1;
    static final int PART_JOINING = 2;

    static final int ROLE_GUEST = 0;
    static final int ROLE_CHAIR = 1;

    static final int VIDEO_MODE_FREE = 0;
    static final int VIDEO_MODE_FIXED = 1;
    static final int VIDEO_MODE_VAS = 3;

    /** Length of an ad-hoc meeting, minutes. */
    static final long ADHOC_LENGTH = 60;

    // ways into a meeting
    private static final int ENTER_LOGIN = 0;
    private static final int ENTER_TEMP_PWD = 1;
    private static final int ENTER_NO_STATUS = 2;
    private static final int ENTER_CONF_TEMP_PWD = 3;

    static final class Part {
        long id;
        String name = "";
        String number = "";
        int role = ROLE_GUEST;
        int state = PART_JOINING;
        int mediaType;
        boolean local;
        boolean mute;
        boolean hand;
        boolean applyChair;
        boolean shareToken;
        String viewCallId = "";
    }

    static final class Agenda {
        int index;
        String startTime;
        long length;
        String content;
        int status;
    }

    static final class Conf {
        String id;
        String title;
        String startTime;
        long startMs;
        long length;
        int size;
        int state = CONF_STATE_CREATED;
        int videoMode = VIDEO_MODE_FREE;
        boolean mute;
        boolean locked;
        boolean recording;
        boolean permitGuest;
        long cookie;
        int imageType;
        int mediaType;
        String chairPwd;
        String guestPwd;
        int recordNo;
        boolean scheduled;
        Part local;
        final Map<Long, Part> parts = new LinkedHashMap<Long, Part>();
        final List<Agenda> agenda = new ArrayList<Agenda>();
        final Map<String, Object> info = new HashMap<String, Object>();
    }

    static final class Att {
        String name;
        String number;
        String left;
        String right;
        String sms;
        String email;
        String accountId;
        String accountName;
        int role;
    }

    static final class Sched {
        String id;
        String subject;
        String startTime;
        String language;
        String scheduleName;
        String accountId;
        String chairPwd;
        String guestPwd;
        int timeZone;
        int size;
        int mediaType;
        int encryptMode;
        int state = CONF_STATE_SCHEDULE;
        long length;
        boolean autoInvite;
        boolean allowRecord;
        List<Att> attendees = new ArrayList<Att>();
    }

    static final class Tpl {
        int id;
        String name;
        String subject;
        String language;
        String userId;
        int timeZone;
        int size;
        int mediaType;
        int encryptMode;
        long length;
        List<Att> attendees = new ArrayList<Att>();
    }

    private static final Map<String, String> cfg = new HashMap<String, String>();
    private static final Map<String, Conf> confs = new LinkedHashMap<String, Conf>();
    private static final Map<String, String> tempPwds = new HashMap<String, String>();
    private static final Map<String, Sched> meetings = new LinkedHashMap<String, Sched>();
    private static final Map<Integer, Tpl> templates = new LinkedHashMap<Integer, Tpl>();
    private static final Map<String, String> webPasswords = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    private static long nextPartId = 1001;
    private static long nextMeetingId = 80000001L;
    private static int nextTemplateId = 1;
    private static String webUser;
    private static int svnMode;

    // ---- set-up and settings ----

    public static int initial() {
        return 0;
    }

    /** Leaves every meeting and the management server. */
    public static synchronized int destroy() {
        confs.clear();
        tempPwds.clear();
        webUser = null;
        return 0;
    }

    /** Forgets everything (meetings, templates, accounts, settings): a fresh engine and servers. */
    public static synchronized void reset() {
        destroy();
        cfg.clear();
        meetings.clear();
        templates.clear();
        webPasswords.clear();
    }

    public static synchronized int setCfgValue(int major, int minor, String value) {
        if (value == null) {
            cfg.remove(major + "/" + minor);
        } else {
            cfg.put(major + "/" + minor, value);
        }
        return 0;
    }

    public static synchronized String getCfgValue(int major, int minor) {
        String v = cfg.get(major + "/" + minor);
        return v == null ? "" : v;
    }

    public static int setConfControlServerAddr(String addr) {
        return 0;
    }

    public static int setConfSlaveServerAddr(String addr) {
        return 0;
    }

    public static synchronized int setSvnMode(int mode) {
        svnMode = mode;
        return 0;
    }

    // ---- entering and leaving a meeting ----

    public static int login(String meetingId, String password, String pinCode, String serverIP,
            String userName, boolean attendAudio, boolean attendData, String language, long cookie) {
        return enter(meetingId, userName, password, false, serverIP, language, cookie, ENTER_LOGIN);
    }

    public static int loginWithTmpPwd(String meetingId, String userName, String pwd) {
        return enter(meetingId, userName, pwd, false, null, null, 0, ENTER_TEMP_PWD);
    }

    public static int loginWithoutStatusReport(String meetingId, String userName, String pwd) {
        return enter(meetingId, userName, pwd, false, null, null, 0, ENTER_NO_STATUS);
    }

    public static int loginConfWithTempPwd(String meetingId, String userName, String pwd,
            boolean isChairConf) {
        return enter(meetingId, userName, pwd, isChairConf, null, null, 0, ENTER_CONF_TEMP_PWD);
    }

    private static synchronized int enter(String meetingId, String userName, String password,
            boolean asChair, String serverIP, String language, long cookie, int mode) {
        if (isEmpty(meetingId)) {
            return 1;
        }
        Conf c = confs.get(meetingId);
        boolean fresh = c == null;
        if (fresh) {
            c = newConf(meetingId, password);
        }
        boolean rejoin = c.local != null;
        int code = 0;
        int role = ROLE_GUEST;
        if (mode == ENTER_TEMP_PWD || mode == ENTER_CONF_TEMP_PWD) {
            String temp = tempPwds.get(meetingId);
            if (temp == null || !temp.equals(password)) {
                code = ERR_LOGIN_AUTHEN_FAIL;
            } else {
                tempPwds.remove(meetingId);
                role = asChair ? ROLE_CHAIR : ROLE_GUEST;
            }
        } else if (fresh && !c.scheduled) {
            role = ROLE_CHAIR;
        } else if (c.chairPwd != null && c.chairPwd.equals(password)) {
            role = ROLE_CHAIR;
        } else if (c.guestPwd != null && c.guestPwd.equals(password)) {
            role = ROLE_GUEST;
        } else {
            code = ERR_LOGIN_AUTHEN_FAIL;
        }
        if (code == 0 && c.locked && !rejoin) {
            code = ERR_CONF_LOCKED;
        }
        if (code != 0) {
            enterResult(mode, meetingId, cookie, STAGE_LOGIN, code);
            return 0;
        }
        confs.put(meetingId, c);
        c.cookie = cookie;
        Part me = c.local;
        if (me == null) {
            me = newPart(c, userName, userName);
            me.local = true;
            c.local = me;
        }
        me.name = userName == null ? "" : userName;
        me.number = me.name;
        me.role = role;
        me.state = PART_ONLINE;
        me.mediaType = partMediaType(c.mediaType);
        if (role == ROLE_CHAIR) {
            for (Part p : c.parts.values()) {
                if (p != me && p.role == ROLE_CHAIR) {
                    p.role = ROLE_GUEST;
                }
            }
        }
        fillInfo(c, userName, password, serverIP, language);
        if (mode == ENTER_LOGIN || mode == ENTER_CONF_TEMP_PWD) {
            for (int stage = STAGE_LOGIN; stage <= STAGE_DISPLAY; stage++) {
                enterResult(mode, meetingId, cookie, stage, 0);
            }
        } else {
            enterResult(mode, meetingId, cookie, STAGE_LOGIN, 0);
        }
        if (mode == ENTER_NO_STATUS) {
            return 0;
        }
        confState(c);
        partEvent(SciMeetingCb.EVT_PART_JOIN, c, me);
        for (Part p : c.parts.values()) {
            if (p != me) {
                partEvent(SciMeetingCb.EVT_PART_JOIN, c, p);
            }
        }
        return 0;
    }

    private static void enterResult(int mode, String meetingId, long cookie, int stage, int code) {
        long e = baseEvent("login", meetingId, cookie, code);
        int kind = SciMeetingCb.EVT_LOGIN_STATE;
        if (mode == ENTER_TEMP_PWD) {
            kind = SciMeetingCb.EVT_UC_ATTENDED;
        } else if (mode == ENTER_NO_STATUS) {
            kind = SciMeetingCb.EVT_LOGIN_NO_STATUS;
        } else {
            SciXBuffer.XBufAddInt(e, 107, stage);
        }
        post(kind, e);
    }

    private static Conf newConf(String meetingId, String password) {
        Conf c = new Conf();
        c.id = meetingId;
        c.startMs = System.currentTimeMillis();
        Sched s = meetings.get(meetingId);
        if (s != null) {
            c.scheduled = true;
            c.title = s.subject;
            c.startTime = s.startTime;
            c.length = s.length;
            c.size = s.size;
            c.mediaType = s.mediaType;
            c.chairPwd = s.chairPwd;
            c.guestPwd = s.guestPwd;
            c.permitGuest = true;
        } else {
            c.title = meetingId;
            c.startTime = formatTime(c.startMs);
            c.length = ADHOC_LENGTH;
            c.chairPwd = password;
            c.permitGuest = false;
        }
        return c;
    }

    /** The values getInfo* answers for a meeting (ids as the engine numbers them). */
    private static void fillInfo(Conf c, String userName, String password, String serverIP,
            String language) {
        Map<String, Object> i = c.info;
        i.put("0/0", c.title);
        if (language != null) {
            i.put("1/0", language);
        }
        i.put("3/0", 0);
        i.put("4/0", c.mediaType);
        i.put("5/0", userName == null ? "" : userName);
        i.put("6/0", c.local.role);
        i.put("7/0", c.local.role == ROLE_CHAIR ? 0x1FFFF : 0);
        i.put("9/0", Boolean.TRUE);
        i.put("10/0", c.id);
        i.put("19/0", svnMode);
        i.put("20/0", userName == null ? "" : userName);
        i.put("21/0", password == null ? "" : password);
        if (serverIP != null) {
            i.put("13/0", serverIP);
            i.put("23/0", serverIP);
            i.put("24/0", serverIP);
        }
        i.put("25/0", Boolean.FALSE);
        i.put("26/0", "cif");
        i.put("27/0", "cif");
        i.put("28/0", 512L);
        i.put("29/0", 512L);
        i.put("30/0", 15L);
        i.put("31/0", 15L);
        i.put("39/0", c.scheduled ? 0 : 3);
        i.put("40/0", 1);
        i.put("52/0", 0);
        i.put("53/0", c.imageType);
    }

    public static synchronized int logout(String meetingId) {
        Conf c = joined(meetingId);
        if (c == null) {
            return 1;
        }
        c.local.state = PART_OFFLINE;
        partEvent(SciMeetingCb.EVT_PART_CHANGE, c, c.local);
        return 0;
    }

    public static synchronized int getTempPwd(String meetingId, String uri, String pinNo) {
        int code = confs.containsKey(meetingId) || meetings.containsKey(meetingId) ? 0
                : ERR_CONF_NOT_EXIST;
        long e = baseEvent("tempPwd", meetingId, 0, code);
        if (code == 0) {
            String pwd = digits(6);
            tempPwds.put(meetingId, pwd);
            SciXBuffer.XBufAddStr(e, 108, pwd);
        }
        post(SciMeetingCb.EVT_GET_TMP_PWD, e);
        return 0;
    }

    // ---- what the engine knows of a meeting ----

    public static synchronized long getCurConfInfo(String meetingId) {
        Conf c = confs.get(meetingId);
        if (c == null) {
            return 0;
        }
        long b = SciXBuffer.XBufCreate("confInfo");
        fillConf(b, c);
        return b;
    }

    public static synchronized long getCurPartsInfo(String meetingId) {
        Conf c = confs.get(meetingId);
        if (c == null) {
            return 0;
        }
        long b = SciXBuffer.XBufCreate("partsInfo");
        SciXBuffer.XBufAddInt(b, 223, c.parts.size());
        for (Part p : c.parts.values()) {
            fillPart(b, c, p);
        }
        return b;
    }

    public static synchronized int getInfoInt(int type, int index, String meetingId) {
        Object v = info(type, index, meetingId);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return Boolean.TRUE.equals(v) ? 1 : 0;
    }

    public static synchronized long getInfoLong(int type, int index, String meetingId) {
        Object v = info(type, index, meetingId);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return Boolean.TRUE.equals(v) ? 1 : 0;
    }

    public static synchronized String getInfoStr(int type, int index, String meetingId) {
        Object v = info(type, index, meetingId);
        return v == null ? "" : String.valueOf(v);
    }

    public static synchronized boolean getInfoBool(int type, int index, String meetingId) {
        Object v = info(type, index, meetingId);
        if (v instanceof Number) {
            return ((Number) v).longValue() != 0;
        }
        return Boolean.TRUE.equals(v);
    }

    private static Object info(int type, int index, String meetingId) {
        Conf c = confs.get(meetingId);
        if (c == null) {
            return null;
        }
        Object v = c.info.get(type + "/" + index);
        return v != null ? v : c.info.get(type + "/0");
    }

    // ---- meeting control ----

    public static int muteAll(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_MUTE_CONF, 0, null);
    }

    public static int unMuteAll(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_UNMUTE_CONF, 0, null);
    }

    public static int close(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_END, 0, null);
    }

    public static int lock(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_LOCK, 0, null);
    }

    public static int unLock(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_UNLOCK, 0, null);
    }

    public static int proLong(String meetingId, long cookie, long minutes) {
        return control(meetingId, cookie, CMD_PROLONG, minutes, null);
    }

    public static int setVASMode(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_VAS_MODE, 0, null);
    }

    public static int setFreeMode(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_FREE_MODE, 0, null);
    }

    public static int setFixedMode(String meetingId, long cookie, String callId) {
        return control(meetingId, cookie, CMD_FIXED_MODE, 0, callId);
    }

    /** Field 0 of the parameter buffer is the picture layout. */
    public static int setMixedPicture(String meetingId, long cookie, long paraBuf) {
        int imageType = SciXBuffer.XBufGetFiledIntX(paraBuf, 0, 0, 0);
        return control(meetingId, cookie, CMD_MIXED_PICTURE, imageType, null);
    }

    public static int startRecording(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_RECORD_START, 0, null);
    }

    public static int stopRecording(String meetingId, long cookie) {
        return control(meetingId, cookie, CMD_RECORD_END, 0, null);
    }

    /** Meeting-wide operations; only the chair may make them. */
    private static synchronized int control(String meetingId, long cookie, int cmd, long arg,
            String text) {
        Conf c = joined(meetingId);
        if (c == null) {
            return 1;
        }
        int code = c.local.role == ROLE_CHAIR ? 0 : ERR_NO_RIGHT;
        if (code == 0 && ((cmd == CMD_PROLONG && arg <= 0) || (cmd == CMD_FIXED_MODE && isEmpty(text))
                || (cmd == CMD_RECORD_START && c.recording) || (cmd == CMD_RECORD_END && !c.recording))) {
            code = ERR_INVALID_REQUEST;
        }
        List<Part> changed = new ArrayList<Part>();
        String recordId = null;
        if (code == 0) {
            switch (cmd) {
                case CMD_MUTE_CONF:
                case CMD_UNMUTE_CONF:
                    c.mute = cmd == CMD_MUTE_CONF;
                    for (Part p : c.parts.values()) {
                        if (p.role != ROLE_CHAIR && p.mute != c.mute) {
                            p.mute = c.mute;
                            changed.add(p);
                        }
                    }
                    break;
                case CMD_END:
                    c.state = CONF_STATE_DESTROYED;
                    confs.remove(c.id);
                    break;
                case CMD_LOCK:
                case CMD_UNLOCK:
                    c.locked = cmd == CMD_LOCK;
                    break;
                case CMD_PROLONG:
                    c.length += arg;
                    break;
                case CMD_VAS_MODE:
                    c.videoMode = VIDEO_MODE_VAS;
                    break;
                case CMD_FREE_MODE:
                    c.videoMode = VIDEO_MODE_FREE;
                    break;
                case CMD_FIXED_MODE:
                    c.videoMode = VIDEO_MODE_FIXED;
                    break;
                case CMD_MIXED_PICTURE:
                    c.imageType = (int) arg;
                    c.info.put("53/0", c.imageType);
                    break;
                case CMD_RECORD_START:
                    c.recording = true;
                    c.recordNo++;
                    recordId = c.id + "-" + c.recordNo;
                    break;
                case CMD_RECORD_END:
                    c.recording = false;
                    recordId = c.id + "-" + c.recordNo;
                    break;
                default:
                    break;
            }
        }
        if (cmd == CMD_RECORD_START || cmd == CMD_RECORD_END) {
            long e = baseEvent("recording", meetingId, cookie, code);
            SciXBuffer.XBufAddInt(e, 104, cmd);
            SciXBuffer.XBufAddStr(e, 210, recordId == null ? "" : recordId);
            post(SciMeetingCb.EVT_RECORDING, e);
        } else {
            ctrlResult(meetingId, cookie, cmd, code);
        }
        if (code == 0) {
            confState(c);
            for (Part p : changed) {
                partEvent(SciMeetingCb.EVT_PART_CHANGE, c, p);
            }
        }
        return 0;
    }

    public static int mutePart(String meetingId, long cookie, long partId) {
        return partOp(meetingId, cookie, partId, CMD_MUTE_PART, false, null);
    }

    public static int unMutePart(String meetingId, long cookie, long partId) {
        return partOp(meetingId, cookie, partId, CMD_UNMUTE_PART, false, null);
    }

    public static int hungupPart(String meetingId, long cookie, long partId) {
        return partOp(meetingId, cookie, partId, CMD_HANGUP_PART, false, null);
    }

    public static int deleteOfflineParticipant(String meetingId, long cookie, long partId) {
        return partOp(meetingId, cookie, partId, CMD_DELETE_OFFLINE, false, null);
    }

    public static int transferChairRightToParticipant(String meetingId, long cookie, long partId) {
        return partOp(meetingId, cookie, partId, CMD_CHANGE_CHAIR, false, null);
    }

    public static int applyChairRight(long buf) {
        return partOp(buf, CMD_APPLY_CHAIR, false);
    }

    public static int applyChairRightWithPassword(long buf) {
        return partOp(buf, CMD_APPLY_CHAIR_PWD, false);
    }

    public static int cancelApplyChairRight(long buf) {
        return partOp(buf, CMD_CANCEL_APPLY_CHAIR, false);
    }

    public static int approveChairRightApplication(long buf) {
        return partOp(buf, CMD_APPROVE_CHAIR, false);
    }

    public static int refuseChairRightApplication(long buf) {
        return partOp(buf, CMD_REFUSE_CHAIR, false);
    }

    public static int refuseAllChairRightApplication(long buf) {
        return partOp(buf, CMD_REFUSE_CHAIR, true);
    }

    public static int handsUp(long buf) {
        return partOp(buf, CMD_HANDS_UP, false);
    }

    public static int handsDown(long buf) {
        return partOp(buf, CMD_HANDS_DOWN, false);
    }

    public static int allParticipantsHandsDown(long buf) {
        return partOp(buf, CMD_ALL_HANDS_DOWN, true);
    }

    /** Fields: 0x900 meeting id, 0x904 participant id, 0x906 cookie, 0x90A password. */
    private static int partOp(long buf, int cmd, boolean all) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(buf, 0x900, 0, null);
        long partId = SciXBuffer.XBufGetFiledLongX(buf, 0x904, 0, 0L);
        long cookie = SciXBuffer.XBufGetFiledLongX(buf, 0x906, 0, 0L);
        String password = SciXBuffer.XBufGetFiledStrX(buf, 0x90A, 0, null);
        SciXBuffer.XBufDelete(buf);
        return partOp(meetingId, cookie, partId, cmd, all, password);
    }

    /**
     * Operations on one participant (or, with all, on everyone). Changing another participant,
     * and deleting, chair transfer, approving, refusing and lowering all hands, need the chair.
     */
    private static synchronized int partOp(String meetingId, long cookie, long partId, int cmd,
            boolean all, String password) {
        Conf c = joined(meetingId);
        if (c == null) {
            return 1;
        }
        Part p = c.parts.get(partId);
        boolean chair = c.local.role == ROLE_CHAIR;
        boolean chairOnly = all || cmd == CMD_DELETE_OFFLINE || cmd == CMD_CHANGE_CHAIR
                || cmd == CMD_APPROVE_CHAIR || cmd == CMD_REFUSE_CHAIR;
        int code = 0;
        if (p == null && !all) {
            code = ERR_INVALID_REQUEST;
        } else if (!chair && (chairOnly || p != c.local)) {
            code = ERR_NO_RIGHT;
        } else if ((cmd == CMD_DELETE_OFFLINE && p.state != PART_OFFLINE)
                || (cmd == CMD_APPROVE_CHAIR && !p.applyChair)) {
            code = ERR_INVALID_REQUEST;
        } else if (cmd == CMD_APPLY_CHAIR_PWD && (c.chairPwd == null || !c.chairPwd.equals(password))) {
            code = ERR_LOGIN_AUTHEN_FAIL;
        }
        List<Part> changed = new ArrayList<Part>();
        if (code == 0) {
            switch (cmd) {
                case CMD_MUTE_PART:
                case CMD_UNMUTE_PART:
                    p.mute = cmd == CMD_MUTE_PART;
                    changed.add(p);
                    break;
                case CMD_HANGUP_PART:
                    p.state = PART_OFFLINE;
                    changed.add(p);
                    break;
                case CMD_DELETE_OFFLINE:
                    c.parts.remove(p.id);
                    break;
                case CMD_CHANGE_CHAIR:
                case CMD_APPROVE_CHAIR:
                case CMD_APPLY_CHAIR_PWD:
                    for (Part o : c.parts.values()) {
                        if (o != p && o.role == ROLE_CHAIR) {
                            o.role = ROLE_GUEST;
                            changed.add(o);
                        }
                    }
                    p.role = ROLE_CHAIR;
                    p.applyChair = false;
                    changed.add(p);
                    break;
                case CMD_APPLY_CHAIR:
                case CMD_CANCEL_APPLY_CHAIR:
                case CMD_REFUSE_CHAIR:
                    for (Part o : all ? c.parts.values() : Collections.singletonList(p)) {
                        boolean apply = cmd == CMD_APPLY_CHAIR;
                        if (o.applyChair != apply) {
                            o.applyChair = apply;
                            changed.add(o);
                        }
                    }
                    break;
                case CMD_HANDS_UP:
                case CMD_HANDS_DOWN:
                case CMD_ALL_HANDS_DOWN:
                    for (Part o : all ? c.parts.values() : Collections.singletonList(p)) {
                        boolean up = cmd == CMD_HANDS_UP;
                        if (o.hand != up) {
                            o.hand = up;
                            changed.add(o);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        ctrlResult(meetingId, cookie, cmd, code);
        for (Part o : changed) {
            partEvent(SciMeetingCb.EVT_PART_CHANGE, c, o);
        }
        c.info.put("6/0", c.local.role);
        c.info.put("7/0", c.local.role == ROLE_CHAIR ? 0x1FFFF : 0);
        return 0;
    }

    /** The local participant watches a participant (0x904) of the meeting (0x900). */
    public static synchronized int selectParticipantVideo(long buf) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(buf, 0x900, 0, null);
        long partId = SciXBuffer.XBufGetFiledLongX(buf, 0x904, 0, 0L);
        SciXBuffer.XBufDelete(buf);
        Conf c = joined(meetingId);
        if (c == null) {
            return 1;
        }
        Part p = c.parts.get(partId);
        ctrlResult(meetingId, c.cookie, CMD_SELECT_PART_VIDEO, p == null ? ERR_INVALID_REQUEST : 0);
        if (p != null) {
            c.local.viewCallId = p.number;
            partEvent(SciMeetingCb.EVT_PART_CHANGE, c, c.local);
        }
        return 0;
    }

    /** The local participant watches the sub call id (field 20) chosen for its screen. */
    public static synchronized int selectVideo(String meetingId, long cookie, long screenId, long buf) {
        Conf c = joined(meetingId);
        if (c == null) {
            return 1;
        }
        String view = SciXBuffer.XBufGetFiledStrX(buf, 20, 0, null);
        ctrlResult(meetingId, cookie, CMD_SELECT_VIDEO, isEmpty(view) ? ERR_INVALID_REQUEST : 0);
        if (!isEmpty(view)) {
            c.local.viewCallId = view;
            partEvent(SciMeetingCb.EVT_PART_CHANGE, c, c.local);
        }
        return 0;
    }

    /** The local participant gives up the data-sharing token. */
    public static synchronized int freeShareToken(String meetingId, long cookie) {
        Conf c = joined(meetingId);
        if (c == null) {
            return 1;
        }
        ctrlResult(meetingId, cookie, CMD_SHARE, 0);
        if (c.local.shareToken) {
            c.local.shareToken = false;
            partEvent(SciMeetingCb.EVT_PART_CHANGE, c, c.local);
        }
        return 0;
    }

    /** Fields 2304 meeting id, 2310 cookie. The local participant gets the sharing token. */
    public static synchronized int startDataConference(long buf) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(buf, 2304, 0, null);
        long cookie = SciXBuffer.XBufGetFiledLongX(buf, 2310, 0, 0L);
        SciXBuffer.XBufDelete(buf);
        Conf c = joined(meetingId);
        if (c == null) {
            return 1;
        }
        post(SciMeetingCb.EVT_DATA_CONF, baseEvent("dataConf", meetingId, cookie, 0));
        c.info.put("42/0", Boolean.TRUE);
        c.info.put("43/0", c.id);
        c.local.shareToken = true;
        partEvent(SciMeetingCb.EVT_PART_CHANGE, c, c.local);
        return 0;
    }

    /** Fields 2304 meeting id, 2431 media type, 2310 cookie. */
    public static synchronized int changeMediaType(long buf) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(buf, 2304, 0, null);
        int mediaType = SciXBuffer.XBufGetFiledIntX(buf, 2431, 0, 0);
        long cookie = SciXBuffer.XBufGetFiledLongX(buf, 2310, 0, 0L);
        SciXBuffer.XBufDelete(buf);
        Conf c = joined(meetingId);
        if (c == null) {
            return 1;
        }
        int code = c.local.role == ROLE_CHAIR ? 0 : ERR_NO_RIGHT;
        ctrlResult(meetingId, cookie, CMD_CHANGE_MEDIA, code);
        if (code == 0) {
            mediaEvent(SciMeetingCb.EVT_MEDIA_CHANGING, meetingId, mediaType);
            c.mediaType = mediaType;
            c.info.put("4/0", mediaType);
            for (Part p : c.parts.values()) {
                p.mediaType = partMediaType(mediaType);
            }
            mediaEvent(SciMeetingCb.EVT_MEDIA_CHANGED, meetingId, mediaType);
        }
        return 0;
    }

    /**
     * Fields 2304 meeting id, 2310 cookie, 2324 count, then per invitee 2325 name, 2326 number,
     * 2327 email, 2328 SMS number, 2331 account, 2332 position, 2329 role, 2330 muted. Each
     * invitee joins (joining, then online).
     */
    public static synchronized int inviteParts(long buf) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(buf, 2304, 0, null);
        long cookie = SciXBuffer.XBufGetFiledLongX(buf, 2310, 0, 0L);
        int count = SciXBuffer.XBufGetFiledIntX(buf, 2324, 0, 0);
        Conf c = joined(meetingId);
        if (c == null) {
            SciXBuffer.XBufDelete(buf);
            return 1;
        }
        int code = c.local.role == ROLE_CHAIR ? 0 : ERR_NO_RIGHT;
        if (code == 0 && count <= 0) {
            code = ERR_INVALID_REQUEST;
        }
        ctrlResult(meetingId, cookie, CMD_INVITE, code);
        for (int i = 0; code == 0 && i < count; i++) {
            String number = str(buf, 2326, i);
            if (number.length() == 0) {
                number = str(buf, 2331, i);
            }
            Part p = newPart(c, str(buf, 2325, i), number);
            p.role = SciXBuffer.XBufGetFiledIntX(buf, 2329, i, ROLE_GUEST);
            p.mute = SciXBuffer.XBufGetFiledBoolX(buf, 2330, i, false);
            partEvent(SciMeetingCb.EVT_PART_JOIN, c, p);
            p.state = PART_ONLINE;
            partEvent(SciMeetingCb.EVT_PART_CHANGE, c, p);
        }
        SciXBuffer.XBufDelete(buf);
        return 0;
    }

    /** Adds a participant at once; returns its id (0 when not possible). */
    public static synchronized long addPart(String meetingId, String partNumber, String partName) {
        Conf c = joined(meetingId);
        if (c == null || c.local.role != ROLE_CHAIR || isEmpty(partNumber)) {
            return 0;
        }
        Part p = newPart(c, partName, partNumber);
        p.state = PART_ONLINE;
        partEvent(SciMeetingCb.EVT_PART_JOIN, c, p);
        return p.id;
    }

    // ---- agenda ----

    public static int addAgenda(long buf) {
        return agendaOp(buf, SciMeetingCb.EVT_ADD_AGENDA);
    }

    public static int modifyAgenda(long buf) {
        return agendaOp(buf, SciMeetingCb.EVT_MODIFY_AGENDA);
    }

    public static int deleteAgenda(long buf) {
        return agendaOp(buf, SciMeetingCb.EVT_DELETE_AGENDA);
    }

    public static int setAgendaStatus(long buf) {
        return agendaOp(buf, SciMeetingCb.EVT_AGENDA_STATUS);
    }

    /**
     * Fields 2304 meeting id, 2310 cookie, 2484 count, then per item 2485 index, 2486 start time,
     * 2487 length, 2488 content, 2489 status. Adding an index that is there, or changing one
     * that is not, fails as a whole.
     */
    private static synchronized int agendaOp(long buf, int kind) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(buf, 2304, 0, null);
        long cookie = SciXBuffer.XBufGetFiledLongX(buf, 2310, 0, 0L);
        int count = SciXBuffer.XBufGetFiledIntX(buf, 2484, 0, 0);
        Conf c = joined(meetingId);
        if (c == null) {
            SciXBuffer.XBufDelete(buf);
            return 1;
        }
        int code = c.local.role == ROLE_CHAIR ? 0 : ERR_NO_RIGHT;
        for (int i = 0; code == 0 && i < count; i++) {
            boolean there = findAgenda(c, SciXBuffer.XBufGetFiledIntX(buf, 2485, i, -1)) != null;
            if (there == (kind == SciMeetingCb.EVT_ADD_AGENDA)) {
                code = ERR_AGENDA_INDEX;
            }
        }
        for (int i = 0; code == 0 && i < count; i++) {
            int index = SciXBuffer.XBufGetFiledIntX(buf, 2485, i, -1);
            Agenda a = findAgenda(c, index);
            if (kind == SciMeetingCb.EVT_DELETE_AGENDA) {
                c.agenda.remove(a);
                continue;
            }
            if (kind == SciMeetingCb.EVT_AGENDA_STATUS) {
                a.status = SciXBuffer.XBufGetFiledIntX(buf, 2489, i, 0);
                continue;
            }
            if (a == null) {
                a = new Agenda();
                a.index = index;
                c.agenda.add(a);
            }
            a.startTime = str(buf, 2486, i);
            a.length = SciXBuffer.XBufGetFiledLongX(buf, 2487, i, 0L);
            a.content = str(buf, 2488, i);
        }
        SciXBuffer.XBufDelete(buf);
        Collections.sort(c.agenda, new Comparator<Agenda>() {
            @Override
            public int compare(Agenda a, Agenda b) {
                return a.index < b.index ? -1 : (a.index == b.index ? 0 : 1);
            }
        });
        post(kind, baseEvent("agenda", meetingId, cookie, code));
        if (code == 0) {
            long e = baseEvent("agendaChanged", meetingId, cookie, 0);
            SciXBuffer.XBufAddInt(e, 201, c.agenda.size());
            for (Agenda a : c.agenda) {
                SciXBuffer.XBufAddInt(e, 202, a.index);
                SciXBuffer.XBufAddStr(e, 203, a.startTime);
                SciXBuffer.XBufAddLong(e, 204, a.length);
                SciXBuffer.XBufAddStr(e, 205, a.content);
                SciXBuffer.XBufAddInt(e, 206, a.status);
            }
            post(SciMeetingCb.EVT_AGENDA_CHANGED, e);
        }
        return 0;
    }

    private static Agenda findAgenda(Conf c, int index) {
        for (Agenda a : c.agenda) {
            if (a.index == index) {
                return a;
            }
        }
        return null;
    }

    // ---- enterprise address book ----

    /**
     * Fields 2304 meeting id, 2310 cookie, 2344 keyword, 2347 sort order (0 ascending),
     * 2348 start index, 2349 count. The book holds every attendee and participant seen, by
     * number; the keyword is looked for in name, number and e-mail.
     */
    public static synchronized int qryEnAddrBook(long buf) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(buf, 2304, 0, null);
        long cookie = SciXBuffer.XBufGetFiledLongX(buf, 2310, 0, 0L);
        String keyword = str(buf, 2344, 0).toLowerCase(Locale.US);
        final boolean desc = SciXBuffer.XBufGetFiledIntX(buf, 2347, 0, 0) == 1;
        int start = Math.max(0, SciXBuffer.XBufGetFiledIntX(buf, 2348, 0, 0));
        int want = SciXBuffer.XBufGetFiledIntX(buf, 2349, 0, 0);
        SciXBuffer.XBufDelete(buf);
        if (joined(meetingId) == null) {
            return 1;
        }
        List<Att> book = new ArrayList<Att>();
        for (Att a : directory().values()) {
            if (keyword.length() == 0 || (a.name + "\n" + a.number + "\n" + a.email)
                    .toLowerCase(Locale.US).contains(keyword)) {
                book.add(a);
            }
        }
        Collections.sort(book, new Comparator<Att>() {
            @Override
            public int compare(Att a, Att b) {
                int r = a.name.compareToIgnoreCase(b.name);
                return desc ? -r : r;
            }
        });
        int end = want <= 0 ? book.size() : Math.min(book.size(), start + want);
        long e = baseEvent("enAddr", meetingId, cookie, 0);
        SciXBuffer.XBufAddInt(e, 202, book.size());
        SciXBuffer.XBufAddInt(e, 201, Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            Att a = book.get(i);
            SciXBuffer.XBufAddStr(e, 203, a.name);
            SciXBuffer.XBufAddStr(e, 204, "");
            SciXBuffer.XBufAddStr(e, 205, "");
            SciXBuffer.XBufAddStr(e, 206, a.number);
            SciXBuffer.XBufAddStr(e, 207, a.email);
            SciXBuffer.XBufAddStr(e, 208, a.sms.length() > 0 ? a.sms : a.number);
            SciXBuffer.XBufAddInt(e, 209, 0);
            SciXBuffer.XBufAddStr(e, 210, "sip:" + a.number);
        }
        post(SciMeetingCb.EVT_QRY_EN_ADDR, e);
        return 0;
    }

    /** Everyone seen: attendees of meetings and templates, then participants; one per number. */
    private static Map<String, Att> directory() {
        Map<String, Att> book = new LinkedHashMap<String, Att>();
        List<Att> all = new ArrayList<Att>();
        for (Sched s : meetings.values()) {
            all.addAll(s.attendees);
        }
        for (Tpl t : templates.values()) {
            all.addAll(t.attendees);
        }
        for (Conf c : confs.values()) {
            for (Part p : c.parts.values()) {
                Att a = new Att();
                a.name = p.name;
                a.number = p.number;
                a.email = "";
                a.sms = "";
                a.left = "";
                a.right = "";
                all.add(a);
            }
        }
        for (Att a : all) {
            if (a.number.length() > 0 && !book.containsKey(a.number)) {
                book.put(a.number, a);
            }
        }
        return book;
    }

    // ---- management: login ----

    public static synchronized int weblogin(String user, String password, String serverIP, long cookie) {
        int code = 0;
        if (isEmpty(user) || isEmpty(password)) {
            code = ERR_LOGIN_AUTHEN_FAIL;
        } else if (webPasswords.containsKey(user) && !webPasswords.get(user).equals(password)) {
            code = ERR_LOGIN_AUTHEN_FAIL;
        }
        long e = SciXBuffer.XBufCreate("webLogin");
        SciXBuffer.XBufAddInt(e, 105, 0);
        SciXBuffer.XBufAddInt(e, 106, code);
        SciXBuffer.XBufAddStr(e, 109, user);
        if (code == 0) {
            webPasswords.put(user, password);
            webUser = user;
            SciXBuffer.XBufAddStr(e, 201, serverIP);
            SciXBuffer.XBufAddStr(e, 202, serverIP);
            SciXBuffer.XBufAddStr(e, 203, "sip:" + user + "@" + serverIP);
            SciXBuffer.XBufAddStr(e, 204, serverIP);
            SciXBuffer.XBufAddStr(e, 205, "5060");
            SciXBuffer.XBufAddStr(e, 206, user);
            SciXBuffer.XBufAddInt(e, 207, 443);
            SciXBuffer.XBufAddInt(e, 209, 0);
            SciXBuffer.XBufAddStr(e, 210, "");
            SciXBuffer.XBufAddStr(e, 211, "");
        }
        post(SciMeetingCb.EVT_WEB_LOGIN, e);
        return 0;
    }

    public static synchronized int weblogout() {
        webUser = null;
        return 0;
    }

    /** Fields 2494 account, 2496 old password, 2497 new password, 2498 new password again. */
    public static synchronized int modifyUserPassword(long buf) {
        String account = str(buf, 2494, 0);
        String oldPwd = str(buf, 2496, 0);
        String newPwd = str(buf, 2497, 0);
        String again = str(buf, 2498, 0);
        SciXBuffer.XBufDelete(buf);
        if (webUser == null) {
            return 1;
        }
        int code = 0;
        if (!account.equals(webUser) || !oldPwd.equals(webPasswords.get(account))) {
            code = ERR_LOGIN_AUTHEN_FAIL;
        } else if (newPwd.length() == 0 || !newPwd.equals(again)) {
            code = ERR_INVALID_REQUEST;
        } else {
            webPasswords.put(account, newPwd);
        }
        manageResult(MCMD_MODIFY_PASSWORD, code);
        return 0;
    }

    /** The server's newest terminal version is the one the terminal has: nothing to update. */
    public static synchronized int termVerMgmt(String termVersion, String serverIp) {
        long e = SciXBuffer.XBufCreate("termVer");
        SciXBuffer.XBufAddInt(e, 106, 0);
        SciXBuffer.XBufAddStr(e, 212, termVersion);
        SciXBuffer.XBufAddStr(e, 213, "");
        SciXBuffer.XBufAddStr(e, 214, "");
        post(SciMeetingCb.EVT_TERM_VER, e);
        return 0;
    }

    /** No log mailing is set up on the server: the four mail settings come back empty. */
    public static synchronized int getLogCfg() {
        if (webUser == null) {
            return 1;
        }
        long e = SciXBuffer.XBufCreate("logCfg");
        SciXBuffer.XBufAddInt(e, 106, 0);
        for (int tag = 212; tag <= 215; tag++) {
            SciXBuffer.XBufAddStr(e, tag, "");
        }
        post(SciMeetingCb.EVT_LOG_CFG, e);
        return 0;
    }

    // ---- management: meetings ----

    /**
     * Fields 2425 start, 2426 time zone, 2427 length, 2428 size, 2430 subject, 2431 media type,
     * 2432 language, 2433 encryption, 2436 scheduler name, 2312 auto invite, 2313 allow record,
     * 2444 attendee count and the attendees (2445...).
     */
    public static synchronized int scheduleConference(long buf) {
        if (webUser == null) {
            SciXBuffer.XBufDelete(buf);
            return 1;
        }
        Sched s = new Sched();
        s.id = String.valueOf(nextMeetingId++);
        readMeeting(buf, s);
        s.scheduleName = str(buf, 2436, 0);
        s.autoInvite = SciXBuffer.XBufGetFiledBoolX(buf, 2312, 0, false);
        s.allowRecord = SciXBuffer.XBufGetFiledBoolX(buf, 2313, 0, false);
        SciXBuffer.XBufDelete(buf);
        s.accountId = webUser;
        s.chairPwd = digits(6);
        s.guestPwd = digits(6);
        meetings.put(s.id, s);
        long e = SciXBuffer.XBufCreate("schedule");
        SciXBuffer.XBufAddInt(e, 106, 0);
        SciXBuffer.XBufAddStr(e, 110, serverVersion());
        fillMeeting(e, s);
        post(SciMeetingCb.EVT_SCHEDULE, e);
        return 0;
    }

    /** Field 2304 names the meeting; the other fields as for scheduling. */
    public static synchronized int modifyConference(long buf) {
        if (webUser == null) {
            SciXBuffer.XBufDelete(buf);
            return 1;
        }
        Sched s = meetings.get(str(buf, 2304, 0));
        int code = ERR_CONF_NOT_EXIST;
        if (s != null) {
            code = webUser.equals(s.accountId) ? 0 : ERR_NO_RIGHT;
        }
        if (code == 0) {
            readMeeting(buf, s);
        }
        SciXBuffer.XBufDelete(buf);
        manageResult(MCMD_MODIFY_CONF, code);
        return 0;
    }

    public static synchronized int removeConference(String meetingId) {
        if (webUser == null) {
            return 1;
        }
        Sched s = meetings.get(meetingId);
        int code = ERR_CONF_NOT_EXIST;
        if (s != null) {
            code = webUser.equals(s.accountId) ? 0 : ERR_NO_RIGHT;
        }
        if (code == 0) {
            meetings.remove(meetingId);
        }
        manageResult(MCMD_REMOVE_CONF, code);
        return 0;
    }

    public static synchronized int queryConferenceDetail(String meetingId, int queryFlag) {
        if (webUser == null) {
            return 1;
        }
        Sched s = meetings.get(meetingId);
        long e = SciXBuffer.XBufCreate("confDetail");
        SciXBuffer.XBufAddInt(e, 106, s == null ? ERR_CONF_NOT_EXIST : 0);
        if (s != null) {
            fillMeeting(e, s);
        }
        post(SciMeetingCb.EVT_CONF_DETAIL, e);
        return 0;
    }

    /**
     * Fields 2471 ascending, 2467 page (from 1), 2468 page size, 2472 with meetings the account
     * is invited to, 2350 condition count and per condition 2464 key (0 id, 1 subject, 2 state,
     * 3 start, 4 scheduler), 2465 value, 2466 match (0 =, 1 !=, 2 >, 3 <, 4 contains).
     */
    public static synchronized int queryConferenceList(long buf) {
        if (webUser == null) {
            SciXBuffer.XBufDelete(buf);
            return 1;
        }
        final boolean ascend = SciXBuffer.XBufGetFiledBoolX(buf, 2471, 0, true);
        int page = SciXBuffer.XBufGetFiledIntX(buf, 2467, 0, 1);
        int pageSize = SciXBuffer.XBufGetFiledIntX(buf, 2468, 0, 0);
        boolean invited = SciXBuffer.XBufGetFiledBoolX(buf, 2472, 0, false);
        int conditions = SciXBuffer.XBufGetFiledIntX(buf, 2350, 0, 0);
        List<Sched> found = new ArrayList<Sched>();
        for (Sched s : meetings.values()) {
            boolean mine = webUser.equals(s.accountId);
            if (!mine && invited) {
                for (Att a : s.attendees) {
                    mine |= webUser.equals(a.accountId) || webUser.equals(a.number);
                }
            }
            for (int i = 0; mine && i < conditions; i++) {
                mine = matches(s, SciXBuffer.XBufGetFiledIntX(buf, 2464, i, -1), str(buf, 2465, i),
                        SciXBuffer.XBufGetFiledIntX(buf, 2466, i, 0));
            }
            if (mine) {
                found.add(s);
            }
        }
        SciXBuffer.XBufDelete(buf);
        Collections.sort(found, new Comparator<Sched>() {
            @Override
            public int compare(Sched a, Sched b) {
                int r = a.startTime.compareTo(b.startTime);
                return ascend ? r : -r;
            }
        });
        long e = SciXBuffer.XBufCreate("confList");
        SciXBuffer.XBufAddInt(e, 106, 0);
        int[] range = page(e, found.size(), page, pageSize);
        SciXBuffer.XBufAddInt(e, 226, range[1] - range[0]);
        for (int i = range[0]; i < range[1]; i++) {
            Sched s = found.get(i);
            SciXBuffer.XBufAddStr(e, 101, s.id);
            SciXBuffer.XBufAddInt(e, 218, 0);
            SciXBuffer.XBufAddStr(e, 216, s.subject);
            SciXBuffer.XBufAddStr(e, 227, s.scheduleName);
            SciXBuffer.XBufAddStr(e, 211, s.startTime);
            SciXBuffer.XBufAddStr(e, 229, s.id);
            SciXBuffer.XBufAddStr(e, 228, s.accountId);
            SciXBuffer.XBufAddInt(e, 212, s.timeZone);
            SciXBuffer.XBufAddLong(e, 213, s.length);
            SciXBuffer.XBufAddInt(e, 214, s.size);
            SciXBuffer.XBufAddInt(e, 217, s.mediaType);
            SciXBuffer.XBufAddInt(e, 224, s.state);
            SciXBuffer.XBufAddInt(e, 232, 0);
        }
        post(SciMeetingCb.EVT_CONF_LIST, e);
        return 0;
    }

    private static boolean matches(Sched s, int key, String value, int match) {
        String have;
        switch (key) {
            case 0:
                have = s.id;
                break;
            case 1:
                have = s.subject;
                break;
            case 2:
                have = String.valueOf(s.state);
                break;
            case 3:
                have = s.startTime;
                break;
            case 4:
                have = s.scheduleName;
                break;
            default:
                return true;
        }
        int r = key == 2 ? Integer.valueOf(s.state).compareTo(toInt(value)) : have.compareTo(value);
        switch (match) {
            case 1:
                return r != 0;
            case 2:
                return r > 0;
            case 3:
                return r < 0;
            case 4:
                return have.contains(value);
            default:
                return r == 0;
        }
    }

    // ---- management: templates ----

    /** Fields 2455 name, then as for scheduling (2426...) and the attendees. */
    public static synchronized int createTemplate(long buf) {
        if (webUser == null) {
            SciXBuffer.XBufDelete(buf);
            return 1;
        }
        Tpl t = new Tpl();
        t.id = nextTemplateId++;
        t.userId = webUser;
        readTemplate(buf, t);
        SciXBuffer.XBufDelete(buf);
        templates.put(t.id, t);
        manageResult(MCMD_CREATE_TEMPLATE, 0);
        return 0;
    }

    /** Field 2454 names the template. */
    public static synchronized int modifyTemplate(long buf) {
        if (webUser == null) {
            SciXBuffer.XBufDelete(buf);
            return 1;
        }
        Tpl t = templates.get(SciXBuffer.XBufGetFiledIntX(buf, 2454, 0, -1));
        int code = t == null ? ERR_INVALID_REQUEST : (webUser.equals(t.userId) ? 0 : ERR_NO_RIGHT);
        if (code == 0) {
            readTemplate(buf, t);
        }
        SciXBuffer.XBufDelete(buf);
        manageResult(MCMD_MODIFY_TEMPLATE, code);
        return 0;
    }

    public static synchronized int removeTemplate(int templateId) {
        if (webUser == null) {
            return 1;
        }
        Tpl t = templates.get(templateId);
        int code = t == null ? ERR_INVALID_REQUEST : (webUser.equals(t.userId) ? 0 : ERR_NO_RIGHT);
        if (code == 0) {
            templates.remove(templateId);
        }
        manageResult(MCMD_REMOVE_TEMPLATE, code);
        return 0;
    }

    public static synchronized int queryTemplateList() {
        if (webUser == null) {
            return 1;
        }
        List<Tpl> mine = myTemplates();
        long e = SciXBuffer.XBufCreate("templateList");
        SciXBuffer.XBufAddInt(e, 106, 0);
        SciXBuffer.XBufAddInt(e, 223, mine.size());
        for (Tpl t : mine) {
            SciXBuffer.XBufAddInt(e, 211, t.id);
            SciXBuffer.XBufAddStr(e, 212, t.name);
            SciXBuffer.XBufAddInt(e, 216, t.size);
            SciXBuffer.XBufAddInt(e, 218, t.mediaType);
            SciXBuffer.XBufAddLong(e, 215, t.length);
        }
        post(SciMeetingCb.EVT_TEMPLATE_LIST, e);
        return 0;
    }

    public static synchronized int queryTemplateDetail(int templateId) {
        if (webUser == null) {
            return 1;
        }
        Tpl t = templates.get(templateId);
        if (t != null && !webUser.equals(t.userId)) {
            t = null;
        }
        long e = SciXBuffer.XBufCreate("templateDetail");
        SciXBuffer.XBufAddInt(e, 106, t == null ? ERR_INVALID_REQUEST : 0);
        if (t != null) {
            SciXBuffer.XBufAddInt(e, 214, t.timeZone);
            SciXBuffer.XBufAddInt(e, 216, t.size);
            SciXBuffer.XBufAddInt(e, 218, t.mediaType);
            SciXBuffer.XBufAddInt(e, 221, t.encryptMode);
            SciXBuffer.XBufAddLong(e, 215, t.length);
            SciXBuffer.XBufAddBool(e, 222, false);
            SciXBuffer.XBufAddInt(e, 211, t.id);
            SciXBuffer.XBufAddStr(e, 212, t.name);
            SciXBuffer.XBufAddStr(e, 213, t.userId);
            SciXBuffer.XBufAddStr(e, 217, t.subject);
            SciXBuffer.XBufAddStr(e, 219, t.language);
            SciXBuffer.XBufAddStr(e, 220, "");
            fillAttendees(e, t.attendees);
        }
        post(SciMeetingCb.EVT_TEMPLATE_DETAIL, e);
        return 0;
    }

    private static List<Tpl> myTemplates() {
        List<Tpl> mine = new ArrayList<Tpl>();
        for (Tpl t : templates.values()) {
            if (webUser.equals(t.userId)) {
                mine.add(t);
            }
        }
        return mine;
    }

    // ---- management: terminals ----

    /**
     * Fields 2467 page (from 1), 2468 page size. The terminals of the account are the attendee
     * terminals of its meetings and templates, one per number; with a left or right number a
     * terminal is a three-screen one (type 1), else a single one (type 0).
     */
    public static synchronized int queryAuthTerminalList(long buf) {
        int page = SciXBuffer.XBufGetFiledIntX(buf, 2467, 0, 1);
        int pageSize = SciXBuffer.XBufGetFiledIntX(buf, 2468, 0, 0);
        SciXBuffer.XBufDelete(buf);
        if (webUser == null) {
            return 1;
        }
        Map<String, Att> terms = new LinkedHashMap<String, Att>();
        List<Att> all = new ArrayList<Att>();
        for (Sched s : meetings.values()) {
            if (webUser.equals(s.accountId)) {
                all.addAll(s.attendees);
            }
        }
        for (Tpl t : myTemplates()) {
            all.addAll(t.attendees);
        }
        for (Att a : all) {
            if (a.number.length() > 0 && !terms.containsKey(a.number)) {
                terms.put(a.number, a);
            }
        }
        List<Att> list = new ArrayList<Att>(terms.values());
        long e = SciXBuffer.XBufCreate("terminals");
        SciXBuffer.XBufAddInt(e, 106, 0);
        int[] range = page(e, list.size(), page, pageSize);
        SciXBuffer.XBufAddInt(e, 6, range[1] - range[0]);
        for (int i = range[0]; i < range[1]; i++) {
            Att a = list.get(i);
            boolean three = a.left.length() > 0 || a.right.length() > 0;
            SciXBuffer.XBufAddStr(e, 201, webUser);
            SciXBuffer.XBufAddStr(e, 202, webUser);
            SciXBuffer.XBufAddStr(e, 203, a.number);
            SciXBuffer.XBufAddStr(e, 204, a.name);
            SciXBuffer.XBufAddInt(e, 205, three ? 1 : 0);
            SciXBuffer.XBufAddStr(e, 206, a.number);
            SciXBuffer.XBufAddStr(e, 207, a.left);
            SciXBuffer.XBufAddStr(e, 208, a.right);
            SciXBuffer.XBufAddStr(e, 209, a.email);
        }
        post(SciMeetingCb.EVT_AUTH_TERMINALS, e);
        return 0;
    }

    // ---- inside: reading requests ----

    private static void readMeeting(long buf, Sched s) {
        s.startTime = str(buf, 2425, 0);
        s.timeZone = SciXBuffer.XBufGetFiledIntX(buf, 2426, 0, 0);
        s.length = SciXBuffer.XBufGetFiledLongX(buf, 2427, 0, 0L);
        s.size = SciXBuffer.XBufGetFiledIntX(buf, 2428, 0, 0);
        s.subject = str(buf, 2430, 0);
        s.mediaType = SciXBuffer.XBufGetFiledIntX(buf, 2431, 0, 0);
        s.language = str(buf, 2432, 0);
        s.encryptMode = SciXBuffer.XBufGetFiledIntX(buf, 2433, 0, 0);
        if (SciXBuffer.XBufCountFiled(buf, 2444) > 0) {
            s.attendees = readAttendees(buf);
        }
    }

    private static void readTemplate(long buf, Tpl t) {
        t.name = str(buf, 2455, 0);
        t.timeZone = SciXBuffer.XBufGetFiledIntX(buf, 2426, 0, 0);
        t.length = SciXBuffer.XBufGetFiledLongX(buf, 2427, 0, 0L);
        t.size = SciXBuffer.XBufGetFiledIntX(buf, 2428, 0, 0);
        t.subject = str(buf, 2430, 0);
        t.mediaType = SciXBuffer.XBufGetFiledIntX(buf, 2431, 0, 0);
        t.language = str(buf, 2432, 0);
        t.encryptMode = SciXBuffer.XBufGetFiledIntX(buf, 2433, 0, t.encryptMode);
        if (SciXBuffer.XBufCountFiled(buf, 2444) > 0) {
            t.attendees = readAttendees(buf);
        }
    }

    /** 2444 count; per attendee 2445 name, 2446 number, 2447/2448 left/right, 2449 SMS, 2450 e-mail, 2451 role, 2452 account. */
    private static List<Att> readAttendees(long buf) {
        List<Att> list = new ArrayList<Att>();
        int count = SciXBuffer.XBufGetFiledIntX(buf, 2444, 0, 0);
        for (int i = 0; i < count; i++) {
            Att a = new Att();
            a.name = str(buf, 2445, i);
            a.number = str(buf, 2446, i);
            a.left = str(buf, 2447, i);
            a.right = str(buf, 2448, i);
            a.sms = str(buf, 2449, i);
            a.email = str(buf, 2450, i);
            a.role = SciXBuffer.XBufGetFiledIntX(buf, 2451, i, ROLE_GUEST);
            a.accountId = str(buf, 2452, i);
            a.accountName = a.accountId;
            list.add(a);
        }
        return list;
    }

    // ---- inside: writing results ----

    private static void fillMeeting(long e, Sched s) {
        SciXBuffer.XBufAddLong(e, 213, s.length);
        SciXBuffer.XBufAddInt(e, 212, s.timeZone);
        SciXBuffer.XBufAddInt(e, 214, s.size);
        SciXBuffer.XBufAddInt(e, 217, s.mediaType);
        SciXBuffer.XBufAddInt(e, 223, s.encryptMode);
        SciXBuffer.XBufAddInt(e, 224, s.state);
        SciXBuffer.XBufAddBool(e, 225, false);
        SciXBuffer.XBufAddBool(e, 230, s.autoInvite);
        SciXBuffer.XBufAddBool(e, 231, s.allowRecord);
        SciXBuffer.XBufAddStr(e, 216, s.subject);
        SciXBuffer.XBufAddStr(e, 221, s.language);
        SciXBuffer.XBufAddStr(e, 101, s.id);
        SciXBuffer.XBufAddInt(e, 218, 0);
        SciXBuffer.XBufAddStr(e, 219, s.chairPwd);
        SciXBuffer.XBufAddStr(e, 220, s.guestPwd);
        SciXBuffer.XBufAddStr(e, 211, s.startTime);
        SciXBuffer.XBufAddStr(e, 222, "");
        SciXBuffer.XBufAddStr(e, 227, s.scheduleName);
        SciXBuffer.XBufAddStr(e, 229, s.id);
        SciXBuffer.XBufAddStr(e, 228, s.accountId);
        fillAttendees(e, s.attendees);
    }

    private static void fillAttendees(long e, List<Att> attendees) {
        SciXBuffer.XBufAddInt(e, 201, attendees.size());
        for (Att a : attendees) {
            SciXBuffer.XBufAddStr(e, 202, a.name);
            SciXBuffer.XBufAddInt(e, 203, a.role);
            SciXBuffer.XBufAddStr(e, 204, a.number);
            SciXBuffer.XBufAddStr(e, 205, a.left);
            SciXBuffer.XBufAddStr(e, 206, a.right);
            SciXBuffer.XBufAddStr(e, 207, a.email);
            SciXBuffer.XBufAddStr(e, 208, a.sms);
            SciXBuffer.XBufAddStr(e, 209, a.accountId);
            SciXBuffer.XBufAddStr(e, 210, a.accountName);
        }
    }

    /** Writes the page header (fields 0 to 5); returns the [from, to) range of the page. */
    private static int[] page(long e, int total, int page, int pageSize) {
        if (page < 1) {
            page = 1;
        }
        int from = pageSize <= 0 ? 0 : Math.min(total, (page - 1) * pageSize);
        int to = pageSize <= 0 ? total : Math.min(total, from + pageSize);
        SciXBuffer.XBufAddInt(e, 0, page);
        SciXBuffer.XBufAddInt(e, 1, total);
        SciXBuffer.XBufAddBool(e, 2, from > 0);
        SciXBuffer.XBufAddBool(e, 3, to < total);
        SciXBuffer.XBufAddBool(e, 4, total > 0);
        SciXBuffer.XBufAddBool(e, 5, total > 0);
        return new int[] {from, to};
    }

    private static void manageResult(int cmd, int code) {
        long e = SciXBuffer.XBufCreate("manageOpt");
        SciXBuffer.XBufAddInt(e, 104, cmd);
        SciXBuffer.XBufAddInt(e, 105, 0);
        SciXBuffer.XBufAddInt(e, 106, code);
        post(SciMeetingCb.EVT_MANAGE_OPT, e);
    }

    /** Fields 101 meeting id, 103 cookie, 105 result (0 done, 1 failed), 106 code. */
    private static long baseEvent(String name, String meetingId, long cookie, int code) {
        long e = SciXBuffer.XBufCreate(name);
        SciXBuffer.XBufAddStr(e, 101, meetingId);
        SciXBuffer.XBufAddLong(e, 103, cookie);
        SciXBuffer.XBufAddInt(e, 105, code == 0 ? 0 : 1);
        SciXBuffer.XBufAddInt(e, 106, code);
        return e;
    }

    private static void ctrlResult(String meetingId, long cookie, int cmd, int code) {
        long e = baseEvent("ctrlOpt", meetingId, cookie, code);
        SciXBuffer.XBufAddInt(e, 104, cmd);
        post(SciMeetingCb.EVT_CTRL_OPT, e);
    }

    private static void mediaEvent(int kind, String meetingId, int mediaType) {
        long e = SciXBuffer.XBufCreate("mediaType");
        SciXBuffer.XBufAddStr(e, 101, meetingId);
        SciXBuffer.XBufAddInt(e, 201, mediaType);
        post(kind, e);
    }

    private static void confState(Conf c) {
        long e = SciXBuffer.XBufCreate("confState");
        SciXBuffer.XBufAddStr(e, 101, c.id);
        fillConf(e, c);
        post(SciMeetingCb.EVT_CONF_STATE, e);
    }

    /** The meeting as Meeting reads it (title, start, remaining minutes, size, length, state, ...). */
    private static void fillConf(long e, Conf c) {
        long passed = (System.currentTimeMillis() - c.startMs) / 60000L;
        SciXBuffer.XBufAddStr(e, 201, c.title);
        SciXBuffer.XBufAddStr(e, 203, c.startTime);
        SciXBuffer.XBufAddStr(e, 218, String.valueOf(Math.max(0, c.length - passed)));
        SciXBuffer.XBufAddInt(e, 202, c.size);
        SciXBuffer.XBufAddInt(e, 204, (int) c.length);
        SciXBuffer.XBufAddInt(e, 205, c.state);
        SciXBuffer.XBufAddInt(e, 206, c.videoMode);
        SciXBuffer.XBufAddBool(e, 207, c.mute);
        SciXBuffer.XBufAddBool(e, 208, c.locked);
        SciXBuffer.XBufAddBool(e, 209, c.recording);
        SciXBuffer.XBufAddBool(e, 217, c.permitGuest);
        SciXBuffer.XBufAddLong(e, 103, c.cookie);
        SciXBuffer.XBufAddInt(e, 219, 0);
        SciXBuffer.XBufAddInt(e, 220, c.imageType);
    }

    private static void partEvent(int kind, Conf c, Part p) {
        long e = SciXBuffer.XBufCreate("participant");
        fillPart(e, c, p);
        post(kind, e);
    }

    /** A participant as Participant reads it (name, number, role, state, mute, hand, ...). */
    private static void fillPart(long e, Conf c, Part p) {
        SciXBuffer.XBufAddStr(e, 101, c.id);
        SciXBuffer.XBufAddLong(e, 102, p.id);
        SciXBuffer.XBufAddStr(e, 201, p.name);
        SciXBuffer.XBufAddStr(e, 202, p.number);
        SciXBuffer.XBufAddInt(e, 204, p.role);
        SciXBuffer.XBufAddInt(e, 205, p.state);
        SciXBuffer.XBufAddInt(e, 206, 0);
        SciXBuffer.XBufAddInt(e, 209, p.mediaType);
        SciXBuffer.XBufAddInt(e, 219, 0);
        SciXBuffer.XBufAddLong(e, 207, 0L);
        SciXBuffer.XBufAddBool(e, 210, p.mute);
        SciXBuffer.XBufAddBool(e, 211, false);
        SciXBuffer.XBufAddBool(e, 212, p.hand);
        SciXBuffer.XBufAddBool(e, 213, false);
        SciXBuffer.XBufAddBool(e, 214, p.shareToken);
        SciXBuffer.XBufAddBool(e, 215, false);
        SciXBuffer.XBufAddBool(e, 216, false);
        SciXBuffer.XBufAddBool(e, 221, p.local);
        SciXBuffer.XBufAddStr(e, 217, "");
        SciXBuffer.XBufAddStr(e, 218, p.viewCallId);
        SciXBuffer.XBufAddStr(e, 208, "");
        SciXBuffer.XBufAddBool(e, 222, p.applyChair);
        SciXBuffer.XBufAddInt(e, 224, p.mediaType == 0 ? 0 : 1);
        SciXBuffer.XBufAddInt(e, 225, 0);
    }

    /** Hands the event to SciMeetingCb on the main looper, then frees its buffer. */
    private static void post(final int kind, final long evt) {
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciMeetingCb.dispatch(kind, evt);
                SciXBuffer.XBufDelete(evt);
            }
        }, 0);
    }

    // ---- inside: small helpers ----

    /** The meeting the local user is in now, or null. */
    private static Conf joined(String meetingId) {
        Conf c = meetingId == null ? null : confs.get(meetingId);
        return c != null && c.local != null && c.local.state == PART_ONLINE ? c : null;
    }

    private static Part newPart(Conf c, String name, String number) {
        Part p = new Part();
        p.id = nextPartId++;
        p.name = name == null ? "" : name;
        p.number = number == null ? "" : number;
        p.mediaType = partMediaType(c.mediaType);
        c.parts.put(p.id, p);
        return p;
    }

    /** Meeting media types 0-3 are the participant ones; the with-data ones (4-7) come one later. */
    private static int partMediaType(int confMediaType) {
        return confMediaType < 4 ? confMediaType : confMediaType + 1;
    }

    /** A text field without the blank that stands for an empty value; "" when missing. */
    private static String str(long buf, int tag, int index) {
        String s = SciXBuffer.XBufGetFiledStrX(buf, tag, index, null);
        return s == null ? "" : s.trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String serverVersion() {
        String v = getCfgValue(7, Integer.MAX_VALUE);
        return v.length() > 0 ? v : "1.0";
    }

    private static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }
}
