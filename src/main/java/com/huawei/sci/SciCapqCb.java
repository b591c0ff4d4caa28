/*
 * Declares the integer codes, plain data holders and callback interface through which status,
 * capability and profile records are reported and stored. The static mCallback field is the shared
 * state: setCallback stores one implementation of Callback, and its methods receive the holder
 * classes declared here, either singly or as arrays. The notify and DB variants of each record
 * carry the same fields, with the DB variants adding more, so both forms of a record can be filled
 * from the same values. Read methods take arrays, so an implementation can write results into
 * elements that the caller sees after the call returns.
 */
package com.huawei.sci;

public class SciCapqCb {
    /**
     * Status codes run from 0 to 7 with no gaps; they are plain ints, so nothing in this class
     * rejects a value outside that range.
     */
    public static final int STAT_ONLINE = 0;
    public static final int STAT_BUSY = 1;
    public static final int STAT_AWAY = 2;
    public static final int STAT_CALLING = 3;
    public static final int STAT_OFFLINE = 4;
    public static final int STAT_MEETING = 5;
    public static final int STAT_NO_DISTURBING = 6;
    public static final int STAT_REPAST = 7;

    /**
     * User type codes are 0 to 3, plus 0xFF (255), which stands apart from the sequence, so a
     * range check of 0 to 3 does not include it.
     */
    public static final int USER_TYPE_RCS = 0x0;
    public static final int USER_TYPE_RCS_E = 0x01;
    public static final int USER_TYPE_RCS_RCSE_USER = 0x02;
    public static final int USER_TYPE_VOBB_USER = 0x03;
    public static final int USER_TYPE_NOT_RCS = 0xFF;

    /**
     * These are declared long rather than int, the same type as the iUserType field of USER_INFO,
     * and they run from 0 to 4.
     */
    public static final long PEER_USER_TYPE_UNKNWON = 0;
    public static final long PEER_USER_TYPE_ACTIVE = 0x01;
    public static final long PEER_USER_TYPE_PASSIVE = 0x02;
    public static final long PEER_USER_TYPE_INDIRECT = 0x03;
    public static final long PEER_USER_TYPE_DOUBLE = 0x04;
    /**
     * This is the only String constant in the class; every other constant is an int or a long.
     */
    public static final String EAB_EAB = "EAB_EAB";

    /**
     * Result codes are 0, 1 and 2, plus 0xFF set apart from them; the auto-discovery codes below
     * follow the same pattern of small values plus 0xFF.
     */
    public static final int EN_CAPQ_OPERATE_SUCCESS = 0;
    public static final int EN_CAPQ_OPERATE_TIMEOUT = 0x01;
    public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = 0x02;
    public static final int EN_CAPQ_OPERATE_UNKNOWN = 0xFF;

    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 0x01;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = 0xFF;

    /**
     * There are only two entries, 0 and 1.
     */
    public static final int EN_CAPQ_PRESENCE_RULES_LST_URI = 0;
    public static final int EN_CAPQ_PRESENCE_RULES_LST_ACT_PRIVILEDGE = 0x01;

    /**
     * Device codes run from 0 to 3, with 0 named as the unknown case; iDeviceType in the buddy
     * records is an int wide enough to hold any of them.
     */
    public static final int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN = 0;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_IOS = 0x01;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_ANDROID = 0x02;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_WIN = 0x03;

    /**
     * These codes are not declared in value order and leave gaps: the values used are 4, 6, 7, 8,
     * 10 to 16 and 18 to 20, so 5, 9 and 17 have no name here. A value of 4 also appears in
     * EN_CAPQ_PRES_DELING and PEER_USER_TYPE_DOUBLE, so a bare number does not tell which set it
     * comes from.
     */
    public static final int EN_COPS_NTY_ADD_BUDDY_TO_GRP = 0x04;

    public static final int EN_COPS_NTY_ADD_BUDDY_TO_BLKGRP = 0x08;

    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_GRP = 0x07;

    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_BLKGRP = 0x0A;

    public static final int EN_COPS_NTY_SET_NICKNAME = 0x0B;

    public static final int EN_COPS_NTY_SET_BUDDY_NICK_NAME = 0x06;

    public static final int EN_COPS_NTY_SET_HOMEPAGE = 0x0C;

    public static final int EN_COPS_NTY_SET_SOCIALNETWORK = 0x0D;

