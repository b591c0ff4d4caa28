/*
 * STAND-IN: the capability and presence part of the native engine (com.huawei.sci.SciCapq's
 * natives), a device library that is not rebuilt, together with the presence server. Under the
 * app's host (Robolectric) this shadow answers the natives from memory:
 * - the RCS users the server knows (by number), with their capabilities, status and published
 *   presence, filled by a run through addRcsUser / setUserStatus;
 * - per user (the current login): the buddy list with friend relations and note names, blocked
 *   numbers, presence rules and the user's own published presence;
 * - the engine settings (setCfgValue / getCfgValue).
 * Answers go back as the engine's do, through the SciCapq forwarders (database writes first, then
 * notifications), on the main looper after the request returned.
 */
package com.huawei.sci.shadow;

import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciXBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@Implements(SciCapq.class)
public class ShadowSciCapq {

    /** An RCS user known to the server. */
    private static final class RcsUser {
        String number;
        int rcsType = SciCapqCb.USER_TYPE_RCS;
        boolean online = true;
        int activeStatus = SciCapqCb.STAT_ONLINE;
        String nickName;
        final SciCapqCb.CAP cap = new SciCapqCb.CAP();
    }

    /** The current user's part of the server. */
    private static final class Account {
        final Map<String, Integer> relations = new LinkedHashMap<String, Integer>();
        final Map<String, String> noteNames = new HashMap<String, String>();
        final Set<String> blocked = new HashSet<String>();
        final Map<String, Integer> presenceRules = new LinkedHashMap<String, Integer>();
        final SciCapqCb.MY_PRES_DB_INFO myInfo = new SciCapqCb.MY_PRES_DB_INFO();
    }

    private static final Map<String, RcsUser> USERS = new HashMap<String, RcsUser>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
    private static final Map<String, String> CONFIG = new HashMap<String, String>();

    /* ---------------- control of a run ---------------- */

    /**
     * Registers an RCS user (online, with messaging, file transfer, image/video share, video call
     * and presence).
     */
    public static synchronized void addRcsUser(String number, String nickName) {
        RcsUser u = new RcsUser();
        u.number = number;
        u.nickName = nickName;
        u.cap.bIsSuptIm = true;
        u.cap.bIsSuptFt = true;
        u.cap.bIsSuptFTvHTTP = true;
        u.cap.bIsSuptIs = true;
        u.cap.bIsSuptVs = true;
        u.cap.bIsSuptVc = true;
        u.cap.bIsSuptPs = true;
        u.cap.bIsSuptSms = true;
        USERS.put(key(number), u);
    }

    /**
     * Changes whether an RCS user is reachable and the status it set (SciCapqCb.STAT_*); users
     * that have it as an active buddy are notified.
     */
    public static synchronized void setUserStatus(String number, boolean online, int activeStatus) {
        final RcsUser u = USERS.get(key(number));
        if (u == null) {
            return;
        }
        u.online = online;
        u.activeStatus = activeStatus;
        Integer relation = account().relations.get(key(number));
        if (relation != null && relation.intValue() == SciCapqCb.EN_CAPQ_PRES_ACTIVE) {
            notifyBuddy(key(number));
        }
    }

    /** @return the current user's published presence */
    public static synchronized SciCapqCb.MY_PRES_DB_INFO getMyInfo() {
        return account().myInfo;
    }

    public static synchronized void reset() {
        USERS.clear();
        ACCOUNTS.clear();
        CONFIG.clear();
    }

    /* ---------------- the natives ---------------- */

    @Implementation
    protected static synchronized int setCfgValue(int major, int minor, String value) {
        CONFIG.put(major + "/" + minor, value);
        return 0;
    }

    @Implementation
    protected static synchronized String getCfgValue(int major, int minor) {
        String v = CONFIG.get(major + "/" + minor);
        return v == null ? "" : v;
    }

    /** Capability query of a number. */
    @Implementation
    protected static int query(long cookie, String number, boolean onCall) {
        answerCapability(cookie, number);
        return 0;
    }

    @Implementation
    protected static int optionQuery(long cookie, String number) {
        answerCapability(cookie, number);
        return 0;
    }

    /** The phone book's numbers: each is queried, then the batch is reported finished. */
    @Implementation
    protected static int batchSetContactInfo(SciCapqCb.CAP_READ_NUMBERS_INFO[] contacts, boolean isLast) {
        if (contacts != null) {
            for (SciCapqCb.CAP_READ_NUMBERS_INFO c : contacts) {
                if (c != null && c.acNumbers != null && c.acNumbers.length() > 0) {
                    answerCapability(c.dwCookie, c.acNumbers);
                }
            }
        }
        if (isLast) {
            EngineQueue.post(new Runnable() {
                @Override
                public void run() {
                    SciCapq.capqCbBatFinishNty();
                }
            });
        }
        return 0;
    }

