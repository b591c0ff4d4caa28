/*
 * Plain holder for a voice notice request. callType and callName describe the notice, called and
 * numCalled carry the numbers with numTypes as their sip type, and fileUpload holds a java.io.File
 * reference.
 */
package com.zallevan.vcall.modules.caas.dto.send;

import com.zallevan.vcall.utils.StringUtil;

import java.io.File;

public class SendVoiceNotice {

    public static final long serialVersionUID = 2614282005456402707L;

    private int callType;

    /**
     * Only the File reference is kept; nothing here opens or reads the file.
     */
    private File fileUpload;

    private String called;

    // 通话描述
    private String callName;

    // 附属会场号码
    private String numCalled;

    private String numTypes;

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public File getFileUpload() {
        return fileUpload;
    }

    public void setFileUpload(File fileUpload) {
        this.fileUpload = fileUpload;
    }

    public String getNumCalled() {
        return numCalled;
    }

    /**
     * Stores the value after StringUtil.null2blank and removal of all whitespace, so " 12 3 "
     * becomes "123". The other string setters keep their input unchanged.
     */
    public void setNumCalled(String numCalled) {
        this.numCalled = StringUtil.null2blank(numCalled).replaceAll("\\s", "");
    }

    public String getNumTypes() {
        return numTypes;
    }

    public void setNumTypes(String numTypes) {
        this.numTypes = numTypes;
    }
}
