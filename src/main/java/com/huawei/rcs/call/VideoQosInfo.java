/*
 * Adds video figures to the audio QoS data inherited from AudioQosInfo: frame rate plus resolution
 * width and height, for the sending and the receiving direction. Getters are public while setters
 * are protected, so only this package or subclasses fill the values, and each stays 0 until set.
 */
package com.huawei.rcs.call;

public class VideoQosInfo extends AudioQosInfo {
    private int sendFramRate;

    private int recvFramRate;

    /**
     * Width and height are separate ints per direction, e.g. a 640x480 send resolution sets
     * sendResWidth 640 and sendResHeight 480.
     */
    private int sendResWidth;

    private int sendResHeight;

    private int recvResWidth;

    private int recvResHeight;

    public int getSendFramRate() {
        return sendFramRate;
    }

    protected void setSendFramRate(int sendFramRate) {
        this.sendFramRate = sendFramRate;
    }

    public int getRecvFramRate() {
        return recvFramRate;
    }

    protected void setRecvFramRate(int recvFramRate) {
        this.recvFramRate = recvFramRate;
    }

    public int getSendResWidth() {
        return sendResWidth;
    }

    protected void setSendResWidth(int sendResWidth) {
        this.sendResWidth = sendResWidth;
    }

    public int getSendResHeight() {
        return sendResHeight;
    }

    protected void setSendResHeight(int sendResHeight) {
        this.sendResHeight = sendResHeight;
    }

    public int getRecvResWidth() {
        return recvResWidth;
    }

    protected void setRecvResWidth(int recvResWidth) {
        this.recvResWidth = recvResWidth;
    }

    public int getRecvResHeight() {
        return recvResHeight;
    }

    protected void setRecvResHeight(int recvResHeight) {
        this.recvResHeight = recvResHeight;
    }
}
