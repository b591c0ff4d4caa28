/*
 * Serializable request holder for a multi-party call addition. session identifies the call, called
 * and numCalled carry the numbers, and numTypes holds their sip number type.
 */
package com.zallevan.vcall.modules.caas.dto.send;

import com.zallevan.vcall.utils.StringUtil;

import java.io.Serializable;

public class AddMultiCall implements Serializable {

    private static final long serialVersionUID = -2523508602441924607L;
    // 通话号码
    private String called;

    private String session;

    private String numCalled;

    // sip号码类型
    private String numTypes;

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getNumTypes() {
        return numTypes;
    }

    public void setNumTypes(String numTypes) {
        this.numTypes = numTypes;
    }

    public String getNumCalled() {
        return numCalled;
    }

    /**
     * Runs the value through StringUtil.null2blank and then deletes every whitespace character, so
     * "12 34 56" is stored as "123456". called, by contrast, is stored exactly as given.
     */
    public void setNumCalled(String numCalled) {
        this.numCalled = StringUtil.null2blank(numCalled).replaceAll("\\s", "");
    }

}