    /** The buddies stored on the phone: their relations are taken over. */
    @Implementation
    protected static synchronized int batchSetBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] buddies, boolean isLast) {
        if (buddies != null) {
            Account account = account();
            for (SciCapqCb.BUDDY_PRES_DB_INFO b : buddies) {
                if (b != null && b.pcBuddyURI != null && !account.relations.containsKey(key(b.pcBuddyURI))) {
                    account.relations.put(key(b.pcBuddyURI), b.iFriendRelation);
                    if (b.pcLocalNickName != null) {
                        account.noteNames.put(key(b.pcBuddyURI), b.pcLocalNickName);
                    }
                }
            }
        }
        return 0;
    }

    /** Asks the app for its phone book numbers, which are then queried. */
    @Implementation
    protected static int startBatRcsUserDiscovery() {
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqDbReadAllContactInfo();
            }
        });
        return 0;
    }

    /** Discovery by the address book server (CAB) when the discovery type setting says so. */
    @Implementation
    protected static synchronized boolean supportCabDiscovery() {
        return String.valueOf(SciCapq.EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_CAB).equals(
                CONFIG.get(SciCapq.EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_TYPE + "/" + SciCapq.EN_CPS_CFG_MINOR_BUTT));
    }

    /**
     * Subscribes to a number's presence; an RCS user accepts at once and becomes an active buddy,
     * any other number is refused as not an RCS user.
     */
    @Implementation
    protected static synchronized int addBuddy(final long cookie, final String grpName, String buddy, String opType) {
        final String k = key(buddy);
        final boolean rcs = USERS.containsKey(k);
        if (rcs) {
            account().relations.put(k, SciCapqCb.EN_CAPQ_PRES_ACTIVE);
        }
        final String uri = uri(buddy);
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqCbPresOperRst(cookie, SciCapqCb.EN_COPS_NTY_ADD_BUDDY_TO_GRP, uri, grpName,
                        rcs ? SciCapqCb.EN_CAPQ_OPERATE_SUCCESS : SciCapqCb.EN_CAPQ_OPERATE_NOT_RCSUSER);
            }
        });
        if (rcs) {
            notifyBuddy(k);
        }
        return 0;
    }

    @Implementation
    protected static synchronized int rmvBuddy(final long cookie, final String grpName, String buddy) {
        final String k = key(buddy);
        final boolean known = account().relations.remove(k) != null;
        final String uri = uri(buddy);
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqCbPresOperRst(cookie, SciCapqCb.EN_COPS_NTY_RMV_BUDDY_FROM_GRP, uri, grpName,
                        known ? SciCapqCb.EN_CAPQ_OPERATE_SUCCESS : SciCapqCb.EN_CAPQ_OPERATE_UNKNOWN);
            }
        });
        if (known) {
            notifyBuddy(k);
        }
        return 0;
    }

    /** The name the user gives a buddy; arguments: cookie, group, number, name. */
    @Implementation
    protected static synchronized int setBuddyNickName(final long cookie, final String grpName, String buddy,
            String noteName) {
        final String k = key(buddy);
        final boolean known = account().relations.containsKey(k);
        if (known) {
            account().noteNames.put(k, noteName);
        }
        final String uri = uri(buddy);
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqCbPresOperRst(cookie, SciCapqCb.EN_COPS_NTY_SET_BUDDY_NICK_NAME, uri, grpName,
                        known ? SciCapqCb.EN_CAPQ_OPERATE_SUCCESS : SciCapqCb.EN_CAPQ_OPERATE_UNKNOWN);
            }
        });
        if (known) {
            notifyBuddy(k);
        }
        return 0;
    }

    /** Blocks a number; arguments: cookie, number, display name. */
    @Implementation
    protected static synchronized int addBlkBuddy(final long cookie, String buddy, final String dispName) {
        final String k = key(buddy);
        account().blocked.add(k);
        account().relations.put(k, SciCapqCb.EN_CAPQ_PRES_BLOCK);
        final String uri = uri(buddy);
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqCbPresOperRst(cookie, SciCapqCb.EN_COPS_NTY_ADD_BUDDY_TO_BLKGRP, uri, null,
                        SciCapqCb.EN_CAPQ_OPERATE_SUCCESS);
            }
        });
        notifyBuddy(k);
        return 0;
    }

    @Implementation
    protected static synchronized int rmvBlkBuddy(final long cookie, String buddy) {
        final String k = key(buddy);
        final boolean known = account().blocked.remove(k);
        if (known) {
            account().relations.put(k, SciCapqCb.EN_CAPQ_PRES_NORMAL);
        }
        final String uri = uri(buddy);
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqCbPresOperRst(cookie, SciCapqCb.EN_COPS_NTY_RMV_BUDDY_FROM_BLKGRP, uri, null,
                        known ? SciCapqCb.EN_CAPQ_OPERATE_SUCCESS : SciCapqCb.EN_CAPQ_OPERATE_UNKNOWN);
            }
        });
        if (known) {
            notifyBuddy(k);
        }
        return 0;
    }

    /** Turns down a buddy request. */
    @Implementation
    protected static synchronized int refuseBuddy(long cookie, String buddy) {
        Integer relation = account().relations.get(key(buddy));
        if (relation != null && relation.intValue() == SciCapqCb.EN_CAPQ_PRES_WAITING) {
            account().relations.remove(key(buddy));
        }
        return 0;
    }

    /**
     * Publishes one field of the user's presence; the arguments are, as CapabilityApi passes them,
     * the field (SciCapq.EN_CAPQ_PRES_UPLOAD_*) and its value (the icon: its file).
     */
    @Implementation
    protected static synchronized int uploadMyInfo(final long type, String value) {
        final String myUri = EngineQueue.currentUserUri();
        if (myUri == null) {
            return 1;
        }
        final SciCapqCb.MY_PRES_DB_INFO my = account().myInfo;
        my.pcMyURI = myUri;
        final long operType;
        switch ((int) type) {
            case SciCapq.EN_CAPQ_PRES_UPLOAD_NOTE:
                my.pcSelfNote = value;
                operType = SciCapqCb.EN_COPS_NTY_SET_NOTE;
                break;
            case SciCapq.EN_CAPQ_PRES_UPLOAD_NICKNAME:
                my.pcNickName = value;
                operType = SciCapqCb.EN_COPS_NTY_SET_NICKNAME;
                break;
            case SciCapq.EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
                my.pcHomePage = value;
                operType = SciCapqCb.EN_COPS_NTY_SET_HOMEPAGE;
                break;
            case SciCapq.EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
                my.pcSocialNetwork = value;
                operType = SciCapqCb.EN_COPS_NTY_SET_SOCIALNETWORK;
                break;
            case SciCapq.EN_CAPQ_PRES_UPLOAD_STATUS:
                try {
                    my.iActiveStatus = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return 1;
                }
                operType = SciCapqCb.EN_COPS_NTY_SET_ACTIVESTATUS;
                break;
            case SciCapq.EN_CAPQ_PRES_UPLOAD_ICON:
                if (value == null) {
                    return 1;
                }
                my.pcIconPath = value.substring(value.lastIndexOf('/') + 1);
                my.pcEtag = String.valueOf(System.currentTimeMillis());
                operType = SciCapqCb.EN_COPS_NTY_SET_ICON;
                break;
            default:
                return 1;
        }
        final SciCapqCb.MY_PRES_DB_INFO db = copy(my);
        final SciCapqCb.MY_PRES_NTY_INFO nty = new SciCapqCb.MY_PRES_NTY_INFO();
        nty.pcMyURI = my.pcMyURI;
        nty.iActiveStatus = my.iActiveStatus;
        nty.iRealStatus = SciCapqCb.STAT_ONLINE;
        nty.pcNickName = my.pcNickName;
        nty.pcHomePage = my.pcHomePage;
        nty.pcSocialNetwork = my.pcSocialNetwork;
        nty.pcSelfNote = my.pcSelfNote;
        nty.pcIconPath = my.pcIconPath;
        nty.pcHDIconPath = my.pcHDIconPath;
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqCbPresOperRst(0, operType, myUri, null, SciCapqCb.EN_CAPQ_OPERATE_SUCCESS);
                SciCapq.capqDbWriteMyInfo(myUri, db);
                SciCapq.capqCbNtyMyInfo(nty);
            }
        });
        return 0;
    }

    /** The call center number (setting EN_CPS_CFG_MAJOR_SERVICES_NUMBER) in numbers[0]. */
    @Implementation
    protected static synchronized int getServicesNumber(String[] numbers) {
        String v = CONFIG.get(SciCapq.EN_CPS_CFG_MAJOR_SERVICES_NUMBER + "/" + SciCapq.EN_CPS_CFG_MINOR_BUTT);
        if (v == null || v.length() == 0 || numbers == null || numbers.length == 0) {
            return 1;
        }
        numbers[0] = v;
        return 0;
    }

    /**
     * A circuit-switched call goes off hook: the peer's capabilities are queried when the setting
     * EN_CPS_CFG_MAJOR_SEND_OPTIONS_ONCALL is on.
     */
    @Implementation
    protected static int notifyCsCallState(String number, int state) {
        boolean query;
        synchronized (ShadowSciCapq.class) {
            query = "1".equals(CONFIG.get(SciCapq.EN_CPS_CFG_MAJOR_SEND_OPTIONS_ONCALL + "/"
                    + SciCapq.EN_CPS_CFG_MINOR_BUTT));
        }
        if (query && state == SciCapq.EN_CAPQ_CS_CALL_STATE_OFFHOOK && number != null) {
            answerCapability(0, number);
        }
        return 0;
    }

    /** Who may see the user: arguments cookie, number, privilege. */
    @Implementation
    protected static synchronized int putPresenceRules(final long cookie, String number, int privilege) {
        if (number == null) {
            return 1;
        }
        account().presenceRules.put(key(number), privilege);
        answerRules(cookie, SciCapqCb.EN_COPS_NTY_MOD_PRE_RULES, 0);
        return 0;
    }

    /** The rules of the number (all rules for none), in a buffer of uri / privilege pairs. */
    @Implementation
    protected static synchronized int getPresenceRules(long cookie, String number) {
        long buf = SciXBuffer.XBufCreate("presenceRules");
        for (Map.Entry<String, Integer> r : account().presenceRules.entrySet()) {
            if (number == null || number.length() == 0 || r.getKey().equals(key(number))) {
                SciXBuffer.XBufAddStr(buf, SciCapqCb.EN_CAPQ_PRESENCE_RULES_LST_URI, uri(r.getKey()));
                SciXBuffer.XBufAddInt(buf, SciCapqCb.EN_CAPQ_PRESENCE_RULES_LST_ACT_PRIVILEDGE, r.getValue());
            }
        }
        answerRules(cookie, SciCapqCb.EN_COPS_NTY_GET_PRE_RULES, buf);
        return 0;
    }

    @Implementation
    protected static synchronized int delPresenceRules(long cookie, String number) {
        account().presenceRules.remove(key(number));
        answerRules(cookie, SciCapqCb.EN_COPS_NTY_DEL_PRE_RULES, 0);
        return 0;
    }

    /** Whether presence is shown (setting EN_CPS_CFG_MAJOR_SUPPORT_ACTIVE_STATUS, on unless "0"). */
    @Implementation
    protected static synchronized boolean getDispControl(long type) {
        return !"0".equals(CONFIG.get(SciCapq.EN_CPS_CFG_MAJOR_SUPPORT_ACTIVE_STATUS + "/"
                + SciCapq.EN_CPS_CFG_MINOR_BUTT));
    }

    /* ---------------- helpers ---------------- */

    private static void answerCapability(final long cookie, String number) {
        final SciCapqCb.CAP_INFO info = new SciCapqCb.CAP_INFO();
        synchronized (ShadowSciCapq.class) {
            RcsUser u = USERS.get(key(number));
            if (u != null) {
                info.iRCSType = u.rcsType;
                info.iActiveStatus = u.online ? u.activeStatus : SciCapqCb.STAT_OFFLINE;
                info.stCap = copy(u.cap);
            } else {
                info.iRCSType = SciCapqCb.USER_TYPE_NOT_RCS;
                info.iActiveStatus = SciCapqCb.STAT_OFFLINE;
                info.stCap = new SciCapqCb.CAP();
            }
            info.iLastCheckTime = System.currentTimeMillis();
        }
        final String uri = uri(number);
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqDbWriteCapInfo(cookie, uri, info);
                SciCapq.capqCbNtyPeerCapInfo(cookie, uri, info);
            }
        });
    }

    /** Sends the buddy's presence as the current user sees it: to the database, then notified. */
    private static void notifyBuddy(String k) {
        Account account = account();
        RcsUser u = USERS.get(k);
        Integer relation = account.relations.get(k);
        final SciCapqCb.BUDDY_PRES_DB_INFO db = new SciCapqCb.BUDDY_PRES_DB_INFO();
        final SciCapqCb.BUDDY_PRES_NTY_INFO nty = new SciCapqCb.BUDDY_PRES_NTY_INFO();
        db.pcBuddyURI = uri(u != null ? u.number : k);
        db.iFriendRelation = relation == null ? SciCapqCb.EN_CAPQ_PRES_NORMAL : relation.intValue();
        db.pcLocalNickName = account.noteNames.get(k);
        db.iLastCheckTime = System.currentTimeMillis();
        db.iDeviceType = SciCapqCb.EN_SDK_PRES_BUDDY_DEVICE_ANDROID;
        boolean visible = u != null && db.iFriendRelation == SciCapqCb.EN_CAPQ_PRES_ACTIVE;
        db.iRCSType = u == null ? SciCapqCb.USER_TYPE_NOT_RCS : u.rcsType;
        db.iRealStatus = visible && u.online ? SciCapqCb.STAT_ONLINE : SciCapqCb.STAT_OFFLINE;
        db.iActiveStatus = visible && u.online ? u.activeStatus : SciCapqCb.STAT_OFFLINE;
        db.stCap = u == null ? new SciCapqCb.CAP() : copy(u.cap);
        db.pcNickName = visible ? u.nickName : null;
        nty.pcBuddyURI = db.pcBuddyURI;
        nty.iFriendRelation = db.iFriendRelation;
        nty.pcLocalNickName = db.pcLocalNickName;
        nty.iLastCheckTime = db.iLastCheckTime;
        nty.iDeviceType = db.iDeviceType;
        nty.iRCSType = db.iRCSType;
        nty.iRealStatus = db.iRealStatus;
        nty.iActiveStatus = db.iActiveStatus;
        nty.stCap = copy(db.stCap);
        nty.pcNickName = db.pcNickName;
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.capqDbWriteBuddyInfo(new SciCapqCb.BUDDY_PRES_DB_INFO[] {db});
                SciCapq.capqCbNtyBuddyInfo(new SciCapqCb.BUDDY_PRES_NTY_INFO[] {nty});
            }
        });
    }

    private static void answerRules(final long cookie, final int type, final long buf) {
        EngineQueue.post(new Runnable() {
            @Override
            public void run() {
                SciCapq.CapqCbPresenceRulesOperRst(cookie, type, SciCapqCb.EN_CAPQ_OPERATE_SUCCESS, buf);
            }
        });
    }

    private static Account account() {
        String user = EngineQueue.currentUser();
        Account account = ACCOUNTS.get(user);
        if (account == null) {
            account = new Account();
            account.myInfo.iActiveStatus = SciCapqCb.STAT_ONLINE;
            ACCOUNTS.put(user, account);
        }
        return account;
    }

    /** The number in the one form used for comparing. */
    private static String key(String number) {
        String k = SciCfg.getOnlyUri(number);
        return k == null ? "" : k;
    }

    private static String uri(String number) {
        return SciCfg.adjustNumberToUriX(SciCfg.getUriUserPart(number));
    }

    private static SciCapqCb.CAP copy(SciCapqCb.CAP c) {
        SciCapqCb.CAP r = new SciCapqCb.CAP();
        r.bIsSuptIm = c.bIsSuptIm;
        r.bIsSuptFt = c.bIsSuptFt;
        r.bIsSuptIs = c.bIsSuptIs;
        r.bIsSuptVs = c.bIsSuptVs;
        r.bIsSuptVc = c.bIsSuptVc;
        r.bIsSuptSp = c.bIsSuptSp;
        r.bIsSuptCs = c.bIsSuptCs;
        r.bIsSuptLs = c.bIsSuptLs;
        r.bIsSuptNab = c.bIsSuptNab;
        r.bIsSuptSms = c.bIsSuptSms;
        r.bIsSuptMt = c.bIsSuptMt;
        r.bIsSuptFTvHTTP = c.bIsSuptFTvHTTP;
        r.bIsSuptPs = c.bIsSuptPs;
        r.bIsSuptDp = c.bIsSuptDp;
        r.bIsSuptAc = c.bIsSuptAc;
        r.bIsSuptBarCycle = c.bIsSuptBarCycle;
        return r;
    }

    private static SciCapqCb.MY_PRES_DB_INFO copy(SciCapqCb.MY_PRES_DB_INFO m) {
        SciCapqCb.MY_PRES_DB_INFO r = new SciCapqCb.MY_PRES_DB_INFO();
        r.iRealStatus = m.iRealStatus;
        r.iActiveStatus = m.iActiveStatus;
        r.pcMyURI = m.pcMyURI;
        r.pcNickName = m.pcNickName;
        r.pcHomePage = m.pcHomePage;
        r.pcIconPath = m.pcIconPath;
        r.pcHDIconPath = m.pcHDIconPath;
        r.pcSelfNote = m.pcSelfNote;
        r.pcSocialNetwork = m.pcSocialNetwork;
        r.pcEtag = m.pcEtag;
        r.pcHDEtag = m.pcHDEtag;
        return r;
    }
}