    public static final int EN_COPS_NTY_SET_NOTE = 0x0E;

    public static final int EN_COPS_NTY_SET_ACTIVESTATUS = 0x0F;

    public static final int EN_COPS_NTY_SET_ICON = 0x10;

    public static final int EN_COPS_NTY_GET_PRE_RULES = 0x12;

    public static final int EN_COPS_NTY_MOD_PRE_RULES = 0x13;

    public static final int EN_COPS_NTY_DEL_PRE_RULES = 0x14;

    /**
     * These codes are declared in descending order, from 4 down to 0, with 0xFF at the end; as
     * with the codes above, the value 4 is shared with another set.
     */
    public static final int EN_CAPQ_PRES_DELING = 0x04;

    public static final int EN_CAPQ_PRES_BLOCK = 0x05;

    public static final int EN_CAPQ_PRES_WAITING = 0x03;

    public static final int EN_CAPQ_PRES_ACTIVE = 0x02;

    public static final int EN_CAPQ_PRES_PENDING = 0x01;

    public static final int EN_CAPQ_PRES_NORMAL = 0;

    public static final int EN_CAPQ_PRES_BUFF = 0xFF;

    /**
     * CAP_INFO pairs a flag set with an int status, an int type and a long check time. In a new
     * instance stCap is null until it is assigned, so reading a flag through it before then throws
     * NullPointerException.
     */
    public static class CAP_INFO {
        public int iActiveStatus;

        public CAP stCap;

        public int iRCSType;

        public long iLastCheckTime;
    };

    /**
     * USER_INFO holds a long type next to a nickname and the two strings pcRelNumber1 and
     * pcRelNumber2; all fields are public and are set without any checks.
     */
    public static class USER_INFO {
        public long iUserType;

        public String pcNickName;

        public String pcRelNumber1;

        public String pcRelNumber2;
    };

    /**
     * This class has the first nine fields of MY_PRES_DB_INFO, with the same names and types; only
     * the DB variant adds pcEtag and pcHDEtag.
     */
    public static class MY_PRES_NTY_INFO {
        public int iRealStatus;

        public int iActiveStatus;

        public String pcMyURI;

        public String pcNickName;

        public String pcHomePage;

        public String pcIconPath;

        public String pcHDIconPath;

        public String pcSelfNote;

        public String pcSocialNetwork;
    };

    public static class MY_PRES_DB_INFO {
        public int iRealStatus;

        public int iActiveStatus;

        public String pcMyURI;

        public String pcNickName;

        public String pcHomePage;

        public String pcIconPath;

        public String pcHDIconPath;

        public String pcSelfNote;

        public String pcSocialNetwork;

        public String pcEtag;

        public String pcHDEtag;
    };

    /**
     * This class has 17 fields; BUDDY_PRES_DB_INFO has the same ones plus iAutoDiscoveryFlag,
     * pcEtag and pcHDEtag, for 20 in total. The two nickname fields are separate: pcLocalNickName
     * and pcNickName.
     */
    public static class BUDDY_PRES_NTY_INFO {
        public int iRealStatus;

        public int iActiveStatus;

        public String pcBuddyURI;

        public String pcLocalNickName;

        public String pcNickName;

        public String pcGrpName;

        public String pcHomePage;

        public String pcIconPath;

        public String pcHDIconPath;

        public String pcSelfNote;

        public String pcSocialNetwork;

        public String pcMD5;

        public long iLastCheckTime;

        public int iDeviceType;

        public int iRCSType;

        public int iFriendRelation;

        public CAP stCap;
    };

    public static class BUDDY_PRES_DB_INFO {
        public int iRealStatus;

        public int iActiveStatus;
        
        /**
         * This field exists only in the DB variant, not in BUDDY_PRES_NTY_INFO.
         */
        public int iAutoDiscoveryFlag;

        public String pcBuddyURI;

        public String pcLocalNickName;

        public String pcNickName;

        public String pcGrpName;

        public String pcHomePage;

        public String pcIconPath;

        public String pcHDIconPath;

        public String pcSelfNote;

        public String pcSocialNetwork;

        public long iLastCheckTime;

        public int iDeviceType;

        public int iRCSType;

        public String pcMD5;

        public String pcEtag;

        public String pcHDEtag;

        public int iFriendRelation;

        public CAP stCap;
    };

