/*
 * Holds one boolean per service a number supports, plus the time of the last check, as a
 * Serializable value object. Its getters are public, and its setters are visible only to this
 * package and subclasses. All flags start false and the time starts at 0, so a fresh instance
 * reports no service at all. serialVersionUID is fixed at 1, so adding or removing fields changes
 * the serialized form without changing the id.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * Capabilities of a number as the SDK reports them: one flag per service (instant messages, file
 * transfer, image and video share, video call, ...) and when they were last checked. The cache of
 * the capability engine's reports (BO_Capability) builds on it.
 */
public class Capability implements Serializable {

    private static final long serialVersionUID = 1L;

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
    /**
     * Kept apart from bIsSuptFt, so a number can report one way of file transfer and not the
     * other.
     */
    private boolean bIsSuptFtViaHttp;
    private boolean bIsSuptPs;
    private boolean bIsSuptDp;
    private boolean bIsSuptAc;
    private boolean bIsSuptBarCycle;
    /**
     * Holds whatever time value setLastCheckTime is given; no unit or clock is fixed here, and it
     * is 0 until set.
     */
    private long lastCheckTime;

    /**
     * The getters return the stored flags as they are and never look at lastCheckTime, so an old
     * value still reads the same as a fresh one.
     */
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

    /**
     * Pairs with getIsSuptVs; callers set that flag through this name, setVsSuptVs.
     */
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

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    /**
     * Setting the time leaves every flag as it was, and setting a flag leaves the time unchanged.
     */
    protected void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }
}
