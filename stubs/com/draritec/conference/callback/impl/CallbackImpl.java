/*
 * STAND-IN: the data-conference engine's callback object (com.draritec.conference, not served by
 * any registry). The engine (see jni.DataConferenceStandIn) calls it on its callback thread and it
 * hands each event on to the ConferenceCallback; it also carries the join settings (maximum
 * desktop resolution, component set) and the join state.
 */
package com.draritec.conference.callback.impl;

import com.draritec.conference.callback.api.ConferenceCallback;
import com.draritec.conference.domain.UserBean;

public class CallbackImpl {

    /** 1: not in a conference; 0: joined. */
    public static int JOINSTATE = 1;

    private ConferenceCallback conferenceCallback;

    private int nMaxResolutionWidth;

    private int nMaxResolutionHeight;

    private int componetSet;

    public CallbackImpl() {
    }

    public void setConferenceCallback(ConferenceCallback callback) {
        this.conferenceCallback = callback;
    }

    public void setnMaxResolutionWidth(int width) {
        this.nMaxResolutionWidth = width;
    }

    public int getnMaxResolutionWidth() {
        return nMaxResolutionWidth;
    }

    public void setnMaxResolutionHeight(int height) {
        this.nMaxResolutionHeight = height;
    }

    public int getnMaxResolutionHeight() {
        return nMaxResolutionHeight;
    }

    public void setComponetSet(int componetSet) {
        this.componetSet = componetSet;
    }

    public int getComponetSet() {
        return componetSet;
    }

    // ---- events from the engine, handed on ----

    public void onJoinConf(int result) {
        JOINSTATE = result == 0 ? 0 : 1;
        if (conferenceCallback != null) {
            conferenceCallback.onJoinConf(result);
        }
    }

    public void onLeaveConference(int reason) {
        JOINSTATE = 1;
        if (conferenceCallback != null) {
            conferenceCallback.onLeaveConference(reason);
        }
    }

    public void onLeaveConferenceConfirm() {
        JOINSTATE = 1;
        if (conferenceCallback != null) {
            conferenceCallback.onLeaveConferenceConfirm();
        }
    }

    public void onRosterUpdate(int type, UserBean user) {
        if (conferenceCallback != null) {
            conferenceCallback.onRosterUpdate(type, user);
        }
    }

    public void onInitBrowser(int width, int height) {
        if (conferenceCallback != null) {
            conferenceCallback.onInitBrowser(width, height);
        }
    }

    public void onNotifyBrowseDtShareStart() {
        if (conferenceCallback != null) {
            conferenceCallback.onNotifyBrowseDtShareStart();
        }
    }

    public void onNotifyBrowseDtShareStop() {
        if (conferenceCallback != null) {
            conferenceCallback.onNotifyBrowseDtShareStop();
        }
    }

    public void onReceiveShareData(int type, byte[] data, int length) {
        if (conferenceCallback != null) {
            conferenceCallback.onReceiveShareData(type, data, length);
        }
    }

    public void onResolutionIsOverflower(int maxWidth, int maxHeight) {
        if (conferenceCallback != null) {
            conferenceCallback.onResolutionIsOverflower(maxWidth, maxHeight);
        }
    }

    public void onAsAttach(int result) {
        if (conferenceCallback != null) {
            conferenceCallback.onAsAttach(result);
        }
    }

    public void onDsAttach(int result) {
        if (conferenceCallback != null) {
            conferenceCallback.onDsAttach(result);
        }
    }

    public void onChatAttach(int result) {
        if (conferenceCallback != null) {
            conferenceCallback.onChatAttach(result);
        }
    }
}
