package com.huawei.rcs.contact;

import com.huawei.sci.SciCapqCb;

/**
 * Cached capabilities of one number ("only" form), as the capability engine last reported them:
 * user type (CapabilityApi.USER_TYPE_*), the status the user set (active) and whether the user is
 * reachable (real), the service flags and the time of the last check.
 */
public class BO_Capability {
    private String onlyNumber;
    private String sipNumber;
    private int activeStatus = CapabilityApi.STAT_OFFLINE;
    private int realStatus = CapabilityApi.STAT_OFFLINE;
    private int rcsType = CapabilityApi.USER_TYPE_NOT_RCS;
    private long lastCheckTime;
    private boolean bIsSuptIm;
    private boolean bIsSuptFt;
    private boolean bIsSuptIs;
    private boolean bIsSuptVs;
    private boolean bIsSuptVc;
    private boolean bIsSuptSp;
    private boolean bIsSuptCs;
    private boolean bIsSuptLs;
    private boolean bIsSuptNab;
    private boolean bIsSuptSms;
    private boolean bIsSuptMt;
    private boolean bIsSuptFtViaHttp;
    private boolean bIsSuptPs;
    private boolean bIsSuptDp;
    private boolean bIsSuptAc;
    private boolean bIsSuptBarCycle;

    public String getOnlyNumber() {
        return onlyNumber;
    }

    protected void setOnlyNumber(String onlyNumber) {
        this.onlyNumber = onlyNumber;
    }

    public String getSipNumber() {
        return sipNumber;
    }

    protected void setSipNumber(String sipNumber) {
        this.sipNumber = sipNumber;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    protected void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public int getRealStatus() {
        return realStatus;
    }

    protected void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public int getRCSType() {
        return rcsType;
    }

    protected void setCapRCSType(int rcsType) {
        this.rcsType = rcsType;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    protected void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public boolean getIsSuptIm() {
        return bIsSuptIm;
    }

    protected void setIsSuptIm(boolean bIsSuptIm) {
        this.bIsSuptIm = bIsSuptIm;
    }

    public boolean getIsSuptFt() {
        return bIsSuptFt;
    }

    protected void setIsSuptFt(boolean bIsSuptFt) {
        this.bIsSuptFt = bIsSuptFt;
    }

    public boolean getIsSuptIs() {
        return bIsSuptIs;
    }

    protected void setIsSuptIs(boolean bIsSuptIs) {
        this.bIsSuptIs = bIsSuptIs;
    }

    public boolean getIsSuptVs() {
        return bIsSuptVs;
    }

    protected void setVsSuptVs(boolean bIsSuptVs) {
        this.bIsSuptVs = bIsSuptVs;
    }

    public boolean getIsSuptVc() {
        return bIsSuptVc;
    }

    protected void setIsSuptVc(boolean bIsSuptVc) {
        this.bIsSuptVc = bIsSuptVc;
    }

    public boolean getIsSuptSp() {
        return bIsSuptSp;
    }

    protected void setIsSuptSp(boolean bIsSuptSp) {
        this.bIsSuptSp = bIsSuptSp;
    }

    public boolean getIsSuptCs() {
        return bIsSuptCs;
    }

    protected void setIsSuptCs(boolean bIsSuptCs) {
        this.bIsSuptCs = bIsSuptCs;
    }

    public boolean getIsSuptLs() {
        return bIsSuptLs;
    }

    protected void setIsSuptLs(boolean bIsSuptLs) {
        this.bIsSuptLs = bIsSuptLs;
    }

    public boolean getIsSuptNab() {
        return bIsSuptNab;
    }

    protected void setIsSuptNab(boolean bIsSuptNab) {
        this.bIsSuptNab = bIsSuptNab;
    }

    public boolean getIsSuptSms() {
        return bIsSuptSms;
    }

    protected void setIsSuptSms(boolean bIsSuptSms) {
        this.bIsSuptSms = bIsSuptSms;
    }

    public boolean getIsSuptMt() {
        return bIsSuptMt;
    }

    protected void setIsSuptMt(boolean bIsSuptMt) {
        this.bIsSuptMt = bIsSuptMt;
    }

    public boolean getIsSuptFtViaHttp() {
        return bIsSuptFtViaHttp;
    }

    protected void setIsSuptFtViaHttp(boolean bIsSuptFtViaHttp) {
        this.bIsSuptFtViaHttp = bIsSuptFtViaHttp;
    }

    public boolean getIsSuptPs() {
        return bIsSuptPs;
    }

    protected void setIsSuptPs(boolean bIsSuptPs) {
        this.bIsSuptPs = bIsSuptPs;
    }

    public boolean getIsSuptDp() {
        return bIsSuptDp;
    }

    protected void setIsSuptDp(boolean bIsSuptDp) {
        this.bIsSuptDp = bIsSuptDp;
    }

    public boolean getIsSuptAc() {
        return bIsSuptAc;
    }

    protected void setIsSuptAc(boolean bIsSuptAc) {
        this.bIsSuptAc = bIsSuptAc;
    }

    public boolean getIsSuptBarCycle() {
        return bIsSuptBarCycle;
    }

    protected void setIsSuptBarCycle(boolean bIsSuptBarCycle) {
        this.bIsSuptBarCycle = bIsSuptBarCycle;
    }

    /**
     * Takes the result of a capability query. The engine reports an unreachable peer as offline,
     * so the real status follows the reported active status.
     */
    protected void updataCapabilityByCapInfo(String onlyUri, String uri, SciCapqCb.CAP_INFO capInfo) {
        onlyNumber = onlyUri;
        sipNumber = uri;
        if (capInfo == null) {
            return;
        }
        activeStatus = capInfo.iActiveStatus;
        realStatus = capInfo.iActiveStatus;
        rcsType = capInfo.iRCSType;
        lastCheckTime = capInfo.iLastCheckTime;
        setCap(capInfo.stCap);
    }

    /**
     * Takes a presence notification of a buddy.
     */
    protected void updataCapabilityByPresInfo(String onlyUri, SciCapqCb.BUDDY_PRES_NTY_INFO presInfo) {
        onlyNumber = onlyUri;
        if (presInfo == null) {
            return;
        }
        sipNumber = presInfo.pcBuddyURI;
        activeStatus = presInfo.iActiveStatus;
        realStatus = presInfo.iRealStatus;
        rcsType = presInfo.iRCSType;
        lastCheckTime = presInfo.iLastCheckTime;
        setCap(presInfo.stCap);
    }

    private void setCap(SciCapqCb.CAP cap) {
        if (cap == null) {
            return;
        }
        bIsSuptIm = cap.bIsSuptIm;
        bIsSuptFt = cap.bIsSuptFt;
        bIsSuptIs = cap.bIsSuptIs;
        bIsSuptVs = cap.bIsSuptVs;
        bIsSuptVc = cap.bIsSuptVc;
        bIsSuptSp = cap.bIsSuptSp;
        bIsSuptCs = cap.bIsSuptCs;
        bIsSuptLs = cap.bIsSuptLs;
        bIsSuptNab = cap.bIsSuptNab;
        bIsSuptSms = cap.bIsSuptSms;
        bIsSuptMt = cap.bIsSuptMt;
        bIsSuptFtViaHttp = cap.bIsSuptFTvHTTP;
        bIsSuptPs = cap.bIsSuptPs;
        bIsSuptDp = cap.bIsSuptDp;
        bIsSuptAc = cap.bIsSuptAc;
        bIsSuptBarCycle = cap.bIsSuptBarCycle;
    }
}
