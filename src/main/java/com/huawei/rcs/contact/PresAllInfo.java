package com.huawei.rcs.contact;

import com.huawei.sci.SciCapqCb;

/**
 * Everything kept about the presence of one number ("only" form): the uri it has, friend relation
 * (CapabilityApi.EN_CAPQ_PRES_*), user type from address book discovery
 * (CapabilityApi.PEER_USER_TYPE_*), device, group, published fields, icon files with their etags
 * and MD5, and whether the user has seen it as a recommendation. One row of the Presence table.
 */
public class PresAllInfo {
    public String only_number;
    public String sip_number;
    public int iFriendRelation;
    /**
     * Long, unlike the int fields beside it; neither update method sets it.
     */
    public long iUserType;
    public int iDeviceType;
    public int iAutoDiscoveryFlag;
    public String strGrpName;
    public String strNickName;
    public String strNoteName;
    public String strHomepage;
    public String strSocialNetwork;
    public String strSelfNote;
    public String strIconPath;
    public String strIconEtag;
    public String strIconMD5;
    public String strHDIconPath;
    public String strHDIconEtag;
    public boolean bReadFlag;

    /**
     * @return the fields the contact lists show, or null for null
     */
    public static BO_Pres transferToPres(PresAllInfo presInfo) {
        if (presInfo == null) {
            return null;
        }
        BO_Pres pres = new BO_Pres();
        // Only the friend relation and the five text fields are copied; user type, device, group
        // and icon data are left out.
        pres.setFriendRelation(presInfo.iFriendRelation);
        pres.setNickName(presInfo.strNickName);
        pres.setNoteName(presInfo.strNoteName);
        pres.setHomepage(presInfo.strHomepage);
        pres.setSocialNetwork(presInfo.strSocialNetwork);
        pres.setSelfNote(presInfo.strSelfNote);
        return pres;
    }

    /**
     * Takes a buddy record the engine saves.
     */
    public void updataPresByDb(String onlyUri, SciCapqCb.BUDDY_PRES_DB_INFO dbInfo) {
        // Every field read from dbInfo is overwritten, null values too; iUserType and bReadFlag
        // keep their values. A null dbInfo throws NullPointerException.
        only_number = onlyUri;
        sip_number = dbInfo.pcBuddyURI;
        iFriendRelation = dbInfo.iFriendRelation;
        iAutoDiscoveryFlag = dbInfo.iAutoDiscoveryFlag;
        iDeviceType = dbInfo.iDeviceType;
        strGrpName = dbInfo.pcGrpName;
        strNickName = dbInfo.pcNickName;
        strNoteName = dbInfo.pcLocalNickName;
        strHomepage = dbInfo.pcHomePage;
        strSocialNetwork = dbInfo.pcSocialNetwork;
        strSelfNote = dbInfo.pcSelfNote;
        strIconPath = dbInfo.pcIconPath;
        strIconEtag = dbInfo.pcEtag;
        strIconMD5 = dbInfo.pcMD5;
        strHDIconPath = dbInfo.pcHDIconPath;
        strHDIconEtag = dbInfo.pcHDEtag;
    }

    /**
     * Takes a presence notification of a buddy; the icon etags stay as they are.
     */
    public void updataPresByNty(String onlyUri, SciCapqCb.BUDDY_PRES_NTY_INFO ntyInfo) {
        // Unlike updataPresByDb, this leaves iAutoDiscoveryFlag, strIconEtag, strHDIconEtag,
        // iUserType and bReadFlag as they were, so etags stored earlier survive a notification. A
        // null ntyInfo throws NullPointerException.
        only_number = onlyUri;
        sip_number = ntyInfo.pcBuddyURI;
        iFriendRelation = ntyInfo.iFriendRelation;
        iDeviceType = ntyInfo.iDeviceType;
        strGrpName = ntyInfo.pcGrpName;
        strNickName = ntyInfo.pcNickName;
        strNoteName = ntyInfo.pcLocalNickName;
        strHomepage = ntyInfo.pcHomePage;
        strSocialNetwork = ntyInfo.pcSocialNetwork;
        strSelfNote = ntyInfo.pcSelfNote;
        strIconPath = ntyInfo.pcIconPath;
        strIconMD5 = ntyInfo.pcMD5;
        strHDIconPath = ntyInfo.pcHDIconPath;
    }
}
