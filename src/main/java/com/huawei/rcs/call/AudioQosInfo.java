/*
 * Holds six audio quality figures of one call, filled by CallSession.fillQos from one engine query
 * and read through the public getters. The setters are protected, so code outside this package and
 * its subclasses can only read the values, and a failed query leaves every figure at 0.
 */
package com.huawei.rcs.call;

/** Audio quality figures of a call (CallSession.getAudioQos). */
public class AudioQosInfo {
    /**
     * Each figure comes from a fixed index of the engine's array in fillQos: delay 0, jitter 1,
     * lost ratio 2, receive bit rate 3, send bit rate 4, send lost ratio 5.
     */
    private int delay;

    private int jitter;

    private int lostRatio;

    private int recvBitRate;

    private int sendBitRate;

    private int sendLostRatio;

    public AudioQosInfo() {
    }

    public int getDelay() {
        return delay;
    }

    protected void setDelay(int delay) {
        this.delay = delay;
    }

    public int getJitter() {
        return jitter;
    }

    protected void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public int getLostRatio() {
        return lostRatio;
    }

    protected void setLostRatio(int lostRatio) {
        this.lostRatio = lostRatio;
    }

    public int getRecvBitRate() {
        return recvBitRate;
    }

    protected void setRecvBitRate(int recvBitRate) {
        this.recvBitRate = recvBitRate;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    protected void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public int getSendLostRatio() {
        return sendLostRatio;
    }

    protected void setSendLostRatio(int sendLostRatio) {
        this.sendLostRatio = sendLostRatio;
    }
}