    /**
     * CAP holds sixteen boolean flags. A new instance has every flag false, so a holder that is
     * never filled reads as all flags off.
     */
    public static class CAP {

        public boolean bIsSuptIm;

        public boolean bIsSuptFt;

        public boolean bIsSuptIs;

        public boolean bIsSuptVs;

        public boolean bIsSuptVc;

        public boolean bIsSuptSp;

        public boolean bIsSuptCs;

        public boolean bIsSuptLs;

        public boolean bIsSuptNab;

        public boolean bIsSuptSms;

        public boolean bIsSuptMt;

        public boolean bIsSuptFTvHTTP;

        public boolean bIsSuptPs;

        public boolean bIsSuptDp;

        public boolean bIsSuptAc;

        public boolean bIsSuptBarCycle;
    };

    /**
     * This class packs a number string with a long check time, a long cookie and an int type, all
     * as public fields.
     */
    public static class CAP_READ_NUMBERS_INFO {
        public String acNumbers;

        public long iLastCheckTime;

        public long dwCookie;

        public int iRCSType;
    }

    /**
     * The field is package-private and static, so one callback serves the whole process and any
     * class in this package can read it directly. It stays null until setCallback has run.
     */
    static Callback mCallback;

    /**
     * Each call replaces whatever was stored before, keeping the reference that was passed in;
     * null is accepted and clears the slot.
     */
    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Every method returns an int except sciCapqCbFindIfInContact, which returns a boolean.
     */
    public interface Callback {
        /**
         * acContactURI is an array, so besides the boolean result the implementation can hand back
         * a URI by writing into one of its elements.
         */
        public boolean sciCapqCbFindIfInContact(String pcNumbers,
                String[] acContactURI);

        public int sciCapqCbBatFinishNty();

        public int sciCapqCbRcvAddBuddyReq(String contact, String info);

        public int sciCapqCbNtyMyInfo(MY_PRES_NTY_INFO stMyPresInfo);

        public int sciCapqDbWriteMyInfo(String contact, MY_PRES_DB_INFO stMyPresInfo);

        /**
         * The array parameter gives the implementation an element to write the record it reads,
         * and the caller can see that element afterward.
         */
        public int sciCapqDbReadMyInfo(String contact, MY_PRES_DB_INFO[] stMyPresInfo);

        public int sciCapqCbNtyBuddyInfo(BUDDY_PRES_NTY_INFO[] stPresInfo);

        public int sciCapqDbWriteBuddyInfo(BUDDY_PRES_DB_INFO[] stPresInfo);

        public int sciCapqDbReadBuddyInfo(BUDDY_PRES_DB_INFO[] stPresInfo);

        public int sciCapqDbReadAllBuddyInfo();

        public int sciCapqDbReadAllContactInfo();

        public int sciCapqCbNtyClear();

        public int sciCapqDbClear();

        public int sciCapqCbNtyRefreshOffline();

        public int sciCapqDbRefreshOffline();

        /**
         * The leading long cookie is passed next to the contact string; every method from here to
         * the end of the interface takes a cookie as its first parameter.
         */
        public int sciCapqCbNtyPeerCapInfo(
                long dwCookie, 
                String contact, 
                CAP_INFO stInfo);
        /**
         * Here iOpType is an int, but in sciCapqCbPresOperRst it is a long, so the two result
         * methods do not share one type for the operation code.
         */
        public int sciCapqCbPresenceRulesOperRst(
                long dwCookie, 
                int iOpType, 
                long dwOpRslt,
                long count);

        public int sciCapqCbNtyPeerUserInfo(
                long dwCookie,
                String contact, 
                USER_INFO stInfo,
                CAP_INFO capInfo);

        public int sciCapqDbWriteCapInfo(
                long dwCookie,
                String contact, 
                CAP_INFO stCap);

        public int sciCapqDbWriteUserInfo(
                long dwCookie,
                String contact, 
                USER_INFO stCap,
                CAP_INFO capInfo);

        /**
         * As with the other read methods, results come back through elements of the stCap array,
         * not through the int return value.
         */
        public int sciCapqDbReadCapInfo(
                long dwCookie,
                String contact, 
                CAP_INFO[] stCap);

        public int sciCapqCbPresOperRst(
                long dwCookie, 
                long iOpType,
                String number, 
                String presInf,
                long dwOpRslt);
    }
}
