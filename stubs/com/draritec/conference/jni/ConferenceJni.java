/*
 * STAND-IN: the JNI entry of the data-conference engine (com.draritec.conference.jni, whose
 * native library cannot be had). The calls go to the in-process engine stand-in,
 * DataConferenceStandIn, instead of a System.loadLibrary'd engine.
 */
package com.draritec.conference.jni;

import com.draritec.conference.callback.impl.CallbackImpl;

public class ConferenceJni {

    private static int nextPaperId = 1;

    private ConferenceJni() {
    }

    public static void onJoin(CallbackImpl callback, byte[] config) {
        DataConferenceStandIn.join(callback, config);
    }

    public static void setKey(byte[] key, int length) {
    }

    public static void leaveConf() {
        DataConferenceStandIn.leave();
    }

    public static void forceLeaveConf(long userId) {
        DataConferenceStandIn.memberLeaves((int) userId);
    }

    /** Data tokens: always granted (0). */
    public static int getOrReleaseDataTokens(int action) {
        return 0;
    }

    public static int getSelfID() {
        return DataConferenceStandIn.selfId();
    }

    public static void sendVoteResult(byte[] data, int length) {
    }

    public static synchronized int allocPaperID() {
        return nextPaperId++;
    }

    public static void sendNewVote(byte[] data, int length) {
    }

    public static void publishVoteResults(byte[] data, int length) {
    }

    public static void sendUpdateVoteTime(byte[] data, int length, int userId) {
    }

    public static void endVote(byte[] data, int length) {
    }

    public static void finishVote(byte[] data, int length) {
    }

    public static void setAutoReconnect(boolean needReconnect, int time) {
    }

    public static void dynamicLoadComponents(int set) {
    }

    public static void setSec(boolean value) {
    }

    public static void setProxyInfo(String host, int port, String user, String passwd, int type) {
    }

    public static void DeleteProxyInfo() {
    }
}
