/*
 * Holds one voice-notice request as plain fields with getter and setter pairs and no validation.
 * Unset fields stay at Java defaults: null for the strings and 0 for callType.
 */
package com.zallevan.vcall.modules.caas.dto.send;

/**
 * A voice notice read out from text (or a recording already on the server: voiceName/voiceUrl)
 * to the callees; the lists are comma-separated like in StartMultiCall.
 */
public class SendTtsNotice {

    private String callName;

    private String called;

    /**
     * called, numCalled and numTypes are each one comma-separated string. Nothing here checks that
     * they hold the same number of entries.
     */
    private String numCalled;

    private String numTypes;

    /**
     * Left at 0 when never set; this class defines no meaning for its values.
     */
    private int callType;

    /**
     * The text to be read out. voiceName and voiceUrl are the other source the class comment
     * allows, and nothing here stops both from being set.
     */
    private String content;

    private String voiceName;

    private String voiceUrl;

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getNumCalled() {
        return numCalled;
    }

    public void setNumCalled(String numCalled) {
        this.numCalled = numCalled;
    }

    public String getNumTypes() {
        return numTypes;
    }

    public void setNumTypes(String numTypes) {
        this.numTypes = numTypes;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
