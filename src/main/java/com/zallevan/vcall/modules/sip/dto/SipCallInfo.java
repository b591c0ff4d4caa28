/*
 * Serializable holder of three flags for a SIP call, muteAll, speak and mute. All three are set
 * together by the constructor, and each can be changed afterwards through its setter.
 */
package com.zallevan.vcall.modules.sip.dto;

import java.io.Serializable;

public class SipCallInfo implements Serializable {
    /**
     * A fixed serialization id keeps serialized instances readable for as long as the field layout
     * stays the same.
     */
    private static final long serialVersionUID = 1761151381069592322L;
    private boolean muteAll;
    private boolean speak;
    private boolean mute;

    public SipCallInfo(boolean muteAll, boolean speak, boolean mute) {
        this.muteAll = muteAll;
        this.speak = speak;
        this.mute = mute;
    }

    public boolean isMuteAll() {
        return muteAll;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }

    public boolean isSpeak() {
        return speak;
    }

    public void setSpeak(boolean speak) {
        this.speak = speak;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
