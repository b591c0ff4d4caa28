package com.zallevan.vcall.modules.caas.dto.send;

import java.io.File;

/**
 * A local recording of a one-to-one SIP call, sent as the file part "recordfile".
 */
public class UploadRecordFile {

    private String session;

    /**
     * The local recording; session says which call it belongs to.
     */
    private File recordfile;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public File getRecordfile() {
        return recordfile;
    }

    public void setRecordfile(File recordfile) {
        this.recordfile = recordfile;
    }
}
