package com.huawei.rcs.contact;

import com.huawei.sci.SciCapqCb;

/**
 * Cached capabilities of one number ("only" form), as the capability engine last reported them:
 * the service flags and the time of the last check (Capability), the user type
 * (CapabilityApi.USER_TYPE_*), the status the user set (active) and whether the user is reachable
 * (real).
 */
public class BO_Capability extends Capability {

    private static final long serialVersionUID = 1L;

    private String onlyNumber;
    private String sipNumber;
    /**
     * Until the first update, a number counts as offline and not RCS.
     */
    private int activeStatus = CapabilityApi.STAT_OFFLINE;
    private int realStatus = CapabilityApi.STAT_OFFLINE;
    private int rcsType = CapabilityApi.USER_TYPE_NOT_RCS;

    /**
     * The setters are protected, so only this package and subclasses change the cached values.
     */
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

    /**
     * Takes the result of a capability query. The engine reports an unreachable peer as offline,
     * so the real status follows the reported active status.
     */
    protected void updataCapabilityByCapInfo(String onlyUri, String uri, SciCapqCb.CAP_INFO capInfo) {
        // The numbers are stored even when capInfo is null. Status, type and flags then keep their
        // earlier values.
        onlyNumber = onlyUri;
        sipNumber = uri;
        if (capInfo == null) {
            return;
        }
        activeStatus = capInfo.iActiveStatus;
        realStatus = capInfo.iActiveStatus;
        rcsType = capInfo.iRCSType;
        setLastCheckTime(capInfo.iLastCheckTime);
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
        // Unlike a query result, a notification carries its own buddy URI and a separate real
        // status.
        sipNumber = presInfo.pcBuddyURI;
        activeStatus = presInfo.iActiveStatus;
        realStatus = presInfo.iRealStatus;
        rcsType = presInfo.iRCSType;
        setLastCheckTime(presInfo.iLastCheckTime);
        setCap(presInfo.stCap);
    }

    private void setCap(SciCapqCb.CAP cap) {
        // A missing flag block leaves the earlier service flags, even though status and check time
        // were just updated.
        if (cap == null) {
            return;
        }
        setIsSuptIm(cap.bIsSuptIm);
        setIsSuptFt(cap.bIsSuptFt);
        setIsSuptIs(cap.bIsSuptIs);
        setVsSuptVs(cap.bIsSuptVs);
        setIsSuptVc(cap.bIsSuptVc);
        setIsSuptSp(cap.bIsSuptSp);
        setIsSuptCs(cap.bIsSuptCs);
        setIsSuptLs(cap.bIsSuptLs);
        setIsSuptNab(cap.bIsSuptNab);
        setIsSuptSms(cap.bIsSuptSms);
        setIsSuptMt(cap.bIsSuptMt);
        setIsSuptFtViaHttp(cap.bIsSuptFTvHTTP);
        setIsSuptPs(cap.bIsSuptPs);
        setIsSuptDp(cap.bIsSuptDp);
        setIsSuptAc(cap.bIsSuptAc);
        setIsSuptBarCycle(cap.bIsSuptBarCycle);
    }
}
