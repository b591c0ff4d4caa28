/*
 * Serializable request for taking a number out of a multi-party call. session and outOff locate
 * the call, numOutOff names the number, numTypes gives its sip type, and removeType picks one of
 * the two removal modes declared below.
 */
package com.zallevan.vcall.modules.caas.dto.send;

import com.zallevan.vcall.utils.StringUtil;

import java.io.Serializable;

public class RemoveMultiCall implements Serializable {
    private static final long serialVersionUID = -2523508602441924607L;

    public static final int REMOVE_TYPE_STOP_AND_DELETE = 1;// 停止并删除
    public static final int REMOVE_TYPE_STOP_ONLY = 2; // 停止

    // 移除号码
    private String numOutOff;

    // sip号码类型
    private String numTypes;

    private String session;

    // 当前通话id
    private String outOff;

    /**
     * Stays 0, which matches neither REMOVE_TYPE constant, until it is set to 1 or 2.
     */
    private int removeType;

    public int getRemoveType() {
        return removeType;
    }

    public void setRemoveType(int removeType) {
        this.removeType = removeType;
    }

    public String getNumTypes() {
        return numTypes;
    }

    public void setNumTypes(String numTypes) {
        this.numTypes = numTypes;
    }

    public String getNumOutOff() {
        return numOutOff;
    }

    /**
     * Same normalization as the other request setters: the value goes through null2blank, then
     * every whitespace character is removed.
     */
    public void setNumOutOff(String numOutOff) {
        this.numOutOff = StringUtil.null2blank(numOutOff).replaceAll("\\s", "");
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getOutOff() {
        return outOff;
    }

    public void setOutOff(String outOff) {
        this.outOff = outOff;
    }
}
